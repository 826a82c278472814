/*
 * Runs a side-supervision screen. In the list header the user picks a building (a phase plus a
 * ban), a unit, a supervision category and a construction unit, and the matching inspection lots
 * are rebuilt from the local managers into an expandable list. loadData restores up to four
 * recently used buildings from shared preferences, keyed by project code. Each selection change
 * writes that list back and calls loadInspectionLots, whose result reaches the adapter through
 * lotCallback. Adapter actions change the ProblemItem and CheckItemRecord objects the adapter
 * holds. saveAll stores their unsubmitted parts locally, while submit validates them, uploads
 * pending photos and attachments, then posts the data and reports back through messageHandler.
 */
package com.alrebex.roomacceptance.ui.asidesupervision;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alibaba.fastjson.JSON;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.asidesupervision.AsideSupervisionAdapter;
import com.alrebex.roomacceptance.adapter.asidesupervision.ProblemRecordListAdapter;
import com.alrebex.roomacceptance.adapter.list.SelectPhaseAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPoolFactory;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.CategroyInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckItemInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionInfoMgr;
import com.alrebex.roomacceptance.mgr.InspectionDetailMgr;
import com.alrebex.roomacceptance.mgr.InspectionInfoMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.QmBanInfoMgr;
import com.alrebex.roomacceptance.mgr.QmUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.QuestionRecordMgr;
import com.alrebex.roomacceptance.mgr.QuestionTypeMgr;
import com.alrebex.roomacceptance.mgr.SSAttachmentMgr;
import com.alrebex.roomacceptance.mgr.SideSupervisionPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeforeSelectQmBanInfo;
import com.alrebex.roomacceptance.model.CategoryInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.CheckItemInfo;
import com.alrebex.roomacceptance.model.ConstructionInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.SSAttachmentInfo;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.ApiClient.ResponseListener;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssUploadListener;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ExceptionReporter;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.MainThreadUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectBuildingSingleChooseDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旁站监理 Fragment
 */
public class SideSupervisorFragment
        extends BaseFragment
        implements View.OnClickListener,
        ExpandableListView.OnGroupExpandListener,
        AsideSupervisionAdapter.ItemActionListener,
        ProblemRecordListAdapter.ProblemActionListener {

    /**
     * Intent extra keys under which startAddInspectionLot passes the current building, unit,
     * supervision category and construction unit to the add-lot screen.
     */
    public static final String PHASE_INFO_KEY = "phaseInfo";
    public static final String BAN_INFO_KEY = "banInfo";
    public static final String UNIT_KEY = "unit";
    public static final String SUPERVISION_INFO_KEY = "supervisionInfo";
    public static final String CONSTRUCTION_INFO_KEY = "constructionInfo";
    /**
     * Project entry the screen works on. It is read from the "checkEntryInfo" argument in
     * onAttach, and read again in loadData if still null. Its project code is the
     * shared-preferences key for the recent-building list, so every method that persists that list
     * needs it to be set.
     */
    private CheckEntryInfo checkEntryInfo;

    private SwipeToLoadLayout swipeLayout;
    /**
     * Header selectors. Each one opens a bottom list or dialog through onClick, and its text is
     * set by the code that changes the matching selection field.
     */
    private CustomSpinner buildingSpinner,
            unitSpinner,
            constructionTypeSpinner, typeSpinner, constructionUnitSpinner;
    private ExpandableListView listView;
    private LinearLayout beforeLayout;
    private LinearLayout constructionUnitLayout;
    /**
     * Created on the first call to showBuildingDialog and reused afterwards, so setData and the
     * listeners are attached only once.
     */
    private SelectBuildingSingleChooseDialog buildingDialog;
    /**
     * The four recent-building shortcut buttons map to indexes 0 to 3 of beforeSelectList;
     * saveButton and commitButton start the local save and the server submit.
     */
    private Button buildingFirstButton,
            buildingSecondButton,
            buildingThirdButton,
            buildingForthButton,
            saveButton,
            commitButton;
    private LinearLayout bottomLayout;

    /**
     * phasesList and banList are parallel. banList.get(i) holds the bans for phasesList.get(i), or
     * null when that phase's code is blank, as built in loadData.
     */
    private List<PhasesInfo> phasesList = new ArrayList<>();
    private List<List<QmBanInfo>> banList = new ArrayList<>();
    /**
     * Replaced by loadUnits; its first entry is always the all-units entry that loadUnits
     * prepends.
     */
    private List<QmUnitInfo> unitList = new ArrayList<>();
    private List<SupervisionInfo> supervisionList = new ArrayList<>();
    /**
     * Replaced when a supervision category is chosen. It feeds the type filter dialog and
     * checkInspectionExists, and it is used to resolve each lot's CategoryInfo.
     */
    private List<CategoryInfo> categoryList = new ArrayList<>();
    /**
     * Filled either from the server or from the local database by loadConstructionUnits; the first
     * entry is auto-selected.
     */
    private List<ConstructionInfo> constructionList = new ArrayList<>();

    /**
     * Current selection. refreshSubmitState needs all of these except categoryInfo to be non-null,
     * and a null categoryInfo means no category filter.
     */
    private PhasesInfo phasesInfo;
    private QmBanInfo banInfo;
    private QmUnitInfo unitInfo;
    private SupervisionInfo supervisionInfo;
    private CategoryInfo categoryInfo;
    private ConstructionInfo constructionInfo;

    /**
     * Recent buildings, newest first and at most four, with the one in use flagged by
     * setSelect(true). It is persisted as a whole under the project code after every change so the
     * next start can restore it.
     */
    private List<BeforeSelectQmBanInfo> beforeSelectList = new ArrayList<>(4);

    /**
     * Created and shown by submitLots. It is dismissed either by the dismiss callback on a local
     * validation stop or by messageHandler after the server replies.
     */
    private Dialog progressDialog;
    // 检查结果照片
    private ArrayList<SideSupervisionPhotoInfo> photoList = new ArrayList<>(3);
    /**
     * Naming parameters of the last photo session, built in openCamera or in the gallery branch of
     * onActivityResult and written beside each saved photo by ImageNamedUtil.saveParams.
     */
    private ImageNamedUtil.PhotoParams photoParams;
    /**
     * Problem that the running photo flow belongs to. onAddPhoto sets it before the camera opens,
     * and onActivityResult adds the returned photos to it.
     */
    private ProblemItem problemItem;
    /**
     * Holds the in-memory lots that save, submit, delete and split all read and change.
     */
    private AsideSupervisionAdapter inspectionLotAdapter;

    /**
     * Created on demand by initManagers so they exist before loadData or loadInspectionLots query
     * them.
     */
    private QmUnitInfoMgr qmUnitInfoMgr = null;
    private CategroyInfoMgr categoryMgr = null;
    private InspectionInfoMgr inspectionInfoMgr = null;
    private CheckItemInfoMgr checkItemInfoMgr = null;
    private InspectionDetailMgr inspectionDetailMgr = null;
    private SideSupervisionPhotoInfoMgr photoInfoMgr = null;
    private QuestionRecordMgr questionRecordMgr = null;
    private QuestionTypeMgr questionTypeMgr = null;
    private SupervisionInfoMgr supervisionInfoMgr = null;
    private ConstructionInfoMgr constructionInfoMgr = null;

    /**
     * Working sets for one submit. submitLots clears and fills them, and its response listener
     * reads them to update statuses and write the local database. They are fields so that listener
     * sees the same instances.
     */
    private volatile List<InspectionInfo> inspectionList = new ArrayList<>();
    private volatile List<InspectionInfo> passedInspectionList = new ArrayList<>();
    private volatile List<InspectionDetailInfo> inspectionDetailList = new ArrayList<>();
    private volatile List<QuestionRecord> questionRecordList = new ArrayList<>();
    private volatile List<QuestionRecordParams> questionRecordParamsList = new ArrayList<>();
    private volatile List<SideSupervisionPhotoInfo> problemPhotoList = new ArrayList<>();
    private volatile HashMap<String, String> inspectionStatusMap = new HashMap<>();
    /**
     * FLAG_ONE is the first upload round passed to OSSUploadAsyncTask and also the highest round
     * after which uploadPhotos still retries, so round 1 failures get one retry as round 2.
     */
    private final int FLAG_ZERO = 0;
    private final int FLAG_ONE = 1;

    /**
     * Reads the project entry as early as possible so methods called before onActivityCreated can
     * use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            checkEntryInfo = (CheckEntryInfo) args.getSerializable("checkEntryInfo");
        }
    }

    /**
     * Opens the add-lot screen unless every lot this selection could create already exists
     * locally. It needs phasesInfo, banInfo, unitInfo and supervisionInfo to be set, because load
     * dereferences each of them. Without a construction unit it does nothing.
     */
    public void checkInspectionExists() {
        if (constructionInfo == null) {
            return;
        }
        // The loading dialog stays up until onComplete receives the duplicate check result.
        final MyDialog dialog = MyDialog.showLoading(mActivity, "加载中...", true, null);
        new AsyncCallback(new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                dialog.dismissLoading();
                if (result) {
                    UiUtils.showToastMessage(mActivity, Gravity.CENTER, "该监理类别已全部创建完毕，暂不允许重复创建");
                } else {
                    startAddInspectionLot();
                }
            }
        }) {
            @Override
            public Object compute() {
                return load();
            }

            public Boolean load() {
                InspectionInfo info = new InspectionInfo();
                info.setProjectCode(checkEntryInfo.getProjectCode());
                info.setPhaseCode(phasesInfo.getPhasesCode());
                info.setBanCode(banInfo.getBanCode());
                info.setUnitCode(unitInfo.getUnitCode());
                info.setSupervisionId(supervisionInfo.getSupervisionId());
                info.setConstructorId(constructionInfo == null ? "" : constructionInfo.getZsgdwid());

                // With no categories, one probe without a category id decides. Otherwise the loop
                // returns false at the first category that has no lot yet, and true only if each
                // category already has one. Example: categories A and B, a lot for A exists but
                // not for B, so the result is false and the add screen opens.
                if (categoryList.size() == 0) {
                    return inspectionInfoMgr.isDuplicate(info);
                } else {
                    for (int i = 0; i < categoryList.size(); i++) {
                        CategoryInfo temp = categoryList.get(i);
                        info.setCategoryId(temp.getCategoryId());
                        if (!inspectionInfoMgr.isDuplicate(info)) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        };
    }

    /**
     * Started from the activity with request code 100, so the result goes to the activity; this
     * fragment's onActivityResult has no case for 100.
     */
    private void startAddInspectionLot() {
        Intent intent = new Intent(mActivity, AddInspectionLotActivity2.class);
        intent.putExtra("checkEntryInfo", checkEntryInfo);
        intent.putExtra(PHASE_INFO_KEY, phasesInfo);
        intent.putExtra(BAN_INFO_KEY, banInfo);
        intent.putExtra(UNIT_KEY, unitInfo);
        intent.putExtra(SUPERVISION_INFO_KEY, supervisionInfo);
        intent.putExtra(CONSTRUCTION_INFO_KEY, constructionInfo);
        mActivity.startActivityForResult(intent, 100);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The header is inflated without a parent and added to the list, so the spinners and
        // shortcut buttons are looked up in headerView, not in view.
        View view = inflater.inflate(R.layout.fragment_side_supervisor, container, false);
        View headerView = inflater.inflate(R.layout.layout_side_supervision_header, null);

        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        commitButton = (Button) view.findViewById(R.id.btn_commit);

        listView = (ExpandableListView) view.findViewById(R.id.swipe_target);
        // The header is added here, before onActivityCreated sets the adapter, which older
        // ListView versions require.
        listView.addHeaderView(headerView);

        buildingSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_building);
        unitSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_construction_unit);
        typeSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_type);
        LinearLayout typeLayout = (LinearLayout) headerView.findViewById(R.id.ll_type);
        LinearLayout inputLayout = (LinearLayout) headerView.findViewById(R.id.ll_input_inspection);
        constructionUnitLayout = (LinearLayout) headerView.findViewById(R.id.ll_construction_unit);

        beforeLayout = (LinearLayout) headerView.findViewById(R.id.ll_before);
        buildingFirstButton = (Button) headerView.findViewById(R.id.btn_building_first);
        buildingSecondButton = (Button) headerView.findViewById(R.id.btn_building_second);
        buildingThirdButton = (Button) headerView.findViewById(R.id.btn_building_third);
        buildingForthButton = (Button) headerView.findViewById(R.id.btn_building_forth);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_side_supervisor_bottom);

        buildingSpinner.setEnabled(true);
        unitSpinner.setEnabled(true);
        constructionTypeSpinner.setEnabled(true);
        constructionUnitSpinner.setEnabled(true);

        // The project row, the type row and the manual-input row are hidden. typeSpinner still
        // gets a click listener, but its row is gone.
        View layProject = headerView.findViewById(R.id.layProject);
        layProject.setVisibility(View.GONE);

        typeLayout.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull-to-refresh hands the sync to the host activity, which must be a
        // SideSupervisorActivity for the cast to succeed. The spinner is stopped by setRefreshing
        // or at the end of loadData.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((SideSupervisorActivity) mActivity).syncBasicInfo();
            }
        });
        // The adapter starts with no lots (null) and receives this fragment in three listener
        // roles; lotCallback supplies the lots later.
        inspectionLotAdapter = new AsideSupervisionAdapter(SideSupervisorFragment.this,
                null,
                SideSupervisorFragment.this,
                SideSupervisorFragment.this, false);
        listView.setAdapter(inspectionLotAdapter);

        bindListeners();

        initManagers();

        // loadData restores the last building and unit asynchronously.
        loadData();

        // On a fresh fragment supervisionInfo is still null, since it is only assigned in
        // showConstructionTypeDialog, so this call returns at once. Lots appear once a supervision
        // category is picked.
        loadInspectionLots();
    }

    /**
     * Routes every header control and both bottom buttons to onClick. Group expansion goes to
     * onGroupExpand for the one-open-group behaviour.
     */
    private void bindListeners() {
        saveButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        buildingSpinner.setOnClickListener(this);
        unitSpinner.setOnClickListener(this);
        constructionTypeSpinner.setOnClickListener(this);
        typeSpinner.setOnClickListener(this);
        constructionUnitSpinner.setOnClickListener(this);

        buildingFirstButton.setOnClickListener(this);
        buildingSecondButton.setOnClickListener(this);
        buildingThirdButton.setOnClickListener(this);
        buildingForthButton.setOnClickListener(this);

        listView.setOnGroupExpandListener(this);
    }

    /**
     * 设置刷新状态
     */
    public void setRefreshing(boolean isRefreshing) {
        // Guards calls that arrive before onCreateView has found the layout.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(isRefreshing);
        }
    }

    /**
     * Rebuilds the supervision list, the recent buildings and the phase and ban tree. initManagers
     * does nothing once the managers exist, so this method works whether or not onActivityCreated
     * has run.
     */
    public void loadData() {
        initManagers();

        CompletionCallback<Boolean> loadDone = new CompletionCallback<Boolean>() {

            // Runs after load has finished, whether it returned true or false, so the refresh
            // spinner always stops and the shortcut buttons reflect beforeSelectList.
            @Override
            public void onComplete(Boolean result) {
                refreshBuildingButtons();

                swipeLayout.setRefreshing(false);
            }
        };

        final ResultCallback<List<SupervisionInfo>> scb = new ResultCallback<List<SupervisionInfo>>() {

            @Override
            public void onResult(List<SupervisionInfo> result) {
                supervisionList.clear();
                supervisionList.addAll(result);
            }
        };

        // Restores the selection from the persisted recent list. The first entry flagged as
        // selected wins and its button is highlighted. If none is flagged, or the flagged one
        // lacks a phase or ban, the first entry is selected and the list is saved back. An empty
        // list leaves the selection untouched.
        final ResultCallback<List<BeforeSelectQmBanInfo>> beforeCallback = new ResultCallback<List<BeforeSelectQmBanInfo>>() {
            @Override
            public void onResult(List<BeforeSelectQmBanInfo> result) {
                beforeSelectList.clear();
                beforeSelectList.addAll(result);
                if (beforeSelectList.size() > 0) {
                    for (int i = 0; i < beforeSelectList.size(); i++) {
                        BeforeSelectQmBanInfo info = beforeSelectList.get(i);
                        if (info.isSelect()) {
                            if (i == 0) {
                                buildingFirstButton.setSelected(true);
                            } else if (i == 1) {
                                buildingSecondButton.setSelected(true);
                            } else if (i == 2) {
                                buildingThirdButton.setSelected(true);
                            } else if (i == 3) {
                                buildingForthButton.setSelected(true);
                            }
                            phasesInfo = info.getPhasesInfo();
                            banInfo = info.getQmBanInfo();
                            unitInfo = info.getQmUnitInfo();
                            break;
                        }
                    }
                    if (phasesInfo == null || banInfo == null) {
                        BeforeSelectQmBanInfo info = beforeSelectList.get(0);

                        info.setSelect(true);
                        buildingFirstButton.setSelected(true);

                        phasesInfo = info.getPhasesInfo();
                        banInfo = info.getQmBanInfo();
                        unitInfo = info.getQmUnitInfo();
                        SharedPrefsUtils.putValue(mActivity, checkEntryInfo.getProjectCode(), beforeSelectList);
                    }
                    // The building spinner text is the phase description and the ban description
                    // joined by one space, the same format the shortcut buttons use.
                    String text = phasesInfo.getPhasesDesc() + " " + banInfo.getBanDesc();
                    buildingSpinner.setText(text);
                    unitSpinner.setText(unitInfo == null ? "" : unitInfo.getUnitDesc());

                    // banInfo is set by this point, and loadUnits dereferences it.
                    loadUnits();
                }
            }
        };

        final ResultCallback<List<PhasesInfo>> pcb = new ResultCallback<List<PhasesInfo>>() {

            @Override
            public void onResult(List<PhasesInfo> result) {
                phasesList.clear();
                phasesList.addAll(result);
            }
        };

        final ResultCallback<List<List<QmBanInfo>>> bcb = new ResultCallback<List<List<QmBanInfo>>>() {

            @Override
            public void onResult(List<List<QmBanInfo>> result) {
                banList.clear();
                banList.addAll(result);
            }
        };

        new AsyncCallback(loadDone) {
            @Override
            public Object compute() {
                return load();
            }

            // Returns false, with nothing delivered, when no project entry can be found, so the
            // lists keep their old contents.
            public Boolean load() {
                if (checkEntryInfo == null) {
                    if (getArguments() != null) {
                        checkEntryInfo = (CheckEntryInfo) getArguments().getSerializable("checkEntryInfo");
                    }
                    if (checkEntryInfo == null) {
                        return false;
                    }
                }

                // Only visible supervision entries are offered as categories.
                List<SupervisionInfo> supervisionList = supervisionInfoMgr.getVisible();
                deliverResult(supervisionList, scb);

                // 获取所有楼栋信息
                Logger.errorWithTag("旁站旁站----", "activity:" + getActivity() +
                        ",checkEntryInfo:" + checkEntryInfo + ",projectCode:" +
                        (checkEntryInfo != null ? checkEntryInfo.getProjectCode() : ""));

                String projectCode = checkEntryInfo.getProjectCode();
                // The stored value is the list written by SharedPrefsUtils.putValue; a missing key
                // gives null, which becomes an empty list.
                ArrayList<BeforeSelectQmBanInfo> infoList = (ArrayList<BeforeSelectQmBanInfo>) SharedPrefsUtils.getValue(mActivity, projectCode, null);
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }

                // Phases come from PhasesInfoMgr.listByUserProjectType with the project code and
                // the flags shown.
                List<PhasesInfo> phasesInfoList = new PhasesInfoMgr(mActivity).listByUserProjectType(checkEntryInfo.getProjectCode(), true, "3");

                QmBanInfoMgr banMgr = new QmBanInfoMgr(mActivity);
                List<List<QmBanInfo>> banInfoList = new ArrayList<>();

                // One slot per phase keeps banInfoList aligned with phasesInfoList. Example:
                // phases P1, blank and P3 give the bans of P1, null and the bans of P3.
                for (PhasesInfo phasesInfo : phasesInfoList) {
                    String phasesCode = phasesInfo.getPhasesCode().trim();
                    if (!TextUtils.isEmpty(phasesCode)) {
                        List<QmBanInfo> banInfos = banMgr.queryByPhasesCodeAndUser(phasesCode);
                        banInfoList.add(banInfos);
                    } else {
                        banInfoList.add(null);
                    }
                }

                // The recent list is delivered before the phase and ban lists, and each goes to
                // its own ResultCallback.
                deliverResult(infoList, beforeCallback);
                deliverResult(phasesInfoList, pcb);
                deliverResult(banInfoList, bcb);
                return true;
            }
        };
    }

    /**
     * Each manager is built once with the host activity and kept for later calls.
     */
    private void initManagers() {
        if (qmUnitInfoMgr == null) {
            qmUnitInfoMgr = new QmUnitInfoMgr(mActivity);
        }
        if (categoryMgr == null) {
            categoryMgr = new CategroyInfoMgr(mActivity);
        }
        if (inspectionInfoMgr == null) {
            inspectionInfoMgr = new InspectionInfoMgr(mActivity);
        }
        if (checkItemInfoMgr == null) {
            checkItemInfoMgr = new CheckItemInfoMgr(mActivity);
        }
        if (inspectionDetailMgr == null) {
            inspectionDetailMgr = new InspectionDetailMgr(mActivity);
        }
        if (photoInfoMgr == null) {
            photoInfoMgr = new SideSupervisionPhotoInfoMgr(mActivity);
        }
        if (questionRecordMgr == null) {
            questionRecordMgr = new QuestionRecordMgr(mActivity);
        }
        if (questionTypeMgr == null) {
            questionTypeMgr = new QuestionTypeMgr(mActivity);
        }
        if (supervisionInfoMgr == null) {
            supervisionInfoMgr = new SupervisionInfoMgr(mActivity);
        }
        if (constructionInfoMgr == null) {
            constructionInfoMgr = new ConstructionInfoMgr(mActivity);
        }
    }

    /**
     * Shortcut buttons pass their fixed index, 0 to 3, into beforeSelectList.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cs_building:
                showBuildingDialog();
                break;
            case R.id.cs_unit:
                showUnitDialog();
                break;
            case R.id.cs_construction_type:
                showConstructionTypeDialog();
                break;
            case R.id.cs_construction_unit:
                showConstructionUnitDialog();
                break;
            case R.id.cs_type:
                showTypeDialog();
                break;
            case R.id.btn_building_first:
                selectBuilding(0);
                break;
            case R.id.btn_building_second:
                selectBuilding(1);
                break;
            case R.id.btn_building_third:
                selectBuilding(2);
                break;
            case R.id.btn_building_forth:
                selectBuilding(3);
                break;
            case R.id.btn_commit:
                submit();
                break;
            case R.id.btn_save:
                saveAll();
                break;
        }
    }

    /**
     * Collapses every other group index below the adapter's count, so at most one group stays open
     * at a time.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        int count = listView.getAdapter().getCount();

        for (int i = 0; i < count; i++) {
            if (i != groupPosition) {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * Shows the host activity's right button only when building, ban, unit, construction unit and
     * supervision category are all chosen. It is called whenever the construction unit or unit
     * changes.
     */
    public void refreshSubmitState() {
        if (mActivity != null) {
            if (phasesInfo == null
                    || banInfo == null
                    || unitInfo == null
                    || constructionInfo == null
                    || supervisionInfo == null) {
                // 缺一个也不允许提交
                ((SideSupervisorActivity) mActivity).setRightButtonVisible(false);
            } else {
                ((SideSupervisorActivity) mActivity).setRightButtonVisible(true);
            }
        }
    }

    /**
     * Switches to a recent building. The lists are reloaded only if the phase or ban code differs
     * from the current one, and the stored unit for that entry comes along. The selection flag
     * moves and is persisted in every case. A hidden button can't be tapped, because
     * refreshBuildingButtons only shows buttons for existing entries, so index stays below the
     * list size.
     */
    private void selectBuilding(int index) {
        if (beforeSelectList != null && beforeSelectList.size() <= 4) {
            BeforeSelectQmBanInfo info = beforeSelectList.get(index);
            PhasesInfo newPhases = info.getPhasesInfo();
            QmBanInfo newBan = info.getQmBanInfo();
            QmUnitInfo newUnit = info.getQmUnitInfo();

            // Tapping the building already in use keeps the current unit, construction unit and
            // lots as they are.
            if (banInfo == null || phasesInfo == null || !newBan.getBanCode().equals(banInfo.getBanCode()) ||
                    !newPhases.getPhasesCode().equals(phasesInfo.getPhasesCode())) {

                phasesInfo = newPhases;
                banInfo = newBan;
                unitInfo = newUnit;
                String text = newPhases.getPhasesDesc() + " " + newBan.getBanDesc();
                buildingSpinner.setText(text);
                unitSpinner.setText(newUnit == null ? "" : newUnit.getUnitDesc());

                // loadConstructionUnits clears constructionInfo before its request starts, so the
                // loadInspectionLots call that follows runs with an empty constructor id.
                loadConstructionUnits();

                loadInspectionLots();
            }
        }
        // Runs even when the building did not change, so exactly one entry carries the selection
        // flag when the list is saved.
        resetBuildingSelection();
        beforeSelectList.get(index).setSelect(true);
        SharedPrefsUtils.putValue(mActivity, checkEntryInfo.getProjectCode(), beforeSelectList);
        switch (index) {
            case 0:
                buildingFirstButton.setSelected(true);
                break;
            case 1:
                buildingSecondButton.setSelected(true);
                break;
            case 2:
                buildingThirdButton.setSelected(true);
                break;
            case 3:
                buildingForthButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Needs a building and a supervision category. With no construction units loaded it returns
     * silently, without showing the dialog.
     */
    private void showConstructionUnitDialog() {
        if (banInfo == null) {
            showToast(getString(R.string.select_building_tips));
            return;
        }
        if (supervisionInfo == null) {
            showToast(getString(R.string.select_supervision_tips));
            return;
        }
        if (constructionList == null || constructionList.size() == 0) {
            return;
        }
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {

            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                // 拼装数据
                for (int i = 0; i < constructionList.size(); i++) {
                    ConstructionInfo item = constructionList.get(i);
                    SelectListBottomDialog.BottomSelectItem sheetItem = new SelectListBottomDialog.BottomSelectItem();
                    // The list shows each unit's Zsgdwqc text, and the tag carries the
                    // ConstructionInfo itself for onItemSelected.
                    sheetItem.setText(item.getZsgdwqc());
                    sheetItem.setTag(item);
                    list.add(sheetItem);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem selected) {
                constructionUnitSpinner.setText(selected.getText());

                // The chosen unit's Zsgdwid becomes the constructor filter of the next
                // loadInspectionLots.
                constructionInfo = (ConstructionInfo) selected.getTag();

                loadInspectionLots();
                return false;
            }
        }).show(mActivity.getFragmentManager(), "constructionUnit");
    }

    /**
     * Offers an "all" entry plus each category of the current supervision. Choosing "all" clears
     * categoryInfo, so loadInspectionLots passes an empty category id.
     */
    private void showTypeDialog() {
        if (supervisionInfo == null) {
            showToast(getString(R.string.select_supervision_tips));
            return;
        }
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {

            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                // 拼装数据
                if (categoryList != null) {
                    SelectListBottomDialog.BottomSelectItem item = new SelectListBottomDialog.BottomSelectItem();
                    item.setText(getString(R.string.all));
                    list.add(item);
                    for (int i = 0; i < categoryList.size(); i++) {
                        CategoryInfo typeInfo = categoryList.get(i);
                        SelectListBottomDialog.BottomSelectItem sheetItem = new SelectListBottomDialog.BottomSelectItem();
                        sheetItem.setText(typeInfo.getItemDescription());
                        sheetItem.setTag(typeInfo);
                        list.add(sheetItem);
                    }
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem selected) {
                typeSpinner.setText(selected.getText());
                // The "all" entry is recognised by its text, so a category whose description
                // equals that text would also clear the filter.
                if (getString(R.string.all).equals(selected.getText())) {
                    categoryInfo = null;
                } else {
                    CategoryInfo info = (CategoryInfo) selected.getTag();
                    if (info != categoryInfo) {
                        categoryInfo = info;
                    }
                }

                loadInspectionLots();
                return false;
            }
        }).show(mActivity.getFragmentManager(), "type");
    }

    /**
     * Changing the supervision category resets the dependent state. The construction unit text and
     * the category filter are cleared. categoryList is reloaded only when the new id is non-empty;
     * otherwise it keeps the previous supervision's categories.
     */
    private void showConstructionTypeDialog() {
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {

            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                // 拼装数据
                if (supervisionList != null) {
                    for (int i = 0; i < supervisionList.size(); i++) {
                        SupervisionInfo item = supervisionList.get(i);
                        SelectListBottomDialog.BottomSelectItem sheetItem = new SelectListBottomDialog.BottomSelectItem();
                        sheetItem.setText(item.getItemDescription());
                        sheetItem.setTag(item);
                        list.add(sheetItem);
                    }
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem selected) {
                constructionUnitSpinner.setText("");

                constructionTypeSpinner.setText(selected.getText());
                supervisionInfo = (SupervisionInfo) selected.getTag();

                categoryInfo = null;

                String supervisorID = supervisionInfo.getSupervisionId();
                if (!TextUtils.isEmpty(supervisorID)) {
                    categoryList = categoryMgr.findBySupervision(supervisorID);
                }

                // Lots are reloaded at once with the cleared filters, and again by
                // loadConstructionUnits if its server request returns units.
                loadInspectionLots();

                loadConstructionUnits();

                // Gives the adapter the new supervision so its editing actions use the new
                // category.
                inspectionLotAdapter.setCheckInfo(checkEntryInfo, supervisionInfo);
                return false;
            }
        }).show(mActivity.getFragmentManager(), "constructionType");
    }

    /**
     * Needs a building. Units are queried by loadUnits inside a ThreadPoolFactory task, and the
     * dialog is built through MainThreadUtils.runOnMainThread once unitList is ready.
     */
    private void showUnitDialog() {
        if (banInfo == null) {
            showToast("请先选择楼栋");
            return;
        }
        ThreadPoolFactory.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadUnits();

                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {
                            @Override
                            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                                // 拼装数据
                                for (int i = 0; i < unitList.size(); i++) {
                                    SelectListBottomDialog.BottomSelectItem sheetItem = new SelectListBottomDialog.BottomSelectItem();
                                    sheetItem.setEnabled(false);
                                    sheetItem.setText(unitList.get(i).getUnitDesc());
                                    sheetItem.setTag((Object) unitList.get(i));
                                    list.add(sheetItem);
                                }
                            }

                            @Override
                            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem item) {
                                // Picking the unit already in use does nothing; a different code,
                                // or any pick while no unit is set, goes through changeUnit.
                                QmUnitInfo selectUnitInfo = (QmUnitInfo) item.getTag();
                                if (unitInfo != null) {
                                    if (!unitInfo.getUnitCode().equals(selectUnitInfo.getUnitCode())) {
                                        changeUnit(selectUnitInfo);
                                    }
                                } else {
                                    changeUnit(selectUnitInfo);
                                }
                                return false;
                            }
                        }).show(mActivity.getFragmentManager(), "unit");
                    }
                });
            }
        });
    }

    /**
     * Records the chosen unit on every recent entry whose phase code and ban code match the
     * current building, so the unit comes back when that building is picked again. It then
     * persists the list, updates the spinner and submit state, and reloads the lots.
     */
    private void changeUnit(QmUnitInfo info) {
        for (int j = 0; j < beforeSelectList.size(); j++) {
            BeforeSelectQmBanInfo info1 = beforeSelectList.get(j);
            if (info1.getPhasesInfo().getPhasesCode().equals(phasesInfo.getPhasesCode()) &&
                    info1.getQmBanInfo().getBanCode().equals(banInfo.getBanCode())) {
                info1.setQmUnitInfo(info);
            }
        }
        SharedPrefsUtils.putValue(mActivity, checkEntryInfo.getProjectCode(), beforeSelectList);
        unitInfo = info;
        unitSpinner.setText(unitInfo.getUnitDesc());
        refreshSubmitState();
        loadInspectionLots();
    }

    /**
     * Opens the full building picker and swaps the spinner arrow while it is open. The dismiss
     * listener swaps it back.
     */
    private void showBuildingDialog() {
        if (buildingDialog == null) {
            buildingDialog = new SelectBuildingSingleChooseDialog();
            buildingDialog.setData(phasesList, banList);
            buildingDialog.setChooseListener(new SelectPhaseAdapter.OnQmBanClickListener() {

                @Override
                public void onQmBanClick(PhasesInfo phasesInfo1, QmBanInfo qmBanInfo) {
                    // Only a different phase or ban changes anything. The unit is cleared because
                    // units belong to a ban.
                    if (banInfo == null
                            || phasesInfo == null
                            || !qmBanInfo.getBanCode().equals(banInfo.getBanCode())
                            || !phasesInfo1.getPhasesCode().equals(phasesInfo.getPhasesCode())) {

                        unitInfo = null;
                        unitSpinner.setText("");
                        phasesInfo = phasesInfo1;
                        banInfo = qmBanInfo;
                        String text = phasesInfo1.getPhasesDesc() + " " + qmBanInfo.getBanDesc();
                        buildingSpinner.setText(text);

                        loadConstructionUnits();
                        loadInspectionLots();
                        // Moves the chosen building to the front of the recent list. An entry with
                        // the same phase description and ban code is removed first so it is not
                        // listed twice, and the list is cut back to four. Example: A,B,C,D plus E
                        // gives E,A,B,C,D and then E,A,B,C; choosing C instead gives C,A,B,D.
                        if (beforeSelectList != null) {
                            for (int i = 0; i < beforeSelectList.size(); i++) {
                                BeforeSelectQmBanInfo info = beforeSelectList.get(i);
                                if (info.getPhasesInfo().getPhasesDesc().equals(phasesInfo1.getPhasesDesc()) &&
                                        info.getQmBanInfo().getBanCode().equals(qmBanInfo.getBanCode())) {
                                    beforeSelectList.remove(i);
                                }
                            }
                            BeforeSelectQmBanInfo newInfo = new BeforeSelectQmBanInfo();
                            newInfo.setPhasesInfo(phasesInfo1);
                            newInfo.setQmBanInfo(qmBanInfo);
                            newInfo.setQmUnitInfo(null);
                            beforeSelectList.add(0, newInfo);
                            if (beforeSelectList.size() > 4) {
                                beforeSelectList.remove(4);
                            }
                            // Button texts are refreshed first, then all selection is cleared, and
                            // the new front entry is marked and persisted.
                            refreshBuildingButtons();
                            resetBuildingSelection();

                            buildingFirstButton.setSelected(true);
                            beforeSelectList.get(0).setSelect(true);
                            SharedPrefsUtils.putValue(mActivity, checkEntryInfo.getProjectCode(), beforeSelectList);
                        }
                    }

                    // Runs whether or not the building changed, so any tap on a ban closes the
                    // dialog.
                    buildingDialog.dismiss();
                }
            });
            buildingDialog.setDismissListener(new SelectBuildingSingleChooseDialog.DismissListener() {
                @Override
                public void onDismissed(DialogInterface dialog) {
                    buildingSpinner.setArrowResource(R.drawable.icon_grey_down);
                }
            });
        }
        buildingDialog.show(mActivity.getFragmentManager(), "building");
        buildingSpinner.setArrowResource(R.drawable.common_pulldown_s);
    }

    /**
     * Queries the units of the current ban, with its code trimmed, and prepends the all-units
     * entry for that ban. banInfo must be set, and the returned list is changed in place.
     */
    private void loadUnits() {
        String banCode = banInfo.getBanCode().trim();
        unitList = qmUnitInfoMgr.listByBanCode(banCode);
        unitList.add(0, QmUnitInfo.newAllUnitInfo(banCode));
    }

    /**
     * 按当前选择的楼栋、单元、监理类别等加载监理批次
     */
    public void loadInspectionLots() {
        // banInfo is dereferenced just below without its own null check; every path that sets
        // phasesInfo sets banInfo with it.
        if (phasesInfo == null || supervisionInfo == null) {
            return;
        }

        final String phasesCode = phasesInfo.getPhasesCode();
        final String banCode = banInfo.getBanCode();
        final String supervisionCatId = supervisionInfo.getSupervisionId();
        final String constructionCatId = constructionInfo != null ? constructionInfo.getZsgdwid() : "";

        // Empty codes stop the load with a toast, before any query runs.
        if (TextUtils.isEmpty(phasesCode) || TextUtils.isEmpty(banCode)) {
            showToast("错误楼栋");
            return;
        }

        if (TextUtils.isEmpty(supervisionCatId)) {
            showToast("错误监理类别");
            return;
        }

        // The lots built in compute reach lotCallback, which hands them to the adapter.
        new AsyncCallback(lotCallback) {
            @Override
            public Object compute() {
                return load();
            }

            // Builds one InspectionLot per stored inspection that matches the filters, passing
            // empty strings for a missing unit or category. Each lot gets the current selection,
            // its supervision and category, one record per applicable check item, and its problems
            // with their photos.
            public List<InspectionLot> load() {
                String unitCode = null;
                if (unitInfo == null) {
                    unitCode = "";
                } else {
                    unitCode = unitInfo.getUnitCode();
                }
                String categoryId = null;
                if (categoryInfo == null) {
                    categoryId = "";
                } else {
                    categoryId = categoryInfo.getCategoryId();
                }

                // An id-keyed map lets each question record find its type with a single lookup
                // instead of a scan.
                List<QuestionType> questionTypes = questionTypeMgr.getAllQuestionTypes();
                Map<String, QuestionType> questionTypeMap = new HashMap<>(questionTypes.size());
                for (QuestionType questionType : questionTypes) {
                    questionTypeMap.put(questionType.getQuestionTypeId(), questionType);
                }

                List<InspectionInfo> infoList = inspectionInfoMgr.findByConditions(phasesCode, banCode, unitCode,
                        supervisionCatId, categoryId, constructionCatId);
                List<InspectionLot> lotInfoList = new ArrayList<>(infoList.size());
                // Check items are read once, already sorted, and filtered per lot below.
                List<CheckItemInfo> itemInfoList = checkItemInfoMgr.findAllSorted();

                String unitName = unitInfo == null ? "" : unitInfo.getUnitDesc();
                // The phase, ban and unit name come from the current selection, not from the
                // inspection row itself.
                for (InspectionInfo inspectionInfo : infoList) {
                    InspectionLot inspectionLot = new InspectionLot();
                    inspectionLot.setPhasesInfo(phasesInfo);
                    inspectionLot.setBanInfo(banInfo);
                    inspectionLot.setUnitNames(unitName);
                    lotInfoList.add(inspectionLot);

                    inspectionLot.setInspectionInfo(inspectionInfo);

                    //1、设置监理
                    for (SupervisionInfo supervisionInfo : supervisionList) {
                        if (supervisionInfo.getSupervisionId().equals(inspectionInfo.getSupervisionId())) {
                            inspectionLot.setSupervisionInfo(supervisionInfo);
                            break;
                        }
                    }

                    //2、设置旁站类别
                    for (CategoryInfo categoryInfo : categoryList) {
                        if (categoryInfo.getCategoryId().equals(inspectionInfo.getCategoryId())) {
                            inspectionLot.setCategoryInfo(categoryInfo);
                            break;
                        }
                    }

                    //3、设置检查项
                    List<InspectionDetailInfo> detailInfoList = inspectionDetailMgr.findByInspectionId(inspectionInfo.getInspectionId());

                    List<CheckItemRecord> records = inspectionLot.getCheckItemRecords(detailInfoList.size());

                    // A check item applies when its supervision id equals the current one and its
                    // category equals the inspection's category. Each applicable item is paired
                    // with the stored detail for this inspection, or with a new one.
                    for (CheckItemInfo itemInfo : itemInfoList) {
                        if (itemInfo.getSupervisionId().equals(supervisionCatId) &&
                                itemInfo.getCategoryId().equals(inspectionInfo.getCategoryId())) {
                            InspectionDetailInfo infoDetail = null;
                            for (InspectionDetailInfo detailInfo : detailInfoList) {
                                if (detailInfo.getInspectionId().equals(inspectionInfo.getInspectionId()) &&
                                        detailInfo.getCheckItemId().equals(itemInfo.getCheckItemId())) {
                                    infoDetail = detailInfo;
                                    break;
                                }
                            }
                            // A new detail exists only in memory, with isSubmit "0", until saveAll
                            // or a submit writes it; it carries the inspection's times and the
                            // current user as creator and modifier.
                            if (infoDetail == null) {
                                // 本地没有该检查项的记录时新建一条
                                infoDetail = new InspectionDetailInfo();
                                // 给一个ID(不应该为空，因为要保存到本地数据库)
                                infoDetail.setInspectionDetailId(StringUtils.generateId());
                                infoDetail.setInspectionId(inspectionInfo.getInspectionId());
                                infoDetail.setProjectCode(inspectionInfo.getProjectCode());
                                // 给检查项ID
                                infoDetail.setCheckItemId(itemInfo.getCheckItemId());
                                // 标记为没有提交过到服务器的
                                infoDetail.setIsSubmit("0");

                                infoDetail.setModifyTime(inspectionInfo.getModifyTime());
                                infoDetail.setCreateTime(inspectionInfo.getCreateTime());
                                infoDetail.setModifier(UserSession.getUserId());
                                infoDetail.setCreator(UserSession.getUserId());
                            }
                            CheckItemRecord record = new CheckItemRecord();
                            record.setCheckItemValueInfo(infoDetail);
                            record.setCheckItemInfo(itemInfo);
                            records.add(record);
                        }
                    }
                    // 按检查项的 no 字段排序
                    Comparator comparator = new Comparator() {
                        @Override
                        public int compare(Object left, Object right) {
                            return compareRecords((CheckItemRecord) left, (CheckItemRecord) right);
                        }

                        public int compareRecords(CheckItemRecord left, CheckItemRecord right) {
                            return left.getCheckItemInfo().getNo() - right.getCheckItemInfo().getNo();
                        }
                    };
                    Collections.sort(records, comparator);


                    //4、设置问题
                    List<QuestionRecord> questionRecordList = questionRecordMgr.getByInspectionId(inspectionInfo.getInspectionId());
                    List<ProblemItem> problemItemList = inspectionLot.getProblemItems();
                    for (QuestionRecord record : questionRecordList) {
                        ProblemItem problemItem = new ProblemItem();
                        problemItemList.add(problemItem);

                        problemItem.setQuestionRecord(record);
                        problemItem.setQuestionType(questionTypeMap.get(record.getQuestionTypeId()));

                        List<SideSupervisionPhotoInfo> problemPhotos = problemItem.getProblemphotos();
                        List<SideSupervisionPhotoInfo> revisedPhotos = problemItem.getRevisedphotos();

                        List<SideSupervisionPhotoInfo> photos = photoInfoMgr.findPhotosByQuestionId(record.getQuestionId());
                        for (SideSupervisionPhotoInfo photo : photos) {
                            if (photo.getFlag() == 0) {
                                problemPhotos.add(photo);
                            } else if (photo.getFlag() == 1) {
                                revisedPhotos.add(photo);
                            }
                        }
                    }
                }
                return lotInfoList;
            }
        };
    }

    /**
     * Reloads the construction units for the current ban and supervision. The row is shown and the
     * old list and selection are cleared first, so the submit button stays hidden until a unit is
     * found. With no network, or on a request error, the local copy is used instead.
     */
    private void loadConstructionUnits() {
        if (supervisionInfo == null) {
            return;
        }
        if (banInfo == null) {
            return;
        }
        constructionUnitLayout.setVisibility(View.VISIBLE);
        constructionList.clear();
        constructionUnitSpinner.setText("");
        constructionInfo = null;
        final String banCode = banInfo.getBanCode();
        // The server and the local query are keyed by the supervision's constructor classify, not
        // its supervision id.
        final String catId = supervisionInfo.getConstructorClassify();

        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            loadConstructionUnitsOffline(banCode, catId);
            return;
        }

        AcceptanceApi.queryConstructionList(banCode, catId, new ResponseListener() {
            @Override
            public void onSuccess(String result, Object arg) {
                // Every early exit still calls refreshSubmitState, so the commit button reflects
                // the cleared construction unit.
                if (TextUtils.isEmpty(result)) {
                    refreshSubmitState();
                    return;
                }
                try {
                    JSONObject ob = new JSONObject(result);
                    String data = ob.getString("data");

                    if (TextUtils.isEmpty(data)) {
                        refreshSubmitState();
                        return;
                    }
                    // The data array replaces constructionList. Each unit is tagged with the ban
                    // code so the local copy can be found again by listByBanCodeAndCatId.
                    constructionList = JSON.parseArray(data, ConstructionInfo.class);
                    if (constructionList == null) {
                        refreshSubmitState();
                        return;
                    }
                    if (constructionList.size() > 0) {
                        for (int i = 0; i < constructionList.size(); i++) {
                            ConstructionInfo temp = constructionList.get(i);
                            temp.setBanCode(banCode);
                        }

                        // The first unit is selected automatically and the lots are reloaded with
                        // its id as the constructor filter.
                        constructionInfo = constructionList.get(0);

                        constructionUnitSpinner.setText(constructionInfo.getZsgdwqc());

                        loadInspectionLots();

                        refreshSubmitState();

                        // saveMissing runs inside a ThreadPoolFactory task and stores the units
                        // for later offline use.
                        ThreadPoolFactory.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                constructionInfoMgr.saveMissing(constructionList);
                            }
                        });
                    } else {
                        refreshSubmitState();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    refreshSubmitState();
                }
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                loadConstructionUnitsOffline(banCode, catId);
            }
        });
    }

    /**
     * Reads the units from the local database inside a ThreadPoolFactory task. On the main thread
     * it then selects the first one, if any, and refreshes the submit state.
     */
    private void loadConstructionUnitsOffline(final String _banCode, final String _catId) {
        ThreadPoolFactory.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                constructionList = constructionInfoMgr.listByBanCodeAndCatId(_banCode, _catId);

                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (constructionList.size() > 0) {
                            constructionInfo = constructionList.get(0);
                            constructionUnitSpinner.setText(constructionInfo.getZsgdwqc());
                            refreshSubmitState();
                        } else {
                            refreshSubmitState();
                        }
                    }
                });
            }
        });
    }

    /**
     * Clears the highlight of all four buttons and the selection flag of every entry, so the
     * caller can mark a single one.
     */
    private void resetBuildingSelection() {
        buildingFirstButton.setSelected(false);
        buildingSecondButton.setSelected(false);
        buildingThirdButton.setSelected(false);
        buildingForthButton.setSelected(false);
        if (beforeSelectList.size() > 0) {
            for (int i = 0; i < beforeSelectList.size(); i++) {
                BeforeSelectQmBanInfo info = beforeSelectList.get(i);
                info.setSelect(false);
            }
        }
    }

    /**
     * Shows the recent-building row only for one to four entries; an empty list leaves the row as
     * it is.
     */
    private void refreshBuildingButtons() {
        if (beforeSelectList != null) {
            if (beforeSelectList.size() > 0) {
                if (beforeSelectList.size() <= 4) {
                    beforeLayout.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else {
                return;
            }
            int size = beforeSelectList.size();
            // The cases fall through on purpose, so size N fills the buttons from index N-1 down
            // to 0. Example: size 3 runs cases 3, 2 and 1 and sets the third, second and first
            // texts.
            switch (size) {
                case 4:
                    BeforeSelectQmBanInfo info4 = beforeSelectList.get(3);
                    String text4 = info4.getPhasesInfo().getPhasesDesc() + " " + info4.getQmBanInfo().getBanDesc();
                    buildingForthButton.setText(text4);
                case 3:
                    BeforeSelectQmBanInfo info3 = beforeSelectList.get(2);
                    String text3 = info3.getPhasesInfo().getPhasesDesc() + " " + info3.getQmBanInfo().getBanDesc();
                    buildingThirdButton.setText(text3);
                case 2:
                    BeforeSelectQmBanInfo info2 = beforeSelectList.get(1);
                    String text2 = info2.getPhasesInfo().getPhasesDesc() + " " + info2.getQmBanInfo().getBanDesc();
                    buildingSecondButton.setText(text2);
                case 1:
                    BeforeSelectQmBanInfo info1 = beforeSelectList.get(0);
                    String text1 = info1.getPhasesInfo().getPhasesDesc() + " " + info1.getQmBanInfo().getBanDesc();
                    buildingFirstButton.setText(text1);
                    break;
            }
            // Buttons past the list size are made INVISIBLE rather than GONE, which keeps the row
            // layout fixed and stops taps on missing entries.
            switch (size) {
                case 1:
                    buildingFirstButton.setVisibility(View.VISIBLE);
                    buildingSecondButton.setVisibility(View.INVISIBLE);
                    buildingThirdButton.setVisibility(View.INVISIBLE);
                    buildingForthButton.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    buildingFirstButton.setVisibility(View.VISIBLE);
                    buildingSecondButton.setVisibility(View.VISIBLE);
                    buildingThirdButton.setVisibility(View.INVISIBLE);
                    buildingForthButton.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    buildingFirstButton.setVisibility(View.VISIBLE);
                    buildingSecondButton.setVisibility(View.VISIBLE);
                    buildingThirdButton.setVisibility(View.VISIBLE);
                    buildingForthButton.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    buildingFirstButton.setVisibility(View.VISIBLE);
                    buildingSecondButton.setVisibility(View.VISIBLE);
                    buildingThirdButton.setVisibility(View.VISIBLE);
                    buildingForthButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Reloads the lots for the current selection without touching the building or unit lists.
     */
    public void refresh() {
        loadInspectionLots();
    }

    /**
     * Opens the camera at once if permission is already granted; otherwise requests the camera
     * permission with request code 1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        if (PermissionUtil.checkCameraPermission()) {
            openCamera();
            return;
        }
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        requestPermissions(permissions, 1);
    }

    /**
     * Needs mounted external storage and a project entry, and dereferences supervisionInfo. It
     * builds the photo naming parameters and the folder for this project and supervision, then
     * opens the picker with request code 2.
     */
    private void openCamera() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            UiUtils.showToastMessage(mActivity, Gravity.CENTER, "请确认已经插入SD卡");
            return;
        }
        if (checkEntryInfo != null) {
            photoParams = new ImageNamedUtil.PhotoParams();
            photoParams.setProjectdesc(checkEntryInfo.getProjectDesc());
            photoParams.setProjectCode(checkEntryInfo.getProjectCode());
            // 填写拍照日期
            photoParams.setCheckDate(DateUtils3.formatNow(new Date()));
            photoParams.setProjectclassifydesc(checkEntryInfo.getProjectDesc());
            photoParams.setProjectclassifycode(checkEntryInfo.getProjectCode());
            photoParams.setCheckProjectdesc(supervisionInfo.getItemDescription());
            photoParams.setCheckProjectcode(supervisionInfo.getSupervisionId());

            // 照片保存的子目录
            String saveSubDir = ImageNamedUtil.generateImagePath("旁站监理", photoParams);
            // Paths of the problem's current photos are passed along so the picker can count them
            // against the limit.
            ArrayList<String> prevPhotos = new ArrayList<>();
            for(SideSupervisionPhotoInfo info: photoList){
                prevPhotos.add(info.getPhotoPath());
            }

            // The picker gets the root path constant, the sub folder, a file name prefix of
            // project and supervision descriptions, and the photo limit.
            String extRootPath = C.StoragePaths.IMG_DIR;
            String fileNamePrefix = photoParams.getProjectclassifydesc() + "_" +
                    photoParams.getCheckProjectdesc() + "_";
            Intent intentPhoto = new Intent(context, SelectFilesDialogActivity.class);
            intentPhoto.putExtra("ROOTPATH", extRootPath);
            intentPhoto.putExtra("SUBPATH", saveSubDir);
            intentPhoto.putExtra("PHOTONAMEPREFIX", fileNamePrefix);
            intentPhoto.putExtra("PASSEXISTPHOTOS", prevPhotos);
            intentPhoto.putExtra("isSelectFile", false);
            intentPhoto.putExtra("maxTakePhotoCount", MAX_PHOTO_COUNT);
            startActivityForResult(intentPhoto, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍摄质量问题照片
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode) {
            case 3:
                // Request code 3 belongs to the adapter, which reads the picked files itself.
                inspectionLotAdapter.handlePickedFiles(data);
                break;

            case 2:
                if (data == null) {
                    return;
                }
                ArrayList<String> photoList = data.getStringArrayListExtra("return_files");
                if (photoList == null || photoList.size() == 0) {
                    return;
                }
                // Datastatus 1 marks the question as changed, so save and submit pick it up.
                QuestionRecord questionRecord = problemItem.getQuestionRecord();
                questionRecord.setDatastatus(1);
                List<SideSupervisionPhotoInfo> photos = problemItem.getProblemphotos();

                // count starts at the existing photo count. Paths already on the problem are
                // skipped, and the loop stops when count reaches MAX_PHOTO_COUNT. Example: one
                // existing photo and four new paths gives two added photos, then count is 3 and
                // the loop breaks.
                int count = photos.size();
                // 同一张照片不重复添加
                for(String each: photoList){
                    boolean exists = false;
                    for(SideSupervisionPhotoInfo again: photos){
                        if(each.equals(again.getLocalPath())){
                            exists = true;
                            break;
                        }
                    }
                    if(exists){
                        continue;
                    }

                    SideSupervisionPhotoInfo photoInfo = new SideSupervisionPhotoInfo();

                    String photoPath = each;
                    photoInfo.setPhotoId(StringUtils.newPhotoId());
                    photoInfo.setQuestionId(questionRecord.getQuestionId());
                    photoInfo.setPhotoName("旁站监理");
                    photoInfo.setLocalPath(photoPath);
                    // The object name is the part of the path from the first "img" onward.
                    photoInfo.setZobject_name(photoPath.substring(photoPath.indexOf("img"), photoPath.length()));
                    // Status "0" marks a photo not yet uploaded, which is what submit and save
                    // look for; flag 0 files it as a problem photo, not a revised one.
                    photoInfo.setStatus("0");
                    photoInfo.setFlag(0);
                    photoInfo.setCreateUser(UserSession.getUserId(mActivity));
                    photoInfo.setCreateDate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
                    // The parameters are written beside the photo file, and submit reads them back
                    // by swapping ".jpg" for ".param" to build the upload key.
                    ImageNamedUtil.saveParams(photoInfo.getLocalPath(), photoParams);

                    photos.add(photoInfo);
                    // 最多可添加三张照片，多出的不再添加
                    if(++count >= MAX_PHOTO_COUNT){
                        break;
                    }
                }
                if (inspectionLotAdapter != null) {
                    inspectionLotAdapter.notifyDataSetChanged();
                }
                break;
            case 6:
                String filePath = "";
                // For an authority that StringUtils.isContentAuthority rejects, the path is read
                // from the MediaStore DATA column. Otherwise the URI path is used directly.
                if(data != null && data.getData() != null){
                    Uri uri = data.getData();
                    String scheme = uri.getAuthority();
                    if (!StringUtils.isContentAuthority(scheme)) {
                        Cursor cursor = mActivity.getContentResolver().query(uri,
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            filePath = cursor.getString(
                                    cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                        }
                    } else {
                        filePath = uri.getPath();
                    }

                    photoParams = new ImageNamedUtil.PhotoParams();
                    photoParams.setProjectdesc(checkEntryInfo.getProjectDesc());
                    photoParams.setProjectCode(checkEntryInfo.getProjectCode());
                    // 填写拍照日期
                    photoParams.setCheckDate(DateUtils3.formatNow(new Date()));
                    photoParams.setProjectclassifydesc(checkEntryInfo.getProjectDesc());
                    photoParams.setProjectclassifycode(checkEntryInfo.getProjectCode());
                    photoParams.setCheckProjectdesc(supervisionInfo.getItemDescription());
                    photoParams.setCheckProjectcode(supervisionInfo.getSupervisionId());

                    // 选择的物理文件夹
                    String saveSubDir = C.StoragePaths.IMG_DIR +
                            ImageNamedUtil.generateImagePath("旁站监理", photoParams);
                    String fileNamePrefix = photoParams.getProjectclassifydesc() + "_" +
                            photoParams.getCheckProjectdesc() + "_";
                    String newFileName = fileNamePrefix + StringUtils.generateId() + ".jpg";
                    String newFilePath = saveSubDir + newFileName;
                    FileUtils.copyFile(filePath, newFilePath);
                    ImageNamedUtil.saveParams(newFilePath, photoParams);

                    QuestionRecord questionRecord1 = problemItem.getQuestionRecord();
                    List<SideSupervisionPhotoInfo> photos1 = problemItem.getProblemphotos();

                    SideSupervisionPhotoInfo photoInfo = new SideSupervisionPhotoInfo();
                    photoInfo.setPhotoId(StringUtils.generateId());
                    photoInfo.setQuestionId(questionRecord1.getQuestionId());
                    photoInfo.setPhotoName("旁站监理");
                    photoInfo.setLocalPath(newFilePath);
                    photoInfo.setStatus("0");
                    photoInfo.setFlag(0);
                    photoInfo.setCreateUser(UserSession.getUserId(mActivity));
                    photoInfo.setCreateDate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));

                    photos1.add(photoInfo);

                    if (inspectionLotAdapter != null) {
                        inspectionLotAdapter.notifyDataSetChanged();
                    }
                }

                break;
        }
    }



    /**
     * Needs a network. The chain is stopped by missing question fields or invalid check items.
     * Then pending question photos are uploaded, then check-item attachments, and only then is the
     * data posted; each upload step goes on only when nothing in it failed.
     */
    private void submit() {
        if(!NetworkUtils.isNetworkAvailable(getContext())){
            UiUtils.showToastMessage(getContext(), Gravity.CENTER, getString(R.string.check_network_tips));
            return;
        }

        List<InspectionLot> lotList = inspectionLotAdapter.getInspectionLots();

        // 检查问题是否填写完整
        if(hasQuestionMissing(lotList)) {
            UiUtils.showToastMessage(getContext(), Gravity.CENTER, getString(R.string.check_question_null_tips));
            return;
        }

        // 检查质检检查项内容是否合理，并收集待上传的检查项照片
        List<SSAttachmentInfo> attachments = new ArrayList<>();
        if(!validateLots(lotList, attachments)){
            return;
        }

        // 收集待上传的检查问题照片
        ConcurrentHashMap<String, SideSupervisionPhotoInfo> quePhotos = new ConcurrentHashMap<>();
        for (InspectionLot inspectionLot : lotList) {
            List<ProblemItem> problemItemList = inspectionLot.getProblemItems();
            for (ProblemItem problemItem : problemItemList) {
                List<SideSupervisionPhotoInfo> problemPhotos = problemItem.getProblemphotos();
                for (SideSupervisionPhotoInfo photoInfo : problemPhotos) {
                    if (photoInfo.getStatus().equals("0")) {
                        String params = photoInfo.getLocalPath().replace(".jpg", ".param");
                        ImageNamedUtil.PhotoParams photoParams = (ImageNamedUtil.PhotoParams) FileUtils.readObject(params);
                        quePhotos.put(photoParams != null ? photoParams.generateImagePathForOSS() : photoInfo.getPhotoName(), photoInfo);
                    }
                }
            }
        }
        // Starts the chain at the first step that has work, skipping the uploads when there is
        // nothing to send.
        if (quePhotos.size() > 0) {
            uploadPhotos(quePhotos, attachments);
        } else if (attachments.size() > 0) {
            uploadAttachments(attachments);
        } else {
            submitLots(lotList);
        }
    }

    /**
     * Uploads the photos starting at round FLAG_ONE, and each round's successes are stored at
     * once. Round 1 failures are retried once with the running done count. Example: five photos,
     * three succeed and two fail; round 2 starts with done count 3, and if one fails again the
     * dialog reports 4 uploaded and 1 failed.
     */
    private void uploadPhotos(final ConcurrentHashMap<String, SideSupervisionPhotoInfo> photoMap, final List<SSAttachmentInfo> attachments){
        final int totalCount = photoMap.size();
        new OSSUploadAsyncTask<SideSupervisionPhotoInfo>(getContext()).execute(photoMap, FLAG_ONE, totalCount, 0, new OssUploadListener<SideSupervisionPhotoInfo>() {
            // Kept so the retry task can be given this same listener.
            private OssUploadListener<SideSupervisionPhotoInfo> self = this;

            @Override
            public void onFinished(OssActionAsyncTask task,
                                   Map<String, SideSupervisionPhotoInfo> successMap,
                                   Map<String, SideSupervisionPhotoInfo> failMap) {

                saveUploadedPhotos(getContext(), successMap);

                if (failMap.size() > 0) {
                    // 失败的照片再重试一轮
                    if(task.getRoundIndex() <= FLAG_ONE){
                        new OSSUploadAsyncTask<SideSupervisionPhotoInfo>(getContext()).execute(failMap,
                                task.getRoundIndex() + 1, totalCount, task.getDoneCount() + successMap.size(), self);
                    } else {
                        String failMsg = String.format(getString(R.string.photo_upload_error_msg), task.getDoneCount() + successMap.size(), failMap.size());
                        String title = getString(R.string.text_warm_tips);
                        CustomDialogHelper.showMessageDialog(getContext(), title, failMsg);
                    }
                    return;
                }
                // With every photo uploaded, the chain moves on to attachments, or straight to the
                // data submit when there are none.
                if(attachments.size() > 0){
                    uploadAttachments(attachments);
                } else {
                    List<InspectionLot> lotList2 = inspectionLotAdapter.getInspectionLots();
                    submitLots(lotList2);
                }
            }

            // Successes are still stored, but after this error result the chain stops and only a
            // toast is shown.
            @Override
            public void onFinishedWithErrors(OssActionAsyncTask task,
                                             Map<String, SideSupervisionPhotoInfo> successMap,
                                             Map<String, SideSupervisionPhotoInfo> failMap,
                                             Map<String, Exception> errorMap) {
                saveUploadedPhotos(getContext(), successMap);

                String failMsg = String.format(getString(R.string.photo_upload_error_msg), task.getDoneCount() + successMap.size(), failMap.size());
                UiUtils.showToastMessage(getContext(), Gravity.CENTER, failMsg);
            }
        });
    }

    /**
     * Attachments that already have an OSS key were uploaded before and are skipped. The others
     * are keyed from their saved parameters or their photo name, as in submit.
     */
    private void uploadAttachments(List<SSAttachmentInfo> attachments) {
        Map<String, SSAttachmentInfo> map = new ConcurrentHashMap<>();
        ImageNamedUtil.PhotoParams photoParams;
        for (SSAttachmentInfo attachmentInfo : attachments) {
            if (!TextUtils.isEmpty(attachmentInfo.getOssKey())) {
                continue;
            }
            String params = attachmentInfo.getLocalPath().replace(".jpg", ".param");
            photoParams = (ImageNamedUtil.PhotoParams) FileUtils.readObject(params);
            String key = photoParams != null ? photoParams.generateImagePathForOSS() :
                    attachmentInfo.getPhotoName();
            map.put(key, attachmentInfo);
        }

        // Attachments start at round FLAG_ONE with no retry round. The completion callback stores
        // what succeeded and goes on to the data submit only when nothing failed.
        new OSSUploadAsyncTask<SSAttachmentInfo>(getContext(), false).execute(map, FLAG_ONE, map.size(), 0, new OssUploadListener<SSAttachmentInfo>() {
            @Override
            public void onFinished(OssActionAsyncTask task, Map<String, SSAttachmentInfo> successMap, Map<String, SSAttachmentInfo> failMap) {
                // The URL prefix depends on whether EnvUtils reports the beta environment; the
                // stored URL is that prefix followed by the object key.
                String prefix;
                if (EnvUtils.isBetaEnv(getContext())) {
                    prefix = "http://oss-bucket.example/";
                } else {
                    prefix = "http://oss-bucket-test.example/";
                }

                // Each uploaded attachment is marked as stored with its bucket, key and URL and
                // written in one batch, so its non-empty key makes the next submit skip it.
                List<SSAttachmentInfo> infoList = new ArrayList<>();
                Set<String> keys = successMap.keySet();
                for (String key : keys) {
                    SSAttachmentInfo info = successMap.get(key);
                    info.setBucketName(SharedPrefsUtils.getValue(getContext(), "bunket", ""));
                    info.setOssKey(key);
                    info.setOss(true);
                    info.setOssUrl(prefix + key);
                    infoList.add(info);
                }
                SSAttachmentMgr.getInstance().insertBatch(infoList);
                if (failMap.size() > 0) {
                    String failMsg = String.format(getString(R.string.photo_upload_error_msg), task.getDoneCount() + successMap.size(), failMap.size());
                    UiUtils.showToastMessage(getContext(), Gravity.CENTER, failMsg);
                    return;
                }
                List<InspectionLot> lotList2 = inspectionLotAdapter.getInspectionLots();
                submitLots(lotList2);
            }

            // After an error result the successes are not written back, and the message is shown
            // and sent to ExceptionReporter.
            @Override
            public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, SSAttachmentInfo> successMap, Map<String, SSAttachmentInfo> failMap, Map<String, Exception> errorMap) {
                String message = "网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。\n数据支持续点上传，请检查网络后再次提交。若多次提交失败，请断开网络后重连网络。";
                message = String.format(Locale.getDefault(), message, task.getDoneCount() + successMap.size(), failMap.size());
                UiUtils.showToastMessage(getContext(), Gravity.CENTER, message);
                ExceptionReporter.reportMessage("TAG ——— " + message);
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then sorts the lots into what must be sent. A failed
     * local check closes the dialog through dismiss with a message; otherwise messageHandler
     * closes it after the server replies.
     */
    private void submitLots(final List<InspectionLot> lotList) {
        progressDialog = new Dialog(mActivity, R.style.dialog_default);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        progressDialog.setContentView(dialogView);
        ((TextView) dialogView.findViewById(R.id.progressMsg)).setText(getString(R.string.submit_inspecton_lot_tips));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final ResultCallback<String> dismiss = new ResultCallback<String>() {
            @Override
            public void onResult(String error) {
                showToast(error);
                progressDialog.dismiss();
            }
        };
        new AsyncCallback(null) {
            @Override
            public Object compute() {
                return load();
            }

            // The shared working sets are cleared first, so a previous submit leaves nothing
            // behind.
            public String load() {
                inspectionList.clear();
                passedInspectionList.clear();
                inspectionDetailList.clear();
                questionRecordList.clear();
                questionRecordParamsList.clear();
                problemPhotoList.clear();
                inspectionStatusMap.clear();

                for (InspectionLot inspectionLot : lotList) {
                    InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
                    List<CheckItemRecord> records = inspectionLot.getCheckItemRecords();
                    String inspectionStatus = inspectionInfo.getStatus();
                    // A lot with status "0" sends all its details. Its new status is "2" when
                    // every value1 is filled and "1" otherwise. Example: four records with three
                    // filled give "1".
                    if ("0".equals(inspectionStatus)) {
                        passedInspectionList.add(inspectionInfo);
                        int num = 0;
                        // 如果全部检查项有填写，则质检记录状态为通过
                        for (CheckItemRecord record : records) {
                            inspectionDetailList.add(record.getCheckItemValueInfo());
                            if (!TextUtils.isEmpty(record.getCheckItemValueInfo().getValue1())) {
                                num++;
                            }
                        }
                        if (num == records.size()) {
                            // 全部检查项有填写
                            String id = inspectionInfo.getInspectionId();
                            inspectionStatusMap.put(id, "2");
                        } else {
                            // 没有全部填写检查项
                            String id = inspectionInfo.getInspectionId();
                            inspectionStatusMap.put(id, "1");
                        }
                    } else if ("1".equals(inspectionStatus)) {
                        //检查情况： 填写了部分或者没有填写检查项
                        int oillabel = 0;
                        int allLabel = 0;
                        List<InspectionDetailInfo> matchList = new ArrayList<InspectionDetailInfo>(records.size());
                        for (CheckItemRecord record : records) {
                            String isSubmit = record.getCheckItemValueInfo().getIsSubmit();
                            String value1 = record.getCheckItemValueInfo().getValue1();
                            String value2 = record.getCheckItemValueInfo().getValue2();

                            if (!"1".equals(isSubmit)) {
                                // 尚未提交给服务器的检查项结果
                                matchList.add(record.getCheckItemValueInfo());
                                if (record.getCheckItemInfo().getFormat().equals("时间段")) {
                                    // 填了起始段时间，必须也要填终点时间
                                    if (!TextUtils.isEmpty(value1)) {
                                        if (TextUtils.isEmpty(value2)) {
                                            // 没有填写结束时间
                                            deliverResult("时间段必须填写完", dismiss);
                                            return null;
                                        }
                                        ++oillabel;
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(value1)) {
                                        ++oillabel;
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(value1)) {
                                allLabel++;
                            }
                        }
                        if (oillabel > 0) {
                            // 有新填写的检查项时才提交到服务器
                            inspectionDetailList.addAll(matchList);
                        }
                        // Example: five records, two submitted earlier with values and three new
                        // with one filled. oillabel is 1 and allLabel is 3, so the details are
                        // sent and the lot stays "1".
                        if (allLabel == records.size()) {
                            // 变成了通过状态
                            inspectionList.add(inspectionInfo);
                            String id = inspectionInfo.getInspectionId();
                            inspectionStatusMap.put(id, "2");
                        }
                    }

                    List<ProblemItem> problemItemList = inspectionLot.getProblemItems();

                    for (ProblemItem problemItem : problemItemList) {
                        QuestionRecord questionRecord = problemItem.getQuestionRecord();
                        List<SideSupervisionPhotoInfo> problemPhotos = problemItem.getProblemphotos();

                        // Datastatus 2 means already submitted. Any other question must have at
                        // least one photo, or the whole submit is aborted with a message.
                        if (questionRecord.getDatastatus() != 2) {
                            // 如果这个有修改，才加问题及检查结论到待提交列表里边去
                            if (problemPhotos.size() == 0) {
                                deliverResult(getString(R.string.add_photo_tips), dismiss);
                                return null;
                            }
                            questionRecordList.add(questionRecord);
                            questionRecordParamsList.add(new QuestionRecordParams(inspectionLot, questionRecord, problemItem.getQuestionType()));
                        }

                        for(SideSupervisionPhotoInfo photoInfo : problemPhotos) {
                            // 已上传到 OSS 的照片随本次一起提交
                            if(photoInfo.getStatus().equals("2")){
                                problemPhotoList.add(photoInfo);
                            }
                        }
                    }
                }
                // Nothing changed in any lot, so no request is made.
                if (inspectionDetailList.size() == 0 && questionRecordList.size() == 0 && problemPhotoList.size() == 0) {
                    deliverResult(getString(R.string.update_inspection_no_modify_tips), dismiss);
                    return null;
                }

                // Each detail sent carries the attachments stored for it.
                for (InspectionDetailInfo detailInfo : inspectionDetailList) {
                    // 看一下，该检查项是否有照片
                    detailInfo.setAttachmentInfoList(SSAttachmentMgr.getInstance().findAttachments(detailInfo.getInspectionDetailId()));
                }

                AcceptanceApi.uploadInspectionData(passedInspectionList, inspectionStatusMap, inspectionDetailList, questionRecordParamsList, problemPhotoList, new ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object arg) {
                        // After success, the statuses worked out above are applied to both lot
                        // lists and written. Questions become datastatus 2 and photos status "1",
                        // so neither is sent again.
                        for (InspectionInfo inspectionInfo : passedInspectionList) {
                            String status = inspectionStatusMap.get(inspectionInfo.getInspectionId());
                            if (!TextUtils.isEmpty(status)) {
                                inspectionInfo.setStatus(status);
                            }
                        }
                        // Lots that went from "1" to "2" are updated in memory here. The batch
                        // inserts below cover passedInspectionList and inspectionList.
                        for (InspectionInfo inspectionInfo : inspectionList) {
                            String status = inspectionStatusMap.get(inspectionInfo.getInspectionId());
                            if (!TextUtils.isEmpty(status)) {
                                inspectionInfo.setStatus(status);
                            }
                        }

                        //UI界面数据状态改变之后就保存到本地数据库
                        Context context = getContext();
                        new InspectionInfoMgr(context).insertBatch(passedInspectionList);
                        new InspectionInfoMgr(context).insertBatch(inspectionList);
                        new InspectionDetailMgr(context).insertBatch(inspectionDetailList);

                        for (QuestionRecord questionRecord : questionRecordList) {
                            questionRecord.setDatastatus(2);
                        }
                        new QuestionRecordMgr(context).insertBatch(questionRecordList);

                        for (SideSupervisionPhotoInfo info : problemPhotoList) {
                            info.setStatus("1");
                        }
                        new SideSupervisionPhotoInfoMgr(context).insertBatch(problemPhotoList);

                        // The outcome goes to messageHandler, which runs on the main looper, so
                        // the dialog and list are updated on the main thread.
                        Message msg = new Message();
                        msg.what = 0;

                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(String result, int errorNo, String strMsg) {
                        Message msg = new Message();
                        msg.what = 1;

                        msg.obj = result;

                        messageHandler.sendMessage(msg);
                    }
                });
                return null;
            }
        };
    }

    /**
     * Stores each uploaded photo with its bucket and its key as the object name. Status "2" means
     * uploaded but not yet submitted, so a failed later step does not upload it again, and
     * submitLots includes it in the data.
     */
    private void saveUploadedPhotos(Context context, Map<String, SideSupervisionPhotoInfo> photos) {
        List<SideSupervisionPhotoInfo> finalList = new ArrayList<>(photos.size());
        Set<String> keys = photos.keySet();
        for (String key : keys) {
            SideSupervisionPhotoInfo info = photos.get(key);
            info.setZbucket(SharedPrefsUtils.getValue(context, "bunket", ""));
            info.setZobject_name(key);
            info.setStatus("2");
            finalList.add(info);
        }
        new SideSupervisionPhotoInfoMgr(context).insertBatch(finalList);
    }

    /**
     * Message 0 is success: the activity gets the lots, the dialog closes, the list redraws and
     * the refresh spinner starts. Message 1 shows the server text, or a default failure text when
     * it is empty.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    List<InspectionLot> list = inspectionLotAdapter.getInspectionLots();
                    ((SideSupervisorActivity) mActivity).pushInspectionLots(list);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    showToast(getString(R.string.submit_succeed));
                    if (inspectionLotAdapter != null) {
                        inspectionLotAdapter.notifyDataSetChanged();
                    }
                    swipeLayout.setRefreshing(true);
                    break;
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    String s = (String) msg.obj;
                    if (TextUtils.isEmpty(s)) {
                        s = getString(R.string.submit_failed);
                    }
                    showToast(s);
                    break;
            }
        }
    };

    /**
     * Only shown when save is called with more set to true.
     */
    private MyDialog saveDialog = null;

    private void dismissSaveDialog() {
        if (saveDialog != null && saveDialog.isLoadingShowing()) {
            saveDialog.dismissLoading();
        }
    }

    private void saveAll() {
        save(true, null);
    }

    /**
     * Writes every unsubmitted detail (isSubmit "0"), every new or changed question (datastatus 0
     * or 1) and every unuploaded photo (status "0") to the local database. more controls the
     * loading dialog and the toasts, and callback.onUpdate runs after the result is handled.
     */
    public void save(final boolean more, final Callback2 callback) {
        // 保存现有检查问题界面的数据到数据库，不提交到服务器（可以实现草稿）
        if (more) {
            saveDialog = MyDialog.showLoading(getContext(), getString(R.string.saveing_tips), true, null);
        }
        // The save button stays disabled until finishCallback handles the result, which stops
        // overlapping saves.
        saveButton.setEnabled(false);
        final ResultCallback<Integer> finishCallback = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer flag) {
                switch (flag) {
                    case 1:
                        saveButton.setEnabled(true);
                        if (more) {
                            showToast(getString(R.string.update_inspection_no_modify_tips));
                        }
                        dismissSaveDialog();
                        break;
                    case 2:
                        if (more) {
                            showToast(getString(R.string.question_type_null_tips));
                        }
                        saveButton.setEnabled(true);
                        dismissSaveDialog();
                        break;
                    case 3:
                        if (more) {
                            showToast(getString(R.string.question_description_null_tips));
                        }
                        saveButton.setEnabled(true);
                        dismissSaveDialog();
                        break;
                    case 4:
                        if (more) {
                            showToast(getString(R.string.save_succeed));
                        }
                        refreshBuildingButtons();
                        saveButton.setEnabled(true);
                        dismissSaveDialog();
                        break;
                }
                if (callback != null) {
                    callback.onUpdate();
                }
            }
        };
        new AsyncCallback(null) {
            @Override
            public Object compute() {
                return load();
            }

            public Integer load() {
                List<InspectionDetailInfo> inspectionDetailList = new ArrayList<>();
                List<QuestionRecord> questionRecordList = new ArrayList<>();
                List<SideSupervisionPhotoInfo> problemPhotoList = new ArrayList<>();

                for (InspectionLot inspectionLot : inspectionLotAdapter.getInspectionLots()) {
                    List<CheckItemRecord> records = inspectionLot.getCheckItemRecords();
                    for (CheckItemRecord record : records) {
                        if ("0".equals(record.getCheckItemValueInfo().getIsSubmit())) {
                            inspectionDetailList.add(record.getCheckItemValueInfo());
                        }
                    }
                    List<ProblemItem> problemItemList = inspectionLot.getProblemItems();
                    for (ProblemItem problemItem : problemItemList) {
                        QuestionRecord questionRecord = problemItem.getQuestionRecord();
                        if (questionRecord.getDatastatus() == 1 || questionRecord.getDatastatus() == 0) {
                            questionRecordList.add(questionRecord);
                        }
                        List<SideSupervisionPhotoInfo> photos = problemItem.getProblemphotos();
                        for (SideSupervisionPhotoInfo photoInfo : photos) {
                            if (photoInfo.getStatus().equals("0")) {
                                problemPhotoList.add(photoInfo);
                            }
                        }
                    }
                }
                Context context = getContext();
                new InspectionDetailMgr(context).insertBatch(inspectionDetailList);
                new QuestionRecordMgr(context).insertBatch(questionRecordList);
                new SideSupervisionPhotoInfoMgr(context).insertBatch(problemPhotoList);

                // load reports 4 (saved) once the three batch inserts return.
                deliverResult(Integer.valueOf(4), finishCallback);
                return null;
            }
        };
    }

    /**
     * 检查质检检查项内容是否合理、照片是否齐全，并收集检查项照片
     */
    private boolean validateLots(List<InspectionLot> lots, List<SSAttachmentInfo> photos) {
        for (InspectionLot inspectionLot : lots) {
            if ("2".equals(inspectionLot.getInspectionInfo().getStatus())) {
                // 状态值为2，所有检查项目都已填写时，质检状态通过
                continue;
            }
            List<CheckItemRecord> records = inspectionLot.getCheckItemRecords();
            for (int i = 0; i < records.size(); i++) {
                CheckItemRecord record = records.get(i);
                InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
                // 已经被提交到服务器的质检信息
                if (detailInfo.getIsSubmit().equals("1")) {
                    // 如果以前没有提交到服务器过, 才提交到服务器
                    continue;
                }
                CheckItemInfo itemInfo = record.getCheckItemInfo();
                // A numeric value is checked only when both range bounds and the value are
                // present. Example: range 0 to 10 with value 12 fails.
                if ("数字".equals(itemInfo.getFormat())) {
                    String rangeMin = itemInfo.getRange1();
                    String rangeMax = itemInfo.getRange2();
                    String value1 = detailInfo.getValue1();

                    if (!TextUtils.isEmpty(rangeMin) && !TextUtils.isEmpty(rangeMax) && !TextUtils.isEmpty(value1)) {
                        float min = StringUtils.toFloat(itemInfo.getRange1());
                        float max = StringUtils.toFloat(itemInfo.getRange2());
                        float value = StringUtils.toFloat(value1);
                        if (value < min || value > max) {
                            showToast(String.format(getString(R.string.check_item_bound_tips),
                                    itemInfo.getItemDescription(), rangeMin, rangeMax));
                            return false;
                        }
                    }
                } else if ("时间段".equals(itemInfo.getFormat())) {
                    // 填了开始时间就必须填写结束时间
                    if (!TextUtils.isEmpty(detailInfo.getValue1()) && TextUtils.isEmpty(detailInfo.getValue2())) {
                        showToast(String.format(getString(R.string.endtime_is_null), "[" + inspectionLot.getInspectionInfo().getInspectionName() + "]-" + itemInfo.getItemDescription()));
                        return false;
                    }
                }

                // For a photo-required item, the value and the photos must agree: a value with no
                // photo fails, and a photo with no value fails. Attachments are loaded from
                // SSAttachmentMgr only if none were attached yet.
                if ("1".equals(itemInfo.getIsPhotograph())) {
                    // 是否拍照的检查项：进一步检查检查值与照片是否一致
                    if (detailInfo.getAttachmentInfoList() == null) {
                        detailInfo.setAttachmentInfoList(SSAttachmentMgr.getInstance().findAttachments(detailInfo.getInspectionDetailId()));
                    }
                    if (!TextUtils.isEmpty(detailInfo.getValue1()) && detailInfo.getAttachmentInfoList().isEmpty()) {
                        showToast(String.format("请拍摄[%1$s]-[%2$s]照片", inspectionLot.getInspectionInfo().getInspectionName(), itemInfo.getItemDescription()));
                        return false;
                    }
                    if (TextUtils.isEmpty(detailInfo.getValue1()) && !detailInfo.getAttachmentInfoList().isEmpty()) {
                        showToast(String.format("请填写[%1$s]-[%2$s]检查项", inspectionLot.getInspectionInfo().getInspectionName(), itemInfo.getItemDescription()));
                        return false;
                    }
                    photos.addAll(detailInfo.getAttachmentInfoList());
                }
            }
        }
        return true;
    }

    /**
     * Returns true at the first new or changed question (datastatus 0 or 1) that lacks a type or a
     * description, looking only at lots whose status is not "2".
     */
    private boolean hasQuestionMissing(List<InspectionLot> lots) {
        boolean hasTypeMissing = false;
        boolean hasDescriptionMissing = false;
        for (InspectionLot inspectionLot : lots) {
            if ("2".equals(inspectionLot.getInspectionInfo().getStatus())) {
                // 状态值为2，所有检查项目都已填写时，质检状态通过
                continue;
            }
            List<ProblemItem> problemItems = inspectionLot.getProblemItems();
            for (ProblemItem problemItem : problemItems) {
                QuestionRecord questionRecord = problemItem.getQuestionRecord();
                if (questionRecord.getDatastatus() == 0 ||
                        questionRecord.getDatastatus() == 1) {
                    if (TextUtils.isEmpty(questionRecord.getQuestionTypeId())) {
                        hasTypeMissing = true;
                        break;
                    }
                    if (TextUtils.isEmpty(questionRecord.getQuestionDescription())) {
                        hasDescriptionMissing = true;
                        break;
                    }
                }
            }
            if (hasTypeMissing || hasDescriptionMissing) {
                break;
            }
        }
        return hasTypeMissing || hasDescriptionMissing;
    }

    /**
     * Lists question types for the fragment's current supervision and category filter, then
     * narrows them by the problem's category. With no category, only types without one are listed;
     * otherwise only types of that category.
     */
    @Override
    public void onTypeSelect(final ProblemItem problemItem, final CategoryInfo catInfo) {

        final String itemCode = supervisionInfo == null ? "" : supervisionInfo.getSupervisionId();
        final String categoryCode = categoryInfo == null ? "" : categoryInfo.getCategoryId();
        // Without a supervision category there is nothing to query, so no dialog opens.
        if (TextUtils.isEmpty(itemCode)) {
            return;
        }
        final List<QuestionType> types = new QuestionTypeMgr(getContext()).getVisibleQuestionTypes(itemCode, categoryCode);
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.BottomSelectListener() {

            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.BottomSelectItem> list) {
                // 拼装数据
                for (int i = 0; i < types.size(); i++) {
                    QuestionType typeInfo = types.get(i);
                    if (catInfo == null || TextUtils.isEmpty(catInfo.getCategoryId())) {
                        if (TextUtils.isEmpty(typeInfo.getCategoryId())) {
                            SelectListBottomDialog.BottomSelectItem sheetItem = new SelectListBottomDialog.BottomSelectItem();
                            sheetItem.setText(typeInfo.getItemDescription());
                            sheetItem.setTag(typeInfo);
                            list.add(sheetItem);
                        }
                    } else {
                        if (catInfo.getCategoryId().equals(typeInfo.getCategoryId())) {
                            SelectListBottomDialog.BottomSelectItem sheetItem = new SelectListBottomDialog.BottomSelectItem();
                            sheetItem.setText(typeInfo.getItemDescription());
                            sheetItem.setTag(typeInfo);
                            list.add(sheetItem);
                        }
                    }
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.BottomSelectItem selected) {
                // Picking a type sets it on the problem and marks the question as changed
                // (datastatus 1), so save and submit include it.
                QuestionType typeInfo = (QuestionType) selected.getTag();
                problemItem.setQuestionType(typeInfo);
                QuestionRecord record = problemItem.getQuestionRecord();
                record.setDatastatus(1);
                record.setQuestionTypeId(typeInfo.getQuestionTypeId());
                if (inspectionLotAdapter != null) {
                    inspectionLotAdapter.notifyDataSetChanged();
                }

                return true;
            }
        }).show(mActivity.getFragmentManager(), "selectQuestionType");
    }

    /**
     * Remembers which problem the photos are for and snapshots its photos for the picker. It
     * refuses once the problem already has MAX_PHOTO_COUNT photos.
     */
    @Override
    public void onAddPhoto(ProblemItem problemItem) {
        this.problemItem = problemItem;
        photoList.clear();
        photoList.addAll(problemItem.getProblemphotos());
        if (problemItem.getProblemphotos().size() >= MAX_PHOTO_COUNT) {
            UiUtils.showToastMessage(mActivity, Gravity.CENTER, "最多可添加三张照片");
            return;
        }
        checkCameraPermission();
    }

    /**
     * Removes the question row, its photo rows and the photo files from the device, then redraws
     * the list.
     */
    @Override
    public void onDeleteProblem(ProblemItem problemItem) {
        Context context = getContext();
        // 删除问题记录数据
        QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(context);
        questionRecordMgr.delete(problemItem.getQuestionRecord());

        // 删除照片数据
        List<SideSupervisionPhotoInfo> photos = problemItem.getProblemphotos();
        SideSupervisionPhotoInfoMgr photoMgr = new SideSupervisionPhotoInfoMgr(context);
        photoMgr.deleteAll(photos);

        // 删除照片文件
        for (SideSupervisionPhotoInfo photo : photos) {
            FileUtil.deleteFile(photo.getLocalPath());
        }
        inspectionLotAdapter.notifyDataSetChanged();
    }

    /**
     * Limit of photos per problem, used by onAddPhoto, the picker intent and the result loop.
     */
    private final int MAX_PHOTO_COUNT = 3;

    public void finishActivity() {
        mActivity.finish();
    }

    /**
     * 进行中的监理批次点击事件
     * 可以弹出弹窗，创建批次。
     */
    @Override
    public void onInProgressClick(final int position, final InspectionLot lot) {
        final Dialog dialog = new Dialog(mActivity, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_inspection_splitup_content);
        final TextView tv_original_inspection_name = (TextView) dialog.findViewById(R.id.tv_original_inspection_name);
        final EditText input = (EditText) dialog.findViewById(R.id.et_input_text);

        tv_original_inspection_name.setText(lot.getInspectionInfo().getInspectionName());

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:

                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    case R.id.btn_ok:
                        String inspectionNewName = input.getText().toString();

                        if (TextUtils.isEmpty(inspectionNewName)) {
                            showToast("请输入名称");
                            break;
                        }

                        if (inspectionNewName.length() > 20) {
                            showToast("最多输入" + 20 + "个文字");
                            break;
                        }
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        splitInspectionLot(inspectionNewName, position, lot);
                        break;
                }
            }
        };
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(listener);

        // The dialog width leaves a margin of one sixth of the screen width in portrait and one
        // half in landscape. Example: a 1080 pixel wide portrait screen gives a margin of 180 and
        // a width of 900.
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            if (dm.widthPixels < dm.heightPixels) {
                int margin = dm.widthPixels / 6;
                window.setLayout(dm.widthPixels - margin, WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                int margin = dm.widthPixels / 2;
                window.setLayout(dm.widthPixels - margin, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }

        dialog.show();
    }

    /**
     * 拆分监理批次
     */
    private void splitInspectionLot(final String inspectionNewName, final int position, final InspectionLot lot) {
        String inspectionId = lot.getInspectionInfo().getInspectionId();
        final MyDialog dialog = MyDialog.showLoading(getContext(), "数据加载中...", true, null);
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess(String result, Object arg) {
                Logger.infoLongWithTag("拆分返回", "" + result);
                List<InspectionDetailInfo> detailInfoList = new ArrayList<>();
                try {
                    JSONObject data = new JSONObject(result);

                    JSONObject jsonObject = data.getJSONObject("data");
                    final InspectionLot inspectionLotInfo = new InspectionLot();
                    inspectionLotInfo.copy(lot);
                    inspectionLotInfo.setCheckItemRecords(null);
                    inspectionLotInfo.setProblemItems(null);

                    JSONObject jsonObj = jsonObject.getJSONObject("noInspection");
                    InspectionInfo inspectionInfo = new InspectionInfo();
                    inspectionInfo.copy(lot.getInspectionInfo());
                    inspectionInfo.setInspectionId(jsonObj.getString("inspectionId"));
                    inspectionInfo.setInspectionName(jsonObj.getString("inspectionName"));
                    inspectionInfo.setStatus("0");
                    inspectionInfo.setDelFlag(0);
                    inspectionLotInfo.setInspectionInfo(inspectionInfo);

                    JSONArray jsonArray = jsonObj.getJSONArray("detailList");

                    int size = jsonArray == null || jsonArray.length() == 0 ? 0 : jsonArray.length();

                    if (size > 0) {
                        List<CheckItemRecord> records = new ArrayList<>(size);
                        inspectionLotInfo.setCheckItemRecords(records);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            InspectionDetailInfo inspectionDetailInfo = JSON.parseObject(jsonArray.getString(i), InspectionDetailInfo.class);
                            // Details returned without a value are marked unsubmitted, so save and
                            // submit include them.
                            if (TextUtils.isEmpty(inspectionDetailInfo.getValue1())) {
                                inspectionDetailInfo.setIsSubmit("0");
                            }
                            String checkItemId = inspectionDetailInfo.getCheckItemId();
                            // Details whose check item isn't known locally get no record and are
                            // not stored.
                            CheckItemInfo item = checkItemInfoMgr.findByCheckItemId(checkItemId);
                            if (item != null) {
                                CheckItemRecord record = new CheckItemRecord();

                                record.setCheckItemValueInfo(inspectionDetailInfo);
                                record.setCheckItemInfo(item);

                                records.add(record);

                                detailInfoList.add(inspectionDetailInfo);
                            }
                        }
                        // 按检查项的 no 字段排序
                        Comparator comparator = new Comparator() {
                            @Override
                            public int compare(Object left, Object right) {
                                return compareRecords((CheckItemRecord) left, (CheckItemRecord) right);
                            }

                            public int compareRecords(CheckItemRecord left, CheckItemRecord right) {
                                return left.getCheckItemInfo().getNo() - right.getCheckItemInfo().getNo();
                            }
                        };
                        Collections.sort(records, comparator);

                    }

                    InspectionInfoMgr inspectionInfoMgr = new InspectionInfoMgr(getContext());
                    inspectionInfoMgr.isDuplicate(inspectionInfo);
                    inspectionInfoMgr.insertBatch(Collections.singletonList(inspectionInfo));

                    InspectionDetailMgr inspectionDetailMgr = new InspectionDetailMgr(getContext());
                    inspectionDetailMgr.insertBatch(detailInfoList);

                    // The insert runs on the main looper after 20 ms. The new lot goes into the
                    // adapter at the clicked position, the list scrolls to the first group, and
                    // the activity is told.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inspectionLotAdapter.insertInspectionLot(position, inspectionLotInfo);
                            listView.setSelectedGroup(0);
                            ((SideSupervisorActivity) mActivity).pushInspectionLot(inspectionLotInfo);

                        }
                    }, 20);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shown after the try block, so a reply that fails to parse still shows this
                // toast, with only a stack trace printed.
                showToast("添加成功");
                if (dialog != null) {
                    dialog.dismissLoading();
                }
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                showToast("" + result);
                if (dialog != null) {
                    dialog.dismissLoading();
                }
            }
        };
        AcceptanceApi.updateInspectionName(inspectionNewName, inspectionId, UserSession.getUserId(getContext()), listener);
    }

    /**
     * 未开始点击事件
     */
    @Override
    public void onNotStartedClick(final int position, final InspectionLot lot) {

        CustomDialogHelper.showRichMessageDialog(getContext(), getString(R.string.title), (Object) getString(R.string.delete_inspection_tip),
                getString(R.string.confirm), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteLot(position,lot);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 删除监理批次
     */
    private void deleteLot(final int position, final InspectionLot lot) {
        new AsyncCallback(new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                if (result){
                    inspectionLotAdapter.getInspectionLots().remove(position);
                    inspectionLotAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(mActivity, "删除不成功", Gravity.CENTER);
                }

            }
        }){

            @Override
            public Object compute() {
                return doDelete();
            }

            public Boolean doDelete(){
                try {
                    InspectionInfo info = lot.getInspectionInfo();
                    // 以下，删除所有本地数据，无论有没有修改过
                    List<ProblemItem> problemItems = lot.getProblemItems();

                    // 2、整理出待删除的检查项
                    List<CheckItemRecord> records = lot.getCheckItemRecords();
                    List<InspectionDetailInfo> deleteDetailList = new ArrayList<>();
                    for (int i=0;i<records.size();i++) {
                        CheckItemRecord record = records.get(i);
                        InspectionDetailInfo detailInfo = record.getCheckItemValueInfo();
                        deleteDetailList.add(detailInfo);
                    }
                    // 3、整理出待删除的问题记录
                    List<QuestionRecord> questionRecordList = new ArrayList<>();
                    // 4、整理出待删除的问题照片
                    List<SideSupervisionPhotoInfo> problemPhotoList = new ArrayList<>();

                    for(int i=0;i<problemItems.size();i++){
                        ProblemItem problemItem = problemItems.get(i);
                        QuestionRecord record = problemItem.getQuestionRecord();
                        questionRecordList.add(record);

                        // A photo row is deleted only if its file still existed and was removed
                        // here; rows whose file is already gone are left in the database.
                        List<SideSupervisionPhotoInfo> problemPhotos = problemItem.getProblemphotos();
                        for(SideSupervisionPhotoInfo problemPhoto: problemPhotos){
                            // 删除本地文件
                            String imgPath = problemPhoto.getLocalPath();
                            File photo = new File(imgPath);
                            if(photo.exists()){
                                FileUtil.deleteFile(imgPath);
                                problemPhotoList.add(problemPhoto);
                            }
                        }
                    }

                    photoInfoMgr.deleteAll(problemPhotoList);
                    questionRecordMgr.deleteAll(questionRecordList);
                    inspectionDetailMgr.deleteAll(deleteDetailList);
                    inspectionInfoMgr.delete(info);

                    return true;
                } catch (Exception e){
                    return false;
                }
            }


        };


    }

    /**
     * Hands the loaded lots to the adapter and shows the save and commit bar only when at least
     * one lot was found.
     */
    private CompletionCallback<List<InspectionLot>> lotCallback = new CompletionCallback<List<InspectionLot>>() {
        @Override
        public void onComplete(List<InspectionLot> result) {
            inspectionLotAdapter.setInspectionLots(result);
            if (result.size() > 0) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
    };
}
