/*
 * Holds one floor: its number, a status, its rooms and three counters, and can be passed in a
 * Parcel. compareTo orders floors by numeric floor number with the highest first, and treats
 * non-numeric numbers as equal. clone returns a new Floor with copied counters that shares the
 * original room list.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Floor  implements Parcelable, Comparable<Floor> {

    private String floorNum;
    //层状态
    private String status;
    private List<RoomsBean> roomsBeans;
    private int unCheckCount = 0;
    private int all = 0;
    private int isCheckCount = 0;

    public Floor() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one side without the other shifts
     * every later value.
     */
    protected Floor(Parcel in) {
        floorNum = in.readString();
        roomsBeans = in.createTypedArrayList(RoomsBean.CREATOR);
        unCheckCount = in.readInt();
        all = in.readInt();
        isCheckCount = in.readInt();
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public List<RoomsBean> getRoomsBeans() {
        // Created lazily, so the getter never returns null and callers can add rooms directly.
        if (roomsBeans == null) {
            roomsBeans = new ArrayList<>();
        }
        return roomsBeans;
    }

    public void setRoomsBeans(List<RoomsBean> roomsBeans) {
        this.roomsBeans = roomsBeans;
    }

    public int getUnCheckCount() {
        return unCheckCount;
    }

    public void setUnCheckCount(int unCheckCount) {
        this.unCheckCount = unCheckCount;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public int getIsCheckCount() {
        return isCheckCount;
    }

    public void setIsCheckCount(int isCheckCount) {
        this.isCheckCount = isCheckCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(floorNum);
        // A null list is written as a -1 marker, which createTypedArrayList reads back as null.
        dest.writeTypedList(roomsBeans);
        dest.writeInt(unCheckCount);
        dest.writeInt(all);
        dest.writeInt(isCheckCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Floor> CREATOR = new Creator<Floor>() {
        @Override
        public Floor createFromParcel(Parcel in) {
            return new Floor(in);
        }

        @Override
        public Floor[] newArray(int size) {
            return new Floor[size];
        }
    };

    @Override
    public int compareTo(Floor o) {
        // 非数字不适用排序
        if (!TextUtils.isEmpty(o.getFloorNum()) && !TextUtils.isEmpty(getFloorNum())
                && TextUtils.isDigitsOnly(o.getFloorNum()) && TextUtils.isDigitsOnly(getFloorNum())) {
            // Example: this floor "3" against o "5" gives 5 - 3 = 2, so this sorts after o. A
            // digit string beyond int range makes parseInt throw NumberFormatException.
            return Integer.parseInt(o.getFloorNum()) - Integer.parseInt(getFloorNum());
        } else {
            // An empty or non-numeric floor number on either side compares as equal, so a stable
            // sort leaves such a pair in its existing order.
            return 0;
        }
    }

    @Override
    public String toString() {
        return "Floor{" +
                "floorNum='" + floorNum + '\'' +
                ", unCheckCount=" + unCheckCount +
                ", all=" + all +
                ", status='" + status + '\'' +
                '}';
    }

    @Override
    public Floor clone() {
        Floor floor = new Floor();

        floor.setFloorNum(floorNum);
        // The room list is shared, not copied, so room changes through either floor show in both.
        floor.setRoomsBeans(roomsBeans);
        floor.setUnCheckCount(unCheckCount);
        floor.setIsCheckCount(isCheckCount);
        floor.setAll(all);

        return floor;
    }
}
