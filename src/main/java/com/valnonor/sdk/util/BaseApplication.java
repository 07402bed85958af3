/*
 * Static fields holding the response and user details of a third-party authorization, shared
 * process-wide; nothing here sets or clears them.
 */
package com.valnonor.sdk.util;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信授权的全局状态
 */
public class BaseApplication {
    public static BaseResp resp;
    public static int status;
    public static String userOperateType;
    public static String openid;
    public static int expires_in;
    public static String unionid;
    public static String loginType;
    public static String nickname;
    public static String headimgurl;
}
