/*
 * Maps one row of the hd_rc_BASEQRY_BW table, stored through ORMLite and filled from JSON by Gson;
 * each SerializedName is the same as its field's own name. zbwid is the primary key and comes from
 * the data rather than being generated, and most id fields are paired with a _t field. Because the
 * class is Serializable, instances can be passed whole through Java serialization.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_BASEQRY_BW")
public class CIBaseQryBwInfo implements Serializable {

    /**
     * id = true makes this string the table key, so it must be set before the row is stored, and
     * two records with the same zbwid refer to the same row.
     */
    @DatabaseField(id = true)
    @SerializedName("zbwid")
    private String zbwid;

    @DatabaseField
    @SerializedName("zbwid_t")
    private String zbwid_t;

    @DatabaseField
    @SerializedName("zdelflg")
    private String zdelflg;

    @DatabaseField
    @SerializedName("zfxid")
    private String zfxid;

    @DatabaseField
    @SerializedName("zfxid_t")
    private String zfxid_t;

    @DatabaseField
    @SerializedName("zjypbid")
    private String zjypbid;
    @DatabaseField
    @SerializedName("zjypbid_t")
    private String zjypbid_t;

    /**
     * This field has no SerializedName, so Gson matches it by field name, and a missing value
     * leaves the primitive at 0.
     */
    @DatabaseField
    private int znum;

    @DatabaseField
    @SerializedName("zzfbid")
    private String zzfbid;

    @DatabaseField
    @SerializedName("zzfbid_t")
    private String zzfbid_t;

    public String getZbwid() {
        return zbwid;
    }

    public void setZbwid(String zbwid) {
        this.zbwid = zbwid;
    }

    public String getZbwid_t() {
        return zbwid_t;
    }

    public void setZbwid_t(String zbwid_t) {
        this.zbwid_t = zbwid_t;
    }

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    public String getZfxid() {
        return zfxid;
    }

    public void setZfxid(String zfxid) {
        this.zfxid = zfxid;
    }

    public String getZfxid_t() {
        return zfxid_t;
    }

    public void setZfxid_t(String zfxid_t) {
        this.zfxid_t = zfxid_t;
    }

    public String getZjypbid() {
        return zjypbid;
    }

    public void setZjypbid(String zjypbid) {
        this.zjypbid = zjypbid;
    }

    public String getZjypbid_t() {
        return zjypbid_t;
    }

    public void setZjypbid_t(String zjypbid_t) {
        this.zjypbid_t = zjypbid_t;
    }

    public int getZnum() {
        return znum;
    }

    public void setZnum(int znum) {
        this.znum = znum;
    }

    public String getZzfbid() {
        return zzfbid;
    }

    public void setZzfbid(String zzfbid) {
        this.zzfbid = zzfbid;
    }

    public String getZzfbid_t() {
        return zzfbid_t;
    }

    public void setZzfbid_t(String zzfbid_t) {
        this.zzfbid_t = zzfbid_t;
    }
}
