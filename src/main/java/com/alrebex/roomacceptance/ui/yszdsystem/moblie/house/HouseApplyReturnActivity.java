/*
 * Shows one saved household-acceptance request, fetched by the "id" intent extra, so the user can
 * pick new managers, a new contract date or other units and submit it again, or delete it.
 * loadReturnData fills applyReturn, houseApply and the flat units list on a worker thread, then
 * fillViews copies them into the header, footer and process-log views on the UI thread. Picking a
 * new contract date runs loadApplyData, which replaces houseApply and units from the contract
 * query. The batch tree only fills the adapter's instals list while the batch header is expanded.
 * On commit, the checked units are turned into UnitParam objects, shown in a confirmation dialog,
 * and then sent by submit together with the manager picks stored as view tags.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcEmsUserInfo;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.InstalExpandableAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.MansionExpandableAdapter2;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.ProcessLogsAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.Floor;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseApply;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseApplyResponse;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseApplyReturnResponse;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseholdAcceptanceParam;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InstalsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProcessLog;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.RoomsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitParam;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.CheckStateUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.roomacceptance.wiget.CustomFixedExpandableListView;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.HouseApplyDialog;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseApplyReturnActivity extends HDBaseActivity implements View.OnClickListener {

    /**
     * Request code for HouseUnitApplyActivity. onActivityResult matches it to write the edited
     * unit back at selectedPoint.
     */
    private final int requestCodeUnit = 100;
    public static final int PROJECT_MANAGER_TYPE = 0;//工程部负责人
    public static final int GENERAL_MANAGER_TYPE = 1;//综合管理部负责人
    public static final int APPLY_CENTER_MANAGER_TYPE = 2;//验收督察中心对接人
    public static final int PROPERTY_APPLY_CENTER_MANAGER_TYPE = 3;//物业验收管理中心对接人
    public static final int APPLY_CENTER_MIDDLE_LEVEL_TYPE = 4;//验收督察中心中层

    private InstalExpandableAdapter2 adapter;
    private HouseApply houseApply;
    /**
     * Starts false, so the batch tree stays empty until the user taps the batch header.
     */
    private boolean batchExpanded = false;
    /**
     * Starts true, so the process-log list is visible as soon as fillViews runs
     * refreshProcessLogState.
     */
    private boolean processLogExpanded = true;
    /**
     * Backing list handed to InstalExpandableAdapter2. refreshBatchState fills it from houseApply
     * only while batchExpanded is true, and the reload and clear paths empty it.
     */
    private List<InstalsBean> instals = new ArrayList();
    /**
     * Flat list of every unit, filled by HouseApi.collectApplyUnits from houseApply. The commit
     * step reads it to find units with checked rooms, and onActivityResult replaces entries in it.
     */
    private List<UnitsBean> units = new ArrayList();
    /**
     * Indices (phase, building, unit) of the unit last opened for editing. The instance is created
     * once and reused through setAll.
     */
    private Point3D selectedPoint;
    private VzTitleBar titleBar;
    private CustomGraySpinner companySpinner, projectSpinner;
    private TextView contractDateText, projectNameText, batchText, projectManagerText, generalManagerText, applyCenterManagerText,
            propertyApplyCenterManagerText, applyCenterMiddleLevelText;
    private FrameLayout processRecordLayout;
    private ImageView processRecordIcon;
    private ListViewChild processLogListView;
    private Button cancelButton, commitButton;
    private CustomFixedExpandableListView listView;
    /**
     * Record loaded by id. loadApplyData and selectManager do nothing while it is null, and submit
     * reads its id, company and project fields.
     */
    private HouseHoldAcceptance applyReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id extra is required: when it is empty the screen shows a toast and closes before
        // any views are set up. The "range" extra may be empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_apply);
        String id = getIntent().getStringExtra("id");
        String range = getIntent().getStringExtra("range");
        if (TextUtils.isEmpty(id)) {
            ToastUtils.showShort(this, "id为空");
            finish();
            return;
        }
        // Views must exist before bindListeners attaches to them. Both must be ready before
        // loadReturnData's callback calls fillViews.
        initViews();
        bindListeners();
        loadReturnData(id, range);
    }

    /**
     * Runs the contract query again for the chosen company, project and contract date. It drops
     * the old houseApply and units first, so a failed or empty reply leaves nothing selected.
     */
    private void loadApplyData() {
        if (applyReturn == null)
            return;
        showLoadDialog();
        houseApply = null;
        units.clear();
        AcceptanceApi.queryContract(applyReturn.getRegionalCompanyId(), applyReturn.getProjectNo(),
                contractDateText.getText().toString(), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(final String response, Object bean) {
                        closeLoadDialog();
                        projectNameText.setVisibility(View.GONE);
                        instals.clear();
                        adapter.notifyDataSetChanged();
                        ThreadPools.getHeavyPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // JSON is parsed off the UI thread. When success is false or data
                                // is null, houseApply stays null and the tree stays empty.
                                HouseApplyResponse haResponse = JsonUtil.fromJson(response, HouseApplyResponse.class);
                                if (haResponse.success) {
                                    houseApply = haResponse.getData();
                                    if (houseApply == null) {
                                        return;
                                    }
                                    // Passing null as the third argument collects the units
                                    // without return-unit data from a prior request, unlike
                                    // loadReturnData.
                                    HouseApi.collectApplyUnits(houseApply, units, null);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Back on the UI thread, the tree is rebuilt from the
                                            // new houseApply, but only if the batch header is
                                            // currently expanded.
                                            refreshBatchState();
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(String msg, final int code, String resultStr) {
                        closeLoadDialog();
                        projectNameText.setVisibility(View.GONE);
                        instals.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Fetches the saved record by id, then decodes two nested JSON payloads. The record's range
     * field holds a whole HouseApply. The intent's range extra, when present, holds a list of
     * UnitsBean that is passed to collectApplyUnits along with it.
     */
    private void loadReturnData(String id, String range) {
        showLoadDialog();
        AcceptanceApi.getDataById(id, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object bean) {
                closeLoadDialog();
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        HouseApplyReturnResponse haResponse = JsonUtil.fromJson(response, HouseApplyReturnResponse.class);
                        // applyReturn is set here from the worker thread. The views read it later,
                        // inside the runOnUiThread block.
                        applyReturn = haResponse.data;
                        if (applyReturn == null) {
                            ToastUtils.showShort(HouseApplyReturnActivity.this, "获取数据为空");
                            return;
                        }
                        String houseApplyStr = applyReturn.getRange();
                        houseApply = JsonUtil.fromJson(houseApplyStr, HouseApply.class);
                        if (houseApply != null) {
                            List<UnitsBean> returnUnits = null;
                            if (!TextUtils.isEmpty(range)) {
                                // A TypeToken is needed because a generic List<UnitsBean> type
                                // cannot be expressed with a plain class literal for Gson.
                                Type collectionType = new TypeToken<List<UnitsBean>>() {
                                }.getType();
                                returnUnits = JsonUtil.fromJsonList(range, collectionType);
                            }
                            // Fills units only when the record's range decoded to a HouseApply.
                            // Otherwise units stays empty and fillViews still runs.
                            HouseApi.collectApplyUnits(houseApply, units, returnUnits);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fillViews();
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(String msg, final int code, String resultStr) {
                closeLoadDialog();
                ToastUtils.showShort(HouseApplyReturnActivity.this, msg);
            }
        });
    }

    /**
     * Copies applyReturn into the header, footer and process-log views.
     */
    private void fillViews() {
        companySpinner.setText(applyReturn == null ? "" : applyReturn.getRegionalCompanyName());
        projectSpinner.setText(applyReturn.getProjectName());
        if (applyReturn != null) {
            String contraceDate = applyReturn.getContractDate();
            String json = applyReturn.getDepartmentJson();
            // departmentJson maps keys "11" to "55" to the five manager pickers, in the same order
            // submit writes them. Each value is re-serialised and parsed as CcEmsUserInfo. The
            // name is shown, and the object is kept as the view's tag so submit can send it back.
            if (!TextUtils.isEmpty(json)) {
                Map map = JsonUtil.fromJson(json, Map.class);
                if (map.containsKey("11") && map.get("11") != null) {
                    String strInfo = JsonUtil.toJson2(map.get("11"));
                    CcEmsUserInfo info = JsonUtil.fromJson(strInfo, CcEmsUserInfo.class);
                    projectManagerText.setText(info.getName());
                    projectManagerText.setTag(info);
                }
                if (map.containsKey("22") && map.get("22") != null) {
                    String strInfo = JsonUtil.toJson2(map.get("22"));
                    CcEmsUserInfo info = JsonUtil.fromJson(strInfo, CcEmsUserInfo.class);
                    generalManagerText.setText(info.getName());
                    generalManagerText.setTag(info);
                }
                if (map.containsKey("33") && map.get("33") != null) {
                    String strInfo = JsonUtil.toJson2(map.get("33"));
                    CcEmsUserInfo info = JsonUtil.fromJson(strInfo, CcEmsUserInfo.class);
                    applyCenterManagerText.setText(info.getName());
                    applyCenterManagerText.setTag(info);
                }
                if (map.containsKey("44") && map.get("44") != null) {
                    String strInfo = JsonUtil.toJson2(map.get("44"));
                    CcEmsUserInfo info = JsonUtil.fromJson(strInfo, CcEmsUserInfo.class);
                    propertyApplyCenterManagerText.setText(info.getName());
                    propertyApplyCenterManagerText.setTag(info);
                }
                if (map.containsKey("55") && map.get("55") != null) {
                    String strInfo = JsonUtil.toJson2(map.get("55"));
                    CcEmsUserInfo info = JsonUtil.fromJson(strInfo, CcEmsUserInfo.class);
                    applyCenterMiddleLevelText.setText(info.getName());
                    applyCenterMiddleLevelText.setTag(info);
                }
            }
            // Keeps only the first 10 characters of a longer contract date string. For example, a
            // 19-character date-time string becomes its first 10 characters, and a string of 10 or
            // fewer is shown unchanged.
            if (contraceDate.length() > 10) {
                contractDateText.setText(contraceDate.substring(0, 10));
            } else {
                contractDateText.setText(contraceDate);
            }
        }
        // The process-log adapter is only set when the record carries an approval list.
        // refreshProcessLogState then applies the current expanded flag.
        List<ProcessLog> logs = applyReturn.getApproveDetailList();
        if (logs != null) {
            ProcessLogsAdapter logsAdapter = new ProcessLogsAdapter(mContext, logs);
            processLogListView.setAdapter(logsAdapter);
        }
        refreshProcessLogState();
    }

    /**
     * Wires all clicks to onClick, except the title bar buttons. The right button asks for
     * confirmation, then calls AcceptanceApi.queryDetailById with the record id; on success it
     * reports deletion, returns RESULT_OK and closes. The left button just closes the screen.
     */
    private void bindListeners() {
        contractDateText.setOnClickListener(this);
        projectManagerText.setOnClickListener(this);
        generalManagerText.setOnClickListener(this);
        applyCenterManagerText.setOnClickListener(this);
        propertyApplyCenterManagerText.setOnClickListener(this);
        applyCenterMiddleLevelText.setOnClickListener(this);
        titleBar.setOnRightBtnClickListener(new VzTitleBar.OnRightBtnClickListener() {
            @Override
            public void onRightBtnClick(View view, String title, int leftMargin, int rightMargin) {
                new CustomDialog.Builder(HouseApplyReturnActivity.this).setTitle("系统提示")
                        .setMessage("删除后将无法恢复，是否确认删除?").setEditTextVisibility(View.GONE)
                        .setCheckBoxVisibility(View.GONE).setIconVisibility(View.GONE)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoadDialog();
                        AcceptanceApi.queryDetailById(applyReturn.getId(), new StringCallBack.ResponseListener() {
                            @Override
                            public void onSuccess(String response, Object bean) {
                                closeLoadDialog();
                                ToastUtils.showShort(HouseApplyReturnActivity.this, "删除成功");
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(String msg, int code, String resultStr) {
                                closeLoadDialog();
                                ToastUtils.showShort(HouseApplyReturnActivity.this, msg);
                            }
                        });
                    }
                }).create().show();
            }
        });
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Company and project come from the loaded record and cannot be changed here. This is why
        // validateInput only has to check that the project text is non-empty.
        companySpinner.setEnabled(false);
        projectSpinner.setEnabled(false);
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        batchText.setOnClickListener(this);
        processRecordLayout.setOnClickListener(this);
    }

    /**
     * Syncs the batch header arrow and the tree with batchExpanded.
     */
    private void refreshBatchState() {
        if (batchExpanded) {
            batchText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.icon_main_down, null),
                    null);
            if (houseApply != null) {
                projectNameText.setVisibility(View.VISIBLE);
                projectNameText.setText(houseApply.getProjectName());
                // Appends houseApply's phases to the adapter's list, then expands every group.
                // With three phases, groups 0, 1 and 2 are opened, so buildings are visible
                // without extra taps.
                instals.addAll(houseApply.getInstals());
                adapter.notifyDataSetChanged();
                for (int i = 0; i < instals.size(); i++) {
                    listView.expandGroup(i);
                }
            }
        } else {
            batchText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.icon_main_right, null),
                    null);
            // Collapsing clears the list the adapter exposes. Expanding again refills it from
            // houseApply.
            projectNameText.setVisibility(View.GONE);
            adapter.getInstals().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the arrow icon and shows or hides the log list to match processLogExpanded.
     */
    private void refreshProcessLogState() {
        if (processLogExpanded) {
            processRecordIcon.setImageResource(R.drawable.icon_main_down);
            processLogListView.setVisibility(View.VISIBLE);
        } else {
            processRecordIcon.setImageResource(R.drawable.icon_main_right);
            processLogListView.setVisibility(View.GONE);
        }
    }

    /**
     * Head and foot layouts are inflated on their own, and their child views are looked up inside
     * them rather than in the activity. They are then attached to the expandable list, so the
     * whole form scrolls as one list.
     */
    private void initViews() {
        View headView = View.inflate(this, R.layout.view_house_apply_head, null);
        View footView = View.inflate(this, R.layout.view_house_apply_foot, null);
        listView = (CustomFixedExpandableListView) findViewById(R.id.list_batch);
        titleBar = (VzTitleBar) findViewById(R.id.titleBar);
        cancelButton = (Button) this.findViewById(R.id.btn_cancel);
        commitButton = (Button) this.findViewById(R.id.btn_commit);
        companySpinner = (CustomGraySpinner) headView.findViewById(R.id.cs_company);
        projectSpinner = (CustomGraySpinner) headView.findViewById(R.id.cs_project);
        contractDateText = (TextView) headView.findViewById(R.id.tv_contract_apply_batch);
        projectNameText = (TextView) headView.findViewById(R.id.tv_project);
        batchText = (TextView) headView.findViewById(R.id.tv_batch);
        projectManagerText = (TextView) footView.findViewById(R.id.tv_project_manager);
        generalManagerText = (TextView) footView.findViewById(R.id.tv_general_manager);
        applyCenterManagerText = (TextView) footView.findViewById(R.id.tv_apply_center_manager);
        propertyApplyCenterManagerText = (TextView) footView.findViewById(R.id.tv_property_apply_center_manager);
        applyCenterMiddleLevelText = (TextView) footView.findViewById(R.id.tv_apply_center_middle_level);
        // The process-record section is hidden by default in the shared foot layout and is made
        // visible on this screen.
        footView.findViewById(R.id.ll_process_record).setVisibility(View.VISIBLE);
        processRecordLayout = (FrameLayout) footView.findViewById(R.id.rl_process_record);
        processRecordIcon = (ImageView) footView.findViewById(R.id.iv_process_record);
        processLogListView = (ListViewChild) footView.findViewById(R.id.lv_process_log);
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        adapter = new InstalExpandableAdapter2(HouseApplyReturnActivity.this, listView, instals,
                new InstalExpandableAdapter2.ChildClickListener() {

                    @Override
                    public void onClick(int phasePosition, int buildingPosition, int unitPosition) {
                        Logger.info("phasePosition = " + phasePosition + " buildingPosition = " + buildingPosition + " unitPosition=" + unitPosition);
                        if (houseApply.getInstals().size() > phasePosition) {
                            InstalsBean instalsBean = houseApply.getInstals().get(phasePosition);
                            if (instalsBean.getMansions().size() > buildingPosition) {
                                MansionsBean mansionsBean = instalsBean.getMansions().get(buildingPosition);
                                if (mansionsBean.getUnits().size() > unitPosition) {
                                    UnitsBean unitsBean = mansionsBean.getUnits().get(unitPosition);
                                    Intent intent = new Intent(HouseApplyReturnActivity.this, HouseUnitApplyActivity.class);
                                    if (selectedPoint == null) {
                                        selectedPoint = new Point3D(phasePosition, buildingPosition, unitPosition);
                                    } else {
                                        selectedPoint.setAll(phasePosition, buildingPosition, unitPosition);
                                    }
                                    // The title is the path project>phase>building>unit built from
                                    // the tapped beans.
                                    intent.putExtra("title", houseApply.getProjectName() + ">" + instalsBean.getInstalName()
                                            + ">" + mansionsBean.getMansionName() + ">" + unitsBean.getUnitName());
                                    intent.putExtra("unit", unitsBean);
                                    startActivityForResult(intent, requestCodeUnit);
                                }
                            }
                        }
                    }
                }, new MansionExpandableAdapter2.CheckListener() {
            @Override
            public void onMansionCheck(final int instalPos, final int mansionPos) {
                if (adapter != null) {
                    ThreadPools.getHeavyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            MansionsBean mansionsBean = houseApply.getInstals().get(instalPos).getMansions().get(mansionPos);
                            CheckStateUtils.toggleMansionCheck(mansionsBean);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onUnitCheck(final int instalPos, final int mansionPos, final int unitsPos) {
                if (adapter != null) {
                    ThreadPools.getHeavyPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            MansionsBean mansionsBean = houseApply.getInstals().get(instalPos).getMansions().get(mansionPos);
                            CheckStateUtils.toggleUnitCheck(mansionsBean, unitsPos);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
        });
        listView.setAdapter(adapter);
        // Runs once with batchExpanded false, so the tree starts collapsed with the right-pointing
        // arrow.
        refreshBatchState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_commit:
                // validateInput returns true when a field is missing, after showing its own toast,
                // so true here means stop.
                if (validateInput()) {
                    break;
                }
                if (houseApply == null) {
                    ToastUtils.showShort(this, "请选择验收范围");
                    return;
                }
                showLoadDialog();
                // Builds the submit payload off the UI thread. It takes each unit in units with a
                // checked count above zero and copies its names, numbers, property status, fit-out
                // standard and the contract date into a UnitParam.
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<UnitParam> selected = new ArrayList();
                        UnitParam unitParam;
                        UnitParam unitParamsBean;
                        unitParam = new UnitParam();
                        unitParam.setProjectName(houseApply.getProjectName());
                        unitParam.setProjectNo(houseApply.getProjectNo());
                        for (UnitsBean unitsBean : units) {
                            if (unitsBean.getIsCheckCount() > 0) {
                                unitParamsBean = unitParam.getUnitParam();
                                unitParamsBean.setContactTime(contractDateText.getText().toString());
                                unitParamsBean.setInstalName(unitsBean.getInstallName());
                                unitParamsBean.setInstalNo(unitsBean.getInstallNo());
                                unitParamsBean.setMansionName(unitsBean.getMansionName());
                                unitParamsBean.setMansionNo(unitsBean.getMansionNo());
                                unitParamsBean.setUnitName(unitsBean.getUnitName());
                                unitParamsBean.setUnitNo(unitsBean.getUnitNo());
                                // total is the unit's checked count as text. The rooms list only
                                // gets checked rooms whose status is empty or STATUS_RETURN. For
                                // example, a unit with 3 checked rooms, one of which has another
                                // status, gets total "3" and two rooms.
                                unitParamsBean.setTotal(unitsBean.getIsCheckCount() + "");
                                unitParamsBean.setPropertyStatus(unitsBean.getPropertyStatusDesc());
                                unitParamsBean.setDecorateStandard(unitsBean.getFitmentStandDesc());
                                for (Floor floor : unitsBean.getFloors()) {
                                    if (floor.getIsCheckCount() > 0) {
                                        for (RoomsBean roomsBean : floor.getRoomsBeans()) {
                                            if (roomsBean.isCheck()) {
                                                if (TextUtils.isEmpty(roomsBean.getStatus())
                                                        || roomsBean.getStatus().equals(RoomsBean.STATUS_RETURN)) {
                                                    unitParamsBean.getRooms().add(roomsBean);
                                                }
                                            }
                                        }

                                    }
                                }
                                selected.add(unitParamsBean);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoadDialog();
                                // If no unit had a checked room, the user gets the same prompt as
                                // when no range was loaded, and no dialog opens.
                                if (selected.size() > 0) {
                                    showConfirmDialog(selected);
                                } else {
                                    ToastUtils.showShort(HouseApplyReturnActivity.this, "请选择验收范围");
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.tv_general_manager:
                selectManager(GENERAL_MANAGER_TYPE);
                break;
            case R.id.tv_contract_apply_batch:
                SetDateSecondDialog dialog = new SetDateSecondDialog();
                dialog.setTextView(contractDateText);
                // A new date only triggers a contract reload when a project is shown, because the
                // query needs the project number from applyReturn.
                dialog.setDateChangeListener(new SetDateSecondDialog.OnDateChosenListener() {
                    @Override
                    public void onDateChosen(DatePicker picker, int datePickerValue, int monthOfYear, int dayOfMonth) {
                        if (!TextUtils.isEmpty(projectSpinner.getText().toString())) {
                            loadApplyData();
                        }
                    }
                });
                dialog.setClearListener(new SetDateSecondDialog.OnClearListener() {
                    @Override
                    public void onClear() {
                        // Clearing the date drops the loaded range completely, so committing
                        // afterwards stops at the houseApply null check.
                        houseApply = null;
                        units.clear();
                        projectNameText.setVisibility(View.GONE);
                        instals.clear();
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show(getFragmentManager(), "");
                break;
            case R.id.tv_batch:
                // Each tap flips the flag. refreshBatchState then fills or empties the tree to
                // match.
                batchExpanded = !batchExpanded;
                refreshBatchState();
                break;
            case R.id.rl_process_record:
                processLogExpanded = !processLogExpanded;
                refreshProcessLogState();
                break;
            case R.id.tv_property_apply_center_manager:
                selectManager(PROPERTY_APPLY_CENTER_MANAGER_TYPE);
                break;
            case R.id.tv_project_manager:
                selectManager(PROJECT_MANAGER_TYPE);
                break;
            case R.id.tv_apply_center_manager:
                selectManager(APPLY_CENTER_MANAGER_TYPE);
                break;
            case R.id.tv_apply_center_middle_level:
                selectManager(APPLY_CENTER_MIDDLE_LEVEL_TYPE);
                break;
        }
    }

    /**
     * Checks the form fields in order and stops at the first empty one with its own toast. It
     * returns true when input is missing and false when all seven fields have text.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(projectSpinner.getText().toString())) {
            ToastUtils.showShort(HouseApplyReturnActivity.this, "请先选择公司");
            return true;
        }
        if (TextUtils.isEmpty(contractDateText.getText().toString())) {
            ToastUtils.showShort(HouseApplyReturnActivity.this, "请选择交楼批次");
            return true;
        }
        if (TextUtils.isEmpty(projectManagerText.getText().toString())) {
            ToastUtils.showShort(HouseApplyReturnActivity.this, "请选择工程部负责人");
            return true;
        }
        if (TextUtils.isEmpty(generalManagerText.getText().toString())) {
            ToastUtils.showShort(HouseApplyReturnActivity.this, "请选择综合管理部负责人");
            return true;
        }
        if (TextUtils.isEmpty(applyCenterManagerText.getText().toString())) {
            ToastUtils.showShort(HouseApplyReturnActivity.this, "请选择验收督察中心对接人");
            return true;
        }
        if (TextUtils.isEmpty(propertyApplyCenterManagerText.getText().toString())) {
            ToastUtils.showShort(HouseApplyReturnActivity.this, "请选择物业验收管理中心对接人");
            return true;
        }
        if (TextUtils.isEmpty(applyCenterMiddleLevelText.getText().toString())) {
            ToastUtils.showShort(HouseApplyReturnActivity.this, "请选择验收督察中心中层");
            return true;
        }
        return false;
    }

    /**
     * Shows the chosen units for confirmation. On confirm, it checks every UnitParam for six
     * fields and stops at the first empty one with a toast, leaving the dialog open. Only when all
     * pass does it dismiss the dialog and call submit.
     */
    private void showConfirmDialog(final List<UnitParam> params) {
        new HouseApplyDialog.Builder(this)
                .setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (UnitParam param : params) {
                    if (TextUtils.isEmpty(param.getPropertyStatus())) {
                        ToastUtils.showShort(HouseApplyReturnActivity.this, "物业业态为空");
                        return;
                    }
                    if (TextUtils.isEmpty(param.getDecorateStandard())) {
                        ToastUtils.showShort(HouseApplyReturnActivity.this, "装修标准为空");
                        return;
                    }
                    if (TextUtils.isEmpty(param.getContactTime())) {
                        ToastUtils.showShort(HouseApplyReturnActivity.this, "合同交楼为空");
                        return;
                    }
                    if (TextUtils.isEmpty(param.getDeliveryTime())) {
                        ToastUtils.showShort(HouseApplyReturnActivity.this, "交付时间为空");
                        return;
                    }
                    if (TextUtils.isEmpty(param.getArea())) {
                        ToastUtils.showShort(HouseApplyReturnActivity.this, "建筑面积为空");
                        return;
                    }
                    if (TextUtils.isEmpty(param.getTotal())) {
                        ToastUtils.showShort(HouseApplyReturnActivity.this, "总套数为空");
                        return;
                    }
                }
                dialog.dismiss();
                submit(params);
            }
        }).setUnits(params).create().show();
    }

    /**
     * Opens the picker for one manager role. The project manager uses SelectContactActivity with
     * request code 202, and its answer comes back in onActivityResult with result code 203. The
     * other types open EmsUserSelectActivity with the type constant, and the selection is handled
     * in onEventMainThread. Nothing opens before applyReturn has loaded.
     */
    private void selectManager(int type) {
        if (applyReturn == null) {
            return;
        }
        if (type == PROJECT_MANAGER_TYPE) {
            SelectContactActivity.start(this, 202, "200", applyReturn.getProjectNo(),
                    false, C.getRoleUserListUrl());
        } else {
            EmsUserSelectActivity.start(this, type, true, false,
                    C.getEmsUserQueryUrl(), "", 2, true, true);
        }
    }

    private void submit(List<UnitParam> list) {
        HouseholdAcceptanceParam param = new HouseholdAcceptanceParam();
        // The id of the loaded record goes with the payload, alongside the company from the record
        // and the project number and name from houseApply.
        param.setId(applyReturn.getId());
        param.setCompanyId(applyReturn.getRegionalCompanyId());
        param.setCompanyName(applyReturn.getRegionalCompanyName());
        param.setProjectId(applyReturn.getProjectNo());
        param.setProjectNo(houseApply.getProjectNo());
        param.setProjectName(houseApply.getProjectName());
        param.setUnitParams(list);
        param.setUserId(UserSession.getUserId());
        param.setUserName(UserSession.getUserName());
        param.setContractDate(contractDateText.getText().toString());
        try {
            // Rebuilds departmentJson with the same "11" to "55" keys fillViews reads. The values
            // are the CcEmsUserInfo objects stored as tags on the five manager views.
            Map m = new HashMap();
            m.put("11", projectManagerText.getTag());
            m.put("22", generalManagerText.getTag());
            m.put("33", applyCenterManagerText.getTag());
            m.put("44", propertyApplyCenterManagerText.getTag());
            m.put("55", applyCenterMiddleLevelText.getTag());
            String strDepartJson = JsonUtil.toJson2(m);
            param.setDepartmentJson(strDepartJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showLoadDialog();
        // On success the screen returns RESULT_OK and closes. On error it stays open so the user
        // can retry.
        AcceptanceApi.submitHouseholdAcceptance(param, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object bean) {
                closeLoadDialog();
                setResult(RESULT_OK);
                ToastUtils.showShort(HouseApplyReturnActivity.this, "提交成功");
                finish();
            }

            @Override
            public void onError(String msg, int code, String resultStr) {
                closeLoadDialog();
                ToastUtils.showShort(HouseApplyReturnActivity.this, msg);
            }
        });
    }

    /**
     * Receives picker results on the main thread. Only CC_SINGLE_DEPARTMENT_ROLE messages are
     * handled, and getValue is matched against the role type constants to pick the target view.
     * The project manager case expects a Role.DataBean and builds a CcEmsUserInfo from it. The
     * other four cases expect a CcEmsUserInfo and use it as is.
     */
    public void onEventMainThread(CcpEventBusMsg obj) {
        if (obj.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_SINGLE_DEPARTMENT_ROLE) {
            Role.DataBean dataBean = null;
            CcEmsUserInfo ccEmsUserInfo = null;
            if (obj.getData() instanceof Role.DataBean) {
                dataBean = (Role.DataBean) obj.getData();
            } else if (obj.getData() instanceof CcEmsUserInfo) {
                ccEmsUserInfo = (CcEmsUserInfo) obj.getData();
            }
            switch (obj.getValue()) {
                case PROJECT_MANAGER_TYPE:
                    if (dataBean != null) {
                        CcEmsUserInfo info = new CcEmsUserInfo();
                        // zuser is used as both the id and the login name, the same mapping as the
                        // request-code 202 branch in onActivityResult.
                        info.setEmsId(dataBean.getZuser());
                        info.setLoginName(dataBean.getZuser());
                        info.setName(dataBean.getNameText());
                        projectManagerText.setText(dataBean.getNameText());
                        projectManagerText.setTag(info);
                    }
                    break;
                case GENERAL_MANAGER_TYPE:
                    if (ccEmsUserInfo != null) {
                        generalManagerText.setText(ccEmsUserInfo.getName());
                        generalManagerText.setTag(ccEmsUserInfo);
                    }
                    break;
                case APPLY_CENTER_MANAGER_TYPE:
                    if (ccEmsUserInfo != null) {
                        applyCenterManagerText.setText(ccEmsUserInfo.getName());
                        applyCenterManagerText.setTag(ccEmsUserInfo);
                    }
                    break;
                case PROPERTY_APPLY_CENTER_MANAGER_TYPE:
                    if (ccEmsUserInfo != null) {
                        propertyApplyCenterManagerText.setText(ccEmsUserInfo.getName());
                        propertyApplyCenterManagerText.setTag(ccEmsUserInfo);
                    }
                    break;
                case APPLY_CENTER_MIDDLE_LEVEL_TYPE:
                    if (ccEmsUserInfo != null) {
                        applyCenterMiddleLevelText.setText(ccEmsUserInfo.getName());
                        applyCenterMiddleLevelText.setTag(ccEmsUserInfo);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with requestCodeUnit brings back the edited unit. It replaces the unit at
        // selectedPoint in houseApply and also the matching entry in units, found by equals.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCodeUnit:
                    UnitsBean unitsBean = data.getParcelableExtra("unit");
                    if (selectedPoint != null && adapter != null) {
                        MansionsBean mansionsBean = houseApply.getInstals().get(selectedPoint.getX()).getMansions().get(selectedPoint.getY());
                        mansionsBean.getUnits().set(selectedPoint.getZ(), unitsBean);
                        if (units.contains(unitsBean)) {
                            int oldUnitPos = units.indexOf(unitsBean);
                            units.set(oldUnitPos, unitsBean);
                        }
                        List<UnitsBean> unitsBeans = mansionsBean.getUnits();
                        // The building's checked count is rebuilt from scratch by summing its
                        // units. For example, units with counts 2, 0 and 3 give 5, so the building
                        // row matches the edited unit.
                        mansionsBean.setIsCheckCount(0);
                        for (UnitsBean unit : unitsBeans) {
                            int oldCount = mansionsBean.getIsCheckCount();
                            mansionsBean.setIsCheckCount(oldCount + unit.getIsCheckCount());
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 203) {
            if (requestCode == 202) {
                Role.DataBean dataBean = (Role.DataBean) data.getSerializableExtra("roleKey");
                if (dataBean != null) {
                    CcEmsUserInfo info = new CcEmsUserInfo();
                    info.setEmsId(dataBean.getZuser());
                    info.setLoginName(dataBean.getZuser());
                    info.setName(dataBean.getNameText());
                    projectManagerText.setText(dataBean.getNameText());
                    projectManagerText.setTag(info);
                }
            }
        }
    }

}
