/*
 * Shows each completed-application record in a list row by casting the row object to
 * CcpApplyCompleteModel and writing four of its text fields into the shared material list row
 * layout.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;

import java.util.List;

public class ApplyCompleteAdapter extends BaseRecyclerAdapter {
    public ApplyCompleteAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_materal_list_check_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, Object bean, int positon) {
        bindApplyItem(holder, (CcpApplyCompleteModel) bean, positon);
    }



    /**
     * Values are placed by view ID as written: tvPc gets the contract name, tvTime the check name,
     * tvType the submit date and tvStatus the status text.
     */
    public void bindApplyItem(CommonViewHolder holder, CcpApplyCompleteModel data, int posion) {
        holder.setTextById(R.id.tvPc, data.getContractName())
                .setTextById(R.id.tvTime, data.getCheckName())
                .setTextById(R.id.tvType, data.getSubmitDate())
                .setTextById(R.id.tvStatus, data.getStatusText());

    }

}
