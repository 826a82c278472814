/*
 * Displays any list of items as one text view per row inside a ListViewChild. The text comes
 * either from a RoleDisplayBinder or from each item's toString. setContent swaps in new records
 * and refreshes the adapter, which reads the same items list that this group owns.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.graidAdapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CcRoleMulitDisplayViewGroup<T> extends FrameLayout {

    private View rootView;
    private ListViewChild gridView;

    private RoleDisplayAdapter adapter;
    /**
     * The adapter is built over this instance, so setContent clears and refills it rather than
     * replacing it; the records passed to setContent must not be null.
     */
    private List<T> items = new ArrayList<>();

    private RoleDisplayBinder<T> listener;

    public CcRoleMulitDisplayViewGroup(@NonNull Context context) {
        this(context, null);
    }

    public CcRoleMulitDisplayViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.cc_mulit_role_display_lay, null, false);

        addView(rootView);

        initViews();
        initAdapter();
    }

    public void setContent(List<T> records) {
        items.clear();
        items.addAll(records);

        adapter.notifyDataSetChanged();
    }

    public interface RoleDisplayBinder<T> {

        void bindItemView(T t, TextView v);
    }

    public class RoleDisplayAdapter extends BaseListAdapter<T> {

        public RoleDisplayAdapter(List<T> items, Context context) {
            super(items, context);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            RoleViewHolder viewHolder;

            // Rows are recycled: a new view is inflated, with its text view cached in a
            // RoleViewHolder tag, only when there is no view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_textview, null, false);

                viewHolder = new RoleViewHolder();

                viewHolder.textView = (TextView) convertView.findViewById(android.support.v4.R.id.text);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RoleViewHolder) convertView.getTag();
            }

            // With a binder set, it alone decides what the text view shows; otherwise toString is
            // used. Setting a binder does not refresh the list, so it takes effect on the next
            // redraw.
            if (listener != null) {
                listener.bindItemView(items.get(position), viewHolder.textView);
            } else {
                viewHolder.textView.setText(items.get(position).toString());
            }

            return convertView;
        }
    }

    class RoleViewHolder {
        TextView textView;
    }

    private void initAdapter() {
        adapter = new RoleDisplayAdapter(items, getContext());
        gridView.setAdapter(adapter);
    }

    private void initViews() {
        gridView = (ListViewChild) findViewById(R.id.gridView);
    }

    public void setmCheckRoleListener(RoleDisplayBinder<T> listener) {
        this.listener = listener;
    }

}
