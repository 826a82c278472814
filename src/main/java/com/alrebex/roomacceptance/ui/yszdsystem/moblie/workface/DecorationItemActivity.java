/*
 * Shows one room's decoration work-face problem list for a single tab and lets the user select
 * rows and submit them. onCreate reads the intent extras, onHide finds the views and wires the
 * listeners, applyTabType turns the incoming type codes into tabType, and onReset picks the
 * adapter and header styling for that tab and fills the room picker popup. tabType is set once and
 * then steers every click, submit, refresh and back-key decision: tab 0 uses DecorationItemAdapter
 * and the other tabs use WorkSeeDetailAdapter. Filter choices come back through onActivityResult
 * with request code 10014, which applies them to the list and summarizes them in the header. The
 * "update" event and onUploadComplete reload the list and reset the select-all box and the submit
 * label.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckEntryAdapter;
import com.alrebex.roomacceptance.adapter.DecorationItemAdapter;
import com.alrebex.roomacceptance.adapter.WorkSeeDetailAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.QmCheckHeaderMgr;
import com.alrebex.roomacceptance.mgr.QmReViewDetailMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.FilterBean;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmConstructionUnitInfo;
import com.alrebex.roomacceptance.model.QmFlrNr;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.DecorationFilterActivity;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 装修工作面问题列表：提交问题、待复查、待整改、待防渗、已通过等页签。
 */

public class DecorationItemActivity extends BaseDecorationActivity implements View.OnClickListener
        , DecorationItemAdapter.SelectCountListener {
    private Title titleBar7;
    private ListView listView; // 里面有个header
    private TextView commitText; // “提交”文本
    private RelativeLayout commitLayout; // 底部提交根布局
    private DecorationItemAdapter checkAdapter; // 提交问题页签
    private WorkSeeDetailAdapter workSeeAdapter; // 其它页签
    private TextView titleText;
    private TextView floorPicText;
    private TextView selectAllBox;
    private View headerDivider;
    private TextView gotoText; // 进入问题录入
    /**
     * Tab index from 0 to 4, set by applyTabType. It stays at the int default 0, the
     * submit-problem tab, when no type code matches.
     */
    private int tabType;
    /**
     * Raw type codes from the intent. They are also passed to every workSeeAdapter.loadDetails
     * call.
     */
    private int[] types;
    /**
     * The room the activity was opened for. Its name forms the header title, it seeds the
     * submit-tab adapter, and it is handed to the floor-plan screen.
     */
    private QmRoom room3;
    private TextView problemCountText; // 筛选结果条数
    private SyncSelectPopup popup;
    /**
     * Used both as the data of the room popup's CheckEntryAdapter and as the list the popup click
     * handler indexes by position. For that reason it is cleared and refilled in place and never
     * reassigned after onReset.
     */
    private ArrayList<QmRoom> roomList; //楼栋房间选择列表
    private TextView companyNameText;
    private View filterResultView; // 筛选结果
    /**
     * Null until the filter screen returns or a room is picked in the popup. Picking a room reuses
     * an existing bean and replaces only its room list, so the other filter criteria are kept.
     */
    private FilterBean filterBean;
    /**
     * Progress dialog for the construction-unit update request. Both callbacks dismiss it only
     * while it is still showing.
     */
    private MyDialog loadingDialog4;
    private TextView filterText; // 筛选
    private TextView saveView;

    /**
     * The extra keys written here must match the ones read in onCreate and setProblemCount. room,
     * info and unitInfo are read back with getSerializableExtra, so they must be Serializable.
     * tabIndex does not choose the tab; only setProblemCount reads it.
     */
    public static Intent newIntent(Context ctx, int[] types, QmRoom room, CheckEntryInfo info
            , QmUnitInfo unitInfo, int tabIndex) {
        Intent intent = new Intent(ctx, DecorationItemActivity.class);
        intent.putExtra("type", types);
        intent.putExtra("bean", room);
        intent.putExtra("checkentryinfo", info);
        intent.putExtra("qmUnitInfo", unitInfo);
        intent.putExtra("tabIndex", tabIndex);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        types = getIntent().getIntArrayExtra("type");
        room3 = (QmRoom) getIntent().getSerializableExtra("bean");
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkentryinfo");
        unitInfo = (QmUnitInfo) getIntent().getSerializableExtra("qmUnitInfo");
        // onUploadComplete passes zflCode to loadDetails, while the other loadDetails calls pass
        // the same "07" literal directly. Extras and zflCode are set before the layout and views
        // are prepared, and applyTabType runs before onReset because onReset's switch reads
        // tabType.
        zflCode = "07";
        addContentLayout(R.layout.activity_decoration_item);
        onHide();
        applyTabType();
        onReset();
    }

    /**
     * Maps type codes to tabs: 14 to 0, 10 to 1, 1 to 2, 3 to 3 and 6 to 4, ignoring any other
     * code. Every element is checked, so the last matching code wins. For example, types {14, 3}
     * ends with tabType 3, and an array with no match leaves tabType at 0. A null types array
     * throws here.
     */
    public void applyTabType() {
        // 根据传入的类型确定页签
        for (int type : types) {
            if (type == 14) { // 提交问题
                tabType = 0;
            } else if (1 == type) {
                tabType = 2;
            } else if (type == 3) {
                tabType = 3;
            } else if (type == 6) {
                tabType = 4;
            } else if (10 == type) {
                tabType = 1;
            }
        }
    }

    /**
     * 初始化控件，并赋予监听器。
     */
    private void onHide() {
        listView = (ListView) findView(R.id.lvListView);
        // The header is inflated without a parent and added to the list. For that reason the
        // title, count, filter and floor-plan views are looked up on headerView rather than on the
        // activity.
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_decoration_header, null);
        if (listView != null) {
            listView.addHeaderView(headerView);
        }
        commitLayout = (RelativeLayout) findView(R.id.re_commit);
        commitText = (TextView) findView(R.id.tv_commit); // 底部提交按钮
        selectAllBox = (TextView) findView(R.id.cb_all);
        headerDivider = headerView.findViewById(R.id.view_view);
        titleText = (TextView) headerView.findViewById(R.id.tv_title_contnet);
        problemCountText = (TextView) headerView.findViewById(R.id.tvProblemCount); // problem count
        gotoText = (TextView) headerView.findViewById(R.id.tv_goto); // 进入问题录入
        filterResultView = headerView.findViewById(R.id.tv_tj);
        titleBar7 = (Title) findView(android.support.v4.R.id.title);
        companyNameText = (TextView) headerView.findViewById(R.id.cs_company_name); // 标题：栋座 单元
        floorPicText = (TextView) headerView.findViewById(R.id.tv_floor_pic); // 楼层平面图
        filterText = (TextView) headerView.findViewById(R.id.tv_filter); // 筛选
        saveView = (TextView) findView(R.id.tv_save);
        floorPicText.setOnClickListener(this); // 点击进入 FloorActivity
        selectAllBox.setOnClickListener(this);
        commitText.setOnClickListener(this); // “提交”
        filterText.setOnClickListener(this);
        titleBar7.setTitle(getString(R.string.ys_zxgzm_yj)); // 标题栏
        titleBar7.setIvMenuVisibility(View.GONE);
        titleBar7.setIvSyncVisibility(View.GONE);
        // The title has the form banDesc-unitDesc-roomName. The popup click handler rebuilds the
        // same format for a newly picked room. A null checkEntryInfo, room3 or room name throws
        // here.
        companyNameText.setText(checkEntryInfo.getBanDesc() + "-" + checkEntryInfo.getUnitDesc() + "-"
                + room3.getZfjName().trim()); // 标题：栋座 单元
        // The toolbar back arrow runs the same shouldInterceptBack check as the hardware back key
        // in onKeyDown. This keeps the pending-review tab open while a type "11" row lacks a
        // construction unit.
        titleBar7.setIvBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shouldInterceptBack()) {
                    finish();
                }
            }
        });
    }

    private void onReset() {
        // roomList must exist before submitOrComplete fills it and before CheckEntryAdapter is
        // built from it further down.
        roomList = new ArrayList<>();
        submitOrComplete(); // 按页签加载可选房间列表
        /**
         * 楼栋房间选择
         */
        popup = new SyncSelectPopup(this, R.layout.view_listview);
        // Both adapters are created whatever the tab, so the null checks on them elsewhere pass
        // once onReset has run. Only the adapter for the current tab is attached to the list view.
        // workSeeAdapter reports selection changes back through onCheckCountChanged.
        checkAdapter = new DecorationItemAdapter(this); // 提交的
        checkAdapter.setCheckContext(this, checkEntryInfo, unitInfo);
        workSeeAdapter = new WorkSeeDetailAdapter(this);
        workSeeAdapter.setSelectListener(this);
        // Tabs 0 and 4 remove the title's drawable, hide the filter link and never register the
        // title click. Tabs 1 to 3 make the title open the room popup. Tabs 1 to 4 all load their
        // rows through workSeeAdapter. Only tab 4 hides the bottom submit bar.
        switch (tabType) {
            case 0: // 提交问题
                companyNameText.setCompoundDrawables(null, null, null, null); // 不需要向下箭头
                filterText.setVisibility(View.GONE); // 筛选
                commitLayout.setVisibility(View.VISIBLE);
                checkAdapter.setViewMode(tabType); // 提交问题，0
                checkAdapter.setRoom(room3);
                headerDivider.setBackgroundResource(R.color.blue_1);
                titleText.setTextColor(getResources().getColor(R.color.blue_1));
                titleText.setText(getString(R.string.ys_dtj_add));
                listView.setAdapter(checkAdapter);
                break;
            case 1:
                filterText.setVisibility(View.VISIBLE);
                commitLayout.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.forget_dqd));
                headerDivider.setBackgroundResource(R.color.ys_2);
                titleText.setTextColor(getResources().getColor(R.color.ys_2));
                listView.setAdapter(workSeeAdapter);
                // The adapter loads rows for the given tab. The same call, with the same
                // arguments, reloads the list after uploads and after the construction-unit update
                // succeeds.
                workSeeAdapter.loadDetails(tabType, checkEntryInfo, room3, "07", types, userId);
                companyNameText.setOnClickListener(this);
                break;
            case 2:
                filterText.setVisibility(View.VISIBLE);
                commitLayout.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.forget_dzg));
                headerDivider.setBackgroundResource(R.color.ys_3);
                titleText.setTextColor(getResources().getColor(R.color.ys_3));
                listView.setAdapter(workSeeAdapter);
                workSeeAdapter.loadDetails(tabType, checkEntryInfo, room3, "07", types, userId);
                companyNameText.setOnClickListener(this);
                break;
            case 3:
                filterText.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.forget_dfc));
                commitLayout.setVisibility(View.VISIBLE);
                headerDivider.setBackgroundResource(R.color.ys_4);
                titleText.setTextColor(getResources().getColor(R.color.ys_4));
                listView.setAdapter(workSeeAdapter);
                workSeeAdapter.loadDetails(tabType, checkEntryInfo, room3, "07", types, userId);
                companyNameText.setOnClickListener(this);
                break;
            case 4:
                companyNameText.setCompoundDrawables(null, null, null, null);
                filterText.setVisibility(View.GONE);
                titleText.setText(getString(R.string.forget_ytg));
                commitLayout.setVisibility(View.GONE);
                headerDivider.setBackgroundResource(R.color.ys_5);
                titleText.setTextColor(getResources().getColor(R.color.ys_5));
                listView.setAdapter(workSeeAdapter);
                workSeeAdapter.loadDetails(tabType, checkEntryInfo, room3, "07", types, userId);
                break;
        }
        // 点击进入问题录入
        gotoText.setOnClickListener(this);
        // roomList has already been filled by submitOrComplete at this point. The click handler
        // below reads from that same list by position.
        CheckEntryAdapter mRoomAdpater = new CheckEntryAdapter(this, roomList); // 房间/楼栋列表
        mRoomAdpater.setCheckEntry(checkEntryInfo);
        popup.setListAdapter(mRoomAdpater, R.id.lv_content,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popup.dismiss();
                        // position indexes roomList directly, so roomList must still match what
                        // the popup shows. The picked room becomes the only room in the filter,
                        // while the bean's other criteria stay in effect.
                        QmRoom room = roomList.get(position);
                        ArrayList<QmRoom> listRooms = new ArrayList<>();
                        companyNameText.setText(checkEntryInfo.getBanDesc()+ "-" + checkEntryInfo.getUnitDesc() + "-"
                                + room.getZfjName().trim()); // 标题：栋座 单元
                        listRooms.add(room);
                        if (filterBean == null) {
                            filterBean = new FilterBean();
                        }
                        filterBean.setListQmRoom(listRooms);
                        if (null != workSeeAdapter) {
                            workSeeAdapter.applyFilter(true, filterBean);
                        }
                        // Re-filtering changes the visible rows, so the submit label and the
                        // select-all box are reset.
                        commitText.setText("提交");
                        selectAllBox.setSelected(false);
                    }
                }
        );
        // Runs once for the initial load here and again after each filter result in
        // onActivityResult.
        setProblemCount();
    }

    /**
     * 显示筛选结果条数，如：筛选结果:12条
     */
    private void setProblemCount() {
        // Reads the tabIndex extra, not tabType. The count shows only when tabIndex is 6, 3 or 4
        // and is cleared otherwise, including the default -1 when the extra is absent.
        int tabIndex = getIntent().getIntExtra("tabIndex", -1);
        if (tabIndex == 6 || tabIndex == 3 || tabIndex == 4) {
            int itemCount = workSeeAdapter.getCount();
            String msg = String.format("筛选结果:%s条", itemCount);
            SpannableString spannableMsg = new SpannableString(msg);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED); // 设置颜色
            // The span starts at index 5, the length of the "筛选结果:" prefix, and covers just the
            // digits. For example, 12 items gives "筛选结果:12条" with characters 5 to 7 exclusive,
            // "12", in red.
            spannableMsg.setSpan(span, 5, (5 + String.valueOf(itemCount).length()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            problemCountText.setText(spannableMsg);
        } else {
            problemCountText.setText("");
        }
    }

    /**
     * 按页签加载可选房间列表
     */
    private void submitOrComplete() {
        // Builds the popup's room list for the current tab by passing type codes for
        // checkEntryInfo's unit to QmReViewDetailMgr. Tab 1 uses codes 10, 11 and 12. Tab 2 uses a
        // two-type query with 11, 5 and {1}. Tab 3 uses codes 3 and 4. Tabs 0 and 4 leave the list
        // empty, and their title click never opens the popup.
        if (roomList != null) roomList.clear();
        switch (tabType) {
            case 1:
                roomList.addAll(new QmReViewDetailMgr(this).listRoomsByTypes("07",
                        checkEntryInfo.getQmUnitId(), new int[]{10, 11, 12}));
                break;
            case 2:
                roomList.addAll(new QmReViewDetailMgr(this).listRoomsByTwoTypes("07",
                        checkEntryInfo.getQmUnitId(), 11, 5, new int[]{1}));
                break;
            case 3:
                roomList.addAll(new QmReViewDetailMgr(this).listRoomsByTypes("07",
                        checkEntryInfo.getQmUnitId(), new int[]{3, 4}));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick()) return; // 防抖动
        switch (v.getId()) {
            case R.id.tv_filter: // “筛选”
                // Request code 10014 is the one onActivityResult matches to apply the returned
                // FilterBean.
                startActivityForResult(
                        DecorationFilterActivity.createIntent(DecorationItemActivity.this, tabType, checkEntryInfo),
                        10014);
                break;
            case R.id.tv_floor_pic: // “问题示意图”
                {
                    Intent intent = FloorActivity.newIntentWithType(DecorationItemActivity.this, checkEntryInfo, null,
                            tabType);
                    // The floor screen receives the current tabType and, as the "room" extra, the
                    // room this list was opened for.
                    intent.putExtra("room", room3); // 传当前进入的QmRoom
                    startActivity(intent); // 进入“FloorActivity”
                }
                break;
            case R.id.tv_commit: // 底部提交按钮“提交”
                // Both counters are zeroed on every submit tap, even when the branch below returns
                // early.
                successCount = 0;
                expectedCount = 0;
                boolean isRelease = false; // 是否已放样
                if (tabType == 0) { // 提交问题
                    if (checkAdapter == null) return;
                    List<QmCheckDetail> listDetails = checkAdapter.getSelectedItems();
                    if (listDetails == null || listDetails.isEmpty()) return;
                    // First pass over the selection. If any selected detail with ext1 "0" or "8"
                    // sits on a floor whose status is "500", isRelease is set. The whole submit is
                    // then refused with the transfer tip, and nothing is sent.
                    for (QmCheckDetail checkDetail : listDetails) {
                        if (!TextUtils.isEmpty(checkDetail.getExt1())) {
                            if (checkDetail.getExt1().equals("0") || checkDetail.getExt1().equals("8")) {
                                QmFlrNr currentFlrNr = floorNrMgr.findFlrNr(unitInfo, checkDetail.getZlc());
                                if (currentFlrNr != null && !TextUtils.isEmpty(currentFlrNr.getZstatus()) &&
                                        currentFlrNr.getZstatus().equals("500")) {
                                    isRelease = true;
                                }
                            }
                        }
                    }
                    if (isRelease) {
                        showReadyTransferTip();
                        return;
                    }
                    // Without a network connection only a toast is shown, and nothing is sorted or
                    // sent.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        List<QmReViewDetail> listDetails1 = new ArrayList<>(), listDetails2 = new ArrayList<>();
                        List<QmCheckDetail> qmCheckDetails = new ArrayList<>();
                        List<QmCheckHeader> listQmCheckHeaders = new ArrayList<>();
                        // Second pass sorts the selection by ext1. "0" and "8" details are paired
                        // with their check header through rel_zjavaid and are dropped when no
                        // header is found. "3" goes to listDetails1, "11" and "12" go to
                        // listDetails2, and empty or other ext1 values are skipped. qmCheckDetails
                        // and listQmCheckHeaders are always appended together, so their indexes
                        // line up.
                        for (int i = 0; i < listDetails.size(); i++) {
                            QmCheckDetail checkDetail = listDetails.get(i);
                            if (TextUtils.isEmpty(checkDetail.getExt1())) continue;
                            if (checkDetail.getExt1().equals("0") || checkDetail.getExt1().equals("8")) {
                                QmCheckHeader qmCheckHeader = new QmCheckHeaderMgr(getApplicationContext())
                                        .findValidByJavaId(checkDetail.getRel_zjavaid());
                                if (qmCheckHeader != null) {
                                    listQmCheckHeaders.add(qmCheckHeader);
                                    qmCheckDetails.add(checkDetail);
                                }
                            } else if (checkDetail.getExt1().equals("3")) {
                                QmReViewDetail qmReViewDetail = new QmReViewDetailMgr(getApplicationContext()).findByDetailId(checkDetail.getId());
                                if (qmReViewDetail != null) listDetails1.add(qmReViewDetail);
                            } else if (checkDetail.getExt1().equals("11")
                                || checkDetail.getExt1().equals("12")) {
                                QmReViewDetail qmReViewDetail = new QmReViewDetailMgr(getApplicationContext())
                                    .findByDetailId(checkDetail.getId());
                                if (qmReViewDetail != null) listDetails2.add(qmReViewDetail);
                            }
                        }
                        // checkMultiRoomZxgz is checked against the header-backed details and can
                        // stop the submit before prepareSubmit receives the three groups.
                        if (checkMultiRoomZxgz(qmCheckDetails)) return;
                        prepareSubmit(listDetails1, listDetails2, listQmCheckHeaders, qmCheckDetails);
                    } else {
                        ToastUtils.showShort(this, getString(R.string.no_network));
                    }
                } else if (3 == tabType) { // 代防渗“提交”
                    // The tabs handle the selection differently. Tab 3 passes it on only when
                    // collectSelected returns non-null, tab 1 passes it straight to
                    // submitProblems, and tab 2 insists on at least one row before posting.
                    List<QmReViewDetail> listDetails = workSeeAdapter.collectSelected();
                    if (listDetails != null) {
                        verifyProblemSubmit(listDetails);
                    }
                } else if (1 == tabType) { // 代复查“提交”按钮
                    submitProblems(workSeeAdapter.collectSelected());
                } else if (2 == tabType) { // 代整改，整改核实
                    List<QmReViewDetail> listRectifyDetail = workSeeAdapter.collectSelected();
                    if (listRectifyDetail.size() == 0) {
                        ToastUtils.showShort(mContext, "请选择提交的数据。");
                        return;
                    }
                    showUpdateDialogForIds(listRectifyDetail);
                }
                break;
            case R.id.tv_goto: // 进入问题录入
                refreshFragments();
                break;
            case R.id.cb_all: // 全选
                // The box is toggled first and the adapter is told to select or clear everything.
                // The box is then corrected from the count actually selected: it stays ticked only
                // if every row is selected. For example, 3 of 5 rows selected leaves it unticked
                // with the label 提交(3).
                selectAllBox.setSelected(!selectAllBox.isSelected());
                if (tabType == 0 && checkAdapter != null) { // 提交问题
                    int countCheck = 0;
                    if (selectAllBox.isSelected()) {
                        checkAdapter.selectAll(true);
                        List<QmCheckDetail> checkDetails = checkAdapter.getSelectedItems();
                        countCheck = checkDetails.size();
                    } else {
                        checkAdapter.selectAll(false);
                    }
                    if (countCheck > 0) {
                        if (countCheck == checkAdapter.getCount()) {
                            selectAllBox.setSelected(true);
                        } else {
                            selectAllBox.setSelected(false);
                        }
                        commitText.setText(String.format("提交(%d)", countCheck));
                    } else {
                        commitText.setText("提交");
                        selectAllBox.setSelected(false);
                    }
                } else { // 其它页签
                    if (workSeeAdapter != null) {
                        // applySelectionRule returns how many rows ended up selected. That
                        // returned count, not the requested state, decides the label and the box.
                        int cntSelected = workSeeAdapter.applySelectionRule(selectAllBox.isSelected());
                        if (cntSelected > 0) {
                            if (cntSelected == workSeeAdapter.getCount()) {
                                selectAllBox.setSelected(true);
                            } else {
                                selectAllBox.setSelected(false);
                            }
                            commitText.setText(String.format("提交(%d)", cntSelected));
                        } else {
                            commitText.setText("提交");
                            selectAllBox.setSelected(false);
                        }
                    }
                }
                break;
            case R.id.cs_company_name: // 标题：栋座 单元
                // Only tabs 1 to 3 open the room popup, which is centred over the activity's
                // content view. After a filter result the title's listener is removed, so the
                // popup is no longer reachable.
                if (tabType == 0 || 4 == tabType) {
                    return;
                }
                popup.showAtLocation(
                        (View) getWindow().getDecorView().findViewById(android.R.id.content),
                    Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * 提交修改施工单位后的工单
     */
    private void showUpdateDialogForIds(List<QmReViewDetail> listRectifyDetail) {
        loadingDialog4 = MyDialog.showLoading(this, "正在修改施工单位...", true, null);
        // Posts the edited rows. On success it stores the same list locally and reloads the tab,
        // so the list shows the updated construction units. On failure the response text is shown,
        // or "修改失败" when that text is blank, and nothing is stored locally.
        AcceptanceApi.postReviewDetails(listRectifyDetail, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String resp, Object response) {
                if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                    loadingDialog4.dismiss();
                }
                showMessage("修改成功");
                // The local batch insert happens only after the server accepted the rows.
                QmReViewDetailMgr.getInstance().insertBatch(listRectifyDetail);
                workSeeAdapter.loadDetails(tabType, checkEntryInfo, room3, "07", types, userId);
            }

            @Override
            public void onError(String resp, int errorCode, String errMsg) {
                if (loadingDialog4 != null && loadingDialog4.isShowing()) {
                    loadingDialog4.dismiss();
                }
                if (TextUtils.isEmpty(resp.trim())) {
                    resp = "修改失败";
                }
                showMessage(resp);
            }
        });
    }

    /**
     * 待整改提交，判断是否存在已经放样的数据
     */
    private boolean submitRectifyDetails(List<QmReViewDetail> listRectifyDetails) {
        QmFlrNr currentFlrNr;
        boolean isRelease = false;
        if (listRectifyDetails != null && !listRectifyDetails.isEmpty()) {
            for (QmReViewDetail qmReViewDetail : listRectifyDetails) {
                currentFlrNr = floorNrMgr.findFlrNr(unitInfo, qmReViewDetail.getZlc());
                if (currentFlrNr != null && !TextUtils.isEmpty(currentFlrNr.getZstatus()) &&
                        currentFlrNr.getZstatus().equals("500")) {
                    isRelease = true;
                }
            }
        }
        return isRelease;
    }

    /**
     * 进入问题录入页面
     */
    private void refreshFragments() {
        // A room whose isOver is true gets the transfer tip instead of the entry screen. Otherwise
        // the pad or phone problem-entry screen opens with 0 as its second argument and the same
        // room, entry and unit data.
        if (room3 != null && room3.isOver()) {
            showReadyTransferTip();
            return;
        }
        if (UiUtils.isBetaOrFinalPad(this)) {
            startActivity(PadProblemEntryActivity.createIntent(this, 0, room3, checkEntryInfo, unitInfo));
        } else {
            startActivity(ProblemEntryTActivity.createIntent(this, 0, room3, checkEntryInfo, unitInfo));
        }
    }

    @Override
    public void onUploadComplete() {
        // Tabs 1, 3 and 4 reload their rows, and tab 0 refreshes the submit adapter. Tab 2 falls
        // through both branches here and reloads only after a successful construction-unit update.
        // The selection UI is reset in every case.
        if ((1 == tabType || 3 == tabType || 4 == tabType) && workSeeAdapter != null) { // 刷新列表
            workSeeAdapter.loadDetails(tabType, checkEntryInfo, room3, zflCode, types, userId);
        } else if (tabType == 0 && checkAdapter != null) {
            checkAdapter.refresh();
        }
        selectAllBox.setSelected(false);
        commitText.setText("提交");
    }

    /**
     * 处理添加照片、详情和筛选页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10007 needs RESULT_OK and a non-null list of file paths. Each path becomes a
        // QmCheckPhoto stamped with the current time and a new id.
        if (resultCode == Activity.RESULT_OK && 10007 == requestCode) {
                if (data == null) return;
            ArrayList<String> listPhotos = data.getStringArrayListExtra("return_files");
            if (listPhotos == null) return;
                List<QmCheckPhoto> qmCheckPhotos = new ArrayList<QmCheckPhoto>();
                for (String filePath : listPhotos) {
                    QmCheckPhoto qmCheckPhoto = new QmCheckPhoto();
                    qmCheckPhoto.setLocalPath(filePath);
                    qmCheckPhoto.setPhotoData(DateUtils2.format(new Date()));
                    // objectName is the path with IMG_DIR removed. photoName is the text after the
                    // last '/', so "dir/a.jpg" gives "a.jpg", and a path without '/' is used
                    // whole.
                    qmCheckPhoto.setObjectName(filePath.replace(C.StoragePaths.IMG_DIR, ""));
                    qmCheckPhoto.setPhotoId(StringUtils.newId());
                    qmCheckPhoto.setPhotoName(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                    qmCheckPhotos.add(qmCheckPhoto);
                }
                if (qmCheckPhotos.size() > 0) {
                    workSeeAdapter.savePhotos(qmCheckPhotos);
                }
        } else if (10011 == requestCode) { // 详情返回
            if (workSeeAdapter != null && data != null) workSeeAdapter.onReturnResult(data);
        } else if (10014 == requestCode) {
            if (data == null) return;
            // Once a filter applies, the title turns into a filter summary. The room popup is
            // therefore disabled and the floor-plan link hidden, while the filter result line is
            // shown instead.
            companyNameText.setOnClickListener(null); // 楼栋列表不可点
            filterBean = (FilterBean) data.getSerializableExtra("bean");
            floorPicText.setVisibility(View.GONE);
            filterResultView.setVisibility(View.VISIBLE);
            showFilterSummary(filterBean); // 设置标题
            if (workSeeAdapter != null) {
                workSeeAdapter.applyFilter(true, filterBean);
                setProblemCount();
            }
            // Filtering replaces the rows, so the select-all box is cleared.
            selectAllBox.setSelected(false);
        }
    }

    /**
     * 设置标题为筛选的内容
     */
    private void showFilterSummary(FilterBean filterBean) {
        // Joins the chosen criteria with '/' in a fixed order: rooms, specialty, category, first
        // construction unit, then level, dropping the trailing '/'. When rooms are the only
        // criterion and isAll is set, the title becomes the all-projects string instead. For
        // example, rooms A and B plus level "02" give "A/B/一般".
        StringBuilder sb = new StringBuilder();
        if (filterBean != null && filterBean.getListQmRoom() != null && !filterBean.getListQmRoom().isEmpty()) { // 楼栋单元选择
            // The filtered rooms also replace roomList's contents.
            roomList.clear();
            roomList.addAll(filterBean.getListQmRoom()); // 房间列表
            for (QmRoom tmpQmRoom : roomList) {
                sb.append(tmpQmRoom.getZfjName() + "/");
            }
        }
        if (filterBean != null && filterBean.getQmProjectclassifyInfo() != null) { // 问题专业
            sb.append(filterBean.getQmProjectclassifyInfo().getProjectclassifydesc() + "/");
        }
        if (filterBean != null && filterBean.getQmCheckProjectInfo() != null) { //问题大类
            sb.append(filterBean.getQmCheckProjectInfo().getCheckProjectdesc() + "/");
        }
        if (null != filterBean && filterBean.getQmConstructionUnitInfos() != null && !filterBean.getQmConstructionUnitInfos().isEmpty() && filterBean.getQmConstructionUnitInfos().size() > 0) {//施工单位
            // Only the first construction unit is named, even when several were chosen.
            sb.append(filterBean.getQmConstructionUnitInfos().get(0).getConstructionUnitQc() + "/");
        }
        if (filterBean != null && filterBean.getLevel() != null) { // 一般/重大
            // Level "01" shows as 重大; any other non-null level shows as 一般.
            sb.append((filterBean.getLevel().equals("01") ? "重大" : "一般") + "/");
        }
        if (filterBean != null && filterBean.getListQmRoom() != null && !filterBean.getListQmRoom().isEmpty()
                && filterBean.getQmProjectclassifyInfo() == null && filterBean.getQmCheckProjectInfo() == null &&
                (filterBean.getQmConstructionUnitInfos() == null || filterBean.getQmConstructionUnitInfos().isEmpty()) && filterBean.getLevel() == null) {
            if (filterBean.isAll()) {
                companyNameText.setText(getString(R.string.zxgzm_project_all));
            } else {
                companyNameText.setText(sb.toString().substring(0, sb.toString().length() - 1));
            }
        } else {
            companyNameText.setText(sb.toString().substring(0, sb.toString().length() - 1));
        }
    }

    @Override
    public void onCheckCountChanged(int checkedCnt) {
        if (tabType == 0 && checkAdapter != null) { // 全选的checkBox
            if (checkedCnt > 0) {
                if (checkedCnt == checkAdapter.getCount()) {
                    selectAllBox.setSelected(true);
                } else {
                    selectAllBox.setSelected(false);
                }
                commitText.setText(String.format("提交(%d)", checkedCnt));
            } else {
                selectAllBox.setSelected(false);
                commitText.setText("提交");
            }
        } else if (checkAdapter != null) {
            if (checkedCnt > 0) {
                if (checkedCnt == workSeeAdapter.getCount()) {
                    selectAllBox.setSelected(true);
                } else {
                    selectAllBox.setSelected(false);
                }
                commitText.setText(String.format("提交(%d)", checkedCnt));
            } else {
                selectAllBox.setSelected(false);
                commitText.setText("提交");
            }
        } else {
            if (checkedCnt > 0 && workSeeAdapter != null) {
                if (checkedCnt == workSeeAdapter.getCount()) {
                    selectAllBox.setSelected(true);
                } else {
                    selectAllBox.setSelected(false);
                }
            } else {
                selectAllBox.setSelected(false);
            }
        }
    }

    @Override
    public void onEventMainThread(String event) {
        // The "update" event runs the same refresh and selection reset as onUploadComplete.
        if (event.equals("update")) {
            onUploadComplete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is checked. When shouldInterceptBack returns true the event is
        // consumed and the activity stays open. Every other key goes to the default handling.
        boolean needIntercept = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            needIntercept = shouldInterceptBack();
        }
        return needIntercept ? true : super.onKeyDown(keyCode, event);
    }

    // 待复查页签中有未选择施工单位的行时拦截返回
    private boolean shouldInterceptBack() {
        // Applies only on tab 1 with at least one row. The first row whose dtype is "11" and whose
        // zsgdwid is empty produces a toast with its 1-based number, so the third row gives
        // 第3行没有选择施工单位, and blocks leaving.
        if (1 == tabType && workSeeAdapter != null && workSeeAdapter.getCount() != 0) {
            List<QmReViewDetail> details = workSeeAdapter.getItems();
            for (int i = 0; i < details.size(); i++) {
                QmReViewDetail detail = details.get(i);
                if (detail.getDtype().equals("11") && TextUtils.isEmpty(detail.getZsgdwid())) {
                    Toast.makeText(mContext, String.format("第%d行没有选择施工单位", i + 1), Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //整修工作面锁定手势
        if (drawerLayout != null) {
            // Applied on every resume, so the drawer stays closed and cannot be swiped open while
            // this screen is in front.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-applies room3 to the submit adapter whenever the activity restarts, for example after
        // the problem-entry screen opened from tv_goto closes. Other tabs rely on onUploadComplete
        // or the "update" event instead.
        if (tabType == 0) {
            checkAdapter.setRoom(room3);
        }
    }
}
