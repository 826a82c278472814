/*
 * Binds each QmFloor to a row with a floor label and a wrapping strip of RoomStatusView tiles, one
 * per QmRoom. In MODE_SUMMARY the row also shows a count summed from each room's message array; in
 * MODE_NORMAL that slot is made invisible. Room selection is stored on the QmRoom objects
 * themselves, so getSelectedRooms can collect it later across all floors. Taps and per-room
 * binding go to the optional FloorAdapter listener interfaces, each checked for null before use.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.base.BaseListAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层适配器
 *
 */
public class FloorAdapter2 extends BaseListAdapter<QmFloor> {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SUMMARY = 1;

    /**
     * Passed unchanged to every onRoomBind call, so all rows get the same value; it is not the row
     * position.
     */
    private int floorPosition = 0;
    private QmUnitInfo unitInfo;

    /**
     * Set once in the constructor. convert compares it only with MODE_SUMMARY, so any other value
     * acts as normal mode.
     */
    private int mode = MODE_NORMAL;  // 模式，0:正常，1:摘要

    private FloorAdapter.OnFloorClickListener floorClickListener;
    private FloorAdapter.FloorActionListener floorActionListener;
    private FloorAdapter.OnRoomBindListener roomBindListener;

    public FloorAdapter2(Context context, List<QmFloor> items, int mode) {
        super(context, items, R.layout.item_pad_floor_layout);
        this.mode = mode;
    }

    public void setUnitInfo(QmUnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }

    public void setFloorClickListener(FloorAdapter.OnFloorClickListener floorClickListener) {
        this.floorClickListener = floorClickListener;
    }

    public void setFloorActionListener(FloorAdapter.FloorActionListener floorActionListener) {
        this.floorActionListener = floorActionListener;
    }

    public void setRoomBindListener(FloorAdapter.OnRoomBindListener roomBindListener) {
        this.roomBindListener = roomBindListener;
    }

    public void setFloorPosition(int floorPosition) {
        this.floorPosition = floorPosition;
    }

    /**
     * Rebuilds the row on every call, since holder views are recycled. The header part sits in a
     * try block that drops its exceptions; the room tiles and the floor tap handler come after it.
     * If setUnitInfo was never called, the visibility step throws and is skipped, but the rooms
     * are still built.
     */
    @Override
    public void convert(ViewHolder holder, final int position) {
        try {
            if (mode == MODE_SUMMARY) {
                // 统计当前楼层各房间的条数
                int count = 0;
                QmFloor floor = getItem(position);
                for (QmRoom room : floor.getRooms()){
                    // Each room adds element 0 minus element 1 of its message array. For example,
                    // rooms [5,2] and [3,3] give 3 + 0 = 3, shown as "(3条)".
                    count += (room.getMsgArray()[0] - room.getMsgArray()[1]);
                }

                holder.setText4(R.id.other, String.format("(%d条)", count));
            } else {
                // 设置不可见
                holder.getView(R.id.other).setVisibility(View.INVISIBLE);
            }

            if (floorClickListener != null) {
                holder.getView(R.id.other).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        floorClickListener.onClick(v, getItem(position));
                    }
                });
            }
            // 设置楼层名字
            try {
                // Parsing normalizes numeric names, so "03" shows as "3F". A name such as "B1"
                // fails to parse and falls back to the raw text, "B1F".
                int floorName = Integer.parseInt(getItem(position).getFloor());
                holder.setText4(R.id.name, floorName + "F");
            } catch (Exception ex) {
                holder.setText4(R.id.name, getItem(position).getFloor() + "F");
            }

            // 设置楼层背景
            TextView floorView = (TextView) holder.getView(R.id.tv_floor);
            int bgResId = R.drawable.land_normal_bg;
            // On pads matched by isBetaOrFinalPad, the label gets the red background and, further
            // down, a 30/10/10/10 pixel padding.
            if (UiUtils.isBetaOrFinalPad(context)) {
                bgResId = R.drawable.bg_ys_red;
            }
            floorView.setBackgroundResource(bgResId);

            int visibility = View.VISIBLE;
            // The label is removed from layout with GONE when the unit's first info field is null
            // or "01", and is visible otherwise.
            if (unitInfo.getUnitinfo1() == null || "01".equals(unitInfo.getUnitinfo1())) {
                visibility = View.GONE;
            }

            if (UiUtils.isBetaOrFinalPad(context)) {
                floorView.setPadding(30, 10, 10, 10);
            }

            floorView.setVisibility(visibility);

        } catch (Exception ex) {
        }

        WarpLinearLayout autolayout = (WarpLinearLayout) holder.getView(R.id.auto_lin);
        autolayout.setGrivate(1);
        // Recycled rows still hold the previous floor's tiles; without this clear, tiles would
        // pile up.
        autolayout.removeAllViews();
        try {
            for (final QmRoom room : getItem(position).getRooms()) {
                RoomStatusView roomView = new RoomStatusView(context);
                roomView.setText(room.getZfjName());

                // 事件传递
                if (roomBindListener != null) {
                    // Runs before the handlers are attached and before the tile is added, so the
                    // listener sees the fresh tile.
                    roomBindListener.onRoomBind(floorPosition, room, roomView);
                }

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
                        // rebinds see it. The button icon is then swapped directly instead of
                        // rebinding the row.
                        room.setSelect(!room.isSelect());
                        v.setBackgroundResource(room.isSelect() ? R.drawable.icon_room_choose_y : R.drawable.icon_room_choose_n);

                        if (floorActionListener != null) {
                            floorActionListener.onRoomSelect(v, room);
                        }
                    }
                });
                roomView.setMinimumWidth(UiUtils.dpToPx(80.0F));
                // Restores the selection icon from the model each time the tile is recreated.
                roomView.setSelectBtnBg(room.isSelect());

                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                autolayout.addView(roomView, param);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Always attached; the null check happens at tap time, so a listener set after binding
        // still takes effect.
        holder.getView(R.id.tv_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floorActionListener != null) {
                    floorActionListener.onFloorClick(v, getItem(position));
                }
            }
        });
    }

    /**
     * Walks every floor and room in list order and returns those flagged selected. An empty
     * adapter or no selection gives an empty list.
     */
    public List<QmRoom> getSelectedRooms() {
        List<QmRoom> selectedRooms = new ArrayList<>();
        for (QmFloor floor : items){
            for (QmRoom room : floor.getRooms()) {
                if (room.isSelect()) {
                    selectedRooms.add(room);
                }
            }
        }
        return selectedRooms;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
