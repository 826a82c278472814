/*
 * Shows project phases as expandable groups, with QmBanInfo entries as children found in a sorted
 * map keyed by phase. Group rows show the phase text and a check image that is selected when the
 * phase reports all selected. Child rows show the entry text and its own check state. The adapter
 * is itself the click listener for the check images and the child text, and turns each tap into a
 * ProgressCallback call. The callback therefore owns the selection state, and the list must be
 * refreshed before any change shows.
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
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PhasesBuildingAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

    private List<PhasesInfo> phasesList;
    /**
     * Looked up with the phase object from phasesList; the TreeMap finds it by its ordering, so
     * each listed phase needs a key that compares equal to it.
     */
    private TreeMap<PhasesInfo, ArrayList<QmBanInfo>> phasesMap;

    private Context context = null;

    public PhasesBuildingAdapter(Context context, List<PhasesInfo> list, TreeMap<PhasesInfo, ArrayList<QmBanInfo>> map) {
        this.context = context;
        this.phasesList = list;
        this.phasesMap = map;
    }

    @Override
    public int getGroupCount() {
        return phasesList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return phasesMap.get(getGroup(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return phasesList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return phasesMap.get(getGroup(groupPosition)).get(childPosition);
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

        PhasesInfo phasesInfo = (PhasesInfo) getGroup(groupPosition);

        holder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        holder.phaseView.setText(phasesInfo.getPhasesDesc());
        // isAllSelected is read from the phase itself and never set here, so the onProgress
        // handler has to keep it in step with the children.
        if (phasesInfo.isAllSelected()) {
            holder.checkView.setImageResource(R.drawable.common_choice_s);
        } else {
            holder.checkView.setImageResource(R.drawable.common_choice_n);
        }
        // Only the group's check image is clickable here; the phase text has no listener or tag,
        // so a tap on it falls through to the list's group handling.
        holder.checkView.setOnClickListener(this);
        holder.checkView.setTag(new ClickTag(ClickTag.TYPE_PROGRESS, groupPosition));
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

        QmBanInfo qmBanInfo = (QmBanInfo) getChild(groupPosition, childPosition);
        String ban = qmBanInfo.getBanDesc();
        holder.phaseView.setText(ban);
        if (qmBanInfo.isChecked()) {
            holder.checkView.setImageResource(R.drawable.common_choice_s);
        } else {
            holder.checkView.setImageResource(R.drawable.common_choice_n);
        }
        holder.checkView.setOnClickListener(this);
        // The check image and the text get separate but equal tags, so both taps report the same
        // child.
        holder.checkView.setTag(new ClickTag(ClickTag.TYPE_PROGRESS_CHILD, groupPosition, childPosition));
        holder.phaseView.setOnClickListener(this);
        holder.phaseView.setTag(new ClickTag(ClickTag.TYPE_PROGRESS_CHILD, groupPosition, childPosition));
        return convertView;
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

    class ClickTag {
        static final int TYPE_PROGRESS = 0;
        static final int TYPE_PROGRESS_CHILD = 1;
        int type;
        int groupIndex;
        int childIndex;

        /**
         * Group tags leave childIndex at 0.
         */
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

    /**
     * Check images dispatch on the tag type: a group tag calls onProgress with the group index,
     * and a child tag calls onProgressChanged. Any other view always calls onProgressChanged; the
     * child text is the only such view that has this listener.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            if (null != selectListener) {
                ClickTag tag = (ClickTag) v.getTag();
                if (tag.type == ClickTag.TYPE_PROGRESS) {
                    selectListener.onProgress(tag.groupIndex);
                } else {
                    selectListener.onProgressChanged(tag.groupIndex, tag.childIndex);
                }
            }
        } else {
            if (null != selectListener) {
                ClickTag tag = (ClickTag) v.getTag();
                selectListener.onProgressChanged(tag.groupIndex, tag.childIndex);
            }
        }
    }

    /**
     * Until a listener is set, every tap is ignored.
     */
    public void setSelectListener(ProgressCallback listener) {
        this.selectListener = listener;
    }
}
