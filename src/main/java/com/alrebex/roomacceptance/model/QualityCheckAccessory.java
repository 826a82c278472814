/*
 * An attachment record stored as one ORMLite row. It holds problem codes, user, project, building,
 * unit and check-project codes, and three file references: localPath, url and ext_obj_key. No
 * columnName is given, so each column takes its field's name, and renaming a field changes the
 * table's schema. The class holds field accessors only, with no logic of its own.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__ZL_QUALITY_CHECK_ACCESSORY")
public class QualityCheckAccessory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by ORMLite on insert and never set by this class; the string id is a separate
     * column.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * Has neither a getter nor a setter, so in this class only ORMLite's reflection reads or
     * writes this column.
     */
    @DatabaseField
    private String tag;

    @DatabaseField
    private String ext_obj_key;

    /**
     * A plain stored string; nothing here checks that the file exists.
     */
    @DatabaseField
    private String localPath;

    @DatabaseField
    private String ext2;

    @DatabaseField
    private String problemcode;

    @DatabaseField
    private String type;

    @DatabaseField
    private String accessoryDesc;

    @DatabaseField
    private String url;

    /**
     * delcode, sap_problemcode, userid, bancode, status, accessoryCode, poNumber and ext1 have
     * setters but no getters here.
     */
    @DatabaseField
    private String delcode;

    @DatabaseField
    private String accessoryName;

    @DatabaseField
    private String sap_problemcode;

    @DatabaseField
    private String userid;

    @DatabaseField
    private String projectcode;

    @DatabaseField
    private String bancode;

    @DatabaseField
    private String unitcode;

    @DatabaseField
    private String checkprojectcode;

    /**
     * Set through setId and returned by getId; this is unrelated to the generated _id.
     */
    @DatabaseField
    private String id;

    @DatabaseField
    private String status;

    @DatabaseField
    private String accessoryCode;

    @DatabaseField
    private String poNumber;

    @DatabaseField
    private String ext1;

    public String getExt_obj_key() {
        return ext_obj_key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getProblemcode() {
        return problemcode;
    }

    public String getType() {
        return type;
    }

    public String getAccessoryDesc() {
        return accessoryDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setDelcode(String delcode) {
        this.delcode = delcode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public void setAccessoryDesc(String accessoryDesc) {
        this.accessoryDesc = accessoryDesc;
    }

    public void setProblemcode(String problemcode) {
        this.problemcode = problemcode;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setProjectcode(String projectcode) {
        this.projectcode = projectcode;
    }

    public void setExt_obj_key(String ext_obj_key) {
        this.ext_obj_key = ext_obj_key;
    }

    public void setBancode(String bancode) {
        this.bancode = bancode;
    }

    public String getProjectcode() {
        return projectcode;
    }

    public String getUnitcode() {
        return unitcode;
    }

    public String getCheckprojectcode() {
        return checkprojectcode;
    }

    public void setCheckprojectcode(String checkprojectcode) {
        this.checkprojectcode = checkprojectcode;
    }

    public void setUnitcode(String unitcode) {
        this.unitcode = unitcode;
    }

    public String getAccessoryName() {
        return accessoryName;
    }

    public String getExt2() {
        return ext2;
    }

    public String getId() {
        return id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAccessoryCode(String accessoryCode) {
        this.accessoryCode = accessoryCode;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setId(String id) {
        this.id = id;
    }

}
