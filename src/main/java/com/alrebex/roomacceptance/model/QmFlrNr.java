/*
 * Holds one floor-content record as an ORMLite row under a generated integer key. It stores a
 * status given as one of the three-digit codes defined as constants here, the submitter and submit
 * time, and change metadata. The in-memory problem count is not stored, and getZybwtzgl
 * substitutes "0" for a missing value.
 */
package com.alrebex.roomacceptance.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 楼层内容
 * 
 */
@DatabaseTable(tableName = "hd_rc_QM_FLR_NR")
public class QmFlrNr implements Serializable {

    /** 户内问题个数 **/
	private int problemCount;

	/**
	 * Generated by ORMLite on insert; this class offers no getter or setter for it.
	 */
	@DatabaseField(generatedId = true)
	private int flrid;

	/** 楼层内容 **/
	@DatabaseField
	private String flrNr;

	/** 楼层内容状态 **/
	@DatabaseField
	private String zstatus;

	/** 项目编码+楼层+房号+五位编码 **/
	@DatabaseField
	private String zunitNo;

	/** 用工单位 **/
	@DatabaseField
	private String zsgdwid;

	/** 总监单位整改完成 **/
	@DatabaseField
	private String zzdwtzgl;

	/** 业主单位整改完成 **/
	@DatabaseField
	private String zybwtzgl;

	/** 提交人员 **/
	@DatabaseField
	private String ztjr;

	/** 提交时间 **/
	@DatabaseField
	private String ztjsj;

	/**
	 * The three change columns are plain strings; nothing in this class fills them in, so they
	 * hold whatever the caller sets.
	 */
	@DatabaseField
	private String changedBy;

    @DatabaseField
    private String changedOn;

    @DatabaseField
    private String changedTs;

	/**
	 * 未提交
	 **/
	public static final String FLOOR_STATUS_DTJ = "000";

	/**
	 * 已提交
	 **/
	public static final String FLOOR_STATUS_YTJ = "100";
	/**
	 * 拒绝
	 **/
	public static final String FLOOR_STATUS_GCB_REFUSE = "200";

	/**
	 * 通过
	 **/
	public static final String FLOOR_STATUS_GCB_PASS = "300";

	/**
	 * 总包拒绝
	 **/
	public static final String FLOOR_STATUS_ZX_REFUSE = "400";

	/**
	 * 总包通过
	 **/
	public static final String FLOOR_STATUS_ZX_PASS = "500";

    public int getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    public String getFlrNr() {
        return flrNr;
    }

    public void setFlrNr(String flrNr) {
        this.flrNr = flrNr;
    }

    public String getZstatus() {
        return zstatus;
    }

    /**
     * The value is not checked against the FLOOR_STATUS_ codes; any string is stored as given.
     */
    public void setZstatus(String zstatus) {
        this.zstatus = zstatus;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZsgdwid() {
        return zsgdwid;
    }

    public void setZsgdwid(String zsgdwid) {
        this.zsgdwid = zsgdwid;
    }

    public String getZzdwtzgl() {
        return zzdwtzgl;
    }

    public void setZzdwtzgl(String zzdwtzgl) {
        this.zzdwtzgl = zzdwtzgl;
    }

    public String getZybwtzgl() {
        // TextUtils.isEmpty is true for both null and "", so either one reads back as "0", while a
        // stored "1" is returned unchanged. getZzdwtzgl has no such default and can return null.
        if(TextUtils.isEmpty(zybwtzgl)){
            return "0";
        }
        return zybwtzgl;
    }

    public void setZybwtzgl(String zybwtzgl) {
        this.zybwtzgl = zybwtzgl;
    }

    public String getZtjr() {
        return ztjr;
    }

    public void setZtjr(String ztjr) {
        this.ztjr = ztjr;
    }

    public String getZtjsj() {
        return ztjsj;
    }

    public void setZtjsj(String ztjsj) {
        this.ztjsj = ztjsj;
    }

    public String getChangedBy() {
        return changedBy;
    }

    public void setChangedBy(String changedBy) {
        this.changedBy = changedBy;
    }

    public String getChangedOn() {
        return changedOn;
    }

    public void setChangedOn(String changedOn) {
        this.changedOn = changedOn;
    }

    public String getChangedTs() {
        return changedTs;
    }

    public void setChangedTs(String changedTs) {
        this.changedTs = changedTs;
    }
}
