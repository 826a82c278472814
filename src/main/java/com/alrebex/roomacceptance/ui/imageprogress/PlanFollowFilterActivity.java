/*
 * Edits and saves the plan-tracking filter for one project and tracking stage. The filter covers
 * building scope, time scope, node types and node statuses. onCreate builds the views, binds this
 * activity as the click listener, then either restores the saved filter or applies the defaults.
 * Both paths drive checkboxes through performClick, so the listeners must be bound first. Choices
 * go to SharedPreferences under keys scoped by user id, project code and stage, with all checkbox
 * states packed into one int of bit flags. The key builders and initDefaults are public and
 * static, so the same keys can be read or seeded without an activity instance.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every input and as the building dialog's MultiChooseListener,
 * so onClick, populateItems and onConfirm all work on this activity's view state.
 */
public class PlanFollowFilterActivity extends HDBaseActivity implements View.OnClickListener, SelectExpandableListDialog.MultiChooseListener {

    // 筛选状态：所有时间
    public static final int FLAG_TIME_ALL = 1;
    // 筛选状态：当前月
    public static final int FLAG_TIME_CUR_MONTH = 2;
    // 筛选状态：时间范围
    public static final int FLAG_TIME_RANGE = 4;
    // 筛选状态：应急节点
    public static final int FLAG_TYPE_EMERGENCY = 16;
    // 筛选状态：普通节点
    public static final int FLAG_TYPE_GENERAL = 32;
    // 筛选状态：未开始
    public static final int FLAG_STATUS_READY = 256;
    // 筛选状态：超期
    public static final int FLAG_STATUS_TIMEOUT = 512;
    // 筛选状态：已完成
    public static final int FLAG_STATUS_ALREADY = 1024;
    // 筛选状态：异常
    public static final int FLAG_STATUS_EXCEP = 2048;
    // 筛选状态：未提交
    public static final int FLAG_STATUS_WITHOUT = 4096;
    // 筛选开关总状态 key
    private static final String KEY_SWITCH = "project_progress_filter_switch";
    // 筛选范围-楼栋 key
    private static final String KEY_BUILDING_CODE = "project_progress_filter_buiding_code";
    /**
     * Stores the building field's display text beside the code list, so restoreFilter can refill
     * the field text directly.
     */
    private static final String KEY_BUILDING_DESC = "project_progress_filter_buiding_desc";
    // 筛选范围-时间 key
    private static final String KEY_TIME_RANGE_START = "project_progress_filter_time_range_start";
    /**
     * The start and end dates only matter when FLAG_TIME_RANGE is set in the check value;
     * restoreFilter ignores them otherwise.
     */
    private static final String KEY_TIME_RANGE_END = "project_progress_filter_time_range_end";
    // 筛选状态选中完成情况 key
    private static final String KEY_CHECK_VALUE = "project_progress_filter_check_value";

    private Title titleView;
    /**
     * buildingEdit's tag holds the selected building codes, each followed by a comma, and is empty
     * when every building is in scope; its text holds the matching names or 全部.
     */
    private CommonClickEditText startTimeEdit, endTimeEdit, buildingEdit; // 开始时间、结束时间、楼栋输入框
    /**
     * The three time boxes act as a radio group: each click handled in onClick leaves exactly the
     * clicked box checked.
     */
    private CheckBox timeAllBox, timeCurMonthBox, timeRangeBox; // 时间范围复选框

    /**
     * typeAllBox is derived: it is checked when both type boxes are, and it has no flag of its own
     * in the saved value.
     */
    private CheckBox typeAllBox, typeEmergencyBox, typeGeneralBox; // 节点类型复选框

    /**
     * statusAllBox mirrors whether all five status boxes are checked and, like typeAllBox, is
     * never stored.
     */
    private CheckBox statusAllBox, statusReadyBox, statusTimeoutBox, statusAlreadyBox,
            statusExcepBox, statusWithoutBox; // 筛选状态复选框
    private Button confirmButton, resetButton; // 确定、重置按钮
    /**
     * Created once in initViews with this activity as its MultiChooseListener, which fills its
     * groups in populateItems and receives the choice in onConfirm.
     */
    private SelectExpandableListDialog buildingDialog; // 楼栋选择对话框
    /**
     * Overwritten in loadFilterState from the intent extra, so the STARTING default only stands
     * until then.
     */
    private IPPlanFollowInfo.ZJHGZLX progressType = IPPlanFollowInfo.ZJHGZLX.STARTING; // 计划跟踪阶段(默认开工)
    /**
     * Read from the intent in loadFilterState; it scopes every preference key and selects the
     * phases listed in the building dialog.
     */
    private String projectCode; // 项目号

    /**
     * 获取筛选开关总状态 key，
     * 格式: 用户ID_工程编号_阶段值_project_progress_filter_switch
     *
     * @param projectCode 工程编号
     * @param stage       计划跟踪阶段(开工计划跟踪、开盘计划跟踪)
     * @return 返回筛选开关总状态 key
     */
    public static String getSwitchKey(String projectCode, IPPlanFollowInfo.ZJHGZLX stage) {
        // The user id is read on every call, so a different logged-in user gets different keys and
        // starts without a saved filter.
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + stage.value() + "_" + KEY_SWITCH;
    }

    /**
     * 获取筛选范围-楼栋的编码 key
     *
     * @param projectCode 工程编号
     * @param stage       计划跟踪阶段
     * @return 返回筛选范围-楼栋的编码 key
     */
    public static String getBuildingCodeKey(String projectCode, IPPlanFollowInfo.ZJHGZLX stage) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + stage.value() + "_" + KEY_BUILDING_CODE;
    }

    /**
     * 获取筛选范围-楼栋的描述 key
     *
     * @param projectCode 工程编号
     * @param stage       计划跟踪阶段
     * @return 返回筛选范围-楼栋的描述 key
     */
    public static String getBuildingDescKey(String projectCode, IPPlanFollowInfo.ZJHGZLX stage) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + stage.value() + "_" + KEY_BUILDING_DESC;
    }

    /**
     * 获取筛选范围-时间： 开始时间
     *
     * @param projectCode  工程编号
     * @param stage 计划跟踪阶段
     * @return 返回筛选范围-时间： 开始时间
     */
    public static String getTimeRangeStartKey(String projectCode, IPPlanFollowInfo.ZJHGZLX stage) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + stage.value() + "_" + KEY_TIME_RANGE_START;
    }

    /**
     * 获取筛选范围-时间： 结束时间
     *
     * @param projectCode  工程编号
     * @param stage 计划跟踪阶段
     * @return 返回筛选范围-时间： 结束时间
     */
    public static String getTimeRangeEndKey(String projectCode, IPPlanFollowInfo.ZJHGZLX stage) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + stage.value() + "_" + KEY_TIME_RANGE_END;
    }

    /**
     * 获取筛选状态选中情况key
     *
     * @param projectCode  工程编号
     * @param stage 计划跟踪阶段
     * @return 返回筛选状态选中情况 key
     */
    public static String getCheckValueKey(String projectCode, IPPlanFollowInfo.ZJHGZLX stage) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + stage.value() + "_" + KEY_CHECK_VALUE;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_follow_filter);
        initViews();
        bindListeners();
        // Order matters: resetViews inside initViews unchecks every box, and bindListeners must
        // run before loadFilterState because the restore and default paths rely on performClick
        // reaching onClick.
        loadFilterState();
    }

    /**
     * Finds the views, sets up the title and creates the building dialog, then clears every
     * control so the later performClick calls start from unchecked boxes.
     */
    private void initViews() {
        // title
        titleView = (Title) findView(R.id.title);
        // 开始时间输入框
        startTimeEdit = (CommonClickEditText) findView(R.id.cetStartTime);
        // 结束时间输入框
        endTimeEdit = (CommonClickEditText) findView(R.id.cetEndTime);
        // 楼栋输入框
        buildingEdit = (CommonClickEditText) findView(R.id.cetBuilding);
        // 时间范围
        timeAllBox = (CheckBox) findView(R.id.ckbTimeAll);
        timeCurMonthBox = (CheckBox) findView(R.id.ckbTimeCurMonth);
        timeRangeBox = (CheckBox) findView(R.id.ckbTimeRange);
        // 节点类型
        typeAllBox = (CheckBox) findView(R.id.ckbTypeAll);
        typeEmergencyBox = (CheckBox) findView(R.id.ckbTypeEmergency);
        typeGeneralBox = (CheckBox) findView(R.id.ckbTypeGeneral);
        // 筛选状态
        statusAllBox = (CheckBox) findView(R.id.ckbStatusAll);
        statusReadyBox = (CheckBox) findView(R.id.ckbStatusReady);
        statusTimeoutBox = (CheckBox) findView(R.id.ckbStatusTimeout);
        statusAlreadyBox = (CheckBox) findView(R.id.ckbStatusAlready);
        statusExcepBox = (CheckBox) findView(R.id.ckbStatusExcep);
        statusWithoutBox = (CheckBox) findView(R.id.ckbStatusWithout);
        // 确定、重置按钮
        confirmButton = (Button) findView(R.id.btnConfirm);
        resetButton = (Button) findView(R.id.btnReset);

        // 标题
        titleView.setTitle("筛选");
        titleView.setIvMenuVisibility(View.GONE);
        titleView.setIvUploadVisibility(View.GONE);

        // 初始化楼栋选择对话框
        buildingDialog = SelectExpandableListDialog
                .newMultiInstance("选择楼栋范围", this);

        // 清空所有筛选控件
        resetViews();

    }
    /**
     * The intent must carry the zjhgzlx stage and projectCode before any key is built, since each
     * key builder calls value() on the stage. A true switch restores the saved filter; false or a
     * missing key shows the defaults and saves them.
     */
    private void loadFilterState() {
        // 获取传入的计划跟踪阶段
        progressType = (IPPlanFollowInfo.ZJHGZLX) getIntent().getSerializableExtra("zjhgzlx");
        projectCode = getIntent().getStringExtra("projectCode");
        boolean isFilterOpen = (boolean) SharedPrefsUtils.getValue(this, getSwitchKey(projectCode, progressType), false);
        if(isFilterOpen){
            restoreFilter();
        }else{
            applyDefaultFilter();
        }
    }
    /**
     * Routes every editor, checkbox and button to onClick, which dispatches by view id.
     */
    private void bindListeners() {
        // 点击输入框弹出选择器
        startTimeEdit.setOnEditClickListener(this);
        endTimeEdit.setOnEditClickListener(this);
        buildingEdit.setOnEditClickListener(this);
        // 时间范围点击监听
        timeAllBox.setOnClickListener(this);
        timeCurMonthBox.setOnClickListener(this);
        timeRangeBox.setOnClickListener(this);
        // 节点类型
        typeAllBox.setOnClickListener(this);
        typeEmergencyBox.setOnClickListener(this);
        typeGeneralBox.setOnClickListener(this);
        // 筛选状态
        statusAllBox.setOnClickListener(this);
        statusReadyBox.setOnClickListener(this);
        statusTimeoutBox.setOnClickListener(this);
        statusAlreadyBox.setOnClickListener(this);
        statusExcepBox.setOnClickListener(this);
        statusWithoutBox.setOnClickListener(this);
        // 确定、重置按钮
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Clears the controls without saving; the empty tag means all buildings, and the date editors
     * are made unclickable as when no time range is chosen.
     */
    private void resetViews() {
        buildingEdit.setTag("");
        buildingEdit.setText("");
        startTimeEdit.setText("");
        endTimeEdit.setText("");
        startTimeEdit.setClickable(false);
        endTimeEdit.setClickable(false);
        timeAllBox.setChecked(false);
        timeCurMonthBox.setChecked(false);
        timeRangeBox.setChecked(false);
        typeAllBox.setChecked(false);
        typeEmergencyBox.setChecked(false);
        typeGeneralBox.setChecked(false);
        statusAllBox.setChecked(false);
        statusReadyBox.setChecked(false);
        statusTimeoutBox.setChecked(false);
        statusAlreadyBox.setChecked(false);
        statusExcepBox.setChecked(false);
        statusWithoutBox.setChecked(false);
    }
    /**
     * Each performClick toggles a box and then runs onClick, so this assumes every box starts
     * unchecked, as resetViews leaves them; a status box already checked would be toggled off. The
     * typeAllBox click checks both type boxes, and the three status clicks leave statusAllBox
     * unchecked because two statuses stay off.
     */
    private void applyDefaultFilter() {
        // 楼栋默认：全部
        buildingEdit.setTag("");
        buildingEdit.setText("全部");
        // 时间默认：当月
        timeCurMonthBox.performClick();
        // 节点类型默认：全部；筛选状态默认：未开始、超期、异常
        typeAllBox.performClick();
        statusReadyBox.performClick();
        statusTimeoutBox.performClick();
        statusExcepBox.performClick();
        // 将默认条件写入缓存
        saveFilter();
    }

    /**
     * Replays the saved flags through performClick so onClick also updates the derived all boxes
     * and the date editors' clickability; like applyDefaultFilter it assumes all boxes start
     * unchecked. For the value 2866 the month, emergency, general, ready, timeout and exception
     * boxes are clicked, and typeAllBox turns checked on the second type click.
     */
    private void restoreFilter() {
        // 读取已保存的筛选条件
        String filBuildingCode = SharedPrefsUtils.getValue(this, getBuildingCodeKey(projectCode, progressType), "");
        String filBuildingDesc = SharedPrefsUtils.getValue(this, getBuildingDescKey(projectCode, progressType), "");
        String filTimeRangeStart = SharedPrefsUtils.getValue(this, getTimeRangeStartKey(projectCode, progressType), "");
        String filTimeRangeEnd = SharedPrefsUtils.getValue(this, getTimeRangeEndKey(projectCode, progressType), "");
        int checkValue = (int) SharedPrefsUtils.getValue(this, getCheckValueKey(projectCode, progressType), 0);
        // 楼栋编码选中
        buildingEdit.setTag(filBuildingCode);
        buildingEdit.setText(filBuildingDesc);
        // 当时间筛选范围为全部
        if ((checkValue & FLAG_TIME_ALL) != 0) {
            timeAllBox.performClick();
        }
        // 当时间筛选范围为当月
        if ((checkValue & FLAG_TIME_CUR_MONTH) != 0) {
            timeCurMonthBox.performClick();
        }
        // 当时间筛选范围为时间范围
        if ((checkValue & FLAG_TIME_RANGE) != 0) {
            timeRangeBox.performClick();
            // The dates are set after the click because the time-range case leaves the text alone,
            // while the all and month cases clear it.
            startTimeEdit.setText(filTimeRangeStart);
            endTimeEdit.setText(filTimeRangeEnd);
        }
        // 当节点类型为应急节点
        if ((checkValue & FLAG_TYPE_EMERGENCY) != 0) {
            typeEmergencyBox.performClick();
        }
        // 当节点类型为普通节点
        if ((checkValue & FLAG_TYPE_GENERAL) != 0) {
            typeGeneralBox.performClick();
        }
        // 当筛选状态为未开始
        if ((checkValue & FLAG_STATUS_READY) != 0) {
            statusReadyBox.performClick();
        }
        // 当筛选状态为超期
        if ((checkValue & FLAG_STATUS_TIMEOUT) != 0) {
            statusTimeoutBox.performClick();
        }
        // 当筛选状态为已完成
        if ((checkValue & FLAG_STATUS_ALREADY) != 0) {
            statusAlreadyBox.performClick();
        }
        // 当筛选状态为异常
        if ((checkValue & FLAG_STATUS_EXCEP) != 0) {
            statusExcepBox.performClick();
        }
        // 当筛选状态为未提交
        if ((checkValue & FLAG_STATUS_WITHOUT) != 0) {
            statusWithoutBox.performClick();
        }
    }

    /**
     * Writes the building code, building text and both dates unconditionally, even with the time
     * range off, then packs the checkbox states into one int. Each flag is a distinct bit, so
     * checked boxes are ORed in; value starts at 0, so the other branches keep those bits at 0.
     * All time, emergency and completed give 1 + 16 + 1024 = 1041. The all boxes are not stored
     * because restore recomputes them, and the switch key is not written here.
     */
    private void saveFilter() {
        // 读取当前筛选条件
        String filBuildingCode = (String) buildingEdit.getTag();
        String filBuildingStr = buildingEdit.getText().toString();
        SharedPrefsUtils.putValue(this, getBuildingCodeKey(projectCode, progressType), filBuildingCode);
        SharedPrefsUtils.putValue(this, getBuildingDescKey(projectCode, progressType), filBuildingStr);
        SharedPrefsUtils.putValue(this, getTimeRangeStartKey(projectCode, progressType), startTimeEdit.getText().toString());
        SharedPrefsUtils.putValue(this, getTimeRangeEndKey(projectCode, progressType), endTimeEdit.getText().toString());
        int value = 0;
        // 当时间筛选范围为全部
        value = timeAllBox.isChecked() ? (value | FLAG_TIME_ALL) : (value & (~FLAG_TIME_ALL));
        // 当时间筛选范围为当月
        value = timeCurMonthBox.isChecked() ? (value | FLAG_TIME_CUR_MONTH) : (value & (~FLAG_TIME_CUR_MONTH));
        // 当时间筛选范围为时间范围
        value = timeRangeBox.isChecked() ? (value | FLAG_TIME_RANGE) : (value & (~FLAG_TIME_RANGE));
        // 当节点类型为应急节点
        value = typeEmergencyBox.isChecked() ? (value | FLAG_TYPE_EMERGENCY) : (value & (~FLAG_TYPE_EMERGENCY));
        // 当节点类型为普通节点
        value = typeGeneralBox.isChecked() ? (value | FLAG_TYPE_GENERAL) : (value & (~FLAG_TYPE_GENERAL));
        // 当筛选状态为未开始
        value = statusReadyBox.isChecked() ? (value | FLAG_STATUS_READY) : (value & (~FLAG_STATUS_READY));
        // 当筛选状态为超期
        value = statusTimeoutBox.isChecked() ? (value | FLAG_STATUS_TIMEOUT) : (value & (~FLAG_STATUS_TIMEOUT));
        // 当筛选状态为已完成
        value = statusAlreadyBox.isChecked() ? (value | FLAG_STATUS_ALREADY) : (value & (~FLAG_STATUS_ALREADY));
        // 当筛选状态为异常
        value = statusExcepBox.isChecked() ? (value | FLAG_STATUS_EXCEP) : (value & (~FLAG_STATUS_EXCEP));
        // 当筛选状态为未提交
        value = statusWithoutBox.isChecked() ? (value | FLAG_STATUS_WITHOUT) : (value & (~FLAG_STATUS_WITHOUT));
        SharedPrefsUtils.putValue(this, getCheckValueKey(projectCode, progressType), value);
    }

    /**
     * 初始化筛选条件（如果尚未保存筛选开关，则写入默认筛选条件）
     * @param projectCode 工程编号
     * @param progressType 计划跟踪阶段
     */
    public static void initDefaults(String projectCode, IPPlanFollowInfo.ZJHGZLX progressType) {
        // Uses the application instance because no activity is available to this static method.
        BaseApplication baseApplication = BaseApplication.getInstance();
        // Any existing switch, true or false, stops here, so a saved or reset filter is left
        // untouched.
        if (SharedPrefsUtils.contains(baseApplication, getSwitchKey(projectCode, progressType))) {
            return;
        }
        // 筛选开关状态
        SharedPrefsUtils.putValue(baseApplication, getSwitchKey(projectCode, progressType), true);
        // 默认楼栋：全部楼栋
        SharedPrefsUtils.putValue(baseApplication, getBuildingCodeKey(projectCode, progressType), "");
        // Same text that applyDefaultFilter puts in the field, paired with the empty code that
        // means every building.
        SharedPrefsUtils.putValue(baseApplication, getBuildingDescKey(projectCode, progressType), "全部");
        // 2|16|32|256|512|2048 = 2866. No range dates are written here.
        int value = FLAG_TIME_CUR_MONTH | FLAG_TYPE_EMERGENCY | FLAG_TYPE_GENERAL |
                FLAG_STATUS_READY | FLAG_STATUS_TIMEOUT | FLAG_STATUS_EXCEP;
        SharedPrefsUtils.putValue(baseApplication, getCheckValueKey(projectCode, progressType), value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cetStartTime:
                // Each date editor gets its own dialog with that editor as target view.
                SetDateSecondDialog dialogStartTime = new SetDateSecondDialog();
                dialogStartTime.setTargetView(startTimeEdit);
                dialogStartTime.show(getFragmentManager(), "");
                break;
            case R.id.cetEndTime:
                SetDateSecondDialog dialogEndTime = new SetDateSecondDialog();
                dialogEndTime.setTargetView(endTimeEdit);
                dialogEndTime.show(getFragmentManager(), "");
                break;
            case R.id.cetBuilding:
                // 弹出楼栋选择对话框
                buildingDialog.show(getFragmentManager(), "BuildingRange");
                break;
            // The three time cases set all three boxes explicitly, so clicking an already checked
            // box keeps it checked instead of leaving no time scope. The all and month cases also
            // clear and lock the dates; the range case only unlocks them and keeps any dates
            // already entered.
            case R.id.ckbTimeAll:
                timeAllBox.setChecked(true);
                timeCurMonthBox.setChecked(false);
                timeRangeBox.setChecked(false);
                startTimeEdit.setClickable(false);
                endTimeEdit.setClickable(false);
                startTimeEdit.setText("");
                endTimeEdit.setText("");
                break;
            case R.id.ckbTimeCurMonth:
                timeAllBox.setChecked(false);
                timeCurMonthBox.setChecked(true);
                timeRangeBox.setChecked(false);
                startTimeEdit.setClickable(false);
                endTimeEdit.setClickable(false);
                startTimeEdit.setText("");
                endTimeEdit.setText("");
                break;
            case R.id.ckbTimeRange:
                timeAllBox.setChecked(false);
                timeCurMonthBox.setChecked(false);
                timeRangeBox.setChecked(true);
                startTimeEdit.setClickable(true);
                endTimeEdit.setClickable(true);
                break;
            case R.id.ckbTypeAll:
                // The click has already toggled typeAllBox, so both type boxes follow its new
                // state.
                typeEmergencyBox.setChecked(typeAllBox.isChecked());
                typeGeneralBox.setChecked(typeAllBox.isChecked());
                break;
            case R.id.ckbTypeEmergency:
            case R.id.ckbTypeGeneral:
                // This is true only when both boxes are checked; emergency on with general off
                // gives false.
                typeAllBox.setChecked(typeEmergencyBox.isChecked() == typeGeneralBox.isChecked() &&
                        typeGeneralBox.isChecked());
                break;
            case R.id.ckbStatusAll:
                // The five status boxes follow statusAllBox's new, already-toggled state.
                statusReadyBox.setChecked(statusAllBox.isChecked());
                statusTimeoutBox.setChecked(statusAllBox.isChecked());
                statusAlreadyBox.setChecked(statusAllBox.isChecked());
                statusExcepBox.setChecked(statusAllBox.isChecked());
                statusWithoutBox.setChecked(statusAllBox.isChecked());
                break;
            case R.id.ckbStatusReady:
            case R.id.ckbStatusTimeout:
            case R.id.ckbStatusAlready:
            case R.id.ckbStatusExcep:
            case R.id.ckbStatusWithout:
                // Recomputed after any single status change, so unchecking one status also
                // unchecks statusAllBox.
                statusAllBox.setChecked(statusReadyBox.isChecked() && statusTimeoutBox.isChecked() &&
                        statusAlreadyBox.isChecked() && statusExcepBox.isChecked() &&
                        statusWithoutBox.isChecked());
                break;
            case R.id.btnConfirm:
                // 设置筛选开关状态为true（确定按钮筛选状态为选中）
                SharedPrefsUtils.putValue(this, getSwitchKey(projectCode, progressType), true);
                saveFilter();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btnReset:
                // 设置筛选开关状态为false
                SharedPrefsUtils.putValue(this, getSwitchKey(projectCode, progressType), false);
                resetViews();
                applyDefaultFilter();
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
    }

    /**
     * Adds a leading 全部 group with no children, checked when the tag is empty, then one group per
     * phase of this project with its buildings as children. When there are no phases, only the 全部
     * group is added.
     */
    @Override
    public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> groupData, List<List<SelectExpandableListDialog.ChooseItem>> data) {
        String buildingStr = (String) buildingEdit.getTag();
        // 第一个组：全部
        List<SelectExpandableListDialog.ChooseItem> groupAllData = new ArrayList<>();
        groupData.add(new SelectExpandableListDialog.ChooseItem("全部", TextUtils.isEmpty(buildingStr),
                "", true));
        data.add(groupAllData);
        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(this);
        List<PhasesInfo> phasesList = phasesInfoMgr.listByUserProjectType(this.projectCode, true, "1");

        if (phasesList == null || phasesList.isEmpty()) {
            return;
        }


        for (PhasesInfo phasesInfo : phasesList) {
            List<SelectExpandableListDialog.ChooseItem> groupDataInter = new ArrayList<>();
            groupData.add(new SelectExpandableListDialog.ChooseItem(phasesInfo.getPhasesDesc(), false, "", false));
            data.add(groupDataInter);
            List<BeansInfo> files = phasesInfo.getBeansInfo();
            for (BeansInfo beansInfo : files) {
                SelectExpandableListDialog.ChooseItem chooseItem = new SelectExpandableListDialog.ChooseItem();
                chooseItem.setName(beansInfo.getBanDesc());
                // With an empty tag every building starts selected. Otherwise a comma is prefixed
                // so each code is bounded by commas: tag B1,B12, becomes ,B1,B12, which contains
                // ,B1, but not ,12, so code 12 is not matched inside B12.
                chooseItem.setSelected(TextUtils.isEmpty(buildingStr) ||
                        ("," + buildingStr).indexOf("," + beansInfo.getBanCode() + ",") != -1);
                chooseItem.setData(beansInfo);
                groupDataInter.add(chooseItem);
            }

        }
    }

    /**
     * An empty selection and a full selection both store the empty code and the text 全部. Otherwise
     * each code keeps its trailing comma, the separator populateItems searches for, while the
     * names lose only their final comma. Codes B1 and B2 named 1栋 and 2栋 give the tag B1,B2, and
     * the text 1栋,2栋.
     */
    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> selectItems) {
        String buildingCodeStr = "", buildingNameStr = "";
        if (!selectItems.isEmpty() && !dialog.isAllSelected(selectItems)) {
            for (SelectExpandableListDialog.ChooseItem item : selectItems) {
                BeansInfo beansInfo = (BeansInfo) item.getData();
                buildingCodeStr += beansInfo.getBanCode() + ",";
                buildingNameStr += item.getName() + ",";
            }
            buildingNameStr = buildingNameStr.substring(0, buildingNameStr.length() - 1);
        } else {
            buildingNameStr = "全部";
        }
        this.buildingEdit.setText(buildingNameStr);
        this.buildingEdit.setTag(buildingCodeStr);
        return true;
    }
}
