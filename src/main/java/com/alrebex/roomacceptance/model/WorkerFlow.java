/*
 * Response wrapper for a list of work flow items. Each item has a type, a work letter id and
 * serial number, and a list of sub work items. Each sub item has a name, an id, an int status and
 * a separate string event status.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class WorkerFlow implements Serializable {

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

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {

            /**
             * An int, so it is 0 by default.
             */
            private int type;

            private String workletterId;

            private List<SubWorkItemListBean> subWorkItemList;

            private String workletterSerialNumber;

            public int getType() {
                return type;
            }

            public String getWorkletterId() {
                return workletterId;
            }

            public List<SubWorkItemListBean> getSubWorkItemList() {
                return subWorkItemList;
            }

            public String getWorkletterSerialNumber() {
                return workletterSerialNumber;
            }

            public static class SubWorkItemListBean implements Serializable {

                private String workerEventStatus;

                private String name;

                private String id;

                /**
                 * Independent of workerEventStatus; building through the two-argument constructor
                 * sets this and leaves the other null.
                 */
                private int status;

                public String getWorkerEventStatus() {
                    return workerEventStatus;
                }

                public String getName() {
                    return name;
                }

                public String getId() {
                    return id;
                }

                public int getStatus() {
                    return status;
                }

                /**
                 * Kept alongside the two-argument constructor, since declaring that one removes
                 * Java's implicit no-argument constructor.
                 */
                public SubWorkItemListBean() {
                }

                /**
                 * Builds a sub item from status and id only; name and workerEventStatus stay null.
                 */
                public SubWorkItemListBean(int status, String id) {
                    this.status = status;
                    this.id = id;
                }

            }

        }

    }

}
