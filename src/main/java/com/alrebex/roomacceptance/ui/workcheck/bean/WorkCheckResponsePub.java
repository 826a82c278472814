/*
 * Collects the filters for one work-check list request through setters only; it has no getters and
 * no logic, so nothing here checks that the values agree with each other. Multi-choice filters
 * (regionalNos, projectIds, mansionNos, unitCodes, statuslist and the three issueIdBy fields) are
 * String arrays, reviewerIds is a List, and the rest are single strings.
 */
package com.alrebex.roomacceptance.ui.workcheck.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The filter conditions of a work-check list query; C turns its fields into the request's
 * "param" by name. A field left unset is not sent.
 */
public class WorkCheckResponsePub implements Serializable {

    private String[] regionalNos;
    private String[] projectIds;
    private String[] mansionNos;
    private String[] unitCodes;
    private String contractId;
    private String presenterUnit;
    private String supervisionName;
    private String categoryName;
    /**
     * status and statuslist are separate fields; setting one does not clear the other, so a caller
     * that switches between a single status and a list must null the one it no longer uses.
     */
    private String status;
    private String[] statuslist;
    private String floorState;
    /**
     * startDate with endDate and startDate2 with endDate2 form two separate ranges kept as plain
     * strings; nothing here parses them or checks that start comes before end.
     */
    private String startDate;
    private String endDate;
    private String startDate2;
    private String endDate2;
    /**
     * The reviewedByZG, reviewedByGJ and reviewedByZGZX fields pair by suffix with issueIdByZG,
     * issueIdByGJ and issueIdByZGZX, and each is set on its own.
     */
    private String reviewedByZG;
    private String reviewedByGJ;
    private String reviewedByZGZX;
    private String[] issueIdByZG;
    private String[] issueIdByGJ;
    private String[] issueIdByZGZX;
    private List<String> reviewerIds;
    /**
     * orderBy and orderType are free strings; nothing here limits them to known columns or
     * directions.
     */
    private String orderBy;
    private String orderType;

    /**
     * Setters store arrays by reference, so changing an array after setting it changes the filter
     * that is sent later.
     */
    public void setRegionalNos(String[] regionalNos) {
        this.regionalNos = regionalNos;
    }

    public void setProjectIds(String[] projectIds) {
        this.projectIds = projectIds;
    }

    public void setMansionNos(String[] mansionNos) {
        this.mansionNos = mansionNos;
    }

    public void setUnitCodes(String[] unitCodes) {
        this.unitCodes = unitCodes;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setPresenterUnit(String presenterUnit) {
        this.presenterUnit = presenterUnit;
    }

    public void setSupervisionName(String supervisionName) {
        this.supervisionName = supervisionName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatuslist(String[] statuslist) {
        this.statuslist = statuslist;
    }

    public void setFloorState(String floorState) {
        this.floorState = floorState;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate2(String startDate2) {
        this.startDate2 = startDate2;
    }

    public void setEndDate2(String endDate2) {
        this.endDate2 = endDate2;
    }

    public void setReviewedByZG(String reviewedByZG) {
        this.reviewedByZG = reviewedByZG;
    }

    public void setReviewedByGJ(String reviewedByGJ) {
        this.reviewedByGJ = reviewedByGJ;
    }

    public void setReviewedByZGZX(String reviewedByZGZX) {
        this.reviewedByZGZX = reviewedByZGZX;
    }

    public void setIssueIdByZG(String[] issueIdByZG) {
        this.issueIdByZG = issueIdByZG;
    }

    public void setIssueIdByGJ(String[] issueIdByGJ) {
        this.issueIdByGJ = issueIdByGJ;
    }

    public void setIssueIdByZGZX(String[] issueIdByZGZX) {
        this.issueIdByZGZX = issueIdByZGZX;
    }

    /**
     * reviewerIds is the only List-typed filter; the setter keeps the caller's List object itself.
     */
    public void setReviewerIds(List<String> reviewerIds) {
        this.reviewerIds = reviewerIds;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
