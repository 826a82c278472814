/*
 * A two-level expandable list. Each group is a ZProject row showing its name, and each child slot
 * holds a whole nested ExpandableListView built for one ZInstal with BuildingSelectAdapter2. The
 * nested list's height is set by hand: px123 when it is built, (mansion count + 1) × px134 when
 * its group expands, and px120 when it collapses. Group rows are recycled through GroupViewHolder
 * tags. Child views are rebuilt on every call.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZProject;
import com.alrebex.roomacceptance.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The initializer's empty list is replaced by the constructor argument. The adapter then reads
     * the caller's list directly, and each ZProject must return a non-null ZInstal list.
     */
    List<ZProject> projects = new ArrayList<>();
    private Context context;

    public ProjectExpandableAdapter(Context context, List<ZProject> zProjects) {
        this.context = context;
        this.projects = zProjects;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    /**
     * Indexes the group first, then the child, with no bounds check. An out-of-range position
     * throws IndexOutOfBoundsException.
     */
    public ZInstal getChildItem(int groupPosition, int childPosition) {
        return projects.get(groupPosition).getZInstalList().get(childPosition);
    }

    /**
     * Starts at height px123 and removes dividers, child dividers and the default group indicator,
     * so the nested list draws only its own rows. Only getChildView uses it.
     */
    private ExpandableListView createExpandableListView() {
        ExpandableListView evListView = new ExpandableListView(context);
        evListView.setVerticalScrollBarEnabled(false);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.px123));
        evListView.setLayoutParams(lp);
        evListView.setDividerHeight(0);
        evListView.setChildDivider(null);
        evListView.setGroupIndicator(null);
        return evListView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return projects.get(groupPosition).getZInstalList().size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every call builds a new nested list and adapter. Scrolling a
        // child back into view therefore starts it collapsed again.
        final ExpandableListView listView = createExpandableListView();
        List<ZInstal> list = new ArrayList<>();
        final ZInstal child = getChildItem(groupPosition, childPosition);
        list.add(child);
        listView.setAdapter(new BuildingSelectAdapter2(context, list));
        // Each listener captures its own listView and child, so only that nested list resizes. For
        // example, a ZInstal with 3 mansions expands to 4 × px134: one header row plus three
        // mansion rows.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 展开时按子项数量加一计算高度
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (child.getZMansionList().size() + 1) * (int) context.getResources().getDimension(R.dimen.px134));
                listView.setLayoutParams(lp);
            }
        });
        // Collapsing sets px120, which differs from the px123 used when the view is first built.
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // 收缩时只显示一个父节点的高度
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(R.dimen.px120));
                listView.setLayoutParams(lp);
            }
        });
        return listView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and hasStableIds returns false, so ids carry no identity across
        // data changes.
        return childPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return projects.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return projects.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        ZProject instal = (ZProject) getGroup(groupPosition);
        GroupViewHolder viewHolder = null;
        // Inflates with a null parent, so layout params declared on the XML root are not applied
        // to the row.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_building_parent, null);
            convertView.setBackgroundColor(ResUtils.getColor(R.color.white));
            viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_parent);
            viewHolder.lineView = (ImageView) convertView.findViewById(R.id.auto_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(instal.getZprojName());

        // b is the expanded flag. Expanded shows the down arrow and hides the divider line;
        // collapsed shows the right arrow and the line. Both branches set both views because a
        // recycled holder may carry the other state.
        if (b) {
            viewHolder.arrowView.setImageResource(R.drawable.common_shrink_down);
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.arrowView.setImageResource(R.drawable.common_shrink_right);
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are never selectable in the outer list.
        return false;
    }

    class GroupViewHolder {
        TextView nameView;
        ImageView arrowView;
        ImageView lineView;
    }

}
