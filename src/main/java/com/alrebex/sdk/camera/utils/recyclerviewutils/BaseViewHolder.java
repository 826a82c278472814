/*
 * Sets a click listener on the row view only when a listener is given. On each click it looks up
 * the holder's current adapter position and passes it, the clicked view and the RecyclerView
 * parent to onItemClick.
 */
package com.alrebex.sdk.camera.utils.recyclerviewutils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;

/**
 * A row holder that reports clicks on its row to an {@link OnItemClickListener} (none when null).
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected final OnItemClickListener onItemClickListener;

    public BaseViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.onItemClickListener = listener;
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the row no longer maps to an adapter item, for example
                    // because it was just removed, so the click is dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    ViewParent parent = v.getParent();
                    onItemClickListener.onItemClick(parent instanceof RecyclerView ? (RecyclerView) parent : null, v, position);
                }
            });
        }
    }
}
