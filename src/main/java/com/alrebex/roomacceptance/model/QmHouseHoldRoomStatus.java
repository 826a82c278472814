/*
 * Persisted ORMLite row for one room in table hd_rc_QM_HOUSEHOLD_ROOM_STATUS, keyed by room
 * number, whose zstatus holds one of the three-digit codes declared as constants. getStatusText,
 * getBackBoolean and getRebackUnit each read zstatus and turn it into display text, a
 * returned-or-not flag and the returning department. All three call zstatus.equals, so zstatus
 * must be set before any of them runs, or a NullPointerException is thrown. problemCount and
 * fjName have no @DatabaseField, so they live only in memory and are filled in by whoever builds
 * the object.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 描述：房间状态 ROOM_STATUS
 */
@DatabaseTable(tableName = "hd_rc_QM_HOUSEHOLD_ROOM_STATUS")
public class QmHouseHoldRoomStatus implements Serializable {
    /**
     * 已提交
     */
    public static final String ROOM_STATUS_YTJ = "100";
    /**
     * 验收退回－工程部
     */
    public static final String ROOM_STATUS_GCB_REFUSE = "200";
    /**
     * 验收通过－工程部
     */
    public static final String ROOM_STATUS_GCB_PASS = "300";
    /**
     * 验收退回－物业部
     */
    public static final String ROOM_STATUS_FY_REFUSE = "400";
    /**
     * 验收通过－复验
     */
    public static final String ROOM_STATUS_FY_PASS = "500";
    /**
     * 待提交
     */
    public static final String ROOM_STATUS_DTJ = "000";
    /**
     * 物业复验拒绝
     */
    public static final String ROOM_STATUS_WZY_REFUSE = "600";

    /**
     * Shown as 已接收 by getStatusText, the same text as ROOM_STATUS_YZY_PASS, and not counted as a
     * return by getBackBoolean.
     */
    public static final String ROOM_STATUS_WZY_PASS = "700";
    /**
     * 业主已接收
     */
    public static final String ROOM_STATUS_YZY_PASS = "800";

    /**
     * 获取状态文字
     */
    public String getStatusText() {
        // Checks the codes in order and returns on the first match. Several codes share a label:
        // "200" (ROOM_STATUS_GCB_REFUSE) yields 未提交 like "000", "400" and "600" both yield 有争议,
        // and any code not listed, such as "900", falls through to 无.
        if(zstatus.equals(ROOM_STATUS_DTJ))return "未提交";

        if(zstatus.equals(ROOM_STATUS_YTJ))return "待确认";

        if(zstatus.equals(ROOM_STATUS_GCB_REFUSE))return "未提交";
        if(zstatus.equals(ROOM_STATUS_GCB_PASS))return "已确认";

        if(zstatus.equals(ROOM_STATUS_FY_REFUSE))return "有争议";
        if(zstatus.equals(ROOM_STATUS_FY_PASS))return "拟接收";

        if(zstatus.equals(ROOM_STATUS_WZY_REFUSE))return "有争议";
        if(zstatus.equals(ROOM_STATUS_WZY_PASS))return "已接收";

        if(zstatus.equals(ROOM_STATUS_YZY_PASS))return "已接收";
        return "无";
    }


    /**
     * True only for the three refusal codes "200", "400" and "600", which are exactly the codes
     * for which getRebackUnit names a department.
     */
    public boolean getBackBoolean(){
        return zstatus.equals(ROOM_STATUS_GCB_REFUSE) || zstatus.equals(ROOM_STATUS_FY_REFUSE) || zstatus.equals(ROOM_STATUS_WZY_REFUSE);
    }

    /**
     * Names the department that returned the room: 工程部 for "200", 物业部 for both "400" and "600",
     * and 无 for every other code, including unknown ones.
     */
    public String getRebackUnit(){
        if(zstatus.equals(ROOM_STATUS_DTJ))return "无";

        if(zstatus.equals(ROOM_STATUS_YTJ))return "无";

        if(zstatus.equals(ROOM_STATUS_GCB_REFUSE))return "工程部";
        if(zstatus.equals(ROOM_STATUS_GCB_PASS))return "无";

        if(zstatus.equals(ROOM_STATUS_FY_REFUSE))return "物业部";
        if(zstatus.equals(ROOM_STATUS_FY_PASS))return "无";

        if(zstatus.equals(ROOM_STATUS_WZY_REFUSE))return "物业部";
        if(zstatus.equals(ROOM_STATUS_WZY_PASS))return "无";

        if(zstatus.equals(ROOM_STATUS_YZY_PASS))return "无";
        return "无";
    }

    private int problemCount;

    public int getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    private String fjName;

    public String getFjName() {
        return fjName;
    }

    public void setFjName(String fjName) {
        this.fjName = fjName;
    }

    /**
     * Primary key, so the table holds at most one row per room number.
     */
    @DatabaseField(id = true)
    private String zfjNo; //房间号
    /**
     * Values outside the ROOM_STATUS_ codes are stored as they are and display as 无.
     */
    @DatabaseField
    private String zstatus; //状态 ROOM_STATUS
    @DatabaseField
    private String zunitNo; //房结构版本号
    @DatabaseField
    private String zsgdwid; //填写检查单位编号
    @DatabaseField
    private String zzdwtzgl; //捆绑单位
    @DatabaseField
    private String zybwtzgl; //验收不合格问题
    @DatabaseField
    private String ztjr; //提交人
    @DatabaseField
    private String ztjsj; //提交时间
    @DatabaseField
    private String zifFlow; //是否启动流程
    @DatabaseField
    private String changedBy;
    @DatabaseField
    private String changedOn;
    @DatabaseField
    private String changedTs;

    public String getZfjNo() {
        return zfjNo;
    }

    public void setZfjNo(String zfjNo) {
        this.zfjNo = zfjNo;
    }

    public String getZstatus() {
        return zstatus;
    }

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

    public String getZifFlow() {
        return zifFlow;
    }

    public void setZifFlow(String zifFlow) {
        this.zifFlow = zifFlow;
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
