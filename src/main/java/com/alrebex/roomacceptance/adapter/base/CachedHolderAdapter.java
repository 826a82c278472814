/*
 * ListView adapter base whose rows carry a SparseHolder that caches child views by id. Unlike the
 * copying bases, it keeps the caller's list by reference, so outside edits show up after the next
 * notify. getView asks for the row type only to create a holder. Recycled rows return their holder
 * from the tag that the SparseHolder constructor set.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带SparseHolder的adapter
 * 使用前先设置数据setItems()
 */
public abstract class CachedHolderAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public CachedHolderAdapter(Context context, List<T> items) {
        this.context = context;
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
        this.inflater = LayoutInflater.from(this.context);
    }

    public CachedHolderAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list, which setItems(null) or resetItems(null) can leave behind, reports zero
        // rows instead of throwing.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SparseHolder holder;
        final View itemView;
        // BaseAdapter returns type 0 unless getItemViewType is overridden, so by default every row
        // is created the same way.
        int itemViewType = getItemViewType(position);
        if (convertView == null) {
            holder = createViewHolder(parent, itemViewType);
            itemView = holder.getItemView();
        } else {
            // No setTag is needed here, because the SparseHolder constructor already tagged the
            // row's root view with itself.
            holder = (SparseHolder) convertView.getTag();
            itemView = convertView;
        }
        bindViewHolder(holder, position);
        return itemView;
    }

    public abstract SparseHolder createViewHolder(ViewGroup parent, int itemViewType);

    public abstract void bindViewHolder(SparseHolder holder, int position);

    public void resetItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Each holder owns a SparseArray from view id to child view, filled on first lookup, so
     * findViewById runs once per id for each row.
     */
    public static class SparseHolder {
        private View view;
        // 每个holder各自缓存自己布局中的子view
        private final SparseArray<View> cache = new SparseArray<>();

        public SparseHolder(View itemView) {
            view = itemView;
            view.setTag(this);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findCachedView(int resId) {
            View cachedView = cache.get(resId);
            // A view not found is stored as null, and get treats that as absent, so the search
            // repeats on every call for that id.
            if (cachedView == null) { // 如果没找到，填加一个
                cachedView = view.findViewById(resId);
                cache.put(resId, cachedView);
            }
            return (V) cachedView;
        }

        public void setText(int resId, String text) {
            TextView findCachedView = findCachedView(resId);
            // Ids missing from the layout are ignored rather than throwing.
            if (null != findCachedView) {
                findCachedView.setText(text);
            }
        }

        public View getItemView() {
            return view;
        }
    }
}
