/*
 * Shows one material-acceptance ledger record fetched by the ID passed in the launching intent,
 * and lets the user open its linked application list, view its image full-screen or scan another
 * QR code. onCreate reads the ID, finds the views, then posts the request. The success callback
 * fills the text views from the ledger data and from the last entry of its application list, and
 * keeps that entry's project and category for the list button. The header's right icon checks the
 * camera permission and starts the scanner, and onActivityResult parses the scanned text to open a
 * web page, a detail screen, a document or another ledger. Both click handlers read ledgerModel,
 * so until the request succeeds they either return early or show an error toast.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.MateralQrCodeLedgerModel;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.development.BrowseImageActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CaptureActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.DetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 二维码台账详情
 */

public class QrCodeLedgerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which start() stores the ledger record ID and onCreate reads it back.
     */
    private static final String EXTRA_ACCOUNT_PRINTID = "ACCOUNT_PRINTID";
    /**
     * Request code sent with the scanner launch; onActivityResult matches it to handle the scanned
     * text.
     */
    private static final int SCAN_REQUEST_CODE = 1;
    /**
     * Request code for the runtime camera permission request made from the header's right icon.
     */
    private static final int CAMERA_REQUEST_CODE = 0x11;

    private CommonHeaderView headerView;

    private TextView serialNumberView; // 序列号
    private TextView accountTitleView; // 台账标题
    private TextView projectNameView; // 项目名称
    private TextView engineeringManagerView; // 责任人
    private TextView companyNameView; // 单位名称
    private TextView matCatNameView; // 材料大类名称
    private ImageView imgUrlView; // 图片

    /**
     * Parsed response of the last successful load; it stays null until then, and the click
     * handlers check it before use.
     */
    MateralQrCodeLedgerModel ledgerModel;
    private String accountPrintId; // 台账记录ID
    private String projectId; // 项目Id
    /**
     * Set only from the last application entry on a successful load and forwarded as extras by the
     * list button; they stay null if that list is empty or missing.
     */
    private String projectName;
    private String matCatName; // 材料大类名称
    private String serialNumber; // 材料编号
    private String ledgerNumber; // 台账编号



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materal_qccode_ledger);
        // Null if the activity was started without this extra; the value is passed unchanged into
        // the request parameters.
        accountPrintId = getIntent().getStringExtra(EXTRA_ACCOUNT_PRINTID);
        // The views must be found before loading, because the success callback writes straight
        // into these fields.
        initViews();
        loadLedgerData();
    }

    // 加载台帐数据
    private void loadLedgerData() {
        // Returns early when isNetConnect reports no connection, so no dialog is shown and the
        // fields stay blank.
        if (!isNetConnect()) return;
        showLoadDialog();
        HttpUtils.postAsync(this,C.getQrCodeLedgerUrl(), ParamsManager.buildAccountPrintParams(this, accountPrintId), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object b) {
                closeLoadDialog();
                // If parsing yields null or the data part is null, nothing is filled in, yet the
                // loading dialog is still closed above.
                ledgerModel = JsonUtil.fromJson(result, MateralQrCodeLedgerModel.class);
                if(ledgerModel!=null && ledgerModel.getData()!=null){
                    serialNumberView.setText(ledgerModel.getData().getSerialNumber()); // 序列号
                    accountTitleView.setText(ledgerModel.getData().getAccountTitle()); // 台账标题
                    serialNumber = ledgerModel.getData().getSerialNumber(); // 序列号
                    ledgerNumber = ledgerModel.getData().getLedgerNumber();

                    if(ledgerModel.getData().getMatAcptApplies()!=null){
                        int size = ledgerModel.getData().getMatAcptApplies().size();
                        if(size>0){
                            // Takes the last entry of the list; with three applications, index 2
                            // (the third) is shown.
                            MateralQrCodeLedgerModel.MatAcptApplie matAcptApplie = ledgerModel.getData().getMatAcptApplies().get(size-1);
                            projectNameView.setText(matAcptApplie.getProjectName()); // 项目名称
                            engineeringManagerView.setText(matAcptApplie.getEngineeringManager()); // 责任人
                            companyNameView.setText(matAcptApplie.getCompanyName()); // 单位名称
                            matCatNameView.setText(matAcptApplie.getMatCatName()); // 材料大类名称
                            matCatName = matAcptApplie.getMatCatName();
                            projectId = matAcptApplie.getProjectId(); // 项目Id
                            projectName = matAcptApplie.getProjectName(); // 项目名称
                        }
                    }

                    // getImageUrl reads ledgerModel, so it must run after the model has been
                    // assigned above.
                    String imgUrl = getImageUrl();
                    if(!TextUtils.isEmpty(imgUrl)){
                        Logger.info("glide 加载图片，"+imgUrl);
                        // Uses the application context, so the load is tied to the application's
                        // lifecycle rather than this activity's.
                        Glide.with(mContext.getApplicationContext())
                                .load(imgUrl)
                                .centerCrop()
                                .placeholder(R.drawable.common_picture_loading)//占位符的使用
                                .error(R.drawable.placeholderfigure_big)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        Logger.errorLong("图片加载错误："+e);
                                        if (e != null) e.printStackTrace();
                                        // Returning true tells Glide the failure is already
                                        // handled, so Glide does not apply the error drawable to
                                        // the target itself.
                                        return true;//不能再调用
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Returning false lets Glide set the loaded drawable into
                                        // the view as usual.
                                        return false;//继续调用
                                    }
                                })
                                .into(imgUrlView);
                    }
                }
            }
            @Override
            public void onError(String result, int code, String inf) {
                // Shows the server message, then closes the screen one second later on the main
                // thread so the message stays visible first.
                closeLoadDialog();
                showMessage(result);
                UiUtils.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
    }

    private String getImageUrl() {
        String imgUrl = ledgerModel.getData().getImgUrl();
        if (imgUrl == null) return null;
        try {
            imgUrl = URLDecoder.decode(imgUrl,"UTF-8");
            // 替换http
            if(!TextUtils.isEmpty(imgUrl)&&imgUrl.startsWith("http:")){
                imgUrl = imgUrl.replaceFirst("http:","https:");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imgUrl;
    }


    private void initViews() {
        headerView = (CommonHeaderView) findView(R.id.commonHeaderView);
        // 标题
        headerView.setTitle("材料验收台账");
        headerView.setIconVisibity(true,true,false);
        // 点击事件
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                // 摄像机权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(QrCodeLedgerDetailActivity.this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // When the permission is missing this only asks for it; startScan is not
                        // called on this path.
                        ActivityCompat.requestPermissions(
                                QrCodeLedgerDetailActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                CAMERA_REQUEST_CODE
                        );
                    } else {
                        startScan();
                    }
                } else {
                    startScan();
                }
            }

            @Override
            public void clickRight2() {

            }

        });

        serialNumberView = (TextView) findView(R.id.serialNumber);
        accountTitleView = (TextView) findView(R.id.accountTitle);
        projectNameView = (TextView) findView(R.id.projectName);
        engineeringManagerView = (TextView) findView(R.id.engineeringManager);
        companyNameView = (TextView) findView(R.id.companyName);
        matCatNameView = (TextView) findView(R.id.matCatName);
        imgUrlView = (ImageView) findView(R.id.imgUrl);
        // Both the image and the list button go to onClick, which dispatches on the view ID.
        imgUrlView.setOnClickListener(this);

        findView(R.id.listBtn).setOnClickListener(this);
    }


    /**
     * Launches this screen for one ledger record; the ID becomes the extra that loadLedgerData
     * sends.
     */
    public static void start(@NonNull Context context, String accountpririd) {
        Intent intent = new Intent(context, QrCodeLedgerDetailActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_PRINTID, accountpririd);
        context.startActivity(intent);
    }

    //跳转到扫码页面
    private void startScan() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        // If a CaptureActivity is already in the task, the activities above it are cleared instead
        // of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.listBtn) {
            // 列表
            if (ledgerModel == null || ledgerModel.getData() == null || ledgerModel.getData().getMatAcptApplies() == null) {
                return;
            }
            List<MateralQrCodeLedgerModel.MatAcptApplie> listData = ledgerModel.getData().getMatAcptApplies();
            // Copied into an ArrayList so the list can go through putExtra as a Serializable.
            ArrayList<MateralQrCodeLedgerModel.MatAcptApplie> dataList = new ArrayList<>();
            dataList.addAll(listData);
            // 请检申请单列表
            Intent intent = new Intent(this, MaterialListActivity2.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("projectName", projectName);
            intent.putExtra("matCatName", matCatName);
            intent.putExtra("matAcptApplies", dataList);
            intent.putExtra("qrQuery", true);
            startActivity(intent);
        } else if (id == R.id.imgUrl) {
            // Checks the raw address before decoding; an empty or missing address only shows a
            // toast.
            if(ledgerModel==null||ledgerModel.getData()==null||TextUtils.isEmpty(ledgerModel.getData().getImgUrl())){
                ToastUtils.showShort(this,"图片地址错误");
                return;
            }
            String url = getImageUrl();
            List<String> list = new ArrayList<>();
            list.add(url);
            Logger.info("查看图片："+url);
            Intent intentt = new Intent(mContext,BrowseImageActivity.class);
            // The cast holds because list was created as an ArrayList just above.
            intentt.putStringArrayListExtra("IMAGE", (ArrayList<String>) list);
            mContext.startActivity(intentt);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its text under "result" inside a bundle stored as the
                    // "bundle" extra.
                    Bundle bundle = data.getBundleExtra("bundle");
                    String result = bundle.getString("result"); // 扫描结果
                    Log.i(TAG, "onActivityResult: ====> " + result);
                    if (result == null || result.isEmpty()) {
                        ToastUtils.showLong(mContext, "数据解析失败");
                        return;
                    }
                    // Text lacking either marker is treated as a document link: the login name is
                    // appended as uid, relative paths get the S3 base prefix, and "/m3/" becomes
                    // "/s3/". For example "doc/a.pdf?x=1" becomes the base plus
                    // "doc/a.pdf?x=1&uid=" and the login name.
                    if(!result.contains("t=")||!result.contains("&id=")){
                        // 别的平台的二维码
                        String url = result;
                        if(url.startsWith("http")){
                            url = url+"&uid="+AppSettings.getValue("loginName","");
                        } else {
                            url = C.ServerConfig.S3_API_BASE + url+"&uid="+AppSettings.getValue("loginName","");
                        }
                        url = url.replace("/m3/","/s3/");
                        FileDisplayActivity.launch(this, url, "pdf", true,false); // 第三个参数是ppt、pdf、excel等
                        return;
                    }
                    String mStarts = "t=";
                    String mEnds = "&id=";
                    // Assumes the text starts with "t=", since the prefix is skipped by length,
                    // not by position; "t=2&id=abc" gives type "2" and ID "abc".
                    String businessType = result.substring(mStarts.length(), result.indexOf(mEnds));
                    String businessId = result.substring(result.indexOf(mEnds) + mEnds.length());
                    Log.i(TAG, "onActivityResult: docType ====> " + businessType);
                    Log.i(TAG, "onActivityResult: businessId===> " + businessId);

                    // Built for every scan, though only types 0, 1, 3 and 4 use it.
                    String url = C.getWorkH5Url(this, businessId)+"&order=true";
                    Log.i(TAG, "onActivityResult: url===> "+ url);
                    // Types 0, 1, 3 and 4 open the URL in the browser, 2 opens a detail screen, 5
                    // the Gcqz screen, 8 a looked-up record, and 13 another ledger; any other type
                    // does nothing.
                    if (StringUtils.isEqual(businessType, "0")) {
                        WebBroswerActivity.startBrowser(url, this);
                    } else if (StringUtils.isEqual(businessType, "1")) {
                        WebBroswerActivity.startBrowser(url, this);
                    } else if (StringUtils.isEqual(businessType, "2")) {
                        Intent topIntent = new Intent(this, DetailActivity.class);
                        Mem temp = new Mem();
                        temp.setId(businessId);
                        topIntent.putExtra("yspz_key", temp);
                        topIntent.putExtra("task_type", "3");
                        startActivity(topIntent);
                    } else if (StringUtils.isEqual(businessType, "3")) {
                        WebBroswerActivity.startBrowser(url, this);
                    } else if (StringUtils.isEqual(businessType, "4")) {
                        WebBroswerActivity.startBrowser(url, this);
                    } else if (StringUtils.isEqual(businessType, "5")) {
                        Mem gcqzType = new Mem();
                        gcqzType.setId(businessId);
                        Intent gcqz = new Intent();
                        gcqz.putExtra("type", gcqzType);
                        gcqz.putExtra("status", 1);
                        gcqz.setClass(QrCodeLedgerDetailActivity.this, Gcqz_two_Activity.class);
                        startActivity(gcqz);

                    }  else if (StringUtils.isEqual(businessType, "8")) {
                        // Looks the record up through the manager; a null result shows a
                        // no-permission toast instead of opening the detail.
                        CcpApplyCompleteModel ccpApplyCompleteBean = new CcpApplyCompleteModelMgr(this).findById2(businessId);
                        if (ccpApplyCompleteBean != null) {
                            CcpDetailActivity.start(this, ccpApplyCompleteBean);
                        } else {
                            ToastUtils.showShort(this, "暂无浏览权限");
                        }
                    } else if (StringUtils.isEqual(businessType, "13")) {
                        // Opens the scanned ledger in a fresh instance and finishes this one, so
                        // ledger screens do not pile up.
                        QrCodeLedgerDetailActivity.start(this, businessId);
                        finish();
                    }
                }
                break;
            // For request code 99 with result code 102, the "massage" extra is shown as a long
            // toast; this class never starts anything with code 99.
            case 99:
                if (resultCode == 102) {
                    String name = data.getStringExtra("massage");
                    ToastUtils.showLong(mContext, name);
                }
                break;
        }
    }

}
