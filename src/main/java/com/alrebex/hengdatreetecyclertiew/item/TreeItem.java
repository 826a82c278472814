/*
 * A tree list row that knows its parent item; binding is forwarded from the BaseViewHolder form to
 * the TreeViewHolder form, which does nothing unless overridden.
 */
package com.alrebex.hengdatreetecyclertiew.item;

import com.alrebex.hengdatreetecyclertiew.base.BaseItem;
import com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder;
import com.alrebex.hengdatreetecyclertiew.viewholder.TreeViewHolder;

/**
 * 树形列表中的一个条目，parentItem 为所属的上级条目（顶层为 null）。
 * 子类重写 onBindViewHolder(BaseViewHolder) 或 onBindViewHolder(TreeViewHolder) 之一来绑定视图。
 */
public abstract class TreeItem<D> extends BaseItem<D> {

    private TreeParentItem parentItem;

    public TreeParentItem getParentItem() {
        return parentItem;
    }

    public void setParentItem(TreeParentItem parentItem) {
        this.parentItem = parentItem;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder) {
        // The cast always holds because BaseViewHolder extends TreeViewHolder.
        onBindViewHolder((TreeViewHolder) holder);
    }

    public void onBindViewHolder(TreeViewHolder holder) {
    }
}
