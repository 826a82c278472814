/*
 * Persists one record of string fields tied to a projectCode as an ORMLite row with a
 * database-generated id. Every data field carries Gson's @Expose, so the object can be written to
 * or read from JSON when Gson is built to honour only exposed fields. In that mode id has no
 * @Expose and is left out. Getters and setters pass values through unchanged, with no parsing or
 * validation.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_IP_SGDW")
public class Sgdw implements Serializable {

    /**
     * ORMLite fills this in when the row is created, and it reads 0 before that. setId lets a
     * caller point an object at an existing row before an update.
     */
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * No index or uniqueness constraint is declared, so several rows can share one project code.
     */
    @DatabaseField
    @Expose
    private String projectCode;

    @DatabaseField
    @Expose
    private String zweekly_li;
    @DatabaseField
    @Expose
    private String zis_normal;
    @DatabaseField
    @Expose
    private String zcons_pers;
    @DatabaseField
    @Expose
    private String zreq_pers;
    @DatabaseField
    @Expose
    private String zcons_unit;
    @DatabaseField
    @Expose
    private String zcons_area;
    @DatabaseField
    @Expose
    private String zweekly_no;
    @DatabaseField
    @Expose
    private String zweekly_cat;
    /**
     * Extra columns that are stored and returned exactly as given.
     */
    @DatabaseField
    @Expose
    private String ext1;
    @DatabaseField
    @Expose
    private String ext2;
    @DatabaseField
    @Expose
    private String ext3;
    /**
     * The change fields are kept as strings, and nothing here parses them, so their format is
     * whatever the source supplies.
     */
    @DatabaseField
    @Expose
    private String changed_by;
    @DatabaseField
    @Expose
    private String changed_ts;
    @DatabaseField
    @Expose
    private String changed_on;
    /**
     * None of the string fields has a default, so each one reads null until it is set or loaded.
     */
    @DatabaseField
    @Expose
    private String adminCntr;

    public String getProjectCode() {
        return projectCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getZweekly_li() {
        return zweekly_li;
    }

    public void setZweekly_li(String zweekly_li) {
        this.zweekly_li = zweekly_li;
    }

    public String getZweekly_no() {
        return zweekly_no;
    }

    public void setZweekly_no(String zweekly_no) {
        this.zweekly_no = zweekly_no;
    }

    public String getZweekly_cat() {
        return zweekly_cat;
    }

    public void setZweekly_cat(String zweekly_cat) {
        this.zweekly_cat = zweekly_cat;
    }

    public String getZcons_unit() {
        return zcons_unit;
    }

    public void setZcons_unit(String zcons_unit) {
        this.zcons_unit = zcons_unit;
    }

    public String getZcons_area() {
        return zcons_area;
    }

    public void setZcons_area(String zcons_area) {
        this.zcons_area = zcons_area;
    }

    public String getZcons_pers() {
        return zcons_pers;
    }

    public void setZcons_pers(String zcons_pers) {
        this.zcons_pers = zcons_pers;
    }

    public String getZreq_pers() {
        return zreq_pers;
    }

    public void setZreq_pers(String zreq_pers) {
        this.zreq_pers = zreq_pers;
    }

    public String getZis_normal() {
        return zis_normal;
    }

    public void setZis_normal(String zis_normal) {
        this.zis_normal = zis_normal;
    }

    public String getChanged_by() {
        return changed_by;
    }

    public void setChanged_by(String changed_by) {
        this.changed_by = changed_by;
    }

    public String getChanged_on() {
        return changed_on;
    }

    public void setChanged_on(String changed_on) {
        this.changed_on = changed_on;
    }

    public String getChanged_ts() {
        return changed_ts;
    }

    public void setChanged_ts(String changed_ts) {
        this.changed_ts = changed_ts;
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

    public String getAdminCntr() {
        return adminCntr;
    }

    public void setAdminCntr(String adminCntr) {
        this.adminCntr = adminCntr;
    }
}
