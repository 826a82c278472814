package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import java.util.List;

/**
 * What the room detail screen shows of one room: the acceptance record's header fields, the
 * room's status code (RoomsBean's codes) and its photos grouped by phase and position.
 */
public class RoomDetail {
    private String acceptUserName;
    private String acceptanceDate;
    private String createUserName;
    private String createDate;
    private String flowCompletionDate;
    private String flowStatus;
    private String status;
    private String contractDate;
    private List<RoomPicGroup> pictures;

    public String getAcceptUserName() {
        return acceptUserName;
    }

    public void setAcceptUserName(String acceptUserName) {
        this.acceptUserName = acceptUserName;
    }

    public String getAcceptanceDate() {
        return acceptanceDate;
    }

    public void setAcceptanceDate(String acceptanceDate) {
        this.acceptanceDate = acceptanceDate;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getFlowCompletionDate() {
        return flowCompletionDate;
    }

    public void setFlowCompletionDate(String flowCompletionDate) {
        this.flowCompletionDate = flowCompletionDate;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The room status as RoomsBean labels it ("300" in progress, "500" received, "400" returned by
     * the property side, anything else returned and waiting).
     */
    public String getStatusText() {
        RoomsBean room = new RoomsBean();
        room.setStatus(status);
        return room.getStatusText();
    }

    public String getContractDate() {
        return contractDate;
    }

    public void setContractDate(String contractDate) {
        this.contractDate = contractDate;
    }

    public List<RoomPicGroup> getPictures() {
        return pictures;
    }

    public void setPictures(List<RoomPicGroup> pictures) {
        this.pictures = pictures;
    }
}
