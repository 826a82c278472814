/*
 * Holds one record that is stored in the hd_rc_BEANS_INFO table through ORMLite, mapped from JSON
 * through Gson, and shown as a node in a tree widget. The tree roles split across three fields:
 * banCode is the node id, banDesc is its label, and phasesCode points to the parent node.
 * getTreeId repeats banCode, so the TreeItem side and the annotated id field always agree. Fields
 * without @DatabaseField (showColor, phasesDesc, isSelected and the two @OnlyQueryField ones) are
 * not declared as ORMLite columns, so they only hold values that callers set in memory.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.alrebex.common.database.ormlitecore.field.OnlyQueryField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 格构和户型的表
 */
@DatabaseTable(tableName = "hd_rc_BEANS_INFO")
public class BeansInfo implements TreeItem, Serializable {

    /**
     * banCode is the JSON key, the stored column and the tree node id, and getTreeId returns it as
     * well, so changing it changes which node this record is in the tree.
     */
    @SerializedName("banCode")
    @DatabaseField
    @TreeNodeId
    private String banCode;

    /**
     * Marked as the node label, so this is the text the tree shows for the record.
     */
    @SerializedName("banDesc")
    @DatabaseField
    @TreeNodeLabel
    private String banDesc;

    /**
     * Filled in by the database when the row is created, and 0 before that; the column name
     * defaults to the field name, Id.
     */
    @DatabaseField(generatedId = true)
    private long Id;

    /**
     * Not a column and not a JSON key with its own name; it is set and read only in memory, and it
     * starts as 0.
     */
    private int showColor;

    /**
     * Marked as the parent id, so the tree attaches this record under the node whose id equals
     * phasesCode.
     */
    @SerializedName("phasesCode")
    @DatabaseField
    @TreeNodePid
    private String phasesCode;

    @DatabaseField
    private String zcplx;	//产品线
    @DatabaseField
    private String zcplxdesc;	//产品线描述
    @SerializedName("dataType")
    @DatabaseField
    private String dataType;
    @SerializedName("projectCode")
    @DatabaseField
    private String projectCode;

    @SerializedName("userId")
    @DatabaseField
    private String userId;

    @SerializedName("tag")
    @DatabaseField
    private String tag;

    @SerializedName("status")
    @DatabaseField
    private String status;

    /**
     * The JSON key is syncTime, but the field and its default column name are synctime; a rename
     * has to keep both spellings in line.
     */
    @SerializedName("syncTime")
    @DatabaseField
    private String synctime;

    @SerializedName("ext1")
    @DatabaseField
    private String ext1;

    @SerializedName("ext2")
    @DatabaseField
    private String ext2;

    @SerializedName("ext3")
    @DatabaseField
    private String ext3;

    @SerializedName("zarea")
    @DatabaseField
    private String zarea;	//面积

    @OnlyQueryField
    private String zdate_plan;	//计划竣工时间

    @OnlyQueryField
    private String banStatus;	//格构状态

    @DatabaseField
    private String	zbasetypeNo;//基础楼层类型
    @DatabaseField
    private String	zfloorLevel;	//上楼层数
    @DatabaseField
    private String	zlevelTunderp;
    @DatabaseField
    private String	zproductTypeSmall;	//产品(户)类型


    /**
     * phasesDesc and isSelected have no annotations; they are filled and read only by callers in
     * memory.
     */
    private String phasesDesc;//分期描述
    private boolean isSelected;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getBanCode() {
        return banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public String getPhasesCode() {
        return phasesCode;
    }

    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    public String getBanDesc() {
        return banDesc;
    }

    public void setBanDesc(String banDesc) {
        this.banDesc = banDesc;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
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


    public String getPhasesDesc() {
        return phasesDesc;
    }

    public void setPhasesDesc(String phasesDesc) {
        this.phasesDesc = phasesDesc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected, so callers have to use
     * these exact names.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getZarea() {
        return zarea;
    }

    public void setZarea(String zarea) {
        this.zarea = zarea;
    }

    public String getZdate_plan() {
        return zdate_plan;
    }

    public void setZdate_plan(String zdate_plan) {
        this.zdate_plan = zdate_plan;
    }

    public String getBanStatus() {
        return banStatus;
    }

    public void setBanStatus(String banStatus) {
        this.banStatus = banStatus;
    }

    public String getZcplx() {
        return zcplx;
    }

    public void setZcplx(String zcplx) {
        this.zcplx = zcplx;
    }


    public String getZcplxdesc() {
        return zcplxdesc;
    }

    public void setZcplxdesc(String zcplxdesc) {
        this.zcplxdesc = zcplxdesc;
    }

    public String getZbasetypeNo() {
        return zbasetypeNo;
    }

    public void setZbasetypeNo(String zbasetypeNo) {
        this.zbasetypeNo = zbasetypeNo;
    }

    public String getZfloorLevel() {
        return zfloorLevel;
    }

    public void setZfloorLevel(String zfloorLevel) {
        this.zfloorLevel = zfloorLevel;
    }

    public String getZlevelTunderp() {
        return zlevelTunderp;
    }

    public void setZlevelTunderp(String zlevelTunderp) {
        this.zlevelTunderp = zlevelTunderp;
    }

    public String getZproductTypeSmall() {
        return zproductTypeSmall;
    }

    public void setZproductTypeSmall(String zproductTypeSmall) {
        this.zproductTypeSmall = zproductTypeSmall;
    }

    public int getShowColor() {
        return showColor;
    }

    public void setShowColor(int showColor) {
        this.showColor = showColor;
    }

    @Override
    public String getTreeId() {
        return banCode;
    }
}
