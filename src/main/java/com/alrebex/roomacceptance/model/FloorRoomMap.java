/*
 * ORMLite-mapped row of the hd_rc_lc_floor_room_map table, pairing a floor (name and number) with
 * a room, keyed by the room number. Only the five fields marked @DatabaseField are stored.
 * roomStatus, the three counters and the checked flag have no annotation, so they live only in
 * memory and start as null, 0 or false on every object read from the table. The class is
 * Serializable, so a whole row, including these in-memory values, can be passed through Java
 * serialization.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

//楼层-房间对照表
@DatabaseTable(tableName = "hd_rc_lc_floor_room_map")
public class FloorRoomMap implements Serializable {

    /**
     * Not a column: set after loading and lost when the row is read back from the table.
     */
    private String roomStatus;//房间状态

    public String getRoomStatus() {
        return roomStatus;
    }

    public void setRoomStatus(String roomStatus) {
        this.roomStatus = roomStatus;
    }

    /**
     * 剩余条目数
     */
    private int countLeft;

    public int getCountLeft() {
        return countLeft;
    }

    public void setCountLeft(int countLeft) {
        this.countLeft = countLeft;
    }

    /**
     * Not stored, like countLeft and problemCount. It stays 0 unless a caller sets it.
     */
    private int countBelongToUser;

    public int getCountBelongToUser() {
        return countBelongToUser;
    }

    public void setCountBelongToUser(int countBelongToUser) {
        this.countBelongToUser = countBelongToUser;
    }

    /**
     * 问题项个数
     */
    private int problemCount;

    public int getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    @DatabaseField
    private String flrNm;//楼层名称

    public String getFlrNm() {
        return flrNm;
    }

    public void setFlrNm(String flrNm) {
        this.flrNm = flrNm;
    }

    @DatabaseField
    private String flrNr;//楼层编号

    public String getFlrNr() {
        return flrNr;
    }

    public void setFlrNr(String flrNr) {
        this.flrNr = flrNr;
    }

    /**
     * Primary key, so the table can hold at most one row per room number.
     */
    @DatabaseField(id = true)
    private String rmNr;//房间编号

    public String getRmNr() {
        return rmNr;
    }

    public void setRmNr(String rmNr) {
        this.rmNr = rmNr;
    }

    @DatabaseField
    private String rmNm;//房间名称

    public String getRmNm() {
        return rmNm;
    }

    public void setRmNm(String rmNm) {
        this.rmNm = rmNm;
    }

    @DatabaseField
    private String untNr;//房号

    public String getUntNr() {
        return untNr;
    }

    public void setUntNr(String untNr) {
        this.untNr = untNr;
    }

    /**
     * In-memory selection flag. The accessors are isChecked and setChecked, not getIsChecked or
     * setIsChecked.
     */
    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public String toString() {
        // Prints the stored and the in-memory fields alike, so the counters and status show here
        // even though they are never saved.
        return "FloorRoomMap{" +
                "flrNm='" + flrNm + '\'' +
                ", flrNr='" + flrNr + '\'' +
                ", rmNr='" + rmNr + '\'' +
                ", rmNm='" + rmNm + '\'' +
                ", untNr='" + untNr + '\'' +
                ", isChecked=" + isChecked +
                ", problemCount=" + problemCount +
                ", countLeft=" + countLeft +
                ", countBelongToUser=" + countBelongToUser +
                ", roomStatus='" + roomStatus + '\'' +
                '}';
    }
}
