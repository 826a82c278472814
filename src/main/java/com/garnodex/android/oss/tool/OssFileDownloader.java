/*
 * Copies one remote object to the OssObject's local path, either blocking with download() or
 * through the SDK's async call with download(callback). Both paths stream the object into the file
 * with writeToLocal, which creates missing parent folders. In the async path, the file is written
 * on the thread that delivers the SDK callback, and the outcome is then posted to the main thread
 * through MainThreadExecutor; the callback receives the same OssObject given to the constructor.
 */
package com.garnodex.android.oss.tool;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets one OssObject's bucket and key into its local path.
 */
public class OssFileDownloader {
    private OSS oss;
    private OssObject downloadTask;

    public OssFileDownloader(OSS oss, OssObject downloadTask) {
        this.oss = oss;
        this.downloadTask = downloadTask;
    }

    /**
     * Downloads on the calling thread and returns the request that was sent.
     */
    public GetObjectRequest download() throws ClientException, ServiceException, IOException {
        // The file is written before the request is returned; SDK and file errors go to the
        // caller.
        GetObjectRequest get = new GetObjectRequest(downloadTask.getBucketName(), downloadTask.getObjectKey());
        GetObjectResult result = oss.getObject(get);
        writeToLocal(result);
        return get;
    }

    /**
     * Downloads on the SDK's thread; the result is handed to the callback on the main thread.
     */
    public void download(final ResultCallback<? super OssObject> callback) {
        GetObjectRequest get = new GetObjectRequest(downloadTask.getBucketName(), downloadTask.getObjectKey());
        oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                // A failure writing the file turns the SDK's success into onFailure for the
                // callback.
                Exception error = null;
                try {
                    writeToLocal(result);
                } catch (IOException e) {
                    error = e;
                }
                // Copied into a final local so the Runnable can read it.
                final Exception failure = error;
                runTask(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback still gets the file written; only the notice is dropped.
                        if (callback == null) return;
                        if (failure == null) {
                            callback.onSuccess(downloadTask);
                        } else {
                            callback.onFailure(downloadTask, failure);
                        }
                    }
                });
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The client error is reported when both are present; one exception reaches the
                // callback.
                final Exception error = clientException != null ? clientException : serviceException;
                runTask(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(downloadTask, error);
                        }
                    }
                });
            }
        });
    }

    private void writeToLocal(GetObjectResult result) throws IOException {
        // FileOutputStream without append replaces any file already at this path.
        File file = new File(downloadTask.getLocalPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = result.getObjectContent();
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams are closed even when a read or write throws.
            out.close();
            in.close();
        }
    }

    private void runTask(Runnable runnable) {
        // A new executor per call still posts to the one main looper, so tasks run in the order
        // they were posted.
        new MainThreadExecutor().execute(runnable);
    }
}
