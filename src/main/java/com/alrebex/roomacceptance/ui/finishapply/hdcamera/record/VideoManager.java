/*
 * Process-wide singleton that opens the video player and recording screens and holds one callback,
 * linking the caller that started a recording to the code that reports its result. Each take
 * method starts an activity and then stores its listener, replacing any earlier one.
 * notifyVideoRecorded delivers the photo and video path lists and clears the listener, so a second
 * notification without a new take call reaches no one. Both playVideo overloads give the player
 * its path under the "video_path" extra.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.record;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alrebex.roomacceptance.ui.finishapply.hdcamera.PhotoPathsCallback;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.proxy.HDCameraParams;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.io.File;
import java.util.List;

public enum VideoManager {
    INSTANCE;
    /**
     * Only one listener is held at a time; recyle clears it, including after every delivery.
     */
    private PhotoPathsCallback onTakeVideoListener;

    public void playVideo(Context context, String videoPath) {
        Intent intent = new Intent(context, SysVideoPlayerActivity.class);
        intent.putExtra("video_path", videoPath);
        context.startActivity(intent);
    }

    public void playVideo(Context context, CommonFilesBean videoBean) {
        Intent intent = new Intent(context, SysVideoPlayerActivity.class);
        String path = videoBean.getLocalSavePath();
        // Prefers the local copy when its path is non-empty and the file exists. Otherwise falls
        // back to the remote URL, and with neither it shows a toast and starts nothing.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = videoBean.getVideoUrl();
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast(context,"视频不存在", Toast.LENGTH_SHORT);
                return;
            }
        }
        Logger.debugWithTag("lq", "playVideo path==" + path);
        intent.putExtra("video_path", path);
        context.startActivity(intent);
    }

    public void setOnTakeVideoListener(PhotoPathsCallback onTakeVideoListener) {
        this.onTakeVideoListener = onTakeVideoListener;
    }

    public void takeVideoFromSysCamera(Context context, PhotoPathsCallback onTakeVideoListener) {
        Intent intent = new Intent(context, SysVideoRecordActivity.class);
        context.startActivity(intent);
        setOnTakeVideoListener(onTakeVideoListener);
    }

    public void takeVideoFromHdCamera(Context context, PhotoPathsCallback onTakeVideoListener) {
        Intent intent = new Intent(context, HdVideoRecordActivity.class);
        context.startActivity(intent);
        setOnTakeVideoListener(onTakeVideoListener);
    }

    public void takeVideoFromHdCamera(Context context, HDCameraParams params, PhotoPathsCallback onTakeVideoListener) {
        Intent intent = new Intent(context, HdVideoRecordActivity.class);
        // A null params is replaced by defaults, so this overload always sends the extra.
        if (params == null) {
            params = new HDCameraParams();
        }
        intent.putExtra("EXTRA_PARAMS", params);
        context.startActivity(intent);
        setOnTakeVideoListener(onTakeVideoListener);
    }

    public void notifyVideoRecorded(List<String> photoPaths, List<String> videoPaths) {
        if (onTakeVideoListener != null) {
            onTakeVideoListener.onPathsChanged(photoPaths, videoPaths);
        }
        recyle();
    }

    public void recyle() {
        onTakeVideoListener = null;
    }
}
