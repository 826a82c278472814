/*
 * Chooses whether TreeAdapter flattens every level or only expanded parents.
 */
package com.alrebex.hengdatreetecyclertiew.adpater;

/**
 * 树形列表的显示方式：SHOW_ALL 显示所有层级；SHOW_EXPAND 只显示已展开条目的下级，点击上级条目展开/收起
 */
public enum TreeRecyclerViewType {
    SHOW_ALL, SHOW_EXPAND
}
