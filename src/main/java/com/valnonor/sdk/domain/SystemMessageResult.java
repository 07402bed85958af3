/*
 * Reads a list under c of messages, each with an id, a status, a title, a link, a time and content
 * as strings. There are getters only, so fields come by reflection, and c is null when absent.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 系统消息
 */
public class SystemMessageResult {
    private List<CBean> c;

    public List<CBean> getC() {
        return c;
    }

    public static class CBean {
        private String id;
        /**
         * A string, so compare it with equals on the exact text sent, never with ==.
         */
        private String status;
        private String title;
        private String url;
        private String addtime;
        private String content;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getContent() {
            return content;
        }
    }
}
