/*
 * Holds one quality problem record as plain mutable fields: callers fill it through the setters
 * and read it back through the getters, with no validation, conversion or derived values in
 * between, so each field keeps its default (null, or false for isprint) until something sets it.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import java.util.List;

/**
 * Has only the implicit no-argument constructor and no equals, hashCode or toString, so two
 * records with equal fields are still distinct objects and printing one shows no field values.
 */
public class ReportQuestInfo {

    private String id; //问题ID
    private String project; //部位
    private String sgdwid; //施工单位ID
    private String sgdwqc;//质量员ID
    /**
     * Dates and times here are kept as raw strings and never parsed, so their format is whatever
     * the caller supplies and they sort as text, not as time.
     */
    private String createdate; //创建日期
    private String updatedate; //更新日期
    /**
     * Any string is accepted; this class defines no set of allowed status values.
     */
    private String status; //状态
    private String project_name; //工程名称
    private String phasesName; //期数名称
    private String regional_name; //楼栋名称
    private String topClassificationDesc; //检查类别
    private String problemTypeDesc; //质量类别
    private String planFinishTime; //期望完成时间
    private String problemDesc;//问题内容
    private String changeTime;//整改时间
    private String checkpoint; //质量问题部位
    /**
     * Kept as a String rather than a boolean, so callers must compare its text; null means it was
     * never set.
     */
    private String isImportantProblem;
    private String username;    //施工员名称
    private String waitChangeSubmitAccount; //整改人员
    private String waitReviewSubmitAccount; //复查人

    private String serialnumber; //单据号

    /**
     * Stays null, not an empty list, until setFrontFiles is called, so readers should check for
     * null before iterating.
     */
    private List<AttachmentInfo> frontFiles; // 整改前照片
    /**
     * Same rule as frontFiles: null until setAfterFiles is called.
     */
    private List<AttachmentInfo> afterFiles;// 整改后照片

    private String problem_rectify_id;  //质量整改单ID
    /**
     * A primitive boolean, so it reads false until set and cannot be null, unlike the String flags
     * above.
     */
    private boolean isprint;
    private String model;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getSgdwid() {
        return sgdwid;
    }

    public void setSgdwid(String sgdwid) {
        this.sgdwid = sgdwid;
    }

    public String getSgdwqc() {
        return sgdwqc;
    }

    public void setSgdwqc(String sgdwqc) {
        this.sgdwqc = sgdwqc;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The underscore in the accessor name carries into the bean property name, so reflection-based
     * mappers see project_name, not projectName; renaming the method changes that key.
     */
    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getPhasesName() {
        return phasesName;
    }

    public void setPhasesName(String phasesName) {
        this.phasesName = phasesName;
    }

    public String getRegional_name() {
        return regional_name;
    }

    public void setRegional_name(String regional_name) {
        this.regional_name = regional_name;
    }

    public String getTopClassificationDesc() {
        return topClassificationDesc;
    }

    public void setTopClassificationDesc(String topClassificationDesc) {
        this.topClassificationDesc = topClassificationDesc;
    }

    public String getProblemTypeDesc() {
        return problemTypeDesc;
    }

    public void setProblemTypeDesc(String problemTypeDesc) {
        this.problemTypeDesc = problemTypeDesc;
    }

    public String getPlanFinishTime() {
        return planFinishTime;
    }

    public void setPlanFinishTime(String planFinishTime) {
        this.planFinishTime = planFinishTime;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getSerialnumber() {
        return serialnumber;
    }

    public void setSerialnumber(String serialnumber) {
        this.serialnumber = serialnumber;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * record.
     */
    public List<AttachmentInfo> getFrontFiles() {
        return frontFiles;
    }

    /**
     * Stores the caller's list reference without copying; later changes to that list show up here,
     * and null is accepted.
     */
    public void setFrontFiles(List<AttachmentInfo> frontFiles) {
        this.frontFiles = frontFiles;
    }

    public List<AttachmentInfo> getAfterFiles() {
        return afterFiles;
    }

    public void setAfterFiles(List<AttachmentInfo> afterFiles) {
        this.afterFiles = afterFiles;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(String checkpoint) {
        this.checkpoint = checkpoint;
    }

    public String getIsImportantProblem() {
        return isImportantProblem;
    }

    public void setIsImportantProblem(String isImportantProblem) {
        this.isImportantProblem = isImportantProblem;
    }

    /**
     * Named isIsprint because boolean getters use the "is" prefix, so the bean property is still
     * isprint.
     */
    public boolean isIsprint() {
        return isprint;
    }

    public void setIsprint(boolean isprint) {
        this.isprint = isprint;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * Same underscore rule as getProject_name: the property key is problem_rectify_id.
     */
    public String getProblem_rectify_id() {
        return problem_rectify_id;
    }

    public void setProblem_rectify_id(String problem_rectify_id) {
        this.problem_rectify_id = problem_rectify_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWaitChangeSubmitAccount() {
        return waitChangeSubmitAccount;
    }

    public void setWaitChangeSubmitAccount(String waitChangeSubmitAccount) {
        this.waitChangeSubmitAccount = waitChangeSubmitAccount;
    }

    public String getWaitReviewSubmitAccount() {
        return waitReviewSubmitAccount;
    }

    public void setWaitReviewSubmitAccount(String waitReviewSubmitAccount) {
        this.waitReviewSubmitAccount = waitReviewSubmitAccount;
    }
}
