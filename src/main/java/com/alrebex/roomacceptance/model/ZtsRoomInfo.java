/*
 * A room-location record (project, install, building, unit, floor, room) with three roles at once.
 * ORMLite maps it to a table, Gson maps its fields by the JSON names in @SerializedName, and the
 * tree-view annotations mark which fields act as node id, parent id and label. Every location
 * value is a string, including floor and room.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_ZTSROOM_INFO")
public class ZtsRoomInfo implements Serializable {
    @DatabaseField(generatedId = true)
    private long Id;

    /**
     * 项目编号
     */
    @TreeNodeId
    @SerializedName("zprojNo")
    @DatabaseField
    private String zprojNo;

    /**
     * 标段编号
     */
    @TreeNodePid
    @SerializedName("zinstalNo")
    @DatabaseField
    private String zinstalNo;

    /**
     * 栋号
     */
    @TreeNodeLabel
    @SerializedName("zmansionNo")
    @DatabaseField
    private String zmansionNo;

    /**
     * 栋名称
     */
    @SerializedName("zmansionName")
    @DatabaseField
    private String zmansionName;

    /**
     * 单元编号
     */
    @SerializedName("zunitNo")
    @DatabaseField
    private String zunitNo;

    /**
     * 单元名称
     */
    @SerializedName("zunitName")
    @DatabaseField
    private String zunitName;

    /**
     * 楼层
     */
    @SerializedName("floor")
    @DatabaseField
    private String floor;

    /**
     * 房间号
     */
    @SerializedName("room")
    @DatabaseField
    private String room;

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    /**
     * With zprojNo as the node id and zinstalNo as the parent id, every row for one project maps
     * to the same node id and differs only in parent and label (zmansionNo); how duplicates are
     * merged is decided by the tree-view code, not here.
     */
    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZinstalNo() {
        return zinstalNo;
    }

    public void setZinstalNo(String zinstalNo) {
        this.zinstalNo = zinstalNo;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZmansionName() {
        return zmansionName;
    }

    public void setZmansionName(String zmansionName) {
        this.zmansionName = zmansionName;
    }

    public String getZunitNo() {
        return zunitNo;
    }

    public void setZunitNo(String zunitNo) {
        this.zunitNo = zunitNo;
    }

    public String getZunitName() {
        return zunitName;
    }

    public void setZunitName(String zunitName) {
        this.zunitName = zunitName;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }
}
