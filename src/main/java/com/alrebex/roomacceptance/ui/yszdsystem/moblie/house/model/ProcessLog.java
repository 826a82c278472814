/*
 * Carries the fields of one approval record for an acceptance: approver, sequence, result and
 * time, plus create and update audit fields. It can travel either as a Parcelable, through the
 * Parcel constructor and writeToParcel, or as a Serializable, and the two paths are independent.
 * The Parcel constructor and writeToParcel handle the same sixteen fields in the same order, with
 * the boolean stored as a byte.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ProcessLog implements Parcelable,Serializable {

    private String id;
    /**
     * Times are kept as strings exactly as set; no parsing or formatting happens in this class.
     */
    private String createTime;
    private String updateTime;
    private String createUser;
    private String approveUserId;
    /**
     * The result code and its text, like the sequence code and its text, are separate fields;
     * nothing here derives one from the other.
     */
    private String approveResult;
    private String approveSequence;
    private String acceptanceId;
    private String approveUserName;
    private String approveSequenceText;
    /**
     * Only non-string field; it is sent through the Parcel as a single byte.
     */
    private boolean deleted;
    private String approveId;
    private String approveTime;
    private String updateUser;
    private String description;
    private String approveResultText;

    /**
     * Creates an empty record whose fields are then filled through setters.
     */
    public ProcessLog() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApproveResultText() {
        return approveResultText;
    }

    public void setApproveResultText(String approveResultText) {
        this.approveResultText = approveResultText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getApproveUserId() {
        return approveUserId;
    }

    public void setApproveUserId(String approveUserId) {
        this.approveUserId = approveUserId;
    }

    public String getApproveResult() {
        return approveResult;
    }

    public void setApproveResult(String approveResult) {
        this.approveResult = approveResult;
    }

    public String getApproveSequence() {
        return approveSequence;
    }

    public void setApproveSequence(String approveSequence) {
        this.approveSequence = approveSequence;
    }

    public String getAcceptanceId() {
        return acceptanceId;
    }

    public void setAcceptanceId(String acceptanceId) {
        this.acceptanceId = acceptanceId;
    }

    public String getApproveUserName() {
        return approveUserName;
    }

    public void setApproveUserName(String approveUserName) {
        this.approveUserName = approveUserName;
    }

    public String getApproveSequenceText() {
        return approveSequenceText;
    }

    public void setApproveSequenceText(String approveSequenceText) {
        this.approveSequenceText = approveSequenceText;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getApproveId() {
        return approveId;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field inserted on only one side
     * shifts all later strings into the wrong fields.
     */
    protected ProcessLog(Parcel in) {
        id = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        createUser = in.readString();
        approveUserId = in.readString();
        approveResult = in.readString();
        approveSequence = in.readString();
        acceptanceId = in.readString();
        approveUserName = in.readString();
        approveSequenceText = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        deleted = in.readByte() != 0;
        approveId = in.readString();
        approveTime = in.readString();
        updateUser = in.readString();
        description = in.readString();
        approveResultText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(createUser);
        dest.writeString(approveUserId);
        dest.writeString(approveResult);
        dest.writeString(approveSequence);
        dest.writeString(acceptanceId);
        dest.writeString(approveUserName);
        dest.writeString(approveSequenceText);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeString(approveId);
        dest.writeString(approveTime);
        dest.writeString(updateUser);
        dest.writeString(description);
        dest.writeString(approveResultText);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the framework to rebuild ProcessLog objects and arrays from a Parcel.
     */
    public static final Creator<ProcessLog> CREATOR = new Creator<ProcessLog>() {
        @Override
        public ProcessLog createFromParcel(Parcel in) {
            return new ProcessLog(in);
        }

        @Override
        public ProcessLog[] newArray(int size) {
            return new ProcessLog[size];
        }
    };

    /**
     * Shows only sequence text, approver name and raw result, so ids and times do not appear in
     * log output.
     */
    @Override
    public String toString() {
        return "ProcessLog{" +
                "approveSequenceText='" + approveSequenceText + '\'' +
                ", approveUserName='" + approveUserName + '\'' +
                ", approveResult='" + approveResult + '\'' +
                '}';
    }
}
