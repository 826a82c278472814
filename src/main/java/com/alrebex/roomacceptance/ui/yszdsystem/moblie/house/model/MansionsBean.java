/*
 * Holds one building's identity, its units and its inspection counts, and moves it between Android
 * components as a Parcel. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and the nested unit list travels through UnitsBean's own CREATOR, so a change to
 * either side must be mirrored on the other. getUnits is the one accessor with logic: it supplies
 * an empty list on demand.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MansionsBean implements Parcelable {

    private String mansionNo;
    private String mansionName;
    private int flag;
    private String id;
    /**
     * 单元
     */
    private List<UnitsBean> units;
    /**
     * The count fields are plain ints filled by setters or by the Parcel; nothing here recomputes
     * them from units or keeps them consistent with each other.
     */
    private int unCheckCount;
    private int all;
    private int isCheckCount;
    /**
     * 面验中
     */
    private int checkingCount;
    /**
     * 面验完成
     */
    private int completedCount;
    private String propertyStatus;
    private String propertyStatusDesc;
    private String fitmentStand;
    private String fitmentStandDesc;


    /**
     * Leaves every field null or zero, so until a setter runs getUnits is the only way to get a
     * non-null unit list.
     */
    public MansionsBean() {
    }

    /**
     * Sets only the number and name; all other fields stay null or zero until set.
     */
    public MansionsBean(String mansionNo, String mansionName) {
        this.mansionNo = mansionNo;
        this.mansionName = mansionName;
    }

    /**
     * Reads in the same sequence as writeToParcel: four header fields, the unit list, five counts,
     * then four status strings. Reading one field out of order shifts every later value into the
     * wrong field.
     */
    protected MansionsBean(Parcel in) {
        mansionNo = in.readString();
        mansionName = in.readString();
        flag = in.readInt();
        id = in.readString();
        // Needs UnitsBean.CREATOR to rebuild each element, so the list comes back as a new
        // ArrayList of new UnitsBean objects.
        units = in.createTypedArrayList(UnitsBean.CREATOR);
        unCheckCount = in.readInt();
        all = in.readInt();
        isCheckCount = in.readInt();
        checkingCount = in.readInt();
        completedCount = in.readInt();
        propertyStatus = in.readString();
        propertyStatusDesc = in.readString();
        fitmentStand = in.readString();
        fitmentStandDesc = in.readString();
    }

    /**
     * Lets the framework rebuild single instances and arrays when the bean is read back from a
     * Parcel.
     */
    public static final Creator<MansionsBean> CREATOR = new Creator<MansionsBean>() {
        @Override
        public MansionsBean createFromParcel(Parcel in) {
            return new MansionsBean(in);
        }

        @Override
        public MansionsBean[] newArray(int size) {
            return new MansionsBean[size];
        }
    };

    public String getFitmentStand() {
        return fitmentStand;
    }

    public void setFitmentStand(String fitmentStand) {
        this.fitmentStand = fitmentStand;
    }

    public String getFitmentStandDesc() {
        return fitmentStandDesc;
    }

    public void setFitmentStandDesc(String fitmentStandDesc) {
        this.fitmentStandDesc = fitmentStandDesc;
    }

    public int getIsCheckCount() {
        return isCheckCount;
    }

    public void setIsCheckCount(int isCheckCount) {
        this.isCheckCount = isCheckCount;
    }

    public int getCheckingCount() {
        return checkingCount;
    }

    public void setCheckingCount(int checkingCount) {
        this.checkingCount = checkingCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getUnCheckCount() {
        return unCheckCount;
    }

    public void setUnCheckCount(int unCheckCount) {
        this.unCheckCount = unCheckCount;
    }

    public String getMansionNo() {
        return mansionNo;
    }

    public void setMansionNo(String mansionNo) {
        this.mansionNo = mansionNo;
    }

    public String getMansionName() {
        return mansionName;
    }

    public void setMansionName(String mansionName) {
        this.mansionName = mansionName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Creates and stores an empty ArrayList when units is null, so the result is never null and
     * items added to it stay on this bean.
     */
    public List<UnitsBean> getUnits() {
        if (units == null) {
            units = new ArrayList<>();
        }
        return units;
    }

    /**
     * Stores the caller's list as given; if null is passed, the next getUnits call replaces it
     * with an empty list.
     */
    public void setUnits(List<UnitsBean> units) {
        this.units = units;
    }

    public String getPropertyStatus() {
        return propertyStatus;
    }

    public void setPropertyStatus(String propertyStatus) {
        this.propertyStatus = propertyStatus;
    }

    public String getPropertyStatusDesc() {
        return propertyStatusDesc;
    }

    public void setPropertyStatusDesc(String propertyStatusDesc) {
        this.propertyStatusDesc = propertyStatusDesc;
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor reads; when adding a field, add it
        // at the same position in both places.
        dest.writeString(mansionNo);
        dest.writeString(mansionName);
        dest.writeInt(flag);
        dest.writeString(id);
        // writeTypedList has each UnitsBean write itself, so that class must stay Parcelable.
        dest.writeTypedList(units);
        dest.writeInt(unCheckCount);
        dest.writeInt(all);
        dest.writeInt(isCheckCount);
        dest.writeInt(checkingCount);
        dest.writeInt(completedCount);
        dest.writeString(propertyStatus);
        dest.writeString(propertyStatusDesc);
        dest.writeString(fitmentStand);
        dest.writeString(fitmentStandDesc);
    }

    @Override
    public String toString() {
        // Prints the units field directly rather than through getUnits, so it shows null when no
        // list has been set.
        return "MansionsBean{" +
                "mansionNo='" + mansionNo + '\'' +
                ", mansionName='" + mansionName + '\'' +
                ", flag=" + flag +
                ", id='" + id + '\'' +
                ", units=" + units +
                ", unCheckCount=" + unCheckCount +
                ", all=" + all +
                ", isCheckCount=" + isCheckCount +
                ", checkingCount=" + checkingCount +
                ", completedCount=" + completedCount +
                ", propertyStatus='" + propertyStatus + '\'' +
                ", propertyStatusDesc='" + propertyStatusDesc + '\'' +
                ", fitmentStand='" + fitmentStand + '\'' +
                ", fitmentStandDesc='" + fitmentStandDesc + '\'' +
                '}';
    }
}
