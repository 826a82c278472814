/*
 * Shows the floors and rooms of one building unit for household acceptance checks, filtered by
 * seven status tabs, and lets the user select rooms and submit them. initData restores the last
 * saved phase, building and unit, then builds the phase-building-unit tree on a background pool
 * and gives it to the unit spinner; picking a unit calls reloadFloors. reloadFloors reads the
 * floors from the database off the UI thread into floors. refreshFloorList then rebuilds
 * displayFloors, the adapter's list, and the per-tab counts for the current tabIndex. Submit
 * results come back through onResult, which reloads, and onPageDestroy stores the current location
 * for the next visit.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PhaseBuildingAdapter;
import com.alrebex.roomacceptance.callback.OnQmUnitSelectedListener;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmRoomMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmFloor;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.FloorAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseLoadDbUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DrawableUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.HdYsClickView;
import com.alrebex.roomacceptance.wiget.RoomStatusView;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 分户验收列表
 */
public class HouseHoldActivity extends VzBaseDrawerLayoutActivity implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener, FloorAdapter.OnRoomBindListener, HouseProblemSyncUtils.SyncResultCallback {

    /**
     * Swipe refresh is enabled only while the list is scrolled to its top (see the scroll listener
     * in initListeners), and its spinner shows while reloadFloors is loading.
     */
    private AutoSwipeRefreshLayout refreshLayout;
    private CustomSpinner unitSpinner;
    private ExpandableListView listView;
    /**
     * Every floor of the current unit as loaded by reloadFloors, with unfiltered rooms;
     * refreshFloorList reads it but never changes it, and reloadFloors replaces the whole list on
     * each load.
     */
    private List<QmFloor> floors;
    /**
     * The list the adapter was built with, so it is cleared and refilled in place rather than
     * reassigned; it holds copies of the selected floors with only the rooms that match the
     * current tab.
     */
    private List<QmFloor> displayFloors;
    private FloorAdapter floorAdapter;
    private View selectLayout, selectAllIcon;

    private TextView titleText, commitText;

    //入口传递过来的数据
    private CheckEntryInfo checkEntry;
    //传递过来的分户验收类型
    private String zflType;

    //分期管理
    private PhasesInfoMgr phasesMgr;
    //楼栋管理
    private QmBanInfoMgr banMgr;
    //单元管理
    private QmUnitInfoMgr unitMgr;
    //户信息管理
    private QmRoomMgr roomMgr;

    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    private QmRoom roomInfo;
    private List<QmStageBuildingUnitBean> stageBeans;

    //全部
    private HdYsClickView allView;
    //待提交
    private HdYsClickView waitCommitView;
    //待复验
    private HdYsClickView waitCheckView;
    //待确认
    private HdYsClickView waitConfirmView;
    //待整改
    private HdYsClickView waitFixView;
    //待复查
    private HdYsClickView waitReviewView;
    //合格
    private HdYsClickView passView;

    /**
     * Index of the selected tab, 0 to 6, in the same order as tabViews and tabColors; it also
     * indexes each room's message array and the count arrays.
     */
    private int tabIndex = 0;
    /**
     * Built in the field initializer, so the colors are resolved when the activity object is
     * created; entry n is the room background color for tab n, and it is also passed on to the
     * problem list screen.
     */
    int[] tabColors = {resolveColor(R.color.white), resolveColor(R.color.blue_1), resolveColor(R.color.ys_1),
            resolveColor(R.color.ys_2), resolveColor(R.color.ys_3), resolveColor(R.color.ys_4),
            resolveColor(R.color.ys_5)};
    /**
     * Filled in initData in tab order (all, wait commit, wait recheck, wait confirm, wait fix,
     * wait review, pass), so a position in this list equals the tab index.
     */
    private List<HdYsClickView> tabViews = new ArrayList<>();
    /**
     * Guards reloadFloors against overlapping loads; it is set before the background task starts
     * and only cleared on the UI thread once the new floors are shown.
     */
    private boolean loading;

    //各tab对应的户数，下标0为总户数
    private int floorCounts[];
    //各tab对应的消息总数
    private int[] msgTotals;

    /**
     * The drawer fragment comes from createRightFragment, so a subclass can change the side panel
     * by overriding that one method.
     */
    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        return createRightFragment();
    }

    /**
     * Inflates the layout and looks up every view; initData and initListeners use these fields, so
     * this has to run before them.
     */
    @Override
    protected void refreshData() {
        //初始化界面元素
        setContentView(R.layout.activity_house_hold);
        refreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.refresh_root);
        listView = (ExpandableListView) findViewById(R.id.elv_listview);
        selectLayout = findViewById(R.id.ll3);
        selectAllIcon = findViewById(R.id.iv_all);

        unitSpinner = (CustomSpinner) findViewById(R.id.custom_spinner);
        allView = (HdYsClickView) findViewById(R.id.tv_all);
        waitCommitView = (HdYsClickView) findViewById(R.id.tv_wait_commit);
        waitCheckView = (HdYsClickView) findViewById(R.id.tv_wait_check);
        waitConfirmView = (HdYsClickView) findViewById(R.id.tv_wait_comfire);
        waitFixView = (HdYsClickView) findViewById(R.id.tv_wait_fix);
        waitReviewView = (HdYsClickView) findViewById(R.id.tv_wait_review);
        passView = (HdYsClickView) findViewById(R.id.tv_pass);

        findViewById(R.id.iv_back).setOnClickListener(this);
        commitText = (TextView) findViewById(R.id.tv_commit);
        titleText = (TextView) findViewById(R.id.tv_title);
        //平板才显示右侧按钮
        if (pad) {
            // The right title button that opens the filter drawer exists only on tablets;
            // initListeners checks titleBar for null before attaching its listener.
            titleBar.setRightBtn(new String[]{"待处理"});
        }
    }

    /**
     * Restores the last location in three nested lookups (phase of type "3", then building, then
     * unit), falling back to a null code at each level when no saved operation exists. If any
     * level is missing a toast names it and nothing further is set up, so the spinner gets no
     * adapter and unitInfo stays null. Only when a unit is found does it build the spinner tree
     * off the UI thread and install the selection callback.
     */
    @Override
    protected void initData() {

        setDrawerEnabled(false);

        //------------------ 获取传递过来的参数------------------
        Intent intent = getIntent();
        checkEntry = (CheckEntryInfo) intent.getSerializableExtra(CheckEntryInfo.class.getName());
        // Without the entry data nothing can be queried; onPageDestroy checks the same field and
        // skips saving in this case.
        if (checkEntry == null) {
            finish();
            return;
        }

        //接受业务传递过来的 分户验收类型
        zflType = intent.getStringExtra("zfl");
        //初始化数据加载器
        phasesMgr = new PhasesInfoMgr(this);
        // One manager per level of the phase, building, unit, room hierarchy, all created before
        // the saved-location lookups below use them.
        banMgr = new QmBanInfoMgr(this);
        unitMgr = new QmUnitInfoMgr(this);
        roomMgr = new QmRoomMgr(this);

        titleText.setText("分户验收");

        //------------------ 初始化控件的属性------------------
        //初始化刷新控件
        refreshLayout.setColorSchemeResources(R.color.main_red);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.white));

        //初始化按钮的默认选中 和 数量
        tabViews.add(allView);//全部
        tabViews.add(waitCommitView);//待提交
        tabViews.add(waitCheckView);//待复验
        tabViews.add(waitConfirmView);// 待确认
        tabViews.add(waitFixView);//待整改
        tabViews.add(waitReviewView);//待复查
        tabViews.add(passView);//合格

        floors = new ArrayList<>();
        displayFloors = new ArrayList<>();
        // The adapter keeps a reference to displayFloors, which is why refreshFloorList mutates
        // that list instead of creating a new one.
        floorAdapter = new FloorAdapter(this, displayFloors, R.layout.item_group_floor_layout, R.layout.item_child_room_layout);
        floorAdapter.setRoomBindListener(this);
        listView.setAdapter(floorAdapter);

        //--------------------读取上次保存的定位信息----------------------
        this.userOperation = createUserOperation(zflType, checkEntry.getProjectCode(), UserSession.getUserId(mContext));
        // When a saved operation exists its project and phase codes drive the lookup; otherwise
        // the project code from the entry is used with a null phase code.
        PhasesInfo dbPhaseInfo = phasesMgr.findByProjectPhaseType(this.userOperation == null ? checkEntry.getProjectCode() : this.userOperation.getProjectCode(),
                this.userOperation == null ? null : this.userOperation.getPhasesCode(), "3");
        if (dbPhaseInfo != null) {
            phasesInfo = dbPhaseInfo;
            QmBanInfo dbBanInfo = banMgr.findByPhasesAndBanCode(phasesInfo.getPhasesCode(), this.userOperation == null ? null : this.userOperation.getBanCode());
            if (dbBanInfo != null) {
                banInfo = dbBanInfo;
                QmUnitInfo dbUnitInfo = unitMgr.findByBanAndUnitCode(dbBanInfo.getBanCode(), this.userOperation == null ? null : this.userOperation.getUnitCode());
                if (dbUnitInfo != null) {
                    this.unitInfo = dbUnitInfo;
                    // The fragment filter is set here and again from the background loop and the
                    // title button, each time from the unit chosen at that moment.
                    if (this.unitInfo != null) {
                        HouseRightViewFragment fragment = (HouseRightViewFragment) getFragment();
                        fragment.setFilter(zflType, checkEntry.getProjectCode(), this.unitInfo.getUnitCode());
                    }
                    if (phasesInfo != null && banInfo != null && unitInfo != null) {
                        //设置分期、楼栋、单元的名称
                        unitSpinner.setText(phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + unitInfo.getUnitDesc());
                        floorAdapter.setUnitInfo(unitInfo);
                    }
                    //加载数据
                    ThreadPools.getHeavyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The tree is built only once per activity; stageBeans stays filled
                            // for later runs. Phases and buildings with a null or empty code are
                            // skipped, and each building keeps only units whose tag is "1".
                            if (stageBeans == null) {
                                stageBeans = new ArrayList<>();
                                List<PhasesInfo> phases = phasesMgr.listByUserProjectType(checkEntry.getProjectCode(), true, "3");
                                for (int i = 0; i < phases.size(); i++) {
                                    QmStageBuildingUnitBean stageBean = new QmStageBuildingUnitBean();
                                    PhasesInfo phasesInfo = phases.get(i);
                                    String phaseCode = phasesInfo.getPhasesCode();
                                    if (phaseCode == null || phaseCode.equals("")) {
                                        continue;
                                    }
                                    stageBean.setPhaseCode(phaseCode);
                                    stageBean.setPhasesName(phasesInfo.getPhasesDesc());
                                    List<QmBanInfo> qmBans = banMgr.queryAnyByPhasesCode(phasesInfo.getPhasesCode());
                                    ArrayList<QmStageBuildingUnitBean.Building> buildings = new ArrayList<>();
                                    for (int j = 0; j < qmBans.size(); j++) {
                                        QmStageBuildingUnitBean.Building buildingBean = new QmStageBuildingUnitBean.Building();
                                        QmBanInfo buildingInfo = qmBans.get(j);
                                        String banCode = buildingInfo.getBanCode();
                                        if (banCode == null || banCode.equals("")) {
                                            continue;
                                        }
                                        buildingBean.setBuildingCode(banCode);
                                        buildingBean.setBuildingName(buildingInfo.getBanDesc());
                                        //按楼栋编码和tag为1查询单元
                                        List<QmUnitInfo> units = unitMgr.listByKeys("banCode", banCode, "tag", "1");
                                        //补充单元数据
                                        buildingBean.setUnits(units);
                                        buildings.add(buildingBean);

                                        // Runs once per building on the background thread and sets
                                        // the same filter each time from the current unitInfo.
                                        if (null != unitInfo) {
                                            HouseRightViewFragment fragment = (HouseRightViewFragment) getFragment();
                                            fragment.setFilter(zflType, checkEntry.getProjectCode(), unitInfo.getUnitCode());
                                        }
                                    }
                                    stageBean.setBuildings(buildings);
                                    //补充楼栋数据
                                    stageBeans.add(stageBean);
                                }
                            }
                            //切换线程
                            UiUtils.postDelayed2(new Runnable() {
                                @Override
                                public void run() {
                                    PhaseBuildingAdapter adapter = new PhaseBuildingAdapter(mContext, stageBeans);
                                    unitSpinner.setAdapter(adapter);
                                    //选中回调
                                    adapter.setListener(new OnQmUnitSelectedListener() {
                                        @Override
                                        public void onQmUnitSelected(QmStageBuildingUnitBean stageBean, String banCode, String banDesc, QmUnitInfo unit) {
                                            //重新定义选中的分期名称
                                            phasesInfo.setPhasesCode(stageBean.getPhaseCode());
                                            phasesInfo.setPhasesDesc(stageBean.getPhasesName());
                                            unitInfo = unit;
                                            floorAdapter.setUnitInfo(unitInfo);

                                            banInfo.setBanCode(banCode);
                                            banInfo.setPhasesCode(stageBean.getPhaseCode());
                                            banInfo.setBanDesc(banDesc);
                                            //显示顶部title
                                            unitSpinner.setText(stageBean.getPhasesName() + "-" + banDesc + "-" + unitInfo.getUnitDesc());
                                            //刷新楼层
                                            reloadFloors();
                                            //关闭弹窗
                                            unitSpinner.dismissPopup();
                                        }
                                    });
                                }
                            }, 0);
                        }
                    });
                } else {
                    Toast.makeText(mContext, "楼栋不存在单元!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "分期不存在楼栋!", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(mContext, "项目不存在分期!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 后台加载楼层数据，加载中不重复加载
     */
    private synchronized void reloadFloors() {
        // Only one load runs at a time; a call made while loading returns at once and does not
        // queue another load. With no unit chosen the flag is reset immediately and the list is
        // left as it was.
        if (loading) {
            return;
        }
        loading = true;
        // Clears any spinner left by a pull gesture before deciding whether to show the loading
        // spinner again.
        refreshLayout.setRefreshing(false);

        if (unitInfo != null) {
            refreshLayout.setRefreshing(true);
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    //加载分户验收数据
                    floors = HouseLoadDbUtils.loadHouseHoldFloors(mContext, zflType,
                            checkEntry.getProjectCode(), phasesInfo.getPhasesCode(),
                            unitInfo, null);
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared on the UI thread, just before the list is
                            // rebuilt from the newly loaded floors.
                            loading = false;
                            refreshFloorList();
                            refreshLayout.setRefreshing(false);
                        }
                    }, 0);

                }
            });
        } else {
            loading = false;
        }
    }

    /**
     * 刷新显示的列表
     */
    private void refreshFloorList() {

        // Rebuilds the visible list and all counters for the current tab. Floors whose isSelect is
        // false are skipped entirely, both from the list and from the counts. Tab 0 shows every
        // room, tab 2 shows rooms whose message entry 0 is zero, and any other tab shows rooms
        // whose entry at tabIndex is above zero. For example, on tab 1 a floor with three rooms
        // whose entry 1 values are 2, 0 and 1 shows two rooms and adds 2 to floorCounts[1].
        displayFloors.clear();
        // Both arrays have ten slots, but only indexes 0 to 6 are filled, one per tab.
        msgTotals = new int[10];
        floorCounts = new int[10];
        int selectedCount = 0;
        for (QmFloor floor : floors) {
            if (!floor.isSelect()) {
                continue;
            }
            //按照当前条件显示户验收楼层
            List<QmRoom> rooms = new ArrayList<>();
            List<QmRoom> showRooms = floor.getRooms();
            for (QmRoom room : showRooms) {
                if (tabIndex == 0) {
                    rooms.add(room);
                } else if (tabIndex != 2) {
                    // Selected rooms are counted only on tabs other than 0 and 2, and they are
                    // counted whether or not they pass the tab filter.
                    if (room.isSelect()) {
                        selectedCount++;
                    }
                    if (room.getMsgArray()[tabIndex] > 0) {
                        rooms.add(room);
                    }
                } else {
                    if (room.getMsgArray()[0] == 0) {
                        rooms.add(room);
                    }
                }
                //总数
                for (int i = 0; i < 7; i++) {
                    msgTotals[i] += room.getMsgArray()[i];
                }
            }
            // A floor with no matching rooms is left out; a matching one is copied so the filtered
            // room list does not replace the rooms in floors.
            if (rooms.size() > 0) {
                QmFloor qmFloor = new QmFloor();
                qmFloor.setZlcNo(floor.getZlcNo());
                qmFloor.setFloor(floor.getFloor());
                qmFloor.setHasImage(floor.isHasImage());
                qmFloor.setSelect(floor.isSelect());
                qmFloor.setUnitType(floor.getUnitType());
                qmFloor.setRooms(rooms);
                displayFloors.add(qmFloor);
            }
            //每层统计数字
            for (int i = 1; i < 7; i++) {
                // Tab badges count rooms rather than messages; floorCounts[0] is the total number
                // of rooms on the selected floors.
                floorCounts[i] += countRoomsWithMsg(floor, i);
            }
            floorCounts[0] += floor.getRooms().size();
        }

        commitText.setText(selectedCount == 0 ? "提交" : "提交(" + selectedCount + ")");
        // The select-all icon shows as checked only when every room counted for this tab is
        // selected and there is at least one; the same boolean is stored as the commit text's tag
        // for the select-all click to read.
        selectAllIcon.setBackgroundResource(selectedCount == floorCounts[tabIndex] && selectedCount != 0 ?
                R.drawable.common_choice_s : R.drawable.common_choice_n);
        commitText.setTag(selectedCount == floorCounts[tabIndex] && selectedCount != 0);
        int index = 0;
        // index is incremented inside the setShow call, so index - 1 is the position of the
        // current view when its badge count is set.
        for (HdYsClickView clickView : tabViews) {
            clickView.setShow(tabIndex == index++);
            clickView.setTvTipMsgCount(floorCounts[index - 1]);
        }
        floorAdapter.notifyDataSetChanged();

    }

    /**
     * Counts rooms on one floor for a tab badge. Type 2 counts rooms whose message entries 1, 3,
     * 4, 5 and 6 add up to zero; for instance a room with entries {4,0,0,0,0,0,0} counts for type
     * 2. Every other type counts rooms whose entry at that index is above zero.
     */
    private int countRoomsWithMsg(QmFloor floor, int msgType) {
        int count = 0;
        List<QmRoom> rooms = floor.getRooms();
        for (QmRoom room : rooms) {
            if (msgType == 2) {
                //下标1、3、4、5、6均无消息时才计数
                if ((room.getMsgArray()[1] + room.getMsgArray()[3] + room.getMsgArray()[4]
                        + room.getMsgArray()[5] + room.getMsgArray()[6]) == 0) {
                    count++;
                }
            } else {
                if (room.getMsgArray()[msgType] > 0) {
                    count++;
                }
            }
        }
        return count;
    }


    /**
     * Must run after initData, because it uses tabViews and floorAdapter, which are created there.
     */
    @Override
    protected void initListeners() {

        refreshLayout.setOnRefreshListener(this);
        ((HouseRightViewFragment) fragment).setSubmitCallback(this);
        findViewById(R.id.tv_syn_pro).setOnClickListener(this);
        findViewById(R.id.iv_all).setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);
        commitText.setOnClickListener(this);
        //右侧按钮点击打开筛选
        if (titleBar != null) {
            titleBar.setOnRightBtnClickListener(new VzTitleBar.OnRightBtnClickListener() {
                @Override
                public void onRightBtnClick(View view, String text, int ttype, int position) {
                    // The drawer opens only once a unit is chosen, and its filter is refreshed
                    // first so it matches the current unit.
                    if (null != unitInfo) {
                        HouseRightViewFragment fragment = (HouseRightViewFragment) getFragment();
                        fragment.setFilter(zflType, checkEntry.getProjectCode(), unitInfo.getUnitCode());
                        //处理抽屉显示或隐藏
                        toggleDrawer(true);
                    }
                }
            });
        }
        findViewById(R.id.tv_syn_room).setOnClickListener(this);

        int ii = 0;
        for (HdYsClickView clickView : tabViews) {
            // Highlights the starting tab and shows zero badges until the first refreshFloorList
            // fills in the real counts.
            clickView.setShow(ii++ == tabIndex);
            clickView.setTvTipMsgCount(0);
            // TabClickListener reads the tab index from each view's tag, so every tab view in the
            // layout must carry its index as a numeric String tag.
            clickView.setOnClickListener(new TabClickListener());
        }

        floorAdapter.setFloorActionListener(new FloorAdapter.FloorActionListener() {
            @Override
            public void onFloorClick(View view, QmFloor floor) {
                Intent intent = new Intent(mContext, HouseHoldLcHxImageActivity.class);
                intent.putExtra(QmFloor.class.getName(), floor);
                // The image screen title is built from phase, building and floor, so phasesInfo
                // and banInfo must be set by the time a floor can be clicked.
                intent.putExtra("tis", phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + floor.getFloor() + "楼");
                intent.putExtra("showLcImage", true);
                startActivity(intent);
            }

            @Override
            public void onRoomClick(View view, QmRoom room) {
                Intent intent = new Intent();
                intent.putExtra(CheckEntryInfo.class.getName(), checkEntry);
                intent.putExtra("ban_name", banInfo.getBanDesc());

                // Passes a new unit object holding only the building code, unit code, unitinfo1
                // and description instead of the whole loaded unit.
                QmUnitInfo qmUnitInfo = new QmUnitInfo();
                qmUnitInfo.setBanCode(unitInfo.getBanCode());
                qmUnitInfo.setUnitCode(unitInfo.getUnitCode());
                qmUnitInfo.setUnitinfo1(unitInfo.getUnitinfo1());
                qmUnitInfo.setUnitDesc(unitInfo.getUnitDesc());
                intent.putExtra(QmUnitInfo.class.getName(), qmUnitInfo);
                intent.putExtra("room", room);
                intent.putExtra("phase_code", phasesInfo.getPhasesCode());
                intent.putExtra("zfl", zflType);

                // Tabs 0 and 2 open the add-problem screen; the other tabs open the problem list,
                // passing the tab index together with that tab's color and label so the list can
                // match it.
                if (tabIndex == 0 || tabIndex == 2) {
                    intent.setClass(mContext, HouseHoldAddProblemActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(mContext, HouseHoldProblemListActivity.class);
                    intent.putExtra("intoTab", tabIndex);
                    intent.putExtra("tabColor", tabColors[tabIndex]);
                    intent.putExtra("tabText", tabViews.get(tabIndex).getInitText());
                    startActivity(intent);
                }
            }

            @Override
            public void onRoomSelect(View view, QmRoom room) {

                // Recounts selected rooms across all shown floors and checks the select-all icon
                // when that count equals msgTotals for the current tab, which is a sum of messages
                // rather than of rooms.
                int selectedCount = 0;
                for (QmFloor floor : displayFloors) {
                    List<QmRoom> rooms = floor.getRooms();
                    for (QmRoom r : rooms) {
                        if (r.isSelect()) {
                            selectedCount++;
                        }
                    }
                }
                selectAllIcon.setBackgroundResource(selectedCount == msgTotals[tabIndex] ?
                        R.drawable.common_choice_s : R.drawable.common_choice_n);
                commitText.setTag(selectedCount == msgTotals[tabIndex]);
                commitText.setText(selectedCount == 0 ? "提交" : "提交(" + selectedCount + ")");
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // i is the first visible position, so getChildAt(i) only matters when i is 0;
                // swipe refresh is enabled only when the top item is shown with its top edge at 0.
                View view = absListView.getChildAt(i);
                if (i == 0 && (view == null || view.getTop() == 0)) {
                    //第一项可见
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }

            }
        });
    }

    /**
     * 创建右侧筛选界面
     */
    protected HouseRightViewFragment createRightFragment() {
        return new HouseRightViewFragment();
    }


    @Override
    public void onEventMainThread(String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Runs on every return to this page, so counts changed in the problem screens show up again.
     */
    @Override
    protected void onPageResume() {
        reloadFloors();
    }

    /**
     * Saves the current phase, building and unit codes so the next initData opens at the same
     * place; a null level is stored as an empty string.
     */
    @Override
    protected void onPageDestroy() {
        //保存本次选中的定位信息
        if (checkEntry == null) {
            return;
        }
        if (this.userOperation == null) {
            this.userOperation = new UserOperation(zflType, UserSession.getUserId(mContext));
        }
        this.userOperation.setProjectCode(checkEntry.getProjectCode());
        this.userOperation.setPhasesCode(phasesInfo == null ? "" : phasesInfo.getPhasesCode());
        this.userOperation.setBanCode(banInfo == null ? "" : banInfo.getBanCode());
        this.userOperation.setUnitCode(unitInfo == null ? "" : unitInfo.getUnitCode());
        saveUserOperation(this.userOperation);

    }

    /**
     * Switches the tab and rebuilds the list; the selection row is shown only for tabs 1, 3 and 5,
     * the same tabs where onRoomBind shows room select buttons.
     */
    class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            tabIndex = Integer.parseInt((String) view.getTag());
            selectLayout.setVisibility(tabIndex == 1 || tabIndex == 3 || tabIndex == 5 ? View.VISIBLE : View.GONE);
            refreshFloorList();

        }
    }

    /**
     * Used by the tabColors field initializer, which runs when the activity object is constructed.
     */
    public int resolveColor(int id) {
        return UiUtils.getColor2(id);
    }

    /**
     * Called by the adapter for each room it binds. The room background uses the current tab's
     * color. On tab 0 the badge is a database count of problems for the room with status "-2" and
     * update status NO; on any other tab it is the room's own message entry for that tab.
     */
    @Override
    public void onRoomBind(int result, QmRoom room, RoomStatusView roomStatusView) {

        //设置颜色
        roomStatusView.setBackgroundDrawable(DrawableUtil.createStateListDrawable(tabColors[tabIndex], tabColors[tabIndex]));
        //设置消息数
        if (tabIndex == 0) {
            QmHouseCheckProblemMgr loadDAO = new QmHouseCheckProblemMgr(UiUtils.getAppContext());
            int num = loadDAO.countByZfjZflStatus(room.getZfjNo(), zflType, "-2", QmHouseCheckProblemMgr.UpdateStatus.NO);
            roomStatusView.setRoomMsgCount(num);
        } else {
            roomStatusView.setRoomMsgCount(room.getMsgArray()[tabIndex]);
        }
        //设置是否显示选择按钮
        roomStatusView.setSelectBtnVisible(tabIndex == 1 || tabIndex == 3 || tabIndex == 5);
    }

    /**
     * With a network and a chosen unit, runs the sync checks and stops the spinner. If either is
     * missing, it shows the no-network message, including when the network is up but no unit is
     * chosen, and reloads from the local database instead.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(mContext) && unitInfo != null) {
            validateSyncUnit(UserSession.getUserId(mContext), unitInfo.getUnitCode(), null, null);
            refreshLayout.setRefreshing(false);
        } else {
            ToastUtils.showLong(mContext, mContext.getString(R.string.no_network));
            reloadFloors();
        }
    }

    /**
     * Handles back, commit, the two sync buttons and select-all. Commit sends the zfjNo of every
     * selected room on the shown floors together with the current tab, and the result arrives
     * later through onResult.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:

                List<String> zfjNos = new ArrayList<>();
                for (QmFloor floor : displayFloors) {
                    if (floor.isSelect()) {
                        for (QmRoom room : floor.getRooms()) {
                            if (room.isSelect()) {
                                zfjNos.add(room.getZfjNo());
                            }
                        }
                    }
                }

                HouseProblemSyncUtils.validateAndSubmit(mContext, UserSession.getUserId(mContext), zfjNos, tabIndex, zflType, this);
                break;
            case R.id.tv_syn_room:
                if (null != phasesInfo) {
                    //加载同步楼栋
                    List<QmBanInfo> qmBanInfos = banMgr.queryByPhasesCode(phasesInfo.getPhasesCode());
                    if (qmBanInfos != null && qmBanInfos.size() > 0) {
                        List<String> banListInfos = new ArrayList<>();
                        for (QmBanInfo qmBaninf : qmBanInfos) {
                            // Only buildings whose tag is "1" are passed on to the room sync
                            // check.
                            if (qmBaninf.getTag().equals("1")) {
                                banListInfos.add(qmBaninf.getBanCode());
                            }
                        }
                        validateSyncRooms(UserSession.getUserId(mContext), banListInfos);
                    }
                }
                break;
            case R.id.tv_syn_pro:
                validateSyncUnit(UserSession.getUserId(mContext), unitInfo == null ? null : unitInfo.getUnitCode(), null, null);
                break;
            case R.id.iv_all:
            case R.id.tv_select_all:

                int selectedCount = 0;
                // The tag is the Boolean written by refreshFloorList, so select-all toggles
                // against the last computed all-selected state; it needs that tag to be set
                // already.
                boolean selectAll = !(Boolean) commitText.getTag();
                for (QmFloor floor : displayFloors) {
                    List<QmRoom> rooms = floor.getRooms();
                    for (QmRoom room : rooms) {
                        // The commit label sums message counts, not rooms: on tab 1, two shown
                        // rooms with 2 and 3 messages give "提交(5)".
                        selectedCount += room.getMsgArray()[tabIndex];
                        room.setSelect(selectAll);
                    }
                }

                commitText.setTag(selectAll);
                selectAllIcon.setBackgroundResource(selectAll ? R.drawable.common_choice_s : R.drawable.common_choice_n);
                commitText.setText(selectAll ? "提交(" + selectedCount + ")" : "提交");
                floorAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Checks phase, building and unit in that order and shows a toast naming only the first
     * missing level.
     */
    public void validateSyncUnit(String userId, String unitCode, String banCode, List<String> bans) {
        String message = "";
        if (phasesInfo == null) {
            message = "项目不存在分期数据";
        } else if (banInfo == null) {
            message = "分期不存在楼栋数据";
        } else if (unitInfo == null) {
            message = "楼栋不存在单元数据";
        }

        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(mContext, message);
        }
    }

    /**
     * 校验同步楼栋所需的数据
     *
     * @param userId 用户
     * @param list 楼栋编码
     */
    public void validateSyncRooms(String userId, List<String> list) {

        // Uses the same order as validateSyncUnit: phase, then building, then unit, with a toast
        // for the first one missing.
        String message = "";
        if (phasesInfo == null) {
            message = "项目不存在分期数据";
        } else if (banInfo == null) {
            message = "分期不存在楼栋数据";
        } else if (unitInfo == null) {
            message = "楼栋不存在单元数据";
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(mContext, message);
        }

    }

    /**
     * showMessage true means the submit went through: the text from buildUploadMessage is shown as
     * a toast only when it is longer than 6 characters, then floors are reloaded. Otherwise any
     * non-null message is shown as a toast. The drawer fragment's onDrawerOpen is called in both
     * branches.
     */
    @Override
    public void onResult(final boolean showMessage, final String message) {
        //因为在新线程中回到结果，需要在切换到主线程处理
        UiUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                if (showMessage) {
                    String popMessage = buildUploadMessage(tabIndex, message);
                    if (popMessage.length() > 6) {
                        Toast.makeText(mContext, popMessage, Toast.LENGTH_SHORT).show();
                    }
                    reloadFloors();
                    fragment.onDrawerOpen();
                } else {
                    fragment.onDrawerOpen();
                    if (message != null) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, 0);

    }

    /**
     * 同步结果提示信息
     *
     * @param index 当前tab
     * @param message 服务器返回的信息
     * @return 需要提示的文字
     */
    public String buildUploadMessage(int index, String message) {

        // Expects a message shaped like "text-count". On tabs 1, 3, 4 and 5 it shows a dialog with
        // parts[1] as the count and returns the raw message; other tabs return the upload_success
        // string. For example "ok-3" on tab 4 gives a dialog saying 3 problems were fixed and
        // returns "ok-3", which is only 4 characters, so onResult shows no toast.
        String popMessage = "";
        String[] parts = null;
        try {
            parts = message.split("-");
            if (parts.length >= 2) {
                switch (index) {
                    case 1:
                        CustomDialogHelper.showMessageDialog(mContext,
                                "温馨提示", String.format("%s条问题已经被修改\n已和服务器同步！", parts[1]));
                        break;

                    case 3:
                        CustomDialogHelper.showMessageDialog(mContext,
                                "温馨提示", String.format("%s条问题已经被确\n请同步更新数据！", parts[1]));
                        break;
                    case 4:

                        CustomDialogHelper.showMessageDialog(mContext,
                                "温馨提示", String.format("%s条问题已经被整改\n请同步更新数据！", parts[1]));
                        break;
                    case 5:

                        CustomDialogHelper.showMessageDialog(mContext,
                                "温馨提示", String.format("%s条问题已经被复查，请同步更新数据！", parts[1]));
                        break;
                    default:
                        popMessage = mContext.getString(R.string.upload_success);
                        break;
                }
            }
        } catch (Exception e) {
            popMessage = mContext.getString(R.string.upload_success);
        }

        // A message with no "-" leaves popMessage empty, so the raw message is returned unchanged.
        return TextUtils.isEmpty(popMessage) ? message : popMessage;
    }


}
