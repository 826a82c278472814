/*
 * ListView adapter base that copies its data into a list it owns and lets subclasses create and
 * fill a BaseHolder for each row. getView builds a holder only when no recycled view is given, and
 * stores it as the row's tag. On later calls it takes the holder back from that tag, and it calls
 * bindViewHolder every time. Every list change goes through insertItems, which calls
 * notifyDataSetChanged even when nothing was inserted.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自己去管理Holder 非缓存
 */
public abstract class BaseViewHolderAdapter<T, VH extends BaseHolder> extends BaseAdapter {
    protected Context context;
    protected List<T> items;// 数据列表

    public BaseViewHolderAdapter(Context context, List<T> items) {
        this.context = context;

        if (items == null || items.size() == 0) {// 初始化空数组
            this.items = new ArrayList<T>();
        } else {
            this.items = new ArrayList<T>(items.size());
            this.items.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id shifts when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VH holder;
        final View itemView;

        // A new row gets its holder attached as the tag, and a recycled row returns the holder
        // stored when it was created, so createViewHolder runs once per row view.
        if (convertView == null) {
            holder = createViewHolder(parent);
            itemView = holder.getItemView();
            itemView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
            itemView = convertView;
        }
        bindViewHolder(holder, items.get(position), position);
        return itemView;
    }

    public abstract VH createViewHolder(ViewGroup parent);

    protected View inflate(int resId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(resId, parent, false);
    }

    protected View inflate(int resId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resId, parent, attachToRoot);
    }

    public abstract void bindViewHolder(VH holder, T item, int position);

    /**
     * 增加设置数据列表
     */
    public void setItems(List<T> items) {
        // Clearing the owned list would otherwise also empty the argument before addItems copies
        // from it.
        if (items == this.items) {
            items = new ArrayList<T>(items);
        }
        this.items.clear();
        addItems(items);
    }

    /**
     * 增加单个数据
     */
    public void addItem(T item) {
        List<T> list = new ArrayList<T>(1);
        list.add(item);
        addItems(list);
    }

    /**
     * 增加数据列表
     */
    public void addItems(List<T> items) {
        insertItems(items, this.items.size());
    }


    /**
     * 增加数据列表到某个位置
     */
    public void insertItems(List<T> items, int position) {
        // Position must lie in 0..size(); a null or empty list skips the insert but still triggers
        // a refresh.
        if (items != null && items.size() > 0) {
            this.items.addAll(position, items);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取总列表
     */
    public List<T> getItems() {
        return items;
    }
}
