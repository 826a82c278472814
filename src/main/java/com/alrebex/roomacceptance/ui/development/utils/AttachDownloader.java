/*
 * Downloads a list of attachments strictly one after another. downloadAttachments starts at index
 * 0, and downloadNext requests the current attachment asynchronously. The next index starts from
 * the file callback, and only once the written file exists and is non-empty. Each file is saved
 * under the directory and name of the attachment's photo path. Reaching the end of the list calls
 * onDone, which happens at once for an empty list.
 */
package com.alrebex.roomacceptance.ui.development.utils;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.util.http.FileDownloadCallback;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class AttachDownloader {
    public static void downloadAttachments(Activity activity, List<ZzAttach> attaches, DownloadCallback callback) {
        downloadNext(activity, 0, attaches, callback);
    }

    /**
     * The chain moves forward through the HTTP callback rather than the call stack, so each step
     * runs only after the previous download has written its file.
     */
    private static void downloadNext(Context context, int index, List<ZzAttach> attaches, DownloadCallback callback) {
        if (index < attaches.size()) {
            PhotoInterface attach = attaches.get(index);
            File file = new File(attach.getPhotoPath());
            FileDownloadCallback downloadCallback = new FileDownloadCallback(file.getParent(), file.getName()) {
                @Override
                public void onFinish(boolean success, Call call, @Nullable Response response, @Nullable Exception e) {
                    super.onFinish(success, call, response, e);
                    callback.onError();
                }

                @Override
                public void onProgress(long progress, long total, float speed, long remainingTime) {
                    super.onProgress(progress, total, speed, remainingTime);
                }

                @Override
                public void onFileResult(boolean success, File file, Request request, @Nullable Response response) {
                    if (response != null && response.isSuccessful()) {
                        // A response that reported success but left a missing or zero-length file
                        // ends the chain with onError instead of moving on.
                        if (file.exists() && file.length() > 0) {
                            downloadNext(context, index + 1, attaches, callback);
                        } else {
                            callback.onError();
                        }
                    }
                }
            };
            // The attachment is requested by its photo id as the plAttachid query parameter, with
            // the session's log text appended after it.
            String url = C.ConstructApiUrls.getFile2ShowUrl() + "?plAttachid=" + attach.getPhotoId() + UserSession.getLogText();
            HttpUtils.getAsync(context, url, downloadCallback);
        } else {
            callback.onDone();
        }
    }


    public interface DownloadCallback {
        void onError();

        void onDone();
    }
}
