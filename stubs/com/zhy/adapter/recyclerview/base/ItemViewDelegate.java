// Stand-in for the baseAdapter library's RecyclerView part (com.zhy:base-rvadapter), which no registry serves.
package com.zhy.adapter.recyclerview.base;

/**
 * One kind of row in a {@link com.zhy.adapter.recyclerview.MultiItemTypeAdapter}: its layout, the
 * items it shows and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
