/*
 * Backs a two-level expandable list with plain string arrays: group names in one array and each
 * group's child names in the matching row of a second. Both row kinds underline their text, and
 * group rows also swap the arrow for the expanded or collapsed state. Clicks on a group's arrow or
 * row go to a listener supplied by the caller. That listener learns which group was tapped, and in
 * which state, from a map stored in the view's tag.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

import java.util.HashMap;
import java.util.Map;

public class GroupChildExpandableAdapter extends BaseExpandableListAdapter {

    private String[] groups;
    /**
     * children[i] holds the child names of groups[i], so both arrays need the same length.
     */
    private String[][] children;
    private Context context;

    /**
     * Shared by the arrow and layout of every group row; it receives the tapped view, whose tag
     * holds the params map.
     */
    View.OnClickListener clickListener;

    public GroupChildExpandableAdapter(String[] groups, String[][] children,
                                       Context context, View.OnClickListener clickListener) {
        this.groups = groups;
        this.children = children;
        this.context = context;

        this.clickListener = clickListener;
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are unique only within a group; the base adapter combines them with the group id
     * into one id for the list.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = convertView;
        GroupViewHolder groupViewHolder = null;
        if(null == groupView) {
            // Inflated with no parent, so the layout parameters declared on the layout's root are
            // not applied.
            groupView = LayoutInflater.from(context).inflate(R.layout.item_elv_group, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.nameView = (TextView) groupView.findViewById(R.id.tv_groupName);
            groupViewHolder.arrowView = (ImageView) groupView.findViewById(R.id.iv_goToChildLV);

            groupViewHolder.itemLayout = groupView.findViewById(R.id.item_lay);

            groupView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) groupView.getTag();
        }

        String groupName = groups[groupPosition];
        groupViewHolder.nameView.setText(groupName);
        //TextView标签中展示的文字设置带下划线以及抗锯齿
        groupViewHolder.nameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        groupViewHolder.nameView.getPaint().setAntiAlias(true);//抗锯齿

        if(isExpanded) {
            groupViewHolder.arrowView.setImageResource(R.drawable.common_shrink_down);
        } else {
            groupViewHolder.arrowView.setImageResource(R.drawable.common_shrink_right);
        }

        // A fresh map per bind records this row's group position and expanded state, for example
        // {groupPosition=2, isExpanded=false}. It is set on both clickable views, so a tap on
        // either tells the listener which group was tapped and in which state.
        Map<String, Object> params = new HashMap<>();
        params.put("groupPosition", groupPosition);
        params.put("isExpanded", isExpanded);

        groupViewHolder.arrowView.setTag(params);
        groupViewHolder.itemLayout.setTag(params);

        groupViewHolder.arrowView.setOnClickListener(clickListener);
        groupViewHolder.itemLayout.setOnClickListener(clickListener);

        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView;
        ChildViewHolder childViewHolder = null;

        if(null==childView)
        {
            childView = LayoutInflater.from(context).inflate(R.layout.item_elv_child, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.nameView = (TextView) childView.findViewById(R.id.tv_elv_childName);

            childView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) childView.getTag();
        }

        String childName = children[groupPosition][childPosition];
        childViewHolder.nameView.setText(childName);
        //TextView标签中展示的文字设置带下划线以及抗锯齿
        childViewHolder.nameView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        childViewHolder.nameView.getPaint().setAntiAlias(true);//抗锯齿
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        TextView nameView;
        ImageView arrowView;
        View itemLayout;
    }

    class ChildViewHolder {
        TextView nameView;
    }
}
