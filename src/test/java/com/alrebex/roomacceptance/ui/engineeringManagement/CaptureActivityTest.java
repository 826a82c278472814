/*
 * Feeds hand-built camera preview frames to CaptureActivity and checks that a QR code finishes it
 * with the decoded text while a blank frame leaves it open. openScanner builds the activity and
 * fires its surface callbacks; frameWithCode or blankFrame makes the NV21 bytes; previewCamera
 * gives a camera reporting the matching size. waitForDecoding then pumps the main looper until the
 * activity finishes or the time runs out.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * Scanning a code as the home screen does: CaptureActivity started with FLAG_ACTIVITY_CLEAR_TOP,
 * the camera (Robolectric's stand-in) delivering preview frames; the decoded text comes back in
 * the result's "bundle" under "result".
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * The frames and the camera's preview size both use these, so the bytes are read at the size
     * they were drawn.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private static CaptureActivity openScanner() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's fake surface holder only records callbacks, so surfaceCreated is called on
        // each by hand for the activity to run its preview setup.
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** A preview frame (NV21) whose luminance shows the text as a QR code in the middle. */
    private static byte[] frameWithCode(String text) throws Exception {
        byte[] frame = blankFrame();
        // A 200 by 200 matrix is centred: left = (640 − 200) / 2 = 220 and top = (480 − 200) / 2 =
        // 140.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int left = (WIDTH - code.getWidth()) / 2;
        int top = (HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Writes only the luminance plane, row by row: dark modules 0, light ones 255.
                frame[(top + y) * WIDTH + left + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    private static byte[] blankFrame() {
        // NV21 holds width × height luminance bytes plus half as many chroma bytes: 640 × 480 × 3
        // / 2 = 460800. Luminance is filled white and chroma with the neutral 128, giving a plain
        // white picture.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 255);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        return frame;
    }

    private static Camera previewCamera() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(WIDTH, HEIGHT);
        camera.setParameters(parameters);
        return camera;
    }

    private static void waitForDecoding(Activity activity) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds, ending early once the activity finishes;
        // each round runs what has been posted to the main looper meanwhile.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void scannedCodeIsReturned() throws Exception {
        CaptureActivity activity = openScanner();
        activity.onPreviewFrame(frameWithCode("t=2&id=VS01"), previewCamera());
        waitForDecoding(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals("t=2&id=VS01", result.getBundleExtra("bundle").getString("result"));
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        CaptureActivity activity = openScanner();
        activity.onPreviewFrame(blankFrame(), previewCamera());
        waitForDecoding(activity);

        // After the full wait with nothing to decode, the activity is still open.
        assertFalse(activity.isFinishing());
    }
}
