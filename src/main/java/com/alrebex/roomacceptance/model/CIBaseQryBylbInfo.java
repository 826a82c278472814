/*
 * Maps one row of hd_rc_BASEQRY_BYLB that ORMLite stores and Gson fills, and presents it as a tree
 * node. The tree annotations mark zfxid as the parent id, zjypbid as the node id, zjypbid_t as the
 * label and isChecked as the check state. getTreeId, equals and hashCode all depend on zjypbid,
 * while compareTo orders by zfxid, so sorting a list groups items that share a parent. The check
 * state exists only in memory.
 */
package com.alrebex.roomacceptance.model;

import android.support.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeChecked;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_BASEQRY_BYLB")
public class CIBaseQryBylbInfo implements TreeItem, Serializable, Comparable<CIBaseQryBylbInfo> {

    /**
     * The database generates this on insert; as a primitive it reads 0 until then, and it has
     * nothing to do with the tree id.
     */
    @DatabaseField(generatedId = true)
    private long Id;//默认主键

    /**
     * This field has no SerializedName, so Gson matches it by field name.
     */
    @DatabaseField
    private String cat_id;

    @DatabaseField
    @SerializedName("zdb")
    private String zdb;

    @DatabaseField
    @SerializedName("zdelflg")
    private String zdelflg;

    @DatabaseField
    @TreeNodePid
    @SerializedName("zfxid")
    private String zfxid;

    @DatabaseField
    @SerializedName("zfxid_t")
    private String zfxid_t;

    @DatabaseField
    @TreeNodeId
    @SerializedName("zjypbid")
    private String zjypbid;

    @DatabaseField
    @TreeNodeLabel
    @SerializedName("zjypbid_t")
    private String zjypbid_t;

    @DatabaseField
    @SerializedName("zjyppz")
    private String zjyppz;
    @DatabaseField
    @SerializedName("zjyppz_t")
    private String zjyppz_t;
    /**
     * With no SerializedName, Gson matches this by field name, and it stays 0 when the JSON has no
     * value.
     */
    @DatabaseField
    private int znum;
    @DatabaseField
    @SerializedName("zwm")
    private String zwm;
    @DatabaseField
    @SerializedName("zzfbid")
    private String zzfbid;
    @DatabaseField
    @SerializedName("zzfbid_t")
    private String zzfbid_t;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getZdb() {
        return zdb;
    }

    public void setZdb(String zdb) {
        this.zdb = zdb;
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

    public String getZjyppz() {
        return zjyppz;
    }

    public void setZjyppz(String zjyppz) {
        this.zjyppz = zjyppz;
    }

    public String getZjyppz_t() {
        return zjyppz_t;
    }

    public void setZjyppz_t(String zjyppz_t) {
        this.zjyppz_t = zjyppz_t;
    }

    public int getZnum() {
        return znum;
    }

    public void setZnum(int znum) {
        this.znum = znum;
    }

    public String getZwm() {
        return zwm;
    }

    public void setZwm(String zwm) {
        this.zwm = zwm;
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

    /**
     * Returns the same field that is marked TreeNodeId, so tree lookups and equals agree on a
     * node's identity.
     */
    @Override
    public String getTreeId() {
        return zjypbid;
    }

    /**
     * Uses plain String order of the parent id zfxid; for example, parents "A1" and "B2" sort with
     * A1 first. Items under the same parent compare as 0 whatever their own ids are.
     */
    @Override
    public int compareTo(@NonNull CIBaseQryBylbInfo ciBaseQryBylbInfo) {
        return getZfxid().compareTo(ciBaseQryBylbInfo.getZfxid());
    }


    /**
     * This is not a DatabaseField, so the check state is not saved, and a row read from the table
     * starts unchecked.
     */
    @TreeNodeChecked
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Equality uses the node id zjypbid alone, so two items under the same parent differ when their
     * zjypbid differs. An argument of any other type, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof CIBaseQryBylbInfo))
            return false;
        CIBaseQryBylbInfo other = (CIBaseQryBylbInfo) obj;
        return this.getZjypbid().equals(other.getZjypbid());
    }

    /**
     * Like equals, this uses zjypbid alone and gives 0 when it is null, so items can serve as
     * HashMap or HashSet keys by node id.
     */
    @Override
    public int hashCode() {
        return zjypbid == null ? 0 : zjypbid.hashCode();
    }
}
