/*
 * Lists mansions as groups with their units as children, labelling each with its checking and
 * completed counts. Both levels inflate the same row layout. Child rows are restyled when first
 * inflated, with blue text, a hidden arrow and extra padding, and keep that styling when reused
 * through their holder. InstalExpandableAdapter nests this adapter inside its own child rows.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.wiget.searchablespinner.util.DensityUtils;

import java.util.List;

public class MansionExpandableAdapter extends ExpandableListAdapter2<MansionsBean>{
    public MansionExpandableAdapter(Context context, List<MansionsBean> data) {
        super(context, data);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty unit list yields zero children; otherwise there is one child per unit.
        List<UnitsBean> units = items.get(groupPosition).getUnits();
        if(units==null|| units.size()<=0)
            return 0;
        return units.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<UnitsBean> units = items.get(groupPosition).getUnits();
        // Returns null for a mansion without units; otherwise returns the unit at that position.
        if(units==null|| units.size()<=0)
            return null;
        return units.get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MansionHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.house_item_acc_ranges_group,parent,false);
            holder = new MansionHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (MansionHolder)convertView.getTag();
        }
        MansionsBean bean = items.get(groupPosition);
        // For example, a mansion named "A" with checking 3 and completed 1 becomes "A(验收：3 接收：1)".
        String mName = bean.getMansionName()+ "(验收："+bean.getCheckingCount()+ " 接收："+bean.getCompletedCount() + ")";
        holder.name.setText(mName);
        if(isExpanded){
            holder.arrow.setImageResource(R.drawable.common_shrink_down);
        }else{
            holder.arrow.setImageResource(R.drawable.common_shrink_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MansionHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.house_item_acc_ranges_group,parent,false);
            holder = new MansionHolder(convertView);
            // Child-only styling happens here at inflation, not on every bind.
            holder.name.setTextColor(ContextCompat.getColor(context,R.color.blue));
            holder.arrow.setVisibility(View.INVISIBLE);

            int padLR = DensityUtils.dp2px(context,10f);
            int padTB = DensityUtils.dp2px(context,2f);
            convertView.setPadding(padLR,padTB,0,padTB);
            convertView.setTag(holder);
        }else{
            holder = (MansionHolder)convertView.getTag();
        }
        MansionsBean mansionBean = items.get(groupPosition);
        // Reached only for mansions that have units, since getChildrenCount returns 0 otherwise.
        UnitsBean bean = mansionBean.getUnits().get(childPosition);
        // A null unit name shows as an empty label instead of the text "null".
        String unitName = bean.getUnitName()==null?"":bean.getUnitName();
        holder.name.setText(unitName);

        // Child rows put the counts in the separate summary view, whereas group rows append them
        // to the name.
        String numStr = "(验收："+bean.getCheckingCount()+ " 接收："+bean.getCompletedCount() + ")";
        holder.summary.setText(numStr);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Must stay true: ExpandableListView only delivers child clicks for selectable children,
        // and InstalExpandableAdapter's unit listener depends on them.
        return true;
    }

    public static class MansionHolder{
        ImageView arrow;
        TextView name;
        TextView summary;
        public MansionHolder(View convertView){
            arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            name = (TextView) convertView.findViewById(R.id.tv_name);
            summary = (TextView)convertView.findViewById(R.id.tv_name2);
        }
    }
}
