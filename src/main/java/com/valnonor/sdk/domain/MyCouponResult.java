/*
 * Holds one page of owned coupons: page counters plus rows with an amount, a threshold, a coupon
 * name, a game name and an end time, all as strings. There are getters only, so fields come by
 * reflection, with unset ints reading 0 and unset strings or lists reading null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponResult {
    private int now_page;
    private int total_page;
    private List<ListsBean> lists;

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        /**
         * Amounts stay as sent; parse them before comparing, since string order puts "10" before
         * "9".
         */
        private String coupon_money;
        private String pay_money;
        private String coupon_name;
        private String gamename;
        private String end_time;

        public String getCoupon_money() {
            return coupon_money;
        }

        public String getPay_money() {
            return pay_money;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public String getGamename() {
            return gamename;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
