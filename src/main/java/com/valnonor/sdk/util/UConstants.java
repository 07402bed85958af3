/*
 * Holds SDK-wide settings: a mutable debug flag, the WeChat app id and secret, and request URL
 * templates whose query strings carry uppercase placeholders such as APPID, CODE and OPENID.
 * isdebug and wx_buy_ptb are not final and can be reassigned at run time.
 */
package com.valnonor.sdk.util;

public class UConstants {
    public static boolean isdebug = false;
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";
    // 微信授权: 用code换取access_token
    public static final String GET_CODE_REQUEST = "http://api.weixin.example/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
    // 微信授权: 获取用户信息
    public static final String GET_USER_INFO = "http://api.weixin.example/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";
    // 微信购买平台币
    public static String wx_buy_ptb = "http://api.example/sdkapicoupon2/Wxpay/ptbpay";
}
