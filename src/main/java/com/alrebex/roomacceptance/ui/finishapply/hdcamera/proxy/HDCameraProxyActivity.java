/*
 * Opens the SDK camera's photo list from a see-through 1x1 activity and hands the returned photos
 * back to PhotoSelector. onCreate shrinks the window and starts the camera at once.
 * onActivityResult compresses each returned file on the heavy thread pool, then posts
 * PhotoSelector.notifyHDPhotoSelected to the main thread and closes the screen. The resumed flag
 * lets onResume close the shell when it becomes visible again after the camera.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.model.ImageInfo;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyUtil;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.PhotoSelector;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.ArrayList;

/**
 *
 功能：启动高清相机并处理返回照片的透明页面
 */

public class HDCameraProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明壳
        Window window = getWindow();
        // Pinning the window to the top-left corner at 1x1 pixels keeps this host screen out of
        // sight while the camera runs above it.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        // The camera starts straight from onCreate, so each launch of this screen opens it once.
        startCamera();
    }

    private void startCamera() {
        // 获取参数
        HDCameraParams cameraParams = (HDCameraParams) getIntent().getSerializableExtra("extra_bean");
        // 启动相机
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // Every option here is a literal: editing, shoot mode, timestamp and front camera are
            // on, weather and album are off, the ratio is 4:3 and the cap is 10000 photos.
            EGCamera.from(this).apply(new EGCamera.Builder()
                    .setEditable(true)
                    .setShootMood(true)
                    .setTimestamp(true)
                    .setWeather(false)
                    .setUseFrontCamera(true)
                    .setMaxTakePhotoCount(10000)
                    .setFromPhotoAlbum(false)
                    .setAspectRatio(4, 3)
                    .setPassPhotosClass(new ImageInfo())
            ).startPhotoList(0);// 打开相机
        } else {
            // Without mounted external storage the camera is not opened; a toast asks the user to
            // check the SD card.
            ToastUtils.showToast(this, "请确认已经插入SD卡", Toast.LENGTH_SHORT);
        }
    }

    /**
     * False until the first onResume, then true, so a later resume can be told apart from the
     * initial display.
     */
    private boolean resumed;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent skips straight to finish() and nothing is sent to PhotoSelector.
        if (data != null) {
            // 刷新
            final ArrayList<PhotoInterface> photos = (ArrayList<PhotoInterface>) data.
                    getSerializableExtra("RETURN_PHOTOS");
            // Work is queued only when RETURN_PHOTOS holds at least one photo; a missing or empty
            // list sends nothing to PhotoSelector.
            if (photos != null && !photos.isEmpty()) {
                // 处理图片效率
                ThreadPools.getHeavyPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (PhotoInterface photo : photos) {
                            // Each photo is compressed in place at its own path, so the sizes
                            // logged before and after compare the same file.
                            final File photoFile = new File(photo.getPhotoPath());
                            Logger.debugWithTag("lq", "onActivityResult before file.size=" + photoFile.length());
                            // 压缩图片
                            FinishApplyUtil.compressImage(photoFile.getAbsolutePath());
                            Logger.debugWithTag("lq", "onActivityResult after file.size=" + photoFile.length());
                        }
                        // 在主线程调用
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main looper only after every photo has been
                                // compressed, so listeners receive finished files; the raw cast
                                // matches the selector's parameter type.
                                PhotoSelector.INSTANCE.notifyHDPhotoSelected((ArrayList) photos);
                            }
                        });
                    }
                });
            }
        }
        // finish() runs as soon as the work is queued; the compression and the main-thread
        // callback still run after the screen closes.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is the initial display; any later one means the user is back from the
        // camera, so the shell closes.
        if (resumed) {
            // 界面再次可见就是关闭界面事件
            finish();
        }
        resumed = true;
    }
}
