/*
 * A unit of a building, stored as an ORMLite row and used as a TreeItem. unitCode carries
 * @TreeNodeId, banCode @TreeNodePid and unitDesc @TreeNodeLabel. newAllUnitInfo and isAllUnit work
 * as a pair through ALL_UNIT_SUFFIX, one building and the other recognising a synthetic entry that
 * stands for a whole building.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeChecked;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc_QM_UNIT_INFO")
public class QmUnitInfo implements TreeItem, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private String userId;

    @TreeNodeChecked
    private boolean isChecked;

    @DatabaseField
    @TreeNodePid
    private String banCode;

    @DatabaseField
    @TreeNodeLabel
    private String unitDesc;

    @DatabaseField
    private String dataType;

    @DatabaseField
    private String tag;

    @DatabaseField
    @TreeNodeId
    private String unitCode;

    @DatabaseField
    private String status;

    @DatabaseField
    private String unitinfo1;

    @DatabaseField
    private String id;

    @DatabaseField
    private String projectCode;

    public String getBanCode() {
        return banCode;
    }

    public String getUnitDesc() {
        return unitDesc;
    }

    public String getDataType() {
        return dataType;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public String getStatus() {
        return status;
    }

    public String getUnitinfo1() {
        return unitinfo1;
    }

    public String getId() {
        return id;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setUnitDesc(String unitDesc) {
        this.unitDesc = unitDesc;
    }

    public void setUnitinfo1(String unitinfo1) {
        this.unitinfo1 = unitinfo1;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    /**
     * The unit codes of the "all units" entry end with this.
     */
    private static final String ALL_UNIT_SUFFIX = "_ALL";

    /**
     * No-argument constructor, which ORMLite needs to build the objects it reads from the table.
     */
    public QmUnitInfo() {
    }

    public QmUnitInfo(String banCode, String unitCode, String unitDesc) {
        this.banCode = banCode;
        this.unitCode = unitCode;
        this.unitDesc = unitDesc;
    }

    /**
     * An entry standing for all units of a building: its unit code is the building code with
     * ALL_UNIT_SUFFIX.
     */
    public static QmUnitInfo newAllUnitInfo(String banCode) {
        // Example: banCode "B2" gives unitCode "B2_ALL", banCode "B2" and the fixed label. userId,
        // projectCode, status and the other fields stay null.
        return new QmUnitInfo(banCode, banCode + ALL_UNIT_SUFFIX, "全部单元");
    }

    public static boolean isAllUnit(String unitCode) {
        // Matches by suffix alone: "B2_ALL" is true, while "B2" and null are false. Any stored
        // code that happens to end in "_ALL" also counts.
        return unitCode != null && unitCode.endsWith(ALL_UNIT_SUFFIX);
    }

    @Override
    public String getTreeId() {
        // Same value as getUnitCode, so changing unitCode changes the node's identity in the tree.
        return unitCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
