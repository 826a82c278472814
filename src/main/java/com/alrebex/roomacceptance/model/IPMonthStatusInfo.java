/*
 * Maps a project's status for one year and month to a row of the ORMLite table
 * hd_rc_IP_MONTH_STATUS_INFO, with a version, submit date, status, sync flag, user and spare ext
 * columns. Objects come either from ORMLite, which builds them through the no-argument
 * constructor, or from the full constructor fed by a query row. Project texts such as projectDesc
 * and companyCode sit beside the status values.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_MONTH_STATUS_INFO")
public class IPMonthStatusInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database on insert; the full constructor sets it directly, so an object
     * built from a queried row keeps that row's id.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private String statusGrpid;

    @DatabaseField
    private String zweeklyno;

    @DatabaseField
    private String ext1;

    @DatabaseField
    private String ext2;

    @DatabaseField
    private String ext3;

    @DatabaseField
    private String projectCode;

    /**
     * ZHCTS, ZWHZQ and ZTQTS have getters only and neither constructor sets them, so they hold
     * values only when loaded from a stored row or deserialized, and stay null otherwise.
     */
    @DatabaseField
    private String ZHCTS;

    @DatabaseField
    private String ZWHZQ;

    @DatabaseField
    private String ZTQTS;

    @DatabaseField
    private String projectDesc;

    @DatabaseField
    private String companyCode;

    @DatabaseField
    private String status;

    @DatabaseField
    private String userId;

    /**
     * Year, month and version are ints that default to 0 when never set; no range is enforced
     * here, so month is not limited to 1 to 12.
     */
    @DatabaseField
    private int year;

    @DatabaseField
    private int month;

    @DatabaseField
    private int version;

    @DatabaseField
    private String synchrobtnflag;

    @DatabaseField
    private String submitDate;

    @DatabaseField
    private String pinyinProjName;

    public String getProjectCode() {
        return projectCode;
    }

    public String getZHCTS() {
        return ZHCTS;
    }

    public String getZWHZQ() {
        return ZWHZQ;
    }

    public String getZTQTS() {
        return ZTQTS;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getVersion() {
        return version;
    }

    public void setSynchrobtnflag(String synchrobtnflag) {
        this.synchrobtnflag = synchrobtnflag;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public String getStatus() {
        return status;
    }

    public String getSynchrobtnflag() {
        return synchrobtnflag;
    }

    public String getPinyinProjName() {
        return pinyinProjName;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setPinyinProjName(String pinyinProjName) {
        this.pinyinProjName = pinyinProjName;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    /**
     * Leaves every field at its default, null or 0, for ORMLite to fill by reflection.
     */
    public IPMonthStatusInfo() {
    }

    /**
     * Built from a row of the month status query joined with the project (projectDesc and
     * companyCode come from the project).
     */
    public IPMonthStatusInfo(long id, String projectCode, int year, int month, int version, String submitDate,
                             String status, String statusGrpid, String zweeklyno, String synchrobtnflag,
                             String userId, String ext1, String ext2, String ext3, String projectDesc,
                             String companyCode) {
        // The parameters are copied one for one; pinyinProjName is not among them and stays null,
        // so setPinyinProjName adds it afterwards.
        this.id = id;
        this.projectCode = projectCode;
        this.year = year;
        this.month = month;
        this.version = version;
        this.submitDate = submitDate;
        this.status = status;
        this.statusGrpid = statusGrpid;
        this.zweeklyno = zweeklyno;
        this.synchrobtnflag = synchrobtnflag;
        this.userId = userId;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.ext3 = ext3;
        this.projectDesc = projectDesc;
        this.companyCode = companyCode;
    }

}
