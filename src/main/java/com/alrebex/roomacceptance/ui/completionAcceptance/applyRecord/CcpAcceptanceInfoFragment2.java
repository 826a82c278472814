/*
 * Shows one completion-acceptance application record and lets the user schedule the acceptance
 * (plan date, preliminary date, opinion, participants, departments) or send it back with a reason.
 * onCreate reads the record and the sign-in arguments. onViewCreated then sorts the record's files
 * into photos and other documents, finds the views, wires listeners, fills the views and sets up
 * the role group. The enter button goes to submitPlan and the cancel button to a dialog whose
 * confirm goes to submitRefuse. Both post JSON asynchronously; on success the host detail activity
 * reloads, and error code 100005 deletes the local record and closes the screen. Event-bus
 * messages feed participant and department choices back into the views and into the fields that
 * submitPlan sends.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcEmsUserInfo;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.dialog.CCpCallbackDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CCBaseView;
import com.alrebex.roomacceptance.wiget.CcCheckAcceptResultView;
import com.alrebex.roomacceptance.wiget.CcDocumentView;
import com.alrebex.roomacceptance.wiget.CcRoleMulitCheckViewGroup;
import com.alrebex.roomacceptance.wiget.ContainsEmojiEditText;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;
import com.alrebex.roomacceptance.wiget.popupWindow.TipsPopWindow;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own views and receives role click, check and touch callbacks from
 * roleGroup; the suppression turns off the lint check for fragment construction.
 */
@SuppressLint("ValidFragment")
public class CcpAcceptanceInfoFragment2 extends BaseFragment implements View.OnClickListener, CcRoleMulitCheckViewGroup.RoleCheckListener {


    private ContainsEmojiEditText opinionInput;
    private TextView preliminaryDate;
    private VertialFlowLinearLayout flowLayout;
    private ImageView tagImage;
    private TextView planDate;
    private TextView emsUserText;
    private TextView cancelButton;
    private TextView enterButton;

    /**
     * Record being displayed and submitted; loadFiles replaces it with a fresh read of the same
     * argument, and onRoleChecked changes selection flags on its org user list.
     */
    private CcpApplyCompleteModel applyModel;
    private CcpApplyCompleteModelMgr applyModelMgr;
    private CcDocumentView documentView;
    private CCBaseView baseInfoView;
    /**
     * Filled only by loadFiles and shared with the document view; imageGroupListener indexes and
     * removes photos by position, so its order matches the displayed grid.
     */
    private List<CcDocumentFileModel> photoFiles = new ArrayList<>();
    private List<CcDocumentFileModel> otherFiles = new ArrayList<>();
    private CcCheckAcceptResultView preliminaryResultView;//初验情况
    private CcCheckAcceptResultView planResultView;//正验情况
    private CCpCallbackDialog callbackDialog;
    /**
     * Confirm passes the dialog's text to submitRefuse; an emoji rejection shows the returned text
     * as a message instead of submitting.
     */
    private CCpCallbackDialog.SimpleCallback dialogCallbackListener = new CCpCallbackDialog.SimpleCallback() {
        @Override
        public void onCancel(String text) {
            callbackDialog.dismiss();
        }

        @Override
        public void onConfirm(String text) {
            callbackDialog.dismiss();
            submitRefuse(text);
        }

        @Override
        public void onEmojiRejected(String text) {
            callbackDialog.dismiss();
            ((BaseActivity) getActivity()).showMessage(text);
        }
    };
    /**
     * Tooltip that onRoleTouch shows next to a role item while it is pressed.
     */
    private TipsPopWindow tipsPopWindow;
    private SetDateSecondDialog dateDialog;
    /**
     * Participants sent by submitPlan. loadFiles seeds it from the record's engineers, and a
     * participant-selection message replaces it; it is sent only while emsUserText is enabled.
     */
    private List<Role.DataBean> selectedRoles = new ArrayList<>();
    private CcRoleMulitCheckViewGroup roleGroup;
    /**
     * Container of both result views; visible from initViews and hidden by bindAcceptResults when
     * neither submit date is set.
     */
    private View resultCheckGroup;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The record comes from the "parcable" argument, so the fragment must be created with
        // arguments holding that parcelable or later calls on applyModel fail.
        applyModel = getArguments().getParcelable("parcable");
        applyModelMgr = new CcpApplyCompleteModelMgr(getActivity());
        // Reads the sign-in flag and item before any view exists; initSignView uses them later.
        parseArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout params declared on the layout's root are not applied;
        // the container is attached by the fragment framework.
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_ccp_plan_check, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadFiles must fill photoFiles before bindData hands them to
        // documentView, and initViews must assign every view field before bindListeners, bindData
        // and initRoleGroup touch them.
        loadFiles();
        initViews();
        // 签到初始化
        initSignView();
        bindListeners();
        bindData();
        initRoleGroup();
    }

    private void bindData() {
        baseInfoView.bindModel(applyModel);
        // The false flag and the listener control how the photo grid is shown and edited;
        // deletions go through imageGroupListener.onDeleteItem.
        documentView.setData(photoFiles, false, imageGroupListener, otherFiles);
        preliminaryDate.setText(applyModel.getInfoPreliminaryDate());
        planDate.setText(applyModel.getInfoPlanDate());
        opinionInput.setText(applyModel.getInfoOpinion());
        bindEngineers();
        // For an entrusted contract the cysj view and the department role group are hidden, and
        // submitPlan skips their checks and sends them empty.
        boolean isEntrustContract = applyModel.getIsEntrustContract();
        findView(R.id.cysj).setVisibility(isEntrustContract?View.GONE : View.VISIBLE);
        roleGroup.setVisibility(isEntrustContract?View.GONE : View.VISIBLE);

        // Once a plan submit date exists, plan date, opinion, participants and role group are
        // locked; submitPlan sends disabled fields as empty values, so a locked form only
        // resubmits what is still editable.
        preliminarySubmitDate = applyModel.getInfoSubmitPreliminaryDate();
        planSubmitDate = applyModel.getInfoSubmitPlanDate();
        if (!StringUtils.isEmpty(planSubmitDate)) {
            planDate.setEnabled(false);
            opinionInput.setEnabled(false);
            emsUserText.setEnabled(false);
            roleGroup.setClickAble(false);
        }
        //初验时间提交后一直灰色不可用
        if (!StringUtils.isEmpty(preliminarySubmitDate)) {
            preliminaryDate.setEnabled(false);
        }
        bindAcceptResults();
        // Replaces the opinion set above with a default approval text whenever the stored opinion
        // is empty, so the field is never blank on first display.
        opinionInput.setText(StringUtils.isEmpty(applyModel.getInfoOpinion())?"同意验收":applyModel.getInfoOpinion());
        ((TextView) findView(R.id.tvCyry)).setText(Html.fromHtml("<font color='#FF0000'><small>*</small></font>参与人员"));
        ((TextView) findView(R.id.tvJhsjTitle)).setText(Html.fromHtml("<font color='#FF0000'><small>*</small></font>计划时间"));
        // Approval history is filled now but stays hidden until the title tag is tapped, because
        // bindListeners already set flowLayout to GONE.
        flowLayout.populateApproveDetails(applyModel.getApprovesDetails());
        // Runs after initViews, so a record that is not in approval hides both buttons whatever
        // visibility the taskType switch gave them.
        if (!applyModel.isApproveing()) {
            enterButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the participant text by appending each engineer's name with a comma and then dropping
     * the last character if it is a comma; for engineers A and B the text goes "A,B," then "A,B".
     * With an empty list nothing is appended or removed.
     */
    private void bindEngineers() {
        List<Role.DataBean> dataBeanList = applyModel.getEngineerListInfo();
        for (Role.DataBean role : dataBeanList) {
            emsUserText.append(role.getNameText() + ",");
        }
        if (emsUserText.getText().toString().endsWith(",")) {
            emsUserText.setText(emsUserText.getText().toString().substring(0, emsUserText.getText().toString().length() - 1));
        }

    }



    /**
     * Each result view is shown only when its submit date is non-empty. The preliminary view
     * always hides its check group and the plan view shows it, so both keep the same layout
     * whether or not data is present.
     */
    private void bindAcceptResults() {
        //初验情况统一显示样式
        preliminaryResultView.setCheckGroupVisibity(false);
        preliminaryResultView.setTitleViewVisibity(true);
        //初验情况统一显示样式
        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate())) {
            preliminaryResultView.setVisibility(View.VISIBLE);
            preliminaryResultView.setDataWithVideoModels("初验情况", applyModel.getInfoSubmitPreliminaryDate(),
                    applyModel.getInfoPreliminaryResult(),
                    applyModel.getInfoPreliminaryRemarks(),
                    "验收照片", "验收视频",
                    applyModel.getPreliminaryFiles(),
                    applyModel.getPreliminaryPicVideoFiles(),
                    applyModel.getPreliminaryVideoFiles());
        } else {
            preliminaryResultView.setVisibility(View.GONE);
        }
        planResultView.setCheckGroupVisibity(true);
        planResultView.setTitleViewVisibity(true);
        planResultView.setTitleVisibityAble();
        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate())) {
            planResultView.setVisibility(View.VISIBLE);
            planResultView.setDataWithVideoModels("正验情况", applyModel.getInfoSubmitPlanDate(),
                    applyModel.getInfoResult(),
                    applyModel.getRemarks(), "验收照片", "验收视频",
                    applyModel.getFormalFiles(),
                    applyModel.getVideoPicFiles(),
                    applyModel.getVideoFiles());
        } else {
            planResultView.setVisibility(View.GONE);
        }
        // Neither stage submitted means there are no results to show, so the whole container is
        // hidden.
        if (StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate()) && StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate())) {
            resultCheckGroup.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        findView(R.id.tvCancle).setOnClickListener(this);
        findView(R.id.tvEnter).setOnClickListener(this);
        preliminaryDate.setOnClickListener(this);
        planDate.setOnClickListener(this);
        emsUserText.setOnClickListener(this);
        roleGroup.setCallbackSelectRoleLstener(this);
        // Approval history starts collapsed. The toggle reads the new visibility after flipping
        // it, so the arrow icon always matches the state just set.
        flowLayout.setVisibility(View.GONE);
        findView(R.id.shlc_title_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowLayout.setVisibility(flowLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                tagImage.setImageResource(flowLayout.getVisibility() == View.VISIBLE ?
                        R.drawable.common_shrink_down : R.drawable.common_shrink_right);
            }
        });
        // Emoji blocked by the input field is reported to the user rather than inserted silently.
        opinionInput.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
            @Override
            public void onEmojiBlocked() {
                ((BaseActivity) getActivity()).showMessage("不支持emoji表情输入");
            }
        });
    }

    private void initViews() {
        tipsPopWindow = new TipsPopWindow(getContext());
        resultCheckGroup = findView(R.id.resultCheckGroup);
        resultCheckGroup.setVisibility(View.VISIBLE);
        preliminaryResultView = (CcCheckAcceptResultView) findView(R.id.checkAcceptResultView);
        planResultView = (CcCheckAcceptResultView) findView(R.id.checkAcceptResultPreView);
        roleGroup = (CcRoleMulitCheckViewGroup) findView(R.id.roleMulitCheckViiewGroup);
        baseInfoView = (CCBaseView) findView(R.id.baseView);
        callbackDialog = new CCpCallbackDialog(mActivity, dialogCallbackListener);
        emsUserText = (TextView) findView(R.id.tvEmsUser);
        opinionInput = (ContainsEmojiEditText) findView(R.id.etOpinion);
        documentView = (CcDocumentView) findView(R.id.ccDocumentView);
        preliminaryDate = (TextView) findView(R.id.tvCyPicker);
        planDate = (TextView) findView(R.id.tvPlanPicker);
        cancelButton = (TextView) findView(R.id.tvCancle);
        enterButton = (TextView) findView(R.id.tvEnter);
        tagImage = (ImageView) findView(R.id.iv_tag);
        flowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        flowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS);
        //taskType为1、2时可填报计划
        switch (Integer.parseInt(applyModel.getTaskType())) {
            case 1:
                enterButton.setText("安排验收");
                cancelButton.setVisibility(View.VISIBLE);
                enterButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                enterButton.setText("提交");
                cancelButton.setVisibility(View.GONE);
                enterButton.setVisibility(View.VISIBLE);
                break;
            default:
                findView(R.id.checkGroup).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Enter does work only for taskType 1 or 2 (both call submitPlan); 0 and other values do
        // nothing. Each date picker gets a new dialog bound to its text view, and the context must
        // be an Activity for the cast.
        switch (v.getId()) {
            case R.id.tvCancle:
                callbackDialog.show();
                break;
            case R.id.tvEnter:
                switch (Integer.parseInt(applyModel.getTaskType())) {
                    case 0:
                        break;
                    case 1:
                        submitPlan();
                        break;
                    case 2:
                        submitPlan();
                        break;
                }
                break;
            case R.id.tvCyPicker:
                dateDialog = new SetDateSecondDialog();
                dateDialog.setTargetView(preliminaryDate);
                dateDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.tvPlanPicker:
                dateDialog = new SetDateSecondDialog();
                dateDialog.setTargetView(planDate);
                dateDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.tvEmsUser:
                openEmsUserSelect();
                break;
        }
    }

    /**
     * Reads roleType from the record's info JSON to build the role query. Invalid JSON or a
     * missing roleType key throws JSONException, which is only printed, so no selection screen
     * opens.
     */
    private void openEmsUserSelect() {
        JSONObject info = null;
        try {
            info = new JSONObject(applyModel.getInfo());
            String roleType = info.getString("roleType");
            EmsUserSelectActivity.startWithParams(this.getActivity(), false, true, C.getRoleUserListUrl(),
                    ParamsManager.buildRoleParams(getActivity(), roleType,applyModel.getProjectId()), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //初始化角色参与人员
    private void initRoleGroup() {
        // Loads departments and their users from the record into the multi-check group;
        // onRoleChecked later writes selection changes back to the record.
        roleGroup.setFromApplyModel(applyModel, true);
    }


    /**
     * An empty reason stops here with a prompt; the dialog was already dismissed, so the user has
     * to open it again. Otherwise the record id and reason are posted to the overrule URL.
     */
    private void submitRefuse(String text) {
        if (StringUtils.isEmpty(text)) {
            showMessage("请输入退回意见");
            return;
        }
        ((BaseActivity) getActivity()).showLoadDialog();
        final String url = C.getCompletionOverruleUrl();
        String paramJson = ParamsManager.buildDescriptionIdParams(getActivity(), applyModel.getId(), text);
        HttpUtils.postAsync(getActivity(), url, paramJson,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        ((BaseActivity) getActivity()).closeLoadDialog();
                        try {
                            JSONObject object = new JSONObject(response);
                            // On success the host must be a CcpDetailActivity, since it is cast to
                            // reload the record's detail.
                            if (object.getBoolean("success")) {
                                ((CcpDetailActivity) getActivity()).loadDetail(applyModel);
                                                            } else {
                                // A response with success false keeps the local record and shows
                                // an error.
                                showMessage("退回失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String msg, int code, String json) {
                        ((BaseActivity) getActivity()).closeLoadDialog();
                        // Code 100005 removes the record from local storage, posts the record-list
                        // event with value 0 and, 2000 ms later, finishes the activity unless it
                        // is already finishing. Other error codes only close the loading dialog.
                        if (code == 100005) {
                            applyModelMgr.deleteModel(applyModel);
                            EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, 0));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!getActivity().isFinishing()) {
                                        getActivity().finish();
                                    }
                                }
                            }, 2000);
                        }
                    }
                });
    }

    @Override
    public void onRoleClick(int position, CcEmsOrgInfo ccEmsOrgInfo) {
        // Opens user selection for the org at this position, passing the record's regional name
        // and the org info currently held by roleGroup.
        EmsUserSelectActivity.startWithSelectedOrg(getActivity(), position, true, true,
                C.getEmsUserListUrl(), applyModel.getRegionalName(), 2, true
                , roleGroup.getOrgInfo(position));
    }

    @Override
    public void onRoleChecked(int position, boolean checkSelect) {
        // Writes the check state straight into the record's org user list, so position must be a
        // valid index into that list.
        applyModel.getEmsOrgUserInfo().get(position).setIsSelect(checkSelect);

    }


    @Override
    public void onRoleTouch(View v, String text, boolean onTouch) {
        // The tooltip follows the touch: shown with the role text while pressed, dismissed on
        // release.
        if (onTouch) {
            tipsPopWindow.setText(text);
            tipsPopWindow.showNearView(v);
        } else {
            tipsPopWindow.dismiss();
        }
    }



    /**
     * 选择参与人员或参与部门人员后的回调
     */
    public void onEventMainThread(CcpEventBusMsg msg) {
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_SELECT_ROLE_BEAN) {
            // Value 1 carries the chosen participant list. The text is rebuilt with a comma before
            // every name but the first, so A then B gives "A,B" with no trailing comma.
            if (msg.getValue() == 1) {
                selectedRoles = (List<Role.DataBean>) msg.getData();
                emsUserText.setText("");
                for (Role.DataBean role : selectedRoles) {
                    if (emsUserText.getText().length() != 0) {
                        emsUserText.append("," + role.getNameText());
                    } else {
                        emsUserText.append(role.getNameText());
                    }
                }
            }

        } else if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_DEPARTMENT_ROLE) {
            // For department selections the message value is the org position in roleGroup, and
            // the user list replaces that org's users.
            int position = msg.getValue();
            List<CcEmsUserInfo> selectedUsers = (List<CcEmsUserInfo>) msg.getData();
            roleGroup.setOrgUsers(selectedUsers, position);
        }
    }

    private void submitPlan() {
        applyModel.getEngineerListInfo();
        // For an entrusted contract, the preliminary date text and the returned department list
        // are cleared, and only plan date and participants are checked. Otherwise the checks run
        // in order: plan date present, preliminary not later than plan (compareDateStrings > 0
        // rejects, and only when both fields are editable and a preliminary date is set),
        // participant text non-empty, at least one department checked.
        List<CcEmsOrgInfo> checkDeparts = roleGroup.getCheckRoleList();
        if (applyModel.getIsEntrustContract()) {
            preliminaryDate.setText("");
            checkDeparts.clear();
            if (planDate.isEnabled() && StringUtils.isEmpty(planDate.getText().toString())) {
                showMessage("计划时间不能为空");
                return;
            } else if (emsUserText.getText().length() == 0 || (emsUserText.isEnabled() && emsUserText.getText().toString().split(",").length < 1)) {
                showMessage("请选择至少一名参与人员");
                return;
            }
        } else {
            if (planDate.isEnabled() && StringUtils.isEmpty(planDate.getText().toString())) {
                showMessage("计划时间不能为空");
                return;
            } else if (preliminaryDate.isEnabled() && planDate.isEnabled() && preliminaryDate.getText().length() != 0
                    && DateUtils3.compareDateStrings(preliminaryDate.getText().toString(), planDate.getText().toString()) > 0) {
                showMessage("初验时间不能大于计划时间");
                return;
            } else if (emsUserText.getText().length() == 0 || (emsUserText.getText().toString().split(",").length < 1)) {
                showMessage("请选择至少一名参与人员");
                return;
            } else if (ListUtil.size(checkDeparts) == 0) {
                showMessage("参与部门不能为空");
                return;
            }
        }


        ((BaseActivity) getActivity()).showLoadDialog();
        enterButton.setEnabled(false);
        final String url = C.getArrangeAcceptanceUrl();
        // The boolean is true only for taskType "2". Each disabled field is sent as an empty
        // string or empty list, so locked values already submitted are not sent again.
        String paramJson = ParamsManager.buildAcceptanceScheduleParams(getActivity(), StringUtils.isEqual(applyModel.getTaskType(), "2"), applyModel.getId(),
                planDate.isEnabled() ? planDate.getText().toString() : ""
                , (preliminaryDate.isEnabled() ? preliminaryDate.getText().toString() : "")
                , (opinionInput.isEnabled() ? opinionInput.getText().toString() : "")
                , (emsUserText.isEnabled() ? selectedRoles : new ArrayList<Role.DataBean>()),
                !roleGroup.isEnabled() ? new ArrayList<CcEmsOrgInfo>() : checkDeparts);
        HttpUtils.postAsync(getActivity(), url, paramJson,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object tag) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Success hands over to the host activity to reload; a success flag of
                            // false or an unparsable body closes the loading dialog, shows an
                            // error and re-enables the button.
                            if (object.getBoolean("success")) {
                                ((CcpDetailActivity) getActivity()).loadDetail(applyModel);
                            } else {
                                ((BaseActivity) getActivity()).closeLoadDialog();
                                showMessage("安排验收失败");
                                enterButton.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            ((BaseActivity) getActivity()).closeLoadDialog();
                            e.printStackTrace();
                            showMessage("数据解析失败");
                            enterButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(String msg, int code, String json) {
                        ((BaseActivity) getActivity()).closeLoadDialog();
                        showMessage(msg);
                        enterButton.setEnabled(true);
                        // Same handling as submitRefuse for code 100005: delete locally, post the
                        // record-list event, finish after 2000 ms. Here the error message is shown
                        // for every code.
                        if (code == 100005) {
                            applyModelMgr.deleteModel(applyModel);
                            EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, 0));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!getActivity().isFinishing()) {
                                        getActivity().finish();
                                    }
                                }
                            }, 2000);
                        }
                    }
                });

    }

    /**
     * Resolves where each photo is read from. With no id the model's own filePath is used; with an
     * id the path comes from CcFileUtil by id and file type. If that file does not exist, the
     * ossUrl is used, and the image is then loaded through the TIFF-capable loader.
     */
    private RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void bindImage(ImageView imageView, Object o) {
            CcDocumentFileModel model = (CcDocumentFileModel) o;
            String filePath;
            if (StringUtils.isEmpty(model.getId())) {
                filePath = model.getFilePath();
            } else {
                filePath = CcFileUtil.getInstance(BaseApplication.getInstance())
                        .getFilePath(model.getId(), model.getFileType());
            }
            if (!FileUtils.exists(new File(filePath))) {
                filePath = model.getOssUrl();
            }
            ImageLoader.loadTiffImage(getContext(), filePath, imageView);
        }

        @Override
        public boolean onDeleteItem(int cellWidth, int thumbHeight, int position) {
            // Only photos without a server id (added locally) can be removed; returning true lets
            // the grid drop the cell, while server photos stay and a message is shown.
            if (StringUtils.isEmpty(photoFiles.get(position).getId())) {
                photoFiles.remove(position);
                return true;
            }
            showMessage("服务器图片删除失败");
            return false;
        }

        @Override
        public void onImageClick(int cellWidth, int thumbHeight, int position) {
            // Opens the full-screen viewer over all photo paths, starting at the tapped position,
            // with watermark text.
            ViewPagerActivity.startWithUrlsAndText(getActivity(),
                    ListUtil.toArray(CcpApplyCompleteModel.getImagePathlist(photoFiles, getActivity())), position, AcceptanceConstants.buildWatermarkText());
        }

        @Override
        public void onCameraClick(int cellWidth) {
        }

    };

    /**
     * Set from the record in bindData; a non-empty value means that stage was already submitted
     * and its inputs are locked.
     */
    private String preliminarySubmitDate;
    private String planSubmitDate;

    /**
     * Reads the record argument again and seeds selectedRoles with its engineers. Status 15 lists
     * only summary files; any other status lists the main files first, then summary files. Entries
     * flagged deleted ("true" or "1") are skipped, and only isPicture "true" counts as a photo, so
     * a file with isPicture "1" lands in otherFiles.
     */
    private void loadFiles() {
        applyModel = getArguments().getParcelable("parcable");
        selectedRoles.addAll(applyModel.getEngineerListInfo());
        if (applyModel.getStatus() != 15) {

            for (CcDocumentFileModel model : applyModel.getFiles()) {
                if (StringUtils.isEqual(model.getDeleteFlag(), "true") || StringUtils.isEqual(model.getDeleteFlag(), "1")) {
                    continue;
                }
                if (StringUtils.isEqual(model.getIsPicture(), "true")) {
                    photoFiles.add(model);
                } else {
                    otherFiles.add(model);
                }
            }

            for (CcDocumentFileModel model : applyModel.getSummaryFiles()) {
                if (StringUtils.isEqual(model.getDeleteFlag(), "true") || StringUtils.isEqual(model.getDeleteFlag(), "1")) {
                    continue;
                }
                if (StringUtils.isEqual(model.getIsPicture(), "true")) {
                    photoFiles.add(model);
                } else {
                    otherFiles.add(model);
                }
            }
        } else {
            for (CcDocumentFileModel model : applyModel.getSummaryFiles()) {
                if (StringUtils.isEqual(model.getDeleteFlag(), "true") || StringUtils.isEqual(model.getDeleteFlag(), "1")) {
                    continue;
                }
                if (StringUtils.isEqual(model.getIsPicture(), "true")) {
                    photoFiles.add(model);

                } else {
                    otherFiles.add(model);
                }
            }
        }
    }


    /**
     * 签到代码
     */
    boolean showAddSign = false;//是否显示添加签证数据
    /**
     * Sign item parsed from the JSON string stored under SignListActivity.SELECT_ITEM_KEY; stays
     * null if parsing fails.
     */
    ResponseVisaData.VisaData.ItemsBeanList signItem;

    /**
     * Any exception is swallowed. If the flag is read but the JSON fails, showAddSign keeps its
     * value while signItem stays null; with no arguments both keep their defaults.
     */
    public void parseArguments() {
        try {
            showAddSign = getArguments().getBoolean("SHOWADDSIGN");
            signItem = JsonUtil.fromJson(getArguments().getString(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }

    }

    /**
     * The sign entry is shown only when showAddSign is set, and a tap opens the sign list for sign
     * type code index 7 with signItem. Any exception while setting this up is ignored, so the rest
     * of the screen still loads.
     */
    private void initSignView() {
        try {
            View signView = findView(R.id.view_sign);
            signView.setVisibility(showAddSign ? View.VISIBLE : View.GONE);
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[7], signItem);
                }
            });

        } catch (Exception e) {

        }
    }
}
