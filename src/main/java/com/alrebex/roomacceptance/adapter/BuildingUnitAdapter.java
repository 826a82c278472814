/*
 * Shows buildings as expandable groups with their units as children, reading both from the item
 * list held by the base adapter. Group rows show the building name and an arrow that reflects the
 * expanded state. Child rows show the unit description, with the arrow slot kept but hidden. Every
 * child is selectable, so taps on units reach the list's child click handling.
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
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.UnitInfo;

import java.util.List;

public class BuildingUnitAdapter extends ExpandableListAdapter2<StageBuildingUnitBean.Building> {

    private Context context = null;

    public BuildingUnitAdapter(Context context, List<StageBuildingUnitBean.Building> items) {
        super(context, items);
        this.context = context;
    }

    /**
     * The count is the size of the building's unit list at call time, so changes to that list
     * appear once the list is refreshed.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return items.get(groupPosition).getUnits().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getUnits().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so views are looked up only when a
        // row is first inflated. The list recycles group and child rows separately, so the tag
        // cast matches the layout.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.beans_item_popupwindow_elv,
                    parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        holder.nameView.setText(items.get(groupPosition).getBuildingName());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.unit_item_popupwindow_elv,
                    parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_unit);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE keeps the arrow's space in the layout, so the unit text stays in the same
        // position even though no arrow shows.
        holder.arrowView.setVisibility(View.INVISIBLE);
        holder.nameView.setText(items.get(groupPosition).getUnits().get(childPosition).getUnitDesc());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolder {
        TextView nameView;
        ImageView arrowView;
    }
}
