/*
 * An Android screen for editing a material-acceptance record that was sent back. It can save the
 * record as a draft, submit it again, void it or delete it. initData reads the record or the
 * project from the Intent, and initViews fills the views from those fields, so initData must run
 * first. bindListeners sends every tap to onClick. Network results come back to handleEvent, which
 * dispatches on the sub-event code that each request in this class passes. Saving or submitting is
 * a chain: validateAndSubmit, then OSS upload (code 8), then uploadScenePhotos (code 9), then
 * submitEdit (code 4). isSave is carried through every step of that chain.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.model.DataCheckSGDWDetail;
import com.alrebex.roomacceptance.model.DataCheckType;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckDetailAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckOssPhotoAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckVTimeLineAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MultiAttrLinerLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.NewCommonExpandCheckBox;
import com.alrebex.roomacceptance.ui.development.BrowseImageActivity;
import com.alrebex.roomacceptance.ui.finishapply.common.OssFileHttp;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.ViewHelper;
import com.alrebex.roomacceptance.util.http.AttachmentHelper;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.ChoiceDialog;
import com.alrebex.roomacceptance.wiget.dialog.CommonDeleteDialog;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity handles clicks for all the editable fields and buttons. The contract, company and
 * use-part fields share the state held in contractNo, contractUnselected, companyId and
 * selectedContract.
 */
public class BackEditDataCheckActivity extends HeaderActivity implements View.OnClickListener {
    private TextView dataTypeTv , timeTv;
    private MultiAttrLinerLayout attrLayout;
    /**
     * The attribute list shared with attrLayout. It comes from the record or from the code 5
     * reload, and getAttrByName, the attachment uploads and submitEdit all read it.
     */
    private List<DataCheckAttr.DataBean.ListBean> attrList;

    /**
     * Passed in the Intent. When it has an id, loadData fetches its attribute list.
     */
    private DataCheckType.DataBean dataType;
    /**
     * Taken from the record or from the message of event 5. validateAndSubmit refuses both save
     * and submit while it is empty.
     */
    private String matAttrEncrypt; // 加密属性
    /**
     * Set from dataType first, then overwritten by the record's category id when a record is being
     * edited.
     */
    private String matCatId; // 材料类别
    private DataCheckDetail.DataBean detailBean;
    private String projectId; // 项目
    private String projectName; // 项目名字
    private RecyclerView scenePhotoRv;
    private DataCheckOssPhotoAdapter scenePhotoAdapter;
    private TextView cancellationTv;
    /**
     * Receives the file paths returned for request code 3 in onActivityResult.
     */
    private PathsCallback photoCallback;
    private String acptDesc; // 主动验收原因
    private String configReason;
    private String contractName; // 合同名字
    private String companyName; // 施工单位
    private String usePart; // 使用部位
    /**
     * Starts null, even for a loaded record. It is set only by a contract selection (its units id)
     * or by the company dialog.
     */
    private String companyId; // 施工单位id
    private TextView contractTv; // 合同
    private TextView companyTv; // 施工单位
    private TextView usePartTv; // 使用部位
    private TextView acptDescTv; // 主动验收原因
    /**
     * True for a new entry, or when the record's contract attribute has an empty value. A contract
     * selection (event 7) clears it. While it is true, the company list is blocked.
     */
    private boolean contractUnselected = false;
    /**
     * Holds the contract's first attachment id, the no-contract string itself, or the "contractNo"
     * param of a newly selected contract.
     */
    private String contractNo; // 合同ID
    /**
     * Set only by event 7. requestCompanyList checks whether this contract has no units.
     */
    private DataCheckAttr.DataBean.ListBean selectedContract;

    /**
     * Lets another component receive the picked file paths once the result for request code 3
     * arrives.
     */
    public void setPhotoCallback(PathsCallback callback) {
        this.photoCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_editdatacheck);
    }

    @Override
    protected void initData() {
        // Both extras are Serializable beans. Either one may be missing, which leaves its field
        // null.
        dataType = (DataCheckType.DataBean) getIntent().getSerializableExtra("dataType");
        detailBean = (DataCheckDetail.DataBean) getIntent().getSerializableExtra("extra_bean");
        if (detailBean != null) {
            projectId = detailBean.getProjectId();
            projectName = detailBean.getProjectName();
            acptDesc = detailBean.getAcptDesc();
            configReason = detailBean.getConfigReason();
            companyName = detailBean.getCompanyName();
            // Attributes are matched by their display name against the string resources, not by
            // id. For example, a contract attribute with value "A" and attaIds ["C1"] gives
            // contractName "A" and contractNo "C1".
            for (DataCheckAttr.DataBean.ListBean attrBean : detailBean.getMatAttrs()) {
                if (getString(R.string.contract).equals(attrBean.getMatAttrName())) {
                    contractName = attrBean.getAppValue();
                    List<String> attaIds = attrBean.getAttaIds();
                    if (attaIds != null && attaIds.size() > 0) {
                        contractNo = attaIds.get(0);
                    }
                    // An empty contract value marks the contract as not chosen, even if attaIds
                    // supplied a contractNo.
                    if (TextUtils.isEmpty(attrBean.getAppValue())) {
                        contractUnselected = true;
                    }
                    // When the value is the no-contract string, contractNo becomes that same
                    // string, whatever attaIds held. requestCompanyList later tests for this.
                    if (getString(R.string.no_contract).equals(attrBean.getAppValue())) {
                        contractNo = getString(R.string.no_contract);
                    }
                }
                if (getString(R.string.use_part).equals(attrBean.getMatAttrName())) {
                    usePart = attrBean.getAppValue();
                }
            }
        } else {
            // No record means a new entry. Only the project comes from plain extras, and a
            // contract must be chosen before a company can be requested.
            projectId = getIntent().getStringExtra("projectId");
            projectName = getIntent().getStringExtra("projectName");
            contractUnselected = true;
        }

    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initViews() {
        titleText.setText("退回待处理");
        TextView project = (TextView) findView(R.id.activity_editdatacheck_project_tv);
        if (!TextUtils.isEmpty(projectName)) {
            project.setText(projectName);
        }
        dataTypeTv = (TextView) findView(R.id.activity_editdatacheck_datatype_spinner);
        // These values from dataType are replaced by the record's own values in the next block
        // when a record exists.
        if (dataType != null) {
            dataTypeTv.setText(dataType.getMatCatName());
            matCatId = dataType.getId();
        }
        timeTv = (TextView) findView(R.id.activity_editdatacheck_time_spinner);
        attrLayout = (MultiAttrLinerLayout) findView(R.id.activity_editdatacheck_MultiAttrLinerLayout);
        // 在详情里编辑资料质量验收申请
        if (detailBean != null) {
            matCatId = detailBean.getMatAcptSetsMatCatId();
            dataTypeTv.setText(detailBean.getMatCatName());
            timeTv.setText(detailBean.getAppearanceDate());
            matAttrEncrypt = detailBean.getMatAttrEncrypt();
            attrList = detailBean.getMatAttrs();
            attrLayout.setEdit(true);
            attrLayout.setupAttrs(attrList, projectId);

            // The approval timeline is filled only when editing a record. Elsewhere the view is
            // just toggled by the flow checkbox.
            RecyclerView instructRv = (RecyclerView) findView(R.id.activity_editdatacheck_timeline_rv);
            DataCheckVTimeLineAdapter timeLineAdapter = new DataCheckVTimeLineAdapter(this);
            instructRv.setLayoutManager(new FullyLinearLayoutManager(this));
            instructRv.setAdapter(timeLineAdapter);
            timeLineAdapter.setData(detailBean.getApproveDetails());
            timeLineAdapter.notifyDataSetChanged();
        }

        RecyclerView configInfoRv = (RecyclerView) findView(R.id.activity_datacheckdetail_info_SetsChksBeanLayout_rv);
        // The check-item list is shown only when the record's showChkCat is 1. Its entries are
        // filtered through AttachmentHelper.getDisplayedSets.
        if (detailBean != null && detailBean.getShowChkCat() == 1) {
            configInfoRv.setVisibility(View.VISIBLE);
            DataCheckDetailAdapter configInfoAdatper = new DataCheckDetailAdapter(this);
            configInfoRv.setLayoutManager(new FullyLinearLayoutManager(this));
            configInfoRv.setAdapter(configInfoAdatper);
            configInfoAdatper.setData(AttachmentHelper.getDisplayedSets(detailBean.getSetsChks()));
            configInfoAdatper.notifyDataSetChanged();
        } else {
            configInfoRv.setVisibility(View.GONE);
        }
        // The scene-photo panel is built only for a non-empty list. Otherwise scenePhotoRv and
        // scenePhotoAdapter stay null, and bindListeners repeats this same test before touching
        // them.
        if (detailBean != null && detailBean.getSceneAttaList() != null && !detailBean.getSceneAttaList().isEmpty()) {
            findView(R.id.activity_datacheckdetail_sceneattalist_checkbox).setVisibility(View.VISIBLE);
            scenePhotoRv = (RecyclerView) findView(R.id.activity_datacheckdetail_sceneattalist_photo_rv);
            scenePhotoAdapter = new DataCheckOssPhotoAdapter(this);
            scenePhotoRv.setLayoutManager(new GridLayoutManager(this, 4));
            scenePhotoRv.setAdapter(scenePhotoAdapter);
            scenePhotoAdapter.setData(detailBean.getSceneAttaList());
            scenePhotoAdapter.notifyDataSetChanged();
        }


        cancellationTv = (TextView) findView(R.id.cancellation_tv);
        companyTv = (TextView)findView(R.id.activity_editdatacheck_company);
        acptDescTv = (TextView)findView(R.id.activity_editdatacheck_acpt_desc);
        contractTv = (TextView)findView(R.id.activity_editdatacheck_contract);
        usePartTv = (TextView)findView(R.id.activity_editdatacheck_use_part);
        // The config reason and the free description are merged into one display string.
        // onActivityResult uses the same helper after editing.
        acptDescTv.setText(EditDataCheckActivity.combineReasonDesc(configReason, acptDesc));
        // These values come from initData and may be null for a new entry, leaving the fields
        // blank.
        companyTv.setText(companyName);
        contractTv.setText(contractName);
        usePartTv.setText(usePart);
    }

    @Override
    protected void bindListeners() {
        ((NewCommonExpandCheckBox) findView(R.id.activity_backcheckreport_info_expand_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findView(R.id.activity_backcheckreport_finalbaseinfo_panel).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                attrLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        ((NewCommonExpandCheckBox) findView(R.id.common_flow_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findView(R.id.activity_editdatacheck_timeline_rv).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // This guard must match the one in initViews, because only then are scenePhotoRv and
        // scenePhotoAdapter non-null.
        if (detailBean != null && detailBean.getSceneAttaList() != null && !detailBean.getSceneAttaList().isEmpty()) {
            ((NewCommonExpandCheckBox) findView(R.id.activity_datacheckdetail_sceneattalist_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    scenePhotoRv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });
            scenePhotoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                    if (detailBean != null) {
                        // Opens the image browser at the tapped index, over the record's whole
                        // scene-attachment list.
                        BrowseImageActivity.start(v.getContext(), position, detailBean.getSceneAttaList());
                    }
                }
                @Override public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        // All these views go to onClick, which chooses the action by view id.
        timeTv.setOnClickListener(this);
        findView(R.id.activity_editdatacheck_save_btn).setOnClickListener(this);
        findView(R.id.activity_editdatacheck_submit_btn).setOnClickListener(this);
        cancellationTv.setOnClickListener(this);
        companyTv.setOnClickListener(this);
        acptDescTv.setOnClickListener(this);
        contractTv.setOnClickListener(this);
        usePartTv.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Nothing is loaded without a category id. When offline the method returns silently,
        // without a message or a loading dialog.
        if (dataType == null || TextUtils.isEmpty(dataType.getId()))
            return;
        if (!isNetConnect())
                return;
            showLoadDialog();
            JSONObject jsonObject = new JSONObject();
            JsonUtil.putJsonSafe(jsonObject, "matAcptSetsMatCatId", dataType.getId());
            // The result comes back as AttrSelectEvent code 5, which replaces attrList and
            // matAttrEncrypt.
            DataCheckHttp.INSTANCE.requestDataCheckAttrList(this, jsonObject, 5);
    }

    @Override
    protected void handleEvent(BaseEvent event) {
        // The loading dialog is closed for every event before any dispatch. A failure of any event
        // type is shown as a toast and goes no further.
        closeLoadDialog();
        if (event.getEventResult() == EventResult.FAILED) {
            ToastHelper.showText(this, event.getMessage());
            return;
        }
        if (event instanceof AttrSelectEvent) {
            switch (event.getSubEventType()) {
                case 4:
                    // The message "0" matches type "0" sent by submitEdit for a save. It selects
                    // the "saved" toast text; any other value selects "submitted". A REFRESH
                    // message is posted on EventBus before closing.
                    String infoes = TextUtils.equals("0", event.getMessage()) ? "保存成功" : "提交成功";
                    EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, infoes));
                    finish();
                    break;
                case 5:
                    // A null list leaves both attrList and matAttrEncrypt unchanged. Otherwise the
                    // layout is rebuilt from the new list.
                    attrList = ((AttrSelectEvent) event).getAttrList();
                    if (attrList != null) {
                        matAttrEncrypt = event.getMessage();
                        attrLayout.setupAttrs(attrList, projectId);
                    }
                    break;
                case 24:
                    finish();
                    break;
                case 7:
                    DataCheckAttr.DataBean.ListBean attr = ((AttrSelectEvent) event).getSelectedAttr();
                    // Choosing a contract fixes contractNo from its params and fills the company
                    // name and id from the contract's units. It also clears use part, since the
                    // use-part picker is sent this contractNo.
                    if (attr.getMatAttrName().equals(getString(R.string.contract))) {
                        selectedContract = attr;
                        attrLayout.onContractChanged(attr);
                        contractNo = attr.getParams().get("contractNo").toString();
                        contractUnselected = false;
                        if (companyTv != null) {
                            companyTv.setText(attr.getUnits());
                        }

                        if (contractTv != null) {
                            contractTv.setText(attr.getAppValue());
                        }
                        usePart = "";
                        if (usePartTv != null) {
                            usePartTv.setText("");
                        }
                        companyId = attr.getUnitsId();
                    } else if (attr.getMatAttrName().equals(getString(R.string.use_part))) {
                        // For use part, only the text view is updated. The usePart field keeps its
                        // old value.
                        if (usePartTv != null) {
                            usePartTv.setText(attr.getAppValue());
                        }
                    }
                    // Every selected attribute, contract or not, is also written back into the
                    // layout.
                    attrLayout.updateAttr(attr);
                    break;

                case 25:
                    // This list answers requestCompanyList (code 25) and is shown for single
                    // choice.
                    List<DataCheckSGDWDetail.SGDWInfo> sgdwInfoes = ((AttrSelectEvent) event).getCompanyList();
                    // 展示施工单位列表
                    showConstructionCompanyDialog(sgdwInfoes);
                    break;
                case 19:
                    ToastHelper.showText(this, "删除成功");
                    finish();
                    break;
            }
        }
        // Failures were already returned above, so only successful file events reach here. Code 8
        // follows the OSS upload and code 9 follows the post of scene photos. Each step passes
        // isSave on to the next.
        if (event instanceof FileEvent) {
            if (event.getEventResult() == EventResult.FAILED){
                return;
            }
            switch (event.getSubEventType()) {
                case 8:
                    uploadScenePhotos(event.isBooleanMsg());
                    break;
                case 9:
                    submitEdit(event.isBooleanMsg());
                    break;
            }
        }
    }
    // 展示施工单位列表
    private void showConstructionCompanyDialog(final List<DataCheckSGDWDetail.SGDWInfo> sgdwInfoes) {
        // Opens with no preselected item (-1). A tap sets the company text to the SGDW info's full
        // name and records its id for submitEdit.
        ChoiceDialog choiceDialog = new ChoiceDialog.Builder(this).setTitle("请选择施工单位").setSingleChoiceItems(sgdwInfoes.toArray(new Object[sgdwInfoes.size()]), -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DataCheckSGDWDetail.SGDWInfo info = sgdwInfoes.get(which);
                companyTv.setText(info.getSgdwqc());
                companyId = info.getId();
            }
        }).create();
        choiceDialog.show();
    }

    private void initHeaderViews() {
        // Asks for confirmation before deleting the record. The result comes back as event 19,
        // which toasts and closes.
        CommonDeleteDialog deleteDialog = new CommonDeleteDialog(this);
        deleteDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadDialog();
                DataCheckHttp.INSTANCE.deleteDataCheck(BackEditDataCheckActivity.this, detailBean.getId(), -1, 19);
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onClick(View v) {
        disabledClickView(v);
        switch (v.getId()) {
            case R.id.cancellation_tv:
                showCancelDialog();
                break;
            case R.id.common_header_right_iv:
                initHeaderViews();
                break;
            case R.id.activity_editdatacheck_datatype_spinner:
                Intent intent = new Intent(v.getContext(), SelectDataTypeActivity.class);
                if (detailBean != null) {
                    // frompage 10 is added only when an existing record is being edited.
                    intent.putExtra("frompage", 10);
                }
                startActivity(intent);
                break;
            case R.id.activity_editdatacheck_time_spinner:
                ViewHelper.INSTANCE.showPickerViewDialog(v.getContext(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialogView, long milliseconds) {
                        // The picked time is formatted to minute precision, and that text becomes
                        // the appearanceDate sent by submitEdit.
                        String text = DateUtils3.formatTimestampMinute(milliseconds);
                        timeTv.setText(text);
                    }
                }, getSupportFragmentManager());
                break;
            case R.id.activity_editdatacheck_save_btn:
                // Save passes true and only runs the common checks. Submit passes false and also
                // requires every field.
                validateAndSubmit(true);
                break;
            case R.id.activity_editdatacheck_submit_btn:
                validateAndSubmit(false);
                break;
            // 合同点击事件
            case R.id.activity_editdatacheck_contract:
                Intent intent1 = new Intent(context, MaterialsAcceptanceSelectContractActivity.class);
                // The project is put into the contract attribute's params before the selection
                // screen opens, with selectContractType 1.
                DataCheckAttr.DataBean.ListBean bean = getAttrByName(getString(R.string.contract));
                bean.getParams().put("projectNo", projectId);
                intent1.putExtra("extra_bean", bean);
                intent1.putExtra("selectContractType", 1);
                startActivity(intent1);
                break;
            // 施工单位点击事件
            case R.id.activity_editdatacheck_company:
                requestCompanyList();
                break;
            case R.id.activity_editdatacheck_acpt_desc:
                initEmptyViews();
                break;
            // 使用部位点击事件
            case R.id.activity_editdatacheck_use_part:
                // Use part can be picked only after a contract is chosen or a contractNo exists. A
                // new entry (flag true, contractNo null) gets a toast. A record whose contract is
                // the no-contract string has the flag false, so it passes.
                if (contractUnselected && TextUtils.isEmpty(contractNo)) {
                    ToastHelper.showText(context, "请先选择合同！");
                    return;
                }
                Intent intent2 = new Intent(context, MultiSelBuildingActivity.class);
                DataCheckAttr.DataBean.ListBean bean2 = getAttrByName(getString(R.string.use_part));
                bean2.getParams().put("projectNo", projectId);
                bean2.getParams().put("contractNo", contractNo);
                intent2.putExtra("extra_bean", bean2);
                context.startActivity(intent2);
                break;
        }
    }

    /**
     * Linear search by display name that returns the first match. When the list is null, the name
     * is empty or nothing matches, it returns a fresh empty bean, so callers never get null.
     */
    private DataCheckAttr.DataBean.ListBean getAttrByName(String name) {
        if (attrList == null || TextUtils.isEmpty(name)) {
            return new DataCheckAttr.DataBean.ListBean();
        }
        for (DataCheckAttr.DataBean.ListBean attr : attrList) {
            if (name.equals(attr.getMatAttrName())) {
                return attr;
            }
        }
        return new DataCheckAttr.DataBean.ListBean();
    }

    private void initEmptyViews() {
        // The reason editor starts with the current values. Its result returns under 10015 and is
        // applied in onActivityResult.
        Intent intent = new Intent(BackEditDataCheckActivity.this, InitiativeCheckReasonActivity.class);
        intent.putExtra("configReason", configReason);
        intent.putExtra("acptDesc", acptDesc);
        startActivityForResult(intent, 10015);
    }

    /**
     * A company list is requested only when the contract gives no company. With a contract
     * selected whose units are "X", none of the conditions hold and nothing happens, because event
     * 7 already filled the company.
     */
    private void requestCompanyList() {
        if (contractUnselected) {
            ToastHelper.showText(context, "请先选择合同！");
            return;
        }
        // && binds tighter than ||, so the last condition applies only when a contract was
        // selected in this session and it has no units.
        if (getString(R.string.no_contract).equals(contractNo) || TextUtils.isEmpty(contractNo) || selectedContract != null && TextUtils.isEmpty(selectedContract.getUnits())) {
            DataCheckHttp.INSTANCE.requestConstructionCompanyList(context, projectId, 25);
        }
    }

    private void showCancelDialog() {
        // Confirming voids the returned record for good. The request body is {param:{id}, info},
        // and event 24 closes the screen.
        CustomDialogHelper.showRichMessageDialog(this, "提示", "此条退回记录作废后，不可恢复，请确认！", "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                JSONObject param = new JSONObject();
                JSONObject jsonObject = new JSONObject();
                // If the JSON build fails, the error is only logged and the cancellation request
                // is still sent.
                try {
                    if (detailBean != null) {
                        param.put("id", detailBean.getId());
                    }
                    jsonObject.put("param", param);
                    jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
                } catch (JSONException e) {
                    Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
                }
                DataCheckHttp.INSTANCE.cancellationDataCheck(context, jsonObject, 24);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void validateAndSubmit(boolean isSave) {
        // These three checks apply to both save and submit. Every check that fails shows a toast
        // and stops, without a loading dialog.
        if (TextUtils.isEmpty(matAttrEncrypt)) {
            ToastHelper.showText(this, "mMatAttrEncrypt is empty!");
            return;
        }
        if (TextUtils.isEmpty(dataTypeTv.getText().toString().trim())) {
            ToastHelper.showText(this, "请选择材料类别");
            return;
        }
        if (TextUtils.isEmpty(timeTv.getText().toString().trim())) {
            ToastHelper.showText(this, "请选择进场时间");
            return;
        }
        // Submit alone requires contract, company, use part and reason, all read from the visible
        // text. It also requires attrLayout.validateAttrs to pass.
        if (!isSave) {
            if (TextUtils.isEmpty(contractTv.getText().toString().trim())) {
                ToastHelper.showText(this, "合同不能为空");
                return;
            }
            if (TextUtils.isEmpty(companyTv.getText().toString().trim())) {
                ToastHelper.showText(this, "施工单位不能为空");
                return;
            }
            if (TextUtils.isEmpty(usePartTv.getText().toString().trim())) {
                ToastHelper.showText(this, "使用部位不能为空");
                return;
            }
            if (TextUtils.isEmpty(acptDescTv.getText().toString().trim())) {
                ToastHelper.showText(this, "请完善“主动验收原因”的填写");
                return;
            }
            if(!attrLayout.validateAttrs()) {
                return;
            }
        }

        // Attachments not yet uploaded are tagged with the "applyAttr" business. If there are
        // none, the scene-photo step (code 9) is skipped and submitEdit runs directly.
        List<DataCheckCommonFilesBean> uploadList = AttachmentHelper.getUnuploadedAttachments(attrList);
        OssHelper.INSTANCE.fillBussiness(uploadList, "applyAttr");
        if (!uploadList.isEmpty()) {
            showLoadDialog();
            OssFileHttp.INSTANCE.uploadOssPhotos(uploadList, 8, isSave);
        } else {
            submitEdit(isSave);
        }
    }

    /**
     * Builds the edit request from fields and visible text. type is "0" for a save and "1" for a
     * submit, and acptType is always "2". The record id is included only when a record is being
     * edited. A JSONException is logged and the request is still sent.
     */
    private void submitEdit(boolean isSaved) {
        JSONObject param = new JSONObject();
        JsonUtil.putJsonSafe(param, "projectId", projectId);
        JsonUtil.putJsonSafe(param, "projectName", projectName);
        JsonUtil.putJsonSafe(param, "appearanceDate", timeTv.getText().toString().trim());
        if (detailBean != null) {
            JsonUtil.putJsonSafe(param, "id", detailBean.getId());
        }
        JsonUtil.putJsonSafe(param, "matAcptSetsMatCatId", matCatId);
        JsonUtil.putJsonSafe(param, "matAttrEncrypt", matAttrEncrypt);
        JsonUtil.putJsonSafe(param, "type", isSaved ? "0" : "1");
        JsonUtil.putJsonSafe(param, "matAttrList", AttachmentHelper.toJsonArray(attrList));
        JsonUtil.putJsonSafe(param, "companyId", companyId);
        // The company name is taken from the view's current text, so a contract or dialog choice
        // is reflected even though no field holds it.
        JsonUtil.putJsonSafe(param, "companyName", companyTv.getText());
        JsonUtil.putJsonSafe(param, "acptType", "2");
        JsonUtil.putJsonSafe(param, "acptDesc", acptDesc);
        JsonUtil.putJsonSafe(param, "configReason", configReason);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("param", param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }

        showLoadDialog();
        // Success comes back as event 4, which posts REFRESH and closes the screen.
        DataCheckHttp.INSTANCE.editDataCheck(this, jsonObject, 4);
    }

    private void uploadScenePhotos(boolean isSave) {
        showLoadDialog();
        // Runs after the OSS upload finishes (code 8). The pending attachments of attrList are
        // posted under code 9, which then calls submitEdit with the same isSave.
        List<DataCheckCommonFilesBean> scenePhotos = AttachmentHelper.getPendingUploads(attrList);
        DataCheckHttp.INSTANCE.postOssFilesToJava(this, scenePhotos, 9, isSave);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data result is ignored for both request codes, so a cancelled picker changes
        // nothing.
        if (data == null)
            return;
        if (requestCode == 3) {
            if (photoCallback != null) {
               // Paths under "return_files" go to photoCallback only when a callback was set, and
               // only for request code 3.
               ArrayList<String> paths = data.getStringArrayListExtra("return_files");
               photoCallback.onPathsSelected(paths);
            }
        } else if (requestCode == 10015){
            // Both reason fields are replaced by the editor's result, then the merged text is
            // shown again. submitEdit sends these new values.
            acptDesc = data.getStringExtra("acptDesc");
            configReason =data.getStringExtra("configReason");
            acptDescTv.setText(EditDataCheckActivity.combineReasonDesc(configReason, acptDesc));
        }
    }
}
