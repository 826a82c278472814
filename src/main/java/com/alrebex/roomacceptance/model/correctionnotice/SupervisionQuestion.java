/*
 * Holds one 旁站监理 question as an ORMLite row in table hd_rc_qc_supervision, with statusStr, pic1
 * and pic2 kept only in memory because they lack @DatabaseField. Every member is a field with a
 * plain getter and setter, and nothing here derives one field from another, so a row read back
 * from the table has statusStr null until the caller sets it.
 */
package com.alrebex.roomacceptance.model.correctionnotice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcApiExcludeFiled;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QcQuesion;
import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;

import java.util.List;

/**
 * Description:旁站监理问题
 */
@QcQuesion(title = "supervision", code = "旁站监理")
@DatabaseTable(tableName = "hd_rc_qc_supervision")
public class SupervisionQuestion {


    /**
     * Database-assigned row key from generatedId; 0 on a new object until it is inserted.
     */
    @DatabaseField(generatedId = true)
    @QcApiExcludeFiled
    private long _id;
    /**
     * The blank line before the field does not detach these annotations: zuserSgy is a uniqueCombo
     * column, and together with id and questionTypeId it forms one unique key, so a second row
     * equal in all three fails to insert.
     */
    @QcApiExcludeFiled
    @DatabaseField(uniqueCombo = true)

    private String zuserSgy;

    @QcApiExcludeFiled
    @DatabaseField(uniqueCombo = true)
    private String id;//验收问题单ID

    @DatabaseField
    private String banCode;//栋号
    @DatabaseField
    private String categoryDescription;//问题分类
    @DatabaseField
    private String categoryId;//问题类型
    @DatabaseField
    private String inspectionName;//检查点名称
    @DatabaseField
    private String pass;//是否通过
    @DatabaseField
    private String phaseCode;//阶段
    /**
     * sortOrder values here run 1 through 5, each used once: questionTypeDescription 1,
     * questionDescription 2, statusStr 3, pic1 4, pic2 5.
     */
    @DatabaseField
    @QuestionFiled(name = "问题描述", sortOrder = 2)
    private String questionDescription;//问题描述
    @DatabaseField
    @QuestionFiled(name = "问题类型", sortOrder = 1)
    private String questionTypeDescription;//问题类型描述
    @DatabaseField(uniqueCombo = true)
    private String questionTypeId;//问题类型
    @DatabaseField
    private String supervisionDescription;//预定义问题描述
    @DatabaseField
    private String supervisionId;//预定义问题ID
    @DatabaseField
    private String unitCode;//工段号

    /**
     * statusStr is not a column while status below is; the class keeps no mapping between them, so
     * changing status leaves statusStr as it was until setStatusStr is called.
     */
    @QuestionFiled(name = "检查状态", sortOrder = 3)
    @QcApiExcludeFiled
    private String statusStr;//状态
    @DatabaseField
    @QcApiExcludeFiled
    private String status;//状态
    @DatabaseField
    @QcApiExcludeFiled
    private String sgdwid;//用户所属单位ID
    /**
     * A plain string column; nothing in this class parses or formats it.
     */
    @DatabaseField
    @QcApiExcludeFiled
    private String createDate;
    @DatabaseField
    @QcApiExcludeFiled
    private String needUpload;//是否需要上传

    /**
     * Both picture lists exist only in memory and carry required = true in QuestionFiled; their
     * setters store the given list reference as is.
     */
    @QcApiExcludeFiled
    @QuestionFiled(name = "整改前照片", sortOrder = 4, required = true)
    private List<AttachmentInfo> pic1;

    @QcApiExcludeFiled
    @QuestionFiled(name = "整改后照片", sortOrder = 5, required = true)
    private List<AttachmentInfo> pic2;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getZuserSgy() {
        return zuserSgy;
    }

    public void setZuserSgy(String zuserSgy) {
        this.zuserSgy = zuserSgy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBanCode() {
        return banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public String getCategoryDescription() {
        return categoryDescription;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getInspectionName() {
        return inspectionName;
    }

    public void setInspectionName(String inspectionName) {
        this.inspectionName = inspectionName;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getPhaseCode() {
        return phaseCode;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(String questionDescription) {
        this.questionDescription = questionDescription;
    }

    public String getQuestionTypeDescription() {
        return questionTypeDescription;
    }

    public void setQuestionTypeDescription(String questionTypeDescription) {
        this.questionTypeDescription = questionTypeDescription;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getSupervisionDescription() {
        return supervisionDescription;
    }

    public void setSupervisionDescription(String supervisionDescription) {
        this.supervisionDescription = supervisionDescription;
    }

    public String getSupervisionId() {
        return supervisionId;
    }

    public void setSupervisionId(String supervisionId) {
        this.supervisionId = supervisionId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSgdwid() {
        return sgdwid;
    }

    public void setSgdwid(String sgdwid) {
        this.sgdwid = sgdwid;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getNeedUpload() {
        return needUpload;
    }

    public void setNeedUpload(String needUpload) {
        this.needUpload = needUpload;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public List<AttachmentInfo> getPic1() {
        return pic1;
    }

    public void setPic1(List<AttachmentInfo> pic1) {
        this.pic1 = pic1;
    }

    /**
     * Returns the stored list itself, so edits through it change this question's pic2.
     */
    public List<AttachmentInfo> getPic2() {
        return pic2;
    }

    public void setPic2(List<AttachmentInfo> pic2) {
        this.pic2 = pic2;
    }
}
