/*
 * Binds each QmFloor to a row with a floor label and one RoomStatusView tile per room. Each tile
 * shows the room's message count and a select button that is always visible. Selection is toggled
 * on the QmRoom objects, and getSelectedRooms collects it from every floor. Room taps, floor taps
 * and selection changes go to an optional FloorAdapter.FloorActionListener, which is checked when
 * the tap happens.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层适配器
 *
 */
public class WaitConfirmFloorAdapter extends BaseListAdapter<QmFloor> {

    /**
     * May be set after binding, since handlers read it when tapped.
     */
    private FloorAdapter.FloorActionListener floorActionListener;

    public void setFloorActionListener(FloorAdapter.FloorActionListener floorActionListener) {
        this.floorActionListener = floorActionListener;
    }

    public WaitConfirmFloorAdapter(Context context, List<QmFloor> items) {
        super(context, items, R.layout.item_house_index_waitconfirm_layout);
    }

    @Override
    public void convert(ViewHolder holder, final int position) {
        final QmFloor floor = getItem(position);
        // 设置楼层名字
        try {
            // Numeric names are normalized, so "03" becomes "3F". Other names such as "B1" fall
            // back to the raw text, "B1F".
            int floorName = Integer.parseInt(floor.getFloor());
            holder.setText4(R.id.name, floorName + "F");
        } catch (Exception ex) {
            holder.setText4(R.id.name, floor.getFloor() + "F");
        }

        holder.getView(R.id.tv_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floorActionListener != null) {
                    floorActionListener.onFloorClick(v, floor);
                }
            }
        });

        WarpLinearLayout autolayout = (WarpLinearLayout) holder.getView(R.id.auto_lin);
        // Recycled rows still hold the previous floor's tiles, which must go before this floor's
        // tiles are added.
        if (autolayout.getChildCount() > 0) {
            autolayout.removeAllViews();
        }

        // The rooms list must be non-null, and each message array needs at least one element.
        // Nothing in convert catches a failure here.
        for (final QmRoom room : floor.getRooms()) {
            RoomStatusView roomView = new RoomStatusView(context);
            roomView.setText(room.getZfjName());
            // Shows element 0 of the message array as it is, with no subtraction of element 1.
            roomView.setRoomMsgCount(room.getMsgArray()[0]);

            roomView.setSelectBtnVisible(true);
            roomView.setBackgroundDrawable(DrawableUtil.createStateListDrawable(Color.WHITE,
                    Color.WHITE));

            roomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floorActionListener != null) {
                        floorActionListener.onRoomClick(v, room);
                    }
                }
            });
            roomView.setOnSelectButtonClickListener(new RoomStatusView.OnSelectButtonClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is written to the model first, so getSelectedRooms and later
                    // binds see it. The button icon is then swapped directly.
                    room.setSelect(!room.isSelect());
                    v.setBackgroundResource(room.isSelect() ? R.drawable.icon_room_choose_y : R.drawable.icon_room_choose_n);

                    if (floorActionListener != null) {
                        floorActionListener.onRoomSelect(v, room);
                    }
                }
            });
            roomView.setMinimumWidth(UiUtils.dpToPx(80.0F));
            // Restores the icon from the model when the tile is rebuilt.
            roomView.setSelectBtnBg(room.isSelect());

            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            autolayout.addView(roomView, param);
        }
    }

    /**
     * Returns the selected rooms floor by floor in list order, or an empty list when none are
     * selected.
     */
    public List<QmRoom> getSelectedRooms() {
        List<QmRoom> selectedRooms = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            for (QmRoom room : items.get(i).getRooms()) {
                if (room.isSelect()) {
                    selectedRooms.add(room);
                }
            }
        }
        return selectedRooms;
    }
}
