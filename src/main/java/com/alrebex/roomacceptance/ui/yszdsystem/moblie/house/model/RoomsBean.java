/*
 * Describes one room with its number, name, floor, string status code and problem counts, and
 * moves it between components as a Parcel. statusInt maps the string status onto four int
 * constants, and getStatusText turns that int into display text, so the text always follows the
 * string code through statusInt. Equality depends on roomNo alone.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 房间
 */
public class RoomsBean implements Parcelable {

    /**
     * String codes as held in status; statusInt compares against the current values of these
     * fields.
     */
    public static String STATUS_PASS = "500";
    public static String STATUS_BACK = "400";
    public static String STATUS_CHECK_PENDING = "300";
    /**
     * statusInt has no branch for this code, so a room carrying it maps to STATUS_UNACCEPT like
     * any other unmatched value.
     */
    public static String STATUS_RETURN = "000";

    /**
     * Int results of statusInt, also used as the switch labels in getStatusText.
     */
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_ACCEPTED = 2;
    public static final int STATUS_UNACCEPT = 3;
    public static final int STATUS_GOBACK = 4;

    /**
     * 房间 编码
     */
    private String roomNo;
    /**
     * 房间 名称
     */
    private String roomName;
    /**
     * 楼栋层高
     */
    private String floor;
    private int flag;
    private String id;
    private String status;


    private int problemTotalCount;
    private int problemMajorCount;
    private int problemNormalCount;
    /**
     * Sent through the Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isCheck;

    public int getProblemTotalCount() {
        return problemTotalCount;
    }

    public void setProblemTotalCount(int problemTotalCount) {
        this.problemTotalCount = problemTotalCount;
    }

    public int getProblemMajorCount() {
        return problemMajorCount;
    }

    public void setProblemMajorCount(int problemMajorCount) {
        this.problemMajorCount = problemMajorCount;
    }

    public int getProblemNormalCount() {
        return problemNormalCount;
    }

    public void setProblemNormalCount(int problemNormalCount) {
        this.problemNormalCount = problemNormalCount;
    }

    public RoomsBean() {
    }

    public RoomsBean(String roomNo, String roomName) {
        this.roomNo = roomNo;
        this.roomName = roomName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * The three problem counts are read last, after isCheck, matching writeToParcel; keep both
     * methods in the same order.
     */
    protected RoomsBean(Parcel in) {
        roomNo = in.readString();
        roomName = in.readString();
        floor = in.readString();
        flag = in.readInt();
        id = in.readString();
        status = in.readString();
        isCheck = in.readByte() != 0;
        problemTotalCount=in.readInt();
        problemMajorCount=in.readInt();
        problemNormalCount=in.readInt();
    }

    public static final Creator<RoomsBean> CREATOR = new Creator<RoomsBean>() {
        @Override
        public RoomsBean createFromParcel(Parcel in) {
            return new RoomsBean(in);
        }

        @Override
        public RoomsBean[] newArray(int size) {
            return new RoomsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomNo);
        dest.writeString(roomName);
        dest.writeString(floor);
        dest.writeInt(flag);
        dest.writeString(id);
        dest.writeString(status);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeInt(problemTotalCount);
        dest.writeInt(problemMajorCount);
        dest.writeInt(problemNormalCount);
    }

    @Override
    public boolean equals(Object o) {
        // Two rooms are equal when their roomNo values are equal, including when both are null;
        // name, id, status and counts are ignored, so lookups such as List.contains match on room
        // number only.
        if (this == o) return true;
        if (!(o instanceof RoomsBean)) return false;
        RoomsBean roomsBean = (RoomsBean) o;
        return Objects.equals(roomNo, roomsBean.roomNo);
    }

    @Override
    public String toString() {
        // Omits the three problem counts.
        return "RoomsBean{" +
                "roomNo='" + roomNo + '\'' +
                ", roomName='" + roomName + '\'' +
                ", floor='" + floor + '\'' +
                ", flag=" + flag +
                ", id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }

    /**
     * STATUS_CHECK_PENDING gives STATUS_CHECKING, STATUS_PASS gives STATUS_ACCEPTED, STATUS_BACK
     * gives STATUS_GOBACK, and anything else, including null and STATUS_RETURN, gives
     * STATUS_UNACCEPT. The constants are the receivers of equals, so a null status does not throw.
     */
    public int statusInt() {

        if (STATUS_CHECK_PENDING.equals(status)) {
            return STATUS_CHECKING;
        } else if (STATUS_PASS.equals(status)) {
            return STATUS_ACCEPTED;
        } else if (STATUS_BACK.equals(status)) {
            return STATUS_GOBACK;
        } else {
            return STATUS_UNACCEPT;
        }
    }


    public String getStatusText() {
        // This local shadows the status field. It starts empty, but each of the four values
        // statusInt can return has a case, so a label is always assigned; for example, a status
        // equal to STATUS_PASS gives 2, which selects the STATUS_ACCEPTED text.
        String status = "";

        switch (statusInt()) {
            case RoomsBean.STATUS_CHECKING:
                status = "验收中";
                break;
            case RoomsBean.STATUS_ACCEPTED:
                status = "已接收";
                break;
            case RoomsBean.STATUS_UNACCEPT:
                status = "退回待提交";
                break;
            case RoomsBean.STATUS_GOBACK:
                status = "物业退回";
                break;
        }
        return status;
    }
}
