/*
 * Data that stores the view type it is shown with.
 */
package com.alrebex.hengdatreetecyclertiew.node;

/**
 * 树形列表节点的数据：记录它显示时的条目类型
 */
public interface TreeNode {
    void setViewItemType(int viewItemType);

    int getViewItemType();
}
