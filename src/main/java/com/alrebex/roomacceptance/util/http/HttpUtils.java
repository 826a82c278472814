/*
 * Sends HTTP requests through OkHttpUtils and OkHttp, tying them together with a session id stored
 * per host in shared preferences. postForm is the only method that writes that id, taking it from
 * a Set-Cookie header on a 200 reply. The string posts, executeSync and getAsync read it back and
 * send it as a JSESSIONID cookie, so they carry a session only after a form post to the same host
 * has succeeded. String posts and GETs are tagged with the caller's context. Results reach callers
 * through StringCallBack listeners, the library's AbsCallback, or TextResponseCallback for
 * uploads.
 */
package com.alrebex.roomacceptance.util.http;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.network.StringCallBackWithRequestCode;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    private ConcurrentHashMap<String, List<Cookie>> cookieStore = new ConcurrentHashMap<>();

    /**
     * 300000 ms is five minutes, applied alike to connect, write and read.
     */
    public static void postAsync(String urlText, String content, StringCallBack.ResponseListener listener) {
        postWithTimeout(BaseApplication.getInstance().getApplicationContext(), urlText, content, 300000, listener);
    }

    public static void postAsync(Context context, String urlText, String content, StringCallBack.ResponseListener listener) {
        postWithTimeout(context, urlText, content, 300000, listener);
    }

    public static void postAsyncWithCode(Context context, String urlText, String content, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        postWithTimeoutCode(context, urlText, content, 300000, listener, requestCode);
    }

    /**
     * Produces the URL, the headers and the UTF-8 body text joined into one string. A body that
     * fails to serialize is left out and only its stack trace is printed.
     */
    private static String describeRequest(Request request) {
        if (request == null) {
            return "";
        }
        String description = request.url().toString() + "****" + request.headers().toString();
        RequestBody body = request.body();
        if (body == null) {
            return description;
        }
        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            description += buffer.readString(Charset.forName("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return description;
    }

    /**
     * Logs the URL and content, then sends asynchronously; the listener gets the outcome through
     * StringCallBack.
     */
    public static void postWithTimeout(Context context, String urlText, String content, int timeout, StringCallBack.ResponseListener listener) {
        Logger.info(urlText + "  " + content);
        PostRequest request = buildRequest(context, urlText, content, timeout);
        request.execute(new StringCallBack(listener));
    }

    public static void postWithTimeoutCode(Context context, String urlText, String content, int timeout, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        Logger.infoLongWithTag(TAG, "url = " + urlText + "  content = " + content);
        PostRequest request = buildRequest(context, urlText, content, timeout);
        request.execute(new StringCallBackWithRequestCode(listener, "", requestCode));
    }

    /**
     * The host is taken from the URL and used as the preferences key for the session id. Example:
     * a URL with port 8443 and a path looks up the bare host name only. Unparseable URLs or a
     * missing id send no cookie.
     */
    private static PostRequest buildRequest(Context context, String urlText, String content, int timeout) {
        PostRequest request = OkHttpUtils.post(urlText)
                .connTimeOut(timeout)
                .writeTimeOut(timeout)
                .readTimeOut(timeout)
                .tag(context)
                .upString(content);
        String host = extractHost(urlText);
        if (host != null) {
            String sessionId = SharedPrefsUtils.getValue(context, host, "");
            if (!TextUtils.isEmpty(sessionId)) {
                request.addCookie("JSESSIONID", sessionId);
            }
        }
        return request;
    }

    /**
     * Blocks the calling thread and returns the raw Response, which the caller must read and
     * close.
     */
    public static Response executeSync(Context context, String urlText, String content, int timeout) throws IOException {
        Logger.errorLong(urlText + "  " + content);
        if (urlText.startsWith("https")) {
            OkHttpUtils.getInstance().setCertificates(new String[]{""});
        }
        PostRequest build = buildRequest(context, urlText, content, timeout);
        return build.execute();
    }

    public static void postForm(Context context, String urlText, Map<String, String> params, StringCallBack.ResponseListener listener) {
        // This client is built from the library's shared builder with 30-second timeouts instead
        // of five minutes. The request is not tagged with the context.
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClientBuilder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
        FormBody.Builder builder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.add(entry.getKey(), entry.getValue());
        }
        FormBody formBody = builder.build();
        final Request request = new Request.Builder()
                .url(urlText)
                .post(formBody)
                .build();
        // The callbacks run on OkHttp's worker thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is reported with code 0, which no HTTP status uses.
                listener.onError(e.getMessage(), 0, "请求服务器失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other code sends its message, code and
                // body text to onError.
                if (response.code() == 200) {
                    try {
                        // The value of the cookie that Set-Cookie names is stored for this host
                        // and later sent as the JSESSIONID value. A failure here is swallowed so
                        // success is still reported.
                        String setCookie = response.header("Set-Cookie", "");
                        if (!TextUtils.isEmpty(setCookie)) {
                            String host = request.url().host();
                            SharedPrefsUtils.putValue((Context) BaseApplication.getInstance(), host, (Object) Cookie.parse(request.url(), setCookie).value());
                        }
                    } catch (Exception ignored) {
                    }
                    listener.onSuccess(response.body().string(), call.request());
                } else {
                    listener.onError(response.message(), response.code(), response.body().string());
                }
            }
        });

    }

    /**
     * Adds the stored JSESSIONID for the host just as buildRequest does. The Content-Type header
     * is set only when isJsonType is true.
     */
    public static void getAsync(Context context, String urlText, AbsCallback callback, boolean isJsonType) {
        GetRequest request = OkHttpUtils.get(urlText).tag(context);
        String host = extractHost(urlText);
        if (host != null) {
            String sessionId = SharedPrefsUtils.getValue(context, host, "");
            if (!TextUtils.isEmpty(sessionId)) {
                request.addCookie("JSESSIONID", sessionId);
            }
        }
        if (isJsonType) {
            request.headers("Content-Type", "application/json");
        }
        request.execute(callback);
    }

    public static void getAsync(Context context, String urlText, AbsCallback callback) {
        getAsync(context, urlText, callback, false);
    }

    /**
     * 上传文件
     *
     * @param urlText
     *         文件上传URL
     * @param file
     *         本地文件
     * @param params
     *         参数列表
     * @param callback
     *         上传结果回调
     */
    public static void uploadFile(String urlText, File file, Map<String, String> params, TextResponseCallback callback) {
        PostRequest upload;
        // The media type follows FileUtils.isImageFile on the file path. The file goes in the
        // "file" part under its own name, followed by the extra params.
        if (FileUtils.isImageFile(file.getAbsolutePath())) {
            upload = OkHttpUtils.post(urlText).mediaType(MediaType.parse("image/*;charset=UTF-8"));
        } else {
            upload = OkHttpUtils.post(urlText).mediaType(MediaType.parse("text/x-markdown; charset=utf-8"));
        }
        upload.params("file", file, file.getName());
        upload.params(params);
        upload.execute(callback);
    }

    /**
     * Returns the host only, with scheme, port and path dropped. HttpUrl.parse gives null for text
     * that is not an http or https URL, and the null is passed on.
     */
    public static String extractHost(String url) {

        HttpUrl httpUrl = HttpUrl.parse(url);

        if (httpUrl == null) {
            return null;
        }

        return httpUrl.host();
    }


}
