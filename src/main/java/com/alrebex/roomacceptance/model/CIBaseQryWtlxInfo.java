/*
 * Describes one problem type in the hd_rc_BASEQRY_WTLX table, read from JSON through the
 * SerializedName keys and stored by ORMLite. Each row carries zzfbid, zfxid and zjcxid, the same
 * keys used by CIBaseQryZfbgcInfo, CIBaseQryFxgcInfo and CIBaseQryJcxInfo, which tie it to rows of
 * those tables, plus a broad category in zmajor. It defines no equals or hashCode, so two objects
 * with the same zwtlxid are still distinct in collections.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_BASEQRY_WTLX")
public class CIBaseQryWtlxInfo implements Serializable {


    /**
     * Local key from ORMLite's auto-increment; the problem type id read from JSON is zwtlxid, not
     * this.
     */
    @DatabaseField(generatedId = true)
    private long Id;

    /**
     * 删除标识
     */
    @DatabaseField
    @SerializedName("zdelflg")
    private String zdelflg;

    /**
     * 编号
     */
    @DatabaseField
    private int znum;

    /**
     * 工序类型值
     */
    @DatabaseField
    @SerializedName("zfxid")
    private String zfxid;

    /**
     * 工序类型描述
     */
    @DatabaseField
    @SerializedName("zfxid_t")
    private String zfxid_t;

    /**
     * 检验项id
     */
    @DatabaseField
    @SerializedName("zjcxid")
    private String zjcxid;

    /**
     * 检验项描述
     */
    @DatabaseField
    @SerializedName("zjcxid_t")
    private String zjcxid_t;

    /**
     * 检验批描述
     */
    @DatabaseField
    @SerializedName("zjypbid_t")
    private String zjypbid_t;

    /**
     * 大分类
     */
    @DatabaseField
    @SerializedName("zmajor")
    private String zmajor;

    /**
     * 大分类描述
     */
    @DatabaseField
    @SerializedName("zmajor_t")
    private String zmajor_t;

    /**
     * 问题类型id
     */
    @DatabaseField
    @SerializedName("zwtlxid")
    private String zwtlxid;

    /**
     * 问题类型描述
     */
    @DatabaseField
    @SerializedName("zwtlxid_t")
    private String zwtlxid_t;


    /**
     * 专业id
     */
    @DatabaseField
    @SerializedName("zzfbid")
    private String zzfbid;

    /**
     * 专业描述
     */
    @DatabaseField
    @SerializedName("zzfbid_t")
    private String zzfbid_t;


    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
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

    public String getZjcxid() {
        return zjcxid;
    }

    public void setZjcxid(String zjcxid) {
        this.zjcxid = zjcxid;
    }

    public String getZjcxid_t() {
        return zjcxid_t;
    }

    public void setZjcxid_t(String zjcxid_t) {
        this.zjcxid_t = zjcxid_t;
    }

    public String getZjypbid_t() {
        return zjypbid_t;
    }

    public void setZjypbid_t(String zjypbid_t) {
        this.zjypbid_t = zjypbid_t;
    }

    /**
     * Broad category key, with zmajor_t holding its description; no other class here has this
     * column.
     */
    public String getZmajor() {
        return zmajor;
    }

    public void setZmajor(String zmajor) {
        this.zmajor = zmajor;
    }

    public String getZmajor_t() {
        return zmajor_t;
    }

    public void setZmajor_t(String zmajor_t) {
        this.zmajor_t = zmajor_t;
    }

    /**
     * znum has no SerializedName, so Gson fills it only from a JSON key named znum; otherwise it
     * stays 0.
     */
    public int getZnum() {
        return znum;
    }

    public void setZnum(int znum) {
        this.znum = znum;
    }

    /**
     * Problem type id; each *_t field next to an id holds that id's description, for example
     * zwtlxid_t for zwtlxid.
     */
    public String getZwtlxid() {
        return zwtlxid;
    }

    public void setZwtlxid(String zwtlxid) {
        this.zwtlxid = zwtlxid;
    }

    public String getZwtlxid_t() {
        return zwtlxid_t;
    }

    public void setZwtlxid_t(String zwtlxid_t) {
        this.zwtlxid_t = zwtlxid_t;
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
