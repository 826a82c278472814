/*
 * Runs a scan screen that shows the back camera preview, hands each preview frame to a single
 * background thread for decoding, and returns the first decoded text to the caller. The decoding
 * flag lets only one frame be decoded at a time, and the finished flag stops everything after the
 * first result. The camera opens once both the activity is resumed and the preview surface exists.
 * onPause closes the camera and stops the decode thread, and onResume creates a new thread.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.QuickMark.camera.ScanFrameProvider;
import com.alrebex.roomacceptance.ui.engineeringManagement.QuickMark.view.PossibleResultPointForwarder;
import com.alrebex.roomacceptance.ui.engineeringManagement.QuickMark.view.ViewfinderView;
import com.alrebex.roomacceptance.util.Logger;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码页：打开后置相机预览，逐帧解码取景框内的二维码或条码；解出后把文本放在结果的 "bundle"
 * 里（键 "result"）以 RESULT_OK 返回。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera at once or must wait for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Set on the camera callback thread and cleared on the decode thread. It is volatile so each
     * thread sees the other's write, and frames that arrive while it is true are dropped.
     */
    private volatile boolean decoding;
    /**
     * Set when a result has been handled. After that, new frames are not decoded and later results
     * are ignored.
     */
    private volatile boolean finished;
    /**
     * Used only on the decode executor's single thread, so decodeWithState is never run on it from
     * two threads at once.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private ExecutorService decodeExecutor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        surfaceView = findView(R.id.preview_view);
        viewfinderView = findView(R.id.viewfinder_view);
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Stores the screen-sized framing square for other scan views to read. Decoding itself
        // recomputes the square from the preview size.
        ScanFrameProvider.getInstance().setScreenSize(dm.widthPixels, dm.heightPixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // Possible result points found while decoding are sent to the viewfinder view so it can
        // draw them.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new PossibleResultPointForwarder(viewfinderView));
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new executor on every resume, because onPause shuts the previous one down and a
        // shut-down executor cannot be reused.
        decodeExecutor = Executors.newSingleThreadExecutor();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The camera is closed before the executor is shut down. The preview callback is removed
        // first, so no late frame submits work to the stopped executor, which would throw
        // RejectedExecutionException.
        closeCamera();
        decodeExecutor.shutdownNow();
        // The callback is removed only if the surface never appeared. Once the surface exists, the
        // callback stays so surfaceDestroyed can clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void openCamera(SurfaceHolder holder) {
        // The camera is opened at most once. Both onResume and surfaceCreated can get here.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (camera == null) {
                showMessage("无法打开相机");
                return;
            }
            // Rotates only the on-screen preview for portrait. Preview frames still arrive in the
            // camera's own orientation, and a centred square stays centred under that rotation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.errorLong("打开相机失败：" + e);
            showMessage("无法打开相机，请检查相机权限");
            // Releases a camera that opened but failed part-way, so the next resume can open it
            // again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 上一帧解码结束前到达的帧跳过 */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || finished || data == null) {
            return;
        }
        // Sizes are read from the camera's preview size, not the screen, because the byte array is
        // laid out in preview dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before the task is queued, so frames arriving before the task starts are also
        // skipped.
        decoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                // Cleared before the result is posted, so later frames may decode again. A second
                // result posted before handleDecode runs is dropped by the finished check.
                decoding = false;
                if (result != null) {
                    // The result is handled on the main thread because it sets the activity result
                    // and calls finish().
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleDecode(result);
                        }
                    });
                }
            }
        });
    }

    private Result decode(byte[] data, int width, int height) {
        // The crop uses the preview frame size. For a 1280x720 preview, side = 720*5/8 = 450,
        // giving left 415, top 135 and a 450x450 crop.
        Rect frame = ScanFrameProvider.frameFor(width, height);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    frame.left, frame.top, frame.width(), frame.height(), false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Runs after every attempt, success or failure, so the next frame does not start with
            // state from this one.
            reader.reset();
        }
    }

    private void handleDecode(Result result) {
        // This guard is needed because several decoded frames can each post a result before the
        // first one finishes the activity.
        if (finished) {
            return;
        }
        finished = true;
        Bundle bundle = new Bundle();
        // The text is returned inside a nested Bundle stored under "bundle", so callers must read
        // the Bundle extra first and then its "result" string.
        bundle.putString("result", result.getText());
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first surface creation while no surface is recorded.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume waits for surfaceCreated instead of opening the camera on a destroyed
        // surface.
        hasSurface = false;
    }
}
