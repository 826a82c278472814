/*
 * Represents one project phase three ways: as a row of an ORMLite table, as a Gson-mapped object,
 * and as a node for the tree view widget. The tree annotations mark phasesCode as the node id,
 * projectCode as the parent id, phasesDesc as the label and isChecked as the check state.
 * Equality, hashing and ordering all go through getPhasesCode, which turns a null code into an
 * empty string. As a result, phases with the same code collapse in sets and maps, and they sort by
 * code text. The two section lists are not stored and are created on first access.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeChecked;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_PHASES_INFO")
public class PhasesInfo implements TreeItem, Serializable, Comparable<PhasesInfo> {

    // 数据库key
    @DatabaseField(generatedId = true)
    private long Id; // 数据表自带的id

    /**
     * Most SerializedName values here match the field names Gson would use anyway. synctime is the
     * exception: it is read from and written as syncTime.
     */
    @DatabaseField
    @SerializedName("dataType")
    private String dataType;

    /**
     * The phase code serves both as the tree node id and as the sole key for equals, hashCode and
     * compareTo.
     */
    @DatabaseField @TreeNodeId @SerializedName("phasesCode")
    private String phasesCode; // 分期编码

    @DatabaseField @TreeNodePid @SerializedName("projectCode")
    private String projectCode; // 项目编码

    @DatabaseField @TreeNodeLabel @SerializedName("phasesDesc")
    private String phasesDesc; // 期描叙

    @DatabaseField @SerializedName("userId")
    private String userId; // 用户id

    @DatabaseField @SerializedName("tag")
    private String tag;

    @DatabaseField @SerializedName("status")
    private String status; // 状态

    @DatabaseField @SerializedName("syncTime")
    private String synctime; // 同步时间

    @DatabaseField @SerializedName("ext1")
    private String ext1; //扩展字段1
    @DatabaseField @SerializedName("ext2")
    private String ext2; //扩展字段2
    @DatabaseField @SerializedName("ext3")
    private String ext3; //扩展字段3

    private boolean isAllSelected; // 是否全选
    @TreeNodeChecked
    private boolean isChecked; // 是否选中
    private List<BeansInfo> beansInfo; // 标段集合

    /**
     * A second section list, with a different element type, kept separately from beansInfo.
     */
    private List<QmBanInfo> beansInfo2; // 标段集合


    /**
     * ORMLite builds rows and Gson builds parsed objects through this no-argument constructor.
     */
    public PhasesInfo() {
    }

    /**
     * Note the argument order: project code first, then phase code. All other fields stay null.
     */
    public PhasesInfo(String projectCode, String phasesCode, String phasesDesc) {
        this.phasesCode = phasesCode;
        this.projectCode = projectCode;
        this.phasesDesc = phasesDesc;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Id is generated by the database on insert, so it is 0 on a new object until ORMLite stores
     * it. equals ignores it.
     */
    public long getId() {
        return Id;
    }

    public void setId(final long id) {
        Id = id;
    }

    /**
     * Replaces a null code with the empty string and stores it, so this getter changes the object.
     * equals, hashCode and compareTo rely on it never returning null.
     */
    public String getPhasesCode() {
        if (phasesCode == null) {
            phasesCode = "";
        }
        return phasesCode;
    }

    public void setPhasesCode(String phasesCode) {
        this.phasesCode = phasesCode;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getPhasesDesc() {
        return phasesDesc;
    }

    public void setPhasesDesc(String phasesDesc) {
        this.phasesDesc = phasesDesc;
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

    /**
     * Creates and keeps an empty list on the first call, so anything a caller adds to the returned
     * list stays on the object. Passing null to the setter makes the next call create a fresh
     * list.
     */
    public List<BeansInfo> getBeansInfo() {
        if (beansInfo == null) {
            beansInfo = new ArrayList<>();
        }
        return beansInfo;
    }

    public void setBeansInfo(List<BeansInfo> beansInfo) {
        this.beansInfo = beansInfo;
    }

    public List<QmBanInfo> getBeansInfo2() {
        if (beansInfo2 == null) {
            beansInfo2 = new ArrayList<>();
        }
        return beansInfo2;
    }

    public void setBeansInfo2(List<QmBanInfo> beansInfo2) {
        this.beansInfo2 = beansInfo2;
    }

    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setIsAllSelected(boolean isAllSelected) {
        this.isAllSelected = isAllSelected;
    }

    /**
     * Reads the field directly, so unlike getPhasesCode it returns null when no code is set.
     */
    @Override
    public String getTreeId() {
        return phasesCode;
    }

    @Override
    public int compareTo(PhasesInfo o) {
        // Orders by phase code with String.compareTo, which compares character by character. For
        // example, "10" sorts before "9" because '1' is less than '9'. A missing code counts as
        // empty and sorts first.
        return getPhasesCode().compareTo(o.getPhasesCode());
    }

    /**
     * Any argument that is not a PhasesInfo, null included, returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof PhasesInfo))
            return false;

        PhasesInfo phasesInfo = (PhasesInfo) o;
        // Two phases are equal when their codes match, whatever their Id, project or description.
        // A phase with no code equals any other phase with no code.
        return this.getPhasesCode().equals(phasesInfo.getPhasesCode());
    }

    @Override
    public int hashCode() {
        // Hashes the same normalized code that equals compares, which keeps the two methods
        // consistent for codes that were null.
        return getPhasesCode().hashCode();
    }
}
