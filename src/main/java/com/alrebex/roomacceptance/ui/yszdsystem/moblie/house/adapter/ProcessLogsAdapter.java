/*
 * Renders an approval history as a list of steps, each with a line-and-circle marker, a title, a
 * result, a time and a comment. createViewHolder inflates item_audit_detail into a ViewHolder;
 * bindViewHolder casts the holder and ProcessLog and hands them to bindLog. bindLog compares the
 * position with items.size() to pick the marker's line mode, so the first and last rows draw
 * differently from those between. The marker and all the text share one colour loaded from
 * R.color.red.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseHolder;
import com.alrebex.roomacceptance.adapter.base.BaseViewHolderAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProcessLog;
import com.alrebex.roomacceptance.wiget.HorztionLineCircleView;
import com.alrebex.roomacceptance.wiget.LineCircleView;

import java.util.List;

/**
 * 流程状态列表
 */
public class ProcessLogsAdapter extends BaseViewHolderAdapter {
    public ProcessLogsAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    public void bindViewHolder(BaseHolder holder, Object data, int position) {
        // Unchecked casts: every item must be a ProcessLog and every holder must come from
        // inflateViewHolder.
        bindLog((ViewHolder) holder, (ProcessLog) data, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.item_audit_detail, parent);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindLog(ViewHolder holder, ProcessLog log, int position) {
        //红色
        int color = ContextCompat.getColor(context, R.color.red);
        holder.lcvState.setLienColor(color);
        //重新画小圆
        if (position == 0) {
            holder.lcvState.setLandMode(HorztionLineCircleView.LineMode.START);
            holder.lcvState.setCircleRadiusStartLine();
        } else if (position == items.size() - 1) {
            holder.lcvState.setLandMode(HorztionLineCircleView.LineMode.END);
            holder.lcvState.setStartLineAndEndLineIndex();
        } else {
            holder.lcvState.setLandMode(HorztionLineCircleView.LineMode.NORMAL);
        }
        holder.lcvState.setNeedCanvasTargetBitmap(false);

        holder.tvTitleName.setTextColor(color);

        holder.tvAudit.setTextColor(color);

        holder.tvSuggest.setTextColor(color);
        holder.tvTime.setTextColor(color);
        //顺序号: 审批人
        StringBuilder builder = new StringBuilder();
        // Example: sequence text "1" and a null approver name give the title "1: "; a null
        // sequence text would be appended as "null".
        builder.append(log.getApproveSequenceText()).append(": ");
        String approverName = log.getApproveUserName() == null ? "" : log.getApproveUserName();
        builder.append(approverName);
        String titleText = builder.toString();
        holder.tvTitleName.setText(titleText);
        //审核结果
        String approveResultText = log.getApproveResultText() == null ? "" : log.getApproveResultText();
        holder.tvAudit.setText(approveResultText);
        //审批时间
        String approveTime = log.getApproveTime();
        // Hidden and emptied when the time is null or empty, so a recycled row does not show an
        // earlier time.
        if (!TextUtils.isEmpty(approveTime)) {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(approveTime);
        } else {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTime.setText("");
        }
        //审核意见
        if (position == 0) {
            holder.tvSuggest.setVisibility(View.GONE);
        } else {
            holder.tvSuggest.setVisibility(View.VISIBLE);
            String description = log.getDescription();
            if (description != null) {
                description = "审核意见: " + description;
            } else {
                description = "审核意见: ";
            }
            holder.tvSuggest.setText(description);
        }
    }

    /**
     * Row holder whose annotated fields are assigned by id in the matching ViewBinding class.
     */
    public static class ViewHolder extends BaseHolder {
        @BindView(R.id.lcv_state)
        LineCircleView lcvState;
        @BindView(R.id.tv_titleName)
        TextView tvTitleName;
        @BindView(R.id.tv_audit)
        TextView tvAudit;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_suggest)
        TextView tvSuggest;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
