/*
 * Shows floors as groups of an expandable list, each with exactly one child that is a grid of all
 * that floor's rooms. Group rows show the floor name and an expand arrow. In edit mode they also
 * show a room count and a checkbox; outside it they show a download button, but only in stages 3,
 * 4 and 6. Clicks go to the optional FloorListener, RoomListener and FloorActionListener, set
 * through the constructors or setters, and each room cell can be styled by
 * RoomListener.onBindRoom. The download button runs syncPhotos, which gathers the photos of
 * pending review details for the floor's rooms and downloads them on a background pool while a
 * progress dialog is shown.
 */
package com.alrebex.roomacceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnodex.android.oss.b.BatchCallback;
import com.garnodex.android.oss.d.DownloadTask;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.util.ClickUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.WindowUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.TouchImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloorRoomAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<QmFloor> floors;
    private FloorListener floorListener;
    /**
     * Read during getFloorView, so a change shows only after the list rebinds; setEditMode itself
     * does not trigger a refresh.
     */
    private boolean editMode;

    private RoomListener roomListener;
    private FloorActionListener floorActionListener;
    /**
     * Defaults to 0; only stages 3, 4 and 6 show the download button and give syncPhotos a filter.
     */
    private int stage = 0;


    public FloorRoomAdapter(Context context, List<QmFloor> floors) {
        this.context = context;
        this.floors = floors;
    }

    public FloorRoomAdapter(Context context, List<QmFloor> list, int stage) {
        this.context = context;
        this.floors = list;
        this.stage = stage;
    }


    public FloorRoomAdapter(Context context, List<QmFloor> floors, RoomListener roomListener, FloorActionListener floorActionListener) {
        this.context = context;
        this.floors = floors;
        this.roomListener = roomListener;
        this.floorActionListener = floorActionListener;
    }

    public List<QmFloor> getFloors() {
        return floors;
    }

    public void setFloorListener(FloorListener floorListener) {
        this.floorListener = floorListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setFloorActionListener(FloorActionListener floorActionListener) {
        this.floorActionListener = floorActionListener;
    }

    public void setRoomListener(RoomListener roomListener) {
        this.roomListener = roomListener;
    }

    @Override
    public int getGroupCount() {
        return floors == null ? 0 : floors.size();
    }

    /**
     * Always one child, because all rooms of a floor go into a single grid row, whatever the
     * number of rooms.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return floors.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return floors.get(groupPosition).getRooms().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, so they are reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return getFloorView(floors.get(groupPosition), convertView, parent, isExpanded);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return getRoomGridView(floors.get(groupPosition).getRooms(), convertView, parent);
    }

    /**
     * The child row itself never takes selection; clicks are handled by the listeners on each room
     * cell in the grid.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * The holder only serves as a tag: its fields are looked up again with findViewById on every
     * bind, and all listeners are replaced, so each captures the current floor.
     */
    private View getFloorView(final QmFloor floor, View convertView, ViewGroup parent, boolean isExpanded) {
        FloorViewHolder holder;
        if (convertView == null) {
            holder = new FloorViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_decoration_view, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (FloorViewHolder) convertView.getTag();
        }
        holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
        holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_icon);
        holder.huText = (TextView) convertView.findViewById(R.id.tv_hu_pic);
        holder.numberText = (TextView) convertView.findViewById(R.id.tv_number);
        holder.checkImage = (ImageView) convertView.findViewById(R.id.iv_check);
        holder.downloadText = (TextView) convertView.findViewById(R.id.btnDownload);

       
        if (!TextUtils.isEmpty(floor.getFloor())) {
            // A floor value such as "3" is shown as "3F".
            holder.nameText.setText(floor.getFloor() + "F");
        }
        if (editMode) {
            holder.numberText.setVisibility(View.VISIBLE);
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.downloadText.setVisibility(View.GONE);
        } else {
            holder.numberText.setVisibility(View.GONE);
            holder.checkImage.setVisibility(View.GONE);
            // The download button appears only outside edit mode and only in stages 3, 4 and 6,
            // the same stages for which syncPhotos has a filter.
            if (stage == 3 || stage == 4 || stage == 6) {
                holder.downloadText.setVisibility(View.VISIBLE);
            } else {
                holder.downloadText.setVisibility(View.GONE);
            }
        }
        if (isExpanded) {
            holder.iconImage.setImageResource(R.drawable.common_shrink_down);
        } else {
            holder.iconImage.setImageResource(R.drawable.common_shrink_right);
        }
        // This text forwards to onFloorDownloadClick on the listener, unlike downloadText below,
        // which runs syncPhotos inside the adapter.
        holder.huText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floorActionListener != null) {
                    floorActionListener.onFloorDownloadClick(floor);
                }
            }
        });
        holder.numberText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Sums element 3 of each room's message array. For example, rooms whose element 3 is 2 and
        // 5 give "(7)", and a null or empty room list gives "(0)".
        int number = 0;
       
        List<QmRoom> rooms = floor.getRooms();
        if (null != rooms && rooms.size() != 0) {
            for (QmRoom room : rooms) {
                number += room.getMsgArray()[3];
            }
        }

        holder.numberText.setText(String.format("(%d)", number));
        holder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floorListener != null) {
                    floorListener.onFloorCountClick(floor);
                }
            }
        });

        // The checked state comes from floor.isCheck(); this click only notifies the listener,
        // which must change the flag and refresh the list.
        holder.checkImage.setSelected(floor.isCheck());
        holder.checkImage.setImageDrawable(context.getResources().getDrawable(R.drawable.check_box));
        holder.checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floorListener != null) {
                    floorListener.onFloorSelect(floor);
                }
            }
        });

        holder.downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncPhotos(floor);
            }
        });
        return convertView;
    }


    class FloorViewHolder {
        private ImageView iconImage, checkImage;
        private TextView nameText, numberText, downloadText, huText;
    }

    /**
     * A new RoomGridAdapter is made on every bind, so the grid always shows the room list of the
     * floor now at this position.
     */
    private View getRoomGridView(List<QmRoom> list, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_decoration_childview, parent, false);
            gridViewHolder = new GridViewHolder();
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        gridViewHolder.gridView = (GridViewChild) convertView.findViewById(R.id.gvc_view);
        RoomGridAdapter roomAdapter = new RoomGridAdapter(list);
        gridViewHolder.gridView.setAdapter(roomAdapter);
        return convertView;
    }

    class GridViewHolder {
        private GridViewChild gridView;
    }

    /**
     * A non-static inner class, so it uses the outer context and the listeners current at the time
     * each cell is bound.
     */
    public class RoomGridAdapter extends BaseAdapter {

        private List<QmRoom> rooms;
        private Intent intent;

        public RoomGridAdapter(List<QmRoom> list) {
            intent = null;
            rooms = list;
        }

        @Override
        public int getCount() {
            return rooms == null ? 0 : rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RoomViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_grid_view, parent, false);
                holder = new RoomViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (RoomViewHolder) convertView.getTag();
            }
            holder.roomStatusView = (RoomStatusView)
                    convertView.findViewById(R.id.tv_floor);
            if (!TextUtils.isEmpty(rooms.get(position).getZfjName())) {
                holder.roomStatusView.setText(rooms.get(position).getZfjName());
            }
            if (roomListener != null) {
                // Lets the caller style the status view for the room, for example its colour or
                // badges, after the name is set.
                roomListener.onBindRoom(rooms.get(position), holder.roomStatusView);
            }
            // Flips the room's select flag in the model and swaps the button background at once,
            // without a rebind, then passes the button view to onRoomSelectChanged.
            holder.roomStatusView.setOnSelectButtonClickListener(new RoomStatusView.OnSelectButtonClickListener() {
                @Override
                public void onClick(View v) {
                    rooms.get(position).setSelect(!rooms.get(position).isSelect());
                    v.setBackgroundResource(rooms.get(position).isSelect() ? R.drawable.icon_room_choose_y : R.drawable.icon_room_choose_n);
                    if (floorActionListener != null) {
                        floorActionListener.onRoomSelectChanged(v);
                    }
                }
            });
            // Minimum width in pixels, so short room names still give cells of even size.
            holder.roomStatusView.setMinimumWidth(200);
            holder.roomStatusView.setSelectBtnBg(rooms.get(position).isSelect());
            final QmRoom room = rooms.get(position);
            holder.roomStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops a click that comes too soon after the last one, so a quick double tap
                    // does not open the room twice.
                    if (ClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (floorActionListener != null) {
                        floorActionListener.onRoomClick(room);
                    }
                }
            });
            return convertView;
        }
    }


    public class RoomViewHolder {

        private RoomStatusView roomStatusView;
    }

    private void showPhoto(View anchor, String photoPath) {
        TouchImageView imageView = new TouchImageView(context);
        int dx = WindowUtils.getScreenHeight(context);
        int dy = WindowUtils.getScreenWidth(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        imageView.setImageBitmap(bitmap);
        WindowUtils.showPopupWindow(anchor, imageView, dy, (int) (dx * 0.7), ((Activity) context).getWindow());
    }

    /**
     * Replaces both the floors and the stage, then refreshes, so the download button and its
     * filter follow the new stage.
     */
    public void updateFloors(List<QmFloor> list, int stage) {
        this.floors = list;
        this.stage = stage;
        notifyDataSetChanged();    
    }


    /**
     * Stops with a toast when there is no network. The stage picks the filter values: 3 gives {1,
     * 5, 11}, 4 gives {3, 4}, 6 gives {10, 11, 12}, and any other stage passes null. Each room is
     * queried with code "07" for the current user.
     */
    private void syncPhotos(QmFloor floor) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, context.getString(R.string.no_network));
            return;
        }

        // Keyed by object key, so a photo shared by several review details is queued once; two
        // details that both hold key "k" give one download.
        Map<String, QmCheckPhoto> queueToLoad = new HashMap<String, QmCheckPhoto>();
        String receiver = UserSession.getUserId();
        int[] zwtxwbbs = null;
        if (stage == 3) {
            zwtxwbbs = new int[]{1, 5, 11};
        } else if (stage == 4) {
            zwtxwbbs = new int[]{3, 4};
        } else if (stage == 6) {
            zwtxwbbs = new int[]{10, 11, 12};
        }
        for (QmRoom room : floor.getRooms()) {
            List<QmReViewDetail> list = QmReViewDetailMgr.getInstance().queryPendingDetails(room, "07", zwtxwbbs, receiver);

            for (QmReViewDetail reViewDetail : list) {
                List<QmCheckPhoto> photos = reViewDetail.getPhotos();
                if (null == photos || photos.isEmpty()) continue;
                for (QmCheckPhoto photo : photos) {
                    queueToLoad.put(photo.getObjectKey(), photo);
                }
            }
        }

        // With nothing queued, only a toast is shown and no dialog or task is started.
        if (queueToLoad.size() > 0) {
            final MyDialog dialog = MyDialog.showLoading(context, "正在同步问题照片...", false, null);
            // Both the success and the partial-failure callbacks dismiss the dialog. The
            // partial-failure message counts the entries left in workingMap, and onProgress writes
            // "current/total" into the dialog.
            final DownloadTask<QmCheckPhoto> task = new DownloadTask<QmCheckPhoto>(context, queueToLoad, new BatchCallback<QmCheckPhoto>() {
                @Override
                public void onSuccess(Map<String, QmCheckPhoto> workMap, Map<String, QmCheckPhoto> lastMap) {
                    ToastUtils.show(context, "同步成功!");
                    dialog.dismiss();
                }

                @Override
                public void onPartialFailure(Map<String, QmCheckPhoto> finishMap, Map<String, QmCheckPhoto> workingMap, Map<String, Exception> failMap) {
                    ToastUtils.show(context, String.format("同步未完成,%d张照片下载失败!", workingMap.size()));
                    dialog.dismiss();
                }

                @Override
                public void onProgress(int total, int current, int error) {
                    dialog.setMessage(String.format("正在下载图片:%d/%d", current, total));
                }
            });

            // The download runs on the light thread pool rather than the calling thread; the
            // dialog stays open until a completion callback dismisses it.
            ThreadPools.getLightPool().execute(task);

        } else {
            ToastUtils.show(context, "没有可同步的照片。");
        }
    }


    /**
     * Implemented by the caller to handle the floor checkbox and taps on the room count shown in
     * edit mode.
     */
    public interface FloorListener {
        void onFloorSelect(QmFloor qmFloor);

        void onFloorCountClick(QmFloor qmFloor);
    }

    public interface RoomListener {
        void onBindRoom(QmRoom qmRoom, RoomStatusView roomStatusView);
    }

    /**
     * Receives room select toggles, room taps that pass the debounce, and taps on the floor's
     * picture text.
     */
    public interface FloorActionListener {
        void onRoomSelectChanged(View v);

        void onRoomClick(QmRoom room);

        void onFloorDownloadClick(QmFloor qmFloor);
    }
}
