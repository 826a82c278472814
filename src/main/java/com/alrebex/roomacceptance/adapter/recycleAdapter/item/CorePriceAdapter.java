/*
 * Binds core-price items to the shared title-and-time row layout, writing each item's title and
 * operate date into the row's two text views.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.CorePriceModel;

import java.util.List;

public class CorePriceAdapter extends BaseRecyclerAdapter<CorePriceModel.DataBean.ItemsBean> {
    public CorePriceAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_mam_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, CorePriceModel.DataBean.ItemsBean bean, int positon) {
        bindCorePriceItem(holder, bean, positon);
    }

    /**
     * Values are read from mList at the given position rather than from the data parameter, so the
     * position must be a valid index into mList when the row is bound.
     */
    public void bindCorePriceItem(CommonViewHolder holder, CorePriceModel.DataBean.ItemsBean data, int posion) {
        holder.setTextById(R.id.tv_title, mList.get(posion).getTitle()).
                setTextById(R.id.tv_time, mList.get(posion).getOperateDate());

    }
}
