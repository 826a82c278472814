/*
 * Parcelable model of one unit in a building, holding its codes and names, lazily created room and
 * floor lists, and selection counters. CheckStateUtils changes isCheckCount and the room check
 * flags together as rooms are selected at floor, unit or building level. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, so any new field has to be
 * added at the same position in both. The installment name and number are kept under two
 * spellings; the setters fill both and the getters prefer one. Two units are equal when their
 * unitNo values are equal.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UnitsBean implements Parcelable {

    private String projectCode;
    private String projectName;
    /**
     * installName/installNo and instalName/instalNo hold the same values under two spellings. The
     * setters write both, and the Parcel carries all four, so a unit filled from either spelling
     * still reads back through getInstallName and getInstallNo.
     */
    private String installName;
    private String installNo;
    private String instalName;
    private String instalNo;
    private String mansionName;
    private String mansionNo;
    private String unitNo;
    private String unitName;
    private int flag;
    private String id;
    private List<RoomsBean> rooms;
    private List<Floor> floors;
    /**
     * CheckStateUtils copies this value into isCheckCount when a whole unit is selected, so it is
     * taken as the number of rooms that become selected.
     */
    private int unCheckCount;//没选中的总数
    private int all;
    private int checkingCount;
    private int completedCount;
    /**
     * Raised and lowered together with the room check flags by CheckStateUtils, for example +1 for
     * each single room selected. It is written last to the Parcel and read back last.
     */
    private int isCheckCount;//选中的总数
    private String fitmentStand;//装修标准id
    private String fitmentStandDesc;
    private String propertyStatus;//房间状态
    private String propertyStatusDesc;

    public UnitsBean() {

    }

    public UnitsBean(String unitNo, String unitName) {
        this.unitNo = unitNo;
        this.unitName = unitName;
    }

    /**
     * Reads each value in the order writeToParcel wrote it. A mismatch shifts every later value
     * into the wrong field. Plain strings written as null come back as null. The four fields that
     * writeToParcel replaces with "" come back as empty strings.
     */
    protected UnitsBean(Parcel in) {
        projectCode = in.readString();
        projectName = in.readString();
        installName = in.readString();
        installNo = in.readString();
        instalName = in.readString();
        instalNo = in.readString();
        mansionName = in.readString();
        mansionNo = in.readString();
        unitNo = in.readString();
        unitName = in.readString();
        flag = in.readInt();
        id = in.readString();
        // If a null list was written, createTypedArrayList gives null here; getRooms and getFloors
        // then create empty lists on demand.
        rooms = in.createTypedArrayList(RoomsBean.CREATOR);
        floors = in.createTypedArrayList(Floor.CREATOR);
        unCheckCount = in.readInt();
        all = in.readInt();
        checkingCount = in.readInt();
        completedCount = in.readInt();
        fitmentStand = in.readString();
        fitmentStandDesc = in.readString();
        propertyStatus = in.readString();
        propertyStatusDesc = in.readString();
        isCheckCount = in.readInt();
    }

    /**
     * Required by Parcelable; Android calls createFromParcel to rebuild a unit, which runs the
     * Parcel constructor above.
     */
    public static final Creator<UnitsBean> CREATOR = new Creator<UnitsBean>() {
        @Override
        public UnitsBean createFromParcel(Parcel in) {
            return new UnitsBean(in);
        }

        @Override
        public UnitsBean[] newArray(int size) {
            return new UnitsBean[size];
        }
    };

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectCode);
        dest.writeString(projectName);
        dest.writeString(installName);
        dest.writeString(installNo);
        dest.writeString(instalName);
        dest.writeString(instalNo);
        dest.writeString(mansionName);
        dest.writeString(mansionNo);
        dest.writeString(unitNo);
        dest.writeString(unitName);
        dest.writeInt(flag);
        dest.writeString(id);
        dest.writeTypedList(rooms);
        dest.writeTypedList(floors);
        dest.writeInt(unCheckCount);
        dest.writeInt(all);
        dest.writeInt(checkingCount);
        dest.writeInt(completedCount);
        // After a Parcel round trip, a null fitmentStand, fitmentStandDesc, propertyStatus or
        // propertyStatusDesc becomes "", while the other string fields keep null.
        dest.writeString(fitmentStand == null ? "" : fitmentStand);
        dest.writeString(fitmentStandDesc == null ? "" : fitmentStandDesc);
        dest.writeString(propertyStatus == null ? "" : propertyStatus);
        dest.writeString(propertyStatusDesc == null ? "" : propertyStatusDesc);
        dest.writeInt(isCheckCount);
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }


    /**
     * Same lazy pattern as getRooms: the list created here is stored, so floors added through it
     * persist and are included in writeToParcel.
     */
    public List<Floor> getFloors() {
        if (floors == null) {
            floors = new ArrayList<>();
        }
        return floors;
    }

    public void setFloors(List<Floor> floors) {
        this.floors = floors;
    }

    public int getCheckingCount() {
        return checkingCount;
    }

    public void setCheckingCount(int checkingCount) {
        this.checkingCount = checkingCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getIsCheckCount() {
        return isCheckCount;
    }

    public void setIsCheckCount(int isCheckCount) {
        this.isCheckCount = isCheckCount;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getUnCheckCount() {
        return unCheckCount;
    }

    public void setUnCheckCount(int unCheckCount) {
        this.unCheckCount = unCheckCount;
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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
     * Prefers instalName, falls back to installName, and never returns null. Example: instalName
     * "A" gives "A". If instalName is empty and installName is "B", it gives "B". If both are
     * null, it gives "".
     */
    public String getInstallName() {
        String name = TextUtils.isEmpty(installName) ? "" : installName;
        return TextUtils.isEmpty(instalName) ? name : instalName;
    }

    /**
     * Writing both spellings keeps getInstallName returning the new value even when instalName was
     * filled earlier from another source.
     */
    public void setInstallName(String installName) {
        this.installName = installName;
        this.instalName = installName;
    }

    /**
     * Same rule as getInstallName: instalNo first, then installNo, then "" if both are empty or
     * null.
     */
    public String getInstallNo() {
        String no = TextUtils.isEmpty(installNo) ? "" : installNo;
        return TextUtils.isEmpty(instalNo) ? no : instalNo;
    }

    public void setInstallNo(String installNo) {
        this.installNo = installNo;
        this.instalNo = installNo;
    }

    public String getMansionName() {
        return mansionName;
    }

    public void setMansionName(String mansionName) {
        this.mansionName = mansionName;
    }

    public String getMansionNo() {
        return mansionNo;
    }

    public void setMansionNo(String mansionNo) {
        this.mansionNo = mansionNo;
    }

    public String getFitmentStand() {
        return fitmentStand;
    }

    public void setFitmentStand(String fitmentStand) {
        this.fitmentStand = fitmentStand;
    }

    public String getFitmentStandDesc() {
        return fitmentStandDesc;
    }

    public void setFitmentStandDesc(String fitmentStandDesc) {
        this.fitmentStandDesc = fitmentStandDesc;
    }

    public String getPropertyStatus() {
        return propertyStatus;
    }

    public void setPropertyStatus(String propertyStatus) {
        this.propertyStatus = propertyStatus;
    }

    public String getPropertyStatusDesc() {
        return propertyStatusDesc;
    }

    public void setPropertyStatusDesc(String propertyStatusDesc) {
        this.propertyStatusDesc = propertyStatusDesc;
    }

    /**
     * Only unitNo is compared, so two units with the same unitNo in different buildings count as
     * equal, and list lookups such as contains, indexOf and remove treat them as one. Two units
     * whose unitNo is null are also equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof UnitsBean)) {
            return false;
        } else {
            UnitsBean unsBean = (UnitsBean) obj;
            return Objects.equals(this.unitNo, unsBean.unitNo);
        }
    }

    @Override
    public String toString() {
        // Leaves out projectCode, projectName, instalName and instalNo, so the output can show
        // null install fields while getInstallName still returns a value.
        return "UnitsBean{" +
                "installName='" + installName + '\'' +
                ", installNo='" + installNo + '\'' +
                ", mansionName='" + mansionName + '\'' +
                ", mansionNo='" + mansionNo + '\'' +
                ", unitNo='" + unitNo + '\'' +
                ", unitName='" + unitName + '\'' +
                ", flag=" + flag +
                ", id='" + id + '\'' +
                ", rooms=" + rooms +
                ", floors=" + floors +
                ", unCheckCount=" + unCheckCount +
                ", all=" + all +
                ", checkingCount=" + checkingCount +
                ", completedCount=" + completedCount +
                ", fitmentStand='" + fitmentStand + '\'' +
                ", fitmentStandDesc='" + fitmentStandDesc + '\'' +
                ", propertyStatus='" + propertyStatus + '\'' +
                ", propertyStatusDesc='" + propertyStatusDesc + '\'' +
                ", isCheckCount=" + isCheckCount +
                '}';
    }
}
