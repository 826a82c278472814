/*
 * Holds one row of the hd_rc_BASEQRY_FXGC table, read from JSON through the SerializedName keys
 * and stored by ORMLite, and shows itself as a node in a tree view. The tree annotations mark
 * zfxid as the node id, zfxid_t as its label and zzfbid as the id of its parent node. Sorting,
 * equality and hashing all use zfxid alone, so two rows with the same zfxid but different Id
 * values count as one item in sets, maps and sorted lists.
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

@DatabaseTable(tableName = "hd_rc_BASEQRY_FXGC")
public class CIBaseQryFxgcInfo implements TreeItem, Serializable, Comparable<CIBaseQryFxgcInfo> {

    /**
     * Local key that ORMLite assigns on insert; it plays no part in equals, hashCode or compareTo.
     */
    @DatabaseField(generatedId = true)
    private long Id;

    /**
	 * 删除标识
	 */
	@DatabaseField
	@SerializedName("zdelflg")
	private String zdelflg;

	@DatabaseField
    @TreeNodeId
	@SerializedName("zfxid")
	private String zfxid;

	@DatabaseField
    @TreeNodeLabel
	@SerializedName("zfxid_t")
	private String zfxid_t;

	/**
	 * 编号
	 */
	@DatabaseField
	private int znum;

	/**
	 * 父级ID
	 */
	@DatabaseField
    @TreeNodePid
	@SerializedName("zzfbid")
	private String zzfbid;

	/**
	 * 父级描述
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

	@Override
	public String getTreeId() {
		return this.zfxid;
	}
	/**
	 *重写比较方法
	 * */
	@Override
	public int compareTo(@NonNull CIBaseQryFxgcInfo another) {
		// Uses plain String order on zfxid, not numeric order, so for example "10" sorts before
		// "9" because '1' is less than '9'.
		return getZfxid().compareTo(another.getZfxid());
	}

	@Override
	public boolean equals(Object o) {
		if (this ==o) {
			return true;
		}

		if (!(o instanceof CIBaseQryFxgcInfo)) {
			return false;
		}
		CIBaseQryFxgcInfo ioc = (CIBaseQryFxgcInfo) o;
		return getZfxid().equals(ioc.getZfxid());

	}

	@Override
	public int hashCode() {
		// A null zfxid hashes to 0; any other value uses the String hash, which keeps this in step
		// with equals comparing zfxid only.
		return getZfxid() != null ? getZfxid().hashCode() : 0;
	}
}
