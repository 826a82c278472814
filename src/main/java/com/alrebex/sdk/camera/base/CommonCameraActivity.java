package com.alrebex.sdk.camera.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.BaseHDCameraActivity;
import com.alrebex.sdk.camera.videoCamera.manager.VideoManager2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base of the in-app camera screens: shows the camera layout (preview stub, shutter with progress
 * ring, flash, camera switch, album, finish and the strip of items taken) and reads the EGCamera
 * extras into fields. Once the window is up, the screen's setupWindow runs (through VideoManager2).
 */
public abstract class CommonCameraActivity extends BaseHDCameraActivity {

    /** Flash icons in EGCamera.FLASH_MODE order: off, auto, on. */
    protected final int[] flashIcons = {R.drawable.hdcamera_flash_off, R.drawable.hdcamera_flash_auto,
            R.drawable.hdcamera_flash_on};
    protected int currentFlashIndex;

    protected Activity activity3;
    protected ArrayList<PhotoInterface> photos;
    protected ArrayList<String> photoPaths;
    protected int maxPhotoCount;
    protected boolean editable;
    protected boolean useFrontCamera;
    protected boolean fromAlbum;
    protected boolean shootMood;
    protected String rootPath;
    protected String subPath;
    /** Whether the items taken are videos (shown with a play mark). */
    protected boolean flagP;

    private boolean windowReady;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity3 = this;
        setContentView(R.layout.hdcamera_activity_common_camera);

        Intent intent = getIntent();
        editable = intent.getBooleanExtra(EGCamera.Extras.EXTRA_EDITABLE, CameraSettings.Defaults.DEFAULT_EDITABLE);
        useFrontCamera = intent.getBooleanExtra(EGCamera.Extras.EXTRA_USE_FRONT_CAMERA, CameraSettings.Defaults.DEFAULT_USE_FRONT_CAMERA);
        fromAlbum = intent.getBooleanExtra(EGCamera.Extras.EXTRA_FROM_PHOTO_ALBUM, CameraSettings.Defaults.DEFAULT_FROM_PHOTO_ALBUM);
        shootMood = intent.getBooleanExtra(EGCamera.Extras.EXTRA_SHOOT_MOOD, CameraSettings.Defaults.DEFAULT_SHOOT_MOOD);
        maxPhotoCount = intent.getIntExtra(EGCamera.Extras.EXTRA_MAX_TAKE_PHOTO_COUNT, CameraSettings.Defaults.DEFAULT_MAX_PHOTO_COUNT);
        rootPath = intent.getStringExtra(EGCamera.Extras.EXTRA_ROOT_PATH);
        if (rootPath == null) {
            rootPath = getFilesDir().getAbsolutePath();
        }
        subPath = intent.getStringExtra(EGCamera.Extras.EXTRA_SUB_PATH);
        if (subPath == null) {
            subPath = "";
        }
        flagP = intent.hasExtra(EGCamera.Extras.EXTRA_RECORD_VIDEO_MAX_TIME);
        Serializable flash = intent.getSerializableExtra(EGCamera.Extras.EXTRA_FLASH_MODE);
        currentFlashIndex = flash instanceof EGCamera.FLASH_MODE ? ((EGCamera.FLASH_MODE) flash).ordinal() : 0;
        Serializable passed = intent.getSerializableExtra(EGCamera.Extras.EXTRA_PASS_EXIST_PHOTOS);
        photos = new ArrayList<>();
        if (passed instanceof ArrayList) {
            photos.addAll((ArrayList<PhotoInterface>) passed);
        }
        photoPaths = new ArrayList<>();
    }

    /** Asks for the permissions the screen needs; see BaseActivity.requestPermissions. */
    protected void checkPermissions(String[] permissions) {
        requestPermissions(permissions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !windowReady) {
            windowReady = true;
            VideoManager2.getInstance(this).onWindowReady();
        }
    }

    /** Runs once the window is laid out. */
    public void setupWindow() {
    }
}
