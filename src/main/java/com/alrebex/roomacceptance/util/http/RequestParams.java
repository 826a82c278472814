/*
 * Builds the JSON objects that identify the device, app and user on each server request. Every
 * builder fills in the token, a system string of model and Android release, an appVersion made of
 * an orientation label and the app version, and the model. They differ in whether imei, uid and
 * netType are added. buildRequestBody wraps getDefaultParams as "info" next to optional "param"
 * and "postData" nodes. The app version is read once and kept in a static field for all later
 * calls.
 */
package com.alrebex.roomacceptance.util.http;

import android.content.Context;
import android.os.Build;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams {
    public static final String INFO_KEY = "info";
    public static final String PARAM_KEY = "param";
    public static final String POST_DATA_KEY = "postData";

    public static String cachedAppVersion;

    /**
     * The app version is fetched on the first call and reused after that. A null result would
     * cause it to be fetched again next time.
     */
    public static String getCachedAppVersion(Context context) {
        if (cachedAppVersion == null) {
            cachedAppVersion = EnvUtils.getAppVersion(context);
        }
        return cachedAppVersion;
    }

    /**
     * The label comes first in appVersion, so the server sees the layout before the version text.
     */
    public static String getOrientation(Context context) {
        return UiUtils.isBetaOrFinalPad(context) ? "横屏" : "竖屏";
    }

    /**
     * 仅包含最基本的参数，不包括 uid 和 postData 内容在内，
     * 用在最简单的接口场景。
     */
    public static JSONObject getCommonParams(Context context) throws JSONException {
        // This is the only builder that adds netType, and it never adds a uid.
        JSONObject params = new JSONObject();
        params.put("token", UserSession.getToken(context));
        params.put("sysVersion", Build.MODEL + "@@Android" + Build.VERSION.RELEASE);
        params.put("appVersion", getOrientation(context)
                + getCachedAppVersion(context));
        params.put("imei", StringUtils.getImei(context));
        params.put("netType", NetworkUtils.getNetType(context));
        params.put("model", Build.MODEL);
        return params;
    }

    /**
     * 基本参数，uid 不为空时一并加入
     */
    public static JSONObject getParamsWithUid(Context context, String uid) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("token", UserSession.getToken(context));
        params.put("sysVersion", Build.MODEL + "@@Android" + Build.VERSION.RELEASE);
        params.put("appVersion", getOrientation(context)
                + getCachedAppVersion(context));
        params.put("imei", StringUtils.getImei(context));
        // A null uid leaves the key out entirely, while an empty string is still sent.
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("model", Build.MODEL);
        return params;
    }

    /**
     * 包含当前用户 uid，但不包含 imei 的参数
     */
    public static JSONObject getSessionParams(Context context) throws JSONException {
        // Same as getUidParams except that imei is left out.
        JSONObject session = new JSONObject();
        session.put("token", UserSession.getToken(context));
        session.put("sysVersion", Build.MODEL + "@@Android" + Build.VERSION.RELEASE);
        session.put("appVersion", getOrientation(context)
                + getCachedAppVersion(context));
        session.put("uid", UserSession.getUserId());
        session.put("model", Build.MODEL);
        return session;
    }

    /**
     * 用应用上下文生成的完整参数，作为请求 body 中 info 节点的内容
     */
    public static JSONObject getDefaultParams() throws JSONException {
        Context context = BaseApplication.getInstance().getApplicationContext();
        JSONObject params = new JSONObject();
        params.put("token", UserSession.getToken(context));
        params.put("sysVersion", Build.MODEL + "@@Android" + Build.VERSION.RELEASE);
        params.put("appVersion", getOrientation(context)
                + getCachedAppVersion(context));
        params.put("imei", StringUtils.getImei(context));
        params.put("uid", UserSession.getUserId());
        params.put("model", Build.MODEL);
        return params;
    }

    /**
     * 生成请求的 body 部分
     */
    public static JSONObject buildRequestBody(JSONObject param, JSONObject postData) throws JSONException {
        // The info node is always present. Example: null param and null postData give an object
        // holding only "info".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(INFO_KEY, getDefaultParams());

        if (param != null) {
            jsonObject.put(PARAM_KEY, param);
        }
        if (postData != null) {
            jsonObject.put(POST_DATA_KEY, postData);
        }

        return jsonObject;
    }

    /**
     * 包含 imei 和当前用户 uid 的参数
     */
    public static JSONObject getUidParams(Context context) throws JSONException {
        // Holds the same keys as getDefaultParams but uses the caller's context instead of the
        // application context.
        JSONObject session = new JSONObject();
        session.put("token", UserSession.getToken(context));
        session.put("sysVersion", Build.MODEL + "@@Android" + Build.VERSION.RELEASE);
        session.put("appVersion", getOrientation(context)
                + getCachedAppVersion(context));
        session.put("imei", StringUtils.getImei(context));
        session.put("uid", UserSession.getUserId());
        session.put("model", Build.MODEL);
        return session;
    }
}
