/*
 * Shows procedure entries in one row layout that holds two alternative containers. For each row it
 * chooses between a notice line and a plain title, based on the entry's type value. bindHolder
 * forwards each ProcedureModel to bindProcedure.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.ProcedureModel;

import java.util.List;

public class ProcedureAdapter extends BaseRecyclerAdapter<ProcedureModel> {


    public ProcedureAdapter(List mList, Context context) {
        super(mList, context);
    }

    public void bindProcedure(CommonViewHolder holder, ProcedureModel object, final int position) {
        // Integer division takes the thousands digit, so values from 4000 to 4999 show the notice;
        // for example, 4012 / 1000 = 4. Values such as 3999 or 5000 show the title instead.
        if(mList.get(position).getType().getValue() / 1000 == 4){
            // 类型值千位为4时显示文字提醒
            holder.setVisibilityById(R.id.dyb_tz_rl, false);
            holder.setVisibilityById(R.id.dyb_ll, true);
            holder.setTextById(R.id.tz_signdate_tv,mList.get(position).getSignDate());
            String siteReceiptNo = mList.get(position).getSiteReceiptNo();
            String signType = mList.get(position).getSignType();
            // The notice joins the project name, receipt number and sign type with commas. String
            // concatenation prints any null part as "null".
            holder.setTextById(R.id.tz_text_tv,mList.get(position).getProjectName()
                    + ","+siteReceiptNo+","+ signType +"，请注意查看！");

        }else{
            // Both containers are set in each branch so that a recycled row does not keep the
            // other branch's visibility.
            holder.setVisibilityById(R.id.dyb_tz_rl, true);
            holder.setVisibilityById(R.id.dyb_ll, false);
            holder.setTextById(R.id.title_view, mList.get(position).getTitle());

        }

    }

    @Override
    public int getItemLayout(int pos) {
        return R.layout.assignment_child_item;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, ProcedureModel o, int pos) {
        bindProcedure(holder, o, pos);
    }
}
