/*
 * Models the user-centre reply. c holds uinfo, with profile, balance, verification and phone
 * fields, and coupon, with a money total and a count. UinfoBean and CouponBean are declared on the
 * outer class, not inside CBean, so code names them UserCencerResult.UinfoBean and
 * UserCencerResult.CouponBean. There are getters only; a missing c, uinfo or coupon reads null, so
 * each level needs its own check.
 */
package com.valnonor.sdk.domain;

/**
 * 个人中心首页
 */
public class UserCencerResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private UinfoBean uinfo;
        private CouponBean coupon;

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public CouponBean getCoupon() {
            return coupon;
        }
    }

    public static class UinfoBean {
        private String avatar;
        private String nicename;
        private String user_login;
        private String vippic;
        private String paypic;
        /**
         * djq, money and starcoin arrive as strings, so parse them before any arithmetic.
         */
        private String djq;
        private String money;
        private String starcoin;
        private String id_card;
        /**
         * A string flag; test it with equals on the exact text the reply uses, and expect null
         * when it is absent.
         */
        private String ismobile;
        private String mobile;
        private String weidu;

        public String getAvatar() {
            return avatar;
        }

        public String getNicename() {
            return nicename;
        }

        public String getUser_login() {
            return user_login;
        }

        public String getVippic() {
            return vippic;
        }

        public String getPaypic() {
            return paypic;
        }

        public String getDjq() {
            return djq;
        }

        public String getMoney() {
            return money;
        }

        public String getStarcoin() {
            return starcoin;
        }

        public String getId_card() {
            return id_card;
        }

        public String getIsmobile() {
            return ismobile;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWeidu() {
            return weidu;
        }
    }

    public static class CouponBean {
        private String money;
        private String count;

        public String getMoney() {
            return money;
        }

        public String getCount() {
            return count;
        }
    }
}
