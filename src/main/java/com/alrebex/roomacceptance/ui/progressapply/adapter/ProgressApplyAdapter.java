/*
 * Lists progress application items in a recycler list with the item_mam_lay row layout. Each row
 * shows the item's title and operate date.
 */
package com.alrebex.roomacceptance.ui.progressapply.adapter;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApply;

import java.util.List;

public class ProgressApplyAdapter extends BaseRecyclerAdapter<ProgressApply.DataBean.ItemsBean> {
    public ProgressApplyAdapter(List<ProgressApply.DataBean.ItemsBean> mList, Context mContext) {
        super(mList, mContext);
    }

    /**
     * Only replaces the list reference. This method does not redraw the list itself.
     */
    public void refreshData(List<ProgressApply.DataBean.ItemsBean> mList) {
        this.mList = mList;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, ProgressApply.DataBean.ItemsBean data, int position) {

        // The row reads its item from mList by position rather than from the data argument.
        holder.setTextById(R.id.tv_title,mList.get(position).getTitle());
        holder.setTextById(R.id.tv_time,mList.get(position).getOperateDate());
    }

    @Override
    public int  getItemLayout(int layoutId) {
        // The layoutId argument is ignored, so all rows share one layout.
        return R.layout.item_mam_lay;
    }

}
