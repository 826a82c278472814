/*
 * Records video with the SDK camera from a 1x1 host screen, makes a JPEG thumbnail for each clip
 * and reports both lists to VideoManager. onCreate starts recording and registers this activity on
 * the event bus. onActivityResult collects the returned clip paths that still exist on disk and
 * passes them to processVideos. That method extracts, saves and compresses one frame per clip on
 * the heavy thread pool, then calls VideoManager.notifyVideoRecorded on the main thread and
 * closes. A failure posts a FAILED RecordEvent, which onEventMainThread here receives to recycle
 * VideoManager and close.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.finishapply.common.FinishApplyUtil;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.proxy.HDCameraParams;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.BaseEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 *
 功能：高清摄像机录视频页面
 */

public class HdVideoRecordActivity extends Activity {

    // 启动意图标志
    public static final String PARAMS_EXTRA_KEY = "EXTRA_PARAMS";

    /**
     * Frame images go here when external storage is mounted; the absolute path is used as given.
     */
    private static final String SDCARD_FRAME_DIR = "/sdcard/videoframe/";
    /**
     * Appended to the app's private files directory when external storage is not mounted.
     */
    private static final String INNER_FRAME_DIR = "/inner/videoframe/";



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明壳
        Window window = getWindow();
        // Shrinking the window to 1x1 at the top-left corner keeps this host screen out of sight
        // behind the camera.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        // 执行录视频操作
        startRecord(this);
        // 注册
        EventBusHelper.register2(this);
    }

    /**
     * 录视频 requestCode
     */
    public static final int RECORD_REQUEST_CODE = 1;

    /**
     * Marks that the first onResume, the initial display, has already passed.
     */
    private boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume after the first means the user has come back from the camera. Android
        // delivers onActivityResult before this resume, so after a successful recording the
        // thumbnail work already queued keeps running after the screen closes.
        if (resumed) {
            // 界面再次可见就是关闭界面事件
            finishRecording();
            return;
        }
        resumed = true;
    }

    /**
     * Set in startRecord, either from the intent extra or as a default instance, and not null
     * after that.
     */
    private HDCameraParams params;

    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadDialog loadDialog;

    /**
     * 录视频
     */
    public void startRecord(Activity activity) {
        // 保存路径
        final File videoDir = getVideoDir(activity);
        // A null directory means external storage is not mounted and a toast has already been
        // shown, so the screen closes without opening the camera.
        if (videoDir == null) {
            finishRecording();
            return;
        }
        final String path = videoDir.getAbsolutePath();
        Logger.debugWithTag("lq", this + " startRecord path=" + path);
        // 获取参数
        params = (HDCameraParams) getIntent().getSerializableExtra(PARAMS_EXTRA_KEY);
        // A missing extra falls back to the HDCameraParams defaults, such as a maximum of 3 takes.
        if (params == null) {
            params = new HDCameraParams();
        }

        Logger.debugWithTag("lq", this + " startRecord mHDCameraParams==" + params);

        // The mode is forced to RECORD_VIDEO and the ratio to 4:3, and the other options come from
        // params. setPaths sends recordings into DCIM/hdvideo, and the result comes back to
        // onActivityResult under RECORD_REQUEST_CODE.
        EGCamera.from(this).apply(new EGCamera.Builder()
                .setCameraMode(EGCamera.CAMERA_MODE.RECORD_VIDEO)// 属性设置摄录模式
                .setEditable(params.isEditAble())
                .setShootMood(params.isShootMode())
                .setUseFrontCamera(params.isUseFrontCamera())
                .setFromPhotoAlbum(params.isFromPhotoAlbum())
                .setMaxTakePhotoCount(params.getMaxPhotoCount())
                .setAspectRatio(4, 3)
                .setPaths(path, null, null)
                .setRecordVideoMaxTime(params.getRecordVideoMaxTime())
                .setRecordVideoWaterMark(params.getRecordVideoWaterMark())

        ).start(RECORD_REQUEST_CODE);
    }

    /**
     * Returns DCIM/hdvideo on public external storage, creating it when absent, or returns null
     * after a toast when storage is not mounted.
     */
    private File getVideoDir(Context context) {
        String sdcard_status = android.os.Environment.getExternalStorageState();
        if (!sdcard_status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "请检查SDCard！", Toast.LENGTH_SHORT).show();
            return null;
        }
        File videoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "hdvideo");
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }
        return videoFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled recording, closes the screen before
        // the request code is checked.
        if (resultCode != RESULT_OK) {
            finishRecording();
            return;
        }
        switch (requestCode) {
            case HdVideoRecordActivity.RECORD_REQUEST_CODE:
                // The loading dialog goes up before the clips are read; finishRecording hides it
                // later.
                showLoading();
                // 视频录制结束
                final ArrayList<PhotoInterface> videos = (ArrayList<PhotoInterface>) data.
                        getSerializableExtra("RETURN_VIDEOS");
                Logger.errorWithTag("lq", "RECORD_HD_VIDEO videos:" + videos);
                if (videos == null || videos.isEmpty()) {
                    Logger.errorWithTag("lq", "RECORD_HD_VIDEO error:视频获取为空");
                    return;
                }
                List<String> videoPathList = new ArrayList<>();
                for (PhotoInterface video : videos) {
                    // Null entries, empty paths and paths whose file no longer exists are skipped.
                    // For example, if three clips return and one file is gone, two paths reach
                    // processVideos; if none survive, the list is empty.
                    if (video != null && !TextUtils.isEmpty(video.getPhotoPath())) {
                        if (!new File(video.getPhotoPath()).exists()) {
                            Logger.debugWithTag("lq", "视频文件不存在 videoPath==" + video.getPhotoPath());
                            continue;
                        }
                        videoPathList.add(video.getPhotoPath());
                    }
                }
                processVideos(videoPathList);
                break;
            // Any other request code closes the screen.
            default:
                finishRecording();
                break;
        }
    }

    /**
     * Reuses one dialog instance across calls.
     */
    public void showLoading() {
        if (loadDialog == null) {
            loadDialog = DialogHelper.createLoadDialog(this);
        }
        loadDialog.show();
    }

    public void hideLoading() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * A random UUID gives each frame file its own name, so thumbnails of different clips do not
     * overwrite each other.
     */
    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 保存缩略图到本地
     */
    public static String saveBitmap(Context context, Bitmap b) {
        // A null bitmap yields null, which processVideos treats as a failure.
        if (b == null) {
            return null;
        }
        // 先判断是否有SD卡,如果有就用SD卡的路径,没有就用内存路径
        String path = "";
        // With storage mounted the file becomes /sdcard/videoframe/<uuid>.jpg; otherwise it lands
        // under the app's files directory plus /inner/videoframe/.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = SDCARD_FRAME_DIR;
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + INNER_FRAME_DIR;
        }
        Logger.debugWithTag("lq", "saveBitmap savePath=" + path);
        File file = null;
        try {
            file = new File(path + generateUuid() + ".jpg");
            // Any file already at that name is removed, and parent directories are created before
            // the new file is written.
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            file.createNewFile();
            FileOutputStream fout = new FileOutputStream(file);
            // Quality 100 writes the frame at full JPEG quality; processVideos then shrinks it
            // with compressImage.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 生成缩略图
     */
    private Bitmap extractFrame(String videoPath) {
        // getFrameAtTime with no time argument picks a representative frame from anywhere in the
        // clip, and it can return null, which the caller treats as a failure.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        Bitmap frame = media.getFrameAtTime();
        return frame;
    }

    /**
     * 生成缩略图
     * 压缩
     */
    private void processVideos(final List<String> videos) {
        // An empty list, as when every returned clip was missing, closes the screen with no event
        // posted.
        if (videos == null || videos.isEmpty()) {
            finishRecording();
            return;
        }
        try {
            ThreadPools.getHeavyPool().execute(new Runnable() {
                @Override
                public void run() {
                    // imgPaths fills in the same order as videos, so entry i is the thumbnail of
                    // clip i.
                    List<String> imgPaths = new ArrayList<>();
                    for (String videoPath : videos) {
                        // The first clip that yields no frame, or whose frame cannot be saved,
                        // stops the loop and posts a failure.
                        Bitmap bitmap = extractFrame(videoPath);
                        if (bitmap == null) {
                            postResult(false);
                            return;
                        }
                        String imgPath = saveBitmap(HdVideoRecordActivity.this, bitmap);
                        Logger.errorWithTag("lq", "videoPath==" + videoPath);
                        Logger.errorWithTag("lq", "imgPath==" + imgPath);
                        if (TextUtils.isEmpty(imgPath)) {
                            postResult(false);
                            return;
                        }
                        // 压缩
                        File photoFile = new File(imgPath);
                        Logger.debugWithTag("lq", "onActivityResult 缩略图 before file.size=" + photoFile.length());
                        // 压缩图片
                        FinishApplyUtil.compressImage(imgPath);
                        Logger.debugWithTag("lq", "onActivityResult  缩略图 after file.size=" + photoFile.length());
                        imgPaths.add(imgPath);
                    }
                    // 与主线程交互时
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // VideoManager receives both lists only after every clip has a
                            // thumbnail, and the screen closes right after.
                            VideoManager.INSTANCE.notifyVideoRecorded(videos, imgPaths);
                            finishRecording();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only an exception thrown while queuing the task lands here.
            postResult(false);
        }
    }

    /**
     * Posts a RecordEvent on the bus, and only the failure case marks it FAILED and closes the
     * screen. Because this activity is registered, the event comes back to its own
     * onEventMainThread.
     */
    private void postResult(boolean success) {
        RecordEvent recordEvent = new RecordEvent();
        if (!success) {
            recordEvent.setEventResult(EventResult.FAILED);
        }
        EventBusHelper.postEvent(recordEvent);
        if (!success) {
            finishRecording();
        }
    }

    /**
     * Every exit goes through here, so the loading dialog is hidden before the activity finishes.
     */
    private void finishRecording() {
        hideLoading();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Balances register2 in onCreate, so the bus stops delivering events to this activity once
        // it is destroyed.
        EventBusHelper.unregister2(this);
        super.onDestroy();
    }

    /**
     * Receives bus events on the main thread. Only a FAILED RecordEvent acts, recycling
     * VideoManager and closing the screen; other results and other event types are ignored.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof RecordEvent) {
            switch (event.getEventResult()) {
                case FAILED:
                    VideoManager.INSTANCE.recyle();
                    finishRecording();
                    break;
            }
            return;
        }
    }

}
