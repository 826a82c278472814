/*
 * Response whose data block lists notices, each holding only a title and a creation date, and
 * which has no success flag, unlike the other response models here.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class Notice implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {

            private String title;

            /**
             * Kept as the text received; nothing here parses it or sorts by it.
             */
            private String createDate;

            public String getTitle() {
                return title;
            }

            public String getCreateDate() {
                return createDate;
            }

        }

    }

}
