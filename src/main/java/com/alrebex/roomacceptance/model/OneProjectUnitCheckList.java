/*
 * Represents one stored check-list row for a project unit, persisted by ORMLite in the table named
 * on the class and also Serializable so it can be passed as a whole object. Most columns are plain
 * strings, including the score, dates and times, so any parsing or format checking falls to the
 * callers. The row is identified by ext2, not by any of the code fields. Every column declared
 * with an initializer starts as an empty string, while the scoring and term columns start as null.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The class has no explicit serialVersionUID, so Java derives one from the class shape; adding,
 * removing or retyping a field makes earlier serialized copies fail to deserialize.
 */
@DatabaseTable(tableName = "hd_rc__ZL_ONE_PROJECT_UNITCHECKLIST")
public class OneProjectUnitCheckList implements Serializable {

    /**
     * A field given "" returns an empty string from its getter on a fresh object, and ORMLite
     * stores that empty string rather than null unless a setter passes null.
     */
    @DatabaseField
    private String unitcode = "";
    @DatabaseField
    private String projectcode = "";//项目编码
    @DatabaseField
    private String checkprojectcode = "";
    /**
     * This is the primary key despite its name. Because it defaults to "", each row needs a
     * distinct ext2 set before it is saved; otherwise rows whose key was never set all share the
     * empty-string key and collide with or overwrite one another.
     */
    @DatabaseField(id = true)
    private String ext2 = "";   //主键
    /**
     * This field and the ones below it up to minorTermName have no initializer, so they read as
     * null until set and are stored as null.
     */
    @DatabaseField
    private String scoreDesc;//评分结果
    @DatabaseField
    private String scoreId;
    @DatabaseField
    private String createdBy;
    @DatabaseField
    private String netWorkId;
    @DatabaseField
    private String majorTerm;
    @DatabaseField
    private String mediumTerm;
    @DatabaseField
    private String majorTermName;
    @DatabaseField
    private String mediumTermName;
    @DatabaseField
    private String minorTermName;


    public String getScoreDesc() {
        return scoreDesc;
    }

    public void setScoreDesc(String scoreDesc) {
        this.scoreDesc = scoreDesc;
    }

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getNetWorkId() {
        return netWorkId;
    }

    public void setNetWorkId(String netWorkId) {
        this.netWorkId = netWorkId;
    }

    public String getMajorTerm() {
        return majorTerm;
    }

    public void setMajorTerm(String majorTerm) {
        this.majorTerm = majorTerm;
    }

    public String getMediumTerm() {
        return mediumTerm;
    }

    public void setMediumTerm(String mediumTerm) {
        this.mediumTerm = mediumTerm;
    }

    public String getMajorTermName() {
        return majorTermName;
    }

    public void setMajorTermName(String majorTermName) {
        this.majorTermName = majorTermName;
    }

    public String getMediumTermName() {
        return mediumTermName;
    }

    public void setMediumTermName(String mediumTermName) {
        this.mediumTermName = mediumTermName;
    }

    public String getMinorTermName() {
        return minorTermName;
    }

    public void setMinorTermName(String minorTermName) {
        this.minorTermName = minorTermName;
    }

    /**
     * This is a second block of columns; ORMLite picks up annotated fields wherever they are
     * declared, so placing them after the accessors does not change which columns are mapped.
     */
    @DatabaseField
    private String plantaskcode = "";
    /**
     * The score is kept as text like scoreDesc, so comparing or summing scores requires the caller
     * to parse it first, and an empty string is its unset value.
     */
    @DatabaseField
    private String score = "";//评分分数
    /**
     * The date, time and sync columns here are plain strings, and the class enforces no format on
     * them.
     */
    @DatabaseField
    private String check_date = "";
    @DatabaseField
    private String construction_unitcode = "";
    @DatabaseField
    private String construction_unitdesc = "";
    @DatabaseField
    private String remarks = "";
    @DatabaseField
    private String edituser = "";
    @DatabaseField
    private String updatedate = "";
    @DatabaseField
    private String updatetime = "";
    @DatabaseField
    private String status = "";
    @DatabaseField
    private String synctime = "";
    @DatabaseField
    private String ext1 = "";
    @DatabaseField
    private String ext3 = "";
    @DatabaseField
    private String ext4 = "";
    @DatabaseField
    private String ext5 = "";

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getCheckprojectcode() {
        return checkprojectcode;
    }

    public void setCheckprojectcode(String checkprojectcode) {
        this.checkprojectcode = checkprojectcode;
    }

    public String getPlantaskcode() {
        return plantaskcode;
    }

    public void setPlantaskcode(String plantaskcode) {
        this.plantaskcode = plantaskcode;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCheck_date() {
        return check_date;
    }

    public void setCheck_date(String check_date) {
        this.check_date = check_date;
    }

    public String getConstruction_unitcode() {
        return construction_unitcode;
    }

    public void setConstruction_unitcode(String construction_unitcode) {
        this.construction_unitcode = construction_unitcode;
    }

    public String getConstruction_unitdesc() {
        return construction_unitdesc;
    }

    public void setConstruction_unitdesc(String construction_unitdesc) {
        this.construction_unitdesc = construction_unitdesc;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public String getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(String updatedate) {
        this.updatedate = updatedate;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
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

    /**
     * Returns the row's primary key.
     */
    public String getExt2() {
        return ext2;
    }

    /**
     * Changing ext2 on a loaded object changes which row a later DAO update or delete targets,
     * since ORMLite matches rows by the id field.
     */
    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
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
}
