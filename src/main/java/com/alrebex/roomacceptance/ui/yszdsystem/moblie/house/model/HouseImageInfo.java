/*
 * Carries one acceptance record's project, range, approval and flow details as a Serializable bean
 * with field-backed getters and setters and no logic. Every date and time is kept as a String, so
 * nothing here parses or checks formats. Both status and flowStatus are Strings, unlike the int
 * status codes of HouseHoldAcceptance, so the STATUS_ constants and getFlowStatusText do not apply
 * to them directly. HouseImageInfoResponse uses this class as the payload type of a ResponseInfo.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's members.
 * Adding, removing or retyping a field changes that value and makes copies serialized earlier
 * unreadable.
 */
public class HouseImageInfo implements Serializable {

    private String id;
    private String regionalCompanyId;
    private String regionalCompanyName;
    private String projectNo;
    private String projectName;
    private String contractDate;
    private String range;
    private String rooms;
    private String rangeSummary;
    /**
     * Held as a free-form String; no constants or checks restrict its values here.
     */
    private String status;
    private String approveId;
    private int approveSequence;
    /**
     * The int counts default to 0 when never set, so a stored 0 cannot be told apart from a
     * missing value.
     */
    private int totalHousehold;
    private String emsAcceptanceId;
    private String createDate;
    private String updateTime;
    private String createUser;
    private String createUserName;
    /**
     * Defaults to false when never set.
     */
    private boolean deleted;
    /**
     * The pass, acceptance and completion dates are plain Strings that stay null until set, with
     * no ordering between them enforced.
     */
    private String firstPassDate;
    private String secondPassDate;
    private int mansionCount;
    private int unitCount;
    private String acceptUserName;
    private String acceptanceDate;
    /**
     * Held separately from status, and nothing in this class keeps the two consistent.
     */
    private String flowStatus;
    private String flowCompletionDate;
    /**
     * Held as a String, so any numeric use has to parse it first.
     */
    private String area;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getRooms() {
        return rooms;
    }

    public void setRooms(String rooms) {
        this.rooms = rooms;
    }

    public String getRangeSummary() {
        return rangeSummary;
    }

    public void setRangeSummary(String rangeSummary) {
        this.rangeSummary = rangeSummary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getTotalHousehold() {
        return totalHousehold;
    }

    public void setTotalHousehold(int totalHousehold) {
        this.totalHousehold = totalHousehold;
    }

    public String getEmsAcceptanceId() {
        return emsAcceptanceId;
    }

    public void setEmsAcceptanceId(String emsAcceptanceId) {
        this.emsAcceptanceId = emsAcceptanceId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public String getFirstPassDate() {
        return firstPassDate;
    }

    public void setFirstPassDate(String firstPassDate) {
        this.firstPassDate = firstPassDate;
    }

    public String getSecondPassDate() {
        return secondPassDate;
    }

    public void setSecondPassDate(String secondPassDate) {
        this.secondPassDate = secondPassDate;
    }

    public int getMansionCount() {
        return mansionCount;
    }

    public void setMansionCount(int mansionCount) {
        this.mansionCount = mansionCount;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAcceptUserName() {
        return acceptUserName;
    }

    public void setAcceptUserName(String acceptUserName) {
        this.acceptUserName = acceptUserName;
    }

    public String getAcceptanceDate() {
        return acceptanceDate;
    }

    public void setAcceptanceDate(String acceptanceDate) {
        this.acceptanceDate = acceptanceDate;
    }

    public String getFlowCompletionDate() {
        return flowCompletionDate;
    }

    public void setFlowCompletionDate(String flowCompletionDate) {
        this.flowCompletionDate = flowCompletionDate;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }
}
