/*
 * Screen for creating or editing a material acceptance record and then saving it as a draft or
 * submitting it. HeaderActivity.setContentView runs initData, initViews, bindListeners and
 * loadData in that order, so the extras read in initData are already in fields when the views are
 * filled. Server replies and picker results come back through handleEvent, keyed by the sub event
 * type passed with each request: 5 attribute list, 4 save or submit, 19 delete, 25 company list
 * and 7 chosen attribute. Saving is a chain: unuploaded photos go to OSS (8), then their records
 * go to the server (9), then the record itself is sent (4), with the save flag carried in each
 * event.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.model.DataCheckSGDWDetail;
import com.alrebex.roomacceptance.model.DataCheckType;
import com.alrebex.roomacceptance.model.MaterailModel;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MultiAttrLinerLayout;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.finishapply.common.OssFileHttp;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditDataCheckActivity extends HeaderActivity implements View.OnClickListener {

    private TextView dataTypeView;

    private TextView timeView;

    private MultiAttrLinerLayout attrLayout;

    private TextView contractView;

    private TextView companyView;

    private TextView usePartView;

    private TextView acptDescView;

    private View saveBtn;

    private View submitBtn;

    /**
     * Attribute list shown by attrLayout and serialized into matAttrList on submit. It comes from
     * the edited record or from the sub type 5 reply. For a new record it stays null until that
     * reply arrives, and until then findMatAttr hands out empty beans.
     */
    private List<DataCheckAttr.DataBean.ListBean> matAttrs;

    private String matCatId;

    /**
     * Value taken from the edited record or from the message of the sub type 5 reply; saveOrSubmit
     * refuses to send anything while it is empty.
     */
    private String matAttrEncrypt;

    /**
     * Contract attribute picked on this screen through sub type 7. It is null until then, and
     * while it is null only contractNo decides whether loadConstructionCompanies fetches
     * companies.
     */
    private DataCheckAttr.DataBean.ListBean selectedContractAttr;

    /**
     * Contract identifier. It is the first attachment id of the contract attribute, the contractNo
     * param of a picked contract, or the no_contract text itself, which loadConstructionCompanies
     * treats like an empty value.
     */
    private String contractNo;
    private String projectId, projectName;
    private String contractName;
    private String usePart;
    private String companyName, companyId;
    private String configReason;
    private String acptDesc;

    /**
     * True while a contract must still be picked. It is set for a new record and for an edited one
     * whose contract attribute has no value, and cleared when a contract arrives in sub type 7; it
     * blocks the company and use part pickers.
     */
    private boolean needContract = false;

    /**
     * Non-null only when an existing record is being edited. It enables the delete icon, supplies
     * the id sent on submit, and overrides the matCatId taken from dataType.
     */
    private DataCheckDetail.DataBean detailBean;
    private DataCheckType.DataBean dataType;


    /**
     * Receives the image paths returned with request code 3 in onActivityResult; the paths are
     * dropped when no callback is set.
     */
    private PathsCallback photoCallback;

    public void setPhotoCallback(PathsCallback photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through HeaderActivity.setContentView, which inflates this layout under the common
        // header and then runs the init and load hooks, so every field that initViews uses is set
        // before this call returns.
        setContentView(R.layout.activity_editdatacheck);

    }

    @Override
    protected void initExtra() {

    }

    @Override
    protected void initData() {
        dataType = (DataCheckType.DataBean) getIntent().getSerializableExtra("dataType");
        // A non-null extra_bean means an existing record is being edited, and the fields below are
        // copied from it instead of from separate extras.
        detailBean = (DataCheckDetail.DataBean) getIntent().getSerializableExtra("extra_bean");
        if (detailBean != null) {
            projectId = detailBean.getProjectId();
            projectName = detailBean.getProjectName();
            acptDesc = detailBean.getAcptDesc();
            configReason = detailBean.getConfigReason();
            companyName = detailBean.getCompanyName();
            List<DataCheckAttr.DataBean.ListBean> list = detailBean.getMatAttrs();
            // Only the contract and use part attributes are picked out, and they are matched by
            // their display name from string resources rather than by an id.
            for (DataCheckAttr.DataBean.ListBean item : list) {
                if (getString(R.string.contract).equals(item.getMatAttrName())) {
                    contractName = item.getAppValue();
                    List<String> attaIds = item.getAttaIds();
                    if (attaIds != null && attaIds.size() > 0) {
                        contractNo = attaIds.get(0);
                    }
                    // An empty contract value means the stored record still lacks a contract, so
                    // the pickers behave as they do for a new record.
                    if (TextUtils.isEmpty(item.getAppValue())) {
                        needContract = true;
                    }
                    // Stores the no_contract text as contractNo; loadConstructionCompanies checks
                    // for exactly this text before fetching the company list, and the use part
                    // picker receives it as its contractNo.
                    if (getString(R.string.no_contract).equals(item.getAppValue())) {
                        contractNo = getString(R.string.no_contract);
                    }
                }
                if (getString(R.string.use_part).equals(item.getMatAttrName())) {
                    usePart = item.getAppValue();
                }
            }
        } else {
            projectId = getIntent().getStringExtra("projectId");
            projectName = getIntent().getStringExtra("projectName");
            // A new record always starts without a contract.
            needContract = true;
        }
    }

    @Override
    protected void initViews() {
        titleText.setText("提报验收");
        // Deletion is offered only for an existing record, so showDeleteDialog can rely on
        // detailBean being set.
        if (detailBean != null) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.nav_icon_delete));
            rightIcon.setOnClickListener(this);
        }
        TextView projectView = findView(R.id.activity_editdatacheck_project_tv);
        if (!TextUtils.isEmpty(projectName)) {
            projectView.setText(projectName);
        }
        dataTypeView = findView(R.id.activity_editdatacheck_datatype_spinner);

        if (dataType != null) {
            dataTypeView.setText(dataType.getMatCatName());
            matCatId = dataType.getId();
        }
        timeView = findView(R.id.activity_editdatacheck_time_spinner);

        attrLayout = findView(R.id.activity_editdatacheck_MultiAttrLinerLayout);
        // For an edited record, the stored category, date and attributes win over the dataType
        // extra, and attrLayout is put in edit mode before it is filled.
        if (detailBean != null) {
            matCatId = detailBean.getMatAcptSetsMatCatId();
            dataTypeView.setText(detailBean.getMatCatName());
            timeView.setText(detailBean.getAppearanceDate());
            matAttrEncrypt = detailBean.getMatAttrEncrypt();
            matAttrs = detailBean.getMatAttrs();
            attrLayout.setEdit(true);
            attrLayout.setupAttrs(matAttrs, projectId);
        }

        saveBtn = findView(R.id.activity_editdatacheck_save_btn);
        submitBtn = findView(R.id.activity_editdatacheck_submit_btn);

        contractView = findView(R.id.activity_editdatacheck_contract);
        companyView = findView(R.id.activity_editdatacheck_company);

        usePartView = findView(R.id.activity_editdatacheck_use_part);
        acptDescView = findView(R.id.activity_editdatacheck_acpt_desc);
        contractView.setText(contractName);
        companyView.setText(companyName);
        usePartView.setText(usePart);

        // The same combined text is redrawn in onActivityResult after the reason screen returns.
        acptDescView.setText(combineReasonDesc(configReason, acptDesc));
    }


    /**
     * Joins the reason and the description with a full-width colon and drops whichever is empty.
     * ("A","B") gives "A：B", ("A",null) gives "A", and two empty values give an empty string,
     * never null.
     */
    public static String combineReasonDesc(String configReason, String acptDesc) {
        if (!TextUtils.isEmpty(configReason) && !TextUtils.isEmpty(acptDesc))
            return configReason + "：" + acptDesc;
        else if (!TextUtils.isEmpty(configReason))
            return configReason;
        else if (!TextUtils.isEmpty(acptDesc))
            return acptDesc;
        else
            return "";
    }


    @Override
    protected void bindListeners() {
        timeView.setOnClickListener(this);
        contractView.setOnClickListener(this);
        companyView.setOnClickListener(this);
        usePartView.setOnClickListener(this);
        acptDescView.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Runs only when a category arrives in the dataType extra; an edited record without that
        // extra keeps the attributes it came with. With no network it returns before the load
        // dialog is shown.
        if (dataType != null && !TextUtils.isEmpty(dataType.getId())) {
            if (!isNetConnect()) {
                return;
            }
            showLoadDialog();
            JSONObject paramsObject = new JSONObject();
            JsonUtil.putJsonSafe(paramsObject, "matAcptSetsMatCatId", dataType.getId());

            // The request body has the shape {param:{matAcptSetsMatCatId}, info:{user params}}. A
            // JSONException is only logged, and the request still goes out with whatever was put
            // in.
            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("param", paramsObject);
                JSONObject infoObject = RequestParams.getParamsWithUid(context, UserSession.getUserId(context));
                requestObject.put("info", infoObject);
            } catch (JSONException e) {
                Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
            }
            // The reply arrives in handleEvent as sub type 5.
            DataCheckHttp.INSTANCE.requestDataCheckAttrList(this, requestObject, 5);
        }

    }

    @Override
    protected void handleEvent(BaseEvent event) {
        // Every event closes the load dialog first. Any failed event stops here after a toast
        // showing its message, so the cases below see only successes.
        closeLoadDialog();
        if (event.getEventResult() == EventResult.FAILED) {
            ToastHelper.showText(this, event.getMessage());
            return;
        }
        if (event instanceof AttrSelectEvent) {
            switch (event.getSubEventType()) {
                case 5:
                    matAttrs = ((AttrSelectEvent) event).getAttrList();
                    // The encrypted attribute value travels in the event message and is stored
                    // only when a list came back.
                    if (matAttrs != null) {
                        matAttrEncrypt = event.getMessage();
                        attrLayout.setupAttrs(matAttrs, projectId);
                    }
                    break;
                case 4:
                    // Message "0" marks a save and "1" a submit. A submit opens the material
                    // detail screen for the returned id, while anything else posts a refresh
                    // message carrying the toast text; in both cases this screen closes.
                    String toastMsg = TextUtils.equals("0", event.getMessage()) ? "保存成功" : "提交成功";
                    if (TextUtils.equals("1", event.getMessage())) {
                        openMaterialDetail(((AttrSelectEvent) event).getMaterialId());
                    } else {
                        EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, toastMsg));
                    }
                    finish();
                    break;
                case 19:
                    ToastHelper.showText(this, "删除成功");
                    finish();
                    break;

                case 25:
                    List<DataCheckSGDWDetail.SGDWInfo> sgdwInfos = ((AttrSelectEvent) event).getCompanyList();
                    showConstructionCompanyDialog(sgdwInfos);
                    break;

                case 7:
                    DataCheckAttr.DataBean.ListBean item = ((AttrSelectEvent) event).getAttrBean();

                    // A picked contract resets the fields that depend on it: its units fill the
                    // company, the use part is cleared because the part picker is keyed by
                    // contractNo, and needContract is lifted.
                    if (item.getMatAttrName().equals(getString(R.string.contract))) {
                        selectedContractAttr = item;
                        attrLayout.onContractChanged(item);
                        // The picked contract's params must hold a contractNo entry; its string
                        // form becomes contractNo.
                        contractNo = item.getParams().get("contractNo").toString();
                        needContract = false;
                        if (companyView != null)
                            companyView.setText(item.getUnits());
                        if (contractView != null)
                            contractView.setText(item.getAppValue());
                        usePart = "";
                        if (usePartView != null)
                            usePartView.setText("");
                        companyId = item.getUnitsId();
                    } else if (item.getMatAttrName().equals(getString(R.string.use_part))) {
                        if (usePartView != null)
                            usePartView.setText(item.getAppValue());

                    }
                    // Every attribute event, not only contract and use part, is also written back
                    // into attrLayout.
                    attrLayout.updateAttr(item);
                    break;
            }
        }
        if (event instanceof FileEvent) {
            if (event.getEventResult() == EventResult.FAILED)
                return;
            switch (event.getSubEventType()) {
                case 8://材料验收 图片上传oss成功
                    // The boolean message is the isSave flag given to uploadOssPhotos, passed on
                    // so that the final request keeps the choice between save and submit.
                    uploadFilesToJava(event.isBooleanMsg());
                    break;
                case 9://材料验收 图片上传java成功
                    submitDataCheck(event.isBooleanMsg());
                    break;

            }
        }
    }

    /**
     * Lists the companies with none preselected. Picking one sets both the displayed full name and
     * companyId, which submitDataCheck sends.
     */
    private void showConstructionCompanyDialog(final List<DataCheckSGDWDetail.SGDWInfo> sgdwInfos) {
        new ChoiceDialog.Builder(this)
                .setTitle("请选择施工单位")
                .setSingleChoiceItems(sgdwInfos.toArray(new Object[sgdwInfos.size()]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataCheckSGDWDetail.SGDWInfo info = sgdwInfos.get(which);
                        companyView.setText(info.getSgdwqc());
                        companyId = info.getId();
                    }
                })
                .create()
                .show();
    }

    private void showDeleteDialog() {
        CommonDeleteDialog deleteDialog = new CommonDeleteDialog(EditDataCheckActivity.this);
        deleteDialog.setOnOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadDialog();
                // Uses the edited record's id; the reply comes back as sub type 19, which shows a
                // toast and closes the screen.
                DataCheckHttp.INSTANCE.deleteDataCheck(EditDataCheckActivity.this, detailBean.getId(), -1, 19);
            }
        });
        deleteDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Blocks repeated taps on the same view for 1.5 seconds, so a double tap cannot send two
        // save requests.
        disabledClickView(v);
        switch (v.getId()) {
            case R.id.activity_editdatacheck_datatype_spinner://  选择材料类别
                Intent i = new Intent(v.getContext(), SelectDataTypeActivity.class);
                if (detailBean != null) {
                    i.putExtra("frompage", 10);
                }
                startActivity(i);
                break;

            case R.id.activity_editdatacheck_time_spinner://  选择时间
                ViewHelper.INSTANCE.showPickerViewDialog(v.getContext(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Time is kept to minute precision, and this displayed text is what
                        // submitDataCheck sends as appearanceDate.
                        String time = DateUtils3.formatTimestampMinute(millseconds);
                        timeView.setText(time);
                    }
                }, getSupportFragmentManager());
                break;

            case R.id.activity_editdatacheck_contract: //  合同
                Intent contractIntent = new Intent(context, MaterialsAcceptanceSelectContractActivity.class);
                // findMatAttr returns the live attribute from matAttrs when one is present, so
                // projectNo is written into the same params map that attrLayout and the submit
                // request use.
                DataCheckAttr.DataBean.ListBean item = findMatAttr(getString(R.string.contract));
                item.getParams().put("projectNo", projectId);
                contractIntent.putExtra("extra_bean", item);
                startActivity(contractIntent);
                break;

            case R.id.activity_editdatacheck_company:
                loadConstructionCompanies();
                break;

            case R.id.activity_editdatacheck_use_part:
                // The use part list depends on the contract, so it is refused while a contract is
                // required and none is known.
                if (needContract && TextUtils.isEmpty(contractNo)) {
                    ToastHelper.showText(context, "请先选择合同！");
                    return;
                }

                Intent intent = new Intent(context, MultiSelBuildingActivity.class);

                item = findMatAttr(getString(R.string.use_part));
                item.getParams().put("projectNo", projectId);
                item.getParams().put("contractNo", contractNo);
                intent.putExtra("extra_bean", item);
                context.startActivity(intent);
                break;
            case R.id.activity_editdatacheck_acpt_desc:
                openCheckReason();
                break;
            // Save sends type 0 and skips the required field checks; submit sends type 1.
            case R.id.activity_editdatacheck_save_btn:
                saveOrSubmit(true);
                break;

            case R.id.activity_editdatacheck_submit_btn:
                saveOrSubmit(false);
                break;

            case R.id.common_header_right_iv://删除
                showDeleteDialog();
                break;
        }
    }

    /**
     * Never returns null. A missing list, an empty name or no match all yield a new empty bean, so
     * callers can write into its params without checks; writes to such a bean never reach
     * matAttrs.
     */
    private DataCheckAttr.DataBean.ListBean findMatAttr(String name) {
        if (matAttrs == null || TextUtils.isEmpty(name))
            return new DataCheckAttr.DataBean.ListBean();
        for (DataCheckAttr.DataBean.ListBean item : matAttrs) {
            if (name.equals(item.getMatAttrName())) {
                return item;
            }
        }
        return new DataCheckAttr.DataBean.ListBean();
    }

    private void openMaterialDetail(String mMaterailId) {
        Intent intent = new Intent(this, MateralDetailActivity.class);
        // The detail screen receives a bean that holds only the material id.
        MaterailModel.DataBean.ItemsBean itemsBean = new MaterailModel.DataBean.ItemsBean();
        itemsBean.setId(mMaterailId);
        intent.putExtra("parcable", itemsBean);
        startActivity(intent);
    }


    private void openCheckReason() {
        Intent intent = new Intent(this, InitiativeCheckReasonActivity.class);
        intent.putExtra("configReason", configReason);
        intent.putExtra("acptDesc", acptDesc);
        // The result comes back to onActivityResult with this code, 10015.
        startActivityForResult(intent, 10015);
    }

    /**
     * Fetches the company list (sub type 25) only when the company cannot come from the contract:
     * contractNo is the no_contract text or empty, or the picked contract has no units. For
     * example, after the user picks a contract whose units are filled, a tap here does nothing,
     * because sub type 7 already set the company.
     */
    private void loadConstructionCompanies() {
        if (needContract) {
            ToastHelper.showText(context, "请先选择合同！");
            return;
        }

        if (getString(R.string.no_contract).equals(contractNo) ||
                TextUtils.isEmpty(contractNo) ||
                (selectedContractAttr != null && TextUtils.isEmpty(selectedContractAttr.getUnits()))) {
            DataCheckHttp.INSTANCE.requestConstructionCompanyList(context, projectId, 25);
        }

    }

    /**
     * Validates the form and then starts the save chain. A save needs only the attribute value,
     * category and time; a submit also needs the contract, company, use part, reason and
     * attrLayout's own checks.
     */
    private void saveOrSubmit(boolean isSave) {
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

        if (!isSave) {
            if (TextUtils.isEmpty(contractView.getText().toString().trim())) {
                ToastHelper.showText(this, "合同不能为空");
                return;
            }

            if (TextUtils.isEmpty(companyView.getText().toString().trim())) {
                ToastHelper.showText(this, "施工单位不能为空");
                return;
            }

            if (TextUtils.isEmpty(usePartView.getText().toString().trim())) {
                ToastHelper.showText(this, "使用部位不能为空");
                return;
            }
            if (TextUtils.isEmpty(acptDescView.getText().toString().trim())) {
                ToastHelper.showText(this, "请完善“主动验收原因”的填写");
                return;
            }

            if (!attrLayout.validateAttrs()) {
                return;
            }
        }

        // Photos not yet on OSS are tagged with the applyAttr business type and uploaded first
        // (reply sub type 8); when none are pending, the record is sent at once.
        List<DataCheckCommonFilesBean> oosPhotoList = AttachmentHelper.getUnuploadedAttachments(matAttrs);
        OssHelper.INSTANCE.fillBussiness(oosPhotoList, "applyAttr");
        if (!oosPhotoList.isEmpty()) {
            showLoadDialog();
            OssFileHttp.INSTANCE.uploadOssPhotos(oosPhotoList, 8, isSave);
        } else {
            submitDataCheck(isSave);
        }
    }


    /**
     * Builds the full record and sends it as sub type 4. The type is "0" for save and "1" for
     * submit. The id is added only when editing, so its absence marks a new record. The company
     * name comes from the view text, while acptDesc and configReason come from the fields set by
     * the reason screen.
     */
    private void submitDataCheck(boolean isSave) {
        JSONObject paramsObject = new JSONObject();

        JsonUtil.putJsonSafe(paramsObject, "projectId", projectId);
        JsonUtil.putJsonSafe(paramsObject, "projectName", projectName);
        JsonUtil.putJsonSafe(paramsObject, "appearanceDate", timeView.getText().toString().trim());
        if (detailBean != null)
            JsonUtil.putJsonSafe(paramsObject, "id", detailBean.getId());
        JsonUtil.putJsonSafe(paramsObject, "matAcptSetsMatCatId", matCatId);

        JsonUtil.putJsonSafe(paramsObject, "matAttrEncrypt", matAttrEncrypt);

        JsonUtil.putJsonSafe(paramsObject, "type", isSave ? "0" : "1");
        JsonUtil.putJsonSafe(paramsObject, "matAttrList", AttachmentHelper.toJsonArray(matAttrs));

        JsonUtil.putJsonSafe(paramsObject, "companyId", companyId);
        JsonUtil.putJsonSafe(paramsObject, "companyName", companyView.getText());
        JsonUtil.putJsonSafe(paramsObject, "acptType", "2");
        JsonUtil.putJsonSafe(paramsObject, "acptDesc", acptDesc);
        JsonUtil.putJsonSafe(paramsObject, "configReason", configReason);

        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("param", paramsObject);
            JSONObject infoObject = RequestParams.getParamsWithUid(context, UserSession.getUserId(context));
            requestObject.put("info", infoObject);
        } catch (JSONException e) {

            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }
        // The dialog is opened again here because this step can follow an event that has already
        // closed it.
        showLoadDialog();
        DataCheckHttp.INSTANCE.editDataCheck(this, requestObject, 4);
    }

    private void uploadFilesToJava(boolean isSave) {
        showLoadDialog();
        // Sends the attachments still waiting to be registered after the OSS upload; the reply
        // comes back as sub type 9 along with isSave.
        List<DataCheckCommonFilesBean> filesList = AttachmentHelper.getPendingUploads(matAttrs);
        //上传文件到JAVA服务器
        DataCheckHttp.INSTANCE.postOssFilesToJava(this, filesList, 9, isSave);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, so the fields keep their current values.
        if (data == null) return;

        if (requestCode == 3) {
            if (photoCallback != null) {
                ArrayList<String> imgList = data.getStringArrayListExtra("return_files");
                photoCallback.onPathsSelected(imgList);
            }
        } else if (requestCode == 10015) {
            // Both values are replaced, with null when the reason screen leaves an extra out, and
            // the combined text is redrawn.
            acptDesc = data.getStringExtra("acptDesc");
            configReason = data.getStringExtra("configReason");
            acptDescView.setText(combineReasonDesc(configReason, acptDesc));
        }
    }


}
