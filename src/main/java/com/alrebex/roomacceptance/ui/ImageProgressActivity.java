/*
 * Hosts the image-progress task-selection screen and refreshes its local data from the server.
 * onCreate builds the title bar and one CheckEntryFragment tab, then creates the data managers. If
 * the user has no stored type "1" project, it offers a sync. The sync button opens a
 * SyncSelectPopup whose StateCallback is this activity: onShow and onHide clear local tables and
 * refetch every permitted project one request at a time, while onReset does this for unit data
 * only. Both paged loops share the syncIndex/syncPage window, continue from their own success
 * callbacks, and finish by posting an EventBus event.
 */
package com.alrebex.roomacceptance.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.imageprogress.CheckEntryFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.listener.StateCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructProcessInfoMgr;
import com.alrebex.roomacceptance.mgr.MReportConstructionInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SgdwLbMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SyncSelectPopup;
import com.alrebex.roomacceptance.wiget.Title;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 形象进度的activity
 */
public class ImageProgressActivity extends HDBaseActivity implements StateCallback {
    private ProjectInfoMgr projectInfoMgr;
    private PhasesInfoMgr phasesInfoMgr;
    private BeansInfoMgr beansInfoMgr;
    private UnitInfoMgr unitInfoMgr;
    private SgdwLbMgr sgdwLbMgr;
    private MReportConstructionInfoMgr reportInfoMgr;
    private TabManager tabManager;
    private SyncSelectPopup syncPopup;
    private Title titleBar;
    private MyDialog progressDialog;
    /**
     * Start of the current batch in the user's permission list; with syncPage it forms a half-open
     * window [syncIndex, syncPage).
     */
    private int syncIndex = 0;  // 正在同步的项目角标
    /**
     * Exclusive end of the current batch, also shown as the progress count in the loading dialog.
     */
    private int syncPage = 1;   // 已同步到的项目
    /**
     * Added to both window bounds after each successful page, so it also sets how many project
     * codes go into one request.
     */
    private static final int SYNC_BATCH_SIZE = 1;   // 同步数据的批量大小
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        C.FLAG_ENABLED = true;

        initView();
        initManagers();
        initSyncButton();

        // Type "1" is the same data type that syncBaseData clears and queryProjectsByType fetches,
        // so an empty result means nothing has been synced yet. The dialog's positive button
        // starts the same full sync as the popup's onShow, but only when a network is available.
        if(!projectInfoMgr.hasProjectForUser(UserSession.getUserId(mContext),"1")){
            CustomDialogHelper.showRichMessageDialog(mContext, "温馨提示",
                    (Object) "没有楼栋信息,请先同步", "立即同步", "关闭",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (NetworkUtils.isNetworkAvailable(mContext)) {
                                onShow();
                            } else {

                                ToastUtils.showShort(mContext, getString(R.string.no_network));
                            }

                        }
                    }, (DialogInterface.OnClickListener) null);
        }


    }

    private void initManagers() {
        projectInfoMgr = new ProjectInfoMgr(mContext);
        phasesInfoMgr = new PhasesInfoMgr(mContext);
        beansInfoMgr = new BeansInfoMgr(mContext);
        unitInfoMgr = new UnitInfoMgr(mContext);
        sgdwLbMgr = new SgdwLbMgr(mContext);
        reportInfoMgr = new MReportConstructionInfoMgr(mContext);

    }


    protected void initView() {
        setContentView(R.layout.activity_image_progress);

        titleBar = (Title) findViewById(android.support.v4.R.id.title);
        titleBar.setTitle(R.string.select_task);

        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.VISIBLE);


        tabManager = new TabManager(getSupportFragmentManager(), true);
        tabManager.addTab(new FragmentTab(mContext, "project", CheckEntryFragment.class));

        // The tab is selected directly, because the RadioGroup that would normally drive switchTab
        // is hidden below.
        switchTab(R.id.quality_control_tab_2);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        radioGroup.check(R.id.quality_control_tab_2);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchTab(checkedId);
            }
        });
        radioGroup.setVisibility(View.GONE);
    }

    private void initSyncButton() {
        titleBar.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showShort(mContext, getString(R.string.no_network));
                    return;
                }

                // The popup is created on first use and reused afterwards; registering this
                // activity as its listener routes its choices to onShow, onHide and onReset.
                if (syncPopup == null) {
                    syncPopup = new SyncSelectPopup(ImageProgressActivity.this);
                    syncPopup.setListener(ImageProgressActivity.this);
                }
                syncPopup.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);

            }
        });
    }


    /**
     * Maps a radio id to a tab tag and matching title; the sync icon is visible only while the
     * project tab is shown.
     */
    private void switchTab(int checkedId) {
        switch (checkedId) {
            case R.id.quality_control_tab_2:
                tabManager.selectTab("project");
                titleBar.setTitle(R.string.select_task);
                titleBar.setIvSyncVisibility(View.VISIBLE);
                break;
            case R.id.quality_control_tab_3:
                tabManager.selectTab("question");
                titleBar.setTitle(R.string.tab_image_progress_3);
                titleBar.setIvSyncVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called at every entry point so that a new run starts from the first project, even if an
     * earlier run stopped midway after an error.
     */
    private void resetSyncState() {
        syncIndex = 0;
        syncPage = 1;
    }

    @Override
    public void onShow() {
        resetSyncState();

        // true marks a full sync; it only decides which success toast is shown at the end.
        startSync(true);
    }

    // 同步
    private void startSync(boolean hasBaseData) {
        MyDialog dialog = progressDialog;
        // The new loading dialog is stored in progressDialog, which the paging callbacks later
        // update and dismiss.
        progressDialog = MyDialog.showLoading(mContext, R.string.text_data_sync, false, null);
        // Local rows are deleted synchronously before the first request, so each page's
        // updateFromJson writes into emptied tables rather than merging with old rows. The sgdw
        // and report tables are cleared entirely, the other four only for the current user and
        // type "1".
        syncBaseData();
        syncProjects(hasBaseData);
    }

    private void syncBaseData() {
        projectInfoMgr.deleteByUserAndDataType(UserSession.getUserId(mContext), "1");
        phasesInfoMgr.deleteByUserAndType(UserSession.getUserId(mContext), "1");
        beansInfoMgr.deleteByUserAndType(UserSession.getUserId(mContext), "1");
        unitInfoMgr.deleteByUserAndDatatype3(UserSession.getUserId(mContext), "1");
        sgdwLbMgr.deleteAll();
        reportInfoMgr.deleteAll();
    }

    private void syncProjects(final boolean hasBaseData) {
        // The permission list is reloaded on every page, since this method is re-entered from the
        // network callback.
        final List<UserPressionInfo> urList = new UserPresionInfoMgr(mContext).findByCurrentUserAndType(Integer.parseInt("1"));

        if (urList.size() > 0) {
            if (syncIndex < urList.size()) {
                String projectCodes = "";
                // Keeps the end bound within the list so that urList.get is not asked for an entry
                // past the last one.
                if (syncPage > urList.size()) {
                    syncPage = urList.size();
                }
                // For permissions A, B, C: the first call has window 0..1, so the loop runs for
                // i=0 only and sends "A@@". Each success shifts the window by one, sending "B@@"
                // and then "C@@". After that syncIndex is 3, equal to the size, and the else
                // branch finishes the run.
                for (int i = syncIndex; i < syncPage; i++) {
                    final UserPressionInfo urInfo = urList.get(i);
                    if (i == syncPage) {
                        projectCodes = projectCodes + urInfo.getProjectCode();

                    } else {
                        projectCodes = projectCodes + urInfo.getProjectCode() + "@@";
                    }

                }
                AcceptanceApi.queryProjectsByType(UserSession.getUserId(mContext), projectCodes, "1", new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            final JSONObject data = jsonObject.getJSONObject("data");

                            // Each manager takes its own part from the same "data" object of this
                            // page's response.
                            projectInfoMgr.updateFromJson(data);
                            phasesInfoMgr.updateFromJson(data);
                            beansInfoMgr.updateFromJson(data);
                            unitInfoMgr.updateFromJson(data);
                            sgdwLbMgr.updateFromJson(data);
                            reportInfoMgr.updateFromJson(data);


                            // Shows syncPage before it is advanced, so the first finished project
                            // of three reads "(1/3)".
                            progressDialog.setMessage("数据同步中（" + +syncPage + "/" + urList.size() + "）");
                            syncIndex = syncIndex + SYNC_BATCH_SIZE;
                            syncPage = syncPage + SYNC_BATCH_SIZE;

                            // The next page is requested only from this success callback, so
                            // requests run strictly one after another. An error or parse failure
                            // ends the chain with the window left where it stopped.
                            syncProjects(hasBaseData);

                        } catch (JSONException e) {
                            // A malformed response ends the run and closes the dialog without a
                            // toast.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String errorNo, int id, String errorMsg) {
                        ToastUtils.showToast(mContext, errorNo, 0);

                        progressDialog.dismiss();
                    }
                });

            } else {
                // Resets the window here as well, so the next run starts at the first project.
                syncIndex = 0;
                syncPage = 1;
                List<String> projectCodes = new ArrayList<>();
                if (urList != null && urList.size() > 0) {
                    for (int i = 0; i < urList.size(); i++) {
                        String projectCode = urList.get(i).getProjectCode();
                        if (!StringUtils.isEmpty(projectCode))
                            projectCodes.add(projectCode);
                    }
                }
                // No follow-up request is sent when every permission entry has an empty project
                // code.
                if (projectCodes.size() == 0) {
                    return;
                }
                // The response is read as a whole object, without unwrapping "data", and passed to
                // ConstructProcessInfoMgr. The call is asynchronous, so the dismissal and success
                // toast below do not wait for it.
                AcceptanceApi.postTaggedQuery(UserSession.getUserId(mContext), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            final JSONObject data = jsonObject;
                            ConstructProcessInfoMgr constructProcessInfoMgr = new ConstructProcessInfoMgr(mContext);
                            constructProcessInfoMgr.updateFromJson(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String errorNo, int id, String errorMsg) {
                        // A failure of this follow-up request is only logged; the sync is still
                        // reported as successful.
                        Logger.warnWithTag("J", "errorCode:" + id + "---" + errorMsg + "---errorMsg:" + errorNo.toString());
                    }
                });

                progressDialog.dismiss();

                // true comes from onShow and false from onHide, which otherwise run the same sync.
                if (hasBaseData) {
                    ToastUtils.showShortResource(mContext, R.string.text_data_sync_success);
                } else {
                    ToastUtils.showShortResource(mContext, R.string.text_sync_basic_data_success);
                }

                // 同步完成 发通知
                EventBus.getDefault().post("event_update_ip_month_stats");
            }

        } else {
            // A user with no permitted projects gets no requests at all; the dialog opened by
            // startSync is closed here.
            progressDialog.dismiss();
            ToastUtils.showToast(this, "该用户没有权限项目数据", 0);
        }
    }



    @Override
    public void onHide() {
        resetSyncState();

        startSync(false);
    }



    @Override
    public void onReset() {
        resetSyncState();

        // Refreshes only unit data, using the same paging window as the full sync.
        startUnitSync();
    }

    private void startUnitSync() {

        MyDialog dialog = progressDialog;
        progressDialog = MyDialog.showLoading(mContext, R.string.text_data_sync, false, null);

        syncUnitInfo();
        syncUnitsPage();
    }

    private void syncUnitInfo() {
        // Only this user's type "1" unit rows are cleared; the project, phase, bean and other
        // tables keep their data.
        unitInfoMgr.deleteByUserAndDatatype3(UserSession.getUserId(mContext), "1");
    }

    private void syncUnitsPage() {
        final List<UserPressionInfo> urList = new UserPresionInfoMgr(mContext).findByCurrentUserAndType(Integer.parseInt("1"));

        if (urList.size() > 0) {
            if (syncIndex < urList.size()) {
                String projectCodes = "";
                if (syncPage > urList.size()) {
                    syncPage = urList.size();
                }
                for (int i = syncIndex; i < syncPage; i++) {
                    final UserPressionInfo urInfo = urList.get(i);
                    if (i == syncPage) {
                        projectCodes = projectCodes + urInfo.getProjectCode();

                    } else {
                        projectCodes = projectCodes + urInfo.getProjectCode() + "@@";
                    }

                }
                // Type "2" is requested here instead of "1", and only the unit manager reads the
                // response.
                AcceptanceApi.queryProjectsByType(UserSession.getUserId(mContext), projectCodes, "2", new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            unitInfoMgr.updateFromJson(data);

                            // As in the full sync, the counter shows the page just finished,
                            // before the window is advanced.
                            progressDialog.setMessage("数据同步中（" + +syncPage + "/" + urList.size() + "）");
                            syncIndex = syncIndex + SYNC_BATCH_SIZE;
                            syncPage = syncPage + SYNC_BATCH_SIZE;

                            // The next page is requested only after this one succeeds, so unit
                            // requests also run one at a time.
                            syncUnitsPage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String errorNo, int id, String errorMsg) {
                        ToastUtils.showToast(mContext, errorNo, 0);

                        progressDialog.dismiss();
                    }
                });

            } else {
                syncIndex = 0;
                syncPage = 1;
                List<String> projectCodes = new ArrayList<>();
                if (urList != null && urList.size() > 0) {
                    for (int i = 0; i < urList.size(); i++) {
                        String projectCode = urList.get(i).getProjectCode();
                        if (!StringUtils.isEmpty(projectCode))
                            projectCodes.add(projectCode);
                    }
                }
                if (projectCodes.size() == 0) {
                    return;
                }

                // All unit pages have arrived; the follow-up construct-process query of the full
                // sync is not made here.
                progressDialog.dismiss();
                ToastUtils.showShortResource(mContext, R.string.text_sync_unit_data_success);

                // 同步完成 发通知
                EventBus.getDefault().post("event_update_ip_month_stats");
            }

        } else {
            progressDialog.dismiss();
            ToastUtils.showToast(this, "该用户没有权限项目数据", 0);
        }


    }

}
