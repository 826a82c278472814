/*
 * Represents one floor of a project. Its code, label and household count are ORMLite columns keyed
 * by zlcNo, while the room list, review and upload flags, status text and local floor-image path
 * exist only in memory and in serialized copies. compareTo orders floors from highest to lowest by
 * their zlclx label, which getFloor and setFloor read and write.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.util.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 楼层
 *
 */
@DatabaseTable(tableName = "hd_rc_QM_FLOOR")
public class QmFloor implements Serializable, Comparable<QmFloor> {

    /** ID **/
    @DatabaseField
    private int id;
    /** 楼层编号 **/
    @DatabaseField(id = true)
    private String zlcNo;
    /** 项目编码 **/
    @DatabaseField
    private String zprojNo;
    /** 楼层 **/
    @DatabaseField
    private String zlclx;
    /** 楼层户数 **/
    @DatabaseField
    private int zlchs;
    /** 楼层编码 **/
    @DatabaseField
    private String zlcbm;

    @DatabaseField
    /** 是否删除标志 **/   private String zdelflg;

    private List<QmRoom> rooms;

    /** 该户的索引与所属楼层 **/
    private int[] indexRoomArr;

    /** 是否审核通过 **/
    private boolean isCheck;

    private boolean isZeroLc;
    /** 是否允许进行质检 **/
    private boolean isCanUpload;
    /** 单位类型 **/
    private String unitType;
    /** 楼层状态 **/
    private String stute;
    /** 是否有楼层图 **/
    private boolean hasImage;
    /** 是否已经被选中要进行上传 **/
    private boolean select;

    private String floorImagePath;

    public boolean isZeroLc() {
        return isZeroLc;
    }

    public void setZeroLc(boolean isZeroLc) {
        this.isZeroLc = isZeroLc;
    }

    public String getStute() {
        return stute;
    }

    public void setStute(String stute) {
        this.stute = stute;
    }

    public boolean isCanUpload() {
        return isCanUpload;
    }

    public void setCanUpload(boolean isCanUpload) {
        this.isCanUpload = isCanUpload;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int[] getIndexRoomArr() {
        return indexRoomArr;
    }

    public void setIndexRoomArr(int[] indexRoomArr) {
        this.indexRoomArr = indexRoomArr;
    }

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    /**
     * The label column zlclx has no getter or setter of its own; these two are its only accessors,
     * and they supply the values that compareTo sorts on.
     */
    public String getFloor() {
        return zlclx;
    }

    public void setFloor(String floor) {
        this.zlclx = floor;
    }

    /** 是否已经被选中要进行上传 **/
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<QmRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<QmRoom> rooms) {
        this.rooms = rooms;
    }

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    /** 本地保存的楼层图地址 **/
    public String getFloorImagePath() {
        return floorImagePath;
    }

    public void setFloorImagePath(String floorImagePath) {
        this.floorImagePath = floorImagePath;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZlcNo() {
        return zlcNo;
    }

    public void setZlcNo(String zlcNo) {
        this.zlcNo = zlcNo;
    }

    public int getZlchs() {
        return zlchs;
    }

    public void setZlchs(int zlchs) {
        this.zlchs = zlchs;
    }

    public String getZlcbm() {
        return zlcbm;
    }

    public void setZlcbm(String zlcbm) {
        this.zlcbm = zlcbm;
    }

    @Override
    public String toString() {
        // Includes the whole rooms list, so the output grows with the number of rooms.
        return "QmFloor [id=" + id + ", zprojNo=" + zprojNo + ", zlcNo=" + zlcNo + ", zlclx=" + zlclx + ", zlchs="
                + zlchs + ", zlcbm=" + zlcbm + ", floorImagePath=" + floorImagePath + ", rooms=" + rooms + "]";
    }

    /** 降序排列 **/
    @Override
    public int compareTo(QmFloor another) {
        // The arguments are swapped relative to ascending order so the highest floor comes first:
        // with this "3" and another "12", Integer.compare(12, 3) is positive, so "12" comes before
        // "3".
        if (StringUtils.isNumeric(another.getFloor()) && StringUtils.isNumeric(getFloor())) {
            return Integer.compare(Integer.parseInt(another.getFloor()), Integer.parseInt(getFloor()));
        } else {
            // When either label is not numeric, the labels are compared as strings in reverse
            // order: with this "B1" and another "12", "12".compareTo("B1") is negative because '1'
            // precedes 'B', so "B1" comes first. A null label on either side throws
            // NullPointerException in this branch.
            return another.getFloor().compareTo(getFloor());
        }
    }

    private static final long serialVersionUID = 935962911295822401L;

}
