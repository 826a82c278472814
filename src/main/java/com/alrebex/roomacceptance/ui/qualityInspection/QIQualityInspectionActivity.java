/*
 * Hosts two tabs through TabManager, an in-progress inspection list and a problem list. Both tabs
 * share one title bar, a select-all box, delete and submit buttons and a side filter drawer. A tab
 * click selects the fragment, then switchTab adjusts icons, drawer width, the select-all box and
 * the bottom buttons, and refreshes the shown tab when the static QiKeys.enabled flag is set.
 * Delete and submit act on the checked problems of the selected tab through QIProblemInfoMgr;
 * submit also marks problems as uploading and starts AutoUploadQIProblemService. A receiver
 * registered in onCreate and unregistered in onDestroy refreshes both tabs on upload messages.
 */
package com.alrebex.roomacceptance.ui.qualityInspection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.StatusBarUtil;
import com.alrebex.roomacceptance.constants.QiKeys;
import com.alrebex.roomacceptance.fragment.qualityInspection.QIProblemListFragment;
import com.alrebex.roomacceptance.fragment.qualityInspection.QIQualityInspectionFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.service.AutoUploadQIProblemService;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.qualityInspection.QISideFilterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 质检
 * <p>
 * 验房-质检
 */
public class QIQualityInspectionActivity
        extends
        BaseActivity
        implements
        View.OnClickListener,
        QISideFilterView.OnRefreshFilterListener {

    /**
     * Sent with the history screen request; onActivityResult matches it before resetting the
     * filter flag.
     */
    private static final int HISTORY_REQUEST_CODE = 1;

    private Button inspectionTabButton;
    private Button problemTabButton;
    private CheckBox selectAllBox;

    private TabManager tabController;
    /**
     * Filled lazily by the getters below from TabManager, and null until TabManager has created
     * the fragment.
     */
    private QIQualityInspectionFragment inspectionFragment;
    private QIProblemListFragment problemFragment;

    private QISideFilterView filterView;
    private DrawerLayout drawerLayout;
    /**
     * Lets the drawer filter load on first open; it is set back to true when the history screen
     * returns RESULT_OK, so the next open reloads it.
     */
    private boolean filterPending = true;

    private SubmitReceiver submitReceiver;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //清除半透明状态栏，状态栏颜色设为 red
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.red));
        setContentView(R.layout.activity_qi_quality_inspection);
        setHasMearDesignStatus(false);


        // Listeners must be bound before performClick below, or the initial tab click would do
        // nothing.
        initViews();
        initTabs();
        bindListeners();

        String tab = getIntent().getStringExtra("tab");
        // Any value other than "02", including a missing extra, opens the inspection tab; for
        // example "01" gives tab 0.
        if (TextUtils.isEmpty(tab) || !tab.equals("02")) {
            inspectionTabButton.performClick();
        } else {
            problemTabButton.performClick();
        }

        // 注册“上传问题”通知
        submitReceiver = new SubmitReceiver();
        // Only broadcasts with this exact action reach SubmitReceiver.
        IntentFilter filter = new IntentFilter("action_qi_submit_problem");
        registerReceiver(submitReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver is registered for exactly the
        // activity's lifetime.
        super.onDestroy();
        // 取消“上传问题”通知注册
        unregisterReceiver(submitReceiver);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        inspectionTabButton = (Button) findView(R.id.btnQualityInspection);
        problemTabButton = (Button) findView(R.id.btnProblemList);
        selectAllBox = (CheckBox) findView(R.id.ckbAll);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        filterView = (QISideFilterView) findView(R.id.filterView);
    }

    /**
     * 初始化选项卡
     */
    private void initTabs() {
        // Both fragments receive the same extras bundle that launched this activity.
        Bundle bundle = getIntent().getExtras();

        tabController = new TabManager(getSupportFragmentManager(), true);
        tabController.addTab(new FragmentTab(
                mContext,
                "QIQualityInspection",
                QIQualityInspectionFragment.class,
                bundle));
        tabController.addTab(new FragmentTab(
                mContext,
                "QIProblemList",
                QIProblemListFragment.class,
                bundle));
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        findView(R.id.ivBack).setOnClickListener(this);
        findView(R.id.ivHistoryData).setOnClickListener(this);
        findView(R.id.ivFilter).setOnClickListener(this);
        inspectionTabButton.setOnClickListener(this);
        problemTabButton.setOnClickListener(this);
        findView(R.id.ckbAll).setOnClickListener(this);
        findView(R.id.btnDelete).setOnClickListener(this);
        findView(R.id.btnSubmit).setOnClickListener(this);

        filterView.setOnRefreshFilterListener(this);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (filterPending) {
                    filterPending = false;
                    // Read from the intent on each first open; getString without a default yields
                    // null when the extra is missing.
                    String projectCode = getIntent().getExtras().getString("project_code");
                    filterView.loadFilter(projectCode);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    /**
     * 切换页签
     *
     * @param position 页签
     */
    private void switchTab(int position) {
        // On the inspection tab the filter drawer child is given zero width. On the problem tab it
        // gets 80% of the screen width, for example 864 px on a 1080 px screen.
        ViewGroup.LayoutParams params = filterView.getLayoutParams();
        // 切换页签界面处理
        if (position == 0) {
            findViewById(R.id.ivHistoryData).setVisibility(View.GONE);
            findViewById(R.id.ivFilter).setVisibility(View.GONE);
            params.width = 0;
        } else {
            findViewById(R.id.ivHistoryData).setVisibility(View.VISIBLE);
            findViewById(R.id.ivFilter).setVisibility(View.VISIBLE);
            params.width = (int) (((double) UiUtils.getScreenWidth(this)) * 0.8);
        }

        // 若数据有更改，刷新数据
        if (QiKeys.enabled) {
            QiKeys.enabled = false;

            if (position == 0 && getInspectionFragment() != null) {
                getInspectionFragment().refresh();
            } else if (position == 1 && getProblemFragment() != null) {
                getProblemFragment().reloadIfActive();
            }
        }

        // 切换页签时，处理全选状态
        if (position == 0 && getInspectionFragment().isAllChecked()
                || position == 1 && getProblemFragment().isAllChecked()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }

        if (position == 0) {
            // 质检中页签
            setBottomBarVisible(View.VISIBLE);
            setDeleteButtonVisible(View.VISIBLE);
        } else {
            // 问题列表页签
            // 设置底部删除栏状态
            setDeleteButtonVisible(View.INVISIBLE);
            // 更新提交按钮状态
            getProblemFragment().updateActivityButtons();
        }
    }


    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 设置全选框
     *
     * @param checked 状态
     */
    public void setSelectAllChecked(boolean checked) {
        // Calling setChecked does not fire the click listener, so fragments can sync the box
        // without triggering select-all logic.
        selectAllBox.setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        // For ckbAll the CheckBox has already toggled when onClick runs, so isChecked reports the
        // new state.
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivFilter:
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                }
                break;
            case R.id.ivHistoryData:
                Intent intent = new Intent(this, QIHistoryDataActivity.class);
                intent.putExtra("project_code", getIntent().getExtras().getString("project_code"));
                startActivityForResult(intent, HISTORY_REQUEST_CODE);
                break;
            case R.id.btnQualityInspection:
                inspectionTabButton.setSelected(true);
                problemTabButton.setSelected(false);
                inspectionTabButton.setTextColor(getResources().getColor(R.color.main));
                problemTabButton.setTextColor(getResources().getColor(R.color.white));
                tabController.selectTab("QIQualityInspection");
                switchTab(0);
                break;
            case R.id.btnProblemList:
                inspectionTabButton.setSelected(false);
                problemTabButton.setSelected(true);
                inspectionTabButton.setTextColor(getResources().getColor(R.color.white));
                problemTabButton.setTextColor(getResources().getColor(R.color.main));
                tabController.selectTab("QIProblemList");
                switchTab(1);
                break;
            case R.id.ckbAll:
                // If the selected tab has nothing checkable after select-all, the box is unchecked
                // again and a toast explains why.
                if (inspectionTabButton.isSelected()) {
                    getInspectionFragment().setAllChecked(selectAllBox.isChecked());
                    if (selectAllBox.isChecked() && getInspectionFragment().getCheckedProblems().isEmpty()) {
                        ToastUtils.showShort(this, "没有可勾选的问题");
                        selectAllBox.setChecked(false);
                    }
                } else if (problemTabButton.isSelected()) {
                    getProblemFragment().setAllChecked(selectAllBox.isChecked());
                    if (selectAllBox.isChecked() && getProblemFragment().getCheckedProblems().isEmpty()) {
                        ToastUtils.showShort(this, "没有可勾选的问题");
                        selectAllBox.setChecked(false);
                    }
                }
                break;
            case R.id.btnDelete:
                deleteSelected();
                break;
            case R.id.btnSubmit:
                submitSelected();
                break;
        }
    }

    /**
     * 删除勾选选项
     */
    private void deleteSelected() {
        // Final so the dialog callback below uses exactly the list checked when delete was
        // pressed.
        final List<QIProblemInfo> checkedList;
        if (inspectionTabButton.isSelected()) {
            checkedList = getInspectionFragment().getCheckedProblems();
        } else {
            checkedList = getProblemFragment().getCheckedProblems();
        }

        if (checkedList.isEmpty()) {
            ToastUtils.showShort(this, "请勾选问题");
            return;
        }

        // A single status "2" problem blocks the whole delete before the confirmation is shown.
        for (QIProblemInfo info : checkedList) {
            if (StringUtils.isEqual(info.getStatus(), "2")) {
                ToastUtils.showShort(this, "不可删除[待复查]的问题！");
                return;
            }
        }

        String title = getString(R.string.title);
        String content = "确定删除选择的【" + checkedList.size() + "】条问题吗？";
        CustomDialogHelper.showTwoButtonDialog(this, title, content, "删除", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<QIProblemInfo> softDel = new ArrayList<>();
                List<QIProblemInfo> hardDel = new ArrayList<>();
                // Status "0" problems are removed from the store, and all others are flagged
                // deleted and saved. For example, checked statuses 0, 1 and 3 give one hard delete
                // and two soft deletes.
                for (QIProblemInfo info : checkedList) {
                    // 硬删除
                    if (StringUtils.isEqual(info.getStatus(), "0")) {
                        hardDel.add(info);
                    } else {
                        // 软删除
                        info.setDelete(true);
                        softDel.add(info);
                    }
                }
                // 数据入库
                QIProblemInfoMgr.getInstance().saveProblems(softDel);
                QIProblemInfoMgr.getInstance().deleteProblems(hardDel);

                // 刷新数据
                if (inspectionTabButton.isSelected()) {
                    getInspectionFragment().refreshData();
                } else if (problemTabButton.isSelected()) {
                    getProblemFragment().reloadData();
                }

                // 通知其他页面更新数据
                QiKeys.enabled = true;
                selectAllBox.setChecked(false);
                dialog.dismiss();
            }
        }, null);
    }

    /**
     * 提交勾选选项
     */
    private void submitSelected() {
        List<QIProblemInfo> checkedList;
        if (inspectionTabButton.isSelected()) {
            checkedList = getInspectionFragment().getCheckedProblems();
        } else {
            checkedList = getProblemFragment().getCheckedProblems();
        }

        if (checkedList.isEmpty()) {
            ToastUtils.showShort(this, "请勾选问题");
            return;
        }

        // No problem is changed while offline, because the network check comes before validation
        // and saving.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showShort(this, getString(R.string.no_network));
            return;
        }

        // Validation stops at the first incomplete problem, and nothing is saved if any check
        // fails.
        for (QIProblemInfo info : checkedList) {
            if (TextUtils.isEmpty(info.getCheckpoint())
                    || TextUtils.isEmpty(info.getProblemCategoryId())
                    || TextUtils.isEmpty(info.getPlanFinishTime())
                    || TextUtils.isEmpty(info.getSgdwid())) {
                ToastUtils.showShort(this, "请先完善问题内容。");
                return;
            }

            if (info.getPhotos() == null || info.getPhotos().isEmpty()) {
                ToastUtils.showShort(this, "请先完善问题照片。");
                return;
            }

            if (StringUtils.isEqual(info.getStatus(), "2")
                    && TextUtils.isEmpty(info.getReviewOpinion())) {
                ToastUtils.showShort(this, "请先完善待复查问题的复查意见。");
                return;
            }
        }

        // 设置上传标记位并入库
        List<String> idList = new ArrayList<>();
        for (QIProblemInfo info : checkedList) {
            // The "X" mark is saved to the store just below; the service intent carries no extras,
            // so this stored mark is the only record of what to upload.
            info.setUploading("X");
            idList.add(info.getId());
        }
        QIProblemInfoMgr.getInstance().saveProblems(checkedList);

        // 刷新数据
        if (getInspectionFragment() != null) {
            getInspectionFragment().refreshData();
        }
        if (getProblemFragment() != null) {
            getProblemFragment().reloadIfActive();
        }

        // 启动上传服务
        Intent intent = new Intent(this, AutoUploadQIProblemService.class);
        startService(intent);
    }

    /**
     * 设置底部新增按钮显示/隐藏
     *
     * @param visible 是否显示
     */
    public void setBottomBarVisible(int visible) {
        findViewById(R.id.layBottom).setVisibility(visible);
    }

    /**
     * 设置底部删除按钮显示/隐藏
     *
     * @param visible 是否显示
     */
    public void setDeleteButtonVisible(int visible) {
        findViewById(R.id.btnDelete).setVisibility(visible);
    }

    @Override
    public void onFilterRefresh(QISideFilterView filterView) {
        // 收起侧边栏
        drawerLayout.closeDrawer(Gravity.END);

        // 重新加载问题列表
        getProblemFragment().reloadIfActive();
    }

    /**
     * Fetched from TabManager by tag and cached once non-null; returns null while the tab's
     * fragment does not exist yet.
     */
    private QIQualityInspectionFragment getInspectionFragment() {
        if (inspectionFragment == null) {
            inspectionFragment = (QIQualityInspectionFragment) tabController.getFragment("QIQualityInspection");
        }
        return inspectionFragment;
    }

    private QIProblemListFragment getProblemFragment() {
        if (problemFragment == null) {
            problemFragment = (QIProblemListFragment) tabController.getFragment("QIProblemList");
        }
        return problemFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes from QIHistoryDataActivity.onFilterRefresh; the history filter may have
        // changed the shared saved filters.
        if (RESULT_OK != resultCode) return;
        if (requestCode == HISTORY_REQUEST_CODE) {
            filterPending = true;
        }
    }

    /**
     * “上传问题”广播接收!
     */
    class SubmitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or empty message is ignored entirely, with no refresh and no toast.
            String message = intent.getStringExtra("message");
            if (!TextUtils.isEmpty(message)) {
                // 刷新数据
                if (getInspectionFragment() != null) {
                    getInspectionFragment().refreshData();
                }
                if (getProblemFragment() != null) {
                    getProblemFragment().reloadIfActive();
                }

                ToastUtils.showLong(QIQualityInspectionActivity.this, message);
            }
        }

    }
}
