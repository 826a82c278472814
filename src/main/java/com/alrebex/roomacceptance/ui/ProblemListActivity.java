/*
 * Shows a three-tab pager for the one Project passed in as the "project" intent extra: a problem
 * list, a check tab and a summary tab. The title-bar upload button acts on the visible tab. On tab
 * 0 the selected major problems go through uploadData, uploadRecheckPics, submitRecheckInfo and
 * saveSyncedData. On the other tabs checkpoints with status "Y" go through submitCheckData,
 * uploadCheckPics and downloadAfterSubmit. Both chains upload image files one at a time, recursing
 * from the HTTP callback and collecting returned urls and ids in list fields matched back to
 * records by index. A sync-return button replaces local check data with server data, and
 * RefreshReceiver rebuilds the problem list whenever the UPDATA_QUALITYMANAGE broadcast arrives,
 * including the one saveSyncedData sends.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tormetor.roomacceptance.ui.base.PadCheckFragment;
import com.j256.ormlite.stmt.Where;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.BuildingPagerAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.problemlist.CheckFragment;
import com.alrebex.roomacceptance.fragment.problemlist.ProblemListFragment;
import com.alrebex.roomacceptance.fragment.problemlist.SummaryFragment;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectSelectUnitListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListLogMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListLogMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitEditMgr;
import com.alrebex.roomacceptance.mgr.ProjectCheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckEditInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoLogMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.QualityManageDataVersionMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckListLog;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsListLog;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckEditInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfoLog;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most list fields below are written by one step of an upload chain and read by the next
 * asynchronous step, so they hold the state of the chain most recently started.
 */
public class ProblemListActivity extends BaseActivity {

    /**
     * Order must match the order fragments are added in initViews, because the pager adapter pairs
     * titles and fragments by position.
     */
    private int[] tabTitles = {R.string.quality_question, R.string.quality_inspect, R.string.quality_inspect_summary};
    private ProblemListFragment problemListFragment;
    private SummaryFragment summaryFragment;

    public Title titleBar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private Project project;
    /**
     * Registered in initViews and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private ProblemListActivity.RefreshReceiver receiver;
    /**
     * Shared by every upload and sync chain; each chain's success and error callbacks dismiss it,
     * and syncBack reuses it when an earlier chain already created one.
     */
    private MyDialog loadingDialog;
    private MultiSelectDialog dataErrorDialog;
    private OneProjectUnitCheckPointsListMgr checkPointsMgr;
    private PadCheckFragment padCheckFragment;
    private CheckFragment checkFragment;
    private List<ProjectImportantRecheckInfo> pendingRecheckInfos;
    private List<OneProjectSelectUnitList> selectUnitList;
    private ProjectImportantRecheckInfoMgr recheckInfoMgr;
    /**
     * Assigned in downloadAfterSubmit and read again in that method's success callback, which
     * creates a new config when none was stored; syncBack uses its own local variable instead.
     */
    private SyncProjectConfig syncConfig;
    /**
     * Parallel to the files list built in uploadData: entry i is the record whose file is
     * files[i], so javaIds[i] and picUrls[i] belong to it once uploads finish; records marked for
     * deletion are appended after that.
     */
    private List<ProjectImportantRecheckPicInfo> recheckPicInfos;

    /**
     * Accessories of every checkpoint being submitted; uploadCheckPics writes the uploaded url
     * into ext2 of each one whose file was sent.
     */
    private List<QualityCheckAccessory> checkAccessories;
    private List<OneProjectSelectUnitList> selectUnits;
    /**
     * Reloaded by the upload button on the check tab and by refreshCheckPointBadge, always as this
     * project's status "Y" points edited by the current user; submitCheckData sends whatever was
     * loaded last.
     */
    private List<OneProjectUnitCheckList> checkLists;
    private List<OneProjectUnitCheckPointsList> checkPoints;
    private List<ProjectCheckInfo> projectCheckInfos;
    /**
     * Comes from the problem fragment; uploadData swaps pending-review entries for edited clones
     * and, for a plain upload, removes them, so the list sent can be shorter than the list shown
     * in the confirm dialog.
     */
    private List<ProjectImportantRecheckInfo> selectedRecheckInfos;
    /**
     * Every picture record of the selected problems, whether or not its file gets uploaded; used
     * to add pictures marked for deletion to the report.
     */
    private List<ProjectImportantRecheckPicInfo> allRecheckPics;
    /**
     * Filled in upload order by the picture callbacks, one entry per file, so index i lines up
     * with recheckPicInfos index i.
     */
    private List<String> javaIds = new ArrayList<>();
    private List<String> picUrls = new ArrayList<>();
    /**
     * Same index-by-upload-order scheme as javaIds, but for checkpoint accessory files;
     * photoUrls[key] is matched to files[key] in uploadCheckPics.
     */
    private List<String> photoIds = new ArrayList<>();
    private List<String> photoUrls = new ArrayList<>();
    /**
     * Edit records folded into a submit run; saveSyncedData deletes them only after the server
     * sync succeeds, so a failed run leaves them for a retry.
     */
    private List<ProjectImportantRecheckEditInfo> editInfosToSubmit = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: setListeners attaches to tabLayout and titleBar, which only exist once
        // initViews has inflated the layout.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_problem_list);

        // The receiver's handler reads project and problemListFragment, both assigned later in
        // this method, so a broadcast is handled correctly only once initViews has returned.
        receiver = new ProblemListActivity.RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        registerReceiver(receiver, filter);

        checkPointsMgr = new OneProjectUnitCheckPointsListMgr(mContext);

        titleBar = (Title) findView(android.support.v4.R.id.title);
        // The activity depends on this extra: project is dereferenced on the next line and by
        // every upload, badge and sync method.
        project = (Project) getIntent().getSerializableExtra("project");
        titleBar.setTitle(project.name);
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        // Only the upload area is shown; setListeners swaps its background depending on which tab
        // is selected.
        titleBar.setRlUploadVisibility(View.VISIBLE);

        tabLayout = (SlidingTabLayout) findView(R.id.stl_problem_detail);
        viewPager = (ViewPager) findView(R.id.vp_problem_detail);
        List<BaseFragment> fragments = new ArrayList<>();

        problemListFragment = new ProblemListFragment();
        // One Bundle carries the project for both the problem list and the check fragment; putting
        // the same key and value again below leaves its contents unchanged, while the summary gets
        // a bundle of its own.
        Bundle bundle = new Bundle();
        bundle.putSerializable("project", project);
        problemListFragment.setArguments(bundle);
        fragments.add(problemListFragment);

        // The flag only decides which check fragment fills position 1; either way exactly three
        // fragments are added, matching the three titles.
        if (AppConstants.FLAG_ENABLED) {
            checkFragment = new CheckFragment();
            bundle.putSerializable("project", project);
            checkFragment.setArguments(bundle);
            fragments.add(checkFragment);
        } else {
            padCheckFragment = new PadCheckFragment();
            bundle.putSerializable("project", project);
            padCheckFragment.setArguments(bundle);
            fragments.add(padCheckFragment);
        }

        summaryFragment = new SummaryFragment();
        Bundle bundleSummary = new Bundle();
        bundleSummary.putSerializable("project", project);
        summaryFragment.setArguments(bundleSummary);
        fragments.add(summaryFragment);

        // Positions are 0 problems, 1 check, 2 summary; the page listener and the upload button
        // treat position 0 as the problem tab and every other position as the check tab.
        viewPager.setAdapter(new BuildingPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));

        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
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
        // The pager starts on position 0, so the badge is first computed for major problems; page
        // changes recompute it for the tab shown.
        refreshRecheckBadge();
    }

    private void initData() {
        // Must be non-null before uploadData, which clears it at the start of every run.
        allRecheckPics = new ArrayList<>();
    }

    private void setListeners() {
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A single dot is shared by all tabs: tab 0 shows it for pending major problems,
                // and both the check and summary tabs show it for unsubmitted checkpoints.
                if (position == 0) {
                    refreshRecheckBadge();
                    titleBar.setTvUploadBG(R.drawable.nav_refer_new);
                } else {
                    refreshCheckPointBadge();
                    titleBar.setTvUploadBG(R.drawable.tips_uploading_new);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 上传/提交按钮
        titleBar.setTvUploadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 sends major problems; positions 1 and 2 both submit checkpoint data.
                if (viewPager.getCurrentItem() == 0) {
                    // 重大质量问题的上传/提交
                    selectedRecheckInfos = problemListFragment.getSelectedProblems();
                    Spanned spanned = Html.fromHtml("已勾选重大质量问题(" + selectedRecheckInfos.size() + "条)是否上传或者提交？");
                    CustomDialog.Builder builder = new CustomDialog.Builder(ProblemListActivity.this);
                    // The positive button runs uploadData with "YES" (submit) and the negative one
                    // with "NO" (upload); that string decides which problems and pictures are sent
                    // and which message is shown at the end.
                    builder.setMessage(spanned)
                            .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (NetworkUtils.isNetworkAvailable(ProblemListActivity.this)) {
                                        int networkType = NetworkUtils.getNetworkType(ProblemListActivity.this);
                                        // Only network type 4 proceeds directly; any other type
                                        // asks to continue, and its cancel button does nothing,
                                        // leaving the confirm dialog closed and no upload started.
                                        if (networkType == 4) {
                                            // WiFi
                                            uploadData("YES");
                                        } else {
                                            CustomDialogHelper.showRichMessageDialog(ProblemListActivity.this, "网络提醒", "当前网络非wifi是否继续同步", "继续", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    uploadData("YES");
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                        }
                                    } else {
                                        // Without a network nothing is sent and no loading dialog
                                        // is opened.
                                        ToastUtils.showToast(ProblemListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                                    }
                                }
                            })
                            .setNegativeButton("上传", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (NetworkUtils.isNetworkAvailable(ProblemListActivity.this)) {
                                        int networkType = NetworkUtils.getNetworkType(ProblemListActivity.this);
                                        if (networkType == 4) {
                                            // WiFi
                                            uploadData("NO");
                                        } else {
                                            CustomDialogHelper.showRichMessageDialog(ProblemListActivity.this, "网络提醒", "当前网络非wifi是否继续同步", "继续", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    uploadData("NO");
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                        }
                                    } else {
                                        ToastUtils.showToast(ProblemListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                    // Hides the builder's own upload button so only the two choices set above are
                    // offered.
                    builder.setUploadVisibility(View.GONE);
                    builder.create().show();
                } else {
                    // 质量检查问题提交
                    checkPoints = checkPointsMgr.findByKeys("projectcode", project.getProjectCode(),
                            "edituser", UserSession.getUserId(mContext),
                            "status", "Y");

                    // Nothing to submit when no status "Y" point exists; a loading dialog left
                    // from an earlier chain is dismissed before the message.
                    if (checkPoints == null || checkPoints.size() == 0) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        CustomDialogHelper.showMessageDialog(ProblemListActivity.this, "温馨提示", "无数据/数据已提交。");
                        return;
                    }
                    Spanned spanned = Html.fromHtml("是否提交质量检查问题(" + checkPoints.size() + "条)");
                    CustomDialog.Builder builder = new CustomDialog.Builder(ProblemListActivity.this);
                    builder.setMessage(spanned)
                            .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (NetworkUtils.isNetworkAvailable(ProblemListActivity.this)) {
                                        int networkType = NetworkUtils.getNetworkType(ProblemListActivity.this);
                                        if (networkType == 4) {
                                            // WiFi
                                            loadingDialog = MyDialog.showLoading(ProblemListActivity.this, "提交数据中...", true, null);
                                            submitCheckData();
                                        } else {
                                            CustomDialogHelper.showRichMessageDialog(ProblemListActivity.this, "网络提醒", "当前网络非wifi是否继续同步", "继续", "取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    loadingDialog = MyDialog.showLoading(ProblemListActivity.this, "提交数据中...", true, null);
                                                    submitCheckData();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                        }
                                    } else {
                                        ToastUtils.showToast(ProblemListActivity.this, "网络异常，请检查网络", Toast.LENGTH_SHORT);
                                    }
                                }
                            });
                    builder.setUploadVisibility(View.GONE);
                    builder.create().show();
                }
            }
        });

        // 标题同步并返回按钮
        titleBar.setSyncReturnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leads to a confirmation, then the network check, then syncBack.
                showSyncBackConfirm();
            }
        });
    }

    // -------------------------  index：重大质量问题的上传/提交
    private void uploadData(final String type) {
        // Lists from a previous run are cleared so old edit records and pictures are not sent
        // again; picUrls and javaIds are cleared later, just before the uploads start.
        editInfosToSubmit.clear();
        allRecheckPics.clear();
        // Kept in a field because the report's success callback and saveRecheckInfos and
        // saveRecheckPics use this manager and its dao, so those steps rely on this method having
        // run first.
        recheckInfoMgr = new ProjectImportantRecheckInfoMgr(this);
        final LocalAccessoryInfoMgr localAccessoryInfoMgr = new LocalAccessoryInfoMgr(this);
        // All of the project's selected units are sent with the report whatever problems were
        // ticked.
        selectUnitList = new OneProjectSelectUnitListMgr(mContext).findListByKeys("projectcode", project.getProjectCode());
        // An empty selection only shows a toast; no dialog or request is made.
        if (selectedRecheckInfos.size() > 0) {
            if (type.equals("YES")) {
                loadingDialog = MyDialog.showLoading(this, "提交数据中...", false, null);
            } else {
                loadingDialog = MyDialog.showLoading(this, "上传数据中...", false, null);
            }

            // Each add below puts a file and its picture record at the same index;
            // uploadRecheckPics relies on that pairing when it writes ids and urls back.
            final List<File> files = new ArrayList<File>();
            recheckPicInfos = new ArrayList<>();
            ProjectImportantRecheckPicInfoMgr picInfoMgr = new ProjectImportantRecheckPicInfoMgr(this);
            ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(this);
            // 复查待提交的问题换成带编辑内容的副本
            for (int index = 0; index < selectedRecheckInfos.size(); index++) {
                ProjectImportantRecheckInfo info = selectedRecheckInfos.get(index);
                if ("复查待提交".equals(info.getCurrentState())) {
                    ProjectImportantRecheckEditInfo editInfo = editInfoMgr.findByKeys("edituser", UserSession.getUserId(this),
                            "important_code", info.getSap_problemcode());
                    if (type.equals("YES")) {
                        editInfosToSubmit.add(editInfo);
                    }
                    // The clone replaces the entry in the list before the edited fields are copied
                    // into it; since both refer to the same object the order is harmless, and the
                    // original object stays unmodified.
                    ProjectImportantRecheckInfo newInfo = info.clone();
                    selectedRecheckInfos.set(index, newInfo);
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
                    newInfo.setCreatedate(editInfo.getCreatedate());
                    newInfo.setCreateuser(editInfo.getCreateuser());
                    newInfo.setCatid(editInfo.getCatid());
                    newInfo.setConstruction_unitcode(editInfo.getConstruction_unitcode());
                    newInfo.setExt1(editInfo.getExt1());
                    newInfo.setWhether_submit(editInfo.getWhether_submit());
                    newInfo.setExt3(editInfo.getExt3());
                    newInfo.setImportant_code(editInfo.getImportant_code());
                }
            }


            // The loop may remove items from selectedRecheckInfos, so it walks a copy; removing
            // from the list being iterated by for-each would throw
            // ConcurrentModificationException.
            List<ProjectImportantRecheckInfo> selectListCopy = new ArrayList<>();
            selectListCopy.addAll(selectedRecheckInfos);
            for (ProjectImportantRecheckInfo info : selectListCopy) {
                // Pictures are keyed by sap_problemcode, falling back to problemcode when that is
                // empty, so a problem without a sap code still finds its pictures.
                List<ProjectImportantRecheckPicInfo> picInfos = picInfoMgr.findListByKeys("code",
                        TextUtils.isEmpty(info.getSap_problemcode()) ? info.getProblemcode() : info.getSap_problemcode());
                if (!ListUtils.isListEmpty(picInfos)) {
                    // Collected for every selected problem, including ones a plain upload removes,
                    // so deleted pictures of those problems still reach the report check.
                    allRecheckPics.addAll(picInfos);
                }
                // A plain upload drops pending-review problems and collects no files for them; a
                // submit keeps every problem and collects files for all.
                if (type.equals("NO")) { // 上传
                    if ("复查待提交".equals(info.getCurrentState())) {
                        // 复查待提交的问题不上传
                        selectedRecheckInfos.remove(info);
                    } else {
                        for (ProjectImportantRecheckPicInfo recheckPicInfo : picInfos) {
                            // Only pictures with a non-empty isupload value are sent, and only
                            // when the local file still exists; a missing file is skipped without
                            // a message.
                            if (!TextUtils.isEmpty(recheckPicInfo.getIsupload())) {
                                LocalAccessoryInfo localAccessoryInfo = localAccessoryInfoMgr.findByKeys("ext_obj_key", recheckPicInfo.getExt_obj_key());
                                String picFileName = StringUtils.fixLocalPath(localAccessoryInfo.getLocalPath());
                                File file = new File(picFileName);
                                if (file.exists()) {
                                    files.add(file);
                                    recheckPicInfos.add(recheckPicInfo);
                                }
                            }
                        }
                    }
                } else {
                    for (ProjectImportantRecheckPicInfo recheckPicInfo : picInfos) {
                        if (!TextUtils.isEmpty(recheckPicInfo.getIsupload())) {
                            LocalAccessoryInfo localAccessoryInfo = localAccessoryInfoMgr.findByKeys("ext_obj_key", recheckPicInfo
                                    .getExt_obj_key());
                            String picFileName = StringUtils.fixLocalPath(localAccessoryInfo.getLocalPath());
                            File file = new File(picFileName);
                            if (file.exists()) {
                                files.add(file);
                                recheckPicInfos.add(recheckPicInfo);
                            }
                        }
                    }
                }
            }

            // Cleared right before the recursion starts at index 0, so index i in these lists
            // always refers to files[i] of this run.
            picUrls.clear();
            javaIds.clear();
            // If every ticked problem was pending review and this is a plain upload, the list is
            // now empty and nothing is sent.
            if (selectedRecheckInfos.size() > 0) {
                uploadRecheckPics(files, 0, type);
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToast(this, "复查问题不能上传", Toast.LENGTH_SHORT);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showToast(this, "请选择重大问题", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Uploads files[index]; the response callback appends url and id and calls this again with
     * index + 1, and the call with index == files.size() sends the report. With three files calls
     * 0, 1 and 2 upload and call 3 reports; with no files the report goes at once. A failure or
     * bad response stops the chain.
     */
    private void uploadRecheckPics(final List<File> files, final int index, final String type) {
        if (index == files.size()) {
            // Writes the returned id and url onto the picture record at the same index; with no
            // files javaIds is empty and nothing is written.
            for (int i = 0; i < files.size(); i++) {
                ProjectImportantRecheckPicInfo recheckPicInfo = recheckPicInfos.get(i);
                if (javaIds.size() > 0) {
                    recheckPicInfo.setJavaId(javaIds.get(i));
                    recheckPicInfo.setUrl(picUrls.get(i));
                }
            }
            // Pictures with delcode "X" that were not uploaded in this run are appended so the
            // server also receives the deletions.
            for (ProjectImportantRecheckPicInfo recheckPicInfo : allRecheckPics) {
                if (!recheckPicInfos.contains(recheckPicInfo) && "X".equals(recheckPicInfo.getDelcode())) {
                    recheckPicInfos.add(recheckPicInfo);
                }
            }

            // On success each sent problem is logged, saved back, and then submitRecheckInfo pulls
            // the server's records; on error the local rows stay unchanged and the user can retry.
            AcceptanceApi.uploadImportantReport(type, project.getProjectCode(), mContext, UserSession.getUserId(mContext), selectUnitList, selectedRecheckInfos, recheckPicInfos,
                    selectedRecheckInfos, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String msg, Object data) {
                    ProjectImportantRecheckInfoLogMgr recheckInfoLogMgr = new ProjectImportantRecheckInfoLogMgr(ProblemListActivity.this);
                    // Each log row copies the problem's fields and stamps serialNumber with the
                    // current time in yyyy-MM-dd HH:mm:ss.
                    for (ProjectImportantRecheckInfo info : selectedRecheckInfos) {
                        ProjectImportantRecheckInfoLog importantRecheckInfoLog = new ProjectImportantRecheckInfoLog();
                        importantRecheckInfoLog.setProjectcode(info.getProjectcode());
                        importantRecheckInfoLog.setZapptimes(info.getZapptimes());
                        importantRecheckInfoLog.setCatid(info.getCatid());
                        importantRecheckInfoLog.setCheck_condition(info.getCheck_condition());
                        importantRecheckInfoLog.setCheckdate(info.getCheckdate());
                        importantRecheckInfoLog.setConstruction_unitcode(info.getConstruction_unitcode());
                        importantRecheckInfoLog.setConstruction_unitdesc(info.getConstruction_unitdesc());
                        importantRecheckInfoLog.setCreatedate(info.getCreatedate());
                        importantRecheckInfoLog.setCreatetime(info.getCreatetime());
                        importantRecheckInfoLog.setCreateuser(info.getCreateuser());
                        importantRecheckInfoLog.setCurrentState(info.getCurrentState());
                        importantRecheckInfoLog.setEdituser(info.getEdituser());
                        importantRecheckInfoLog.setExt1(info.getExt1());
                        importantRecheckInfoLog.setExt2(info.getExt2());
                        importantRecheckInfoLog.setExt3(info.getExt3());
                        importantRecheckInfoLog.setExt4(info.getExt4());
                        importantRecheckInfoLog.setExt5(info.getExt5());
                        importantRecheckInfoLog.setExt6(info.getExt6());
                        importantRecheckInfoLog.setWhether_submit(info.getWhether_submit());
                        importantRecheckInfoLog.setWhether_finish(info.getWhether_finish());
                        importantRecheckInfoLog.setSynctime(info.getSynctime());
                        importantRecheckInfoLog.setStatus(info.getStatus());
                        importantRecheckInfoLog.setImportant_code(info.getImportant_code());
                        importantRecheckInfoLog.setProblemcode(info.getProblemcode());
                        importantRecheckInfoLog.setUpdatedate(info.getUpdatedate());
                        importantRecheckInfoLog.setUpdatetime(info.getUpdatetime());
                        importantRecheckInfoLog.setSerialNumber(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
                        recheckInfoLogMgr.save(importantRecheckInfoLog);

                        // With whether_submit cleared the row matches the isNull("whether_submit")
                        // branch in saveRecheckInfos, so it is deleted and replaced by the server
                        // copy once the sync arrives.
                        info.setWhether_submit(null);
                        recheckInfoMgr.save(info);
                    }
                    // The loading dialog stays open until this sync finishes; its callbacks
                    // dismiss it.
                    submitRecheckInfo(type);

                    QualityManageDataVersionMgr mgr = new QualityManageDataVersionMgr(getApplicationContext());
                    //重大质量问题检查上传成功
                    int point = 1;
                    // Refreshes the data version of this project for type "1"; the checkpoint
                    // chain refreshes "2".
                    mgr.refreshByProjectAndType(project.getProjectCode(), point + "");


                }

                @Override
                public void onError(String error, int code, String msg) {
                    // The loading dialog opened in uploadData is closed here because no later step
                    // will run.
                    showMessage(error);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            AcceptanceApi.uploadImage(this, files.get(index), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showMessage("图片上传失败，请重试");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body must be JSON with a "data" object; optString gives "" for a
                        // missing url or id, while a missing "data" throws JSONException and ends
                        // the chain.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        picUrls.add(jsonObject.getJSONObject("data").optString("url"));
                        javaIds.add(jsonObject.getJSONObject("data").optString("id"));
                        Logger.errorLong(jsonObject.toString());
                        // Starts the next file only after this one answered, so uploads never
                        // overlap and the lists grow in file order.
                        uploadRecheckPics(files, index + 1, type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        showMessage("图片格式有误，请重试");
                    }
                }
            });
        }
    }

    private void submitRecheckInfo(final String type) {
        // Fetches the project's problem records for the user; the success path replaces local
        // problems and pictures with the response before telling the user the run succeeded.
        AcceptanceApi.syncProblemRecords(UserSession.getUserId(mContext), project.getProjectCode(), (String) null, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object data) {
                saveSyncedData(msg);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The message follows the type chosen in the first dialog: "YES" reports a submit,
                // anything else an upload.
                if (type.equals("YES")) {
                    CustomDialogHelper.showMessageDialog(ProblemListActivity.this, "温馨提示", "提交成功！");
                } else {
                    CustomDialogHelper.showMessageDialog(ProblemListActivity.this, "温馨提示", "上传成功！");
                }
            }

            @Override
            public void onError(String error, int code, String msg) {
                CustomDialogHelper.showMessageDialog(ProblemListActivity.this, "温馨提示", error);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Problems are replaced first so saveRecheckPics queries the newly imported rows; then queued
     * edit records are deleted, the badge is recomputed and the broadcast makes RefreshReceiver
     * reload the list.
     */
    private void saveSyncedData(String json) {
        saveRecheckInfos(json);
        saveRecheckPics(json);
        ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(this);
        if (editInfosToSubmit.size() > 0) {
            for (ProjectImportantRecheckEditInfo editInfo : editInfosToSubmit) {
                editInfoMgr.delete(editInfo);
            }
        }

        refreshRecheckBadge();
        Intent intent = new Intent();
        intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        sendBroadcast(intent);
    }

    /**
     * A JSON parse error throws before clearAll, so the existing code rows survive bad input;
     * valid input replaces all of them.
     */
    private void saveCodeInfo(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            CodeInfoMgr infoMgr = new CodeInfoMgr(mContext);
            infoMgr.clearAll();
            infoMgr.updateFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes this project's problems created by the current user that either have a
     * sap_problemcode or no whether_submit, then imports the response's "data"; rows with
     * whether_submit set and no sap code are kept.
     */
    private void saveRecheckInfos(String json) {
        JSONObject jsonObject;
        try {
            try {
                // Runs before the JSON is parsed, so a response that fails to parse leaves the
                // matching rows removed and none imported.
                Where where = recheckInfoMgr.dao.queryBuilder().where();
                where.and(where.eq("projectcode", project.getProjectCode()),
                        where.eq("createuser", UserSession.getUserId(this)),
                        where.or(where.isNotNull("sap_problemcode"), where.isNull("whether_submit")));
                List<ProjectImportantRecheckInfo> list = where.query();
                recheckInfoMgr.deleteAll(list);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("data");
            recheckInfoMgr.updateFromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after saveRecheckInfos: the same query then returns the freshly imported problems,
     * and each one's pictures are deleted by problemcode before the response's pictures are
     * imported.
     */
    private void saveRecheckPics(String json) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            jsonObject = jsonObject.getJSONObject("data");
            final ProjectImportantRecheckPicInfoMgr picInfoMgr = new ProjectImportantRecheckPicInfoMgr(mContext);
            try {
                // Uses the dao of recheckInfoMgr, which uploadData assigns, so this only works
                // after an upload run.
                Where where = recheckInfoMgr.dao.queryBuilder().where();
                where.and(where.eq("projectcode", project.getProjectCode()),
                        where.eq("createuser", UserSession.getUserId(this)),
                        where.or(where.isNotNull("sap_problemcode"), where.isNull("whether_submit")));
                List<ProjectImportantRecheckInfo> list = where.query();
                for (ProjectImportantRecheckInfo info : list) {
                    picInfoMgr.deleteByCode(info.getProblemcode());
                }
                picInfoMgr.updateFromJson(jsonObject);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // -------------------------  index：质量检查问题的上传/提交
    private void submitCheckData() {
        // Validates checkpoints against the check heads, gathers accessories and their local
        // files, then starts uploadCheckPics at index 0; photo lists are cleared so indexes start
        // fresh.
        final List<File> files = new ArrayList<File>();
        final QualityCheckAccessoryMgr checkAccessoryMgr = new QualityCheckAccessoryMgr(mContext);
        checkAccessories = new ArrayList<>();
        photoIds.clear();
        photoUrls.clear();

        selectUnits = new OneProjectSelectUnitListMgr(mContext).findListByKeys("projectcode", project.getProjectCode());
        final OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(mContext);
        // A non-empty result means some checkpoints are inconsistent with the check heads; they
        // are described in a dialog and nothing is submitted.
        List<OneProjectUnitCheckList> lastCheckHead = checkListMgr.getCheckHeadListByProjectOnly(project.getProjectCode());
        List<OneProjectUnitCheckPointsList> syncedCheckPoints = CheckListUtils.syncCheckPoints(mContext, lastCheckHead, checkPoints);
        if (syncedCheckPoints.size() > 0) {
            List<String> errorMessages = new ArrayList<String>();
            errorMessages.addAll(CheckListUtils.buildCheckPointDescriptions(mContext, syncedCheckPoints));
            MultiSelectDialog.Builder builder = new MultiSelectDialog.Builder(mContext);
            // The list inside the error dialog shows one description per inconsistent checkpoint.
            LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_quality_data_error, null);
            ListView listview = (ListView) inflate.findViewById(R.id.listview);
            listview.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_lv_dialog_data_error, R.id.item_desctext, errorMessages));
            builder.setLayoutRes(R.layout.dialog_layout_data_error);
            builder.setCustomView(inflate);
            builder.setTitle("数据错误提醒");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dataErrorDialog.dismiss();
                }
            });
            builder.setAddVisibility(View.GONE);
            builder.setUploadVisibility(View.GONE);
            builder.setWidthRatio(new int[]{6, 3});
            dataErrorDialog = builder.create();
            dataErrorDialog.show();
            // The submission ends here, so the loading dialog opened by the button is closed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // 退出提交数据
            return;
        }

        // A fresh list of the project's check heads is sent; on success each head is marked "X"
        // and written back.
        checkLists = new ArrayList<>();
        checkLists.addAll(checkListMgr.getCheckHeadListByProjectOnly(project.getProjectCode()));
        // Accessories are gathered per checkpoint by projectCode and problemcode, so checkpoints
        // without accessories add nothing.
        for (OneProjectUnitCheckPointsList checkPoint : checkPoints) {
            List<QualityCheckAccessory> accessories = new ArrayList<>();
            accessories = checkAccessoryMgr.listByKeys("projectCode", project.getProjectCode(), "problemcode", checkPoint.getProblemcode());
            checkAccessories.addAll(accessories);
        }

        if (checkAccessories == null) {
            showMessage("请上传附件");
            return;
        }
        // Only accessories whose local file exists and whose ext_obj_key is empty are uploaded;
        // the rest are sent in the report unchanged.
        for (QualityCheckAccessory accessory : checkAccessories) {
            String fileName = StringUtils.normalizePath(accessory.getLocalPath());
            File file = new File(fileName);
            if (!file.exists() || !TextUtils.isEmpty(accessory.getExt_obj_key())) {
                continue;
            }
            files.add(file);
        }

        // Project check infos are sent alongside the checkpoints in the report.
        projectCheckInfos = new ProjectCheckInfoMgr(mContext).findByKeys("projectcode", project.getProjectCode());
        uploadCheckPics(files, 0);
    }

    /**
     * Same recursion as uploadRecheckPics: each response appends id and url and calls index + 1,
     * and index == files.size() sends the report; the progress text shows index + 1 over the
     * total, for example "2/3" for the second of three files.
     */
    private void uploadCheckPics(final List<File> files, final int index) {
        if (index == files.size()) {
            // Files are matched back to accessories by normalized local path, ignoring case; every
            // accessory pointing at files[key] gets photoUrls[key] in ext2.
            for (int key = 0; key < files.size(); key++) {
                for (int i = 0; i < checkAccessories.size(); i++) {
                    QualityCheckAccessory filesBean = checkAccessories.get(i);
                    String absolutePath = files.get(key).getAbsolutePath();
                    if (absolutePath.equalsIgnoreCase(StringUtils.normalizePath(filesBean.getLocalPath()))) {
                        filesBean.setExt2(photoUrls.get(key));
                    }
                }
            }

            // Posted with runOnUiThread so the dialog text changes on the UI thread whichever
            // thread the upload callback delivers on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.setMessage("提交质量检查数据中...");
                }
            });

            // Always sent as "YES"; on success the heads are marked "X", points are logged and
            // marked "X", both are written back and downloadAfterSubmit pulls the server copy.
            AcceptanceApi.uploadUnitCheckReport("YES", project.getProjectCode(), mContext, UserSession.getUserId(mContext), selectUnits, checkLists, checkPoints, checkAccessories, projectCheckInfos, new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String msg, Object data) {
                    // 提交成功。
                    Logger.debug(msg);
                    // Clears both site texts on the summary tab after a successful submit.
                    summaryFragment.setSiteTexts("", "");

                    OneProjectUnitCheckPointsListLogMgr pointsListLogMgr = new OneProjectUnitCheckPointsListLogMgr(ProblemListActivity.this);
                    OneProjectUnitCheckListLogMgr checkListLogMgr = new OneProjectUnitCheckListLogMgr(ProblemListActivity.this);
                    // Heads are marked "X" before their log rows are made, so the head logs record
                    // "X".
                    for (OneProjectUnitCheckList checkList : checkLists) {
                        checkList.setStatus("X");
                    }
                    // Each point is logged with its current status first and marked "X"
                    // afterwards, so a point at "Y" gets a log row saying "Y" and then becomes
                    // "X".
                    for (OneProjectUnitCheckPointsList checkPoint : checkPoints) {
                        OneProjectUnitCheckPointsListLog checkPointsListLog = new OneProjectUnitCheckPointsListLog();
                        checkPointsListLog.setUpdatedate(checkPoint.getUpdatedate());
                        checkPointsListLog.setProblemcode(checkPoint.getProblemcode());
                        checkPointsListLog.setUpdatetime(checkPoint.getUpdatetime());
                        checkPointsListLog.setStatus(checkPoint.getStatus());
                        checkPointsListLog.setActual_finishtime(checkPoint.getActual_finishtime());
                        checkPointsListLog.setCheck_position(checkPoint.getCheck_position());
                        checkPointsListLog.setCheck_result(checkPoint.getCheck_result());
                        checkPointsListLog.setCheckprojectcode(checkPoint.getCheckprojectcode());
                        checkPointsListLog.setEdituser(checkPoint.getEdituser());
                        checkPointsListLog.setProjectcode(checkPoint.getProjectcode());
                        checkPointsListLog.setSap_problemcode(checkPoint.getSap_problemcode());
                        checkPointsListLog.setExt1(checkPoint.getExt1());
                        checkPointsListLog.setExt2(checkPoint.getExt2());
                        checkPointsListLog.setExt3(checkPoint.getExt3());
                        checkPointsListLog.setExt4(checkPoint.getExt4());
                        checkPointsListLog.setExt5(checkPoint.getExt5());
                        checkPointsListLog.setWhether_standard(checkPoint.getWhether_standard());
                        checkPointsListLog.setWhether_rectify(checkPoint.getWhether_rectify());
                        checkPointsListLog.setUnitcode(checkPoint.getUnitcode());
                        checkPointsListLog.setSynctime(checkPoint.getSynctime());
                        checkPointsListLog.setRoom_num(checkPoint.getRoom_num());
                        checkPointsListLog.setRemarks(checkPoint.getRemarks());
                        checkPointsListLog.setPlantaskcode(checkPoint.getPlantaskcode());
                        checkPointsListLog.setSerialNumber(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
                        pointsListLogMgr.save(checkPointsListLog);
                        // Once "X", the point no longer matches the status "Y" query used by the
                        // button and the badge.
                        checkPoint.setStatus("X");
                    }
                    for (OneProjectUnitCheckList checkList : checkLists) {
                        OneProjectUnitCheckListLog mUnitCheckListLog = new OneProjectUnitCheckListLog();
                        mUnitCheckListLog.setPlantaskcode(checkList.getPlantaskcode());
                        mUnitCheckListLog.setRemarks(checkList.getRemarks());
                        mUnitCheckListLog.setUnitcode(checkList.getUnitcode());
                        mUnitCheckListLog.setCheck_date(checkList.getCheck_date());
                        mUnitCheckListLog.setCheckprojectcode(checkList.getCheckprojectcode());
                        mUnitCheckListLog.setConstruction_unitcode(checkList.getConstruction_unitcode());
                        mUnitCheckListLog.setConstruction_unitdesc(checkList.getConstruction_unitdesc());
                        mUnitCheckListLog.setEdituser(checkList.getEdituser());
                        mUnitCheckListLog.setProjectcode(checkList.getProjectcode());
                        mUnitCheckListLog.setUpdatedate(checkList.getUpdatedate());
                        mUnitCheckListLog.setUpdatetime(checkList.getUpdatetime());
                        mUnitCheckListLog.setStatus(checkList.getStatus());
                        mUnitCheckListLog.setScore(checkList.getScore());
                        mUnitCheckListLog.setExt1(checkList.getExt1());
                        mUnitCheckListLog.setExt2(checkList.getExt2());
                        mUnitCheckListLog.setExt3(checkList.getExt3());
                        mUnitCheckListLog.setExt4(checkList.getExt4());
                        mUnitCheckListLog.setExt5(checkList.getExt5());
                        mUnitCheckListLog.setSerialNumber(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
                        checkListLogMgr.save(mUnitCheckListLog);

                    }

                    // Writes back the heads and points whose status was just changed in memory.
                    new OneProjectUnitCheckListMgr(mContext).insertBatch(checkLists);
                    OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(ProblemListActivity.this);
                    checkPointsListMgr.insertBatch(checkPoints);
                    // 提交成功后重新从服务器下载同步数据
                    downloadAfterSubmit();

                    QualityManageDataVersionMgr mgr = new QualityManageDataVersionMgr(getApplicationContext());
                    //质量检查上传成功
                    int point = 2;
                    // Refreshes the data version of this project for type "2", the checkpoint
                    // type; the major-problem chain uses "1".
                    mgr.refreshByProjectAndType(project.getProjectCode(), point + "");
                }

                @Override
                public void onError(String error, int code, String msg) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // Code 10 offers to delete this project's local check data instead of only
                    // showing the error.
                    if (code == 10) {
                        // 数据已提交，不允许重复操作，弹出提示是否删除
                        showDeleteConfirm("该数据已被提交，不允许重复提交，是否删除该数据？");
                    } else {
                        ToastUtils.showToast(ProblemListActivity.this, error, Toast.LENGTH_SHORT);
                    }
                }
            });
            // Runs when the report call has been started, with index equal to the number of files.
            System.out.println("upload image" + index + "  time" + DateUtils3.formatNow("yyyyMMddHHmmss"));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // For example the first of four files shows "1/4".
                    loadingDialog.setMessage("正在上传质量检查图片" + (index + 1) + "/" + files.size());
                }
            });
            AcceptanceApi.uploadImage(this, files.get(index), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    showMessage("图片上传失败，请重试");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        Log.i(TAG, response.toString());
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        photoIds.add(jsonObject.getJSONObject("data").optString("id"));
                        photoUrls.add(jsonObject.getJSONObject("data").optString("url"));
                        // The next upload starts only after this response, so photoUrls keeps the
                        // order of files.
                        uploadCheckPics(files, index + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response without a parseable "data" object ends the chain with a
                        // message.
                        loadingDialog.dismiss();
                        showMessage("图片格式有误，请重试");
                        Log.i(TAG, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * "是" deletes the project's local check data and confirms with a toast; "否" only closes the
     * dialog.
     */
    private void showDeleteConfirm(String message) {
        CustomDialogHelper.showRichMessageDialog(mContext, getResources().getString(R.string.title), message, "是", "否", new DialogInterface.OnClickListener() {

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
     * Removes the same three kinds of local data that syncBack clears before re-importing, then
     * refreshes the data version for type "2".
     */
    private void deleteProjectData(String projectCode) {
        new OneProjectUnitCheckListMgr(mContext).deleteByProjectAndUser(projectCode);
        new OneProjectUnitCheckPointsListMgr(mContext).deleteOthersInProject(UserSession.getUserId(mContext), projectCode);
        new QualityCheckAccessoryMgr(mContext).deleteUploadedByProject(projectCode);

        QualityManageDataVersionMgr mgr = new QualityManageDataVersionMgr(getApplicationContext());
        int point = 2;
        mgr.refreshByProjectAndType(project.getProjectCode(), point + "");

    }

    //只有质量检查提交成功后才会调用这个方法
    private void downloadAfterSubmit() {
        // Stored in the field so the success callback can update the same config object or create
        // one when none exists.
        final SyncProjectConfigMgr configMgr = new SyncProjectConfigMgr(mContext);
        syncConfig = configMgr.findByKeys("projectcode", project.getProjectCode());

        // Falls back to a fixed default in the yyyyMMddHHmmss format when the project has no
        // config or an empty last sync time.
        String lastSyncTime;
        //如果为空去默认时间
        if (syncConfig == null) {
            lastSyncTime = "20150101000000";
        } else {
            lastSyncTime = syncConfig.getLastsynctime();
            if (TextUtils.isEmpty(lastSyncTime)) {
                lastSyncTime = "20150101000000";
            }
        }

        final OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(mContext);
        // Requests changes since lastSyncTime and imports them into check heads, points, unit
        // edits and selected units.
        AcceptanceApi.requestSyncData(UserSession.getUserId(this), project.getProjectCode(), lastSyncTime, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object data) {
                Logger.debugWithTag("J", msg);
                JSONObject jsonData = null;
                try {
                    jsonData = new JSONObject(msg).getJSONObject("data");
                    OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(mContext);
                    OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(mContext);
                    OneProjectUnitEditMgr unitEditMgr = new OneProjectUnitEditMgr(mContext);
                    OneProjectSelectUnitListMgr selectUnitListMgr = new OneProjectSelectUnitListMgr(mContext);
                    // Each manager reads its own part of the same "data" object.
                    checkListMgr.updateFromJson(jsonData);
                    checkPointsListMgr.updateFromJson(jsonData);
                    unitEditMgr.updateFromJson(jsonData);
                    selectUnitListMgr.updateFromJson(jsonData);
                    // synctime becomes the next lastSyncTime for this project; uploadTime records
                    // only the day.
                    String synctime = DateUtils3.formatNow("yyyyMMddHHmmss");
                    String uploadTime = DateUtils3.formatNow("yyyy-MM-dd");
                    // First sync for the project: a new config is created and saved with the
                    // project code.
                    if (syncConfig == null) {
                        syncConfig = new SyncProjectConfig();
                    }
                    syncConfig.setProjectcode(project.getProjectCode());
                    syncConfig.setUploadtime(uploadTime);
                    syncConfig.setLastsynctime(synctime);
                    configMgr.save(syncConfig);
                    ArrayList<OneProjectUnitCheckPointsList> pointsLists = new ArrayList<>();
                    // Parse errors here are caught separately so the path-history cleanup, badge
                    // and success dialog below still run.
                    try {
                        JSONArray pointArray = jsonData.getJSONArray("unitCheckPointsList");
                        Gson gson = new Gson();
                        for (int i = 0; i < pointArray.length(); i++) {
                            JSONObject pointJson = pointArray.getJSONObject(i);
                            OneProjectUnitCheckPointsList o = gson.fromJson(pointJson.toString(), OneProjectUnitCheckPointsList.class);
                            pointsLists.add(o);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    // Clears the stored unit path history of this project after a successful
                    // submit.
                    ZLCheckUnitPathHistoryMgr pathHistoryMgr = new ZLCheckUnitPathHistoryMgr(ProblemListActivity.this);
                    pathHistoryMgr.deleteByProjectCode(project.getProjectCode());
                    // Recomputed from the imported data; submitted points are now "X", so only
                    // points still at "Y" keep the dot visible.
                    refreshCheckPointBadge();
                    // This is where the check submit reports success; the loading dialog opened by
                    // the button closes just after.
                    CustomDialogHelper.showMessageDialog(ProblemListActivity.this, "温馨提示", "提交成功！");
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int code, String msg) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                CustomDialogHelper.showMessageDialog(ProblemListActivity.this, "温馨提示", error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews; without it the registered receiver would
        // outlive the activity.
        unregisterReceiver(receiver);
    }

    /**
     * 重大质量问题待处理标记
     */
    private void refreshRecheckBadge() {
        // The dot shows when either list is non-empty: problems of this project by the user with
        // status "100", or edit records with whether_submit set. For example 0 problems and 2 edit
        // records makes it visible.
        ProjectImportantRecheckInfoMgr mgr = new ProjectImportantRecheckInfoMgr(this);
        ProjectImportantRecheckEditInfoMgr editInfoMgr = new ProjectImportantRecheckEditInfoMgr(this);
        List<Object> pendingList = new ArrayList<>();
        try {
            List<ProjectImportantRecheckInfo> listGYZG = mgr.dao.queryBuilder().where().eq("projectcode", project.getProjectCode())
                    .and().eq("createuser", UserSession.getUserId(this)).and().eq("status", "100").query();
            List<ProjectImportantRecheckEditInfo> listFZTJ = editInfoMgr.dao.queryBuilder().where().eq("projectcode", project.getProjectCode())
                    .and().eq("createuser", UserSession.getUserId(this)).and().isNotNull("whether_submit").query();
            pendingList.addAll(listGYZG);
            pendingList.addAll(listFZTJ);
            if (pendingList.size() > 0) {
                titleBar.setIvHandDotVisibility(View.VISIBLE);
            } else {
                titleBar.setIvHandDotVisibility(View.GONE);
            }
            // Clears only the local lists; nothing in the database changes.
            pendingList.clear();
            listGYZG.clear();
            listFZTJ.clear();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void refreshCheckPointBadge() {
        // Also stores the result in checkPoints, which a later submitCheckData reads.
        checkPoints = checkPointsMgr.findByKeys("projectcode", project.getProjectCode(),
                "edituser", UserSession.getUserId(mContext),
                "status", "Y");

        // For example three unsubmitted points make the dot visible; none hides it.
        if (checkPoints.size() > 0) {
            titleBar.setIvHandDotVisibility(View.VISIBLE);
        } else {
            titleBar.setIvHandDotVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the problem fragment's list from the database and derives each problem's current
     * state from the code table.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is registered, so the check guards against any other intent
            // reaching the handler.
            if (intent.getAction().equals("com.alrebex.hdproject.UPDATA_QUALITYMANAGE")) {
                Logger.debugWithTag("J", "收到质量管理刷新数据通知");
                ProjectImportantRecheckInfo importantrecheckInfo = (ProjectImportantRecheckInfo) intent.getSerializableExtra("importantrecheckInfo");
                ProjectImportantRecheckInfoMgr projectImportantRecheckInfoMgr = new ProjectImportantRecheckInfoMgr(ProblemListActivity.this);
                ProjectImportantRecheckEditInfoMgr projectImportantRecheckEditInfoMgr = new ProjectImportantRecheckEditInfoMgr(ProblemListActivity.this);
                try {
                    List<ProjectImportantRecheckInfo> problems = new ArrayList<>();
                    // Three queries with an empty important_code, each ordered by createtime
                    // ascending, concatenated as ext3 "03", then "02", then "01", which fixes the
                    // order shown in the fragment.
                    List<ProjectImportantRecheckInfo> listZBMB = projectImportantRecheckInfoMgr.dao.queryBuilder().orderBy("createtime", true).where().eq("projectcode", project.getProjectCode())
                            .and().eq("createuser", UserSession.getUserId(ProblemListActivity.this)).and().eq("important_code", "").and().eq("ext3", "03").query();
                    List<ProjectImportantRecheckInfo> listUnFinished = projectImportantRecheckInfoMgr.dao.queryBuilder().orderBy("createtime", true).where().eq("projectcode", project.getProjectCode())
                            .and().eq("createuser", UserSession.getUserId(ProblemListActivity.this)).and().eq("important_code", "").and().eq("ext3", "02").query();
                    List<ProjectImportantRecheckInfo> listFinished = projectImportantRecheckInfoMgr.dao.queryBuilder().orderBy("createtime", true).where().eq("projectcode", project.getProjectCode())
                            .and().eq("createuser", UserSession.getUserId(ProblemListActivity.this)).and().eq("important_code", "").and().eq("ext3", "01").query();
                    problems.addAll(listZBMB);
                    problems.addAll(listUnFinished);
                    problems.addAll(listFinished);
                    listZBMB.clear();
                    listUnFinished.clear();
                    listFinished.clear();
                    // ext3 picks the code type: "01" looks up "YBWTZT", "02" and "03" look up
                    // "ZDWTZT", and any other value is used as the type itself.
                    for (int i = 0; i < problems.size(); i++) {
                        ProjectImportantRecheckInfo importantrecheckInfo1 = problems.get(i);
                        String ext_3 = importantrecheckInfo1.getExt3();
                        String group = ext_3;
                        if (ext_3.equals("01")) {
                            group = "YBWTZT";
                        } else if (ext_3.equals("02")) {
                            group = "ZDWTZT";
                        } else if (ext_3.equals("03")) {
                            group = "ZDWTZT";
                        }
                        String status = importantrecheckInfo1.getStatus();
                        CodeInfoMgr codeInfoMgr = new CodeInfoMgr(ProblemListActivity.this);
                        CodeInfo codeInfo = codeInfoMgr.findByKeyValues("type", group, "value", status);
                        // The code text with type and the problem's status as value becomes
                        // currentState only when none is set yet, so an existing state is never
                        // overwritten.
                        if (codeInfo != null && codeInfo.getText() != null && importantrecheckInfo1.getCurrentState() == null) {
                            importantrecheckInfo1.setCurrentState(codeInfo.getText());

                            // A problem in state "移动端复查" that has an edit record for the current
                            // user becomes "复查待提交", the state uploadData looks for.
                            if (codeInfo.getText().equals("移动端复查")) {
                                ProjectImportantRecheckEditInfo editInfo1 = projectImportantRecheckEditInfoMgr.findByKeys("edituser", UserSession.getUserId(ProblemListActivity.this),
                                        "important_code", importantrecheckInfo1.getSap_problemcode());
                                if (editInfo1 != null) {
                                    importantrecheckInfo1.setCurrentState("复查待提交");
                                }
                            }
                        }
                    }

                    // The fragment receives the rebuilt list on each broadcast, including the one
                    // sent after a successful sync.
                    problemListFragment.setProblems(problems);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // -------------------------  其他功能
    private void showSyncBackConfirm() {
        // The HTML message highlights the current project in red and warns that unsubmitted data
        // is cleared.
        Spanned steMsg = Html.fromHtml("即将进行质量检查【退回】数据同步，请确保当前移动端<font color='red'>当前项目</font>质量检查数据均已提交至电脑端。否则将清空所有未提交数据，请确认是否同步？");
        CustomDialogHelper.showTwoButtonSpannedDialog(mContext, getString(R.string.title),
                steMsg, getString(R.string.yes),
                getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming leads to the network check and then syncBack; the other
                        // button does nothing.
                        checkNetworkForSyncBack();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

    }

    private void checkNetworkForSyncBack() {
        // Same gate as the upload buttons: type 4 goes straight on, any other type asks first, no
        // network only shows a toast.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            int networkType = NetworkUtils.getNetworkType(mContext);
            if (networkType == 4) {
                // WiFi
                syncBack();
            } else {
                CustomDialogHelper.showRichMessageDialog(mContext, "网络提醒", "当前网络非wifi是否继续同步", "继续", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        syncBack();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        } else {
            ToastUtils.showToast(mContext, "网络异常，请检查网络", Toast.LENGTH_SHORT);
        }
    }

    private void syncBack() {
        // Without a permission record nothing is requested and no dialog is shown.
        boolean hasPermission = hasSyncPermission();
        if (!hasPermission) {
            ToastUtils.showShort(mContext, "没有权限同步退回数据！");
            return;
        }
        // A dialog left from an earlier chain is reused with its old message; only a newly created
        // one shows the sync text.
        if (loadingDialog == null) {
            loadingDialog = MyDialog.showLoading(this, "同步回退数据中...", true, null);
        }
        loadingDialog.dialog.show();
        final SyncProjectConfigMgr configMgr = new SyncProjectConfigMgr(this);
        // Local variable, so the syncConfig field used by downloadAfterSubmit is left untouched.
        SyncProjectConfig syncConfig = configMgr.findByKeys("projectcode", project.getProjectCode());

        // Same default as downloadAfterSubmit, used when no config or an empty last sync time is
        // stored.
        String lastSyncTime = "20150101000000";
        if (syncConfig != null && !TextUtils.isEmpty(syncConfig.getLastsynctime())) {
            lastSyncTime = syncConfig.getLastsynctime();
        }

        AcceptanceApi.requestSyncData(UserSession.getUserId(this), project.getProjectCode(), lastSyncTime, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object data) {
                Logger.debugWithTag("J", msg);
                JSONObject jsonData = null;
                try {
                    jsonData = new JSONObject(msg).getJSONObject("data");
                    OneProjectUnitCheckListMgr checkListMgr = new OneProjectUnitCheckListMgr(mContext);
                    OneProjectUnitCheckPointsListMgr checkPointsListMgr = new OneProjectUnitCheckPointsListMgr(mContext);
                    OneProjectUnitEditMgr unitEditmMgr = new OneProjectUnitEditMgr(mContext);
                    OneProjectSelectUnitListMgr selectUnitListMgr = new OneProjectSelectUnitListMgr(mContext);
                    QualityCheckAccessoryMgr checkAccessoryMgr = new QualityCheckAccessoryMgr(mContext);
                    // Tells the accessory manager which key of the "data" object holds its
                    // records.
                    checkAccessoryMgr.jsonKey = "OneProjectCheckPointAccessoryList";

                    // When the server returns check heads, this project's local check data is
                    // cleared before importing; an empty array imports without clearing.
                    JSONArray unitCheckList = jsonData.optJSONArray("unitCheckList");
                    if (unitCheckList.length() > 0) {
                        checkListMgr.deleteByProjectAndUser(project.getProjectCode());
                        checkPointsListMgr.deleteOthersInProject(UserSession.getUserId(mContext), project.getProjectCode());
                        unitEditmMgr.deleteByProject(project.getProjectCode());
                        selectUnitListMgr.deleteByProject(project.getProjectCode());
                        checkAccessoryMgr.deleteUploadedByProject(project.getProjectCode());
                    }
                    // Imports run after the optional clearing, so cleared tables are refilled from
                    // the response.
                    checkListMgr.updateFromJson(jsonData);
                    checkPointsListMgr.updateFromJson(jsonData);
                    unitEditmMgr.updateFromJson(jsonData);
                    selectUnitListMgr.updateFromJson(jsonData);
                    checkAccessoryMgr.updateFromJson(jsonData);

                    String synctime = DateUtils3.formatNow("yyyyMMddHHmmss");
                    // A new config object is saved with only the project code and the new sync
                    // time.
                    SyncProjectConfig syncConfig = new SyncProjectConfig();
                    syncConfig.setProjectcode(project.getProjectCode());
                    syncConfig.setLastsynctime(synctime);
                    configMgr.save(syncConfig);

                    loadingDialog.dismiss();
                    ToastUtils.showShort(mContext, "数据同步成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String error, int code, String msg) {
                // Shows the error as a toast; the loading dialog shown above is not touched here.
                ToastUtils.showToast(mContext, error, Toast.LENGTH_SHORT);
            }
        });
    }

    private boolean hasSyncPermission() {
        // Looks up permission records for the user, the project and data type "2".
        UserPresionInfoMgr permissionMgr = new UserPresionInfoMgr(this);
        List<UserPressionInfo> permissions = permissionMgr.findByUserProjectAndDataType(UserSession.getUserId(this), project.getProjectCode(), "2");
        // A null or empty result means no permission; one or more records grant it.
        return permissions != null && permissions.size() > 0;
    }
}
