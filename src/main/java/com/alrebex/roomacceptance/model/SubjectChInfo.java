/*
 * Maps a subject classification entry to an OrmLite table keyed by a caller-supplied string id,
 * and lets Gson fill it from JSON. The three classify fields arrive under capitalised keys; every
 * other column uses its field name as the JSON key. The class has no logic beyond accessors.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_SUB_JECT_CLASSIFY_INFO")
public class SubjectChInfo implements Serializable {
    /**
     * Both flags are strings, so comparisons against them need equals rather than ==.
     */
    public static final String INFO_DISPLAY = "1";  // 在【我的消息】界面显示消息
    public static final String INFO_HIDE = "0";  // 在【我的消息】界面隐藏消息

    /**
     * Marked id = true rather than generated, so the caller must set it before insert; OrmLite
     * treats two objects with the same id as one row.
     */
    @DatabaseField(id = true)
    private String id;//化学科目

    /**
     * Gson key matching is case-sensitive: only Subjectclassifyid fills this field, so a payload
     * key such as subjectClassifyId leaves it null.
     */
    @DatabaseField
    @SerializedName("Subjectclassifyid")
    private String subjectClassifyId;

    @DatabaseField
    @SerializedName("Subjectclassifycode")
    private String subjectClassifyCode;//化学科目

    @DatabaseField
    @SerializedName("Subjectclassifydesc")
    private String subjectClassifyDesc;//化学科目

    @DatabaseField
    @SerializedName("tag")
    private String tag;

    @DatabaseField
    @SerializedName("status")
    private String status;

    @DatabaseField
    @SerializedName("zfl")
    private String zfl;

    @DatabaseField
    @SerializedName("synctime")
    private String synctime;


    @DatabaseField
    private String ext1;
    @DatabaseField
    private String ext2;
    @DatabaseField
    private String ext3;

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubjectClassifyId() {
        return subjectClassifyId;
    }

    public void setSubjectClassifyId(String subjectClassifyId) {
        this.subjectClassifyId = subjectClassifyId;
    }

    public String getSubjectClassifyCode() {
        return subjectClassifyCode;
    }

    public void setSubjectClassifyCode(String subjectClassifyCode) {
        this.subjectClassifyCode = subjectClassifyCode;
    }

    public String getSubjectClassifyDesc() {
        return subjectClassifyDesc;
    }

    public void setSubjectClassifyDesc(String subjectClassifyDesc) {
        this.subjectClassifyDesc = subjectClassifyDesc;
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
