/*
 * Shows one row per material-acceptance item with its title, status text and operation date. A row
 * also gets an icon, shown only when the item's acceptance type is "2". Tapping that icon opens a
 * message dialog with the item's reason text. Rows are inflated with AutoLayout sizing through the
 * overridden onCreateViewHolder.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.MaterailModel;
import com.alrebex.roomacceptance.util.CustomDialogHelper;

import java.util.List;

/**
 * 材料验收列表
 */
public class AcceptanceMaterialAdapter extends BaseRecyclerAdapter<MaterailModel.DataBean.ItemsBean> {
    /**
     * Takes a raw List, so its elements must be ItemsBean or binding fails with a
     * ClassCastException.
     */
    public AcceptanceMaterialAdapter(List list, Context mContext) {
        super(list, mContext);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_materal_list_lay;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return CommonViewHolder.createAutoLayout(viewGroup, mContext, getItemLayout(viewType), true);
    }

    @Override
    public void bindHolder(CommonViewHolder holder, MaterailModel.DataBean.ItemsBean data, int position) {
        bindItem(holder, data, position);
    }

    public void bindItem(CommonViewHolder holder, MaterailModel.DataBean.ItemsBean data, int position) {
        // Putting the constant first in equals makes a null acceptance type fall to GONE instead
        // of throwing.
        holder.findView(R.id.initiative_acceptance_iv).setVisibility("2".equals(data.getAcptType()) ? View.VISIBLE : View.GONE);
        // Reads from mList by position. The base class passes mList.get(position) as data, so both
        // refer to the same element.
        holder.setTextById(R.id.tv_title, mList.get(position).getTitle())
                .setTextById(R.id.tv_content, mList.get(position).getStatusText())
                .setTextById(R.id.tv_time, mList.get(position).getOperateDate())
                .setClickListenerById(R.id.initiative_acceptance_iv, new ReasonClickListener(data));
    }

    /**
     * Holds its own item so each icon shows its own row's reason. A new listener is set on every
     * bind and replaces the one from the holder's previous row.
     */
    private class ReasonClickListener implements View.OnClickListener {
        MaterailModel.DataBean.ItemsBean item;

        ReasonClickListener(MaterailModel.DataBean.ItemsBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // A null item shows an empty message rather than throwing.
            if (view.getId() == R.id.initiative_acceptance_iv) {
                String reason = item != null ? item.getReasonTxt() : "";
                CustomDialogHelper.showMessageDialog(mContext, "主动验收原因", reason);
            }
        }
    }
}
