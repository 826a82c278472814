/*
 * A building row under an install and a project, keyed by zmansionNo. ORMLite can store it and it
 * can pass between Android components as a Parcelable. The parcel holds the four strings in a
 * fixed order that writeToParcel and CREATOR must share. The check flag is UI-side selection state
 * that is neither stored nor parceled.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "hd_rc__LC_Z_MANSION")
public class ZMansion implements Parcelable {

    @DatabaseField
    private String zprojNo;

    @DatabaseField
    private String zinstalNo;

    @DatabaseField(id = true)
    private String zmansionNo;

    @DatabaseField
    private String zmansionName;

    public ZMansion() {
        super();
    }

    /**
     * Builds a fully populated object in code; ORMLite and CREATOR use the no-argument constructor
     * instead.
     */
    public ZMansion(String zprojNo, String zinstalNo, String zmansionNo, String zmansionName) {
        super();
        this.zprojNo = zprojNo;
        this.zinstalNo = zinstalNo;
        this.zmansionNo = zmansionNo;
        this.zmansionName = zmansionName;
    }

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

    /**
     * Starts false, and any parcel round trip resets it to false because CREATOR doesn't read it.
     */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }


    public static final Parcelable.Creator<ZMansion> CREATOR = new Parcelable.Creator<ZMansion>() {
        @Override
        public ZMansion createFromParcel(Parcel source) {
            ZMansion p = new ZMansion();
            p.zprojNo = source.readString();
            p.zinstalNo = source.readString();
            p.zmansionNo = source.readString();
            p.zmansionName = source.readString();
            return p;
        }

        @Override
        public ZMansion[] newArray(int size) {
            return new ZMansion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is zprojNo, zinstalNo, zmansionNo, zmansionName, matching createFromParcel;
        // swapping two lines here or there would silently swap those values on the receiving side.
        dest.writeString(this.zprojNo);
        dest.writeString(this.zinstalNo);
        dest.writeString(this.zmansionNo);
        dest.writeString(this.zmansionName);
    }

}
