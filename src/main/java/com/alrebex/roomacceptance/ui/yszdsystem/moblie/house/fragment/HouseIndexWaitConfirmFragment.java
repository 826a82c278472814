/*
 * Lists a unit's floors and rooms on the wait-confirm tab of a room-selection screen, lets the
 * user select rooms, and returns or submits the selected ones. createView and initViews pick a
 * flat ListView with FloorAdapter2 on pads, or an ExpandableListView with FloorAdapter otherwise;
 * both adapters are built over the same floors list. refresh loads floors, the project manager and
 * tab counts on a pool thread, then hands them to refreshUi through a posted runnable. Selection
 * lives in each QmRoom's select flag, which onRoomSelect, refreshUi, the select-all click and
 * submit all read. submit sorts the selected rooms by rectification state and either submits them
 * through HouseProblemSyncUtils, whose onResult callback refreshes the list, or sends the user to
 * tab 0.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmConstructionPersonInfoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseHoldRoomStatusMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmConstructionPersonInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldSeeProblemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.PadHouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.VzTabItemButton;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 户别质量选房，选房主页待确认tab
 */

public class HouseIndexWaitConfirmFragment extends HouseBaseFragment implements View.OnClickListener,FloorAdapter.OnRoomBindListener, HouseProblemSyncUtils.SyncResultCallback {

    private ExpandableListView listView;//可展开列表控件
    private ListView ls_listview;
    private TextView tv_sgPerson;//TextView of 项目经理
    private TextView tv_sgNum;//TextView of 联系方式
    private TextView tv_select_all;//全选 checBox
    private View iv_all;//全选 按钮

    private FloorAdapter adapter;
    private FloorAdapter2 listview_adapter;

    private VzTabItemButton tv_all;//所有房间
    private VzTabItemButton tv_wait_confirm;//待确认，看房

    /**
     * Set while a load is in flight so refresh ignores repeated calls; only refreshUi and onDetach
     * clear it.
     */
    private boolean loading;
    private View ll;

    private QmHouseHoldRoomStatusMgr roomStatusMgr;
    /**
     * Never reassigned: refresh clears and refills this same list in place, and this reference is
     * the one handed to the adapter in initViews.
     */
    private List<QmFloor> floors = new ArrayList<>();//楼层

    /**
     * Null hides the ll_sg_root block in refreshUi; it is written on the pool thread in refresh.
     */
    private QmConstructionPersonInfo mSgPerson;//当前单元项目经理
    /**
     * Index 0 feeds the tv_all tab and comes from the room-status query; index 1 feeds
     * tv_wait_confirm and is the total room count of floors.
     */
    private int[] counts = {0,0};//两个标签上显示的房间数


    @Override
    protected View createView() {
        View rootView = View.inflate(context, R.layout.fragment_household_index_waitconfirm, null);
        listView = (ExpandableListView) findView(rootView,R.id.listView);
        ls_listview = (ListView) findView(rootView,R.id.ls_listview);
        tv_sgPerson = (TextView) findView(rootView,R.id.tv_sgPerson);
        ll = findView(rootView,R.id.ll3);
        iv_all = findView(rootView,R.id.iv_all);
        tv_all = (VzTabItemButton) findView(rootView,R.id.tv_all);
        tv_wait_confirm = (VzTabItemButton) findView(rootView,R.id.tv_wait_confirm);
        tv_select_all = (TextView) findView(rootView,R.id.tv_select_all);
        // The tag holds the select-all state as a Boolean, which onClick unboxes, so it has to be
        // set before the first click can arrive.
        tv_select_all.setTag(false);
        tv_sgNum = (TextView) findView(rootView,R.id.tv_sgNum);
        // Only one of the two list views is shown, and only the matching adapter gets created in
        // initViews, so every later adapter access repeats this same pad check.
        if (UiUtils.isBetaOrFinalPad(context)) {
            ls_listview.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            ls_listview.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Used both by the pool task in refresh and by submit to look up each room's status.
        roomStatusMgr = new QmHouseHoldRoomStatusMgr(context);
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts as at the top when the first visible position is 0 and its view is
                // missing or has top 0; only then does setBottomEnabled turn the host's
                // pull-to-refresh back on, so pulling down mid-list does not start a reload.
                View firstView = view.getChildAt(firstVisibleItem);
                boolean enabled = firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0);
                setBottomEnabled(enabled);
            }
        };
        FloorAdapter.FloorActionListener floorActionListener = new FloorAdapter.FloorActionListener() {
            @Override
            public void onFloorClick(View view, QmFloor floor) {
                // The title extra joins phase, building and floor, e.g. phase "A", building "B",
                // floor 3 gives "A-B-3楼".
                Intent in = new Intent(context, HouseHoldLcHxImageActivity.class);
                in.putExtra(QmFloor.class.getName(), floor);
                in.putExtra(QmRoom.class.getName(), room);
                in.putExtra("tis", phasesInfo.getPhasesDesc()+"-"+banInfo.getBanDesc()+"-"+floor.getFloor()+"楼");
                in.putExtra("showLcImage", true);
                startActivity(in);
            }

            @Override
            public void onRoomClick(View view, QmRoom item) {
                // Opens the problem screen for one room in mode 1; the floor listener below uses
                // the same screen in mode 0 with the whole floor.
                Intent intent = new Intent(context, HouseHoldSeeProblemActivity.class);
                intent.putExtra(QmRoom.class.getName(), item);
                intent.putExtra(PhasesInfo.class.getName(), phasesInfo);
                intent.putExtra(QmBanInfo.class.getName(), banInfo);
                intent.putExtra(QmUnitInfo.class.getName(), unitInfo);
                intent.putExtra("mode", 1);
                intent.putExtra("zfl",projectId);
                startActivity(intent);
            }

            @Override
            public void onRoomSelect(View view, QmRoom room) {
                //判断全选按钮
                int count = 0;
                // Recounts selected rooms across every floor after each toggle. For example, with
                // 3 of 5 selected the icon shows unchecked and the tag is false, so the next
                // select-all click selects every room.
                for (QmFloor floor : floors) {
                    for (QmRoom r : floor.getRooms()) {
                        if (r.isSelect()) {
                            count++;
                        }
                    }
                }
                // The checked icon also requires count != 0, so a unit with no rooms never shows
                // as all selected.
                iv_all.setBackgroundResource(count == getRoomCount() && count != 0 ? R.drawable.common_choice_s : R.drawable.common_choice_n);
                tv_select_all.setTag(count == getRoomCount());
                tv_select_all.setText("全选");
            }
        };

        FloorAdapter.OnFloorClickListener listener = new FloorAdapter.OnFloorClickListener(){
            @Override
            public void onClick(View view, QmFloor floor) {
                Intent intent = new Intent(context,HouseHoldSeeProblemActivity.class);
                intent.putExtra(QmFloor.class.getName(),floor);
                intent.putExtra(QmUnitInfo.class.getName(),unitInfo);
                intent.putExtra(QmBanInfo.class.getName(),banInfo);
                intent.putExtra(PhasesInfo.class.getName(),phasesInfo);
                intent.putExtra("mode",0);
                intent.putExtra("zfl",projectId);
                startActivity(intent);
            }
        };
        // Both adapters get the same listeners and this fragment as room binder, so onRoomBind and
        // the click handlers behave the same on pad and phone.
        if (UiUtils.isBetaOrFinalPad(context)){
            listview_adapter = new FloorAdapter2(context, floors,1);
            listview_adapter.setRoomBindListener(this);
            listview_adapter.setUnitInfo(unitInfo);
            ls_listview.setAdapter(listview_adapter);
            ls_listview.setOnScrollListener(onScrollListener);
            //户型点击
            listview_adapter.setFloorActionListener(floorActionListener);
            //楼层点击
            listview_adapter.setFloorClickListener(listener);
        }else {
            adapter = new FloorAdapter(context, floors,1);
            adapter.setRoomBindListener(this);
            adapter.setUnitInfo(unitInfo);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(onScrollListener);
            //户型点击
            adapter.setFloorActionListener(floorActionListener);
            //楼层点击
            adapter.setFloorClickListener(listener);
        }
    }

    @Override
    protected void initData() {
        // Listeners are attached here rather than in createView; tv_back and tv_commit lead to
        // submit with "200" and "300".
        rootView.findViewById(R.id.tv_wait_confirm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_all).setOnClickListener(this);
        rootView.findViewById(R.id.tv_back).setOnClickListener(this);
        rootView.findViewById(R.id.tv_commit).setOnClickListener(this);
        rootView.findViewById(R.id.tv_select_all).setOnClickListener(this);
        iv_all.setOnClickListener(this);
    }

    /**
     * 获取当前单元所有房间个数
     */
    public int getRoomCount(){
        // Sums the room lists of every loaded floor; the result is 0 when floors is empty, and it
        // feeds counts[1] and the select-all comparisons.
        int count = 0;
        for (QmFloor floor : floors) {
            count +=  floor.getRooms().size();
        }
        return count;
    }

    @Override
    public void refresh(){
        // With no unit chosen the state is reset synchronously and no background load runs.
        if (unitInfo == null) {
            floors.clear();
            mSgPerson=null;
            counts[0] = 0;
            counts[1] = 0;
            this.refreshUi();
        }else {
            // A call made while a load is pending returns here; onResume and onResult both call
            // refresh, so the guard keeps them from stacking loads.
            if (loading) {
                return;
            }
            loading = true;
            showLoading(true);
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The query result goes into a separate list so floors itself is only changed
                    // later, inside the posted runnable, and never from the pool thread.
                    final List<QmFloor> loaded = new ArrayList<>(HouseLoadDbUtils.queryFloors(context,projectId, checkEntry.getProjectCode(), phasesInfo.getPhasesCode(), unitInfo));
                    mSgPerson = new QmConstructionPersonInfoMgr(context).findLatestByUnitNo(unitInfo.getUnitCode());
                    // counts[0] is simply the number of status rows returned for this unit by the
                    // query with empty filter strings and true.
                    counts[0] = roomStatusMgr.queryStatusesByRoom(context, projectId, unitInfo.getUnitCode(), "", "",true).size();
                    // Everything touching floors, counts[1] and the views happens in this
                    // runnable, passed to UiUtils.postDelayed2 with zero delay, not in the pool
                    // task.
                    UiUtils.postDelayed2(new Runnable(){
                
                        @Override
                        public void run() {
                            floors.clear();
                            floors.addAll(loaded);
                            // Taken after floors is refilled, so it reflects the rooms just
                            // loaded.
                            counts[1] = getRoomCount();
                            HouseIndexWaitConfirmFragment.this.refreshUi();
                        }
                    }, 0);
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing loading here lets a later attach reload even if the posted runnable never
        // reached refreshUi.
        loading = false;
    }

    private void refreshUi(){
        // Ends the loading state for both the background load and the synchronous no-unit path in
        // refresh.
        loading = false;
        showLoading(false);
        if (mSgPerson == null) {
            findView(rootView,R.id.ll_sg_root).setVisibility(View.GONE);
        }else {
            findView(rootView, R.id.ll_sg_root).setVisibility(View.VISIBLE);
            String text = "电话："+mSgPerson.getZmobileno();
            String text2 = "项目经理："+mSgPerson.getZname();
            tv_sgPerson.setText(text2);
            tv_sgNum.setText(text);
        }
        if (UiUtils.isBetaOrFinalPad(context)){
            if (listview_adapter != null) {
                listview_adapter.notifyDataSetChanged();
            }
        }else {
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
        }
        //恢复全选button
        int count = 0;
        for (QmFloor floor : floors) {
            for (QmRoom r : floor.getRooms()) {
                if (r.isSelect()) {
                    count++;
                }
            }
        }
        iv_all.setBackgroundResource(count == getRoomCount() && count != 0 ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        tv_select_all.setTag(count == getRoomCount());
        tv_select_all.setText("全选");
        // The second argument true is passed to both tab buttons, with counts[0] on tv_all and
        // counts[1] on tv_wait_confirm.
        tv_all.setNumber(counts[0],true);
        tv_wait_confirm.setNumber(counts[1],true);
    }


    /**
     * 拨打电话
     * @param phoneNum
     */
    private void callPhone(String phoneNum){
        // Dials only when CALL_PHONE is already granted; otherwise it requests the permission with
        // request code 1 and returns without dialing. A failure to start the call shows a toast.
        if (PermissionUtil.checkPermission(Manifest.permission.CALL_PHONE)) {
            try {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phoneNum);
                intent.setData(data);
                startActivity(intent);
            } catch (Exception e) {
                e.getStackTrace();
                ToastUtils.showToast(getActivity(),"电话功能不可使用", 0);
            }
        } else {
            requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 1);
        }
    }

    @Override
    public void bindInfo(String projectId, CheckEntryInfo info, PhasesInfo phasesInfo, QmBanInfo banInfo, QmUnitInfo unitInfo) {
        // Passes the selection context straight to setInfo; the data is loaded later by refresh.
        this.setInfo(projectId,info,phasesInfo,banInfo,unitInfo);
    }


    @Override
    public void onClick(View v) {
        // The two instanceof checks are independent; tab 2 is this wait-confirm tab and tab 1 the
        // all-rooms tab, matching the tab buttons.
        switch (v.getId()){
            case R.id.tv_wait_confirm:
                if (context instanceof HouseHoldNewActivity) {
                    ((HouseHoldNewActivity) context).switchFragment(2);
                }
                if (context instanceof PadHouseHoldNewActivity){
                    ((PadHouseHoldNewActivity) context).showFragment(2);;
                }
                break;
            case R.id.tv_all:
                if (context instanceof HouseHoldNewActivity) {
                    ((HouseHoldNewActivity) context).switchFragment(1);
                }
                if (context instanceof PadHouseHoldNewActivity){
                    ((PadHouseHoldNewActivity) context).showFragment(1);;
                }
                break;
            case R.id.tv_back:
                submit("200");//退回
                break;
            case R.id.tv_commit:
                submit("300");//提交
                break;
            case R.id.tv_sgNum:
                callPhone(mSgPerson.getZmobileno());
                break;
            case R.id.iv_all:
            case R.id.tv_select_all:
                // Flips the state stored in the tag and writes it to every room, then redraws the
                // active adapter so each row reads the new flags.
                boolean isCheck = !(boolean)tv_select_all.getTag();
                for (QmFloor floor : floors) {
                    for (QmRoom room : floor.getRooms()) {
                        room.setSelect(isCheck);
                    }
                }
                tv_select_all.setTag(isCheck);
                iv_all.setBackgroundResource(isCheck ? R.drawable.common_choice_s : R.drawable.common_choice_n);
                tv_select_all.setText("全选");
                if (UiUtils.isBetaOrFinalPad(context)) {
                    listview_adapter.notifyDataSetChanged();
                }else {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 提交，退回操作
     *
     * @param zzycjg 操作类型，"200" 退回，其他为提交
     */
    private void submit(String zzycjg) {
        // The selection comes from the adapter in use, so it relies on the same pad check that
        // created it.
        final List<QmRoom> selectedRooms = new ArrayList<>();//已选择房间
        if (UiUtils.isBetaOrFinalPad(context)){
            selectedRooms.addAll(listview_adapter.getSelectedRooms());
        }else {
            selectedRooms.addAll(adapter.getSelectedRooms());
        }

        if (selectedRooms.size() == 0) {
            if (zzycjg.equals("200")){
                ToastUtils.showShort(context,"请选择要退回的房间！");
            }else {
                ToastUtils.showShort(context, "请选择要提交的房间！");
            }
        }else {
            // Blocks the action unless the last sync, stored in milliseconds, is within 10 minutes
            // (600000 ms). Example: a sync 11 minutes ago gives 660000, which is over the limit;
            // with no stored value the default 0 makes dtime the full current time, so it is
            // always blocked.
            long lastSyncTime = SharedPrefsUtils.getValue(context, "fh_yijiaosystime", 0L);//离线上次同步时间
            long dtime = System.currentTimeMillis() - lastSyncTime;
            if (dtime > 10 * 60 * 1000) {//十分钟
                ToastUtils.showShort(context, getString(R.string.zxgzm_syn_data));//请先与服务器同步数据再做操作
                return;
            }

            // Each room can add to yzg, to wtg, to both or to neither; count stays the number
            // selected, so rooms skipped below still weigh in the branch tests. Example: 3 rooms,
            // one without status, two verified and none failing gives yzg 2, wtg 0, count 3, which
            // lands in the partial-verified branch.
            int yzg = 0;//已验证整改的房间个数
            int wtg = 0;//整改率不达标的房间个数
            int count = selectedRooms.size();//选择房间个数
            QmHouseHoldRoomStatus roomStatus;
            for (QmRoom room : selectedRooms) {
                roomStatus = roomStatusMgr.findByRoomNo(room.getZfjNo());
                // Rooms with no status record, or whose thresholds are not integers, are left out
                // of both counters.
                if (roomStatus == null) continue;
                //判断整改率是否达标
                int zzdwtzgl = -1,zybwtzgl = -1;
                try {
                    zzdwtzgl = Integer.parseInt(roomStatus.getZzdwtzgl());
                    zybwtzgl = Integer.parseInt(roomStatus.getZybwtzgl());
                } catch (Exception e) {
                    continue;
                }
                // Verified means msgArray[0] equals msgArray[1] and both are above zero.
                if (room.getMsgArray()[0] == room.getMsgArray()[1] && room.getMsgArray()[1] > 0) {//已验证
                    yzg++;
                }

                // The rate check uses integers: msgArray[2]*100 >= msgArray[3]*zzdwtzgl means the
                // ratio [2]/[3] reaches zzdwtzgl percent, and the same holds for [4]/[5] against
                // zybwtzgl. Example: [2]=9, [3]=10, zzdwtzgl=95 gives 900 < 950, so the room
                // counts as failing.
                if (!(room.getMsgArray()[2]*100 >= room.getMsgArray()[3]*zzdwtzgl && room.getMsgArray()[4]*100 >= room.getMsgArray()[5]*zybwtzgl)){//整改率不达标
                    wtg++;
                }
            }

            // The ladder covers six combinations. Submit ("300") goes ahead only when wtg is 0 and
            // is refused with a message otherwise. Return ("200") only calls the server when every
            // room fails and none is verified; in the other cases confirming switches to tab 0.
            // Other mixes, such as yzg 1 and wtg 1 out of 3, match no branch and show nothing.
            if (yzg == count && wtg == 0) {//所有房间验证整改过,所有房间达标
                if (zzycjg.equals("200")){
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) "所选房间不存在问题，是否录入问题退回整改?", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof HouseHoldNewActivity) {
                                ((HouseHoldNewActivity) context).switchFragment(0);
                            } else if (context instanceof PadHouseHoldNewActivity){
                                ((PadHouseHoldNewActivity) context).showFragment(0);;
                            }

                        }
                    }, (DialogInterface.OnClickListener) null);
                }else {
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) ("已经选择" + selectedRooms.size() + "户房间" + "\n确认需要提交物业接收吗？"), "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The fragment is the callback, so the server result comes back
                            // through onResult.
                            HouseProblemSyncUtils.submitRoomStatus(context, UserSession.getUserId(context), selectedRooms, zzycjg, HouseIndexWaitConfirmFragment.this);
                        }
                    }, (DialogInterface.OnClickListener) null);
                }

            }else if (yzg+wtg==count && yzg >0 && wtg > 0){//存在已验证房间和整改率不达标房间
                if (zzycjg.equals("200")){
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) "存在无问题房间，是否录入问题退回整改", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof HouseHoldNewActivity) {
                                ((HouseHoldNewActivity) context).switchFragment(0);
                            } else if (context instanceof PadHouseHoldNewActivity){
                                ((PadHouseHoldNewActivity) context).showFragment(0);
                            }
                        }
                    }, (DialogInterface.OnClickListener) null);
                }else {
                    // Any failing room blocks submission here, even with some rooms verified.
                    CustomDialogHelper.showMessageDialog(context, "提交提示", "存在整改率不达标房间，不允许提交，请退回整改。");
                }
            }else if(yzg>0 && yzg<count && wtg == 0){//部分房间已验证整改，所有房间达标
                if (zzycjg.equals("200")){
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) "所选房间已符合移交标准，是否录入问题退回整改", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof HouseHoldNewActivity) {
                                ((HouseHoldNewActivity) context).switchFragment(0);
                            } else if (context instanceof PadHouseHoldNewActivity){
                                ((PadHouseHoldNewActivity) context).showFragment(0);;
                            }
                        }
                    }, (DialogInterface.OnClickListener) null);
                }else {
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) ("已经选择" + selectedRooms.size() + "户房间" + "\n确认需要提交物业接收吗？"), "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HouseProblemSyncUtils.submitRoomStatus(context, UserSession.getUserId(context), selectedRooms, zzycjg, HouseIndexWaitConfirmFragment.this);
                        }
                    }, (DialogInterface.OnClickListener) null);
                }

            }else if(yzg == 0 && wtg == count){//未进行质量整改，均不达标
                if (zzycjg.equals("200")){
                    // The only return path that actually sends "200" to the server: no room is
                    // verified and every room fails the rate check.
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) ("已经选择" + selectedRooms.size() + "户房间" + "\n是否确认退回装修单位吗？"), "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HouseProblemSyncUtils.submitRoomStatus(context, UserSession.getUserId(context), selectedRooms, zzycjg, HouseIndexWaitConfirmFragment.this);
                        }
                    }, (DialogInterface.OnClickListener) null);
                }else {
                    CustomDialogHelper.showMessageDialog(context, "提交提示", "存在整改率不达标房间，不允许提交，请退回整改。");
                }
            }else if(yzg == 0 && wtg == 0){//未进行质量整改，并且均达标
                if (zzycjg.equals("200")){
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) "所选房间已符合移交标准，是否录入问题退回整改", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof HouseHoldNewActivity) {
                                ((HouseHoldNewActivity) context).switchFragment(0);
                            } else if (context instanceof PadHouseHoldNewActivity){
                                ((PadHouseHoldNewActivity) context).showFragment(0);
                            }
                        }
                    }, (DialogInterface.OnClickListener) null);
                }else {
                    // No room verified and none failing, such as rooms skipped for missing status,
                    // still lets submission proceed.
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) ("已经选择" + selectedRooms.size() + "户房间" + "\n确认需要提交物业接收吗？"), "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            HouseProblemSyncUtils.submitRoomStatus(context, UserSession.getUserId(context), selectedRooms, zzycjg, HouseIndexWaitConfirmFragment.this);
                        }
                    }, (DialogInterface.OnClickListener) null);
                }

            }else if(yzg==0 && wtg>0 && wtg<count){//存在已符合标准，和不达标房间 //未进行质量整改
                if (zzycjg.equals("200")){
                    CustomDialogHelper.showConfirmDialog(context, "提交提示", (Object) "存在已符合移交标准的房间，是否录入问题退回整改", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (context instanceof HouseHoldNewActivity) {
                                ((HouseHoldNewActivity) context).switchFragment(0);
                            } else if (context instanceof PadHouseHoldNewActivity){
                                ((PadHouseHoldNewActivity) context).showFragment(0);
                            }
                        }
                    }, (DialogInterface.OnClickListener) null);
                }else {
                    // Some but not all rooms fail and none is verified, so submission is refused.
                    CustomDialogHelper.showMessageDialog(context, "提交提示", "存在整改率不达标房间，不允许提交，请退回整改。");
                }
            }
        }
    }

    /**
     * 调接口后主动刷新列表
     * @param result
     * @param message
     */
    @Override
    public void onResult(boolean result, String message) {
        //提交物业接收后刷新页面
        if (result) {
            // Only a successful call reloads the list; the message is shown whether or not it
            // succeeded.
            refresh();
        }
        ToastUtils.showShort(context,message);
    }

    @Override
    public void onRoomBind(int position, QmRoom item, RoomStatusView view) {
        // Picks the room badge from msgArray: 0 when [0] equals [1], is above zero and [3] and [5]
        // are both zero; otherwise, if [0] is non-zero, -1 when [2]+[4] equals [3]+[5], else
        // [0]-[1]; -1 when [0] is zero. Example: [0]=5, [1]=2, [2]=1, [3]=3, [4]=0, [5]=1 gives
        // sums 1 and 4, so the badge is 3.
        view.setBackgroundDrawable(DrawableUtil.createStateListDrawable(Color.WHITE,Color.WHITE));
        if(item.getMsgArray()[0]==item.getMsgArray()[1]
                &&item.getMsgArray()[0] > 0
                && item.getMsgArray()[3] == 0
                && item.getMsgArray()[5] == 0){//合格
            view.setRoomMsgCount(0);
        }else if (item.getMsgArray()[0] != 0) {
            if (item.getMsgArray()[2]+item.getMsgArray()[4] == item.getMsgArray()[3]+item.getMsgArray()[5]) {//移交标准一致
                view.setRoomMsgCount(-1);//标红处理
            }else {
                view.setRoomMsgCount(item.getMsgArray()[0]-item.getMsgArray()[1]);
            }
        }else {//无问题
            view.setRoomMsgCount(-1);//标红处理
        }
        // Every room on this tab shows its select button, since submit works only on selected
        // rooms.
        view.setSelectBtnVisible(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads, subject to the loading guard in refresh.
        this.refresh();
    }

    /**
     * 显示/隐藏加载
     * @param show
     */
    public void showLoading(boolean show){
        // The cast follows the same pad check as the layout, so the host must be
        // PadHouseHoldNewActivity on pads and HouseHoldNewActivity otherwise, or the cast throws.
        if (UiUtils.isBetaOrFinalPad(context)) {
            ((PadHouseHoldNewActivity)context).setRefreshing(show);
        }else{
            ((HouseHoldNewActivity)context).setRefreshing(show);
        }
    }

    /**
     * 设置底部操作是否可用
     * @param enabled
     */
    public void setBottomEnabled(boolean enabled){
        // Called from the scroll listener; pads toggle setRefreshEnabled and phones
        // setSwipeEnabled on the host.
        if (UiUtils.isBetaOrFinalPad(context)) {
            ((PadHouseHoldNewActivity)context).setRefreshEnabled(enabled);
        }else {
            ((HouseHoldNewActivity) context).setSwipeEnabled(enabled);
        }
    }

}
