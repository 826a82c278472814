/*
 * Binds one row per floor, showing the floor number with an "F" suffix, an underlined total of a
 * per-room count, a check icon and an inner grid of the floor's rooms. The constructor's mode
 * decides which of the check icon and the count appear. Check, floor and count clicks read the
 * listener fields at click time, so setters called after binding still reach them. The room grid
 * instead receives the room and floor listeners as they stand when the row binds, so set those
 * before rows are bound.
 */
package com.alrebex.roomacceptance.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.base.CachedHolderAdapter;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.wiget.GridViewChild;

import java.util.List;

public class FloorAdapter extends CachedHolderAdapter<QmFloor> {

    private FloorRoomAdapter.FloorListener checkListener;
    private Context context;
    private FloorRoomAdapter.FloorActionListener floorClickListener;
    private FloorRoomAdapter.RoomListener roomListener;
    /**
     * Mode 2 shows the check icon, mode 1 hides the room count, and any other value shows the
     * count and hides the check icon.
     */
    private int mode;

    public void setCheckListener(FloorRoomAdapter.FloorListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setFloorClickListener(FloorRoomAdapter.FloorActionListener floorClickListener) {
        this.floorClickListener = floorClickListener;
    }

    public void setRoomListener(FloorRoomAdapter.RoomListener roomListener) {
        this.roomListener = roomListener;
    }

    public FloorAdapter(Context context, List<QmFloor> list, int mode) {
        super(context, list);
        this.context = context;
        this.mode = mode;
    }

    @Override
    public SparseHolder createViewHolder(ViewGroup parent, int viewType) {
        View itemView =
                LayoutInflater.from(context).inflate(R.layout.item_pad_decoraion, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }


    @Override
    public void bindViewHolder(SparseHolder holder, final int i) {
        // A null item returns before anything is set, so a recycled row keeps the texts and
        // listeners of whatever floor it showed before.
        final QmFloor qmFloor = items.get(i);
        if (qmFloor == null) {
            return;
        }
        holder.getItemView().findViewById(R.id.iv_check).setVisibility(mode == 2 ?
                View.VISIBLE : View.GONE);
        TextView nameView = ((TextView) holder.getItemView().findViewById(R.id.name));
        TextView numberView = ((TextView) holder.getItemView().findViewById(R.id.tv_number));
        numberView.setVisibility(1 == mode ? (View.GONE) : (View.VISIBLE));
        // setFlags replaces the paint's whole flag set with the underline flag rather than adding
        // it to the existing flags.
        numberView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        setRoomCount(numberView, qmFloor);
        nameView.setText(qmFloor.getFloor() + "F");
        holder.getItemView().findViewById(R.id.iv_check).setSelected(qmFloor.isCheck());
        // The click listeners capture this row's floor object, so a selection reports the floor
        // that was bound, not the current position.
        holder.getItemView().findViewById(R.id.iv_check).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onFloorSelect(qmFloor);
                }
            }
        });
        holder.getItemView().findViewById(R.id.tv_floor).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floorClickListener != null) {
                    floorClickListener.onFloorDownloadClick(qmFloor);
                }
            }
        });
        numberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onFloorCountClick(qmFloor);
                }
            }
        });
        bindRoomGrid(qmFloor, holder);
    }

    /**
     * Sums element 3 of each room's msgArray, so every room needs a non-null array of at least
     * four entries; rooms reporting 2 and 5 give "(7)", and a null or empty room list gives "(0)".
     */
    private void setRoomCount(TextView numberView, QmFloor qmFloor) {
        int count = 0;
        List<QmRoom> rooms = qmFloor.getRooms();
        if ((rooms != null) && (!rooms.isEmpty())) {
            for (QmRoom room : rooms) {
                count += room.getMsgArray()[3];
            }
        }
        numberView.setText(String.format("(%d)", new Object[]{Integer.valueOf(count)}));
    }

    /**
     * Only the inner RoomGridAdapter built here is attached to the grid. The listeners it gets are
     * copied now, so a later setRoomListener call reaches room cells only after the row binds
     * again.
     */
    private void bindRoomGrid(QmFloor qmFloor, SparseHolder holder) {
        GridViewChild gridViewChild = (GridViewChild) holder.getItemView().findViewById(R
                .id.gvc_view);

        // A new outer adapter is built on each bind only to create the inner RoomGridAdapter. Room and
        // floor listeners pass through to the room cells.
        FloorRoomAdapter floorRoomAdapter = new FloorRoomAdapter(this.context, null, roomListener,
                floorClickListener);
        gridViewChild.setAdapter(floorRoomAdapter.new RoomGridAdapter(qmFloor.getRooms()));
    }


    /**
     * The holder caches no child views, so bindViewHolder looks each one up with findViewById on
     * every bind.
     */
    class ViewHolder extends SparseHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
