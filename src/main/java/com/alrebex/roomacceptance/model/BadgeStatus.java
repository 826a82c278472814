/*
 * Parcelable holder of badge counts plus a flag saying whether data must be fetched again from the
 * network. One constructor fills the four counts, another fills checkpice and projectProgress, and
 * a third sets only the flag. The parcel form carries the four counts and the flag in a fixed
 * order.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 维建消息状况
 */
public class BadgeStatus implements Parcelable {

    private int workLetter;

    private int complete;

    private int visak;

    private int evidences;

    private int checkpice;

    private int projectProgress;


    /**
     * Leaves checkpice and projectProgress at zero.
     */
    public BadgeStatus(int workLetter, int complete, int visak, int evidences, boolean isNeeRefreasNetData) {
        this.workLetter = workLetter;
        this.complete = complete;
        this.visak = visak;
        this.evidences = evidences;
        this.isNeeRefreasNetData = isNeeRefreasNetData;
    }


    /**
     * Leaves the other four counts at zero.
     */
    public BadgeStatus(int checkpice, int projectProgress, boolean isNeeRefreasNetData) {
        this.checkpice = checkpice;
        this.projectProgress = projectProgress;
        this.isNeeRefreasNetData = isNeeRefreasNetData;
    }

    public int getWorkLetter() {
        return workLetter;
    }

    public void setWorkLetter(int workLetter) {
        this.workLetter = workLetter;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getVisak() {
        return visak;
    }

    public void setVisak(int visak) {
        this.visak = visak;
    }

    public int getEvidences() {
        return evidences;
    }

    public void setEvidences(int evidences) {
        this.evidences = evidences;
    }

    //如果是true就是要请求网络重新获取了，默认是false；
    private boolean isNeeRefreasNetData = false;

    public boolean isNeeRefreasNetData() {
        return isNeeRefreasNetData;
    }

    public void setNeeRefreasNetData(boolean neeRefreasNetData) {
        isNeeRefreasNetData = neeRefreasNetData;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other scrambles the values. checkpice and projectProgress are not in the parcel, so a copy
     * built here has them at zero.
     */
    protected BadgeStatus(Parcel in) {
        workLetter = in.readInt();
        complete = in.readInt();
        visak = in.readInt();
        evidences = in.readInt();
        isNeeRefreasNetData = in.readByte() != 0;
    }

    public BadgeStatus(boolean isNeeRefreasNetData){
        this.isNeeRefreasNetData = isNeeRefreasNetData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(workLetter);
        dest.writeInt(complete);
        dest.writeInt(visak);
        dest.writeInt(evidences);
        // The boolean is written as a byte, 1 for true and 0 for false, and read back with != 0 in
        // the parcel constructor.
        dest.writeByte((byte) (isNeeRefreasNetData ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable so Android can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BadgeStatus> CREATOR = new Creator<BadgeStatus>() {
        @Override
        public BadgeStatus createFromParcel(Parcel in) {
            return new BadgeStatus(in);
        }

        @Override
        public BadgeStatus[] newArray(int size) {
            return new BadgeStatus[size];
        }
    };


}
