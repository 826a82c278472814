/*
 * Collects a feedback text, an optional category, up to three gallery images and, when the
 * checkbox is ticked, the app's local database file. It uploads those files to object storage and
 * then posts the text with their remote keys. Submitting runs as one chain: onClick checks the
 * content, loadOssConfig fetches storage credentials only when no bucket is saved,
 * uploadDbAndSubmit sends the database file, prepareAndUpload turns image paths into upload
 * entries, uploadPhotos sends them, and submitFeedback posts the record. The uploadPhotos map
 * carries the uploaded keys from one step to the next, and resetForm clears the inputs after a
 * successful post.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ImageListAdapter;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.tasks.OSSUploadAsyncTask;
import com.alrebex.roomacceptance.tasks.OssActionAsyncTask;
import com.alrebex.roomacceptance.tasks.OssTaskListener;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.OSSAppUtil;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.GridViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.garnodex.android.oss.OssManager;
import com.garnodex.android.oss.c.OssConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 反馈界面
 */
public class FeedBackActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the gallery pick; onActivityResult only acts on results carrying this code,
     * together with RESULT_OK and non-null data.
     */
    private static final int PICK_PHOTO = 1;
    TextView tvExplain;
    CheckBox cbLocalDataBase;
    GridViewChild gvPic;
    ImageView ivAddPic;   //(点击) 添加照片
    ImageView ivBack;
    TextView tvTitle;
    EditText etContent;
    TextView tvLocalDataBase; //上传本地数据文件
    TextView tvSubmit;

    private ImageListAdapter photoAdapter; //添加照片的适配器
    /**
     * Local file paths of picked images; each change is followed by
     * photoAdapter.notifyDataSetChanged, and prepareAndUpload turns every entry into an upload.
     */
    private List<String> imagePaths;  // 添加的照片数据
    private String explainHtml;
    /**
     * Keyed by remote object key. prepareAndUpload clears and refills it on each attempt, the
     * database entry is merged in later, and submitFeedback reads the keys to build the image and
     * database strings.
     */
    private Map<String, QmCheckPhoto> uploadPhotos; //上传的文件列表
    /**
     * Mirrors the checkbox through onCheckedChanged; uploadDbAndSubmit reads it to decide whether
     * the database file goes up before the images.
     */
    private boolean localDbUpload = false;//是否上传本地数据文件
    /**
     * Cap on held images: onActivityResult adds a pick only while fewer than three are held.
     */
    private final int photoLimit = 3;//最大的照片的数量
    private final int retryLimit = 2;
    /**
     * Set by takePhoto to the file the camera app is asked to write.
     */
    private String cameraPhotoPath = "";//相机拍照存储的路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // Views must be looked up first, because initData hands gvPic its adapter and attaches the
        // checkbox listener.
        initViews();//初始化界面上的View的id
        initData();//初始化数据
    }

    /**
     * 初始化界面上的View的id
     */
    private void initViews() {
        tvExplain = (TextView) findView(R.id.tv_explain);
        cbLocalDataBase = (CheckBox) findView(R.id.cb_local_data_base);
        gvPic = (GridViewChild) findView(R.id.gv_pic);
        ivAddPic = (ImageView) findView(R.id.iv_add_pic);
        ivBack = (ImageView) findView(R.id.iv_back);
        tvTitle = (TextView) findView(R.id.tv_title);
        etContent = (EditText) findView(R.id.et_content);
        tvLocalDataBase = (TextView) findView(R.id.tv_local_data_base);
        tvSubmit = (TextView) findView(R.id.tv_submit);
        ivBack.setOnClickListener(this);  //点击返回按钮
        tvLocalDataBase.setOnClickListener(this);  //点击上传本地数据文件  复选框
        tvSubmit.setOnClickListener(this);  //点击提交
        ivAddPic.setOnClickListener(this);  //点击添加照片
    }

    /**
     * 初始化数据
     */
    private void initData() {

        uploadPhotos = new HashMap<>();
        tvTitle.setText("信息反馈");  //设置标题
        imagePaths = new ArrayList<>();
        photoAdapter = new ImageListAdapter(this, imagePaths, true);
        gvPic.setAdapter(photoAdapter);
        //选择框的监听
        cbLocalDataBase.setOnCheckedChangeListener(this);
        //设置显示文字 数据
        explainHtml = "说明：<br/>" +
                "1.<font color='#f2473d'><b>是否本地数据文件</b></font>：当数据录入完成点击“提交”后，出现ERP系统中数据异常（缺失、错乱、重复）等重大问题时，勾选【是否上传本地数据文件】，系统将上传APP本地数据文件；请在输入意见框详细描述问题出现的情况。<br/>" +
                "2.<font color='#f2473d'><b>添加照片</b></font>：如在APP操作过程中出现异常、错误等情况时，可截图并在反馈页面点击【添加照片】按钮，选择该截图进行上传，并在输入意见框详细描述出现此问题的操作步骤。";
        //显示说明 数据  (说明解析html)
        tvExplain.setText(Html.fromHtml(explainHtml));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Shows a toast for what 1 (success) or -1 (failure) and ignores other values; returning
        // false leaves the message unconsumed, so the Handler's own handleMessage still runs.
        switch (msg.what) {
            case 1:
                ToastUtils.showToast(this, "上传成功", Toast.LENGTH_SHORT);
                break;
            case -1:
                ToastUtils.showToast(this, "上传失败", Toast.LENGTH_SHORT);
                break;

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {//返回
            confirmExit(etContent);
        } else if (id == R.id.iv_add_pic) {//添加图片
            pickImage();
        } else if (id == R.id.tv_submit) {//提交
            // Content is trimmed, so input made only of spaces counts as empty and gets the prompt
            // dialog instead of a submit.
            String content = etContent.getText().toString().trim();
            if (content.length() == 0) {
                CustomDialogHelper.showMessageDialog(this, "温馨提示", "请输入反馈内容");
            } else {
                //检查网络
                if (isNetConnect()){
                    // The saved bunket value marks that storage credentials were fetched before.
                    // When it is empty, loadOssConfig fetches them and then continues into
                    // uploadDbAndSubmit; otherwise the upload starts at once.
                    String endpoint = SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", "");
                    if (TextUtils.isEmpty(endpoint)){
                        loadOssConfig(content);
                    }else {
                        uploadDbAndSubmit(content);
                    }
                }
            }
        }
    }

    //====================================================获取Endpoint配置===================================================

    /**
     * 加载OSS云服务配置信息
     */
    public void loadOssConfig(final String content ) {

        // Non-cancelable loading dialog; each outcome of the request dismisses it, but only a
        // successful parse continues to the upload.
        final MyDialog   myDialog = MyDialog.showLoading(this, "正在获取配置...", false, null);

        AcceptanceApi.postUserRecord(UserSession.getUserId(UiUtils.getAppContext()), new StringCallBack.ResponseListener() {

            @Override
            public void onSuccess(String response, Object data) {
                Log.d(TAG, "onSuccess: "+response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The response holds the credentials in the field data, which is parsed again
                    // as JSON with accessId, accessKey, endpoint and bunket; a missing field
                    // throws JSONException and stops the submission.
                    String dataa = object.getString("data");
                    JSONObject jsonObject = new JSONObject(dataa);
                    String accessId = jsonObject.getString("accessId");
                    String accessKey = jsonObject.getString("accessKey");
                    String endpoint = jsonObject.getString("endpoint");
                    String bunket = jsonObject.getString("bunket");

                    // Storing bunket here is what lets later submits skip this request, since
                    // onClick checks that key.
                    SharedPrefsUtils.putValue(getApplicationContext(), "accessKey", (Object) accessKey);
                    SharedPrefsUtils.putValue(getApplicationContext(), "accessId", (Object) accessId);
                    SharedPrefsUtils.putValue(getApplicationContext(), "bunket", (Object) bunket);
                    SharedPrefsUtils.putValue(getApplicationContext(), "endpoint", (Object) endpoint);


                    // The same four values are also registered with OssManager as an OssConfig.
                    OssConfig config = OssConfig.init(accessId, accessKey, endpoint, bunket);
                    OssManager.saveConfig(mContext, config);
                    myDialog.dismiss();
                    //上传数据库 提交 文本信息(说明信息)
                    uploadDbAndSubmit(content);

                } catch (JSONException e) {
                    // A malformed response only logs and closes the dialog; the user gets no
                    // message and nothing is sent.
                    e.printStackTrace();
                    myDialog.dismiss();
                }

            }

            @Override
            public void onError(String data, int typeDef, String message) {
                // A failed request likewise ends the chain with only a log entry.
                myDialog.dismiss();
                Log.d(TAG, "onError: "+data);
            }
        });

    }

    /**
     * With the checkbox ticked, uploads the database file and, on success, hands a one-entry map
     * describing it to prepareAndUpload; otherwise calls prepareAndUpload with null right away.
     */
    private void uploadDbAndSubmit(String content) {
        //判断是否需要上传数据库文件
        if (localDbUpload) { //如果需要 上传数据文件
            //显示上传提示 提示框
            final MyDialog dialog = MyDialog.showLoading(FeedBackActivity.this, "正在上传数据库文件...", false, null);
            // uploadObjectSync is called on a heavy-pool thread, and the dialog and next step are
            // handed back through UiUtils.postDelayed2 with zero delay rather than touched from
            // the pool thread.
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //数据库文件地址
                        String localPath = C.StoragePaths.ROOT_DIR + "/hdproject.db";
                        // Remote key sits under DB/Android/, the login name and getDirName(), and
                        // always ends in /hdproject.db; submitFeedback relies on that .db ending
                        // to list the file as a database.
                        String remoteUrl = "DB/Android/" + UserSession.getLoginName(FeedBackActivity.this.mContext)
                                + "/" + StringUtils.getDirName() + "/hdproject.db";
                        // Holds the saved bunket value; it serves as the bucket both for the
                        // upload and for setZbucket.
                        String endpoint =  SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", "");

                      //构造数据库图片实体
                        QmCheckPhoto qmCheckPhoto = new QmCheckPhoto();
                        qmCheckPhoto.setImgpath(StringUtils.getUniqueName());
                        qmCheckPhoto.setImgname("hdproject.db");
                        qmCheckPhoto.setImgpath(localPath);
                        qmCheckPhoto.setZbucket(endpoint);
                        qmCheckPhoto.setZobject_name(remoteUrl);
                        //创建集合
                        final Map<String, QmCheckPhoto> dbMap = new HashMap<>();
                        //集合添加 数据库图片实体
                        dbMap.put(remoteUrl, qmCheckPhoto);
                        //上传 oss
                        OSSAppUtil.uploadObjectSync(mContext, endpoint, remoteUrl, localPath);

                        //更新ui
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                // Only after a successful upload does the chain go on, passing
                                // dbMap so the database key is merged into uploadPhotos later.
                                dialog.dismiss();
                                //上传 图片
                                prepareAndUpload(dbMap, content);

                            }
                        }, 0);

                    } catch (Exception e) {
                        //更新ui
                        UiUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                // Any exception from the upload ends the chain here with a dialog;
                                // neither images nor text are sent.
                                CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "上传数据库文件失败 ！");
                                dialog.dismiss();
                            }
                        }, 0);
                    }
                }
            });
        } else {
            //上传 图片 说明信息 提交
            prepareAndUpload(null, content);
        }
    }

    /**
     * Rebuilds uploadPhotos from imagePaths. With images, they are uploaded and dbMap is merged in
     * the upload callback; without images, dbMap is merged at once and the text is submitted.
     * dbMap is null when no database file was sent.
     */
    private void prepareAndUpload(Map<String, QmCheckPhoto> dbMap, String content) {
        //准备上传的数据
        //需要上传的集合 清空 图片文件
        uploadPhotos.clear();
        // uploadPhotos is cleared just above because resetForm leaves it filled after a submit;
        // without the clear, keys from the previous attempt would be reported again.
        if (imagePaths.size() > 0) {
            //把图片路径  遍历出来 变成图片实体 上传
            for (String s : imagePaths) {
                QmCheckPhoto qmCheckPhoto = new QmCheckPhoto();
                qmCheckPhoto.setId("hd_" + StringUtils.getUniqueName());
                qmCheckPhoto.setImgpath(s);
                // Each image gets a fresh key under img/Android/, the login name, WTFK and
                // getDirName(), ending in a unique name; the key is both the map key and imgname,
                // while imgpath keeps the local path.
                String key = "img/Android/" + UserSession.getLoginName(this) + "/WTFK/" + StringUtils.getDirName() + "/" + StringUtils.getUniqueName();
                qmCheckPhoto.setImgname(key);
                // submitFeedback writes this bucket once as the prefix of the image key list.
                qmCheckPhoto.setZbucket(SharedPrefsUtils.getValue(mContext.getApplicationContext(), "bunket", ""));
                //添加图片文件  到需要上传 集合
                uploadPhotos.put(key, qmCheckPhoto);
            }
        }

        //是否有需要上传的集合数据
        if (uploadPhotos.size() > 0) {//如果有
            //上传图片
            uploadPhotos(dbMap, uploadPhotos);
        } else {//说明没有 图片文件
            //如果有数据库本地文件
            if (dbMap != null && dbMap.size() > 0) {
                //加入 数据库文件
                uploadPhotos.putAll(dbMap);
            }
            //上传文本
            submitFeedback(content);
        }
    }

    /**
     * 提交意见反馈
     *
     * @param content 反馈内容
     */
    private void submitFeedback(String content) {
        // Builds two strings from uploadPhotos and posts them with the content and category.
        // Example: bucket B with image keys k1 and k2 and a database key d.db gives cloudImgs
        // "B,k1;k2" and cloudDBs "B,d.db"; the order of k1 and k2 follows HashMap iteration.
        final MyDialog dialog = MyDialog.showLoading(this, "正在上传", false, null);
        String cloudImgs = "";
        String cloudDBs = "";
        //存储数据库文件集合  有数据
        if (uploadPhotos.size() > 0) {
            //遍历 云端地址 储存的变量
            for (String s : uploadPhotos.keySet()) {
                // Only keys ending in .db are listed as database files; every other key is treated
                // as an image.
                if (s.endsWith(".db")) {//是数据库文件
                    //判断cloudDBs 数据库文件云端地址 是否有内容
                    if (TextUtils.isEmpty(cloudDBs)) {
                        // The bucket of the first entry of each kind is written once with a
                        // trailing comma; later entries of that kind add only their keys, and
                        // database keys are appended without a separator.
                        cloudDBs += uploadPhotos.get(s).getZbucket() + ",";
                    }//如果没有添加 存储空间地址
                    cloudDBs += s; //追加 数据库文件云端地址
                } else { //图片文件
                    if (TextUtils.isEmpty(cloudImgs)) {
                        cloudImgs += uploadPhotos.get(s).getZbucket() + ",";
                    }
                    cloudImgs += s + ";";
                }
            }
            //判断图片文件 多个用 ； 分割
            if (cloudImgs.endsWith(";")) {
                // Each image key was given a trailing semicolon, so the last one is cut off here.
                cloudImgs = cloudImgs.substring(0, cloudImgs.length() - 1);
            }
        }
        //获取 radio button 的值
        String ids = "";
        // Category code sent as ids: 0, 1, 2 or 3 for the first checked of rbCommon, rbImage,
        // rbQuality and rbCheck; it stays empty when none is checked.
        if (((RadioButton) findView(R.id.rbCommon)).isChecked()) {
            //如果这个rbCommon RadioButton 选择
            ids = "0";
        } else if (((RadioButton) findView(R.id.rbImage)).isChecked()) {
            ids = "1";
        } else if (((RadioButton) findView(R.id.rbQuality)).isChecked()) {
            ids = "2";
        } else if (((RadioButton) findView(R.id.rbCheck)).isChecked()) {
            ids = "3";
        }

        String finalCloudImgs = cloudImgs;
        String finalCloudDBs = cloudDBs;
        // On success the form is reset so the same text and images are not posted twice; on
        // failure the inputs are kept for another try.
        AcceptanceApi.postContentRecord(UserSession.getUserId(this), content, finalCloudImgs,
                finalCloudDBs, ids,
                new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String data, Object typeDef) {
                        Log.d(TAG, "onSuccess: " + data);
                        //提交成功
                        resetForm();
                        dialog.dismiss();
                        ToastUtils.showToast(FeedBackActivity.this, "上传成功", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onError(String data, int typeDef, String message) {
                        Log.d(TAG, "onError:" + data);
                        //提交失败 info
                        ToastUtils.showToast(FeedBackActivity.this, "提交失败！请重试！", Toast.LENGTH_SHORT);
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Sends every entry of dataMap through OSSUploadAsyncTask. Only full success continues:
     * onFinished merges dbMap into uploadPhotos and submits, while onFinishedWithErrors shows a
     * dialog and posts no text even if some images were uploaded.
     */
    private void uploadPhotos(final Map<String, QmCheckPhoto> dbMap, Map<String, QmCheckPhoto> dataMap) {

        final MyDialog dialog = MyDialog.showLoading(this, "正在上传图片文件...", false, null);
        OSSUploadAsyncTask task = new OSSUploadAsyncTask<>(this);
        int totalSize = dataMap.size();
        task.execute(dataMap, 1, totalSize, 0, new OssTaskListener<QmCheckPhoto>() {
                    @Override
                    public void onFinished(OssActionAsyncTask task, Map<String, QmCheckPhoto> taskOkData, Map<String, QmCheckPhoto> allData) {
                        // success
                        Log.d(TAG, "onSuccess: " + taskOkData.size());
                        if (dbMap != null && dbMap.size() > 0) {
                            uploadPhotos.putAll(dbMap);
                        }
                        dialog.dismiss();
                        // Content is read again from the field here, untrimmed, rather than the
                        // trimmed value checked in onClick.
                        submitFeedback(etContent.getText().toString());
                    }

                    @Override
                    public void onFinishedWithErrors(OssActionAsyncTask task,
                                                     Map<String, QmCheckPhoto> taskOkData,
                                                     Map<String, QmCheckPhoto> allData,
                                                     Map<String, Exception> taskErrorsData) {
                        // fail
                        Log.d(TAG, "onFailed: image upload fail");
                        dialog.dismiss();
                        CustomDialogHelper.showMessageDialog(mContext, "温馨提示", "提交图片失败！");
                    }
                });
    }

    /**
     * 输入框为空时直接退出，否则提示确认退出
     */
    private void confirmExit(EditText... values) {
        // For each field that is blank after trimming, the activity finishes at once; only when
        // every field has content does the two-button dialog ask first. With the single field
        // passed by the callers, blank input exits without a prompt.
        boolean empty = false;
        for (EditText value : values) {
            String s = value.getText().toString().trim();
            if (s.length() == 0) {
                finish();
                empty = true;//没有输入内容
            }
        }
        if (!empty) {//有输入内容
            // Confirm dismisses the dialog and finishes; cancel gets a null listener and leaves
            // the user on the page.
            CustomDialogHelper.showTwoButtonDialog(this, "温馨提示", "您还有数据未提交，是否退出？", "确定",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, null);
        }
    }

    /**
     * 构建需要上传的map
     */
    @NonNull
    private Map<String, QmCheckPhoto> buildPhotoMap(String filePath, String serviceFilePath, String fileName) {
        // Returns a one-entry map keyed by fileName whose photo has a fresh hd_ id, the local path
        // in imgpath and the server path in imgname.
        Map<String, QmCheckPhoto> photos = new HashMap<String, QmCheckPhoto>();
        QmCheckPhoto photo = new QmCheckPhoto();
        photo.setId("hd_" + StringUtils.getUniqueName());
        photo.setImgpath(filePath);
        photo.setImgname(serviceFilePath);
        photos.put(fileName, photo);
        return photos;
    }

    /**
     * 图库选图
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void pickImage() {
        // When PermissionUtil.checkCameraPermission passes, the gallery picker opens directly;
        // otherwise READ_EXTERNAL_STORAGE is requested and the picker opens only if it is granted,
        // else a short toast reports the refusal.
        if (PermissionUtil.checkCameraPermission()) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_PHOTO);
        } else {
            String permissions = Manifest.permission.READ_EXTERNAL_STORAGE;
            onPermissionRequests(permissions, new HDBaseActivity.PermissionCallback() {
                @Override
                public void onClick(boolean isAllow) {
                    if (isAllow) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_PHOTO);
                    } else {
                        ToastUtils.showShort(mContext, "授权失败");
                    }
                }
            });
        }
    }

    /**
     * 拍照选图
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void takePhoto() {
        // The camera app is asked to write hd_f_ plus a unique name and .jpg in a getDirName()
        // folder under IMG_DIR/feedback, passed as a file Uri; the folder is created first when
        // missing. Without permission, CAMERA is requested with code 1.
        if (PermissionUtil.checkCameraPermission()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String dir = C.StoragePaths.IMG_DIR + "feedback/" + StringUtils.getDirName();
            cameraPhotoPath = dir + "/hd_f_" + StringUtils.getUniqueName() + ".jpg";
            File file = new File(cameraPhotoPath);
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            Uri photoURI = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(intent, 3);
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Resolves the picked content Uri to a file path through the MediaStore DATA column; a
        // null cursor, no row, a missing column or a null path each return without adding
        // anything.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            if (c == null) {
                return;
            }
            String picturePath = null;
            try {
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    if (columnIndex >= 0) {
                        picturePath = c.getString(columnIndex);
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even when reading it throws.
                c.close();
            }
            if (picturePath == null) {
                return;
            }
            // Example: with three images held, 3 < 3 fails and the new pick is dropped without
            // notice.
            if (imagePaths.size() < photoLimit) {
                imagePaths.add(picturePath);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back goes through the same confirmation as the header back icon instead of calling
        // super.onBackPressed.
        confirmExit(etContent);
    }

    /**
     * 重置表单
     */
    private void resetForm() {
        // Clears images, text and the database option after a successful submit; the category
        // radio buttons and uploadPhotos keep their state.
        imagePaths.clear();
        photoAdapter.notifyDataSetChanged();
        etContent.setText("");
        //取消上传本地数据文件
        localDbUpload = false;
        // If the box was ticked, setChecked fires onCheckedChanged, which writes the same false
        // into localDbUpload again.
        cbLocalDataBase.setChecked(localDbUpload);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        localDbUpload = isChecked;
    }
}
