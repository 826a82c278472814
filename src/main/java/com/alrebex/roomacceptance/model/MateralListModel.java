/*
 * Describes a response listing material acceptance entries and lets one entry be filled from a
 * ledger QR code application. DataBean wraps the item list, and each ItemsBean keeps batch,
 * appearance date, category name, status text, acceptance type, reason text and id as strings.
 * Apart from copy, no member writes any field, so copy is the only writer within these classes.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class MateralListModel implements Serializable {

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

            private String batch;

            private String appearanceDate;

            private String matCatName;

            private String statusText;

            private String acptType;

            private String reasonTxt;

            private String id;

            public String getBatch() {
                return batch;
            }

            public String getAppearanceDate() {
                return appearanceDate;
            }

            public String getMatCatName() {
                return matCatName;
            }

            public String getStatusText() {
                return statusText;
            }

            public String getAcptType() {
                return acptType;
            }

            public String getReasonTxt() {
                return reasonTxt;
            }

            public String getId() {
                return id;
            }

            /**
             * Takes over the values of an acceptance application read from a ledger QR code.
             */
            public void copy(MateralQrCodeLedgerModel.MatAcptApplie apply) {
                this.id = apply.getId();
                // String.valueOf turns the batch into text whatever its type, so a batch of 3 is
                // stored as "3".
                this.batch = String.valueOf(apply.getBatch());
                this.appearanceDate = apply.getAppearanceDate();
                this.matCatName = apply.getMatCatName();
                // acptType and reasonTxt are not copied, so they keep whatever values they had
                // before the call.
                this.statusText = apply.getStatusText();
            }

        }

    }

}
