/*
 * Shows one project's quality-check problems in four ViewPager tabs: to re-inspect, to submit, to
 * rectify, and all. loadProblems reads the filters saved in shared preferences under keys built
 * from the project code, queries the local problem manager, and hands the result to
 * distributeProblems, which sorts problems into the tab lists by status and writes the counts into
 * the tab titles. Pull-to-refresh fetches newer records from the server, writes them into the
 * local problem and photo stores off the main thread, and then reloads. Each problem's check flag
 * drives the host activity's select-all box, and the current tab sets its bottom bar.
 * onActivityCreated must run initViews before loadProblems and bindListeners, because both use the
 * lists and views it creates.
 */
package com.alrebex.roomacceptance.fragment.qualityInspection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PageViewAdapter;
import com.alrebex.roomacceptance.adapter.qualityinspection.ProblemListAdapter;
import com.alrebex.roomacceptance.constants.QiKeys;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.QIProblemInfoMgr;
import com.alrebex.roomacceptance.mgr.QIProblemPhotoMgr;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.AutoSwipeRefreshLayout;
import com.alrebex.roomacceptance.wiget.FixedHeaderExpandableListView;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 问题列表页面
 */
public class QIProblemListFragment extends QIBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        ProblemListAdapter.ProblemChangeListener {
    /**
     * 待复查
     */
    public static final int TAB_TO_INSPECT = 0;
    /**
     * 待提交
     */
    public static final int TAB_TO_SUBMIT = 1;
    /**
     * 待整改
     */
    public static final int TAB_TO_RECTIFY = 2;
    /**
     * 全部
     */
    public static final int TAB_ALL = 3;

    /**
     * 当前选中分期编码
     */
    private String projectCode;
    private String projectName;
    /**
     * Suppresses the "upload in progress" toast only for the first sync that finds pending
     * uploads; after that, each blocked sync shows it.
     */
    private boolean firstSync = true;

    private AutoSwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    /**
     * 标题
     */
    private List<String> tabTitles;
    /**
     * 需要显示的listview
     */
    private List<View> pageViews;
    /**
     * These lists, together with pageViews and tabTitles, are parallel and indexed by the TAB_*
     * constants. Each problemLists entry is the same list object given to that tab's adapter, so
     * filling it in place changes what the adapter shows.
     */
    private List<FixedHeaderExpandableListView> listViews;
    private List<List<QIProblemInfo>> problemLists;
    private List<ProblemListAdapter> adapters;
    /**
     * One flag per tab for the expand-all toggle; all start as true (expanded).
     */
    private List<Boolean> expandStates;

    private PageViewAdapter pagerAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent container, no view is inflated and null is returned.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_qi_problem_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Casts the host context, so hosting this fragment in any other activity throws
        // ClassCastException here.
        inspectionActivity = (QIQualityInspectionActivity) getContext();
        // A missing argument falls back to an empty string.
        projectCode = getArguments().getString("project_code", "");
        projectName = getArguments().getString("project_name", "");
        initViews();
        loadProblems();
        bindListeners();

        // Starts a server sync at once whenever hasNonDefaultStatus() returns false.
        if (!QIProblemInfoMgr.getInstance().hasNonDefaultStatus()) {
            // 手动刷新
            onRefresh();
        }
    }

    /**
     * inspectionActivity is set only in onActivityCreated, so calls made before that do nothing.
     */
    public void reloadIfActive() {
        if (inspectionActivity != null) {
            loadProblems();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        refreshLayout = (AutoSwipeRefreshLayout) findView(R.id.refreshLayout);
        viewPager = (ViewPager) findView(R.id.vgList);
        tabLayout = (SlidingTabLayout) findView(R.id.stlList);

        refreshLayout.setColorSchemeResources(R.color.main_red);
        refreshLayout.setProgressBackgroundColorSchemeColor(UiUtils.getColor2(R.color.white));

        tabLayout.setCustomTabView(R.layout.view_tab, R.id.tv_tab);
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getDividerColor(int position) {
                return Color.TRANSPARENT;
            }

            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.main);
            }
        });

        // 初始化viewpager
        tabTitles = new ArrayList<>();
        pageViews = new ArrayList<>();
        listViews = new ArrayList<>();
        problemLists = new ArrayList<>();
        adapters = new ArrayList<>();
        expandStates = new ArrayList<>();
        // Builds exactly four pages in order 0..3, so index i lines up with TAB_TO_INSPECT,
        // TAB_TO_SUBMIT, TAB_TO_RECTIFY and TAB_ALL.
        for (int i = 0; i < 4; i++) {
            View page = LayoutInflater.from(mActivity).inflate(R.layout.include_qi_problem_list_listview, null);
            FixedHeaderExpandableListView listView = (FixedHeaderExpandableListView) page.findViewById(R.id.lvProblem);
            View header = LayoutInflater.from(mActivity).inflate(R.layout.item_qi_problem_list_header, null);
            listView.setHeaderView(header);
            List<QIProblemInfo> problemList = new ArrayList<>();
            // The adapter keeps this list, which distributeProblems later clears and refills.
            ProblemListAdapter adapter = new ProblemListAdapter(this, listView, problemList);
            listView.setAdapter(adapter);

            pageViews.add(page);
            listViews.add(listView);
            problemLists.add(problemList);
            adapters.add(adapter);
            expandStates.add(true);
        }
        adapters.get(TAB_TO_INSPECT).setMode(TAB_TO_INSPECT);
        adapters.get(TAB_TO_SUBMIT).setMode(TAB_TO_SUBMIT);
        adapters.get(TAB_TO_RECTIFY).setMode(TAB_TO_RECTIFY);
        adapters.get(TAB_ALL).setMode(TAB_ALL);
        // The operation column header is hidden only on the to-rectify page.
        pageViews.get(TAB_TO_RECTIFY).findViewById(R.id.tvOperation).setVisibility(View.INVISIBLE);

        tabTitles.add("待复查");
        tabTitles.add("待提交");
        tabTitles.add("待整改");
        tabTitles.add("全部");
        // The adapter receives the same tabTitles list that distributeProblems later overwrites
        // with counted titles.
        pagerAdapter = new PageViewAdapter(pageViews, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);

    }

    /**
     * 根据筛选设置查询问题列表并显示
     */
    public void loadProblems() {
        String key;
        key = QiKeys.filterPhaseKey(projectCode);
        // Each filter value defaults to an empty string when nothing is stored for this project.
        String phase = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterBanKey(projectCode);
        String ban = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterUnitKey(projectCode);
        String unit = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterIsImportProblemKey(projectCode);
        String isImportProblem = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterType1Key(projectCode);
        String type1 = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterType2Key(projectCode);
        String type2 = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterType3Key(projectCode);
        String type3 = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterType4Key(projectCode);
        String type4 = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterType5Key(projectCode);
        String type5 = SharedPrefsUtils.getValue(mActivity, key, "");
        // These three statuses are the ones distributeProblems assigns to the first three tabs.
        List<String> statuses = new ArrayList<>();
        statuses.add("0");
        statuses.add("1");
        statuses.add("2");
        key = QiKeys.filterCheckDateStartKey(projectCode);
        String startTime = SharedPrefsUtils.getValue(mActivity, key, "");
        key = QiKeys.filterCheckDateEndKey(projectCode);
        String endTime = SharedPrefsUtils.getValue(mActivity, key, "");
        List<QIProblemInfo> problemList = QIProblemInfoMgr.getInstance().queryProblems("qualitycheck", projectCode, phase, ban, unit, isImportProblem, type1, type2, type3, type4, type5,null, statuses, startTime, endTime,false);
        distributeProblems(problemList);
    }

    /**
     * ListView滑动刷新的处理和单个item点击收缩/展开事件的绑定
     */
    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        for (int i = 0; i < pageViews.size(); i++) {
            adapters.get(i).setOnProblemChangeListener(this);
            listViews.get(i).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View firstView = view.getChildAt(firstVisibleItem);
                    if (!refreshLayout.isRefreshing()) {
                        // The pull-to-refresh gesture is enabled only while the list sits at its
                        // very top, so a downward swipe elsewhere scrolls the list instead. While
                        // a refresh is running, the enabled state is left alone.
                        refreshLayout.setEnabled(firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0));
                    }
                }
            });
            // Every page's expand icon goes to onClick, which acts on the currently selected page
            // rather than the page the icon belongs to.
            pageViews.get(i).findViewById(R.id.ivExpand).setOnClickListener(this);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs recomputes the select-all box and bottom-bar buttons for the new
                // tab.
                updateActivityButtons();
            }
        });
    }

    /**
     * Sets the activity's select-all state from the current tab, then sets the buttons per tab.
     * To-rectify hides the bottom bar (GONE). To-inspect shows the bar but hides delete. To-submit
     * and all show both. For example, swiping to page 2 hides the bar.
     */
    public void updateActivityButtons() {
        if (inspectionActivity == null) {
            return;
        }
        int page = viewPager.getCurrentItem();
        inspectionActivity.setSelectAllChecked(isAllChecked());
        if (page == TAB_TO_INSPECT) {
            inspectionActivity.setBottomBarVisible(View.VISIBLE);
            inspectionActivity.setDeleteButtonVisible(View.INVISIBLE);
        } else if (page == TAB_TO_SUBMIT) {
            inspectionActivity.setBottomBarVisible(View.VISIBLE);
            inspectionActivity.setDeleteButtonVisible(View.VISIBLE);
        } else if (page == TAB_TO_RECTIFY) {
            inspectionActivity.setBottomBarVisible(View.GONE);
            inspectionActivity.setDeleteButtonVisible(View.INVISIBLE);
        } else {
            inspectionActivity.setBottomBarVisible(View.VISIBLE);
            inspectionActivity.setDeleteButtonVisible(View.VISIBLE);
        }
    }

    public boolean saveProblem(QIProblemInfo problem) {
        // Sets the shared static QiKeys.enabled flag before every save, then returns the manager's
        // save result.
        QiKeys.enabled = true;
        return QIProblemInfoMgr.getInstance().save(problem);
    }

    @Override
    public void onProblemChecked(ProblemListAdapter adapter, QIProblemInfo problem) {
        // Select-all stays true only if every selectable problem on the current tab is checked.
        // Selectable means not marked "X" for uploading and with status "0" or "2". If there are
        // no selectable problems, the loop leaves checked as true.
        boolean checked = true;
        for (QIProblemInfo info : problemLists.get(viewPager.getCurrentItem())) {
            if ("X".equals(info.isUploading())) {
                continue;
            }
            if ("0".equals(info.getStatus()) || "2".equals(info.getStatus())) {
                checked &= info.isCheck();
            }
        }
        if (inspectionActivity != null) {
            inspectionActivity.setSelectAllChecked(checked);
        }
    }

    /**
     * Changes only selectable problems (not uploading, status "0" or "2"), so status "1" rows and
     * uploading rows keep their flags. It then redraws only the current tab.
     */
    public void setAllChecked(boolean checked) {
        List<QIProblemInfo> curProblemList = problemLists.get(viewPager.getCurrentItem());
        for (QIProblemInfo problemInfo : curProblemList) {
            if ("X".equals(problemInfo.isUploading())) {
                continue;
            }
            if ("0".equals(problemInfo.getStatus()) || "2".equals(problemInfo.getStatus())) {
                problemInfo.setCheck(checked);
            }
        }
        adapters.get(viewPager.getCurrentItem()).notifyDataSetChanged();
    }

    /**
     * Collects every checked problem on the current tab, whatever its status or upload flag.
     */
    public List<QIProblemInfo> getCheckedProblems() {
        List<QIProblemInfo> checkedProblemList = new ArrayList<>();
        for (QIProblemInfo problemInfo : problemLists.get(viewPager.getCurrentItem())) {
            if (problemInfo.isCheck()) {
                checkedProblemList.add(problemInfo);
            }
        }
        return checkedProblemList;
    }

    public boolean isAllChecked() {
        // problemLists is null until initViews runs.
        if(problemLists==null){
            return false;
        }

        boolean hasChecked = false;   // 是否选择了条目
        // Example: a tab with a checked "0", a checked "2" and an unchecked "1" returns true.
        // Unchecking the "0" returns false. A tab holding only status "1" or uploading items
        // returns false, because hasChecked never becomes true.
        for (QIProblemInfo problemInfo : problemLists.get(viewPager.getCurrentItem())) {
            if ("X".equals(problemInfo.isUploading())) {
                continue;
            }
            if ("0".equals(problemInfo.getStatus()) || "2".equals(problemInfo.getStatus())) {
                if (!problemInfo.isCheck()) {
                    return false;
                } else {
                    hasChecked = true;
                }
            }
        }
        return hasChecked;
    }

    public void reloadData() {
        loadProblems();
    }

    /**
     * 将查询到的问题清单分发到各个列表区域
     */
    private void distributeProblems(List<QIProblemInfo> problemList) {
        // The lists are cleared in place rather than replaced, because each adapter holds a
        // reference to its list.
        for (int i = 0; i < problemLists.size(); i++) {
            problemLists.get(i).clear();
        }
        for (QIProblemInfo problem : problemList) {
            // Status "0" goes to to-submit, "1" to to-rectify and "2" to to-inspect. Any other
            // status appears only under the all tab.
            if ("0".equals(problem.getStatus())) {
                problemLists.get(TAB_TO_SUBMIT).add(problem);
            } else if ("1".equals(problem.getStatus())) {
                problemLists.get(TAB_TO_RECTIFY).add(problem);
            } else if ("2".equals(problem.getStatus())) {
                problemLists.get(TAB_TO_INSPECT).add(problem);
            }
        }
        // The all tab receives the whole query result, in query order.
        problemLists.get(TAB_ALL).addAll(problemList);
        // Example: 3 problems with status "2" produce the title "待复查(3)".
        tabTitles.set(TAB_TO_INSPECT, "待复查" + "(" + problemLists.get(TAB_TO_INSPECT).size() + ")");
        tabTitles.set(TAB_TO_SUBMIT, "待提交" + "(" + problemLists.get(TAB_TO_SUBMIT).size() + ")");
        tabTitles.set(TAB_TO_RECTIFY, "待整改" + "(" + problemLists.get(TAB_TO_RECTIFY).size() + ")");
        tabTitles.set(TAB_ALL, "全部" + "(" + problemLists.get(TAB_ALL).size() + ")");
        // Setting the same ViewPager again rebuilds the tab strip so the new titles show.
        tabLayout.setViewPager(viewPager);  // 刷新tab的标题
        for (int i = 0; i < listViews.size(); i++) {
            FixedHeaderExpandableListView listView = listViews.get(i);
            // Each list gets its adapter again, its header is hidden, and every group is expanded.
            // The group index j is the problem's position in the list. This happens regardless of
            // the tab's expandStates flag.
            listView.setAdapter(adapters.get(i));
            listView.setHeaderViewVisible(false);   // 隐藏HeaderView
            listView.invalidate();
            for (int j = 0; j < problemLists.get(i).size(); j++) {
                listView.expandGroup(j);
            }
        }
        if (inspectionActivity != null) {
            // After a reload, the select-all box always starts cleared.
            inspectionActivity.setSelectAllChecked(false);
        }
    }

    @Override
    public boolean onPlanFinishChanged(ProblemListAdapter adapter, QIProblemInfo problemInfo) {
        return saveProblem(problemInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            // Photos picked under request code 3 go to the adapter of the tab that is current when
            // the result arrives.
            case 3:
                adapters.get(viewPager.getCurrentItem()).onPhotosPicked(data);
                break;
        }
    }

    // 事件处理
    @Override
    public void onRefresh() {
        syncProblems(projectCode);
    }

    private void syncProblems(final String projectCode) {
        // The spinner is shown first and turned off on each exit path: blocked sync, success, JSON
        // error and network error.
        refreshLayout.setRefreshing(true);
        // No server sync starts while the manager reports uploads in progress.
        if (QIProblemInfoMgr.getInstance().hasUploading()) {
            if (firstSync) {    // 首次同步的时候，不提示语义有问题的错误信息
                firstSync = false;
            } else {
                ToastUtils.showLong(mActivity, "后台有正在提交的问题，请等待提交完成后再重新同步");
            }
            refreshLayout.setRefreshing(false);
            return;
        }

        // Passes the newest locally stored update date for this project, so the query uses the
        // project's latest known update time.
        AcceptanceApi.queryQualityChecks(projectCode, null, null, null, null,
                QIProblemInfoMgr.getInstance().getLatestUpdateDate(projectCode, null),
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object tag) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case it is dropped.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // JSON parsing and the store updates run on the heavy thread pool; list
                        // reload and spinner changes are posted back to the main thread.
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject(response).getJSONObject("data");
                                    // 更新问题记录和图片记录
                                    QIProblemInfoMgr.getInstance().updateFromJson(data);
                                    QIProblemPhotoMgr.getInstance().updateFromJson(data);
                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadProblems();
                                            refreshLayout.setRefreshing(false);
                                        }
                                    });
                                } catch (final JSONException e) {
                                    // A response without a "data" object, or with malformed JSON,
                                    // ends here with a short toast.
                                    Log.i(TAG, "syncQIProblemData() 失败：" + e.getMessage());
                                    UiUtils.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showShort(mActivity, "数据转换错误！");
                                            refreshLayout.setRefreshing(false);
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String error, int code, String originResponse) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        Log.i(TAG, "syncQIConfigData() 失败：" + error);
                        ToastUtils.showShort(mActivity, error);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivExpand:
                // 全部展开/收起
                int tabIndex = viewPager.getCurrentItem();
                // Flips the current tab's flag; since every flag starts as true, the first tap
                // collapses. The icon shows a down arrow when expanded and an up arrow when
                // collapsed.
                expandStates.set(tabIndex, !expandStates.get(tabIndex));
                boolean toExpand = expandStates.get(tabIndex);
                ((ImageView) pageViews.get(tabIndex).findViewById(R.id.ivExpand)).setImageResource(toExpand ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
                List<QIProblemInfo> list = problemLists.get(tabIndex);
                for (int i = 0; i < list.size(); i++) {
                    // Only the problems' expand flags change and the adapter is notified;
                    // expandGroup is not called on the list view here.
                    list.get(i).setExpand(toExpand);
                }
                adapters.get(tabIndex).notifyDataSetChanged();
                break;
        }
    }
}
