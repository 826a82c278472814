/*
 * Renders on the GL thread. onSurfaceCreated builds the two GlTextureProgram instances and the
 * camera's SurfaceTexture. onSurfaceChanged and the camera-id and preview-size setters store sizes
 * and recompute the vertex matrices. Each onDrawFrame latches the newest camera image, draws it
 * and the watermark to the screen and, while recording, hands the same textures to the encoder.
 * startRecord only arms a flag, the next frame starts the encoder with the current EGL context,
 * and stopRecord ends it.
 */
package com.alrebex.sdk.camera.videoCamera.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.alrebex.sdk.camera.videoCamera.record.video.TextureMovieEncoder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview on the GL thread: the camera writes into a SurfaceTexture, each frame
 * is drawn upright (turned by the camera's orientation, mirrored for the front camera) and cropped
 * to fill the view, with the watermark text in the lower left corner. While recording, the same
 * frame goes to the {@link TextureMovieEncoder}; a paused recording skips frames and the pause is
 * cut out of the video's timeline.
 */
public class CameraDrawer {

    private final Context context;
    private SurfaceTexture surfaceTexture;
    private GlTextureProgram cameraProgram;
    private GlTextureProgram overlayProgram;
    private int cameraTexture;
    private final float[] texMatrix = new float[16];
    /**
     * screenMatrix turns the camera image upright and scales it to cover the surface.
     * encoderMatrix only turns it upright, because the encoder frame already has the upright
     * preview's size.
     */
    private final float[] screenMatrix = new float[16];
    private final float[] encoderMatrix = new float[16];
    private final float[] screenOverlayMatrix = new float[16];
    private final float[] encoderOverlayMatrix = new float[16];

    private int cameraId;
    private int previewWidth;
    private int previewHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    private String waterMarkStr = "";
    private boolean waterMarkChanged = true;
    private int overlayTexture;
    private int overlayWidth;
    private int overlayHeight;

    private final TextureMovieEncoder encoder = new TextureMovieEncoder();
    private String savePath;
    private TextureMovieEncoder.EncodeListener encodeListener;
    private boolean recordingEnabled;
    private boolean recordingStarted;
    private boolean paused;
    /**
     * Pause bookkeeping in nanoseconds: pausedTotalNanos sums every finished pause and is
     * subtracted from frame timestamps, so a frame taken at 15 s after a 3 s pause is written at
     * 12 s.
     */
    private long pausedAtNanos;
    private long pausedTotalNanos;

    public CameraDrawer(Context context) {
        this.context = context;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        cameraProgram = new GlTextureProgram(true);
        overlayProgram = new GlTextureProgram(false);
        cameraTexture = cameraProgram.createTexture();
        // A new surface brings a new camera texture, so the old SurfaceTexture is released, and
        // whatever feeds the camera must fetch the new one from getSurfaceTexture.
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = new SurfaceTexture(cameraTexture);
        // The old watermark name is dropped without glDeleteTextures; waterMarkChanged makes the
        // next frame upload the text again with the new overlay program.
        overlayTexture = 0;
        waterMarkChanged = true;
        // a recording survives a lost surface only as a finished file
        if (encoder.isRecording()) {
            encoder.stopRecording();
        }
        recordingStarted = false;
        recordingEnabled = false;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
        // setCameraId, setPreviewSize and onSurfaceChanged each recompute all matrices, so they
        // may arrive in any order; updateMatrices does nothing until a preview size is set.
        updateMatrices();
    }

    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
        updateMatrices();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        updateMatrices();
    }

    public void setSavePath(String savePath, TextureMovieEncoder.EncodeListener listener) {
        this.savePath = savePath;
        this.encodeListener = listener;
    }

    /** Starts recording with the next frame (call on the GL thread). */
    public void startRecord() {
        recordingEnabled = true;
        paused = false;
        pausedTotalNanos = 0;
    }

    /** Ends the recording; the encoder writes the file and then calls the listener. */
    public void stopRecord() {
        recordingEnabled = false;
        if (recordingStarted) {
            encoder.stopRecording();
            recordingStarted = false;
        }
    }

    /** Pauses the recording: frames stop going to the encoder until setMirror. */
    public void setFilterEnabled(boolean filterEnabled) {
        if (!paused) {
            paused = true;
            pausedAtNanos = System.nanoTime();
        }
    }

    /** Resumes a recording paused by setFilterEnabled. */
    public void setMirror(boolean mirror) {
        if (paused) {
            paused = false;
            pausedTotalNanos += System.nanoTime() - pausedAtNanos;
        }
    }

    public void setWaterMarkStr(String markStr) {
        this.waterMarkStr = markStr == null ? "" : markStr;
        this.waterMarkChanged = true;
    }

    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture == null) {
            return;
        }
        // updateTexImage latches the newest camera frame into cameraTexture on this thread's GL
        // context. The frame's transform can change with it, so it is read again every frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(texMatrix);
        if (waterMarkChanged) {
            uploadWaterMark();
        }

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        cameraProgram.draw(cameraTexture, screenMatrix, texMatrix);
        if (overlayTexture != 0) {
            // Blending lets the transparent parts of the text bitmap show the camera image; it is
            // switched off again so the next camera draw is opaque.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            overlayProgram.draw(overlayTexture, screenOverlayMatrix, GlTextureProgram.IDENTITY);
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // The encoder starts on the first frame after startRecord that has a save path. The fourth
        // EncoderConfig argument is width × height × 4, which is 3686400 for a 720x1280 frame.
        if (recordingEnabled && !recordingStarted && savePath != null) {
            int width = encoderWidth();
            int height = encoderHeight();
            encoder.startRecording(new TextureMovieEncoder.EncoderConfig(savePath, width, height,
                    width * height * 4, EGL14.eglGetCurrentContext(), encodeListener));
            recordingStarted = true;
        }
        if (recordingStarted && !paused) {
            long timestamp = surfaceTexture.getTimestamp() - pausedTotalNanos;
            encoder.frameAvailable(cameraTexture, encoderMatrix, texMatrix, overlayTexture,
                    overlayTexture != 0 ? encoderOverlayMatrix : null, timestamp);
        }
    }

    private boolean isFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    private int cameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    private boolean rotatedQuarter() {
        return cameraOrientation() % 180 != 0;
    }

    /** Frame size of the recorded video: the preview turned upright, even sides. */
    private int encoderWidth() {
        // A 1280x720 preview from a camera with orientation 90 records as 720x1280. An odd side
        // such as 1081 is rounded down to 1080 by clearing the lowest bit, with 2 as the floor.
        int w = rotatedQuarter() ? previewHeight : previewWidth;
        return Math.max(2, w & ~1);
    }

    private int encoderHeight() {
        int h = rotatedQuarter() ? previewWidth : previewHeight;
        return Math.max(2, h & ~1);
    }

    private void updateMatrices() {
        if (previewWidth == 0 || previewHeight == 0) {
            return;
        }
        float[] upright = new float[16];
        Matrix.setIdentityM(upright, 0);
        // Matrix.scaleM and rotateM multiply on the right, so a vertex is first turned by minus
        // the sensor orientation and then mirrored horizontally for the front camera.
        if (isFrontCamera()) {
            Matrix.scaleM(upright, 0, -1f, 1f, 1f);
        }
        Matrix.rotateM(upright, 0, -cameraOrientation(), 0f, 0f, 1f);
        System.arraycopy(upright, 0, encoderMatrix, 0, 16);

        Matrix.setIdentityM(screenMatrix, 0);
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            float previewAspect = (float) encoderWidth() / encoderHeight();
            float surfaceAspect = (float) surfaceWidth / surfaceHeight;
            // Scales the relatively wider side past the surface so the image covers it and the
            // excess is cut off. For example, a 720x1280 frame (aspect 0.5625) on a 1080x2160
            // surface (aspect 0.5) is stretched 1.125 times horizontally.
            if (previewAspect > surfaceAspect) {
                Matrix.scaleM(screenMatrix, 0, previewAspect / surfaceAspect, 1f, 1f);
            } else {
                Matrix.scaleM(screenMatrix, 0, 1f, surfaceAspect / previewAspect, 1f);
            }
        }
        // multiplyMM must not write into one of its own inputs, hence the clone; the result
        // applies upright first and the cover scale last.
        Matrix.multiplyMM(screenMatrix, 0, screenMatrix.clone(), 0, upright, 0);
        updateOverlayMatrices();
    }

    private void updateOverlayMatrices() {
        overlayMatrix(screenOverlayMatrix, surfaceWidth, surfaceHeight);
        overlayMatrix(encoderOverlayMatrix, encoderWidth(), encoderHeight());
    }

    /** Places the watermark quad in the lower left corner of a target of the given size. */
    private void overlayMatrix(float[] matrix, int targetWidth, int targetHeight) {
        Matrix.setIdentityM(matrix, 0);
        if (targetWidth <= 0 || targetHeight <= 0 || overlayWidth == 0) {
            return;
        }
        float sx = (float) overlayWidth / targetWidth;
        float sy = (float) overlayHeight / targetHeight;
        // The margin is 16 target pixels in x converted to clip units and reused for y. On a
        // 1080x1920 target the text therefore sits 16 pixels from the left and about 28 pixels
        // from the bottom.
        float margin = 16f / targetWidth * 2f;
        Matrix.translateM(matrix, 0, -1f + margin + sx, -1f + margin + sy, 0f);
        Matrix.scaleM(matrix, 0, sx, sy, 1f);
    }

    private void uploadWaterMark() {
        waterMarkChanged = false;
        if (overlayTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            overlayTexture = 0;
        }
        if (TextUtils.isEmpty(waterMarkStr) || overlayProgram == null) {
            overlayWidth = 0;
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // The text size is 16 scaled pixels. The bitmap adds 2 pixels of padding on every side,
        // and the baseline sits 2 pixels plus the ascent's magnitude below the top.
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(waterMarkStr)) + 4;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + 4;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // GL reads the first row as the bottom of the quad, so the text is drawn upside down
        canvas.scale(1f, -1f, width / 2f, height / 2f);
        canvas.drawText(waterMarkStr, 2f, 2f - metrics.ascent, paint);
        // createTexture leaves the new texture bound, and texImage2D uploads into that binding;
        // the bitmap can then be recycled because GL holds its own copy.
        overlayTexture = overlayProgram.createTexture();
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        overlayWidth = width;
        overlayHeight = height;
        updateOverlayMatrices();
    }
}
