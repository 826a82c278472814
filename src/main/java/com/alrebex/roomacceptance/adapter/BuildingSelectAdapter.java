/*
 * Shows a two-level building filter in which each group is a PhasesInfo and its children come from
 * that phase's getBeansInfo() list. Group rows show an expand arrow, the phase description and a
 * check icon based on isAllSelected(); child rows show getBanDesc() with a check icon based on
 * isSelected(). Each clickable view stores an ItemTag holding its indexes. onClick forwards the
 * tag to the ProgressCallback as either a whole-group or a single-child selection. The adapter
 * never changes selection state itself, so the callback must update the PhasesInfo data and
 * refresh the list.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.listener.ProgressCallback;
import com.alrebex.roomacceptance.model.PhasesInfo;

import java.util.List;

/**
 * 楼栋筛选适配器
 */
public class BuildingSelectAdapter extends ExpandableListAdapter2<PhasesInfo> implements View.OnClickListener {

    /**
     * Null until setSelectListener is called; until then onClick returns without doing anything.
     */
    private ProgressCallback selectListener;

    public BuildingSelectAdapter(Context c, List<PhasesInfo> mPhasesInfos) {
        super(c, mPhasesInfos);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same getBeansInfo() list that getChild and getChildView index, so counts and
        // lookups agree.
        return items.get(groupPosition).getBeansInfo().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report child clicks for every building row.
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getBeansInfo().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated only when there is no recycled view; otherwise the ViewHolder cached
        // in the view's tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mul_select_building_group, parent, false);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.phaseText = (TextView) convertView.findViewById(R.id.tv_phase);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        holder.phaseText.setText(items.get(groupPosition).getPhasesDesc());


        // The group icon reflects isAllSelected() on the phase and is set in both branches, so a
        // recycled row never keeps a stale icon.
        if (items.get(groupPosition).isAllSelected()) {
            holder.selectView.setImageResource(R.drawable.common_choice_s);
        } else {
            holder.selectView.setImageResource(R.drawable.common_choice_n);
        }

        // The tag is rebuilt on every bind because recycled rows move between groups. Type 0 means
        // the group icon, and childIndex keeps its default 0.
        holder.selectView.setOnClickListener(this);
        holder.selectView.setTag(new ItemTag(0, groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mul_select_building_child, parent, false);
            holder.phaseText = (TextView) convertView.findViewById(R.id.tv_block);
            holder.selectView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.phaseText.setText(items.get(groupPosition).getBeansInfo().get(childPosition).getBanDesc());
        // The selection flag is read from isSelected() on the building entry.
        if (items.get(groupPosition).getBeansInfo().get(childPosition).isSelected()) {
            holder.selectView.setImageResource(R.drawable.common_choice_s);
        } else {
            holder.selectView.setImageResource(R.drawable.common_choice_n);
        }
        holder.selectView.setOnClickListener(this);
        // Both the icon and the label carry a type 1 tag with the same indexes, so tapping either
        // one selects the same building.
        holder.selectView.setTag(new ItemTag(1, groupPosition, childPosition));
        holder.phaseText.setOnClickListener(this);
        holder.phaseText.setTag(new ItemTag(1, groupPosition, childPosition));
        return convertView;
    }

    class ViewHolder {
        ImageView arrowView, selectView;
        TextView phaseText;
    }

    /**
     * Index payload for click handling: type 0 is a group and any other value is one child entry.
     */
    class ItemTag {
        int type;
        int groupIndex;
        int childIndex;

        public ItemTag(int type, int groupIndex) {
            this.type = type;
            this.groupIndex = groupIndex;
        }

        public ItemTag(int type, int groupIndex, int childIndex) {
            this.type = type;
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }
    }


    @Override
    public void onClick(View v) {
        // ImageViews are check icons, which may be either group or child, so the tag type decides
        // the callback: for example, group 4's icon gives onProgress(4). Non-image views here are
        // child labels only, so a tap on the label of group 0, child 2 always gives
        // onProgressChanged(0, 2).
        if (v instanceof ImageView) {
            if (selectListener == null) return;

            ItemTag tag = (ItemTag) v.getTag();
            if (tag.type == 0) {
                selectListener.onProgress(tag.groupIndex);
            } else {
                selectListener.onProgressChanged(tag.groupIndex, tag.childIndex);
            }

        } else {
            if (selectListener == null) return;

            ItemTag tag = (ItemTag) v.getTag();

            selectListener.onProgressChanged(tag.groupIndex, tag.childIndex);
        }
    }

    public void setSelectListener(ProgressCallback selectListener) {
        this.selectListener = selectListener;
    }
}
