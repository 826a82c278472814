package com.alrebex.sdk.camera.executor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alrebex.sdk.camera.EGCamera;
import com.alrebex.sdk.camera.callback.PathsCallback;
import com.alrebex.sdk.camera.model.PhotoBean;
import com.alrebex.sdk.camera.model.PhotoInterface;
import com.alrebex.sdk.camera.test.ui.CustomCameraActivity;
import com.alrebex.sdk.camera.ui.SysCameraActivity;
import com.alrebex.sdk.camera.ui.TuYaPhotoListActivity2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the camera screens and hands the photos they return to the one waiting
 * {@link PathsCallback}. The screens report back through notifyPhotos / notifyPhotoPaths.
 */
public class CameraLauncher {

    private static final CameraLauncher instance = new CameraLauncher();

    private PathsCallback callback;

    public static CameraLauncher getInstance() {
        return instance;
    }

    public void setCallback(PathsCallback callback) {
        this.callback = callback;
    }

    /**
     * Hands paths to the waiting callback once; the callback is then released.
     */
    public void notifyPhotoPaths(List<String> paths) {
        PathsCallback cb = callback;
        callback = null;
        if (cb != null) {
            cb.onPathsSelected(paths == null ? new ArrayList<String>() : paths);
        }
    }

    public void notifyPhotos(List<? extends PhotoInterface> photos) {
        List<String> paths = new ArrayList<>();
        if (photos != null) {
            for (PhotoInterface photo : photos) {
                paths.add(photo.getPhotoPath());
            }
        }
        notifyPhotoPaths(paths);
    }

    /**
     * Takes up to maxCount photos with the photo list screen (camera, doodle and watermark) into
     * rootPath/subPath, or into subPath alone when rootPath is null. The files are pictures
     * whatever fileType says.
     */
    public void openCamera(Context context, int maxCount, String rootPath, String subPath, String fileType,
                           PathsCallback callback) {
        setCallback(callback);
        Intent intent = new Intent(context, TuYaPhotoListActivity2.class);
        String dirPath = rootPath == null ? subPath : new File(rootPath, subPath).getAbsolutePath();
        putPaths(intent, dirPath, null);
        if (maxCount > 0) {
            intent.putExtra(EGCamera.Extras.EXTRA_MAX_TAKE_PHOTO_COUNT, maxCount);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Burst shooting into savePath with the photo list screen. The OSS path and file type stay
     * with the caller, which uploads what comes back.
     */
    public void openEgCamera(Activity activity, int maxCount, String savePath, String ossPath, String fileType,
                             PathsCallback callback) {
        openCamera(activity, maxCount, null, savePath, fileType, callback);
    }

    /**
     * One photo at a time with the system camera app, saved under savePath.
     */
    public void uploadPhotos(Activity activity, int maxCount, ArrayList<PhotoInterface> existing, String savePath,
                             String ossPath, PathsCallback callback) {
        setCallback(callback);
        Intent intent = new Intent(activity, SysCameraActivity.class);
        putPaths(intent, savePath, null);
        intent.putExtra(EGCamera.Extras.EXTRA_MAX_TAKE_PHOTO_COUNT, maxCount);
        intent.putExtra(EGCamera.Extras.EXTRA_PASS_EXIST_PHOTOS, existing);
        activity.startActivity(intent);
    }

    /**
     * The in-app camera preview screen, saving under savePath.
     */
    public void openCustomCamera(Activity activity, String savePath, String ossPath, String fileType,
                                 PathsCallback callback) {
        setCallback(callback);
        Intent intent = new Intent(activity, CustomCameraActivity.class);
        putPaths(intent, savePath, null);
        // the screen makes each photo it returns as an object of this class
        intent.putExtra(EGCamera.Extras.EXTRA_PASS_PHOTOS_CLASS, new PhotoBean());
        activity.startActivity(intent);
    }

    private static void putPaths(Intent intent, String dirPath, String namePrefix) {
        if (dirPath != null) {
            File dir = new File(dirPath);
            intent.putExtra(EGCamera.Extras.EXTRA_ROOT_PATH, dir.getParent());
            intent.putExtra(EGCamera.Extras.EXTRA_SUB_PATH, dir.getName());
        }
        if (namePrefix != null) {
            intent.putExtra(EGCamera.Extras.EXTRA_PHOTO_NAME_PREFIX, namePrefix);
        }
    }
}
