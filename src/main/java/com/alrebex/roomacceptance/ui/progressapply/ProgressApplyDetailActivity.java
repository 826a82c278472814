/*
 * Shows one progress-report record and lets the user approve, reject or hand it on. onCreate reads
 * the intent extras, binds views and empty adapters, attaches listeners and then requests the
 * record by its id with code 1006. The matching result event stores the record in mDetailBean,
 * which every setup method and the bottom-button handler read afterwards. setupDetailUI then fills
 * the base info, visas, building info, timeline, attachments and bottom button. Approving or
 * rejecting sends requests with codes 1007 or 1008. A successful result triggers a forced refresh
 * and a badge update, then closes the page.
 */
package com.alrebex.roomacceptance.ui.progressapply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.click.BaseRecyclerAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.progressapply.adapter.AttachVisaAdapter;
import com.alrebex.roomacceptance.ui.progressapply.adapter.AttachmentOtherAdapter;
import com.alrebex.roomacceptance.ui.progressapply.adapter.BuildInfoProgressAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyAttachVisa;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyDetail;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.ui.progressapply.http.ProgressApplyHttp;
import com.alrebex.roomacceptance.ui.progressapply.util.CommonExpandCheckBox;
import com.alrebex.roomacceptance.ui.progressapply.util.ProgressApplyUtil;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 进度详情
 */
public class ProgressApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent as "id" in the detail request; when it is empty no request is made and the page keeps
     * its unfilled layout.
     */
    private String mDetailId;//待办，进行中传递的参数
    /**
     * When true, the bottom button is always hidden and any failed event closes the page.
     */
    private boolean mIsFromLink;//从外链进入

    private boolean mIsTodoFragment;//判断是否进入的是第一个Tab
    private boolean mIsProgressFragment;//判断是否进入的是第二个Tab

    private CommonHeaderView mCommonHeaderView;
    private HovztionalFlowLinearLayout mTimeLineHRv;
    private VertialFlowLinearLayout mTimeLineVRv;
    private TextView mSubjectNameTv;//科目名称
    private TextView mContractNameTv;//合同名称
    private TextView mCompanyNameTv;//分包单位
    private TextView mProjectProgressNameTv;//进度申报名称
    private TextView mProjectProgressNoTv;//进度申报期数
    private TextView mUnitTv;//单位
    private TextView mFillDateTv;//填报日期
    private TextView mProjectProgressContentTv;//进度申报内容
    private TextView mPayTv;                    // 款项
    private TextView mConfirmTv;                // 家装户是否确定工程量
    private View mConfirmPanel;                 // 家装户是否确定工程量 Panel
    private RecyclerView mAttachVisaRv;         // 签证列表控件
    private AttachVisaAdapter mVisaAdapter;     // 签证列表
    /**
     * Starts as the empty list given to the visa adapter and is replaced in setupAttachVisas;
     * gotoVisaDetailActivity indexes it by the clicked position, so it must be the same list the
     * adapter shows.
     */
    private List<ProgressApplyAttachVisa.DataBean> mVisaData;
    private View mAttachmentsPanel;             // 附件布局
    private CommonExpandCheckBox mTimeLineVCb;
    private CommonExpandCheckBox mAttachmentCb;
    private NetImgAdapter mAppPhotoAdapter;
    /**
     * Null until setupAttachments runs; the grid click handlers pass the whole list and the
     * clicked index to the image viewer.
     */
    private List<CommonFilesBean> mAppPhotoData;
    private GridView mAppPhotoGv;               // APP拍摄图片
    private NetImgAdapter mPcPhotoAdapter;
    private List<CommonFilesBean> mPcPhotoData;
    private GridView mPcPhotoGv;                 // PC端上传图片
    private AttachmentOtherAdapter mOtherAdapter;
    private List<CommonFilesBean> mOtherData;
    private RecyclerView mOtherRv;               // 其他类型文件

    private TextView mBottomBtn;

    /**
     * Set only by a 1006 event that carries a non-null bean; the bottom-button and dialog code
     * read it directly.
     */
    private ProgressApplyDetail.DataBean mDetailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progressapplydetail);
        // Extras are read first because requestData depends on mDetailId, and initView must run
        // before initListener because the listeners attach to the views and adapters it creates.
        extraParams();
        initView();
        initListener();
        requestData();
    }

    private void extraParams() {
        mDetailId = getIntent().getStringExtra("detailId");
        mIsFromLink = getIntent().getBooleanExtra("fromLink", false);
        mIsTodoFragment = getIntent().getBooleanExtra("isTodoFragment", false);
        mIsProgressFragment = getIntent().getBooleanExtra("isProgressFragment", false);
    }

    private void requestData() {
        // Returns before showing the loading dialog, so no dialog is left open when there is no
        // id.
        if (TextUtils.isEmpty(mDetailId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putJson(jsonObject, "id", mDetailId);
        showLoadDialog();
        // The code 1006 comes back as the sub-event type that onEventMainThread matches to store
        // the detail.
        ProgressApplyHttp.INSTANCE.requestItemDetail(this, jsonObject, 1006);
    }

    private void initView() {
        mCommonHeaderView = (CommonHeaderView) findView(R.id.common_head);
        mCommonHeaderView.setTitle("进度详情");
        mTimeLineHRv = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        mTimeLineVRv = (VertialFlowLinearLayout) findView(R.id.activity_progressapplydetail_v_ll);
        mSubjectNameTv = (TextView) findView(R.id.activity_progressapplydetail_subject_tv);
        mContractNameTv = (TextView) findView(R.id.activity_progressapplydetail_contract_tv);
        mCompanyNameTv = (TextView) findView(R.id.activity_progressapplydetail_company_tv);
        mProjectProgressNameTv = (TextView) findView(R.id.activity_progressapplydetail_projectprogressname_tv);
        mProjectProgressNoTv = (TextView) findView(R.id.activity_progressapplydetail_projectprogressno_tv);
        mUnitTv = (TextView) findView(R.id.activity_progressapplydetail_unit_tv);
        mFillDateTv = (TextView) findView(R.id.activity_progressapplydetail_date_tv);
        mProjectProgressContentTv = (TextView) findView(R.id.activity_progressapplydetail_progresscontent_tv);
        mPayTv = (TextView) findView(R.id.activity_progressapplydetail_pay_tv);
        mConfirmTv = (TextView) findView(R.id.activity_progressapplydetail_confirm_tv);
        mConfirmPanel = findView(R.id.activity_progressapplydetail_confirm_panel);
        mAttachVisaRv = (RecyclerView) findView(R.id.activity_progressapplydetail_attachvisa_rv);
        mAttachVisaRv.setLayoutManager(new FullyLinearLayoutManager(this));
        mVisaData = new ArrayList<>();
        // The adapter starts with the empty mVisaData; setupAttachVisas later refreshes it with
        // the parsed visas.
        mVisaAdapter = new AttachVisaAdapter(mVisaData, this);
        mAttachVisaRv.setAdapter(mVisaAdapter);
        mAttachmentsPanel = findView(R.id.activity_progressapplydetail_attachments_panel);
        mTimeLineVCb = (CommonExpandCheckBox) findView(R.id.activity_progressapplydetail_timelinev_cb);
        mAttachmentCb = (CommonExpandCheckBox) findView(R.id.activity_progressapplydetail_attachments_cb);
        mTimeLineVCb.setText("流程记录");
        mAttachmentCb.setText("附件");
        mAppPhotoGv = (GridView) findView(R.id.activity_progressapplydetail_appphoto_gv);
        mPcPhotoGv = (GridView) findView(R.id.activity_progressapplydetail_pcphoto_gv);
        mOtherRv = (RecyclerView) findView(R.id.activity_progressapplydetail_attachmentother_rv);
        mOtherRv.setLayoutManager(new FullyLinearLayoutManager(this));
        mAppPhotoAdapter = new NetImgAdapter(this);
        mPcPhotoAdapter = new NetImgAdapter(this);
        mOtherAdapter = new AttachmentOtherAdapter(this);
        mAppPhotoGv.setAdapter(mAppPhotoAdapter);
        mPcPhotoGv.setAdapter(mPcPhotoAdapter);
        mOtherRv.setAdapter(mOtherAdapter);
        mBottomBtn = (TextView) findView(R.id.activity_progressapplydetail_bottom_btn);
    }

    private void initListener() {
        mBottomBtn.setOnClickListener(this);
        mVisaAdapter.setClickItemListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                gotoVisaDetailActivity(position);
            }
        });
        // Each expand checkbox shows its section while checked and removes it from layout (GONE)
        // while unchecked.
        mTimeLineVCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTimeLineVRv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mAttachmentCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mAttachmentsPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mAppPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithFiles(view.getContext(), mAppPhotoData, position);
            }
        });
        mPcPhotoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithFiles(view.getContext(), mPcPhotoData, position);
            }
        });
        mOtherAdapter.setOnItemClickListener(new AttachmentOtherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CommonFilesBean bean) {
                // The file URL is built from the bean's storage URL, id and business field, and is
                // then opened according to the bean's file type.
                String fileUrl = AppConstants.resolveFileUrl(bean.getOssUrl(), bean.getId(), bean.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(ProgressApplyDetailActivity.this, fileUrl, bean.getFileType());
            }
        });
    }

    private void gotoVisaDetailActivity(int position){
        Intent intent = new Intent(this, Gcqz_two_Activity.class);
        Mem mem = new Mem();
        // Only the visa id is put into the Mem, which travels under the "type" extra to the visa
        // detail screen.
        mem.setId(mVisaData.get(position).getId());
        intent.putExtra("type", mem);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_progressapplydetail_bottom_btn) {
            processBottomClick();
        }
    }

    private void processBottomClick() {
        // Approval takes precedence over hand-over, matching the order setupBottomBar uses to
        // choose between "审核" and "处理"; when neither flag is set the click does nothing.
        if (mDetailBean.isIsApproveing()) {
            showVerifyDialog();
        } else if (mDetailBean.isIsGiveAway()) {
            Intent intent = new Intent(this, PerfectInfoActivity.class);
            intent.putExtra("EXTRA_BEAN", mDetailBean);
            startActivity(intent);
        }
    }

    // 显示审核弹窗
    private void showVerifyDialog() {
        DialogHelper.createAuditDialog(this, new AuditDialog.AuditCallback() {
            @Override
            public void submitCallback(String comments, boolean approve) {
                // The checks run in order, and each failing check returns without sending a
                // request; every check except the network one shows its own message.
                if (!isNetConnect()) {
                    return;
                }
                if (StringUtils.containsEmoji(comments)) {
                    showMessage("不支持emoji表情输入");
                    return;
                }
                if (StringUtils.isEmpty(mDetailBean.getId())) {
                    showMessage("数据id有误");
                    return;
                }

                // The approve sequence is only checked for emptiness and is not sent in the
                // request body.
                if (StringUtils.isEmpty(mDetailBean.getApproveSequence())) {
                    showMessage("数据异常");
                    return;
                }
                // The request body carries only the record id and the comment text.
                JSONObject jsonObject = new JSONObject();
                JsonUtil.putJson(jsonObject, "id", mDetailBean.getId());
                JsonUtil.putJson(jsonObject, "description", comments);
                showLoadDialog();
                // The approve flag picks the call and its code: 1007 for approval, 1008 for
                // rejection, both handled in onEventMainThread.
                if (approve) {
                    ProgressApplyHttp.INSTANCE.approve(ProgressApplyDetailActivity.this, jsonObject, 1007);
                } else {
                    ProgressApplyHttp.INSTANCE.overrule(ProgressApplyDetailActivity.this, jsonObject, 1008);
                }
            }

            @Override
            public void showErrorMsg(String msg) {
                showMessage(msg);
            }
        }).show();
    }

    public void onEventMainThread(ProgressApplyEvent progressApplyEvent) {
        // The dialog is closed for every event, including failures and types not handled below.
        closeLoadDialog();
        if (progressApplyEvent.getEventResult() == EventResult.FAILED) {
            // Failures are shown as a toast of the event message; a page opened from a link also
            // closes.
            ToastUtils.showToast(this, "" + progressApplyEvent.getMessage(), Toast.LENGTH_SHORT);
            if (mIsFromLink) {
                finish();
            }
            return;
        }
        switch (progressApplyEvent.getSubEventType()) {

            case 1006:
                // A success without a detail bean leaves mDetailBean and the page unchanged.
                if (progressApplyEvent.getItemDetailBean() != null) {
                    this.mDetailBean = progressApplyEvent.getItemDetailBean();
                    setupDetailUI();
                }
                break;
            case 1007:    // 审核完成
                ToastUtils.showToast(this, "审核成功", Toast.LENGTH_SHORT);
                // After approval, a forced common refresh runs and a BadgeStatus(true) is posted
                // before the page closes.
                ProgressApplyUtil.notifyCommonForceRefresh();
                EventBus.getDefault().post(new BadgeStatus(true));
                finish();
                break;
            case 1008:        // 驳回完成
                ToastUtils.showToast(this, "驳回成功", Toast.LENGTH_SHORT);
                ProgressApplyUtil.notifyCommonForceRefresh();
                EventBus.getDefault().post(new BadgeStatus(true));
                finish();
                break;
            // 18 is not one of the codes this page sends; on this type the page only posts the
            // badge update and closes.
            case 18:
                EventBus.getDefault().post(new BadgeStatus(true));
                finish();
                break;
        }
    }

    // 显示页面
    private void setupDetailUI() {
        // 基本信息
        setupBaseInfo();
        // 家装户效果确认-签证
        setupAttachVisas();
        // 楼栋信息
        setupBuildInfos();
        // 流程记录
        setupTimeLine();
        // 附件
        setupAttachments();
        // 底部按钮
        setupBottomBar();
    }

    private void setupBuildInfos() {
        // The building panel is made visible only when building JSON is present; otherwise it
        // keeps its layout visibility.
        if (TextUtils.isEmpty(mDetailBean.getBuildingJson())) {
            return;
        }
        findView(R.id.activity_progressapplydetail_buildinfo_panel).setVisibility(View.VISIBLE);
        CommonExpandCheckBox buildInfoCb = (CommonExpandCheckBox) findView(R.id.activity_progressapplydetail_buildinfo_cb);
        buildInfoCb.setText("楼栋信息");
        final RecyclerView buildInfoRv = (RecyclerView) findView(R.id.activity_progressapplydetail_buildinfo_rv);
        buildInfoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buildInfoRv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The building JSON is parsed into a list of tree beans that backs a new adapter on each
        // call.
        List<BuildInfo.DataBean.TreeBean> allBuildingBeans = ProgressApplyUtil.getAllBuildingBeans(mDetailBean.getBuildingJson(), true);
        BuildInfoProgressAdapter adapter = new BuildInfoProgressAdapter(allBuildingBeans, this);
        buildInfoRv.setLayoutManager(new FullyLinearLayoutManager(this));
        buildInfoRv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // 设置底部按钮
    private void setupBottomBar() {
        // A link entry hides the button whatever the record's flags.
        if (mIsFromLink) {
            mBottomBtn.setVisibility(View.GONE);
            return;
        }
        mBottomBtn.setVisibility(View.VISIBLE);
        // Example: isApproveing true gives "审核" even if isGiveAway is also true; both false hides
        // the button.
        if (mDetailBean.isIsApproveing()) {
            mBottomBtn.setText("审核");
        } else if (mDetailBean.isIsGiveAway()) {
            mBottomBtn.setText("处理");
        } else {
            mBottomBtn.setVisibility(View.GONE);
        }
    }

    // 基本信息
    private void setupBaseInfo() {
        mSubjectNameTv.setText(mDetailBean.getProjectName());
        mContractNameTv.setText(mDetailBean.getContractName());
        mCompanyNameTv.setText(mDetailBean.getHdCompanyName());
        mProjectProgressNameTv.setText(mDetailBean.getName());
        mProjectProgressNoTv.setText(mDetailBean.getSerialNumber());
        mUnitTv.setText(mDetailBean.getCompanyName());
        mFillDateTv.setText(mDetailBean.getSendTime());
        mProjectProgressContentTv.setText(mDetailBean.getContent());
        mPayTv.setText(mDetailBean.getRemarks());

        // isIsBreak returns an object that may be null: null hides the confirmation row, true
        // shows "是" and false shows "否".
        if (mDetailBean.isIsBreak() == null) {
            mConfirmPanel.setVisibility(View.GONE);
        } else {
            mConfirmTv.setText(mDetailBean.isIsBreak() ? "是" : "否");
        }
    }

    // 展示并设置附件
    private void setupAttachments() {
        // App and PC files go through the photo filter for the two grids, and the general file
        // list goes through the other-attachment filter for the list view.
        mAppPhotoData = ProgressApplyUtil.getDmsPhotoAttachment(mDetailBean.getAppFiles());
        mPcPhotoData = ProgressApplyUtil.getDmsPhotoAttachment(mDetailBean.getPcFiles());
        mOtherData = ProgressApplyUtil.getDmsOtherAttachment(mDetailBean.getFiles());
        mAppPhotoAdapter.setFiles(mAppPhotoData);
        mPcPhotoAdapter.setFiles(mPcPhotoData);
        mOtherAdapter.updateListData(mOtherData);
        mAppPhotoAdapter.notifyDataSetChanged();
        mPcPhotoAdapter.notifyDataSetChanged();
        mOtherAdapter.notifyDataSetChanged();
        // The label counts every entry in getFiles, not just those shown in the other-files list;
        // e.g. 4 files give "附件：共4个", and an empty list leaves the label as "附件".
        if (!mDetailBean.getFiles().isEmpty()) {
            mAttachmentCb.setText("附件：共" + mDetailBean.getFiles().size() + "个");
        }
    }

    // 设置流程记录
    private void setupTimeLine() {
        // The horizontal timeline is built from the approves list, and the vertical record list
        // from the approve details.
        mTimeLineHRv.setApproves(mDetailBean.getApproves());
        mTimeLineVRv.populateApproveDetails(mDetailBean.getApproveDetails());
    }

    private void setupAttachVisas() {
        List<ProgressApplyAttachVisa.DataBean> visas = ProgressApplyUtil.getProgressApplyVisas(mDetailBean.getVisakJson());
        // A null or empty visa list hides the whole visa panel. Otherwise mVisaData is replaced so
        // that click positions index the same list the adapter now shows.
        if(visas == null || visas.isEmpty()){
            findView(R.id.activity_progressapplydetail_attachvisa_panel).setVisibility(View.GONE);
        } else {
            mVisaData = visas;
            mVisaAdapter.refreshData(mVisaData);
            mVisaAdapter.notifyDataSetChanged();
        }
    }
}
