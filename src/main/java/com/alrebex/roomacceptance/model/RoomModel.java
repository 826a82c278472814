/*
 * Pairs a floor label with its ZtsRoomInfo list. The constructor and setter keep the caller's list
 * reference without copying it or checking for null, so later changes to that list show through
 * getZtsRoomInfoList.
 */
package com.alrebex.roomacceptance.model;

import java.io.Serializable;
import java.util.List;

public class RoomModel implements Serializable {
    private String floor;
    private List<ZtsRoomInfo> ztsRoomInfoList;

    public RoomModel(String floor, List<ZtsRoomInfo> ztsRoomInfoList) {
        this.floor = floor;
        this.ztsRoomInfoList = ztsRoomInfoList;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public List<ZtsRoomInfo> getZtsRoomInfoList() {
        return ztsRoomInfoList;
    }

    public void setZtsRoomInfoList(List<ZtsRoomInfo> ztsRoomInfoList) {
        this.ztsRoomInfoList = ztsRoomInfoList;
    }
}
