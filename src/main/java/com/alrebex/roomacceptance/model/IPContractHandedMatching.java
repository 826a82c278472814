/*
 * Holds one matching-progress record for a project and building as an ORMLite row. @Expose marks
 * the fields Gson includes when it is built to require that annotation, so changedTs, zsfbt and id
 * are left out in that case. Each object made with new starts with zjlwc set to "X". toString
 * gives a short label of type and node, and clone copies all business fields into a fresh object.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 合约交楼-配套信息表
 */
@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_MATCHING")
public class IPContractHandedMatching implements Serializable {

    /** 项目编号 */
    @DatabaseField
    @Expose
    private String zprojNo;
    /** 楼栋编号 */
    @DatabaseField
    @Expose
    private String zmansionNo;
    /** 配套类型 */
    @DatabaseField
    @Expose
    private String zptlx;
    /** 进度节点 */
    @DatabaseField
    @Expose
    private String zjdxx;
    /** 关键节点 */
    @DatabaseField
    @Expose
    private String zgjjd;
    /** 预计完工(配套) */
    @DatabaseField
    @Expose
    private String zyjwgPt;
    /** 变更时间 */
    @DatabaseField
    private String changedTs;
    /** 是否必填 */
    @DatabaseField
    private String zsfbt;
    /** 风险因素 */
    @DatabaseField
    @Expose
    private String zfxys;

    /** 监理和公司 */
    @DatabaseField
    @Expose
    private String zjlwc = "X";
    /**
     * Filled by the database on insert; setId lets a caller point an object at an existing row
     * before updating it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Joins the two codes with fixed labels, and an unset field appears as the text "null", e.g.
     * type "01" with no node gives 配套类型：01  进度信息：null.
     */
    @Override
    public String toString() {
        return "配套类型："+ zptlx +"  进度信息："+ zjdxx;
    }

    /**
     * Copies through setters rather than super.clone, so no Cloneable is needed. id stays 0, which
     * ORMLite treats as unassigned, so creating the copy inserts a new row. zjlwc takes the
     * source's current value instead of the "X" default.
     */
    @Override
    public IPContractHandedMatching clone() {
        IPContractHandedMatching data = new IPContractHandedMatching();
        data.setZprojNo(zprojNo);
        data.setZmansionNo(zmansionNo);
        data.setZptlx(zptlx);
        data.setZjdxx(zjdxx);
        data.setZgjjd(zgjjd);
        data.setZyjwgPt(zyjwgPt);
        data.setChangedTs(changedTs);
        data.setZsfbt(zsfbt);
        data.setZfxys(zfxys);
        data.setZjlwc(zjlwc);
        return data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZmansionNo() {
        return zmansionNo;
    }

    public void setZmansionNo(String zmansionNo) {
        this.zmansionNo = zmansionNo;
    }

    public String getZptlx() {
        return zptlx;
    }

    public void setZptlx(String zptlx) {
        this.zptlx = zptlx;
    }

    public String getZjdxx() {
        return zjdxx;
    }

    public void setZjdxx(String zjdxx) {
        this.zjdxx = zjdxx;
    }

    public String getZgjjd() {
        return zgjjd;
    }

    public void setZgjjd(String zgjjd) {
        this.zgjjd = zgjjd;
    }

    public String getZyjwgPt() {
        return zyjwgPt;
    }

    public void setZyjwgPt(String zyjwgPt) {
        this.zyjwgPt = zyjwgPt;
    }

    public String getChangedTs() {
        return changedTs;
    }

    public void setChangedTs(String changedTs) {
        this.changedTs = changedTs;
    }

    public String getZsfbt() {
        return zsfbt;
    }

    public void setZsfbt(String zsfbt) {
        this.zsfbt = zsfbt;
    }

    public String getZfxys() {
        return zfxys;
    }

    public void setZfxys(String zfxys) {
        this.zfxys = zfxys;
    }

    public String getZjlwc() {
        return zjlwc;
    }

    public void setZjlwc(String zjlwc) {
        this.zjlwc = zjlwc;
    }

}
