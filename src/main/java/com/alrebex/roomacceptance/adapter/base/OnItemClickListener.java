/*
 * Click callback from RecyclerHolder with the parent RecyclerView, the item view and the tagged
 * position.
 */
package com.alrebex.roomacceptance.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的updateAdaper的加强版中，item的click回调接口
 */
public interface OnItemClickListener {

    void onItemClick(RecyclerView parent, View view, int position);
}
