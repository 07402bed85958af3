/*
 * Models a reply nested as c.data, where each coupon entry has an id, the coupon amount, the
 * spending threshold and a start and end time, all kept as strings. With getters only and no
 * setters, the fields can only be filled by reflection, and a missing c leaves getC returning
 * null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 可领取的优惠券
 */
public class CouponResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String cid;
            /**
             * The amounts stay strings, so any arithmetic or comparison needs parsing first.
             */
            private String coupon_money;
            private String pay_money;
            private String start_time;
            private String end_time;

            public String getCid() {
                return cid;
            }

            public String getCoupon_money() {
                return coupon_money;
            }

            public String getPay_money() {
                return pay_money;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
