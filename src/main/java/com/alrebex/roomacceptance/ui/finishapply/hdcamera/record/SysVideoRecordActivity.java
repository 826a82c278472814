/*
 * Requests camera and storage permissions, then hands video capture to the system camera app,
 * aiming its output at a timestamped .mp4 under DCIM/hdvideo, and closes itself once control comes
 * back. onCreate asks for the permissions. The grant callback resets the resume flag and launches
 * the capture intent. On return, onActivityResult finishes on RESULT_OK; otherwise the following
 * onResume does. A denied permission or unmounted external storage also ends the activity. Static
 * saveBitmap writes a JPEG under a fixed sdcard directory or under the app's files directory.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

@Deprecated
public class SysVideoRecordActivity extends PermissionsActivity {

    /**
     * Set by each onResume. A resume that finds it already true ends the activity, so coming back
     * from the camera app closes this screen even when the result is not RESULT_OK.
     */
    private boolean resumedOnce;
    /**
     * Request code checked in onActivityResult to pick out the capture result.
     */
    public static final int REQUEST_VIDEO_CAPTURE = 0x01;
    /**
     * Absolute path, used when external storage is mounted.
     */
    private static final String PIC_DIR_SDCARD = "/sdcard/dskqxt/pic/";
    /**
     * Appended to the app's files directory path in saveBitmap, which is why it begins with a
     * separator.
     */
    private static final String PIC_DIR_INTERNAL = "/dskqxt/pic/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The outcome arrives through onPermissionsGranted or onPermissionsDenied; capture starts
        // only on grant.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedOnce) {
            finish();
        }
        resumedOnce = true;
    }

    @Override
    protected void onPermissionsGranted() {
        // The resume that follows the permission dialog still comes before the camera opens.
        resumedOnce = false;
        startVideoCapture(this);
    }

    @Override
    protected void onPermissionsDenied(String[] deniedPermissions) {
        finish();
    }


    public void startVideoCapture(Activity aty) {
        // A null file means external storage is not mounted, so the calling activity is finished
        // instead of opening the camera.
        File videoFile = createVideoFile(aty);
        if (videoFile == null) {
            aty.finish();
            return;
        }
        Uri uri = Uri.fromFile(videoFile);
        Intent toTakeVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        toTakeVideo.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The result goes to aty's onActivityResult; when aty is this activity, that is the
        // override below.
        aty.startActivityForResult(toTakeVideo, REQUEST_VIDEO_CAPTURE);

    }


    private File createVideoFile(Context context) {
        File videofile = null;
        // Returns null after a short toast when the storage state is anything but MEDIA_MOUNTED,
        // creating nothing.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(context, "请检查SDCard！", Toast.LENGTH_SHORT).show();
            return null;
        }

        File saveDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "hdvideo");

        if (!saveDirectory.exists()) {
            saveDirectory.mkdirs();
        }

        // The name has one-second resolution, so a capture in the same second as an earlier one
        // gets the same name, and the delete below removes the older file.
        String dateTaken = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        videofile = new File(saveDirectory.getPath() + File.separator + "android_" + dateTaken + ".mp4");
        if (videofile.exists()) {
            videofile.delete();
        }

        return videofile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed captures return without finish; the onResume that follows still
        // closes the activity because resumedOnce is true.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            onVideoRecorded(data);
        }

        // Reached only on RESULT_OK, whatever the request code.
        finish();
    }

    private void onVideoRecorded(Intent data) {
    }

    private void onRecordCleanup() {
    }


    /**
     * 视频截图
     */
    private Bitmap extractFrame(String path) {
        // setDataSource needs a readable local path; getFrameAtTime with no argument lets the
        // retriever choose the frame.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        return retriever.getFrameAtTime();
    }

    /**
     * 生成随机名称
     *
     * @return 随机名称
     */
    private static String randomName() {
        // A random UUID string, which gives each JPEG from saveBitmap its own file name.
        return UUID.randomUUID().toString();
    }

    /**
     * 保存图片
     *
     * @param bitmap 位图
     * @return 文件路径
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String storePath = "";
        // Mounted storage selects the fixed sdcard directory; otherwise the file lands at
        // <filesDir>/dskqxt/pic/<uuid>.jpg.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storePath = PIC_DIR_SDCARD;
        } else {
            storePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + PIC_DIR_INTERNAL;
        }
        File dest;
        try {
            dest = new File(storePath + randomName() + ".jpg");
            // Parent directories are created first because createNewFile fails when they are
            // missing.
            if (!dest.exists()) {
                dest.getParentFile().mkdirs();
                dest.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(dest);
            // 100 is the highest JPEG quality setting; the full image is written before flush and
            // close.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the caller that no file path is available.
            return null;
        }
        return dest.getAbsolutePath();
    }

}
