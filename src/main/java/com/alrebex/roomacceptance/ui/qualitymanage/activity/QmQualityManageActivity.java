/*
 * Loads the signed-in user's permitted projects from the local database, groups them by company
 * with an all-projects entry at the head of each group, and drives a company spinner, a project
 * spinner and a list of project summaries from that grouping. The shared map projectsByCompany
 * holds the page's selection state: spinner clicks, the sync dialog and loadData all set the
 * select flags on its ProjectInfo objects, and saveSelection and loadProjectList read them back.
 * The right header button opens a sync dialog; startSync runs two common steps plus five steps per
 * project, one project after another, and counts finished steps until checkSyncFinished sees the
 * total, then reloads the page and offers to download pictures one file at a time. When no local
 * projects exist, the project master data is fetched from the server and the load is retried.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.AddressProjectAdapter;
import com.alrebex.roomacceptance.adapter.ProjectSituationAdapter2;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmCompany;
import com.alrebex.roomacceptance.model.QmSyncResult;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.LoadingProgressDialog;
import com.alrebex.roomacceptance.ui.qualitymanage.LocalAccessoryCallback;
import com.alrebex.roomacceptance.ui.qualitymanage.OnQmSyncResultListener;
import com.alrebex.roomacceptance.ui.qualitymanage.PicRecheckCallback;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityAccessoryCallback;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage.SyncDatasDialog;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quality management overview page: shows the projects of the chosen company
 * and hosts the data-sync dialog behind the right header button.
 */
public class QmQualityManageActivity extends BaseActivity {

    /** Label of the entry that stands for all projects of a company. */
    private final String allProjectsLabel = "所有项目";

    private final int MODE_SELECT = 1;
    private final int NO_SELECTION = -1;

    /**
     * MODE_MULTI is the mode passed to every ProjectSituationAdapter2 built for the summary list.
     */
    private final int MODE_NONE = 0;
    private final int MODE_MULTI = 1;

    private CommonHeaderView headerView;
    private CustomSpinner companySpinner, projectSpinner;
    private ListView projectListView;

    /**
     * Companies sorted by name and replaced on every load by companyListCallback; the company
     * spinner rows are built in the same order, so a clicked position indexes straight into this
     * list.
     */
    private List<QmCompany> companyList = new ArrayList<QmCompany>();

    /** companyCode -> projects (element 0 is the 所有项目 entry). */
    private Map<String, List<ProjectInfo>> projectsByCompany = new HashMap<String, List<ProjectInfo>>();

    /** Code of the company currently shown. */
    private String selectedCompanyCode;

    /** Dialog for choosing the projects to sync, created lazily. */
    private SyncDatasDialog syncSelectDialog;

    /** Progress dialog for syncing and picture downloads. */
    private LoadingProgressDialog progressDialog;

    /** Shown while the page's lists load from the local database. */
    private MyDialog loadingDialog;

    /** SharedPreferences keys of the last chosen company and projects, per user. */
    public final String defaultCompanyKey = "projectsituation_default_company_name&" + UserSession.getUserId();
    /**
     * Holds the chosen project codes joined with a trailing comma, for example "P1,P3,". Both keys
     * take the user id at construction, so each user restores only their own selection.
     */
    public final String defaultProjectKey = "projectsituation_default_projectinfo_name&" + UserSession.getUserId();

    // -------------------- sync state --------------------

    /** Sync steps of the current run: 2 common steps plus MAX_BATCH per project. */
    private int syncTotal;
    /**
     * Incremented by the two common-step callbacks in startSync and by onProjectSyncResult;
     * checkSyncFinished ends the run once it reaches syncTotal.
     */
    private int syncDone;

    /** Results of the failed sync steps. */
    private List<QmSyncResult> failedResults = new ArrayList<QmSyncResult>();

    /** Sync steps per project. */
    private final int MAX_BATCH = 5;

    /** Steps finished for the project being synced. */
    private int batchCount;

    /** Pictures not yet downloaded after the sync: 重大问题图片 and 清单问题图片. */
    private List<ProjectImportantRecheckPicInfo> importantPicList = new ArrayList<ProjectImportantRecheckPicInfo>();

    /**
     * Filled by the checklist step's accessory callback during a run and cleared at the start of
     * the next one.
     */
    private List<QualityCheckAccessory> checkPicList = new ArrayList<QualityCheckAccessory>();

    /** Projects synced in this session; they no longer get the sync mark. */
    private List<String> finishedCodes = new ArrayList<String>();

    public QmQualityManageActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qm_activity_quality_manage);

        // Views are looked up before listeners are bound because bindListeners attaches to them;
        // the first load may fetch master data when nothing is stored locally, but it does not
        // open the sync dialog.
        findViews();
        bindListeners();
        loadData(true, false);
    }

    /**
     * Loads the companies and projects of the current user from the local database.
     *
     * @param syncIfEmpty    sync the project master data when nothing is stored locally
     * @param openSyncDialog open the sync dialog once the data is loaded
     */
    private void loadData(final boolean syncIfEmpty, final boolean openSyncDialog) {
        // One loading dialog is reused across reloads; it stays up until the completion callback
        // dismisses it, or, when local data is empty, until syncProjectMaster dismisses it.
        if (loadingDialog == null) {
            loadingDialog = MyDialog.showLoading(mContext, "加载数据中...", true, null);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // Receives the status returned by compute: -1 when the user has no project permission, 0
        // when no local project rows match, 1 when the lists were delivered.
        final CompletionCallback<Integer> completionCallback = new CompletionCallback<Integer>() {
            @Override
            public void onComplete(Integer code) {
                switch (code) {
                    case -1: // 当前账户无权限
                        loadingDialog.dismiss();
                        showMessage("当前账户无权限");
                        break;

                    // The loading dialog is left showing here so it covers the master-data
                    // download; syncProjectMaster dismisses it when the request ends.
                    case 0: // 无本地项目数据 → 同步主数据
                        Logger.debug("无本地数据。");
                        if (syncIfEmpty) {
                            syncProjectMaster(true);
                        }
                        break;

                    default: // 加载完成
                        loadingDialog.dismiss();
                        // The sync button was disabled in bindListeners and is enabled only here,
                        // so the sync dialog cannot open before projectsByCompany and companyList
                        // are filled.
                        headerView.setRightIconClickable(true);
                        if (openSyncDialog) {
                            showSyncDialog();
                        }
                        break;
                }
            }
        };

        // compute builds the grouped data, hands the three pieces to the ResultCallbacks through
        // deliverResult, and returns the status that completionCallback switches on.
        new AsyncCallback<Integer>(completionCallback) {
            @Override
            public Integer compute() {
                List<String> allowedProjectCode = new ArrayList<String>();
                UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr();
                String userId = UserSession.getUserId();

                //查询当前登录用户的权限
                List<UserPressionInfo> userPresionInfos = userPresionInfoMgr.findByUserAndDataType(userId, "2");
                // Each permission record contributes its project code; the codes limit the project
                // query below.
                if (!ListUtils.isListEmpty(userPresionInfos)) {
                    for (UserPressionInfo info : userPresionInfos) {
                        allowedProjectCode.add(info.getProjectCode());
                    }
                }

                // Returns before any project query when no permission exists, which shows the
                // no-permission message.
                if (allowedProjectCode.size() == 0) {
                    return -1;
                }

                //查询当前登录用户的项目信息
                List<ProjectInfo> projectInfos = ProjectInfoMgr.getInstance().findByUserPresion(userId, "2", allowedProjectCode);
                // An empty result means the local project store holds nothing for these
                // permissions, which leads to the master-data download when syncIfEmpty is set.
                if (projectInfos == null || projectInfos.size() == 0) {
                    return 0;
                }
                // 上次选择的企业和项目(sharedPreferences中)
                String defaultCompanyCode = SharedPrefsUtils.getValue(mContext, defaultCompanyKey, "");
                String defaultProjectCodes = SharedPrefsUtils.getValue(mContext, defaultProjectKey, "");
                Map<String, String> projectMap = new HashMap<String, String>();
                // Restores the previous project choice, keeping a saved code only if it is still
                // among the user's permissions. For example, a saved "P1,P9," splits into P1 and
                // P9 (the trailing empty piece is dropped by split); with permissions for P1 and
                // P2 only P1 is kept.
                if (!TextUtils.isEmpty(defaultProjectCodes)) {
                    String[] codes = defaultProjectCodes.split(",");
                    for (String code : codes) {
                        for (UserPressionInfo info : userPresionInfos) {
                            if (code.equals(info.getProjectCode())) {
                                projectMap.put(info.getProjectCode(), info.getProjectName());
                                break;
                            }
                        }
                    }
                }
                // Without a saved company the first project's company, in query order, becomes the
                // shown one.
                if (TextUtils.isEmpty(defaultCompanyCode)) {
                    defaultCompanyCode = projectInfos.get(0).getCompanyCode();
                }

                // Groups projects by company code and marks each restored project as selected
                // while grouping.
                Map<String, List<ProjectInfo>> projectInfoMap = new HashMap<String, List<ProjectInfo>>();
                for (ProjectInfo projectInfo : projectInfos) {
                    String companyCode = projectInfo.getCompanyCode();
                    List<ProjectInfo> lists = projectInfoMap.get(companyCode);
                    if (lists == null) {
                        lists = new ArrayList<ProjectInfo>();
                        projectInfoMap.put(companyCode, lists);
                    }
                    lists.add(projectInfo);
                    if (projectMap.containsKey(projectInfo.getProjectCode())) {
                        projectInfo.setSelect(true);
                    }
                }

                // Orders projects by description; when either description is empty the pair
                // compares equal, so such projects keep no defined place among the others.
                Comparator<ProjectInfo> projectComparator = new Comparator<ProjectInfo>() {
                    @Override
                    public int compare(ProjectInfo o1, ProjectInfo o2) {
                        if (TextUtils.isEmpty(o1.getProjectDesc()) || TextUtils.isEmpty(o2.getProjectDesc())) {
                            return 0;
                        }
                        return o1.getProjectDesc().compareTo(o2.getProjectDesc());
                    }
                };
                // One QmCompany is built per non-empty group from its first project's code and
                // name.
                List<QmCompany> companys = new ArrayList<QmCompany>();
                for (List<ProjectInfo> lists : projectInfoMap.values()) {
                    if (lists == null) {
                        continue;
                    }
                    if (lists.size() > 0) {
                        ProjectInfo projectInfo = lists.get(0);
                        QmCompany company = new QmCompany(projectInfo.getCompanyCode(), projectInfo.getCompanyName());
                        companys.add(company);
                    }

                    // The group is sorted before the all-projects entry is inserted, so that entry
                    // always stays at index 0, which the click handler and spinner rely on.
                    Collections.sort(lists, projectComparator);

                    // 是否有项目被选择
                    boolean hasSelectedProject = false;
                    for (ProjectInfo info : lists) {
                        if (info.isSelect()) {
                            hasSelectedProject = true;
                            break;
                        }
                    }

                    // The synthetic entry carries only a description and a select flag, with no
                    // project code, which is why code-based loops skip it. It is selected only
                    // when no real project in its group was restored: with P1 restored it starts
                    // unselected, with nothing restored it starts selected.
                    ProjectInfo allProjectInfo = new ProjectInfo();
                    allProjectInfo.setProjectDesc(allProjectsLabel);
                    allProjectInfo.setSelect(!hasSelectedProject);
                    lists.add(0, allProjectInfo);
                }

                Comparator<QmCompany> companyComparator = new Comparator<QmCompany>() {
                    @Override
                    public int compare(QmCompany o1, QmCompany o2) {
                        return o1.getCompanyName().compareTo(o2.getCompanyName());
                    }
                };
                Collections.sort(companys, companyComparator);

                // The project map is delivered before the default company because companyCallback
                // looks up projectsByCompany to fill the project spinner.
                deliverResult(projectInfoMap, projectListCallback);
                deliverResult(defaultCompanyCode, companyCallback);
                deliverResult(companys, companyListCallback);

                return 1;
            }
        };
    }

    /**
     * Shows a company: sets both spinners, persists the choice and loads the summary list. It is
     * also called directly after the sync dialog is confirmed.
     */
    private ResultCallback<String> companyCallback = new ResultCallback<String>() {
        @Override
        public void onResult(String defaultCompanyCode) {
            selectedCompanyCode = defaultCompanyCode;
            // The company name comes from a ProjectInfoMgr lookup by code rather than from the
            // grouped data; when nothing is found the spinner shows empty text.
            ProjectInfo projectInfo = ProjectInfoMgr.getInstance().getByCompanyCode(defaultCompanyCode);
            String companyName = projectInfo == null ? "" : projectInfo.getCompanyName();
            companySpinner.setText(companyName);

            List<ProjectInfo> list = projectsByCompany.get(defaultCompanyCode);
            if (list != null && list.size() > 0) {
                String projectCode = "";
                // The project spinner text is the description of the first selected entry in list
                // order, so the all-projects label shows whenever that entry is selected, and with
                // several projects chosen only the first is named.
                for (ProjectInfo info : list) {
                    if (info.isSelect()) {
                        projectCode = info.getProjectDesc();
                        break;
                    }
                }
                projectSpinner.setText(projectCode);

                AddressProjectAdapter adapter = new AddressProjectAdapter(mContext, list);
                projectSpinner.setAdapter(adapter);

                saveSelection(list);
                //加载项目信息
                loadProjectList(list);
                return;
            }
            // A company code with no group, such as a saved company no longer permitted, clears
            // the shown company and saves an empty company and an empty project list.
            selectedCompanyCode = "";
            saveSelection(null);
        }
    };

    private ResultCallback<List<QmCompany>> companyListCallback = new ResultCallback<List<QmCompany>>() {
        @Override
        public void onResult(List<QmCompany> projectInfoList) {
            companyList = projectInfoList;
            // The local list shadows the field just assigned; it holds names in the same order as
            // companyList, so spinner positions map onto companyList indexes.
            List<String> companyList = new ArrayList<String>(QmQualityManageActivity.this.companyList.size());
            for (QmCompany company : projectInfoList) {
                companyList.add(company.getCompanyName());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_popupwindow_lv, R.id.tv_item, companyList);
            companySpinner.setAdapter(adapter);
        }
    };

    private ResultCallback<Map<String, List<ProjectInfo>>> projectListCallback = new ResultCallback<Map<String, List<ProjectInfo>>>() {
        @Override
        public void onResult(Map<String, List<ProjectInfo>> projectInfoMap) {
            // Replaces the map wholesale, so flags set on the objects of the previous load are
            // dropped.
            projectsByCompany = projectInfoMap;

            //添加是否同步过的标记
            if (projectsByCompany.size() > 0) {
                // Collects every entry of every company, all-projects entries included;
                // markSyncedProjects sends only entries that have a project code.
                Set<Map.Entry<String, List<ProjectInfo>>> entries = projectsByCompany.entrySet();
                List<ProjectInfo> allPrjectInfo = new ArrayList<ProjectInfo>();

                for (Map.Entry<String, List<ProjectInfo>> entry : entries) {
                    allPrjectInfo.addAll(entry.getValue());
                }

                markSyncedProjects(allPrjectInfo);
            }
        }
    };

    /**
     * One listener serves both spinners and tells them apart by comparing the clicked AdapterView
     * with each spinner's popup list.
     */
    private CustomSpinner.ItemClickListener itemClickListener = new CustomSpinner.ItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == companySpinner.getLvPopupWindow()) {
                companySpinner.dismissPopup();
                // The position indexes companyList directly because the company adapter was built
                // from it in the same order.
                QmCompany projectInfo = companyList.get(position);
                String newCompanyCode = projectInfo.getCompanyCode();
                String companyName = projectInfo.getCompanyName();

                // 清除上次选择的项目
                if (!TextUtils.isEmpty(selectedCompanyCode)) {
                    // Resets the company being left to the all-projects state, so coming back to
                    // it shows all projects rather than the old partial choice.
                    List<ProjectInfo> list = projectsByCompany.get(selectedCompanyCode);
                    if (list != null) {
                        for (ProjectInfo info : list) {
                            if (allProjectsLabel.equals(info.getProjectDesc())) {
                                info.setSelect(true);
                            } else {
                                info.setSelect(false);
                            }
                        }
                    }
                }

                selectedCompanyCode = newCompanyCode;
                companySpinner.setText(companyName);

                // Flags of the new company are whatever they last were, either from loadData or
                // from an earlier reset.
                List<ProjectInfo> list = projectsByCompany.get(newCompanyCode);

                String projectCode = "";
                for (ProjectInfo info : list) {
                    if (info.isSelect()) {
                        projectCode = info.getProjectDesc();
                        break;
                    }
                }
                projectSpinner.setText(projectCode);
                AddressProjectAdapter adapter = new AddressProjectAdapter(mContext, list);
                projectSpinner.setAdapter(adapter);
                //保存选择的企业和项目
                saveSelection(list);
                //加载项目信息
                loadProjectList(list);
            } else if (parent == projectSpinner.getLvPopupWindow()) {
                // The project adapter was built from this same list, so the clicked position is
                // the entry's index and position 0 is the all-projects entry.
                List<ProjectInfo> list = projectsByCompany.get(selectedCompanyCode);

                ProjectInfo projectInfo = list.get(position);
                String projectName = projectInfo.getProjectDesc();

                // Choosing all-projects selects it and clears every real project; choosing it
                // again leaves it selected rather than toggling it off.
                if (allProjectsLabel.equals(projectName)) {
                    projectInfo.setSelect(true);
                    for (ProjectInfo info : list) {
                        if (allProjectsLabel.equals(info.getProjectDesc())) {
                            continue;
                        }
                        info.setSelect(false);
                    }
                } else {
                    //改变选择状态
                    projectInfo.setSelect(!projectInfo.isSelect());
                    // The clicked real project was toggled just above; the loop below then
                    // normalises the group.
                    ProjectInfo allProjectInfo = null;

                    // 其他项目是否全部未选择
                    boolean isOtherProjectUnSelected = true;

                    // 其他项目是否全部选择
                    boolean isAllProjectSelected = true;
                    // Normalises the group: when no real project, or every real project, is
                    // selected, it collapses to all-projects alone; otherwise all-projects is
                    // cleared. For [All, P1, P2, P3] with All selected, clicking P1 gives a mix,
                    // so only P1 stays; then clicking P2 and P3 selects all three, which collapses
                    // back to All; clicking P1 while it is the only one selected leaves none, so
                    // All is selected again.
                    for (ProjectInfo info : list) {
                        if (allProjectsLabel.equals(info.getProjectDesc())) {
                            allProjectInfo = info;
                            continue;
                        }
                        if (info.isSelect()) {
                            isOtherProjectUnSelected = false;
                        } else {
                            isAllProjectSelected = false;
                        }
                        // 既有选中又有未选中的项目时，取消"所有项目"的选择
                        if (!isOtherProjectUnSelected && !isAllProjectSelected) {
                            // Stops once both a selected and an unselected real project are seen;
                            // by then index 0 has been visited, so allProjectInfo is already set.
                            break;
                        }
                    }
                    if (isOtherProjectUnSelected || isAllProjectSelected) {
                        for (ProjectInfo info : list) {
                            if (allProjectsLabel.equals(info.getProjectDesc())) {
                                continue;
                            }
                            info.setSelect(false);
                        }
                        if (allProjectInfo != null) {
                            allProjectInfo.setSelect(true);
                        }
                    } else {
                        if (allProjectInfo != null) {
                            allProjectInfo.setSelect(false);
                        }
                    }
                }

                String projectCode = "";
                // If the clicked entry ended unselected, for example after a collapse, the text
                // falls back to the first selected entry in list order, usually All; otherwise it
                // names the clicked entry.
                if (!projectInfo.isSelect()) {
                    for (ProjectInfo info : list) {
                        if (info.isSelect()) {
                            projectCode = info.getProjectDesc();
                            break;
                        }
                    }
                } else {
                    projectCode = projectInfo.getProjectDesc();
                }

                projectSpinner.setText(projectCode);
                projectSpinner.dismissPopup();

                //保存选择的企业和项目
                saveSelection(list);
                //加载项目信息
                loadProjectList(list);
            }
        }
    };

    /**
     * The dialog is built once with its confirm listener; later openings only refresh it with the
     * current companies and project map.
     */
    private void showSyncDialog() {
        if (syncSelectDialog == null) {
            syncSelectDialog = new SyncDatasDialog(mContext, companyList, projectsByCompany,
                    new SyncDatasDialog.OnSyncDatasConfirmListener() {
                        @Override
                        public void onSyncDatasConfirmed(SyncDatasDialog dialog, final List<ProjectInfo> projects) {
                            // An empty choice keeps the dialog open and only shows a prompt.
                            if (projects.size() == 0) {
                                showMessage("请选择同步的项目");
                                return;
                            }
                            dialog.dismiss();

                            // The network check runs after the dialog is dismissed, so without a
                            // network the user must reopen the dialog to try again.
                            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                                showMessage("网络不可用，请检查网络是否连接");
                                return;
                            }

                            final List<String> projectCodes = new ArrayList<String>(projects.size());
                            for (ProjectInfo info : projects) {
                                // Entries without a project code, such as the all-projects entry,
                                // are left out of the codes to sync; every chosen entry's page
                                // flag is then set from its sync-dialog flag.
                                if (!TextUtils.isEmpty(info.getProjectCode())) {
                                    projectCodes.add(info.getProjectCode());
                                }
                                info.setSelect(info.isSelectSync());
                            }

                            // 以第一个项目的企业为当前企业
                            String companyCode = projects.get(0).getCompanyCode();
                            // The first chosen project's company becomes the shown company and its
                            // page selection is set to exactly the chosen projects (matched by
                            // List.contains); chosen projects of other companies are synced but
                            // not shown. companyCallback then redraws the spinners, saves the
                            // choice and reloads the list before the sync starts.
                            List<ProjectInfo> projectInfos = projectsByCompany.get(companyCode);
                            for (ProjectInfo projectInfo : projectInfos) {
                                if (projects.contains(projectInfo)) {
                                    projectInfo.setSelect(true);
                                } else {
                                    projectInfo.setSelect(false);
                                }
                            }

                            // 刷新页面
                            companyCallback.onResult(companyCode);

                            //开始同步
                            startSync(projectCodes);
                        }
                    });
        } else {
            syncSelectDialog.showData(companyList, projectsByCompany);
        }
        syncSelectDialog.show();
    }

    /**
     * 开始同步
     *
     * @param projectCodes 要同步的项目编码
     */
    private void startSync(final List<String> projectCodes) {

        // Two common steps plus five per project: for 3 projects, 3 * 5 + 2 = 17 steps must finish
        // before the run ends.
        syncTotal = projectCodes.size() * MAX_BATCH + 2;
        // 重置同步状态
        syncDone = 0;
        // Clearing the lists stops failures and pictures of an earlier run from being reported or
        // offered again.
        failedResults.clear();
        importantPicList.clear();
        checkPicList.clear();

        // 初始化加载对话框
        if (progressDialog == null) {
            // The progress dialog is created once with the first run's total; each run passes its
            // own total through setProgress below.
            progressDialog = new LoadingProgressDialog(mContext, syncTotal);
        }
        progressDialog.setProgress(0, syncTotal);

        // Both common steps start at once and do not wait for each other or for the projects; each
        // callback counts one step and asks whether the run has ended.
        QualityCheckSyncHelper.syncCommonTerms(new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                if (!isSuccess) {
                    fillProjectName(result);
                    failedResults.add(result);
                }
                syncDone++;
                checkSyncFinished(projectCodes);
            }
        });
        QualityCheckSyncHelper.syncCheckTables(new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                if (!isSuccess) {
                    fillProjectName(result);
                    failedResults.add(result);
                }
                syncDone++;
                checkSyncFinished(projectCodes);
            }
        });
        // Project syncing starts alongside the common steps, beginning with the first code.
        syncProjectAt(0, projectCodes);
    }

    /**
     * 逐个项目同步数据，每个项目分五步同步，重大问题和检查清单同时收集待下载的图片
     *
     * @param index        当前项目的位置
     * @param projectCodes 要同步的项目编码
     */
    private void syncProjectAt(final int index, final List<String> projectCodes) {
        // Past the last project every project step is counted, so this checks whether the run has
        // ended; it ends the run when the project steps finish after the common steps. For an
        // empty code list syncTotal is 2 and only the common steps count.
        if (index >= projectCodes.size()) {
            checkSyncFinished(projectCodes);
            return;
        }
        final String projectCode = projectCodes.get(index);

        // The counter is reset before the five steps of this project start together; the fifth
        // result to arrive in onProjectSyncResult starts the next project, so projects run one at
        // a time while each project's steps run in parallel.
        batchCount = 0;
        QualityCheckSyncHelper.syncPhasesBuildingsUnits(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                // Only this step fills the project name on every result, success or not; the
                // others get a name only when they fail.
                fillProjectName(result);
                onProjectSyncResult(index, projectCodes, isSuccess, result);
            }
        });
        QualityCheckSyncHelper.syncSgdwUnits(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                onProjectSyncResult(index, projectCodes, isSuccess, result);
            }
        });
        QualityCheckSyncHelper.syncImportantRecheck(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                onProjectSyncResult(index, projectCodes, isSuccess, result);
            }
        }, new PicRecheckCallback() {
            @Override
            public void onPicturesLoaded(List<ProjectImportantRecheckPicInfo> pictureInfos) {
                importantPicList.addAll(pictureInfos);
            }
        });
        QualityCheckSyncHelper.syncCheckList(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                onProjectSyncResult(index, projectCodes, isSuccess, result);
            }

        }, new QualityAccessoryCallback() {
            @Override
            public void onAccessoriesLoaded(List<QualityCheckAccessory> accessories) {
                // Checklist accessories are gathered the same way for the second picture prompt.
                checkPicList.addAll(accessories);
            }
        });
        QualityCheckSyncHelper.syncEngineerInfo(projectCode, new OnQmSyncResultListener() {
            @Override
            public void onSyncFinished(boolean isSuccess, QmSyncResult result) {
                onProjectSyncResult(index, projectCodes, isSuccess, result);
            }
        });
    }

    /**
     * Synchronized on the activity like onProjectSyncResult, so step callbacks update and test the
     * shared counters one at a time.
     */
    private synchronized void checkSyncFinished(final List<String> projectCodes) {
        // At the total the run ends: codes are recorded, the dialog closes, failures are reported,
        // the page reloads, picture prompts start, sync marks are cleared and master data is
        // fetched again.
        if (syncDone >= syncTotal) {
            // 记录已同步的项目
            for (String code : projectCodes) {
                // finishedCodes has no duplicates across runs; markSyncedProjects never marks
                // these codes again while the activity lives.
                if (!finishedCodes.contains(code)) {
                    finishedCodes.add(code);
                }
            }
            progressDialog.dismiss();
            if (failedResults.size() > 0) {
                showMessage("部分数据同步失败");
            }
            // Reloads without master-data download and without reopening the sync dialog; the
            // reload replaces projectsByCompany through projectListCallback.
            loadData(false, false);
            Logger.info("重大问题图片未下载数量：" + importantPicList.size() + "清单问题图片未下载数量：" + checkPicList.size());

            // Important-problem pictures are offered first; the checklist prompt follows from that
            // prompt's close button or after its downloads finish, so only one prompt is opened
            // here.
            if (importantPicList.size() > 0) {
                promptImportantPics();
            } else if (checkPicList.size() > 0) {
                promptCheckPics();
            }

            // 清除已同步项目的标记
            Iterator<Map.Entry<String, List<ProjectInfo>>> iterator =
                    projectsByCompany.entrySet().iterator();
            // Clears the sync mark on the synced projects in the map held at this moment so the
            // refreshed sync dialog no longer shows them as pending.
            while (iterator.hasNext()) {
                List<ProjectInfo> infos = iterator.next().getValue();
                for (ProjectInfo info : infos) {
                    if (projectCodes.contains(info.getProjectCode())) {
                        info.setMarkSync(false);
                    }
                }
            }
            // 刷新同步页面
            syncSelectDialog.showData(companyList, projectsByCompany);
            // Fetches master data silently; with showAlert false the page is not reloaded and
            // errors are only logged.
            syncProjectMaster(false);
        } else {
            // Until the total is reached only the progress is updated; common-step results land
            // here too.
            progressDialog.setProgress(syncDone);
        }
    }

    private void findViews() {
        headerView = (CommonHeaderView) findViewById(R.id.v_header_view);
        companySpinner = (CustomSpinner) findViewById(R.id.cs_companies);
        projectSpinner = (CustomSpinner) findViewById(R.id.cs_projects);
        projectListView = (ListView) findViewById(R.id.lv_projects);
    }

    private void bindListeners() {
        companySpinner.setOnSelectItemListener(itemClickListener);
        projectSpinner.setOnSelectItemListener(itemClickListener);
        // Disabled until loadData succeeds, which turns the button back on.
        headerView.setRightIconClickable(false);
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {

            @Override
            public void clickRight2() {

            }

            @Override
            public void clickRight() {
                // 同步
                showSyncDialog();
            }

            @Override
            public void clickLeft() {
                finish();
            }
        });
    }

    /**
     * 加载选中项目的项目情况列表。
     *
     * @param projectInfos 当前企业的项目（含"所有项目"）
     */
    private void loadProjectList(final List<ProjectInfo> projectInfos) {

        // Shadows the field of the same name: it shows the chosen projects at once with names
        // only, while completionCallback refreshes the list after problem counts and check dates
        // are filled in.
        final ResultCallback<List<Project>> projectListCallback = new ResultCallback<List<Project>>() {
            @Override
            public void onResult(final List<Project> projects) {
                ProjectSituationAdapter2 adapter = new ProjectSituationAdapter2(mContext,
                        projects, projectListView, MODE_MULTI);
                projectListView.setAdapter(adapter);
            }
        };

        final CompletionCallback<List<Project>> completionCallback = new CompletionCallback<List<Project>>() {
            @Override
            public void onComplete(List<Project> projects) {
                // The Project objects already shown are changed in place by compute, so an
                // existing adapter only needs notifyDataSetChanged; a new one is built only if
                // none is set.
                ProjectSituationAdapter2 adapter = (ProjectSituationAdapter2) projectListView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new ProjectSituationAdapter2(mContext,
                            projects, projectListView, MODE_MULTI);
                    projectListView.setAdapter(adapter);
                }
            }
        };

        new AsyncCallback<List<Project>>(completionCallback) {
            @Override
            public List<Project> compute() {
                List<Project> selectedProjects = new ArrayList<Project>();
                // When the all-projects entry is selected, every real project of the group is
                // listed; otherwise only selected ones are.
                boolean isAllProject = false;
                // 查询当前选择是否有所有项目
                for (ProjectInfo info : projectInfos) {
                    if (allProjectsLabel.equals(info.getProjectDesc())) {
                        if (info.isSelect()) {
                            isAllProject = true;
                        }
                        // Stops at the all-projects entry whether it is selected or not; at index
                        // 0 it is the first entry checked.
                        break;
                    }
                }
                SyncProjectConfigMgr syncProjectConfigMgr = new SyncProjectConfigMgr(null);
                for (ProjectInfo info : projectInfos) {
                    if (allProjectsLabel.equals(info.getProjectDesc())) {
                        continue;
                    }
                    if (!isAllProject && !info.isSelect()) {
                        continue;
                    }
                    String projectCode = info.getProjectCode();

                    Project project = new Project();
                    project.setProjectCode(projectCode);
                    project.setName(info.getProjectDesc());
                    project.setCompanyName(info.getCompanyName());
                    project.setCompanyCode(info.getCompanyCode());
                    // The check date starts empty and is filled in the second pass below.
                    project.setCheckDate("");

                    selectedProjects.add(project);
                }

                // Delivered before the slower per-project queries, so the list appears first and
                // is refreshed when compute returns.
                deliverResult(selectedProjects, projectListCallback);

                for (Project project : selectedProjects) {
                    String projectCode = project.getProjectCode();

                    // The problem count is the size of the latest recheck records for the project.
                    List<ProjectImportantRecheckInfo> problemList = ProjectImportantRecheckInfoMgr.listLatestByProject(projectCode);
                    project.setProblems(problemList);
                    project.setProblemNum(problemList.size());

                    // The check date is the upload time stored in the project's sync config; a
                    // missing config, a null time or an empty time shows "-".
                    SyncProjectConfig syncProjectConfig = syncProjectConfigMgr
                            .findByKeys("projectcode", projectCode);
                    String checkDate;
                    if (syncProjectConfig != null) {
                        checkDate = syncProjectConfig.getUploadtime();
                        if (checkDate == null || TextUtils.equals(checkDate, "")) {
                            checkDate = "-";
                        }
                    } else {
                        checkDate = "-";
                    }

                    project.setCheckDate(checkDate);
                }

                return selectedProjects;
            }
        };
    }

    /**
     * Stores the shown company and the codes of the selected real projects. Selecting all-projects
     * saves an empty code string, so the next load restores nothing and selects all-projects
     * again; P1 and P3 selected save "P1,P3,"; a null list saves an empty string.
     */
    private void saveSelection(final List<ProjectInfo> list) {
        StringBuilder projectCodes = new StringBuilder();
        if (list != null) {
            for (ProjectInfo info : list) {
                if (info.isSelect() && !TextUtils.isEmpty(info.getProjectCode())) {
                    projectCodes.append(info.getProjectCode()).append(",");
                }
            }
        }
        SharedPrefsUtils.putValue(mContext, defaultCompanyKey, selectedCompanyCode);
        SharedPrefsUtils.putValue(mContext, defaultProjectKey, projectCodes.toString());
    }

    /**
     * Asks the server for project status and sets each project's markSync flag; the flag is not
     * set for projects synced in this session.
     */
    private void markSyncedProjects(final List<ProjectInfo> projectInfos) {
        if (projectInfos == null || projectInfos.size() == 0) {
            return;
        }
        // Entries without a code, such as all-projects entries, are not sent.
        StringBuilder projectCodes = new StringBuilder();
        for (ProjectInfo info : projectInfos) {
            if (!TextUtils.isEmpty(info.getProjectCode())) {
                projectCodes.append(info.getProjectCode()).append(",");
            }
        }

        AcceptanceApi.queryProjectStatus(projectCodes.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object object) {
                Map<String, Integer> tempProjectCodes = new HashMap<String, Integer>();
                try {
                    JSONObject json = new JSONObject(response);
                    // A response without data changes no flag.
                    if (!json.has("data")) {
                        return;
                    }
                    JSONObject date = json.getJSONObject("data");
                    JSONArray array = date.getJSONArray("subList");
                    JSONObject obj;
                    // Keeps only projects whose num is above zero; for example, entries with num 3
                    // and num 0 mark only the first project.
                    for (int i = 0, length = array.length(); i < length; i++) {
                        obj = array.getJSONObject(i);
                        int num = obj.getInt("num");
                        if (num > 0) {
                            tempProjectCodes.put(obj.getString("projNo"), num);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When no project has a positive count the flags are left as they are rather than
                // cleared.
                if (tempProjectCodes.size() > 0) {
                    Iterator<Map.Entry<String, List<ProjectInfo>>> iterator =
                            projectsByCompany.entrySet().iterator();
                    while (iterator.hasNext()) {
                        List<ProjectInfo> infos = iterator.next().getValue();
                        for (ProjectInfo info : infos) {
                            // Each project in every company is set either way, so a project that
                            // stopped reporting a count loses its mark.
                            if (tempProjectCodes.get(info.getProjectCode()) != null
                                    && !finishedCodes.contains(info.getProjectCode())) {
                                info.setMarkSync(true);
                            } else {
                                info.setMarkSync(false);
                            }
                        }
                    }

                    // Only the shown company's project spinner is rebuilt to display the new
                    // marks.
                    List<ProjectInfo> infos = projectsByCompany.get(selectedCompanyCode);
                    if (infos != null) {
                        AddressProjectAdapter adapter = new AddressProjectAdapter(mContext, infos);
                        projectSpinner.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onError(String msg, int state, String error) {
                Logger.errorLong("圆点标记获取失败，" + msg);
            }
        });
    }

    /**
     * Downloads the user's project master data and replaces the local project store. With
     * showAlert true (first load with no local data) a successful save reloads the page and opens
     * the sync dialog; with showAlert false (after a sync) success only dismisses the loading
     * dialog.
     */
    private void syncProjectMaster(final boolean showAlert) {
        AcceptanceApi.queryUserBasics(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object object) {
                final CompletionCallback<Boolean> completionCallback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        loadingDialog.dismiss();
                        if (!showAlert) {
                            return;
                        }
                        if (result) {
                            loadData(false, true);
                        } else {
                            showMessage("获取项目列表失败");
                        }
                    }
                };

                new AsyncCallback<Boolean>(completionCallback) {
                    @Override
                    public Boolean compute() {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject date = json.getJSONObject("data");
                            // The store is cleared before the parsed data is written, so it ends
                            // up holding only the server's current list.
                            ProjectInfoMgr.getInstance().clearProjects();
                            ProjectInfoMgr.getInstance().updateFromJson(date);
                            return true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSON failure returns false, which shows the failure message when
                        // alerts are on.
                        return false;
                    }
                };
            }

            @Override
            public void onError(String msg, int state, String error) {
                Logger.errorLong("项目主数据（项目、分期、楼栋、单元、楼层-房号）同步失败，" + error);
                // In silent mode an error is only logged and the loading dialog is left as it is.
                if (!showAlert) {
                    return;
                }
                loadingDialog.dismiss();
                showMessage("获取项目列表失败");
            }
        });
    }

    /**
     * Sets the result's project name from the first project, in map iteration order, whose
     * non-empty code is contained in the result's project code; with no match the name is left
     * unchanged.
     */
    private void fillProjectName(QmSyncResult result) {
        Iterator<List<ProjectInfo>> iterator = projectsByCompany.values().iterator();
        while (iterator.hasNext()) {
            List<ProjectInfo> infos = iterator.next();
            for (ProjectInfo info : infos) {
                if (!TextUtils.isEmpty(info.getProjectCode())
                        && result.getProjectCode().contains(info.getProjectCode())) {
                    result.setProjectName(info.getProjectDesc());
                    return;
                }
            }
        }
    }

    /**
     * 记录项目一步同步的结果，当前项目的步骤全部完成后同步下一个项目
     *
     * @param index        当前项目的位置
     * @param projectCodes 要同步的项目编码
     * @param isSuccess    该步是否成功
     * @param result       该步的结果
     */
    private synchronized void onProjectSyncResult(final int index, final List<String> projectCodes,
                                                  final boolean isSuccess, final QmSyncResult result) {
        // Failures are kept for the end-of-run message; successful steps only count.
        if (!isSuccess) {
            fillProjectName(result);
            failedResults.add(result);
        }

        Logger.info("projectCodes:" + result.getProjectCode() + ", isSuccess:" + isSuccess + " ,errorMsg:" + result.getErrorMsg());

        // batchCount counts this project's steps and syncDone the whole run's.
        batchCount++;
        syncDone++;

        progressDialog.setProgress(syncDone);
        // The fifth step of a project starts the next one; after the last project syncProjectAt
        // checks whether the run has ended.
        if (batchCount >= MAX_BATCH) {
            syncProjectAt(index + 1, projectCodes);
        }
    }

    /**
     * 重大问题是否需要同步照片
     */
    private void promptImportantPics() {
        // Asks before downloading important-problem pictures; confirming downloads them one by one
        // from index 0, closing moves on to the checklist prompt when checklist pictures are
        // waiting.
        CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示",
                (Object) "是否同步重大质量问题照片，流量过大，看情况慎重选择。",
                "立即同步", "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 开始下载重大问题图片
                        if (progressDialog == null) {
                            progressDialog = new LoadingProgressDialog(mContext, syncTotal);
                        }
                        // Shows 0 of N before the first download; each finished picture advances
                        // the counter.
                        String message = "正在下载图片(" + 0 + "/" + importantPicList.size() + ")";
                        progressDialog.showMessage(message);
                        //图片同步
                        downloadImportantPic(0, importantPicList);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        //图片同步
                        if (checkPicList.size() > 0) {
                            promptCheckPics();
                        }
                    }
                });
    }

    /**
     * 清单问题是否需要同步照片
     */
    private void promptCheckPics() {
        // Asks before downloading checklist pictures; confirming downloads them one by one from
        // index 0, and closing ends the picture prompts.
        CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示",
                (Object) "是否同步质量检查问题照片，流量过大，看情况慎重选择。",
                "立即同步", "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 开始下载清单图片
                        if (progressDialog == null) {
                            progressDialog = new LoadingProgressDialog(mContext, syncTotal);
                        }
                        String message = "正在下载图片(" + 0 + "/" + checkPicList.size() + ")";
                        progressDialog.showMessage(message);
                        //图片同步
                        downloadCheckPic(0, checkPicList);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 下载清单照片
     */
    private void downloadCheckPic(final int index, final List<QualityCheckAccessory> checkPicList) {
        // Downloads one picture; its callback starts the next, so only one download runs at a
        // time. The index must be valid, which holds because the prompt runs only when the list is
        // non-empty.
        final QualityCheckAccessory accessory = checkPicList.get(index);

        String extObjKey = accessory.getExt_obj_key();
        String imgName = buildCheckPicName(accessory);

        QualityCheckSyncHelper.downloadProblemImage(extObjKey, imgName, new LocalAccessoryCallback() {
            @Override
            public void onAccessoryResult(boolean isSuccess, LocalAccessoryInfo localAccessoryInfo) {
                // On success the accessory's local path is set and the record saved; a failed
                // download is skipped and the chain goes on.
                if (isSuccess) {
                    accessory.setLocalPath(localAccessoryInfo.getLocalPath());
                    QualityCheckAccessoryMgr.getInstance().save(accessory);
                }
                // The last index ends the chain: with 3 pictures, indexes 0, 1 and 2 run, showing
                // 1/3 and 2/3 before the second and third, and the callback for index 2 closes the
                // dialog.
                if (index >= checkPicList.size() - 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showMessage("检查表图片下载完成");
                } else {
                    String message = "正在下载图片(" + (index + 1) + "/" + QmQualityManageActivity.this.checkPicList.size() + ")";
                    progressDialog.showMessage(message);
                    //图片同步
                    downloadCheckPic(index + 1, checkPicList);
                }
            }
        });
    }

    /**
     * Builds the local file name for a checklist picture from today's date and the accessory's
     * codes; the codes fill both the description and the code fields because the accessory carries
     * only codes.
     */
    private String buildCheckPicName(QualityCheckAccessory accessory) {
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setCheckDate(DateUtils3.toDateString(new Date()));
        params.setProjectdesc(accessory.getProjectcode());
        params.setProjectCode(accessory.getProjectcode());
        params.setUnitName(accessory.getUnitcode());
        params.setUnitcode(accessory.getUnitcode());
        // Fields without a value in the accessory are set to empty strings.
        params.setBeanName("");
        params.setBeancode("");
        params.setProjectclassifydesc("");
        params.setProjectclassifycode("");
        params.setCheckProjectdesc(accessory.getCheckprojectcode());
        params.setCheckProjectcode(accessory.getCheckprojectcode());

        String imgName = ImageNamedUtil.generateImagePath("ZLJC", params);
        return imgName;
    }

    /**
     * 重大质量照片
     */
    private void downloadImportantPic(final int index, final List<ProjectImportantRecheckPicInfo> importantPicList) {
        // Downloads one important-problem picture, named from today's date, the title and the
        // picture's project; its callback starts the next download, as in downloadCheckPic.
        final ProjectImportantRecheckPicInfo pic = importantPicList.get(index);
        String extObjKey = pic.getExt_obj_key();
        String title = "重大质量问题";
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setCheckDate(DateUtils3.toDateString(new Date()));
        params.setProjectdesc(pic.getProjectDesc());
        params.setProjectCode(pic.getProjectCode());
        String imgName = ImageNamedUtil.generateImagePath(title, params);
        QualityCheckSyncHelper.downloadProblemImage(extObjKey, imgName, new LocalAccessoryCallback() {
            @Override
            public void onAccessoryResult(boolean isSuccess, LocalAccessoryInfo localAccessoryInfo) {
                if (isSuccess) {
                    pic.setLocalPath(localAccessoryInfo.getLocalPath());
                    // On success both the local accessory record and the picture record with its
                    // new local path are saved.
                    LocalAccessoryInfoMgr.getInstance().save(localAccessoryInfo);
                    ProjectImportantRecheckPicInfoMgr.getInstance().save(pic);
                }
                if (index >= importantPicList.size() - 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showMessage("重大问题图片下载完成");
                    // After the last important picture, the checklist prompt follows when
                    // checklist pictures are waiting.
                    if (checkPicList.size() > 0) {
                        promptCheckPics();
                    }
                } else {
                    String message = "正在下载图片(" + (index + 1) + "/" + QmQualityManageActivity.this.importantPicList.size() + ")";
                    progressDialog.showMessage(message);
                    //图片同步
                    downloadImportantPic(index + 1, importantPicList);
                }
            }
        });
    }

}
