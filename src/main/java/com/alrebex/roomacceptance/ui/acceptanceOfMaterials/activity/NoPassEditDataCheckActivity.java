/*
 * Shows a recorded material acceptance item that is waiting to exit, and lets the user resubmit
 * it, confirm that the material has exited, or change its contract. The record arrives as an
 * intent extra and fills read-only views: attributes, check sets, approval timeline, scene photos
 * and inspection-report photos. An optional request fetches fresh attributes for the material
 * category. Each server reply comes back to handleEvent as an event, keyed by the numeric sub-type
 * that its request passed in. Submitting runs upload (8), then file registration (9), then edit
 * (4); exiting uses 21. A separate user-info request decides, together with the record's status
 * and contract attribute, whether the header's contract button appears.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.model.DataCheckType;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckDetailAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckOssPhotoAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckVTimeLineAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MultiAttrLinerLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.NewCommonExpandCheckBox;
import com.alrebex.roomacceptance.ui.development.BrowseImageActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.finishapply.common.OssFileHttp;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.finishapply.widget.CommonConfirmDialog;
import com.alrebex.roomacceptance.ui.finishapply.widget.ConfirmListener;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.ViewHelper;
import com.alrebex.roomacceptance.util.http.AttachmentHelper;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 * 材料验收-编辑待提交退场项目
 */

public class NoPassEditDataCheckActivity extends HeaderActivity implements View.OnClickListener {

    /**
     * The record being edited, read from the "extra_bean" extra; view setup, listeners and every
     * request body dereference it.
     */
    private DataCheckDetail.DataBean checkDetail;
    private TextView projectView;

    /**
     * Inspection-report photos, shown in a four-column grid; tapping one opens it full screen.
     */
    private DataCheckOssPhotoAdapter reportPhotoAdapter;
    private TextView reportTimeView,reportResultView,reportSignTimeView;

    private TextView dataTypeView;
    private DataCheckType.DataBean dataType;
    private TextView timeView;
    private TextView batchView;

    private MultiAttrLinerLayout attrLayout;
    private DataCheckDetailAdapter detailAdapter;

    /**
     * Starts as the record's own attribute list and is replaced wholesale when a sub-type 5 event
     * delivers a new list. submitEditData collects unuploaded files from it and postEditData
     * serialises it.
     */
    private List<DataCheckAttr.DataBean.ListBean> matAttrs; // 提交保存的数据
    /**
     * Encrypted form paired with matAttrs. It is set from the record, then from the message of a
     * sub-type 5 event, and submitEditData refuses to run while it is empty.
     */
    private String matAttrEncrypt;

    /**
     * Compared in updateContractButton: the contract button is offered only when the status is
     * neither "100" nor "600".
     */
    private String status; // 编辑数据状态
    private String taskType;
    /**
     * The scene views stay null unless the record has at least one scene attachment; bindListeners
     * repeats that check before touching them.
     */
    private RecyclerView scenePhotoView;
    private DataCheckOssPhotoAdapter scenePhotoAdapter;
    private NewCommonExpandCheckBox sceneCheckBox;
    private LinearLayout reportPanel;
    /**
     * 是否拥有变更合同权限
     */
    private boolean hasEditPermission = false;
    /**
     * 合同状态，是否空白
     */
    private boolean contractPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nopasseditdatacheck);
        // Starts the user-info request as soon as the layout is set. Its callback can arrive at
        // any later point, and it can only turn the contract button on.
        initHeaderViews();
    }

    /**
     * Asks the server for the user's role and grants contract-editing permission when the role is
     * one of four codes. It does nothing while offline, and an error reply is only logged.
     */
    private void initHeaderViews() {

        if (!isNetConnect()) {
            return;
        }

        String url = C.getUserInfoUrl();//  用户信息
        Logger.infoLongWithTag(TAG, "requestUserRolePermission: url====> " + url);
        String params = ParamsManager.buildInfoParams(this);
        Logger.infoLongWithTag(TAG, "requestUserRolePermission: =====> " + params);
        HttpUtils.postAsync(this, url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                Logger.infoLongWithTag(TAG, "onSuccess: " + response);
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    // Reads data.zspsGcglUser.zrole; a missing key throws into the catch below,
                    // which leaves hasEditPermission false and skips the button update.
                    String role = data.getJSONObject("zspsGcglUser").getString("zrole");
                    if (TextUtils.equals("100", role) || TextUtils.equals("500", role) || TextUtils.equals("300", role) || TextUtils.equals("200", role)) {
                        hasEditPermission = true;
                    }
                    // Runs whether or not permission was granted, because updateContractButton
                    // itself returns early without permission.
                    updateContractButton();
                } catch (Exception e) {
                    Logger.errorWithTag(TAG, "onSuccess: Exception " + e);
                }
            }

            @Override
            public void onError(String response, int code, String msg) {
                Logger.warnWithTag(TAG, "onError: " + response+code);
            }
        });
    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initData() {
        // dataType may be absent; loadData then skips the attribute request and the category label
        // comes only from the record.
        dataType = (DataCheckType.DataBean) getIntent().getSerializableExtra("dataType");
        checkDetail = (DataCheckDetail.DataBean) getIntent().getSerializableExtra("extra_bean");
        if (checkDetail != null) {
            status = checkDetail.getStatus();
            taskType = checkDetail.getTaskType();

            // Finds the first attribute whose name equals the contract string. If its value is
            // blank or equals the "no contract" string, the contract counts as pending; the break
            // means later attributes with the same name are ignored.
            List<DataCheckAttr.DataBean.ListBean> maList = checkDetail.getMatAttrs();
            for (DataCheckAttr.DataBean.ListBean attr : maList) {
                if (getString(R.string.contract).equals(attr.getMatAttrName())) {
                    if (TextUtils.isEmpty(attr.getAppValue()) || getString(R.string.no_contract).equals(attr.getAppValue())) {
                        contractPending = true;
                    }
                    break;
                }
            }

        }
    }

    @Override
    protected void initViews() {
        titleText.setText("待提交退场");
        projectView = findView(R.id.activity_editdatacheck_project_tv);

        reportTimeView = (TextView) findViewById(R.id.activity_datacheckdetail_report_time_tv);
        reportResultView = (TextView) findViewById(R.id.activity_datacheckdetail_report_result_tv);
        reportSignTimeView = (TextView) findViewById(R.id.activity_datacheckdetail_report_signtime_tv);

        reportPanel = (LinearLayout) findViewById(R.id.activity_datacheckdetail_report_panel);

        // The report photos come straight from checkDetail, so the record must already be read by
        // the time views are built.
        RecyclerView reportPhotoView = findView(R.id.activity_datacheckdetail_report_photo_rv);
        reportPhotoAdapter = new DataCheckOssPhotoAdapter(this);

        // Four columns, the same grid used for scene photos.
        reportPhotoView.setLayoutManager(new GridLayoutManager(this, 4));
        reportPhotoView.setAdapter(reportPhotoAdapter);
        reportPhotoAdapter.setDatas(checkDetail.getReportAttaList());
        reportPhotoAdapter.notifyDataSetChanged();

        dataTypeView = findView(R.id.activity_editdatacheck_datatype_spinner);
        if (dataType != null) {
            dataTypeView.setText(dataType.getMatCatName());
        }
        timeView = findView(R.id.activity_editdatacheck_time_spinner);
        batchView = findView(R.id.activity_editdatacheck_index_tv);

        attrLayout = findView(R.id.activity_editdatacheck_MultiAttrLinerLayout);

        RecyclerView setsChksView = findView(R.id.activity_editdatacheck_SetsChksBeanLayout_rv);
        detailAdapter = new DataCheckDetailAdapter(this);
        setsChksView.setLayoutManager(new FullyLinearLayoutManager(this));
        setsChksView.setAdapter(detailAdapter);

        // Fills the views that were just looked up; it needs projectView, dataTypeView, timeView,
        // batchView and attrLayout assigned first.
        initEmptyViews();
    }

    /**
     * Copies every displayed value from the record and seeds matAttrs and matAttrEncrypt.
     * Attributes are shown read-only through setEdit(false), and check sets pass through
     * AttachmentHelper.getDisplayedSets before display.
     */
    private void initEmptyViews() {
        if (checkDetail != null) {
            projectView.setText(checkDetail.getProjectName());
            dataTypeView.setText(checkDetail.getMatCatName());
            timeView.setText(checkDetail.getAppearanceDate());
            batchView.setText("" + checkDetail.getBatch());

            matAttrEncrypt = checkDetail.getMatAttrEncrypt();
            matAttrs = checkDetail.getMatAttrs();
            attrLayout.setEdit(false);
            attrLayout.setupAttrs(matAttrs, checkDetail.getProjectId());

            detailAdapter.setDatas(AttachmentHelper.getDisplayedSets(checkDetail.getSetsChks()));
            detailAdapter.notifyDataSetChanged();

            RecyclerView timelineView = findView(R.id.activity_editdatacheck_timeline_rv);
            DataCheckVTimeLineAdapter adapter = new DataCheckVTimeLineAdapter(this);
            timelineView.setLayoutManager(new FullyLinearLayoutManager(this));
            timelineView.setAdapter(adapter);
            adapter.setDatas(checkDetail.getApproveDetails());
            adapter.notifyDataSetChanged();

            // Scene photo views are looked up and wired only when the record has scene
            // attachments. This adapter has OSS disabled, unlike the report adapter.
            if (checkDetail.getSceneAttaList() != null && !checkDetail.getSceneAttaList().isEmpty()) {
                sceneCheckBox = findView(R.id.activity_editdatacheck_sceneattalist_checkbox);
                sceneCheckBox.setVisibility(View.VISIBLE);

                scenePhotoView = findView(R.id.activity_editdatacheck_sceneattalist_photo_rv);
                scenePhotoAdapter = new DataCheckOssPhotoAdapter(this);
                scenePhotoAdapter.setOssEnabled(false);

                scenePhotoView.setLayoutManager(new GridLayoutManager(this, 4));
                scenePhotoView.setAdapter(scenePhotoAdapter);
                scenePhotoAdapter.setDatas(checkDetail.getSceneAttaList());
                scenePhotoAdapter.notifyDataSetChanged();
            }

            // Without a report, the report checkbox and panel are hidden entirely; with one, both
            // are shown with the censorship date, inspection result text and sign date.
            if (!checkDetail.isReport()) {
                findView(R.id.activity_datacheckdetail_report_checkbox).setVisibility(View.GONE);
                reportPanel.setVisibility(View.GONE);
            } else {
                findView(R.id.activity_datacheckdetail_report_checkbox).setVisibility(View.VISIBLE);
                reportPanel.setVisibility(View.VISIBLE);

                reportTimeView.setText(checkDetail.getCensorshipDate());
                reportResultView.setText(checkDetail.getInspectResultText());
                reportSignTimeView.setText(checkDetail.getSignDate());
            }

        }
    }

    @Override
    protected void bindListeners() {
        ((NewCommonExpandCheckBox) findView(R.id.activity_editdatacheck_info_expand_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A single checkbox shows or hides both the base info panel and the attribute
                // layout.
                findView(R.id.activity_editdatacheck_finalbaseinfo_panel).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                attrLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        NewCommonExpandCheckBox checkBox = findView(R.id.activity_datacheckdetail_report_checkbox);
        // Starts checked, matching the report panel that initEmptyViews makes visible when a
        // report exists.
        checkBox.setCheck(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reportPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        reportPhotoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Passes the tapped position and the whole report list, so the browser opens at
                // the tapped image and can page through the rest.
                BrowseImageActivity.start(view.getContext(), position, checkDetail.getReportAttaList());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The time field, the submit and exit buttons and the header's right text all route
        // through onClick.
        timeView.setOnClickListener(this);

        findView(R.id.activity_editdatacheck_submitagain_btn).setOnClickListener(this);
        findView(R.id.activity_editdatacheck_exit_btn).setOnClickListener(this);

        ((NewCommonExpandCheckBox) findView(R.id.common_flow_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findView(R.id.activity_editdatacheck_timeline_rv).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Uses the same condition as initEmptyViews; without it sceneCheckBox and
        // scenePhotoAdapter would be null here.
        if (checkDetail.getSceneAttaList() != null && !checkDetail.getSceneAttaList().isEmpty()) {
            sceneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    scenePhotoView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            scenePhotoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    BrowseImageActivity.start(view.getContext(), position, checkDetail.getSceneAttaList());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        rightText.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Requests the attribute list only when dataType carries a non-empty id. The 5 tags the
        // reply, which handleEvent's sub-type 5 branch uses to replace matAttrs and
        // matAttrEncrypt.
        if (dataType != null && !TextUtils.isEmpty(dataType.getId())) {
            if (!isNetConnect()) {
                return;
            }
            showLoadDialog();
            JSONObject object = new JSONObject();
            JsonUtil.putJsonSafe(object, "matAcptSetsMatCatId", dataType.getId());
            DataCheckHttp.INSTANCE.requestDataCheckAttrList(this, object, 5);
        }
    }

    @Override
    protected void handleEvent(BaseEvent event) {
        // The loading dialog is closed first for every event, so any reply ends the spinner before
        // it is dispatched; a FAILED event only shows its message.
        closeLoadDialog();

        if (event.getEventResult() == EventResult.FAILED) {
            ToastHelper.showText(this, event.getMessage());
            return;
        }

        if (event instanceof AttrSelectEvent) {
            int type = event.getSubEventType();

            switch (type) {
                case 5:
                    // A null list leaves the current attributes and encrypted form untouched.
                    List<DataCheckAttr.DataBean.ListBean> attrs = ((AttrSelectEvent) event).getAttrs();
                    if (attrs != null) {
                        matAttrs = attrs;
                        matAttrEncrypt = event.getMessage();
                        attrLayout.setupAttrs(matAttrs, checkDetail.getProjectId());
                    }
                    break;
                case 7:
                    // Sub-type 7 swaps a single updated attribute into the layout without
                    // rebuilding the others.
                    DataCheckAttr.DataBean.ListBean finalAttr = ((AttrSelectEvent) event).getUpdatedAttr();
                    attrLayout.updateAttr(finalAttr);
                    break;
                case 4: {
                    String msg;
                    // The message echoes the "type" that postEditData sent: "0" means save only,
                    // anything else means a submission. In both cases a REFRESH message is
                    // broadcast before finish, so listening screens can reload.
                    if (TextUtils.equals("0", event.getMessage())) {
                        msg = "保存成功";
                    } else {
                        msg = "提交成功";
                    }
                    EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, msg));
                    ToastHelper.showText(this, msg);
                    finish();
                }
                break;
                // Sub-types 12 and 21 are both treated as a successful exit; the request in
                // showExitDialog uses 21.
                case 12:
                    ToastHelper.showText(this, "退场成功");
                    EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "退场成功"));
                    finish();
                    break;
                case 21:
                    ToastHelper.showText(this, "退场成功");
                    EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "退场成功"));
                    finish();
                    break;
                case 26:
                    // Sub-type 26 carries a new contract value, and a blank one ends handleEvent
                    // at once. The value is written into the first contract attribute of the
                    // record's list, which matAttrs shares unless a sub-type 5 event has replaced
                    // it.
                    String msgUpdate = event.getMessage();
                    if (TextUtils.isEmpty(msgUpdate)) {
                        return;
                    }
                    List<DataCheckAttr.DataBean.ListBean> attrList = checkDetail.getMatAttrs();
                    for (DataCheckAttr.DataBean.ListBean attr : attrList) {
                        if (getString(R.string.contract).equals(attr.getMatAttrName())) {
                            attr.setAppValue(msgUpdate);
                            if (attrLayout != null) {
                                attrLayout.updateAttr(attr);
                            }
                            break;
                        }
                    }
                    break;
            }
        }
        if (event instanceof FileEvent) {
            if (event.getEventResult() == EventResult.FAILED) {
                return;
            }

            // Sub-type 8 means the photo upload finished, so the files are registered; 9 means
            // they are registered, so the edit is sent. isBooleanMsg carries the isOnlySave flag
            // from submitEditData through both steps.
            switch (event.getSubEventType()) {
                case 8:
                    postOssFiles(event.isBooleanMsg());
                    break;
                case 9:
                    postEditData(event.isBooleanMsg());
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {

        // Runs on the clicked view before any dispatch.
        disabledClickView(v);
        switch (v.getId()) {
            case R.id.activity_editdatacheck_datatype_spinner:
                startActivity(new Intent(v.getContext(), SelectDataTypeActivity.class));
                break;
            case R.id.activity_editdatacheck_time_spinner:
                ViewHelper.INSTANCE.showPickerViewDialog(v.getContext(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog dialog, long millseconds) {
                        // Formats the chosen timestamp to minute precision; this text later
                        // becomes appearanceDate in postEditData.
                        String time = DateUtils3.formatTimestampMinute(millseconds);
                        timeView.setText(time);
                    }
                }, getSupportFragmentManager());
                break;
            case R.id.common_header_right_tv:
                openSelectContract();
                break;
            case R.id.activity_editdatacheck_exit_btn:
                showExitDialog();
                break;
            case R.id.activity_editdatacheck_submitagain_btn:
                // Resubmission is always a real submission, so postEditData sends type "1" and the
                // reply is shown as a submit success.
                submitEditData(false);
                break;
        }
    }

    /**
     * Opens contract selection with a stub attribute that carries only the record id and, under
     * "projectNo", the project id; selectContractType is 3. Without a record the stub stays empty.
     */
    private void openSelectContract() {
        Intent intent = new Intent(context, MaterialsAcceptanceSelectContractActivity.class);
        DataCheckAttr.DataBean.ListBean bean = new DataCheckAttr.DataBean.ListBean();
        if (checkDetail!=null){
            bean.setId(checkDetail.getId());
            bean.getParams().put("projectNo", checkDetail.getProjectId());
        }
        intent.putExtra("extra_bean", bean);
        intent.putExtra("selectContractType", 3);
        context.startActivity(intent);
    }

    /**
     * Asks for confirmation before requesting exit. Cancel does nothing; confirm shows loading and
     * sends the exit tagged 21, which handleEvent answers by broadcasting a refresh and closing.
     */
    private void showExitDialog() {
        CommonConfirmDialog confirmDialog = new CommonConfirmDialog(this);
        confirmDialog.setTitle("提示");
        confirmDialog.setContent("请确认材料是否已退场？");
        confirmDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // 调用退场接口
                showLoadDialog();
                DataCheckHttp.INSTANCE.applyExitDataCheck(NoPassEditDataCheckActivity.this, checkDetail.getId(), 21);
            }

            @Override
            public void onCancel() {
            }
        });

        confirmDialog.show();
    }

    /**
     * Checks, in order, the encrypted attributes, the category label, the entry time and then the
     * attribute layout's own validation, stopping at the first failure. Attachments not yet
     * uploaded are tagged "applyAttr" and uploaded, and the reply event with sub-type 8 continues
     * the chain; with nothing to upload it posts the edit directly.
     */
    private void submitEditData(boolean isOnlySave) {
        if (TextUtils.isEmpty(matAttrEncrypt)) {
            ToastHelper.showText(this, "mMatAttrEncrypt is empty!");
            return;
        }

        if (TextUtils.isEmpty(dataTypeView.getText().toString().trim())) {
            ToastHelper.showText(this, "请选择材料类别");
            return;
        }

        if (TextUtils.isEmpty(timeView.getText().toString().trim())) {
            ToastHelper.showText(this, "请选择进场时间");
            return;
        }

        if (!attrLayout.validateAttrs()) {
            return;
        }

        List<DataCheckCommonFilesBean> files = AttachmentHelper.getUnuploadedAttachments(matAttrs);
        OssHelper.INSTANCE.fillBussiness(files, "applyAttr");
        if (!files.isEmpty()) {
            showLoadDialog();
            OssFileHttp.INSTANCE.uploadOssPhotos(files, 8, isOnlySave);
        } else {
            // 保存修改
            postEditData(isOnlySave);
        }
    }

    /**
     * Builds the edit body from the record's identifiers plus the current time text,
     * matAttrEncrypt and the serialised matAttrs, so any attribute changes made on screen are
     * sent. The reply is handled as sub-type 4.
     */
    private void postEditData(boolean isOnlySave) {
        JSONObject object = new JSONObject();
        JsonUtil.putJsonSafe(object, "projectId", checkDetail.getProjectId());
        JsonUtil.putJsonSafe(object, "projectName", checkDetail.getProjectName());
        JsonUtil.putJsonSafe(object, "appearanceDate", timeView.getText().toString().trim());
        JsonUtil.putJsonSafe(object, "id", checkDetail.getId());
        JsonUtil.putJsonSafe(object, "matAcptSetsMatCatId", checkDetail.getMatAcptSetsMatCatId());

        JsonUtil.putJsonSafe(object, "matAttrEncrypt", matAttrEncrypt);
        JsonUtil.putJsonSafe(object, "type", isOnlySave ? "0" : "1"); // 0仅保存，1提交

        JsonUtil.putJsonSafe(object, "matAttrList", AttachmentHelper.toJsonArray(matAttrs)); // 用最新的修改数据

        showLoadDialog();
        DataCheckHttp.INSTANCE.editDataCheck(this, object, 4);
    }

    /**
     * Runs once the upload has finished. It gathers the attachments still pending registration
     * from matAttrs and sends them to the server tagged 9, which in turn leads to postEditData
     * with the same flag.
     */
    private void postOssFiles(boolean isOnlySave) {
        showLoadDialog();
        List<DataCheckCommonFilesBean> all = AttachmentHelper.getPendingUploads(matAttrs);
        DataCheckHttp.INSTANCE.postOssFilesToJava(this, all, 9, isOnlySave);
    }

    /**
     * Shows the header's update-contract text only when all three conditions hold: permission was
     * granted, the status is neither "100" nor "600", and the contract is pending. It never hides
     * the button.
     */
    private void updateContractButton() {
        if (!hasEditPermission) {
            return;
        }
        if (!TextUtils.equals("100", status) && !TextUtils.equals("600", status)) {
            if (contractPending) {
                rightText.setText(getString(R.string.update_contract));
                rightText.setVisibility(View.VISIBLE);
            }
        }
    }

}
