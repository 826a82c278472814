/*
 * Shows a project's locally stored quality-check problem points in two tabs, backlog and done, and
 * lets the user narrow, select, delete, photograph and submit them. onCreate reads the project and
 * preselected units from the intent, binds views, and starts loading the unit tree, the watch
 * history strip, the drawer filter options and the first problem list. The tabs, the history
 * strip, the unit dialog, the drawer, deletion and BadgeStatus events all end in loadProblems,
 * which rebuilds the adapter. Submitting runs validation through QualityCheckSyncHelper, uploads
 * new photos, then sends everything to the server. Shared fields carry state between these
 * callbacks, so their order matters.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.MeasureMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckWatchLibraryMgr;
import com.alrebex.roomacceptance.mgr.ScoreInfoMgr;
import com.alrebex.roomacceptance.mgr.ScoreStandardMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.QmMeasure;
import com.alrebex.roomacceptance.model.QmScoreStandard;
import com.alrebex.roomacceptance.model.QmSyncResult;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QualityCheckWatchLibraryInfo;
import com.alrebex.roomacceptance.model.StageBuildingUnitBean;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.AddProblemActivity2;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.BuildingUnitDialog;
import com.alrebex.roomacceptance.ui.qualitymanage.LoadingProgressDialog;
import com.alrebex.roomacceptance.ui.qualitymanage.OnQmSyncResultListener;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage.adapter.LocalProblemAdapter;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.HoriztonalScrollLayout;
import com.alrebex.roomacceptance.wiget.QualityCheckSingleSelectView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质量管理--质量检查（问题清单列表）
 */

public class QmCheckListProblemsActivity extends BaseActivity {
    /**
     * Check-list heads delivered by the validation step's final callback during a submit, later
     * passed unchanged to submitToServer.
     */
    private List<OneProjectUnitCheckList> checkLists;
    /**
     * Points reported as ready by the validation step; submitToServer compares its own argument's
     * size against this list to report partial success.
     */
    private List<OneProjectUnitCheckPointsList> checkPoints;
    /**
     * Accessories for the current submit: cleared at the start of each submit, then extended by
     * both the accessory callback and the upload-success callback.
     */
    private List<QualityCheckAccessory> accessories = new ArrayList<>();
    /**
     * Accessories still needing a photo upload; replaced (not extended) by the validation step,
     * and a non-empty list triggers the upload dialog before the server call.
     */
    private List<QualityCheckAccessory> uploadAccessories = new ArrayList<>();
    private TabLayout tabLayout;
    /**
     * Tab order matters: index 0 is the backlog tab and index 1 the done tab, matching
     * tabPosition, CheckEnum and the status codes 1 and 2 used in loadProblems.
     */
    private final String[] tabTitles = {"待办", "已办"};
    /**
     * Kept so loadProblems can rewrite the selected tab's title with the item count once the query
     * finishes.
     */
    private int tabPosition = 0;
    /**
     * Translated into the integer status code passed to the problem query: BACKLOG becomes 1 and
     * DONE becomes 2.
     */
    private enum CheckEnum {
        BACKLOG,//待办
        DONE,//已办
    }

    private CheckEnum checkStatus = CheckEnum.BACKLOG;
    private BuildingUnitDialog unitSelectDialog;
    /**
     * Currently selected building units; never null after readIntent, replaced by the unit dialog
     * or a history entry, and only their unit codes reach the query.
     */
    private List<UnitBeanPhaseCode> units;
    /**
     * Problem type code chosen in the drawer; null until the drawer is first confirmed, then a
     * code string or empty string.
     */
    private String problemType;
    /**
     * Subject description chosen in the drawer; used both as the key into subjectGroups and passed
     * directly to the problem query.
     */
    private String subjectKey;
    /**
     * Subject-classify groups keyed by subject description, filled by loadFilterData and shared
     * with the drawer view.
     */
    private HashMap<String, List<SubjectClassifyInfo>> subjectGroups = new HashMap<>();
    /**
     * Classify code of the chosen subject entry; empty string means the drawer gave no usable
     * subject position.
     */
    private String subjectClassifyCode = "";
    /**
     * Initial wide bounds passed to the query until the drawer is confirmed; after that an empty
     * date in the drawer resets to the fixed strings written in enter().
     */
    private String startDate = "0000-00-00 00:00:00";
    private String endDate = "9999-12-12 59:59:59";
    private ExpandableListView problemList;
    private String projectCode;
    private View menuContainer;
    private TextView unitsView;
    /**
     * Tag under which watch-history records for this screen are saved, refreshed and looked up.
     */
    public static final String sourceTag = "ListCheckActivity2";
    private CommonHeaderView headerView;
    /**
     * Joins several unit codes or descriptions into one string and splits stored history codes
     * back apart; for units A and B the joined code is "A;B".
     */
    public static String unitSeparator = ";";
    private QualityCheckSingleSelectView filterView;
    /**
     * Index into QualityCheckSyncHelper.orderTypeNames; -1 or any out-of-range value makes
     * loadProblems pass a null order-type name.
     */
    private int filterIndex = -1;
    private DrawerLayout drawerLayout;
    private HoriztonalScrollLayout scrollLayout;
    /** 是否单选框改变全选 */
    private boolean selectAllEnabled = true;
    private TextView submitView;//提交按钮
    private TextView deleteView;//删除按钮
    private LocalProblemAdapter problemAdapter;
    private CheckBox selectAllBox;
    private LoadingProgressDialog uploadDialog;
    /**
     * Set when a problem is opened for editing; the next completed load scrolls to the matching
     * problem code and then clears it.
     */
    private OneProjectUnitCheckPointsList pendingFocusPoint;
    /**
     * Fallback photo count used when a check project gives no usable required count.
     */
    private final int defaultPhotoLimit = 3;
    /**
     * The point, picture type and limit below are written by onAddPicClick and read back in
     * onActivityResult when the photo selector returns.
     */
    private OneProjectUnitCheckPointsList currentPoint;//添加图片的问题
    private int photoType;// 添加的图片类型
    private int photoLimit = defaultPhotoLimit;// 图片限制

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be bound before initData writes labels and tabs into them, and
        // listeners are attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_activity_check_list_problems);
        readIntent();
        bindViews();
        initData();
        setListeners();
    }

    /**
     * Reads the optional Project and unit list extras; a missing project leaves projectCode empty
     * rather than null, and a missing unit list becomes empty so later size checks and loops work.
     */
    private void readIntent() {
        Intent intent = this.getIntent();
        if(null == intent) {
            this.finish();
            return;
        }
        Project project = (Project)intent.getSerializableExtra("project");
        this.units = intent.getParcelableArrayListExtra("units");
        if(null != project) {
            this.projectCode = project.getProjectCode();
        }
        if(null == projectCode) {
            projectCode = "";
        }
        if (null == units) {
            units = new ArrayList<>();
        }
    }

    /**
     * Casts each layout view to its widget type; the ids must match the layout set in onCreate.
     */
    private void bindViews() {
        this.problemList = (ExpandableListView) this.findViewById(R.id.elv_problems);
        this.menuContainer = this.findView(R.id.ll_menu_container);
        this.unitsView = (TextView) this.findViewById(R.id.tv_units);
        this.headerView = (CommonHeaderView) this.findView(R.id.common_head);
        this.tabLayout = (TabLayout) this.findView(R.id.tabApplyType);
        this.selectAllBox = (CheckBox) this.findView(R.id.cb_sellect_all);
        this.submitView = (TextView) this.findView(R.id.tv_submit);
        this.deleteView = (TextView) this.findView(R.id.tv_delete);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.filterView = (QualityCheckSingleSelectView) findView(R.id.nav_view);
        this.scrollLayout = (HoriztonalScrollLayout) findView(R.id.hScrollLayout);
    }

    private void initData() {
        // The dialog is created first so preselected units can be pushed into it before the user
        // opens it.
        this.unitSelectDialog = new BuildingUnitDialog(mContext, unitSelectListener);
        // Builds the unit label as phase-building-unit entries joined by the separator; for one
        // unit with phase P1, building B2 and unit U3 the label is "P1-B2-U3".
        if (units.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (UnitBeanPhaseCode unit : units) {
                sb.append(unit.getPhaseDesc());
                sb.append("-");
                sb.append(unit.getBeanDesc());
                sb.append("-");
                sb.append(unit.getUnitDesc());
                sb.append(unitSeparator);
            }
            // Removes the separator appended after the last unit; safe here because the loop ran
            // at least once, so the builder holds at least one separator.
            sb.delete(sb.length() - unitSeparator.length(), sb.length());
            unitsView.setText(sb.toString());
            unitSelectDialog.setSelectedCodes(units);
        }
        // The tab listener is registered later in setListeners, so adding the tabs here does not
        // reach loadProblems through it.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Loads the stage/building/unit tree for the current user and project; unitsCallback hands
        // the result to the unit dialog.
        QualityCheckSyncHelper.loadStageBuildingUnits(UserSession.getUserId(mContext), projectCode, unitsCallback);
        // The history strip, filter options and problem list load independently; none waits for
        // another.
        loadWatchLibrary(projectCode);// 历史记录
        loadFilterData();
        loadProblems();// 加载问题
    }

    private void loadFilterData() {
        // Three callbacks fill the drawer: the first with three option lists, the second with
        // select items, the third with subject groups.
        QualityCheckSyncHelper.loadFilterOptions(new CompletionCallback<List<List<String>>>() {
            @Override
            public void onComplete(List<List<String>> data) {
                // The first result is read by position: index 0 holds order types, 1 states and 2
                // problem types, in the same order as the three drawer titles.
                List<String> orderTypes = data.get(0);
                List<String> states = data.get(1);
                List<String> problemTypes = data.get(2);
                filterView.setTitlesAndOptions("检查大项", "检查状态", "问题类型",
                        orderTypes, states, problemTypes);
            }
        }, new ResultCallback<List<QualityCheckSingleSelectView.SelectItem2>>() {
            @Override
            public void onResult(List<QualityCheckSingleSelectView.SelectItem2> data) {
                filterView.setSelectItems(data);
            }
        }, new ResultCallback<HashMap<String, List<SubjectClassifyInfo>>>() {
            @Override
            public void onResult(HashMap<String, List<SubjectClassifyInfo>> data) {
                // Cleared before refilling so groups from an earlier load do not linger; null or
                // empty data leaves the map empty, which is still handed to the drawer.
                QmCheckListProblemsActivity.this.subjectGroups.clear();
                if(null != data && data.size() > 0) {
                    QmCheckListProblemsActivity.this.subjectGroups.putAll(data);
                }
                QmCheckListProblemsActivity.this.filterView.setMapSubjectClassifyGroups(QmCheckListProblemsActivity.this.subjectGroups);
            }
        });
    }

    private void loadWatchLibrary(final String projectCode) {
        // Completion side: puts the loaded history records into the horizontal strip.
        CompletionCallback<List<QualityCheckWatchLibraryInfo>> callback
                = new CompletionCallback<List<QualityCheckWatchLibraryInfo>>() {
            @Override
            public void onComplete(List<QualityCheckWatchLibraryInfo> watchLibraryInfos) {
                scrollLayout.setContent(watchLibraryInfos);
            }
        };
        // Creating the AsyncCallback is the only step taken; no further call is made on it, so
        // compute() and the completion callback are driven by AsyncCallback itself.
        new AsyncCallback<List<QualityCheckWatchLibraryInfo>>(callback) {

            @Override
            public List<QualityCheckWatchLibraryInfo> compute() {
                List<QualityCheckWatchLibraryInfo> list =
                        QualityCheckWatchLibraryMgr.getInstance().findWatchRecords(projectCode, sourceTag);
                // A null query result becomes an empty list so the strip never receives null.
                if(null == list) {
                    list = new ArrayList<>(1);
                }
                return list;
            }
        };
    }


    /**
     * 点击事件
     * 历史 单元 大项小项等
     */
    private void setListeners() {
        // Tapping the unit label toggles the unit dialog.
        unitsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Tab 0 shows the action menu and select-all box; tab 1 hides the menu and makes
                // the box INVISIBLE, so it keeps its layout space. Both cases reload the list for
                // the new status.
                tabPosition = tab.getPosition();
                switch (tabPosition) {
                    case 0:// 待办
                        checkStatus = CheckEnum.BACKLOG;
                        menuContainer.setVisibility(View.VISIBLE);
                        selectAllBox.setVisibility(View.VISIBLE);
                        break;
                    case 1:// 已办
                        checkStatus = CheckEnum.DONE;
                        menuContainer.setVisibility(View.GONE);
                        selectAllBox.setVisibility(View.INVISIBLE);
                        break;
                }
                loadProblems();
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
            public void onSelect(QualityCheckWatchLibraryInfo info) {
                // Picking a history entry rebuilds units from its stored code string; only unit
                // codes are set, so the label comes from the stored path instead of the units'
                // descriptions.
                units.clear();
                String unitcode = info.getUnitcode();
                // A stored code such as "U1;U2" yields two units; a code without the separator
                // yields a single unit.
                if(unitcode.contains(unitSeparator)) {
                    String[] array = unitcode.split(unitSeparator);
                    for(String item : array) {
                        UnitBeanPhaseCode phaseCode = new UnitBeanPhaseCode();
                        phaseCode.setUnitCode(item);
                        units.add(phaseCode);
                    }
                } else {
                    UnitBeanPhaseCode phaseCode = new UnitBeanPhaseCode();
                    phaseCode.setUnitCode(info.getUnitcode());
                    units.add(phaseCode);
                }
                String path = info.getPhasesBeansUnitPath();
                unitsView.setText(path);
                unitSelectDialog.setSelectedCodes(units);

                // Reloads with the restored units, then saves the entry again under this screen's
                // tag.
                loadProblems();
                QualityCheckWatchLibraryMgr.getInstance().saveRecord(info, sourceTag);
            }
        });
        this.headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                QmCheckListProblemsActivity.this.finish();
            }

            @Override
            public void clickRight() {
                // The right header button toggles the filter drawer at the END edge.
                if(!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                } else {
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }

            @Override
            public void clickRight2() {}
        });
        this.filterView.setQualityCheckSingleSelectViewListener(new QualityCheckSingleSelectView.SingleSelectListener() {
            @Override
            public void enter(String subjectDesc, int subjectPosition, int typePosition, int orderTypePosition, String startDate, String endDate) {
                // Applying the drawer closes it and converts its positions into the query fields
                // read by loadProblems.
                if(drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
                QmCheckListProblemsActivity.this.subjectKey = subjectDesc;
                List<SubjectClassifyInfo> list = subjectGroups.get(subjectDesc);
                // A missing group, or a position such as -1 or one past the list's end, clears the
                // classify code instead of indexing out of range.
                if(null == list || subjectPosition < 0 || subjectPosition >= list.size()) {
                    QmCheckListProblemsActivity.this.subjectClassifyCode = "";
                } else {
                    QmCheckListProblemsActivity.this.subjectClassifyCode = list.get(subjectPosition).getSubjectClassifyCode();
                }
                // Type positions 0 to 5 map to codes "100" to "600" in steps of 100, so position 2
                // becomes "300"; -1 and any other value give an empty code.
                switch (typePosition) {
                    case 0:
                        QmCheckListProblemsActivity.this.problemType = "100";
                        break;
                    case 1:
                        QmCheckListProblemsActivity.this.problemType ="200";

                        break;
                    case 2:
                        QmCheckListProblemsActivity.this.problemType = "300";
                        break;
                    case 3:
                        QmCheckListProblemsActivity.this.problemType = "400";
                        break;
                    case 4:
                        QmCheckListProblemsActivity.this.problemType = "500";
                        break;
                    case 5:
                        QmCheckListProblemsActivity.this.problemType = "600";
                        break;
                    case -1:
                    default:
                        QmCheckListProblemsActivity.this.problemType = "";
                        break;
                }
                QmCheckListProblemsActivity.this.filterIndex = orderTypePosition;
                // A picked day gets " 00:00:00" for the start and " 23:59:59" for the end so the
                // end day is covered whole; parse-then-format normalises the text, and a parse
                // failure keeps the raw string.
                SimpleDateFormat sdfReturn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                if(!TextUtils.isEmpty(startDate)) {
                    try {
                        Date date = sdfReturn.parse(startDate + " 00:00:00");
                        QmCheckListProblemsActivity.this.startDate = sdfReturn.format(date);
                    } catch(ParseException p) {
                        p.printStackTrace();
                        QmCheckListProblemsActivity.this.startDate = startDate;
                    }
                } else {
                    QmCheckListProblemsActivity.this.startDate = "0000-00-00 00:00:00";
                }
                if(!TextUtils.isEmpty(endDate)) {
                    try {
                        Date date = sdfReturn.parse(endDate + " 23:59:59");
                        QmCheckListProblemsActivity.this.endDate = sdfReturn.format(date);
                    } catch(ParseException p) {
                        p.printStackTrace();
                        QmCheckListProblemsActivity.this.endDate = endDate;
                    }
                } else {
                    QmCheckListProblemsActivity.this.endDate = "9999-12-12 23:59:59";
                }
                loadProblems();
            }

            @Override
            public void onReset() {

            }
        });
        // The select-all box writes its state into every listed item only while selectAllEnabled
        // is true; onSelectClick clears the flag before changing the box itself so individual
        // selections survive, and the listener re-arms it each time.
        this.selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(problemAdapter != null && selectAllEnabled) {
                    List<OneProjectUnitCheckPointsList> checkPointList = problemAdapter.getCheckPointList();
                    for(OneProjectUnitCheckPointsList item : checkPointList) {
                        item.setSelect(isChecked);
                    }
                    problemAdapter.notifyDataSetChanged();
                }
                selectAllEnabled = true;
            }
        });
        // The delete button is looked up again by the same id bound to deleteView.
        this.findView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();

            }
        });
        this.submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProblems();
            }
        });
    }

    /**
     * 设置问题列表提交按钮和删除按钮的显示状态
     */
    public void setSubmitEnabled(boolean isEnabled) {
        // Both buttons are disabled while a submit runs so it cannot be started twice; every
        // failure and finish path calls this again with true.
        this.submitView.setEnabled(isEnabled);
        this.deleteView.setEnabled(isEnabled);
        if(isEnabled) {
            this.submitView.setText("提交");
        } else {
            this.submitView.setText("提交中");
        }
    }

    /**
     * 删除选中的问题
     */
    private void deleteSelected() {
        // Collects the items whose selection flag is set; with none selected it shows a prompt and
        // asks nothing further.
        List<OneProjectUnitCheckPointsList> checkPointList = this.problemAdapter.getCheckPointList();
        final ArrayList<OneProjectUnitCheckPointsList> deleteList = new ArrayList<>();
        for(OneProjectUnitCheckPointsList item : checkPointList) {
            if(item.isSelect()) {
                deleteList.add(item);
            }
        }
        int count = deleteList.size();
        if(count == 0) {
            this.showMessage("请勾选清单列表数据");
            return;
        }
        CustomDialogHelper.showRichMessageDialog(mContext, "提示", (Object)"请确认是否删除?","确定",
                "取消",  new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {

                        // The confirmation dialog stays open until the background deletion
                        // completes, then closes and the list reloads.
                        CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
                            @Override
                            public void onComplete(Boolean data) {
                                dialog.dismiss();
                                QmCheckListProblemsActivity.this.loadProblems();
                            }
                        };
                        new AsyncCallback<Boolean>(callback) {
                            @Override
                            public Boolean compute() {
                                // Removes the problem rows first, then each problem's accessories
                                // by problem code.
                                OneProjectUnitCheckPointsListMgr.getInstance().deleteAll(deleteList);
                                for(OneProjectUnitCheckPointsList item : deleteList) {
                                    QualityCheckAccessoryMgr.getInstance().deleteByProblemCode(item.getProblemcode());
                                }
                                return true;
                            }
                        };
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The loading dialog opens first and closes only when the query result has been shown; filter
     * fields are copied into final locals so the background query sees the values at call time.
     */
    private void loadProblems() {
        showLoadDialog();
        final String subjectClassifyCode2 = QmCheckListProblemsActivity.this.subjectClassifyCode;
        final List<String> unitCodes = new ArrayList<>();
        if(units.size() > 0) {
            for (UnitBeanPhaseCode unit : units) {
                unitCodes.add(unit.getUnitCode());
            }
        }
        // Resolves the drawer's order-type index to a name, for example the default -1 gives null.
        final String filterName = (QmCheckListProblemsActivity.this.filterIndex >= 0
                && QmCheckListProblemsActivity.this.filterIndex < QualityCheckSyncHelper.orderTypeNames.length)
                ? QualityCheckSyncHelper.orderTypeNames[QmCheckListProblemsActivity.this.filterIndex] : null;
        final String problemType2 = QmCheckListProblemsActivity.this.problemType;
        // Status code 1 queries backlog problems and 2 done problems, matching the tab.
        int currentStatus = 0;//1=待办 2=已办
        switch (QmCheckListProblemsActivity.this.checkStatus) {
            case BACKLOG://待办
                currentStatus = 1; //1=待办
                break;
            case DONE:
                currentStatus = 2; //2=已办
                break;
        }
        final String startDate2 = QmCheckListProblemsActivity.this.startDate;
        final String endDate2 = QmCheckListProblemsActivity.this.endDate;
        final int statusCode = currentStatus;
        CompletionCallback<List<OneProjectUnitCheckPointsList>> callback = new CompletionCallback<List<OneProjectUnitCheckPointsList>>() {
            @Override
            public void onComplete(List<OneProjectUnitCheckPointsList> items) {
                // A new adapter is built on every load, given the tab's status code and the shared
                // action listener, and replaces the previous one.
                problemAdapter = new LocalProblemAdapter(mContext, items, statusCode, problemListener);
                problemList.setAdapter(problemAdapter);
                // 定位编辑过的问题点
                if(null != pendingFocusPoint) {
                    // Looks up the edited problem by problem code; only a match past the first row
                    // triggers setSelection, and the pending point is cleared either way.
                    int expandPosition = -1;
                    String currentProblemCode, pendingProblemCode;
                    for(int i = 0; i < items.size(); i++) {
                        OneProjectUnitCheckPointsList item = items.get(i);
                        pendingProblemCode = pendingFocusPoint.getProblemcode();
                        currentProblemCode = item.getProblemcode();
                        if( pendingProblemCode.equals(currentProblemCode) ) {
                            expandPosition = i;
                            break;
                        }
                    }
                    if(expandPosition > 0) {
                        problemList.setSelection(expandPosition);
                    }
                    pendingFocusPoint = null;
                }

                // The count in the tab title is capped, so 1200 results show as "999+" while 12
                // show as "12".
                int resCount = items.size();
                String title = "";
                if(tabPosition == 0) {
                    title = "待办(" + (resCount > 999 ? "999+" : resCount) + ")";
                } else if( 1 == tabPosition ) {
                    title = "已办(" + (resCount > 999 ? "999+" : resCount) + ")";
                }
                // Only the currently selected tab's title is rewritten; the other tab keeps its
                // previous text.
                TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
                if(null != tab) {
                    tab.setText(title);
                }
                // 重置全选
                selectAllBox.setChecked(false);
                // By now the select-all box has been reset to unchecked; if it was checked, that
                // fired its listener and cleared the selection flag of every new item.
                closeLoadDialog();
            }
        };

        new AsyncCallback< List<OneProjectUnitCheckPointsList>>(callback){
            @Override
            public List<OneProjectUnitCheckPointsList> compute() {
                // Runs the problem query with the snapshot values; the enrichment and sorting
                // below all happen before the list returns to the completion side.
                List<OneProjectUnitCheckPointsList> items = OneProjectUnitCheckPointsListMgr.getInstance()// 查询问题清单
                        .queryProblems(statusCode,
                                QmCheckListProblemsActivity.this.projectCode,
                                unitCodes,
                                subjectKey,
                                subjectClassifyCode2,
                                problemType2,
                                filterName,
                                startDate2,
                                endDate2);
                Logger.info("质量管理--质量检查--问题清单，数量：;"+ items.size());
                // Score descriptions keyed by score id, used only when a problem's head record
                // gives no score description.
                HashMap<String, String> map = ScoreInfoMgr.getInstance().getScoreMap();// 评分项

                // Standards are keyed by id, but below they are looked up with check project code
                // plus score level, so a code "C1" with level "2" matches the id "C12".
                List<QmScoreStandard> scoreStandards = ScoreStandardMgr.getInstance().findAll();
                HashMap<String, QmScoreStandard> scoreStandardMap = new HashMap<>();
                for (QmScoreStandard item : scoreStandards) {
                    scoreStandardMap.put(item.getId(), item);
                }

                // Measures are keyed by id and later looked up by check project code.
                List<QmMeasure> measures = MeasureMgr.getInstance().findAll();// 计量单位
                MeasureMgr.getInstance().saveAll(measures);
                HashMap<String, QmMeasure> measureMap = new HashMap<>();
                for (QmMeasure item : measures) {
                    measureMap.put(item.getId(), item);
                }

                // 查询"检查大项"
                List<SubjectClassifyInfo> subjectClassifyInfos = SubjectClassifyInfoMgr.getInstance().findAll();
                // Lookup maps from code to description for the major, medium and minor check
                // items, used only to fill descriptions still empty after the head record is
                // applied.
                HashMap<String, String> subjectClassifyMap = new HashMap<>(subjectClassifyInfos.size());
                for (SubjectClassifyInfo item : subjectClassifyInfos) {
                    subjectClassifyMap.put(item.getSubjectClassifyCode(), item.getSubjectClassifyDesc());
                }
                // 查询"检查中项"
                List<ProjectClassifyInfo> projectClassifyInfos = ProjectClassifyInfoMgr.getInstance().findAll();
                HashMap<String, String> projectClassifyMap = new HashMap<>(projectClassifyInfos.size());
                for (ProjectClassifyInfo item : projectClassifyInfos) {
                    projectClassifyMap.put(item.getProjectClassifyCode(), item.getProjectClassifyDesc());
                }
                // 查询"检查小项"
                List<CheckProjectInfo> checkProjectInfos = CheckProjectInfoMgr.getInstance().findAll();
                HashMap<String, String> checkProjectMap = new HashMap<>(checkProjectInfos.size());
                for (CheckProjectInfo item : checkProjectInfos) {
                    checkProjectMap.put(item.getCheckProjectCode(), item.getCheckProjectDesc());
                }

                // Each problem's descriptions are filled in two passes: the first check-list head
                // found for its plan task code overwrites score, major, medium and minor
                // descriptions, then the code maps fill only what is still empty.
                OneProjectUnitCheckListMgr headMgr = OneProjectUnitCheckListMgr.getInstance();
                List<String> problemCodes = new ArrayList<>();
                // Problem codes are collected here for the accessory lookup after sorting.
                for(OneProjectUnitCheckPointsList item : items) {
                    problemCodes.add(item.getProblemcode());
                    /*
                     * 补全检查大项、中项、小项等描述
                     */
                    if(!TextUtils.isEmpty(item.getPlantaskcode())) {
                        String[] sql = {"plantaskcode", item.getPlantaskcode()};
                        List<OneProjectUnitCheckList> resList = headMgr.findByConditions(sql);
                        if(null != resList && resList.size() > 0) {
                            OneProjectUnitCheckList head = resList.get(0);
                            item.setScoreDesc(head.getScoreDesc());// 评分项描述
                            item.setSubjectClassDese(head.getMajorTermName());// 大项
                            item.setProjectClassifDese(head.getMediumTermName());// 中项
                            item.setCheckProjectDese(head.getMinorTermName());// 小项
                        }
                    }
                    // Falls back to the score map only when the head left the score description
                    // empty and the map has a non-empty entry.
                    if(TextUtils.isEmpty(item.getScoreDesc())) {
                        String key = item.getScoreId();
                        if(!TextUtils.isEmpty(map.get(key))) {
                            item.setScoreDesc(map.get(key));
                        }
                    }

                    // 补全评分等级描述
                    String code = item.getCheckprojectcode();
                    // When a matching standard exists it supplies the level id and description
                    // shown for the problem.
                    String key = code + item.getScoreLevel();
                    QmScoreStandard standard = scoreStandardMap.get(key);
                    if (standard != null) {
                        item.setScoreLevelId(standard.getId());
                        item.setScoreLevelDesc(standard.getDescribe());
                    }

                    // 计量单位
                    code = item.getCheckprojectcode();
                    QmMeasure measure = measureMap.get(code);
                    if (measure != null) {
                        item.setMeasureUnit(measure.getMeasureUnit());
                    }

                    // The three fallbacks below change a description only when it is still empty
                    // and the map gives a non-empty text for the item's code.
                    if(TextUtils.isEmpty(item.getSubjectClassDese())) {
                        String subjectClassifyCode = item.getSubjectClassCode();
                        if (!TextUtils.isEmpty(subjectClassifyMap.get(subjectClassifyCode))) {
                            item.setSubjectClassDese(subjectClassifyMap.get(subjectClassifyCode));
                        }

                    }

                    if(TextUtils.isEmpty(item.getProjectClassifDese())) {
                        String projectClassifCode = item.getProjectClassifCode();
                        if (!TextUtils.isEmpty(projectClassifyMap.get(projectClassifCode))) {
                            item.setProjectClassifDese(projectClassifyMap.get(projectClassifCode));
                        }
                    }

                    if(TextUtils.isEmpty(item.getCheckProjectDese())) {
                        String checkprojectcode = item.getCheckprojectcode();
                        // 根据检查小项代码补全小项描述
                        if (!TextUtils.isEmpty(checkProjectMap.get(checkprojectcode))) {
                            item.setCheckProjectDese(checkProjectMap.get(checkprojectcode));
                        }

                    }
                }
                // Sorts ascending by check status, score id, major code, medium code and check
                // project code, each treated as "" when empty; when all five match, the later
                // update time sorts first.
                Collections.sort(items, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareItems((OneProjectUnitCheckPointsList) o1, (OneProjectUnitCheckPointsList) o2);
                    }

                    public int compareItems(OneProjectUnitCheckPointsList item1, OneProjectUnitCheckPointsList item2) {
                        // A null on either side compares as less.
                        if(null == item1 || null == item2) {
                            return -1;
                        }
                        String checkStatus1 = item1.getCheckStatus();
                        String checkStatus2 = item2.getCheckStatus();
                        if (TextUtils.isEmpty(checkStatus1)) {
                            checkStatus1 = "";
                        }
                        if (TextUtils.isEmpty(checkStatus2)) {
                            checkStatus2 = "";
                        }

                        String score1 = item1.getScoreId();
                        String score2 = item2.getScoreId();
                        if (TextUtils.isEmpty(score1)) {
                            score1 = "";
                        }
                        if (TextUtils.isEmpty(score2)) {
                            score2 = "";
                        }
                        String problemType1 = item1.getSubjectClassCode();
                        String problemType2 = item2.getSubjectClassCode();
                        if (TextUtils.isEmpty(problemType1)) {
                            problemType1 = "";
                        }
                        if (TextUtils.isEmpty(problemType2)) {
                            problemType2 = "";
                        }
                        String projectClassifCode1 = item1.getProjectClassifCode();
                        String projectClassifCode2 = item2.getProjectClassifCode();
                        if (TextUtils.isEmpty(projectClassifCode1)) {
                            projectClassifCode1 = "";
                        }
                        if (TextUtils.isEmpty(projectClassifCode2)) {
                            projectClassifCode2 = "";
                        }
                        String checkprojectcode1 = item1.getCheckprojectcode();
                        String checkprojectcode2 = item2.getCheckprojectcode();
                        if (TextUtils.isEmpty(checkprojectcode1)) {
                            checkprojectcode1 = "";
                        }
                        if (TextUtils.isEmpty(checkprojectcode2)) {
                            checkprojectcode2 = "";
                        }

                        String updateTime1 = item1.getUpdatetime();
                        String updateTime2 = item2.getUpdatetime();
                        if (TextUtils.isEmpty(updateTime1)) {
                            updateTime1 = "";
                        }
                        if (TextUtils.isEmpty(updateTime2)) {
                            updateTime2 = "";
                        }
                        if(checkStatus1.equals(checkStatus2)) {
                            if(score1.equals(score2)) {
                                if(problemType1.equals(problemType2)) {
                                    if(projectClassifCode1.equals(projectClassifCode2)) {
                                        if(checkprojectcode1.equals(checkprojectcode2)) {
                                            // The arguments are swapped so newer times come first;
                                            // plain string comparison orders the times only when
                                            // every value uses the same fixed-width format.
                                            return updateTime2.compareTo(updateTime1);
                                        } else {
                                            return checkprojectcode1.compareTo(checkprojectcode2);
                                        }
                                    } else {
                                        return projectClassifCode1.compareTo(projectClassifCode2);
                                    }
                                } else {
                                    return problemType1.compareTo(problemType2);
                                }
                            } else {
                                return score1.compareTo(score2);
                            }
                        } else {
                            return checkStatus1.compareTo(checkStatus2);
                        }
                    }
                });

                //加载问题对应的图片文件
                HashMap<String, List<QualityCheckAccessory>> resMap =
                        QualityCheckAccessoryMgr.getInstance().mapByProblemCodes(projectCode, problemCodes);
                // Accessories are fetched for all listed problem codes at once and attached only
                // when at least one problem has any.
                if(resMap.size() > 0) {
                    Set<Map.Entry<String, QualityCheckAccessory>> entrySet = null;
                    Iterator<Map.Entry<String, QualityCheckAccessory>> iterator = null;
                    for(OneProjectUnitCheckPointsList item : items) {
                        // A problem with no accessories gets an empty list, so every item's
                        // accessory list is non-null after this loop.
                        List<QualityCheckAccessory> accessories = resMap.get(item.getProblemcode());
                        if(null == accessories) {
                            accessories = new ArrayList<>(3);
                        }
                        //去重
                        if(accessories.size() > 0) {
                            // Entries sharing a local path collapse to one, the later entry
                            // winning; after refilling, the list's order follows HashMap iteration
                            // rather than the stored order.
                            HashMap<String, QualityCheckAccessory> distinctMap = new HashMap<>();
                            for(QualityCheckAccessory acc : accessories) {
                                //使用HashMap去重，将相同的文件路径视为同一张图片
                                distinctMap.put(acc.getLocalPath(), acc);
                            }
                            // The same list object from the result map is cleared and refilled, so
                            // the deduplicated list is what the item receives.
                            accessories.clear();
                            entrySet = distinctMap.entrySet();
                            iterator = entrySet.iterator();
                            Map.Entry<String, QualityCheckAccessory> entry;
                            while(iterator.hasNext()) {
                                entry = iterator.next();
                                accessories.add(entry.getValue());
                            }
                        }
                        item.setAccessories(accessories);
                        // Each accessory also becomes an ImageInfo sorted by type: "100" and "200"
                        // go to the problem images, "300" to after images, "400" to project
                        // images, and "500" and "600" to manager images; other types stay only in
                        // the accessory list.
                        for(QualityCheckAccessory acc : accessories) {
                            ImageInfo imageInfo = new ImageInfo(acc.getLocalPath(),
                                    acc.getAccessoryDesc(),
                                    acc.getExt_obj_key());
                            String accType = acc.getType();
                            if(accType == null) {
                                accType = "";
                            }
                            switch (accType) {
                                case "100":
                                case "200":
                                    item.getImags().add(imageInfo);
                                    break;
                                case "300":
                                    item.getAfterImages().add(imageInfo);
                                    break;
                                case "400":
                                    item.getProjectImages().add(imageInfo);
                                    break;
                                case "500":
                                case "600":
                                    item.getManagerImages().add(imageInfo);
                                    break;
                            }
                        }
                    }
                }
                return items;
            }
        };
    }

    /**
     * 拍照返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the photo selector's result for request code 2, whose file paths arrive under
        // "return_files".
        if( resultCode == Activity.RESULT_OK && requestCode == 2 && data != null) {
            ArrayList<String> photoList = data.getStringArrayListExtra("return_files");
            if(photoList != null && photoList.size() > 0) {
                int currentSize = 0;// 当前已有的图片数量
                String typeCode = "";
                List<ImageInfo> imageItems = null;
                // photoType, stored by onAddPicClick, chooses the accessory type code and the
                // image list to extend; any other value leaves the code empty, no list and a count
                // of 0.
                switch(photoType) {
                    case 1:
                        typeCode = "100";
                        imageItems = currentPoint.getImags();
                        currentSize = imageItems.size();
                        break;
                    case 3:
                        typeCode = "300";
                        imageItems = currentPoint.getAfterImages();
                        currentSize = imageItems.size();
                        break;
                    case 4:
                        typeCode = "400";
                        imageItems = currentPoint.getProjectImages();
                        currentSize = imageItems.size();
                        break;
                    case 5:
                        typeCode = "500";
                        imageItems = currentPoint.getManagerImages();
                        currentSize = imageItems.size();
                        break;
                }

                // The batch is all-or-nothing: with a limit of 3 and 2 existing images, picking 2
                // more gives 4, so nothing is added and a toast shows the limit.
                if(currentSize + photoList.size() > photoLimit) {
                    ToastUtils.showShort(mContext, "图片不能超过"+photoLimit+"张");
                    return;
                }

                // 新增的附件，待插入数据库
                List<QualityCheckAccessory> newItems = new ArrayList<>(photoLimit);
                // 新增的图片，待显示
                List<ImageInfo> newImageItems = new ArrayList<>();
                // Empty paths are skipped; name and description are both the text after the last
                // slash, so "/a/b/img.jpg" becomes "img.jpg".
                for(String item : photoList) {
                    if(TextUtils.isEmpty(item)) {
                        continue;
                    }
                    QualityCheckAccessory accessory = new QualityCheckAccessory();
                    accessory.setAccessoryName(item.substring(item.lastIndexOf("/") + 1));//附件名称
                    accessory.setAccessoryDesc(item.substring(item.lastIndexOf("/") + 1));//附件描述
                    accessory.setProblemcode(currentPoint.getProblemcode());//问题编码
                    accessory.setSap_problemcode(currentPoint.getSap_problemcode());
                    accessory.setUserid(UserSession.getUserId());
                    accessory.setLocalPath(item);
                    accessory.setProjectcode(currentPoint.getProjectcode());
                    // New local photos start with an empty external object key and the type code
                    // chosen above.
                    accessory.setExt_obj_key("");
                    accessory.setType(typeCode);// 图片类型

                    accessory.setUnitcode(currentPoint.getUnitcode());
                    newItems.add(accessory);

                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setPath(item);
                    imageInfo.setDesc(accessory.getAccessoryName());
                    newImageItems.add(imageInfo);
                }
                // Only when at least one path was accepted: the accessories join the point, the
                // images join the displayed list, the accessories are saved, and the adapter
                // redraws.
                if(newItems.size() > 0) {
                    currentPoint.getAccessories().addAll(newItems);
                    if(null != imageItems) {
                        imageItems.addAll(newImageItems);
                    }
                    // 保存至数据库
                    QualityCheckAccessoryMgr.getInstance().saveAll(newItems);
                    // 通知适配器更新数据
                    problemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 提交问题点和附件数据
     */
    private void submitProblems() {
        // Buttons are disabled first; the adapter's whole list goes to validation, whose callbacks
        // fill the shared submit fields before the completion callback runs.
        this.setSubmitEnabled(false);
        final List<OneProjectUnitCheckPointsList> pointList = problemAdapter.getCheckPointList();
        CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean data) {
                if(data) {
                    // With photos pending, a progress dialog is created once, sized with the first
                    // batch's count, and shows uploaded/total while uploading.
                    if(uploadAccessories.size() > 0) {
                        if(null == uploadDialog) {
                            uploadDialog = new LoadingProgressDialog(mContext,
                                    uploadAccessories.size());
                        }
                        String msg = "正在上传图片，0/" + uploadAccessories.size();
                        uploadDialog.showMessage(msg);
                        QualityCheckSyncHelper.uploadAccessories(activity, uploadAccessories,
                                new QualityCheckSyncHelper.UploadProgressCallback() {
                            @Override
                            public void onProgressChanged(int totalUploaded, int maxCount, String message) {
                                Logger.info("上传图片，总数：" + maxCount +",已上传：" + totalUploaded +",msg:" + message);
                                String msg = "正在上传图片，" + totalUploaded + "/" + maxCount;
                                uploadDialog.showMessage(msg);
                            }

                            @Override
                            public void onUploadFinished(int errorCode, int successCount, List<QualityCheckAccessory> successItems) {
                                // Error code 0 submits using the fields the validation callbacks
                                // filled; any other code rebuilds the submit data through
                                // fetchSubmitData first.
                                if(errorCode == 0) {
                                    uploadDialog.showMessage("正在提交数据...");
                                    submitToServer(checkPoints, accessories, checkLists, false);
                                } else {
                                    fetchSubmitData(checkPoints);
                                }
                            }
                        });
                    } else {
                        // Without photos to upload the data goes straight to the server.
                        submitToServer(checkPoints, accessories, checkLists, false);
                    }
                } else {
                    // A false validation result only re-enables the buttons; any message came
                    // through messageCallback.
                    setSubmitEnabled(true);
                }


            }
        };
        // Validation messages are shown as they arrive.
        ResultCallback<String> messageCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String data) {
                showMessage(data);
            }
        };
        // Validation reports a group index here so the list scrolls to the problem it flagged.
        ResultCallback<Integer> expandCallback = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer data) {
                problemList.setSelectedGroup(data);
            }
        };
        // The callbacks below each write one shared field: the ready points, the photos to upload
        // plus the running accessory list, extra uploaded accessories, and the final check-list
        // heads.
        ResultCallback<List<OneProjectUnitCheckPointsList>> photoCallback = new ResultCallback<List<OneProjectUnitCheckPointsList>>() {
            @Override
            public void onResult(List<OneProjectUnitCheckPointsList> data) {
                checkPoints = data;
            }
        };
        ResultCallback<List<QualityCheckAccessory>> accessoryCallback = new ResultCallback<List<QualityCheckAccessory>>() {
            @Override
            public void onResult(List<QualityCheckAccessory> data) {
                uploadAccessories = data;
                if(data.size() > 0) {
                    accessories.addAll(data);
                }
            }
        };
        ResultCallback<List<QualityCheckAccessory>> uploadSuccessCallback = new ResultCallback<List<QualityCheckAccessory>>() {
            @Override
            public void onResult(List<QualityCheckAccessory> data) {
                if(data.size() > 0) {
                    accessories.addAll(data);
                }
            }
        };
        ResultCallback<List<OneProjectUnitCheckList>> finalCheckListCallback = new ResultCallback<List<OneProjectUnitCheckList>>() {
            @Override
            public void onResult(List<OneProjectUnitCheckList> data) {
                checkLists = data;
            }
        };
        // 进行基本信息检查，并提交问题点
        accessories.clear();
        // accessories is cleared just before this call so entries from an earlier submit are not
        // sent again.
        QualityCheckSyncHelper.validateAndSubmitCheckPoints(
                projectCode, pointList,
                callback, messageCallback,
                expandCallback,
                photoCallback, accessoryCallback,
                uploadSuccessCallback, finalCheckListCallback);
    }

    /**
     * Rebuilds points, accessories and check lists through submitUnsyncedCheckPoints into fresh
     * local lists, then submits them; on failure it shows a message, closes the upload dialog and
     * re-enables the buttons.
     */
    private void fetchSubmitData(List<OneProjectUnitCheckPointsList> checkPoints2) {
        final List<OneProjectUnitCheckPointsList> finalCheckPoints2 = new ArrayList<>();
        final List<QualityCheckAccessory> uploadAccessories2 = new ArrayList<>();
        final List<OneProjectUnitCheckList> finalCheckLists = new ArrayList<>();
        CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean data) {
                if(data) {
                    submitToServer(finalCheckPoints2, uploadAccessories2, finalCheckLists, false);
                } else {
                    showMessage("提交失败");
                    uploadDialog.dismiss();
                    setSubmitEnabled(true);
                }
            }
        };
        ResultCallback<List<OneProjectUnitCheckPointsList>> pointsCallback
                = new ResultCallback<List<OneProjectUnitCheckPointsList>>() {
            @Override
            public void onResult(List<OneProjectUnitCheckPointsList> data) {
                finalCheckPoints2.addAll(data);
            }
        };
        ResultCallback<List<QualityCheckAccessory>> accessoryCallback
                = new ResultCallback<List<QualityCheckAccessory>>() {

            @Override
            public void onResult(List<QualityCheckAccessory> data) {
                uploadAccessories2.addAll(data);
            }
        };
        ResultCallback<List<OneProjectUnitCheckList>> lastListCallback = new ResultCallback<List<OneProjectUnitCheckList>>() {
            @Override
            public void onResult(List<OneProjectUnitCheckList> data) {
                finalCheckLists.addAll(data);
            }
        };
        QualityCheckSyncHelper.submitUnsyncedCheckPoints(this.projectCode, checkPoints2,
                callback, pointsCallback, accessoryCallback, lastListCallback);
    }

    /**
     * Sends the given points, accessories and check-list heads together with the project's
     * selected buildings and check info read from local storage for the current user.
     */
    private void submitToServer(final List<OneProjectUnitCheckPointsList> checkPoints,
                                  final List<QualityCheckAccessory> accessories,
                                  final List<OneProjectUnitCheckList> checkLists,
                                  boolean deleteImageExt2Empty) {
        String userCode = UserSession.getUserId(mContext);
        List<OneProjectSelectUnitList> selectedBuildings =
                new OneProjectSelectUnitListMgr(mContext).findByField("projectcode", projectCode);
        List<ProjectCheckInfo> projectCheckInfos =
                new ProjectCheckInfoMgr(mContext).findByField("projectcode", projectCode);
        //参数为true时，不提交ext2为空的附件
        List<QualityCheckAccessory> noExt2Accessories = new ArrayList<>();
        if(deleteImageExt2Empty){
            for (QualityCheckAccessory item : accessories) {
                if (TextUtils.isEmpty(item.getExt2())) {
                    noExt2Accessories.add(item);
                }
            }
            if (noExt2Accessories.size()>0){
                accessories.removeAll(noExt2Accessories);
            }

        }

        AcceptanceApi.uploadReportData("YES",
                projectCode, mContext, userCode,
                selectedBuildings, checkLists, checkPoints, accessories, projectCheckInfos,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String json, Object tag) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // Only a response whose "success" field is true counts; submitted
                            // points, accessories and heads are then deleted locally and removed
                            // from the displayed list.
                            if(object.has("success") && object.getBoolean("success")) {
                                OneProjectUnitCheckPointsListMgr pointsMgr = OneProjectUnitCheckPointsListMgr.getInstance();
                                pointsMgr.deleteAll(checkPoints);
                                QualityCheckAccessoryMgr.getInstance().deleteAll(accessories);
                                new OneProjectUnitCheckListMgr(mContext).deleteAll(checkLists);

                                problemAdapter.getCheckPointList().removeAll(checkPoints);
                                problemAdapter.notifyDataSetChanged();

                                // The message compares the submitted count with the count
                                // validation reported; 10 reported and 7 submitted reports 7
                                // succeeded and 3 failed.
                                if(checkPoints.size() == QmCheckListProblemsActivity.this.checkPoints.size()) {
                                    showMessage("提交成功");
                                } else {
                                    String msg = "部分数据提交成功\n" + checkPoints.size()
                                            + "条，失败" + (QmCheckListProblemsActivity.this.checkPoints.size() - checkPoints.size()) + "条";
                                    showMessage(msg);
                                }
                                // After a success the check list is synced from the server, and
                                // the reload and button re-enable happen only when that sync
                                // finishes, whatever its outcome.
                                QualityCheckSyncHelper.syncCheckList(projectCode, new OnQmSyncResultListener() {

                                    @Override
                                    public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                                        loadProblems();
                                        setSubmitEnabled(true);
                                    }
                                }, null);
                            } else {
                                // Any other response is shown as a failure and the buttons are
                                // re-enabled without touching local data.
                                QmCheckListProblemsActivity.this.showMessage("提交失败");
                                QmCheckListProblemsActivity.this.setSubmitEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            QmCheckListProblemsActivity.this.showMessage("解析数据失败");
                            QmCheckListProblemsActivity.this.setSubmitEnabled(true);
                        }
                        // The upload dialog is closed on every path through onSuccess, after the
                        // response has been handled.
                        if(uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String message, int exceptionType, String text) {
                        // Network errors show the message, close the upload dialog if open and
                        // re-enable the buttons.
                        showMessage("提交失败:" + message);
                        if(uploadDialog != null && uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                        setSubmitEnabled(true);
                    }
                });
    }


    /**
     * 问题回调监听
     */
    private LocalProblemAdapter.OnProblemActionListener problemListener
            = new LocalProblemAdapter.OnProblemActionListener() {

        // Toggles the tapped group between expanded and collapsed.
        @Override
        public void onExpandClick(int position) {
            if(problemList.isGroupExpanded(position)) {
                problemList.collapseGroup(position);
            } else {
                problemList.expandGroup(position);
            }
        }

        @Override
        public void onEditClick(OneProjectUnitCheckPointsList item) {
            // Remembers the edited problem so the next completed load scrolls back to it, then
            // opens the editor with the problem and an edit title.
            pendingFocusPoint = item;// 待聚焦
            Intent intent = new Intent(mContext, AddProblemActivity2.class);
            intent.putExtra("OneProjectUnitCheckPointsList", item);
            intent.putExtra("title", "编辑问题");
            mContext.startActivity(intent);
        }

        @Override
        public void onSelectClick(int position, OneProjectUnitCheckPointsList item) {
            // Toggles one item, counts selected items and updates the select-all box to match.
            // With 5 items, a checked box and one item deselected, the count is 4: the box must
            // change and 4 lies strictly between 0 and 5, so selectAllEnabled is cleared and
            // unchecking the box leaves the other four selected.
            item.setSelect(!item.isSelect());// 修改选择
            if(problemAdapter != null) {
                problemAdapter.notifyDataSetChanged();// 通知适配器重新加载选择
                List<OneProjectUnitCheckPointsList> checkPointList = problemAdapter.getCheckPointList();
                int checkCount = 0;
                for(OneProjectUnitCheckPointsList checkItem : checkPointList) {
                    if(checkItem.isSelect()) {
                        checkCount++;
                    }
                }
                // 检测当前应全选状态，如果发生了改变，则调用改变
                boolean currentAllSelected = checkCount == checkPointList.size();
                if(currentAllSelected != selectAllBox.isChecked() &&
                        ( checkCount != 0 && checkCount != checkPointList.size() ) ) {
                    selectAllEnabled = false;
                } else {
                    selectAllEnabled = true;
                }
                selectAllBox.setChecked(currentAllSelected);
            }
        }

        @Override
        public void onAddPicClick(int picType, OneProjectUnitCheckPointsList item) {
            // Counts the existing images of the requested type; any other type counts as 0.
            int accessoryCount = 0;
            switch(picType) {
                case 1:
                    accessoryCount = item.getImags().size();
                    break;
                case 3:
                    accessoryCount = item.getAfterImages().size();
                    break;
                case 4:
                    accessoryCount = item.getProjectImages().size();
                    break;
                case 5:
                    accessoryCount = item.getManagerImages().size();
            }

            // 获取对应检查项可添加的照片数量
            if( 1 == picType ) {
                // For problem images the limit comes from the check project's required photo
                // count; empty, "0" or a non-number falls back to 3. Other picture types are
                // checked against the current photoLimit.
                String code = item.getCheckprojectcode();
                CheckProjectInfo info = CheckProjectInfoMgr.getInstance().findByCode(code);
                if(null != info) {
                    String maxCount = info.getPhotoRequiredCount();
                    if (TextUtils.isEmpty(maxCount) || "0".equals(maxCount)) {
                        photoLimit = defaultPhotoLimit;
                    } else {
                        try {
                            photoLimit = Integer.valueOf(maxCount);
                        } catch (Exception e) {
                            photoLimit = defaultPhotoLimit;
                        }
                    }
                    if (accessoryCount >= photoLimit) {
                        ToastUtils.showShort(mContext, "最多只能上传"+photoLimit+"张图片");
                        return;
                    }
                }
            } else {
                if(accessoryCount >= photoLimit) {
                    ToastUtils.showShort(mContext, "最多只能上传"+photoLimit+"张图片");
                    return;
                }
            }

            // External storage must be mounted before the selector opens.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.showLong(mContext, "请确认已经插入SD卡");
                return;
            }

            // Saved for onActivityResult, which attaches the returned photos to this point under
            // this picture type.
            currentPoint = item;
            photoType = picType;
            String unitCode = currentPoint.getUnitcode(),
                   subjectDesc = currentPoint.getSubjectClassDese(),
                   classifyDesc = currentPoint.getProjectClassifDese(),
                   projectDesc = currentPoint.getCheckProjectDese();
            // From here on the count means remaining slots: a limit of 3 with 1 existing image
            // lets the selector pick 2.
            accessoryCount = photoLimit - accessoryCount;

            // On Android 6.0 and later the selector opens only when the camera permission is
            // already granted; otherwise the permission is requested with code 1 and the selector
            // does not open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
                //判断是否具有权限
                if (PermissionUtil.checkCameraPermission()) {
                    QualityCheckSyncHelper.openPhotoSelector(activity, projectCode, unitCode,
                            subjectDesc, classifyDesc, projectDesc, accessoryCount);
                } else {
                    activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
                }
            } else {//API 版本在23以下
                //进行正常操作
                QualityCheckSyncHelper.openPhotoSelector(activity, projectCode, unitCode,
                        subjectDesc, classifyDesc, projectDesc, accessoryCount);
            }
        }
    };

    /**
     * Hands the loaded stage/building/unit tree to the unit dialog.
     */
    private CompletionCallback<List<StageBuildingUnitBean>> unitsCallback
            = new CompletionCallback<List<StageBuildingUnitBean>>() {

        @Override
        public void onComplete(List<StageBuildingUnitBean> items) {
            QmCheckListProblemsActivity.this.unitSelectDialog.setData(items);
        }
    };

    /**
     * 单元点击监听
     */
    private BuildingUnitDialog.SelectionListener unitSelectListener
            = new BuildingUnitDialog.SelectionListener() {

        // Cancelling only closes the dialog; the current units and list stay unchanged.
        @Override
        public void onCancel(Dialog dialog) {
            dialog.dismiss();
        }

        @Override
        public void onConfirm(Dialog dialog, String desc, List<UnitBeanPhaseCode> selectedUnits) {
            dialog.dismiss();
            unitsView.setText(desc);
            units = selectedUnits;
            Logger.info("选择楼栋单元---->  单元数量:" +units.size() + ", 显示内容：" + desc);

            String userId = UserSession.getUserId();
            // The entry is stamped with the current time down to milliseconds, formatted as
            // yyyyMMddHHmmssSSS.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
            String cTime  = sdf.format(Calendar.getInstance().getTime());
            QualityCheckWatchLibraryInfo item = null;

            StringBuilder unitCodes = new StringBuilder();
            StringBuilder descBuilder = new StringBuilder();
            // Unit codes and phase-building-unit descriptions are joined with the separator and
            // the trailing separator is removed, so codes U1 and U2 are stored as "U1;U2".
            for (UnitBeanPhaseCode unit : selectedUnits) {
                unitCodes.append(unit.getUnitCode()).append(unitSeparator);
                descBuilder.append(unit.getPhaseDesc()).append("-")
                        .append(unit.getBeanDesc()).append("-")
                        .append(unit.getUnitDesc()).append(unitSeparator);
            }
            unitCodes.delete(unitCodes.length() - unitSeparator.length(), unitCodes.length());
            descBuilder.delete(descBuilder.length() - unitSeparator.length(), descBuilder.length());
            item = new QualityCheckWatchLibraryInfo(projectCode, userId, cTime, sourceTag);
            item.setUnitcode(unitCodes.toString());
            item.setPhasesBeansUnitPath(descBuilder.toString());
            List<QualityCheckWatchLibraryInfo> list = new ArrayList<>(1);
            list.add(item);
            QualityCheckWatchLibraryMgr.getInstance().refreshWatchList(list,
                    projectCode,sourceTag);
            loadWatchLibrary(projectCode);
            loadProblems();
        }
    };

    /**
     * Reloads the list on a BadgeStatus whose refresh flag is set, unless the activity is already
     * finishing.
     */
    public void onEventMainThread(BadgeStatus status) {
        if (!isFinishing() && status.isNeeRefreasNetData()) {
            loadProblems();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer at the START edge if it is open; otherwise normal back handling
        // runs.
        if(drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
}
