/*
 * Checks a list of attachments with the server one at a time. For each photo id it calls
 * AcceptanceApi.queryAttachment and moves to the next index only when the reply's JSON has success
 * set to true. A network failure, a false or missing flag, or a body that cannot be read or parsed
 * calls onError and stops the chain. Passing the last index, which happens at once for an empty
 * list, calls onDone.
 */
package com.alrebex.roomacceptance.ui.development.utils;

import android.app.Activity;
import android.content.Context;

import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.ZzAttach;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class AttachUploader {
    public static void uploadAttachments(Activity activity, List<ZzAttach> attaches, UploadCallback callback) {
        uploadNext(activity, 0, attaches, callback);
    }

    private static void uploadNext(Context context, int index, List<ZzAttach> attaches, UploadCallback callback) {
        if (index < attaches.size()) {
            PhotoInterface attach = attaches.get(index);
            AcceptanceApi.queryAttachment(context, attach.getPhotoId(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so it is kept in result for both logging
                        // and parsing.
                        String result = response.body().string();
                        Logger.errorLong(result);
                        JSONObject json = new JSONObject(result);
                        // optBoolean yields false when the key is absent or cannot be read as a
                        // boolean, so such replies count as failures.
                        boolean success = json.optBoolean("success");
                        if (success) {
                            uploadNext(context, index + 1, attaches, callback);
                        } else {
                            callback.onError();
                        }
                    } catch (Exception e) {
                        callback.onError();
                    }
                }
            });
        } else {
            callback.onDone();
        }
    }


    public interface UploadCallback {
        void onError();

        void onDone();
    }
}
