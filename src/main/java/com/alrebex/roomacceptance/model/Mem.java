/*
 * Carries one check record (operate date, description, numeric status and its text, rejection
 * reason, project number, form serial number and a handover flag) between Android components as a
 * Parcelable. writeToParcel writes the nine fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order, so any field that is added or
 * moved must be changed in both places together.
 */
package com.alrebex.roomacceptance.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 检查记录信息
 */
public class Mem implements Parcelable {

    private String id;
    private String   operateDate;   // 收取时间
    private String   title; // 操作描述
    private int      status;    // 状态
    private String cotent; // 未通过原因
    private String   projectNo; // 项目编号
    private String approveSequence; // 表单流水号
    private boolean turnBuckleFlag;   // 是否交房准备度检查 true -交房 false -验房
    private String statusText; // 状态码

    /**
     * Empty constructor for building a record field by field through the setters; status starts at
     * 0, turnBuckleFlag at false and every string at null.
     */
    public Mem() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so a mismatch in either method
     * misaligns every later value.
     */
    protected Mem(Parcel in) {
        id = in.readString();
        operateDate = in.readString();
        title = in.readString();
        status = in.readInt();
        cotent = in.readString();
        projectNo = in.readString();
        approveSequence = in.readString();
        // The flag travels as an int: 1 becomes true and any other value becomes false.
        turnBuckleFlag = in.readInt()==1;
        statusText = in.readString();
    }

    /**
     * Android unparcels through this public static field, calling createFromParcel for each object
     * and newArray when an array is needed.
     */
    public static final Creator<Mem> CREATOR = new Creator<Mem>() {
        @Override
        public Mem createFromParcel(Parcel in) {
            return new Mem(in);
        }

        @Override
        public Mem[] newArray(int size) {
            return new Mem[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCotent() {
        return cotent;
    }

    public void setCotent(String cotent) {
        this.cotent = cotent;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getApproveSequence() {
        return approveSequence;
    }

    public void setApproveSequence(String approveSequence) {
        this.approveSequence = approveSequence;
    }

    public boolean isTurnBuckleFlag() {
        return turnBuckleFlag;
    }

    public void setTurnBuckleFlag(boolean turnBuckleFlag) {
        this.turnBuckleFlag = turnBuckleFlag;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(operateDate);
        dest.writeString(title);
        dest.writeInt(status);
        dest.writeString(cotent);
        dest.writeString(projectNo);
        dest.writeString(approveSequence);
        // Encodes the flag as 1 or 0 to match the int read in the Parcel constructor.
        dest.writeInt(turnBuckleFlag ? 1 : 0);
        dest.writeString(statusText);
    }
}
