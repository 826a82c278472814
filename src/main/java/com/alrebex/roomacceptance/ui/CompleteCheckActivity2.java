/*
 * Hosts the two lists of the completion-acceptance check, one per header tab, plus a right-side
 * drawer that filters them. A header tab click calls switchTab, which adds that tab's fragment on
 * first use, hides the other one and refills the drawer with that tab's filter options. currentTab
 * records the 1-based tab so the drawer's search knows which list it targets. Picking filters
 * hands them to CcSearchActivity, and clearing reloads the defaults. Filter options for the first
 * tab are shown from the local managers first, then refreshed from the server and written back to
 * those managers.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcCheckStatusInfoMgr;
import com.alrebex.roomacceptance.mgr.CcCheckTypeInfoMgr;
import com.alrebex.roomacceptance.model.CcCheckStatusInfo;
import com.alrebex.roomacceptance.model.CcCheckTypeInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.CCApplyListFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.CCProblemListFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.CcSearchActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CCListSideView;
import com.alrebex.roomacceptance.wiget.CheckGroup;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成验收检查主页面
 */
public class CompleteCheckActivity2 extends BaseActivity {

    public static final String EXTRA_CHECK_ENTRY_INFO = "CheckEntryInfo";
    private static final String LOG_TAG = "CompleteCheckActivity2";
    /**
     * Static, so the raw "data" extra of the latest launch is visible to other classes and is
     * replaced by each onCreate.
     */
    public static String sourceData;
    public CheckEntryInfo checkEntry;
    public LoadDialog loadDialog;
    private CommonHeaderView headerView;
    private DrawerLayout drawerLayout;
    private CCListSideView sideView;
    private Fragment applyListFragment;
    private Fragment problemListFragment;
    private CcCheckTypeInfoMgr checkTypeMgr;
    private CcCheckStatusInfoMgr checkStatusMgr;
    /**
     * 1 is the apply list and 2 is the problem list; header tab indexes are 0-based and are
     * shifted by one in tabCheckListener.
     */
    private int currentTab = 1;
    /**
     * 顶部tab切换事件监听
     */
    private CommonHeaderView.TabCheckListener tabCheckListener = new CommonHeaderView.TabCheckListener() {
        @Override
        public void onTabChecked(int index) {
            switchTab(index + 1);
        }
    };
    private List<String> applyNames = new ArrayList<>();
    private List<String> problemNames = new ArrayList<>();
    private List<CcCheckStatusInfo> statusList = new ArrayList<>();
    private List<CcCheckTypeInfo> typeList = new ArrayList<>();
    /**
     * Each renderer accepts either its model type or a plain String, because the apply tab binds
     * model lists and the problem tab binds String lists; any other type would fail the String
     * cast.
     */
    private CheckGroup.CheckGroupRenderer typeRenderer = new CheckGroup.CheckGroupRenderer() {
        @Override
        public void render(TextView second, Object data) {
            if (data instanceof CcCheckTypeInfo) {
                second.setText(((CcCheckTypeInfo) data).getZjgysIdT());
            } else {
                second.setText((String) data);
            }
        }
    };
    private CheckGroup.CheckGroupRenderer statusRenderer = new CheckGroup.CheckGroupRenderer() {
        @Override
        public void render(TextView second, Object data) {
            if (data instanceof CcCheckStatusInfo) {
                second.setText(((CcCheckStatusInfo) data).getName());
            } else {
                second.setText((String) data);
            }
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_check2);
        sourceData = getIntent().getStringExtra("data");
        checkEntry = (CheckEntryInfo) getIntent().getSerializableExtra(EXTRA_CHECK_ENTRY_INFO);
        // finish() does not end onCreate, so the setup below still runs with a null checkEntry.
        if (checkEntry == null) {
            finish();
        }
        checkTypeMgr = CcCheckTypeInfoMgr.getInstance();
        checkStatusMgr = CcCheckStatusInfoMgr.getInstance();
        bindViews();
        bindListeners();

        // 根据传入的tab选择初始标签页
        String tabStr = getIntent().getStringExtra("tab");
        // Only the value "02" opens the second tab; a missing or any other value opens the first.
        // performClick goes through the header's tab listener, so switchTab runs from here.
        if (TextUtils.isEmpty(tabStr) || !tabStr.equals("02")) {
            headerView.gethRd0().performClick();
        } else {
            headerView.gethRd1().performClick();
        }
    }

    private void bindViews() {
        headerView = (CommonHeaderView) findView(R.id.commonHeaderView);
        loadDialog = DialogHelper.createLoadDialog(this);
        drawerLayout = (DrawerLayout) findView(R.id.drawerLayout);
        sideView = (CCListSideView) findView(R.id.ccApplyListSideView);
    }

    private void bindListeners() {
        headerView.setTabCheckListener(tabCheckListener);
        headerView.setHeaderListener(createHeaderListener());
        //  列表筛选列表点击事件
        sideView.setOnClickListener(createSideListener());
    }

    /**
     * 列表筛选列表点击事件
     * see com.alrebex.roomacceptance.wiget.CCListSideView
     */
    @NonNull
    private CCListSideView.SelectListener createSideListener() {
        return new CCListSideView.SelectListener() {
            @Override
            public void onSelect(Object beginType, Object beginStatus, String startDate, String endDate) {
                //携带参数，前往搜索页面
                CcSearchActivity.start(CompleteCheckActivity2.this,
                        beginType,
                        beginStatus,
                        startDate,
                        endDate,
                        checkEntry.getProjectCode(),
                        currentTab);
                // The drawer is closed only after the search page has been started, and only if it
                // is open.
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }
            }

            @Override
            public void onClear() {
                // Clearing reloads the current tab's default options and resets the date range; an
                // unknown tab value does nothing.
                switch (currentTab) {
                    case 1:
                        loadApplyFilters();
                        sideView.clearDates();
                        break;
                    case 2:
                        loadProblemFilters();
                        sideView.clearDates();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * header事件监听
     * see com.alrebex.roomacceptance.wiget.CommonHeaderView
     */
    @NonNull
    private CommonHeaderView.HeaderListener createHeaderListener() {
        return new CommonHeaderView.HeaderListener() {
            @Override
            public void clickRight2() {
            }

            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                openDrawer();
            }
        };
    }

    /**
     * 两标签页切换fragment
     */
    private void switchTab(int tab) {
        // Each fragment is created once and kept in a field. On its first show it is added to the
        // fragments container, with the other one hidden in the same transaction. Later switches
        // show this fragment and hide the other, but only when the other is visible. The filters
        // are rebuilt on every switch, so each visit to the first tab also refetches them from the
        // server when online.
        currentTab = tab;
        switch (tab) {
            case 1:
                if (applyListFragment == null) {
                    applyListFragment = new CCApplyListFragment();
                }
                if (!applyListFragment.isAdded()) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.fragments, applyListFragment);
                    if (problemListFragment != null) {
                        transaction.hide(problemListFragment);
                    }
                    transaction.commit();
                } else if (problemListFragment != null && !problemListFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(applyListFragment).hide(problemListFragment).commit();
                }
                loadApplyFilters();
                break;
            case 2:
                if (problemListFragment == null) {
                    problemListFragment = new CCProblemListFragment();
                }
                if (!problemListFragment.isAdded()) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.fragments, problemListFragment);
                    if (applyListFragment != null) {
                        transaction.hide(applyListFragment);
                    }
                    transaction.commit();
                } else if (applyListFragment != null && !applyListFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().show(problemListFragment).hide(applyListFragment).commit();
                }
                loadProblemFilters();
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoadDialog() {
        // loadDialog is created in bindViews, so calling this before onCreate has run bindViews
        // would fail.
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        loadDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Dropping the support library's saved fragment state keeps the FragmentManager from
            // restoring old fragments after recreation. The fragment fields start null again and
            // onCreate adds fresh instances through the tab click, so restored copies would
            // otherwise sit in the container beside them.
            outState.remove("android:support:fragments");
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(LOG_TAG, "onDestroy: 页面回收了");
        super.onDestroy();
    }

    /**
     * 加载问题单列表初始化筛选列表条件
     */
    private void loadProblemFilters() {
        // The problem tab uses fixed String lists from AcceptanceConstants and makes no network
        // call. Inspection filters go in the first group and rectification filters in the second.
        problemNames.clear();
        applyNames.clear();
        problemNames.addAll(AcceptanceConstants.getRectificationFilters());
        applyNames.addAll(AcceptanceConstants.getInspectionFilters());
        sideView.bindData(applyNames, problemNames, typeRenderer, statusRenderer);
    }

    public void openDrawer() {
        if (!drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * 加载申请单筛选列表条件
     */
    private void loadApplyFilters() {
        // Cached rows are bound at once so the drawer works offline; when a connection is present,
        // the server copy replaces them.
        typeList.clear();
        statusList.clear();
        typeList.addAll(checkTypeMgr.findAll());
        statusList.addAll(checkStatusMgr.findAll());
        sideView.bindData(typeList, statusList, typeRenderer, statusRenderer);
        if (NetworkUtils.isNetworkConnected(this)) {
            fetchFilterData();
        }
    }

    /**
     * 从网络获取筛选列表的条件
     */
    private void fetchFilterData() {
        HttpUtils.postAsync(this, C.getCompletionSearchUrl(),
                ParamsManager.buildAccountParams(this), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object taskObject) {
                        // Expects an object with a success flag and a data object holding
                        // checkTypeList and statusList. The managers are cleared and refilled only
                        // after both arrays have been parsed and bound, so a JSONException leaves
                        // the stored filters as they were.
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getBoolean("success")) {
                                typeList.clear();
                                statusList.clear();
                                typeList.addAll(JsonUtil.jsonArrayToList(
                                        result.getJSONObject("data").getJSONArray("checkTypeList"), CcCheckTypeInfo.class)
                                );
                                statusList.addAll(JsonUtil.jsonArrayToList(result.getJSONObject("data")
                                        .getJSONArray("statusList"), CcCheckStatusInfo.class));
                                sideView.bindData(typeList, statusList, typeRenderer, statusRenderer);
                                checkTypeMgr.clearAll();
                                checkStatusMgr.clearAll();
                                checkTypeMgr.insertBatch(typeList);
                                checkStatusMgr.insertBatch(statusList);
                            } else {
                                // An unsuccessful reply is shown as the raw response text.
                                showMessage(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    // Request failures are ignored, leaving whichever filters were bound from the
                    // cache.
                    @Override
                    public void onError(String result, int errorNo, String strMsg) {

                    }
                });
    }
}
