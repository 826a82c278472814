/*
 * Lets the signed-in user filter locally stored inspection problem records by company, project,
 * date and extra criteria, then lists them and shows each one in a detail dialog. onCreateView
 * builds the views and fills the company spinner from ProjectInfo rows for the current user with
 * dataType "2". Picking a company reloads the project spinner, and picking a project stores its
 * code and description. Extra filters come back from MoreQueryActivity through onActivityResult
 * and are kept in fields. The query button reads all of these fields on a worker thread and builds
 * the list adapter on the UI thread. Picking a company or project, or clearing, wipes the filter
 * fields first.
 */
package com.alrebex.roomacceptance.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.Where;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.adapter.ProblemAdapter2;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.ui.MoreQueryActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CustomSpinner.ItemClickListener so that popup clicks from both spinners arrive in
 * onItemClick, which tells them apart by comparing the parent with each spinner's popup list view.
 */
public class ProblemFragment extends BaseFragment implements CustomSpinner.ItemClickListener{

    /**
     * Distinct company names in first-seen order; the index of each name matches its row in the
     * company spinner popup, so onItemClick can look names up by position.
     */
    private List<String> companyNames;
    /**
     * Projects of the selected company, with repeated descriptions dropped; their order matches
     * the project spinner adapter, so a popup position indexes this list directly.
     */
    private List<ProjectInfo> projectInfos;

    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private TextView dateView;
    private ListView listView;
    private TextView queryButton;
    private TextView clearButton;
    private String selectedCompanyName;
    /**
     * Null means no project filter, so queryCheckProjects then matches only on the edit user.
     */
    private String selectedProjectCode;
    /**
     * Null or empty makes the query button build the adapter with one description per record;
     * otherwise this single description is used for every record.
     */
    private String selectedProjectDesc;
    private TextView moreQueryView;
    /**
     * Copy of the date view text, taken when query is pressed; queryCheckProjects matches it as a
     * substring of synctime.
     */
    private String queryDate;

    /**
     * Set as a side effect of queryCheckProjects on the worker thread, then read by the adapter,
     * loadProjectDescs and showSurveyInfoDialog; resetQueryParams sets it back to null.
     */
    private List<OneProjectUnitCheckPointsList> problemRecords;
    private List<CheckProjectInfo> checkProjectInfos;

    /**
     * Passed to startActivityForResult and checked again in onActivityResult, so only
     * MoreQueryActivity results are applied.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Each id/name pair below is filled from the MoreQueryActivity result and sent back to it on
     * the next launch; only the ids feed the queries, while the names just make the round trip.
     */
    private String phaseId;
    private String phaseName;

    private String buildingId;
    private String buildingName;

    private String unitId;
    private String unitName;

    private String constructId;
    private String constructName;

    private String classifyId;
    private String classifyName;

    private String checkProjectId;
    private String checkProjectName;

    private String roomNum;
    /**
     * An empty string in any filter field means "no filter", because every check in
     * queryCheckProjects uses TextUtils.isEmpty.
     */
    private String selectedStatus = "";
    private String findTime = "";
    private String uploadTime = "";
    /**
     * -1 means no filter, 0 keeps only qualified records, and any other value keeps only
     * unqualified ones.
     */
    private int qualifiedFilter = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_problem, container, false);
        // initViews must run first, because initCompanySpinner and initListeners use the spinners,
        // list view and more-query view that it looks up.
        initViews(view);
        initCompanySpinner();
        initListeners();
        return view;
    }

    private void initViews(View view) {
        // Captured as final so that the date click listener can show the dialog through it.
        final FragmentManager fragmentManager = getActivity().getFragmentManager();
        listView = (ListView) view.findViewById(R.id.lv_content);
        moreQueryView = (TextView) view.findViewById(R.id.tv_more_query);
        dateView = (TextView) view.findViewById(R.id.date_view);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SetDateDialog dialog = new SetDateDialog();
                dialog.show(fragmentManager, "abc");
                dialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {

                    @Override
                    public void onDatePicked(DatePicker datePicker, int year, int month, int day) {
                        // month is zero-based
                        String month_ = (month + 1) + "";
                        String day_ = day + "";
                        // The month is zero-based, so a value below 9 is a displayed month of 1 to
                        // 9 and needs a leading zero; for example month 2 becomes "03" and day 5
                        // becomes "05".
                        if (month < 9) {
                            month_ = "0" + (month + 1);
                        }
                        if (day < 10) {
                            day_ = "0" + day;
                        }
                        dateView.setText(year + "-" + month_ + "-" + day_);
                        // findTime is matched exactly against ext3. The same text also becomes
                        // queryDate when query is pressed, so a picked date filters both query
                        // stages.
                        findTime = year+ "-" + month_ + "-" + day_;
                    }
                });
            }
        });

        companySpinner = (CustomSpinner) view.findViewById(R.id.company_spinner);
        companySpinner.setOnSelectItemListener(this);
        projectSpinner = (CustomSpinner) view.findViewById(R.id.project_spinner);
        projectSpinner.setOnSelectItemListener(this);
        // Only a placeholder; initCompanySpinner replaces it with the first company name when at
        // least one company exists.
        companySpinner.setText("选择公司");

        queryButton = (TextView) view.findViewById(R.id.btn_query);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read on the UI thread before the worker starts, because the worker must not
                // touch views.
                queryDate = dateView.getText().toString();
                // The loading dialog is dismissed only at the end of the UI runnable below.
                final MyDialog dialog = MyDialog.showLoading(getActivity(), "加载中...", true, null);
                // Taken before the thread starts so that the result can be posted back to the UI
                // thread even if getActivity later returns null; the posted runnable checks
                // getActivity again before it touches views.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Besides returning the check projects, this call also fills
                        // problemRecords, so loadProjectDescs must come after it.
                        checkProjectInfos = queryCheckProjects(selectedProjectCode);
                        final List<String> projectDescs = loadProjectDescs(problemRecords);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // With no project chosen the records can span several projects, so
                                // each one gets its own looked-up description; otherwise the
                                // chosen description stands for all of them.
                                if(TextUtils.isEmpty(selectedProjectDesc)) {
                                    ProblemAdapter2 problemAdapter = new ProblemAdapter2(getActivity(), projectDescs, problemRecords,checkProjectInfos);
                                    listView.setAdapter(problemAdapter);
                                } else {
                                    ProblemAdapter2 problemAdapter = new ProblemAdapter2(getActivity(),selectedProjectDesc, problemRecords,checkProjectInfos);
                                    listView.setAdapter(problemAdapter);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                }).start();
            }
        });
        clearButton = (TextView) view.findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilters();
            }
        });
    }

    /**
     * Looks up each record's project by code, with dataType "2", and takes the first match.
     * Records whose project is missing or has an empty description add "", so the result keeps
     * one entry per record of problemRecords.
     */
    private List<String> loadProjectDescs(List<OneProjectUnitCheckPointsList> problemRecords) {
        List<String> projectDescs = new ArrayList<>();
        // One database lookup per record, so the cost grows with the number of records; it runs on
        // the worker thread from the query button.
        ProjectInfoMgr mgr = new ProjectInfoMgr(getContext());

        for (int i=0; i<problemRecords.size(); i++) {
            List<ProjectInfo> projectInfos = mgr.findListByKeyValues("projectCode",
                    problemRecords.get(i).getProjectcode(), "dataType", "2");
            if (projectInfos != null && projectInfos.size() > 0) {
                if (!TextUtils.isEmpty(projectInfos.get(0).getProjectDesc())) {
                    projectDescs.add(projectInfos.get(0).getProjectDesc());
                    continue;
                }
            }
            projectDescs.add("");
        }
        return projectDescs;
    }

    private void clearFilters() {
        // Filters and the selected project are wiped first. If there are no companies, the method
        // returns early and the list and date view stay as they are.
        resetQueryParams();
        if (companyNames == null || companyNames.size() == 0) {
            return;
        }
        companySpinner.setText("选择公司");
        // Rebuilds the project spinner from the first company, while the company spinner shows the
        // placeholder text and selectedCompanyName keeps its old value.
        projectInfos = loadProjectsByCompany(companyNames.get(0));
        if (projectInfos.size() > 0) {
            ArrayAdapter<String> projectAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_popupwindow_lv,
                    R.id.tv_item, getProjectDescList(projectInfos));
            projectSpinner.setAdapter(projectAdapter);
            projectSpinner.setText("选择项目");
            // The existing list is emptied in place, or a new one is made, so the adapter gets an
            // empty check-project list rather than null.
            if (checkProjectInfos != null) {
                checkProjectInfos.clear();
            } else {
                checkProjectInfos = new ArrayList<>();
            }
            // problemRecords was just set to null by resetQueryParams, and an empty description is
            // passed, so the list shows no results.
            ProblemAdapter2 problemAdapter = new ProblemAdapter2(getActivity(), "", problemRecords,
                    checkProjectInfos);
            listView.setAdapter(problemAdapter);
        }
        dateView.setText("");
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initCompanySpinner() {
        // Preselects the first company and loads its projects; the project spinner keeps no text
        // here, and selectedProjectCode stays unset until the user picks a project.
        companyNames = loadCompanyNames();
        ArrayAdapter <String> companyAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_popupwindow_lv,
                R.id.tv_item, companyNames);
        companySpinner.setAdapter(companyAdapter);

        if (companyNames.size() > 0) {
            companySpinner.setText(companyNames.get(0));
            selectedCompanyName = companyNames.get(0);
            projectInfos = loadProjectsByCompany(companyNames.get(0));
            if (projectInfos.size() > 0) {
                ArrayAdapter <String> projectAdapter = new ArrayAdapter<String>(getContext(),
                        R.layout.item_popupwindow_lv, R.id.tv_item, getProjectDescList(projectInfos));
                projectSpinner.setAdapter(projectAdapter);
            }
        }

        // The header is added only once, here, which is why list click positions are shifted by
        // one in initListeners.
        View headerView = View.inflate(getContext(), R.layout.header_item_tab_problem, null);
        listView.addHeaderView(headerView);
    }

    /**
     * Keeps the same order as projectInfos, so a position in the project spinner maps straight to
     * a ProjectInfo.
     */
    private List<String> getProjectDescList(List<ProjectInfo> projectInfos) {
        List<String> projectDescs = new ArrayList<>();

        for (int i=0; i<projectInfos.size(); i++) {
            projectDescs.add(projectInfos.get(i).getProjectDesc());
        }

        return projectDescs;
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position>0) {
                    // Subtracting one turns the list position into an index into problemRecords.
                    showSurveyInfoDialog(position - 1);
                }
            }
        });

        moreQueryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current filter state so that MoreQueryActivity can show it. Every key
                // here must match the key read back in onActivityResult, including the unusual
                // spellings, or a filter is silently lost on return.
                Intent intent = new Intent(getContext(), MoreQueryActivity.class);
                intent.putExtra("project_id", selectedProjectCode);
                intent.putExtra("currentSelectedPhase", phaseId);
                intent.putExtra("currentSelectedBuilding", buildingId);
                intent.putExtra("currentSelectedUnit", unitId);
                intent.putExtra("currrentSelectedConstruct", constructId);
                intent.putExtra("curretnSelectedProjectClassify", classifyId);
                intent.putExtra("currentSelectedCheckProjectId", checkProjectId);
                intent.putExtra("roomNum", roomNum);
                // Sent as an int; onActivityResult reads it back with a default of -1.
                intent.putExtra("isQualified", qualifiedFilter);

                intent.putExtra("currentSelectedPhaseName", phaseName);
                intent.putExtra("currentSelectedBuildingName", buildingName);
                intent.putExtra("currentSelectedUnitName", unitName);
                intent.putExtra("currrentSelectedConstructName", constructName);
                intent.putExtra("curretnSelectedProjectClassifyName", classifyName);
                intent.putExtra("currentSelectedCheckProjectName", checkProjectName);
                intent.putExtra("currentSelectedStatus", selectedStatus);
                intent.putExtra("currentFindTime", findTime);
                intent.putExtra("currentUploadTime", uploadTime);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Builds a read-only detail dialog for the record at the given index of problemRecords.
     */
    private void showSurveyInfoDialog(int position) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialogStype);
        dialog.setCancelable(true);
        View view = View.inflate(getContext(),R.layout.item_survey_info, null);
        TextView roomNum = (TextView) view.findViewById(R.id.tv_room_num);
        TextView checkResult = (TextView) view.findViewById(R.id.tv_check_result);
        TextView checkPart = (TextView) view.findViewById(R.id.tv_check_part);
        TextView isQualified = (TextView) view.findViewById(R.id.tv_is_qualified);
        TextView isNeedEdit = (TextView) view.findViewById(R.id.tv_is_need_edit);
        TextView isNeedDestroy = (TextView) view.findViewById(R.id.tv_is_need_destory);
        TextView update = (TextView) view.findViewById(R.id.tv_update);
        GridView imageList = (GridView) view.findViewById(R.id.gv_images);
        // The update control is hidden, so this dialog cannot change the record.
        update.setVisibility(View.GONE);
        RelativeLayout deleteImage = (RelativeLayout) view.findViewById(R.id.rl_delete);
        // The delete area only closes the dialog; it does not remove anything.
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        OneProjectUnitCheckPointsList problemRecord = problemRecords.get(position);
        roomNum.setText(problemRecord.getRoom_num());
        checkResult.setText(problemRecord.getCheck_result());
        checkPart.setText(problemRecord.getCheck_position());
        // Only "X", in any letter case, counts as yes. Anything else, including null, shows "否".
        // Calling equalsIgnoreCase on the literal keeps a null field from throwing.
        if ("X".equalsIgnoreCase(problemRecord.getWhether_standard())) {
            isQualified.setText("是");
        } else {
            isQualified.setText("否");
        }
        if ("X".equalsIgnoreCase(problemRecord.getWhether_rectify())) {
            isNeedEdit.setText("是");
        } else {
            isNeedEdit.setText("否");
        }

        if ("X".equalsIgnoreCase(problemRecord.getExt2())) {
            isNeedDestroy.setText("是");
        } else {
            isNeedDestroy.setText("否");
        }
        // Attachments are found by the record's problemcode, and their local paths feed the image
        // grid. With no attachments the grid is hidden and no adapter is set.
        List<QualityCheckAccessory> qualityCheckAccessories = new QualityCheckAccessoryMgr(getContext()).listByKeys(
                "problemcode", problemRecord.getProblemcode());

        List<String> imagePaths = new ArrayList<>();
        if(qualityCheckAccessories == null || qualityCheckAccessories.size() == 0) {
            imageList.setVisibility(View.GONE);
        } else {
            for (int i=0; i<qualityCheckAccessories.size(); i++) {
                imagePaths.add(qualityCheckAccessories.get(i).getLocalPath());
            }
            ImageListAdapter imageListAdapter = new ImageListAdapter(getContext(), imagePaths, false);
            imageList.setAdapter(imageListAdapter);
        }
        Rect outRect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Width of the visible part of the window, taken from the decor view.
        int xOffset = outRect.width();

        // The dialog content is at least 90% of the visible width; for example a 1080-pixel-wide
        // frame gives a minimum of 972.
        view.setMinimumWidth((int) (xOffset * 0.9f));
        dialog.addContentView(view,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Names come from the current user's dataType "2" projects, with repeats dropped through a
     * linear contains check so the first-seen order is kept. A null query result gives an empty
     * list.
     */
    private List<String> loadCompanyNames() {
        List<String> companyNames = new ArrayList<>();
        ProjectInfoMgr mgr = new ProjectInfoMgr(getActivity());
        List<ProjectInfo> projectInfos = mgr.findListByKeyValues("userId", UserSession.getUserId(getContext()),
                "dataType", "2");
        if (projectInfos == null) {
            return companyNames;
        }

        for (int i=0; i<projectInfos.size(); i++) {
            ProjectInfo projectInfo = projectInfos.get(i);
            if (companyNames.contains(projectInfo.getCompanyName())) {
                continue;
            }
            companyNames.add(projectInfo.getCompanyName());
        }

        return companyNames;
    }

    /**
     * Filters by user, company and dataType "2", and drops later rows whose description was
     * already seen. For example, two rows with the same description but different codes keep only
     * the first one, so choosing that description selects the first row's code.
     */
    private List<ProjectInfo> loadProjectsByCompany(String selectedCompanyName) {
        List<ProjectInfo> companyProjectInfos = new ArrayList<>();
        // Serves only as the set of descriptions already seen; it is not returned.
        List<String> projectDescs = new ArrayList<>();
        BaseDao<ProjectInfo> baseDao = new ProjectInfoMgr(getActivity()).dao;
        List<ProjectInfo> projectInfos = baseDao.findListByKeyValues("userId", UserSession.getUserId(
                getContext()), "companyName", selectedCompanyName, "dataType", "2");

        if (projectInfos == null) {
            return companyProjectInfos;
        }

        for (int i=0; i<projectInfos.size(); i++) {
            ProjectInfo projectInfo = projectInfos.get(i);
            if (projectDescs.contains(projectInfo.getProjectDesc())) {
                continue;
            }
            projectDescs.add(projectInfo.getProjectDesc());
            companyProjectInfos.add(projectInfo);
        }

        return companyProjectInfos;
    }

    /**
     * Runs a two-stage query. First it loads the user's OneProjectUnitCheckPointsList rows,
     * narrowed by the filter fields, into problemRecords. Then it loads the CheckProjectInfo rows
     * whose checkProjectCode appears among those records, narrowed further by the remaining
     * filters. On SQLException the stack trace is printed and null is returned.
     */
    private List<CheckProjectInfo> queryCheckProjects(String projectCode) {
        List<CheckProjectInfo> checkProjectInfos = null;
        Where where = new OneProjectUnitCheckPointsListMgr(getContext()).dao.queryBuilder().where();

        try {
            // The first condition is added without and(), because the later clauses each chain on
            // with and().
            if(TextUtils.isEmpty(projectCode)) {
                where.eq("edituser", UserSession.getUserId(getContext()));
            } else {
                where.eq("edituser", UserSession.getUserId(getContext())).and().eq(
                        "projectcode", projectCode);
            }

            if (!TextUtils.isEmpty(unitId)) {
                where.and().eq("unitcode", unitId);
            }

            // The building filter is a substring match on unitcode, and it is combined with the
            // exact unit filter when both are set.
            if (!TextUtils.isEmpty(buildingId)) {
                where.and().like("unitcode", "%" + buildingId + "%");
            }

            if (!TextUtils.isEmpty(roomNum)) {
                where.and().eq("room_num", roomNum);
            }

            // 0: only qualified records, otherwise only unqualified ones
            if (qualifiedFilter != -1) {
                if  (qualifiedFilter == 0) {
                    where.and().eq("whether_standard", "X");
                } else {
                    where.and().eq("whether_standard", "");
                }
            }

            // Unlike queryDate in the second stage, findTime has to equal ext3 exactly.
            if (!TextUtils.isEmpty(findTime)) {
                where.and().eq("ext3", findTime);
            }

            if (!TextUtils.isEmpty(selectedStatus)) {
                where.and().eq("status", selectedStatus);
            }

            // Executes the first stage and stores the records in the field that the adapter and
            // detail dialog read.
            problemRecords = where.query();
            List<String> checkProjectCodes = new ArrayList<>();
            for (int i=0;i<problemRecords.size(); i++) {
                checkProjectCodes.add(problemRecords.get(i).getCheckprojectcode());
            }

            // An empty problemRecords gives an empty IN list for this second query.
            Where where2 = new CheckProjectInfoMgr(getContext()).dao.queryBuilder().where();
            where2.in("checkProjectCode", checkProjectCodes);

            // queryDate is the date view text read when query was pressed, matched anywhere inside
            // synctime.
            if (!TextUtils.isEmpty(queryDate)) {
                where2.and().like("synctime", "%" + queryDate + "%");
            }

            if (!TextUtils.isEmpty(constructId)) {
                where2.and().eq("Subjectclassifycode", constructId);
            }

            if (!TextUtils.isEmpty(classifyId)) {
                where2.and().eq("Projectclassifycode", classifyId);
            }

            if (!TextUtils.isEmpty(checkProjectId)) {
                // Adds an equality test on checkProjectCode on top of the IN condition, narrowing
                // the result to that single check project.
                where2.and().eq("checkProjectCode", checkProjectId);
            }

            checkProjectInfos = where2.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return checkProjectInfos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two spinners are told apart by which popup list view sent the click.
        if (parent == companySpinner.getLvPopupWindow()) {
            // Choosing a company drops the project choice and all extra filters, so queries stop
            // filtering by project until a new project is picked.
            resetQueryParams();
            selectedCompanyName = companyNames.get(position);
            companySpinner.setText(selectedCompanyName);
            dateView.setText("");

            projectInfos = loadProjectsByCompany(selectedCompanyName);
            if (projectInfos.size() > 0) {
                ArrayAdapter<String> projectAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_popupwindow_lv,
                        R.id.tv_item, getProjectDescList(projectInfos));
                projectSpinner.setAdapter(projectAdapter);
                projectSpinner.setText("选择项目");
            }
            companySpinner.dismissPopup();
        } else if (parent == projectSpinner.getLvPopupWindow()) {
            resetQueryParams();
            dateView.setText("");
            // The position indexes projectInfos, which has the same order as the project spinner
            // adapter built from getProjectDescList.
            selectedProjectCode = projectInfos.get(position).getProjectCode();
            selectedProjectDesc = projectInfos.get(position).getProjectDesc();
            projectSpinner.setText(selectedProjectDesc);
            projectSpinner.dismissPopup();
        }
    }

    /**
     * Empty strings and -1 are the "no filter" values the query checks expect. selectedCompanyName
     * and queryDate are left unchanged here; queryDate is read again on every query.
     */
    private void resetQueryParams() {
        phaseId = "";
        phaseName = "";
        buildingId = "";
        buildingName = "";
        unitId = "";
        unitName = "";
        constructId = "";
        constructName = "";
        classifyId = "";
        classifyName = "";
        selectedProjectDesc = null;
        checkProjectId = "";
        checkProjectName = "";
        selectedStatus = "";
        findTime = "";
        roomNum = "";
        qualifiedFilter = -1;
        selectedProjectCode = null;

        problemRecords = null;
        problemRecords = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the returned filters only for an OK result to REQUEST_CODE. A missing string
        // extra gives null, which TextUtils.isEmpty treats as no filter. The query is not rerun
        // here; the user has to press query again.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {

            phaseId = data.getStringExtra("currentSelectedPhase");
            phaseName = data.getStringExtra("currentSelectedPhaseName");

            buildingId = data.getStringExtra("currentSelectedBuilding");
            buildingName = data.getStringExtra("currentSelectedBuildingName");

            unitId = data.getStringExtra("currentSelectedUnit");
            unitName = data.getStringExtra("currentSelectedUnitName");

            constructId = data.getStringExtra("currrentSelectedConstruct");
            constructName = data.getStringExtra("currrentSelectedConstructName");

            classifyId = data.getStringExtra("curretnSelectedProjectClassify");
            classifyName = data.getStringExtra("curretnSelectedProjectClassifyName");

            checkProjectId = data.getStringExtra("currentSelectedCheckProjectId");
            checkProjectName = data.getStringExtra("currentSelectedCheckProjectName");

            selectedStatus = data.getStringExtra("currentSelectedStatus");
            findTime = data.getStringExtra("currentFindTime");
            roomNum = data.getStringExtra("roomNum");
            qualifiedFilter = data.getIntExtra("isQualified", -1);
        }
    }
}
