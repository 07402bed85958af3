/*
 * Holds one page of game entries: page counters plus, for each game, an id, booking text, an
 * image, a name, a type word, a discount and a list of fuli strings. There are getters only, so
 * fields come by reflection; fuli, like lists, is null when absent, not empty.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 游戏预约
 */
public class YuYueResult {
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
        private String id;
        private String booking;
        private String pic1;
        private String gamename;
        private String typeword;
        /**
         * Kept as the string sent; parse it before any arithmetic.
         */
        private String box_discount;
        private List<String> fuli;

        public String getId() {
            return id;
        }

        public String getBooking() {
            return booking;
        }

        public String getPic1() {
            return pic1;
        }

        public String getGamename() {
            return gamename;
        }

        public String getTypeword() {
            return typeword;
        }

        public String getBox_discount() {
            return box_discount;
        }

        public List<String> getFuli() {
            return fuli;
        }
    }
}
