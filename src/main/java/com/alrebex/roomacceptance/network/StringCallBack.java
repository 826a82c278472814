/*
 * Handles the string result of an okhttputils request and turns it into a ResponseListener
 * callback. parseNetworkResponse reads the body through convertSuccess. onResponse logs the result
 * and saves the Set-Cookie value for the request host in shared preferences. It then sends the
 * text to onSuccess when it carries a true success flag, or to onError with a message and code
 * taken from the JSON. onError maps network exceptions to string resources and reports the HTTP
 * status, or -10000 when there is no response.
 */
package com.alrebex.roomacceptance.network;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 请求回调。
 */
public class StringCallBack extends StringCallback {

    private static final String TAG = "StringCallBack";

    // 返回读取到的响应字符串
    @Override
    public String parseNetworkResponse(Response response) throws Exception {


        return convertSuccess(response);


    }

    /**
     * 响应回调接口
     */
    public interface ResponseListener {

        int ERROR_CODE_FIRST = 100001;
        int ERROR_CODE_SECOND = 100002;
        int ERROR_CODE_THIRD = 100003;

        // -10000 为未知错误
        int ERROR_CODE_DEFAULT = -10000;


        /**
         * onSuccess gets the raw response text and the object given to the constructor. onError
         * gets the raw text, an empty string or null, depending on the path.
         */
        void onSuccess(String responseString, Object requestTempParams);

        void onError(String error, int errCode, String responseString);
    }

    protected ResponseListener listener;
    /**
     * Passed back to onSuccess. It stays the Integer 0 when the one-argument constructor is used.
     */
    private Object tag = 0;

    public StringCallBack(ResponseListener listener) {
        this.listener = listener;
    }

    public StringCallBack(ResponseListener listener, Object requestTempParams) {
        this.listener = listener;
        this.tag = requestTempParams;
    }


    /**
     * 服务器响应成功。
     *
     * @param s        响应内容
     * @param request  请求对象
     * @param response 响应对象，可能为null
     */
    @Override
    public void onResponse(boolean flag, String s, Request request, @Nullable Response response) {

        // 详细日志输出，有助于本地调试
        if (response != null) {
            Logger.infoLongWithTag(TAG, "onResponse: url = " + response.request().url().toString());
        }

        Logger.infoLongWithTag(TAG, "onResponse: " + "响应结果：" + s);

        // 存储 cookie
        if (response != null) {
            try {
                String cookies = response.header("Set-Cookie", "");  //todo 注意cookie 存在多次返回Set-Cookie的可能
                if (!TextUtils.isEmpty(cookies)) {
                    HttpUrl url = request.url();
                    String host = url.host();
                    // Only the parsed cookie's value is stored, keyed by the request host. If
                    // Cookie.parse returns null for a header that is not a cookie, the exception
                    // that follows is only logged.
                    SharedPrefsUtils.putValue(BaseApplication.getInstance(), host, (Object) Cookie.parse(url, cookies).value());
                }
            } catch (Exception e) {
                Logger.errorWithTag(TAG, "onResponse: " + e.toString());
            }
        }

        // 如果listener为空，返回
        if (listener == null)
            return;

        // 1. s 为空字符串，判定为非法值
        if (!TextUtils.isEmpty(s)) {
            try {
                // Plain substring test on the raw text: the flag counts only when written exactly
                // as "success":true or "success":"true", with no spaces, anywhere in the body.
                if (s.contains("\"success\":true") || s.contains("\"success\":\"true\"")) {
                    listener.onSuccess(s, tag);
                } else {
                    // success is false => error!

                    JSONObject jsonObject = new JSONObject(s);

                    // Reached only when new JSONObject succeeded. Text that is not a JSON object
                    // throws first and is handled by the catch below.
                    String error = "服务器错误，-100";

                    // 获取错误message
                    if (jsonObject.has("message")) {
                        error = jsonObject.getString("message");
                    }

                    // 获取errCode，若没有errCode字段，默认设置为ERROR_CODE_DEFAULT
                    int errCode = ResponseListener.ERROR_CODE_DEFAULT;
                    if (jsonObject.has("errCode")) {
                        // optInt falls back to ERROR_CODE_DEFAULT when errCode is present but not
                        // numeric.
                        errCode = jsonObject.optInt("errCode", ResponseListener.ERROR_CODE_DEFAULT);
                    }

                    // 防止错误信息为null字符串
                    if (TextUtils.isEmpty(error) || "null".equals(error.toLowerCase())) {
                        // Example: {"success":false,"message":null} gives the string "null" from
                        // getString, so this default message is sent with code -10000.
                        error = "服务器错误，-101";
                    }

                    //success 不为true，空，null。回调错误编码
                    listener.onError(error, errCode, s);

                }
            } catch (Exception e) {
                Logger.debugWithTag("getRequestInfo", e.toString());
                // Also catches exceptions thrown by listener.onSuccess, so the listener can
                // receive onError after its own success callback.
                listener.onError("服务器错误，-102", -1, s);
                e.printStackTrace();
            }
        } else {
            // An empty body, including the empty string convertSuccess returns after a read
            // failure, is reported as err_parse with code 1.
            listener.onError(UiUtils.getString(R.string.err_parse), 1, "");
        }
    }

    /**
     * 服务器响应失败。
     *
     * @param call     okhttp Call请求
     * @param response 错误响应
     * @param e        错误信息
     */
    @Override
    public void onError(boolean flag, Call call, @Nullable Response response, @Nullable Exception e) {
        super.onError(flag, call, response, e);

        // 判断网络错误类型，根据类型，设置错误信息
        int err = R.string.err_web;
        // Any other exception type, or no exception at all, keeps the err_web message.
        if (e instanceof ConnectException) {
            err = R.string.err_web;
        } else if (e instanceof SocketTimeoutException) {
            err = R.string.err_timeout;
        } else if (e instanceof UnknownHostException) {
            err = R.string.err_unknown_host;
        }

        try {
            // 详细日志输出，有助于本地调试
            String httpCode = "null";
            if (response != null)
                httpCode = "" + response.code();

            String errorLog = UiUtils.getString(err);
            if (e != null) {
                // The log prefers the exception text over the resource message, but the listener
                // still gets the resource message.
                errorLog = e.getMessage();
            }

            if (response != null) {
                Logger.warnWithTag(TAG, "onError: url = " + response.request().url().toString());
            }
            Logger.warnWithTag(TAG, "onError: " + "HTTP Status " + httpCode + "\n" + errorLog);
        } catch (Exception check) {
            Logger.errorWithTag(TAG, "onError： " + check);
        }

        if (listener == null)
            return;

        // -10000 equals ERROR_CODE_DEFAULT. The raw-text argument is always null on this path.
        listener.onError(UiUtils.getString(err), response == null ? -10000 : response.code(), null);

    }

    /**
     * 解析响应数据
     *
     * @param response 响应对象
     * @return 解析结果字符串
     * @throws Exception 解析异常
     */
    @Override
    public String convertSuccess(Response response) throws Exception {
        String body = "";
        try {

            body = response.body().string();

        } catch (IOException | OutOfMemoryError e) {

            // An IOException or OutOfMemoryError while reading is logged and turns into an empty
            // string rather than a thrown error.
            Logger.errorWithTag(TAG, "parseNetworkResponse: error " + e);
        }

        return body;
    }
}
