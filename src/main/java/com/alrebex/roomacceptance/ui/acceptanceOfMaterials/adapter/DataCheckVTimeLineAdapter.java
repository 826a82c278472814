/*
 * Binds approval timeline rows: the sequence text with the approver name in parentheses, the node
 * type text, the approval time, and a reason line shown only when a description exists.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CommonApproveDetailBean;
import com.zhy.adapter.recyclerview.base.ViewHolder;

/**
 * 描述：检测明细界面，审批流时间线Adapter控制
 */
public class DataCheckVTimeLineAdapter extends CommonRvAdapter<CommonApproveDetailBean> {

    public DataCheckVTimeLineAdapter(Context context) {
        super(context);

    }

    @Override
    protected void convert(ViewHolder holder, final CommonApproveDetailBean commonApproveDetailBean, int position) {

        String extraInfo = commonApproveDetailBean.getApproveUserName();
        // An empty or null name adds no parentheses: sequence "Step 1" with name "A" shows "Step
        // 1(A)", and without a name just "Step 1".
        extraInfo = TextUtils.isEmpty(extraInfo)?"":"("+extraInfo+")";
        holder.setText(R.id.adapter_datacheck_v_timeline_person_tv, commonApproveDetailBean.getApproveSequenceText()+ extraInfo);
        holder.setText(R.id.adapter_datacheck_v_timeline_status_tv, commonApproveDetailBean.getNodeTypeText());
        holder.setText(R.id.adapter_datacheck_v_timeline_time_tv, commonApproveDetailBean.getApproveTime());
        if (TextUtils.isEmpty(commonApproveDetailBean.getDescription())) {
            // Visibility is set in both branches because rows are recycled and may carry the
            // previous row's state.
            holder.getView(R.id.adapter_datacheck_v_timeline_reason_tv).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.adapter_datacheck_v_timeline_reason_tv).setVisibility(View.VISIBLE);
            holder.setText(R.id.adapter_datacheck_v_timeline_reason_tv,commonApproveDetailBean.getDescription());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adapter_datacheck_v_timeline;
    }

}
