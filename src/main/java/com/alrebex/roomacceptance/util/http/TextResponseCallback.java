/*
 * Handles a response by reading its body as text and passing it to onTextReceived.
 * parseNetworkResponse returns null, so onFileResponse always receives a null file.
 */
package com.alrebex.roomacceptance.util.http;

import android.support.annotation.Nullable;

import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;

import okhttp3.Request;
import okhttp3.Response;

public abstract class TextResponseCallback extends AbsCallback {
    @Override
    public void onResponse(boolean isFromCache, Object file, Request request, @Nullable Response response) {
        onFileResponse(isFromCache, (File) file, request, response);
    }

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return readBody(response);
    }

    /**
     * The body is read fully into a string here and can be read only once.
     */
    public File readBody(Response response) throws Exception {
        onTextReceived(response.body().string());
        return null;
    }

    public abstract void onTextReceived(String responseText);

    public void onFileResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {

    }
}
