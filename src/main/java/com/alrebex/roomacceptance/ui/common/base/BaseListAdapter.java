/*
 * Base for flat list adapters over a list of T with one row layout. getView gets a ViewHolder,
 * reused from the recycled row when one is present, and passes it with the position to convert,
 * where a subclass binds the row.
 */
package com.alrebex.roomacceptance.ui.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    private int layoutId;
    protected int viewType;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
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
        // Ids are positions, so an item's id shifts when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = createHolder(position, convertView, parent);
        // convert runs on every call, for new and reused rows alike, so it must set every view it
        // touches or the old row's content stays.
        convert(holder, position);
        return holder.getConvertView();
    }

    private ViewHolder createHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutId, position);
    }

    public abstract void convert(ViewHolder holder, int position);

}
