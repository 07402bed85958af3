/*
 * Holds a list of entries that each carry only a day string. There are getters only, so getLists
 * returns null when the reply has no list.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 开服表
 */
public class ServerResult {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String day;

        public String getDay() {
            return day;
        }
    }
}
