/*
 * Holds one inspection problem record with its status, room, department, description, deadline,
 * rectify and check pass flags and dates, along with several lists of pictures. The constructor
 * sets only the eleven string fields, so the five list fields stay null until their setters are
 * called. The nested CcpImageModel groups one problem type, an int pass flag, a time, a
 * description and its image strings, and problemPicList holds a list of those. All values are
 * stored exactly as passed, with no parsing, validation or copying.
 */
package com.alrebex.roomacceptance.model;

import java.util.List;

public class JgysCCProblemListModel {
    private String status;
    private String statusDate;
    private String room;
    private String department;
    private String desc;
    private String ioea;
    private String deadline;
    /**
     * Pass flags and their dates are plain strings, so any comparison against pass or fail values
     * happens in the calling code, not here.
     */
    private String isRectifyPass;
    private String isRectifyPassDate;
    private String isCheckPassOld;
    private String isCheckPassDateOld;
    /**
     * The constructor does not set this or the following list fields, so they read as null until
     * the matching setter runs.
     */
    private List<String> afterRectivyPicList;
    private List<String> checkPicList;
    private List<String> afterRectifyPicOldList;
    private List<String> checkPicOldList;
    /**
     * Unlike the other lists, which hold plain strings, this list holds structured image groups.
     */
    private List<CcpImageModel> problemPicList;

    /**
     * Callers must pass all eleven strings in this exact order, because several neighbouring
     * parameters share the String type and a swap would compile without error.
     */
    public JgysCCProblemListModel(String status, String statusDate, String room, String department, String desc, String ioea, String deadline, String isRectifyPass, String isRectifyPassDate,String isCheckPassOld, String isCheckPassDateOld) {
        this.status = status;
        this.statusDate = statusDate;
        this.room = room;
        this.department = department;
        this.desc = desc;
        this.ioea = ioea;
        this.deadline = deadline;
        this.isRectifyPass = isRectifyPass;
        this.isRectifyPassDate = isRectifyPassDate;
        this.isCheckPassOld = isCheckPassOld;
        this.isCheckPassDateOld = isCheckPassDateOld;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIoea() {
        return ioea;
    }

    public void setIoea(String ioea) {
        this.ioea = ioea;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getIsRectifyPass() {
        return isRectifyPass;
    }

    public void setIsRectifyPass(String isRectifyPass) {
        this.isRectifyPass = isRectifyPass;
    }

    public String getIsRectifyPassDate() {
        return isRectifyPassDate;
    }

    public void setIsRectifyPassDate(String isRectifyPassDate) {
        this.isRectifyPassDate = isRectifyPassDate;
    }

    public String getIsCheckPassOld() {
        return isCheckPassOld;
    }

    public void setIsCheckPassOld(String isCheckPassOld) {
        this.isCheckPassOld = isCheckPassOld;
    }

    public String getIsCheckPassDateOld() { return isCheckPassDateOld; }

    public void setIsCheckPassDateOld(String isCheckPassDateOld){
        this.isCheckPassDateOld = isCheckPassDateOld;
    }

    /**
     * Returns the stored reference itself, which is null if the setter was never called, so
     * callers should check before iterating.
     */
    public List<String> getAfterRectivyPicList() {
        return afterRectivyPicList;
    }

    public void setAfterRectivyPicList(List<String> afterRectivyPicList) {
        this.afterRectivyPicList = afterRectivyPicList;
    }

    public List<String> getCheckPicList() {
        return checkPicList;
    }

    public void setCheckPicList(List<String> checkPicList) {
        this.checkPicList = checkPicList;
    }

    public List<String> getAfterRectifyPicOldList() {
        return afterRectifyPicOldList;
    }

    public void setAfterRectifyPicOldList(List<String> afterRectifyPicOldList) {
        this.afterRectifyPicOldList = afterRectifyPicOldList;
    }

    public List<String> getCheckPicOldList() {
        return checkPicOldList;
    }

    public void setCheckPicOldList(List<String> checkPicOldList) {
        this.checkPicOldList = checkPicOldList;
    }

    public List<CcpImageModel> getProblemPicList() { return problemPicList; }

    public void setProblemPicList(List<CcpImageModel> problemPicList) {
        this.problemPicList = problemPicList;
    }

    /**
     * Declared static, so instances can be built without an enclosing JgysCCProblemListModel.
     */
    public static class CcpImageModel {
        private String problemType;
        /**
         * Kept as an int, unlike the outer class's string pass flags, so callers compare it
         * numerically.
         */
        private int isOk;
        private String time;
        private String imgDesc;
        private List<String> imgList;

        /**
         * Stores the caller's list reference, so later changes the caller makes to that list show
         * through getImgList.
         */
        public CcpImageModel(String problemType, int isOk, String time, String imgDesc, List<String> imgList) {
            this.problemType = problemType;
            this.isOk = isOk;
            this.time = time;
            this.imgDesc = imgDesc;
            this.imgList = imgList;
        }

        public String getProblemType() {
            return problemType;
        }

        public void setProblemType(String problemType) {
            this.problemType = problemType;
        }

        public int getIsOk() {
            return isOk;
        }

        public void setIsOk(int isOk) {
            this.isOk = isOk;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getImgDesc() {
            return imgDesc;
        }

        public void setImgDesc(String imgDesc) {
            this.imgDesc = imgDesc;
        }

        public List<String> getImgList() {
            return imgList;
        }

        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }
    }
}
