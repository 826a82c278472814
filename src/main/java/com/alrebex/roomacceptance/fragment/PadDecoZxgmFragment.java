/*
 * Shows one unit's floors in two lists that share one header: every floor, which can be filtered
 * by a status code or reversed, and a pending list whose floors can be checked and sent on.
 * loadData fills both lists from the host activity's room manager. countStates then counts
 * statuses into a popup, and picking a popup row runs filterByState. Header clicks in onClick swap
 * the ListView between allAdapter and adapter, and setAllMode switches the header sections to
 * match. Room and floor callbacks from the adapters write the chosen room into the activity's
 * checkEntryInfo before starting the next screen.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.FloorAdapter;
import com.alrebex.roomacceptance.adapter.FloorListAdapter;
import com.alrebex.roomacceptance.adapter.FloorRoomAdapter;
import com.alrebex.roomacceptance.adapter.StatusCountAdapter;
import com.alrebex.roomacceptance.mgr.QmConstructionPersonInfoMgr;
import com.alrebex.roomacceptance.model.QmConstructionPersonInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.TurnOverActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadDecorationActivity;
import com.alrebex.roomacceptance.wiget.HdYsClickView;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the list, room, floor-action, click and refresh listener, so all user input
 * arrives through the callbacks below.
 */
public class PadDecoZxgmFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener, FloorRoomAdapter.FloorListener, FloorRoomAdapter.RoomListener,FloorRoomAdapter.FloorActionListener {

    /**
     * Holds the context cast in onAttach; the fragment reads shared state from it (unitInfo,
     * phasesInfo, roomMgr, checkEntryInfo) and calls its sync and transfer methods.
     */
    private PadDecorationActivity activity;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private HdYsClickView allCountView;
    private HdYsClickView pendingCountView;
    private RelativeLayout commitLayout;
    /**
     * Pending floors that back adapter; checks are kept on these objects and read by
     * getCheckedFloors.
     */
    private ArrayList<QmFloor> floors;
    private FloorAdapter adapter;
    /**
     * Every floor from the last load, and the source that filterByState rebuilds filterFloors
     * from.
     */
    private List<QmFloor> allFloors;
    /**
     * The visible subset of allFloors shown by allAdapter; it is cleared and refilled in place
     * because the adapter keeps this same list object.
     */
    private List<QmFloor> filterFloors;
    private FloorListAdapter allAdapter;
    private QmConstructionPersonInfo projectManager;
    /**
     * Status counts for the popup: index 0 is the total, indexes 1 to 4 are per-status counts, in
     * the same order filterByState reads positions.
     */
    private Integer[] floorNumbers;//  统计楼栋的状态数据 源数据，数据源
    private SyncSelectPopup popupFloor;//  按状态筛选
    private TextView floorNumber;//  楼层号
    private TextView states;//  楼栋状态
    private TextView temId;//  全选的控件
    private TextView dqrName,dqrTel;
    private View lt_dqr,lt_all;
    /**
     * Plain factory that passes no arguments; all data comes from the host activity.
     */
    public static PadDecoZxgmFragment newInstance6(){
        return new PadDecoZxgmFragment();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (PadDecorationActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.problem_zxgxm_land, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initData can use the list, header and popup that initViews
        // created.
        initData();
    }

    private void initViews(View view) {
        // The header is inflated with no parent and added to the ListView, so it stays in place
        // when onClick swaps the list's adapter.
        View header = LayoutInflater.from(activity).inflate(R.layout.view_head_zxgzm, null);
        temId = view.findViewById(R.id.cb_all);
        view.findViewById(R.id.tv_commit_decoration).setOnClickListener(this);
        view.findViewById(R.id.tv_commit_constrction).setOnClickListener(this);
        floorNumber = header.findViewById(R.id.tv_floor_number);
        states = header.findViewById(R.id.tv_states);
        commitLayout = view.findViewById(R.id.re_commit);
        dqrName = header.findViewById(R.id.tv_dqr_name);
        dqrTel = header.findViewById(R.id.tv_dqr_phone);
        refreshLayout = view.findViewById(R.id.srl_content);
        listView = view.findViewById(R.id.lv_content);
        allCountView = header.findViewById(R.id.tv_ys_all);
        allCountView.setOnClickListener(this);
        pendingCountView = header.findViewById(R.id.hycv_dqd);
        pendingCountView.setOnClickListener(this);
        lt_all = header.findViewById(R.id.ll_all);
        lt_dqr = header.findViewById(R.id.ll_dqr);
        listView.addHeaderView(header);
        refreshLayout.setOnRefreshListener(this);
        temId.setOnClickListener(this);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        refreshLayout.setColorSchemeResources(R.color.ys_3);
        // Marks "all" as the starting mode, which matches initData setting allAdapter first.
        allCountView.setLayoutSelected(true);
        floorNumber.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        states.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The popup is created here, before initData calls countStates, which fills the popup's
        // list adapter.
        popupFloor = new SyncSelectPopup(activity,R.layout.view_listview);

        header.findViewById(R.id.re_floor_statue).setOnClickListener(this);
        header.findViewById(R.id.re_floor_number).setOnClickListener(this);

    }

    private void initData() {
        floors = new ArrayList<>();
        allFloors = new ArrayList<>();
        filterFloors = new ArrayList<>();
        // adapter is built on the same floors list that loadData later fills in place, so
        // notifyDataSetChanged is enough to show reloaded data.
        adapter = new FloorAdapter(activity, floors, 2);
        adapter.setRoomListener(this);
        adapter.setFloorClickListener(this);
        adapter.setCheckListener(this);

        allAdapter = new FloorListAdapter(activity, filterFloors);
        listView.setAdapter(allAdapter);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Refresh is handed to the activity's sync; this method does not stop the spinner itself.
        if (refreshLayout != null){
            activity.syncZxgzmData(null);
        }
    }

    @Override
    public void onFloorSelect(QmFloor floor) {
        // Toggles the tapped floor, then brings the select-all control into line with the
        // adapter's items.
        floor.setCheck(!floor.isCheck());
        if (adapter != null){
            final  List<QmFloor> old =  copyFloors(adapter.getItems());
            adapter.notifyDataSetChanged();
            int count = countChecked(old);
            // Select-all is lit only if there is at least one item and every item is checked; for
            // example 3 of 3 checked lights it, 2 of 3 clears it, and an empty list clears it.
            if (count != 0 && count == old.size()) {
                temId.setSelected(true);
            } else {
                temId.setSelected(false);
            }
        }

    }
    /**
     * Shallow copy: the new list holds the same QmFloor objects, so their check flags are not
     * copied.
     */
    private List<QmFloor> copyFloors(List<QmFloor> src){
        List<QmFloor> result = new ArrayList<>();
        for (QmFloor ck: src) {
            result.add(ck);
        }
        return result;
    }
    private int countChecked(List<QmFloor> gs){
        int realSelectedCount = 0;
        if (gs != null && !gs.isEmpty()) {
            for (QmFloor ck : gs) {
                if (ck.isCheck()) {
                    realSelectedCount++;
                }
            }
        }
        return realSelectedCount;
    }

    @Override
    public void onFloorCountClick(QmFloor floor) {
        // 选中了多个房间去交付
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < floor.getRooms().size(); i++) {
            list.add(floor.getRooms().get(i).getZfjNo());
        }
        activity.checkEntryInfo.setZhxNo(floor.getRooms().get(0).getZhxNo());
        activity.checkEntryInfo.setZfjNo(floor.getRooms().get(0).getZfjNo());
        activity.checkEntryInfo.setZlc(floor.getRooms().get(0).getZlc());
        startActivity(TurnOverActivity.createIntent(activity, activity.checkEntryInfo, list));
    }

    @Override
    public void onBindRoom(QmRoom room, RoomStatusView statusView) {
        statusView.setBackgroundResource(R.drawable.bg_ys_white);
        int msgCount;
        // If slot 11 is zero or slot 3 is nonzero, the badge shows slot 3's value, with zero
        // passed on as -1; in every other case the badge is set to 0.
        if(room.getMsgArray()[11] == 0 || room.getMsgArray()[3] != 0){
            msgCount = getMsgCount(room);
            statusView.setRoomMsgCount(msgCount == 0 ? -1 : msgCount);
        }else {
            statusView.setRoomMsgCount(0);
        }
    }

    private int getMsgCount(QmRoom room){
        return room.getMsgArray()[3];
    }

    @Override
    public void onRoomSelectChanged(View holdder) {

    }

    @Override
    public void onRoomClick(QmRoom room) {

        ArrayList<String> list = new ArrayList<>();
        list.add(room.getZfjNo());
        activity.checkEntryInfo.setZhxNo(room.getZhxNo());
        activity.checkEntryInfo.setZfjNo(room.getZfjNo());
        activity.checkEntryInfo.setZlc(room.getZlc());
        startActivity(TurnOverActivity.createIntent(activity, activity.checkEntryInfo, list));
    }

    @Override
    public void onFloorDownloadClick(QmFloor floor) {
        Intent intent = new Intent(getActivity(), HouseHoldLcHxImageActivity.class);
        intent.putExtra(QmFloor.class.getName(), floor);
        // The title joins the phase and ban descriptions with the floor number, for example
        // "A-B-5楼" for floor 5.
        String tis = activity.phasesInfo.getPhasesDesc() + "-" + activity.banInfo.getBanDesc() + "-"+ floor.getFloor() + "楼";
        intent.putExtra("tis", tis);
        intent.putExtra("showLcImage", true);
        intent.putExtra(QmFloor.class.getName(), floor);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cb_all:
                // 全选按钮
                temId.setSelected(!temId.isSelected());
                List<QmFloor> floors = adapter.getItems();

                for (QmFloor floor : floors) {
                    floor.setCheck(temId.isSelected());
                }

                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_commit_constrction:
                // Both commit buttons send the checked pending floors to the activity and differ
                // only in the code argument, "200" or "300".
                activity.checkFloorsBeforeTransfer(getCheckedFloors(),"200");
                break;
            case R.id.tv_commit_decoration:
                activity.checkFloorsBeforeTransfer(getCheckedFloors(),"300");
                break;
            case R.id.tv_ys_all:
                //全部
                setAllMode(true);
                listView.setAdapter(allAdapter);
                allAdapter.notifyDataSetChanged();

                break;
            case R.id.hycv_dqd:
                //待清单
                setAllMode(false);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            case R.id.re_floor_number:
                //反转楼层顺序
                Collections.reverse(filterFloors);
                allAdapter.notifyDataSetChanged();

                break;
            case R.id.re_floor_statue:
                //楼栋状态筛选
                if (popupFloor != null){
                    popupFloor.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content),  Gravity.CENTER, 0, 0);
                }
                break;
        }
    }

    /**
     * Reads the check flags on the pending list only; floors in allFloors or filterFloors are
     * never returned unless the same objects are also in floors.
     */
    public List<QmFloor> getCheckedFloors() {
        List<QmFloor> focusFloors = new ArrayList<>();
        if (floors != null && !floors.isEmpty()) {
            for (QmFloor fl : floors) {
                if (fl.isCheck()) {
                    focusFloors.add(fl);
                }
            }
        }
        return  focusFloors;
    }
    /**
     * The manager row shows only in pending mode and only when a manager was found; the commit bar
     * shows only in pending mode.
     */
    private void setAllMode(boolean isAll) {
        if (projectManager != null){
            lt_dqr.setVisibility(isAll ? View.GONE : View.VISIBLE);
        }else {
            lt_dqr.setVisibility(View.GONE);
        }
        lt_all.setVisibility(isAll ? View.VISIBLE : View.GONE);
        allCountView.setLayoutSelected(isAll);
        pendingCountView.setLayoutSelected(!isAll);
        commitLayout.setVisibility(isAll  ? View.GONE : View.VISIBLE);
    }
    public void loadData(){
        // Loads nothing unless both phasesInfo and unitInfo are set on the activity.
        if (activity.phasesInfo != null && activity.unitInfo != null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The new thread only posts the work back to the UI thread, so the manager
                    // lookup and floor queries run there too.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //项目经理
                            projectManager = new QmConstructionPersonInfoMgr(activity).findByUnitNo(activity.unitInfo.getUnitCode());
                            if (projectManager != null){
                                dqrName.setText(getString(R.string.zxgzm_project_manager) + projectManager.getZname());
                                dqrTel.setText(getString(R.string.zxgzm_project_manager_phone) + projectManager.getZmobileno());
                            }else {
                                lt_dqr.setVisibility(View.GONE);
                            }
                            //待清单
                            allFloors.clear();
                            floors.clear();
                            filterFloors.clear();
                            List<QmFloor> fs = new ArrayList<>();
                            fs.clear();
                            fs.addAll(activity.roomMgr.loadFloorsWithNumbers("07", activity.unitInfo, activity.phasesInfo, null, true));
                            allFloors.addAll(fs);
                            // Resets the filter to every floor, so any status filter chosen
                            // earlier is dropped on reload.
                            filterFloors.addAll(allFloors);
                            // Must run after allFloors is filled, or the popup counts would
                            // describe the old data.
                            countStates();
                            allAdapter.notifyDataSetChanged();
                            fs.clear();
                            // The pending list comes from a different room-manager query than the
                            // full list, so the two counts in the header can differ.
                            fs.addAll(activity.roomMgr.loadFloorsForUnit("07", activity.unitInfo, activity.phasesInfo));
                            floors.addAll(fs);
                            adapter.notifyDataSetChanged();
                            allCountView.setNumber(allFloors.size());
                            pendingCountView.setNumber(floors.size());
                            // Select-all is cleared because the reloaded pending floors replace
                            // the floors whose checks it described.
                            temId.setSelected(false);
                            states.setText(getResources().getString(R.string.zxgzm_room_states));
                        }
                    });
                }
            }).start();

        }
    }

    /**
     * 状态筛选
     */
    private void countStates() {
        // Every slot is reset on each call, so with no floors the popup shows five zeros.
        floorNumbers = new Integer[]{0, 0, 0, 0, 0};
        if (allFloors != null && allFloors.size() != 0){
            for (QmFloor building: allFloors) {
                // "000", "200" and "400" share slot 1; any code outside the listed ones adds to
                // the total only. For example statuses 100, 200, 400 and 999 give [4, 2, 1, 0, 0].
                switch (building.getStute()) {
                    case "100":
                        floorNumbers[2]++;
                        break;
                    case "300":
                        floorNumbers[3]++;
                        break;
                    case "000":
                    case "200":
                    case "400":
                        floorNumbers[1]++;
                        break;
                    case "500":
                        floorNumbers[4]++;
                        break;
                    default:
                        break;
                }
            }
            // 第一项为全部数量
            floorNumbers[0] = allFloors.size();
        }
        if (popupFloor != null){
            // A new StatusCountAdapter is built on each call, so the popup always reflects the
            // latest counts.
            popupFloor.setListAdapter(new StatusCountAdapter(activity,Arrays.asList(floorNumbers)),
                    R.id.lv_content, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            // The row position is passed on directly as the filter index, which
                            // lines up with the floorNumbers slots.
                            filterByState(position);
                            popupFloor.dismiss();
                        }
                    });
        }
    }

    private void filterByState(int position) {
        filterFloors.clear();
        String flag = null;
        // Position 0 copies everything; positions 1 to 4 set a status code that the loop below
        // matches against each floor.
        if (position == 0) {
            // 全部
            filterFloors.addAll(allFloors);
        } else if (1 == position) {
            // 未提交
            flag = "200";
        } else if (2 == position) {
            //待确认
            flag = "100";
        } else if (3 == position) {
            flag = "300";
        } else if (4 == position) {
            flag = "500";
        }
        if (!TextUtils.isEmpty(flag)) {
            for (QmFloor buildinp : allFloors) {
                // Position 1's flag "200" stands for all three codes counted in slot 1; the
                // continue stops a "200" floor from being added a second time by the exact match
                // below.
                if ("200".equals(flag)&& (buildinp.getStute().equals("400")||buildinp.getStute().equals("000")||buildinp.getStute().equals("200"))){
                    filterFloors.add(buildinp);
                    continue;
                }
                if (buildinp.getStute().equals(flag)) {
                    filterFloors.add(buildinp);
                }
            }
        }
        // The header label shows the filtered count for positions 1 to 4, and goes back to the
        // default label for position 0.
        if (position == 0) {
            states.setText(getResources().getString(R.string.zxgzm_room_states));
        } else if (1 == position) {
            //未提交
            states.setText(String.format(getResources().getString(R.string.item_wtj),filterFloors.size()));
        } else if (2 == position) {
            //待确认
            states.setText(String.format(getResources().getString(R.string.item_dqr),filterFloors.size()));
        } else if (3 == position) {
            states.setText(String.format(getResources().getString(R.string.item_yqr),filterFloors.size()));
        } else if (4 == position) {
            states.setText(String.format(getResources().getString(R.string.item_yjs),filterFloors.size()));
        }
        // Refreshes allAdapter even if the "all" list is not the one on screen, so it is up to
        // date when the user switches back.
        allAdapter.notifyDataSetChanged();
    }

}
