/*
 * Both upload and uploadAttachments start uploadNext at index 0 with a fresh result list.
 * uploadNext checks that the local file exists and sends it with getSysuuidC() and the file name.
 * On a successful reply it writes the returned plAttachid into the ZzAttach itself, then goes on
 * to the next index. Every end of the chain goes through runOnUiThread, and an empty list still
 * posts onSuccess with an empty list.
 */
package com.alrebex.roomacceptance.ui.development.utils;

import android.app.Activity;

import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.ui.development.model.ResponseAttachInfo;
import com.alrebex.roomacceptance.ui.development.model.UploadAttachReturnInfo;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Uploads certificate attachments one after another (each starts when the previous one
 * succeeded). Each uploaded attachment gets the server's plAttachid and comes back as the
 * original object of its return info; the first failure stops the chain. Callbacks run on the
 * activity's UI thread.
 */
public class AttachUploader2 {

    public static void upload(Activity activity, List<ZzAttach> attaches, UploadCallback callback) {
        uploadNext(activity, 0, attaches, new ArrayList<UploadAttachReturnInfo>(), callback);
    }

    public static void uploadAttachments(Activity activity, List<ZzAttach> attaches, UploadCallback callback) {
        upload(activity, attaches, callback);
    }

    private static void uploadNext(final Activity activity, final int index, final List<ZzAttach> attaches,
                                   final List<UploadAttachReturnInfo> results, final UploadCallback callback) {
        if (index >= attaches.size()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(results);
                }
            });
            return;
        }
        final ZzAttach attach = attaches.get(index);
        // A missing local file fails the whole chain before any request is sent; attachments
        // before it keep the plAttachid already set on them.
        File file = new File(attach.getLocalPath());
        if (!file.exists()) {
            notifyFailure(activity, callback);
            return;
        }
        AcceptanceApi.uploadAttachment(activity, attach.getSysuuidC(), attach.getFileName(), file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(activity, callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Logger.errorLong(result);
                try {
                    ResponseAttachInfo info = JsonUtil.fromJson(result, ResponseAttachInfo.class);
                    if (info != null && info.isSuccess() && info.getData() != null) {
                        UploadAttachReturnInfo ret = info.getData();
                        // This changes the caller's ZzAttach, so after a later failure part of the
                        // list already carries ids.
                        attach.setPlAttachid(ret.getPlAttachid());
                        // Links the result back to its attachment, so onSuccess receives each id
                        // together with its file.
                        ret.setOriginalObj(attach);
                        results.add(ret);
                        // The chain moves on only after a success, so results keeps the order of
                        // attaches and, when onSuccess runs, holds one entry per attachment.
                        uploadNext(activity, index + 1, attaches, results, callback);
                    } else {
                        // A reply with success false or without data fails the chain just like a
                        // network error.
                        notifyFailure(activity, callback);
                    }
                } catch (Exception e) {
                    // A body that does not parse is printed, then reported as a failure.
                    e.printStackTrace();
                    notifyFailure(activity, callback);
                }
            }
        });
    }

    /**
     * Posts onFailure to the UI thread; each failing path calls this once and then stops.
     */
    private static void notifyFailure(Activity activity, final UploadCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /**
     * onSuccess gets the return info of every uploaded attachment; a failure reaches onFailure,
     * which by default hands it to onError.
     */
    public abstract static class UploadCallback {
        public abstract void onSuccess(List<UploadAttachReturnInfo> successList);

        /**
         * onError is empty, so a callback that overrides neither method handles a failure by doing
         * nothing.
         */
        public void onFailure() {
            onError();
        }

        public void onError() {
        }
    }
}
