/*
 * Lists phases as the outer groups of an expandable list, each showing the phase name and a
 * direction arrow, and gives each phase exactly one child row: a nested CustomExpandableListView
 * whose groups are that phase's buildings and whose children are their units, supplied by
 * BuildingUnitAdapter2. A click on a unit inside any nested list records which building group and
 * which phase it came from, then reports the phase, building code, building name and unit to the
 * OnQmUnitSelectedListener if one is set. When a nested list is rebuilt, that recorded building
 * group is expanded again, but only in the phase it was clicked in.
 */
package com.alrebex.roomacceptance.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.callback.OnQmUnitSelectedListener;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.wiget.CustomExpandableListView;

import java.util.List;

/**
 * 分期楼栋单元列表适配器
 */
public class PhaseBuildingAdapter extends ExpandableListAdapter2<QmStageBuildingUnitBean> {
    private Context mContext;
    private OnQmUnitSelectedListener listener;
    /**
     * Index of the last clicked building group in any phase's nested list; -1 means none. Only the
     * nested list of the phase it was clicked in expands that index.
     */
    private int expandedGroup = -1;
    /**
     * The phase whose nested list holds expandedGroup; it is compared by reference, so a different
     * but equal bean does not match.
     */
    private QmStageBuildingUnitBean expandedPhase;

    public PhaseBuildingAdapter(Context context, List<QmStageBuildingUnitBean> datas) {
        super(context, datas);
        this.mContext = context;
    }

    public OnQmUnitSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnQmUnitSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getBuildings().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PhaseViewHolder holder;
        if (convertView == null) {
            holder = new PhaseViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popupwindow_elv, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (PhaseViewHolder) convertView.getTag();
        }
        holder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        holder.nameView.setText(items.get(groupPosition).getPhasesName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             final ViewGroup parent) {
        QmStageBuildingUnitBean unitBean = items.get(groupPosition);
        convertView = buildChildView(convertView, unitBean);
        return convertView;
    }

    /**
     * Reuses a recycled nested list view but always attaches a fresh BuildingUnitAdapter2 and
     * click listener bound to this phase, so a recycled row never keeps the previous phase's
     * buildings or callback.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View buildChildView(View convertView, final QmStageBuildingUnitBean bean) {
        if (convertView == null) {
            CustomExpandableListView expandableListView = new CustomExpandableListView(mContext);
            // Default group indicators are removed because each building row draws its own arrow;
            // the 20 pixel left padding indents the nested list under its phase.
            expandableListView.setGroupIndicator(null);
            expandableListView.setPadding(20, 0, 0, 0);
            convertView = expandableListView;
        }
        CustomExpandableListView expandableListView = (CustomExpandableListView) convertView;

        BuildingUnitAdapter2 adapter = new BuildingUnitAdapter2(mContext, bean.getBuildings());
        expandableListView.setAdapter(adapter);
        CustomExpandableListView.OnChildClickListener listener = new CustomExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                expandedGroup = groupPosition;
                expandedPhase = bean;
                String phasesName = bean.getPhasesName();
                QmStageBuildingUnitBean.Building building = bean.getBuildings().get(groupPosition);
                String buildingCode = building.getBuildingCode();
                String buildingName = building.getBuildingName();
                QmUnitInfo unitInfo = building.getUnits().get(childPosition);
                if(PhaseBuildingAdapter.this.listener != null) {
                    PhaseBuildingAdapter.this.listener.onQmUnitSelected(bean, buildingCode,
                            buildingName, unitInfo);
                }
                // Returning false reports the click as not consumed by this listener.
                return false;
            }
        };
        expandableListView.setOnChildClickListener(listener);

        // Expansion is replayed here because the nested adapter is new on every bind and would
        // otherwise open with all buildings collapsed.
        if(expandedGroup != -1 && expandedPhase == bean) {
            expandableListView.expandGroup(expandedGroup);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every phase has exactly one child, the nested building list, whatever its number of
        // buildings.
        return 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class PhaseViewHolder {
        TextView nameView;
        ImageView arrowView;
    }
}
