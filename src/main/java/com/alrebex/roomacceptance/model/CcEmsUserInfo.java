/*
 * Describes a selectable user by name, login name, department name and ems id, with a selected
 * flag. It travels between components as a Parcelable and converts to CcEmsUploadUserInfo, passing
 * all five values along.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

public class CcEmsUserInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private String loginName;

    private boolean selected;

    private String realDepName;

    private String emsId;

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRealDepName() {
        return realDepName;
    }

    public String getEmsId() {
        return emsId;
    }

    public void setEmsId(String emsId) {
        this.emsId = emsId;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * An empty instance filled through the setters. It must be declared explicitly because other
     * constructors exist.
     */
    public CcEmsUserInfo() {
    }

    /**
     * parseEmsUploadUserModel passes the same five values in this same order to
     * CcEmsUploadUserInfo.
     */
    public CcEmsUserInfo(String emsId, String loginName, String name, boolean selected, String realDepName) {
        this.emsId = emsId;
        this.loginName = loginName;
        this.name = name;
        this.selected = selected;
        this.realDepName = realDepName;
    }

    /**
     * Reads the four strings and then the selected byte, in writeToParcel's order. Any non-zero
     * byte reads as true.
     */
    protected CcEmsUserInfo(Parcel in) {
        emsId = in.readString();
        loginName = in.readString();
        name = in.readString();
        realDepName = in.readString();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emsId);
        dest.writeString(loginName);
        dest.writeString(name);
        dest.writeString(realDepName);
        // selected is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CcEmsUserInfo> CREATOR = new Creator<CcEmsUserInfo>() {
        @Override
        public CcEmsUserInfo createFromParcel(Parcel in) {
            return new CcEmsUserInfo(in);
        }

        @Override
        public CcEmsUserInfo[] newArray(int size) {
            return new CcEmsUserInfo[size];
        }
    };

    /**
     * The upload form of this user; the reverse of CcEmsUploadUserInfo.parseCcEmsUserInfo.
     */
    public CcEmsUploadUserInfo parseEmsUploadUserModel() {
        // Each call builds a new object from the current field values, so a later setSelected here
        // does not change an object already returned.
        return new CcEmsUploadUserInfo(emsId, loginName, name, selected, realDepName);
    }

}
