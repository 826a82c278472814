/*
 * Uploads a list of photos one after another and reports to an UploadCallback on the activity's UI
 * thread. start calls uploadNext, which reports progress and sends the photo at index. On a
 * successful response it stores the returned info, advances index and recurses from the response
 * callback. A missing or empty file adds null instead, so results stay aligned with photos. The
 * first failed request, error response or parse error stops the chain and hands the results
 * gathered so far to onUploadFailed.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;

import com.alrebex.roomacceptance.listener.UploadCallback;
import com.alrebex.roomacceptance.model.ResponseUploadImg;
import com.alrebex.roomacceptance.model.UploadImgInfo;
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
 * 异步上传图片
 */
public class ImageUploadTask {

    private Activity activity;
    private List<PhotoInterface> photos;
    private UploadCallback listener;
    private List<UploadImgInfo> results;

    /**
     * Kept across calls and never reset: a second start after completion reports progress (n, n)
     * and success again with the same results list.
     */
    private int index;//当前正在上传第几张

    public ImageUploadTask(Activity activity,List<PhotoInterface> photos,UploadCallback listener){
        this.activity = activity;
        this.photos = photos;
        this.listener = listener;
        results = new ArrayList<>();
    }

    /**
     * 开始上传图片
     */
    public void start(){
        uploadNext();
    }

    private void uploadNext(){
        // Progress is sent before the bounds check, so the last report is (size, size) just before
        // success. With 2 photos the sequence is (0,2), (1,2), (2,2).
        notifyProgress(index , photos.size());

        if ( index < photos.size() ){ //没传完
            final PhotoInterface photo = photos.get(index);
            File file = new File(photo.getPhotoPath()); //这里可能有异常 空指针
            if (file.exists() && file.length() > 0){
                AcceptanceApi.uploadImage(activity, file, new Callback() {


                    @Override
                    public void onFailure(Call call, IOException e) {
                        notifyFailure();
                    }

                    @Override
                    public void onResponse(Call call, Response res) throws IOException
                    {
                        String responseString = res.body().string();
                        Logger.errorLong(responseString);
                        try {
                            ResponseUploadImg info = JsonUtil.fromJson(responseString, ResponseUploadImg.class);
                            // A null data field throws on the next line and is caught below as a
                            // failure, like a body that does not parse.
                            if ( info.isSuccess() ) {
                                info.getData().setOriginalPhotoObj(photo);
                                results.add(info.getData());

                                index++; //正在传第几张
                                uploadNext();
                            } else {
                                notifyFailure();
                            }
                        } catch ( Exception e ) {
                            e.printStackTrace();
                            notifyFailure();
                        }
                    }

                });
            }else {
                results.add(null);
                index++;
                uploadNext();
            }
        }else {// 传完
            notifySuccess(results);
        }

    }

    //失败
    private void notifyFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(results);
            }
        });
    }

    //成功
    private void notifySuccess(final List<UploadImgInfo> arrResult) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onUploadSuccess(arrResult);
            }
        });
    }

    //上传的进度
    private void notifyProgress(final int current, final int total) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onUploadProgress(current , total);
            }
        });
    }
}
