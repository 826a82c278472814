/*
 * Shows an already accepted completion-acceptance record and lets the user confirm it or return
 * it. onCreate reads the record from the launching intent and binds its result, remarks and files
 * to the result view. It then lists only the problems of acceptance type "2" in a RecyclerView,
 * whose image callbacks load and preview each problem's files. The submit button posts a
 * confirmation, and the cancel button opens a dialog whose confirm callback calls reject with the
 * typed opinion. Both requests disable their button while in flight, post a CcpEventBusMsg with
 * the record's pager index once the record is settled, and then finish the screen.
 */
package com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.recycleAdapter.item.ProblemAdapter;
import com.alrebex.roomacceptance.adapter.recycleAdapter.layoutManager.FullyLinearLayoutManager;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CCApplyProblemListModel;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.dialog.CCpCallbackDialog;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.ViewPagerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.AcceptanceConstants;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.CcFileUtil;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.ListUtil;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CcCheckAcceptResultView;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竣工验收审批业务（我的任务）--竣工验收单－已验收展示界面
 */

public class CcAcceptanceInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key under which start stores the record; loadIntentData reads the record back with
     * the same key.
     */
    public static final String EXTRA_PARCELABLE = "parcable";

    private CcCheckAcceptResultView checkAcceptResultView;
    private RecyclerView recyclerView;

    private ProblemAdapter adapter;

    /**
     * Record shown on this screen, taken from the intent; its id is sent with both the confirm
     * request and the return request.
     */
    private CcpApplyCompleteModel model;
    private CcpApplyCompleteModelMgr mgr;

    /**
     * loadIntentData replaces this with the record's own list, so the empty list assigned here is
     * discarded.
     */
    private List<CCApplyProblemListModel> problemList = new ArrayList<>();

    /**
     * Rows of the adapter, kept in the order of problemList; onImageClick indexes it by row, so it
     * must stay in step with what the adapter shows.
     */
    private List<CCApplyProblemListModel> selectedProblemList = new ArrayList<>();


    /**
     * Callbacks of the return dialog; callbackDialog is created in initViews, so these can only
     * run after onCreate has built it.
     */
    private CCpCallbackDialog.SimpleCallback dialogCallback = new CCpCallbackDialog.SimpleCallback() {
        @Override
        public void onCancel(String msg) {
            callbackDialog.dismiss();
        }

        @Override
        public void onConfirm(String msg) {
            reject(msg);
        }

        @Override
        public void onEmojiRejected(String msg) {
            showMessage(msg);
        }
    };

    private CCpCallbackDialog callbackDialog;

    private View cancelView;
    private View submitView;

    /**
     * Callers must pass a CcpApplyCompleteModel, because loadIntentData assigns the extra to that
     * type and uses it without a null check.
     */
    public static void start(Context context, Parcelable parcelable) {
        Intent starter = new Intent(context, CcAcceptanceInfoActivity.class);
        starter.putExtra(EXTRA_PARCELABLE, parcelable);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccp_ymis);

        // Must run before bindAcceptanceInfo and initProblemList, which read model and
        // problemList; initViews must also come before them, since they write to the views it
        // looks up.
        loadIntentData();

        initViews();

        bindAcceptanceInfo();

        initProblemList();
    }

    private void loadIntentData() {
        this.model = getIntent().getParcelableExtra(EXTRA_PARCELABLE);

        // This list must be non-null, because initProblemList iterates over it directly.
        problemList = model.getCCApplyProblemList();
        mgr = new CcpApplyCompleteModelMgr(this);
    }

    private void bindAcceptanceInfo() {

        // Passes fixed titles for the photo and video groups along with the record's formal files
        // and its video and picture files.
        checkAcceptResultView.setData("正验结果", model.getInfoSubmitPlanDate(), model.getInfoResult(), model.getRemarks(),
                "验收照片", "验收视频", model.getFormalFiles(), model.getVideoPicFiles());
    }

    private void initProblemList() {

        // 只显示验收类型为2的问题
        for(CCApplyProblemListModel m : problemList) {
            // The type is compared as a string, so a problem whose type is "1" or null is left out
            // of the adapter.
            if(StringUtils.isEqual(m.getAcceptanceType(), "2")) {
                selectedProblemList.add(m);
            }
        }

        // imageGroupCallback is a field initialised when the activity is constructed, so it is
        // already set when the adapter receives it here.
        adapter = new ProblemAdapter(this, selectedProblemList, imageGroupCallback);
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        cancelView = findView(R.id.tvCancle);
        submitView = findView(R.id.tvSubmit);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);


        recyclerView = findView(R.id.recyclerView);
        checkAcceptResultView = findView(R.id.checkAcceptResultView);
        checkAcceptResultView.setTitleViewVisibity(false);
        checkAcceptResultView.setCheckGroupVisibity(true);

        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this, RecyclerView.VERTICAL, false));


        // The dialog is built once and reused: onClick shows it, and reject or onCancel dismiss
        // it.
        callbackDialog = new CCpCallbackDialog(this, "退回",
                "请输入退回意见(必填，150字以内)", dialogCallback);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancle:
                callbackDialog.show();
                break;

            case R.id.tvSubmit:
                submit();
                break;
        }
    }

    private void submit() {

        // With no connection the method returns before any state changes, so the button stays
        // enabled.
        if (!isNetConnect()) {
            return;
        }

        showLoadDialog();

        // Disabling the button until a response arrives stops a second tap from posting the same
        // confirmation again; only the error branch other than 100005 enables it again.
        submitView.setEnabled(false);
        HttpUtils.postAsync(this, AppConstants.getConfirmAcceptanceUrl(), ParamsManager.buildIdParams4(this, model.getId())
                , new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String url, Object result) {

                        closeLoadDialog();

                        // 发送eventbus
                        EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, model.getPagerIndex()));

                        // The isFinishing check keeps finish from being called on an activity that
                        // is already closing.
                        if (!isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String url, int error_code, String error_info) {
                        closeLoadDialog();

                        showMessage(url);

                        // For this code the local copy of the record is deleted through mgr and
                        // the event is posted; the message stays on screen for 2000 ms before the
                        // activity closes, and the button is left disabled.
                        if (error_code == 100005) {   // 删除本地数据


                            mgr.deleteModel(model);
                            EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, model.getPagerIndex()));

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            }, 2000);
                        } else {
                            submitView.setEnabled(true);
                        }
                    }
                });
    }

    public void reject(String description) {

        if (!isNetConnect()) {
            return;
        }

        // An empty opinion is turned away before the dialog is dismissed, so the user can correct
        // it in the dialog, which is still open.
        if (StringUtils.isEmpty(description)) {
            showMessage("回退意见不能为空");
            return;
        }

        showLoadDialog();
        callbackDialog.dismiss();


        cancelView.setEnabled(false);
        HttpUtils.postAsync(this, AppConstants.getCompletionOverruleUrl(), ParamsManager.buildDescriptionIdParams(this, model.getId(), description)
                , new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String response, Object result) {

                        closeLoadDialog();

                        // Only a reply that parses with success set to true settles the record. A
                        // false value, a missing success key (getBoolean then throws
                        // JSONException) or unparsable text all enable the cancel button again so
                        // the user can retry.
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getBoolean("success") == true) {

                                // 发送eventbus
                                EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, model.getPagerIndex()));

                                showMessage("提交成功");

                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (!isFinishing()) {
                                            finish();
                                        }
                                    }
                                }, 2000);
                            } else {
                                showMessage("提交失败");
                                cancelView.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessage(e.getMessage());
                            cancelView.setEnabled(true);
                        }


                    }

                    @Override
                    public void onError(String msg, int error_code, String error_info) {

                        closeLoadDialog();
                        showMessage(msg);

                        // Handled the same way as the 100005 branch in submit: the local model is
                        // deleted, the event is posted, and the activity closes after 2000 ms.
                        if (error_code == 100005) {   // 删除本地数据
                            mgr.deleteModel(model);
                            EventBus.getDefault().post(new CcpEventBusMsg(CcpEventBusMsg.MsgTypeEnmu.SHEN_PING_JI_LU, model.getPagerIndex()));

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    if (!isFinishing()) {
                                        finish();
                                    }
                                }
                            }, 2000);
                        } else {
                            cancelView.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dropping the support library's saved fragment state means a recreated activity does not
        // restore fragments from this bundle.
        if (null != outState) outState.remove("android:support:fragments");
    }

    private RxImageGroup.OnCameraClickListener imageGroupCallback = new RxImageGroup.OnCameraClickListener() {

        // The problem images are only displayed here: onDeleteItem always returns false and
        // onCameraClick does nothing.
        @Override
        public boolean onDeleteItem(int deletePosition, int imgCount, int rootViewType) {
            return false;
        }

        @Override
        public void onCameraClick(int rootViewType) {
        }

        @Override
        public void bindImage(ImageView image, Object obj) {

            // Objects of any other type leave the ImageView unchanged.
            if (obj instanceof CcDocumentFileModel) {
                CcDocumentFileModel file = (CcDocumentFileModel) obj;

                // 无id时使用本地路径
                String filePath = StringUtils.isEmpty(file.getId()) ?
                        file.getFilePath() : CcFileUtil.getInstance(BaseApplication.getInstance()).getFilePath(file.getId(), file.getFileType());

                // A file with an id gets its path from CcFileUtil using the id and the file type;
                // in both cases the image is loaded through ImageLoader.loadTiffImage.
                ImageLoader.loadTiffImage(CcAcceptanceInfoActivity.this, filePath, image);
            }
        }

        // Converts the clicked problem's files to image paths and opens the viewer at imageIndex
        // among them; row must be a valid index into selectedProblemList.
        @Override
        public void onImageClick(int row, int subId, int imageIndex) {
            // Opens the full-screen viewer with a watermark text. ProblemAdapter passes the row as
            // the group id.
            ViewPagerActivity.startWithUrlsAndText(CcAcceptanceInfoActivity.this,
                    ListUtil.toArrayList(CcpApplyCompleteModel.getImagePathlist(selectedProblemList.get(row).getFiles(), CcAcceptanceInfoActivity.this)),
                    imageIndex,
                    AcceptanceConstants.buildWatermarkText());
        }
    };
}
