/*
 * Maps a subject classification for checklists to the hd_rc_QM_SUBJECTCLASSIFYINFO table through
 * ORMLite. Each row has a local id that the database generates and a separate platform id,
 * Subjectclassifyid, plus code, description, tag, status, sync time, extension strings and zfl.
 * Sorting orders rows by the platform id alone.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 检查单专业分类表
 */
@DatabaseTable(tableName = "hd_rc_QM_SUBJECTCLASSIFYINFO")
public class QmSubjectclassifyInfo implements Serializable,Comparable<QmSubjectclassifyInfo> {
    private static final long serialVersionUID = 2176609252579926599L;

    /**
     * generatedId lets the database assign this key on insert, so the value is 0 on a new object
     * until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int qmsubjectclassifyinfo_id;//手机标题分类id
    /**
     * The platform's own id, separate from the local key; compareTo uses only this value.
     */
    @DatabaseField
    private int Subjectclassifyid;//平台标题分类ID
    /**
     * The fields Subjectclassifyid, Subjectclassifycode and Subjectclassifydesc start with a
     * capital letter, so their setters assign them without this.
     */
    @DatabaseField
    private String Subjectclassifycode;//主题标题分类编号
    @DatabaseField
    private String Subjectclassifydesc;//主题标题分类描述
    @DatabaseField
    private String tag;
    @DatabaseField
    private String status;
    @DatabaseField
    private String synctime;
    @DatabaseField
    private String ext1;
    @DatabaseField
    private String ext2;
    @DatabaseField
    private String ext3;
    @DatabaseField
    private String zfl;

    public int getQmsubjectclassifyinfo_id() {
        return qmsubjectclassifyinfo_id;
    }

    public void setQmsubjectclassifyinfo_id(int qmsubjectclassifyinfo_id) {
        this.qmsubjectclassifyinfo_id = qmsubjectclassifyinfo_id;
    }

    public String getZfl() {
        return zfl;
    }

    public void setZfl(String zfl) {
        this.zfl = zfl;
    }

    public int getSubjectclassifyid() {
        return Subjectclassifyid;
    }

    public void setSubjectclassifyid(int subjectclassifyid) {
        Subjectclassifyid = subjectclassifyid;
    }

    public String getSubjectclassifycode() {
        return Subjectclassifycode;
    }

    public void setSubjectclassifycode(String subjectclassifycode) {
        Subjectclassifycode = subjectclassifycode;
    }

    public String getSubjectclassifydesc() {
        return Subjectclassifydesc;
    }

    public void setSubjectclassifydesc(String subjectclassifydesc) {
        Subjectclassifydesc = subjectclassifydesc;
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

    @Override
    public int compareTo(QmSubjectclassifyInfo another) {
        if (this.Subjectclassifyid>another.getSubjectclassifyid()){
            return 1;
        }else if (this.Subjectclassifyid<another.getSubjectclassifyid()){
            return -1;
        }else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // Prints every field, with the local id and zfl ahead of the platform fields.
        return "QmSubjectclassifyInfo [qmsubjectclassifyinfo_id=" + qmsubjectclassifyinfo_id + ", zfl=" + zfl
                + ", Subjectclassifyid=" + Subjectclassifyid + ", Subjectclassifycode=" + Subjectclassifycode
                + ", Subjectclassifydesc=" + Subjectclassifydesc + ", tag=" + tag + ", status=" + status
                + ", synctime=" + synctime + ", ext1=" + ext1  + ", ext2=" + ext2 + "" + ", ext3=" + ext3 + "]";
    }
}
