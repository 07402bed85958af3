package com.valnonor.sdk.domain;

/**
 * 通用返回: a 状态("1" 成功), b 提示信息
 */
public class ABCResult {
    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
