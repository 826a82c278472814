/*
 * Shows floors as expandable groups with their rooms as child rows, reading from the items list
 * held by ExpandableListAdapter2. Group rows show the floor label with an "F" suffix and an arrow
 * that matches the expanded state. Child rows show the room name on a background coloured by
 * status, plus a summary of problem counts. Both view methods reuse recycled rows through holder
 * objects stored in the view tag.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;

import java.util.List;

public class FloorRoomStateAdapter extends ExpandableListAdapter2<Floor> {

    private RoomStateAdapter.OnRoomClickListener listener;

    public FloorRoomStateAdapter(Context context, List<Floor> items) {
        super(context, items);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRoom(groupPosition, childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty room list counts as zero children, so the floor still shows as a group
        // that has nothing under it.
        List<RoomsBean> rooms = items.get(groupPosition).getRoomsBeans();
        if (rooms==null || rooms.size()<=0){
            return 0;
        }

        return rooms.size();
    }

    /**
     * Expects the floor's room list to be non-null and both positions to be in range, as reported
     * by getChildrenCount.
     */
    public RoomsBean getRoom(int groupPosition, int childPosition) {
        return items.get(groupPosition).getRoomsBeans().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RoomStateGroupHolder holder;
        // A fresh row gets its holder stored as the tag. A recycled row reads that holder back,
        // which works because only this method sets tags on group rows.
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.house_item_room_state_group,parent,false);
            holder = new RoomStateGroupHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (RoomStateGroupHolder) convertView.getTag();
        }
        String name = items.get(groupPosition).getFloorNum();
        if (name==null){
            name = "";
        }
        // For example "3" becomes "3F" and "3F" stays as it is. A null name becomes "" and gets no
        // suffix.
        if (!TextUtils.isEmpty(name) && !name.endsWith("F")){
            // 给楼层赋值 名称加 F
            name =name+"F";
        }
        holder.nameView.setText(name);

        // The arrow points down while the group is open and right while it is closed, and it is
        // reset on every bind because rows are recycled.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.common_shrink_down);
        }else{
            holder.arrowView.setImageResource(R.drawable.common_shrink_right);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RoomStateChildHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.house_item_room_state_child,parent,false);
            holder = new RoomStateChildHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (RoomStateChildHolder) convertView.getTag();
        }
        RoomsBean bean = items.get(groupPosition).getRoomsBeans().get(childPosition);
        // Formats the problem count, then the major count and the normal count, through %s, so
        // each value prints by its string form.
        String problemStr = String.format("问题数 %s（重大：%s 一般：%s）",
                bean.getProblemTotalCount(),
                bean.getProblemMajorCount(),
                bean.getProblemNormalCount());
        holder.problemView.setText(problemStr);
        holder.roomNameView.setText(bean.getRoomName());
        // A status of 1 gives a yellow background and 2 gives green. Any other value, including 0
        // or negative numbers, keeps the gray default.
        int colorValue = bean.statusInt();
        int background = R.drawable.bg_gray_corner_5dp;
        if (1 == colorValue) {
            background = R.drawable.bg_yellow_corner_normal;
        }
        else if (2 == colorValue) {
            background = R.drawable.bg_green_corner;
        }
        holder.roomNameView.setBackgroundResource(background);
        return convertView;
    }

    public void setListener(RoomStateAdapter.OnRoomClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returning true lets taps on room rows reach the list's child click handling.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the arrow and the floor name views of one group row, looked up once when the row is
     * inflated.
     */
    public static class RoomStateGroupHolder{
        ImageView arrowView;
        TextView nameView;

        public RoomStateGroupHolder(View groupView) {
            arrowView = (ImageView) groupView.findViewById(R.id.iv_arrow);
            nameView = (TextView) groupView.findViewById(R.id.tv_name);
        }
    }

    public static class RoomStateChildHolder{
        TextView roomNameView;
        TextView problemView;

        public RoomStateChildHolder(View childView) {
            roomNameView = (TextView) childView.findViewById(R.id.tv_room_name);
            problemView = (TextView) childView.findViewById(R.id.tv_problem_content);
            // Applies the autolayout library's screen-relative sizing to the inflated child row.
            com.zhy.autolayout.utils.AutoUtils.auto(childView);
        }
    }
}
