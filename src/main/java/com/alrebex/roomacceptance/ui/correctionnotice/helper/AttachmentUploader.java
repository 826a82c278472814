/*
 * Chains the uploads through recursion inside the OkHttp callback. uploadNext sends the photo at
 * index and, once that reply has been read, calls itself with index + 1, sharing one results list
 * along the chain. A reply that does not parse or is unsuccessful only skips that photo. A
 * transport failure ends the chain without onSuccess. With an empty list, onSuccess runs at once
 * on the calling thread with an empty list.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.helper;

import android.content.Context;

import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.model.correctionnotice.UploadAttachReturnInfo;
import com.alrebex.roomacceptance.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 整改通知单照片的上传：按顺序逐个交给 AcceptanceApi.uploadAttachment，服务器接收的每张照片得到一个
 * UploadAttachReturnInfo（文件主键）。全部发送完后以收到的结果调用 onSuccess，结果可能少于照片数；
 * 网络出错时调用 onFailure 并停止。回调在后台线程。
 */
public class AttachmentUploader {

    private AttachmentUploader() {
    }

    public static void upload(Context context, List<AttachmentInfo> attachments, UploadCallback callback) {
        uploadNext(context, 0, attachments, new ArrayList<UploadAttachReturnInfo>(), callback);
    }

    private static void uploadNext(final Context context, final int index, final List<AttachmentInfo> attachments,
                                   final List<UploadAttachReturnInfo> results, final UploadCallback callback) {
        // This is the end case, reached after the last photo or at once for an empty list.
        if (index >= attachments.size()) {
            callback.onSuccess(results);
            return;
        }
        AcceptanceApi.uploadAttachment(context, attachments.get(index), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No further photos are sent, and the results gathered so far never reach the
                // caller.
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so it is read only once here.
                String body = response.body().string();
                Logger.errorLong(body);
                try {
                    JSONObject json = new JSONObject(body);
                    // data is the list of the stored files' keys, or one file's record
                    JSONArray keys = json.optJSONArray("data");
                    JSONObject data = json.optJSONObject("data");
                    // For the array form only the first key is kept, so one photo yields at most
                    // one result even if the server lists more.
                    if (json.optBoolean("success") && keys != null && keys.length() > 0) {
                        UploadAttachReturnInfo info = new UploadAttachReturnInfo();
                        info.setExtObjKey(keys.optString(0));
                        results.add(info);
                    } else if (json.optBoolean("success") && data != null) {
                        UploadAttachReturnInfo info = new UploadAttachReturnInfo();
                        // Falls back to the record's id when extObjKey is absent; with neither
                        // present, the key is null.
                        info.setExtObjKey(data.optString("extObjKey", data.optString("id", null)));
                        info.setPlAttachid(data.optString("plAttachid", null));
                        results.add(info);
                    }
                } catch (Exception e) {
                    // A malformed body is logged and that photo gets no result, but the chain goes
                    // on.
                    Logger.errorLong("整改附件上传结果解析失败：" + e.getMessage());
                }
                // Runs after every parse outcome, including unsuccessful replies, so only
                // transport failures stop the chain.
                uploadNext(context, index + 1, attachments, results, callback);
            }
        });
    }

    public interface UploadCallback {
        void onSuccess(List<UploadAttachReturnInfo> result);

        void onFailure();
    }
}
