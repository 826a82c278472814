/*
 * Stores one category of construction units as an ORMLite row and exposes it to the tree view.
 * catid serves as both the primary key and the tree node id, and cattxt is the node label.
 */
package com.alrebex.roomacceptance.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@DatabaseTable(tableName = "hd_rc__ZL_SGDW_INFO")
public class SGDWInfo implements TreeItem, Serializable {
    @DatabaseField(id = true)
    @TreeNodeId
    private String catid;//施工单位分类id

    @DatabaseField
    @TreeNodeLabel
    @SerializedName("cattxt")
    private String cattxt;//施工单位分类名称

    /**
     * Returns the category name, so widgets that display items with toString show the name.
     * Returns null if cattxt was never set.
     */
    @Override
    public String toString(){
        return cattxt;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCattxt() {
        return cattxt;
    }

    public void setCattxt(String cattxt) {
        this.cattxt = cattxt;
    }

    @Override
    public String getTreeId() {
        return catid;
    }

}
