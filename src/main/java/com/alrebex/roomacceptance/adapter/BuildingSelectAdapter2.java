/*
 * Feeds an expandable list in which each group row is a ZInstal showing its name and an arrow, and
 * each child row is one of that group's ZMansion entries with a check button. Selection state
 * lives on the ZMansion objects themselves. getChildView reads isCheck to pick the icon, and the
 * button's listener flips the flag and swaps the icon in place, so a recycled row always shows the
 * model's current state. The group list passed in is kept by reference and indexed directly by
 * position.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.ZInstal;
import com.alrebex.roomacceptance.model.ZMansion;
import com.alrebex.roomacceptance.util.UiUtils;

import java.util.List;

public class BuildingSelectAdapter2 extends BaseExpandableListAdapter {

    Context context;
    /**
     * Children are read from each group's getZMansionList on every call, so the list is not copied
     * or cached here.
     */
    List<ZInstal> groups;

    public BuildingSelectAdapter2(Context context, List<ZInstal> groups) {
        super();
        this.context = context;
        this.groups = groups;
    }


    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getZMansionList().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getZMansionList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: an item's id changes
        // when items before it are inserted or removed.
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
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        BuildingViewHolder holder = null;
        ZInstal group = (ZInstal) getGroup(groupPosition);
        // A row is inflated only when no recycled view is offered; the holder stored in the tag
        // lets recycled rows skip the findViewById lookups.
        if (convertView == null) {
            holder = new BuildingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_building_second_parent, null);
            convertView.setBackgroundColor(UiUtils.getColor2(R.color.white));

            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_parent);
            convertView.setTag(holder);
        } else {
            holder = (BuildingViewHolder) convertView.getTag();
        }
        holder.nameText.setText(group.getZinstalName());
        // The arrow is set on every bind because a recycled group row may come from a group in the
        // other expansion state.
        if (isExpanded) {//展开
            holder.arrowIcon.setImageResource(R.drawable.common_shrink_down);
        } else {//折叠
            holder.arrowIcon.setImageResource(R.drawable.common_shrink_right);
        }
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        BuildingViewHolder holder = null;
        if (convertView == null) {
            holder = new BuildingViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_building_child, null);
            convertView.setBackgroundColor(UiUtils.getColor2(R.color.white));

            holder.childNameText = (TextView) convertView.findViewById(R.id.name_child);
            holder.checkButton = (ImageButton) convertView.findViewById(R.id.iv_check);
            holder.dividerIcon = (ImageView) convertView.findViewById(R.id.iv_divider);
            holder.lineIcon = (ImageView) convertView.findViewById(R.id.iv_line);
            convertView.setTag(holder);
        } else {
            holder = (BuildingViewHolder) convertView.getTag();
        }

        ZMansion item = (ZMansion) getChild(groupPosition, childPosition);
        // A new listener is attached on every bind so that a recycled button toggles the item it
        // now shows, not the one it was first created for.
        holder.checkButton.setOnClickListener(new CheckClickListener(item));
        if (item.isCheck()) {
            holder.checkButton.setImageResource(R.drawable.common_choice_s);
        } else {
            holder.checkButton.setImageResource(R.drawable.common_choice_n);
        }
        holder.checkButton.setTag(item);
        holder.childNameText.setTag(item);
        holder.childNameText.setText(item.getZmansionName());
        // The divider separates children within a group and is hidden under the group's last
        // child.
        if (isLastChild) {
            holder.dividerIcon.setVisibility(View.GONE);
        } else {
            holder.dividerIcon.setVisibility(View.VISIBLE);
        }

        // The line appears only under the last child of a group that is not the last group. With
        // three groups, it shows under the final child of groups 0 and 1 and nowhere in group 2.
        if (groupPosition == getGroupCount() - 1 || !isLastChild) {
            holder.lineIcon.setVisibility(View.GONE);
        } else {
            holder.lineIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder type serves both row kinds: group rows fill nameText and arrowIcon, and child
     * rows fill childNameText, checkButton, dividerIcon and lineIcon.
     */
    class BuildingViewHolder {
        TextView nameText;
        ImageView dividerIcon;
        ImageView arrowIcon;

        TextView childNameText;
        ImageButton checkButton;
        ImageView lineIcon;
    }

    private class CheckClickListener implements View.OnClickListener {

        ZMansion item;

        public CheckClickListener(ZMansion item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The flag is flipped on the shared ZMansion and the icon is changed directly on the
            // clicked button instead of rebinding the list, so the new state also holds the next
            // time the row is bound.
            if (v instanceof ImageButton) {
                item.setCheck(!item.isCheck());
                if (item.isCheck()) {
                    ((ImageButton) v).setImageResource(R.drawable.common_choice_s);
                } else {
                    ((ImageButton) v).setImageResource(R.drawable.common_choice_n);
                }
            }
        }
    }
}
