/*
 * Hosts the house acceptance screen, which shows one of several cached tab fragments for a chosen
 * phase, building and unit. On start it restores the last saved selection for the user and entry
 * from local managers, then builds a phase, building and unit tree on a background pool to feed
 * the spinner. The sync button runs a chain: room data, then an optional drawing download, then
 * paged problem sync, then room status, and finally an optional photo download. phasesInfo,
 * banInfo, unitInfo and checkEntry are shared by every step and passed to fragments through
 * bindInfo. The selection is saved on pause and on destroy.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PhaseBuildingAdapter;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.callback.OnQmUnitSelectedListener;
import com.alrebex.roomacceptance.factory.FragmentCache;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmHouseCheckProblemMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserOperationMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmMYImage;
import com.alrebex.roomacceptance.model.QmStageBuildingUnitBean;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.model.UserOperation;
import com.alrebex.roomacceptance.tasks.OSSDownloadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssTaskListener;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutActivity;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseApplyFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseBaseFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexStatusFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexHouseHoldFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseIndexWaitConfirmFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment.HouseRightViewFragment;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseProblemParams;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseProblemResp;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseProblemSyncUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.BuildUnitActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ClickUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.garnodex.android.oss.b.BatchCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own click listener and as the refresh listener, so onClick and onRefresh receive
 * every tap and pull-to-refresh from the views wired in initListeners.
 */
public class HouseHoldNewActivity extends VzBaseDrawerLayoutActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Tab indices are the keys used with fragmentFactory and the branches in switchFragment, each
     * registered in initData.
     */
    public static final int TAB_HOUSE_LEFT = 0;
    public static final int TAB_HOUSE_RIGHT = 1;
    /**
     * Index 2 is registered to the wait-confirm fragment in initData, but switchFragment has no
     * branch for it, so showing it leaves the refresh, swipe and button selection states as they
     * were.
     */
    public static final int TAB_RESERVED = 2;
    public static final int TAB_HOUSE_APPLY = 3;//房屋申请
    /**
     * Request code for BuildUnitActivity; onActivityResult only acts when it comes back together
     * with RESULT_UNIT_SELECTED.
     */
    public static final int REQUEST_BUILD_UNIT = 100;
    public static final int RESULT_UNIT_SELECTED = 101;
    private AutoSwipeRefreshLayout refreshLayout;
    private LinearLayout anchorLayout;
    /**
     * Created lazily by showProgress and reused for every later step of the sync chain; it is also
     * passed to the drawing download task.
     */
    private MyDialog progressDialog;
    private CustomSpinner spinner;
    private TextView companyNameView;
    private PhasesInfoMgr phasesMgr;
    private QmBanInfoMgr banMgr;
    private QmUnitInfoMgr unitMgr;


    /**
     * Phase, building and unit tree for the spinner, filled once on a heavy-pool thread in
     * loadLocalState; while it is non-null, later runs skip the rebuild.
     */
    private List<QmStageBuildingUnitBean> buildingBeans;
    /**
     * Read from the "zfl" extra; it keys the saved user operation and is passed to every fragment
     * through bindInfo.
     */
    private String zflValue;
    private CheckEntryInfo checkEntry;
    /**
     * This field and the next two hold the current selection and stay null until loadLocalState
     * finds them or BuildUnitActivity returns them; syncRooms will not start while any of them is
     * null.
     */
    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    /**
     * Maps each tab index to one fragment instance, which switchFragment hides and shows instead
     * of recreating it.
     */
    private FragmentCache<HouseBaseFragment> fragmentFactory;// Fragment切换工厂
    private View tvHouseLeft;          //房屋信息 分户验收
    private View tvHouseRight;         //房屋信息 入住交楼
    private View tvHomeApply;         //房屋申请

    //当前显示第几个Tab
    private int currentTab = -1;

    /**
     * Returns null, so the inherited drawer fragment is checked for null in refreshCurrentFragment
     * and loadLocalState before it is used.
     */
    @Override
    protected VzBaseDrawerLayoutFragment createFragment() {
        // this page is not using BaseDrawer Fragment
        return null;
    }

    /**
     * Only binds views and sets the title; initData and initListeners dereference these views, so
     * this binding has to happen first.
     */
    @Override
    protected void refreshData() {
        setContentView(R.layout.activity_house_hold_new);
        refreshLayout = (AutoSwipeRefreshLayout) findViewById(R.id.refresh_root);
        spinner = (CustomSpinner) findViewById(R.id.custom_spinner);
        companyNameView = (TextView) findViewById(R.id.cs_company_name);
        anchorLayout = (LinearLayout) findViewById(R.id.ll_anchor);
        companyNameView.setOnClickListener(this);
        tvHouseLeft = findViewById(R.id.tv_house_left);
        tvHouseRight = findViewById(R.id.tv_house_right);
        tvHomeApply = findViewById(R.id.tv_home_apply);
        titleBar.setTitleText("分户验收");
        setDrawerEnabled(false);
    }

    /**
     * Reads the launch extras and restores the saved selection, then shows the starting tab, which
     * defaults to TAB_HOUSE_APPLY when no "currentFragment" extra is given.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        zflValue = intent.getStringExtra("zfl");
        int currentFragment = intent.getIntExtra("currentFragment", TAB_HOUSE_APPLY);
        checkEntry = (CheckEntryInfo) intent.getSerializableExtra(CheckEntryInfo.class.getName());
        // Every later step reads checkEntry, so the screen closes at once when no CheckEntryInfo
        // extra is supplied.
        if (null == checkEntry) {
            finish();
            return;
        }

        // Pull-to-refresh starts disabled; switchFragment enables it only for tabs 0 and 1.
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeResources(R.color.main_red);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor(R.color.white));
        phasesMgr = new PhasesInfoMgr(this);
        banMgr = new QmBanInfoMgr(this);
        unitMgr = new QmUnitInfoMgr(this);

        // 恢复上次打开的操作
        loadLocalState();

        // Registration must happen before switchFragment, which asks the cache for the fragment at
        // the requested index.
        fragmentFactory = new FragmentCache<>();
        fragmentFactory.register(0, HouseIndexStatusFragment.class);
        fragmentFactory.register(1, HouseIndexHouseHoldFragment.class);
        fragmentFactory.register(2, HouseIndexWaitConfirmFragment.class);
        fragmentFactory.register(3, HouseApplyFragment.class);
        switchFragment(currentFragment);
    }

    @Override
    protected void initListeners() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvHouseLeft.setOnClickListener(this);
        tvHouseRight.setOnClickListener(this);
        tvHomeApply.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(this);
        // Starts the full sync chain through syncRooms.
        findViewById(R.id.btn_synchronization).setOnClickListener(this);
        // Shows a dialog explaining what the sync button covers.
        findView(R.id.ivInputprompt).setOnClickListener(this);
    }

    /**
     * Updates the header label only when all three selection levels are set, in the form
     * phase-building-unit, for example "P1-B2-U3".
     */
    @Override
    protected void onPageResume() {
        if (phasesInfo != null && unitInfo != null && banInfo != null) {
            String name = phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + unitInfo.getUnitDesc();
            companyNameView.setText(name);
        }
    }

    /**
     * Writes the last selection through saveUserOperation, storing an empty string for any level
     * that is still null.
     */
    @Override
    protected void onPageDestroy() {
        if (null == checkEntry) {
            return;
        }
        // loadLocalState may leave userOperation null, so a new record is built from the zfl value
        // and the current user id.
        if (null == userOperation) {
            userOperation = new UserOperation(zflValue, UserSession.getUserId(mContext));
        }
        userOperation.setProjectCode(checkEntry.getProjectCode());
        userOperation.setPhasesCode(phasesInfo == null ? "" : phasesInfo.getPhasesCode());
        userOperation.setBanCode(banInfo == null ? "" : banInfo.getBanCode());
        userOperation.setUnitCode(unitInfo == null ? "" : unitInfo.getUnitCode());
        saveUserOperation(userOperation);
    }

    /**
     * Does nothing when the tab is already shown. Otherwise it hides the old fragment, binds the
     * current selection into the new one and adds it once under its class name before showing it,
     * so a reused fragment always gets the latest phase, building and unit.
     */
    public void switchFragment(int i) {
        if (currentTab == i) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // A currentTab of -1 means nothing has been shown yet, so there is no fragment to hide on
        // the first call.
        if (currentTab != -1) {
            HouseBaseFragment current = fragmentFactory.getFragment(currentTab);
            transaction.hide(current);
        }
        currentTab = i;
        HouseBaseFragment next = fragmentFactory.getFragment(currentTab);
        next.bindInfo(zflValue, checkEntry, phasesInfo, banInfo, unitInfo);
        if (!next.isAdded()) {
            transaction.add(R.id.house_root_fragment, next, next.getClass().getName());
        }
        transaction.show(next);
        transaction.commit();
        // Tab 0 enables both swipe and refresh and shows the anchor bar. Tab 1 enables refresh but
        // leaves the swipe setting from the last tab. Tab 3 disables both.
        if (i == 0) {
            setSwipeEnabled(true);
            refreshLayout.setEnabled(true);//房屋验收界面时刷新界面
            tvHouseLeft.setSelected(true);
            tvHouseRight.setSelected(false);
            tvHomeApply.setSelected(false);
            anchorLayout.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            refreshLayout.setEnabled(true);//房屋入住界面时刷新界面
            tvHouseRight.setSelected(true);
            tvHouseLeft.setSelected(false);
            tvHomeApply.setSelected(false);
            anchorLayout.setVisibility(View.GONE);
        } else if (i == 3) {//房屋申请界面不需要刷新和滑动
            setSwipeEnabled(false);
            refreshLayout.setEnabled(false);
            tvHomeApply.setSelected(true);
            tvHouseRight.setSelected(false);
            tvHouseLeft.setSelected(false);
            anchorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick filters rapid repeat taps before any action runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cs_company_name:
                // Lets the user pick another unit; the pick is applied in onActivityResult.
                Intent intent = BuildUnitActivity.createIntent(this, checkEntry);
                startActivityForResult(intent, REQUEST_BUILD_UNIT);
                break;
            case R.id.tv_house_left:
                // switchFragment sets the same selection states for tabs 0, 1 and 3, but it
                // returns early when the tab is already current, so these calls also cover that
                // case.
                switchFragment(0);
                tvHouseLeft.setSelected(true);
                tvHouseRight.setSelected(false);
                tvHomeApply.setSelected(false);
                break;
            case R.id.tv_house_right:
                switchFragment(1);
                tvHouseRight.setSelected(true);
                tvHouseLeft.setSelected(false);
                tvHomeApply.setSelected(false);
                break;
            case R.id.tv_home_apply:
                tvHouseRight.setSelected(false);
                tvHouseLeft.setSelected(false);
                tvHomeApply.setSelected(true);
                switchFragment(3);
                break;
            case R.id.btn_synchronization:
                syncRooms();
                break;
            case R.id.ivInputprompt:
                CustomDialogHelper.showMessageDialog(mContext, getString(R.string.title), "同步按钮包含同步房间数量、问题描述、问题照片，其中问题照片可分开同步，由于数量较多，建议使用各楼层后面的下载按钮同步照片");
                break;
        }
    }

    //房屋同步方法
    private void syncRooms() {//同步房间数据,放置的顺序可以参照房屋实际同步的顺序
        // Each level depends on the one before it, so the first missing level is reported and
        // nothing is synced.
        if (phasesInfo == null) {
            ToastUtils.showShort(mContext, "项目不存在分期数据");
            return;
        } else if (banInfo == null) {
            ToastUtils.showShort(mContext, "分期不存在楼栋数据");
            return;
        } else if (unitInfo == null) {
            ToastUtils.showShort(mContext, "楼栋不存在单元数据");
            return;
        }

        final String unitCode = unitInfo.getUnitCode();
        // The room load takes a list of buildings, but only the selected building is sent.
        final List<String> buildingCodes = new ArrayList<>(1);
        buildingCodes.add(banInfo.getBanCode());
        showProgress("正在同步房间数据...");
        // First link of the sync chain; the progress dialog stays open across the links until a
        // failure or the final step closes it.
        CompletionCallback<ResponseInfo<Map<String, QmMYImage>>> completionCallback = new CompletionCallback<ResponseInfo<Map<String, QmMYImage>>>() {

            @Override
            public void onComplete(ResponseInfo<Map<String, QmMYImage>> result) {
                // Runs before the success check, so the fragments redraw room icons even when the
                // load failed.
                refreshCurrentFragment();//刷新界面图标
                if (result.success) {
                    Map<String, QmMYImage> sourceImages = result.data;
                    // Drawings download in their own task and are not waited for; problem sync
                    // starts right away.
                    if (null != sourceImages && sourceImages.size() > 0) {  //同步源户型图、楼层图完成，统一下载图片
                        downloadDrawings(sourceImages);
                    }
                    syncProblems();      //优先同步问题包含照片的url和照片显示本地路径字段信息
                } else {
                    // On failure the chain stops here, and the room status and photo steps are
                    // skipped.
                    dismissProgress();
                    showMessage(result.message);
                }
            }
        };
        HouseProblemSyncUtils.loadRoomDataByMansion(phasesInfo.getProjectCode(), buildingCodes, unitCode, completionCallback);
    }

    /**
     * Relies on currentTab being set, which switchFragment in initData ensures before any sync or
     * refresh can call this.
     */
    private void refreshCurrentFragment() {
        if (null != fragment) {
            fragment.onDrawerOpen();                  //刷新主界面
        }
        fragmentFactory.getFragment(currentTab).refresh();                          //刷新分户验收界面
    }

    /**
     * Pulls problems for the selected unit page by page, starting one day before the newest local
     * problem, then moves on to room status and a photo download prompt. Photo entries returned by
     * each page are collected along the way.
     */
    private void syncProblems() {                      //同步问题方法
        final String unitCode = unitInfo.getUnitCode();

        Context applicationContext = BaseApplication.getInstance().getApplicationContext();
        QmHouseCheckProblemMgr problemMgr = new QmHouseCheckProblemMgr(applicationContext);
        // The stored time is moved back one calendar day while keeping the time of day, so the
        // pull overlaps the last sync. If parsing throws, the exception is caught and the stored
        // string is used unchanged.
        String updateTime = problemMgr.getLastUpdateTime(unitCode);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {//取本地问题最后更新时间的前一天
            Date lastUpdateTime = sdf.parse(updateTime);
            Calendar instance = Calendar.getInstance();
            if (null != lastUpdateTime) {
                instance.setTime(lastUpdateTime);
                instance.add(Calendar.DATE, -1);
                updateTime = sdf.format(instance.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String oldDate = updateTime;                       //同步开始时间

        // Shared by every page callback; resultCallback merges each page's photos into it.
        final Map<String, QmCheckPhoto> photos = new HashMap<>();   //定义所要同步照片的集合
        ResultCallback<Map<String, QmCheckPhoto>> resultCallback = new ResultCallback<Map<String, QmCheckPhoto>>() {
            @Override
            public void onResult(Map<String, QmCheckPhoto> res) {
                if (res != null && res.size() > 0) {
                    photos.putAll(res);
                }

            }
        };
        // The same callback object is passed again for each page, so it keeps running until a page
        // reports zero problems.
        CompletionCallback<ResponseInfo<HouseProblemResp>> callback = new CompletionCallback<ResponseInfo<HouseProblemResp>>() {                 //问题同步接口 问题描述+问题的url照片
            @Override
            public void onComplete(ResponseInfo<HouseProblemResp> result) {
                if (result.isSuccess()) {
                    HouseProblemResp resp = result.getData();
                    // A page with no problems marks the end of paging.
                    if (resp.getProblemCounts() == 0) {      //同步问题完毕后同步房间状态
                        showProgress("正在同步房间状态...");
                        // syncRoomStatus runs asynchronously and its callback closes the dialog,
                        // so the dismiss calls below may run before or after it.
                        syncRoomStatus();
                        // When the paged pull returned no photos, HouseProblemSyncUtils is asked
                        // for the unit's unsynced photos so the download prompt can still offer
                        // them.
                        if (photos.size() == 0) {
                            HouseProblemSyncUtils.loadUnsyncedPhotos(unitCode, new CompletionCallback<Map<String, QmCheckPhoto>>() {
                                @Override
                                public void onComplete(Map<String, QmCheckPhoto> result) {
                                    photos.putAll(result);
                                    //问题同步完成，取消进度框
                                    dismissProgress();
                                    confirmDownloadPhotos(photos);//照片下载提示
                                }
                            });
                        } else {
                            //问题同步完成，取消进度框
                            dismissProgress();
                            confirmDownloadPhotos(photos);//照片下载提示
                        }
                    } else {          //同步问题未完毕后分页显示同步状态
                        HouseProblemParams params = resp.getParams();
                        int pageIndex = params.getPageIndex();
                        int pageCount = params.getPageCount();
                        // The next page number is pageIndex + 1, and count is the number of
                        // problems covered so far. For example, pageIndex 2 with pageCount 5000
                        // and total 12000 gives count 10000 and an integer percentage of 83.
                        int downloads = pageIndex + 1;
                        int count = pageIndex * pageCount;
                        if (resp.getProblemTotal() != 0) {
                            // Capped at 100 because the last page can push count past the total.
                            long l = count * 100 / resp.getProblemTotal();
                            String message = "正在同步问题，已完成" + (l > 100 ? 100 : l) + "%";
                            showProgress(message);
                        }
                        Logger.info("分户验收--同步问题接口，已同步数量:" + count + ",问题总数：" + resp.getProblemTotal());
                        //分页同步问题数据
                        HouseProblemSyncUtils.syncProblemsByPage(unitCode, oldDate, downloads, pageCount, this, resultCallback);
                    }
                } else {                              //同步问题失败后同步房间状态
                    // A failed page still moves on to room status, so the screen refreshes with
                    // whatever data is local.
                    showProgress("正在同步房间状态...");
                    syncRoomStatus();
                }
            }
        };

        /**
         * 同步问题首次最大查询5000条，更多时分页查询
         */
        showProgress("正在同步问题数据...");
        // The first request asks for page 1 with up to 5000 problems; later pages reuse the page
        // size reported back in the response params.
        HouseProblemSyncUtils.syncProblemsByPage(unitCode, oldDate, 1, 5000, callback, resultCallback);
    }

    /**
     * An empty map shows no prompt. "Yes" starts downloadPhotos and "No" only closes the dialog.
     */
    private void confirmDownloadPhotos(Map<String, QmCheckPhoto> photos) {
        if (photos.size() == 0) {
            return;
        }
        String message = "由于照片数量较多，下载耗时较长，建议通过楼层列表的【下载】按钮，分层下载。是否继续下载照片？";
        CustomDialogHelper.showRichMessageDialog(mContext, mContext.getString(R.string.title), message,
                "是", "否", (dialog, which) -> {
                    dialog.dismiss();
                    downloadPhotos(photos);
                }, (dialog, which) -> dialog.dismiss());
    }

    /**
     * Progress updates reuse the shared dialog. onSuccess shows a toast when nothing failed and a
     * count dialog otherwise, and onPartialFailure always shows the success and failure counts.
     */
    private void downloadPhotos(final Map<String, QmCheckPhoto> photos) {// 下载图片通过阿里云的SDk
        HouseProblemSyncUtils.uploadImages(mContext, photos, true, new BatchCallback<QmCheckPhoto>() {

            @Override
            public void onProgress(int count, int success, int failure) {
                // Shows successes over the total, for example 12 of 40 gives "12/40"; failures are
                // not counted in the numerator.
                String message = String.format(Locale.getDefault(), "正在下载图片:%d/%d", success, count);
                showProgress(message);
            }

            @Override
            public void onSuccess(Map<String, QmCheckPhoto> success, Map<String, QmCheckPhoto> fail) {
                dismissProgress();
                if (fail != null && fail.size() > 0) {
                    String message = String.format(Locale.getDefault(), "部分阿里云图片下载失败：\n已成功下载%d张,失败%d张。",
                            success.size(), fail.size());
                    CustomDialogHelper.showMessageDialog(mContext, "温馨提示", message);
                } else {
                    showMessage("图片下载完成！");
                }
            }

            @Override
            public void onPartialFailure(Map<String, QmCheckPhoto> success, Map<String, QmCheckPhoto> fail, Map<String, Exception> errors) {
                dismissProgress();
                String message = String.format(Locale.getDefault(), "图片下载阿里云失败：\n已成功下载%d张,失败%d张\n" +
                        "数据提交支持续点下载，请检查网络后再次同步。\n" +
                        "若多次同步失败，请断开网络后重连网络", success.size(), fail.size());
                CustomDialogHelper.showMessageDialog(mContext, "温馨提示", message);
            }
        });
    }

    /**
     * Last link of the chain; its callback closes the dialog and redraws the fragments whether or
     * not the fetch succeeded. It needs unitInfo to be non-null.
     */
    private void syncRoomStatus() {
        CompletionCallback<ResponseInfo<String>> callback = new CompletionCallback<ResponseInfo<String>>() {
            @Override
            public void onComplete(ResponseInfo<String> result) {
                dismissProgress();
                refreshCurrentFragment();
            }
        };
        HouseProblemSyncUtils.fetchUnitRoomStatus(unitInfo.getUnitCode(), callback);
    }

    /**
     * The outcome of the drawing download is only logged; the user is not told about failures
     * here.
     */
    private void downloadDrawings(Map<String, QmMYImage> sourceImages) {
        OssTaskListener<QmMYImage> baseOssTaskListener = new OssTaskListener<QmMYImage>() {
            @Override
            public void onFinished(OssActionAsyncTask task, Map<String, QmMYImage> succeeded, Map<String, QmMYImage> failed) {
                Logger.info("下载明源户型图和楼层图完成！");
            }

            @Override
            public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, QmMYImage> succeeded, Map<String, QmMYImage> failed, Map<String, Exception> errors) {
                Logger.info("下载明源户型图和楼层图失败，成功数：" + succeeded.size() + "，失败数量：" + failed.size());
            }
        };
        new OSSDownloadAsyncTask<QmMYImage>(mContext, progressDialog).execute(sourceImages, 1, sourceImages.size(), 0, baseOssTaskListener);
    }

    /**
     * Checks both null and visibility, so it is harmless to call before any dialog exists or after
     * it is already closed.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps a single dialog: the first call creates it with the message, and later calls show it
     * again if needed and swap the text.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = MyDialog.showLoading(mContext, message, false, null);
        } else {
            if (!progressDialog.dialog.isShowing()) {
                progressDialog.dialog.show();
            }
            progressDialog.setMessage(message);
        }
    }

    /**
     * Back simply finishes; the selection is still saved by onPause and onPageDestroy.
     */
    @Override
    public void onBackPressed() {
        exitActivity();
    }

    private void exitActivity() {
        finish();
    }

    /**
     * 拉取楼层时，需要先把本地楼层刷到界面上
     */
    private void loadLocalState() {
        // Restores the selection level by level (phase, then building, then unit), using the saved
        // codes when a record exists and the entry's project with null codes otherwise. The first
        // missing level shows a toast and stops the chain. Only a complete selection goes on to
        // set the filter, fill the spinner text and build the tree.
        userOperation = createUserOperation(zflValue, checkEntry.getProjectCode(), UserSession.getUserId(mContext));

        // 装载分期
        PhasesInfo phases = phasesMgr.findByProjectPhaseType(userOperation == null ? checkEntry.getProjectCode() : userOperation.getProjectCode(), userOperation == null ? null : userOperation.getPhasesCode(), "3");
        if (phases != null) {
            phasesInfo = phases;
            // A null ban code is passed when there is no saved record, leaving the choice of
            // building to the manager.
            QmBanInfo ban = banMgr.findByPhasesAndBanCode(phasesInfo.getPhasesCode(),
                    userOperation == null ? null : userOperation.getBanCode());
            if (ban != null) {
                this.banInfo = ban;
                QmUnitInfo unit = unitMgr.findByBanAndUnitCode(ban.getBanCode(),
                        userOperation != null ? userOperation.getUnitCode() : null);
                if (unit != null) {
                    unitInfo = unit;
                    //执行设置当前楼栋和单元过滤的参数
                    if (getFragment() != null) {
                        ((HouseRightViewFragment) getFragment()).setFilter(zflValue, checkEntry.getProjectCode(), unit.getUnitCode());
                    }

                    if (phasesInfo != null && this.banInfo != null && unitInfo != null) {
                        String name = phasesInfo.getPhasesDesc() + "-" + this.banInfo.getBanDesc() + "-" + unitInfo.getUnitDesc();
                        spinner.setText(name);
                    }

                    // Builds the tree off the UI thread, since it runs one building query per
                    // phase and one unit query per building.
                    ThreadPools.getHeavyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The check makes the tree build only once per activity instance.
                            if (null == buildingBeans) {
                                buildingBeans = new ArrayList<>();
                                //加载项目下的分期
                                List<PhasesInfo> list = phasesMgr.listByUserProjectType(checkEntry.getProjectCode(), true, "3");
                                for (int i = 0; i < list.size(); i++) {
                                    QmStageBuildingUnitBean bean = new QmStageBuildingUnitBean();
                                    PhasesInfo info = list.get(i);
                                    String phaseCode = info.getPhasesCode();
                                    // Phases with a null or empty code are skipped and never
                                    // appear in the spinner.
                                    if (phaseCode == null || phaseCode.equals("")) {
                                        continue;
                                    }
                                    bean.setPhaseCode(phaseCode);
                                    bean.setPhasesName(info.getPhasesDesc());
                                    //设置楼栋
                                    List<QmBanInfo> banInfos = banMgr.queryAnyByPhasesCode(info.getPhasesCode());
                                    List<QmStageBuildingUnitBean.Building> buildings = new ArrayList<>();
                                    for (int j = 0; j < banInfos.size(); j++) {
                                        QmStageBuildingUnitBean.Building building = new QmStageBuildingUnitBean.Building();
                                        QmBanInfo banInfo = banInfos.get(j);
                                        String buildingCode = banInfo.getBanCode();

                                        // Buildings with a null or empty code are skipped in the
                                        // same way.
                                        if (buildingCode == null || buildingCode.equals("")) {
                                            continue;
                                        }
                                        building.setBuildingCode(buildingCode);
                                        building.setBuildingName(banInfo.getBanDesc());


                                        //查询单元
                                        List<QmUnitInfo> unitInfos = unitMgr.listByKeys("banCode", buildingCode, "tag", "1");
                                        // Each building carries its unit list, so the adapter can
                                        // show all three levels without further queries.
                                        building.setUnits(unitInfos);
                                        buildings.add(building);
                                        //执行设置当前楼栋和单元过滤的参数
                                        if (HouseHoldNewActivity.this.unitInfo != null && getFragment() != null) {
                                            ((HouseRightViewFragment) getFragment()).setFilter(zflValue, checkEntry.getProjectCode(), unitInfo.getUnitCode());
                                        }
                                    }
                                    bean.setBuildings(buildings);
                                    buildingBeans.add(bean);
                                }
                            }


                            // Adapter setup is posted through UiUtils with zero delay once the
                            // tree is complete, so the spinner never sees a half-built list.
                            UiUtils.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PhaseBuildingAdapter adapter = new PhaseBuildingAdapter(mContext, buildingBeans);
                                    spinner.setAdapter(adapter);
                                    // On a pick, the existing phasesInfo and banInfo objects are
                                    // updated in place with the chosen codes and names, while
                                    // unitInfo is replaced. The current fragment is then rebound
                                    // and refreshed, and the popup is closed.
                                    adapter.setListener(new OnQmUnitSelectedListener() {
                                        @Override
                                        public void onQmUnitSelected(QmStageBuildingUnitBean bean, String banCode, String banName, QmUnitInfo unit) {
                                            //分期
                                            phasesInfo.setPhasesCode(bean.getPhaseCode());
                                            phasesInfo.setPhasesDesc(bean.getPhasesName());
                                            //单元
                                            unitInfo = unit;
                                            //楼栋
                                            banInfo.setBanCode(banCode);
                                            banInfo.setPhasesCode(bean.getPhaseCode());
                                            banInfo.setBanDesc(banName);
                                            String name = bean.getPhasesName() + "-" + banName + "-" + unitInfo.getUnitDesc();
                                            spinner.setText(name);
                                            fragmentFactory.getFragment(currentTab).bindInfo(zflValue, checkEntry, phasesInfo, banInfo, unitInfo);
                                            fragmentFactory.getFragment(currentTab).refresh();
                                            spinner.dismissPopup();
                                        }
                                    });


                                }
                            }, 0);
                        }
                    });


                } else {
                    Toast.makeText(mContext, "楼栋不存在单元!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "分期不存在楼栋!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "项目不存在分期!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 数据持久化
     */
    private void persistUserOperation() {
        // Replaces any earlier record for this zfl and user by deleting first and then saving,
        // with empty strings for missing levels. It runs on every pause.
        if (checkEntry != null) {
            UserOperationMgr mgr = new UserOperationMgr(mContext);
            String userId = UserSession.getUserId(this);
            mgr.deleteByZflAndUserId(zflValue, userId);
            String phasesCode = phasesInfo == null ? "" : phasesInfo.getPhasesCode();
            String banCode = banInfo == null ? "" : banInfo.getBanCode();
            String unitCode = unitInfo == null ? "" : unitInfo.getUnitCode();
            // The last three operation fields are left null.
            userOperation = UserOperationMgr.createOperation(zflValue, checkEntry.getCompanyCode(), checkEntry.getProjectCode(), phasesCode, banCode, unitCode, null, null, null, userId);
            mgr.saveOperation(userOperation);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        persistUserOperation();
    }

    /**
     * Applies a unit picked in BuildUnitActivity. All three levels are replaced, their codes and
     * names are copied into checkEntry, and only the current tab's fragment is rebound and
     * refreshed before the header label is updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BUILD_UNIT) {
            if (resultCode == RESULT_UNIT_SELECTED) {
                phasesInfo = (PhasesInfo) data.getSerializableExtra(
                        "phasesInfo");
                banInfo = (QmBanInfo) data.getSerializableExtra(
                        "qmBanInfo");
                unitInfo = (QmUnitInfo) data.getSerializableExtra(
                        "qmUnitInfo");
                this.checkEntry.setBanDesc(banInfo.getBanDesc());
                checkEntry.setQmBanId(banInfo.getBanCode());
                checkEntry.setUnitDesc(unitInfo.getUnitDesc());
                checkEntry.setQmUnitId(unitInfo.getUnitCode());
                checkEntry.setQmPhaseId(phasesInfo.getPhasesCode());
                checkEntry.setPhasesDesc(phasesInfo.getPhasesDesc());
                checkEntry.setUnitinfo1(unitInfo.getUnitinfo1());
                fragmentFactory.getFragment(currentTab).bindInfo(zflValue, checkEntry, phasesInfo, banInfo, unitInfo);
                fragmentFactory.getFragment(currentTab).refresh();
                String name = phasesInfo.getPhasesDesc() + "-" + banInfo.getBanDesc() + "-" + unitInfo.getUnitDesc();
                companyNameView.setText(name);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Without a network or a selected unit, the no-network message is shown and only a local
        // redraw of the current fragment happens.
        if (!NetworkUtils.isNetworkAvailable(mContext) || null == unitInfo) {
            ToastUtils.showLong(mContext, mContext.getString(R.string.no_network));
            fragmentFactory.getFragment(currentTab).refresh();
            return;
        } else {
            // Tab 0 runs the whole problem sync, which ends with room status; any other tab only
            // fetches room status.
            if (this.currentTab == 0) {
                syncProblems();
            } else {
                syncRoomStatus();
            }
            return;
        }
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean b) {
        // Shows or hides the pull-to-refresh spinner on the shared layout.
        refreshLayout.setRefreshing(b);
    }

    /**
     * 设置刷新组件状态
     */
    public void setSwipeEnabled(boolean enabled) {
        // Acts on the same enabled flag that switchFragment also sets directly, so whichever call
        // runs last decides whether pull-to-refresh works.
        refreshLayout.setEnabled(enabled);
    }

    /**
     * 获取刷新组件布局
     */
    public AutoSwipeRefreshLayout getSwipeRefreshLayout() {
        // Exposes the shared refresh layout itself, so callers can change the same state that
        // switchFragment manages.
        return refreshLayout;
    }

}
