/*
 * Records one user operation for the ORMLite table hd_rc_QM_USE_ROPERATION, keyed by a
 * database-generated int id. Each row holds a zfl value, the user id, a chain of location and
 * classification codes from company down to check project, and an operation time, all as strings.
 * Every field except serialVersionUID is a column, and the class is also Serializable. Callers
 * build it through one of two partial constructors and fill in the rest with setters before
 * saving.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 用户操作记录表
 * 表hd_rc_QM_USE_ROPERATION
 */
@DatabaseTable(tableName = "hd_rc_QM_USE_ROPERATION")//用户操作记录表
public class UserOperation implements Serializable {
    /**
     * Fixed, so serialized instances stay readable after recompiling as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 25205672932269904L;
    /**
     * generatedId makes the database assign the key on insert. id is 0 until then, and ORMLite
     * writes the assigned value back into the object after create.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String zfl;
    @DatabaseField
    private String companyCode; // 区域代码
    @DatabaseField
    private String projectCode;
    @DatabaseField
    private String phasesCode;
    @DatabaseField
    private String banCode;
    @DatabaseField
    private String unitCode;
    @DatabaseField
    private String subjectclassifyCode;
    @DatabaseField
    private String projectclassifyCode;
    @DatabaseField
    private String checkProjectCode;
    @DatabaseField
    private String operationtime;//操作时间

    /**
     * Protected rather than private, so subclasses can read and set it directly; it is still a
     * column.
     */
    @DatabaseField
    protected String userid; // 用户ID

    //数据库专用，必须有
    public UserOperation() {
    }

    /**
     * Sets only zfl and userid. The eight codes and operationtime stay null, and id stays 0.
     */
    public UserOperation(String zfl, String userid) {
        this.zfl = zfl;
        this.userid = userid;
    }

    /**
     * Sets zfl and the eight codes from company to check project, but not userid or operationtime,
     * which stay null unless set through their setters.
     */
    public UserOperation(String zfl, String companyCode,
                         String projectCode, String phasesCode, String banCode, String unitCode,
                         String subjectclassifyCode, String projectclassifyCode, String checkProjectCode) {
        this.zfl = zfl;
        this.companyCode = companyCode;
        this.projectCode = projectCode;
        this.phasesCode = phasesCode;
        this.banCode = banCode;
        this.unitCode = unitCode;
        this.subjectclassifyCode = subjectclassifyCode;
        this.projectclassifyCode = projectclassifyCode;
        this.checkProjectCode = checkProjectCode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getPhasesCode() {
        return phasesCode;
    }

    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    public String getBanCode() {
        return banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getSubjectclassifyCode() {
        return subjectclassifyCode;
    }

    public void setSubjectclassifyCode(String subjectclassifyCode) {
        this.subjectclassifyCode = subjectclassifyCode;
    }

    public String getProjectclassifyCode() {
        return projectclassifyCode;
    }

    public void setProjectclassifyCode(String projectclassifyCode) {
        this.projectclassifyCode = projectclassifyCode;
    }


    public String getCheckProjectCode() {
        return checkProjectCode;
    }

    public void setCheckProjectCode(String checkProjectCode) {
        this.checkProjectCode = checkProjectCode;
    }

    public String getOperationtime() {
        return operationtime;
    }

    /**
     * Stored as the string given; no format or time zone is applied.
     */
    public void setOperationtime(String operationtime) {
        this.operationtime = operationtime;
    }

    @Override
    public String toString() {
        // Lists id, zfl, the eight codes and operationtime, but leaves out userid.
        return "UserOperation [id=" + id
                + ", zfl=" + zfl
                + ", companyCode=" + companyCode
                + ", projectCode=" + projectCode
                + ", phasesCode=" + phasesCode
                + ", banCode=" + banCode
                + ", unitCode=" + unitCode
                + ", subjectclassifyCode=" + subjectclassifyCode
                + ", projectclassifyCode=" + projectclassifyCode
                + ", checkProjectCode=" + checkProjectCode
                + ", operationtime=" + operationtime
                + "]";
    }
}
