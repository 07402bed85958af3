/*
 * Stand-in for the old WeChat OpenSDK (com.tencent.mm.sdk), which no registry serves: the handle an
 * app uses to talk to the WeChat app. See WXApiImpl for how requests and replies travel.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
