/*
 * Holds a code, a message and a head image string, plus a nested DataBean for one sub-account with
 * a username, a nickname, a sign, a login time and an int lasttime. Every field has both a getter
 * and a setter, so both types can be filled one field at a time. The outer class holds no DataBean
 * field or list, so DataBean instances are not reachable from a TrumpetResult.
 */
package com.valnonor.sdk.domain;

/**
 * 小号列表 (filled by ResultCode.parseTrumpetJson)
 */
public class TrumpetResult {
    private String code;
    private String msg;
    private String headimage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public static class DataBean {
        private String username;
        private String nickname;
        private String sign;
        private String login_time;
        /**
         * An int, unlike login_time, which is a string; it reads 0 until set.
         */
        private int lasttime;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getLogin_time() {
            return login_time;
        }

        public void setLogin_time(String login_time) {
            this.login_time = login_time;
        }

        public int getLasttime() {
            return lasttime;
        }

        public void setLasttime(int lasttime) {
            this.lasttime = lasttime;
        }
    }
}
