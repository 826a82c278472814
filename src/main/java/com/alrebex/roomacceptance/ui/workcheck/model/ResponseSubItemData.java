/*
 * Response type whose payload is a SubItem, which holds three lists of check-instruction records:
 * evidence, visa and visak items. The three record types carry the same set of fields for two
 * sides, ZG and GJ: last mark, marks text, reviewed and marked flags, plus an id, status and
 * serial number. The SubItem list getters never return null, but an empty list they make in place
 * of a missing one is not kept. Every nested type implements Serializable so the whole object
 * graph can go through Java serialization.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

import com.alrebex.roomacceptance.model.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The type argument fixes the generic payload of ResponseInfo to SubItem; Serializable is repeated
 * here so this class can be serialized.
 */
public class ResponseSubItemData extends ResponseInfo<ResponseSubItemData.SubItem> implements Serializable{


    /**
     * Static nested type so it can be built without an outer instance; its three list fields stay
     * null until the matching setter is called.
     */
    public static class SubItem implements Serializable{

        /**
         * Null until setChkInstructionEvidenceList is called; reads go through the getter, which
         * substitutes an empty list.
         */
        private List<ChkInstructionEvidenceListBean> chkInstructionEvidenceList;

        private List<ChkInstructionVisakListBean> chkInstructionVisakList;

        private List<ChkInstructionVisaListBean> chkInstructionVisaList;

        /**
         * Returns a new empty ArrayList when the field is null. That list is not stored, so items
         * added to it are lost, and the next call returns another empty list. Call the setter to
         * attach a list that persists.
         */
        public List<ChkInstructionVisakListBean> getChkInstructionVisakList() {
            return chkInstructionVisakList ==null?new ArrayList<ChkInstructionVisakListBean>():chkInstructionVisakList;
        }

        public void setChkInstructionVisakList(List<ChkInstructionVisakListBean> chkInstructionVisakList) {
            this.chkInstructionVisakList = chkInstructionVisakList;
        }

        /**
         * Same null handling as the visak getter: with a null field, each call gives a fresh,
         * unstored empty ArrayList, so list.add on the result changes nothing here.
         */
        public List<ChkInstructionVisaListBean> getChkInstructionVisaList() {
            return chkInstructionVisaList ==null?new ArrayList<ChkInstructionVisaListBean>():chkInstructionVisaList;
        }

        public void setChkInstructionVisaList(List<ChkInstructionVisaListBean> chkInstructionVisaList) {
            this.chkInstructionVisaList = chkInstructionVisaList;
        }

        /**
         * Same null handling as the other two getters: a null field yields a fresh empty ArrayList
         * that is never written back to the field.
         */
        public List<ChkInstructionEvidenceListBean> getChkInstructionEvidenceList() {
            return chkInstructionEvidenceList==null?new ArrayList<ChkInstructionEvidenceListBean>():chkInstructionEvidenceList;
        }

        public void setChkInstructionEvidenceList(List<ChkInstructionEvidenceListBean> chkInstructionEvidenceList) {
            this.chkInstructionEvidenceList = chkInstructionEvidenceList;
        }

        /**
         * One evidence record. None of the accessors derives or checks anything, so the flags and
         * the mark strings can disagree. For example, markedByZG can stay false while marksByZG
         * holds text.
         */
        public static class ChkInstructionEvidenceListBean implements Serializable {
            /**
             * The ZG and GJ sides each keep a last-mark string and a marks string; no method here
             * parses or combines them.
             */
            private String lastMarkByZG;
            private String lastMarkByGJ;
            private String marksByGJ;
            private String marksByZG;

            /**
             * Identifies the evidence item; the visa and visak records keep visaId and visakId in
             * this slot instead.
             */
            private String evidenceId;
            /**
             * Free-form string with no check on its value; null until set.
             */
            private String status;
            private String serialNumber;

            /**
             * The four flags are primitives, so they read false until set and never null.
             */
            private boolean reviewedByZG;
            private boolean reviewedByGJ;
            private boolean markedByZG;
            private boolean markedByGJ;

            public String getLastMarkByZG() {
                return lastMarkByZG;
            }

            public void setLastMarkByZG(String lastMarkByZG) {
                this.lastMarkByZG = lastMarkByZG;
            }

            public String getLastMarkByGJ() {
                return lastMarkByGJ;
            }

            public void setLastMarkByGJ(String lastMarkByGJ) {
                this.lastMarkByGJ = lastMarkByGJ;
            }

            public String getMarksByGJ() {
                return marksByGJ;
            }

            public void setMarksByGJ(String marksByGJ) {
                this.marksByGJ = marksByGJ;
            }

            public String getMarksByZG() {
                return marksByZG;
            }

            public void setMarksByZG(String marksByZG) {
                this.marksByZG = marksByZG;
            }

            public String getEvidenceId() {
                return evidenceId;
            }

            public void setEvidenceId(String evidenceId) {
                this.evidenceId = evidenceId;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public boolean isReviewedByZG() {
                return reviewedByZG;
            }

            public void setReviewedByZG(boolean reviewedByZG) {
                this.reviewedByZG = reviewedByZG;
            }

            public boolean isReviewedByGJ() {
                return reviewedByGJ;
            }

            public void setReviewedByGJ(boolean reviewedByGJ) {
                this.reviewedByGJ = reviewedByGJ;
            }

            public boolean isMarkedByZG() {
                return markedByZG;
            }

            public void setMarkedByZG(boolean markedByZG) {
                this.markedByZG = markedByZG;
            }

            public boolean isMarkedByGJ() {
                return markedByGJ;
            }

            public void setMarkedByGJ(boolean markedByGJ) {
                this.markedByGJ = markedByGJ;
            }
        }

        /**
         * Same field set as the evidence record, with visaId instead of evidenceId. The three
         * record types share no base type, so a change to one does not reach the others.
         */
        public static class ChkInstructionVisaListBean implements Serializable {
            private String lastMarkByZG;
            private String lastMarkByGJ;
            private String marksByGJ;
            private String marksByZG;
            /**
             * Identifies the visa item; null until setVisaId is called.
             */
            private String visaId;
            private String status;
            private String serialNumber;
            /**
             * Primitive flags that read false until set, as in the evidence record.
             */
            private boolean reviewedByZG;
            private boolean reviewedByGJ;
            private boolean markedByZG;
            private boolean markedByGJ;

            public String getLastMarkByZG() {
                return lastMarkByZG;
            }

            public void setLastMarkByZG(String lastMarkByZG) {
                this.lastMarkByZG = lastMarkByZG;
            }

            public String getLastMarkByGJ() {
                return lastMarkByGJ;
            }

            public void setLastMarkByGJ(String lastMarkByGJ) {
                this.lastMarkByGJ = lastMarkByGJ;
            }

            public String getMarksByGJ() {
                return marksByGJ;
            }

            public void setMarksByGJ(String marksByGJ) {
                this.marksByGJ = marksByGJ;
            }

            public String getMarksByZG() {
                return marksByZG;
            }

            public void setMarksByZG(String marksByZG) {
                this.marksByZG = marksByZG;
            }

            public String getVisaId() {
                return visaId;
            }

            public void setVisaId(String visaId) {
                this.visaId = visaId;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public boolean isReviewedByZG() {
                return reviewedByZG;
            }

            public void setReviewedByZG(boolean reviewedByZG) {
                this.reviewedByZG = reviewedByZG;
            }

            public boolean isReviewedByGJ() {
                return reviewedByGJ;
            }

            public void setReviewedByGJ(boolean reviewedByGJ) {
                this.reviewedByGJ = reviewedByGJ;
            }

            public boolean isMarkedByZG() {
                return markedByZG;
            }

            public void setMarkedByZG(boolean markedByZG) {
                this.markedByZG = markedByZG;
            }

            public boolean isMarkedByGJ() {
                return markedByGJ;
            }

            public void setMarkedByGJ(boolean markedByGJ) {
                this.markedByGJ = markedByGJ;
            }
        }

        /**
         * Same fields as the other two records, keyed by visakId. Here lastMarkByGJ is declared
         * before lastMarkByZG, and setMarksByGJ comes before getMarksByGJ, but each accessor still
         * just reads or writes its own field.
         */
        public static class ChkInstructionVisakListBean implements Serializable {
            private String lastMarkByGJ;
            private String lastMarkByZG;
            private String marksByGJ;
            private String marksByZG;
            /**
             * Identifies the visak item; null until setVisakId is called.
             */
            private String visakId;
            private String status;
            private String serialNumber;
            /**
             * Primitive flags that read false until set, as in the other two records.
             */
            private boolean reviewedByZG;
            private boolean reviewedByGJ;
            private boolean markedByZG;
            private boolean markedByGJ;
            public String getLastMarkByZG() {
                return lastMarkByZG;
            }

            public void setLastMarkByZG(String lastMarkByZG) {
                this.lastMarkByZG = lastMarkByZG;
            }

            public String getLastMarkByGJ() {
                return lastMarkByGJ;
            }

            public void setLastMarkByGJ(String lastMarkByGJ) {
                this.lastMarkByGJ = lastMarkByGJ;
            }

            /**
             * Writes the same marksByGJ field that getMarksByGJ reads.
             */
            public void setMarksByGJ(String marksByGJ) {
                this.marksByGJ = marksByGJ;
            }

            public String getMarksByZG() {
                return marksByZG;
            }

            public void setMarksByZG(String marksByZG) {
                this.marksByZG = marksByZG;
            }

            public String getMarksByGJ() {
                return marksByGJ;
            }

            public String getVisakId() {
                return visakId;
            }

            public void setVisakId(String visakId) {
                this.visakId = visakId;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getSerialNumber() {
                return serialNumber;
            }

            public void setSerialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
            }

            public boolean isReviewedByZG() {
                return reviewedByZG;
            }

            public void setReviewedByZG(boolean reviewedByZG) {
                this.reviewedByZG = reviewedByZG;
            }

            public boolean isReviewedByGJ() {
                return reviewedByGJ;
            }

            public void setReviewedByGJ(boolean reviewedByGJ) {
                this.reviewedByGJ = reviewedByGJ;
            }

            public boolean isMarkedByZG() {
                return markedByZG;
            }

            public void setMarkedByZG(boolean markedByZG) {
                this.markedByZG = markedByZG;
            }

            public boolean isMarkedByGJ() {
                return markedByGJ;
            }

            public void setMarkedByGJ(boolean markedByGJ) {
                this.markedByGJ = markedByGJ;
            }
        }
    }
}
