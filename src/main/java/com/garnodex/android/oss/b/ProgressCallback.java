package com.garnodex.android.oss.b;

import com.garnodex.android.oss.a.OssObject;

/**
 * This class provide the callback method of upload and download progress
 * 上传和下载的过程回调
 */
public abstract class ProgressCallback<T extends OssObject> implements ResultCallback {

    /**
     * Implements the raw ResultCallback, so onSuccess and onFailure take Object, not T.
     */
    public abstract void onProgress(T obj, long currentSize, long totalSize);

}
