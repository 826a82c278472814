/*
 * Describes one specialty row of hd_rc_BASEQRY_ZFBGC, read from JSON through the SerializedName
 * keys and stored by ORMLite, with zzfbid as the primary key instead of a generated id. In the
 * tree view zzfbid is the node id, zzfbid_t the label and cat_id the parent id, and
 * CIBaseQryFxgcInfo rows name this id in their own zzfbid parent field. Two lists that are not
 * stored in the table hold related sub-project and CIBaseQryBylbInfo rows once other code fills
 * them. Sorting, equality and hashing use zzfbid alone, the same value as the primary key.
 */
package com.alrebex.roomacceptance.model;

import android.support.annotation.NonNull;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_BASEQRY_ZFBGC")
public class CIBaseQryZfbgcInfo implements TreeItem, Serializable, Comparable<CIBaseQryZfbgcInfo> {

    /**
     * Parent id in the tree; cat_txt below holds its display text.
     */
    @DatabaseField
    @TreeNodePid
    @SerializedName("cat_id")
    private String cat_id;

    @DatabaseField
    @SerializedName("cat_txt")
    private String cat_txt;

    /**
     * Kept as the raw string received, not parsed into a date or time. Third column, as on a
     * device (fields in name order): CIBaseQryBylbInfoMgr reads "select zfb.*" by position.
     */
    @DatabaseField
    @SerializedName("last_sync_time")
    private String last_sync_time;

    /**
     * 删除标识
     */
    @DatabaseField
    @SerializedName("zdelflg")
    private String zdelflg;

    /**
     * 专业分包描述
     */
    @DatabaseField
    @SerializedName("zfbid_t")
    private String zfbid_t;

    /**
     * 编号
     */
    @DatabaseField
    private int znum;

    /**
     * 专业分包id
     */
    @DatabaseField(id = true)
    @TreeNodeId
    @SerializedName("zzfbid")
    private String zzfbid;

    /**
     * 专业分包描述
     */
    @DatabaseField
    @TreeNodeLabel
    @SerializedName("zzfbid_t")
    private String zzfbid_t;

    /**
     * 关联bean专业总分包下面的所有分支工程
     */
    private List<CIBaseQryFxgcInfo> beansInfo;

    /**
     * CIBaseQryBylbInfo rows related to this one; like beansInfo it is not a column and stays null
     * after a query until set.
     */
    private List<CIBaseQryBylbInfo> beansInfo2;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_txt() {
        return cat_txt;
    }

    public void setCat_txt(String cat_txt) {
        this.cat_txt = cat_txt;
    }

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    public String getZfbid_t() {
        return zfbid_t;
    }

    public void setZfbid_t(String zfbid_t) {
        this.zfbid_t = zfbid_t;
    }

    public int getZnum() {
        return znum;
    }

    public void setZnum(int znum) {
        this.znum = znum;
    }

    /**
     * zzfbid is the table's id column, so inserting a second row with the same value collides with
     * the existing row instead of adding a new one.
     */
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

    public List<CIBaseQryFxgcInfo> getBeansInfo() {
        return beansInfo;
    }

    public void setBeansInfo(List<CIBaseQryFxgcInfo> beansInfo) {
        this.beansInfo = beansInfo;
    }

    public List<CIBaseQryBylbInfo> getBeansInfo2() {
        return beansInfo2;
    }

    public void setBeansInfo2(List<CIBaseQryBylbInfo> beansInfo2) {
        this.beansInfo2 = beansInfo2;
    }

    @Override
    public String getTreeId() {
        return this.zzfbid;
    }
    /**
     *重写比较方法
     * */
    @Override
    public int compareTo(@NonNull CIBaseQryZfbgcInfo another) {
        // Plain String order on zzfbid, so for example "B2" sorts after "B10" because '2' is
        // greater than '1'.
        return getZzfbid().compareTo(another.getZzfbid());
    }

    public String getLast_sync_time() {
        return last_sync_time;
    }


    public void setLast_sync_time(String last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    @Override
    public boolean equals(Object o) {
        if (this ==o) {
            return true;
        }

        if (!(o instanceof CIBaseQryZfbgcInfo)) {
            return false;
        }
        CIBaseQryZfbgcInfo ioc = (CIBaseQryZfbgcInfo) o;
        return getZzfbid().equals(ioc.getZzfbid());

    }

    @Override
    public int hashCode() {
        // Reads the field directly and gives 0 when zzfbid is null, which keeps it in step with
        // equals on zzfbid.
        return zzfbid == null ? 0 : zzfbid.hashCode();
    }
}
