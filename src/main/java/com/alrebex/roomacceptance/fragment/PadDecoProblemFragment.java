/*
 * Shows the rooms of the current building unit, grouped by floor, in a swipe-to-refresh list that
 * seven tabs filter by room status. It selects rooms for a batch submit, opens one room's entry or
 * item screen, and opens a floor's layout image. The hosting PadDecorationActivity owns the data
 * managers, the session and entry info, and the submit logic, and this fragment calls into it.
 * Floors are loaded on a background thread into floors. filterFloors then rebuilds displayFloors,
 * the list the FloorAdapter shows, and writes the per-tab room counts. The tab tags, parsed as
 * integers, give both currentStatus and the index into each room's message array.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.FloorAdapter;
import com.alrebex.roomacceptance.adapter.FloorRoomAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmFlrNr;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationItemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadDecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadProblemEntryActivity;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.HdYsClickView;
import com.alrebex.roomacceptance.wiget.RoomStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the FloorAdapter's floor, room and floor-action listener, so card callbacks come
 * back here.
 */
public class PadDecoProblemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, FloorRoomAdapter.FloorListener, FloorRoomAdapter.RoomListener, FloorRoomAdapter.FloorActionListener {

    private ListView listView;

    private SwipeRefreshLayout refreshLayout;


    /**
     * "待查验", "待确认", "待整改", "待复查", "待提交", "已通过", "全部"
     */
    private HdYsClickView commitTab;
    private HdYsClickView checkTab;
    private HdYsClickView fixTab;
    private HdYsClickView reviewTab;
    private HdYsClickView passTab;
    private HdYsClickView confirmTab;

    private HdYsClickView allTab;

    // 全选按钮
    private ImageView selectAllIcon;

    /**
     * Set in onAttach by a cast, so the fragment can only be attached to a PadDecorationActivity.
     */
    private PadDecorationActivity activity;

    // 所有楼层
    public List<QmFloor> floors;

    // 列表显示的楼层
    public List<QmFloor> displayFloors;

    private LinearLayout commitBar;

    private FloorAdapter adapter;

    /**
     * The tab that is highlighted now. It starts as allTab, which matches the initial
     * currentStatus of 0.
     */
    private HdYsClickView currentTab;

    /**
     * Holds all seven tabs so that filterFloors can loop over them and write each tab's count into
     * its label.
     */
    private HdYsClickView[] tabs = new HdYsClickView[7];

    /**
     * 当前菜单状态
     */
    private int currentStatus = 0;

    private TextView commitText;

    /**
     * A scratch buffer indexed by tab tag. filterFloors adds into it and sets each used slot back
     * to zero after writing the label, so every call starts from zero. Tags must therefore stay
     * below 10.
     */
    private int[] counts = new int[10];

    public static PadDecoProblemFragment newInstance5() {
        PadDecoProblemFragment fragment = new PadDecoProblemFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host of any other type throws ClassCastException here.
        activity = (PadDecorationActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.problem_decoration_land, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and both lists must exist before loading, because the load callback calls
        // refreshList, which fills displayFloors and notifies the adapter.
        initAdapter();
        startLoading();
    }

    private void startLoading() {
        loadFloors();
    }

    private void initAdapter() {
        floors = new ArrayList<>();
        displayFloors = new ArrayList<>();
        // The adapter keeps this exact list instance. filterFloors clears and refills it in place
        // instead of reassigning it, so the adapter sees each new filter result.
        adapter = new FloorAdapter(activity, displayFloors, 1);
        listView.setAdapter(adapter);
        adapter.setFloorClickListener(this);
        adapter.setRoomListener(this);
        adapter.setCheckListener(this);
        currentTab = allTab;
        currentTab.setSelected(true);
    }

    private void bindViews(View view) {
        commitBar = (LinearLayout) view.findViewById(R.id.ll_commito);
        commitText = (TextView) view.findViewById(R.id.tv_commit);
        checkTab = (HdYsClickView) view.findViewById(R.id.tv_wait_check);
        confirmTab = (HdYsClickView) view.findViewById(R.id.tv_wait_comfire);
        fixTab = (HdYsClickView) view.findViewById(R.id.tv_wait_fix);
        reviewTab = (HdYsClickView) view.findViewById(R.id.tv_wait_review);
        passTab = (HdYsClickView) view.findViewById(R.id.tv_pass);
        allTab = (HdYsClickView) view.findViewById(R.id.tv_all);
        commitTab = (HdYsClickView) view.findViewById(R.id.tv_wait_commit);
        // The array order differs from the tag values. filterFloors reads each tab's tag to find
        // its count slot, so the order here does not affect the counts.
        tabs[0] = allTab;
        tabs[1] = checkTab;
        tabs[2] = commitTab;
        tabs[3] = fixTab;
        tabs[4] = reviewTab;
        tabs[5] = passTab;
        tabs[6] = confirmTab;
        allTab.setOnClickListener(this);
        commitTab.setOnClickListener(this);
        checkTab.setOnClickListener(this);
        confirmTab.setOnClickListener(this);
        fixTab.setOnClickListener(this);
        reviewTab.setOnClickListener(this);
        passTab.setOnClickListener(this);
        listView = (ListView) view.findViewById(R.id.elv_listview);
        commitText.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_content);
        selectAllIcon = (ImageView) view.findViewById(R.id.iv_all);
        selectAllIcon.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.ys_3));
        selectAllIcon.setImageDrawable(getResources().getDrawable(R.drawable.check_box));
        selectAllIcon.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit: {
                // Resets the activity's submit counters before a new batch, so results from an
                // earlier submit are not mixed in.
                activity.successCount = 0;
                activity.expectedCount = 0;
                // Scans the full floors list, not displayFloors. Filtered floors hold the same
                // QmRoom objects, so a selection made in any tab is found here.
                List<QmRoom> choiceRooms = new ArrayList<>();
                for (QmFloor floor : floors) {
                    for (QmRoom room : floor.getRooms()) {
                        if (room.isSelect()) {
                            choiceRooms.add(room);
                        }
                    }
                }

                // 所选房间所在楼层已锁定时给出提示
                if (hasLockedRoom(choiceRooms)) {
                    activity.showReadyTransferTip();
                    return;
                }


                // Only status 2 submits from this fragment. Status 4 hands the rooms to the
                // activity's readiness check, status 6 to the activity's own submit, and any other
                // status does nothing.
                if (currentStatus == 2) {
                    submitRooms(choiceRooms);
                } else if (currentStatus == 4) {
                    activity.checkRoomsReady(choiceRooms);
                } else if (6 == currentStatus) {
                    activity.submitRooms(choiceRooms);
                }
                break;
            }
            case R.id.tv_all:
                selectTab(allTab);
                break;
            case R.id.tv_wait_commit:
                selectTab(commitTab);
                break;
            case R.id.tv_wait_check:
                selectTab(checkTab);
                break;
            case R.id.tv_wait_comfire:
                selectTab(confirmTab);
                break;
            case R.id.tv_wait_fix:
                selectTab(fixTab);
                break;
            case R.id.tv_wait_review:
                selectTab(reviewTab);
                break;
            case R.id.tv_pass:
                selectTab(passTab);
                break;
            case R.id.iv_all: {
                // Toggles the icon first and then applies its new state to every room shown. The
                // count is only raised when selecting, so deselecting resets the button to the
                // plain label.
                selectAllIcon.setSelected(!selectAllIcon.isSelected());
                int count = 0;
                if (selectAllIcon.isSelected()) {
                    if (displayFloors.size() > 0) {
                        for (QmFloor floor : displayFloors) {
                            for (QmRoom room : floor.getRooms()) {
                                room.setSelect(true);
                                count++;
                            }
                        }
                    }
                } else {
                    // Deselects only the rooms shown, so rooms picked under another tab and
                    // filtered out here stay selected.
                    if (displayFloors != null && !displayFloors.isEmpty()) {
                        for (QmFloor floor : displayFloors) {
                            for (QmRoom room : floor.getRooms()) {
                                room.setSelect(false);
                            }
                        }
                    }
                }
                if (count > 0) {
                    commitText.setText(String.format("提交(%d)", count));
                } else {
                    commitText.setText("提交");
                }
                adapter.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }

    private void selectTab(HdYsClickView tab) {
        // Clicking the active tab again does nothing, so the list is not rebuilt needlessly.
        if (tab == currentTab) {
            return;
        }
        // The commit bar is visible only on the commit and review tabs and is hidden on all
        // others.
        commitBar.setVisibility(tab == commitTab || tab == reviewTab ? View.VISIBLE : View.GONE);
        // The tag must be a numeric string. It becomes the filter status and the message-array
        // index used throughout.
        currentStatus = Integer.parseInt((String) tab.getTag());
        currentTab.setLayoutSelected(false);
        tab.setLayoutSelected(true);
        currentTab = tab;
        refreshList();
    }

    public void refreshList() {
        filterFloors();
        if (adapter == null) {
            listView.setAdapter(adapter);
            adapter.setFloorClickListener(this);
            adapter.setRoomListener(this);
        }
        adapter.notifyDataSetChanged();
        // Passing null recomputes the select-all icon and the commit count for the newly shown
        // rooms.
        onRoomSelectChanged(null);
    }

    public void filterFloors() {
        // Cleared in place rather than replaced, because the adapter holds this list.
        displayFloors.clear();

        for (QmFloor floor : floors) {
            if (floor.isSelect()) {
                // Status 0 adds the original floor object. Every other status builds a filtered
                // copy holding only the rooms that match.
                if (currentStatus != 0) {
                    List<QmRoom> rooms = new ArrayList<>();
                    for (QmRoom room : floor.getRooms()) {
                        switch (currentStatus) {
                            case 1:
                                // For status 1, a room matches when its slot 1 is zero, the
                                // opposite test from the other statuses.
                                if (room.getMsgArray()[currentStatus] == 0) {
                                    rooms.add(room);
                                }
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                // For statuses 2 to 6, a room matches when its slot is positive.
                                // For example, slot-3 values 0, 2, 1 keep the second and third
                                // rooms under status 3.
                                if (room.getMsgArray()[currentStatus] > 0) {
                                    rooms.add(room);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    if (rooms.size() > 0) {
                        // Floors with no matching rooms are left out. The copy keeps the floor's
                        // display fields but gets only the filtered room list.
                        QmFloor newFloor = new QmFloor();
                        newFloor.setZlcNo(floor.getZlcNo());
                        newFloor.setFloor(floor.getFloor());
                        newFloor.setHasImage(floor.isHasImage());
                        newFloor.setSelect(floor.isSelect());
                        newFloor.setUnitType(floor.getUnitType());
                        newFloor.setRooms(rooms);
                        displayFloors.add(newFloor);
                    }
                } else {
                    displayFloors.add(floor);
                }

                // Counts are taken from the whole floor, not the filtered copy, so every tab label
                // shows its own total over all selected floors whatever tab is active. Slot 0 gets
                // the plain room count.
                for (int i = 1; i < tabs.length; i++) {
                    counts[i] += countRooms(floor, i);
                }
                counts[0] += floor.getRooms().size();
            }
        }

        for (int i = 0; i < tabs.length; i++) {
            HdYsClickView tab = tabs[i];
            // Each count is written to its tab and then the slot is zeroed for the next call.
            int index = Integer.parseInt((String) tab.getTag());
            tab.setText(index, counts[index]);
            counts[index] = 0;
        }
    }

    @Override
    public void onRefresh() {
        // onDataRefreshed has an empty body, so a pull-to-refresh only hides the spinner and does
        // not reload floors.
        onDataRefreshed();
        refreshLayout.setRefreshing(false);
    }

    public void onDataRefreshed() {

    }

    private void submitRooms(List<QmRoom> rooms) {
        // An empty or null selection and a missing network each stop with a toast before any
        // database query runs.
        if (rooms != null && !rooms.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                List<QmCheckHeader> headers = new ArrayList<>();
                List<QmCheckDetail> details = new ArrayList<>();
                List<QmReViewDetail> reViewDetails = new ArrayList<>();
                List<QmReViewDetail> reviews = new ArrayList<>();
                for (QmRoom room : rooms) {
                    // For each room, gathers three sets: review details in states 3 and 4 for the
                    // session user, reviews for category "07" in states 11 and 12, and check
                    // details for "07" in states 0 and 8.
                    reViewDetails.addAll(new QmReViewDetailMgr(activity).findByRoomNo(room.getZfjNo(), new int[]{3, 4}, UserSession.getUserId(activity), true));
                    reviews.addAll(new QmReViewDetailMgr(activity).findByRoom(room, "07", new int[]{11, 12}, activity.userId));
                    details.addAll(new QmCheckDetailMgr(activity).findByRoomNo(room.getZfjNo(), new int[]{0, 8}, activity.userId, "07"));
                }

                // If the activity's check on the combined details returns true, the submit stops
                // here and nothing is handed on.
                if (activity.checkMultiRoomZxgz(details)) {
                    return;
                }

                if (!details.isEmpty()) {
                    for (QmCheckDetail detail : details) {
                        // Looks up each detail's header by its rel_zjavaid. Details whose header
                        // is not found add nothing to headers.
                        QmCheckHeader header = new QmCheckHeaderMgr(activity).findById(detail.getRel_zjavaid());
                        if (header != null) {
                            headers.add(header);
                        }
                    }
                }

                // All four collected lists go to the activity, which carries out the rest of the
                // submit.
                activity.prepareSubmit(reViewDetails, reviews, headers, details);
            } else {
                ToastUtils.showShort(activity, getString(R.string.no_network));
            }
        } else {
            ToastUtils.showShort(activity, "请选择需要提交的房间!");
        }
    }

    public void openRoom(QmRoom room, int[] status) {
        // Records the room and its floor, name, unit-type and room numbers on the activity before
        // any screen opens, so the next screen can read them.
        activity.setCurrentRoom(room);
        activity.checkEntryInfo.setZlc(room.getZlc());
        activity.checkEntryInfo.setZfjName(room.getZfjName());
        activity.checkEntryInfo.setZhxNo(room.getZhxNo());
        activity.checkEntryInfo.setZfjNo(room.getZfjNo());
        // On the all tab, a room whose isOver is true only shows the transfer tip. Otherwise the
        // entry screen opens, with a flag that is true when slot 0 is positive.
        if (currentStatus == 0) {
            if (room != null && room.isOver()) {
                activity.showReadyTransferTip();
            } else {
                if (room.getMsgArray()[0] > 0) {
                    startActivity(PadProblemEntryActivity.createIntent(activity, 0, room, activity.checkEntryInfo, activity.unitInfo, true));
                } else {
                    startActivity(PadProblemEntryActivity.createIntent(activity, 0, room, activity.checkEntryInfo, activity.unitInfo, false));
                }
            }
        } else if (1 == currentStatus) {
            // The status-1 tab uses the createIntent overload without the boolean flag.
            startActivity(PadProblemEntryActivity.createIntent(activity, 0, room, activity.checkEntryInfo, activity.unitInfo));
        } else {
            // Every other tab opens the item screen with the state codes chosen in onRoomClick and
            // the current tab status.
            startActivity(DecorationItemActivity.newIntent(activity, status, room, activity.checkEntryInfo, activity.unitInfo, currentStatus));
        }
    }

    @Override
    public void onBindRoom(QmRoom room, RoomStatusView view) {
        // Resets background, text colour and badge on every bind. Without this, a reused view
        // keeps the previous room's look, and on the status-1 tab the badge stays at -1.
        view.setBackgroundResource(R.drawable.bg_ys_white);
        view.setTextColor(getResources().getColor(R.color.black_common));
        view.setRoomMsgCount(-1);
        // On tab 2, the badge shows slot 2, reduced by one when slot 7 is also set. If only slot 7
        // is set, it shows 0. For example, slot 2 = 3 and slot 7 = 1 gives 2.
        if (2 == currentStatus) {
            int[] status = room.getMsgArray();
            if (status[2] != 0 && status[7] == 0) {
                view.setRoomMsgCount(room.getMsgArray()[currentStatus]);
            }

            if (status[2] != 0 && status[7] != 0) {
                view.setRoomMsgCount(room.getMsgArray()[currentStatus] - 1);
            } else if (status[7] != 0) {
                view.setRoomMsgCount(0);
            }
        } else if (currentStatus == 0) {
            // On the all tab, over rooms get a different background. The badge follows slot 1,
            // reduced by one when slot 7 or slot 9 is set, and shows 0 when only one of those is
            // set.
            if (room.isOver()) {
                view.setBackgroundResource(R.drawable.bg_ys_b1);
            }
            int[] status = room.getMsgArray();
            if (status[1] != 0 && status[7] == 0 && status[9] == 0) {
                view.setRoomMsgCount(status[1]);
            }

            if (status[1] != 0 && (status[7] != 0 || status[9] != 0)) {
                view.setRoomMsgCount(status[1] - 1);
            } else if (status[7] != 0 || status[9] != 0) {
                view.setRoomMsgCount(0);
            }
        } else if (5 == currentStatus) {
            // Tab 5 follows the same rule as tab 2, but uses slot 5 with slot 9 in place of slot
            // 7.
            int[] status = room.getMsgArray();
            if (status[currentStatus] != 0 && status[9] == 0) {
                view.setRoomMsgCount(room.getMsgArray()[currentStatus]);
            }

            if (status[currentStatus] != 0 && status[9] != 0) {
                view.setRoomMsgCount(room.getMsgArray()[currentStatus] - 1);
            } else if (status[9] != 0) {
                view.setRoomMsgCount(0);
            }
        } else if (1 == currentStatus) {

        } else {
            // Tabs 3, 4 and 6 show the room's slot value for that tab directly.
            view.setRoomMsgCount(room.getMsgArray()[currentStatus]);
        }
        // The per-room select button appears only on tabs 2 and 4.
        boolean isVisible = currentStatus == 2;
        isVisible = currentStatus == 4 || isVisible;
        view.setSelectBtnVisible(isVisible);
    }

    /**
     * Uses the same match rules as filterFloors: a zero slot for status 1, a positive slot for any
     * other status. Both later branches run the same test.
     */
    private int countRooms(QmFloor floor, int status) {
        int i = 0;
        for (QmRoom room : floor.getRooms()) {
            if (status == 1) {
                if (room.getMsgArray()[status] == 0) {
                    i++;
                }
            } else if (status == 5) {
                if (room.getMsgArray()[status] > 0) {
                    i++;
                }
            } else {
                if (room.getMsgArray()[status] > 0) {
                    i++;
                }
            }
        }
        return i;
    }

    public void loadFloors() {
        // Without phase and unit info there is nothing to query, so the list stays as it is.
        if (activity.phasesInfo == null || activity.unitInfo == null) {
            return;
        }
        // The query runs off the main thread, and only the UI refresh is posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                floors.clear();
                // floors is replaced by the query result, so the list cleared just above is
                // discarded.
                floors = activity.roomMgr.queryFloors("07", activity.phasesInfo, activity.unitInfo, activity.userId, null);
                // refreshList touches views and the adapter, so it must run on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRoomClick(QmRoom room) {
        // Maps the active tab to the record state codes that DecorationItemActivity receives. Tabs
        // 0, 1 and 2 fall to the default {14}, but openRoom only uses the array when the tab is
        // not 0 or 1.
        int[] status;
        if (currentStatus == 3) {
            status = new int[]{1, 5, 11};
        } else if (currentStatus == 4) {
            status = new int[]{3, 4};
        } else if (currentStatus == 5) {
            status = new int[]{5, 6, 9};
        } else if (currentStatus == 6) {
            status = new int[]{10, 11, 12, 13};
        } else {
            status = new int[]{14};
        }
        openRoom(room, status);
    }

    @Override
    public void onRoomSelectChanged(View floorCard) {
        // Counts only rooms shown now, so the icon and button label reflect the active filter.
        int total = 0, checkCount = 0;
        for (QmFloor floor : displayFloors) {
            total += floor.getRooms().size();
            for (QmRoom room : floor.getRooms()) {
                if (room.isSelect()) {
                    checkCount++;
                }
            }
        }
        // The icon shows checked only when at least one room is shown and every shown room is
        // selected. An empty list leaves it unchecked.
        if (checkCount != 0 && checkCount == total) {
            selectAllIcon.setSelected(true);
        } else {
            selectAllIcon.setSelected(false);
        }
        if (checkCount > 0) {
            commitText.setText(String.format("提交(%d)", checkCount));
        } else {
            commitText.setText("提交");
        }
    }


    @Override
    public void onFloorDownloadClick(QmFloor floor) {
        // Passes the floor itself as an extra keyed by the QmFloor class name, and asks for the
        // floor image.
        Intent intent = new Intent(activity, HouseHoldLcHxImageActivity.class);
        intent.putExtra(QmFloor.class.getName(), floor);
        // The title joins the phase description, building description and floor number, with 楼
        // appended. Floor 5 ends the title with "-5楼".
        intent.putExtra("tis", activity.phasesInfo.getPhasesDesc() + "-" + activity.banInfo.getBanDesc() + "-" + floor.getFloor() + "楼");
        intent.putExtra("showLcImage", true);
        startActivity(intent);
    }

    @Override
    public void onFloorSelect(QmFloor floor) {

    }

    @Override
    public void onFloorCountClick(QmFloor floor) {
    }

    /**
     * Lets the host switch back to the all tab. It does nothing if that tab is already active.
     */
    public void selectAllTab() {
        selectTab(allTab);
    }


    /**
     * Returns false for a null or empty list. Otherwise it returns true if any selected room needs
     * the floor check and its floor record is locked.
     */
    private boolean hasLockedRoom(List<QmRoom> choiceRooms) {

        boolean islock = false;
        if (choiceRooms == null || choiceRooms.isEmpty()) {
            return false;
        }
        for (QmRoom room : choiceRooms) {
            int[] values = room.getMsgArray();
            if (values != null && values.length != 0) {
                // Only rooms with a nonzero slot 0 or slot 7 have their floor looked up. A null or
                // empty array skips the room.
                if (values[0] != 0 || values[7] != 0) {
                    QmFlrNr qmFloorNr = activity.floorNrMgr.findByFloor(activity.unitInfo, room.getZlc());
                    if (qmFloorNr != null) {
                        // A floor record whose status string equals "500" marks the selection as
                        // locked.
                        if (!TextUtils.isEmpty(qmFloorNr.getZstatus()) && qmFloorNr.getZstatus().equals("500")) {
                            islock = true;//存在锁定的房间
                        }
                    }
                }
            }
        }
        return islock;
    }
}
