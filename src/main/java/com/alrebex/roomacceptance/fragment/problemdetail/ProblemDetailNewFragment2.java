/*
 * Shows one important quality recheck problem record, passed in the fragment arguments with its
 * project, as an editable form, and writes the form and its photos back to the local database.
 * onCreateView reads the arguments. bindViews builds the three photo grid adapters and the spinner
 * lists. loadData reads the stored photo records and option texts on a worker thread, then fills
 * the form on the UI thread and calls refreshByState. refreshByState enables fields and shows
 * photo sections according to the record state, the problem state and whether the session user is
 * the reinspector, creator or editor. Saving passes through validateInput or canSubmit into
 * saveProblem, which can be reached from handleBack, submitIfValid, the save dialog or a Home-key
 * broadcast receiver.
 */
package com.alrebex.roomacceptance.fragment.problemdetail;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageGridAdapter2;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.factory.TaskExecutor;
import com.alrebex.roomacceptance.mgr.CodeInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.LocalAccessoryInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectImportantRecheckPicInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.SGDWInfoMgr;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.SessionUser;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.LocalAccessoryInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.SGDWInfo;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.common.CameraActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.util.CollectionUtils;
import com.alrebex.roomacceptance.util.DateUtil;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Serves as the delete listener for the photo grids and as the item-click listener for all six
 * spinners; onItemClick tells the spinners apart by their popup list.
 */
public class ProblemDetailNewFragment2 extends BaseFragment implements ImageGridAdapter2.OnDeleteListener, CustomSpinner.ItemClickListener {

    private TextView stateView;
    private TextView problemStateView;
    private EditText problemDescEdit;
    private EditText monthlyNodeEdit;
    private EditText discoverDateEdit;
    private EditText adviceEdit;
    private EditText measureEdit;
    private EditText progressEdit;
    private CustomSpinner checkClassSpinner;
    private CustomSpinner constructionSpinner;
    private CustomSpinner sixTypeSpinner;
    private CustomSpinner problemLevelSpinner;
    private CustomSpinner reinspectorRoleSpinner;
    private CustomSpinner reinspectorSpinner;
    private CommonClickEditText findDateEdit;
    private View completeView;
    private View beforeImgLayout;
    private View afterImgLayout;
    private View recheckImgLayout;
    private View completeLayout;
    private LinearLayout rootLayout;
    private ImageView addBeforeImage;
    private ImageView addRecheckImage;

    private GridViewChild beforeImageGrid;
    private GridViewChild afterImageGrid;
    private GridViewChild recheckImageGrid;
    private ImageGridAdapter2 beforeAdapter;
    private ImageGridAdapter2 afterAdapter;
    private ImageGridAdapter2 recheckAdapter;
    private CustomCheckBox completeCheckBox;

    /**
     * These are the same list objects handed to the three adapters in bindViews. loadImageLists
     * and onActivityResult change them in place with clear and add, then call
     * notifyDataSetChanged.
     */
    private List<ImageInfo> beforeImages = new ArrayList<>();
    private List<ImageInfo> afterImages = new ArrayList<>();
    private List<ImageInfo> recheckImages = new ArrayList<>();

    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Read only by handleBack. When true, leaving the page saves directly if canSubmit passes and
     * otherwise asks first; when false, the activity finishes without saving.
     */
    public boolean needSaveOnExit = false;

    // 上个页面传过来的值
    private ProjectImportantRecheckInfo recheckInfo;
    private Project project;
    /**
     * Comes from the "currentState" argument, or "" when that is absent. saveProblem reads it;
     * refreshByState uses a local of the same name taken from stateView instead.
     */
    private String currentState;//移动端复查、分部主任审批等

    /**
     * onItemClick indexes sgdwList, constructionUnitList, codeInfoList, problemLevels, roles and
     * engineerList by popup position. Each must keep the same order as the list behind its
     * spinner's adapter.
     */
    private List<SGDWInfo> sgdwList;// 检查大项列表
    private List<ConstructionUnitInfo> constructionUnitList;// 施工单位列表
    private List<CodeInfo> codeInfoList;// 六防类型列表
    private List<String> problemLevels = new ArrayList<>();// 问题分级列表
    private AppConstants.Quality_CheckPersonRole[] roles;// 复验人角色列表
    private List<ZLEngineerInfo> engineerList; // 工程师列表

    private final int modeNew=0;
    private final int modeEdit=1;

    /**
     * Set on the worker thread in loadImageLists from the CodeInfo lookups, then copied into the
     * two spinners on the UI thread in loadData.
     */
    private String sixTypeText;
    private String problemLevelText;

    private LocalAccessoryInfoMgr localAccessoryMgr;
    private File photoFile;
    private ProjectImportantRecheckPicInfoMgr recheckPicMgr;

    /**
     * Once true, saveProblem returns at once. It is set only after the record and all three photo
     * groups have been written.
     */
    private boolean saved; // 是否保存，保存则为true，用于防止多次保存

    // 0是待整改的整改前图片，1是待复验的复验图片
    private int pickIndex;

    //已经删除了的图片列表，当保存的时候再修改。
    private List<ProjectImportantRecheckPicInfo> deletedPics = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The close-system-dialogs broadcast is registered here and unregistered in onDestroy. It
        // is how homeKeyReceiver learns that the Home key was pressed.
        View view = inflater.inflate(R.layout.fragment_problem_detail_new2, null);
        getActivity().registerReceiver(homeKeyReceiver,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // getArguments() must not be null. A missing "currentState" becomes "", so the later
        // equals call in saveProblem never runs on null.
        if (getArguments().getString("currentState")==null){
            currentState="";
        }else {
            currentState=getArguments().getString("currentState");
        };
        // Both serializable arguments must be present: bindViews reads project.name right away and
        // loadData reads recheckInfo fields.
        recheckInfo = (ProjectImportantRecheckInfo) getArguments().getSerializable("importantRecheckInfo");
        project = (Project) getArguments().getSerializable("project");

        // bindViews must run first. It creates the adapters and, through initAdapters, sgdwList
        // and roles, which loadData's worker thread and UI callback both read.
        bindViews(view);
        loadData();
        bindListeners();
        return view;
    }

    /**
     * Runs on the UI thread and also fills every spinner list from the database through
     * initAdapters, so those queries run synchronously here.
     */
    private void bindViews(View view) {
        stateView = (TextView) view.findViewById(R.id.tv_state);
        problemStateView = (TextView) view.findViewById(R.id.tv_problem_state);
        constructionSpinner = (CustomSpinner) view.findViewById(R.id.cs_construction_organizatione);
        sixTypeSpinner = (CustomSpinner) view.findViewById(R.id.cs_six_type);
        problemLevelSpinner = (CustomSpinner) view.findViewById(R.id.cs_problem_level);
        checkClassSpinner = (CustomSpinner) view.findViewById(R.id.cs_check_class);
        reinspectorSpinner = (CustomSpinner) view.findViewById(R.id.cs_fu_yan_ren);
        reinspectorRoleSpinner = (CustomSpinner) view.findViewById(R.id.cs_fu_yan_ren_role);
        findDateEdit = (CommonClickEditText) view.findViewById(R.id.et_find_date);
        completeView = view.findViewById(R.id.view_isComplete);
        beforeImageGrid = (GridViewChild) view.findViewById(R.id.gvBeforeImg);
        problemDescEdit = (EditText) view.findViewById(R.id.et_problem_des);
        monthlyNodeEdit = (EditText) view.findViewById(R.id.et_monthly_node);
        discoverDateEdit = (EditText) view.findViewById(R.id.et_discover_date);
        adviceEdit = (EditText) view.findViewById(R.id.et_advice_punish);
        measureEdit = (EditText) view.findViewById(R.id.et_measure);
        progressEdit = (EditText) view.findViewById(R.id.et_progress_situation);
        completeCheckBox = (CustomCheckBox) view.findViewById(R.id.ccb_is_complete);
        completeLayout = view.findViewById(R.id.view_isComplete);

        beforeImgLayout = view.findViewById(R.id.layBeforeImg);
        afterImgLayout = view.findViewById(R.id.layAfterImg);
        recheckImgLayout = view.findViewById(R.id.layRecheckImg);

        addBeforeImage = (ImageView) view.findViewById(R.id.ivBeforeImg);
        addRecheckImage = (ImageView) view.findViewById(R.id.ivAddRecheckImg);

        beforeImageGrid = (GridViewChild) view.findViewById(R.id.gvBeforeImg);
        afterImageGrid = (GridViewChild) view.findViewById(R.id.gvAfterImg);
        recheckImageGrid = (GridViewChild) view.findViewById(R.id.gvRecheckImg);

        editTexts.add(problemDescEdit);
        editTexts.add(monthlyNodeEdit);
        editTexts.add(adviceEdit);
        editTexts.add(measureEdit);
        editTexts.add(progressEdit);
        editTexts.add(findDateEdit);

        // With no key listener and TYPE_NULL the keyboard cannot edit the planned date; it changes
        // only through SetDateDialog in bindListeners.
        findDateEdit.setKeyListener(null);
        findDateEdit.setInputType(InputType.TYPE_NULL);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);

        // Starts unchecked; loadData sets the real value from Whether_finish once the record is
        // read.
        completeCheckBox.setCheck(false);

        beforeAdapter = new ImageGridAdapter2(getContext(), beforeImages, false);
        beforeAdapter.setProject(project);
        beforeAdapter.setProjectName(project.name);
        beforeImageGrid.setAdapter(beforeAdapter);

        afterAdapter = new ImageGridAdapter2(getContext(), afterImages, false);
        afterAdapter.setProject(project);
        afterAdapter.setProjectName(project.name);
        afterImageGrid.setAdapter(afterAdapter);

        recheckAdapter = new ImageGridAdapter2(getContext(), recheckImages, false);
        recheckAdapter.setProject(project);
        recheckAdapter.setProjectName(project.name);
        recheckImageGrid.setAdapter(recheckAdapter);

        initAdapters();

    }

    /**
     * Shows a loading dialog, runs loadImageLists on TaskExecutor, then posts the form filling
     * back to the activity's UI thread. The activity is captured up front because getActivity()
     * can return null once the fragment is detached; the inner check stops the filling in that
     * case.
     */
    private void loadData() {
        final MyDialog dialog = MyDialog.showLoading(getContext(), "加载中...", true, null);
        final Activity activity = getActivity();
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // 图片列表的初始化放在线程中
                loadImageLists();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        problemDescEdit.setText(recheckInfo.getProjectproblem());
                        monthlyNodeEdit.setText(recheckInfo.getRectify_measures());
                        stateView.setText(recheckInfo.getCurrentState());
                        problemStateView.setText(recheckInfo.getProblemStatusText());
                        // createtime holds a date and a time separated by a space, as saveProblem
                        // writes it ("yyyy-MM-dd HH:mm:ss"); ss[0] keeps the yyyy-MM-dd part. A
                        // value with no space is used whole.
                        String[] ss = recheckInfo.getCreatetime().split(" ");
                        discoverDateEdit.setText(ss[0]);
                        String catName="";
                        // Searches the whole list, so the last entry with a matching catid wins.
                        // With no match catName stays "" and the spinner shows blank, while its
                        // tag still holds the record's catid from loadImageLists.
                        for (SGDWInfo sgdwInfo : sgdwList) {
                            if(StringUtils.isEqual(sgdwInfo.getCatid(),recheckInfo.getCatid())){
                                catName=sgdwInfo.getCattxt();
                            }
                        }
                        checkClassSpinner.setText(catName);
                        constructionSpinner.setText(recheckInfo.getConstruction_unitdesc());
                        findDateEdit.setText(recheckInfo.getRectify_plantime());
                        adviceEdit.setText(StringUtils.toInt((Object) recheckInfo.getExt5(), 0)+"%");
                        measureEdit.setText(recheckInfo.getExt6());
                        progressEdit.setText(recheckInfo.getCheck_condition());
                        // "X" is the finished flag, the same value saveProblem writes when the
                        // checkbox is ticked.
                        if (recheckInfo.getWhether_finish().equals("X")){
                            completeCheckBox.setCheck(true);
                        }else{
                            completeCheckBox.setCheck(false);
                        }

                        adviceEdit.setText(recheckInfo.getExt5());
                        measureEdit.setText(recheckInfo.getExt6());
                        progressEdit.setText(recheckInfo.getCheck_condition());

                        // Finds the enum entry whose value matches the stored role, shows its
                        // text, keeps its value as the tag and reloads the engineer list for it.
                        for (AppConstants.Quality_CheckPersonRole role : roles) {
                            if (role.value().equals(recheckInfo.getReinspectorRole())) {
                                reinspectorRoleSpinner.setText(role.text());
                                reinspectorRoleSpinner.setTag(role.value());
                                loadEngineers(role.value());
                                break;
                            }
                        }
                        // Must come after the role loop, because loadEngineers clears the
                        // reinspector text and tag.
                        reinspectorSpinner.setText(recheckInfo.getReinspectorName());
                        reinspectorSpinner.setTag(recheckInfo.getReinspectorCode());
                        problemStateView.setText(recheckInfo.getProblemStatusText());
                        sixTypeSpinner.setText(sixTypeText);
                        problemLevelSpinner.setText(problemLevelText);
                        beforeAdapter.notifyDataSetChanged();
                        afterAdapter.notifyDataSetChanged();
                        recheckAdapter.notifyDataSetChanged();
                        // Runs last because it reads stateView, problemStateView and the
                        // reinspector tag, which were all set just above.
                        refreshByState();
                        dialog.hideLoading();
                    }
                });
            }
        });
    }

    // 从数据库加载初始的选项文字、施工单位和图片列表
    private void loadImageLists(){
        localAccessoryMgr = new LocalAccessoryInfoMgr(getContext());
        recheckPicMgr = new ProjectImportantRecheckPicInfoMgr(getContext());

        // 先将初始的六类和等级的tag设置好
        checkClassSpinner.setTag(recheckInfo.getCatid());
        constructionSpinner.setTag(recheckInfo.getConstruction_unitcode());
        sixTypeSpinner.setTag(recheckInfo.getExt1());
        problemLevelSpinner.setTag(recheckInfo.getExt3());

        CodeInfoMgr codeInfoMgr = new CodeInfoMgr(getContext());
        CodeInfo codeInfo = codeInfoMgr.queryFirst("value", recheckInfo.getExt3());
        CodeInfo sixTypeCodeInfo = codeInfoMgr.queryFirst("value", recheckInfo.getExt1());
        sixTypeText=sixTypeCodeInfo.getText();
        problemLevelText=codeInfo.getText();

        // 施工单位列表
        ConstructionUnitInfoMgr mgr2 = new ConstructionUnitInfoMgr(getContext());
        // Repeats the construction-unit query that initAdapters already ran for the same project
        // code and catid, again adding an empty entry at the end.
        String catid = recheckInfo.getCatid();
        // 按项目编码和检查大项对数据库进行过滤，得到施工单位列表
        constructionUnitList = mgr2.queryList("ext1", recheckInfo.getProjectcode(), "catid", catid, "construction_unitcode");
        //为施工单位集合手动添加一个空的单位实例
        constructionUnitList.add(new ConstructionUnitInfo());
        // 整改前，整改后，复验的图片
        // 从数据库中找出来。
        List<ProjectImportantRecheckPicInfo> beforeImages;
        List<ProjectImportantRecheckPicInfo> afterImages;
        List<ProjectImportantRecheckPicInfo> recheckImages;

        // Photos are stored under either the local problem code or the SAP problem code, so both
        // are collected and matched against the "code" column with IN. Empty codes are left out.
        List<String> list=new ArrayList<>();
        if(!TextUtils.isEmpty(recheckInfo.getProblemcode())){
            list.add(recheckInfo.getProblemcode());
        }
        if(!TextUtils.isEmpty(recheckInfo.getSap_problemcode())){
            list.add(recheckInfo.getSap_problemcode());
        }

        try {
            // Type "100" holds the pre-rectification photos, "400" the after-rectification photos
            // and "500" the recheck photos, the same codes saveImages writes. Only rows whose tag
            // is null are loaded.
            beforeImages=recheckPicMgr.dao.queryBuilder().where().in("code",list).and().eq("type","100").and().isNull("tag").query();
        } catch (SQLException e) {
            // A failed query leaves the group null, which the check below treats as having no
            // photos.
            beforeImages=null;
            e.printStackTrace();
        }

        // Each row is wrapped as an ImageInfo with its description, its object key as id, and the
        // row itself as the original object. onDelete uses that original object later; no local
        // path is set here.
        this.beforeImages.clear();
        if (beforeImages != null && !beforeImages.isEmpty()) {
            for (int i = 0; i < beforeImages.size(); i++) {
                ProjectImportantRecheckPicInfo pRecheckPicInfo = beforeImages.get(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setDesc(pRecheckPicInfo.getAccessoryDesc());
                imageInfo.setImageId(pRecheckPicInfo.getExt_obj_key());
                imageInfo.setOriginalObj(pRecheckPicInfo);
                this.beforeImages.add(imageInfo);
            }
        }

        try {
            afterImages=recheckPicMgr.dao.queryBuilder().where().in("code",list).and().eq("type","400").and().isNull("tag").query();
        } catch (SQLException e) {
            afterImages=null;
            e.printStackTrace();
        }
        this.afterImages.clear();
        if (afterImages != null && !afterImages.isEmpty()) {
            for (int i = 0; i < afterImages.size(); i++) {
                ProjectImportantRecheckPicInfo pRecheckPicInfo = afterImages.get(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setDesc(pRecheckPicInfo.getAccessoryDesc());
                imageInfo.setImageId(pRecheckPicInfo.getExt_obj_key());
                imageInfo.setOriginalObj(pRecheckPicInfo);
                this.afterImages.add(imageInfo);
            }
        }


        try {
            recheckImages=recheckPicMgr.dao.queryBuilder().where().in("code",list).and().eq("type","500").and().isNull("tag").query();
        } catch (SQLException e) {
            recheckImages=null;
            e.printStackTrace();
        }
        this.recheckImages.clear();
        if (recheckImages != null && !recheckImages.isEmpty()) {
            for (int i = 0; i < recheckImages.size(); i++) {
                ProjectImportantRecheckPicInfo pRecheckPicInfo = recheckImages.get(i);
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setDesc(pRecheckPicInfo.getAccessoryDesc());
                imageInfo.setImageId(pRecheckPicInfo.getExt_obj_key());
                imageInfo.setOriginalObj(pRecheckPicInfo);
                this.recheckImages.add(imageInfo);
            }
        }
    }

    /**
     * Only beforeAdapter and recheckAdapter get this fragment as their delete listener, so
     * onDelete records removals from those two grids only.
     */
    private void bindListeners(){
        constructionSpinner.setOnSelectItemListener(this);
        sixTypeSpinner.setOnSelectItemListener(this);
        problemLevelSpinner.setOnSelectItemListener(this);
        checkClassSpinner.setOnSelectItemListener(this);
        reinspectorRoleSpinner.setOnSelectItemListener(this);
        reinspectorSpinner.setOnSelectItemListener(this);

        beforeAdapter.setOnDeleteListener(this);
        addBeforeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most 3 photos. Below 3 the camera opens, for example with 2 already present
                // it is told there are 2. At exactly 3 a toast appears, and above 3 a dialog asks
                // to delete the extras.
                if (beforeImages.size() < 3) {
                    pickIndex = 0;
                    openCamera(beforeImages);
                }else if (beforeImages.size() > 3) {
                    CustomDialogHelper.showTip(getActivity(), "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
                } else {
                    ToastUtils.show(getActivity(), "限制拍摄3张照片", 0);
                }
            }
        });

        recheckAdapter.setOnDeleteListener(this);
        addRecheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复验图片最多放3张
                if (recheckImages.size() < 3) {
                    pickIndex = 1;
                    openCamera(recheckImages);
                }else if (recheckImages.size() > 3) {
                    CustomDialogHelper.showTip(getActivity(), "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
                } else {
                    ToastUtils.show(getActivity(), "限制拍摄3张照片", 0);
                }
            }
        });

        // The dialog is shown first and its date listener is set right after; the chosen date only
        // reaches the field through that listener.
        findDateEdit.setOnEditClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findDateEdit.requestFocus();
                SetDateDialog setDateDialog = new SetDateDialog();
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                setDateDialog.show(fragmentManager, "abc");
                setDateDialog.setDateSetListener(new SetDateDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both dates are parsed with yyyy-MM-dd, so only the day counts and a plan
                        // on the discovery day itself is accepted (compareTo returns 0).
                        // monthOfYear is zero-based, so index 0 becomes month 1, and the text is
                        // written without zero padding.
                        Date discoveryDate = DateUtils.parse(discoverDateEdit.getText().toString(),
                                "yyyy-MM-dd");
                        // 这里需要判断一下，计划完成日期不能比发现时间小，比较年月日
                        Date selectFinishDate = DateUtils.parse(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth,
                                "yyyy-MM-dd");
                        if(selectFinishDate.compareTo(discoveryDate)<0){
                            ToastUtils.show(getActivity(),"计划完成时间不能小于发现时间",0);
                        }else {
                            findDateEdit.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                        }
                    }
                });
            }
        });

        // The three spinners share this toast callback, which states that their list has nothing
        // to pick; when it fires is decided by CustomSpinner.
        constructionSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            @Override
            public void onCustomItemClick() {
                ToastUtils.show(getActivity(),"没有施工单位",0);
            }
        });
        sixTypeSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            @Override
            public void onCustomItemClick() {
                ToastUtils.show(getActivity(),"没有六防类型",0);
            }
        });
        checkClassSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            @Override
            public void onCustomItemClick() {
                ToastUtils.show(getActivity(),"没有检查大项",0);
            }
        });



    }

    // 加载各个spinner的adapter
    private void initAdapters(){
        // 检查大项
        SGDWInfoMgr sgdwInfoMgr = new SGDWInfoMgr(BaseApplication.getInstance().getApplicationContext());
        this.sgdwList = sgdwInfoMgr.queryAll();
        // sgdwList gets an empty SGDWInfo at the end, so there is always one more popup row than
        // database rows.
        sgdwList.add(new SGDWInfo());
        checkClassSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
                R.layout.item_popupwindow_lv, R.id.tv_item, this.sgdwList));

        //加载施工单位
        loadConstructionUnits(recheckInfo.getProjectcode(),recheckInfo.getCatid());

        //六防类型
        CodeInfoMgr mgr = new CodeInfoMgr(getContext());
        codeInfoList = mgr.queryList("type", "LFLX");
        // 按sortNo排序
        codeInfoList = sortCodesByNo(codeInfoList);
        sixTypeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popupwindow_lv, R.id.tv_item, codeInfoList));
        // 问题分级
        problemLevels.clear();
        // The order of these three texts has no effect on saving; saveProblem maps the selected
        // text to "01", "02" or "03".
        problemLevels.add("一般问题");
        problemLevels.add("较重大问题");
        problemLevels.add("重大问题");
        problemLevelSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popupwindow_lv, R.id.tv_item, problemLevels));

        roles = AppConstants.Quality_CheckPersonRole.values();
        AppConstants.Quality_CheckPersonRole.values();
        // values() returns a new array on each call. Because roles is assigned inside this
        // expression, the adapter and onItemClick's roles[position] use the same array.
        ArrayAdapter<AppConstants.Quality_CheckPersonRole> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, roles = AppConstants.Quality_CheckPersonRole.values());
        reinspectorRoleSpinner.setAdapter(arrayAdapter);
        loadEngineers(recheckInfo.getReinspectorRole());
    }

    /**
     * Resets any chosen reinspector, then rebuilds engineerList. If the session user has a project
     * record for this project (queried with "2"), the first record's company code is used to load
     * engineers of type "1". The session user is then appended unless an entry already has their
     * id as Bname. The list is therefore never empty; for example, two engineers that do not
     * include the user give three entries, with the user last.
     */
    private void loadEngineers(String checkpersonRole) {
        reinspectorSpinner.setText("");
        reinspectorSpinner.setTag(null);
        engineerList = new ArrayList<>();
        ProjectInfoMgr mgr = new ProjectInfoMgr(getContext());
        List<String> vkgrList = new ArrayList<>();
        vkgrList.add(project.getProjectCode());
        List<ProjectInfo> projects = mgr.queryList(SessionUser.getUserId(), "2", vkgrList);
        if (CollectionUtils.size(projects) > 0) {
            String bukrs = projects.get(0).getCompanyCode();
            List<ZLEngineerInfo> zhuanlis = ZLEngineerInfoMgr.getInstance().queryList(project.getProjectCode(), "1", bukrs);
            engineerList.addAll(zhuanlis);
        }
        //添加自己
        ZLEngineerInfo engineerInfo = new ZLEngineerInfo();
        engineerInfo.setType("1");
        engineerInfo.setEname(SessionUser.getUserName(getContext()));
        engineerInfo.setBname(SessionUser.getUserId());
        if (CollectionUtils.size(engineerList) != 0) {
            boolean add=true;
            for (ZLEngineerInfo zlEngineerInfo : engineerList) {
                // The loop does not stop at a match; any match is enough to skip adding the user
                // again.
                if(StringUtils.isEqual(zlEngineerInfo.getBname(),SessionUser.getUserId())){
                    add=false;
                }
            }
            if(add){
                engineerList.add(engineerInfo);
            }
        } else {
            engineerList.add(engineerInfo);
        }

        reinspectorSpinner.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_popupwindow_lv, R.id.tv_item, engineerList));
    }

    /**
     * Clears the current unit, then loads the units for the given project code and check class.
     */
    private void loadConstructionUnits(String maintSystemID,String catid) {
        constructionSpinner.setText("");
        constructionSpinner.setTag(null);

        ConstructionUnitInfoMgr mgr = new ConstructionUnitInfoMgr(getActivity());
        constructionUnitList = mgr.queryList("ext1", maintSystemID, "catid", catid, "construction_unitcode");
        // 当能够直接设定了唯一的施工组织机构时
        if (constructionUnitList.size() == 1) {
            ConstructionUnitInfo info = constructionUnitList.get(0);
            constructionSpinner.setText(info.getConstruction_unitdesc());
            constructionSpinner.setTag(info.getConstruction_unitcode());
        }
        //为施工单位集合手动添加一个空的单位实例
        constructionUnitList.add(new ConstructionUnitInfo());
        constructionSpinner.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_popupwindow_lv, R.id.tv_item, constructionUnitList));
    }

    /**
     * Reads both states from the text views filled in loadData, not from the arguments. There are
     * three cases: both states "待提交" make every field editable for any user; otherwise the
     * reinspector, creator or editor gets applyReviewStateRules; anyone else gets
     * applyReadOnlyStateRules.
     */
    private void refreshByState() {

        String currentState = stateView.getText().toString();
        String problemState = problemStateView.getText().toString();

        // The tag holds the reinspector's Bname, set in loadData or onItemClick. equals on the
        // session id returns false for a null tag.
        String reinspectorCode = (String) reinspectorSpinner.getTag();

        if ("待提交".equals(currentState)
                && "待提交".equals(problemState)) {
            enableEditableState(currentState, problemState);
        } else if (SessionUser.getUserId().equals(reinspectorCode)
                || SessionUser.getUserId().equals(recheckInfo.getCreateuser())
                || SessionUser.getUserId().equals(recheckInfo.getEdituser())
                ) {
            //如果当前用户是复验人、创建人或编辑人
            applyReviewStateRules(currentState, problemState);
        } else {
            applyReadOnlyStateRules(currentState, problemState);
        }
    }

    /**
     * 可编辑状态：问题待提交 待提交
     */
    private void enableEditableState(String currentState, String problemState) {
        problemDescEdit.setEnabled(true);
        monthlyNodeEdit.setEnabled(true);
        checkClassSpinner.setEnabled(true);
        constructionSpinner.setEnabled(true);

        sixTypeSpinner.setEnabled(true);
        problemLevelSpinner.setEnabled(true);
        reinspectorRoleSpinner.setEnabled(true);
        reinspectorSpinner.setEnabled(true);

        findDateEdit.setEnabled(true);
        adviceEdit.setEnabled(true);
        measureEdit.setEnabled(true);
        progressEdit.setEnabled(true);

        completeLayout.setVisibility(View.GONE);//复验图章
        addBeforeImage.setVisibility(View.VISIBLE);
        beforeAdapter.setEditable(true);
        beforeImgLayout.setVisibility(View.VISIBLE);
        afterImgLayout.setVisibility(View.GONE);
        recheckImgLayout.setVisibility(View.GONE);
    }

    /**
     * 复验人、创建人或编辑人可以编辑的字段，可以编辑即打开，不可以则关闭
     */
    private void applyReviewStateRules(String currentState, String problemState) {
        boolean waitSubmit = "待提交".equals(currentState);
        boolean inApprovalState = "分部主任审批".equals(currentState)
                || "总部工程师审批".equals(currentState)
                || "总部片区领导审批".equals(currentState);
        boolean approved = "已通过".equals(problemState);
        //可修改项
        problemDescEdit.setEnabled(waitSubmit);//问题描述
        monthlyNodeEdit.setEnabled(!approved&& !inApprovalState);//月度节点
        checkClassSpinner.setEnabled(waitSubmit);//检查大项
        constructionSpinner.setEnabled(waitSubmit);//施工单位
        sixTypeSpinner.setEnabled(waitSubmit);//六防类型
        problemLevelSpinner.setEnabled(waitSubmit);//问题等级
        reinspectorRoleSpinner.setEnabled(waitSubmit && "待提交".equals(problemState));//复验人角色
        reinspectorSpinner.setEnabled(waitSubmit && "待提交".equals(problemState));//复验人
        findDateEdit.setEnabled(!approved && !inApprovalState);//计划完成时间
        adviceEdit.setEnabled(!approved && !inApprovalState);//建议考核达标率
        measureEdit.setEnabled(!approved && !inApprovalState);//督促措施
        progressEdit.setEnabled(!approved && !inApprovalState);//进展情况

        //复验图章 是否合格
        if (approved || "移动端复查".equals(currentState)) {
            completeLayout.setVisibility(View.VISIBLE);
            completeCheckBox.setEnabled("待复验".equals(problemState));
        } else {
            completeLayout.setVisibility(View.GONE);
        }

        beforeImgLayout.setVisibility(View.VISIBLE);//整改前图片
        if ("待提交".equals(problemState) || "待整改".equals(problemState)) {
            addBeforeImage.setVisibility(View.VISIBLE);
            beforeAdapter.setEditable(true);
        } else {
            addBeforeImage.setVisibility(View.INVISIBLE);
            beforeAdapter.setEditable(false);
        }
        // After-rectification photos are only shown, never added here, and only in "待复验". Recheck
        // photos show in "待复验" and "已通过" but can be added or deleted only in "待复验".
        afterImgLayout.setVisibility("待复验".equals(problemState) ? View.VISIBLE : View.GONE);//整改后图片
        recheckImgLayout.setVisibility("待复验".equals(problemState) || "已通过".equals(problemState) ? View.VISIBLE : View.GONE);//复验图片
        addRecheckImage.setVisibility("待复验".equals(problemState) ? View.VISIBLE : View.INVISIBLE);
        recheckAdapter.setEditable("待复验".equals(problemState));//复验图片适配器
    }

    //只读权限
    private void applyReadOnlyStateRules(String currentState, String problemState) {
        boolean waitSubmit = "待提交".equals(currentState);
        boolean inApprovalState = "分部主任审批".equals(currentState)||
        "总部工程师审批".equals(currentState)||
        "总部片区领导审批".equals(currentState);
        boolean approved = "已通过".equals(problemState);
        //可修改项
        problemDescEdit.setEnabled(waitSubmit);//问题描述
        monthlyNodeEdit.setEnabled(!approved&& !inApprovalState);//月度节点
        checkClassSpinner.setEnabled(waitSubmit);//检查大项
        constructionSpinner.setEnabled(waitSubmit);//施工单位
        sixTypeSpinner.setEnabled(waitSubmit);//六防类型
        problemLevelSpinner.setEnabled(waitSubmit);//问题等级
        reinspectorRoleSpinner.setEnabled(waitSubmit && "待提交".equals(problemState));//复验人角色
        reinspectorSpinner.setEnabled(waitSubmit && "待提交".equals(problemState));//复验人
        findDateEdit.setEnabled(!approved&& !inApprovalState);//计划完成时间
        adviceEdit.setEnabled(!approved&& !inApprovalState);//建议考核达标率
        measureEdit.setEnabled(!approved&& !inApprovalState);//督促措施
        progressEdit.setEnabled(!approved&& !inApprovalState);//进展情况

        //复验图章 是否合格
        if (approved || "移动端复查".equals(currentState)) {
            completeLayout.setVisibility(View.VISIBLE);
            completeCheckBox.setEnabled("待复验".equals(problemState));
        } else {
            completeLayout.setVisibility(View.GONE);
        }

        beforeImgLayout.setVisibility(View.VISIBLE);//整改前图片
        if ("待提交".equals(problemState) || "待整改".equals(problemState)) {
            addBeforeImage.setVisibility(View.VISIBLE);
            beforeAdapter.setEditable(true);
        } else {
            addBeforeImage.setVisibility(View.INVISIBLE);
            beforeAdapter.setEditable(false);
        }
        afterImgLayout.setVisibility("待复验".equals(problemState) ? View.VISIBLE : View.GONE);//整改后图片
        recheckImgLayout.setVisibility("待复验".equals(problemState) || "已通过".equals(problemState) ? View.VISIBLE : View.GONE);//复验图片
        addRecheckImage.setVisibility(View.INVISIBLE);
        recheckAdapter.setEditable(false);//复验图片适配器

    }

    /**
     * Matches the clicked list against each spinner's popup list. position indexes the list behind
     * that spinner's adapter, and the tag keeps the code that saveProblem stores.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == checkClassSpinner.getLvPopupWindow()) {
            SGDWInfo info = sgdwList.get(position);
            checkClassSpinner.setText(info.toString());
            checkClassSpinner.setTag(info.getCatid());
            checkClassSpinner.dismissPopup();
            // 加载对应的施工单位
            loadConstructionUnits(recheckInfo.getProjectcode(),info.getCatid());
        } else if (parent == constructionSpinner.getLvPopupWindow()) {
            ConstructionUnitInfo info = constructionUnitList.get(position);
            constructionSpinner.setText(info.toString());
            constructionSpinner.setTag(info.getConstruction_unitcode());
            constructionSpinner.dismissPopup();
        } else if (parent == problemLevelSpinner.getLvPopupWindow()) {
            // Only the text changes. saveProblem derives the level code from the text, so the tag
            // set in loadImageLists is not read for this field.
            problemLevelSpinner.setText(problemLevels.get(position).toString());
            problemLevelSpinner.dismissPopup();
        } else if (parent == sixTypeSpinner.getLvPopupWindow()) {
            CodeInfo codeInfo = codeInfoList.get(position);
            sixTypeSpinner.setText(codeInfo.getText());
            sixTypeSpinner.setTag(codeInfo.getValue());
            sixTypeSpinner.dismissPopup();
        } else if (parent == reinspectorRoleSpinner.getLvPopupWindow()) {
            AppConstants.Quality_CheckPersonRole checkPersonRole = roles[position];
            reinspectorRoleSpinner.setText(checkPersonRole.text());
            reinspectorRoleSpinner.setTag(checkPersonRole.value());
            reinspectorRoleSpinner.dismissPopup();
            // A new role reloads the engineer list and clears the chosen reinspector.
            loadEngineers(checkPersonRole.value());
        } else if (parent == reinspectorSpinner.getLvPopupWindow()) {
            ZLEngineerInfo engineerInfo = engineerList.get(position);
            reinspectorSpinner.setText(engineerInfo.toString());
            // Bname is kept as the tag because it is what refreshByState and saveProblem compare
            // with the session user id.
            reinspectorSpinner.setTag(engineerInfo.getBname());
            reinspectorSpinner.dismissPopup();
        }
    }

    /**
     * openCamera starts CameraActivity through the host activity with request code 2, so this runs
     * only if the activity passes its result on to the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 2:
                    if (data != null) {
                        // Each returned QmCheckPhoto becomes an ImageInfo with just a path and no
                        // original object, which is how saveImages and onDelete recognise it as a
                        // new photo.
                        ArrayList<QmCheckPhoto> photoList = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("photos");
                        List<ImageInfo> pictures = new ArrayList<>();
                        if (!ListUtils.isEmpty(photoList)) {
                            for (QmCheckPhoto type : photoList) {
                                ImageInfo imageInfo = new ImageInfo();
                                imageInfo.setPath(type.getImgpath());
                                pictures.add(imageInfo);
                            }

                            //照片类型（0表示待整改、1表示待复验）
                            if (pickIndex == 0) {
                                this.beforeImages.addAll(pictures);
                                beforeAdapter.notifyDataSetChanged();
                            } else if (pickIndex == 1) {
                                this.recheckImages.addAll(pictures);
                                recheckAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 3:
                    //相机拍照返回的图片
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setPath(photoFile.getAbsolutePath());
                    beforeImages.add(imageInfo);
                    beforeAdapter.notifyDataSetChanged();
                    break;
                default:
            }
        }
    }

    /**
     * Builds the photo sub-folder name from today's date, the project name and code and a fixed
     * label. It passes the limit of 3 and the current count so the camera can cap the total.
     */
    public void openCamera(List images) {
        /**
         * 照片文件名参数，请按此数据结构
         */
        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setCheckDate(DateUtil.formatDate(new Date()));//检查日期
        photoParams.setProjectdesc(project.getName());
        photoParams.setProjectCode(project.projectCode);// 项目编码

        String tisString = "重大质量问题";

        // 照片命名
        String subPath = ImageNamedUtil.buildSubPath(tisString, photoParams, false);

        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.putExtra("maxTakePhotoCount", 3);
        intent.putExtra("outsideExistPhotoCount", images.size());// 外部已经保存图片的数量
        intent.putExtra("tisString", "点击底部图片，进入编辑");
        intent.putExtra("rootPath", AppConstants.PathConstants.QM_CHECK_PHOTO_ROOT);// QmCheckPhoto目录
        intent.putExtra("subPath", subPath);
        intent.putExtra("clone_object", new QmCheckPhoto());// 自定义的一些参数
        getActivity().startActivityForResult(intent, 2);
    }

    /**
     * "Yes" saves only if validateInput passes, and saveProblem then finishes the activity; a
     * failed check leaves the page open. "No" finishes without saving.
     */
    private void showSaveDialog() {
        CustomDialogHelper.showConfirm(
                (Context) getActivity(),
                getString(R.string.asking_about_save_tips),
                (Object) getString(R.string.asking_about_save),
                getString(R.string.yes),
                getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (validateInput()) {
                            saveProblem();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }
        );
    }

    /**
     * 保存问题
     */
    private void saveProblem() {
        if (saved) {
            return;
        }
        //先删除图片，再保存新的图片，更新数据库。
        for(ProjectImportantRecheckPicInfo deleted:deletedPics){
            deleted.setDelcode("X");
        }
        recheckPicMgr.saveAll(deletedPics);

        ProjectImportantRecheckInfo problemInfo;
        //如果是修改整改，则重新生成问题编号
        if("待整改".equals(recheckInfo.getProblemStatusText())
                && (SessionUser.getUserId().equals(reinspectorSpinner.getTag())
                ||SessionUser.getUserId().equals(recheckInfo.getCreateuser())
                ||SessionUser.getUserId().equals(recheckInfo.getEdituser()) )){
            //修改整改
            String sapCode= DateUtil.generateCode();
            problemInfo=new ProjectImportantRecheckInfo();
            problemInfo.setProblemcode(sapCode);
            problemInfo.setSap_problemcode(sapCode);
            problemInfo.setImportant_code(recheckInfo.getSap_problemcode());
            problemInfo.setProjectcode(recheckInfo.getProjectcode());
        }else{
            problemInfo = recheckInfo;
        }
        // Text to code: "一般问题" becomes "01", "较重大问题" becomes "02" and "重大问题" becomes "03". Any
        // other text stores "".
        String problemLevelCode = "";
        if (problemLevelSpinner.getText().toString().equals("一般问题")) {
            problemLevelCode="01";
        } else if (problemLevelSpinner.getText().toString().equals("较重大问题")) {
            problemLevelCode="02";
        } else if (problemLevelSpinner.getText().toString().equals("重大问题")) {
            problemLevelCode="03";
        }
        problemInfo.setExt3(problemLevelCode);
        // A ticked box stores "X", but a record whose currentState argument is "待提交" always stores
        // "" whatever the box shows.
        if (completeCheckBox.isCheck()) {
            problemInfo.setWhether_finish("X");
        } else {
            problemInfo.setWhether_finish("");
        }
        if (currentState.equals("待提交")) {
            problemInfo.setWhether_finish("");
        }
        //问题描述
        problemInfo.setProjectproblem(problemDescEdit.getText().toString());
        //月度节点
        problemInfo.setRectify_measures(monthlyNodeEdit.getText().toString());
        //施工单位
        problemInfo.setConstruction_unitdesc(constructionSpinner.getText().toString());
        //检查大项和施工单位编码
        problemInfo.setCatid((String) checkClassSpinner.getTag());
        problemInfo.setConstruction_unitdesc(constructionSpinner.getText().toString());
        problemInfo.setConstruction_unitcode((String) constructionSpinner.getTag());
        // The rate is stored as integer text with 0 as the fallback, so "85" is stored as "85".
        problemInfo.setExt5(""+StringUtils.toInt((Object) adviceEdit.getText().toString(), 0));
        //督促
        problemInfo.setExt6(measureEdit.getText().toString());
        //进展情况
        problemInfo.setCheck_condition(progressEdit.getText().toString());
        //计划完成时间
        problemInfo.setRectify_plantime(findDateEdit.getText().toString());
        //首次发现时间zapptimes
        problemInfo.setZapptimes(discoverDateEdit.getText().toString());
        //六防类型
        problemInfo.setExt1((String) sixTypeSpinner.getTag());
        //设置复验人信息
        problemInfo.setReinspectorRole((String) reinspectorRoleSpinner.getTag());
        problemInfo.setReinspectorName(reinspectorSpinner.getText().toString());
        problemInfo.setReinspectorCode((String) reinspectorSpinner.getTag());
        //复验状态
        problemInfo.setIsCheckPass( completeCheckBox.isCheck() ? "1" : "0" );
        // Editor and creator are taken from recheckInfo even when problemInfo is a new record, so
        // a new rectification record keeps the original's users. The session user fills in only
        // when they are empty.
        if(!StringUtils.isEmpty(recheckInfo.getEdituser())) {
            problemInfo.setEdituser(recheckInfo.getEdituser());
        }else {
            problemInfo.setEdituser(SessionUser.getUserId());
        }
        //是否提交设置为已提交也就是X
        problemInfo.setWhether_submit("X");
        // createtime is set only when empty, with the current time in "yyyy-MM-dd HH:mm:ss" form.
        // loadData takes the discovery date from this field on the next open.
        if (StringUtils.isEmpty(problemInfo.getCreatetime())) {
            problemInfo.setCreatetime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
        // createdate is set to today on every save, unlike createtime.
        problemInfo.setCreatedate(DateUtil.formatNow("yyyy-MM-dd"));

        if(StringUtils.isEmpty(recheckInfo.getCreateuser())) {
            problemInfo.setCreateuser(SessionUser.getUserId());
        }else {
            problemInfo.setCreateuser(recheckInfo.getCreateuser());
        }

        //更新问题信息
        ProjectImportantRecheckInfoMgr.getInstance().save(problemInfo);
        saveImages("100",problemInfo,beforeImages);
        saveImages("400",problemInfo,afterImages);
        saveImages("500",problemInfo,recheckImages);
        saved = true;
        //发送广播到列表页面，刷新列表页面
        Intent intent = new Intent();
        intent.setAction("com.alrebex.hdproject.UPDATA_QUALITYMANAGE");
        getActivity().sendBroadcast(intent);
        ToastUtils.show(getContext(), "保存成功！", 0);
        getActivity().finish();

    }

    /**
     * Writes one picture row and one LocalAccessoryInfo row per new photo; the two share a random
     * object key that links the picture record to its local file.
     */
    private void saveImages(String type,ProjectImportantRecheckInfo recheckInfo,List<ImageInfo> images){
        for (int i = 0; i < images.size(); i++) {
            ImageInfo imageInfo = images.get(i);

            // Entries loaded in loadImageLists get no path, so they are skipped here and only
            // newly taken photos are written.
            if (TextUtils.isEmpty(imageInfo.getPath())) {
                continue;
            }

            ProjectImportantRecheckInfo pInfoTmp = (ProjectImportantRecheckInfo)imageInfo.getOriginalObj();
            if (pInfoTmp != null  && StringUtils.isEqual(pInfoTmp.getProblemcode(),recheckInfo.getProblemcode())) {
                continue;
            }

            ProjectImportantRecheckPicInfo pRecheckPicInfo = new ProjectImportantRecheckPicInfo();
            pRecheckPicInfo.setType(type);
            String ext_obj_key = StringUtils.formatKey(UUID.randomUUID().toString());
            pRecheckPicInfo.setExt_obj_key(ext_obj_key);
            pRecheckPicInfo.setProjectCode(recheckInfo.getProjectcode());// 项目编码
            // The accessory code joins the project code and the problem code. The problem code
            // falls back to the SAP code when the local one is empty.
            pRecheckPicInfo.setAccessoryCode(recheckInfo.getProjectcode()+recheckInfo.getProblemcode());// 附件编码
            pRecheckPicInfo.setProblemcode(TextUtils.isEmpty(recheckInfo.getProblemcode())
                    ? recheckInfo.getSap_problemcode() : recheckInfo.getProblemcode());// 问题编码
            pRecheckPicInfo.setSap_problemcode(recheckInfo.getSap_problemcode());
            pRecheckPicInfo.setUserid(SessionUser.getUserId());// 检查人
            pRecheckPicInfo.setIsupload("X");// 是否上传
            pRecheckPicInfo.setStatus("X");// 上传状态
            pRecheckPicInfo.setLocalPath(imageInfo.getPath());// 本地路径
            // The accessory name is the part of the path after the last "/", so "/a/b/c.jpg" gives
            // "c.jpg".
            pRecheckPicInfo.setAccessoryName(imageInfo.getPath().substring(imageInfo.getPath().lastIndexOf("/") + 1));// 附件名称
            pRecheckPicInfo.setAccessoryDesc(imageInfo.getDesc());// 附件描述
            // 保存图片信息
            recheckPicMgr.save(pRecheckPicInfo);

            // 本地图片处理
            LocalAccessoryInfo localAccessoryInfo = new LocalAccessoryInfo();
            localAccessoryInfo.setExt_obj_key(ext_obj_key);
            localAccessoryInfo.setLocalPath(imageInfo.getPath());
            // 保存本地LocalAccessory数据库表
            localAccessoryMgr.save(localAccessoryInfo);
        }
    }

    // 根据sortNo的大小进行排序
    private List<CodeInfo> sortCodesByNo(List<CodeInfo> codeInfos){
        for (int i = 0; i < codeInfos.size() - 1; i++) {
            for (int j = 0; j < codeInfos.size() - i - 1; j++) {
                if (Integer.parseInt(codeInfos.get(j).getSortNo())
                        > Integer.parseInt(codeInfos.get(j + 1).getSortNo())) {
                    CodeInfo codeInfo = codeInfos.get(j);
                    codeInfos.set(j, codeInfos.get(j + 1));
                    codeInfos.set(j + 1, codeInfo);
                }
            }
        }
        return codeInfos;
    }

    /**
     * On a Home-key close of system dialogs, saves only while the fragment is resumed and
     * canSubmit passes; saveProblem then finishes the activity. A recent-apps close is received
     * but does nothing.
     */
    private BroadcastReceiver homeKeyReceiver=new BroadcastReceiver() {
        String reasonKey = "reason";
        String homeKeyValue = "homekey";
        String recentAppsValue = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    // 按下Home键时，输入完整则自动保存
                    if (isResumed()){
                        if(canSubmit()){
                            saveProblem();
                        }
                    }
                } else if(TextUtils.equals(reason, recentAppsValue)){

                }
            }
        }
    };

    /**
     * Undoes the registration made in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(homeKeyReceiver);
    }

    /**
     * 判断是否所有的输入内容正确，并弹出对话框显示提示内容
     */
    private boolean validateInput() {

        if (problemLevelSpinner.getText().equals("")) {
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请选择问题分级。");
        } else if (sixTypeSpinner.getText().equals("")) {
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请选择六防类型。");
        } else if (findDateEdit.getText().toString().equals("")) {
            findDateEdit.requestFocus();
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请输入计划完成时间。");
        } else if (problemDescEdit.getText().toString().equals("")) {
            problemDescEdit.requestFocus();
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请输入问题描述。");
        } else if (monthlyNodeEdit.getText().toString().equals("")) {
            monthlyNodeEdit.requestFocus();
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请输入月度节点。");
        } else if (adviceEdit.getText().toString().equals("")) {
            adviceEdit.requestFocus();
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请输入建议考核达标扣罚率。");
        } else if (!isRateWithinLimit(adviceEdit.getText().toString())) {
            adviceEdit.requestFocus();
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "达标率扣罚值须为不超过100的整数。");
        } else if (measureEdit.getText().toString().equals("")) {
            measureEdit.requestFocus();
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请输入督促措施。");
        } else if (progressEdit.getText().toString().equals("")) {
            progressEdit.requestFocus();
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请输入进展情况。");
        } else if (beforeImages.isEmpty() && recheckImages.isEmpty()) {
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "请拍照。");
        } else if (beforeImages.size() > 3) {
            CustomDialogHelper.showTip(getActivity(), "温馨提示", "照片超过最大限制3张，请删除多余的照片。");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 判断是否可以提交，输入内容都不为空，图片不为空
     * @return
     */
    private boolean canSubmit(){
        if (problemLevelSpinner.getText().equals("")){
            return false;
        }else if (sixTypeSpinner.getText().equals("")){
            return false;
        }else if (findDateEdit.getText().toString().equals("")){
            return false;
        }else if (problemDescEdit.getText().toString().equals("")){
            return false;
        }else if (monthlyNodeEdit.getText().toString().equals("")){
            return false;
        }else if (adviceEdit.getText().toString().equals("")){
            return false;
        }else if (!isRateWithinLimit(adviceEdit.getText().toString())){
            return false;
        }else if (measureEdit.getText().toString().equals("")){
            return false;
        }else if (progressEdit.getText().toString().equals("")){
            return false;
        }else if (beforeImages.size()==0 ){
            return false;
        }
        return true;
    }

    /**
     * Accepts any int up to 100, negatives included. For example "100" and "-5" pass, while "101",
     * "12.5", " 5" and a number too large for an int fail; the last three fail through
     * NumberFormatException.
     */
    private boolean isRateWithinLimit(String text) {
        try {
            return Integer.parseInt(text) <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * With needSaveOnExit set, a complete form is saved without asking and an incomplete one
     * brings up showSaveDialog; otherwise the activity simply finishes.
     */
    public void handleBack(){
        if(needSaveOnExit){
            if(canSubmit()){
                saveProblem();
            }else {
                showSaveDialog();
            }
        }else{
            getActivity().finish();
        }
    }
    /**
     * Explicit save: shows the first validation tip, or saves and finishes.
     */
    public void submitIfValid(){
        if(validateInput()){
            saveProblem();
        }
    }

    @Override
    public void onDelete(ImageInfo info) {
        // Only pictures loaded from the database carry an original object. New photos have no row
        // yet, so there is nothing to mark deleted for them.
        ProjectImportantRecheckPicInfo picInfo = (ProjectImportantRecheckPicInfo) info.getOriginalObj();
        if(picInfo!=null){
            deletedPics.add(picInfo);
        }
    }
}
