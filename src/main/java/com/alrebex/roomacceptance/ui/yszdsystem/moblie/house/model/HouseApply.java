/*
 * Carries a housing application for a project and region, with a list of InstalsBean entries, and
 * can be passed in a Parcel. Parceling writes and reads the project number, project name, regional
 * number and id, in that order.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HouseApply implements Parcelable {

    private String projectNo;
    private String projectName;
    private String regionalNo;
    private String id;
    private List<InstalsBean> instals;

    /**
     * The only declared constructor reads from a Parcel; its four reads must follow the order of
     * writeToParcel.
     */
    protected HouseApply(Parcel in) {
        projectNo = in.readString();
        projectName = in.readString();
        regionalNo = in.readString();
        id = in.readString();
    }

    public static final Creator<HouseApply> CREATOR = new Creator<HouseApply>() {
        @Override
        public HouseApply createFromParcel(Parcel in) {
            return new HouseApply(in);
        }

        @Override
        public HouseApply[] newArray(int size) {
            return new HouseApply[size];
        }
    };

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRegionalNo() {
        return regionalNo;
    }

    public void setRegionalNo(String regionalNo) {
        this.regionalNo = regionalNo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<InstalsBean> getInstals() {
        // Created lazily, so the getter never returns null and callers can add entries directly.
        if (instals == null) {
            instals = new ArrayList<>();
        }
        return instals;
    }

    public void setInstals(List<InstalsBean> instals) {
        this.instals = instals;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout that the constructor reads back.
        dest.writeString(projectNo);
        dest.writeString(projectName);
        dest.writeString(regionalNo);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
