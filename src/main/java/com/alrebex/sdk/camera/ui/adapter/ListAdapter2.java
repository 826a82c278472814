/*
 * Base for list adapters that bind one item type into a single row layout. getView gets a recycled
 * or new ItemViewHolder for that layout and passes it, with the position, to the subclass's
 * bindView. Items are indexed directly, so both the position and the item id are the list index.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 *
 */
public abstract class ListAdapter2<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    private int layoutRes;
    protected int reserved;

    public ListAdapter2(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    /**
     * Only one list instance is ever held. Given the list already held, it just refreshes;
     * otherwise it empties the held list and refills it in place, so a list passed to the
     * constructor changes along with it. A null argument leaves an empty list; for example,
     * holding [a, b] and given [c] yields [c].
     */
    public void replaceItems(List<T> items) {
        if (items != null && items == this.items) {
            notifyDataSetChanged();
            return;
        }
        if (this.items != null) {
            // The list already held here is only refreshed above, so clearing never empties the input.
            this.items.clear();
        } else {
            this.items = new ArrayList<T>();
        }

        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = obtainHolder(position, convertView, parent);
        bindView(holder, position);
        return holder.getRootView();
    }

    private ItemViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ItemViewHolder.obtain(context, convertView, parent, layoutRes, position);
    }

    public abstract void bindView(ItemViewHolder holder, int position);

}
