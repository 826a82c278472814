/*
 * Maps one question type to an ORMLite row in hd_rc__SS_QUESTION_TYPE, keyed by questionTypeId,
 * and to JSON through Gson, with the COLUMN_ constants as keys. No field carries @Expose, so a
 * Gson instance that requires it would skip every field. getCategoryId and getItemDescription turn
 * null into an empty string and store it back. Every other accessor passes values through
 * unchanged.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description: 问题类型实体类<br>
 */
@SuppressWarnings("javadoc")
@DatabaseTable(tableName = "hd_rc__SS_QUESTION_TYPE")
public class QuestionType implements Serializable {

    public static final String COLUMN_QUESTIONTYPEID = "questionTypeId";
    public static final String COLUMN_SUPERVISIONID = "supervisionId";
    public static final String COLUMN_CATEGORYID = "categoryId";
    public static final String COLUMN_ITEMID = "itemId";
    public static final String COLUMN_ITEMDESCRIPTION = "itemDescription";
    public static final String COLUMN_ISSHOW = "isShow";
    public static final String COLUMN_NO = "no";
    public static final String COLUMN_CREATETIME = "createTime";
    public static final String COLUMN_CREATOR = "creator";
    public static final String COLUMN_REMARK = "remark";
    public static final String COLUMN_MODIFIER = "modifier";
    public static final String COLUMN_MODIFYTIME = "modifyTime";
    public static final String COLUMN_DELFLAG = "delFlag";

    /**
     * 问题类型主键
     */
    @DatabaseField(id = true)
    @SerializedName(COLUMN_QUESTIONTYPEID)
    private String questionTypeId;

    /**
     * 外键(关联监管大类)
     */
    @DatabaseField
    @SerializedName(COLUMN_SUPERVISIONID)
    private String supervisionId;

    /**
     * (关联监管类别)
     */
    @DatabaseField
    @SerializedName(COLUMN_CATEGORYID)
    private String categoryId;

    /**
     * 问题编号
     */
    @DatabaseField
    @SerializedName(COLUMN_ITEMID)
    private String itemId;

    /**
     * 问题描述
     */
    @DatabaseField
    @SerializedName(COLUMN_ITEMDESCRIPTION)
    private String itemDescription;

    /**
     * 是否在APP中显示(1 显示 0不显示)
     */
    @DatabaseField
    @SerializedName(COLUMN_ISSHOW)
    private int isShow;

    /**
     * 序号
     */
    @DatabaseField
    @SerializedName(COLUMN_NO)
    private int no;


    /**
     * 创建日期
     */
    @DatabaseField
    @SerializedName(COLUMN_CREATETIME)
    private String createTime;

    /**
     * 创建用户
     */
    @DatabaseField
    @SerializedName(COLUMN_CREATOR)
    private String creator;

    /**
     * 备注
     */
    @DatabaseField
    @SerializedName(COLUMN_REMARK)
    private String remark;

    /**
     * 修改日期
     */
    @DatabaseField
    @SerializedName(COLUMN_MODIFYTIME)
    private String modifyTime;

    /**
     * 修改用户
     */
    @DatabaseField
    @SerializedName(COLUMN_MODIFIER)
    private String modifier;

    /**
     * 删除状态 默认 0 已删除1
     */
    @DatabaseField
    @SerializedName(COLUMN_DELFLAG)
    private int delFlag = 0;

    /**
     * questionTypeId is the ORMLite id column that identifies the row, so it has to be set before
     * the type is stored.
     */
    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {

        this.questionTypeId = questionTypeId;
    }

    public String getSupervisionId() {
        return supervisionId;
    }

    public void setSupervisionId(String supervisionId) {
        this.supervisionId = supervisionId;
    }

    /**
     * Only null is replaced, not an empty string. The replacement is written to the field, so
     * afterwards the object holds "" instead of null, and a later save stores it that way.
     */
    public String getCategoryId() {

        if (categoryId == null) {
            categoryId = "";
        }
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Uses the same null-to-empty repair as getCategoryId, so callers can concatenate or compare
     * the result without a null check.
     */
    public String getItemDescription() {

        if (itemDescription == null) {
            itemDescription = "";
        }
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    /**
     * isShow is a primitive int, so a JSON object without an isShow key leaves it at 0.
     */
    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * Returns the stored sort number unchanged; ordering by it is up to the caller.
     */
    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    /**
     * delFlag starts at 0 for a freshly built type and stays 0 when the JSON leaves out delFlag.
     */
    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }
}
