/*
 * Shows installations as groups and gives each one a single child row holding a nested
 * CustomExpandableListView backed by MansionExpandableAdapter. Together this forms a three-level
 * installation, mansion, unit tree. The nested list is fully expanded on every bind. A tap on a
 * unit inside it is mapped back to its installation, mansion and unit objects and reported through
 * OnUnitClickListener.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InstalsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.wiget.CustomExpandableListView;

import java.util.List;

public class InstalExpandableAdapter extends ExpandableListAdapter2<InstalsBean> {

    public interface OnUnitClickListener{
        void onUnitClick(InstalsBean installs,MansionsBean mansion,UnitsBean unit);
    }

    /**
     * Receives unit taps. It may be null, in which case taps are still consumed but nothing is
     * reported.
     */
    private OnUnitClickListener listener;

    public InstalExpandableAdapter(Context context, List<InstalsBean> data,OnUnitClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An installation whose mansion list is null or empty gets no child row, so no nested list
        // is built for it. Otherwise exactly one row holds all of its mansions.
        InstalsBean installsBean = items.get(groupPosition);
        List<MansionsBean> mansions = installsBean.getMansions();
        if(mansions==null||mansions.size()<=0)
            return 0;
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        InstalsBean installsBean = items.get(groupPosition);
        List<MansionsBean> mansions = installsBean.getMansions();
        // Returns the whole mansion list, matching the single child row.
        return mansions;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        GroupHolder groupHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.house_item_acc_ranges_group,parent,false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        }else{
            groupHolder = (GroupHolder) convertView.getTag();
        }
        InstalsBean bean = items.get(groupPosition);
        groupHolder.name.setText(bean.getInstalName());
        if(isExpanded){
            groupHolder.arrow.setImageResource(R.drawable.common_shrink_down);
        }else{
            groupHolder.arrow.setImageResource(R.drawable.common_shrink_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.house_item_acc_ranges_child,parent,false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        }else{
            childHolder = (ChildHolder) convertView.getTag();
        }
        final InstalsBean installsBean = items.get(groupPosition);
        final List<MansionsBean> mansions = installsBean.getMansions();

        // A fresh nested adapter is created on every bind, so the nested list shows this group's
        // mansions even when the row view was recycled from another installation.
        MansionExpandableAdapter adapter = new MansionExpandableAdapter(context,mansions);
        childHolder.childList.setAdapter(adapter);
        // Right after setAdapter no group is expanded yet, so getCount equals the number of
        // mansions and the loop expands each one.
        int count = childHolder.childList.getCount();
        for(int i=0;i<count;i++)
            childHolder.childList.expandGroup(i);
        // Positions here belong to the nested list: groupPosition picks the mansion and
        // childPosition picks the unit within it. Returning true marks the click as handled.
        childHolder.childList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                MansionsBean mansionsBean = mansions.get(groupPosition);
                List<UnitsBean> units = mansionsBean.getUnits();
                UnitsBean unit = units.get(childPosition);
                if(listener!=null){
                    listener.onUnitClick(installsBean,mansionsBean,unit);
                }
                return true;
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The outer child row is not itself selectable; unit taps are handled by the nested list's
        // listener.
        return false;
    }

    public static class ChildHolder{
        CustomExpandableListView childList;
        public ChildHolder(View convertView){
            childList = (CustomExpandableListView) convertView.findViewById(R.id.elv_child);
        }
    }

    public static class GroupHolder{
        ImageView arrow;
        TextView name;
        public GroupHolder(View convertView){
            arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            name = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
