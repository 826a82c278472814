// Stand-in for OkHttpUtils (com.lzy.net:okhttputils), which no registry serves; the requests go through okhttp3.
package com.lzy.okhttputils.request;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request: address, tag, timeouts, headers, cookies and parameters, sent through the shared
 * OkHttp client.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected long readTimeOut;
    protected long writeTimeOut;
    protected long connectTimeout;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> cookies = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    /**
     * Unlike this stub, which starts every request empty, the real library's request constructor
     * also copies OkHttpUtils' common headers and common params into the request.
     */
    public BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Read timeout in milliseconds. */
    public R readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return (R) this;
    }

    /** Write timeout in milliseconds. */
    public R writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return (R) this;
    }

    /** Connect timeout in milliseconds. */
    public R connTimeOut(long connTimeOut) {
        this.connectTimeout = connTimeOut;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /** Sends the cookie with this request. */
    public R addCookie(String name, String value) {
        cookies.put(name, value);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    protected abstract RequestBody generateRequestBody();

    protected abstract Request generateRequest(RequestBody requestBody);

    private Call buildCall() {
        Request request = generateRequest(generateRequestBody());
        if (!cookies.isEmpty()) {
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (cookie.length() > 0) {
                    cookie.append("; ");
                }
                cookie.append(entry.getKey()).append('=').append(entry.getValue());
            }
            request = request.newBuilder().header("Cookie", cookie.toString()).build();
        }
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connectTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connectTimeout > 0) builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        return client.newCall(request);
    }

    protected Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder().headers(headers.build());
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    /** Sends the request and waits for the response. */
    public Response execute() throws IOException {
        return buildCall().execute();
    }

    /**
     * Sends the request in the background. The callback's parseNetworkResponse runs there; the
     * result or the error is delivered on the main thread.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        buildCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    deliverError(callback, call, response, null);
                    return;
                }
                try {
                    final T data = callback.parseNetworkResponse(response);
                    OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            // This stub has no cache, so isFromCache is always false here; the
                            // real library passes true when it delivers a cached response.
                            callback.onResponse(false, data, call.request(), response);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, call, response, e);
                }
            }
        });
    }

    private static <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response, final Exception e) {
        OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                // Also always false: this stub never reads from a cache, so no error comes from
                // one.
                callback.onError(false, call, response, e);
            }
        });
    }
}
