/*
 * Shows one pricing-approval record, loaded by the "id" intent extra, and lets the user review it
 * or hand it on for processing. onCreate binds views, adapters and listeners, then loadDetail
 * posts the request. On success the response becomes detailModel, which bindDetailData,
 * bindImages, loadAttachments and updateSubmitButton all read, so none of them can run before that
 * response arrives. The submit button's label, chosen from the approval sequence, decides in
 * onSubmitClicked whether the audit dialog opens or ApproveInfoActivity starts. After a successful
 * decision, or a delivered BadgeStatusHanldeMsg with its refresh flag set, finishRunnable posts
 * refresh events over EventBus and closes the screen.
 */
package com.alrebex.roomacceptance.ui.projectpricing;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.graidAdapter.NetImgAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.BadgeStatus;
import com.alrebex.roomacceptance.model.BadgeStatusHanldeMsg;
import com.alrebex.roomacceptance.model.CorePriceDetailModel;
import com.alrebex.roomacceptance.model.TaskFlowMsg;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.AuditDialog;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.adapter.AttachmentOtherAdapter;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.util.ProgressApplyUtil;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.DesignHeightGridView;
import com.alrebex.roomacceptance.wiget.HovztionalFlowLinearLayout;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPricingDetailActivity extends BaseActivity implements View.OnClickListener {
    private CommonHeaderView headerView;
    private VertialFlowLinearLayout verticalFlowLayout;
    private HovztionalFlowLinearLayout horizontalFlowLayout;
    private DesignHeightGridView imageGridView;
    private NetImgAdapter imageAdapter;
    private DesignHeightGridView pcImageGridView;
    private NetImgAdapter pcImageAdapter;
    private RecyclerView docTypeRecycler;
    private AttachmentOtherAdapter attachmentAdapter;
    private List<CommonFilesBean> attachments;
    private TextView submitButton;
    private AuditDialog approveDialog;
    private CorePriceDetailModel detailModel;
    private boolean fromLink;
    private View gzhStateView;
    private View gzhStateView2;
    private ImageView gzhIcon;
    private ImageView docTotalIcon;
    private View docGroup;
    private LinearLayout workLetterGroup;
    /**
     * Defaults to 1 when the extra is absent; updateSubmitButton only offers the action button for
     * task type 1.
     */
    private int taskType = 1;
    private List workList = new ArrayList();
    /**
     * Array copies of the URL lists, rebuilt on each bindImages call, because
     * ViewPagerActivity.startWithUrls takes an array indexed by grid position.
     */
    private String[] imageUrls;
    private String[] pcImageUrls;
    private List<String> imageUrlList = new ArrayList();
    private List<String> pcImageUrlList = new ArrayList();
    /**
     * Replaced by the model's id list in bindDetailData; the work-letter click listeners read it
     * by index when clicked, not when built.
     */
    private List<String> workLetterIds = new ArrayList();
    /**
     * Created with the activity, so its runnables (delayed finish, finishRunnable) run on the
     * activity's main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectpricingdetail);
        taskType = getIntent().getIntExtra("taskType", 1);
        readFromLinkExtra();
        findViews();
        initAttachmentList();
        initAdapters();
        bindListeners();
        loadDetail();
    }
    private void readFromLinkExtra() {
        fromLink = getIntent().getBooleanExtra("fromLink", false);
    }
    private void initAttachmentList() {
        attachments = new ArrayList<CommonFilesBean>();
    }
    private void initAdapters() {
        imageAdapter = new NetImgAdapter(imageUrlList, this);
        imageGridView.setAdapter(imageAdapter);
        pcImageAdapter =new NetImgAdapter(pcImageUrlList, this);
        pcImageGridView.setAdapter(pcImageAdapter);
        docTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(this, FullyLinearLayoutManager.VERTICAL, false));
        attachmentAdapter = new AttachmentOtherAdapter(this);
        docTypeRecycler.setAdapter(attachmentAdapter);
    }
    /**
     * Waits 2000 ms so the message shown just before stays readable before the screen closes.
     */
    private void finishDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000l);
    }
    private void loadDetail() {
        // Without a connection no request is made and detailModel stays null, so the page stays
        // empty and the submit button keeps its layout state.
        if (!isNetConnect()) {
            return;
        }

        // ID参数
        String id = getIntent().getStringExtra("id");
        // A null or empty id cannot be requested: the screen reports it and closes itself after
        // the 2 s delay.
        if (StringUtils.isNullOrEmpty(id)) {
            showMessage("ID异常");
            finishDelayed();
            return;
        }
        // 网络请求
        String url = AppConstants.getCorePriceDetailUrl();
        String params = ParamsManager.buildIdParams2(this, id);
        showLoadDialog();
        HttpUtils.postAsync(this, AppConstants.getCorePriceDetailUrl(), ParamsManager.buildIdParams2(this, id), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                closeLoadDialog();
                // Assigned before bindDetailData and updateSubmitButton because both read
                // detailModel.getData().
                detailModel = JsonUtil.fromJson(response, CorePriceDetailModel.class);
                bindDetailData();
                updateSubmitButton();
            }

            @Override
            public void onError(String message, int requestCode, String tag) {
                String s = requestCode + message + tag;
                closeLoadDialog();
                showMessage(message);
            }
        });
    }
    private void findViews() {
        gzhIcon = (ImageView) findView(R.id.iv_gzh);
        docTotalIcon = (ImageView) findView(R.id.iv_doc_total);
        // grid
        imageGridView = (DesignHeightGridView) findView(R.id.image_gridview);
        pcImageGridView = (DesignHeightGridView) findView(R.id.pc_image_gridview);
        docTypeRecycler = (RecyclerView) findView(R.id.recyclerView_docType);
        gzhStateView = findView(R.id.gzh_stateView);
        gzhStateView2 = findView(R.id.gzh_stateView2);
        horizontalFlowLayout = (HovztionalFlowLinearLayout) findView(R.id.hovztionFlowLinearLayout);
        verticalFlowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        headerView = (CommonHeaderView) findView(R.id.common_head);
        headerView.setTitle("核价申请");
        submitButton = (TextView) findViewById(R.id.submit);
        docGroup = findViewById(R.id.doc_group);
        workLetterGroup = (LinearLayout) findViewById(R.id.workerLetterGroup);
    }
    private void updateSubmitButton() {
        // The button appears only for task type 1 on a record still being approved, and never when
        // opened from a link. An approval sequence of "3" gets the "处理" label, which
        // onSubmitClicked routes to ApproveInfoActivity; any other sequence, including null, gets
        // "审核", which opens the audit dialog.
        if (taskType == 1 && detailModel.getData().isIsApproveing()) {
            // 从链接进入时隐藏按钮
            if (fromLink) {
                submitButton.setVisibility(View.GONE);
                return;
            }
            submitButton.setVisibility(View.VISIBLE);
            // Checked for null first so a record without a sequence falls to the "审核" branch
            // instead of throwing.
            if (detailModel.getData().getApproveSequence() != null &&
                    detailModel.getData().getApproveSequence().equals("3")) {
                submitButton.setText("处理");
            } else {
                submitButton.setText("审核");
            }
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        // 审批详情
        gzhStateView.setOnClickListener(gzhToggleListener);
        // 附件
        gzhStateView2.setOnClickListener(docToggleListener);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes imageUrls, which bindImages builds in the same order as the
                // adapter's list, so the viewer opens on the tapped picture.
                ViewPagerActivity.startWithUrls(ProjectPricingDetailActivity.this, imageUrls, position);

            }
        });
        pcImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewPagerActivity.startWithUrls(ProjectPricingDetailActivity.this, pcImageUrls, position);

            }
        });
        attachmentAdapter.setOnItemClickListener(new AttachmentOtherAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, final CommonFilesBean bean) {

                // Builds the file address the same way bindImages does for pictures, then opens it
                // in FileDisplayActivity with the bean's file type.
                String oss = AppConstants.resolveFileUrl(bean.getOssUrl(), bean.getId(), bean.getBussiness());
                FileDisplayActivity.openDocumentWithoutPrint(ProjectPricingDetailActivity.this,oss,bean.getFileType());

            }
        });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            onSubmitClicked();
        }
    }
    private void onSubmitClicked() {
        // The switch compares the visible text, so these labels must match the ones set in
        // updateSubmitButton exactly; any other text does nothing.
        String btn = submitButton.getText().toString();
        switch (btn) {
            case "审核":
            {
                showApproveDialog();
            }
            break;
            case "处理": {
                Intent intentFlow = new Intent(this, ApproveInfoActivity.class);
                // Hands the whole data bean to ApproveInfoActivity as an extra, which requires the
                // bean to be Serializable or Parcelable.
                intentFlow.putExtra("extraBean", detailModel.getData());
                startActivity(intentFlow);
            }
            break;
        }
    }
    private void bindDetailData() {
        CorePriceDetailModel.DataBean data = detailModel.getData();

        // 流程整行
        horizontalFlowLayout.setApproveStatus(data.getApproveSequence(),data.getStatus(), data.getApproves());//设置审批流程状态
        verticalFlowLayout.populateApproveDetails(data.getApproveDetails());

        setTextView(R.id.common_subjectname_tv, data.getProjectName());
        setTextView(R.id.activity_pricingapplydetail_contractname_tv, data.getContractName());
        setTextView(R.id.activity_pricingapplydetail_contractno_tv, data.getZhtbh());
        setTextView(R.id.activity_pricingapplydetail_projectname_tv, data.getGcName());
        setTextView(R.id.activity_pricingapplydetail_content_tv, data.getPricingContent());
        // TextUtils.equals tolerates null, so only the value "1" shows "是"; null or anything else
        // shows "否".
        setTextView(R.id.activity_pricingapplydetail_isconfirm_tv, TextUtils.equals("1", data.getMaterial()) ? "是" : "否");

        bindImages();

        workLetterIds = detailModel.getData().getWorkLetterIDList();

        // 工作联系单，点击跳转网页
        List<String> workLetterNameList = detailModel.getData().getWorkLetterNameList();
        // Names and ids are paired by index and only the shorter length is used; with 3 names and
        // 2 ids, mini is 2 and two links are built, so no click can index past either list.
        if (workLetterNameList != null && workLetterIds != null) {

            int mini = 0;
            if (workLetterNameList.size() > workLetterIds.size()) {
                mini = workLetterIds.size();
            } else {
                mini = workLetterNameList.size();
            }

            // Cleared first so binding again replaces the links instead of appending duplicates.
            workLetterGroup.removeAllViews();
            for (int i = 0; i < mini; i++) {
                TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_workletter_lay, null);
                setTextView(textView, workLetterNameList.get(i));
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
                workLetterGroup.addView(textView);
                // The loop index is copied into a final local so the anonymous listener can
                // capture it.
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String workId = workLetterIds.get(finalI);
                        // 拼接工作联系单网址
                        WebBroswerActivity.startBrowser(AppConstants.getWorkH5Url(ProjectPricingDetailActivity.this, workId) + "&order=true", ProjectPricingDetailActivity.this);
                    }
                });
            }

        }
    }
    /**
     * Both URL lists are cleared before filling, so a repeat call replaces the grids instead of
     * appending. Only beans flagged as pictures go into the grids, while the total counts every
     * file in both lists: 2 app pictures plus 1 PC document give "附件：共3个". With no files at all
     * the label keeps its layout text.
     */
    private void bindImages() {
        imageUrlList.clear();

        List<CommonFilesBean> appfiles = detailModel.getData().getAppfiles();
        for(CommonFilesBean bean:appfiles)
        {
            if(bean.isIsPicture())
            {
                String id = bean.getId();
                String url = AppConstants.resolveFileUrl(bean.getOssUrl(),id,bean.getBussiness());
                imageUrlList.add(url);
            }
        }
        // Mirrors the list into the array used by the grid's click listener; the two must stay the
        // same length and order.
        imageUrls = new String[imageUrlList.size()];
        for (int i = 0; i < imageUrlList.size(); i++) {
            imageUrls[i] = imageUrlList.get(i);
        }
        imageAdapter.setItems(imageUrlList);

        pcImageUrlList.clear();
        List<CommonFilesBean> pcFiles = detailModel.getData().getPcfiles();
        for(CommonFilesBean bean : pcFiles)
        {
            if(bean.isPicture())
            {
                String id = bean.getId();
                String url = AppConstants.resolveFileUrl(bean.getOssUrl(),id,bean.getBussiness());
                pcImageUrlList.add(url);
            }
        }
        pcImageUrls = new String[pcImageUrlList.size()];
        for (int i = 0; i < pcImageUrlList.size(); i++) {
            pcImageUrls[i] = pcImageUrlList.get(i);
        }
        pcImageAdapter.setItems(pcImageUrlList);
        // Counts all app and PC files, not just pictures, so it can exceed the number of grid
        // images.
        int total = detailModel.getData().getAppfiles().size() + detailModel.getData().getPcfiles().size();
        if (total > 0) {
            TextView view = (TextView) findView(R.id.tv_doc_total);
            view.setText("附件：共" + total + "个");
        }

        // Runs last because it reads the same two file lists of detailModel.
        loadAttachments();
    }
    /**
     * Toggles the approval-detail list; the arrow points right when collapsed and down when
     * expanded.
     */
    private View.OnClickListener gzhToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (verticalFlowLayout.getVisibility() == View.VISIBLE) {
                verticalFlowLayout.setVisibility(View.GONE);
                gzhIcon.setImageResource(R.drawable.common_shrink_right);
            } else {
                verticalFlowLayout.setVisibility(View.VISIBLE);
                gzhIcon.setImageResource(R.drawable.common_shrink_down);
            }
        }
    };
    /**
     * Same toggle for the attachment group, driven by docGroup's current visibility.
     */
    private View.OnClickListener docToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (docGroup.getVisibility() == View.VISIBLE) {
                docTotalIcon.setImageResource(R.drawable.common_shrink_right);
                docGroup.setVisibility(View.GONE);
            } else {
                docGroup.setVisibility(View.VISIBLE);
                docTotalIcon.setImageResource(R.drawable.common_shrink_down);
            }
        }
    };
    /**
     * Derives the attachment list from both the app and PC file lists. If ProgressApplyUtil
     * throws, its message is shown and the previously shown list stays unchanged.
     */
    private void loadAttachments() {
        List<CommonFilesBean> otherFiles = null;
        try {
            otherFiles = ProgressApplyUtil.getAllDmsOtherAttachment(detailModel.getData().getAppfiles(), detailModel.getData().getPcfiles());
        } catch(Exception e) {
            showMessage(e.getMessage());
        }
        if (otherFiles != null) {
            attachments.clear();
            // The field now refers to the helper's returned list, and the adapter is given that
            // same list before the redraw.
            attachments = otherFiles;
            attachmentAdapter.updateListData(attachments);
            attachmentAdapter.notifyDataSetChanged();
        }
    }
    /**
     * The dialog is created once and reused, so its callback stays bound to this activity's
     * submitApprove.
     */
    private void showApproveDialog() {
        if (approveDialog == null) {
            approveDialog = DialogHelper.createProgressDialog(this, new AuditDialog.AuditCallback() {
                @Override
                public void submitCallback(final String description, final boolean isApprove) {
                    submitApprove(description, isApprove);
                }

                @Override
                public void showErrorMsg(final String message) {
                    showMessage(message);
                }
            });
        }
        approveDialog.show();
    }
    /**
     * Each check returns before the dialog is dismissed, so on bad input the user stays in the
     * dialog with the text intact. The record id and approval sequence come from the loaded model
     * and are sent with the description.
     */
    private void submitApprove(final String description, final boolean isApprove) {
        if (!isNetConnect()) {
            return;
        }
        if (StringUtils.containsEmoji(description)) {
            showMessage("不支持emoji表情输入");
            return;
        }
        String id = detailModel.getData().getId();
        if (StringUtils.isNullOrEmpty(id)) {
            showMessage("数据id有误");
            return;
        }
        String approveSequence = detailModel.getData().getApproveSequence();
        if (StringUtils.isNullOrEmpty(approveSequence)) {
            showMessage("数据异常");
            return;
        }

        // Dismissed before the request so the loading dialog is the only one on screen while
        // waiting.
        approveDialog.dismiss();
        showLoadDialog();
        String passUrl = AppConstants.getCorePriceApproveUrl();
        // Approve and reject differ only in the endpoint; both send the same id, description and
        // sequence parameters.
        String url = isApprove ? passUrl : AppConstants.getCorePriceRejectUrl();
        HttpUtils.postAsync(this, url, ParamsManager.buildApproveDescriptionParams(this, id, description, approveSequence), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object tag) {
                closeLoadDialog();
                try {
                    JSONObject jobj = new JSONObject(response);
                    // Only an explicit true "success" field counts; a missing field or false shows
                    // the failure message and the screen stays open.
                    if (jobj.has("success") && jobj.getBoolean("success")) {
                        approveDialog.dismiss();
                        if (isApprove) {
                            showMessage("审核成功");
                        } else {
                            showMessage("驳回成功");
                        }
                        // finishRunnable runs 1000 ms later, posting TaskFlowMsg and BadgeStatus
                        // and then closing; a BadgeStatus is also posted right away below, so
                        // listeners get it twice.
                        handler.postDelayed(finishRunnable, 1000);
                        ProgressApplyUtil.notifyCommonForceRefresh();
                        // 刷新角标
                        EventBus.getDefault().post(new BadgeStatus(true));
                    } else {
                        if (isApprove) {
                            showMessage("审核失败");
                        } else {
                            showMessage("驳回失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(String message, int requestCode, String tag) {
                closeLoadDialog();
                showMessage(message);
            }
        });
    }
    /**
     * Posts the list-refresh and badge-refresh events before finish so listeners can react while
     * this screen closes.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new TaskFlowMsg(true));
            EventBus.getDefault().post(new BadgeStatus(true));
            finish();
        }
    };
    /**
     * Reacts only when the class-level refresh flag equals 1, closing through the same path as a
     * successful decision.
     */
    public void onEventMainThread(BadgeStatusHanldeMsg msg) {
        if (msg != null && BadgeStatusHanldeMsg.getNeedRefreash() == 1) {
            handler.post(finishRunnable);
        }
    }
}
