/*
 * Data holder for one page of the progress report task list: the status envelope, and data with
 * the total task count, the page number and that page's items. DoneExpandListAdapter uses each
 * item as a group row, showing its title and operate date and keying its children by contractId.
 */
package com.alrebex.roomacceptance.ui.progressapply.bean;

import java.util.List;

/**
 * 进度申报任务列表: one page of tasks (data.items) with the total count and the page number.
 */
public class ProgressApply {

    /**
     * Status fields are read-only here: getters but no setters, defaulting to false, 0 and null.
     */
    private boolean success;
    private int errCode;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * total counts tasks over all pages while items holds only this page, so comparing the
         * loaded count with total tells whether more pages remain.
         */
        private int total;
        private int currentPageNumber;
        /**
         * Null when the reply had no items.
         */
        private List<ItemsBean> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getCurrentPageNumber() {
            return currentPageNumber;
        }

        public void setCurrentPageNumber(int currentPageNumber) {
            this.currentPageNumber = currentPageNumber;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * Static nested, so an item can be created without an enclosing reply.
         */
        public static class ItemsBean {
            private String id;
            private String title;
            /**
             * Kept as text and shown as given by the adapter, without parsing.
             */
            private String operateDate;
            /** 合同ID, the key of a finished task's progress reports */
            private String contractId;
            private String contractName;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getOperateDate() {
                return operateDate;
            }

            public void setOperateDate(String operateDate) {
                this.operateDate = operateDate;
            }

            public String getContractId() {
                return contractId;
            }

            public void setContractId(String contractId) {
                this.contractId = contractId;
            }

            public String getContractName() {
                return contractName;
            }

            public void setContractName(String contractName) {
                this.contractName = contractName;
            }
        }
    }
}
