/*
 * Shows the detail of one inspection item that the caller passes as JSON in the launching Intent.
 * onCreate binds the views and loads the sign-list items, then wires the sign button. It then
 * parses the current item, fills the header text views and posts a detail request. The response's
 * data field becomes a single CheckConstructionData, shown as one expanded group in an
 * ExpandableListView. ossBaseUrl is chosen from the environment during onCreate and is put in
 * front of image names that have no local copy. The loading dialog is shared by the request and
 * both of its callbacks, and each callback dismisses it.
 */
package com.alrebex.roomacceptance.ui.workcheck.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.fragment.constructionInspection.CheckListSyncUtil;
import com.alrebex.roomacceptance.model.CcDocumentFileModel;
import com.alrebex.roomacceptance.model.CheckConstructionData;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.ImageViewPageActivity;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.workcheck.AddSignActivity;
import com.alrebex.roomacceptance.ui.workcheck.SignListActivity;
import com.alrebex.roomacceptance.ui.workcheck.model.ResponseVisaData;
import com.alrebex.roomacceptance.ui.workcheck.utils.ConstructionChecklistAdapter;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.ImageLoader;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.ccpImageGroup.imgPrivewGroup.RxImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AcceptanceOfSuppliedDetailActivity extends BaseActivity {
    /**
     * Intent extra key under which the item is passed as JSON. onCreate turns it into nowItem with
     * JsonUtil.
     */
    public static final String NOW_ITEM_KEY = "nowItem";

    public static final String SHOW_SIGN = "SHOWSIGN";

    /**
     * Prefix for remote image names in openImagePreview. It is set only in onCreate by the
     * production check, so it is null before then.
     */
    private String ossBaseUrl;

    /*底部描述父容器*/
    LinearLayout llFoot;
    /*问题*/
    LinearLayout llProblems;


    /*问题描述条目上的文本 标题标记*/
    ImageView ivTitleStates;
    /*检查数量、合格数量、不合格数量、合格率*/
    TextView tvJcsl, tvHgsl, tvBhgsl, tvHgl;

    /*合格标准*/
    TextView tvHgbz;

    /*工地检查条目上的文本*/
    TextView tvGdjcsl;

    /*工地检查数量 容器*/
    LinearLayout llGdjcslContainer;

    View rlItemCheckZxRow;
    /*收起/展开图标*/
    ImageView ivItemCheckZx;
    /*标题*/
    TextView tvTitle;
    /*图片*/
    ImageView ivPhoto1, ivPhoto2, ivPhoto3;
    /*状态*/
    TextView tvStatus;
    /*收起展开 容器*/
    RelativeLayout rlItemCheckZx;
    /*内容容器*/
    LinearLayout llContentContainer;
    /*以下是底部信息*/
    TextView tvCompanyName, tvProjectName, tvMansionName, tvPresenterUnit, tvInspectionName;
    /*检查条目记录容器*/
    LinearLayout llCheckItemRecords;
    /*问题条目记录容器*/
    LinearLayout llProblemItemRecords;

    /**
     * Gets its adapter in bindCheckData, which always gives it exactly one group.
     */
    ExpandableListView expandableList;
    /**
     * Written by requestDetail and read by both response callbacks, which null-check it before
     * dismissing.
     */
    private MyDialog loadingDialog;
    /**
     * Holds the item parsed from NOW_ITEM_KEY. If it is null, fillItemInfo does nothing and
     * requestDetail throws on nowItem.getId(); the catch in onCreate swallows that, so no request
     * is sent.
     */
    ResponseVisaData.VisaData.ItemsBean nowItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acceptance_detail);

        // The environment decides which base URL is used for images that are not stored locally.
        if (EnvUtils.isProduction(BaseApplication.getInstance())) {
            ossBaseUrl = "http://assets.example/";
        } else {
            ossBaseUrl = "http://assets-test.example/";
        }

        expandableList = (ExpandableListView) findView(R.id.swipe_target);
        tvCompanyName = (TextView) findViewById(R.id.tv_companyName);
        tvProjectName = (TextView) findViewById(R.id.tv_projectName);
        tvMansionName = (TextView) findViewById(R.id.tv_mansionName);
        tvPresenterUnit = (TextView) findViewById(R.id.tv_presenterUnit);
        tvInspectionName = (TextView) findViewById(R.id.tv_inspectionName);

        llCheckItemRecords = (LinearLayout) findViewById(R.id.ll_check_item_records);
        llProblemItemRecords = (LinearLayout) findViewById(R.id.ll_problem_item_records);
        rlItemCheckZx = (RelativeLayout) findViewById(R.id.item_check_zx_ll);
        ivItemCheckZx = (ImageView) findViewById(R.id.item_check_zx_iv);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitleStates = (ImageView) findViewById(R.id.title_states_iv);
        llContentContainer = (LinearLayout) findViewById(R.id.ll_content_container);
        rlItemCheckZxRow = findViewById(R.id.item_check_zx_rl);


        llGdjcslContainer = (LinearLayout) findViewById(R.id.ll_gdjcsl_container);
        tvGdjcsl = (TextView) findViewById(R.id.tv_gdjcsl);
        tvHgbz = (TextView) findViewById(R.id.tv_hgbz);
        tvJcsl = (TextView) findViewById(R.id.tv_jcsl);
        tvHgsl = (TextView) findViewById(R.id.tv_hgsl);
        tvBhgsl = (TextView) findViewById(R.id.tv_bhgsl);
        tvHgl = (TextView) findViewById(R.id.tv_hgl);

        llProblems = (LinearLayout) findViewById(R.id.ll_problems);
        llFoot = (LinearLayout) findViewById(R.id.ll_foot);

        ivPhoto1 = (ImageView) findViewById(R.id.iv1);
        ivPhoto2 = (ImageView) findViewById(R.id.iv2);
        ivPhoto3 = (ImageView) findViewById(R.id.iv3);

        tvStatus = (TextView) findViewById(R.id.tv_status);

        // The sign button's listener reads itemsList when it is clicked, not when it is set up, so
        // it uses whatever loadSignItems stored.
        loadSignItems();
        initSignButton();

        //绑定数据
        try {
            // Parsing, filling and requesting share one try block, so the first exception silently
            // skips the remaining steps. onPostInit and initBackButton still run afterwards.
            nowItem = JsonUtil.fromJson(getIntent().getStringExtra(NOW_ITEM_KEY), ResponseVisaData.VisaData.ItemsBean.class);
            fillItemInfo();
            requestDetail();
        } catch (Exception ignore) {
        }

        onPostInit();
        initBackButton();
    }

    /**
     * The single parsed object is wrapped in a one-element list, so the adapter shows exactly one
     * group. This is called only from the success callback, and only when the response's success
     * flag is true.
     */
    private void bindCheckData(String checkData) {
        CheckConstructionData data = JsonUtil.fromJson(checkData, CheckConstructionData.class);

        List<CheckConstructionData> datas = new ArrayList<>();
        datas.add(data);
        ConstructionChecklistAdapter mAdapter = new ConstructionChecklistAdapter(this, datas, expandableList);


        expandableList.setAdapter(mAdapter);
        // Group 0 always exists here because the list holds exactly one element, so the checklist
        // opens already expanded.
        expandableList.expandGroup(0);
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Log.d(TAG, "onGroupClick: groupPosition:" + groupPosition + ", id:" + id);
                // Returning false keeps the default group handling, so a tap still collapses or
                // expands the group; the listener only adds logging.
                return false;
            }
        });
    }

    /**
     * Builds the preview intent from up to three image names (zobject_name7 to 9). Empty names are
     * skipped. For each other name, the path from CheckListSyncUtil.buildLocalPath is checked, and
     * only when no file exists there is ossBaseUrl plus the name put under icon1, icon2 or icon3.
     * For example, name7 "a.jpg" with no local file gives icon1 = ossBaseUrl + "a.jpg". If the
     * file does exist, that slot gets no extra at all. index selects the image shown first.
     */
    private void openImagePreview(CheckConstructionData data, int index) {
        Intent intent = new Intent(AcceptanceOfSuppliedDetailActivity.this, ImageViewPageActivity.class);
        String item1 = data.getZobject_name7();
        if (!TextUtils.isEmpty(item1)) {
            String icon1 = CheckListSyncUtil.buildLocalPath(item1);
            File file1 = new File(icon1);
            if (!file1.exists()) {
                intent.putExtra("icon1", ossBaseUrl + item1);
            }
        }

        String item2 = data.getZobject_name8();
        if (!TextUtils.isEmpty(item2)) {
            String icon2 = CheckListSyncUtil.buildLocalPath(item2);
            File file2 = new File(icon2);
            if (!file2.exists()) {
                intent.putExtra("icon2", ossBaseUrl + item2);
            }
        }

        String item3 = data.getZobject_name9();
        if (!TextUtils.isEmpty(item3)) {
            String icon3 = CheckListSyncUtil.buildLocalPath(item3);
            File file3 = new File(icon3);
            if (!file3.exists()) {
                intent.putExtra("icon3", ossBaseUrl + item3);
            }
        }

        intent.putExtra("index", index);
        startActivity(intent);
    }

    private void fillItemInfo() {
        if (nowItem != null) {
            // Joining with "" turns a null getter result into the text "null" instead of throwing.
            tvCompanyName.setText("" + nowItem.getCompanyName());
            tvProjectName.setText("" + nowItem.getProjectName());
            tvMansionName.setText("" + nowItem.getMansionName());
            tvPresenterUnit.setText("" + nowItem.getPresenterUnit());
            tvInspectionName.setText("" + nowItem.getInspectionName());
            tvStatus.setText("" + nowItem.getStatus());


        }
    }


    private void initBackButton() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 验收详情问题描述
    private void addProblemViews() {
        // Creates seven CcDocumentFileModel entries that share one fixed OSS URL. For each entry
        // it inflates one problem row, labelled "type0".."type6" and "disc0".."disc6", and adds
        // the row to linear_problem. Every row's image group receives the whole seven-entry list.
        final LinearLayout linearLayout = (LinearLayout) findView(R.id.linear_problem);
        List<CcDocumentFileModel> list = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            CcDocumentFileModel file = new CcDocumentFileModel();
            file.setOssUrl("https://dss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=3407747570,1774500410&fm=26&gp=0.jpg");
            list.add(file);
        }

        for (int k = 0; k < list.size(); k++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_completion_acceptance_problem, null);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_dic = (TextView) view.findViewById(R.id.tv_dic);
            RxImageGroup imageGroup = (RxImageGroup) view.findViewById(R.id.rxImageGroupss);
            // Passing false makes the group read-only. Each image is drawn through
            // imageGroupListener.bindImage, which expects CcDocumentFileModel items.
            imageGroup.setDataEditable(list, false, imageGroupListener);

            tv_type.setText("type" + k);
            tv_dic.setText("disc" + k);
            linearLayout.addView(view);
        }
    }


    private void requestDetail() {
        // The four ids of nowItem are packed by AppConstants.buildIdJsonFour. nowItem must be
        // non-null here, because the first getter call would otherwise throw.
        String params = AppConstants.buildIdJsonFour(nowItem.getId(), nowItem.getZfbId(), nowItem.getFxId(), nowItem.getJypbId());

        loadingDialog = MyDialog.showLoading(AcceptanceOfSuppliedDetailActivity.this, "正在加载...", true, null);
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), AppConstants.getConstructionDetailUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only a response whose success flag is true is bound. Otherwise the list
                    // keeps whatever adapter it had, or none.
                    if (jsonObject.getBoolean("success")) {
                        String result = jsonObject.getString("data");
                        bindCheckData(result);
                    }

                } catch (Exception e) {
                    // JSON or binding errors are only logged, so the screen stays without a
                    // checklist.
                    Logger.errorWithTag("LogUtils", e.toString());
                }
                // Dismissing after the try closes the dialog in all three cases: bound, success
                // false, or a thrown parse error.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String url, int status, String errorMessage) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each bound item is cast to CcDocumentFileModel, and its ossUrl is loaded through
     * ImageLoader.loadTiffImage. The click and camera callbacks do nothing, and onDeleteItem
     * returns false.
     */
    private RxImageGroup.OnCameraClickListener imageGroupListener = new RxImageGroup.OnCameraClickListener() {
        @Override
        public void bindImage(ImageView imageView, Object o) {
            String ossUrl = ((CcDocumentFileModel) o).getOssUrl();
            ImageLoader.loadTiffImage(AcceptanceOfSuppliedDetailActivity.this, ossUrl, imageView);
        }


        @Override
        public void onImageClick(int viewId, int position, int cameraMode) {

        }

        @Override
        public boolean onDeleteItem(int viewId, int cameraMode, int imageCount) {
            return false;
        }

        @Override
        public void onCameraClick(int viewId) {
        }
    };

    private void onPostInit() {
    }

    /**
     * On click, opens the sign list with SIGN_TYPE_CODES[6] and the current itemsList, which is
     * null if loadSignItems failed. If view_sign is absent, the resulting exception is swallowed
     * and no listener is set.
     */
    private void initSignButton() {
        try {
            findViewById(R.id.view_sign).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignListActivity.startWithItems(AcceptanceOfSuppliedDetailActivity.this, AddSignActivity.SIGN_TYPE_CODES[6], itemsList);
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Parsed from the SELECT_ITEM_KEY extra, the same key CcpDetailActivityNew.start fills with
     * Gson JSON of this type.
     */
    ResponseVisaData.VisaData.ItemsBeanList itemsList;

    /**
     * A missing or malformed extra that makes JsonUtil throw leaves itemsList unchanged, which is
     * null on the first call.
     */
    public void loadSignItems() {
        try {
            itemsList = JsonUtil.fromJson(getIntent().getStringExtra(SignListActivity.SELECT_ITEM_KEY), ResponseVisaData.VisaData.ItemsBeanList.class);
        } catch (Exception ignore) {
        }
    }

}
