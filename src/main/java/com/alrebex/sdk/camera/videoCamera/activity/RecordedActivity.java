/*
 * Records short videos through a CameraView and collects the finished clips, together with clips
 * picked from the gallery, in the inherited photos list, which is shown as thumbnails and returned
 * in the result intent. A tap on the progress view starts a timed loop on a single-thread
 * executor; further taps pause and resume it, and back or finish ends it. The UI thread and the
 * worker share the flags isRecording, isPause, isPauseByBackground and isRecordFinish. The encoder
 * callback adds a clip only after the loop has set isRecordFinish, and onCreate reads the intent
 * extras before initViews, which uses them.
 */
package com.alrebex.sdk.camera.videoCamera.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.base.CommonCameraActivity;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.model.VideoBean;
import com.alrebex.sdk.camera.ui.adapter.PhotoThumbnailAdapter;
import com.alrebex.sdk.camera.utils.UriUtils;
import com.alrebex.sdk.camera.videoCamera.manager.VideoManager2;
import com.alrebex.sdk.camera.videoCamera.VideoStorage;
import com.alrebex.sdk.camera.videoCamera.record.video.TextureMovieEncoder;
import com.alrebex.sdk.camera.videoCamera.widget.CameraView;
import com.alrebex.sdk.camera.videoCamera.widget.CircularProgressView;
import com.alrebex.sdk.camera.videoCamera.widget.FocusImageView;
import com.alrebex.sdk.camera.widget.HorizontialListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own listener for clicks, preview touches, thumbnail delete results and thumbnail
 * clicks, and registers itself with VideoManager2 as the video state listener.
 */
public class RecordedActivity extends CommonCameraActivity implements View.OnClickListener, View.OnTouchListener,
        PhotoThumbnailAdapter.ResultCallback, PhotoThumbnailAdapter.ItemClickHandler, VideoManager2.VideoStateListener {

    private CameraView cameraView;
    private ImageButton finishButton;
    private ImageButton albumButton;
    private CircularProgressView progressView;
    private ImageView flashView;
    private ImageView switchCameraView;
    private HorizontialListView photoListView;
    private PhotoThumbnailAdapter photoAdapter;

    private String watermarkText;
    private int maxRecordTime;

    private VideoManager2 videoManager;

    private FocusImageView focusView;
    private DisplayMetrics displayMetrics;

    /**
     * Tags the gallery request so onActivityResult handles only its own pick.
     */
    private final int requestCode = 102;
    /**
     * Set by the user's pause tap; while it or isPauseByBackground is true, the loop sleeps
     * without adding to elapsedTime.
     */
    private boolean isPause = false;
    /**
     * Clearing this from the UI thread (back or finish) ends the worker loop at its next check,
     * which then stops the recording.
     */
    private boolean isRecording = false;
    /**
     * Tick length in milliseconds; elapsedTime grows by one step per unpaused tick, in the same
     * units as maxRecordTime.
     */
    private long step = 50;
    private long elapsedTime = 0;
    private boolean isPauseByBackground = false;
    /**
     * Set only when a recording lasted at least 1000 ms; EncodeCallback adds the clip only when
     * this is true.
     */
    private boolean isRecordFinish = false;
    /**
     * Written by the worker before recording starts and read later by EncodeCallback on the UI
     * thread.
     */
    private String videoPath;

    /**
     * Single thread, so a second submitted recording would queue behind the running one rather
     * than run alongside it.
     */
    ExecutorService executor;

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                focusView.onFocusSuccess();
            } else {
                focusView.onFocusFailed();
            }
        }
    };

    /**
     * Recording loop run on the executor: it resets the shared flags, builds a timestamped .mp4
     * path and starts recording. With maxRecordTime 10000 and step 50, the loop runs 201 unpaused
     * ticks (elapsedTime 0 through 10000), last shows progress 10000 and exits with elapsedTime
     * 10050.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isRecording = true;
            isPause = false;
            isPauseByBackground = false;
            isRecordFinish = false;
            elapsedTime = 0;
            try {
                // Collapses a doubled separator, e.g. root "a/" and sub "b" give "a//b", which
                // becomes "a/b".
                String realpath = (rootPath + "/" + subPath).replace("//","/");
                videoPath = VideoStorage.createVideoPath(RecordedActivity.this, realpath, System.currentTimeMillis() + ".mp4");
                cameraView.setSavePath(videoPath, new EncodeCallback());
                cameraView.startRecord();
                // Advance the progress only while recording is neither paused by the user nor by the app going to background
                while (elapsedTime <= maxRecordTime && isRecording) {
                    if (isPause || isPauseByBackground) {
                        Thread.sleep(step);
                        continue;
                    }
                    progressView.setProcess((int) elapsedTime);
                    Thread.sleep(step);
                    elapsedTime += step;
                }
                // Cleared before stopping so a later back or finish press returns the result
                // instead of trying to stop again.
                isRecording = false;
                cameraView.stopRecord();
                // Clips under one second only get a toast; isRecordFinish stays false, so
                // EncodeCallback does not add them to the list.
                if (elapsedTime < 1000) {
                    RecordedActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RecordedActivity.this, "录像时间太短", Toast.LENGTH_SHORT).show();
                            setRecordingUi(false);
                        }
                    });
                } else {
                    isRecordFinish = true;
                    setRecordingUi(false);
                }
            } catch (Exception e) {
                // Any failure, including the InterruptedException from sleep when onDestroy calls
                // shutdownNow, restores the idle buttons.
                setRecordingUi(false);
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        executor = Executors.newSingleThreadExecutor();
        videoManager = VideoManager2.getInstance(this);
        videoManager.setVideoStateListener(this);
        displayMetrics = getResources().getDisplayMetrics();

        readIntentExtras();
        initViews();
        requestPermissions();
    }

    private void requestPermissions() {
        checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO});
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to 10 * 1000 ms; the same value bounds the loop and becomes the progress view's
        // total.
        maxRecordTime = intent.getIntExtra("RECORD_VIDEO_MAX_TIME", 10 * 1000);
        watermarkText = intent.getStringExtra("RECORD_VIDEO_WATER_MARK");
        // Null or empty both become "" before being passed to the camera view as the watermark.
        if (TextUtils.isEmpty(watermarkText)) {
            watermarkText = "";
        }
    }

    private void initViews() {
        // The photo and flash buttons are hidden in video mode; flashView still gets a click
        // listener, but its branch in onClick does nothing.
        findViewById(R.id.camera_photo).setVisibility(View.GONE);
        findViewById(R.id.camera_flash).setVisibility(View.GONE);
        // The stub has to be inflated with the video layout here, because every later use of
        // cameraView depends on this inflated instance.
        ViewStub vs = (ViewStub) findViewById(R.id.camera_view);
        vs.setLayoutResource(R.layout.hdcamera_camera_video_view);
        cameraView = (CameraView) vs.inflate();
        progressView = (CircularProgressView) findViewById(R.id.camera_video);
        focusView = (FocusImageView) findViewById(R.id.focusImageView);
        switchCameraView = (ImageView) findViewById(R.id.iv_camera_change);
        photoListView = (HorizontialListView) findViewById(R.id.photo_listview);
        flashView = (ImageView) findViewById(R.id.camera_flash);
        albumButton = (ImageButton) findViewById(R.id.ib_photo_album);
        finishButton = (ImageButton) findViewById(R.id.ib_finish);
        flashView.setImageResource(flashIcons[currentFlashIndex]);

        if (useFrontCamera)
            switchCameraView.setVisibility(View.VISIBLE);
        else
            switchCameraView.setVisibility(View.GONE);

        if (fromAlbum)
            albumButton.setVisibility(View.VISIBLE);
        else
            albumButton.setVisibility(View.GONE);

        cameraView.setWaterMarkStr(watermarkText);
        progressView.setTotal(maxRecordTime);
        finishButton.setImageResource(R.drawable.photo_back);
        // The first call creates and attaches the adapter; later calls reuse it.
        refreshPhotoList();

        finishButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        flashView.setOnClickListener(this);
        cameraView.setOnTouchListener(this);
        switchCameraView.setOnClickListener(this);
        progressView.setOnClickListener(this);
    }

    @Override
    public boolean isConfirmRequired() {
        return editable;
    }

    /**
     * Returns false for the front camera so the touch is not consumed and no focus happens. For
     * other cameras it consumes every event, and only ACTION_UP triggers focusing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float eventX = event.getRawX();
            float eventY = event.getRawY();
            // Map screen coordinates to the rotated camera preview coordinates
            float x = displayMetrics.widthPixels * eventY / displayMetrics.heightPixels;
            float y = (displayMetrics.widthPixels - eventX) * displayMetrics.heightPixels / displayMetrics.widthPixels;
            Point point = new Point((int) x, (int) y);
            cameraView.focusAt(point, autoFocusCallback);
            // The focus indicator is drawn at the raw screen point, not at the mapped preview
            // point.
            Point point2 = new Point((int) eventX, (int) eventY);
            focusView.startFocus(point2);
        }
        return true;
    }

    @Override
    public void setupWindow() {
        if (cameraView.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        // Focuses on the screen centre, e.g. (540, 960) on a 1080x1920 display; skipped for the
        // front camera as in onTouch.
        Point point = new Point(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2);
        cameraView.focusAt(point, autoFocusCallback);
    }

    @Override
    public void onBackPressed() {
        // While recording, back only ends the loop and the activity stays open; otherwise the
        // default back handling runs.
        if (isRecording)
            isRecording = false;
        else
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is resumed only once CAMERA is granted; an exception here is treated as the
        // camera service being gone, so the activity toasts and finishes.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                cameraView.onResume();
            } catch (Exception e) {
                Toast.makeText(this, "系统相机服务已断开，请重启手机！", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            if (isRecording) {
                // Clearing the background flag lets the worker loop resume counting elapsed time.
                if (isPauseByBackground) {
                    cameraView.setMirror(true);
                    isPauseByBackground = false;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRecording) {
            // A background pause is flagged only if the user had not already paused, since isPause
            // alone already halts the loop.
            if (!isPause) {
                cameraView.setFilterEnabled(true);
                isPauseByBackground = true;
            }
        }
        cameraView.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_flash) {
            // The flash button does nothing while recording video
        } else if (v.getId() == R.id.iv_camera_change) {
            cameraView.switchCamera();
        } else if (v.getId() == R.id.ib_photo_album) {
            openGallery();
        } else if (v.getId() == R.id.ib_finish) {
            // During recording this button stops the loop; otherwise it returns the collected
            // clips and finishes.
            if (isRecording) {
                isRecording = false;
            } else {
                returnResult();
            }
        } else if (v.getId() == R.id.camera_video) {
            // Recording needs editable and room for another clip. The first tap switches the UI
            // and submits the loop; later taps while recording toggle isPause, so tap two pauses
            // and tap three resumes.
            if (!editable)
                return;

            if (photos.size() >= maxPhotoCount) {
                Toast.makeText(activity3, "已达视频数量最大上限" + maxPhotoCount + "部", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!isRecording) {
                setRecordingUi(true);
                executor.execute(runnable);
            } else {
                if (!isPause) {
                    cameraView.setFilterEnabled(false);
                    isPause = true;
                } else {
                    cameraView.setMirror(false);
                    isPause = false;
                }
            }
        }
    }

    private void openGallery() {
        // Does nothing unless shootMood is set; a null photos list counts as zero clips against
        // maxPhotoCount.
        if (!shootMood)
            return;

        int count = photos != null ? photos.size() : 0;
        if (count >= maxPhotoCount) {
            Toast.makeText(activity3, "已达照片数量最大上限" + maxPhotoCount + "张", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posts to the UI thread so the worker can call it; the parameter shadows the isRecording
     * field and does not change it.
     */
    private void setRecordingUi(final boolean isRecording) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    finishButton.setImageResource(R.drawable.photo_ok);
                    switchCameraView.setVisibility(View.GONE);
                    albumButton.setVisibility(View.GONE);
                } else {
                    finishButton.setImageResource(R.drawable.photo_back);
                    if (useFrontCamera)
                        switchCameraView.setVisibility(View.VISIBLE);
                    else
                        switchCameraView.setVisibility(View.GONE);
                    if (fromAlbum)
                        albumButton.setVisibility(View.VISIBLE);
                    else
                        albumButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void refreshPhotoList() {
        // The strip is visible only when at least one clip exists.
        if (photos != null && photos.size() > 0)
            photoListView.setVisibility(View.VISIBLE);
        else
            photoListView.setVisibility(View.GONE);

        // The first call creates the adapter. Later calls only refresh its items from photos.
        if (photoAdapter != null) {
            photoAdapter.replaceItems(photos);
            photoAdapter.notifyDataSetChanged();
        } else {
            photoAdapter = new PhotoThumbnailAdapter(activity3, photos, flagP, true, false, false, false, this, this);
            photoListView.setAdapter(photoAdapter);
        }
    }

    @Override
    public void onItemClick(List<PhotoInterface> photos, PhotoInterface item, int pos) {
        // Opens the clip in an external player; an item with an empty path is ignored.
        String videoPath = item.getPhotoPath();
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(videoPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getPackageName() + ".fileProvider";
            ProviderInfo providerInfo = getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
            if (providerInfo == null) {
                Toast.makeText(this, "系统错误，请联系开发人员。status:10020" + authority, Toast.LENGTH_SHORT).show();
                return;
            }
            // The read grant lets the player open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, authority, file), "video/*");
        } else {
            Uri fileUri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, "video/*");
        }
        startActivity(intent);
    }

    @Override
    public void onResult(boolean isSuccess, Object item) {
        // The item is removed whatever isSuccess reports.
        photos.remove(item);
        refreshPhotoList();
    }

    private void returnResult() {
        Intent retIntent = new Intent();
        retIntent.putExtra("RETURN_VIDEOS", photos);
        setResult(RESULT_OK, retIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only this activity's gallery request, with OK status and a data URI, is handled.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && intent != null && intent.getData() != null) {
            // photoPaths is reset so that it holds just the latest picked path.
            if (photoPaths == null)
                photoPaths = new ArrayList<String>();
            else
                photoPaths.clear();

            Uri uriData = intent.getData();
            // Resolves the returned content URI to a file path before storing it in a new
            // VideoBean.
            String path = UriUtils.getPath(activity3, uriData);
            photoPaths.add(path);

            PhotoInterface item = new VideoBean();
            item.setPhotoPath(path);
            photos.add(item);
            refreshPhotoList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts a sleeping loop; the recording is then stopped here if the flag
        // is still set, before the camera is closed.
        executor.shutdownNow();
        if (cameraView != null) {
            if (isRecording) {
                cameraView.stopRecord();
            }

            cameraView.closeCamera();
        }
    }

    @Override
    protected void onPermissionsReady() {
        // permissionDenied is true only after the user chose to retry from the first denial
        // dialog.
        if (permissionDenied) {
            Toast.makeText(this, "请退出后重新进入该界面", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean permissionDenied = false;

    @Override
    protected void onPermissionsDenied(String[] permissions) {
        // The first denial offers a retry that sets permissionDenied and asks again; a second
        // denial leaves only exit. Neither dialog can be cancelled, so the user must pick a
        // button.
        if (permissionDenied) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("请打开APP的拍摄权限后再重试");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("系统相机的权限必须开启，请重试");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    permissionDenied = true;
                    requestPermissions();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Called when encoding of a clip completes; it adds videoPath to the list only when the loop
     * marked the recording as long enough.
     */
    private class EncodeCallback implements TextureMovieEncoder.EncodeListener {

        @Override
        public void onEncoded() {
            if (!isRecordFinish) {
                return;
            }

            // List and view changes are posted to the UI thread; progress is reset to 0 for the
            // next recording.
            RecordedActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhotoInterface item = new VideoBean();
                    item.setPhotoPath(videoPath);
                    photos.add(item);
                    refreshPhotoList();
                    progressView.setProcess(0);
                }
            });
        }
    }
}
