/*
 * Holds one coupon as plain strings, with a setter for each field. Only coupon_money, coupon_name,
 * end_time, id, pay_money, av_time and av have getters. agent, gamename, gid, start_time and
 * status can be written but cannot be read back from outside the class.
 */
package com.valnonor.sdk.domain;

/**
 * 优惠券 (filled by ResultCode.parseDeductionJson)
 */
public class DeductionInfo {
    private String agent;
    private String coupon_money;
    private String coupon_name;
    private String end_time;
    private String gamename;
    private String gid;
    private String id;
    /**
     * DeductionAdapter shows this text inside the condition label exactly as it is stored, without
     * parsing it.
     */
    private String pay_money;
    private String start_time;
    private String status;
    private String av_time;
    /**
     * DeductionAdapter treats only the exact string "1" as usable; any other value, null included,
     * dims the row.
     */
    private String av;

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAv_time() {
        return av_time;
    }

    public void setAv_time(String av_time) {
        this.av_time = av_time;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }
}
