package com.garnodex.android.oss.b;

import com.garnodex.android.oss.a.OssObject;

import java.util.Map;

/**
 * This class provide the callback method of batch task
 * 批量任务回调
 */

public interface BatchCallback<T extends OssObject> {

    void onSuccess(Map<String, T> successMap, Map<String, T> failureMap);

    /**
     * Called on timeout, on an unexpected exception, or when over 20% of items fail.
     */
    void onPartialFailure(Map<String, T> successMap, Map<String, T> failureMap, Map<String, Exception> errorMap);

    void onProgress(int totalCount, int successCount, int errorCount);
}
