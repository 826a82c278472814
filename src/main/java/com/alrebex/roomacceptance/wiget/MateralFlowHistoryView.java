/*
 * Collapsible block showing one approval history list, where a check box toggles a RecyclerView of
 * approval steps along with its divider. setData binds a list of ApproveDetailsBean to an inner
 * adapter that formats each step's approver, node status, time and description. Every expand or
 * collapse also posts an AcceptAnceMsg on the default EventBus carrying the block's position, so a
 * subscriber can react to the change.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.holder.CommonViewHolder;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 材料审批流程(历史)
 */
public class MateralFlowHistoryView extends LinearLayout {

    private View dividerView;
    private CheckBox checkBox;
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;
    private FlowHistoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Starts false, so the list and divider stay hidden until the box is ticked.
     */
    private boolean expanded = false;
    /**
     * Set by setData and sent in every toggle event; stays 0 before setData.
     */
    private int position;//第几个（比如第3个）

    public MateralFlowHistoryView(Context context) {

        this(context, null);

    }

    public MateralFlowHistoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.materal_flow_history_lay, this, true);
        initViews();
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_check_group);
        // Icon size and padding are scaled with AutoUtils percent-width sizing: 40 for both sides
        // and 20 for the gap.
        int drawableWidth = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(40), drawableHeight = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(40),
                drawablePadding = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(20);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
        // here first; a null drawable leaves the box with no left icon.
        if (drawable != null) drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        checkBox.setCompoundDrawablePadding(drawablePadding);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        bindListeners();
        updateVisibility();
    }

    /**
     * 外部为布局填充数据
     *
     * @param approveDetailsBeanList 审批明细列表
     * @param position    第几个（比如第3个）
     */
    public void setData(List<YSQZBean.DataBean.ApproveDetailsBean> approveDetailsBeanList, int position) {
        // A null list is ignored, and the previous adapter, position and data stay in place.
        if (approveDetailsBeanList == null) return;
        this.position = position;
        this.approveDetails = approveDetailsBeanList;
        // A new adapter is created on each call rather than the old one being updated.
        adapter = new FlowHistoryAdapter(approveDetails, getContext());
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The event is posted on both expand and collapse, with position identifying which
                // block changed.
                expanded = isChecked;
                updateVisibility();
                //把position和信息发给fragment
                EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.RECYCLER_SCROLL, 1, position));
            }
        });
    }

    private void updateVisibility() {
        recyclerView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        dividerView = findViewById(R.id.v_divider);
        // The check box is looked up by the design library's checkbox id, so the layout must use
        // that id.
        checkBox = (CheckBox) findViewById(android.support.design.R.id.checkbox);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);//关闭嵌套滚动
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }


    private class FlowHistoryAdapter extends BaseRecyclerAdapter {

        public FlowHistoryAdapter(List<YSQZBean.DataBean.ApproveDetailsBean> list, Context context) {
            super(list, context);
        }

        //流程历史记录赋值
        public void bindApproveDetail(CommonViewHolder holder, YSQZBean.DataBean.ApproveDetailsBean itmBean, int position) {
            // Any exception while binding one row is only logged, which can leave that row partly
            // filled.
            try {
                String title = itmBean.getApproveSequenceText();
                // The engineer line is the sequence text alone, or with the approver appended in
                // parentheses; e.g. "Step 2" and "N" give "Step 2(N)".
                holder.setTextById(R.id.tvEngineer, TextUtils.isEmpty(itmBean.getApproveUserName())
                                ? (title)
                                : (title + "(" + itmBean.getApproveUserName() + ")")
                        ).setTextById(R.id.tvStatus, itmBean.getNodeTypeText())
                        .setTextById(R.id.tvTime, itmBean.getApproveTime())
                        .setTextById(R.id.tvDesc, itmBean.getDescription())
                        .setVisibilityById(R.id.tvDesc, StringUtils.isEmpty(itmBean.getDescription()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_materal_flow_history_lay;
        }

        /**
         * 为信息赋值（填值）
         */
        @Override
        public void bindHolder(CommonViewHolder holder, Object item, int position) {
            // Items are cast straight to ApproveDetailsBean, so the adapter list must hold only
            // that type.
            YSQZBean.DataBean.ApproveDetailsBean itmBean = (YSQZBean.DataBean.ApproveDetailsBean) item;
            //审批流程赋值
            bindApproveDetail(holder, itmBean, position);
        }
    }
}
