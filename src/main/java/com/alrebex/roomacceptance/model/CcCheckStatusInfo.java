/*
 * A name/value status entry stored by ORMLite in hd_rc_CC_CHECK_STATUS_INFO and parcelled together
 * with its local row id.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CC_CHECK_STATUS_INFO")
public class CcCheckStatusInfo implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String value;

    /**
     * Kept because the Parcel constructor removes Java's implicit no-arg constructor, which
     * ORMLite needs to build rows on query.
     */
    public CcCheckStatusInfo() {
    }

    /** The state ticked in 竣工验收's filter travels to its result list (CcSearchActivity) as a Parcelable. */
    private CcCheckStatusInfo(Parcel in) {
        // Reads _id, name and value in the order writeToParcel writes them. The row id travels
        // too, so the rebuilt copy keeps its database identity.
        _id = in.readLong();
        name = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(_id);
        dest.writeString(name);
        dest.writeString(value);
    }

    /**
     * Android finds CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Creator<CcCheckStatusInfo> CREATOR = new Creator<CcCheckStatusInfo>() {
        @Override
        public CcCheckStatusInfo createFromParcel(Parcel in) {
            return new CcCheckStatusInfo(in);
        }

        @Override
        public CcCheckStatusInfo[] newArray(int size) {
            return new CcCheckStatusInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
