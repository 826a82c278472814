/*
 * Base for one list row that owns its data, its layout and its binding; the adapter calls
 * getLayoutId for the view type and onBindViewHolder to fill the row, and hands the item an
 * ItemManager.
 */
package com.alrebex.hengdatreetecyclertiew.base;

/**
 * 列表条目：持有数据 data，由 initLayoutId 给出布局，onBindViewHolder 绑定视图
 */
public abstract class BaseItem<D> {

    protected D data;
    private ItemManager itemManager;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    /**
     * 条目的布局，也作为条目类型
     */
    protected abstract int initLayoutId();

    public int getLayoutId() {
        return initLayoutId();
    }

    public abstract void onBindViewHolder(BaseViewHolder holder);

    /**
     * 条目被点击
     */
    public void onClick(BaseViewHolder holder) {
    }

    public ItemManager getItemManager() {
        return itemManager;
    }

    public void setItemManager(ItemManager itemManager) {
        this.itemManager = itemManager;
    }
}
