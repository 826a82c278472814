/*
 * The holder type the item adapters create; it adds nothing to TreeViewHolder's cached view
 * lookups.
 */
package com.alrebex.hengdatreetecyclertiew.base;

import android.view.View;

import com.alrebex.hengdatreetecyclertiew.viewholder.TreeViewHolder;

/**
 * 树形列表条目的 ViewHolder
 */
public class BaseViewHolder extends TreeViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
