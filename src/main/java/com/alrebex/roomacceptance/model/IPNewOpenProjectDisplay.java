/*
 * Holds one temporary-building row, serving both as an ORMLite row of
 * hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY and as a TreeItem leaf. zzsqLine is both a stored column and
 * the tree id, and zmansionName is the tree label. The constant nodePid links each row to
 * IPNewOpenProjectDisplayParentNode. Fields without @DatabaseField (itemType, isCheck, showColor,
 * nodePid) exist only in memory and in Java serialization.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 临时楼栋-楼栋列表实体类
 */

@DatabaseTable(tableName = "hd_rc_IP_NEW_OPEN_PROJECT_DISPLAY")
public class IPNewOpenProjectDisplay implements TreeItem,Serializable{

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
    @TreeNodeId
    private String zzsqLine;

    /**
     * 楼栋名称
     */
    @DatabaseField
    @TreeNodeLabel
    private String zmansionName;

    /**
     * 楼栋编号
     */
    @DatabaseField
    private String zmansionNo;

    @DatabaseField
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
    private String zsfzs;

    @DatabaseField
    private String zzsqJzsx;

    /**
     * 进度情况
     */
    @DatabaseField
    @Expose
    private String zjdqk;

    @DatabaseField
    @Expose
    private String zjdqkQt;

    /**
     * 表格类型
     */
    private int  itemType;
    /**
     * 是否选中查看
     */
    private  boolean isCheck;

    @DatabaseField
    @Expose
    private String zprocessPhase;
    /**
     * 显示颜色
     */
    private int showColor;

    //**************************************************【修改楼栋】是否编辑数据-本地字段******************************
    @DatabaseField
    private String editStatus;

    //**************************************************【修改楼栋】本地修改-本地字段******************************
    @DatabaseField
    private String localModify;

    @TreeNodePid
    private String nodePid = "abc";

    /**
     * zxuhao is a primitive int, so a missing sequence number reads as 0, not null.
     */
    public int getZxuhao() {
        return zxuhao;
    }

    public void setZxuhao(int zxuhao) {
        this.zxuhao = zxuhao;
    }

    /**
     * 序号
     */
    @DatabaseField
    private int zxuhao;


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

    @DatabaseField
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

    /**
     * itemType is not stored, so each row read from the table has 0 here until it is set.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getZjdqkQt() {
        return zjdqkQt;
    }

    public void setZjdqkQt(String zjdqkQt) {
        this.zjdqkQt = zjdqkQt;
    }

    /**
     * showColor is not a column, so it is 0 on every loaded row and is lost when the row is saved
     * and read back.
     */
    public int getShowColor() {
        return showColor;
    }

    public void setShowColor(int showColor) {
        this.showColor = showColor;
    }

    public String getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(String editStatus) {
        this.editStatus = editStatus;
    }

    public String getLocalModify() {
        return localModify;
    }

    public void setLocalModify(String localModify) {
        this.localModify = localModify;
    }

    /**
     * Returns the building name, or "" when it is null, so the row never prints as "null".
     */
    @Override
    public String toString() {
        return zmansionName == null ? "" : zmansionName;
    }

    @Override
    public String getTreeId() {
        return zzsqLine;
    }
}
