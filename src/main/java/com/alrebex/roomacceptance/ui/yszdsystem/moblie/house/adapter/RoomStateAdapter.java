/*
 * Shows rooms as labelled cells whose background reflects each room's status, and forwards taps to
 * an optional listener. createViewHolder inflates house_item_room_state into a ViewHolder;
 * bindViewHolder casts the holder and RoomsBean and hands them to bindRoom, which sets the name,
 * picks a drawable from statusInt() and attaches a click handler only when a listener is set.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.BaseHolder;
import com.alrebex.roomacceptance.adapter.base.BaseViewHolderAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;

import java.util.List;

public class RoomStateAdapter extends BaseViewHolderAdapter {
    public RoomStateAdapter(Context context, List items) {
        super(context, items);
    }

    /**
     * Null until setListener is called; while null, binding attaches no click handler.
     */
    private OnRoomClickListener listener;

    @Override
    public BaseHolder createViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    @Override
    public void bindViewHolder(BaseHolder holder, Object data, int position) {
        // Unchecked casts: every item must be a RoomsBean and every holder must come from
        // inflateViewHolder.
        bindRoom((ViewHolder) holder, (RoomsBean) data, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.house_item_room_state, parent);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindRoom(ViewHolder holder, RoomsBean room, int position) {
        //房间名称
        String roomName = room.getRoomName();
        roomName = roomName == null ? "" : roomName;
        holder.tvRoomName.setText(roomName);
        //按状态设置背景
        int status = room.statusInt();
        int resId;
        // Status 1 gives yellow, 2 gives green, and any other value, such as 0 or -1, gives white.
        if (1 == status) {
            resId = R.drawable.bg_yellow_corner_normal;
        } else if (2 == status) {
            resId = R.drawable.bg_green_corner;
        } else {
            resId = R.drawable.bg_white_corner_5dp;
        }
        holder.tvRoomName.setBackgroundResource(resId);
        //房间点击事件
        if (listener != null) {
            holder.tvRoomName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the room captured at this bind call, which is the room currently
                    // shown in the row.
                    listener.onRoomClick(room);
                }
            });
        }
    }

    public void setListener(OnRoomClickListener listener) {
        this.listener = listener;
    }

    public interface OnRoomClickListener {
        void onRoomClick(RoomsBean room);
    }

    public static class ViewHolder extends BaseHolder {
        @BindView(R.id.tv_room_name)
        TextView tvRoomName;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
