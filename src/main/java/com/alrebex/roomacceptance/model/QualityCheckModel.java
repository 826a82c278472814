/*
 * Envelope for a quality-check reply: a success flag, an error code and a message sit beside a
 * nested DataBean that holds the check content. The caller reads success or errCode first and then
 * takes lists from getData(), which is null when no data was set. DataBean groups the project
 * check info, unit check lists, check points, score standards, measures and attachment lists.
 * Every accessor is a plain field read or write with no validation or copying.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

/**
 * 质量检查实体类
 */

public class QualityCheckModel {

    /**
     * Defaults to false, so an envelope whose flag was never set reads as a failure.
     */
    private boolean success;
    private DataBean data;
    /**
     * An int that defaults to 0 when not set, so 0 cannot tell an unset code from a real code of
     * 0.
     */
    private int errCode;
    /**
     * Typed as Object so it can hold any value, and readers must check its type before casting it.
     */
    private Object message;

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

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    /**
     * Payload of the reply; each list in it is stored and returned as the same reference, with no
     * copying.
     */
    public static class DataBean {

        private String typeString;
        private String messageString;
        /**
         * Kept as a String flag, so callers compare text values instead of testing a boolean.
         */
        private String editFlag;
        private String ev_good_side;
        private String ev_bad_side;
        private String syncDateStr;
        /**
         * Typed as Object, not a list, so callers must check its runtime type before treating it
         * as a collection.
         */
        private Object importantProblemsList;
        private ProjectCheckInfo projectCheckInfo;
        /**
         * The wildcard element type means entries can only be read as Object and must be cast by
         * the caller.
         */
        private List<?> oneProjectUnitEditList;
        private List<?> selectUnitList;
        /**
         * The unit check rows and the check-point rows in the next field are separate lists, and
         * nothing here links an entry in one to an entry in the other.
         */
        private List<OneProjectUnitCheckList> unitCheckList;
        private List<OneProjectUnitCheckPointsList> unitCheckPointsList;
        private List<QmScoreStandard> scoreStandardList;
        private List<QmMeasure> measureInfoList;
        /**
         * The field name starts with a capital letter while its accessors use
         * getOneProjectCheckPointAccessoryList, so a tool that maps by field name sees a different
         * name than one that maps by getter.
         */
        private List<QualityCheckAccessory> OneProjectCheckPointAccessoryList;

        public List<QmScoreStandard> getScoreStandardList() {
            return scoreStandardList;
        }

        public void setScoreStandardList(List<QmScoreStandard> scoreStandardList) {
            this.scoreStandardList = scoreStandardList;
        }

        public List<QmMeasure> getMeasureInfoList() {
            return measureInfoList;
        }

        public void setMeasureInfoList(List<QmMeasure> measureInfoList) {
            this.measureInfoList = measureInfoList;
        }

        public String getSyncDateStr() {
            return syncDateStr;
        }

        public void setSyncDateStr(String syncDateStr) {
            this.syncDateStr = syncDateStr;
        }

        public Object getImportantProblemsList() {
            return importantProblemsList;
        }

        public void setImportantProblemsList(Object importantProblemsList) {
            this.importantProblemsList = importantProblemsList;
        }

        public ProjectCheckInfo getProjectCheckInfo() {
            return projectCheckInfo;
        }

        public void setProjectCheckInfo(ProjectCheckInfo projectCheckInfo) {
            this.projectCheckInfo = projectCheckInfo;
        }

        public String getTypeString() {
            return typeString;
        }

        public void setTypeString(String typeString) {
            this.typeString = typeString;
        }

        public String getMessageString() {
            return messageString;
        }

        public void setMessageString(String messageString) {
            this.messageString = messageString;
        }

        public String getEditFlag() {
            return editFlag;
        }

        public void setEditFlag(String editFlag) {
            this.editFlag = editFlag;
        }

        public String getEv_good_side() {
            return ev_good_side;
        }

        public void setEv_good_side(String ev_good_side) {
            this.ev_good_side = ev_good_side;
        }

        public String getEv_bad_side() {
            return ev_bad_side;
        }

        public void setEv_bad_side(String ev_bad_side) {
            this.ev_bad_side = ev_bad_side;
        }

        /**
         * Returns the wildcard list as stored; no element type is enforced here.
         */
        public List<?> getOneProjectUnitEditList() {
            return oneProjectUnitEditList;
        }

        public void setOneProjectUnitEditList(List<?> oneProjectUnitEditList) {
            this.oneProjectUnitEditList = oneProjectUnitEditList;
        }

        public List<?> getSelectUnitList() {
            return selectUnitList;
        }

        public void setSelectUnitList(List<?> selectUnitList) {
            this.selectUnitList = selectUnitList;
        }

        public List<OneProjectUnitCheckList> getUnitCheckList() {
            return unitCheckList;
        }

        public void setUnitCheckList(List<OneProjectUnitCheckList> unitCheckList) {
            this.unitCheckList = unitCheckList;
        }

        public List<OneProjectUnitCheckPointsList> getUnitCheckPointsList() {
            return unitCheckPointsList;
        }

        public void setUnitCheckPointsList(List<OneProjectUnitCheckPointsList> unitCheckPointsList) {
            this.unitCheckPointsList = unitCheckPointsList;
        }

        public List<QualityCheckAccessory> getOneProjectCheckPointAccessoryList() {
            return OneProjectCheckPointAccessoryList;
        }

        public void setOneProjectCheckPointAccessoryList(List<QualityCheckAccessory> OneProjectCheckPointAccessoryList) {
            this.OneProjectCheckPointAccessoryList = OneProjectCheckPointAccessoryList;
        }
    }
}
