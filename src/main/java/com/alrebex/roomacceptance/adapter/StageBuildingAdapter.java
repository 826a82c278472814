/*
 * Shows project phases as groups in an expandable list. Each phase has a single child, a nested
 * CustomExpandableListView built fresh by createBuildingList with a BuildingUnitAdapter over that
 * phase's buildings. Tapping a unit in the nested list reports the phase, building code, building
 * name and unit to the OnUnitSelectedListener, if one is set.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.wiget.CustomExpandableListView;

import java.util.List;

public class StageBuildingAdapter extends ExpandableListAdapter2<StageBuildingUnitBean> {
    private Context mContext;
    private OnUnitSelectedListener listener;

    public OnUnitSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnUnitSelectedListener listener) {
        this.listener = listener;
    }

    public StageBuildingAdapter(Context context, List<StageBuildingUnitBean> list) {
        super(context, list);
        mContext = context;
    }

    /**
     * Indexes buildings by childPosition, but getChildrenCount reports one child per group, so the
     * outer list only asks for index 0.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getBuildings().get(childPosition);
    }

    class GroupViewHolder {
        TextView nameView;
        ImageView arrowView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // A recycled row reuses the holder stored in its tag instead of looking up the views
        // again.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindow_elv, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The arrow is set on every bind because a recycled row still shows the image from its
        // last group.
        holder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        holder.nameView.setText(items.get(groupPosition).getPhasesName());
        return convertView;
    }

    /**
     * convertView is ignored, so a new nested list and adapter are built each time a child row is
     * bound.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return createBuildingList(items.get(groupPosition));
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per phase, because that single nested list holds all of the phase's buildings.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds the nested building/unit list for one phase and wires unit taps to the outer
     * listener; stage is final so the click handler can read it.
     */
    @TargetApi(16)
    public ExpandableListView createBuildingList(final StageBuildingUnitBean stage) {
        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

        CustomExpandableListView listView = new CustomExpandableListView(mContext);
        // Passing null removes the default group indicator.
        listView.setGroupIndicator(null);
        final BuildingUnitAdapter adapter = new BuildingUnitAdapter(mContext, stage.getBuildings());
        listView.setAdapter(adapter);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String phaseName = stage.getPhasesName();
                StageBuildingUnitBean.Building building = stage.getBuildings().get(groupPosition);
                String buildingName = building.getBuildingName();
                String buildingId = building.getBuildingCode();
                UnitInfo unit = building.getUnits().get(childPosition);
                if (listener != null) {
                    listener.onUnitSelected(stage, buildingId, buildingName, unit);
                }
                // Returning false leaves the tap unconsumed, so default child-click handling still
                // runs.
                return false;
            }
        });

        // Indents the nested list 20 pixels from the left.
        listView.setPadding(20,0,0,0);
        return listView;
    }

}
