/*
 * Models a reply made of a success flag and a data object, which holds a list of items. Each item
 * carries a serial number, an id, a view-details flag and several display strings. Items are read
 * through getters, and after loading only id, serialNumber and viewDetails can be changed through
 * setters.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class QzInventory implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    /**
     * Primitive boolean, so a reply that lacks this value reads as false.
     */
    private boolean success;

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean implements Serializable {

        /**
         * Not initialised here, so it stays null unless something fills it.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {

            private String serialNumber;

            private String id;

            /**
             * Primitive, so an item without this value reads as false rather than null.
             */
            private boolean viewDetails;

            private String presenterUnit;

            private String contractName;

            private String status;

            private String companyName;

            private String approveResultSequenceText;

            public String getSerialNumber() {
                return serialNumber;
            }

            public String getId() {
                return id;
            }

            public boolean isViewDetails() {
                return viewDetails;
            }

            public String getPresenterUnit() {
                return presenterUnit;
            }

            public String getContractName() {
                return contractName;
            }

            public String getStatus() {
                return status;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getApproveResultSequenceText() {
                return approveResultSequenceText;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public void setViewDetails(boolean viewDetails) {
                this.viewDetails = viewDetails;
            }

        }

    }

}
