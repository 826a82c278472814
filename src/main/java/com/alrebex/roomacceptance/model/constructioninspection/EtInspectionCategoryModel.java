/*
 * Represents one node of an inspection-category tree. A node may hold a sub-item, sub-division or
 * location model, and it carries the id, parent-id and label strings that the tree view widget
 * reads through annotations. Nothing here limits which of the three models is set, so any
 * combination, including none, is possible.
 */
package com.alrebex.roomacceptance.model.constructioninspection;

import com.alrebex.roomacceptance.model.CIBaseQryBylbInfo;
import com.alrebex.roomacceptance.model.CIBaseQryFxgcInfo;
import com.alrebex.roomacceptance.model.CIBaseQryZfbgcInfo;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;

import java.io.Serializable;

/**
 * Because the class is Serializable, each non-null model placed in it must also be serializable,
 * or writing the instance throws NotSerializableException.
 */
public class EtInspectionCategoryModel implements Serializable {
    /**分项*/
    private CIBaseQryFxgcInfo etFxgcModel;
    /**子分部*/
    private CIBaseQryZfbgcInfo etZfbgcModel;
    /**部位*/
    private CIBaseQryBylbInfo etBylbModel;

    /**
     * TreeNodeId, TreeNodePid and TreeNodeLabel mark these three fields as the node's id, parent
     * id and label for the tree view widget.
     */
    @TreeNodeId
    private String _id;//id
    @TreeNodePid
    private String parentId;//父id
    @TreeNodeLabel
    private String name;//名字

    public CIBaseQryFxgcInfo getEtFxgcModel() {
        return etFxgcModel;
    }

    public void setEtFxgcModel(CIBaseQryFxgcInfo etFxgcModel) {
        this.etFxgcModel = etFxgcModel;
    }

    public CIBaseQryZfbgcInfo getEtZfbgcModel() {
        return etZfbgcModel;
    }

    public void setEtZfbgcModel(CIBaseQryZfbgcInfo etZfbgcModel) {
        this.etZfbgcModel = etZfbgcModel;
    }

    public CIBaseQryBylbInfo getEtBylbModel() {
        return etBylbModel;
    }

    public void setEtBylbModel(CIBaseQryBylbInfo etBylbModel) {
        this.etBylbModel = etBylbModel;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
