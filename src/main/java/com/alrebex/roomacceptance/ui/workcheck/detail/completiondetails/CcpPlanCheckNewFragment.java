/*
 * Shows one completion-acceptance application so the user can arrange the acceptance (set plan and
 * preliminary dates, pick participants and departments, write an opinion) or send it back.
 * onCreate reads the parcelable model and the visa-item arguments, and onViewCreated then fills
 * the file lists, finds views, attaches listeners and binds data, in that order, because each step
 * uses fields set by the one before. The participant picker and the department picker report back
 * through EventBus messages handled in onEventMainThread. Both the submit path and the return path
 * post asynchronously; on success they ask the host CcpDetailActivity to reload, and on error code
 * 100005 they delete the local record and finish the activity after two seconds.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail.completiondetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.dialog.CCpCallbackDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CCBaseView;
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
 * 安排验收
 */
@SuppressLint("ValidFragment")
public class CcpPlanCheckNewFragment extends BaseFragment implements View.OnClickListener, CcRoleMulitCheckViewGroup.RoleCheckListener {

    /**
     * Arrow icon of the approval-flow header; the header click swaps it between the down and right
     * drawables so it follows the visibility of approveFlowLayout.
     */
    private ImageView tagImage;
    private CcDocumentView documentView;
    /**
     * Filled by a SetDateSecondDialog; submitPlan checks it against planDateView and clears it for
     * entrust contracts.
     */
    private TextView preliminaryDateView;//初验时间
    private TextView planDateView;//计划时间
    private TextView engineerNamesView;//参加人员
    private ContainsEmojiEditText opinionEdit;//验收意见

    /**
     * Holds the arrangement inputs; bindData hides it when the application is not in approval.
     */
    private LinearLayout planCheckLayout;
    private CCBaseView baseView;
    /**
     * A new dialog is created on each date click and bound to whichever TextView it should fill,
     * so this field only keeps the latest one.
     */
    private SetDateSecondDialog dateDialog;
    /**
     * Tip popup shown near a role item while it is pressed; a finger lift on the scroll view also
     * dismisses it.
     */
    private TipsPopWindow tipsPopWindow;
    /**
     * Picture attachments, filled by loadFiles before the document view is bound; positions in
     * this list are the positions the image group reports to onImageClick and onDeleteItem.
     */
    private List<CcDocumentFileModel> imageFiles = new ArrayList<>();
    /**
     * Non-picture attachments from the same loadFiles pass.
     */
    private List<CcDocumentFileModel> otherFiles = new ArrayList<>();
    private TextView cancelButton;
    private TextView enterButton;
    /**
     * Return dialog created in initViews; its text goes to returnApply through callbackListener.
     */
    private CCpCallbackDialog callbackDialog;
    /**
     * Cancel only closes the dialog; confirm leaves closing to returnApply, which keeps the dialog
     * open when the reason is empty.
     */
    private CCpCallbackDialog.SimpleCallback callbackListener = new CCpCallbackDialog.SimpleCallback() {
        @Override
        public void onCancel(String content) {
            callbackDialog.dismiss();
        }

        @Override
        public void onConfirm(String content) {
            returnApply(content);
        }

        @Override
        public void onEmojiRejected(String tip) {
            ((BaseActivity) getActivity()).showMessage(tip);
        }
    };
    /**
     * Set in onCreate and set again in loadFiles from the same "parcable" argument; check state
     * and files are read from this object.
     */
    private CcpApplyCompleteModel applyModel;
    private CcpApplyCompleteModelMgr applyModelMgr;
    /**
     * Department check group; hidden for entrust contracts, and its checked list is sent by
     * submitPlan.
     */
    private CcRoleMulitCheckViewGroup roleCheckGroup;
    /**
     * Participants sent with the arrangement; starts as a copy of the model's engineer list and is
     * replaced when the user picker returns.
     */
    private List<Role.DataBean> selectedRoles = new ArrayList<>();//花名册参与人员集合
    private VertialFlowLinearLayout approveFlowLayout;
    /**
     * Shared image behaviour: the problem rows built in initProblemList delegate bindImage here,
     * so both use the same path lookup.
     */
    private RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void bindImage(ImageView view, Object object) {
            CcDocumentFileModel file = (CcDocumentFileModel) object;
            // Files without a server id are local and use their own path; files with an id use the
            // cached path that CcFileUtil builds from the id and file type.
            String filePath = StringUtils.isEmpty(file.getId()) ? file.getFilePath() : CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(file.getId(), file.getFileType());
            // When no path is found or nothing is on disk there, the remote URL is loaded instead;
            // e.g. a problem-row file with only an ossUrl has an empty id and empty path, so it
            // ends up here.
            if (StringUtils.isEmpty(filePath) || !FileUtils.exists(new File(filePath))) {
                filePath = file.getOssUrl();
            }
            ImageLoader.loadTiffImage(getContext(), filePath, view);
        }

        @Override
        public void onCameraClick(int requestCode) {

        }

        @Override
        public void onImageClick(int from, int requestCode, int currentPosition) {
            // Opens the viewer on a copied list of all image paths at the tapped position, with a
            // watermark text.
            ViewPagerActivity.startWithUrlsAndText(CcpPlanCheckNewFragment.this.getActivity(), ListUtil.copyList(CcpApplyCompleteModel.getImagePathlist(imageFiles, CcpPlanCheckNewFragment.this.getActivity())), currentPosition, AcceptanceConstants.buildWatermarkText());
        }

        @Override
        public boolean onDeleteItem(int from, int requestCode, int position) {
            // Only files not yet on the server (empty id) can be removed from the list; server
            // files stay and a message is shown.
            if (StringUtils.isEmpty(imageFiles.get(position).getId())) {
                imageFiles.remove(position);
                return true;
            }
            showMessage("服务器图片删除失败");
            return false;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry the model under "parcable"; without it later calls on
        // applyModel fail.
        applyModel = getArguments().getParcelable("parcable");
        applyModelMgr = new CcpApplyCompleteModelMgr(getActivity());
        // Must run before onViewCreated, because initProblemList in initViews reads visaItemBean.
        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params of the root come from the layout alone.
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_ccp_plan_checknew, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Files must be loaded before bindData hands the lists to the document view, and views
        // found before listeners are attached.
        loadFiles();
        initViews();
        bindListeners(); //绑定事件
        bindData();//数据显示
    }

    /**
     * 数据显示
     */
    private void bindData() {
        // Fills the common header view and document view from the model and lists loaded earlier.
        baseView.bindModel(applyModel);
        documentView.setData(imageFiles, false, imageGroupListener, otherFiles);
        // Hides the problem rows that initProblemList already added and wires their header toggle.
        initProblemToggle();
        preliminaryDateView.setText(applyModel.getInfoPreliminaryDate());
        planDateView.setText(applyModel.getInfoPlanDate());
        opinionEdit.setText(applyModel.getInfoOpinion());
        showEngineerNames();

        // Entrust contracts hide the preliminary-date row and the department group; submitPlan
        // matches this by clearing both values.
        boolean isEntrustContract = applyModel.getIsEntrustContract();
        findView(R.id.cysj).setVisibility(isEntrustContract ? View.GONE : View.VISIBLE);
        roleCheckGroup.setVisibility(isEntrustContract ? View.GONE : View.VISIBLE);
        // Overrides the earlier opinion text so an empty opinion defaults to "同意验收".
        opinionEdit.setText(StringUtils.isEmpty(applyModel.getInfoOpinion()) ? "同意验收" : applyModel.getInfoOpinion());
        roleCheckGroup.setFromApplyModel(applyModel, false);
        approveFlowLayout.populateApproveDetails(applyModel.getApprovesDetails());

        // Outside approval the page is read-only: the inputs and both buttons are hidden.
        if (!applyModel.isApproveing()) {
            planCheckLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            enterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Appends each name followed by a comma and then strips the last comma; e.g. names A and B
     * give "A,B," and then "A,B". It appends to whatever text the view already holds.
     */
    private void showEngineerNames() {
        List<Role.DataBean> participantLists = applyModel.getEngineerListInfo();
        // A copy, so replacing or editing selectedRoles does not change the model's list.
        selectedRoles = new ArrayList<>(participantLists);
        for (Role.DataBean lists : participantLists) {
            engineerNamesView.append(lists.getNameText() + ",");
        }
        if (engineerNamesView.getText().toString().endsWith(",")) {
            engineerNamesView.setText(engineerNamesView.getText().toString().substring(0, engineerNamesView.getText().toString().length() - 1));
        }

    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        preliminaryDateView.setOnClickListener(this);
        planDateView.setOnClickListener(this);
        engineerNamesView.setOnClickListener(this);
        roleCheckGroup.setCallbackSelectRoleLstener(this);

        // The approval flow starts collapsed; the header click toggles it.
        approveFlowLayout.setVisibility(View.GONE);
        findView(R.id.shlc_title_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveFlowLayout.setVisibility(approveFlowLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                tagImage.setImageResource(approveFlowLayout.getVisibility() == View.VISIBLE ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
            }
        });
        opinionEdit.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
            @Override
            public void onEmojiBlocked() {
                ((BaseActivity) getActivity()).showMessage("不支持emoji表情输入");
            }
        });
        // Returning false lets the scroll view keep handling the touch; only ACTION_UP closes the
        // tip.
        findView(android.support.design.R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP)
                    tipsPopWindow.dismiss();
                return false;
            }
        });
    }

    /**
     * 初始化
     */
    private void initViews() {
        tipsPopWindow = new TipsPopWindow(getContext());
        findView(R.id.resultCheckGroup).setVisibility(View.GONE);
        roleCheckGroup = (CcRoleMulitCheckViewGroup) findView(R.id.roleMulitCheckViiewGroup);
        approveFlowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        approveFlowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS);
        baseView = (CCBaseView) findView(R.id.baseView);
        // Title and hint for the return dialog; the reason typed there is passed to returnApply.
        callbackDialog = new CCpCallbackDialog(getActivity(), "退回", "请输入退回意见(必填，150字以内)", callbackListener);
        engineerNamesView = (TextView) findView(R.id.tvEmsUser);
        opinionEdit = (ContainsEmojiEditText) findView(R.id.etOpinion);
        documentView = (CcDocumentView) findView(R.id.ccDocumentView);

        planCheckLayout = (LinearLayout) findView(R.id.ll_plan_check);
        preliminaryDateView = (TextView) findView(R.id.tvCyPicker);
        planDateView = (TextView) findView(R.id.tvPlanPicker);
        cancelButton = (TextView) findView(R.id.tvCancle);//取消按钮
        enterButton = (TextView) findView(R.id.tvEnter);//确定按钮

        // Needs visaItemBean from initArguments; any failure there only leaves the problem list
        // empty.
        initProblemList();

        TextView calenderText = (TextView) findView(R.id.tvJhsjTitle);
        // A small red asterisk marks plan time and participants as required, matching the checks
        // in submitPlan.
        calenderText.setText(Html.fromHtml("<font color='#FF0000'><small>*</small></font>" + "计划时间:"));
        TextView calenderJ = (TextView) findView(R.id.tvCyry);
        calenderJ.setText(Html.fromHtml("<font color='#FF0000'><small>*</small></font>" + "参与人员:"));
        tagImage = (ImageView) findView(R.id.iv_tag);
        // taskType must be numeric or parseInt throws. Type 1 shows both buttons with "安排验收", type
        // 2 shows only the enter button as "提交", and any other value hides the button group.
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
        // One handler for the cancel, enter, both date fields and participant views registered in
        // bindListeners.
        switch (v.getId()) {
            case R.id.tvCancle:
                callbackDialog.show();
                break;
            case R.id.tvCyPicker:
                // The dialog writes the picked date into preliminaryDateView.
                dateDialog = new SetDateSecondDialog();
                dateDialog.setTextView(preliminaryDateView);
                dateDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.tvEmsUser:
                openEmsUserSelect();
                break;
            case R.id.tvEnter:
                // Types 1 and 2 both submit; any other type does nothing, its buttons being hidden
                // in initViews.
                switch (Integer.parseInt(applyModel.getTaskType())) {
                    case 1:
                        submitPlan();
                        break;
                    case 2:
                        submitPlan();
                        break;
                }
                break;
            case R.id.tvPlanPicker:
                dateDialog = new SetDateSecondDialog();
                dateDialog.setTextView(planDateView);
                dateDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
        }
    }

    private void openEmsUserSelect() {
        try {
            // roleType is read from the model's info JSON; request code 1 comes back as the event
            // value that onEventMainThread checks. A JSON error is only printed and no picker
            // opens.
            EmsUserSelectActivity.startWithParams(getActivity(), false, true, C.getRoleUserListUrl(), ParamsManager.buildRoleParams(getActivity(), new JSONObject(applyModel.getInfo()).getString("roleType"), applyModel.getProjectId()), 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void returnApply(String content) {
        // Without a network connection the return is dropped.
        if (!((BaseActivity) getActivity()).isNetConnect())
            return;
        if (StringUtils.isEmpty(content)) {
            showMessage("请输入退回意见");
            return;
        }
        ((BaseActivity) getActivity()).showLoadDialog();
        callbackDialog.dismiss();
        // Disabled during the request so it is not sent twice; re-enabled on parse failure and on
        // errors other than 100005.
        cancelButton.setEnabled(false);
        String urlString = C.getCompletionOverruleUrl();
        // Request body carries the application id and the return reason.
        String jsonObject = ParamsManager.buildDescriptionIdParams(getActivity(), applyModel.getId(), content);
        HttpUtils.postAsync(getActivity(), urlString, jsonObject, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                // The user may have left the screen while the request was pending: then only the
                // local record is dealt with.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadDialog();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // A success flag reloads the detail in the host activity; a false flag deletes
                    // the local model through applyModelMgr.
                    if (object.getBoolean("success")) {
                        if (getActivity() != null) {
                            ((CcpDetailActivity) getActivity()).loadDetail(applyModel);
                        }
                    } else
                        applyModelMgr.deleteModel(applyModel);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not the expected JSON shows the parse message and allows
                    // another try.
                    showMessage(e.getMessage());
                    cancelButton.setEnabled(true);
                }

            }

            @Override
            public void onError(String msg, int errorCode, String exception) {
                // The user may have left the screen while the request was pending.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadDialog();
                }
                showMessage(msg);
                // For code 100005 the local record is deleted, a SHEN_PING_JI_LU message is posted
                // with value 0, and the activity finishes 2000 ms later if still open.
                if (errorCode == 100005) {
                    applyModelMgr.deleteModel(applyModel);
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, 0));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().finish();
                        }
                    }, 2000);
                } else
                    cancelButton.setEnabled(true);
            }
        });
    }


    @Override
    public void onRoleClick(int position, CcEmsOrgInfo info) {
        // Opens the user picker for the organisation at this position with request code 2; the
        // result comes back as a CC_MUILT_DEPARTMENT_ROLE event whose value is this position.
        EmsUserSelectActivity.startWithSelectedOrg(getActivity(), position, true, true, C.getEmsUserListUrl(), applyModel.getRegionalName(), 2, true, roleCheckGroup.getOrgInfo(position));
    }

    @Override
    public void onRoleChecked(int position, boolean auto) {
        // The check state is stored on the model's org-info entry at the same position.
        applyModel.getEmsOrgUserInfo().get(position).setIsSelect(auto);
    }

    @Override
    public void onRoleTouch(View view, String text, boolean flag) {
        // While pressed (flag true) the tip text is shown beside the item; otherwise it is
        // dismissed.
        if (flag) {
            tipsPopWindow.setText(text);
            tipsPopWindow.showNearView(view);
        } else
            tipsPopWindow.dismiss();

    }

    /**
     * EventBus calls this method on the main thread by its name, so it can touch the views
     * directly.
     */
    public void onEventMainThread(CcpEventBusMsg event) {
        if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_SELECT_ROLE_BEAN) {
            // Value 1 is the request code passed by openEmsUserSelect.
            if (event.getValue() == 1) {
                // selectedRoles starts with the participants shown by showEngineerNames and is
                // replaced here when the picker returns.
                selectedRoles = (List<Role.DataBean>) event.getData();
                engineerNamesView.setText("");
                for (Role.DataBean bean : selectedRoles) {
                    // Commas go only between names, so the text has no trailing comma, unlike the
                    // first fill.
                    if (engineerNamesView.getText().length() != 0)
                        engineerNamesView.append("," + bean.getNameText());
                    else
                        engineerNamesView.append(bean.getNameText());
                }
            }
        } else if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_DEPARTMENT_ROLE) {
            // The value carries the org position given in onRoleClick, so the users go to the
            // right group.
            int position = event.getValue();
            List roleBeans = (List) event.getData();
            roleCheckGroup.setOrgUsers(roleBeans, position);
        }


    }

    /**
     * Checks the inputs, then posts the arrangement; enterButton stays disabled until a failure
     * re-enables it.
     */
    private void submitPlan() {
        if (!((BaseActivity) getActivity()).isNetConnect())
            return;
        List<CcEmsOrgInfo> checkInfos = roleCheckGroup.getCheckRoleList();
        // Entrust contracts send no preliminary date and no departments; only plan time and
        // participants are required.
        if (applyModel.getIsEntrustContract()) {
            preliminaryDateView.setText("");
            checkInfos.clear();
            if (StringUtils.isEmpty(planDateView.getText().toString())) {
                showMessage("计划时间不能为空");
                return;
            } else if (engineerNamesView.getText().length() == 0 || engineerNamesView.getText().toString().split(",").length < 1) {
                showMessage("请选择参与人员");
                return ;
            }
        } else {
            if (StringUtils.isEmpty(planDateView.getText().toString())) {
                showMessage("计划时间不能为空");
                return;
            }
            // An empty preliminary date skips this check; otherwise a result above zero means it
            // is later than the plan date and is rejected.
            if (preliminaryDateView.getText().length() != 0 && DateUtils3.compareDateStrings(preliminaryDateView.getText().toString(), planDateView.getText().toString()) > 0) {
                showMessage("初验时间不能大于计划时间");
                return;
            }
            if (engineerNamesView.getText().length() == 0 || engineerNamesView.getText().toString().split(",").length < 1) {
                showMessage("请选择至少一名参与人员");
                return;
            }
            // Non-entrust applications need at least one checked department.
            if (ListUtil.sizeOf(checkInfos) == 0) {
                showMessage("参与部门不能为空");
                return ;
            }

        }

        ((BaseActivity) getActivity()).showLoadDialog();
        // Disabled so a second tap cannot resend while the request is pending.
        enterButton.setEnabled(false);
        String urlString = C.getArrangeAcceptanceUrl();
        // The first flag is true only when taskType is "2"; the date strings are sent as shown,
        // including an empty preliminary date.
        String jsonObject = ParamsManager.buildAcceptanceScheduleParams(getActivity(), StringUtils.isEqual(applyModel.getTaskType(), "2"), applyModel.getId(), planDateView.getText().toString(), preliminaryDateView.getText().toString(), opinionEdit.getText().toString(), selectedRoles, checkInfos);
        HttpUtils.postAsync(getActivity(), urlString, jsonObject, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object extra) {
                // The user has left the screen while the request was pending: nothing to update.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Success reloads the detail in the host activity; the false flag and parse
                    // errors close the loading dialog and re-enable the button.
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
            public void onError(String msg, int errorCode, String exception) {
                // The user may have left the screen while the request was pending.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadDialog();
                }
                showMessage(msg);
                // Same handling of code 100005 as returnApply: delete local record, post
                // SHEN_PING_JI_LU, finish after 2000 ms.
                if (errorCode == 100005) {
                    applyModelMgr.deleteModel(applyModel);
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, 0));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && !getActivity().isFinishing())
                                getActivity().finish();
                        }
                    }, 2000);
                } else
                    enterButton.setEnabled(true);
            }
        });
    }

    /**
     * 加载文件
     */
    private void loadFiles() {
        applyModel = getArguments().getParcelable("parcable");
        // With status 15 only summary files are shown; otherwise both files and summary files are.
        // Files whose delete flag is "true" or "1" are skipped, and only an isPicture of "true"
        // puts a file in imageFiles.
        if (applyModel.getStatus() != 15) {
            for (CcDocumentFileModel file : applyModel.getFiles()) {
                if (StringUtils.isEqual(file.getDeleteFlag(), "true") || StringUtils.isEqual(file.getDeleteFlag(), "1"))
                    continue;
                if (StringUtils.isEqual(file.getIsPicture(), "true"))
                    imageFiles.add(file);
                else
                    otherFiles.add(file);
            }
            for (CcDocumentFileModel file : applyModel.getSummaryFiles()) {
                if (StringUtils.isEqual(file.getDeleteFlag(), "true") || StringUtils.isEqual(file.getDeleteFlag(), "1"))
                    continue;
                if (StringUtils.isEqual(file.getIsPicture(), "true"))
                    imageFiles.add(file);
                else
                    otherFiles.add(file);
            }
        } else {
            for (CcDocumentFileModel file : applyModel.getSummaryFiles()) {
                if (StringUtils.isEqual(file.getDeleteFlag(), "true") || StringUtils.isEqual(file.getDeleteFlag(), "1"))
                    continue;
                if (StringUtils.isEqual(file.getIsPicture(), "true"))
                    imageFiles.add(file);
                else
                    otherFiles.add(file);
            }
        }
    }

    /**
     * 顶部问题模块目录视图初始化
     */
    private void initProblemToggle() {
        // Problem rows start hidden; the header click toggles them and swaps the arrow icon.
        final LinearLayout ll_problem = (LinearLayout) findView(R.id.linear_problem);
        final ImageView iv_tag = (ImageView) findView(R.id.iv_tag_right);
        ll_problem.setVisibility(View.GONE);

        findView(R.id.shlc_title_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_problem.setVisibility(ll_problem.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                iv_tag.setImageResource(ll_problem.getVisibility() == View.VISIBLE ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
            }
        });
    }


    /**
     * Read from the "SHOWADDSIGN" argument in initArguments.
     */
    boolean showAddSign = false;
    /**
     * Parsed from the JSON argument under SignListActivity.SELECT_ITEM_KEY; stays null when
     * parsing fails.
     */
    ResponseVisaData.VisaData.ItemsBeanList visaItemBean;

    /**
     * Any exception is ignored, leaving showAddSign false and visaItemBean possibly null.
     */
    public void initArguments() {
        try {
            showAddSign = getArguments().getBoolean("SHOWADDSIGN");
            String visaItemsJson = getArguments().getString(SignListActivity.SELECT_ITEM_KEY);
            visaItemBean = JsonUtil.fromJson(visaItemsJson, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }

    private void initProblemList() {
        try {
            // The sign entry is always shown and opens the sign list with the eighth code of
            // SIGN_TYPE_CODES and the current visa item.
            View viewSign = findView(R.id.view_sign);
            viewSign.setVisibility(View.VISIBLE);
            viewSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[7], visaItemBean);
                }
            });
            LinearLayout linear_problem = (LinearLayout) findView(R.id.linear_problem);
            // If visaItemBean is null or its problem list cannot be parsed, the exception ends the
            // loop and is only logged; rows added before stay.
            JSONArray array = com.alibaba.fastjson.JSONArray.parseArray(visaItemBean.getProblemList());
            for (int i = 0; i < array.size(); i++) {
                ResponseVisaData.VisaData.ItemsBeanProblemList problemList = JsonUtil.fromJson(array.get(i).toString(), ResponseVisaData.VisaData.ItemsBeanProblemList.class);
                View addProblem = LayoutInflater.from(getActivity()).inflate(R.layout.item_completion_acceptance_problem, null);
                TextView tv_type = (TextView) addProblem.findViewById(R.id.tv_type);//类别
                TextView tv_dic = (TextView) addProblem.findViewById(R.id.tv_dic);//描述
                tv_type.setText(problemList.getAcceptanceType());
                tv_dic.setText(problemList.getRemarks());
                Logger.debugWithTag("LogUtils", problemList.getAcceptanceType() + "//" + problemList.getRemarks());
                final List<CcDocumentFileModel> fileModels = new ArrayList<>();//图片
                List<ResponseVisaData.VisaData.ItemsBeanProblemList.FilesBean> item = problemList.getFiles();
                // Each file becomes a model holding only its remote URL, so bindImage falls
                // through to the ossUrl.
                for (int j = 0; j < item.size(); j++) {
                    CcDocumentFileModel ccDocumentFileModel = new CcDocumentFileModel();
                    ccDocumentFileModel.setOssUrl(item.get(j).getOssUrl());
                    fileModels.add(ccDocumentFileModel);
                }
                RxImageGroup rxImageGroup = (RxImageGroup) addProblem.findViewById(R.id.rxImageGroupss);
                // These rows are read-only; they bind images like the document view but open their own images.
                rxImageGroup.setDataEditable(fileModels, false, new RxImageGroup.OnCameraClickListener() {
                    @Override
                    public void bindImage(ImageView view, Object object) {
                        imageGroupListener.bindImage(view, object);
                    }

                    @Override
                    public void onCameraClick(int requestCode) {

                    }

                    @Override
                    public void onImageClick(int from, int requestCode, int currentPosition) {
                        ViewPagerActivity.startWithUrlsAndText(CcpPlanCheckNewFragment.this.getActivity(), ListUtil.copyList(CcpApplyCompleteModel.getImagePathlist(fileModels, CcpPlanCheckNewFragment.this.getActivity())), currentPosition, AcceptanceConstants.buildWatermarkText());
                    }

                    @Override
                    public boolean onDeleteItem(int from, int requestCode, int position) {
                        // Returning false keeps every image in these rows.
                        return false;
                    }
                });
                linear_problem.addView(addProblem);
                Logger.debugWithTag("LogUtils", "ok");
            }
        } catch (Exception e) {
            // Logs the exception; no message is shown to the user.
            Logger.debugWithTag("LogUtils", e.toString() + "//");
        }
    }
}
