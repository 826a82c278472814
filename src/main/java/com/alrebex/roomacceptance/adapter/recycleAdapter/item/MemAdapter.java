/*
 * Shows Mem records in a title-and-time row and sets two extra markers per row: a return label
 * driven by the record's isTurnBuckleFlag value and a status tip that carries the status text when
 * there is any.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.model.Mem;

import java.util.List;

public class MemAdapter extends BaseRecyclerAdapter<Mem> {
    public MemAdapter(List list, Context context) {
        super(list, context);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_mam_lay;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, Mem bean, int positon) {
        bindMemItem(holder, bean, positon);
    }

    public void bindMemItem(CommonViewHolder holder, Mem data, int posion) {
        holder.setTextById(R.id.tv_title, mList.get(posion).getTitle()).
                setTextById(R.id.tv_time, mList.get(posion).getOperateDate());

        // 根据退回标记控制退回提示
        if (mList.get(posion).isTurnBuckleFlag()) {
            holder.setVisibilityById(R.id.tv_return, false);
        } else {
            holder.setVisibilityById(R.id.tv_return, true);
        }
        // 有状态文字时显示右上角状态提示
        if (!TextUtils.isEmpty(mList.get(posion).getStatusText())) {
            holder.setVisibilityById(R.id.tv_tip, false);
            holder.setTextById(R.id.tv_tip, mList.get(posion).getStatusText());
        } else {
            holder.setVisibilityById(R.id.tv_tip, true);
        }


    }
}
