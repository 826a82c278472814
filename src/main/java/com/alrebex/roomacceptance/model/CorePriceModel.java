/*
 * Wraps a paged-style response: a success flag and a DataBean that holds a list of items, each
 * with an id, title and operateDate, alongside a total count.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class CorePriceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ItemsBean> items;

        /**
         * total is read separately from items, and nothing here keeps it equal to items.size().
         */
        private int total;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }

        public static class ItemsBean implements Serializable {

            private String id;

            private String title;

            /**
             * operateDate stays a String and is not parsed here.
             */
            private String operateDate;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getOperateDate() {
                return operateDate;
            }

        }

    }

}
