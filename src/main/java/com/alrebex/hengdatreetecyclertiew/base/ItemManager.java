/*
 * Lets an item replace its adapter's whole list, ask it to redraw, or reach the adapter.
 */
package com.alrebex.hengdatreetecyclertiew.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 管理适配器中的条目：替换全部条目并刷新
 */
public interface ItemManager<T> {
    void replaceAllItem(List<T> items);

    void replaceAllItems(List<T> items);

    void notifyAdapter();

    RecyclerView.Adapter getAdapter();
}
