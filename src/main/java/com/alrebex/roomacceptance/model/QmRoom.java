/*
 * Holds one room's row in the hd_rc_QM_ROOM table through ORMLite, together with in-memory data
 * that is not stored: inspection status, message counters, selection and image path, plus lists of
 * check headers, problems and review details attached by other code. Only fields marked
 * @DatabaseField are persisted, and zfjNo is the primary key. Rooms sort by status first and then
 * by zfjName, so a sorted list groups rooms by status with numbered names in numeric order.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.TreeMap;

/**
 * 分户表
 */
@DatabaseTable(tableName = "hd_rc_QM_ROOM")
public class QmRoom implements Serializable ,Comparable<QmRoom>{
    private static final long serialVersionUID = 4419875133867004635L;

    /**
     * A plain stored column, not the key; the ORMLite id is zfjNo, so two rows may share the same
     * id value.
     */
    @DatabaseField
    private int id;

    private int status;// 质检状态
    private int[] msgArray; // 延迟消息内容
    private int msgCount; // 延迟消息条数
    private boolean isOver;

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean isOver) {
        this.isOver = isOver;
    }

    public TreeMap<String,List<QmReViewDetail>> getQmReViewDetails() {
        return qmReViewDetails;
    }

    public void setQmReViewDetails(TreeMap<String,List<QmReViewDetail>> qmReViewDetails) {
        this.qmReViewDetails = qmReViewDetails;
    }

    /**
     * A TreeMap, so iterating it visits the string keys in ascending natural order; it is not
     * stored in the database.
     */
    private TreeMap<String,List<QmReViewDetail>> qmReViewDetails;
    private List<QmHouseCheckProblem> problems;

    public List<QmHouseCheckProblem> getProblems() {
        return problems;
    }

    public void setProblems(List<QmHouseCheckProblem> problems) {
        this.problems = problems;
    }

    public int[] getMsgArray() {
        return msgArray;
    }

    public void setMsgArray(int[] msgArray) {
        this.msgArray = msgArray;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    /**
     * Not persisted; reached through getCheckHeaderLists and setCheckHeaderLists, whose names
     * differ from the field name.
     */
    private List<QmCheckHeader> checkHeaders;// 一对多,一个分户对应多个检查单

    public List<QmCheckHeader> getCheckHeaderLists() {
        return checkHeaders;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCheckHeaderLists(List<QmCheckHeader> checkHeaders) {
        this.checkHeaders = checkHeaders;
    }

    @DatabaseField
    private String zunitNo;

    /**
     * Primary key of the table, so each stored room needs a distinct zfjNo, and lookups by id use
     * this string.
     */
    @DatabaseField(id = true)
    private String zfjNo;
    /**
     * Protected rather than private, so subclasses and classes in the same package can read it
     * directly.
     */
    @DatabaseField
    protected String userid;
    @DatabaseField
    private String zfjName;

    @DatabaseField
    private String zdelflg;
    @DatabaseField
    private String zlcNo;

    @DatabaseField
    private String zhxNo;

    @DatabaseField
    private String roomDesc;

    @DatabaseField
    private String zlc;

    @DatabaseField
    private String banCode;

    @DatabaseField
    private String phasesCode;

    @DatabaseField
    private String projectCode;

    /**
     * Not stored; starts false for every new or loaded instance.
     */
    private boolean isSelect = false;

    private String roomImagePath; // 分户图片路径 不储存数据库

    @DatabaseField
    private int zlcxh;

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Held only in memory; read and written as a whole array reference through its getter and
     * setter.
     */
    private int[] statuArray; // 共计几条维修与闭环

    public int[] getStatuArray() {
        return statuArray;
    }

    public void setStatuArray(int[] statuArray) {
        this.statuArray = statuArray;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZfjNo() {
        return zfjNo;
    }

    public void setZfjNo(String zfjNo) {
        this.zfjNo = zfjNo;
    }

    public String getZfjName() {
        return zfjName;
    }

    public void setZfjName(String zfjName) {
        this.zfjName = zfjName;
    }

    public String getZlcNo() {
        return zlcNo;
    }

    public void setZlcNo(String zlcNo) {
        this.zlcNo = zlcNo;
    }

    public String getZhxNo() {
        return zhxNo;
    }

    public void setZhxNo(String zhxNo) {
        this.zhxNo = zhxNo;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getZlc() {
        return zlc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    public String getBanCode() {
        return banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public String getPhasesCode() {
        return phasesCode;
    }

    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getRoomImagePath() {
        return roomImagePath;
    }

    public void setRoomImagePath(String roomImagePath) {
        this.roomImagePath = roomImagePath;
    }

    public int getZlcxh() {
        return zlcxh;
    }

    public void setZlcxh(int zlcxh) {
        this.zlcxh = zlcxh;
    }

    @Override
    public String toString() {
        // Prints the checkHeaders list through each element's own toString, and leaves out
        // msgArray, msgCount, statuArray, problems, qmReViewDetails and isOver.
        return "QmRoom [id=" + id + ", status=" + status + ", zunitNo=" + zunitNo + ", zfjNo=" + zfjNo + ", zfjName="
                + zfjName + ", zlcNo=" + zlcNo + ", zhxNo=" + zhxNo + ", zlc=" + zlc + ", roomDesc=" + roomDesc
                + ", banCode=" + banCode + ", phasesCode=" + phasesCode + ", projectCode=" + projectCode + ", zdelflg="
                + zdelflg + ", roomImagePath=" + roomImagePath + ", checkHeaders=" + checkHeaders + ", isSelect="
                + isSelect + ", zlcxh=" + zlcxh + "]";
    }

    /**
     * Orders rooms by ascending status, then by zfjName; when the statuses match and zfjName is
     * not numeric on both sides, both names must be non-null or compareTo throws.
     */
    @Override
    public int compareTo(QmRoom room) {

        if (getStatus() == room.getStatus()) {
            // When both names pass StringUtils.isNumeric they compare as integers, so "9" sorts
            // before "10"; otherwise a plain string comparison would put "10" first because '1' <
            // '9'.
            if (StringUtils.isNumeric(getZfjName()) && StringUtils.isNumeric(room.getZfjName())) {
                return Integer.compare(Integer.parseInt(getZfjName()), Integer.parseInt(room.getZfjName()));
            } else {
                // Mixed or non-numeric names use lexicographic String order, e.g. "9a" against
                // "10" gives a positive result.
                return getZfjName().compareTo(room.getZfjName());
            }

        } else if (getStatus() > room.getStatus()) {
            // A higher status sorts later; every remaining case, a lower status, falls through to
            // -1.
            return 1;
        }
        return -1;
    }

}
