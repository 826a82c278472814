/*
 * Carries an image's local path, bucket and object key as an Android Parcelable, so it can be
 * passed between components.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SignImage implements Parcelable {
    private String localPath;
    private String bucket;
    private String ObjectKey;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public void setObjectKey(String objectKey) {
        ObjectKey = objectKey;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in a fixed order, and the Parcel constructor reads them back in the
     * same order. A new field needs the same position in both places, or values shift into the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.localPath);
        dest.writeString(this.bucket);
        dest.writeString(this.ObjectKey);
    }

    public SignImage() {
    }

    protected SignImage(Parcel in) {
        this.localPath = in.readString();
        this.bucket = in.readString();
        this.ObjectKey = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SignImage> CREATOR = new Creator<SignImage>() {
        @Override
        public SignImage createFromParcel(Parcel source) {
            return new SignImage(source);
        }

        @Override
        public SignImage[] newArray(int size) {
            return new SignImage[size];
        }
    };
}
