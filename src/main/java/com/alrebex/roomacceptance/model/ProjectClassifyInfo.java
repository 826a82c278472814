/*
 * Maps one project-classification record between JSON and a local ORMLite table. Gson reads the
 * keys named in @SerializedName, such as Projectclassifycode, into camel-case fields. ORMLite
 * stores each annotated field as a column named after the field. projectClassifyCode is the
 * table's primary key, so records sharing a code map to the same row.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__ZL__PROJECTCLASSIFY_INFO")
public class ProjectClassifyInfo implements Serializable {

    private long id;
    @SerializedName("synctime")
    @DatabaseField
    private String synctime;

    @SerializedName("tag")
    @DatabaseField
    private String tag;

    @SerializedName("status")
    @DatabaseField
    private String status;

    /**
     * Primary key: with id = true, ORMLite finds, updates and deletes rows by this code, so each
     * record needs a distinct, non-null value.
     */
    @SerializedName("Projectclassifycode")
    @DatabaseField(id = true)
    private String projectClassifyCode;

    @SerializedName("Projectclassifydesc")
    @DatabaseField
    private String projectClassifyDesc;

    @SerializedName("Subjectclassifycode")
    @DatabaseField
    private String subjectClassifyCode;

    /**
     * A primitive int, so a record whose JSON lacks this key keeps 0.
     */
    @SerializedName("Projectclassifyid")
    @DatabaseField
    private int projectClassifyId;

    @DatabaseField
    private String ext1;

    @SerializedName("ext2")
    @DatabaseField
    private String ext2;

    @SerializedName("ext3")
    @DatabaseField
    private String ext3;

    @DatabaseField
    private String bodyclassifyconfig;

    public String getBodyclassifyconfig() {
        return bodyclassifyconfig;
    }

    public void setBodyclassifyconfig(String bodyclassifyconfig) {
        this.bodyclassifyconfig = bodyclassifyconfig;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getProjectClassifyId() {
        return projectClassifyId;
    }

    public void setProjectClassifyId(int projectClassifyId) {
        this.projectClassifyId = projectClassifyId;
    }

    public String getProjectClassifyCode() {
        return projectClassifyCode;
    }

    public void setProjectClassifyCode(String projectClassifyCode) {
        this.projectClassifyCode = projectClassifyCode;
    }

    public String getProjectClassifyDesc() {
        return projectClassifyDesc;
    }

    public void setProjectClassifyDesc(String projectClassifyDesc) {
        this.projectClassifyDesc = projectClassifyDesc;
    }

    public String getSubjectClassifyCode() {
        return subjectClassifyCode;
    }

    public void setSubjectClassifyCode(String subjectClassifyCode) {
        this.subjectClassifyCode = subjectClassifyCode;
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
}
