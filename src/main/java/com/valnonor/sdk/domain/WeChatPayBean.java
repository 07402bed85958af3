/*
 * Holds seven payment parameters as strings: an app id, a partner id, a prepay id, a nonce, a
 * timestamp, a package and a sign. Each has a getter and a setter. The fields start with capitals
 * and the parameters do not, so each setter assigns without this.
 */
package com.valnonor.sdk.domain;

/**
 * 微信支付参数
 */
public class WeChatPayBean {
    private String Appid;
    private String Partnerid;
    private String Prepayid;
    private String Noncestr;
    private String Timestamp;
    /**
     * package is a Java keyword and cannot name a field, hence this spelling.
     */
    private String Packages;
    private String Sign;

    public String getAppid() {
        return Appid;
    }

    public void setAppid(String appid) {
        // The field is capitalized and the parameter is lower case, so the plain assignment
        // reaches the field without this.
        Appid = appid;
    }

    public String getPartnerid() {
        return Partnerid;
    }

    public void setPartnerid(String partnerid) {
        Partnerid = partnerid;
    }

    public String getPrepayid() {
        return Prepayid;
    }

    public void setPrepayid(String prepayid) {
        Prepayid = prepayid;
    }

    public String getNoncestr() {
        return Noncestr;
    }

    public void setNoncestr(String noncestr) {
        Noncestr = noncestr;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public String getPackages() {
        return Packages;
    }

    public void setPackages(String packages) {
        Packages = packages;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String sign) {
        Sign = sign;
    }
}
