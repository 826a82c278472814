/*
 * Keeps the local gallery and photo records in step with the server on a background worker thread,
 * one run per delivered intent. Each run first creates the two DAOs and resets photo upload
 * status. When uploads are allowed, it then sends visible galleries and uploading photos through
 * CameraApi and submits the list of photos still to upload through OssPhotoHttpManager. A
 * successful CameraApi response sets every sent record's dataStatus to 2 and writes the list back.
 * The submit callback stores the returned photos, re-reads the upload permission and, if allowed,
 * starts another upload and submit round. That chain ends when listPhotosToUpload yields nothing
 * or uploading is no longer allowed.
 */
package com.alrebex.sdk.camera.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alrebex.sdk.camera.database.dao2.GalleryManager;
import com.alrebex.sdk.camera.database.dao2.OssPhotoManager;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.notify.OssPhotoHttpManager;
import com.alrebex.sdk.camera.ui.GalleryHelper;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.volley.CameraApi;
import com.alrebex.sdk.camera.volley.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 后台同步相册与照片的上传状态。
 */

public class OssPhotoService extends IntentService {
    private final String TAG = "OssPhotoService";
    private GalleryManager galleryDao;
    private OssPhotoManager photoDao;
    /**
     * Created on the first non-empty submission and reused for later ones, so every submission
     * shares one weakly-held service reference.
     */
    private PhotoSyncCallback uploadCallback;

    /**
     * Replaced on each uploadPendingPhotos call with the latest list of photos still to upload.
     */
    private List<OssPhoto> photos;
    /**
     * Gates the upload steps in sync; starts true and is overwritten from
     * GalleryHelper.isUploadAllowed in onStartCommand and again in the submit callback.
     */
    private boolean wifiConnected = true;

    public OssPhotoService() {
        this("OssPhotoService");
    }

    public OssPhotoService(String name) {
        super(name);
        // 进程被杀后重新投递Intent
        setIntentRedelivery(true);
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtils.logInfoLong(TAG, "onStart");
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        LogUtils.logInfoLong(TAG, "onStartCommand");
        // onStartCommand runs on the main thread before the intent is queued, so sync sees the
        // permission as it was when the start request arrived.
        wifiConnected = GalleryHelper.isUploadAllowed(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtils.logInfoLong(TAG, "onHandleIntent");
        sync();
    }

    /**
     * initDaos must come first because clearExpired and every upload step use the DAO fields. The
     * reset runs even when uploads are not allowed.
     */
    private void sync() {
        initDaos();
        clearExpired();
        if (wifiConnected) {
            uploadGalleries();
            uploadPendingPhotos();
            uploadPhotos();
        }

    }


    private void clearExpired() {
        photoDao.resetUploadStatus();
    }

    private void uploadPhotos() {
        // 主动上传至服务器
        final List<OssPhoto> uploadingPhotos = photoDao.listUploadingPhotos();
        if (uploadingPhotos == null || uploadingPhotos.size() == 0) {
            return;
        }
        // Runs asynchronously; on failure the records are not rewritten and keep their current
        // status.
        CameraApi.uploadPhotos(this, uploadingPhotos, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String errorCode, String message) {
                if (!success) {
                    return;
                }
                for (OssPhoto it : uploadingPhotos) {
                    // Status 2 is written only after a successful response; galleries use the same
                    // value.
                    it.setDataStatus(2);
                }
                photoDao.insertOrReplaceAll(uploadingPhotos);
            }
        });
    }

    private void uploadPendingPhotos() {
        // 提交待处理的照片列表
        photos = photoDao.listPhotosToUpload();
        if (photos == null || photos.size() == 0) {
            return;
        }
        if (uploadCallback == null) {
            uploadCallback = new PhotoSyncCallback(this);
        }
        // The result comes back in PhotoSyncCallback.onPhotosReady, which may call this method
        // again.
        OssPhotoHttpManager.getInstance(this).submitPhotoList(photos, uploadCallback);
    }

    private void uploadGalleries() {
        // 上传相册
        final List<Gallery> galleries = galleryDao.listVisibleGalleries();
        if (galleries.size() == 0) {
            return;
        }
        CameraApi.uploadGalleries(this, galleries, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String errorCode, String message) {
                if (!success) {
                    return;
                }
                for (Gallery it : galleries) {
                    it.setDataStatus(2);
                }
                galleryDao.insertOrReplaceAll(galleries);
            }
        });
    }

    /**
     * Creates each DAO once per service instance; later intents reuse them.
     */
    private void initDaos() {
        if (galleryDao == null) {
            galleryDao = new GalleryManager();
        }
        if (photoDao == null) {
            photoDao = new OssPhotoManager();
        }
    }


    /**
     * Static and holding the service through a WeakReference, so a pending request does not keep a
     * destroyed service reachable.
     */
    private static class PhotoSyncCallback extends OssPhotoHttpManager.PhotoListCallback {
        private OssPhotoManager photoDao;
        private WeakReference<OssPhotoService> serviceRef;

        public PhotoSyncCallback(OssPhotoService service) {
            this.serviceRef = new WeakReference<>(service);
            // Takes the DAO at construction; uploadPendingPhotos only builds this callback after
            // initDaos has set photoDao.
            this.photoDao = serviceRef.get().photoDao;
        }

        @Override
        public void onPhotosReady(List photos) {
            if (this.serviceRef != null && serviceRef.get() != null) {
                // Stores the returned photos first, so the following uploadPhotos call reads the
                // updated records. The upload permission is then checked again before a new round
                // starts.
                photoDao.insertOrReplaceAll(photos);
                serviceRef.get().wifiConnected = GalleryHelper.isUploadAllowed(serviceRef.get());
                if (serviceRef.get().wifiConnected) {
                    serviceRef.get().uploadPhotos();
                    serviceRef.get().uploadPendingPhotos();
                }
            }
        }
    }


}
