/*
 * Shows photo groups in an expandable list where each group has at most one child row. That row
 * hosts a nested vertical RecyclerView that lists the group's sub-groups through RoomPicAdapter.
 * setRoomTitle stores a title and refreshes the list, and each child bind hands it to the nested
 * adapter as a title prefix. Holders inflate their own layouts and store themselves as the view
 * tag, so recycled rows are rebound instead of rebuilt.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomPicGroup;

import java.util.List;

public class RoomPicExpandableAdapter extends ExpandableListAdapter2<RoomPicGroup> {

    /**
     * Prefix passed to every nested adapter, and null until setRoomTitle is called.
     */
    private String roomTitle;

    public RoomPicExpandableAdapter(Context context, List<RoomPicGroup> items) {
        super(context, items);
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
        // The refresh makes visible child rows rebind, so they pick up the new prefix.
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has one child row however many sub-groups it holds. For example, 5 sub-groups
        // still give 1 row, and a null child list gives 0.
        if (items.get(groupPosition).getChild() == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItems(groupPosition, childPosition);
    }

    /**
     * childPosition is ignored because the single child row shows the group's whole sub-group
     * list.
     */
    public List<RoomPicGroup> getChildItems(int groupPosition, int childPosition) {
        return items.get(groupPosition).getChild();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RoomPicGroupHolder holder;
        View view;
        // For a recycled row the holder comes from the tag that the holder constructor set.
        if (convertView == null) {
            holder = new RoomPicGroupHolder(context, parent);
            view = holder.getView();
        } else {
            view = convertView;
            holder = (RoomPicGroupHolder)view.getTag();
        }
        holder.bind(items.get(groupPosition), isExpanded);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RoomPicChildHolder holder;
        View view;
        if (convertView == null) {
            holder = new RoomPicChildHolder(context, parent);
            view = holder.getView();
        } else {
            view = convertView;
            holder = (RoomPicChildHolder)view.getTag();
        }
        holder.bind(getChildItems(groupPosition, childPosition), roomTitle);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so taps are left to the views inside the nested list.
        return false;
    }

    static class RoomPicGroupHolder {
        TextView nameView;
        ImageView arrowView;
        View itemView;

        public RoomPicGroupHolder(Context context, ViewGroup parent) {
            itemView = LayoutInflater.from(context).inflate(R.layout.house_item_room_pic_group, parent, false);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
            // Storing itself as the tag is what lets getGroupView get the holder back from a
            // recycled row.
            itemView.setTag(this);
            com.zhy.autolayout.utils.AutoUtils.auto(itemView);
        }

        public View getView() {
            return itemView;
        }

        public void setView(View itemView) {
            this.itemView = itemView;
        }

        public void bind(RoomPicGroup group, boolean isExpand) {
            nameView.setText(group.getText());
            if (isExpand) {
                arrowView.setImageResource(R.drawable.common_shrink_down);
            } else {
                arrowView.setImageResource(R.drawable.common_shrink_right);
            }
        }
    }

    static class RoomPicChildHolder {
        RecyclerView childList;
        RoomPicAdapter childAdapter;
        View itemView;

        public RoomPicChildHolder(Context context, ViewGroup parent) {
            itemView = LayoutInflater.from(context).inflate(R.layout.house_item_room_pic_child, parent, false);
            childList = (RecyclerView) itemView.findViewById(R.id.rv_child_container);
            itemView.setTag(this);
            // Nested scrolling is off so that the inner list does not scroll on its own inside the
            // outer expandable list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            childList.setLayoutManager(layoutManager);
            childList.setNestedScrollingEnabled(false);
            // The adapter starts without data, and bind supplies the items.
            childAdapter = new RoomPicAdapter(context, null);
            childList.setAdapter(childAdapter);
        }

        public View getView() {
            return itemView;
        }

        public void bind(List<RoomPicGroup> groups, String roomName) {
            // The holder and its adapter are reused across groups, so both the prefix and the
            // items are replaced on every bind.
            childAdapter.setTitlePrefix(roomName);
            childAdapter.setItems(groups);
        }
    }
}
