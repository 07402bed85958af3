package com.valnonor.sdk.domain;

/**
 * 平台币充值下单返回: z 状态(1 成功), c 支付信息
 */
public class ZBCResult {
    private int z;
    private String c;

    public int getZ() {
        return z;
    }

    public String getC() {
        return c;
    }
}
