package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 攻略分类: each category's num asks News/lists (GetGonglueDatas) for its articles
 */
public class StrategyResult {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private String num;
        private String name;

        public String getNum() {
            return num;
        }

        public String getName() {
            return name;
        }
    }
}
