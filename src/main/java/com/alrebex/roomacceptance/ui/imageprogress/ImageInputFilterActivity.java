/*
 * Lets the user pick a building range and status options for progress photos, and stores the
 * choice in shared preferences under keys scoped by user id and project code. Stored or default
 * choices are replayed through performClick, so the same onClick rules run as for a real tap. The
 * building dialog calls back populateItems to fill its tree and onConfirm to return the picks,
 * which are kept as codes in the edit's tag and as names in its text. Confirm saves and closes,
 * while Reset switches the stored filter off and keeps the screen open.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.Title;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 进度拍照筛选页
 */
public class ImageInputFilterActivity extends HDBaseActivity implements View.OnClickListener, SelectExpandableListDialog.MultiChooseListener {

    /**
     * Bit flags for the saved check value. Bits 0 and 1 hold the project scope, which onClick
     * keeps mutually exclusive.
     */
    public static final int FLAG_PROJECT_ALL = 0x01;
    public static final int FLAG_PROJECT_RANGE = 0x01 << 1;

    /**
     * Bits 4 to 7 each hold one status box. The "all statuses" box has no bit of its own and is
     * derived from these four when the filter is restored.
     */
    public static final int FLAG_STATUS_READY = 0x01 << 4;
    public static final int FLAG_STATUS_ALREADY_READY = 0x01 << 5;
    public static final int FLAG_STATUS_WITHOUT = 0x01 << 6;
    public static final int FLAG_STATUS_PERFECT = 0x01 << 7;

    /**
     * Key suffixes, which the build*Key methods prefix with the user id and project code.
     */
    private static final String KEY_SWITCH = "image_input_filter_switch";
    private static final String KEY_BUILDING_CODE = "image_input_filter_buiding_code";
    private static final String KEY_BUILDING_DESC = "image_input_filter_buiding_desc";
    private static final String KEY_CHECK_VALUE = "image_input_filter_check_value";

    private Title title;
    private CommonClickEditText buildingEdit;
    private CheckBox projectAllBox;
    private CheckBox projectRangeBox;
    private CheckBox statusAllBox;
    private CheckBox statusReadyBox;
    private CheckBox statusAlReadyBox;
    private CheckBox statusWithoutBox;
    private CheckBox statusPerfectBox;
    private String projectCode;


    /**
     * Key of the on/off switch that says whether a saved filter is in force. It is public, so the
     * same entry can be built outside this screen. For example, user 42 and project P1 give
     * "42_P1_image_input_filter_switch".
     */
    public static String buildSwitchKey(String projectCode) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + KEY_SWITCH;
    }

    /**
     * Key of the comma-terminated building codes that onConfirm puts in the edit's tag.
     */
    public static String buildBuildingCodeKey(String projectCode) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + KEY_BUILDING_CODE;
    }

    /**
     * Key of the building names shown in the edit.
     */
    public static String buildBuildingDescKey(String projectCode) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + KEY_BUILDING_DESC;
    }

    /**
     * Key of the int that saveFilter builds from the FLAG_* bits.
     */
    public static String buildCheckValueKey(String projectCode) {
        return UserSession.getUserId(BaseApplication.getInstance()) + "_" + projectCode + "_" + KEY_CHECK_VALUE;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_input_filter);
        // initViews must run first because the other two calls use the fields it fills.
        // loadFilterState also relies on clearViews having unchecked every box, so that each
        // performClick turns a box on.
        initViews();
        bindListeners();
        loadFilterState();
    }

    private void initViews() {
        title = findView(android.support.v4.R.id.title);
        buildingEdit = findView(R.id.cetBuilding);
        projectAllBox = findView(R.id.ckbProjectAll);
        projectRangeBox = findView(R.id.ckbProjectRange);
        statusAllBox = findView(R.id.ckbStatusAll);
        statusReadyBox = findView(R.id.ckbStatusReady);
        statusAlReadyBox = findView(R.id.ckbStatusAlReady);
        statusWithoutBox = findView(R.id.ckbStatusWithout);
        statusPerfectBox = findView(R.id.ckbStatusPerfect);

        title.setTitle("筛选");
        title.setIvMenuVisibility(View.GONE);

        // Starts with every box unchecked and the building edit empty and not clickable; the
        // replay code below assumes this state.
        clearViews();
    }

    private void bindListeners() {
        buildingEdit.setOnEditClickListener(this);
        projectAllBox.setOnClickListener(this);
        projectRangeBox.setOnClickListener(this);
        statusAllBox.setOnClickListener(this);
        statusReadyBox.setOnClickListener(this);
        statusAlReadyBox.setOnClickListener(this);
        statusWithoutBox.setOnClickListener(this);
        statusPerfectBox.setOnClickListener(this);

        findView(R.id.btnConfirm).setOnClickListener(this);
        findView(R.id.btnReset).setOnClickListener(this);
    }

    private void loadFilterState() {
        // projectCode comes only from the intent extra and scopes every key read or written later.
        // A missing extra gives null, which string concatenation turns into the text "null" inside
        // the keys.
        projectCode = getIntent().getStringExtra("projectCode");
        boolean value = SharedPrefsUtils.getValue(this, buildSwitchKey(projectCode), false);
        if (value) {
            applyStoredFilter();
        } else {
            resetViews();
        }
    }

    private void resetViews() {
        buildingEdit.setTag("");
        buildingEdit.setText("");

        // Each performClick flips an unchecked box to checked and then runs onClick. The
        // project-all case clears and disables the building edit, and the status-all case checks
        // all four statuses.
        projectAllBox.performClick();
        statusAllBox.performClick();
    }

    private void applyStoredFilter() {
        // Replays each set bit as a click on an unchecked box. For example, 146 = 2 | 16 | 128
        // clicks project-range, ready and perfect. "All statuses" stays unchecked because the
        // other two statuses are still off.
        int flags = (int) SharedPrefsUtils.getValue(this, buildCheckValueKey(projectCode), 0);
        if ((flags & FLAG_PROJECT_ALL) != 0) {
            projectAllBox.performClick();
        }
        if ((flags & FLAG_PROJECT_RANGE) != 0) {
            // The range click only enables the edit, so the saved codes and names are restored
            // after it. A project-all click would have cleared them.
            projectRangeBox.performClick();
            String buildingCodes = SharedPrefsUtils.getValue(this, buildBuildingCodeKey(projectCode), "");
            String buildingDescs = SharedPrefsUtils.getValue(this, buildBuildingDescKey(projectCode), "");
            buildingEdit.setTag(buildingCodes);
            buildingEdit.setText(buildingDescs);
        }

        if ((flags & FLAG_STATUS_READY) != 0) {
            statusReadyBox.performClick();
        }
        if ((flags & FLAG_STATUS_ALREADY_READY) != 0) {
            statusAlReadyBox.performClick();
        }
        if ((flags & FLAG_STATUS_WITHOUT) != 0) {
            statusWithoutBox.performClick();
        }
        if ((flags & FLAG_STATUS_PERFECT) != 0) {
            statusPerfectBox.performClick();
        }
    }

    private void saveFilter() {
        // Codes are read from the tag and names from the text, matching what onConfirm sets. An
        // empty range saves two empty strings.
        String buildingCodes = (String) buildingEdit.getTag();
        String buildingDescs = buildingEdit.getText().toString();
        SharedPrefsUtils.putValue((Context) this, buildBuildingCodeKey(projectCode), (Object) buildingCodes);
        SharedPrefsUtils.putValue((Context) this, buildBuildingDescKey(projectCode), (Object) buildingDescs);

        // Starts at 0, so each line only sets the bit of a checked box. For example, range, ready
        // and without checked give 2 | 16 | 64 = 82.
        int flags = 0;
        flags = projectAllBox.isChecked() ? flags | FLAG_PROJECT_ALL : flags & (~FLAG_PROJECT_ALL);
        flags = projectRangeBox.isChecked() ? flags | FLAG_PROJECT_RANGE : flags & (~FLAG_PROJECT_RANGE);
        flags = statusReadyBox.isChecked() ? flags | FLAG_STATUS_READY : flags & (~FLAG_STATUS_READY);
        flags = statusAlReadyBox.isChecked() ? flags | FLAG_STATUS_ALREADY_READY : flags & (~FLAG_STATUS_ALREADY_READY);
        flags = statusWithoutBox.isChecked() ? flags | FLAG_STATUS_WITHOUT : flags & (~FLAG_STATUS_WITHOUT);
        flags = statusPerfectBox.isChecked() ? flags | FLAG_STATUS_PERFECT : flags & (~FLAG_STATUS_PERFECT);
        SharedPrefsUtils.putValue(this, buildCheckValueKey(projectCode), flags);
    }

    /**
     * Uses setChecked rather than performClick, so none of the onClick rules run here.
     */
    private void clearViews() {
        buildingEdit.setTag("");
        buildingEdit.setText("");
        buildingEdit.setClickable(false);
        projectAllBox.setChecked(false);
        projectRangeBox.setChecked(false);
        statusAllBox.setChecked(false);
        statusReadyBox.setChecked(false);
        statusAlReadyBox.setChecked(false);
        statusWithoutBox.setChecked(false);
        statusPerfectBox.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cetBuilding:
                String dialogTitle = "选择楼栋范围";

                // The dialog calls this activity back through populateItems and onConfirm.
                SelectExpandableListDialog dialog = SelectExpandableListDialog.newMultiInstance(dialogTitle, this);
                dialog.show(getFragmentManager(), "BuildingRange");
                break;

            case R.id.ckbProjectAll:
                // performClick has already toggled the box. Forcing it back to checked means a
                // second click leaves it on, like a radio button.
                projectAllBox.setChecked(true);
                projectRangeBox.setChecked(false);
                // Leaving range mode drops any chosen buildings, so saveFilter stores empty codes
                // and names.
                buildingEdit.setClickable(false);
                buildingEdit.setTag("");
                buildingEdit.setText("");
                break;

            case R.id.ckbProjectRange:
                projectAllBox.setChecked(false);
                projectRangeBox.setChecked(true);
                buildingEdit.setClickable(true);
                break;

            case R.id.ckbStatusAll:
                // The all box has already been toggled by the click, so its new state is copied to
                // the four statuses.
                statusReadyBox.setChecked(statusAllBox.isChecked());
                statusAlReadyBox.setChecked(statusAllBox.isChecked());
                statusWithoutBox.setChecked(statusAllBox.isChecked());
                statusPerfectBox.setChecked(statusAllBox.isChecked());
                break;

            case R.id.ckbStatusReady:
            case R.id.ckbStatusAlReady:
            case R.id.ckbStatusWithout:
            case R.id.ckbStatusPerfect:
                // All is checked only when all four statuses are checked, so unchecking any one of
                // them clears it.
                statusAllBox.setChecked(statusReadyBox.isChecked() &&
                        statusAlReadyBox.isChecked() &&
                        statusWithoutBox.isChecked() &&
                        statusPerfectBox.isChecked());
                break;

            case R.id.btnReset:
                // The saved codes and flags stay in storage, but with the switch false,
                // loadFilterState ignores them on the next open.
                SharedPrefsUtils.putValue(this, buildSwitchKey(projectCode), false);
                // clearViews must come first. resetViews clicks the all boxes, and a click on a
                // box that is already checked would turn it off, together with every status.
                clearViews();
                resetViews();
                // RESULT_OK is set without calling finish, so the caller sees a change even if the
                // user then backs out.
                setResult(RESULT_OK);
                break;

            case R.id.btnConfirm:
                SharedPrefsUtils.putValue(this, buildSwitchKey(projectCode), true);
                saveFilter();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> groups, List<List<SelectExpandableListDialog.ChooseItem>> childrenListofLists) {
        // The tag holds codes as "code," entries, which are used below to preselect earlier picks.
        String preSelectedIds = (String) buildingEdit.getTag();

        PhasesInfoMgr phasesInfoMgr = new PhasesInfoMgr(this);
        List<PhasesInfo> listPhasesInfo = phasesInfoMgr.listByUserProjectType(projectCode, true, "1");
        // With no phases, the groups and children lists are left empty.
        if (listPhasesInfo == null || listPhasesInfo.isEmpty()) {
            return;
        }

        for (PhasesInfo phViewEntity : listPhasesInfo) {
            List<SelectExpandableListDialog.ChooseItem> beanList = new ArrayList<>();
            // Each phase becomes one group, and its child list is added right away so that groups
            // and childrenListofLists stay index-aligned. The list is then filled below through
            // the same reference.
            groups.add(new SelectExpandableListDialog.ChooseItem(phViewEntity.getPhasesDesc(), false, "", false));
            childrenListofLists.add(beanList);

            List<BeansInfo> listBeansInfo = phViewEntity.getBeansInfo();
            for (BeansInfo beansInfo : listBeansInfo) {
                SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
                item.setName(beansInfo.getBanDesc());
                // Looks for "code," in the tag. For example, with tag "A1,B2," and code B2, the
                // search for "B2," succeeds, so the item starts selected.
                item.setSelected(preSelectedIds != null && (preSelectedIds.indexOf(beansInfo.getBanCode() + ",") != -1));
                item.setData(beansInfo);
                beanList.add(item);
            }
        }
    }

    @Override
    public boolean onConfirm(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> chooseItems) {
        // For example, picks A1 named "1#" and B2 named "2#" give tag "A1,B2," and text "1#,2#".
        // No picks give two empty strings.
        String selectedDescs = "";
        String selectedCodes = "";
        for (SelectExpandableListDialog.ChooseItem item : chooseItems) {
            BeansInfo beansInfo = (BeansInfo) item.getData();
            selectedCodes += beansInfo.getBanCode() + ",";
            selectedDescs += item.getName() + ",";
        }

        // 楼栋编码保留末尾逗号，回显时按“编码,”匹配
        if (selectedDescs.length() > 0) {
            selectedDescs = selectedDescs.substring(0, selectedDescs.length() - 1);
        }
        buildingEdit.setText(selectedDescs);
        buildingEdit.setTag(selectedCodes);
        return true;
    }


}
