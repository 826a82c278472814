/*
 * Backs an expandable list of finished tasks: each group is a task row, and its children are
 * looked up in a map by the task's contract id. A group whose contract id has no entry in the map
 * shows no children until refreshData supplies one. Groups and children share one row layout with
 * a title and a time text. Ids are plain positions and are declared unstable.
 */
package com.alrebex.roomacceptance.ui.progressapply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApply;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyExChild;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已完成列表: one group per finished task (its contract), the contract's progress reports as
 * children once they are loaded (keyed by contract id).
 */
public class DoneExpandListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Groups in display order; positions index straight into this list.
     */
    private List<ProgressApply.DataBean.ItemsBean> mGroupData = new ArrayList<>();
    /**
     * Children per contract id; a missing key counts as zero children.
     */
    private HashMap<String, List<ProgressApplyExChild.DataBean>> mChildData = new HashMap<>();

    public DoneExpandListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the lists given; the caller calls notifyDataSetChanged.
     */
    public void refreshData(List<ProgressApply.DataBean.ItemsBean> groupData, HashMap<String, List<ProgressApplyExChild.DataBean>> childData) {
        // Both references are kept as given, so later changes to these collections appear after
        // the next notifyDataSetChanged.
        this.mGroupData = groupData;
        this.mChildData = childData;
    }

    private List<ProgressApplyExChild.DataBean> getChildren(int groupPosition) {
        // Lookup goes through the group's contract id, so two tasks with the same contract id show
        // the same children.
        return mChildData.get(mGroupData.get(groupPosition).getContractId());
    }

    @Override
    public int getGroupCount() {
        // A null group list, possible after refreshData, counts as empty.
        return mGroupData == null ? 0 : mGroupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ProgressApplyExChild.DataBean> children = getChildren(groupPosition);
        // Zero for a contract id that is not in the map.
        return children == null ? 0 : children.size();
    }

    @Override
    public ProgressApply.DataBean.ItemsBean getGroup(int groupPosition) {
        return mGroupData.get(groupPosition);
    }

    @Override
    public ProgressApplyExChild.DataBean getChild(int groupPosition, int childPosition) {
        // Asked only for positions below getChildrenCount, so the map entry exists here.
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids, which is why hasStableIds returns false.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; the same layout serves groups and
            // children.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mam_lay, parent, false);
        }
        ProgressApply.DataBean.ItemsBean group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(group.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(group.getOperateDate());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mam_lay, parent, false);
        }
        // Child rows show the report's name and send time where a group shows its title and
        // operate date.
        ProgressApplyExChild.DataBean child = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(child.getName());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(child.getSendTime());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must report themselves selectable for child click listeners to fire.
        return true;
    }
}
