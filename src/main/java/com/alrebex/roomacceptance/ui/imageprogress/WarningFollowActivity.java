/*
 * Hosts a two-tab screen (backlog items and warning follow-up) and runs the data syncs started
 * from the title bar's sync popup, storing server responses through many local data managers.
 * Requests go through AcceptanceApi callbacks. Parsing and database writes move to the heavy
 * thread pool, and continuation or UI work is usually posted back to the main handler.
 * Project-scoped requests are sent in small batches of project codes and recurse until the user
 * list is empty. Multi-step syncs run on a pool thread that blocks on a CountDownLatch per step:
 * stepLatch for the A scenarios, typeLatch for the chained B scenario. abortSync releases a
 * waiting chain, and the loading dialog field is touched only inside runnables posted to the main
 * thread.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.alrebex.common.database.dao.UserPressionInfoDao;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.imageprogress.BacklogItemsFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.PlanFollowFragment;
import com.alrebex.roomacceptance.fragment.imageprogress.WarningFollowFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.jpush.JPushUtil;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructProcessInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitMgr2;
import com.alrebex.roomacceptance.mgr.ContractHandedProjectMgr;
import com.alrebex.roomacceptance.mgr.ExpBigTypeMgr;
import com.alrebex.roomacceptance.mgr.ExpLittleTypeMgr;
import com.alrebex.roomacceptance.mgr.FxlxMgr;
import com.alrebex.roomacceptance.mgr.GqmbConfigMgr;
import com.alrebex.roomacceptance.mgr.IPBeanEditRecordInfoMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr2;
import com.alrebex.roomacceptance.mgr.IPConstructProcessRangeMgr;
import com.alrebex.roomacceptance.mgr.IPMOperationRecordMgr;
import com.alrebex.roomacceptance.mgr.IPMonthStatusInfoMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectDisplayMgr;
import com.alrebex.roomacceptance.mgr.IPNewOpenProjectMgr;
import com.alrebex.roomacceptance.mgr.IPProjectProblemMgr;
import com.alrebex.roomacceptance.mgr.IpImageMgr;
import com.alrebex.roomacceptance.mgr.IpLbsxMgr;
import com.alrebex.roomacceptance.mgr.IpMansionMgr;
import com.alrebex.roomacceptance.mgr.IpYslMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionInfoMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionMgr;
import com.alrebex.roomacceptance.mgr.MWeeklyAccessoryMgr;
import com.alrebex.roomacceptance.mgr.MzjlxConfigMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectCargoMgr;
import com.alrebex.roomacceptance.mgr.NewOpenProjectDataDisplayMgr;
import com.alrebex.roomacceptance.mgr.OpenProjectYstjMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.PlanFollowMgr;
import com.alrebex.roomacceptance.mgr.ProblemLittleTypeMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.PtjdMgr;
import com.alrebex.roomacceptance.mgr.PtlxMgr;
import com.alrebex.roomacceptance.mgr.SgdwMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.WeeklyConfigMgr;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.IPContractHandedConfigFxlx;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtjd;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtlx;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.IPGqmbConfig;
import com.alrebex.roomacceptance.model.IPMzjlxConfig;
import com.alrebex.roomacceptance.model.IPNewOpenProjectCargo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPNewOpenProjectLbsx;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYsl;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYstjList;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PhotoDownloader;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title2;
import com.alrebex.roomacceptance.wiget.popup.SyncSelect3Popup;
import com.alrebex.sdk.camera.model.PhotoInterface;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the popup's SyncSelect3Listener: each onSync…Click method starts one sync scenario,
 * onSyncBClick chains three of them, and onSyncAClick can lead into onSyncB1Click after a
 * first-use prompt.
 */
public class WarningFollowActivity extends HDBaseActivity implements SyncSelect3Popup.SyncSelect3Listener {
    /**
     * Number of project codes sent per request by syncProjectBatch, syncProjectMasterBatch and
     * syncContractHandedBatch; with 12 selected users they send 5, 5 and then 2 codes in three
     * requests.
     */
    public static final int BATCH_SIZE_SMALL = 5;
    /**
     * Batch size for syncMonthlyStatsBatch, which passes its codes to the API as a list instead of
     * an @@-joined string.
     */
    public static final int BATCH_SIZE_LARGE = 50;

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the backlog list for the
     * first and does nothing further for the second.
     */
    private static final int REQUEST_BACKLOG_FILTER = 0;
    private static final int REQUEST_CHECK_ENTRY_FILTER = 1;

    private Title2 titleBar;
    private RadioGroup tabGroup;
    /**
     * Holds the tab fragments under string tags; initViews registers "backlog" and "warning", and
     * other methods look fragments up by tag and cast them to their concrete class.
     */
    TabManager tabAdapter;
    /**
     * Created lazily on the first sync click and kept, so its listener is registered once.
     */
    private SyncSelect3Popup syncPopup;
    /**
     * Shared loading dialog, read and written only inside runnables posted to the main handler;
     * set to null on dismissal so the next showLoading builds a new one.
     */
    private MyDialog loadingDialog;
    /**
     * Created in onCreate rather than in initManagers; syncProjectBatch writes project rows
     * through this same instance.
     */
    private ProjectInfoMgr projectInfoMgr;
    /**
     * This group stays null until initManagers runs; requestSync calls it before syncProjectBatch
     * uses the managers, and syncMonthlyStatsBatch reads monthStatusInfoMgr from the same group.
     */
    private PhasesInfoMgr phasesInfoMgr;
    private BeansInfoMgr beansInfoMgr;
    private UnitInfoMgr unitInfoMgr;
    private MReportConstructionInfoMgr reportConstructionInfoMgr;
    private IPConstructProcessMgr2 constructionTypeMgr;
    private ConstructionUnitMgr2 ysMgr;
    private PlanFollowMgr planMgr;
    private ExpBigTypeMgr quantityMgr;
    private ExpLittleTypeMgr qualityMgr;
    private ProblemLittleTypeMgr processMgr;
    private IPMonthStatusInfoMgr monthStatusInfoMgr;
    private IPProjectProblemMgr projectProblemMgr;
    private IPConstructProcessMgr constructProcessMgr;
    private MReportConstructionMgr reportConstructionMgr;
    private MWeeklyAccessoryMgr weeklyAccessoryMgr;
    private SgdwMgr sgdwMgr;
    private BeansInfoMgr secondBeansInfoMgr;
    private IPBeanEditRecordInfoMgr beanEditRecordMgr;
    private IPMOperationRecordMgr operationRecordMgr;
    /**
     * Permission rows of data type 1 for the current user, reloaded by loadPermissions;
     * getSelectedUsers and getSelectedProjects choose from this list, and requestSync replaces it
     * after fetching fresh permissions.
     */
    private List<UserPressionInfo> userPermissions;
    /**
     * Set only by the first-use dialog; when syncOtherMainData finishes it is cleared and the
     * backlog refresh in onSyncB1Click is posted to run next.
     */
    private boolean syncRequested = false;
    /**
     * True while onSyncBClick's chain runs. The chained step methods then count down typeLatch
     * instead of showing their own success toast, and abortSync clears it so the chain returns at
     * its next check.
     */
    private boolean syncActive = false;
    /**
     * Starts with count zero so awaiting or counting it down before any sync has no effect; each
     * step of syncOtherMainData and onSyncA3Click replaces it with a count-one latch and then
     * waits on it.
     */
    private CountDownLatch stepLatch = new CountDownLatch(0);
    /**
     * Same zero-count start as stepLatch; onSyncBClick replaces it with a count-one latch per
     * chained step, released by the step's success or by abortSync.
     */
    private CountDownLatch typeLatch = new CountDownLatch(0);
    /**
     * Steps left in syncOtherMainData. Each successful step shows 100 divided by this value before
     * decrementing it, so seven successes show 14, 16, 20, 25, 33, 50 and 100 percent; a failed
     * step leaves it unchanged.
     */
    private int remainingStepsCount;
    /**
     * Steps left in onSyncA3Click; three successes show 100/3, 100/2 and 100/1, that is 33, 50 and
     * 100 percent.
     */
    private int remainingIndicatorSteps;

    /**
     * The shared flag C.FLAG_ENABLED is switched on at entry. Call order matters: loadPermissions
     * fills userPermissions and push aliases, setupListeners needs titleBar and tabGroup from
     * initViews, and the first-use check needs projectInfoMgr.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_warning_follow);
        C.FLAG_ENABLED = true;
        this.loadPermissions();
        this.initViews();
        this.setupListeners();

        projectInfoMgr = new ProjectInfoMgr(mContext);
        // When no project of data type 1 is stored for this user, a dialog offers an immediate
        // sync; the close button has a null listener, so declining only closes the dialog.
        if (!projectInfoMgr.hasProjectForUser(userId, "1")) {
            CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示", (Object) "首次登录，请进行数据同步", "立即同步", "关闭", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!NetworkUtils.isNetworkAvailable(mContext)) {
                        ToastUtils.showShort(mContext, getString(R.string.no_network));
                        return;
                    }
                    // Marks this sync as coming from the first-use prompt so the full main-data
                    // sync continues into the backlog refresh once it finishes.
                    syncRequested = true;
                    onSyncAClick();
                }
            }, (DialogInterface.OnClickListener) null);
        }
    }

    /**
     * Both tabs receive one Bundle: the launching intent's extras, or an empty bundle when there
     * are none, plus FunctionType WarningFollow. Menu and upload icons are hidden, and selecting
     * the first radio button at the end shows the backlog tab with its title-bar icons.
     */
    protected void initViews() {
        titleBar = (Title2) findView(R.id.title);
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        tabAdapter = new TabManager(getSupportFragmentManager(), true);
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        bundle.putSerializable("FunctionType", IPBacklogProjectInfo.BacklogFunctionType.WarningFollow);
        tabAdapter.addTab(new FragmentTab(mContext, "backlog", BacklogItemsFragment.class, bundle));
        tabAdapter.addTab(new FragmentTab(mContext, "warning", WarningFollowFragment.class, bundle));
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tabGroup.setVisibility(View.VISIBLE);
        this.switchTab(R.id.quality_control_tab_1);
    }

    /**
     * Asks for permissions of data type 1 for the current user; push aliases are refreshed
     * whenever the query returns a list, including an empty one. requestSync calls this again
     * after replacing stored permissions, so the field and aliases follow the latest server
     * response.
     */
    private void loadPermissions() {
        UserPresionInfoMgr presionInfoMgr = new UserPresionInfoMgr(mContext);
        userPermissions = presionInfoMgr.findByCurrentUserAndType(Integer.parseInt("1"));
        if (userPermissions != null) {
            this.updateJPushAlias();
        }
    }

    /**
     * Registers one fixed tag plus one tag per permitted project code under the current user id;
     * LinkedHashSet drops repeated codes and keeps their first-seen order.
     */
    private void updateJPushAlias() {
        Set<String> aliases = new LinkedHashSet<>();
        aliases.add("hd_project_shy_android");
        if (userPermissions != null && !userPermissions.isEmpty()) {
            for (UserPressionInfo info : userPermissions) {
                // Hyphens become underscores and the characters / ! @ # * + are removed, so a code
                // AB-01/2 becomes AB_012; concatenating with an empty string turns a null code
                // into the text null instead of throwing.
                aliases.add(("" + info.getProjectCode()).replaceAll("-", "_").replaceAll("[/!@#*+]", ""));
            }
        }
        JPushUtil.setAliasAndTags(this, UserSession.getUserId(this), aliases);
    }

    /**
     * Wires the four title-bar actions and the tab radio group; sync and submit check the network
     * first and only toast when it is unavailable.
     */
    private void setupListeners() {
        titleBar.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(mContext, getString(R.string.no_network));
                    return;
                }
                if (syncPopup == null) {
                    syncPopup = new SyncSelect3Popup(WarningFollowActivity.this);
                    syncPopup.setOnSyncSelectListener(WarningFollowActivity.this);
                }
                // The popup is centred over the activity's content view taken from the decor view.
                syncPopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            }
        });
        titleBar.setIvFilterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen depends on the checked tab. The backlog filter receives
                // FunctionType WarningFollow, the same value getSelectedUsers and
                // getSelectedProjects use to build the preference key they read; the check-entry
                // filter gets no extras.
                switch (tabGroup.getCheckedRadioButtonId()) {
                    case R.id.quality_control_tab_1: {
                        Intent intent = new Intent(WarningFollowActivity.this, BacklogItemsFilterActivity.class);
                        intent.putExtra("FunctionType", IPBacklogProjectInfo.BacklogFunctionType.WarningFollow);
                        startActivityForResult(intent, REQUEST_BACKLOG_FILTER);
                        break;
                    }
                    case R.id.quality_control_tab_2: {
                        Intent intent2 = new Intent(WarningFollowActivity.this, CheckEntryFilterActivity.class);
                        startActivityForResult(intent2, REQUEST_CHECK_ENTRY_FILTER);
                        break;
                    }
                }
            }
        });

        titleBar.setIvSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(mContext, getString(R.string.no_network));
                } else {
                    ((PlanFollowFragment) tabAdapter.getFragment("progress")).submit();
                }
            }
        });

        // RadioGroup.check returns early when the id is already checked, so the check call at the
        // end of switchTab does not call back into this listener in a loop.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
    }

    /**
     * Selects the fragment by tag and sets the title and title-bar icons for the chosen radio id.
     * Among the four cases, sync stays visible on every tab, filter shows only for the first and
     * submit only for the third; an unknown id changes neither fragment nor title but is still
     * checked.
     */
    private void switchTab(int id) {
        switch (id) {
            case R.id.quality_control_tab_1:
                tabAdapter.selectTab("backlog");
                titleBar.setTitle(R.string.tab_image_progress_1);
                titleBar.setIvFilterVisibility(View.VISIBLE);
                titleBar.setIvSyncVisibility(View.VISIBLE);
                titleBar.setIvSubmitVisibility(View.GONE);
                break;
            case R.id.quality_control_tab_2:
                tabAdapter.selectTab("project");
                titleBar.setTitle(R.string.select_task);
                titleBar.setIvFilterVisibility(View.GONE);
                titleBar.setIvSyncVisibility(View.VISIBLE);
                titleBar.setIvSubmitVisibility(View.GONE);
                break;
            case R.id.quality_control_tab_3:
                tabAdapter.selectTab("progress");
                titleBar.setTitle(R.string.tab_image_progress_3);
                titleBar.setIvFilterVisibility(View.GONE);
                titleBar.setIvSyncVisibility(View.VISIBLE);
                titleBar.setIvSubmitVisibility(View.VISIBLE);
                break;
            case R.id.quality_control_tab_4:
                tabAdapter.selectTab("warning");
                titleBar.setTitle(R.string.tab_image_progress_4);
                titleBar.setIvFilterVisibility(View.GONE);
                titleBar.setIvSyncVisibility(View.VISIBLE);
                titleBar.setIvSubmitVisibility(View.GONE);
                break;
        }
        // Keeps the radio group in step when switchTab is called from code, such as
        // refreshBacklogTab(true) or syncNewOpenProjectTab(true), not from a tap.
        tabGroup.check(id);
    }

    /**
     * A cancelled filter screen changes nothing; an accepted backlog filter makes the backlog
     * fragment reload its project list, which depends on the stored code selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BACKLOG_FILTER:
                ((BacklogItemsFragment) tabAdapter.getFragment("backlog")).loadProjects();
                break;
            case REQUEST_CHECK_ENTRY_FILTER:
                break;
        }
    }

    /**
     * Creates each missing manager once and keeps existing ones, so repeated syncs reuse the same
     * instances; requestSync calls this first, before any batch work touches them.
     */
    private void initManagers() {
        if (phasesInfoMgr == null) {
            phasesInfoMgr = new PhasesInfoMgr(mContext);
        }
        if (beansInfoMgr == null) {
            beansInfoMgr = new BeansInfoMgr(mContext);
        }
        if (unitInfoMgr == null) {
            unitInfoMgr = new UnitInfoMgr(mContext);
        }
        if (reportConstructionInfoMgr == null) {
            reportConstructionInfoMgr = new MReportConstructionInfoMgr(mContext);
        }
        if (constructionTypeMgr == null) {
            constructionTypeMgr = new IPConstructProcessMgr2();
        }
        if (ysMgr == null) {
            ysMgr = new ConstructionUnitMgr2();
        }
        if (planMgr == null) {
            planMgr = new PlanFollowMgr();
        }
        if (quantityMgr == null) {
            quantityMgr = new ExpBigTypeMgr();
        }
        if (qualityMgr == null) {
            qualityMgr = new ExpLittleTypeMgr();
        }
        if (processMgr == null) {
            processMgr = new ProblemLittleTypeMgr();
        }
        if (monthStatusInfoMgr == null) {
            monthStatusInfoMgr = new IPMonthStatusInfoMgr(this);
        }
    }

    /**
     * Builds a sync's user list from the comma-separated project codes stored under the
     * WarningFollow filter key. An empty value selects every permission; otherwise permissions are
     * picked in stored-code order. For stored value P3,P1 and permissions P1,P2,P3 the result is
     * P3 then P1; a code with no matching permission adds nothing. A new list is returned, so the
     * batch methods may remove entries from it.
     */
    private List<UserPressionInfo> getSelectedUsers() {
        List<UserPressionInfo> selectedUsers = new ArrayList<>();
        String codes = SharedPrefsUtils.getValue(this, BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");
        if (TextUtils.isEmpty(codes)) {
            selectedUsers.addAll(userPermissions);
        } else {
            List<String> codeList = Arrays.asList(codes.split(","));
            for (String code : codeList) {
                for (UserPressionInfo info : userPermissions) {
                    if (code.equals(info.getProjectCode())) {
                        selectedUsers.add(info);
                    }
                }
            }
        }
        return selectedUsers;
    }

    /**
     * Reads the same filter as getSelectedUsers but returns stored ProjectInfo rows of data type 1
     * for the current user; an empty filter uses the codes of every permission. The rows come from
     * the local database, so the list stays empty until project master data has been synced, which
     * syncNewOpenProjectTab checks.
     */
    private List<ProjectInfo> getSelectedProjects() {
        String codes = SharedPrefsUtils.getValue(this, BacklogItemsFilterActivity.buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType.WarningFollow), "");
        if (TextUtils.isEmpty(codes)) {
            List<String> allCodes = UserPressionInfoDao.getProjectCodeList(userPermissions);
            return new ProjectInfoMgr(this).findByUserPresion(userId, "1", allCodes);
        } else {
            List<String> codeList = Arrays.asList(codes.split(","));
            return new ProjectInfoMgr(this).findByUserPresion(userId, "1", codeList);
        }
    }

    /**
     * Full main-data sync. Type 1 refreshes permissions and then batch-syncs project, building,
     * unit and related tables; on completion it regenerates starting and opening follow plans for
     * the filtered codes, posts the month-stats update event and hands over to syncOtherMainData.
     */
    @Override
    public void onSyncAClick() {
        requestSync("1", new ImageProgressActivity2.SyncCallback() {
            @Override
            public void onProgress(int total, int current) {
                // current * 100 / total is integer arithmetic; with 12 users the three batches
                // show 41, 83 and 100 percent.
                showLoading("全部主数据同步中（" + current * 100 / total + "%）");
            }

            @Override
            public void onComplete() {
                List<UserPressionInfo> users = getSelectedUsers();
                List<String> codes = UserPressionInfoDao.getProjectCodeList(users);
                PlanFollowMgr.generateFollowPlans(IPPlanFollowInfo.ZJHGZLX.STARTING, codes);
                PlanFollowMgr.generateFollowPlans(IPPlanFollowInfo.ZJHGZLX.OPENING, codes);
                // EventBus dispatches by event type, so this plain String reaches subscribers that
                // take String events.
                EventBus.getDefault().post("event_update_ip_month_stats");
                syncOtherMainData(users);
            }
        });
    }

    /**
     * Runs seven requests one after another on a light pool thread. Before each step a fresh
     * count-one stepLatch is stored, and the thread blocks until the step's callback counts it
     * down on success or failure, so a failed step is passed over and the next one starts.
     * Afterwards the dialog closes, a toast appears, and a first-use sync posts onSyncB1Click to
     * the main thread because it switches tabs and touches views.
     */
    private void syncOtherMainData(final List<UserPressionInfo> users) {
        showLoading("同步其他主数据...");
        ThreadPools.getLightPool().execute(new Runnable() {
            @Override
            public void run() {
                remainingStepsCount = 7;
                // The latch is replaced before the request starts, so the step's callback counts
                // down the latch this thread is about to wait on.
                stepLatch = new CountDownLatch(1);

                syncConstructProcess(new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onComplete() {
                        showLoading("同步其他主数据 " + 100 / remainingStepsCount + "%");
                        remainingStepsCount -= 1;
                        stepLatch.countDown();
                    }

                    // Counting down on failure is what lets the waiting thread move on;
                    // remainingStepsCount is not reduced, so later percentages are computed as if
                    // this step were still pending.
                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });

                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                syncMonthStatus(new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onComplete() {
                        showLoading("同步其他主数据 " + 100 / remainingStepsCount + "%");
                        remainingStepsCount -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });
                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                syncMzjlxConfigs(new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onComplete() {
                        showLoading("同步其他主数据 " + 100 / remainingStepsCount + "%");
                        remainingStepsCount -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });
                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                // Receives a copy because the batch methods remove finished users from the list
                // they are given; the contract-handed step below copies users again for the same
                // reason.
                syncProjectMasterBatch(new ArrayList<>(users), users.size(), 0, new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onComplete() {
                        showLoading("同步其他主数据 " + 100 / remainingStepsCount + "%");
                        remainingStepsCount -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });
                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                syncContractHandedBatch(new ArrayList<>(users), users.size(), 0, new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onComplete() {
                        showLoading("同步其他主数据 " + 100 / remainingStepsCount + "%");
                        remainingStepsCount -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });

                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                syncFxlxConfigs(new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onComplete() {
                        showLoading("同步其他主数据 " + 100 / remainingStepsCount + "%");
                        remainingStepsCount -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });
                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                syncGqmbConfigs(new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onComplete() {
                        showLoading("同步其他主数据 " + 100 / remainingStepsCount + "%");
                        remainingStepsCount -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });
                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                dismissLoading();
                ToastUtils.showShort(mContext, "全部主数据同步成功");
                // Only the first-use path reaches onSyncB1Click; a sync started from the popup
                // stops after the toast.
                if (syncRequested) {
                    syncRequested = false;
                    UiUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onSyncB1Click();
                        }
                    });
                }
            }
        });
    }

    /**
     * Type 4 refreshes permissions and syncs every permitted project, ignoring the stored filter
     * (see requestSync), then posts the month-stats event. Its failure handler is empty because
     * requestSync and syncProjectBatch call abortSync on their error paths, which closes the
     * dialog.
     */
    @Override
    public void onSyncA1Click() {
        requestSync("4", new ImageProgressActivity2.SyncCallback() {
            @Override
            public void onProgress(int total, int current) {
                showLoading("项目清单同步中（" + current * 100 / total + "%）");
            }

            @Override
            public void onComplete() {
                EventBus.getDefault().post("event_update_ip_month_stats");
                dismissLoading();
                ToastUtils.showShort(mContext, "项目清单同步成功");
            }

            @Override
            public void onFailure(String err) {
            }
        });
    }

    /**
     * Type 3 runs through the same requestSync path over the filtered users, with no permission
     * refresh first; only the progress text, toast and the event after success differ from
     * onSyncA1Click.
     */
    @Override
    public void onSyncA2Click() {
        requestSync("3", new ImageProgressActivity2.SyncCallback() {
            @Override
            public void onProgress(int total, int current) {
                showLoading("项目、楼栋、单元同步中（" + current * 100 / total + "%）");
            }

            @Override
            public void onComplete() {
                dismissLoading();
                ToastUtils.showShort(mContext, "项目、楼栋、单元同步成功");
                EventBus.getDefault().post("event_update_ip_month_stats");
            }

            @Override
            public void onFailure(String err) {
            }
        });
    }

    /**
     * Checks the filter selection first, so an empty selection toasts without starting a
     * background thread. On the heavy pool it then runs the type 2 batch sync, project master data
     * and contract-handed data in that order, each step waiting on its own stepLatch as in
     * syncOtherMainData. Failures only release the latch, so later steps still run and the final
     * success toast is still shown.
     */
    @Override
    public void onSyncA3Click() {
        final List<UserPressionInfo> users = getSelectedUsers();
        if (users.isEmpty()) {
            ToastUtils.showToast(this, "该用户没有权限项目数据", 1);
            return;
        }
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                remainingIndicatorSteps = 3;
                stepLatch = new CountDownLatch(1);
                requestSync("2", new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onProgress(int total, int current) {
                    }

                    @Override
                    public void onComplete() {
                        int progress = 100 / remainingIndicatorSteps;
                        showLoading("指标、计划、预警跟踪数据同步中进度 " + progress + "%");
                        remainingIndicatorSteps -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });
                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                syncProjectMasterBatch(new ArrayList<>(users), users.size(), 0, new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onProgress(int total, int current) {
                    }

                    @Override
                    public void onComplete() {
                        int progress = 100 / remainingIndicatorSteps;
                        showLoading("指标、计划、预警跟踪数据同步中进度 " + progress + "%");
                        remainingIndicatorSteps -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });
                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                stepLatch = new CountDownLatch(1);
                syncContractHandedBatch(new ArrayList<>(users), users.size(), 0, new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onProgress(int total, int current) {
                    }

                    @Override
                    public void onComplete() {
                        int progress = 100 / remainingIndicatorSteps;
                        showLoading("指标、计划、预警跟踪数据同步中进度 " + progress + "%");
                        remainingIndicatorSteps -= 1;
                        stepLatch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        stepLatch.countDown();
                    }
                });

                try {
                    stepLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                dismissLoading();
                ToastUtils.showShort(mContext, "指标、计划、预警跟踪数据同步成功");
            }
        });
    }

    /**
     * Type 5 batch sync over the filtered users; the dialog is closed after the success toast is
     * requested.
     */
    @Override
    public void onSyncA4Click() {
        requestSync("5", new ImageProgressActivity2.SyncCallback() {
            @Override
            public void onProgress(int total, int current) {
                showLoading("施工单位同步中（" + current * 100 / total + "%）");
            }

            @Override
            public void onComplete() {
                ToastUtils.showShort(mContext, "施工单位同步成功");
                dismissLoading();
            }

            @Override
            public void onFailure(String err) {
            }
        });
    }

    /**
     * Chains three syncs on a light pool thread: backlog refresh, plan follow (type 6) and
     * new-open project images. Each step is posted to the main thread because it touches fragments
     * and views, then the thread blocks on a new typeLatch that the step counts down on success or
     * abortSync counts down on failure. After each wait syncActive tells success from abort; after
     * an abort the thread returns without the final toast.
     */
    @Override
    public void onSyncBClick() {
        ThreadPools.getLightPool().execute(new Runnable() {
            public void run() {
                syncActive = true;
                Log.i(TAG, "开始同步 onClickTypeB1 ");
                UiUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshBacklogTab(false);
                    }
                });
                typeLatch = new CountDownLatch(1);
                try {
                    typeLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "结束同步 onClickTypeB1 " + (syncActive ? "" : "中止"));
                if (!syncActive) {
                    return;
                }

                UiUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onSyncB2Click();
                    }
                });
                typeLatch = new CountDownLatch(1);
                try {
                    typeLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "结束同步 onClickTypeB3 " + (syncActive ? "" : "中止"));
                if (!syncActive) {
                    return;
                }

                UiUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        syncNewOpenProjectTab(false);
                    }
                });
                typeLatch = new CountDownLatch(1);
                try {
                    typeLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "结束同步 onClickTypeB4 " + (syncActive ? "" : "中止"));
                if (!syncActive) {
                    return;
                }

                // Reached only when all three steps returned with syncActive still set; clearing
                // it lets later standalone calls of the step methods toast for themselves again.
                ToastUtils.showShort(mContext, "同步成功");
                syncActive = false;
            }
        });
    }

    private boolean isSyncActive() {
        return syncActive;
    }

    /**
     * Ends a running B chain: counting down typeLatch wakes its waiting thread and clearing
     * syncActive makes that thread return at its next check. requestSync, syncProjectBatch and the
     * image sync also call it on their error paths outside the chain, where closing the dialog is
     * the visible effect.
     */
    private void abortSync() {
        typeLatch.countDown();
        syncActive = false;
        dismissLoading();
    }

    /**
     * Standalone backlog refresh; passing true switches to the backlog tab first.
     */
    @Override
    public void onSyncB1Click() {
        refreshBacklogTab(true);
    }

    /**
     * Outside the chain, asks the backlog fragment for its push-triggered refresh without waiting.
     * Inside the chain it shows the dialog and refreshes with a callback: success closes the
     * dialog and releases typeLatch, and failure aborts the whole chain.
     */
    private void refreshBacklogTab(boolean reset) {
        if (reset) {
            this.switchTab(R.id.quality_control_tab_1);
        }
        BacklogItemsFragment fragment = (BacklogItemsFragment) tabAdapter.getFragment("backlog");
        if (!isSyncActive()) {
            fragment.triggerJPushRefresh();
        } else {
            showLoading(R.string.text_data_sync);
            fragment.refreshWithCallback(new ImageProgressActivity2.SyncCallback() {
                @Override
                public void onProgress(int total, int current) {
                }

                @Override
                public void onComplete() {
                    dismissLoading();
                    typeLatch.countDown();
                }

                @Override
                public void onFailure(String err) {
                    abortSync();
                }
            });
        }
    }

    /**
     * Type 6 sync over the filtered users, then regenerates starting and opening follow plans for
     * those users' codes as onSyncAClick does. Inside the chain it releases typeLatch instead of
     * toasting; request and parse errors are handled by abortSync inside requestSync and
     * syncProjectBatch.
     */
    @Override
    public void onSyncB2Click() {
        requestSync("6", new ImageProgressActivity2.SyncCallback() {
            @Override
            public void onProgress(int total, int current) {
                showLoading("计划跟踪同步中（" + current * 100 / total + "%）");
            }

            @Override
            public void onComplete() {
                // Users are read again here because the list given to syncProjectBatch has been
                // emptied as its batches finished.
                List<UserPressionInfo> users = getSelectedUsers();
                List<String> codes = UserPressionInfoDao.getProjectCodeList(users);
                PlanFollowMgr.generateFollowPlans(IPPlanFollowInfo.ZJHGZLX.STARTING, codes);
                PlanFollowMgr.generateFollowPlans(IPPlanFollowInfo.ZJHGZLX.OPENING, codes);
                dismissLoading();
                if (!isSyncActive()) {
                    ToastUtils.showShort(mContext, "计划跟踪同步成功");
                } else {
                    typeLatch.countDown();
                }
            }
        });
    }

    @Override
    public void onSyncB3Click() {
        this.syncNewOpenProjectTab(true);
    }

    /**
     * Needs at least one permission and at least one stored project for the current filter.
     * Otherwise it ends any chained sync through abortSync, toasts and returns.
     */
    private void syncNewOpenProjectTab(boolean selectTab) {
        if (userPermissions.isEmpty()) {
            abortSync();
            ToastUtils.showToast(this, "该用户没有权限项目数据", 1);
            return;
        }
        final List<ProjectInfo> projects = getSelectedProjects();
        if (projects.isEmpty()) {
            abortSync();
            ToastUtils.showToast(this, "请先同步项目主数据", 1);
            return;
        }

        if (selectTab) {
            this.switchTab(R.id.quality_control_tab_4);
        }
        // The task blocks on its own latch until the recursive image sync reports, and a
        // one-element array lets the anonymous callback record a failure the task can read
        // afterwards.
        final Runnable syncTask = new Runnable() {
            @Override
            public void run() {
                final CountDownLatch latch = new CountDownLatch(1);
                final boolean[] failed = new boolean[1];
                showLoading(R.string.text_data_sync);
                // Receives a copy because syncProjectImages removes each project from its list
                // once that project is done.
                syncProjectImages(new ArrayList<>(projects), projects.size(), 0, new ImageProgressActivity2.SyncCallback() {
                    @Override
                    public void onProgress(int total, int current) {
                        showLoading("新开盘跟踪同步中（" + current * 100 / total + "%）");
                    }

                    @Override
                    public void onComplete() {
                        latch.countDown();
                    }

                    @Override
                    public void onFailure(String err) {
                        failed[0] = true;
                        latch.countDown();
                    }
                });

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                dismissLoading();
                // A failure has already told the user and ended the chain.
                if (failed[0]) {
                    return;
                }
                // Inside the B chain this is the last step, so releasing typeLatch lets
                // onSyncBClick reach its final toast.
                if (!isSyncActive()) {
                    ToastUtils.showShort(mContext, "预警跟踪同步成功");
                } else {
                    typeLatch.countDown();
                }
            }
        };
        // The task blocks, so from the main thread it is handed to the heavy pool; from a pool
        // thread it runs in place on that thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPools.getHeavyPool().execute(syncTask);
        } else {
            syncTask.run();
        }
    }

    /**
     * Entry point for the typed batch syncs. Types 1 and 4 first fetch the user's permissions from
     * the server, replace the stored data-type-1 permissions, reload them and choose users: type 4
     * takes every permission, type 1 the filtered ones. Other types use the filtered selection
     * directly. An empty selection or an error calls abortSync and toasts; otherwise
     * syncProjectBatch runs the batches and reports to callback.
     */
    private void requestSync(@NonNull final String type, @NonNull final ImageProgressActivity2.SyncCallback callback) {
        this.initManagers();
        showLoading(R.string.text_data_sync);
        if (type.equals("1") || type.equals("4")) {
            showLoading("初始化项目权限...");
            AcceptanceApi.queryUserType(UserSession.getUserId(this), "1", new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(final String body, final Object originalData) {
                    // A response that arrives after the activity began finishing is dropped, and
                    // abortSync releases any waiting chain.
                    if (isFinishing()) {
                        abortSync();
                        return;
                    }
                    ThreadPools.getHeavyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            UserPresionInfoMgr presionInfoMgr = new UserPresionInfoMgr(mContext);
                            try {
                                JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                                // Rows of this data type are deleted before the response's rows
                                // are created, so permissions the server no longer returns
                                // disappear from the store.
                                presionInfoMgr.deleteByDataType(StringUtils.toInteger("1").intValue());
                                presionInfoMgr.createFromJson(jsonObject);
                                // Reloading here also refreshes the push aliases and makes
                                // getSelectedUsers below read the permissions just stored.
                                loadPermissions();

                                final List<UserPressionInfo> users;
                                if (type.equals("4")) {
                                    users = new ArrayList<>(userPermissions);
                                } else {
                                    users = getSelectedUsers();
                                }

                                if (users.isEmpty()) {
                                    abortSync();
                                    ToastUtils.showToast(WarningFollowActivity.this, "该用户没有权限项目数据", 1);
                                    return;
                                }

                                syncProjectBatch(type, users, users.size(), 0, callback);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                abortSync();
                                // A malformed body ends the sync and reports failure with an empty
                                // message.
                                callback.onFailure("");
                            }
                        }
                    });
                }

                @Override
                public void onError(String errorMessage, int errorCode, String defaultPrompt) {
                    // abortSync runs before the finishing check, so a waiting chain is released
                    // even when the toast is skipped.
                    abortSync();
                    Log.i(TAG, "isFinishing()：" + isFinishing());
                    if (isFinishing()) {
                        return;
                    }
                    ToastUtils.showToast(mContext, errorMessage, 1);
                }
            });
        } else {
            List<UserPressionInfo> users = getSelectedUsers();
            if (users.isEmpty()) {
                abortSync();
                ToastUtils.showToast(WarningFollowActivity.this, "该用户没有权限项目数据", 1);
                return;
            }
            this.syncProjectBatch(type, users, users.size(), 0, callback);
        }
    }

    /**
     * Recursive batch sync for a typed request. Takes up to BATCH_SIZE_SMALL users, joins their
     * codes with @@, requests the data, writes it on the heavy pool, then on the main thread
     * removes the batch from users, reports progress and recurses. An empty list posts onComplete
     * to the main thread, so with 12 users completion comes after three requests. A parse or
     * request failure ends the recursion through abortSync and onFailure.
     */
    private void syncProjectBatch(final String type, final List<UserPressionInfo> users, final int total, final int current, @NonNull final ImageProgressActivity2.SyncCallback callback) {
        if (users.size() == 0) {
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete();
                }
            });
            return;
        }

        final List<UserPressionInfo> batch = new ArrayList<>();
        String codeStr = "";
        // Batches hold at most five users; a list of 3 gives one batch of 3, a list of 7 gives 5
        // then 2.
        int batchSize = users.size() < BATCH_SIZE_SMALL ? users.size() : BATCH_SIZE_SMALL;
        for (int i = 0; i < batchSize; i++) {
            UserPressionInfo user = users.get(i);
            batch.add(user);
            codeStr += user.getProjectCode() + "@@";
        }
        if (codeStr.length() > 0) {
            // The loop appends @@ after every code, so cutting two characters leaves codes A, B, C
            // as A@@B@@C.
            codeStr = codeStr.substring(0, codeStr.length() - 2);
        }
        String projectCode = codeStr;
        AcceptanceApi.queryProjectUsers(UserSession.getUserId(mContext), projectCode, type, new StringCallBack.ResponseListener() {

            public void onSuccess(String body, Object originalData) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    abortSync();
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                            List<String> codes = UserPressionInfoDao.getProjectCodeList(batch);
                            // Project-scoped tables follow one rule: an empty parsed list leaves
                            // stored rows untouched, and a non-empty one deletes the rows for this
                            // batch's codes and inserts the new ones.
                            List relaList = unitInfoMgr.parseList(jsonObject);
                            if (!relaList.isEmpty()) {
                                unitInfoMgr.deleteByProjectCode2("1", codes);
                                unitInfoMgr.createAll(relaList);
                            }
                            // 楼栋
                            List beanList = beansInfoMgr.parseList(jsonObject);
                            if (!beanList.isEmpty()) {
                                beansInfoMgr.deleteByDataTypeAndProjectCodes("1", codes);
                                beansInfoMgr.createAll(beanList);
                            }
                            //分期 phases
                            List phasesList = phasesInfoMgr.parseList(jsonObject);
                            if (!phasesList.isEmpty()) {
                                phasesInfoMgr.deleteByTypeAndProjects("1", codes);
                                phasesInfoMgr.createAll(phasesList);
                            }
                            //项目
                            List<ProjectInfo> projectList = projectInfoMgr.parseList(jsonObject);
                            if (!projectList.isEmpty()) {
                                projectInfoMgr.deleteByDataTypeAndCodes("1", codes);
                                projectInfoMgr.createAll(projectList);
                            }
                            List ysList = ysMgr.parseList(jsonObject);
                            if (!ysList.isEmpty()) {
                                ysMgr.deleteByProjNos(codes);
                                ysMgr.createAll(ysList);
                            }
                            List planList = planMgr.parseList(jsonObject);
                            if (!planList.isEmpty()) {
                                planMgr.deleteByProjNos(codes);
                                planMgr.createAll(planList);
                            }
                            // These tables are not scoped by project: a non-empty list clears the
                            // whole table and inserts, so the last batch that returns rows for a
                            // table decides what the table holds.
                            List list = quantityMgr.parseList(jsonObject);
                            if (!list.isEmpty()) {
                                quantityMgr.clearAll();
                                quantityMgr.insertBatch(list);
                            }

                            List p2 = qualityMgr.parseList(jsonObject);
                            if (!p2.isEmpty()) {
                                qualityMgr.clearAll();
                                qualityMgr.insertBatch(p2);
                            }

                            List p3 = processMgr.parseList(jsonObject);
                            if (!p3.isEmpty()) {
                                processMgr.clearAll();
                                processMgr.createAll(p3);
                            }

                            List p4 = reportConstructionInfoMgr.parseList(jsonObject);
                            if (!p4.isEmpty()) {
                                reportConstructionInfoMgr.clearAll();
                                reportConstructionInfoMgr.createAll(p4);
                            }

                            List p5 = constructionTypeMgr.parseList(jsonObject);
                            if (!p5.isEmpty()) {
                                constructionTypeMgr.clearAll();
                                constructionTypeMgr.createAll(p5);
                            }
                            // The remaining three stores are shared singletons handled the same
                            // table-wide way.
                            List<IPNewOpenProjectYsl> p6 = IpYslMgr.getInstance().parseList(jsonObject);
                            if (!p6.isEmpty()) {
                                IpYslMgr.getInstance().clearAll();
                                IpYslMgr.getInstance().createAll(p6);
                            }
                            List<IPNewOpenProjectYstjList> p7 = OpenProjectYstjMgr.getInstance().parseList(jsonObject);
                            if (!p7.isEmpty()) {
                                OpenProjectYstjMgr.getInstance().clearAll();
                                OpenProjectYstjMgr.getInstance().createAll(p7);
                            }
                            List<IPMzjlxConfig> p8 = MzjlxConfigMgr.getInstance().parseList(jsonObject);
                            if (!p8.isEmpty()) {
                                MzjlxConfigMgr.getInstance().clearAll();
                                MzjlxConfigMgr.getInstance().createAll(p8);
                            }
                            // Removal from users, progress and the next request run on the main
                            // thread, between writes of one batch and the request for the next.
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // removeAll drops every element equal to a batched user, so a
                                    // user listed twice is requested once and the count passed to
                                    // onProgress grows by the batch size alone.
                                    users.removeAll(batch);
                                    callback.onProgress(total, current + batch.size());
                                    syncProjectBatch(type, users, total, current + batch.size(), callback);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    abortSync();
                                    callback.onFailure("");
                                    ViewUtils2.showToastMessage(WarningFollowActivity.this, Gravity.CENTER, "数据同步失败");
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, int code, String defaultPrompt) {
                // The first failed request ends the whole sync; later batches are not requested.
                UiUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        abortSync();
                        callback.onFailure(errorMessage);
                        Log.i(TAG, "isFinishing()：" + isFinishing());
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(mContext, errorMessage, 1);
                        dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * Same five-at-a-time recursion as syncProjectBatch for new-open project data, but
     * continuation runs on the heavy pool thread instead of being posted, so onProgress and
     * onComplete of later batches arrive off the main thread. A failed request skips its batch and
     * continues with the rest; a malformed body stops with onFailure.
     */
    private void syncProjectMasterBatch(final List<UserPressionInfo> users, final int total, final int current, @NonNull final ImageProgressActivity2.SyncCallback callback) {
        if (users.size() == 0) {
            callback.onComplete();
            return;
        }

        final List<UserPressionInfo> batch = new ArrayList<>();
        String userCodes = "";
        int batchSize = users.size() < BATCH_SIZE_SMALL ? users.size() : BATCH_SIZE_SMALL;
        for (int i = 0; i < batchSize; i++) {
            UserPressionInfo user = users.get(i);
            batch.add(user);
            userCodes += user.getProjectCode() + "@@";
        }
        if (userCodes.length() > 0) {
            userCodes = userCodes.substring(0, userCodes.length() - 2);
        }
        AcceptanceApi.queryProjectInfo(UserSession.getUserId(mContext), userCodes, new StringCallBack.ResponseListener() {
            public void onSuccess(final String body, Object originalData) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    abortSync();
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                            List<String> codes = UserPressionInfoDao.getProjectCodeList(batch);
                            List<IPNewOpenProjectData> list = IPNewOpenProjectMgr.getInstance().parseList(jsonObject);
                            if (!list.isEmpty()) {
                                IPNewOpenProjectMgr.getInstance().deleteByProjNos(codes);
                                IPNewOpenProjectMgr.getInstance().createAll(list);
                            }
                            List<IPNewOpenProjectDataDisplay> p2 = NewOpenProjectDataDisplayMgr.getInstance().parseList(jsonObject);
                            if (!p2.isEmpty()) {
                                NewOpenProjectDataDisplayMgr.getInstance().deleteByProjectNos(codes);
                                NewOpenProjectDataDisplayMgr.getInstance().createAll(p2);
                            }
                            List<IPNewOpenProjectMansion> p3 = IpMansionMgr.getInstance().parseList(jsonObject);
                            if (!p3.isEmpty()) {
                                IpMansionMgr.getInstance().deleteByProjectNos(codes);
                                IpMansionMgr.getInstance().createAll(p3);
                            }
                            List<IPNewOpenProjectLbsx> p4 = IpLbsxMgr.getInstance().parseList(jsonObject);
                            if (!p4.isEmpty()) {
                                // Unlike the other tables here, this one is cleared entirely and
                                // refilled from the latest batch that returned rows.
                                IpLbsxMgr.getInstance().clearAll();
                                IpLbsxMgr.getInstance().insertBatch(p4);
                            }
                            List<IPNewOpenProjectCargo> p5 = NewOpenProjectCargoMgr.getInstance().parseList(jsonObject);
                            if (!p5.isEmpty()) {
                                NewOpenProjectCargoMgr.getInstance().deleteByProjectNos(codes);
                                NewOpenProjectCargoMgr.getInstance().insertBatch(p5);
                            }
                            // Called once for each code of this batch with the parsed display
                            // list, including when that list is empty.
                            for (String code : codes) {
                                IPNewOpenProjectDisplayMgr.syncDisplayFromData(code, p2);
                            }
                            users.removeAll(batch);
                            callback.onProgress(total, current + batch.size());
                            syncProjectMasterBatch(users, total, current + batch.size(), callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                    }
                });
            }

            // When the activity is finishing the recursion stops here and the callback is not
            // called.
            public void onError(String errorMessage, int errorCode, String defaultPrompt) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    return;
                }
                // Otherwise the failed batch counts as processed, so progress still reaches total
                // and the remaining users are requested.
                users.removeAll(batch);
                callback.onProgress(total, current + batch.size());
                syncProjectMasterBatch(users, total, current + batch.size(), callback);

            }
        });
    }

    /**
     * Processes one project per request in list order and recurses after each. For a project it
     * fetches the server's image and process lists, keeps images already stored with a non-empty
     * local file, gives the rest local paths and downloads them; after a successful download it
     * swaps the project's image and display records. Error code 0 from the request counts as
     * nothing to sync for that project; any other code ends the sync.
     */
    private void syncProjectImages(List<ProjectInfo> projects, int total, int current, @NonNull final ImageProgressActivity2.SyncCallback callback) {
        if (projects.size() == 0) {
            callback.onComplete();
            return;
        }
        final ProjectInfo project = projects.get(0);
        String projectName = project.getProjectDesc();
        final String projectCode = project.getProjectCode();
        AcceptanceApi.queryUserProject(UserSession.getUserId(), projectCode, new StringCallBack.ResponseListener() {
            public void onSuccess(String body, Object originalData) {
                try {
                    JSONObject object=null;
                    object=new JSONObject(body).getJSONObject("data");
                    List<PhotoInterface> photoList = new ArrayList<>();
                    List<IPNewOpenProjectImage> allImages = JsonUtil.jsonArrayToList((JSONArray) object.get("imageList"), IPNewOpenProjectImage.class);
                    List<IPNewOpenProjectDisplay> allProcess = JsonUtil.jsonArrayToList((JSONArray) object.get("processList"), IPNewOpenProjectDisplay.class);
                    // After the loop this holds stored images with no matching server image, plus
                    // matched ones whose local file is missing or empty; these are removed after a
                    // successful download.
                    List<IPNewOpenProjectImage> oldImages = IpImageMgr.getInstance().findByProject(projectCode);
                    if (!ListUtils.isListEmpty(allImages)) {
                        Map<String, Integer> typeMap = new HashMap<>();
                        List<IPNewOpenProjectDataDisplay> displays = NewOpenProjectDataDisplayMgr.getInstance().listTemp(projectCode);
                        int index = 0;
                        while (index < allImages.size()) {
                            IPNewOpenProjectImage info = allImages.get(index);
                            boolean downloadRequired = true;
                            // The first stored image with the same attachment id decides; a valid local file skips the download
                            for (IPNewOpenProjectImage oldInfo : oldImages) {
                                if (info.getPlAttachid().equals(oldInfo.getPlAttachid())) {
                                    File file = new File(oldInfo.getPhotoPath());
                                    if (file.exists() && file.length() > 0L) {
                                        // Removing from oldImages inside the for-each is followed
                                        // at once by break, so the iterator is not used again; a
                                        // kept pair leaves both lists, so its stored record is
                                        // neither deleted nor saved again.
                                        oldImages.remove(oldInfo);
                                        // index-- here and ++index below leave index unchanged, so
                                        // the element that shifts into this slot is examined next;
                                        // with X (already on disk) and Y, X is removed at index 0
                                        // and Y is then checked at index 0.
                                        allImages.remove(index--);
                                        downloadRequired = false;
                                    }
                                    break;
                                }
                            }
                            if (downloadRequired) {
                                // Counts new images per zzsqLine value; the first three new images
                                // of one line get suffixes 0001, 0002 and 0003 after the generated
                                // path, with the project description, a bean name and photo type
                                // 3.
                                int count = StringUtils.toIntOrDefault(typeMap.get(info.getZzsqLine()), 0) + 1;
                                typeMap.put(info.getZzsqLine(), count);
                                IPNewOpenProjectDataDisplay display = NewOpenProjectDataDisplayMgr.findByLine(displays, info.getZzsqLine());
                                ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
                                params.setProjectdesc(StringUtils.nullToEmpty(projectName));
                                // Uses the matching display row's mansion name when one is found
                                // for the line, else the raw line value.
                                params.setBeanName(StringUtils.nullToEmpty(display == null ? info.getZzsqLine() : display.getZmansionName()));
                                params.setImageProgressPhotoType(3);
                                params.setImageProgressPhotoIndex(-1);
                                info.setLocalPath(ImageNamedUtil.generateImagePath("形象进度", params) + String.format("%04d", Integer.valueOf(count)) + ".jpg");
                                photoList.add(info);
                            }
                            ++index;
                        }
                    }
                    PhotoDownloader.downloadPhotos(WarningFollowActivity.this, photoList, new PhotoDownloader.ProgressCallback() {
                        @Override
                        public void onSuccess() {
                            // Only after every download succeeds are unmatched stored images
                            // removed and the downloaded ones saved; display rows for the project
                            // are replaced by the server's process list before the next project
                            // starts.
                            IpImageMgr.getInstance().removeImages(oldImages);
                            IpImageMgr.getInstance().saveImageObject(allImages);
                            IPNewOpenProjectDisplayMgr.getInstance().deleteDisplayByProjNo(projectCode);
                            IPNewOpenProjectDisplayMgr.getInstance().insertBatch(allProcess);
                            projects.remove(project);
                            callback.onProgress(total, current + 1);
                            syncProjectImages(projects, total, current + 1, callback);
                        }

                        @Override
                        public void onFailure() {
                            // A failed download ends the whole sync; the project stays in the list
                            // and no records are changed for it.
                            abortSync();
                            callback.onFailure("");
                            ViewUtils2.showToastMessage(WarningFollowActivity.this, Gravity.CENTER, "数据同步失败");
                        }

                        public void onProgress(int downloaded, int total) {
                            showLoading("图片下载中（" + downloaded + "/" + total + "）");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    abortSync();
                    callback.onFailure("");
                    ViewUtils2.showToastMessage(WarningFollowActivity.this, Gravity.CENTER, "数据同步失败");
                }
            }

            public void onError(String errMsg, int errorCode, String defaultPrompt) {
                Log.d("J", "errorCode:" + errorCode + "---" + defaultPrompt + "---errorMsg:" + errMsg.toString());
                // With error code 0 the project is passed over and counted as done, so progress
                // still reaches total.
                if (errorCode == 0) {
                    projects.remove(project);
                    callback.onProgress(total, current + 1);
                    syncProjectImages(projects, total, current + 1, callback);
                } else {
                    abortSync();
                    callback.onFailure(errMsg);
                    dismissLoading();
                    ViewUtils2.showToastMessage(WarningFollowActivity.this, Gravity.CENTER, errMsg);
                }
            }
        });
    }

    /**
     * Same recursion and error handling as syncProjectMasterBatch, storing only contract-handed
     * project lists per batch; a failed request skips its batch and a malformed body stops with
     * onFailure.
     */
    private void syncContractHandedBatch(final List<UserPressionInfo> users, final int total, final int current, @NonNull final ImageProgressActivity2.SyncCallback callback) {
        if (users.size() == 0) {
            callback.onComplete();
            return;
        }

        final List<UserPressionInfo> batch = new ArrayList<>();
        String userCodes = "";
        int batchSize = users.size() < BATCH_SIZE_SMALL ? users.size() : BATCH_SIZE_SMALL;
        for (int i = 0; i < batchSize; i++) {
            UserPressionInfo user = users.get(i);
            batch.add(user);
            userCodes += user.getProjectCode() + "@@";
        }
        if (userCodes.length() > 0) {
            userCodes = userCodes.substring(0, userCodes.length() - 2);
        }
        AcceptanceApi.queryMansionList(UserSession.getUserId(mContext), userCodes, new StringCallBack.ResponseListener() {
            public void onSuccess(final String body, Object originalData) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    abortSync();
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                            List<String> codes = UserPressionInfoDao.getProjectCodeList(batch);
                            List<IPContractHandedProjectList> list = ContractHandedProjectMgr.getInstance().parseList(jsonObject);
                            if (!list.isEmpty()) {
                                ContractHandedProjectMgr.getInstance().deleteByProjectNos(codes);
                                ContractHandedProjectMgr.getInstance().createAll(list);
                            }
                            users.removeAll(batch);
                            callback.onProgress(total, current + batch.size());
                            syncContractHandedBatch(users, total, current + batch.size(), callback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                    }
                });
            }

            public void onError(String errorMessage, int errorCode, String defaultPrompt) {
                Log.i(TAG, "isFinishing()：" + isFinishing());
                if (isFinishing()) {
                    return;
                }
                users.removeAll(batch);
                callback.onProgress(total, current + batch.size());
                syncContractHandedBatch(users, total, current + batch.size(), callback);

            }
        });
    }

    /**
     * Fetches one summary response and replaces three global configuration tables, each only when
     * its parsed list is non-empty. Completion is posted to the main thread; failure is reported
     * on the worker or response thread. When the activity is finishing the response is dropped and
     * no callback method runs.
     */
    private void syncFxlxConfigs(final ImageProgressActivity2.SyncCallback syncCallback) {
        AcceptanceApi.fetchSummary(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String body, Object object) {
                if (isFinishing()) {
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(body).getJSONObject("data");
                            List<IPContractHandedConfigFxlx> list = FxlxMgr.getInstance().parseList(object);
                            if (!list.isEmpty()) {
                                FxlxMgr.getInstance().clearAll();
                                FxlxMgr.getInstance().insertBatch(list);
                            }
                            List<IPContractHandedConfigPtlx> list1 = PtlxMgr.getInstance().parseList(object);
                            if (!list1.isEmpty()) {
                                PtlxMgr.getInstance().clearAll();
                                PtlxMgr.getInstance().insertBatch(list1);
                            }
                            List<IPContractHandedConfigPtjd> list2 = PtjdMgr.getInstance().parseList(object);
                            if (!list2.isEmpty()) {
                                PtjdMgr.getInstance().clearAll();
                                PtjdMgr.getInstance().insertBatch(list2);
                            }
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    syncCallback.onComplete();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            syncCallback.onFailure("");
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, int errorErrorCode, String defaultPrompt) {
                syncCallback.onFailure(errorMessage);
            }
        });
    }

    /**
     * Replaces the global template configuration when the response holds rows; completion is
     * posted to the main thread, and a finishing activity drops the response without calling back.
     */
    private void syncGqmbConfigs(final ImageProgressActivity2.SyncCallback callback) {
        AcceptanceApi.fetchSettings(new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(final String body, Object originalData) {
                if (isFinishing()) {
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body).getJSONObject("data");
                            List<IPGqmbConfig> plans = GqmbConfigMgr.getInstance().parseList(jsonObject);
                            if (!plans.isEmpty()) {
                                GqmbConfigMgr.getInstance().clearAll();
                                GqmbConfigMgr.getInstance().insertBatch(plans);
                            }
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("");
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, int errorErrorCode, String defaultPrompt) {
                callback.onFailure(errorMessage);
            }
        });
    }

    /**
     * Sends up to fifty project codes per request with the current year and getMonth plus one,
     * hands each whole response to monthStatusInfoMgr, then removes the batch, reports progress
     * and recurses. Request errors and malformed bodies are only logged and do not call the
     * callback, so the recursion stops there.
     */
    private void syncMonthlyStatsBatch(final List<UserPressionInfo> users, final int total, final int current, @NonNull final ImageProgressActivity2.SyncCallback syncCallback) {
        if (users.size() == 0) {
            syncCallback.onComplete();
            return;
        }

        final List<String> codeList = new ArrayList<>();
        final List<UserPressionInfo> batch = new ArrayList<>();
        int batchSize = users.size() < BATCH_SIZE_LARGE ? users.size() : BATCH_SIZE_LARGE;
        for (int i = 0; i < batchSize; i++) {
            UserPressionInfo user = users.get(i);
            codeList.add(user.getProjectCode());
            batch.add(user);

        }
        Date date = new Date();
        int year = DateUtils.getYear(date);
        int month = DateUtils.getMonth(date) + 1;
        AcceptanceApi.queryProjectsByMonth(userId, codeList, year, month, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String body, Object originalData) {
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            monthStatusInfoMgr.updateFromJson(jsonObject);
                            users.removeAll(batch);
                            syncCallback.onProgress(total, current + batch.size());
                            syncMonthlyStatsBatch(users, total, current + batch.size(), syncCallback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, int errorErrorCode, String defaultPrompt) {
                Log.d("J", "errorCode:" + errorErrorCode + "---" + defaultPrompt + "---errorMsg:" + errorMessage.toString());
            }
        });
    }


    /**
     * Hands the whole response body, not its data object, to a new ConstructProcessInfoMgr;
     * onComplete is called directly on the heavy pool thread.
     */
    private void syncConstructProcess(final ImageProgressActivity2.SyncCallback syncCallback) {
        AcceptanceApi.postTaggedQuery(UserSession.getUserId(mContext), new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(final String body, Object originalData) {
                if (isFinishing()) {
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            new ConstructProcessInfoMgr(mContext).updateFromJson(jsonObject);
                            syncCallback.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            syncCallback.onFailure("");
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, int errorErrorCode, String defaultPrompt) {
                syncCallback.onFailure(errorMessage);
            }
        });
    }

    /**
     * Updates the construct-process range store from the whole response body; completion is posted
     * to the main thread, while a parse failure reports on the worker thread.
     */
    private void syncMonthStatus(final ImageProgressActivity2.SyncCallback syncCallback) {
        AcceptanceApi.queryUserData(UserSession.getUserId(mContext), new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(final String body, Object originalData) {
                if (isFinishing()) {
                    return;
                }
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            IPConstructProcessRangeMgr.getInstance().updateFromJson(jsonObject);
                            UiUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    syncCallback.onComplete();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            syncCallback.onFailure("");
                        }
                    }
                });
            }

            @Override
            public void onError(final String errorMessage, int errorErrorCode, String defaultPrompt) {
                syncCallback.onFailure(errorMessage);
            }
        });
    }

    /**
     * Parses on the response callback thread, without the heavy pool, and passes the data object
     * to the weekly configuration store.
     */
    private void syncMzjlxConfigs(final ImageProgressActivity2.SyncCallback callback) {
        AcceptanceApi.postUserCode(UserSession.getUserId(mContext), new StringCallBack.ResponseListener() {
            public void onSuccess(final String body, Object originalData) {
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jObject = new JSONObject(body);
                    WeeklyConfigMgr.getInstance().updateFromJson(jObject.getJSONObject("data"));
                    UiUtils.getMainHandler().post(new Runnable() {
                        public void run() {
                            callback.onComplete();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure("");
                }
            }

            public void onError(final String errorMessage, int errorErrorCode, String defaultPrompt) {
                callback.onFailure(errorMessage);
            }
        });
    }

    /**
     * The message may be a string resource id or plain text and is handed to MyDialog as given.
     * Posting lets pool threads call this; a showing dialog is reused so repeated calls only
     * change its text, while a dismissed or never-created one is replaced.
     */
    private void showLoading(final Object message) {
        UiUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null || !loadingDialog.isShowing()) {
                    loadingDialog = MyDialog.showLoading(mContext, message, false, null);
                }
                loadingDialog.setMessage(message);
                Log.i(TAG, "showloadingProcessDialog：" + message.toString());
            }
        });
    }

    /**
     * Posted like showLoading, so a dismissal requested after a showLoading from the same thread
     * runs after it.
     */
    private void dismissLoading() {
        UiUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    Log.i(TAG, "dismissloadingProcessDialog：");
                }
            }
        });
    }

    /**
     * Posts a dismissal so a dialog left open by an unfinished sync is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }
}
