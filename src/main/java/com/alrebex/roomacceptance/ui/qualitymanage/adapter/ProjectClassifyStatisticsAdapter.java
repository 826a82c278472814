/*
 * Binds a two-level expandable list of inspection counts: each group row shows one project
 * classification with its total, today and local counts, and each child row shows one check
 * project under it with the same three counts. The adapter keeps its own list, filled from the
 * constructor or from setData, so changes to the caller's list do not show until setData is called
 * again. Both row kinds reuse recycled views through holders stored as view tags, and every count
 * passes through formatCount before it is displayed.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CheckProjectStatistics;
import com.alrebex.roomacceptance.model.QmProjectClassifyStatistics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProjectClassifyStatisticsAdapter extends BaseExpandableListAdapter {


    private Context context;
    /**
     * Private copy of the groups and the source of every group and child lookup below; it is never
     * null, and it is empty when no data was given.
     */
    private List<QmProjectClassifyStatistics> classifyStatistics;

    /**
     * Null or empty input leaves the list empty, so getGroupCount returns 0 instead of failing.
     */
    public ProjectClassifyStatisticsAdapter(Context context, List<QmProjectClassifyStatistics> list) {
        this.context = context;
        this.classifyStatistics = new ArrayList<>();
        if (list != null && list.size() > 0){
            classifyStatistics.addAll(list);
        }
    }

    /**
     * Replaces the contents rather than the list object, then notifies so the list view asks again
     * for counts and rows; passing null or an empty list clears all rows.
     */
    public void setData(List<QmProjectClassifyStatistics> list) {
        classifyStatistics.clear();
        if (list != null && list.size() > 0){
            classifyStatistics.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * A row is inflated only when there is no recycled view; otherwise the holder saved in the tag
     * is reused, so findViewById runs once per row view. The arrow points down while the group is
     * expanded and right while it is collapsed.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.qm_item_statistics, parent, false);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        QmProjectClassifyStatistics statistics = classifyStatistics.get(groupPosition);

        holder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        // String.valueOf turns a null description into the text "null" rather than throwing.
        holder.nameView.setText(String.valueOf(statistics.getProjectClassifyInfo().getProjectClassifyDesc()));
        String sum = formatCount(statistics.getTotalCounts());
        holder.totalCountsView.setText(sum);

        sum = formatCount(statistics.getTodayCounts());
        holder.todayCountsView.setText(sum);

        sum = formatCount(statistics.getLoacalCounts());
        holder.localCountsView.setText(sum);

        return convertView;
    }

    /**
     * Uses the child layout with the same holder-in-tag reuse as group rows; the child is read
     * from the group's check project list at childPosition.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.qm_item_child_statistics, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        QmProjectClassifyStatistics statistics = classifyStatistics.get(groupPosition);

        // Without a child list, every field gets a placeholder: an empty name and "-" for all
        // three counts, because formatCount(-1) yields "-".
        if (statistics.getCheckProjectInfos() == null){
            holder.nameView.setText("");
            String sum = formatCount(-1);
            holder.totalCountsView.setText(sum);

            holder.todayCountsView.setText(sum);

            holder.localCountsView.setText(sum);

            return convertView;
        }

        CheckProjectStatistics child = statistics.getCheckProjectInfos().get(childPosition);
        holder.nameView.setText(String.valueOf(child.getCheckProject().getCheckProjectDesc()));
        String sum = formatCount(child.getTotalCounts());
        holder.totalCountsView.setText(sum);

        sum = formatCount(child.getTodayCounts());
        holder.todayCountsView.setText(sum);

        sum = formatCount(child.getLoacalCounts());
        holder.localCountsView.setText(sum);

        return convertView;
    }

    //超过1w显示x.xx万，其余直接显示数字
    private String formatCount(long count) {
        // Negative counts become "-". Counts below 10000 are shown as plain digits, so 9999 stays
        // "9999". From 10000 up, the count is divided by 10000 and rounded to two decimals with
        // BigDecimal rounding mode 4 (half up). The double then drops trailing zeros: 12345
        // becomes 1.2345, which rounds to "1.23万", while 20000 becomes "2.0万".
        String sum;
        if (count < 0){
            sum = "-";
        }else if (count >= 10000){
            sum = new BigDecimal((double) count/10000).setScale(2, 4).doubleValue() + "万";
        }else {
            sum = String.valueOf(count);
        }
        return sum;
    }

    /**
     * Reporting every child as selectable lets the list deliver child clicks.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupCount() {
        return classifyStatistics.size();
    }

    /**
     * A group whose child list is null reports zero children, so it opens to nothing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<CheckProjectStatistics> checkProjectInfos = classifyStatistics.get(groupPosition).getCheckProjectInfos();
        return checkProjectInfos == null ? 0 : checkProjectInfos.size();
    }

    @Override
    public QmProjectClassifyStatistics getGroup(int groupPosition) {
        return classifyStatistics.get(groupPosition);
    }

    /**
     * Returns null for a group without a child list instead of throwing.
     */
    @Override
    public CheckProjectStatistics getChild(int groupPosition, int childPosition) {
        List<CheckProjectStatistics> checkProjectInfos = classifyStatistics.get(groupPosition).getCheckProjectInfos();
        return checkProjectInfos == null ? null : checkProjectInfos.get(childPosition);
    }

    /**
     * IDs are plain positions, which matches hasStableIds returning false: they change whenever
     * setData replaces or reorders the groups.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches the five views of a group row; the three count view IDs are the same ones the child
     * layout uses.
     */
    public static class GroupViewHolder{
        ImageView arrowView;
        TextView nameView;
        TextView totalCountsView;
        TextView todayCountsView;
        TextView localCountsView;

        public GroupViewHolder(View view) {
            arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            totalCountsView = (TextView) view.findViewById(R.id.tv_total_counts);
            todayCountsView = (TextView) view.findViewById(R.id.tv_totay_counts);
            localCountsView = (TextView) view.findViewById(R.id.tv_local_counts);
        }
    }

    /**
     * Same lookups as the group holder minus the arrow, because child rows have no expand
     * indicator.
     */
    public static class ChildViewHolder{
        TextView nameView;
        TextView totalCountsView;
        TextView todayCountsView;
        TextView localCountsView;

        public ChildViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            totalCountsView = (TextView) view.findViewById(R.id.tv_total_counts);
            todayCountsView = (TextView) view.findViewById(R.id.tv_totay_counts);
            localCountsView = (TextView) view.findViewById(R.id.tv_local_counts);
        }
    }
}
