/*
 * Shows inspection lots in an expandable list: each lot is a group row with its 1-based number, a
 * description joined from five of its info objects, and a status label with a matching background
 * colour. Each group has exactly one child row, which embeds two nested lists: the lot's
 * check-item records and, when there are any, its problem items. The adapter keeps its own list of
 * lots, and setLots replaces that list's contents and refreshes. The PassChangeListener given to
 * the constructor is handed to every nested ProblemRecordAdapter, so pass/fail choices made inside
 * a child row reach the caller.
 */
package com.alrebex.roomacceptance.adapter.asidesupervision;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 旁站监理检查批适配器
 */

public class InspectionLotAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Never null: the constructor and setLots fill this separate list from the caller's, so adding
     * to or removing from the caller's list later does not change the groups.
     */
    private List<InspectionLot> lots;
    /**
     * Only forwarded to nested ProblemRecordAdapters; it may be null, because that adapter checks
     * for null before calling it.
     */
    private ProblemRecordAdapter.PassChangeListener listener;
    /**
     * The three status background colours are resolved once here, not on every bind.
     */
    private int colorRecheck;
    private int colorRectify;
    private int colorPassed;
    private LayoutInflater inflater;


    public InspectionLotAdapter(Context context, List<InspectionLot> problemItems,
                                ProblemRecordAdapter.PassChangeListener listener) {
        this.context = context;
        this.listener = listener;
        // A null or empty argument gives an empty list, so getGroupCount returns 0 instead of
        // throwing.
        if (problemItems != null && problemItems.size() > 0) {
            lots = new ArrayList<>(problemItems.size());
            lots.addAll(problemItems);
        } else {
            lots = new ArrayList<>();
        }
        colorRecheck = ContextCompat.getColor(context, R.color.color_cde6f6);
        colorRectify = ContextCompat.getColor(context, R.color.color_facfd2);
        colorPassed = ContextCompat.getColor(context, R.color.color_cbf3dc);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live internal list; changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<InspectionLot> getLots() {
        return lots;
    }

    public void setLots(List<InspectionLot> problemItems) {
        // Clearing first means a null or empty argument leaves the list empty rather than keeping
        // the old lots.
        lots.clear();
        if (problemItems != null && problemItems.size() > 0) {
            this.lots.addAll(problemItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return lots.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every lot has exactly one child row, and that row holds all of the lot's check items and
        // problems.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lots.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The single child shows details of the same lot, so it returns the group's object and
        // ignores childPosition.
        return lots.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, because each group has one child; ids are not stable, as hasStableIds reports.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private static class GroupViewHolder {
        View container;
        TextView numberText;
        TextView contentText;
        TextView stateText;

        public GroupViewHolder(View convertView) {
            container = convertView.findViewById(R.id.v_container);
            numberText = (TextView) convertView.findViewById(R.id.tv_number);
            contentText = (TextView) convertView.findViewById(R.id.tv_content);
            stateText = (TextView) convertView.findViewById(R.id.tv_state);
        }
    }

    private static class ChildViewHolder {
        ListViewChild checkItemList;
        ListViewChild problemList;
        LinearLayout problemLayout;

        public ChildViewHolder(View convertView) {
            checkItemList = (ListViewChild) convertView.findViewById(R.id.lv_check_items);
            problemList = (ListViewChild) convertView.findViewById(R.id.lv_problem_items);
            problemLayout = (LinearLayout) convertView.findViewById(R.id.ll_problem);
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_asidesupervision_problem_list_group, parent, false);
            // Only newly inflated views go through AutoUtils.autoSize; recycled views come back
            // through getTag with their holder.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final InspectionLot inspectionLot = (InspectionLot) getGroup(groupPosition);
        // Display numbers are 1-based: group 0 shows "1".
        String indexText = (groupPosition + 1) + "";
        holder.numberText.setText(indexText);
        inspectionLot.getInspectionInfo();
        PhasesInfo phasesInfo = inspectionLot.getPhasesInfo();
        QmBanInfo qmBanInfo = inspectionLot.getBanInfo();
        String unitNames = inspectionLot.getUnitNames();
        SupervisionInfo supervisionInfo = inspectionLot.getSupervisionInfo();
        CategoryInfo categoryInfo = inspectionLot.getCategoryInfo();
        // The five parts are joined with no separator, and all five info objects must be non-null
        // or this throws NullPointerException.
        String content = phasesInfo.getPhasesDesc() + qmBanInfo.getBanDesc() + unitNames + supervisionInfo.getItemDescription() + categoryInfo.getItemDescription();
        holder.contentText.setText(content);
        String questtionRecordState = inspectionLot.getQuesttionRecordState();
        String stateText = "";
        // Any state other than "1", "2" or "3" gets empty text and the recheck colour; the state
        // must be non-null, because a switch on a null String throws NullPointerException.
        int color = colorRecheck;
        switch (questtionRecordState) {
            case "1":// 待整改
                stateText = "待整改";
                color = colorRectify;
                break;
            case "2":// 待复查
                stateText = "待复查";
                color = colorRecheck;
                break;
            case "3":// 整改合格
                stateText = "整改合格";
                color = colorPassed;
                break;
        }
        holder.stateText.setText(stateText);
        holder.container.setBackgroundColor(color);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_asidesupervision_problem_list_child, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final InspectionLot inspectionLot = (InspectionLot) getChild(groupPosition, childPosition);
        List<CheckItemRecord> checkItemRecords = inspectionLot.getCheckItemRecords();
        List<ProblemItem> problemItems = inspectionLot.getProblemItems();
        // A recycled child row already has its nested adapter, so that adapter is refilled with
        // resetItems instead of being replaced; on a fresh row getAdapter returns null and a new
        // one is set.
        ProblemCheckItemAdapter checkItemAdapter = (ProblemCheckItemAdapter) holder.checkItemList.getAdapter();
        if (checkItemAdapter == null) {
            checkItemAdapter = new ProblemCheckItemAdapter(context, checkItemRecords);
            holder.checkItemList.setAdapter(checkItemAdapter);
        } else {
            checkItemAdapter.resetItems(checkItemRecords);
        }
        // problemItems must be non-null; when it is empty the whole problem section is hidden and
        // the nested problem adapter is left untouched.
        if (problemItems.size() == 0) {
            holder.problemLayout.setVisibility(View.GONE);
        } else {
            holder.problemLayout.setVisibility(View.VISIBLE);
            ProblemRecordAdapter recordAdapter = (ProblemRecordAdapter) holder.problemList.getAdapter();
            if (recordAdapter == null) {
                // The nested adapter gets this adapter's listener, so pass/fail clicks in problem
                // rows are reported to the owner of this list.
                recordAdapter = new ProblemRecordAdapter(context, problemItems, listener);
                holder.problemList.setAdapter(recordAdapter);
            } else {
                recordAdapter.resetItems(problemItems);
            }
            holder.problemList.setSelection(130);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves as selectable.
        return true;
    }
}
