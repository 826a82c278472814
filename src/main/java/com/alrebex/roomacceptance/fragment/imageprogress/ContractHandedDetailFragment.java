/*
 * Shows and edits the handover state of a project's buildings: household and area totals, dates,
 * risk level, progress, matching items, licenses and quality, with lag warnings and required-field
 * checks. onActivityCreated binds views, and initData loads configuration lists in the background;
 * its callback then sets adapters and listeners and calls loadData. loadData reads unit rows on a
 * pool thread and may hand off to the activity's sync. Otherwise it picks the unit whose process
 * phase compares lowest as the representative, computes every section and fills the views on the
 * main thread. Edits are written to every loaded unit, then recomputed and refilled. The
 * refreshing flag keeps programmatic text changes from being saved.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.list.ContractLicenseAdapter;
import com.alrebex.roomacceptance.adapter.list.MatchingListAdapter;
import com.alrebex.roomacceptance.adapter.list.QualityListAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.FxlxMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr2;
import com.alrebex.roomacceptance.mgr.LicenseMgr;
import com.alrebex.roomacceptance.mgr.MansionRiskMgr;
import com.alrebex.roomacceptance.mgr.MatchingMgr;
import com.alrebex.roomacceptance.mgr.ProjectDataMgr;
import com.alrebex.roomacceptance.mgr.PtjdMgr;
import com.alrebex.roomacceptance.mgr.PtlxMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPContractHandedConfigFxlx;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtjd;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtlx;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedDetailActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.AppListView;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/****
 *   基本信息页
 */
public class ContractHandedDetailFragment extends BaseFragment implements View.OnClickListener,
        ContractLicenseAdapter.DateSelectListener, MatchingListAdapter.OnMatchingChangedListener
, QualityListAdapter.OnQualityDataChangedListener, SelectExpandableListDialog.MultiChooseListener
{

    /**
     * The ValidFragment suppression covers the lint warning about a fragment with a non-default
     * constructor. An activity passed here is lost if the system re-creates the fragment through
     * the no-argument constructor, which is why onActivityCreated falls back to getActivity().
     */
    @SuppressLint("ValidFragment")
    public ContractHandedDetailFragment(ContractHandedDetailActivity activity)
    {
        this();

        this.activity = activity;
    }
    /**
     * After the fragment is re-created through this constructor, activity stays null until
     * onActivityCreated takes it from getActivity().
     */
    public ContractHandedDetailFragment(){}

    /****
     * 所属详情页面
     */
    private ContractHandedDetailActivity activity = null;

    /***
     * 项目信息
     */
    private IPContractHandedProjectList projectList;

    /***
     * 单元楼
     */
    private List<IPContractHandedProjectData> unitDataList;

    /***
     * 代表性单元楼
     */
    private IPContractHandedProjectData representativeData; //形象进度、配套、证照 均取单元楼最低的进度
    /**
     * Holds the raw matching rows that loadMatchings reads for the selected buildings. It is kept
     * apart from matchingList so that the rows read on a worker thread are only appended to the
     * adapter's list later, when fillMatchingFields runs.
     */
    private List<IPContractHandedMatching> matchingsFromDb; //所有楼栋申办的配套
    /**
     * A single instance filled by computeRequirements each time updateErrorHints runs, and
     * returned by getFlags. Callers therefore see the flags from the most recent updateErrorHints
     * pass.
     */
    private RequirementFlags requirementFlags = new RequirementFlags();
    /**
     * Display rows for QualityListAdapter, built by groupQualityData. Each zfhysZt group adds a
     * title row (item type 1) followed by one row carrying the group's state and averaged values.
     */
    private List<IPContractHandedProjectData> qualityList; //质量数据


    /**
     * Loaded in initData's compute. The callback then inserts an empty IPContractHandedConfigPtlx
     * at index 0 before passing the list to MatchingListAdapter, so the adapter's type choices
     * start with a blank entry.
     */
    private List<IPContractHandedConfigPtlx> ptlxList; //*所有配套类型
    /**
     * Keys "A", "B" and "C" hold the progress, matching and license lag types. initData makes sure
     * all three keys exist, which lets the fill methods iterate fxlxConfigMap.get(...) without a
     * null check.
     */
    private Map<String, List<IPContractHandedConfigFxlx>> fxlxConfigMap; //*所有风险类型，按专业类型分组
    /**
     * For each matching type, the last entry of its stage list is treated by updateErrorHints and
     * validateRequirements as the final stage. Matchings already at that stage add no date to the
     * lag warning.
     */
    private Map<String, List<IPContractHandedConfigPtjd>> ptjdConfigMap; //*所有配套进度，按配套类型分组
    /**
     * The backing list of matchingAdapter. The same instance is used for the adapter's whole life,
     * so it is cleared and refilled rather than replaced; replacing it would leave the adapter
     * showing stale rows.
     */
    private List<IPContractHandedMatching> matchingList; //所有楼栋的配套列表
    /**
     * Flattened rows for ContractLicenseAdapter built by loadLicenses. Title rows (item types 0, 3
     * and 4) are mixed with license rows (type 1 has an obtained date, type 2 has none).
     * saveLicense walks backwards through this list to find the type-0 title that owns a row.
     */
    private List<IPContractHandedLicense> licenseList; //所有楼栋的证照列表
    private MatchingListAdapter matchingAdapter; //配套数据展示适配器
    private ContractLicenseAdapter licenseAdapter; //证照数据展示适配器
    private QualityListAdapter qualityAdapter; //质量数据展示适配器
    /**
     * Looked up from the representative unit's process phase. When no record matches it is null,
     * and fillProgressFields then shows an empty description.
     */
    private IPConstructProcessInfo processInfo; //当前形象进度信息，非空时包含名称

    /***
     * 是否已延期；取代表性单元楼的数据
     */
    private boolean isDelayed;

    /***
     * 延期户数
     */
    private int totalDelayedHouseholds;

    /***********************************控制视图***************************************/
    private TextView projectNameView; //项目名称
    private TextView householdsView; //户数
    private TextView houseAreaView; //建面
    private TextView handedTimeView; //合同交楼时间
    private TextView planTimeView; //计划交楼时间
    private TextView riskTypeView; //风险类型：工程进度、配套、证照
    private TextView progressDescView; //当前形象进度
    private TextView progressUpdateTimeView; //形象进度更新时间
    private TextView progressView; //当前进度
    private TextView progressFinishTimeView; //预计完成时间
    private TextView progressLagReasonView; //工程进度滞后原因
    private TextView matchingLagReasonView; //配套滞后原因
    private TextView licenseLagReasonView; //证照滞后原因
    private TextView quality4View; //共用户数
    private TextView quality5View; //现场描述补充
    private TextView quality6View; //共延期户数
    /**
     * Its text is the joined building names from recomputeSummary or onConfirm, and its tag holds
     * the comma-joined codes set by onConfirm. populateItems reads the text to decide which
     * buildings start checked.
     */
    private CommonClickEditText buildEdit; //选择楼栋
    /**
     * SetDateSecondDialog writes the picked date straight into this field. saveDelayFlag then
     * normalises this text and copies it to every loaded unit.
     */
    private CommonClickEditText actTimeEdit; //实际交楼时间
    /**
     * The tag carries the risk code (a ZFXDJ value) and the text shows its label. saveDelayFlag
     * and computeRequirements read the tag, never the label.
     */
    private CustomSpinner riskLevelSpinner; //风险级别
    /**
     * For all three lag-type spinners the tag is the lag type code written to the units on save.
     * An empty tag stores an empty type.
     */
    private CustomSpinner progressLagTypeSpinner; //工程进度滞后类型
    private CustomSpinner matchingLagTypeSpinner; //配套滞后类型
    private CustomSpinner licenseLagTypeSpinner; //证照滞后类型
    private ListView matchingListView; //配套数据
    private ListView licenseListView; //证照数据
    private ListView qualityListView; //质量数据
    /**
     * Tapping it flips isDelayed and swaps the icon between common_open (delayed) and common_cut.
     */
    private ImageView delayImage; //开闭锁

    /***************************控制数据**********************************/
    private Drawable warningIcon = null; //出错图标
    /**
     * Starts true, so the first complete load asks the activity for one sync. It is cleared before
     * that sync, and also when the user confirms the sync prompt, so later loads go straight to
     * computing.
     */
    private boolean needFetch = true; //是否需要从网络加载数据
    /**
     * Recomputed by computeBaseDate on every load, and every lag check compares against it. When
     * it is empty, updateErrorHints clears all lag icons and validateRequirements accepts
     * everything.
     */
    private String baseDate = ""; //评估日期：各情况交楼时取的值
    /**
     * Every non-empty code from the project's '@'-separated building string. The first loadData
     * uses this list as the selection. saveMatchings, onMatchingChanged and getMansionNos work on
     * it rather than on the current selection.
     */
    private List<String> mansionNoList = new ArrayList<>(); //项目下所有楼栋楼栋编码
    /**
     * loadData replaces this with the very list it was given. On the first load it is the same
     * object as mansionNoList.
     */
    private List<String> selectedMansions = new ArrayList<>();
    /**
     * Set by recomputeSummary from the buildings' common risk code. fillSummaryViews puts the code
     * into the risk spinner's tag and riskLevelText into its label.
     */
    private String riskLevelCode; //风险等级
    private String riskLevelText; //风险等级文本
    /**
     * Built from the areas whose latest date falls after baseDate, joined with '、' in a fixed
     * order (工程进度, 配套, 证照). It is empty when nothing is late.
     */
    private String handedStatus = ""; //风险类型描述
    private String handedBuildNames = ""; //楼栋中文名称描述
    private int totalHouseholds = 0; //总户数
    /**
     * Summed in square metres from each unit's zzjzmj. fillSummaryViews divides it by 10000 to
     * show it in 万㎡.
     */
    private float totalArea = 0; //总建面
    /**
     * The latest of the progress finish date, the latest ticked matching date and the latest
     * license date. It falls back to baseDate when all three are empty.
     */
    private String planDate = ""; //*预计交楼时间
    /**
     * The latest actual handover date among the selected units, trimmed to a date when it is shown
     * in actTimeEdit.
     */
    private String latestHandedDate = ""; //最新实际交楼时间
    /**
     * While this is true, FieldWatcher ignores text changes. This stops the setText calls made
     * during updateAllViews, or during a matching reload, from triggering saves. The watcher also
     * raises it while saveReasons runs, so further reason edits are dropped until that save
     * completes.
     */
    private boolean refreshing = false; //更新界面避免回调干扰

    /***********************下拉选项数据********************************/
    private IPContractHandedProjectList.ZFXDJ[] riskLevels; //风险等级选项
    /**
     * These three lists are the same objects as the A, B and C entries of fxlxConfigMap, each with
     * a blank IPContractHandedConfigFxlx at index 0. A spinner position therefore maps directly to
     * a list index.
     */
    private List<IPContractHandedConfigFxlx> progressLagTypes; //工程进度滞后类型
    private List<IPContractHandedConfigFxlx> matchingLagTypes; //配套滞后类型
    private List<IPContractHandedConfigFxlx> licenseLagTypes; //证照滞后类型

    /**
     * Returns no view when there is no container to attach to. Otherwise it inflates the layout
     * without attaching it, because the fragment manager adds the view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        if (container == null){
            return null;
        }

        return inflater.inflate(R.layout.fragment_ip_contract_handed_detail, container, false);
    }

    /**
     * The order matters. activity must be set before initData calls createProgressDialog.
     * projectList must be read from the arguments before initData's background work uses it.
     * bindViews must run before initData's callback sets adapters on the spinners and list views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Covers the no-argument construction path. The cast assumes the host activity is a
        // ContractHandedDetailActivity.
        if (activity == null) {
            activity = (ContractHandedDetailActivity) getActivity();
        }

        //解析参数
        projectList = (IPContractHandedProjectList) getArguments().getSerializable("project");

        //初始化视图
        bindViews();

        //初始化数据
        initData();
    }

    /**
     * Setup runs in two phases. compute() splits the building codes and loads the configuration
     * lists and risk options. The callback then wires the spinners, list adapters and listeners,
     * and starts the first loadData with every building. The progress dialog stays open across
     * both phases and is closed either by the else branch here or at the end of loadData.
     */
    private void initData() {
        //显示加载等待对话框
        final MyDialog dlgProgress = activity.createProgressDialog("初始化界面中...");

        //兼容结果处理
        CompletionCallback<Boolean> cb = new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean result) {
                // Only the success branch keeps the dialog open, because loadData takes over the
                // same dialog, changes its message and dismisses it when it finishes.
                if(result) {
                    //代表性下拉列表
                    riskLevelSpinner.setAdapter(new ArrayAdapter<IPContractHandedProjectList.ZFXDJ>(getActivity(),
                            R.layout.item_popupwindow_lv, R.id.tv_item, riskLevels));
                    progressLagTypeSpinner.setAdapter(new ArrayAdapter<IPContractHandedConfigFxlx>(getActivity(),
                            R.layout.item_popupwindow_lv, R.id.tv_item, progressLagTypes));
                    matchingLagTypeSpinner.setAdapter(new ArrayAdapter<IPContractHandedConfigFxlx>(getActivity(),
                            R.layout.item_popupwindow_lv, R.id.tv_item, matchingLagTypes));
                    licenseLagTypeSpinner.setAdapter(new ArrayAdapter<IPContractHandedConfigFxlx>(getActivity(),
                            R.layout.item_popupwindow_lv, R.id.tv_item, licenseLagTypes));

                    // Places a blank type first in the list passed to MatchingListAdapter, in the
                    // same way that initData placed blank first entries in the lag type lists.
                    IPContractHandedConfigPtlx ptlx = new IPContractHandedConfigPtlx();
                    ptlxList.add(0, ptlx);

                    //构建配套列表对应的适配器
                    matchingList = new ArrayList<>();
                    // The adapter receives matchingList by reference, so a later clear and addAll
                    // on it, followed by notifyDataSetChanged, is how its rows change.
                    matchingAdapter = new MatchingListAdapter(getContext(), matchingList, ptlxList, ptjdConfigMap);
                    matchingListView.setAdapter(matchingAdapter);

                    //构建证照列表对应的适配器
                    licenseList = new ArrayList<>();
                    licenseAdapter = new ContractLicenseAdapter(getContext(), licenseList);
                    licenseListView.setAdapter(licenseAdapter);

                    //质量数据对应的适配器
                    qualityList = new ArrayList<>();
                    qualityAdapter = new QualityListAdapter(getContext(), qualityList);
                    qualityListView.setAdapter(qualityAdapter);

                    //绑定控件事件
                    bindListeners();

                    //加载一次数据
                    dlgProgress.setMessage("获取数据中...");
                    // The first load selects all buildings. loadData reuses this dialog, updating
                    // its message and closing it when the data is ready or when a sync takes over.
                    loadData(dlgProgress, mansionNoList, true);
                }else {
                    dlgProgress.dismiss();
                }
            }
        };

        //异步响应
        new AsyncCallback<Boolean>(cb){
            /***
             * 异步加载下拉列表等必要的数据
             * */
            @Override
            public Boolean compute() {
                //非空的楼栋编码
                List<String> allMansions = new ArrayList<>();

                //所有楼栋
                String mansionNos = projectList.getZldbm();
                // Codes are separated by '@'. Empty pieces from leading or doubled separators are
                // dropped, and split drops trailing empties, so "@A1@@B2@" yields [A1, B2].
                String[] array = mansionNos.split("@");
                for(String mansionNo : array)
                {
                    if(!TextUtils.isEmpty(mansionNo))
                    {
                        allMansions.add(mansionNo);
                    }
                }

                //全部楼栋
                mansionNoList = allMansions;

                //所有配套类型，且配套数据按顺序排序
                ptlxList = PtlxMgr.getInstance().listAllOrdered();

                //所有风险类型，按专业类型分组
                fxlxConfigMap = FxlxMgr.getInstance().groupByFxlx();

                //所有配套进度，按配套类型分组
                ptjdConfigMap = PtjdMgr.getInstance().groupByPtlx();

                //风险等级选项
                riskLevels = new IPContractHandedProjectList.ZFXDJ[4];
                // The order here is the spinner order, so the position passed to the risk
                // spinner's listener indexes straight into this array. eNULL takes position 0.
                riskLevels[0] = IPContractHandedProjectList.ZFXDJ.eNULL;
                riskLevels[1] = IPContractHandedProjectList.ZFXDJ.GENERAL;
                riskLevels[2] = IPContractHandedProjectList.ZFXDJ.LARGER;
                riskLevels[3] = IPContractHandedProjectList.ZFXDJ.MAIN;

                //工程进度滞后类型
                progressLagTypes = fxlxConfigMap.get("A");
                // When the configuration has no "A" group, an empty list is created and put into
                // the map. fillProgressFields can then iterate fxlxConfigMap.get("A") without a
                // null check.
                if(progressLagTypes == null){
                    progressLagTypes = new ArrayList<IPContractHandedConfigFxlx>();
                    fxlxConfigMap.put("A", progressLagTypes);
                }

                // The blank entry goes into the shared list. Because progressLagTypes is the
                // object stored in the map, the blank also appears when fillProgressFields scans
                // the map.
                progressLagTypes.add(0, new IPContractHandedConfigFxlx());

                //配套滞后类型
                matchingLagTypes = fxlxConfigMap.get("B");
                if(matchingLagTypes == null){
                    matchingLagTypes = new ArrayList<IPContractHandedConfigFxlx>();
                    fxlxConfigMap.put("B", matchingLagTypes);
                }
                // Same blank-first rule for matching lag types, shared with the map's "B" entry.
                matchingLagTypes.add(0, new IPContractHandedConfigFxlx());

                //证照滞后类型
                licenseLagTypes = fxlxConfigMap.get("C");
                if(licenseLagTypes == null){
                    licenseLagTypes = new ArrayList<IPContractHandedConfigFxlx>();
                    fxlxConfigMap.put("C", licenseLagTypes);
                }
                // Same blank-first rule for license lag types, shared with the map's "C" entry.
                licenseLagTypes.add(0, new IPContractHandedConfigFxlx());

                // Every path through this compute returns true, so the callback takes its setup
                // branch.
                return true;
            }
        };
    }

    /**
     * Looks up every view once. It must run before bindListeners and before any fill or save
     * method touches these fields.
     */
    private void bindViews(){
        projectNameView = (TextView) findView(R.id.etProjectName);
        householdsView = (TextView) findView(R.id.etHouseholds);
        houseAreaView = (TextView) findView(R.id.etHouseArea);
        handedTimeView = (TextView) findView(R.id.tvContractHandedTime);
        planTimeView = (TextView) findView(R.id.etContractHandedPlanTime);
        riskTypeView = (TextView) findView(R.id.tvRishType);
        progressDescView = (TextView) findView(R.id.tvProgressDesc);
        progressView = (TextView) findView(R.id.etProgress);
        progressUpdateTimeView = (TextView) findView(R.id.tvProgressUpdateTime);
        progressFinishTimeView = (TextView) findView(R.id.etProgressFinishTime);
        progressLagReasonView = (TextView) findView(R.id.etProgressLagReason);
        matchingLagReasonView = (TextView) findView(R.id.etMatchingLagReason);
        licenseLagReasonView = (TextView) findView(R.id.etLicenseLagReason);
        quality4View = (TextView) findView(R.id.tvQuality4);
        quality5View = (TextView) findView(R.id.tvQuality5);
        quality6View = (TextView) findView(R.id.tvQuality6);
        buildEdit = (CommonClickEditText) findView(R.id.csBuild);
        actTimeEdit = (CommonClickEditText) findView(R.id.etContractHandedActTime);
        progressLagTypeSpinner = (CustomSpinner) findView(R.id.csProgressLagType);
        matchingLagTypeSpinner = (CustomSpinner) findView(R.id.csMatchingLagType);
        licenseLagTypeSpinner = (CustomSpinner) findView(R.id.csLicenseLagType);
        riskLevelSpinner = (CustomSpinner) findView(R.id.tvRiskLevel);
        matchingListView = (ListView) findView(R.id.lvMatching);
        licenseListView = (ListView) findView(R.id.lvLicense);
        qualityListView = (ListView) findView(R.id.lvQuality);
        delayImage = (ImageView) findView(R.id.ivDelayHanded);
        // Attaches ViewUtils2.RangeInputFilter with the bounds 0 and 100000 to the
        // shared-households field. saveQuality later parses this text as an int.
        quality4View.setFilters(new InputFilter[]{new ViewUtils2.RangeInputFilter(0, 100000)});

        //警告图标
        warningIcon = getResources().getDrawable(R.drawable.template_sign);
        // setCompoundDrawablesWithIntrinsicBounds sizes the icon itself, but the spinners'
        // setError("", icon) calls receive this Drawable as it is, so its bounds are set here
        // once.
        warningIcon.setBounds(0, 0, warningIcon.getIntrinsicWidth(), warningIcon.getIntrinsicHeight());
    }

    /**
     * Must run only after the adapters exist, because it registers this fragment as the listener
     * on matchingAdapter, licenseAdapter and qualityAdapter. The text watchers are attached before
     * the first updateAllViews, so the refreshing flag is what keeps its setText calls from
     * saving.
     */
    private void bindListeners(){
        buildEdit.setOnEditClickListener(this);
        actTimeEdit.setOnEditClickListener(this);

        findView(R.id.ivRishTip).setOnClickListener(this);
        findView(R.id.rlayProjectProgress).setOnClickListener(this);
        findView(R.id.rlayMatching).setOnClickListener(this);
        findView(R.id.rlayLicense).setOnClickListener(this);
        findView(R.id.rlayQuality).setOnClickListener(this);
        progressFinishTimeView.setOnClickListener(this);
        delayImage.setOnClickListener(this);
        matchingAdapter.setOnMatchingChangedListener(this);
        licenseAdapter.setCallback(this);
        qualityAdapter.setOnQualityDataChangedListener(this);

        // Each watcher keeps its own view, so afterTextChanged can tell which of the five watched
        // fields changed.
        progressLagReasonView.addTextChangedListener(new FieldWatcher(progressLagReasonView));
        matchingLagReasonView.addTextChangedListener(new FieldWatcher(matchingLagReasonView));
        licenseLagReasonView.addTextChangedListener(new FieldWatcher(licenseLagReasonView));
        quality4View.addTextChangedListener(new FieldWatcher(quality4View));
        quality5View.addTextChangedListener(new FieldWatcher(quality5View));

        /***
         * 风险等级
         */
        riskLevelSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //空值保护
                if(null == riskLevels || null == selectedMansions){
                    // riskLevels is set by initData's background work and selectedMansions by
                    // loadData. If either is null, the click returns without changing the
                    // selection.
                    return;
                }

                //取对应等级
                IPContractHandedProjectList.ZFXDJ item = riskLevels[position];

                //不能选择低于当前等级的值
                String odlRisk = MansionRiskMgr.getInstance().getMaxFxdjMin(selectedMansions);
                // The code from getMaxFxdjMin acts as a floor. Any item whose value compares lower
                // is rejected with a dialog naming the buildings' current level, and the popup
                // stays open because dismissPopup is never reached.
                if(StringUtils.compareStrings(item.value(), odlRisk) < 0){
                    String riskDesc = IPContractHandedProjectList.ZFXDJ.value2Enum(odlRisk).text();
                    String msg = "您选择的楼栋为" + riskDesc + "风险，不能选择低于该风险，请重新选择";

                    //提示不能更改风险
                    CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title), msg);

                    return;
                }

                //显示风险级别
                riskLevelSpinner.dismissPopup();
                // The label and the code are set together, because saveDelayFlag reads the code
                // from the tag.
                riskLevelSpinner.setText(item.text());
                riskLevelSpinner.setTag(item.value());

                //保存风险等级
                saveDelayFlag(false, null);
            }
        });

        /***
         * 工程进度滞后类型
         */
        progressLagTypeSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the null check, so it closes even when no lag list is
                // loaded.
                progressLagTypeSpinner.dismissPopup();

                //检查空值
                if (progressLagTypes == null){
                    return;
                }

                //显示选区的标签项
                progressLagTypeSpinner.setText(progressLagTypes.get(position).getZzhlxNm());
                // Index 0 is the blank entry from initData. Picking it clears the visible text and
                // sets the tag from that blank entry's getZzhlx().
                progressLagTypeSpinner.setTag(progressLagTypes.get(position).getZzhlx());

                //保存滞后原因
                saveProgressFields(false, new CompletionCallback() {
                    // The save is made with setDate false, so only the lag type, the reason and
                    // the change time are written; the finish date keeps its stored value.
                    @Override
                    public void onComplete(Object result) {
                        //更新发生错误的警告图标
                        updateErrorHints();
                    }
                });
            }
        });

        /***
         * 配套滞后类型
         */
        matchingLagTypeSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                matchingLagTypeSpinner.dismissPopup();

                //检查空值
                if (matchingLagTypes == null){
                    return;
                }

                //显示选区的标签项
                matchingLagTypeSpinner.setText(matchingLagTypes.get(position).getZzhlxNm());
                matchingLagTypeSpinner.setTag(matchingLagTypes.get(position).getZzhlx());

                //保存滞后原因
                saveMatchings((List<IPContractHandedMatching>)null, new CompletionCallback<Boolean>() {
                    // A null list skips the delete-and-insert of matchings, so only the matching
                    // lag type and reason are written to the units.
                    @Override
                    public void onComplete(Boolean result) {
                        //更新发生错误的警告图标
                        updateErrorHints();
                    }
                });
            }
        });

        /***
         * 证照滞后类型
         */
        licenseLagTypeSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                licenseLagTypeSpinner.dismissPopup();

                //检查空值
                if (licenseLagTypes == null){
                    return;
                }

                //显示选区的标签项
                licenseLagTypeSpinner.setText(licenseLagTypes.get(position).getZzhlxNm());
                licenseLagTypeSpinner.setTag(licenseLagTypes.get(position).getZzhlx());

                //保存滞后原因
                saveLicense((IPContractHandedLicense)null, new CompletionCallback<Boolean>() {
                    // A null license skips the per-building license rewrite, so only the license
                    // lag type and reason are written to the units.
                    @Override
                    public void onComplete(Boolean result) {
                        //更新发生错误的警告图标
                        updateErrorHints();
                    }
                });
            }
        });
    }

    /**
     * Runs on the main thread after loadData's background pass. refreshing is raised for the whole
     * pass so the setText calls in the fill methods do not fire saves. fillSummaryViews and
     * updateErrorHints come last because they read the section views filled before them.
     */
    private void updateAllViews(){
        //锁定输入事件
        refreshing = true;

        //工程进度
        fillProgressFields();

        //配套
        fillMatchingFields();

        //证照
        fillLicenseFields();

        //质量视图
        fillQualityFields();

        //汇总视图
        fillSummaryViews();
        updateErrorHints();

        //释放输入事件
        refreshing = false;
    }

    /***
     * 查询并初始内容
     * @param showDialog 是否更新对话框提示
     */
    public void loadData(final MyDialog dlgProgress, final List<String> mansionNoList, final boolean showDialog)
    {
        //记录已选楼栋
        selectedMansions = mansionNoList;

        // All database reads and the summary computation run on the heavy pool. Results reach the
        // UI only through UiUtils.runOnMainThread, which is why the views are filled in the final
        // posted block.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                //加载选中楼栋
                unitDataList = ProjectDataMgr.getInstance().queryProjectDataByMansions
                        (projectList.getZprojNo(), mansionNoList);

                //保证数据
                if(ensureDataLoaded(dlgProgress, mansionNoList)){
                    // A true result means a sync was started or a sync prompt is showing. This
                    // pass stops before computing with incomplete data, leaving the dialog to that
                    // path.
                    return;
                }

                //消息提示
                if(showDialog) {
                    UiUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            dlgProgress.setMessage("获取基础数据...");
                        }
                    });
                }

                //选取代表性单元楼
                representativeData = pickRepresentative();

                //获取所有数据
                computeAll();

                //结束加载对话框
                UiUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the views are filled, so it is gone even
                        // if filling throws.
                        dlgProgress.dismiss();

                        //填充视图
                        updateAllViews();
                    }
                });
            }
        });
    }

    /***
     * 检查数据是否完整，必要时同步数据
     * @param dlgProgress 数据装载进度
     * @param mansionNoList 已选楼栋
     * @return 已开始同步时返回true
     */
    private boolean ensureDataLoaded(final MyDialog dlgProgress, final List<String> mansionNoList) {
        //验证网络
        if(!NetworkUtils.isNetworkAvailable(getContext())) {
            // Without a network, the local rows are used as they are and no sync is offered.
            return false;
        }

        //依据当前楼栋中护数据是否完好决定是否走同步接口
        if (activity == null){
            // Without an activity there is nothing to call syncData or finish on, so the local
            // rows are used.
            return false;
        }

        // Fewer unit rows than selected buildings means some buildings have no local data; for
        // example, 3 selected buildings with 2 unit rows shows the sync prompt. Confirming starts
        // a sync, and declining finishes the activity.
        if(unitDataList.size() != mansionNoList.size() && activity != null){
            UiUtils.runOnMainThread(new Runnable(){
                @Override
                public void run()
                {
                    CustomDialogHelper.showRichMessageDialog(getContext(), getString(R.string.title),
                            "请先同步数据。", "同步", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //服务器端获取
                                    needFetch = false;
                                    // needFetch is cleared so the first-load sync below is not
                                    // requested again after this user-confirmed sync.
                                    dialog.dismiss();
                                    dlgProgress.setMessage("获取接口数据，会有点慢，请耐心等待...");
                                    activity.syncData(dlgProgress, projectList.getZprojNo(), mansionNoList, true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            }
                    );
                }
            });

            return true;
        }


        //首次进入界面，调一次同步接口，重新获取数据并显示
        if(needFetch){
            // On the first load with complete data and a network, one sync is still requested and
            // this pass stops. The flag is cleared first, so later loads skip this branch.
            needFetch = false;

            //更新提示
            UiUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    dlgProgress.setMessage("获取接口数据，会有点慢，请耐心等待...");
                }
            });

            activity.syncData(dlgProgress, projectList.getZprojNo(), mansionNoList, false);

            return true;
        }

        return false;
    }

    /***
     * 以下函数用于提供计算的先决条件
     */
    private void computeAll() {
        //评估日期
        computeBaseDate();

        //当前形象进度
        loadProcessInfo();

        //导入配套信息
        loadMatchings();

        //导入证照信息
        loadLicenses();

        //对质量数据分组
        groupQualityData();

        //汇总/预计交楼时间
        recomputeSummary();
    }

    /***
     * 评估日期
     */
    private void computeBaseDate() {
        baseDate = "";
        // baseDate stays empty when neither source supplies a date. With a selection it is the
        // value UnitInfoMgr.getMinYearPlan8 gives for type "1" and those buildings; without one it
        // is the project's day8 trimmed to a date.
        if(!selectedMansions.isEmpty()){
            //已选列表取最小的预计交楼时间
            baseDate = UnitInfoMgr.getInstance().getMinYearPlan8("1", selectedMansions);
        }else if(!TextUtils.isEmpty(projectList.getDay8())){
            //无选取时，项目列表中交楼时间字段
            baseDate = DateUtils3.trimToDate(projectList.getDay8());
        }
    }

    /***
     * 汇总数据
     */
    private void recomputeSummary() {
        //风险等级
        riskLevelCode = getRiskCode();
        // value2Enum turns the common code into its enum, so the label shown matches the spinner
        // entries built from riskLevels.
        riskLevelText = IPContractHandedProjectList.ZFXDJ.value2Enum(riskLevelCode).text();

        //楼栋信息
        handedBuildNames = "";
        // Names are joined with the full-width '，', and any unit with an actual handover date gets
        // （已交楼） appended. For units A (handed over) and B, this gives "A（已交楼），B" once the trailing
        // separator is cut.
        for(IPContractHandedProjectData unitData : unitDataList){
            handedBuildNames += unitData.getMansionName();
            if(!TextUtils.isEmpty(unitData.getZsjhtjlsj())){
                handedBuildNames += "（已交楼）";
            }

            //楼栋名称之间的分隔符
            handedBuildNames += "，";
        }
        // Removes the separator left after the last name. An empty unit list leaves the string
        // empty.
        if(handedBuildNames.endsWith("，")){
            handedBuildNames = handedBuildNames.substring(0,
                    handedBuildNames.length() - 1);
        }

        //户数和建面
        totalHouseholds = 0;
        totalArea = 0;
        // Seeds the search with the representative unit's date, so the loop only has to find later
        // ones.
        latestHandedDate = representativeData.getZsjhtjlsj(); //最新实际交楼时间
        // Reads the finish date from the view, so the summary uses whatever fillProgressFields or
        // the date picker last put there, including the default of three months before baseDate.
        String progressFinishDate = progressFinishTimeView.getText().toString(); //预计完成日期

        // Households and area are plain sums over the selected units. For each unit, the handover
        // date that compareStrings ranks later replaces the running value.
        for(IPContractHandedProjectData unitData : unitDataList){
            //户数与建面
            totalHouseholds += unitData.getZhouseholds();
            totalArea += unitData.getZzjzmj();

            //临时变量
            String actualDate = unitData.getZsjhtjlsj();

            //最新实际交楼时间
            latestHandedDate = StringUtils.compareStrings(latestHandedDate, actualDate) < 0 ? actualDate : latestHandedDate;
        }

        String latestMatchingDate = ""; //配套最新预计完成日期
        String latestLicenseDate = ""; //证照最新预计完成日期

        //遍历所有配套进度
        for(IPContractHandedMatching matching : matchingList){
            //仅统计勾选的配套
            if(!"X".equals(matching.getZjlwc())){
                // Only matchings with zjlwc "X" count, so unticked matchings never move the plan
                // date.
                continue;
            }

            //最新预计完成日期
            latestMatchingDate = StringUtils.compareStrings(latestMatchingDate, matching.getZyjwgPt()) < 0 ? matching.getZyjwgPt()
                    : latestMatchingDate;
        }

        //遍历所有证照
        for(IPContractHandedLicense license : licenseList) {
            //最新预计取证日期
            latestLicenseDate = StringUtils.compareStrings(latestLicenseDate, license.getZyjqzrq()) < 0 ? license.getZyjqzrq()
                    : latestLicenseDate;
        }

        //最新计划交楼时间
        planDate = "";
        // planDate starts empty and is raised three times, ending as the latest of the three
        // candidate dates. For example, a finish date in March, a matching date in May and no
        // license date give the May date. Every row of licenseList is scanned for the license
        // date, whether or not it has been obtained.
        planDate = StringUtils.compareStrings(planDate, progressFinishDate) < 0 ? progressFinishDate : planDate;
        planDate = StringUtils.compareStrings(planDate, latestMatchingDate) < 0 ? latestMatchingDate : planDate;
        planDate = StringUtils.compareStrings(planDate, latestLicenseDate) < 0 ? latestLicenseDate : planDate;

        //没日期时，选取项目的合同交楼日期
        if(TextUtils.isEmpty(planDate)){
            // When all three candidate dates are empty, the plan date falls back to the evaluation
            // date.
            planDate = baseDate;
        }

        //风险描述
        handedStatus = "";
        // Each area is listed when its date is after baseDate. The progress date is compared as
        // shown in the view, while the matching and license dates are first trimmed to a date. If
        // progress and license are late but matching is not, the result is 工程进度、证照.
        if(StringUtils.compareStrings(progressFinishDate, baseDate) > 0){
            handedStatus += "工程进度";
        }
        if(StringUtils.compareStrings(DateUtils3.trimToDate(latestMatchingDate), baseDate) > 0)
        {
            handedStatus += TextUtils.isEmpty(handedStatus) ? "配套" : "、配套";
        }

        if(StringUtils.compareStrings(DateUtils3.trimToDate(latestLicenseDate), baseDate) > 0)
        {
            handedStatus += TextUtils.isEmpty(handedStatus) ? "证照" : "、证照";
        }
    }

    /***
     * 填充汇总视图
     */
    private void fillSummaryViews(){
        // Reads only values that recomputeSummary produced, plus the representative unit. It is
        // therefore called on the main thread after every background recompute.
        householdsView.setText(String.valueOf(totalHouseholds));
        // Area is shown in units of ten thousand square metres with at most two decimals; for
        // example, 123456 becomes 12.35万㎡.
        houseAreaView.setText(new DecimalFormat("#.##").format(totalArea / 10000) + "万㎡");
        riskTypeView.setText(handedStatus);
        projectNameView.setText(projectList.getProjectDesc());
        buildEdit.setText(handedBuildNames);
        handedTimeView.setText(baseDate);
        planTimeView.setText(DateUtils3.trimToDate(planDate));
        actTimeEdit.setText(DateUtils3.trimToDate(latestHandedDate));
        riskLevelSpinner.setText(riskLevelText);
        riskLevelSpinner.setTag(riskLevelCode);

        // isDelayed is reloaded from the representative unit's zyqjl on every call, with "X"
        // meaning delayed. It is the same encoding saveDelayFlag writes.
        isDelayed = "X".equals(representativeData.getZyqjl());

        //显示开闭锁图标
        Glide.with(getContext()).load(isDelayed ? R.drawable.common_open :
                R.drawable.common_cut).into(delayImage);
    }

    /***
     * 加载形象进度信息
     */
    private void loadProcessInfo(){
        // Runs on the worker thread inside computeAll, so fillProgressFields can show the phase
        // name without a database call on the main thread.
        processInfo = IPConstructProcessMgr2.getInstance().findByProcessPhase(representativeData.getZprocessPhase());
    }

    /***
     * 填充工程进度
     */
    private void fillProgressFields(){
        //工程进度滞后类型
        IPContractHandedConfigFxlx progressLagType = null;
        // Finds the progress lag type whose code equals the representative unit's stored code. If
        // no entry matches, the spinner is cleared, with an empty tag.
        for(IPContractHandedConfigFxlx lagType : fxlxConfigMap.get("A")){
            if(StringUtils.equalsValue(lagType.getZzhlx(), representativeData.getZzhlxJd())){
                progressLagType = lagType;
                break;
            }
        }

        if(null == progressLagType){
            progressLagTypeSpinner.setText("");
            progressLagTypeSpinner.setTag("");
        }else{
            progressLagTypeSpinner.setText(progressLagType.getZzhlxNm());
            progressLagTypeSpinner.setTag(progressLagType.getZzhlx());
        }

        //滞后原因
        progressLagReasonView.setText(representativeData.getZzhyyJd());

        //预计完成时间，未设置时取评估日期前三个月
        String progressFinishDate = representativeData.getZyjwgJd();
        // When the unit has no finish date, the default is three months before baseDate; a
        // baseDate in June gives a date in March. The default is only shown. It is written to the
        // units only when a date pick calls saveProgressFields with setDate true.
        if(TextUtils.isEmpty(progressFinishDate) && !TextUtils.isEmpty(baseDate)){
            Calendar baseCalendar = DateUtils3.parseToCalendar(baseDate);
            baseCalendar.add(Calendar.MONTH, -3);
            progressFinishDate = DateUtils3.toDateString(baseCalendar);
        }

        //加载形象进度名称
        progressDescView.setText(processInfo == null ? "" : processInfo.getZprocess_phase_txt());

        progressUpdateTimeView.setText(DateUtils3.trimToDate(representativeData.getZdateXxjd()));
        progressView.setText(representativeData.getZjdqk());
        progressFinishTimeView.setText(DateUtils3.trimToDate(progressFinishDate));

        // Compares the unit's stored finish date, not the defaulted one, with this fixed literal.
        // When they are equal, a dialog asks the user to pick the date by hand.
        if("1888-01-01".equals(representativeData.getZyjwgJd())){
            CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title),
                    "工程进度-当前形象进度工序无法根据工期模版计算预计完成时间，请手工选择！");
        }
    }

    /***
     * 加载所有配套
     */
    private void loadMatchings(){
        // Clears the adapter's list on the calling thread and leaves refilling to
        // fillMatchingFields. Until that runs, the list is empty.
        matchingList.clear();

        //1.1.所有合同交楼配套
        matchingsFromDb = MatchingMgr.getInstance()
                .queryMatchingByMansions(projectList.getZprojNo(), selectedMansions);
    }

    /***
     * 填充第1.1部分(取出所有配套及代表性配套)
     */
    private void fillMatchingFields(){
        //配套滞后类型
        IPContractHandedConfigFxlx matchingLagType = null;
        // Finds the matching lag type for the representative unit's stored code. If none matches,
        // the spinner is cleared.
        for(IPContractHandedConfigFxlx lagType : fxlxConfigMap.get("B")){
            if(StringUtils.equalsValue(lagType.getZzhlx(), representativeData.getZzhlxPt())){
                matchingLagType = lagType;
                break;
            }
        }

        if(null == matchingLagType){
            matchingLagTypeSpinner.setText("");
            matchingLagTypeSpinner.setTag("");
        }else{
            matchingLagTypeSpinner.setText(matchingLagType.getZzhlxNm());
            matchingLagTypeSpinner.setTag(matchingLagType.getZzhlx());
        }

        //滞后原因
        matchingLagReasonView.setText(representativeData.getZzhyyPt());

        //配套列表
        matchingList.addAll(matchingsFromDb);
        // After the rows change, the list is refreshed and AppListView.measureListViewHeight
        // recomputes the list view's height from its rows.
        matchingAdapter.notifyDataSetChanged();
        AppListView.measureListViewHeight(matchingListView);
    }

    /***
     * 加载所有证照
     */
    private void loadLicenses(){
        // Rebuilds licenseList as grouped rows. Buildings whose license lists are identical share
        // one title and one set of rows.
        List<IPContractHandedLicense> licenseFromDb = LicenseMgr.getInstance().queryWithMansionNames
                (projectList.getZprojNo(), selectedMansions);

        //若无数据，则直接清空跳过
        if(null == licenseFromDb || licenseFromDb.isEmpty()){
            // With no license rows the list is emptied, so the adapter shows nothing for this
            // selection.
            licenseList.clear();
            return;
        }

        //按楼栋编码分组
        //楼栋编码:列表
        Map<String, List<IPContractHandedLicense>> licenseGroups = new LinkedHashMap<>();
        // LinkedHashMap keeps the order in which buildings first appear, which sets the order of
        // the title rows.
        Map<String, String> mansionNameMap = new HashMap<>(); //楼栋编码: 楼栋中文名称
        for(IPContractHandedLicense item : licenseFromDb){
            if(!licenseGroups.containsKey(item.getZmansionNo())){
                List<IPContractHandedLicense> list = new ArrayList<>();
                licenseGroups.put(item.getZmansionNo(), list);
                mansionNameMap.put(item.getZmansionNo(), item.getMansionName());
            }

            licenseGroups.get(item.getZmansionNo()).add(item); //向分组内添加条目
        }

        //按证照数据相同分组楼栋
        Map<String, List<String>> commonGroups = new LinkedHashMap<>();
        // Compares each remaining building with every later one. A later building with identical
        // licenses is moved into this group and removed from licenseGroups, and j steps back
        // because the key array is rebuilt smaller. If C matches A, A's group becomes [A, C] and B
        // stays alone.
        for(int i = 0; i < licenseGroups.keySet().toArray().length; i++)
        {
            //取第一组楼栋的证照信息
            String firstMansionNo = licenseGroups.keySet().toArray()[i].toString();
            List<IPContractHandedLicense> firstGroup = licenseGroups.get(firstMansionNo);

            List<String> mansionNos = new ArrayList<>();
            commonGroups.put(firstMansionNo, mansionNos); //装载第一组楼栋编码
            mansionNos.add(firstMansionNo);

            //查询相同信息的楼栋，在第一组楼栋中添加
            for(int j = i+1; j < licenseGroups.keySet().toArray().length; j++){
                //取别的楼栋编码
                String otherMansionNo = licenseGroups.keySet().toArray()[j].toString();
                List<IPContractHandedLicense> otherGroup = licenseGroups.get(otherMansionNo);

                //证照的数量相等时采进一步比较
                if(firstGroup.size() == otherGroup.size()){
                    // Only lists of equal length are compared, item by item in stored order, so
                    // the same licenses in a different order count as different.
                    boolean contain = true;

                    // Two licenses count as equal when their type, obtained time and expected date
                    // all match under StringUtils.equalsValue. Other fields are ignored.
                    for(int k = 0; k < firstGroup.size(); k++){
                        IPContractHandedLicense firstItem = firstGroup.get(k);
                        IPContractHandedLicense otherItem = otherGroup.get(k);

                        //仅比较证照类型、取证时间及预计取证日期
                        if(!StringUtils.equalsValue(firstItem.getZzzlx(), otherItem.getZzzlx())
                                || !StringUtils.equalsValue(firstItem.getZqzsj(), otherItem.getZqzsj()) //取证时间
                                || !StringUtils.equalsValue(firstItem.getZyjqzrq(), otherItem.getZyjqzrq()) //预计取证日期
                                )
                        {
                            contain = false;
                            break;
                        }
                    }

                    //数据相同
                    if(contain){
                        mansionNos.add(otherMansionNo); //添加到第一组种
                        licenseGroups.remove(otherMansionNo);
                        j--;
                    }
                }
            }
        }

        //生成证照数据
        licenseList.clear();
        // Each group adds a type-0 title naming its buildings and holding their codes, then a
        // type-3 header, the rows with an obtained date (type 1), a type-4 header and the rows
        // without one (type 2). Only the first building's rows are shown for the group.
        for(String mansionNo : commonGroups.keySet()){
            //插入第一个楼栋的标题
            IPContractHandedLicense title1 = new IPContractHandedLicense();
            title1.setMansionName(joinMansionNames(mansionNameMap, commonGroups.get(mansionNo)));
            title1.setMansionNoList(commonGroups.get(mansionNo));
            title1.setItemType(0);
            licenseList.add(title1);

            //插入证照条目
            List<IPContractHandedLicense> oldGroup = licenseGroups.get(mansionNo);

            //已取证照列表
            List<IPContractHandedLicense> itemsHasDate = new ArrayList<>();
            List<IPContractHandedLicense> itemsNoDate = new ArrayList<>();
            // Rows are split by whether zqzsj is set. The type is written onto the row objects
            // themselves, which the adapter uses to choose a layout.
            for(IPContractHandedLicense item : oldGroup){
                //已取证照
                if(!TextUtils.isEmpty(item.getZqzsj())){
                    item.setItemType(1);
                    itemsHasDate.add(item);
                }else{
                    item.setItemType(2);
                    itemsNoDate.add(item);
                }
            }

            //已取证照的标题
            IPContractHandedLicense titleHasDate = new IPContractHandedLicense();
            titleHasDate.setItemType(3);
            licenseList.add(titleHasDate);

            //已取证照条目
            licenseList.addAll(itemsHasDate);

            //未取证照的标题
            IPContractHandedLicense titleNoDate = new IPContractHandedLicense();
            titleNoDate.setItemType(4);
            licenseList.add(titleNoDate);

            //未取证照条目
            licenseList.addAll(itemsNoDate);
        }
    }

    /***
     * 填充第1.2部分(证照)
     */
    public void fillLicenseFields(){
        //证照滞后类型
        IPContractHandedConfigFxlx licenseLagType = null;
        // Finds the license lag type that matches the representative unit's stored code. If none
        // matches, the spinner is cleared.
        for(IPContractHandedConfigFxlx lagType : fxlxConfigMap.get("C")){
            if(StringUtils.equalsValue(lagType.getZzhlx(), representativeData.getZzhlxZz())){
                licenseLagType = lagType;
                break;
            }
        }

        if(null == licenseLagType){
            licenseLagTypeSpinner.setText("");
            licenseLagTypeSpinner.setTag("");
        }else{
            licenseLagTypeSpinner.setText(licenseLagType.getZzhlxNm());
            licenseLagTypeSpinner.setTag(licenseLagType.getZzhlx());
        }

        //滞后原因
        licenseLagReasonView.setText(representativeData.getZzhyyZz());
        // The adapter already holds licenseList, filled by loadLicenses, so only a refresh and a
        // height update are needed here.
        licenseAdapter.notifyDataSetChanged();
        AppListView.measureListViewHeight(licenseListView);
    }

    /***
     * 对单元楼质量数据分组
     */
    private void groupQualityData(){
        //为空值则直接跳过
        if(unitDataList.isEmpty()){
            // With no units, the method returns before clearing, so qualityList and
            // totalDelayedHouseholds keep their earlier values; fillQualityFields blanks the text
            // fields in this case.
            return;
        }

        //对质量数据分类
        qualityList.clear();
        totalDelayedHouseholds = 0;

        //按zfhysZt分组
        Map<String, List<IPContractHandedProjectData>> groupMap = new HashMap<>();
        // Groups units by zfhysZt in a HashMap, so the order of groups does not follow the unit
        // order. null and "" form separate groups, and each unit's zgyqrs is added to the delayed
        // total.
        Map<String, String> mansionNoToNameMap = new HashMap<>();
        for(IPContractHandedProjectData unit : unitDataList){
            mansionNoToNameMap.put(unit.getZmansionNo(), unit.getMansionName());

            if(!groupMap.containsKey(unit.getZfhysZt())){
                List<IPContractHandedProjectData> group = new ArrayList<>();
                groupMap.put(unit.getZfhysZt(), group);
            }

            //数据项收集到分组中
            groupMap.get(unit.getZfhysZt()).add(unit);

            //累加延期户数
            totalDelayedHouseholds += unit.getZgyqrs();
        }

        //逐组统计
        for(String zfhysZt : groupMap.keySet()) {
            //当前分组
            List<IPContractHandedProjectData> dataList = groupMap.get(zfhysZt);

            //求zzdwtzgl/zybwtzgl平均值
            float avgZzdwtzgl = 0;
            // Each group's values are summed, using 0 where StringUtils.toFloatOrDefault gives its
            // default, and the sums are divided by the group size. "80" and "90" give 85.0.
            float avgZybwtzgl = 0;
            List<String> mansionNos = new ArrayList<>();
            for (IPContractHandedProjectData unit : dataList)
            {
                avgZzdwtzgl += StringUtils.toFloatOrDefault(unit.getZzdwtzgl(), 0);
                avgZybwtzgl += StringUtils.toFloatOrDefault(unit.getZybwtzgl(), 0);
                mansionNos.add(unit.getZmansionNo());
            }

            //分组标题
            IPContractHandedProjectData title = new IPContractHandedProjectData();
            // The title row names every building in the group and keeps their codes. The item row
            // that follows carries the group's state and its averages as strings.
            title.setMansionName(joinMansionNames(mansionNoToNameMap, mansionNos));
            title.setMansionNoList(mansionNos);
            title.setItemType(1);
            qualityList.add(title);

            //单元楼分组内的数据
            IPContractHandedProjectData item = new IPContractHandedProjectData();
            // The state is taken from the group's first unit, which it shares with the rest of the
            // group. An empty or null state is shown as 未开始.
            item.setZfhysZt(TextUtils.isEmpty(dataList.get(0).getZfhysZt()) ? "未开始" : dataList.get(0).getZfhysZt());
            item.setZzdwtzgl(String.valueOf(avgZzdwtzgl / dataList.size()));
            item.setZybwtzgl(String.valueOf(avgZybwtzgl / dataList.size()));
            qualityList.add(item);
        }
    }

    /***
     * 填充质量数据
     */
    private void fillQualityFields() {
        //无单元楼数据时，清空数据
        if(unitDataList.isEmpty()){
            // Clears the three text fields. This runs inside updateAllViews while refreshing is
            // true, so the watchers on quality4View and quality5View do not save the blanks.
            quality4View.setText("");
            quality5View.setText("");
            quality6View.setText("");
            qualityAdapter.notifyDataSetChanged();
            AppListView.measureListViewHeight(qualityListView);

            return;
        }

        //其它项
        qualityAdapter.notifyDataSetChanged();
        AppListView.measureListViewHeight(qualityListView);

        //绑定视图
        quality4View.setText(String.valueOf(representativeData.getZzgrs()));
        // The shared-households field and the description show the representative unit's values.
        // The delayed total is the sum over all selected units.
        quality5View.setText(representativeData.getZxmzdwt());
        quality6View.setText(String.valueOf(totalDelayedHouseholds));
    }

    /***
     * 更新交楼延期及实际交楼时间
     * @param setDate 是否设置延期及实际交楼时间
     */
    private void saveDelayFlag(final boolean setDate, CompletionCallback<Boolean> callback)
    {
        //异步响应
        new AsyncCallback<Boolean>(callback){
            // Runs as the AsyncCallback's compute. With setDate it copies the actual handover
            // field and the delay flag to every unit; otherwise it writes the spinner's risk code
            // to every unit and to MansionRiskMgr. Every path saves all units and returns true,
            // except when there is nothing to save, which returns false.
            @Override
            public Boolean compute() {
                //空值保护
                if(null == projectList || null == unitDataList || unitDataList.isEmpty()){
                    return false;
                }

                //需要更新日期时
                if(setDate){
                    // One timestamp is shared by all units written in this call.
                    String nowDate = DateUtils3.formatDateTime(new Date());
                    for(IPContractHandedProjectData unit : unitDataList){
                        //单元楼交楼时间
                        unit.setZsjhtjlsj(DateUtils3.normalizeDate(actTimeEdit.getText().toString()));

                        //延期交楼
                        unit.setChangedTs(nowDate);
                        // Stored as "X" when delayed and empty otherwise, the encoding
                        // fillSummaryViews reads back.
                        unit.setZyqjl(isDelayed ? "X" : "");
                    }
                }
                else{
                    //风险评级
                    String riskCode = (String) riskLevelSpinner.getTag();
                    // The code comes from the spinner's tag, which the risk listener set just
                    // before calling this.
                    for(IPContractHandedProjectData unitData : unitDataList){
                        unitData.setzFxdj(riskCode);
                    }

                    //批量更新楼栋风险
                    MansionRiskMgr.getInstance().updateFxdjByMansions(selectedMansions, riskCode);
                }

                //保存
                ProjectDataMgr.getInstance().updateList(unitDataList);

                return true;
            }
        };
    }

    /***
     * 更新工程滞后数据
     * @param setDate 是否设置预计完成时间，点击日期控件时设置
     */
    private void saveProgressFields(final boolean setDate, CompletionCallback callback)
    {
        //异步响应
        new AsyncCallback<Boolean>(callback){
            @Override
            public Boolean compute() {
                //空值保护
                if(null == unitDataList || unitDataList.isEmpty()){
                    return false;
                }

                //写入值
                String nowDate = DateUtils3.formatDateTime(new Date());
                for(IPContractHandedProjectData unit : unitDataList){
                    // Only a date-picker change passes setDate, so the finish date view is written
                    // to the units only then. The lag type, the reason and the timestamp are
                    // written on every call.
                    if(setDate){
                        unit.setZyjwgJd(DateUtils3.normalizeDate(progressFinishTimeView.getText().toString()));
                    }

                    // An empty tag, from the blank first entry or from no match, stores an empty
                    // type.
                    unit.setZzhlxJd((String) progressLagTypeSpinner.getTag());
                    unit.setZzhyyJd(progressLagReasonView.getText().toString());
                    unit.setChangedTs(nowDate);
                }

                //保存
                ProjectDataMgr.getInstance().updateList(unitDataList);

                return true;
            }
        };
    }

    /***
     * 更新配套滞后数据
     */
    private void saveMatchings(List<IPContractHandedMatching> matchings, CompletionCallback<Boolean> callback) {
        //异步响应
        new AsyncCallback<Boolean>(callback){
            @Override
            public Boolean compute() {
                //空值保护
                if(null == unitDataList || unitDataList.isEmpty()){
                    return false;
                }

                //不为空时保存配套
                if(null != matchings && !matchings.isEmpty()){
                    //1.删除原有同类型配套
                    String beforeMatchingType = matchings.get(0).getZptlx();
                    // The first matching's type decides which rows are deleted before the insert,
                    // so all matchings in one call are expected to share a type. The delete runs
                    // over mansionNoList, which holds all the project's buildings.
                    MatchingMgr.getInstance().deleteByMansionsAndType(projectList.getZprojNo(),
                            mansionNoList, beforeMatchingType);

                    //2.保存新的配套
                    MatchingMgr.getInstance().updateList(matchings);
                }

                //滞后原因
                String nowDate = DateUtils3.formatDateTime(new Date());
                // Every loaded unit gets the same matching lag type, reason and timestamp.
                for(IPContractHandedProjectData unit : unitDataList){
                    unit.setZzhlxPt((String) matchingLagTypeSpinner.getTag());
                    unit.setZzhyyPt(matchingLagReasonView.getText().toString());
                    unit.setChangedTs(nowDate);
                }

                //保存
                ProjectDataMgr.getInstance().updateList(unitDataList);

                return true;
            }
        };
    }

    /***
     * 更新证照(条目)滞后数据
     */
    public void saveLicense(final IPContractHandedLicense license, CompletionCallback<Boolean> callback) {
        //异步响应
        new AsyncCallback<Boolean>(callback){
            @Override
            public Boolean compute() {
                //空值保护
                if(null == unitDataList || unitDataList.isEmpty()){
                    return false;
                }

                //不为空时保存证照
                String time = DateUtils3.formatDateTime(new Date());
                // A non-null license is replicated to every building under its title: the code
                // walks back from the license's row to the nearest type-0 title and takes that
                // title's building codes.
                if(null != license){
                    //查询所属楼栋
                    List<String> mansionNos = null;
                    // Starts at the row's position in licenseList and steps toward index 0. For
                    // rows [title0, header3, rowA], starting at rowA, the walk stops at index 0.
                    for(int i = licenseList.indexOf(license); i >= 0; i--){
                        IPContractHandedLicense item = licenseList.get(i);
                        if(item.getItemType() == 0){
                            mansionNos = item.getMansionNoList();
                            break;
                        }
                    }

                    //待更新的证照信息
                    List<IPContractHandedLicense> licenseUpdateList = new ArrayList<>();
                    for(String mansionNo : mansionNos){
                        // Each building gets its own clone carrying its code and the shared
                        // timestamp, so one edit writes identical license rows for every building
                        // in the group.
                        IPContractHandedLicense item = license.clone();
                        item.setZmansionNo(mansionNo);
                        item.setChangedTs(time);

                        licenseUpdateList.add(item);
                    }

                    //1.删除当前证照
                    LicenseMgr.getInstance().deleteByMansionsAndTitle(projectList.getZprojNo(),
                            mansionNos, license.getZtitle());

                    //2.保存证照信息
                    LicenseMgr.getInstance().updateList(licenseUpdateList);
                }

                //滞后原因
                for(IPContractHandedProjectData unit : unitDataList){
                    // Every loaded unit gets the license lag type and reason from the spinner and
                    // the text field.
                    unit.setZzhlxZz((String) licenseLagTypeSpinner.getTag());
                    unit.setZzhyyZz(licenseLagReasonView.getText().toString());
                    unit.setChangedTs(time);
                }

                //保存
                ProjectDataMgr.getInstance().updateList(unitDataList);

                return true;
            }
        };
    }

    /***
     * 更新质量数据
     */
    private void saveQuality(IPContractHandedProjectData quality, CompletionCallback<Boolean> callback) {
        //异步响应
        new AsyncCallback<Boolean>(callback){
            @Override
            public Boolean compute() {
                //空值保护
                if(null == unitDataList || unitDataList.isEmpty()){
                    return false;
                }

                //写入值
                int quality4 = StringUtils.toIntOrDefault(quality4View.getText().toString(), 0);
                String nowDate = DateUtils3.formatDateTime(new Date());
                // The shared-households text is parsed with 0 as the default, so an empty field
                // stores 0. The same count, description and timestamp go to every loaded unit.
                for(IPContractHandedProjectData unit : unitDataList){
                    unit.setZzgrs(quality4);
                    unit.setZxmzdwt(quality5View.getText().toString());
                    unit.setChangedTs(nowDate);
                }

                //保存
                ProjectDataMgr.getInstance().updateList(unitDataList);

                return true;
            }
        };
    }

    /***
     * 统一更新三处滞后原因
     */
    private void saveReasons(CompletionCallback<Boolean> callback) {
        //异步响应
        new AsyncCallback<Boolean>(callback){
            // Updates the in-memory units and the representative unit so later fills show the new
            // reasons. It then makes one updateHandoverJudgments call with the three trimmed
            // reasons for every building code in the project's '@' list, not just the selected
            // ones.
            @Override
            public Boolean compute() {
                //项目编码及所有楼栋
                String projectNo = projectList.getZprojNo();
                List<String> buildList = Arrays.asList(projectList.getZldbm().split("@"));

                //统一更新三处滞后原因
                String zzhyyJd = progressLagReasonView.getText().toString().trim();
                // All three reasons are read at save time, so any one watched change saves the
                // current text of all three.
                String zzhyyPt = matchingLagReasonView.getText().toString().trim();
                String zzhyyZz = licenseLagReasonView.getText().toString().trim();

                //批量更新工程进度
                for(IPContractHandedProjectData item : unitDataList){
                    //滞后原因
                    item.setZzhyyJd(zzhyyJd);
                    item.setZzhyyPt(zzhyyPt);
                    item.setZzhyyZz(zzhyyZz);
                }

                //更新代表性单元楼
                representativeData.setZzhyyJd(zzhyyJd);
                representativeData.setZzhyyPt(zzhyyPt);
                representativeData.setZzhyyZz(zzhyyZz);

                //更新数据库中的工程进度
                ProjectDataMgr.getInstance().updateHandoverJudgments(projectNo, buildList, zzhyyJd, zzhyyPt, zzhyyZz);

                return true;
            }
        };
    }


    /***
     * 获取代表性单元楼，选取进度最低的单元楼
     * @return 代表性单元楼
     */
    private IPContractHandedProjectData pickRepresentative() {
        // Picks the unit whose process phase compares lowest. On a tie the earlier unit is kept,
        // because only a strictly greater current minimum is replaced. An empty list yields a new
        // empty unit, so callers never get null.
        IPContractHandedProjectData minProcUnit = null;

        //项目信息
        for(IPContractHandedProjectData unitData : unitDataList){
            if(null == minProcUnit || StringUtils.compareStrings(minProcUnit.getZprocessPhase(), unitData.getZprocessPhase()) > 0){
                minProcUnit = unitData;
            }
        }

        return minProcUnit == null ? new IPContractHandedProjectData() : minProcUnit;
    }

    /***
     * 获取已选楼栋的风险等级
     */
    private String getRiskCode() {
        // The risk shown for a selection comes from MansionRiskMgr, not from the unit rows, so
        // saveDelayFlag updates both.
        return MansionRiskMgr.getInstance().getCommonFxdj(selectedMansions);
    }

    /***
     * 查找楼栋编码对应的信息
     */
    private IPContractHandedProjectData findByMansionNo(String mansionNo){
        // A linear scan over the loaded units. It returns null for buildings outside the current
        // selection, and populateItems treats that as not handed over.
        for(IPContractHandedProjectData projectData : unitDataList){
            if(StringUtils.equalsValue(mansionNo, projectData.getZmansionNo())){
                return projectData;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The two date cases open SetDateSecondDialog and save on pick or
        // clear, the lock case flips the delay flag and saves, and the section headers toggle
        // visibility.
        switch (v.getId()){
            /***
             * 选择交楼楼栋
             */
            case R.id.csBuild:
                //显示多选列表对话框
                SelectExpandableListDialog dlg = SelectExpandableListDialog.newMultiInstance("楼栋选择", this);
                // The dialog calls back populateItems to build its groups and onConfirm with the
                // chosen items, because this fragment is passed as its listener.
                dlg.setCheckable(true);
                dlg.show(getActivity().getFragmentManager(), "Project");
                break;

            /***
             * 实际交楼时间
             */
            case R.id.etContractHandedActTime:
                SetDateSecondDialog actDlg = new SetDateSecondDialog(-1,
                        Calendar.getInstance().getTimeInMillis());
                // The dialog writes the picked date into actTimeEdit through setTextView. Both a
                // pick and a clear then call updateDelayedDate, which saves and recomputes.
                actDlg.setTextView(actTimeEdit);
                actDlg.show(((Activity) getContext()).getFragmentManager(), "");
                actDlg.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker view, int year, int month, int dayOfMonth) {
                        updateDelayedDate();
                    }
                });
                actDlg.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        updateDelayedDate();
                    }
                });
                break;

            /***
             * 预计完成时间
             */
            case R.id.etProgressFinishTime:
                // No target view is set on this dialog. The listener checks the pick and writes
                // progressFinishTimeView itself.
                SetDateSecondDialog finishDlg = new SetDateSecondDialog(Calendar.getInstance().getTimeInMillis(), -1);
                finishDlg.show(((Activity) getContext()).getFragmentManager(), "");
                finishDlg.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker view, int year, int month, int dayOfMonth) {
                        //不能小于更新时间
                        String progressUpdateTime = progressUpdateTimeView.getText().toString();
                        String progressFinishTime = DateUtils3.formatCalendarDate(year, month, dayOfMonth);

                        // A finish date that compares earlier than the progress update date is
                        // refused with a toast and nothing changes. With no update date, any date
                        // is accepted.
                        if(!TextUtils.isEmpty(progressUpdateTime)
                                && StringUtils.compareStrings(progressFinishTime, progressUpdateTime) < 0){
                            ToastUtils.showLong(getContext(), "不允许小于【形象进度更新时间】！");
                            return;
                        }

                        //准确填写
                        progressFinishTimeView.setText(progressFinishTime);

                        //更新汇总日期
                        saveProgressAndRefresh();
                    }
                });
                finishDlg.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing also saves, so the emptied field is written to every unit as
                        // the finish date and the summary is recomputed.
                        progressFinishTimeView.setText("");

                        //更新汇总日期
                        saveProgressAndRefresh();
                    }
                });
                break;
            /***
             * 交楼进度开锁关锁
             */
            case R.id.ivDelayHanded:
                // The flag is flipped and the icon redrawn before saving, so the icon changes even
                // if the save later returns false.
                isDelayed = !isDelayed;

                //显示开闭锁图标
                Glide.with(getContext()).load(isDelayed ? R.drawable.common_open : R.drawable.common_cut).into(delayImage);
                // setDate true writes both the delay flag and the actual handover field to every
                // unit.
                saveDelayFlag(true, new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        //更新发生错误的警告图标
                        updateErrorHints();
                    }
                });
                break;
            /***
             * 风险等级提示
             */
            case R.id.ivRishTip:
                CustomDialogHelper.showMessageDialog(getContext(), getString(R.string.title),
                        "1、该风险等级为整个项目风险等级\r\n2、风险等级只允许调高等级");
                break;
            /***
             * 证照
             */
            case R.id.rlayLicense:
                // Each section header flips its content between VISIBLE and GONE and swaps its
                // arrow between common_shrink_right (collapsed) and common_shrink_down (expanded).
                if(licenseListView.getVisibility() == View.VISIBLE){
                    licenseListView.setVisibility(View.GONE);
                    findView(R.id.layLicense1).setVisibility(View.GONE);
                    findView(R.id.layLicense2).setVisibility(View.GONE);
                    ((ImageView)findView(R.id.ivLicense)).setImageResource(R.drawable.common_shrink_right);
                }else{
                    licenseListView.setVisibility(View.VISIBLE);
                    findView(R.id.layLicense1).setVisibility(View.VISIBLE);
                    findView(R.id.layLicense2).setVisibility(View.VISIBLE);
                    ((ImageView)findView(R.id.ivLicense)).setImageResource(R.drawable.common_shrink_down);
                }
                break;
                /***
             * 配套
             */
            case R.id.rlayMatching:
                if(matchingListView.getVisibility() == View.VISIBLE){
                    matchingListView.setVisibility(View.GONE);
                    findView(R.id.layMatching2).setVisibility(View.GONE);
                    ((ImageView)findView(R.id.ivMatching)).setImageResource(R.drawable.common_shrink_right);
                }else{
                    matchingListView.setVisibility(View.VISIBLE);
                    findView(R.id.layMatching2).setVisibility(View.VISIBLE);
                    ((ImageView)findView(R.id.ivMatching)).setImageResource(R.drawable.common_shrink_down);
                }
                break;

            /***
             * 工程进度
             */
            case R.id.rlayProjectProgress:
                if(findView(R.id.rlayProjectProgress2).getVisibility() == View.VISIBLE){
                    findView(R.id.rlayProjectProgress2).setVisibility(View.GONE);
                    ((ImageView)findView(R.id.ivProjectProgress)).setImageResource(R.drawable.common_shrink_right);
                }else{
                    findView(R.id.rlayProjectProgress2).setVisibility(View.VISIBLE);
                    ((ImageView)findView(R.id.ivProjectProgress)).setImageResource(R.drawable.common_shrink_down);
                }
                break;

            /***
             * 质量
             */
            case R.id.rlayQuality:
                if(findView(R.id.lvQuality).getVisibility() == View.VISIBLE){
                    findView(R.id.lvQuality).setVisibility(View.GONE);
                    findView(R.id.layQuality4).setVisibility(View.GONE);
                    findView(R.id.layQuality5).setVisibility(View.GONE);
                    findView(R.id.layQuality6).setVisibility(View.GONE);
                    ((ImageView)findView(R.id.ivQuality)).setImageResource(R.drawable.common_shrink_right);
                }else{
                    findView(R.id.lvQuality).setVisibility(View.VISIBLE);
                    findView(R.id.layQuality4).setVisibility(View.VISIBLE);
                    findView(R.id.layQuality5).setVisibility(View.VISIBLE);
                    findView(R.id.layQuality6).setVisibility(View.VISIBLE);
                    ((ImageView)findView(R.id.ivQuality)).setImageResource(R.drawable.common_shrink_down);
                }
                break;
        }
    }

    /***
     * 更新延期状态
     */
    private void updateDelayedDate() {
        // Chains three steps: save the handover fields, recompute the summary in a second
        // AsyncCallback, then refill the summary views and error hints. If the save fails, only
        // the hints are refreshed.
        saveDelayFlag(true, new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean loaded) {
                if(!loaded){
                    updateErrorHints();
                    return;
                }

                //完成后刷新界面
                CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        fillSummaryViews();
                        updateErrorHints();
                    }
                };

                //异步重新计算
                new AsyncCallback<Boolean>(callback){
                    @Override
                    public Boolean compute() {
                        recomputeSummary();
                        return true;
                    }
                };
            }
        });
    }

    /***
     * 更新工程进度状态
     */
    private void saveProgressAndRefresh() {
        // The same save, recompute and refill chain as updateDelayedDate, with setDate true so the
        // picked finish date is written. The recompute runs without checking the save's result.
        saveProgressFields(true, new CompletionCallback() {
            @Override
            public void onComplete(Object result) {
                //完成后刷新界面
                CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean loaded) {
                        fillSummaryViews();
                        updateErrorHints();
                    }
                };

                //异步重新计算
                new AsyncCallback<Boolean>(callback){
                    @Override
                    public Boolean compute() {
                        recomputeSummary();
                        return true;
                    }
                };
            }
        });
    }

    /***
     * 设置并显示发生的错误状态
     */
    private void updateErrorHints() {
        //三处初始状态：无错误，即隐藏错误图标
        if(selectedMansions.isEmpty() || TextUtils.isEmpty(baseDate)){
            // With no selection or no baseDate there is nothing to compare against, so every lag
            // icon is cleared.
            progressLagTypeSpinner.setError(null, null);
            progressLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , null, null);
            matchingLagTypeSpinner.setError(null, null);
            matchingLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , null, null);
            licenseLagTypeSpinner.setError(null, null);
            licenseLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , null, null);
        }
        else
        {
            //①工程进度滞后类型及滞后原因
            if(StringUtils.compareStrings(progressFinishTimeView.getText().toString(),
                    baseDate) > 0) {
                // Progress is flagged only when the finish date is after baseDate. The icon then
                // appears on the lag type or the reason only if that field is empty.
                progressLagTypeSpinner.setError("", TextUtils.isEmpty(progressLagTypeSpinner.getText().toString()) ? warningIcon : null);
                progressLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , TextUtils.isEmpty(progressLagReasonView.getText().toString()) ? warningIcon : null, null);
            }
            else
            {
                progressLagTypeSpinner.setError(null, null);
                progressLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , null, null);
            }

            // Takes the same ticked matchings as recomputeSummary but also skips those already at
            // their type's last stage. A ticked matching whose zjdxx equals the final stage of its
            // type adds no date.
            String latestMatchingDate = ""; //配套最新预计完成日期
            //遍历所有配套进度
            for(IPContractHandedMatching matching : matchingList){
                //仅统计勾选的配套
                if(!"X".equals(matching.getZjlwc())){
                    continue;
                }

                //跳过已处于该配套类型最后进度的配套
                List<IPContractHandedConfigPtjd> ptjdS = ptjdConfigMap.get(matching.getZptlx());
                // isNotExit is false only when the type has a non-empty stage list whose last
                // zjdxx equals the matching's. A missing or empty stage list keeps the matching in
                // the count.
                boolean isNotExit = (ptjdS!=null && !ptjdS.isEmpty())
                        && ptjdS.get(ptjdS.size() - 1).getZjdxx().equals(matching.getZjdxx()) ? false : true;
                latestMatchingDate = (isNotExit && StringUtils.compareStrings(latestMatchingDate, matching.getZyjwgPt()) < 0) ? matching.getZyjwgPt()
                        : latestMatchingDate;
            }

            //②配套滞后类型及滞后原因
            if(StringUtils.compareStrings(DateUtils3.trimToDate(latestMatchingDate), DateUtils3.trimToDate(baseDate)) > 0) {
                // Both sides are trimmed to a date before comparing, so a time part on either
                // value does not move the result.
                matchingLagTypeSpinner.setError("", TextUtils.isEmpty(matchingLagTypeSpinner.getText().toString()) ? warningIcon : null);
                matchingLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , TextUtils.isEmpty(matchingLagReasonView.getText().toString()) ? warningIcon : null, null);
            }
            else
            {
                matchingLagTypeSpinner.setError(null, null);
                matchingLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , null, null);
            }

            // Unlike recomputeSummary, only rows without an obtained date count here, so licenses
            // already obtained never raise this warning.
            String latestLicenseDate = ""; //证照最新预计完成日期
            //遍历所有证照
            for(IPContractHandedLicense license : licenseList) {
                //仅统计未取证的证照
                if(TextUtils.isEmpty(license.getZqzsj())){
                    //最新的预计取证日期
                    latestLicenseDate = StringUtils.compareStrings(latestLicenseDate, license.getZyjqzrq()) < 0 ? license.getZyjqzrq()
                            : latestLicenseDate;
                }
            }

            //③证照滞后类型及滞后原因
            if(StringUtils.compareStrings(DateUtils3.trimToDate(latestLicenseDate), DateUtils3.trimToDate(baseDate)) > 0) {
                licenseLagTypeSpinner.setError("", TextUtils.isEmpty(licenseLagTypeSpinner.getText().toString()) ? warningIcon : null);
                licenseLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , TextUtils.isEmpty(licenseLagReasonView.getText().toString()) ? warningIcon : null, null);
            }
            else
            {
                licenseLagTypeSpinner.setError(null, null);
                licenseLagReasonView.setCompoundDrawablesWithIntrinsicBounds(null, null , null, null);
            }
        }

        //④实际交楼时间
        computeRequirements(requirementFlags);  //计算强制必填项
        // The actual handover field is flagged only when the date rules require it, it is empty
        // and the delay lock is off. Marking the handover as delayed is the other way to meet the
        // rule.
        if(requirementFlags.handedRequired && TextUtils.isEmpty(actTimeEdit.getText().toString()) && !isDelayed){
            actTimeEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, TextUtils.isEmpty(actTimeEdit.getText().toString()) ? warningIcon : null, null);
        }else{
            actTimeEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Returns the live instance, so its values change whenever updateErrorHints runs again.
     */
    public RequirementFlags getFlags() {
        return requirementFlags;
    }

    /**
     * A plain holder that computeRequirements changes in place. Because it is an inner class, each
     * instance belongs to one fragment.
     */
    public class RequirementFlags {

        public boolean handedRequired = false;	//实际交楼时间
        public boolean progressRequired = false;	///形象进度下的所有项都为必填
        public boolean matchingRequired = false;	//配套下的所有项都为必填
        public boolean licenseRequired = false;		//证照下的所有项都为必填
        public boolean qualityRequired = false;		//质量下的所有项都为必填
    }

    /****
     * 根据项目合同交楼日期及风险等级，决定当前必须要填写的项目
     * @param flags 计算结果
     */
    private void computeRequirements(RequirementFlags flags){
        //当前的风险等级
        final IPContractHandedProjectList.ZFXDJ zfxdj = IPContractHandedProjectList.ZFXDJ.value2Enum((String) riskLevelSpinner.getTag());

        //合同交楼日期
        final Calendar baseCalendar = DateUtils3.parseToCalendar(baseDate);

        //今日
        final Calendar calendarNow = DateUtils3.parseToCalendar(DateUtils3.getToday());

        //合同交楼日期在今日起12个月内
        Calendar calendarMax = (Calendar)calendarNow.clone();
        // The windows are measured from today. From today to 12 months out, all three sections are
        // required; after 12 and before 18 months, progress and matching are required but license
        // is not; from 18 months on, the risk level decides. On or before today, everything
        // including the handover date is required. That check runs last, so it overrides the
        // others.
        calendarMax.add(Calendar.MONTH, +12);
        if(baseCalendar.compareTo(calendarNow) >= 0 && baseCalendar.compareTo(calendarMax) <= 0) {
            //形象进度下的所有项都为必填
            flags.progressRequired = true;

            //配套下的所有项都为必填
            flags.matchingRequired = true;

            //证照下的所有项都为必填
            flags.licenseRequired = true;
        }

        //合同交楼日期在今日起12至18个月之间
        Calendar calendarFrom = (Calendar)calendarNow.clone();
        calendarFrom.add(Calendar.MONTH, +12);

        Calendar calendarTo = (Calendar)calendarNow.clone();
        calendarTo.add(Calendar.MONTH, +18);
        // A date exactly 12 months out already matched the first window, so this strict range
        // starts just after it.
        if(baseCalendar.compareTo(calendarFrom) > 0 && baseCalendar.compareTo(calendarTo) < 0) {
            //形象进度下的所有项都为必填
            flags.progressRequired = true;

            //配套下的所有项都为必填
            flags.matchingRequired = true;

            //证照下的所有项都为非必填
            flags.licenseRequired = false;

        }

        //合同交楼日期在今日起18个月及以后
        Calendar calendarBegin = (Calendar)calendarNow.clone();
        calendarBegin.add(Calendar.MONTH, +18);

        // From 18 months out, an eNULL risk level makes all three sections optional, while any
        // other level keeps only progress required.
        if(baseCalendar.compareTo(calendarBegin) >= 0){
            if(zfxdj == IPContractHandedProjectList.ZFXDJ.eNULL){
                //工程进度描述、配套及证照下的“选择滞后类型”、“请选择滞后原因”为非必填
                flags.progressRequired = false;
                flags.matchingRequired = false;
                flags.licenseRequired = false;
            }else{
                //仅工程进度下的“选择滞后类型”、“请选择滞后原因”为必填
                flags.progressRequired = true;
                flags.matchingRequired = false;
                flags.licenseRequired = false;
            }
        }


        //合同交楼日期不晚于今日时，所有项均为必填
        if(!TextUtils.isEmpty(baseDate) && baseCalendar.compareTo(calendarNow) <= 0){
            //实际交楼时间不能为空
            flags.handedRequired = true;

            //形象进度下的所有项都为必填
            flags.progressRequired = true;
            //配套下的所有项都为必填
            flags.matchingRequired = true;
            //证照下的所有项都为必填
            flags.licenseRequired = true;
        }
    }

    /****
     * 验证必须要输入项
     */
    public boolean validateRequirements(RequirementFlags flags){
        // Like updateErrorHints, it accepts everything when nothing is selected or baseDate is
        // empty. Otherwise it stops at the first failing check and shows one toast, in this order:
        // handover date, progress, matching, license.
        if(selectedMansions.isEmpty() || TextUtils.isEmpty(baseDate)){
            return true;
        }

        //实际交楼时间必填
        if(flags.handedRequired && TextUtils.isEmpty(actTimeEdit.getText().toString()) && !isDelayed){
            ToastUtils.showLong(getContext(), "请先完善【实际合同交楼时间】或【交楼已延期】！");
            return false;
        }

        //形象进度必填
        if(flags.progressRequired && StringUtils.compareStrings(progressFinishTimeView.getText().toString(),
                baseDate) > 0 && (TextUtils.isEmpty(progressLagTypeSpinner.getText().toString()) || TextUtils.isEmpty(progressLagReasonView.getText().toString())))
        {
            // Progress fails when it is required, the finish date is after baseDate, and either
            // the lag type or the reason is empty.
            ToastUtils.showLong(getContext(), "请先完善【工程进度】滞后必填项！");
            return false;
        }

        //配套必填
        String latestMatchingDate = ""; //配套最新预计完成日期
        //遍历所有配套进度
            for(IPContractHandedMatching matching : matchingList){
            //仅统计勾选的配套
            if(!"X".equals(matching.getZjlwc())){
                continue;
            }

            //跳过已处于该配套类型最后进度的配套
            List<IPContractHandedConfigPtjd> ptjdS = ptjdConfigMap.get(matching.getZptlx());
            // The same last-stage skip as updateErrorHints, so the matching date checked here
            // matches the one that drives the warning icon.
            boolean isNotExit = (ptjdS!=null && !ptjdS.isEmpty())
                    && ptjdS.get(ptjdS.size() - 1).getZjdxx().equals(matching.getZjdxx()) ? false : true;
            latestMatchingDate = (isNotExit && StringUtils.compareStrings(latestMatchingDate, matching.getZyjwgPt()) < 0) ? matching.getZyjwgPt()
                    : latestMatchingDate;
        }

        //配套滞后原因必填
        if(flags.matchingRequired && StringUtils.compareStrings(DateUtils3.trimToDate(latestMatchingDate), DateUtils3.trimToDate(baseDate)) > 0 && TextUtils.isEmpty(matchingLagReasonView.getText().toString()))
        {
            // The matching check requires only the reason text, while the progress and license
            // checks also require a lag type.
            ToastUtils.showLong(getContext(), "请先完善【配套】滞后必填项！");
            return false;
        }


        //证照必填
        String latestLicenseDate = ""; //证照最新预计完成日期
        //遍历所有证照
        for(IPContractHandedLicense license : licenseList)
        {
            //最新的证照预计取证日期
            latestLicenseDate = StringUtils.compareStrings(latestLicenseDate, license.getZyjqzrq()) < 0 ? license.getZyjqzrq()
                    : latestLicenseDate;
        }

        //证照滞后类型及原因必填
        if(flags.licenseRequired && StringUtils.compareStrings(DateUtils3.trimToDate(latestLicenseDate), DateUtils3.trimToDate(baseDate)) > 0 && (TextUtils.isEmpty(licenseLagTypeSpinner.getText().toString()) || TextUtils.isEmpty(licenseLagReasonView.getText().toString())))
        {
            // The license date here is the latest over all rows, obtained ones included, and both
            // dates are trimmed before the comparison.
            ToastUtils.showLong(getContext(), "请先完善【证照】滞后必填项！");
            return false;
        }

        return true;
    }

    /***
     * 默认枚举选中楼栋
     */
    @Override
    public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> oneItems,
                              List<List<SelectExpandableListDialog.ChooseItem>> twoItems) {
        //获取所有单元楼
        String mansionNos = projectList.getZldbm();
        // Builds the dialog's two levels from BeansInfoMgr's grouping by plan date: one group per
        // date, with one child for each building in it.
        String[] array = mansionNos.split("@");
        List<String> mansionList = Arrays.asList(array);

        //已添加的合同交楼日期
        List<String> handedDates = new ArrayList<>();

        //查询类型
        List<String> types = new ArrayList<>();
        // Only these two type codes are passed to the grouping query.
        types.add("001");
        types.add("002");

        //按合同交楼日期分组的楼栋信息
        Map<String, List<BeansInfo>> unitItems = new BeansInfoMgr()
                .groupByPlanDate("yearplan8", "1", projectList.getZprojNo(),
                mansionList, types, null);

        //按合同交楼日期生成菜单
        for(String planDate : unitItems.keySet()) {
            //标题
            String title = planDate.compareTo("2018-05-18") <= 0 ? "合同交楼时间：" + planDate + "(已交楼)" : "合同交楼时间：" + planDate;

            //所有二级菜单，每种单元楼
            List<SelectExpandableListDialog.ChooseItem> mansionItems = null;
            // handedDates records the titles already added, so the first building of each date
            // creates the group and its child list, and later buildings reuse mansionItems. A date
            // with no buildings adds no group.
            for(BeansInfo item : unitItems.get(planDate)) {
                //一级菜单
                if(handedDates.indexOf(title) == -1){
                    SelectExpandableListDialog.ChooseItem oneItem = new SelectExpandableListDialog.ChooseItem(title, false, "", false);
                    oneItems.add(oneItem);
                    handedDates.add(title);
                    mansionItems = new ArrayList<>();
                    twoItems.add(mansionItems);
                }

                //取当前楼栋
                IPContractHandedProjectData mansionData = findByMansionNo(item.getBanCode());

                //该单元楼放到二级菜单中
                SelectExpandableListDialog.ChooseItem twoItem = new SelectExpandableListDialog.ChooseItem();
                // A building is labelled （已交楼） only when it is in the current selection and has an
                // actual handover date.
                twoItem.setName(item.getBanDesc() + ((mansionData == null || TextUtils.isEmpty(mansionData.getZsjhtjlsj())) ? "" : "（已交楼）"));
                twoItem.setData(item.getBanCode());
                // A building starts checked when its description appears anywhere in buildEdit's
                // current text.
                twoItem.setSelected(buildEdit.getText().toString().indexOf(item.getBanDesc()) != -1);

                //向当前二级菜单中添加
                mansionItems.add(twoItem);
            }
        }
    }

    /***
     * 确认列表选项
     */
    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> items) {
        // A local list shadows the field; loadData later stores it as the new selection.
        String codes = "";
        String title = "";
        final List<String> selectedMansions = new ArrayList<>();
        // An empty choice clears the tag and text and reloads with an empty selection.
        if(items.isEmpty()){
            //消除选中项
            codes = "";
            title = "";
        }else {
            //显示二三级菜单的合并名称
            for(SelectExpandableListDialog.ChooseItem item : items){
                codes += (item.getData() + ",");
                title += (item.getName() + ",");

                //记录已选楼栋
                selectedMansions.add((String) item.getData());
            }
            // The trailing comma is cut from the title but kept in the codes stored as the tag.
            title = title.substring(0, title.length() - 1);
        }

        buildEdit.setTag(codes);
        buildEdit.setText(title);

        //刷新界面
        MyDialog dialog2 = activity.createProgressDialog("加载数据中...");

        //计算当前单元楼汇总数据
        loadData(dialog2, selectedMansions, false);

        return true;
    }

    /***
     * 更新配套数据
     */
    @Override
    public void onMatchingChanged(MatchingListAdapter adapter, final IPContractHandedMatching matching,
                                  final IPContractHandedConfigPtjd matchingjd, final String date) {
        // A date before today with a stage chosen asks for confirmation, and confirming also
        // records that stage. Otherwise only the date is stored, at once. Either way the matching
        // is cloned for every project building and saved through saveMatchings.
        if(null != matchingjd && !TextUtils.isEmpty(date)
                && DateUtils3.trimToDate(date).compareTo(DateUtils3.getToday()) < 0) {
            // The dialog's confirm button is labelled with the stage name. Cancel leaves the
            // matching object unchanged.
            CustomDialogHelper.showRichMessageDialog(getContext(), getString(R.string.title),
                    "【" + matchingjd.getZptlxNm() + "】是否" + matchingjd.getZjdxxNm() + "？",
                    matchingjd.getZjdxxNm(), "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            //计划交楼时间
                            matching.setZyjwgPt(DateUtils3.normalizeDate(date));
                            matching.setZjdxx(matchingjd.getZjdxx());

                            //保存更新，完成后刷新
                            List<IPContractHandedMatching> updateList = new ArrayList<>();
                            // One clone is made for each building in mansionNoList, each with its
                            // own building code, the project number and a fresh timestamp.
                            for(String mansionNo : mansionNoList){
                                IPContractHandedMatching item = matching.clone();
                                item.setZmansionNo(mansionNo);
                                item.setZprojNo(projectList.getZprojNo());
                                item.setChangedTs(DateUtils3.formatDateTime(new Date()));

                                updateList.add(item);
                            }

                            //保存到数据库
                            saveMatchings(updateList);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
        }else {
            //计划交楼时间
            matching.setZyjwgPt(DateUtils3.normalizeDate(date));

            //保存更新，完成后刷新
            List<IPContractHandedMatching> updateList = new ArrayList<>();
            // Same per-building cloning as the confirmed branch, but the matching's stage is left
            // as it was.
            for(String mansionNo : mansionNoList){
                IPContractHandedMatching item = matching.clone();
                item.setZmansionNo(mansionNo);
                item.setZprojNo(projectList.getZprojNo());
                item.setChangedTs(DateUtils3.formatDateTime(new Date()));

                updateList.add(item);
            }

            //保存到数据库
            saveMatchings(updateList);
        }
    }

    /***
     * 保存单项配套
     * @param matchings 待保存的配套
     */
    private void saveMatchings(List<IPContractHandedMatching> matchings){
        //保存到数据库
        saveMatchings(matchings, new CompletionCallback<Boolean>() {
            // On success, matchings are reloaded and the summary recomputed in a second async
            // step, then the matching section, summary and hints are refilled. refreshing is
            // raised from the start of that recompute until the refill ends, so the refill's
            // setText calls do not trigger saves.
            @Override
            public void onComplete(Boolean loaded) {
                // On failure a toast is shown and nothing is reloaded.
                if(!loaded){
                    ToastUtils.showShort(activity, "保存失败");
                    return;
                }

                //完成后刷新界面
                CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        //填充配套记录
                        fillMatchingFields();

                        //重新显示汇总信息
                        fillSummaryViews();
                        updateErrorHints();

                        //解锁输入事件
                        refreshing = false;
                    }
                };

                //异步重新计算
                new AsyncCallback<Boolean>(callback){
                    @Override
                    public Boolean compute() {
                        //锁定输入事件
                        refreshing = true;

                        //重新加载配套
                        loadMatchings();

                        //重新计算汇总数据
                        recomputeSummary();
                        return true;
                    }
                };
            }
        });
    }

    /***
     * 保存单项证照
     * @param item null时不删除证照
     */
    private void saveLicense(IPContractHandedLicense item){
        //显示对话框，保存数据
        final MyDialog dialog = activity.createProgressDialog("数据保存中中...");

        //保存到数据库
        saveLicense(item, new CompletionCallback<Boolean>() {
            // Same save, reload and refill chain as saveMatchings(List), for licenses. The
            // progress dialog opened here is closed both on failure and after the refill.
            @Override
            public void onComplete(Boolean loaded) {
                if(!loaded){
                    ToastUtils.showShort(activity, "保存失败");
                    dialog.dismiss();
                    return;
                }

                //完成后刷新界面
                CompletionCallback<Boolean> callback = new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        //隐藏对话框
                        dialog.dismiss();

                        //填充证照记录
                        fillLicenseFields();

                        //重新显示汇总信息
                        fillSummaryViews();
                        updateErrorHints();
                    }
                };

                //异步重新计算
                new AsyncCallback<Boolean>(callback){
                    // loadLicenses regroups from the database, so a saved row can move to another
                    // group or between the obtained and pending headers.
                    @Override
                    public Boolean compute() {
                        //重新加载证照
                        loadLicenses();

                        //重新计算汇总数据
                        recomputeSummary();
                        return true;
                    }
                };
            }
        });
    }

    /***
     * 保存单项证照
     */
    @Override
    public void onLicenseDateChanged(ContractLicenseAdapter adapter, final IPContractHandedLicense item, final String date) {
        // A non-empty date that compares on or before today asks whether the license has been
        // obtained. Confirming stores the date as both the expected and the obtained date; cancel
        // has no listener, so nothing is saved. Later dates are stored as the expected date only.
        if(!TextUtils.isEmpty(date) && date.compareTo(DateUtils3.getToday()) <= 0){
            CustomDialogHelper.showRichMessageDialog(getContext(), getString(R.string.title),
                    "【" + item.getZzzlx() + "】是否已取得证照？", "已取证", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            //取证时间
                            item.setZyjqzrq(DateUtils3.normalizeDate(date));
                            // Copies the normalised date, so zqzsj and zyjqzrq hold the same value
                            // and the reload places the row under the obtained header.
                            item.setZqzsj(item.getZyjqzrq());

                            //保存此证照
                            saveLicense(item);
                        }
                    }, (DialogInterface.OnClickListener) null);

            // Returns here so the date is not also saved as expected-only while the dialog is
            // still open.
            return;
        }

        //取证时间
        item.setZyjqzrq(DateUtils3.normalizeDate(date));

        //保存此证照
        saveLicense(item);
    }

    /***
     * 更新质量数据
     */
    @Override
    public void onDataChanged(QualityListAdapter adapter, IPContractHandedProjectData data) {
        //更新质量
        saveQuality(data, new CompletionCallback<Boolean>() {
            // Saves the two quality text fields to all units. The completion does nothing, so the
            // screen is not refreshed after this save.
            @Override
            public void onComplete(Boolean loaded) {

            }
        });
    }

    /***
     * 获取项目信息
     */
    public IPContractHandedProjectList getProjectList() {
        return projectList;
    }

    /***
     * 获取所有单元楼
     * @return 已写入预计交楼时间的单元楼
     */
    public List<IPContractHandedProjectData> getProjectDataList() {
        //预计交楼时间
        for(IPContractHandedProjectData unit : unitDataList){
            // Writes the plan date shown on screen into every unit before returning the live list,
            // so callers get the same objects this fragment edits.
            unit.setZyjdjltjDate(DateUtils3.normalizeDate(planTimeView.getText().toString()));
        }

        return unitDataList;
    }

    public String getProjectNo() {
        return projectList.getZprojNo();
    }

    /***
     * 所有选中楼栋编码
     * @return 选中楼栋编码
     */
    public List<String> getSelectedMansions() {
        // Returns the list loadData last stored, not a copy.
        return selectedMansions;
    }

    /***
     * 所有楼栋
     * @return 所有楼栋编码
     */
    public List<String> getMansionNos() {
        // Holds all of the project's non-empty building codes, whatever is currently selected.
        return mansionNoList;
    }

    /***
     * 通过id查找证照条目
     * @param id 查询用id
     * @return 证照条目
     */
    public IPContractHandedLicense findLicenseById(int id){
        // Returns the first row with this id, or null. Title and header rows are part of the scan.
        for(IPContractHandedLicense item : licenseList){
            if(item.getId() == id){
                return item;
            }
        }

        return null;
    }

    /***
     * 拼接楼栋名称
     * @param mansionNamesMap 楼栋编码到楼栋名称的Map
     * @param mansionNos 楼栋编码
     * @return 拼接后的字符串
     */
    private String joinMansionNames(Map<String, String> mansionNamesMap, List<String> mansionNos){
        // Joins the names in code order with '，' and cuts the last separator. {A1 → 一栋, B2 → 二栋}
        // with [A1, B2] gives "一栋，二栋".
        String mansionNames = "";
        for(String mansionNo : mansionNos){
            mansionNames += mansionNamesMap.get(mansionNo);
            mansionNames += "，";
        }
        mansionNames = mansionNames.substring(0, mansionNames.length() - 1);

        return mansionNames;
    }

    /**
     * Saves edits from the five watched fields: the three reasons together through saveReasons,
     * and the two quality fields through saveQuality. It then refreshes the warning icons. It does
     * nothing while refreshing is set or before any unit data is loaded.
     */
    private class FieldWatcher implements TextWatcher{
        private TextView watchedView;
        public FieldWatcher(TextView view){
            watchedView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //锁定输入事件
            if(refreshing || null == unitDataList){
                // Programmatic fills set refreshing, and unitDataList is null until the first
                // load, so neither case writes anything.
                return;
            }

            //记录的数据
            if(watchedView == progressLagReasonView || watchedView == matchingLagReasonView
                    || watchedView == licenseLagReasonView){
                //只更新数据一次
                refreshing = true;

                //保存滞后原因
                saveReasons(new CompletionCallback<Boolean>() {
                    // Clearing refreshing here lets the next reason edit save again. Because
                    // saveReasons reads all three fields at save time, that save carries the
                    // latest text of each.
                    @Override
                    public void onComplete(Boolean result) {
                        //解锁输入事件
                        refreshing = false;
                    }
                });
            }else if(watchedView == quality4View || watchedView == quality5View){
                //更新质量数据
                saveQuality(null, new CompletionCallback<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        //同步更新项目下所有楼栋的现场描述
                        if(watchedView == quality5View){
                            // Also passes the project number, every building code of the project
                            // and the trimmed description to ProjectDataMgr.updateUnitByMansions,
                            // reaching beyond the units saveQuality wrote.
                            String mansionNo = projectList.getZprojNo();
                            List<String> mansionNos = Arrays.asList(projectList.getZldbm().split("@"));
                            String zxmzdwt = quality5View.getText().toString().trim();
                            ProjectDataMgr.getInstance().updateUnitByMansions(mansionNo, mansionNos, zxmzdwt);
                        }
                    }
                });
            }

            //更新发生错误的警告图标
            updateErrorHints();
        }
    }
}
