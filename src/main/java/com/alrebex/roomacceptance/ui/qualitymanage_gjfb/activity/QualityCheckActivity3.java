/*
 * Shows one project's quality check points as a list split into a to-do tab and a done tab, and
 * lets the user attach photos to selected points and submit them. Setup starts several independent
 * asynchronous loads: the full check point list with its header lists, the phase and unit tree
 * with saved history labels, the drawer filter data, and the construction units for the adapter.
 * Every filter change rewrites a field and calls refreshCheckPoints, which filters the cached
 * checkPointList again without going to the network. Submitting validates the selection, uploads
 * photos that have no key yet, then sends the check data and reloads the list after the server
 * accepts it.
 */
package com.alrebex.roomacceptance.ui.qualitymanage_gjfb.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.StageBuildingAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.callback.OnUnitSelectedListener;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.QmSyncResult;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.QualityConstructionUnitinfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.OnQmSyncResultListener;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage_gjfb.GJFBUtils;
import com.alrebex.roomacceptance.ui.qualitymanage_gjfb.adapter.QualityProblemAdapter;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.HoriztonalScrollLayout;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述	      质量检查页面。
 */

public class QualityCheckActivity3 extends BaseActivity {
    private ListView problemListView;
    private DrawerLayout drawerLayout;
    private CommonHeaderView headerView;
    private CheckBox selectAllCheckBox;
    private TextView submitView;
    private TabLayout applyTypeTabs;
    private CustomSpinner buildingUnitSpinner;
    private HoriztonalScrollLayout historyLabelLayout;
    /**
     * Drawer filter panel; its enter callback turns the chosen positions into the filter fields
     * below and then refreshes the list.
     */
    private QualityCheckSingleSelectView navView;

    private Project project;  // 项目信息
    /**
     * Empty until a unit is chosen from the spinner or a history label; passed as-is to the
     * filter.
     */
    private String unitCode = "";   // 项目楼栋单元
    /**
     * Set by the tab listener; it also decides which tab's title gets the filtered count in
     * refreshCheckPoints.
     */
    private GJFBUtils.CheckEnum checkState = GJFBUtils.CheckEnum.BACKLOG;   // 清单状态，待办、已办
    /**
     * Stays null until the drawer is confirmed once; it is also the key into
     * subjectClassifyGroups.
     */
    private String classifyKey;     //  检查大项key
    private String subjectClassifyCode = "";    // 检查子项
    private String problemLevelCode = ""; // 问题类型
    /**
     * Null means no rectification filter; the drawer's group position -1 resets it to null.
     */
    private GJFBUtils.SearchOrderType searchOrderType = null;   // 整改状态
    /**
     * These two defaults are put back whenever the drawer returns an empty start or end time.
     */
    private String startDate = "0000-00-00";    // 检查开始时间
    private String endDate = "9999-12-12";  // 检查结束时间
    /**
     * Keyed by the drawer's left-column value; the drawer's middle-column position indexes the
     * list for that key.
     */
    private HashMap<String, List<SubjectClassifyInfo>> subjectClassifyGroups = new HashMap<>();
    /**
     * Guards the subject table sync so an empty subject map triggers it at most once per activity
     * instance.
     */
    private boolean subjectSyncTried = false;
    /**
     * True only while code sets the select-all box itself, so its change listener does not push a
     * select-all back into the adapter.
     */
    private boolean updatingSelectAll = false;

    private QualityProblemAdapter checkAdapter;
    /**
     * Set together with currentPhotoType by onSubItemClick before the picker opens, then read in
     * onActivityResult to know where the returned photos belong.
     */
    private OneProjectUnitCheckPointsList currentCheckPoint;
    private int currentPhotoType;
    /**
     * Limit applies to each of the four image lists of a check point separately, not to all photos
     * combined.
     */
    private int maxPhotoCount = 3;  // 最多拍照数量
    /**
     * Full, unfiltered list for the project; the adapter only ever receives filtered results built
     * from it.
     */
    private List<OneProjectUnitCheckPointsList> checkPointList = new ArrayList<>();
    /**
     * Replaced as a whole by loadCheckPoints; validateSelection rejects any selected point without
     * an entry, and the submit handler uses it to collect header lists.
     */
    private HashMap<String, OneProjectUnitCheckList> checkListMap = new HashMap<>(); // 映射 plantaskcode -> OneProjectUnitCheckList

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_check3);
        initViews();
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        // The launching Intent must carry a bundle under "bundle" that holds a Serializable
        // Project. It is read before initTabs because the loads started there already use
        // project.getProjectCode().
        project = (Project) bundleExtra.getSerializable("project");
        initTabs();
        bindListeners();
        // Both loads run asynchronously, so their results can arrive in either order;
        // refreshCheckPoints works on whatever checkPointList holds at that moment.
        loadBuildingUnits();
        loadCheckPoints();
    }

    private void initViews() {
        problemListView = (ListView) findViewById(R.id.lv_problems);
        headerView = findView(R.id.common_head);
        selectAllCheckBox = findView(android.support.design.R.id.checkbox);
        submitView = findView(R.id.tvSubmit);

        applyTypeTabs = findView(R.id.tabApplyType);
        historyLabelLayout = findView(R.id.hslHistoryLabel);
        buildingUnitSpinner = findView(R.id.csBuildingUnits);

        submitView = findView(R.id.tvSubmit);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navView = findView(R.id.nav_view);
    }

    /**
     * Tab index 0 is the to-do tab and index 1 the done tab; the tab listener and
     * refreshCheckPoints both depend on this order.
     */
    private void initTabs() {
        List<String> applyTypeNames = new ArrayList<>();
        applyTypeNames.add("待办");
        applyTypeNames.add("已办");
        // The tabs are added before bindListeners registers the selection listener, so the first
        // tab becoming selected here does not trigger a refresh.
        applyTypeTabs.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < applyTypeNames.size(); i++) {
            String tabName = applyTypeNames.get(i);
            TabLayout.Tab newTab = applyTypeTabs.newTab().setText(tabName);
            applyTypeTabs.addTab(newTab);
        }

        // The adapter starts empty and gets its rows only through setItems in refreshCheckPoints.
        List<OneProjectUnitCheckPointsList> tmpItems = new ArrayList<>(); // 初始数据为空，后续加载后再更新数据
        checkAdapter = new QualityProblemAdapter(mContext, tmpItems);
        checkAdapter.setListener(adapterListener);
        problemListView.setAdapter(checkAdapter);
        // Both loads only feed the spinner, history labels and drawer; neither one changes the
        // check point list directly.
        loadBuildingUnitOptions(); // 楼栋单元下拉数据
        loadSus(); // 加载单项选择下拉数据
    }

    private void bindListeners() {
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                // The header's right button toggles the filter drawer that sits on the END side.
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                } else {
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }

            @Override
            public void clickRight2() {

            }
        });

        historyLabelLayout.setCallbackSelectResult(new HoriztonalScrollLayout.SelectCallback() {
            @Override
            public void onSelect(QualityCheckWatchLibraryInfo watchLibraryInfo) {
                // Selecting a history label restores the unit path text and unitCode and refreshes
                // the list, the same effect as picking that unit in the spinner.
                buildingUnitSpinner.setText(watchLibraryInfo.getPhasesBeansUnitPath());
                unitCode = watchLibraryInfo.getUnitcode();
                refreshCheckPoints();
                // 更新标签
                QualityCheckWatchLibraryMgr watchLibraryMgr = QualityCheckWatchLibraryMgr.getInstance();
                // Saved under the same key that loadBuildingUnitOptions uses to read and show the
                // labels.
                watchLibraryMgr.saveRecord(watchLibraryInfo, "GJFB_BUILDING_UNITS_HISTORY_LABEL");
            }
        });

        applyTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order from initTabs. The done tab hides the selection
                // controls and the submit button, so only to-do rows can be selected and
                // submitted.
                switch (tab.getPosition()) {
                    case 0:
                        checkState = GJFBUtils.CheckEnum.BACKLOG;
                        findView(R.id.selectViewGroup).setVisibility(View.VISIBLE);
                        submitView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        checkState = GJFBUtils.CheckEnum.DONE;
                        findView(R.id.selectViewGroup).setVisibility(View.GONE);
                        submitView.setVisibility(View.GONE);
                        break;
                }
                // Re-filters the cached list only; switching tabs makes no network request.
                refreshCheckPoints();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        navView.setQualityCheckSingleSelectViewListener(new QualityCheckSingleSelectView.SingleSelectListener() {
            @Override
            public void enter(String selectedLeftValue,
                              int selectedMidPosition,
                              int selectedRightPosition,
                              int selectedGroupPosition,
                              String startTime,
                              String endTime) {
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
                // Closes the drawer first, then translates the drawer positions into the filter
                // codes used by refreshCheckPoints.
                classifyKey = selectedLeftValue;
                List<SubjectClassifyInfo> infoList = subjectClassifyGroups.get(selectedLeftValue);
                // If there is no group for the key or the position is out of range (for example -1
                // for all), the subject filter is cleared to an empty string.
                if (infoList != null && selectedMidPosition >= 0 && selectedMidPosition < infoList.size()) {
                    subjectClassifyCode = infoList.get(selectedMidPosition).getSubjectClassifyCode();
                } else {
                    subjectClassifyCode = "";
                }
                // Position -1 clears the filter and positions 0 to 4 map in order to the codes
                // "200" to "600". For example, position 2 gives "400". Any other value keeps the
                // previous code.
                switch (selectedRightPosition) {
                    case -1:    // 全部
                        problemLevelCode = "";
                        break;
                    case 0:
                        problemLevelCode = "200";
                        break;
                    case 1:
                        problemLevelCode = "300";
                        break;
                    case 2:
                        problemLevelCode = "400";
                        break;
                    case 3:
                        problemLevelCode = "500";
                        break;
                    case 4:
                        problemLevelCode = "600";
                        break;
                }
                // Position -1 clears the filter, 0 and 1 select a rectification state, and any
                // other value keeps the previous one.
                switch (selectedGroupPosition) {
                    case -1:    // 全部
                        searchOrderType = null;
                        break;
                    case 0:
                        searchOrderType = GJFBUtils.SearchOrderType.AfterRectification;
                        break;
                    case 1:
                        searchOrderType = GJFBUtils.SearchOrderType.FaillOut;
                        break;
                }
                startDate = StringUtils.isEmpty(startTime) ? "0000-00-00" : startTime;
                endDate = StringUtils.isEmpty(endTime) ? "9999-12-12" : endTime;
                refreshCheckPoints();
            }

            @Override
            public void onReset() {
            }
        });

        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the change made by adapterListener, which only mirrors the adapter's
                // state; otherwise setting the box would overwrite the user's individual
                // selections.
                if (updatingSelectAll) return;
                checkAdapter.selectAll(isChecked);
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a connection; isNetConnect is expected to give the user
                // any feedback.
                if (!isNetConnect()) return;
                // Works on the adapter's current items, which are the filtered rows, so only
                // visible selected rows are submitted.
                List<OneProjectUnitCheckPointsList> ls = checkAdapter.getItems();
                List<OneProjectUnitCheckPointsList> selectedCheckPoints = new ArrayList<>();
                for (OneProjectUnitCheckPointsList cp : ls) {
                    if (cp.isSelect()) {
                        selectedCheckPoints.add(cp);
                    }
                }
                // validateSelection shows its own message and stops at the first selected row that
                // fails.
                if (!validateSelection(ls, selectedCheckPoints)) return;
                List<OneProjectUnitCheckList> checkLists = new ArrayList<>();
                for (OneProjectUnitCheckPointsList checkPoint : selectedCheckPoints) {
                    // Looked up by plantaskcode. validateSelection has already rejected any point
                    // missing here, so this null check is not expected to skip rows after that.
                    OneProjectUnitCheckList checkList = checkListMap.get(checkPoint.getPlantaskcode());
                    if (checkList != null) {
                        checkLists.add(checkList);
                    }
                }
                // uploadPhotos：需要先上传的新增照片（Ext_obj_key 为空）
                // deletePhotos：随检查数据一起提交的附件，复查未通过时已上传过的照片标记删除
                List<QualityCheckAccessory> uploadPhotos = new ArrayList<>();
                // Despite the name, deletePhotos also receives newly added photos in the other
                // branches. It is the whole accessory list sent with the check data, and delcode
                // marks which entries are to be removed.
                final List<QualityCheckAccessory> deletePhotos = new ArrayList<>();
                for (OneProjectUnitCheckPointsList checkPoint : selectedCheckPoints) {
                    List<QualityCheckAccessory> accessories = checkPoint.getAccessories();
                    // Three cases are handled. Status "400" with isCheckPass "0" sends every
                    // accessory; status "400" with any other isCheckPass sends only new ones; any
                    // other status also sends only new ones. A photo counts as new when its
                    // Ext_obj_key is empty, as set in onActivityResult.
                    if ("400".equals(checkPoint.getCheckStatus())) {
                        // 复查未通过
                        if ("0".equals(checkPoint.getIsCheckPass())) {
                            // 已上传过的照片标记删除，新增的照片按类型 100 上传
                            for (QualityCheckAccessory accessory : accessories) {
                                if (StringUtils.isEmpty(accessory.getExt_obj_key())) {
                                    // Overwrites the type set from the photo kind in
                                    // onActivityResult. These changes stay on the accessory
                                    // objects even if the later upload or submit fails.
                                    accessory.setType("100");
                                    accessory.setDelcode("");
                                    uploadPhotos.add(accessory);
                                } else {
                                    accessory.setDelcode("X");
                                }
                            }
                            deletePhotos.addAll(accessories);
                        }
                        // 复查通过：只处理新增的照片
                        else {
                            for (QualityCheckAccessory accessory : accessories) {
                                if (StringUtils.isEmpty(accessory.getExt_obj_key())) {
                                    // 新增的照片需要上传
                                    uploadPhotos.add(accessory);
                                    deletePhotos.add(accessory);
                                }
                            }
                        }
                    } else {
                        for (QualityCheckAccessory accessory : accessories) {
                            if (StringUtils.isEmpty(accessory.getExt_obj_key())) {
                                // 新增的照片需要上传
                                uploadPhotos.add(accessory);
                                deletePhotos.add(accessory);
                            }
                        }
                    }
                }
                // 开始提交数据
                loadingDialog = MyDialog.showLoading(mContext, "提交数据中...", true, null);
                // Photos are uploaded first and the check data is sent only after the upload
                // finishes. With no new photos, the data is submitted at once.
                if (uploadPhotos.size() > 0) {
                    // Uploads start at index 0 of uploadPhotos. Both callbacks post to the UI
                    // thread before touching the dialog or starting the submit.
                    GJFBUtils.uploadAccessories(mContext,
                            uploadPhotos,
                            0,
                            new GJFBUtils.UploadListener() {
                                @Override
                                public void onFinish(List<QualityCheckAccessory> accessories) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.setMessage("提交数据中...");
                                            // Submits the three lists built before the upload
                                            // started.
                                            submitCheckData(selectedCheckPoints, deletePhotos, checkLists);
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int total, int left) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Shows the remaining and total counts. For example, 2
                                            // left of 5 reads "(2/5)".
                                            loadingDialog.setMessage("正在上传质量检查图片(" + left + "/" + total + ")");
                                        }
                                    });
                                }
                            });
                } else {
                    submitCheckData(selectedCheckPoints, deletePhotos, checkLists);
                }
            }
        });
    }

    /**
     * Loads every check point of the project at once. Three callbacks are passed: success replaces
     * checkPointList and refreshes, error shows the message and closes the dialog, and the third
     * replaces checkListMap.
     */
    private void loadCheckPoints() {
        CompletionCallback<List<OneProjectUnitCheckPointsList>> callback = new CompletionCallback<List<OneProjectUnitCheckPointsList>>() {
            @Override
            public void onComplete(List<OneProjectUnitCheckPointsList> checkPoints) {
                // Clears and refills the same list instance rather than replacing the field.
                checkPointList.clear();
                checkPointList.addAll(checkPoints);
                refreshCheckPoints();
            }
        };
        ResultCallback<String> errorCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String msg) {
                showMessage(msg);
                closeLoadDialog();
            }
        };
        ResultCallback<HashMap<String, OneProjectUnitCheckList>> checkListCallback = new ResultCallback<HashMap<String, OneProjectUnitCheckList>>() {
            @Override
            public void onResult(HashMap<String, OneProjectUnitCheckList> result) {
                // Replaced as a whole, so header lists from an earlier load do not remain.
                checkListMap.clear();
                checkListMap.putAll(result);
            }
        };
        // This dialog is closed either by the completion in refreshCheckPoints or by
        // errorCallback.
        showLoadDialog();
        GJFBUtils.loadCheckPoints(project.getProjectCode(), callback, errorCallback, checkListCallback);
    }

    /**
     * Filters checkPointList using every current filter field. The completion hands the result to
     * the adapter and writes the count into the current tab's title.
     */
    private void refreshCheckPoints() {
        CompletionCallback<List<OneProjectUnitCheckPointsList>> parseDataCompletion = new CompletionCallback<List<OneProjectUnitCheckPointsList>>() {
            @Override
            public void onComplete(List<OneProjectUnitCheckPointsList> result) {
                checkAdapter.setItems(result);
                int count = result.size();
                TabLayout.Tab selectedTab;
                String title;
                // Only the tab for the current state is relabelled; the other tab keeps its last
                // count. Counts above 999 show as "999+", so 1200 rows give "待办(999+)".
                if (checkState == GJFBUtils.CheckEnum.BACKLOG) {
                    selectedTab = applyTypeTabs.getTabAt(0);
                    title = "待办(" + (count > 999 ? "999+" : count) + ")";
                } else {
                    selectedTab = applyTypeTabs.getTabAt(1);
                    title = "已办(" + (count > 999 ? "999+" : count) + ")";
                }
                if (selectedTab != null) {
                    selectedTab.setText(title);
                }
                // Also closes the dialog opened by loadCheckPoints, because the first load ends
                // with this refresh.
                closeLoadDialog();
            }
        };
        GJFBUtils.filterCheckPoints(
                checkPointList,
                unitCode,
                checkState,
                classifyKey,
                subjectClassifyCode,
                problemLevelCode,
                searchOrderType,
                startDate,
                endDate,
                parseDataCompletion);
    }

    /**
     * Fetches the project's construction units and groups them by building key for the adapter.
     * The whole call is skipped when there is no connection.
     */
    public void loadBuildingUnits() {
        if (!isNetConnect()) {
            return;
        }
        AcceptanceApi.fetchProjectList(UserSession.getUserId(), project.getProjectCode(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // 解析拿到的数据
                CompletionCallback<HashMap<String, List<ConstructionUnitInfo>>> unitMapCompletion = new CompletionCallback<HashMap<String, List<ConstructionUnitInfo>>>() {
                    @Override
                    public void onComplete(HashMap<String, List<ConstructionUnitInfo>> result) {
                        // 更新施工单位数据
                        checkAdapter.setConstructionUnits(result);
                    }
                };
                // The parsing runs inside compute(), whose return type matches the HashMap that
                // unitMapCompletion expects.
                new AsyncCallback(unitMapCompletion) {
                    @Override
                    public Object compute() {
                        return buildConstructionUnitMap();
                    }

                    // 解析拿到的数据
                    public HashMap<String, List<ConstructionUnitInfo>> buildConstructionUnitMap() {
                        HashMap<String, List<ConstructionUnitInfo>> unitMap = new HashMap<>();  // 映射 ext1_ext2 -> List<ConstructionUnitInfo>
                        QualityConstructionUnitinfo constructionUnitinfo = JsonUtil.fromJson(response, QualityConstructionUnitinfo.class);
                        // A response that cannot be parsed, a response that reports failure, or
                        // one with no data or an empty list all produce an empty map instead of an
                        // error.
                        if (constructionUnitinfo == null  || !constructionUnitinfo.isSuccess()) {
                            return unitMap;
                        }
                        QualityConstructionUnitinfo.DataBean data = constructionUnitinfo.getData();
                        if (data == null) {
                            return unitMap;
                        }
                        List<ConstructionUnitInfo> constructionUnitInfoList = data.getMConstructionUnitInfoList();
                        if (constructionUnitInfoList == null || constructionUnitInfoList.size() <= 0) {
                            return unitMap;
                        }
                        for (ConstructionUnitInfo info : constructionUnitInfoList) {
                            // The key joins ext1 and ext2 with "_". For example, ext1 "A" and ext2
                            // "B" give "A_B".
                            String key = info.getExt1() + "_" + info.getExt2();
                            List<ConstructionUnitInfo> infoList = unitMap.get(key);
                            if (infoList == null) {
                                infoList = new ArrayList<>();
                                unitMap.put(key, infoList);
                            }
                            infoList.add(info);
                        }
                        // 按 construction_unitcode 去重并排序
                        for (Map.Entry<String, List<ConstructionUnitInfo>> entry : unitMap.entrySet()) {
                            List<ConstructionUnitInfo> infoList = entry.getValue();
                            if (infoList != null) {
                                // Entries with the same construction_unitcode collapse into one,
                                // and the last one in the response wins because HashMap.put
                                // replaces the earlier value.
                                HashMap<String, ConstructionUnitInfo> infoMap = new HashMap<>();
                                for (ConstructionUnitInfo info : infoList) {
                                    infoMap.put(info.getConstruction_unitcode(), info);
                                }
                                infoList.clear();
                                infoList.addAll(infoMap.values()); // 去重后放回列表
                                // Sorts by construction_unitcode as strings. A pair where either
                                // code is empty compares as equal, and since Collections.sort is
                                // stable, such entries are not moved against each other.
                                Collections.sort(infoList, new Comparator() {
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        return compareUnitCode((ConstructionUnitInfo) o1, (ConstructionUnitInfo) o2);
                                    }

                                    public int compareUnitCode(ConstructionUnitInfo info1, ConstructionUnitInfo info2) {
                                        if (TextUtils.isEmpty(info1.getConstruction_unitcode()) || TextUtils.isEmpty(info2.getConstruction_unitcode())) {
                                            return 0;
                                        }
                                        return info1.getConstruction_unitcode().compareTo(info2.getConstruction_unitcode());
                                    }
                                });
                            }
                        }
                        return unitMap;
                    }
                };
            }

            @Override
            public void onError(String msg, int errorCode, String tag) {
                // Closes any loading dialog and shows the error; the adapter keeps whatever
                // construction units it already had.
                closeLoadDialog();
                showMessage(msg);
            }
        });
    }

    /**
     * 检测相机权限，然后打开相机
     */
    private void checkPhotoPermission(int photoCount,
                                      String itemName,
                                      String itemId,
                                      String checkTypeName,
                                      String checkTypeId) {
        // Checks external storage first, because the photos are saved under a path built from it.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }

        // Before Android M, permissions are granted at install time, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            boolean b = PermissionUtil.checkCameraPermission();
            if (b) {
                openPhotoPicker(photoCount, itemName, itemId, checkTypeName, checkTypeId);
            } else{
                // Asks for CAMERA with request code 1 instead of opening the picker in this call.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            }
        } else{
            openPhotoPicker(photoCount, itemName, itemId, checkTypeName, checkTypeId);
        }
    }

    /**
     * 打开拍照选择界面，已有照片数量达到上限时提示并返回。
     * @param photoCount 已有照片数量
     * @param itemName 检查分类描述
     * @param itemId 检查分类编码
     * @param checkTypeName 检查项目描述
     * @param checkTypeId   检查项目编码
     */
    public void openPhotoPicker(final int photoCount, String itemName, String itemId, String checkTypeName, String checkTypeId){
        // Same limit check as in onSubItemClick, so callers that reach this method another way are
        // also covered.
        if (photoCount >= maxPhotoCount){
            showMessage("最多只能拍"+maxPhotoCount+"张照片");
            return;
        }
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setCheckDate(DateUtils3.toDateString(new Date()));
        params.setProjectdesc(project.getName());
        params.setProjectCode(project.getProjectCode());
        params.setUnitName(project.getUnitName());
        params.setUnitcode(project.getUnitCode());
        params.setBeanName(project.getBeansName());
        params.setBeancode(project.getBeansCode());
        params.setProjectclassifydesc(itemName);
        params.setProjectclassifycode(itemId);
        params.setCheckProjectdesc(checkTypeName);
        params.setCheckProjectcode(checkTypeId);
        // Only the directory part of the resolved image path is used. For example,
        // "/root/ZLJC/x/a.jpg" gives the root path "/root/ZLJC/x". A null path leaves the root
        // path empty.
        String resolveImagePath = ImageNamedUtil.resolveImagePath("ZLJC", params, true);
        int position = 0;
        String rootPath = "";
        if (resolveImagePath != null){
            position = resolveImagePath.lastIndexOf(File.separator);
            rootPath = resolveImagePath.substring(0,position);
        }
        // Taken photos are named with the classify description and check project description
        // joined by "_".
        String prefix = itemName+"_"+checkTypeName;
        Intent intent = new Intent(mContext,SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", rootPath);
        intent.putExtra("SUBPATH", "");
        intent.putExtra("PHOTONAMEPREFIX",prefix);
        intent.putExtra("isSelectFile", false);
        // Passes the remaining quota. For example, with a maximum of 3 and 1 existing photo, the
        // picker allows 2.
        intent.putExtra("maxTakePhotoCount",(maxPhotoCount-photoCount));
        // Request code 2 is the only one handled in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers are ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == 2){
                ArrayList<String> fileNames = data
                        .getStringArrayListExtra("return_files");

                if (fileNames == null || fileNames.size() == 0) {
                    return;
                }
                // Relies on onSubItemClick having set currentCheckPoint and currentPhotoType
                // before the picker was opened.
                OneProjectUnitCheckPointsList checkPoint = currentCheckPoint;
                List<ImageInfo> imageInfos = new ArrayList<>();
                List<QualityCheckAccessory> accessories = new ArrayList<>();

                for (String fileName : fileNames) {
                    // The display name is the part after the last "/". For example, "/a/b/p1.jpg"
                    // gives "p1.jpg".
                    String filename = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setPath(fileName);
                    imageInfo.setDesc(filename);
                    imageInfos.add(imageInfo);
                    QualityCheckAccessory accessory = new QualityCheckAccessory();
                    accessory.setLocalPath(fileName);
                    accessory.setAccessoryName(filename);
                    accessory.setAccessoryDesc(filename);
                    accessory.setProblemcode(checkPoint.getProblemcode());
                    accessory.setSap_problemcode(checkPoint.getSap_problemcode());
                    accessory.setUserid(UserSession.getUserId());
                    accessory.setProjectcode(checkPoint.getProjectcode());
                    // An empty key marks the photo as new, so the submit handler uploads it.
                    accessory.setExt_obj_key("");
                    // Photo kinds 0 to 3 map to types "100", "300", "400" and "500". A kind 2
                    // photo is the type "400" accessory that validateSelection requires for status
                    // "400" rows.
                    switch (currentPhotoType) {
                        case 0:
                            accessory.setType("100");
                            break;
                        case 1:
                            accessory.setType("300");
                            break;
                        case 2:
                            accessory.setType("400");
                            break;
                        case 3:
                            accessory.setType("500");
                            break;
                    }
                    accessory.setBancode(checkPoint.getUnitcode());
                    accessories.add(accessory);
                }
                if (accessories.size() > 0) {
                    // Accessories are what gets submitted, while the image lists below only drive
                    // what the adapter shows; both are appended to in the same step.
                    checkPoint.getAccessories().addAll(accessories);
                }
                List<ImageInfo> imags = null;
                // The list chosen here is the same one onSubItemClick counted, so the per-list
                // photo limit lines up with where the photos are added.
                if (currentPhotoType == 0) {
                    imags = checkPoint.getImags();
                } else if (currentPhotoType == 1) {
                    imags = checkPoint.getAfterImages();
                } else if (currentPhotoType == 2){
                    imags = checkPoint.getProjectImages();
                } else if (currentPhotoType == 3){
                    imags = checkPoint.getManagerImages();
                }
                if (imags != null)
                    imags.addAll(imageInfos);
                // Redraws the rows so the new thumbnails and counts appear.
                checkAdapter.notifyDataSetChanged();
            }
        }
    }

    private QualityProblemAdapter.Listener adapterListener = new QualityProblemAdapter.Listener() {
        @Override
        public void onItemSelected(OneProjectUnitCheckPointsList data) {
            // Mirrors the adapter's all-selected state in the box. For example, with 3 rows and 2
            // selected, selecting the third checks the box; the flag stops that change from
            // calling selectAll again.
            updatingSelectAll = true;
            selectAllCheckBox.setChecked(checkAdapter.isAllSelected());
            updatingSelectAll = false;
        }

        @Override
        public void onItemExpanded(OneProjectUnitCheckPointsList data, boolean isExpand) {

        }

        @Override
        public void onSubItemClick(OneProjectUnitCheckPointsList data, int type) {
            // Stored before the permission check and picker so onActivityResult knows which point
            // and image list the photos belong to.
            currentCheckPoint = data;
            currentPhotoType = type;
            // Counts the image list that matches the photo kind; an unknown kind counts as 0.
            int size = 0;
            if (type == 0) {
                size = data.getImags().size();
            } else if (type == 1) {
                size = data.getAfterImages().size();
            } else if (type == 2){
                size = data.getProjectImages().size();
            } else if (type == 3){
                size = data.getManagerImages().size();
            }
            if (size >= maxPhotoCount) {
                showMessage("最多只能拍" + maxPhotoCount + "张照片");
                return;
            }
            String projectclassifydesc = data.getProjectClassifDesc();
            String projectclassifycode = data.getProjectClassifCode();
            String checkProjectdesc = data.getCheckProjectDesc();
            String checkProjectcode = data.getCheckprojectcode();
            checkPhotoPermission(size, projectclassifydesc, projectclassifycode, checkProjectdesc, checkProjectcode);
        }
    };

    /**
     * loadPhaseTree returns the phase and unit tree for the spinner and the saved history labels
     * for the label bar.
     */
    private void loadBuildingUnitOptions() {
        ResultCallback<List<StageBuildingUnitBean>> dataCallback = new ResultCallback<List<StageBuildingUnitBean>>() {
            @Override
            public void onResult(List<StageBuildingUnitBean> results) {
                // 点击选中返回
                StageBuildingAdapter adapter = new StageBuildingAdapter(mContext, results);
                buildingUnitSpinner.setAdapter(adapter);
                adapter.setListener(new OnUnitSelectedListener() {
                    @Override
                    public void onUnitSelected(StageBuildingUnitBean selectedStageBean, String selectedBeanCode, String selectedPhaseCode, UnitInfo selectedUnitBean) {
                        // The spinner text joins phase name, phase code and unit description with
                        // "-". For example, "Phase 1", "02" and "Unit 3" give "Phase 1-02-Unit 3".
                        String stageBuildingText = selectedStageBean.getPhasesName() + "-" + selectedPhaseCode + "-" + selectedUnitBean.getUnitDesc();
                        buildingUnitSpinner.setText(stageBuildingText);
                        String beanCode = selectedBeanCode;
                        // This changes the shared Project object; openPhotoPicker later reads
                        // getBeansCode from it for photo naming.
                        project.setBeansCode(beanCode);
                        unitCode = selectedUnitBean.getUnitCode();
                        buildingUnitSpinner.dismissPopup();

                        // 添加标记
                        String projectCode = project.getProjectCode();
                        QualityCheckWatchLibraryMgr watchLibraryMgr = QualityCheckWatchLibraryMgr.getInstance();
                        // The label text is read back from the spinner after setText, so the saved
                        // label matches what is displayed. Each record gets a new random id.
                        QualityCheckWatchLibraryInfo watchLibraryInfo = new QualityCheckWatchLibraryInfo(
                                projectCode,
                                UserSession.getUserId(),
                                unitCode,
                                buildingUnitSpinner.getText().toString(),
                                DateUtils3.generateRandomId(),
                                "GJFB_BUILDING_UNITS_HISTORY_LABEL");
                        watchLibraryMgr.saveRecord(watchLibraryInfo, "GJFB_BUILDING_UNITS_HISTORY_LABEL");
                        List<QualityCheckWatchLibraryInfo> watchLibraryInfoList = watchLibraryMgr.findWatchRecords(
                                projectCode,
                                "GJFB_BUILDING_UNITS_HISTORY_LABEL");
                        // The label bar is reloaded from storage so it shows the record just saved
                        // together with the earlier ones.
                        historyLabelLayout.setContent(watchLibraryInfoList);
                        refreshCheckPoints();
                    }
                });
            }
        };
        ResultCallback<List<QualityCheckWatchLibraryInfo>> markCallback = new ResultCallback<List<QualityCheckWatchLibraryInfo>>() {
            @Override
            public void onResult(List<QualityCheckWatchLibraryInfo> results) {
                historyLabelLayout.setContent(results);
            }
        };
        GJFBUtils.loadPhaseTree(project.getProjectCode(), dataCallback, markCallback);
    }

    /**
     * Loads the drawer's three datasets: column titles with subject options, select items, and the
     * subject groups that enter() reads.
     */
    private void loadSus() {
        // 加载筛选数据
        CompletionCallback<List<List<String>>> firstCallback = new CompletionCallback<List<List<String>>>() {
            @Override
            public void onComplete(List<List<String>> result) {
                // Expects at least three lists in this order: names, codes and group codes.
                List<String> subjectClassifyNames = result.get(0),
                        subjectClassifyCodes = result.get(1),
                        subjectClassifyGroupCodes = result.get(2);
                navView.setTitlesAndOptions(
                        "检查大项",
                        "检查状态",
                        "问题类型",
                        subjectClassifyNames,
                        subjectClassifyCodes,
                        subjectClassifyGroupCodes);
            }
        };
        ResultCallback<List<QualityCheckSingleSelectView.SelectItem2>> secondCallback = new ResultCallback<List<QualityCheckSingleSelectView.SelectItem2>>() {
            @Override
            public void onResult(List<QualityCheckSingleSelectView.SelectItem2> result) {
                navView.setSelectItems(result);
            }
        };
        // The first empty subject map triggers a table sync, and loadSus runs again only if the sync
        // succeeds. On failure the drawer keeps no subject groups.
        ResultCallback<HashMap<String, List<SubjectClassifyInfo>>> thirdCallback = new ResultCallback<HashMap<String, List<SubjectClassifyInfo>>>() {
            @Override
            public void onResult(HashMap<String, List<SubjectClassifyInfo>> result) {
                // A non-empty result replaces the map and passes it to the drawer. An empty result
                // after the sync has already been tried leaves the previous map unchanged.
                if (result == null || result.size() == 0) {
                    if (!subjectSyncTried) {
                        subjectSyncTried = true;
                        syncAndReloadSelectData();
                    }
                } else {
                    subjectClassifyGroups.clear();
                    subjectClassifyGroups.putAll(result);
                    navView.setMapSubjectClassifyGroups(subjectClassifyGroups);
                }
            }
        };
        GJFBUtils.loadScoreAndSubjectData(firstCallback, secondCallback, thirdCallback);
    }

    /**
     * Checks each selected row in order and stops at the first failure with a message. Status
     * "400" needs a pass choice and at least one type "400" accessory, status "500" needs a pass
     * choice, and every row needs a header list.
     */
    private boolean validateSelection(List<OneProjectUnitCheckPointsList> checkPoints, List<OneProjectUnitCheckPointsList> selectedCheckPoints) {
        if (selectedCheckPoints.size() == 0) {
            showMessage("请勾选清单列表数据");
            return false;
        }
        for (OneProjectUnitCheckPointsList checkPoint : selectedCheckPoints) {
            // A 1-based position in the visible list, used only in messages. For example, the
            // third row is reported as "第3条". A row not found in the list gives 0.
            int order = checkPoints.indexOf(checkPoint) + 1;
            // 需要对检查状态，验证是否通过
            if ("400".equals(checkPoint.getCheckStatus())) {
                // 检查是否设置了是否通过
                if (TextUtils.isEmpty(checkPoint.getIsCheckPass())) {
                    showMessage("请选择第" + order + "条记录是否通过复查");
                    return false;
                } else {
                    // 检查是否添加了类型为 400 的照片
                    boolean isNeedPhoto = true;
                    for (QualityCheckAccessory accessory : checkPoint.getAccessories()) {
                        if ("400".equals(accessory.getType())) {
                            isNeedPhoto = false;
                            break;
                        }
                    }
                    if (isNeedPhoto) {
                        showMessage("请选择第" + order + "条记录未拍照");
                        return false;
                    }
                }
            } else if ("500".equals(checkPoint.getCheckStatus())) {
                if (TextUtils.isEmpty(checkPoint.getIsCheckPass())) {
                    showMessage("请选择第" + order + "条记录是否通过复查");
                    return false;
                }
            }

            // 验证是否存在对应的抬头表信息
            OneProjectUnitCheckList checkList = checkListMap.get(checkPoint.getPlantaskcode());
            if (checkList == null) {
                showMessage("请选择第" + order + "条记录的抬头表信息缺失");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer before it can leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Set by the submit click handler and dismissed by either server callback in submitCheckData.
     */
    private MyDialog loadingDialog;

    /**
     * Sends the check points, accessories and header lists together with the project's locally
     * stored unit selections and check infos, all read by projectcode at submit time.
     */
    public void submitCheckData(List<OneProjectUnitCheckPointsList> checkPoints,
                                List<QualityCheckAccessory> deletePhotos,
                                List<OneProjectUnitCheckList> checkLists) {
        OneProjectSelectUnitListMgr selectUnitListMgr = new OneProjectSelectUnitListMgr();
        List<OneProjectSelectUnitList> selectUnitLists = selectUnitListMgr.findListByKeys("projectcode", project.getProjectCode());
        ProjectCheckInfoMgr checkInfoMgr = new ProjectCheckInfoMgr(mContext);
        List<ProjectCheckInfo> checkInfos = checkInfoMgr.findListByKeys("projectcode", project.getProjectCode());
        AcceptanceApi.uploadUnitCheckData(
                project.getProjectCode(),
                selectUnitLists,
                checkLists,
                checkPoints,
                deletePhotos,
                checkInfos,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // Reloads everything from the source, so the submitted rows are filtered
                        // again under the current tab and filters.
                        loadCheckPoints();
                    }

                    @Override
                    public void onError(String msg, int errorCode, String tag) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // On failure the dialog is closed and the message shown; the list is not
                        // reloaded, so the in-memory accessory changes from the submit handler
                        // remain.
                        showMessage(msg);
                    }
                });
    }

    public void syncAndReloadSelectData() {
        // On success this runs loadSus again, which rebuilds all three drawer datasets. Because
        // subjectSyncTried is already true, a second empty subject map does not start another
        // sync.
        QualityCheckSyncHelper.syncCheckTables(new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean success, QmSyncResult qmSyncResult) {
                if (success) {
                    loadSus();
                }
            }
        });
    }
}
