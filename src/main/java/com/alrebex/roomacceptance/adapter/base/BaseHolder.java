/*
 * Wraps a list row view, binds its annotated fields through ButterKnife and offers unchecked,
 * typed child lookups with no caching.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.view.View;

import butterknife.ButterKnife;

public class BaseHolder {
    protected View itemView;

    public BaseHolder(View itemView) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }

    public View getItemView() {
        return itemView;
    }
}
