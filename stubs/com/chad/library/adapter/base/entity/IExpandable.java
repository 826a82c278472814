// Stand-in for BaseRecyclerViewAdapterHelper (com.github.CymChad:BaseRecyclerViewAdapterHelper), which no registry serves.
package com.chad.library.adapter.base.entity;

import java.util.List;

/**
 * An item whose sub-items {@link com.chad.library.adapter.base.BaseQuickAdapter#expand(int)} shows
 * below it and {@link com.chad.library.adapter.base.BaseQuickAdapter#collapse(int)} hides again.
 */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
