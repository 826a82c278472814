/*
 * Feeds a two-level expandable list in which each FhysInventoryGroup supplies a header row built
 * from its HouseHoldAcceptance and one child row per UnitsBean in its units list. The adapter
 * keeps the list reference passed to the constructor and changes it in place: setGroups clears and
 * refills it, appendGroups adds to it, and getGroups hands it back. Row views are recycled through
 * holders stored as the view tag, created once per inflated view.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.FhysInventoryGroup;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;

import java.util.List;

public class FhysInventoryAdapter extends BaseExpandableListAdapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller: the constructor stores the given list itself, so setGroups and
     * appendGroups also change the caller's list.
     */
    private List<FhysInventoryGroup> groups;

    public FhysInventoryAdapter(Context context, List<FhysInventoryGroup> groups)
    {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<FhysInventoryGroup> groups)
    {
        // When the adapter's own list is passed in, the clear is skipped, since it would empty
        // that list before addAll; in every case the view is told to refresh. Null or empty input
        // leaves the list empty.
        if (groups != this.groups) {
            this.groups.clear();
            if (groups !=null && groups.size() >0){
                this.groups.addAll(groups);
            }
        }
        notifyDataSetChanged();
    }

    public void appendGroups(List<FhysInventoryGroup> groups)
    {
        // Null or empty input changes nothing and sends no notification.
        if (groups !=null && groups.size() >0){
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }
    }

    public Object getChild(int groupPosition, int childPosition)
    {
        return childAt(groupPosition, childPosition);
    }

    public Object getGroup(int groupPosition)
    {
        return groupAt(groupPosition);
    }

    /**
     * Ids are plain positions, matching hasStableIds returning false, so they shift when the
     * groups change.
     */
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder childViewHolder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_fhys_inventory_child, parent, false);
            childViewHolder = new ChildViewHolder(convertView);
        }
        else
        {
            // A recycled view already carries its ChildViewHolder, which the holder's constructor
            // set as the tag.
            childViewHolder = (ChildViewHolder)convertView.getTag();
        }
        List<UnitsBean> list = this.groups.get(groupPosition).getUnits();
        childViewHolder.bind(list.get(childPosition));
        // 8 and 0 are View.GONE and View.VISIBLE, so only the last child shows its divider; with 3
        // units, positions 0 and 1 hide it and position 2 shows it.
        int i = 8;
        if (childPosition == list.size() - 1) {
            i = 0;
        }
        childViewHolder.divider.setVisibility(i);
        return convertView;
    }

    public int getChildrenCount(int groupPosition)
    {
        // A null units list counts as no children, so the list view requests no child rows for
        // that group.
        if(this.groups.get(groupPosition).getUnits() ==null){
            return 0;
        }else{
            return this.groups.get(groupPosition).getUnits().size();
        }
    }

    public List<FhysInventoryGroup> getGroups()
    {
        return this.groups;
    }

    public int getGroupCount()
    {
        return this.groups.size();
    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
       GroupViewHolder groupViewHolder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_fhys_inventory_group, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
        }
        else
        {
            groupViewHolder = (GroupViewHolder)convertView.getTag();
        }

        FhysInventoryGroup fhysInventoryGroup = this.groups.get(groupPosition);

        // The list view passes the expansion state on every bind, and it drives the arrow and the
        // divider.
        groupViewHolder.bind(fhysInventoryGroup.getHouseHoldAcceptance(),isExpanded);
        return convertView;
    }

    public FhysInventoryGroup groupAt(int groupPosition)
    {
        return this.groups.get(groupPosition);
    }

    public UnitsBean childAt(int groupPosition,int childPosition){
        // Unlike getChildrenCount, this expects the group's units list to be non-null.
        return this.groups.get(groupPosition).getUnits().get(childPosition);
    }

    public boolean hasStableIds()
    {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    static class ChildViewHolder
    {
        TextView install;
        TextView mansion;
        TextView unit;
        TextView roomTotal;
        TextView roomReceived;
        View divider;

        public ChildViewHolder(View view)
        {
            injectViews(view);
            view.setTag(this);
            // Scaling is applied only here, when a view is first inflated, so recycled rows are
            // not scaled again.
            com.zhy.autolayout.utils.AutoUtils.auto(view);
        }

        private void injectViews(View view)
        {
            install = (TextView)view.findViewById(R.id.tv_instal);
            mansion = (TextView)view.findViewById(R.id.tv_mansion);
            unit = (TextView)view.findViewById(R.id.tv_unit);
            roomTotal = (TextView)view.findViewById(R.id.tv_room_total);
            roomReceived = (TextView)view.findViewById(R.id.tv_room_received);
            divider = view.findViewById(R.id.v_divider);
        }

        /**
         * Room counts are rendered with String.valueOf; names are set as returned.
         */
        public void bind(UnitsBean unitsBean){
            install.setText(unitsBean.getInstallName());
            mansion.setText(unitsBean.getMansionName());
            unit.setText(unitsBean.getUnitName());
            roomTotal.setText(String.valueOf(unitsBean.getAll()));
            roomReceived.setText(String.valueOf(unitsBean.getCompletedCount()));
        }

    }

    static class GroupViewHolder
    {
        TextView batch;
        TextView project;
        TextView roomTotal;
        TextView roomReceived;
        TextView problemMajor;
        TextView problemNormal;
        ImageView arrow;
        View divider;

        public GroupViewHolder(View view)
        {
            injectViews(view);
            view.setTag(this);
            com.zhy.autolayout.utils.AutoUtils.auto(view);
        }

        private void injectViews(View view){
                divider = view.findViewById(R.id.v_divider);
                batch = (TextView) view.findViewById(R.id.tv_batch);
                project = (TextView) view.findViewById(R.id.tv_project);
                roomTotal = (TextView) view.findViewById(R.id.tv_room_total);
                roomReceived = (TextView) view.findViewById(R.id.tv_room_received);
                problemMajor = (TextView) view.findViewById(R.id.tv_problem_major);
                problemNormal = (TextView) view.findViewById(R.id.tv_problem_normal);
                arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }

        public void bind(HouseHoldAcceptance hp,boolean isExpend)
        {
            // A null header blanks every field, so a recycled row never keeps the previous group's
            // values.
            if(hp!=null){
                batch.setText(hp.getContractDate());
                project.setText(hp.getProjectName());
                roomTotal.setText(String.valueOf(hp.getRoomTotalCounts()));
                roomReceived.setText(String.valueOf(hp.getRoomReceivedCounts()));
                problemMajor.setText(String.valueOf(hp.getProblemMajorCounts()));
                problemNormal.setText(String.valueOf(hp.getProblemNormalCounts()));
            }else{
                batch.setText("");
                project.setText("");
                roomTotal.setText("");
                roomReceived.setText("");
                problemMajor.setText("");
                problemNormal.setText("");
            }
            // Collapsed groups show a right arrow and their divider; expanded groups show a down
            // arrow and hide the divider, leaving the last child's divider to close the block.
            int i = R.drawable.common_shrink_right;
           if(isExpend){
               i = R.drawable.common_shrink_down;
           }
            arrow.setImageResource(i);
            divider.setVisibility(isExpend ? View.GONE : View.VISIBLE);
        }
    }
}
