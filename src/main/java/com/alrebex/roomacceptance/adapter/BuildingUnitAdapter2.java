/*
 * Feeds a two-level expandable list in which each group row is a building, labeled with its
 * building name and an arrow that points down when expanded and right when collapsed, and each
 * child row is one of that building's units, labeled with its unit description. Group and child
 * rows each keep their views in a holder stored as the row's tag, so a recycled row skips
 * inflation and view lookup. The building list is handed to the base adapter at construction and
 * read back through items.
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
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;

import java.util.List;

/**
 * 楼栋单元列表适配器
 */
public class BuildingUnitAdapter2 extends ExpandableListAdapter2<QmStageBuildingUnitBean.Building> {
    private Context mContext;

    public BuildingUnitAdapter2(Context context, List<QmStageBuildingUnitBean.Building> datas) {
        super(context, datas);
        this.mContext = context;
    }

    /**
     * Clamps the group index to the last building, so with three buildings a request for group 5
     * reports the unit count of group 2.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int index = groupPosition < items.size() ? groupPosition : items.size() - 1;
        return items.get(index).getUnits().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getUnits().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        UnitViewHolder holder;
        if (convertView == null) {
            holder = new UnitViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.beans_item_popupwindow_elv, parent, false);
            holder.unitText = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (UnitViewHolder) convertView.getTag();
        }
        holder.arrowIcon.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        holder.unitText.setText(items.get(groupPosition).getBuildingName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        UnitViewHolder holder;
        if (convertView == null) {
            holder = new UnitViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.unit_item_popupwindow_elv, parent, false);
            holder.unitText = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (UnitViewHolder) convertView.getTag();
        }

        // Child rows use the same holder shape as group rows, but the arrow is hidden with
        // INVISIBLE rather than GONE, so the row still reserves the arrow's space.
        holder.arrowIcon.setVisibility(View.INVISIBLE);
        holder.unitText.setText(items.get(groupPosition).getUnits().get(childPosition).getUnitDesc());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class UnitViewHolder {
        TextView unitText;
        ImageView arrowIcon;
    }

}
