/*
 * Stand-in for the old WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: the payment
 * request with the order fields the merchant server prepared.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
