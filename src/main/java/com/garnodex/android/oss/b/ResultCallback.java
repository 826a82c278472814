package com.garnodex.android.oss.b;

/**
 * This class provide the callback method of upload and download
 * 上传和下载的结果回调
 */

public interface ResultCallback<T> {
    void onSuccess(T obj);

    /**
     * obj may be null when the request itself was null.
     */
    void onFailure(T obj, Exception exception);
}
