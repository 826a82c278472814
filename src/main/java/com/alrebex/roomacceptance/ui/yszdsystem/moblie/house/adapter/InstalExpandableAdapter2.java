/*
 * Drives a two-level expandable list. Each InstalsBean is a group with exactly one child row, and
 * that child is a nested CustomFixedExpandableListView. The nested list's
 * MansionExpandableAdapter2 lists the group's mansions and their units. Recycled child rows keep
 * their nested adapter and only receive new data and a new group position. Child taps and check
 * events from the nested list reach the listeners with the outer group position in front, which
 * gives a three-level path. The header and footer state methods serve FixedExpandableListView and
 * read expansion state from the outer list given at construction.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InstalsBean;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.CustomFixedExpandableListView;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;

import java.util.List;

public class InstalExpandableAdapter2 extends BaseExpandableListAdapter implements FixedExpandableListView.GroupFooterAdapter, FixedExpandableListView.GroupHeaderAdapter {
    private List<InstalsBean> instals;
    private Context context;
    private ExpandableListView expandableListView;

    /**
     * Receives the outer group, mansion and unit positions for taps inside the nested lists.
     */
    private ChildClickListener childClickListener;
    /**
     * Passed to each nested MansionExpandableAdapter2, so check taps from every group reach this
     * one listener.
     */
    private MansionExpandableAdapter2.CheckListener checkListener;

    public InstalExpandableAdapter2(Context context, ExpandableListView expandableListView, List<InstalsBean> instals, ChildClickListener childClickListener,
                                    MansionExpandableAdapter2.CheckListener checkListener) {
        this.context = context;
        this.expandableListView = expandableListView;
        this.childClickListener = childClickListener;
        this.instals = instals;
        this.checkListener = checkListener;
    }

    /**
     * Replaces only the list reference; notifyDataSetChanged must follow for the view to refresh.
     */
    public void setInstals(List<InstalsBean> instals) {
        this.instals = instals;
    }

    public List<InstalsBean> getInstals() {
        return this.instals;
    }

    @Override
    public int getGroupCount() {
        return instals.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has a single child row, which hosts the whole nested list of that group's
        // mansions.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return instals.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's bean itself, since that one row represents all of its content.
        return instals.get(groupPosition);
    }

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
     * Kept in the row's tag so that recycled group rows skip findViewById.
     */
    class GroupHolder {
        ImageView icon;
        TextView name;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;

        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house_range_parent, parent, false);
            groupHolder.icon = (ImageView) convertView.findViewById(R.id.iv);
            groupHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(groupHolder);

        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        // The arrow is set on every bind because recycled rows keep their old image.
        if (isExpanded) {
            groupHolder.icon.setImageResource(R.drawable.icon_main_down);
        } else {
            groupHolder.icon.setImageResource(R.drawable.icon_main_right);
        }

        groupHolder.name.setText(instals.get(groupPosition).getInstalName());

        return convertView;
    }

    class ChildHolder {
        CustomFixedExpandableListView rangeList;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;

        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house_range_expand, parent, false);
            childHolder.rangeList = (CustomFixedExpandableListView) convertView.findViewById(R.id.list_range);
            convertView.setTag(childHolder);

        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Reattached on every bind because it captures groupPosition, and a recycled row may now
        // belong to another group. Returning false reports the click as not handled here.
        childHolder.rangeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupChildPosition, int childChildPosition, long id) {
                if (InstalExpandableAdapter2.this.childClickListener != null) {
                    InstalExpandableAdapter2.this.childClickListener.onClick(groupPosition, groupChildPosition, childChildPosition);
                }
                return false;
            }
        });

        // A freshly inflated row has no nested adapter yet, so one is created for this group's
        // mansions.
        if (childHolder.rangeList.getAdapter() == null) {
            MansionExpandableAdapter2 mansionExpandableAdapter =
                    new MansionExpandableAdapter2(context, childHolder.rangeList, instals.get(groupPosition).getMansions(), groupPosition, this.checkListener);
            childHolder.rangeList.setAdapter(mansionExpandableAdapter);

        } else if (childHolder.rangeList.getExpandableListAdapter() instanceof MansionExpandableAdapter2) {
            Logger.info("更新数据");
            MansionExpandableAdapter2 expandableAdapter = (MansionExpandableAdapter2) childHolder.rangeList.getExpandableListAdapter();
            // A recycled row keeps its nested adapter. This group's mansions and position are
            // swapped in, and notifyDataSetChanged redraws the nested list.
            expandableAdapter.setMansions(instals.get(groupPosition).getMansions());
            expandableAdapter.setGroupPosition(groupPosition);

            expandableAdapter.notifyDataSetChanged();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Outer child rows are disabled; taps are handled inside the nested list.
        return false;
    }

    @Override
    public int getHeaderStateAt(int groupPosition, int childPosition) {
        // With one child per group, childCount is always 0. So childPosition 0 returns 2, -1 on a
        // collapsed group returns 0, and anything else, including -1 on an expanded group, returns
        // 1.
        final int childCount = getChildrenCount(groupPosition) - 1;
        if (childPosition == childCount) {
            return 2;
        } else if (childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        // Redraws the header by rebinding it as a group row with the current expansion state. The
        // header view must carry the GroupHolder tag set by getGroupView, or the cast there fails.
        getGroupView(groupPosition, expandableListView.isGroupExpanded(groupPosition), header, null);
    }

    @Override
    public int getHeaderState(int groupPosition) {
        // 1 when the group is expanded in the outer list, 0 when it is collapsed.
        if (expandableListView.isGroupExpanded(groupPosition)) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getFooterState(int groupPosition, int childPosition) {
        // Child 0, the only child, returns 2; -1 on a collapsed group returns 0; every other case
        // returns 1.
        if (childPosition == 0) {
            return 2;
        } else if (childPosition == -1 && !expandableListView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void updateFooterView(int groupPosition, float downX, float downY, float footerStartTopY, View footer, float top) {

    }

    @Override
    public boolean onFooterClick(int groupPosition, int childPosition, View right, float downX, float downY) {
        return false;
    }

    @Override
    public void updateFooterAlpha(View root, int position, int childPosition, int alpha) {

    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View header, float headerStartTopY, float downY) {
        return false;
    }

    /**
     * The arguments are the outer group position, then the nested list's group and child
     * positions, as forwarded from getChildView.
     */
    public interface ChildClickListener {
        void onClick(int position, int groupPosition, int childPosition);
    }
}
