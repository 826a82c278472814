/*
 * Holds one ban record (banCode with its phasesCode, banDesc, project and sync strings) that
 * ORMLite maps to table hd_rc_QM_BANINFO, and that the tree view code uses as a TreeItem. Fields
 * marked @DatabaseField are columns; phasesDesc and isChecked are not, so they live only in memory
 * and in Java serialization. The tree annotations sit on banCode, phasesCode, banDesc and
 * isChecked, and getTreeId also returns banCode, so the tree id and the @TreeNodeId field always
 * agree. No setter validates: each stores its argument as given, null included.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeChecked;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;

import java.io.Serializable;

/**
 * 精装验房标段信息表
 * <p>
 * 实体类
 *
 */

@DatabaseTable(tableName = "hd_rc_QM_BANINFO")
public class QmBanInfo implements TreeItem, Serializable {
    /**
     * Kept fixed so serialized objects written before a compatible field change can still be read;
     * without it the JVM derives a value from the class shape and rejects older streams.
     */
    private static final long serialVersionUID = -509167408152091872L;

    /**
     * Database-generated primary key: a new object holds 0 until ORMLite writes the assigned key
     * back after create, so updating or deleting by id needs an object that was created or queried
     * first.
     */
    @DatabaseField(generatedId = true)
    private int banInfo_id;

    /**
     * Ordinary column, separate from the generated key banInfo_id; nothing in this class keeps the
     * two in step.
     */
    @DatabaseField
    private String id;

    @DatabaseField
    @TreeNodeId
    private String banCode;

    @DatabaseField
    @TreeNodePid
    private String phasesCode;

    /**
     * Not a column, so it is null on every object read from the table until a caller sets it.
     */
    private String phasesDesc;

    @DatabaseField
    @TreeNodeLabel
    private String banDesc;

    @DatabaseField
    private String projectCode;

    @DatabaseField
    private String tag;

    @DatabaseField
    private String status;

    @DatabaseField
    private String syncTime;

    @DatabaseField
    private String ext1;

    @DatabaseField
    private String ext2;

    @DatabaseField
    private String ext3;

    @DatabaseField
    private String userId;

    @DatabaseField
    private String dataType;

    /**
     * Not persisted, so it is false on every object read from the table.
     */
    @TreeNodeChecked
    private boolean isChecked;

    public QmBanInfo() {

    }

    /**
     * Leaves banInfo_id at 0 so a later create lets the database assign the key; the remaining
     * string fields stay null.
     */
    public QmBanInfo(String projecrCode, String phasesCode, String banCode, String banDesc) {
        this.projectCode = projecrCode;
        this.banCode = banCode;
        this.phasesCode = phasesCode;
        this.banDesc = banDesc;

    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getBanInfo_id() {
        return banInfo_id;
    }

    public void setBanInfo_id(int banInfo_id) {
        this.banInfo_id = banInfo_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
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

    @Override
    public String toString() {
        return "QmBanInfo [banInfo_id=" + banInfo_id + ", id=" + id
                + ", banCode=" + banCode + ", phasesCode=" + phasesCode
                + ", banDesc=" + banDesc + ", projectCode=" + projectCode
                + ", tag=" + tag + ", status=" + status + ", syncTime="
                + syncTime + ", ext1=" + ext1 + ", ext2=" + ext2 + ", ext3="
                + ext3 + ", isChecked=" + isChecked + "]";
    }

    /**
     * Goes through getBanCode, so changing banCode also changes the tree id.
     */
    @Override
    public String getTreeId() {
        return this.getBanCode();
    }

}
