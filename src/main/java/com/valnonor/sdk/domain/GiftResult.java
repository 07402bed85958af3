/*
 * Holds a list of gift packs under jarray, each with an id, an image, a name, an end time, an
 * excerpt and card text plus the receive flag. The field name jarray must match the wrapper key,
 * or the list stays null.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 礼包列表 (a top-level array reply arrives wrapped as {"jarray":[...]})
 */
public class GiftResult {
    private List<JarrayBean> jarray;

    public List<JarrayBean> getJarray() {
        return jarray;
    }

    public static class JarrayBean {
        private String id;
        /** 1 when the asking account has received the pack */
        private int isreceive;
        private String card_image;
        private String name;
        private String end_time;
        private String excerpt;
        private String card_context;

        public String getId() {
            return id;
        }

        /**
         * Returns 0 both when the pack was not received and when the field was missing, so the two
         * cases cannot be told apart.
         */
        public int getIsreceive() {
            return isreceive;
        }

        public String getCard_image() {
            return card_image;
        }

        public String getName() {
            return name;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getCard_context() {
            return card_context;
        }
    }
}
