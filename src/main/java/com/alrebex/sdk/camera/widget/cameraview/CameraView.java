/*
 * Wraps one android.hardware.Camera and a SurfaceView child; the preview runs only once both
 * exist. start opens and configures the camera and begins the preview if the surface is already
 * there, and surfaceCreated begins it for a camera that is already open, so the two may come in
 * either order. Configuration picks the largest picture size, the preview size nearest its aspect,
 * continuous-picture focus and the flash mode when supported, and orientations from sensor and
 * screen rotation. Listeners are notified from a copy of the list, so a callback may add or remove
 * listeners.
 */
package com.alrebex.sdk.camera.widget.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera preview for taking still pictures: start opens the camera facing the chosen way
 * (FACING_BACK or FACING_FRONT) and shows its preview, takePicture hands the JPEG to the
 * listeners, stop releases the camera. The flash is one of FLASH_OFF, FLASH_ON, FLASH_TORCH,
 * FLASH_AUTO, FLASH_RED_EYE.
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /**
     * applyFlash maps each value to a Camera.Parameters flash mode; any other value is treated as
     * off.
     */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;
    public static final int FLASH_RED_EYE = 4;

    private static final String TAG = "CameraView";

    public interface CameraListener {
        void onCameraOpened(CameraView cameraView);

        void onCameraClosed(CameraView cameraView);

        void onPictureTaken(CameraView cameraView, byte[] data);
    }

    private final SurfaceView surfaceView;
    private final List<CameraListener> listeners = new ArrayList<>();
    private Camera camera;
    /**
     * Stays -1 until start finds a camera; displayOrientation and pictureRotation read it.
     */
    private int cameraId = -1;
    private int facing = FACING_BACK;
    private int flash = FLASH_AUTO;
    private boolean surfaceReady;
    /**
     * Records that the caller wants the camera running, even when none could be opened, so
     * setFacing knows whether to reopen.
     */
    private boolean started;
    /**
     * Blocks a second takePicture until the JPEG of the first arrives or stop runs.
     */
    private boolean takingPicture;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(CameraListener listener) {
        listeners.add(listener);
    }

    public void removeCallback(CameraListener listener) {
        listeners.remove(listener);
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public int getFacing() {
        return facing;
    }

    /** Switches to the camera facing this way, reopening it when started. */
    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // stop clears started, so start must follow it directly to open the camera with the new
        // facing.
        if (started) {
            stop();
            start();
        }
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        // The value is stored first, so a later start applies it even when no camera is open now.
        this.flash = flash;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Parameters are read, changed and written back as a whole; if the mode is
            // unsupported, the camera keeps its previous flash setting.
            applyFlash(parameters);
            camera.setParameters(parameters);
        }
    }

    /** Opens the camera; the preview starts as soon as the surface is there. */
    public void start() {
        // Set before the early returns, so a later setFacing still reopens even when no camera was
        // found.
        started = true;
        if (camera != null) {
            return;
        }
        // findCamera falls back to camera 0 when none faces the wanted way, so facing may not
        // match the opened camera.
        cameraId = findCamera(facing);
        if (cameraId < 0) {
            Log.w(TAG, "no camera facing " + facing);
            return;
        }
        // Any exception from Camera.open reaches the caller of start.
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size picture = largest(parameters.getSupportedPictureSizes());
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
            // The aspect ratio comes from the picture size: for 4000×3000 (1.333), a 1440×1080
            // preview beats 1920×1080, whose difference is 0.444.
            Camera.Size preview = closestAspect(parameters.getSupportedPreviewSizes(), (float) picture.width / picture.height);
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        applyFlash(parameters);
        // setRotation tells the driver how the JPEG should be turned; pictureRotation derives it
        // from the sensor and the screen.
        parameters.setRotation(pictureRotation());
        camera.setParameters(parameters);
        camera.setDisplayOrientation(displayOrientation());
        if (surfaceReady) {
            startPreview();
        }
        // onCameraOpened fires even before the preview has started, when the surface is not yet
        // ready.
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onCameraOpened(this);
        }
    }

    public void stop() {
        started = false;
        // Clearing the flag here lets the next camera take pictures even if a JPEG from this one
        // never arrives.
        takingPicture = false;
        if (camera != null) {
            // The preview is stopped before release, and the field is nulled so every other method
            // sees the camera as closed.
            camera.stopPreview();
            camera.release();
            camera = null;
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onCameraClosed(this);
            }
        }
    }

    /** Takes a picture; the listeners get its JPEG bytes and the preview goes on. */
    public void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The flag is cleared before listeners run.
                takingPicture = false;
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(CameraView.this, data);
                }
                // The camera stops its preview after a picture, so it is restarted here unless
                // stop ran meanwhile.
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview cannot outlive its surface; surfaceCreated starts it again for a camera that
        // is still open.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    private void startPreview() {
        try {
            // Binds the preview to this view's surface each time, since the surface may have been
            // recreated.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview", e);
        }
    }

    private void applyFlash(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        String mode;
        switch (flash) {
            case FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            case FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            case FLASH_RED_EYE:
                mode = Camera.Parameters.FLASH_MODE_RED_EYE;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        // A null list means the camera has no flash control, so the parameters keep their current
        // mode.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    /**
     * Returns the first camera id with the wanted facing, else 0 when any camera exists, else -1.
     */
    private static int findCamera(int facing) {
        int wanted = facing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private int screenRotationDegrees() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the screen counts as unrotated.
        int rotation = wm == null ? Surface.ROTATION_0 : wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = screenRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front images are mirrored, so the sum is subtracted from 360: a sensor at 270 with
            // the screen at 0 gives (360 − 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For example, a back sensor at 90 with the screen at 90 gives 0; adding 360 keeps the
        // result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    private int pictureRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = screenRotationDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front pictures are not mirrored, so here the angles add: 270 + 90 gives 0.
            return (info.orientation + degrees) % 360;
        }
        // For example, a back sensor at 90 with the screen at 270 gives (90 − 270 + 360) % 360 =
        // 180.
        return (info.orientation - degrees + 360) % 360;
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Areas are compared as longs so large sizes cannot overflow int; on equal area
                // the first size is kept, and a null or empty list gives null.
                if (best == null || (long) size.width * size.height > (long) best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }

    private static Camera.Size closestAspect(List<Camera.Size> sizes, float aspect) {
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                float diff = Math.abs((float) size.width / size.height - aspect);
                // A size replaces the best when its aspect is more than 0.01 closer, or when it is
                // within 0.01 and wider. With aspect 1.333, 1440×1080 displaces an earlier
                // 640×480, and a later 1920×1080 does not win.
                if (best == null || diff < bestDiff - 0.01f
                        || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }
}
