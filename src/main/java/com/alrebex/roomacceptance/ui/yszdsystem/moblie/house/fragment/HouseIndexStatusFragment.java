/*
 * Shows the floors and rooms of one unit filtered by seven status tabs, with per-tab room badges,
 * per-room problem counts, and selection and submission of rooms. On each resume, refresh calls
 * loadFloors, which reads floors on a background pool. The UI step then runs refreshList, which
 * rebuilds selectedFloors and the tab counts and notifies the active adapter. That adapter calls
 * back onRoomBind for each room and the FloorActionListener on taps. currentTab drives filtering,
 * counts, badges and click targets; commitView's tag carries the all-selected flag. Submission
 * goes through HouseProblemSyncUtils, whose onResult callback reloads the floors on success.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.factory.SelectorFactory;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmHouseHoldRoomStatusMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmHouseHoldRoomStatus;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldAddProblemActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldLcHxImageActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldProblemListActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.PadHouseHoldNewActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.VzTabItemButton;

import java.util.ArrayList;
import java.util.List;

public class HouseIndexStatusFragment extends HouseBaseFragment implements View.OnClickListener, FloorAdapter.OnRoomBindListener, HouseProblemSyncUtils.SyncResultCallback {
    /**
     * Reads the tab number from the tab_index tag rather than the button's list position, because
     * the confirm and check tabs sit in swapped list positions. It then tells the active adapter
     * the tab and rebuilds the list.
     */
    class TabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            currentTab = (int) v.getTag(R.id.tag_index);
            if (UiUtils.isBetaOrFinalPad(context)) {
                listAdapter.setFloorPosition(currentTab);
            } else {
                expandableAdapter.setStatus(currentTab);
            }
            refreshList();
        }
    }

    /**
     * List order is all, commit, confirm, check, change, review, pass, so positions 2 and 3 hold
     * tab indexes 3 and 2.
     */
    private List<VzTabItemButton> tabButtons = new ArrayList<>();
    private View selectAllView;//全选按钮
    private TextView commitView;//提交按钮
    private ExpandableListView expandableListView;//展示楼栋画面的数据
    private ListView listView;
    private FloorAdapter expandableAdapter;//楼栋画面数据的适配器
    private FloorAdapter2 listAdapter;
    /**
     * Replaced on the pool thread in loadFloors and read on the UI thread in refreshList.
     */
    private volatile List<QmFloor> floors = new ArrayList<>();//户内楼层信息集合
    private boolean isLoading;//是否正在加载楼层数据
    /**
     * Cleared and refilled in place, never reassigned, so the list handed to the adapter in
     * initViews stays the one that refreshList fills.
     */
    private List<QmFloor> selectedFloors = new ArrayList<>();//当前tab下显示的楼层集合
    private int currentTab = 0;//当前tab
    /**
     * Rebuilt with 10 slots on every refreshList, though only indexes 0 to 6 are filled.
     */
    private int[] importantCounts;//重大问题数量
    /**
     * totalCounts[currentTab] is compared with the number of selected rooms to decide the
     * select-all state.
     */
    private int[] totalCounts;//每个tab的房间数量
    private TextView problemCountView;
    /**
     * Lazily filled by hasRoomAccepted for the current unit; loadFloors sets it back to null so it
     * is re-read after each reload.
     */
    private List<QmHouseHoldRoomStatus> roomStatusList = null;

    @Override
    protected View createView() {
        View rootView = View.inflate(context, R.layout.fragment_household_index, null);
        VzTabItemButton tabAllView = (VzTabItemButton) findView(rootView, R.id.tab_all);
        VzTabItemButton tabWaitCommitView = (VzTabItemButton) findView(rootView, R.id.tab_wait_commit);
        VzTabItemButton tabWaitConfirmView = (VzTabItemButton) findView(rootView, R.id.tab_wait_confirm);
        VzTabItemButton tabWaitCheckView = (VzTabItemButton) findView(rootView, R.id.tab_wait_check);
        VzTabItemButton tabWaitChangeView = (VzTabItemButton) findView(rootView, R.id.tab_wait_change);
        VzTabItemButton tabWaitReviewView = (VzTabItemButton) findView(rootView, R.id.tab_wait_review);
        VzTabItemButton tabHavePassView = (VzTabItemButton) findView(rootView, R.id.tab_have_pass);
        // tag_text keeps the bare label so refreshList can rebuild the text with a count;
        // tag_index is the value stored in currentTab.
        tabAllView.setTag(R.id.tag_text, "全部");
        tabAllView.setTag(R.id.tag_index, 0);
        tabWaitCommitView.setTag(R.id.tag_text, "待提交");
        tabWaitCommitView.setTag(R.id.tag_index, 1);
        tabWaitConfirmView.setTag(R.id.tag_text, "待确认");
        tabWaitConfirmView.setTag(R.id.tag_index, 3);
        tabWaitCheckView.setTag(R.id.tag_text, "待检查");
        tabWaitCheckView.setTag(R.id.tag_index, 2);
        tabWaitChangeView.setTag(R.id.tag_text, "待整改");
        tabWaitChangeView.setTag(R.id.tag_index, 4);
        tabWaitReviewView.setTag(R.id.tag_text, "待复查");
        tabWaitReviewView.setTag(R.id.tag_index, 5);
        tabHavePassView.setTag(R.id.tag_text, "已通过");
        tabHavePassView.setTag(R.id.tag_index, 6);
        tabButtons.add(tabAllView);
        tabButtons.add(tabWaitCommitView);
        tabButtons.add(tabWaitConfirmView);
        tabButtons.add(tabWaitCheckView);
        tabButtons.add(tabWaitChangeView);
        tabButtons.add(tabWaitReviewView);
        tabButtons.add(tabHavePassView);
        selectAllView = findView(rootView, R.id.iv_all);
        commitView = (TextView) findView(rootView, R.id.tv_commit);
        problemCountView = (TextView) findView(rootView, R.id.tvProblemCount);
        expandableListView = (ExpandableListView) findView(rootView, R.id.elv_listview);
        listView = (ListView) findView(rootView, R.id.ls_listview);
        // The same pad check later picks the adapter in initViews and the host activity type in
        // setProgressVisible and setTopButtonEnabled.
        if (UiUtils.isBetaOrFinalPad(context)) {
            expandableListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            expandableListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    protected void initViews() {
        Intent intent = getActivity().getIntent();
        // The host intent can preselect a tab through "roomStatusCurrentTab"; without it the all
        // tab (0) is used.
        currentTab = intent.getIntExtra("roomStatusCurrentTab", 0);

        /**
         * 楼栋的点击事件
         */
        FloorAdapter.FloorActionListener actionListener = new FloorAdapter.FloorActionListener() {
            @Override
            public void onFloorClick(View v, QmFloor floor) {//点击楼栋名的事件
                Intent intent = new Intent(context, HouseHoldLcHxImageActivity.class);
                intent.putExtra(QmFloor.class.getName(), floor);
                intent.putExtra("tis", phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + floor.getFloor() + "楼");
                intent.putExtra("showLcImage", true);
                startActivity(intent);
            }

            @Override
            public void onRoomClick(View v, QmRoom room) {//点击房间的事件
                // On the all tab, a room found among the unit's accepted statuses gets a message
                // dialog and no problem screen.
                if (currentTab == 0 && hasRoomAccepted(room.getZfjNo())) {
                    CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), "该房间已移交，无需继续录入问题。");
                    return;
                }
                Intent addIt = new Intent();
                addIt.putExtra(CheckEntryInfo.class.getName(), checkEntry);
                addIt.putExtra("ban_name", banInfo.getBanDesc());
                // Only the ban code, unit code, unitinfo1 and description are copied into the
                // object sent as the extra.
                QmUnitInfo unitInfo = new QmUnitInfo();
                unitInfo.setBanCode(HouseIndexStatusFragment.this.unitInfo.getBanCode());
                unitInfo.setUnitCode(HouseIndexStatusFragment.this.unitInfo.getUnitCode());
                unitInfo.setUnitinfo1(HouseIndexStatusFragment.this.unitInfo.getUnitinfo1());
                unitInfo.setUnitDesc(HouseIndexStatusFragment.this.unitInfo.getUnitDesc());
                addIt.putExtra(QmUnitInfo.class.getName(), unitInfo);
                addIt.putExtra("room", room);
                addIt.putExtra("phase_code", phasesInfo.getPhasesCode());
                addIt.putExtra("zfl", projectId);
                // Tabs 0, 1 and 2 open problem entry. Tabs 3 to 6 open the problem list with the
                // tab index, its color from tabColors and the bare tab label.
                if (currentTab == 0 || currentTab == 1 || currentTab == 2) {
                    addIt.setClass(context, HouseHoldAddProblemActivity.class);
                    startActivity(addIt);
                } else {
                    addIt.setClass(context, HouseHoldProblemListActivity.class);
                    addIt.putExtra("intoTab", currentTab);
                    addIt.putExtra("tabColor", tabColors[currentTab]);
                    // List position 2 holds the tab tagged 3. split(" ")[0] drops the count that
                    // refreshList appends, e.g. "待确认 4" becomes "待确认".
                    if (currentTab == 3) {
                        addIt.putExtra("tabText", tabButtons.get(2).getText().split(" ")[0]);
                    } else if (currentTab == 2) {
                        addIt.putExtra("tabText", tabButtons.get(3).getText().split(" ")[0]);
                    } else {
                        // For tabs 4 to 6 the list position equals the tab index.
                        addIt.putExtra("tabText", tabButtons.get(currentTab).getText().split(" ")[0]);
                    }
                    startActivity(addIt);
                }
            }

            @Override
            public void onRoomSelect(View v, QmRoom room) {//房间选中状态变化
                // Recounts every selected room in the shown floors instead of adding or removing
                // one. For example, if 3 rooms are selected and totalCounts[currentTab] is 3, the
                // select-all icon turns checked and the tag becomes true.
                int select = 0;
                for (QmFloor floor : selectedFloors) {
                    for (QmRoom qmRoom : floor.getRooms()) {
                        if (qmRoom.isSelect())
                            select++;
                    }
                }
                selectAllView.setBackgroundResource(select == totalCounts[currentTab] ? R.drawable.common_choice_s : R.drawable.common_choice_n);
                commitView.setTag(select == totalCounts[currentTab]);
                commitView.setText(select == 0 ? "提交" : "提交(" + select + ")");
            }
        };
        // Both adapters get the same action listener, this fragment as room binder, and the unit;
        // the list passed is selectedFloors.
        if (UiUtils.isBetaOrFinalPad(context)) {
            listAdapter = new FloorAdapter2(context, selectedFloors, 0);
            listAdapter.setFloorActionListener(actionListener);
            listAdapter.setRoomBindListener(this);
            listAdapter.setUnitInfo(unitInfo);
            listView.setAdapter(listAdapter);
        } else {
            expandableAdapter = new FloorAdapter(context, selectedFloors, 0);
            expandableAdapter.setFloorActionListener(actionListener);
            expandableAdapter.setRoomBindListener(this);
            expandableAdapter.setUnitInfo(unitInfo);
            expandableListView.setAdapter(expandableAdapter);
        }

        // Selected or pressed tabs get white text; all others get black.
        ColorStateList textColor = SelectorFactory.newColorStateBuilder()
                .setDefaultColor(toPixels(R.color.black))
                .setPressedColor(toPixels(R.color.white))
                .setSelectedColor(toPixels(R.color.white))
                .build();
        for (VzTabItemButton tabButton : tabButtons) {
            int tag = (int) tabButton.getTag(R.id.tag_index);
            tabButton.setSelected(currentTab == tag);
            tabButton.setTextColor(textColor);
            // Badges start at zero until the first refreshList fills them.
            tabButton.setNumber(0, true);
            tabButton.setOnClickListener(new TabClickListener());
            tabButton.setNotifyVisibility(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Attached whatever the device is, but it only touches the phone host's swipe layout.
        // Pull-to-refresh is enabled only when the list is scrolled fully to the top; an empty
        // list leaves the flag false.
        expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean flag = false;
                if (expandableListView != null && expandableListView.getCount() > 0) {
                    boolean firstItemVisible = expandableListView.getFirstVisiblePosition() == 0;
                    // The getCount() > 0 test above ensures a first child exists here.
                    boolean topOfFirstItemVisible = expandableListView.getChildAt(0).getTop() == 0;
                    flag = firstItemVisible && topOfFirstItemVisible;
                }
                if (!UiUtils.isBetaOrFinalPad(context)) {
                    ((HouseHoldNewActivity) context).getSwipeRefreshLayout().setEnabled(flag);
                }
            }
        });

        selectAllView.setOnClickListener(this);
        findView(rootView, R.id.tv_select_all).setOnClickListener(this);
        commitView.setOnClickListener(this);
        if (UiUtils.isBetaOrFinalPad(getContext())) {
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // getChildAt takes a child index while firstVisibleItem is an adapter
                    // position. The flag below only uses v when firstVisibleItem is 0, where the
                    // two coincide, and a missing child counts as being at the top.
                    View v = view.getChildAt(firstVisibleItem);
                    boolean flag = firstVisibleItem == 0 && (v == null || v.getTop() == 0);
                    setTopButtonEnabled(flag);
                }
            });
        }
    }

    /**
     * 加载楼栋信息
     */
    private synchronized void loadFloors() {
        // Calls that arrive while a load is running return at once. The flag is cleared only in
        // the posted UI step, so that step's refreshList shows the newest data.
        if (isLoading) return;
        isLoading = true;
        setProgressVisible(true);
        if (unitInfo != null) {
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the heavy pool; checkEntry, phasesInfo and unitInfo are read here,
                    // so they must be set before a load starts.
                    floors = HouseLoadDbUtils.loadFloorInfosFromDB2(context, projectId, checkEntry.getProjectCode(), phasesInfo.getPhasesCode(), unitInfo, null);
                    // Drops the accepted-status cache so hasRoomAccepted re-queries for the fresh
                    // data.
                    roomStatusList = null;
                    // The list rebuild, adapter notification and progress change are handed to
                    // UiUtils.postDelayed2 with zero delay rather than run on the pool thread.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            isLoading = false;
                            refreshList();
                            setProgressVisible(false);
                        }
                    }, 0);
                }
            });
        } else {
            floors.clear();
            isLoading = false;
            refreshList();
            setProgressVisible(false);
            isLoading = false;
        }
    }

    //更新楼栋信息集合
    private void refreshList() {
        // Rebuilds the filtered floors and all counts from the loaded floors for currentTab, then
        // updates the tab buttons, the bottom bar and the problem summary.
        selectedFloors.clear();
        importantCounts = new int[10];
        totalCounts = new int[10];
        int selected = 0;
        /**
         * 加载所有的楼栋信息，每一栋会有多个房间
         */
        for (QmFloor floor : floors) {
            // Only floors flagged selected add rooms or counts.
            if (floor.isSelect()) {
                List<QmRoom> rooms = new ArrayList<>();

                for (QmRoom room : floor.getRooms()) {
                    for (int i = 0; i < 7; i++) {//有7个tab
                        // Adds msgArray[i] minus msgArray[7] only when the difference is positive.
                        // For example, [3]=5 and [7]=2 add 3 to importantCounts[3], while [7]=6
                        // adds nothing.
                        int count = room.getMsgArray()[i] - room.getMsgArray()[7];//获取每个tab的重要问题数量
                        if (count > 0) {
                            importantCounts[i] += count;
                        }
                    }

                    switch (currentTab) {
                        case 0://全部
                            rooms.add(room);
                            break;
                        case 1://待提交
                            // The selection count is kept only on tabs 1, 3, 4 and 5, so on tabs
                            // 0, 2 and 6 it stays 0.
                            if (room.isSelect()) {
                                selected++;
                            }
                            if (room.getMsgArray()[1] > 0) {
                                rooms.add(room);
                            }
                            break;
                        case 2://待检查
                            // Tab 2 keeps rooms whose msgArray[0] is 0.
                            if (room.getMsgArray()[0] == 0) {
                                rooms.add(room);
                            }
                            break;
                        case 6://已通过
                            // Examples: [6]=2 and [7]=1 pass; [6]=[7]=1 with [4]=0 passes;
                            // [6]=[7]=1 with [4]=1 fails; [6]=[7]=2 fails.
                            if (room.getMsgArray()[6] > room.getMsgArray()[7] || (room.getMsgArray()[7] == room.getMsgArray()[6] && room.getMsgArray()[6] == 1 && room.getMsgArray()[4] == 0)) {
                                rooms.add(room);
                            }
                            break;
                        default://其他的tab
                            if (room.isSelect()) {
                                selected++;
                            }
                            if (room.getMsgArray()[currentTab] > 0) {
                                rooms.add(room);
                            }
                            break;
                    }
                }

                // Each shown floor is a new QmFloor that holds only the matching rooms, so the
                // loaded floors keep their full room lists, and floors with no match are left out.
                // The room objects themselves are shared, so select flags set on them also show in
                // floors.
                if (rooms.size() > 0) {
                    QmFloor item = new QmFloor();
                    item.setZlcNo(floor.getZlcNo());
                    item.setFloor(floor.getFloor());
                    item.setHasImage(floor.isHasImage());
                    item.setSelect(floor.isSelect());
                    item.setUnitType(floor.getUnitType());
                    item.setRooms(rooms);
                    selectedFloors.add(item);
                }

                // Badge counts cover every room of the floor whatever the current filter; tab 0
                // counts all rooms.
                for (int i = 1; i < 7; i++) {
                    totalCounts[i] += countRoomsForTab(floor, i);
                }
                totalCounts[0] += floor.getRooms().size();
            }
        }
        commitView.setText(selected == 0 ? "提交" : "提交(" + selected + ")");
        // Checked only when the selection is non-empty and equals the tab's total.
        selectAllView.setBackgroundResource(selected == totalCounts[currentTab] && selected != 0 ? R.drawable.common_choice_s : R.drawable.common_choice_n);
        commitView.setTag(selected == totalCounts[currentTab] && selected != 0);
        for (VzTabItemButton button : tabButtons) {
            int index = (int) button.getTag(R.id.tag_index);
            String buttonText = (String) button.getTag(R.id.tag_text);
            // The count is appended after a space only when non-zero; onRoomClick strips it again
            // with split(" ")[0].
            if (importantCounts[index] != 0) {
                buttonText += " " + importantCounts[index];
            }
            button.setText(buttonText);
            button.setSelected(currentTab == index);
            button.setNumber(totalCounts[index], true);
            button.setNotifyVisibility(false);
        }

        // The select-and-submit bar shows only on tabs 1 and 3, the same tabs where onRoomBind
        // shows the select circles.
        boolean flag = currentTab == 0 || currentTab == 6 || currentTab == 2 || currentTab == 4 || currentTab == 5;
        findView(rootView, R.id.ll3).setVisibility(flag ? View.GONE : View.VISIBLE);
        if (UiUtils.isBetaOrFinalPad(context)) {
            listAdapter.notifyDataSetChanged();
        } else {
            expandableAdapter.notifyDataSetChanged();
        }
        updateProblemCount();
    }

    //统计楼层中符合某个tab的房间数量
    private int countRoomsForTab(QmFloor floor, int tabIndex) {
        int total = 0;
        for (QmRoom room : floor.getRooms()) {
            switch (tabIndex) {
                case 2:// 待检查：没有问题个数
                    if (room.getMsgArray()[1] + room.getMsgArray()[3] + room.getMsgArray()[4] + room.getMsgArray()[5] + room.getMsgArray()[6] == 0) {
                        total++;
                    }
                    break;
                case 6://已通过
                    if (room.getMsgArray()[6] > room.getMsgArray()[7] || (room.getMsgArray()[7] == room.getMsgArray()[6] && room.getMsgArray()[6] == 1 && room.getMsgArray()[4] == 0)) {
                        total++;
                    }
                    break;
                default:
                    if (room.getMsgArray()[tabIndex] > 0) {
                        total++;
                    }
                    break;
            }
        }
        return total;
    }

    private void updateProblemCount() {
        // With no unit there is nothing to count, so the summary line is blanked.
        if (unitInfo == null) {
            problemCountView.setText("");
            return;
        }

        // The counts are read from the database for the current tab and unit: index 0 is shown as
        // major and index 1 as general.
        int[] counts = HouseLoadDbUtils.countProblemsByType(currentTab, unitInfo.getUnitCode());
        String str = String.format("重大问题 %s   一般问题 %s", counts[0], counts[1]);
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan myOrangeSpan = new ForegroundColorSpan(Color.RED);
        // "重大问题 " is 5 characters, so the span starts at the space before the number. For counts
        // 12 and 3 the string is 16 long: the spans cover [4,7) and [15,16).
        ss.setSpan(myOrangeSpan, 4, 5 + String.valueOf(counts[0]).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myOrangeSpan = new ForegroundColorSpan(Color.RED);
        ss.setSpan(myOrangeSpan, str.length() - String.valueOf(counts[1]).length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        problemCountView.setText(ss);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_all || id == R.id.tv_select_all) {//全选按钮
            // commitView's tag holds the all-selected flag set by refreshList or onRoomSelect,
            // which onResume's refresh sets first. Flipping it selects or clears every shown room.
            boolean select = !(boolean) (commitView.getTag());
            int total = 0;
            for (QmFloor floor : selectedFloors) {
                for (QmRoom room : floor.getRooms()) {
                    // The number shown sums each room's msgArray entry for the tab, not the number
                    // of rooms. For example, rooms with entries 2 and 3 show 提交(5).
                    total += room.getMsgArray()[currentTab];
                    room.setSelect(select);
                }
            }
            commitView.setTag(select);
            selectAllView.setBackgroundResource(select ? R.drawable.common_choice_s : R.drawable.common_choice_n);
            commitView.setText(select ? "提交(" + total + ")" : "提交");
            if (UiUtils.isBetaOrFinalPad(context)) {
                listAdapter.notifyDataSetChanged();
            } else {
                expandableAdapter.notifyDataSetChanged();
            }
        } else if (id == R.id.tv_commit) {//提交按钮
            List<String> zfjnos = new ArrayList<>();
            for (QmFloor floor : selectedFloors) {
                if (floor.isSelect()) {
                    for (QmRoom room : floor.getRooms()) {
                        if (room.isSelect()) {
                            zfjnos.add(room.getZfjNo());
                        }
                    }
                }
            }
            // Sends the zfjNo of each selected shown room with the current tab; the outcome
            // arrives in onResult.
            HouseProblemSyncUtils.validateAndSubmit(context, UserSession.getUserId(context), zfjnos, currentTab, projectId, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the problem screens opened from this
        // fragment appear on return.
        refresh();
    }

    @Override
    public void refresh() {
        // With a unit the floors load in the background; without one the list is emptied and
        // rebuilt at once.
        if (unitInfo != null) {
            loadFloors();
        } else {
            floors.clear();
            refreshList();
        }
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindInfo(String projectId, CheckEntryInfo checkEntry, PhasesInfo phasesInfo, QmBanInfo banInfo, QmUnitInfo unitInfo) {
        setInfo(projectId, checkEntry, phasesInfo, banInfo, unitInfo);
    }

    /**
     * Built when the fragment is constructed, with seven colors indexed by tab 0 to 6. Entry 2
     * also marks accepted rooms on the all tab.
     */
    int[] tabColors = {
            toPixels(R.color.white),
            toPixels(R.color.blue_1),
            toPixels(R.color.ys_1),
            toPixels(R.color.ys_2),
            toPixels(R.color.ys_3),
            toPixels(R.color.ys_4),
            toPixels(R.color.ys_5)};

    /**
     * 设置某个椭圆形房间
     *
     * @param room     房间信息
     * @param roomView 那个空间的信息（显示问题的个数）
     */
    @Override
    public void onRoomBind(int position, QmRoom room, RoomStatusView roomView) {
        // Accepted rooms on the all tab get the tab-2 color; all other rooms get the tab-0 color.
        if (currentTab == 0 && hasRoomAccepted(room.getZfjNo())) {
            roomView.setBackgroundDrawable(DrawableUtil.createStateListDrawable(tabColors[2], tabColors[2]));
        } else {
            roomView.setBackgroundDrawable(DrawableUtil.createStateListDrawable(tabColors[0], tabColors[0]));
        }
        if (currentTab == 2) {
            // On tab 2 the badge comes from the database: unsent problems with status "-2" (a) and
            // "6" (b) for this room.
            QmHouseCheckProblemMgr mgr = new QmHouseCheckProblemMgr(UiUtils.getAppContext());
            int a = mgr.countByZfjZflStatus(room.getZfjNo(), projectId, "-2", QmHouseCheckProblemMgr.UpdateStatus.NO);
            int b = mgr.countByZfjZflStatus(room.getZfjNo(), projectId, "6", QmHouseCheckProblemMgr.UpdateStatus.NO);
            // Examples: a=0,b=0 gives -1; a=0,b=1 gives 0; a=2,b=1 gives 2; a=0,b=2 gives 0.
            a = a + b == 0 ? -1 : (a == 0 && b == 1 ? 0 : a);
            roomView.setRoomMsgCount(a);
        } else if (room.getMsgArray()[0] == 0) {
            // On other tabs a room whose msgArray[0] is 0 gets -1.
            roomView.setRoomMsgCount(-1);
        } else {
            if (currentTab == 1) {//待提交
                // On tab 1, msgArray[8] is taken from the tab's entry, e.g. [1]=4 and [8]=1 show
                // 3.
                roomView.setRoomMsgCount(room.getMsgArray()[currentTab] - room.getMsgArray()[8]);
            } else if ((currentTab == 0 || currentTab == 6) && room.getMsgArray()[7] > 0) {
                // On tabs 0 and 6, msgArray[7] is taken off only when it is positive.
                roomView.setRoomMsgCount(room.getMsgArray()[currentTab] - room.getMsgArray()[7]);
            } else {
                roomView.setRoomMsgCount(room.getMsgArray()[currentTab]);
            }
        }
        roomView.setSelectBtnVisible(currentTab == 1 || currentTab == 3);//在椭圆形的房间向右展开后，出现的那个圆圈，1是待提交，3是待确认
    }

    /**
     * zfjNo是否验收过了
     */
    private boolean hasRoomAccepted(String zfjNo) {
        // Queried once per cache lifetime and reused for every room bound until loadFloors clears
        // it; unitInfo must be non-null here.
        if (roomStatusList == null) {
            QmHouseHoldRoomStatusMgr statusMgr = new QmHouseHoldRoomStatusMgr(getActivity());
            roomStatusList = statusMgr.findAcceptedStatuses(unitInfo.getUnitCode());
        }

        return QmHouseHoldRoomStatusMgr.containsRoomNo(roomStatusList, zfjNo);
    }

    @Override
    public void onResult(boolean success, final String message) {
        // The whole result is handled through UiUtils.postDelayed2 with zero delay. A success
        // reloads the floors; a failure shows its message if there is one.
        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    String msg = getTipMessage(currentTab, message);
                    // Only results longer than 6 characters are toasted. For example, "ok-3" on
                    // tab 4 opens the dialog and returns "ok-3", which is too short to toast.
                    if (msg.length() > 6) {
                        ToastUtils.showShort(context, msg);
                    }
                    loadFloors();
                } else if (message != null) {
                    ToastUtils.showShort(context, message);
                }
            }
        }, 0);
    }

    /**
     * Splits msg on "-". With two or more parts, tabs 1, 3, 4 and 5 show a dialog using the second
     * part as the count and return msg unchanged; other tabs return the upload_success text. With
     * fewer parts msg is returned as is.
     */
    public String getTipMessage(int tabIndex, String msg) {
        String tip = "";
        try {
            String[] str = msg.split("-");
            if (str.length >= 2) {
                switch (tabIndex) {
                    case 1:// 待提交
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("%s条问题已经被修改\n已和服务器同步！", str[1]));
                        break;
                    case 3:// 待确认
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("%s条问题已经被确\n请同步更新数据！", str[1]));
                        break;
                    case 4:// 待整改
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("%s条问题已经被整改\n请同步更新数据！", str[1]));
                        break;
                    case 5:
                        CustomDialogHelper.showMessageDialog(context, "温馨提示", String.format("%s条问题已经被复查，请同步更新数据！", str[1]));
                        break;
                    default:
                        tip = context.getString(R.string.upload_success);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception, such as split on a null msg, falls back to the upload_success text.
            tip = context.getString(R.string.upload_success);
        }
        return TextUtils.isEmpty(tip) ? msg : tip;
    }

    /**
     * The context is cast to the pad or phone host activity, so the fragment must sit in the
     * matching one; otherwise the cast throws ClassCastException.
     */
    public void setProgressVisible(boolean visible) {
        if (UiUtils.isBetaOrFinalPad(context)) {
            ((PadHouseHoldNewActivity) context).setRefreshing(visible);
        } else {
            ((HouseHoldNewActivity) context).setRefreshing(visible);
        }
    }

    /**
     * The pad host gets setRefreshEnabled and the phone host gets setSwipeEnabled; the same
     * host-type rule as setProgressVisible applies.
     */
    public void setTopButtonEnabled(boolean enabled) {
        if (UiUtils.isBetaOrFinalPad(context)) {
            ((PadHouseHoldNewActivity) context).setRefreshEnabled(enabled);
        } else {
            ((HouseHoldNewActivity) context).setSwipeEnabled(enabled);
        }
    }

    /**
     * Returns whatever UiUtils.getColor2 gives for the resource id; every caller here passes a
     * color resource.
     */
    public int toPixels(int redId) {
        return UiUtils.getColor2(redId);
    }
}
