/*
 * Shows the rooms of one building unit as floor groups in an expandable list, filtered by seven
 * status tabs, and lets the user open a room or submit selected rooms. loadHierarchy resolves the
 * phase, building and unit into fields of the host DecorationActivity, which every other method
 * then reads. loadFloorsAsync fills floors from the room manager off the main thread, and
 * refreshList derives filteredFloors and the tab badges from it. Room selection flags live on the
 * shared QmRoom objects, so a selection made through the filtered view is seen by the commit
 * handler when it scans floors. The commit button hands the selected rooms to a different submit
 * path for each tab.
 */
package com.alrebex.roomacceptance.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.FloorRoomAdapter;
import com.alrebex.roomacceptance.factory.SelectorFactory;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmCheckDetailMgr;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmFlrNr;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.ui.CheckoutTerminalActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationItemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemEntryTActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.HdExpandableListView;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.VzTabItemButton;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 精装修问题
 */
public class DecoProblemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        FloorRoomAdapter.RoomListener, FloorRoomAdapter.FloorActionListener {
    private SwipeRefreshLayout swipeRefresh;
    private HdExpandableListView listView;

    private TextView selectAllView;
    private TextView commitView;

    private FloorRoomAdapter adapter;

    /**
     * Every room loaded for the unit, grouped by floor; the adapter created in initAdapter holds
     * this same list, so it is refilled in place rather than replaced.
     */
    private List<QmFloor> floors;
    /**
     * View of floors for the current tab, rebuilt by filterFloors; floor objects may be copies,
     * but the rooms inside are the same instances as in floors.
     */
    private List<QmFloor> filteredFloors;
    private List<UserPressionInfo> userInfos;
    private List<CheckEntryInfo> checkEntries;
    /**
     * Result of the background load in loadFloorsAsync, read by the UI-thread runnable that copies
     * it into floors.
     */
    private List<QmFloor> loadedFloors;

    private DecorationActivity activity;

    private RelativeLayout commitLayout;
    /**
     * Index of the current tab, 0 to 6, matching tabButtons and the tag_index of each button; it
     * is also used directly as an index into each room's msgArray.
     */
    private int tabIndex = 0;
    /**
     * Badge counts summed per tab over selected floors; filterFloors writes indices 0 to 6 and
     * resets each to zero after showing it.
     */
    private int[] tabCounts = new int[10];
    private VzTabItemButton[] tabButtons = new VzTabItemButton[7];

    /**
     * Per-tab totals appended to the tab label text, rebuilt from all floors by computeTabCounts.
     */
    private int[] extraCounts = new int[7];
    private TextView problemCountView;

    public static DecoProblemFragment newInstance2() {
        return new DecoProblemFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a DecorationActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (DecorationActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_tab_problem, container, false);
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initAdapter needs listView and swipeRefresh, which initViews set in onCreateView, so it
        // cannot run before the view exists.
        initAdapter();
        loadData();
    }

    private void initViews(View rootView) {
        // The tab row is a list header rather than part of the fragment layout, so it scrolls with
        // the floors; it is attached at the addHeaderView call below.
        View headView = LayoutInflater.from(activity).inflate(R.layout.view_head_decoration, null);

        VzTabItemButton tv_ys_all = (VzTabItemButton) headView.findViewById(R.id.tv_ys_all);
        VzTabItemButton tv_ys_djc = (VzTabItemButton) headView.findViewById(R.id.hycv_djc);
        VzTabItemButton tv_ys_dtj = (VzTabItemButton) headView.findViewById(R.id.tv_ys_dtj);
        VzTabItemButton tv_ys_dzg = (VzTabItemButton) headView.findViewById(R.id.hycv_dzg);
        VzTabItemButton hycv_dfc = (VzTabItemButton) headView.findViewById(R.id.hycv_dfc);
        VzTabItemButton hycv_ytg = (VzTabItemButton) headView.findViewById(R.id.hycv_ytg);
        VzTabItemButton hycv_dqd = (VzTabItemButton) headView.findViewById(R.id.hycv_dqd);
        // tag_text keeps the base label that filterFloors rebuilds the text from, and tag_index is
        // the tab number read back by onClick and filterFloors.
        tv_ys_all.setTag(R.id.tag_text, "全部");
        tv_ys_all.setTag(R.id.tag_index, 0);

        tv_ys_djc.setTag(R.id.tag_text, "待检查");
        tv_ys_djc.setTag(R.id.tag_index, 1);
        tv_ys_dtj.setTag(R.id.tag_text, "待提交");
        tv_ys_dtj.setTag(R.id.tag_index, 2);
        tv_ys_dzg.setTag(R.id.tag_text, "待整改");
        tv_ys_dzg.setTag(R.id.tag_index, 3);
        hycv_dfc.setTag(R.id.tag_text, "待复查");
        hycv_dfc.setTag(R.id.tag_index, 4);
        hycv_ytg.setTag(R.id.tag_text, "已通过");
        hycv_ytg.setTag(R.id.tag_index, 5);
        hycv_dqd.setTag(R.id.tag_text, "待确认");
        hycv_dqd.setTag(R.id.tag_index, 6);
        tabButtons[0] = tv_ys_all;
        tabButtons[1] = tv_ys_djc;
        tabButtons[2] = tv_ys_dtj;
        tabButtons[3] = tv_ys_dzg;
        tabButtons[4] = hycv_dfc;
        tabButtons[5] = hycv_ytg;
        tabButtons[6] = hycv_dqd;

        ColorStateList colorStateList = SelectorFactory
                .newColorSelector()
                .setDefaultColor(UiUtils.getColor2(R.color.black))
                .setSelectedColor(UiUtils.getColor2(R.color.white))
                .setPressedColor(UiUtils.getColor2(R.color.white))
                .create();
        // With tabIndex at 0, only the first tab starts selected; every badge starts at zero until
        // filterFloors sets real counts.
        for (VzTabItemButton button : tabButtons) {
            int index = (int) button.getTag(R.id.tag_index);
            button.setSelected(tabIndex == index);
            button.setTextColor(colorStateList);
            button.setNumber(0, true);
            button.setOnClickListener(this);
            button.setNotifyVisibility(false);
        }

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_content);
        listView = (HdExpandableListView) rootView.findViewById(R.id.elv_listview);
        listView.addHeaderView(headView);

        selectAllView = (TextView) rootView.findViewById(R.id.cb_all);
        commitView = (TextView) rootView.findViewById(R.id.tv_commit);
        problemCountView = (TextView) rootView.findViewById(R.id.tvProblemCount);

        commitLayout = (RelativeLayout) rootView.findViewById(R.id.re_commit);

        // Same view as commitView; the click reaches onClick under the tv_commit case.
        rootView.findViewById(R.id.tv_commit).setOnClickListener(this);
        selectAllView.setOnClickListener(this);
    }

    private void initAdapter() {
        floors = new ArrayList<>();
        filteredFloors = new ArrayList<>();
        // The adapter starts on the full floors list, which is empty here; refreshList later
        // switches it to filteredFloors through updateFloors.
        adapter = new FloorRoomAdapter(getActivity(), floors);
        listView.setAdapter(adapter);
        adapter.setRoomListener(this);
        adapter.setFloorActionListener(this);
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.ys_3));
    }

    /**
     * 加载楼栋单元
     */
    private void loadData() {
        // Only phase, building and unit are resolved here; the rooms themselves are loaded by
        // loadFloorsAsync.
        loadHierarchy();

        getDecorationActivity().onUploadComplete();
    }

    /**
     * 加载并设置楼栋单元信息
     */
    private void loadHierarchy() {
        // Permissions for the current page type select the check entries; an empty result leaves
        // phasesInfo unchanged in both branches below.
        userInfos = new UserPresionInfoMgr(getActivity()).findByType(CheckoutTerminalActivity.pageType);

        checkEntries = new CheckEntryInfoMgr(getActivity()).findByUserPressions(userInfos);
        // With userOperation set, the phase whose code matches it is chosen, and phasesInfo keeps
        // its old value if none matches. Without it, the project's first phase is used. Both paths
        // need at least one check entry.
        if (getDecorationActivity().userOperation != null) {
            if (checkEntries.size() > 0) {
                // Reads the project code from the activity's checkEntryInfo, so that object must
                // already exist.
                List<PhasesInfo> PhasesInfos = new PhasesInfoMgr(getActivity()).listByProjectCode(getDecorationActivity().checkEntryInfo.getProjectCode());
                if (PhasesInfos != null) {
                    for (int i = 0; i < PhasesInfos.size(); i++) {
                        if (PhasesInfos.get(i).getPhasesCode().equals(getDecorationActivity().userOperation.getPhasesCode())) {
                            getDecorationActivity().phasesInfo = PhasesInfos.get(i);
                            break;
                        }
                    }
                }
            }
        } else {
            if (null != checkEntries && checkEntries.size() > 0) {
                getDecorationActivity().phasesInfo = new PhasesInfoMgr(getActivity())
                        .findFirstByProject(getDecorationActivity().checkEntryInfo.getProjectCode());
            }
        }

        if (getDecorationActivity().phasesInfo != null) {
            // Buildings of the resolved phase; used below only to find the building named by
            // userOperation.
            List<QmBanInfo> banInfos = new QmBanInfoMgr(getContext()).queryAnyByPhasesCode(getDecorationActivity().phasesInfo.getPhasesCode());

            // banInfo is assigned on every pass, so with buildings A, B, C and code B it ends as B
            // and the list becomes just B; with code Z nothing matches and banInfo ends as C, the
            // last one visited.
            if (getDecorationActivity().userOperation != null && !TextUtils.isEmpty(getDecorationActivity().userOperation.getBanCode())) {
                for (int i = 0; i < banInfos.size(); i++) {
                    getDecorationActivity().banInfo = banInfos.get(i);
                    if (getDecorationActivity().banInfo.getBanCode().equals(getDecorationActivity().userOperation.getBanCode())) {
                        banInfos.clear();
                        banInfos.add(getDecorationActivity().banInfo);
                        break;
                    }
                }
            }
        }

        // 根据期和栋加载单元
        if (getDecorationActivity().phasesInfo != null && getDecorationActivity().userOperation != null) {
            // Units are listed by the building code from userOperation, not by the banInfo chosen
            // above.
            List<QmUnitInfo> unitInfos = new QmUnitInfoMgr(getActivity()).listByBanCodeMap(getDecorationActivity().userOperation.getBanCode());

            // Unlike the building loop, unitInfo is set only on a match; with no match it keeps
            // whatever value it had.
            if (!TextUtils.isEmpty(getDecorationActivity().userOperation.getUnitCode())) {
                for (int i = 0; i < unitInfos.size(); i++) {
                    QmUnitInfo unitInfo = unitInfos.get(i);

                    if (unitInfo.getUnitCode().equals(getDecorationActivity().userOperation.getUnitCode())) {
                        unitInfos.clear();
                        unitInfos.add(unitInfo);

                        getDecorationActivity().unitInfo = unitInfos.get(0);
                        break;
                    }
                }
            }
        }

        // Copies the resolved building into the shared check entry and makes its code the sole
        // entry of selectedUnitCodes.
        if (getDecorationActivity().banInfo != null) {
            getDecorationActivity().checkEntryInfo.setBanDesc(getDecorationActivity().banInfo.getBanDesc());
            getDecorationActivity().checkEntryInfo.setQmBanId(getDecorationActivity().banInfo.getBanCode());

            getDecorationActivity().selectedUnitCodes.clear();
            getDecorationActivity().selectedUnitCodes.add(getDecorationActivity().banInfo.getBanCode());
        }

        if (getDecorationActivity().unitInfo != null) {
            getDecorationActivity().checkEntryInfo.setUnitDesc(getDecorationActivity().unitInfo.getUnitDesc());
            getDecorationActivity().checkEntryInfo.setUnitinfo1(getDecorationActivity().unitInfo.getUnitinfo1());
            getDecorationActivity().checkEntryInfo.setQmUnitId(getDecorationActivity().unitInfo.getUnitCode());
        }

        if (getDecorationActivity().phasesInfo != null) {
            getDecorationActivity().checkEntryInfo.setQmPhaseId(getDecorationActivity().phasesInfo.getPhasesCode());
            getDecorationActivity().checkEntryInfo.setPhasesDesc(getDecorationActivity().phasesInfo.getPhasesDesc());
        }
    }

    @Override
    public void onBindRoom(QmRoom room, RoomStatusView view) {
        // Each bind starts from the same white background, black text and a count of -1; -1 stays
        // when no rule below sets a number.
        view.setBackgroundResource(R.drawable.bg_ys_white);
        view.setTextColor(getResources().getColor(R.color.black_common));
        view.setRoomMsgCount(-1);
        int[] msgArray = room.getMsgArray();
        // Worked trace for tab 2: msgArray[2]=3, [7]=0 gives 3; [2]=3, [7]=1 gives 2; [2]=0, [7]=1
        // gives 0; both zero leaves -1.
        if (2 == tabIndex) {
            //待提交
            if (msgArray[2] != 0 && msgArray[7] == 0) {
                view.setRoomMsgCount(room.getMsgArray()[tabIndex]);
            }

            if (msgArray[2] != 0 && msgArray[7] != 0) {
                view.setRoomMsgCount(room.getMsgArray()[tabIndex] - 1);
            } else if (msgArray[7] != 0) {
                view.setRoomMsgCount(0);
            }
        } else if (0 == tabIndex) {
            // Tab 0 uses msgArray[1]: [1]=4 with [7] and [9] zero gives 4; [1]=4, [7]=2 gives 3;
            // [1]=4, [7]=0, [9]=1 matches neither count rule and falls to 0.
            if (room.isOver()) {
                // 销项的房间换背景
                view.setBackgroundResource(R.drawable.bg_ys_b1);
            }
            //全部问题数
            if (msgArray[1] != 0 && msgArray[7] == 0 && msgArray[9] == 0) {
                view.setRoomMsgCount(msgArray[1]);
            }

            if (msgArray[1] != 0 && msgArray[7] != 0) {
                view.setRoomMsgCount(msgArray[1] - 1);
            } else if (msgArray[7] != 0 || msgArray[9] != 0) {
                view.setRoomMsgCount(0);
            }
        } else if (5 == tabIndex) {
            //已通过
            if (msgArray[tabIndex] != 0 && msgArray[9] == 0) {
                view.setRoomMsgCount(room.getMsgArray()[tabIndex]);
            }

            if (msgArray[tabIndex] != 0 && msgArray[9] != 0) {
                view.setRoomMsgCount(room.getMsgArray()[tabIndex] - 1);
            } else if (msgArray[9] != 0) {
                view.setRoomMsgCount(0);
            }
        } else {
            // Tab 1 keeps the -1 default; tabs 3, 4 and 6 show the raw msgArray value for the tab.
            if (1 == tabIndex) {
                //待检查
            } else {
                view.setRoomMsgCount(room.getMsgArray()[tabIndex]);
            }
        }
        // Select buttons appear on the same two tabs whose commit bar selectTab shows.
        boolean showSelect = tabIndex == 2 || tabIndex == 4;
        view.setSelectBtnVisible(showSelect);
    }

    @Override
    public void onRoomClick(QmRoom room) {
        int[] types;
        // The type array chosen here only affects tabs 2 to 6, since openRoomEntry ignores it for
        // tabs 0 and 1; tab 2 falls to the final branch.
        if (tabIndex == 3) {
            //待整改
            types = new int[]{1, 5, 11};
        } else if (tabIndex == 4) {
            //待复查
            types = new int[]{3, 4};
        } else if (tabIndex == 5) {
            //已通过
            types = new int[]{5, 6, 9};
        } else if (tabIndex == 6) {
            //待确认
            types = new int[]{10, 11, 12};
        } else {
            types = new int[]{14};
        }
        openRoomEntry(room, types);
    }

    @Override
    public void onRoomSelectChanged(View v) {
        // Counts over filteredFloors, the rooms visible under the current tab, not over all
        // floors.
        int totalCount = 0;
        int selectCount = 0;
        for (QmFloor floor : filteredFloors) {
            totalCount += floor.getRooms().size();
            for (QmRoom room : floor.getRooms()) {
                if (room.isSelect()) {
                    selectCount++;
                }
            }
        }
        // Select-all is checked only when at least one room exists and every visible room is
        // selected; an empty list leaves it unchecked.
        if (selectCount != 0 && selectCount == totalCount) {
            selectAllView.setSelected(true);
        } else {
            selectAllView.setSelected(false);
        }

        if (selectCount > 0) {
            // For example 5 selected rooms give the text 提交(5); zero gives the plain label.
            commitView.setText(String.format("提交(%d)", selectCount));
        } else {
            commitView.setText("提交");
        }
    }

    @Override
    public void onFloorDownloadClick(QmFloor floor) {
        Intent intent = new Intent(getActivity(), HouseHoldLcHxImageActivity.class);
        intent.putExtra(QmFloor.class.getName(), floor);
        // The title joins phase, building and floor, so phasesInfo and banInfo must be non-null or
        // this line throws NullPointerException.
        intent.putExtra("tis", getDecorationActivity().phasesInfo.getPhasesDesc() + "-" + getDecorationActivity().banInfo.getBanDesc() + "-" + floor.getFloor() + "楼");
        intent.putExtra("showLcImage", true);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh first asks for confirmation; the spinner keeps running until
        // hideRefreshing is called.
        confirmDownloadPhotos();
    }

    public void hideRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ys_all:
            case R.id.hycv_djc:
            case R.id.tv_ys_dtj:
            case R.id.hycv_dzg:
            case R.id.hycv_dfc:
            case R.id.hycv_ytg:
            case R.id.hycv_dqd:
                // All seven tab buttons share this case; the tab number comes from the tag set in
                // initViews.
                selectTab((int) v.getTag(R.id.tag_index));
                break;
            case R.id.tv_syn_problem:
                confirmDownloadPhotos();
                break;
            case R.id.cb_all:
                // Toggles select-all and applies it to every visible room; selectCount is counted
                // only when selecting, so deselecting leaves the plain 提交 label.
                selectAllView.setSelected(!selectAllView.isSelected());
                int selectCount = 0;
                if (selectAllView.isSelected()) {
                    if (filteredFloors.size() > 0) {
                        for (QmFloor floorRoom : filteredFloors) {
                            List<QmRoom> rooms = floorRoom.getRooms();
                            for (QmRoom room : rooms) {
                                room.setSelect(true);
                                selectCount++;
                            }
                        }
                    }
                } else {
                    if (filteredFloors != null && !filteredFloors.isEmpty()) {
                        for (QmFloor floor : filteredFloors) {
                            for (QmRoom room : floor.getRooms()) {
                                room.setSelect(false);
                            }
                        }
                    }
                }
                if (selectCount > 0) {
                    commitView.setText(String.format("提交(%d)", selectCount));
                } else {
                    commitView.setText("提交");
                }
                // Redraws the list so each room view reflects its new select flag.
                adapter.updateFloors(filteredFloors, tabIndex);
                break;
            case R.id.tv_commit:
                // Counters on the activity are reset before any of the submit paths below starts.
                getDecorationActivity().successCount = 0;
                getDecorationActivity().expectedCount = 0;

                List<QmRoom> checkedRooms = new ArrayList<QmRoom>();
                // Scans floors rather than filteredFloors; this works because filterFloors reuses
                // the same room objects, so flags set through the filtered view are found here.
                for (QmFloor floorRoom : floors) {
                    List<QmRoom> rooms = floorRoom.getRooms();
                    for (QmRoom room : rooms) {
                        if (room.isSelect()) {
                            checkedRooms.add(room);
                        }
                    }
                }

                boolean hasInvalidStatus = hasInvalidStatus(checkedRooms);
                // If any selected room fails the floor status check, a tip is shown and nothing is
                // submitted.
                if (hasInvalidStatus) {
                    activity.showReadyTransferTip();
                    break;
                }

                // Each tab with a commit action takes its own path: tab 2 builds the submission
                // here, tab 4 and tab 6 pass the rooms to the activity; other tabs do nothing.
                if (tabIndex == 2) {
                    commitRooms(checkedRooms);
                } else if (tabIndex == 4) {
                    getDecorationActivity().checkRoomsReady(checkedRooms);
                } else if (tabIndex == 6) {
                    getDecorationActivity().submitRooms(checkedRooms);
                }
                break;
        }
    }

    /**
     * Returns true if any selected room with a nonzero msgArray[0] or msgArray[7] lies on a floor,
     * found by unit and room floor number, whose zstatus is "500"; a null or empty list returns
     * false, and rooms without counts are skipped.
     */
    private boolean hasInvalidStatus(List<QmRoom> checkedRooms) {
        boolean hasInvalidStatus = false;
        if (checkedRooms != null && !checkedRooms.isEmpty()) {
            for (QmRoom room : checkedRooms) {
                int[] counts = room.getMsgArray();
                if (counts == null || counts.length == 0) {
                    continue;
                }

                if (counts[0] != 0 || counts[7] != 0) {
                    QmFlrNr floorNr = activity.floorNrMgr.findByUnitAndZlc(activity.unitInfo, room.getZlc());
                    if (floorNr != null && !TextUtils.isEmpty(floorNr.getZstatus())) {
                        if (floorNr.getZstatus().equals("500")) {
                            hasInvalidStatus = true;
                        }
                    }
                }
            }
        }
        return hasInvalidStatus;
    }

    private void selectTab(int position) {
        // Selection is cleared even when the same tab is clicked again, before the early return
        // that skips the refresh.
        clearRoomSelection();
        if (tabIndex == position) {
            return;
        }
        tabIndex = position;

        VzTabItemButton viewGroup = tabButtons[position];
        // Only the new tab is marked here; the previously selected tab is unselected by the loop
        // in filterFloors, which refreshList runs next.
        viewGroup.setSelected(true);

        refreshList();

        if (position == 2 || position == 4) {
            commitLayout.setVisibility(View.VISIBLE);
        } else {
            commitLayout.setVisibility(View.GONE);
        }
    }

    private void refreshList() {
        // Filtering must run first because both adapter branches read filteredFloors.
        filterFloors();
        if (adapter != null) {
            adapter.updateFloors(filteredFloors, tabIndex);
        } else {
            adapter = new FloorRoomAdapter(getActivity(), filteredFloors, tabIndex);
            listView.setAdapter(adapter);
            adapter.setRoomListener(this);
            adapter.setFloorActionListener(this);
        }
        adapter.notifyDataSetChanged();
        // Recomputes the select-all state and commit label after the tab change cleared all
        // selections.
        onRoomSelectChanged(null);
        updateProblemCountText();
    }

    public void filterFloors() {
        // Only floors whose own select flag is set contribute to the list or to the badge counts.
        filteredFloors.clear();
        for (QmFloor floor : floors) {
            if (floor.isSelect()) {
                // Tab 0 reuses the original floor object; other tabs build a copy holding only the
                // matching rooms, so the source floors keep their full room lists.
                if (tabIndex != 0) {
                    List<QmRoom> rooms = new ArrayList<>();
                    for (QmRoom room : floor.getRooms()) {
                        switch (tabIndex) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                boolean matched;
                                // Tab 1 keeps rooms whose count at index 1 is zero; tabs 2 to 6
                                // keep rooms with a positive count at their own index.
                                if (tabIndex == 1) {
                                    matched = room.getMsgArray()[tabIndex] == 0;
                                } else {
                                    matched = room.getMsgArray()[tabIndex] > 0;
                                }
                                if (matched) {
                                    rooms.add(room);
                                }
                                break;
                        }
                    }
                    // A floor with no matching room is dropped from the view instead of showing an
                    // empty group.
                    if (rooms.size() > 0) {
                        QmFloor filteredFloor = new QmFloor();
                        filteredFloor.setZlcNo(floor.getZlcNo());
                        filteredFloor.setFloor(floor.getFloor());
                        filteredFloor.setHasImage(floor.isHasImage());
                        filteredFloor.setSelect(floor.isSelect());
                        filteredFloor.setUnitType(floor.getUnitType());
                        filteredFloor.setRooms(rooms);
                        filteredFloors.add(filteredFloor);
                    }
                } else {
                    filteredFloors.add(floor);
                }

                // Badge counts add up per selected floor: for two selected floors of 3 and 4
                // rooms, tabCounts[0] ends at 7.
                for (int i = 1; i < tabButtons.length; i++) {
                    tabCounts[i] += countRoomsForTab(floor, i);
                }
                tabCounts[0] += floor.getRooms().size();
            }
        }

        // extraCounts is rebuilt from all floors, selected or not, so label numbers can differ
        // from badge numbers.
        computeTabCounts(floors);

        for (int i = 0; i < tabButtons.length; i++) {
            VzTabItemButton tab = tabButtons[i];
            int index = (int) tab.getTag(R.id.tag_index);
            String text = (String) tab.getTag(R.id.tag_text);
            // A nonzero total is appended to the label, for example 待整改 becomes 待整改 6;
            // extraCounts[1] is left at zero, so tab 1 gets no suffix.
            if (extraCounts[i] != 0) {
                text += " " + extraCounts[i];
            }
            tab.setText(text);
            tab.setSelected(tabIndex == i);
            tab.setNumber(tabCounts[index], true);

            // Resetting after display keeps the next filterFloors call from adding onto old
            // totals.
            tabCounts[index] = 0;
        }
    }

    /**
     * The parameter shadows the tabIndex field, so the count is for the tab passed in, not the
     * current one.
     */
    private int countRoomsForTab(QmFloor floor, int tabIndex) {
        int count = 0;

        for (QmRoom room : floor.getRooms()) {
            if (tabIndex == 1) {
                // 待检查
                if (room.getMsgArray()[tabIndex] == 0) {
                    count++;
                }
            } else {
                if (room.getMsgArray()[tabIndex] > 0) {
                    count++;
                }
            }
        }

        return count;
    }

    private void computeTabCounts(List<QmFloor> floors) {
        // A fresh array each call, so totals never carry over between refreshes.
        extraCounts = new int[7];
        for (QmFloor floor : floors) {
            for (QmRoom room : floor.getRooms()) {
                accumulateCount(room, 0);
                accumulateCount(room, 1);
                accumulateCount(room, 2);
                accumulateCount(room, 3);
                accumulateCount(room, 4);
                accumulateCount(room, 5);
                accumulateCount(room, 6);
            }
        }
    }

    /**
     * Adds one room's share to extraCounts[index] using the same rules as onBindRoom, except that
     * the rules for tabs 0 and 5 subtract one whenever index 7 or 9 is nonzero, and index 1 adds
     * nothing.
     */
    private void accumulateCount(QmRoom room, int index) {
        int[] msgArray = room.getMsgArray();
        if (2 == index) {
            //待提交
            if (msgArray[2] != 0 && msgArray[7] == 0) {
                extraCounts[index] += room.getMsgArray()[index];
            } else if (msgArray[2] != 0 && msgArray[7] != 0) {
                extraCounts[index] += room.getMsgArray()[index] - 1;
            }
        } else if (0 == index) {
            //全部
            if (msgArray[1] != 0 && msgArray[7] == 0 && msgArray[9] == 0) {
                extraCounts[index] += msgArray[1];
            } else if (msgArray[1] != 0 && (msgArray[7] != 0 || msgArray[9] != 0)) {
                extraCounts[index] += msgArray[1] - 1;
            }
        } else if (5 == index) {
            //已通过
            if (msgArray[index] != 0 && msgArray[9] == 0) {
                extraCounts[index] += room.getMsgArray()[index];
            } else if (msgArray[index] != 0 && msgArray[9] != 0) {
                extraCounts[index] += room.getMsgArray()[index] - 1;
            }
        } else {
            if (1 != index) {
                extraCounts[index] += room.getMsgArray()[index];
            }
        }
    }

    private void updateProblemCountText() {
        // Needs the resolved phase and unit; otherwise the text is cleared.
        if (getDecorationActivity() != null && getDecorationActivity().phasesInfo != null && getDecorationActivity().unitInfo != null) {
            int[] count = QmRoomMgr.countByType(tabIndex, getDecorationActivity().unitInfo.getUnitCode());

            String showString = String.format("重大问题 %s   一般问题 %s", count[0], count[1]);
            SpannableString spannableString = new SpannableString(showString);
            // The first span starts at the space after the four-character label and ends after the
            // number: with count[0]=12 it covers characters 4 to 7.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, String.valueOf(count[0]).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second span covers the trailing number: with count[1]=3 it is the last character
            // only.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), showString.length() - String.valueOf(count[1]).length(), showString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            problemCountView.setText(spannableString);
        } else {
            problemCountView.setText("");
        }
    }

    private void clearRoomSelection() {
        if (floors != null && !floors.isEmpty()) {
            for (QmFloor floor : floors) {
                for (QmRoom room : floor.getRooms()) {
                    room.setSelect(false);
                }
            }
        }
    }

    /**
     * Gathers review records, follow-up records and check details for every selected room, then
     * passes them with their headers to the activity's prepareSubmit; needs a network connection
     * and at least one room.
     */
    private void commitRooms(List<QmRoom> checkedRooms) {
        if (checkedRooms != null && !checkedRooms.isEmpty()) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                List<QmCheckHeader> list = new ArrayList<>();
                List<QmCheckDetail> detailList = new ArrayList<>();
                List<QmReViewDetail> listByZfj = new ArrayList<>();
                List<QmReViewDetail> reViewDetailList = new ArrayList<>();
                for (QmRoom room : checkedRooms) {
                    listByZfj.addAll(new QmReViewDetailMgr(getActivity()).queryByZfjNoAndTypes(room
                                    .getZfjNo(), new int[]{3, 4}, UserSession.getUserId(getActivity()),
                            true));

                    reViewDetailList.addAll(new QmReViewDetailMgr(getActivity()).queryDetails(room, getDecorationActivity().zflCode
                            , new int[]{11, 12}, getDecorationActivity().userId));

                    detailList.addAll(new QmCheckDetailMgr(getActivity()).findByRoomUserCategory(room
                            .getZfjNo(), new int[]{0, 8}, getDecorationActivity().userId, getDecorationActivity().zflCode));
                }
                // The activity may stop the submission here after checking the collected details.
                if (activity.checkMultiRoomZxgz(detailList)) return;

                if (!detailList.isEmpty()) {
                    for (QmCheckDetail detail : detailList) {
                        // One header lookup per detail by its related id; details whose lookup
                        // returns null add no header.
                        QmCheckHeader header = new QmCheckHeaderMgr(getActivity())
                                .findValidByJavaId(detail.getRel_zjavaid());
                        if (header != null) {
                            list.add(header);
                        }
                    }
                }

                ((DecorationActivity) getActivity()).prepareSubmit(listByZfj, reViewDetailList,
                        list, detailList);
            } else {
                ToastUtils.showShort(getActivity(), getString(R.string.no_network));
            }
        } else {
            ToastUtils.showShort(getActivity(), "请选择需要提交的房间!");
        }
    }

    public void openRoomEntry(QmRoom room, int[] types) {
        // The room becomes the activity's current room and its fields are written into the shared
        // check entry, so the screen started below works on this room.
        getDecorationActivity().setCurrentRoom(room);
        getDecorationActivity().checkEntryInfo.setZlc(room.getZlc());
        getDecorationActivity().checkEntryInfo.setZfjName(room.getZfjName());
        getDecorationActivity().checkEntryInfo.setZhxNo(room.getZhxNo());
        getDecorationActivity().checkEntryInfo.setZfjNo(room.getZfjNo());

        // On tab 0 a room marked over shows a tip instead of opening; otherwise newForm is true
        // when msgArray[0] is positive.
        if (tabIndex == 0) {
            if (room != null && room.isOver()) {
                activity.showReadyTransferTip();
            } else {
                boolean newForm = room.getMsgArray()[0] > 0;
                startActivity(ProblemEntryTActivity.createIntent(getActivity(), 0, room,
                        getDecorationActivity().checkEntryInfo, getDecorationActivity().unitInfo, newForm));
            }
        } else if (1 == tabIndex) {
            startActivity(ProblemEntryTActivity.createIntent(getActivity(), 0, room,
                    getDecorationActivity().checkEntryInfo, getDecorationActivity().unitInfo));
        } else {
            // Tabs 2 to 6 open the item list with the type array from onRoomClick and the current
            // tab.
            startActivity(DecorationItemActivity.newIntent(getActivity(), types,
                    room,
                    getDecorationActivity().checkEntryInfo,
                    getDecorationActivity().unitInfo,
                    tabIndex));
        }
    }

    public void loadFloorsAsync() {
        // Does nothing until loadHierarchy or the activity has resolved both phase and unit.
        if (getDecorationActivity() == null || getDecorationActivity().phasesInfo == null || getDecorationActivity().unitInfo == null) {
            return;
        }

        // The database load runs on a background thread; floors and the adapter are touched only
        // inside the UI-thread runnable below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (loadedFloors == null) {
                    loadedFloors = new ArrayList<>();
                } else {
                    loadedFloors.clear();
                }

                // The list prepared just above is replaced by the manager's return value.
                loadedFloors = getDecorationActivity().roomMgr.loadFloorsWithCountsByLc(getDecorationActivity().zflCode, getDecorationActivity().phasesInfo, getDecorationActivity().unitInfo, getDecorationActivity().userId, null);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refilled in place because the adapter from initAdapter still holds this
                        // list object.
                        floors.clear();
                        floors.addAll(loadedFloors);

                        refreshList();
                    }
                });
            }
        }).start();
    }

    public void confirmDownloadPhotos() {
        // Both buttons dismiss the dialog and start the same sync over floors with this fragment;
        // only the final boolean differs, true for 是 and false for 否.
        CustomDialogHelper.showRichMessageDialog(getContext(), getString(R.string.title),
                "由于照片数量较多，下载耗时较长，建议通过楼层列表的【下载】按钮，分层下载。是否继续下载照片？",
                "是", "否",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getDecorationActivity().syncProblemsFromServer(floors, DecoProblemFragment.this, true);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getDecorationActivity().syncProblemsFromServer(floors, DecoProblemFragment.this, false);
                    }
                });
    }

    private DecorationActivity getDecorationActivity() {
        // Falls back to getActivity() when onAttach has not yet stored the host.
        if (activity == null) {
            activity = (DecorationActivity) getActivity();
        }
        return activity;
    }

    public void resetToFirstTab() {
        // When tab 0 is already current this only clears room selections, because selectTab
        // returns before refreshing.
        selectTab(0);
    }
}
