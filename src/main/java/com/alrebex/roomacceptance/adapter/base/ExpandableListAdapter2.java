/*
 * Expandable list adapter base whose groups are the entries of items, while subclasses supply
 * children and views. Group ids are group positions and child ids are child positions, with
 * hasStableIds false. setItems adopts the given list by reference, while replaceItems copies into
 * the current list; both notify.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加了更新数据item的相关方法
 */
public abstract class ExpandableListAdapter2<T> extends BaseExpandableListAdapter {

    protected Context context;
    protected List<T> items; // 数组列表

    /**
     * The constructor copies, so the caller's list is shared only after setItems is called with
     * it.
     */
    public ExpandableListAdapter2(Context context, List<T> items) {
        this.context = context;
        this.items = new ArrayList<T>();
        if (items != null) { //注意，防止负责引用
            this.items.addAll(items);
        }
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 刷新列表
     */
    public void replaceItems(List<T> items) {
        // When given the adapter's own list, it is copied first, because clear() would empty it
        // before addAll reads it; a null argument just clears.
        if (items == this.items) {
            items = new ArrayList<T>(items);
        }
        this.items.clear(); //推荐用这个方法
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }


    /**
     * 获取列表
     */
    public List<T> getItems() {
        return items;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        // There is no bounds check, so an out-of-range group throws from List.get.
        return items.get(groupPosition);
    }

    public abstract Object getChild(int groupPosition, int childPosition);

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                      ViewGroup parent);


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    public abstract int getChildrenCount(int groupPosition);

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public abstract View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                      ViewGroup parent);

    public abstract boolean isChildSelectable(int groupPosition, int childPosition);
}
