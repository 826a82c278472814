/*
 * Holds a reply made of a success flag and a data wrapper whose items list has one summary record
 * per entry: id, serial number, party B unit, project name, document type and approval sequence
 * text. Every field is private, has a getter only and is set by no constructor, so values arrive
 * only through reflection-based filling or Java deserialization.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class WorkerLetterInventory implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    /**
     * A primitive, so it reads false both when the reply reports failure and when the flag is
     * missing.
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
         * Handed back as the stored reference and null when the reply has no items, so callers
         * check it before iterating.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean implements Serializable {

            private String id;

            private String serialNumber;

            private String partyBUnit;

            private String projectName;

            private String documentType;

            private String approveResultSequenceText;

            public String getId() {
                return id;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public String getPartyBUnit() {
                return partyBUnit;
            }

            public String getProjectName() {
                return projectName;
            }

            public String getDocumentType() {
                return documentType;
            }

            public String getApproveResultSequenceText() {
                return approveResultSequenceText;
            }

        }

    }

}
