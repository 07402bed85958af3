/*
 * Reads one page of articles: now_page and total_page for paging, and lists of entries with a
 * title, a date and a link. There are getters only, so fields come by reflection; unset ints read
 * 0, so a reply with no page fields reports page 0 of 0.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 攻略文章列表 (one category, paged)
 */
public class GongLueResult {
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
        private String post_title;
        private String post_date;
        private String openurl;

        public String getPost_title() {
            return post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getOpenurl() {
            return openurl;
        }
    }
}
