/*
 * Shows the live camera preview on an OpenGL ES 2.0 surface and passes recording, mirror, filter
 * and watermark settings to a CameraDrawer. Rendering happens on demand: each new camera frame
 * calls onFrameAvailable, which requests a render, and onDrawFrame draws only after the preview
 * has started. The camera is first opened on the GL thread when the surface is created and camera
 * permission is granted. That first open fills in the preview size and sets the started flag, and
 * onResume later checks that flag to reopen the camera. Calls that change the drawer's GL state
 * are queued onto the GL thread with queueEvent.
 */
package com.alrebex.sdk.camera.videoCamera.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.alrebex.sdk.camera.videoCamera.camera.CameraController;
import com.alrebex.sdk.camera.videoCamera.drawer.CameraDrawer;
import com.alrebex.sdk.camera.videoCamera.record.video.TextureMovieEncoder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机预览view，支持录像、水印
 */

public class CameraView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener, GLSurfaceView.Renderer {

    private CameraController controller;

    private CameraDrawer drawer;
    private Context context;

    /**
     * Filled in from the camera's preview size on every open; both values must be above zero
     * before the preview counts as started.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    private boolean previewStarted = false;
    /**
     * Starts at 0, which equals CAMERA_FACING_BACK, so the back camera opens first.
     */
    private int cameraId;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CameraView(Context context) {
        this(context, null);
    }

    private void initView() {
        setEGLContextClientVersion(2);
        setRenderer(this);
        // Frames are drawn only when requestRender is called, and onFrameAvailable calls it once
        // for each camera frame.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Asks to keep the EGL context across pause, so the drawer's GL objects need not be
        // rebuilt when the view resumes.
        setPreserveEGLContextOnPause(true);
        setCameraDistance(100);

        drawer = new CameraDrawer(context);
        controller = new CameraController();
    }

    /**
     * Closes any open camera first, so switching or resuming never holds two. The drawer's surface
     * texture must already exist, so this runs after drawer.onSurfaceCreated. The GL thread and
     * onResume may both open it, one after the other.
     */
    private synchronized void openCamera(int cameraId) {
        controller.closeCamera();
        controller.openCamera(cameraId);
        drawer.setCameraId(cameraId);
        Point previewSize = controller.getPreviewSize();
        previewWidth = previewSize.x;
        previewHeight = previewSize.y;

        SurfaceTexture cameraSurface = drawer.getSurfaceTexture();
        cameraSurface.setOnFrameAvailableListener(this);
        controller.setPreviewTexture(cameraSurface);
        controller.startPreview();
    }

    public void switchCamera() {
        // Toggles between back and front; from the starting value 0 (back), the first call opens
        // the front camera.
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ?
                Camera.CameraInfo.CAMERA_FACING_FRONT :
                Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera(cameraId);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        /*有相机权限时才启动预览*/
        if (PackageManager.PERMISSION_GRANTED ==
                ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)) {
            drawer.onSurfaceCreated(gl, config);

            // The camera is opened on each surface creation, so after a lost GL context its
            // preview goes into the drawer's new surface texture.
            openCamera(cameraId);
            // Marks the preview as started only if the camera that was just opened reported a
            // positive size.
            markPreviewReady();
            drawer.setPreviewSize(previewWidth, previewHeight);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        drawer.onSurfaceChanged(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Skips drawing until onSurfaceCreated has opened the camera, which it does only when
        // camera permission is granted.
        if (previewStarted) {
            drawer.onDrawFrame(gl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens only after a first successful open; before that, surface creation does the
        // opening.
        if (previewStarted) {
            openCamera(cameraId);
        }
    }

    public void closeCamera() {
        if (controller != null) {
            controller.closeCamera();
        }
    }

    public void focusAt(Point point, Camera.AutoFocusCallback focusCallback) {
        controller.focusOnTouch(context, point, focusCallback);
    }

    public int getCameraId() {
        return cameraId;
    }

    public void startRecord() {
        // Queued onto the GL thread, so the drawer starts recording between frames rather than
        // during one.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.startRecord();
            }
        });
    }

    public void stopRecord() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.stopRecord();
            }
        });
    }

    public void setSavePath(String savePath, TextureMovieEncoder.EncodeListener encodeListener) {
        // Runs on the caller's thread; unlike the recording and mirror calls, it is not queued.
        drawer.setSavePath(savePath, encodeListener);
    }

    public void setMirror(final boolean mirror) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.setMirror(mirror);
            }
        });
    }

    public void setFilterEnabled(final boolean filterEnabled) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawer.setFilterEnabled(filterEnabled);
            }
        });
    }

    public void setWaterMarkStr(String markStr) {
        drawer.setWaterMarkStr(markStr);
    }

    private void markPreviewReady() {
        // Sets the flag once; nothing in this class sets it back to false.
        if (!previewStarted && previewWidth > 0 && previewHeight > 0) {
            previewStarted = true;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The surface texture calls this for each new camera frame; with the when-dirty render
        // mode, this is what drives drawing.
        requestRender();
    }
}
