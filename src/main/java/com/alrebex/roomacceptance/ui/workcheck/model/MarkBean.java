/*
 * Mutable annotation record holding location identifiers, the mark and issue ids, description and
 * content text, and two display flags. No method validates fields or ties them to each other, and
 * each getter returns whatever was last set. The unit and floor-like strings start empty, the
 * other strings start null, and the flags have fixed defaults.
 */
package com.alrebex.roomacceptance.ui.workcheck.model;

/**
 * 批注实体类
 */
public class MarkBean {
    private String regionalNo;
    private String projectId ;
    private String mansionId;
    /**
     * Defaults to the empty string, unlike regionalNo, projectId and mansionId, so getUnitNo
     * returns "" rather than null until it is set.
     */
    private String unitNo="";
    private String markId;
    private String issueId;
    private String description;
    private String content;
    /**
     * Also defaults to "", so callers can concatenate or compare it without a null check until
     * something sets it to null.
     */
    private String lcNo="";

    public String getLcNo() {
        return lcNo;
    }

    public void setLcNo(String lcNo) {
        this.lcNo = lcNo;
    }

    /**
     * Defaults to true, so content counts as shown unless a caller turns it off.
     */
    private boolean showContent = true;
    /**
     * Defaults to false; the accessor is isAddmark and the setter is setAddmark, following the
     * boolean bean naming pattern.
     */
    private boolean isAddmark = false;

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isAddmark() {
        return isAddmark;
    }

    public void setAddmark(boolean addmark) {
        isAddmark = addmark;
    }

    public String getRegionalNo() {
        return regionalNo;
    }

    public void setRegionalNo(String regionalNo) {
        this.regionalNo = regionalNo;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getMansionId() {
        return mansionId;
    }

    public void setMansionId(String mansionId) {
        this.mansionId = mansionId;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
