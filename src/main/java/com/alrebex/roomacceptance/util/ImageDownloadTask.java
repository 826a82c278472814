/*
 * Fetches image data for a list of photos one at a time through AcceptanceApi.queryExtObject and
 * writes each to its photo path. The next request starts only after the previous response has been
 * parsed and saved, driven by the shared currentIndex. Parsing and file writing run on
 * ThreadPools' heavy pool, so every UploadCallback call is posted through activity.runOnUiThread.
 * The first error ends the chain.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;

import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.listener.UploadCallback;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ResponseDownloadImg;
import com.alrebex.roomacceptance.model.UploadImgInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.util.ArrayList;
import java.util.List;

public class ImageDownloadTask {

    /**
     * Index of the photo being fetched. It advances only after a successful response and is never
     * reset, so calling start again after a failure retries from the photo that failed.
     */
    private int currentIndex;
    private Activity activity;
    private List<PhotoInterface> photos;
    private List<UploadImgInfo> results;
    private UploadCallback callback;

    public ImageDownloadTask(Activity activity, List<PhotoInterface> photos, UploadCallback callback) {
        this.activity = activity;
        this.photos = photos;
        this.callback = callback;
        results = new ArrayList<>();
    }

    public void start() {
        downloadNext();
    }

    /**
     * Reports progress before checking the index: 3 photos give 0/3, 1/3, 2/3 and 3/3, then
     * success, while an empty list gives 0/0 and success at once. From the second photo on, this
     * runs on a pool thread rather than the caller's thread.
     */
    private void downloadNext() {
        notifyProgress(currentIndex, photos.size());
        if (currentIndex < photos.size()) {
            final PhotoInterface photo = photos.get(currentIndex);
            AcceptanceApi.queryExtObject(UserSession.getUserId(activity), photo.getPhotoId(),
                    new StringCallBack.ResponseListener() {
                        @Override
                        public void onError(String tag, int type, String msg) {
                            notifyFailure();
                        }
                        @Override
                        public void onSuccess(final String response, Object tag) {
                            ThreadPools.getHeavyPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ResponseDownloadImg baseEntity = JsonUtil.fromJson(response, ResponseDownloadImg.class);
                                        if(baseEntity.isSuccess()){
                                            byte[] bytes = baseEntity.getData();
                                            // Payloads of 10 bytes or fewer are not written, yet
                                            // the index still advances as it does for a saved
                                            // photo.
                                            if(bytes.length > 10) {
                                                FileUtils.saveBytes(bytes, photo.getPhotoPath());
                                            }
                                            currentIndex++;
                                            downloadNext();
                                        }else{
                                            notifyFailure();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        notifyFailure();
                                    }
                                }
                            });
                        }

                    });
        } else {
            notifySuccess(results);
        }
    }

    /**
     * Both this and notifySuccess pass the results list to the callback.
     */
    private void notifyFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onUploadFailed(results);
            }
        });
    }

    private void notifySuccess(final List<UploadImgInfo> imgs) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onUploadSuccess(imgs);
            }
        });
    }

    private void notifyProgress(final int cur, final int total) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onUploadProgress(cur, total);
            }
        });
    }
}
