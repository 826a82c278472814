/*
 * Holds a check type setting, stored by ORMLite in its own table and passed between Android
 * components as a Parcelable. The parcel layout is a presence byte for the nullable _id, then the
 * id if present, then mandt, zjgysId and zjgysIdT in that order. The Parcel constructor must read
 * exactly what writeToParcel writes.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 成本管理资料员的检查类型设置
 */
@DatabaseTable(tableName = "hd_rc__CC__CcCheckTypeInfo")
public class CcCheckTypeInfo implements Parcelable{

    /**
     * Boxed Long so it can be null before ORMLite assigns it on insert; no accessor exposes it.
     */
    @DatabaseField(generatedId = true)
    private Long _id;

    @DatabaseField
    private String mandt;

    @DatabaseField
    private String zjgysId;

    @DatabaseField
    private String zjgysIdT;

    public CcCheckTypeInfo() {
    }

    protected CcCheckTypeInfo(Parcel in) {
        // A byte of 0 means _id was null when written; any other value means a long follows.
        if (in.readByte() == 0) {
            _id = null;
        } else {
            _id = in.readLong();
        }
        mandt = in.readString();
        zjgysId = in.readString();
        zjgysIdT = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (_id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(_id);
        }
        dest.writeString(mandt);
        dest.writeString(zjgysId);
        dest.writeString(zjgysIdT);
    }

    /**
     * Android uses this to rebuild instances and arrays from a parcel; it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<CcCheckTypeInfo> CREATOR = new Creator<CcCheckTypeInfo>() {
        @Override
        public CcCheckTypeInfo createFromParcel(Parcel in) {
            return new CcCheckTypeInfo(in);
        }

        @Override
        public CcCheckTypeInfo[] newArray(int size) {
            return new CcCheckTypeInfo[size];
        }
    };

    public String getMandt() {
        return mandt;
    }

    public void setMandt(String mandt) {
        this.mandt = mandt;
    }

    public String getZjgysId() {
        return zjgysId;
    }

    public void setZjgysId(String zjgysId) {
        this.zjgysId = zjgysId;
    }

    public String getZjgysIdT() {
        return zjgysIdT;
    }

    public void setZjgysIdT(String zjgysIdT) {
        this.zjgysIdT = zjgysIdT;
    }
}
