/*
 * Public fields for a WeChat OAuth token reply. expires_in is an int that reads 0 when absent, and
 * toString prints every field, the tokens included.
 */
package com.valnonor.sdk.domain;

/**
 * 微信 access_token 返回
 */
public class WeiXinInfo {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    @Override
    public String toString() {
        return "WeiXinInfo{access_token=" + access_token + ", expires_in=" + expires_in + ", refresh_token=" + refresh_token
                + ", openid=" + openid + ", scope=" + scope + ", unionid=" + unionid + "}";
    }
}
