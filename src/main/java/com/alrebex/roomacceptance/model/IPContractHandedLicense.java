/*
 * Holds one licence-status record for a project and building, mixing columns stored through
 * ORMLite with fields kept only in memory for list display. Fields marked @Expose are the ones
 * Gson includes when it is built to require that annotation, so changedTs, zsfbt and id are left
 * out in that case. clone copies the stored business fields into a fresh object ready to be
 * inserted as a new row.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 合约交楼-资质资料状态
 */
@DatabaseTable(tableName = "hd_rc_IP_CONTRACT_HANDED_LICENSE")
public class IPContractHandedLicense implements Serializable {


    @OnlyQueryField
    private String mansionName;

    /** 项目编号*/
    @DatabaseField
    @Expose
    private String zprojNo;
    /** 楼栋编号*/
    @DatabaseField
    @Expose
    private String zmansionNo;
    /** 证照名称*/
    @DatabaseField
    @Expose
    private String ztitle;
    /** 资质证件类型*/
    @DatabaseField
    @Expose
    private String zzzlx;
    /** 预计取证日期*/
    @DatabaseField
    @Expose
    private String zyjqzrq;
    /** 取证时间*/
    @DatabaseField
    @Expose
    private String zqzsj;
    /** 变更时间*/
    @DatabaseField
    private String changedTs;
    /**
     * Filled by the database on insert; setId lets a caller set it so that an update targets an
     * existing row.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /** 是否必填*/
    @DatabaseField
    private String zsfbt;

    /**
     * Builds the copy through setters instead of super.clone, so the class needs no Cloneable. id
     * stays 0, which ORMLite treats as unassigned, so creating the copy adds a new row.
     * mansionName, isVisibility, itemType and mansionNoList are not copied, leaving the copy's
     * visibility true and its item type 0.
     */
    @Override
    public IPContractHandedLicense clone() {
        IPContractHandedLicense data = new IPContractHandedLicense();
        data.setZprojNo(zprojNo);
        data.setZmansionNo(zmansionNo);
        data.setZzzlx(zzzlx);
        data.setZtitle(ztitle);
        data.setZyjqzrq(zyjqzrq);
        data.setZqzsj(zqzsj);
        data.setChangedTs(changedTs);
        data.setZsfbt(zsfbt);
        return data;
    }

    /** 列表高度为0时 是否显示 */
    private boolean isVisibility = true;
    /** 标题类型 */
    private int itemType;
    private List<String> mansionNoList;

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

    public String getZzzlx() {
        return zzzlx;
    }

    public void setZzzlx(String zzzlx) {
        this.zzzlx = zzzlx;
    }

    public String getZtitle() {
        return ztitle;
    }

    public void setZtitle(String ztitle) {
        this.ztitle = ztitle;
    }

    public String getZyjqzrq() {
        return zyjqzrq;
    }

    public void setZyjqzrq(String zyjqzrq) {
        this.zyjqzrq = zyjqzrq;
    }

    public String getZqzsj() {
        return zqzsj;
    }

    public void setZqzsj(String zqzsj) {
        this.zqzsj = zqzsj;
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

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMansionName() {
        return mansionName;
    }

    public void setMansionName(String mansionName) {
        this.mansionName = mansionName;
    }

    public List<String> getMansionNoList() {
        return mansionNoList;
    }

    public void setMansionNoList(List<String> mansionNoList) {
        this.mansionNoList = mansionNoList;
    }

    public boolean isVisibility() {
        return isVisibility;
    }

    public void setVisibility(boolean visibility) {
        isVisibility = visibility;
    }
}
