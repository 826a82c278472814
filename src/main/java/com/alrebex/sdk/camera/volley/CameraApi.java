/*
 * Talks to the gallery back end. Each call builds a JSON body, wraps it with a device and token
 * header, and posts it through one shared Volley queue. Every request has the shape {info: header,
 * postData: body}, and the upload calls add a top-level param that holds the item array.
 * sendRequest turns each reply into a ResponseCallback call built from the success, data, message
 * and errCode fields. The two load calls ask only for changes since a time saved per account in
 * shared preferences; that time is stored only after a successful reply and is cleared when a
 * different user id appears.
 */
package com.alrebex.sdk.camera.volley;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alrebex.sdk.camera.model.Gallery;
import com.alrebex.sdk.camera.model.OssPhoto;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.alrebex.sdk.camera.ui.GalleryHelper;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.utils.SharedPrefsHelper;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraApi {
    public static final String KEY_GALLERY_LIST = "key_gallery_list";
    public static final String KEY_OSS_PHOTO = "key_oss_photo";

    /**
     * Created on first use and shared by every request from this class.
     */
    private static RequestQueue sRequestQueue;

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            // Built from the application context, so the queue, which lives as long as the
            // process, keeps no activity alive.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }


    /**
     * 加载指定图集下的OSS图片
     * @param context
     * @param galleryInfoId
     * @param callback
     */
    public static void loadOssPhotos(final Context context, final String galleryInfoId,final ResponseCallback callback) {
        // An empty id becomes the text "null" in the cache key, and only that case runs the
        // account-change check below.
        String galleryId = galleryInfoId;
        String accountId = CameraSettings.getConfig().getUserId();
        if(TextUtils.isEmpty(galleryId)) {
            galleryId = "null";
        }

        // For user u1 with no gallery id, the key is key_oss_photo_null_u1, so each gallery and
        // account keeps its own last-sync time.
        final String cacheKey = KEY_OSS_PHOTO+"_" + galleryId + "_" + accountId;
        String updateTimeStr = (String) SharedPrefsHelper.getValue(context, cacheKey, "");
        if("null".equals(galleryId)) {//检查是否更换了登录账号，如果更换登录账号，重置缓存
            // Uses its own last-user key, separate from the one loadGalleries keeps.
            String lastUserId = (String) SharedPrefsHelper.getValue(context, "key_last_user_id_photo", "");
            if(!TextUtils.isEmpty(lastUserId) && !lastUserId.equals(CameraSettings.getConfig().getUserId())) {
                LogUtils.logInfo("上一次登录账号：" + lastUserId + ", 当前登录账号" + CameraSettings.getConfig().getUserId());
                SharedPrefsHelper.remove(context, cacheKey);//清除缓存数据，后续的新缓存时间唯一标识为当前登录的账号id
                updateTimeStr = "";
            }
            // Stored on every load without a gallery id, so the next such load compares against
            // the current user.
            SharedPrefsHelper.putValue(context, "key_last_user_id_photo", CameraSettings.getConfig().getUserId());
        }

        String url = CameraSettings.GalleryUrls.getGalleryPicListUrl();

        JSONObject jsonObject = null;
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("system", CameraSettings.UserInfo2.getSystem());
            jsonBody.put("createuser", accountId);
            // Tests the original argument, so an empty id is left out of the body instead of being
            // sent as "null".
            if(!TextUtils.isEmpty(galleryInfoId)) {
                jsonBody.put("galleryInfoId", galleryInfoId);
            }
            // Sent only when an earlier successful load saved a time under this key.
            if(!TextUtils.isEmpty(updateTimeStr)) {
                jsonBody.put("updatedate", updateTimeStr);
            }
            // If a put fails, jsonObject stays null; sendRequest then skips its log line but still
            // sends the request.
            jsonObject = wrapRequest(jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The time is taken before the request is sent and is saved only on success.
        final String nowDate = GalleryHelper.dateTimeFormat.format(new Date());
        sendRequest(context, jsonObject, url, Request.Method.POST, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String msg, String code) {
                if(success) {
                    // Because the time is saved only on success, a failed load sends the same
                    // updatedate again next time.
                    SharedPrefsHelper.putValue(context, cacheKey, nowDate);
                }
                if(callback != null) {
                    callback.onResult(success, msg, code);
                }
            }
        });
    }


    /**
     * 批量上传图片
     * @param context
     * @param list
     * @param callback
     */
    public static void uploadPhotos(Context context,List<OssPhoto> list,ResponseCallback callback) {
        String url = CameraSettings.GalleryUrls.getSaveGalleryPicUrl();
        JSONObject json = null;
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("loginName", CameraSettings.UserInfo2.getLoginName());
            jsonBody.put("system", CameraSettings.UserInfo2.getSystem());
            JSONObject postData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // An empty list sends an empty galleryPicInfos array; a null list throws before any
            // request is made.
            for(OssPhoto photo:list) {
                JSONObject jsonGallery = new JSONObject();
                jsonGallery.put("id", photo.getId());
                jsonGallery.put("galleryInfoId", photo.getGalleryInfoId());
                jsonGallery.put("picName", photo.getPhotoName());
                jsonGallery.put("localPath", photo.getPhotoPath());
                jsonGallery.put("bucketName", photo.getBucketName());
                jsonGallery.put("objKey", photo.getObjKey());
                jsonGallery.put("createUserName", photo.getCreateUserName());
                jsonGallery.put("fileType", photo.getFileType());
                jsonGallery.put("fileSize", photo.getFileSize());
                jsonGallery.put("createDate", photo.getCreateDate());
                jsonGallery.put("updateDate", photo.getUpdateDate());
                jsonGallery.put("createUser", photo.getCreateUser());
                jsonGallery.put("updateUser", photo.getUpdateUser());
                jsonGallery.put("deleted", photo.getDelete());
                jsonArray.put(jsonGallery);
            }
            postData.put("galleryPicInfos", jsonArray);
            json = wrapRequest(jsonBody);
            // param sits beside info and postData at the top level, not inside postData, which
            // carries only loginName and system.
            json.put("param", postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, json, url, callback);
    }


    /**
     * 批量上传图集
     * @param context
     * @param list
     * @param callback
     */
    public static void uploadGalleries(Context context,List<Gallery> list,ResponseCallback callback) {
        String url = CameraSettings.GalleryUrls.getSaveGalleryUrl();
        JSONObject json = null;
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("loginName", CameraSettings.UserInfo2.getLoginName());
            jsonBody.put("system", CameraSettings.UserInfo2.getSystem());
            JSONObject postData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for(Gallery gallery:list) {
                JSONObject jsonGallery = new JSONObject();
                jsonGallery.put("id", gallery.getId());
                jsonGallery.put("galleryName", gallery.getGalleryName());
                jsonGallery.put("projectCode", gallery.getProjectCode());
                jsonGallery.put("projectName", gallery.getProjectName());
                jsonGallery.put("system", gallery.getSystem());
                jsonGallery.put("createDate", gallery.getCreateDate());
                jsonGallery.put("createUser", gallery.getCreateUser());
                jsonGallery.put("createUserName", gallery.getCreateUserName());
                jsonGallery.put("updateDate", gallery.getUpdateDate());
                jsonGallery.put("updateUser", gallery.getUpdateUser());
                jsonGallery.put("deleted", gallery.isDeleted());
                jsonArray.put(jsonGallery);
            }
            postData.put("galleryInfos", jsonArray);
            json = wrapRequest(jsonBody);
            json.put("param", postData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, json, url, callback);
    }


    /**
     * 清除图集缓存
     * @param context
     */
    public static void clearGalleryCache(Context context) {
        SharedPrefsHelper.remove(context, galleryCacheKey());
    }

    /**
     * For user u1 this gives key_gallery_list_u1; loadGalleries and clearGalleryCache both use it.
     */
    public static String galleryCacheKey() {
        return KEY_GALLERY_LIST +"_" + CameraSettings.getConfig().getUserId();
    }

    /**
     * 获取图集列表
     * @param context
     * @param callback
     */
    public static void loadGalleries(final Context context,final ResponseCallback callback) {
        final String cacheKey = galleryCacheKey();
        String updateTimeStr = (String) SharedPrefsHelper.getValue(context, cacheKey, "");
        String lastUserId = (String) SharedPrefsHelper.getValue(context, "key_last_user_id", "");
        // Unlike loadOssPhotos, this check runs on every gallery load and uses the key
        // key_last_user_id.
        if(!TextUtils.isEmpty(lastUserId) && !lastUserId.equals(CameraSettings.getConfig().getUserId())) {
            LogUtils.logInfo("上一次登录账号："+lastUserId +", 当前登录账号" +CameraSettings.getConfig().getUserId());
            clearGalleryCache(context);//清除缓存数据，后续的新缓存时间唯一标识为当前登录的账号id
            updateTimeStr = "";
        }
        SharedPrefsHelper.putValue(context, "key_last_user_id", CameraSettings.getConfig().getUserId());

        String url = CameraSettings.GalleryUrls.getGalleryPageUrl();
        JSONObject jsonObject = null;
        try {
            JSONObject jsonBody = new JSONObject();
            if(!TextUtils.isEmpty(updateTimeStr)) {
                jsonBody.put("updatedate", updateTimeStr);
            }
            jsonBody.put("system",  CameraSettings.UserInfo2.getSystem());
            jsonObject = wrapRequest(jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String nowDate = GalleryHelper.dateTimeFormat.format(new Date());
        sendRequest(context, jsonObject, url, Request.Method.POST, new ResponseCallback() {
            @Override
            public void onResult(boolean success, String msg, String code) {
                if(success) {
                    SharedPrefsHelper.putValue(context, cacheKey, nowDate);
                }
                if(callback != null) {
                    callback.onResult(success, msg, code);
                }
            }
        });
    }


    /**
     * 获取系统信息
     * @param context
     * @param callback
     */
    public static void fetchSystemInfo(Context context,final ResponseCallback callback) {
        String url = CameraSettings.GalleryUrls.getProjectListUrl();
        JSONObject jsonObject = null;
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("loginName", CameraSettings.UserInfo2.getLoginName());
            jsonBody.put("system",  CameraSettings.UserInfo2.getSystem());
            jsonObject = wrapRequest(jsonBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(context, jsonObject, url, callback);
    }

    private static JSONObject wrapRequest(JSONObject jsonBody) throws JSONException {
        // The header is rebuilt for each request, so the current token and permission state are
        // read every time.
        JSONObject jsonHead = buildHeader();
        JSONObject json = new JSONObject();
        json.put("info", jsonHead);
        json.put("postData", jsonBody);
        return json;
    }

    public static JSONObject buildHeader() throws JSONException {
        String orientation = getOrientation();
        String appVersion = getAppVersion();
        // Puts the orientation text in front of the version; for example, 竖屏 and 1.2.0 give
        // 竖屏1.2.0.
        appVersion = orientation + appVersion;
        JSONObject jsonHead = new JSONObject();
        jsonHead.put("token", CameraSettings.UserInfo2.getToken());
        // For model M1 on release 11, this reads M1@@Android11.
        jsonHead.put("sysVersion", Build.MODEL + "@@Android" + Build.VERSION.RELEASE);
        jsonHead.put("appVersion", appVersion);
        jsonHead.put("imei", getImei());
        return jsonHead;
    }


    private static void post(final Context context,JSONObject jsonBody,String url,final ResponseCallback callback) {
        sendRequest(context, jsonBody, url, Request.Method.POST, callback);
    }




    private static void sendRequest(final Context context,JSONObject jsonBody,final String url,int method,final ResponseCallback callback) {
        if(jsonBody != null){
            String logStr;
            try {
                // Copies the body through its string form, so removing info for the log leaves the
                // request body unchanged.
                JSONObject logBody = new JSONObject(jsonBody.toString());
                logBody.remove("info");//请求头含token和设备号，不写入日志
                logStr = logBody.toString();
            } catch (JSONException e) {
                logStr = "";
            }
            LogUtils.logInfoLong("请求参数" , url + " --> "   + logStr);
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(method, url, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseStr = response == null ? "null" : response.toString();
                LogUtils.logInfo("返回结果：" + url);
                LogUtils.logInfo("返回JSON：" + responseStr);

                boolean queryResult = false;
                String msg = "";
                String code = "";
                String data = "";
                String returnMsg;
                // Missing fields keep their defaults, so a reply without success counts as a
                // failure; a field that cannot be read as the needed type stops parsing there, and
                // later fields keep their defaults.
                if (response != null) {
                    try {
                        if (response.has("success")) {
                            queryResult = response.getBoolean("success");
                        }
                        if(response.has("data")) {
                            // Passes data on as its JSON text, whether it is an object, an array
                            // or a plain value.
                            data = response.get("data").toString();
                        }
                        if (response.has("message")) {
                            msg = response.getString("message");
                        }
                        if (response.has("errCode")) {
                            code = response.getString("errCode");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (!queryResult) {
                    // On failure, the error code is put in front of the message; for example,
                    // errCode E1 with no message gives [E1],获取数据失败, and a missing errCode gives
                    // the prefix [].
                    returnMsg = "[" + code + "],";
                    if (TextUtils.isEmpty(msg)) {
                        returnMsg += "获取数据失败";
                    } else {
                        returnMsg += msg;
                    }
                } else {
                    returnMsg = "OK";
                }

                if(callback != null) {
                    // On success, the callback's msg gets the data text and code gets OK; on
                    // failure, msg is null and code holds the built message.
                    if(queryResult) {
                        callback.onResult(queryResult, data, returnMsg);
                    } else {
                        callback.onResult(false, null, returnMsg);
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.logInfo("接口响应失败：" + url + " " + error.toString());
                // Transport errors, including HTTP error statuses, reach the callback as false,
                // null and 请求失败.
                if(callback != null) {
                    callback.onResult(false, null, "请求失败");
                }
            }
        });

        // One queue is shared by all requests.
        RequestQueue requestQueue = getRequestQueue(context);
        requestQueue.add(jsObjRequest);
    }

    /**
     * 获取手机IMEI，为空时取ANDROID_ID
     *
     * @return IMEI，无读取手机状态权限时返回空串
     */
    @SuppressLint("HardwareIds")
    public static String getImei() {
        Context context = CameraSettings.getAppContext();
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE it returns an empty string at once, which skips the
            // ANDROID_ID fallback below.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty device id, or an exception while reading it, falls back to ANDROID_ID.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }


    public static String getAppVersion() {
        Context context = CameraSettings.getAppContext();
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays empty if the package lookup fails.
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return version;
    }


    public static String getOrientation() {
        // Always the same fixed text, used as the prefix of appVersion.
        return "竖屏";
    }
}
