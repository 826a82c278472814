/*
 * Envelope for a construction-unit reply: a success flag, an int error code and a String message
 * wrap a nested DataBean. DataBean carries a fail message and retVal, several lists typed only as
 * Object, two ConstructionUnitInfo lists (the general one and one used for quality rectification),
 * an SGDWInfo list, a sync date string, a status and a sync message. Every accessor reads or
 * writes its field directly, and anything never set is null, or 0 for the int fields.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

public class QualityConstructionUnitinfo {

    /**
     * Defaults to false, so a reply that never set it reads as a failure.
     */
    private boolean success;
    private DataBean data;
    private int errCode;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Outcome and payload of the reply; its failure details (failMessage, retVal) are separate
     * from the outer errCode and message.
     */
    public static class DataBean {

        private String failMessage;
        /**
         * An int defaulting to 0, so an unset value is indistinguishable from a returned 0.
         */
        private int retVal;
        /**
         * This field and the four after it are typed as Object, so callers must check and cast
         * them before use.
         */
        private Object qmSubjectclassifyInfoList;
        private Object qmProjectclassifyInfoList;
        private Object qmCheckProjectInfoList;
        private Object qmPznrList;
        private Object qmSapReturnMsgList;
        /**
         * The field starts with a lowercase m, but its accessors are getMConstructionUnitInfoList
         * and setMConstructionUnitInfoList with an uppercase M, unlike the Zlzg accessors, which
         * keep the lowercase m.
         */
        private List<ConstructionUnitInfo> mConstructionUnitInfoList;
        private List<SGDWInfo> sgdwInfo;


        /**
         *  质量整改加载的projectUnit数据
         */
        private List<ConstructionUnitInfo> mConstructionUnitInfoListZlzg;

        /**
         * Holds a separate list from mConstructionUnitInfoList; setting one does not fill the
         * other.
         */
        public List<ConstructionUnitInfo> getmConstructionUnitInfoListZlzg() {
            return mConstructionUnitInfoListZlzg;
        }

        public void setmConstructionUnitInfoListZlzg(List<ConstructionUnitInfo> mConstructionUnitInfoListZlzg) {
            this.mConstructionUnitInfoListZlzg = mConstructionUnitInfoListZlzg;
        }

        public Object getQmSubjectclassifyInfoList() {
            return qmSubjectclassifyInfoList;
        }

        public void setQmSubjectclassifyInfoList(Object qmSubjectclassifyInfoList) {
            this.qmSubjectclassifyInfoList = qmSubjectclassifyInfoList;
        }

        public Object getQmProjectclassifyInfoList() {
            return qmProjectclassifyInfoList;
        }

        public void setQmProjectclassifyInfoList(Object qmProjectclassifyInfoList) {
            this.qmProjectclassifyInfoList = qmProjectclassifyInfoList;
        }

        public Object getQmCheckProjectInfoList() {
            return qmCheckProjectInfoList;
        }

        public void setQmCheckProjectInfoList(Object qmCheckProjectInfoList) {
            this.qmCheckProjectInfoList = qmCheckProjectInfoList;
        }

        public Object getQmPznrList() {
            return qmPznrList;
        }

        public void setQmPznrList(Object qmPznrList) {
            this.qmPznrList = qmPznrList;
        }

        public Object getQmSapReturnMsgList() {
            return qmSapReturnMsgList;
        }

        public void setQmSapReturnMsgList(Object qmSapReturnMsgList) {
            this.qmSapReturnMsgList = qmSapReturnMsgList;
        }

        public int getRetVal() {
            return retVal;
        }

        public void setRetVal(int retVal) {
            this.retVal = retVal;
        }

        public String getFailMessage() {
            return failMessage;
        }

        public void setFailMessage(String failMessage) {
            this.failMessage = failMessage;
        }

        public String getSyncDateStr() {
            return syncDateStr;
        }

        public void setSyncDateStr(String syncDateStr) {
            this.syncDateStr = syncDateStr;
        }

        /**
         * Declared after its accessors; field order has no effect on how they behave.
         */
        private String syncDateStr;


        private String status;
        /**
         * The field name is used as spelled, and the getter and setter match it.
         */
        private Object synmeggage;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public Object getSynmeggage() {
            return synmeggage;
        }

        public void setSynmeggage(Object synmeggage) {
            this.synmeggage = synmeggage;
        }

        /**
         * The uppercase M in this accessor name differs from the field's lowercase m, so any
         * name-based mapping must use this exact getter name.
         */
        public List<ConstructionUnitInfo> getMConstructionUnitInfoList() {
            return mConstructionUnitInfoList;
        }

        public void setMConstructionUnitInfoList(List<ConstructionUnitInfo> mConstructionUnitInfoList) {
            this.mConstructionUnitInfoList = mConstructionUnitInfoList;
        }

        public List<SGDWInfo> getSgdwInfo() {
            return sgdwInfo;
        }

        public void setSgdwInfo(List<SGDWInfo> sgdwInfo) {
            this.sgdwInfo = sgdwInfo;
        }




    }
}
