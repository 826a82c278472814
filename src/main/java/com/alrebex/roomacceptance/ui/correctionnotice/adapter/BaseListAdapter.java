/*
 * Generic base for list adapters built on the view-holder pattern. Subclasses supply
 * createViewHolder, whose ViewHolder tags its root view with itself, and bindViewHolder. getView
 * creates a holder for a fresh row or recovers it from a recycled view's tag, then binds the row's
 * data. The item list is held by reference and replaced through setItems.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list is replaced by an empty one, so a new adapter starts with zero rows.
        this.items = items != null ? items : new ArrayList<T>();
    }

    /**
     * This constructor leaves context null, so subclasses built with it must not rely on the
     * context field.
     */
    public BaseListAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        int type = getItemViewType(i);
        View root;
        if (view == null) {
            vh = createViewHolder(viewGroup, type);
            root = vh.getRootView();
        } else {
            // Relies on the ViewHolder constructor having stored the holder as the root view's
            // tag.
            vh = (ViewHolder)view.getTag();
            root = view;
        }
        bindViewHolder(vh, i);
        return root;
    }
    public abstract ViewHolder createViewHolder(ViewGroup parent, int viewType);
    public abstract void bindViewHolder(ViewHolder vh, int position);

    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder {
        private View rootView;
        // 每个 ViewHolder 单独缓存自己的子 View
        private SparseArray<View> viewCache = new SparseArray<>();
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            rootView.setTag(this);
        }
        /**
         * Looks each id up once per holder and caches the result. The cast is unchecked, so the
         * caller's type must match the real view.
         */
        public <V extends View> V findView(int id) {
            View subView = viewCache.get(id);
            if (subView == null) {
                subView = rootView.findViewById(id);
                viewCache.put(id, subView);
            }
            return (V)subView;
        }
        public void setText(int id, String text) {
            TextView tv = findView(id);
            if (tv != null) {
                tv.setText(text);
            }
        }
        public View getRootView() {
            return rootView;
        }
    }
}
