/*
 * Uploads photos in order with static methods, passing the current index and the result list
 * through each recursive uploadNext call instead of keeping fields, so every uploadPhotos call
 * runs its own chain. Each step reports progress, sends the file with uploadImage2 and moves on
 * only after a successful, parsable response, linking the returned info back to its photo. Missing
 * or empty files add null, so result positions match photo positions. Listener calls are posted to
 * the activity's UI thread.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;

import com.alrebex.roomacceptance.model.ResponseFileInfo;
import com.alrebex.roomacceptance.model.UploadFileReturnInfo;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.sdk.camera.model.PhotoInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Description: 照片上传
 */
public class PhotoUploader {
    /**
     * Progress comes before every step. A run ends with onSuccess carrying the full list, or with
     * onFailure3, which carries no partial results.
     */
    public interface UploadListener {
        void onSuccess(List<UploadFileReturnInfo> rets);

        void onProgress(int cur, int total);

        void onFailure3();
    }


    public static void uploadPhotos(final Activity activity, final List<PhotoInterface> arrPhoto, final UploadListener listener) {
        uploadNext(activity,0, arrPhoto, new ArrayList<UploadFileReturnInfo>(), listener);
    }

    /**
     * Example with photos [a, b] where b's file is empty: progress (0,2), a is uploaded, progress
     * (1,2), null is added for b, progress (2,2), then onSuccess with [infoA, null].
     */
    private static void uploadNext(final Activity activity, final int curIndex, final List<PhotoInterface> arrPhoto, final List<UploadFileReturnInfo> arrResult, final UploadListener listener) {
        notifyProgress(activity, listener, curIndex, arrPhoto.size());

        if (curIndex < arrPhoto.size()) {
            final PhotoInterface photo = arrPhoto.get(curIndex);
            File file = new File(photo.getPhotoPath());
            if (file.exists() && file.length() > 0) {
                AcceptanceApi.uploadImage2(activity, file, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        notifyFailure(activity, listener);
                    }

                    @Override
                    public void onResponse(Call call, Response res) throws IOException {
                        // The body is read once as a string and logged before parsing. A parse
                        // error and a false success flag both end the run through notifyFailure.
                        String responseString = res.body().string();
                        Logger.errorLong(responseString);
                        try {
                            ResponseFileInfo info = JsonUtil.fromJson(responseString, ResponseFileInfo.class);
                            if ( info.isSuccess() ) {
                                info.getData().setOriginalObj(photo);
                                arrResult.add(info.getData());

                                uploadNext(activity, curIndex + 1, arrPhoto, arrResult, listener);
                            } else {
                                notifyFailure(activity, listener);
                            }
                        } catch ( Exception e ) {
                            e.printStackTrace();
                            notifyFailure(activity, listener);
                        }
                    }
                });
            } else {
                arrResult.add(null);

                uploadNext(activity, curIndex + 1, arrPhoto, arrResult, listener);
            }
        } else {
            notifySuccess(activity, listener, arrResult);
        }
    }

    private static void notifyFailure(final Activity activity, final UploadListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onFailure3();
            }
        });
    }
    private static void notifySuccess(final Activity activity, final UploadListener listener, final List<UploadFileReturnInfo> arrResult) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(arrResult);
            }
        });
    }
    private static void notifyProgress(final Activity activity, final UploadListener listener, final int curIndex, final int total) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(curIndex, total);
            }
        });
    }
}
