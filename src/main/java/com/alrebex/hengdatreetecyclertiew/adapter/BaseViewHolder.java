/*
 * Gives the plain adapter its own holder type; it adds nothing to the tree list's base holder.
 */
package com.alrebex.hengdatreetecyclertiew.adapter;

import android.view.View;

/**
 * 通用列表（adapter.BaseRecyclerAdapter）的 ViewHolder
 */
public class BaseViewHolder extends com.alrebex.hengdatreetecyclertiew.base.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
