/*
 * Maps a unit row to an OrmLite table, fills it from JSON through Gson, and serves as a TreeItem
 * node. The treeview annotations mark unitDesc as label, banCode as parent id and unitCode as node
 * id, and getTreeId also returns unitCode. Most JSON keys match field names, but unitinfo8 and
 * synctime read from differently spelled keys. The baninfo, yearplan and zsfjg columns rely on
 * Gson's default field-name mapping. isSelect and showColor are not table columns.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 项目楼栋信息表
 */
@DatabaseTable(tableName = "hd_rc_UNIT_INFO")
public class UnitInfo implements TreeItem, Serializable {
    public static final String YES = "Y";
    /**
     * Generated by the database on insert; until then the long default of 0 stays here.
     */
    @DatabaseField(generatedId = true)
    private long Id;//自增id

    /**
     * userId is an ordinary column with no key role; the table key is the generated Id.
     */
    @DatabaseField
    @SerializedName("userId")
    private String userId;//用户id

    @DatabaseField
    @SerializedName("ext1")
    private String ext1;

    @DatabaseField
    @SerializedName("ext2")
    private String ext2;//ext1-2:存放移动端自定义表头拼接分组名使用,多种表头拼接,画面超过划过

    @DatabaseField
    @SerializedName("ext3")
    private String ext3;

    @DatabaseField
    @SerializedName("ext4")
    private String ext4;

    @DatabaseField
    @SerializedName("ext5")
    private String ext5;

    @DatabaseField
    @SerializedName("ext6")
    private String ext6;

    @DatabaseField
    @TreeNodeLabel
    @SerializedName("unitDesc")
    private String unitDesc;//楼栋描述

    @DatabaseField
    @TreeNodePid
    @SerializedName("banCode")
    private String banCode;//项目编号

    /**
     * getTreeId returns this same field, so the annotated node id and the interface id are always
     * one value.
     */
    @DatabaseField
    @SerializedName("unitCode")
    @TreeNodeId
    private String unitCode;//楼栋编号

    @DatabaseField
    @SerializedName("tag")
    private String tag;//标记位

    @DatabaseField
    @SerializedName("status")
    private String status;

    /**
     * unitinfo1 to unitinfo10 are stored columns whose JSON keys match their names, except
     * unitinfo8 below.
     */
    @DatabaseField
    @SerializedName("unitinfo1")
    private String unitinfo1;

    @DatabaseField
    @SerializedName("unitinfo2")
    private String unitinfo2;

    @DatabaseField
    @SerializedName("unitinfo3")
    private String unitinfo3;

    @DatabaseField
    @SerializedName("unitinfo4")
    private String unitinfo4;

    @DatabaseField
    @SerializedName("unitinfo5")
    private String unitinfo5;

    @DatabaseField
    @SerializedName("unitinfo6")
    private String unitinfo6;

    @DatabaseField
    @SerializedName("unitinfo7")
    private String unitinfo7;

    /**
     * Gson fills this field from the key uniinfo8, not unitinfo8, so a payload using unitinfo8
     * leaves it null; the column name still follows the field name.
     */
    @DatabaseField
    @SerializedName("uniinfo8")
    private String unitinfo8;

    @DatabaseField
    @SerializedName("unitinfo9")
    private String unitinfo9;

    @DatabaseField
    @SerializedName("unitinfo10")
    private String unitinfo10;

    /**
     * The JSON key is syncTime, while the field and its column are synctime.
     */
    @DatabaseField
    @SerializedName("syncTime")
    private String synctime;

    @DatabaseField
    private String baninfo1;

    @DatabaseField
    private String baninfo2;

    @DatabaseField
    private String baninfo3;

    @DatabaseField
    private String baninfo4;

    @DatabaseField
    private String yearplan1;

    @DatabaseField
    private String yearplan2;

    @DatabaseField
    private String yearplan3;

    @DatabaseField
    private String yearplan4;

    @DatabaseField
    private String yearplan5;

    @DatabaseField
    private String yearplan6;

    @DatabaseField
    private String yearplan7;

    @DatabaseField
    private String yearplan8;

    @DatabaseField
    private String zsfjg;

    /**
     * Not a column, so rows loaded from the table start false; Gson in its default setup still
     * reads and writes it under the key isSelect.
     */
    private boolean isSelect;

    /**
     * 是否在绘画图内标记是前景色，不填则默认是背景色
     */
    private int showColor;

    /**
     * 楼栋，分期，组团以外第四列的标题
     */
    @DatabaseField
    @SerializedName("dataType")
    private String dataType;

    /**
     * dataType is both a stored column and read from the JSON key dataType, and it is one of the
     * four fields toString prints.
     */
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getExt4() {
        return ext4;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public String getExt6() {
        return ext6;
    }

    public void setExt6(String ext6) {
        this.ext6 = ext6;
    }

    public long getId() {
        return Id;
    }

    /**
     * Overwriting the generated key makes OrmLite update or delete whichever row has the new id.
     */
    public void setId(long id) {
        Id = id;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getBanCode() {
        return banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSynctime() {
        return synctime;
    }

    public void setSynctime(String synctime) {
        this.synctime = synctime;
    }

    public String getUnitinfo1() {
        return unitinfo1;
    }

    public void setUnitinfo1(String unitinfo1) {
        this.unitinfo1 = unitinfo1;
    }

    public String getUnitinfo2() {
        return unitinfo2;
    }

    public void setUnitinfo2(String unitinfo2) {
        this.unitinfo2 = unitinfo2;
    }

    public String getUnitinfo3() {
        return unitinfo3;
    }

    public void setUnitinfo3(String unitinfo3) {
        this.unitinfo3 = unitinfo3;
    }

    public String getUnitinfo4() {
        return unitinfo4;
    }

    public void setUnitinfo4(String unitinfo4) {
        this.unitinfo4 = unitinfo4;
    }

    public String getUnitinfo5() {
        return unitinfo5;
    }

    public void setUnitinfo5(String unitinfo5) {
        this.unitinfo5 = unitinfo5;
    }

    public String getUnitinfo6() {
        return unitinfo6;
    }

    public void setUnitinfo6(String unitinfo6) {
        this.unitinfo6 = unitinfo6;
    }

    public String getUnitinfo7() {
        return unitinfo7;
    }

    public void setUnitinfo7(String unitinfo7) {
        this.unitinfo7 = unitinfo7;
    }

    public String getUnitinfo8() {
        return unitinfo8;
    }

    public void setUnitinfo8(String unitinfo8) {
        this.unitinfo8 = unitinfo8;
    }

    public String getUnitinfo9() {
        return unitinfo9;
    }

    public void setUnitinfo9(String unitinfo9) {
        this.unitinfo9 = unitinfo9;
    }

    public String getUnitinfo10() {
        return unitinfo10;
    }

    public void setUnitinfo10(String unitinfo10) {
        this.unitinfo10 = unitinfo10;
    }

    public String getExt1() {
        return ext1;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    @Override
    public String getTreeId() {
        return unitCode;
    }

    public String getBaninfo1() {
        return baninfo1;
    }

    public void setBaninfo1(String baninfo1) {
        this.baninfo1 = baninfo1;
    }

    public String getBaninfo2() {
        return baninfo2;
    }

    public void setBaninfo2(String baninfo2) {
        this.baninfo2 = baninfo2;
    }

    public String getBaninfo3() {
        return baninfo3;
    }

    public void setBaninfo3(String baninfo3) {
        this.baninfo3 = baninfo3;
    }

    public String getBaninfo4() {
        return baninfo4;
    }

    public void setBaninfo4(String baninfo4) {
        this.baninfo4 = baninfo4;
    }

    public String getYearplan1() {
        return yearplan1;
    }

    public void setYearplan1(String yearplan1) {
        this.yearplan1 = yearplan1;
    }

    public String getYearplan2() {
        return yearplan2;
    }

    public void setYearplan2(String yearplan2) {
        this.yearplan2 = yearplan2;
    }

    public String getYearplan3() {
        return yearplan3;
    }

    public void setYearplan3(String yearplan3) {
        this.yearplan3 = yearplan3;
    }

    public String getYearplan4() {
        return yearplan4;
    }

    public void setYearplan4(String yearplan4) {
        this.yearplan4 = yearplan4;
    }

    public String getYearplan5() {
        return yearplan5;
    }

    public void setYearplan5(String yearplan5) {
        this.yearplan5 = yearplan5;
    }

    public String getYearplan6() {
        return yearplan6;
    }

    public void setYearplan6(String yearplan6) {
        this.yearplan6 = yearplan6;
    }

    public String getYearplan7() {
        return yearplan7;
    }

    public void setYearplan7(String yearplan7) {
        this.yearplan7 = yearplan7;
    }

    public String getYearplan8() {
        return yearplan8;
    }

    public void setYearplan8(String yearplan8) {
        this.yearplan8 = yearplan8;
    }

    public String getZsfjg() {
        return zsfjg;
    }

    public void setZsfjg(String zsfjg) {
        this.zsfjg = zsfjg;
    }

    /**
     * showColor is not a column, so a row read back from the table has 0 here until setShowColor
     * runs.
     */
    public int getShowColor() {
        return showColor;
    }

    public void setShowColor(int showColor) {
        this.showColor = showColor;
    }

    /**
     * Lists only banCode, unitCode, unitDesc and dataType; the id, user and info columns are left
     * out, so two different rows can print the same.
     */
    @Override
    public String toString() {
        return "UnitInfo{" +
                "banCode='" + banCode + '\'' +
                ", unitCode='" + unitCode + '\'' +
                ", unitDesc='" + unitDesc + '\'' +
                ", dataType='" + dataType + '\'' +
                '}';
    }
}
