/*
 * Shows a popup of attachment sources and returns the chosen file paths to the calling screen. The
 * two camera buttons and the file button start other screens for a result. onActivityResult passes
 * their paths back unchanged, tagged with the request code under EXTRA_PIC_TYPE. The in-app
 * gallery instead answers through a CameraLauncher callback, and compressAndReturn re-encodes or
 * copies those files into a per-day attach folder before returning them tagged REQUEST_APP_PHOTO.
 * Every route ends in finish, and a touch outside the panel closes the popup as well.
 */
package com.alrebex.roomacceptance.ui.development;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.FileSelectorActivity;
import com.alrebex.roomacceptance.ui.fileSelector.activity.SelectFilesDialogActivity;
import com.alrebex.roomacceptance.util.BitmapUtil;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StatusBarHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.alrebex.sdk.camera.executor.CameraLauncher;
import com.alrebex.sdk.camera.ui.GalleryActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * description：<p>开发报建 上传附件弹出框</p>
 */
public class SelectAttachPopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 照片选择结果(拍摄)
     */
    public static final int REQUEST_TAKE_PHOTO = 101;
    /**
     * 照片选择结果（选择文件）
     */
    public static final int REQUEST_PICK_FILE = 102;
    /**
     * 照片选择结果（我的相册）
     */
    public static final int REQUEST_APP_PHOTO = 103;
    /** 返回类型 */
    public static final String EXTRA_PIC_TYPE = "PIC_TYPE";

    /**
     * 拍摄4:3按钮
     */
    private Button takePhotoButton;
    /**
     * 拍摄16:9按钮
     */
    private Button takePhoto169Button;
    /**
     * 照片选择按钮
     */
    private Button pickPhotoButton;
    /**
     * 取消按钮
     */
    private Button cancelButton;
    /** 我的照片按钮*/
    private Button appPhotoButton;

    private LinearLayout popLayout;

    /** 图片压缩大小*/
    private final int compressSize = 1500;
    /** 最大选择图片数量*/
    private int maxSelectCount = 15;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attach_pop);
        // FLAG_TRANSLUCENT_STATUS exists from KitKat on, so older versions keep the default status
        // bar; the tint helper then colours the area behind the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBarTranslucent(true);
            // 设置状态栏颜色
            StatusBarHelper statusBarHelper = new StatusBarHelper(this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintResource(R.color.colorPrimary);
        }
        initViews();
    }

    protected void initViews() {

        takePhoto169Button = (Button) findViewById(R.id.btn_take_photo2);
        appPhotoButton = (Button) findViewById(R.id.btn_app_photo);
        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        popLayout = (LinearLayout) findViewById(R.id.pop_layout);

        // 拦截弹出框区域内的点击，避免触发关闭
        popLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        cancelButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        appPhotoButton.setOnClickListener(this);
        takePhoto169Button.setOnClickListener(this);
    }

    /**
     * Receives only touches no view consumed, that is those outside the panel, and closes without
     * setting a result, so the caller gets RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }


    /**
     * Sets or clears only the translucent status bit; |= and &= ~ leave the window's other flags
     * as they were, and setAttributes applies the change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setStatusBarTranslucent(boolean translucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (translucent) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setAttributes(winParams);
    }


    @Override
    public void onClick(View v) {
        // Drops a tap that ViewUtils2 judges to follow the previous one too closely, so one press
        // cannot open two pickers.
        if (ViewUtils2.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_app_photo:
                openGallery();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            // 选择文件
            case R.id.btn_pick_photo:
                // The file picker answers through onActivityResult with REQUEST_PICK_FILE, which
                // reads its SELECT_FILES list.
                Intent intent = new Intent(mContext, FileSelectorActivity.class);
                startActivityForResult(intent, REQUEST_PICK_FILE);
                break;
            // 拍摄4:3照片
            case R.id.btn_take_photo:
                // Both camera buttons use REQUEST_TAKE_PHOTO, so their results are handled alike;
                // they differ in aspect ratio and in calling startPhotoList here versus start
                // below. Both allow up to maxSelectCount (15) photos with no crop or watermark,
                // each described by a ZzAttach.
                EGCamera.from(this)
                        .apply(new EGCamera.Options()
                                .setCrop(false)
                                .setWatermark(false)
                                .setMaxCount(maxSelectCount)
                                .setAspectRatio(4, 3)
                                .setSavePath(AppConstants.StoragePaths.ATTACHMENT_DIR, "", "")
                                .setPhotoModel(new ZzAttach()))
                        .startPhotoList(REQUEST_TAKE_PHOTO);
                break;
            // 拍摄16:9照片
            case R.id.btn_take_photo2:
                EGCamera.from(this)
                        .apply(new EGCamera.Options()
                                .setCrop(false)
                                .setWatermark(false)
                                .setMaxCount(maxSelectCount)
                                .setAspectRatio(16, 9)
                                .setSavePath(AppConstants.StoragePaths.ATTACHMENT_DIR, "", "")
                                .setPhotoModel(new ZzAttach()))
                        .start(REQUEST_TAKE_PHOTO);
                break;
        }
    }

    /**
     * Unlike the other sources, the gallery is started without a request code; its selection
     * arrives through the callback set on the CameraLauncher singleton, which is registered before
     * the gallery opens.
     */
    private void openGallery() {
        //设置图片库选择回调
        CameraLauncher.getInstance().setCallback(new PathsCallback() {
            @Override
            public void onPathsSelected(List<String> paths) {
                compressAndReturn(paths, false);
            }
        });

        // max_select_count carries the same limit of 15 as the camera options.
        Intent galleryIntent = new Intent(activity, GalleryActivity.class);
        galleryIntent.putExtra("is_module", true);
        galleryIntent.putExtra("max_select_count", maxSelectCount);
        startActivity(galleryIntent);
    }

    /**
     * 压缩并返回到原页面
     *
     * @param paths
     * @param fromCamera
     */
    private void compressAndReturn(final List<String> paths, boolean fromCamera) {
        // All five buttons are disabled while files are processed so no second source can be
        // started; onComplete enables them again just before the popup finishes.
        takePhotoButton.setClickable(false);
        takePhoto169Button.setClickable(false);
        pickPhotoButton.setClickable(false);
        appPhotoButton.setClickable(false);
        cancelButton.setClickable(false);

        // Returns the processed paths under the ZzAttach class name key, tagged REQUEST_APP_PHOTO,
        // so the caller treats them as in-app gallery images.
        CompletionCallback successCallback = new CompletionCallback<ArrayList<String>>() {
            @Override
            public void onComplete(ArrayList<String> result) {
                takePhotoButton.setClickable(true);
                pickPhotoButton.setClickable(true);
                takePhoto169Button.setClickable(true);
                appPhotoButton.setClickable(true);
                cancelButton.setClickable(true);
                Intent intent = new Intent();
                intent.putStringArrayListExtra(ZzAttach.class.getName(), result);
                intent.putExtra(EXTRA_PIC_TYPE, REQUEST_APP_PHOTO);
                setResult(RESULT_OK, intent);
                finish();
            }
        };

        final ResultCallback errorCallback = new ResultCallback<String>() {
            @Override
            public void onResult(String result) {
                showMessage(result);
            }
        };

        new AsyncCallback(successCallback) {
            @Override
            public Object compute() {
                return buildAttachList();
            }

            public ArrayList<String> buildAttachList() {

                // Null or empty input sends an error text through errorCallback and yields an
                // empty list.
                if (paths == null || paths.size() == 0) {
                    deliverResult("未选择图片", errorCallback);
                    return new ArrayList<>(1);
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Target folder is ROOT_DIR/attach/ plus the current yyyy-MM-dd, so files picked
                // on the same day share a folder. If it is missing and mkdirs fails, nothing is
                // copied and an empty list is returned.
                String dirPath = AppConstants.StoragePaths.ROOT_DIR + File.separator + "attach" + File.separator + sdf.format(new Date());
                File dir = new File(dirPath);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        deliverResult("选择图片失败", errorCallback);
                        return new ArrayList<>();
                    }
                }

                int size = paths.size();
                ArrayList<String> attachList = new ArrayList<>(size);
                for (String path : paths) {
                    // The name is made unique within the target folder and then used by both the
                    // image and the copy branch.
                    String fileName = SelectFilesDialogActivity.generateUniqueFileName(dirPath, path);
                    if (FileUtils.isImageFile(path)) {
                        // Images are decoded downsampled with compressSize (1500) as the bound and
                        // saved at quality 100, so the size drop comes from the smaller bitmap; a
                        // file that cannot be decoded is skipped.
                        Bitmap bitmap = BitmapUtil.decodeSampledBitmap(path, compressSize);
                        if (bitmap == null) {
                            continue;
                        }
                        Logger.info("压缩后图片大小 ，" + " width：" + bitmap.getWidth() + " ,height:" + bitmap.getHeight());

                        boolean success = BitmapUtil.saveBitmapWithQuality(bitmap, 100,
                                new File(dirPath, fileName).getAbsolutePath());
                        // Recycled right after saving, so its pixel memory is freed before the
                        // next file is decoded.
                        bitmap.recycle();

                        if (success) {
                            attachList.add(new File(dirPath, fileName).getAbsolutePath());
                        }
                    } else {
                        // Files FileUtils does not treat as images are copied into the same folder
                        // under the unique name.
                        String dest = new File(dirPath, fileName).getAbsolutePath();
                        boolean success = FileUtils.copyFile(
                                path, dest);
                        if (success) {
                            attachList.add(dest);
                        }
                    }
                }

                // Only files written successfully are listed, so the result can be shorter than
                // paths.
                return attachList;
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without RESULT_OK and extras no result is set, and the finish below still closes the
        // popup, so the caller sees a cancel.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {

            ArrayList<String> selectImages = new ArrayList<>();
            // The camera returns ZzAttach objects under RETURN_PHOTOS; only their local paths are
            // passed on.
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // 拍摄照片成功
                if (data.getSerializableExtra("RETURN_PHOTOS") != null) {
                    ArrayList<ZzAttach> pictures = (ArrayList<ZzAttach>) data.getSerializableExtra("RETURN_PHOTOS");

                    for (ZzAttach p : pictures) {
                        selectImages.add(p.getLocalPath());
                    }
                }
            } else if (requestCode == REQUEST_PICK_FILE) {
                // 选择文件成功
                ArrayList<String> files = data.getStringArrayListExtra("SELECT_FILES");
                if (files != null) {
                    selectImages.addAll(files);
                }
            } else if (REQUEST_APP_PHOTO == requestCode) {
                // 我的相册图片
                ArrayList<String> images = data.getStringArrayListExtra("photo_list");
                if (images != null) {
                    selectImages.addAll(images);
                }
            }
            // Paths are forwarded as received, without copying or compression; EXTRA_PIC_TYPE
            // echoes the request code so the caller knows the source.
            Intent intent = new Intent();
            intent.putStringArrayListExtra(ZzAttach.class.getName(), selectImages);
            intent.putExtra(EXTRA_PIC_TYPE, requestCode);


            setResult(RESULT_OK, intent);
        }

        // Runs for every result, successful or not, so the popup never stays open after a child
        // screen returns.
        finish();
        super.onActivityResult(requestCode, resultCode, data);
    }

}
