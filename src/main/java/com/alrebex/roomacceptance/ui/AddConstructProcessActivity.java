/*
 * Lets the user add or edit one construction process step for a unit by choosing a phase from a
 * spinner, entering a progress value and picking start and end dates. onCreate builds the views,
 * then loads data, then wires the listeners, and the listeners read the lists that initData fills.
 * The process object passed in the intent is shared state: the date pickers and validation write
 * into it. On completion it is appended to the unit's other saved processes, sorted by phase and
 * saved as one list, then an EventBus message is posted and the activity closes. Phases in the
 * project-phase list take a floor count; all others take a 0 to 100 percentage.
 */
package com.alrebex.roomacceptance.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ConstructProcessAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.ConstructProcessInfoMgr;
import com.alrebex.roomacceptance.mgr.IPConstructProcessMgr;
import com.alrebex.roomacceptance.model.ConstructProcessInfo;
import com.alrebex.roomacceptance.model.IPConstructProcess;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.RoomAcceptanceUtils;
import com.alrebex.roomacceptance.util.DateUtils2;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 新增工序界面 */
public class AddConstructProcessActivity extends HDBaseActivity implements View.OnClickListener{
    private Title title;
    private CustomSpinner stagesSpinner; //工序下拉框
    private TextView processTip; //工序提示
    private EditText processEdit; //工序进度控件
    private TextView startTimeText; //开始时间
    private TextView endTimeText; //结束时间
    private TextView completeText; //完成按钮

    private ConstructProcessAdapter adapter; //工序适配器
    private List<ConstructProcessInfo> phaseInfos; //工序信息
    /**
     * Other saved processes of the same unit; the spinner adapter and the duplicate check both
     * read it, and the edited or new process is appended to it on save.
     */
    private List<IPConstructProcess> processes; //已保存的工序
    private ConstructProcessInfoMgr infoMgr; //工序信息数据操作类
    private IPConstructProcessMgr processMgr; //工序数据操作类
    /**
     * Holds the process being edited, or a new one when its id is 0; dates and the validated phase
     * and progress are written into it before saving.
     */
    private IPConstructProcess constructProcess; //工序实体
    /**
     * In edit mode only its value is set; otherwise it stays null until a phase that is not a
     * duplicate is chosen in the spinner.
     */
    private ConstructProcessInfo selectedInfo; //选择的工序信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initData sets the title text and fills widgets found in initViews, and
        // the listeners use the lists built in initData.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_add_construct_process);
        title = (Title) findView(R.id.title);
        title.setTitle("新增工序");
        title.setIvMenuVisibility(View.GONE);
        title.setIvSyncVisibility(View.GONE);
        title.setTvUpdateVisibility(View.GONE);
        stagesSpinner = (CustomSpinner) findView(R.id.construct_stagessp);
        processTip = (TextView) findView(R.id.processtip);
        processEdit = (EditText) findView(R.id.processedit);
        startTimeText = (TextView) findView(R.id.start_timetext);
        endTimeText = (TextView) findView(R.id.end_timetext);
        completeText = (TextView) findView(R.id.construct_completetext);
        stagesSpinner.setHint(R.string.default_click_tips);
        ViewUtils2.focusAndHideKeyboard(processTip, processEdit);
        stagesSpinner.setArrowVisible(false);
    }

    private void initData() {
        constructProcess = (IPConstructProcess) getIntent().getSerializableExtra("key_construct_process");
        processMgr = new IPConstructProcessMgr(mContext);
        infoMgr = new ConstructProcessInfoMgr(mContext);
        processes = new ArrayList<>();
        // Copied into a new ArrayList so that entries can be removed and added here.
        processes.addAll(processMgr.getProcessesByUnit(constructProcess.getUnitCode()));
        phaseInfos = new ArrayList<>();
        phaseInfos.addAll(infoMgr.listByTypeCode("ZPROCESS_PHASE"));
        // A non-zero id marks an existing record, which switches the screen to edit mode.
        if (constructProcess.getId() != 0) {
            title.setTitle("编辑工序");
            //编辑工序的时候把原工序里和源(编辑的)工序phase相同的工序remove掉
            for (IPConstructProcess process : processes) {
                if (process.getProcessPhase().equals(constructProcess.getProcessPhase())) {
                    // Removes the edited process's own saved entry so it does not count as a
                    // duplicate and is not saved twice; the break ends the loop right after the
                    // removal, before the iterator can advance over the changed list.
                    processes.remove(process);
                    break;
                }
            }
            //精度进度
            processEdit.setText("" + constructProcess.getJdqk());
            // Places the cursor after the last character of the prefilled value.
            processEdit.setSelection(processEdit.getText().toString().length());
            //选择的工序
            selectedInfo = new ConstructProcessInfo();
            selectedInfo.setValue(constructProcess.getProcessPhase());
        }
        // Sets the hint label for the initial phase, either floor or percentage.
        updateProcessTip(constructProcess.getProcessPhase());
        stagesSpinner.setText(getPhaseText(constructProcess.getProcessPhase(), phaseInfos));
        startTimeText.setText(constructProcess.getDataStart());
        endTimeText.setText(constructProcess.getDataFinish());
        //工序适配器
        adapter = new ConstructProcessAdapter(mContext, phaseInfos, processes);
        stagesSpinner.setAdapter(adapter);
    }

    private void initListeners() {
        stagesSpinner.setmOnSpinnerClickListener(new CustomSpinner.SpinnerClickListener() {
            @Override
            public void onSpinnerClick() {
                ViewUtils2.focusAndHideKeyboard(processTip, processEdit);
            }
        });
        stagesSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            @Override
            public void onCustomItemClick() {
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "没有工序");
            }
        });
        stagesSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rapid repeat taps are ignored, so a quick second pick changes nothing.
                if (ViewUtils2.isFastClick()) return;
                String value = phaseInfos.get(position).getValue();
                boolean cannotAdd = false;
                // A phase already used by another saved process of this unit cannot be picked
                // again; in edit mode the edited process's own phase was removed from the list, so
                // it stays selectable.
                for (IPConstructProcess process : processes) {//同一工序不能重复添加
                    if (value.equals(process.getProcessPhase())) {
                        cannotAdd = true;
                        break;
                    }
                }
                // When the pick is a duplicate, the selection and spinner text stay as they were
                // and the popup remains open.
                if (!cannotAdd) {
                    selectedInfo = phaseInfos.get(position);
                    stagesSpinner.setText(selectedInfo.getText());
                    stagesSpinner.dismissPopup();
                }
                // The tip is updated from the tapped phase even when the pick was rejected.
                updateProcessTip(value);
            }
        });
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        completeText.setOnClickListener(this);
    }

    /**
     * 根据阶段value值得到对应的text值
     * @param phase 阶段valueCode
     * @param phaseInfos 阶段信息
     * @return 阶段名字
     */
    private String getPhaseText(String phase, List<ConstructProcessInfo> phaseInfos) {
        // Null or empty phase shows as empty text.
        if (StringUtils.isEmpty(phase)) return "";
        for (ConstructProcessInfo processInfo : phaseInfos) {
            if (phase.equals(processInfo.getValue())) {
                return processInfo.getText();
            }
        }
        // An unknown code is shown as the raw code instead of a name.
        return phase;
    }
    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick()) return;
        ViewUtils2.focusAndHideKeyboard(processTip, processEdit);
        switch (v.getId()) {
            case R.id.start_timetext: //开始时间
                // The date currently shown is split into year, month and day to open the picker
                // there; the month is lowered by one for the dialog, which counts months from
                // zero.
                int[] start = DateUtils2.toYearMonthDay(startTimeText.getText().toString().trim());
                new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        String begin = DateUtils2.formatDate(DateUtils3.getCalendar(year, month, dayOfMonth).getTime());
                        // Dates are compared as formatted strings; a start is rejected only when a
                        // finish date exists and sorts after it, and with no finish any start is
                        // accepted.
                        if (!StringUtils.isEmpty(constructProcess.getDataFinish()) && begin.compareTo(constructProcess.getDataFinish()) > 0) {
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "开始时间不能大于结束时间");
                        } else {
                            startTimeText.setText(begin);
                            constructProcess.setDataStart(begin);
                        }
                    }
                }, start[0], start[1] - 1, start[2]).show();
                break;
            case R.id.end_timetext: //结束时间
                int[] end = DateUtils2.toYearMonthDay(endTimeText.getText().toString().trim());
                new DatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        String finish = DateUtils2.formatDate(DateUtils3.getCalendar(year, month, dayOfMonth).getTime());
                        // An end date needs a start date first; with no start, the pick is
                        // discarded.
                        if (StringUtils.isEmpty(constructProcess.getDataStart())) {
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "开始时间为空");
                        } else if (constructProcess.getDataStart().compareTo(finish) > 0) {
                            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "结束时间不能小于开始时间");
                        } else {
                            endTimeText.setText(finish);
                            constructProcess.setDataFinish(finish);
                        }
                    }
                }, end[0], end[1] - 1, end[2]).show();
                break;
            case R.id.construct_completetext: //完成
                if (validateInput()) {
                    // Appending after validation means the list now holds every process of the
                    // unit, including the edited one in its new form.
                    processes.add(constructProcess);
                    boolean isAdd = true;
                    // The whole list is ordered by phase before it is saved.
                    List<IPConstructProcess> allProcess = RoomAcceptanceUtils.sortProcessesByPhase(phaseInfos, processes);
                    // isAdd is always true here, in edit mode as well as add mode.
                    processMgr.saveProcesses(allProcess, isAdd);
                    //通知工序信息已保存
                    EventBus.getDefault().post(AddConstructProcessActivity.class.getName());
                    finish();
                }
                break;
        }
    }

    /**
     * 确定按钮校验数据
     * @return 是否通过验证
     */
    private boolean validateInput() {
        // 选择工序与进度校验
        if (StringUtils.isEmpty(stagesSpinner.getText().toString().trim())) {
            ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请选择工序");
            return false;
        }
        // The phase is written into the process before the number checks, so it stays changed even
        // when validation then fails.
        constructProcess.setProcessPhase(selectedInfo.getValue());
        String process = processEdit.getText().toString();
        // Unparseable text maps to the default -1000, which the checks below treat as invalid:
        // "abc" gives -1000 and fails every branch.
        int pro = StringUtils.toInt((Object) process, -1000);
        if (C.PROJECT_PHASE_CODES.contains(constructProcess.getProcessPhase())) {//工程阶段
            // The first project-phase code counts floors below ground, so a negative number is
            // required.
            if (C.PROJECT_PHASE_CODES.get(0).equals(constructProcess.getProcessPhase())) {//首个工程阶段, 层数为负数
                // Only values of -1 or below pass, and -1000 itself is refused because it equals
                // the parse default; "-3" passes, while "0" and "2" fail.
                if (pro > -1 || pro == -1000) {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请输入正确的层数(负数)");
                    return false;
                }
                constructProcess.setJdqk(process);//精度进度
            } else {
                // Later project phases accept zero or any positive floor count; "5" passes, "-2"
                // and unparseable text fail.
                if (pro < 0) {
                    ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请输入正确的层数(正数)");
                    return false;
                }
                constructProcess.setJdqk(process);//精度进度
            }
        } else {//其他阶段
            // Non-project phases take a percentage: "100" passes, while "101" or "-1" fail.
            if (pro < 0 || pro > 100) {
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "请输入正确的进度(0到100之间)");
                return false;
            }
            constructProcess.setJdqk(process);//精度进度
        }
        // 进度100的时候结束时间不能为空
        if (pro == 100 && !C.PROJECT_PHASE_CODES.contains(constructProcess.getProcessPhase())) {
            String finishDate = endTimeText.getText().toString().trim();
            if (StringUtils.isEmpty(finishDate)) {
                ViewUtils2.showToastMessage(mContext, Gravity.CENTER, "进度为100%，请输入完成时间");
                return false;
            }
            // The end date shown on screen is copied into the process.
            constructProcess.setDataFinish(finishDate);
        }
        return true;
    }

    /**
     * 根据不同的工序显示不同的提示文字
     * @param phase 阶段
     */
    private void updateProcessTip(String phase) {
        // 工程阶段操作的是层,就像进度控件输入提示也要变
        if (C.PROJECT_PHASE_CODES.contains(phase)) {
            // Project phases enter a floor count, so the label uses the floor tip; all other
            // phases use the progress tip.
            processTip.setText(R.string.tips_floor);
        } else { //其他阶段操作的是进度
            processTip.setText(R.string.tips_process);
        }
    }
}
