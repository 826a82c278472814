/*
 * Represents one level of a plan's structure: HouseHoldAcceptance holds a list of these, and each
 * one holds a list of MansionsBean. It moves between Android components as a Parcelable.
 * writeToParcel writes the number, name, flag, id and nested list, and the Parcel constructor
 * reads them back in that same order, with MansionsBean.CREATOR rebuilding each nested element.
 * The order in both methods must stay aligned, because HouseHoldAcceptance parcels these objects
 * inside itself and would read corrupt data after any mismatch.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InstalsBean implements Parcelable {

    private String instalNo;
    private String instalName;
    private int flag;
    private String id;
    private List<MansionsBean> mansions;

    public InstalsBean() {
    }

    /**
     * Sets only the number and the name; flag stays 0, and id and mansions stay null.
     */
    public InstalsBean(String instalNo, String instalName) {
        this.instalNo = instalNo;
        this.instalName = instalName;
    }

    public String getInstalNo() {
        return instalNo;
    }

    public void setInstalNo(String instalNo) {
        this.instalNo = instalNo;
    }

    public String getInstalName() {
        return instalName;
    }

    public void setInstalName(String instalName) {
        this.instalName = instalName;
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

    public List<MansionsBean> getMansions() {
        return mansions;
    }

    public void setMansions(List<MansionsBean> mansions) {
        this.mansions = mansions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in the order writeToParcel writes; CREATOR calls this to rebuild an instance.
     */
    protected InstalsBean(Parcel in) {
        this.instalNo = in.readString();
        this.instalName = in.readString();
        this.flag = in.readInt();
        this.id = in.readString();
        this.mansions = in.createTypedArrayList(MansionsBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.instalNo);
        dest.writeString(this.instalName);
        dest.writeInt(this.flag);
        dest.writeString(this.id);
        // A null list is written as absent and comes back as null, not as an empty list.
        dest.writeTypedList(this.mansions);
    }

    public static final Creator<InstalsBean> CREATOR = new Creator<InstalsBean>() {
        @Override
        public InstalsBean createFromParcel(Parcel source) {
            return new InstalsBean(source);
        }

        @Override
        public InstalsBean[] newArray(int size) {
            return new InstalsBean[size];
        }
    };

    /**
     * Shows only the number and the name; flag, id and the nested list are left out.
     */
    @Override
    public String toString() {
        return "InstalsBean{" +
                "instalNo='" + instalNo + '\'' +
                ", instalName='" + instalName + '\'' +
                '}';
    }
}
