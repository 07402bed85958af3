/*
 * Wraps a paged comment list under a single c object. c holds now_page, total_page and the
 * entries; each entry carries the commenter's name, avatar, level and badge images plus the text,
 * the time, the like flag and count, and a reply count. The entries and their nested PaypicBean
 * are Serializable, so an entry can be put into an Intent or Bundle; the outer types are not.
 */
package com.valnonor.sdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 */
public class CommentResult {
    /**
     * Null when the reply has no c object, and every other field is reached through it, so check
     * it first.
     */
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

        /**
         * Because this is Serializable, each field type must be serializable too; a
         * non-serializable type added here would make writing an entry fail with
         * NotSerializableException.
         */
        public static class ListsBean implements Serializable {
            private String id;
            private int level;
            private String goldcoin;
            private String avatar;
            private String full_name;
            private String createtime;
            private String content;
            private int isgood;
            private int good;
            private String vippic;
            /**
             * Null when the reply has no paypic, so getPaypic().getPic() needs a null check first.
             */
            private PaypicBean paypic;
            private int reply_number;

            public String getId() {
                return id;
            }

            public int getLevel() {
                return level;
            }

            public String getGoldcoin() {
                return goldcoin;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getContent() {
                return content;
            }

            public int getIsgood() {
                return isgood;
            }

            public int getGood() {
                return good;
            }

            public String getVippic() {
                return vippic;
            }

            public PaypicBean getPaypic() {
                return paypic;
            }

            public int getReply_number() {
                return reply_number;
            }

            public static class PaypicBean implements Serializable {
                private String pic;

                public String getPic() {
                    return pic;
                }
            }
        }
    }
}
