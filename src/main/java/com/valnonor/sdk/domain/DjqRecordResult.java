/*
 * Reads a paged record list nested under c, where each row holds a time, an amount and a remark as
 * strings. There are getters only and no setters, so values come by reflection. A missing c makes
 * getC return null, and an absent page field reads 0.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 代金券 / 平台币 / 星币 记录
 */
public class DjqRecordResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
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
            private String time;
            /**
             * Kept as text, so its sign and format are whatever the reply sends.
             */
            private String money;
            private String remark;

            public String getTime() {
                return time;
            }

            public String getMoney() {
                return money;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
