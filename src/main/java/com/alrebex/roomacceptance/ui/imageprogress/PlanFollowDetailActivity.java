/*
 * Shows one plan-follow record (start-of-work or opening/certification) passed in through the
 * intent, lets the user edit its actual and expected dates and its exception classification, and
 * then saves it or copies those values to other buildings of the same project. onCreate runs
 * initViews, loadData and bindListeners in that order, so the views exist before they are filled
 * and the text watcher is attached only after loading. The fields changed and listening are shared
 * by every handler: changed decides whether leaving asks to save, and listening lets code-driven
 * text resets skip the watcher. An actual date and the expected-date and exception data are kept
 * apart by the confirmClearPlan and confirmClearActual prompts. checkValid gates both saving and
 * copying.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.PlanFollowMgr;
import com.alrebex.roomacceptance.mgr.WeeklyConfigMgr;
import com.alrebex.roomacceptance.mgr.ExpBigTypeMgr;
import com.alrebex.roomacceptance.mgr.ExpLittleTypeMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.IPExpBigType;
import com.alrebex.roomacceptance.model.IPExpLittleType;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.IPWeeklyConfig;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.common.CommonInputActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CommonClickEditText;
import com.alrebex.roomacceptance.wiget.SelectBuildingDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.SelectListDialog;
import com.alrebex.roomacceptance.wiget.Title2;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * @desc: 计划跟踪（开工、开盘）详情
 */
public class PlanFollowDetailActivity extends HDBaseActivity implements TextWatcher, View.OnClickListener, SetDateSecondDialog.OnClearListener {

    private Title2 titleBar;
    private TextView planDateLabel, actualDateLabel, preDateLabel;

    private TextView chooseBuildingView;
    private TextView projectView;
    private TextView buildingView;
    private TextView planDateView;
    private TextView actualDateView;

    private CommonClickEditText preDateEdit;
    private CommonClickEditText expBigEdit;
    private CommonClickEditText expLittleEdit;

    private EditText exceptionEdit;

    private SelectBuildingDialog buildingDialog;

    /**
     * Record read from the intent extra; saveInfo writes the form back into this same object,
     * while copying builds new records that take only its project number and type.
     */
    private IPPlanFollowInfo planFollowInfo;
    private PlanFollowMgr planFollowMgr;

    /**
     * Derived once in loadData from the record's type code; any code other than STARTING's value
     * maps to OPENING.
     */
    private IPPlanFollowInfo.ZJHGZLX planType;

    /**
     * Tag key under which expLittleEdit keeps the chosen little-type code, while expBigEdit keeps
     * its big-type code in the plain tag slot. The key is a negated random number, so it is zero
     * or negative.
     */
    private final int littleTypeTagKey = - new Random().nextInt(99999999);

    /**
     * Second tag key on expLittleEdit that holds the little-type list loaded for the current big
     * type; checkValid reads a non-null list with no chosen code as a missing little type.
     */
    private final int littleListTagKey = - new Random().nextInt(99999999);

    /**
     * Set by each user edit path (date picks, date clears, type choices, typed or returned
     * exception text); onBackPressed offers to save only when it is true.
     */
    private boolean changed = false;

    /**
     * While false, afterTextChanged ignores changes, so text set or cleared by code neither marks
     * the form changed nor opens another clear-actual prompt.
     */
    private boolean listening = true;

    /**
     * Fills the form before binding listeners, so the values loaded from the record do not count
     * as user edits.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_follow_detail);

        initViews();

        loadData();

        bindListeners();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        titleBar = (Title2) findView(android.support.v4.R.id.title);
        planDateLabel = (TextView) findView(R.id.labDatePlan);
        actualDateLabel = (TextView) findView(R.id.labDateAct);
        preDateLabel = (TextView) findView(R.id.labDatePre);

        chooseBuildingView = (TextView) findView(R.id.tvChooseBuilding);
        projectView = (TextView) findView(R.id.tvProject);
        buildingView = (TextView) findView(R.id.tvBuilding);
        planDateView = (TextView) findView(R.id.tvDatePlan);
        actualDateView = (TextView) findView(R.id.tvDateAct);
        preDateEdit = (CommonClickEditText) findView(R.id.tvDatePre);
        expBigEdit = (CommonClickEditText) findView(R.id.tvExpBig);
        expLittleEdit = (CommonClickEditText) findView(R.id.tvExpLittle);
        exceptionEdit = (EditText) findView(R.id.tvExceptionInfo);

        titleBar.setTitle("计划跟踪");
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvCopyVisibility(View.VISIBLE);
        titleBar.setIvSaveVisibility(View.VISIBLE);

        // Only the "详情" part of the text becomes a tappable span. The building dialog is created
        // on the first tap and then reused.
        ViewUtils.setClickableText(chooseBuildingView, "详情", new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(buildingDialog == null) {
                    buildingDialog = new SelectBuildingDialog();
                }
                buildingDialog.show(getFragmentManager(), "");
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        planFollowMgr = new PlanFollowMgr();

        // The record extra is read without a null check, so the caller has to put it under this
        // key.
        planFollowInfo = (IPPlanFollowInfo) getIntent().getSerializableExtra("IPPlanFollowInfo");
        // The labels and planType are chosen together here; every type code other than STARTING's
        // value gets the opening/certification labels.
        if(IPPlanFollowInfo.ZJHGZLX.STARTING.value().equals(planFollowInfo.getZjhgzlx())) {
            planDateLabel.setText("计划开工时间：");
            actualDateLabel.setText("实际开工时间：");
            preDateLabel.setText("预计开工时间：");
            planType = IPPlanFollowInfo.ZJHGZLX.STARTING;
        }
        else {
            planDateLabel.setText("计划开盘/取证时间：");
            actualDateLabel.setText("实际开盘/取证时间：");
            preDateLabel.setText("预计开盘/取证时间：");
            planType = IPPlanFollowInfo.ZJHGZLX.OPENING;
        }
        // The stored codes are turned into display texts. If no type matches, the field shows
        // empty text, but the raw code is still kept in the tag below and is saved again unless
        // the user changes it.
        IPExpBigType expBigType = new ExpBigTypeMgr().findByCategoryAndCode(planFollowInfo.getZjhgzlx(), planFollowInfo.getZycdl());
        IPExpLittleType expLittleType = new ExpLittleTypeMgr().findByBigAndLittleType(planFollowInfo.getZycdl(), planFollowInfo.getZycxl());

        // Tags carry the codes that saving and copying read back, and the visible text is display
        // only. The little-type list tag stays unset until buildLittleTypeDialog runs.
        expBigEdit.setTag(planFollowInfo.getZycdl());
        expLittleEdit.setTag(littleTypeTagKey, planFollowInfo.getZycxl());

        projectView.setText(planFollowInfo.getProjectDesc());
        buildingView.setText(planFollowInfo.getZmansion_desc());
        planDateView.setText(planFollowInfo.getZdate_plan());
        actualDateView.setText(planFollowInfo.getZdate_ac());
        preDateEdit.setText(planFollowInfo.getZdate_pre());
        expBigEdit.setText(expBigType == null ? "" : expBigType.getZycdl_txt());
        expLittleEdit.setText(expLittleType == null ? "" : expLittleType.getZycxl_txt());
        // listening is turned off around this setText. setSelection then moves the cursor to the
        // end of the loaded text.
        listening = false;
        exceptionEdit.setText(planFollowInfo.getZycqk());
        exceptionEdit.setSelection(exceptionEdit.getText().toString().length());
        listening = true;
    }

    /**
     * 为视图绑定监听器
     */
    private void bindListeners() {
        // All click listeners report to onClick, which dispatches by view id; exceptionEdit gets
        // the TextWatcher callbacks instead.
        titleBar.setIvCopyClickListener(this);
        titleBar.setIvSaveClickListener(this);
        actualDateView.setOnClickListener(this);
        preDateEdit.setOnEditClickListener(this);
        expBigEdit.setOnEditClickListener(this);
        expLittleEdit.setOnEditClickListener(this);

        exceptionEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCopy:
                copyToBuildings();
                break;
            case R.id.ivSave:
                saveInfo();
                break;
            case R.id.tvDateAct: {
                Calendar theDay = Calendar.getInstance();
                // The current time goes in the second argument and -1 in the first; the
                // expected-date case below reverses the slots and uses tomorrow.
                SetDateSecondDialog dialog = new SetDateSecondDialog(-1, theDay.getTimeInMillis());
                dialog.setTextView(actualDateView);
                dialog.setDateChangeListener(new DateSetListener(actualDateView));
                dialog.setClearListener(this);
                dialog.show(getFragmentManager(), "");
                break;
            }
            case R.id.tvDatePre: {
                Calendar theDay = Calendar.getInstance();
                // Tomorrow, matching checkValid's rule that an expected date must be later than
                // today when the configured limit has not been reached.
                theDay.add(Calendar.DATE, 1);
                SetDateSecondDialog dialog = new SetDateSecondDialog(theDay.getTimeInMillis(), -1);
                dialog.setTextView(preDateEdit);
                dialog.setDateChangeListener(new DateSetListener(preDateEdit));
                dialog.setClearListener(this);
                dialog.show(getFragmentManager(), "");
                break;
            }
            case R.id.tvExpBig:
                showBigTypeDialog();
                break;
            case R.id.tvExpLittle: {
                // Returns null while no big-type code is tagged, so tapping the little-type field
                // does nothing until a big type is chosen.
                SelectListDialog dialog = buildLittleTypeDialog();
                if(dialog != null) {
                    dialog.show(getFragmentManager(), "");
                }
                break;
            }
            case R.id.tvExceptionInfo: {
                // Opens the shared input screen with the current exception text; its answer comes
                // back through onActivityResult under request code 7.
                Intent intent = new Intent(this, CommonInputActivity.class);
                intent.putExtra("value", exceptionEdit.getText());
                startActivityForResult(intent, 7);
                break;
            }
        }
    }
    
    /**
     * Lists the big types of this record's category, headed by a blank entry with no data set,
     * which lets the user clear the choice by giving it empty text and that entry's data as the
     * tag.
     */
    private void showBigTypeDialog() {

        SelectListDialog dialog = SelectListDialog.newInstance(new SelectListDialog.SelectListener() {
            @Override
            public void populateItems(SelectListDialog dialog, List<SelectExpandableListDialog.ChooseItem> root) {
                SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
                item.setName("");
                root.add(item);
                List<IPExpBigType> bigTypeList = new ExpBigTypeMgr().listByCategory(planFollowInfo.getZjhgzlx());
                for(IPExpBigType bigType : bigTypeList) {
                    SelectExpandableListDialog.ChooseItem chooseItem = new SelectExpandableListDialog.ChooseItem();
                    chooseItem.setName(bigType.getZycdl_txt());
                    chooseItem.setData(bigType.getZycdl());
                    root.add(chooseItem);
                }
            }

            @Override
            public boolean onItemSelected(SelectListDialog dialog, SelectExpandableListDialog.ChooseItem item) {
                // A new big type resets the little type's text, its chosen code and its cached
                // list, because the little-type list depends on the big type.
                expBigEdit.setText(item.getName());
                expBigEdit.setTag(item.getData());
                expLittleEdit.setText("");
                expLittleEdit.setTag(littleTypeTagKey, null);
                expLittleEdit.setTag(littleListTagKey, null);
                // Called only for its side effect of caching the new big type's little-type list
                // under littleListTagKey; the returned dialog is dropped. After choosing the blank
                // entry it returns early and the cache stays null.
                buildLittleTypeDialog();    // refresh the little type list of the new big type
                // If an actual date is filled, the user must either drop it or undo this
                // selection.
                confirmClearActual(expBigEdit);
                changed = true;
                return true;
            }
        });
        dialog.show(getFragmentManager(), "");
    }
    
    /**
     * Builds, but does not show, a picker for the little types under the big-type code in
     * expBigEdit's tag, and returns null when that tag is null or empty. It also caches the loaded
     * list under littleListTagKey unless the list is empty, so an empty list leaves the earlier
     * value in place; right after a big-type change that value is null, and checkValid then does
     * not ask for a little type.
     */
    private SelectListDialog buildLittleTypeDialog() {
        
        if(expBigEdit.getTag() == null || TextUtils.isEmpty(expBigEdit.getTag().toString())) {
            return null;
        }

        String zycdl = (String) expBigEdit.getTag();
        final List<IPExpLittleType> littleTypes = new ExpLittleTypeMgr().listByBigType(zycdl);
        if(littleTypes != null && littleTypes.isEmpty()) {
            // count = 0
        }
        else {
            expLittleEdit.setTag(littleListTagKey, littleTypes);
        }
        return SelectListDialog.newInstance(new SelectListDialog.SelectListener() {
            @Override
            public void populateItems(SelectListDialog dialog, List<SelectExpandableListDialog.ChooseItem> root) {
                // A null list shows no items, not even the blank entry.
                if(littleTypes == null) {
                    return;
                }
                SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
                item.setName("");
                root.add(item);
                for(IPExpLittleType littleType : littleTypes) {
                    SelectExpandableListDialog.ChooseItem chooseItem = new SelectExpandableListDialog.ChooseItem();
                    chooseItem.setName(littleType.getZycxl_txt());
                    chooseItem.setData(littleType.getZycxl());
                    root.add(chooseItem);
                }
            }

            @Override
            public boolean onItemSelected(SelectListDialog dialog, SelectExpandableListDialog.ChooseItem item) {
                expLittleEdit.setText(item.getName());
                // The chosen entry's data becomes the little-type code; picking the blank entry
                // stores that entry's data.
                expLittleEdit.setTag(littleTypeTagKey, item.getData());
                confirmClearActual(expLittleEdit);
                changed = true;
                return true;
            }
        });
    }

    /**
     * 复制计划及异常
     */
    private void copyToBuildings() {

        // Copying is blocked by the same rules as saving.
        if(!checkValid()) {
            return;
        }

        // Multi-select dialog that groups the project's other buildings under one heading per key
        // of the year-plan map.
        SelectExpandableListDialog dialog = SelectExpandableListDialog.newMultiInstance("复制到", new SelectExpandableListDialog.MultiChooseListener() {
            @Override
            public void populateItems(SelectExpandableListDialog dialog, List<SelectExpandableListDialog.ChooseItem> root, List<List<SelectExpandableListDialog.ChooseItem>> children) {
                // The heading prefix depends on planType, so the group titles match the kind of
                // plan being followed.
                String prefix = planType == IPPlanFollowInfo.ZJHGZLX.STARTING ? "计划开工时间：" : "计划开盘时间：";
                List<String> yearTitles = new ArrayList<>();
                List<SelectExpandableListDialog.ChooseItem> secondItems = null;
                // 取出当前项目下所有的楼栋信息
                Map<String, List<BeansInfo>> data = new BeansInfoMgr().getYearPlanMap(planType, "1", planFollowInfo.getZproj_no());
                // A heading is created only when the first building other than the current one
                // turns up under a key, and secondItems then points at that group's child list.
                // For example, if key A holds [current, X] and key B holds [Y], the dialog shows
                // "prefix A" with X and "prefix B" with Y; a key that holds only the current
                // building gets no heading.
                for(String key : data.keySet()) {
                    String title = prefix + key;
                    for(BeansInfo beansInfo : data.get(key)) {
                        // The building being edited is never offered as a copy target.
                        if(beansInfo.getBanCode().equals(planFollowInfo.getZmansion_no())) {
                            continue;
                        }
                        int index = yearTitles.indexOf(title);
                        if(index == -1) {
                            SelectExpandableListDialog.ChooseItem chooseItem = new SelectExpandableListDialog.ChooseItem(title, false, "", false);
                            root.add(chooseItem);
                            yearTitles.add(title);
                            secondItems = new ArrayList<>();
                            children.add(secondItems);
                        }
                        SelectExpandableListDialog.ChooseItem item = new SelectExpandableListDialog.ChooseItem();
                        item.setName(beansInfo.getBanDesc());
                        item.setData(beansInfo.getBanCode());
                        secondItems.add(item);
                    }
                }
            }

            @Override
            public boolean onConfirm(SelectExpandableListDialog dialog, final List<SelectExpandableListDialog.ChooseItem> selected) {
                // Returning false keeps the selection dialog open so the user can pick buildings.
                if(selected.isEmpty()) {
                    CustomDialogHelper.showMessageDialog(PlanFollowDetailActivity.this, getString(R.string.title), "请选择将复制的楼栋。");
                    return false;
                }
                // Names are joined with commas and the trailing comma is cut off below, e.g.
                // "1#,2#," becomes "1#,2#"; the codes are collected for the delete call.
                String buildingDescs = "";
                final List<String> buildingCodes = new ArrayList<>();
                for(SelectExpandableListDialog.ChooseItem item : selected) {
                    buildingDescs += (item.getName() + ",");
                    buildingCodes.add(item.getData().toString());
                }
                buildingDescs = buildingDescs.length() > 0 ? buildingDescs.substring(0, buildingDescs.length() - 1) : buildingDescs;
                CustomDialogHelper.showRichMessageDialog(PlanFollowDetailActivity.this, getString(R.string.title),
                        "确定复制到[" + buildingDescs + "]？",
                        "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 先删除，再插入或更新。
                                planFollowMgr.deleteByTypeAndMansionNos(planType, buildingCodes);
                                // Each chosen building gets a new record that holds the current
                                // form values plus the source record's project number and type
                                // code; isEdit is set to "1" as in saveInfo.
                                for (SelectExpandableListDialog.ChooseItem item : selected) {
                                    IPPlanFollowInfo followInfo = new IPPlanFollowInfo();
                                    followInfo.setZdate_ac(actualDateView.getText().toString());
                                    followInfo.setZdate_pre(preDateEdit.getText().toString());
                                    followInfo.setZycdl(expBigEdit.getTag() == null ? null :  expBigEdit.getTag().toString());
                                    followInfo.setZycxl(expLittleEdit.getTag(littleTypeTagKey) == null ? null : expLittleEdit.getTag(littleTypeTagKey).toString());
                                    followInfo.setZycqk(exceptionEdit.getText().toString());

                                    followInfo.setZmansion_no(item.getData().toString());
                                    followInfo.setZproj_no(planFollowInfo.getZproj_no());
                                    followInfo.setZjhgzlx(planFollowInfo.getZjhgzlx());
                                    followInfo.setIsEdit("1");
                                    planFollowMgr.save(followInfo);
                                }
                                // RESULT_OK is set, but unlike saving, the activity stays open
                                // after copying.
                                setResult(RESULT_OK);
                                dialog.dismiss();
                                ToastUtils.showToast(PlanFollowDetailActivity.this, "复制成功", 0);
                            }
                        }, null);
                return true;
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; data is read without a null check, so an OK result has to
        // carry an intent.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 7: {
                CharSequence message = data.getCharSequenceExtra("value");
                // listening is still true here, so this setText also runs afterTextChanged, which
                // can open the clear-actual prompt.
                exceptionEdit.setText(message);
                changed = true;
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存数据
     */
    private void saveInfo() {

        if(!checkValid()) {
            return;
        }

        // Codes come from the tags, and a null tag is saved as a null code; the visible type text
        // itself is not saved.
        planFollowInfo.setZdate_ac(actualDateView.getText().toString());
        planFollowInfo.setZdate_pre(preDateEdit.getText().toString());
        planFollowInfo.setZycdl(expBigEdit.getTag() == null ? null : expBigEdit.getTag().toString());
        planFollowInfo.setZycxl(expLittleEdit.getTag(littleTypeTagKey) == null ? null : expLittleEdit.getTag(littleTypeTagKey).toString());
        planFollowInfo.setZycqk(exceptionEdit.getText().toString());
        planFollowInfo.setIsEdit("1");
        
        // A new PlanFollowMgr is used here rather than the field. On success the result is set and
        // finish runs one second later through postDelayed2, after the toast is shown.
        if(new PlanFollowMgr().save(planFollowInfo)) {
            setResult(RESULT_OK);
            ToastUtils.showToast(this, "保存成功", 0);
            UiUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
        else {
            // On failure the screen stays open and changed is left as it was.
            ToastUtils.showToast(this, "保存失败", 0);
        }
    }

    /**
     * Shows a message for the first failed rule and returns false. Once today reaches the plan
     * date minus the configured number of days, at least one of the actual and expected dates is
     * required. Before that limit, both are optional, but an actual date must not be after today
     * and an expected date must be after today. In both cases, an expected date later than the
     * plan date with no actual date also requires a big type, a little type if a list is cached,
     * and exception text.
     */
    private boolean checkValid() {

        // Without this config dateLimit stays null, and only the rules for the period before the
        // limit apply.
        IPWeeklyConfig config = WeeklyConfigMgr.getInstance().queryByFl("21");
        String planFollowType;
        if(IPPlanFollowInfo.ZJHGZLX.STARTING.value().equals(planFollowInfo.getZjhgzlx())) {
            planFollowType = "开工";
        }
        else {
            planFollowType = "开盘/取证";
        }
        String today = DateUtils3.getToday();
        String actualDate = actualDateView.getText().toString();
        String preDate = preDateEdit.getText().toString();
        String rawPlanDate = planDateView.getText().toString();
        String dateLimit = null;
        if (config != null) {
            // With plan date D and ztqts 5, the limit is D minus 5 days; from that day on, the
            // first branch applies.
            Calendar limit = DateUtils3.parseToCalendar(rawPlanDate);
            limit.add(Calendar.DATE, -1 * config.getZtqts());
            dateLimit = DateUtils3.toDateString(limit);
        }

        if(dateLimit != null && StringUtils.compareDate(today, dateLimit) >= 0) {
            if(TextUtils.isEmpty(actualDate) && TextUtils.isEmpty(preDate)) {
                CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择实际时间或预计时间。");
                return false;
            }
            // With an actual date filled, the expected date is not checked in this branch.
            if(TextUtils.isEmpty(actualDate) && !TextUtils.isEmpty(preDate) && StringUtils.compareDate(preDate, rawPlanDate) > 0) {
                if (TextUtils.isEmpty(expBigEdit.getText().toString())) {
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择异常情况大类。");
                    return false;
                }
                // The little type is required only when a list was cached for the current big type
                // and no code has been chosen.
                if (expLittleEdit.getTag(littleListTagKey) != null && expLittleEdit.getTag(littleTypeTagKey) == null) {
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择异常情况小类。");
                    return false;
                }
                if (TextUtils.isEmpty(exceptionEdit.getText().toString())) {
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "请填写异常情况说明。");
                    return false;
                }
            }
        }
        else {
            // A filled actual date takes precedence, and the expected date is then not checked at
            // all.
            if(!TextUtils.isEmpty(actualDate)) {
                if(actualDate.compareTo(today) > 0) {
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "实际" + planFollowType + "时间需小于等于当前时间。");
                    return false;
                }
            }
            else if (!TextUtils.isEmpty(preDate)) {
                // An expected date equal to today fails, because it must be strictly later.
                if(preDate.compareTo(today) <= 0) {
                    CustomDialogHelper.showMessageDialog(this, "温馨提示", "预计" + planFollowType + "时间需大于当前时间。");
                    return false;
                }
                else if (StringUtils.compareDate(preDate, rawPlanDate) > 0) {
                    if (TextUtils.isEmpty(expBigEdit.getText().toString())) {
                        CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择异常情况大类。");
                        return false;
                    }
                    if (expLittleEdit.getTag(littleListTagKey) != null && expLittleEdit.getTag(littleTypeTagKey) == null) {
                        CustomDialogHelper.showMessageDialog(this, "温馨提示", "请选择异常情况小类。");
                        return false;
                    }
                    if (TextUtils.isEmpty(exceptionEdit.getText().toString())) {
                        CustomDialogHelper.showMessageDialog(this, "温馨提示", "请填写异常情况说明。");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits, "yes" runs saveInfo, which may stop at checkValid and leave the
        // screen open, and "no" finishes without saving.
        if (changed) {
            CustomDialogHelper.showRichMessageDialog(this, getString(R.string.asking_about_save_tips),
                    getString(R.string.asking_about_save), getString(R.string.yes), getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveInfo();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made by code while listening is off are skipped here. Any other change, even one
        // keystroke, asks about clearing the actual date if one is set.
        if(!listening) {
            return;
        }
        confirmClearActual(exceptionEdit);
        changed = true;
    }

    @Override
    public void onClear() {
        // Called when a date dialog clears its field; the clear counts as an edit but opens no
        // clear prompt.
        changed = true;
    }

    /**
     * Remembers which field a date dialog fills so that the matching prompt runs: a new actual
     * date questions the expected data, and a new expected date questions the actual date.
     */
    class DateSetListener implements SetDateSecondDialog.OnDateChosenListener {

        private View anchorView;

        public DateSetListener(View anchorView) {
            this.anchorView = anchorView;
        }

        @Override
        public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // changed is set before the prompt, so the form counts as edited even if the user then
            // undoes the date with "no".
            changed = true;
            if(anchorView == actualDateView) {
                confirmClearPlan(actualDateView);
            }
            else if (anchorView == preDateEdit) {
                confirmClearActual(preDateEdit);
            }
        }
    }

    /**
     * Does nothing unless the expected date, the big-type text or the exception text is filled.
     * "Yes" clears all of them, the little type and both codes, but keeps the cached little-type
     * list; "no" empties the passed view, dropping the actual date just chosen.
     */
    private void confirmClearPlan(final TextView view) {
        if(TextUtils.isEmpty(preDateEdit.getText().toString())
                && TextUtils.isEmpty(expBigEdit.getText().toString())
                && TextUtils.isEmpty(exceptionEdit.getText().toString())) {
            return;
        }
        String planFollowType;
        if(IPPlanFollowInfo.ZJHGZLX.STARTING.value().equals(planFollowInfo.getZjhgzlx())) {
            planFollowType = "开工";
        }
        else {
            planFollowType = "开盘/取证";
        }
        String description = "预计" + planFollowType + "时间、问题分类及原因已填写，是否清空？";
        CustomDialogHelper.showTwoButtonDialog(this, getString(R.string.title), description, "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // listening is off so that clearing exceptionEdit does not go back through
                // afterTextChanged into confirmClearActual.
                listening = false;
                preDateEdit.setText("");
                expBigEdit.setTag(null);
                expBigEdit.setText("");
                expLittleEdit.setTag(littleTypeTagKey, null);
                expLittleEdit.setText("");
                exceptionEdit.setText("");
                listening = true;
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listening = false;
                view.setText("");
                listening = true;
                dialog.dismiss();
            }
        }).setCancelable(false);
    }


    /**
     * Asked after the expected date, a type or the exception text changes while an actual date is
     * set. "Yes" empties the actual date, so later edits pass silently; "no" undoes the change by
     * emptying the passed view, which for exceptionEdit removes the whole text, not just the last
     * keystroke.
     */
    private void confirmClearActual(final TextView view) {
        if(TextUtils.isEmpty(actualDateView.getText().toString())) {
            return;
        }
        String planFollowType;
        if(IPPlanFollowInfo.ZJHGZLX.STARTING.value().equals(planFollowInfo.getZjhgzlx())) {
            planFollowType = "开工";
        }
        else {
            planFollowType = "开盘/取证";
        }
        String description = "实际" + planFollowType + "时间已填写，是否清空？";
        CustomDialogHelper.showTwoButtonDialog(this, getString(R.string.title), description, "是", "否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listening = false;
                actualDateView.setText("");
                listening = true;
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listening = false;
                view.setText("");
                // For the type fields the code tag is reset too, so saving does not keep a code
                // whose text was removed; the cached little-type list is kept.
                if(view == expBigEdit) {
                    expBigEdit.setTag(null);
                }
                else if (view == expLittleEdit) {
                    expLittleEdit.setTag(littleTypeTagKey, null);
                }
                listening = true;
                dialog.dismiss();
            }
        }).setCancelable(false);
    }
}
