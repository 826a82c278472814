/*
 * Base for single-layout RecyclerView adapters. The constructor starts the base multi-type adapter
 * with an empty list, reads the subclass layout id, and registers one delegate that claims every
 * item and forwards binding to the subclass convert. Subclasses supply getLayoutId and convert,
 * then hand over data through setDatas.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 摘要：RecyclerView的adapter基類，方便封装List集合的通用操作，继承后的子类通过2步完成初始化。
 *          1.实现抽象方法getLayoutId()，传入itemlayout，然后实现convert（）对view进行赋值
 *          2.setDatas(list)传入数据源
 */
public abstract class CommonRvAdapter<T> extends com.zhy.adapter.recyclerview.MultiItemTypeAdapter<T> {

    protected LayoutInflater mInflater;
    protected int mLayoutId;

    public CommonRvAdapter(Context context) {
        super(context, new ArrayList<T>());

        mInflater = LayoutInflater.from(context);
        // getLayoutId runs while the superclass constructor is still executing, before subclass
        // fields are assigned, so it must return a constant.
        mLayoutId = getLayoutId();

        // A zero or negative id is rejected here, so a missing layout fails at construction rather
        // than at inflation.
        if (mLayoutId <= 0) {
            throw new NullPointerException("mLayoutId is empty!");
        }
        addItemViewDelegate(new com.zhy.adapter.recyclerview.base.ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonRvAdapter.this.convert(holder,item,position);
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Claiming every item makes this the only view type, so all rows share mLayoutId.
                return true;
            }
        });
    }

    public void setDatas(List<T> datas) {
        // Replaces the list reference without notifying; callers call notifyDataSetChanged
        // afterwards, as DataCheckDetailAdapter does.
        this.mDatas = datas;
    }

    public void setData(List<T> datas) {
        setDatas(datas);
    }

    protected abstract int getLayoutId();

    protected abstract void convert(ViewHolder holder, T item, int position);

}
