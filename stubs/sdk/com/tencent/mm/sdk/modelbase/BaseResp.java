/*
 * Stand-in for the old WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: the reply
 * WeChat sends back, handed to IWXAPIEventHandler.onResp by IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** 0 on success; -2 when the user cancelled, -4 when refused. */
    public int errCode;
    public String errStr;
}
