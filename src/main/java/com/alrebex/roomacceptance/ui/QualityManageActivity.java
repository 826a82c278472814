/*
 * Runs the quality-management screen. It shows two tabs (project situation and problems) and a
 * title bar whose update entry opens a sync menu, and it syncs server data into local tables
 * through three StateCallback entries. onShow clears and reloads base data by running a
 * construction-unit chain and a project chain side by side; each chain advances one project per
 * reply, and the flow ends once both indexes have passed the permission list. onHide walks the
 * same list for major-problem recheck records, and onReset fetches each project's check lists,
 * check points and images. The sync chains share the counter fields, one progress dialog and its
 * text view, and each chain calls itself again from its network callback until its index reaches
 * the end. After the recheck and quality-check flows, an optional chain downloads pictures one at
 * a time and writes them to local storage.
 */
package com.alrebex.roomacceptance.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.fragment.ProblemFragment;
import com.alrebex.roomacceptance.fragment.ProjectSituationFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.CommonConfigMgr;
import com.alrebex.roomacceptance.mgr.CommonOptionMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitEditMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QualityManageDataVersionMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.ZtsRoomInfoMgr;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.DownloadProblemImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CheckListUtils;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;
import com.alrebex.roomacceptance.wiget.Title;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that hosts the two tabs and implements StateCallback; onShow, onHide and onReset each
 * start a different sync flow built from callback chains that read and write the shared fields
 * below.
 */
public class QualityManageActivity extends BaseActivity implements
        StateCallback {
    /**
     * Passed to the project tab as its "pagetype" argument.
     */
    private static final int DEFAULT_TYPE = 1;

    /**
     * Permission rows of the current user with data type "2", reloaded at the start of every sync
     * flow; every chain indexes into this list, so its size is the end point of each progress
     * counter.
     */
    private List<UserPressionInfo> userPressionList;
    private CommonConfigMgr commonConfigMgr = null;
    private CommonOptionMgr commonOptionMgr = null;
    private ProjectInfoMgr projectInfoMgr;
    private PhasesInfoMgr phasesInfoMgr;
    private BeansInfoMgr beansInfoMgr;
    private UnitInfoMgr unitInfoMgr;
    private ZtsRoomInfoMgr ztsRoomInfoMgr;
    private SGDWInfoMgr sgdwInfoMgr = null;
    /**
     * Index of the first project in the current project window, moved up by one after each reply
     * (success or error) and set back to 0 when a flow finishes or starts; the recheck chain
     * reuses it.
     */
    private int projectSyncStart = 0;
    /**
     * Exclusive end of the project window. It starts at 5, is clamped to the list size before each
     * request and moves up by one together with projectSyncStart, so the window slides one project
     * at a time rather than jumping by five.
     */
    private int batchEnd = 5;
    /**
     * Index of the next project for the construction-unit chain; its end value also tells the
     * project chain whether both chains have finished.
     */
    private int sgdwSyncStart = 0;
    /**
     * Exclusive end of the current construction-unit request, recomputed at each step and also
     * shown in the progress text of both base chains.
     */
    private int sgdwSyncEnd = 0;
    /**
     * Used as a progress number by the base and recheck chains, but as the position in
     * userPressionList by the quality-check chain, which reads the current project from it.
     */
    private int syncedCount = 0;
    private UserPresionInfoMgr userPresionInfoMgr;
    private SyncProjectConfigMgr syncProjectConfigMgr;
    private ZLEngineerInfoMgr zlEngineerMgr;
    /**
     * Non-empty project codes collected in syncData for the engineer query.
     */
    private ArrayList<String> projectCodes;
    private TabManager tabManager;
    private Title title;
    /**
     * The most recently opened sync menu, kept so that a late recheck-count reply can rewrite its
     * second line.
     */
    private SyncSelectPopup updatePopup;
    /**
     * Count behind the title dot and the popup label; seeded from UserSession, replaced by the
     * server value, and set to 0 when a recheck sync finishes.
     */
    private int recheckCount;
    private TextView progressText;
    private Dialog progressDialog;
    /**
     * Set to true only by showFirstLoginDialog. While true, the end of the base sync goes straight
     * on to startRecheckSync instead of closing the dialog and showing the success toast; each
     * StateCallback entry clears it.
     */
    private boolean autoSync;
    /**
     * Stores downloaded recheck pictures; created in onCreate, so it exists before any image
     * download.
     */
    private LocalAccessoryInfoMgr localAccessoryMgr;

    /**
     * Installed on every progress dialog. Returning true for HOME and SEARCH consumes those keys;
     * other keys return false and get default handling, which does not close these non-cancelable
     * dialogs.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            boolean b = false;
            if ((KeyEvent.KEYCODE_HOME == keyCode)
                    || (KeyEvent.KEYCODE_SEARCH == keyCode)) {
                b = true;
            }
            return b;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views are built first because setupUpdateListener and the reply of fetchRecheckCount
        // both write to title.
        super.onCreate(savedInstanceState);
        initViews();
        initManagers();
        setupUpdateListener();
        fetchRecheckCount();
    }

    protected void initViews() {
        setContentView(R.layout.activity_quality_manage);
        title = (Title) findView(R.id.title);
        title.setTitle(R.string.quality_manage);
        // The title bar keeps only the quality update entry; every other action is hidden.
        title.setIvMenuVisibility(View.GONE);
        title.setTvUpdateVisibility(View.GONE);
        title.setTvCompleteVisibility(View.GONE);
        title.setTvPendingVisibility(View.GONE);
        title.setmTvReferVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setRlZLUpdateVisibility(View.VISIBLE);
        // The count cached for this user shows the dot at once; fetchRecheckCount later overwrites
        // it with the server value.
        recheckCount = UserSession.getRecheckCount(UserSession.getUserId(mContext));
        showRecheckDot(recheckCount);
        // Both tabs are registered under the tags "project" and "question", which onTabChanged
        // uses to select them.
        tabManager = new TabManager(getSupportFragmentManager(), true);
        Bundle bundle = new Bundle();
        bundle.putInt("pagetype", DEFAULT_TYPE);
        tabManager.addTab(new FragmentTab(mContext, "project", ProjectSituationFragment.class, bundle));
        tabManager.addTab(new FragmentTab(mContext, "question", ProblemFragment.class));
        // Shows the project tab at start-up, before any radio-button change event arrives.
        onTabChanged(R.id.quality_control_tab_1);
        ((RadioGroup) findViewById(R.id.rg_tab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onTabChanged(checkedId);
            }
        });
    }

    private void initManagers() {
        localAccessoryMgr = new LocalAccessoryInfoMgr(mContext);
    }

    /**
     * The dot is visible only for a positive count; zero or a negative value hides it.
     */
    private void showRecheckDot(int count) {
        if (count > 0) {
            title.setIvZLhandDotVisibility(View.VISIBLE);
        } else {
            title.setIvZLhandDotVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the user's pending recheck count. On success it reads data.recheckCount,
     * refreshes the dot, caches the value per user and updates any open popup. A JSON error or an
     * onError reply leaves the earlier value in place.
     */
    private void fetchRecheckCount() {
        final String userId = UserSession.getUserId(mContext);
        AcceptanceApi.postUserIdInfo(userId, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object object) {
                try {
                    JSONObject json = new JSONObject(response).getJSONObject("data");
                    recheckCount = json.getInt("recheckCount");
                    showRecheckDot(recheckCount);
                    UserSession.setRecheckCount(userId, recheckCount);
                    // updatePopup stays null until the first menu click; updatePopupText ignores a
                    // null popup.
                    updatePopupText(recheckCount, updatePopup);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int errorCode, String msg) {
            }
        });
    }

    /**
     * Each click on the update entry requests a fresh count and builds a new popup centred over
     * the content view.
     */
    private void setupUpdateListener() {
        title.setTvZLUpdateListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out before the popup exists, so the popup first shows the
                // current recheckCount. If the reply arrives after updatePopup is assigned below,
                // fetchRecheckCount rewrites this popup's second line.
                fetchRecheckCount();
                updatePopup = new SyncSelectPopup(activity);
                updatePopup.setFocusable(true);
                updatePopup.setFirstTextRes(R.string.updata_popup_name1);
                updatePopupText(recheckCount, updatePopup);
                updatePopup.setThirdTextRes(R.string.updata_popup_name3);
                updatePopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Appends the count in parentheses only when it is positive: a count of 3 gives the label
     * followed by " (3)", and zero leaves the plain label. A null popup is ignored.
     */
    private void updatePopupText(int recheckCount, SyncSelectPopup popup) {
        if (popup != null) {
            if (recheckCount > 0) {
                popup.setSecondText("重大质量问题及复查数据同步" + " (" + recheckCount + ")");
            } else {
                popup.setSecondText("重大质量问题及复查数据同步");
            }
        }
    }

    /**
     * Tab选中切换事件
     */
    private void onTabChanged(int checkedId) {
        // Maps the radio ids to the tab tags registered in initViews; any other id leaves the
        // current tab unchanged.
        if (checkedId == R.id.quality_control_tab_1) {
            tabManager.selectTab("project");
        } else if (checkedId == R.id.quality_control_tab_3) {
            tabManager.selectTab("question");
        }
    }

    @Override
    public void onShow() {
        // Base-data sync entry. Counters are reset and auto mode is cleared. The sync starts at
        // once for network type 4, after a confirmation dialog for any other connected type, and
        // not at all without a connection.
        resetSyncCounters();
        autoSync = false;
        if (NetworkUtils.isConnected(activity)) {
            if (NetworkUtils.getNetworkType(activity) == 4) {
                syncData();
            } else {
                CustomDialogHelper.showDialog((Context) activity, "网络提醒",
                        (Object) "当前网络非wifi是否继续同步", "继续", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                syncData();
                            }
                        }, (DialogInterface.OnClickListener) null);
            }
        } else {
            ToastUtils.showToast(activity, "网络异常，请检查网络", 0);
        }
    }

    /**
     * Returns the windowed chains to their start state: both indexes at 0, the window end at 5 and
     * the progress count at 0. sgdwSyncEnd is left alone because every step recomputes it.
     */
    private void resetSyncCounters() {
        sgdwSyncStart = 0;
        projectSyncStart = 0;
        batchEnd = 5;
        syncedCount = 0;
    }

    /**
     * Runs the full base sync. It stops with a toast when the user has no permission rows.
     * Otherwise it shows the dialog, clears the classification, check-item and construction-unit
     * tables, fires the config and classification requests, starts the construction-unit chain,
     * and clears this user's project, phase, bean, unit and room rows. It then starts the project
     * chain and the engineer query. Only the two chains decide when the flow finishes.
     */
    private synchronized void syncData() {
        ensureManagersInitialized();
        // A fresh manager is used so the list reflects what is stored now.
        userPressionList = new UserPresionInfoMgr(this).findByUserAndDataType(UserSession.getUserId(this), "2");
        if (userPressionList == null || userPressionList.size() == 0) {
            ToastUtils.showToast(this, "该用户没有权限项目数据", Toast.LENGTH_SHORT);
            return;
        }
        // One dialog is reused across flows; its listeners and flags are set again each time
        // because other flows replace them.
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(mContext).create();
        }
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.setOnCancelListener(null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // setContentView runs after show() so that the loading layout replaces the content an
        // AlertDialog installs when first shown; the text view can only be found after that.
        progressDialog.setContentView(R.layout.loading_process_dialog_anim06);
        progressText = (TextView) progressDialog.findViewById(R.id.textView1);
        // These tables are emptied before their requests are sent, so a failed request leaves them
        // empty until the next sync.
        SubjectClassifyInfoMgr.getInstance().deleteAll();
        ProjectClassifyInfoMgr.getInstance().deleteAll();
        CheckProjectInfoMgr.getInstance().deleteAll();
        sgdwInfoMgr.deleteAll();
        String message = "加载数据中(" + 0 + "/" + userPressionList.size() + ")";
        progressText.setText(message);
        // The config and classification requests are not part of the chains; their success or
        // failure does not move any counter.
        syncCommonConfig();
        syncClassifyData();
        syncSgdwPage();
        // Project-level rows for this user are deleted after the construction-unit chain has
        // started but before the project chain, whose replies write them again.
        projectInfoMgr.deleteByUserAndDataType(UserSession.getUserId(mContext), "2");
        phasesInfoMgr.deleteByUserAndType(UserSession.getUserId(mContext), "2");
        beansInfoMgr.deleteByUserAndType(UserSession.getUserId(mContext), "2");
        unitInfoMgr.deleteByUserAndDatatype3(UserSession.getUserId(mContext), "2");
        ztsRoomInfoMgr.deleteByUserAndDatatype4();
        // Empty project codes are skipped here, although both chains still step through every
        // permission row.
        projectCodes = new ArrayList<>();
        for (UserPressionInfo userPressionInfo : userPressionList) {
            if (!StringUtils.isEmpty(userPressionInfo.getProjectCode())) {
                projectCodes.add(userPressionInfo.getProjectCode());
            }
        }
        syncProjectPage();
        // Runs independently of both chains; its result does not affect when the progress dialog
        // closes.
        syncEngineerInfo();
    }

    /**
     * Each manager is created once and then reused. syncData calls this first because every step
     * after it reads these fields.
     */
    private void ensureManagersInitialized() {
        if (commonConfigMgr == null) {
            commonConfigMgr = new CommonConfigMgr(this);
        }
        if (commonOptionMgr == null) {
            commonOptionMgr = new CommonOptionMgr(this);
        }
        if (projectInfoMgr == null) {
            projectInfoMgr = new ProjectInfoMgr(this);
        }
        if (phasesInfoMgr == null) {
            phasesInfoMgr = new PhasesInfoMgr(this);
        }
        if (beansInfoMgr == null) {
            beansInfoMgr = new BeansInfoMgr(this);
        }
        if (unitInfoMgr == null) {
            unitInfoMgr = new UnitInfoMgr(this);
        }
        if (ztsRoomInfoMgr == null) {
            ztsRoomInfoMgr = ZtsRoomInfoMgr.getInstance();
        }
        if (sgdwInfoMgr == null) {
            sgdwInfoMgr = new SGDWInfoMgr(this);
        }
        if (userPresionInfoMgr == null) {
            userPresionInfoMgr = new UserPresionInfoMgr(this);
        }
        if (zlEngineerMgr == null) {
            zlEngineerMgr = new ZLEngineerInfoMgr(this);
        }
    }

    /**
     * 同步配置
     */
    private void syncCommonConfig() {
        // Fetches task configuration. On success both config tables are cleared and refilled from
        // the "data" object, so a JSON error after the deletes leaves them empty. On error the
        // dialog closes and progressText is dropped, so later chain steps skip their text updates.
        AcceptanceApi.queryUserTasks(UserSession.getUserId(this), "", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object object) {
                try {
                    commonConfigMgr.deleteAll();
                    commonOptionMgr.deleteAll();
                    JSONObject json = new JSONObject(response).getJSONObject("data");
                    commonConfigMgr.updateFromJson(json);
                    commonOptionMgr.updateFromJson(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int errorCode, String msg) {
                ToastUtils.showToast(activity, response, 0);
                if (progressDialog != null)
                    progressDialog.dismiss();
                progressText = null;
                syncedCount = 0;
            }
        });
    }

    /**
     * 同步问题的大中小类数据
     */
    private void syncClassifyData() {
        // 请求数据
        Log.i(TAG, "syncQualityClassIfyData 开始");
        // Fetches the major, medium and check-item classifications into the three tables syncData
        // emptied. On error the dialog closes but progressText is kept, unlike in
        // syncCommonConfig.
        AcceptanceApi.queryUserItems(UserSession.getUserId(this), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object object) {
                try {
                    JSONObject json = new JSONObject(response).getJSONObject("data");
                    SubjectClassifyInfoMgr.getInstance().updateFromJson(json);
                    ProjectClassifyInfoMgr.getInstance().updateFromJson(json);
                    CheckProjectInfoMgr.getInstance().updateFromJson(json);
                    Log.i(TAG, "syncQualityClassIfyData 大中小类数据同步结束");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response, int errorCode, String msg) {
                ToastUtils.showToast(activity, response, 0);
                if (progressDialog != null)
                    progressDialog.dismiss();
                syncedCount = 0;
            }
        });
    }


    /**
     * 同步施工单位
     */
    private void syncSgdwPage() {
        // 判断同步是否结束
        if (sgdwSyncStart >= userPressionList.size()) {
            // This chain has passed the last project. Only if the project chain has also finished
            // does the flow end here: the dialog closes and a toast shows, or in auto mode control
            // passes to startRecheckSync. Otherwise it just returns and syncProjectPage ends the
            // flow later. For example, with 3 projects, if this chain reaches 3 while
            // projectSyncStart is 1, nothing happens here.
            Log.i(TAG, "start:" + projectSyncStart + "  autoSync:" + autoSync);
            if (projectSyncStart >= userPressionList.size()) {
                if (autoSync) {
                    startRecheckSync();
                }
                if (!autoSync && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!autoSync)
                    ToastUtils.showToast(activity, "同步成功！", 0);
                // The index is reset only when both chains are done. While waiting, it stays at
                // the list size so that syncProjectPage's completion check sees this chain as
                // finished.
                sgdwSyncStart = 0;
            }
            return;
        }
        // The done check above keeps sgdwSyncStart below the list size, so the end becomes
        // sgdwSyncStart + 1 and each request carries one project code. At index 2, only the code
        // at index 2 is sent.
        sgdwSyncEnd = sgdwSyncStart;
        if ((sgdwSyncStart + 1) > userPressionList.size()) {
            sgdwSyncEnd = userPressionList.size();
        } else {
            sgdwSyncEnd = sgdwSyncEnd + 1;
        }
        // 拼接传输的项目编码
        StringBuilder builder = new StringBuilder();
        for (int i = sgdwSyncStart; i < sgdwSyncEnd; i++) {
            UserPressionInfo userPressionInfo = userPressionList.get(i);
            builder.append(userPressionInfo.getProjectCode());
            builder.append(",");
        }
        // 拼接传输的项目编码,最后一个字符是','
        int lastStr = builder.lastIndexOf(",");
        // Drops the trailing comma, so "A," becomes "A"; commas between several codes would
        // remain.
        if (lastStr != -1) {
            builder = new StringBuilder(builder.substring(0,
                    builder.length() - 1));
        }
        // Captured for the worker thread, which deletes construction-unit rows for exactly these
        // codes before inserting the reply.
        final String codes = builder.toString();
        String message = "同步项目数据(" + syncedCount + "/" + userPressionList.size()
                + ")\n同步施工单位数据(" + sgdwSyncEnd + "/" + userPressionList.size() + ")";
        if (progressText != null) {
            progressText.setText(message);
        }
        AcceptanceApi.syncProjectData("",
                UserSession.getUserId(this), builder.toString(),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object object) {
                        // Parsing and database writes run on the shared pool. The next step is
                        // then posted to the main handler, so the progress text and the recursive
                        // call run there.
                        ThreadPools.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject(response).getJSONObject("data");
                                    // This local manager shadows the field of the same name; the
                                    // reply is written through it.
                                    SGDWInfoMgr sgdwInfoMgr = new SGDWInfoMgr(activity);
                                    ConstructionUnitInfoMgr constructionUnitInfoMgr = new ConstructionUnitInfoMgr(activity);
                                    constructionUnitInfoMgr.deleteByProjectCodes(codes);
                                    constructionUnitInfoMgr.updateFromJson(json);
                                    sgdwInfoMgr.updateFromJson(json);
                                    // The index moves on only after the writes succeed. On an
                                    // exception the index stays, the dialog closes, a toast shows
                                    // the current position, and no further step is posted.
                                    sgdwSyncStart = sgdwSyncEnd;
                                    UiUtils.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            syncSgdwPage();
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    UiUtils.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            String message = "同步施工单位数据失败(" + (sgdwSyncEnd) + "/" + userPressionList.size() + ")";
                                            ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String response, int errorCode, String msg) {
                        // A failed request still moves on to the next project; this chain stops
                        // only on an exception while handling a reply.
                        sgdwSyncStart = sgdwSyncEnd;
                        UiUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                syncSgdwPage();
                            }
                        });
                    }
                });
    }

    /**
     * 同步项目
     */
    private synchronized void syncProjectPage() {
        // 判断同步是否结束
        if (projectSyncStart >= userPressionList.size()) {
            // Mirrors the completion check in syncSgdwPage: the flow ends only when the
            // construction-unit chain is done too. Only this branch sends the update broadcast,
            // and it does so in auto mode as well, after startRecheckSync has begun.
            Log.i(TAG, "mSGDWStart:" + sgdwSyncStart + "  autoSync:" + autoSync);
            if (sgdwSyncStart >= userPressionList.size()) {
                if (autoSync) {
                    startRecheckSync();
                }
                sendUpdateBroadcast();
                if (!autoSync && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (!autoSync)
                    ToastUtils.showToast(activity, "同步成功！", 0);
                // Reset here, while sgdwSyncStart keeps its end value; the next flow resets both
                // anyway.
                projectSyncStart = 0;
            }
            return;
        }
        // Progress shows how far the window has moved. With 8 projects and projectSyncStart at 3,
        // the text reads 3/8.
        syncedCount = projectSyncStart;
        String message = "同步项目数据(" + syncedCount + "/" + userPressionList.size()
                + ")\n同步施工单位数据(" + sgdwSyncEnd + "/" + userPressionList.size() + ")";
        if (progressText != null) {
            progressText.setText(message);
        }
        // 拼接传输的项目编码
        StringBuilder builder = new StringBuilder();
        final List<String> projectCodeList = new ArrayList<>();
        // With 8 projects the requests cover indexes 0-4, 1-5, 2-6 and 3-7, then 4-7, 5-7, 6-7 and
        // 7-7 after clamping, until projectSyncStart reaches 8. With 3 projects batchEnd is
        // clamped to 3 and the windows are 0-2, 1-2 and 2-2.
        if (batchEnd > userPressionList.size()) {
            batchEnd = userPressionList.size();
        }
        // Codes are joined with "@@" for the request and also kept in projectCodeList, which
        // scopes the worker's replacements to this window.
        for (int i = projectSyncStart; i < batchEnd; i++) {
            UserPressionInfo userPressionInfo = userPressionList.get(i);
            if (i == batchEnd) {
                builder.append(userPressionInfo.getProjectCode());
            } else {
                builder.append(userPressionInfo.getProjectCode());
                builder.append("@@");
            }
            projectCodeList.add(userPressionInfo.getProjectCode());
        }

        AcceptanceApi.queryProjectCodes(UserSession.getUserId(this),
                builder.toString(),
                new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(final String response, Object object) {
                        ThreadPools.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject json = new JSONObject(response).getJSONObject("data");
                                    // Project, phase, bean and room rows are replaced for the
                                    // codes of this window, so overlapping windows rewrite the
                                    // same projects; units are updated from the reply as a whole.
                                    projectInfoMgr.deleteByProjectCodes(json, projectCodeList);
                                    phasesInfoMgr.replaceFromJson(json, projectCodeList);
                                    beansInfoMgr.refreshByProjectCodes(json, projectCodeList);
                                    unitInfoMgr.updateFromJson(json);
                                    ztsRoomInfoMgr.replaceByProjNos(json, projectCodeList);

                                    // Both ends move by one per reply, as in the window example
                                    // above. These writes happen on the pool thread before the
                                    // next step is posted.
                                    projectSyncStart = projectSyncStart + 1;
                                    batchEnd = batchEnd + 1;
                                    UiUtils.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            syncProjectPage();
                                        }
                                    });
                                } catch (JSONException e) {
                                    // Only JSONException is caught here. The chain stops with the
                                    // dialog closed and both indexes unchanged.
                                    e.printStackTrace();
                                    UiUtils.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            ToastUtils.showToast(activity, "数据获取失败，请重试", 0);
                                        }
                                    });
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(String response, int errorCode, String msg) {
                        // An error advances the window exactly like a success, so the failing
                        // window is skipped.
                        projectSyncStart = projectSyncStart + 1;
                        batchEnd = batchEnd + 1;
                        UiUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                syncProjectPage();
                            }
                        });
                    }
                });
    }

    /**
     * Sends the collected project codes and stores the whole reply, not its "data" object, through
     * zlEngineerMgr; errors are only logged.
     */
    private void syncEngineerInfo() {
        AcceptanceApi.queryProjectsByCodes(UserSession.getUserId(), projectCodes,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object object) {
                        try {
                            JSONObject json = new JSONObject(response);
                            zlEngineerMgr.updateFromJson(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String response, int errorCode, String msg) {
                        Log.i(TAG, "onError: " + response);
                    }
                });
    }

    @Override
    public void onHide() {
        // Recheck sync entry. It needs base project data first (hasSyncedPrerequisites shows its
        // own toast), then applies the same network check as onShow.
        autoSync = false;
        if (!hasSyncedPrerequisites()) return;
        if (NetworkUtils.isConnected(activity)) {
            if (NetworkUtils.getNetworkType(activity) == 4) {
                startRecheckSync();
            } else {
                CustomDialogHelper.showDialog((Context) activity, "网络提醒",
                        (Object) "当前网络非wifi是否继续同步", "继续", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                startRecheckSync();
                            }
                        }, (DialogInterface.OnClickListener) null);
            }
        } else {
            ToastUtils.showToast(activity, "网络异常，请检查网络", 0);
        }
    }

    /**
     * Starts the major-problem recheck chain over a freshly loaded permission list with the
     * progress dialog set up again. It is reached from onHide or, in auto mode, from the end of
     * the base sync.
     */
    private synchronized void startRecheckSync() {
        // On the auto path the base project chain calls this while projectSyncStart is still at
        // the list size; without the reset, the recheck chain would find itself already finished.
        resetSyncCounters();
        userPressionList = new UserPresionInfoMgr(this).findByUserAndDataType(
                UserSession.getUserId(this),
                "2");
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(mContext).create();
        }
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.setOnCancelListener(null);
        // Replaces any earlier dismiss listener with one that does nothing.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading_process_dialog_anim06);
        progressText = (TextView) progressDialog.findViewById(R.id.textView1);
        syncRecheckBatch();
    }

    @Override
    public void onReset() {
        // Quality-check sync entry. Counters are reset (syncedCount becomes the chain's start
        // index 0) and base project data is required. A confirmation then warns that unsubmitted
        // mobile data will be cleared before checkNetworkAndSync runs.
        resetSyncCounters();
        if (!hasSyncedPrerequisites()) return;
        Spanned spaceMobile = Html
                .fromHtml("即将进行质量检查数据同步，请确保当前移动端<font color='red'>所有项目</font>质量检查数据均已提交至电脑端。否则将清空所有未提交数据，请确认是否同步？");
        CustomDialogHelper.showDialog(mContext, getString(R.string.title),
                spaceMobile, getString(R.string.yes),
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetworkAndSync();
                    }
                }, null);
    }

    /**
     * Same network gate as onShow and onHide, leading to startQualitySync.
     */
    private void checkNetworkAndSync() {
        autoSync = false;
        if (NetworkUtils.isConnected(activity)) {
            if (NetworkUtils.getNetworkType(activity) == 4) {
                startQualitySync();
            } else {
                CustomDialogHelper.showDialog((Context) activity, "网络提醒",
                        (Object) "当前网络非wifi是否继续同步", "继续", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                startQualitySync();
                            }
                        }, (DialogInterface.OnClickListener) null);
            }
        } else {
            ToastUtils.showToast(activity, "网络异常，请检查网络", 0);
        }
    }

    /**
     * Reloads the permission list, creates the per-project sync-time manager that
     * syncQualityCheckPoints reads and writes, shows the dialog and starts the chain at the
     * syncedCount onReset set to 0.
     */
    private void startQualitySync() {
        UserPresionInfoMgr userPresionMgr = new UserPresionInfoMgr(this);
        userPressionList = null;
        userPressionList = userPresionMgr.findByUserAndDataType(UserSession.getUserId(this), "2");
        syncProjectConfigMgr = new SyncProjectConfigMgr(this);
        if (progressDialog == null) {
            progressDialog = new AlertDialog.Builder(mContext).create();
        }
        progressDialog.setOnKeyListener(keyListener);
        progressDialog.setOnCancelListener(null);
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(R.layout.loading_process_dialog_anim06);
        progressText = (TextView) progressDialog.findViewById(R.id.textView1);
        syncQualityCheckPoints();
    }

    /**
     * One step of the recheck chain, using the same sliding window as syncProjectPage:
     * projectSyncStart and batchEnd each move up by one per successful reply.
     */
    private void syncRecheckBatch() {
        if (userPressionList.size() > 0) {
            // The window has passed the end. Counters are reset, the broadcast is sent, the dialog
            // closes, the count and dot are cleared, and collectRecheckPics decides whether to
            // offer picture downloads.
            if (projectSyncStart >= userPressionList.size()) {
                projectSyncStart = 0;
                batchEnd = 5;
                sendUpdateBroadcast();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                syncedCount = 0;
                ToastUtils.showToast(activity, "同步成功！", 0);
                recheckCount = 0;
                title.setIvZLhandDotVisibility(View.GONE);
                collectRecheckPics();
            } else {
                syncedCount = projectSyncStart;
                String message = "同步重大问题数据中(" + syncedCount + "/" + userPressionList.size() + ")";
                // progressText was assigned by startRecheckSync before the first step.
                progressText.setText(message);
                // 拼接传输的项目编码
                StringBuilder builder = new StringBuilder();
                final List<String> projectCodeList = new ArrayList<>();
                if (batchEnd > userPressionList.size()) {
                    batchEnd = userPressionList.size();
                }
                for (int i = projectSyncStart; i < batchEnd; i++) {
                    UserPressionInfo userPressionInfo = userPressionList.get(i);
                    projectCodeList.add(userPressionInfo.getProjectCode());
                    if (i == batchEnd) {
                        builder.append(userPressionInfo.getProjectCode());
                    } else {
                        builder.append(userPressionInfo.getProjectCode());
                        builder.append("@@");
                    }
                }
                // Connectivity is checked on every step; without it the dialog closes and the
                // chain ends with the window where it was.
                if (NetworkUtils.isConnected(activity)) {
                    // The stored last sync time for the window's codes is sent with the request.
                    String lastSync = ProjectImportantRecheckInfoMgr.getInstance().getLastSyncTime(projectCodeList);
                    AcceptanceApi.syncProblemRecords(UserSession.getUserId(this),
                            builder.toString(), lastSync, new StringCallBack.ResponseListener() {
                                @Override
                                public void onSuccess(String response, Object object) {
                                    try {
                                        JSONObject json = new JSONObject(response)
                                                .getJSONObject("data");
                                        // Recheck records, their pictures and code tables are
                                        // written from the same "data" object, and the picture
                                        // table is tidied before the window moves on. The next
                                        // step is called directly here rather than posted to a
                                        // handler as in the base chains.
                                        ProjectImportantRecheckInfoMgr.getInstance().updateFromJson(json);
                                        ProjectImportantRecheckPicInfoMgr.getInstance().updateFromJson(json);
                                        CodeInfoMgr.getInstance().updateFromJson(json);
                                        ProjectImportantRecheckPicInfoMgr.getInstance().cleanUp();
                                        projectSyncStart = projectSyncStart + 1;
                                        batchEnd = batchEnd + 1;
                                        syncRecheckBatch();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        ToastUtils.showToast(activity, "数据获取失败，请重试", 0);
                                    }
                                }

                                @Override
                                public void onError(String response, int errorCode, String msg) {
                                    // Unlike the base chains, a request error ends this chain: the
                                    // reply text is shown and the dialog closes.
                                    ToastUtils.showToast(activity, response, 0);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    syncedCount = 0;
                                }
                            });
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast(activity, "网络异常，请检查网络", 0);
                }
            }
        }
    }

    /**
     * Handles one project per step. syncedCount indexes userPressionList, and the chain ends when
     * it equals the list size. At that point the broadcast is sent, the dialog closes and the
     * return-image prompt appears.
     */
    private void syncQualityCheckPoints() {
        // 判断同步是否结束
        if (syncedCount == userPressionList.size()) {
            sendUpdateBroadcast();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            syncedCount = 0;
            promptReturnImageSync();
        } else {
            String message = "同步质量检查数据中(" + syncedCount + "/" + userPressionList.size() + ")";
            progressText.setText(message);

            // The stored last sync time of the current project is sent with the request. A project
            // with no config row, or with an empty stored time, uses the fixed fallback string
            // below.
            SyncProjectConfig config = syncProjectConfigMgr.findByKeys("projectcode",
                    userPressionList.get(syncedCount).getProjectCode());
            String lastSyncTime;
            if (config != null && !TextUtils.isEmpty(config.getLastsynctime())) {
                lastSyncTime = config.getLastsynctime();
            } else {
                lastSyncTime = "20150101010101";
            }
            Logger.debugWithTag("获取单个项目的问题清单列表", "上次同步时间：" + lastSyncTime);
            // Read before the request and captured for logging; the callback reads the code again
            // from the same index.
            final String projectCode = userPressionList.get(syncedCount).getProjectCode();
            AcceptanceApi.requestSyncData(UserSession.getUserId(this),
                    projectCode, lastSyncTime,
                    new StringCallBack.ResponseListener() {
                        @Override
                        public void onSuccess(String response, Object object) {
                            long startTime = System.currentTimeMillis();
                            try {
                                JSONObject json = new JSONObject(response).getJSONObject("data");
                                OneProjectUnitCheckPointsListMgr pointsListMgr = OneProjectUnitCheckPointsListMgr.getInstance();
                                QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(mContext);
                                // The key is set on the manager before parseFromJson is called for
                                // the images further down.
                                accessoryMgr.jsonKey = "OneProjectCheckPointAccessoryList";
                                String projectCode = userPressionList.get(syncedCount).getProjectCode();
                                // 问题抬头表
                                OneProjectUnitCheckListMgr checkListMgr = OneProjectUnitCheckListMgr.getInstance();
                                List<OneProjectUnitCheckList> checkLists = checkListMgr
                                        .parseFromJson(json);
                                // The check-list table is cleared and refilled only when the reply
                                // has check lists, so an empty reply keeps the earlier rows. The
                                // points table below is cleared in every case.
                                if (checkLists.size() > 0) {
                                    checkListMgr.clearAll();
                                    checkListMgr.saveAll(checkLists);

                                    // 同步大中小类名称
                                    List<ProjectClassifyInfo> classifyInfos = ProjectClassifyInfoMgr
                                            .getInstance().findAll();
                                    // For each check list whose medium-term code matches no stored
                                    // ProjectClassifyInfo, a new entry is built from its major and
                                    // medium terms with tag "0" and saved. If the stored codes are
                                    // A and B and the check lists carry B and C, only C yields a
                                    // new entry.
                                    List<ProjectClassifyInfo> queryClassifyInfos = new ArrayList<>();
                                    for (OneProjectUnitCheckList checkList : checkLists) {
                                        boolean isNew = true;
                                        for (ProjectClassifyInfo projectClassifyInfo : classifyInfos) {
                                            if (!TextUtils.isEmpty(projectClassifyInfo
                                                    .getProjectClassifyCode())
                                                    && projectClassifyInfo
                                                    .getProjectClassifyCode()
                                                    .equals(checkList
                                                            .getMediumTerm())) {
                                                isNew = false;
                                                break;
                                            }
                                        }
                                        if (isNew) {
                                            ProjectClassifyInfo classifyInfo = new ProjectClassifyInfo();
                                            classifyInfo
                                                    .setSubjectClassifyCode(checkList
                                                            .getMajorTerm());
                                            classifyInfo
                                                    .setProjectClassifyCode(checkList
                                                            .getMediumTerm());
                                            classifyInfo
                                                    .setProjectClassifyDesc(checkList
                                                            .getMediumTermName());
                                            classifyInfo.setTag("0");
                                            queryClassifyInfos.add(classifyInfo);
                                        }
                                    }
                                    if (queryClassifyInfos.size() > 0) {
                                        ProjectClassifyInfoMgr.getInstance().saveAll(
                                                queryClassifyInfos);
                                    }
                                    // The data version for this project with type "2" is refreshed
                                    // only when check lists arrived.
                                    QualityManageDataVersionMgr dataVersionMgr = new QualityManageDataVersionMgr(getApplicationContext());
                                    dataVersionMgr.refreshByProjectAndType(projectCode, "2");
                                }
                                // 问题详情表
                                pointsListMgr.clearAll();
                                List<OneProjectUnitCheckPointsList> pointsLists = pointsListMgr
                                        .parseFromJson(json);
                                // Points get their classification and construction-unit fields
                                // from the matching check lists before they are saved.
                                matchCheckPoints(pointsLists,
                                        checkLists);
                                pointsListMgr.saveAll(pointsLists);
                                OneProjectUnitEditMgr editMgr = new OneProjectUnitEditMgr(mContext);
                                editMgr.updateFromJson(json);
                                // 引用的验房标准表
                                OneProjectSelectUnitListMgr selectUnitListMgr = new OneProjectSelectUnitListMgr(mContext);
                                selectUnitListMgr.updateFromJson(json);
                                // 问题图片
                                List<QualityCheckAccessory> accessories = accessoryMgr
                                        .parseFromJson(json);
                                // The project's image rows are replaced: existing ones are
                                // deleted, then the parsed ones saved.
                                accessoryMgr.deleteByProjectCode(projectCode);
                                accessoryMgr.saveAll(accessories);
                                // The new sync time is recorded only after every write above
                                // succeeded. It uses the same yyyyMMddHHmmss layout as the
                                // fallback string, so the next request for this project sends it
                                // instead.
                                String currentTime = DateUtils3
                                        .formatNow("yyyyMMddHHmmss");
                                SyncProjectConfig config = new SyncProjectConfig();
                                config.setProjectcode(projectCode);
                                config.setLastsynctime(currentTime);
                                syncProjectConfigMgr.save(config);
                                // The index moves on and the chain continues from inside this
                                // callback.
                                syncedCount = syncedCount + 1;
                                long endTime = System.currentTimeMillis();
                                Logger.info("项目：" + projectCode + ", 抬头表数："
                                        + checkLists.size() + "," + "问题数："
                                        + accessories.size() + "图片数："
                                        + accessories.size() + "总耗时"
                                        + (endTime - startTime) + "毫秒");
                                syncQualityCheckPoints();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unreadable reply skips the project without writing its sync time.
                                syncedCount = syncedCount + 1;
                                syncQualityCheckPoints();
                            }
                        }

                        @Override
                        public void onError(String response, int errorCode, String msg) {
                            // A failed request skips the project just like an unreadable reply,
                            // with no sync time written.
                            syncedCount = syncedCount + 1;
                            syncQualityCheckPoints();
                        }
                    });
        }
    }

    /**
     * Copies classification, check-item and construction-unit fields onto each point from the
     * check list with the same plan-task code. The first match wins, an empty code on either side
     * never matches, and a point with no match keeps its parsed values. The cost is points times
     * check lists.
     */
    private void matchCheckPoints(
            List<OneProjectUnitCheckPointsList> pointsLists,
            List<OneProjectUnitCheckList> checkLists) {
        for (OneProjectUnitCheckPointsList pointList : pointsLists) {
            for (OneProjectUnitCheckList checkList : checkLists) {
                if (!StringUtils.isEmpty(checkList.getPlantaskcode())
                        && !StringUtils.isEmpty(pointList.getPlantaskcode())) {
                    if (checkList.getPlantaskcode().equals(pointList.getPlantaskcode())) {
                        pointList.setSubjectClassCode(checkList.getMajorTerm());
                        pointList.setSubjectClassDese(checkList.getMajorTermName());
                        pointList.setProjectClassifCode(checkList.getMediumTerm());
                        pointList.setProjectClassifDese(checkList.getMediumTermName());
                        pointList.setCheckprojectcode(checkList.getCheckprojectcode());
                        pointList.setExt4(checkList.getConstruction_unitcode());
                        pointList.setConstruction_unitdesc(checkList.getConstruction_unitdesc());
                        break;
                    }
                }
            }
        }
    }

    /**
     * 发送更新广播
     */
    private void sendUpdateBroadcast() {
        // Sent when the base, recheck and quality-check flows finish, as an implicit broadcast
        // with this action and no extras.
        Intent intent = new Intent();
        intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        sendBroadcast(intent);
    }

    /**
     * 首次登陆时弹出对话框
     */
    public void showFirstLoginDialog() {
        // autoSync is set before the user answers, so a base sync started from this dialog flows
        // on into startRecheckSync. Choosing close leaves it set until the next StateCallback
        // entry clears it.
        autoSync = true;
        CustomDialogHelper.showDialog(mContext, "温馨提示", (Object) "首次登录请先同步数据",
                "立即同步", "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only connectivity is checked on this path; there is no network-type
                        // prompt.
                        if (!NetworkUtils.isConnected(mContext)) {
                            ToastUtils.showShort(mContext, getString(R.string.no_network));
                        } else {
                            syncData();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 返回判断是否同步分期楼栋房间数据
     */
    private boolean hasSyncedPrerequisites() {
        // Returns true when at least one project row exists for this user with data type "2";
        // otherwise it shows a toast asking for base sync first. onHide and onReset stop on false.
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr(mContext);
        if (!ListUtils.isEmpty(projectInfoMgr.findListByKeyValues(
                new String[]{"userId", UserSession.getUserId(mContext),
                        "dataType", "2"}))) {
            return true;
        } else {
            ToastUtils.showShort(mContext, "请先同步分期楼栋单元及检查表数据");
        }
        return false;
    }

    private void collectRecheckPics() {
        // Works on the list loaded by the recheck flow; there is nothing to offer without it.
        if (userPressionList == null || userPressionList.size() == 0)
            return;
        ProjectImportantRecheckInfoMgr recheckInfoMgr = new ProjectImportantRecheckInfoMgr(
                mContext);
        List<String> projectCodes = new ArrayList<>();
        for (UserPressionInfo userPressionInfo : userPressionList) {
            projectCodes.add(userPressionInfo.getProjectCode());
        }
        // Pending recheck records of all permitted projects supply the problem codes whose
        // not-yet-uploaded pictures are examined.
        List<ProjectImportantRecheckInfo> recheckInfos = recheckInfoMgr
                .listPendingByProjectCodes(projectCodes);
        List<String> problemCodes = new ArrayList<>();
        for (ProjectImportantRecheckInfo recheckInfo : recheckInfos) {
            problemCodes.add(recheckInfo.getProblemcode());
        }
        ProjectImportantRecheckPicInfoMgr recheckPicInfoMgr = new ProjectImportantRecheckPicInfoMgr(
                mContext);
        List<ProjectImportantRecheckPicInfo> recheckPicInfos = recheckPicInfoMgr
                .listNotUploadedByCodes(problemCodes);
        final List<ProjectImportantRecheckPicInfo> picsToSync = new ArrayList<>();
        // A picture is offered only if no local copy exists and it has a non-blank server object
        // key. It then takes the project code of the first recheck record with the same problem
        // code.
        for (ProjectImportantRecheckPicInfo item : recheckPicInfos) {
            if (!CheckListUtils.hasLocalPicture(item)
                    && !StringUtils.isBlank(item.getExt_obj_key())) {
                for (ProjectImportantRecheckInfo recheckInfo : recheckInfos) {
                    if (recheckInfo.getProblemcode().equals(item.getProblemcode())) {
                        item.setProjectCode(recheckInfo.getProjectcode());
                        break;
                    }
                }
                picsToSync.add(item);
            }
        }
        // Project names come from the permission rows so the image path can include them; a
        // picture whose project code matches no row gets no name here.
        for (ProjectImportantRecheckPicInfo item : picsToSync) {
            for (UserPressionInfo userPressionInfo : userPressionList) {
                if (userPressionInfo.getProjectCode().equals(
                        item.getProjectCode())) {
                    item.setProjectDesc(userPressionInfo.getProjectName());
                    break;
                }
            }
        }
        // The prompt appears only when at least one picture qualifies; otherwise the flow ends
        // without a message.
        if (picsToSync.size() > 0) {
            CustomDialogHelper.showDialog(mContext, "温馨提示",
                    (Object) "是否同步重大问题的所有图片", "立即同步", "关闭",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            downloadRecheckImages(picsToSync, 0);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Downloads the pictures one at a time, with count as the index of the current one. The chain
     * ends when count equals the list size, showing a completion toast.
     */
    private void downloadRecheckImages(
            final List<ProjectImportantRecheckPicInfo> picsToSync,
            final int count) {
        if (count == picsToSync.size()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.showShort(mContext, "图片同步完成");
            return;
        }
        // On the first picture a new progress dialog replaces the field; later steps only change
        // its text.
        if (count == 0) {
            progressDialog = new AlertDialog.Builder(mContext).create();
            progressDialog.setOnKeyListener(keyListener);
            progressDialog.setOnCancelListener(null);
            progressDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.setContentView(R.layout.loading_process_dialog_anim06);
            progressText = (TextView) progressDialog
                    .findViewById(R.id.textView1);
        }
        // Shows a one-based position: count 0 of 4 pictures reads 1/4.
        String message = "正在下载第(" + (count + 1) + "/" + picsToSync.size() + ")张图片";
        progressText.setText(message);
        final String ext_obj_key = picsToSync.get(count).getExt_obj_key();
        AcceptanceApi.queryExtObject(UserSession.getUserId(mContext),
                ext_obj_key, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object object) {
                        try {
                            final DownloadProblemImageInfo imageInfo = JsonUtil.fromJson(
                                    response, DownloadProblemImageInfo.class);
                            // Only replies whose data has more than one byte are written. Other
                            // replies, and any exception, still move on to the next picture.
                            if (imageInfo != null && imageInfo.getData() != null
                                    && imageInfo.getData().length > 1) {
                                ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
                                photoParams.setCheckDate(DateUtils3
                                        .toDateString(new Date()));
                                photoParams
                                        .setProjectdesc(picsToSync.get(count).getProjectDesc());
                                photoParams
                                        .setProjectCode(picsToSync.get(count).getProjectCode());
                                // The path is built from today's date and the project name and
                                // code. The bytes are written there, and the path is recorded
                                // against the object key in the local accessory table.
                                String newPath = ImageNamedUtil
                                        .generateImagePath("重大质量问题", photoParams);
                                FileUtils.writeBytes(imageInfo.getData(), newPath);
                                LocalAccessoryInfo localAccessoryInfo = new LocalAccessoryInfo();
                                localAccessoryInfo.setLocalPath(newPath);
                                localAccessoryInfo.setExt_obj_key(ext_obj_key);
                                localAccessoryMgr.save(localAccessoryInfo);
                            }
                            downloadRecheckImages(picsToSync, count + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            downloadRecheckImages(picsToSync, count + 1);
                        }
                    }

                    @Override
                    public void onError(String response, int errorCode, String msg) {
                        // A request error ends the chain at the current picture and closes the
                        // dialog.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showToast(activity, "网络异常，请检查网络", 0);
                    }
                });
    }

    /**
     * 提示是否同步图片
     */
    private void promptReturnImageSync() {
        // Asks whether to download the quality-check images once that sync has finished; choosing
        // close ends the flow.
        CustomDialogHelper.showDialog(mContext, "温馨提示", (Object) "退回数据已同步完成,是否同步回退数据图片",
                "立即同步", "关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        syncAccessoryImages();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 同步质量检查配件
     */
    private void syncAccessoryImages() {
        // Gathers every stored quality-check accessory of the permitted projects, in list order,
        // and starts the download chain at index 0.
        if (userPressionList == null || userPressionList.size() == 0)
            return;
        List<QualityCheckAccessory> accessories = new ArrayList<>();
        QualityCheckAccessoryMgr qualityCheckAccessoryMgr = new QualityCheckAccessoryMgr(
                mContext);
        for (int i = 0; i < userPressionList.size(); i++) {
            List<QualityCheckAccessory> qualityCheckAccessories = qualityCheckAccessoryMgr
                    .listByKeys("projectcode", userPressionList.get(i).getProjectCode());
            accessories.addAll(qualityCheckAccessories);
        }
        downloadAccessoryImage(accessories, 0);
    }


    private void downloadAccessoryImage(final List<QualityCheckAccessory> accessories,
                                        final int count) {
        // A null or empty list returns at once, without a toast.
        if (accessories == null || accessories.size() == 0) {
            return;
        }
        // Every accessory has been handled; the dialog from startQualitySync is closed.
        if (count == accessories.size()) {
            ToastUtils.showShort(mContext, "图片同步完成");
            progressDialog.dismiss();
            return;
        }
        QualityCheckAccessoryMgr checkAccessoryMgr = new QualityCheckAccessoryMgr(mContext);
        // Fields are read up front so the download callback can use them after this step returns.
        final QualityCheckAccessory item = accessories.get(count);
        final String ext_obj_key = item.getExt_obj_key();
        final String projectCode = item.getProjectcode();
        final String unitcode = item.getUnitcode();
        final String accessoryDesc = item.getAccessoryDesc();
        final String problemcode = item.getProblemcode();
        final String checkprojectcode = item.getCheckprojectcode();
        UnitInfoMgr unitInfoMgr = new UnitInfoMgr(mContext);
        // Bean and unit names for the image path come from the accessory's unit code with data
        // type "2".
        UnitBeanPhaseCode someCodes = unitInfoMgr.findBeanPhaseCode(unitcode, "2");
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr(mContext);
        List<ProjectInfo> projectList = projectInfoMgr.findListByKeyValues(
                new String[]{"projectCode", projectCode, "dataType",
                        "2"});
        // The project row, if one exists, supplies the project description; a missing row leaves
        // it unset.
        final ProjectInfo projectInfo = projectList.isEmpty() ? null : projectList.get(0);

        CheckProjectInfoMgr checkProjectInfoMgr = new CheckProjectInfoMgr(mContext);

        // An accessory without a check-item code, or whose check item is not stored, is skipped
        // and the dialog closed.
        if (TextUtils.isEmpty(checkprojectcode)) {
            downloadAccessoryImage(accessories, count + 1);
            progressDialog.dismiss();
            return;
        }
        final CheckProjectInfo checkProjectInfo = checkProjectInfoMgr.getByProjectCode(checkprojectcode);

        if (checkProjectInfo == null) {
            downloadAccessoryImage(accessories, count + 1);
            progressDialog.dismiss();
            return;
        }

        ProjectClassifyInfoMgr projectClassifyInfoMgr = new ProjectClassifyInfoMgr(mContext);
        // The classification of the check item supplies the classification name and code for the
        // path.
        final ProjectClassifyInfo projectClassifyInfo = projectClassifyInfoMgr.findByProjectCode(checkProjectInfo.getProjectClassifyCode());

        // When the accessory already has a local path, its last segment is kept as the file name
        // (a/b/img1.jpg gives img1.jpg), and whether that file exists decides if a download is
        // needed.
        String originalPathIdentify = null;
        boolean isIdentifyedImageNameExist = false;
        if (!TextUtils.isEmpty(accessories.get(count).getLocalPath())) {
            File file = new File(accessories.get(count).getLocalPath());
            String[] paths = accessories.get(count).getLocalPath().split("\\/");
            originalPathIdentify = paths[paths.length - 1];
            isIdentifyedImageNameExist = file.exists();
        }
        // A download happens only when a server key is present and no local file exists; otherwise
        // the chain moves on at once.
        if (!TextUtils.isEmpty(ext_obj_key) && !isIdentifyedImageNameExist) {
            String message = "正在下载第(" + (count + 1) + "/" + accessories.size() + ")张图片";
            progressText.setText(message);
            progressDialog.show();
            final String finalOriginalPathIdentify = originalPathIdentify;

            AcceptanceApi.queryExtObject(UserSession.getUserId(mContext), ext_obj_key,
                    new StringCallBack.ResponseListener() {
                        @Override
                        public void onSuccess(String response, Object object) {
                            Logger.debugWithTag("J", response);
                            try {
                                DownloadProblemImageInfo imageInfo = JsonUtil.fromJson(response,
                                        DownloadProblemImageInfo.class);
                                ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
                                photoParams.setCheckDate(DateUtils3
                                        .toDateString(new Date()));
                                if (projectInfo != null) {
                                    photoParams.setProjectdesc(projectInfo.getProjectDesc());
                                }
                                photoParams.setProjectCode(projectCode);
                                photoParams
                                        .setUnitName(someCodes.getUnitDesc());
                                photoParams.setUnitcode(someCodes.getUnitCode());
                                photoParams.setBeanName(someCodes.getBeanDesc());
                                photoParams.setBeancode(someCodes.getBeanCode());
                                photoParams.setProjectclassifydesc(projectClassifyInfo.getProjectClassifyDesc());
                                photoParams.setProjectclassifycode(projectClassifyInfo.getProjectClassifyCode());
                                photoParams.setCheckProjectdesc(checkProjectInfo.getCheckProjectDesc());
                                photoParams.setCheckProjectcode(checkProjectInfo.getCheckProjectCode());
                                String path;
                                // A known file name is placed in the folder layout of
                                // buildAccessoryPath under the user id; otherwise ImageNamedUtil
                                // names the file.
                                if (!TextUtils.isEmpty(finalOriginalPathIdentify)) {
                                    path = buildAccessoryPath("ZLJC", photoParams, UserSession.getUserId(mContext), finalOriginalPathIdentify);
                                } else {
                                    path = ImageNamedUtil.generateImagePath("ZLJC", photoParams);
                                }
                                File file = new File(path);
                                File parentFile = file.getParentFile();
                                // Missing folders are created; a failure is only logged, and the
                                // write below still runs.
                                if (!parentFile.exists()) {
                                    boolean b = parentFile.mkdirs();
                                    if (!b) {
                                        Logger.errorLong("downloadSingleImage(),创建目录失败");
                                    }
                                }
                                // The stored row with this object key receives the new path, user,
                                // description and problem code, and is saved before the image
                                // bytes are written.
                                QualityCheckAccessory accessory = checkAccessoryMgr.listByKeys("ext_obj_key", ext_obj_key).get(0);
                                if (accessory == null) {
                                    accessory = new QualityCheckAccessory();
                                }
                                accessory.setLocalPath(path);
                                accessory.setExt_obj_key(ext_obj_key);
                                accessory.setProblemcode(projectCode);
                                accessory.setUserid(UserSession.getUserId(mContext));
                                accessory.setAccessoryDesc(accessoryDesc);
                                accessory.setProblemcode(problemcode);
                                checkAccessoryMgr.save(accessory);
                                FileUtils.writeBytes(imageInfo.getData(),
                                        file.getAbsolutePath());
                                downloadAccessoryImage(accessories,
                                        count + 1);
                            } catch (Exception e) {
                                // Any exception while parsing, naming or writing moves on to the
                                // next accessory.
                                e.printStackTrace();
                                downloadAccessoryImage(accessories, count + 1);
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(String response, int errorCode, String msg) {
                            // A request error also moves on to the next accessory instead of
                            // ending the chain.
                            downloadAccessoryImage(accessories, count + 1);
                            progressDialog.dismiss();
                        }
                    });
        } else {
            downloadAccessoryImage(accessories, count + 1);
        }
    }

    /**
     * Builds IMG_DIR + user id / ZLGL / project description / data type / bean name / unit name /
     * check date / original file name. For user u1, data type ZLJC, project P, bean B, unit N and
     * date D, it gives IMG_DIR + u1/ZLGL/P/ZLJC/B/N/D/img1.jpg where the separator is "/". A null
     * part appears as the text "null" through string concatenation.
     */
    private static String buildAccessoryPath(String dataType, ImageNamedUtil.PhotoParams params, String userIdentify, String originalImgName) {
        return C.StoragePaths.IMG_DIR + userIdentify + File.separator + "ZLGL" + File.separator + params.getProjectdesc() + File.separator +
                dataType + File.separator + params.getBeanName() + File.separator +
                params.getUnitName() + File.separator + params.getCheckDate() + File.separator + originalImgName;
    }
}
