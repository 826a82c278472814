/*
 * Shows floors in an expandable list, with one group row per Floor and a single child row per
 * floor that holds all of that floor's rooms as RoomStatusView chips in a wrapping layout. Each
 * group row shows a three-state checkbox worked out from the floor's checked and uncheckable
 * counts. Checkbox taps and taps on selectable rooms are passed to the RoomSelectListener as
 * positions only. The adapter changes no selection state, so the caller must update the Floor and
 * RoomsBean data and refresh the list. The header and footer state methods serve
 * FixedExpandableListView's pinned rows and read expansion state from the same ExpandableListView.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.FixedExpandableListView;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.List;

public class FloorTreeAdapter extends BaseExpandableListAdapter implements
        FixedExpandableListView.GroupFooterAdapter,
        FixedExpandableListView.GroupHeaderAdapter {

    private Context context;
    /**
     * Queried for expansion state by the header and footer callbacks, so it must be the list this
     * adapter is attached to.
     */
    private ExpandableListView listView;
    /**
     * Held by reference, not copied, so the caller's later changes show up once the list is
     * refreshed.
     */
    private List<Floor> floors;

    private RoomSelectListener listener;

    public FloorTreeAdapter(Context context,ExpandableListView listView,
                            List<Floor> floors,RoomSelectListener listener) {
        this.context =  context;
        this.listView = listView;
        this.floors = floors;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return floors.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every floor has exactly one child, the row that lays out all of its rooms, so
        // childPosition is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return floors.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Because childPosition is always 0, this returns the floor's first RoomsBean rather than
        // the whole room row.
        return floors.get(groupPosition).getRoomsBeans().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change whenever the list changes, which matches hasStableIds
        // returning false.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FloorHolder holder = null;
        if (convertView == null) {
            holder = new FloorHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_house_unit_apply, parent, false);
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv);
            holder.nameView = (TextView)convertView.findViewById(R.id.name);
            holder.checkView = (TextView)convertView.findViewById(R.id.tv_check);
            // The holder is stored as the tag so recycled rows can skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (FloorHolder)convertView.getTag();
        }

        Floor floor = floors.get(groupPosition);

        // A floor number of 3, for example, is shown as "3F".
        holder.nameView.setText(floor.getFloorNum()+"F");
        if (isExpanded) {
            holder.iconView.setImageResource(R.drawable.common_shrink_down);
        } else {
            holder.iconView.setImageResource(R.drawable.common_shrink_right);
        }

        // With 5 uncheckable rooms, 5 checked shows selected, 2 checked shows half-selected and 0
        // checked shows empty. With 0 uncheckable rooms the box is drawn filled and cannot be
        // clicked.
        if (floor.getUnCheckCount() > 0){
            if (floor.getIsCheckCount() == floor.getUnCheckCount()){
                holder.checkView.setBackgroundResource(R.drawable.icon_checkbox_rect_black_selected);
            }else if (floor.getIsCheckCount() > 0){
                holder.checkView.setBackgroundResource(R.drawable.icon_checkbox_rect_black_half_selected);
            }else {
                holder.checkView.setBackgroundResource(R.drawable.icon_checkbox_rect_black);
            }
            // The listener is set again on every bind because a recycled row may still hold a
            // listener that captured another floor's position.
            holder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onFloorClick(groupPosition);
                    }
                }
            });
        }else {
            holder.checkView.setBackgroundResource(R.drawable.icon_checkbox_rect_black_fill);
            // Clears any listener left on a recycled row, so a filled box stays inert.
            holder.checkView.setOnClickListener(null);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        RoomsHolder holder = null;
        if (convertView == null) {
            holder = new RoomsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_child_room_layout, parent, false);
            holder.roomsLayout = (WarpLinearLayout)convertView.findViewById(R.id.auto_lin);
            convertView.setTag(holder);
        } else {
            holder = (RoomsHolder)convertView.getTag();
        }
        holder.roomsLayout.setGrivate(1);
        // The recycled child row still holds the previous floor's chips, so it is emptied and
        // rebuilt from scratch on each bind.
        holder.roomsLayout.removeAllViews();
        // Any exception while building the chips, such as one from a null room list, is printed,
        // and the row is returned with only the chips added so far.
        try {
            for (int i = 0;i < floors.get(groupPosition).getRoomsBeans().size();i++) {
                RoomStatusView view = new RoomStatusView(context);
                view.setBackgroundDrawable(DrawableUtil.createStateListDrawable(Color.WHITE,Color.WHITE));
                RoomsBean bean = floors.get(groupPosition).getRoomsBeans().get(i);
                // Final copy of the loop index so the click listener reports this room's own
                // index.
                final int position = i;
                // Only rooms with an empty status or STATUS_RETURN get a click listener and a
                // chosen or unchosen mark. Rooms with any other status are drawn gray and never
                // reach the listener.
                if (TextUtils.isEmpty(bean.getStatus()) || bean.getStatus().equals(RoomsBean.STATUS_RETURN)){
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null){
                                listener.onRoomClick(groupPosition,position);
                            }
                        }
                    });
                    if (bean.isCheck()){
                        view.setTvStatusBackRessource(R.drawable.icon_room_choose_y);
                    }else {
                        view.setTvStatusBackRessource(R.drawable.circle_n);
                    }
                }else {
                    view.setTvStatusBackRessource(R.drawable.tv_cricle_gray_white);
                    view.setOnSelectButtonClickListener(null);
                }
                // Concatenating with "" turns a null room name into the text "null" instead of
                // failing.
                view.setText(""+bean.getRoomName());
                // Each chip is at least 80dp wide, converted to pixels for the current screen
                // density.
                view.setMinimumWidth(UiUtils.dpToPx(80.0F));
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.roomsLayout.setPadding(10, 0, 10, 0);
                holder.roomsLayout.addView(view, lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Taps are handled by the room chips themselves, not by selecting the child row.
        return false;
    }

    @Override
    public int getHeaderStateAt(int groupPosition, int childPosition) {
        // With one child per group, childPosition 0 is the last child and returns 2. A collapsed
        // group's own row (-1) returns 0, and everything else returns 1.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void updateHeaderAlpha(View header, int groupPosition, int childPosition, int alpha) {
        boolean isExpanded = listView.isGroupExpanded(groupPosition);
        // Rebinds the pinned header view through the normal group binding so it shows the current
        // name, arrow and checkbox. The alpha value is not used.
        getGroupView(groupPosition, isExpanded, header, null);
    }

    @Override
    public int getHeaderState(int groupPosition) {
        return listView.isGroupExpanded(groupPosition) ? 1 : 0;
    }

    @Override
    public int getFooterState(int groupPosition, int childPosition) {

        // childPosition 0 is the sole child of every group, so the footer state is 2 there. A
        // collapsed group row (-1) gives 0, and anything else gives 1.
        if (childPosition == 0) {
            return 2;
        }
        if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void updateFooterView(int groupPosition, float x, float y, float pastY, View footer, float distanceToTop) {

    }

    @Override
    public boolean onFooterClick(int groupPosition, int childPosition, View footer, float px, float py) {
        // Returns false without handling the footer tap.
        return false;
    }

    @Override
    public void updateFooterAlpha(View headerView, int groupPosition, int childPosition, int alpha) {

    }

    @Override
    public boolean onHeaderClick(int groupPosition, int childPosition, View headView, float px, float py) {
        // Returns false without handling the header tap.
        return false;
    }

    class RoomsHolder{
        WarpLinearLayout roomsLayout;
    }

    class FloorHolder{
        ImageView iconView;
        TextView nameView;
        TextView checkView;
    }

    /**
     * floorPos indexes the floors list, and roomPos indexes that floor's room list.
     */
    public interface RoomSelectListener{
        void onFloorClick(int floorPos);
        void onRoomClick(int floorPos,int roomPos);
    }
}
