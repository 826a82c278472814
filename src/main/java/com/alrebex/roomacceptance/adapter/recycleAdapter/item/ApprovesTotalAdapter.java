/*
 * Shows the approval stages as a horizontal strip. Each row takes a third of the screen width and
 * draws one piece of a line-and-circle track. bindHolder forwards to bindApproveTotal, which sizes
 * the row, colours it from the stage's result code, picks the line shape from its position and
 * sets the stage name.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.HorztionLineCircleView;

import java.util.List;

public class ApprovesTotalAdapter extends BaseRecyclerAdapter<YSQZBean.DataBean.ApprovesBean> {


    public ApprovesTotalAdapter(List mList, Context context) {
        super(mList, context);
    }

    public void bindApproveTotal(CommonViewHolder holder, YSQZBean.DataBean.ApprovesBean bean, int position) {
        // 每一个item 宽度为屏幕的3分之1
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Sizing runs before the early return, so every row is a third of the screen wide. For
        // example, a 1080 px screen gives 360 px, with integer division dropping any remainder.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewUtils2.getScreenWidth(mContext) / 3;
        holder.itemView.setLayoutParams(layoutParams);

        // With fewer than three stages the row gets only its size: no colour, line shape or stage
        // name is set. It shows whatever the layout or a recycled row left there.
        if (mList.size() < 3) {
            return;
        }

        // Codes are compared with the literal on the left, so a null result falls to the grey
        // branch. Codes 1 and 3 are red and 4 is pending.
        if (bean != null && ("1".equals(bean.getApproveResult()) || "3".equals(bean.getApproveResult())
        )) {
            //红色
            holder.setHorizontalLineColor(R.id.lcv_state, mContext.getResources().getColor(R.color.red));
            holder.setTextColorById(R.id.tv_managerName, mContext.getResources().getColor(R.color.red));

        } else if (bean != null && "4".equals(bean.getApproveResult())) {
            //待处理
            holder.setHorizontalNeedCanvasTarget(R.id.lcv_state, true);
            holder.setHorizontalLineColor(R.id.lcv_state, mContext.getResources().getColor(R.color.bt_pass_color));
            holder.setTextColorById(R.id.tv_managerName, mContext.getResources().getColor(R.color.bt_pass_color));

        }else  {
            //灰色
            holder.setHorizontalLineColor(R.id.lcv_state, mContext.getResources().getColor(R.color.gray_999999));
            holder.setTextColorById(R.id.tv_managerName, mContext.getResources().getColor(R.color.gray_999999));
        }

        // Position 0 gets START, the last position END and all others NORMAL. Since rows reach
        // this point only when there are at least three items, the three cases never overlap.
        if (position == 0) {
            holder.setHorizontalLineMode(R.id.lcv_state, HorztionLineCircleView.LineMode.START);
        } else if (position > 0 && position < mList.size() - 1) {
            holder.setHorizontalLineMode(R.id.lcv_state, HorztionLineCircleView.LineMode.NORMAL);
        } else if (position == mList.size() - 1) {
            holder.setHorizontalLineMode(R.id.lcv_state, HorztionLineCircleView.LineMode.END);
        }

        // The name is read from mList at the bound position, not from the bean argument.
        holder.setTextById(R.id.tv_managerName, mList.get(position).getApproveSequenceText());

    }


    @Override
    public int getItemLayout(int pos) {
        return R.layout.item_audit_total;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, YSQZBean.DataBean.ApprovesBean o, int pos) {
        bindApproveTotal(holder, o, pos);
    }
}
