package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYsl;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYstjList;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * 验收接口
 */
public class AcceptanceApi {

    public static final String CODE_ONE = "1",
            CODE_TWO = "2";

    /**
     * 附件上传结果回调
     */
    public interface ApiCallback {
        /**
         * Called on the main thread with a user-facing message.
         */
        void onFailure(String message);

        /**
         * Called on the main thread with the ids in the order of the server's data array; the list
         * may be empty.
         */
        void onSuccess(List<String> fileIds);
    }


    /**
     * 提交新开盘供货验收数据
     */
    public static void submitNewOpenProject(String zprojNo, List<IPNewOpenProjectDisplay> phaseList, List<IPNewOpenProjectImage> xkpImageList, StringCallBack.ResponseListener listener) {
        String api = null;

        // 180000 ms is three minutes, passed as the connect timeout for this one submission.
        int connectTimeout = 180000;

        JSONObject object = new JSONObject();
        JSONObject infoJson;
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();

        // Only fields marked with @Expose are serialized, so a new model field without that
        // annotation is silently left out of the upload.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            infoJson = RequestParams.getCommonParams(getAppContext());
            paramJson.put("zprojNo", zprojNo);
            // A null list serializes to the text "null", which JSONArray rejects with a
            // JSONException; the request is then never sent and the listener is never called.
            postDataJson.put("phaseList", new JSONArray(gson.toJson(phaseList)));
            postDataJson.put("xkpImageList", new JSONArray(gson.toJson(xkpImageList)));

            object.put("info", infoJson);
            object.put("param", paramJson);
            object.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getXkpBusinessUploadUrl();
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    api, object.toString(), connectTimeout, listener);

        } catch (JSONException e) {
            // JSON errors are only printed; the listener receives no failure, so callers must not
            // wait on it for this case.
            e.printStackTrace();
        }
    }


    /**
     * 上传图片文件
     */
    public static void uploadImage2(Context context, File picfile, Callback callBack) {
        // Every file is labelled image/jpeg here, whatever its real format.
        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/jpeg");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With a null file no part is added, and OkHttp refuses to build a multipart body with no
        // parts, so callers must pass a file.
        if (picfile != null) {
            RequestBody imageBody = RequestBody.create(MEDIA_TYPE_IMAGE, picfile);//表单类型
            builder.addFormDataPart("file", picfile.getName(), imageBody);//后台接收图片流的参数名
        }
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(((C.DeliveryUrls) null).getFile2UploadUrl()).post(body).build();
        OkHttpClient mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        // newBuilder keeps the shared client's connection pool and dispatcher but applies
        // three-minute timeouts to this call only; the shared client keeps its own settings.
        OkHttpClient okHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(180000, TimeUnit.MILLISECONDS)
                .writeTimeout(180000, TimeUnit.MILLISECONDS)
                .readTimeout(180000, TimeUnit.MILLISECONDS)
                .build();
        Call call = okHttpClient.newCall(request);
        // The raw OkHttp callback runs on a background thread, so callers must switch to the main
        // thread before touching views.
        call.enqueue(callBack);
    }


    /**
     * 上传附件文件(用于整改的附件上传)
     */
    public static void uploadAttachment(Context context, AttachmentInfo attachment, Callback callBack) {
        MediaType MEDIA_TYPE_IMAGE = null;

        // The type check is case-sensitive: "JPG" is sent as application/octet-stream, and "png"
        // is labelled image/jpeg.
        if ("jpg".equals(attachment.getFileType()) || "jpeg".equals(attachment.getFileType()) || "png".equals(attachment.getFileType())) {
            MEDIA_TYPE_IMAGE = MediaType.parse("image/jpeg");
        } else {
            MEDIA_TYPE_IMAGE = MediaType.parse("application/octet-stream");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(attachment.getPhotoPath());
        RequestBody imageBody = RequestBody.create(MEDIA_TYPE_IMAGE, file);//表单类型
        // The part's file name comes from getSaveName, not from the file on disk.
        builder.addFormDataPart("file", attachment.getSaveName(), imageBody);//后台接收文件流的参数名

        builder.addFormDataPart("problemCodes", attachment.getBussinessId());
        // Concatenating with "" turns a null value into the text "null" instead of passing null to
        // addFormDataPart.
        builder.addFormDataPart("token", "" + UserSession.getToken(context));
        builder.addFormDataPart("uid", "" + UserSession.getUserId(BaseApplication.getInstance()));

        // Gives for example "Android10", with no space between the prefix and the release.
        builder.addFormDataPart("sysVersion", "Android" + Build.VERSION.RELEASE);// 系统版本
        builder.addFormDataPart("appVersion", "" + EnvUtils.getAppVersion(context));// app版本
        builder.addFormDataPart("imei", "" + EnvUtils.getImei(context));// 设备标识

        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(((C.FileUrls) null).getFileUploadUrl()).post(body).build();
        OkHttpClient mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpClient okHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(180000, TimeUnit.MILLISECONDS)
                .writeTimeout(180000, TimeUnit.MILLISECONDS)
                .readTimeout(180000, TimeUnit.MILLISECONDS)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(callBack);
    }

    /**
     * 上传单个附件
     */
    public static void syncProjectData(String bussiness, String businessId, String filePath, final ApiCallback callback) {
        String url = ((C.FileUrls) null).getFileUploadUrl();
        // This map is filled in further by uploadFilesWithParams, which adds the session and
        // device fields.
        HashMap<String, Object> params = new HashMap();
        params.put("bussiness", bussiness);
        params.put("businessId", businessId);
        params.put("token", UserSession.getToken(null));
        params.put("uid", UserSession.getUserId((Context) null));
        params.put("sysVersion", "Android" + Build.VERSION.RELEASE);// 系统版本
        params.put("appVersion", EnvUtils.getAppVersion(BaseApplication.getInstance()));// app版本
        params.put("imei", EnvUtils.getImei(BaseApplication.getInstance()));// 设备标识
        // A one-element list lets a single file go through the same multi-file upload path.
        List<String> arrayList = new ArrayList<>(1);
        arrayList.add(filePath);
        uploadFilesWithParams(url, arrayList, params, callback);
    }

    public static void queryDetailById(String id, StringCallBack.ResponseListener listener) {
        String api = null;
        try {
            JSONObject infoJson;
            JSONObject paramsJson = new JSONObject();
            JSONObject rootJson = new JSONObject();
            paramsJson.put("id", id);


            // This request carries only the uid-based info block, not the common parameters used
            // by the delivery requests.
            infoJson = RequestParams.getUidParams(getAppContext());
            rootJson.put("info", infoJson); //设置info 节点
            rootJson.put("param", paramsJson); //设置param 节点
            api = ((C.FileUrls) null).getFhysDeleteUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api,
                    rootJson.toString(),
                    listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传多个附件
     */
    public static void postSourceUnit(String bussiness, String businessId, List<String> filePath, final ApiCallback callback) {
        // The caller's list is passed on as is; it must not be null, since uploadFilesWithParams
        // iterates over it directly.
        String url = ((C.FileUrls) null).getPmsFileUploadUrl();
        HashMap<String, Object> params = new HashMap();
        params.put("bussiness", bussiness);
        params.put("businessId", businessId);
        uploadFilesWithParams(url, filePath, params, callback);
    }


    /**
     * @param fullUrl 完整的url
     */
    public static void uploadFilesWithParams(String fullUrl, List<String> filePaths, Map<String, Object> params, final ApiCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // Each file becomes its own part under the same name "files", so the server receives them
        // as one repeated field, in list order.
        for (String filePath : filePaths) {
            MediaType MEDIA_TYPE_IMAGE = null;
            // As in uploadAttachment, only lower-case jpg, jpeg and png count as images, and all
            // three are labelled image/jpeg.
            String extension = FileUtils.getFileExtension(filePath);
            if ("jpg".equals(extension) || "jpeg".equals(extension) || "png".equals(extension)) {
                MEDIA_TYPE_IMAGE = MediaType.parse("image/jpeg");
            } else {
                MEDIA_TYPE_IMAGE = MediaType.parse("application/octet-stream");
            }
            File file = new File(filePath);
            RequestBody imageBody = RequestBody.create(MEDIA_TYPE_IMAGE, file);//表单类型
            builder.addFormDataPart("files", file.getName(), imageBody);//后台接收文件流的参数名
        }

        // These keys are written into the caller's map and overwrite any values already there
        // under the same names.
        params.put("token", UserSession.getToken(null));
        params.put("uid", UserSession.getUserId((Context) null));

        params.put("sysVersion", "Android" + Build.VERSION.RELEASE);// 系统版本
        params.put("appVersion", EnvUtils.getAppVersion(BaseApplication.getInstance()));// app版本

        for (String key : params.keySet()) {
            // Every value must be non-null: toString on a null value throws a NullPointerException
            // before any request is made.
            builder.addFormDataPart(key, params.get(key).toString());
        }

        // 日志中不输出token
        Map<String, Object> logParams = new HashMap<>(params);
        // The token is removed only from the copy; the caller's map and the request body still
        // contain it.
        logParams.remove("token");
        Logger.info("上传附件: " + fullUrl + "   " + logParams.toString());

        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(fullUrl).post(body).build();

        OkHttpClient mOkHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpClient okHttpClient = mOkHttpClient.newBuilder()
                .connectTimeout(180000, TimeUnit.MILLISECONDS)
                .writeTimeout(180000, TimeUnit.MILLISECONDS)
                .readTimeout(180000, TimeUnit.MILLISECONDS)
                .build();

        // Turns the raw HTTP result into exactly one ApiCallback call, always posted to the main
        // looper; a null callback just drops the result.
        Callback callback1 = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Error codes: 001 is a network failure, 002 is a reply whose success field is
                // false, and 003 is a body that is not the expected JSON.
                Logger.info("上传附件失败: " + e.getMessage());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure("错误001:附件上传失败");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked; only the success field of the body decides the
                // outcome. string() reads the whole body and closes it.
                String result2 = response.body().string();
                Logger.info("上传附件返回报文: " + result2);
                try {
                    JSONObject object = new JSONObject(result2);
                    // A missing or non-boolean success field throws a JSONException and ends up as
                    // error 003.
                    if (object.getBoolean("success")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        int len = jsonArray.length();
                        final List list = new ArrayList(len);
                        for (int i = 0; i < len; i++) {
                            // getString also converts numeric ids, so an element 123 is returned
                            // as "123".
                            String tmp = jsonArray.getString(i);
                            list.add(tmp);
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess(list);
                                }
                            }
                        });
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onFailure("错误002:附件上传失败");
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure("错误003:附件上传失败");
                            }
                        }
                    });
                }
            }
        };
        Call call = okHttpClient.newCall(request);
        call.enqueue(callback1);
    }

    public static void fetchFileList(String bussiness, String fileIds, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject rootJson = new JSONObject();
        try {
            // Session parameters form the info block here; fileIds is sent as a single string, not
            // an array.
            JSONObject infoJson = RequestParams.getSessionParams(getAppContext());

            JSONObject paramJson = new JSONObject();
            paramJson.put("bussiness", bussiness);
            paramJson.put("fileIds", fileIds);

            rootJson.put("info", infoJson);
            rootJson.put("param", paramJson);

            api = ((C.FileUrls) null).getDeleteAttachmentsUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api,
                    rootJson.toString(),
                    listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //查询项目信息
    public static void queryProjectInfo(String userShortId, String zprojNo, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject object = new JSONObject();

        JSONObject infoJson;
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();
        try {
            paramJson.put("userCode", userShortId);
            paramJson.put("zprojNo", zprojNo);

            infoJson = RequestParams.getCommonParams(getAppContext());

            object.put("info", infoJson);
            object.put("param", paramJson);
            // postData is sent even when empty, so every request keeps the info, param and
            // postData nodes.
            object.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getXkpPrjDataUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, object.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //验收试算
    public static void submitAcceptanceItems(String userShortId, String zprojNo, List<IPNewOpenProjectYstjList> ystjs, List<IPNewOpenProjectYsl> ysls, StringCallBack.ResponseListener listener) {

        //两个列表须非空且长度一致
        if (ystjs == null || ysls == null || ystjs.size() != ysls.size()) {
            // Returns without calling the listener, so a caller waiting on it gets no reply.
            return;
        }

        String api = null;

        JSONObject object = new JSONObject();

        JSONObject infoJson;
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();
        try {
            paramJson.put("userCode", userShortId);
            paramJson.put("zprojNo", zprojNo);

            JSONArray ystjsJsonArray = new JSONArray();

            // The lists are paired by index: entry i combines zbm from ystjs[i] with zcondSpKey
            // from ysls[i]. For example, two items in each list give two entries.
            for (int i = 0; i < ystjs.size(); i++) {
                IPNewOpenProjectYstjList temp = ystjs.get(i);
                IPNewOpenProjectYsl temp1 = ysls.get(i);

                JSONObject ystjsSon = new JSONObject();
                ystjsSon.put("zbm", temp.getZbm());
                ystjsSon.put("zcondSpKey", temp1.getZcondSpKey());

                ystjsJsonArray.put(ystjsSon);
            }

            postDataJson.put("ystjs", ystjsJsonArray);

            infoJson = RequestParams.getCommonParams(getAppContext());

            object.put("info", infoJson);
            object.put("param", paramJson);
            object.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getCalXkpYssjUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, object.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryUserProject(String userShortId, String zprojNo, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject object = new JSONObject();

        JSONObject infoJson;
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();

        try {
            paramJson.put("userCode", userShortId);
            paramJson.put("zprojNo", zprojNo);

            infoJson = RequestParams.getCommonParams(getAppContext());

            object.put("info", infoJson);
            object.put("param", paramJson);
            object.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getXkpDownloadUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, object.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryMansionList(String userShortId, String zprojNo, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject object = new JSONObject();

        JSONObject infoJson;
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();

        try {
            paramJson.put("userCode", userShortId);

            paramJson.put("zprojNo", zprojNo);

            infoJson = RequestParams.getCommonParams(getAppContext());

            object.put("info", infoJson);
            object.put("param", paramJson);
            object.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getHtjlListUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, object.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void queryHandoverList(String userShortId, String zprojNo, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject object = new JSONObject();

        JSONObject infoJson;
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();

        try {
            paramJson.put("userCode", userShortId);
            paramJson.put("zprojNo", zprojNo);

            infoJson = RequestParams.getCommonParams(getAppContext());

            object.put("info", infoJson);
            object.put("param", paramJson);
            object.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getHtjlListNeUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, object.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void submitHandedProjectList(List<IPContractHandedProjectList> projectList, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject rootJson = new JSONObject();
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            paramJson.put("userCode", UserSession.getUserCode());
            postDataJson.put("htjlDwhList", new JSONArray(gson.toJson(projectList)));

            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);
            rootJson.put("param", paramJson);
            rootJson.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getHtjlDwhUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, rootJson.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
    保存楼栋
     */
    public static void submitMansionList(String zprojNo, List<String> mansions, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject rootJson = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("userCode", UserSession.getUserCode());
            paramJson.put("zprojNo", zprojNo);

            JSONArray array = new JSONArray();
            for (String mansion : mansions) {
                // Null and empty names are skipped. For example, ["A", "", null] sends only one
                // entry, with zmansionNo "A".
                if (!TextUtils.isEmpty(mansion)) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("zmansionNo", mansion);
                    array.put(jsonObject);
                }
            }

            JSONObject postDataJson = new JSONObject();
            postDataJson.put("mansionList", array);

            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);
            rootJson.put("param", paramJson);
            rootJson.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getHtjlMansionUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, rootJson.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    提交风险等级
     */
    public static void submitHandedMansion(String fxdj, List<String> mansion, StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject rootJson = new JSONObject();
        // Plain Gson with no @Expose filter; a list of strings becomes a JSON array of strings.
        Gson gson = new GsonBuilder().create();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("userCode", UserSession.getUserCode());

            JSONObject postDataJson = new JSONObject();
            postDataJson.put("fxdj", fxdj);
            postDataJson.put("mansion", new JSONArray(gson.toJson(mansion)));

            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);
            rootJson.put("param", paramJson);
            rootJson.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).setHtjlFxdjUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, rootJson.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
    交付验收提交供货
     */
    public static void submitContractHanded(String ivFxdj, List<IPContractHandedProjectData> projectData, List<IPContractHandedLicense> certificate, List<IPContractHandedMatching> peiTao,
                                            StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject rootJson = new JSONObject();
        try {
            JSONObject paramJson = new JSONObject();
            // The project number is taken from the first entry only. An empty list throws
            // IndexOutOfBoundsException, which the JSONException handler does not catch.
            paramJson.put("zprojNo", projectData.get(0).getZprojNo());

            // As above, only @Expose fields of the three lists are sent.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            paramJson.put("ivFxdj", ivFxdj);

            JSONObject postDataJson = new JSONObject();
            postDataJson.put("htjlProjItDataList", new JSONArray(gson.toJson(projectData)));
            postDataJson.put("htjlProjItCertificateList", new JSONArray(gson.toJson(certificate)));
            postDataJson.put("htjlProjItPeitaoList", new JSONArray(gson.toJson(peiTao)));

            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);
            rootJson.put("param", paramJson);
            rootJson.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getHtjlProjUrl();

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, rootJson.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fetchSummary(StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject rootJson = new JSONObject();
        try {
            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);

            JSONObject paramJson = new JSONObject();
            // An empty param and an empty postData are still sent so the request has all three
            // nodes.
            rootJson.put("param", paramJson);

            JSONObject postDataJson = new JSONObject();
            rootJson.put("postData", postDataJson);

            api = ((C.DeliveryUrls) null).getHtjlConfigUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, rootJson.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fetchSettings(StringCallBack.ResponseListener listener) {
        String api = null;

        JSONObject rootJson = new JSONObject();
        try {
            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);

            JSONObject paramJson = new JSONObject();
            // An empty param and an empty postData are still sent so the request has all three
            // nodes.
            rootJson.put("param", paramJson);

            JSONObject postDataJson = new JSONObject();
            rootJson.put("postData", postDataJson);

            api = ((C.DeliveryUrls) null).getGqmbxxUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, rootJson.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
