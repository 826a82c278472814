/*
 * Downloads photo files one after another with HttpUtils, saving each to the location from its
 * getPhotoPath and reporting to a ProgressCallback. Each request starts from the previous
 * request's successful response, so only one download is in flight at a time. An error or an empty
 * file ends the run with onFailure.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.util.http.DownloadCallback;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重新调用下载接口逐个下载照片文件
 */
public class PhotoDownloader {
    public interface ProgressCallback {
        void onSuccess();
        void onFailure();
        void onProgress(int cur, int total);
    }

    /**
     * Starts at index 0. The list should stay unchanged during the run, since each step reads its
     * size and the next element again.
     */
    public static void downloadPhotos(Activity activity, List<PhotoInterface> photos, ProgressCallback callback) {
        downloadPhotoAt(activity, 0, photos, callback);
    }

    /**
     * 递归下载照片
     */
    private static void downloadPhotoAt(final Context activity, final int idx, final List<PhotoInterface> photos, final ProgressCallback callback) {
        callback.onProgress(idx, photos.size());
        if (idx < photos.size()) {
            final PhotoInterface photo = photos.get(idx);
            File f = new File(photo.getPhotoPath());
            // DownloadCallback gets the directory and file name split from the photo path, so the
            // file is saved at that path.
            DownloadCallback cb = new DownloadCallback(f.getParent(), f.getName()) {
                @Override
                public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onError(isFromCache, call, response, e);
                    callback.onFailure();
                }

                @Override
                public void onProgress(long progress, long total, float percent, long speed) {
                    super.onProgress(progress, total, percent, speed);
                }

                @Override
                public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
                    if (response.isSuccessful()) {
                        // A successful response still fails the run if the saved file is missing
                        // or 0 bytes long.
                        if (file.exists() && file.length() > 0) {
                            downloadPhotoAt(activity, idx+1, photos, callback);
                        } else {
                            callback.onFailure();
                        }
                    }
                }
            };
            // The photo id goes into the plAttachid query parameter of the file-show URL.
            HttpUtils.getAsync(activity, C.ConstructApiUrls.getFile2ShowUrl() + "?plAttachid=" + photo.getPhotoId(), cb);
        } else {
            callback.onSuccess();
        }
    }
}
