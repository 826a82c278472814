/*
 * Records one quality-check problem for a check item that arrives by Intent, either as a new
 * problem or as an edit of an existing checkpoint record. onCreate binds the views, reads the
 * Intent extras and the field configuration from the local database, wires the listeners, and then
 * fills the floor, room, check-item, construction-unit and reinspector pickers. Part and result
 * text come from ProblemPartActivity, and photos come from the camera SDK; both return through
 * onActivityResult, keyed by request code. Saving runs validateInput and then saveProblem, which
 * writes the checkpoint, its photo rows, a path-history row and a check-list row on a background
 * thread, and closes the screen two seconds after a successful save. The checkPoints object,
 * imageList, constructionUnit and the spinner tags are the state shared between the form and the
 * save path.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageGridAdapter;
import com.alrebex.roomacceptance.adapter.FloorRoomAdapter2;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.CommonConfigMgr;
import com.alrebex.roomacceptance.mgr.CommonOptionMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckListMgr;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QualityCheckAccessoryMgr;
import com.alrebex.roomacceptance.mgr.ZLCheckUnitPathHistoryMgr;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.ZtsRoomInfoMgr;
import com.alrebex.roomacceptance.mgr.SessionUser;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CommonConfig;
import com.alrebex.roomacceptance.model.CommonOption;
import com.alrebex.roomacceptance.model.ConstructionUnitInfo;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.RoomModel;
import com.alrebex.roomacceptance.model.SurveyBean;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.model.ZtsRoomInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.CommonHistoryUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.CollectionUtils;
import com.alrebex.roomacceptance.util.DateUtil;
import com.alrebex.roomacceptance.util.CheckListUtil;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;
import com.alrebex.sdk.camera.EGCamera;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Uses the inherited BaseActivity helpers findView, setTextView, showMessage, showLoadDialog,
 * closeLoadDialog and mContext throughout.
 */
public class AddNewProblemActivity extends BaseActivity {

    /**
     * Holds the check-part text. A click opens ProblemPartActivity only when partEditable is 1 or
     * partType is 2, and the chosen text is written back in onActivityResult under
     * partRequestCode.
     */
    private CustomSpinner checkPartSpinner;

    private Title titleBar;

    private FrameLayout rootLayout;
    /**
     * Shows the room picked through FloorRoomAdapter2. Check config "2" requires it.
     */
    private CustomSpinner roomNumSpinner;
    /**
     * Floor names carry an "F" suffix, for example "3F", which savePointsRecord strips before
     * storing. Check config "3" requires a floor.
     */
    private CustomSpinner floorSpinner;
    /**
     * Free-text subject. Only check config "1" requires it.
     */
    private EditText subjectEdit;

    /**
     * Holds the result text returned by the result picker. validateInput requires it unless the
     * qualified box is checked.
     */
    private TextView checkResultView;
    private ImageView addPicView;

    private GridViewChild imagesGrid;

    /**
     * The three boxes are kept mutually exclusive by the listeners in bindListeners. Each one is
     * saved as "X" when checked and as an empty string otherwise.
     */
    private CustomCheckBox qualifiedCheckBox;//合格的checkbox
    private CustomCheckBox needEditCheckBox;//需整改的checkbox
    private CustomCheckBox needDestroyCheckBox;//需拆除的checkbox
    /**
     * Its tag holds the check project code of the chosen item. savePointsRecord prefers that tag
     * over the surveyBean code.
     */
    private CustomSpinner checkLevelSpinner;//检查小项的spinner
    /**
     * Its tag holds the chosen construction unit code and its text holds the unit's display
     * string. saveCheckList reads both.
     */
    private CustomSpinner unitLevelSpinner;//施工单位的spinner
    private CustomSpinner reinspectorSpinner;//复检人岗位
    /**
     * Its tag holds the chosen person's user code (bname) and its text holds the name.
     * savePointsRecord stores both as the reinspector.
     */
    private CustomSpinner reinspectorNameSpinner;//复检人


    private TextView checkRoomTitle;
    private ImageView roomQuestionIcon;
    private ImageView checkPartQuestionIcon;
    private ImageView checkResultQuestionIcon;

    private SpannablePathTextView pathTextView;


    /**
     * Loaded by classify code and may be null. Its bodyclassifyconfig value ("1", "2" or "3")
     * decides which form rows are visible and which fields validateInput requires. A null value
     * makes validation fail.
     */
    private ProjectClassifyInfo classifyInfo;
    /**
     * Stays null until the user picks a unit or an edited record supplies one. validateInput
     * requires it, and savePointsRecord dereferences it.
     */
    private ConstructionUnitInfo constructionUnit;


    /**
     * Distinct floor strings of the unit's rooms, sorted numerically by loadRoomsAndFloors.
     */
    private List<String> floors;
    private List<String> floorCache;

    /**
     * Every room of unitCode. It is replaced by the query result only when that result is
     * non-null.
     */
    private List<ZtsRoomInfo> roomInfos = new ArrayList<>();
    /**
     * One model per floor, in the same order as floors, so the adapter's floor position indexes
     * this list.
     */
    private List<RoomModel> roomModels = new ArrayList<>();
    private ZtsRoomInfoMgr roomInfoMgr;
    private String unitCode;

    /**
     * Counts OK results from the camera and the two pickers. A value above zero makes the back key
     * ask before leaving. saveProblem resets it to 0.
     */
    private int changeCount;
    private FloorRoomAdapter2 roomAdapter;


    private ImageGridAdapter photoAdapter;
    @SuppressWarnings("unused")
    private final int pageSize = 5;
    /**
     * Request codes that let onActivityResult tell the part picker (6000) from the result picker
     * (7000). The camera uses photoRequestCode (2).
     */
    private final int partRequestCode = 6000;
    private final int resultRequestCode = 7000;
    /**
     * Starts true and is set false by any failed database write in the save thread. The UI-thread
     * callback reads it after all writes finish.
     */
    private boolean saveSuccess = true;
    private final int defaultRoomLevel = 1;
    /**
     * Posted with a 2000 ms delay after a successful save. onDestroy removes it so it cannot run
     * after the screen is destroyed.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    /**
     * Subject class, project classify and check project codes joined, for example "A" + "B" + "C"
     * gives "ABC". The pickers append "part" or "result" to it to key their history lists and the
     * "zjcjg" extra.
     */
    private String checkKey = "";

    /**
     * Null for a new problem and taken from the Intent when editing. savePointsRecord creates it
     * when null, so later saves in the same screen reuse its problem code.
     */
    private OneProjectUnitCheckPointsList checkPoints;

    /**
     * Chosen from the config rows by field name "ZHU", "ZJCDBW" and "ZJCJG". Any of them can stay
     * null when no row matches.
     */
    private CommonConfig mainConfig, partConfig, resultConfig;
    private SurveyBean surveyBean;

    /**
     * Editability flags: 1 means editable and 2 means read-only, taken from a config editable
     * value of "1" versus anything else.
     */
    private int partEditable = 1;
    private int resultEditable = 1;
    private int roomEditable = 1;
    /**
     * Refreshed from the current text each time a picker opens, then passed to it as
     * "defaultvalue".
     */
    private String partDefault = null;
    private String resultDefault = null;
    private String subjectDefault = null;
    private String floorDefault = null;
    private int selectedFloor = 0;

    /**
     * Set true when the camera or a picker returns OK, and cleared when the part or result picker
     * opens.
     */
    private boolean hasChanges = false;

    /**
     * The order matters: bindViews must run before anything touches views, loadIntentData sets
     * surveyBean, project and the configs that setupForm uses, and the listeners are bound before
     * setupForm re-checks the boxes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        loadIntentData();
        bindListeners();
        setupForm();

    }

    /**
     * 配置表单
     */
    private void setupForm() {

        pathTextView.setLevel(2);

        // Falls back to the checkpoint path only when unitPath is empty or surveyBean is missing.
        // Otherwise it drops one leading slash, so an Intent path "" plus survey path "Floor1"
        // becomes "/Floor1" and is shown as "Floor1".
        if (StringUtils.isEmpty(this.unitPath) || surveyBean == null) {
            pathTextView.setText(checkPoints.getPath());
        } else {
            if (unitPath.indexOf("/") == 0) {
                unitPath = unitPath.substring(1);
            }
            pathTextView.setText(unitPath);
        }

        // unitCode must be set before loadRoomsAndFloors, which queries rooms by it.
        unitCode = surveyBean.getUnitCode();

        // Each loader installs its own adapter and selection listener on one spinner. Reinspectors
        // start with the ZDGCS role value as the type of the fallback "me" entry.
        loadRoomsAndFloors();

        // 加载检查子项
        loadCheckItems();

        // 加载施工单位
        loadConstructionUnits();

        // 加载复检人
        loadEngineers(AppConstants.Quality_CheckPersonRole.ZDGCS.value());

        // When editing, re-applies the saved flags now that the listeners are bound, giving
        // priority to standard, then rectify, then ext2. All three are cleared only when none of
        // them is "X", and the dependent rows are then shown or hidden to match.
        if (checkPoints == null) {

        } else {

            if (StringUtils.isEqual(checkPoints.getWhether_standard(), "X")) {
                qualifiedCheckBox.setCheck(true);
            } else if (StringUtils.isEqual(checkPoints.getWhether_rectify(), "X")) {
                needEditCheckBox.setCheck(true);
            } else if (StringUtils.isEqual(checkPoints.getExt2(), "X")) {
                needDestroyCheckBox.setCheck(true);
            } else {
                qualifiedCheckBox.setCheck(false);
                needEditCheckBox.setCheck(false);
                needDestroyCheckBox.setCheck(false);
            }

            updateProblemLevelVisibility();
        }
    }

    /**
     * 初始化复检人岗位
     */
    private void initReinspectorSpinner() {

        // The array is kept final so the listener can map the adapter position straight back to a
        // role.
        final AppConstants.Quality_CheckPersonRole[] roles = AppConstants.Quality_CheckPersonRole.values();
        reinspectorSpinner.setAdapter(new ArrayAdapter(this, R.layout.item_popupwindow_lv, R.id.tv_item, roles));
        reinspectorSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AppConstants.Quality_CheckPersonRole role = roles[position];
                setTextView(reinspectorSpinner, role.text());
                reinspectorSpinner.setTag(role.value());
                reinspectorSpinner.dismissPopup();
                //初始化复检人员
                loadEngineers(role.value());
            }
        });

    }

    /**
     * Rebuilt by each loadEngineers call. The name spinner's listener indexes this same list by
     * position, so the adapter and the list must stay in step.
     */
    private List<ZLEngineerInfo> zlEngineers = new ArrayList<>();

    /**
     * Looks up the company of the current project for this user, queries engineers of type "1" in
     * that company, and then makes sure the current user is listed. Only the fallback "me" entry
     * takes reworkPersonType. For example, if the query returns A (bname u1) and B (u2) and the
     * user is u3, the list becomes A, B, me.
     */
    private void loadEngineers(final String reworkPersonType) {

        zlEngineers.clear();
        reinspectorNameSpinner.setVisibility(View.VISIBLE);


        // 查询项目所属公司的复检人员
        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr(this);
        List<String> projnums = new ArrayList<>();
        projnums.add(project.getProjectCode());
        List<ProjectInfo> projects = projectInfoMgr.queryProjects(SessionUser.getUserCode(), "2", projnums);

        String projectsCompanyCode = null;
        // Only the first matching project supplies the company. When there is no match, no
        // engineer query runs and the list ends up holding only the current user.
        if (CollectionUtils.size(projects) > 0) {
            projectsCompanyCode = projects.get(0).getCompanyCode();

            List<ZLEngineerInfo> zlEngineerTemps = ZLEngineerInfoMgr.getInstance().queryEngineers(project.getProjectCode(),
                    "1", projectsCompanyCode);
            zlEngineers.addAll(zlEngineerTemps);

        }

        // 如果没相关人员，本人作为复检人员
        final ZLEngineerInfo me = new ZLEngineerInfo();
        me.setType(reworkPersonType);
        me.setEname(SessionUser.getUserName(this));
        me.setBname(SessionUser.getUserCode());

        //自己不在列表中添加自己为默认复检人
        if (CollectionUtils.size(zlEngineers) == 0) {
            zlEngineers.add(me);
        } else {
            boolean isContais = false;
            // Presence is decided by comparing each bname with the session user code, not by name.
            for (ZLEngineerInfo engineer : zlEngineers) {
                if (StringUtils.isEqual(engineer.getBname(), SessionUser.getUserCode())) {
                    isContais = true;
                    break;
                }
            }

            if (!isContais) {
                zlEngineers.add(me);
            }
        }
        // Each engineer is shown through its toString.
        reinspectorNameSpinner.setAdapter(new ArrayAdapter(this, R.layout.item_popupwindow_lv, R.id.tv_item, zlEngineers));
        reinspectorNameSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ZLEngineerInfo engineer = zlEngineers.get(position);
                setTextView(reinspectorNameSpinner, engineer.toString());
                // The bname becomes the reinspector code that savePointsRecord stores.
                reinspectorNameSpinner.setTag(engineer.getBname());
                reinspectorNameSpinner.dismissPopup();
            }
        });
    }

    private List<ConstructionUnitInfo> constructionUnits;

    /**
     * Filters units by project code (ext1), subject class code (ext2) and beans code (ext3), also
     * passing "construction_unitcode" to the query. A null result becomes an empty list, so the
     * adapter and the listener always index a real list.
     */
    private void loadConstructionUnits() {

        ConstructionUnitInfoMgr constructionUnitInfoMgr = ConstructionUnitInfoMgr.getInstance();

        constructionUnits = constructionUnitInfoMgr.queryUnits(
                "ext1", project.getProjectCode(),
                "ext2", surveyBean.getSubjectClassCode(),
                "ext3", project.getBeansCode(), "construction_unitcode");
        if (constructionUnits == null) constructionUnits = new ArrayList<>();

        unitLevelSpinner.setAdapter(new ArrayAdapter(this, R.layout.item_popupwindow_lv, R.id.tv_item, constructionUnits));
        unitLevelSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Setting this field is what satisfies the construction-unit check in
                // validateInput and supplies the code and full name that savePointsRecord writes.
                constructionUnit = constructionUnits.get(position);

                setTextView(unitLevelSpinner, constructionUnit.toString());
                unitLevelSpinner.setTag(constructionUnit.getConstruction_unitcode());

                unitLevelSpinner.dismissPopup();
            }
        });
        // With no units, tapping the spinner shows a message asking the user to confirm that the
        // contract has been approved.
        unitLevelSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("没有施工单位，请确认合同是否已审批通过");
            }
        });
    }

    private List<SurveyBean> surveyBeans;

    /**
     * Builds partNames index-aligned with surveyBeans, so a selected position gives both the shown
     * description and, through the tag, the check project code.
     */
    private void loadCheckItems() {

        final List<String> partNames = new ArrayList<>();

        surveyBeans = querySurveyBeans();

        // The loop variable shadows the surveyBean field only inside this loop; the field still
        // holds the item passed in by the Intent.
        for (SurveyBean surveyBean : surveyBeans) {
            partNames.add(surveyBean.getCheckProjectDese());
        }


        checkLevelSpinner.setAdapter(new ArrayAdapter(this, R.layout.item_popupwindow_lv, R.id.tv_item, partNames));
        checkLevelSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                setTextView(checkLevelSpinner, partNames.get(position));
                checkLevelSpinner.setTag(surveyBeans.get(position).getCheckProjectCode());

                checkLevelSpinner.dismissPopup();
            }
        });


    }

    /**
     * setContentView must come first, because every findView after it looks up ids in that layout.
     */
    private void bindViews() {

        setContentView(R.layout.activity_add_new_problem);

        addPicView = (ImageView) findView(R.id.iv_add_pic);
        imagesGrid = (GridViewChild) findView(R.id.images);

        qualifiedCheckBox = (CustomCheckBox) findView(R.id.ccb_is_qualified);
        needEditCheckBox = (CustomCheckBox) findView(R.id.ccb_is_need_edit);
        needDestroyCheckBox = (CustomCheckBox) findView(R.id.ccb_is_need_destory);
        checkLevelSpinner = (CustomSpinner) findView(R.id.cs_check_level);
        unitLevelSpinner = (CustomSpinner) findView(R.id.cs_unit_level);
        reinspectorSpinner = (CustomSpinner) findView(R.id.cs_fu_yan_ren);
        reinspectorNameSpinner = (CustomSpinner) findView(R.id.cs_fu_yan_ren3);
        rootLayout = (FrameLayout) findView(R.id.ll_root);
        qualifiedCheckBox.setCheck(false);
        titleBar = (Title) findView(android.support.v4.R.id.title);
        checkPartSpinner = (CustomSpinner) findView(R.id.tv_check_part);

        roomNumSpinner = (CustomSpinner) findView(R.id.edt_room_num);
        floorSpinner = (CustomSpinner) findView(R.id.edt_room_num2);
        subjectEdit = (EditText) findView(R.id.edt_room_num3);
        checkRoomTitle = (TextView) findView(R.id.tv_check_room_title);
        checkResultView = (TextView) findView(R.id.edt_check_result);

        roomQuestionIcon = (ImageView) findViewById(R.id.iv_room_question);
        checkPartQuestionIcon = (ImageView) findViewById(R.id.iv_check_part_question);
        checkResultQuestionIcon = (ImageView) findViewById(R.id.iv_check_result_question);

        pathTextView = (SpannablePathTextView) findViewById(R.id.tv_path);

        titleBar.setTitle(getResources().getString(R.string.add_problem));
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setTvCompleteVisibility(View.GONE);
        // The refer view is made visible and then hidden, so it ends up hidden.
        titleBar.setmTvReferVisibility(View.VISIBLE);
        titleBar.setmTvReferVisibility(View.GONE);

    }

    /**
     * Built in loadIntentData as the Intent's "unitPath" (or "") plus "/" plus the survey path.
     */
    private String unitPath = "";

    /**
     * Option lists built in loadIntentData, each entry holding an option value with select set to
     * "0". partOptions goes to the part picker, and resultOptions goes to the result picker in
     * multi-option mode.
     */
    private ArrayList<BaseCommonInfo> partOptions = new ArrayList<>();
    private ArrayList<BaseCommonInfo> resultOptions = new ArrayList<>();
    private ArrayList<BaseCommonInfo> unqualifiedOptions = new ArrayList<>();
    private ArrayList<BaseCommonInfo> qualifiedOptions = new ArrayList<>();
    /**
     * A value of 2 means multi-option, taken from a config multioption of "1". It lets the picker
     * open even when the field is not editable.
     */
    private int partType = 1;
    private int resultType = 1;

    private Project project;

    /**
     * Reads the extras, loads the configs and their options, fills the form from an existing
     * checkpoint, applies editability, sets row visibility by bodyclassifyconfig, and creates the
     * photo adapter. The surveyBean extra must be present, because it is dereferenced straight
     * away.
     */
    private void loadIntentData() {

        unitPath = getIntent().getStringExtra("unitPath") == null ? "" : getIntent().getStringExtra("unitPath");

        project = (Project) getIntent().getSerializableExtra("project");

        surveyBean = (SurveyBean) getIntent().getSerializableExtra("surveyBean");
        // For example, an Intent path "Block1" and a survey path "Item2" give "Block1/Item2".
        unitPath = unitPath + "/" + surveyBean.getPath();
        ProjectClassifyInfoMgr mgr = new ProjectClassifyInfoMgr(this);

        classifyInfo = mgr.queryByCode(surveyBean.getProjectClassifCode());


        // Concatenation with no separator, so different code combinations can produce the same
        // key.
        checkKey = surveyBean.getSubjectClassCode() + surveyBean.getProjectClassifCode() + surveyBean.getCheckProjectCode();

        if (getIntent().getSerializableExtra("OneProjectUnitCheckPointsList") != null) {

            checkPoints = (OneProjectUnitCheckPointsList) getIntent().getSerializableExtra("OneProjectUnitCheckPointsList");

            if (StringUtils.isEmpty(unitPath) || unitPath.trim().length() == 0)
                unitPath = checkPoints.getPath();
        }


        String roomNum = getIntent().getStringExtra("roomNum");

        CommonOptionMgr optionMgr = new CommonOptionMgr(this);
        CommonConfigMgr mPhotoMgr = new CommonConfigMgr(this);

        // The configs are matched on the three classification codes of the current check item.
        List<CommonConfig> configList = mPhotoMgr.queryConfigs("zdlid", surveyBean.getSubjectClassCode(),
                "zzlid", surveyBean.getProjectClassifCode(),
                "zxlid", surveyBean.getCheckProjectCode());

        // If several rows share a field name, the last one read wins, because each match
        // overwrites the field.
        for (CommonConfig config : configList) {
            if (config.getFieldname().equals("ZHU") == true) {
                mainConfig = config;
                continue;
            }

            if (config.getFieldname().equals("ZJCDBW") == true) {
                partConfig = config;
                continue;
            }

            if (config.getFieldname().equals("ZJCJG") == true) {
                resultConfig = config;
                continue;
            }
        }


        // Part options come from partConfig's multikey. Without a config or a key, partOptions
        // stays empty.
        if (partConfig != null && partConfig.getMultikey() != null) {
            List<CommonOption> partOption = optionMgr.queryOptions("forgkey", partConfig.getMultikey());

            if (partOption != null) {
                for (CommonOption option : partOption) {
                    BaseCommonInfo commInfo = new BaseCommonInfo();
                    commInfo.setCommontent(option.getOptionValue());
                    commInfo.setSelect("0");
                    partOptions.add(commInfo);
                }
            }

        }

        // Qualified options are loaded through the config's multiqualifiedkey.
        if (resultConfig != null && resultConfig.getMultiqualifiedkey() != null) {
            List<CommonOption> resultOption = optionMgr.queryOptions("forgkey", resultConfig.getMultiqualifiedkey());

            if (resultOption != null) {
                for (CommonOption option : resultOption) {
                    BaseCommonInfo commInfo = new BaseCommonInfo();
                    commInfo.setCommontent(option.getOptionValue());
                    commInfo.setSelect("0");
                    qualifiedOptions.add(commInfo);
                }
            }
        }
        if (resultConfig != null && resultConfig.getMultiunqualified() != null) {
            List<CommonOption> resultOption = optionMgr.queryOptions("forgkey", resultConfig.getMultiunqualifiedkey());

            if (resultOption != null) {
                for (CommonOption option : resultOption) {
                    BaseCommonInfo commInfo = new BaseCommonInfo();
                    commInfo.setCommontent(option.getOptionValue());
                    commInfo.setSelect("0");
                    unqualifiedOptions.add(commInfo);
                }
            }
        }


        // A new problem defaults the reinspector to the current user (name as text, user code as
        // tag), which is saved if nobody else is picked.
        if (checkPoints == null) {
            setTextView(reinspectorNameSpinner, SessionUser.getUserName(this));
            reinspectorNameSpinner.setTag(SessionUser.getUserCode());
        } else {

            // Only non-empty saved values overwrite the layout's text.
            if (!TextUtils.isEmpty(checkPoints.getRoom_num())) {
                checkPoints.getRoom_num();
                roomNumSpinner.setText(checkPoints.getRoom_num());
            }

            if (!TextUtils.isEmpty(checkPoints.getCheck_position())) {
                checkPartSpinner.setText(checkPoints.getCheck_position());
            }

            if (!TextUtils.isEmpty(checkPoints.getCheck_result())) {
                checkResultView.setText(checkPoints.getCheck_result());
            }

            if (!TextUtils.isEmpty(checkPoints.getFoolrNumber())) {
                // Re-adds the "F" suffix so that "3" shows as "3F", matching floorSpinner's names.
                // savePointsRecord strips it again.
                floorSpinner.setText(checkPoints.getFoolrNumber() + "F");
            }

            if (!TextUtils.isEmpty(checkPoints.getSubject())) {
                subjectEdit.setText(checkPoints.getSubject());
            }

            // The item name is shown only when a matching check list row is found, but the tag is
            // set to the saved code either way.
            OneProjectUnitCheckList unitCheckList = CheckListUtil.findCheckList(this, checkPoints);

            if (unitCheckList != null)
                setTextView(checkLevelSpinner, unitCheckList.getMinorTermName());
            checkLevelSpinner.setTag(checkPoints.getCheckprojectcode());

            // Rebuilds constructionUnit from the saved code (ext4) and description, so an edited
            // record passes validation without the unit being picked again.
            setTextView(unitLevelSpinner, checkPoints.getConstruction_unitdesc());
            unitLevelSpinner.setTag(checkPoints.getExt4());
            constructionUnit = new ConstructionUnitInfo();
            constructionUnit.setConstruction_unitcode(checkPoints.getExt4());
            constructionUnit.setConstruction_unitdesc(checkPoints.getConstruction_unitdesc());
            constructionUnit.setZsgdwqc(checkPoints.getConstruction_unitdesc());

            setTextView(reinspectorSpinner, checkPoints.getReinspectorRoleContent());
            reinspectorSpinner.setTag(checkPoints.getReinspectorRole());
            setTextView(reinspectorNameSpinner, checkPoints.getReinspectorName());
            reinspectorNameSpinner.setTag(checkPoints.getReinspectorCode());

            // Each box is set on its own here; setupForm later re-applies the flags in priority
            // order once the listeners exist.
            if ("X".equals(checkPoints.getWhether_standard())) {
                qualifiedCheckBox.setCheck(true);
            } else {
                qualifiedCheckBox.setCheck(false);
            }

            if ("X".equals(checkPoints.getWhether_rectify())) {
                needEditCheckBox.setCheck(true);
            } else {
                needEditCheckBox.setCheck(false);
            }

            if ("X".equals(checkPoints.getExt2())) {
                needDestroyCheckBox.setCheck(true);
            } else {
                needDestroyCheckBox.setCheck(false);
            }


            // The record's image list replaces imageList, and the photo adapter below is built
            // over that same list.
            imageList = checkPoints.getImags();
        }

        // When mainConfig has an input prompt, editable "1" gives the room field a gray border and
        // focus. Any other value makes it read-only and clears its text.
        if (mainConfig != null) {
            if (mainConfig.getInputprompt() != null) {
                if (mainConfig.getEditable().equals("1") == true) {
                    roomNumSpinner.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                    roomNumSpinner.setFocusable(true);

                    roomEditable = 1;
                } else {
                    roomEditable = 2;

                    roomNumSpinner.setText("");
                }
            }

            // partConfig is applied only inside the mainConfig branch. Its default value replaces
            // any part text restored from the record above.
            if (partConfig != null) {
            if (partConfig.getDefaultvalue() != null) {
                checkPartSpinner.setText(partConfig.getDefaultvalue());
                partDefault = partConfig.getDefaultvalue();
            }
            if (partConfig.getEditable().equals("1") == true) {
                partEditable = 1;
                checkPartSpinner.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
            } else {
                partEditable = 2;
            }

            if (partConfig.getMultioption().equals("1") == true) {
                partType = 2;

            } else {
                partType = 1;
            }
            }

        } else {
            partEditable = 1;
        }

        // Rows by bodyclassifyconfig: "1" shows ll_check_level2 only, "2" shows group_check and
        // ll_check_level0, "3" shows group_check and ll_check_level1, and a missing or other value
        // hides all four.
        if (classifyInfo == null || StringUtils.isEmpty(classifyInfo.getBodyclassifyconfig())) {
            findView(R.id.group_check).setVisibility(View.GONE);
            findView(R.id.ll_check_level2).setVisibility(View.GONE);
            findView(R.id.ll_check_level1).setVisibility(View.GONE);
            findView(R.id.ll_check_level0).setVisibility(View.GONE);
        } else {

            switch (classifyInfo.getBodyclassifyconfig()) {
                case "1":
                    findView(R.id.group_check).setVisibility(View.GONE);
                    findView(R.id.ll_check_level2).setVisibility(View.VISIBLE);
                    findView(R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(R.id.ll_check_level0).setVisibility(View.GONE);
                    break;
                case "2":
                    findView(R.id.group_check).setVisibility(View.VISIBLE);
                    findView(R.id.ll_check_level2).setVisibility(View.GONE);
                    findView(R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(R.id.ll_check_level0).setVisibility(View.VISIBLE);
                    break;
                case "3":
                    findView(R.id.group_check).setVisibility(View.VISIBLE);
                    findView(R.id.ll_check_level2).setVisibility(View.GONE);
                    findView(R.id.ll_check_level1).setVisibility(View.VISIBLE);
                    findView(R.id.ll_check_level0).setVisibility(View.GONE);
                    break;
                default:
                    findView(R.id.group_check).setVisibility(View.GONE);
                    findView(R.id.ll_check_level2).setVisibility(View.GONE);
                    findView(R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(R.id.ll_check_level0).setVisibility(View.GONE);
                    break;
            }

        }
        // The adapter wraps imageList itself, so the appends made in onActivityResult appear after
        // notifyDataSetChanged.
        photoAdapter = new ImageGridAdapter<ImageInfo>(this, imageList, true);

        photoAdapter.setTitle(surveyBean.getCheckProjectDese());

        imagesGrid.setAdapter(photoAdapter);


    }

    /**
     * With pending changes, back shows a save dialog: Yes validates and saves, No finishes, and
     * the key is consumed. With no changes but some photos, it calls saveProblem without
     * validateInput and still passes the key on to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                if (changeCount > 0) {
                    CustomDialogHelper.showConfirmDialog(mContext, getString(R.string.asking_about_save_tips), getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no),
                            //  确认
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (validateInput()) saveProblem();

                                }
                            }
                            //  取消
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    return true;
                } else {

                    if (imageList.size() != 0) {
                        saveProblem();
                    }
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }


    private void bindListeners() {

        // Saves only after validateInput passes.
        findView(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput())
                    saveProblem();
            }
        });

        /**
         * 检查部位
         */
        checkPartSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the picker the mode, the options, the current text as default,
                // editability, the history key with isresult 1, and the stored history entries
                // under that key. The request code routes the reply back to this field.
                if (partEditable == 1 || partType == 2) {
                    hasChanges = false;
                    Intent intent = new Intent(AddNewProblemActivity.this, ProblemPartActivity.class);

                    intent.putExtra("type", partType);
                    intent.putParcelableArrayListExtra("basecommon", partOptions);
                    partDefault = checkPartSpinner.getText().toString();
                    if (partDefault != null) {
                        intent.putExtra("defaultvalue", partDefault);
                    }
                    intent.putExtra("isEdit", partEditable);
                    intent.putExtra("zjcjg", checkKey + "part");
                    intent.putExtra("isresult", 1);
                    String title = CommonHistoryUtil.buildKey("commontent", checkKey + "part");
                    ArrayList<CommonOption> histroyNames = CommonHistoryUtil.queryHistory(AddNewProblemActivity.this, title);

                    intent.putExtra("basehistory", histroyNames);
                    startActivityForResult(intent, partRequestCode);
                    // Focus moves to the part field after the picker launches.
                    checkPartSpinner.setFocusable(true);
                    checkPartSpinner.setFocusableInTouchMode(true);
                    checkPartSpinner.requestFocus();
                }
            }
        });

        checkResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In single mode the result picker gets an empty option list; in multi mode it
                // gets resultOptions. It uses isresult 2 and the "result" history key.
                if (resultEditable == 1 || resultType == 2) {
                    hasChanges = false;
                    Intent intent = new Intent(AddNewProblemActivity.this, ProblemPartActivity.class);

                    intent.putExtra("type", resultType);
                    if (resultType == 1) {
                        ArrayList<BaseCommonInfo> basecommon = new ArrayList<>();
                        intent.putParcelableArrayListExtra("basecommon", basecommon);
                    } else {
                        intent.putParcelableArrayListExtra("basecommon", resultOptions);
                    }
                    resultDefault = checkResultView.getText().toString();
                    if (resultDefault != null) {
                        intent.putExtra("defaultvalue", resultDefault);
                    }
                    intent.putExtra("isEdit", resultEditable);
                    intent.putExtra("isresult", 2);
                    intent.putExtra("zjcjg", checkKey + "result");
                    String title = CommonHistoryUtil.buildKey("commontent", checkKey + "result");
                    ArrayList<CommonOption> histroyNames = CommonHistoryUtil.queryHistory(AddNewProblemActivity.this, title);

                    intent.putExtra("basehistory", histroyNames);
                    startActivityForResult(intent, resultRequestCode);
                    checkResultView.setFocusable(true);
                    checkResultView.setFocusableInTouchMode(true);
                    checkResultView.requestFocus();
                }

            }
        });

        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows at most 3 photos. onActivityResult also enforces the cap for batches that
                // come back from the camera.
                if (imageList.size() < 3) {
                    takePhoto();
                } else {
                    ToastUtils.show(AddNewProblemActivity.this, "限制拍摄3张照片", 0);
                }
            }
        });

        // The refer action uses the same validate-then-save path, although bindViews leaves that
        // view hidden.
        titleBar.setmTvReferClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput())
                saveProblem();

            }
        });

        // 选中合格时取消需整改、需拆除
        qualifiedCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean checked) {
                if (checked) {
                    needEditCheckBox.setCheck(false);
                    needDestroyCheckBox.setCheck(false);
                }
                updateProblemLevelVisibility();

            }
        });

        // 选中需整改时取消合格、需拆除
        needEditCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean checked) {
                if (checked) {
                    qualifiedCheckBox.setCheck(false);
                    needDestroyCheckBox.setCheck(false);
                }
                updateProblemLevelVisibility();

            }
        });

        // 选中需拆除时取消合格、需整改
        needDestroyCheckBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean checked) {
                if (checked) {
                    qualifiedCheckBox.setCheck(false);
                    needEditCheckBox.setCheck(false);
                }
                updateProblemLevelVisibility();
            }
        });

        // Unlike the hardware back key, the title-bar back button shows the dialog whatever
        // changeCount is.
        titleBar.setIvBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes saves straight away when photos exist and a construction unit is set, without
                // validating. Otherwise it saves only if validateInput passes. No closes without saving.
                CustomDialogHelper.showConfirmDialog(mContext, getString(R.string.asking_about_save_tips), getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no),
                        //  确认
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (hasPhotos() && constructionUnit != null) {
                                    saveProblem();
                                } else if (validateInput()) {
                                    saveProblem();
                                }
                            }
                        }
                        //  取消
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });


            }
        });

    }

    /**
     * Results: nothing checked hides ll_problem_level3 and shows checkDataViewGroup; qualified
     * hides both; needs-rectify or needs-destroy shows both.
     */
    private void updateProblemLevelVisibility() {

        if (qualifiedCheckBox.isChecked() || needDestroyCheckBox.isChecked() || needEditCheckBox.isChecked()) {
            findView(R.id.ll_problem_level3).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.ll_problem_level3).setVisibility(View.GONE);
        }
        if (qualifiedCheckBox.isChecked()) {
            findView(R.id.ll_problem_level3).setVisibility(View.GONE);
            findView(R.id.checkDataViewGroup).setVisibility(View.GONE);
        } else {
            findView(R.id.checkDataViewGroup).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Queries all rooms of unitCode, gathers their distinct floors, sorts them numerically, and
     * then builds a floor list and a room model per floor for the two spinners.
     */
    private void loadRoomsAndFloors() {
        floors = new ArrayList<String>();
        floorCache = new ArrayList<String>();
        roomInfoMgr = ZtsRoomInfoMgr.getInstance();

        /** 查询房屋 **/
        List<ZtsRoomInfo> roomInfoLists = roomInfoMgr.queryRoomsByUnit(unitCode);
        if (roomInfoLists != null) roomInfos = roomInfoLists;

        //获取所有房屋的楼层信息
        for (ZtsRoomInfo roomInfo : roomInfos) {
            // Duplicate floors are dropped with contains, keeping the first occurrence of each.
            if (!floors.contains(roomInfo.getFloor())) {
                floors.add(roomInfo.getFloor());
            }
        }

        // 排序楼层
        Collections.sort(floors, new Comparator() {
            private int compareFloor(String lhsStr, String rhsStr) {
                int lhsInt = Integer.parseInt(lhsStr);
                int rhsInt = Integer.parseInt(rhsStr);
                return lhsInt - rhsInt;
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                String lhsStr = (String) lhs;
                String rhsStr = (String) rhs;
                return compareFloor(lhsStr, rhsStr);
            }

        });


        // Names are built index-aligned with floors, so position i in the floor spinner is
        // floors[i] plus "F".
        final List<String> floorNames = new ArrayList<>();
        for (String floor : floors) {
            floorNames.add(floor + "F");
        }
        floorSpinner.setAdapter(new ArrayAdapter(this, R.layout.item_popupwindow_lv, R.id.tv_item, floorNames));
        floorSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                String floor = floorNames.get(position);

                setTextView(floorSpinner, floor);

                floorSpinner.dismissPopup();
            }
        });

        floorSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("该检查项下无楼层信息");
            }
        });

        // 查询房间
        for (int i = 0; i < floors.size(); i++) {

            // 查询每层的房间号
            List<ZtsRoomInfo> roomLists = roomInfoMgr.queryRoomNos(roomInfos.get(i).getZunitNo(), floors.get(i));
            // Each model pairs a floor label such as "3F" with that floor's rooms, so
            // floorPosition in the callback follows the sorted floor order.
            RoomModel roomModel = new RoomModel(floors.get(i) + "F", roomLists);
            roomModels.add(roomModel);

        }
        roomAdapter = new FloorRoomAdapter2(this, roomModels);
        roomAdapter.setListener(new FloorRoomAdapter2.RoomClickListener() {
            @Override
            public void onRoomSelected(int floorPosition, int roomPosition) {
                // The room text is copied into the room field; no tag is set, and the text is what
                // gets saved.
                ZtsRoomInfo roomInfo = roomModels.get(floorPosition).getZtsRoomInfoList().get(roomPosition);
                setTextView(roomNumSpinner, roomInfo.getRoom());
                roomNumSpinner.dismissPopup();

            }
        });
        roomNumSpinner.setAdapter(roomAdapter);

        roomNumSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("该检查项下无房号信息");
            }
        });


    }

    /**
     * Shared by the photo adapter, validateInput, hasPhotos and savePointsRecord. The add button
     * and the photo result handler keep it to at most 3 entries.
     */
    private List<ImageInfo> imageList = new ArrayList<ImageInfo>();

    private final int photoRequestCode = 2;

    /**
     * Any result other than RESULT_OK is ignored. The request code decides whether the data are
     * photos, part text or result text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case photoRequestCode:
                hasChanges = true;
                if (data != null) {
                    // changeCount is raised before the size check, so a rejected batch still
                    // counts as a change.
                    changeCount++;
                    List<QmCheckPhoto> photos = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("RETURN_PHOTOS");
                    if (!ListUtils.isEmpty(photos)) {

                        // An over-limit batch is rejected whole. For example, 2 existing photos
                        // plus 2 new ones gives 4, so the message is shown and none are added.
                        if (imageList.size() + photos.size() > 3) {
                            showMessage("拍照图片不得超过3张");
                            return;
                        }

                        // Only each returned photo's image path is kept, wrapped in an ImageInfo.
                        for (QmCheckPhoto photo : photos) {
                            ImageInfo info = new ImageInfo();
                            info.setPath(photo.getImgpath());
                            imageList.add(info);
                        }

                        photoAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case partRequestCode:

                if (data != null) {
                    hasChanges = true;
                    final String returnData = data.getStringExtra("qmCommonOptionInfo");
                    // A null reply leaves the part text unchanged but still counts as a change.
                    if (returnData != null) {
                        checkPartSpinner.setText(returnData);
                    }
                    changeCount++;
                }
                break;
            case resultRequestCode:
                if (data != null) {
                    hasChanges = true;
                    final String returnData = data.getStringExtra("qmCommonOptionInfo");
                    if (returnData != null) {
                        checkResultView.setText(returnData);
                        if (TextUtils.isEmpty(returnData)) {
                        }
                    }
                    changeCount++;
                }
                break;
        }
    }

    /**
     * Photos need mounted external storage. Without the camera permission it requests CAMERA with
     * request code 1 instead of opening the camera; requestPermissions needs API level 23, hence
     * the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void takePhoto() {
        // 判断内存卡是否存在
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            // 动态申请相机权限
            if (!PermissionUtil.hasCameraPermission()) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                launchCamera();
            }
        } else {
            ToastUtils.showWarning(AddNewProblemActivity.this, "请确认已经插入SD卡");
        }
    }

    private File photoFile;

    /**
     * Builds the naming parameters from the current check item and project, splits the generated
     * name at its last separator into directory and file, and starts the camera so that its result
     * arrives under photoRequestCode.
     */
    public void launchCamera() {
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        params.setCheckDate(DateUtil.formatDate(new Date()));
        params.setProjectdesc(surveyBean.getProjectDese());
        params.setProjectCode(surveyBean.getProjectCode());
        params.setUnitName(project.getUnitName());
        params.setUnitcode(project.getUnitCode());
        params.setBeanName(project.getBeansName());
        params.setBeancode(project.getBeansCode());
        params.setProjectclassifydesc(surveyBean.getProjectClassifDese());
        params.setProjectclassifycode(surveyBean.getProjectClassifCode());
        params.setCheckProjectdesc(surveyBean.getCheckProjectDese());
        params.setCheckProjectcode(surveyBean.getCheckProjectCode());

        String photoName = ImageNamedUtil.buildPhotoName("质量检查", params, true);

        // For example, "a/b/c.jpg" splits into directory "a/b" and file "c.jpg". A name with no
        // separator gives index -1, and substring(0, -1) would throw.
        int index = photoName.lastIndexOf(File.separator);
        String dirPath = photoName.substring(0, index);
        String fileName = photoName.substring(index + 1, photoName.length());

        // Takes a single 4:3 photo with a watermark, without crop or gallery, saves it locally
        // under basePath plus the directory, and returns QmCheckPhoto models.
        EGCamera.with(this).setOptions(new EGCamera.Options()
                .setTakePhoto(true)
                .setAutoFocus(false)
                .setWatermark(true)
                .setShowGallery(false)
                .setSaveLocal(true)
                .setSourceType(1)
                .setCrop(false)
                .setAspectRatio(4, 3)
                .setSavePath(AppConstants.PathConstants.basePath + dirPath, "", fileName)
                .setPhotoModel(new QmCheckPhoto())).start(photoRequestCode);
    }

    /**
     * Reports the first missing field. Nested checks and early returns mean at most one message is
     * shown. A missing classifyInfo fails validation. A qualified result does not need check result
     * text, but at least one photo is always required.
     */
    private boolean validateInput() {

        boolean valid = true;

        if (classifyInfo == null || StringUtils.isEmpty(classifyInfo.getBodyclassifyconfig())) {
            valid = false;
            showMessage("服务器配置信息为空");

        } else {
            if (checkLevelSpinner.getText().toString().trim().length() == 0) {
                valid = false;
                showMessage("检查小项不能为空");
            } else {
                // A config value outside "1" to "3" adds no field checks and goes straight on to
                // the construction unit.
                switch (classifyInfo.getBodyclassifyconfig()) {

                    case "1":
                        if (StringUtils.isEmpty(subjectEdit.getText().toString())) {
                            showMessage("检查主体不能为空");
                            // Assigns false and returns at once, so the later checks and messages
                            // are skipped.
                            return valid = false;
                        }
                        break;
                    case "2":

                        if (StringUtils.isEmpty(roomNumSpinner.getText().toString())) {
                            showMessage("检查房号不能为空");
                            return valid = false;
                        }

                        if (StringUtils.isEmpty(checkPartSpinner.getText().toString())) {
                            showMessage("检查点部位不能为空");
                            return valid = false;
                        }
                        break;
                    case "3":
                        if (StringUtils.isEmpty(floorSpinner.getText().toString())) {
                            showMessage("检查楼层不能为空");
                            return valid = false;
                        }

                        if (StringUtils.isEmpty(checkPartSpinner.getText().toString())) {
                            showMessage("检查点部位不能为空");
                            return valid = false;
                        }
                        break;
                }


                // The construction unit is checked only after the item and config-specific fields
                // pass, which keeps to one message per attempt.
                if (constructionUnit == null) {
                    valid = false;
                    showMessage("施工单位不能为空");

                } else {

                    if (!qualifiedCheckBox.isChecked() && checkResultView.getText().toString().trim().length() == 0) {
                        valid = false;
                        showMessage("检查问题不能为空");
                    } else {

                        if (imageList.size() == 0) {
                            valid = false;
                            showMessage("照片不能为空");
                        }

                    }
                }
            }
        }


        return valid;
    }

    /**
     * True when at least one photo is present. The title-bar back dialog uses it to skip full
     * validation.
     */
    private boolean hasPhotos() {
        if (imageList.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Removing the pending finish and nulling the handler makes saveProblem's delayed finish a
     * no-op after destroy, thanks to its handler null check.
     */
    @Override
    protected void onDestroy() {
        closeLoadDialog();

        if (finishRunnable != null && handler != null) {
            handler.removeCallbacks(finishRunnable);
            finishRunnable = null;
            handler = null;
        }
        super.onDestroy();

    }

    /**
     * Runs the writes off the UI thread in this order: savePointsRecord first, which creates
     * checkPoints and its problem code for a new problem, then saveCheckList, which reads that
     * code. The result is reported back on the UI thread.
     */
    private void saveProblem() {
        showLoadDialog();

        new Thread() {
            @Override
            public void run() {
                // Reset before writing, so back pressed after a save does not ask again.
                changeCount = 0;

                savePointsRecord();
                saveCheckList();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // 通知角标红
                        EventBus.getDefault().post(new BadgeStatus(true));

                        closeLoadDialog();

                        if (saveSuccess) {
                            showMessage("保存成功");
                            // Finishes after 2000 ms only on success. A failure leaves the form
                            // open.
                            if (handler != null) handler.postDelayed(finishRunnable, 2000);
                        } else {
                            showMessage("保存失败");
                        }
                    }
                });
            }
        }.start();

    }

    /**
     * Created during construction on the main thread, so the delayed finish runs there.
     */
    private Handler handler = new Handler();

    /**
     * Gives a new problem a code from DateUtil.getCurrentTime() and keeps the existing code when
     * editing, copies the form into checkPoints, replaces its photo rows, saves the record, and
     * then writes a path-history row. Any failed save clears saveSuccess.
     */
    private void savePointsRecord() {

        OneProjectUnitCheckPointsListMgr pointsListMgr = new OneProjectUnitCheckPointsListMgr(this);

        String uuid = "";
        if (checkPoints == null) {
            checkPoints = new OneProjectUnitCheckPointsList();
            uuid = DateUtil.getCurrentTime();
        } else {
            uuid = checkPoints.getProblemcode();
        }

        // Removes every "F", so "12F" is stored as "12".
        checkPoints.setFoolrNumber(floorSpinner.getText().toString().replace("F", ""));
        checkPoints.setRoom_num(roomNumSpinner.getText().toString());
        checkPoints.setSubject(subjectEdit.getText().toString());


        checkPoints.setCheck_position(checkPartSpinner.getText().toString());
        checkPoints.setStatus("Y");
        checkPoints.setEdituser(SessionUser.getUserCode());
        checkPoints.setWhether_standard(qualifiedCheckBox.isChecked() ? "X" : "");
        checkPoints.setWhether_rectify(needEditCheckBox.isChecked() ? "X" : "");
        checkPoints.setExt2(needDestroyCheckBox.isChecked() ? "X" : "");
        checkPoints.setUnitcode(surveyBean.getUnitCode());
        // Needs a non-null constructionUnit. validateInput or the hasPhotos-and-unit check in the
        // title-bar dialog guards this before saving.
        checkPoints.setExt4(constructionUnit.getConstruction_unitcode());
        checkPoints.setConstruction_unitdesc(constructionUnit.getZsgdwqc());
        checkPoints.setUpdatedate(DateUtil.formatNow("yyyy-MM-dd"));
        // Stores only the first 14 characters of the current-time string, while ext3 keeps the
        // full string.
        checkPoints.setUpdatetime(DateUtil.getCurrentTime().substring(0, 14));
        checkPoints.setExt3(DateUtil.getCurrentTime());
        // The same code fills both the SAP and the local problem code, and the photo rows below
        // are linked by it.
        checkPoints.setSap_problemcode(uuid);
        checkPoints.setProblemcode(uuid);
        checkPoints.setRoom_num(roomNumSpinner.getText().toString());


        checkPoints.setCheck_result(checkResultView.getText().toString());

        // The surveyBean code is a default that the check-item tag overrides below when present.
        checkPoints.setCheckprojectcode(surveyBean.getCheckProjectCode());
        checkPoints.setProjectcode(surveyBean.getProjectCode());
        checkPoints.setSubjectClassCode(surveyBean.getSubjectClassCode());
        checkPoints.setProjectClassifCode(surveyBean.getProjectClassifCode());


        if (!StringUtils.isNullOrEmpty(checkLevelSpinner.getTag())) {
            checkPoints.setCheckprojectcode((String) checkLevelSpinner.getTag());
        } else {
            checkPoints.setCheckprojectcode(surveyBean.getCheckProjectCode());
        }
        checkPoints.setReinspectorName(reinspectorNameSpinner.getText().toString());

        checkPoints.setReinspectorCode((String) reinspectorNameSpinner.getTag());


        // The role is always stored as "1", whatever the role spinner shows.
        checkPoints.setReinspectorRole("1");

        checkPoints.setNetWorkId("100");
        checkPoints.setIsCheckPass("0");
        checkPoints.setCheckStatus("100");
        // An existing record keeps its path; only an empty path takes unitPath.
        checkPoints.setPath(StringUtils.isEmpty(checkPoints.getPath()) ? unitPath : checkPoints.getPath());


        if (classifyInfo != null) {
            checkPoints.setBodyclassifyconfig(classifyInfo.getBodyclassifyconfig());
        }

        // 保存照片
        QualityCheckAccessoryMgr imgsMgr = new QualityCheckAccessoryMgr(this);
        // Deleting the old photo rows before re-inserting one row per current image means repeated
        // saves don't duplicate rows and removed photos don't remain.
        imgsMgr.deleteByProblemCode(checkPoints.getProblemcode());


        for (ImageInfo info:imageList) {

            String path = info.getPath();

            QualityCheckAccessory imgs = new QualityCheckAccessory();


            if (!TextUtils.isEmpty(path)) {
                // The name is the part after the last "/"; a path without "/" is used whole, since
                // lastIndexOf gives -1 and -1 + 1 is 0. An empty or null path leaves the name
                // unset.
                imgs.setAccessoryName(path.substring(path.lastIndexOf("/") + 1));
                imgs.setAccessoryDesc(path.substring(path.lastIndexOf("/") + 1));
            }

            imgs.setProblemcode(uuid);
            imgs.setSap_problemcode(uuid);
            imgs.setUserid(SessionUser.getUserId(this));
            imgs.setLocalPath(path);
            imgs.setProjectcode(surveyBean.getProjectCode());
            imgs.setExt_obj_key("");
            imgs.setType("100");//质量检查
            imgs.setBancode(surveyBean.getUnitCode());

            imgsMgr.save(imgs);

        }

        // 保存检查记录
        if (!pointsListMgr.save(checkPoints)) {
            saveSuccess = false;
        }

        saveHistory();
    }

    /**
     * Records the project, beans, phase and unit of this check with a timestamp. A failed save
     * clears saveSuccess.
     */
    private void saveHistory() {

        ZLCheckUnitPathHistoryMgr historyMgr = new ZLCheckUnitPathHistoryMgr(this);

        ZLCheckUnitPathHistory history = new ZLCheckUnitPathHistory();
        history.setProjrctCode(project.getProjectCode());
        history.setBeansCode(project.getBeansCode());
        history.setBeansName(project.getBeansName());
        history.setPhasesCode(project.getPhasesCode());
        history.setPhasesName(project.getPhasesName());
        history.setUnitCode(project.getUnitCode());
        history.setUnitName(project.getUnitName());
        history.setUpdate(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));

        if (!historyMgr.save(history)) {
            saveSuccess = false;
        }
    }

    /**
     * Writes a fresh check-list row on every save, linked to the problem through ext2 set to its
     * problem code. The construction unit comes from the unit spinner's tag and text. Where a
     * setter is called twice, such as remarks and minor term name, the later call wins.
     */
    private void saveCheckList() {

        OneProjectUnitCheckListMgr mgr = new OneProjectUnitCheckListMgr(mContext);

        OneProjectUnitCheckList checkList = new OneProjectUnitCheckList();

        checkList.setProjectcode(surveyBean.getProjectCode());
        checkList.setUnitcode(surveyBean.getUnitCode());
        checkList.setCheckprojectcode(checkPoints.getCheckprojectcode());
        checkList.setScore("0");
        checkList.setCheck_date(DateUtil.getCurrentDate());
        checkList.setExt4((String) unitLevelSpinner.getTag());
        checkList.setConstruction_unitcode((String) unitLevelSpinner.getTag());
        checkList.setConstruction_unitdesc(unitLevelSpinner.getText().toString());

        checkList.setEdituser(SessionUser.getUserCode());
        checkList.setRemarks(checkPoints.getRemarks());
        checkList.setUpdatedate(DateUtil.getCurrentDate());
        checkList.setUpdatetime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));

        checkList.setExt2(checkPoints.getProblemcode());
        checkList.setPlantaskcode(checkPoints.getPlantaskcode());
        checkList.setRemarks(surveyBean.getExt3());
        checkList.setCreatedBy(SessionUser.getUserCode());
        checkList.setMajorTerm(surveyBean.getSubjectClassCode());
        checkList.setMediumTerm(surveyBean.getProjectClassifCode());
        checkList.setMinorTermName(surveyBean.getCheckProjectCode());
        checkList.setMajorTermName(surveyBean.getSubjectClassDese());
        checkList.setMediumTermName(surveyBean.getProjectClassifDese());

        String minName = checkLevelSpinner.getText().toString();
        // Uses the check-item spinner text as the minor term name, and the surveyBean description
        // when that text is empty.
        if (StringUtils.isEmpty(minName)) {
            checkList.setMinorTermName(surveyBean.getCheckProjectDese());
        } else {
            checkList.setMinorTermName(minName);
        }

        checkList.setStatus("");

        if (!mgr.save(checkList)) {
            saveSuccess = false;
        }
    }

    /**
     * Same validate-then-save path as the Save button, exposed as a public method that takes a
     * View.
     */
    public void save(View view) {

        if (validateInput())
            saveProblem();
    }

    /**
     * 查询当前分类下的检查小项
     */
    private List<SurveyBean> querySurveyBeans() {
        List<SurveyBean> surveyBeans = new ArrayList<>();

        String projectClassifyCode = surveyBean.getProjectClassifCode();

        Cursor cursor = DatabaseHelper.getHelper(this).getDb(true).rawQuery("SELECT * FROM hd_rc__ZL_CHECK_PROJECT_INFO " +
                "c JOIN hd_rc__ZL__PROJECTCLASSIFY_INFO p ON " +
                "c.projectClassifyCode = p.projectClassifyCode AND " +
                "c.subjectClassifyCode=p.subjectClassifyCode " +
                "WHERE c.projectClassifyCode=?;", new String[]{projectClassifyCode});

        while (cursor.moveToNext()) {

            String checkProjectCode = cursor.getString(cursor.getColumnIndex("checkProjectCode"));
            String checkProjectDesc = cursor.getString(cursor.getColumnIndex("checkProjectDesc"));

            SurveyBean surveyBean = new SurveyBean();
            surveyBean.setCheckProjectCode(checkProjectCode);
            surveyBean.setCheckProjectDese(checkProjectDesc);

            surveyBeans.add(surveyBean);

        }
        // The cursor is closed only after every row has been read.
        cursor.close();

        return surveyBeans;
    }

}
