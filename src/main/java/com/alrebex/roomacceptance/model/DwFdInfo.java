/*
 * Maps a pair of string ids, dwid and zzlid, to one row of table hd_rc_DWFD_INFO through ORMLite,
 * with the same names used as Gson keys. The row key qmdwfp_id is generated by the database, so it
 * reads 0 on an object not yet inserted.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

/**
 * 多文反查中间表
 */
@DatabaseTable(tableName ="hd_rc_DWFD_INFO")
public class DwFdInfo {

    //id，数据库主键
    @DatabaseField(generatedId = true)
    private long qmdwfp_id;

    @DatabaseField
    @SerializedName("dwid")
    private String dwid;
    @DatabaseField
    @SerializedName("zzlid")
    private String zzlid;

    public String getZzlid() {
        return zzlid;
    }

    public void setZzlid(String zzlid) {
        this.zzlid = zzlid;
    }

    public String getDwid() {
        return dwid;
    }

    public void setDwid(String dwid) {
        this.dwid = dwid;
    }

    public long getQmdwfp_id() {
        return qmdwfp_id;
    }

    public void setQmdwfp_id(long qmdwfp_id) {
        this.qmdwfp_id = qmdwfp_id;
    }
}
