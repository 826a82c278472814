package com.alrebex.roomacceptance.model.correctionnotice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcApiExcludeFiled;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcQuesion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;

import java.util.List;

/**
 * ORMLite builds rows through reflection, so the class relies on its implicit no-argument
 * constructor. Adding a constructor with parameters without also declaring an empty one would
 * break loading from the table.
 */
@DatabaseTable(tableName = "hd_rc_qc_acceptance")
@QcQuesion(title = "acceptance", code = "竣工验收")
public class AcceptanceQuestion {
    /**
     * uniqueCombo on id and zuserSgy means only the pair must be distinct. The same id may appear
     * in several rows if zuserSgy differs; for example, id "A" with zuserSgy "1" and id "A" with
     * zuserSgy "2" are both accepted.
     */
    @DatabaseField(uniqueCombo = true)
    private String id;
    /**
     * needUpload has no initializer here, so a new instance holds null until it is set, unlike
     * AttachmentInfo, where it starts as "0".
     */
    @DatabaseField
    @QcApiExcludeFiled
    private String needUpload;
    @DatabaseField(uniqueCombo = true)
    @QcApiExcludeFiled
    private String zuserSgy;//数据来源对应的数据id
    @DatabaseField
    private String user;
    @DatabaseField
    private String projectUser;
    @DatabaseField
    private String projectUserName;
    @DatabaseField
    private String userName;
    @DatabaseField
    private String deleteFlag;
    @DatabaseField
    private String problemRectifyId;
    @DatabaseField
    private String completionProblemRectifyId;
    @DatabaseField
    private String updateUser;
    /**
     * Dates here are stored as String columns, so nothing at this layer parses them or orders them
     * by time; their format is whatever the writer supplies.
     */
    @DatabaseField
    private String updateDate;
    @DatabaseField
    private String createUser;
    @DatabaseField
    private String createDate;
    @DatabaseField
    private String position;
    @DatabaseField
    private String completionProblemId;
    /**
     * version is a primitive int, so a fresh object reads 0 rather than null. It is a plain
     * column, not declared with ORMLite's version = true, so ORMLite does no optimistic-lock
     * checking on it.
     */
    @DatabaseField
    private int version;
    @DatabaseField
    @QuestionFiled(name="发现部门",sortOrder=1)
    private String discoveryDepartName;
    @DatabaseField
    private String discoveryDepartNo;
    @DatabaseField
    private String projectReviewUsers;//项目复核责任人
    @DatabaseField
    private String projectReviewUserNames;//项目复核责任人名称
    @DatabaseField
    private String isFeeDeduction;//是否计入扣罚
    @DatabaseField
    private String isStart;//是否启动整改
    @DatabaseField
    @QuestionFiled(name="整改意见",sortOrder=3)
    private String opinion;
    @DatabaseField
    private String isNeedRectify;
    @DatabaseField
    private String status;
    @DatabaseField
    @QuestionFiled(name="整改期限",sortOrder=4)
    private String rectifyDate;
    @DatabaseField
    @QuestionFiled(name="问题描述",sortOrder=2)
    private String remarks;
    @DatabaseField
    private String companyId;
    @DatabaseField
    private String completionAcceptanceId;
    @DatabaseField
    private String handleUser;
    @DatabaseField
    private String projectId;
    @DatabaseField
    private String handleUserName;
    @DatabaseField
    private String acceptanceType;
    /**
     * generatedId makes _id the table's primary key, assigned by the database on insert. It is
     * separate from the String id field above.
     */
    @DatabaseField(generatedId = true)
    @QcApiExcludeFiled
    private long _id;
    @QcApiExcludeFiled
    private List<String> fileIds;
    @QcApiExcludeFiled
    private List<String> files;
    @QcApiExcludeFiled
    private List<String> rectifyList;
    /**
     * pic1 and pic2 are also not columns, and both carry required = true. Their AttachmentInfo
     * elements map to their own table, and this class has no foreign-key field linking those rows
     * to this one.
     */
    @QuestionFiled(name="整改前照片",sortOrder=5,required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic1;
    @QuestionFiled(name="整改后照片",sortOrder=6,required = true)
    @QcApiExcludeFiled
    private List<AttachmentInfo> pic2;
    /**
     * Returns 0 until the object has been inserted through ORMLite or read back from the table,
     * since only ORMLite assigns this key.
     */
    public long get_id() {
        return _id;
    }

    /**
     * Changing _id on a persisted object changes which row an ORMLite update or delete by id will
     * target.
     */
    public void set_id(long _id) {
        this._id = _id;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getCompletionAcceptanceId() {
        return completionAcceptanceId;
    }

    public void setCompletionAcceptanceId(String completionAcceptanceId) {
        this.completionAcceptanceId = completionAcceptanceId;
    }

    public String getAcceptanceType() {
        return acceptanceType;
    }

    public void setAcceptanceType(String acceptanceType) {
        this.acceptanceType = acceptanceType;
    }

    public String getDiscoveryDepartName() {
        return discoveryDepartName;
    }

    public void setDiscoveryDepartName(String discoveryDepartName) {
        this.discoveryDepartName = discoveryDepartName;
    }

    public String getDiscoveryDepartNo() {
        return discoveryDepartNo;
    }

    public void setDiscoveryDepartNo(String discoveryDepartNo) {
        this.discoveryDepartNo = discoveryDepartNo;
    }

    public String getRectifyDate() {
        return rectifyDate;
    }

    public void setRectifyDate(String rectifyDate) {
        this.rectifyDate = rectifyDate;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public String getProjectReviewUsers() {
        return projectReviewUsers;
    }

    public void setProjectReviewUsers(String projectReviewUsers) {
        this.projectReviewUsers = projectReviewUsers;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getIsNeedRectify() {
        return isNeedRectify;
    }

    public void setIsNeedRectify(String isNeedRectify) {
        this.isNeedRectify = isNeedRectify;
    }

    public String getIsFeeDeduction() {
        return isFeeDeduction;
    }

    public void setIsFeeDeduction(String isFeeDeduction) {
        this.isFeeDeduction = isFeeDeduction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getHandleUserName() {
        return handleUserName;
    }

    public void setHandleUserName(String handleUserName) {
        this.handleUserName = handleUserName;
    }

    public String getProjectReviewUserNames() {
        return projectReviewUserNames;
    }

    public void setProjectReviewUserNames(String projectReviewUserNames) {
        this.projectReviewUserNames = projectReviewUserNames;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Returns the list reference itself, not a copy, so changes a caller makes to it show up in
     * this object; the other list getters below behave the same way.
     */
    public List<String> getFileIds() {
        return fileIds;
    }

    /**
     * Keeps the caller's list rather than copying it, so later changes by the caller also affect
     * this object.
     */
    public void setFileIds(List<String> fileIds) {
        this.fileIds = fileIds;
    }

    public List<String> getRectifyList() {
        return rectifyList;
    }

    public void setRectifyList(List<String> rectifyList) {
        this.rectifyList = rectifyList;
    }

    public List<String> getFiles() {
        return files;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public void setHandleUser(String handleUser) {
        this.handleUser = handleUser;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getCompletionProblemId() {
        return completionProblemId;
    }

    public void setCompletionProblemId(String completionProblemId) {
        this.completionProblemId = completionProblemId;
    }

    public String getCompletionProblemRectifyId() {
        return completionProblemRectifyId;
    }

    public void setCompletionProblemRectifyId(String completionProblemRectifyId) {
        this.completionProblemRectifyId = completionProblemRectifyId;
    }

    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getProjectUser() {
        return projectUser;
    }

    public void setProjectUser(String projectUser) {
        this.projectUser = projectUser;
    }

    public String getProblemRectifyId() {
        return problemRectifyId;
    }

    public void setProblemRectifyId(String problemRectifyId) {
        this.problemRectifyId = problemRectifyId;
    }

    public String getProjectUserName() {
        return projectUserName;
    }

    public void setProjectUserName(String projectUserName) {
        this.projectUserName = projectUserName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns null when pic1 was never set, because the field has no initializer and is not loaded
     * from the table.
     */
    public List<AttachmentInfo> getPic1() {
        return pic1;
    }

    public List<AttachmentInfo> getPic2() {
        return pic2;
    }

    public void setPic1(List<AttachmentInfo> pic1) {
        this.pic1 = pic1;
    }

    /**
     * Like setPic1, this stores the given list by reference.
     */
    public void setPic2(List<AttachmentInfo> pic2) {
        this.pic2 = pic2;
    }
}
