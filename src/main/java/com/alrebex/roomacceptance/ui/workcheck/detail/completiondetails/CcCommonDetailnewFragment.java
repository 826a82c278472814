/*
 * Shows one completion-acceptance application record passed in as a parcelable argument and lets
 * the user act on it according to its status. onViewCreated calls loadArguments, initViews,
 * bindData and bindListeners in that order: loadArguments sets applyModel, the file lists and the
 * sign and problem arguments, and each later step reads these and the view fields the earlier
 * steps set. The action button either opens a comment dialog whose confirm posts to an approve or
 * overrule URL through submit, or starts another activity. Department edits come back through
 * onActivityResult, and finishWithResult hands the update flag back to the calling activity.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail.completiondetails;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.ui.UpdateDepartmentActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.base.dialog.CCpCallbackDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcAcceptanceInfoActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.finishapply.activity.EditCheckInfoActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CCBaseView;
import com.alrebex.roomacceptance.wiget.CcCheckAcceptResultView;
import com.alrebex.roomacceptance.wiget.CcDocumentView;
import com.alrebex.roomacceptance.wiget.CcRoleMulitDisplayViewGroup;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CcCommonDetailnewFragment extends BaseFragment {

    private CommonHeaderView headerView;

    private HovztionalFlowLinearLayout approvesView;
    private CcCheckAcceptResultView preliminaryResultView, planResultView;
    private View resultGroup;
    private VertialFlowLinearLayout flowLayout;

    private TextView submitText, updateDeptText;
    private CCBaseView baseView;
    private CustomNetScrollView scrollView;
    private TextView engineerText;
    private TextView preliminaryDateText, opinionText, planDateText;
    private CcDocumentView documentView;
    private CCpCallbackDialog callbackDialog;
    private CcpApplyCompleteModelMgr applyMgr;

    /**
     * Filled once by loadArguments from both the record's files and its summary files.
     * pictureFiles backs the document view, the image viewer and deletion by position; otherFiles
     * holds every entry that is not a picture.
     */
    private List<CcDocumentFileModel> pictureFiles = new ArrayList<>();
    private List<CcDocumentFileModel> otherFiles = new ArrayList<>();

    private CheckedTextView shlcTitleTag;

    private CcRoleMulitDisplayViewGroup roleGroup;
    /**
     * Orgs shown in roleGroup; replaced when the department screen returns an edited model.
     */
    private List<CcEmsOrgInfo> selectedOrgs;


    private CcpApplyCompleteModel applyModel;
    /**
     * Request code for UpdateDepartmentActivity, matched again in onActivityResult.
     */
    private final int REQUEST_UPDATE = 1000;
    /**
     * Starts at 2 and is replaced by the "isUpdate" extra the department screen returns (default 2
     * again if the extra is absent); finishWithResult sends it to the caller.
     */
    private int updateFlag = 2;


    /**
     * Shared image callbacks: documentView uses them directly, and each problem image group in
     * initProblemViews delegates its bindImage here.
     */
    private RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {

        @Override
        public void onImageClick(int index, int buttonState, int position) {
            // The viewer always gets the paths of pictureFiles, so position must index into that
            // list.
            ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toArrayList(CcpApplyCompleteModel.getImagePathlist(pictureFiles, getActivity())), position, AcceptanceConstants.buildWatermarkText());
        }

        @Override
        public void bindImage(ImageView imageView, Object data) {
            // Any exception, for example data not being a CcDocumentFileModel, leaves the
            // ImageView as it was.
            try {
                CcDocumentFileModel documentFileModel = (CcDocumentFileModel) data;

                String imagePath;

                // An entry without an id is a local file, so its own path is used; an entry with
                // an id is looked up in the file cache by id and file type.
                if (StringUtils.isEmpty(documentFileModel.getId()))
                    imagePath = documentFileModel.getFilePath();
                else
                    imagePath = CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(documentFileModel.getId(), documentFileModel.getFileType());

                // Falls back to a download URL when no path was found or the file is not on disk.
                // Example: a server file with an id whose cached copy was never downloaded fails
                // fileExists, so the URL is built from its ossUrl, id and bussiness.
                if (StringUtils.isEmpty(imagePath) || !FileUtils.fileExists(new File(imagePath)))
                    imagePath = C.resolveDownloadUrl(documentFileModel.getOssUrl(), documentFileModel.getId(), documentFileModel.getBussiness());

                if (!StringUtils.isEmpty(imagePath))
                    ImageLoader.loadTiffImage(getContext(), imagePath, imageView);
            } catch (Exception ignored) {
            }
        }

        @Override
        public boolean onDeleteItem(int index, int buttonState, int position) {
            boolean delete = true;

            // Only local entries, those without an id, are removed from pictureFiles. Server
            // entries stay, a message is shown, and false tells the group to keep the item.
            if (StringUtils.isEmpty(pictureFiles.get(position).getId()))
                pictureFiles.remove(position);
            else {
                delete = false;
                showMessage("服务器图片删除失败");
            }

            return delete;
        }

        @Override
        public void onCameraClick(int imgGroupType) {

        }
    };

    private CCpCallbackDialog.ResultCallback dialogListener = new CCpCallbackDialog.ResultCallback() {

        @Override
        public void onCancel(String desc, boolean isPass) {
            callbackDialog.dismiss();
        }

        @Override
        public void onConfirm(String desc, boolean isPass) {
            String url = "";

            // Statuses 15 and 20 choose the same pair of URLs, pass or overrule by isPass; any
            // other status leaves url empty.
            switch (applyModel.getStatus()) {
                case 15:
                    url = isPass ? C.getCompletionApproveUrl() : C.getCompletionOverruleUrl();
                    break;
                case 20:
                    url = isPass ? C.getCompletionApproveUrl() : C.getCompletionOverruleUrl();
                    break;
            }

            // An empty opinion returns before submit, so the dialog stays open for the user to
            // fill it in.
            if (StringUtils.isEmpty(desc)) {
                showMessage("意见不能为空");
                return;
            }

            submit(url, desc);
        }

        @Override
        public void onEmojiRejected(String msg) {
            ((BaseActivity) getActivity()).showMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ccp_apply_record_detailnew, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before anything else because onEventMainThread deletes the record through it.
        applyMgr = new CcpApplyCompleteModelMgr(getContext());

        // Order matters: initViews needs the parsed arguments, and bindData and bindListeners need
        // applyModel and the found views.
        loadArguments();
        initViews();
        bindData();
        bindListeners();
    }


    private void bindListeners() {

        // Statuses 15 and 20 get the titled dialog with the required-opinion hint; these are also
        // the only statuses whose button click shows the dialog.
        switch (applyModel.getStatus()) {
            case 15://会议纪要确认
            case 20:
                callbackDialog = new CCpCallbackDialog(getActivity(), "确认", "请输入确认意见(必填，150字以内)", dialogListener);
                break;
            default:
                callbackDialog = new CCpCallbackDialog(getContext(), dialogListener);
                break;
        }

        roleGroup.setmCheckRoleListener(new CcRoleMulitDisplayViewGroup.RoleDisplayBinder() {
            @Override
            public void bindItemView(Object item, TextView textView) {
                CcEmsOrgInfo orgInfo = (CcEmsOrgInfo) item;
                // Label is "depName(nameTexts)" with empty parts left blank; for example depName
                // "A" with no names gives "A()".
                textView.setText((StringUtils.isEmpty(orgInfo.getDepName()) ? "" : orgInfo.getDepName()) + "(" + (StringUtils.isEmpty(orgInfo.getNameTexts()) ? "" : orgInfo.getNameTexts()) + ")");
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 16 and 17 open editing or confirmation screens instead of the dialog;
                // statuses with no case do nothing on click.
                switch (applyModel.getStatus()) {
                    case 15://会议纪要确认
                        callbackDialog.show();
                        break;
                    case 17:
                        CcAcceptanceInfoActivity.start(getActivity(), applyModel);
                        break;
                    case 16:
                        Intent intent = new Intent(getActivity(), EditCheckInfoActivity.class);
                        intent.putExtra("extra_bean", applyModel);
                        startActivity(intent);
                        break;
                    case 20:
                        callbackDialog.show();
                        break;
                }
            }
        });

        // The approval detail list starts collapsed and is visible only while the tag is checked.
        shlcTitleTag.setChecked(false);
        flowLayout.setVisibility(shlcTitleTag.isChecked() ? View.VISIBLE : View.GONE);

        shlcTitleTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Visibility is set from the state before the click, then the check state is
                // flipped, so the two stay in step.
                boolean isCheck = shlcTitleTag.isChecked();

                flowLayout.setVisibility(isCheck ? View.GONE : View.VISIBLE);
                shlcTitleTag.setChecked(!isCheck);
            }
        });

        updateDeptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UpdateDepartmentActivity.class);
                // Sends the current model under the same "parcable" key that loadArguments and
                // onActivityResult read.
                intent.putExtra("parcable", applyModel);
                startActivityForResult(intent, REQUEST_UPDATE);
            }
        });

        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                // The back arrow finishes with updateFlag so the caller learns whether departments
                // changed.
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
     * Posts the opinion for applyModel to url. Without a network it returns early and leaves the
     * dialog open; otherwise the dialog is dismissed and a loading dialog covers the request.
     */
    public void submit(String url, String des) {
        if (!((BaseActivity) getActivity()).isNetConnect())
            return;

        callbackDialog.dismiss();
        ((BaseActivity) getActivity()).showLoadDialog();

        String params = ParamsManager.buildDescriptionIdParams(getContext(), applyModel.getId(), des);

        HttpUtils.postAsync(getContext(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object obj) {
                ((BaseActivity) getActivity()).closeLoadDialog();
                try {
                    // Only a "success" value of true reloads the record through the host, which
                    // must be a CcpDetailActivity for the cast; a false value just closes the
                    // loader, and unparsable JSON shows the exception message.
                    if (new JSONObject(result).getBoolean("success"))
                        ((CcpDetailActivity) getActivity()).loadDetail(applyModel);
                } catch (JSONException e) {
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String msg, int code, String desc) {
                ((BaseActivity) getActivity()).closeLoadDialog();
                showMessage(msg);
                // Code 100005 posts the SHEN_PING_JI_LU message with this record's pager index;
                // onEventMainThread handles that message type.
                if (code == 100005)
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, applyModel.getPagerIndex()));
            }
        });

    }


    private void bindData() {
        // taskType must be a numeric string; only 1 shows the action button at first, and the
        // checks below can still hide it.
        boolean isCheckLeader = Integer.parseInt(applyModel.getTaskType()) == 1;
        submitText.setVisibility(isCheckLeader ? View.VISIBLE : View.GONE);

        // Sets the button label per status; statuses 20 and 16 also show the department edit link,
        // and 22 or any unlisted status hides the button.
        switch (applyModel.getStatus()) {
            case 20:
                submitText.setText("确认竣工验收合格");
                updateDeptText.setVisibility(View.VISIBLE);
                break;
            case 15:
                submitText.setText("确认会议纪要");
                break;
            case 16:
                submitText.setText("调整验收信息");
                updateDeptText.setVisibility(View.VISIBLE);
                break;
            case 17:
                submitText.setText("确认验收信息");
                break;
            case 22:
                submitText.setVisibility(View.GONE);
                break;
            default:
                submitText.setVisibility(View.GONE);
                break;
        }

        selectedOrgs = applyModel.getSelectEmsOrguserInfo();
        roleGroup.setContent(selectedOrgs);


        // Passing false shows the documents read-only with imageGroupListener as callbacks.
        documentView.setData(pictureFiles, false, imageGroupListener, otherFiles);

        approvesView.setStatusType(HovztionalFlowLinearLayout.StatusType.TWO);
        approvesView.setApproves(applyModel.getApprovesBean());
        flowLayout.populateApproveDetails(applyModel.getApprovesDetails());
        scrollView.smoothScrollTo(0, 0);
        baseView.bindModel(applyModel);

        bindDates();
        bindEngineers();
        bindAcceptResults();

        // Entrust contracts hide the preliminary-date block and the role group.
        boolean isEntrustContract = applyModel.getIsEntrustContract();

        findView(R.id.tvPreliminaryDateGroup).setVisibility(isEntrustContract ? View.GONE : View.VISIBLE);//是否显示‘初验’标题下的内容

        roleGroup.setVisibility(isEntrustContract ? View.GONE : View.VISIBLE);

        // Statuses 2 and 11 hide the arrangement group and both role groups, overriding the
        // visibility set just above.
        switch (applyModel.getStatus()) {
            case 2:
                findView(R.id.ysapGroup).setVisibility(View.GONE);//隐藏组件

                roleGroup.setVisibility(View.GONE);
                findView(R.id.ccRoleMulitCheckViewGroup).setVisibility(View.GONE);
                break;
            case 11:
                findView(R.id.ysapGroup).setVisibility(View.GONE);//隐藏组件

                roleGroup.setVisibility(View.GONE);
                findView(R.id.ccRoleMulitCheckViewGroup).setVisibility(View.GONE);
                break;
        }

        // Last gate: a record not in approval hides the button whatever its status or task type.
        if (!applyModel.isApproveing())
            submitText.setVisibility(View.GONE);
    }

    /**
     * Each result view is shown only when its submit date is non-empty, and the whole result group
     * is hidden when both dates are empty.
     */
    private void bindAcceptResults() {

        //初验结果
        preliminaryResultView.setCheckGroupVisibity(false);
        preliminaryResultView.setTitleViewVisibity(true);
        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate())) {
            preliminaryResultView.setVisibility(View.VISIBLE);
            preliminaryResultView.setDataWithVideoModels("初验情况",
                    applyModel.getInfoSubmitPreliminaryDate(),
                    applyModel.getInfoPreliminaryResult(),
                    applyModel.getInfoPreliminaryRemarks(), "验收照片", "验收视频",
                    applyModel.getPreliminaryFiles(), applyModel.getPreliminaryPicVideoFiles(), applyModel.getPreliminaryVideoFiles());
        } else
            preliminaryResultView.setVisibility(View.GONE);

        //正验结果
        planResultView.setCheckGroupVisibity(true);
        planResultView.setTitleViewVisibity(true);
        planResultView.setTitleVisibityAble();
        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate())) {
            planResultView.setVisibility(View.VISIBLE);
            planResultView.setDataWithVideoModels("正验情况", applyModel.getInfoSubmitPlanDate(), applyModel.getInfoResult(), applyModel.getRemarks(), "验收照片", "验收视频", applyModel.getFormalFiles(),
                    applyModel.getVideoPicFiles(), applyModel.getVideoFiles());
        } else
            planResultView.setVisibility(View.GONE);

        if (StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate()) && StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate()))
            resultGroup.setVisibility(View.GONE);
    }


    private void bindDates() {
        preliminaryDateText.setText(applyModel.getInfoPreliminaryDate());
        opinionText.setText(applyModel.getInfoOpinion());
        planDateText.setText(applyModel.getInfoPlanDate());
    }

    private void bindEngineers() {
        // Names are joined with commas and the trailing comma is cut; for example users "A" and
        // "B" append "A,B," and become "A,B". An empty list leaves the text unchanged.
        for (Role.DataBean user : applyModel.getEngineerListInfo())
            engineerText.append(user.getNameText() + ",");

        if (engineerText.getText().toString().endsWith(","))
            engineerText.setText(engineerText.getText().toString().substring(0, engineerText.getText().toString().length() - 1));
    }


    private void loadArguments() {
        // parseArguments runs here so initProblemViews, called from initViews, sees showAddSign,
        // visaItems and problemJson.
        applyModel = getArguments().getParcelable("parcable");
        parseArguments();

        try {
            for (CcDocumentFileModel fileModel : applyModel.getFiles()) {
                // Entries whose deleteFlag is "true" or "1" are skipped; isPicture "true" sends an
                // entry to pictureFiles and anything else to otherFiles. An exception, such as a
                // null list, ends this loop silently but keeps entries already added.
                if (StringUtils.isEquals(fileModel.getDeleteFlag(), "true") || (StringUtils.isEquals(fileModel.getDeleteFlag(), "1")))
                    continue;

                if (StringUtils.isEquals(fileModel.getIsPicture(), "true"))
                    pictureFiles.add(fileModel);
                else
                    otherFiles.add(fileModel);
            }
        } catch (Exception ignored) {
        }

        try {
            // Summary files are sorted by the same rules into the same two lists, in a separate
            // try so a failure in the first loop does not skip them.
            for (CcDocumentFileModel fileModel : applyModel.getSummaryFiles()) {
                if (StringUtils.isEquals(fileModel.getDeleteFlag(), "true") || (StringUtils.isEquals(fileModel.getDeleteFlag(), "1")))
                    continue;

                if (StringUtils.isEquals(fileModel.getIsPicture(), "true"))
                    pictureFiles.add(fileModel);
                else
                    otherFiles.add(fileModel);
            }
        } catch (Exception ignored) {
        }
    }


    private void initViews() {
        baseView = findView(R.id.baseView);
        scrollView = findView(R.id.scrollView);
        engineerText = findView(R.id.tvEngineer);

        preliminaryDateText = findView(R.id.tvPreliminaryDate);
        opinionText = findView(R.id.tvOption);
        planDateText = findView(R.id.tvPlan);

        approvesView = findView(R.id.hovztionFlowLinearLayout);
        flowLayout = findView(R.id.vertialFlowLinearLayout);
        // JGYS selects how the vertical flow layout renders approval details.
        flowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS);

        roleGroup = findView(R.id.roleMulitDisplayViewGroup);
        // Defaults: the display role group is shown and the checkable one hidden; bindData may
        // hide the display group later.
        roleGroup.setVisibility(View.VISIBLE);
        findView(R.id.ccRoleMulitCheckViewGroup).setVisibility(View.GONE);

        resultGroup = findView(R.id.resultCheckGroup);
        preliminaryResultView = findView(R.id.checkAcceptResultView);
        planResultView = findView(R.id.checkAcceptResultPreView);
        documentView = findView(R.id.ccDocumentView);

        shlcTitleTag = findView(R.id.shlc_title_tag);


        submitText = findView(R.id.tvSbumit);
        // Hidden until bindData decides visibility and label from the record.
        submitText.setVisibility(View.GONE);

        updateDeptText = findView(R.id.tv_update_department);
        headerView = findView(R.id.common_head);
        initProblemViews();
    }


    /**
     * Runs for the SHEN_PING_JI_LU message: unless the activity is finishing it shows success,
     * disables the button, deletes the local copy of the record and finishes the activity after
     * 2000 ms if it is still attached then.
     */
    public void onEventMainThread(CcpEventBusMsg eventBusMsg) {
        if (eventBusMsg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU) {
            if (getActivity().isFinishing())
                return;

            showMessage("提交成功");
            submitText.setEnabled(false);
            applyMgr.deleteModel(applyModel);//提交成功之后，把模型删除。
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing())
                        getActivity().finish();
                }
            }, 2000);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts any result that carries a "parcable" extra, whatever resultCode is. Replacing
        // applyModel means later submits use the edited model, but only the role group is redrawn.
        if (requestCode == REQUEST_UPDATE && data != null && data.hasExtra("parcable")) {
            updateFlag = data.getExtras().getInt("isUpdate", 2);
            applyModel = data.getExtras().getParcelable("parcable");
            selectedOrgs = applyModel.getSelectEmsOrguserInfo();
            roleGroup.setContent(selectedOrgs);
        }
    }

    /**
     * Always returns RESULT_OK; the caller reads "isUpdate" to decide whether to refresh.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("isUpdate", updateFlag);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    /**
     * Set by parseArguments; if it fails these keep false, null and an empty string.
     */
    boolean showAddSign = false;
    ResponseVisaData.VisaData.ItemsBeanList visaItems;
    String problemJson = "";

    /**
     * Reads the add-sign flag, the selected sign item JSON, converted to visaItems, and the
     * problem list JSON; any exception is swallowed, leaving the values set before it.
     */
    public void parseArguments() {
        try {
            showAddSign = getArguments().getBoolean("SHOWADDSIGN");
            String json = getArguments().getString(SignListActivity.SELECT_ITEM_KEY);
            problemJson = getArguments().getString("prolist_");
            visaItems = JsonUtil.fromJson(json, ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {
        }
    }

    private void initProblemViews() {
        try {
            View addView = findView(R.id.view_sign);
            addView.setVisibility(showAddSign ? View.VISIBLE : View.GONE);

            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[8], visaItems);
                }
            });
            // With the sign entry shown, the action button is hidden here, though bindData runs
            // after this and sets its visibility again.
            if (showAddSign) {
                submitText.setVisibility(View.GONE);
            }

            LinearLayout linearLayout = findView(R.id.linear_problem);
            // Each element of problemJson becomes one inflated row with its type, remarks and
            // images, and the count label shows array.size(). An exception stops building the
            // remaining rows but keeps rows already added.
            JSONArray array = JSONArray.parseArray(problemJson);
            ((TextView) findView(R.id.tv_proble_num)).setText("共" + array.size() + "个");
            for (int i = 0; i < array.size(); i++) {
                ResponseVisaData.VisaData.ItemsBeanProblemList problemList = JsonUtil.fromJson(array.get(i).toString(), ResponseVisaData.VisaData.ItemsBeanProblemList.class);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_completion_acceptance_problem, null);
                TextView tv_type = view.findViewById(R.id.tv_type);
                TextView tv_dic = view.findViewById(R.id.tv_dic);
                tv_type.setText(problemList.getAcceptanceType());
                tv_dic.setText(problemList.getRemarks());
                final List<CcDocumentFileModel> ccDocumentFileModels = new ArrayList<>();
                List<ResponseVisaData.VisaData.ItemsBeanProblemList.FilesBean> files = problemList.getFiles();
                for (int index = 0; index < files.size(); index++) {
                    // Problem images carry only an ossUrl and no id, so bindImage tries the
                    // model's file path first and then the download URL.
                    CcDocumentFileModel model = new CcDocumentFileModel();
                    model.setOssUrl(files.get(index).getOssUrl());
                    ccDocumentFileModels.add(model);
                }
                RxImageGroup rxImageGroup = view.findViewById(R.id.rxImageGroupss);

                rxImageGroup.setDataEditable(ccDocumentFileModels, false, new RxImageGroup.OnCameraClickListener() {
                    @Override
                    public void onImageClick(int index, int buttonState, int position) {
                        ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toArrayList(CcpApplyCompleteModel.getImagePathlist(ccDocumentFileModels, getActivity())), position, AcceptanceConstants.buildWatermarkText());
                    }

                    @Override
                    public void bindImage(ImageView imageView, Object data) {
                        imageGroupListener.bindImage(imageView, data);
                    }

                    @Override
                    public boolean onDeleteItem(int index, int buttonState, int position) {
                        // Problem images are read-only, so every delete is refused.
                        return false;
                    }

                    @Override
                    public void onCameraClick(int imgGroupType) {
                    }
                });

                linearLayout.addView(view);
            }

        } catch (Exception e) {
        }

    }


}
