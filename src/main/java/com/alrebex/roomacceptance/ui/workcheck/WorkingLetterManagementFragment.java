/*
 * Lets the user narrow a set of inspection records by company, project, phase and ban, unit,
 * supervision category and construction unit, then queries the server and shows the resulting
 * inspection lots in an expandable list. It has two start modes: with an "extra_page_code"
 * argument it loads one saved print record and locks every selector; otherwise it syncs base data
 * in the background and leaves the selectors open. The base-data sync fills the shared maps and
 * lists that the picker dialogs read later. Each selection clears the selections that depend on
 * it, so the filter chain stays consistent. Query results, and the print record, go through
 * parseInspectionData, and the built lots reach the adapter through inspectionCallback.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.adapter.asidesupervision.AsideSupervisionAdapter;
import com.alrebex.roomacceptance.adapter.list.SelectPhaseAdapter;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserPresionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.ConstructionInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmMainData;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.ResponseQmMainData;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.UserPressionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.AttachmentInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectBuildingSingleChooseDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作联系单
 */
public class WorkingLetterManagementFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "WorkingLetterManagementFragment";

    /**
     * Labels offered by the type picker; the picked label's index is passed to onTypeSelected, and
     * the first entry is shown by default in initViews.
     */
    String[] typeNames = new String[]{"原始记录", "完工申请", "签证申请", "工作事项", "指令单"};
    private CustomSpinner companySpinner;
    private CustomSpinner projectSpinner;
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner constructionTypeSpinner;
    private CustomSpinner typeSpinner;
    private CustomSpinner constructionUnitSpinner;
    /**
     * Created on the first opening of the building picker and then reused, so its choose listener
     * is attached only once.
     */
    private SelectBuildingSingleChooseDialog buildingDialog;

    /**
     * Holds the label last picked in the type dialog; it starts empty even though initViews
     * displays typeNames[0].
     */
    String selectedTypeName = "";
    /**
     * Created inside the sync thread with a count of 2, one for each sync branch (user projects
     * and supervision data); every callback checks it for null before counting down.
     */
    private CountDownLatch syncLatch;
    /**
     * Selection chain: company spinner text, then projectEntry, then phases and ban together, then
     * unit; changing a link nulls every link after it, so a lower selection never belongs to a
     * different parent.
     */
    private CheckEntryInfo projectEntry;
    private PhasesInfo phases;
    private QmBanInfo ban;
    private QmUnitInfo unit; // 当前选择的单元
    /**
     * Company name mapped to its projects; LinkedHashMap keeps companies in the order they first
     * appear in the response, which is the order the company picker lists them.
     */
    private Map<String, List<CheckEntryInfo>> companyProjectMap = new LinkedHashMap<>();
    /**
     * Phases for all of the user's projects together; showBuildingDialog keeps only those whose
     * project code matches projectEntry.
     */
    private List<PhasesInfo> phasesList = new ArrayList<>();
    /**
     * Phase code mapped to the bans whose getPhasesCode equals it; built in loadQmData.
     */
    private Map<String, List<QmBanInfo>> phasesBanMap = new HashMap<>();
    /**
     * Ban code mapped to the units whose getBanCode equals it; read by the unit picker.
     */
    private Map<String, List<QmUnitInfo>> banUnitMap = new HashMap<>();

    /**
     * These four lists are filled by syncSupervisionData; parseInspectionData uses them as lookup
     * tables, and an empty checkItemList switches it to the check items embedded in the response.
     */
    private List<SupervisionInfo> supervisionList = new ArrayList<>();
    private List<CategoryInfo> categoryList = new ArrayList<>();
    private List<CheckItemInfo> checkItemList = new ArrayList<>();
    private List<QuestionType> questionTypeList = new ArrayList<>();
    private Map<String, List<CategoryInfo>> categoryGroupMap = new LinkedHashMap<>();
    /**
     * Replaced by a new list object on each successful loadConstructions response rather than
     * filled in place.
     */
    private List<ConstructionInfo> constructionList = new ArrayList<>();

    /**
     * Set only by the supervision picker; query and loadConstructions both stop early while it is
     * null.
     */
    private SupervisionInfo supervision; // 当前选择的监理类别
    private CategoryInfo category; // 当前选择的施工类别

    /**
     * Set to the first result by loadConstructions or picked by the user; while null, query sends
     * a null construction id.
     */
    private ConstructionInfo construction; // 当前选择的施工单位

    private ExpandableListView listView;
    private AsideSupervisionAdapter adapter;

    /**
     * Panel shown or hidden by tapping expandIcon.
     */
    private LinearLayout changeLayout;
    private ImageView expandIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visamanagement_list_query_gzh, container, false);
        initViews(view);
        bindClickListeners();
        // When a page code is passed in, only that print record is loaded and the base-data sync
        // is skipped, so the picker maps and lookup lists stay empty in that mode.
        Bundle args = getArguments();
        if (args != null && args.containsKey("extra_page_code")) {
            String pageCode = args.getString("extra_page_code");
            loadPrintRecord(pageCode);
        } else {
            syncBaseData6();
        }
        return view;
    }

    private void initViews(View view) {
        companySpinner = (CustomSpinner) view.findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) view.findViewById(R.id.csProject);
        buildingSpinner = (CustomSpinner) view.findViewById(R.id.cs_building);
        unitSpinner = (CustomSpinner) view.findViewById(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) view.findViewById(R.id.cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) view.findViewById(R.id.cs_construction_unit);
        typeSpinner = (CustomSpinner) view.findViewById(R.id.cs_type);
        listView = (ExpandableListView) view.findViewById(R.id.lvList);
        adapter = new AsideSupervisionAdapter(this, null, null, null, false, true);
        listView.setAdapter(adapter);
        // Inflated with no parent and added as a list header, so it scrolls with the inspection
        // groups.
        View header = View.inflate(getContext(), R.layout.item_side_supervisor_group_title, null);
        listView.addHeaderView(header);

        changeLayout = (LinearLayout) view.findViewById(R.id.linear_change);
        expandIcon = (ImageView) view.findViewById(R.id.iv_zk_sq);
        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new visibility and the icon are both chosen from the visibility before the
                // change, so these two lines must run before setVisibility on the next line.
                int visibility = changeLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                expandIcon.setImageResource(changeLayout.getVisibility() == View.VISIBLE ? R.drawable.icon_sq : R.drawable.icon_zk);
                changeLayout.setVisibility(visibility);
            }
        });
        // Shows the first type label and fires its selection handler before any dialog has been
        // opened.
        typeSpinner.setText(typeNames[0]);
        onTypeSelected(0);
        initTypeOptions();
    }

    /**
     * All seven selectors share this fragment's onClick, which dispatches on the view id.
     */
    private void bindClickListeners() {
        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        buildingSpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        constructionTypeSpinner.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);
    }

    /**
     * Without a network it only shows a toast. Otherwise it shows a loading dialog and runs both
     * sync branches on a named background thread that waits for them to finish.
     */
    private void syncBaseData6() {
        if (! NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }
        final MyDialog dialog = MyDialog.showLoading(getContext(), "加载项目中...", true, null);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The latch is created before either request is sent, so a callback that arrives
                // quickly still finds it non-null and counts it down.
                syncLatch = new CountDownLatch(2);
                try {
                    syncUserProjects();
                    syncSupervisionData();
                    // Blocks only the background thread until both branches have counted down
                    // once; the user-project branch counts down in loadQmData, or here on parse
                    // failure or error.
                    syncLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs even when the wait is interrupted, so the loading dialog is always
                // dismissed; the dismissal and the toast must happen on the main thread.
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtils.showShort(getContext(), "基础数据同步完成");
                    }
                });
            }
        });
        thread.setName("同步基础数据");
        thread.start();
    }

    /**
     * Asks for the user's project permissions with type "3", collects the project code of each
     * entry, and passes the codes to loadQmData, which counts the latch down for this branch.
     */
    private void syncUserProjects() {
        AcceptanceApi.queryUserType(UserSession.getUserId(), "3", new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String reply, Object tag) {
                // Returns without touching the latch when the activity is gone, so nothing runs
                // against a detached fragment.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                UserPresionInfoMgr mgr = new UserPresionInfoMgr(getActivity());
                try {
                    JSONObject dataJson = new JSONObject(reply);
                    JSONObject json = dataJson.getJSONObject("data");
                    List<UserPressionInfo> userPresionList = mgr.parseList(json);
                    List<String> codes = new ArrayList<>();
                    for (UserPressionInfo info : userPresionList) {
                        codes.add(info.getProjectCode());
                    }
                    loadQmData(codes);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (syncLatch != null) {
                        syncLatch.countDown();
                    }
                }
            }

            @Override
            public void onError(String error, int code, String message) {
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }
        });
    }

    /**
     * Clears the four hierarchy collections before the request, so the pickers never mix new data
     * with data from an earlier sync.
     */
    private void loadQmData(List<String> codes) {
        companyProjectMap.clear();
        phasesList.clear();
        phasesBanMap.clear();
        banUnitMap.clear();
        AcceptanceApi.queryProjectCheckData(UserSession.getUserId(), codes, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String json, Object tag) {
                // Parsing and grouping run on the heavy thread pool, not on the thread that
                // delivers the response.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ResponseQmMainData response = JsonUtil.fromJson(json, ResponseQmMainData.class);
                            QmMainData data = response.getData();
                            phasesList.addAll(data.getQmPhasesInfoList());
                            List<CheckEntryInfo> projectList = data.getQmProjectInfoList();
                            // Groups projects by company name; for example projects A/p1, B/p2,
                            // A/p3 give {A: [p1, p3], B: [p2]}.
                            for (CheckEntryInfo projectInfo : projectList) {
                                if (! companyProjectMap.containsKey(projectInfo.getCompanyName())) {
                                    List<CheckEntryInfo> items = new ArrayList<>();
                                    companyProjectMap.put(projectInfo.getCompanyName(), items);
                                }
                                companyProjectMap.get(projectInfo.getCompanyName()).add(projectInfo);
                            }
                            List<QmBanInfo> qmBanInfoList = data.getQmBanInfoList();
                            List<QmUnitInfo> qmUnitInfoList = data.getQmUnitInfoList();
                            // For each phase, keeps the bans whose phase code matches and stores
                            // them under that phase code, so a phase with no bans still gets an
                            // empty list.
                            for (PhasesInfo phases : phasesList) {
                                List<QmBanInfo> banInfoList = new ArrayList<>();
                                for (QmBanInfo banInfo : qmBanInfoList) {
                                    if (banInfo.getPhasesCode().equals(phases.getPhasesCode())) {
                                        banInfoList.add(banInfo);
                                    }
                                    // This step runs for every ban in the response, matched or
                                    // not, so once there is at least one phase every ban code
                                    // receives its unit list; later phase passes replace it with
                                    // an equal list.
                                    List<QmUnitInfo> unitList = new ArrayList<>();
                                    for (QmUnitInfo unitInfo : qmUnitInfoList) {
                                        if (unitInfo.getBanCode().equals(banInfo.getBanCode())) {
                                            unitList.add(unitInfo);
                                        }
                                    }
                                    banUnitMap.put(banInfo.getBanCode(), unitList);
                                }
                                phasesBanMap.put(phases.getPhasesCode(), banInfoList);
                            }
                        } catch (Exception ex) {
                            Log.i(TAG, "syncBaseData() 失败：" + ex.getMessage());
                            ex.printStackTrace();
                        }
                        if (syncLatch != null) {
                            syncLatch.countDown();
                        }
                    }
                };
                ThreadPools.getHeavyPool().execute(task);
            }

            @Override
            public void onError(String error, int code, String message) {
                Log.i(TAG, "syncBaseData() 失败：" + error);
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }
        });
    }

    /**
     * Clears the four lookup lists before the request; on success all four are parsed from the
     * same "data" object on the heavy pool and this branch counts the latch down once.
     */
    private void syncSupervisionData() {
        supervisionList.clear();
        categoryList.clear();
        checkItemList.clear();
        questionTypeList.clear();
        AcceptanceApi.requestAuthorityData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String json, Object tag) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Each manager reads its own part of the shared data object; a
                            // JSONException in one of them leaves the lists after it unfilled.
                            SupervisionInfoMgr supervisionInfoMgr = new SupervisionInfoMgr(getContext());
                            CategroyInfoMgr categroyInfoMgr = new CategroyInfoMgr(getContext());
                            CheckItemInfoMgr checkItemInfoMgr = new CheckItemInfoMgr(getContext());
                            QuestionTypeMgr questionTypeMgr = new QuestionTypeMgr(getContext());

                            supervisionList.addAll(supervisionInfoMgr.parseList(data));
                            categoryList.addAll(categroyInfoMgr.parseList(data));
                            checkItemList.addAll(checkItemInfoMgr.parseList(data));
                            questionTypeList.addAll(questionTypeMgr.parseList(data));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (syncLatch != null) {
                            syncLatch.countDown();
                        }
                    }
                };
                ThreadPools.getHeavyPool().execute(task);
            }

            @Override
            public void onError(String error, int code, String message) {
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }
        });
    }

    /**
     * Maps each selector's view id to its picker dialog; unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.csCompany: showCompanyDialog(); break;
            case R.id.csProject: showProjectDialog(); break;
            case R.id.cs_building: showBuildingDialog(); break;
            case R.id.cs_construction_type: showSupervisionDialog(); break;
            case R.id.cs_construction_unit: showConstructionUnitDialog(); break;
            case R.id.cs_type: showTypeDialog(); break;
            case R.id.cs_unit: showUnitDialog(); break;
            default:
                break;
        }
    }

    /**
     * Lists every company key from companyProjectMap; selecting a company resets the project,
     * building and unit below it.
     */
    private void showCompanyDialog() {
        final SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        for (String company : companyProjectMap.keySet()) {
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText(company);
                            items.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        // Picking the company that is already shown returns false and changes
                        // nothing.
                        if (companySpinner.getText().toString().equals(item.getText())) {
                            return false;
                        }
                        companySpinner.setText(item.getText());
                        // Supervision and construction selections are kept, because they do not
                        // depend on the company.
                        projectSpinner.setText("");
                        buildingSpinner.setText("");
                        unitSpinner.setText("");
                        projectEntry = null;
                        phases = null;
                        ban = null;
                        unit = null;
                        // Empties the result list, so lots from the previous filter are not shown
                        // under the new one.
                        refreshInspectionList();
                        return true;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "company");
    }

    /**
     * Needs a company to be chosen first, because populateItems looks up the projects by the
     * company spinner's text.
     */
    private void showProjectDialog() {
        if (TextUtils.isEmpty(companySpinner.getText().toString())) {
            ToastUtils.showShort(getContext(), "请先选择公司");
            return;
        }
        final SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        List<CheckEntryInfo> checkEntryInfoList = companyProjectMap.get(companySpinner.getText().toString());
                        for (CheckEntryInfo entryInfo : checkEntryInfoList) {
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText(entryInfo.getProjectDesc());
                            item.setTag(entryInfo);
                            items.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        if (projectSpinner.getText().toString().equals(item.getText())) {
                            return false;
                        }
                        projectSpinner.setText(item.getText());
                        // The item's tag holds the project entry itself, so no lookup by
                        // description is needed.
                        projectEntry = (CheckEntryInfo) item.getTag();
                        buildingSpinner.setText("");
                        unitSpinner.setText("");
                        phases = null;
                        ban = null;
                        unit = null;
                        refreshInspectionList();
                        return true;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "project");
    }

    /**
     * Needs a project; it offers that project's phases, each with its bans, and applies a choice
     * only when the phase or the ban actually changes.
     */
    private void showBuildingDialog() {
        if (projectEntry == null) {
            ToastUtils.showShort(getContext(), "请先选择项目");
            return;
        }
        if (buildingDialog == null) {
            buildingDialog = new SelectBuildingSingleChooseDialog();
            buildingDialog.setChooseListener(new SelectPhaseAdapter.OnQmBanClickListener() {
                @Override
                public void onQmBanClick(PhasesInfo phases, QmBanInfo ban) {
                    // The listener's parameters shadow the fields, so the current selection has to
                    // be read through the outer instance; a first selection with null fields
                    // always counts as a change.
                    if (WorkingLetterManagementFragment.this.ban == null || WorkingLetterManagementFragment.this.phases == null
                            || ! ban.getBanCode().equals(WorkingLetterManagementFragment.this.ban.getBanCode())
                            || ! phases.getPhasesCode().equals(WorkingLetterManagementFragment.this.phases.getPhasesCode())) {
                        // A new ban clears the unit and shows "全部单元" (all units), then reloads the
                        // construction units for the new ban.
                        unit = null;
                        unitSpinner.setText("全部单元");
                        WorkingLetterManagementFragment.this.phases = phases;
                        WorkingLetterManagementFragment.this.ban = ban;
                        String building = phases.getPhasesDesc() + " " + ban.getBanDesc();
                        buildingSpinner.setText(building);
                        loadConstructions();
                        refreshInspectionList();
                    }
                    // Dismissed whether or not the selection changed.
                    buildingDialog.dismiss();
                }
            });
        }
        // Builds two parallel lists, where phasesInfoList[i] is paired with banInfoListList[i],
        // keeping only the phases of the selected project.
        List<PhasesInfo> phasesInfoList = new ArrayList<>();
        List<List<QmBanInfo>> banInfoListList = new ArrayList<>();
        for (PhasesInfo phases : phasesList) {
            if (phases.getProjectCode().equals(projectEntry.getProjectCode())) {
                phasesInfoList.add(phases);
                List<QmBanInfo> banInfoList = phasesBanMap.get(phases.getPhasesCode());
                banInfoListList.add(banInfoList);
            }
        }
        buildingDialog.setData(phasesInfoList, banInfoListList);
        buildingDialog.show(getActivity().getFragmentManager(), "building");
    }

    /**
     * Needs a ban; lists the units stored in banUnitMap under the ban's code.
     */
    private void showUnitDialog() {
        if (ban == null) {
            showToast("请先选择楼栋");
            return;
        }
        final SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        List<QmUnitInfo> qmUnitInfoList = banUnitMap.get(ban.getBanCode());
                        for (QmUnitInfo unitInfo : qmUnitInfoList) {
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setEnabled(false);
                            item.setText(unitInfo.getUnitDesc());
                            item.setTag(unitInfo);
                            items.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        QmUnitInfo unitInfo = (QmUnitInfo) item.getTag();
                        // Compares by reference: it proceeds when no unit is set yet or a
                        // different object is picked, and returns false when the same unit is
                        // picked again.
                        if (! (unit == null || unitInfo != unit)) {
                            return false;
                        }
                        unitSpinner.setText(unitInfo.getUnitDesc());
                        unit = unitInfo;
                        refreshInspectionList();
                        // Returns false after a successful change too, unlike the company and
                        // project pickers.
                        return false;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "unit");
    }

    /**
     * Lists supervision categories by description; a selection clears the category and the
     * construction unit and then reloads the construction units.
     */
    private void showSupervisionDialog() {
        final SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        if (supervisionList == null) {
                            return;
                        }
                        for (int i = 0; i < supervisionList.size(); i ++) {
                            SupervisionInfo supervisionInfo = supervisionList.get(i);
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText(supervisionInfo.getItemDescription());
                            item.setTag(supervisionInfo);
                            items.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        supervision = (SupervisionInfo) item.getTag();
                        category = null;
                        constructionTypeSpinner.setText(item.getText());
                        // The type spinner's tag holds the item list stored by showTypeDialog, and
                        // it is cleared here.
                        typeSpinner.setTag(null);
                        constructionUnitSpinner.setText("");
                        refreshInspectionList();
                        // Returns early until a ban is chosen, so choosing the supervision
                        // category before the building loads nothing.
                        loadConstructions();
                        return true;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "constructionType");
    }

    /**
     * Each item's tag is its index in typeNames, and that index is passed to onTypeSelected.
     */
    private void showTypeDialog() {
        final SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        for (int i = 0; i < typeNames.length; i ++) {
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText(typeNames[i]);
                            item.setTag(i);
                            items.add(item);
                        }
                        // Keeps the built item list on the spinner as its tag;
                        // showSupervisionDialog clears it.
                        typeSpinner.setTag(items);
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        selectedTypeName = item.getText();
                        typeSpinner.setText(item.getText());
                        onTypeSelected((Integer) item.getTag());
                        return true;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "type");
    }

    /**
     * Needs both a ban and a supervision category, because the list depends on both through
     * loadConstructions; with an empty list it returns without any message.
     */
    private void showConstructionUnitDialog() {
        if (ban == null) {
            showToast(getString(R.string.select_building_tips));
            return;
        }
        if (supervision == null) {
            showToast(getString(R.string.select_supervision_tips));
            return;
        }
        if (constructionList == null || constructionList.size() == 0) {
            return;
        }
        final SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        for (int i = 0; i < constructionList.size(); i ++) {
                            ConstructionInfo constructionInfo = constructionList.get(i);
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText(constructionInfo.getZsgdwqc());
                            item.setTag(constructionInfo);
                            items.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        constructionUnitSpinner.setText(item.getText());
                        construction = (ConstructionInfo) item.getTag();
                        refreshInspectionList();
                        // Returns false after applying the selection, like the unit picker.
                        return false;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "constructionUnit");
    }

    /**
     * Passing null empties the adapter; the lots come back only through a new query.
     */
    private void refreshInspectionList() {
        adapter.setInspectionLots(null);
    }

    /**
     * Runs only with a network connection, a supervision category and a ban; otherwise the current
     * list and selection stay as they are.
     */
    private void loadConstructions() {
        if (! NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (supervision == null) {
            return;
        }
        if (ban == null) {
            return;
        }
        // The old units and the old choice are cleared before the request, so a unit from the
        // previous ban or category cannot be submitted while the reply is pending.
        constructionList.clear();
        constructionUnitSpinner.setText("");
        construction = null;
        // Captured at request time, so each returned unit is tagged with the ban it was requested
        // for even if the user changes ban before the reply arrives.
        final String banCode = ban.getBanCode();

        AcceptanceApi.queryConstructionList(banCode, supervision.getConstructorClassify(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String reply, Object tag) {
                if (! TextUtils.isEmpty(reply)) {
                    try {
                        JSONObject jsonObject = new JSONObject(reply);
                        String dataString = jsonObject.getString("data");
                        // An empty reply or a JSONException leaves the list cleared; errors are
                        // ignored in the same way.
                        constructionList = JSON.parseArray(dataString, ConstructionInfo.class);
                        if (constructionList != null && constructionList.size() > 0) {
                            for (int i = 0; i < constructionList.size(); i ++) {
                                constructionList.get(i).setBanCode(banCode);
                            }
                            // Selects the first returned unit automatically, so query has a
                            // construction id without a manual choice.
                            construction = constructionList.get(0);
                            constructionUnitSpinner.setText(construction.getZsgdwqc());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error, int code, String message) {
            }
        });
    }

    /** 校验筛选条件后查询清单数据 */
    public void query() {
        // Checks company, project, ban and supervision in that order and stops at the first one
        // missing; phases is set together with ban, so it is non-null once ban passes.
        if (TextUtils.isEmpty(companySpinner.getText().toString())) {
            ToastUtils.showShort(getContext(), "请先选择公司！");
            return;
        }
        if (projectEntry == null) {
            ToastUtils.showShort(getContext(), "请先选择项目！");
            return;
        }
        if (ban == null) {
            ToastUtils.showShort(getContext(), "请先选择楼栋！");
            return;
        }
        if (supervision == null) {
            ToastUtils.showShort(getContext(), "请先选择监理类别！");
            return;
        }

        // Stored in a field because it is dismissed later by inspectionCallback on success or by
        // onError.
        loadingDialog = MyDialog.showLoading(getContext(), "查询清单数据中...", true, null);
        // Unit, category and construction are sent as null when they are not set.
        AcceptanceApi.queryUnitCheckList(projectEntry.getProjectCode(), phases.getPhasesCode(), ban.getBanCode(),
                unit != null ? unit.getUnitCode() : null, supervision.getSupervisionId(),
                category != null ? category.getCategoryId() : null,
                construction != null ? construction.getZsgdwid() : null, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String reply, Object tag) {
                parseInspectionData(reply);
            }

            @Override
            public void onError(String error, int code, String message) {
                loadingDialog.dismiss();
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, error);
            }
        });
    }

    /**
     * Shared by query and loadPrintRecord; whichever ran last owns the dialog that
     * inspectionCallback dismisses.
     */
    private MyDialog loadingDialog;
    /**
     * Builds InspectionLot objects from the response's data.inspections array inside an
     * AsyncCallback whose compute calls buildInspectionLots; that AsyncCallback is given
     * inspectionCallback, whose onComplete shows the lots.
     */
    public void parseInspectionData(final String json) {
        new AsyncCallback<List<InspectionLot>>(inspectionCallback) {
            @Override
            public List<InspectionLot> compute() {
                return buildInspectionLots();
            }

            public List<InspectionLot> buildInspectionLots() {
                // 缓存质检类型数据
                List<QuestionType> questionTypeList = WorkingLetterManagementFragment.this.questionTypeList;
                // Indexes the question types by id, so each question record is matched with one
                // map lookup instead of a scan.
                Map<String, QuestionType> questionTypeIdMap = new HashMap<>(questionTypeList.size());
                for (QuestionType questionType : questionTypeList) {
                    questionTypeIdMap.put(questionType.getQuestionTypeId(), questionType);
                }

                List<InspectionInfo> inspectionInfoList = null;
                try {
                    // The inspections array is parsed and then sorted by InspectionInfo's own
                    // ordering; a JSONException gives an empty list, which inspectionCallback
                    // reports as "无数据" (no data).
                    inspectionInfoList = JSON.parseArray(
                            new JSONObject(json).getJSONObject("data").getString("inspections"),
                            InspectionInfo.class);
                    Collections.sort(inspectionInfoList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    inspectionInfoList = new ArrayList<>();
                }
                List<InspectionLot> inspectionLots = new ArrayList<>(inspectionInfoList.size());
                // 检查项 Map
                List<CheckItemInfo> checkItemList = WorkingLetterManagementFragment.this.checkItemList;
                Map<String, CheckItemInfo> checkItemMap = new HashMap<>(checkItemList.size());
                for (CheckItemInfo checkItemInfo : checkItemList) {
                    checkItemMap.put(checkItemInfo.getCheckItemId(), checkItemInfo);
                }
                // Uses an empty string when no single unit is chosen, for example after a ban
                // change sets the unit spinner to "全部单元".
                String unitNames = unit == null ? "" : unit.getUnitDesc();
                for (InspectionInfo info : inspectionInfoList) {
                    InspectionLot lot = new InspectionLot();

                    // Every lot shares the current phases and ban objects; in print-record mode
                    // both are null, because no building was picked.
                    lot.setPhasesInfo(phases);
                    lot.setBanInfo(ban);
                    lot.setUnitNames(unitNames);

                    inspectionLots.add(lot);

                    lot.setInspectionInfo(info);

                    // Finds the supervision and the category by id with a linear scan and stops at
                    // the first match; with no match the lot's field is simply not set.
                    for (SupervisionInfo supervisionInfo : supervisionList) {
                        if (supervisionInfo.getSupervisionId().equals(info.getSupervisionId())) {
                            lot.setSupervisionInfo(supervisionInfo);
                            break;
                        }
                    }
                    for (CategoryInfo categoryInfo : categoryList) {
                        if (categoryInfo.getCategoryId().equals(info.getCategoryId())) {
                            lot.setCategoryInfo(categoryInfo);
                            break;
                        }
                    }

                    // 检查项记录
                    List<InspectionDetailInfo> detailList = info.getDetailList();
                    // Asks the lot for its check-item record list, passing the detail count, and
                    // adds one record per detail.
                    List<CheckItemRecord> checkItemRecords = lot.getCheckItemRecords(detailList.size());
                    for (InspectionDetailInfo detailInfo : detailList) {
                        CheckItemRecord checkItemRecord = new CheckItemRecord();
                        checkItemRecords.add(checkItemRecord);
                        checkItemRecord.setCheckItemValueInfo(detailInfo);;
                        // An empty map means the base-data sync did not fill checkItemList, as in
                        // print-record mode; the check item embedded in the detail is used
                        // instead.
                        if (checkItemMap.isEmpty()) {
                            checkItemRecord.setCheckItemInfo(detailInfo.getCheckItem());
                        } else {
                            CheckItemInfo checkItem = checkItemMap.get(detailInfo.getCheckItemId());
                            checkItemRecord.setCheckItemInfo(checkItem);
                        }
                    }
                    // 排序
                    Collections.sort(checkItemRecords, new Comparator<CheckItemRecord>() {
                        @Override
                        public int compare(CheckItemRecord r1, CheckItemRecord r2) {
                            // Orders the records by ascending check-item number; for example
                            // numbers 3 and 5 give 3 - 5 = -2, so 3 comes first.
                            return r1.getCheckItemInfo().getNo() - r2.getCheckItemInfo().getNo();
                        }
                    });

                    // 问题项记录
                    List<QuestionRecordParams> questionList = info.getQuestionList();
                    List<ProblemItem> problemItems = lot.getProblemItems();
                    for (QuestionRecordParams questionRecordParams : questionList) {
                        // Converts each question to a QuestionRecord and attaches its question
                        // type from the map, which is null when the id is unknown or the type list
                        // is empty.
                        QuestionRecord qrInfo = questionRecordParams.toQuestionRecord();
                        ProblemItem problemItem = new ProblemItem();
                        problemItems.add(problemItem);
                        problemItem.setQuestionRecord(qrInfo);
                        QuestionType questionType = questionTypeIdMap.get(qrInfo.getQuestionTypeId());
                        problemItem.setQuestionType(questionType);
                        List<SideSupervisionPhotoInfo> problemphotos = problemItem.getProblemphotos();
                        List<SideSupervisionPhotoInfo> revisedphotos = problemItem.getRevisedphotos();
                        List<AttachmentInfo> attachmentInfoList = questionRecordParams.getAttachmentInfoList();
                        // Builds one photo per attachment with status "1", copying its id,
                        // creation date, creator and business id as the question id.
                        for (int j = 0; j < attachmentInfoList.size(); j ++) {
                            AttachmentInfo attachmentInfo = attachmentInfoList.get(j);
                            SideSupervisionPhotoInfo phot = new SideSupervisionPhotoInfo();
                            phot.setPhotoId(attachmentInfo.getId());
                            phot.setStatus("1");
                            phot.setCreateDate(attachmentInfo.getCreateDate());
                            phot.setCreateUser(attachmentInfo.getCreateUser());
                            phot.setQuestionId(attachmentInfo.getBussinessId());
                            // "supervision0" attachments become problem photos with flag 0 and
                            // "supervision1" attachments become revised photos with flag 1; any
                            // other value is built but added to neither list.
                            String bussiness = attachmentInfo.getBussiness();
                            // 1.问题照片 0|supervision0;
                            // 2.复查问题 1|supervision1
                            if ("supervision0".equals(bussiness)) {
                                phot.setFlag(0);
                                problemphotos.add(phot);
                            } else if ("supervision1".equals(bussiness)) {
                                phot.setFlag(1);
                                revisedphotos.add(phot);
                            }
                            phot.setFlag(phot.getFlag());
                            // These fields are set after the photo has been added, and the list
                            // holds the same object, so the added photo still receives them.
                            phot.setZbucket(attachmentInfo.getBucketName());
                            phot.setPhotoName(attachmentInfo.getFileName());
                            phot.setLocalPath(attachmentInfo.getSavePath());
                            phot.setZobject_name(attachmentInfo.getOssKey());
                        }

                    }
                }
                return inspectionLots;
            }
        };
    }

    /**
     * Loads one saved print record by page code: the lots are built from the reply, and the
     * selector texts are filled from its printRecord JSON string.
     */
    private void loadPrintRecord(String pageCode) {
        // Every selector is disabled, so the displayed print record cannot be re-filtered.
        setSpinnersEnabled(false);

        loadingDialog = MyDialog.showLoading(getContext(), "加载打印单中...", true, null);
        AcceptanceApi.requestPageData(pageCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String reply, Object tag) {
                // Lot building starts before the selector texts are set; inspectionCallback
                // dismisses the loading dialog when it finishes.
                parseInspectionData(reply);
                try {
                    JSONObject json = new JSONObject(reply);
                    JSONObject data = json.getJSONObject("data");
                    String printRecord = data.getString("printRecord");
                    JSONObject printJson = new JSONObject(printRecord);
                    // optString returns an empty string for a missing key, so an absent field
                    // shows an empty text instead of throwing.
                    companySpinner.setText(printJson.optString("companyName"));
                    projectSpinner.setText(printJson.optString("projectName"));
                    // Joins install and ban names with "-"; when both are absent the spinner shows
                    // just "-".
                    buildingSpinner.setText(printJson.optString("instalName") + "-" + printJson.optString("banName"));
                    unitSpinner.setText(printJson.optString("unitName"));
                    constructionTypeSpinner.setText(printJson.optString("supervisionName"));
                    // The type spinner shows the record's categoryName, not one of the typeNames
                    // labels.
                    typeSpinner.setText(printJson.optString("categoryName"));
                    constructionUnitSpinner.setText(printJson.optString("constructorName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error, int code, String message) {
                loadingDialog.dismiss();
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, error);
            }
        });
    }

    /**
     * Turns all seven selectors on or off together.
     */
    private void setSpinnersEnabled(boolean enabled) {
        companySpinner.setEnabled(enabled);
        projectSpinner.setEnabled(enabled);
        buildingSpinner.setEnabled(enabled);
        unitSpinner.setEnabled(enabled);
        constructionTypeSpinner.setEnabled(enabled);
        typeSpinner.setEnabled(enabled);
        constructionUnitSpinner.setEnabled(enabled);
    }

    private void showCompanyPicker() {
        final SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                        for (String company : companyProjectMap.keySet()) {
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText(company);
                            items.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        if (companySpinner.getText().toString().equals(item.getText())) {
                            return false;
                        }
                        companySpinner.setText(item.getText());
                        projectSpinner.setText("");
                        buildingSpinner.setText("");
                        unitSpinner.setText("");
                        projectEntry = null;
                        phases = null;
                        ban = null;
                        unit = null;
                        refreshInspectionList();
                        return true;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "company");
    }

    // 构建查询条件“全部、是、否”
    private void initTypeOptions() {
        String[] names = {"全部", "是", "否"};
        final List<SelectListBottomDialog.SelectListItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i ++) {
            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
            item.setText(names[i]);
            item.setTag(i);
            items.add(item);
        }
    }

    private void showSpinnerDialog(final CustomSpinner spinner, final List<SelectListBottomDialog.SelectListItem> items) {
        SelectListBottomDialog dialog = SelectListBottomDialog.newInstance("",
                new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items2) {
                        items2.addAll(items);
                        spinner.setTag(items2);
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                        spinner.setText(item.getText());
                        return true;
                    }
                });
        dialog.show(getActivity().getFragmentManager(), "type");
    }

    private void onTypeSelected(int index) {
    }

    /**
     * Puts the built lots into the adapter and closes the loading dialog stored by query or
     * loadPrintRecord.
     */
    private CompletionCallback<List<InspectionLot>> inspectionCallback = new CompletionCallback<List<InspectionLot>>() {
        @Override
        public void onComplete(List<InspectionLot> lots) {
            adapter.setInspectionLots(lots);
            loadingDialog.dismiss();
            // An empty result, including a reply that failed to parse, shows "无数据" (no data);
            // otherwise it shows "查询成功" (query succeeded).
            String msg = lots.size() == 0 ? "无数据" : "查询成功";
            ToastUtils.showShort(mActivity, msg);
        }
    };
}
