/*
 * Shows acceptance records in a RecyclerView list, one row per HouseHoldAcceptance.
 * onCreateViewHolder inflates the row layout and wraps it in a ViewHolder that carries the
 * adapter's click listener; the base class then calls bindItem, which casts the holder and the
 * item and fills the six text views. The last text view holds either an end date or a flow status,
 * chosen by the record's status code, and its label changes to match.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.base.OnItemClickListener;
import com.alrebex.roomacceptance.adapter.base.RecyclerHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;

import java.util.List;

public class AccInspectionsAdapter extends BaseRecyclerAdapter {
    public AccInspectionsAdapter(Context context, List items, OnItemClickListener listener) {
        super(context, items, listener);
    }

    @Override
    protected void bindItem(RecyclerHolder holder, Object data, int position) {
        // Casts without checking, so every item must be a HouseHoldAcceptance and every holder
        // must come from inflateViewHolder, or a ClassCastException is thrown.
        bindAcceptance((AccInspectionsAdapter.ViewHolder) holder, (HouseHoldAcceptance) data, position);
    }

    protected void bindAcceptance(ViewHolder holder, HouseHoldAcceptance acceptance, int position) {
        //公司_项目_批次
        StringBuilder stringBuilder = new StringBuilder();
        // The three parts are joined with no separator before the fixed suffix; a null part is
        // appended by StringBuilder as the text "null".
        stringBuilder.append(acceptance.getRegionalCompanyName());
        stringBuilder.append(acceptance.getProjectName());
        stringBuilder.append(acceptance.getContractDateText());
        stringBuilder.append("合同交楼批次");
        String title = stringBuilder.toString();
        holder.tvTitle.setText(title);
        //范围
        String rangeSummary = acceptance.getRangeSummary();
        holder.tvRange.setText(rangeSummary);
        //提交人
        String submitter = acceptance.getCreateUserName();
        holder.tvSubmitter.setText(submitter);
        //提交时间
        String submitTime = acceptance.getCreateTime();
        holder.tvSubmitTime.setText(submitTime);
        // Both branches set the label and the value together, so a recycled row never keeps the
        // other branch's label.
        if (5 == acceptance.getStatus()) {
            //状态为5时显示结束时间
            holder.tvTextStatus.setText("结束时间：");
            String completeDate = acceptance.getCompleteDate();
            // A null completion date is replaced by an empty string before it is shown.
            completeDate = completeDate == null ? "" : completeDate;
            holder.tvStatus.setText(completeDate);
        } else {
            //其它情况，就显示流程状态
            holder.tvTextStatus.setText("流程状态：");
            //流程状态
            String flowStatusText = acceptance.getFlowStatusText();
            holder.tvStatus.setText(flowStatusText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflate(R.layout.house_item_acc_inspection_record, parent);
        // Each holder receives the listener field held by the base adapter, which the constructor
        // filled from its listener argument.
        AccInspectionsAdapter.ViewHolder holder = new AccInspectionsAdapter.ViewHolder(itemView, listener);
        return holder;
    }

    /**
     * Row holder whose annotated fields are assigned by id in the matching ViewBinding class.
     */
    public static class ViewHolder extends RecyclerHolder {
        @BindView(R.id.tv_range)
        TextView tvRange; //范围
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_submit_time)
        TextView tvSubmitTime;  //提交时间
        @BindView(R.id.tv_submitter)
        TextView tvSubmitter;  //提交人
        @BindView(R.id.tv_text_status)
        TextView tvTextStatus;
        @BindView(R.id.tv_title)
        TextView tvTitle;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
        }
    }
}
