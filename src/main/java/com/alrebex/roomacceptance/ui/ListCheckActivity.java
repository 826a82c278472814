/*
 * Shows a unit's quality-check points as an editable list and lets the user filter, photograph,
 * select and submit them, then syncs the project back from the server. On create, a worker thread
 * loads phases, buildings, units, subject classes and watch history, and the UI thread then fills
 * the selector, the drawer and the list. Each filter change stores fields and calls refreshList,
 * which runs filterCheckPoints off the UI thread and rebuilds the item views. Submit validates the
 * checked items, uploads their images one at a time and posts the report. On success it deletes
 * the local rows it sent and merges the returned data before refreshing again.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.StageBuildingAdapter;
import com.alrebex.roomacceptance.base.StatusBarUtil;
import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitEditMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryMgr;
import com.alrebex.roomacceptance.mgr.QualityManageDataVersionMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CheckListUtils2;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.HoriztonalScrollLayout;
import com.alrebex.roomacceptance.wiget.MultiSelectDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.QualityCheckItemView;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;
import com.alrebex.sdk.camera.EGCamera;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields shared by worker threads and the UI thread. The listeners write the
 * filter settings, filterCheckPoints fills the display lists, and submit fills the submit lists
 * that the upload and report callbacks read later.
 */
public class ListCheckActivity extends BaseActivity {
    private Project project;
    private MyDialog uploadDialog;
    private SwipeToLoadLayout swipeLayout;
    private String subjectClassCode;
    private String checkStatusCode;
    /**
     * Keys that choose which rule matchesFilter applies: ENUM_KEY tests a point against the
     * backlog or done mode, and STATUS_KEY tests it against the chosen status code.
     */
    private static final String ENUM_KEY = "checkEnum";
    private static final String STATUS_KEY = "checkStatus";
    private QualityCheckSingleSelectView navView;
    private TabLayout tabLayout, applyTypeTabs;
    private List<PhasesInfo> phases;
    private List<SubjectClassifyInfo> subjectClasses = new ArrayList<>();
    /**
     * Code of the unit whose points are listed; every query in filterCheckPoints includes it. It
     * changes when a unit is picked in the spinner or a history record is chosen.
     */
    private String currentUnitCode = "";
    private List<String> statusTabNames = new ArrayList<>();
    private List<String> applyTypeNames = new ArrayList<>();
    /**
     * Option labels for the three drawer groups. Their order is what maps a selected index back to
     * a subject class, a status code and a problem-type case.
     */
    List<String> subjectNames = new ArrayList<>(), statusNames = new ArrayList<>(), problemTypeNames = new ArrayList<>();
    private List<QualityCheckWatchLibraryInfo> watchLibraryInfos = new ArrayList<>();
    public String unitPath = "";
    private List<BeansInfo> beans;
    private StageBuildingAdapter buildingAdapter;
    private List<StageBuildingUnitBean> buildingBeans;
    private CustomSpinner spinner;
    private CommonHeaderView headerView;
    private CheckBox checkAllBox, selectAllBox;
    private TextView submitView;
    /**
     * allCheckPoints holds every point that matches the query and the date range. checkPoints is
     * the subset that also fits the current mode and status, and it is what the list shows.
     * refreshList holds the checkPoints lock while both are filled.
     */
    private List<OneProjectUnitCheckPointsList> checkPoints = new ArrayList<>(), allCheckPoints = new ArrayList<>();
    /**
     * A tabIndexValue of -1 adds no problem-type flag, and 0 to 3 pick the flag cases in
     * filterCheckPoints. photoItemPosition and photoGroupIndex remember which item and image group
     * opened the camera, so onActivityResult can deliver the photos there.
     */
    private int tabIndexValue = -1, totalCount, pendingCount, doneCount, photoItemPosition, photoGroupIndex;
    /**
     * The default date bounds lie outside any real update date, so when no date is chosen the
     * range check drops nothing.
     */
    private String startDate = "0000-00-00", endDate = "9999-12-12";
    private LinearLayout itemGroup;
    /**
     * Scratch list for points outside the date range. They are collected first and removed
     * afterwards, because removing from allCheckPoints while a for-each loop walks it would throw
     * ConcurrentModificationException.
     */
    private List<OneProjectUnitCheckPointsList> staleCheckPoints = new ArrayList<>();
    private DrawerLayout drawerLayout;
    private ImageView filterButton;
    private boolean synced = false;
    private HoriztonalScrollLayout scrollLayout;
    private MultiSelectDialog multiSelectDialog;
    /**
     * Tag passed to every watch-library save and lookup here; the same value is used for both,
     * which keeps saved and read history consistent.
     */
    private final String logTag = "ListCheckActivity";
    /**
     * Connects the item views to the camera. The positions of the item and its group are stored
     * before capture, because the photos arrive later through onActivityResult and must reach the
     * same view.
     */
    QualityCheckItemView.ImageSelectCallback imageCallback = new QualityCheckItemView.ImageSelectCallback() {
        @Override
        public void openImagePicker(int itemPosition, int groupIndex, int parentTabPosition, String parentTabName, String parentTabCode, String childName, String childCode) {
            photoItemPosition = itemPosition;
            photoGroupIndex = groupIndex;
            checkPermissionAndCapture(parentTabPosition, parentTabName, parentTabCode, childName, childCode);
        }

        @Override
        public void onImageDeleted(int itemPosition, int groupIndex) {
            showMessage("delete");
        }
    };

    /**
     * Expects an intent extra bundle named "bundle" that holds the project, the unit path text and
     * the unit code; without it the getSerializable call throws. initViews must run before
     * initTabs and initListeners, because both use the views it finds. Listeners are attached
     * after the tabs are added, so the automatic selection of the first tab does not start a
     * refresh.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Clearing the translucent flag and letting the window draw system bar backgrounds is what
        // allows the status bar colour set on the next line to show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); //5.0以上，系统栏背景可以被绘制
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.red));
        setContentView(R.layout.activity_quality_check);
        setHasMearDesignStatus(false);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        project = (Project) bundle.getSerializable("project");
        unitPath = bundle.getString("unitPath");
        currentUnitCode = bundle.getString("currentUnitCode");
        initViews();
        initTabs();
        initListeners();
    }

    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.common_head);
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        applyTypeTabs = (TabLayout) findView(R.id.tabApplyType);
        spinner = (CustomSpinner) findView(R.id.custom_spinner);
        spinner.setHint(R.string.not_choose_ban);
        spinner.setBackgroundResource(R.drawable.animation_frame);
        checkAllBox = (CheckBox) findView(android.support.design.R.id.checkbox);
        submitView = (TextView) findView(R.id.tvSubmit);
        filterButton = (ImageView) findView(R.id.tvFilter);
        selectAllBox = (CheckBox) findView(R.id.cb);
        itemGroup = (LinearLayout) findView(R.id.item_group);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = (QualityCheckSingleSelectView) findView(R.id.nav_view);
        swipeLayout = (SwipeToLoadLayout) findView(R.id.swipeToLoadLayout);
        // Pull-to-refresh and load-more are both off; the swipe layout only hosts the list.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        scrollLayout = (HoriztonalScrollLayout) findView(R.id.hScrollLayout);
    }

    /**
     * Adds the four problem-type tabs and the two mode tabs, then loads the selector and history
     * data from the database on a worker thread. The views are touched only in the runOnUiThread
     * block, after loadData has filled buildingBeans, subjectClasses and watchLibraryInfos. The
     * loading dialog opened here is closed by the refreshList call that ends that block.
     */
    private void initTabs() {
        statusTabNames.add("全部");
        statusTabNames.add("整改单");
        statusTabNames.add("砸掉单");
        statusTabNames.add("合格");
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < statusTabNames.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(statusTabNames.get(i)));
        }
        applyTypeNames = new ArrayList<>();
        applyTypeNames.add("待办");
        applyTypeNames.add("已办");
        applyTypeTabs.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < applyTypeNames.size(); i++) {
            applyTypeTabs.addTab(applyTypeTabs.newTab().setText(applyTypeNames.get(i)));
        }
        showLoadDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
                activity.runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        // The adapter is built here on the UI thread because buildingBeans exists
                        // only once loadData has returned.
                        buildingAdapter = new StageBuildingAdapter(activity, buildingBeans);
                        spinner.setAdapter(buildingAdapter);
                        scrollLayout.setContent(watchLibraryInfos);
                        initUnitSelector();
                        // subjectNames follows the order of subjectClasses, so index n picked in
                        // the drawer is subjectClasses.get(n) in the enter handler.
                        for (SubjectClassifyInfo info : subjectClasses) {
                            subjectNames.add(info.getSubjectClassifyDesc());
                        }
                        // The six status labels are added in the order that the drawer handler
                        // maps to codes 100 through 600.
                        statusNames.add("待提交");
                        statusNames.add("待指派");
                        statusNames.add("待整改");
                        statusNames.add("待复查");
                        statusNames.add("待复验");
                        statusNames.add("已通过");
                        // These four labels line up with flag cases 0 to 3 of filterCheckPoints
                        // through the tabIndex that the drawer returns.
                        problemTypeNames.add("整改单");
                        problemTypeNames.add("砸掉单");
                        problemTypeNames.add("合格");
                        problemTypeNames.add("不合格");
                        navView.setTitlesAndOptions("检查大项", "检查状态", "问题类型", subjectNames, statusNames, problemTypeNames);
                        // Shows the unit path passed in through the intent until the user picks
                        // another unit.
                        spinner.setText(unitPath);
                        refreshList();
                    }
                });
            }
        }).start();
    }

    /**
     * Each listener only stores the new selection in fields and calls refreshList; none of them
     * filters directly. A new filter therefore needs a field set here that filterCheckPoints or
     * matchesFilter reads.
     */
    private void initListeners() {
        applyTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Backlog mode shows the select-all row and the submit button. Done mode hides
                // both, so only backlog items can be checked and submitted.
                switch (tab.getPosition()) {
                    case 0:
                        currentMode = CheckEnum.BACKLOG;
                        findView(R.id.selectViewGroup).setVisibility(View.VISIBLE);
                        submitView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        currentMode = CheckEnum.DONE;
                        findView(R.id.selectViewGroup).setVisibility(View.GONE);
                        submitView.setVisibility(View.GONE);
                        break;
                }
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        scrollLayout.setCallbackSelectResult(new HoriztonalScrollLayout.SelectCallback() {
            @Override
            public void onSelect(QualityCheckWatchLibraryInfo record) {
                // Picking a history record switches to that record's unit code and path text,
                // refreshes the list, then saves the record again.
                spinner.setText(record.getPhasesBeansUnitPath());
                currentUnitCode = record.getUnitcode();
                refreshList();
                QualityCheckWatchLibraryMgr.getInstance().saveRecord(record, logTag);
            }
        });
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                ListCheckActivity.this.finish();
            }

            @Override
            public void clickRight() {
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }

            @Override
            public void clickRight2() {
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as tabIndexValue, with the same meaning as the
                // drawer's type index.
                tabIndexValue = tab.getPosition();
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }
        });
        navView.setQualityCheckSingleSelectViewListener(new QualityCheckSingleSelectView.SingleSelectListener() {
            @Override
            public void onReset() {
                // Only closes the drawer. The subject, status, type and dates stored by the last
                // enter call stay in effect.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
            }

            @Override
            public void enter(String result1, int subjectIndex, int checkStatusIndex, int tabIndex, String startDay, String endDay) {
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                if (subjectClasses == null) {
                    return;
                }
                // -1 means no subject was chosen. The empty code then makes filterCheckPoints
                // leave the subjectClassCode key out of the query.
                if (subjectIndex != -1) {
                    subjectClassCode = subjectClasses.get(subjectIndex).getSubjectClassifyCode();
                } else {
                    subjectClassCode = "";
                }
                // Maps the drawer status index to a status code: index 0 gives 100 and each next
                // index adds 100, up to index 5, which gives 600. -1 clears the code, and any
                // other index keeps the previous code.
                switch (checkStatusIndex) {
                    case -1:
                        checkStatusCode = "";
                        break;
                    case 0:
                        checkStatusCode = "100";
                        break;
                    case 1:
                        checkStatusCode = "200";
                        break;
                    case 2:
                        checkStatusCode = "300";
                        break;
                    case 3:
                        checkStatusCode = "400";
                        break;
                    case 4:
                        checkStatusCode = "500";
                        break;
                    case 5:
                        checkStatusCode = "600";
                        break;
                }
                tabIndexValue = tabIndex;
                // Empty day strings fall back to the wide default bounds, so no points are dropped
                // by date.
                startDate = StringUtils.isEmptyStr(startDay) ? "0000-00-00" : startDay;
                endDate = StringUtils.isEmptyStr(endDay) ? "9999-12-12" : endDay;
                refreshList();
            }
        });
        // Checking the box ticks every editable item view, and unchecking it clears every editable
        // one. refreshList unchecks it after each rebuild, so a new list starts with nothing
        // selected.
        checkAllBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        int childCount = itemGroup.getChildCount();
                        if (isChecked) {// 选中状态
                            for (int i = 0; i < childCount; i++) {
                                if (itemGroup.getChildAt(i) instanceof QualityCheckItemView) {
                                    if (((QualityCheckItemView) itemGroup.getChildAt(i)).isEditable()) {
                                        ((QualityCheckItemView) itemGroup.getChildAt(i)).setChecked(true);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < childCount; i++) {
                                if (((QualityCheckItemView) itemGroup.getChildAt(i)).isEditable()) {
                                    ((QualityCheckItemView) itemGroup.getChildAt(i)).setChecked(false);
                                }
                            }
                        }
                    }
                });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Back first closes the drawer on the start side if it is open; otherwise the activity
     * finishes as usual.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs on the worker thread started by initTabs and builds the phase, building and unit tree
     * for data type 2 and the current user. Phases with an empty code and buildings with an empty
     * ban code are skipped, so they never appear in the selector. Each phase becomes one
     * StageBuildingUnitBean holding its buildings, and each building carries the units that
     * UnitInfoMgr returns.
     */
    private void loadData() {
        buildingBeans = new ArrayList<StageBuildingUnitBean>();
        String pc = project.getProjectCode();
        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(activity);
        BeansInfoMgr beansInfoMgr = new BeansInfoMgr(activity);
        UnitInfoMgr unitInfoMgr = new UnitInfoMgr(activity);
        phases = phasesInfoMgr.listByUserProjectType("2", pc, UserSession.getUserId());
        for (int i = 0; i < phases.size(); i++) {
            StageBuildingUnitBean stageBuildingUnitBean = new StageBuildingUnitBean();
            PhasesInfo p = phases.get(i);
            String pd = p.getPhasesCode();
            if (pd == null || pd.equals("")) {
                continue;
            }
            stageBuildingUnitBean.setPhaseCode(pd);
            stageBuildingUnitBean.setPhasesName(p.getPhasesDesc());
            beans = beansInfoMgr.findByPhasesAndType("2", pd, UserSession.getUserId());
            List<StageBuildingUnitBean.Building> buildings = new ArrayList<StageBuildingUnitBean.Building>();
            for (int j = 0; j < beans.size(); j++) {
                StageBuildingUnitBean.Building building = new StageBuildingUnitBean.Building();
                BeansInfo beansInfo = beans.get(j);
                String bd = beansInfo.getBanCode();
                if (bd == null || bd.equals("")) {
                    continue;
                }
                building.setBuildingCode(bd);
                building.setBuildingName(beansInfo.getBanDesc());
                building.setUnits(unitInfoMgr.findByBanCodesAndDataType("2", bd, UserSession.getUserId()));
                buildings.add(building);
            }
            stageBuildingUnitBean.setBuildings(buildings);
            buildingBeans.add(stageBuildingUnitBean);
        }
        SubjectClassifyInfoMgr subjectClassifyInfoMgr = new SubjectClassifyInfoMgr(activity);
        try {
            // Subject classes are sorted by id ascending, which sets the order of the drawer's
            // subject options. If the query throws, subjectClasses keeps its earlier value and the
            // watch list may stay empty.
            subjectClasses = subjectClassifyInfoMgr.dao.queryBuilder().orderBy("Subjectclassifyid", true).query();
            watchLibraryInfos.clear();
            watchLibraryInfos.addAll(QualityCheckWatchLibraryMgr.getInstance().findWatchRecords(pc, logTag));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once buildingAdapter exists. A chosen unit sets the path text as phase-building-unit,
     * stores the bean code on the project and the unit code for queries, and saves a new watch
     * record with a fresh id. It then reloads the history strip and refreshes the list. For
     * example, phase A, building 3 and unit 2 give the text A-3-2.
     */
    private void initUnitSelector() {
        buildingAdapter.setListener(new OnUnitSelectedListener() {
            @Override
            public void onUnitSelected(StageBuildingUnitBean stageBuildingUnitBean, String beanCode, String building, UnitInfo unit) {
                String selectedPath = stageBuildingUnitBean.getPhasesName() + "-" + building + "-" + unit.getUnitDesc();
                spinner.setText(selectedPath);
                project.setBeansCode(beanCode);
                currentUnitCode = unit.getUnitCode();
                spinner.dismissPopup();
                QualityCheckWatchLibraryInfo watchLibraryInfo = new QualityCheckWatchLibraryInfo(project.getProjectCode(), UserSession.getUserId(), currentUnitCode, spinner.getText().toString(), DateUtils3.generateRandomId(), logTag);
                QualityCheckWatchLibraryMgr.getInstance().saveRecord(watchLibraryInfo, logTag);
                watchLibraryInfos.clear();
                watchLibraryInfos.addAll(QualityCheckWatchLibraryMgr.getInstance().findWatchRecords(project.getProjectCode(), logTag));
                scrollLayout.setContent(watchLibraryInfos);
                refreshList();
            }
        });
    }

    /**
     * BACKLOG lists the points still waiting on this user, and DONE lists the rest; matchesFilter
     * defines which points fall in each mode.
     */
    enum CheckEnum {
        BACKLOG, DONE
    }

    /**
     * Starts in backlog mode, which matches the first mode tab being selected.
     */
    private CheckEnum currentMode = CheckEnum.BACKLOG;
    private List<OneProjectUnitCheckList> checkLists;
    private List<OneProjectSelectUnitList> selectUnitList;
    /**
     * Points that pass validation in submit. After a successful sync, saveSyncedData deletes
     * exactly these local rows.
     */
    private List<OneProjectUnitCheckPointsList> submitCheckPoints = new ArrayList<>();
    /**
     * Holds one JSON parameter object per valid item, in list order, for each submit.
     */
    private JSONArray submitJson;
    private List<QualityCheckAccessory> accessories;
    /**
     * 1-based list positions of the checked items that failed validation in the last submit.
     */
    private List<String> errorItems;
    private List<ProjectCheckInfo> projectCheckInfos;
    private SyncProjectConfig syncConfig;
    /**
     * Filled in upload order, so index i holds the result for files.get(i). Both lists are cleared
     * before each submit and after a failed upload.
     */
    private List<String> uploadedIds = new ArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();

    /**
     * Runs filterCheckPoints on a new thread while holding the checkPoints lock, so two quick
     * refreshes cannot fill the lists at the same time. The result and pendingCount are copied
     * before posting to the UI thread, because a later refresh may clear checkPoints before the
     * posted block runs. The UI block releases and removes the old item views, builds one
     * QualityCheckItemView per point with its index as child position, updates the backlog tab
     * count and clears select-all.
     */
    private void refreshList() {
        showLoadDialog();
        new Thread() {
            @Override
            public void run() {
                synchronized (checkPoints) {
                filterCheckPoints();
                final List<OneProjectUnitCheckPointsList> shownPoints = new ArrayList<>(checkPoints);
                final int shownPending = pendingCount;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitCheckPoints.clear();
                        for (int i = 0; i < itemGroup.getChildCount(); i++) {
                            ((QualityCheckItemView) itemGroup.getChildAt(i)).release();
                        }
                        itemGroup.removeAllViews();
                        for (int i = 0; i < shownPoints.size(); i++) {
                            QualityCheckItemView view = new QualityCheckItemView(ListCheckActivity.this.activity);
                            view.setImageSelectCallbackListener(imageCallback);
                            view.setChildPosition(i);
                            view.setContent(shownPoints.get(i), ListCheckActivity.this.project);
                            itemGroup.addView(view);
                        }
                        // Counts above 999 are shown as 999+. For example, 1200 pending shows
                        // 待办(999+) and 35 shows 待办(35).
                        applyTypeTabs.getTabAt(0).setText("待办(" + (shownPending > 999 ? "999+" : shownPending) + ")");
                        checkAllBox.setChecked(false);
                        closeLoadDialog();
                    }
                });
                }
            }
        }.start();
    }

    /**
     * Opens the camera only when external storage is mounted, because the photos are written
     * there. Without camera permission it just requests it with code 1 and does not open the
     * camera in this call.
     */
    @TargetApi(value = Build.VERSION_CODES.M)
    private void checkPermissionAndCapture(int itemPosition, String itemName, String problemCode, String imageDesc, String imageCode) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }
        if (PermissionUtil.checkCameraPermission()) {
            openCamera(itemPosition, itemName, problemCode, imageDesc, imageCode);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Builds the photo file name from the project, unit, building and the item's classification,
     * then starts the camera with request code 2, which onActivityResult handles. The resolved
     * path is split at its last separator into folder and file name; for example, a/b/c.jpg gives
     * folder a/b and name c.jpg.
     */
    public void openCamera(int itemPosition, String itemName, String problemCode, String imageDesc, String imageCode) {
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setCheckDate(DateUtils3.toDateString(new Date()));
        params.setProjectdesc(project.getName());
        params.setProjectCode(project.getProjectCode());
        params.setUnitName(project.getUnitName());
        params.setUnitcode(project.getUnitCode());
        params.setBeanName(project.getBeansName());
        params.setBeancode(project.getBeansCode());
        params.setProjectclassifydesc(itemName);
        params.setProjectclassifycode(problemCode);
        params.setCheckProjectdesc(imageDesc);
        params.setCheckProjectcode(imageCode);
        String safeString = ImageNamedUtil.resolveImagePath("ZLJC", params, true);
        int lastSlashIndex = safeString.lastIndexOf(File.separator);
        // Allows up to three photos per capture with the front camera at 4:3, with timestamp and
        // editing on and the album off; each returned photo is a QmCheckPhoto.
        EGCamera.from(ListCheckActivity.this)
                .apply(new EGCamera.Builder().setEditable(true)
                        .setShootMood(false)
                        .setTimestamp(true)
                        .setWeather(false)
                        .setUseFrontCamera(true)
                        .setMaxTakePhotoCount(3)
                        .setFromPhotoAlbum(false)
                        .setAspectRatio(4, 3)
                        .setPaths(safeString.substring(0, lastSlashIndex), "", safeString.substring(lastSlashIndex + 1, safeString.length()))
                        .setPassPhotosClass(new QmCheckPhoto()))
                .startCamera(2);
    }

    /**
     * Handles only successful results for request code 2. Each returned photo becomes an ImageInfo
     * with its path and name, and the batch goes to the item view at photoItemPosition under
     * photoGroupIndex. It therefore relies on the list not having been rebuilt since the camera
     * opened. A missing or empty photo list changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        List<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("RETURN_PHOTOS");
                        if (!ListUtils.isListEmpty(photos)) {
                            List<ImageInfo> imageList = new ArrayList<ImageInfo>();
                            for (QmCheckPhoto photo : photos) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setPath(photo.getImgpath());
                                imageInfo.setDesc(photo.getImgname());
                                imageList.add(imageInfo);
                            }
                            ((QualityCheckItemView) itemGroup.getChildAt(photoItemPosition)).addImages(photoGroupIndex, imageList);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the refresh thread. It queries the points for the project and current unit, narrowed
     * by subject and status codes when they are set and by the problem-type flag that
     * tabIndexValue chooses. It then drops points outside the date range, keeps those matching
     * mode and status in checkPoints, recomputes the counts and sorts by update time. Example:
     * tabIndexValue 0 with subject S and status 300 queries projectcode, subjectClassCode S,
     * unitcode, whether_rectify X and checkStatus 300.
     */
    private void filterCheckPoints() {
        allCheckPoints.clear();
        checkPoints.clear();
        OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(this);
        // -1 adds no flag key. 0 needs whether_rectify X, 1 needs ext2 X, 2 needs whether_standard
        // X, and 3 needs all three flags empty. Any other index runs no query and leaves both
        // lists empty.
        switch (tabIndexValue) {
            case -1: {
                if (StringUtils.isEmptyStr(subjectClassCode)) {
                    if (StringUtils.isEmptyStr(checkStatusCode)) { // 全部
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(),
                                "unitcode", currentUnitCode));
                    } else { // 全部 - 状态
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(),
                                "unitcode", currentUnitCode,
                                "checkStatus", checkStatusCode));
                    }
                } else { // 大项
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(),
                                "subjectClassCode", subjectClassCode,
                                "unitcode", currentUnitCode));
                    } else { // 大项 - 状态
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(),
                                "subjectClassCode", subjectClassCode,
                                "unitcode", currentUnitCode,
                                "checkStatus", checkStatusCode));
                    }
                }
                break;
            }
            case 0: {
                if (StringUtils.isEmptyStr(subjectClassCode)) {
                    if (StringUtils.isEmptyStr(checkStatusCode)) { // 整改单
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "whether_rectify", "X"));
                    } else {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "whether_rectify", "X", "checkStatus", checkStatusCode));
                    }
                } else { // 大项 - 整改单
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "whether_rectify", "X"));
                    } else { // 大项 - 整改单
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "whether_rectify", "X", "checkStatus", checkStatusCode));
                    }
                }
                break;
            }
            case 1: { // 砸掉单
                if (StringUtils.isEmptyStr(subjectClassCode)) {
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "ext2", "X"));
                    } else {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "ext2", "X", "checkStatus", checkStatusCode));
                    }
                } else {
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "ext2", "X"));
                    } else {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "ext2", "X", "checkStatus", checkStatusCode));
                    }
                }
                break;
            }
            case 2: {// 合格
                if (StringUtils.isEmptyStr(subjectClassCode)) {
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "whether_standard", "X"));
                    } else {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "whether_standard", "X", "checkStatus", checkStatusCode));
                    }
                } else {
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "whether_standard", "X"));
                    } else {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "whether_standard", "X", "checkStatus", checkStatusCode));
                    }
                }
                break;
            }
            case 3: { // 不合格
                if (StringUtils.isEmptyStr(subjectClassCode)) {
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "whether_standard", "", "ext2", "", "whether_rectify", ""));
                    } else {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "unitcode", currentUnitCode,
                                "whether_standard", "", "ext2", "", "whether_rectify", "",
                                "checkStatus", checkStatusCode));
                    }
                } else {
                    if (StringUtils.isEmptyStr(checkStatusCode)) {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "whether_standard", "", "ext2", "", "whether_rectify", ""));
                    } else {
                        allCheckPoints.addAll(checkPointsListMgr.findAllByKeys(
                                "projectcode", project.getProjectCode(), "subjectClassCode", subjectClassCode, "unitcode", currentUnitCode,
                                "whether_standard", "", "ext2", "", "whether_rectify", "",
                                "checkStatus", checkStatusCode));
                    }
                }
                break;
            }
        } // 时间过滤
        staleCheckPoints.clear(); // 时间过滤结果
        // A point is dropped when startDate compares above its update date or endDate compares
        // below it, so both bounds are inclusive. A point updated on the start day itself compares
        // to 0 and is kept.
        for (OneProjectUnitCheckPointsList checkPoint : allCheckPoints) {
            if (DateUtils3.compareDateStrings(startDate, checkPoint.getUpdatedate()) > 0 ||
                    DateUtils3.compareDateStrings(endDate, checkPoint.getUpdatedate()) < 0) {
                staleCheckPoints.add(checkPoint);
            }
        }
        for (OneProjectUnitCheckPointsList o : staleCheckPoints) {
            allCheckPoints.remove(o);
        }
        // A point must match both the mode and the status to be shown.
        for (OneProjectUnitCheckPointsList checkPoint : allCheckPoints) {
            if (matchesFilter(ENUM_KEY, currentMode, checkPoint)) {
                if (matchesFilter(STATUS_KEY, checkStatusCode, checkPoint)) {
                    checkPoints.add(checkPoint);
                }
            }
        }
        // totalCount counts the points matching the status in either mode, so the other mode's
        // count is the total minus the shown count. Example: 10 matching points with 3 shown in
        // backlog give pendingCount 3 and doneCount 7.
        totalCount = 0;
        for (OneProjectUnitCheckPointsList checkPoint : allCheckPoints) {
            if (matchesFilter(STATUS_KEY, checkStatusCode, checkPoint)) {
                totalCount++;
            }
        }
        switch (currentMode) {
            case BACKLOG:
                pendingCount = checkPoints.size();
                doneCount = totalCount - pendingCount;
                break;
            case DONE:
                doneCount = checkPoints.size();
                pendingCount = totalCount - doneCount;
                break;
        }
        // Sorts newest first by parsing updatetime as a long. For times 10 and 20, compare(10, 20)
        // returns 1, so 20 comes first. A point with an empty time, or a null item, gets a fixed
        // result instead of a comparison.
        Collections.sort(checkPoints, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareItems((OneProjectUnitCheckPointsList) o1, (OneProjectUnitCheckPointsList) o2);
            }

            public int compareItems(OneProjectUnitCheckPointsList item1, OneProjectUnitCheckPointsList item2) {
                try {
                    if (StringUtils.isNull(item1) || StringUtils.isNull(item2)) {
                        return -1;
                    }
                } catch (Exception e) {
                    return 1;
                }
                String updatetime1 = item1.getUpdatetime();
                String updatetime2 = item2.getUpdatetime();
                if (!StringUtils.isEmptyStr(updatetime1) && !StringUtils.isEmptyStr(updatetime2)) {
                    return Long.valueOf(updatetime2).compareTo(Long.valueOf(updatetime1));
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * A condition that StringUtils.isNull treats as null passes every point, so before any status
     * is chosen the status check keeps all points. STATUS_KEY requires the point's status to equal
     * the condition text. ENUM_KEY decides backlog or done from the point's status, the chosen
     * status code and whether this user re-inspects the point. An unknown key returns false.
     */
    private boolean matchesFilter(String key, Object condition, OneProjectUnitCheckPointsList point) {
        if (StringUtils.isNull(condition)) return true;
        switch (key) {
            case ENUM_KEY: {
                CheckEnum mode = (CheckEnum) condition;
                switch (mode) {
                    case BACKLOG:
                        // With no status chosen, backlog holds the status 100 points and the
                        // status 500 points this user re-inspects.
                        if (StringUtils.isEmptyStr(checkStatusCode)) { // 全部 -> 待办
                            if (StringUtils.isEqual(point.getCheckStatus(), "500") && isReinspector(point)) {
                                return true;
                            }
                            if (StringUtils.isEqual(point.getCheckStatus(), "100")) {
                                return true;
                            }
                        } else { // 点选 -> 待办
                            // With a status chosen, backlog matches only when that status is 100
                            // or 500 and the point has the same status; 500 again needs this user
                            // as re-inspector. Any other chosen status gives an empty backlog.
                            if (StringUtils.isEqual(checkStatusCode, "500") && StringUtils.isEqual(point.getCheckStatus(), "500") && isReinspector(point)) {
                                return true;
                            }
                            if (StringUtils.isEqual(checkStatusCode, "100") && StringUtils.isEqual(point.getCheckStatus(), "100")) {
                                return true;
                            }
                        }
                        break;
                    case DONE:
                        // Done is the complement: status 500 points that this user does not
                        // re-inspect, plus every status other than 100 and 500.
                        if (StringUtils.isEmptyStr(checkStatusCode)) { // 全部 -> 已办
                            if (StringUtils.isEqual(point.getCheckStatus(), "500") && !isReinspector(point)) {
                                return true;
                            }
                            if (!StringUtils.isEqual(point.getCheckStatus(), "100") && !StringUtils.isEqual(point.getCheckStatus(), "500")) {
                                return true;
                            }
                        } else { // 点选 -> 已办
                            // A chosen 200, 300, 400 or 600 matches equal statuses, and 500 still
                            // needs a different re-inspector. A chosen 100 matches nothing in done
                            // mode.
                            switch (checkStatusCode) {
                                case "200":
                                    if (StringUtils.isEqual(point.getCheckStatus(), "200")) {
                                        return true;
                                    }
                                    break;
                                case "300":
                                    if (StringUtils.isEqual(point.getCheckStatus(), "300")) {
                                        return true;
                                    }
                                    break;
                                case "400":
                                    if (StringUtils.isEqual(point.getCheckStatus(), "400")) {
                                        return true;
                                    }
                                    break;
                                case "500":
                                    if (StringUtils.isEqual(point.getCheckStatus(), "500") && !isReinspector(point)) {
                                        return true;
                                    }
                                    break;
                                case "600":
                                    if (StringUtils.isEqual(point.getCheckStatus(), "600")) {
                                        return true;
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;
            }
            case STATUS_KEY:
                return StringUtils.isEqual(point.getCheckStatus(), condition.toString());
        }
        return false;
    }

    /**
     * True when the user id equals the point's reinspector code or the creator of the point's plan
     * task, as looked up by CheckListUtils2.
     */
    private boolean isReinspector(OneProjectUnitCheckPointsList point) {
        return StringUtils.isEqual(point.getReinspectorCode(), UserSession.getUserId()) ||
                StringUtils.isEqual(UserSession.getUserId(), CheckListUtils2.getCreatorByPlanTaskCode(this,
                        point.getPlantaskcode()));
    }

    /**
     * Stops with a message when no item is checked. Otherwise each checked item is validated:
     * items that pass add their point, JSON parameters and images to the submit lists, and items
     * that fail add their 1-based position to errorItems. If nothing passed, a dialog lists the
     * failures. If some passed, the matching check heads and the existing image files are gathered
     * and the image upload chain starts.
     */
    private void submit() {
        int childCount = itemGroup.getChildCount();
        boolean hasSelected = false;
        for (int i = 0; i < childCount; i++) {
            if (itemGroup.getChildAt(i) instanceof QualityCheckItemView) {
                if (((QualityCheckItemView) itemGroup.getChildAt(i)).isChecked()) {
                    hasSelected = true;
                }
            }
        }
        if (!hasSelected) {
            showMessage("请勾选清单列表数据");
            return;
        }

        submitCheckPoints.clear();
        submitJson = new JSONArray();
        accessories = new ArrayList<>();
        errorItems = new ArrayList<>(10);
        for (int i = 0; i < childCount; i++) {
            QualityCheckItemView itemView = (QualityCheckItemView) itemGroup.getChildAt(i);
            if (itemView.isChecked()) {
                OneProjectUnitCheckPointsList checkPoint = ((QualityCheckItemView) itemGroup.getChildAt(i)).getCp();
                // The checks run in order and the first failure records the item once. They reject
                // a missing check project code, status 500 without a pass result, missing fields
                // for the body classification, a missing ext4, no standard flag and no check
                // result, no images, and, for status 500, no image still lacking an object key.
                if (TextUtils.isEmpty(checkPoint.getCheckprojectcode())) {
                    errorItems.add(String.valueOf(i + 1));
                } else if (itemView.isChecked() && StringUtils.isEqual(itemView.getCp().getCheckStatus(), "500") && itemView.getCp().getIsCheckPass() == null) {
                    errorItems.add(i + 1 + "");
                } else {
                    // Config 1 needs a subject, 2 needs a room number and a position, and 3 needs
                    // a floor number and a position; other values need nothing extra. continue
                    // skips the remaining checks, so the item is counted only once.
                    switch (checkPoint.getBodyclassifyconfig()) {
                        case "1":
                            if (StringUtils.isEmptyStr(checkPoint.getSubject())) {
                                errorItems.add(i + 1 + "");
                                continue;
                            }
                            break;
                        case "2":
                            if (StringUtils.isEmptyStr(checkPoint.getRoom_num())) {
                                errorItems.add(i + 1 + "");
                                continue;
                            }
                            if (StringUtils.isEmptyStr(checkPoint.getCheck_position())) {
                                errorItems.add(i + 1 + "");
                                continue;
                            }
                            break;
                        case "3":
                            if (StringUtils.isEmptyStr(checkPoint.getFoolrNumber())) {
                                errorItems.add(i + 1 + "");
                                continue;
                            }
                            if (StringUtils.isEmptyStr(checkPoint.getCheck_position())) {
                                errorItems.add(i + 1 + "");
                                continue;
                            }
                            break;
                    }
                    if (TextUtils.isEmpty(checkPoint.getExt4())) {
                        errorItems.add(i + 1 + "");
                    } else if (TextUtils.isEmpty(checkPoint.getWhether_standard()) &&
                            TextUtils.isEmpty(checkPoint.getCheck_result())) {
                        errorItems.add(i + 1 + "");
                    } else if (ListUtil.sizeOf(itemView.getFiflterNeedUploadImageList()) == 0) {
                        errorItems.add(i + 1 + "");
                    } else {
                        if (StringUtils.isEqual(itemView.getCp().getCheckStatus(), "500")) {
                            // at least one image must still have no object key
                            boolean b = false;
                            for (QualityCheckAccessory qca : itemView.getFiflterNeedUploadImageList()) {
                                if (StringUtils.isEmptyStr(qca.getExt_obj_key())) {
                                    b = true;
                                    break;
                                }
                            }
                            if (!b) {
                                errorItems.add(i + 1 + "");
                                continue;
                            }
                        }
                        // The point, its JSON and its images are added only for an item that
                        // passed every check.
                        submitCheckPoints.add(checkPoint);
                        submitJson.put(itemView.getJsonObjectParmasContent());
                        accessories.addAll(itemView.getFiflterNeedUploadImageList());
                    }
                }
            }
        }
        // The failure dialog lists at most the first 10 positions joined by 、 and drops the
        // trailing separator; errorItems 2 and 5 give 序号2、5 followed by the notice. When at least
        // one item passed, the upload goes ahead and the failures are reported after the server
        // accepts the rest.
        if (submitCheckPoints.isEmpty() && !errorItems.isEmpty()) {
            String error = "序号";
            for (int i = 0; i < errorItems.size() && i < 10; i++) {
                error += errorItems.get(i) + "、";
            }
            error = error.substring(0, error.length() - 1) + "问题内容不全，请补充完整再上传";
            CustomDialogHelper.showMessageDialog(activity, getString(R.string.title), error);
            return;
        }

        // 上传数据
        uploadDialog = MyDialog.showLoading(activity, "提交数据中...", false, null);
        List<File> files = new ArrayList<File>();
        uploadedIds.clear();
        uploadedUrls.clear();
        // The select-unit rows and check-info rows for the whole project are sent with the report.
        selectUnitList = new OneProjectSelectUnitListMgr(mContext).findListByKeys("projectcode", project.getProjectCode());
        OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(mContext);
        checkLists = new ArrayList<>();
        // A check head is sent when its ext2 equals a submitted point's problem code. The point's
        // ext4 is copied into both the head's ext4 and its construction unit code, along with the
        // unit description. A head matched by two points is added once per match.
        for (OneProjectUnitCheckList checkList : checkListMgr.getCheckHeadListByProjectOnly(project.getProjectCode())) {
            for (OneProjectUnitCheckPointsList checkPoint : submitCheckPoints) {
                if (StringUtils.isEqual(checkPoint.getProblemcode(), checkList.getExt2())) {
                    checkList.setExt4(checkPoint.getExt4());
                    checkList.setConstruction_unitcode(checkPoint.getExt4());
                    checkList.setConstruction_unitdesc(checkPoint.getConstruction_unitdesc());
                    checkLists.add(checkList);
                }
            }
        }

        // Only image files that exist on disk are uploaded; an accessory whose file is gone gets
        // no URL in uploadImage.
        for (QualityCheckAccessory accessory : accessories) {
            String path = StringUtils.normalizePath(accessory.getLocalPath());
            File f = new File(path);
            if (f.exists()) {
                files.add(f);
            }
        }
        projectCheckInfos = new ProjectCheckInfoMgr(mContext).findByKeys("projectcode", project.getProjectCode());
        uploadImage(files, 0);
    }

    /**
     * Uploads the files one at a time, calling itself from each success response with the next
     * index, so every call after the first runs on the OkHttp callback thread. When index reaches
     * the size, uploadedUrls.get(i) belongs to files.get(i). It is stored in ext2 of every
     * accessory whose local path matches that file's absolute path, ignoring case. With no files
     * the chain goes straight to the report. Example: two files finish after two responses, and
     * index 2 ends the chain.
     */
    private void uploadImage(final List<File> files, final int index) {
        if (index == files.size()) {
            for (int i = 0; i < files.size(); i++) {
                for (int j = 0; j < accessories.size(); j++) {
                    QualityCheckAccessory a = accessories.get(j);
                    if (files.get(i).getAbsolutePath().equalsIgnoreCase(a.getLocalPath())) {
                        a.setExt2(uploadedUrls.get(i));
                    }
                }
            }
            uploadDialog.dismiss();
            submitCheckPoints(submitCheckPoints, submitJson);
        } else {
            // The progress text is set on the UI thread because this can run on the callback
            // thread; with 3 files, the second upload shows 2/3.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadDialog.setMessage("正在上传质量检查图片" + (index + 1) + "/" + files.size());
                }
            });
            AcceptanceApi.uploadImage(activity, files.get(index), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    showMessage("图片上传失败，请重试");
                    uploadedIds.clear();
                    uploadedUrls.clear();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Log.i(TAG, response.toString());
                        // Expects a JSON body whose data object has an id and a url. A body that
                        // is not JSON stops the chain with a message.
                        JSONObject json = new JSONObject(response.body().string());
                        uploadedIds.add(json.optJSONObject("data").optString("id"));
                        uploadedUrls.add(json.optJSONObject("data").optString("url"));
                        uploadImage(files, index + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadDialog.dismiss();
                        showMessage("图片格式有误，请重试");
                        Log.i(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Posts the report with the project's select-unit rows, the matched check heads, the valid
     * points, all their images and the check info. The loading dialog is shown through
     * runOnUiThread because the caller is the last upload callback. If some items failed
     * validation, success shows how many were sent and how many failed. The sync starts only when
     * the response has success set to true.
     */
    private void submitCheckPoints(final List<OneProjectUnitCheckPointsList> checkPoints, JSONArray jsonArray) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadDialog();
            }
        });
        AcceptanceApi.uploadReportData("YES", project.getProjectCode(), mContext,
                UserSession.getUserId(mContext), selectUnitList, checkLists,
                checkPoints, accessories, projectCheckInfos, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object object) {
                        String message;
                        if (errorItems != null && !errorItems.isEmpty()) {
                            message = "已成功提交" + checkPoints.size() + "条，失败" + errorItems.size() + "条，问题内容不全，请补充完整在上传！";
                            CustomDialogHelper.showMessageDialog(activity, getString(R.string.title), message);
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("success") && json.getBoolean("success")) {
                                syncData();
                            } else {
                                closeLoadDialog();
                                showMessage("请求失败");
                            }
                        } catch (JSONException e) {
                            closeLoadDialog();
                            e.printStackTrace();
                            showMessage("解析数据失败");
                        }
                    }

                    @Override
                    public void onError(String e, int code, String message) {
                        closeLoadDialog();
                        showMessage("提交失败:"+e);
                    }
                });
    }

    /**
     * Requests the server changes since the saved last sync time, or since the fixed default time
     * when the project has no config row. On success it first deletes the rows just submitted,
     * then writes the returned heads, points, edits and select units. It then records the sync
     * time, clears the project's unit path history and refreshes the list.
     */
    private void syncData() {
        final SyncProjectConfigMgr projectConfigMgr = new SyncProjectConfigMgr(mContext);
        syncConfig = projectConfigMgr.findByKeys("projectcode", project.getProjectCode());
        String lastsynctime = syncConfig != null && !StringUtils.isEmptyStr("20150101000000") ? syncConfig.getLastsynctime() : "20150101000000";
        AcceptanceApi.requestSyncData(UserSession.getUserId(this),
                project.getProjectCode(), lastsynctime,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object object) {
                        Logger.debugWithTag("J", result);
                        closeLoadDialog();
                        try {
                            saveSyncedData();
                            JSONObject data = new JSONObject(result).getJSONObject("data");
                            OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(
                                    mContext);
                            OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(
                                    mContext);
                            OneProjectUnitEditMgr editMgr = new OneProjectUnitEditMgr(
                                    mContext);
                            OneProjectSelectUnitListMgr selectUnitMgr = new OneProjectSelectUnitListMgr(
                                    mContext);
                            // Heads are written before the points, and saveCheckPointsFromJson
                            // joins the points to heads parsed from the same data.
                            checkListMgr.updateFromJson(data);
                            saveCheckPointsFromJson(data, checkListMgr,
                                    checkPointsListMgr);
                            editMgr.updateFromJson(data);
                            selectUnitMgr.updateFromJson(data);
                            // Stores the sync time as yyyyMMddHHmmss for the next request and the
                            // upload day as yyyy-MM-dd, creating the config row if it is missing.
                            String lastsynctime = DateUtils3.formatNow("yyyyMMddHHmmss");
                            String uploadtime = DateUtils3.formatNow("yyyy-MM-dd");
                            if (syncConfig == null)
                                syncConfig = new SyncProjectConfig();
                            syncConfig.setProjectcode(project.getProjectCode());
                            syncConfig.setUploadtime(uploadtime);
                            syncConfig.setLastsynctime(lastsynctime);
                            projectConfigMgr.save(syncConfig);
                            List<OneProjectUnitCheckPointsList> checkPointsLists = new ArrayList<OneProjectUnitCheckPointsList>();
                            try {
                                // A missing unitCheckPointsList array or a bad element is logged
                                // and leaves the parsed list short; the sync still completes.
                                JSONArray ja = data.getJSONArray("unitCheckPointsList");
                                Gson gson = new Gson();
                                for (int i = 0; i < ja.length(); i++) {
                                    OneProjectUnitCheckPointsList item = gson
                                            .fromJson(ja.getJSONObject(i).toString(),
                                                    OneProjectUnitCheckPointsList.class);
                                    checkPointsLists.add(item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ZLCheckUnitPathHistoryMgr pathHisMgr = new ZLCheckUnitPathHistoryMgr(activity);
                            pathHisMgr.deleteByProjectCode(project.getProjectCode());
                            // Marks that at least one sync has finished while this activity was
                            // open.
                            synced = true;
                            refreshList();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            closeLoadDialog();
                        }
                    }

                    @Override
                    public void onError(String e, int code, String message) {
                        closeLoadDialog();
                        showMessage(e);
                    }
                });
    }

    /**
     * Deletes the local points and heads that were just submitted, so the server copies written
     * next take their place. It runs inside the sync success handler, before the new data is
     * saved.
     */
    private void saveSyncedData() {
        new OneProjectUnitCheckPointsListMgr(activity).deleteAll(submitCheckPoints); // 删除明细数据
        new OneProjectUnitCheckListMgr(mContext).deleteAll(checkLists); // 删除头
    }

    /**
     * Calls the managers for the given project to delete the user's heads, the other points in the
     * project and the accessories marked as uploaded. It then refreshes the data version record
     * for type 2.
     */
    private void clearProjectData(String projectcode) {
        new OneProjectUnitCheckListMgr(mContext).deleteByProjectAndUser(projectcode);
        new OneProjectUnitCheckPointsListMgr(mContext).deleteOthersInProject(
                UserSession.getUserId(mContext), projectcode);
        new QualityCheckAccessoryMgr(mContext).deleteUploadedByProject(projectcode);
        new QualityManageDataVersionMgr(getApplicationContext()).refreshByProjectAndType(project.getProjectCode(), "2");
    }

    /**
     * Joins the parsed points to the parsed heads on a shared, non-empty plan task code. From the
     * head it copies the major term as subject class code, the medium term as classify code, the
     * check project code and the construction unit. Only joined points are inserted: a point with
     * no matching head is not saved, and a point matching two heads is inserted twice. Example: a
     * head with code P1 and points P1 and P2 insert only the P1 point.
     */
    private void saveCheckPointsFromJson(JSONObject data, OneProjectUnitCheckListMgr checkListMgr, OneProjectUnitCheckPointsListMgr checkPointsListMgr) {
        List<OneProjectUnitCheckPointsList> checkPointsList = checkPointsListMgr.parseList(data); // 清单数据
        List<OneProjectUnitCheckList> checkLists = checkListMgr.parseList(data);// 检查项数据
        List<OneProjectUnitCheckPointsList> temp = new ArrayList<OneProjectUnitCheckPointsList>();
        for (OneProjectUnitCheckList o : checkLists) {
            for (OneProjectUnitCheckPointsList p : checkPointsList) {
                if (!StringUtils.isEmptyStr(o.getPlantaskcode())
                        && !StringUtils.isEmptyStr(p.getPlantaskcode())
                        && StringUtils.isEqual(o.getPlantaskcode(),
                        p.getPlantaskcode())) {
                    p.setSubjectClassCode(o.getMajorTerm());
                    p.setProjectClassifCode(o.getMediumTerm());
                    p.setCheckprojectcode(o.getCheckprojectcode());
                    p.setExt4(o.getConstruction_unitcode());
                    p.setConstruction_unitdesc(o.getConstruction_unitdesc());
                    temp.add(p);
                }
            }
        }
        checkPointsListMgr.insertBatch(temp);
    }

    /**
     * Refreshes the list when a badge status event asks for fresh network data, unless the
     * activity is finishing.
     */
    public void onEventMainThread(BadgeStatus status) {
        if (!isFinishing() && status.isNeeRefreasNetData()) {
            refreshList();
        }
    }
}
