/*
 * Inflates a list row once, stores itself as the row's tag so a recycled row leads back to the
 * same holder, and remembers child-view lookups by id. obtain expects every convertView to have
 * been created by this class, and it updates the position on every reuse.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用的列表item持有者, 缓存item中查找过的子控件
 *
 */
public class ItemViewHolder {
    private View rootView;
    private int position;
    private final SparseArray<View> views;

    private ItemViewHolder(Context context, ViewGroup parent, int layoutRes, int position) {
        this.position = position;
        this.views = new SparseArray<>();
        this.rootView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        this.rootView.setTag(this);
    }

    public static ItemViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutRes, int position) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(context, parent, layoutRes, position);
        } else {
            // A recycled view must carry an ItemViewHolder as its tag, or this cast fails.
            holder = (ItemViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View v = views.get(viewId);
        // A lookup that finds nothing stores null, which reads back as a miss, so the search runs
        // again on the next call.
        if (v == null) {
            v = rootView.findViewById(viewId);
            views.put(viewId, v);
        }
        return (T) v;
    }

    /**
     * The id must name a TextView in this row; the holder is returned so calls can be chained.
     */
    public ItemViewHolder setText8(int resId, String text) {
        TextView tv = findView(resId);
        tv.setText(text);
        return this;
    }

    public int getPosition() {
        return position;
    }
}
