package com.alrebex.sdk.camera.videoCamera.manager;

import android.content.Context;

/**
 * Tells the video screen about its window: once the screen's window is up (see
 * CommonCameraActivity), the listener sets up what needs a laid-out window, such as the first
 * focus.
 */
public class VideoManager2 {

    public interface VideoStateListener {
        void setupWindow();
    }

    private static VideoManager2 instance;

    private VideoStateListener listener;

    private VideoManager2() {
    }

    public static synchronized VideoManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new VideoManager2();
        }
        return instance;
    }

    public void setVideoStateListener(VideoStateListener listener) {
        this.listener = listener;
    }

    public void onWindowReady() {
        if (listener != null) {
            listener.setupWindow();
        }
    }
}
