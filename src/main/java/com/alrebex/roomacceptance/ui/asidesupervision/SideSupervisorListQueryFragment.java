/*
 * Lets the user narrow inspection checklists by company, project, building, unit, supervision
 * type, category and construction unit, then fetches the matching lots and shows them in an
 * expandable list whose header holds the filter spinners. On start it either syncs the lookup
 * lists (supervisions, categories, check items, question types) or, when the arguments carry a
 * page code, loads one print record and locks the filters. Company and project come back from
 * CommonMulitItemActivity through onActivityResult, and choosing a project fetches phases,
 * buildings and units into three maps that the building and unit pickers read. Each filter change
 * clears the shown list. query() sends the current selections, and buildInspectionLots() turns the
 * response into InspectionLot objects in the background, joined with the cached lookup lists.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.asidesupervision.AsideSupervisionAdapter;
import com.alrebex.roomacceptance.adapter.list.SelectPhaseAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.ConstructionInfo;
import com.alrebex.roomacceptance.model.ConstructionInspectionListModel;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.AttachmentInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CommonMulitItemActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectBuildingSingleChooseDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so one onClick routes all seven spinners. Selections are kept
 * in fields, not read back from spinner text, except the company, which the project picker and
 * query() check through the company spinner's text.
 */
public class SideSupervisorListQueryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These spinners live in the list header view inflated in bindHeaderViews, not in the
     * fragment's own layout.
     */
    private CustomSpinner companySpinner, projectSpinner, buildingSpinner, unitSpinner,
            typeSpinner, constructionTypeSpinner, constructionUnitSpinner;

    /**
     * Created on the first building pick and then reused, so its choose listener is registered
     * only once.
     */
    private SelectBuildingSingleChooseDialog buildingDialog;
    /**
     * Current filter selections; null means not chosen yet. checkEntry carries the company and
     * project and is rebuilt on each project result. Choosing an earlier filter resets the later
     * ones.
     */
    private CheckEntryInfo checkEntry;
    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    private SupervisionInfo supervisionInfo;
    private CategoryInfo categoryInfo;
    private ConstructionInfo constructionInfo;
    private AsideSupervisionAdapter listAdapter;

    /**
     * Reassigned by every loading call (base data, query, print record); callbacks dismiss
     * whichever dialog was shown last.
     */
    private MyDialog loadingDialog;
    /**
     * Ids returned by the company picker. The whole list goes into the project picker's
     * parameters, but only the first id is stored in checkEntry.
     */
    private ArrayList<String> companyCodes;

    /**
     * Caches filled by loadPhasesAndBans: phases keyed by project code, buildings keyed by phase
     * number (ZinstalNo), units keyed by ZmansionNo. Entries from earlier projects are kept,
     * because new data is merged in and nothing clears these maps.
     */
    private Map<String, List<PhasesInfo>> phasesMap = new HashMap<>();
    private Map<String, List<QmBanInfo>> banMap = new HashMap<>();
    private Map<String, List<QmUnitInfo>> unitMap = new HashMap<>();
    /**
     * Lookup lists filled by syncBaseData on a worker thread. In print-record mode they are never
     * loaded and stay empty.
     */
    private List<SupervisionInfo> supervisions = new ArrayList<>();
    private List<CategoryInfo> categories = new ArrayList<>();
    private List<CheckItemInfo> checkItems = new ArrayList<>();
    private List<QuestionType> questionTypes = new ArrayList<>();
    /**
     * loadConstructionUnits clears this list and, on success, replaces it with a new list object.
     * Pickers read the field when they populate.
     */
    private List<ConstructionInfo> constructions = new ArrayList<>();

    /**
     * Shared by query() and loadPrintRecord(): both route their response through
     * buildInspectionLots, whose parseLots always returns a list, so data.size() has a list to
     * read. This is also where their loading dialog is dismissed.
     */
    private CompletionCallback<List<InspectionLot>> lotCallback = new CompletionCallback<List<InspectionLot>>() {
        @Override
        public void onComplete(List<InspectionLot> data) {
            listAdapter.setInspectionLots(data);
            loadingDialog.dismissLoading();
            String msg = (data.size() == 0) ? "无数据" : "查询成功";
            ToastUtils.showShort(mActivity, msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment layout holds only the list; the filter header is added to it in
        // bindHeaderViews.
        View view = inflater.inflate(R.layout.fragment_side_supervisor_list_query, container, false);
        bindHeaderViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are bound here because the spinners exist only after onCreateView has run.
        bindClickListeners();
        // 根据页面唯一标识加载数据.
        Bundle arg = getArguments();
        // Without a page code, the base data is synced for a normal query. With one, the lookup
        // lists stay empty, so lots built later get no supervision or category object and fall
        // back to each detail's own check item.
        if (arg == null || !arg.containsKey("extra_page_code")) {
            loadBaseData();
        } else {
            loadPrintRecord(arg.getString("extra_page_code"));
        }
    }

    private void bindHeaderViews(View view) {
        // Inflated with a null parent because it becomes a list header rather than a child of the
        // container.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_side_supervision_header, null);
        companySpinner = (CustomSpinner) header.findViewById(R.id.csCompany);
        projectSpinner = (CustomSpinner) header.findViewById(R.id.csProject);
        buildingSpinner = (CustomSpinner) header.findViewById(R.id.cs_building);
        unitSpinner = (CustomSpinner) header.findViewById(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) header.findViewById(R.id.cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) header.findViewById(R.id.cs_construction_unit);
        typeSpinner = (CustomSpinner) header.findViewById(R.id.cs_type);
        ExpandableListView lvList = (ExpandableListView) view.findViewById(R.id.lvList);

        // Hides the inspection input row of the shared header layout on this query screen.
        header.findViewById(R.id.ll_input_inspection).setVisibility(View.GONE);

        // The adapter is attached before the header is added; the header then scrolls with the
        // list rows.
        listAdapter = new AsideSupervisionAdapter(this, null, null, null, false, true);
        lvList.setAdapter(listAdapter);
        lvList.addHeaderView(header);
    }

    private void bindClickListeners() {
        companySpinner.setOnClickListener(this);
        projectSpinner.setOnClickListener(this);
        buildingSpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        constructionTypeSpinner.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);
    }

    private void loadBaseData() {
        // With no network, only a toast is shown; no dialog opens and the lookup lists stay as
        // they were.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showShort(getContext(), getString(R.string.no_network));
            return;
        }
        loadingDialog = MyDialog.showLoading(getContext(), "加载项目中...", true, null);
        syncBaseData();
    }

    private void syncBaseData() {
        // 清空基础数据.
        supervisions.clear();
        categories.clear();
        checkItems.clear();
        questionTypes.clear();

        AcceptanceApi.requestAuthorityData(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // Parsing runs on the heavy pool and fills the lists from that thread. If the JSON
                // fails, the lists may be partly filled, and the completion toast still appears
                // because the main-thread step runs after the catch.
                ThreadPools.getHeavyPool().runTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // All four managers parse the same "data" object of the authority
                            // response.
                            JSONObject ret = new JSONObject(response).getJSONObject("data");
                            SupervisionInfoMgr supervisionInfoMgr = new SupervisionInfoMgr(getContext());
                            CategroyInfoMgr categroyInfoMgr = new CategroyInfoMgr(getContext());
                            CheckItemInfoMgr checkItemInfoMgr = new CheckItemInfoMgr(getContext());
                            QuestionTypeMgr questionTypeMgr = new QuestionTypeMgr(getContext());
                            supervisions.addAll(supervisionInfoMgr.parseList(ret));
                            categories.addAll(categroyInfoMgr.parseList(ret));
                            checkItems.addAll(checkItemInfoMgr.parseList(ret));
                            questionTypes.addAll(questionTypeMgr.parseList(ret));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UiUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissed on the main thread through UiUtils, since this
                                // runnable runs on the worker thread.
                                loadingDialog.dismissLoading();
                                ToastUtils.showShort(getContext(), "基础数据同步完成");
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String error, int errorCode, String msg) {
                // A failed sync only closes the dialog; no message is shown and the lists stay
                // empty.
                loadingDialog.dismissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click only opens a picker. Picks are applied by the dialogs' listeners or by
        // onActivityResult.
        switch (v.getId()) {
            case R.id.csCompany:// 选择公司.
                openCompanyPicker();
                break;

            case R.id.csProject://  选择项目
                openProjectPicker();
                break;

            case R.id.cs_building:// 选择楼栋.
                openBuildingPicker();
                break;

            case R.id.cs_construction_type:// 选择构成类型.
                openConstructionTypePicker();
                break;

            case R.id.cs_construction_unit:// 构成单位.
                openConstructionUnitPicker();
                break;

            case R.id.cs_type:// 类别.
                openTypePicker();
                break;

            case R.id.cs_unit:// 单元.
                openUnitPicker();
                break;
            default:
                break;
        }
    }

    private void openCompanyPicker() {
        // 打开公司列表界面.
        Intent intent = new Intent(context, CommonMulitItemActivity.class);
        intent.putExtra(CommonMulitItemActivity.EXTRA_CHOSE_MODE, false);
        // Index 0 travels with the intent and comes back in the result, so onActivityResult routes
        // it to the company case.
        intent.putExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, 0);
        intent.putExtra(CommonMulitItemActivity.EXTRA_URL, C.getRegionalListUrl());
        intent.putExtra(CommonMulitItemActivity.EXTRA_PARMAS, ParamsManager.buildInfoOnlyParams(context, UserSession.getUserId()));
        intent.putExtra(CommonMulitItemActivity.EXTRA_NAME, "公司名称");
        CommonMulitItemActivity.start(CommonMulitItemActivity.REQUEST_CODE, mActivity, intent);
    }

    private void openProjectPicker() {
        // 打开项目列表.
        if (TextUtils.isEmpty(companySpinner.getText().toString())) {
            ToastUtils.showShort(getContext(), "请先选择公司");
            return;
        }
        Intent intent = new Intent(context, CommonMulitItemActivity.class);
        intent.putExtra(CommonMulitItemActivity.EXTRA_CHOSE_MODE, false);
        // Index 1 makes onActivityResult handle the result as a project pick.
        intent.putExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, 1);
        intent.putExtra(CommonMulitItemActivity.EXTRA_URL, C.getProjectsUrl());
        intent.putExtra(CommonMulitItemActivity.EXTRA_PARMAS, ParamsManager.buildRegionalNosParams(context, companyCodes));
        intent.putExtra(CommonMulitItemActivity.EXTRA_NAME, "项目名称");
        CommonMulitItemActivity.start(CommonMulitItemActivity.REQUEST_CODE, mActivity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only results from CommonMulitItemActivity with its own result code are handled; anything
        // else returns early.
        if (requestCode != CommonMulitItemActivity.REQUEST_CODE || resultCode != CommonMulitItemActivity.RESULT_CODE) {
            return;
        }
        int index = data.getIntExtra(CommonMulitItemActivity.EXTRA_INDEX_PARAMS, -1);
        List<String> list = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_CALLBACK_DATA);
        // Joins the non-empty picked names with commas and strips the last comma: ["A", "", "B"]
        // builds "A,B," and becomes "A,B".
        StringBuilder sb = new StringBuilder();
        for (String listStr : list) {
            if (StringUtils.isEmpty(listStr))
                continue;
            sb.append(listStr);
            sb.append(",");
        }
        String strF = sb.toString();
        if (strF.endsWith(",")) {
            strF = strF.substring(0, strF.length() - 1);
        }

        switch (index) {
            // 选择公司.
            case 0:
                // A new company invalidates every later selection, so the project, building and
                // unit texts and their objects are reset and the list is cleared.
                companyCodes = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_ID_LIST);
                companySpinner.setText(strF);

                // 公司变动时，重置项目、楼栋、单元、缓存对象、条件搜索对象，清空列表
                projectSpinner.setText("");
                buildingSpinner.setText("");
                unitSpinner.setText("");
                checkEntry = null;
                phasesInfo = null;
                banInfo = null;
                unitInfo = null;
                clearList();
                break;

            // 选择项目.
            case 1:
                // A fresh entry is built on every project pick from only the first company id and
                // the first project id; the joined text becomes the project description.
                checkEntry = new CheckEntryInfo();
                if (companyCodes != null && companyCodes.size() > 0) {
                    checkEntry.setCompanyCode(companyCodes.get(0));
                    checkEntry.setCompanyName(companySpinner.getText().toString());
                }
                List<String> projectCodes = data.getStringArrayListExtra(CommonMulitItemActivity.EXTRA_ID_LIST2);
                if (projectCodes != null && projectCodes.size() > 0) {
                    checkEntry.setProjectCode(projectCodes.get(0));
                    checkEntry.setProjectDesc(strF);
                }
                // 设置项目名称.
                projectSpinner.setText(strF);

                // 项目变动时，重置楼栋、单元、缓存对象、条件搜索对象，清空列表
                buildingSpinner.setText("");
                unitSpinner.setText("");
                phasesInfo = null;
                banInfo = null;
                unitInfo = null;
                clearList();
                // 加载楼栋及单元数据时候判断MAP.
                List<PhasesInfo> phasesList = phasesMap.get(checkEntry.getProjectCode());
                if (phasesList == null || phasesList.size() == 0) {
                    loadPhasesAndBans(checkEntry.getProjectCode());
                }
                break;

            default:
                break;
        }
    }

    private void loadPhasesAndBans(final String projectCode) {
        // The request body has the shape {"info": session params, "param": {"projectNo": code}}.
        JSONObject info = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("projectNo", projectCode);
            info.put("info", RequestParams.getSessionParams(context));
            info.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("获取楼栋单元失败：参数错误");
            return;
        }
        String params = info.toString();
        String url = C.getMansionsUnitsUrl();
        HttpUtils.postAsync(context, url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object tag) {
                // Receives the Boolean from parseMansions; false, from a JSON syntax error, shows
                // the failure message.
                CompletionCallback<Boolean> allCallback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean data) {
                        if (!data) {
                            showMessage("获取楼栋单元失败");
                        }
                    }
                };

                // An existing list for the project is refilled in place, keeping the same list
                // object in phasesMap, instead of being replaced.
                ResultCallback<List<PhasesInfo>> phasesCallback = new ResultCallback<List<PhasesInfo>>() {
                    @Override
                    public void onResult(List<PhasesInfo> data) {
                        List<PhasesInfo> phasesList = phasesMap.get(projectCode);
                        if (phasesList == null) {
                            phasesMap.put(projectCode, data);
                        } else {
                            phasesList.clear();
                            phasesList.addAll(data);
                        }
                    }
                };

                ResultCallback<Map<String, List<QmBanInfo>>> banCallback = new ResultCallback<Map<String, List<QmBanInfo>>>() {
                    @Override
                    public void onResult(Map<String, List<QmBanInfo>> data) {
                        // putAll overwrites keys present in this response and keeps keys from
                        // other projects.
                        banMap.putAll(data);
                    }
                };

                ResultCallback<Map<String, List<QmUnitInfo>>> unitCallback = new ResultCallback<Map<String, List<QmUnitInfo>>>() {
                    @Override
                    public void onResult(Map<String, List<QmUnitInfo>> data) {
                        unitMap.putAll(data);
                    }
                };

                // Parsing is done in compute(); the three partial results go out through
                // deliverResult to the callbacks above.
                new AsyncCallback<Boolean>(allCallback) {
                    @Override
                    public Boolean compute() {
                        return parseMansions();
                    }

                    public Boolean parseMansions() {
                        Gson gson = new Gson();
                        try {
                            // The TypeToken keeps the generic type, so Gson builds a MansionBean
                            // for the data field instead of a plain map.
                            Type beanType = new TypeToken<ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean>>() {
                            }.getType();
                            ResponseInfo<ConstructionInspectionListModel.DataBean.MansionBean> info = gson.fromJson(response, beanType);
                            ConstructionInspectionListModel.DataBean.MansionBean source = info.getData();
                            if (source != null) {
                                // Each list is sorted by its bean's natural order, so the pickers
                                // show phases, buildings and units in that order.
                                if (source.getZinstal() != null) Collections.sort(source.getZinstal());
                                if (source.getZmansion() != null) Collections.sort(source.getZmansion());
                                if (source.getZunit() != null) Collections.sort(source.getZunit());
                                List<ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean> zinstalBeen = source.getZinstal();            // 分期
                                List<ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean> zmansionBeen = source.getZmansion();    // 楼栋
                                List<ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean> zunitBeen = source.getZunit();            // 单元

                                List<PhasesInfo> phasesList = new ArrayList<>();
                                if (zinstalBeen != null && zinstalBeen.size() > 0) {
                                    for (ConstructionInspectionListModel.DataBean.MansionBean.ZinstalBean been : zinstalBeen) {
                                        phasesList.add(new PhasesInfo(been.getZprojNo(), been.getZinstalNo(), been.getZinstalName()));
                                    }
                                }
                                deliverResult(phasesList, phasesCallback);

                                // This local map shadows the field and groups buildings by phase
                                // number. Two buildings with ZinstalNo "01" become {"01": [b1,
                                // b2]}, which banCallback then merges into the field.
                                Map<String, List<QmBanInfo>> banMap = new HashMap<>();
                                if (zmansionBeen != null && zmansionBeen.size() > 0) {
                                    for (ConstructionInspectionListModel.DataBean.MansionBean.ZmansionBean been : zmansionBeen) {
                                        List<QmBanInfo> list = banMap.get(been.getZinstalNo());
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            banMap.put(been.getZinstalNo(), list);
                                        }
                                        list.add(new QmBanInfo(been.getZprojNo(), been.getZinstalNo(), been.getZmansionNo(), been.getZmansionName()));
                                    }
                                }
                                deliverResult(banMap, banCallback);

                                // Groups units by building number (ZmansionNo). openUnitPicker
                                // looks these groups up by the chosen building's ban code.
                                Map<String, List<QmUnitInfo>> unitMap = new HashMap<>();
                                if (zunitBeen != null && zunitBeen.size() > 0) {
                                    for (ConstructionInspectionListModel.DataBean.MansionBean.ZunitBean been : zunitBeen) {
                                        List<QmUnitInfo> list = unitMap.get(been.getZmansionNo());
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            unitMap.put(been.getZmansionNo(), list);
                                        }
                                        list.add(new QmUnitInfo(been.getZmansionNo(), been.getZunitNo(), been.getZunitName()));
                                    }
                                }
                                deliverResult(unitMap, unitCallback);
                            }
                            // Also returns true when the response has no data object; in that case
                            // no callback runs and the caches stay unchanged.
                            return true;
                        } catch (JsonSyntaxException e) {
                            // A malformed response is logged and reported as false, so allCallback
                            // shows the failure message.
                            Logger.errorLong("获取楼栋单元列表，" + e.getMessage());
                            return false;
                        }
                    }
                };
            }

            @Override
            public void onError(String error, int errorCode, String msg) {
                showMessage("获取楼栋单元失败");
            }
        });
    }

    private void openBuildingPicker() {
        // Buildings are cached per project code, so a project must be picked first.
        if (checkEntry == null) {
            ToastUtils.showShort(getContext(), "请先选择项目");
            return;
        }
        if (buildingDialog == null) {
            buildingDialog = new SelectBuildingSingleChooseDialog();
            buildingDialog.setChooseListener(new SelectPhaseAdapter.OnQmBanClickListener() {
                // A pick counts as a change when nothing was chosen yet or when the ban code or
                // phase code differs. Picking the same building again only closes the dialog.
                @Override
                public void onQmBanClick(PhasesInfo phase, QmBanInfo ban) {
                    // 条件变动时才需要处理(包括第一次选择楼栋时)
                    if (banInfo == null || phasesInfo == null || !ban.getBanCode().equals(banInfo.getBanCode())
                            || !phase.getPhasesCode().equals(phasesInfo.getPhasesCode())) {
                        // 重置已选中的单元.
                        unitInfo = null;
                        // With unitInfo null the unit spinner shows the all-units text, and
                        // query() sends a null unit number.
                        unitSpinner.setText("全部单元");
                        phasesInfo = phase;
                        banInfo = ban;
                        String title = phase.getPhasesDesc() + " " + ban.getBanDesc();
                        buildingSpinner.setText(title);
                        // 加载构成单位.
                        loadConstructionUnits();

                        clearList();
                    }
                    buildingDialog.dismiss();
                }
            });
        }
        // Builds the phases and a parallel list of building lists, one per phase, with an empty
        // list standing in for any phase with no buildings. For phases [P1, P2] where only P2 has
        // buildings, this gives [[], [b1, ...]], which keeps the indexes aligned.
        List<PhasesInfo> phases = phasesMap.get(checkEntry.getProjectCode());
        if (phases == null) {
            phases = new ArrayList<>();
        }
        List<List<QmBanInfo>> banData = new ArrayList<>();
        // This loop variable shadows the phasesInfo field inside the loop.
        for (PhasesInfo phasesInfo : phases) {
            List<QmBanInfo> bans = banMap.get(phasesInfo.getPhasesCode());
            if (bans == null) {
                bans = new ArrayList<>();
            }
            banData.add(bans);
        }
        buildingDialog.setData(phases, banData);
        buildingDialog.show(getActivity().getFragmentManager(), "building");
    }

    private void openUnitPicker() {
        if (banInfo == null) {
            showToast("请先选择楼栋");
            return;
        }
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                // Units are read from the cache at populate time, keyed by the chosen building's
                // ban code. An unknown building gives an empty dialog.
                List<QmUnitInfo> units = unitMap.get(banInfo.getBanCode());
                if (units == null) {
                    units = new ArrayList<>();
                }

                for (QmUnitInfo unit : units) {
                    SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                    item.setEnabled(false);
                    item.setText(unit.getUnitDesc());
                    item.setTag(unit);
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                // The tag is compared to the current unit by reference, so only a different cached
                // QmUnitInfo object counts as a change.
                QmUnitInfo tag = (QmUnitInfo) item.getTag();
                // 条件变动时才需要处理.
                if (unitInfo == null || tag != unitInfo) {
                    unitSpinner.setText(tag.getUnitDesc());
                    unitInfo = tag;
                    clearList();
                }
                return false;
            }
        }).show(getActivity().getFragmentManager(), "unit");

    }

    private void openConstructionTypePicker() {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                // The supervisions come from the base-data sync; when the sync did not run, the
                // list is empty and so is the dialog.
                if (supervisions == null) {
                    return;
                }
                for (int i = 0; i < supervisions.size(); i++) {
                    SupervisionInfo info = supervisions.get(i);

                    SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                    item.setText(info.getItemDescription());
                    item.setTag(info);
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                // A new supervision type resets the category and the construction unit, because
                // both depend on it, and then reloads the construction units for the current
                // building.
                supervisionInfo = (SupervisionInfo) item.getTag();
                // 同时清除监理类别.
                categoryInfo = null;
                constructionTypeSpinner.setText(item.getText());
                // Drops the item list that openTypePicker stored on this spinner's tag.
                typeSpinner.setTag(null);
                // 清除构成单位.
                constructionUnitSpinner.setText("");
                clearList();
                // 加载构成单位.
                loadConstructionUnits();
                return true;
            }
        }).show(getActivity().getFragmentManager(), "constructionType");
    }

    private void openTypePicker() {
        // Categories are filtered by the chosen supervision, so one must be chosen first.
        if (supervisionInfo == null) {
            showToast(getString(R.string.select_supervision_tips));
            return;
        }
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                if (categories == null) {
                    return;
                }
                // The untagged "all" entry comes first; choosing it sets categoryInfo to null, so
                // query() sends no category.
                SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                item.setText(getString(R.string.all));
                items.add(item);
                for (int i = 0; i < categories.size(); i++) {
                    CategoryInfo info = categories.get(i);
                    // Only categories of the chosen supervision are listed, matched by supervision
                    // id.
                    if (info.getSupervisionId().equals(supervisionInfo.getSupervisionId())) {
                        SelectListBottomDialog.BottomSelectItem item2 = new SelectListBottomDialog.BottomSelectItem();
                        item2.setText(info.getItemDescription());
                        item2.setTag(info);
                        items.add(item2);
                    }
                }
                // Keeps the built item list on the spinner's tag; openConstructionTypePicker
                // clears it.
                typeSpinner.setTag(items);
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                // The "all" entry is recognised by its text rather than by its tag, which is null.
                typeSpinner.setText(item.getText());
                // 条件变动时才需要处理.
                if (getString(R.string.all).equals(item.getText())) {
                    categoryInfo = null;
                } else {
                    CategoryInfo tag = (CategoryInfo) item.getTag();
                    if (tag != categoryInfo) {
                        categoryInfo = tag;
                    }
                }
                // The list is cleared on every pick, even when the same category is chosen again.
                clearList();
                return true;
            }
        }).show(getActivity().getFragmentManager(), "type");
    }

    private void openConstructionUnitPicker() {
        // Construction units are loaded per building and supervision type, so both must be chosen
        // first.
        if (banInfo == null) {
            showToast(getString(R.string.select_building_tips));
            return;
        }
        if (supervisionInfo == null) {
            showToast(getString(R.string.select_supervision_tips));
            return;
        }
        // With nothing loaded, for example after a failed or empty load, the tap does nothing and
        // shows no message.
        if (constructions == null || constructions.size() == 0) {
            return;
        }
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> items) {
                for (int i = 0; i < constructions.size(); i++) {
                    ConstructionInfo info = constructions.get(i);

                    SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                    item.setText(info.getZsgdwqc());
                    item.setTag(info);
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                constructionUnitSpinner.setText(item.getText());
                constructionInfo = (ConstructionInfo) item.getTag();
                // 清空已有数据.
                clearList();
                // Returns false, unlike the type pickers, which return true.
                return false;
            }
        }).show(getActivity().getFragmentManager(), "constructionUnit");
    }

    private void clearList() {
        // The cast picks the List overload of setInspectionLots; a null list removes the shown
        // lots.
        listAdapter.setInspectionLots((List<InspectionLot>) null);
    }

    /**
     * 加载构成单位，如果加载到数据，默认第一条.
     */
    private void loadConstructionUnits() {
        // Returns silently when there is no network, supervision type or building, so both pickers
        // can call it and only the call made once both are set sends a request.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        if (supervisionInfo == null) {
            return;
        }
        if (banInfo == null) {
            return;
        }
        // The old units and selection are dropped before the request, so a failed request leaves
        // no construction unit chosen and query() sends a null construction code.
        constructions.clear();
        constructionUnitSpinner.setText("");
        constructionInfo = null;
        // The building code is taken at request time and stamped on every returned unit, even if
        // the building changes before the response arrives.
        final String banCode = banInfo.getBanCode();
        AcceptanceApi.queryConstructionList(banCode, supervisionInfo.getConstructorClassify(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String data = new JSONObject(response).getString("data");
                        // fastjson may return null here, in which case an empty list is kept.
                        constructions = JSON.parseArray(data, ConstructionInfo.class);
                        if (constructions == null) {
                            constructions = new ArrayList<>();
                        }
                        // Every unit gets the building code, and the first one is chosen by
                        // default so a query can run without opening the picker.
                        if (constructions != null && constructions.size() > 0) {
                            for (int i = 0; i < constructions.size(); i++) {
                                constructions.get(i).setBanCode(banCode);
                            }
                            // 默认选中第一项.
                            constructionInfo = constructions.get(0);
                            constructionUnitSpinner.setText(constructionInfo.getZsgdwqc());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Errors are ignored: the spinner stays empty and constructionInfo stays null.
            @Override
            public void onError(String error, int errorCode, String msg) {

            }
        });
    }

    public void query() {
        // Required filters are checked in order: company, project, building, supervision type. The
        // first missing one shows its toast and stops the query.
        if (TextUtils.isEmpty(companySpinner.getText().toString())) {
            ToastUtils.showShort(getContext(), "请先选择公司！");
            return;
        }
        if (checkEntry == null) {
            ToastUtils.showShort(getContext(), "请先选择项目！");
            return;
        }
        if (banInfo == null) {
            ToastUtils.showShort(getContext(), "请先选择楼栋！");
            return;
        }
        if (supervisionInfo == null) {
            ToastUtils.showShort(getContext(), "请先选择监理类别！");
            return;
        }

        loadingDialog = MyDialog.showLoading(getContext(), "查询清单数据中...", true, null);
        final String projectNo = checkEntry.getProjectCode();
        // phasesInfo is not checked separately: the building listener sets it together with
        // banInfo, so a chosen building implies a phase.
        final String stageNo = phasesInfo.getPhasesCode();
        final String block = banInfo.getBanCode();
        // Unit, category and construction unit are optional and are sent as null when not chosen.
        final String unitNo = unitInfo == null ? null : unitInfo.getUnitCode();
        final String supervisionId = supervisionInfo.getSupervisionId();
        final String categoryId = categoryInfo == null ? null : categoryInfo.getCategoryId();
        final String constructionCode = (constructionInfo == null) ? null : constructionInfo.getZsgdwid();
        AcceptanceApi.queryUnitCheckList(projectNo, stageNo, block, unitNo, supervisionId, categoryId, constructionCode, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // The loading dialog stays open here; lotCallback closes it after the background
                // parse.
                buildInspectionLots(response);
            }

            @Override
            public void onError(String error, int errorCode, String msg) {
                loadingDialog.dismissLoading();
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, error);
            }
        });
    }

    /**
     * 由清单数据转换问题记录数据.
     *
     * @param response Http response.
     */
    public void buildInspectionLots(final String response) {
        // Parsing runs in compute(); the resulting lots go to lotCallback, which fills the adapter
        // and closes the dialog.
        new AsyncCallback<List<InspectionLot>>(lotCallback) {
            @Override
            public List<InspectionLot> compute() {
                return parseLots();
            }

            public List<InspectionLot> parseLots() {
                // 构造问题类型Map.
                List<QuestionType> types = questionTypes;
                // Question types are indexed by id; with duplicate ids the later entry wins.
                Map<String, QuestionType> typeMap = new HashMap<>(types.size());
                for (QuestionType type : types) {
                    typeMap.put(type.getQuestionTypeId(), type);
                }
                // 解析清单列表以确定验收批次List的初始容量.
                List<InspectionInfo> inspections = null;
                try {
                    JSONObject ret = new JSONObject(response);
                    // The inspections sit under data.inspections and are sorted by their natural
                    // order. A JSON error or a missing array leaves an empty list and therefore no
                    // lots.
                    inspections = JSON.parseArray(ret.getJSONObject("data").getString("inspections"), InspectionInfo.class);
                    if (inspections != null) {
                        Collections.sort(inspections);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (inspections == null) {
                    inspections = new ArrayList<>();
                }
                // 构造验收批次List
                List<InspectionLot> lots = new ArrayList<>(inspections.size());
                // 构造检查项Map.
                List<CheckItemInfo> checkitems = checkItems;
                // Check items are indexed by id for the detail lookup below. This map is empty
                // when base data was never synced.
                Map<String, CheckItemInfo> chkItMap = new HashMap<>(checkitems.size());
                for (CheckItemInfo it : checkitems) {
                    chkItMap.put(it.getCheckItemId(), it);
                }
                // 当前单元名称.
                String unitNames = (unitInfo == null) ? "" : unitInfo.getUnitDesc();
                InspectionLot lot;
                for (InspectionInfo inspection : inspections) {
                    // Each lot takes the current phase and building objects from the filter
                    // fields. In print-record mode these are still null.
                    lot = new InspectionLot();
                    lot.setPhasesInfo(phasesInfo);
                    lot.setBanInfo(banInfo);
                    lot.setUnitNames(unitNames);
                    lots.add(lot);
                    lot.setInspectionInfo(inspection);

                    // 从缓存的监理列表中取出监理对象.
                    for (SupervisionInfo supervision : supervisions) {
                        if (supervision.getSupervisionId().equals(inspection.getSupervisionId())) {
                            lot.setSupervisionInfo(supervision);
                            break;
                        }
                    }

                    // 从缓存的类别列表中取出类别对象.
                    for (CategoryInfo info : categories) {
                        if (info.getCategoryId().equals(inspection.getCategoryId())) {
                            lot.setCategoryInfo(info);
                            break;
                        }
                    }

                    // 解析清单列表.
                    List<InspectionDetailInfo> inspectionDetailList = inspection.getDetailList();
                    // One record per inspection detail, each keeping the detail as its value info.
                    List<CheckItemRecord> checkItemRecords = lot.getCheckItemRecords(inspectionDetailList.size());
                    for (InspectionDetailInfo detailInfo : inspectionDetailList) {
                        CheckItemRecord item = new CheckItemRecord();
                        checkItemRecords.add(item);
                        item.setCheckItemValueInfo(detailInfo);
                        // Once base data is synced, check items come from the cached map by id.
                        // Otherwise each detail's embedded check item is used.
                        if (chkItMap.isEmpty()) {   // 检查项Map为空时使用清单自带的检查项.
                            item.setCheckItemInfo(detailInfo.getCheckItem());
                        } else {
                            item.setCheckItemInfo(chkItMap.get(detailInfo.getCheckItemId()));
                        }
                    }
                    // Records are ordered by their check item's number, ascending: numbers 3, 1, 2
                    // end up 1, 2, 3.
                    Collections.sort(checkItemRecords, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareRecords((CheckItemRecord) o1, (CheckItemRecord) o2);
                        }

                        public int compareRecords(CheckItemRecord left, CheckItemRecord right) {
                            return left.getCheckItemInfo().getNo() - right.getCheckItemInfo().getNo();
                        }
                    });

                    // 解析问题记录列表.
                    List<QuestionRecordParams> questionParams = inspection.getQuestionList();
                    List<ProblemItem> problemItemList = lot.getProblemItems();
                    // Each question record becomes a ProblemItem with its question type looked up
                    // by id; an unknown id gives a null type.
                    for (QuestionRecordParams qqParams : questionParams) {
                        QuestionRecord question = qqParams.toQuestionRecord();
                        ProblemItem problemItem = new ProblemItem();
                        problemItemList.add(problemItem);
                        problemItem.setQuestionRecord(question);
                        problemItem.setQuestionType(typeMap.get(question.getQuestionTypeId()));

                        // 构造photo对象.
                        List<SideSupervisionPhotoInfo> problemPhotos = problemItem.getProblemphotos();
                        List<SideSupervisionPhotoInfo> revisedPhotos = problemItem.getRevisedphotos();
                        List<AttachmentInfo> attachments = qqParams.getAttachmentInfoList();
                        // Each attachment becomes a photo with status "1", sorted by its business
                        // tag: "supervision0" goes to the problem photos with flag 0, and
                        // "supervision1" goes to the revised photos with flag 1.
                        for(int i = 0; i < attachments.size(); i ++){
                            AttachmentInfo params = attachments.get(i);
                            SideSupervisionPhotoInfo info = new SideSupervisionPhotoInfo();
                            info.setPhotoId(params.getId());
                            info.setStatus("1");
                            info.setCreateDate(params.getCreateDate());
                            info.setCreateUser(params.getCreateUser());
                            info.setQuestionId(params.getBussinessId());

                            // 拍照分类.
                            String flagStr = params.getBussiness();
                            if ("supervision0".equals(flagStr)) {
                                info.setFlag(0);
                                // The photo is added to its list before its remaining fields are
                                // filled below, so it holds the same object that receives them.
                                problemPhotos.add(info);
                            } else if ("supervision1".equals(flagStr)) {
                                info.setFlag(1);
                                // A photo with any other tag is still built but is added to
                                // neither list.
                                revisedPhotos.add(info);
                            }
                            info.setFlag(info.getFlag());
                            // Storage details (bucket, file name, saved path, object key) are
                            // copied onto the photo.
                            info.setZbucket(params.getBucketName());
                            info.setPhotoName(params.getFileName());
                            info.setLocalPath(params.getSavePath());
                            info.setZobject_name(params.getOssKey());
                        }
                    }
                }

                // Always a list, empty when the response had no inspections, which makes
                // lotCallback show its no-data toast.
                return lots;
            }
        };
    }

    /**
     * 加载指定页面的打印单.
     *
     * @param pageId 页面唯一标识.
     */
    private void loadPrintRecord(String pageId) {
        // 锁定过滤条件.
        setFiltersEnabled(false);
        // The spinners are locked first, so this record's filters cannot be changed. The dialog is
        // closed by lotCallback once the lots are built.
        loadingDialog = MyDialog.showLoading(getContext(), "加载打印单中...", true, null);
        AcceptanceApi.requestPageData(pageId, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // The same response must also carry data.inspections, because the lots are built
                // from it before the filter texts are filled.
                buildInspectionLots(response);

                try {
                    // printRecord is a JSON string inside data, so it is read as a string and
                    // parsed again. optString gives an empty text for a missing key.
                    String record = new JSONObject(response).getJSONObject("data").getString("printRecord");
                    JSONObject recordObj = new JSONObject(record);
                    // Only spinner texts are set here, not the selection fields. A query() from
                    // this screen therefore passes the company check and stops at the project
                    // check.
                    companySpinner.setText(recordObj.optString("companyName"));
                    projectSpinner.setText(recordObj.optString("projectName"));
                    // Joins phase and building names with a dash, "P1" and "B3" giving "P1-B3",
                    // while the building picker joins them with a space.
                    String buildingDesc = recordObj.optString("instalName") + "-" + recordObj.optString("banName");
                    buildingSpinner.setText(buildingDesc);
                    unitSpinner.setText(recordObj.optString("unitName"));
                    constructionTypeSpinner.setText(recordObj.optString("supervisionName"));
                    typeSpinner.setText(recordObj.optString("categoryName"));
                    constructionUnitSpinner.setText(recordObj.optString("constructorName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error, int errorCode, String msg) {
                loadingDialog.dismissLoading();
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, error);
            }
        });
    }

    private void setFiltersEnabled(boolean enabled) {
        // Toggles all seven filter spinners together; loadPrintRecord disables them.
        companySpinner.setEnabled(enabled);
        projectSpinner.setEnabled(enabled);
        buildingSpinner.setEnabled(enabled);
        unitSpinner.setEnabled(enabled);
        constructionTypeSpinner.setEnabled(enabled);
        typeSpinner.setEnabled(enabled);
        constructionUnitSpinner.setEnabled(enabled);
    }
}
