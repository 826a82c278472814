/*
 * Records or edits one quality-check problem for the check point passed in the launching Intent.
 * onCreate reads the intent, binds views, fills the form from the check point and the lookup
 * managers, wires the listeners, then builds the room, unit and engineer pickers. Choosing a check
 * item, either on start or through MinorTermDialog, sets the photo limit, the measure input, the
 * score standards and the field configs. checkValid validates the form and copies its fields back
 * into the shared checkPoint, which saveProblem and saveAndAddNext then pass to
 * QualityCheckSyncHelper.saveCheckPoint. changeCount counts edits returned from child screens so
 * that back navigation can ask whether to save.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.FloorRoomAdapter2;
import com.alrebex.roomacceptance.adapter.ProblemImageAdapter;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.CommonConfigMgr;
import com.alrebex.roomacceptance.mgr.CommonOptionMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitMgr;
import com.alrebex.roomacceptance.mgr.MeasureMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.ScoreStandardMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.ZLEngineerInfoMgr;
import com.alrebex.roomacceptance.mgr.ZtsRoomInfoMgr;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.BaseCommonInfo;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.CommonConfig;
import com.alrebex.roomacceptance.model.CommonOption;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmConstructionUnit;
import com.alrebex.roomacceptance.model.QmMeasure;
import com.alrebex.roomacceptance.model.QmScoreStandard;
import com.alrebex.roomacceptance.model.RoomModel;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.model.ZLEngineerInfo;
import com.alrebex.roomacceptance.model.ZtsRoomInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.MinorTermDialog;
import com.alrebex.roomacceptance.ui.qualitymanage.QualityCheckSyncHelper;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmStatisticsActivity2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.ProblemPartActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.DecimalDigitsInputFilter;
import com.alrebex.roomacceptance.util.HistoryCacheUtil;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.SpannablePathTextView;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddProblemActivity2 extends BaseActivity {

    /**
     * setupMeasure gives numeric input only to a measure whose type equals this code; any other
     * measure type gets plain text input.
     */
    private final String measureTypeCode = "A1";
    /** 默认是拍照3张照片, */
    private final int defaultPhotoCount = 3;
    /**
     * A score level equal to this hides the result, rectify and checker sections in
     * applyScoreStandard. checkValid compares the upper-cased level against it and writes "X" into
     * whether_standard on a match, so "a" and "A" both count there.
     */
    private final String levelA = "A";
    /**
     * onActivityResult routes these request codes to the check-part and check-result branches; the
     * photo picker uses the literal request code 2.
     */
    private final int partRequestCode = 6000;
    private final int resultRequestCode = 7000;
    private Title title;
    private ProjectInfo project;
    private BeansInfo building;

    /**
     * Sent as the "type" extra to ProblemPartActivity. loadCommonConfig sets it to 2 when the part
     * config's multioption is "1", and to 1 otherwise.
     */
    private int partInputType = 1;
    /**
     * Neither this nor resultEditable is reassigned in this class, so the guard in the
     * check-result click handler passes on every click.
     */
    private int resultInputType = 2;
    private int resultEditable = 1;
    /**
     * Option lists that loadCommonConfig builds from CommonOption rows, each entry created with
     * select "0". They are sent as parcelable extras to ProblemPartActivity.
     */
    private ArrayList<BaseCommonInfo> partOptions = new ArrayList<>();
    private ArrayList<BaseCommonInfo> resultOptions = new ArrayList<>();

    // 房号
    private CustomSpinner roomSpinner;
    // 楼层
    private CustomSpinner floorSpinner;
    // 主体
    private EditText subjectEdit;
    /**
     * Built by showHistoryPopup only when the body classify config is "1" or after a successful
     * save-and-add. The history icon click does nothing while this is null.
     */
    private PopupWindow historyPopup;
    /**
     * The title's sync icon, given the statistics image; its click opens QmStatisticsActivity2 for
     * the check point's project.
     */
    private ImageView syncButton;
    // 检查部位
    private CustomSpinner checkPartSpinner;
    // 检查结果
    private TextView checkResultView;
    /**
     * Shows the chosen check item's description; its tag holds that item's code.
     */
    private CustomSpinner checkLevelSpinner;
    /**
     * Its tag holds the construction unit code, which is seeded from the check point's ext4 and
     * replaced when the user picks a unit.
     */
    private CustomSpinner unitLevelSpinner;
    /**
     * Its tag holds the selected engineer's Bname, which checkValid stores as the reinspector
     * code.
     */
    private CustomSpinner checkerSpinner;
    /**
     * Filled only from the saved check point in fillFields; no picker is attached to it here.
     */
    private CustomSpinner checkerRoleSpinner;
    private SpannablePathTextView pathView;
    private TextView necessaryConditionView;
    private TextView photoTipsView;
    private ImageView addPhotoView;
    private GridViewChild imagesGrid;
    /**
     * Wraps imageList. After fillFields this list is changed in place (addAll, clear) and then
     * notifyDataSetChanged is called, so the grid keeps working on the same list object.
     */
    private ProblemImageAdapter<ImageInfo> imageAdapter;
    /**
     * The current check item. It stays null until fillFields finds a saved one or the user picks
     * one, and checkValid refuses to save without it.
     */
    private CheckProjectInfo checkProject;

    /**
     * The selected score level. It is cleared whenever a new check item is applied, because the
     * standards differ per item.
     */
    private QmScoreStandard scoreStandard;
    // 选择责任单位
    private QmConstructionUnit constructionUnit;
    private UnitInfo unitInfo;
    private SubjectClassifyInfo subjectClassify;
    private ProjectClassifyInfo projectClassify;
    private OneProjectUnitCheckPointsList checkPoint;
    private List<ImageInfo> imageList = new ArrayList<>();
    /**
     * Created lazily on the first click of the check item spinner and reused afterwards.
     */
    private MinorTermDialog checkProjectDialog;

    private String pageTitle = "";

    /** key=检查项ID, value=评分定义 */
    private HashMap<String, ArrayList<QmScoreStandard>> scoreStandardMap = new HashMap<>();
    /**
     * The photo limit. It starts at the default of 3 and is reset for each check item. The camera
     * button uses it as a cap, and checkValid enforces it as an exact count or a maximum depending
     * on the status code.
     */
    private int requiredPhotoCount = defaultPhotoCount;

    // 复验人列表
    private List<ZLEngineerInfo> engineerList = new ArrayList<>();
    /**
     * Applies a chosen check item to the whole form. fillFields also calls it with a null dialog
     * to restore a saved item. The steps run in order: spinner text and tag, photo limit, measure
     * input, score reset and reload, photo tips, then the field configs.
     */
    private MinorTermDialog.OnMinorTermSelectListener checkProjectListener = new MinorTermDialog.OnMinorTermSelectListener() {
        @Override
        public void onMinorTermSelected(MinorTermDialog dialog, CheckProjectInfo info) {
            String checkProjectCode = info.getCheckProjectCode();
            String checkProjectDesc = info.getCheckProjectDesc();
            setTextView(checkLevelSpinner, checkProjectDesc);
            checkLevelSpinner.setTag(checkProjectCode);
            checkProject = info;
            // The code is written into checkPoint first, so the loadCommonConfig call below reads
            // the new item's code.
            checkPoint.setCheckprojectcode(checkProjectCode);
            // 要求拍照数量为空、为0或无法解析时使用默认数量
            if (!TextUtils.isEmpty(checkProject.getPhotoRequiredCount())
                    && !"0".equals(checkProject.getPhotoRequiredCount())) {
                // For example, "5" gives a limit of 5, and "abc" throws and falls back to 3. An
                // empty value or "0" skips parsing and also gives 3.
                try {
                    requiredPhotoCount = Integer.parseInt(checkProject.getPhotoRequiredCount());
                } catch (Exception e) {
                    requiredPhotoCount = defaultPhotoCount;
                }
            } else {
                requiredPhotoCount = defaultPhotoCount;
            }
            setTextView(necessaryConditionView, checkProject.getNecessaryCondition());
            // setupMeasure clears measureEdit. fillFields therefore restores the saved measure
            // value only after this listener has run.
            setupMeasure(checkProject.getCheckProjectCode());
            // The old score belonged to the previous item, so the score text and selection are
            // cleared before the new standards load.
            scoreLevelSpinner.setText("");
            scoreStandard = null;
            loadScoreStandards(info.getCheckProjectCode());
            photoTipsView.setText(checkProject.getPhotoRequiredTips());
            loadCommonConfig(checkPoint.getSubjectClassCode(), checkPoint.getProjectClassifCode(),
                    checkPoint.getCheckprojectcode());
            // The dialog is null when fillFields calls this listener during setup.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    private View measureContainer;   // 实测实量
    /**
     * The need-rectify and need-rework boxes exclude each other through their listeners, and
     * together they decide whether the checker section shows.
     */
    private CustomCheckBox needEditBox;   //需要整改
    private CustomCheckBox needDestroyBox;  //需要返工
    /**
     * Its input type and filters are reset by setupMeasure each time a check item is applied.
     */
    private EditText measureEdit;
    private TextView measureUnitView;    // 实测实量单位

    // 检查结果的字段配置项
    private CommonConfig resultConfig = null;

    /**
     * These containers are shown and hidden by applyScoreStandard and updateRectifyVisibility.
     */
    private View zgContainer;
    private View zdContainer;
    private View checkerContainer;
    private View checkResultContainer;

    /**
     * Replaced by the manager's room list for the unit when that query returns non-null.
     */
    private List<ZtsRoomInfo> roomList = new ArrayList<>();
    /**
     * Holds one RoomModel per floor label. setupRoomSpinners appends to it and runs once, from
     * initData.
     */
    private List<RoomModel> roomModelList = new ArrayList<>();
    private View checkStandardLayout;

    /**
     * 主体输入历史记录的key
     */
    public static String lastPartHistoryKey;

    private CustomSpinner scoreLevelSpinner;

    /**
     * Posted 2000 ms after a successful save. onDestroy removes it so it does not run later.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private Handler handler = new Handler();
    /**
     * Raised by each OK result from the part, result and photo pickers, and reset to 0 after a
     * successful save. onBackPressed asks whether to save while it is positive.
     */
    private int changeCount;

    /**
     * The order matters. loadIntentData must run first because every later step reads checkPoint.
     * fillFields needs the bound views. initData runs after fillFields so that the building found
     * there is available to setupUnitLevelSpinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_problem);
        loadIntentData();
        bindViews();
        fillFields();
        bindListeners();
        initData();

    }

    /**
     * Reads the page title and the serialized check point from the "title" and
     * "OneProjectUnitCheckPointsList" extras.
     */
    private void loadIntentData() {
        pageTitle = getIntent().getStringExtra("title");
        checkPoint = (OneProjectUnitCheckPointsList) getIntent().getSerializableExtra("OneProjectUnitCheckPointsList");
    }

    /**
     * Sets up the path text and the three pickers, then restores the rectify boxes from the saved
     * flags. When both whether_rectify and ext2 are "X", only need-rectify is checked.
     */
    private void initData() {
        pathView.setLevel(2);
        String pathName = checkPoint.getPath();
        if (pathName == null) pathName = "";
        pathView.setText(pathName);

        setupRoomSpinners();
        setupUnitLevelSpinner();
        loadEngineers(C.Quality_CheckPersonRole.ZDGCS.value());

        if (checkPoint != null) {

            if (StringUtils.isSameValue(checkPoint.getWhether_rectify(), "X")) {
                needEditBox.setCheck(true);
            } else if (StringUtils.isSameValue(checkPoint.getExt2(), "X")) {
                needDestroyBox.setCheck(true);
            }
            // Shows or hides the checker section to match the restored boxes.
            updateRectifyVisibility();
        }
    }

    /**
     * 加载复验人列表
     *
     * @param roleCode 角色代码
     */
    private void loadEngineers(String roleCode) {
        // The list is cleared first so that a repeated call does not duplicate entries.
        engineerList.clear();
        checkerSpinner.setVisibility(View.VISIBLE);
        ProjectInfoMgr projMgr = new ProjectInfoMgr(this);
        List<String> projectCodeList = new ArrayList<>();
        projectCodeList.add(checkPoint.getProjectcode());
        // Finds the current user's projects of kind "2", limited to this check point's project.
        // The first match's company code is then used as the regional filter for the engineer
        // query.
        List<ProjectInfo> projectInfoList = projMgr.findByUserPresion(UserSession.getUserId(), "2", projectCodeList);
        if (ListUtil.getSize(projectInfoList) > 0) {
            String regional = projectInfoList.get(0).getCompanyCode();//获取集团code
            List<ZLEngineerInfo> persons = ZLEngineerInfoMgr.getInstance().listByProjNoTypeRegional(checkPoint.getProjectcode(), "1", regional);
            engineerList.addAll(persons);
        }
        // The current user is added as a fallback entry, so the list is never empty. The entry is
        // skipped when an engineer with the same Bname as the user id is already listed. roleCode
        // is used only as this entry's type.
        ZLEngineerInfo item = new ZLEngineerInfo();
        item.setType(roleCode);
        item.setEname(UserSession.getUserName(this));
        item.setBname(UserSession.getUserId());

        if (ListUtil.getSize(engineerList) == 0) {
            engineerList.add(item);
        } else {
            boolean isExist = false;
            for (ZLEngineerInfo info : engineerList) {
                if (StringUtils.isSameValue(info.getBname(), UserSession.getUserId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                engineerList.add(item);
            }
        }

        ArrayAdapter<ZLEngineerInfo> adapter = new ArrayAdapter<>(this,
                R.layout.item_popupwindow_lv,
                R.id.tv_item,
                engineerList);
        checkerSpinner.setAdapter(adapter);
        // A selection writes the engineer's display text and stores the Bname in the tag for
        // checkValid.
        checkerSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZLEngineerInfo eng = engineerList.get(position);
                setTextView(checkerSpinner, eng.toString());
                checkerSpinner.setTag(eng.getBname());
                checkerSpinner.dismissPopup();
            }
        });
    }

    /**
     * Queries construction units whose ext1, ext2 and ext3 match the project code, the project
     * classify code and the building code. ext3 is matched against "" when fillFields found no
     * building.
     */
    private void setupUnitLevelSpinner() {
        ConstructionUnitMgr mgr = new ConstructionUnitMgr();
        List<QmConstructionUnit> items = mgr.queryByConditions("ext1", checkPoint.getProjectcode(), "ext2", checkPoint.getProjectClassifCode(), "ext3", building == null ? "" : building.getBanCode(),
                "construction_unitcode");
        // A null result becomes an empty list, so opening the spinner triggers the no-data message
        // below instead of failing.
        if (items == null) items = new ArrayList<>();

        ArrayAdapter<QmConstructionUnit> unitAdapter = new ArrayAdapter<>(this,
                R.layout.item_popupwindow_lv,
                R.id.tv_item,
                items);
        unitLevelSpinner.setAdapter(unitAdapter);
        // A final copy lets the anonymous listener index the same list that backs the adapter.
        final List<QmConstructionUnit> unitItems = items;
        unitLevelSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // constructionUnit is the value checkValid writes back, so picking a unit
                // overrides the one restored from the check point.
                constructionUnit = unitItems.get(position);
                setTextView(unitLevelSpinner, constructionUnit.toString());
                // 使用施工单位编号
                unitLevelSpinner.setTag(constructionUnit.getConstruction_unitcode());
                unitLevelSpinner.dismissPopup();
            }
        });
        unitLevelSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("没有施工单位，请确认合同是否已审批通过");
            }
        });
    }

    /**
     * Looks up and casts every view used later; the fields set here must exist before fillFields
     * and bindListeners run.
     */
    private void bindViews() {
        checkResultContainer = findView(R.id.ll_check_result);
        zgContainer = findView(R.id.rl_zg_container);
        zdContainer = findView(R.id.rl_zd_container);
        checkerContainer = findView(R.id.ll_fu_yan_ren);
        measureContainer = findView(R.id.v_measure_container);
        photoTipsView = (TextView) findView(R.id.tv_photo_required_tips);
        necessaryConditionView = (TextView) findView(R.id.tv_necessary_condition);
        checkStandardLayout = findView(R.id.ll_check_standard);
        scoreLevelSpinner = (CustomSpinner) findView(R.id.cs_score_level);
        measureEdit = (EditText) findView(R.id.et_measure);
        measureUnitView = (TextView) findView(R.id.tv_measure_unit);
        addPhotoView = (ImageView) findView(R.id.iv_add_pic);
        imagesGrid = (GridViewChild) findView(R.id.images);

        needEditBox = (CustomCheckBox) findView(R.id.ccb_is_need_edit);
        needDestroyBox = (CustomCheckBox) findView(R.id.ccb_is_need_destory);
        checkLevelSpinner = (CustomSpinner) findView(R.id.cs_check_level);
        unitLevelSpinner = (CustomSpinner) findView(R.id.cs_unit_level);

        checkerRoleSpinner = (CustomSpinner) findView(R.id.cs_fu_yan_ren);
        checkerSpinner = (CustomSpinner) findView(R.id.cs_fu_yan_ren3);

        title = (Title) findView(android.support.v4.R.id.title);
        checkPartSpinner = (CustomSpinner) findView(R.id.tv_check_part);
        roomSpinner = (CustomSpinner) findView(R.id.edt_room_num);
        floorSpinner = (CustomSpinner) findView(R.id.edt_room_num2);
        subjectEdit = (EditText) findView(R.id.edt_room_num3);
        checkResultView = (TextView) findView(R.id.edt_check_result);
        pathView = (SpannablePathTextView) findViewById(R.id.tv_path);

        // Without a "title" extra, the page falls back to the add_problem string.
        if (!TextUtils.isEmpty(pageTitle)) {
            title.setTitle(pageTitle);
        } else {
            title.setTitle(getResources().getString(R.string.add_problem));
        }
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);
        title.setTvCompleteVisibility(View.GONE);
        title.setmTvReferVisibility(View.VISIBLE);
        title.setmTvReferVisibility(View.GONE);
        // The sync icon is reused as the statistics button, and bindListeners attaches its click.
        syncButton = (ImageView) findView(R.id.iv_sync);
        syncButton.setVisibility(View.VISIBLE);
        syncButton.setImageResource(R.drawable.icon_statistics);

    }

    /**
     * Resolves the project, unit, building, classifications and check item, then fills every input
     * from the saved check point. Each lookup feeds the next: the unit gives the ban code, and the
     * ban code finds the building. If the unit is missing, the building lookup runs with "" as the
     * ban code.
     */
    private void fillFields() {
        // 初始化
        necessaryConditionView.setText("");
        measureUnitView.setText("");
        photoTipsView.setText("");


        String projectCode = checkPoint.getProjectcode();
        String unitCode = checkPoint.getUnitcode();
        project = ProjectInfoMgr.getInstance().getByProjectCode(projectCode);
        String bandCode = "";
        UnitInfoMgr unitMgr = UnitInfoMgr.getInstance();
        List<UnitInfo> tmpUnitInfoList = unitMgr.findListByKeyValues(new String[]{"unitCode", unitCode});
        if (tmpUnitInfoList != null && tmpUnitInfoList.size() > 0) {
            unitInfo = tmpUnitInfoList.get(0);
            bandCode = unitInfo.getBanCode();
        }
        // 查询楼栋
        BeansInfoMgr beansInfoMgr = BeansInfoMgr.getInstance();
        List<BeansInfo> tmpBeansInfoList = beansInfoMgr.findListByKeyValues(new String[]{"banCode", bandCode});
        if (tmpBeansInfoList != null && tmpBeansInfoList.size() > 0) {
            building = tmpBeansInfoList.get(0);
        }
        subjectClassify = SubjectClassifyInfoMgr.getInstance().getByCode(checkPoint.getSubjectClassCode());
        projectClassify = ProjectClassifyInfoMgr.getInstance().findByProjectCode(checkPoint.getProjectClassifCode());

        // With a saved check item, the selection listener applies it in full. Otherwise only the
        // field configs load, and loadCommonConfig logs and returns early while the small-class
        // code is empty.
        if (!TextUtils.isEmpty(checkPoint.getCheckprojectcode())) {
            checkProject = CheckProjectInfoMgr.getInstance().getByProjectCode(checkPoint.getCheckprojectcode());
        }

        if (checkProject != null) {
            checkProjectListener.onMinorTermSelected(null, checkProject);
        } else {
            loadCommonConfig(checkPoint.getSubjectClassCode(), checkPoint.getProjectClassifCode(),
                    checkPoint.getCheckprojectcode());
        }

        // 填充评分等级
        if (!TextUtils.isEmpty(checkPoint.getScoreLevelId())) {
            // An id with no stored standard leaves the score text empty and the selection null.
            QmScoreStandard standard = ScoreStandardMgr.getInstance().findById(checkPoint.getScoreLevelId());
            scoreLevelSpinner.setText(standard == null ? "" : standard.toString());
            scoreStandard = standard;
        }
        // This runs even when no score was saved. A null score shows all sections and unchecks
        // both boxes.
        applyScoreStandard(scoreStandard);

        // 填充实测实量
        if (!TextUtils.isEmpty(checkPoint.getMeasureValue())) {
            measureEdit.setText(checkPoint.getMeasureValue());
        }
        // 填充房号
        if (!TextUtils.isEmpty(checkPoint.getRoom_num())) {
            roomSpinner.setText(checkPoint.getRoom_num());
        }
        // 填充检查部位
        if (!TextUtils.isEmpty(checkPoint.getCheck_position())) {
            checkPartSpinner.setText(checkPoint.getCheck_position());
        }
        // 填充检查结果
        if (!TextUtils.isEmpty(checkPoint.getCheck_result())) {
            checkResultView.setText(checkPoint.getCheck_result());
        }

        // 填充楼层
        if (!TextUtils.isEmpty(checkPoint.getFoolrNumber())) {
            // The floor is stored without the suffix and shown with it; checkValid strips "F"
            // again, so "12" becomes "12F" and is saved back as "12".
            String floor = checkPoint.getFoolrNumber() + "F";
            floorSpinner.setText(floor);
        }
        // 填充主体
        if (!TextUtils.isEmpty(checkPoint.getSubject())) {
            findView(R.id.ll_check_level2).setVisibility(View.VISIBLE);
            subjectEdit.setText(checkPoint.getSubject());
        }

        setTextView(unitLevelSpinner, checkPoint.getConstruction_unitdesc());
        unitLevelSpinner.setTag(checkPoint.getExt4());
        // 填充责任单位
        constructionUnit = new QmConstructionUnit();
        constructionUnit.setConstruction_unitcode(checkPoint.getExt4());
        constructionUnit.setConstruction_unitdesc(checkPoint.getConstruction_unitdesc());
        constructionUnit.setZsgdwqc(checkPoint.getConstruction_unitdesc());

        setTextView(checkerRoleSpinner, checkPoint.getReinspectorRoleContent());
        checkerRoleSpinner.setTag(checkPoint.getReinspectorRole());
        setTextView(checkerSpinner, checkPoint.getReinspectorName());
        checkerSpinner.setTag(checkPoint.getReinspectorCode());

        // 显示附件
        imageList = checkPoint.getImags();

        // Body classify config "1" shows only the subject input and builds the history popup. "2"
        // shows the group and level 0, "3" shows the group and level 1, and any other or empty
        // value hides all four rows.
        if (projectClassify == null || StringUtils.isEmpty(projectClassify.getBodyclassifyconfig())) {
            findView(R.id.group_check).setVisibility(View.GONE);
            findView(R.id.ll_check_level1).setVisibility(View.GONE);
            findView(R.id.ll_check_level0).setVisibility(View.GONE);
        } else {
            String config = projectClassify.getBodyclassifyconfig();
            switch (config) {
                case "1"://只显示主体
                    findView(R.id.group_check).setVisibility(View.GONE);
                    findView(R.id.ll_check_level2).setVisibility(View.VISIBLE);
                    findView(R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(R.id.ll_check_level0).setVisibility(View.GONE);
                    // Moves the cursor to the end of any restored subject text.
                    subjectEdit.setSelection(subjectEdit.getText().length());

                    showHistoryPopup();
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
                default://完全隐藏
                    findView(R.id.group_check).setVisibility(View.GONE);
                    findView(R.id.ll_check_level2).setVisibility(View.GONE);
                    findView(R.id.ll_check_level1).setVisibility(View.GONE);
                    findView(R.id.ll_check_level0).setVisibility(View.GONE);
            }
        }

        // A missing attachment list becomes a new empty list, with its initial capacity set to the
        // photo limit.
        if (imageList == null) imageList = new ArrayList<>(requiredPhotoCount);
        imageAdapter = new ProblemImageAdapter<>(this, imageList, true);
        // Image descriptions are prefixed with the check item's description from the check point.
        imageAdapter.setDescPrefix(checkPoint.getCheckProjectDese());
        imagesGrid.setAdapter(imageAdapter);
    }

    /**
     * Loads the field configs for the big, middle and small classes, then updates the room, part
     * and result inputs and their option lists. If any id is empty it logs an error and returns,
     * leaving the earlier options in place.
     */
    private void loadCommonConfig(String bigSortId, String middleSortId, String smallSortId) {
        if (TextUtils.isEmpty(bigSortId) || TextUtils.isEmpty(middleSortId)
                || TextUtils.isEmpty(smallSortId)) {
            Logger.errorLong("大类ID或中类ID或小类ID为空！");
            return;
        }

        CommonConfig partConfig = null;
        CommonConfig roomConfig = null;
        // 查询当前检查项相关的公共字段配置项
        CommonConfigMgr configMgr = CommonConfigMgr.getInstance();
        List<CommonConfig> commonConfigList = configMgr.queryByKeyValues(
                "zdlid", bigSortId,
                "zzlid", middleSortId,
                "zxlid", smallSortId
        );
        String fieldName;
        // Configs are matched by field name: ZHU drives the room input, ZJCDBW the check part and
        // ZJCJG the check result. A later duplicate overwrites an earlier one.
        for (CommonConfig config : commonConfigList) {
            fieldName = config.getFieldname();
            if ("ZHU".equals(fieldName)) {
                roomConfig = config;
            } else if ("ZJCDBW".equals(fieldName)) {
                partConfig = config;
            } else if ("ZJCJG".equals(fieldName)) {
                resultConfig = config;
            }
        }

        // 填充房号
        if (roomConfig != null && roomConfig.getInputprompt() != null) {
            if ("1".equals(roomConfig.getEditable())) {
                roomSpinner.setBackgroundResource(R.drawable.shape_bg_gray_stroke);
                roomSpinner.setFocusable(true);
            } else {
                roomSpinner.setText("");
            }
        }

        // 填充检查部位
        if (partConfig != null) {
            if (partConfig.getDefaultvalue() != null) {
                checkPartSpinner.setText(partConfig.getDefaultvalue());
            }
            // 检查部位为1的时候是多选
            if ("1".equals(partConfig.getMultioption())) {
                partInputType = 2;
            } else {
                partInputType = 1;
            }
        } else {
            checkPartSpinner.setText("");
        }

        // 填充检查结果
        if (resultConfig != null && resultConfig.getDefaultvalue() != null) {
            checkResultView.setText(resultConfig.getDefaultvalue());
        }

        CommonOptionMgr optionMgr = CommonOptionMgr.getInstance();
        // 查询部位选项
        List<CommonOption> commonOptionList;
        // partOptions is replaced only when the lookup returns rows, so the previous list stays
        // otherwise. resultOptions, by contrast, is always cleared first.
        if (partConfig != null && partConfig.getMultikey() != null) {
            commonOptionList = optionMgr.listByKeyValues("forgKey", partConfig.getMultikey());
            if (commonOptionList != null && commonOptionList.size() > 0) {
                partOptions.clear();
                for (CommonOption option : commonOptionList) {
                    BaseCommonInfo info = new BaseCommonInfo();
                    info.setCommontent(option.getOptionValue());
                    info.setSelect("0");
                    partOptions.add(info);
                }
            }
        }

        resultOptions.clear();
        // 查询结果选项
        if (resultConfig != null && resultConfig.getMultikey() != null) {
            commonOptionList = optionMgr.listByKeyValues("forgKey", resultConfig.getMultikey());
            if (commonOptionList != null && commonOptionList.size() > 0) {
                for (CommonOption option : commonOptionList) {
                    BaseCommonInfo info = new BaseCommonInfo();
                    info.setCommontent(option.getOptionValue());
                    info.setSelect("0");
                    resultOptions.add(info);
                }
            }
        }
    }

    /**
     * Builds the subject history popup but does not display it; the history icon shows it as a
     * dropdown. The history is read under a key made from the project classify code.
     */
    private void showHistoryPopup() {
        lastPartHistoryKey = "LATEST_CHECK_MAIN_PART_" + checkPoint.getProjectClassifCode();
        final String[] historyItems = HistoryCacheUtil.getHistoryItems(this, lastPartHistoryKey);

        List<Map<String, String>> list = new ArrayList<>();
        for (String item : historyItems) {
            Map<String, String> hm = new HashMap<>();
            hm.put("text", item);
            list.add(hm);
        }
        String[] from = {"text"};
        int[] to = {R.id.tvText};
        // Each history string becomes a one-entry map under "text", bound to tvText in
        // item_select_history.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_select_history, from, to);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_lv_popupwindow, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_listview);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                subjectEdit.setText(historyItems[position]);
                subjectEdit.setSelection(historyItems[position].length());
                historyPopup.dismiss();
            }
        });

        // The popup spans the full display width and is focusable, so it can take touches while
        // the keyboard resizes the window. Outside taps close it.
        historyPopup = new PopupWindow(listView, getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        historyPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        historyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        historyPopup.setOutsideTouchable(true);
        historyPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }


    /**
     * There are three cases. With pending edits, the user is asked whether to save. If the form
     * fails silent validation or has no photos, the screen just closes. Otherwise it saves
     * automatically. checkValid(false) also copies the form into checkPoint.
     */
    @Override
    public void onBackPressed() {
        if (changeCount > 0) {
            CustomDialogHelper.showRichMessageDialog(mContext,
                    getString(R.string.asking_about_save_tips),
                    (Object) getString(R.string.asking_about_save),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveProblem();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        } else if (!checkValid(false) || imageList.size() == 0) {
            finish();
        } else {
            saveProblem();
        }
    }

    /**
     * Wires every click and check listener. It must run after bindViews and fillFields, because
     * the handlers read the fields they set.
     */
    private void bindListeners() {
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPoint == null) return;
                Intent intent = new Intent(mContext, QmStatisticsActivity2.class);
                intent.putExtra("projectCode", checkPoint.getProjectcode());
                startActivity(intent);
            }
        });
        necessaryConditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps; the dialog opens only when the check item has a
                // non-empty requirement text.
                if (ViewUtils2.isFastClick()) return;
                if (checkProject == null) return;
                String content = checkProject.getNecessaryCondition();
                if (TextUtils.isEmpty(content)) return;

                CustomDialogHelper.showMessageDialog(mContext, "选点要求", content);
            }
        });
        checkStandardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtils2.isFastClick()) return;
                if (checkProject == null) return;
                String content = checkProject.getCheckStandard();
                if (TextUtils.isEmpty(content)) return;
                CustomDialogHelper.showMessageDialog(mContext, "检查标准", content);
            }
        });
        checkLevelSpinner.setmOnSpinnerClickListener(new CustomSpinner.SpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                //检查小项
                if (checkProjectDialog == null) {
                    checkProjectDialog = new MinorTermDialog(mContext, checkProjectListener);
                }
                if (!checkProjectDialog.isShowing()) {
                    checkProjectDialog.show();
                }
                // Falls back to the check point's own codes when the classify lookups in
                // fillFields returned nothing.
                String subjectClassCode = subjectClassify == null ? checkPoint.getSubjectClassCode() : subjectClassify.getSubjectClassifyCode();//大类id
                String projectClassCode = projectClassify == null ? checkPoint.getProjectClassifCode() : projectClassify.getProjectClassifyCode();//中类id
                // The dialog is shown first and then asked to load the small-class list for this
                // unit and the two classes.
                checkProjectDialog.loadStatistics(checkPoint.getProjectcode(), checkPoint.getUnitcode(), subjectClassCode, projectClassCode);//查询小类列表信息
            }
        });

        findView(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProblem();
            }
        });
        findView(R.id.tvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndAddNext();
            }
        });

        findView(R.id.ivHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup exists only after showHistoryPopup has run; any error while showing it
                // is printed rather than thrown.
                try {
                    if (historyPopup == null || v == null) {
                        return;
                    }
                    historyPopup.showAsDropDown(v, 0,
                            UiUtils.dpToPx(5.0F));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 检查部位Listener
        checkPartSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the part picker with the input type, the options, the current text and a
                // history key made from the three class codes plus "part". The reply arrives in
                // onActivityResult under partRequestCode.
                Intent intent = new Intent(AddProblemActivity2.this, ProblemPartActivity.class);
                intent.putExtra("type", partInputType);
                intent.putParcelableArrayListExtra("basecommon", partOptions);
                String part = (checkPartSpinner == null) ? "" : checkPartSpinner.getText().toString();
                String historyKey = checkPoint.getSubjectClassCode() + checkPoint.getProjectClassifCode() + checkPoint.getCheckprojectcode();
                intent.putExtra("defaultvalue", part);
                intent.putExtra("isEdit", 1);
                intent.putExtra("zjcjg", historyKey + "part");
                intent.putExtra("isresult", 1);
                String part1 = HistoryCacheUtil.buildHistoryKey("commontent", historyKey + "part");
                intent.putExtra("basehistory", HistoryCacheUtil.loadHistoryItems(AddProblemActivity2.this, part1));
                startActivityForResult(intent, partRequestCode);
                checkPartSpinner.setFocusable(true);
                checkPartSpinner.setFocusableInTouchMode(true);
                checkPartSpinner.requestFocus();
            }
        });
        // 检查结果Listener
        checkResultView.setFocusable(false);
        checkResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A check item code must be on the check point before the result picker opens,
                // because the history key and the common-language lookup use it.
                if(TextUtils.isEmpty(checkPoint.getCheckprojectcode())){
                    showMessage("请先选择检查小项");
                    return;
                }
                if ((resultEditable == 1) || resultInputType == 2) {
                    Intent intent = new Intent(mContext, ProblemPartActivity.class);
                    intent.putExtra("type", resultInputType);
                    intent.putParcelableArrayListExtra("basecommon", resultOptions);
                    intent.putExtra("defaultvalue", checkResultView.getText().toString());
                    String historyKey = checkPoint.getSubjectClassCode() + checkPoint.getProjectClassifCode() + checkPoint.getCheckprojectcode();
                    intent.putExtra("isEdit", resultEditable);
                    intent.putExtra("isresult", 2);
                    intent.putExtra("zjc jg", historyKey + "result");
                    String part1 = HistoryCacheUtil.buildHistoryKey("commontent", historyKey + "result");
                    intent.putExtra("basehistory", HistoryCacheUtil.loadHistoryItems(mContext, part1));
                    // Common phrases stored in shared preferences under the check item code are
                    // passed only when they are non-empty.
                    String commonLanguage = SharedPrefsUtils.getValue(AddProblemActivity2.this, checkPoint.getCheckprojectcode(), "");
                    if (!TextUtils.isEmpty(commonLanguage)) {
                        intent.putExtra("commonLanguage", commonLanguage);
                    }
                    startActivityForResult(intent, resultRequestCode);
                    checkResultView.setFocusable(true);
                    checkResultView.setFocusableInTouchMode(true);
                    checkResultView.requestFocus();
                }
            }
        });
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a limit of 3, two photos still open the camera and three show the limit
                // message.
                if (imageList.size() < requiredPhotoCount) {
                    openCamera();
                } else {
                    showMessage("限制拍摄" + requiredPhotoCount + "张照片");
                }
            }
        });
        title.setmTvReferClickLisener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProblem();
            }
        });

        // Checking one box unchecks the other, so at most one of rectify and rework is set. Both
        // listeners then refresh the checker section.
        this.needEditBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox v, boolean isChecked) {
                if (isChecked) {
                    AddProblemActivity2.this.needDestroyBox.setCheck(false);
                }
                updateRectifyVisibility();
            }
        });

        this.needDestroyBox.setOnCheckChangeListener(new CustomCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(CustomCheckBox v, boolean isChecked) {
                if (isChecked) {
                    AddProblemActivity2.this.needEditBox.setCheck(false);
                }
                updateRectifyVisibility();
            }
        });

        // The title's back icon goes through onBackPressed, so the save prompt applies there too.
        title.setIvBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Hides the checker section when neither box is checked. Otherwise it shows the section and,
     * if no checker is chosen yet, preselects the engineer whose Bname matches the current user
     * id.
     */
    private void updateRectifyVisibility() {
        if (!this.needDestroyBox.isChecked() && !this.needEditBox.isChecked()) {
            checkerContainer.setVisibility(View.GONE);
        } else {
            checkerContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(checkerSpinner.getText().toString())
                    || engineerList == null)
                return;

            ZLEngineerInfo sel = null;
            for (ZLEngineerInfo eng : engineerList) {
                if (eng.getBname().equals(UserSession.getUserId())) {
                    sel = eng;
                    break;
                }
            }
            if (sel != null) {
                setTextView(checkerSpinner, sel.toString());
                checkerSpinner.setTag(sel.getBname());
            }
        }
    }

    /**
     * Collects the distinct floors of the unit's rooms, sorts them, and builds the floor spinner
     * and a grouped room picker with one group per floor label.
     */
    private void setupRoomSpinners() {
        // 获取楼层List
        final List<String> floors = new ArrayList<>();
        ZtsRoomInfoMgr mgr = ZtsRoomInfoMgr.getInstance();
        List<ZtsRoomInfo> roomInfos = mgr.listByUnitNo(checkPoint.getUnitcode());
        roomList = roomInfos == null ? roomList : roomInfos;
        for (ZtsRoomInfo room : roomList) {
            if (!floors.contains(room.getFloor())) {
                floors.add(room.getFloor());
            }
        }
        // Both parsed: numeric order, so "2" comes before "10". Otherwise an empty value compares
        // equal and other values compare as strings, so "10" against "B1" uses
        // "10".compareTo("B1").
        Collections.sort(floors, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareFloors((String) o1, (String) o2);
            }

            /**
             * 针对floor数据要按数字排序
             */
            public int compareFloors(String a, String b) {
                int iA, iB;
                try {
                    iA = Integer.parseInt(a);
                    iB = Integer.parseInt(b);
                } catch (Exception e) {
                    if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
                        return 0;
                    } else {
                        return a.compareTo(b);
                    }
                }
                return iA - iB;
            }
        });

        // Labels get an "F" suffix, which checkValid strips again before saving.
        final List<String> floorLabels = new ArrayList<>();
        for (String floor : floors) {
            floorLabels.add(floor + "F");
        }
        floorSpinner.setAdapter(new ArrayAdapter<>(this,
                R.layout.item_popupwindow_lv,
                R.id.tv_item,
                floorLabels));
        floorSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside the label list are ignored.
                if (position < 0 || position >= floorLabels.size())
                    return;
                String floor = floorLabels.get(position);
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
        // 填充房号
        for (int i = 0; i < floors.size(); i++) {
            final List<ZtsRoomInfo> items = mgr.listByUnitNoAndFloor(roomList.get(i).getZunitNo(), floors.get(i));
            RoomModel roomModel = new RoomModel(floors.get(i) + "F", items);
            roomModelList.add(roomModel);
        }
        FloorRoomAdapter2 adapter = new FloorRoomAdapter2(this, roomModelList);
        adapter.setListener(new FloorRoomAdapter2.RoomClickListener() {
            @Override
            public void onRoomSelected(int groupPos, int childPos) {
                // A room pick writes only the room name into the room input; the floor input is
                // left as it was.
                ZtsRoomInfo room = roomModelList.get(groupPos).getZtsRoomInfoList().get(childPos);
                setTextView(roomSpinner, room.getRoom());
                roomSpinner.dismissPopup();
            }
        });
        roomSpinner.setAdapter(adapter);
        roomSpinner.setCallbackNoDataListener(new CustomSpinner.NoDataCallback() {
            @Override
            public void onNoData() {
                showMessage("该检查项下无房号信息");
            }
        });
    }

    /**
     * Ignores any result that is not OK. The part and result branches copy back the returned
     * string when present, and count a change whenever data came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case partRequestCode:
                if (data != null) {
                    String optionInfos = data.getStringExtra("qmCommonOptionInfo");
                    if (optionInfos != null) {
                        checkPartSpinner.setText(optionInfos);
                    }
                    changeCount++;
                }
                break;
            case resultRequestCode:
                if (data == null) {
                    return;
                }
                String optionInfos = data.getStringExtra("qmCommonOptionInfo");
                if (optionInfos != null) {
                    checkResultView.setText(optionInfos);
                }
                changeCount++;

                break;
            // Request code 2 is the photo picker. Each returned path becomes an ImageInfo in
            // compute, and onComplete appends them to the shared list and refreshes the grid.
            case 2:
                if (data == null) return;
                final ArrayList<String> selectedFiles = data.getStringArrayListExtra("return_files");
                if (selectedFiles == null) return;
                changeCount++;
                new AsyncCallback<List<ImageInfo>>(new CompletionCallback<List<ImageInfo>>() {
                    @Override
                    public void onComplete(List<ImageInfo> result) {
                        imageList.addAll(result);
                        imageAdapter.notifyDataSetChanged();
                    }
                }) {
                    @Override
                    public List<ImageInfo> compute() {
                        List<ImageInfo> imageInfoList = new ArrayList<>(selectedFiles.size());
                        for (String p : selectedFiles) {
                            ImageInfo image = new ImageInfo();
                            image.setPath(p);
                            Logger.info("拍照返回，path:" + image.getPath());
                            imageInfoList.add(image);
                        }
                        return imageInfoList;
                    }
                };
                break;
        }
    }

    /**
     * 根据项目、楼栋等信息得到照片保存名
     */
    private String buildPhotoName() {
        //设置参数
        ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
        // Fills the naming parameters from the project, building, unit, classifications and check
        // item, which fillFields must have resolved first. When no check item is chosen, both its
        // code and its description fall back to "小类".
        params.setCheckDate(DateUtils3.toDateString(new Date()));
        params.setProjectdesc(project.getProjectDesc());
        params.setProjectCode(project.getProjectCode());
        params.setBeanName(building.getBanDesc());
        params.setBeancode(building.getBanCode());
        params.setUnitName(unitInfo.getUnitDesc());
        params.setUnitcode(unitInfo.getUnitCode());
        params.setProjectclassifydesc(subjectClassify.getSubjectClassifyCode());
        params.setProjectclassifycode(projectClassify.getProjectClassifyCode());
        params.setCheckProjectdesc(checkProject == null ? "小类" : checkProject.getCheckProjectDesc());
        params.setCheckProjectcode(checkProject == null ? "小类" : checkProject.getCheckProjectCode());
        //返回文件名

        return ImageNamedUtil.resolveImagePath("ZLJC", params, true);
    }

    /**
     * 点击添加附件按钮
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void openCamera() {
        // Photos need mounted external storage; without it a toast is shown and nothing else
        // happens.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ToastUtils.showLong(this, "请确认已经插入SD卡");
            return;
        }
        boolean checkCameraPermission = PermissionUtil.checkCameraPermission();
        // With camera permission granted, the photo flow starts at once; otherwise CAMERA
        // permission is requested with request code 1.
        if (checkCameraPermission) {
            takePhoto();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    /**
     * Opens the photo picker in the folder of the generated photo path, with the remaining photo
     * count as the maximum.
     */
    public void takePhoto() {
        String photoTempDir = buildPhotoName();
        // The folder is the text before the last separator: "a/b/c.jpg" gives "a/b". A null name
        // gives "" as the folder.
        int end = 0;
        if (photoTempDir != null) {
            end = photoTempDir.lastIndexOf(File.separator);
        } else {
            photoTempDir = "";
        }
        String dir = photoTempDir.substring(0, end);//获取图片的文件夹路径
        // The photo name prefix joins the subject, project classify and check item descriptions
        // with "_".
        String zhuti = checkPoint.getSubjectClassDese() + "_" + checkPoint.getProjectClassifDese() + "_" + checkPoint.getCheckProjectDese();
        // The remaining count is the limit minus the photos already taken: a limit of 3 with one
        // photo lets the picker take 2.
        int takePhotoCount = requiredPhotoCount - this.imageList.size();
        if (takePhotoCount <= 0) {
            showMessage("限制拍摄" + requiredPhotoCount + "张照片");
            return;
        }
        Intent intent = new Intent(context, SelectFilesDialogActivity.class);
        intent.putExtra("ROOTPATH", dir); //根路径
        intent.putExtra("SUBPATH", ""); //子路径
        intent.putExtra("PHOTONAMEPREFIX", zhuti); //照片前缀名
        //传给图片选择的已有资源数据
        intent.putExtra("PASSEXISTPHOTOS", new ArrayList());
        //是否作为选择文件使用
        intent.putExtra("isSelectFile", false);
        intent.putExtra("maxTakePhotoCount", takePhotoCount);
        // The result returns to onActivityResult under request code 2.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending finishTask stops the delayed finish() from running after
        // destruction.
        closeLoadDialog();
        if (finishTask != null && handler != null) {
            handler.removeCallbacks(finishTask);
            finishTask = null;
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Validates in order: check item, score level, measure record, measure value, photo count,
     * then the result text when rectify or rework is set. Before that last check it writes the
     * form into checkPoint. tips only controls whether messages show; the return value is the same
     * either way.
     */
    private boolean checkValid(boolean tips) {
        if (checkProject == null) {
            if (tips)
                showMessage("检查小项不能为空");
            return false;
        }

        if (scoreStandard == null) {
            if (tips)
                showMessage("请选择评分等级");
            return false;
        }

        // A check item with no measure record cannot be saved, even when its measure input is
        // hidden.
        QmMeasure measure = MeasureMgr.getInstance().findById(checkProject.getCheckProjectCode());
        if (measure == null) {
            if (tips) {
                showMessage("找不到实测实量的信息");
            }
            return false;
        }

        boolean measureNecessary = measure.isMeasureNecessary();
        String measureValue = measureEdit.getText().toString();
        if (measureNecessary && TextUtils.isEmpty(measureValue)) {
            if (tips) {
                showMessage("请输入实测实量值");
            }
            return false;
        }

        // 根据设置检查图片是否必拍
        boolean photoNecessary = checkProject.isPhotoNecessary();
        String level = scoreStandard.getLevel();
        // Status 1 needs exactly the limit, status 2 allows at most the limit, status 3 needs at
        // least one and at most the limit, and any other status skips the photo check. With a
        // limit of 3, status 1 rejects 2 photos and status 3 rejects 0.
        int status = QualityCheckSyncHelper.resolveStatusCode(level, photoNecessary, checkProject.getPhotoRequiredCount());
        if (1 == status) {
            if (this.imageList.size() != requiredPhotoCount) {
                if (tips) {
                    showMessage("拍照图片数量必须为" + this.requiredPhotoCount + "张");
                }
                return false;
            }
        } else if (2 == status) {
            if (this.imageList.size() > requiredPhotoCount) {
                if (tips) {
                    showMessage("拍照图片数量最多为" + this.requiredPhotoCount + "张");
                }
                return false;
            }
        } else if (3 == status) {
            if (this.imageList.size() == 0) {
                if (tips) {
                    showMessage("请拍照");
                }
                return false;
            } else if (this.imageList.size() > requiredPhotoCount) {
                if (tips) {
                    showMessage("拍照图片数量最多为" + this.requiredPhotoCount + "张");
                }
                return false;
            }
        }

        String standard;
        if (levelA.equals(level.toUpperCase())) {
            standard = "X";
        } else {
            standard = "";
        }
        checkPoint.setWhether_standard(standard);

        // A new id is generated only when the problem has no code yet, and the same value fills
        // both the problem code and the sap problem code.
        if (checkPoint == null) {
            checkPoint = new OneProjectUnitCheckPointsList();
            String sapID = StringUtils.generateId();
            checkPoint.setSap_problemcode(sapID);
            checkPoint.setProblemcode(sapID);
        } else if (TextUtils.isEmpty(checkPoint.getProblemcode())) {
            String sapID = StringUtils.generateId();
            checkPoint.setSap_problemcode(sapID);
            checkPoint.setProblemcode(sapID);
        }
        // Strips the label suffix, so "12F" is saved as "12".
        checkPoint.setFoolrNumber(floorSpinner.getText().toString().replace("F", ""));
        checkPoint.setRoom_num(roomSpinner.getText().toString());
        checkPoint.setSubject(subjectEdit.getText().toString());
        checkPoint.setCheck_position(checkPartSpinner.getText().toString());
        checkPoint.setStatus("Y");
        checkPoint.setEdituser(UserSession.getUserId());
        // Flags are saved as "X" when checked and "" when not, matching how initData and
        // applyScoreStandard read them back.
        checkPoint.setWhether_rectify(needEditBox.isChecked() ? "X" : "");
        checkPoint.setExt2(this.needDestroyBox.isChecked() ? "X" : "");

        // 施工单位
        if (constructionUnit != null) {
            checkPoint.setExt4(constructionUnit.getConstruction_unitcode());
            checkPoint.setConstruction_unitdesc(constructionUnit.getZsgdwqc());
        }
        // The update date and zdateTs100 both get the current time in the same format; updatetime
        // and ext3 each get a separate generated id.
        checkPoint.setUpdatedate(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
        checkPoint.setUpdatetime(DateUtils3.generateRandomId());
        checkPoint.setZdateTs100(DateUtils3.formatNow("yyyy-MM-dd HH:mm:ss"));
        checkPoint.setExt3(DateUtils3.generateRandomId());
        checkPoint.setRoom_num(roomSpinner.getText().toString());
        checkPoint.setCheck_result(checkResultView.getText().toString());
        checkPoint.setCheckprojectcode(checkProject.getCheckProjectCode());
        checkPoint.setCheckProjectDese(checkProject.getCheckProjectDesc());
        // 复验人
        checkPoint.setReinspectorName(checkerSpinner.getText().toString());
        checkPoint.setReinspectorCode((String) checkerSpinner.getTag());
        // These fixed values are written into every saved problem.
        checkPoint.setReinspectorRole("1");
        checkPoint.setNetWorkId("100");
        checkPoint.setIsCheckPass("0");
        checkPoint.setCheckStatus("100");
        checkPoint.setBodyclassifyconfig(projectClassify == null ? null : projectClassify.getBodyclassifyconfig());
        checkPoint.setImags(imageList);
        if (building != null) {
            checkPoint.setBanCode(building.getBanCode());
            checkPoint.setBanDesc(building.getBanDesc());
        }
        if (unitInfo != null) checkPoint.setUnitDesc(unitInfo.getUnitDesc());
        checkPoint.setMinorTermExt3(checkProject.getExt3());
        checkPoint.setScoreLevelId(scoreStandard.getId());
        checkPoint.setScoreLevel(scoreStandard.getLevel());
        checkPoint.setScoreLevelDesc(scoreStandard.getDescribe());
        checkPoint.setMeasureValue(measureValue);
        checkPoint.setMeasureUnit(measure.getMeasureUnit());

        // The check result is required only when rectify or rework is checked, and is tested after
        // the point has been filled.
        if (needEditBox.isChecked() || needDestroyBox.isChecked()) {
            String result = checkPoint.getCheck_result();
            if (TextUtils.isEmpty(result)) {
                if (tips) {
                    showMessage("请输入检查结果");
                }
                return false;
            }
        }

        return true;
    }


    /**
     * Validates with messages, shows the loading dialog and saves the filled checkPoint. The
     * callback posts BadgeStatus(true) on success and on failure alike. On success it clears
     * changeCount and closes the screen 2000 ms later through handler.
     */
    private void saveProblem() {
        if (!checkValid(true)) return;
        showLoadDialog();
        QualityCheckSyncHelper.saveCheckPoint(checkPoint, new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean success) {
                EventBus.getDefault().post(new BadgeStatus(true));
                closeLoadDialog();
                if (success) {
                    showMessage("保存成功");
                    changeCount = 0;
                    handler.postDelayed(finishTask, 2000);
                } else {
                    showMessage("保存失败");
                }
            }
        });
    }


    /**
     * Saves like saveProblem but keeps the screen open for the next problem. It does not post
     * BadgeStatus.
     */
    private void saveAndAddNext() {
        if (!checkValid(true)) return;
        showLoadDialog();
        QualityCheckSyncHelper.saveCheckPoint(checkPoint, new CompletionCallback<Boolean>() {
            @Override
            public void onComplete(Boolean success) {
                closeLoadDialog();
                if (success) {
                    // On success the point gets fresh ids, its updatetime is cut to the first 14
                    // characters of a new id, the result is reset to the config default, the
                    // photos are cleared and the history popup is rebuilt.
                    changeCount = 0;
                    String sapID = StringUtils.generateId();
                    checkPoint.setProblemcode(sapID);
                    checkPoint.setUpdatetime(DateUtils3.generateRandomId().substring(0, 14));
                    checkPoint.setExt3(DateUtils3.generateRandomId());
                    checkPoint.setSap_problemcode(sapID);
                    checkPoint.setCheck_result("");
                    String defaultResult = "";
                    if (resultConfig != null && resultConfig.getDefaultvalue() != null) {
                        defaultResult = resultConfig.getDefaultvalue();
                    }
                    checkResultView.setText(defaultResult);
                    imageList.clear();
                    checkPoint.setImags(imageList);  //图片
                    imageAdapter.notifyDataSetChanged();
                    showHistoryPopup();
                    showMessage("添加成功");
                } else {
                    showMessage("保存失败");

                }

            }
        });
    }


    /**
     * Shows the measure section only when the check item asks for it. It clears the text and
     * filters, then picks the input type. Without a measure record it uses text input and no unit.
     * For type "A1", precision "0" gives integer input and any other number gives decimal input
     * with DecimalDigitsInputFilter, so "2" uses a filter of 2.
     */
    private void setupMeasure(String minorTermCode) {
        if (checkProject.isMeasureShow()) {
            measureContainer.setVisibility(View.VISIBLE);

            QmMeasure measure = MeasureMgr.getInstance().findById(minorTermCode);
            measureEdit.setText("");
            measureEdit.setFilters(new InputFilter[0]);
            if (measure == null) {
                measureUnitView.setText("");
                measureEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                measureUnitView.setText(measure.getMeasureUnit());
                if (measureTypeCode.equals(measure.getMeasureType())) {
                    String str = measure.getMeasurePrecision();
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            int pr = Integer.parseInt(str);
                            if (pr == 0) {
                                measureEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                measureEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                measureEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(pr)});
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    measureEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
        } else {
            measureContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A cached entry refreshes the score spinner at once. Otherwise the standards load through the
     * helper, and the callback replaces the whole map with the result before refreshing, so the
     * map holds only the latest load.
     */
    private void loadScoreStandards(String minorTermCode) {
        if (scoreStandardMap.containsKey(minorTermCode)) {
            refreshScoreAdapter();
            return;
        }
        List<String> codes = new ArrayList<>();
        codes.add(minorTermCode);
        QualityCheckSyncHelper.loadScoreStandards(codes, new CompletionCallback<HashMap<String, ArrayList<QmScoreStandard>>>() {
            @Override
            public void onComplete(HashMap<String, ArrayList<QmScoreStandard>> result) {
                scoreStandardMap.clear();
                scoreStandardMap.putAll(result);
                refreshScoreAdapter();
            }
        });

    }

    /**
     * Needs a current check item and a non-empty map; an item with no entry gets an empty score
     * list.
     */
    private void refreshScoreAdapter() {
        if (checkProject == null || scoreStandardMap.size() == 0) return;
        ArrayList<QmScoreStandard> scoreItems = scoreStandardMap.get(checkProject.getCheckProjectCode());
        ArrayList<QmScoreStandard> scores = scoreItems == null ? new ArrayList<QmScoreStandard>() : scoreItems;
        scoreLevelSpinner.setAdapter(new ArrayAdapter<>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, scores));
        scoreLevelSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayAdapter<QmScoreStandard> adapter = (ArrayAdapter<QmScoreStandard>) scoreLevelSpinner.getAdapter();
                // ArrayAdapter reports an item's position as its id, so id indexes the adapter
                // directly.
                scoreStandard = adapter.getItem((int) id);
                if (scoreStandard == null) return;
                applyScoreStandard(scoreStandard);
                scoreLevelSpinner.dismissPopup();
            }
        });

    }

    /**
     * Level "A" hides the result, rectify and checker sections and unchecks both boxes. Any other
     * level shows them and restores the boxes from the check point's whether_rectify and ext2
     * flags, with the checker section shown when either box is set. A null score shows everything
     * and unchecks both boxes.
     */
    private void applyScoreStandard(QmScoreStandard scoreStandard) {
        if (scoreStandard != null) {
            scoreLevelSpinner.setText(scoreStandard.toString());
            if (levelA.equals(scoreStandard.getLevel())) {
                checkerContainer.setVisibility(View.GONE);
                zgContainer.setVisibility(View.GONE);
                zdContainer.setVisibility(View.GONE);
                needEditBox.setCheck(false);
                needDestroyBox.setCheck(false);
                checkResultContainer.setVisibility(View.GONE);
            } else {
                checkResultContainer.setVisibility(View.VISIBLE);
                checkerContainer.setVisibility(View.VISIBLE);
                zgContainer.setVisibility(View.VISIBLE);
                zdContainer.setVisibility(View.VISIBLE);
                if ("X".equals(checkPoint.getWhether_rectify())) {
                    this.checkerContainer.setVisibility(View.VISIBLE);
                    needEditBox.setCheck(true);
                } else {
                    checkerContainer.setVisibility(View.GONE);
                    needEditBox.setCheck(false);
                }
                if ("X".equals(checkPoint.getExt2())) {
                    checkerContainer.setVisibility(View.VISIBLE);
                    needDestroyBox.setCheck(true);
                } else {
                    needDestroyBox.setCheck(false);
                    checkerContainer.setVisibility(needEditBox.isChecked() ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            scoreLevelSpinner.setText("");
            checkResultContainer.setVisibility(View.VISIBLE);
            checkerContainer.setVisibility(View.VISIBLE);
            zgContainer.setVisibility(View.VISIBLE);
            zdContainer.setVisibility(View.VISIBLE);
            needEditBox.setCheck(false);
            needDestroyBox.setCheck(false);
        }
    }
}
