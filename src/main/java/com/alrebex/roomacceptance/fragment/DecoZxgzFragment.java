/*
 * Shows a unit's floors in two modes for the DecorationActivity host and passes checked floors on
 * for transfer. loadData fills allFloors and shownFloors for the "all" list (FloorListAdapter in
 * contentList), and floors for the selectable list (FloorRoomAdapter in the expandable list).
 * onClick switches between the two through showMode. The status dropdown showList rebuilds
 * shownFloors from allFloors by status code, and countStatus supplies per-status totals in the
 * same five positions. Room, floor-count and download clicks fill the activity's shared
 * checkEntryInfo or intent extras and start other screens.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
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
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationActivity;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.HdExpandableListView;
import com.alrebex.roomacceptance.wiget.HdYsClickView;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.RoomStatusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DecoZxgzFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FloorRoomAdapter.RoomListener, FloorRoomAdapter.FloorActionListener, FloorRoomAdapter.FloorListener {

    private SwipeRefreshLayout refreshLayout;
    private HdExpandableListView expandableListView;
    private HdYsClickView ysAllView, dqdView;
    private TextView dqrNameView, dqrPhoneView, selectAllView;
    private RelativeLayout commitLayout;
    private View allLayout, dqrLayout;
    /**
     * Cast in onAttach; supplies unit, phase and room-manager data and receives the sync and
     * transfer calls.
     */
    private DecorationActivity activity;
    private FloorRoomAdapter roomAdapter;
    /**
     * Floors of the selectable expandable list; getCheckedFloors and selectAll work only on this
     * list.
     */
    private ArrayList<QmFloor> floors;
    /**
     * Every floor loaded for the "all" mode; status filtering always rebuilds shownFloors from
     * this unfiltered list.
     */
    private List<QmFloor> allFloors;
    private ListViewChild contentList;
    private FloorListAdapter floorAdapter;
    /**
     * The subset of allFloors currently shown by floorAdapter, changed by status filtering and by
     * order reversal.
     */
    private List<QmFloor> shownFloors;
    /**
     * 0 while the "all" list is shown and 1 for the selectable list; set in onClick.
     */
    private int mode = 0;
    /**
     * Looked up by unit code in loadData; when null, the person row stays hidden in both modes.
     */
    private QmConstructionPersonInfo personInfo;
    private ListView showList;
    private TextView floorNumberView, statesView;
    /**
     * Five counts filled by countStatus: the total, then one per status group, in the order of
     * showList positions 0 to 4.
     */
    private Integer[] statusCounts;
    private StatusCountAdapter statusAdapter;
    /**
     * Inflated once and added as the header of both lists.
     */
    private View headerView;

    public DecoZxgzFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a DecorationActivity; any other context throws ClassCastException here.
        activity = (DecorationActivity) context;
    }


    public static DecoZxgzFragment newInstance3() {
        return new DecoZxgzFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gzmyj, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until now because loadData reads fields of the attached activity and the
        // views built in onCreateView.
        initData();
    }


    private void initViews(View view) {
        // Inflated without a parent so that the same view can be added as a header to both lists
        // below.
        headerView = LayoutInflater.from(activity).inflate(R.layout.view_head_zxgzm, null);

        selectAllView = (TextView) view.findViewById(R.id.cb_all);

        view.findViewById(R.id.tv_commit_decoration).setOnClickListener(this);
        view.findViewById(R.id.tv_commit_constrction).setOnClickListener(this);
        commitLayout = (RelativeLayout) view.findViewById(R.id.re_commit);
        floorNumberView = (TextView) headerView.findViewById(R.id.tv_floor_number);
        statesView = (TextView) headerView.findViewById(R.id.tv_states);
        headerView.findViewById(R.id.re_floor_statue).setOnClickListener(this);
        dqrNameView = (TextView) headerView.findViewById(R.id.tv_dqr_name);
        dqrPhoneView = (TextView) headerView.findViewById(R.id.tv_dqr_phone);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_content);
        expandableListView = (HdExpandableListView) view.findViewById(R.id.elv_listview);
        contentList = (ListViewChild) view.findViewById(R.id.lv_content);

        ysAllView = (HdYsClickView) headerView.findViewById(R.id.tv_ys_all);
        ysAllView.setOnClickListener(this);
        dqdView = (HdYsClickView) headerView.findViewById(R.id.hycv_dqd);
        showList = (ListView) view.findViewById(R.id.lv_show_content);
        dqdView.setOnClickListener(this);
        allLayout = headerView.findViewById(R.id.ll_all);
        dqrLayout = headerView.findViewById(R.id.ll_dqr);

        expandableListView.addHeaderView(headerView);
        contentList.addHeaderView(headerView);

        headerView.findViewById(R.id.re_floor_statue).setOnClickListener(this);
        headerView.findViewById(R.id.re_floor_number).setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        selectAllView.setOnClickListener(this);

        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.ys_3));

        // Starts in the "all" mode, matching the list visibility set in initData.
        ysAllView.setLayoutSelected(true);

        floorNumberView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        statesView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线


    }

    private void initData() {
        floors = new ArrayList<>();
        allFloors = new ArrayList<>();
        shownFloors = new ArrayList<>();
        // The adapters get the same list objects that loadData later clears and refills, so
        // notifying them is enough to show new data.
        roomAdapter = new FloorRoomAdapter(activity, floors);
        roomAdapter.setEditMode(true);
        roomAdapter.setFloorActionListener(this);
        roomAdapter.setFloorListener(this);
        roomAdapter.setRoomListener(this);
        floorAdapter = new FloorListAdapter(activity, shownFloors);
        expandableListView.setAdapter(roomAdapter);
        contentList.setAdapter(floorAdapter);

        // The initial state is the "all" mode: the floor list is visible and the selectable list
        // is hidden.
        contentList.setVisibility(View.VISIBLE);
        expandableListView.setVisibility(View.GONE);
        showList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match countStatus: 0 restores every floor, 1 takes statuses "400",
                // "000" and "200" together, and 2 to 4 each take exactly "100", "300" or "500".
                // For example, with statuses "200", "000" and "300", position 1 shows two floors
                // and position 3 shows one.
                shownFloors.clear();
                String status = null;
                if (position == 0) {
                    shownFloors.addAll(allFloors);
                } else if (1 == position) {
                    status = "200";
                } else if (2 == position) {
                    status = "100";
                } else if (3 == position) {
                    status = "300";
                } else if (4 == position) {
                    status = "500";
                }
                if (!TextUtils.isEmpty(status)) {
                    for (QmFloor floor : allFloors) {
                        if ("200".equals(status)) {
                            if (floor.getStute().equals("400") || floor.getStute().equals("000") || floor.getStute().equals("200")) {
                                shownFloors.add(floor);
                            }
                        } else if (floor.getStute().equals(status)) {
                            shownFloors.add(floor);
                        }
                    }
                }
                // The header label shows the chosen status with the filtered count formatted in,
                // or the plain label for position 0.
                if (position == 0) {
                    statesView.setText(getResources().getString(R.string.zxgzm_room_states));
                } else if (1 == position) {
                    statesView.setText(String.format(getResources().getString(R.string.item_wtj), shownFloors.size()));
                } else if (2 == position) {
                    statesView.setText(String.format(getResources().getString(R.string.item_dqr), shownFloors.size()));
                } else if (3 == position) {
                    statesView.setText(String.format(getResources().getString(R.string.item_yqr), shownFloors.size()));
                } else if (4 == position) {
                    statesView.setText(String.format(getResources().getString(R.string.item_yjs), shownFloors.size()));
                }

                floorAdapter.notifyDataSetChanged();
            }
        });
        // Any touch on the dropdown hides it; returning false leaves the event unconsumed.
        showList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (showList.isShown()) {
                    showList.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // loadData returns without loading when the activity lacks phase or unit info.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Ignores a refresh that arrives before the views exist; the sync itself is delegated to
        // the activity, with this fragment as the argument.
        if (refreshLayout == null)
            return;
        activity.syncZxgzmData(this);
    }

    /**
     * onRefresh never clears the spinner, so the refresh indicator stays until this is called.
     */
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ys_all:
                mode = 0;
                showMode(true);
                break;
            case R.id.hycv_dqd:
                mode = 1;
                showMode(false);
                break;
            case R.id.cb_all:
                // Toggles from the button's current selected state, so each click flips between
                // select-all and select-none.
                selectAll(!selectAllView.isSelected());
                break;
            case R.id.tv_commit_constrction:
                // Both commit buttons pass the checked floors of the selectable list with a target
                // status code, "200" here and "300" below, and leave the checking to the activity.
                activity.checkFloorsBeforeTransfer(getCheckedFloors(), "200");
                break;
            case R.id.tv_commit_decoration:
                activity.checkFloorsBeforeTransfer(getCheckedFloors(), "300");
                break;
            case R.id.re_floor_statue:
                showList.setVisibility(showList.isShown() ? View.GONE : View.VISIBLE);
                break;
            case R.id.re_floor_number:
                // Reverses only the shown subset, in place. The next status filter rebuilds from
                // allFloors in load order, so the reversal is then lost.
                Collections.reverse(shownFloors);
                floorAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void selectAll(boolean isSelect) {
        // With no floors there is nothing to select, so a toast is shown and the button state is
        // left unchanged.
        if (floors == null || floors.isEmpty()) {
            ToastUtils.showShort(activity, getString(R.string.zxgzm_no_problem_floor));
            return;
        }
        for (QmFloor floor : floors) {
            floor.setCheck(isSelect);
        }
        roomAdapter.notifyDataSetChanged();
        selectAllView.setSelected(isSelect);
    }


    private void showMode(boolean isAll) {
        // The person row appears only in the selectable mode, and only when personInfo was found.
        if (personInfo != null) {
            dqrLayout.setVisibility(isAll ? View.GONE : View.VISIBLE);
        } else {
            dqrLayout.setVisibility(View.GONE);
        }

        allLayout.setVisibility(isAll ? View.VISIBLE : View.GONE);
        // The shared header can only have one parent, so it is taken off the list being hidden.
        ViewGroup headerParent = (ViewGroup) headerView.getParent();
        if (headerParent != null && headerParent != (isAll ? contentList : expandableListView)) {
            headerParent.removeViewInLayout(headerView);
        }
        contentList.setVisibility(isAll ? View.VISIBLE : View.GONE);
        expandableListView.setVisibility(isAll ? View.GONE : View.VISIBLE);
        ysAllView.setLayoutSelected(isAll);
        dqdView.setLayoutSelected(!isAll);
        // The commit buttons apply only to the selectable list, so they show only in that mode.
        commitLayout.setVisibility(isAll ? View.GONE : View.VISIBLE);
        // Switching modes also closes the status dropdown.
        if (showList != null && showList.isShown()) {
            showList.setVisibility(View.GONE);
        }
    }

    public void loadData() {
        // Needs both phase and unit info on the activity; otherwise it returns and the lists keep
        // their current content.
        if (activity.phasesInfo == null || activity.unitInfo == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The new thread only posts the whole body to the UI thread, so the database
                // lookups and adapter updates all run there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        personInfo = new QmConstructionPersonInfoMgr(activity).findByUnitNo(activity.unitInfo.getUnitCode());
                        if (personInfo != null) {
                            dqrNameView.setText(getString(R.string.zxgzm_project_manager) + personInfo.getZname());
                            dqrPhoneView.setText(getString(R.string.zxgzm_project_manager_phone) + personInfo.getZmobileno());
                        } else {
                            dqrLayout.setVisibility(View.GONE);
                        }
                        // All three lists are emptied before refilling, so a reload replaces their
                        // content rather than appending to it.
                        allFloors.clear();
                        floors.clear();
                        shownFloors.clear();
                        // The "all" floors come from loadFloorsWithNumbers and the selectable
                        // floors from loadFloorsForUnit, both with the code "07"; their sizes
                        // become the two tab numbers below.
                        List<QmFloor> floors1 = activity.roomMgr.loadFloorsWithNumbers("07", activity.unitInfo, activity.phasesInfo, null, true);
                        allFloors.addAll(floors1);
                        shownFloors.addAll(allFloors);
                        // Counts are recomputed from the fresh allFloors, so the dropdown matches
                        // the new load.
                        countStatus();
                        floorAdapter.notifyDataSetChanged();
                        List<QmFloor> floors2 = activity.roomMgr.loadFloorsForUnit("07", activity.unitInfo, activity.phasesInfo);
                        floors.addAll(floors2);
                        roomAdapter.notifyDataSetChanged();
                        ysAllView.setNumber(allFloors.size());
                        dqdView.setNumber(floors.size());
                        // After a reload, select-all is cleared and the status label returns to
                        // the unfiltered text.
                        selectAllView.setSelected(false);
                        statesView.setText(getResources().getString(R.string.zxgzm_room_states));
                    }
                });
            }
        }).start();
    }

    private void countStatus() {
        // A new array and a new adapter are made on each call. All counts stay 0 when allFloors is
        // empty.
        statusCounts = new Integer[]{0, 0, 0, 0, 0};
        if (allFloors != null && allFloors.size() != 0) {
            for (QmFloor qmFloor : allFloors) {
                // Switching on a null status string throws NullPointerException, so every floor
                // needs a status. Statuses outside the listed codes add only to the total in index
                // 0. For example, statuses "200", "400", "300" and "600" give counts 4, 2, 0, 1,
                // 0.
                switch (qmFloor.getStute()) {
                    case "500":
                        statusCounts[4]++;
                        break;
                    case "100"://待确认
                        statusCounts[2]++;
                        break;
                    case "200":
                    case "000":
                    case "400":
                        statusCounts[1]++;
                        break;
                    case "300"://已确认
                        statusCounts[3]++;
                        break;
                }
            }
            statusCounts[0] = allFloors.size();
        }

        statusAdapter = new StatusCountAdapter(activity, Arrays.asList(statusCounts));
        showList.setAdapter(statusAdapter);


    }


    @Override
    public void onRoomClick(QmRoom room) {
        // TurnOverActivity gets a one-element list holding only this room's number.
        ArrayList<String> rooms = new ArrayList<>();
        rooms.add(room.getZfjNo());

        // This overwrites the activity's shared checkEntryInfo with this room before launching.
        activity.checkEntryInfo.setZhxNo(room.getZhxNo());
        activity.checkEntryInfo.setZfjNo(room.getZfjNo());
        activity.checkEntryInfo.setZlc(room.getZlc());
        Logger.debugWithTag("LogUtils", room.toString() + "//" + activity.checkEntryInfo.toString());
        startActivity(TurnOverActivity.createIntent(activity, activity.checkEntryInfo, rooms));
    }

    @Override
    public void onRoomSelectChanged(View view) {

    }

    @Override
    public void onBindRoom(QmRoom room, RoomStatusView view) {
        // Every bound room first gets the white background.
        view.setBackgroundResource(R.drawable.bg_ys_white);
        // Uses two entries of the room's message array. When entry 11 is 0 or entry 3 is non-zero,
        // the badge shows entry 3, with 0 turned into -1; otherwise it shows 0. For example, entry
        // 11 = 5 with entry 3 = 0 gives 0, while entry 11 = 0 with entry 3 = 0 gives -1.
        if ((room.getMsgArray()[11] == 0) || room.getMsgArray()[3] != 0) {
            int msgCount = getMsgCount(room);
            view.setRoomMsgCount(msgCount == 0 ? -1 : msgCount);
        } else {
            view.setRoomMsgCount(0);
        }
    }

    private int getMsgCount(QmRoom room) {
        return room.getMsgArray()[3];
    }

    @Override
    public void onFloorSelect(QmFloor floor) {
        // Toggles this floor's own check flag; the select-all state is then derived from every
        // floor in the adapter.
        floor.setCheck(!floor.isCheck());
        roomAdapter.notifyDataSetChanged();
        if (roomAdapter != null) {
            List<QmFloor> items = copyFloors(roomAdapter.getFloors());
            roomAdapter.notifyDataSetChanged();
            int checkCount = countChecked(items);
            // Select-all is marked only when at least one floor exists and every floor is checked;
            // with 3 floors, 3 checked marks it and 2 checked clears it.
            if (checkCount != 0 && checkCount == items.size()) {
                selectAllView.setSelected(true);
            } else {
                selectAllView.setSelected(false);
            }
        }
    }

    /**
     * Builds a new list holding the same floor objects, so the check flags read from it are the
     * live ones.
     */
    private List<QmFloor> copyFloors(List<QmFloor> items) {
        ArrayList<QmFloor> copies = new ArrayList<>();
        for (QmFloor item : items) {
            copies.add(item);
        }
        return copies;
    }

    /**
     * Returns 0 for null or empty input.
     */
    private int countChecked(List<QmFloor> items) {
        int count = 0;
        if (items == null || items.isEmpty()) return 0;
        for (QmFloor item : items) {
            if (item.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sends every room number of the floor, and fills checkEntryInfo from the first room. The floor
     * needs at least one room, or get(0) throws.
     */
    @Override
    public void onFloorCountClick(QmFloor floor) {
        ArrayList<String> rooms = new ArrayList<>();
        for (int i = 0; i < floor.getRooms().size(); i++) {
            rooms.add(floor.getRooms().get(i).getZfjNo());
        }

        activity.checkEntryInfo.setZhxNo(floor.getRooms().get(0).getZhxNo());
        activity.checkEntryInfo.setZfjNo(floor.getRooms().get(0).getZfjNo());
        activity.checkEntryInfo.setZlc(floor.getRooms().get(0).getZlc());
        startActivity(TurnOverActivity.createIntent(activity, activity.checkEntryInfo, rooms));
    }

    @Override
    public void onFloorDownloadClick(QmFloor floor) {
        // The floor is passed as an extra keyed by the QmFloor class name, which requires QmFloor
        // to be a type that putExtra accepts.
        Intent intent = new Intent(getActivity(), HouseHoldLcHxImageActivity.class);
        intent.putExtra(QmFloor.class.getName(), floor);
        // The title is built as phase description, building description and floor number joined by
        // "-". activity.banInfo must be set.
        intent.putExtra("tis", activity.phasesInfo.getPhasesDesc() + "-" + activity.banInfo.getBanDesc() + "-" + floor.getFloor() + "楼");
        intent.putExtra("showLcImage", true);

        startActivity(intent);
    }

    /**
     * Reads only floors, the selectable list's data, and returns a new list that is empty when
     * nothing is checked or no floors are loaded.
     */
    public List<QmFloor> getCheckedFloors() {
        List<QmFloor> checkedFloors = new ArrayList<>();
        if (floors == null || floors.isEmpty()) {
            return checkedFloors;
        }
        for (QmFloor floor : floors) {
            if (floor.isCheck()) {
                checkedFloors.add(floor);
            }
        }
        return checkedFloors;
    }
}
