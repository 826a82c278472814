/*
 * Maps a row of the hd_rc_mansion table, keyed by zmansionNo, and is Parcelable so it can be
 * passed between Android components. Only the four persisted strings go into the Parcel, written
 * and read in the same order. The counters, the check flag and needUpdate are neither columns nor
 * parcelled, so a Building that comes out of a Parcel has 0 and false in them.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc_mansion")
public class Building implements Parcelable {

    /**
     * 鹏区ID
     */
    @DatabaseField(columnName = "zprojNo")
    private String zprojNo;
    /**
     * 座ID
     */
    @DatabaseField(columnName = "zinstalNo")
    private String zinstalNo;
    /**
     * 楼ID
     */
    @DatabaseField(columnName = "zmansionNo", id = true)
    private String zmansionNo;
    /**
     * 楼名称
     */
    @DatabaseField(columnName = "zmansionName")
    private String zmansionName;

    /**
     * These four fields are not columns and are not written to the Parcel, so they are lost on a
     * Parcel round trip and must be set again.
     */
    private int problemNum;
    private int problemRoomNum;
    private boolean check;
    private int needUpdate;//显示刷新角标

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(int needUpdate) {
        this.needUpdate = needUpdate;
    }

    public int getProblemNum() {
        return problemNum;
    }

    public void setProblemNum(int problemNum) {
        this.problemNum = problemNum;
    }

    public int getProblemRoomNum() {
        return problemRoomNum;
    }

    public void setProblemRoomNum(int problemRoomNum) {
        this.problemRoomNum = problemRoomNum;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {

        // Returns 0 because the class writes only strings and has no file descriptors to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel format; createFromParcel reads the four strings in the
        // same sequence, and any field added here must be added at the same position there.
        dest.writeString(zprojNo);
        dest.writeString(zinstalNo);
        dest.writeString(zmansionNo);
        dest.writeString(zmansionName);
    }

    public static final Parcelable.Creator<Building> CREATOR = new Creator<Building>() {
        @Override
        public Building createFromParcel(Parcel source) {
            // Uses the implicit no-arg constructor and sets the private fields directly; fields
            // that were not parcelled keep their defaults.
            Building building = new Building();
            building.zprojNo = source.readString();
            building.zinstalNo = source.readString();
            building.zmansionNo = source.readString();
            building.zmansionName = source.readString();
            return building;
        }

        @Override
        public Building[] newArray(int size) {
            return new Building[size];
        }

    };

    @Override
    public String toString() {
        // Also prints the fields that are not parcelled, so after unparcelling they show their
        // defaults of 0 and false.
        return "Building{" +
                "zprojNo='" + zprojNo + '\'' +
                ", zinstalNo='" + zinstalNo + '\'' +
                ", zmansionNo='" + zmansionNo + '\'' +
                ", zmansionName='" + zmansionName + '\'' +
                ", needUpdate=" + needUpdate +
                ", problemNum=" + problemNum +
                ", problemRoomNum=" + problemRoomNum +
                ", check=" + check +
                '}';
    }

}
