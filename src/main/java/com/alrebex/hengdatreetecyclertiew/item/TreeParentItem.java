/*
 * A row with children: setting its data rebuilds the children from initChildsList and makes this
 * item their parent, and giving it an ItemManager passes the same manager down the whole subtree.
 * It starts collapsed.
 */
package com.alrebex.hengdatreetecyclertiew.item;

import com.alrebex.hengdatreetecyclertiew.base.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 有下级条目的条目：设置数据时由 initChildsList 生成下级条目，点击时展开/收起
 */
public abstract class TreeParentItem<D> extends TreeItem<D> {

    private List<TreeItem> childs = new ArrayList<>();
    private boolean isExpand = false;

    @Override
    public void setData(D data) {
        super.setData(data);
        List<TreeItem> list = initChildsList(data);
        // A null result counts as no children, so getChilds and the adapter's walk never see null.
        childs = list == null ? new ArrayList<TreeItem>() : list;
        for (TreeItem child : childs) {
            child.setParentItem(this);
        }
    }

    @Override
    public void setItemManager(ItemManager itemManager) {
        super.setItemManager(itemManager);
        for (TreeItem child : childs) {
            child.setItemManager(itemManager);
        }
    }

    /**
     * 根据数据生成下级条目
     */
    protected abstract List<TreeItem> initChildsList(D data);

    public List<TreeItem> getChilds() {
        return childs;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
