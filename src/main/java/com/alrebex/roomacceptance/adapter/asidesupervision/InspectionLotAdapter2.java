/*
 * Shows each inspection lot as an expandable group. The group header shows the lot's name, a split
 * label or modify time, and an in-progress or completed status. Every group has exactly one child
 * row, which holds two nested lists: the lot's problem points and its check item records.
 * getChildView builds the per-group nested adapters lazily and in index order, then reuses them on
 * later binds, refreshing each with notifyDataSetChanged. The callback given to the constructor is
 * handed unchanged to every problem adapter.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 验评批列表适配器
 */
public class InspectionLotAdapter2 extends ExpandableListAdapter2<InspectionLot> {
    /**
     * Not used directly here; it is passed to each SideProblemAdapter built in getChildView.
     */
    private SideProblemAdapter.ItemActionListener callback;
    /**
     * Each group gets one adapter per list. Building a group's child view first adds those of the
     * groups before it, so index i matches group i.
     */
    private List<SupervisorChildAdapter> childAdapters;
    /**
     * Grows in step with childAdapters. Each entry is built from the lot's problem items, the
     * lot's status and the shared callback.
     */
    private List<SideProblemAdapter> problemAdapters;

    public InspectionLotAdapter2(Context context, List<InspectionLot> items, SideProblemAdapter.ItemActionListener callback) {
        super(context, items);
        this.callback = callback;
        // Both lists must exist before the first getChildView call, because that method reads
        // their sizes.
        initLists();
    }

    private void initLists() {
        childAdapters = new ArrayList<SupervisorChildAdapter>();
        problemAdapters = new ArrayList<SideProblemAdapter>();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition plays no part, so the single child of a group resolves to the group's own
        // lot.
        return getLot(groupPosition, childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A fixed count of one: both nested lists live inside this one child row.
        return 1;
    }

    public InspectionLot getLot(int groupPosition, int childPosition) {
        // childPosition is ignored and the lot at groupPosition is returned.
        return items.get(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Standard holder reuse: views are inflated and looked up only when no recycled view is
        // offered, and the holder rides on the view's tag.
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_side_supervisor_group, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_inspection_name);
            holder.finishDateView = (TextView) convertView.findViewById(R.id.tv_finish_date);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        InspectionInfo item = items.get(groupPosition).getInspectionInfo();
        holder.nameView.setText(item.getInspectionName());
        // equals is called on getIsSplice() and getStatus(), so both must be non-null here. A
        // value of "1" means the lot is split, and the label replaces the modify time.
        if (item.getIsSplice().equals("1")) {
            holder.finishDateView.setText("拆分");
        } else {
            holder.finishDateView.setText(item.getModifyTime());
        }
        // Only "1" reads as in progress; every other status value is shown as completed.
        if (item.getStatus().equals("1")) {
            holder.statusView.setText("正在进行");
        } else {
            holder.statusView.setText("已完成");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_side_supervisor_child, parent, false);
            childHolder.problemLayout = (LinearLayout) convertView.findViewById(R.id.ll_problem);
            childHolder.problemList = (ListViewChild) convertView.findViewById(R.id.lv_problem);
            childHolder.checkList = (ListViewChild) convertView.findViewById(R.id.lv_check_items);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        InspectionLot item = items.get(groupPosition);
        List<ProblemItem> problemItems = item.getProblemItems(); //问题点集合
        List<CheckItemRecord> checkItems = item.getCheckItemRecords(); //检查项集合

        // The problem section is hidden both when the list is null and when it is empty.
        if (problemItems != null && problemItems.size() > 0) {
            childHolder.problemLayout.setVisibility(View.VISIBLE);
        } else {
            childHolder.problemLayout.setVisibility(View.GONE);
        }

        // Example: if no adapters exist yet and group 2 is expanded first, the loop builds
        // adapters for positions 0, 1 and 2, each from items.get(position) with its own index.
        // Only index 2 is then attached.
        if (problemAdapters.size() < (groupPosition + 1)) {
            while (problemAdapters.size() < (groupPosition + 1)) {
                int position = problemAdapters.size();
                InspectionLot lot = items.get(position);
                problemAdapters.add(new SideProblemAdapter(context, position, lot.getProblemItems(), lot.getInspectionInfo().getStatus(), callback));
            }
            childHolder.problemList.setAdapter(problemAdapters.get(groupPosition));
        } else {
            // The recycled child view may still hold another group's adapter, so the cached one is
            // refreshed and attached again.
            problemAdapters.get(groupPosition).notifyDataSetChanged();
            childHolder.problemList.setAdapter(problemAdapters.get(groupPosition));
        }

        // Same lazy fill as above. Each check item adapter gets the lot's status, which decides
        // whether its rows are editable.
        if (childAdapters.size() < (groupPosition + 1)) {
            while (childAdapters.size() < (groupPosition + 1)) {
                int position = childAdapters.size();
                InspectionLot lot = items.get(position);
                childAdapters.add(new SupervisorChildAdapter(context, position, lot.getCheckItemRecords(), lot.getInspectionInfo().getStatus()));
            }
            childHolder.checkList.setAdapter(childAdapters.get(groupPosition));
        }else {
            childAdapters.get(groupPosition).notifyDataSetChanged();
            childHolder.checkList.setAdapter(childAdapters.get(groupPosition));
        }

        return convertView;
    }

    public List<SupervisorChildAdapter> getChildAdapters() {
        return childAdapters;
    }

    /**
     * A replacement list must keep entry i for group i, because getChildView uses only the list's
     * size to decide what to build.
     */
    public void setChildAdapters(List<SupervisorChildAdapter> childAdapters) {
        this.childAdapters = childAdapters;
    }

    public List<SideProblemAdapter> getProblemAdapters() {
        return problemAdapters;
    }

    /**
     * Same index rule as setChildAdapters.
     */
    public void setProblemAdapters(List<SideProblemAdapter> problemAdapters) {
        this.problemAdapters = problemAdapters;
    }

    /**
     * Caches the group row's view lookups. Of these fields, getGroupView never sets typeView.
     */
    class GroupHolder {
        TextView nameView, typeView, finishDateView, statusView;
    }

    /**
     * Caches the child row's container and its two nested list views.
     */
    class ChildHolder {
        LinearLayout problemLayout;
        ListViewChild problemList, checkList;
    }
}
