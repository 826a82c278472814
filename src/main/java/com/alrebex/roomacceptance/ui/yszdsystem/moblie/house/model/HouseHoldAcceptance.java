/*
 * Holds one household acceptance plan as a mutable bean that can be passed between Android
 * components as a Parcelable or written with Java serialization. Plain getters and setters carry
 * the fields, and several pairs of accessors with different names read and write the same count
 * field. writeToParcel and the Parcel constructor must list the parcelled fields in exactly the
 * same order. The nested InstalsBean, ProcessLog and CcEmsUserInfo values are flattened and
 * rebuilt through their own parcel code. getFlowStatusText turns the int status, expected to be
 * one of the STATUS_ constants, into a display label.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alrebex.roomacceptance.model.CcEmsUserInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 分户验收计划实体类
 */

public class HouseHoldAcceptance implements Parcelable, Serializable {

    /**
     * The status codes run from 0 to 5 in flow order. getFlowStatusText maps each code to a label
     * and any other value to an empty string. A new object starts at 0, STATUS_PENDING, because an
     * int field defaults to 0.
     */
    public static final int STATUS_PENDING = 0;//待处理
    public static final int STATUS_UNDERWAY = 1;//进行中(验收申请)
    public static final int STATUS_APPLEY_FIRST = 2;//第一次验收
    public static final int STATUS_APPLEY_SECOND = 3;//第二次验收
    public static final int STATUS_APPLEY_THIRD = 4;//第三次验收
    public static final int STATUS_COMPLETED = 5;//已完成

    private String id;
    private String regionalCompanyId;
    private String regionalCompanyName;
    private String projectNo;
    private String projectName;
    private String contractDate;
    private String contractDateText;
    private String range;
    private String rangeSummary;
    private String completeDate;
    /**
     * Compared against the STATUS_ constants but stored as a raw int, so nothing here stops values
     * outside 0 to 5 from being set.
     */
    private int status;
    private String departmentJson;
    private String approveId;
    private int approveSequence;
    private String emsAcceptanceId;
    private String createTime;
    private String updateTime;
    private String createUser;
    private String createUserName;
    private boolean deleted;
    /**
     * Each of the four count fields has two accessor pairs; for example, getTotalHousehold and
     * getRoomTotalCounts both use totalHousehold. A write through either name is seen through the
     * other.
     */
    private int totalHousehold;
    private int acceptCount;
    private int seriousProblemCount;
    private int generalProblemCount;

    /**
     * Nested plan structure, null until set. A null list stays null after a parcel round trip,
     * because writeTypedList records it as absent and createTypedArrayList then returns null
     * rather than an empty list.
     */
    private List<InstalsBean> instals;
    private List<ProcessLog> approveDetailList;

    /**
     * The five user fields are parcelled as nullable Parcelables and rebuilt with CcEmsUserInfo's
     * class loader, so any of them may be null.
     */
    private CcEmsUserInfo projectManager;

    private CcEmsUserInfo generalManager;
    private CcEmsUserInfo applyCenterManager;
    private CcEmsUserInfo propertyApplyCenterManager;
    private CcEmsUserInfo applyCenterMiddleLevel;

    public HouseHoldAcceptance() {
    }

    /**
     * Sets only the project name, the contract date and the four counts. Every other field stays
     * null, 0 or false, so status is 0, STATUS_PENDING.
     */
    public HouseHoldAcceptance(String contractDate, String projectName, int totalHousehold, int acceptCount, int seriousProblemCount, int generalProblemCount) {
        this.projectName = projectName;
        this.contractDate = contractDate;
        this.totalHousehold = totalHousehold;
        this.acceptCount = acceptCount;
        this.seriousProblemCount = seriousProblemCount;
        this.generalProblemCount = generalProblemCount;
    }


    public int getRoomTotalCounts() {
        return totalHousehold;
    }

    public void setRoomTotalCounts(int roomTotalCounts) {
        this.totalHousehold = roomTotalCounts;
    }

    public int getRoomReceivedCounts() {
        return acceptCount;
    }

    public void setRoomReceivedCounts(int roomReceivedCounts) {
        this.acceptCount = roomReceivedCounts;
    }

    /**
     * Major here means serious: this reads seriousProblemCount, the same value
     * getSeriousProblemCount returns.
     */
    public int getProblemMajorCounts() {
        return seriousProblemCount;
    }

    public void setProblemMajorCounts(int problemMajorCounts) {
        this.seriousProblemCount = problemMajorCounts;
    }

    public int getTotalHousehold() {
        return totalHousehold;
    }

    public void setTotalHousehold(int totalHousehold) {
        this.totalHousehold = totalHousehold;
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public int getSeriousProblemCount() {
        return seriousProblemCount;
    }

    public void setSeriousProblemCount(int seriousProblemCount) {
        this.seriousProblemCount = seriousProblemCount;
    }

    public int getGeneralProblemCount() {
        return generalProblemCount;
    }

    public void setGeneralProblemCount(int generalProblemCount) {
        this.generalProblemCount = generalProblemCount;
    }

    /**
     * Normal here means general: this pair aliases generalProblemCount, like the other Counts
     * accessors alias their fields.
     */
    public int getProblemNormalCounts() {
        return generalProblemCount;
    }

    public void setProblemNormalCounts(int problemNormalCounts) {
        this.generalProblemCount = problemNormalCounts;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRangeSummary() {
        return rangeSummary;
    }

    public void setRangeSummary(String rangeSummary) {
        this.rangeSummary = rangeSummary;
    }

    public String getRegionalCompanyId() {
        return regionalCompanyId;
    }

    public void setRegionalCompanyId(String regionalCompanyId) {
        this.regionalCompanyId = regionalCompanyId;
    }

    public String getRegionalCompanyName() {
        return regionalCompanyName;
    }

    public void setRegionalCompanyName(String regionalCompanyName) {
        this.regionalCompanyName = regionalCompanyName;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getContractDate() {
        return contractDate;
    }

    public void setContractDate(String contractDate) {
        this.contractDate = contractDate;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDepartmentJson() {
        return departmentJson;
    }

    public void setDepartmentJson(String departmentJson) {
        this.departmentJson = departmentJson;
    }

    public String getApproveId() {
        return approveId;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }

    public int getApproveSequence() {
        return approveSequence;
    }

    public void setApproveSequence(int approveSequence) {
        this.approveSequence = approveSequence;
    }

    public String getEmsAcceptanceId() {
        return emsAcceptanceId;
    }

    public void setEmsAcceptanceId(String emsAcceptanceId) {
        this.emsAcceptanceId = emsAcceptanceId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getContractDateText() {
        return contractDateText;
    }

    public void setContractDateText(String contractDateText) {
        this.contractDateText = contractDateText;
    }

    public List<InstalsBean> getInstals() {
        return instals;
    }

    public void setInstals(List<InstalsBean> instals) {
        this.instals = instals;
    }

    public List<ProcessLog> getApproveDetailList() {
        return approveDetailList;
    }

    public void setApproveDetailList(List<ProcessLog> approveDetailList) {
        this.approveDetailList = approveDetailList;
    }

    public CcEmsUserInfo getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(CcEmsUserInfo projectManager) {
        this.projectManager = projectManager;
    }

    public CcEmsUserInfo getGeneralManager() {
        return generalManager;
    }

    public void setGeneralManager(CcEmsUserInfo generalManager) {
        this.generalManager = generalManager;
    }

    public CcEmsUserInfo getApplyCenterManager() {
        return applyCenterManager;
    }

    public void setApplyCenterManager(CcEmsUserInfo applyCenterManager) {
        this.applyCenterManager = applyCenterManager;
    }

    public CcEmsUserInfo getPropertyApplyCenterManager() {
        return propertyApplyCenterManager;
    }

    public void setPropertyApplyCenterManager(CcEmsUserInfo propertyApplyCenterManager) {
        this.propertyApplyCenterManager = propertyApplyCenterManager;
    }

    public CcEmsUserInfo getApplyCenterMiddleLevel() {
        return applyCenterMiddleLevel;
    }

    public void setApplyCenterMiddleLevel(CcEmsUserInfo applyCenterMiddleLevel) {
        this.applyCenterMiddleLevel = applyCenterMiddleLevel;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only special content this
     * bit mask reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one.
     * Inserting, removing or reordering a write here without the same change there shifts every
     * later read onto the wrong value or type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.regionalCompanyId);
        dest.writeString(this.regionalCompanyName);
        dest.writeString(this.projectNo);
        dest.writeString(this.projectName);
        dest.writeString(this.contractDate);
        dest.writeString(this.contractDateText);
        dest.writeString(this.range);
        dest.writeString(this.rangeSummary);
        dest.writeString(this.completeDate);
        dest.writeInt(this.status);
        dest.writeString(this.departmentJson);
        dest.writeString(this.approveId);
        dest.writeInt(this.approveSequence);
        dest.writeString(this.emsAcceptanceId);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.createUser);
        dest.writeString(this.createUserName);
        // deleted is sent as a byte, 1 for true and 0 for false, and the constructor reads any
        // nonzero byte back as true.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        // Each list is written as its size followed by every element's own writeToParcel output,
        // or as an absent marker when the list is null.
        dest.writeTypedList(this.instals);
        dest.writeTypedList(this.approveDetailList);
        // writeParcelable stores the class name before the object's data, so the reading side
        // needs a class loader that can find CcEmsUserInfo.
        dest.writeParcelable(this.projectManager, flags);
        dest.writeParcelable(this.generalManager, flags);
        dest.writeParcelable(this.applyCenterManager, flags);
        dest.writeParcelable(this.propertyApplyCenterManager, flags);
        dest.writeParcelable(this.applyCenterMiddleLevel, flags);
    }

    /**
     * CREATOR calls this to rebuild an instance. It must read in exactly the order writeToParcel
     * wrote.
     */
    protected HouseHoldAcceptance(Parcel in) {
        this.id = in.readString();
        this.regionalCompanyId = in.readString();
        this.regionalCompanyName = in.readString();
        this.projectNo = in.readString();
        this.projectName = in.readString();
        this.contractDate = in.readString();
        this.contractDateText = in.readString();
        this.range = in.readString();
        this.rangeSummary = in.readString();
        this.completeDate = in.readString();
        this.status = in.readInt();
        this.departmentJson = in.readString();
        this.approveId = in.readString();
        this.approveSequence = in.readInt();
        this.emsAcceptanceId = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.createUser = in.readString();
        this.createUserName = in.readString();
        this.deleted = in.readByte() != 0;
        // The CREATOR passed here must belong to the element type, since it rebuilds each item
        // from the bytes that type's writeToParcel produced.
        this.instals = in.createTypedArrayList(InstalsBean.CREATOR);
        this.approveDetailList = in.createTypedArrayList(ProcessLog.CREATOR);
        // CcEmsUserInfo's class loader lets the Parcel resolve the class name stored by
        // writeParcelable; an entry written as null comes back as null.
        this.projectManager = in.readParcelable(CcEmsUserInfo.class.getClassLoader());
        this.generalManager = in.readParcelable(CcEmsUserInfo.class.getClassLoader());
        this.applyCenterManager = in.readParcelable(CcEmsUserInfo.class.getClassLoader());
        this.propertyApplyCenterManager = in.readParcelable(CcEmsUserInfo.class.getClassLoader());
        this.applyCenterMiddleLevel = in.readParcelable(CcEmsUserInfo.class.getClassLoader());
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the class; newArray
     * supplies typed arrays of it.
     */
    public static final Creator<HouseHoldAcceptance> CREATOR = new Creator<HouseHoldAcceptance>() {
        @Override
        public HouseHoldAcceptance createFromParcel(Parcel source) {
            return new HouseHoldAcceptance(source);
        }

        @Override
        public HouseHoldAcceptance[] newArray(int size) {
            return new HouseHoldAcceptance[size];
        }
    };

    /**
     * Shows only the company name, project name, contract date and status; ids, counts and nested
     * lists are left out.
     */
    @Override
    public String toString() {
        return "HouseHoldAcceptance{" +
                "regionalCompanyName='" + regionalCompanyName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", contractDate='" + contractDate + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Maps the int status to its Chinese display label with a switch. There is no default branch,
     * so a status outside 0 to 5 returns the initial empty string, never null. For example, status
     * 3 matches STATUS_APPLEY_SECOND and returns the second household acceptance label.
     */
    public String getFlowStatusText() {
        String result = "";
        switch (status) {
            // The label for code 0 says the plan was sent back for handling, which is more
            // specific than the plain pending note on STATUS_PENDING.
            case STATUS_PENDING:
                result = "退回待处理";

                break;
            case STATUS_UNDERWAY:
                result = "验收申请";
                break;
            case STATUS_APPLEY_FIRST:
                result = "第一次分户验收";
                break;
            case STATUS_APPLEY_SECOND:
                result = "第二次分户验收";
                break;
            case STATUS_APPLEY_THIRD:
                result = "第三次分户验收";
                break;
            case STATUS_COMPLETED:
                result = "验收完成";
                break;
        }
        return result;
    }
}
