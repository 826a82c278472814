/*
 * An Android screen where the user edits a set of inspection search filters and hands them back to
 * the screen that opened it. initData reads the current filter values from the launching intent,
 * shows them, and starts two cascades of choice lists from local managers: phase, then building,
 * then unit; and subject classify, then project classify, then check project. Each loader replaces
 * the adapter and item listener of its spinner, and each listener stores the chosen code and name
 * in fields. Date dialogs fill the two time fields. The complete button writes every field back
 * under the same extra keys and finishes with result code -1.
 */
package com.alrebex.roomacceptance.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.stmt.Where;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.BeansInfoMgr;
import com.alrebex.roomacceptance.mgr.CheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.ConstructionUnitInfoMgr;
import com.alrebex.roomacceptance.mgr.CurrentUserMgr;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.mgr.ProjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.SubjectClassifyInfoMgr;
import com.alrebex.roomacceptance.mgr.UnitInfoMgr;
import com.alrebex.roomacceptance.model.BeansInfo;
import com.alrebex.roomacceptance.model.CheckProjectInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.ProjectClassifyInfo;
import com.alrebex.roomacceptance.model.SubjectClassifyInfo;
import com.alrebex.roomacceptance.model.UnitInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.wiget.CustomSpinner;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.wheel.CustomCheckBox;
import com.alrebex.roomacceptance.wiget.wheel.SetDateDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多搜索条件页面
 * 
 */
public class MoreQueryActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * 标题栏
     */
    private Title title;
    
    /**
     * Clicks on either time view open a date dialog (see onClick). The chosen date is shown here
     * and mirrored into findTime or uploadTime.
     */
    TextView findTimeView;// 查房时间
    TextView submitTimeView;// 提交时间
    private CustomSpinner phaseSpinner;// 期数选择
    private CustomSpinner buildingSpinner;// 楼栋选择
    private CustomSpinner unitSpinner;// 单元选择
    private CustomSpinner constructSpinner;// 科目管理Spinner
    private CustomSpinner projectClassifySpinner;// 工程类别
    private CustomSpinner checkProjectSpinner;// 检查项目
    private CustomSpinner statusSpinner;// 提交状态管理Spinner
    private EditText roomNumEdit;// 房间号
    /**
     * Checked maps to isQualified 0 and unchecked to 1 when the result is built.
     */
    private CustomCheckBox qualifiedCheckBox;// 是否合格
    
    /** 是否合格 */
    private int isQualified = -1;
    
    /** 当前项目ID **/
    private String projectId;
    /** 我们选择的当前期的key值 **/
    private String selectedPhase = "";
    /** 我们选择的当前期的描述 **/
    private String selectedPhaseName;
    /** 我们选择的当前楼栋的key值 **/
    private String selectedBuilding = "";
    /** 我们选择的当前楼栋的名称 **/
    private String selectedBuildingName;
    /** 我们选择的当前单元的Code **/
    private String selectedUnit = "";
    /** 我们选择的当前单元的名称 **/
    private String selectedUnitName = "";
    /** 我们选择的当前科目的Code **/
    private String selectedConstruct = "";
    /** 我们选择的当前科目名称 **/
    private String selectedConstructName = "";
    /** 我们选择的当前工程类别的Code **/
    private String selectedProjectClassify = "";
    /** 我们选择的当前工程类别名称 **/
    private String selectedProjectClassifyName = "";
    /** 我们选择的当前检查项目的Code **/
    private String selectedCheckProjectId = "";
    /** 我们选择的当前检查项目名称 **/
    private String selectedCheckProjectName = "";
    /** 我们选择的当前提交状态 **/
    private String selectedStatus = "Y";
    
    /** 查房时间 **/
    private String findTime = "";
    /** 提交时间 **/
    private String uploadTime = "";
    
    /** 期数 **/
    private List<PhasesInfo> phases;
    
    /** 房间号 */
    private String roomNum;
    
    /**
     * initViews must run before initData, because initData writes into the views it looks up.
     * setListeners runs last, after the spinners have their adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        setListeners();
    }
    
    /**
     * Binds every view once. In the title bar, only the complete text stays visible, and it serves
     * as the confirm button wired in setListeners.
     */
    private void initViews() {
        setContentView(R.layout.activity_morequery);
        // 标题栏
        title = (Title) findView(R.id.title);
        title.setTitle(R.string.select_query_condition);
        title.setIvSyncVisibility(View.GONE);
        title.setIvUploadVisibility(View.GONE);
        title.setIvMenuVisibility(View.GONE);
        title.setTvUpdateVisibility(View.GONE);
        title.setmTvReferVisibility(View.GONE);
        title.setTvCompleteVisibility(View.VISIBLE);
        findTimeView = (TextView) findView(R.id.tv_find_time);
        submitTimeView = (TextView) findView(R.id.tv_submit_time);
        phaseSpinner = (CustomSpinner) findView(R.id.phase_spinner);
        buildingSpinner = (CustomSpinner) findView(R.id.building_spinner);
        unitSpinner = (CustomSpinner) findView(R.id.unit_spinner);
        constructSpinner = (CustomSpinner) findView(R.id.construct_spinner);
        projectClassifySpinner = (CustomSpinner) findView(R.id.project_class_spinner);
        checkProjectSpinner = (CustomSpinner) findView(R.id.check_project_spinner);
        statusSpinner = (CustomSpinner) findView(R.id.status_spinner);
        roomNumEdit = (EditText) findView(R.id.edt_room_num);
        qualifiedCheckBox = (CustomCheckBox) findView(R.id.is_qualified_checkbox);
    }
    
    /**
     * Restores the caller's previous filter state, then builds the first level of each cascade.
     */
    private void initData() {
        Intent intent = getIntent();
        // An empty projectId makes loadPhases show a placeholder instead of real phases.
        projectId = intent.getStringExtra("project_id");
        // getStringExtra returns null for an absent key, so the field initialisers ("" and "Y")
        // are replaced by null. Later checks use TextUtils.isEmpty, which treats null and ""
        // alike.
        selectedPhase = intent.getStringExtra("currentSelectedPhase");
        selectedPhaseName = intent.getStringExtra("currentSelectedPhaseName");
        selectedBuilding = intent.getStringExtra("currentSelectedBuilding");
        selectedBuildingName = intent.getStringExtra("currentSelectedBuildingName");
        selectedUnit = intent.getStringExtra("currentSelectedUnit");
        selectedUnitName = intent.getStringExtra("currentSelectedUnitName");
        // These key strings are spelled exactly as the result intent writes them, so a caller can
        // pass a returned bundle straight back in.
        selectedConstruct = intent.getStringExtra("currrentSelectedConstruct");
        selectedConstructName = intent.getStringExtra("currrentSelectedConstructName");
        selectedProjectClassify = intent.getStringExtra("curretnSelectedProjectClassify");
        selectedProjectClassifyName = intent.getStringExtra("curretnSelectedProjectClassifyName");
        selectedCheckProjectId = intent.getStringExtra("currentSelectedCheckProjectId");
        selectedCheckProjectName = intent.getStringExtra("currentSelectedCheckProjectName");
        selectedStatus = intent.getStringExtra("currentSelectedStatus");
        findTime = intent.getStringExtra("currentFindTime");
        uploadTime = intent.getStringExtra("currentUploadTime");
        roomNum = intent.getStringExtra("roomNum");
        // -1 means no qualified filter was passed. It is the only value that leaves the checkbox
        // in its layout state.
        isQualified = intent.getIntExtra("isQualified", -1);
        
        phaseSpinner.setText(selectedPhaseName);
        buildingSpinner.setText(selectedBuildingName);
        unitSpinner.setText(selectedUnitName);
        constructSpinner.setText(selectedConstructName);
        projectClassifySpinner.setText(selectedProjectClassifyName);
        checkProjectSpinner.setText(selectedCheckProjectName);
        roomNumEdit.setText(roomNum);
        
        // 0 shows checked and 1 unchecked, the same mapping the confirm handler uses in reverse.
        if (isQualified == 0) {
            qualifiedCheckBox.setCheck(true);
        } else if (isQualified == 1) {
            qualifiedCheckBox.setCheck(false);
        }
        
        // Status code "X", in any case, is shown as 已提交. Any other non-empty code is shown as 待提交,
        // and null or empty shows blank.
        if (!TextUtils.isEmpty(selectedStatus)) {
            if ("X".equalsIgnoreCase(selectedStatus)) {
                statusSpinner.setText("已提交");
            } else {
                statusSpinner.setText("待提交");
            }
        } else {
            statusSpinner.setText("");
        }
        
        // loadPhases also fills the building list for the preselected phase. Project classify and
        // check project lists are only built after a subject is picked on this screen.
        loadPhases(projectId);
        loadConstructs(projectId);
        // The order matters: position 0 is 已提交 and position 1 is 待提交, which the listener below
        // maps to codes.
        final List<String> statusItems = new ArrayList<String>();
        statusItems.add("已提交");
        statusItems.add("待提交");
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, statusItems);
        statusSpinner.setAdapter(statusAdapter);
        statusSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusSpinner.setText(statusItems.get(position));
                // Position 0 stores "X" and position 1 stores "Y", matching the decoding in
                // initData.
                if (position == 0) {
                    selectedStatus = "X";
                } else {
                    selectedStatus = "Y";
                }
                statusSpinner.dismissPopup();
            }
        });
    }
    
    /**
     * 加载期信息数据
     * 
     * @param projectId 当前项目Code
     */
    private void loadPhases(final String projectId) {
        // Captured by the listener below, so index i here must be the same entry as phases index
        // i.
        final List<String> phaseNames = new ArrayList<String>();
        // With no project, the list holds only the placeholder and phases is never assigned. The
        // listener checks projectId again before it indexes phases.
        if (TextUtils.isEmpty(projectId)) {
            phaseNames.add("请选择项目");
            phaseSpinner.setText("请选择项目");
        } else {
            // 期信息管理Mgr
            PhasesInfoMgr mgr = new PhasesInfoMgr(mContext);
            // 查询当前用户在该项目下的期信息
            phases = mgr.findListByKeyValues(new String[] {"userId",
                    CurrentUserMgr.getUserId(mContext), "projectCode", projectId});
            // A null result returns early, so the phase spinner gets no adapter or listener, and
            // buildings are not loaded either.
            if (phases == null) {
                return;
            }
            // phaseNames is filled in the same order as phases, so a clicked position maps
            // straight back to its PhasesInfo.
            for (int i = 0; i < phases.size(); i++) {
                phaseNames.add(phases.get(i).getPhasesDesc());
            }
        }
        ArrayAdapter<String> phasesAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, phaseNames);
        phaseSpinner.setAdapter(phasesAdapter);
        /** 加载楼栋 */
        loadBuildings(selectedPhase);
        phaseSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                phaseSpinner.setText(phaseNames.get(position));
                // In the placeholder case, picking the single entry only sets the text and changes
                // no selection.
                if (!TextUtils.isEmpty(projectId)) {
                    selectedPhase = phases.get(position).getPhasesCode();
                    selectedPhaseName = phaseNames.get(position);
                    // Building and unit codes belong to the old phase, so both are cleared along
                    // with their displayed text before the new building list loads.
                    selectedBuilding = "";
                    selectedBuildingName = "";
                    selectedUnit = "";
                    selectedUnitName = "";
                    buildingSpinner.setText("");
                    unitSpinner.setText("");
                    loadBuildings(selectedPhase);
                }
                phaseSpinner.dismissPopup();
            }
        });
    }
    
    /**
     * 加载楼栋信息
     * 
     * @param phaseCode 当前期Code
     */
    private void loadBuildings(String phaseCode) {
        // With no phase, the building spinner keeps whatever adapter and listener it had, which is
        // none on first load.
        if (TextUtils.isEmpty(phaseCode)) {
            return;
        }
        // 获取当前期下的楼栋信息
        BeansInfoMgr beansInfoMgr = new BeansInfoMgr(mContext);
        // beans and buildingNames share indexes, and the listener relies on that to turn a
        // position into a ban code.
        final List<BeansInfo> beans = beansInfoMgr.findByPhaseCode(phaseCode);
        if (beans == null) {
            return;
        }
        // 更新楼栋选择框数据
        final List<String> buildingNames = new ArrayList<String>();
        for (int i = 0; i < beans.size(); i++) {
            buildingNames.add(beans.get(i).getBanDesc());
        }
        ArrayAdapter<String> buildingAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, buildingNames);
        buildingSpinner.setAdapter(buildingAdapter);
        buildingSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buildingSpinner.setText(buildingNames.get(position));
                // Stores the building code and rebuilds the unit list for it. The unit spinner has
                // no adapter until this first happens.
                selectedBuilding = beans.get(position).getBanCode();
                selectedBuildingName = buildingNames.get(position);
                loadUnits(selectedBuilding);
                buildingSpinner.dismissPopup();
            }
        });
    }
    
    /**
     * 加载单元信息
     * 
     * @param banCode 当前楼栋Code
     */
    private void loadUnits(String banCode) {
        // An empty ban code leaves the unit spinner untouched.
        if (TextUtils.isEmpty(banCode)) {
            return;
        }
        UnitInfoMgr unitInfoMgr = new UnitInfoMgr(mContext);
        final List<String> unitNames = new ArrayList<String>();
        // Units are filtered by both the logged-in user and the building code.
        final List<UnitInfo> units = unitInfoMgr.findListByKeyValues(new String[] {"userId",
                CurrentUserMgr.getUserId(mContext), "banCode", banCode});
        if (units == null) {
            return;
        }
        for (int i = 0; i < units.size(); i++) {
            unitNames.add(units.get(i).getUnitDesc());
        }
        
        ArrayAdapter<String> unitAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, unitNames);
        unitSpinner.setAdapter(unitAdapter);
        unitSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // unitNames and units share indexes, so the same position gives the display name
                // and the unit code.
                selectedUnitName = unitNames.get(position);
                unitSpinner.setText(unitNames.get(position));
                selectedUnit = units.get(position).getUnitCode();
                unitSpinner.dismissPopup();
            }
        });
        
    }
    
    /**
     * 加载科目信息数据
     * 
     * @param projectCode 当前项目Code
     */
    private void loadConstructs(final String projectCode) {
        
        ConstructionUnitInfoMgr mgr = new ConstructionUnitInfoMgr(mContext);
        final List<String> constructNames = new ArrayList<String>();
        SubjectClassifyInfoMgr subjectClassifyInfoMgr = new SubjectClassifyInfoMgr(mContext);
        // The subject list is what the construct spinner offers, and it is the root of the subject
        // to classify to check-project cascade.
        final List<SubjectClassifyInfo> subjectClassifies =
                subjectClassifyInfoMgr.findSubjectClassifies();
        if (subjectClassifies == null) {
            return;
        }
        // constructNames index i is the description of subjectClassifies index i, which the
        // listener uses to look up the code.
        for (int i = 0; i < subjectClassifies.size(); i++) {
            constructNames.add(subjectClassifies.get(i).getSubjectClassifyDesc());
        }
        
        final ArrayAdapter<String> constructAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, constructNames);
        constructSpinner.setAdapter(constructAdapter);
        constructSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedConstructName = constructNames.get(position);
                constructSpinner.setText(constructNames.get(position));
                // After the new subject code is stored, the project classify list is rebuilt for
                // it. Check projects are then queried with this subject plus whatever
                // selectedProjectClassify already holds, since that field is not cleared here.
                selectedConstruct = subjectClassifies.get(position).getSubjectClassifyCode();
                loadProjectClassifies(selectedConstruct);
                loadCheckProjects(selectedConstruct, selectedProjectClassify);
                constructSpinner.dismissPopup();
            }
        });
    }
    
    /**
     * 设置工程类别
     * 
     * @param subjectCode 专业分类Code
     */
    private void loadProjectClassifies(String subjectCode) {
        ProjectClassifyInfoMgr mgr = new ProjectClassifyInfoMgr(mContext);
        final List<String> classifyNames = new ArrayList<String>();
        final List<ProjectClassifyInfo> projectClassifies;
        mgr.findAll();
        // The branch tests the field selectedConstruct, not the parameter. The only caller passes
        // that same field, so both agree.
        if (!TextUtils.isEmpty(selectedConstruct)) {
            // 根据专业分类 选择相应对的 工程类别
            projectClassifies = mgr.findListByKeyValue("Subjectclassifycode", subjectCode);
        } else {
            projectClassifies = mgr.findAll();
        }
        // A null result returns before the adapter is replaced, so the spinner keeps its previous
        // list.
        if (projectClassifies == null) {
            return;
        }
        // classifyNames and projectClassifies share indexes, so a clicked position maps to its
        // code.
        for (int i = 0; i < projectClassifies.size(); i++) {
            classifyNames.add(projectClassifies.get(i).getProjectClassifyDesc());
        }
        ArrayAdapter<String> classifyAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, classifyNames);
        projectClassifySpinner.setAdapter(classifyAdapter);
        projectClassifySpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedProjectClassifyName = classifyNames.get(position);
                projectClassifySpinner.setText(classifyNames.get(position));
                // The classify code combines with the current subject to narrow the check-project
                // list right away.
                selectedProjectClassify =
                        projectClassifies.get(position).getProjectClassifyCode();
                loadCheckProjects(selectedConstruct, selectedProjectClassify);
                projectClassifySpinner.dismissPopup();
            }
        });
    }
    
    /**
     * 加载检查项目数据
     * 
     * @param subjectCode 专业分类Code
     * @param projectClassify 工程类别Code
     */
    private void loadCheckProjects(String subjectCode, String projectClassify) {
        // 初始化工程检查项目mgr
        CheckProjectInfoMgr mgr = new CheckProjectInfoMgr(mContext);
        // Stays null if the query throws. The method then returns after the catch without touching
        // the check-project spinner.
        List<CheckProjectInfo> checkProjects = null;
        // An OrmLite Where built on the manager's dao. Each branch adds eq clauses to it and runs
        // query().
        Where where = mgr.dao.queryBuilder().where();
        try {
            // Four cases: both codes present gives an AND of both columns; only one present
            // filters on that column alone; neither gives every row. For example, subject "A" with
            // an empty classify runs only subjectClassifyCode = 'A'.
            if (!TextUtils.isEmpty(subjectCode) && !TextUtils.isEmpty(projectClassify)) {
                checkProjects =
                        where.eq("subjectClassifyCode", subjectCode).and()
                                .eq("projectClassifyCode", projectClassify).query();
            } else if (!TextUtils.isEmpty(subjectCode)) {
                checkProjects = where.eq("subjectClassifyCode", subjectCode).query();
            } else if (!TextUtils.isEmpty(projectClassify)) {
                checkProjects = where.eq("projectClassifyCode", projectClassify).query();
            } else {
                checkProjects = mgr.findAll();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final List<String> checkProjectNames = new ArrayList<String>();
        if (checkProjects == null) {
            return;
        }
        for (int i = 0; i < checkProjects.size(); i++) {
            checkProjectNames.add(checkProjects.get(i).getCheckProjectDesc());
        }
        ArrayAdapter<String> checkProjectAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_popupwindow_lv, R.id.tv_item, checkProjectNames);
        checkProjectSpinner.setAdapter(checkProjectAdapter);
        // checkProjects is assigned in several branches, so it is copied to a final local that the
        // anonymous listener can capture.
        final List<CheckProjectInfo> checkProjects2 = checkProjects;
        checkProjectSpinner.setOnSelectItemListener(new CustomSpinner.ItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCheckProjectName = checkProjectNames.get(position);
                checkProjectSpinner.setText(checkProjectNames.get(position));
                selectedCheckProjectId = checkProjects2.get(position).getCheckProjectCode();
                checkProjectSpinner.dismissPopup();
            }
        });
    }
    
    /**
     * Wires the two date views, the confirm action, and the hint dialogs for the dependent
     * spinners.
     */
    private void setListeners() {
        findTimeView.setOnClickListener(this);
        submitTimeView.setOnClickListener(this);
        // 确定按钮监听
        title.setTvCompleteClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The room number is read from the edit text only at confirm time, so typing is
                // not tracked anywhere else.
                roomNum = roomNumEdit.getText().toString();
                // The checkbox state always overrides the incoming value here, so the returned
                // isQualified is 0 or 1, never -1.
                if (qualifiedCheckBox.isChecked()) {
                    isQualified = 0;// 合格
                } else {
                    isQualified = 1;// 不合格
                }
                
                // Every extra uses the same key that initData reads. Codes and display names
                // travel together so the caller can show names and query by codes.
                Intent intent = new Intent();
                intent.putExtra("currentSelectedPhase", selectedPhase);
                intent.putExtra("currentSelectedPhaseName", selectedPhaseName);
                intent.putExtra("currentSelectedBuilding", selectedBuilding);
                intent.putExtra("currentSelectedBuildingName", selectedBuildingName);
                intent.putExtra("currentSelectedUnit", selectedUnit);
                intent.putExtra("currentSelectedUnitName", selectedUnitName);
                intent.putExtra("currrentSelectedConstruct", selectedConstruct);
                intent.putExtra("currrentSelectedConstructName", selectedConstructName);
                intent.putExtra("curretnSelectedProjectClassify", selectedProjectClassify);
                intent.putExtra("curretnSelectedProjectClassifyName", selectedProjectClassifyName);
                intent.putExtra("currentSelectedCheckProjectId", selectedCheckProjectId);
                intent.putExtra("currentSelectedCheckProjectName", selectedCheckProjectName);
                intent.putExtra("currentSelectedStatus", selectedStatus);
                intent.putExtra("roomNum", roomNum);
                intent.putExtra("isQualified", isQualified);
                intent.putExtra("currentFindTime", findTime);
                intent.putExtra("currentUploadTime", uploadTime);
                // 成功调用返回码
                int BS_RESULT_OK = -1;
                setResult(BS_RESULT_OK, intent);
                finish();
            }
        });
        // 监听spinner item点击event，未选上级条件时给出提示
        buildingSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            
            @Override
            public void onCustomItemClick() {
                CustomDialogHelper.showMessageDialog(MoreQueryActivity.this, "温馨提示",
                        "请先选择项目。");
            }
        });
        unitSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            
            @Override
            public void onCustomItemClick() {
                CustomDialogHelper.showMessageDialog(MoreQueryActivity.this, "温馨提示",
                        "请先选择楼栋。");
            }
        });
        
        projectClassifySpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            
            @Override
            public void onCustomItemClick() {
                CustomDialogHelper.showMessageDialog(MoreQueryActivity.this, "温馨提示",
                        "请先选择专业分类。");
            }
        });
        
        checkProjectSpinner.setOnCustomItemClickListener(new CustomSpinner.CustomItemClickListener() {
            
            @Override
            public void onCustomItemClick() {
                CustomDialogHelper.showMessageDialog(MoreQueryActivity.this, "温馨提示",
                        "请先选择工程类别。");
            }
        });
    }
    
    /**
     * Both time views share this handler, and the view id decides which one the picked date is
     * written to.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_find_time) {
            showDatePicker(findTimeView);
        } else if (id == R.id.tv_submit_time) {
            showDatePicker(submitTimeView);
        }
    }
    
    /**
     * 选择时间 更多搜索条件
     * */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showDatePicker(final TextView textView) {
        // 自定义Dialog
        SetDateDialog setStartTimeDialog = new SetDateDialog();
        // The listener is attached right after show and is invoked by the dialog when a date is
        // picked.
        setStartTimeDialog.show(getFragmentManager(), "abc");
        setStartTimeDialog.setDateSetListener(new SetDateDialog.OnDatePickedListener() {
            
            @Override
            public void onDatePicked(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, so 1 is added, turning month index 0 into 1.
                // Month and day are not zero-padded.
                textView.setText(year + "-" + (month + 1) + "-" + day);
                // A reference comparison picks the field. Any view other than findTimeView updates
                // uploadTime.
                if (textView == findTimeView) {
                    findTime = year + "-" + (month + 1) + "-" + day;
                } else {
                    uploadTime = year + "-" + (month + 1) + "-" + day;
                }
            }
        });
    }
}
