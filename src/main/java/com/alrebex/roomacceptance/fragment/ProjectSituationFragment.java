/*
 * Lists the latest important recheck problems of the projects a user has permission for, grouped
 * by company, and restores the company and project selection saved in shared preferences. Startup
 * runs initViews, which registers a refresh broadcast receiver. It then runs loadProjects, which
 * on a worker thread reads the saved selection, groups permitted projects by company, builds
 * Project rows from either the saved selection or the current company, and fills the views on the
 * UI thread. Spinner clicks change the company or toggle projects, rebuild rows on a new thread
 * and store the choice through saveSelection. The fields companyCode, companyProjects,
 * selectedProjects and projects are shared between those worker threads and the UI thread.
 */
package com.alrebex.roomacceptance.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.AddressProjectAdapter;
import com.alrebex.roomacceptance.adapter.ProjectSituationAdapter2;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SyncProjectConfigMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.SyncProjectConfig;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.ui.ImageDetailActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectSituationFragment extends BaseFragment implements AdapterView.OnItemClickListener, CustomSpinner.ItemClickListener {
    /**
     * Read from the "pagetype" argument. A value of 2 makes list rows open the image detail
     * screen, and the value is also passed to every ProjectSituationAdapter2.
     */
    private int pageType;//页面类型，取自参数 pagetype

    private CustomSpinner companySpinner;
    private CustomSpinner addressSpinner;//地址和项目spinner
    private RelativeLayout markedWordsLayout;
    private ListView listView;
    private List<UserPressionInfo> userPressionInfos;
    /**
     * Codes taken from the user's permission records of data type "2" and passed to
     * findByUserPresion when grouping.
     */
    private List<String> savedProjectCodes;//用户有权限的项目编码
    /**
     * Rows shown in the list view, rebuilt whole by buildCompanyProjects or buildSelectedProjects.
     * List clicks index into it by position.
     */
    private List<Project> projects;
    /**
     * Code of the company whose projects are shown. It is set by grouping, the company spinner and
     * the refresh receiver, and written to preferences by saveSelection.
     */
    private String companyCode = "";
    private String companyName = "";
    /**
     * The current company's list as held in projectsByCompany, with the "所有项目" entry at index 0.
     * It backs the address spinner, so its positions match spinner positions.
     */
    private List<ProjectInfo> companyProjects;
    private Map<String, List<ProjectInfo>> projectsByCompany;
    /**
     * Projects checked in the address spinner, in the order they were picked; their codes are what
     * saveSelection stores.
     */
    private List<ProjectInfo> selectedProjects = new ArrayList<>();
    /**
     * Company codes in the order they first appear, index-aligned with companyNames so one company
     * spinner position picks both.
     */
    private List<String> companyCodes;
    private AddressProjectAdapter projectInfoAdapter;//项目列表适配器

    /**
     * Restored by loadSavedSelection together with savedProjects (saved code to project name) and
     * hasSavedSelection (whether any saved code matched a permission record).
     */
    private String savedCompanyCode = "";
    private Map<String, String> savedProjects = new HashMap<>();
    private boolean hasSavedSelection = false;
    private List<String> companyNames = new ArrayList<>();

    /**
     * Each key joins a fixed prefix with the user ID, so each user's choice is stored separately.
     * The ID is read once, when the class is initialized.
     */
    public static final String defaultCompanyKey = "projectsituation_default_company_name&" + UserSession.getUserId(BaseApplication.getInstance());
    public static final String defaultProjectInfoKey = "projectsituation_default_projectinfo_name&" + UserSession.getUserId(BaseApplication.getInstance());

    private boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_project_situration, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The views must be looked up before loadProjects, whose UI step writes to them, and
        // setListeners also needs the spinners.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadProjects();
        setListeners();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        companySpinner = (CustomSpinner) findView(R.id.cs_company_name);
        addressSpinner = (CustomSpinner) findView(R.id.cs_address);
        markedWordsLayout = (RelativeLayout) findView(R.id.rl_marked_words);
        listView = (ListView) findView(R.id.elv_project_situation);

        // Unregistering any earlier receiver keeps a repeat call from leaving two receivers
        // registered for the same action.
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Reads permission codes on the calling thread, then does the database grouping and row
     * building on a new thread while a loading dialog is shown. The views are filled on the UI
     * thread once the data is ready.
     */
    private void loadProjects() {
        savedProjectCodes = new ArrayList<>();
        UserPresionInfoMgr mgr = new UserPresionInfoMgr(getContext());
        // Kept in userPressionInfos because loadSavedSelection checks each saved code against
        // these records.
        userPressionInfos = mgr.findByUserAndDataType(UserSession.getUserId(getContext()), "2");
        if (!ListUtils.isListEmpty(userPressionInfos)) {
            for (UserPressionInfo info : userPressionInfos) {
                savedProjectCodes.add(info.getProjectCode());
            }
        }

        final MyDialog dialog = MyDialog.showLoading(getActivity(), "加载数据中...", true, null);
        new Thread() {
            @Override
            public void run() {
                try {
                    //查询默认项目信息
                    selectedProjects = new ArrayList<ProjectInfo>();
                    // Must run before grouping, which reads savedCompanyCode and savedProjects to
                    // preselect the company and projects and to set hasSavedSelection.
                    loadSavedSelection();
                    //分组
                    projectsByCompany = groupProjectsByCompany();

                    // With a saved selection, the rows come only from the saved projects;
                    // otherwise every project of the current company is listed.
                    if (hasSavedSelection) {
                        buildSelectedProjects();
                    } else {
                        buildCompanyProjects();
                    }

                    ProjectInfo projectInfo = new ProjectInfoMgr(getActivity()).getByCompanyCode(companyCode);
                    if (projectInfo != null)
                        companyName = projectInfo.getCompanyName();

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no companies at all, the hint layout replaces the list and the
                            // spinners are left unfilled.
                            if (projectsByCompany.size() > 0 || companyCodes.size() > 0) {


                                markedWordsLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);

                                companySpinner.setText(companyName);
                                if (hasSavedSelection)
                                    addressSpinner.setText((String) savedProjects.values().toArray()[0]);
                                else
                                    addressSpinner.setText(companyProjects.get(0).getProjectDesc());

                                ArrayAdapter<String> cu2 = new ArrayAdapter<String>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, companyNames);
                                companySpinner.setAdapter(cu2);

                                projectInfoAdapter = new AddressProjectAdapter(getActivity(), companyProjects);
                                addressSpinner.setAdapter(projectInfoAdapter);
                                pageType = getArguments().getInt("pagetype");
                                //把拿到的集合给Adapter
                                ProjectSituationAdapter2 mAdapter = new ProjectSituationAdapter2(getActivity(), projects, listView, pageType);
                                listView.setAdapter(mAdapter);
                                dialog.dismiss();

                            } else {
                                markedWordsLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);

                                dialog.dismiss();

                            }
                        }
                    });
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Rebuilds projects from the current company's list in projectsByCompany, pairing each project
     * code with its latest recheck problems and its last upload time. If the company has no list,
     * projects is left empty.
     */
    private void buildCompanyProjects() throws ParseException {
        // 遍历结果，转换为需要的对象
        if (projectsByCompany.size() > 0 || companyCodes.size() > 0) {
            projects = null;
            projects = new ArrayList<>();
            List<ProjectInfo> ps = projectsByCompany.get(companyCode);
            if (ps == null) {
                return;
            }
            for (int i = 0; i < ps.size(); i++) {
                String projectCode = ps.get(i).getProjectCode();
                if (projectCode != null) {
                    List<ProjectImportantRecheckInfo> infos =
                            ProjectImportantRecheckInfoMgr.listLatestByProject(projectCode);

                    Project project = new Project();
                    project.setProjectCode(projectCode);
                    project.setProblems(infos);
                    project.setProblemNum(infos.size());
                    project.setName(ps.get(i).getProjectDesc());

                    // The upload time falls back to "-" when no sync config exists or its value is
                    // null or empty, so every row shows a date field.
                    SyncProjectConfig projectConfig = new SyncProjectConfigMgr(getContext()).findByKeys("projectcode", projectCode);
                    String uploadtime = "-";
                    if (projectConfig != null) {
                        uploadtime = projectConfig.getUploadtime();
                        if (uploadtime == null || uploadtime.equals("")) {
                            uploadtime = "-";
                        }
                    }
                    project.setCheckDate(uploadtime);

                    project.setCompanyName(ps.get(i).getCompanyName());
                    project.setCompanyCode(ps.get(i).getCompanyCode());

                    // Index 0 is the "所有项目" entry added during grouping, so it is never added as a
                    // project row.
                    if (i != 0) {//去除第一条所有项目数据
                        projects.add(project);
                    }
                }
            }
        }
    }

    /**
     * Builds rows for selectedProjects in the same shape as buildCompanyProjects, without skipping
     * index 0. This list gets entries only from saved codes or from spinner positions other than
     * 0. A project whose lookup throws is left out and the rest still load.
     */
    private void buildSelectedProjects() {

        projects = null;
        projects = new ArrayList<>();

        if (selectedProjects.size() > 0) {
            for (int i = 0; i < selectedProjects.size(); i++) {
                String projectCode = selectedProjects.get(i).getProjectCode();
                if (projectCode != null) {
                    try {
                        List<ProjectImportantRecheckInfo> infos =
                                ProjectImportantRecheckInfoMgr.listLatestByProject(projectCode);
                        // 遍历结果，转换为需要的对象
                        Project project = new Project();
                        project.setProblems(infos);
                        project.setProblemNum(infos.size());
                        project.setProjectCode(projectCode);
                        project.setName(selectedProjects.get(i).getProjectDesc());

                        SyncProjectConfig projectConfig = new SyncProjectConfigMgr(getContext()).findByKeys("projectcode", projectCode);
                        String uploadtime = "-";
                        if (projectConfig != null) {
                            uploadtime = projectConfig.getUploadtime();
                            if (uploadtime == null || uploadtime.equals("")) {
                                uploadtime = "-";
                            }
                        }
                        project.setCheckDate(uploadtime);

                        project.setCompanyName(selectedProjects.get(i).getCompanyName());
                        project.setCompanyCode(selectedProjects.get(i).getCompanyCode());
                        projects.add(project);
                    } catch (Exception e) {
                    }
                }


            }
        }
    }

    /**
     * Both spinners report clicks back through onItemClick; list rows are clickable only when
     * pageType is 2.
     */
    private void setListeners() {
        companySpinner.setOnSelectItemListener(this);
        addressSpinner.setOnSelectItemListener(this);
        pageType = getArguments().getInt("pagetype");
        if (pageType == 2)
            listView.setOnItemClickListener(this);
    }

    /**
     * One handler serves three sources, told apart by comparing parent with each spinner's popup
     * list and with the list view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (parent == companySpinner.getLvPopupWindow()) {
            companySpinner.setText(companyNames.get(position));
            companySpinner.dismissPopup();

            // companyNames and companyCodes share indexes, so the clicked position gives the code
            // for the shown name.
            companyCode = companyCodes.get(position);

            final MyDialog dialog = MyDialog.showLoading(getActivity(), "加载中...", true, null);
            new Thread() {
                @Override
                public void run() {
                    // Every project of the new company is unmarked first, so switching company
                    // starts from all projects with nothing checked.
                    companyProjects = null;
                    companyProjects = projectsByCompany.get(companyCode);
                    if (!ListUtils.isListEmpty(companyProjects)) {
                        for (ProjectInfo project : companyProjects) {
                            project.setSelect(false);
                        }

                    }

                    // For positions other than 0, an "所有项目" entry is put at the front unless the
                    // first entry already is one, in which case it is just marked. Grouping
                    // already adds one to each list, so the check keeps it from appearing twice.
                    if (position != 0) {
                        ProjectInfo info = new ProjectInfo();
                        info.setProjectDesc("所有项目");
                        info.setSelect(true);
                        if (!companyProjects.get(0).getProjectDesc().equals("所有项目")) {
                            companyProjects.add(0, info);
                        } else {
                            companyProjects.get(0).setSelect(true);
                        }
                    } else {
                        if (!ListUtils.isListEmpty(companyProjects))
                            companyProjects.get(0).setSelect(true);
                    }
                    try {
                        buildCompanyProjects();

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Activity activity = getActivity();
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Clearing selectedProjects before saving stores the new company with
                            // an empty project list, so the next load shows all of its projects.
                            selectedProjects = new ArrayList<ProjectInfo>();
                            saveSelection();

                            // A new adapter is needed because companyProjects now refers to
                            // another company's list.
                            projectInfoAdapter = null;
                            projectInfoAdapter = new AddressProjectAdapter(getActivity(), companyProjects);
                            addressSpinner.setAdapter(projectInfoAdapter);
                            addressSpinner.setText(companyProjects.get(0).getProjectDesc());
                            //把拿到的集合给Adapter
                            ProjectSituationAdapter2 mAdapter = new ProjectSituationAdapter2(getActivity(), projects, listView, pageType);
                            listView.setAdapter(mAdapter);
                            dialog.dismiss();
                        }
                    });
                }
            }.start();

        } else if (parent == addressSpinner.getLvPopupWindow()) {
            addressSpinner.setText(companyProjects.get(position).getProjectDesc());
            addressSpinner.dismissPopup();

            // Position 0 is "所有项目": rows are rebuilt for the whole company, the empty selection is
            // saved, and only index 0 stays marked.
            if (position == 0) {
                final MyDialog dialog = MyDialog.showLoading(getActivity(), "加载数据中...", true, null);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            buildCompanyProjects();

                            selectedProjects = new ArrayList<ProjectInfo>();
                            saveSelection();

                            for (int i = 0; i < companyProjects.size(); i++) {
                                if (i == 0) {
                                    companyProjects.get(i).setSelect(true);
                                } else {
                                    companyProjects.get(i).setSelect(false);
                                }
                            }
                            Activity activity = getActivity();
                            if (activity == null)
                                return;
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    projectInfoAdapter.notifyDataSetChanged();
                                    //把拿到的集合给Adapter
                                    ProjectSituationAdapter2 mAdapter = new ProjectSituationAdapter2(getActivity(), projects, listView, pageType);
                                    listView.setAdapter(mAdapter);
                                    dialog.dismiss();
                                    projectInfoAdapter.notifyDataSetChanged();
                                }
                            });
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else {
                // Any other position toggles one project in or out of selectedProjects, stores the
                // result, unmarks "所有项目" and rebuilds rows from the selection alone.
                final MyDialog dialog = MyDialog.showLoading(getActivity(), "加载数据中...", true, null);
                new Thread() {
                    @Override
                    public void run() {
                        if (selectedProjects.contains(companyProjects.get(position))) {
                            selectedProjects.remove(companyProjects.get(position));
                            companyProjects.get(position).setSelect(false);
                        } else {
                            selectedProjects.add(companyProjects.get(position));
                            companyProjects.get(position).setSelect(true);
                        }
                        saveSelection();
                        companyProjects.get(0).setSelect(false);
                        buildSelectedProjects();

                        Activity activity = getActivity();
                        if (activity == null)
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (selectedProjects.size() > 0) {
                                    // The spinner label shows the first project that was picked.
                                    addressSpinner.setText(selectedProjects.get(0).getProjectDesc());

                                    projectInfoAdapter.notifyDataSetChanged();
                                    //把拿到的集合给Adapter
                                    ProjectSituationAdapter2 mAdapter = new ProjectSituationAdapter2(getActivity(), projects, listView, pageType);
                                    listView.setAdapter(mAdapter);
                                } else {
                                    // When the toggle leaves no project chosen, the clicked
                                    // project is marked and added back so one stays selected; the
                                    // list view keeps its current adapter in this case.
                                    companyProjects.get(position).setSelect(true);
                                    selectedProjects.add(companyProjects.get(position));
                                }

                                dialog.dismiss();
                            }
                        });
                    }
                }.start();

            }
        } else if (parent == listView) {
            // Positions match rows because the list adapter was built from this same projects
            // list.
            Intent intent = new Intent(mActivity, ImageDetailActivity.class);
            intent.putExtra("project", projects.get(position));
            mActivity.startActivity(intent);
        }
    }

    /**
     * 重置companyCodes，
     * 按“公司”对查询得到的项目列表分组，并在每组前加入“所有项目”项
     *
     * @return 项目清单分组
     */
    private Map<String, List<ProjectInfo>> groupProjectsByCompany() {
        companyCodes = null;
        companyCodes = new ArrayList<>();
        companyNames.clear();

        // Fetches only projects the user is permitted for under data type "2", matched against
        // savedProjectCodes.
        List<ProjectInfo> collectedProjects = new ProjectInfoMgr(getActivity()).findByUserPresion(UserSession.getUserId(getContext()), "2", savedProjectCodes);

        Map<String, List<ProjectInfo>> map = new HashMap<>();
        for (ProjectInfo pi : collectedProjects) {
            // The first pass records each company once, in the order it first appears. The saved
            // company code is taken as companyCode when it is among them.
            if (!map.containsKey(pi.getCompanyCode())) {
                // 新公司
                map.put(pi.getCompanyCode(), new ArrayList<ProjectInfo>());
                companyCodes.add(pi.getCompanyCode());
                companyNames.add(pi.getCompanyName());
                if (savedCompanyCode.equals(pi.getCompanyCode()))
                    companyCode = pi.getCompanyCode();
            }
        }

        // 没有已选公司时默认第一个公司
        if ((TextUtils.isEmpty(companyCode) || !map.containsKey(companyCode)) && !collectedProjects.isEmpty()) {
            // companyCode keeps its value across reloads. It falls back to the first project's
            // company only when it is empty or no longer in the result.
            companyCode = collectedProjects.get(0).getCompanyCode();
        }

        // The second pass fills each company's list and marks the projects whose codes were saved,
        // collecting them into selectedProjects. For example, P1 of C1, P2 of C2 and P3 of C1 give
        // C1 [P1, P3] and C2 [P2]; the "所有项目" entries then make them [all, P1, P3] and [all, P2].
        // Indexing companyCodes by map.size() works because it holds one code per map key.
        for (int i = 0; i < map.size(); i++) {
            for (ProjectInfo pi : collectedProjects) {
                if (companyCodes.get(i).equals(pi.getCompanyCode())) {
                    map.get(companyCodes.get(i)).add(pi);
                    if (savedProjects.containsKey(pi.getProjectCode())) {
                        pi.setSelect(true);
                        hasSavedSelection = true;
                        selectedProjects.add(pi);
                    }
                }
            }
        }

        // 每个公司的项目列表前插入“所有项目”，有已保存的选择时不选中
        for (List<ProjectInfo> list : map.values()) {
            ProjectInfo ii = new ProjectInfo();
            ii.setProjectDesc("所有项目");
            ii.setSelect(!hasSavedSelection);
            list.add(0, ii);
        }

        // Ends up as the chosen company's list, or null when no projects were found.
        companyProjects = map.get(companyCode);
        return map;
    }

    /**
     * Resets the restored state, then reads the saved company code and the comma-separated project
     * codes. A saved code counts only if the user still has a permission record for it, and its
     * name comes from that record.
     */
    private void loadSavedSelection() {
        savedCompanyCode = "";
        savedProjects.clear();
        hasSavedSelection = false;

        savedCompanyCode = SharedPrefsUtils.getValue(getActivity(), defaultCompanyKey, "");

        String saved = SharedPrefsUtils.getValue(getActivity(), defaultProjectInfoKey, "");
        if (!TextUtils.isEmpty(saved)) {
            // split drops trailing empty strings, so "A,B," from saveSelection gives just A and B.
            String[] projectCodes = saved.split(",");
            for (String code : projectCodes) {
                for (UserPressionInfo userPressionInfo : userPressionInfos) {
                    if (code.equals(userPressionInfo.getProjectCode())) {
                        savedProjects.put(userPressionInfo.getProjectCode(), userPressionInfo.getProjectName());
                        hasSavedSelection = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores the current company and the selected codes, each followed by a comma: codes A and B
     * become "A,B,". An empty selection stores an empty string, which loadSavedSelection treats as
     * no saved projects.
     */
    private void saveSelection() {
        String projectCodes = "";
        if (selectedProjects != null) {
            for (ProjectInfo projectInfo : selectedProjects) {
                projectCodes += projectInfo.getProjectCode() + ",";
            }
        }
        SharedPrefsUtils.putValue(getActivity(), defaultCompanyKey, companyCode);
        SharedPrefsUtils.putValue(getActivity(), defaultProjectInfoKey, projectCodes);
    }

    /**
     * On the quality-manage refresh broadcast, switches to the first company and reloads
     * everything. A saved company still takes over during grouping if it appears in the new
     * results.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.alrebex.hdproject.UPDATA_QUALITYMANAGE")) {
                Logger.debugWithTag("J", "收到质量管理刷新数据通知");
                if (companyCodes.size() > 0)
                    companyCode = companyCodes.get(0);
                loadProjects();
            }
        }
    }

    private RefreshReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initViews registered.
        getActivity().unregisterReceiver(receiver);
    }

    private Handler handler = new Handler();

    private Runnable openCompanySpinner = new Runnable() {
        @Override
        public void run() {
            companySpinner.performClick();
        }
    };
}
