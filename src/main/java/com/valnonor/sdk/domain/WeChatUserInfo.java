/*
 * Public, mutable strings for a WeChat profile; sex is kept as text, not as a number.
 */
package com.valnonor.sdk.domain;

/**
 * 微信用户信息
 */
public class WeChatUserInfo {
    public String openid;
    public String nickname;
    public String sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
}
