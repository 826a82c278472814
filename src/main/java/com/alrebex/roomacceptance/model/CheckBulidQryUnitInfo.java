/*
 * Maps one unit entry, filled by Gson from the unitCode, banCode and unitDesc keys, onto a tree
 * item. Its annotations mark unitCode as the node id, banCode as the parent id and unitDesc as the
 * label, and getTreeId returns unitCode to match.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckBulidQryUnitInfo implements TreeItem ,Serializable{

    @SerializedName("unitCode")
    @TreeNodeId
    private String unitCode;
    @SerializedName("banCode")
    @TreeNodePid
    private String banCode;
    @SerializedName("unitDesc")
    @TreeNodeLabel
    private String unitDesc;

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

    /**
     * Must return the field marked TreeNodeId, here unitCode, so that both ways of reading the id
     * give the same value.
     */
    @Override
    public String getTreeId() {
        return unitCode;
    }
}
