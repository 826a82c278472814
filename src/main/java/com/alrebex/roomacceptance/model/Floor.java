/*
 * Maps one floor of a project to the hd_rc_floor table through ORMLite, keyed by the floor number
 * zlcNo. The room list is held only in memory. It is created lazily on first access, so
 * getmRoomList never returns null, and setmRoomList copies rooms into that same list instead of
 * replacing it.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_floor")
public class Floor {

    @DatabaseField(columnName = "zdelflg")
    private String zdelflg;//判断上传到服务器的值

    @DatabaseField(columnName = "zlcbm")
    private String zlcbm;//楼层标记和楼号的匹配关系

    /**
     * An int column, so a row read with this value missing in the database comes back as 0.
     */
    @DatabaseField(columnName = "zlchs")
    private int zlchs;//楼层号数

    /**
     * A String code, "0" for above ground and "1" for below, so it must be compared with equals
     * against those strings.
     */
    @DatabaseField(columnName = "zlclx")
    private String zlclx;//楼层类型[0:地上楼层；1:地下楼层]

    /**
     * The primary key is set by the caller rather than generated, and it decides which row
     * createOrUpdate or queryForId works on.
     */
    @DatabaseField(columnName = "zlcNo", id = true)
    private String zlcNo;//楼层编号

    @DatabaseField(columnName = "zprojNo")
    private String zprojNo;//项目编号

    /**
     * Not annotated, so rooms are not stored with the floor and must be loaded and attached
     * separately.
     */
    private List<Room> mRoomList;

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

    public String getZlclx() {
        return zlclx;
    }

    public void setZlclx(String zlclx) {
        this.zlclx = zlclx;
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

    public String getZdelflg() {
        return zdelflg;
    }

    public void setZdelflg(String zdelflg) {
        this.zdelflg = zdelflg;
    }

    /**
     * Creates the list on first call, so every caller gets the same non-null ArrayList instance
     * from then on.
     */
    public List<Room> getmRoomList() {
        if(mRoomList==null){
            mRoomList=new ArrayList<>();
        }
        return mRoomList;
    }

    /**
     * Clears the existing list and then copies the argument's elements into it, so references
     * already obtained from getmRoomList see the new contents. A null argument is not accepted,
     * because addAll throws a NullPointerException for it.
     */
    public void setmRoomList(List<Room> mRoomList) {
        getmRoomList().clear();
        getmRoomList().addAll(mRoomList);
    }
}
