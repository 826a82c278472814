/*
 * Shows the quality-check problems stored locally for one project in a backlog tab and a done tab.
 * The list can be narrowed by building units, by a filter drawer, and by saved unit-selection
 * history. Every tab change, unit confirmation, history pick and filter confirmation ends in
 * refreshCheckPoints, which queries the local store and rebuilds the adapter over the shared
 * checkPoints list. Ticked items can be deleted locally or submitted. Submission runs as a chain:
 * submitCheckPoints validates and gathers them, uploadImages posts photo files one at a time,
 * submitToServer sends the report, and syncProjectData pulls server data, drops the submitted
 * local rows and refreshes. Photos come back from a camera screen and are routed to the adapter at
 * the group and item position remembered when it was opened.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.quality.QualityCheckItemAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.base.StatusBarUtil;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitEditMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.BuildingUnitDialog;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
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
import com.alrebex.roomacceptance.wiget.HoriztonalScrollLayout;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.QualityCheckItemView;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;
import com.alrebex.sdk.camera.EGCamera;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is split between view references, filter fields read by each query, and a
 * submission working set that the upload and sync callbacks read after submitCheckPoints fills it.
 */
public class ListCheckActivity2 extends BaseActivity {
    /**
     * Besides naming the screen, this value scopes the saved unit-selection history: records are
     * created, looked up and re-saved under it, so changing it hides history saved earlier.
     */
    public static final String TAG = "ListCheckActivity2";

    private CommonHeaderView headerView;
    private TabLayout tabLayout;
    private CheckBox selectAllBox;
    private View menuContainer;
    private ListView listView;
    private QualityCheckItemAdapter adapter;
    private DrawerLayout drawerLayout;
    private QualityCheckSingleSelectView filterNavView;
    private HoriztonalScrollLayout historyLayout;
    private BuildingUnitDialog unitSelectDialog;

    private TextView unitsText;
    /**
     * Never null after initIntent; it is replaced by a dialog confirmation and rebuilt in place
     * from a history pick, where each entry carries only a unit code.
     */
    private List<UnitBeanPhaseCode> selectedUnits;
    private Project project;
    private String projectCode;
    private String subjectDesc;
    private String checkStatusCode;
    /**
     * Joins unit codes and unit paths in saved history and is used as the split pattern when a
     * record is picked; String.split treats it as a regular expression, so a metacharacter here
     * would change how stored codes are cut apart.
     */
    public static String unitSeparator = ";";
    /**
     * Order matters: the drawer's status index picks an entry of this array, and that entry is
     * passed to the query as the status value; for example, index 2 sends the third label.
     */
    private final String[] statusLabels = new String[]{"整改单", "砸掉单", "合格", "不合格"};

    /**
     * Refilled by the filter loader in the same order as the drawer's first option list, so a
     * drawer index can be used directly as an index into this list.
     */
    private List<SubjectClassifyInfo> subjectClassifies = new ArrayList<>();
    /**
     * Fills the unit dialog with the stage, building and unit tree once the async load finishes;
     * the dialog must already exist, and initData creates it before starting that load.
     */
    private CompletionCallback<List<StageBuildingUnitBean>> unitsCallback = new CompletionCallback<List<StageBuildingUnitBean>>() {
        @Override
        public void onComplete(List<StageBuildingUnitBean> stageBuildingUnitBeen) {
            unitSelectDialog.setData(stageBuildingUnitBeen);
        }
    };

    /**
     * Confirming units replaces the selection, saves it as a history record, reloads the history
     * strip and requeries the list; cancelling only closes the dialog.
     */
    private BuildingUnitDialog.SelectionListener unitSelectListener = new BuildingUnitDialog.SelectionListener() {
        @Override
        public void onConfirm(final Dialog dialog, String content, List<UnitBeanPhaseCode> codes) {
            dialog.dismiss();
            unitsText.setText(content);
            selectedUnits = codes;
            Logger.info("选择楼栋单元---->  单元数量:" + selectedUnits.size() + ", 显示内容：" + content);
            // 保存历史楼栋单元选择项
            final String userId = UserSession.getUserId();
            // Millisecond timestamp used as the record's id, so two confirmations in the same
            // millisecond would share it.
            final String timeId = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(Calendar.getInstance().getTime());
            // Builds two parallel strings: unit codes, and phase-building-unit paths, each joined
            // by the separator.
            final StringBuilder unitcodeBuilder = new StringBuilder();
            final StringBuilder pathBuilder = new StringBuilder();
            for (UnitBeanPhaseCode code : codes) {
                unitcodeBuilder.append(code.getUnitCode()).append(unitSeparator);
                pathBuilder.append(code.getPhaseDesc()).append("-")
                        .append(code.getBeanDesc()).append("-")
                        .append(code.getUnitDesc()).append(unitSeparator);
            }
            // Relies on at least one confirmed unit; it drops the separator appended after the
            // last entry, so "U1;U2;" becomes "U1;U2".
            unitcodeBuilder.delete(unitcodeBuilder.length() - unitSeparator.length(), unitcodeBuilder.length());
            pathBuilder.delete(pathBuilder.length() - unitSeparator.length(), pathBuilder.length());
            final QualityCheckWatchLibraryInfo info = new QualityCheckWatchLibraryInfo(projectCode, userId, timeId, TAG);
            info.setUnitcode(unitcodeBuilder.toString());
            info.setPhasesBeansUnitPath(pathBuilder.toString());
            List<QualityCheckWatchLibraryInfo> list = new ArrayList<>(1);
            list.add(info);
            // The new record goes in as a one-element list; loadHistory then rereads the records
            // so the strip shows the result.
            QualityCheckWatchLibraryMgr.getInstance().refreshWatchList(list, projectCode, TAG);
            loadHistory(projectCode);
            // 刷新清单列表
            refreshCheckPoints();
        }

        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
        }
    };

    /**
     * 0 is the backlog tab and 1 the done tab; the query callback reads it to decide which tab
     * title gets the count.
     */
    private int tabPosition = 0;
    private List<OneProjectUnitCheckPointsList> checkPoints = new ArrayList<>();

    /**
     * -1 means no status filter; queryCheckPoints treats any index outside the label array as no
     * filter.
     */
    private int statusIndex = -1;
    private String subjectClassCode = "";
    /**
     * Defaults for an open date range; the filter handler restores these exact strings whenever a
     * date is left empty.
     */
    private String startDate = "0000-00-00";
    private String endDate = "9999-12-12";
    private MyDialog loadingDialog;
    /**
     * Stores the group and item indices before opening the camera, because onActivityResult only
     * receives the photos and needs these to hand them to the right row.
     */
    QualityCheckItemView.ImageSelectCallback itemListener = new QualityCheckItemView.ImageSelectCallback() {
        @Override
        public void openImagePicker(int groupIndex, int itemIndex, int type, String subjectClassifyDesc, String subjectClassifyCode, String checkProjectDesc, String checkProjectCode) {
            photoGroupIndex = groupIndex;
            photoItemIndex = itemIndex;
            openCamera(subjectClassifyDesc, subjectClassifyCode, checkProjectDesc, checkProjectCode);
        }

        @Override
        public void onImageDeleted(int groupIndex, int itemIndex) {
            showMessage("delete");
        }
    };

    /**
     * Written by openImagePicker and read in onActivityResult, so only the most recent picker
     * request is remembered.
     */
    private int photoGroupIndex;
    private int photoItemIndex;
    private static final int REQUEST_CODE_CAMERA = 2;
    /**
     * Converted to the numeric state sent to the query: BACKLOG gives 1 and DONE gives 2.
     */
    enum CheckEnum {
        BACKLOG, // 待办
        DONE, // 已办
    }

    private CheckEnum checkState = CheckEnum.BACKLOG;
    /**
     * The fields from here down are the submission working set: submitCheckPoints resets or fills
     * them, and the upload, report and sync callbacks read them later without receiving them as
     * arguments.
     */
    private List<OneProjectUnitCheckPointsList> selectedCheckPoints = new ArrayList<>();
    private JSONArray submitJsonArray; // 待提交到服务器的数据
    private List<QualityCheckAccessory> accessories;
    /**
     * Filled in upload order, so entry i is the URL returned for the i-th file sent by
     * uploadImages.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();
    private List<OneProjectSelectUnitList> selectUnitList;
    private List<OneProjectUnitCheckList> checkLists;
    private List<ProjectCheckInfo> projectCheckInfos;
    private SyncProjectConfig syncConfig;
    private List<String> errorMessages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        Window window = getWindow();
        // Clears translucency and, from Lollipop on, asks the window to draw the system bar
        // background so the status bar colour set below shows.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 表示, 绘制该窗口的时候, 系统管理背景绘制
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.red));

        setContentView(R.layout.activity_quality_check2);
        setHasMearDesignStatus(false);
        // Order matters: initIntent sets project and selectedUnits before initData reads them, and
        // initViews binds unitsText and the tab layout before initData writes to them.
        initIntent();
        initViews();
        initData();
        // Listeners are bound after initData, so the tabs added there do not trigger the tab
        // listener; the first list load comes from initData's own refresh.
        bindListeners();
    }

    private void initIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The project extra is required, because its code is read on the next lines without a null
        // check; the units extra is optional and falls back to an empty list.
        project = (Project) intent.getSerializableExtra("project");
        selectedUnits = intent.getParcelableArrayListExtra("units");
        projectCode = project.getProjectCode();
        if (selectedUnits == null) {
            selectedUnits = new ArrayList<>();
        }
    }

    private void initViews() {
        menuContainer = findView(R.id.ll_menu_container);
        unitsText = (TextView) findViewById(R.id.tv_units);
        headerView = (CommonHeaderView) findView(R.id.common_head);
        tabLayout = (TabLayout) findView(R.id.tabApplyType);
        selectAllBox = (CheckBox) findView(R.id.cb_sellect_all);
        listView = (ListView) findView(R.id.lvItem);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        filterNavView = (QualityCheckSingleSelectView) findView(R.id.nav_view);
        historyLayout = (HoriztonalScrollLayout) findView(R.id.hScrollLayout);

    }

    private void initData() {
        unitSelectDialog = new BuildingUnitDialog(mContext, unitSelectListener);
        // 初始选中单元
        if(selectedUnits.size() > 0) {
            final StringBuilder builder = new StringBuilder();
            for(UnitBeanPhaseCode code : selectedUnits) {
                builder.append(code.getPhaseDesc()).append("-")
                        .append(code.getBeanDesc()).append("-")
                        .append(code.getUnitDesc()).append(unitSeparator);
            }
            builder.delete(builder.length() - unitSeparator.length(), builder.length());
            unitsText.setText(builder.toString());
            unitSelectDialog.setSelectedCodes(selectedUnits);
        }

        // Tab order must stay backlog then done, because the tab listener and the query callback
        // treat positions 0 and 1 that way.
        List<String> tabs = new ArrayList<>();
        tabs.add("待办");
        tabs.add("已办");
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String tabName : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName));
        }

        // 楼栋分期单元
        QualityCheckSyncHelper.loadStageBuildingUnits(UserSession.getUserId(mContext), projectCode, unitsCallback);
        // 历史记录
        loadHistory(projectCode);
        // 过滤菜单
        loadFilterOptions();
        // 初始显示的检查清单 -> 刷新
        refreshCheckPoints();
    }

    private void loadFilterOptions() {
        // compute builds the three option lists; onComplete hands them to the drawer, where list 0
        // is the subject descriptions, list 1 the six fixed labels and list 2 the status labels.
        new AsyncCallback<List<List<String>>>(new CompletionCallback<List<List<String>>>() {
            @Override
            public void onComplete(List<List<String>> lists) {
                List<String> classifies = lists.get(0);
                List<String> subjects = lists.get(1);
                List<String> status = lists.get(2);
                filterNavView.setTitlesAndOptions("检查大项", "检查状态", "问题类型", classifies, subjects, status);
            }
        }) {
            @Override
            public List<List<String>> compute() {
                return buildFilterOptions();
            }
            public List<List<String>> buildFilterOptions() {
                SubjectClassifyInfoMgr infoMgr = SubjectClassifyInfoMgr.getInstance();
                // Copies the loaded classifications into subjectClassifies, keeping it in the same
                // order as the descriptions passed to the drawer; an empty or null result leaves
                // it empty.
                ResultCallback<List<SubjectClassifyInfo>> callback = new ResultCallback<List<SubjectClassifyInfo>>() {
                    @Override
                    public void onResult(List<SubjectClassifyInfo> list) {
                        subjectClassifies.clear();
                        if (list != null && list.size() > 0) {
                            subjectClassifies.addAll(list);
                        }
                    }
                };
                List<SubjectClassifyInfo> subjectClassifyInfos = infoMgr.getActiveByScoreId("");
                // Hands the list to the callback before the descriptions are built, so
                // subjectClassifies is filled before the options reach the drawer.
                deliverResult(subjectClassifyInfos, callback);

                // One description per classification, in load order; drawer position i therefore
                // refers to subjectClassifies.get(i).
                List<String> subjects = new ArrayList<>(subjectClassifyInfos.size());
                for (SubjectClassifyInfo subjectClassifyInfo : subjectClassifyInfos) {
                    subjects.add(subjectClassifyInfo.getSubjectClassifyDesc());
                }

                // Six entries, matching the six index cases (0 through 5) that the filter handler
                // turns into status codes.
                List<String> classifies = new ArrayList<>(6);
                classifies.add("待提交");
                classifies.add("待指派");
                classifies.add("待整改");
                classifies.add("待复查");
                classifies.add("待复验");
                classifies.add("已通过");

                List<String> statusList = Arrays.asList(statusLabels);

                List<List<String>> returns = new ArrayList<>(3);
                returns.add(subjects);
                returns.add(classifies);
                returns.add(statusList);
                return returns;
            }
        };
    }

    // 历史记录项加载回调
    private void loadHistory(final String code) {
        // Reads the history records for the project under this screen's TAG; a null result becomes
        // an empty list, so the strip always gets a list.
        new AsyncCallback<List<QualityCheckWatchLibraryInfo>>(new CompletionCallback<List<QualityCheckWatchLibraryInfo>>() {
            @Override
            public void onComplete(List<QualityCheckWatchLibraryInfo> qualityCheckWatchLibraryInfos) {
                historyLayout.setContent(qualityCheckWatchLibraryInfos);
            }
        }) {

            @Override
            public List<QualityCheckWatchLibraryInfo> compute() {
                return loadRecords();
            }

            public List<QualityCheckWatchLibraryInfo> loadRecords() {
                List<QualityCheckWatchLibraryInfo> records = QualityCheckWatchLibraryMgr.getInstance().findWatchRecords(code, TAG);
                if (records == null) {
                    records = new ArrayList<>(1);
                }
                return records;
            }
        };
    }

    private void bindListeners() {
        unitsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The units label toggles the dialog: it opens it when hidden and closes it when
                // shown.
                if (!unitSelectDialog.isShowing()) {
                    unitSelectDialog.show();
                } else {
                    unitSelectDialog.dismiss();
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows the action menu and the select-all box; position 1 hides both;
                // any other position keeps the previous state. Every selection then requeries.
                tabPosition = tab.getPosition();
                switch (tabPosition) {
                    case 0:
                        checkState = CheckEnum.BACKLOG;
                        menuContainer.setVisibility(View.VISIBLE);
                        selectAllBox.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // 已办菜单隐藏，全选按钮不可见
                        checkState = CheckEnum.DONE;
                        menuContainer.setVisibility(View.GONE);
                        // INVISIBLE keeps the box's space in the layout, unlike the menu, which is
                        // GONE.
                        selectAllBox.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
                refreshCheckPoints();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        historyLayout.setCallbackSelectResult(new HoriztonalScrollLayout.SelectCallback() {
            @Override
            public void onSelect(QualityCheckWatchLibraryInfo info) {
                // Picking a history record rebuilds the selection from its stored codes alone:
                // "U1;U2" gives two entries and "U1" gives one. The label shows the stored path,
                // because the rebuilt entries carry no descriptions. The record must have a unit
                // code, since it is read without a null check.
                selectedUnits.clear();
                String unitcode = info.getUnitcode();
                if (unitcode.contains(unitSeparator)) {
                    String[] arr = unitcode.split(unitSeparator);
                    for (String str : arr) {
                        UnitBeanPhaseCode code = new UnitBeanPhaseCode();
                        code.setUnitCode(str);
                        selectedUnits.add(code);
                    }
                } else {
                    UnitBeanPhaseCode code = new UnitBeanPhaseCode();
                    code.setUnitCode(info.getUnitcode());
                    selectedUnits.add(code);
                }
                String path = info.getPhasesBeansUnitPath();
                unitsText.setText(path);
                // Keeps the dialog's preselection in step with the picked record before the list
                // is requeried.
                unitSelectDialog.setSelectedCodes(selectedUnits);
                refreshCheckPoints();
                // The picked record is saved again under this screen's TAG after the requery
                // starts.
                QualityCheckWatchLibraryMgr.getInstance().saveRecord(info, TAG);
            }
        });
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                // The filter drawer opens from the END side, and only when it is closed.
                if (!drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.openDrawer(GravityCompat.END);
                }
            }

            @Override
            public void clickRight2() {

            }

        });

        filterNavView.setQualityCheckSingleSelectViewListener(new QualityCheckSingleSelectView.SingleSelectListener() {
            @Override
            public void onReset() {
                // Reset only closes the drawer; the stored filter fields keep their values until
                // the next confirmation.
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
            }

            @Override
            public void enter(String inspStandard, int classifiesIndex, int subjectsIndex, int statusIndex, String startTime, String endTime) {

                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);
                }
                // The free-text standard is stored as is and is read by the query when it runs.
                subjectDesc = inspStandard;
                // Only indexes 1 through size-1 select a classification code; for example, index 2
                // uses the third entry's code. Index 0 or any index outside the list clears the
                // code.
                if (classifiesIndex > 0 && classifiesIndex < subjectClassifies.size()) {
                    SubjectClassifyInfo info = subjectClassifies.get(classifiesIndex);
                    subjectClassCode = info.getSubjectClassifyCode();
                } else {
                    subjectClassCode = "";
                }

                // Maps the index to a status code: 0 gives "100" and 3 gives "400". Any index
                // outside 0 to 5, including -1, clears the code.
                switch (subjectsIndex) {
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
                    default:
                        checkStatusCode = "";
                        break;
                }

                // Stored unchecked; queryCheckPoints turns an out-of-range value into no status
                // filter.
                ListCheckActivity2.this.statusIndex = statusIndex;
                // Parsing and then formatting normalises the text, so a single-digit month or day
                // comes back zero-padded. Text that does not parse is kept exactly as entered, and
                // an empty field restores the open-range default.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                if (!TextUtils.isEmpty(startTime)) {
                    try {
                        Date date = sdf.parse(startTime);
                        startDate = sdf.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        startDate = startTime;
                    }
                } else {
                    startDate = "0000-00-00";
                }

                if (!TextUtils.isEmpty(endTime)) {
                    try {
                        Date date = sdf.parse(endTime);
                        endDate = sdf.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        endDate = endTime;
                    }
                } else {
                    endDate = "9999-12-12";
                }
                refreshCheckPoints();
            }
        });
        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Sets the selection flag on every point in the shared list, then redraws; the
                // adapter must already exist, and it is created by the first query callback.
                int size = checkPoints.size();
                for (int i = 0; i < size; i++) {
                    checkPoints.get(i).setSelect(isChecked);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // 删除
        findView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedCheckPoints();
            }
        });
        // 提交
        findView(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCheckPoints();
            }
        });
    }

    /**
     * Collects ticked points and asks for confirmation. On confirm, it deletes the points and then
     * the accessories tied to each point's problem code, closes the dialog and requeries.
     */
    private void deleteSelectedCheckPoints() {
        final ArrayList<OneProjectUnitCheckPointsList> selected = new ArrayList<>();
        for (OneProjectUnitCheckPointsList item : checkPoints) {
            if (item.isSelect()) {
                selected.add(item);
            }
        }
        // Nothing ticked: a prompt is shown and no dialog opens.
        if (selected.size() == 0) {
            showMessage("请勾选清单列表数据");
            return;
        }
        Object message = "请确认是否删除?";
        DialogInterface.OnClickListener onPositiveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                final CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean bol) {
                        // 删除完成
                        di.dismiss();
                        refreshCheckPoints();
                    }
                };
                new AsyncCallback<Boolean>(callback) {
                    @Override
                    public Boolean compute() {
                        return deleteSelected();
                    }

                    // 删除所选
                    public Boolean deleteSelected() {
                        // Points are removed in one batch call; accessories are then removed one
                        // problem code at a time, so points without a problem code still pass
                        // through that call.
                        OneProjectUnitCheckPointsListMgr.getInstance().deleteAll(selected);
                        for (OneProjectUnitCheckPointsList item : selected) {
                            QualityCheckAccessoryMgr.getInstance().deleteByProblemCode(item.getProblemcode());
                        }
                        return true;
                    }
                };
            }
        };
        DialogInterface.OnClickListener onNegativeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        };
        CustomDialogHelper.showConfirmDialog(mContext, "提示", message, "确定", "取消", onPositiveClick, onNegativeClick);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a drawer open on the START side; otherwise it performs the normal back
        // action.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every caller goes through here; the loading dialog opened now is closed in the query
     * callback, so a query that never completes leaves it showing.
     */
    private void refreshCheckPoints() {
        showLoadDialog();
        queryCheckPoints();
    }

    /**
     * Copies most filter fields into finals for the anonymous task; projectCode and subjectDesc
     * are read from the fields when compute runs.
     */
    private void queryCheckPoints() {
        final String subjectCode = subjectClassCode;
        final List<String> unitCodes = new ArrayList<>();
        // An empty selection passes an empty code list to the query.
        if(selectedUnits.size() > 0) {
            for(UnitBeanPhaseCode code : selectedUnits) {
                unitCodes.add(code.getUnitCode());
            }
        }
        final String statusValue;
        // -1, or anything past the last label, sends a null status; index 1 sends the second
        // label.
        if (statusIndex < 0 || statusIndex >= statusLabels.length) {
            statusValue = null;
        } else {
            statusValue = statusLabels[statusIndex];
        }

        final String checkStatusValue = checkStatusCode;
        final int stateValue;
        // Turns the tab state into the query's numeric state: 1 for backlog and 2 for done.
        switch (checkState) {
            case BACKLOG:
                stateValue = 1; // 待办
                break;
            case DONE:
                stateValue = 2; // 已办
                break;
            default:
                stateValue = 0; // 全部
                break;
        }

        final String startDateText = startDate;
        final String endDateText = endDate;
        CompletionCallback<List<OneProjectUnitCheckPointsList>> callback = new CompletionCallback<List<OneProjectUnitCheckPointsList>>() {
            @Override
            public void onComplete(List<OneProjectUnitCheckPointsList> lists) {
                // Clears and refills the same list instance, because select-all, delete and submit
                // all iterate checkPoints; a new adapter is built on every refresh.
                checkPoints.clear();
                checkPoints.addAll(lists);
                adapter = new QualityCheckItemAdapter(mContext, checkPoints, project, itemListener);
                listView.setAdapter(adapter);
                String tabText = "";
                // The count is capped in the title: 42 points read as "(42)", while 1200 read as
                // "(999+)".
                int count = checkPoints.size();
                if (tabPosition == 0) {
                    tabText = "待办(" + (count > 999 ? "999+" : count) + ")";
                } else if (1 == tabPosition) {
                    tabText = "已办(" + (count > 999 ? "999+" : count) + ")";
                }
                // Only the active tab's title is rewritten, so the other tab keeps the count from
                // its last load.
                TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                if(tab != null) {
                    tab.setText(tabText);
                }
                // 设置全选无效
                selectAllBox.setChecked(false);
                closeLoadDialog();
            }
        };
        new AsyncCallback<List<OneProjectUnitCheckPointsList>>(callback) {
            @Override
            public List<OneProjectUnitCheckPointsList> compute() {
                return loadCheckPoints();
            }

            public List<OneProjectUnitCheckPointsList> loadCheckPoints() {
                OneProjectUnitCheckPointsListMgr mgr = OneProjectUnitCheckPointsListMgr.getInstance();
                // Filters by state, project, unit codes, free text, classification code, workflow
                // code, status label and date range.
                List<OneProjectUnitCheckPointsList> list = mgr.queryListByUnits(stateValue, projectCode, unitCodes, subjectDesc, subjectCode, checkStatusValue, statusValue, startDateText, endDateText);
                Logger.info("质量管理--质量检查--问题清理，数量："  + ";" + list.size());
                // Newest update time first. The comparison is on strings, so it follows time order
                // only when all timestamps share one fixed-width format. A null time is treated as
                // empty and sorts to the end.
                Collections.sort(list, new Comparator<OneProjectUnitCheckPointsList>() {
                    @Override
                    public int compare(OneProjectUnitCheckPointsList lhs, OneProjectUnitCheckPointsList rhs) {
                        return compareByUpdateTime(lhs, rhs);
                    }

                    public int compareByUpdateTime(OneProjectUnitCheckPointsList lhs, OneProjectUnitCheckPointsList rhs) {
                        if (lhs == null || rhs == null) {
                            return -1;
                        }
                        String leftTime = lhs.getUpdatetime(); // 最近更新时间
                        String rightTime = rhs.getUpdatetime(); // 最近更新时间
                        if (leftTime == null) {
                            leftTime = "";
                        }
                        if (rightTime == null) {
                            rightTime = "";
                        }

                        return rightTime.compareTo(leftTime);
                    }
                });
                return list;
            }
        };

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera(String subjectClassifyDesc, String subjectClassifyCode, String checkProjectDesc, String checkProjectCode) {
        // Capture needs mounted external storage; without it a toast is shown and nothing else
        // happens.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }
        // With camera permission already granted, capture starts at once; otherwise a permission
        // request with code 1 is made and capture does not start.
        if (PermissionUtil.checkCameraPermission()) {
            startCameraCapture(subjectClassifyDesc, subjectClassifyCode, checkProjectDesc, checkProjectCode);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    public void startCameraCapture (                    String subjectClassifyDesc,
                                                        String subjectClassifyCode,
                                                        String checkProjectDesc,
                                                        String checkProjectCode) {
        // These values describe the photo and are used to resolve its storage path; the project
        // supplies the unit and building fields, and the tapped row supplies the classification
        // fields.
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setCheckDate(DateUtils3.toDateString(new Date()));
        params.setProjectdesc(project.getName());
        params.setProjectCode(projectCode);
        params.setUnitName(project.getUnitName());
        params.setUnitcode(project.getUnitCode());
        params.setBeanName(project.getBeansName());
        params.setBeancode(project.getBeansCode());
        params.setProjectclassifydesc(subjectClassifyDesc);
        params.setProjectclassifycode(subjectClassifyCode);
        params.setCheckProjectdesc(checkProjectDesc);
        params.setCheckProjectcode(checkProjectCode);
        String imagePath = ImageNamedUtil.resolveImagePath("ZLJC", params, true);
        String parent = AppConstants.StoragePaths.TEMP_DIR;
        String name = "pic";
        // Splits the resolved path at its last separator into a directory and a file name, for
        // example "/a/b/c.jpg" into "/a/b" and "c.jpg"; a null path falls back to the temp
        // directory and "pic".
        if (imagePath != null) {
            int index = imagePath.lastIndexOf(File.separator);
            parent = imagePath.substring(0, index);
            name = imagePath.substring(index + 1, imagePath.length());
        }

        // Allows at most 3 shots, a 4:3 ratio, editing and a timestamp, with no album picking.
        // Results come back as QmCheckPhoto objects under REQUEST_CODE_CAMERA.
        EGCamera.from(this)
                .apply(new EGCamera.Builder()
                        .setEditable(true)
                        .setShootMood(false)
                        .setTimestamp(true)
                        .setWeather(false)
                        .setUseFrontCamera(true)
                        .setMaxTakePhotoCount(3)
                        .setFromPhotoAlbum(false)
                        .setAspectRatio(4, 3)
                        .setPaths(parent, "", name)
                        .setPassPhotosClass(new QmCheckPhoto())
                )
                .startCamera(REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the camera request code, with data present, is used.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA && data != null) {
            // Each returned photo becomes an ImageInfo holding its path, with its name as the
            // description, and the batch goes to the row stored by openImagePicker; an empty or
            // missing list changes nothing.
            List<QmCheckPhoto> photos = (ArrayList)data.getSerializableExtra("RETURN_PHOTOS");
            if (!ListUtils.isListEmpty(photos)) {
                List<ImageInfo> images = new ArrayList<>();
                for (QmCheckPhoto photo : photos) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setPath(photo.getImgpath());
                    imageInfo.setDesc(photo.getImgname());
                    images.add(imageInfo);
                }
                adapter.onImagesPicked(photoGroupIndex, photoItemIndex, images);
            }
        }
    }


    /**
     * Runs in stages and stops at the first failing stage: a quick check that something is ticked,
     * per-point validation, matching points to check headers, then gathering image files and
     * starting the upload chain.
     */
    private void submitCheckPoints() {
        int size = checkPoints.size();
        int i = 0;
        boolean selected = false;
        for (i = 0; i < size; i++) {
            if (checkPoints.get(i).isSelect()) {
                selected = true;
                break;
            }
        }
        if (!selected) {
            showMessage("请勾选清单列表数据");
            return;
        }
        // The working set is rebuilt for every attempt, so data from an earlier attempt is not
        // carried over.
        selectedCheckPoints.clear();
        submitJsonArray = new JSONArray();
        accessories = new ArrayList<>();
        errorMessages = new ArrayList<>(10);
        // For each ticked point, the first rule it fails records one message with its 1-based
        // position and skips the point; for example, a third point without a unit adds "序号3:单元为空".
        for (i = 0; i < size; i++) {
            OneProjectUnitCheckPointsList checkPoint = checkPoints.get(i);
            if (checkPoint.isSelect()) {
                // 添加提交问题 //
                if (TextUtils.isEmpty(checkPoint.getCheckprojectcode())) {
                    errorMessages.add("序号" + (i + 1) + ":检查小类为空");
                    continue;
                }
                if (TextUtils.isEmpty(checkPoint.getUnitcode())) {
                    errorMessages.add("序号" + (i + 1) + ":单元为空");
                    continue;
                }
                // 复查状态错误
                if (StringUtils.isEqual(checkPoint.getCheckStatus(), "500")) {
                    if (TextUtils.isEmpty(checkPoint.getIsCheckPass())) {
                        errorMessages.add("序号" + (i + 1) + ":未选择复查状态");
                        continue;
                    }
                }
                // 主体分类不为空
                String bodyClassifyConfig = checkPoint.getBodyclassifyconfig();
                if (bodyClassifyConfig == null) {
                    bodyClassifyConfig = "";
                }
                switch (bodyClassifyConfig) {
                    case "1":
                        if (StringUtils.isEmpty(checkPoint.getSubject())) {
                            errorMessages.add("序号" + (i + 1) + ":检查主体为空");
                            continue;
                        }
                        break;
                    case "2":
                        if (StringUtils.isEmpty(checkPoint.getRoom_num())) {
                            errorMessages.add("序号" + (i + 1) + ":房号为空");
                            continue;
                        }
                        if (StringUtils.isEmpty(checkPoint.getCheck_position())) {
                            errorMessages.add("序号" + (i + 1) + ":检查点部位为空");
                            continue;
                        }
                        break;
                    case "3":
                        if (StringUtils.isEmpty(checkPoint.getFoolrNumber())) {
                            errorMessages.add("序号" + (i + 1) + ":楼层为空");
                            continue;
                        }
                        if (StringUtils.isEmpty(checkPoint.getCheck_position())) {
                            errorMessages.add("序号" + (i + 1) + ":检查点部位为空");
                            continue;
                        }
                        break;
                    default:
                        break;
                }

                // The construction unit code (ext4) is required, and it is later copied onto the
                // matching header.
                if (TextUtils.isEmpty(checkPoint.getExt4())) {
                    errorMessages.add("序号" + (i + 1) + ":施工单位为空,");
                    continue;
                }

                // Either the standard flag or a result is enough; only when both are empty is the
                // point rejected.
                if (TextUtils.isEmpty(checkPoint.getWhether_standard())
                        && TextUtils.isEmpty(checkPoint.getCheck_result())) {
                    errorMessages.add("序号" + (i + 1) + ":检查问题为空");
                    continue;
                }
                // Uses the accessories the adapter currently shows for this point, which may
                // include photos not yet saved elsewhere.
                List<QualityCheckAccessory> checkAccessories = adapter.getDisplayAccessories(checkPoint);
                // A "500" point needs at least one accessory without an object key. Any other
                // status needs at least one accessory. Only points that pass are added, with their
                // JSON and accessories, to the working set.
                if (StringUtils.isEqual(checkPoint.getCheckStatus(), "500")) {
                    // 复查时须有尚未上传的新图片
                    boolean hasNewImage = false;
                    for (QualityCheckAccessory accessory : checkAccessories) {
                        if (StringUtils.isEmpty(accessory.getExt_obj_key())) {
                            hasNewImage = true;
                            break;
                        }
                    }
                    if (!hasNewImage) {
                        errorMessages.add("序号" + (i + 1) + ":无图片");
                    } else {
                        selectedCheckPoints.add(checkPoint);
                        submitJsonArray.put(adapter.toJsonParams(checkPoint));
                        accessories.addAll(checkAccessories);
                    }
                } else {
                    if (ListUtil.countItems(checkAccessories) == 0) {
                        errorMessages.add("序号" + (i + 1) + ":无图片");
                    } else {
                        selectedCheckPoints.add(checkPoint);
                        submitJsonArray.put(adapter.toJsonParams(checkPoint));
                        accessories.addAll(checkAccessories);
                    }
                }
            }
        }
        // Any error aborts the whole submission. At most ten messages are joined with a separator,
        // and the trailing separator is replaced by a closing phrase; with twelve errors, the
        // first ten are shown.
        if (!errorMessages.isEmpty()) {
            StringBuilder msg = new StringBuilder();
            for (int j = 0; j < errorMessages.size(); j++) {
                if (j >= 10) {
                    break;
                }
                msg.append(errorMessages.get(j)).append("、");
            }
            String message = msg.toString();
            if(!TextUtils.isEmpty(message)) {
                message = message.substring(0, message.length() - 1) + "，请补充完整再上传";
            } else {
                message = "未知错误，不能上传.";
            }
            CustomDialogHelper.showTipDialog(activity, getString(R.string.title), message);
            return;
        }
        if(selectedCheckPoints.isEmpty()) {
            CustomDialogHelper.showTipDialog( activity, getString(R.string.title), "无可提交的问题");
            return;
        }
        List<File> selectedImages = new ArrayList<>();
        uploadedImageUrls.clear();
        // Loads the project's unit-selection rows and its check headers, both of which are sent
        // with the report.
        OneProjectSelectUnitListMgr selectUnitListMgr = new OneProjectSelectUnitListMgr(mContext);
        selectUnitList = selectUnitListMgr.findListByKeys("projectcode", projectCode);
        OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(mContext);
        checkLists = new ArrayList<>();
        List<OneProjectUnitCheckList> checkListList = checkListMgr.getCheckHeadListByProject2(projectCode);
        StringBuilder sb = new StringBuilder();
        // Pairs each submitted point with the first header whose ext2 equals the point's problem
        // code, skipping empty codes. The point's construction unit and plan task code are copied
        // onto that header, which is then collected for the report.
        for (OneProjectUnitCheckPointsList point : selectedCheckPoints) {
            boolean isExist = false;
            for (OneProjectUnitCheckList unit : checkListList) {
                String p1 = point.getProblemcode();
                String p2 = unit.getExt2();
                if (TextUtils.isEmpty(p1) || TextUtils.isEmpty(p2)) {
                    continue;
                }
                if (p1.equals(p2)) {
                    unit.setExt4(point.getExt4());
                    unit.setConstruction_unitcode(point.getExt4());
                    unit.setConstruction_unitdesc(point.getConstruction_unitdesc());
                    unit.setPlantaskcode(point.getPlantaskcode());
                    checkLists.add(unit);
                    isExist = true;
                    break;
                }
            }
            // Unmatched points are listed by their 1-based position in checkPoints. The trailing
            // separator is trimmed, and any unmatched point aborts before anything is uploaded.
            if (!isExist) {
                int index = checkPoints.indexOf(point);
                sb.append("序号");
                sb.append(index + 1);
                sb.append("、");
            }
        }
        if (sb.length() != 0) {
            String hint = sb.substring(0, sb.length() - 1) + "没有对应的抬头，请同步数据";
            CustomDialogHelper.showTipDialog(activity, getString(R.string.title), hint);
            return;
        }
        // Only accessories whose local file exists are uploaded; the others stay in the report
        // list but get no URL.
        for (QualityCheckAccessory accessory : accessories) {
            String path = accessory.getLocalPath();
            File image = new File(path);
            if (image.exists()) {
                selectedImages.add(image);
            }
        }
        // 先上传图片
        ProjectCheckInfoMgr projectCheckInfoMgr = new ProjectCheckInfoMgr(mContext);
        projectCheckInfos = projectCheckInfoMgr.findByKeys("projectcode", projectCode);
        // The non-cancelable dialog stays up through the upload chain; the chain starts at index
        // 0.
        loadingDialog = MyDialog.showLoading(activity, "提交数据中...", false, null);
        uploadImages(selectedImages, 0);
    }

    /**
     * Recursive upload chain: each successful response stores its URL and calls the next index.
     * When the index reaches the list size, every accessory whose local path matches a file,
     * ignoring case, gets that file's URL in ext2, and the report is sent. An empty list submits
     * at once.
     */
    private void uploadImages(final List<File> images, final int index) {
        if(index == images.size()) {
            // 将图片url赋值给qualityCheckAccessory
            for(int i = 0; i < images.size(); i ++) {
                for(int j = 0; j < accessories.size(); j ++) {
                    QualityCheckAccessory accessory = accessories.get(j);
                    if(images.get(i).getAbsolutePath().equalsIgnoreCase(accessory.getLocalPath())) {
                        // The URL index lines up with the file index because URLs are appended in
                        // upload order; accessories sharing a path all get the same URL.
                        accessory.setExt2(uploadedImageUrls.get(i));
                    }
                }
            }
            loadingDialog.dismiss();
            submitToServer(selectedCheckPoints, submitJsonArray);
        } else {
            // Calls for index 1 onward come from the HTTP callback thread, so the progress text is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.setMessage("正在上传质量检查图片" + (index + 1) + "/" + (images.size()));
                }
            });
            AcceptanceApi.uploadImage(activity, images.get(index), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure stops the chain and clears the collected URLs, so the user must
                    // submit again from the start.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Logger.errorLong("图片上传失败，返回：" + e.getMessage());
                    showMessage("图片上传失败，请重试");
                    uploadedImageUrls.clear();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Log.i(ListCheckActivity2.super.TAG, "图片上传返回：" + response.toString());
                        // Expects a body with a "data" object holding "url". A missing object
                        // throws inside the try, and the catch stops the chain without clearing
                        // the stored URLs.
                        JSONObject json = new JSONObject(response.body().string());
                        JSONObject data = json.optJSONObject("data");
                        uploadedImageUrls.add(data.optString("url"));
                        uploadImages(images, index + 1);
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                        loadingDialog.dismiss();
                        showMessage("上传图片失败，请重试");
                        Log.i(ListCheckActivity2.super.TAG, ex.getMessage());
                    }
                }
            });
        }
    }

    private void submitToServer(final List<OneProjectUnitCheckPointsList> checkList, final JSONArray items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown from the UI thread because this method is reached from the upload chain's
                // callback thread.
                showLoadDialog();
            }
        });
        // Sends everything gathered by submitCheckPoints and uploadImages: unit rows, matched
        // headers, the validated points, the accessories with their URLs, and the project check
        // info.
        AcceptanceApi.uploadReportData("YES", projectCode, mContext, UserSession.getUserId(mContext), selectUnitList, checkLists, checkList, accessories, projectCheckInfos, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String response, Object obj) {
                // When errorMessages holds entries, a summary with the submitted and failed counts
                // is shown before the response is checked.
                if (errorMessages != null && !errorMessages.isEmpty()) {
                    String message = "已成功提交" + checkList.size() + "条，失败" + errorMessages.size() + "条，问题内容不全，请补充完整在上传！";
                    CustomDialogHelper.showTipDialog(activity, getString(R.string.title), message);
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Only an explicit true "success" moves on to syncing; the loading dialog
                    // stays open through the sync and is closed there.
                    if(json.has("success") && json.getBoolean("success")) {
                        // 提交成功 需要同步
                        syncProjectData();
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
            public void onError(String msg, int code, String response) {
                closeLoadDialog();
                showMessage("提交失败:" + msg);
            }

        });
    }

    /**
     * Requests server changes since the last sync time. On success it removes the submitted local
     * rows, updates the local stores from the response, records the new sync time, clears the unit
     * path history and requeries.
     */
    private void syncProjectData() {
        SyncProjectConfigMgr configMgr = new SyncProjectConfigMgr(mContext);
        syncConfig = configMgr.findByKeys("projectcode", projectCode);
        String lastSyncTime = "20150101000000";
        // When a config row exists, its stored time replaces the default start time.
        if (syncConfig != null && !StringUtils.isEmpty("20150101000000")) {
            // 继续同步
            lastSyncTime = syncConfig.getLastsynctime();
        }
        String userId = UserSession.getUserId(this);

        AcceptanceApi.requestSyncData(userId, projectCode, lastSyncTime, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object obj) {
                Logger.debugWithTag("J", response);
                closeLoadDialog();
                try {
                    // 清除已提交的本地数据
                    saveLocalCheckPoints();

                    // saveLocalCheckPoints runs before parsing, so a malformed response still
                    // leaves the submitted rows deleted.
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.getJSONObject("data");
                    OneProjectUnitCheckListMgr projectUnitCheckMgr = new OneProjectUnitCheckListMgr(mContext);
                    OneProjectUnitCheckPointsListMgr checkPointsMgr = new OneProjectUnitCheckPointsListMgr(mContext);
                    OneProjectUnitEditMgr projectUnitEditMgr = new OneProjectUnitEditMgr(mContext);
                    OneProjectSelectUnitListMgr selectUnitMgr = new OneProjectSelectUnitListMgr(mContext);
                    // Headers are updated first; bindCheckPointsToUnits then reads the same
                    // response to link points to their headers.
                    projectUnitCheckMgr.updateFromJson(data);
                    bindCheckPointsToUnits(data, projectUnitCheckMgr, checkPointsMgr);
                    projectUnitEditMgr.updateFromJson(data);
                    selectUnitMgr.updateFromJson(data);

                    // The compact timestamp becomes the next sync's start time; the date-only form
                    // is stored as the upload time.
                    String currentDate = DateUtils3.formatNow("yyyyMMddHHmmss");
                    String uploadTime = DateUtils3.formatNow("yyyy-MM-dd");
                    if (syncConfig == null) {
                        syncConfig = new SyncProjectConfig();
                    }
                    syncConfig.setProjectcode(projectCode);
                    syncConfig.setUploadtime(uploadTime);
                    syncConfig.setLastsynctime(currentDate);
                    configMgr.save(syncConfig);

                    // Clears the project's unit path history.
                    new ZLCheckUnitPathHistoryMgr(activity).deleteByProjectCode(projectCode);
                    refreshCheckPoints();


                } catch (JSONException e) {
                    e.printStackTrace();
                    closeLoadDialog();
                }
            }

            @Override
            public void onError(String msg, int code, String response) {
                closeLoadDialog();
                showMessage(msg);
            }
        });
    }

    /**
     * Removes the points and headers that were just submitted, using the working set built by
     * submitCheckPoints.
     */
    private void saveLocalCheckPoints() {
        OneProjectUnitCheckPointsListMgr problemMgr = new OneProjectUnitCheckPointsListMgr(activity);
        problemMgr.deleteAll(selectedCheckPoints);
        OneProjectUnitCheckListMgr unitCheckMgr = new OneProjectUnitCheckListMgr(mContext);
        unitCheckMgr.deleteAll(checkLists);
    }

    /**
     * 绑定问题到检查单元
     */
    private void bindCheckPointsToUnits(JSONObject respondObj, OneProjectUnitCheckListMgr unitCheckMgr, OneProjectUnitCheckPointsListMgr checkPointsMgr) {

        // Parses points and headers from one response and pairs them by equal, non-empty plan task
        // code. Each pair copies the header's classification codes, check project code and
        // construction unit onto the point. Only paired points are inserted, and a point matching
        // several headers is added once per match.
        List<OneProjectUnitCheckPointsList> checkPoints = checkPointsMgr.parseList(respondObj);
        List<OneProjectUnitCheckList> existList = unitCheckMgr.parseList(respondObj);
        List<OneProjectUnitCheckPointsList> updateList = new ArrayList<>();
        for(OneProjectUnitCheckList unitCheck:existList){
            for(OneProjectUnitCheckPointsList checkPoint:checkPoints){
                if(!StringUtils.isEmpty(unitCheck.getPlantaskcode()) && !StringUtils.isEmpty(checkPoint.getPlantaskcode())){
                    if(StringUtils.isEqual(unitCheck.getPlantaskcode(), checkPoint.getPlantaskcode())){
                        checkPoint.setSubjectClassCode(unitCheck.getMajorTerm());
                        checkPoint.setProjectClassifCode(unitCheck.getMediumTerm());
                        checkPoint.setCheckprojectcode(unitCheck.getCheckprojectcode());
                        checkPoint.setExt4(unitCheck.getConstruction_unitcode());
                        checkPoint.setConstruction_unitdesc(unitCheck.getConstruction_unitdesc());
                        updateList.add(checkPoint);
                    }
                }
            }
        }
        checkPointsMgr.insertBatch(updateList);

    }

    /**
     * Ignored once the activity is finishing; otherwise it requeries only when the status asks for
     * fresh data.
     */
    public void onEventMainThread(BadgeStatus status) {
        if (this.isFinishing()) {
            return;
        }
        if(status.isNeeRefreasNetData()) {
            refreshCheckPoints();
        }
    }

}
