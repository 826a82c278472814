/*
 * Shows rooms in an expandable list, with each QmRoom as a group and its problems as children
 * labelled by status. Tapping a room's sign icon flips a selection flag stored on the QmRoom
 * itself. The bulk helpers and getSelectedRooms work on those same flags across the current
 * groups, so selection stays with the room objects.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.common.base.BaseExpandableAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RoomProblemListAdapter extends BaseExpandableAdapter<QmRoom> {

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getProblem(groupPosition, childPosition);
    }

    public RoomProblemListAdapter(Context context, List<QmRoom> items) {
        // Passes the layouts used for group rows and child rows, in that order, to the base
        // adapter.
        super(context, items, R.layout.item_work_left_group_layout, R.layout.item_textview);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the room's problem count, so each room's problem list must be
        // non-null.
        return groups.get(groupPosition).getProblems().size();
    }

    public QmHouseCheckProblem getProblem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getProblems().get(childPosition);
    }

    @Override
    protected void convertGroup(ViewHolder holder,final int position, boolean isExpanded) {
        final QmRoom room = getGroup(position);
        ImageView ivSign = (ImageView)holder.getView(R.id.iv);
        ImageView ivIcon = (ImageView)holder.getView(R.id.iv_icon);

        if (room.isSelect()){
            ivSign.setImageResource(R.drawable.common_choice_s);
        }else {
            ivSign.setImageResource(R.drawable.common_choice_n);
        }
        // Toggles the room at the captured position and redraws, which updates the icon.
        ivSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groups.get(position).setSelect(!groups.get(position).isSelect());
                notifyDataSetChanged();
            }
        });

        holder.setText4(R.id.tv, "房间" + room.getZfjName());
        if (isExpanded) {
            ivIcon.setImageResource(R.drawable.common_shrink_down);
        } else {
            ivIcon.setImageResource(R.drawable.common_shrink_right);
        }
    }

    @Override
    protected void convertChild(ViewHolder holder,final int groupPosition,final int childPosition, boolean b) {
        String status = getProblem(groupPosition, childPosition).getStatus();
        // Status "3", "4" and "5" get their own labels. Any other value, including null, keeps
        // "新增待提交".
        String statusStr = "新增待提交";
        if ("3".equals(status)) {
            statusStr = "确认待提交";
        } else if ("4".equals(status)) {
            statusStr = "整改待提交";
        } else if ("5".equals(status)) {
            statusStr = "复查待提交";
        }
        holder.setText4(R.id.tv, statusStr);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the list's child-click handling receives taps on them.
        return true;
    }

    public void selectAll(){
        for (QmRoom room : groups){
            room.setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips each room on its own rather than setting all rooms the same. If room A is selected and
     * room B is not, A becomes unselected and B becomes selected.
     */
    public void toggleSelectAll(){
        for (QmRoom room : groups){
            if (room.isSelect()){
                room.setSelect(false);
            }else {
                room.setSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on each call, in group order, holding the same room objects.
     */
    public List<QmRoom> getSelectedRooms(){
        List<QmRoom> rooms = new ArrayList<>();
        for (QmRoom room : groups){
            if (room.isSelect()){
                rooms.add(room);
            }
        }
        return rooms;
    }

    public void setRooms(List<QmRoom> rooms){
        // Replaces the groups by reference, so later changes to the passed list affect this
        // adapter.
        this.groups = rooms;
        notifyDataSetChanged();
    }
}
