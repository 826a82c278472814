/*
 * Holds at most one open android.hardware.Camera. openCamera closes any previous camera, opens the
 * new one, sets its preview size, continuous-video focus and recording hint, and records the
 * chosen size for getPreviewSize and focusOnTouch. The caller then calls setPreviewTexture and
 * startPreview, and closeCamera when done. Each of these, like focusOnTouch, does nothing while no
 * camera is open.
 */
package com.alrebex.sdk.camera.videoCamera.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera of the video screen: opens one camera by id, picks the preview size nearest 1280x720,
 * shows the preview into a SurfaceTexture and focuses on a tapped point.
 */
public class CameraController {

    private static final String TAG = "VideoCameraController";
    private static final int WANTED_WIDTH = 1280;
    private static final int WANTED_HEIGHT = 720;

    private Camera camera;
    private final Point previewSize = new Point();

    public void openCamera(int cameraId) {
        closeCamera();
        // Camera.open throws RuntimeException when the camera is busy or missing; by then the
        // previous camera is already closed.
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            previewSize.set(size.width, size.height);
        } else {
            Camera.Size current = parameters.getPreviewSize();
            previewSize.set(current.width, current.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        parameters.setRecordingHint(true);
        camera.setParameters(parameters);
    }

    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        // Picks the size whose pixel count is closest to 1280x720, not the closest aspect ratio.
        // Among 1920x1080, 1280x720 and 960x720 the differences are 1152000, 0 and 230400, so
        // 1280x720 wins. A tie keeps the earlier size because the test is strict.
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs((long) size.width * size.height - (long) WANTED_WIDTH * WANTED_HEIGHT);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    /** The preview size in the camera's own orientation (width the longer side). */
    public Point getPreviewSize() {
        return new Point(previewSize);
    }

    public void setPreviewTexture(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            Log.e(TAG, "preview texture", e);
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Focuses (and meters) on the area around point, given in preview coordinates
     * (0..previewWidth, 0..previewHeight), then reports to callback.
     */
    public void focusOnTouch(Context context, Point point, Camera.AutoFocusCallback callback) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Math.max(1, …) keeps the divisions below from dividing by zero.
        int width = Math.max(1, previewSize.x);
        int height = Math.max(1, previewSize.y);
        // camera areas run from -1000 to 1000 on both axes
        int x = point.x * 2000 / width - 1000;
        int y = point.y * 2000 / height - 1000;
        // A tap at (640, 360) on a 1280x720 preview maps to (0, 0) and gives the area (-100, -100,
        // 100, 100). A tap at (0, 0) maps to (-1000, -1000) and, after clamping, gives (-1000,
        // -1000, -900, -900).
        Rect rect = new Rect(clamp(x - 100), clamp(y - 100), clamp(x + 100), clamp(y + 100));
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));
        // Focus and metering areas are each set only when the camera reports support for at least
        // one.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            // Any running focus is cancelled before the new parameters go in. A RuntimeException
            // from these three calls is logged and does not reach the caller.
            camera.cancelAutoFocus();
            camera.setParameters(parameters);
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            Log.e(TAG, "focus", e);
        }
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }
}
