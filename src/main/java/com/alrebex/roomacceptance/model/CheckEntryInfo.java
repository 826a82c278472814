/*
 * ORMLite row in hd_rc_CHECK_ENTRY_INFO holding a project with its phase, ban, unit and
 * zlc/zfj/zhx values, their ids and descriptions, and the company code and name. It doubles as a
 * TreeItem. The annotations mark projectDesc as the node label and projectCode as the node id, and
 * getTreeId returns projectCode too. equals and hashCode also look only at projectCode, so entries
 * that differ in every other field still count as one in sets and map keys.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_CHECK_ENTRY_INFO")
public class CheckEntryInfo implements TreeItem, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * _id is the local key ORMLite generates; id is a separate string that has only a getter here.
     */
    @DatabaseField(generatedId = true)
    private long _id;

    /**
     * userId has no accessor in this class.
     */
    @DatabaseField
    private String userId;

    /**
     * TreeNodeLabel and TreeNodeId mark the fields used as a tree node's text and key. Changing
     * which fields carry them changes how entries are shown and matched in the tree.
     */
    @DatabaseField
    @TreeNodeLabel
    private String projectDesc;

    @DatabaseField
    @TreeNodeId
    private String projectCode;

    @DatabaseField
    private String banDesc;

    @DatabaseField
    private String qmBanId;

    @DatabaseField
    private String qmPhaseId;

    @DatabaseField
    private String phasesDesc;

    @DatabaseField
    private String zlc;

    @DatabaseField
    private String zfjName;

    @DatabaseField
    private String zhxNo;

    @DatabaseField
    private String zfjNo;

    @DatabaseField
    private String companyCode;

    @DatabaseField
    private String unitDesc;

    @DatabaseField
    private String companyName;

    @DatabaseField
    private String qmUnitId;

    @DatabaseField
    private String id;

    /**
     * dataType and unitinfo1 have setters only.
     */
    @DatabaseField
    private String dataType;

    @DatabaseField
    private String unitinfo1;

    public String getProjectDesc() {
        return projectDesc;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setBanDesc(String banDesc) {
        this.banDesc = banDesc;
    }

    public void setQmBanId(String qmBanId) {
        this.qmBanId = qmBanId;
    }

    public void setQmPhaseId(String qmPhaseId) {
        this.qmPhaseId = qmPhaseId;
    }

    public void setPhasesDesc(String phasesDesc) {
        this.phasesDesc = phasesDesc;
    }

    public void setZlc(String zlc) {
        this.zlc = zlc;
    }

    public void setZfjName(String zfjName) {
        this.zfjName = zfjName;
    }

    public void setZhxNo(String zhxNo) {
        this.zhxNo = zhxNo;
    }

    public void setZfjNo(String zfjNo) {
        this.zfjNo = zfjNo;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getBanDesc() {
        return banDesc;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public String getQmPhaseId() {
        return qmPhaseId;
    }

    public String getZfjNo() {
        return zfjNo;
    }

    public String getZfjName() {
        return zfjName;
    }

    public String getZhxNo() {
        return zhxNo;
    }

    public String getQmBanId() {
        return qmBanId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getQmUnitId() {
        return qmUnitId;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public void setQmUnitId(String qmUnitId) {
        this.qmUnitId = qmUnitId;
    }

    public String getId() {
        return id;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getZlc() {
        return zlc;
    }

    public String getPhasesDesc() {
        return phasesDesc;
    }

    public void setUnitinfo1(String unitinfo1) {
        this.unitinfo1 = unitinfo1;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Returns the same field that TreeNodeId marks, so both ways of getting the node id agree.
     */
    @Override
    public String getTreeId() {
        return projectCode;
    }

    /**
     * Two entries are equal when they are for the same project.
     */
    @Override
    public boolean equals(Object o) {
        // Compares only projectCode, ignoring _id and every other column. For example, two entries
        // with projectCode "P1" but different banDesc are equal, and two entries whose projectCode
        // is null are also equal.
        if (this == o) {
            return true;
        }
        // instanceof rejects null and unrelated types, and it accepts subclasses of
        // CheckEntryInfo.
        if (!(o instanceof CheckEntryInfo)) {
            return false;
        }
        CheckEntryInfo other = (CheckEntryInfo) o;
        return projectCode == null ? other.projectCode == null : projectCode.equals(other.projectCode);
    }

    /**
     * Hashes only projectCode, matching equals. A null code hashes to 0, so equal objects always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return projectCode == null ? 0 : projectCode.hashCode();
    }

}
