/*
 * Groups review details by status key from a TreeMap, one group per key, and shows each group's
 * records in a nested ListViewChild driven by WorkSeeDetailAdapter. Group order follows the map's
 * sorted key order. Both view builders rebuild key and value lists from the map, so a group
 * position refers to the same entry in each. Headers show a localized title for keys "1", "2" and
 * "3" plus the record count in parentheses. checkEntryInfo is passed on to every nested adapter.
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
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TurnoverExpandableAdapter extends BaseExpandableListAdapter {
    private TreeMap<String, List<QmReViewDetail>> dataMap;
    public Context context;
    private CheckEntryInfo checkEntryInfo;

    public TurnoverExpandableAdapter(Context context, TreeMap<String, List<QmReViewDetail>> dataMap, CheckEntryInfo checkEntryInfo) {
        this.context = context;
        this.dataMap = dataMap;
        this.checkEntryInfo = checkEntryInfo;
    }

    @Override
    public int getGroupCount() {
        // A null map gives no groups.
        return dataMap == null ? 0 : dataMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, holding that group's whole record list.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Group and child objects are just their positions; the data is fetched from dataMap by
        // index when views are built.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        return buildGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return buildChildView(groupPosition, convertView, parent);
    }

    private View buildChildView(final int groupPosition, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (null == convertView) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_turnover_child, parent, false);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.listView = (ListViewChild) convertView.findViewById(R.id.lv_content);

        // Copying into lists allows access by index. Keys and values iterate in the same sorted
        // order, so keys "1" and "3" send group 1 to the records under "3". Because string keys
        // sort by text, "10" would come before "2".
        List<List<QmReViewDetail>> recordList = new ArrayList<>(dataMap.values());
        List<String> keyList = new ArrayList<>(dataMap.keySet());
        // Each key must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. A new nested adapter is created on every bind.
        WorkSeeDetailAdapter workSeeDetailAdapter = new WorkSeeDetailAdapter(context, recordList.get(groupPosition),true,Integer.parseInt(keyList.get(groupPosition)),checkEntryInfo);
        childHolder.listView.setAdapter(workSeeDetailAdapter);

        return convertView;
    }

    private View buildGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (null == convertView) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_turnover_parent, parent, false);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
        if (isExpanded) {
            groupHolder.icon.setImageResource(R.drawable.common_shrink_down);
        } else {
            groupHolder.icon.setImageResource(R.drawable.common_shrink_right);
        }

        List<String> key = new ArrayList<>(dataMap.keySet());
        List<List<QmReViewDetail>> recordList = new ArrayList<>(dataMap.values());
        groupHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
        groupHolder.countView = (TextView) convertView.findViewById(R.id.tv_number);
        // Keys other than "1", "2" and "3" leave the title untouched, so a recycled header keeps
        // its previous title.
        if ("2".equals(key.get(groupPosition))) {
            groupHolder.titleView.setText(context.getString(R.string.forget_dzg));
        } else if ("1".equals(key.get(groupPosition))) {
            groupHolder.titleView.setText(context.getString(R.string.str_wait_confirm));
        } else if ("3".equals(key.get(groupPosition))) {
            groupHolder.titleView.setText(context.getString(R.string.forget_dfc));
        }
        // A null record list counts as zero; four records show "(4)".
        groupHolder.countView.setText("(" + Integer.toString(recordList.get(groupPosition) == null ? 0 : recordList.get(groupPosition).size()) + ")");

        return convertView;
    }

    class GroupHolder {
        private TextView countView;
        private TextView titleView;
        private ImageView icon;
    }

    class ChildHolder {
        private ListViewChild listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Inner CachedHolderAdapter that inflates item_decorationitem rows using the outer adapter's
     * context.
     */
    class DecorationAdapter extends CachedHolderAdapter {
        public DecorationAdapter(List data) {
            super(data);
        }

        @Override
        public SparseHolder createViewHolder(ViewGroup parent, int itemViewType) {
            return new SparseHolder(LayoutInflater.from(TurnoverExpandableAdapter.this.context).inflate(R.layout.item_decorationitem, parent, false));
        }

        @Override
        public void bindViewHolder(SparseHolder holder, int position) {

        }
    }

}
