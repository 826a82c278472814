/*
 * Shows one row per check project statistics item, with its name and its total, today and local
 * counts, and shortens counts of ten thousand or more. The base adapter calls createViewHolder and
 * bindViewHolder, which forward to the typed methods here. Only the local count is clickable. Its
 * listener finds the row's item from the position tag written at bind time and hands it to
 * OnStatisticsClickListener.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseHolder;
import com.alrebex.roomacceptance.adapter.base.BaseViewHolderAdapter;
import com.alrebex.roomacceptance.adapter.base.TaggedClickListener;
import com.alrebex.roomacceptance.model.CheckProjectStatistics;

import java.math.BigDecimal;
import java.util.List;

public class StatisticsAdapter extends BaseViewHolderAdapter {

    /**
     * May be null; the click handler checks it before calling.
     */
    private OnStatisticsClickListener statisticsListener;

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return createStatisticsHolder(parent);
    }

    @Override
    public void bindViewHolder(BaseHolder baseHolder, Object o, int position) {
        bindStatistics((StatisticsViewHolder) baseHolder, (CheckProjectStatistics) o, position);
    }

    public StatisticsAdapter(Context context, List<CheckProjectStatistics> statistics, OnStatisticsClickListener listener) {
        super(context, statistics);
        this.statisticsListener = listener;
    }

    public StatisticsViewHolder createStatisticsHolder(ViewGroup parent){
        View view = inflate(R.layout.qm_item_statistics, parent, false);
        StatisticsViewHolder holder = new StatisticsViewHolder(view);
        // Attached once per holder. The item is looked up in items at click time through the
        // position tag, so a recycled row reports its current item.
        holder.localCountText.setOnClickListener(new TaggedClickListener(view, view.getId()) {
            @Override
            public void onClickWithIds(View v, int... ids) {
                int position = ids[0];
                CheckProjectStatistics checkProjectStatistics = (CheckProjectStatistics) items.get(position);
                if (statisticsListener != null){
                    statisticsListener.onStatisticsClick(checkProjectStatistics);
                }
            }
        });
        return holder;
    }

    public void bindStatistics(final StatisticsViewHolder holder, CheckProjectStatistics item, int position){
        // Refreshes the position that the local count listener reads as ids[0].
        holder.getItemView().setTag(holder.getItemView().getId(), position);
        holder.nameText.setText(item.getCheckProject().getCheckProjectDesc());
        String total = formatCount(item.getTotalCounts());
        holder.totalCountText.setText(total);
        String todayCount = formatCount(item.getTodayCounts());
        holder.todayCountText.setText(todayCount);
        String localCount = formatCount(item.getLoacalCounts());
        holder.localCountText.setText(localCount);
    }

    /**超过万格式化保留两位小数，单位设为w*/
    private static String formatCount(long count) {
        String text = null;
        // For example, 15000 gives 1.5, and doubleValue drops the trailing zero, so it shows
        // "1.5万". 123456 gives 12.3456, which rounds half up to "12.35万". 9999 stays "9999".
        if (count >= 10000){
            BigDecimal decimal = new BigDecimal((double)count/10000);
            text = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "万";
        }else {
            text = String.valueOf(count);
        }
        return text;
    }


    public static class StatisticsViewHolder extends BaseHolder{

        TextView nameText;
        TextView totalCountText;
        TextView todayCountText;
        TextView localCountText;


        public StatisticsViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) findView(R.id.tv_name);
            totalCountText = (TextView) findView(R.id.tv_total_counts);
            todayCountText = (TextView) findView(R.id.tv_totay_counts);
            localCountText = (TextView) findView(R.id.tv_local_counts);
        }
    }

    /**
     * Receives the statistics item whose local count was tapped.
     */
    public static interface OnStatisticsClickListener{
        void onStatisticsClick(CheckProjectStatistics item);
    }


}
