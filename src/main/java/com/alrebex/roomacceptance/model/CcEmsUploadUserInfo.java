/*
 * Represents one person in an upload group as a parcelable value with ids, a display name, a
 * selection flag and realDepName. getParseUserInfo and parseCcEmsUserInfo convert these objects
 * into CcEmsUserInfo by passing the same five values to its constructor.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员实体表
 */
public class CcEmsUploadUserInfo implements Parcelable {

    private String userEmsId;
    private String zuser;
    private String nameText;
    private boolean isSelected = false;
    private String realDepName;

    /**
     * The fields are read in the order writeToParcel writes them, and isSelected arrives as one
     * byte.
     */
    protected CcEmsUploadUserInfo(Parcel in) {
        userEmsId = in.readString();
        zuser = in.readString();
        nameText = in.readString();
        isSelected = in.readByte() != 0;
        realDepName = in.readString();
    }

    public static final Creator<CcEmsUploadUserInfo> CREATOR = new Creator<CcEmsUploadUserInfo>() {
        @Override
        public CcEmsUploadUserInfo createFromParcel(Parcel in) {
            return new CcEmsUploadUserInfo(in);
        }

        @Override
        public CcEmsUploadUserInfo[] newArray(int size) {
            return new CcEmsUploadUserInfo[size];
        }
    };

    /**
     * There is no no-argument constructor, so every instance gets its five values here or from a
     * Parcel.
     */
    public CcEmsUploadUserInfo(String userEmsId, String zuser, String nameText,
                               boolean isSelected, String realDepName) {
        this.userEmsId = userEmsId;
        this.zuser = zuser;
        this.nameText = nameText;
        this.isSelected = isSelected;
        this.realDepName = realDepName;
    }

    /**
     * Converts the list one element at a time and keeps the input order. An empty input gives an
     * empty list, and a null input throws NullPointerException in the loop.
     */
    public static List<CcEmsUserInfo> getParseUserInfo(List<CcEmsUploadUserInfo> ccEmsUploadUserInfos) {
        List<CcEmsUserInfo> ccEmsUserInfos = new ArrayList<>();
        for (CcEmsUploadUserInfo ccEmsUploadUserInfo : ccEmsUploadUserInfos) {
            ccEmsUserInfos.add(ccEmsUploadUserInfo.parseCcEmsUserInfo());
        }
        return ccEmsUserInfos;
    }

    /**
     * Passes userEmsId, zuser, nameText, isSelected and realDepName positionally. If either
     * constructor changes its parameter order, values land in the wrong fields.
     */
    public CcEmsUserInfo parseCcEmsUserInfo() {
        CcEmsUserInfo ccEmsUserInfo = new CcEmsUserInfo(userEmsId, zuser, nameText, isSelected, realDepName);
        return ccEmsUserInfo;
    }

    public String getUserEmsId() {
        return userEmsId;
    }

    public void setUserEmsId(String userEmsId) {
        this.userEmsId = userEmsId;
    }

    public String getZuser() {
        return zuser;
    }

    public void setZuser(String zuser) {
        this.zuser = zuser;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getRealDepName() {
        return realDepName;
    }

    public void setRealDepName(String realDepName) {
        this.realDepName = realDepName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userEmsId);
        dest.writeString(zuser);
        dest.writeString(nameText);
        // The boolean is encoded as byte 1 or 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(realDepName);
    }

    @Override
    public String toString() {
        return "CcEmsUploadUserInfo{" +
                "userEmsId='" + userEmsId + '\'' +
                ", zuser='" + zuser + '\'' +
                ", nameText='" + nameText + '\'' +
                ", isSelected=" + isSelected +
                ", realDepName='" + realDepName + '\'' +
                '}';
    }
}
