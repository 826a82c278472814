/*
 * Runs one project's quality-problem screen as three tabs (problem list, a check page and a
 * summary) and drives two network flows from the title bar. On the first tab the upload button
 * sends the selected major problems: uploadProblems picks which local pictures to send,
 * uploadPictures uploads those files one after another and then posts the records, submitProblems
 * pulls the server's copy back, and onSubmitSuccess replaces local rows and broadcasts a refresh.
 * UpdateReceiver listens for that same broadcast, so this screen reloads its own problem list as
 * well. A separate rollback sync, gated by a permission row, replaces the project's local check
 * tables with server data and stores a new sync time. The receiver is registered in initViews and
 * unregistered in onDestroy, and onCreate must build the views before the listeners that use them.
 */
package com.alrebex.roomacceptance.ui;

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
import android.widget.ImageView;

import com.tormetor.roomacceptance.ui.base.PadCheckFragment;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.problemlist.ProblemListNewFragment;
import com.alrebex.roomacceptance.fragment.problemlist.SummaryFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitEditMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QualityManageDataVersionMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckEditInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UnitBeanPhaseCode;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmCheckListProblemsActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmStatisticsActivity2;
import com.alrebex.roomacceptance.ui.qualitymanage.fragment.CheckFragment2;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.MultiSelectDialog;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are declared further down, and initViews assigns several of them. The picture lists
 * and uploadedIds/uploadedUrls are shared across the asynchronous upload callbacks, so only one
 * upload should run at a time.
 */
public class ProblemListNewActivity extends BaseActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    /**
     * Read from the launching intent and handed to every fragment. It is public and can be swapped
     * through setProject.
     */
    public Project project;
    /**
     * One loading dialog shared by both flows. syncRollbackData creates it only when none exists,
     * while uploadProblems replaces it on every run.
     */
    private MyDialog loadingDialog;
    private MultiSelectDialog multiSelectDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListeners();
    }

    /**
     * Registers the refresh receiver here, so it must stay paired with the unregisterReceiver call
     * in onDestroy.
     */
    private void initViews(){
        setContentView(R.layout.activity_problem_list_new);
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        registerReceiver(updateReceiver, intentFilter);
        checkPointsMgr = new OneProjectUnitCheckPointsListMgr(mContext);
        statisticsButton = (ImageView) findView(R.id.iv_statistics);
        title = (Title) findView(android.support.v4.R.id.title);
        // The launching intent must carry a "project" extra. Otherwise project is null and the
        // setTitle call just below throws.
        project = (Project) getIntent().getSerializableExtra("project");
        // When true, the screen opens on the second tab (the check page) instead of the problem
        // list.
        boolean qmWaiting = getIntent().getBooleanExtra("extra_qm_waiting", false);

        title.setTitle(project.name);
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);
        title.setRlUploadVisibility(View.VISIBLE);

        tabLayout = (SlidingTabLayout) findView(R.id.stl_problem_detail);
        viewPager = (ViewPager) findView(R.id.vp_problem_detail);

        // Insertion order fixes the page indices that onPageSelected and the upload button test: 0
        // is the problem list, 1 the check page and 2 the summary. It must also match the three
        // entries of tabTitleIds.
        List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
        problemListFragment = new ProblemListNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", project);
        problemListFragment.setArguments(bundle);
        fragmentList.add(problemListFragment);
        // AppConstants.FLAG_ENABLED chooses which check fragment fills page 1. Only the
        // PadCheckFragment branch keeps a field reference.
        if (AppConstants.FLAG_ENABLED){
            CheckFragment2 checkFragment2 = new CheckFragment2();
            // Reuses the Bundle already given to the problem list fragment. Putting "project"
            // again writes the same value under the same key.
            bundle.putSerializable("project", project);
            checkFragment2.setArguments(bundle);
            fragmentList.add(checkFragment2);
        }else{
            padCheckFragment = new PadCheckFragment();
            bundle.putSerializable("project", project);
            padCheckFragment.setArguments(bundle);
            fragmentList.add(padCheckFragment);
        }
        summaryFragment = new SummaryFragment();
        // The summary gets its own Bundle, unlike the first two pages.
        Bundle arguments = new Bundle();
        arguments.putSerializable("project", project);
        summaryFragment.setArguments(arguments);
        fragmentList.add(summaryFragment);
        // BuildingPagerAdapter pairs each fragment with the title resource at the same index.
        viewPager.setAdapter(new BuildingPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitleIds));

        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        // The indicator uses the main colour for every tab, and the divider uses the gray cut
        // colour.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int i) {
                return getResources().getColor(R.color.main);
            }

            @Override
            public int getDividerColor(int i) {
                //用于设置tab中间的分割线
                return getResources().getColor(R.color.gray_cut);
            }
        });
        tabLayout.setViewPager(viewPager);

        if (qmWaiting){
            // Posted to the pager's message queue so the switch to page 1 happens after the
            // current setup has finished.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            });
        }
    }

    private void initData(){
        // Must exist before the first upload, because uploadProblems clears it before filling it.
        recheckPics = new ArrayList<>();
    }

    private void initListeners(){
        statisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics are opened by project code only. The button is visible only while
                // page 1 is selected.
                Intent intent = new Intent(mContext, QmStatisticsActivity2.class);
                intent.putExtra("projectCode",project.getProjectCode());
                startActivity(intent);
            }
        });
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The rollback-sync button is hidden again on every page change.
                title.hideSyncReturn();
                // Page 0 shows the upload button with the submit icon. Page 1 shows it with the
                // check icon and refreshes the hand dot. Page 2 hides both the button and
                // statistics.
                if (i == 0){
                    title.setTvUploadVisibility(View.VISIBLE);
                    title.setTvUploadBG(R.drawable.nav_refer_new);
                    statisticsButton.setVisibility(View.GONE);
                }else if (i == 1){
                    updateHandDot();
                    title.setTvUploadVisibility(View.VISIBLE);
                    title.setTvUploadBG(R.drawable.problem_list_check);
                    statisticsButton.setVisibility(View.VISIBLE);
                }else {
                    statisticsButton.setVisibility(View.GONE);
                    title.setTvUploadVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
        });
        title.setTvUploadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the problem list, the button asks whether to submit or upload the ticked
                // problems. On any other page it opens the check-list problems screen instead.
                if (viewPager.getCurrentItem() == 0){
                    // Snapshot of the ticked problems. uploadProblems later reads it and may
                    // shrink it.
                    recheckInfos = problemListFragment.getSelectedProblems();
                        CustomDialog.Builder dialog=new CustomDialog.Builder(ProblemListNewActivity.this);
                        // The message shows the number of ticked problems. For example, three
                        // ticked problems produce a count of 3 in the prompt.
                        dialog.setMessage(Html.fromHtml("已勾选重大质量问题("+recheckInfos.size()+"条)是否上传或者提交？"))
                                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (NetworkUtils.isNetworkAvailable(ProblemListNewActivity.this)) {
                                            // Network type 4 goes straight to upload. Any other
                                            // connected type first asks whether to continue on a
                                            // non-wifi network.
                                            if (NetworkUtils.getNetworkType(ProblemListNewActivity.this) == 4) {
                                                //有网络直接同步
                                                uploadProblems("YES");
                                            } else {
                                                //非wifi提示
                                                CustomDialogHelper.showConfirmDialog(ProblemListNewActivity.this, "网络提醒", "当前网络非wifi是否继续同步", "继续", "取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        uploadProblems("YES");
                                                        dialog.dismiss();
                                                    }
                                                },null);
                                            }
                                        }else {
                                            ToastUtils.showToast(ProblemListNewActivity.this,"网络异常，请检查网络",0);
                                        }
                                    }
                                })
                                .setNegativeButton("上传", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (NetworkUtils.isNetworkAvailable(ProblemListNewActivity.this)) {
                                            if (NetworkUtils.getNetworkType(ProblemListNewActivity.this) == 4) {
                                                //有网络直接同步
                                                uploadProblems("NO");
                                            } else {
                                                //非wifi提示
                                                CustomDialogHelper.showConfirmDialog(ProblemListNewActivity.this, "网络提醒", "当前网络非wifi是否继续同步", "继续", "取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        uploadProblems("NO");
                                                        dialog.dismiss();
                                                    }
                                                },null);
                                            }
                                        }else {
                                            ToastUtils.showToast(ProblemListNewActivity.this,"网络异常，请检查网络",0);
                                        }
                                    }
                                });
                        dialog.setTitleVisibility(8);
                        dialog.create().show();
                }else {
                    // The list holds at most one entry, built from the project's phase and bean
                    // plus the unit set through setUnitInfo. If no unit was set, an empty list is
                    // passed.
                    ArrayList<UnitBeanPhaseCode> unitBeanPhaseCodes = new ArrayList<>(1);
                    if (unitInfo != null){
                        UnitBeanPhaseCode unitBeanPhaseCode=new UnitBeanPhaseCode();
                        unitBeanPhaseCode.setPhaseCode(project.getPhasesCode());
                        unitBeanPhaseCode.setPhaseDesc(project.getPhasesName());
                        unitBeanPhaseCode.setBeanCode(project.getBeansCode());
                        unitBeanPhaseCode.setBeanDesc(project.getBeansName());
                        unitBeanPhaseCode.setUnitCode(unitInfo.getUnitCode());
                        unitBeanPhaseCode.setUnitDesc(unitInfo.getUnitDesc());
                        unitBeanPhaseCodes.add(unitBeanPhaseCode);
                    }
                    Intent intent = new Intent(mContext, QmCheckListProblemsActivity.class);
                    intent.putExtra("project", ProblemListNewActivity.this.project);
                    intent.putParcelableArrayListExtra("units", unitBeanPhaseCodes);
                    startActivity(intent);
                }
            }
        });
        // The rollback button starts hidden, but its click handler is attached so it works
        // whenever the title shows it.
        title.hideSyncReturn();
        title.setSyncReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRollbackSync();
            }
        });
    }

    /**
     * 确认同步退回数据
     */
    private void confirmRollbackSync(){
        Spanned msg = Html.fromHtml("即将进行质量检查【退回】数据同步，请确保当前移动端<font color='red'>当前项目</font>质量检查数据均已提交至电脑端。否则将清空所有未提交数据，请确认是否同步？");
        CustomDialogHelper.showConfirmDialog(mContext, getString(R.string.title), msg, getString(R.string.yes), getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        checkNetworkForRollback();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }


    /**
     * Applies the same network gate as uploads. Type 4 syncs at once, other connected types ask to
     * confirm, and no network only shows a toast.
     */
    private void checkNetworkForRollback(){
        if (NetworkUtils.isNetworkAvailable(mContext)){
            if (NetworkUtils.getNetworkType(mContext) == 4){
                syncRollbackData();
            }else {
                CustomDialogHelper.showConfirmDialog(mContext, "网络提醒", "当前网络非wifi是否继续同步", "继续", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                syncRollbackData();
                                dialog.dismiss();
                            }
                        }, null);
            }
        }else {
            ToastUtils.showToast(mContext,"网络异常，请检查网络",0);
        }
    }

    /**
     * 同步退回数据
     */
    private void syncRollbackData(){
        if (!hasRollbackPermission()) {
            ToastUtils.showShort(mContext,"没有权限同步退回数据！");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = MyDialog.showLoading(this,"同步回退数据中...",true,null);
        }
        loadingDialog.dialog.show();
        final SyncProjectConfigMgr syncProjectConfigMgr = new SyncProjectConfigMgr(ProblemListNewActivity.this);
        // Fallback timestamp, in the same 14-digit layout that newSyncTime writes below. It is
        // used when the project has no saved config or an empty lastsynctime.
        String lastsynctime = "20150101000000";
        SyncProjectConfig syncProjectConfig = syncProjectConfigMgr.findByKeys("projectcode", project.getProjectCode());
        if (syncProjectConfig != null && !TextUtils.isEmpty(syncProjectConfig.getLastsynctime())) {
            lastsynctime = syncProjectConfig.getLastsynctime();
        }

        // Asks the server for this user's and project's check data changed since lastsynctime.
        AcceptanceApi.requestSyncData(UserSession.getUserId(ProblemListNewActivity.this), project.getProjectCode(), lastsynctime, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                Logger.debugWithTag("J", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    //保存本次同步记录
                    OneProjectUnitCheckListMgr unitCheckListMgr = new OneProjectUnitCheckListMgr(ProblemListNewActivity.this.mContext);
                    OneProjectUnitCheckPointsListMgr unitCheckPointsListMgr = new OneProjectUnitCheckPointsListMgr(ProblemListNewActivity.this.mContext);
                    OneProjectUnitEditMgr unitEditMgr = new OneProjectUnitEditMgr(ProblemListNewActivity.this.mContext);
                    OneProjectSelectUnitListMgr selectUnitListMgr = new OneProjectSelectUnitListMgr(ProblemListNewActivity.this.mContext);
                    QualityCheckAccessoryMgr qualityCheckAccessoryMgr = new QualityCheckAccessoryMgr(ProblemListNewActivity.this.mContext);
                    // Sets the JSON key that the accessory manager reads, before updateFromJson
                    // runs on it.
                    qualityCheckAccessoryMgr.jsonKey = "OneProjectCheckPointAccessoryList";
                    JSONArray jsonArray = jsonData.optJSONArray("unitCheckList");
                    // Local check lists, edits, selected units and uploaded accessories are
                    // deleted only when the response carries a non-empty unitCheckList. Otherwise
                    // the existing rows stay and the updates below run on top of them.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        unitCheckListMgr.deleteByProjectAndUser(project.getProjectCode());
                        unitCheckPointsListMgr.deleteOthersInProject(UserSession.getUserId(mContext), project.getProjectCode());
                        unitEditMgr.deleteByProject(project.getProjectCode());
                        selectUnitListMgr.deleteByProject(project.getProjectCode());
                        qualityCheckAccessoryMgr.deleteUploadedByProject(project.getProjectCode());
                    }

                    unitCheckListMgr.updateFromJson(jsonData);
                    unitCheckPointsListMgr.updateFromJson(jsonData);
                    unitEditMgr.updateFromJson(jsonData);
                    selectUnitListMgr.updateFromJson(jsonData);
                    qualityCheckAccessoryMgr.updateFromJson(jsonData);
                    // The new sync time is saved only after all five updates succeed. If parsing
                    // throws, the old time remains and the next sync asks from the same point.
                    String newSyncTime = DateUtils3.formatNow("yyyyMMddHHmmss");
                    SyncProjectConfig syncProjectConfig = new SyncProjectConfig();
                    syncProjectConfig.setProjectcode(project.getProjectCode());
                    syncProjectConfig.setLastsynctime(newSyncTime);
                    syncProjectConfigMgr.save(syncProjectConfig);
                    loadingDialog.dismiss();
                    ToastUtils.showShort(mContext,"数据同步成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String message, int errorCode, String response) {
                ToastUtils.showToast(mContext,message,0);
            }
        });

    }

    /**
     * 是否存在退回权限
     */
    private boolean hasRollbackPermission() {
        UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr(this);
        List<UserPressionInfo> infos = userPresionInfoMgr.findByUserProjectAndDataType(UserSession.getUserId(this), project.getProjectCode(), "2");
        return infos != null && infos.size() > 0;
    }
    private ImageView statisticsButton;
    public Title title;
    /**
     * Problems ticked on page 0. During an upload, problems that are skipped are removed from it,
     * and it is also the list sent to the server and deleted locally afterwards.
     */
    private List<ProjectImportantRecheckInfo> recheckInfos;
    private List<ProjectImportantRecheckInfo> pendingInfos;
    private ProjectImportantRecheckInfoMgr recheckInfoMgr;
    /**
     * Pictures that will be sent with the records. It is filled in step with uploadFileList, so
     * entry i describes file i.
     */
    private List<ProjectImportantRecheckPicInfo> recheckPicInfos;

    private SummaryFragment summaryFragment;
    private PadCheckFragment padCheckFragment;
    private ProblemListNewFragment problemListFragment;

    /**
     * Tab title resources, in the same order as the fragment list built in initViews.
     */
    private int[] tabTitleIds = new int[]{
            R.string.quality_question, R.string.quality_inspect, R.string.quality_inspect_summary
    };

    /**
     * Server ids and urls of uploaded files, appended in upload order so they line up with
     * recheckPicInfos by index.
     */
    private List<String> uploadedIds = new ArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();
    private List<ProjectImportantRecheckEditInfo> shlcTitleTag = new ArrayList<>();
    /**
     * Every picture of every selected problem, whether or not its file is uploaded. uploadPictures
     * uses it to pick up extra pictures already marked "X".
     */
    private List<ProjectImportantRecheckPicInfo> recheckPics;
    private OneProjectUnitCheckPointsListMgr checkPointsMgr;
    private List<OneProjectUnitCheckPointsList> checkPoints;
    private UpdateReceiver updateReceiver;
    private SyncProjectConfig syncConfig;
    private List<OneProjectSelectUnitList> selectUnitList;

    private List<QualityCheckAccessory> accessories;
    /**
     * Set from outside through setUnitInfo. It is used only to build the unit list for the
     * check-list problems screen.
     */
    private UnitInfo unitInfo;

    /**
     * uploadOrSubmit is "YES" to submit and "NO" to upload. The method works out, for each
     * selected problem, which pictures are sent and with which field changes, then starts
     * uploadPictures at index 0.
     */
    private void uploadProblems(String uploadOrSubmit){
        // Per-run state is reset here, so leftovers from an earlier upload do not leak into this
        // one.
        shlcTitleTag.clear();
        recheckPics.clear();
        recheckInfoMgr = ProjectImportantRecheckInfoMgr.getInstance();
        LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(this);
        OneProjectSelectUnitListMgr mgr = new OneProjectSelectUnitListMgr(mContext);
        selectUnitList = mgr.findListByKeys("projectcode",project.getProjectCode());
        // With nothing selected, no dialog is opened and the user is asked to select major
        // problems.
        if (recheckInfos.size() > 0){
            if (uploadOrSubmit.equals("YES")) {
                loadingDialog = MyDialog.showLoading(this,"提交数据中...",false,null);
            }else {
                loadingDialog = MyDialog.showLoading(this,"上传数据中...",false,null);
            }
            List<File> uploadFileList = new ArrayList<>();
            recheckPicInfos = new ArrayList<>();
            // The loop walks a copy so that recheckInfos.remove below does not disturb the
            // iteration.
            List<ProjectImportantRecheckInfo> copyList = new ArrayList<>();
            copyList.addAll(recheckInfos);
            for (final ProjectImportantRecheckInfo recheckInfo : copyList) {
                // Pictures are looked up by the SAP problem code when one exists, and by the local
                // problem code otherwise.
                String problemCode = TextUtils.isEmpty(recheckInfo.getSap_problemcode()) ? recheckInfo.getProblemcode() : recheckInfo.getSap_problemcode();
                List<ProjectImportantRecheckPicInfo> imageList = ProjectImportantRecheckPicInfoMgr.getInstance().findListByKeys("code",problemCode);//当前问题下所有图片

                if (!ListUtils.isListEmpty(imageList)) {
                    recheckPics.addAll(imageList);
                }
                // In upload mode, a problem whose current state is the pending-recheck-submission
                // value is dropped from the request together with its pictures. Its pictures were
                // still added to recheckPics above.
                if (uploadOrSubmit.equals("NO")){
                    if (recheckInfo.getCurrentState().equals("复查待提交")){
                        recheckInfos.remove(recheckInfo);
                    }else {
                        for (ProjectImportantRecheckPicInfo imgs : imageList) {

                            // When a picture has no local path, the path is looked up through its
                            // ext_obj_key in the local accessory table.
                            String localPath = imgs.getLocalPath();
                            if (TextUtils.isEmpty(localPath)) {
                                LocalAccessoryInfo imagePath = localAccessoryInfoMgr.findByKeys("ext_obj_key",imgs.getExt_obj_key());
                                if (imagePath != null){
                                    localPath = imagePath.getLocalPath();
                                }
                            }
                            // Pictures without a path or whose file is gone are skipped. They
                            // never enter uploadFileList or recheckPicInfos from this loop.
                            if(TextUtils.isEmpty(localPath)){
                                continue;
                            }
                            File f = new File(localPath);
                            if (!f.exists()){
                                continue;
                            }
                            // For isCheckPass "0" with problem status "500", the picture is always
                            // sent: a blank isupload sets delcode to "X", and any other value sets
                            // type "100" and clears ext_obj_key. In every other case, only
                            // pictures with a non-blank isupload are sent, with ext_obj_key
                            // cleared.
                            if(StringUtils.isEqual(recheckInfo.getIsCheckPass(),"0")){
                                String probStatus = recheckInfo.getProblemStatus();
                                if(StringUtils.isEqual(probStatus,"500")){
                                    if(StringUtils.isBlank(imgs.getIsupload())){
                                        imgs.setDelcode("X");
                                    }else{
                                        imgs.setType("100");
                                        imgs.setExt_obj_key("");
                                    }
                                    // The picture and its file are appended together, which keeps
                                    // the index pairing that uploadPictures depends on.
                                    recheckPicInfos.add(imgs);
                                    uploadFileList.add(f);
                                }else{
                                    if(!StringUtils.isBlank(imgs.getIsupload())){
                                        imgs.setExt_obj_key("");
                                        recheckPicInfos.add(imgs);
                                        uploadFileList.add(f);
                                    }
                                }
                            }else{
                                if(!StringUtils.isBlank(imgs.getIsupload())){
                                    imgs.setExt_obj_key("");
                                    recheckPicInfos.add(imgs);
                                    uploadFileList.add(f);
                                }
                            }
                        }
                    }
                }else {
                    // Submit mode keeps every selected problem. It applies the same picture rules
                    // as upload mode and also clears delcode on pictures that are not marked "X".
                    for (ProjectImportantRecheckPicInfo imgs : imageList) {
                        String localPath = imgs.getLocalPath();
                        if (TextUtils.isEmpty(localPath)) {
                            LocalAccessoryInfo imagePath = localAccessoryInfoMgr.findByKeys("ext_obj_key",imgs.getExt_obj_key());
                            if (imagePath != null){
                                localPath = imagePath.getLocalPath();
                            }
                        }
                        if(TextUtils.isEmpty(localPath)){
                            continue;
                        }
                        File f = new File(localPath);
                        if (!f.exists()){
                            continue;
                        }
                        // Example: a problem with isCheckPass "1" and two existing files, one with
                        // a blank isupload and one with a non-blank isupload, sends only the
                        // second picture. The first stays only in recheckPics.
                        if(StringUtils.isEqual(recheckInfo.getIsCheckPass(),"0")){
                            String probStatus = recheckInfo.getProblemStatus();
                            if(StringUtils.isEqual(probStatus,"500")){
                                if(StringUtils.isBlank(imgs.getIsupload())){
                                    imgs.setDelcode("X");
                                }else{
                                    imgs.setType("100");
                                    imgs.setExt_obj_key("");
                                    imgs.setDelcode("");
                                }
                                uploadFileList.add(f);
                                recheckPicInfos.add(imgs);
                            }else{
                                if(!StringUtils.isBlank(imgs.getIsupload())){
                                    imgs.setDelcode("");
                                    imgs.setExt_obj_key("");
                                    recheckPicInfos.add(imgs);
                                    uploadFileList.add(f);
                                }
                            }
                        }else{
                            if(!StringUtils.isBlank(imgs.getIsupload())){
                                imgs.setDelcode("");
                                imgs.setExt_obj_key("");
                                recheckPicInfos.add(imgs);
                                uploadFileList.add(f);
                            }
                        }
                        Log.i(TAG,"uploadImportant: uploadFileList===> " + uploadFileList.size());
                        Log.i(TAG,"uploadImportant: projectImportantAccessories===> " + recheckPicInfos.size());
                    }
                }

            }
            uploadedUrls.clear();
            uploadedIds.clear();
            // In upload mode every selected problem may have been removed. In that case the dialog
            // closes and a toast says recheck problems cannot be uploaded.
            if(recheckInfos.size()>0) {
                uploadPictures(uploadFileList, 0, uploadOrSubmit);
            }else{
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(this,"复查问题不能上传",0);
            }
        }else {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            ToastUtils.showToast(this,"请选择重大问题",0);
        }
    }

    /**
     * Uploads the files one at a time: each success callback calls this method again with position
     * + 1. When position reaches the list size, it sends the problem records with the collected
     * ids and urls. With an empty file list it goes straight to that final step.
     */
    private void uploadPictures(final List<File> uploadFileList,final int position,final String uploadOrSubmit){
        if (position == uploadFileList.size()) {

            //图片已全部上传，写入返回的id和url
            for (int i = 0; i < uploadFileList.size(); i++) {
                //给图片ID赋值
                ProjectImportantRecheckPicInfo projectImportantAccessory = recheckPicInfos.get(i);
                // With no files uploaded the id list is empty, so the assignment is skipped.
                if (uploadedIds.size()>0){
                    projectImportantAccessory.setJavaId(uploadedIds.get(i));
                    projectImportantAccessory.setUrl(uploadedUrls.get(i));
                    projectImportantAccessory.setExt2(uploadedUrls.get(i));
                }
            }
            // Pictures already marked "X" that were not picked above, for example because their
            // file was missing, are still added so the request lists them.
            for (int i = 0; i < recheckPics.size(); i++) {
                ProjectImportantRecheckPicInfo recheckPic = recheckPics.get(i);
               if (!recheckPicInfos.contains(recheckPic)){
                    if("X".equals(recheckPic.getDelcode())){
                            recheckPicInfos.add(recheckPic);
                    }
                }
            }
            // Sends the remaining problems and the chosen pictures to the server in the chosen
            // mode.
            AcceptanceApi.uploadImportantRecheck(uploadOrSubmit, project.getProjectCode(), mContext, UserSession.getCurrentUserId(), recheckInfos, recheckPicInfos, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object tag) {
                    QualityManageDataVersionMgr versionMgr = new QualityManageDataVersionMgr(ProblemListNewActivity.this.getApplicationContext());
                    //根据projectcode和typeid更改Version
                    versionMgr.refreshByProjectAndType(project.getProjectCode(), "1");
                    submitProblems(uploadOrSubmit);

                }

                @Override
                public void onError(String message, int errorCode,String response) {
                    showMessage(message);
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                }
            });

        }else {
            // Uploads a single file. A network failure or an unparsable reply closes the dialog
            // and stops the chain, so the later files and the record upload never run.
            AcceptanceApi.uploadImage(this, uploadFileList.get(position), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    showMessage("图片上传失败，请重试");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject jsonObject = null;
                    try {
                        // Reads data.url and data.id from the reply and appends them in the same
                        // step, so both lists grow together.
                        jsonObject = new JSONObject(response.body().string());
                        uploadedUrls.add(jsonObject.getJSONObject("data").optString("url"));
                        uploadedIds.add(jsonObject.getJSONObject("data").optString("id"));
                        Logger.errorLong(jsonObject.toString());
                        uploadPictures(uploadFileList, position + 1, uploadOrSubmit);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (loadingDialog != null){
                            loadingDialog.dismiss();
                        }
                        showMessage("图片上传失败，请重试");
                    }
                }
            });
        }
    }

    /**
     * Pulls this project's problem records changed since the latest sync time stored locally. This
     * is the step that finishes both submit and upload.
     */
    private void submitProblems(final String uploadOrSubmit){
        List<String> prjCodeList = new ArrayList<>();
        prjCodeList.add(project.getProjectCode());
        String sync_time = ProjectImportantRecheckInfoMgr.getInstance().getLatestSyncTime(prjCodeList);
        AcceptanceApi.syncProblemRecords(UserSession.getUserId(mContext), project.getProjectCode(), sync_time, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // Local rows are replaced before the dialog closes. The success tip then says
                // submitted or uploaded, depending on uploadOrSubmit.
                onSubmitSuccess(response);
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }

                if (uploadOrSubmit.equals("YES")){
                    CustomDialogHelper.showTipDialog(ProblemListNewActivity.this,"温馨提示","提交成功！");
                }else {
                    CustomDialogHelper.showTipDialog(ProblemListNewActivity.this,"温馨提示","上传成功！");
                }
            }

            @Override
            public void onError(String message, int errorCode,String response) {
                CustomDialogHelper.showTipDialog(ProblemListNewActivity.this,"温馨提示",message);
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Deletes the sent pictures and problems locally, saves the server's copies from the sync
     * reply, then broadcasts the refresh action that this screen's own UpdateReceiver also
     * receives.
     */
    private void onSubmitSuccess(String response){
        ProjectImportantRecheckPicInfoMgr.getInstance().deleteAll(recheckPicInfos);
        ProjectImportantRecheckInfoMgr.getInstance().deleteAll(recheckInfos);
        saveRecheckInfo(response);
        savePicInfo(response);
        Intent intent = new Intent();
        intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        sendBroadcast(intent);
    }

    /**
     * 保存复查信息
     */
    private void saveRecheckInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonArray = jsonObject.getJSONObject("data");
            recheckInfoMgr.updateFromJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片信息
     */
    private void savePicInfo(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonArray = jsonObject.getJSONObject("data");
            ProjectImportantRecheckPicInfoMgr.getInstance().updateFromJson(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initViews registered, so broadcasts stop reaching a
        // destroyed screen.
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    /**
     * On the quality-manage refresh action, reloads the latest problems for the project and pushes
     * them into both project.problems and the problem list fragment.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.alrebex.hdproject.UPDATA_QUALITYMANAGE")) {
                Logger.debugWithTag("J", "收到质量管理刷新数据通知");
                List<ProjectImportantRecheckInfo> recheckList = ProjectImportantRecheckInfoMgr.listLatestByProject(project.getProjectCode());
                project.problems = recheckList;
                problemListFragment.setProblems(recheckList);
            }
        }
    }

    /**
     * Shows the title's hand dot when any check point of this project has status "Y" and was
     * either edited or assigned for reinspection to the current user. A point matching both
     * queries is counted twice, which does not change the greater-than-zero test.
     */
    private void updateHandDot(){
        checkPoints = new ArrayList<>();
        checkPoints.addAll(checkPointsMgr.findByKeys("projectcode", project.getProjectCode(), "edituser", UserSession.getCurrentUserId(), "status", "Y"));
        checkPoints.addAll(checkPointsMgr.findByKeys("projectcode", project.getProjectCode(), "reinspectorCode", UserSession.getCurrentUserId(), "status", "Y"));
        if (checkPoints.size() > 0){
            title.setIvHandDotVisibility(View.VISIBLE);
        }else {
            title.setIvHandDotVisibility(View.GONE);
        }
    }
    /**
     * Replaces the project that later uploads, rollback syncs and refreshes use. Fragments keep
     * what they received in their arguments.
     */
    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * Stores the unit that the upload button passes to the check-list problems screen from the
     * non-first tabs.
     */
    public void setUnitInfo(UnitInfo unitInfo) {
        this.unitInfo = unitInfo;
    }

}
