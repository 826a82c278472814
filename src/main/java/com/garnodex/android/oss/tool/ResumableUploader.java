/*
 * Uploads the local file described by an OssObject to OSS as a resumable upload and relays the
 * SDK's progress, success and failure events to a caller-supplied ProgressCallback, passing the
 * same OssObject back each time. upload and uploadWithRecord build a ResumableUploadRequest from
 * the object's bucket name, object key and local path and start it with asyncResumableUpload. They
 * then block on waitUntilFinished. uploadWithRecord also passes a record directory on external
 * storage to the request. Every callback invocation goes through runTask, which hands it to a new
 * MainThreadExecutor instead of calling it on the SDK's thread.
 */
package com.garnodex.android.oss.tool;

import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.ProgressCallback;

import java.io.File;

public class ResumableUploader {
    /**
     * The client is shared by both upload methods. uploadTask supplies the request's bucket, key
     * and path, and is also the object handed back to every callback.
     */
    private OSS oss;
    private OssObject uploadTask;

    /**
     * Neither argument is checked for null. A null uploadTask or oss only fails later, when upload
     * or uploadWithRecord builds or starts the request.
     */
    public ResumableUploader(OSS oss, OssObject uploadTask) {
        this.oss = oss;
        this.uploadTask = uploadTask;
    }

    public void upload(final ProgressCallback<? super OssObject> callback) {
        // This three-argument form gives no record directory, unlike the request in
        // uploadWithRecord.
        ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(uploadTask.getBucketName(), uploadTask.getObjectKey(), uploadTask.getLocalPath());
        resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, final long currentSize, final long totalSize) {
                // The SDK reports progress here as bytes sent so far against the total. These
                // values are forwarded unchanged, so a percentage must be computed by the
                // callback, for example 512 of 2048 gives 25.
                reportProgress(request,currentSize,totalSize);
            }
            public  void  reportProgress(ResumableUploadRequest request, final long currentSize, final long totalSize){
                runTask(new  Runnable() {
                    @Override
                    public void run() {
                        // The callback is checked inside the runnable rather than before
                        // dispatching, so with a null callback the upload still runs and each
                        // event is dropped silently.
                        if(callback!=null){
                            callback.onProgress(uploadTask,currentSize,totalSize);
                        }
                    }
                });
            }

        });
        // asyncResumableUpload returns at once with a task handle. Completion is reported only
        // through this OSSCompletedCallback.
        OSSAsyncTask resumableTask = oss.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                handleSuccess(request,result);
            }
            public  void  handleSuccess(ResumableUploadRequest request, ResumableUploadResult result){
                runTask(new  Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null){
                            callback.onSuccess(uploadTask);
                        }
                    }
                });
            }
            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
               handleFailure(request,clientExcepion,serviceException);
            }
          // The two checks below are independent. If the SDK passes both exceptions, onFailure is
          // dispatched twice, client error first. If it passes neither, no callback runs.
          public  void  handleFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException){
              // 请求异常
              if (clientExcepion != null) {
                  // 本地异常如网络异常等
                  clientExcepion.printStackTrace();
                  // clientExcepion can be captured by the runnable only because it is never
                  // reassigned, which makes it effectively final.
                  runTask(new  Runnable() {
                      @Override
                      public void run() {
                          if(callback!=null){
                              callback.onFailure(uploadTask, clientExcepion);
                          }
                      }
                  });
              }
              if (serviceException != null) {
                  // 服务异常
                  Log.e("ErrorCode", serviceException.getErrorCode());
                  Log.e("RequestId", serviceException.getRequestId());
                  Log.e("HostId", serviceException.getHostId());
                  Log.e("RawMessage", serviceException.getRawMessage());
                  runTask(new  Runnable() {
                      @Override
                      public void run() {
                          if(callback!=null){
                              callback.onFailure(uploadTask, serviceException);
                          }
                      }
                  });
              }
            }
        });

        // 等待上传完成
        resumableTask.waitUntilFinished();
    }

    /**
     * Same flow as upload, but the request carries a record directory, so the SDK can keep upload
     * progress on disk and a later call for the same file can continue from it.
     */
    public void uploadWithRecord(final  ProgressCallback<? super OssObject> callback) {
        // 设置断点上传时文件记录信息的保存路径
        String recordPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/oss_record/";
        File recordDirectory = new File(recordPath);
        // 要保证目录存在，如果不存在则主动创建
        if (recordDirectory.exists() == false) {
            // mkdirs also creates any missing parent directories. Its boolean result is not
            // checked, so the request is built even if creation fails.
            recordDirectory.mkdirs();
        }
        // The fourth argument is the record directory path. It is the only difference from the
        // request built in upload.
        ResumableUploadRequest resumableUploadRequest = new ResumableUploadRequest(uploadTask.getBucketName(), uploadTask.getObjectKey(), uploadTask.getLocalPath(), recordPath);
        resumableUploadRequest.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, final long currentSize, final long totalSize) {
                // Progress is also logged here, which upload does not do, before the same dispatch
                // to the callback.
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                reportProgress(request,currentSize,totalSize);
            }
            public  void  reportProgress(ResumableUploadRequest request, final long currentSize, final long totalSize){
                runTask(new  Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null){
                            callback.onProgress(uploadTask,currentSize,totalSize);
                        }
                    }
                });
            }
        });
        OSSAsyncTask resumableTask = oss.asyncResumableUpload(resumableUploadRequest, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                handleSuccess(request, result);
            }

            public void handleSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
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
            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handleFailure(request, clientExcepion, serviceException);
            }

            // Failure handling matches handleFailure in upload: client errors print a stack trace,
            // and service errors log their code, request id, host id and raw message.
            public void handleFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    runTask(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(uploadTask, clientExcepion);
                            }
                        }
                    });
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    runTask(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(uploadTask, serviceException);
                            }
                        }
                    });
                }
            }
        });

        // waitUntilFinished方法会阻塞
        resumableTask.waitUntilFinished();
    }
    /**
     * A new MainThreadExecutor is created for every event, so runTask keeps no state between
     * calls. The ordering of dispatched runnables depends on that class.
     */
    private  void  runTask(Runnable runnable){
        new MainThreadExecutor().execute(runnable);
    }
}
