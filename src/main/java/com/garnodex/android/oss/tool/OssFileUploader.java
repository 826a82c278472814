/*
 * Sends one local file to the OssObject's bucket and key as a single PUT. build() does this
 * blocking on the calling thread. upload(callback) hands it to the SDK's async call, which reports
 * progress, success and failure on SDK threads. Each report is posted to the main thread through
 * MainThreadExecutor, where it reaches the callback together with the OssObject given to the
 * constructor.
 */
package com.garnodex.android.oss.tool;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.ProgressCallback;

/**
 * Puts one OssObject's local file to its bucket and key (a single PUT of the whole file).
 */
public class OssFileUploader {
    private OSS oss;
    private OssObject uploadTask;

    public OssFileUploader(OSS oss, OssObject uploadTask) {
        this.oss = oss;
        this.uploadTask = uploadTask;
    }

    /**
     * Uploads on the calling thread and returns the request that was sent; SDK errors go to the
     * caller.
     */
    public PutObjectRequest build() throws ClientException, ServiceException {
        // Blocks until the server answers; the result is dropped and only the request is returned.
        PutObjectRequest put = new PutObjectRequest(uploadTask.getBucketName(), uploadTask.getObjectKey(), uploadTask.getLocalPath());
        oss.putObject(put);
        return put;
    }

    /**
     * Uploads on the SDK's thread; progress, success and failure are handed to the callback on the
     * main thread. A null callback drops the events, but the upload still runs.
     */
    public void upload(final ProgressCallback<? super OssObject> callback) {
        PutObjectRequest put = new PutObjectRequest(uploadTask.getBucketName(), uploadTask.getObjectKey(), uploadTask.getLocalPath());
        // Each progress report becomes a separate main-thread post carrying the bytes sent so far
        // and the total.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
                runTask(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(uploadTask, currentSize, totalSize);
                        }
                    }
                });
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                runTask(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(uploadTask);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // When both are present the client error wins, but a server error's code and raw
                // message are still logged first.
                final Exception error = clientException != null ? clientException : serviceException;
                if (serviceException != null) {
                    Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
                runTask(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(uploadTask, error);
                        }
                    }
                });
            }
        });
    }

    private void runTask(Runnable runnable) {
        // Posts to the main looper's queue, so posts made from one thread run in that order.
        new MainThreadExecutor().execute(runnable);
    }
}
