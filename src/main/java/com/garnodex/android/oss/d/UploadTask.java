/*
 * Batch uploader. Each worker checks its item, then calls OssManager.buildPutRequest, which builds
 * a client from stored preferences and calls the uploader's build on that worker thread. Items
 * with an empty bucket fail the check below, so buildPutRequest's stored-bucket fallback never
 * applies to batch items.
 */
package com.garnodex.android.oss.d;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.garnodex.android.oss.OssManager;
import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.BatchCallback;
import com.garnodex.android.oss.c.TransferConfig;

import java.util.Map;

/**
 * The class to upload files in the batch
 * 把任务加入线程池上传多文件
 */

public class UploadTask<T extends OssObject> extends BatchTask {

    public UploadTask(Context context, Map objects, BatchCallback callback) {
        super(context, objects, callback);
    }

    public UploadTask(Context context, Map objects, BatchCallback callback, TransferConfig config) {
        super(context, objects, callback, config);
    }

    @Override
    protected boolean process(String key, OssObject object) {
        boolean isValid = !(TextUtils.isEmpty(object.getBucketName()) ||
                TextUtils.isEmpty(object.getObjectKey()) || TextUtils.isEmpty(object.getLocalPath()));
        // Invalid items are recorded under the batch key, and get no
        // error entry.
        if (!isValid) {
            failures.put(key, object);
            return false;
        }
        try {
            OssManager.buildPutRequest(context, object);
            successes.put(key, object);
            return true;
        } catch (ClientException e) {
            // Client and service exceptions go to serviceErrors, which leaves onSuccess possible
            // while the failure share stays at or below 0.2.
            e.printStackTrace();
            failures.put(key, object);
            serviceErrors.put(key, e);
        } catch (ServiceException e) {
            failures.put(key, object);
            serviceErrors.put(key, e);
        } catch (Exception e) {
            // Other exceptions go to errors, which forces onPartialFailure, and shut the pool to
            // new submissions.
            failures.put(key, object);
            errors.put(key, e);
            executor.shutdown();
        }
        return false;
    }
}
