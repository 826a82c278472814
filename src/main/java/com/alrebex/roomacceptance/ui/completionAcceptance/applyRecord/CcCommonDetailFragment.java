/*
 * Shows the detail of one completion-acceptance apply record, read from the fragment arguments
 * under "parcable", and offers the action that fits the record's status and task type.
 * onViewCreated runs loadArguments, initViews, bindData and setupListeners in that order, because
 * each step reads the model, flags or views prepared by the step before it. For status 15 and 20
 * the submit button opens a comment dialog, and its confirm posts to the approve or overrule URL,
 * then asks the host CcpDetailActivity to reload. EventBus messages either delete the local copy
 * of the record and close the screen, or hand back users picked for a department role. A
 * department update returned through onActivityResult replaces the model, and finishWithResult
 * reports updateFlag to the caller.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.UpdateDepartmentActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.dialog.CCpCallbackDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.finishapply.activity.EditCheckInfoActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.ScreenUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.wiget.CCBaseView;
import com.alrebex.roomacceptance.wiget.CcCheckAcceptResultView;
import com.alrebex.roomacceptance.wiget.CcDocumentView;
import com.alrebex.roomacceptance.wiget.CcRoleMulitCheckViewGroup;
import com.alrebex.roomacceptance.wiget.CcRoleMulitDisplayViewGroup;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;
import com.alrebex.roomacceptance.wiget.popupWindow.TipsPopWindow;
import com.alrebex.sdk.camera.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a BaseActivity, because loading dialogs, messages and network checks
 * are reached through casts. After a successful confirm it must also be a CcpDetailActivity.
 */
public class CcCommonDetailFragment extends BaseFragment {
    private static final String TAG = "CcCommonDetailFragment";


    /**
     * Set from the arguments in loadArguments and replaced wholesale in onActivityResult; every
     * bind method and listener reads whichever instance is current.
     */
    private CcpApplyCompleteModel applyCompleteModel;//数据源
    //审批信息
    private HovztionalFlowLinearLayout approvesFlowLayout;
    //名单
    private CCBaseView baseView;
    //工程师
    private TextView engineerText;

    private CcDocumentView documentView;
    //预验
    private TextView preliminaryDateText;

    private TextView opinionText;
    //验收日期
    private TextView planDateText;

    private TextView updateDepartmentText;
    //流程提交
    private TextView submitText;
    //多部门多角色展示
    private CcRoleMulitDisplayViewGroup roleDisplayGroup;

    /**
     * bindData hides this group in every branch, yet it still gets a listener and receives users
     * through CC_MUILT_DEPARTMENT_ROLE events.
     */
    private CcRoleMulitCheckViewGroup roleCheckGroup;

    private CcCheckAcceptResultView preliminaryResultView;
    private CcCheckAcceptResultView formalResultView;
    private View resultCheckGroup;

    private VertialFlowLinearLayout detailsFlowLayout;

    private CCpCallbackDialog callbackDialog;

    private CheckedTextView shlcTitleTag;
    private TipsPopWindow tipsPopWindow;

    /**
     * Assigned from the model in bindData. In the status 16 branch with a task type other than 1
     * it is not assigned, so on first binding it stays null and the role display is hidden.
     * onActivityResult also refreshes it.
     */
    private List<CcEmsOrgInfo> selectedEmsOrgInfos;

    private CommonHeaderView headerView;
    private CustomNetScrollView scrollView;

    private CcpApplyCompleteModelMgr applyRecordMgr;

    /**
     * Built once in loadArguments from the record's files and then its summary files, so preview
     * indexes follow that order. onDeleteItem can remove entries afterwards.
     */
    private List<CcDocumentFileModel> pictureFiles = new ArrayList<>();  //类型为图片集合
    private List<CcDocumentFileModel> otherFiles = new ArrayList<>();      //类型为文档集合

    /**
     * Tags the UpdateDepartmentActivity launch so onActivityResult handles only that result.
     */
    private final int requestCode = 1000;
    /**
     * Starts at 2 and is overwritten by the "isUpdate" extra of a department-update result, which
     * also defaults to 2. finishWithResult hands it back to the caller.
     */
    private int updateFlag = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ccp_apply_record_detail, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before anything else, because the SHEN_PING_JI_LU event handler uses it to
        // delete the stored model.
        applyRecordMgr = new CcpApplyCompleteModelMgr(getContext());
        // Must run first: it sets the model and the sign extras that initViews (through
        // initSignView) and bindData read.
        loadArguments();
        initViews();
        // bindData runs after initViews because it only toggles and fills views that initViews has
        // looked up.
        bindData();
        setupListeners();
    }

    private void setupListeners() {
        // One popup is reused for every role tip; onRoleTouch shows it on press and dismisses it
        // otherwise.
        tipsPopWindow = new TipsPopWindow(getContext());
        roleCheckGroup.setCallbackSelectRoleLstener(new CcRoleMulitCheckViewGroup.RoleCheckListener() {
            @Override
            public void onRoleChecked(int groupPosition, boolean checked) {
                // Writes the check state into the model's EmsOrgUserInfo list at the same index as
                // the group row, so the check group rows must follow that list's order.
                applyCompleteModel.getEmsOrgUserInfo().get(groupPosition).setIsSelect(checked);
            }

            @Override
            public void onRoleClick(int groupPosition, CcEmsOrgInfo ccEmsOrgInfo) {
                // Opens user selection for the tapped organisation. The CC_MUILT_DEPARTMENT_ROLE
                // branch of onEventMainThread writes users back into roleCheckGroup by position.
                EmsUserSelectActivity.startWithSelectedOrg(
                        getActivity(),
                        groupPosition,
                        true,
                        true,
                        C.getEmsUserListUrl(),
                        applyCompleteModel.getRegionalName(),
                        2,
                        true, roleCheckGroup.getOrgInfo(groupPosition)
                );

            }

            @Override
            public void onRoleTouch(View view, String text, boolean ACTION_DOWN) {
                // The flag is true only on press; any other touch event hides the tip.
                if (ACTION_DOWN) {
                    tipsPopWindow.setText(text);
                    tipsPopWindow.showNearView(view);
                } else {
                    tipsPopWindow.dismiss();
                }


            }
        });


        // The dialog is built here even when the submit button stays hidden. Status 15 and 20 get
        // a titled dialog with a required-comment hint, and every other status gets the default
        // form with the same listener.
        switch (applyCompleteModel.getStatus()) {
            case 15:
                callbackDialog = new CCpCallbackDialog(getActivity(), "确认", "请输入确认意见(必填，150字以内)", callbackDialogListener);
                break;
            case 20:
                callbackDialog = new CCpCallbackDialog(getActivity(), "确认", "请输入确认意见(必填，150字以内)", callbackDialogListener);
                break;
            default:
                callbackDialog = new CCpCallbackDialog(getContext(), callbackDialogListener);
        }


        roleDisplayGroup.setmCheckRoleListener(new CcRoleMulitDisplayViewGroup.RoleDisplayBinder() {
            @Override
            public void bindItemView(Object data, TextView textView) {
                // Builds "depName(nameTexts)", turning empty parts into "". For example, a
                // department "A" with no names shows "A()".
                CcEmsOrgInfo info = (CcEmsOrgInfo) data;
                textView.setText(
                        (StringUtils.isEmpty(info.getDepName()) ? "" : info.getDepName()) + "(" +
                                (StringUtils.isEmpty(info.getNameTexts()) ? "" : info.getNameTexts()) + ")"
                );
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the labels set in bindData. Status 15 and 20 go through callbackDialog,
                // where onConfirm picks the URL; 16 and 17 open editing screens carrying the whole
                // model.
                switch (applyCompleteModel.getStatus()) {
                    case 15:
                        callbackDialog.show();
                        break;
                    case 16:
                        Intent intent = new Intent(getActivity(), EditCheckInfoActivity.class);
                        intent.putExtra("extra_bean", applyCompleteModel);
                        startActivity(intent);
                        break;
                    case 17:
                        CcAcceptanceInfoActivity.start(getActivity(), applyCompleteModel);
                        break;
                    //EMS 审批环节
                    case 20:
                        callbackDialog.show();
                        break;
                    default:
                        break;
                }

            }
        });


        // The detail list starts collapsed. Each click computes visibility from the old checked
        // state before flipping it, so the tag and the list stay in step.
        shlcTitleTag.setChecked(false);
        detailsFlowLayout.setVisibility(shlcTitleTag.isChecked() ? View.VISIBLE : View.GONE);
        shlcTitleTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = shlcTitleTag.isChecked();
                detailsFlowLayout.setVisibility(checked ? View.GONE : View.VISIBLE);
                shlcTitleTag.setChecked(!checked);
            }
        });

        updateDepartmentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), UpdateDepartmentActivity.class);
                intent.putExtra("parcable", applyCompleteModel);
                // The result comes back to onActivityResult under requestCode 1000 with the edited
                // model under "parcable".
                startActivityForResult(intent, requestCode);

            }
        });


        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                // The back button goes through finishWithResult so the caller always receives
                // updateFlag.
                finishWithResult();
            }

            @Override
            public void clickRight() {

            }

            @Override
            public void clickRight2() {

            }
        });

    }

    /**
     * A field initialiser, so it already exists when setupListeners passes it into the
     * CCpCallbackDialog constructor.
     */
    private CCpCallbackDialog.ResultCallback callbackDialogListener = new CCpCallbackDialog.ResultCallback() {
        @Override
        public void onCancel(String reason, boolean isPass) {
            // Cancelling drops the typed reason and the pass choice.
            callbackDialog.dismiss();
        }

        @Override
        public void onEmojiRejected(String errorMessage) {
            ((BaseActivity) getActivity()).showMessage(errorMessage);
        }

        @Override
        public void onConfirm(String reason, boolean isPass) {

            // isPass chooses between the approve and overrule endpoints. Only status 15 and 20 map
            // to a URL; any other status leaves it empty.
            String url = "";
            switch (applyCompleteModel.getStatus()) {
                case 15:
                    url = isPass ? C.getCompletionApproveUrl() : C.getCompletionOverruleUrl();
                    break;
                case 20:
                    url = isPass ? C.getCompletionApproveUrl() : C.getCompletionOverruleUrl();
                    break;
                default:
                    url = "";
            }

            // Checked after the URL is chosen. An empty reason stops here with a message, and the
            // dialog stays open because only submit dismisses it.
            if (StringUtils.isEmpty(reason)) {
                showMessage("意见不能为空");
                return;
            }

            submit(url, reason);
        }
    };

    /**
     * If there is no network it returns before dismissing, so the dialog stays open. Otherwise it
     * swaps the dialog for a loading indicator and posts the record id with the description. A
     * response whose "success" is true makes the host reload the record; a false flag only closes
     * the loader.
     */
    public void submit(String url, String descript) {
        if (!((BaseActivity) getActivity()).isNetConnect())
            return;

        callbackDialog.dismiss();
        ((BaseActivity) getActivity()).showLoadDialog();
        String jsonParams = ParamsManager.buildDescriptionIdParams(getContext(), applyCompleteModel.getId(), descript);
        HttpUtils.postAsync(getContext(), url, jsonParams, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                ((BaseActivity) getActivity()).closeLoadDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // getBoolean throws when "success" is missing, and the JSONException text is
                    // then shown as a message.
                    if (object.getBoolean("success")) {
                        ((CcpDetailActivity) getActivity()).loadDetail(applyCompleteModel);
                    }
                } catch (JSONException e) {
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, String url) {
                ((BaseActivity) getActivity()).closeLoadDialog();
                showMessage(errorMsg);
                // Error code 100005 posts a SHEN_PING_JI_LU event with the pager index. The
                // handler in onEventMainThread deletes the local model and finishes the activity
                // two seconds later.
                if (errorCode == 100005) {
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, applyCompleteModel.getPagerIndex().intValue()));
                }
            }
        });

    }

    private void bindData() {
        // taskType must be a decimal integer string; anything else throws NumberFormatException
        // here, which nothing catches. Only task type 1 shows the submit button.
        int type = Integer.parseInt(applyCompleteModel.getTaskType());
        submitText.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

        // Sets the submit label per status. Status 16 also offers the department update for task
        // type 1, while 22 and unlisted statuses hide submit. The isApproveing check at the end
        // can still hide it.
        switch (applyCompleteModel.getStatus()) {
            case 15:
                submitText.setText("确认会议纪要");
                break;
            case 16:
                submitText.setText("调整验收信息");
                if (type == 1) {
                    updateDepartmentText.setVisibility(View.VISIBLE);
                }
                break;
            case 17:
                submitText.setText("确认验收信息");
                break;
            case 20:
                submitText.setText("确认竣工验收合格");
                break;
            case 22:
                submitText.setVisibility(View.GONE);
                break;
            default:
                submitText.setVisibility(View.GONE);
                break;
        }


        // Status 14 and 20 always hide the check group, whether or not the record is an entrusted
        // contract. The role display shows only when the selected organisation list is non-empty.
        if (applyCompleteModel.getStatus() == 14 || applyCompleteModel.getStatus() == 20) {
            boolean isContract = applyCompleteModel.getIsEntrustContract();
            selectedEmsOrgInfos = applyCompleteModel.getSelectEmsOrguserInfo();
            if (type == 1) {
                // The department update is offered only to task type 1 and only when some
                // organisation is already selected.
                if (selectedEmsOrgInfos != null && selectedEmsOrgInfos.size() > 0) {
                    updateDepartmentText.setVisibility(View.VISIBLE);
                } else {
                    updateDepartmentText.setVisibility(View.GONE);
                }


                if (!isContract) {
                    roleCheckGroup.setVisibility(View.GONE);
                    if (selectedEmsOrgInfos != null && selectedEmsOrgInfos.size() > 0) {
                        roleDisplayGroup.setVisibility(View.VISIBLE);
                        roleDisplayGroup.setContent(selectedEmsOrgInfos);
                    } else {
                        roleDisplayGroup.setVisibility(View.GONE);
                    }
                } else {
                    roleCheckGroup.setVisibility(View.GONE);
                    if (selectedEmsOrgInfos != null && selectedEmsOrgInfos.size() > 0) {
                        roleDisplayGroup.setVisibility(View.VISIBLE);
                        roleDisplayGroup.setContent(selectedEmsOrgInfos);
                    } else {
                        roleDisplayGroup.setVisibility(View.GONE);
                    }
                }

            } else {
                updateDepartmentText.setVisibility(View.GONE);
                if (selectedEmsOrgInfos != null && selectedEmsOrgInfos.size() > 0) {
                    roleDisplayGroup.setVisibility(View.VISIBLE);
                    roleDisplayGroup.setContent(selectedEmsOrgInfos);
                } else {
                    roleDisplayGroup.setVisibility(View.GONE);
                }
            }


        } else if (applyCompleteModel.getStatus() == 16) {

            // For status 16 the selection is reloaded only for task type 1. The display below
            // otherwise uses the field as it stands.
            if (type == 1) {
                selectedEmsOrgInfos = applyCompleteModel.getSelectEmsOrguserInfo();
                if (selectedEmsOrgInfos != null && selectedEmsOrgInfos.size() > 0) {
                    updateDepartmentText.setVisibility(View.VISIBLE);
                } else {
                    updateDepartmentText.setVisibility(View.GONE);
                }
            } else {
                updateDepartmentText.setVisibility(View.GONE);
            }


            roleCheckGroup.setVisibility(View.GONE);
            if (selectedEmsOrgInfos != null && selectedEmsOrgInfos.size() > 0) {
                roleDisplayGroup.setVisibility(View.VISIBLE);
                roleDisplayGroup.setContent(selectedEmsOrgInfos);
            } else {
                roleDisplayGroup.setVisibility(View.GONE);
            }


        } else {
            // Any other status hides both role editing controls and only displays the existing
            // selection.
            updateDepartmentText.setVisibility(View.GONE);

            roleCheckGroup.setVisibility(View.GONE);
            selectedEmsOrgInfos = applyCompleteModel.getSelectEmsOrguserInfo();
            if (selectedEmsOrgInfos != null && selectedEmsOrgInfos.size() > 0) {
                roleDisplayGroup.setVisibility(View.VISIBLE);
                roleDisplayGroup.setContent(selectedEmsOrgInfos);
            } else {
                roleDisplayGroup.setVisibility(View.GONE);
            }
        }

        // The document view is read-only (false). imageGroupListener resolves thumbnails and opens
        // previews over pictureFiles.
        documentView.setData(pictureFiles, false, imageGroupListener, otherFiles);


        approvesFlowLayout.setStatusType(HovztionalFlowLinearLayout.StatusType.TWO);
        approvesFlowLayout.setApproves(applyCompleteModel.getApprovesBean());
        detailsFlowLayout.populateApproveDetails(applyCompleteModel.getApprovesDetails());

        // Scrolls back to the top after the content above has been replaced.
        scrollView.smoothScrollTo(0, 0);
        baseView.bindModel(applyCompleteModel);

        bindInfo();
        bindEngineers();
        bindAcceptResults();

        // Status 11 and 2 hide the acceptance arrangement group; other statuses leave it as laid
        // out.
        switch (applyCompleteModel.getStatus()) {
            case 11:
                findView(R.id.ysapGroup).setVisibility(View.GONE);
                break;
            case 2:
                findView(R.id.ysapGroup).setVisibility(View.GONE);
                break;
            default:
        }
        // Runs last so it overrides every earlier choice: a record that is not being approved
        // never shows submit.
        if (!applyCompleteModel.isApproveing()) {
            submitText.setVisibility(View.GONE);
        }

    }


    /**
     * 绑定验收结果
     */
    private void bindAcceptResults() {


        // The preliminary view hides its check group and the formal view shows it. Each view
        // appears only when its submit date is non-empty.
        preliminaryResultView.setCheckGroupVisibity(false);
        preliminaryResultView.setTitleViewVisibity(true);

        if (!StringUtils.isEmpty(applyCompleteModel.getInfoSubmitPreliminaryDate())) {
            preliminaryResultView.setVisibility(View.VISIBLE);
            preliminaryResultView.setDataWithVideoModels("初验情况", applyCompleteModel.getInfoSubmitPreliminaryDate(), applyCompleteModel.getInfoPreliminaryResult(),
                    applyCompleteModel.getInfoPreliminaryRemarks(), "验收照片", "验收视频",
                    applyCompleteModel.getPreliminaryFiles(), applyCompleteModel.getPreliminaryPicVideoFiles(), applyCompleteModel.getPreliminaryVideoFiles());
        } else {
            preliminaryResultView.setVisibility(View.GONE);
        }

        formalResultView.setCheckGroupVisibity(true);
        formalResultView.setTitleViewVisibity(true);
        formalResultView.setTitleVisibityAble();

        if (!StringUtils.isEmpty(applyCompleteModel.getInfoSubmitPlanDate())) {
            formalResultView.setVisibility(View.VISIBLE);
            formalResultView.setDataWithVideoModels("正验情况", applyCompleteModel.getInfoSubmitPlanDate(), applyCompleteModel.getInfoResult(),
                    applyCompleteModel.getRemarks(), "验收照片", "验收视频",
                    applyCompleteModel.getFormalFiles(), applyCompleteModel.getVideoPicFiles(), applyCompleteModel.getVideoFiles());

        } else {
            formalResultView.setVisibility(View.GONE);
        }

        // The surrounding group is hidden only when both dates are empty; nothing here shows it
        // again.
        if (StringUtils.isEmpty(applyCompleteModel.getInfoSubmitPreliminaryDate()) && StringUtils.isEmpty(applyCompleteModel.getInfoSubmitPlanDate())) {
            resultCheckGroup.setVisibility(View.GONE);
        }

    }

    /**
     * 绑定基本信息
     */
    private void bindInfo() {
        //显示初验时间
        if (!TextUtils.isEmpty(applyCompleteModel.getInfoPreliminaryDate())) {
            // The preliminary-date row is shown only when that date is non-empty; opinion and plan
            // date are always set, even to null.
            findView(R.id.tvPreliminaryDateGroup).setVisibility(View.VISIBLE);
            preliminaryDateText.setText(applyCompleteModel.getInfoPreliminaryDate());
        } else {
            findView(R.id.tvPreliminaryDateGroup).setVisibility(View.GONE);
        }
        opinionText.setText(applyCompleteModel.getInfoOpinion());
        planDateText.setText(applyCompleteModel.getInfoPlanDate());
    }

    /**
     * Joins engineer names with commas and trims one trailing comma, so "A" and "B" become "A,B,"
     * and then "A,B". It appends to the current text, so it relies on the view starting empty, and
     * the list must not be null.
     */
    private void bindEngineers() {
        for (Role.DataBean dataBean : applyCompleteModel.getEngineerListInfo()) {
            engineerText.append(dataBean.getNameText() + ",");
        }

        if (engineerText.getText().toString().endsWith(",")) {
            engineerText.setText(engineerText.getText().toString().substring(0, engineerText.getText().toString().length() - 1));
        }
    }

    private void loadArguments() {
        // The model comes from the "parcable" argument; arguments must be present.
        applyCompleteModel = getArguments().getParcelable("parcable");

        // Runs before the file split so that the sign flags are set before initViews calls
        // initSignView.
        readExtras();

        //处理图片
        try {
            // Skips files whose deleteFlag is "true" or "1", then files each remaining file by
            // isPicture == "true". If the list is null the loop throws, the empty catch swallows
            // it, and the collections keep what was added so far.
            for (CcDocumentFileModel item : applyCompleteModel.getFiles()) {
                if (StringUtils.isEqual(item.getDeleteFlag(), "true") || StringUtils.isEqual(item.getDeleteFlag(), "1")) {
                    continue;
                }
                if (StringUtils.isEqual(item.getIsPicture(), "true")) {
                    pictureFiles.add(item);
                } else {
                    otherFiles.add(item);
                }
            }
        } catch (Exception e) {
        }


        // Summary files are appended after the main files, so picture preview positions list the
        // main files first.
        try {
            for (CcDocumentFileModel item : applyCompleteModel.getSummaryFiles()) {
                if (StringUtils.isEqual(item.getDeleteFlag(), "true") || StringUtils.isEqual(item.getDeleteFlag(), "1")) {
                    continue;
                }
                if (StringUtils.isEqual(item.getIsPicture(), "true")) {
                    pictureFiles.add(item);
                } else {
                    otherFiles.add(item);
                }
            }
        } catch (Exception e) {
        }

    }

    private void initViews() {
        baseView = (CCBaseView) findView(R.id.baseView);
        // This id is looked up from the support design library's R, not the app's own R.
        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);

        engineerText = (TextView) findView(R.id.tvEngineer);
        preliminaryDateText = (TextView) findView(R.id.tvPreliminaryDate);
        opinionText = (TextView) findView(R.id.tvOption);
        planDateText = (TextView) findView(R.id.tvPlan);

        approvesFlowLayout = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        detailsFlowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        // Sets the JGYS layout type and routes EMS approve taps to requestApproveFlow, which
        // fetches and shows that step's EMS history.
        detailsFlowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS);
        detailsFlowLayout.setOnShowEMSApproveCallback(new VertialFlowLinearLayout.OnShowEMSApproveCallback() {
            @Override
            public void onEmsApproveClick(YSQZBean.DataBean.ApproveDetailsBean approveDetailsBean) {
                requestApproveFlow(approveDetailsBean);
            }
        });
        roleDisplayGroup = (CcRoleMulitDisplayViewGroup) findView(R.id.roleMulitDisplayViewGroup);
        roleCheckGroup = (CcRoleMulitCheckViewGroup) findView(R.id.ccRoleMulitCheckViewGroup);
        //预验结果
        resultCheckGroup = findView(R.id.resultCheckGroup);
        preliminaryResultView = (CcCheckAcceptResultView) findView(R.id.checkAcceptResultView);
        formalResultView = (CcCheckAcceptResultView) findView(R.id.checkAcceptResultPreView);

        documentView = (CcDocumentView) findView(R.id.ccDocumentView);
        shlcTitleTag = (CheckedTextView) findView(R.id.shlc_title_tag);
        submitText = (TextView) findView(R.id.tvSbumit);
        // Hidden by default; bindData decides whether to show it.
        submitText.setVisibility(View.GONE);

        updateDepartmentText = (TextView) findView(R.id.tv_update_department);
        updateDepartmentText.setVisibility(View.GONE);

        headerView = (CommonHeaderView) findView(R.id.common_head);

        // Called last, because it may hide submitText and reads showAddSign, both of which must
        // already be set.
        initSignView();
    }


    private void requestApproveFlow(YSQZBean.DataBean.ApproveDetailsBean approveDetailsBean) {


        // Builds {"info": request info for the current user, "param": {"id": detail id}}. A
        // JSONException only prints the trace, and the request is still sent.
        JSONObject params = new JSONObject();
        JSONObject constant = new JSONObject();

        try {
            constant.put("id", approveDetailsBean.getId());
            String uid = UserSession.getUserId(context);
            params.put("info", RequestParams.getParamsWithUid(context, uid));
            params.put("param", constant);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = C.getCompletionEmsFlowUrl();


        HttpUtils.postAsync(mActivity, url, params.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {

                try {

                    List<YSQZBean.DataBean.ApproveDetailsBean> approveRecords = new ArrayList<>();

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray array = jsonObject.getJSONArray("data");


                    // approveId, approveTime, approveUserName, approveResult and description are
                    // required, and a missing key throws so the whole reply is reported as failed.
                    // approveSequenceText is optional.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);

                        YSQZBean.DataBean.ApproveDetailsBean info = new YSQZBean.DataBean.ApproveDetailsBean();
                        info.setId(item.getString("approveId"));
                        info.setApproveTime(item.getString("approveTime"));
                        info.setApproveUserName(item.getString("approveUserName"));
                        info.setApproveResult(item.getString("approveResult"));
                        info.setDescription(item.getString("description"));
                        if (item.has("approveSequenceText")) {
                            info.setApproveSequenceText(item.getString("approveSequenceText"));
                        }
                        approveRecords.add(info);

                    }


                    // An empty data array shows a no-records message instead of an empty dialog.
                    if (approveRecords.size() > 0) {
                        EmsFlowDialog dialog = new EmsFlowDialog(mActivity);
                        dialog.setFlowData(approveRecords);
                        dialog.show();
                    } else {
                        showMessage("暂无EMS会审记录");
                    }


                } catch (JSONException e) {
                    showMessage("获取EMS流程记录失败");
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, String url) {
                showMessage("获取EMS流程记录失败");
            }
        });

    }


    /**
     * greenrobot EventBus delivers events to a method with this name on the main thread, so the
     * views can be touched directly.
     */
    public void onEventMainThread(CcpEventBusMsg event) {
        if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU) {
            //ccp 删事件
            if (getActivity().isFinishing()) return;
            // Disables submit so no further action starts during the two-second wait before
            // closing.
            submitText.setEnabled(false);
            applyRecordMgr.deleteModel(applyCompleteModel);
            // Closes after 2000 ms and checks the activity again, because the fragment may be
            // detached or finishing by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            }, 2 * 1000);

        } else if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_DEPARTMENT_ROLE) {
            // The event value is the group position and its data is the list of picked users for
            // that row.
            int position = event.getValue();
            List users = (List) event.getData();

            roleCheckGroup.setOrgUsers(users, position);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this fragment's request code with a model in the extras. Only the role
        // display is refreshed from the new model; other sections keep their earlier binding.
        if (requestCode == this.requestCode && data != null && data.hasExtra("parcable")) {
            updateFlag = data.getExtras().getInt("isUpdate", 2);
            applyCompleteModel = data.getExtras().getParcelable("parcable");
            selectedEmsOrgInfos = applyCompleteModel.getSelectEmsOrguserInfo();
            roleDisplayGroup.setContent(selectedEmsOrgInfos);
        }
    }

    /**
     * Always returns RESULT_OK, carrying updateFlag as "isUpdate", and finishes the host activity.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isUpdate", updateFlag);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }


    //签章模块

    //是否显示添加签章按钮
    boolean showAddSign = false;
    //传入的问题描述信息和附近
    ResponseVisaData.VisaData.ItemsBeanList visaItemsBean;

    /**
     * Reads the SHOWADDSIGN flag and optional JSON for the selected visa item. Any exception
     * leaves showAddSign false and visaItemsBean null.
     */
    public void readExtras() {
        try {
            showAddSign = getArguments().getBoolean("SHOWADDSIGN");
            String item = getArguments().getString(SignListActivity.SELECT_ITEM_KEY);
            if (item != null) {
                visaItemsBean = JsonUtil.fromJson(item, ResponseVisaData.VisaData.ItemsBeanList.class);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The sign button opens SignListActivity with AddSignActivity.SIGN_TYPE_CODES[7] and the visa
     * item, which may be null. Any exception in this method, including JSON errors, is only
     * printed.
     */
    private void initSignView() {
        try {
            View signView = findView(R.id.view_sign);
            //显示添加签章按钮 共用一套界面 控制显示隐藏
            signView.setVisibility(showAddSign ? View.VISIBLE : View.GONE);
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[7], visaItemsBean);
                }
            });

            //显示添加签章按钮
            if (showAddSign) {
                submitText.setVisibility(View.GONE);
                if (visaItemsBean != null) {
                    showProblems(visaItemsBean.getProblemList());
                } else {
                    requestSummary();
                }
            } else {
                if (!TextUtils.isEmpty(applyCompleteModel.getInfo())) {
                    JSONObject job = new JSONObject(applyCompleteModel.getInfo());
                    // getString throws when "problemList" is missing, and the outer catch absorbs
                    // that.
                    String problems = job.getString("problemList");
                    if (!TextUtils.isEmpty(problems)) {
                        showProblems(problems);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the problem array with fastjson and hides both the list and its title when it is
     * empty. For each problem it inflates a row with type, remarks and read-only pictures built
     * from the files' ossUrl. Rows are appended without clearing linear_problem.
     */
    private void showProblems(String problems) {
        LinearLayout probleLayout = (LinearLayout) findView(R.id.linear_problem);
        LinearLayout title = (LinearLayout) findView(R.id.ll_problem_title_container);
        TextView tv_proble_num = (TextView) findView(R.id.tv_proble_num);
        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(problems);
        int size = jsonArray.size();

        if (size == 0) {
            probleLayout.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            return;
        } else {
            probleLayout.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
        }

        // Shows the problem count, for example "共3个" for three problems.
        tv_proble_num.setText("共" + size + "个");
        for (int i = 0; i < size; i++) {
            ResponseVisaData.VisaData.ItemsBeanProblemList bean = JsonUtil.fromJson(jsonArray.get(i).toString(), ResponseVisaData.VisaData.ItemsBeanProblemList.class);
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_completion_acceptance_problem, null);
            TextView type = (TextView) item.findViewById(R.id.tv_type);
            TextView dic = (TextView) item.findViewById(R.id.tv_dic);
            type.setText(bean.getAcceptanceType());
            dic.setText(bean.getRemarks());
            List<CcDocumentFileModel> pictures = new ArrayList<>();
            List<ResponseVisaData.VisaData.ItemsBeanProblemList.FilesBean> fileList = bean.getFiles();
            // Only ossUrl is copied, so these models have no id and imageGroupListener will
            // resolve their images by download URL.
            for (int j = 0; j < fileList.size(); j++) {
                CcDocumentFileModel model = new CcDocumentFileModel();
                model.setOssUrl(fileList.get(j).getOssUrl());
                pictures.add(model);
            }

            RxImageGroup group = (RxImageGroup) item.findViewById(R.id.rxImageGroupss);
            group.setDataEditable(pictures, false, problemImageListener(pictures));
            probleLayout.addView(item);
        }
    }

    /**
     * Each problem row gets its own listener bound to that row's pictures, so a preview opens that
     * row's images at the tapped position. Thumbnail loading is delegated to imageGroupListener.
     */
    private RxImageGroup.OnCameraClickListener problemImageListener(final List<CcDocumentFileModel> pictures) {
        return new RxImageGroup.OnCameraClickListener() {
            @Override
            public void bindImage(ImageView imageView, Object object) {
                imageGroupListener.bindImage(imageView, object);
            }

            @Override
            public void onCameraClick(int groupPosition) {
            }

            @Override
            public void onImageClick(int groupPosition, int childPosition, int clickPosition) {
                ViewPagerActivity.startWithUrlsAndText(
                        getActivity(),
                        ListUtil.listToArray(CcpApplyCompleteModel.getImagePathlist(pictures, getActivity())),
                        clickPosition,
                        AcceptanceConstants.buildWatermarkText()
                );
            }

            @Override
            public boolean onDeleteItem(int groupPostion, int childPosition, int clickPosition) {
                // Always refuses deletion, so problem images cannot be removed here.
                return false;
            }
        };
    }

    /**
     * Fetches approve details for the record id and feeds them to parseDetailData. Failures are
     * only logged, so no problems are shown.
     */
    private void requestSummary() {
        String url = C.getCompletionApproveDetailsUrl();
        String jsonParams = C.buildIdJsonSimple(applyCompleteModel.getId(), "");
        HttpUtils.postAsync(getActivity(), url, jsonParams, new StringCallBack.ResponseListener() {


            @Override
            public void onSuccess(String result, Object tag) {
                LogUtils.logInfoLong("result", result);
                parseDetailData(result);
            }

            @Override
            public void onError(String errorMsg, int errorCode, String url) {
                LogUtils.logInfoLong(TAG, url);
            }
        });

    }
    /**
     * Returns silently when the reply has no "data". Otherwise it copies fields from data.info up
     * to data; the first missing field stops the remaining copies without aborting.
     */
    private void parseDetailData(String json) {
        try {
            JSONObject sourceJsonObject = new JSONObject(json);
            if (!sourceJsonObject.has("data")) {
                return;
            }

            JSONObject jsonObject = new JSONObject(json).getJSONObject("data");
            try {
                jsonObject.put("taskType", jsonObject.getJSONObject("info").getString("taskType"));
                jsonObject.put("status", jsonObject.getJSONObject("info").getInt("status"));
                jsonObject.put("companyName", jsonObject.getJSONObject("info").getString("companyName"));
                jsonObject.put("projectName", jsonObject.getJSONObject("info").getString("projectName"));
                jsonObject.put("contractName", jsonObject.getJSONObject("info").getString("contractName"));
                jsonObject.put("checkName", jsonObject.getJSONObject("info").getString("checkName"));
                jsonObject.put("regionalName", jsonObject.getJSONObject("info").getString("regionalName"));
                jsonObject.put("zmbyjflt", jsonObject.getJSONObject("info").getString("zmbyjflt"));
                jsonObject.put("post1", jsonObject.getJSONObject("info").getString("post1"));

                jsonObject.put("statusText", jsonObject.getJSONObject("info").getString("statusText"));
                jsonObject.put("regionalName", jsonObject.getJSONObject("info").getString("regionalName"));

                jsonObject.put("isPartCheck", jsonObject.getJSONObject("info").getBoolean("isPartCheck"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject sourceJson = new JSONObject();
            JSONArray sourceJsonArray = new JSONArray();
            sourceJsonArray.put(jsonObject);
            sourceJson.put("items", sourceJsonArray);
            String probleam = "";
            try {
                // Takes data.info.problemList as a string. If it is missing, probleam stays empty
                // and nothing is shown.
                probleam = jsonObject.getJSONObject("info").getJSONArray("problemList").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(probleam)) {
                showProblems(probleam);
            }
        } catch (JSONException e) {
            // Only a top-level parse failure reaches the user, as a message.
            showMessage(e.toString());
        }
    }

    private RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {

        @Override
        public void bindImage(ImageView imageView, Object object) {
            // Null items are skipped and leave the ImageView untouched.
            CcDocumentFileModel item = (CcDocumentFileModel) object;
            if (item == null) {
                return;
            }

            String path = null;

            // An item without an id uses its local filePath. An item with an id asks CcFileUtil
            // for a cached path keyed by id and file type.
            if (StringUtils.isEmpty(item.getId())) {
                path = item.getFilePath();
            } else {
                path = CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(item.getId(), item.getFileType());
            }
            // If there is no path or no file at it, the download URL built from ossUrl, id and
            // bussiness is used instead, so a missing cache falls back to the network.
            if (TextUtils.isEmpty(path) || !FileUtils.isFileExist(new File(path))) {
                path = C.resolveDownloadUrl(item.getOssUrl(), item.getId(), item.getBussiness());
            }

            if (!StringUtils.isEmpty(path)) {
                ImageLoader.loadTiffImage(getContext(), path, imageView);
            }
        }

        @Override
        public void onCameraClick(int groupPosition) {

        }

        @Override
        public void onImageClick(int groupPosition, int childPosition, int clickPosition) {
            // Preview indexes into pictureFiles, so clickPosition must follow the same order the
            // document view was given.
            ViewPagerActivity.startWithUrlsAndText(
                    getActivity(),
                    ListUtil.listToArray(CcpApplyCompleteModel.getImagePathlist(pictureFiles, getActivity())),
                    clickPosition,
                    AcceptanceConstants.buildWatermarkText()
            );
        }

        @Override
        public boolean onDeleteItem(int groupPostion, int childPosition, int clickPosition) {
            boolean result = false;
            // Only pictures without an id (not yet on the server) are removed. Server pictures
            // show a message instead, and the return value tells the group whether to drop the
            // item.
            if (StringUtils.isEmpty(pictureFiles.get(clickPosition).getId())) {
                pictureFiles.remove(clickPosition);
                result = true;
            } else {
                showMessage("服务器图片删除失败");
            }
            return result;
        }
    };


    /**
     * 用于显示EMS审批流程
     */
    public static class EmsFlowDialog extends Dialog {

        private VertialFlowLinearLayout flowLayout;

        /**
         * Uses AlertDialogStyle as the default theme. Layout, flow type and close button are set
         * up in the two-argument constructor.
         */
        public EmsFlowDialog(@NonNull Context context) {
            this(context, R.style.AlertDialogStyle);
        }

        public EmsFlowDialog(@NonNull Context context, int themeResId) {
            super(context, themeResId);
            setContentView(R.layout.jgys_dialog_ems_flow_layout);
            flowLayout = (VertialFlowLinearLayout) findViewById(R.id.ll_ems_flow);
            // Uses the JGYS_EMS flow style; the close icon dismisses the dialog.
            flowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS_EMS);
            findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            Window window = getWindow();
            if (window != null) {
                int screenWidths = ScreenUtils.getScreenWidth(context);
                int screenHeights = ScreenUtils.getScreenHeight(context);

                // Height is three quarters of the screen width and width is seven eighths of the
                // screen height; on a 1080x1920 screen that gives a height of 810 and a width of
                // 1680.
                int height = 3 * screenWidths / 4;
                int width = 7 * screenHeights / 8;

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = width;
                lp.height = height;
                window.setAttributes(lp);
            }
        }

        /**
         * Called after construction and before show, as requestApproveFlow does, to fill the list
         * of EMS approval steps.
         */
        public void setFlowData(List<YSQZBean.DataBean.ApproveDetailsBean> beans) {
            flowLayout.populateApproveDetails(beans);
        }
    }


}
