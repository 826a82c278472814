/*
 * Feeds a two-level list in which each group row shows one floor from a RoomModel with an expand
 * arrow. Each group's single child row is a nested list of that floor's room names. Group views
 * are recycled through a holder kept in the view tag, while the child list is built again on every
 * call. A tap on a room reports the group index and the room's position to the RoomClickListener
 * set through setListener, if one is set.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.ExpandableListAdapter2;
import com.alrebex.roomacceptance.model.RoomModel;
import com.alrebex.roomacceptance.model.ZtsRoomInfo;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级列表
 */
public class FloorRoomAdapter2 extends ExpandableListAdapter2<RoomModel>{

    private Context context;
    /**
     * Read only when a room is tapped, so a listener set after the list is shown still receives
     * clicks.
     */
    private RoomClickListener listener;

    public FloorRoomAdapter2(Context context, List<RoomModel> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is exactly one child per floor: that child is the whole room list, not one row per
        // room.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition indexes the floor's ZtsRoomInfo list directly, so position 0 yields the
        // floor's first room.
        RoomModel model= items.get(groupPosition);
        ZtsRoomInfo info= model.getZtsRoomInfoList().get(childPosition);
        return info;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FloorViewHolder floorViewHolder = null;
        // An inflated row keeps its holder in its tag, so a recycled row skips findViewById and
        // only has its arrow and text reset below.
        if (convertView == null) {
            floorViewHolder = new FloorViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popupwindow_elv, parent,false);
            floorViewHolder.floorView = (TextView) convertView.findViewById(R.id.tv_unit);
            floorViewHolder.arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(floorViewHolder);
        } else {
            floorViewHolder = (FloorViewHolder) convertView.getTag();
        }
        // The arrow image follows the expand state on every bind, because a recycled row may come
        // from a group in the other state.
        floorViewHolder.arrowView.setImageResource(isExpanded ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
        RoomModel model= items.get(groupPosition);
        floorViewHolder.floorView.setText(model.getFloor());
        return convertView;
    }

    class FloorViewHolder {
        TextView floorView;
        ImageView arrowView;
    }
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RoomModel model= items.get(groupPosition);
        // convertView is not reused here: a new nested ListView and adapter are built for every
        // child bind.
        return createRoomList(groupPosition, model );
    }

    public ListView createRoomList(final int groupPosition, RoomModel model ) {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListViewChild listViewChild = new ListViewChild(context, null);
        List<String> rooms=new ArrayList<String>();
        // Names are added in the list's own order, so the position reported on click is also the
        // index into getZtsRoomInfoList.
        for(ZtsRoomInfo info:model.getZtsRoomInfoList()){
            rooms.add(info.getRoom());
        }
        ArrayAdapter<String> buildingAdapter = new ArrayAdapter<>(context, R.layout.quality_item_text,rooms);
        listViewChild.setAdapter(buildingAdapter);
        listViewChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A null listener makes the tap do nothing.
                if(listener!=null)
                listener.onRoomSelected( groupPosition, position);
            }

        });
        // The 20-pixel left padding indents the room names under their floor row.
        listViewChild.setPadding(20, 0, 0, 0);
        return listViewChild;
    }

    /**
     * floorIndex is the group position of the floor, and room is the index within that floor's
     * room list.
     */
    public interface RoomClickListener {
        void onRoomSelected( int floorIndex,
                             int room);
    }

    public RoomClickListener getListener() {
        return listener;
    }

    public void setListener(RoomClickListener listener) {
        this.listener = listener;
    }
}
