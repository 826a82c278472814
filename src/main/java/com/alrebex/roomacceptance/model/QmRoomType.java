/*
 * Maps one room-type record to the hd_rc_QM_ROOM_TYPE table through ORMLite, keyed by the
 * room-type number zhxNo. Besides project, floor and room identifiers, it stores three integer
 * counters for repairs, closed items and items waiting to be closed.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 房型表
 */
@DatabaseTable(tableName = "hd_rc_QM_ROOM_TYPE")
public class QmRoomType implements Serializable {

    private static final long serialVersionUID = -7064880376771497461L;

    @DatabaseField
    private String zprojNo; // 项目编号

    @DatabaseField
    private String zlcNo; // 楼层

    /**
     * Primary key, so each stored room type needs its own zhxNo and lookups by id use it.
     */
    @DatabaseField(id = true)
    private String zhxNo; // 户型编号

    @DatabaseField
    private String zfjbh; // 房间编号

    @DatabaseField
    private String zfjmc; // 房间名称
    
    /**
     * The three counters zwss, zts and zwsjs are separate stored columns; this class does not
     * check that they add up.
     */
    @DatabaseField
    private int zwss; // 共计维修

    @DatabaseField
    private int zts; // 已闭环

    @DatabaseField
    private int zwsjs; // 待闭环
    /**
     * Stored as a string column with no fixed set of values enforced here.
     */
    @DatabaseField
    private String zdelflg;

    /**
     * A plain stored column, not the ORMLite key.
     */
    @DatabaseField
    private int id;

    public String getZdelflg() {
		return zdelflg;
	}

	public void setZdelflg(String zdelflg) {
		this.zdelflg = zdelflg;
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

    public String getZhxNo() {
        return zhxNo;
    }

    public void setZhxNo(String zhxNo) {
        this.zhxNo = zhxNo;
    }

    public String getZfjbh() {
        return zfjbh;
    }

    public void setZfjbh(String zfjbh) {
        this.zfjbh = zfjbh;
    }

    public String getZfjmc() {
        return zfjmc;
    }

    public void setZfjmc(String zfjmc) {
        this.zfjmc = zfjmc;
    }

    public int getZwss() {
        return zwss;
    }

    public void setZwss(int zwss) {
        this.zwss = zwss;
    }

    public int getZts() {
        return zts;
    }

    public void setZts(int zts) {
        this.zts = zts;
    }

    public int getZwsjs() {
        return zwsjs;
    }

    public void setZwsjs(int zwsjs) {
        this.zwsjs = zwsjs;
    }

    @Override
    public String toString() {
        // Uses single quotes around the string fields and leaves out zdelflg and id.
        return "QmRoomType{" +
                "zprojNo='" + zprojNo + '\'' +
                ", zlcNo='" + zlcNo + '\'' +
                ", zhxNo='" + zhxNo + '\'' +
                ", zfjbh='" + zfjbh + '\'' +
                ", zfjmc='" + zfjmc + '\'' +
                ", zwss=" + zwss +
                ", zts=" + zts +
                ", zwsjs=" + zwsjs +
                '}';
    }
}
