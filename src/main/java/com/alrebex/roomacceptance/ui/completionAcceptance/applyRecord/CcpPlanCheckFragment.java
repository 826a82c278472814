/*
 * A fragment screen where an approver reviews a completion-acceptance apply record and either
 * schedules its acceptance or sends it back. The record arrives as a parcelable argument. Its
 * attachments are split into picture and document lists, the views are bound and filled from it,
 * and the edit block is hidden unless the record is being approved. Dates come from picker
 * dialogs, participants from a user-select screen whose choice comes back as an EventBus message,
 * and departments from the role check group. submitPlan validates and posts the schedule, and
 * rejectApply posts a rejection. Both refresh the host on success and close it on error type
 * 100005.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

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
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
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
 * 说明：计划时间确认
 */

@SuppressLint("ValidFragment")
public class CcpPlanCheckFragment extends BaseFragment implements View.OnClickListener, CcRoleMulitCheckViewGroup.RoleCheckListener {
    /**
     * Record under review. It is read from the "parcable" argument in onCreate and again in
     * loadFiles, and onRoleChecked changes its department selection flags in place.
     */
    private CcpApplyCompleteModel applyModel;
    /**
     * Used only to delete the local copy of the record when a request fails in the ways handled
     * below.
     */
    private CcpApplyCompleteModelMgr applyModelMgr;
    private TextView preliminaryDateView,planDateView,emsUserView;
    private CcRoleMulitCheckViewGroup roleCheckGroup;
    private VertialFlowLinearLayout flowLayout;
    private CCBaseView baseView;

    private CCpCallbackDialog callbackDialog;
    private ContainsEmojiEditText opinionEditText;
    private LinearLayout planCheckLayout;
    private ImageView tagImageView;
    private CcDocumentView documentView;
    /**
     * Filled once by loadFiles and handed to documentView; the image callbacks use their position
     * argument as an index into this list.
     */
    private List<CcDocumentFileModel> pictureFiles = new ArrayList<>();
    private List<CcDocumentFileModel> documentFiles = new ArrayList<>();
    private TextView cancelView,enterView;
    private TipsPopWindow tipsPopWindow;
    /**
     * Replaced by a new dialog on each date click, bound to whichever date field was tapped.
     */
    private SetDateSecondDialog dateDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments must carry the model under "parcable"; every later step uses
        // it without a null check.
        applyModel=getArguments().getParcelable("parcable");
        applyModelMgr = new CcpApplyCompleteModelMgr(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_ attributes on the root element are not applied
        // against the container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.activity_ccp_plan_check,null,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: fillData passes the lists built by loadFiles, and bindListeners sets
        // listeners on views that initViews looks up.
        loadFiles();
        initViews();
        bindListeners();
        fillData();
    }

    private void fillData() {
        baseView.bindModel(applyModel);
        documentView.setData(pictureFiles, false, imageGroupCallback,documentFiles);
        preliminaryDateView.setText(applyModel.getInfoPreliminaryDate());
        planDateView.setText(applyModel.getInfoPlanDate());
        opinionEditText.setText(applyModel.getInfoOpinion());
        showEngineerNames();

        boolean isEntrustContract = applyModel.getIsEntrustContract();
        roleCheckGroup.setVisibility(View.VISIBLE);
        // The flag shows only for non-entrust contracts, the same case in which submitPlan also
        // demands a department and checks the date order.
        roleCheckGroup.setTvCybmFlagVisible(!isEntrustContract);
        // Overrides the plain set above: an empty opinion becomes a default approval text, so the
        // field is never blank on an editable record.
        opinionEditText.setText(StringUtils.isEmpty(applyModel.getInfoOpinion())?"同意验收":applyModel.getInfoOpinion());

        roleCheckGroup.setFromApplyModel(applyModel, false);
        flowLayout.populateApproveDetails(applyModel.getApprovesDetails());
        // Runs after the task-type switch in initViews, so a record not in approval ends up
        // read-only whatever its task type: no plan fields and no buttons.
        if(!applyModel.isApproveing()){
            planCheckLayout.setVisibility(View.GONE);
            cancelView.setVisibility(View.GONE);
            enterView.setVisibility(View.GONE);
        }
    }

    private void showEngineerNames() {
        // The engineers shown are the participants sent until a selection replaces them.
        selectedRoles = applyModel.getEngineerListInfo();
        // The text view is appended to, not cleared, so this relies on it starting empty. Names A
        // and B give "A,B," and the trim below cuts it to "A,B"; an empty list leaves it blank.
        for (Role.DataBean roleInfo : selectedRoles) {
            emsUserView.append(roleInfo.getNameText() + ",");
        }
        if (emsUserView.getText().toString().endsWith(",")) {
            emsUserView.setText(this.emsUserView.getText().toString().substring(0, this.emsUserView.getText().toString().length() - 1));
        }
    }

    private void bindListeners() {
        cancelView.setOnClickListener(this);
        enterView.setOnClickListener(this);
        preliminaryDateView.setOnClickListener(this);
        planDateView.setOnClickListener(this);
        emsUserView.setOnClickListener(this);
        roleCheckGroup.setCallbackSelectRoleLstener(this);
        // The approval history starts collapsed; the title tag toggles it.
        flowLayout.setVisibility(View.GONE);

        findView(R.id.shlc_title_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is chosen after the visibility flips, so it shows the new state:
                // expanded gives the down arrow.
                flowLayout.setVisibility(flowLayout.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
                tagImageView.setImageResource(flowLayout.getVisibility() == View.VISIBLE?R.drawable.common_shrink_down:R.drawable.common_shrink_right);
            }
        });

        opinionEditText.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
            @Override
            public void onEmojiBlocked() {
                ((BaseActivity) getActivity()).showMessage("不支持emoji表情输入");
            }
        });

        // A finger-up anywhere in the scroll view hides the role tip popup. Returning false keeps
        // the touch going to the scroll view, so scrolling still works.
        findView(android.support.design.R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP) {
                    tipsPopWindow.dismiss();
                }
                return false;
            }
        });
    }


    private void initViews() {
        // Created first because onRoleTouch and the scroll listener both use it.
        tipsPopWindow = new TipsPopWindow(getContext());
        findView(R.id.resultCheckGroup).setVisibility(View.GONE);
        roleCheckGroup = (CcRoleMulitCheckViewGroup) findView(R.id.roleMulitCheckViiewGroup);
        flowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        flowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.JGYS);
        baseView = (CCBaseView) findView( R.id.baseView);
        // dialogCallback is a field initializer, so it is already set when this runs.
        callbackDialog=new CCpCallbackDialog(getActivity(),"退回","请输入退回意见(必填，150字以内)",dialogCallback);
        emsUserView = (TextView) findView(R.id.tvEmsUser);
        opinionEditText = (ContainsEmojiEditText) findView(R.id.etOpinion);
        documentView = (CcDocumentView) findView(R.id.ccDocumentView);
        planCheckLayout = (LinearLayout) findView(R.id.ll_plan_check);
        preliminaryDateView = (TextView) findView(R.id.tvCyPicker);
        planDateView = (TextView) findView(R.id.tvPlanPicker);
        cancelView = (TextView) findView(R.id.tvCancle);
        enterView = (TextView) findView(R.id.tvEnter);
        ((TextView) findView(R.id.tvJhsjTitle)).setText(Html.fromHtml("<font color='#FF0000'><small>*</small></font>计划时间:"));
        ((TextView) findView(R.id.tvCyry)).setText(Html.fromHtml("<font color='#FF0000'><small>*</small></font>参与人员:"));
        tagImageView = (ImageView) findView(R.id.iv_tag);

        // taskType must be numeric or parseInt throws. 1 shows reject plus "arrange acceptance", 2
        // shows only "submit", and any other value hides the whole checkGroup block.
        switch (Integer.parseInt(applyModel.getTaskType())){
            case 1:
                enterView.setText("安排验收");
                cancelView.setVisibility(View.VISIBLE);
                enterView.setVisibility(View.VISIBLE);
                break;
            case 2:
                enterView.setText("提交");
                cancelView.setVisibility(View.GONE);
                enterView.setVisibility(View.VISIBLE);
                break;
            default:
                findView(R.id.checkGroup).setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvCyPicker:
                // Each picker gets a fresh dialog told which text view to write the chosen date
                // into.
                dateDialog = new SetDateSecondDialog();
                dateDialog.setTextView(this.preliminaryDateView);
                // Assumes the fragment's context is an Activity in order to reach its fragment
                // manager.
                dateDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.tvPlanPicker:
                dateDialog = new SetDateSecondDialog();
                dateDialog.setTextView(this.planDateView);
                dateDialog.show(((Activity) getContext()).getFragmentManager(), "");
                break;
            case R.id.tvCancle:
                callbackDialog.show();
                break;
            case R.id.tvEnter:
                // Both task types lead to the same submission; the flag that tells them apart is
                // built inside submitPlan. Any other type does nothing here.
                switch (Integer.parseInt(applyModel.getTaskType())){
                    case 1:
                        submitPlan();
                        break;
                    case 2:
                        submitPlan();
                        break;
                }
                break;
            case R.id.tvEmsUser:
                //跳转到Ems用户选择
                openUserSelect();
                break;
        }
    }

    private void openUserSelect() {
        try {
            // roleType is read from the JSON text in the model's info. If that text does not parse
            // or lacks the key, the exception is only printed and no screen opens. The trailing 1
            // matches the value the event handler accepts for participant selections.
            EmsUserSelectActivity.startWithParams(getActivity(),false,true, C.getRoleUserListUrl(), ParamsManager.buildRoleParams(getActivity(), new JSONObject(applyModel.getInfo()).getString("roleType"),applyModel.getProjectId()),1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void rejectApply(String opinion) {
        // Offline, this returns without a message and leaves the dialog open.
        if(!((BaseActivity)getActivity()).isNetConnect()){
            return;
        }
        // An empty opinion keeps the dialog open, because it is dismissed only after this check.
        if(StringUtils.isEmpty(opinion)){
            showMessage("请输入退回意见");
            return;
        }
        ((BaseActivity)getActivity()).showLoadDialog();
        callbackDialog.dismiss();
        // Disabled until the request ends so the rejection cannot be sent twice; only failure
        // paths turn it back on.
        cancelView.setEnabled(false);
        String url = C.getCompletionOverruleUrl();
        String params = ParamsManager.buildDescriptionIdParams(getActivity(), applyModel.getId(),opinion);
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // The user may have left the screen while the request was pending: then only the
                // local record is dealt with.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadDialog();
                }
                try {
                    // On success the host, which must be a CcpDetailActivity, reloads the record.
                    // A response whose success flag is false instead deletes the local record.
                    if (new JSONObject(response).getBoolean("success")) {
                        if (getActivity() != null) {
                            ((CcpDetailActivity)getActivity()).loadDetail(applyModel);
                        }
                    }else{
                        //清除本地数据库本条数据
                     applyModelMgr.deleteModel(applyModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                    // Only a response that fails to parse re-enables the button here.
                    cancelView.setEnabled(true);
                }
            }

            @Override
            public void onError(String error, int errorType, String originResult) {
                // The user may have left the screen while the request was pending.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadDialog();
                }
                showMessage(error);

                // Error type 100005 deletes the local record, tells the list screen to refresh,
                // and closes the screen two seconds later. Any other error only re-enables the
                // button.
                if(errorType==100005){
                    //清除本地数据库本条数据
                    applyModelMgr.deleteModel(applyModel);
                    //刷新申验记录列表
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU,0));
                    //延迟2秒关闭
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // By then the fragment may be detached or the activity already
                            // closing, so both are checked.
                            if(getActivity()!=null&&!getActivity().isFinishing()){
                                getActivity().finish();
                            }
                        }
                    },2000);
                }else{
                    cancelView.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onRoleClick(int position, CcEmsOrgInfo roleType) {
        // Opens user selection for the department at this position. The department-role branch of
        // the event handler writes the chosen users back into the group at the position carried by
        // the event.
        EmsUserSelectActivity.startWithSelectedOrg(getActivity(),position,true,true,
                C.getEmsUserListUrl(),applyModel.getRegionalName(), 2,true,roleCheckGroup.getOrgInfo(position));
    }

    @Override
    public void onRoleChecked(int position,boolean isChecked) {
        // position must be a valid index into the model's department list; the flag is set on the
        // shared model, not on a copy.
        applyModel.getEmsOrgUserInfo().get(position).setIsSelect(isChecked);
    }

    @Override
    public void onRoleTouch(View view,String text, boolean show) {
        // Shows the tip beside the touched role while show is true and hides it otherwise; a
        // finger-up in the scroll view also hides it.
        if(show){
            tipsPopWindow.setText(text);
            tipsPopWindow.showNearView(view);
        }else{
            tipsPopWindow.dismiss();
        }
    }

    /**
     * Replaced with the model's engineer list in showEngineerNames, and again by each
     * participant-selection event.
     */
    private List<Role.DataBean> selectedRoles=new ArrayList<>();

    /**
     * Called on the main thread with EventBus messages; the data casts are unchecked and assume
     * the sender put lists of the matching type.
     */
    public void onEventMainThread(CcpEventBusMsg event) {
        if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_SELECT_ROLE_BEAN) {
            int position = event.getValue();
            // Only value 1 counts as a participant selection. The names are rebuilt with commas
            // between them and no trailing comma: [A, B] gives "A,B".
            if(position==1) {
                selectedRoles = (List<Role.DataBean>)event.getData();
                emsUserView.setText("");
                for(Role.DataBean dataBean:selectedRoles){
                    if(emsUserView.getText().length()!=0){
                        emsUserView.append(","+dataBean.getNameText());
                    }else{
                        emsUserView.append(dataBean.getNameText());
                    }
                }
            }
        } else if (event.getMsgType() == CcpEventBusMsg.MsgTypeEnmu.CC_MUILT_DEPARTMENT_ROLE) {
            int position = event.getValue();
            List<CcEmsUserInfo> users = (List<CcEmsUserInfo>) event.getData();
            // Hands the chosen users to the department at the event's position.
            roleCheckGroup.setOrgUsers(users,position);
        }
    }

    private void submitPlan() {
        //提交计划时间
        if(!((BaseActivity)getActivity()).isNetConnect()){
            return;
        }
        // Read before validation, since non-entrust contracts require at least one checked
        // department.
        List<CcEmsOrgInfo> checkRoleList = this.roleCheckGroup.getCheckRoleList();
        if(applyModel.getIsEntrustContract()){
            if(StringUtils.isEmpty(planDateView.getText().toString())){
                showMessage("计划时间不能为空");
                return;
            }else if(emsUserView.getText().length()==0||emsUserView.getText().toString().split(",").length < 1){
                showMessage("请选择参与人员");
                return;
            }
        }else{
            if(StringUtils.isEmpty(planDateView.getText().toString())){
                showMessage("计划时间不能为空");
                return;
            }else if(preliminaryDateView.getText().length()!=0&&DateUtils3.compareDateStrings(preliminaryDateView.getText().toString(),planDateView.getText().toString())>0){
                showMessage("初验时间不能大于计划时间");
                return;
            }else if(emsUserView.getText().length()==0||emsUserView.getText().toString().split(",").length < 1){
                showMessage("请选择至少一名参与人员");
                return;
            }else if(ListUtil.size(checkRoleList)==0){
                showMessage("参与部门不能为空");
                return;
            }
        }
        ((BaseActivity)getActivity()).showLoadDialog();
        // Disabled to block repeated submits; only the failure paths below turn it back on.
        enterView.setEnabled(false);
        String url = C.getArrangeAcceptanceUrl();
        // The second argument is true only when taskType is "2". The participants sent are
        // selectedRoles: the model's engineers until a selection event replaces them.
        String params = ParamsManager.buildAcceptanceScheduleParams(getActivity(), StringUtils.isEqual(applyModel.getTaskType(),"2"), applyModel.getId(),planDateView.getText().toString(),
                preliminaryDateView.getText().toString(), opinionEditText.getText().toString(), selectedRoles,checkRoleList);
        HttpUtils.postAsync(getActivity(), url, params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                // The user has left the screen while the request was pending: nothing to update.
                if (getActivity() == null) {
                    return;
                }
                try{
                    // The success branch neither closes the loading dialog nor re-enables the
                    // button; it asks the host CcpDetailActivity to reload the record.
                    if (new JSONObject(response).getBoolean("success")) {
                        ((CcpDetailActivity)getActivity()).loadDetail(applyModel);
                    }else{
                        ((BaseActivity) getActivity()).closeLoadDialog();
                        showMessage("安排验收失败");
                        enterView.setEnabled(true);
                    }
                }catch (JSONException e){
                    ((BaseActivity) getActivity()).closeLoadDialog();
                    e.printStackTrace();
                    showMessage("数据解析失败");
                    enterView.setEnabled(true);
                }
            }

            @Override
            public void onError(String error, int errorType, String originResult) {
                // The user may have left the screen while the request was pending.
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).closeLoadDialog();
                }
                showMessage(error);
                // Same handling as in rejectApply: 100005 deletes the local record, refreshes the
                // list and closes the screen after two seconds. Other errors re-enable the button.
                if(errorType==100005){
                    //清除本地数据库本条数据
                    applyModelMgr.deleteModel(applyModel);
                    //刷新申验记录列表
                    EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU,0));
                    //延迟2秒关闭
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity()!=null&&!getActivity().isFinishing()){
                                getActivity().finish();
                            }
                        }
                    },2000);
                }else{
                    enterView.setEnabled(true);
                }
            }
        });
    }

    //弹窗事件监听
    private CCpCallbackDialog.SimpleCallback dialogCallback=new CCpCallbackDialog.SimpleCallback() {
        @Override
        public void onCancel(String text) {
            // Cancel only hides the dialog, and nothing is sent.
            callbackDialog.dismiss();
        }

        @Override
        public void onConfirm(String text) {
            // rejectApply checks the network and the text before dismissing, so a blank or offline
            // confirm leaves the dialog showing.
            rejectApply(text);
        }

        @Override
        public void onEmojiRejected(String info) {
            ((BaseActivity)getActivity()).showMessage(info);
        }
    };


    private void loadFiles(){
        // Reads the argument itself, so it works even before onCreate's copy is used.
        applyModel=getArguments().getParcelable("parcable");
        List<CcDocumentFileModel> files=null;
        //加载申验记录中的附件补充到pictureFiles和documentFiles中
        if(applyModel.getStatus()!=15){
            files =applyModel.getFiles();
            for (CcDocumentFileModel file:files){
                //判断是否已经删除
                if(!StringUtils.isEqual(file.getDeleteFlag(),"true")&&!StringUtils.isEqual(file.getDeleteFlag(),"1")){
                    if(StringUtils.isEqual(file.getIsPicture(),"true")){
                        pictureFiles.add(file);
                    }else{
                        documentFiles.add(file);
                    }
                }
            }
            //加载小结
            files=applyModel.getSummaryFiles();
            for (CcDocumentFileModel file:files){
                //判断是否已经删除
                if(!StringUtils.isEqual(file.getDeleteFlag(),"true")&&!StringUtils.isEqual(file.getDeleteFlag(),"1")){
                    if(StringUtils.isEqual(file.getIsPicture(),"true")){
                        pictureFiles.add(file);
                    }else{
                        documentFiles.add(file);
                    }
                }
            }
        }else{
            files=applyModel.getSummaryFiles();
            for (CcDocumentFileModel file:files){
                //判断是否已经删除
                if(!StringUtils.isEqual(file.getDeleteFlag(),"true")&&!StringUtils.isEqual(file.getDeleteFlag(),"1")){
                    if(StringUtils.isEqual(file.getIsPicture(),"true")){
                        pictureFiles.add(file);
                    }else{
                        documentFiles.add(file);
                    }
                }
            }
        }
    }

    //九宫格照片墙操作回调
    private RxImageGroup.OnCameraClickListener imageGroupCallback=new RxImageGroup.OnCameraClickListener() {
        @Override
        public void onImageClick(int imageId, int viewId, int position) {
            // Opens a full-screen pager over all picture paths, starting at the tapped one and
            // showing a watermark text.
            ViewPagerActivity.startWithUrlsAndText(getActivity(), ListUtil.toList(CcpApplyCompleteModel.getImagePathlist(pictureFiles,getActivity())), position, AcceptanceConstants.buildWatermarkText());
        }

        @Override
        public void onCameraClick(int viewId) {

        }

        @Override
        public void bindImage(ImageView imageView, Object data) {
            CcDocumentFileModel model=(CcDocumentFileModel) data;
            String path = "";
            // Files with no id use their own local path; files with an id are looked up in the
            // file cache by id and type. Either way, a missing local file falls back to the file's
            // OSS URL.
            if (StringUtils.isEmpty(model.getId())) {
                path=model.getFilePath();
            }else{
                path=CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(model.getId(),model.getFileType());
            }
            if(!FileUtils.exists(new File(path))){
                //本地文件不存在，使用oss文件路径
                path=model.getOssUrl();
            }
            ImageLoader.loadTiffImage(getContext(),path,imageView);
        }

        @Override
        public boolean onDeleteItem(int imageId, int viewId, int position) {
            //判断是本地文件还是网络文件
            CcDocumentFileModel file = pictureFiles.get(position);
            // Only files with no id, which exist only on the device, are removed, and true lets
            // the image group drop them. Server files stay, and false keeps their thumbnails.
            if(StringUtils.isEmpty(file.getId())){
                //本地文件，直接删除
                pictureFiles.remove(position);
                return true;
            }else{
                //远程服务器文件，不允许删除
                showMessage("服务器图片删除失败");
                return false;
            }
        }
    };
}
