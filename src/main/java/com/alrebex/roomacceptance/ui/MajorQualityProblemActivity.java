/*
 * Shows a project's major quality problems for re-review in two swipeable tabs, pending and done,
 * and submits the checked pending entries. onCreate reads the Project from the intent bundle,
 * builds both list pages and the tab strip, then calls loadRecheckData, which queries the server
 * and rebuilds allInfos through mergeRecheckInfos and attachPics. splitByStatus is the only method
 * that fills pendingList and doneList, and it also refreshes both adapters and the pending tab
 * count. A reload, a successful submit and the side-view filter all end there. allInfos keeps the
 * full unfiltered set, so a filter can be applied again without another request.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PageViewAdapter;
import com.alrebex.roomacceptance.adapter.ProjectRecheckAdapter;
import com.alrebex.roomacceptance.base.StatusBarUtil;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.MajorQualityProblemModel;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.wiget.MajorQualityProblemSideView;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缺陷审查（Major Quality Problem）：业务【重大质量问题清单再审查】。
 */
public class MajorQualityProblemActivity extends BaseActivity implements MajorQualityProblemSideView.SideViewActionListener {

    /**
     * Drawer that hosts the filter side view; the top-right icon opens it at END, and the filter
     * callbacks close it.
     */
    private DrawerLayout drawerLayout;
    private MajorQualityProblemSideView sideView;
    /**
     * Select-all toggle; it only changes the items of the pending adapter.
     */
    private CheckBox checkBox;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private View submitView;

    private PageViewAdapter pagerAdapter;

    private ProjectRecheckAdapter pendingAdapter;
    private ProjectRecheckAdapter doneAdapter;

    /**
     * pendingList and doneList are the lists the two adapters were built with, so they are cleared
     * and refilled in place, never replaced, for the adapters to see the changes.
     */
    private List<ProjectImportantRecheckInfo> pendingList = new ArrayList<>();
    private List<ProjectImportantRecheckInfo> doneList = new ArrayList<>();
    /**
     * Merged server result, kept unfiltered so that onConfirmFilter always filters the full set
     * rather than what the tabs currently show.
     */
    private List<ProjectImportantRecheckInfo> allInfos = new ArrayList<>();
    private List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> picInfos = new ArrayList<>();
    /**
     * The same list object is passed to pagerAdapter, so rewriting index 0 changes the pending tab
     * label.
     */
    private List tabTitles;

    /**
     * Its project code keys the recheck query.
     */
    private Project project;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.red));

        setContentView(R.layout.activity_major_quality_problem);
        setHasMearDesignStatus(false);

        // The intent must carry a "bundle" extra holding a serializable "project"; without it,
        // bundle is null and the next line throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        project = (Project) bundle.getSerializable("project");

        // initViews must run first: it creates the adapters, tabTitles and views that
        // bindListeners and the loadRecheckData callback (through splitByStatus) depend on.
        initViews();
        bindListeners();
        loadRecheckData();
    }

    private void initViews() {
        checkBox = (CheckBox) findView(android.support.design.R.id.checkbox);
        submitView = findView(R.id.tvSubmit);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        sideView = (MajorQualityProblemSideView) findView(R.id.sideView);

        // Both adapters share the same grouped list.
        List groups = SGDWInfoMgr.getInstance().listGroupedByCategory();
        pendingAdapter = new ProjectRecheckAdapter(this, pendingList, groups);
        // Each page is a standalone ListView inflated without a parent and handed to the pager.
        // Page 0 is pending and page 1 is done, matching the order of tabTitles.
        final ListView lv1 = (ListView) LayoutInflater.from(this).inflate(R.layout.layout_listview, null);
        lv1.setAdapter(pendingAdapter);

        doneAdapter = new ProjectRecheckAdapter(this, doneList, groups);
        ListView lv2 = (ListView) LayoutInflater.from(this).inflate(R.layout.layout_listview, null);
        lv2.setAdapter(doneAdapter);

        ArrayList<View> list = new ArrayList<>();
        list.add(lv1);
        list.add(lv2);

        tabTitles = new ArrayList();
        tabTitles.add("待办");
        tabTitles.add("已办");

        pagerAdapter = new PageViewAdapter(list, tabTitles);

        viewPager = (ViewPager) findView(R.id.vp_problem_detail);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) findView(R.id.stl_problem_detail);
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
    }

    private void bindListeners() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pendingAdapter.setAllChecked(isChecked);
            }
        });
        sideView.setOnClickListener(this);

        findView(R.id.iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.openDrawer(Gravity.END);
                }
            }
        });

        // The layBottom bar is shown on page 0 and hidden on page 1. Both the scroll and select
        // callbacks set it, so it follows drags as well as settled pages.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0) {
                    MajorQualityProblemActivity.this.findView(R.id.layBottom).setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    MajorQualityProblemActivity.this.findView(R.id.layBottom).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    MajorQualityProblemActivity.this.findView(R.id.layBottom).setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    MajorQualityProblemActivity.this.findView(R.id.layBottom).setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONArray problemListParams = new JSONArray();
                JSONArray accessoryListParams = new JSONArray();
                JSONObject params = new JSONObject();

                // 提交代办列表中被选中的项目信息
                for (int i = 0, len = pendingList.size(); i < len; i++) {
                    ProjectImportantRecheckInfo info = pendingList.get(i);
                    if (info.isCheck()) {
                        if (StringUtils.isEmpty(info.getConstruction_unitcode()) || StringUtils.isEmpty(info.getConstruction_unitdesc())) {
                            showMessage("施工单位不能为空");
                            return;
                        }
                        problemListParams.put(info.getJSONParmas());
                    }
                }
                // Nothing checked means nothing to send, so the request is not made.
                if (problemListParams.length() == 0) {
                    showMessage("请先勾选重大质量问题清单");
                    return;
                }
                try {
                    params.put("importantProblemsList", problemListParams);
                    // The accessory list is sent as an empty array alongside the problem list.
                    params.put("mImportantAccessoryList", accessoryListParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!isNetConnect()) {
                    return;
                }
                showLoadDialog();
                AcceptanceApi.uploadJsonData(UserSession.getUserId(), params, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object obj) {
                        closeLoadDialog();
                        showMessage("提交成功！");
                        // Reloads after success so that submitted items are re-sorted into the
                        // tabs from fresh server data.
                        loadRecheckData();
                    }

                    @Override
                    public void onError(String result, int code, String message) {
                        showMessage(result);
                        closeLoadDialog();
                    }

                });
            }
        });
    }

    private void loadRecheckData() {
        if (!isNetConnect()) {
            return;
        }
        showLoadDialog();

        // Status codes passed to the query as they stand.
        String[] stats = new String[]{"300", "400", "500", "600"};
        AcceptanceApi.queryProblemStatus(UserSession.getUserId(), project.getProjectCode(), stats, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object obj) {
                closeLoadDialog();
                Logger.infoLongWithTag(TAG, "onSuccess: result ====> " + result);
                MajorQualityProblemModel model = JsonUtil.fromJson(result, MajorQualityProblemModel.class);
                // The lists are replaced only when the response reports success; otherwise the
                // tabs keep their previous contents.
                if (model.isSuccess()) {
                    List<ProjectImportantRecheckInfo> infos = model.getData().getRecheckInfos();
                    List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> picInfos = model.getData().getRecheckPicInfos();
                    allInfos.clear();
                    MajorQualityProblemActivity.this.picInfos.clear();
                    allInfos.addAll(mergeRecheckInfos(infos, picInfos));
                    // Every fresh load resets the view to the unfiltered split, even if a
                    // side-view filter was applied before.
                    splitByStatus(allInfos);
                }
            }

            @Override
            public void onError(String result, int code, String message) {
                showMessage(result);
                closeLoadDialog();
            }
        });
    }

    /**
     * Rebuilds both tabs from the given list, which is either allInfos or a filtered subset of it.
     */
    private void splitByStatus(List<ProjectImportantRecheckInfo> infos) {
        pendingList.clear();
        doneList.clear();
        if (infos != null && !infos.isEmpty()) {
            for (ProjectImportantRecheckInfo info : infos) {
                // An entry is pending only when its status text is exactly 待指派; every other status
                // text, including null, goes to the done tab.
                if ("待指派".equals(info.getProblemStatusText())) {
                    pendingList.add(info);
                } else {
                    doneList.add(info);
                }
            }
        }
        // With 3 pending entries, the first tab reads 待办(3); the done tab label keeps no count.
        tabTitles.set(0, "待办" + "(" + pendingList.size() + ")");
        // Set again so the tab strip picks up the changed title.
        tabLayout.setViewPager(viewPager);
        pendingAdapter.notifyDataSetChanged();
        doneAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfirmFilter(MajorQualityProblemSideView sideView, int statusFilter, String beginDate, String endDate) {
        // With no data, or with no status bits and no dates, the full set is split and the method
        // returns before closing the drawer.
        if (allInfos == null || allInfos.isEmpty()) {
            splitByStatus(allInfos);
            return;
        }
        if (statusFilter == 0 && TextUtils.isEmpty(beginDate) && TextUtils.isEmpty(endDate)) {
            splitByStatus(allInfos);
            return;
        }

        // statusFilter is a bit mask: 1, 2, 4 and 8 select the four status texts. For example, 5
        // (1|4) keeps 待指派 and 待复验.
        List<String> statArray = new ArrayList<>();
        if ((statusFilter & 1) != 0) {
            statArray.add("待指派");
        }
        if ((statusFilter & 2) != 0) {
            statArray.add("待整改");
        }
        if ((statusFilter & 4) != 0) {
            statArray.add("待复验");
        }
        if ((statusFilter & 8) != 0) {
            statArray.add("已通过");
        }
        // The date range applies only when both ends are given; a single date alone is ignored.
        boolean dateCheck = !TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate);
        List<ProjectImportantRecheckInfo> resultList = new ArrayList<>();
        for (ProjectImportantRecheckInfo info : allInfos) {
            // An empty statArray means no status restriction, as when only dates were chosen.
            if (!statArray.isEmpty() && statArray.indexOf(info.getProblemStatusText()) == -1) {
                continue;
            }
            // An entry is dropped when compareDate puts its check date before beginDate or after
            // endDate.
            if (dateCheck && (StringUtils.compareDate(info.getCheckdate(), beginDate) < 0 || StringUtils.compareDate(info.getCheckdate(), endDate) > 0)) {
                continue;
            }
            resultList.add(info);
        }
        // Only the tabs change; allInfos stays whole, so the next filter starts again from the
        // full set.
        splitByStatus(resultList);
        drawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void onCloseClick(MajorQualityProblemSideView sideView) {
        drawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * Entries without an important_code are treated as "new" and the others as "old". Each new
     * entry is replaced by the last element after sorting it together with the old entries that
     * share its netWorkId. The result has exactly one entry per new entry, and old entries with no
     * matching new entry are not returned. When there are no old entries at all, the new list is
     * returned as is.
     */
    private List<ProjectImportantRecheckInfo> mergeRecheckInfos(List<ProjectImportantRecheckInfo> list, List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> picInfos) {
        List<ProjectImportantRecheckInfo> newList = new ArrayList<>();
        List<ProjectImportantRecheckInfo> oldList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ProjectImportantRecheckInfo info = list.get(i);
            // 区分“new”与“old”
            if (TextUtils.isEmpty(info.getImportant_code())) {
                newList.add(info);
            } else {
                oldList.add(info);
            }
            // Photos are attached to every entry before merging, because the merge step reads the
            // photo lists.
            attachPics(info, picInfos);
        }
        if (oldList.isEmpty()) {
            return newList;
        }
        // 合并

        for (int i = 0; i < newList.size(); i++) {
            ProjectImportantRecheckInfo newInfo = newList.get(i);
            // The netWorkId of each new entry must be non-null, since equals is called on it.
            String id = newInfo.getNetWorkId();
            List<ProjectImportantRecheckInfo> oldTemp = new ArrayList<>();
            // 找到 netWorkId 相同的“old”数据
            for (int j = 0; j < oldList.size(); j++) {
                ProjectImportantRecheckInfo info = oldList.get(j);
                if (id.equals(info.getNetWorkId())) {
                    oldTemp.add(info);
                }
            }
            // The new entry is included, so when no old entry matches, the list holds one element
            // and no replacement happens.
            oldTemp.add(newInfo);
            // Sorted by the type's natural order; the last element is then treated as the latest.
            Collections.sort(oldTemp);
            // 合并数据
            if (oldTemp.size() > 1) {
                ProjectImportantRecheckInfo latest = oldTemp.get(oldTemp.size() - 1);
                newList.set(i, latest);
                // Walking backwards from the newest older entry, each photo list of latest that is
                // still empty takes the next earlier entry's list. It ends up with the nearest
                // earlier non-empty list. For example, if latest has no pics400 and the two
                // entries before it have empty and non-empty pics400, it takes the second one.
                for (int j = oldTemp.size() - 2; j >= 0; j--) {
                    // 合并照片信息
                    ProjectImportantRecheckInfo info = oldTemp.get(j);
                    if (latest.getPics100().isEmpty()) {
                        latest.setPics100(info.getPics100());
                    }
                    if (latest.getPics400().isEmpty()) {
                        latest.setPics400(info.getPics400());
                    }
                    if (latest.getPics500().isEmpty()) {
                        latest.setPics500(info.getPics500());
                    }
                }
            }
        }

        return newList;
    }

    /**
     * Collects the pictures whose sap_problemcode equals the entry's own and groups them by type
     * "100", "400" or "500". Pictures of other types and pictures with an empty problem code are
     * skipped.
     */
    private void attachPics(ProjectImportantRecheckInfo info, List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> picInfos) {
        List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics100 = new ArrayList<>();
        List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics400 = new ArrayList<>();
        List<MajorQualityProblemModel.DataBean.RecheckPicInfosBean> pics500 = new ArrayList<>();

        for (MajorQualityProblemModel.DataBean.RecheckPicInfosBean pic : picInfos) {
            if (StringUtils.isEmpty(pic.getSap_problemcode()))
                continue;
            if (pic.getSap_problemcode().equals(info.getSap_problemcode())) {
                // 按照片类型分组
                switch (pic.getType()) {
                    case "100":
                        pics100.add(pic);
                        break;
                    case "400":
                        pics400.add(pic);
                        break;
                    case "500":
                        pics500.add(pic);
                        break;
                }
            }
            info.setPics100(pics100);
            info.setPics400(pics400);
            info.setPics500(pics500);
        }
    }
}
