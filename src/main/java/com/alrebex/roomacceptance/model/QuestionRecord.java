/*
 * Holds one question record both as an ORMLite row in hd_rc__SS_QUESTION_RECORD, keyed by
 * questionId, and as a Gson-mapped object whose JSON keys come from the COLUMN_ constants. Three
 * groups of code constants give the values used by pass, datastatus and status. The field
 * initializers set the defaults a freshly built record starts with. Accessors pass values straight
 * through, except getPass, which repairs an empty pass in place. constructorId lives only in
 * memory, since it has no ORMLite annotation.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 发送问题实体类
 */
@DatabaseTable(tableName = "hd_rc__SS_QUESTION_RECORD")
public class QuestionRecord implements Serializable {

    /**
     * Values kept as strings in pass. getPass substitutes CHECK_RESULT_UNCHECK when pass is null
     * or empty, so code that reads through the getter never sees a blank.
     */
    public final static String CHECK_RESULT_UNCHECK = "0";
    public final static String CHECK_RESULT_UNPASS = "1";
    public final static String CHECK_RESULT_PASS = "2";

    public static final int DATASTATUS_CREATE = 0;
    public static final int DATASTATUS_CREATE_MODIFY = 1;
    public static final int DATASTATUS_UPLOADED = 2;
    public static final int DATASTATUS_UPLOADED_MODIFY = 3;

    /**
     * String codes for status. A new record starts at STATE_MEND rather than STATE_WAIT_SUBMIT,
     * and setStatus stores any string without checking it against this set.
     */
    public final static String STATE_WAIT_SUBMIT = "0";
    public final static String STATE_MEND = "1";
    public final static String STATE_REVIEW = "2";
    public final static String STATE_PASS = "3";
    public final static String STATE_NEED_PUNISH = "4";

    private String constructorId;

    /**
     * Each constant equals the name of its field, and ORMLite uses the field name as the column
     * name when no columnName is given. One string therefore serves both as the JSON key and as
     * the column name in query builders. Renaming a field without updating its constant splits the
     * two. ext1 and ext2 have no constant and use literal keys.
     */
    public static final String COLUMN_INSPECTION_ID = "inspectionId";
    public static final String COLUMN_QUESTIONID = "questionId";
    public static final String COLUMN_QUESTIONTYPEID = "questionTypeId";
    public static final String COLUMN_DELFLAG = "delFlag";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_PASS = "pass";
    public static final String COLUMN_CHECKDATE = "checkDate";
    public static final String COLUMN_DATASTATUS = "datastatus";
    public static final String COLUMN_PROJECTCODE = "projectCode";
    public static final String COLUMN_BUCKETKEY1 = "bucketKey1";
    public static final String COLUMN_BUCKETKEY2 = "bucketKey2";
    public static final String COLUMN_BUCKETKEY3 = "bucketKey3";
    public static final String COLUMN_REMARK = "remark";
    public static final String COLUMN_QUESTIONDESCRIPTION = "questionDescription";
    public static final String COLUMN_CREATETIME = "createTime";
    public static final String COLUMN_CREATOR = "creator";
    public static final String COLUMN_MODIFIER = "modifier";
    public static final String COLUMN_MODIFYTIME = "modifyTime";

    /**
     * 巡检主键
     */
    @Expose
    @SerializedName(COLUMN_INSPECTION_ID)
    @DatabaseField
    private String inspectionId;

    /**
     * 问题记录主键
     */
    @DatabaseField(id = true)
    @Expose
    @SerializedName(COLUMN_QUESTIONID)
    private String questionId;

    /**
     * 问题类型ID
     */
    @DatabaseField
    @Expose
    @SerializedName(COLUMN_QUESTIONTYPEID)
    private String questionTypeId;

    /**
     * 是否删除 0 未删除 1已删除
     */
    @DatabaseField
    @Expose
    @SerializedName(COLUMN_DELFLAG)
    private int delFlag = 0;

    /**
     * 复查状态 <br/>
     * <br/>
     * 0待提交/被驳回<br/>
     * 1整改中<br/>
     * 2复检<br/>
     * 3检查通过<br/>
     * 4整改需惩罚<br/>
     */
    @Expose
    @SerializedName(COLUMN_STATUS)
    @DatabaseField
    private String status = STATE_MEND;

    /**
     * 0未验证 1不通过 2通过
     */
    @Expose
    @SerializedName(COLUMN_PASS)
    @DatabaseField
    private String pass = CHECK_RESULT_UNCHECK;


    /**
     * 检查日期
     */
    @SerializedName(COLUMN_CHECKDATE)
    @DatabaseField
    private String checkDate;

    /**
     * 扩展字段1
     */
    @DatabaseField
    @SerializedName("ext1")
    private String ext1;

    /**
     * 扩展字段2
     */
    @DatabaseField
    @SerializedName("ext2")
    private String ext2;

    /**
     * 数据库状态
     */
    @DatabaseField
    @SerializedName(COLUMN_DATASTATUS)
    private int datastatus = DATASTATUS_CREATE;

    /**
     * 收集类型(热词,词库,语音,复用)
     */
    @Expose
    @DatabaseField
    @SerializedName(COLUMN_BUCKETKEY1)
    private String bucketKey1;

    /**
     * 收集类型
     */
    @Expose
    @DatabaseField
    @SerializedName(COLUMN_BUCKETKEY2)
    private String bucketKey2;

    /**
     * 收集类型
     */
    @Expose
    @DatabaseField
    @SerializedName(COLUMN_BUCKETKEY3)
    private String bucketKey3;

    /**
     * 备注
     */
    @Expose
    @DatabaseField
    @SerializedName(COLUMN_REMARK)
    private String remark;

    /**
     * 问题描述
     */
    @Expose
    @DatabaseField
    @SerializedName(COLUMN_QUESTIONDESCRIPTION)
    private String questionDescription;

    /**
     * 创建日期
     */
    @Expose
    @DatabaseField
    @SerializedName(COLUMN_CREATETIME)
    private String createTime;

    /**
     * 创建用户
     */
    @Expose
    @SerializedName(COLUMN_CREATOR)
    @DatabaseField
    private String creator;

    /**
     * 修改用户
     */
    @Expose
    @SerializedName(COLUMN_MODIFIER)
    @DatabaseField
    private String modifier;

    /**
     * 修改日期
     */
    @Expose
    @DatabaseField
    @SerializedName(COLUMN_MODIFYTIME)
    private String modifyTime;

    /**
     * 工程编码(关键字段)
     */
    @Expose
    @SerializedName(COLUMN_PROJECTCODE)
    @DatabaseField
    private String projectCode;

    public String getConstructorId() {
        return constructorId;
    }

    public void setConstructorId(String constructorId) {
        this.constructorId = constructorId;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(String inspectionId) {
        this.inspectionId = inspectionId;
    }

    /**
     * questionId is the ORMLite id column, so it must be set before the record is stored, and two
     * records with the same value map to the same row.
     */
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Reads and repairs in one step: a null or empty pass is overwritten with CHECK_RESULT_UNCHECK
     * before it is returned. For example, a row loaded with pass "" returns CHECK_RESULT_UNCHECK
     * and now holds it in the field, so a later save writes the default.
     */
    public String getPass() {
        if (TextUtils.isEmpty(pass)) {
            pass = CHECK_RESULT_UNCHECK;
        }
        return pass;
    }

    /**
     * Stores the value as given, null or empty included. The fallback happens only at the next
     * getPass call, so anything that reads the field directly can still see the blank.
     */
    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getBucketKey1() {
        return bucketKey1;
    }

    public void setBucketKey1(String bucketKey1) {
        this.bucketKey1 = bucketKey1;
    }

    public String getBucketKey2() {
        return bucketKey2;
    }

    public void setBucketKey2(String bucketKey2) {
        this.bucketKey2 = bucketKey2;
    }

    public String getBucketKey3() {
        return bucketKey3;
    }

    public void setBucketKey3(String bucketKey3) {
        this.bucketKey3 = bucketKey3;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getQuestionDescription() {
        return questionDescription;
    }

    public void setQuestionDescription(String questionDescription) {
        this.questionDescription = questionDescription;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public int getDatastatus() {
        return datastatus;
    }

    /**
     * Accepts any int. Matching the value to one of the DATASTATUS_ codes is left to the caller.
     */
    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

}
