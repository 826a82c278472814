/*
 * Combines a room row, stored by ORMLite in hd_rc_room and keyed by zfjNo, with transient working
 * state: several problem lists, a villa flag, a RoomStatus and a checked flag. Only the
 * @DatabaseField fields reach the database. The transient ones are also dropped by Java
 * serialization, so they come back empty, null or false after a round trip. Each list getter
 * creates its list lazily, and each setter copies elements into that owned list. isCheckingRoom
 * derives a code of 0, 1 or 2 from two of the lists.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_room")
public class Room implements Serializable {
    /**
     * Fixed stream version for Java serialization. Changing it makes Room objects serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4344136537370806515L;
    @DatabaseField(columnName = "zlcxh")
    private int zlcxh;
    /**
     * 户ID
     */
    @DatabaseField(columnName = "zfjbh")
    private String zfjbh;
    /**
     * 户编号
     */
    @DatabaseField(id = true, columnName = "zfjNo")
    private String zfjNo;
    /**
     * 户名
     */
    @DatabaseField(columnName = "zfjName")
    private String zfjName;
    /**
     * 楼层编码
     */
    @DatabaseField(columnName = "zlcNo")
    private String zlcNo;
    /**
     * 户型
     */
    @DatabaseField(columnName = "zhxNo")
    private String zhxNo;

    @DatabaseField(columnName = "zlc")
    private String zlc;

    /**
     * 单位工程id
     */
    @DatabaseField(columnName = "zunitNo")
    private String zunitNo;
    /**
     * 删除状态  0未删除  1 删除
     */
    @DatabaseField(columnName = "zdelflg")
    private String zdelflg;
    /**
     * 是否荣域别墅
     */
    private transient boolean isVilla = false;

    /**
     * These lists are not database columns and are transient, so they hold only in-memory results.
     * Each stays null until its getter first runs.
     */
    private transient List<Problem> checkingProblems;
    private transient List<Problem> checkedProblems;
    private transient List<Problem> checkingAgainProblems;
    private transient List<ProblemAppNew> haveProblems;
    private transient List<Problem> commitingProblems;
    private transient List<ProblemAppNew> commitingProblemsNew;
    private transient RoomStatus roomStatus;
    private transient boolean isChecked = false;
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

    public String getZlc() {
        return zlc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    public int getZlcxh() {
        return zlcxh;
    }

    public void setZlcxh(int zlcxh) {
        this.zlcxh = zlcxh;
    }

    public String getZfjbh() {
        return zfjbh;
    }

    public void setZfjbh(String zfjbh) {
        this.zfjbh = zfjbh;
    }

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    public boolean isVilla() {
        return isVilla;
    }

    public void setVilla(boolean isVilla) {
        this.isVilla = isVilla;
    }

    /**
     * Creates the list on first use and returns the live instance, so items added through the
     * returned list stay on this room.
     */
    public List<Problem> getCheckingProblems() {
        if (checkingProblems == null) {
            checkingProblems = new ArrayList<Problem>();
        }
        return checkingProblems;
    }

    /**
     * Replaces the contents rather than the reference: it clears the owned list and then adds all
     * elements, so later changes to the argument do not reach this room. A null argument throws
     * NullPointerException from addAll. Passing the list this room's own getter returned leaves it
     * empty, because clear runs first.
     */
    public void setCheckingProblems(List<Problem> checkingProblems) {
        this.getCheckingProblems().clear();
        this.getCheckingProblems().addAll(checkingProblems);
    }

    public List<Problem> getCheckedProblems() {
        if (checkedProblems == null) {
            checkedProblems = new ArrayList<Problem>();
        }
        return checkedProblems;
    }

    /**
     * Uses the same copy-in behaviour as setCheckingProblems, including the null and self-list
     * cases.
     */
    public void setCheckedProblems(List<Problem> checkedProblems) {
        this.getCheckedProblems().clear();
        this.getCheckedProblems().addAll(checkedProblems);
    }

    public List<Problem> getCheckingAgainProblems() {
        if (checkingAgainProblems == null) {
            checkingAgainProblems = new ArrayList<Problem>();
        }
        return checkingAgainProblems;
    }

    /**
     * Copies into the owned list, as setCheckingProblems does.
     */
    public void setCheckingAgainProblems(List<Problem> checkingAgainProblems) {
        this.getCheckingAgainProblems().clear();
        this.getCheckingAgainProblems().addAll(checkingAgainProblems);
    }

    public List<ProblemAppNew> getHaveProblems() {
        if (haveProblems == null) {
            haveProblems = new ArrayList<ProblemAppNew>();
        }
        return haveProblems;
    }

    /**
     * Copies into the owned list, as setCheckingProblems does.
     */
    public void setHaveProblems(List<ProblemAppNew> haveProblems) {
        this.getHaveProblems().clear();
        this.getHaveProblems().addAll(haveProblems);
    }

    public List<Problem> getCommitingProblems() {
        if (commitingProblems == null) {
            commitingProblems = new ArrayList<Problem>();
        }
        return commitingProblems;
    }

    /**
     * Copies into the owned list, as setCheckingProblems does.
     */
    public void setCommitingProblems(List<Problem> commitingProblems) {
        this.getCommitingProblems().clear();
        this.getCommitingProblems().addAll(commitingProblems);
    }

    public List<ProblemAppNew> getCommitingProblemsNew() {
        if (commitingProblemsNew == null) {
            commitingProblemsNew = new ArrayList<ProblemAppNew>();
        }
        return commitingProblemsNew;
    }

    /**
     * Copies into the owned list, as setCheckingProblems does.
     */
    public void setCommitingProblemsNew(List<ProblemAppNew> commitingProblemsNew) {
        this.getCommitingProblemsNew().clear();
        this.getCommitingProblemsNew().addAll(commitingProblemsNew);
    }

    /**
     * 是否在查房表
     */
    public int isCheckingRoom() {
        // Reads the fields directly, so it never creates the lists. checkingProblems takes
        // precedence over checkedProblems: 2 checking and 5 checked problems return 1, none
        // checking and 5 checked return 2, and both empty or null return 0.
        if (checkingProblems != null && checkingProblems.size() > 0) {
            return 1;
        }
        if (checkedProblems != null && checkedProblems.size() > 0) {
            return 2;
        }
        return 0;
    }

    /**
     * roomStatus is not created lazily, so it stays null until setRoomStatus is called.
     */
    public RoomStatus getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(RoomStatus roomStatus) {
        this.roomStatus = roomStatus;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
