/*
 * Presents work-breakdown entries as an expandable list, with top-level entries as groups and
 * their sub-entries as children. The children are looked up in a sorted map keyed by the group
 * entry. Each row shows the entry's text, with a verified marker added when the entry cannot be
 * checked, and a check image. Taps are not handled here: the check view and the child text carry a
 * ClickTag with their indices, and one shared listener turns each tap into a ProgressCallback
 * call, which owns the actual selection change.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.listener.ProgressCallback;
import com.alrebex.roomacceptance.model.QmHtWbs;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MultiSelectBuildingAdapter extends BaseExpandableListAdapter {

    private List<QmHtWbs> wbsList;
    /**
     * Keyed by the group objects in wbsList; as a TreeMap it finds keys by the map's ordering, so
     * a group must compare equal to its key to get its children.
     */
    private TreeMap<QmHtWbs, ArrayList<QmHtWbs>> childMap;
    private Context context = null;

    public MultiSelectBuildingAdapter(Context context, List<QmHtWbs> wbsList, TreeMap<QmHtWbs, ArrayList<QmHtWbs>> map) {
        this.context = context;
        this.wbsList = wbsList;
        this.childMap = map;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mul_select_building_group,
                    parent, false);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.phaseView = (TextView) convertView.findViewById(R.id.tv_phase);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QmHtWbs wbs = (QmHtWbs) getGroup(groupPosition);
        // Entries that cannot be checked get the marker appended; for example, "B1" becomes "B1
        // (已验)".
        String postID = wbs.isCheckedEnable() ? wbs.getPost1() : wbs.getPost1() + " (已验)";
        holder.phaseView.setText(postID);

        holder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down :
                R.drawable.common_shrink_right);
        holder.checkView.setImageResource(wbs.isChecked() ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        // A disabled view does not fire click listeners, so a non-checkable entry never reaches
        // the listener through its check image.
        holder.checkView.setEnabled(wbs.isCheckedEnable());
        // Only a group with no children shows its own check image; otherwise the image stays
        // INVISIBLE and keeps its place in the row.
        holder.checkView.setVisibility(getChildrenCount(groupPosition) == 0 ? View.VISIBLE : View.INVISIBLE);

        ClickTag clickTag = new ClickTag(ClickTag.TYPE_PROGRESS, groupPosition);
        holder.checkView.setTag(clickTag);
        // The group text gets the tag but no click listener, so a tap on it falls through to the
        // list's own group handling.
        holder.phaseView.setTag(clickTag);
        holder.checkView.setOnClickListener(clickListener);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mul_select_building_child,
                    parent, false);
            holder.phaseView = (TextView) convertView.findViewById(R.id.tv_block);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QmHtWbs wbs = (QmHtWbs) getChild(groupPosition, childPosition);

        String postID = wbs.isCheckedEnable() ? wbs.getPost1() : wbs.getPost1() + " (已验)";
        holder.phaseView.setText(postID);

        holder.checkView.setEnabled(wbs.isCheckedEnable());

        // A child shows as selected only when it is both checkable and checked.
        holder.checkView.setImageResource(wbs.isCheckedEnable() && wbs.isChecked() ?
                R.drawable.common_choice_s : R.drawable.common_choice_n);

        // The check image and the text report the same child, so tapping either has the same
        // effect, except that a disabled check image ignores taps.
        ClickTag clickTag = new ClickTag(ClickTag.TYPE_PROGRESS_CHILD, groupPosition, childPosition);
        holder.checkView.setTag(clickTag);
        holder.phaseView.setTag(clickTag);
        holder.checkView.setOnClickListener(clickListener);
        holder.phaseView.setOnClickListener(clickListener);
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return wbsList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childMap.get(getGroup(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return wbsList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childMap.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds is false, so the list cannot match rows by id across data
        // changes.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        ImageView arrowView;
        ImageView checkView;
        TextView phaseView;
    }

    /**
     * childIndex stays 0 for group tags; only type decides which callback is called.
     */
    class ClickTag {
        static final int TYPE_PROGRESS = 0;
        static final int TYPE_PROGRESS_CHILD = 1;
        int type;
        int groupIndex;
        int childIndex;

        public ClickTag(int type, int groupIndex) {
            this.type = type;
            this.groupIndex = groupIndex;
        }

        public ClickTag(int type, int groupIndex, int childIndex) {
            this.type = type;
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }
    }

    private ProgressCallback selectListener;

    public void setSelectListener(ProgressCallback listener) {
        this.selectListener = listener;
    }

    /**
     * A TYPE_PROGRESS tag calls onProgress with the group index; every other tag calls
     * onProgressChanged with the group and child index. With no listener set, taps do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != selectListener) {
                ClickTag tag = (ClickTag) v.getTag();
                if (tag.type == ClickTag.TYPE_PROGRESS) {
                    selectListener.onProgress(tag.groupIndex);
                } else {
                    selectListener.onProgressChanged(tag.groupIndex, tag.childIndex);
                }
            }
        }
    };
}
