/*
 * A tree node holding its own parent and children links, expanded and checked flags, an icon
 * resource and the source object in tag. Level and root status are not stored but derived by
 * walking parent links, so they change as soon as setParent is called. Collapsing a node
 * recursively collapses its whole subtree.
 */
package com.alrebex.roomacceptance.wiget.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：id / pId 由数据的 @TreeNodeId / @TreeNodePid 字段得来，level 由父节点推出（根为 0）
 */
public class Node {
    private String id;
    //根节点的pId为"0"或找不到父节点
    private String pId = "0";
    private String name;
    private boolean isExpand = false;
    private boolean isChecked = false;
    /**
     * -1 means no icon; TreeHelper sets it for nodes without children.
     */
    private int icon = -1;
    private Node parent;
    /**
     * getChildren returns this same list, and TreeHelper appends children to it directly.
     */
    private List<Node> children = new ArrayList<Node>();
    //原始数据
    private Object tag;

    public Node() {
    }

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public Node(String id, String pId, String name, boolean isChecked) {
        this(id, pId, name);
        this.isChecked = isChecked;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 折叠时同时折叠所有子节点
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Expanding touches only this node; collapsing walks every descendant, so a re-expanded
        // node shows its children collapsed.
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public void setIsExpand(boolean isExpand) {
        setExpand(isExpand);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isRoot() {
        // Based only on the parent link, not on pId; a node whose pId matches no other node's id
        // has no parent and so counts as a root.
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 父节点是否展开（根节点视为展开）
     */
    public boolean isParentExpand() {
        if (parent == null) {
            return false;
        }
        return parent.isExpand();
    }

    /**
     * 所在级别，根节点为 0
     */
    public int getLevel() {
        // Recurses up the parent chain, e.g. a root's grandchild is at level 2; the cost grows
        // with depth.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
