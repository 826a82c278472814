/*
 * Holds a plain list for a RecyclerView. The item count is the list size, and each bind calls the
 * one-argument onBindViewHolder, which subclasses override and which reads the position from the
 * holder; subclasses still create the holders.
 */
package com.alrebex.hengdatreetecyclertiew.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器：持有数据列表，绑定时回调 onBindViewHolder(holder)，由子类创建 ViewHolder
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> datas = new ArrayList<>();

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        // A null list becomes an empty one, so getItemCount never sees null.
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public T getData(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBindViewHolder(holder);
    }

    /**
     * 绑定数据，holder.getLayoutPosition() 为位置
     */
    public void onBindViewHolder(BaseViewHolder holder) {
    }
}
