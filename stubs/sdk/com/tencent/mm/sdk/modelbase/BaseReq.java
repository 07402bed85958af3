/*
 * Stand-in for the old WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: the base of
 * the requests an app sends to WeChat through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** Caller-chosen id of the request; sent along with it. */
    public String transaction;
}
