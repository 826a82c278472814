package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers. Most calls post one JSON envelope to a URL from C.ConstructApiUrls:
 * "info" with the common request parameters, "param" with the userId, and "postData" with the
 * call's own fields. Results arrive through the listener.
 */
public class AcceptanceApi {

    private static final String TAG = "HttpMgr";

    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";

    public interface ApiCallback {

        /**返回单个结果*/
        void onResult(String result);

        /**返回结果列表*/
        void onResultList(List<String> results);
    }

    /**
     * The application context lives as long as the process, so async requests started here hold no
     * reference to an Activity.
     */
    private static Context getAppContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }

    /**
     * 登录
     */
    public static void login(String account, String password, StringCallBack.ResponseListener listener) {

        // Login sends only "info" and "postData", with no "param" block. The timeout is 30 * 1000
        // ms = 30 seconds.
        try {
            JSONObject root = new JSONObject();

            JSONObject postData = new JSONObject();
            postData.put("loginName", account);
            postData.put("password", password);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("postData", postData);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getLoginUrl(), root.toString(), 30 * 1000, listener);

        } catch (Exception e) {
            e.printStackTrace();
            // -10000 is the status code this class passes for failures raised on the device rather
            // than reported by a server reply; downloadFile uses the same value.
            listener.onError(e.getMessage(), -10000, "");
        }
    }

    public static void checkVersion(StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();

        // If building the body fails, the exception is only printed and the listener is never
        // called. The same holds for every JSONException catch below. This envelope has no
        // "postData" block.
        try {
            param.put("userId", UserSession.getUserId(getAppContext()));

        root.put("info", RequestParams.getCommonParams(getAppContext()));
        root.put("param",param);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncBatchUrl(), root.toString(), listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     */
    public static void uploadImage(Context context, File file, Callback callback) {

        // The part is always labelled image/png, whatever the file's actual format.
        MediaType mediaType = MediaType.parse("image/png");
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // With a null file no part is added. OkHttp's MultipartBody.Builder.build() throws
        // IllegalStateException when there are no parts, so callers must pass a file.
        if (file != null) {
            RequestBody body = RequestBody.create(mediaType, file);
            requestBody.addFormDataPart("file", file.getName(), body);
        }

        Logger.debug("图片上传，url：" + C.ConstructApiUrls.getMobileUploadUrl());

        MultipartBody requestBodyMultiPart = requestBody.build();
        Request request = new Request.Builder().url(C.ConstructApiUrls.getMobileUploadUrl())
                .post(requestBodyMultiPart)
                .build();

        // A derived client shares the connection pool and dispatcher of the OkHttpUtils client,
        // but uses 3 * 60 * 1000 = 180000 ms (three minutes) for connect, write and read timeouts
        // on this upload only. The shared client keeps its own timeouts. The callback runs on an
        // OkHttp worker thread, not the main thread.
        OkHttpUtils.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS)
                .build().newCall(request)
                .enqueue(callback);
    }

    /**
     * 下载文件
     * @param fileUrl 文件url
     * @param savePath 保存文件路径
     * @param listener 回调
     */
    public static void downloadFile(String fileUrl, String savePath, final StringCallBack.ResponseListener listener) {

        Logger.errorLong("下载图片资源：" + fileUrl);

        String url = fileUrl;
        Request request = new Request.Builder().url(url).build();
        // This client is separate from the OkHttpUtils client, so it has OkHttp's default timeouts
        // and its own connection pool. The callbacks below run on an OkHttp worker thread, so the
        // listener is called off the main thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {// 下载失败
                if (listener != null) {
                    listener.onError(e.getMessage(), -10000, "下载失败");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {

                    final File file = new File(savePath);
                    final File parent = file.getParentFile();
                    // savePath must contain a directory part, because getParentFile() returns null
                    // for a bare file name.
                    if (!parent.exists()) { parent.mkdirs(); }
                    is = response.body().byteStream();
                    // FileOutputStream truncates any existing file at savePath before writing.
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) { is.close(); }
                        if (fos != null) { fos.close();}
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    final File file = new File(savePath);
                    // Success is judged only by the file on disk: a missing or zero-length file
                    // counts as a failure even when no exception was raised. onSuccess gets an
                    // empty string and null, so the caller reads the result from savePath.
                    if (file.exists() && file.length() > 0) {
                        listener.onSuccess("", null);
                    } else {
                        listener.onError("", -10000, "下载失败");
                    }
                }
            }
        });
    }

    /**
     * 根据ext_obj_key查询对应的文件信息
     */
    public static void queryExtObject(String userId, String ext_obj_key, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            postData.put("ext_obj_key", ext_obj_key);
            param.put("userId", userId);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getFileByObjkeyUrl(), root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryUserType(String userCode, String dataType, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            // The user goes out twice, as "userid" (lowercase) in postData and as "userId" in
            // param, both carrying userCode. dataType is sent as "userType".
            postData.put("userid", userCode);
            postData.put("userType", dataType);

            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncUserPermUrl(),
                    root.toString(),
                    listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 同步用户相关的权限信息
     */
    public static void syncUserPresionInfo(final String dataType, @Nullable final CompletionCallback<Boolean> callback) {

        // dataType must be a decimal integer string. Integer.valueOf in onSuccess throws
        // NumberFormatException for anything else, and only JSONException is caught there.
        queryUserType(UserSession.getUserId(), dataType, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String t, Object extra) {

                final UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr();
                boolean ret = false;

                try {

                    final JSONObject tmpJo = new JSONObject(t);
                    final JSONObject jsonObject = tmpJo.getJSONObject("data");
                    // Rows of this data type are deleted only after "data" has been read, so a
                    // response without it leaves the stored rows alone. If createFromJson then
                    // throws, the rows stay deleted and the callback gets false.
                    userPresionInfoMgr.deleteByDataType(Integer.valueOf(dataType));
                    userPresionInfoMgr.createFromJson(jsonObject);
                    ret = true;

                } catch (JSONException e) { }

                // ret is true only when both the delete and the insert completed; callback may be
                // null.
                if (callback != null) { callback.onComplete(ret); }
            }

            @Override
            public void onError(String msg, int statusCode, String content) {
                // A request failure reports false and leaves the stored rows untouched.
                if (callback != null) { callback.onComplete(false); }
            }
        });
    }


    /**
     * 查询项目质量项目明细的列表
     */
    public static void queryProjectList(String projectCodeList, StringCallBack.ResponseListener listener) {

        // queryProjectList, queryProjectDetail, queryProjectSummary and queryProjectStatus send
        // the same body with a 60 * 1000 ms = 60 second timeout. They differ only in the URL.
        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        final String userCode = UserSession.getUserId();

        try {

            postData.put("userCode", userCode);
            postData.put("projectCodeList", projectCodeList);
            // JSONObject.put replaces an existing key, so repeating "userCode" still yields one
            // entry. The same applies in the three methods below.
            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getCountQualityUrl(),
                    root.toString(), 60 * 1000, listener
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 质量整改情况，查询项目明细的列表接口
     */
    public static void queryProjectDetail(String projectCodeList, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        final String userCode = UserSession.getUserId();

        try {

            postData.put("userCode", userCode);
            postData.put("projectCodeList", projectCodeList);
            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getCountCheckDataUrl(),
                    root.toString(), 60 * 1000, listener
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 汇总分析，质量整改情况，查询项目明细的列表接口
     */
    public static void queryProjectSummary(String projectCodeList, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        final String userCode = UserSession.getUserId();

        try {

            postData.put("userCode", userCode);
            postData.put("projectCodeList", projectCodeList);
            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getCountCheckQualityUrl(),
                    root.toString(), 60 * 1000, listener
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询项目状态关注列表
     */
    public static void queryProjectStatus(String projectCodeList, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        final String userCode = UserSession.getUserId();

        try {

            postData.put("userCode", userCode);
            postData.put("projectCodeList", projectCodeList);
            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getCheckDataUpdateUrl(),
                    root.toString(), 60 * 1000, listener
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 整改情况的统计接口
     */
    public static void queryStatistics(final String projectCode, final String statType, StringCallBack.ResponseListener listener) {

        // queryStatistics and queryStatisticsByUrl build identical bodies and differ only in the
        // URL they post to.
        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        final String userCode = UserSession.getUserId();

        try {

            postData.put("userCode", userCode);
            postData.put("projectCode", projectCode);
            postData.put("statType", statType);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getQualityStatisticUrl(),
                    root.toString(), 60 * 1000, listener
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 专项情况的统计接口
     */
    public static void queryStatisticsByUrl(final String projectCode, final String statType, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        final String userCode = UserSession.getUserId();

        try {

            postData.put("userCode", userCode);
            postData.put("projectCode", projectCode);
            postData.put("statType", statType);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            final String url = C.ConstructApiUrls.getQualityCheckItemStatUrl();
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    url,
                    root.toString(), 60 * 1000, listener
            );

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询分配的任务
     */
    public static void queryUserTasks(String userCode, String dataType, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncCommonDataUrl(),
                    root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryUserItems(String userCode, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncClassifyUrl(),
                    root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步用户分组的项目信息
     */
    public static void syncProjectData(String syncStr, String userCode, String projectStr, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            postData.put("userCode", userCode);
            postData.put("iv_proj_str", projectStr);
            postData.put("iv_timestamp", syncStr);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncSgdwUrl(),
                    root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryUserBasics(StringCallBack.ResponseListener listener) {

        final String userId = UserSession.getUserId();
        JSONObject root = new JSONObject();
        try {

            root.put("userCode", userId);

            JSONObject param = new JSONObject();
            param.put("userId", UserSession.getUserId());

            JSONObject postData = new JSONObject();
            // The naming is inverted here: root holds the userCode payload and is sent as
            // "postData", while postData is the outer envelope that gets posted.
            postData.put("postData", root);
            postData.put("param", param);
            postData.put("info", RequestParams.getCommonParams(getAppContext()));

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncProjectByUserUrl(),
                    postData.toString(),
                    listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryProjectCodes(String userCode, String codeList, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            postData.put("userCode", userCode);
            // The key is sent exactly as "projecCodeList", unlike "projectCodeList" in the other
            // requests.
            postData.put("projecCodeList", codeList);

            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSynWeeklyInfoUrl(),
                    root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void syncProblemRecords(String userCode, String projectCodeList, String date, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            param.put("userId", userCode);

            postData.put("userCode", userCode);
            postData.put("projectCodeList", projectCodeList);

            // When date is null, the key is left out of postData.
            if (null != date) { postData.put("syncDateStr", date); }

            // The status filter is a fixed list, sent as JSON strings rather than numbers.
            JSONArray arr = new JSONArray();
            arr.put("100");
            arr.put("200");
            arr.put("300");
            arr.put("400");
            arr.put("500");
            arr.put("600");

            postData.put("problemStatus",arr);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncImportantRecheckUrl(),
                    root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryUserProfile(String userCode, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncOtherDataUrl(),
                    root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
