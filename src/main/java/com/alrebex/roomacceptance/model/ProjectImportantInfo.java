/*
 * Represents one important-problem record for a project, shaped for both JSON and a local ORMLite
 * table. Each persisted field carries @SerializedName set to its own name, which pins the JSON key
 * even if the Java field is renamed. ORMLite stores each @DatabaseField as a column. The id is
 * generated by the database, and isSelected is not a column. All dates, times and whether_ values
 * are plain strings that this class passes through unchanged.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__ZL_PROJECT_IMPORTANT_INFO")
public class ProjectImportantInfo implements Serializable {
    /**
     * With generatedId, the database assigns the key on insert, and ORMLite writes it back into
     * this field.
     */
    @DatabaseField(generatedId = true)
    private long id;
    private boolean isSelected;
    @SerializedName("problemcode")
    @DatabaseField
    private String problemcode;

    /**
     * A separate column from problemcode; nothing in this class links or checks one against the
     * other.
     */
    @SerializedName("sap_problemcode")
    @DatabaseField
    private String sap_problemcode;

    /**
     * Code and its description are kept side by side in two columns; nothing here checks that they
     * match.
     */
    @SerializedName("construction_unitcode")
    @DatabaseField
    private String construction_unitcode;
    @SerializedName("construction_unitdesc")
    @DatabaseField
    private String construction_unitdesc;


    @SerializedName("projectcode")
    @DatabaseField
    private String projectcode;
    @SerializedName("projectproblem")
    @DatabaseField
    private String projectproblem;
    /**
     * Planned time stored as the received text; this class does no date parsing or validation.
     */
    @SerializedName("rectify_plantime")
    @DatabaseField
    private String rectify_plantime;
    @SerializedName("rectify_measures")
    @DatabaseField
    private String rectify_measures;
    @SerializedName("check_condition")
    @DatabaseField
    private String check_condition;
    /**
     * Column and JSON key both stay status even though its accessors below are named getTatus and
     * setTatus.
     */
    @SerializedName("status")
    @DatabaseField
    private String status;

    @SerializedName("ext1")
    @DatabaseField
    private String ext1;

    @SerializedName("ext2")
    @DatabaseField
    private String ext2;

    @SerializedName("ext3")
    @DatabaseField
    private String ext3;

    @SerializedName("ext4")
    @DatabaseField
    private String ext4;
    @SerializedName("ext5")
    @DatabaseField
    private String ext5;

    @SerializedName("ext6")
    @DatabaseField
    private String ext6;

    @SerializedName("synctime")
    @DatabaseField
    private String synctime;
    /**
     * Each date and time is a separate string column, as with updatedate and updatetime below; no
     * combined timestamp is kept.
     */
    @SerializedName("createdate")
    @DatabaseField
    private String createdate;
    @SerializedName("createtime")
    @DatabaseField
    private String createtime;
    @SerializedName("updatedate")
    @DatabaseField
    private String updatedate;
    @SerializedName("updatetime")
    @DatabaseField
    private String updatetime;
    @SerializedName("checkdate")
    @DatabaseField
    private String checkdate;

    /**
     * Creator and editor are held as plain strings; nothing here relates them to the user fields
     * of other classes.
     */
    @SerializedName("createuser")
    @DatabaseField
    private String createuser;

    /**
     * Stored as a string, not a boolean; this class gives it no fixed set of values, and
     * whether_submit is the same.
     */
    @SerializedName("whether_finish")
    @DatabaseField
    private String whether_finish;



    @SerializedName("edituser")
    @DatabaseField
    private String edituser;

    @SerializedName("whether_submit")
    @DatabaseField
    private String whether_submit;


    /**
     * Uses the JavaBean boolean pattern, isSelected with setSelected; the flag lives only in
     * memory.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Stays 0 until the row is inserted or loaded, since the database generates it.
     */
    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getProblemcode() {
        return problemcode;
    }

    public void setProblemcode(String problemcode){
        this.problemcode = problemcode;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public String getProjectproblem() {
        return projectproblem;
    }

    public void setProjectproblem(String projectproblem) {
        this.projectproblem = projectproblem;
    }

    public String getRectify_plantime() {
        return rectify_plantime;
    }

    public void setRectify_plantime(String rectify_plantime) {
        this.rectify_plantime = rectify_plantime;
    }

    public String getRectify_measures() {
        return rectify_measures;
    }

    public void setRectify_measures(String rectify_measures) {
        this.rectify_measures = rectify_measures;
    }

    public String getCheck_condition() {
        return check_condition;
    }

    public void setCheck_condition(String check_condition) {
        this.check_condition = check_condition;
    }

    /**
     * Reads status. ORMLite and Gson bind by field, not by accessor name, so the getTatus name
     * does not change the column or JSON key.
     */
    public String getTatus() {
        return status;
    }

    /**
     * Writes the same status field that ORMLite persists and Gson reads or writes as "status".
     */
    public void setTatus(String status) {
        this.status = status;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public String getCheckdate() {
        return checkdate;
    }

    public void setCheckdate(String checkdate) {
        this.checkdate = checkdate;
    }

    public String getWhether_finish() {
        return whether_finish;
    }

    public void setWhether_finish(String whether_finish) {
        this.whether_finish = whether_finish;
    }

    public String getEdituser() {
        return edituser;
    }

    public void setEdituser(String edituser) {
        this.edituser = edituser;
    }

    public String getCreateuser() {
        return createuser;
    }

    public void setCreateuser(String createuser) {
        this.createuser = createuser;
    }

    public String getWhether_submit() {
        return whether_submit;
    }

    public void setWhether_submit(String whether_submit) {
        this.whether_submit = whether_submit;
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

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }


}
