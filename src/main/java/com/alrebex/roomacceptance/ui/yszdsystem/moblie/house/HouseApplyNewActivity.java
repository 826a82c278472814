/*
 * Builds and submits a household acceptance request: the user picks a company and project from
 * lists loaded by HouseApi, picks a contract handover date, ticks units and rooms in a phase,
 * building and unit tree, and assigns five people to roles. Picking a date while a project is
 * shown, or changing the project while a date is set, calls loadHouseList. It fetches the scope
 * through AcceptanceApi.queryContract, parses it on the heavy thread pool and posts the tree back
 * to the UI thread, with houseRequestId keeping a newer request's tree from being overwritten by
 * an older response. Tapping a unit opens HouseUnitApplyActivity, and onActivityResult writes the
 * edited unit back at the position kept in pendingPosition. Commit checks the header fields,
 * builds one UnitParam per unit with checked rooms, shows a confirmation dialog and then sends a
 * HouseholdAcceptanceParam carrying the chosen people as JSON keyed by the role keys.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcEmsUserInfo;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.InstalExpandableAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.MansionExpandableAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseApply;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseApplyResponse;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseholdAcceptanceParam;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InstalsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitParam;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.CheckStateUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomFixedExpandableListView;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.HouseApplyDialog;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 户验通知单申请
 */

public class HouseApplyNewActivity extends HDBaseActivity implements View.OnClickListener {
    /**
     * Map keys of the department JSON built in submit; each key holds the tag object of the
     * matching person view, e.g. the general manager's CcEmsUserInfo is stored under "22".
     */
    public static final String PROJECT_MANAGER_KEY = "11";//工程部负责人
    public static final String GENERAL_MANAGER_KEY = "22";//综合部负责人
    public static final String APPLY_CENTER_MANAGER_KEY = "33";//验收督查中心对接人
    public static final String PROPERTY_APPLY_CENTER_MANAGER_KEY = "44";//物业验收管理中心对接人
    public static final String APPLY_CENTER_MIDDLE_LEVEL_KEY = "55";//验收督查中心中层

    /**
     * Role indices passed to the person pickers and matched again in onEventMainThread; as final
     * fields with constant initializers they are constant variables, which is what allows them as
     * case labels in that switch.
     */
    private final int projectManagerRole = 0;//工程部负责人
    private final int generalManagerRole = 1;//综合部负责人
    private final int applyCenterManagerRole = 2;//验收督查中心对接人
    private final int propertyApplyCenterManagerRole = 3;//物业验收管理中心对接人
    private final int middleLevelRole = 4;//验收督查中心中层
    /**
     * Request code for HouseUnitApplyActivity; onActivityResult writes a unit back into the tree
     * only for this code.
     */
    private final int REQUEST_CODE_HOUSE_UNIT = 100;

    private CustomGraySpinner companySpinner;//公司下拉框
    private CustomGraySpinner projectSpinner;//项目下拉框

    private TextView contractBatchView;//合同交楼批次

    private TextView projectNameView;//项目名称
    private TextView batchToggleView;//展开/收起节点树

    private TextView projectManagerView;//工程部负责人
    private TextView generalManagerView;//综合部负责人
    private TextView applyCenterManagerView;//验收督查中心对接人
    private TextView propertyApplyCenterManagerView;//物业验收管理中心对接人
    private TextView applyCenterMiddleLevelView;//验收督查中心中层
    private Button cancelButton;//取消按钮
    private Button commitButton;//提交按钮
    private CustomFixedExpandableListView houseListView;//验收范围节点树
    private VzTitleBar titleBar;

    /**
     * Projects of the company last picked, taken from entriesByCompany; positions in the project
     * popup index into this list, so it is replaced together with the adapter items through
     * updateProjectAdapter.
     */
    private List<CheckEntryInfo> projectEntries = new ArrayList<>();//公司对应的项目列表
    /**
     * Null until a company with at least one project is picked, then set to that company's first
     * project or to the picked project; loadHouseList, selectRole and validateInput all check it
     * before going on.
     */
    private CheckEntryInfo selectedEntry;//已选择的项目
    private List<String> companyNames = new ArrayList<>();//公司名称列表
    private PopupTextAdapter companyAdapter;//公司名称下拉适配器
    private PopupTextAdapter projectAdapter;//项目名称下拉适配器
    /**
     * Filled by the result callback of HouseApi.loadCheckedCompanies and keyed by the company
     * names shown in the company popup.
     */
    private HashMap<String, List<CheckEntryInfo>> entriesByCompany = new HashMap<>();//按照公司分类的项目
    /**
     * True makes refreshHouseTree fill the tree from houseApply and expand every phase; false
     * makes it clear the tree. Each successful load sets it back to true.
     */
    private boolean expanded = true;//节点树展开状态

    //当前项目的验收范围
    private HouseApply houseApply;
    /**
     * Backing list of the tree adapter; refreshHouseTree adds houseApply's phase objects into it,
     * so checks changed on houseApply's buildings appear in the tree after a notify.
     */
    private List<InstalsBean> instalList = new ArrayList<>();//期列表
    private InstalExpandableAdapter2 houseAdapter;
    /**
     * Units collected from the loaded scope by HouseApi.collectApplyUnits; commit reads only these
     * and skips any whose checked count is zero.
     */
    private List<UnitsBean> selectedUnits = new ArrayList<>();//所有已选择户验范围节点
    /**
     * Raised by one on each loadHouseList call, and a response whose captured id differs is
     * dropped. Example: loads 1 and 2 are sent, response 1 arrives after load 2 began, 1 != 2, so
     * it leaves the tree and the loading dialog alone.
     */
    private int houseRequestId;//当前验收范围请求序号

    /**
     * Phase, building and unit indices of the unit last opened, reused across taps through setAll;
     * onActivityResult reads them back as X, Y and Z.
     */
    private Point3D pendingPosition;//跳转单元验收时记录的期、楼栋、单元位置


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_apply);
        // initViews has to run first, since bindListeners and the load callbacks use the views and
        // the tree adapter it creates.
        initViews();
        bindListeners();
        initData();
    }

    private void bindListeners() {
        contractBatchView.setOnClickListener(this);//交楼批次选择监听

        //人员选择监听
        projectManagerView.setOnClickListener(this);
        generalManagerView.setOnClickListener(this);
        applyCenterManagerView.setOnClickListener(this);
        propertyApplyCenterManagerView.setOnClickListener(this);
        applyCenterMiddleLevelView.setOnClickListener(this);

        // The title bar's left button closes the screen without setting a result.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        companySpinner.setOnSelectItemListener(companySelectListener);//公司选择监听

        projectSpinner.setOnClickListener(this);//说明：需检查是否选择公司后方可选择项目
        projectSpinner.setOnSelectItemListener(projectSelectListener);//项目选择监听


        cancelButton.setOnClickListener(this);//取消按钮监听
        commitButton.setOnClickListener(this);//提交按钮监听

        batchToggleView.setOnClickListener(this);//展开节点树监听


    }

    /**
     * Handles a company pick: re-picking the current company does nothing; otherwise the company's
     * projects are swapped in, the first project is preselected and the scope reloads when a
     * handover date is already set.
     */
    private CustomGraySpinner.PopupItemClickListener companySelectListener = new CustomGraySpinner.PopupItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            companySpinner.dismissPopup();

            // selectedEntry is null before any pick, so the first pick always passes this check.
            if (selectedEntry != null && selectedEntry.getCompanyName().equals(companyNames.get(position))) {
                return;//未改变
            }

            String companyName = companyNames.get(position);
            companySpinner.setText(companyName);

            // Cleared first so that a company with no projects leaves no project selected.
            selectedEntry = null;

            //更新项目列表
            projectEntries = entriesByCompany.get(companyName);

            // Keeps popup positions in projectSelectListener in step with the new projectEntries.
            updateProjectAdapter(projectEntries);

            if (projectEntries.size() > 0) {
                selectedEntry = projectEntries.get(0);

                //公司改变时，刷新项目
                projectSpinner.setText(selectedEntry.getProjectDesc());

                //重新加载数据
                if (!TextUtils.isEmpty(contractBatchView.getText().toString())) {
                    // Without a date there is nothing to query yet; the date dialog's listener
                    // starts the load once a date is chosen.
                    loadHouseList();
                }
            }


        }
    };


    /**
     * Handles a project pick; the same project code counts as no change, otherwise selectedEntry
     * moves to the picked entry and the scope reloads if a date is set.
     */
    private CustomGraySpinner.PopupItemClickListener projectSelectListener = new CustomGraySpinner.PopupItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            projectSpinner.dismissPopup();

            if (selectedEntry != null && selectedEntry.getProjectCode().equals(projectEntries.get(position).getProjectCode())) {
                return;
            }

            //项目改变时，更新已选择的项目
            selectedEntry = projectEntries.get(position);
            projectSpinner.setText(selectedEntry.getProjectDesc());


            //重新加载
            if (!TextUtils.isEmpty(contractBatchView.getText().toString())) {
                loadHouseList();
            }

        }
    };

    /**
     * Creates the project adapter on first use and afterwards only resets its items, so the
     * spinner keeps one adapter instance.
     */
    private void updateProjectAdapter(List<CheckEntryInfo> entries) {
        if (projectAdapter != null) {
            projectAdapter.resetItems(entries);
        } else {
            projectAdapter = new PopupTextAdapter<>(mContext, entries, 2);
            projectSpinner.setAdapter(projectAdapter);
        }
    }

    /**
     * Loads the company names and the per-company project map in one call; the loading dialog
     * closes in the completion callback.
     */
    private void loadCompanies() {
        showLoadDialog();

        HouseApi.loadCheckedCompanies(new CompletionCallback<List<String>>() {
            @Override
            public void onComplete(List<String> companies) {
                closeLoadDialog();

                // Positions picked in the company popup index into this list in
                // companySelectListener.
                companyNames = companies;

                companyAdapter = new PopupTextAdapter<>(mContext, companies, 1);
                companySpinner.setAdapter(companyAdapter);

                if (entriesByCompany == null) {
                    return;
                }

                // Only the project adapter is prefilled for the first company; the company spinner
                // text and selectedEntry stay unset, so the user still has to pick a company.
                if (companyNames != null && companyNames.size() > 0) {
                    String defaultCompany = companyNames.get(0);
                    projectEntries = entriesByCompany.get(defaultCompany);

                    updateProjectAdapter(projectEntries);
                }
            }
        }, new ResultCallback<HashMap<String, List<CheckEntryInfo>>>() {
            @Override
            public void onResult(HashMap<String, List<CheckEntryInfo>> result) {
                // Kept for onComplete and companySelectListener, which look projects up by company
                // name.
                entriesByCompany = result;
            }
        });


    }

    /**
     * Fetches the acceptance scope for the selected company, project and handover date text; with
     * no project selected it does nothing.
     */
    private void loadHouseList() {
        if (selectedEntry == null) {
            return;
        }

        showLoadDialog();

        // Cleared before the request so a commit pressed during loading stops at the null check on
        // houseApply.
        houseApply = null;
        selectedUnits.clear();
        // Captured per call; both the response callback and the posted UI update compare it with
        // houseRequestId.
        final int requestId = ++houseRequestId;

        AcceptanceApi.queryContract(
                selectedEntry.getCompanyCode(), selectedEntry.getProjectCode(),
                contractBatchView.getText().toString(), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String Json, Object tag) {
                        if (requestId != houseRequestId) {
                            return;
                        }

                        closeLoadDialog();

                        // The old tree is emptied before parsing, and expanded is forced back to
                        // true so refreshHouseTree fills and expands the new one.
                        projectNameView.setVisibility(View.GONE);
                        instalList.clear();
                        houseAdapter.notifyDataSetChanged();

                        expanded = true;

                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing and collecting run on the heavy pool, and storing the
                                // result and refreshHouseTree are posted back to the UI thread. When success
                                // is false or the data is null, the tree stays empty and no
                                // message is shown.
                                HouseApplyResponse result = JsonUtil.fromJson(Json, HouseApplyResponse.class);

                                if (result.success) {//请求成功
                                    final HouseApply apply = result.getData();

                                    if (apply == null) {//响应为空
                                        return;
                                    }

                                    final List<UnitsBean> units = new ArrayList<>();
                                    HouseApi.collectApplyUnits(apply, units, null);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Checked again on the UI thread because a newer load
                                            // may have started while parsing ran on the pool.
                                            if (requestId != houseRequestId) {
                                                return;
                                            }
                                            // houseApply is only assigned here, on the UI thread,
                                            // after the id check passed.
                                            houseApply = apply;
                                            selectedUnits.clear();
                                            selectedUnits.addAll(units);
                                            refreshHouseTree();
                                        }
                                    });

                                }
                            }
                        });


                    }

                    @Override
                    public void onError(String message, int code, String tag) {
                        // On failure the message is shown and the tree is emptied; houseApply is
                        // still null from the start of the call, so commit stays blocked.
                        ToastUtils.showShort(HouseApplyNewActivity.this, message);

                        closeLoadDialog();

                        projectNameView.setVisibility(View.GONE);
                        instalList.clear();
                        houseAdapter.notifyDataSetChanged();
                    }
                }
        );

    }

    /**
     * Builds the list with a header holding the company, project, date and toggle views and a
     * footer holding the five person views, so those views are looked up on the inflated header
     * and footer, not on the activity layout.
     */
    private void initViews() {
        //初始化列表headerView和footerView
        View headView = View.inflate(this, R.layout.view_house_apply_head, null);
        View footView = View.inflate(this, R.layout.view_house_apply_foot, null);

        houseListView = findViewById(R.id.list_batch);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setRightBtnVisiable(View.GONE);

        cancelButton = findViewById(R.id.btn_cancel);
        commitButton = findViewById(R.id.btn_commit);

        companySpinner = headView.findViewById(R.id.cs_company);
        projectSpinner = headView.findViewById(R.id.cs_project);
        contractBatchView = headView.findViewById(R.id.tv_contract_apply_batch);
        projectNameView = headView.findViewById(R.id.tv_project);
        batchToggleView = headView.findViewById(R.id.tv_batch);

        projectManagerView = footView.findViewById(R.id.tv_project_manager);
        generalManagerView = footView.findViewById(R.id.tv_general_manager);
        applyCenterManagerView = footView.findViewById(R.id.tv_apply_center_manager);
        propertyApplyCenterManagerView = footView.findViewById(R.id.tv_property_apply_center_manager);
        applyCenterMiddleLevelView = footView.findViewById(R.id.tv_apply_center_middle_level);

        houseListView.addHeaderView(headView);
        houseListView.addFooterView(footView);

        // The adapter shares instalList; its child click listener opens a unit screen and its
        // check listener toggles buildings and units.
        houseAdapter = new InstalExpandableAdapter2(this, houseListView, instalList,
                new InstalExpandableAdapter2.ChildClickListener() {
                    @Override
                    public void onClick(int phasePosition, int buildingPosition, int unitPosition) {
                        Logger.info("phasePosition = " + phasePosition + " buildingPosition = " + buildingPosition + " unitPosition=" + unitPosition);

                        // Each index is checked against houseApply's lists before use, so a
                        // position that is out of range opens nothing.
                        if (houseApply.getInstals().size() > phasePosition) {
                            InstalsBean selectedPhase = houseApply.getInstals().get(phasePosition);

                            if (selectedPhase.getMansions().size() > buildingPosition) {
                                MansionsBean selectedBuilding = selectedPhase.getMansions().get(buildingPosition);

                                if (selectedBuilding.getUnits().size() > unitPosition) {
                                    UnitsBean selectBean = selectedBuilding.getUnits().get(unitPosition);

                                    Intent verifyingIntent = new Intent(HouseApplyNewActivity.this, HouseUnitApplyActivity.class);

                                    //记录位置
                                    if (pendingPosition == null) {
                                        // Reused rather than reallocated; only the position of the
                                        // unit opened last is kept for onActivityResult.
                                        pendingPosition = new Point3D(phasePosition, buildingPosition, unitPosition);
                                    } else {
                                        pendingPosition.setAll(phasePosition, buildingPosition, unitPosition);
                                    }

                                    // Breadcrumb title: project P, phase Phase1, building B2 and
                                    // unit U3 give "P>Phase1>B2>U3".
                                    String title = houseApply.getProjectName() + ">" + selectedPhase.getInstalName()
                                            + ">" + selectedBuilding.getMansionName() + ">" + selectBean.getUnitName();
                                    verifyingIntent.putExtra("title", title);
                                    verifyingIntent.putExtra("unit", selectBean);

                                    startActivityForResult(verifyingIntent, REQUEST_CODE_HOUSE_UNIT);//跳转到单元验收
                                }
                            }
                        }
                    }
                },
                //监听
                new MansionExpandableAdapter2.CheckListener() {
                    @Override
                    public void onMansionCheck(final int phasePosition, final int buildingPosition) {
                        //楼栋勾选
                        if (houseAdapter != null) {
                            // The toggle walks the building's children on the heavy pool; only the
                            // notify is posted back, because views may only change on the UI
                            // thread.
                            ThreadPools.getHeavyPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    MansionsBean building = houseApply.getInstals().get(phasePosition).getMansions().get(buildingPosition);

                                    CheckStateUtils.toggleMansionCheck(building);//更新所有子节点状态

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            houseAdapter.notifyDataSetChanged();
                                        }
                                    });//尝试更新所有子节点
                                }
                            });
                        }
                    }

                    @Override
                    public void onUnitCheck(final int phasePosition, final int buildingPosition, final int checkPosition) {
                        //单元勾选
                        if (houseAdapter != null) {
                            ThreadPools.getHeavyPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Same pattern for one unit: checkPosition selects the unit
                                    // inside the building whose check state is toggled.
                                    MansionsBean building = houseApply.getInstals().get(phasePosition).getMansions().get(buildingPosition);

                                    CheckStateUtils.toggleUnitCheck(building, checkPosition);//更新所有子节点状态

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            houseAdapter.notifyDataSetChanged();
                                        }
                                    });//尝试更新所有子节点
                                }
                            });
                        }
                    }
                });

        houseListView.setAdapter(houseAdapter);


    }

    /**
     * 刷新验收节点树
     */
    private void refreshHouseTree() {
        // Expanded shows the down icon, the project name and all phases, with every group opened;
        // collapsed shows the right icon, hides the name and clears the adapter's phase list.
        if (expanded) {//展开
            batchToggleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.icon_main_down, null), null);

            if (houseApply != null) {
                projectNameView.setVisibility(View.VISIBLE);
                projectNameView.setText(houseApply.getProjectName());

                // Appends without clearing; the load path empties instalList before this call is
                // posted.
                instalList.addAll(houseApply.getInstals());
                houseAdapter.notifyDataSetChanged();

                // Groups are expanded after the notify so the list already knows the new group
                // count.
                for (int i = 0; i < instalList.size(); i++) {
                    houseListView.expandGroup(i);
                }
            }
        } else {
            batchToggleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.icon_main_right, null), null);

            //收拢项目
            projectNameView.setVisibility(View.GONE);
            houseAdapter.getInstals().clear();
            houseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the company list loads at start; the scope waits until a project and a date are chosen.
     */
    private void initData() {
        loadCompanies();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks for the five person views, the project spinner, the tree toggle, the date
        // view and both buttons.
        switch (v.getId()) {
            case R.id.tv_project_manager:
                selectRole(projectManagerRole);
                break;
            case R.id.tv_general_manager:
                selectRole(generalManagerRole);
                break;
            case R.id.tv_apply_center_manager:
                selectRole(applyCenterManagerRole);
                break;
            case R.id.tv_property_apply_center_manager:
                selectRole(propertyApplyCenterManagerRole);
                break;
            case R.id.tv_apply_center_middle_level:
                selectRole(middleLevelRole);
                break;
            case R.id.cs_project:
                // The project popup opens only once a company name is shown; the click is then
                // passed on to the spinner itself.
                if (TextUtils.isEmpty(companySpinner.getText().toString())) {
                    ToastUtils.showToast(this, "\u8bf7\u5148\u9009\u62e9\u516c\u53f8", Toast.LENGTH_SHORT);
                    return;
                }

                projectSpinner.onClick(v);
                break;

            case R.id.tv_batch:
                expanded = !expanded;
                refreshHouseTree();
                break;

            case R.id.tv_contract_apply_batch:
                // A new dialog is made per tap and bound to contractBatchView; choosing a date
                // reloads the scope and clearing it drops the loaded scope.
                final SetDateSecondDialog contractDialog = new SetDateSecondDialog();
                contractDialog.bindTextView(contractBatchView);//交楼批次

                contractDialog.setOnDateChosenListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // No load without a project shown; the project listeners start one later,
                        // once the date field holds text.
                        if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
                            //未选中项目
                            return;
                        }

                        loadHouseList();
                    }
                });

                contractDialog.setOnClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Resets what loadHouseList would have set, so a later commit stops at the
                        // houseApply check.
                        houseApply = null;
                        selectedUnits.clear();

                        projectNameView.setVisibility(View.GONE);
                        instalList.clear();
                        houseAdapter.notifyDataSetChanged();
                    }
                });

                contractDialog.show(getFragmentManager(), "");
                break;

            case R.id.btn_cancel:
                finish();
                break;

            case R.id.btn_commit:
                // validateInput returns true when a field is missing, having already shown a toast
                // for it.
                if (validateInput()) {
                    return;
                }
                if (houseApply == null) {
                    ToastUtils.showShort(this, "\u8bf7\u9009\u62e9\u9a8c\u6536\u8303\u56f4");
                    return;
                }

                showLoadDialog();

                // Params are built on the heavy pool, then the dialog or the empty-scope toast is
                // shown from the UI thread.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final UnitParam data = new UnitParam();

                        data.setProjectName(houseApply.getProjectName());
                        data.setProjectNo(houseApply.getProjectNo());

                        final List<UnitParam> unitParams = new ArrayList<>();

                        for (UnitsBean unitsBean : selectedUnits) {
                            // Units with no checked rooms are left out; total is the unit's
                            // checked count as a string, so 3 gives "3".
                            if (unitsBean.getIsCheckCount() > 0) {
                                UnitParam param = data.getUnitParam();
                                param.setContactTime(contractBatchView.getText().toString());//合同交楼时间

                                param.setInstalName(unitsBean.getInstallName());
                                param.setInstalNo(unitsBean.getInstallNo());

                                param.setMansionName(unitsBean.getMansionName());
                                param.setMansionNo(unitsBean.getMansionNo());

                                param.setUnitName(unitsBean.getUnitName());
                                param.setUnitNo(unitsBean.getUnitNo());
                                param.setTotal("" + unitsBean.getIsCheckCount());

                                param.setPropertyStatus(unitsBean.getPropertyStatusDesc());
                                param.setDecorateStandard(unitsBean.getFitmentStandDesc());


                                for (Floor floor : unitsBean.getFloors()) {
                                    if (floor.getIsCheckCount() > 0) {
                                        //包含已选择房间
                                        for (RoomsBean roomsBean : floor.getRoomsBeans()) {
                                            // A room is added only when it is checked and its
                                            // status is empty or STATUS_RETURN; floors whose
                                            // checked count is zero are not scanned.
                                            if (roomsBean.isCheck()
                                                    && (TextUtils.isEmpty(roomsBean.getStatus()) ||
                                                    roomsBean.getStatus().equals(RoomsBean.STATUS_RETURN))) {
                                                param.getRooms().add(roomsBean);
                                            }
                                        }
                                    }
                                }

                                unitParams.add(param);
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadDialog();

                                // Every selected unit may have been skipped, so an empty list gets
                                // the same toast as a missing scope.
                                if (unitParams.size() <= 0) {
                                    ToastUtils.showShort(HouseApplyNewActivity.this, "\u8bf7\u9009\u62e9\u9a8c\u6536\u8303\u56f4");
                                } else {
                                    showConfirmDialog(unitParams);
                                }
                            }
                        });

                    }
                });


                break;

            default:
                break;
        }
    }

    /**
     * Checks, in order, the project, the handover date and the five person names, showing a toast
     * for the first empty one and returning true when input is missing; only the view texts are
     * checked, not their tags.
     */
    private boolean validateInput() {
        if (selectedEntry == null || TextUtils.isEmpty(projectSpinner.getText().toString())) {
            ToastUtils.showShort(this, "\u8bf7\u5148\u9009\u62e9\u516c\u53f8");
            return true;
        }
        if (TextUtils.isEmpty(contractBatchView.getText().toString())) {
            ToastUtils.showShort(this, "\u8bf7\u9009\u62e9\u4ea4\u697c\u6279\u6b21");
            return true;
        }
        if (TextUtils.isEmpty(projectManagerView.getText().toString())) {
            ToastUtils.showShort(this, "\u8bf7\u9009\u62e9\u5de5\u7a0b\u90e8\u8d1f\u8d23\u4eba");
            return true;
        }
        if (TextUtils.isEmpty(generalManagerView.getText().toString())) {
            ToastUtils.showShort(this, "\u8bf7\u9009\u62e9\u7efc\u5408\u7ba1\u7406\u90e8\u8d1f\u8d23\u4eba");
            return true;
        }
        if (TextUtils.isEmpty(applyCenterManagerView.getText().toString())) {
            ToastUtils.showShort(this, "\u8bf7\u9009\u62e9\u9a8c\u6536\u7763\u5bdf\u4e2d\u5fc3\u5bf9\u63a5\u4eba");
            return true;
        }
        if (TextUtils.isEmpty(propertyApplyCenterManagerView.getText().toString())) {
            ToastUtils.showShort(this, "\u8bf7\u9009\u62e9\u7269\u4e1a\u9a8c\u6536\u7ba1\u7406\u4e2d\u5fc3\u5bf9\u63a5\u4eba");
            return true;
        }
        if (TextUtils.isEmpty(applyCenterMiddleLevelView.getText().toString())) {
            ToastUtils.showShort(this, "\u8bf7\u9009\u62e9\u9a8c\u6536\u7763\u5bdf\u4e2d\u5fc3\u4e2d\u5c42");
            return true;
        }
        return false;
    }

    /**
     * Lists the units in HouseApplyDialog; the negative button only dismisses it.
     */
    private void showConfirmDialog(final List<UnitParam> unitParams) {
        new HouseApplyDialog.Builder(HouseApplyNewActivity.this)
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each unit needs six non-blank fields; the first empty one shows a toast
                        // and returns before dismiss, so the dialog stays open. Delivery time and
                        // area are not set when onClick builds the params, yet this check requires
                        // them before submit runs.
                        for (UnitParam param : unitParams) {
                            if (TextUtils.isEmpty(param.getPropertyStatus()) || TextUtils.isEmpty(param.getPropertyStatus().trim())) {
                                ToastUtils.showShort(HouseApplyNewActivity.this, "\u7269\u4e1a\u4e1a\u6001\u4e3a\u7a7a");
                                return;
                            }

                            if (TextUtils.isEmpty(param.getDecorateStandard()) || TextUtils.isEmpty(param.getDecorateStandard().trim())) {
                                ToastUtils.showShort(HouseApplyNewActivity.this, "\u88c5\u4fee\u6807\u51c6\u4e3a\u7a7a");
                                return;
                            }

                            if (TextUtils.isEmpty(param.getContactTime()) || TextUtils.isEmpty(param.getContactTime().trim())) {
                                ToastUtils.showShort(HouseApplyNewActivity.this, "\u5408\u540c\u4ea4\u697c\u65f6\u95f4\u4e3a\u7a7a");
                                return;
                            }

                            if (TextUtils.isEmpty(param.getDeliveryTime()) || TextUtils.isEmpty(param.getDeliveryTime().trim())) {
                                ToastUtils.showShort(HouseApplyNewActivity.this, "\u62df\u5b9e\u9645\u4ea4\u4ed8\u65f6\u95f4\u4e3a\u7a7a");
                                return;
                            }

                            if (TextUtils.isEmpty(param.getArea()) || TextUtils.isEmpty(param.getArea().trim())) {
                                ToastUtils.showShort(HouseApplyNewActivity.this, "\u5efa\u7b51\u9762\u79ef\u4e3a\u7a7a");
                                return;
                            }

                            if (TextUtils.isEmpty(param.getTotal()) || TextUtils.isEmpty(param.getTotal().trim())) {
                                ToastUtils.showShort(HouseApplyNewActivity.this, "\u603b\u5957\u6570\u4e3a\u7a7a");
                                return;
                            }
                        }


                        dialog.dismiss();

                        //提交
                        submit(unitParams);
                    }
                })
                .setUnits(unitParams).create().show();
    }

    /**
     * Wraps the selected project, the units, the current user, the handover date and the people
     * into one request; on success it returns RESULT_OK and closes, on error it shows the message
     * and stays open.
     */
    private void submit(List<UnitParam> unitParams) {
        HouseholdAcceptanceParam param = new HouseholdAcceptanceParam();

        // Company id and company number both carry the company code, and project id and project
        // number both carry the project code.
        param.setCompanyId(selectedEntry.getCompanyCode());
        param.setCompanyName(selectedEntry.getCompanyName());
        param.setCompanyNo(selectedEntry.getCompanyCode());

        param.setProjectId(selectedEntry.getProjectCode());
        param.setProjectNo(selectedEntry.getProjectCode());
        param.setProjectName(selectedEntry.getProjectDesc());

        param.setUnitParams(unitParams);

        param.setUserId(UserSession.getUserId());
        param.setUserName(UserSession.getUserName());

        param.setContractDate(contractBatchView.getText().toString());

        try {
            // Each value is the tag set when a person was picked; if JSON conversion throws, the
            // trace is printed, setDepartmentJson is skipped and the request is still sent.
            Map<String, Object> selectedRoles = new HashMap<>();
            selectedRoles.put(PROJECT_MANAGER_KEY, projectManagerView.getTag());
            selectedRoles.put(GENERAL_MANAGER_KEY, generalManagerView.getTag());
            selectedRoles.put(APPLY_CENTER_MANAGER_KEY, applyCenterManagerView.getTag());
            selectedRoles.put(PROPERTY_APPLY_CENTER_MANAGER_KEY, propertyApplyCenterManagerView.getTag());
            selectedRoles.put(APPLY_CENTER_MIDDLE_LEVEL_KEY, applyCenterMiddleLevelView.getTag());

            param.setDepartmentJson(JsonUtil.toJson2(selectedRoles));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The loading dialog stays up until the server answers on either path.
        showLoadDialog();

        AcceptanceApi.submitHouseholdAcceptance(param, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String Json, Object tag) {
                closeLoadDialog();

                // RESULT_OK tells the calling screen that a request was submitted.
                setResult(RESULT_OK);
                ToastUtils.showShort(HouseApplyNewActivity.this, "\u63d0\u4ea4\u6210\u529f");
                finish();

            }

            @Override
            public void onError(String message, int code, String tag) {
                closeLoadDialog();

                ToastUtils.showShort(HouseApplyNewActivity.this, message);
            }
        });

    }

    /**
     * The project manager is picked in SelectContactActivity for the current project with request
     * code 202; the other four roles use EmsUserSelectActivity with the role index, and
     * onEventMainThread matches the event value against the same indices.
     */
    private void selectRole(int role) {
        if (selectedEntry == null) {
            ToastUtils.showToast(this, "\u8bf7\u5148\u9009\u62e9\u516c\u53f8", Toast.LENGTH_SHORT);
            return;
        }

        if (role == projectManagerRole) {
            SelectContactActivity.start(this,
                    202, "200", selectedEntry.getProjectCode(), false, C.getRoleUserListUrl());
        } else {
            EmsUserSelectActivity.start(this, role,
                    true, false, C.getEmsUserQueryUrl(), "",
                    2, true, true);
        }
    }

    /**
     * Receives a picked person: for the project manager a Role.DataBean is turned into a
     * CcEmsUserInfo, while the other roles take a CcEmsUserInfo as it is. Each case sets the name
     * as text and the object as tag, which submit serializes; e.g. value 1 with a CcEmsUserInfo
     * fills the general manager view, stored later under key "22".
     */
    public void onEventMainThread(CcpEventBusMsg event) {
        if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_SINGLE_DEPARTMENT_ROLE) {//人员选择
            Role.DataBean roledata = null;
            CcEmsUserInfo userInfo = null;
            if (event.getData() instanceof Role.DataBean) {
                roledata = (Role.DataBean) event.getData();
            } else if (event.getData() instanceof CcEmsUserInfo) {
                userInfo = (CcEmsUserInfo) event.getData();
            }

            //选择结果
            switch (event.getValue()) {
                case projectManagerRole://工程部负责人
                    if (roledata != null) {
                        // Role data is mapped so all five tags share one type; zuser serves as
                        // both the id and the login name.
                        CcEmsUserInfo project = new CcEmsUserInfo();
                        project.setEmsId(roledata.getZuser());
                        project.setLoginName(roledata.getZuser());
                        project.setName(roledata.getNameText());

                        projectManagerView.setText(roledata.getNameText());
                        projectManagerView.setTag(project);
                    }
                    break;
                case generalManagerRole://综合部负责人
                    if (userInfo != null) {
                        generalManagerView.setText(userInfo.getName());
                        generalManagerView.setTag(userInfo);
                    }
                    break;
                case applyCenterManagerRole://验收督查中心对接人
                    if (userInfo != null) {
                        applyCenterManagerView.setText(userInfo.getName());
                        applyCenterManagerView.setTag(userInfo);
                    }
                    break;
                case propertyApplyCenterManagerRole://物业验收管理中心对接人
                    if (userInfo != null) {
                        propertyApplyCenterManagerView.setText(userInfo.getName());
                        propertyApplyCenterManagerView.setTag(userInfo);
                    }
                    break;
                case middleLevelRole://验收督查中心中层
                    if (userInfo != null) {
                        applyCenterMiddleLevelView.setText(userInfo.getName());
                        applyCenterMiddleLevelView.setTag(userInfo);
                    }
                    break;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are used only for the project manager picker, which answers
        // request 202 with result code 203.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_HOUSE_UNIT:
                    UnitsBean bean = data.getParcelableExtra("unit");

                    if (pendingPosition != null && houseAdapter != null) {
                        // Writes the edited unit back at the remembered phase and building
                        // position, so the tree keeps the data entered in the unit screen.
                        MansionsBean parent = houseApply.getInstals().get(pendingPosition.getX()).getMansions().get(pendingPosition.getY());
                        int beanIndex = pendingPosition.getZ();

                        parent.getUnits().set(beanIndex, bean);//暂存所有单元填写数据

                        // Finds the matching selected unit through UnitsBean equality and replaces
                        // it, so commit reads the edited rooms.
                        if (selectedUnits.contains(bean)) {
                            //sync selected data
                            int selectedIndex = selectedUnits.indexOf(bean);
                            selectedUnits.set(selectedIndex, bean);
                        }

                        //修改统计数量
                        List<UnitsBean> units = parent.getUnits();
                        // The building's checked count is rebuilt as the sum of its units' counts;
                        // units with 2, 0 and 5 give 7.
                        parent.setIsCheckCount(0);

                        for (UnitsBean unit : units) {
                            parent.setIsCheckCount(parent.getIsCheckCount() + unit.getIsCheckCount());
                        }

                        // Refreshes the tree so the new counts and unit states show.
                        houseAdapter.notifyDataSetChanged();//修改节点状态
                    }
                    break;
            }
        } else if (requestCode == 202 && resultCode == 203) {
            // Same mapping as the project manager case in onEventMainThread.
            Role.DataBean roledata = (Role.DataBean) data.getSerializableExtra("roleKey");

            if (roledata != null) {
                CcEmsUserInfo project = new CcEmsUserInfo();
                project.setEmsId(roledata.getZuser());
                project.setLoginName(roledata.getZuser());
                project.setName(roledata.getNameText());

                projectManagerView.setText(roledata.getNameText());
                projectManagerView.setTag(project);
            }
        }
    }
}
