/*
 * Lets the user choose backlog filter criteria for one function type, saves them through
 * SharedPrefsUtils, and returns RESULT_OK when confirmed. Time, type and status choices are packed
 * into one int bit mask. Project codes, project descriptions and the custom dates are stored as
 * strings. Each value sits under a key made from the user id, the function type name and a fixed
 * suffix. On creation the boxes are found and cleared, listeners are bound, then the saved mask is
 * replayed through performClick or defaults are applied and saved.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.fragment.imageprogress.CheckEntryFragment2;
import com.alrebex.roomacceptance.mgr.ProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.IPBacklogProjectInfo;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog.ChooseItem;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 待办事项筛选
 */

public class BacklogItemsFilterActivity extends HDBaseActivity
        implements View.OnClickListener, SelectExpandableListDialog.MultiChooseListener {

    /**
     * 时间筛选，全部
     */
    public static final int FLAG_TIME_ALL = 0x0001;
    /**
     * 时间筛选，当月
     */
    public static final int FLAG_TIME_CUR_MONTH = 0x0002;
    /**
     * 时间筛选，时间范围
     */
    public static final int FLAG_TIME_RANGE = 0x0004;
    /**
     * 类型筛选，开工前
     */
    public static final int FLAG_TYPE_STARTING = 0x0010;
    /**
     * 类型筛选，开工中
     */
    public static final int FLAG_TYPE_OPENING = 0x0020;
    /**
     * 类型筛选，影像管控专用
     */
    public static final int FLAG_TYPE_IMG_PRO = 0x0040;
    /**
     * 类型筛选，影像管控专用
     */
    public static final int FLAG_TYPE_OTHER = 0x0080;
    /**
     * 类型筛选，预警整改专用
     */
    public static final int FLAG_TYPE_NEW_OPEN = 0x1000;
    /**
     * 类型筛选，预警整改专用
     */
    public static final int FLAG_TYPE_CONTRACT_HANDED = 0x2000;
    /**
     * 状态筛选，待评价
     */
    public static final int FLAG_STATUS_READY = 0x0100;
    /**
     * 状态筛选，已评价超时
     */
    public static final int FLAG_STATUS_TIMEOUT = 0x0200;
    /**
     * 状态筛选，已评价
     */
    public static final int FLAG_STATUS_ALREADY = 0x0400;

    /**
     * The build*Key methods join each suffix with the user id and function type, so each user and
     * function type keeps its own filter. The switch is set true by Confirm, set false by Reset,
     * and read by restoreState.
     */
    private static final String SWITCH_KEY_SUFFIX = "bcaklog_items_filter_switch"; // 筛选开关，true为使用筛选，false为不使用筛选
    private static final String PROJECT_CODE_KEY_SUFFIX = "bcaklog_items_filter_project_code";
    private static final String PROJECT_DESC_KEY_SUFFIX = "bcaklog_items_filter_project_desc";
    private static final String TIME_RANGE_START_KEY_SUFFIX = "bcaklog_items_filter_time_range_start";
    private static final String TIME_RANGE_END_KEY_SUFFIX = "bcaklog_items_filter_time_range_end";
    private static final String CHECK_VALUE_KEY_SUFFIX = "bcaklog_items_filter_check_value";

    private Title title;
    private CommonClickEditText startTimeEdit;
    private CommonClickEditText endTimeEdit;

    private CommonClickEditText projectEdit;

    private CheckBox timeAllBox;
    private CheckBox timeCurMonthBox;
    private CheckBox timeRangeBox;

    /**
     * typeAllBox and typeAllProBox have no bit in the mask; onClick recomputes them from their
     * child boxes whenever a child is clicked or replayed.
     */
    private CheckBox typeAllBox; // 全部
    private CheckBox typeAllProBox; // 所有
    private CheckBox typeOpeningBox; // 开工中
    private CheckBox typeStartingBox; // 开工前
    private CheckBox typeImgProBox; // 影像管控专用
    private CheckBox typeNewOpenBox; // 新开工专用
    private CheckBox typeContractHandedBox; // 交房专用
    private CheckBox typeOtherBox; // 其他问题

    /**
     * statusAllBox also has no bit; it is derived from the three status boxes in onClick.
     */
    private CheckBox statusAllBox;
    private CheckBox statusReadyBox;
    private CheckBox statusTimeoutBox;
    private CheckBox statusAlreadyBox;

    private Button confirmButton;
    private Button resetButton;

    /**
     * Created once in initViews in multi-select mode with this activity as its
     * MultiChooseListener, so populateItems fills it and onConfirm receives the choice.
     */
    private SelectExpandableListDialog projectDialog;

    /**
     * Read from the intent extra "FunctionType". It must be non-null, because every key builder
     * calls name() on it. It also decides which type boxes are hidden and how the type "all" boxes
     * cascade.
     */
    private IPBacklogProjectInfo.BacklogFunctionType functionType;

    /**
     * 根据功能构建筛选key
     */
    public static String buildSwitchKey(IPBacklogProjectInfo.BacklogFunctionType type) {
        // Produces userId_TypeName_suffix. For example, user id u1 with type ImageProgress gives
        // u1_ImageProgress_bcaklog_items_filter_switch. The builders below differ only in the
        // suffix.
        StringBuilder builder = new StringBuilder();
        builder.append(UserSession.getUserId(BaseApplication.getInstance()));
        builder.append("_");
        builder.append(type.name());
        builder.append("_");
        builder.append(SWITCH_KEY_SUFFIX);

        return builder.toString();
    }

    /**
     * 根据功能构建筛选key
     */
    public static String buildProjectCodeKey(IPBacklogProjectInfo.BacklogFunctionType type) {
        StringBuilder builder = new StringBuilder();
        builder.append(UserSession.getUserId(BaseApplication.getInstance()));
        builder.append("_");
        builder.append(type.name());
        builder.append("_");
        builder.append(PROJECT_CODE_KEY_SUFFIX);

        return builder.toString();
    }

    /**
     * Public and static, so the stored description key can be built without an instance of this
     * activity.
     */
    public static String buildProjectDescKey(IPBacklogProjectInfo.BacklogFunctionType type) {
        StringBuilder builder = new StringBuilder();
        builder.append(UserSession.getUserId(BaseApplication.getInstance()));
        builder.append("_");
        builder.append(type.name());
        builder.append("_");
        builder.append(PROJECT_DESC_KEY_SUFFIX);

        return builder.toString();
    }

    public static String buildTimeRangeStartKey(IPBacklogProjectInfo.BacklogFunctionType type) {
        StringBuilder builder = new StringBuilder();
        builder.append(UserSession.getUserId(BaseApplication.getInstance()));
        builder.append("_");
        builder.append(type.name());
        builder.append("_");
        builder.append(TIME_RANGE_START_KEY_SUFFIX);

        return builder.toString();
    }

    public static String buildTimeRangeEndKey(IPBacklogProjectInfo.BacklogFunctionType type) {
        StringBuilder builder = new StringBuilder();
        builder.append(UserSession.getUserId(BaseApplication.getInstance()));
        builder.append("_");
        builder.append(type.name());
        builder.append("_");
        builder.append(TIME_RANGE_END_KEY_SUFFIX);

        return builder.toString();
    }

    public static String buildCheckValueKey(IPBacklogProjectInfo.BacklogFunctionType type) {
        StringBuilder builder = new StringBuilder();
        builder.append(UserSession.getUserId(BaseApplication.getInstance()));
        builder.append("_");
        builder.append(type.name());
        builder.append("_");
        builder.append(CHECK_VALUE_KEY_SUFFIX);

        return builder.toString();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backlog_items_filter);

        // If the extra is missing, functionType stays null and the first key build in restoreState
        // throws.
        functionType = (IPBacklogProjectInfo.BacklogFunctionType) getIntent()
                .getSerializableExtra("FunctionType");

        // The order matters. Boxes must be found and unchecked before listeners are bound, and
        // listeners must be bound before restoreState. Restoring relies on performClick both
        // toggling an unchecked box on and running onClick to cascade the "all" boxes.
        initViews();
        bindListeners();
        restoreState();
    }

    private void initViews() {
        title = (Title) findView(R.id.title);
        startTimeEdit = (CommonClickEditText) findView(R.id.cetStartTime);
        endTimeEdit = (CommonClickEditText) findView(R.id.cetEndTime);
        projectEdit = (CommonClickEditText) findView(R.id.cetProject);

        timeAllBox = (CheckBox) findView(R.id.ckbTimeAll);
        timeCurMonthBox = (CheckBox) findView(R.id.ckbTimeCurMonth);
        timeRangeBox = (CheckBox) findView(R.id.ckbTimeRange);

        typeAllBox = (CheckBox) findView(R.id.ckbTypeAll);
        typeAllProBox = (CheckBox) findView(R.id.ckbTypeAllPro);
        typeOpeningBox = (CheckBox) findView(R.id.ckbTypeOpening);
        typeStartingBox = (CheckBox) findView(R.id.ckbTypeStarting);
        typeImgProBox = (CheckBox) findView(R.id.ckbTypeImgPro);
        typeOtherBox = (CheckBox) findView(R.id.ckbTypeOhter);
        typeNewOpenBox = (CheckBox) findView(R.id.ckbTypeNewOpen);
        typeContractHandedBox = (CheckBox) findView(R.id.ckbTypeContractHanded);

        statusAllBox = (CheckBox) findView(R.id.ckbStatusAll);
        statusReadyBox = (CheckBox) findView(R.id.ckbStatusReady);
        statusTimeoutBox = (CheckBox) findView(R.id.ckbStatusTimeout);
        statusAlreadyBox = (CheckBox) findView(R.id.ckbStatusAlready);

        confirmButton = (Button) findView(R.id.btnConfirm);
        resetButton = (Button) findView(R.id.btnReset);

        // ImageProgress hides every type box except all, image-control and other-problem.
        // WarningFollow hides only the image-control and other-problem boxes. Any other type hides
        // none here.
        if (IPBacklogProjectInfo.BacklogFunctionType.ImageProgress == functionType) {
            typeAllProBox.setVisibility(View.GONE);
            typeStartingBox.setVisibility(View.GONE);
            typeOpeningBox.setVisibility(View.GONE);
            typeNewOpenBox.setVisibility(View.GONE);
            typeContractHandedBox.setVisibility(View.GONE);
        } else if (IPBacklogProjectInfo.BacklogFunctionType.WarningFollow == functionType) {
            typeImgProBox.setVisibility(View.GONE);
            typeOtherBox.setVisibility(View.GONE);
        }

        title.setTitle("筛选");
        title.setIvMenuVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);

        projectDialog = SelectExpandableListDialog.newMultiInstance("选择项目范围", this);

        // Leaves every box unchecked, so the later performClick calls in restoreState turn boxes
        // on rather than off.
        resetViews();
    }

    private void restoreState() {
        // A missing switch reads as false, meaning the filter was never confirmed or was reset, so
        // defaults are applied.
        boolean switchValue = (boolean) SharedPrefsUtils
                .getValue(this, BacklogItemsFilterActivity.buildSwitchKey(functionType), false);

        if (switchValue) {
            restoreSavedFilter();
        } else {
            applyDefaultFilter();
        }
    }

    private void bindListeners() {
        startTimeEdit.setOnEditClickListener(this);
        endTimeEdit.setOnEditClickListener(this);
        projectEdit.setOnEditClickListener(this);

        timeAllBox.setOnClickListener(this);
        timeCurMonthBox.setOnClickListener(this);
        timeRangeBox.setOnClickListener(this);

        typeAllBox.setOnClickListener(this);
        typeAllProBox.setOnClickListener(this);
        typeOpeningBox.setOnClickListener(this);
        typeStartingBox.setOnClickListener(this);
        typeImgProBox.setOnClickListener(this);
        typeOtherBox.setOnClickListener(this);
        typeNewOpenBox.setOnClickListener(this);
        typeContractHandedBox.setOnClickListener(this);

        statusAllBox.setOnClickListener(this);
        statusReadyBox.setOnClickListener(this);
        statusTimeoutBox.setOnClickListener(this);
        statusAlreadyBox.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    private void resetViews() {
        // An empty tag means no project restriction; populateItems then marks everything selected,
        // and onConfirm writes it back when all or none are chosen.
        projectEdit.setTag("");
        projectEdit.setText("");
        startTimeEdit.setText("");
        endTimeEdit.setText("");

        // The date fields are made clickable only while the range box is selected.
        startTimeEdit.setClickable(false);
        endTimeEdit.setClickable(false);

        timeAllBox.setChecked(false);
        timeCurMonthBox.setChecked(false);
        timeRangeBox.setChecked(false);

        typeAllBox.setChecked(false);
        typeAllProBox.setChecked(false);
        typeOpeningBox.setChecked(false);
        typeStartingBox.setChecked(false);
        typeImgProBox.setChecked(false);
        typeOtherBox.setChecked(false);
        typeNewOpenBox.setChecked(false);
        typeContractHandedBox.setChecked(false);

        statusAllBox.setChecked(false);
        statusReadyBox.setChecked(false);
        statusTimeoutBox.setChecked(false);
        statusAlreadyBox.setChecked(false);
    }

    private void applyDefaultFilter() {
        // The defaults are all projects, all time, every type child of ImageProgress or
        // WarningFollow, and the ready and timeout statuses. For ImageProgress this saves
        // 0x0001|0x0040|0x0080|0x0100|0x0200 = 0x03C1. For WarningFollow it saves
        // 0x0001|0x0010|0x0020|0x1000|0x2000|0x0100|0x0200 = 0x3331.
        projectEdit.setText("全部");
        projectEdit.setTag("");

        // Each performClick expects the box to start unchecked, as resetViews leaves it. Clicking
        // typeAllBox then checks its children through onClick.
        timeAllBox.performClick();
        typeAllBox.performClick();
        // After these two clicks statusAllBox stays unchecked, because statusAlreadyBox is still
        // off.
        statusReadyBox.performClick();
        statusTimeoutBox.performClick();

        // Saving here writes the defaults under the CheckEntryFragment2 project keys and this
        // type's keys, and leaves the switch key untouched.
        saveFilter();
    }

    private void restoreSavedFilter() {
        String projectCode = SharedPrefsUtils.
                getValue(this, buildProjectCodeKey(functionType), "");
        String projectDesc = SharedPrefsUtils.
                getValue(this, buildProjectDescKey(functionType), "");

        String timeRangeStart = SharedPrefsUtils.
                getValue(this, buildTimeRangeStartKey(functionType), "");
        String timeRangeEnd = SharedPrefsUtils.
                getValue(this, buildTimeRangeEndKey(functionType), "");

        // A missing mask reads as 0, which restores with no box checked.
        int checkValue = (int) SharedPrefsUtils.
                getValue(this, buildCheckValueKey(functionType), 0);

        // The tag holds comma-terminated codes such as P1,P2, and the text holds the matching
        // descriptions.
        projectEdit.setTag(projectCode);
        projectEdit.setText(projectDesc);

        // Each set bit is replayed as a click so onClick rebuilds the derived boxes. Starting is
        // replayed before opening, so the stage parent is recomputed once both are known.
        if ((checkValue & FLAG_TIME_ALL) != 0) {
            timeAllBox.performClick();
        }
        if ((checkValue & FLAG_TIME_CUR_MONTH) != 0) {
            timeCurMonthBox.performClick();
        }
        if ((checkValue & FLAG_TIME_RANGE) != 0) {
            timeRangeBox.performClick();

            // Dates are filled after the click. The range case keeps text, while the all and
            // current-month cases would clear it.
            startTimeEdit.setText(timeRangeStart);
            endTimeEdit.setText(timeRangeEnd);
        }
        if ((checkValue & FLAG_TYPE_STARTING) != 0) {
            typeStartingBox.performClick();
        }
        if ((checkValue & FLAG_TYPE_OPENING) != 0) {
            typeOpeningBox.performClick();
        }
        if ((checkValue & FLAG_TYPE_IMG_PRO) != 0) {
            typeImgProBox.performClick();
        }
        if ((checkValue & FLAG_TYPE_OTHER) != 0) {
            typeOtherBox.performClick();
        }
        if ((checkValue & FLAG_TYPE_NEW_OPEN) != 0) {
            typeNewOpenBox.performClick();
        }
        if ((checkValue & FLAG_TYPE_CONTRACT_HANDED) != 0) {
            typeContractHandedBox.performClick();
        }
        if ((checkValue & FLAG_STATUS_READY) != 0) {
            statusReadyBox.performClick();
        }
        if ((checkValue & FLAG_STATUS_TIMEOUT) != 0) {
            statusTimeoutBox.performClick();
        }
        if ((checkValue & FLAG_STATUS_ALREADY) != 0) {
            statusAlreadyBox.performClick();
        }
    }

    private void saveFilter() {
        String projectCode = (String) projectEdit.getTag();
        String projectDesc = projectEdit.getText().toString();
        // The project choice is written twice: under the keys returned by CheckEntryFragment2 and
        // under this function type's own keys.
        SharedPrefsUtils.putValue((Context) this, CheckEntryFragment2.
                getProjectCodeFilterKey(), (Object) projectCode);
        SharedPrefsUtils.putValue((Context) this, CheckEntryFragment2
                .getProjectDescFilterKey(), (Object) projectDesc);
        SharedPrefsUtils.putValue((Context) this, buildProjectCodeKey(functionType), (Object) projectCode);
        SharedPrefsUtils.putValue((Context) this, buildProjectDescKey(functionType), (Object) projectDesc);

        // Range dates are stored even outside range mode. In that case the all or current-month
        // click has already emptied them.
        SharedPrefsUtils.putValue((Context) this, buildTimeRangeStartKey(functionType),
                (Object) startTimeEdit.getText().toString());
        SharedPrefsUtils.putValue((Context) this, buildTimeRangeEndKey(functionType),
                (Object) endTimeEdit.getText().toString());

        // Builds the mask from the current box states, one bit per box. For example, range time,
        // image-control type and already-evaluated status give 0x0004|0x0040|0x0400 = 0x0444.
        int checkValue = 0;
        if (timeAllBox.isChecked()) {
            checkValue |= FLAG_TIME_ALL;
        } else {
            checkValue &= ~FLAG_TIME_ALL;
        }
        if (timeCurMonthBox.isChecked()) {
            checkValue |= FLAG_TIME_CUR_MONTH;
        } else {
            checkValue &= ~FLAG_TIME_CUR_MONTH;
        }
        if (timeRangeBox.isChecked()) {
            checkValue |= FLAG_TIME_RANGE;
        } else {
            checkValue &= ~FLAG_TIME_RANGE;
        }

        if (typeStartingBox.isChecked()) {
            checkValue |= FLAG_TYPE_STARTING;
        } else {
            checkValue &= ~FLAG_TYPE_STARTING;
        }
        if (typeOpeningBox.isChecked()) {
            checkValue |= FLAG_TYPE_OPENING;
        } else {
            checkValue &= ~FLAG_TYPE_OPENING;
        }
        if (typeImgProBox.isChecked()) {
            checkValue |= FLAG_TYPE_IMG_PRO;
        } else {
            checkValue &= ~FLAG_TYPE_IMG_PRO;
        }
        if (typeOtherBox.isChecked()) {
            checkValue |= FLAG_TYPE_OTHER;
        } else {
            checkValue &= ~FLAG_TYPE_OTHER;
        }
        if (typeNewOpenBox.isChecked()) {
            checkValue |= FLAG_TYPE_NEW_OPEN;
        } else {
            checkValue &= ~FLAG_TYPE_NEW_OPEN;
        }
        if (typeContractHandedBox.isChecked()) {
            checkValue |= FLAG_TYPE_CONTRACT_HANDED;
        } else {
            checkValue &= ~FLAG_TYPE_CONTRACT_HANDED;
        }

        if (statusReadyBox.isChecked()) {
            checkValue |= FLAG_STATUS_READY;
        } else {
            checkValue &= ~FLAG_STATUS_READY;
        }
        if (statusTimeoutBox.isChecked()) {
            checkValue |= FLAG_STATUS_TIMEOUT;
        } else {
            checkValue &= ~FLAG_STATUS_TIMEOUT;
        }
        if (statusAlreadyBox.isChecked()) {
            checkValue |= FLAG_STATUS_ALREADY;
        } else {
            checkValue &= ~FLAG_STATUS_ALREADY;
        }

        // Stored as an int; restoreSavedFilter reads it back with an int default of 0.
        SharedPrefsUtils.putValue(this, buildCheckValueKey(functionType), checkValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cetStartTime:
                SetDateSecondDialog startDateDialog = new SetDateSecondDialog();
                // The dialog is given the start field as its target view.
                startDateDialog.setTextView(startTimeEdit);
                startDateDialog.show(getFragmentManager(), "");
                break;
            case R.id.cetEndTime:
                SetDateSecondDialog endDateDialog = new SetDateSecondDialog();
                endDateDialog.setTextView(endTimeEdit);
                endDateDialog.show(getFragmentManager(), "");
                break;
            case R.id.cetProject:
                // Shows the shared multi-select dialog, whose rows come from populateItems and
                // whose result returns through onConfirm.
                projectDialog.show(getFragmentManager(), "ProjectRange");
                break;
            // The three time boxes act like radio buttons. The clicked one ends up checked even if
            // its own toggle unchecked it, and the other two are cleared. The all and
            // current-month choices also disable and empty the date fields.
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
            // Range mode keeps any existing dates and enables both date fields.
            case R.id.ckbTimeRange:
                timeAllBox.setChecked(false);
                timeCurMonthBox.setChecked(false);
                timeRangeBox.setChecked(true);

                startTimeEdit.setClickable(true);
                endTimeEdit.setClickable(true);
                break;
            // Copies the state typeAllBox has after its own toggle onto the visible child boxes of
            // the current function type. For any other function type no child changes.
            case R.id.ckbTypeAll:
                if (IPBacklogProjectInfo.BacklogFunctionType.ImageProgress == functionType) {
                    typeImgProBox.setChecked(typeAllBox.isChecked());
                    typeOtherBox.setChecked(typeAllBox.isChecked());
                } else if (IPBacklogProjectInfo.BacklogFunctionType.WarningFollow == functionType) {
                    typeAllProBox.setChecked(typeAllBox.isChecked());
                    typeOpeningBox.setChecked(typeAllBox.isChecked());
                    typeStartingBox.setChecked(typeAllBox.isChecked());
                    typeNewOpenBox.setChecked(typeAllBox.isChecked());
                    typeContractHandedBox.setChecked(typeAllBox.isChecked());
                }
                break;
            // Copies its state to the two stage boxes, then recomputes typeAllBox. For
            // ImageProgress it uses the image-control and other boxes; otherwise it uses this box
            // plus the new-open and handover boxes.
            case R.id.ckbTypeAllPro:
                typeOpeningBox.setChecked(typeAllProBox.isChecked());
                typeStartingBox.setChecked(typeAllProBox.isChecked());
                if (IPBacklogProjectInfo.BacklogFunctionType.ImageProgress == functionType) {
                    typeAllBox.setChecked(typeImgProBox.isChecked() &&
                            typeOtherBox.isChecked());
                } else {
                    typeAllBox.setChecked(typeAllProBox.isChecked() &&
                            typeNewOpenBox.isChecked() && typeContractHandedBox.isChecked());
                }
                break;
            case R.id.ckbTypeOpening:
                // The stage parent is checked only when both stage boxes are checked. typeAllBox
                // is then derived from it as above.
                typeAllProBox.setChecked(typeOpeningBox.isChecked() && typeStartingBox.isChecked());
                if (IPBacklogProjectInfo.BacklogFunctionType.ImageProgress == functionType) {
                    typeAllBox.setChecked(typeImgProBox.isChecked() &&
                            typeOtherBox.isChecked());
                } else {
                    typeAllBox.setChecked(typeAllProBox.isChecked() &&
                            typeNewOpenBox.isChecked() && typeContractHandedBox.isChecked());
                }
                break;
            case R.id.ckbTypeStarting:
                typeAllProBox.setChecked(typeOpeningBox.isChecked() && typeStartingBox.isChecked());
                if (IPBacklogProjectInfo.BacklogFunctionType.ImageProgress == functionType) {
                    typeAllBox.setChecked(typeImgProBox.isChecked() &&
                            typeOtherBox.isChecked());
                } else {
                    typeAllBox.setChecked(typeAllProBox.isChecked() &&
                            typeNewOpenBox.isChecked() && typeContractHandedBox.isChecked());
                }
                break;
            // A leaf type click only recomputes typeAllBox. For example, in WarningFollow with
            // both stage boxes and new-open checked, checking handover makes typeAllBox checked.
            case R.id.ckbTypeImgPro:
            case R.id.ckbTypeOhter:
            case R.id.ckbTypeNewOpen:
            case R.id.ckbTypeContractHanded:
                if (IPBacklogProjectInfo.BacklogFunctionType.ImageProgress == functionType) {
                    typeAllBox.setChecked(typeImgProBox.isChecked() &&
                            typeOtherBox.isChecked());
                } else {
                    typeAllBox.setChecked(typeAllProBox.isChecked() &&
                            typeNewOpenBox.isChecked() && typeContractHandedBox.isChecked());
                }
                break;
            case R.id.ckbStatusAll:
                // Status all copies its post-toggle state to all three status boxes.
                statusReadyBox.setChecked(statusAllBox.isChecked());
                statusTimeoutBox.setChecked(statusAllBox.isChecked());
                statusAlreadyBox.setChecked(statusAllBox.isChecked());
                break;
            case R.id.ckbStatusReady:
            case R.id.ckbStatusTimeout:
            case R.id.ckbStatusAlready:
                // Any status click sets status all to the AND of the three status boxes.
                statusAllBox.setChecked(
                        statusReadyBox.isChecked() && statusTimeoutBox.isChecked()
                                && statusAlreadyBox.isChecked());
                break;
            case R.id.btnConfirm:
                // Confirm turns the saved filter on, persists the current selection, returns
                // RESULT_OK and closes.
                SharedPrefsUtils.putValue(this, buildSwitchKey(functionType), true);
                saveFilter();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btnReset:
                // Reset turns the saved filter off and clears every box so the default clicks
                // check rather than uncheck. It then applies and saves the defaults without
                // closing the screen.
                SharedPrefsUtils.putValue(this, buildSwitchKey(functionType), false);
                resetViews();
                applyDefaultFilter();
                break;
        }
    }

    @Override
    public void populateItems(SelectExpandableListDialog dialog,
                              List<SelectExpandableListDialog.ChooseItem> parents,
                              List<List<SelectExpandableListDialog.ChooseItem>> children) {
        // The current selection is the project tag, for example P1,P2,. An empty tag means every
        // project counts as selected.
        String curCodes = (String) projectEdit.getTag();
        List<SelectExpandableListDialog.ChooseItem> items = new ArrayList<>();

        // The first parent is an all-projects header with an empty child list, selected when no
        // restriction is stored.
        ChooseItem headItem = new ChooseItem("所有公司项目", TextUtils.isEmpty(curCodes),
                "", true);
        parents.add(headItem);
        children.add(items);

        List<String> companyNames = new ArrayList<>();

        ProjectInfoMgr projectInfoMgr = new ProjectInfoMgr();
        // Each map key becomes one parent row, and its ProjectInfo list becomes that parent's
        // children.
        Map<String, List<ProjectInfo>> projects = projectInfoMgr.
                groupByCompanyForPression(UserSession.
                        getUserId(this), "1");
        for (String company : projects.keySet()) {
            for (ProjectInfo info : projects.get(company)) {
                int companyIdx = companyNames.indexOf(company);
                // A parent and a fresh child list are added on the first project of each key, and
                // later projects of that key reuse items. A key whose list is empty produces no
                // parent row.
                if (companyIdx == -1) {
                    companyNames.add(company);

                    ChooseItem item = new ChooseItem(company, false,
                            "", false);
                    parents.add(item);

                    items = new ArrayList<>();
                    children.add(items);
                }

                ChooseItem item = new ChooseItem();
                item.setName(info.getProjectDesc());
                item.setData(info.getProjectCode());
                // A project is selected when no tag is stored, or when its code followed by a
                // comma occurs in the tag. With tag P1,P2, project P2 is selected and P3 is not.
                item.setSelected(TextUtils.isEmpty(curCodes) ? true :
                        curCodes.indexOf(info.getProjectCode() + ",") != -1);

                items.add(item);
            }
        }
    }

    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<ChooseItem> results) {
        // An empty choice and a full choice both collapse to the all-projects state with an empty
        // tag.
        if (results.isEmpty() || dialog.isAllSelected(results)) {
            projectEdit.setText("全部");
            projectEdit.setTag("");
        } else {
            String projectCode = "";
            String projectDesc = "";
            for (SelectExpandableListDialog.ChooseItem chooseItem : results) {
                // Codes keep their trailing comma because populateItems searches for code plus
                // comma. For example, A (P1) and B (P2) give tag P1,P2, here.
                projectCode += chooseItem.getData() + ",";
                projectDesc += chooseItem.getName() + ",";
            }
            // Only the description drops its last comma, leaving A,B for display in that example.
            projectDesc = projectDesc.substring(0, projectDesc.length() - 1);

            projectEdit.setText(projectDesc);
            projectEdit.setTag(projectCode);
        }

        return true;
    }

}
