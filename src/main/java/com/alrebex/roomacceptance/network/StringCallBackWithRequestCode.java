/*
 * Works like StringCallBack but reports to a RequestCodeListener and adds the requestCode given to
 * the constructor to every callback, so one listener can tell which request a callback belongs to.
 * convertSuccess reads the body, and onResponse logs it, stores the cookie value for the host and
 * routes the text by its success flag. onError maps network failures to string resources.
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
public class StringCallBackWithRequestCode extends StringCallback {
    private static final String TAG = "StringCallBackWithRequestCode";
    // 返回读取到的响应字符串
    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return convertSuccess(response);
    }

    /**
     * 响应回调接口
     */
    public interface RequestCodeListener {
        /**
         * 响应成功
         *
         * @param json       完整json数据
         * @param tempParams 为网络请求时传入的参数
         * @param requestCode 请求码
         */
        void onSuccess(String json, Object tempParams, int requestCode);

        /**
         * 响应失败
         *
         * @param errorMsg 错误提示信息
         * @param errCode  错误编码
         * @param requestCode 请求码
         * @param json 服务器返回的异常 json 内容
         */
        void onError(String errorMsg, int errCode, String json, int requestCode);
    }

    protected RequestCodeListener listener;
    private Object tag = 0;
    /**
     * Passed unchanged to every listener call. The single constructor always overwrites the -1 and
     * 0 defaults.
     */
    private int requestCode = -1;

    public StringCallBackWithRequestCode(RequestCodeListener listener, Object tag, int requestCode) {
        this.listener = listener;
        this.tag = tag;
        this.requestCode = requestCode;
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
                    // Stores only the cookie value under the request host name. If Cookie.parse
                    // returns null for a malformed header, the call fails and the catch just logs
                    // it, so the response is still delivered.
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
                // Matches the raw text, not parsed JSON, so a body with whitespace such as
                // "success": true does not match and goes to the error branch.
                if (s.contains("\"success\":true") || s.contains("\"success\":\"true\"")) {
                    listener.onSuccess(s, tag, requestCode);
                } else {
                    // success is false => error!

                    JSONObject jsonObject = new JSONObject(s);

                    // Used when the JSON has no message field. A body that is not a JSON object
                    // never gets here, because the JSONObject constructor above throws.
                    String error = "服务器错误，-100";

                    // 获取错误message
                    if (jsonObject.has("message")) {
                        error = jsonObject.getString("message");
                    }

                    // 获取errCode，若没有errCode字段，默认设置为ERROR_CODE_DEFAULT
                    int errCode = StringCallBack.ResponseListener.ERROR_CODE_DEFAULT;
                    if (jsonObject.has("errCode")) {
                        // Shares the default from StringCallBack, so both callbacks report a
                        // missing or non-numeric errCode as -10000.
                        errCode = jsonObject.optInt("errCode", StringCallBack.ResponseListener.ERROR_CODE_DEFAULT);
                    }

                    // 防止错误信息为null字符串
                    if (TextUtils.isEmpty(error) || "null".equals(error.toLowerCase())) {
                        // getString turns a JSON null message into the text "null", which this
                        // check also replaces.
                        error = "服务器错误，-101";
                    }

                    //success 不为true，空，null。回调错误编码
                    listener.onError(error, errCode, s, requestCode);

                }
            } catch (Exception e) {
                Logger.debugWithTag("getRequestInfo", e.toString());
                // Covers malformed JSON and any exception the listener throws from onSuccess, so a
                // listener can see onSuccess followed by onError for one response.
                listener.onError("服务器错误，-102", -1, s, requestCode);
                e.printStackTrace();
            }
        } else {
            // Empty text is also what convertSuccess yields when reading the body failed. It is
            // reported with code 1 and an empty json.
            listener.onError(UiUtils.getString(R.string.err_parse), 1, "", requestCode);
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
        if (e instanceof ConnectException) {
            // ConnectException, a null exception and any unlisted type all end with err_web.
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
                // The exception message replaces the resource text in the log only.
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

        // The code is the HTTP status when a response exists and -10000 otherwise. json is null
        // here, unlike the empty string used for an empty body.
        listener.onError(UiUtils.getString(err), response == null ? -10000 : response.code(), null, requestCode);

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

            // The error is logged and the empty default body is returned.
            Logger.errorWithTag(TAG, "parseNetworkResponse: error " + e);
        }

        return body;
    }
}
