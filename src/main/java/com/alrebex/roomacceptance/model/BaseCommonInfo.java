/*
 * Parcelable holder of a common-phrase text and a selection marker kept as a String.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常用语
 */
public class BaseCommonInfo implements Parcelable {

    private String commontent;
    private String isSelect;

    public String getCommontent() {
        return commontent;
    }

    public void setCommontent(String commontent) {
        this.commontent = commontent;
    }

    /**
     * Returns the String marker, not a boolean, so callers must compare its value themselves.
     */
    public String isSelect() {
        return isSelect;
    }

    public void setSelect(String select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commontent);
        dest.writeString(this.isSelect);
    }

    public BaseCommonInfo() {
    }

    /**
     * Rebuilds an instance through the no-argument constructor and reads commontent, then
     * isSelect, the same order writeToParcel writes them; reordering either side swaps the two
     * values.
     */
    public static final Creator<BaseCommonInfo> CREATOR
            = new Creator<BaseCommonInfo>() {
        public BaseCommonInfo createFromParcel(Parcel in) {
            BaseCommonInfo m = new BaseCommonInfo();
            m.commontent = in.readString();
            m.isSelect = in.readString();
            return m;
        }

        public BaseCommonInfo[] newArray(int size) {
            return new BaseCommonInfo[size];
        }
    };
}
