// Stand-in for OkHttpUtils (com.lzy.net:okhttputils), which no registry serves; the requests go through okhttp3.
package com.lzy.okhttputils.callback;

import android.support.annotation.Nullable;

import com.lzy.okhttputils.utils.OkLogger;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of one request. {@link #parseNetworkResponse} runs on the network thread; the other
 * methods are called on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Turns a successful response into the result; runs off the main thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    /** The parsed result of a successful request. */
    public abstract void onResponse(boolean isFromCache, T t, Request request, @Nullable Response response);

    /** The request failed: no response (e set), a response with an error status, or a parse error. */
    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
        OkLogger.e(e);
    }

    /** Download progress while {@link #parseNetworkResponse} reads the body. */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }
}
