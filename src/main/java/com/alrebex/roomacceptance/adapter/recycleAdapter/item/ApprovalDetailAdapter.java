/*
 * Shows an approval history as a vertical timeline. Each row draws one segment of the
 * line-and-circle view and shows the step name, approver, time, result text and remark. The raw
 * adapter passes rows in as Object, and bindHolder casts them to ApproveDetailsBean.
 * bindApproveDetail then sets the line shape from the row's position and sets colours and texts
 * from the string result code, which getApproveResultText turns into a label.
 */
package com.alrebex.roomacceptance.adapter.recycleAdapter.item;

import android.content.Context;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.HorztionLineCircleView;

import java.util.List;

public class ApprovalDetailAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "CertifactionAuditDetail";

    public ApprovalDetailAdapter(List mList, Context context) {
        super(mList, context);
    }

    public void bindApproveDetail(CommonViewHolder holder, YSQZBean.DataBean.ApproveDetailsBean bean, int position) {
        // The first row uses START, the last row END and all other rows NORMAL. A one-item list is
        // caught by the first test, so its single row gets START.
        if (position == 0) {

            // 首行item 没有上部绘制
            holder.setLandMode2(HorztionLineCircleView.LineMode.START, R.id.lcv_state)
                    .setCircleRadiusStartLine2(R.id.lcv_state);

        } else if (position == mList.size() - 1) {
            holder.setLandMode2(HorztionLineCircleView.LineMode.END, R.id.lcv_state)
                    .setStartLineAndEndLine(R.id.lcv_state);

        } else {
            holder.setLandMode2(HorztionLineCircleView.LineMode.NORMAL, R.id.lcv_state);
        }

        // A missing result is written back onto the bean as "0". This lets the comparisons below
        // call equals, and the row falls into the grey not-started branch. The caller's model
        // object is changed as well.
        if (bean.getApproveResult() == null) {
            bean.setApproveResult("0");
        }
        // Codes 1, 2, 3, 5, 7, 8 and 9 turn the line and all four texts red, with the circle
        // target switched off.
        if (bean != null && (bean.getApproveResult().equals("1")
                || bean.getApproveResult().equals("2")
                || bean.getApproveResult().equals("3")
                || bean.getApproveResult().equals("5")
                || bean.getApproveResult().equals("7")
                || bean.getApproveResult().equals("8")
                || bean.getApproveResult().equals("9"))) {
            // 红色状态

            holder.setNeedCanvasTarget(R.id.lcv_state, false)
                    .setLineColor(R.id.lcv_state, mContext.getResources().getColor(R.color.red))
                    .setTextColorById(R.id.tv_titleName , mContext.getResources().getColor(R.color.red))
                    .setTextColorById(R.id.tv_audit , mContext.getResources().getColor(R.color.red))
                    .setTextColorById(R.id.tv_suggest , mContext.getResources().getColor(R.color.red))
                    .setTextColorById(R.id.tv_time , mContext.getResources().getColor(R.color.red))
            ;

        }else if (bean != null && bean.getApproveResult().equals("4")) {
            // 待处理状态
            holder.setNeedCanvasTarget(R.id.lcv_state, true)
                    .setLineColor(R.id.lcv_state, mContext.getResources().getColor(R.color.gray_999999))
                    .setTextColorById(R.id.tv_titleName , mContext.getResources().getColor(R.color.bt_pass_color))
                    .setTextColorById(R.id.tv_audit , mContext.getResources().getColor(R.color.bt_pass_color))
                    .setTextColorById(R.id.tv_suggest , mContext.getResources().getColor(R.color.bt_pass_color))
                    .setTextColorById(R.id.tv_time , mContext.getResources().getColor(R.color.bt_pass_color))
            ;
            // For pending code 4 on any row after the first, the circle target also gets the red
            // colour resource; the first row skips this call.
            if (position > 0) {
                // 不是首个item
                holder.setTargetColor2(R.id.lcv_state, R.color.red);
            }

        } else {
            // 线条灰色 ，未开始状态
            holder.setNeedCanvasTarget(R.id.lcv_state, false)
                    .setLineColor(R.id.lcv_state, mContext.getResources().getColor(R.color.gray_999999))
                    .setTextColorById(R.id.tv_titleName, mContext.getResources().getColor(R.color.gray_999999))
                    .setTextColorById(R.id.tv_audit, mContext.getResources().getColor(R.color.gray_999999))
                    .setTextColorById(R.id.tv_suggest, mContext.getResources().getColor(R.color.gray_999999))
                    .setTextColorById(R.id.tv_time, mContext.getResources().getColor(R.color.gray_999999));

        }

        // Texts are set after the colours. The title joins the sequence text, ": " and the
        // approver name, with a null name shown as empty. The result label comes from the code,
        // which cannot be null by this point.
        holder.setTextById(R.id.tv_titleName,
                bean.getApproveSequenceText() + ": "
                        + (bean.getApproveUserName() == null ? "" : bean.getApproveUserName()))
                .setTextById(R.id.tv_time, bean.getApproveTime())
                .setTextById(R.id.tv_audit, getApproveResultText(bean.getApproveResult()))
                .setTextById(R.id.tv_suggest, getDescriptionText(bean));
    }

    /**
     * 审批结果 0:未开始；1:通过；2：驳回；3:提交；4:待处理；5:指定工程师；7:撤回；8:终止；9:转办
     */
    private String getApproveResultText(String approveResult) {
        // Null, "0" and any code outside the list, such as "6", all give the not-started label.
        if (approveResult == null) return "未开始";
        if (approveResult.equals("0")) {
            return "未开始";
        } else if (approveResult.equals("1")) {
            return "通过";
        } else if (approveResult.equals("2")) {
            return "驳回";
        } else if (approveResult.equals("3")) {
            return "提交";
        } else if (approveResult.equals("4")) {
            return "待处理";
        } else if (approveResult.equals("5")) {
            return "指定工程师";
        } else if (approveResult.equals("7")) {
            return "撤回";
        } else if (approveResult.equals("8")) {
            return "终止";
        } else if (approveResult.equals("9")) {
            return "转办";
        } else {
            return "未开始";
        }
    }

    /**
     * Returns the remark unchanged unless StringUtils.isEmpty reports it empty, in which case an
     * empty string is shown instead.
     */
    private String getDescriptionText(YSQZBean.DataBean.ApproveDetailsBean bean) {
        String description = bean.getDescription();
        if (StringUtils.isEmpty(description)) {
            return "";
        } else {
            return description;
        }

    }

    @Override
    public int getItemLayout(int pos) {
        return R.layout.item_audit_detail;
    }

    @Override
    public void bindHolder(CommonViewHolder holder, Object o, int pos) {
        // The cast assumes every list element is an ApproveDetailsBean; an element of any other
        // type throws ClassCastException at bind time.
        bindApproveDetail(holder, (YSQZBean.DataBean.ApproveDetailsBean) o, pos);
    }
}
