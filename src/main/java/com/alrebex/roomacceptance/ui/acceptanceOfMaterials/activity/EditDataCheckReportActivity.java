/*
 * Shows one material inspection record taken from the launching intent and lets the user fill in
 * the inspection date, result, sign date, engineer advice and report photos, then save or submit
 * it. initData reads the record and works out whether it lacks a contract. initViews and
 * initHeaderViews fill the screen from the record, and bindListeners wires the pickers, photo
 * actions and buttons that write into shared fields (censorshipDate, signDate, inspectResult,
 * censorshipDesc, reportAttaList). Saving or submitting is a chain of asynchronous requests whose
 * replies come back through handleEvent: pending OSS uploads first, then posting the file records,
 * then posting the report JSON. A separate user-info request decides whether the header offers a
 * contract update, and the chosen contract also comes back through handleEvent.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.httputils.DataCheckHttp;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DataCheckAttr;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.model.DataCheckDetail;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckDetailAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckOssPhotoAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.adapter.DataCheckVTimeLineAdapter;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AcceptAnceMsg;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.AttrSelectEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.helper.CommonFilesEvent;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.MultiAttrLinerLayout;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.view.NewCommonExpandCheckBox;
import com.alrebex.roomacceptance.ui.development.BrowseImageActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyHttp;
import com.alrebex.roomacceptance.ui.finishapply.common.OssFileHttp;
import com.alrebex.roomacceptance.ui.finishapply.photopost.FileEvent;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.ActivityStack;
import com.alrebex.roomacceptance.util.ImageNamedUtil;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.util.ViewHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.date.DateUtils;
import com.alrebex.roomacceptance.util.http.AttachmentHelper;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.SelectListBottomDialog;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 质检送检报告
 */
public class EditDataCheckReportActivity extends HeaderActivity implements View.OnClickListener {

    private TextView projectView;
    private TextView dataTypeView;
    private TextView timeSpinnerView;
    private TextView contractView;
    private TextView companyView;
    private TextView usePartView;
    private TextView indexView;
    private TextView censorshipTimeView;

    private TextView resultView;
    private RadioGroup resultGroup;
    private RadioButton resultTrueButton;
    private RadioButton resultFalseButton;

    private TextView signTimeView;

    private ImageView photoImage;
    private RecyclerView photoRecyclerView;

    private RecyclerView sceneRecyclerView;
    private NewCommonExpandCheckBox sceneCheckBox;
    private DataCheckOssPhotoAdapter sceneAdapter;


    private DataCheckOssPhotoAdapter photoAdapter;
    private TextView engineerAdviceView;

    /**
     * Lists the record's set-check entries, filtered by AttachmentHelper.getDisplayedSets before
     * display.
     */
    private DataCheckDetailAdapter setsChksAdapter;
    private MultiAttrLinerLayout attrLayout;

    /**
     * Status code of the record. initHeaderViews compares it with "601", and updateContractButton
     * compares it with "100" and "600".
     */
    private String status;
    private String taskType;

    /**
     * Report attachments the user sees, adds to and removes from. postReportData and the OSS
     * upload steps read the same list. The photo actions cap it at 20 entries.
     */
    private List<DataCheckCommonFilesBean> reportAttaList;
    /**
     * The record passed in under "extra_bean". Nearly every method reads it, and handleEvent case
     * 26 writes a contract value back into its attributes.
     */
    private DataCheckDetail.DataBean reportBean;
    /**
     * Day string of the signing date. It is empty until the record supplies one or the user picks
     * one, and submit refuses to run while it is empty.
     */
    private String signDate;
    /**
     * Day string of the inspection date. It is checked against the appearance date and against
     * signDate whenever either date is picked.
     */
    private String censorshipDate;
    /**
     * Inspection result code: 0 means not chosen, 1 means 合格 (pass) and 2 means 不合格 (fail). Submit
     * is blocked while it is 0.
     */
    private int inspectResult;
    /**
     * Engineer advice. It starts from the record and is replaced by the option chosen in
     * showOptionDialog. Submit requires it to be non-empty.
     */
    private String censorshipDesc;


    @Override
    protected void initExtra() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request starts here, in parallel with screen setup. Its reply later calls
        // updateContractButton.
        setContentView(R.layout.activity_addcheckreport);

        requestUserRolePermission();

    }


    @Override
    protected void initData() {

        // If the intent carries no record, this returns at once and leaves status, taskType and
        // censorshipDesc null.
        reportBean = (DataCheckDetail.DataBean) getIntent().getSerializableExtra("extra_bean");
        if (reportBean == null){
            return;
        }

        status = reportBean.getStatus();
        taskType = reportBean.getTaskType();

        censorshipDesc = reportBean.getCensorshipDesc();

        // Only the first attribute whose name equals the contract string is examined. If no such
        // attribute exists, noContract stays false.
        for (DataCheckAttr.DataBean.ListBean attr : reportBean.getMatAttrs()) {
            if (getString(R.string.contract).equals(attr.getMatAttrName())) {
                // A contract value that is non-empty and differs from the no_contract text leaves
                // noContract false. An empty value or the no_contract text sets it true.
                if (!TextUtils.isEmpty(attr.getAppValue())
                        && !getString(R.string.no_contract).equals(attr.getAppValue())){
                    break;
                }
                noContract = true;
                break;
            }
        }
    }

    /**
     * Set true only when the user-info reply reports one of four role codes. updateContractButton
     * shows nothing while it is false.
     */
    private boolean hasPermission = false;
    /**
     * True when the record's contract attribute is empty or holds the no_contract text. This is
     * the last condition for showing the contract-update header button.
     */
    private boolean noContract = false;

    @Override
    protected void loadData() {


    }

    @Override
    protected void initViews() {
        projectView = findView(R.id.activity_addcheckreport_project_tv);
        dataTypeView = findView(R.id.activity_addcheckreport_datatype_spinner);
        timeSpinnerView = findView(R.id.activity_addcheckreport_time_spinner);
        contractView = findView(R.id.activity_addcheckreport_contract);
        companyView = findView(R.id.activity_addcheckreport_company);
        usePartView = findView(R.id.activity_addcheckreport_use_part);
        indexView = findView(R.id.activity_addcheckreport_index_tv);
        censorshipTimeView = findView(R.id.activity_addcheckreport_time_tv);

        resultView = findView(R.id.activity_addcheckreport_result_tv);
        signTimeView = findView(R.id.activity_addcheckreport_sign_time_tv);

        engineerAdviceView = findView(R.id.activity_addcheckreport_engineer_advice_tv);
        // Shows censorshipDesc as set by initData. If the record lacks advice, the view starts
        // empty.
        engineerAdviceView.setText(censorshipDesc);

        photoImage = findView(R.id.activity_addcheckreport_phont_iv);

        resultGroup = findView(R.id.activity_addcheckreport_result_rg);
        resultTrueButton = findView(R.id.activity_addcheckreport_result_true);
        resultFalseButton = findView(R.id.activity_addcheckreport_result_false);

        NestedScrollView scrollView = findView(android.support.design.R.id.scrollView);

        attrLayout = findView(R.id.activity_addcheckreport_info_MultiAttrLinerLayout);
        // Attributes are read-only on this screen. The contract value can still change through
        // handleEvent case 26, which calls updateAttr.
        attrLayout.setEdit(false);

        RecyclerView setsChks = findView(R.id.activity_addcheckreport_SetsChksBeanLayout_rv);
        setsChksAdapter = new DataCheckDetailAdapter(this);
        setsChks.setLayoutManager(new FullyLinearLayoutManager(this));
        setsChks.setAdapter(setsChksAdapter);

        photoRecyclerView = findView(R.id.activity_addcheckreport_photo_rv);

        // Starts as an empty list so the photo add and remove handlers always have a list to work
        // on. initHeaderViews swaps in the record's own list when it has report files.
        reportAttaList = new ArrayList<>();

        // Report photos use a four-column grid. This adapter's click and delete callbacks are
        // wired in bindListeners.
        photoAdapter = new DataCheckOssPhotoAdapter(this, true);
        photoRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        photoRecyclerView.setAdapter(photoAdapter);

        // Runs last because it writes into the views looked up above.
        initHeaderViews();

    }


    private void initHeaderViews() {
        if (reportBean ==null){
            return;
        }
        projectView.setText(reportBean.getProjectName());
        dataTypeView.setText(reportBean.getMatCatName());
        timeSpinnerView.setText(reportBean.getAppearanceDate());

        // Both values default to an empty string when the attribute is absent. If several
        // attributes share a name, the last match wins.
        String contract ="";
        String userPart ="";
        for (DataCheckAttr.DataBean.ListBean attr : reportBean.getMatAttrs()) {
            if (getString(R.string.contract).equals(attr.getMatAttrName())) {
                contract = attr.getAppValue();
            }
            if (getString(R.string.use_part).equals(attr.getMatAttrName())) {
                userPart = attr.getAppValue();
            }
        }
        contractView.setText(contract);

        companyView.setText(reportBean.getCompanyName());
        usePartView.setText(userPart);
        // Appending an empty string turns the batch value into text, so a number shows as its
        // digits.
        indexView.setText(reportBean.getBatch() + "");

        // A record with status "601" hides the normal save and submit buttons and shows the
        // resubmit panel instead. Its buttons lead to the same save and submit paths in onClick.
        if (TextUtils.equals(reportBean.getStatus(),"601")){
            findView(R.id.activity_addcheckreport_submit_btn).setVisibility(View.GONE);
            findView(R.id.activity_addcheckreport_save_btn).setVisibility(View.GONE);
            findView(R.id.activity_addcheckreport_submitagain_panel).setVisibility(View.VISIBLE);
            titleText.setText("待送检（退回）");
        }else{
            titleText.setText("提交送检报告");
        }

        attrLayout.setupAttrs(reportBean.getMatAttrs(), reportBean.getProjectId());
        setsChksAdapter.setData(AttachmentHelper.getDisplayedSets(reportBean.getSetsChks()));
        setsChksAdapter.notifyDataSetChanged();

        if (reportBean.getReportAttaList() != null && !reportBean.getReportAttaList().isEmpty()) {
            // This assignment shares the record's list object rather than copying it. Later adds
            // and removes on reportAttaList therefore also change reportBean's list.
            reportAttaList = reportBean.getReportAttaList();
            photoAdapter.setData(reportAttaList);
            photoAdapter.notifyDataSetChanged();
        }
        // The scene section is built only when scene attachments exist; otherwise sceneCheckBox,
        // sceneRecyclerView and sceneAdapter stay null. bindListeners tests the same condition
        // before touching them.
        if (reportBean.getSceneAttaList() != null && !reportBean.getSceneAttaList().isEmpty()) {
            sceneCheckBox = findView(R.id.activity_addcheckreport_sceneattalist_checkbox);
            sceneCheckBox.setVisibility(View.VISIBLE);
            sceneRecyclerView = findView(R.id.activity_addcheckreport_sceneattalist_photo_rv);
            sceneAdapter = new DataCheckOssPhotoAdapter(this);
            sceneRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
            sceneRecyclerView.setAdapter(sceneAdapter);
            sceneAdapter.setData(reportBean.getSceneAttaList());
            sceneAdapter.notifyDataSetChanged();
        }

        RecyclerView timeLine = findView(R.id.activity_addcheckreport_timeline_rv);
        DataCheckVTimeLineAdapter timeLineAdapter = new DataCheckVTimeLineAdapter(EditDataCheckReportActivity.this);
        timeLine.setLayoutManager(new FullyLinearLayoutManager(this));
        timeLine.setAdapter(timeLineAdapter);
        timeLineAdapter.setData(reportBean.getApproveDetails());
        timeLineAdapter.notifyDataSetChanged();

        // censorshipDate is filled only from a non-empty record value, so submit still requires
        // the user to pick a date when the record has none.
        if (!TextUtils.isEmpty(reportBean.getCensorshipDate())) {
            censorshipTimeView.setText(reportBean.getCensorshipDate());
            censorshipDate = reportBean.getCensorshipDate();
        }

        if (!TextUtils.isEmpty(reportBean.getSignDate())) {
            signTimeView.setText(reportBean.getSignDate());
            signDate = reportBean.getSignDate();
        }

        // A stored result of 1 or 2 checks the matching radio button. Any other positive code is
        // kept in inspectResult but leaves both buttons and the result text unchanged.
        if (reportBean.getInspectResult() > 0) {
            inspectResult = reportBean.getInspectResult();
            if (inspectResult == 1) {
                resultView.setText("合格");
                resultTrueButton.setChecked(true);
                resultFalseButton.setChecked(false);
            } else if (inspectResult == 2) {
                resultView.setText("不合格");
                resultTrueButton.setChecked(false);
                resultFalseButton.setChecked(true);
            }

        }

    }

    private void checkPhotoList(ArrayList<PhotoInterface> files, int count) {

        if (files != null && !files.isEmpty()) {
            return;
        }

    }

    /**
     * Wraps each OSS file name in an attachment, appends it to reportAttaList, tags the list with
     * the "applyAttr" business name and redraws the grid. A null or empty input changes nothing.
     */
    private void addOssFiles(List<String> ossFielNameList){

        if (ossFielNameList == null || ossFielNameList.size() == 0){
            return;
        }

        for (String fileName : ossFielNameList) {
            DataCheckCommonFilesBean attach = new DataCheckCommonFilesBean();
            attach.fillOssValue(fileName);
            reportAttaList.add(attach);
            OssHelper.INSTANCE.fillBussiness(reportAttaList, "applyAttr");
        }
        photoRecyclerView.setVisibility(View.VISIBLE);

        photoAdapter.setData(reportAttaList);
        photoAdapter.notifyDataSetChanged();
    }


    private void checkNotEmpty(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
    }


    @Override
    protected void bindListeners() {

        NewCommonExpandCheckBox infoCheckBox = findView(R.id.activity_addcheckreport_info_expand_cb);
        infoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The info expander shows or hides both the base-info panel and the attribute
                // layout together.
                findView(R.id.activity_addcheckreport_finalbaseinfo_panel).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                attrLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        NewCommonExpandCheckBox expandCheckBox = findView(R.id.activity_addcheckreport_expand_cb);
        expandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findView(R.id.activity_addcheckreport_checkreport_ll).setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // The report photo grid stays hidden, even when expanded, while the attachment
                // list is empty.
                photoRecyclerView.setVisibility(isChecked && reportAttaList !=null && !reportAttaList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });

        NewCommonExpandCheckBox timeLineCheckBox = findView(R.id.common_flow_checkbox);
        timeLineCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                findView(R.id.activity_addcheckreport_timeline_rv).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });


        photoAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Opens the image browser over the whole attachment list, starting at the tapped
                // position.
                BrowseImageActivity.start(view.getContext(), position, reportAttaList);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });


        photoAdapter.setOnPhotoClickListener(new DataCheckOssPhotoAdapter.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int path) {
                // The callback's int argument is the position to delete. The entry is removed
                // locally and passed to postDelete (with -1 as its last argument), and then the
                // grid is re-bound to the shortened list.
                DataCheckCommonFilesBean attach = reportAttaList.remove(path);
                FinishApplyHttp.INSTANCE.postDelete(EditDataCheckReportActivity.this, attach, -1);
                photoAdapter.setData(reportAttaList);
                photoAdapter.notifyDataSetChanged();
            }
        });

        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cap is 20 attachments. Below the cap, the selector is told how many slots
                // remain; for example, with 7 attachments it may return up to 13 more.
                if (reportAttaList.size() >= 20 ){
                    ToastHelper.showText(EditDataCheckReportActivity.this, "图片已经不能超过20张");
                    return;
                }
                Activity activity = ActivityStack.getInstance().getTopActivity();
                ImageNamedUtil.PhotoParams params = new ImageNamedUtil.PhotoParams();
                Date date = new Date();
                // The new image path is built from today's date string and a random id, under the
                // app's image directory and the 材料验收 category.
                params.setCheckDate(DateUtils3.toDateString(date));
                params.setCheckProjectdesc(DateUtils3.generateRandomId());
                ViewUtils2.openFileSelector(activity, AppConstants.StoragePaths.IMG_DIR + ImageNamedUtil.generateImagePath("材料验收", params), null, 20 - reportAttaList.size());
            }
        });

        // The report section uses the hide style and starts expanded through setCheck(true) below.
        // Its right icon only repeats the 20-photo check.
        expandCheckBox.setStyle(NewCommonExpandCheckBox.STYLE_HIDE);
        expandCheckBox.setOnRightIconClickListener(new NewCommonExpandCheckBox.RightIconClickListener() {
            @Override
            public void onRightIconClick() {

                if (reportAttaList.size() >= 20 ){
                    ToastHelper.showText(EditDataCheckReportActivity.this, "图片已经不能超过20张");
                    return;
                }

            }
        });
        expandCheckBox.setCheck(true);



        //送检时间
        censorshipTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.INSTANCE.showPickerDateViewDialog(v.getContext(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        // The picked time is formatted as a day string before comparison, so both
                        // checks below work at day level.
                        String time = DateUtils3.formatTimestampDay(millseconds);
                        // The appearance-date check runs only when that date is longer than ten
                        // characters, and then compares just its first ten characters. A shorter
                        // or empty appearance date skips the check.
                        if (!TextUtils.isEmpty(reportBean.getAppearanceDate())
                                && reportBean.getAppearanceDate().length() > 10
                                && DateUtils.isBefore(time, reportBean.getAppearanceDate().substring(0, 10))) {
                            ToastHelper.showText(EditDataCheckReportActivity.this, "送检时间不能小于进场时间");
                            return;
                        }
                        // An inspection date after an already chosen sign date is rejected. While
                        // signDate is empty, any date passes this check.
                        if (!TextUtils. isEmpty(signDate) && DateUtils.isBefore(signDate, time)) {
                            ToastHelper.showText(EditDataCheckReportActivity.this, "送检时间不能大于签署时间");
                            return;
                        }
                        // The view and the field are updated only after both checks pass, so a
                        // rejected pick leaves the previous date in place.
                        censorshipTimeView.setText(time);
                        censorshipDate = time;
                    }
                }, getSupportFragmentManager());

            }
        });

        //检查结果
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a temporary attribute with the two options joined by "|" and opens the
                // option selector with it. handleEvent case 7 reads a selected attribute and sets
                // both the result text and inspectResult.
                DataCheckAttr.DataBean.ListBean attr = new DataCheckAttr.DataBean.ListBean();
                attr.setMatAttrName("检验结果");
                attr.setOptValue("合格|不合格");
                Intent intent = new Intent(v.getContext(), SelectAttrOptValueActivity.class);
                intent.putExtra("extra_bean", attr);
                startActivity(intent);
            }
        });

        // The radio group writes the same inspectResult field as handleEvent case 7, so whichever
        // action happens last decides the value sent.
        resultGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.activity_addcheckreport_result_true) {
                    inspectResult = 1;
                } else if (checkedId == R.id.activity_addcheckreport_result_false) {
                    inspectResult = 2;
                }
            }
        });

        //签署时间
        signTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.INSTANCE.showPickerDateViewDialog(v.getContext(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        String time = DateUtils3.formatTimestampDay(millseconds);
                        // The sign date may not fall before the chosen inspection date. With no
                        // inspection date chosen, any date is accepted.
                        if (!TextUtils. isEmpty(censorshipDate) && DateUtils.isBefore(time, censorshipDate)) {
                            ToastHelper.showText(EditDataCheckReportActivity.this, "签署时间不能小于送检时间");
                            return;
                        }
                        signTimeView.setText(time);
                        signDate = time;
                    }
                }, getSupportFragmentManager());

            }
        });

        engineerAdviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two advice options come from string resources. The one chosen in
                // showOptionDialog becomes censorshipDesc.
                ArrayList<String> optValueList = new ArrayList<String>(2);
                optValueList.add(getString(R.string.keep_use));
                optValueList.add(getString(R.string.deprecated));
                showOptionDialog(optValueList);
            }
        });
        // This must test the same condition as initHeaderViews, because the scene views and
        // adapter exist only when there are scene attachments.
        if (reportBean.getSceneAttaList() != null && !reportBean.getSceneAttaList().isEmpty()) {
            sceneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sceneRecyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            });

            sceneAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                    BrowseImageActivity.start(view.getContext(), position, reportBean.getSceneAttaList());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                    return false;
                }
            });

        }
        // The normal and resubmit button pairs both route to onClick, where each save button and
        // each submit button shares a case.
        findView(R.id.activity_addcheckreport_submit_btn).setOnClickListener(this);
        findView(R.id.activity_addcheckreport_save_btn).setOnClickListener(this);
        findView(R.id.activity_addcheckreport_submitagain_btn).setOnClickListener(this);
        findView(R.id.activity_addcheckreport_saveagain_btn).setOnClickListener(this);
        findView(R.id.activity_addcheckreport_exit_btn).setOnClickListener(this);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void handleEvent(BaseEvent event) {
        // The loading dialog is closed for every event, before the failure check, so a failed
        // upload or post also clears the spinner.
        closeLoadDialog();

        // A failed event only shows its message and returns, so none of the branches below ever
        // see a failure.
        if (event.getEventResult() == EventResult.FAILED) {
            ToastHelper.showText(this, event.getMessage());
            return;
        }
        if (event instanceof AttrSelectEvent) {
            switch (event.getSubEventType()) {
                // Case 7 is the inspection-result pick. Any value other than 合格 is stored as 2.
                case 7:
                    DataCheckAttr.DataBean.ListBean attr = ((AttrSelectEvent) event).getSelectedAttr();
                    if (attr == null){
                        return;
                    }
                    resultView.setText(attr.getAppValue());
                    if("合格".equals(attr.getAppValue())){
                        inspectResult = 1;
                    }else{
                        inspectResult = 2;
                    }
                    break;
                // Case 26 takes a contract text from the event message, writes it into the
                // record's first contract attribute and redraws that attribute. An empty message,
                // or a record without a contract attribute, changes nothing.
                case 26:
                    String matMsg = event.getMessage();
                    if (TextUtils.isEmpty(matMsg)) {
                        return;
                    }
                    for (DataCheckAttr.DataBean.ListBean attrBean : reportBean.getMatAttrs()) {
                        if (getString(R.string.contract).equals(attrBean.getMatAttrName())) {
                            attrBean.setAppValue(matMsg);
                            if (attrLayout != null) {
                                attrLayout.updateAttr(attrBean);
                            }
                            break;
                        }
                    }
                    break;
                // Cases 20 (save), 12 and 13 (submit) are success replies. Each one shows a toast,
                // posts a REFRESH AcceptAnceMsg for listening screens and closes this screen.
                case 12:
                case 13:
                case 20:
                    if (event.getSubEventType() == 20) {
                        ToastHelper.showText(this, "保存成功!");
                        EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "保存成功"));
                    } else if (event.getSubEventType() == 12) {
                        ToastHelper.showText(this, "退场成功");
                        EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "退场成功"));
                    }else{
                        ToastHelper.showText(this, "提交成功!");
                        EventBus.getDefault().post(new AcceptAnceMsg(AcceptAnceMsg.MsgType.REFRESH, 1, "提交成功"));
                    }
                    finish();
                    break;
            }
        }

        if (event instanceof FileEvent) {
            if (event.getEventResult() == EventResult.FAILED) {
                return;
            }
            switch (event.getSubEventType()) {
                // Case 10 follows the OSS upload started by submitReport. The save flag is read
                // back from the event and passed on, so the chain keeps knowing whether it is a
                // save or a submit.
                case 10:
                    boolean saveFile = event.isBooleanMsg();
                    postFilesToJava(saveFile);
                    break;
                // Case 11 follows postFilesToJava. The report JSON is sent last, after the file
                // records.
                case 11:
                    saveFile = event.isBooleanMsg();
                    postReportData(saveFile);
                    break;
            }
        }

        if (event instanceof CommonFilesEvent) {
            if (event.getEventResult() == EventResult.FAILED) {
                return;
            }
            // The event's raw list is appended unchecked into reportAttaList, so it is assumed to
            // hold DataCheckCommonFilesBean items.
            List needPostFiles = ((CommonFilesEvent) event).getFileList();
            int oldSize = reportAttaList.size();
            // Items are added until the total would exceed 20. For example, with 18 attachments
            // and 5 incoming files, the first two are added (reaching 19 and 20) and the third
            // would make 21, so the loop stops.
            for (int i=0;i<needPostFiles.size();i++){
                if (oldSize + i + 1> 20){
                    break;
                }
                ((List) reportAttaList).add(needPostFiles.get(i));
            }
            // Every attachment in the list is tagged with the "applySubmitReport" business name
            // before the grid is redrawn.
            OssHelper.INSTANCE.fillBussiness(reportAttaList, "applySubmitReport");
            photoRecyclerView.setVisibility(View.VISIBLE);

            photoAdapter.setData(reportAttaList);
            photoAdapter.notifyDataSetChanged();
        }



    }

    @Override
    public void onClick(View v) {
        disabledClickView(v);
        switch(v.getId()) {
            case R.id.activity_addcheckreport_save_btn:
            case R.id.activity_addcheckreport_saveagain_btn:
                // Save goes through submitReport(true), which skips all field validation. Submit
                // uses false and enforces it.
                submitReport(true);
                break;
            case R.id.activity_addcheckreport_submit_btn:
            case R.id.activity_addcheckreport_submitagain_btn:
                submitReport(false);
                break;

            case R.id.common_header_right_tv:
                // Opens the contract picker for this record, passing its id and project id (as
                // projectNo) in a bean together with selectContractType 3. The chosen contract is
                // applied by handleEvent case 26.
                Intent intent = new Intent(context, MaterialsAcceptanceSelectContractActivity.class);
                DataCheckAttr.DataBean.ListBean bean = new DataCheckAttr.DataBean.ListBean();
                if (reportBean != null){
                    bean.setId(reportBean.getId());
                    bean.getParams().put("projectNo",reportBean.getProjectId());
                }

                intent.putExtra("extra_bean",bean);
                intent.putExtra("selectContractType",3);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Submit checks the fields in a fixed order and shows a toast for the first missing one:
     * inspection date, result, sign date, at least one report file, engineer advice. Save sends
     * whatever is filled in.
     */
    private void submitReport(boolean isSave){


        if (!isSave){
            if (TextUtils.isEmpty(censorshipDate)){
                ToastHelper.showText(EditDataCheckReportActivity.this, "请选择送检时间");
                return;
            }

            if (inspectResult == 0){
                ToastHelper.showText(EditDataCheckReportActivity.this, "请选择检验结果");
                return;
            }

            if (TextUtils.isEmpty(signDate)){
                ToastHelper.showText(EditDataCheckReportActivity.this, "请选择《报审表》签署时间");
                return;
            }

            if ( reportAttaList == null || reportAttaList.isEmpty()){
                ToastHelper.showText(EditDataCheckReportActivity.this, "请上传送检报告");
                return;
            }
            if ( TextUtils.isEmpty(censorshipDesc)){
                ToastHelper.showText(EditDataCheckReportActivity.this, "请选择工程师验收意见");
                return;
            }

        }

        // When some attachments still need an OSS upload, the chain starts there with sub-event 10
        // and goes on through handleEvent. Otherwise the report is posted directly.
        final List ossFiles = OssHelper.INSTANCE.getAllOssUploadFilesBeans(reportAttaList);
        if (!ossFiles.isEmpty()) {
            showLoadDialog();
            OssFileHttp.INSTANCE.uploadOssPhotos(ossFiles, 10, isSave);
        } else {
            postReportData(isSave);
        }
    }

    private void postReportData(boolean totalSave) {
        JSONObject param = new JSONObject();
        // The request body is {"param": report fields, "info": user params}. attaIds holds the
        // attachment list as built by OssHelper.
        JsonUtil.putJsonSafe(param, "id", reportBean.getId());
        JSONArray jsonArray = OssHelper.INSTANCE.getAllPostAttachmentsJSONArray(reportAttaList);
        JsonUtil.putJsonSafe(param, "attaIds", jsonArray);
        JsonUtil.putJsonSafe(param, "censorshipDate", censorshipDate);
        JsonUtil.putJsonSafe(param, "inspectResult", inspectResult);
        // operateType is 0 for save and 1 for submit. The sub-event code 20 or 13 below selects
        // the matching success toast in handleEvent.
        JsonUtil.putJsonSafe(param, "operateType", totalSave ?  0 : 1);
        JsonUtil.putJsonSafe(param, "signDate", signDate);
        JsonUtil.putJsonSafe(param, "censorshipDesc", censorshipDesc);
        JSONObject request = new JSONObject();
        try {
            request.put("param", param);
            JSONObject info = RequestParams.getParamsWithUid(context, UserSession.getUserId(context));
            request.put("info", info);
        } catch (JSONException e) {
            // A JSONException here is only logged.
            Logger.errorWithTag(TAG, "JSONException = " + e.getMessage());
        }
        showLoadDialog();
        DataCheckHttp.INSTANCE.submitReportDataCheck(EditDataCheckReportActivity.this, request, totalSave ? 20 : 13);

    }

    private void postFilesToJava(boolean saveFile){
        showLoadDialog();
        // Sends the file records for the current attachments. The reply comes back as sub-event 11
        // with the same save flag, which leads on to postReportData.
        List files = OssHelper.INSTANCE.getAllPostToJavaFileBeans(reportAttaList);
        DataCheckHttp.INSTANCE.postOssFilesToJava(EditDataCheckReportActivity.this, files, 11,saveFile);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 3 with a "return_files" list is handled. Each returned path becomes an
        // OSS attachment tagged "applySubmitReport" and is appended to the grid.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 3 && intent != null) {
                ArrayList<String> files = intent.getStringArrayListExtra("return_files");
                if (files == null) {
                    return;
                }
                if (photoAdapter != null) {
                    for (String path : files) {
                        DataCheckCommonFilesBean attach = new DataCheckCommonFilesBean();
                        attach.fillOssValue(path);
                        reportAttaList.add(attach);
                        OssHelper.INSTANCE.fillBussiness(reportAttaList, "applySubmitReport");
                    }
                    photoRecyclerView.setVisibility(View.VISIBLE);

                    photoAdapter.setData(reportAttaList);
                    photoAdapter.notifyDataSetChanged();
                }

            }

        }

    }

    private void showOptionDialog(final List<String> optValueList) {
        // The bottom dialog is shown with an empty title.
        String title = "";

        SelectListBottomDialog.newInstance(title, new SelectListBottomDialog.SelectListCallback() {
            @Override
            public void populateItems(SelectListBottomDialog dialog, List<SelectListBottomDialog.SelectListItem> items) {
                for (int i = 0; i < optValueList.size(); i++) {
                    SelectListBottomDialog.SelectListItem item = new SelectListBottomDialog.SelectListItem();
                    item.setEnabled(false);
                    item.setText(optValueList.get(i));
                    item.setTag((Object) optValueList.get(i));
                    items.add(item);
                }
            }

            @Override
            public boolean onItemSelected(SelectListBottomDialog dialog, SelectListBottomDialog.SelectListItem item) {
                // Each item's tag holds its option text. That text becomes both the visible advice
                // and censorshipDesc, which submit requires.
                String tag = (String) item.getTag();
                engineerAdviceView.setText((String) item.getTag());
                censorshipDesc = tag;
                return false;
            }
        }).show(getFragmentManager(), "company");
    }
    private void requestUserRolePermission() {

        // Without a network connection no request is made, so hasPermission stays false and the
        // contract button never appears.
        if (!isNetConnect())
            return;

        Logger.infoLongWithTag(TAG, "requestUserRolePermission: " + "url====> " + AppConstants.getUserInfoUrl());
        String param = ParamsManager.buildInfoParams(this);
        Logger.infoLongWithTag(TAG, "requestUserRolePermission: " + "=====> " + param);

        HttpUtils.postAsync(this, AppConstants.getUserInfoUrl(),param, new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String json, Object params) {
                Logger.infoLongWithTag(TAG, "onSuccess: " +json);
                try {
                    // Reads data.zspsGcglUser.zrole from the reply. A missing key or bad JSON is
                    // caught and logged, which leaves hasPermission false.
                    JSONObject jobResponse = new JSONObject(json);
                    JSONObject jobData = jobResponse.getJSONObject("data");
                    JSONObject jobUser = jobData.getJSONObject("zspsGcglUser");

                    String zrole = jobUser.getString("zrole");
                    // Only role codes "100", "500", "300" and "200" grant permission. Any other
                    // code leaves the flag unchanged.
                    if("100".equals(zrole)
                            ||"500".equals(zrole)
                            ||"300".equals(zrole)
                            ||"200".equals(zrole)){
                        hasPermission = true;
                    }

                    // Runs whatever the role is. updateContractButton itself returns early when
                    // the permission flag is false.
                    updateContractButton();
                } catch (Exception e) {
                    Logger.errorWithTag(TAG, "onSuccess: " + "Exception " + e);
                }
            }

            @Override
            public void onError(String message, int errorCode, String detail) {
                Logger.warnWithTag(TAG, "onError: " + message + errorCode);
            }
        });
    }

    /**
     * Shows the header's update-contract text only when all three hold: the user has permission,
     * the status is neither "100" nor "600", and the record has no contract. Otherwise the header
     * is left as it is.
     */
    private void updateContractButton(){


        if (!hasPermission){
            return;
        }
        if ("100".equals(status)
                || "600".equals(status)){
            return;
        }

        if (noContract){
            //无合同号
            rightText.setText(getString(R.string.update_contract));
            rightText.setVisibility(View.VISIBLE);
        }
    }

}
