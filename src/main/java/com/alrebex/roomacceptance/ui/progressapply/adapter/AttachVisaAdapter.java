/*
 * Shows ProgressApplyAttachVisa.DataBean items in a recycler list, one row per item, using the
 * item_workletter_lay layout. Each row's tv_construction_organization text view shows the item's
 * serial number.
 */
package com.alrebex.roomacceptance.ui.progressapply.adapter;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyAttachVisa;

import java.util.List;

public class AttachVisaAdapter extends BaseRecyclerAdapter<ProgressApplyAttachVisa.DataBean> {
    public AttachVisaAdapter(List<ProgressApplyAttachVisa.DataBean> mList, Context mContext) {
        super(mList, mContext);
    }

    /**
     * Only swaps the backing list reference. This method triggers no redraw itself.
     */
    public void refreshData(List<ProgressApplyAttachVisa.DataBean> mList) {
        this.mList = mList;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, ProgressApplyAttachVisa.DataBean data, int position) {


        // The serial number goes into a view whose id names a construction organization. Only this
        // one field of the bean is shown.
        holder.setTextById(R.id.tv_construction_organization,data.getSerialNumber());

    }

    @Override
    public int  getItemLayout(int layoutId) {
        // The layoutId argument is ignored, so every row uses this one layout.
        return R.layout.item_workletter_lay;
    }

}
