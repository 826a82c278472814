/*
 * Holds one building row of the temporary-building data table. ORMLite maps each @DatabaseField to
 * a column of hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY. A Gson built with
 * excludeFieldsWithoutExposeAnnotation (an expose-only Gson) reads and writes just the @Expose
 * subset. Serializable lets the whole object, list-only fields included, go through Java
 * serialization.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 临时楼栋-楼栋列表实体类
 */

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_DATA_DISPLAY")
public class IPNewOpenProjectDataDisplay implements Serializable{

    /**
     * 自增ID
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * zzsq_line
     */
    @DatabaseField
    @Expose
    private String zzsqLine;

    /**
     * 楼栋编号
     */
    @DatabaseField
    @Expose
    private String zmansionNo;

    /**
     * 楼栋名称
     */
    @DatabaseField
    @Expose
    private String zmansionName;

    @DatabaseField
    @Expose
    private String zyjzssj;


    /**
     * 当前进度
     */
    @DatabaseField
    private String zdqjd;

    @DatabaseField
    private String zprojNo;

    /**
     * 是否展示
     */
    @DatabaseField
    @Expose
    private String zsfzs;

    @DatabaseField
    @Expose
    private String zzsqJzsx;

    /**
     * 进度情况
     */
    @DatabaseField
    private String zjdqk;
    /**
     * 表格类型
     */
    private int  itemType;
    /**
     * 是否选中查看
     */
    private  boolean isCheck;

    @DatabaseField
    private String zprocessPhase;

    /**
     * 自定义id 唯一标识
     */
    @DatabaseField
    @Expose
    private String zautoData;

    /**
     * 是否展示,默认 X
     */
    @DatabaseField
    @Expose
    private String zkpsfzs = "X";

    /**
     * 序号
     */
    @DatabaseField
    @Expose
    private int zxuhao;

    /**
     * zxuhao is a primitive int, so a row whose JSON lacks the sequence number reads 0 rather than
     * null.
     */
    public int getZxuhao() {
        return zxuhao;
    }

    public void setZxuhao(int zxuhao) {
        this.zxuhao = zxuhao;
    }

    public String getZprojNo() {
        return zprojNo;
    }

    public void setZprojNo(String zprojNo) {
        this.zprojNo = zprojNo;
    }

    public String getZzsqJzlx() {
        return zzsqJzlx;
    }

    public void setZzsqJzlx(String zzsqJzlx) {
        this.zzsqJzlx = zzsqJzlx;
    }

    /**
     * The field is declared after its accessors. Declaration position changes neither the ORMLite
     * column name nor the Gson name.
     */
    @DatabaseField
    @Expose
    private String zzsqJzlx;

    public String getZzsqLine() {
        return zzsqLine;
    }

    public void setZzsqLine(String zzsqLine) {
        this.zzsqLine = zzsqLine;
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

    public String getZdqjd() {
        return zdqjd;
    }

    public void setZdqjd(String zdqjd) {
        this.zdqjd = zdqjd;
    }

    public String getZprocessPhase() {
        return zprocessPhase;
    }

    public void setZprocessPhase(String zprocessPhase) {
        this.zprocessPhase = zprocessPhase;
    }

    public String getZjdqk() {
        return zjdqk;
    }

    public void setZjdqk(String zjdqk) {
        this.zjdqk = zjdqk;
    }

    public String getZyjzssj() {
        return zyjzssj;
    }

    public void setZyjzssj(String zyjzssj) {
        this.zyjzssj = zyjzssj;
    }

    public String getZsfzs() {
        return zsfzs;
    }

    public void setZsfzs(String zsfzs) {
        this.zsfzs = zsfzs;
    }

    public String getZzsqJzsx() {
        return zzsqJzsx;
    }

    public void setZzsqJzsx(String zzsqJzsx) {
        this.zzsqJzsx = zzsqJzsx;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * isCheck is local selection state only. It is neither stored nor exposed, and it is false on
     * each newly built or loaded row.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getZautoData() {
        return zautoData;
    }

    public void setZautoData(String zautoData) {
        this.zautoData = zautoData;
    }

    /**
     * Every instance made with new starts with "X", so a locally created row carries "X" until
     * setZkpsfzs replaces it.
     */
    public String getZkpsfzs() {
        return zkpsfzs;
    }

    public void setZkpsfzs(String zkpsfzs) {
        this.zkpsfzs = zkpsfzs;
    }


    @Override
    public String toString() {
        // The text form is the building name alone. A null name yields "" instead of "null", so a
        // row with zmansionName null prints as an empty entry.
        return zmansionName == null ? "" : zmansionName;
    }
}
