/*
 * Lists monthly plan tasks whose extra details fold open and shut per row. Each MonthPlan carries
 * its own show flag, which bindViewHolder reads to set the detail section's visibility and the
 * arrow icon; a row's button flips that flag and rebinds the list, while expandAll and collapseAll
 * set the flag on every plan at once. An optional ExpandListener hears each single-row toggle with
 * the row position, but not the bulk expand or collapse.
 */
package com.alrebex.roomacceptance.ui.development.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.ui.development.model.MonthPlan;

import java.util.List;

public class MonthPlanAdapter extends CachedHolderAdapter<MonthPlan> {

    private boolean allExpanded;
    private Context context;
    private ExpandListener listener;

    public MonthPlanAdapter(Context context, List<MonthPlan> items) {
        super(items);
        allExpanded = false;
        this.context = context;
    }

    /**
     * Because the flag lives on the models, the expanded state survives rebinding and row
     * recycling; a later single toggle can then leave the list partly expanded.
     */
    public void expandAll() {
        allExpanded = true;
        for (MonthPlan plan : items) {
            plan.setShow(true);
        }
        notifyDataSetChanged();
    }

    public void collapseAll() {
        allExpanded = false;
        for (MonthPlan plan : items) {
            plan.setShow(false);
        }
        notifyDataSetChanged();
    }

    public ExpandListener getListener() {
        return listener;
    }

    public void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_development_monthplan, null);
        return new MonthPlanViewHolder(view);
    }

    public List<MonthPlan> getPlans() {
        return items;
    }

    @Override
    public void bindViewHolder(SparseHolder holder, final int position) {
        MonthPlanViewHolder viewHolder = (MonthPlanViewHolder) holder;
        final MonthPlan plan = items.get(position);
        // Integer addition happens before the string append, so position 0 shows as 1.
        viewHolder.numText.setText(position + 1 + "");
        viewHolder.taskNameText.setText(plan.getZtaskName());
        viewHolder.planStartText.setText(plan.getZdatePlanF());
        viewHolder.planEndText.setText(plan.getZdatePlan());
        // Visibility and arrow are set on every bind, so a recycled row shows the state of the
        // plan it now holds.
        viewHolder.detailLayout.setVisibility(plan.isShow() ? View.VISIBLE : View.GONE);
        viewHolder.detailButton.setImageResource(plan.isShow() ? R.drawable.common_shrink_up : R.drawable.common_shrink_down);
        viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the plan captured at bind time and a rebind is requested
                // before the listener is called with the position, so the listener can read the
                // new flag from the plan.
                plan.setShow(!plan.isShow());
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onToggleDetail(position);
                }
            }
        });
        viewHolder.buildingText.setText(plan.getBuildingDescr());
        viewHolder.weightText.setText(plan.getzAssWeightTxt());
        // The score, evaluation and remark values are appended to an empty string so that each is
        // shown as text whatever its type.
        viewHolder.scoreText.setText(plan.getZscore() + "");
        viewHolder.scoreEvalText.setText(plan.getZscoreEval() + "");
        viewHolder.remarkText.setText(plan.getZremark() + "");
    }

    private class MonthPlanViewHolder extends SparseHolder {
        TextView numText;
        TextView taskNameText;
        TextView planStartText;
        TextView planEndText;
        ImageButton detailButton;
        LinearLayout detailLayout;
        TextView buildingText;
        TextView weightText;
        TextView scoreText;
        TextView scoreEvalText;
        TextView remarkText;

        public MonthPlanViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.tv_num);
            taskNameText = (TextView) itemView.findViewById(R.id.tv_ztaskName);
            planStartText = (TextView) itemView.findViewById(R.id.tv_zdatePlanF);
            planEndText = (TextView) itemView.findViewById(R.id.tv_zdatePlan);
            detailButton = (ImageButton) itemView.findViewById(R.id.ib_showDetail);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            buildingText = (TextView) itemView.findViewById(R.id.tv_buildingDescr);
            weightText = (TextView) itemView.findViewById(R.id.tv_zAssWeightTxt);
            scoreText = (TextView) itemView.findViewById(R.id.tv_zscore);
            scoreEvalText = (TextView) itemView.findViewById(R.id.tv_zscoreEval);
            remarkText = (TextView) itemView.findViewById(R.id.tv_zremark);
        }
    }

    /**
     * Notified after a single row's detail is toggled, with that row's position.
     */
    public interface ExpandListener {
        public void onToggleDetail(int pos);
    }
}
