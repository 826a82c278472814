/*
 * A single fixed tree root. Its label is the 临时楼栋 caption, and its @TreeNodeId value "abc" equals
 * the nodePid of every IPNewOpenProjectDisplay.
 */
package com.alrebex.roomacceptance.model;

import com.alrebex.roomacceptance.wiget.treeview.TreeItem;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeId;
import com.alrebex.roomacceptance.wiget.treeview.TreeNodeLabel;

import java.io.Serializable;

public class IPNewOpenProjectDisplayParentNode implements TreeItem,Serializable {

    @TreeNodeId
    private String nodePid = "abc";

    @TreeNodeLabel
    private String  nodeLable = "临时楼栋";


    @Override
    public String getTreeId() {
        return null;
    }
}
