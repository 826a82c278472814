/*
 * Drives a screen that creates side-supervision inspection lots for one building unit and
 * supervision item, then saves them locally as a draft or submits them to the server. The fragment
 * arguments supply the project, phase, building, unit, supervision item and construction unit.
 * Picking a category, or having none, makes loadInspectionLots build either one manual lot or one
 * lot per floor and part, and the AsideSupervisionAdapter shows and edits those lots. Submitting
 * validates first and then runs a chain: problem photos upload, then check-item attachments, then
 * saveInspectionLots, and each step starts the next only when all of its uploads succeed.
 * saveInspectionLots fills shared volatile lists, calls the acceptance API, and on success writes
 * records and statuses locally, then reports through a main-looper handler that finishes the
 * activity.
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
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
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

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.asidesupervision.AsideSupervisionAdapter;
import com.alrebex.roomacceptance.adapter.asidesupervision.ProblemRecordListAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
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
import com.alrebex.roomacceptance.mgr.SSFloorMgr;
import com.alrebex.roomacceptance.mgr.SSPartMgr;
import com.alrebex.roomacceptance.mgr.SideSupervisionPhotoInfoMgr;
import com.alrebex.roomacceptance.mgr.SupervisionInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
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
import com.alrebex.roomacceptance.model.SSFloor;
import com.alrebex.roomacceptance.model.SSPart;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.SupervisionInfo;
import com.alrebex.roomacceptance.model.asidesupervision.CheckItemRecord;
import com.alrebex.roomacceptance.model.asidesupervision.InspectionLot;
import com.alrebex.roomacceptance.model.asidesupervision.ProblemItem;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssTaskListener;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ExceptionReporter;
import com.alrebex.roomacceptance.util.FileUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own click, group-expand, lot-action and problem-action listener, so the
 * adapter calls back into it for photos, problem deletion, question type choice, lot splitting and
 * lot deletion.
 */
public class AddInspectionLotFragment extends BaseFragment implements View.OnClickListener , ExpandableListView.OnGroupExpandListener,AsideSupervisionAdapter.ItemActionListener, ProblemRecordListAdapter.ProblemActionListener {

    private ExpandableListView inspectionList;
    private SwipeToLoadLayout swipeLayout;
    private Button saveButton;
    private Button commitButton;
    private CustomSpinner buildingSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner constructionTypeSpinner;

    private CustomSpinner typeSpinner;
    private CustomSpinner constructionUnitSpinner;
    private Button buildingFirstButton;
    private Button buildingSecondButton;
    private Button buildingThirdButton;
    private Button buildingForthButton;
    private AsideSupervisionAdapter inspectionLotAdapter;

    /**
     * Phases visible to the user, refilled by loadData's query; index i lines up with index i of
     * qmBanLists.
     */
    private List<PhasesInfo> phasesList = new ArrayList<>(); //楼盘List
    /**
     * One building list per phase, in phasesList order; an entry is null when that phase has a
     * blank code.
     */
    private List<List<QmBanInfo>> qmBanLists = new ArrayList<>(); //楼栋List of List
    /**
     * Phase, building and unit are set once in onCreateView from the arguments and read by every
     * record builder.
     */
    private PhasesInfo phasesInfo; //楼盘
    private QmBanInfo qmBanInfo; //楼栋
    private QmUnitInfo qmUnitInfo; //单元
    /**
     * Replaced with the visible supervision items each time loadData runs.
     */
    private List<SupervisionInfo> supervisionList = new ArrayList<>(); // 旁站监理的项目List
    /**
     * Supervision item from the arguments; its id scopes categories, check items and question
     * types.
     */
    private SupervisionInfo supervisionInfo;

    /**
     * Categories of the current supervision item; an empty list means no category needs picking,
     * so lots load at once.
     */
    private List<CategoryInfo> categoryList = new ArrayList<>();
    /**
     * Snapshot of the selected problem's photos handed to the camera screen; onAddPhoto refills it
     * every time.
     */
    private ArrayList<SideSupervisionPhotoInfo> existingPhotos = new ArrayList<>(3);
    /**
     * The database managers below are created lazily by initManagers and stay null until it first
     * runs.
     */
    private QmUnitInfoMgr qmUnitInfoMgr = null;
    private CategroyInfoMgr categoryInfoMgr = null;
    private InspectionInfoMgr inspectionInfoMgr = null;
    private CheckItemInfoMgr checkItemInfoMgr = null;
    private InspectionDetailMgr inspectionDetailMgr = null;
    private SideSupervisionPhotoInfoMgr sideSupervisionPhotoInfoMgr = null;
    private QuestionRecordMgr questionRecordMgr = null;
    private QuestionTypeMgr questionTypeMgr = null;
    private SupervisionInfoMgr supervisionInfoMgr = null;
    private ConstructionInfoMgr constructionInfoMgr = null;
    /**
     * Category the user picked, or null when none is picked or the pick was rejected as a
     * duplicate; its auto-create flag decides whether lots are generated per floor and whether the
     * typed name is used.
     */
    private CategoryInfo categoryInfo;
    private EditText inspectionLotInput;
    /**
     * The type row is hidden when the supervision item has no categories; the bottom bar holding
     * save and commit is hidden after a duplicate pick.
     */
    private LinearLayout typeLayout;
    private LinearLayout inputInspectionLayout;
    private LinearLayout constructionUnitLayout;
    private LinearLayout beforeLayout;
    private LinearLayout bottomLayout;

    /**
     * Construction unit from the arguments; its zsgdwid goes into every inspection and its zsgdwqc
     * is displayed.
     */
    private ConstructionInfo constructionInfo;  //施工单位
    /**
     * Entry context from the arguments; its project code and description feed inspection records,
     * photo params and the cached phase lookup.
     */
    private CheckEntryInfo checkEntryInfo;

    // 检验批列表生成后刷新适配器；只有一个手动创建的检验批时直接展开
    private CompletionCallback<List<InspectionLot>> lotsCallback = new CompletionCallback<List<InspectionLot>>() {
        @Override
        public void onComplete(List<InspectionLot> lots) {
            // Replacing the adapter's list drops whatever lots it held before.
            inspectionLotAdapter.setInspectionLots(lots);
            int size = lots.size();
            if (size == 1 && (lots.get(0).getCategoryInfo() == null
                    || !"1".equals(lots.get(0).getCategoryInfo().getIsAutoCreate()))) {
                inspectionList.expandGroup(0);
            } else {
                for (int i = 0; i < lots.size(); i++) {
                    inspectionList.collapseGroup(i);
                }
            }
        }
    };

    /**
     * Problem whose photos are being edited; onActivityResult attaches gallery and camera photos
     * to it, so onAddPhoto has to run first.
     */
    private ProblemItem selectedProblemItem;

    /**
     * Naming parameters built when the camera or gallery is opened and written beside each
     * returned photo; the camera result reuses the value built in openCamera.
     */
    private ImageNamedUtil.PhotoParams photoParams;
    
    private final int firstIndex = 0;
    private final int secondIndex = 1;

    /**
     * Rejects a whole inserted chunk when any character in it matches the pattern.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);
            // Returning an empty string drops the entire chunk and shows a toast; returning source
            // keeps the text as typed.
            if (emojiMatcher.find()) {
                showToast("不支持输入表情");
                return "";
            }
            return source;
        }
    };
    /**
     * Cap on photos per problem, applied when camera results are copied into the problem.
     */
    private final int maxPhotoCount = 3;

    /**
     * Progress dialog shown during server submission; resultHandler or doSave's early exits
     * dismiss it.
     */
    private Dialog submitDialog;

    /**
     * Inflates the list together with a header holding the read-only location fields and the
     * editable category and lot name. Every argument read here must be present: phase, building,
     * unit, supervision item and construction unit are dereferenced at once to fill the spinners,
     * so a missing one throws before the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_side_supervisor, container, false);
        View headerView = inflater.inflate(R.layout.layout_side_supervision_header, null);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        commitButton = (Button) view.findViewById(R.id.btn_commit);
        inspectionList = (ExpandableListView) view.findViewById(R.id.swipe_target);
        inspectionList.addHeaderView(headerView);

        buildingSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_building);
        unitSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_unit);
        constructionTypeSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_construction_type);
        constructionUnitSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_construction_unit);
        typeSpinner = (CustomSpinner) headerView.findViewById(R.id.cs_type);
        inspectionLotInput = (EditText) headerView.findViewById(R.id.et_inspection_lot);
        typeLayout = (LinearLayout) headerView.findViewById(R.id.ll_type);
        inputInspectionLayout = (LinearLayout) headerView.findViewById(R.id.ll_input_inspection);
        constructionUnitLayout = (LinearLayout) headerView.findViewById(R.id.ll_construction_unit);
        beforeLayout = (LinearLayout) headerView.findViewById(R.id.ll_before);

        buildingFirstButton = (Button) headerView.findViewById(R.id.btn_building_first);
        buildingSecondButton = (Button) headerView.findViewById(R.id.btn_building_second);
        buildingThirdButton = (Button) headerView.findViewById(R.id.btn_building_third);
        buildingForthButton = (Button) headerView.findViewById(R.id.btn_building_forth);
        bottomLayout = (LinearLayout) view.findViewById(R.id.ll_side_supervisor_bottom);

        // Header column labels that do not apply on this screen are hidden but keep their space,
        // because they use INVISIBLE rather than GONE.
        view.findViewById(R.id.tvType).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tvState).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.tvFinishTime).setVisibility(View.INVISIBLE);


        // The emoji filter runs before the length cap, and the lot name is limited to 10
        // characters.
        inspectionLotInput.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(10)});

        // Pull-to-refresh is off, but setLoading and loadData can still toggle the refreshing
        // indicator.
        swipeLayout.setRefreshEnabled(false);

        // Location, supervision item and construction unit come from the arguments and are shown
        // fixed; only the category spinner stays active.
        buildingSpinner.setEnabled(false);
        unitSpinner.setEnabled(false);
        constructionTypeSpinner.setEnabled(false);
        constructionUnitSpinner.setEnabled(false);

        buildingSpinner.setArrowVisible(false);
        unitSpinner.setArrowVisible(false);
        constructionTypeSpinner.setArrowVisible(false);
        constructionUnitSpinner.setArrowVisible(false);

        headerView.findViewById(R.id.layProject).setVisibility(View.GONE);

        typeLayout.setVisibility(View.VISIBLE);
        inputInspectionLayout.setVisibility(View.VISIBLE);

        // checkEntryInfo is not shown here, but loadData, buildInspectionInfo and the photo naming
        // all dereference it later.
        Bundle args = getArguments();
        checkEntryInfo = (CheckEntryInfo) args.getSerializable("checkEntryInfo");
        phasesInfo = (PhasesInfo) args.getSerializable("phaseInfo");
        qmBanInfo = (QmBanInfo) args.getSerializable("banInfo");
        qmUnitInfo = (QmUnitInfo) args.getSerializable("unit");
        supervisionInfo = (SupervisionInfo) args.getSerializable("supervisionInfo");
        constructionInfo = (ConstructionInfo)args.getSerializable("constructionInfo");

        // The building label joins the phase and building descriptions with one space, for example
        // "Phase 2" and "Block 5" give "Phase 2 Block 5".
        String buildinStr = phasesInfo.getPhasesDesc()+" "+qmBanInfo.getBanDesc();
        buildingSpinner.setText(buildinStr);
        unitSpinner.setText(qmUnitInfo.getUnitDesc());
        constructionTypeSpinner.setText(supervisionInfo.getItemDescription());
        constructionUnitSpinner.setText(constructionInfo.getZsgdwqc());
        return view;
    }

    /**
     * The adapter must exist before loadData, because loading with no categories calls
     * loadInspectionLots, whose callback writes into the adapter. The managers are created before
     * loadData reads categories.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        inspectionLotAdapter = new AsideSupervisionAdapter(this, null,this,this,true);
        inspectionList.setAdapter(inspectionLotAdapter);

        bindListeners();
        initManagers();

        loadData();
    }

    /**
     * Every header button and spinner gets this listener, but onClick acts only on save, commit
     * and the type spinner.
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
        inspectionList.setOnGroupExpandListener(this);
    }

    /**
     * Only toggles the refreshing indicator, and does nothing before onCreateView has set
     * swipeLayout.
     */
    public void setLoading(boolean loading) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(loading);
        }
    }

    /**
     * Clears the chosen category, reloads the categories and starts an AsyncCallback that queries
     * visible supervision items, phases and their buildings. With no categories the screen hides
     * the type row, shows the buttons and builds the single manual lot straight away; otherwise
     * lot building waits for a pick in showCategoryDialog.
     */
    public void loadData() {

        // Safe to repeat, because initManagers only fills fields that are still null.
        initManagers();

        categoryInfo = null;
        // Categories are read directly here, before the queries below start.
        categoryList = categoryInfoMgr.findBySupervision(supervisionInfo.getSupervisionId());
        if (categoryList.isEmpty()) {
            typeLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            loadInspectionLots();
        }

        // Runs when compute returns and turns the refreshing indicator off.
        CompletionCallback<Boolean> completionCallback = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                swipeLayout.setRefreshing(false);
            }
        };

        // Each result callback replaces its list wholesale, so a reload never appends to stale
        // data.
        ResultCallback<List<SupervisionInfo>> supervisionInfoCallback = new ResultCallback<List<SupervisionInfo>>() {
            @Override
            public void onResult(List<SupervisionInfo> result) {
                supervisionList.clear();
                supervisionList.addAll(result);
            }
        };

        ResultCallback<List<PhasesInfo>> phasesInfoCallback = new ResultCallback<List<PhasesInfo>>() {
            @Override
            public void onResult(List<PhasesInfo> result) {
                phasesList.clear();
                phasesList.addAll(result);
            }
        };

        ResultCallback<List<List<QmBanInfo>>> qmBanInfoCallback = new ResultCallback<List<List<QmBanInfo>>>() {
            @Override
            public void onResult(List<List<QmBanInfo>> result) {
                qmBanLists.clear();
                qmBanLists.addAll(result);
            }
        };

        new AsyncCallback(completionCallback) {
            @Override
            public Boolean compute() {
                // Results are handed over one by one through deliverResult as each query finishes.
                List<SupervisionInfo> supervisionVisInfos = supervisionInfoMgr.getVisible();
                deliverResult(supervisionVisInfos, supervisionInfoCallback);

                List<PhasesInfo> phasesVisList = (List<PhasesInfo>) SharedPrefsUtils.getValue(mActivity, checkEntryInfo.getProjectCode().trim(), null);
                if(phasesVisList == null){
                    phasesVisList = new ArrayList<>();
                }

                PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(mActivity);
                // Buildings are looked up for each phase from this query, in the same order as the
                // returned list.
                List<PhasesInfo> phasesVisInfos = phasesInfoMgr.listByUserProjectType(checkEntryInfo.getProjectCode(), true, "3");

                QmBanInfoMgr qmBanInfoMgr = new QmBanInfoMgr(mActivity);
                List<List<QmBanInfo>> visbilityLists = new ArrayList<>();
                for (PhasesInfo phasesInfo : phasesVisInfos) {
                    String phasesCode = phasesInfo.getPhasesCode().trim();
                    List<QmBanInfo> singleList;
                    // A blank phase code adds null instead of being skipped, so building list i
                    // always belongs to phase i.
                    if (!TextUtils.isEmpty(phasesCode)) {
                        singleList = qmBanInfoMgr.queryByPhasesCodeAndUser(phasesCode);
                    } else {
                        singleList = null;
                    }
                    visbilityLists.add(singleList);
                }

                // Phases are delivered before their building lists, and both only after every
                // building query has run.
                deliverResult(phasesVisInfos, phasesInfoCallback);
                deliverResult(visbilityLists, qmBanInfoCallback);
                return true;
            }
        };
    }

    /**
     * Lazy, repeatable creation; each manager is bound to mActivity, so the fragment has to be
     * attached.
     */
    private void initManagers() {
        if (qmUnitInfoMgr == null) {
            qmUnitInfoMgr = new QmUnitInfoMgr(mActivity);
        }
        if (categoryInfoMgr == null) {
            categoryInfoMgr = new CategroyInfoMgr(mActivity);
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
        if (sideSupervisionPhotoInfoMgr == null) {
            sideSupervisionPhotoInfoMgr = new SideSupervisionPhotoInfoMgr(mActivity);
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
     * Keeps at most one group open: expanding group i collapses every other index from 0 up to the
     * adapter count.
     */
    @Override
    public void onGroupExpand(int i) {
        int count = inspectionList.getAdapter().getCount();
        for (int j = 0; j < count; j++) {
            if (j != i) {
                inspectionList.collapseGroup(j);
            }
        }
    }

    /**
     * Save writes a draft; commit checks the header and hands the adapter's lots to submit; the
     * type spinner opens the category picker. The other bound views have no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                saveDraft();
                break;
            case R.id.btn_commit:
                // A category must be picked whenever the supervision item has any.
                if (categoryList!=null && !categoryList.isEmpty() && categoryInfo == null) {
                    ToastUtils.showShort(getContext(), "请选择监理类型");
                    return;
                }
                // A typed name is needed unless the picked category auto-creates names; for
                // example, no category with a blank input is rejected here.
                if ((categoryInfo == null || !"1".equals(categoryInfo.getIsAutoCreate()))
                        && TextUtils.isEmpty(inspectionLotInput.getText().toString().trim())) {
                    ToastUtils.showShort(getContext(), "请输入检验批名称");
                    return;
                }

                // This is the adapter's own list, so names written into it below are what submit
                // reads back.
                final List<InspectionLot> inspectionLots = inspectionLotAdapter.getInspectionLots();
                if (inspectionLots.isEmpty()) {
                    ToastUtils.showShort(getContext(), "没有可提交的检验批");
                    return;
                }

                // With no category, or with an auto-create category, the user confirms first. No
                // category or a manual category gives exactly one lot, so the typed name goes into
                // lot 0 before submitting.
                if (categoryInfo == null || "1".equals(categoryInfo.getIsAutoCreate())) {
                    if (categoryInfo == null) {
                        inspectionLots.get(0).getInspectionInfo().setInspectionName(inspectionLotInput.getText().toString().trim());
                    }
                    // The positive button runs submit; the negative button has no listener, so
                    // declining changes nothing.
                    String title = getString(R.string.title);
                    String confirmContent = "是否确认批量生成检验批?";
                    CustomDialogHelper.showRichMessageDialog(getContext(), title, confirmContent, "是", "否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submit();
                        }
                    }, null);
                } else {
                    // With a manual category the name goes into lot 0 and submit runs at once,
                    // without a confirm.
                    inspectionLots.get(0).getInspectionInfo().setInspectionName(inspectionLotInput.getText().toString().trim());
                    submit();
                }

                break;
            // The building spinner is disabled and has no action.
            case R.id.cs_building:
                break;
            case R.id.cs_type:
                showCategoryDialog();
                break;
        }
    }

    /**
     * Checks the network, pending question fields and check-item values, then starts the upload
     * chain. Only one branch runs: unsent problem photos first (which later move on to attachments
     * or saving), otherwise attachments, otherwise saving straight away. validateLots fills
     * attachments as a side effect, so it has to run before the branch is chosen.
     */
    private void submit() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, getString(R.string.check_network_tips));
            return;
        }
        List<InspectionLot> inspectionLots = inspectionLotAdapter.getInspectionLots();

        // Validate
        boolean hasEmpty = hasEmptyQuestionFields(inspectionLots);
        if (hasEmpty) {
            ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, getString(R.string.check_question_null_tips));
            return;
        }
        List<SSAttachmentInfo> attachments = new ArrayList<>();
        boolean validatePassed = validateLots(inspectionLots, attachments);
        if (!validatePassed) {
            return;
        }

        // 上传问题记录和检验批图片
        ConcurrentHashMap<String, SideSupervisionPhotoInfo> photos = new ConcurrentHashMap<>();
        // Collects photos with status "0", which marks them as not yet uploaded, across every
        // problem of every lot.
        for (InspectionLot inspectionLot : inspectionLots) {
            List<ProblemItem> problemItems = inspectionLot.getProblemItems();
            for (ProblemItem problemItem : problemItems) {
                List<SideSupervisionPhotoInfo> problemphotos = problemItem.getProblemphotos();
                for (SideSupervisionPhotoInfo problemphoto : problemphotos) {
                    // 只上传未提交的照片
                    if (problemphoto.getStatus().equals("0")) {
                        // Naming params are read from a file beside the photo, with .param in
                        // place of .jpg, so a/b/x.jpg gives a/b/x.param. With params the OSS key
                        // is generated from them; without them the photo name is the key.
                        String photoPath = problemphoto.getLocalPath().replace(".jpg", ".param");
                        ImageNamedUtil.PhotoParams params = (ImageNamedUtil.PhotoParams) FileUtils.readObject(photoPath);
                        String ossKey;
                        if (params != null) {
                            ossKey = params.generateImagePathForOSS();
                        } else {
                            ossKey = problemphoto.getPhotoName();
                        }
                        // The map is keyed by OSS key, so when two photos share a key only the
                        // later one is kept.
                        photos.put(ossKey, problemphoto);
                    }
                }
            }
        }

        if (photos.size() > 0) {
            uploadPhotos(photos, attachments);
        } else if (attachments.size() > 0) {
            uploadAttachments(attachments);
        } else {
            saveInspectionLots(inspectionLots);
        }

    }

    /**
     * Uploads in at most two rounds. Round 1 sends every photo; if some fail, round 2 retries only
     * those, carrying forward the total and the count already done. After a fully successful round
     * it moves on to attachments or to saving; failures left after round 2 end in a message
     * dialog, and nothing is submitted.
     */
    private void uploadPhotos(ConcurrentHashMap<String, SideSupervisionPhotoInfo> photos, final List<SSAttachmentInfo> attachments) {
        int totalCount = photos.size();
        new OSSUploadAsyncTask<SideSupervisionPhotoInfo>(getContext()).execute(photos, 1, totalCount, 0, new OssTaskListener<SideSupervisionPhotoInfo>() {

            // Holds the listener itself so the retry round can reuse it.
            private OssTaskListener<SideSupervisionPhotoInfo> self = this;

            @Override
            public void onFinished(OssActionAsyncTask asyncTask, Map<String, SideSupervisionPhotoInfo> successfulItems, Map<String, SideSupervisionPhotoInfo> failedItems) {
                Context context = getContext();
                // Uploaded photos are stored with status "2" before anything else, so a later
                // submit skips them, since it only picks status "0".
                saveUploadedPhotos(context, successfulItems);
                // 执行下一轮上传
                if (failedItems.size() > 0) {
                    int roundIndex = asyncTask.getRoundIndex();
                    // Example: 5 photos, 3 succeed in round 1 (round index 1), so round 2 gets the
                    // 2 failures with a done count of 0 + 3 = 3; if 1 still fails there, the
                    // dialog reports the task's done count plus that round's successes against 1
                    // failure.
                    if (roundIndex <= 1) {
                        new OSSUploadAsyncTask<SideSupervisionPhotoInfo>(getContext()).execute(failedItems, roundIndex + 1, totalCount, asyncTask.getDoneCount() + successfulItems.size(), self);
                    } else {
                        // The dialog ends the chain; the lot data is not sent.
                        String dialogMessage = String.format(getString(R.string.photo_upload_error_msg), asyncTask.getDoneCount() + successfulItems.size(), failedItems.size());
                        String positiveButtonText = getString(R.string.text_warm_tips);
                        CustomDialogHelper.showMessageDialog(getContext(), positiveButtonText, dialogMessage);
                    }
                } else {
                    // Same ordering as in submit: attachments go up before the lot data.
                    if (attachments.size() > 0) {
                        uploadAttachments(attachments);
                    } else {
                        List<InspectionLot> lots = inspectionLotAdapter.getInspectionLots();
                        saveInspectionLots(lots);
                    }
                }
            }

            // The error path stores what did upload and shows a toast with the done and failed
            // counts, without a retry round.
            @Override
            public void onFinishedWithErrors(OssActionAsyncTask asyncTask, Map<String, SideSupervisionPhotoInfo> successfulItems, Map<String, SideSupervisionPhotoInfo> failedItems, Map<String, Exception> errors) {
                Context context = getContext();
                saveUploadedPhotos(context, successfulItems);

                String errorMsg = String.format(getString(R.string.photo_upload_error_msg), asyncTask.getDoneCount() + successfulItems.size(), failedItems.size());
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, errorMsg);
            }
        });
    }

    /**
     * Uploads check-item attachments that have no OSS key yet. Ones already keyed were sent by an
     * earlier submit and are skipped, which lets a failed submit resume where it stopped.
     */
    private void uploadAttachments(List<SSAttachmentInfo> attachments) {
        ConcurrentHashMap<String, SSAttachmentInfo> attachmentMap = new ConcurrentHashMap<>();
        for (SSAttachmentInfo item : attachments) {
            if (!TextUtils.isEmpty(item.getOssKey())) {
                continue;
            }
            String paramsPath = item.getLocalPath().replace(".jpg", ".param");
            ImageNamedUtil.PhotoParams params = (ImageNamedUtil.PhotoParams) FileUtils.readObject(paramsPath);
            // The key is derived the same way as for problem photos: from the .param file when
            // present, otherwise from the photo name.
            String ossKey = params != null ? params.generateImagePathForOSS() : item.getPhotoName();
            attachmentMap.put(ossKey, item);
        }

        // A single round: unlike the photo upload there is no retry, and any failure stops before
        // the lot data is saved.
        new OSSUploadAsyncTask<SSAttachmentInfo>(getContext(), false).execute(attachmentMap, 1, attachmentMap.size(), 0, new OssTaskListener<SSAttachmentInfo>() {

            @Override
            public void onFinished(OssActionAsyncTask asyncTask, Map<String, SSAttachmentInfo> successfulItems, Map<String, SSAttachmentInfo> failedItems) {
                // Nothing is written or shown once the activity is gone or finishing.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }
                // The base URL depends on the production flag, and each stored URL is that base
                // followed by the OSS key.
                final String baseUrl  =  (EnvUtils.isProduction(getContext()) ?"http://oss-prod.example/":"http://oss-test.example/");
                List<SSAttachmentInfo> attachments = new ArrayList<>();
                for (String ossKey : successfulItems.keySet()) {
                    SSAttachmentInfo attachmentInfo = successfulItems.get(ossKey);
                    // The bucket name is read from shared preferences under the same key the photo
                    // path uses.
                    attachmentInfo.setBucketName(SharedPrefsUtils.getValue(mActivity, "bunket", ""));
                    attachmentInfo.setOssKey(ossKey);
                    attachmentInfo.setOss(true);
                    attachmentInfo.setOssUrl(baseUrl + ossKey);
                    attachments.add(attachmentInfo);
                }

                // Save attachments
                SSAttachmentMgr.getInstance().insertBatch(attachments);

                // Any failure shows a toast and stops; the lot data is sent only when every
                // attachment made it.
                if (failedItems.size() > 0) {
                    String errorMsg = String.format("网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。\n数据支持续点上传，请检查网络后再次提交。若多次提交失败，请断开网络后重连网络。", asyncTask.getDoneCount() + successfulItems.size(), failedItems.size());
                    ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, errorMsg);
                    return;
                }

                List<InspectionLot> lots = inspectionLotAdapter.getInspectionLots();
                saveInspectionLots(lots);
            }

            @Override
            public void onFinishedWithErrors(OssActionAsyncTask asyncTask, Map<String, SSAttachmentInfo> successfulItems, Map<String, SSAttachmentInfo> failedItems, Map<String, Exception> errors) {
                // The error path only reports and logs; no attachment records are stored here.
                String errorMsg = String.format("网络异常，图片上传失败：已成功上传%1$d张，失败%2$d张。\n数据支持续点上传，请检查网络后再次提交。若多次提交失败，请断开网络后重连网络。", asyncTask.getDoneCount() + successfulItems.size(), failedItems.size());
                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, errorMsg);
                ExceptionReporter.reportMessage("TAG ——— " + errorMsg);
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, then builds the payload in doSave and sends it with
     * the acceptance API. Validation failures inside doSave come back through resultCallback,
     * which shows the reason and closes the dialog; the network outcome comes back through
     * resultHandler. The shared volatile lists are cleared at the start of every run, so the API
     * callback sees only this run's records.
     */
    private void saveInspectionLots(final List<InspectionLot> inspectionLots) {
        submitDialog = new Dialog(getContext(), R.style.dialog_default);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_progress, null);
        submitDialog.setContentView(dialogView);
        TextView tipView = (TextView) dialogView.findViewById(R.id.progressMsg);
        tipView.setText(getString(R.string.submit_inspecton_lot_tips));
        submitDialog.setCancelable(false);
        submitDialog.show();

        // Used only for doSave's early exits; it shows the reason and closes the progress dialog.
        ResultCallback<String> resultCallback = new ResultCallback<String>() {

            @Override
            public void onResult(String result) {
                showToast(result);
                submitDialog.dismiss();
            }
        };

        new AsyncCallback(null) {
            @Override
            public Object compute() {
                return doSave();
            }

            public String doSave() {
                // These lists are cleared here, filled below and read again by onSuccess.
                partialInspections.clear();
                newInspections.clear();
                inspectionDetails.clear();
                questionRecords.clear();
                questionRecordParams.clear();
                pendingPhotos.clear();
                inspectionStatuses.clear();

                for (InspectionLot inspectionLot : inspectionLots) {
                    InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
                    List<CheckItemRecord> checkItemRecords = inspectionLot.getCheckItemRecords();
                    String inspectionStatus = inspectionInfo.getStatus();
                    // Status "0" is a lot not yet on the server, so the lot and all of its detail
                    // rows are sent as new.
                    boolean notBegun = "0".equals(inspectionStatus);
                    if (notBegun) {
                        newInspections.add(inspectionInfo);
                        int valuedItemCount = 0;
                        for (CheckItemRecord checkItemRecord : checkItemRecords) {
                            inspectionDetails.add(checkItemRecord.getCheckItemValueInfo());
                            String value1 = checkItemRecord.getCheckItemValueInfo().getValue1();
                            if (!TextUtils.isEmpty(value1)) {
                                valuedItemCount++;
                            }
                        }

                        // Target status of a new lot is "2" when every check item has value1, else
                        // "1". For example 4 items with 4 values give "2", 3 of 4 give "1", and a
                        // lot with no check items gives "2" since 0 equals 0.
                        if (valuedItemCount == checkItemRecords.size()) {
                            String inspectionId = inspectionInfo.getInspectionId();
                            inspectionStatuses.put(inspectionId, "2");
                        } else {
                            String inspectionId = inspectionInfo.getInspectionId();
                            inspectionStatuses.put(inspectionId, "1");
                        }
                    } else if ("1".equals(inspectionStatus)) {
                        List<InspectionDetailInfo> candidateDetails = new ArrayList<>(checkItemRecords.size());
                        int submittedCount = 0;
                        int formValuedCount = 0;

                        // 收集校验结果
                        for (CheckItemRecord checkItemRecord : checkItemRecords) {
                            String isSubmit = checkItemRecord.getCheckItemValueInfo().getIsSubmit();
                            String value1 = checkItemRecord.getCheckItemValueInfo().getValue1();
                            String value2 = checkItemRecord.getCheckItemValueInfo().getValue2();

                            // Only unsubmitted details count toward formValuedCount. A time-range
                            // item needs both start and end, and a start with no end aborts the
                            // whole save with a message.
                            boolean needToUpdate = !"1".equals(isSubmit);
                            // 对于有字段的组件，只需要有一个字段有值就可以了
                            if (needToUpdate) {
                                candidateDetails.add(checkItemRecord.getCheckItemValueInfo());
                                if (checkItemRecord.getCheckItemInfo().getFormat().equals("时间段")) {
                                    if (!TextUtils.isEmpty(value1)) {
                                        if (!TextUtils.isEmpty(value2)) {
                                            formValuedCount++;
                                        } else {
                                            deliverResult("时间段必须填写完", resultCallback);
                                            return null;
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(value1)) {
                                    formValuedCount++;
                                }
                            }

                            if (!TextUtils.isEmpty(value1)) {
                                submittedCount++;
                            }
                        }

                        // Candidates are sent as a group only if at least one was filled; for
                        // example 3 unsubmitted items with none filled send no details for this
                        // lot.
                        if (formValuedCount > 0) {
                            inspectionDetails.addAll(candidateDetails);
                        }

                        // When every item has value1 the lot is promoted to status "2"; for
                        // example 5 items with 2 filled earlier and 3 filled now make 5 of 5.
                        if (submittedCount == checkItemRecords.size()) {
                            partialInspections.add(inspectionInfo);
                            String inspectionId = inspectionInfo.getInspectionId();
                            inspectionStatuses.put(inspectionId, "2");
                        }
                    }

                    List<ProblemItem> problemItems = inspectionLot.getProblemItems();
                    for (ProblemItem problemItem : problemItems) {
                        QuestionRecord questionRecord = problemItem.getQuestionRecord();
                        List<SideSupervisionPhotoInfo> photos = problemItem.getProblemphotos();
                        // Questions not yet submitted (datastatus other than 2) need at least one
                        // photo, or the save aborts with a message. Photos with status "2" are
                        // collected for every problem, whatever the question's state.
                        if (questionRecord.getDatastatus() != 2) {
                            if (photos.size() == 0) {
                                deliverResult(getString(R.string.add_photo_tips), resultCallback);
                                return null;
                            }
                            // Each pending question is sent with its lot and chosen question type
                            // as parameters.
                            questionRecords.add(questionRecord);
                            QuestionRecordParams params = new QuestionRecordParams(inspectionLot, questionRecord, problemItem.getQuestionType());
                            questionRecordParams.add(params);
                        }

                        for (SideSupervisionPhotoInfo photo : photos) {
                            if (photo.getStatus().equals("2")) {
                                pendingPhotos.add(photo);
                            }
                        }
                    }
                }

                // Each detail carries its stored attachments, so the server receives the OSS
                // references saved by uploadAttachments.
                for (InspectionDetailInfo inspectionDetail : inspectionDetails) {
                    String detailId = inspectionDetail.getInspectionDetailId();
                    inspectionDetail.setAttachmentInfoList(SSAttachmentMgr.getInstance().findAttachments(detailId));
                }
                // The lists passed here are the shared fields, so the callbacks below read the
                // same objects.
                AcceptanceApi.uploadInspectionData(newInspections, inspectionStatuses, inspectionDetails, questionRecordParams, pendingPhotos, new StringCallBack.ResponseListener() {

                    @Override
                    public void onSuccess(String response, Object extraResponse) {
                        // Statuses are applied to the in-memory inspections only after the server
                        // accepts the data; an inspection with no entry keeps its status.
                        for (InspectionInfo inspectionInfo : newInspections) {
                            String inspectionId = inspectionInfo.getInspectionId();
                            String status = inspectionStatuses.get(inspectionId);
                            if (!TextUtils.isEmpty(status)) {
                                inspectionInfo.setStatus(status);
                            }
                        }

                        for (InspectionInfo inspectionInfo : partialInspections) {
                            String inspectionId = inspectionInfo.getInspectionId();
                            String status = inspectionStatuses.get(inspectionId);
                            if (!TextUtils.isEmpty(status)) {
                                inspectionInfo.setStatus(status);
                            }
                        }

                        for (InspectionLot inspectionLot : inspectionLots) {
                            InspectionChecker.countSubmittedItems(inspectionLot.getCheckItemRecords());
                            inspectionLot.getInspectionInfo().getStatus();
                        }

                        // 保存相关记录
                        Context context = getContext();
                        // Fresh managers bound to the current context write the submitted
                        // inspections and details.
                        InspectionInfoMgr inspectionInfoMgr = new InspectionInfoMgr(context);
                        inspectionInfoMgr.insertBatch(newInspections);

                        InspectionDetailMgr inspectionDetailMgr = new InspectionDetailMgr(context);
                        inspectionDetailMgr.insertBatch(inspectionDetails);

                        // Questions become datastatus 2 and photos status "1", which keeps both
                        // out of later drafts and submits.
                        for (QuestionRecord record : questionRecords) {
                            record.setDatastatus(2);
                        }
                        QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(context);
                        questionRecordMgr.insertBatch(questionRecords);

                        for (SideSupervisionPhotoInfo photo : pendingPhotos) {
                            photo.setStatus("1");
                        }
                        SideSupervisionPhotoInfoMgr photoMgr = new SideSupervisionPhotoInfoMgr(context);
                        photoMgr.insertBatch(pendingPhotos);

                        // Stores the submit time per user; buildLots reads it so the next batch's
                        // generated times come after this one.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        Calendar cal = Calendar.getInstance();
                        String timeKey = lastSubmitTimeKey();
                        String value = sdf.format(cal.getTime());
                        SharedPrefsUtils.putValue(mActivity, timeKey, value);

                        // The result goes through the main-looper handler: what 0 is success, what
                        // 1 carries the error text.
                        Message message = new Message();
                        message.what = 0;
                        resultHandler.sendMessage(message);
                    }

                    @Override
                    public void onError(String errorMessage, int statusCode, String errorCode) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = errorMessage;
                        resultHandler.sendMessage(message);
                    }
                });
                // The real result arrives later through the API listener, so compute returns null
                // and this AsyncCallback has no completion callback.
                return null;
            }
        };


    }

    /**
     * Runs on the main looper, so dialogs, toasts and finishing the activity happen on the UI
     * thread whichever thread delivered the API result.
     */
    private Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (submitDialog != null && submitDialog.isShowing()) {
                        submitDialog.dismiss();
                    }
                    showToast(getString(R.string.submit_succeed));
                    // After one second it closes any draft dialog and finishes the activity with
                    // RESULT_OK.
                    UiUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            dismissSaveDialog();
                            mActivity.setResult(Activity.RESULT_OK);
                            mActivity.finish();
                        }
                    }, 1000);
                    break;
                case 1:
                    if (submitDialog != null && submitDialog.isShowing()) {
                        submitDialog.dismiss();
                    }
                    // Falls back to the generic failure text when the server gave none.
                    String netError = (String) msg.obj;
                    if (TextUtils.isEmpty(netError)) {
                        netError = getString(R.string.submit_failed);
                    }
                    showToast(netError);
                    break;
            }
        }
    };

    /**
     * Marks each uploaded photo status "2", records the bucket and the OSS key as object name, and
     * writes them in one batch; an empty map gives an empty batch.
     */
    private void saveUploadedPhotos(Context context, Map<String, SideSupervisionPhotoInfo> successfulItems) {
        List<SideSupervisionPhotoInfo> photos = new ArrayList<>(successfulItems.size());
        for (String ossKey : successfulItems.keySet()) {
            SideSupervisionPhotoInfo photo = successfulItems.get(ossKey);
            photo.setZbucket(SharedPrefsUtils.getValue(context, "bunket", ""));
            photo.setZobject_name(ossKey);
            photo.setStatus("2");
            photos.add(photo);
        }
        SideSupervisionPhotoInfoMgr sideSupervisionPhotoInfoMgr = new SideSupervisionPhotoInfoMgr(context);
        sideSupervisionPhotoInfoMgr.insertBatch(photos);
    }

    /**
     * Does nothing when no draft dialog is up.
     */
    private void dismissSaveDialog() {
        if (saveDialog != null && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    /**
     * Loading dialog of the draft save; the submit success path also dismisses it.
     */
    private MyDialog saveDialog = null;

    /**
     * Returns false without doing anything for an auto-create category or an empty lot list, and
     * true otherwise. A blank name opens a dialog whose two choices are to focus the name field or
     * to finish the activity without saving; a filled name starts the save with tips shown.
     */
    public boolean saveDraft() {
        boolean autoCreated = categoryInfo != null && "1".equals(categoryInfo.getIsAutoCreate());
        if (autoCreated) {
            return false;
        }
        // 无数据不予保存，直接退出
        List<InspectionLot> inspectionLots = inspectionLotAdapter.getInspectionLots();
        if (inspectionLots.isEmpty()) {
            return false;
        }
        String inputName = inspectionLotInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputName)) {
            String positionButtonText = getString(R.string.asking_about_save_tips);
            String messageContent = "检验批名称不能为空，请确认是否补充并且保存";
            CustomDialogHelper.showRichMessageDialog(getContext(), positionButtonText, messageContent, "去补充", "不保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    inspectionLotInput.requestFocus();
                    inspectionLotInput.setSelection(0);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    mActivity.finish();
                }
            });
        } else {
            saveInspectionData(true, null);
        }

        return true;
    }

    /**
     * Disables the save button while the draft is written. Result codes 1 to 3 re-enable it with a
     * message; code 4 leaves it off, reports success and finishes after one second. doSaveDraft as
     * written only delivers 4, and the callback, when given, runs after any code.
     */
    private void saveInspectionData(final boolean showTips, final Callback2 callback) {
        if (showTips) {
            saveDialog = MyDialog.showLoading(getContext(), getString(R.string.saveing_tips), true, null);
        }
        saveButton.setEnabled(false);
        ResultCallback<Integer> resultCallback = new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer result) {
                switch (result) {
                    case 1:
                        saveButton.setEnabled(true);
                        if (showTips) {
                            showToast(getString(R.string.update_inspection_no_modify_tips));
                        }
                        dismissSaveDialog();
                        break;
                    case 2:
                        if (showTips) {
                            showToast(getString(R.string.question_type_null_tips));
                        }
                        saveButton.setEnabled(true);
                        dismissSaveDialog();
                        break;
                    case 3:
                        if (showTips) {
                            showToast(getString(R.string.question_description_null_tips));
                        }
                        saveButton.setEnabled(true);
                        dismissSaveDialog();
                        break;
                    case 4:
                        if (showTips) {
                            showToast(getString(R.string.save_succeed));
                        }
                        dismissSaveDialog();
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.setResult(Activity.RESULT_OK);
                                mActivity.finish();
                            }
                        }, 1000);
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
                return doSaveDraft();
            }

            public Integer doSaveDraft() {
                List<InspectionDetailInfo> inspectionDetails = new ArrayList<>();
                List<QuestionRecord> questionRecords = new ArrayList<>();
                List<SideSupervisionPhotoInfo> photos = new ArrayList<>();

                List<InspectionInfo> inspectionInfos = new ArrayList<>();
                // The draft takes only what is still local: details with isSubmit "0", questions
                // with datastatus 0 or 1, and photos with status "0".
                for (InspectionLot inspectionLot : inspectionLotAdapter.getInspectionLots()) {
                    List<CheckItemRecord> checkItemRecords = inspectionLot.getCheckItemRecords();
                    for (CheckItemRecord checkItemRecord : checkItemRecords) {
                        String isSubmit = checkItemRecord.getCheckItemValueInfo().getIsSubmit();
                        if ("0".equals(isSubmit)) {
                            inspectionDetails.add(checkItemRecord.getCheckItemValueInfo());
                        }
                    }

                    List<ProblemItem> problemItems = inspectionLot.getProblemItems();
                    for (ProblemItem problemItem : problemItems) {
                        QuestionRecord questionRecord = problemItem.getQuestionRecord();
                        if (questionRecord.getDatastatus() == 1 || questionRecord.getDatastatus() == 0) {
                            questionRecords.add(questionRecord);
                        }
                        List<SideSupervisionPhotoInfo> problemphotos = problemItem.getProblemphotos();
                        for (SideSupervisionPhotoInfo problemphoto : problemphotos) {
                            if (problemphoto.getStatus().equals("0")) {
                                photos.add(problemphoto);
                            }
                        }
                    }

                    // Every lot is renamed to the typed name before saving, so all lots in the
                    // draft share that name.
                    inspectionLot.getInspectionInfo().setInspectionName(inspectionLotInput.getText().toString().trim());
                    inspectionInfos.add(inspectionLot.getInspectionInfo());
                }

                // Details, questions, photos and inspections are written in that order, each as
                // one batch.
                Context context = getContext();
                InspectionDetailMgr inspectionDetailMgr = new InspectionDetailMgr(context);
                inspectionDetailMgr.insertBatch(inspectionDetails);

                QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(context);
                questionRecordMgr.insertBatch(questionRecords);

                SideSupervisionPhotoInfoMgr sideSupervisionPhotoInfoMgr = new SideSupervisionPhotoInfoMgr(context);
                sideSupervisionPhotoInfoMgr.insertBatch(photos);

                InspectionInfoMgr inspectionInfoMgr = new InspectionInfoMgr(context);
                inspectionInfoMgr.insertBatch(inspectionInfos);

                deliverResult(Integer.valueOf(4), resultCallback);
                return null;
            }
        };


    }

    /**
     * Checks each unsubmitted check item and stops at the first problem, showing a toast and
     * returning false. Numeric items must lie within range1 to range2 inclusive when both bounds
     * and a value exist. Time-range items need an end once a start is set. Photo items need both a
     * value and at least one attachment, or neither. Attachments of photo items that pass are
     * appended to the given list for upload.
     */
    private boolean validateLots(List<InspectionLot> inspectionLots, List<SSAttachmentInfo> attachments) {
        for (InspectionLot inspectionLot : inspectionLots) {
            List<CheckItemRecord> checkItemRecords = inspectionLot.getCheckItemRecords();
            for (int i = 0; i < checkItemRecords.size(); i++) {
                CheckItemRecord checkItemRecord = checkItemRecords.get(i);
                InspectionDetailInfo valueInfo = checkItemRecord.getCheckItemValueInfo();

                boolean validated = valueInfo.getIsSubmit().equals("1");
                if (validated) {
                    continue;
                }
                CheckItemInfo checkItem = checkItemRecord.getCheckItemInfo();

                if ("数字".equals(checkItem.getFormat())) {
                    String r1 = checkItem.getRange1();
                    String r2 = checkItem.getRange2();
                    String v1 = valueInfo.getValue1();
                    if (!TextUtils.isEmpty(r1) && !TextUtils.isEmpty(r2) && !TextUtils.isEmpty(v1)) {
                        float range1 = StringUtils.toFloat(checkItem.getRange1());
                        float range2 = StringUtils.toFloat(checkItem.getRange2());
                        float value1 = StringUtils.toFloat(v1);
                        // For example, with range 0 to 10 a value of 10 passes while 10.5 and -1
                        // fail; a missing bound or an empty value skips the check.
                        if (value1 < range1 || value1 > range2) {
                            showToast(String.format(getString(R.string.check_item_bound_tips), checkItem.getItemDescription(), r1, r2));
                            return false;
                        }
                    }

                } else if ("时间段".equals(checkItem.getFormat())) {
                    // A start time alone fails, while an end time alone passes.
                    if (!TextUtils.isEmpty(valueInfo.getValue1()) && TextUtils.isEmpty(valueInfo.getValue2())) {
                        showToast(String.format(getString(R.string.endtime_is_null), checkItem.getItemDescription()));
                        return false;
                    }
                }

                if ("1".equals(checkItem.getIsPhotograph())) {
                    // Attachments are loaded from the store only when the detail has no list yet;
                    // later calls reuse the list set here.
                    if (valueInfo.getAttachmentInfoList() == null) {
                        valueInfo.setAttachmentInfoList(SSAttachmentMgr.getInstance().findAttachments(valueInfo.getInspectionDetailId()));
                    }
                    List<SSAttachmentInfo> inspctionAttachments = valueInfo.getAttachmentInfoList();

                    if (!TextUtils.isEmpty(valueInfo.getValue1()) && inspctionAttachments.isEmpty()) {
                        String inspectionName = inspectionLot.getInspectionInfo().getInspectionName();
                        String format = "请拍摄[" + inspectionName + "]-[" + checkItem.getItemDescription() + "]照片";
                        showToast(format);
                        return false;
                    }

                    if (TextUtils.isEmpty(valueInfo.getValue1()) && !inspctionAttachments.isEmpty()) {
                        String inspectionName = inspectionLot.getInspectionInfo().getInspectionName();
                        String format = "请填写[" + inspectionName + "]-[" + checkItem.getItemDescription() + "]检查项";
                        showToast(format);
                        return false;
                    }

                    // Attachments uploaded earlier are included too; uploadAttachments filters
                    // them out by OSS key.
                    attachments.addAll(inspctionAttachments);
                }
            }
        }
        return true;
    }

    /**
     * True when any pending question (datastatus 0 or 1) lacks a type or, having a type, lacks a
     * description; the loops stop at the first one found.
     */
    private boolean hasEmptyQuestionFields(List<InspectionLot> inspectionLots) {
        boolean typeEmpty = false;
        boolean descriptionEmpty = false;
        for (InspectionLot inspectionLot : inspectionLots) {
            List<ProblemItem> problemItems = inspectionLot.getProblemItems();
            for (ProblemItem problemItem : problemItems) {
                QuestionRecord record = problemItem.getQuestionRecord();
                if (record.getDatastatus() == 0 || record.getDatastatus() == 1) {
                    if (TextUtils.isEmpty(record.getQuestionTypeId())) {
                        typeEmpty = true;
                        break;
                    } else if (TextUtils.isEmpty(record.getQuestionDescription())) {
                        descriptionEmpty = true;
                        break;
                    }
                }
            }
            if (typeEmpty || descriptionEmpty) {
                break;
            }
        }
        return typeEmpty || descriptionEmpty;
    }

    /**
     * Lists the supervision item's categories and, on a new pick, empties the lots and rebuilds
     * them. A pick whose default inspection is already stored is rejected: the category is
     * cleared, and the name field and the bottom bar are shut off. An auto-create pick locks the
     * name field and hides save; a manual pick opens the name field and shows save.
     */
    private void showCategoryDialog() {
        if (supervisionInfo == null) {
            showToast(getString(R.string.select_supervision_tips));
            return;
        }
        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
                    @Override
                    public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> newListItems) {

                        // Reloaded each time the dialog opens, so the list matches the store.
                        categoryList = categoryInfoMgr.findBySupervision(supervisionInfo.getSupervisionId());
                        for (int i = 0; i < categoryList.size(); i++) {
                            CategoryInfo category = categoryList.get(i);
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText7(category.getItemDescription());
                            item.setTag(category);
                            newListItems.add(item);
                        }
                    }

                    @Override
                    public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem selectedItem) {
                        CategoryInfo selected = (CategoryInfo) selectedItem.getTag();
                        // Picking the current object again does nothing; the comparison is by
                        // reference.
                        if (selected != categoryInfo) {
                            categoryInfo = selected;
                            typeSpinner.setText(selected.getItemDescription());

                            List<InspectionLot> emptyLots = new ArrayList<>();
                            // The adapter is emptied before the duplicate check, so the old
                            // category's lots never stay on screen.
                            inspectionLotAdapter.setInspectionLots(emptyLots);
                            InspectionInfo defaultInfo = createDefaultInspectionInfo();
                            // The inspection manager checks a freshly built default inspection
                            // that carries the new category id.
                            boolean duplicate = inspectionInfoMgr.isDuplicate(defaultInfo);
                            if (duplicate) {
                                categoryInfo = null;
                                ViewUtils2.showToastMessage(getContext(), Gravity.CENTER, "该检验批已存在，不支持重复创建");
                                inspectionLotInput.setEnabled(false);
                                inspectionLotInput.setHint("请输入检验批名称");
                                bottomLayout.setVisibility(View.GONE);
                            } else {
                                if ("1".equals(selected.getIsAutoCreate())) {
                                    inspectionLotInput.setEnabled(false);
                                    inspectionLotInput.setHint("检验批名称自动生成");

                                    saveButton.setVisibility(View.GONE);
                                } else {
                                    inspectionLotInput.setEnabled(true);
                                    inspectionLotInput.setHint("请输入检验批名称");
                                    saveButton.setVisibility(View.VISIBLE);
                                }
                                bottomLayout.setVisibility(View.VISIBLE);
                                loadInspectionLots();
                            }
                        }
                        return false;
                    }
                }

        ).show(mActivity.getFragmentManager(), "type");
    }

    /**
     * Builds the default inspection with the current time as both create and modify time.
     */
    private InspectionInfo createDefaultInspectionInfo() {
        String currentTime = DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss");

        return buildInspectionInfo(currentTime);
    }

    /**
     * Fills a new inspection with a random UUID, the location and supervision codes from the
     * arguments, the constructor id and the current user; the category id is "" when no category
     * is picked.
     */
    private InspectionInfo buildInspectionInfo(String currentTime) {
        String inspectionId = UUID.randomUUID().toString();
        InspectionInfo inspectionInfo = new InspectionInfo();

        inspectionInfo.setInspectionId(inspectionId);
        inspectionInfo.setProjectCode(checkEntryInfo.getProjectCode());
        inspectionInfo.setPhaseCode(phasesInfo.getPhasesCode());
        inspectionInfo.setBanCode(qmBanInfo.getBanCode());
        inspectionInfo.setUnitCode(qmUnitInfo.getUnitCode());
        inspectionInfo.setSupervisionId(supervisionInfo.getSupervisionId());
        inspectionInfo.setConstructorId(constructionInfo.getZsgdwid());
        String categoryId = categoryInfo == null ? "" : categoryInfo.getCategoryId();
        inspectionInfo.setCategoryId(categoryId);

        inspectionInfo.setCreator(UserSession.getUserId());
        inspectionInfo.setCreateTime(currentTime);
        inspectionInfo.setModifier(UserSession.getUserId());
        inspectionInfo.setModifyTime(currentTime);
        return inspectionInfo;
    }

    /**
     * Returns early when phase or supervision item is missing, or, with a toast, when the phase,
     * building or supervision code is blank. Otherwise it builds the lots in an AsyncCallback and
     * hands them to lotsCallback, which replaces the adapter's list.
     */
    public void loadInspectionLots() {
        String phaseCode;
        String banCode;
        String supervisionId;
        if (phasesInfo == null || supervisionInfo == null) {
            return;
        }

        phaseCode = phasesInfo.getPhasesCode();
        banCode = qmBanInfo.getBanCode();
        supervisionId = supervisionInfo.getSupervisionId();

        if (TextUtils.isEmpty(phaseCode) || TextUtils.isEmpty(banCode)) {
            showToast("错误楼栋");
            return;
        }
        if (TextUtils.isEmpty(supervisionId)) {
            showToast("错误监理类别");
            return;
        }

        new AsyncCallback(lotsCallback) {
            @Override
            public Object compute() {
                return buildLots();
            }

            public List<InspectionLot> buildLots() {
                // The unit name is "" when there is no unit.
                String unitName = qmUnitInfo == null ? "" : qmUnitInfo.getUnitDesc();
                String categoryId = categoryInfo == null ? "" : categoryInfo.getCategoryId(); // 可能出现类型为空的逻辑，此时categoryId应该等于""

                List<InspectionInfo> inspectionInfoList = new ArrayList<InspectionInfo>();

                // 如果当前所选类别需要自动生成，则按楼层（及部位）生成检验批数据
                if (categoryInfo != null && "1".equals(categoryInfo.getIsAutoCreate())) {

                    // Each floor becomes one lot, or one lot per part when the category has parts;
                    // for example 3 floors and 2 parts give 6 lots, named like "5F-" followed by
                    // the part description.
                    List<SSPart> partList = SSPartMgr.getInstance().findPartsByCategory(categoryInfo.getCategoryId());

                    // Floors come from the building and unit codes.
                    List<SSFloor> floorList = SSFloorMgr.getInstance().findFloors(qmBanInfo.getBanCode(), qmUnitInfo.getUnitCode());

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    Calendar cal = Calendar.getInstance();
                    String timeKey = lastSubmitTimeKey();
                    String lastSubmitTime = SharedPrefsUtils.getValue(mActivity, timeKey, "");
                    if (!TextUtils.isEmpty(lastSubmitTime)) {
                        // If the earliest time this batch would use (now minus one second per
                        // floor) is before the stored last submit time, the clock restarts at the
                        // stored time plus floors + 1 seconds, so every generated time is later.
                        // Example: 4 floors, now 10:00:00, stored 09:59:58; 09:59:56 is earlier,
                        // so the start becomes 10:00:03 and floors get 10:00:02 down to 09:59:59.
                        // String comparison works because the fixed-width format sorts like time.
                        cal.add(Calendar.SECOND, -floorList.size());
                        String estimatedTime = sdf.format(cal.getTime());
                        if (estimatedTime.compareTo(lastSubmitTime) < 0) {
                            try {
                                Date time = sdf.parse(lastSubmitTime);
                                cal.setTime(time);
                                cal.add(Calendar.SECOND, floorList.size() + 1);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    for (SSFloor floor : floorList) { // 模拟每个楼层的提交时间
                        // Each floor steps one second back, and all parts of one floor share that
                        // time.
                        cal.add(Calendar.SECOND, -1);
                        String currentTime = sdf.format(cal.getTime());
                        if (partList.isEmpty()) {
                            String inspectionName = floor.getZlc() + "F";
                            // Each lot gets its own UUID through buildInspectionInfo, even lots on
                            // the same floor.
                            InspectionInfo inspectionInfo = buildInspectionInfo(currentTime);
                            inspectionInfo.setInspectionName(inspectionName);
                            inspectionInfoList.add(inspectionInfo);
                        } else {
                            for (SSPart part : partList) {
                                String inspectionName = floor.getZlc() + "F-" + part.getItemDescription();
                                InspectionInfo inspectionInfo = buildInspectionInfo(currentTime);
                                inspectionInfo.setInspectionName(inspectionName);
                                inspectionInfoList.add(inspectionInfo);
                            }
                        }
                    }
                } else { // 如果当前类别不需要自动生成，则使用自由创建的检验批数据
                    // The manual path gives exactly one lot stamped with the current time.
                    InspectionInfo inspectionInfo = createDefaultInspectionInfo();
                    inspectionInfoList.add(inspectionInfo);
                }

                // Check items are queried once and shared by every lot; each lot gets its own
                // detail rows with fresh UUIDs, isSubmit "0" and the lot's times.
                List<CheckItemInfo> checkItems = checkItemInfoMgr.findBySupervision(supervisionId, categoryId);
                List<InspectionLot> inspectionLots = new ArrayList<>(inspectionInfoList.size());
                for (InspectionInfo info : inspectionInfoList) {
                    InspectionLot lot = new InspectionLot();
                    lot.setPhasesInfo(phasesInfo);
                    lot.setBanInfo(qmBanInfo);
                    lot.setUnitNames(unitName);
                    lot.setInspectionInfo(info);

                    lot.setSupervisionInfo(supervisionInfo);
                    lot.setCategoryInfo(categoryInfo);

                    List<CheckItemRecord> checkItemRecords = lot.getCheckItemRecords(checkItems.size());
                    for (CheckItemInfo checkItem : checkItems) {
                        InspectionDetailInfo valueInfo = new InspectionDetailInfo();
                        valueInfo.setInspectionDetailId(UUID.randomUUID().toString());
                        valueInfo.setInspectionId(info.getInspectionId());
                        valueInfo.setProjectCode(info.getProjectCode());
                        valueInfo.setCheckItemId(checkItem.getCheckItemId());
                        valueInfo.setIsSubmit("0");
                        // isSplice is set inside the item loop, so it is only set to "0" when the
                        // supervision item has at least one check item.
                        info.setIsSplice("0");
                        valueInfo.setModifyTime(info.getModifyTime());
                        valueInfo.setCreateTime(info.getCreateTime());
                        valueInfo.setModifier(UserSession.getUserId());
                        valueInfo.setCreator(UserSession.getUserId());
                        CheckItemRecord holder = new CheckItemRecord();
                        holder.setCheckItemInfo(checkItem);
                        holder.setCheckItemValueInfo(valueInfo);
                        checkItemRecords.add(holder);
                    }
                    inspectionLots.add(lot);
                }
                return inspectionLots;
            }
        };
    }

    /**
     * The key is per user, so one user's submit time does not shift another user's generated
     * times.
     */
    private String lastSubmitTimeKey() {
        return "key_add_inspctionlot_last_time" + UserSession.getUserId();
    }

    /**
     * Opens the camera when permission is already granted; otherwise asks the activity for it with
     * request code 1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermission() {
        if (PermissionUtil.checkCameraPermission()) {
            openCamera();
        } else {
            mActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Needs mounted external storage and does nothing when checkEntryInfo is null. It builds photo
     * params, keeps them in photoParams for the result, and starts the camera with a limit of 3,
     * the current photos, a storage subpath from the params and a name prefix of project and
     * supervision descriptions joined by underscores, under request code 2.
     */
    private void openCamera() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ViewUtils2.showToastMessage(mActivity, Gravity.CENTER, "请确认已经插入SD卡");
            return;
        }

        if (checkEntryInfo != null) {
            photoParams = new ImageNamedUtil.PhotoParams();
            photoParams.setProjectdesc(checkEntryInfo.getProjectDesc());
            photoParams.setProjectCode(checkEntryInfo.getProjectCode());
            photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
            photoParams.setProjectclassifydesc(checkEntryInfo.getProjectDesc());
            photoParams.setProjectclassifycode(checkEntryInfo.getProjectCode());
            photoParams.setCheckProjectdesc(supervisionInfo.getItemDescription());
            photoParams.setCheckProjectcode(supervisionInfo.getSupervisionId());

            String subPath = ImageNamedUtil.generateImagePath("旁站监理", photoParams);
            Intent intent = new Intent(getContext(), CameraActivity.class);
            intent.putExtra("maxTakePhotoCount", 3);
            intent.putExtra("tisString", "点击底部图片，进入编辑");
            intent.putExtra("rootPath", C.StoragePaths.IMG_DIR);
            intent.putExtra("subPath", subPath);
            intent.putExtra("passExistPhotos",existingPhotos);
            intent.putExtra("photoNamePrefix", photoParams.getProjectclassifydesc()+"_"+photoParams.getCheckProjectdesc()+"_");
            intent.putExtra("needDeleteFromLocal",false);
            intent.putExtra("clone_object",new SideSupervisionPhotoInfo());
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Ignores any result other than RESULT_OK. Request 6 copies a gallery image into the photo
     * folder and appends it to the selected problem; request 2 replaces the selected problem's
     * photos with the camera's list; request 3 passes picked files to the adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        if (result != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 6: // Gallery request
                String picPath = "";
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String authority = uri.getAuthority();
                    // A local-authority URI gives its path directly; any other authority is
                    // resolved through the media store's data column.
                    boolean isLocalAuthority = StringUtils.isLocalAuthority(authority);
                    if (!isLocalAuthority) {
                        Cursor cursor = mActivity.getContentResolver().query(uri,
                                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null) {
                            // Only the first row of the query is read.
                            cursor.moveToFirst();
                            picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            cursor.close();
                        }
                    } else {
                        picPath = uri.getPath();
                    }

                    photoParams = new ImageNamedUtil.PhotoParams();
                    photoParams.setProjectdesc(checkEntryInfo.getProjectDesc());
                    photoParams.setProjectCode(checkEntryInfo.getProjectCode());
                    photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
                    photoParams.setProjectclassifydesc(checkEntryInfo.getProjectDesc());
                    photoParams.setProjectclassifycode(checkEntryInfo.getProjectCode());
                    photoParams.setCheckProjectdesc(supervisionInfo.getItemDescription());
                    photoParams.setCheckProjectcode(supervisionInfo.getSupervisionId());

                    String subPath = ImageNamedUtil.generateImagePath("旁站监理", photoParams);

                    String imgDir = C.StoragePaths.IMG_DIR + subPath;
                    // The copy gets a unique name: project description, supervision description
                    // and a random UUID joined by underscores, ending in .jpg.
                    String imgName = photoParams.getProjectclassifydesc()+"_"+photoParams.getCheckProjectdesc() + "_" + UUID.randomUUID().toString() + ".jpg";
                    String outPic = imgDir + imgName;
                    FileUtils.copyFile(picPath, outPic);
                    // Params saved for the copy are read back later by submit to build the OSS
                    // key.
                    ImageNamedUtil.saveParams(outPic, photoParams);

                    // This gallery photo is appended to the problem's existing photos, and the
                    // question's datastatus stays as it was.
                    QuestionRecord questionRecord = selectedProblemItem.getQuestionRecord();
                    List<SideSupervisionPhotoInfo> problemphotos = selectedProblemItem.getProblemphotos();

                    SideSupervisionPhotoInfo photoInfo = new SideSupervisionPhotoInfo();
                    photoInfo.setPhotoId(UUID.randomUUID().toString());
                    photoInfo.setQuestionId(questionRecord.getQuestionId());
                    photoInfo.setPhotoName("旁站监理");
                    photoInfo.setLocalPath(outPic);
                    // Status "0" marks the photo as not uploaded, so the next submit sends it.
                    photoInfo.setStatus("0");
                    photoInfo.setFlag(0);
                    photoInfo.setCreateUser(UserSession.getUserId(mActivity));
                    photoInfo.setCreateDate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
                    problemphotos.add(photoInfo);

                    if (inspectionLotAdapter != null) {
                        inspectionLotAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                if (data != null) {
                    ArrayList<SideSupervisionPhotoInfo> photos = (ArrayList<SideSupervisionPhotoInfo>) data.getSerializableExtra("photos");
                    if (photos != null) {
                        QuestionRecord questionRecord = selectedProblemItem.getQuestionRecord();
                        // Any camera result marks the question pending (datastatus 1), so both
                        // draft and submit include it.
                        questionRecord.setDatastatus(1);
                        List<SideSupervisionPhotoInfo> problemphotos = selectedProblemItem.getProblemphotos();
                        problemphotos.clear();
                        // The list is emptied first, so the counter starts at 0 and the loop stops
                        // after 3 photos; for example 5 returned photos keep only the first 3.
                        int pendingCount = problemphotos.size();
                        for (SideSupervisionPhotoInfo photo : photos) {
                            photo.setQuestionId(questionRecord.getQuestionId());
                            photo.setPhotoName("旁站监理");
                            photo.setLocalPath(photo.getLocalPath());
                            photo.setStatus("0");
                            photo.setFlag(0);
                            photo.setCreateUser(UserSession.getUserId(mActivity));
                            photo.setCreateDate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));

                            // Each photo gets the params that openCamera built.
                            ImageNamedUtil.saveParams(photo.getLocalPath(), photoParams);
                            problemphotos.add(photo);

                            pendingCount++;
                            if (pendingCount >= maxPhotoCount) {
                                break;
                            }
                        }
                        if (inspectionLotAdapter != null) {
                            inspectionLotAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            case 3:
                // Request 3 passes data to the adapter as it is.
                inspectionLotAdapter.handlePickedFiles(data);
                break;
        }

    }

    /**
     * Records the problem for onActivityResult and snapshots its photos for the camera; the camera
     * opens only while the problem has fewer than 3 photos.
     */
    @Override
    public void onAddPhoto(ProblemItem problemItem) {
        selectedProblemItem = problemItem;

        existingPhotos.clear();
        existingPhotos.addAll(problemItem.getProblemphotos());
        if (problemItem.getProblemphotos().size() < 3) {
            checkCameraPermission();
        } else {
            ViewUtils2.showToastMessage(mActivity, Gravity.CENTER, "最多可添加三张照片");
        }
    }

    /**
     * Deletes the question record, its photo rows and the photo files, then refreshes the list.
     */
    @Override
    public void onDeleteProblem(ProblemItem problemItem) {
        Context context = getContext();
        QuestionRecordMgr questionRecordMgr = new QuestionRecordMgr(context);
        questionRecordMgr.delete7(problemItem.getQuestionRecord());

        List<SideSupervisionPhotoInfo> photoInfoList = problemItem.getProblemphotos();
        SideSupervisionPhotoInfoMgr photoInfoMgr = new SideSupervisionPhotoInfoMgr(context);
        photoInfoMgr.deleteAll(photoInfoList);

        for (SideSupervisionPhotoInfo photo : photoInfoList) {
            FileUtil.deleteFile(photo.getLocalPath());
        }

        inspectionLotAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing without a supervision id. Offers question types for the supervision item and
     * current category: if the problem's category has an id, only types with that category id,
     * otherwise only types with no category id. Picking sets the type on the problem and on its
     * record and marks the record pending (datastatus 1).
     */
    @Override
    public void onTypeSelect(final ProblemItem problemItem, final CategoryInfo category) {
        String supervisionId = supervisionInfo == null ? "" : supervisionInfo.getSupervisionId();
        String categoryId = (categoryInfo == null ? "" : categoryInfo.getCategoryId());

        if (TextUtils.isEmpty(supervisionId)) {
            return;
        }

        // Types are loaded for the fragment's picked category, then filtered by the problem's
        // category while the list is filled.
        QuestionTypeMgr questionTypeMgr = new QuestionTypeMgr(getContext());
        final List<QuestionType> types = questionTypeMgr.getVisibleQuestionTypes(supervisionId, categoryId);

        SelectListBottomDialog.newInstance("", new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> newListItems) {
                for (int i = 0; i < types.size(); i++) {
                    QuestionType type = types.get(i);
                    if (category != null && !TextUtils.isEmpty(category.getCategoryId())) {
                        if(category.getCategoryId().equals(type.getCategoryId())) {
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText7(type.getItemDescription());
                            item.setTag(type);
                            newListItems.add(item);
                        }
                    } else {
                        if (TextUtils.isEmpty(type.getCategoryId())) {
                            SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                            item.setText7(type.getItemDescription());
                            item.setTag(type);
                            newListItems.add(item);
                        }
                    }
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem selectedItem) {
                QuestionType selectedType = (QuestionType) selectedItem.getTag();
                problemItem.setQuestionType(selectedType);
                QuestionRecord questionRecord = problemItem.getQuestionRecord();
                questionRecord.setDatastatus(1);
                questionRecord.setQuestionTypeId(selectedType.getQuestionTypeId());
                if (inspectionLotAdapter != null) {
                    inspectionLotAdapter.notifyDataSetChanged();
                }
                return true;
            }
        }).show(mActivity.getFragmentManager(), "selectQuestionType");

    }

    /**
     * Finishes the hosting activity.
     */
    public void exitFragment() {
        mActivity.finish();
    }

    /**
     * Asks for a new lot name of 1 to 20 characters and, on OK, closes the dialog and passes the
     * name to splitInspectionLot.
     */
    @Override
    public void onInProgressClick(int position, InspectionLot inspectionLot) {
        final Dialog inflateDialog = new Dialog(getContext(), R.style.AlertDialogStyle);
        inflateDialog.setContentView(R.layout.dialog_inspection_splitup_content);

        TextView titleText = (TextView) inflateDialog.findViewById(R.id.tv_original_inspection_name);
        final EditText editText = (EditText) inflateDialog.findViewById(R.id.et_input_text);

        titleText.setText(inspectionLot.getInspectionInfo().getInspectionName());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_cancel:
                        if (inflateDialog.isShowing()) {
                            inflateDialog.dismiss();
                        }
                        break;
                    case R.id.btn_ok:
                        // The text is not trimmed, so spaces count toward the length and a name of
                        // spaces alone passes.
                        String content = editText.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            showToast("请输入名称");
                            return;
                        }

                        // Length is counted in chars, so a name of 21 characters is rejected.
                        int max = 20;

                        int length = content.length();

                        if (length > max) {
                            showToast("最多输入" + max + "个文字");
                            return;
                        }

                        if (inflateDialog.isShowing()) {
                            inflateDialog.dismiss();
                        }


                        splitInspectionLot(content, position, inspectionLot);
                        break;
                }
            }
        };
        inflateDialog.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        inflateDialog.findViewById(R.id.btn_ok).setOnClickListener(listener);

        Window window = inflateDialog.getWindow();
        if (window != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int width;
            // The width leaves a margin: portrait uses five sixths of the screen width, landscape
            // half. For example 1080 wide in portrait gives 900, and 1920 wide in landscape gives
            // 960.
            if (dm.widthPixels < dm.heightPixels) { // portrait display
                width = dm.widthPixels - (dm.widthPixels / 6);
            } else { // landscape display
                width = dm.widthPixels - (dm.widthPixels / 2);
            }

            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        inflateDialog.show();

    }

    private void splitInspectionLot(String name, final int position, final InspectionLot inspectionLot) {

        String inspectionId = inspectionLot.getInspectionInfo().getInspectionId();
        String userId = UserSession.getUserId(getContext());

        final MyDialog loadingDialog = MyDialog.showLoading(getContext(), "数据加载中...", true, null);

        StringCallBack.ResponseListener responseListener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extraResponse) {
                // The whole reply is logged before parsing.
                Logger.infoLongWithTag("拆分返回", "" + response);
                List<InspectionDetailInfo> detailInfos = new ArrayList<>();
                try {
                    JSONObject root = new JSONObject(response);
                    JSONObject data = root.getJSONObject("data");

                    InspectionLot newLot = new InspectionLot();
                    newLot.copy(inspectionLot);
                    // Records and problems are cleared so the new lot does not share the old lot's
                    // lists.
                    newLot.setCheckItemRecords(null);
                    newLot.setProblemItems(null);

                    // newInspectionInfo
                    JSONObject noInspection = data.getJSONObject("noInspection");
                    InspectionInfo inspectionInfo = new InspectionInfo();
                    inspectionInfo.copy(inspectionLot.getInspectionInfo());
                    // getString throws when a key is missing, and the catch below then skips
                    // building and inserting the lot.
                    String newInspectionId = noInspection.getString("inspectionId");
                    String inspectionName = noInspection.getString("inspectionName");
                    inspectionInfo.setInspectionId(newInspectionId);
                    inspectionInfo.setInspectionName(inspectionName);
                    inspectionInfo.setStatus("0");
                    inspectionInfo.setDelFlag(0);
                    newLot.setInspectionInfo(inspectionInfo);

                    // new detailsList
                    JSONArray ja = noInspection.getJSONArray("detailList");
                    // With an empty detail list the new lot keeps null check item records.
                    int length = ja == null || ja.length() == 0 ? 0 : ja.length();
                    if (length > 0) {
                        ArrayList<CheckItemRecord> items = new ArrayList<>(length);
                        newLot.setCheckItemRecords(items);
                        for (int i = 0; i < ja.length(); i++) {
                            String json = ja.getString(i);
                            // parse json
                            InspectionDetailInfo detailInfo = JSON.parseObject(json, InspectionDetailInfo.class);
                            // Details with no value1 are marked unsubmitted, so validation and
                            // submit treat them as open.
                            if (TextUtils.isEmpty(detailInfo.getValue1())) {
                                detailInfo.setIsSubmit("0");
                            }
                            String checkItemId = detailInfo.getCheckItemId();
                            // Check item info comes from the local store by id.
                            CheckItemInfo checkItemInfo = checkItemInfoMgr.findByCheckItemId(checkItemId);
                            CheckItemRecord record = new CheckItemRecord();
                            record.setCheckItemValueInfo(detailInfo);
                            record.setCheckItemInfo(checkItemInfo);
                            items.add(record);

                            detailInfos.add(detailInfo);
                        }
                        // Sorted by check item number, ascending; for example numbers 3, 1, 2
                        // become 1, 2, 3.
                        Collections.sort(items, new Comparator<CheckItemRecord>() {
                            @Override
                            public int compare(CheckItemRecord checkItemValueInfo1, CheckItemRecord checkItemValueInfo2) {
                                return checkItemValueInfo1.getCheckItemInfo().getNo() - checkItemValueInfo2.getCheckItemInfo().getNo();
                            }
                        });
                    }

                    InspectionInfoMgr manager = new InspectionInfoMgr(getContext());
                    manager.isDuplicate(inspectionInfo);

                    InspectionDetailMgr inspectionDetailMgr = new InspectionDetailMgr(getContext());
                    // The details are stored before the lot is shown.
                    inspectionDetailMgr.insertBatch(detailInfos);

                    // The adapter change is posted to the main looper so it runs on the UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            inspectionLotAdapter.insertInspectionLot(position, newLot);
                            // Selection jumps to group 0 after the insertion.
                            inspectionList.setSelectedGroup(0);

                        }
                    }, 20);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                showToast("添加成功");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String errorMessage, int statusCode, String errorCode) {
                showToast("" + errorMessage);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        };

        AcceptanceApi.updateInspectionName(name, inspectionId, userId, responseListener);
    }

    /**
     * Confirms before deleting; cancel only closes the dialog.
     */
    @Override
    public void onNotStartedClick(final int position, final InspectionLot inspectionLot) {
        String title = getString(R.string.title);
        String text = getString(R.string.delete_inspection_tip);
        String positiveText = getString(R.string.confirm);
        String negativeText = getString(R.string.cancel);
        CustomDialogHelper.showRichMessageDialog(getContext(), title, text, positiveText, negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteInspectionLot(position, inspectionLot);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Deletes photos, question records, detail rows and then the inspection from the store, and on
     * success removes the lot at position from the adapter's list. Photo files are deleted only
     * when they exist, and only those photos have their rows removed. Any exception makes it
     * return false, which shows a failure toast.
     */
    private void deleteInspectionLot(final int position, final InspectionLot inspectionLot) {
        CompletionCallback<Boolean> completion = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean success) {
                if (success) {
                    // Removal uses the position captured when the dialog opened.
                    inspectionLotAdapter.getInspectionLots().remove(position);
                    inspectionLotAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(mActivity, "删除不成功", Gravity.CENTER);
                }
            }
        };
        new AsyncCallback(completion) {
            @Override
            public Object compute() {
                return deleteLot();
            }

            public Boolean deleteLot() {
                try {
                    InspectionInfo inspectionInfo = inspectionLot.getInspectionInfo();
                    List<ProblemItem> problemItems = inspectionLot.getProblemItems();
                    List<CheckItemRecord> checkItemRecords = inspectionLot.getCheckItemRecords();

                    ArrayList<InspectionDetailInfo> detailInfos = new ArrayList<>();
                    for (int j = 0; j < checkItemRecords.size(); j++) {
                        CheckItemRecord checkItemRecord = checkItemRecords.get(j);
                        detailInfos.add(checkItemRecord.getCheckItemValueInfo());
                    }


                    ArrayList<QuestionRecord> questionRecords = new ArrayList<>();
                    ArrayList<SideSupervisionPhotoInfo> photoInfos = new ArrayList<>();
                    for (int i = 0; i < problemItems.size(); i++) {
                        ProblemItem problemItem = problemItems.get(i);
                        QuestionRecord questionRecord = problemItem.getQuestionRecord();
                        questionRecords.add(questionRecord);

                        List<SideSupervisionPhotoInfo> problemPhotos = problemItem.getProblemphotos();
                        for (SideSupervisionPhotoInfo problemPhoto : problemPhotos) {
                            String localPath = problemPhoto.getLocalPath();
                            File file = new File(localPath);
                            if (file.exists()) {
                                FileUtil.deleteFile(localPath);
                                photoInfos.add(problemPhoto);
                            }
                        }
                    }

                    // Deletion order is photos, questions, details, then the inspection itself.
                    sideSupervisionPhotoInfoMgr.deleteAll(photoInfos);
                    questionRecordMgr.deleteAll(questionRecords);
                    inspectionDetailMgr.deleteAll(detailInfos);
                    inspectionInfoMgr.delete7(inspectionInfo);
                    return true;
                } catch (Exception e) {
                }
                return false;
            }
        };

    }

    /**
     * Payload lists shared by doSave and its API callback in saveInspectionLots; each doSave
     * clears them at its start.
     */
    private volatile List<InspectionInfo> partialInspections = new ArrayList<>();
    private volatile List<InspectionInfo> newInspections = new ArrayList<>();
    private volatile List<InspectionDetailInfo> inspectionDetails = new ArrayList<>();
    private volatile List<QuestionRecord> questionRecords = new ArrayList<>();
    private volatile List<QuestionRecordParams> questionRecordParams = new ArrayList<>();
    private volatile List<SideSupervisionPhotoInfo> pendingPhotos = new ArrayList<>();
    /**
     * Maps an inspection id to the status, "1" or "2", that is applied after a successful submit.
     */
    private volatile HashMap<String, String> inspectionStatuses = new HashMap<>();

}
