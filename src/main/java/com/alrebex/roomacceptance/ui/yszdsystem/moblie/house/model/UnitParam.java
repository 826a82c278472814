/*
 * Plain data holder for one unit's project, building, installment and unit codes and names, plus
 * its status, dates, area, total and room list. Every field is a String except the room list.
 * getRooms creates the list on first use, so callers can add rooms without a null check.
 * getUnitParam returns a shallow copy made by Object.clone, so the copy and the original share one
 * room list once it exists.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import java.util.ArrayList;
import java.util.List;

public class UnitParam implements Cloneable {

    private String projectNo;
    private String projectName;
    private String mansionNo;
    private String mansionName;
    private String instalNo;
    private String instalName;
    private String unitNo;
    private String unitName;
    /**
     * Kept as the raw status code string with no parsing or validation, so any value set here is
     * returned and printed unchanged.
     */
    private String propertyStatus;//房间状态编号
    private String decorateStandard;
    private String contactTime;
    private String deliveryTime;
    private String area;
    private String total;

    /**
     * Stays null until getRooms or setRooms is called; setRooms(null) returns it to that state,
     * and the next getRooms call creates a fresh empty list.
     */
    private List<RoomsBean> rooms;

    public String getProjectNo() {
        return projectNo;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getMansionNo() {
        return mansionNo;
    }

    public void setMansionNo(String mansionNo) {
        this.mansionNo = mansionNo;
    }

    public String getMansionName() {
        return mansionName;
    }

    public void setMansionName(String mansionName) {
        this.mansionName = mansionName;
    }

    public String getInstalNo() {
        return instalNo;
    }

    public void setInstalNo(String instalNo) {
        this.instalNo = instalNo;
    }

    public String getInstalName() {
        return instalName;
    }

    public void setInstalName(String instalName) {
        this.instalName = instalName;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getPropertyStatus() {
        return propertyStatus;
    }

    public void setPropertyStatus(String propertyStatus) {
        this.propertyStatus = propertyStatus;
    }

    public String getDecorateStandard() {
        return decorateStandard;
    }

    public void setDecorateStandard(String decorateStandard) {
        this.decorateStandard = decorateStandard;
    }

    public String getContactTime() {
        return contactTime;
    }

    public void setContactTime(String contactTime) {
        this.contactTime = contactTime;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * The created ArrayList is stored in the field, so later calls return the same list and rooms
     * added through it stay on this object.
     */
    public List<RoomsBean> getRooms() {
        if (rooms == null) {
            rooms = new ArrayList<>();
        }
        return rooms;
    }

    public void setRooms(List<RoomsBean> rooms) {
        this.rooms = rooms;
    }

    /**
     * Object.clone copies field references, not contents: if rooms is already a list, adding a
     * room to the copy's list also adds it to this one. If rooms is still null, each object later
     * creates its own list. The catch branch returns null only if clone refuses, which
     * Object.clone does not do for a class that implements Cloneable.
     */
    public UnitParam getUnitParam() {
        try {
            return (UnitParam) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Prints the rooms field directly, so a unit whose list was never requested shows rooms=null
     * rather than an empty list.
     */
    @Override
    public String toString() {
        return "UnitParam{" +
                "projectNo='" + projectNo + '\'' +
                ", projectName='" + projectName + '\'' +
                ", mansionNo='" + mansionNo + '\'' +
                ", mansionName='" + mansionName + '\'' +
                ", instalNo='" + instalNo + '\'' +
                ", instalName='" + instalName + '\'' +
                ", unitNo='" + unitNo + '\'' +
                ", unitName='" + unitName + '\'' +
                ", propertyStatus='" + propertyStatus + '\'' +
                ", decorateStandard='" + decorateStandard + '\'' +
                ", contactTime='" + contactTime + '\'' +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", area='" + area + '\'' +
                ", total='" + total + '\'' +
                ", rooms=" + rooms +
                '}';
    }
}
