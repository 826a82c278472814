/*
 * ORMLite row for one picture record: file references (localPath, url, ext_obj_key), an upload
 * flag, and codes tying it to a project, a problem and an accessory. It keeps several identifiers
 * side by side: the generated _id row key, the text id, javaId, zplattachid, and the code,
 * delcode, problemcode and sap_problemcode columns, none derived from another. Access is uneven:
 * code, javaId, status and ext2 can only be written here, zplattachid and ext3 can only be read,
 * and the rest have both a getter and a setter.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_PROJECT_IMPORTANT_RECHECK_PIC_INFO")
public class ProjectImportantRecheckPicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String code;

    /**
     * The device file and the url are separate columns; nothing here keeps them in step, so a row
     * can hold either, both or neither.
     */
    @DatabaseField
    private String localPath;

    @DatabaseField
    private String ext_obj_key;

    /**
     * Upload state held as text rather than a boolean; this class defines no values for it, so
     * readers and writers must agree on the strings.
     */
    @DatabaseField
    private String isupload;

    /**
     * Write-only: setJavaId stores it, but no member here reads it back.
     */
    @DatabaseField
    private String javaId;

    @DatabaseField
    private String url;

    @DatabaseField
    private String delcode;

    @DatabaseField
    private String accessoryDesc;

    @DatabaseField
    private String problemcode;

    @DatabaseField
    private String type;

    @DatabaseField
    private String projectCode;

    @DatabaseField
    private String accessoryCode;

    /**
     * Separate from problemcode; the two are set independently, and nothing here copies one into
     * the other.
     */
    @DatabaseField
    private String sap_problemcode;

    @DatabaseField
    private String userid;

    @DatabaseField
    private String status;

    @DatabaseField
    private String poNumber;

    @DatabaseField
    private String accessoryName;

    @DatabaseField
    private String projectDesc;

    @DatabaseField
    private String ext2;

    /**
     * Plain text column, not the row key: setId does not change which row ORMLite's id-based
     * update or delete touches, since those use the generated _id.
     */
    @DatabaseField
    private String id;

    /**
     * Has no setter, so it stays null on a new instance; only a value already stored in the row
     * can fill it.
     */
    @DatabaseField
    private String zplattachid;

    @DatabaseField
    private String ext1;

    @DatabaseField
    private String ext3;

    public String getLocalPath() {
        return localPath;
    }

    public String getExt_obj_key() {
        return ext_obj_key;
    }

    public String getIsupload() {
        return isupload;
    }

    public void setJavaId(String javaId) {
        this.javaId = javaId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDelcode() {
        return delcode;
    }

    public String getUrl() {
        return url;
    }

    public String getAccessoryDesc() {
        return accessoryDesc;
    }

    public void setDelcode(String delcode) {
        this.delcode = delcode;
    }

    public String getProblemcode() {
        return problemcode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setAccessoryCode(String accessoryCode) {
        this.accessoryCode = accessoryCode;
    }

    public void setProblemcode(String problemcode) {
        this.problemcode = problemcode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setSap_problemcode(String sap_problemcode) {
        this.sap_problemcode = sap_problemcode;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public void setIsupload(String isupload) {
        this.isupload = isupload;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setAccessoryName(String accessoryName) {
        this.accessoryName = accessoryName;
    }

    public void setAccessoryDesc(String accessoryDesc) {
        this.accessoryDesc = accessoryDesc;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setExt_obj_key(String ext_obj_key) {
        this.ext_obj_key = ext_obj_key;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getId() {
        return id;
    }

    public String getAccessoryCode() {
        return accessoryCode;
    }

    public String getSap_problemcode() {
        return sap_problemcode;
    }

    public String getAccessoryName() {
        return accessoryName;
    }

    public String getUserid() {
        return userid;
    }

    public String getZplattachid() {
        return zplattachid;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt3() {
        return ext3;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public String getType() {
        return type;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public void setId(String id) {
        this.id = id;
    }

}
