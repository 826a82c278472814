/*
 * RecyclerView holder that binds annotated fields with ButterKnife. Given a listener, it turns
 * item-view clicks into onItemClick calls, using the position BaseRecyclerAdapter stored as a tag
 * keyed by the item view's id.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

import butterknife.ButterKnife;

public class RecyclerHolder extends RecyclerView.ViewHolder {
    protected View itemView;
    protected OnItemClickListener listener;

    public RecyclerHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.itemView = itemView;
        this.listener = listener;

        ButterKnife.bind(this, itemView);

        if (this.listener != null) {
            itemView.setOnClickListener(new TaggedClickListener(itemView, itemView.getId()) {
                @Override
                public void onClickWithIds(View v, int... ids) { // ids大小只有1
                    // ids holds a single value, the tag stored under itemView.getId(); the id
                    // check below always passes, because the listener is set only on itemView.
                    int position = ids[0];
                    if (v.getId() == itemView.getId()) {
                        ViewParent parent = itemView.getParent();
                        // A detached item view has a null parent, which is passed on as a null
                        // RecyclerView.
                        RecyclerView recyclerView = parent == null ? null : (RecyclerView) parent;
                        RecyclerHolder.this.listener.onItemClick(recyclerView, itemView, position);
                    }
                }
            });
        }

    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    public View getItemView() {
        return itemView;
    }
}
