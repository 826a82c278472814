/*
 * Holds two ints, taskType and total, and makes them Parcelable by writing taskType and then
 * total, and reading them back in that same order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CorePriceBadgeMsg implements Parcelable {
    private int taskType;

    private int total;

    public CorePriceBadgeMsg(int taskType, int total) {
        this.taskType = taskType;
        this.total = total;
    }

    /**
     * Reached only through CREATOR. It reads taskType before total to match writeToParcel;
     * swapping either side would silently exchange the two values.
     */
    protected CorePriceBadgeMsg(Parcel in) {
        taskType = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskType);
        dest.writeInt(total);
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances, and newArray returns an array whose slots
     * are null.
     */
    public static final Creator<CorePriceBadgeMsg> CREATOR = new Creator<CorePriceBadgeMsg>() {
        @Override
        public CorePriceBadgeMsg createFromParcel(Parcel in) {
            return new CorePriceBadgeMsg(in);
        }

        @Override
        public CorePriceBadgeMsg[] newArray(int size) {
            return new CorePriceBadgeMsg[size];
        }
    };

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
