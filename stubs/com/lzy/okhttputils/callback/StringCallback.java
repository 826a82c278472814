// Stand-in for OkHttpUtils (com.lzy.net:okhttputils), which no registry serves; the requests go through okhttp3.
package com.lzy.okhttputils.callback;

import okhttp3.Response;

/**
 * Callback whose result is the response body as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return convertSuccess(response);
    }

    /** The body as a string (consumes it). */
    public String convertSuccess(Response response) throws Exception {
        return response.body().string();
    }
}
