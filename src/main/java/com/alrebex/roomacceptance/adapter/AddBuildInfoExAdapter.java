/*
 * Shows an expandable list of BuildInfo tree entries in which each group and each child row has a
 * check box whose state lives on the shared group and wrapper objects. The caller hands over the
 * groups and a sparse map of child lists through setData. getGroupView and getChildView bind those
 * objects and attach listeners that write the check state back and call notifyDataSetChanged so
 * every visible row rebinds. Checking a group sets all of its children to the same value.
 * getCheckedEntries later walks the same wrappers to collect the checked entities.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddBuildInfoExAdapter extends BaseExpandableListAdapter {

    private List<AddBuildInfoGroup> groupItems = new ArrayList<>();
    /**
     * A group position with no entry in this map counts as a group with no children, both in
     * getChildrenCount and in the group check-box cascade.
     */
    private SparseArrayCompat<List<AddBuildInfoChildWrapper>> childItems = new SparseArrayCompat<>();

    private Context context;

    public AddBuildInfoExAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param childItems key = 分组位置
     */
    public void setData(List<AddBuildInfoGroup> groupItems,
                        SparseArrayCompat<List<AddBuildInfoChildWrapper>> childItems) {
        this.groupItems = groupItems;
        this.childItems = childItems;
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public int getChildrenCount(int i) {

        // A missing list gives 0, so the list never asks for child views of that group.
        return childItems.get(i) == null ? 0 : childItems.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return groupItems.get(i);
    }

    @Override
    public Object getChild(int i, int childPosition) {
        // An out-of-range child position returns null instead of throwing.
        if (childItems.get(i) != null && childItems.get(i).size() > childPosition) {
            return childItems.get(i).get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, and child ids repeat across groups (every group's first child
        // has id 0), although hasStableIds reports true.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_addfloorinfo_group, null);
            holder = new GroupHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.adapter_addfloorinfo_group_box);
            holder.titleView = (TextView) view.findViewById(R.id.adapter_addfloorinfo_group_tv);
            holder.flagView = (ImageView) view.findViewById(R.id.adapter_addfloorinfo_group_flagiv);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        // b is the expanded flag: the flag icon points down when expanded and right when
        // collapsed.
        if (b) {
            holder.flagView.setImageResource(R.drawable.common_shrink_down);
        }
        else { // 收缩
            holder.flagView.setImageResource(R.drawable.common_shrink_right);
        }

        final AddBuildInfoGroup group = groupItems.get(groupPosition);

        // The listener is cleared before setChecked because a recycled view still carries the
        // previous group's listener, which would otherwise fire and overwrite that group's
        // children.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(group.checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking or unchecking a group copies the new value to every child wrapper of
                // the same position; notifyDataSetChanged then rebinds the child check boxes from
                // those wrappers.
                if (groupItems.get(groupPosition) != null) {
                    List<AddBuildInfoChildWrapper> childItems2 = childItems.get(groupPosition);
                    if (childItems2 != null) {
                        for (AddBuildInfoChildWrapper childItem : childItems2) {
                            childItem.isChecked = b;
                        }
                    }
                }
                group.checked = b;
                notifyDataSetChanged();
            }
        });

        BuildInfo.DataBean.TreeBean entity = group.entity;

        // Title is post1 followed by posid in parentheses, e.g. post1 "A" and posid "B" give
        // "A(B)".
        String title = entity.getPost1() + "(" + entity.getPosid() + ")";
        holder.titleView.setText(title);


        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {

        ChildHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_addfloorinfo_child, null);
            holder = new ChildHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildHolder) view.getTag();
        }

        // No null check is needed here, because a child view is only requested when
        // getChildrenCount found a list for this group.
        final AddBuildInfoChildWrapper wrapper = childItems.get(groupPosition).get(childPosition);

        // Cleared before setChecked for the same recycling reason as the group check box.
        holder.wbsCheckBox.setOnCheckedChangeListener(null);
        holder.wbsCheckBox.setChecked(wrapper.isChecked);

        // Header-only wrappers hide the content panel; the header panel shows only on the first
        // child of each group.
        holder.contentPanel.setVisibility(wrapper.isOnlyHeader ? View.GONE : View.VISIBLE);
        holder.headerPanel.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);


        holder.wbsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A child change updates only its own wrapper; the group's checked flag is left as
                // it was.
                wrapper.isChecked = b;
                notifyDataSetChanged();
            }
        });


        BuildInfo.DataBean.TreeBean entity = wrapper.entity;

        // Header texts are bound on every row, even where the header panel is hidden.
        holder.subjectTv.setText(entity.getZhtkgl());
        holder.subjectDescribeTv.setText(entity.getZbzinfo());
        holder.contractNoTv.setText(entity.getZhtxmh());
        holder.byStagesTv.setText(entity.getZfqsx());
        holder.attachLetterTv.setText(entity.getZxgdj());

        // Content texts are filled only when the content panel is visible.
        if (wrapper.isOnlyHeader) {
            holder.contentPanel.setVisibility(View.GONE);
        } else {
            holder.contentPanel.setVisibility(View.VISIBLE);
            holder.wbsItemTv.setText(entity.getPost1());
            holder.wbsTextTv.setText(entity.getPosid());
            holder.contentContractNoTv.setText(entity.getZhtxmh());
        }


        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class GroupHolder {
        CheckBox checkBox;
        TextView titleView;
        ImageView flagView;
    }

    class ChildHolder {
        View headerPanel;
        View contentPanel;

        TextView subjectTv;
        TextView subjectDescribeTv;
        TextView contractNoTv;
        TextView byStagesTv;
        TextView attachLetterTv;

        TextView wbsTextTv;
        TextView wbsItemTv;
        CheckBox wbsCheckBox;
        TextView contentContractNoTv;

        public ChildHolder(View view) {
            headerPanel = view.findViewById(R.id.adapter_addfloorinfo_child_header_panel);
            contentPanel = view.findViewById(R.id.adapter_addfloorinfo_child_content_panel);

            subjectTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_header_subject_tv);
            subjectDescribeTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_header_subjectdescribe_tv);
            contractNoTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_header_contractno_tv);
            byStagesTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_header_bystages_tv);
            attachLetterTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_header_attachletter_tv);

            wbsTextTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_content_wbstext_tv);
            wbsItemTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_content_wbsitem_tv);
            contentContractNoTv = (TextView) view.findViewById(R.id.adapter_addfloorinfo_child_content_contractno_tv);
            wbsCheckBox = (CheckBox) view.findViewById(R.id.adapter_addfloorinfo_child_content_wbs_cb);
        }
    }

    /**
     * One child row; isOnlyHeader marks a row that shows just the header, and isChecked is the
     * state read by getCheckedEntries.
     */
    public static class AddBuildInfoChildWrapper implements Serializable {
        public boolean isOnlyHeader;
        public boolean isChecked;

        public BuildInfo.DataBean.TreeBean entity;
    }

    public static class AddBuildInfoGroup {
        public boolean checked;
        public BuildInfo.DataBean.TreeBean entity;
    }

    /**
     * 获取所有选中的 BuildInfo.DataBean.TreeBean
     */
    public ArrayList<BuildInfo.DataBean.TreeBean> getCheckedEntries() {
        ArrayList<BuildInfo.DataBean.TreeBean> retVals = new ArrayList<>();
        // With no child lists the result is an empty list.
        if (childItems.size() == 0) {
            return retVals;
        }

        // Iterates by index and keyAt because the sparse map's keys are group positions, which
        // need not be contiguous.
        for (int i = 0; i < childItems.size(); i++) {
            int key = childItems.keyAt(i);
            List<AddBuildInfoChildWrapper> children = childItems.get(key);
            if (children == null || children.isEmpty()) {
                continue;
            }

            for (AddBuildInfoChildWrapper wrapper : children) {
                if (wrapper.isChecked) {
                    retVals.add(wrapper.entity);

                    // A checked header-only wrapper ends its group's scan right after its entity
                    // is added, e.g. [header-only checked, X checked] yields only the header's
                    // entity; an unchecked header-only wrapper does not stop the scan.
                    if (wrapper.isOnlyHeader) {
                        break;
                    }
                }
            }
        }
        return retVals;
    }

}
