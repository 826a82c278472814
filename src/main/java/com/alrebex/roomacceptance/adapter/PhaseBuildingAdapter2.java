/*
 * Drives an outer expandable list whose groups are phases and whose single child is a nested
 * expandable list of that phase's buildings and units. The nested list is backed by a
 * BuildingUnitAdapter2 that is created anew on each bind. A unit click remembers the building
 * index and its phase, then hands the phase, building code, building name and unit to the
 * OnQmUnitSelectedListener. When the child of the remembered phase is bound again, that building
 * group is expanded again, so the open building stays open across rebinds.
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

public class PhaseBuildingAdapter2 extends ExpandableListAdapter2<QmStageBuildingUnitBean>  {

    private Context context;
    /**
     * -1 means no building is remembered. Otherwise it holds the building index of the last unit
     * clicked, within the phase held in expandedPhase.
     */
    private int expandedGroup = -1;

    /**
     * Compared by reference with the phase being bound, so only the same object restores the
     * expanded building.
     */
    private QmStageBuildingUnitBean expandedPhase;

    private OnQmUnitSelectedListener listener;

    public PhaseBuildingAdapter2(Context context, List<QmStageBuildingUnitBean> list) {
        super(context, list);
        this.context = context;
    }

    public OnQmUnitSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnQmUnitSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each phase has one child, which holds all of its buildings in the nested list.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition indexes the phase's building list directly; position 0 is its first
        // building.
        return items.get(groupPosition).getBuildings().get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        PhaseViewHolder phaseViewHolder = null;
        if (convertView == null) {
            phaseViewHolder = new PhaseViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_elv, parent,
                    false);
            phaseViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_unit);
            phaseViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(phaseViewHolder);
        } else {
            phaseViewHolder = (PhaseViewHolder) convertView.getTag();
        }
        // The arrow follows the expand state on every bind, since recycled rows may come from
        // another group.
        phaseViewHolder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        QmStageBuildingUnitBean QmStageBuildingBean = items.get(groupPosition);
        phaseViewHolder.nameView.setText(QmStageBuildingBean.getPhasesName());
        return convertView;
    }

    class PhaseViewHolder {
        TextView nameView;
        ImageView arrowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is passed on, so a recycled nested list is reused and only given a new
        // adapter.
        return createChildView(convertView, items.get(groupPosition));
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View createChildView(View child, final QmStageBuildingUnitBean phase) {
        // Only a newly created view gets its indicator and padding set; a recycled one already has
        // them.
        if (child == null) {
            // 创建 CustomExpandableListView
            child = new CustomExpandableListView(context);
            CustomExpandableListView customExpandableListView = (CustomExpandableListView) child;
            customExpandableListView.setGroupIndicator(null); // 外层不需要左侧的收展箭头，所以群组指示器设为 null
            customExpandableListView.setPadding(20, 0, 0, 0);
        }
        CustomExpandableListView customExpandableListView = (CustomExpandableListView) child;

        // 创建 BuildingUnitAdapter2, 将 QmStageBuildingUnitBean 中的楼栋和单元的信息传入
        BuildingUnitAdapter2 adapter = new BuildingUnitAdapter2(context, phase.getBuildings());
        // A fresh adapter resets the inner list's expansion, which is why the remembered building
        // is expanded again below.
        customExpandableListView.setAdapter(adapter); // 内层Adapter

        customExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int parentPosition, int child, long l) {

                // parentPosition is the building index in the inner list, and child is the unit
                // index within that building.
                expandedGroup = parentPosition;
                expandedPhase = phase;
                String phasesName = phase.getPhasesName(); // 期的名称
                QmStageBuildingUnitBean.Building building = phase.getBuildings().get(parentPosition); // 当前楼栋
                String buildingName = building.getBuildingName();
                String buildingCode = building.getBuildingCode();
                QmUnitInfo unit = building.getUnits().get(child);
                if (listener != null) listener.onQmUnitSelected(phase, buildingCode, buildingName, unit);
                // Returning false lets the inner list go on with its default click handling.
                return false; // 不消费点击事件
            }
        });
        // Example: tapping a unit in building 1 of phase A stores 1 and A; when A's child is bound
        // again, building 1 opens, while phase B's nested list stays collapsed.
        if (expandedGroup != -1 && expandedPhase == phase) {
            customExpandableListView.expandGroup(expandedGroup);
        }
        return customExpandableListView;
    }
}
