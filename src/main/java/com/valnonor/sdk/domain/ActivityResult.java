/*
 * Holds one page of a paged activity list. now_page and total_page give the paging position, and
 * each entry in lists carries a title, a date, an image, a link and a flag with its colour. Fields
 * are private, with getters only and no constructor, so they can only get values through
 * reflection; unset ints read 0, and unset strings and the list read null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 游戏活动列表
 */
public class ActivityResult {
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
        private String openurl;
        private String flag;
        private String flag_color;
        private String post_title;
        private String post_date;
        private String pic1;

        public String getOpenurl() {
            return openurl;
        }

        public String getFlag() {
            return flag;
        }

        public String getFlag_color() {
            return flag_color;
        }

        public String getPost_title() {
            return post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getPic1() {
            return pic1;
        }
    }
}
