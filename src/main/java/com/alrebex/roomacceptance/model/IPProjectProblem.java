/*
 * Maps one project problem to a row of the ORMLite table hd_rc_IP_PROJECT_PROBLEM: its
 * description, zzdwtfl and zzdwtxl values, find and resolve dates, a solved mark, status, project
 * code, zsn and change stamps. Each column but the local _id carries Gson's Expose mark, so a Gson
 * built to skip unmarked fields sends every problem value and leaves the row id out. The change
 * fields and status have setters only and are read back only through storage or serialization.
 */
package com.alrebex.roomacceptance.model;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_PROJECT_PROBLEM")
public class IPProjectProblem implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set by the database on insert and 0 before that.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    @Expose
    @DatabaseField
    private String changed_by;

    @Expose
    @DatabaseField
    private String problemDesc;

    @Expose
    @DatabaseField
    private String zzdwtfl;

    /**
     * Dates are plain Strings with no format enforced here, so resolveDate may be set before or
     * without findDate.
     */
    @Expose
    @DatabaseField
    private String resolveDate;

    @Expose
    @DatabaseField
    private String findDate;

    // "X" when solved; the editors delete solved problems after a submit by the column solveTag
    @Expose
    @DatabaseField(columnName = "solveTag")
    private String isResolve;

    @Expose
    @DatabaseField
    private String zzdwtxl;

    @Expose
    @DatabaseField
    private String zdqjzTxt;

    @Expose
    @DatabaseField
    private String status;

    @Expose
    @DatabaseField
    private String projectCode;

    /**
     * A long that defaults to 0 until setZsn runs.
     */
    @Expose
    @DatabaseField
    private long zsn;

    @Expose
    @DatabaseField
    private String changed_on;

    @Expose
    @DatabaseField
    private String changed_ts;

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }

    public void setProblemDesc(String problemDesc) {
        this.problemDesc = problemDesc;
    }

    public String getZzdwtfl() {
        return zzdwtfl;
    }

    public String getResolveDate() {
        return resolveDate;
    }

    public String getFindDate() {
        return findDate;
    }

    public String getIsResolve() {
        return isResolve;
    }

    public void setResolveDate(String resolveDate) {
        this.resolveDate = resolveDate;
    }

    public String getProblemDesc() {
        return problemDesc;
    }

    /**
     * No check is made; whatever string is given is stored as it stands.
     */
    public void setIsResolve(String isResolve) {
        this.isResolve = isResolve;
    }

    public void setFindDate(String findDate) {
        this.findDate = findDate;
    }

    public String getZzdwtxl() {
        return zzdwtxl;
    }

    public void setZdqjzTxt(String zdqjzTxt) {
        this.zdqjzTxt = zdqjzTxt;
    }

    public String getZdqjzTxt() {
        return zdqjzTxt;
    }

    public void setZzdwtxl(String zzdwtxl) {
        this.zzdwtxl = zzdwtxl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setZsn(long zsn) {
        this.zsn = zsn;
    }

    public void setZzdwtfl(String zzdwtfl) {
        this.zzdwtfl = zzdwtfl;
    }

    public void setChanged_on(String changed_on) {
        this.changed_on = changed_on;
    }

    public void setChanged_ts(String changed_ts) {
        this.changed_ts = changed_ts;
    }

}
