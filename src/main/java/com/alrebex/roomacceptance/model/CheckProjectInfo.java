/*
 * Describes one check item that is mapped both to an ORMLite table and to Gson JSON, with
 * @SerializedName giving the JSON key for each field. The table key is the check project code, not
 * the numeric id, so ORMLite id-based lookups take that code. Fields with @DatabaseField become
 * columns named after the Java fields. The numeric id and the two classification descriptions have
 * no such annotation, so they exist only in memory and in JSON, where Gson still reads and writes
 * them under their field names.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "hd_rc__ZL_CHECK_PROJECT_INFO")
public class CheckProjectInfo {

    /**
     * Not a column. Gson maps it to the JSON key id, and it stays 0 unless set.
     */
    private long id;

    /**
     * Kept as an ordinary column under the JSON key CheckProjectid, separate from the table key
     * below.
     */
    @DatabaseField
    @SerializedName("CheckProjectid") // id
    private String checkProjectid;

    /**
     * Primary key of the table: records with the same code share one row, so an ORMLite
     * createOrUpdate with an existing code overwrites that row instead of adding one.
     */
    @DatabaseField(id = true)
    @SerializedName("CheckProjectcode")
    private String checkProjectCode; // 检查项目编码

    @DatabaseField
    @SerializedName("CheckProjectdesc")
    private String checkProjectDesc; // 检查项目描述

    @DatabaseField
    @SerializedName("Subjectclassifycode")
    private String subjectClassifyCode; // 专业分类编码
    /**
     * Not annotated for ORMLite, so this description is gone after reloading the item from the
     * table; Gson binds it to the key subjectClassifyDesc.
     */
    private String subjectClassifyDesc; //专业分类描述

    @SerializedName("Projectclassifycode")
    @DatabaseField
    private String projectClassifyCode; // 项目分类编码
    /**
     * Same as above: JSON-only, under the key projectClassifyDesc.
     */
    private String projectClassifyDesc; // 项目分类描述

    /**
     * Bound to the JSON key check_standard. The checkStandard field further down is a different
     * key and a different column, so the two can hold different text.
     */
    @DatabaseField
    @SerializedName("check_standard")
    private String check_standard; // 检查标准

    @DatabaseField
    @SerializedName("check_method")
    private String check_method; // 检查方法

    /**
     * The JSON key is grade_method, but the field, and so the column, is rade_method, so queries
     * by column name must use rade_method.
     */
    @DatabaseField
    @SerializedName("grade_method")
    private String rade_method; // 评级方法

    @DatabaseField
    @SerializedName("standard_values")
    private String standard_values; // 标准值

    @DatabaseField
    @SerializedName("tag")
    private String tag; // 标签

    @DatabaseField
    @SerializedName("status")
    private String status; // 状态

    @DatabaseField
    @SerializedName("synctime")
    private String synctime; // 更新时间

    @DatabaseField
    @SerializedName("ext1")
    private String ext1; // 预留字段

    @DatabaseField
    @SerializedName("ext2")
    private String ext2; // 预留字段

    @DatabaseField
    @SerializedName("ext3")
    private String ext3; // 预留字段

    @DatabaseField
    @SerializedName("ext4")
    private String ext4; // 预留字段

    @DatabaseField
    @SerializedName("ext5")
    private String ext5; // 预留字段

    /**
     * Primitive flag: if the JSON lacks this key, Gson leaves the default false.
     */
    @DatabaseField
    @SerializedName("isPhotoNecessary")
    private boolean isPhotoNecessary; // 当前检查项拍照是否有硬性要求

    /**
     * The required count is a string, so a caller must parse it, for example "3" to 3, before
     * comparing it with the number of photos taken.
     */
    @DatabaseField
    @SerializedName("photoRequiredCount")
    private String photoRequiredCount; // 当前检查项拍照硬性要求，对应张数

    @DatabaseField
    @SerializedName("photoRequiredTips")
    private String photoRequiredTips; // 当前检查项拍照硬性要求，提示文本


    /**
     * 检查事项 —— 标准。
     */
    @DatabaseField
    @SerializedName("checkStandard")
    private String checkStandard;


    /**
     * 实测实量检查项 显示。
     */
    @DatabaseField
    @SerializedName("isMeasureShow")
    private boolean isMeasureShow;

    /**
     * 判定条件
     */
    @DatabaseField
    @SerializedName("necessaryCondition")
    private String necessaryCondition;

    /**
     * Gson reads the field directly, so the JSON key isMeasureShow binds no matter how this
     * accessor is named.
     */
    public boolean isMeasureShow() {
        return isMeasureShow;
    }

    public void setMeasureShow(boolean measureShow) {
        isMeasureShow = measureShow;
    }

    public boolean isPhotoNecessary() {
        return isPhotoNecessary;
    }

    public void setPhotoNecessary(boolean photoNecessary) {
        isPhotoNecessary = photoNecessary;
    }

    public String getPhotoRequiredCount() {
        return photoRequiredCount;
    }

    public void setPhotoRequiredCount(String photoRequiredCount) {
        this.photoRequiredCount = photoRequiredCount;
    }

    public String getPhotoRequiredTips() {
        return photoRequiredTips;
    }

    public void setPhotoRequiredTips(String photoRequiredTips) {
        this.photoRequiredTips = photoRequiredTips;
    }

    public String getCheckStandard() {
        return checkStandard;
    }

    public void setCheckStandard(String checkStandard) {
        this.checkStandard = checkStandard;
    }

    public String getNecessaryCondition() {
        return necessaryCondition;
    }

    public void setNecessaryCondition(String necessaryCondition) {
        this.necessaryCondition = necessaryCondition;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    /**
     * Returns the unmapped in-memory id, not the table key; lookups in the table go by
     * getCheckProjectCode.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCheckProjectid() {
        return checkProjectid;
    }

    public void setCheckProjectid(String checkProjectid) {
        this.checkProjectid = checkProjectid;
    }

    public String getCheckProjectCode() {
        return checkProjectCode;
    }

    public void setCheckProjectCode(String checkProjectCode) {
        this.checkProjectCode = checkProjectCode;
    }

    public String getCheckProjectDesc() {
        return checkProjectDesc;
    }

    public void setCheckProjectDesc(String checkProjectDesc) {
        this.checkProjectDesc = checkProjectDesc;
    }

    public String getSubjectClassifyCode() {
        return subjectClassifyCode;
    }

    public void setSubjectClassifyCode(String subjectClassifyCode) {
        this.subjectClassifyCode = subjectClassifyCode;
    }

    public String getProjectClassifyCode() {
        return projectClassifyCode;
    }

    public void setProjectClassifyCode(String projectClassifyCode) {
        this.projectClassifyCode = projectClassifyCode;
    }

    public String getCheck_standard() {
        return check_standard;
    }

    public void setCheck_standard(String check_standard) {
        this.check_standard = check_standard;
    }

    public String getCheck_method() {
        return check_method;
    }

    public void setCheck_method(String check_method) {
        this.check_method = check_method;
    }

    public String getRade_method() {
        return rade_method;
    }

    public void setRade_method(String rade_method) {
        this.rade_method = rade_method;
    }

    public String getStandard_values() {
        return standard_values;
    }

    public void setStandard_values(String standard_values) {
        this.standard_values = standard_values;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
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

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public String getSubjectClassifyDesc() {
        return subjectClassifyDesc;
    }

    public void setSubjectClassifyDesc(String subjectClassifyDesc) {
        this.subjectClassifyDesc = subjectClassifyDesc;
    }

    public String getProjectClassifyDesc() {
        return projectClassifyDesc;
    }

    public void setProjectClassifyDesc(String projectClassifyDesc) {
        this.projectClassifyDesc = projectClassifyDesc;
    }
}
