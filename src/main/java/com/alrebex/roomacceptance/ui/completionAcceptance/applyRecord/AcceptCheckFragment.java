/*
 * Shows one completion-acceptance record read-only, taken from a parcelable model in the fragment
 * arguments. It splits the record's files into pictures and other documents, then binds approvals,
 * dates, engineers, selected organisations and the preliminary and formal check results into the
 * layout. onViewCreated sets the order: loadModel, which also reads the sign arguments, must run
 * before any binding, and initViews must run before the bind steps. setupSignView runs last
 * because it may hide the submit group that bindViews has just shown. The two check buttons open
 * the first or second check screen with the model, and a matching event-bus message deletes the
 * stored model and closes the host activity.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.finishapply.activity.FirstCheckActivity;
import com.alrebex.roomacceptance.ui.finishapply.activity.SecondCheckActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.wiget.CCBaseView;
import com.alrebex.roomacceptance.wiget.CcCheckAcceptResultView;
import com.alrebex.roomacceptance.wiget.CcDocumentView;
import com.alrebex.roomacceptance.wiget.CcRoleMulitDisplayViewGroup;
import com.alrebex.roomacceptance.wiget.CustomNetScrollView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 验收结果界面
 */
public class AcceptCheckFragment extends BaseFragment implements View.OnClickListener {

    private CCBaseView baseView;
    private CustomNetScrollView scrollView;
    private TextView engineerText;
    private HovztionalFlowLinearLayout approvesFlowLayout;
    private VertialFlowLinearLayout detailsFlowLayout;
    private CcRoleMulitDisplayViewGroup roleDisplayGroup;
    private CcDocumentView documentView;
    private View firstCheckButton, startCheckButton;
    private View resultCheckGroup;
    private CcCheckAcceptResultView checkResultPreView, checkResultView;
    /**
     * Set once in loadModel from the "parcable" argument and read by every bind method and click
     * handler, so it must be non-null before initViews and the bind steps run.
     */
    private CcpApplyCompleteModel applyModel;


    private TextView preliminaryDateText, planDateText, optionText;


    private CcpApplyCompleteModelMgr applyModelMgr;

    /**
     * Filled by bindSelectedOrgs; bindViews reads its size, so bindSelectedOrgs must run first.
     */
    private List<CcEmsOrgInfo> emsOrgInfos;

    private ImageView tagImage;

    /**
     * Both lists are filled only in loadModel. pictureFiles feeds both the document view and the
     * full-screen viewer, so the two see the same order and the tapped index lines up.
     */
    private List<CcDocumentFileModel> pictureFiles = new ArrayList<>();
    private List<CcDocumentFileModel> otherFiles = new ArrayList<>();

    //大图 查看 点击事件
    private RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {

        // Without an id the file's own path is used; with an id the cached path is built from id
        // and file type. If neither file exists on disk, the remote OSS URL is used instead, so a
        // cached image that has been removed still loads from the server.
        @Override
        public void bindImage(ImageView image, Object model) {
            String imgUrl = "";
            CcDocumentFileModel ccDocumentFileModel = (CcDocumentFileModel) model;
            if (StringUtils.isEmpty(ccDocumentFileModel.getId())) {
                imgUrl = ccDocumentFileModel.getFilePath();
            } else {
                imgUrl = CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(ccDocumentFileModel.getId(),ccDocumentFileModel.getFileType());
            }

            File file = new File(imgUrl);
            if (!FileUtils.fileExists(file)){
                imgUrl = ccDocumentFileModel.getOssUrl();
            }

            ImageLoader.loadTiffImage(getContext(), imgUrl, image);


        }

        @Override
        public void onCameraClick(int length) {

        }


        // Passes the paths of all pictures plus the tapped index, so the viewer opens on the image
        // the user touched, with the watermark text drawn over it.
        @Override
        public void onImageClick(int position, int length, int currentIndex) {
            ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toArrayList(CcpApplyCompleteModel.getImagePathlist(pictureFiles,getActivity())), currentIndex, AcceptanceConstants.buildWatermarkText());
        }

        // The screen is display-only, so false is returned for every item.
        @Override
        public boolean onDeleteItem(int position, int length, int from) {
            return false;
        }

    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false, so the root view's layout params are
        // not resolved against the container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_ccp_accept_check, null, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Created before loadModel because onEventMainThread uses it to delete applyModel.
        applyModelMgr = new CcpApplyCompleteModelMgr(getActivity());

        loadModel();
        initViews();
        bindSelectedOrgs();
        bindViews();

        setupSignView();
        setupListeners();
    }



    private void setupListeners() {
        // Each chip reads "department(names)", and a null or empty part becomes "". For example,
        // department "Design" with no names gives "Design()".
        roleDisplayGroup.setmCheckRoleListener(new CcRoleMulitDisplayViewGroup.RoleDisplayBinder() {

            @Override
            public void bindItemView(Object type, TextView checkButton) {
                CcEmsOrgInfo userInfo = (CcEmsOrgInfo) type;
                checkButton.setText((StringUtils.isEmpty(userInfo.getDepName()) ? "" : userInfo.getDepName())
                        + "(" + (StringUtils.isEmpty(userInfo.getNameTexts()) ? "" : userInfo.getNameTexts())
                        + ")");
            }
        });


        firstCheckButton.setOnClickListener(this);
        startCheckButton.setOnClickListener(this);

        //验收详情默认不展开
        detailsFlowLayout.setVisibility(View.GONE);
        // The arrow icon is chosen from the visibility just set, so the icon and the details
        // section stay in step on every tap.
        findView(R.id.shlc_title_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsFlowLayout.setVisibility(detailsFlowLayout.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);
                tagImage.setImageResource(detailsFlowLayout.getVisibility() == View.VISIBLE
                        ? R.drawable.common_shrink_down : R.drawable.common_shrink_right);
            }
        });
    }

    private void bindViews() {
        approvesFlowLayout.setApproves(applyModel.getApprovesBean());
        detailsFlowLayout.populateApproveDetails(applyModel.getApprovesDetails());

        // Scrolls to the top of the content.
        scrollView.smoothScrollTo(0, 0);
        baseView.bindModel(applyModel);
        // The preliminary-date row appears only when a date is present; otherwise the whole group
        // is hidden, not just the text.
        if (!TextUtils.isEmpty(applyModel.getInfoPreliminaryDate())) {
            preliminaryDateText.setText(applyModel.getInfoPreliminaryDate());
            findView(R.id.tvPreliminaryDateGroup).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.tvPreliminaryDateGroup).setVisibility(View.GONE);
        }
        planDateText.setText(applyModel.getInfoPlanDate());
        optionText.setText(applyModel.getInfoOpinion());


        bindEngineers();
        bindCheckResults();

        documentView.setData(pictureFiles, false, imageGroupListener, otherFiles);

        // taskType must be a numeric string, or parseInt throws. "1" shows the submit group, and
        // any other number hides it.
        int task = Integer.parseInt(applyModel.getTaskType());
        findView(R.id.submitCheckGroupLay).setVisibility(task == 1 ? View.VISIBLE : View.GONE);//预验收
        // Only the exact string "true" shows the first-check button. This may be overridden below,
        // so the approval check has to stay after this line.
        findView(R.id.tvFirstCheck).setVisibility(StringUtils.isEqual(applyModel.getInfoIsPreliminary(), "true") ? View.VISIBLE : View.GONE);//是否需要    预验收  正验收

        //根据是否是 委托合同 和 是否有成员 来验证 是否应该显示成员选择控件
        if (applyModel.getIsEntrustContract() && emsOrgInfos.size() == 0) {
            roleDisplayGroup.setVisibility(View.GONE);
        }

        //如果不是自己审核等待时（已经结束或者就是 结束列表中进来）； 就隐藏 正验收和 正验收按钮；
        if (!applyModel.isApproveing()) {
            firstCheckButton.setVisibility(View.GONE);
            startCheckButton.setVisibility(View.GONE);
        }

    }

    //绑定验收结果界面
    private void bindCheckResults() {
        //预验收结果
        checkResultView.setCheckGroupVisibity(false);
        checkResultView.setTitleViewVisibity(true);
        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate())) {
            checkResultView.setVisibility(View.VISIBLE);
            checkResultView.setDataWithVideoModels("初验情况", applyModel.getInfoSubmitPreliminaryDate(),
                    applyModel.getInfoPreliminaryResult(),
                    applyModel.getInfoPreliminaryRemarks(),
                    "验收照片", "验收视频", applyModel.getPreliminaryFiles(), applyModel.getPreliminaryPicVideoFiles(), applyModel.getPreliminaryVideoFiles());
        } else {
            checkResultView.setVisibility(View.GONE);
        }
        //正验收结果
        checkResultPreView.setCheckGroupVisibity(true);
        checkResultPreView.setTitleViewVisibity(true);
        checkResultPreView.setTitleVisibityAble();
        if (!StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate())) {
            checkResultPreView.setVisibility(View.VISIBLE);
            checkResultPreView.setDataWithVideoModels("正验情况", applyModel.getInfoSubmitPlanDate(),
                    applyModel.getInfoResult(),
                    applyModel.getRemarks(),
                    "验收照片", "验收视频", applyModel.getFormalFiles(), applyModel.getVideoPicFiles(), applyModel.getVideoFiles());
        } else {
            checkResultPreView.setVisibility(View.GONE);
        }

        // The outer group is only ever hidden here, never made visible, so it keeps its layout
        // visibility whenever at least one submit date exists.
        if (StringUtils.isEmpty(applyModel.getInfoSubmitPreliminaryDate()) && StringUtils.isEmpty(applyModel.getInfoSubmitPlanDate())) {
            resultCheckGroup.setVisibility(View.GONE);
        }
    }


    private void bindEngineers() {
        // Each name is appended with a trailing comma, and the last comma is then cut off. For
        // example, A and B give "A,B," and then "A,B". Text is appended to whatever the view
        // already holds.
        for (Role.DataBean dataBean : applyModel.getEngineerListInfo()) {
            engineerText.append(dataBean.getNameText() + ",");
        }
        if (engineerText.getText().toString().endsWith(",")) {
            engineerText.setText(engineerText.getText().toString().substring(0, engineerText.getText().toString().length() - 1));
        }
    }

    private void loadModel() {
        // The arguments must carry the model under "parcable". readArguments runs here so the sign
        // flags are ready before setupSignView.
        applyModel = getArguments().getParcelable("parcable");
        readArguments();
        for (CcDocumentFileModel m : applyModel.getFiles()) {
            // Only the exact string "true" counts as a picture. Null or any other value sends the
            // file to otherFiles.
            if (StringUtils.isEqual(m.getIsPicture(), "true")) {
                pictureFiles.add(m);
            } else {
                otherFiles.add(m);
            }
        }

    }

    private void bindSelectedOrgs() {
        emsOrgInfos = applyModel.getSelectEmsOrguserInfo();
        roleDisplayGroup.setContent(emsOrgInfos);
    }


    private void initViews() {
        documentView = (CcDocumentView) findView(R.id.ccDocumentView);
        tagImage = (ImageView) findView(R.id.iv_tag);
        baseView = (CCBaseView)findView(R.id.baseView);
        roleDisplayGroup = (CcRoleMulitDisplayViewGroup) findView(R.id.roleMulitDisplayViewGroup);
        // This id comes from the design support library's R, not the app's R.
        scrollView = (CustomNetScrollView) findView(android.support.design.R.id.scrollView);
        engineerText = (TextView) findView(R.id.tvEngineer);
        approvesFlowLayout = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        detailsFlowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        detailsFlowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS);
        firstCheckButton = findView(R.id.tvFirstCheck);
        startCheckButton = findView(R.id.tvStartCheck);

        resultCheckGroup = findView(R.id.resultCheckGroup);
        checkResultView = (CcCheckAcceptResultView) findView(R.id.checkAcceptResultView);
        checkResultPreView = (CcCheckAcceptResultView) findView(R.id.checkAcceptResultPreView);


        preliminaryDateText = (TextView) findView(R.id.tvPreliminaryDate);
        planDateText = (TextView) findView(R.id.tvPlan);
        optionText = (TextView) findView(R.id.tvOption);

        preliminaryDateText.setTextColor(this.getResources().getColor(R.color.black_common));
        planDateText.setTextColor(this.getResources().getColor(R.color.black_common));
        optionText.setTextColor(this.getResources().getColor(R.color.black_common));
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both check screens receive the full model under "extra_bean".
        if (id == R.id.tvFirstCheck) {//预验收
            Intent intent = new Intent(getActivity(), FirstCheckActivity.class);
            intent.putExtra("extra_bean", applyModel);
            startActivity(intent);
        } else if (id == R.id.tvStartCheck) {//正验
            Intent intent = new Intent(getActivity(), SecondCheckActivity.class);
            intent.putExtra("extra_bean", applyModel);
            startActivity(intent);
        }
    }




    //接收到 审批记录推送的消息
    public void onEventMainThread(CcpEventBusMsg msg) {
        // Only an approval-record message with value 1 acts. The local copy of the record is
        // deleted and the host activity is closed.
        if (msg.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU
                && msg.getValue() == 1) {
            applyModelMgr.deleteModel(applyModel);
            getActivity().finish();
        }
    }

    /**
     * Both default to "not signing" and are set only in readArguments.
     */
    boolean showAddSign = false;
    ResponseVisaData.VisaData.ItemsBeanList visaItemBean;

    public void readArguments() {
        try {
            // getBoolean gives false when the key is absent. Any exception here is swallowed,
            // leaving showAddSign false and visaItemBean unset.
            showAddSign = getArguments().getBoolean("SHOWADDSIGN");
            visaItemBean = JsonUtil.fromJson(getArguments().getString(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception e) {

        }
    }

    private void setupSignView() {
        try {
            View signView = findView(R.id.view_sign);
            // When signing is enabled, the submit group is hidden as well, overriding the
            // task-type choice made in bindViews.
            signView.setVisibility(showAddSign ? View.VISIBLE : View.GONE);
            signView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sign list with the type code at index 7 and the item parsed in
                    // readArguments, which may be null if parsing failed.
                    SignListActivity.startWithItems(getActivity(), AddSignActivity.SIGN_TYPE_CODES[7],visaItemBean );
                }
            });
            if (showAddSign) {
                findView(R.id.submitCheckGroupLay).setVisibility(View.GONE);

            }


        } catch (Exception e) {
        }
    }
}
