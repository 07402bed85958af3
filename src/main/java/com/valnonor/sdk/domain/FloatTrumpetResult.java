/*
 * Holds a status string a and a list c of sub-accounts, each with a username, a nickname, a role
 * name, a role level and a zone. Only nickname and show can be changed after parsing; show is a UI
 * flag that lives only on this object.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 我的小号
 */
public class FloatTrumpetResult {
    private String a;
    private List<CBean> c;

    public String getA() {
        return a;
    }

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String username;
        private String nickname;
        private String rolename;
        private String rolelevel;
        private String zonename;
        /**
         * transient keeps this flag out of Java serialization and out of JSON mappers that skip
         * transient fields, so it starts false and lives only in memory.
         */
        private transient boolean show;

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getRolename() {
            return rolename;
        }

        public String getRolelevel() {
            return rolelevel;
        }

        public String getZonename() {
            return zonename;
        }

        public boolean IsShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
