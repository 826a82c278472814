package com.alrebex.roomacceptance.wiget.treeview;

/**
 * 可放入树形列表的数据，getTreeId 返回与 @TreeNodeId 字段相同的值
 */
public interface TreeItem {
    String getTreeId();
}
