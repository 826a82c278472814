/*
 * Renders a building's floors as an expandable list. Each floor group row shows its label and an
 * optional unit tag. Depending on mode and status, it also shows either a summed count or a
 * per-floor photo download button. Its single child row lays out all of the floor's rooms as
 * RoomStatusView tiles in a wrapping layout. Room taps, floor tag taps and selection toggles go to
 * FloorActionListener, and OnRoomBindListener styles each tile using the shared status value.
 * Selection is stored on the QmRoom objects themselves, so getSelectedRooms reads it back across
 * all floors.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnodex.android.oss.b.BatchCallback;
import com.garnodex.android.oss.d.DownloadTask;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmCheckPhotoMgr;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.common.base.BaseExpandableAdapter;
import com.alrebex.roomacceptance.ui.common.base.ViewHolder;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.WarpLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 楼层适配器
 */
public class FloorAdapter extends BaseExpandableAdapter<QmFloor> {
    private FloorActionListener floorActionListener;
    private OnRoomBindListener roomBindListener;
    private OnFloorClickListener floorClickListener;

    /**
     * Passed to OnRoomBindListener for every tile, checked to decide whether the download button
     * shows, and used as a query key for the floor's problems when syncing photos.
     */
    private int status = 0;
    /**
     * Only the three-argument constructor sets this; the four-argument one leaves MODE_NORMAL in
     * place.
     */
    private int mode = MODE_NORMAL;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_SUMMARY = 1;

    /**
     * Must be set before group rows bind, because convertGroup reads it for the unit tag's
     * visibility. If it is null, the exception at that step is caught by convertGroup and the rest
     * of the group styling is skipped.
     */
    private QmUnitInfo unitInfo;

    public void setUnitInfo(QmUnitInfo unitInfo){
        this.unitInfo = unitInfo;
    }

    public void setFloorClickListener(OnFloorClickListener floorClickListener) {
        this.floorClickListener = floorClickListener;
    }

    public void setFloorActionListener(FloorActionListener floorActionListener) {
        this.floorActionListener = floorActionListener;
    }

    public void setRoomBindListener(OnRoomBindListener roomBindListener) {
        this.roomBindListener = roomBindListener;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FloorAdapter(Context context, List<QmFloor> items,int mode){
        super(context,items, R.layout.item_group_floor_layout,R.layout.item_child_room_layout);
        this.mode = mode;
    }

    public FloorAdapter(Context context, List<QmFloor> items, int groupLayoutId, int childLayoutId) {
        super(context, items, groupLayoutId, childLayoutId);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list only asks for child position 0, which maps to the floor's first room, even
        // though the child row displays every room.
        return getRoom(groupPosition,childPosition);
    }

    public QmRoom getRoom(int groupPosition,int childPosition){
        return getGroup(groupPosition).getRooms().get(childPosition);
    }

    @Override
    protected void convertGroup(ViewHolder holder, final int groupPosition, boolean isExpanded) {
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        TextView btnDownloadFloor = (TextView)holder.getView(R.id.btnDownload);
        try {
            if (mode == MODE_SUMMARY) {
                // Summary mode sums msgArray[0] minus msgArray[1] over the floor's rooms. For
                // example, rooms with arrays [5,2] and [3,3] give 3 + 0 = 3, shown as "(3条)".
                int count = 0;
                List<QmRoom> rooms = getGroup(groupPosition).getRooms();
                for(QmRoom room:rooms){
                    int[] msgArray = room.getMsgArray();
                    count += msgArray[0]-msgArray[1];
                }
                holder.setText4(R.id.other, String.format("(%d条)", count));
                btnDownloadFloor.setVisibility(View.GONE);
            } else {
                holder.getView(R.id.other).setVisibility(View.GONE);
                // 仅状态为 3、4、5 时显示分层下载按钮
                if(status == 3 || status == 4 || status == 5 ){
                    btnDownloadFloor.setVisibility(View.VISIBLE);
                }else{
                    btnDownloadFloor.setVisibility(View.GONE);
                }
            }
            // The listener is attached to the "other" view, which normal mode sets to GONE. In
            // practice it receives taps only in summary mode.
            if (null != floorClickListener) {
                holder.getView(R.id.other).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        floorClickListener.onClick(view, getGroup(groupPosition));
                    }
                });
            }
            // Numeric floor values go through parseInt, so "03" shows as "3F". A non-numeric value
            // such as "B1" makes parseInt throw and is shown as-is, giving "B1F".
            try {
                holder.setText4(R.id.name, Integer.parseInt(getGroup(groupPosition).getFloor()) + "F");
            } catch (Exception e) {
                holder.setText4(R.id.name, getGroup(groupPosition).getFloor() + "F");
            }

            if (isExpanded) {
                iv.setImageResource(R.drawable.icon_main_down);
            } else {
                iv.setImageResource(R.drawable.icon_main_right);
            }
            TextView unitNumTv = (TextView) holder.getView(R.id.tv_floor);
            unitNumTv.setBackgroundResource(UiUtils.isBetaOrFinalPad(context) ? R.drawable.bg_ys_red : R.drawable.land_normal_bg);
            // The unit tag is hidden when unitinfo1 is null or equals "01", and shown otherwise.
            int visibility = unitInfo.getUnitinfo1()==null||"01".equals(unitInfo.getUnitinfo1())? View.GONE : View.VISIBLE;
            unitNumTv.setVisibility(visibility);
            if(UiUtils.isBetaOrFinalPad(context)){
                unitNumTv.setPadding(30,10,10,10);
            }
        } catch (Exception e) {}

        // These listeners sit outside the try, so they are attached even when the styling above
        // stopped on an exception. Each click re-reads getGroup(groupPosition) at the moment of
        // the tap.
        holder.getView(R.id.tv_floor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(floorActionListener!=null){
                    floorActionListener.onFloorClick(view,getGroup(groupPosition));
                }
            }
        });
       //分层下载
        btnDownloadFloor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QmFloor floor = getGroup(groupPosition);
                syncFloorPhotos(floor);
            }
        });
    }

    @Override
    protected void convertChild(ViewHolder holder, int groupPosition, int childPosition, boolean isLastChild) {
        // The child row is rebuilt on every bind: existing tiles are removed, then one
        // RoomStatusView is added per room. This way a recycled row never keeps tiles from another
        // floor.
        WarpLinearLayout autoLin = (WarpLinearLayout) holder.getView(R.id.auto_lin);
        autoLin.setGrivate(1);
        autoLin.removeAllViews();
        try {
            // childPosition is ignored because each floor has exactly one child row holding all of
            // its rooms.
            List<QmRoom> rooms = getGroup(groupPosition).getRooms();
            for(final QmRoom room:rooms){
                RoomStatusView roomStatusView = new RoomStatusView(context);
                roomStatusView.setText(room.getZfjName());
                if(null!=roomBindListener){
                    roomBindListener.onRoomBind(status,room,roomStatusView);
                }
                roomStatusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(floorActionListener!=null){
                            floorActionListener.onRoomClick(v,room);
                        }
                    }
                });
                roomStatusView.setOnSelectButtonClickListener(new RoomStatusView.OnSelectButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag on the QmRoom itself and redraws the button at once. The
                        // flag survives rebinds because setSelectBtnBg below restores the button
                        // from the model.
                        room.setSelect(!room.isSelect());
                        v.setBackgroundResource(room.isSelect()? R.drawable.icon_room_choose_y:R.drawable.icon_room_choose_n);
                        if(floorActionListener!=null){
                            floorActionListener.onRoomSelect(v,room);
                        }
                    }
                });
                roomStatusView.setMinimumWidth(UiUtils.dpToPx(80f));
                roomStatusView.setSelectBtnBg(room.isSelect());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                autoLin.addView(roomStatusView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child row per floor, whatever the room count; convertChild fills it with
        // every room.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Walks every floor in list order and returns the rooms whose select flag is set, in
     * floor-then-room order. Returns an empty list when nothing is selected.
     */
    public List<QmRoom> getSelectedRooms(){
        List<QmRoom> rooms = new ArrayList<>();
        Iterator<QmFloor> floorIterator = groups.iterator();
        while (floorIterator.hasNext()) {
            QmFloor floor = floorIterator.next();
            List<QmRoom> floorRooms = floor.getRooms();
            for (QmRoom room : floorRooms) {
                if (room.isSelect()) {
                    rooms.add(room);
                }
            }
        }
        return rooms;
    }

    public interface FloorActionListener{
        void onRoomClick(View view,QmRoom room);
        void onFloorClick(View view, QmFloor floor);
        void onRoomSelect(View view,QmRoom room);
    }

    public interface OnRoomBindListener{
        void onRoomBind(int status,QmRoom room, RoomStatusView statusView);
    }

    public interface OnFloorClickListener{
        void onClick(View view,QmFloor floor);
    }

    /**
     * Stops with a no-network toast when offline. Otherwise it gathers the rooms' zfjNo values and
     * loads matching problems for the current status. It then builds photo entries from each
     * problem's before, after and fc image fields, tagged with types 1, 2 and 3.
     */
    private void syncFloorPhotos(QmFloor floor){
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastUtils.showShort(context,context.getString(R.string.no_network));
            return;
        }
        Map<String, QmCheckPhoto> downloadPhotoMap = new HashMap<>();
        QmCheckPhotoMgr photoMgr = new QmCheckPhotoMgr(context);
        List<QmRoom> rooms = floor.getRooms();
        List<String> zfcIds = new ArrayList<>();
        for(QmRoom room:rooms){
            zfcIds.add(room.getZfjNo());
        }
        List<QmHouseCheckProblem> problems = HouseLoadDbUtils.queryProblemsByZfjNo(status,zfcIds);
        for(QmHouseCheckProblem problem:problems){
            Map<String, QmCheckPhoto> problemPics;
            problemPics = HouseProblemSyncUtils.buildPhotosFromDb(photoMgr,problem,problem.getImagebefor(),1,null);
            // All entries go into one map, so a key produced twice is downloaded only once, with
            // the later entry replacing the earlier one.
            downloadPhotoMap.putAll(problemPics);
            problemPics = HouseProblemSyncUtils.buildPhotosFromDb(photoMgr,problem,problem.getImageafter(),2,null);
            downloadPhotoMap.putAll(problemPics);
            problemPics = HouseProblemSyncUtils.buildPhotosFromDb(photoMgr,problem,problem.getImagefc(),3,null);
            downloadPhotoMap.putAll(problemPics);
        }
        if(downloadPhotoMap.size()>0){
            // The dialog is not cancelable and is dismissed only in onSuccess or onPartialFailure.
            final MyDialog dialog = MyDialog.showLoading(context,"正在同步问题照片...",false,null);
            DownloadTask<QmCheckPhoto> downloadTask = new DownloadTask<>(context, downloadPhotoMap, new BatchCallback<QmCheckPhoto>() {
                @Override
                public void onProgress(int total, int percent, int done) {
                    // The first number shown is the callback's percent argument and the second is
                    // its total.
                    dialog.setMessage(String.format("正在下载图片:%d/%d",percent,total));
                }

                @Override
                public void onSuccess(Map<String, QmCheckPhoto> batchResults, Map<String, QmCheckPhoto> urlErrorMap) {
                    ToastUtils.showShort(context,"同步成功!");
                    dialog.dismiss();
                }

                @Override
                public void onPartialFailure(Map<String, QmCheckPhoto> batchResults, Map<String, QmCheckPhoto> failKeys, Map<String, Exception> urlErrorMap) {
                    ToastUtils.showShort(context,String.format("同步未完成,%d张照片下载失败!",failKeys.size()));
                    dialog.dismiss();
                }
            });
            // The task is handed to the light pool, so this method returns immediately and results
            // arrive through the callback.
            ThreadPools.getLightPool().execute(downloadTask);
        }else{
            ToastUtils.showShort(context,"没有可同步的照片。");
        }
    }
}
