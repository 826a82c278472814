/*
 * Shows monthly development plans for one chosen project and month. A project comes either from
 * the horizontal favourites strip or from SelectProjectPopActivity through request code 10001. The
 * strip is built from stored favourite numbers, or else from the user's first three projects. The
 * month comes from a date dialog, and the current month is used by default. Both paths end in
 * loadMonthPlans, which needs project, year and month and refills monthPlans from the server's
 * kfbjYdjhList.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZzProjectMgr;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.FavoriteProjectAdapter;
import com.alrebex.roomacceptance.ui.development.adapter.MonthPlanAdapter;
import com.alrebex.roomacceptance.ui.development.model.MonthPlan;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.HorizontialListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开发报建---开发报建月度计划
 *
 */
public class DevelopmentPlanActivity extends BaseActivity implements View.OnClickListener {

    //选择楼盘
    private TextView selectProjectView;
    //选择月份
    private TextView selectTimeView;
    //近期常用楼盘
    private HorizontialListView favoriteList;
    //近期常用楼盘listView的适配器
    private FavoriteProjectAdapter favoriteAdapter;
    //月计划列表
    private ListView monthPlanList;
    //当前选择项目
    private ZzProject selectedProject;

    /**
     * Projects shown in the strip before any selection. onProjectSelected builds a reordered copy
     * for the adapter and leaves this list unchanged.
     */
    private List<ZzProject> favoriteProjects = new ArrayList<>();
    /**
     * The list passed to planAdapter. Each load clears and refills it in place, then notifies the
     * adapter.
     */
    private List<MonthPlan> monthPlans = new ArrayList<>();
    private CustomDialogHelper dialogHelper;
    private MonthPlanAdapter planAdapter;
    //当前选择时间的年、月份
    private String selectedYear, selectedMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_development_plan);

        initViews();
    }

    private void initViews() {
        selectProjectView = (TextView) findViewById(R.id.tv_select_project);
        selectTimeView = (TextView) findViewById(R.id.tv_select_time);
        monthPlanList = (ListView) findViewById(R.id.listview);
        planAdapter = new MonthPlanAdapter(mContext, monthPlans);
        monthPlanList.setAdapter(planAdapter);
        //当月计划项目的show/hide的监听
        planAdapter.setListener(new MonthPlanAdapter.ExpandListener() {
            @Override
            public void onToggleDetail(int position) {
                // Only the last two rows scroll when toggled. With 10 rows, positions 8 and 9
                // exceed 7 and are selected; earlier rows stay where they are.
                if (position > planAdapter.getCount() - 3) {
                    monthPlanList.setSelection(position);
                }
            }
        });
        selectProjectView.setOnClickListener(this);
        selectTimeView.setOnClickListener(this);

        favoriteList = (HorizontialListView) findViewById(R.id.hl_favarite_project);
        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the project at the tapped position from the adapter's current order, which
                // onProjectSelected may have rearranged.
                onProjectSelected(favoriteAdapter.getProject(position));
            }
        });
        //获取收藏楼盘的编号，根据编号得到对应的楼盘信息
        Set<String> favoriteProjectNos = AppSettings.getFavoriteProjects();
        // Numbers with no local project record are skipped.
        for (String no : favoriteProjectNos) {
            ZzProject project = ZzProjectMgr.getInstance().findByNo(no);
            if (project != null) {
                favoriteProjects.add(project);
            }
        }
        //如果楼盘列表长度小于1，则取登录用户项目中的前3个
        if (favoriteProjects.size() < 1) {
            // Fallback: the loop adds a project first and then checks the size. So at most the
            // first three projects are taken, or fewer if the user has fewer.
            List<ZzProject> projects = ZzProjectMgr.getInstance().findAllForUser();
            for (ZzProject project:projects) {
                favoriteProjects.add(project);
                if (favoriteProjects.size() >= 3) {
                    break;
                }
            }
        }
        //将常用楼盘列表传入适配器
        favoriteAdapter = new FavoriteProjectAdapter(mContext, favoriteProjects);
        //初始化list搭配适配器
        favoriteList.setAdapter(favoriteAdapter);

        dialogHelper = new CustomDialogHelper(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_project:
                Intent intent = new Intent(mContext, SelectProjectPopActivity.class);
                if (selectedProject != null) {
                    intent.putExtra(ZzProject.class.getName(), selectedProject);
                }
                // 10001 must match the check in onActivityResult. The current project, if any,
                // goes along as an extra.
                startActivityForResult(intent, 10001);
                break;
            case R.id.tv_select_time:
                dialogHelper.showDateDialogWithOptions(selectTimeView, "请选择时间", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, null, new CustomDialogHelper.OnTextSelectedListener() {
                    @Override
                    public void onTextSelected(String date) {
                        if (!TextUtils.isEmpty(date)) {
                            selectTimeView.setText(date);
                            // A value of the form year-month splits into two parts. Any other
                            // shape leaves the previous year and month in place.
                            String[] term = date.split("-");
                            if (term.length == 2) {
                                selectedYear = term[0];
                                selectedMonth = term[1];
                            }
                        }
                        dialogHelper.dismiss();

                        // Loads even after an empty choice. loadMonthPlans returns early until a
                        // project, year and month are all set.
                        loadMonthPlans();
                    }
                }, false, false);
                break;
        }
    }

    private void onProjectSelected(ZzProject project) {
        if (project == null) {
            return;
        }
        //记住选中的项目
        selectedProject = project;
        //改变“选择项目”控件上的楼盘名称
        selectProjectView.setText(selectedProject.getZprojName());
        //将选中的楼盘添加到第一个，其他楼盘有序的排在其后面
        int leadingIndex = -1;
        // leadingIndex becomes 0 when the chosen project's number matches a favourite; that
        // favourite is skipped here and the chosen one is inserted at the head. With [P1, P2, P3],
        // choosing P2 gives [P2, P1, P3] and selection 0. A project not in the strip, or one with
        // an empty number, keeps the order and gives selection -1.
        List<ZzProject> projects = new ArrayList<>();
        for (ZzProject aProject:favoriteProjects) {
            if (!TextUtils.isEmpty(project.getZprojNo()) &&
                    project.getZprojNo().equals(aProject.getZprojNo())) {
                leadingIndex = 0;
            } else {
                projects.add(aProject);
            }
        }
        if (leadingIndex == 0) {
            projects.add(0, project);
        }
        favoriteAdapter.setSelectedPosition(leadingIndex);
        favoriteAdapter.setProjects(projects);
        if (leadingIndex == 0) {
            //将listView的选中项置为0
            favoriteList.setSelection(0);
        }
        //默认加载当前时间的数据
        if (TextUtils.isEmpty(selectedYear) || TextUtils.isEmpty(selectedMonth)) {
            // The first selection without a chosen month defaults to the current year and month.
            // These are written to the time view in year-month form.
            selectedYear = String.valueOf(DateUtils3.getCurrentYear());
            selectedMonth = String.valueOf(DateUtils3.getCurrentMonth());
            selectTimeView.setText(selectedYear + "-" + selectedMonth);
        }
        //加载相应月份的数据
        loadMonthPlans();
    }

    private void loadMonthPlans() {
        // Needs a project, a year and a month. Each caller can reach here before all three exist.
        if (selectedProject == null
                || TextUtils.isEmpty(selectedYear)
                || TextUtils.isEmpty(selectedMonth)) {
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(this)){
            showMessage("网络连接失败");
            return;
        }
        //加载月度计划
        AcceptanceApi.fetchMonthlyReport(UserSession.getUserId(), selectedYear, selectedMonth,
                selectedProject.getZprojNo(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                closeLoadDialog();
                // Cleared before parsing, so a malformed response shows an empty list rather than
                // the previous plans.
                monthPlans.clear();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    JSONArray list = data.getJSONArray("kfbjYdjhList");
                    Gson gson = new Gson();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = list.optJSONObject(i);
                        // Each plan object is turned back into a JSON string and mapped by Gson
                        // onto MonthPlan.
                        monthPlans.add(gson.fromJson(item.toString(), MonthPlan.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                planAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String response, int errorNo, String strMsg) {
                closeLoadDialog();
                ToastUtils.showShort(mContext, response);
                // On error the list is emptied too, so plans from a previous project or month are
                // not left showing.
                monthPlans.clear();
                planAdapter.notifyDataSetChanged();
            }
        });
        // The spinner is shown after the request is issued, and both callbacks close it.
        showLoadDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001 && resultCode == RESULT_OK
                && data != null) {
            // The picker returns the project as a parcelable under SELECT_PROJECT.
            // onProjectSelected ignores a null value.
            ZzProject project = data.getParcelableExtra("SELECT_PROJECT");
            onProjectSelected(project);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
