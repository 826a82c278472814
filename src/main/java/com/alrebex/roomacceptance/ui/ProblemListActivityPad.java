/*
 * Hosts a three-tab screen for the project passed in the launching Intent: a list of major recheck
 * problems, a quality-check tab (one of two fragment types, picked by a constant flag) and a
 * summary tab. The title bar's upload control branches on the current tab: tab 0 uploads or
 * submits the selected recheck problems, and any other tab submits the project's quality-check
 * points. Both paths check the network type first, upload images one at a time by recursing on an
 * index, and send the report only after the last image. After a successful report, fresh server
 * data is pulled into the local stores, the stored sync time is updated, and the title bar's red
 * dot is refreshed. A receiver registered in initViews and unregistered in onDestroy reloads the
 * recheck list whenever the refresh action is broadcast, including by this activity after a
 * recheck upload.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormetor.roomacceptance.ui.base.PadCheckFragment;
import com.j256.ormlite.stmt.Where;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.problemlist.CheckFragment;
import com.alrebex.roomacceptance.fragment.problemlist.ProblemListFragment;
import com.alrebex.roomacceptance.fragment.problemlist.SummaryFragment;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitEditMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckEditInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QualityManageDataVersionMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckEditInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.ActivityStack;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.CheckListUtils;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MultiSelectDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are working state for one upload run. They are filled by a button handler and read
 * later inside asynchronous network callbacks, so each run depends on these fields keeping their
 * values until its last callback finishes. Views and fragments are created once, in initViews.
 */
public class ProblemListActivityPad extends BaseActivity {
    public Title titleBar; // 标题bar
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    // tab标题
    private int[] tabTitles = {R.string.quality_question, R.string.quality_inspect, R.string.quality_inspect_summary};
    /**
     * Shared by every upload and sync path. Some paths create a new one through
     * MyDialog.showLoading and others reuse whichever one exists. Most callbacks null-check it
     * before dismissing, because some flows can reach a dismiss before any dialog was shown.
     */
    private MyDialog progressDialog; // 上传数据等待框
    private ProblemListFragment problemListFragment;// 复查管理
    private CheckFragment checkFragment; // 质量检查
    /**
     * Only one of checkFragment and padCheckFragment is created, depending on
     * AppConstants.FLAG_ENABLED; the other stays null for the activity's lifetime.
     */
    private PadCheckFragment padCheckFragment; // 质量检查
    private SummaryFragment summaryFragment; // 质量检查汇总
    private UploadRefreshReceiver uploadReceiver; // 质量管理刷新广播
    /**
     * Set from the recheck fragment's selection each time the upload control is pressed on tab 0.
     * uploadRecheckData then replaces each pending-recheck entry with a merged clone and, in
     * upload-only mode, removes those entries, so after that call the list holds exactly the
     * problems sent in the report.
     */
    private List<ProjectImportantRecheckInfo> recheckInfoList; // 重大质量管理问题数据集合
    /**
     * Every picture record found for the selected problems, including records flagged as deleted.
     * It is cleared at the start of each recheck upload and read once the images are done, to add
     * deleted pictures to the report.
     */
    private List<ProjectImportantRecheckPicInfo> recheckPicInfos; // 重大质量管理问题图片集合
    private List<ProjectImportantRecheckInfo> pendingRecheckList;// 待提交复查问题集合
    private Project project;
    /**
     * Loaded and rewritten by pullProjectData. It is kept as a field so the success callback can
     * update the same record it loaded, and create a new one only when none was found.
     */
    private SyncProjectConfig syncConfig;
    // 重大质量管理信息
    private ProjectImportantRecheckInfoMgr recheckInfoMgr;
    // 质量检查信息
    private List<OneProjectUnitCheckList> unitCheckList;// 质量检查验收单位集合
    /**
     * Participating units of the project, reloaded in uploadQualityData and sent with the
     * quality-check report.
     */
    private List<OneProjectSelectUnitList> selectedUnits; // 参与单位
    /**
     * Assigned from two places. The upload handler loads the project's check details through
     * getCheckDetailByProject, and refreshHandDotByPoints overwrites the field with the current
     * user's points whose status is Y. uploadQualityData and its callbacks read whichever
     * assignment came last.
     */
    private List<OneProjectUnitCheckPointsList> unitCheckPoints; // 验收单位单验收要点
    /**
     * Attachment records of every check point being submitted. uploadQualityPictures writes the
     * uploaded URLs into their ext2 before the report is sent.
     */
    private List<QualityCheckAccessory> qualityAccessories;
    /**
     * Building score rows for the project, loaded at the end of uploadQualityData and passed
     * unchanged to the report.
     */
    private List<ProjectCheckInfo> projectCheckInfos; // 楼栋打分信息
    // 重大质量管理提交时用到
    private List<String> uploadedJavaIds = new ArrayList<String>();// 图片id
    /**
     * Appended in step with uploadedJavaIds, one entry per image that uploaded successfully, so
     * index i in both lists belongs to the i-th file and to the i-th record of uploadPicInfos.
     */
    private List<String> uploadedUrls = new ArrayList<String>();// 图片链接
    /**
     * Collected for each uploaded quality image next to qualityUploadUrls. Only the URLs are
     * copied onto the accessories later.
     */
    private List<String> qualityUploadIds = new ArrayList<String>();// 质量管理图片id
    private List<String> qualityUploadUrls = new ArrayList<String>();// 质量管理图片链接
    /**
     * Built in parallel with the file list in uploadRecheckData. Each record is added in the same
     * step as its file, which lets the completion branch assign server IDs by index.
     */
    private List<ProjectImportantRecheckPicInfo> uploadPicInfos;// 要上传的图片
    /**
     * Created once in initViews and reused by the upload handler and by refreshHandDotByPoints.
     */
    private OneProjectUnitCheckPointsListMgr checkPointsMgr;
    /**
     * Selected units of the project, loaded in uploadRecheckData and sent with the recheck report.
     */
    private List<OneProjectSelectUnitList> selectUnitList;
    /**
     * Edit records of the pending-recheck problems being submitted, filled only in submit mode.
     * saveUploadResult deletes them locally after the post-upload record sync succeeds.
     */
    private List<ProjectImportantRecheckEditInfo> editInfosToSubmit = new ArrayList<ProjectImportantRecheckEditInfo>();
    /**
     * Kept as a field so the dialog's positive-button listener, which is created before the dialog
     * exists, can still reach the dialog and dismiss it.
     */
    private MultiSelectDialog multiSelectDialog; // 错误数据弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters. initViews registers the receiver and builds the title bar and
        // pager that bindListeners attaches to. initRecheckPicList creates the list that
        // uploadRecheckData clears on every run.
        super.onCreate(savedInstanceState);
        initViews();
        initRecheckPicList();
        bindListeners();
    }

    private void initViews() {
        // The project comes from a Serializable extra named project, and project.name is read a
        // few lines below, so the activity cannot start without that extra.
        setContentView(R.layout.activity_problem_list);
        uploadReceiver = new UploadRefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        // The receiver is registered before any fragment exists. Its onReceive calls
        // problemListFragment, which is assigned a few lines further on in this method, and
        // onDestroy unregisters this same instance.
        registerReceiver(uploadReceiver, intentFilter);
        checkPointsMgr = new OneProjectUnitCheckPointsListMgr(mContext);

        // 标题设置
        titleBar = (Title) findView(R.id.title);
        project = (Project) getIntent().getSerializableExtra("project");
        titleBar.setTitle(project.name);
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        // Only the text upload control stays visible. Its background is switched per tab in
        // bindListeners, and its click handler does all the uploading.
        titleBar.setRlUploadVisibility(View.VISIBLE);

        // tab页设置
        tabLayout = (SlidingTabLayout) findView(R.id.stl_problem_detail);
        viewPager = (ViewPager) findView(R.id.vp_problem_detail);

        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>(); // fragment集合
        // 复查管理
        problemListFragment = new ProblemListFragment();
        // The same Bundle is given to the recheck fragment and to whichever check fragment is
        // created. Putting project again under the same key leaves the Bundle unchanged, so both
        // fragments see identical arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", project);
        problemListFragment.setArguments(bundle);
        fragmentList.add(problemListFragment);
        // 质量检查
        if (AppConstants.FLAG_ENABLED) {
            checkFragment = new CheckFragment();
            bundle.putSerializable("project", project);
            checkFragment.setArguments(bundle);
            fragmentList.add(checkFragment);
        } else {
            padCheckFragment = new PadCheckFragment();
            bundle.putSerializable("project", project);
            padCheckFragment.setArguments(bundle);
            fragmentList.add(padCheckFragment);
        }

        // 汇总
        summaryFragment = new SummaryFragment();
        // The summary fragment gets a Bundle of its own, holding the same project.
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("project", project);
        summaryFragment.setArguments(bundle3);
        fragmentList.add(summaryFragment);
        // Fragments go to the adapter in list order (recheck, check, summary), the same order as
        // tabTitles.
        viewPager.setAdapter(new BuildingPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitles));
        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // The colorizer returns the same indicator and divider colors for every position; the
        // position argument is ignored.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.gray_cut);
            }
        });
        tabLayout.setViewPager(viewPager);
        // Tab 0 is shown first, so the red dot starts out reflecting pending recheck data. The
        // page listener in bindListeners switches the source of the dot when the tab changes.
        refreshHandDotByRecheck();
    }

    private void initRecheckPicList() {
        // Created once here and cleared, not reallocated, at the start of each recheck upload.
        recheckPicInfos = new ArrayList<ProjectImportantRecheckPicInfo>();
    }

    private void bindListeners() {
        // Each page change resets the shared red dot from the data source for that page and swaps
        // the upload control's background image.
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the recheck tab. Positions 1 and 2 share the quality-check dot and
                // icon, which matches the upload handler's own split between 0 and everything
                // else.
                if (position == 0) {
                    // 刷新红点
                    refreshHandDotByRecheck();
                    titleBar.setTvUploadBG(R.drawable.nav_refer_new);

                } else {
                    // 刷新红点
                    refreshHandDotByPoints();
                    titleBar.setTvUploadBG(R.drawable.tips_uploading_new);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        titleBar.setTvUploadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 0) {
                    // The selection is read again on every press. The dialog below shows its size,
                    // and uploadRecheckData works on this same list, replacing some of its
                    // entries.
                    recheckInfoList = problemListFragment.getSelectedProblems(); // 重大质量管理
                    final CustomDialog.Builder builder = new CustomDialog.Builder(
                            ProblemListActivityPad.this);
                    // Positive submits with YES and negative uploads only with NO. Both buttons
                    // follow the same checks: no connection shows a toast, network type 4 proceeds
                    // at once, and any other type asks for confirmation first.
                    builder.setMessage(Html.fromHtml("已勾选重大质量问题("
                            + recheckInfoList.size() + "条)是否上传或者提交？")).setPositiveButton("提交",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (NetworkUtils
                                            .isConnected(ProblemListActivityPad.this)) {
                                        int type = NetworkUtils
                                                .getNetworkType(ProblemListActivityPad.this);
                                        // 4: wifi
                                        if (type == 4) {
                                            uploadRecheckData("YES");
                                        } else {
                                            CustomDialogHelper
                                                    .showRichMessageDialog(
                                                            ProblemListActivityPad.this,
                                                            "网络提醒",
                                                            "当前网络非wifi是否继续同步",
                                                            "继续", "取消",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    // The confirmation dialog is dismissed before the
                                                                    // upload starts, so the loading dialog created in
                                                                    // uploadRecheckData is not hidden behind it.
                                                                    dialog.dismiss();
                                                                    uploadRecheckData("YES");
                                                                }
                                                            },
                                                            new DialogInterface.OnClickListener() {
                                                                // Cancel needs no action; nothing has been changed
                                                                // or sent at this point.
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                }
                                                            });
                                        }
                                    } else {
                                        ToastUtils
                                                .showToast(
                                                        ProblemListActivityPad.this,
                                                        "网络异常，请检查网络", 0);
                                    }
                                }
                            }).setNegativeButton("上传",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (NetworkUtils
                                            .isConnected(ProblemListActivityPad.this)) {
                                        int type = NetworkUtils
                                                .getNetworkType(ProblemListActivityPad.this);
                                        if (type == 4) {
                                            uploadRecheckData("NO");
                                        } else {
                                            CustomDialogHelper
                                                    .showRichMessageDialog(
                                                            ProblemListActivityPad.this,
                                                            "网络提醒",
                                                            "当前网络非wifi是否继续同步",
                                                            "继续", "取消",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                    dialog.dismiss();
                                                                    uploadRecheckData("NO");
                                                                }
                                                            },
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        DialogInterface dialog,
                                                                        int which) {
                                                                }
                                                            });
                                        }
                                    } else {
                                        ToastUtils
                                                .showToast(
                                                        ProblemListActivityPad.this,
                                                        "网络异常，请检查网络", 0);
                                    }
                                }
                            });
                    // 8 is the value of View.GONE. It hides the builder's close control so that
                    // only the two action buttons are offered.
                    builder.setCloseVisibility(8);
                    builder.create().show();
                } else {
                    // 质量检查
                    unitCheckPoints = checkPointsMgr.getCheckDetailByProject(project.getProjectCode());
                    // With no points there is nothing to submit. A loading dialog left over from
                    // an earlier run is dismissed before the notice is shown.
                    if (unitCheckPoints == null || unitCheckPoints.size() == 0) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        CustomDialogHelper.showMessageDialog(ProblemListActivityPad.this, "温馨提示",
                                "无数据/数据已提交。");
                    } else {
                        final CustomDialog.Builder builder = new CustomDialog.Builder(
                                ProblemListActivityPad.this);
                        builder.setMessage(
                                Html.fromHtml("是否提交质量检查问题(" + unitCheckPoints.size() + "条)"))
                                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (NetworkUtils
                                                .isConnected(ProblemListActivityPad.this)) {
                                            int type = NetworkUtils
                                                    .getNetworkType(ProblemListActivityPad.this);
                                            if (type == 4) {
                                                // The loading dialog is shown before
                                                // uploadQualityData runs, because that method can
                                                // return early after a validation failure and
                                                // dismisses this dialog itself on that path.
                                                progressDialog = MyDialog
                                                        .showLoading(ProblemListActivityPad.this,
                                                                "提交数据中...", true,
                                                                null);
                                                uploadQualityData();
                                            } else {
                                                CustomDialogHelper
                                                        .showRichMessageDialog(
                                                                ProblemListActivityPad.this,
                                                                "网络提醒",
                                                                "当前网络非wifi是否继续提交",
                                                                "继续",
                                                                "取消",
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        dialog.dismiss();
                                                                        progressDialog = MyDialog
                                                                                .showLoading(ProblemListActivityPad.this,
                                                                                        "提交数据中...",
                                                                                        true,
                                                                                        null);
                                                                        uploadQualityData();
                                                                    }
                                                                },
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                    }
                                                                });
                                            }
                                        } else {
                                            ToastUtils
                                                    .showToast(
                                                            ProblemListActivityPad.this,
                                                            "网络异常，请检查网络",
                                                            0);
                                        }
                                    }
                                });
                        builder.setCloseVisibility(8);
                        builder.create().show();
                    }

                }

            }
        });
        // 返回按钮，同步返回数据
        titleBar.setSyncReturnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The sync-return control only opens the confirmation dialog; the rollback itself
                // starts from checkNetworkAndRollback.
                showSyncRollbackDialog();
            }
        });
    }

    private void showSyncRollbackDialog() {

        // The HTML marks the words for the current project in red, to warn that the project's
        // unsubmitted quality-check data is cleared when the server returns check data.
        String message = "即将进行质量检查【退回】数据同步，请确保当前移动端<font color='red'>当前项目</font>质量检查"
                + "数据均已提交至电脑端。否则将清空所有未提交数据，请确认是否同步？";
        Spanned sp = Html.fromHtml(message);
        CustomDialogHelper.showRichMessageDialog(mContext, getString(R.string.title), sp,
                getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkNetworkAndRollback();

                    }

                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    /**
     * Same gate as the upload paths: no connection shows a toast, type 4 syncs at once, and any
     * other network type needs a second confirmation before syncRollbackData runs.
     */
    private void checkNetworkAndRollback() {
        if (NetworkUtils.isConnected(mContext)) {
            int type = NetworkUtils.getNetworkType(mContext);
            if (type == 4) {
                syncRollbackData();
            } else {
                CustomDialogHelper.showRichMessageDialog(mContext, "网络提醒", "当前网络非wifi是否继续同步",
                        "继续", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                syncRollbackData();
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        } else {
            ToastUtils.showToast(mContext, "网络异常，请检查网络", 0);
        }
    }

    /**
     * 同步退回数据
     */
    private void syncRollbackData() {
        // The permission check comes before any dialog or request, so a user without permission
        // never reaches the delete-and-reload steps below.
        if (!hasRollbackPermission()) {
            ToastUtils.showShort(mContext, "没有权限同步退回数据！");
            return;
        }

        // An existing dialog is reused. Its message is reset, because it may still show text from
        // an earlier upload, and it is shown again through its dialog field.
        if (progressDialog == null) {
            progressDialog = MyDialog.showLoading(mContext, "同步回退数据中...", true, null);
        }
        progressDialog.setMessage("同步回退数据中...");
        progressDialog.dialog.show();
        // This local copy, not the field, is what the rollback reads and saves; the field belongs
        // to pullProjectData.
        SyncProjectConfig syncConfig = null;
        SyncProjectConfigMgr syncConfigMgr = new SyncProjectConfigMgr(this);
        syncConfig = syncConfigMgr.findByKeys("projectcode", project.getProjectCode());
        String lastSyncTime = "";
        // With no saved config, or an empty time, a fixed value in the same yyyyMMddHHmmss layout
        // that the success path writes is sent instead.
        if (syncConfig == null || TextUtils.isEmpty(syncConfig.getLastsynctime())) {
            lastSyncTime = "20150101000000";
        } else {
            lastSyncTime = syncConfig.getLastsynctime();
        }
        // The user id, project code and last sync time go to the same request that pullProjectData
        // uses. The difference is what each success handler does with the answer.
        AcceptanceApi.requestSyncData(UserSession.getUserId(this), project.getProjectCode(),
                lastSyncTime, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        Logger.debugWithTag("J", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(
                                    mContext);
                            OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(
                                    mContext);
                            OneProjectUnitEditMgr editMgr = new OneProjectUnitEditMgr(mContext);
                            OneProjectSelectUnitListMgr selectedUnitListMgr = new OneProjectSelectUnitListMgr(
                                    mContext);
                            QualityCheckAccessoryMgr qualityCheckAccessoryMgr = new QualityCheckAccessoryMgr(
                                    mContext);
                            // Set before updateFromJson runs below, so the key is in place when
                            // the accessory manager parses the response data.
                            qualityCheckAccessoryMgr.jsonKey = "OneProjectCheckPointAccessoryList";

                            // 返回的质量检查数据不为空，清空本地
                            if (data.optJSONArray("unitCheckList").length() > 0) {
                                checkListMgr
                                        .deleteByProjectAndUser(project.getProjectCode());
                                // Unlike the other deletes here, this one also takes the current
                                // user's id along with the project code.
                                checkPointsListMgr
                                        .deleteOthersInProject(UserSession.getUserId(mContext),project.getProjectCode());
                                editMgr.deleteByProject(project.getProjectCode());
                                selectedUnitListMgr
                                        .deleteByProject(project.getProjectCode());
                                // Only attachments that the accessory manager treats as already
                                // uploaded are deleted, so local images not yet sent are not
                                // removed by this call.
                                qualityCheckAccessoryMgr
                                        .deleteUploadedByProject(project.getProjectCode());
                            }

                            // The five updates run whether or not the deletes above ran. When
                            // unitCheckList is empty, the response is applied on top of the rows
                            // left in place.
                            checkListMgr.updateFromJson(data);
                            checkPointsListMgr.updateFromJson(data);
                            editMgr.updateFromJson(data);
                            selectedUnitListMgr.updateFromJson(data);
                            qualityCheckAccessoryMgr.updateFromJson(data);
                            // 同步成功保存数据请求结束时间
                            String lastSyncTime = DateUtils3
                                    .formatNow("yyyyMMddHHmmss");
                            // A new config carrying only the project code and this sync time is
                            // saved; unlike pullProjectData, no upload date is set here.
                            SyncProjectConfig syncConfig = new SyncProjectConfig();
                            syncConfig.setProjectcode(project.getProjectCode());
                            syncConfig.setLastsynctime(lastSyncTime);
                            syncConfigMgr.save(syncConfig);
                            // The dialog is dismissed on success and on a JSON parse failure. The
                            // JSON branch shows no message.
                            progressDialog.dismiss();
                            ToastUtils.showShort(mContext, "数据同步成功");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String message, int code,
                                        String description) {
                        ToastUtils.showToast(mContext, message, 0);

                    }
                });

    }

    /**
     * 是否有回退权限
     */
    private boolean hasRollbackPermission() {

        // Permission is granted when at least one permission row exists for this user, this
        // project and data type 2; the contents of the rows are not examined.
        UserPresionInfoMgr mgr = new UserPresionInfoMgr(this);
        List<UserPressionInfo> list = mgr.findByUserProjectAndDataType(UserSession.getUserId(this),
                project.getProjectCode(), "2");
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }


    /**
     * 上传重大质量管理数据
     */
    private void uploadRecheckData(final String submitType) {
        // submitType is YES for submit and NO for upload-only. It sets the loading text, whether
        // pending-recheck edit records are queued for deletion, and whether pending-recheck
        // problems are dropped from the send. The picture list and the edit queue are cleared
        // first so that nothing from a previous run leaks into this one.
        recheckPicInfos.clear();
        editInfosToSubmit.clear();
        recheckInfoMgr = new ProjectImportantRecheckInfoMgr(ProblemListActivityPad.this);
        final LocalAccessoryInfoMgr accessoryInfoMgr = new LocalAccessoryInfoMgr(ProblemListActivityPad.this);
        // Selected units are read before the emptiness check and passed to the report once all
        // images are uploaded.
        selectUnitList = new OneProjectSelectUnitListMgr(
                mContext).findListByKeys("projectcode", project.getProjectCode());
        // An empty selection shows a toast and sends nothing.
        if (recheckInfoList.size() > 0) {
            if (submitType.equals("YES")) {
                // The loading dialog is created with false as its third argument, unlike the
                // quality path, which passes true.
                progressDialog = MyDialog.showLoading(ProblemListActivityPad.this,
                        "提交数据中...", false, null);
            } else {
                progressDialog = MyDialog.showLoading(ProblemListActivityPad.this,
                        "上传数据中...", false, null);
            }
            // Filled in step with uploadPicInfos below, so the two lists always have the same
            // length and matching indexes.
            final List<File> files = new ArrayList<File>(); // 存放上传图片的文件
            uploadPicInfos = new ArrayList<ProjectImportantRecheckPicInfo>();
            ProjectImportantRecheckPicInfoMgr recheckPicInfoMgr = new ProjectImportantRecheckPicInfoMgr(
                    ProblemListActivityPad.this);
            // 对于复查待提交状态数据需要处理
            ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(
                    ProblemListActivityPad.this);
            // An index loop is used so the clone can be written back at the same position with
            // set.
            for (int j = 0; j < recheckInfoList.size(); j++) {
                ProjectImportantRecheckInfo singleInfo = recheckInfoList.get(j);
                // UploadRefreshReceiver assigns this state to problems in the mobile-recheck state
                // that have an edit record by the current user. The lookup below uses that same
                // user and the problem's sap code to find the record.
                if ("复查待提交".equals(singleInfo.getCurrentState())) {
                    ProjectImportantRecheckEditInfo editInfo = editInfoMgr
                            .findByKeys("edituser",
                                    UserSession.getUserId(ProblemListActivityPad.this),
                                    "important_code",
                                    singleInfo.getSap_problemcode());
                    // Only submit mode queues the edit record. saveUploadResult deletes the queued
                    // records after the server sync, so an upload-only run leaves them in place.
                    if (submitType.equals("YES")) {
                        editInfosToSubmit.add(editInfo);
                    }

                    // 用复查修改记录替换原数据
                    ProjectImportantRecheckInfo newInfo = singleInfo.clone();
                    // The clone, not the original, is overwritten with the edit record's values,
                    // and the clone is what the report sends. Setting it into the list before
                    // filling it works because the list stores the reference.
                    recheckInfoList.set(j, newInfo);
                    newInfo.setZapptimes(editInfo.getZapptimes());
                    newInfo.setProjectproblem(editInfo.getProjectproblem());
                    newInfo.setRectify_measures(editInfo.getRectify_measures());
                    newInfo.setConstruction_unitdesc(editInfo.getConstruction_unitdesc());
                    newInfo.setWhether_finish(editInfo.getWhether_finish());
                    newInfo.setSap_problemcode(editInfo.getSap_problemcode());
                    newInfo.setExt5(editInfo.getExt5());
                    newInfo.setExt6(editInfo.getExt6());
                    newInfo.setCheck_condition(editInfo.getCheck_condition());
                    newInfo.setRectify_plantime(editInfo.getRectify_plantime());
                    newInfo.setProblemcode(editInfo.getProblemcode());
                    newInfo.setCreatetime(editInfo.getCreatetime());
                    // When the edit record has no creator, the current user id is used instead.
                    // This keeps the problem inside the createuser filter that saveRecheckInfos
                    // later uses for its delete.
                    if (StringUtils.isEmpty(editInfo.getCreateuser())) {
                        newInfo.setCreateuser(UserSession.getCurrentUserId());
                    } else {
                        newInfo.setCreateuser(editInfo.getCreateuser());
                    }
                    newInfo.setCreatedate(editInfo.getCreatedate());
                    newInfo.setCatid(editInfo.getCatid());
                    newInfo.setConstruction_unitcode(editInfo.getConstruction_unitcode());
                    newInfo.setExt1(editInfo.getExt1());
                    newInfo.setWhether_submit(editInfo.getWhether_submit());
                    newInfo.setExt3(editInfo.getExt3());
                    newInfo.setImportant_code(editInfo
                            .getImportant_code());
                }

            }
            // The loop walks a copy because the upload-only branch removes entries from
            // recheckInfoList inside it; removing from a list while iterating over it directly
            // would throw ConcurrentModificationException.
            List<ProjectImportantRecheckInfo> recheckinfoListbackup = new ArrayList<ProjectImportantRecheckInfo>();
            recheckinfoListbackup.addAll(recheckInfoList);
            for (ProjectImportantRecheckInfo temValue : recheckinfoListbackup) {
                String key = "";
                // Pictures are keyed by the server code when one exists, otherwise by the local
                // problem code. For example, a problem with an empty sap code and problem code P1
                // has its pictures looked up under P1.
                if (TextUtils.isEmpty(temValue.getSap_problemcode()))
                    key = temValue.getProblemcode();
                else
                    key = temValue.getSap_problemcode();

                List<ProjectImportantRecheckPicInfo> tempPicInfoList = recheckPicInfoMgr
                        .findListByKeys("code", key);
                // Pictures are collected for every selected problem, including pending ones
                // skipped in upload-only mode, so their deleted pictures can still reach the
                // report.
                if (!ListUtils.isListEmpty(tempPicInfoList)) {
                    recheckPicInfos.addAll(tempPicInfoList);
                }
                if (submitType.equals("NO")) {
                    // 仅上传时，复查待提交的数据不上传
                    if ("复查待提交".equals(temValue.getCurrentState())) {
                        // In upload-only mode a pending-recheck problem is removed from the send,
                        // together with all of its picture files.
                        recheckInfoList.remove(temValue);

                    } else {
                        for (ProjectImportantRecheckPicInfo value : tempPicInfoList) {
                            // Only pictures whose isupload field is non-empty have their files
                            // sent. Other records can still reach the report later, through the
                            // deleted-picture step, if they carry the deletion flag.
                            if (!TextUtils.isEmpty(value.getIsupload())) {
                                LocalAccessoryInfo accessory = accessoryInfoMgr
                                        .findByKeys("ext_obj_key", value.getExt_obj_key());
                                // The stored path is normalised by fixLocalPath. A picture whose
                                // file no longer exists on disk is skipped without any message.
                                String path = StringUtils.fixLocalPath(accessory.getLocalPath());
                                File fileToUpload = new File(path);
                                if (fileToUpload.exists()) {
                                    // The file and its record are added together, which keeps
                                    // files and uploadPicInfos the same length.
                                    files.add(fileToUpload);
                                    uploadPicInfos.add(value);
                                }
                            }
                        }
                    }
                } else {
                    // Submit mode takes the same picture steps for every selected problem,
                    // including those in the pending-recheck state.
                    for (ProjectImportantRecheckPicInfo value : tempPicInfoList) {
                        if (!TextUtils.isEmpty(value.getIsupload())) {
                            LocalAccessoryInfo mAccessory = accessoryInfoMgr
                                    .findByKeys("ext_obj_key", value.getExt_obj_key());
                            File fileToUpload = new File(StringUtils.fixLocalPath(mAccessory.getLocalPath()));
                            if (fileToUpload.exists()) {
                                files.add(fileToUpload);
                                uploadPicInfos.add(value);
                            }
                        }
                    }
                }
            }
            // Both lists are cleared just before the recursion starts, so the entries it appends
            // line up with file indexes from zero.
            uploadedUrls.clear();
            uploadedJavaIds.clear();
            // In upload-only mode, a selection made up entirely of pending-recheck problems ends
            // up empty. For example, picking two such problems and choosing upload leaves zero
            // entries, so no request is made and a toast is shown instead.
            if (recheckInfoList.size() > 0) {
                // Recursion starts at index 0. With no files, the first call goes straight to
                // sending the report.
                uploadRecheckPictures(files, 0, submitType);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showToast(ProblemListActivityPad.this, "复查问题不能上传", 0);
            }

        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.showToast(ProblemListActivityPad.this, "请选择重大问题", 0);
        }
    }

    /**
     * 上传质量检查数据
     */
    private void uploadQualityData() {
        // Quality submission validates the check data, gathers each point's attachments, uploads
        // the image files that have no server key yet, and then sends the report from
        // uploadQualityPictures.
        final List<File> files = new ArrayList<File>(); // 存放上传图片的文件
        final QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(mContext);
        qualityAccessories = new ArrayList<QualityCheckAccessory>();
        // The server ids and URLs are reset so that index i again refers to the i-th file of this
        // run.
        qualityUploadIds.clear();
        qualityUploadUrls.clear();

        selectedUnits = new OneProjectSelectUnitListMgr(
                mContext).findListByKeys("projectcode", project.getProjectCode());
        OneProjectUnitCheckListMgr checkHeadMgr = new OneProjectUnitCheckListMgr(
                mContext);

        // The project's check heads are loaded so the points in unitCheckPoints can be validated
        // against them.
        List<OneProjectUnitCheckList> headList = checkHeadMgr
                .getCheckHeadListByProjectOnly(project.getProjectCode());
        // CheckListUtils returns the points that did not pass its sync check. A non-empty result
        // lists their descriptions in a dialog and stops the submission before anything is
        // uploaded.
        List<OneProjectUnitCheckPointsList> errorSyncPointList = CheckListUtils
                .syncCheckPoints(mContext, headList, unitCheckPoints);
        if (errorSyncPointList.size() > 0) {
            List<String> errorSyncPointDescList = new ArrayList<String>();

            errorSyncPointDescList.addAll(CheckListUtils.buildCheckPointDescriptions(mContext,
                    errorSyncPointList));

            MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(
                    mContext);

            // The list of error descriptions is shown inside a custom layout, and the dialog's add
            // and upload buttons are hidden, so only the confirm button remains.
            LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(
                    R.layout.dialog_quality_data_error, null);
            ListView lv = (ListView) contentView.findViewById(R.id.listview);
            lv.setAdapter(new ArrayAdapter<String>(mContext,
                    R.layout.item_lv_dialog_data_error, R.id.item_desctext, errorSyncPointDescList));
            builder.setLayoutRes(R.layout.dialog_layout_data_error);
            builder.setCustomView(contentView);
            builder.setTitle("数据错误提醒");

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    multiSelectDialog.dismiss();
                }
            });
            builder.setAddVisibility(View.GONE);
            builder.setUploadVisibility(View.GONE);
            int margin[] = {6, 3};
            builder.setWidthRatio(margin);

            multiSelectDialog = builder.create();
            multiSelectDialog.show();
            // The loading dialog shown by the upload handler is closed here, because this return
            // ends the flow before any callback could close it.
            if (progressDialog != null)
                progressDialog.dismiss();
            return;
        }

        // The heads are queried again with the same project filter, and this copy is the list that
        // is sent and later marked with status X.
        unitCheckList = new ArrayList<OneProjectUnitCheckList>();
        unitCheckList.addAll(checkHeadMgr
                .getCheckHeadListByProjectOnly(project.getProjectCode()));

        // Each point's attachments are found by project code and the point's problem code, then
        // added to one flat list.
        for (OneProjectUnitCheckPointsList j : unitCheckPoints) {
            List<QualityCheckAccessory> accessory = new ArrayList<QualityCheckAccessory>();

            accessory = accessoryMgr.listByKeys("projectCode", project.getProjectCode(),
                    "problemcode", j.getProblemcode());
            qualityAccessories.addAll(accessory);
        }
        if (qualityAccessories == null) {
            showMessage("请上传附件");
            return;
        }

        // Only attachments whose local file exists and that have no ext_obj_key are uploaded. An
        // attachment that already has a key is still sent in the report with the values it already
        // holds.
        for (QualityCheckAccessory value : qualityAccessories) {
            // 质量检查未上传过的图片才上传上去
            String path = value.getLocalPath();
            path = StringUtils.fixLocalPath(path);
            File fileToUpload = new File(path);
            if (fileToUpload.exists()
                    && TextUtils.isEmpty(value.getExt_obj_key())) {
                files.add(fileToUpload);
            }
        }

        // Building scores for the project are sent with the report unchanged.
        ProjectCheckInfoMgr mgr = new ProjectCheckInfoMgr(mContext);
        projectCheckInfos = mgr.findByKeys("projectcode",
                project.getProjectCode());

        // Recursion starts at 0. With an empty file list, the first call goes straight to the
        // report.
        uploadQualityPictures(files, 0);
    }

    /**
     * 上传重大质量管理图片
     *
     * @param filesToUpload
     */

    private void uploadRecheckPictures(final List<File> filesToUpload, final int current,
                                       final String submitType) {
        // The method recurses. Each call uploads the file at index current, and the HTTP callback
        // calls the method again with current + 1; once current equals the size, every file is
        // done and the report is sent. With two files, the calls with 0 and 1 upload, and the call
        // with 2 sends the report.
        if (current == filesToUpload.size()) { // 图片上传完成
            // 给要上传的图片设置javaId和路径
            for (int i = 0; i < filesToUpload.size(); i++) {
                ProjectImportantRecheckPicInfo picInfo = uploadPicInfos.get(i);
                if (uploadedJavaIds.size() > 0) {
                    picInfo.setJavaId(uploadedJavaIds.get(i));
                    picInfo.setUrl(uploadedUrls.get(i));
                }
            }

            // 把已删除的图片加入上传列表
            for (ProjectImportantRecheckPicInfo sfaPicInfo : recheckPicInfos) {
                if (!uploadPicInfos.contains(sfaPicInfo)) {
                    if ("X".equals(sfaPicInfo.getDelcode())) {// 该图片被删除了，上传时需要带上delcode=X
                        uploadPicInfos.add(sfaPicInfo);
                    }
                }
            }

            // recheckInfoList is passed in both the uploaded-data position and the submitted-data
            // position of the call.
            AcceptanceApi
                    .uploadImportantReport(
                            submitType,
                            project.getProjectCode(),
                            mContext,
                            UserSession.getUserId(mContext),
                            selectUnitList,
                            recheckInfoList,
                            uploadPicInfos,// 本次上传的图片
                            recheckInfoList, // 提交的数据
                            new StringCallBack.ResponseListener() {

                                @Override
                                public void onSuccess(String result, Object tag) {
                                    Logger.debug(result);
                                    // Clearing whether_submit and saving puts each sent problem
                                    // inside the delete filter of saveRecheckInfos, which removes
                                    // this user's rows whose whether_submit is null before
                                    // reloading from the server.
                                    for (ProjectImportantRecheckInfo info : recheckInfoList) {
                                        info.setWhether_submit(null);
                                        recheckInfoMgr.save(info);
                                    }
                                    // The record sync runs before the version refresh below, but
                                    // it is asynchronous, so both start without waiting for each
                                    // other.
                                    onUploadFinished(submitType);
                                    // 刷新版本号
                                    QualityManageDataVersionMgr qmMgr = new QualityManageDataVersionMgr(
                                            getApplicationContext());
                                    // The recheck path refreshes the version with type 1; the
                                    // quality-check paths use type 2.
                                    qmMgr.refreshByProjectAndType(project.getProjectCode(), "1");
                                }

                                @Override
                                public void onError(String message, int code,
                                                    String description) {
                                    showMessage(message);
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
        } else { // 继续上传图片
            AcceptanceApi.uploadImage(ProblemListActivityPad.this,
                    filesToUpload.get(current), new okhttp3.Callback() {

                        @Override
                        public void onResponse(Call arg0, Response arg1)
                                throws IOException {
                            org.json.JSONObject json;
                            try {
                                // body().string() reads the whole response once. The data object's
                                // url and id are then appended to the shared lists.
                                json = new org.json.JSONObject(arg1.body()
                                        .string());
                                // optString returns an empty string for a missing key, so a
                                // response without a url or id still advances the recursion,
                                // appending empty values.
                                uploadedUrls.add(json.getJSONObject("data").optString("url"));
                                uploadedJavaIds.add(json.getJSONObject("data").optString("id"));
                                uploadRecheckPictures(filesToUpload,
                                        current + 1, submitType);
                            } catch (JSONException e) {
                                // A body that is not JSON, or that has no data object, ends the
                                // chain here. The remaining files are not sent and no report is
                                // made.
                                e.printStackTrace();
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                showMessage("图片格式有误，请重试");
                            }

                        }

                        @Override
                        public void onFailure(Call arg0, IOException arg1) {

                            // A transport failure also ends the chain. Files uploaded before it
                            // stay on the server, but nothing records them locally.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            showMessage("图片上传失败，请重试");
                        }
                    });
        }
    }

    /**
     * Runs after the report succeeds. It fetches the user's problem records for the project,
     * passing null as the third argument, saves them through saveUploadResult, and shows a message
     * that matches the submit type.
     */
    private void onUploadFinished(final String submitType) {
        AcceptanceApi.syncProblemRecords(UserSession.getUserId(mContext),
                project.getProjectCode(), null, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        Logger.debug(result);
                        saveUploadResult(result);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // The success text depends on submitType: YES reports a submission, and
                        // anything else reports an upload.
                        if (submitType.equals("YES")) {
                            CustomDialogHelper.showMessageDialog(ProblemListActivityPad.this,
                                    "温馨提示", "提交成功！");
                        } else {
                            CustomDialogHelper.showMessageDialog(ProblemListActivityPad.this,
                                    "温馨提示", "上传成功！");
                        }

                    }

                    @Override
                    public void onError(String message, int code, String description) {
                        Logger.debug(description);
                        CustomDialogHelper.showMessageDialog(ProblemListActivityPad.this,
                                "温馨提示", message);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * The order matters. saveRecheckPicInfos runs second and queries the info table after it has
     * been reloaded, so the picture rows it clears are those belonging to the newly saved infos.
     */
    private void saveUploadResult(String result) {
        saveRecheckInfos(result);
        saveRecheckPicInfos(result);

        ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(
                this);
        // Edit records queued in submit mode are deleted here. Upload-only runs queue none, so
        // their edit records stay.
        if (editInfosToSubmit.size() > 0) {
            for (ProjectImportantRecheckEditInfo info : editInfosToSubmit) {
                editInfoMgr.delete(info);

            }
        }

        // 重新设置红点信息
        refreshHandDotByRecheck();
        // 发送广播刷新质量管理数据
        Intent intent = new Intent();
        // This broadcast reaches this activity's own receiver, which rebuilds the recheck list
        // from the tables that were just reloaded.
        intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        sendBroadcast(intent);
    }

    /**
     * Unlike the other save methods, this one clears every code-info row and then updates from the
     * whole response object, not from its data member.
     */
    private void saveCodeInfos(String result) {
        org.json.JSONObject jsonObject;
        try {
            jsonObject = new org.json.JSONObject(result);
            CodeInfoMgr codemgr = new CodeInfoMgr(mContext);
            codemgr.clearAll();
            codemgr.updateFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method uses the recheckInfoMgr field, which is assigned in uploadRecheckData, so it can
     * only run after a recheck upload has started.
     */
    private void saveRecheckInfos(String result) {
        org.json.JSONObject jsonObject = null;
        try {
            // 删除已经提交的数据
            try {
                // The filter deletes this user's project rows that either have a server code or
                // have a null whether_submit. A local problem with no server code and
                // whether_submit still set is kept, while a server-synced one is removed and then
                // reloaded from the response.
                Where where = recheckInfoMgr.dao.queryBuilder()
                        .where();
                where.and(where.eq("projectcode", project.getProjectCode()),
                        where.eq("createuser", UserSession.getUserId(this)),
                        where.or(where.isNotNull("sap_problemcode"), where.isNull("whether_submit")));
                List<ProjectImportantRecheckInfo> tempList = where.query();
                recheckInfoMgr.deleteAll(tempList);

            } catch (SQLException e) {
                // A query failure skips the delete but still goes on to load the response below.
                e.printStackTrace();
            }

            // The response is parsed after the delete has run. A malformed response therefore
            // leaves the matching rows deleted with nothing loaded in their place.
            jsonObject = new org.json.JSONObject(result);
            jsonObject = jsonObject.getJSONObject("data");
            recheckInfoMgr.updateFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveRecheckPicInfos(String result) {
        org.json.JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            jsonObject = jsonObject.getJSONObject("data");
            ProjectImportantRecheckPicInfoMgr recheckPicInfoMgr = new ProjectImportantRecheckPicInfoMgr(
                    mContext);
            try {
                // The same filter as in saveRecheckInfos is applied to the info table, which has
                // already been reloaded. Picture rows are then deleted under each matched info's
                // problem code before the new pictures are loaded.
                Where where = recheckInfoMgr.dao.queryBuilder()
                        .where();
                where.and(where.eq("projectcode", project.getProjectCode()),
                        where.eq("createuser", UserSession.getUserId(this)),
                        where.or(where.isNotNull("sap_problemcode"), where.isNull("whether_submit")));

                List<ProjectImportantRecheckInfo> tempList = where.query();

                for (ProjectImportantRecheckInfo info : tempList) {
                    recheckPicInfoMgr
                            .deleteByCode(info.getProblemcode());
                }

                // The picture load sits inside the SQLException block, so a failed query skips
                // both the delete and the reload.
                recheckPicInfoMgr.updateFromJson(jsonObject);

            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    // 上传质量检查图片
    private void uploadQualityPictures(final List<File> filesToUpload,
                                       final int current) {
        // Progress text changes go through runOnUiThread because every call after the first comes
        // from the upload callback. With three files, call 0 shows 1/3. The final call, with
        // current equal to 3, shows 4/3 until the completion branch replaces the text.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null)
                    progressDialog.setMessage("正在上传第" + (current + 1) + "/"
                            + filesToUpload.size() + "张图片...");
            }
        });

        // This branch is reached once all files are done, or at once when there were no files.
        if (current == filesToUpload.size()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null)
                        progressDialog.setMessage("上传数据中...");
                }
            });

            // 给要上传的图片设置路径
            for (int i = 0; i < filesToUpload.size(); i++) {
                // The i-th URL goes to every accessory whose normalised local path equals,
                // ignoring case, the absolute path of the i-th file. Two accessories that share
                // one file both get the same URL.
                for (int j = 0; j < qualityAccessories.size(); j++) {
                    QualityCheckAccessory accessory = qualityAccessories
                            .get(j);
                    if (filesToUpload.get(i).getAbsolutePath()
                            .equalsIgnoreCase(StringUtils.fixLocalPath(accessory.getLocalPath()))) {
                        accessory.setExt2(qualityUploadUrls.get(i));
                    }
                }
            }

            // The quality report is always sent as YES, the submit type. Heads, points,
            // attachments and scores are all sent together.
            AcceptanceApi
                    .uploadUnitCheckReport(
                            "YES",
                            project.getProjectCode(),
                            mContext,
                            UserSession.getUserId(mContext),
                            selectedUnits, unitCheckList,
                            unitCheckPoints, qualityAccessories,
                            projectCheckInfos,
                            new StringCallBack.ResponseListener() {
                                @Override
                                public void onSuccess(String result,
                                                      Object tag) {
                                    Logger.debug("quality data" + result);
                                    try {
                                        // Clearing the summary texts may throw a
                                        // NullPointerException. It is caught so the rest of the
                                        // success handling still runs.
                                        summaryFragment.setSiteTexts("", "");
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    // Status X is set on every head and point that was sent, and
                                    // both lists are written back. refreshHandDotByPoints counts
                                    // only points with status Y, so submitted points stop counting
                                    // toward the red dot.
                                    for (OneProjectUnitCheckList value : unitCheckList) {
                                        value.setStatus("X");// 本地保存该数据已经被提交
                                    }
                                    for (OneProjectUnitCheckPointsList value : unitCheckPoints) {
                                        value.setStatus("X");// 本地保存该数据已经被提交
                                    }
                                    OneProjectUnitCheckListMgr tempUnit = new OneProjectUnitCheckListMgr(
                                            mContext);
                                    tempUnit.insertBatch(unitCheckList);
                                    OneProjectUnitCheckPointsListMgr tempPoint = new OneProjectUnitCheckPointsListMgr(
                                            ProblemListActivityPad.this);
                                    // After the local write, pullProjectData fetches server data
                                    // and dismisses the loading dialog. It also shows the success
                                    // message, so none is shown here.
                                    tempPoint.insertBatch(unitCheckPoints);

                                    // do sync
                                    pullProjectData();
                                    // 刷新版本号
                                    QualityManageDataVersionMgr qmMgr = new QualityManageDataVersionMgr(
                                            getApplicationContext());
                                    // The version for type 2 is refreshed without waiting for the
                                    // pull, which runs asynchronously.
                                    qmMgr.refreshByProjectAndType(project.getProjectCode(), "2");
                                }

                                @Override
                                public void onError(String message,
                                                    int code, String description) {
                                    // The dialog is closed before either message. Error code 10
                                    // leads to the duplicate-data prompt, and any other code shows
                                    // the server's message in a toast.
                                    if (progressDialog != null)
                                        progressDialog.dismiss();
                                    if (code == 10) {
                                        // 提交到重复数据，删除重复数据
                                        String message1 = "该数据已被提交，不允许重复提交，是否删除该数据？";
                                        confirmDeleteSubmitted(message1);
                                    } else {
                                        ToastUtils.showToast(mContext, message, 0);
                                    }
                                }
                            });
        } else {
            AcceptanceApi.uploadImage(ProblemListActivityPad.this,
                    filesToUpload.get(current), new okhttp3.Callback() {
                        @Override
                        public void onResponse(Call arg0, Response arg1)
                                throws IOException {
                            org.json.JSONObject json;
                            try {
                                Log.i(TAG, arg1.toString());
                                json = new org.json.JSONObject(arg1.body()
                                        .string());
                                // The id and URL are appended in step, so index i matches file i.
                                // optString gives an empty string when a key is missing.
                                qualityUploadIds.add(json
                                        .getJSONObject("data").optString(
                                                "id"));
                                qualityUploadUrls.add(json.getJSONObject(
                                        "data").optString("url"));
                                uploadQualityPictures(filesToUpload,
                                        current + 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parse failure ends the chain; files after this index are
                                // neither uploaded nor reported.
                                progressDialog.dismiss();
                                showMessage("图片格式有误，请重试");
                                Log.i(TAG, e.getMessage());
                            }

                        }

                        @Override
                        public void onFailure(Call arg0, IOException arg1) {
                            progressDialog.dismiss();
                            showMessage("图片上传失败，请重试");
                            Log.i(TAG, arg1.getMessage());
                        }
                    });
        }
    }

    /**
     * Choosing yes deletes the project's local check data that is held on this device; choosing no
     * only closes the dialog.
     */
    private void confirmDeleteSubmitted(String message1) {
        CustomDialogHelper.showRichMessageDialog(mContext, getResources().getString(R.string.title), message1,
                "是", "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteProjectData(project.getProjectCode());
                        ToastUtils.showShort(mContext, "数据删除成功");
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


    }

    /**
     * 删除本地提交数据
     *
     * @param projectCode 项目编号
     */
    private void deleteProjectData(String projectCode) {
        // Local managers are created for this call only; the checkPointsMgr field is not touched.
        OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(mContext);
        OneProjectUnitCheckPointsListMgr checkPointsMgr = new OneProjectUnitCheckPointsListMgr(mContext);
        QualityCheckAccessoryMgr accessoryMgr = new QualityCheckAccessoryMgr(mContext);

        // These are the same three deletes the rollback sync runs. Edit and selected-unit rows are
        // kept.
        checkListMgr.deleteByProjectAndUser(projectCode);
        checkPointsMgr.deleteOthersInProject(UserSession.getUserId(mContext), projectCode);
        accessoryMgr.deleteUploadedByProject(projectCode); // 删除已上传过的图片数据

        // 刷新版本号
        QualityManageDataVersionMgr qmMgr = new QualityManageDataVersionMgr(
                getApplicationContext());
        // The version is refreshed with type 2, the same as after a successful quality report.
        qmMgr.refreshByProjectAndType(project.getProjectCode(), "2");
    }

    /**
     * 同步项目数据
     */
    private void pullProjectData() {
        // Runs after a quality report succeeds. The shared syncConfig field is loaded so the
        // success callback can update this record instead of adding another one.
        SyncProjectConfigMgr syncConfigMgr = new SyncProjectConfigMgr(mContext);
        syncConfig = syncConfigMgr.findByKeys("projectcode",
                project.getProjectCode());
        String lastSyncTime;
        // A missing record, or an empty time, falls back to the same fixed yyyyMMddHHmmss value
        // that the rollback sync uses.
        if (syncConfig == null) {
            lastSyncTime = "20150101000000";
        } else {
            lastSyncTime = syncConfig.getLastsynctime(); // 数据请求时的时间
            if (TextUtils.isEmpty(lastSyncTime)) {
                lastSyncTime = "20150101000000";
            }
        }
        OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(
                mContext);

        AcceptanceApi.requestSyncData(UserSession.getUserId(ProblemListActivityPad.this), project.getProjectCode(),
                lastSyncTime, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        Logger.debugWithTag("J", result);
                        try {

                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject
                                    .getJSONObject("data");
                            OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(
                                    mContext);
                            OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(
                                    mContext);
                            OneProjectUnitEditMgr editMgr = new OneProjectUnitEditMgr(
                                    mContext);
                            OneProjectSelectUnitListMgr selectedUnitListMgr = new OneProjectSelectUnitListMgr(
                                    mContext);
                            // Unlike the rollback sync, nothing is deleted first and the accessory
                            // table is not updated; only these four tables take the response.
                            checkListMgr.updateFromJson(data);
                            checkPointsListMgr.updateFromJson(data);
                            editMgr.updateFromJson(data);
                            selectedUnitListMgr.updateFromJson(data);
                            // 同步成功保存数据请求结束时间
                            String lastSyncTime = DateUtils3.formatNow("yyyyMMddHHmmss");
                            // Two times are stored: the full sync time in yyyyMMddHHmmss, read by
                            // later sync requests, and an upload date in yyyy-MM-dd.
                            String uploadTime = DateUtils3.formatNow("yyyy-MM-dd");
                            // A config is created only when none was loaded before the request.
                            // Otherwise the loaded record is updated and saved again.
                            if (syncConfig == null) {
                                syncConfig = new SyncProjectConfig();
                            }
                            syncConfig.setProjectcode(project.getProjectCode());
                            syncConfig.setUploadtime(uploadTime);
                            syncConfig.setLastsynctime(lastSyncTime);
                            syncConfigMgr.save(syncConfig); // 保存同步后获得的数据
                            List<OneProjectUnitCheckPointsList> checkPointsList = new ArrayList<OneProjectUnitCheckPointsList>();
                            try {
                                // Each element of unitCheckPointsList is converted into a point
                                // object with Gson. A JSONException stops the loop at that
                                // element, and Errors are caught as well, so the rest of the
                                // success handling still runs.
                                JSONArray qualityCheckListArray = data
                                        .getJSONArray("unitCheckPointsList");
                                Gson gson = new Gson();
                                for (int i = 0; i < qualityCheckListArray
                                        .length(); i++) {
                                    JSONObject qualityCheckObject = qualityCheckListArray
                                            .getJSONObject(i);
                                    OneProjectUnitCheckPointsList checkPoint = gson
                                            .fromJson(
                                                    qualityCheckObject
                                                            .toString(),
                                                    OneProjectUnitCheckPointsList.class);
                                    checkPointsList.add(checkPoint);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 如果解析报错，为了避免其影响后续程序运行
                            catch (Error error) {
                                error.printStackTrace();
                            }
                            // 清空质量问题路径记录表
                            ZLCheckUnitPathHistoryMgr historyMgr = new ZLCheckUnitPathHistoryMgr(
                                    ProblemListActivityPad.this);
                            // The project's path-history records are cleared after every
                            // successful pull.
                            historyMgr
                                    .deleteByProjectCode(project.getProjectCode());
                            // Resets the red dot from points with status Y; this also reassigns
                            // the unitCheckPoints field.
                            refreshHandDotByPoints();
                            // The message is shown on whichever activity ActivityStack reports as
                            // current, not necessarily on this one. It is skipped when there is
                            // none.
                            Activity currentActivity = ActivityStack.getInstance()
                                    .getCurrentActivity();
                            if (currentActivity != null) {
                                CustomDialogHelper.showMessageDialog(currentActivity, "温馨提示", "提交成功！");
                            }
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String message, int code,
                                        String description) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Activity currentActivity = ActivityStack.getInstance()
                                .getCurrentActivity();
                        if (currentActivity != null) {
                            CustomDialogHelper.showMessageDialog(currentActivity, "温馨提示", message);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(uploadReceiver);
    }


    //====================================内部类================================================


    /**
     * 刷新重大质量管理问题列表
     */
    private class UploadRefreshReceiver extends BroadcastReceiver {
        /**
         * Rebuilds the recheck list from local tables and hands it to the recheck fragment. Only
         * this user's project rows with an empty important_code are loaded, and each gets a
         * display state looked up from code info.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "com.alrebex.hdproject.UPDATA_QUALITYMANAGE")) {
                Logger.debugWithTag("J", "收到质量管理刷新数据通知");
                ProjectImportantRecheckInfo temInfo = (ProjectImportantRecheckInfo) intent
                        .getSerializableExtra("importantrecheckInfo");
                ProjectImportantRecheckInfoMgr infoMgr = new ProjectImportantRecheckInfoMgr(
                        ProblemListActivityPad.this);
                ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(
                        ProblemListActivityPad.this);
                try {
                    List<ProjectImportantRecheckInfo> recheckInfoList = new ArrayList<ProjectImportantRecheckInfo>();
                    // Three queries sorted by createtime ascending are concatenated, those with
                    // ext3 03 first, then 02, then 01. For example, two 01 rows and one 03 row
                    // come out as the 03 row followed by the two 01 rows.
                    List<ProjectImportantRecheckInfo> recheckInfos = infoMgr.dao.queryBuilder().orderBy("createtime", true).where()
                            .eq("projectcode", project.getProjectCode()).and()
                            .eq("createuser", UserSession.getUserId(ProblemListActivityPad.this)).and()
                            .eq("important_code", "").and()
                            .eq("ext3", "03").query();

                    List<ProjectImportantRecheckInfo> recheckInfos_A = infoMgr.dao.queryBuilder().orderBy("createtime", true).where()
                            .eq("projectcode", project.getProjectCode()).and()
                            .eq("createuser", UserSession.getUserId(ProblemListActivityPad.this)).and()
                            .eq("important_code", "").and()
                            .eq("ext3", "02").query();
                    List<ProjectImportantRecheckInfo> recheckInfos_B = infoMgr.dao.queryBuilder().orderBy("createtime", true).where()
                            .eq("projectcode", project.getProjectCode()).and()
                            .eq("createuser", UserSession.getUserId(ProblemListActivityPad.this)).and()
                            .eq("important_code", "").and()
                            .eq("ext3", "01").query();

                    recheckInfoList.addAll(recheckInfos);
                    recheckInfoList.addAll(recheckInfos_A);
                    recheckInfoList.addAll(recheckInfos_B);
                    // Clearing the query results does not affect the combined list, which already
                    // holds its own references.
                    recheckInfos.clear();
                    recheckInfos_A.clear();
                    recheckInfos_B.clear();
                    // Every row's ext3 is one of the three values the queries used, so typevalue
                    // is always replaced by one of the two code types before the lookup.
                    for (int index = 0; index < recheckInfoList.size(); index++) {
                        String status = recheckInfoList.get(index).getStatus();
                        String typevalue = recheckInfoList.get(index).getExt3();
                        String ext3 = recheckInfoList.get(index).getExt3();


                        if (ext3.equals("01")) {
                            typevalue = "YBWTZT";
                        } else if (ext3.equals("02") || ext3.equals("03")) {
                            typevalue = "ZDWTZT";
                        }
                        String state = status;
                        CodeInfoMgr tempMgr = new CodeInfoMgr(ProblemListActivityPad.this);
                        CodeInfo temCode = tempMgr.findByKeys("type",
                                typevalue, "value", state);
                        // The state is set only when the row has none yet and a code-info entry
                        // matching the type and the row's status has text.
                        if (temCode != null && temCode.getText() != null
                                && recheckInfoList.get(index).getCurrentState() == null) {
                            recheckInfoList.get(index).setCurrentState(
                                    temCode.getText());
                            // A row in this state that has an edit record by the current user
                            // under its sap code is shown as pending recheck. uploadRecheckData
                            // looks for exactly this state.
                            if (temCode.getText().equals("移动端复查")) { // 未提交的数据单独显示
                                ProjectImportantRecheckEditInfo tempInfo = editInfoMgr
                                        .findByKeys("edituser",
                                                UserSession.getUserId(ProblemListActivityPad.this),
                                                "important_code", recheckInfoList.get(index)
                                                        .getSap_problemcode());
                                if (tempInfo != null) {
                                    recheckInfoList.get(index)
                                            .setCurrentState("复查待提交");
                                }
                            }
                        }

                    }
                    // The fragment receives a new list on every broadcast. The selection that the
                    // upload handler reads comes from that fragment.
                    problemListFragment.setProblems(recheckInfoList);

                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重大问题红点
     */
    private void refreshHandDotByRecheck() {
        // The dot shows when this user's project has info rows with status 100, or edit rows whose
        // whether_submit is set. It shares a single dot with refreshHandDotByPoints, so whichever
        // of the two ran last decides what is shown.
        ProjectImportantRecheckInfoMgr recheckInfoMgr = new ProjectImportantRecheckInfoMgr(
                this);
        ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(
                this);
        List<ProjectImportantRecheckInfo> pendingRecheckList1;
        List<ProjectImportantRecheckEditInfo> pendingRecheckList2;
        List<Object> pendingRecheckList = new ArrayList<Object>();
        try {
            pendingRecheckList1 = recheckInfoMgr.dao
                    .queryBuilder()
                    .where()
                    .eq("projectcode", project.getProjectCode())
                    .and()
                    .eq("createuser", UserSession.getUserId(this))
                    .and().eq("status", "100").query();

            pendingRecheckList2 = editInfoMgr.dao.queryBuilder().where()
                    .eq("projectcode", project.getProjectCode()).and()
                    .eq("createuser", UserSession.getUserId(this)).and()
                    .isNotNull("whether_submit").query();

            pendingRecheckList.addAll(pendingRecheckList1);
            pendingRecheckList.addAll(pendingRecheckList2);

            if (pendingRecheckList.size() > 0) {
                titleBar.setIvHandDotVisibility(View.VISIBLE);
            } else {
                titleBar.setIvHandDotVisibility(View.GONE);
            }

            // Only the local result lists are cleared; the rows in the database are not changed.
            pendingRecheckList.clear();
            pendingRecheckList1.clear();
            pendingRecheckList2.clear();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 质量检查红点
     */
    private void refreshHandDotByPoints() {
        // This reassigns the unitCheckPoints field to the current user's points with status Y in
        // this project. The upload handler reloads the field before submitting, so this assignment
        // only matters for the dot and for code that reads the field before that reload.
        unitCheckPoints = checkPointsMgr.findByKeys("projectcode", project.getProjectCode(),
                "edituser", UserSession.getUserId(mContext), "status", "Y");
        if (unitCheckPoints.size() > 0) {
            titleBar.setIvHandDotVisibility(View.VISIBLE);
        } else {
            titleBar.setIvHandDotVisibility(View.GONE);
        }
    }
}
