/*
 * Shows material acceptance batches in list rows, filling batch, appearance date, category name
 * and status text, and adds a marker icon that opens a dialog with the item's active-acceptance
 * reason.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.MateralListModel;
import com.alrebex.roomacceptance.util.CustomDialogHelper;

import java.util.List;

public class MaterialListAdapter extends BaseRecyclerAdapter {
    public MaterialListAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_materal_list_check_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, Object bean, int positon) {
        bindMaterialItem(holder, (MateralListModel.DataBean.ItemsBean) bean, positon);
    }



    public void bindMaterialItem(CommonViewHolder holder, final MateralListModel.DataBean.ItemsBean data, int posion) {
        // Concatenating with an empty string turns the batch value into text before it is set.
        holder.setTextById(R.id.tvPc, data.getBatch() + "")
                .setTextById(R.id.tvTime, data.getAppearanceDate())
                .setTextById(R.id.tvType, data.getMatCatName())
                .setTextById(R.id.tvStatus, data.getStatusText());
        // The flag is true for every acceptance type except "2", and a null type also gives true
        // because equals is called on the literal.
        holder.setVisibilityById(R.id.initiative_acceptance_iv, !"2".equals(data.getAcptType()));
        holder.setClickListenerById(R.id.initiative_acceptance_iv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured when the row is bound, so the dialog shows that item's
                // reason text.
                CustomDialogHelper.showMessageDialog(mContext, "主动验收原因", data.getReasonTxt());
            }
        });

    }

}
