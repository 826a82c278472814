/*
 * ORMLite row for one configuration entry that the tree view can place as a node. The annotations
 * pick the node's fields: id is the node id, description is the label and parentId links to the
 * parent's id, and getTreeId returns that same id. isVisible, no and updatedate are stored but
 * have no accessors.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodePid;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "hd_rc_QICONFIG_INFO")
public class QIConfigInfo implements TreeItem, Serializable {

    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private int isVisible;

    @DatabaseField
    private int no;

    @DatabaseField
    private String updatedate;

    @DatabaseField
    @TreeNodeId
    private String id;

    @DatabaseField
    @TreeNodeLabel
    private String description;

    @DatabaseField
    private String constructionType;

    @DatabaseField
    private String type;

    @DatabaseField
    @TreeNodePid
    private String parentId;

    @DatabaseField
    private String constructionTypeText;

    /**
     * Not a column, so it is never stored in or read from the table, and no member here assigns
     * it.
     */
    private List subItems;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getConstructionType() {
        return constructionType;
    }

    public String getType() {
        return type;
    }

    public String getParentId() {
        return parentId;
    }

    public String getConstructionTypeText() {
        return constructionTypeText;
    }

    public List getSubItems() {
        return subItems;
    }

    @Override
    public String getTreeId() {
        return id;
    }

}
