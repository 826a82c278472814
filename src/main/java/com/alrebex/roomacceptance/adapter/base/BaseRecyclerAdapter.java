/*
 * RecyclerView adapter base that keeps its own copy of the data and hands each bind to the
 * subclass's bindItem. Every change goes through insertItems, which ends with
 * notifyDataSetChanged, so setItems, addItem and addItems all refresh the whole list. When a click
 * listener is set, bindHolder stores the bound position as a tag keyed by the item view's id.
 * RecyclerHolder's TaggedClickListener reads that same key on click.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入点击事件监听
 */
public abstract class BaseRecyclerAdapter<T, V extends RecyclerHolder> extends RecyclerView.Adapter {
    protected List<T> items; // 数据列表
    protected OnItemClickListener listener;
    protected Context context;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this(context, items, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> items, OnItemClickListener listener) {
        this.listener = listener;
        this.context = context;

        // A null or empty argument gives a fresh empty list; otherwise the elements are copied, so
        // later edits to the caller's list do not reach the adapter.
        if (items == null || items.size() == 0) {
            this.items = new ArrayList<T>();
        } else {
            this.items = new ArrayList<T>(items.size());
            this.items.addAll(items);
        }
    }

    /**
     * 增加设置数据列表
     */
    public void setItems(List<T> items) {
        // Copy first when handed the adapter's own list, because clear() below would otherwise
        // empty the source before addItems reads it.
        if (items == this.items) {
            items = new ArrayList<T>(items);
        }
        this.items.clear(); // 这里不new了，复用之前的列表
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

    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((V) holder, position);
    }

    /**
     * 注意！已经加入onClick监听。
     * 子类要使用onItemClick监听会被覆盖，所以只能重写bindItem方法
     */
    public void bindHolder(final V holder, int position) {
        if (listener != null) {
            // The tag key is the item view's id, which is the key RecyclerHolder's click listener
            // reads, so a click reports the position from the latest bind.
            holder.getItemView().setTag(holder.getItemView().getId(), position); // 获取点击的索引
        }
        bindItem(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract void bindItem(V holder, T item, int position);

    protected View inflate(int resId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(resId, parent, false);
    }

    protected View inflate(int resId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resId, parent, attachToRoot);
    }

}
