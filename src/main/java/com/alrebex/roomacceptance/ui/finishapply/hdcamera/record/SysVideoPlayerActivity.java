/*
 * Plays a local or remote video full screen in a VideoView, with the signed-in user's name and id
 * drawn as a watermark. onCreate sets up the window, reads the path from the video_path extra and
 * starts playback; an empty path closes the screen at once. When the path is not an existing local
 * file, a loading dialog stays up until the first buffering update. Any playback error shows a
 * toast and closes the screen, and a second onResume closes it as well.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.record;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.base.dialog.LoadDialog;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.util.DialogHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SysVideoPlayerActivity extends Activity {

    private VideoView videoView;
    private TextView watermarkView;

    private boolean resumed;
    private String videoPath;// 视频路径
    private String videoTitle;// 视频名称
    private CommonFilesBean commonFile;

    private LoadDialog loadDialog;

    private String defaultVideoUrl = "http://video-bucket.example/test/1.mp4?Expires=1842848859&OSSAccessKeyId=YOUR_ACCESS_KEY_ID&Signature=YOUR_SIGNATURE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title bar is removed and full screen set before setContentView, as Android requires
        // for window features.
        super.onCreate(savedInstanceState);
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置视图
        setContentView(R.layout.activity_sysvideoplayer);
        // 读取视频路径
        readVideoPath();
        // 初始化组件
        initVideoView();
        // 播放
        playVideo();
    }

    private void readVideoPath() {
        // Null when the extra is absent; playVideo checks for that.
        videoPath = getIntent().getStringExtra("video_path");
    }

    private void initVideoView() {
        videoView = (VideoView) findViewById(R.id.activity_sysvideoplayer_vv);
        initWatermark();
    }

    private void initWatermark() {
        watermarkView = (TextView) findViewById(R.id.activity_sysvideoplayerwatermark_tv);
        String userText = UserSession.getUserName() +
                " " + UserSession.getUserId();
        List<String> textList = new ArrayList<>();
        textList.add(userText);
        // The text is the user name and id joined by a space, drawn by a WatermarkDrawable that is
        // set as the TextView background with the arguments -30 and 25.
        watermarkView.setBackgroundDrawable(new WatermarkDrawable(this, textList, -30, 25));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any resume after the first, such as returning to the app, closes the player instead of
        // continuing playback.
        if (resumed) {
            // 界面再次可见就是关闭界面事件
            finish();
            return;
        }
        resumed = true;
    }

    private void playVideo() {
        // A null or empty path closes the screen before any player setup.
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }
        try {
            videoView.setVideoPath(videoPath);
            MediaController mediaController = new MediaController(this);
            // The MediaController adds on-screen playback controls to the view.
            videoView.setMediaController(mediaController);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The buffering listener is attached once the player is prepared, and its
                    // first call hides the loading dialog.
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            int currentPosition = videoView.getCurrentPosition();
                            int duration = videoView.getDuration();
                            // Percentage played, for example 15000 ms of 60000 ms gives 25; it is
                            // only logged. Inside the listener, this in the log refers to the
                            // listener rather than the activity.
                            int time = currentPosition * 100 / duration;
                            Logger.debugWithTag("lq", this + " currentPosition=" + currentPosition + ",duration=" + duration
                                    + ",time=" + time);
                            hideLoading();
                        }
                    });
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                             @Override
                                             public boolean onError(MediaPlayer mp, int what, int extra) {
                                                 String msg = "视频播放异常";
                                                 // A dead media server gives a network service
                                                 // message. An unknown error gives a network file
                                                 // message when extra is MEDIA_ERROR_IO, or a timeout
                                                 // message when it is MEDIA_ERROR_TIMED_OUT. Anything
                                                 // else keeps the generic playback message.
                                                 if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                                                     msg = "网络服务错误";
                                                 } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                                                     if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                                                         msg = "网络文件错误";
                                                     } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                                                         msg = "网络超时";
                                                     }
                                                 }
                                                 ToastUtils.showToast(SysVideoPlayerActivity.this, msg, Toast.LENGTH_SHORT);
                                                 Logger.debugWithTag("lq", "play video error==" + msg);
                                                 hideLoading();
                                                 finish();
                                                 return false;
                                             }
                                         }
            );
            // Playback starts before the check below. A path with no local file is treated as a
            // network address, so the dialog stays up until buffering is reported or an error
            // occurs.
            videoView.start();
            // 是否是网络文件
            if (!new File(videoPath).exists()) {
                //是网络地址文件
                showLoading();
            }
        } catch (Exception e) {
            // Exceptions thrown while setting up the player are logged and close the screen.
            Logger.debugWithTag("lq", "play video error==" + e.getMessage());
            hideLoading();
            finish();
        }
    }

    /**
     * Creates the dialog on first use and reuses it after that.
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

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the activity.
        hideLoading();
        super.onDestroy();
    }
}
