/*
 * Records one quality-check point for a surveyed check item: a new one, or an existing one passed
 * in the intent for editing. onCreate runs initViews, loadIntentData, bindListeners and fillForm
 * in that order. Each step relies on the one before: the views must exist before intent data is
 * written into them, and surveyBean and project must be loaded before the spinners are filled.
 * Part and result pickers and the camera report back through onActivityResult, and each report
 * raises changeCount, which decides whether leaving asks to save. Saving writes four kinds of rows
 * through the managers: the check-point record, one accessory row per photo, a unit-path history
 * row and a check-list row. It does this on a background thread, then finishes the activity two
 * seconds after a successful save.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alrebex.roomacceptance.adapter.FloorRoomAdapter2;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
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
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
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
import com.alrebex.roomacceptance.util.CheckListUtils2;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewProblemActivity_old extends BaseActivity {
    private Title titleBar;

    private ImageView addPhotoView;
    private GridViewChild imageGrid;
    /**
     * Each box maps to one "X" flag of the check point: qualifiedBox to whether_standard,
     * needEditBox to whether_rectify and needDestroyBox to ext2. The change listeners let at most
     * one of them be checked at a time.
     */
    private CustomCheckBox qualifiedBox;
    private CustomCheckBox needEditBox;
    private CustomCheckBox needDestroyBox;
    /**
     * Its text is the only field validateInput requires. Its tag holds the chosen check project
     * code, which saveProblem copies over the survey's code when the tag is set.
     */
    private CustomSpinner checkLevelSpinner;
    private CustomSpinner unitSpinner;
    private CustomSpinner reinspectorRoleSpinner;
    /**
     * The tag holds the chosen engineer's bname, or the user id for a new record. saveProblem
     * stores the tag as the reinspector code and the visible text as the reinspector name.
     */
    private CustomSpinner reinspectorSpinner;
    private CustomSpinner checkPartSpinner;
    private CustomSpinner roomNumSpinner;
    /**
     * Its text carries an "F" suffix (for example "12F"); saveProblem removes every "F" before
     * storing the floor number.
     */
    private CustomSpinner floorSpinner;
    private EditText subjectEdit;
    /**
     * Built by showPartHistoryPopup, which runs for body-classify config "1" and again after each
     * addProblem; opened from the history icon.
     */
    private PopupWindow historyPopup;
    private TextView checkResultView;
    private SpannablePathTextView pathTextView;

    /**
     * These final fields have constant initializers, so onActivityResult uses them as case labels.
     * The camera uses request code 2.
     */
    private final int partRequestCode = 6000;
    private final int resultRequestCode = 7000;

    /**
     * Concatenation of subject class, project classify and check project codes; for example "A" +
     * "B" + "C" gives "ABC". The part picker appends "part" to it to key its own history.
     */
    private String checkCodeKey = "";
    /**
     * 2 when the part config's multioption is "1", otherwise 1. It is passed to the part picker as
     * "type", and a value of 2 opens the picker even when the part is not editable.
     */
    private int partType = 1;
    /**
     * Cache key for the subject history, set in showPartHistoryPopup and used by saveProblem when
     * it stores a typed subject.
     */
    private String historyKey;
    /**
     * 1 means the check part may be picked freely, 2 means the part config marked it not editable.
     * It starts at 1 and stays 1 when no input-prompt config exists.
     */
    private int editState = 1;
    /**
     * Seeded from the part config default, then replaced by the field's current text each time the
     * part picker opens.
     */
    private String defaultPart = null;
    /**
     * Options of the part config, each marked select "0", handed to the part picker as its
     * choices.
     */
    private ArrayList<BaseCommonInfo> baseInfoList = new ArrayList<>();
    /**
     * The same list object backs photoAdapter, so after adding to or clearing it, call
     * notifyDataSetChanged. In edit mode it is replaced by the record's images before the adapter
     * is built. The add button and onActivityResult keep it at three entries or fewer.
     */
    private List<ImageInfo> imageList = new ArrayList<>();
    private ProblemImageAdapter<ImageInfo> photoAdapter;
    /**
     * Set by a unit selection, or rebuilt from the saved record when editing; saveProblem copies
     * its code and full name into the check point.
     */
    private ConstructionUnitInfo constructionUnit;

    private OneProjectUnitCheckPointsList checkPointsList;// 如果是编辑则带过来
    private Project project;// 项目工程
    private SurveyBean surveyBean;// 检查项
    private ProjectClassifyInfo classifyInfo;
    /**
     * Config whose fieldname is "ZHU"; its editable flag decides whether the room number field is
     * enabled.
     */
    private CommonConfig inputPromptConfig;
    /**
     * Config whose fieldname is "ZJCDBW". It supplies the default part, editState, partType and
     * the option list.
     */
    private CommonConfig partConfig;

    /**
     * Shown as the path text; also stored on a record that has no path yet. Empty when the intent
     * carries none and no record is being edited.
     */
    private String unitPath = "";// 路径


    private String titleText = "";

    /**
     * Cleared and refilled by loadInspector; the reinspector spinner adapter and its click
     * listener both index into it.
     */
    private List<ZLEngineerInfo> engineerList = new ArrayList<>();
    private List<ZtsRoomInfo> roomInfoList = new ArrayList<>();
    private String unitCode;
    private List<RoomModel> roomModelList = new ArrayList<>();
    /**
     * 存储数据库是否成功
     */
    boolean saveSucceeded = true;
    /**
     * Raised by each OK result from the part picker, the camera or the result picker, and reset to
     * 0 when a background save starts. Typing into fields does not change it.
     */
    private int changeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initViews, because initViews sets the title from it and falls back to the
        // default string when it is empty.
        titleText = getIntent().getStringExtra("title");
        initViews();
        loadIntentData();
        bindListeners();
        fillForm();
    }

    private void fillForm() {
        // Uses the record's own path when the intent path or survey is missing and a record is
        // being edited; otherwise it shows unitPath.
        pathTextView.setLevel(2);
        if ((StringUtils.isEmpty(unitPath) || surveyBean == null) && checkPointsList != null) {
            pathTextView.setText(checkPointsList.getPath());
        } else {
            // Drops one leading slash, for example "/Tower1/Unit2" becomes "Tower1/Unit2".
            if (unitPath.indexOf("/") == 0) {
                unitPath = unitPath.substring(1);
            }
            pathTextView.setText(unitPath);
        }
        // setupRoomSpinners looks up rooms by this code, so it must be assigned first.
        unitCode = surveyBean.getUnitCode();
        setupRoomSpinners();
        setupCheckLevelSpinner();
        setupUnitSpinner();
        loadInspector(AppConstants.Quality_CheckPersonRole.ZDGCS.value()); //设置爱你检查人信息
        if (checkPointsList != null) {
            // Checks the flags in priority order: standard, then rectify, then ext2. The first "X"
            // found checks its box, and updateCheckVisibility then shows or hides the reinspector
            // and result rows to match.
            if (StringUtils.isEqual(checkPointsList.getWhether_standard(), "X")) { //是否合格
                qualifiedBox.setCheck(true);
            } else if (StringUtils.isEqual(checkPointsList.getWhether_rectify(), "X")) { //整改
                needEditBox.setCheck(true);
            } else if (StringUtils.isEqual(checkPointsList.getExt2(), "X")) { //是否破除
                needDestroyBox.setCheck(true);
            } else {
                qualifiedBox.setCheck(false);
                needEditBox.setCheck(false);
                needDestroyBox.setCheck(false);
            }
            updateCheckVisibility();
        }
    }

    /**
     * 填充检查人
     */
    private void loadInspector(String role) {
        //设置复验人列表
        engineerList.clear();
        // Clears and rebuilds engineerList on each call, so calling it again does not add
        // duplicates.
        reinspectorSpinner.setVisibility(View.VISIBLE);
        ProjectInfoMgr rpoInfo = new ProjectInfoMgr(this);
        List<String> projectCodes = new ArrayList<>();
        projectCodes.add(project.getProjectCode());
        // Looks up this user's project info for the current project, passing "2" as the query
        // type. The first match's company code is then the region filter for the engineer list.
        List<ProjectInfo> projList = rpoInfo.findByUserPresion(UserSession.getUserId(), "2", projectCodes);

        String regional = "";
        List<ZLEngineerInfo> result = null;
        if (ListUtil.size(projList) > 0) {
            ProjectInfo projInfo = projList.get(0);
            regional = projInfo.getCompanyCode();
            // Lists engineers of the project with type "1" in that region; this query runs only
            // when a project info was found.
            result = ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional(project.getProjectCode(), "1", regional);
            engineerList.addAll(result);
        }

        ZLEngineerInfo engineerInfo = new ZLEngineerInfo();
        engineerInfo.setType(role);
        engineerInfo.setEname(UserSession.getUserName(this));
        engineerInfo.setBname(UserSession.getUserId());
        // Makes sure the current user can be picked. A user-built entry (role, user name, user id
        // as bname) is added when the list is empty or no engineer's bname equals the user id.
        if (ListUtil.size(engineerList) == 0) { //如果查出工程师是空数据
            engineerList.add(engineerInfo);
        } else {
            boolean thisEngineerExist = false;
            for (ZLEngineerInfo engineer : engineerList) {
                if (StringUtils.isEqual(engineer.getBname(), UserSession.getUserId())) {
                    thisEngineerExist = true;
                    break;
                }
            }

            if (!thisEngineerExist) {
                engineerList.add(engineerInfo);
            }
        }

        final List<ZLEngineerInfo> engineers = engineerList;
        // The adapter shows each engineer by toString, which is also the text written into the
        // spinner on selection.
        ArrayAdapter engineerAdapter = new ArrayAdapter(this, com.alrebex.hdproject.r.R.layout.item_popupwindow_lv, com.alrebex.hdproject.r.R.id.tv_item, engineerList);
        reinspectorSpinner.setAdapter(engineerAdapter);
        reinspectorSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZLEngineerInfo obj = engineers.get(position);
                setTextView(reinspectorSpinner, obj.toString());
                reinspectorSpinner.setTag(obj.getBname());
                reinspectorSpinner.dismissPopup();
            }
        });
    }


    /**
     * 单位
     */
    private void setupUnitSpinner() {
        // Queries construction units whose ext1, ext2 and ext3 equal the project code, the
        // survey's subject class code and the project's beans code, passing
        // "construction_unitcode" as the last argument.
        List<ConstructionUnitInfo> unitInfos = ConstructionUnitInfoMgr.getInstance().listByKeyOrKey("ext1", project.getProjectCode(),// 工程代码
                "ext2", surveyBean.getSubjectClassCode(),// 专业ID
                "ext3", project.getBeansCode(),// 分期代码
                "construction_unitcode");
        // A null result becomes an empty list, so the adapter and the selection listener always
        // have a list to work with.
        if (unitInfos == null) {
            unitInfos = new ArrayList<>();
        }
        final List<ConstructionUnitInfo> units = unitInfos;
        ArrayAdapter unitAdapter = new ArrayAdapter(this, com.alrebex.hdproject.r.R.layout.item_popupwindow_lv, com.alrebex.hdproject.r.R.id.tv_item, unitInfos);
        unitSpinner.setAdapter(unitAdapter);
        unitSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection updates three things together: constructionUnit (read by saveProblem),
                // and the spinner's text and tag (read by saveCheckList).
                constructionUnit = units.get(position);
                setTextView(unitSpinner, constructionUnit.toString());
                unitSpinner.setTag(constructionUnit.getConstruction_unitcode());
                unitSpinner.dismissPopup();
            }
        });
        unitSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("没有施工单位，请确认合同是否已审批通过");
            }
        });
    }

    private void setupCheckLevelSpinner() { //检查项
        // levelNames and surveys are filled in the same loop, so a list position identifies both
        // the label and its check project code.
        final List<String> levelNames = new ArrayList<>();
        final List<SurveyBean> surveys = getCheckProjectSurveys();
        for (SurveyBean survey : surveys) {
            levelNames.add(survey.getCheckProjectDese());
        }
        ArrayAdapter checkLevelAdapter = new ArrayAdapter(this, com.alrebex.hdproject.r.R.layout.item_popupwindow_lv, com.alrebex.hdproject.r.R.id.tv_item, levelNames);
        checkLevelSpinner.setAdapter(checkLevelAdapter);
        checkLevelSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setTextView(checkLevelSpinner, levelNames.get(position));
                checkLevelSpinner.setTag(surveys.get(position).getCheckProjectCode());
                checkLevelSpinner.dismissPopup();
            }
        });
    }

    private void initViews() {
        // The layout must be set before any findView call below.
        setContentView(com.alrebex.hdproject.r.R.layout.activity_add_new_problem);

        addPhotoView = findView(com.alrebex.hdproject.r.R.id.iv_add_pic);
        imageGrid = findView(com.alrebex.hdproject.r.R.id.images);
        qualifiedBox = findView(com.alrebex.hdproject.r.R.id.ccb_is_qualified);
        needEditBox = findView(com.alrebex.hdproject.r.R.id.ccb_is_need_edit);
        needDestroyBox = findView(com.alrebex.hdproject.r.R.id.ccb_is_need_destory);
        checkLevelSpinner = findView(com.alrebex.hdproject.r.R.id.cs_check_level);
        unitSpinner = findView(com.alrebex.hdproject.r.R.id.cs_unit_level);
        reinspectorRoleSpinner = findView(com.alrebex.hdproject.r.R.id.cs_fu_yan_ren);
        reinspectorSpinner = findView(com.alrebex.hdproject.r.R.id.cs_fu_yan_ren3);
        qualifiedBox.setCheck(false);

        // The title bar is found by the support library's generic title id.
        titleBar = findView(android.support.v4.R.id.title);

        checkPartSpinner = findView(com.alrebex.hdproject.r.R.id.tv_check_part);
        roomNumSpinner = findView(com.alrebex.hdproject.r.R.id.edt_room_num);
        floorSpinner = findView(com.alrebex.hdproject.r.R.id.edt_room_num2);
        subjectEdit = findView(com.alrebex.hdproject.r.R.id.edt_room_num3);
        checkResultView = findView(com.alrebex.hdproject.r.R.id.edt_check_result);
        pathTextView = (SpannablePathTextView) findViewById(com.alrebex.hdproject.r.R.id.tv_path);
        if (!TextUtils.isEmpty(titleText)) {
            titleBar.setTitle(titleText);
        } else {
            titleBar.setTitle(getResources().getString(com.alrebex.hdproject.r.R.string.add_problem));
        }
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setTvCompleteVisibility(View.GONE);
        // The refer button is made visible and then hidden, so it ends up gone; its click listener
        // is still bound in bindListeners.
        titleBar.setmTvReferVisibility(View.VISIBLE);
        titleBar.setmTvReferVisibility(View.GONE);
    }

    private void loadIntentData() {
        // A missing "unitPath" extra becomes "", so later string calls on unitPath do not see
        // null.
        unitPath = getIntent().getStringExtra("unitPath") == null ? "" : getIntent().getStringExtra("unitPath");
        //入参都是SurveyBean和checkpoint如果是编辑功能进来  checkpoint就不为空 ，surveyBean必不为空
        project = (Project) getIntent().getSerializableExtra("project");
        // surveyBean is used right below and throughout the class without null checks; the intent
        // must provide it.
        surveyBean = (SurveyBean) getIntent().getSerializableExtra("surveyBean");

        ProjectClassifyInfoMgr mgr = new ProjectClassifyInfoMgr(this);
        // The classify info's bodyclassifyconfig chooses which check-level rows are visible
        // further down.
        classifyInfo = mgr.findByProjectCode(surveyBean.getProjectClassifCode()); //根据专业下面的具体配置

        checkCodeKey = surveyBean.getSubjectClassCode() + surveyBean.getProjectClassifCode() + surveyBean.getCheckProjectCode();

        // A check point in the intent means edit mode: the form is filled from it and saving
        // updates it instead of creating a new record.
        if (getIntent().getSerializableExtra("OneProjectUnitCheckPointsList") != null) {
            // 如果是编辑则带过来
            checkPointsList = (OneProjectUnitCheckPointsList) getIntent().getSerializableExtra(
                    "OneProjectUnitCheckPointsList");
            // An empty or blank intent path falls back to the path stored on the record.
            if (StringUtils.isEmpty(unitPath) || unitPath.trim().length() == 0) {
                unitPath = checkPointsList.getPath();
            }
        }

        CommonOptionMgr commonOptionMgr = new CommonOptionMgr(this);
        // 根据自颠类型获取输入提示和自检部位
        CommonConfigMgr configMgr = new CommonConfigMgr(this);
        // Loads the configs for this exact subject class, classify and check project triple, then
        // keeps the two fieldnames it needs.
        List<CommonConfig> commonConfigList = configMgr.listByKeyValues(//
                "zdlid", surveyBean.getSubjectClassCode(),// 专业类型
                "zzlid", surveyBean.getProjectClassifCode(),// 专业种类
                "zxlid", surveyBean.getCheckProjectCode()// 专项
        );
        for (CommonConfig config : commonConfigList) {
            if ("ZHU".equals(config.getFieldname())) {
                // 输入提示
                inputPromptConfig = config;
            } else if ("ZJCDBW".equals(config.getFieldname())) {
                // 自检部位
                partConfig = config;
            }
        }
        // The part config's multikey is the foreign key of its option rows; each option value
        // becomes an unselected choice for the part picker.
        if (partConfig != null && partConfig.getMultikey() != null) {
            // 获取到配置信息
            List<CommonOption> commonOptionList = commonOptionMgr.listByKeyValues("forgkey", partConfig.getMultikey());
            if (commonOptionList != null) {
                for (CommonOption commonOption : commonOptionList) {
                    BaseCommonInfo commonInfo = new BaseCommonInfo();
                    commonInfo.setCommontent(commonOption.getOptionValue());
                    commonInfo.setSelect("0");
                    baseInfoList.add(commonInfo);
                }
            }
        }

        // Fills the fields back from the record. Empty strings are skipped, so the fields keep
        // their layout defaults.
        if (checkPointsList != null) {
            // 数据回填
            if (!TextUtils.isEmpty(checkPointsList.getRoom_num()))
                roomNumSpinner.setText(checkPointsList.getRoom_num());
            if (!TextUtils.isEmpty(checkPointsList.getCheck_position()))
                checkPartSpinner.setText(checkPointsList.getCheck_position());
            if (!TextUtils.isEmpty(checkPointsList.getCheck_result()))
                checkResultView.setText(checkPointsList.getCheck_result());
            // The floor gets "F" appended to match the labels built in setupRoomSpinners, for
            // example "12" becomes "12F".
            if (!TextUtils.isEmpty(checkPointsList.getFoolrNumber()))
                floorSpinner.setText(checkPointsList.getFoolrNumber() + "F");
            if (!TextUtils.isEmpty(checkPointsList.getSubject())) {
                findView(com.alrebex.hdproject.r.R.id.ll_check_level2).setVisibility(View.VISIBLE);
                subjectEdit.setText(checkPointsList.getSubject());
            }

            // Shows the minor term name of the check list linked to this record when one is found;
            // the tag is set from the record either way.
            OneProjectUnitCheckList zityList = CheckListUtils2.findCheckListByPoints(this, checkPointsList);
            if (zityList != null) {
                setTextView(checkLevelSpinner, zityList.getMinorTermName());
            }
            checkLevelSpinner.setTag(checkPointsList.getCheckprojectcode());

            setTextView(unitSpinner, checkPointsList.getConstruction_unitdesc());
            unitSpinner.setTag(checkPointsList.getExt4());
            // Rebuilds a unit object from the saved code and description. The description is also
            // copied into zsgdwqc, because saveProblem writes zsgdwqc back as the unit
            // description.
            constructionUnit = new ConstructionUnitInfo();
            constructionUnit.setConstruction_unitcode(checkPointsList.getExt4());
            constructionUnit.setConstruction_unitdesc(checkPointsList.getConstruction_unitdesc());
            constructionUnit.setZsgdwqc(checkPointsList.getConstruction_unitdesc());

            setTextView(reinspectorRoleSpinner, checkPointsList.getReinspectorRoleContent());
            reinspectorRoleSpinner.setTag(checkPointsList.getReinspectorRole());
            setTextView(reinspectorSpinner, checkPointsList.getReinspectorName());
            reinspectorSpinner.setTag(checkPointsList.getReinspectorCode());

            if ("X".equals(checkPointsList.getWhether_standard())) {
                qualifiedBox.setCheck(true);
            } else {
                qualifiedBox.setCheck(false);
            }

            if ("X".equals(checkPointsList.getWhether_rectify())) {
                needEditBox.setCheck(true);
            } else {
                needEditBox.setCheck(false);
            }

            if ("X".equals(checkPointsList.getExt2())) {
                needDestroyBox.setCheck(true);
            } else {
                needDestroyBox.setCheck(false);
            }

            // Must come before photoAdapter is built at the end of this method, so the adapter
            // wraps the record's images.
            imageList = checkPointsList.getImags();
        } else {
            // A new record defaults the reinspector to the logged-in user, with the user id as the
            // tag.
            setTextView(reinspectorSpinner, UserSession.getUserName(this));
            reinspectorSpinner.setTag(UserSession.getUserId());
        }

        // The room field is enabled only when a prompt exists and editable is "1"; a prompt with
        // any other editable value clears the room field.
        if (inputPromptConfig != null) {
            if (inputPromptConfig.getInputprompt() != null) {
                if ("1".equals(inputPromptConfig.getEditable())) {
                    roomNumSpinner.setBackgroundResource(com.alrebex.hdproject.r.R.drawable.shape_bg_gray_stroke);
                    roomNumSpinner.setFocusable(true);
                } else {
                    roomNumSpinner.setText("");
                }
            }

            // The part config settings are applied only inside the input-prompt branch, so they
            // have no effect when no "ZHU" config was found.
            if (partConfig != null) {
            if (partConfig.getDefaultvalue() != null) {
                checkPartSpinner.setText(partConfig.getDefaultvalue());
                defaultPart = partConfig.getDefaultvalue();
            }
            if ("1".equals(partConfig.getEditable())) {
                editState = 1;
                checkPartSpinner.setBackgroundResource(com.alrebex.hdproject.r.R.drawable.shape_bg_gray_stroke);
            } else {
                editState = 2;
            }
            if ("1".equals(partConfig.getMultioption())) {
                partType = 2;
            } else {
                partType = 1;
            }
            }
        } else {
            editState = 1;
        }

        // A missing classify info or an empty config hides the check group and the level rows 0
        // and 1. The level 2 row keeps its layout state, or the visible state set above when
        // editing a record with a subject.
        if (classifyInfo == null || StringUtils.isEmpty(classifyInfo.getBodyclassifyconfig())) { //查询专业具体为空
            findView(com.alrebex.hdproject.r.R.id.group_check).setVisibility(View.GONE);
            findView(com.alrebex.hdproject.r.R.id.ll_check_level1).setVisibility(View.GONE);
            findView(com.alrebex.hdproject.r.R.id.ll_check_level0).setVisibility(View.GONE);
        } else {
            switch (classifyInfo.getBodyclassifyconfig()) {
                // Config "1" shows only the subject row, puts the cursor at the end of its text
                // and builds the subject history popup.
                case "1":
                    findView(com.alrebex.hdproject.r.R.id.group_check).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level2).setVisibility(View.VISIBLE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level0).setVisibility(View.GONE);
                    subjectEdit.setSelection(subjectEdit.getText().length());
                    showPartHistoryPopup();
                    break;
                case "2":
                    // Config "2" shows the check group with level row 0.
                    findView(com.alrebex.hdproject.r.R.id.group_check).setVisibility(View.VISIBLE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level2).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level0).setVisibility(View.VISIBLE);
                    break;
                case "3":
                    // Config "3" shows the check group with level row 1.
                    findView(com.alrebex.hdproject.r.R.id.group_check).setVisibility(View.VISIBLE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level2).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level1).setVisibility(View.VISIBLE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level0).setVisibility(View.GONE);
                    break;
                default:
                    findView(com.alrebex.hdproject.r.R.id.group_check).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level2).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(com.alrebex.hdproject.r.R.id.ll_check_level0).setVisibility(View.GONE);
                    break;
            }
        }

        // The adapter gets the check project description as the prefix for its photo descriptions.
        photoAdapter = new ProblemImageAdapter<>(this, imageList, true);
        photoAdapter.setDescPrefix(surveyBean.getCheckProjectDese());
        imageGrid.setAdapter(photoAdapter);
    }

    private void showPartHistoryPopup() {
        // The history is kept per project classify code, so each classify has its own recent
        // subjects.
        historyKey = "LATEST_CHECK_MAIN_PART_" + surveyBean.getProjectClassifCode();
        final String[] hitories = HistoryCacheUtil.getHistoryItems(this, historyKey);
        List<Map<String, String>> data = new ArrayList<>();
        for (String item : hitories) {
            Map<String, String> map = new HashMap<>();
            map.put("text", item);
            data.add(map);
        }

        String[] from = {"text"};
        int[] to = {com.alrebex.hdproject.r.R.id.tvText};
        // Each history string is wrapped in a one-entry map under "text", which SimpleAdapter
        // binds to tvText.
        SimpleAdapter partHistoryAdapter = new SimpleAdapter(this, data, com.alrebex.hdproject.r.R.layout.item_select_history, from, to);

        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(com.alrebex.hdproject.r.R.layout.layout_lv_popupwindow, null);
        ListView listView = (ListView) root.findViewById(com.alrebex.hdproject.r.R.id.lv_listview);
        listView.setAdapter(partHistoryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the picked history text into the subject field, moves the cursor to its end
                // and closes the popup.
                subjectEdit.setText(hitories[position]);
                subjectEdit.setSelection(hitories[position].length());
                historyPopup.dismiss();
            }
        });

        // Full display width, height fitting the content, focusable; the input method settings let
        // the keyboard show while the popup is open.
        historyPopup = new PopupWindow(listView, getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        historyPopup.setOutsideTouchable(true);
        historyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        historyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Back with unsaved changes asks first. Yes validates and saves, and finishing then happens
     * after the delayed task. No finishes at once. Back with no counted changes but with photos
     * saves silently. Only when no dialog is shown is the event passed on to super afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changeCount > 0) {
                CustomDialogHelper.showConfirmDialog(mContext, getString(com.alrebex.hdproject.r.R.string.asking_about_save_tips), getString(com.alrebex.hdproject.r.R.string.asking_about_save), getString(com.alrebex.hdproject.r.R.string.yes), getString(com.alrebex.hdproject.r.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (validateInput()) {
                            saveInBackground();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // Returning true consumes the back key, so the activity stays until a dialog
                // button is pressed.
                return true;
            } else if (imageList.size() != 0) { // 有照就插进去有照就保存
                saveInBackground();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void bindListeners() {
        // The save button validates first and then saves in the background; success finishes the
        // activity after the delay.
        findView(com.alrebex.hdproject.r.R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saveInBackground();
                }
            }
        });
        // Add saves the current record and its check list on the UI thread. addProblem then stores
        // a copy under a new problem code and resets the form for the next problem, without
        // finishing.
        findView(com.alrebex.hdproject.r.R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saveProblem();
                    saveCheckList();
                    addProblem();
                }
            }
        });
        findView(com.alrebex.hdproject.r.R.id.ivHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the subject history 5 dp below the history icon.
                historyPopup.showAsDropDown(v, 0, UiUtils.dpToPx(5.0F));
            }
        });
        checkPartSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens when the part is editable, or when multiple choice is
                // configured even though the part is not editable.
                if ((editState == 1)
                        || partType == 2) {
                    Intent intent = new Intent(AddNewProblemActivity_old.this, ProblemPartActivity.class);
                    intent.putExtra("type", partType);
                    intent.putParcelableArrayListExtra("basecommon", baseInfoList);
                    // Sends the field's current text as the default, so the picker starts from
                    // what is already shown.
                    defaultPart = checkPartSpinner == null?"":checkPartSpinner.getText().toString();

                    intent.putExtra("defaultvalue", defaultPart);
                    intent.putExtra("isEdit", editState);
                    // Both the picker's "zjcjg" key and the history lookup below use checkCodeKey
                    // + "part", so the picker and this screen share one part history per check
                    // item.
                    intent.putExtra("zjcjg", checkCodeKey + "part");
                    intent.putExtra("isresult", 1);
                    String historyCacheKey = HistoryCacheUtil.buildKey("commontent", checkCodeKey + "part");
                    intent.putExtra("basehistory",
                            HistoryCacheUtil
                                    .getBaseHistory(AddNewProblemActivity_old.this,
                                            historyCacheKey));
                    // The chosen text comes back in onActivityResult under partRequestCode as
                    // "qmCommonOptionInfo".
                    startActivityForResult(intent, partRequestCode);
                    checkPartSpinner.setFocusable(true);
                    checkPartSpinner.setFocusableInTouchMode(true);
                    checkPartSpinner.requestFocus();
                }
            }
        });
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three photos attached the camera is not opened and a toast is shown
                // instead.
                if (imageList.size() < 3) {
                    takePhoto();
                } else {
                    ToastUtils.showToast(AddNewProblemActivity_old.this, "限制拍摄3张照片", 0);
                }
            }
        });
        titleBar.setmTvReferClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    saveInBackground();
                }
            }
        });
        // Checking one box unchecks the other two; unchecking a box leaves the others as they are.
        qualifiedBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) needEditBox.setCheck(false);
                if (isChecked) needDestroyBox.setCheck(false);
                updateCheckVisibility();
            }
        });
        needEditBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) qualifiedBox.setCheck(false);
                if (isChecked) needDestroyBox.setCheck(false);
                updateCheckVisibility();
            }
        });
        needDestroyBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    qualifiedBox.setCheck(false);
                    needEditBox.setCheck(false);
                }
                updateCheckVisibility();
            }
        });

        // Unlike the back key, this button always asks, whatever changeCount is. Yes saves without
        // validation when photos exist, otherwise only after validation; No finishes at once.
        titleBar.setIvBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialogHelper.showConfirmDialog(mContext, getString(com.alrebex.hdproject.r.R.string.asking_about_save_tips), getString(com.alrebex.hdproject.r.R.string.asking_about_save), getString(com.alrebex.hdproject.r.R.string.yes), getString(com.alrebex.hdproject.r.R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (hasPhotos()) {
                            saveInBackground();
                        } else if (validateInput()) {
                            saveInBackground();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
    }

    private void updateCheckVisibility() {
        // The reinspector row ends up visible only when rectify or demolish is checked. For
        // example, qualified checked hides both the reinspector and result rows, rectify checked
        // shows both, and nothing checked hides the reinspector and shows the result.
        if (qualifiedBox.isChecked() || needDestroyBox.isChecked() || needEditBox.isChecked()) {
            findView(com.alrebex.hdproject.r.R.id.ll_fu_yan_ren).setVisibility(View.VISIBLE);
        } else {
            findView(com.alrebex.hdproject.r.R.id.ll_fu_yan_ren).setVisibility(View.GONE);
        }

        if(qualifiedBox.isChecked()) {
            findView(com.alrebex.hdproject.r.R.id.ll_fu_yan_ren).setVisibility(View.GONE);
            findView(com.alrebex.hdproject.r.R.id.ll_check_result).setVisibility(View.GONE);
        } else {
            findView(com.alrebex.hdproject.r.R.id.ll_check_result).setVisibility(View.VISIBLE);
        }
    }

    private void setupRoomSpinners() {
        // Collects each distinct floor once, in the order the rooms arrive, then sorts the floors.
        List<String> floors = new ArrayList<>();
        ZtsRoomInfoMgr ztsRoomInfoMgr = ZtsRoomInfoMgr.getInstance();
        List<ZtsRoomInfo> roomInfos = ztsRoomInfoMgr.listByUnitNo(unitCode);
        // A null query result keeps the current list, which starts empty, so the loops below still
        // run.
        roomInfoList = roomInfos == null ? roomInfoList : roomInfos;
        for (ZtsRoomInfo roomInfo : roomInfoList) {
            if (!floors.contains(roomInfo.getFloor()))
                floors.add(roomInfo.getFloor());
        }
        //楼层列表排序
        Collections.sort(floors, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Compares numerically when both floors parse as integers. Otherwise it compares
                // as strings, or treats the two as equal when either is empty. For example, "9"
                // sorts before "10", and "2" sorts before "B1".
                return compareValues((String) lhs, (String) rhs);
            }

            public int compareValues(String s1, String s2) {
                int a = 0;
                int b = 0;
                try {
                    a = Integer.parseInt(s1);
                    b = Integer.parseInt(s2);
                    return a - b;
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2)) {
                        return s1.compareTo(s2);
                    } else {
                        return 0;
                    }
                }
            }
        });
        final List<ZtsRoomInfo> roomInfos2 = roomInfoList;
        final List<String> floorLabels = new ArrayList<>();
        for (String floor : floors) {
            // Labels get an "F" suffix, for example "3" becomes "3F"; saveProblem strips it again.
            floorLabels.add(floor + "F");
        }
        ArrayAdapter floorAdapter = new ArrayAdapter(this, com.alrebex.hdproject.r.R.layout.item_popupwindow_lv, com.alrebex.hdproject.r.R.id.tv_item, floorLabels);
        floorSpinner.setAdapter(floorAdapter);
        floorSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions outside the label list.
                if (position >= 0 && position < floorLabels.size()) {
                    setTextView(floorSpinner, floorLabels.get(position));
                    floorSpinner.dismissPopup();
                }
            }
        });
        floorSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("该检查项下无楼层信息");
            }
        });
        // Builds one group per sorted floor, loading that floor's rooms with the unit number of
        // the room record at the same index.
        for (int i = 0; i < floors.size(); i++) {
            List<ZtsRoomInfo> ztsRoomInfoList1 = ztsRoomInfoMgr.listByUnitNoAndFloor(roomInfos2.get(i).getZunitNo(), floors.get(i));
            RoomModel roomModel = new RoomModel(floors.get(i) + "F", ztsRoomInfoList1);
            roomModelList.add(roomModel);
        }
        FloorRoomAdapter2 ztsRoomInfoAdapter = new FloorRoomAdapter2(this, roomModelList);
        ztsRoomInfoAdapter.setListener(new FloorRoomAdapter2.RoomClickListener() {
            @Override
            public void onRoomSelected(int parentPostion, int childPosition) {
                // The adapter reports a floor index and a room index; together they pick the room
                // whose name fills the room field.
                ZtsRoomInfo zInfo = roomModelList.get(parentPostion).getZtsRoomInfoList().get(childPosition);
                setTextView(roomNumSpinner, zInfo.getRoom());
                roomNumSpinner.dismissPopup();
            }
        });
        roomNumSpinner.setAdapter(ztsRoomInfoAdapter);
        roomNumSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("该检查项下无房号信息");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing, including changeCount.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case partRequestCode:// 选择检查部位返回
                    if (data != null) {
                        String qmCommonOptionInfo = data.getStringExtra("qmCommonOptionInfo");
                        if (qmCommonOptionInfo != null) {
                            checkPartSpinner.setText(qmCommonOptionInfo);
                        }
                        changeCount++;
                    }
                    break;
                case 2://拍照返回
                    if (data != null) {
                        // The change is counted before the limit check, so a rejected batch still
                        // counts as a change.
                        changeCount++;
                        List<QmCheckPhoto> returnImageList = (ArrayList<QmCheckPhoto>) data.getSerializableExtra("RETURN_PHOTOS");
                        if (!ListUtils.isListEmpty(returnImageList)) {
                            // The whole batch is rejected when the total would go above three; for
                            // example, 2 photos held and 2 returned makes 4, so none are added.
                            if (imageList.size() + returnImageList.size() > 3) {
                                showMessage("拍照图片不得超过3张");
                                return;
                            }
                            // Only the photo path is kept; each becomes an ImageInfo appended to
                            // the list the adapter shows.
                            for (QmCheckPhoto qmCheckPhoto : returnImageList) {
                                ImageInfo info = new ImageInfo();
                                info.setPath(qmCheckPhoto.getImgpath());
                                imageList.add(info);
                            }

                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Same handling as the part result, but the text goes into the check-result field.
                case resultRequestCode://返回检查结果
                    if (data != null) {
                        String qmCommonOptionInfo = data.getStringExtra("qmCommonOptionInfo");
                        if (qmCommonOptionInfo != null) {
                            checkResultView.setText(qmCommonOptionInfo);
                        }
                        changeCount++;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * requestPermissions below exists only from API level 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void takePhoto() {
        // The camera writes under the external storage directory, so it stops with a toast when
        // that storage is not mounted.
        String state = Environment.getExternalStorageState();// 判断sd是否插入
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(AddNewProblemActivity_old.this, "请确认已经插入SD卡");
            return;
        }
        if (PermissionUtil.checkCameraPermission()) {
            launchCamera();
        } else {
            // Asks for the camera permission with request code 1; taking the photo is not retried
            // from this method.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0x01);
        }
    }

    public void launchCamera() {
        // The photo naming parameters come from the survey and project, so the generated file path
        // reflects the check item being recorded.
        ImageNamedUtil.PhotoParams photoParams = new ImageNamedUtil.PhotoParams();
        photoParams.setCheckDate(DateUtils3.toDateString(new Date()));
        photoParams.setProjectdesc(surveyBean.getProjectDese());
        photoParams.setProjectCode(surveyBean.getProjectCode());
        photoParams.setUnitName(project.getUnitName());
        photoParams.setUnitcode(project.getUnitCode());
        photoParams.setBeanName(project.getBeansName());
        photoParams.setBeancode(project.getBeansCode());
        photoParams.setProjectclassifydesc(surveyBean.getProjectClassifDese());
        photoParams.setProjectclassifycode(surveyBean.getProjectClassifCode());
        photoParams.setCheckProjectdesc(surveyBean.getCheckProjectDese());
        photoParams.setCheckProjectcode(surveyBean.getCheckProjectCode());
        int i = 0;
        // i is the index of the last separator; it splits the generated path into a directory and
        // a file name.
        String path = ImageNamedUtil.resolveImagePath("ZLJC", photoParams, true);
        if (path != null) {
            i = path.lastIndexOf(File.separator);
        } else {
            path = "";
        }
        // With path "a/b/c.jpg", i is 3, so the directory is IMG_DIR + "a/b" and the file name is
        // "c.jpg". The camera may shoot up to three photos and returns them under request code 2.
        EGCamera.from(this)
                .apply(new EGCamera.Builder()
                        .setEditable(true)
                        .setShootMood(false)
                        .setTimestamp(true)
                        .setWeather(false)
                        .setUseFrontCamera(true)
                        .setMaxTakePhotoCount(3)
                        .setFromPhotoAlbum(false)
                        .setAspectRatio(4, 3)
                        .setPaths(AppConstants.StoragePaths.IMG_DIR + path.substring(0, i), "", path.substring(i + 1, path.length()))
                        .setPassPhotosClass(new QmCheckPhoto())
                ).startCamera(2);
    }

    private boolean validateInput() {
        // Only the check level is required; blank or whitespace-only text fails.
        if (checkLevelSpinner.getText().toString().trim().length() == 0) {
            showMessage("检查小项不能为空");
            return false;
        }
        return true;
    }

    private boolean hasPhotos() {
        return imageList.size() != 0;
    }


    @Override
    protected void onDestroy() {
        // Removing the pending finishTask and clearing uiHandler stops a save that completes later
        // from scheduling finish on a destroyed activity, because the completion code checks
        // uiHandler for null.
        closeLoadDialog();

        if (finishTask != null && uiHandler != null) {
            uiHandler.removeCallbacks(finishTask);
            finishTask = null;
            uiHandler = null;
        }
        super.onDestroy();
    }

    private void saveInBackground() {
        // The load dialog stays up until the UI-thread block closes it after both saves.
        showLoadDialog();
        new Thread() {
            @Override
            public void run() {
                // The counter is reset before saving, so a back press after saving does not ask
                // again.
                changeCount = 0;
                saveProblem();
                saveCheckList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A BadgeStatus(true) event is posted through EventBus whether the save
                        // succeeded or not.
                        BadgeStatus badgeStatus = new BadgeStatus(true);
                        EventBus.getDefault().post(badgeStatus);
                        closeLoadDialog();
                        if (saveSucceeded) {
                            showMessage("保存成功");
                            // On success, finishing waits 2000 ms so the message can be seen; on
                            // failure the form stays open.
                            if (uiHandler != null) uiHandler.postDelayed(finishTask, 2000);
                        } else {
                            showMessage("保存失败");
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Posted by saveInBackground and removed in onDestroy.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    /**
     * Created while the activity is constructed, so it posts to that thread's looper.
     */
    private Handler uiHandler = new Handler();

    private void addProblem() {
        // Expects checkPointsList to be set; the add button runs saveProblem first, which creates
        // it when missing.
        OneProjectUnitCheckPointsListMgr checkpointsmgr = new OneProjectUnitCheckPointsListMgr(this);

        // 获取问题项id
        String problemCode = DateUtils3.generateRandomId();
        // A new problem code, and new ext3 and update time values, make the copy a separate
        // problem; the update time is the first 14 characters of another generated id.
        checkPointsList.setProblemcode(problemCode);
        checkPointsList.setUpdatetime(DateUtils3.generateRandomId().substring(0, 14));
        checkPointsList.setExt3(DateUtils3.generateRandomId());
        checkPointsList.setSap_problemcode(problemCode);
        // The copy is saved with an empty check result.
        checkPointsList.setCheck_result("");
        checkpointsmgr.save(checkPointsList);

        // Writes a check list row for the copy, linked through its new problem code.
        saveCheckList();

        // Clears the result text and photos so the next problem starts empty, then rebuilds the
        // subject history popup so the saved subject appears in it.
        checkResultView.setText("");
        imageList.clear();
        photoAdapter.notifyDataSetChanged();
        showPartHistoryPopup();
        ToastUtils.showShort(this, "添加成功");
    }

    private void saveProblem() {
        // Reuses the record's problem code when editing. Otherwise it creates the record with a
        // fresh code, so saving again updates the same problem.
        OneProjectUnitCheckPointsListMgr checkpointsmgr = new OneProjectUnitCheckPointsListMgr(this);
        String problemCode;
        if (checkPointsList == null) {
            checkPointsList = new OneProjectUnitCheckPointsList();
            problemCode = DateUtils3.generateRandomId();
        } else {
            problemCode = checkPointsList.getProblemcode();
        }
        // Removes every "F", for example "12F" becomes "12".
        checkPointsList.setFoolrNumber(floorSpinner.getText().toString().replace("F", ""));
        checkPointsList.setRoom_num(roomNumSpinner.getText().toString());
        checkPointsList.setSubject(subjectEdit.getText().toString());
        checkPointsList.setCheck_position(checkPartSpinner.getText().toString());
        checkPointsList.setStatus("Y");
        checkPointsList.setEdituser(UserSession.getUserId());
        // A checked box writes "X" and an unchecked one writes "", the same values loadIntentData
        // reads back.
        checkPointsList.setWhether_standard(qualifiedBox.isChecked() ? "X" : "");
        checkPointsList.setWhether_rectify(needEditBox.isChecked() ? "X" : "");
        checkPointsList.setExt2(needDestroyBox.isChecked() ? "X" : "");
        checkPointsList.setUnitcode(surveyBean.getUnitCode());

        // Without a chosen or restored unit, the unit fields keep whatever the record already had.
        if (constructionUnit != null) {
            checkPointsList.setExt4(constructionUnit.getConstruction_unitcode());
            checkPointsList.setConstruction_unitdesc(constructionUnit.getZsgdwqc());
        }
        checkPointsList.setUpdatedate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));

        checkPointsList.setExt3(DateUtils3.generateRandomId());
        checkPointsList.setSap_problemcode(problemCode);
        checkPointsList.setProblemcode(problemCode);
        /**********以下是发现问题时的信息**************/
        checkPointsList.setRoom_num(roomNumSpinner.getText().toString());
        checkPointsList.setCheck_result(checkResultView.getText().toString());
        checkPointsList.setCheckprojectcode(surveyBean.getCheckProjectCode());
        checkPointsList.setProjectcode(surveyBean.getProjectCode());
        checkPointsList.setSubjectClassCode(surveyBean.getSubjectClassCode());//大项
        checkPointsList.setProjectClassifCode(surveyBean.getProjectClassifCode());
        // The check project code from the survey is replaced by the selected check level whenever
        // the level tag is set.
        if (!StringUtils.isNull(checkLevelSpinner.getTag())) {
            checkPointsList.setCheckprojectcode((String) checkLevelSpinner.getTag());
        }
        checkPointsList.setReinspectorName(reinspectorSpinner.getText().toString());
        checkPointsList.setReinspectorCode((String) reinspectorSpinner.getTag());
        checkPointsList.setReinspectorRole("1");
        checkPointsList.setNetWorkId("100");
        checkPointsList.setIsCheckPass("0");
        checkPointsList.setCheckStatus("100");
        // Keeps a path that is already stored; only an empty one takes unitPath.
        checkPointsList.setPath(StringUtils.isEmpty(checkPointsList.getPath()) ? unitPath : checkPointsList.getPath());
        if (classifyInfo != null) {
            checkPointsList.setBodyclassifyconfig(classifyInfo.getBodyclassifyconfig());
        }

        // 保存图片
        QualityCheckAccessoryMgr qualityCheckAccessoryMgr = new QualityCheckAccessoryMgr(this);
        // 删除原有的图片
        qualityCheckAccessoryMgr.deleteByProblemCode(checkPointsList.getProblemcode());
        for (ImageInfo imageInfo : imageList) {
            String imgPath = imageInfo.getPath();
            QualityCheckAccessory accessory = new QualityCheckAccessory();
            if (!TextUtils.isEmpty(imgPath)) {
                // Name and description are the text after the last "/", for example "/x/y/p1.jpg"
                // gives "p1.jpg". An image with an empty path gets no name but still gets a row.
                accessory.setAccessoryName(imgPath.substring(imgPath.lastIndexOf("/") + 1));
                accessory.setAccessoryDesc(imgPath.substring(imgPath.lastIndexOf("/") + 1));
            }
            accessory.setProblemcode(problemCode);
            accessory.setSap_problemcode(problemCode);
            accessory.setUserid(UserSession.getUserId(this));
            accessory.setLocalPath(imgPath);
            accessory.setProjectcode(surveyBean.getProjectCode());
            accessory.setExt_obj_key("");
            accessory.setType("100"); // 默认上传的问题图片
            //质量的bancode字段应该就是unitcode
            accessory.setBancode(surveyBean.getUnitCode());
            accessory.setCheckprojectcode(surveyBean.getCheckProjectCode());//检测项
            accessory.setUnitcode(surveyBean.getUnitCode());
            qualityCheckAccessoryMgr.save(accessory);

        }
        // 保存数据库
        boolean resultCheckPoint = checkpointsmgr.save(checkPointsList);
        if (!resultCheckPoint) {
            saveSucceeded = false;
        }

        // A path history row is written on every save, whether or not the record save succeeded.
        saveUnitPathHistory();

        if (!TextUtils.isEmpty(subjectEdit.getText().toString().trim())) {
            // Stores the trimmed subject under historyKey, with 4 as the last argument, so
            // showPartHistoryPopup can offer it next time.
            HistoryCacheUtil.saveHistory(this, historyKey, subjectEdit.getText().toString().trim(), 4);
        }
    }

    private void saveUnitPathHistory() {
        // Records the project, beans, phases and unit codes and names with the current time; a
        // failed save also turns saveSucceeded false.
        ZLCheckUnitPathHistoryMgr unitPathHistoryMgr = new ZLCheckUnitPathHistoryMgr(this);
        ZLCheckUnitPathHistory unitPathHistory = new ZLCheckUnitPathHistory();
        unitPathHistory.setProjrctCode(project.getProjectCode());
        unitPathHistory.setBeansCode(project.getBeansCode());
        unitPathHistory.setBeansName(project.getBeansName());
        unitPathHistory.setPhasesCode(project.getPhasesCode());
        unitPathHistory.setPhasesName(project.getPhasesName());
        unitPathHistory.setUnitCode(project.getUnitCode());
        unitPathHistory.setUnitName(project.getUnitName());
        unitPathHistory.setUpdate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
        boolean result = unitPathHistoryMgr.save(unitPathHistory);
        if (!result) {
            saveSucceeded = false;
        }
    }

    private void saveCheckList() {
        // Builds a new check list row on each call from checkPointsList, so it must run after
        // saveProblem has created or updated that record.
        OneProjectUnitCheckListMgr checklistmgr = new OneProjectUnitCheckListMgr(
                mContext);

        OneProjectUnitCheckList checkList = new OneProjectUnitCheckList();
        checkList.setProjectcode(surveyBean.getProjectCode());
        checkList.setUnitcode(surveyBean.getUnitCode());
        checkList.setCheckprojectcode(checkPointsList.getCheckprojectcode());
        checkList.setScore("0");
        checkList.setCheck_date(DateUtils3.getToday());
        // The unit code and name come from the unit spinner's tag and text, not from
        // constructionUnit.
        checkList.setExt4((String) unitSpinner.getTag());
        checkList.setConstruction_unitcode((String) unitSpinner.getTag());
        checkList.setConstruction_unitdesc(unitSpinner.getText().toString());
        checkList.setEdituser(UserSession.getUserId());
        checkList.setRemarks(checkPointsList.getRemarks());
        checkList.setUpdatedate(DateUtils3.getToday());
        checkList.setUpdatetime(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
        // ext2 carries the problem code, which links this row to its check point.
        checkList.setExt2(checkPointsList.getProblemcode());
        checkList.setPlantaskcode(checkPointsList.getPlantaskcode());

        // This overwrites the remarks copied from the check point above; the survey's ext3 is the
        // value that is saved.
        checkList.setRemarks(surveyBean.getExt3());
        checkList.setCreatedBy(UserSession.getUserId());
        checkList.setMajorTerm(surveyBean.getSubjectClassCode());
        checkList.setMediumTerm(surveyBean.getProjectClassifCode());
        checkList.setMinorTermName(surveyBean.getCheckProjectCode());
        checkList.setMajorTermName(surveyBean.getSubjectClassDese());
        checkList.setMediumTermName(surveyBean.getProjectClassifDese());
        String name = this.checkLevelSpinner.getText().toString();
        // The minor term name set above is replaced by the visible check level, falling back to
        // the survey's description when that text is empty.
        checkList.setMinorTermName(StringUtils.isEmpty(name) ? surveyBean.getCheckProjectDese() : name);
        checkList.setStatus("");

        boolean resultCheckList = checklistmgr.save(checkList);
        if (!resultCheckList) {
            saveSucceeded = false;
        }
    }

    /**
     * Public with a single View argument, the signature Android uses for click handlers declared
     * in a layout; it validates and saves like the save button.
     */
    public void save(View view) {
        if (validateInput()) {
            saveInBackground();
        }
    }

    /**
     * 获取检查项
     */
    private List<SurveyBean> getCheckProjectSurveys() {
        // Lists the check projects of the current classify code as SurveyBean items holding only a
        // code and a description; the result is empty when none are found.
        List<SurveyBean> surveys = new ArrayList<>();
        String projectClassifcode = surveyBean.getProjectClassifCode();
        CheckProjectInfoMgr checkprojectmgr = new CheckProjectInfoMgr(mContext);
        List<CheckProjectInfo> list = checkprojectmgr.findListByKeyValues("Projectclassifycode", projectClassifcode);
        if (list != null && list.size() > 0) {
            for (CheckProjectInfo item : list) {
                SurveyBean temp = new SurveyBean();
                temp.setCheckProjectCode(item.getCheckProjectCode());
                temp.setCheckProjectDese(item.getCheckProjectDesc());
                surveys.add(temp);
            }
        }
        return surveys;
    }
}
