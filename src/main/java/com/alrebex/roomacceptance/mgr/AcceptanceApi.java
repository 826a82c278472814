/*
 * Builds and sends the app's HTTP requests for quality checks, acceptance, approvals, delivery,
 * certificates and file transfer. Every member is static and the class keeps no mutable state
 * between calls. Most methods assemble an org.json envelope and pass its text, a URL from C and
 * the caller's listener to HttpUtils. That envelope has an "info" node from RequestParams, a
 * "param" node that usually names the user, and a "postData" node with the payload. File uploads,
 * downloads and deletes instead build OkHttp requests directly and enqueue them on a client
 * derived with longer timeouts. Results mostly arrive asynchronously, while a few methods answer
 * from a local cache at once and postOpenProjectForm blocks until the response arrives.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryData;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.EtHt;
import com.alrebex.roomacceptance.model.EtHtLd;
import com.alrebex.roomacceptance.model.IPContractHandedLicense;
import com.alrebex.roomacceptance.model.IPContractHandedMatching;
import com.alrebex.roomacceptance.model.IPContractHandedProjectData;
import com.alrebex.roomacceptance.model.IPContractHandedProjectList;
import com.alrebex.roomacceptance.model.IPNewOpenProjectCargo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectImage;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYsl;
import com.alrebex.roomacceptance.model.IPNewOpenProjectYstjList;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmSgptProblemUploadData;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.UpLoadFloor;
import com.alrebex.roomacceptance.model.VersionNoticeInfo;
import com.alrebex.roomacceptance.model.ZzInstalRefer;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.ZzZps112;
import com.alrebex.roomacceptance.model.ZzZps113;
import com.alrebex.roomacceptance.model.ZzZps125;
import com.alrebex.roomacceptance.model.ZzZps128;
import com.alrebex.roomacceptance.model.ZzZps135;
import com.alrebex.roomacceptance.model.ZzZps173;
import com.alrebex.roomacceptance.model.ZzZps174;
import com.alrebex.roomacceptance.model.ZzZps175;
import com.alrebex.roomacceptance.model.ZzZps79;
import com.alrebex.roomacceptance.model.ZzZps82;
import com.alrebex.roomacceptance.model.ZzZps84;
import com.alrebex.roomacceptance.model.ZzZps85;
import com.alrebex.roomacceptance.model.ZzZps87;
import com.alrebex.roomacceptance.model.ZzZps89;
import com.alrebex.roomacceptance.model.ZzZps90;
import com.alrebex.roomacceptance.model.ZzZps95;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.model.asidesupervision.UploadParam;
import com.alrebex.roomacceptance.model.constructioninspection.CheckAddNewParamRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckApplyInspectionRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckDetailQueryRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckMaindataQueryRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckQuestionDeleteRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckQuestionListSubmitRequest;
import com.alrebex.roomacceptance.model.constructioninspection.CheckSplitRequest;
import com.alrebex.roomacceptance.model.constructioninspection.GetCheckConfigureRequest;
import com.alrebex.roomacceptance.model.constructioninspection.InspectionDelRequest;
import com.alrebex.roomacceptance.model.constructioninspection.RelatedContractRequest;
import com.alrebex.roomacceptance.model.correctionnotice.AttachmentInfo;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack.ResponseListener;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.network.StringCallBackWithRequestCode;
import com.alrebex.roomacceptance.result.WeekUploadParam;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;
import com.alrebex.roomacceptance.ui.development.model.OperateProcessModel;
import com.alrebex.roomacceptance.ui.development.utils.AttachUtil;
import com.alrebex.roomacceptance.ui.development.utils.ReflectUtils;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseholdAcceptanceParam;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.FileUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
 * Every field, nested type and method here is static, so callers never need an instance and invoke
 * the methods as AcceptanceApi.name(...). No method reads or writes shared fields besides the two
 * constants, so calls from different threads do not interfere through this class; any shared state
 * lives in UserSession, RequestParams or the local managers they call.
 */
public class AcceptanceApi {

    private static final String TAG = "HttpMgr";

    /**
     * Marks the important-check series. uploadImportantRecheck passes it to queryUploadVersion,
     * and the open-project methods compare SaveCode with it to pick the cargo list over the
     * mansion list. Changing the value changes both meanings at once.
     */
    public static final String CODE_ONE = "1";
    /**
     * Marks the unit-check series. uploadUnitCheckReport, uploadReportData and uploadUnitCheckData
     * pass it to queryUploadVersion so that each upload carries the version stored for that
     * project and series.
     */
    public static final String CODE_TWO = "2";


    /**
     * Result channel used only by uploadFilesWithParams and the two upload helpers that delegate
     * to it. Both methods run on the main thread. onSuccess2 receives a numbered error text for
     * each failure path despite its name, and onSuccess3 receives the strings from the response's
     * data array.
     */
    public interface ApiCallback {
        void onSuccess2(String data);

        void onSuccess3(List<String> list);
    }

    /**
     * Resolves the application context from the BaseApplication singleton on each call, so the
     * static methods need no Context argument and never hold an Activity. The application instance
     * must exist before any method here runs, or getInstance returns nothing usable.
     */
    private static Context getAppContext() {
        return BaseApplication.getInstance().getApplicationContext();
    }

    /**
     * 登录
     */
    public static void login(String account, String password, StringCallBack.ResponseListener listener) {

        try {
            JSONObject root = new JSONObject();

            // Account name and password travel only inside postData. The info node beside them is
            // the shared device and app block, which carries no credentials of its own here.
            JSONObject postData = new JSONObject();
            postData.put("loginName", account);
            postData.put("password", password);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("postData", postData);

            // Waits up to 30 s (30 * 1000 ms) for the login response, rather than the library
            // default used by the postAsync calls elsewhere.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getLoginUrl(), root.toString(), 30 * 1000, listener);

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or posting reaches the listener as onError with status
            // -10000 and empty content, so a login attempt always ends in a callback. Many other
            // methods here catch only JSONException and just print it.
            listener.onError(e.getMessage(), -10000, "");
        }
    }

    /**
     * Posts only the session user id in param and the common info, with no postData node, to the
     * sync batch URL. A build failure is printed and nothing reaches the listener.
     */
    public static void checkVersion(StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();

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

        // The part is always labelled image/png, whatever the file's real format. With a null file
        // no part is added, and OkHttp's MultipartBody.Builder.build() throws
        // IllegalStateException for a body without parts, so the caller sees that exception before
        // any request.
        MediaType mediaType = MediaType.parse("image/png");
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if (file != null) {
            RequestBody body = RequestBody.create(mediaType, file);
            requestBody.addFormDataPart("file", file.getName(), body);
        }

        Logger.debug("图片上传，url：" + C.ConstructApiUrls.getMobileUploadUrl());

        MultipartBody requestBodyMultiPart = requestBody.build();
        Request request = new Request.Builder().url(C.ConstructApiUrls.getMobileUploadUrl())
                .post(requestBodyMultiPart)
                .build();

        // newBuilder shares the global client's connection pool and interceptors but gives this
        // call 3-minute connect, write and read timeouts (3 * 60 * 1000 = 180,000 ms). The global
        // client keeps its own settings. The raw OkHttp callback runs on a worker thread.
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
        // A new OkHttpClient with default timeouts is created for each download. The callbacks run
        // on OkHttp's worker thread, so the listener also runs off the main thread and must switch
        // threads itself before touching views.
        Request request = new Request.Builder().url(url).build();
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

                // A non-2xx response closes the body to release the connection, then reports the
                // HTTP message and status code. Nothing is written to savePath in that case.
                if (!response.isSuccessful()) {
                    response.body().close();
                    if (listener != null) {
                        listener.onError(response.message(), response.code(), "下载失败");
                    }
                    return;
                }

                InputStream is = null;
                // The copy reads up to 2048 bytes per pass and writes exactly len bytes. len
                // becomes -1 only at end of stream, which ends the loop.
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                boolean failed = false;
                try {

                    final File file = new File(savePath);
                    final File parent = file.getParentFile();
                    // Missing parent directories are created first because FileOutputStream cannot
                    // create a file inside a directory that does not exist. An existing file at
                    // savePath is overwritten from the start.
                    if (!parent.exists()) { parent.mkdirs(); }
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    // Both streams are closed in finally on success or failure. A close error is
                    // only printed and does not change the failed flag that decides the result.
                    try {
                        if (is != null) { is.close(); }
                        if (fos != null) { fos.close();}
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (listener != null) {
                    final File file = new File(savePath);
                    // A read or write failure, or a missing or zero-length file, counts as a
                    // failure even when no exception was raised. onSuccess gets an
                    // empty string and null, so the caller reads the result from savePath.
                    if (!failed && file.exists() && file.length() > 0) {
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

        // Sends the ext_obj_key in postData and the caller's user id in param, under the common
        // info block, to the file-by-object-key URL. A JSONException is printed and the listener
        // is not called.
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

        // The same code fills postData.userid, with a lower-case i, and param.userId. dataType is
        // sent as userType. syncUserPresionInfo drives this request and stores its answer.
        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        try {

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

        // Always queries for the session user, not a caller-chosen one, and forwards dataType
        // unchanged as the userType of queryUserType.
        queryUserType(UserSession.getUserId(), dataType, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String t, Object extra) {

                // On success, replaces the stored permission rows for this data type with those
                // built from the response's data object.
                final UserPresionInfoMgr userPresionInfoMgr = new UserPresionInfoMgr();
                boolean ret = false;

                try {

                    final JSONObject tmpJo = new JSONObject(t);
                    final JSONObject jsonObject = tmpJo.getJSONObject("data");
                    // The delete runs before the create, so if createFromJson throws a
                    // JSONException the old rows are already gone and the callback gets false.
                    // dataType must be a decimal integer string. Otherwise Integer.valueOf throws
                    // NumberFormatException, which this JSONException catch does not handle.
                    userPresionInfoMgr.deleteByDataType(Integer.valueOf(dataType));
                    userPresionInfoMgr.createFromJson(jsonObject);
                    ret = true;

                } catch (JSONException e) { }

                // callback is optional. It hears true only after both the delete and the create
                // finished without error.
                if (callback != null) { callback.onComplete(ret); }
            }

            @Override
            public void onError(String msg, int statusCode, String content) {
                // Network and server errors become false, and the message and status code are not
                // passed on.
                if (callback != null) { callback.onComplete(false); }
            }
        });
    }


    /**
     * 查询项目质量项目明细的列表
     */
    public static void queryProjectList(String projectCodeList, StringCallBack.ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        // The user comes from the session, not from an argument. projectCodeList is passed through
        // as one string in whatever form the caller joined it.
        final String userCode = UserSession.getUserId();

        try {

            postData.put("userCode", userCode);
            postData.put("projectCodeList", projectCodeList);
            postData.put("userCode", userCode);
            param.put("userId", userCode);

            root.put("info", RequestParams.getCommonParams(getAppContext()));
            root.put("param", param);
            root.put("postData", postData);

            // Waits up to 60 s (60 * 1000 ms), longer than the plain postAsync calls, for the
            // quality count response.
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

        // Same envelope as queryProjectList: session user in postData and param, codes as one
        // string. Only the target URL differs, here the count-check data endpoint, with the same
        // 60 s wait.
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

        // Same envelope and 60 s wait as queryProjectList. The summary comes from the
        // count-check-quality URL.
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

        // Same envelope and 60 s wait as queryProjectList, sent to the check-data-update URL for
        // the status watch list.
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

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();

        // Sends one project code and a statType with the session user. projectCode is a single
        // code here, not a joined list, and the call waits up to 60 s.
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

        // Builds the same body as queryStatistics. The only difference is the target, the quality
        // check item statistics URL, read into url before posting.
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

        // The body holds userCode in postData and the same value as userId in param, and the
        // request goes to the common data sync URL.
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

        // Same two-place user code as queryUserTasks, sent to the classify sync URL.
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

        // syncStr is sent as iv_timestamp and projectStr as iv_proj_str, beside userCode. The
        // request goes to the construction-unit sync URL.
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
        // The names run inside-out here. root is the payload holding userCode, and the object
        // called postData is the outer envelope, with root under its postData key plus param and
        // info.
        JSONObject root = new JSONObject();
        try {

            root.put("userCode", userId);

            JSONObject param = new JSONObject();
            param.put("userId", UserSession.getUserId());

            JSONObject postData = new JSONObject();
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

            // The key projecCodeList is written as shown, the same key used by
            // queryProjectsByType, queryProjectCheckData and several others. codeList is passed
            // through as a single string.
            postData.put("userCode", userCode);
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

            // syncDateStr is sent only when date is non-null, so a null date leaves the key out
            // entirely.
            if (null != date) { postData.put("syncDateStr", date); }

            // Asks for the six problem statuses "100" to "600" in steps of 100. requestSyncData
            // sends the same six values as checkStatus.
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

        // Sends userCode in postData and userId in param to the other-data sync URL. Nothing here
        // varies by input besides the user.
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


    /**
     * @return void
     * @Description: 同步数据
     */
    public static void requestSyncData(String userCode, String projectcode, String syncProjectDate, ResponseListener listener) {

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // userCode is left out of postData when null or empty, but it is still put into param
            // as userId. For a null code org.json's put removes the key instead of storing null.
            if (!StringUtils.isEmpty(userCode)) {
                postData.put("userCode", userCode);
            }
            postData.put("projectCode", projectcode);
            postData.put("syncProjectDate", syncProjectDate);

            // 同步时间段：最近31天
            Calendar mCalendar = Calendar.getInstance();
            // Both bounds use yyyyMMdd in the device's default locale and time zone. syncTimeEnd
            // is today and syncTimeBegin is 31 days earlier, and Calendar.add rolls across month
            // and year boundaries.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String dateNow = dateFormat.format(mCalendar.getTime());
            mCalendar.add(Calendar.DAY_OF_MONTH, -31);
            String dateOld = dateFormat.format(mCalendar.getTime());
            postData.put("syncTimeBegin", dateOld);
            postData.put("syncTimeEnd", dateNow);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put("100");
            jsonArray.put("200");
            jsonArray.put("300");
            jsonArray.put("400");
            jsonArray.put("500");
            jsonArray.put("600");
            postData.put("checkStatus", jsonArray);

            param.put("userId", userCode);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            // Logs the whole request body and the target URL at info level under the tag 250
            // before posting.
            Log.i("250", jsonObject.toString());
            Log.i("250", C.ConstructApiUrls.getSynZlglChecklistUrl());

            HttpUtils.postAsync(BaseApplication.getInstance()
                    .getApplicationContext(), C.ConstructApiUrls.getSynZlglChecklistUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /********
     * 上传检查报告数据
     * @param itype 数据类型
     * @param projectCode 项目编码
     * @param context 上下文
     * @param userCode 用户id，可获工号
     * @param unitLsit 楼栋集合
     * @param checkLsit 检查项集合
     * @param pointsLsit 检查点集合
     * @param accessoryLsit 附件集合
     * @param infoLsit 检查信息集合
     * @param stringResponseListener 返回回调
     */
    public static void uploadUnitCheckReport(String itype, String projectCode, Context context, String userCode, List<OneProjectSelectUnitList> unitLsit, List<OneProjectUnitCheckList> checkLsit, List<OneProjectUnitCheckPointsList> pointsLsit, List<QualityCheckAccessory> accessoryLsit, List<ProjectCheckInfo> infoLsit, ResponseListener stringResponseListener){
        // serializeNulls makes Gson write every model field, nulls included, so each row has all
        // its keys before the removal loops below edit them.
        Gson gson = new GsonBuilder().serializeNulls().create();

        QualityManageDataVersionMgr dataVersionMgr = new QualityManageDataVersionMgr(context);
        // The version is looked up locally for this project in the CODE_TWO series.
        // uploadImportantReport asks for series "1" instead.
        String uploadVersion = dataVersionMgr.queryUploadVersion(projectCode, CODE_TWO);

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            postData.put("itype", itype);
            postData.put("userCode", userCode);
            postData.put("projectCode", projectCode);
            postData.put("version", uploadVersion);
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));
            // Only the first ProjectCheckInfo supplies the good and bad side texts. A null or
            // empty list leaves both keys out.
            if (infoLsit != null && infoLsit.size() > 0){
                postData.put("iv_good_side", infoLsit.get(0).getGoodSite());
                postData.put("iv_bad_side", infoLsit.get(0).getBadSite());
            }
            param.put("userId", userCode);

            //传的数据里不能有id

            //楼栋数据
            String gsonLsit = gson.toJson(unitLsit);
            JSONArray unitArray;
            // Each list must be non-null. Gson renders null as the text null, which JSONArray
            // cannot parse, and the JSONException ends the method with no request and no callback.
            if (TextUtils.isEmpty(gsonLsit)){
                unitArray = new JSONArray();
            }else {
                unitArray = new JSONArray(gsonLsit);
                // Strips id from every serialized row. Only the JSON copy changes, so the caller's
                // model objects keep their ids.
                for (int i = 0; i < unitArray.length(); i++) {
                    JSONObject object = unitArray.getJSONObject(i);
                    object.remove("id");
                }
            }
            postData.put("uploadCodeList", unitArray);

            //检查项
            String checkLsitStr = gson.toJson(checkLsit);
            JSONArray checkArray;
            if (TextUtils.isEmpty(checkLsitStr)){
                checkArray = new JSONArray();
            }else {
                checkArray = new JSONArray(checkLsitStr);
                for (int i = 0; i < checkArray.length(); i++) {
                    JSONObject object = checkArray.getJSONObject(i);
                    object.remove("id");
                }
            }
            postData.put("unitCheckList", checkArray);

            //检查点
            String pointsLsitStr = gson.toJson(pointsLsit);
            JSONArray pointsArray;
            if (TextUtils.isEmpty(pointsLsitStr)){
                pointsArray = new JSONArray();
            }else {
                pointsArray = new JSONArray(pointsLsitStr);
                for (int i = 0; i < pointsArray.length(); i++) {
                    JSONObject object = pointsArray.getJSONObject(i);
                    object.remove("id");
                    // Check points lose their image and selection fields as well as id before
                    // upload. The source list is not changed.
                    object.remove("imags");
                    object.remove("isSelect");
                }
            }
            postData.put("unitCheckPointsList", pointsArray);

            //附件
            if (accessoryLsit != null){
                // This loop changes the caller's accessory objects: each keeps status X after the
                // call, even if the request later fails or is never sent.
                for (int i = 0; i < accessoryLsit.size(); i++) {
                    accessoryLsit.get(i).setStatus("X");
                }
            }
            String accessoryLsitStr = gson.toJson(accessoryLsit);
            JSONArray accessoryArray;
            if (TextUtils.isEmpty(accessoryLsitStr)){
                accessoryArray = new JSONArray();
            }else {
                accessoryArray = new JSONArray(accessoryLsitStr);
                for (int i = 0; i < accessoryArray.length(); i++) {
                    JSONObject object = accessoryArray.getJSONObject(i);
                    object.remove("id");
                }
            }
            postData.put("mPointsAccessoryList", accessoryArray);

            // 重点检查的集合为空
            postData.put("importantProblemsList",new JSONArray());
            postData.put("mImportantAccessoryList",new JSONArray());


            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);


            // Posted with postAsync and no explicit timeout. uploadReportData sends a similar body
            // with a 30-minute limit.
            HttpUtils.postAsync(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getUploadPszlglUrl(),
                    jsonObject.toString(),
                    stringResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********
     * 上传重点检查报告 各个集合 如重点检查项集合，附件集合，重检项集合
     * @param itype 数据类型
     * @param projectCode 项目编码
     * @param context 上下文
     * @param userCode 用户id，可获工号
     * @param unitLsit 楼栋集合
     * @param impLsit 要上传的重点检查项集合
     * @param accessoryLsit 要上传的附件集合
     * @param recheckLsit 重检项集合
     * @param stringResponseListener 返回回调
     */
    public static void uploadImportantReport(String itype, String projectCode, Context context, String userCode,
                                             List<OneProjectSelectUnitList> unitLsit,
                                             List<ProjectImportantRecheckInfo> impLsit,
                                             List<ProjectImportantRecheckPicInfo> accessoryLsit,
                                             List<ProjectImportantRecheckInfo> recheckLsit,
                                             ResponseListener stringResponseListener){
        QualityManageDataVersionMgr dataVersionMgr = new QualityManageDataVersionMgr(context);
        // Series "1" is the same value as CODE_ONE, the important-check version counter.
        String uploadVersion = dataVersionMgr.queryUploadVersion(projectCode,"1");
        List<File> imgList = new ArrayList<>();  //存放需要上传的图片

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            param.put("userId", userCode);

            postData.put("userCode", userCode);
            postData.put("itype", itype);
            postData.put("projectCode", projectCode);
            postData.put("version", uploadVersion);
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));

            // 上传的单元数据
            JSONArray jsonArrayUploadCodeList = new JSONArray();
            // unitLsit, impLsit, accessoryLsit and recheckLsit must all be non-null because each
            // is iterated directly. A null list throws NullPointerException, which this
            // JSONException catch does not handle.
            for (int i = 0; i < unitLsit.size(); i++) {
                OneProjectSelectUnitList unitEntity = unitLsit.get(i);
                JSONObject uploadCodeListObj = new JSONObject();
                uploadCodeListObj.put("projectcode", unitEntity.getProjectcode());
                uploadCodeListObj.put("phasescode", unitEntity.getPhasescode());
                uploadCodeListObj.put("bancode", unitEntity.getBancode());
                uploadCodeListObj.put("unitcode", unitEntity.getUnitcode());
                // ext1 to ext3 are always sent as empty strings for unit rows, whatever the model
                // holds.
                uploadCodeListObj.put("ext1", "");
                uploadCodeListObj.put("ext2", "");
                uploadCodeListObj.put("ext3", "");
                jsonArrayUploadCodeList.put(uploadCodeListObj);
            }
            postData.put("uploadCodeList", jsonArrayUploadCodeList);

            // 重点检查的问题集合
            JSONArray jsonArrayImportantProblemsList = new JSONArray();
            for (ProjectImportantRecheckInfo entity : impLsit) {
                JSONObject importantProblemsListObj = new JSONObject();
                importantProblemsListObj.put("problemcode", entity.getProblemcode());
                importantProblemsListObj.put("sap_problemcode", entity.getSap_problemcode());
                importantProblemsListObj.put("projectcode", entity.getProjectcode());
                importantProblemsListObj.put("projectproblem", entity.getProjectproblem());
                importantProblemsListObj.put("rectify_plantime", entity.getRectify_plantime());
                importantProblemsListObj.put("rectify_measures", entity.getRectify_measures());
                importantProblemsListObj.put("check_condition", entity.getCheck_condition());
                importantProblemsListObj.put("whether_finish", entity.getWhether_finish());
                importantProblemsListObj.put("whether_submit", entity.getWhether_submit());
                importantProblemsListObj.put("edituser", entity.getEdituser());
                importantProblemsListObj.put("createuser", entity.getCreateuser());
                importantProblemsListObj.put("status", entity.getStatus());
                importantProblemsListObj.put("synctime", entity.getSynctime());
                importantProblemsListObj.put("createdate", entity.getCreatedate());
                importantProblemsListObj.put("createtime", entity.getCreatetime());
                importantProblemsListObj.put("updatedate", entity.getUpdatedate());
                importantProblemsListObj.put("updatetime", entity.getUpdatetime());
                importantProblemsListObj.put("checkdate", entity.getCheckdate());
                importantProblemsListObj.put("construction_unitcode", entity.getConstruction_unitcode());
                importantProblemsListObj.put("construction_unitdesc", entity.getConstruction_unitdesc());
                importantProblemsListObj.put("ext1", entity.getExt1());
                importantProblemsListObj.put("ext2", entity.getExt2());
                importantProblemsListObj.put("ext3", entity.getExt3());
                importantProblemsListObj.put("ext4", entity.getExt4());
                importantProblemsListObj.put("ext5", entity.getExt5());
                importantProblemsListObj.put("ext6", entity.getExt6());
                importantProblemsListObj.put("zdlid", entity.getZdlid());
                importantProblemsListObj.put("zapptimes", entity.getZapptimes());
                importantProblemsListObj.put("catid", entity.getCatid());
                jsonArrayImportantProblemsList.put(importantProblemsListObj);
            }
            postData.put("importantProblemsList", jsonArrayImportantProblemsList);

            // 重点检查附件的集合
            JSONArray jsonArrayMImportantAccessoryList = new JSONArray();
            for (ProjectImportantRecheckPicInfo entity : accessoryLsit) {
                JSONObject importantAccessoryList = new JSONObject();
                importantAccessoryList.put("accessoryCode", entity.getAccessoryCode());
                importantAccessoryList.put("projectCode", entity.getProjectCode());
                importantAccessoryList.put("problemcode", entity.getProblemcode());
                importantAccessoryList.put("sap_problemcode", entity.getSap_problemcode());
                importantAccessoryList.put("accessoryName", entity.getAccessoryName());
                // accessoryDesc falls back to a fixed default text when null. Other null getters
                // here pass through, and org.json's put drops the key for a null value, so those
                // fields are absent rather than null.
                if (entity.getAccessoryDesc() != null) {
                    importantAccessoryList.put("accessoryDesc", entity.getAccessoryDesc());
                } else {
                    importantAccessoryList.put("accessoryDesc", "默认附件描述");
                }
                importantAccessoryList.put("ext_obj_key", entity.getExt_obj_key());
                importantAccessoryList.put("localPath", entity.getLocalPath());
                importantAccessoryList.put("userid", entity.getUserid());
                // The sent poNumber comes from getZplattachid. The local-file check below tests
                // getPoNumber instead.
                importantAccessoryList.put("poNumber", entity.getZplattachid());
                importantAccessoryList.put("status", "X");
                importantAccessoryList.put("ext1", entity.getExt1());
                // ext2 carries the accessory's URL, not an ext2 field of the model.
                importantAccessoryList.put("ext2", entity.getUrl());
                importantAccessoryList.put("ext3", entity.getExt3());
                importantAccessoryList.put("delcode", entity.getDelcode());
                jsonArrayMImportantAccessoryList.put(importantAccessoryList);

                //poNumber为空时，将存在的本地图片添加到文件集合
                if ("".equals(entity.getPoNumber())) {
                    File file = new File(entity.getLocalPath());
                    if (file.exists()) {
                        imgList.add(file);
                    }
                }
            }
            postData.put("mImportantAccessoryList", jsonArrayMImportantAccessoryList);

            // 重检的问题集合：有importantCode的放入重检列表，其余放入问题列表
            JSONArray jsonArrayImportantRecheckLsit = new JSONArray();
            JSONArray jsonArrayImportantRecheckLsit2 = new JSONArray();
            for (int i = 0; i < recheckLsit.size(); i++) {
                ProjectImportantRecheckInfo entity = recheckLsit.get(i);
                JSONObject objectRecheckLsit = new JSONObject();
                objectRecheckLsit.put("problemcode", entity.getProblemcode());
                objectRecheckLsit.put("sap_problemcode", entity.getSap_problemcode());
                objectRecheckLsit.put("projectcode", entity.getProjectcode());
                objectRecheckLsit.put("projectproblem", entity.getProjectproblem());
                objectRecheckLsit.put("rectify_plantime", entity.getRectify_plantime());
                objectRecheckLsit.put("rectify_measures", entity.getRectify_measures());
                objectRecheckLsit.put("check_condition", entity.getCheck_condition());
                objectRecheckLsit.put("whether_finish", entity.getWhether_finish());
                objectRecheckLsit.put("whether_submit", entity.getWhether_submit());
                objectRecheckLsit.put("edituser", entity.getEdituser());
                objectRecheckLsit.put("createuser", entity.getCreateuser());
                objectRecheckLsit.put("status", entity.getStatus());
                objectRecheckLsit.put("synctime", entity.getSynctime());
                objectRecheckLsit.put("createdate", entity.getCreatedate());
                objectRecheckLsit.put("createtime", entity.getCreatetime());
                objectRecheckLsit.put("updatedate", entity.getUpdatedate());
                objectRecheckLsit.put("updatetime", entity.getUpdatetime());
                objectRecheckLsit.put("checkdate", entity.getCheckdate());
                objectRecheckLsit.put("construction_unitcode", entity.getConstruction_unitcode());
                objectRecheckLsit.put("construction_unitdesc", entity.getConstruction_unitdesc());
                objectRecheckLsit.put("ext1", entity.getExt1());
                objectRecheckLsit.put("ext2", entity.getExt2());
                objectRecheckLsit.put("ext3", entity.getExt3());
                objectRecheckLsit.put("ext4", entity.getExt4());
                objectRecheckLsit.put("ext5", entity.getExt5());
                objectRecheckLsit.put("ext6", entity.getExt6());
                objectRecheckLsit.put("zdlid", entity.getZdlid());
                objectRecheckLsit.put("zapptimes", entity.getZapptimes());
                objectRecheckLsit.put("catid", entity.getCatid());
                // Every recheck row is sent with problemStatus 100 regardless of its stored
                // status. uploadImportantRecheck sends the stored value instead.
                objectRecheckLsit.put("problemStatus", 100);
                objectRecheckLsit.put("reinspectorCode", entity.getReinspectorCode());
                objectRecheckLsit.put("reinspectorName", entity.getReinspectorName());
                objectRecheckLsit.put("reinspectorRole", entity.getReinspectorRole());

                // Example: two entries with important codes null and "K1" send the first in
                // importantProblemsList without an importantCode key. The second goes in
                // importantProblemRechecksList with importantCode K1.
                if (TextUtils.isEmpty(entity.getImportant_code())) {
                    jsonArrayImportantRecheckLsit2.put(objectRecheckLsit);
                } else {
                    objectRecheckLsit.put("importantCode", entity.getImportant_code());
                    jsonArrayImportantRecheckLsit.put(objectRecheckLsit);
                }
            }
            postData.put("importantProblemsList", jsonArrayImportantRecheckLsit2);
            postData.put("importantProblemRechecksList", jsonArrayImportantRecheckLsit);

            // 重点检查不上传这些集合，传空
            postData.put("unitCheckList", new JSONArray());
            postData.put("unitCheckPointsList", new JSONArray());
            postData.put("mPointsAccessoryList", new JSONArray());

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            // Logs the common params, the URL and the full body, including the info block, before
            // posting.
            Logger.debugWithTag("J",RequestParams.getCommonParams(getAppContext()).toString());
            Log.i("TEST_UPLOAD", "uploadReportDataForImportant: url====> "+C.ConstructApiUrls.getUploadImportantUrl());
            Log.i("TEST_UPLOAD", "uploadReportDataForImportant: parmas====> "+jsonObject.toString());


            // Allows up to 3 minutes (3 * 60 * 1000 = 180,000 ms) for the important report upload.
            HttpUtils.postWithTimeout(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getUploadImportantUrl(),
                    jsonObject.toString(),
                    3 * 60 * 1000,
                    stringResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********
     * 按年月请求项目数据
     * @param userCode
     * @param projectcodeLsit 项目code集合
     * @param year 年份
     * @param month 月份
     * @param stringResponseListener 返回回调
     */
    public static void queryProjectsByMonth(String userCode, List<String> projectcodeLsit, int year, int month, ResponseListener stringResponseListener) {

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // projectcodeLsit must hold at least one code. With an empty list the builder stays
            // empty and substring(2) throws StringIndexOutOfBoundsException, which the
            // JSONException catch does not handle. For example ["A","B"] builds "@@A@@B" and is
            // cut to "A@@B".
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < projectcodeLsit.size(); index++) {
                sb.append("@@");
                sb.append(projectcodeLsit.get(index));
            }

            // 以@@为分隔符拼接，例：值1@@值2@@值3
            String projectcodeLsit_String = sb.toString().substring(2);    // 去掉开头的@@

            postData.put("projectCodeList", projectcodeLsit_String);    //项目编码集合
            // year and month are sent as JSON numbers, not strings. The user is placed only in
            // param, not in postData.
            postData.put("year", year);
            postData.put("month", month);
            param.put("userId", userCode);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            HttpUtils.postAsync(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncMonthTaskUrl(),
                    jsonObject.toString(),
                    stringResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********
     * 按类型请求项目数据
     * @param userCode 工号
     * @param projectcodeLsit 拼接的项目编码字符串
     * @param reportType 类型
     * @param stringResponseListener 返回回调
     */
    public static void queryProjectsByType(String userCode, String projectcodeLsit, String reportType, ResponseListener stringResponseListener){
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // The joined project string goes under projecCodeList and reportType under type, with
            // the user in both postData and param.
            postData.put("userCode", userCode);
            postData.put("projecCodeList", projectcodeLsit);
            postData.put("type", reportType);
            param.put("userId", userCode);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            HttpUtils.postAsync(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getProgressWeeklyUrl(),
                    jsonObject.toString(),
                    stringResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********
     * 按项目编码集合请求基础数据
     * @param userCode
     * @param projectcodeLsit 项目编码集合
     * @param stringResponseListener 返回回调
     */
    public static void queryProjectCheckData(String userCode, List<String> projectcodeLsit, ResponseListener stringResponseListener){
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Codes go as a JSON array here, unlike the @@-joined string of queryProjectsByMonth. This
        // loop runs outside try, so a null list throws before any request is built.
        for (int index = 0; index < projectcodeLsit.size(); index++) {
            jsonArray.put(projectcodeLsit.get(index));
        }

        try {
            postData.put("userCode", userCode);
            postData.put("projecCodeList", jsonArray);
            param.put("userId", userCode);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            HttpUtils.postAsync(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncBaseDataUrl(),
                    jsonObject.toString(),
                    stringResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********
     * 按项目编码集合请求基础数据，本地已有缓存时直接返回缓存
     * @param context 上下文
     * @param userCode
     * @param projectcodeLsit 项目编码集合
     * @param stringResponseListener 返回回调
     */
    public static void queryProjectCheckDataCached(Context context, String userCode, List<String> projectcodeLsit, ResponseListener stringResponseListener){
        // Reads a cached string through SharedPrefsUtils. The "" + prefix adds nothing to the key.
        // A non-empty value skips the network entirely and reaches onSuccess at once on the
        // caller's thread, with a null extra.
        String objects = SharedPrefsUtils.getValueIn(context, "" + "syncBaseData_", "", "AuthorityWorkCheckData").toString();
        if (!TextUtils.isEmpty(objects)) {
            stringResponseListener.onSuccess(objects, null);
        } else {
            // With no cached text, sends the same request as queryProjectCheckData. This method
            // does not store the response, so the cache is filled elsewhere if at all.
            JSONObject jsonObject = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject postData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int index = 0; index < projectcodeLsit.size(); index++) {
                jsonArray.put(projectcodeLsit.get(index));
            }

            try {
                postData.put("userCode", userCode);
                postData.put("projecCodeList", jsonArray);
                param.put("userId", userCode);

                jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
                jsonObject.put("param", param);
                jsonObject.put("postData", postData);

                String url = C.ConstructApiUrls.getSyncBaseDataUrl();
                HttpUtils.postAsync(
                        BaseApplication.getInstance().getApplicationContext(),
                        url,
                        jsonObject.toString(),
                        stringResponseListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /********
     * 获取用户的项目数据
     * @param userCode 用户号
     * @param stringResponseListener 返回回调
     */
    public static void queryUserProjects(String userCode, ResponseListener stringResponseListener) {

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // Sends the user in postData and param to the quality-model sync URL, and returns the
            // user's project data through the listener.
            postData.put("userCode", userCode);
            param.put("userId", userCode);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            HttpUtils.postAsync(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncQualityModelUrl(),
                    jsonObject.toString(),
                    stringResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********
     * 通过项目code集合请求项目相关数据
     * @param userCode
     * @param projectcodeLsit 项目code集合
     * @param stringResponseListener 返回回调
     */
    public static void queryProjectAuthority(String userCode, List<String> projectcodeLsit, ResponseListener stringResponseListener) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Same array-of-codes body as queryProjectCheckData, sent to the contract data sync URL
        // that postUserCodeData also uses. A null list throws before the try.
        for (int index = 0; index < projectcodeLsit.size(); index++) {
            jsonArray.put(projectcodeLsit.get(index));
        }

        try {
            postData.put("userCode", userCode);
            postData.put("projecCodeList", jsonArray);
            param.put("userId", userCode);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            HttpUtils.postAsync(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncHtDataUrl(),
                    jsonObject.toString(),
                    stringResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /********
     * 上传周报附件数据(一次上传)
     * @param userId 工号
     * @param obj UploadReportWeekAccesstoryData对象
     * @param listener 返回接口
     */
    public static void uploadWeekAccessoryReport(String userId, UploadReportWeekAccesstoryData obj, ResponseListener listener){
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            // Only fields marked with Gson's @Expose are written, nulls included, and the
            // resulting object becomes postData as it is. The upload may take up to 30 minutes (30
            // * 60 * 1000 = 1,800,000 ms).
            String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create().toJson(obj);
            JSONObject postData = new JSONObject(json);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            param.put("userId", userId);
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            HttpUtils.postWithTimeout(
                    BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getUploadReportUrl(),
                    jsonObject.toString(),
                    30 * 60 * 1000,
                    listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void postWeekUpload(String userId, WeekUploadParam weekParams, ResponseListener responsist) {
        // Despite its name this object is the outer envelope. The serialized weekParams, @Expose
        // fields only and nulls kept, becomes its postData node.
        JSONObject postData = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().
                    serializeNulls().create();
            String json = gson.toJson(weekParams);
            JSONObject jsonObject = new JSONObject(json);
            postData.put("info", RequestParams.getCommonParams(getAppContext()));
            params.put("userId", userId);
            postData.put("param", params);
            postData.put("postData", jsonObject);
            String url = C.ConstructApiUrls.getWeekUploadUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, postData.toString(),
                    responsist);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 上传验收信息
     * **/
    public static void postInspection(UploadParam uploadParam,ResponseListener listener) {
        try {
            JSONObject post = new JSONObject();
            JSONObject param = new JSONObject();
            // info is built with the session user id through getParamsWithUid. The serialized
            // UploadParam sits under param.inspection, and this envelope has no postData node.
            post.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            post.put("param",param);
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().
                    serializeNulls().create();
            String json = gson.toJson(uploadParam);
            JSONObject jsonObject = new JSONObject(json);
            param.put("inspection",jsonObject);
            param.put("userId",UserSession.getUserId(BaseApplication.getInstance()));
            String url = C.ConstructApiUrls.getAddInspectionUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记查询
     *
     * @param userId
     * @param responseListener
     */
    public static void postTaggedQuery(String userId, ResponseListener responseListener) {
        try {
            JSONObject post = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject body = new JSONObject();
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            param.put("userId",userId);
            post.put("param", param);
            // The payload is the constant tag X, so the caller only chooses the user for the code
            // list query.
            body.put("tag","X");
            post.put("postData",body);
            String url = C.ConstructApiUrls.getCodeListUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(), responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取个人数据
     *
     * @param skmstr           用户id
     * @param responseListener
     */
    public static void queryUserData(String skmstr, ResponseListener responseListener) {
        try {
            JSONObject post = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject body = new JSONObject();
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            param.put("userId",skmstr);
            post.put("param", param);
            // Same fixed tag X as postTaggedQuery, sent to a different URL. skmstr is the user id
            // placed in param.
            body.put("tag","X");
            post.put("postData",body);
            String url = C.ConstructApiUrls.getGxjdDataUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(), responseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /***
     * 同步周版账号权限
     * @param usercode
     */
    public static void postUserCode(String usercode,ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // No param node is sent here: the object holding userCode becomes postData under the
            // common info.
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            param.put("userCode",usercode);
            post.put("postData", param);
            String url = C.ConstructApiUrls.getSynWeeklyConfigUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(), listener);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }


    public static void postUserInfo(String userId, ResponseListener listener) {
        JSONObject postBody = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            // The same id is sent as param.userId and postData.userCode to the week report URL.
            param.put("userId", userId);
            body.put("userCode", userId);
            postBody.put("info", RequestParams.getCommonParams(getAppContext()));
            postBody.put("param", param);
            postBody.put("postData", body);
            String url = C.ConstructApiUrls.getWeekReportUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, postBody.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 获取用户项目信息
     * @param usercode
     *
     * @param listener
     */
    public static void postProjectUserInfo(String usercode,String projectCode, ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            param.put("userId", usercode);
            body.put("userCode", usercode);
            // Adds the single projectCode beside the user, so the answer covers one project.
            body.put("projectCode",projectCode);
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            post.put("param", param);
            post.put("postData", body);
            String url = C.ConstructApiUrls.getSynOneProjectUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(), listener);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /***
     * 同步接口
     * @param userid
     * @param mansionid
     * @param listener
     */
    public static void postMansionList(String userid, List<String> mansionid, ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            // mansionid must be non-null. The broad catch also takes a NullPointerException,
            // prints it and leaves the listener uncalled.
            for (int i =0;i<mansionid.size();i++){
                arr.put(mansionid.get(i));
            }
            param.put("userId",userid);
            body.put("userCode",userid);
            body.put("mansionList",arr);
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            post.put("postData",body);
            post.put("param", param);
            String url = C.ConstructApiUrls.getSynBuildingInfoUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(), listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 查询用户项目权限项目编码
     *
     * @param mobileMasterUid
     * @param projecoodeList
     * @param mResponseListener
     */
    public static void postProjectCodes(String mobileMasterUid, List<String> projecoodeList, ResponseListener mResponseListener) {
        JSONObject postBody = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        // This loop runs before the try, so a null projecoodeList throws to the caller before any
        // request is built.
        JSONArray projectCodes = new JSONArray();
        for (int i = 0; i < projecoodeList.size(); i++) {
            projectCodes.put(projecoodeList.get(i));
        }
        try {
            body.put("userCode", mobileMasterUid);
            body.put("projecCodeList", projectCodes);
            param.put("userId", mobileMasterUid);
            postBody.put("info", RequestParams.getCommonParams(getAppContext()));
            postBody.put("param", param);
            postBody.put("postData", body);
            String url = C.ConstructApiUrls.getUserPermCountUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, postBody.toString(),
                    mResponseListener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步合同数据
     * @param userid
     * @param usercode
     * @param listener
     */
    public static void postUserCodeData(String userid, String usercode, ResponseListener listener){
        JSONObject postBody = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // The names swap roles here. postBody is the payload and postData the envelope, and
            // usercode fills both userCode and userId.
            postBody.put("userCode",usercode);
            param.put("userId",usercode);
            postData.put("info",RequestParams.getCommonParams(getAppContext()));
            postData.put("param",param);
            postData.put("postData",postBody);
            String url = C.ConstructApiUrls.getSyncHtDataUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, postData.toString(),
                    listener);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * 询问天气情况
     * @param cityName   城市名字（省/地/县）
     * @param number
     */
    public static void postCityQuery(String cityName,String number,ResponseListener listener){
        String url = C.ConstructApiUrls.getWeatherUrl();
        JSONObject post = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // The body has only postData.city, with no info or param node, sent to the weather
            // URL.
            postData.put("city",cityName);
            post.put("postData",postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),
                    listener);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * 修改问题状态
     * @param ids
     * @param listener
     */
    public static void postSourceStatus(List<String> ids,String dlstat, String username, String customerId, String oldStat, ResponseListener listener){
        JSONObject postBody = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            // sourceIds and status are sent only when ids is non-empty. For example an empty list
            // still posts userCode, commonParam and qmZfl but sends no status, even when dlstat is
            // set.
            if (ids!=null&&!ids.isEmpty()) {
                for (int i = 0; i < ids.size(); i++) {
                    arr.put(ids.get(i));
                }
                body.put("sourceIds",arr);
                body.put("status",dlstat);
            }
            param.put("userId",username);
            body.put("userCode",username);
            body.put("commonParam",customerId);
            body.put("qmZfl",oldStat);
            postBody.put("param",param);
            postBody.put("info",RequestParams.getCommonParams(getAppContext()));
            postBody.put("postData",body);
            String url = C.ConstructApiUrls.getSubmitDatasToSapUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, postBody.toString(),
                    listener);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public static void postReviewDetails(List<QmReViewDetail> idsList, ResponseListener listener){
        // Uses getCurrentUserId for param.userId. dataType is the fixed code 07.
        String usercode = UserSession.getCurrentUserId();
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            param.put("userId",usercode);
            body.put("dataType","07");
            JSONArray data = new JSONArray();

            // For each review detail, finds the local check detail whose javaid equals its source
            // id, then the header whose zjavaid equals the detail's rel_zjavaid. Only the first
            // match of each lookup is used, and details without a detail row or header are
            // skipped.
            for (QmReViewDetail detail: idsList) {
                String sourceId = detail.getSourceId();
                List<QmCheckDetail> checkdetail = QmCheckDetailMgr.getInstance().findListByKeyValues("javaid", sourceId);
                if (checkdetail!=null&&checkdetail.size()!=0) {
                    QmCheckDetail checkDetail = checkdetail.get(0);
                    String zjavaid = checkDetail.getRel_zjavaid();
                    List<QmCheckHeader> checkHeaders = new QmCheckHeaderMgr(null).findListByKeyValues("zjavaid", zjavaid);
                    if(checkHeaders!=null&&checkHeaders.size()!=0) {
                        QmCheckHeader checkHeader = checkHeaders.get(0);
                        JSONObject dataParam = new JSONObject();

                        dataParam.put("javaId",detail.getSourceId());
                        dataParam.put("unitId",detail.getZsgdwid());
                        dataParam.put("networkId",checkHeader.getNetwork_id());
                        dataParam.put("taskId",checkHeader.getTask_id());

                        data.put(dataParam);
                    }

                }
            }
            // When no detail resolved to a header, the request is not sent and the listener gets
            // onError with code -1 and a message asking the user to sync first.
            if (data.length()==0){
                if (listener!=null){
                    listener.onError("请同步数据后提交",-1,"");
                }
                return;
            }
            body.put("dataList",data);
            post.put("param", param);
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            post.put("postData", body);
            String url = C.ConstructApiUrls.getSyncUnitProblemsUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),
                    listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void postProblemData(String userid, String mansionId,String zfl, List<QmSgptProblemUploadData> sgptProblemUploadDatas, ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            for (int i =0;i<sgptProblemUploadDatas.size();i++){
                arr.put(sgptProblemUploadDatas.get(i));
            }
            param.put("userId",userid);
            body.put("userCode",userid);
            body.put("projectCode",mansionId);
            body.put("qmZfl",zfl);
            // The dataList is serialized by Gson with nulls kept. mansionId is sent as
            // projectCode, beside qmZfl.
            body.put("dataList",new JSONArray(gson.toJson(sgptProblemUploadDatas)));

            post.put("param",param);
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            post.put("postData",body);
            String url = C.ConstructApiUrls.getUploadSgptProblemUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),
                    listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void postSourceUnit(String userid,String mansionid, List<String> sourceids, ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        // This loop runs before the try, so a null sourceids throws NullPointerException to the
        // caller instead of being printed.
        for (int i=0;i<sourceids.size();i++){
            arr.put(sourceids.get(i));
        }
        try {
            param.put("userId",userid);
            body.put("unitNo",mansionid);
            body.put("sourceIds",mansionid);
            body.put("sourceIds",arr);
            post.put("param",param);
            post.put("info",RequestParams.getCommonParams(getAppContext()));
            post.put("postData",body);

            String url = C.ConstructApiUrls.getSyncSgptVersionUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void postSourceIds(String userid,List<String> sourceIds,ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        // Same as postSourceUnit without a unit: the ids array is built outside try and sent under
        // sourceIds to the yfc version URL.
        for (int i=0;i<sourceIds.size();i++){
            arr.put(sourceIds.get(i));
        }
        try {
            param.put("userId",userid);
            body.put("sourceIds",arr);
            post.put("param",param);
            post.put("info",RequestParams.getCommonParams(getAppContext()));
            post.put("postData",body);
            String url = C.ConstructApiUrls.getSyncYfcVersionUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void postUserRecord(String userId,ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // Sends only info and param.userId, with no postData node, to the OSS configuration
            // URL.
            param.put("userId",userId);
            post.put("param",param);
            post.put("info",RequestParams.getCommonParams(getAppContext()));
            String url = C.ConstructApiUrls.getOssConfigUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取文件列表
     * @param userId 用户ID
     * @param code
     * @param filetype  文件类型
     * @param listener
     */
    public static void postFileType(String qmzfl, String userId, String code, String filetype, ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            param.put("userId",userId);
            postData.put("code",code);
            postData.put("filetype",filetype);
            // opertcode is added only when qmzfl is non-empty. code and filetype are always sent,
            // and null values are dropped by org.json.
            if (!TextUtils.isEmpty(qmzfl)){
                postData.put("opertcode",qmzfl);
            }

            post.put("param",param);
            post.put("info",RequestParams.getCommonParams(getAppContext()));
            post.put("postData",postData);
            String url = C.ConstructApiUrls.getFileListUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 反馈内容填写请求
     * @param userId
     * @param content
     * @param pickey
     * @param filekey
     * @param zfl
     * @param listener
     */

    public static void postContentRecord(String userId,String content,String pickey,String filekey,String zfl,ResponseListener listener){

        JSONObject post = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // No param node is sent. userId travels inside postData with the current date from
            // DateUtils3 and the fixed appType Android, and filekey and pickey are left out when
            // empty.
            postData.put("userId",userId);
            postData.put("date", DateUtils3.toDateString(new Date()));
            postData.put("appType","Android");
            postData.put("content",content);
            postData.put("zfl",zfl);
            if (!TextUtils.isEmpty(filekey)) {
                postData.put("filekey", filekey);
            }
            if (!TextUtils.isEmpty(pickey)) {
                postData.put("pickey", pickey);
            }
            post.put("info",RequestParams.getCommonParams(getAppContext()));
            post.put("postData",postData);
            String url = C.ConstructApiUrls.getFeedbackAddUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取appType
     * @param listener
     */
    public static void postApkType(ResponseListener listener){
        Context applicationContext = BaseApplication.getInstance().getApplicationContext();

        JSONObject post = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // Removes every Final_ and Beta_ occurrence from the APP_TYPE metadata, not only a
            // leading one, so Beta_ABC and Final_ABC both send ABC. info is built with a null user
            // id.
            String apptype = EnvUtils.getMetaData(BaseApplication.getInstance(), "APP_TYPE");
            apptype = apptype.replace("Final_","");
            apptype = apptype.replace("Beta_","");
            postData.put("apktype",apptype);
            post.put("info",RequestParams.getParamsWithUid(applicationContext,null));
            post.put("postData",postData);
            String url = C.ConstructApiUrls.getApkListUrl();
            HttpUtils.postAsync(applicationContext, url, post.toString(),listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 检测更新
     * @param apkcode  更新模块代码
     * @param apkname
     * @param listener
     */
    public static void postApkInfo(String apkcode,String apkname,ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // Same APP_TYPE cleanup as postApkType. This body has postData only, with no info
            // block.
            String apptype = EnvUtils.getMetaData(BaseApplication.getInstance(), "APP_TYPE");
            apptype = apptype.replace("Final_","");
            apptype = apptype.replace("Beta_","");
            postData.put("apkcode",apkcode);
            postData.put("apkname",apkname);
            postData.put("apktype",apptype);
            post.put("postData",postData);
            String url = C.ConstructApiUrls.getCheckUpdateUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 获取用户所有数据
     * */
    public static void postUserIdInfo(String userid,ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // The key userid is lower case here. There is no param node, only info and postData.
            postData.put("userid",userid);
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            post.put("postData", postData);
            String url = C.ConstructApiUrls.getUserAllDataUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),
                    listener);

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Sends zsprno under param with the common info to the contract config URL. The envelope has
     * no postData node.
     */
    public static void postApprovalNo(String postNo,ResponseListener responseListener){
        JSONObject post = new JSONObject();
        try{
            post.put("info",RequestParams.getCommonParams(getAppContext()));
            JSONObject param = new JSONObject();
            param.put("zsprno",postNo);

            post.put("param",param);
            JSONObject postData = new JSONObject();
            postData.put("zsprno",postNo);
            post.put("param",postData);

            String url = C.ConstructApiUrls.getHtjlConfigUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),
                    responseListener);


        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void queryApprovalDetail(String zprojNo,
                                           StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        try {
            // The final param node holds zsprno, sent to the wait-check sync URL with the common
            // info.
            JSONObject commonParams = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", commonParams);

            JSONObject saveKeyObject = new JSONObject();
            saveKeyObject.put("zsprno", zprojNo);
            dataJsonObject.put("param", saveKeyObject);

            JSONObject paramJsonObject = new JSONObject();
            paramJsonObject.put("zsprno", zprojNo);
            dataJsonObject.put("param", paramJsonObject);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getSynWaitCheckUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryPendingApprovals(String zprojNo,
                                             StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject commonParams = RequestParams.getCommonParams(getAppContext());
            data.put("info", commonParams);

            JSONObject param = new JSONObject();
            param.put("zsprno", zprojNo);
            // zspzt is fixed at 300, so only records in that state are asked for.
            param.put("zspzt", "300");
            data.put("param", param);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getListYbUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void searchReceipts(String ivStatus, String startReceiptNo,
                                      String endReceiptNo, String curPage, String startDate,
                                      String endDate,
                                      StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            String userCode = UserSession.getUserId(getAppContext());
            // info comes from getParamsWithUid with the session user. All filters sit in param
            // with no postData, signingIdCard is always an empty string, and curPage is sent as a
            // string.
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userCode);
            data.put("info", info);

            JSONObject param = new JSONObject();

            param.put("businessStatus", ivStatus);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
            param.put("pageIndex", curPage);
            param.put("signingIdCard", "");
            param.put("staSiteReceiptNo", startReceiptNo);
            param.put("endSiteReceiptNo", endReceiptNo);
            data.put("param", param);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getUpcomingTasksUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void fetchSigningData(StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            // Sends only the info block, carrying the session user id, to the token URL.
            String userCode = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userCode);
            data.put("info", info);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getSyncUserGetTokenUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryPendingRecords(String zprojNo,
                                           StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject commonParams = RequestParams.getCommonParams(getAppContext());
            data.put("info", commonParams);

            JSONObject param = new JSONObject();
            param.put("zsprno", zprojNo);
            param.put("zspzt", "300");
            data.put("param", param);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getSynListYbUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryByMobile(String mobileNo,
                                     StringCallBack.ResponseListener listener) {
        // An empty or null number returns at once, and the listener is never called in that case.
        if (TextUtils.isEmpty(mobileNo)) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            JSONObject commonParams = RequestParams.getCommonParams(getAppContext());
            data.put("info", commonParams);

            JSONObject param = new JSONObject();
            param.put("zmobileno", mobileNo);
            data.put("param", param);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getListMgrUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitApproval(String url,
                                      LCApproveSubmitInfo submitInfo,
                                      StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject postData = new JSONObject();
            // The fields are offset by one: the user id fills zsprno and the info's own zsprno
            // fills zsprnoNext.
            postData.put("zmobileno", submitInfo.getZmobileno());
            postData.put("zspjg", submitInfo.getZspjg());
            postData.put("zsprno", submitInfo.getUserId());
            postData.put("zsprnoNext", submitInfo.getZsprno());
            // zprojNo and zspzt are sent only when non-empty. zflagGcbjl is always put, and
            // org.json drops it when null.
            if (!TextUtils.isEmpty(submitInfo.getZprojNo())) {
                postData.put("zprojNo", submitInfo.getZprojNo());
            }
            postData.put("zflagGcbjl", submitInfo.getZflagGcbjl());
            if (!TextUtils.isEmpty(submitInfo.getZspzt())) {
                postData.put("zspzt", submitInfo.getZspzt());
            }

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            data.put("info", info);
            data.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , url
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitLdApproval(LCApproveSubmitInfo submitInfo,
                                        StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // Approval fields go in param. postData lists only mansion numbers from getLdList,
            // which must be non-null or the loop throws.
            param.put("userCode", submitInfo.getUserId());
            param.put("zsprno", submitInfo.getUserId());
            param.put("zsprnoNext", submitInfo.getZsprno());
            param.put("zflagGcbjl", submitInfo.getZflagGcbjl());
            param.put("zmobileno", submitInfo.getZmobileno());
            param.put("zspjg", submitInfo.getZspjg());

            JSONObject postData = new JSONObject();
            JSONArray itSgryLdList = new JSONArray();
            for (EtHtLd d : submitInfo.getLdList()) {
                JSONObject ht = new JSONObject();
                ht.put("zmansionNo", d.getZmansionNo());
                itSgryLdList.put(ht);
            }
            postData.put("itSgryLdList", itSgryLdList);

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            data.put("info", info);
            data.put("param", param);
            data.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getCheckZcshUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitRoleApproval(LCApproveSubmitInfo submitInfo,
                                          StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject postData = new JSONObject();
            // Adds zrole to the approval fields. There is no param node here, only info and
            // postData.
            postData.put("zmobileno", submitInfo.getZmobileno());
            postData.put("zspjg", submitInfo.getZspjg());
            postData.put("zsprno", submitInfo.getUserId());
            postData.put("zsprnoNext", submitInfo.getZsprno());
            postData.put("zrole", submitInfo.getZrole());

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            data.put("info", info);
            data.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getCheckSjbgUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitApproval(LCApproveSubmitInfo submitInfo,
                                         StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject postData = new JSONObject();
            // This overload takes no URL and always posts to the QX change URL. It also sends
            // zuserSgy.
            postData.put("zuserSgy", submitInfo.getZuserSgy());
            postData.put("zmobileno", submitInfo.getZmobileno());
            postData.put("zspjg", submitInfo.getZspjg());
            postData.put("zsprno", submitInfo.getUserId());
            postData.put("zsprnoNext", submitInfo.getZsprno());

            data.put("postData", postData);
            JSONObject info = RequestParams.getCommonParams(getAppContext());
            data.put("info", info);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getCheckQxbgUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitManagerApproval(LCApproveSubmitInfo submitInfo,
                                          StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // Everything sits in param, with no postData and no zsprnoNext.
            param.put("zmobileno", submitInfo.getZmobileno());
            param.put("zspjg", submitInfo.getZspjg());
            param.put("zsprno", submitInfo.getUserId());
            param.put("zuserSgy", submitInfo.getZuserSgy());

            data.put("param", param);

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            data.put("info", info);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getCheckMgrQxUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitHtLdApproval(LCApproveSubmitInfo submitInfo,
                                          StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // getHtList and getLdList must both be non-null. Contract rows carry zprojNo, zhxm,
            // zxthtbh and catId, and mansion rows carry zprojNo, zhxm, zmansionNo and zinstalNo.
            param.put("userCode", submitInfo.getUserId());
            param.put("zmobileno", submitInfo.getZmobileno());
            param.put("zprojNo", submitInfo.getZprojNo());
            param.put("zspjg", submitInfo.getZspjg());

            JSONObject postData = new JSONObject();
            JSONArray htList = new JSONArray();
            JSONArray ldList = new JSONArray();
            for (EtHt d : submitInfo.getHtList()) {
                JSONObject ht = new JSONObject();
                ht.put("zprojNo", d.getZprojNo());
                ht.put("zhxm", d.getZhxm());
                ht.put("zxthtbh", d.getZxthtbh());
                ht.put("catId", d.getCatId());
                htList.put(ht);
            }
            for (EtHtLd d : submitInfo.getLdList()) {
                JSONObject htLd = new JSONObject();
                htLd.put("zprojNo", d.getZprojNo());
                htLd.put("zhxm", d.getZhxm());
                htLd.put("zmansionNo", d.getZmansionNo());
                htLd.put("zinstalNo", d.getZinstalNo());
                ldList.put(htLd);
            }
            postData.put("htList", htList);
            postData.put("ldList", ldList);

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            data.put("info", info);
            data.put("param", param);
            data.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getCheckZcshOfMgrUrl()
                    , data.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryItemList(String zhbtm, String zlx, String zitem,
                                     StringCallBack.ResponseListener listener) {
        JSONObject param = new JSONObject();
        JSONObject data;
        try {
            data = new JSONObject();
            // zhbtm is sent as zmobileno and zlx as zsqlx, inside the one-element array.
            data.put("zmobileno", zhbtm);
            data.put("zsqlx", zlx);
            data.put("zitem", zitem);

            // This request sends no common "info" block, only the param array
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(data);
            param.put("param", jsonArray);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getSpDataUrl()
                    , param.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryApprovalsByUser(String userId,
                                            StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params;
        try {
            params = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", params);

            JSONObject paramJsonObject = new JSONObject();
            // Sends only the approver id as param.zsprno with the common info.
            paramJsonObject.put("zsprno", userId);
            dataJsonObject.put("param", paramJsonObject);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getListProjectUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryProjectUsers(String userCode, String zprojNo, String type,
                                         StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject postJsonObject = new JSONObject();
        try {
            postJsonObject.put("userCode", userCode);
            // zprojNo is sent under the projecCodeList key beside the user and a type.
            postJsonObject.put("projecCodeList", zprojNo);
            postJsonObject.put("type", type);

            params.put("userId", userCode);
            JSONObject paramsJsonObject = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", paramsJsonObject);
            dataJsonObject.put("param", params);
            dataJsonObject.put("postData", postJsonObject);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getSyncMasterInfoUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryUserProjects2(String userCode,
                                          StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        JSONObject postJsonObject = new JSONObject();
        try {
            // Sends the user in postData and param to the db sync URL.
            postJsonObject.put("userCode", userCode);
            params.put("userId", userCode);
            JSONObject paramsJsonObject = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", paramsJsonObject);
            dataJsonObject.put("param", params);
            dataJsonObject.put("postData", postJsonObject);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getSyncDbUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitPlanFollow(String userId,
                                        List<IPPlanFollowInfo> infoList,
                                        StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params;
        try {
            params = new JSONObject();
            params.put("userId", userId);

            JSONObject postParams = new JSONObject();
            postParams.put("userCode", userId);
            // Gson writes only @Expose fields and, without serializeNulls, leaves null fields out
            // of each plan follow row.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            JSONArray jsonArray = new JSONArray(gson.toJson(infoList));
            postParams.put("planFollowList", jsonArray);

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", info);
            dataJsonObject.put("param", params);
            dataJsonObject.put("postData", postParams);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getPlanSubmitUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryItemDetail(String userId, String zitemId,
                                       StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params;
        try {
            params = new JSONObject();
            params.put("userId", userId);

            JSONObject postParams = new JSONObject();
            // The item id goes as postData.zitemid, with the user only in param.
            postParams.put("zitemid", zitemId);
            JSONObject paramsJson = RequestParams.getCommonParams(getAppContext());

            dataJsonObject.put("info", paramsJson);
            dataJsonObject.put("param", params);
            dataJsonObject.put("postData", postParams);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getDbReturnUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitOpenProject(String SaveCode,
                                         IPNewOpenProjectData ipNewOpenProjectData,
                                         List<IPNewOpenProjectDataDisplay> ipNewOpenProjectDataDisplayList,
                                         List<IPNewOpenProjectMansion> ipNewOpenProjectMansionList,
                                         List<IPNewOpenProjectCargo> ipNewOpenProjectCargoList,
                                         StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params;
        try {
            // The caller's data object is stamped with the session user name as zsubmit before
            // serializing, and the change stays on that object.
            ipNewOpenProjectData.setZsubmit(UserSession.getUserName());

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String mainData = gson.toJson(ipNewOpenProjectData);

            params = new JSONObject();
            params.put("ivType", SaveCode);
            params.put("zprojNo", ipNewOpenProjectData.getZprojNo());
            // The main record is nested inside param beside ivType and zprojNo, while postData
            // holds the display and mansion lists.
            params.put("main", new JSONObject(mainData));

            JSONObject postParams = new JSONObject();
            JSONArray jsonArray = new JSONArray(gson.toJson(ipNewOpenProjectDataDisplayList));
            postParams.put("displayList", jsonArray);
            // Type "1" sends the cargo list as mansionList, any other type the mansion list
            if (CODE_ONE.equals(SaveCode)) {
                JSONArray mansionListArray = new JSONArray(gson.toJson(ipNewOpenProjectCargoList));
                postParams.put("mansionList", mansionListArray);
            } else {
                JSONArray mansionListArray = new JSONArray(gson.toJson(ipNewOpenProjectMansionList));
                postParams.put("mansionList", mansionListArray);
            }

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", info);
            dataJsonObject.put("param", params);
            dataJsonObject.put("postData", postParams);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getXkpMainUploadUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same envelope as submitOpenProject but returns its text for postOpenProjectForm.
     * A JSONException yields an empty string, the only sign that building failed.
     */
    public static String buildOpenProjectBody(String SaveCode,
                                              IPNewOpenProjectData ipNewOpenProjectData,
                                              List<IPNewOpenProjectDataDisplay> ipNewOpenProjectDataDisplayList,
                                              List<IPNewOpenProjectMansion> ipNewOpenProjectMansionList,
                                              List<IPNewOpenProjectCargo> ipNewOpenProjectCargoList) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params;
        try {
            ipNewOpenProjectData.setZsubmit(UserSession.getUserName());

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String mainData = gson.toJson(ipNewOpenProjectData);

            params = new JSONObject();
            params.put("ivType", SaveCode);
            params.put("zprojNo", ipNewOpenProjectData.getZprojNo());
            params.put("main", new JSONObject(mainData));

            JSONObject postParams = new JSONObject();
            JSONArray jsonArray = new JSONArray(gson.toJson(ipNewOpenProjectDataDisplayList));
            postParams.put("displayList", jsonArray);
            if (CODE_ONE.equals(SaveCode)) {
                JSONArray mansionListArray = new JSONArray(gson.toJson(ipNewOpenProjectCargoList));
                postParams.put("mansionList", mansionListArray);
            } else {
                JSONArray mansionListArray = new JSONArray(gson.toJson(ipNewOpenProjectMansionList));
                postParams.put("mansionList", mansionListArray);
            }

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", info);
            dataJsonObject.put("param", params);
            dataJsonObject.put("postData", postParams);

            return dataJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Posts a prebuilt request body synchronously with a five-minute timeout.
     */
    public static Response postOpenProjectForm(String body) throws IOException {
        // Blocks the calling thread until the response arrives or 300,000 ms (5 * 60 * 1000) pass,
        // so it cannot run on the Android main thread. The caller owns the returned Response and
        // closes it.
        return HttpUtils.executeSync(BaseApplication.getInstance().getApplicationContext()
                , C.ConstructApiUrls.getPdfViewUrl()
                , body, 5 * 60 * 1000);
    }

    /**
     * Same body as submitOpenProject, posted asynchronously to the PDF view URL that
     * postOpenProjectForm calls synchronously.
     */
    public static void uploadOpenProject(String SaveCode,
                                         IPNewOpenProjectData ipNewOpenProjectData,
                                         List<IPNewOpenProjectDataDisplay> ipNewOpenProjectDataDisplayList,
                                         List<IPNewOpenProjectMansion> ipNewOpenProjectMansionList,
                                         List<IPNewOpenProjectCargo> ipNewOpenProjectCargoList,
                                         StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        JSONObject params;
        try {
            ipNewOpenProjectData.setZsubmit(UserSession.getUserName());

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String mainData = gson.toJson(ipNewOpenProjectData);

            params = new JSONObject();
            params.put("ivType", SaveCode);
            params.put("zprojNo", ipNewOpenProjectData.getZprojNo());
            params.put("main", new JSONObject(mainData));

            JSONObject postParams = new JSONObject();
            JSONArray jsonArray = new JSONArray(gson.toJson(ipNewOpenProjectDataDisplayList));
            postParams.put("displayList", jsonArray);
            if (CODE_ONE.equals(SaveCode)) {
                JSONArray mansionListArray = new JSONArray(gson.toJson(ipNewOpenProjectCargoList));
                postParams.put("mansionList", mansionListArray);
            } else {
                JSONArray mansionListArray = new JSONArray(gson.toJson(ipNewOpenProjectMansionList));
                postParams.put("mansionList", mansionListArray);
            }

            JSONObject info = RequestParams.getCommonParams(getAppContext());
            dataJsonObject.put("info", info);
            dataJsonObject.put("param", params);
            dataJsonObject.put("postData", postParams);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext()
                    , C.ConstructApiUrls.getPdfViewUrl()
                    , dataJsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交新开盘供货验收数据
     */
    public static void submitNewOpenProject(String zprojNo, List<IPNewOpenProjectDisplay> phaseList, List<IPNewOpenProjectImage> xkpImageList, StringCallBack.ResponseListener listener) {
        String api = null;

        // 180,000 ms is a 3-minute limit for this upload.
        int connectTimeout = 180000;

        JSONObject object = new JSONObject();
        JSONObject infoJson;
        JSONObject paramJson = new JSONObject();
        JSONObject postDataJson = new JSONObject();

        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        try {
            infoJson = RequestParams.getCommonParams(getAppContext());
            paramJson.put("zprojNo", zprojNo);
            // Both lists are serialized with @Expose fields only. A null list becomes the text
            // null, which JSONArray rejects, and the JSONException is only printed.
            postDataJson.put("phaseList", new JSONArray(gson.toJson(phaseList)));
            postDataJson.put("xkpImageList", new JSONArray(gson.toJson(xkpImageList)));

            object.put("info", infoJson);
            object.put("param", paramJson);
            object.put("postData", postDataJson);
            api = ((C.DeliveryUrls) null).getXkpBusinessUploadUrl();
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    api, object.toString(), connectTimeout, listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 上传图片文件
     */
    public static void uploadImage2(Context context, File picfile, Callback callBack) {
        // Same multipart shape as uploadImage but typed image/jpeg and sent to the file2 upload
        // URL. Its three timeouts are 180,000 ms each.
        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/jpeg");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (picfile != null) {
            RequestBody imageBody = RequestBody.create(MEDIA_TYPE_IMAGE, picfile);//表单类型
            builder.addFormDataPart("file", picfile.getName(), imageBody);//后台接收图片流的参数名
        }
        MultipartBody body = builder.build();
        Request request = new Request.Builder().url(((C.DeliveryUrls) null).getFile2UploadUrl()).post(body).build();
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
     * 上传附件文件(用于整改的附件上传)
     */
    public static void uploadAttachment(Context context, AttachmentInfo attachment, Callback callBack) {
        MediaType MEDIA_TYPE_IMAGE = null;

        // Only the lower-case extensions jpg, jpeg and png are typed image/jpeg. Anything else,
        // including upper-case JPG, goes as application/octet-stream.
        if ("jpg".equals(attachment.getFileType()) || "jpeg".equals(attachment.getFileType()) || "png".equals(attachment.getFileType())) {
            MEDIA_TYPE_IMAGE = MediaType.parse("image/jpeg");
        } else {
            MEDIA_TYPE_IMAGE = MediaType.parse("application/octet-stream");
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The bytes come from getPhotoPath, but the form names the part with getSaveName, so the
        // server sees the save name and not the local file name.
        File file = new File(attachment.getPhotoPath());
        RequestBody imageBody = RequestBody.create(MEDIA_TYPE_IMAGE, file);//表单类型
        builder.addFormDataPart("file", attachment.getSaveName(), imageBody);//后台接收文件流的参数名

        builder.addFormDataPart("problemCodes", attachment.getBussinessId());
        // Session and device values go as extra form parts. The "" + prefix turns a null token or
        // id into the text null instead of failing.
        builder.addFormDataPart("token", "" + UserSession.getToken(context));
        builder.addFormDataPart("uid", "" + UserSession.getUserId(BaseApplication.getInstance()));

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
        // This overload shares its name with the project sync request but uploads one file: the
        // path is wrapped in a one-element list and handed to uploadFilesWithParams.
        String url = ((C.FileUrls) null).getFileUploadUrl();
        HashMap<String, Object> params = new HashMap();
        params.put("bussiness", bussiness);
        params.put("businessId", businessId);
        // uploadFilesWithParams sets token, uid, sysVersion and appVersion again with the same
        // sources, so only imei is unique to this path.
        params.put("token", UserSession.getToken(null));
        params.put("uid", UserSession.getUserId((Context) null));
        params.put("sysVersion", "Android" + Build.VERSION.RELEASE);// 系统版本
        params.put("appVersion", EnvUtils.getAppVersion(BaseApplication.getInstance()));// app版本
        params.put("imei", EnvUtils.getImei(BaseApplication.getInstance()));// 设备标识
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


            // info comes from getUidParams, and the body has only the id in param, with no
            // postData node.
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
    public static void submitAcceptanceItems(String bussiness, String businessId, List<String> filePath, final ApiCallback callback) {
        // Multi-file upload. It sends bussiness and businessId plus every path through
        // uploadFilesWithParams to the PMS file URL.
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

        // Each path becomes a part named files, typed by its extension, so repeated parts share
        // one name. An empty list adds no file parts, and the form still carries the key-value
        // parts below.
        for (String filePath : filePaths) {
            MediaType MEDIA_TYPE_IMAGE = null;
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

        // These puts write into the caller's map, so it holds the session and app fields after the
        // call.
        params.put("token", UserSession.getToken(null));
        params.put("uid", UserSession.getUserId((Context) null));

        params.put("sysVersion", "Android" + Build.VERSION.RELEASE);// 系统版本
        params.put("appVersion", EnvUtils.getAppVersion(BaseApplication.getInstance()));// app版本

        // Every value must be non-null because toString is called on each one. A null value throws
        // NullPointerException before any request is sent.
        for (String key : params.keySet()) {
            builder.addFormDataPart(key, params.get(key).toString());
        }

        // 日志中不输出token
        Map<String, Object> logParams = new HashMap<>(params);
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

        // Adapts OkHttp's callback to ApiCallback and posts every outcome to the main looper, so
        // the callback can touch views. Failures arrive through onSuccess2 with a numbered text,
        // not through an error method.
        Callback callback1 = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Error 001 means the call produced no response at all, for example a timeout or
                // lost connection.
                Logger.info("上传附件失败: " + e.getMessage());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess2("错误001:附件上传失败");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text. In OkHttp, body().string() also closes the body.
                String result2 = response.body().string();
                Logger.info("上传附件返回报文: " + result2);
                try {
                    JSONObject object = new JSONObject(result2);
                    // Success needs a boolean success field set to true and a data array. For
                    // example {"success":true,"data":["k1","k2"]} delivers [k1, k2] to onSuccess3.
                    if (object.getBoolean("success")) {
                        JSONArray jsonArray = object.getJSONArray("data");
                        int len = jsonArray.length();
                        final List list = new ArrayList(len);
                        for (int i = 0; i < len; i++) {
                            String tmp = jsonArray.getString(i);
                            list.add(tmp);
                        }
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess3(list);
                                }
                            }
                        });
                    } else {
                        // Error 002 means the server answered with success false.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onSuccess2("错误002:附件上传失败");
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Error 003 means the body was not JSON or lacked the success or data field.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess2("错误003:附件上传失败");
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
            // info comes from getSessionParams, and bussiness and fileIds go in param to the URL
            // from getDeleteAttachmentsUrl.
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
            // User and project go in param, and postData is sent as an empty object.
            paramJson.put("userCode", userShortId);
            paramJson.put("zprojNo", zprojNo);

            infoJson = RequestParams.getCommonParams(getAppContext());

            object.put("info", infoJson);
            object.put("param", paramJson);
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
            // A mismatch returns without calling the listener, so the caller gets no signal.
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

            // Pairs the two lists by index: entry i takes zbm from the i-th ystj and zcondSpKey
            // from the i-th ysl. Two of each give two objects in ystjs.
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
            // User and project in param and an empty postData, sent to the delivery download URL.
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
            // Same body as queryUserProject, sent to the contract list URL.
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
            // Same body again, sent to the second contract list URL.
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
            // The user code comes from the session. The list is serialized with @Expose fields
            // only as htjlDwhList.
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
            // Empty or null mansion numbers are skipped, so ["A", "", null] sends one entry.
            // mansions itself must be non-null.
            for (String mansion : mansions) {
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
        // Plain Gson is enough because the list holds strings, which become a JSON array of
        // strings. A null list yields the text null and a JSONException.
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
            // projectData must be non-empty. zprojNo is read from its first element, and an empty
            // list throws IndexOutOfBoundsException, which the JSONException catch does not
            // handle.
            paramJson.put("zprojNo", projectData.get(0).getZprojNo());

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
            // Sends common info with empty param and postData objects to the contract config URL.
            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);

            JSONObject paramJson = new JSONObject();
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
            // Same empty request as fetchSummary, sent to the gqmbxx URL.
            JSONObject infoJson = RequestParams.getCommonParams(getAppContext());
            rootJson.put("info", infoJson);

            JSONObject paramJson = new JSONObject();
            rootJson.put("param", paramJson);

            JSONObject postDataJson = new JSONObject();
            rootJson.put("postData", postDataJson);

            api = ((C.DeliveryUrls) null).getGqmbxxUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    api, rootJson.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }// 质量管控


    /**
     * 同步过程栋(楼)座
     *
     * @param zproject 项目编号
     */
    public static void queryUnitInfo(String zproject, StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // The project number is sent under the key unitNo.
            param.put("unitNo", zproject);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getSyncGzyjFloorUrl(), json.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关注与聚焦-大楼信息录入
     *
     * @param upLoadFloors
     * @param listener
     */
    public static void uploadFloors(List<UpLoadFloor> upLoadFloors, StringCallBack.ResponseListener listener) {
        JSONObject postData = new JSONObject();
        Gson gson = new GsonBuilder().create();
        try {
            postData.put("info", RequestParams.getCommonParams(getAppContext()));
            // The list itself is the postData node, an array rather than an object, and there is
            // no param node.
            JSONArray verArray = new JSONArray(gson.toJson(upLoadFloors));
            postData.put("postData", verArray);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getGzyjFloorSubmitUrl(), postData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送后台消息
     *
     * @param alias
     */
    public static void sendTestMessage(String alias, StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // Source SGPT and message text test are fixed, so only the alias varies.
            param.put("alias", alias);
            param.put("souce", "SGPT");
            param.put("msg", "test");
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getJpushMsgUrl(), json.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步施工单位
     * @param listener
     */
    public static void fetchBaseData(StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();
        try {
            // The body is the info block alone.
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSgdwlbUrl(), json.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取后台项目列表
     *
     * @param sgdwid 施工单位ID
     */
    public static void queryProjectsBySgdwid(String sgdwid, List<String> zprojNosList, StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("ivSgdwid", sgdwid);
            // Joins with @@ and drops the first two characters, so ["P1","P2"] becomes "P1@@P2".
            // An empty list throws in substring(2), and the broad catch prints it without calling
            // the listener.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < zprojNosList.size(); i++) {
                sb.append("@@");
                sb.append(zprojNosList.get(i));
            }
            String zprojNos = sb.toString().substring(2);
            param.put("zprojNo", zprojNos);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getHtldListUrl(), json.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取后台项目列表
     *
     * @param userCode 用户ID
     */
    public static void queryProjectsByUser(String userCode, List<String> zprojNosList, StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userCode", userCode);
            // Same join as queryProjectsBySgdwid, with userCode in place of the construction unit.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < zprojNosList.size(); i++) {
                sb.append("@@");
                sb.append(zprojNosList.get(i));
            }
            String zprojNos = sb.toString().substring(2);
            param.put("zprojNo", zprojNos);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getPrjInfoUrl(), json.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传质量检查数据
     *  @param itype                 类型
     * @param projectCode           项目编号
     * @param mContext              上下文
     * @param userId                用户ID
     * @param selectedRoomList
     * @param selectedRoomDataList
     * @param roomCheckPoints
     * @param mPointsAccessoryList  检查附件
     * @param ProjectCheckInfos
     * @param callBack              网络请求结果回调
     */
    public static void uploadReportData(String itype, String projectCode, Context mContext,
                                        String userId,
                                        List<OneProjectSelectUnitList> selectedRoomList,
                                        List<OneProjectUnitCheckList> selectedRoomDataList,
                                        List<OneProjectUnitCheckPointsList> roomCheckPoints,
                                        List<QualityCheckAccessory> mPointsAccessoryList,
                                        List<ProjectCheckInfo> ProjectCheckInfos,
                                        StringCallBack.ResponseListener callBack) {

        // serializeNulls keeps every model field as a key, so the removal lists below can name
        // fields that are null.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        QualityManageDataVersionMgr mDataMgr = new QualityManageDataVersionMgr(mContext);

        // Version from the CODE_TWO series for this project, the same series uploadUnitCheckReport
        // uses.
        String version = mDataMgr.queryUploadVersion(projectCode, CODE_TWO);

        JSONObject postData = new JSONObject();

        try {
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();

            postData.put("itype", itype);
            postData.put("userCode", userId);
            postData.put("projectCode", projectCode);
            postData.put("version", version);
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));
            if (ProjectCheckInfos != null && ProjectCheckInfos.size() > 0) {
                postData.put("iv_good_side", ProjectCheckInfos.get(0).getGoodSite());
                postData.put("iv_bad_side", ProjectCheckInfos.get(0).getBadSite());
            }

            param.put("userId", userId);

            String selectedRoomListStr = gson.toJson(selectedRoomList);
            // Each list must be non-null. Gson renders null as the text null, JSONArray rejects
            // it, and the JSONException ends the method with no request.
            JSONArray selectedRoomListJson = TextUtils.isEmpty(selectedRoomListStr) ? new JSONArray() : new JSONArray(selectedRoomListStr);
            for (int i = 0; i < selectedRoomListJson.length(); i++) {
                selectedRoomListJson.getJSONObject(i).remove("id");
            }
            postData.put("uploadCodeList", selectedRoomListJson);

            String selectedRoomDataListStr = gson.toJson(selectedRoomDataList);
            JSONArray selectedRoomDataListJson = TextUtils.isEmpty(selectedRoomDataListStr) ? new JSONArray() : new JSONArray(selectedRoomDataListStr);
            for (int i = 0; i < selectedRoomDataListJson.length(); i++) {
                JSONObject jsonObject = selectedRoomDataListJson.getJSONObject(i);
                jsonObject.remove("id");
                jsonObject.remove("scoreDesc");
            }

            postData.put("unitCheckList", selectedRoomDataListJson);

            //检查项明细
            String roomCheckPointsStr = gson.toJson(roomCheckPoints);
            JSONArray roomCheckPointsJson = TextUtils.isEmpty(roomCheckPointsStr) ? new JSONArray() : new JSONArray(roomCheckPointsStr);
            for (int i = 0; i < roomCheckPointsJson.length(); i++) {
                JSONObject jsonObject = roomCheckPointsJson.getJSONObject(i);
                jsonObject.remove("id");
                jsonObject.remove("imags");
                jsonObject.remove("isSelect");
                jsonObject.remove("accessories");
                jsonObject.remove("afterImages");
                jsonObject.remove("projectImages");
                jsonObject.remove("managerImages");

                // get(i) lines up with the JSON row because the array was produced from this same
                // list by gson.toJson, which keeps order and length.
                OneProjectUnitCheckPointsList bean = roomCheckPoints.get(i);

                // Re-puts a few fields from the bean itself. An empty check status becomes "100"
                // before sending.
                jsonObject.put("subject", bean.getSubject());
                jsonObject.put("isCheckPass", bean.getIsCheckPass());
                jsonObject.put("checkStatus", StringUtils.isEmpty(bean.getCheckStatus()) ? "100" : bean.getCheckStatus());
                jsonObject.put("reinspectorCode", bean.getReinspectorCode());
                jsonObject.put("reinspectorName", bean.getReinspectorName());
                jsonObject.put("reinspectorRole", bean.getReinspectorRole());
                jsonObject.put("netWorkId", bean.getNetWorkId());

                // org.json's remove ignores keys that are not present, so this list can name
                // fields whatever the serialized form held.
                jsonObject.remove("projectClassifCode");
                jsonObject.remove("qualityPersonRole");
                jsonObject.remove("subjectClassCode");
                jsonObject.remove("construction_unitdesc");
                jsonObject.remove("fiflterNeedUploadImageList");
                jsonObject.remove("qualityCheckJsonObject");
                jsonObject.remove("isChecked");
                jsonObject.remove("isOpen");
                jsonObject.remove("path");
                jsonObject.remove("subjectClassDese");
                jsonObject.remove("projectClassifDese");
                jsonObject.remove("checkProjectDese");
                jsonObject.remove("isAbleEidt");
                jsonObject.remove("isExpand");
                jsonObject.remove("phasesCode");
                jsonObject.remove("phasesDesc");
                jsonObject.remove("banCode");
                jsonObject.remove("banDesc");
                jsonObject.remove("unitDesc");
                jsonObject.remove("minorTermExt3");
                jsonObject.remove("scoreDesc");
                jsonObject.remove("construction_unitcode");
                jsonObject.remove("checkProjectDesc");
                jsonObject.remove("scoreLevelId");
                jsonObject.remove("scoreId");
                jsonObject.remove("scoreLevelDesc");
                jsonObject.remove("measureUnit");
                jsonObject.remove("projectClassifDesc");
                jsonObject.remove("subjectClassDesc");
            }
            postData.put("unitCheckPointsList", roomCheckPointsJson);

            //问题质量检查附件项
            if (mPointsAccessoryList != null){
                // Changes the caller's accessory objects, which keep status X after the call.
                for (int i = 0; i < mPointsAccessoryList.size(); i++) {
                    mPointsAccessoryList.get(i).setStatus("X");
                }
            }
            String mPointsAccessoryListStr = gson.toJson(mPointsAccessoryList);
            JSONArray mPointsAccessoryListJson = TextUtils.isEmpty(mPointsAccessoryListStr) ? new JSONArray() : new JSONArray(mPointsAccessoryListStr);
            for (int i = 0; i < mPointsAccessoryListJson.length(); i++) {
                mPointsAccessoryListJson.getJSONObject(i).remove("id");
            }
            postData.put("mPointsAccessoryList", mPointsAccessoryListJson);

            postData.put("mImportantAccessoryList", new JSONArray());
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            json.put("postData", postData);

            Log.i("test250", "uploadReportData: url =====> " + C.ConstructApiUrls.getSubmitOrUpdateDatasUrl());
            Logger.infoLongWithTag("test250", json.toString());
            // Allows up to 30 minutes (30 * 60 * 1000 = 1,800,000 ms) for the report upload.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getSubmitOrUpdateDatasUrl(), json.toString(), 30 * 60 * 1000, callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     *获取施工单位下的所有项目
     * @param userCode
     * @param vDoubles
     * @param listener
     */
    public static void fetchProjectList(String userCode, String vDoubles, StringCallBack.ResponseListener listener) {


        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // param is sent as an empty object, and vDoubles is passed through as iv_proj_str.
            postData.put("userCode", userCode);
            postData.put("iv_proj_str", vDoubles);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            json.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getSyncSgdwModelUrl(), json.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传重点问题复检任务数据
     *
     * @param itype           类型
     * @param projectCode     项目编号
     * @param mContext        上下文
     * @param userId          用户ID
     * @param checkInfos      问题基本信息
     * @param checkPicInfos   问题附件
     * @param callBack        网络请求结果回调
     */
    public static void uploadImportantRecheck(String itype, String projectCode, Context mContext,
                                              String userId, List<ProjectImportantRecheckInfo> checkInfos,
                                              List<ProjectImportantRecheckPicInfo> checkPicInfos,
                                              StringCallBack.ResponseListener callBack) {

        QualityManageDataVersionMgr mDataMgr = new QualityManageDataVersionMgr(mContext);

        // Version from the CODE_ONE series, the important-check counter.
        String version = mDataMgr.queryUploadVersion(projectCode, CODE_ONE);

        List<File> needUploadFoles = new ArrayList<>();

        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            //重点问题
            JSONArray importantProblemsList = new JSONArray();
            // Each row sends the entry's own problemStatus and isCheckPass, where
            // uploadImportantReport fixes problemStatus at 100.
            for (int i = 0; i < checkInfos.size(); i++) {
                ProjectImportantRecheckInfo tempInfo = checkInfos.get(i);
                JSONObject json0 = new JSONObject();
                json0.put("problemcode", tempInfo.getProblemcode());
                json0.put("sap_problemcode", tempInfo.getSap_problemcode());
                json0.put("projectcode", tempInfo.getProjectcode());
                json0.put("projectproblem", tempInfo.getProjectproblem());
                json0.put("rectify_plantime", tempInfo.getRectify_plantime());
                json0.put("rectify_measures", tempInfo.getRectify_measures());
                json0.put("check_condition", tempInfo.getCheck_condition());
                json0.put("whether_finish", tempInfo.getWhether_finish());
                json0.put("whether_submit", tempInfo.getWhether_submit());
                json0.put("edituser", tempInfo.getEdituser());
                json0.put("createuser", tempInfo.getCreateuser());
                json0.put("status", tempInfo.getStatus());
                json0.put("synctime", tempInfo.getSynctime());
                json0.put("createdate", tempInfo.getCreatedate());
                json0.put("createtime", tempInfo.getCreatetime());
                json0.put("updatedate", tempInfo.getUpdatedate());
                json0.put("updatetime", tempInfo.getUpdatetime());
                json0.put("checkdate", tempInfo.getCheckdate());
                json0.put("construction_unitcode", tempInfo.getConstruction_unitcode());
                json0.put("construction_unitdesc", tempInfo.getConstruction_unitdesc());
                json0.put("ext1", tempInfo.getExt1());
                json0.put("ext2", tempInfo.getExt2());
                json0.put("ext3", tempInfo.getExt3());
                json0.put("ext4", tempInfo.getExt4());
                json0.put("ext5", tempInfo.getExt5());
                json0.put("ext6", tempInfo.getExt6());
                json0.put("zdlid", tempInfo.getZdlid());
                json0.put("zapptimes", tempInfo.getZapptimes());
                json0.put("catid", tempInfo.getCatid());
                json0.put("problemStatus", tempInfo.getProblemStatus());
                json0.put("reinspectorCode", tempInfo.getReinspectorCode());
                json0.put("reinspectorName", tempInfo.getReinspectorName());
                json0.put("reinspectorRole", tempInfo.getReinspectorRole());
                json0.put("isCheckPass", tempInfo.getIsCheckPass());
                json0.put("netWorkId", tempInfo.getNetWorkId());
                // importantCode is added only for a non-empty code, but every entry stays in
                // importantProblemsList, and importantProblemRechecksList is always empty here.
                if (!TextUtils.isEmpty(tempInfo.getImportant_code())){
                    json0.put("importantCode", tempInfo.getImportant_code());
                }
                importantProblemsList.put(json0);
            }


            //附件
            JSONArray mAccessoryList = new JSONArray();
            for (int i = 0; i < checkPicInfos.size(); i++) {
                ProjectImportantRecheckPicInfo checkPic = checkPicInfos.get(i);
                JSONObject json1 = new JSONObject();
                json1.put("accessoryCode", checkPic.getAccessoryCode());
                json1.put("projectCode", checkPic.getProjectCode());
                json1.put("problemcode", checkPic.getProblemcode());
                json1.put("sap_problemcode", checkPic.getSap_problemcode());
                // A non-null name fills both accessoryDesc and accessoryName. With a null name,
                // desc is a fixed default and name is getAccessoryDesc plus .png, so desc p1 gives
                // p1.png and a null desc gives null.png.
                if (checkPic.getAccessoryName() != null){
                    json1.put("accessoryDesc", checkPic.getAccessoryName());
                    json1.put("accessoryName", checkPic.getAccessoryName());
                }else {
                    json1.put("accessoryDesc", "默认附件描述");
                    json1.put("accessoryName", checkPic.getAccessoryDesc()+".png");
                }
                json1.put("ext_obj_key", checkPic.getExt_obj_key());
                json1.put("localPath", checkPic.getLocalPath());
                json1.put("userid", checkPic.getUserid());
                json1.put("poNumber", checkPic.getZplattachid());
                json1.put("status", "X");
                json1.put("ext1", checkPic.getExt1());
                json1.put("ext2", checkPic.getUrl());
                json1.put("ext3", checkPic.getExt3());
                json1.put("delcode", checkPic.getDelcode());
                json1.put("type", checkPic.getType());
                mAccessoryList.put(json1);

                //poNumber为空时收集存在的本地附件文件
                if ("".equals(checkPic.getPoNumber())) {
                    File tempFile = new File(checkPic.getLocalPath());
                    if (tempFile.exists()) {
                        needUploadFoles.add(tempFile);
                    }
                }
            }


            param.put("userId", userId);
            postData.put("userCode", userId);
            postData.put("itype", itype);
            postData.put("projectCode", projectCode);
            postData.put("version", version);
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));

            postData.put("importantProblemsList", importantProblemsList);//问题基本信息
            postData.put("importantProblemRechecksList", new JSONArray());
            postData.put("mImportantAccessoryList", mAccessoryList);//问题附件信息

            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            json.put("postData", postData);


            // Allows up to 3 minutes (180,000 ms) for the recheck upload.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSubmitImportantUrl(), json.toString(), 3 * 60 * 1000, callBack);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



    /**
     * 提交json数据
     *
     * @param url
     * @param param
     * @param listener
     */
    public static void uploadJsonData(String url, JSONObject param, StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();
        try {
            // Wraps param as postData under the common info and always posts to
            // getUpdateImportantUrl.
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("postData", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getUpdateImportantUrl(), json.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取重点检查列表的复查数据
     *
     * @param userCode        用户号
     * @param projectCodeList 中标号集合
     * @param problemStatus   问题状态
     */
    public static void queryProblemStatus(String userCode, String projectCodeList, String[] problemStatus, StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();

        JSONObject postData = new JSONObject();
        JSONArray status = new JSONArray();
        try {
            postData.put("userCode", userCode);
            postData.put("projectCodeList", projectCodeList);

            // problemStatus must be non-null, and each entry becomes an array element in order.
            // There is no param node.
            for (int i = 0; i < problemStatus.length; i++) {
                status.put(problemStatus[i]);
            }

            postData.put("problemStatus", status);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSyncImportantRecheckUrl(), json.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void queryProjectsByCodes(String userCode, ArrayList<String> projNo, StringCallBack.ResponseListener listener) {

        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();

        JSONObject postData = new JSONObject();
        try {
            String vDoubles = "";
            // Appends @@ after every code, so ["P1","P2"] gives "P1@@P2@@" and an empty list gives
            // "". This trailing-separator form differs from the leading-@@ joins above.
            for (String str : projNo) {
                vDoubles += str + "@@";
            }
            postData.put("userCode", userCode);
            postData.put("iv_proj_str", vDoubles);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            json.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),C.ConstructApiUrls.getSyncZdgcsDataUrl(), json.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     *
     * @param zprojid 中标号
     * @param syncProjectDate
     */
    public static void syncCheckStatus(String zprojid, String syncProjectDate, String[] zstatus, StringCallBack.ResponseListener listener) {

        JSONObject json = new JSONObject();
        JSONObject postData = new JSONObject();

        JSONArray statusjsonArray = new JSONArray();
        try {
            // ivMode is fixed at N. The statuses come from the caller rather than
            // requestSyncData's fixed list, and no user or param node is sent.
            postData.put("ivMode", "N");
            postData.put("projectCode", zprojid);
            postData.put("syncProjectDate", syncProjectDate);
            for (String status : zstatus) {
                statusjsonArray.put(status);
            }
            postData.put("checkStatus", statusjsonArray);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("postData", postData);

            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getSynZlglChecklistUrl(), json.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步基础库
     *
     * @param listener
     */
    public static void queryQiConfig(ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {

            // info comes from getUidParams, and param and postData are empty objects.
            JSONObject info = RequestParams.getUidParams(getAppContext());
            root.put("info", info);
            root.put("param", param);
            root.put("postData", postData);
            String url = C.QualityApiUrls.getSyncQualityBasicUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 同步质量问题
     *
     * @param listener
     */
    public static void syncQuestInfo(ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {

            // Same empty request as queryQiConfig, sent to the quest info sync URL.
            JSONObject info = RequestParams.getUidParams(getAppContext());
            root.put("info", info);
            root.put("param", param);
            root.put("postData", postData);
            String url = C.QualityApiUrls.getSynQuestInfoUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 查询整改问题
     *
     * @param projectCode
     * @param status
     * @param sgdwid
     * @param createDateStart
     * @param listener
     */
    public static void queryQualityChecks(String projectCode, String status, String sgdwid,
                                          String createDateStart, String createDateEnd, String updateDate,
                                          ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {

            // busType is always qualitycheck. Every other filter is added only when non-empty, so
            // null and "" both mean no filter.
            param.put("busType", "qualitycheck");
            if (!TextUtils.isEmpty(projectCode)) {
                // projectCode is sent as "project".
                param.put("project", projectCode);
            }

            if (!TextUtils.isEmpty(status)) {
                param.put("status", status);
            }

            if (!TextUtils.isEmpty(sgdwid)) {
                param.put("sgdwid", sgdwid);
            }

            if (!TextUtils.isEmpty(createDateStart)) {
                param.put("createDateStart", createDateStart);
            }

            if (!TextUtils.isEmpty(createDateEnd)) {
                param.put("createDateEnd", createDateEnd);
            }

            if (!TextUtils.isEmpty(updateDate)) {
                param.put("updateDate", updateDate);
            }

            JSONObject info = RequestParams.getUidParams(getAppContext());
            root.put("info", info);
            root.put("param", param);
            root.put("postData", postData);
            String url = C.QualityApiUrls.getQuestListUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 上传质量问题
     */
    public static void uploadProblemInfo(String modifyStr, List<QIProblemInfo> changeInfo,
                                         List<QIProblemPhoto> alterPhoto, ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // Writes @Expose fields only, and without serializeNulls leaves null fields out.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            JSONArray jyArray = new JSONArray();
            for (QIProblemInfo qiProblemInfo : changeInfo) {


                // Each problem is serialized whole. A separate object of chosen fields is then
                // embedded as a JSON string under questjson, so that node is text, not a nested
                // object.
                JSONObject jyItemObject = new JSONObject(gson.toJson(qiProblemInfo));

                JSONObject questObj = new JSONObject();
                questObj.put("projectCode", qiProblemInfo.getProjectCode());
                questObj.put("projectName", qiProblemInfo.getProjectName());
                questObj.put("checkpoint", qiProblemInfo.getCheckpoint());
                questObj.put("topClassificationId", qiProblemInfo.getTopClassificationId());
                questObj.put("topClassificationDesc", qiProblemInfo.getTopClassificationDesc());
                questObj.put("level2ClassificationId", qiProblemInfo.getLevel2ClassificationId());
                questObj.put("level2ClassificationDesc", qiProblemInfo.getLevel2ClassificationDesc());
                questObj.put("level3ClassificationId", qiProblemInfo.getLevel3ClassificationId());
                questObj.put("level3ClassificationDesc", qiProblemInfo.getLevel3ClassificationDesc());

                questObj.put("problemTypeId", qiProblemInfo.getProblemTypeId());
                questObj.put("problemTypeDesc", qiProblemInfo.getProblemTypeDesc());

                questObj.put("problemCategoryId", qiProblemInfo.getProblemCategoryId());
                questObj.put("problemCategoryDesc", qiProblemInfo.getProblemCategoryDesc());

                questObj.put("planFinishTime", qiProblemInfo.getPlanFinishTime());

                questObj.put("rectifyContent", qiProblemInfo.getRectifyContent());
                questObj.put("remark", qiProblemInfo.getRemark());

                questObj.put("reviewOpinion", qiProblemInfo.getReviewOpinion());

                questObj.put("isImportantProblem", qiProblemInfo.getIsImportantProblem());
                questObj.put("waitChangeSubmitAccount", qiProblemInfo.getWaitChangeSubmitAccount());
                questObj.put("waitReviewSubmitAccount", qiProblemInfo.getWaitReviewSubmitAccount());
                questObj.put("changeTime", qiProblemInfo.getChangeTime());

                questObj.put("phasesCode", qiProblemInfo.getPhasesCode());
                questObj.put("phasesName", qiProblemInfo.getPhasesName());

                // problemDesc is sent only when non-empty. banName travels with banCode and
                // unitName with unitCode, each pair only when its code is non-empty.
                if (!TextUtils.isEmpty(qiProblemInfo.getProblemDesc())) {
                    questObj.put("problemDesc", qiProblemInfo.getProblemDesc());
                }
                if (!TextUtils.isEmpty(qiProblemInfo.getBanCode())) {
                    questObj.put("banCode", qiProblemInfo.getBanCode());
                    questObj.put("banName", qiProblemInfo.getBanName());
                }

                if (!TextUtils.isEmpty(qiProblemInfo.getUnitCode())) {
                    questObj.put("unitCode", qiProblemInfo.getUnitCode());
                    questObj.put("unitName", qiProblemInfo.getUnitName());
                }
                jyItemObject.put("questjson", questObj.toString());
                jyArray.put(jyItemObject);
            }
            param.put("list", jyArray);

            // alterPhoto must be non-null. Gson's text null would make JSONArray throw.
            JSONArray xqArray = new JSONArray(gson.toJson(alterPhoto));
            param.put("files", xqArray);

            JSONObject comInfo = RequestParams.getCommonParams(getAppContext());
            root.put("info", comInfo);
            root.put("param", param);
            root.put("postData", postData);

            JSONObject uidInfo = RequestParams.getUidParams(getAppContext());
            root.put("info", uidInfo);
            root.put("param", param);
            root.put("postData", postData);

            // 根据当前的值修改 1-上传 2-修改
            String url = "1".equals(modifyStr) ? C.QualityApiUrls.getAddQuestInfosUrl()
                    : C.QualityApiUrls.getUpdateQuestInfosUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 单元验收上传数据
     *
     * @param listener
     */
    public static void uploadUnitCheckData(String projectCode, List<OneProjectSelectUnitList> selectUnitList,
                                           List<OneProjectUnitCheckList> unitCheckList, List<OneProjectUnitCheckPointsList> unitCheckPointsList,
                                           List<QualityCheckAccessory> qualityCheckAccessories, List<ProjectCheckInfo> projectCheckInfoList, ResponseListener listener) {

        // The user comes from getCurrentUserId, and itype is fixed at YES.
        String userIdCode = UserSession.getCurrentUserId();
        Gson gson = new GsonBuilder().serializeNulls().create();

        // 查询上传的版本号
        String version = new QualityManageDataVersionMgr().queryUploadVersion(projectCode, CODE_TWO);

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {

            postData.put("itype", "YES");
            postData.put("userCode", userIdCode);
            postData.put("projectCode", projectCode);
            postData.put("version", version);
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));
            if (projectCheckInfoList != null && projectCheckInfoList.size() > 0) {
                postData.put("iv_good_side", projectCheckInfoList.get(0).getGoodSite());
                postData.put("iv_bad_side", projectCheckInfoList.get(0).getBadSite());
            }

            param.put("userId", userIdCode);

            String selectUnitListStr = gson.toJson(selectUnitList);
            JSONArray selectUnitArray = null;
            if (TextUtils.isEmpty(selectUnitListStr)) {
                selectUnitArray = new JSONArray();
            } else {
                selectUnitArray = new JSONArray(selectUnitListStr);
                for (int i = 0; i < selectUnitArray.length(); i++) {
                    JSONObject itemSelectUnit = selectUnitArray.getJSONObject(i);
                    itemSelectUnit.remove("id");
                }
            }
            postData.put("uploadCodeList", selectUnitArray);
            String unitCheckListStr = gson.toJson(unitCheckList);
            JSONArray unitCheckArray = null;
            if (TextUtils.isEmpty(unitCheckListStr)) {
                unitCheckArray = new JSONArray();
            } else {
                unitCheckArray = new JSONArray(unitCheckListStr);
                for (int i = 0; i < unitCheckArray.length(); i++) {
                    JSONObject itemUnitCheckArray = unitCheckArray.getJSONObject(i);
                    itemUnitCheckArray.remove("id");
                    itemUnitCheckArray.remove("scoreDesc");
                }
            }
            postData.put("unitCheckList", unitCheckArray);
            String qualityCheckInfoListsStr = gson.toJson(unitCheckPointsList);
            JSONArray qualityCheckInfoListsArray = null;
            if (TextUtils.isEmpty(qualityCheckInfoListsStr)) {
                qualityCheckInfoListsArray = new JSONArray();
            } else {
                qualityCheckInfoListsArray = new JSONArray(qualityCheckInfoListsStr);
                for (int i = 0; i < qualityCheckInfoListsArray.length(); i++) {
                    JSONObject itemQualityCheckListInfo = qualityCheckInfoListsArray.getJSONObject(i);


                    itemQualityCheckListInfo.remove("id");
                    itemQualityCheckListInfo.remove("imags");
                    itemQualityCheckListInfo.remove("isSelect");
                    itemQualityCheckListInfo.remove("accessories");

                    itemQualityCheckListInfo.remove("afterImages");
                    itemQualityCheckListInfo.remove("managerImages");
                    itemQualityCheckListInfo.remove("projectImages");

                    itemQualityCheckListInfo.remove("phasesCode");
                    itemQualityCheckListInfo.remove("phasesDesc");
                    itemQualityCheckListInfo.remove("banCode");
                    itemQualityCheckListInfo.remove("banDesc");

                    itemQualityCheckListInfo.remove("unitDesc");
                    itemQualityCheckListInfo.remove("minorTermExt3");
                    itemQualityCheckListInfo.remove("scoreDesc");
                    itemQualityCheckListInfo.remove("construction_unitcode");

                    itemQualityCheckListInfo.remove("checkProjectDesc");
                    itemQualityCheckListInfo.remove("scoreLevelId");
                    itemQualityCheckListInfo.remove("scoreId");
                    itemQualityCheckListInfo.remove("scoreLevelDesc");
                    itemQualityCheckListInfo.remove("measureUnit");
                    itemQualityCheckListInfo.remove("projectClassifDesc");
                    itemQualityCheckListInfo.remove("subjectClassDesc");

                    // get(i) matches the i-th JSON row because the array was serialized from this
                    // same list in order.
                    OneProjectUnitCheckPointsList tempUnitCheckPointsList = unitCheckPointsList.get(i);
                    itemQualityCheckListInfo.put("problemcode", tempUnitCheckPointsList.getProblemcode());
                    itemQualityCheckListInfo.put("plantaskcode", tempUnitCheckPointsList.getPlantaskcode());
                    itemQualityCheckListInfo.put("sap_problemcode", tempUnitCheckPointsList.getSap_problemcode());

                    // 是否检查合格
                    itemQualityCheckListInfo.put("isCheckPass", tempUnitCheckPointsList.getIsCheckPass());

                    // 任务Id
                    for (OneProjectUnitCheckList itemUnitCheckObject : unitCheckList) {

                        // Copies netWorkId from every unit check with the same plantaskcode. With
                        // several matches the last one wins, and with none nothing is put here.
                        if (StringUtils.isEqual(tempUnitCheckPointsList.getPlantaskcode(), itemUnitCheckObject.getPlantaskcode())) {
                            itemQualityCheckListInfo.put("netWorkId", itemUnitCheckObject.getNetWorkId());
                        }
                    }
                    // An empty check status is sent as "100".
                    itemQualityCheckListInfo.put("checkStatus", StringUtils.isNullOrEmpty(tempUnitCheckPointsList.getCheckStatus()) ? "100" : tempUnitCheckPointsList.getCheckStatus());
                    itemQualityCheckListInfo.remove("projectClassifCode");
                    itemQualityCheckListInfo.remove("qualityPersonRole");
                    itemQualityCheckListInfo.remove("subjectClassCode");
                    itemQualityCheckListInfo.remove("construction_unitdesc");
                    itemQualityCheckListInfo.remove("path");
                    itemQualityCheckListInfo.remove("isOpen");
                    itemQualityCheckListInfo.remove("isChecked");
                    itemQualityCheckListInfo.remove("qualityCheckJsonObject");
                    itemQualityCheckListInfo.remove("fiflterNeedUploadImageList");
                    itemQualityCheckListInfo.remove("subjectClassDese");
                    itemQualityCheckListInfo.remove("projectClassifDese");
                    itemQualityCheckListInfo.remove("checkProjectDese");
                    itemQualityCheckListInfo.remove("isAbleEidt");
                    itemQualityCheckListInfo.remove("isExpand");
                }

            }
            postData.put("unitCheckPointsList", qualityCheckInfoListsArray);

            // 上传图片附件必须传状态，统一赋值"X"
            if (qualityCheckAccessories != null) {
                for (int i = 0; i < qualityCheckAccessories.size(); i++) {
                    qualityCheckAccessories.get(i).setStatus("X");
                }
            }
            String mPointsAccessoryListStr = gson.toJson(qualityCheckAccessories);
            JSONArray mPointsAccessoryListArray = null;
            if (TextUtils.isEmpty(mPointsAccessoryListStr)) {
                mPointsAccessoryListArray = new JSONArray();
            } else {
                mPointsAccessoryListArray = new JSONArray(mPointsAccessoryListStr);
                for (int i = 0; i < mPointsAccessoryListArray.length(); i++) {
                    JSONObject itemPointsAccessoryList = mPointsAccessoryListArray.getJSONObject(i);
                    itemPointsAccessoryList.remove("id");
                }
            }
            postData.put("mPointsAccessoryList", mPointsAccessoryListArray);
            postData.put("mImportantAccessoryList", new JSONArray());


            JSONObject info = RequestParams.getCommonParams(getAppContext());
            root.put("info", info);
            root.put("param", param);
            root.put("postData", postData);

            // Posted with postAsync and no explicit timeout.
            String url = C.ConstructApiUrls.getUpdateDatasUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 同步基础数据
     *
     * @param zzfbid
     * @param zfxid
     * @param zjypbid
     * @param listener
     */
    public static void queryBaseDataSince(String zzfbid, String zfxid, String zjypbid, String zbwid,
                                          String zjcxid, String zwtlxid, String last_sync_time, ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject basicQueryParam = new JSONObject();
            JSONObject param = new JSONObject();
            basicQueryParam.put("iv_zzfbid", zzfbid);
            basicQueryParam.put("iv_zfxid", zfxid);
            basicQueryParam.put("iv_zjypbid", zjypbid);
            basicQueryParam.put("iv_zbwid", zbwid);
            basicQueryParam.put("iv_zjcxid", zjcxid);
            basicQueryParam.put("iv_zwtlxid", zwtlxid);
            // last_sync_time is left out when null or empty. The six id filters are always put,
            // and org.json drops any that are null.
            if (last_sync_time != null && !last_sync_time.isEmpty()) {
                basicQueryParam.put("last_sync_time", last_sync_time);
            }
            param.put("basicQueryParam", basicQueryParam);
            String userId = UserSession.getUserId(getAppContext());
            // info carries the session user. The body has no postData, only basicQueryParam inside
            // param.
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getBasicQueryUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 单元，房间数据
     *
     * @param zproj_no
     * @param listener
     */
    public static void queryUnitData(String zproj_no, String zmansion_no, String zuser, ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject basicQueryParam = new JSONObject();
            JSONObject param = new JSONObject();
            basicQueryParam.put("iv_zproj_no", zproj_no);
            basicQueryParam.put("iv_zmansion_no", zmansion_no);
            basicQueryParam.put("iv_zuser", zuser);

            param.put("basicQueryParam", basicQueryParam);
            // info is built for zuser, the same user as the query, not the session user. The
            // request may take up to 180,000 ms.
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), zuser);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getCheckBulidQueryUrl();
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), 180000, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传数据
     *
     * @param constructList
     * @param listener
     */
    public static void uploadConstructList(String constructList, final ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject param = new JSONObject();
            JSONArray array = null;
            // constructList is JSON array text whose elements must be objects, and each loses its
            // capitalized Id key. Empty or null text sends an empty array, and malformed text is
            // only printed.
            if (TextUtils.isEmpty(constructList)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(constructList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.getJSONObject(i);
                    jobj.remove("Id");

                }
            }
            param.put("constructList", array);
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getSubmitUrl();
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), 180000, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询网络Id的明细
     *
     * @param arrNetWorkId
     * @param iv_changed_ts
     * @param listener
     */
    public static void queryNetworkData(List<String> arrNetWorkId, String iv_changed_ts, ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject param = new JSONObject();
            JSONArray networkIdList = new JSONArray();
            // zmajorArr is always an empty array. The network ids keep their list order.
            JSONArray zmajorList = new JSONArray();

            for (int i = 0; i < arrNetWorkId.size(); i++) {
                networkIdList.put(arrNetWorkId.get(i));
            }
            param.put("networkIdArr", networkIdList);
            param.put("zmajorArr", zmajorList);
            // iv_changed_ts is sent only when non-empty.
            if (iv_changed_ts != null && !iv_changed_ts.isEmpty()) {
                param.put("iv_changed_ts", iv_changed_ts);
            }
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getCheckDetailQueryUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改数据
     * "cat_id":"相片id",
     * "zsgdwid":"所属人",
     * "zproj_no":"项目编号",
     * "zfxid":"分项",
     * "zinstal_no":"检查项id",
     * "zjypbid":"类型",
     * "zjypzt":"状态",
     * "zmansion_no":"栋号Id",
     * "zunit_no":"单元Id",
     * "zzfbid":"专业"
     */
    public static void uploadCheckMainData(String id, String zsgdwid, String zproj_no, String zfxid, String zinstal_no,
                                           String zjypbid, String zjypzt, String zmansion_no, String NETWORK_ID, String zunit_no, String zzfbid, String iv_changed_ts, ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject checkMainDataParam = new JSONObject();
            // id must be non-null because isEmpty is called on it. An empty id leaves cat_id out
            // of the record.
            if (!id.isEmpty()) {
                checkMainDataParam.put("cat_id", id);
            }
            checkMainDataParam.put("zsgdwid", zsgdwid);
            checkMainDataParam.put("zproj_no", zproj_no);
            // NETWORK_ID is sent as network_id.
            checkMainDataParam.put("network_id", NETWORK_ID);
            checkMainDataParam.put("zfxid", zfxid);
            checkMainDataParam.put("zinstal_no", zinstal_no);
            checkMainDataParam.put("zjypbid", zjypbid);
            checkMainDataParam.put("zjypzt", zjypzt);
            checkMainDataParam.put("zmansion_no", zmansion_no);
            checkMainDataParam.put("zunit_no", zunit_no);
            checkMainDataParam.put("zzfbid", zzfbid);
            // iv_changed_ts sits in param beside checkMainDataParam, not inside it.
            if (iv_changed_ts != null && !iv_changed_ts.isEmpty()) {
                param.put("iv_changed_ts", iv_changed_ts);
            }
            param.put("checkMainDataParam", checkMainDataParam);
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getCheckMainDataUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询用户
     *
     * @param zuser
     */
    public static void queryUserData2(String zuser, ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject param = new JSONObject();
            // The user filter is zuser, and the wait is up to 30 s.
            param.put("zuser", zuser);
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getPendingAccpentanceUrl();
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), 30000, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void queryTaskByNetwork(String networkId, ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject param = new JSONObject();
            // The one networkId fills networkId, ztask_guId and zuser alike.
            param.put("networkId", networkId);
            param.put("ztask_guId", networkId);
            param.put("zuser", networkId);
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getQuestionTypeQueryUrl();
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), 30000, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取权限工单核查数据
     *
     * @param context
     */
    public static void getAuthorityWorkCheckData(Context context, StringCallBack.ResponseListener listener) {
        // Returns the cached basic data at once on the caller's thread when present. Otherwise it
        // sends the same request as requestAuthorityData.
        Object data = SharedPrefsUtils.getValueIn(context, "sideBasicData", "", "AuthorityWorkCheckData");

        if (!TextUtils.isEmpty(data.toString())) {
            listener.onSuccess(data.toString(), null);
        } else {
            try {
                String url = C.ConstructApiUrls.getSyncBasicDataUrl();
                JSONObject reqData = new JSONObject();
                JSONObject param = new JSONObject();
                reqData.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
                reqData.put("param", param);
                // param is attached before userId is added. This works because the JSONObject is
                // held by reference and only turned into text at toString.
                param.put("userId", UserSession.getUserId());

                HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, reqData.toString(), 60000, listener);
            } catch (Exception e) {
                e.printStackTrace();
                // Build errors reach the listener as onError with -10000, so the caller always
                // hears back.
                listener.onError(e.getMessage(), -10000, "");
            }
        }
    }

    /**
     * 同步基础数据
     *
     * @param listener
     */
    public static void requestAuthorityData(StringCallBack.ResponseListener listener) {
        // Always hits the network, with a 60 s limit, and never reads or fills the cache used by
        // getAuthorityWorkCheckData.
        try {
            String url = C.ConstructApiUrls.getSyncBasicDataUrl();
            JSONObject reqData = new JSONObject();
            JSONObject param = new JSONObject();
            reqData.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            reqData.put("param", param);
            param.put("userId", UserSession.getUserId());

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, reqData.toString(), 60000, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage(), -10000, "");
        }
    }

    /**
     * 查询列表，为 null 的条件不传
     */
    public static void queryUnitCheckList(String projectCode, String phaseCode, String banCode, String unitCode, String supervisionId, String categoryId, String constructorId, StringCallBack.ResponseListener listener) {
        try {
            String url = C.ConstructApiUrls.getQueryListUrl();
            JSONObject reqData = new JSONObject();
            JSONObject param = new JSONObject();
            reqData.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            reqData.put("param", param);
            param.put("userId", UserSession.getUserId());
            // Only null skips a filter. An empty string is still sent, whereas queryQualityChecks
            // skips empty strings too.
            if (projectCode != null) param.put("projectCode", projectCode);
            if (phaseCode != null) param.put("phaseCode", phaseCode);
            if (banCode != null) param.put("banCode", banCode);
            if (unitCode != null) param.put("unitCode", unitCode);
            if (supervisionId != null) param.put("supervisionId", supervisionId);
            if (categoryId != null) param.put("categoryId", categoryId);
            if (constructorId != null) param.put("constructorId", constructorId);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, reqData.toString(), 60000, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage(), -10000, "");
        }
    }

    /**
     * @param pageCode
     */
    public static void requestPageData(String pageCode, StringCallBack.ResponseListener listener) {
        try {
            String url = C.ConstructApiUrls.getInspectionBySerialUrl();
            JSONObject reqData = new JSONObject();
            JSONObject param = new JSONObject();
            reqData.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            reqData.put("param", param);
            // Only pageCode goes in param, with a 60 s wait. Build failures go to onError with
            // -10000.
            param.put("pageCode", pageCode);

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, reqData.toString(), 60000, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage(), -10000, "");
        }
    }

    /**
     * 提交工单
     *
     * @param info        检查项数据
     * @param projectCode 节点编号
     * @param listener
     */
    public static void submitCheckList(CheckListInfo info, String projectCode, List<CheckListJcxDetailInfo> list, boolean isModule, StringCallBack.ResponseListener listener) {
        try {
            String userId = UserSession.getUserId(getAppContext());
            JSONObject reqData = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject ossPic = new JSONObject();
            // The three bucket and object-name pairs are sent only for a module check. Otherwise
            // ossPic is an empty object, but the key is always present.
            if (isModule) {
                ossPic.put("zbucket7", info.getZbucket7());
                ossPic.put("zbucket8", info.getZbucket8());
                ossPic.put("zbucket9", info.getZbucket9());
                ossPic.put("zobject_name7", info.getZobject_name7());
                ossPic.put("zobject_name8", info.getZobject_name8());
                ossPic.put("zobject_name9", info.getZobject_name9());
            }
            param.put("ossPic", ossPic);
            param.put("networkId", info.getNetwork_id());
            param.put("ystg", projectCode);
            param.put("zuser", userId);
            param.put("zxthtbh", info.getZxthtbh());
            param.put("zsfzdys", info.getZsfzdys());
            param.put("zzdys_txt", info.getZzdys_txt());
            // An empty or null contract name is replaced by a fixed placeholder text.
            if (TextUtils.isEmpty(info.getZhtmc())) {
                param.put("zhtmc", "\u6682\u65e0\u5408\u540c");
            } else {
                param.put("zhtmc", info.getZhtmc());
            }

            // Plain Gson without serializeNulls, so null fields are already absent before the
            // removals.
            String detailStr = new Gson().toJson(list);
            JSONArray detailListArray;
            if (TextUtils.isEmpty(detailStr)) {
                detailListArray = new JSONArray();
            } else {
                detailListArray = new JSONArray(detailStr);
                for (int i = 0; i < detailListArray.length(); i++) {
                    JSONObject obj = detailListArray.getJSONObject(i);
                    obj.remove("Id");
                    obj.remove("network_id");
                    obj.remove("isSelect");
                    obj.remove("zdisplay");
                    obj.remove("zzgyj");
                    obj.remove("zsfclz");
                    obj.remove("zcldw");
                    obj.remove("znum");
                    obj.remove("zdelflg");
                    obj.remove("isStatesDfc");
                    obj.remove("isModified");
                    obj.remove("zsfzdys");
                    // Every detail row needs zjcxid as a string. get throws JSONException when the
                    // key is missing, and the cast fails for other types. Rows whose id contains
                    // zdy, or is empty, lose zjcxid and ztask_guid.
                    String zjcxid = (String) obj.get("zjcxid");
                    if (zjcxid.contains("zdy") || zjcxid.isEmpty()) {
                        obj.remove("zjcxid");
                        obj.remove("ztask_guid");
                    }
                    obj.remove("iv_changed_ts");


                    // A row without a wtlx array throws JSONException, and the catch ends the
                    // whole submit with only a print.
                    JSONArray problemList = obj.getJSONArray("wtlx");
                    for (int j = 0; j < problemList.length(); j++) {
                        JSONObject problemObj = problemList.getJSONObject(j);
                        problemObj.remove("Id");
                        problemObj.remove("isAdd");
                        problemObj.remove("isCheck");
                        problemObj.remove("zjcxid");
                        problemObj.remove("mPhotoList");
                        problemObj.remove("ciProblemPhotos");
                        problemObj.remove("addType");
                        problemObj.remove("xh");
                        problemObj.remove("ztask_guid");
                        problemObj.remove("iv_changed_ts");
                        problemObj.remove("isSelected");
                    }
                }
            }
            param.put("detailList", detailListArray);

            reqData.put("info", RequestParams.getParamsWithUid(getAppContext(), userId));
            reqData.put("param", param);
            Logger.errorWithTag("====CheckSubmit===========", reqData.toString());
            // Waits up to 30 s, and logs the full body at error level first.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getCheckSubmitUrl(), reqData.toString(), 30000, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 增量更新
     *
     * @param listener
     */
    public static void requestSyncData(String flag, String dateTime, StringCallBack.ResponseListener listener) {
        try {
            JSONObject reqData = new JSONObject();
            JSONObject param = new JSONObject();
            reqData.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            reqData.put("param", param);
            param.put("userId", UserSession.getUserId());
            // flag is sent as projectCode and dateTime as lastSyncDate, each only when non-null.
            // The request may take up to 180 s.
            if (flag != null) param.put("projectCode", flag);
            if (dateTime != null) param.put("lastSyncDate", dateTime);

            String url = C.ConstructApiUrls.getSyncBasicInfoUrl();

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, reqData.toString(), 180000, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage(), -10000, "");
        }
    }

    public static void requestUserFlags(String userCode, String ivFlag, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // userCode and ivFlag sit in param, with no postData.
            param.put("userCode", userCode);
            param.put("ivFlag", ivFlag);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getUserFlagDataUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestProjectsByUser(String userCode, List<String> projectCodeList, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            param.put("userCode", userCode);

            // Each code is wrapped as an object with a zprojNo key, not sent as a bare string.
            JSONArray jsonArray = new JSONArray();
            for (String item : projectCodeList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("zprojNo", item);
                jsonArray.put(jsonObject);
            }
            postData.put("itZprojs", jsonArray);

            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            reqData.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getKfbjSyncMainUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void requestUserInfo(String userCode, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // Sends only userCode in param to the user data URL.
            param.put("userCode", userCode);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getUserDataUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestProjectDetail(String userCode, String projectNo, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userCode", userCode);
            // The project number goes as ivZprojNo beside userCode.
            param.put("ivZprojNo", projectNo);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getProjectDataUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestProjectsSince(String userCode, List<String> projectCodeList, String updateTime, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String item : projectCodeList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("zprojNo", item);
                jsonArray.put(jsonObject);
            }
            postData.put("itZprojs", jsonArray);
            param.put("userCode", userCode);
            // updateTime goes as ivUzeit, and the codes are wrapped as in requestProjectsByUser.
            param.put("ivUzeit", updateTime);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            reqData.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getProjectsUpdateUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交证照数据，各类证照按类型分别放入对应数组
     */
    public static void submitCertificateData(String dbTask, List<ZzInstalRefer> instalRefers, List<ZzMansionRefer> mansionRefers,
                                             List<ZzZps125> zps125List, List<ZzZpsBase> zpsList, StringCallBack.ResponseListener listener) {
        // The user comes from the session.
        String userCode = UserSession.getUserId();
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // instalRefers, mansionRefers, zps125List and zpsList must be non-null. A
            // NullPointerException is caught by the broad catch and only printed.
            JSONArray instalArray = new JSONArray();
            for (ZzInstalRefer refer : instalRefers) {
                JSONObject object = new JSONObject();
                object.put("mandt", refer.getMandt());
                object.put("sysuuidC", refer.getSysuuidC());
                object.put("aoidH003", refer.getAoidH003());
                object.put("aoidH003Txt", refer.getAoidH003Txt());
                instalArray.put(object);
            }
            postData.put("glfqs", instalArray);
            JSONArray mansionArray = new JSONArray();
            for (ZzMansionRefer refer : mansionRefers) {
                JSONObject object = new JSONObject();
                object.put("sysuuidC", refer.getSysuuidC());
                object.put("aoidH004", refer.getAoidH004());
                object.put("aoidH004Txt", refer.getAoidH004Txt());
                object.put("aoidH005", refer.getAoidH005());
                object.put("aoidH005Txt", refer.getAoidH005Txt());
                object.put("zjzmj", refer.getZjzmj());
                object.put("aoidH003", refer.getAoidH003());
                object.put("aoidH003Txt", refer.getAoidH003Txt());
                object.put("zlevel", refer.getZlevel());
                object.put("zlevelUnderp", refer.getZlevelUnderp());
                object.put("zzlxhz", refer.getZzlxhz());
                mansionArray.put(object);
            }
            postData.put("gllds", mansionArray);
            JSONArray zps125Array = new JSONArray();
            for (ZzZps125 zps : zps125List) {
                JSONObject object = new JSONObject();
                object.put("mandt", zps.getMandt());
                object.put("sysuuidC", zps.getSysuuidC());
                object.put("zgtzbh", zps.getZgtzbh());
                zps125Array.put(object);
            }
            postData.put("glgtzs", zps125Array);
            // Each zpsNNN array is placed in postData empty and filled later. org.json keeps the
            // array by reference, so later puts into it appear in the sent body.
            JSONArray zps112Array = new JSONArray();
            postData.put("zps112s", zps112Array);
            JSONArray zps113Array = new JSONArray();
            postData.put("zps113s", zps113Array);
            JSONArray zps128Array = new JSONArray();
            postData.put("zps128s", zps128Array);
            JSONArray zps135Array = new JSONArray();
            postData.put("zps135s", zps135Array);
            JSONArray zps79Array = new JSONArray();
            postData.put("zps79s", zps79Array);
            JSONArray zps82Array = new JSONArray();
            postData.put("zps82s", zps82Array);
            JSONArray zps84Array = new JSONArray();
            postData.put("zps84s", zps84Array);
            JSONArray zps85Array = new JSONArray();
            postData.put("zps85s", zps85Array);
            JSONArray zps87Array = new JSONArray();
            postData.put("zps87s", zps87Array);
            JSONArray zps89Array = new JSONArray();
            postData.put("zps89s", zps89Array);
            JSONArray zps90Array = new JSONArray();
            postData.put("zps90s", zps90Array);
            JSONArray zps95Array = new JSONArray();
            postData.put("zps95s", zps95Array);
            JSONArray zps175Array = new JSONArray();
            postData.put("zps175s", zps175Array);
            JSONArray zps174Array = new JSONArray();
            postData.put("zps174s", zps174Array);
            JSONArray zps173Array = new JSONArray();
            postData.put("zps173s", zps173Array);
            for (ZzZpsBase base : zpsList) {
                JSONObject zpsObject = new JSONObject();
                // 收集类及其父类（不含 Object）声明的全部字段
                List<Field> fields = new ArrayList<>();
                for (Class clazz = base.getClass(); clazz != null && !clazz.getName().toLowerCase().equals("java.lang.object"); clazz = clazz.getSuperclass()) {
                    fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
                }
                // Fields without @CertTypeField are skipped. A null annotated value is sent as an
                // empty string rather than left out.
                for (Field field : fields) {
                    CertTypeField annotation = field.getAnnotation(CertTypeField.class);
                    if (annotation != null) {
                        Object value = ReflectUtils.getFieldValue(base, field.getName());
                        if (value != null) {
                            // double fields are formatted with the US-locale number format,
                            // and then grouping commas are stripped. With the usual limit of three
                            // fraction digits, 1234567.89123 becomes "1,234,567.891" and then
                            // "1234567.891". The output does not depend on the device locale.
                            if (field.getType() == double.class && !TextUtils.isEmpty(value.toString())) {
                                double parseDouble = Double.parseDouble(value.toString());
                                zpsObject.put(field.getName(),
                                        DecimalFormat.getInstance(Locale.US).format(parseDouble).replaceAll(",", ""));
                            } else if (annotation.inputType() == InputType.DATE_CHOOSER && !TextUtils.isEmpty(value.toString())) {
                                // A non-empty date-chooser value gets a midnight suffix, so a
                                // value v becomes "v 00:00:00".
                                zpsObject.put(field.getName(), value.toString() + " 00:00:00");
                            } else {
                                zpsObject.put(field.getName(), value.toString());
                            }
                        } else {
                            zpsObject.put(field.getName(), "");
                        }
                    }
                }
                // These base fields are written last and replace any annotated field of the same
                // name.
                zpsObject.put("sysuuidC", base.getSysuuidC());
                zpsObject.put("zprojNo", base.getZprojNo());
                zpsObject.put("zzlxhz", base.getZzlxhz());
                zpsObject.put("status", base.getStatus());
                zpsObject.put("zsubmit", base.getZsubmit());
                zpsObject.put("zcheck", base.getZcheck());
                zpsObject.put("zsend", base.getZsend());
                zpsObject.put("createdTs", base.getCreatedTs());
                // The type checks run in order, so a subclass of a listed type lands in the first
                // match. An object matching none of the types is built but placed in no array.
                if (base instanceof ZzZps112) {
                    zps112Array.put(zpsObject);
                } else if (base instanceof ZzZps113) {
                    zps113Array.put(zpsObject);
                } else if (base instanceof ZzZps128) {
                    zps128Array.put(zpsObject);
                } else if (base instanceof ZzZps135) {
                    zps135Array.put(zpsObject);
                } else if (base instanceof ZzZps79) {
                    zps79Array.put(zpsObject);
                } else if (base instanceof ZzZps82) {
                    zps82Array.put(zpsObject);
                } else if (base instanceof ZzZps84) {
                    zps84Array.put(zpsObject);
                } else if (base instanceof ZzZps85) {
                    zps85Array.put(zpsObject);
                } else if (base instanceof ZzZps87) {
                    zps87Array.put(zpsObject);
                } else if (base instanceof ZzZps89) {
                    zps89Array.put(zpsObject);
                } else if (base instanceof ZzZps90) {
                    zps90Array.put(zpsObject);
                } else if (base instanceof ZzZps95) {
                    zps95Array.put(zpsObject);
                } else if (base instanceof ZzZps175) {
                    zps175Array.put(zpsObject);
                } else if (base instanceof ZzZps174) {
                    zps174Array.put(zpsObject);
                } else if (base instanceof ZzZps173) {
                    zps173Array.put(zpsObject);
                }
            }
            param.put("ivDbTask", dbTask);
            param.put("userCode", userCode);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            reqData.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getCertificateSubmitUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交操作流程
     * @param flag 传R时附带原因
     */
    public static void submitOperateProcess(String userCode, String flag, List<OperateProcessModel> resIds, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            JSONArray data = new JSONArray();
            for (OperateProcessModel model : resIds) {
                JSONObject it = new JSONObject();
                it.put("zprojNo", model.getZprojNo());
                it.put("sysuuidC", model.getSysuuidC());
                it.put("zzlxhz", model.getZzlxhz());
                // A reason is attached to each entry only when flag is exactly R.
                if("R".equals(flag)){
                    it.put("reason",model.getReason());
                }
                data.put(it);
            }
            pda.put("apptosaps", data);
            param.put("ivFlag", flag);
            param.put("userCode", userCode);
            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getOperateProcessUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 按房号查询
     */
    public static void queryMansion(String userCode, String mansionNo, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            // The mansion number goes as ivZmansionNo, and postData is an empty object.
            param.put("ivZmansionNo", mansionNo);
            param.put("userCode", userCode);
            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getXxjdDetailUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * 获取月计划数据
     */
    public static void fetchMonthlyReport(String userCode, String gjahr, String month, String zprojNo, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            param.put("userCode", userCode);
            // The year goes as ivGjahr, the month as ivMonat and the project as ivZprojNo.
            param.put("ivGjahr", gjahr);
            param.put("ivMonat", month);
            param.put("ivZprojNo", zprojNo);

            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getMonthPlanUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取预警用户数据
     */
    public static void submitProjectNos(String userCode, List<ZzProject> projectNos, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            param.put("userCode", userCode);
            JSONArray data = new JSONArray();
            // Each project contributes only its number, as an object with a zprojNo key.
            for (ZzProject model : projectNos) {
                JSONObject item = new JSONObject();
                item.put("zprojNo", model.getZprojNo());
                data.put(item);
            }
            pda.put("itZprojs", data);
            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getWarningInfoUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 保存用户项目
     */
    public static void submitProjectNames(String userCode, List<ZzProject> projectNos, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            param.put("userCode", userCode);
            JSONArray data = new JSONArray();
            // Like submitProjectNos, but each entry also carries zprojName.
            for (ZzProject model : projectNos) {
                JSONObject item = new JSONObject();
                item.put("zprojNo", model.getZprojNo());
                item.put("zprojName", model.getZprojName());
                data.put(item);
            }
            pda.put("itZprojs", data);
            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.setUserSettingUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     *  提交用户的项目编号列表
     * @param list 项目编号
     */
    public static void submitProjectCodes(String ivUuid, List<String> list, StringCallBack.ResponseListener listener){
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            // ivUuid is sent as userCode.
            param.put("userCode", ivUuid);
            JSONArray data = new JSONArray();
            for (String projectNo : list) {
                JSONObject item = new JSONObject();
                item.put("zprojNo", projectNo);
                data.put(item);
            }
            pda.put("itZprojs", data);

            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getUserSettingUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 上传附件
     */
    public static void uploadAttachment(Context context, String attachid, String filePath, final File file, Callback callback){
        // A null file returns at once and the callback is never called.
        if(file == null){
            return ;
        }

        // The MIME type comes from AttachUtil for this file.
        MediaType mediaType = MediaType.parse(AttachUtil.getMimeType(file));

        MultipartBody.Builder buider = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(file != null){
            // Module 10 and extkey come first. Two parts are named file: the first holds filePath
            // as text and the second the file's bytes.
            buider.addFormDataPart("module", "10");
            buider.addFormDataPart("extkey", attachid);
            buider.addFormDataPart("file", filePath);
            buider.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        }
        RequestBody requestBody = buider.build();

        String url = C.ConstructApiUrls.getFile2UploadUrl();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        OkHttpUtils.getInstance().getOkHttpClient().newBuilder() //
                .connectTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS) //
                .writeTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS) //
                .readTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS) //
                .build()
                .newCall(request) //
                .enqueue(callback);

    }

    /**
     * 按安装编号与房号查询列表
     */
    public static void searchCertificates(String userCode, String projectNo, String input, String flat, ArrayList<String> installNos,
                                                  ArrayList<String> mansionNos, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            JSONArray installNoJsonArray = new JSONArray();
            // Null or empty number lists send empty arrays. input goes as ivZzlxhz and flat as
            // ivSysuuid.
            if (installNos != null && installNos.size() > 0) {
                for (String installNo : installNos) {
                    JSONObject item = new JSONObject();
                    item.put("zinstalNo", installNo);
                    installNoJsonArray.put(item);
                }
            }
            pda.put("zinstals", installNoJsonArray);

            JSONArray mansionNoJsonArray = new JSONArray();
            if (mansionNos != null && mansionNos.size() > 0) {
                for (String mansionNo : mansionNos) {
                    JSONObject item = new JSONObject();
                    item.put("zmansionNo", mansionNo);
                    mansionNoJsonArray.put(item);
                }
            }
            pda.put("zmansions", mansionNoJsonArray);
            param.put("userCode", userCode);
            param.put("ivZprojNo", projectNo);
            param.put("ivZzlxhz", input);
            param.put("ivSysuuid", flat);

            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getKfbjSearchListUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 提交房号列表
     */
    public static void submitMansionNos(String userCode, String projectNo, String input, ArrayList<String> mansionNos,
                                        StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            JSONArray mansionNoJsonArray = new JSONArray();
            // A null or empty list sends an empty zmansions array.
            if (mansionNos != null && mansionNos.size() > 0) {
                for (String mansionNo : mansionNos) {
                    JSONObject item = new JSONObject();
                    item.put("zmansionNo", mansionNo);
                    mansionNoJsonArray.put(item);
                }
            }
            pda.put("zmansions", mansionNoJsonArray);
            param.put("userCode", userCode);
            param.put("ivZprojNo", projectNo);
            param.put("ivZzlxhz", input);

            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getCheckDataUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void submitMansions(String userCode, String ivUuid, String projectNo, String input, ArrayList<ZzMansion> list, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            JSONArray mansionNoJsonArray = new JSONArray();
            // Like submitMansionNos but taking ZzMansion objects, and it adds ivUuid.
            if (list != null && list.size() > 0) {
                for (ZzMansion item : list) {
                    JSONObject it = new JSONObject();
                    it.put("zmansionNo", item.getZmansionNo());
                    mansionNoJsonArray.put(it);
                }
            }
            pda.put("zmansions", mansionNoJsonArray);
            param.put("userCode", userCode);
            param.put("ivZprojNo", projectNo);
            param.put("ivUuid", ivUuid);
            param.put("ivZzlxhz", input);

            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getCheckSaveDataUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void fetchInitData(StringCallBack.ResponseListener listener) {

        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            // Sends common info with empty param and postData to the ZZ type list URL.
            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getListZzlxUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void queryAttachment(Context context, String plAttachid, Callback callback){

        MultipartBody.Builder buider = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Form parts carry plAttachid and a fixed ivModel of 10 to the file2 delete URL, with
        // 3-minute timeouts. The raw OkHttp callback runs on a worker thread.
        buider.addFormDataPart("plAttachid", plAttachid);
        buider.addFormDataPart("ivModel", "10");
        RequestBody requestBody = buider.build();

        String url = C.ConstructApiUrls.getFile2DeleteUrl();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        OkHttpUtils.getInstance().getOkHttpClient().newBuilder() //
                .connectTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS) //
                .writeTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS) //
                .readTimeout(3 * 60 * 1000, TimeUnit.MILLISECONDS) //
                .build()
                .newCall(request) //
                .enqueue(callback);
    }

    /**
     * 查询施工单位列表
     * @param buildId        楼栋id
     */
    public static void queryConstructionList(String buildId, String constructorClassify, StringCallBack.ResponseListener listener) {
        try {
            JSONObject body = new JSONObject();
            JSONObject param = new JSONObject();
            // param is attached before its fields are filled, which works because org.json holds
            // it by reference.
            body.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            body.put("param", param);
            param.put("buildId", buildId);
            param.put("constructorClassify", constructorClassify);
            param.put("userId", UserSession.getUserId(BaseApplication.getInstance()));

            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getConstructorListUrl(), body.toString(), 30 * 1000, listener);

        } catch(Exception ex){
            ex.printStackTrace();
            // Build failures reach the listener as onError with -10000.
            listener.onError(ex.getMessage(), -10000, "");
        }
    }

    /**
     * 整改问题记录提交
     * @param questionRecordList    整改记录列表
     */
    public static void submitQuestionRecords(List<QuestionRecord> questionRecordList, StringCallBack.ResponseListener listener) {
        try {
            JSONObject body = new JSONObject();
            JSONObject param = new JSONObject();
            body.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            body.put("param", param);
            JSONArray questionList = new JSONArray();
            // A null list is caught by the broad catch and reported through onError.
            for(int i = 0; i < questionRecordList.size(); i++){
                JSONObject item = new JSONObject();
                QuestionRecord record = questionRecordList.get(i);
                item.put("pass", record.getPass());
                item.put("status", record.getStatus());
                item.put("questionId", record.getQuestionId());
                item.put("modifier", record.getModifier());
                item.put("modifyTime", record.getModifyTime());
                questionList.put(item);
            }
            param.put("questionList", questionList);
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getSubmitQuestionUrl(), body.toString(), 30 * 1000, listener);
        } catch(Exception ex){
            ex.printStackTrace();
            listener.onError(ex.getMessage(), -10000, "");
        }

    }

    /**
     * 上传检查记录
     * @param inspectionStatusMap 检查单id到状态，为空时用检查单自身状态
     */
    public static void uploadInspectionData(List<InspectionInfo> inspectionList,
                                            HashMap<String, String> inspectionStatusMap,
                                            List<InspectionDetailInfo> inspectionDetailInfoList,
                                            List<QuestionRecordParams> questionRecordParams,
                                            List<SideSupervisionPhotoInfo> sideSupervisionPhotoInfos,
                                            StringCallBack.ResponseListener listener){
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            JSONArray inspectionListItem = new JSONArray();
            JSONArray attachmentInfoListItem = new JSONArray();
            JSONArray detailInfoListItem = new JSONArray();
            JSONArray questionRecodeListItem = new JSONArray();
            // The four arrays are attached empty and filled by the loops below, relying on
            // org.json holding them by reference. The detail array is sent under the key
            // detaiList.
            param.put("inspectionList", inspectionListItem);
            param.put("attachmentList", attachmentInfoListItem);
            param.put("detaiList", detailInfoListItem);
            param.put("questionList", questionRecodeListItem);

            /**构建检查单主表数据*/
            for(InspectionInfo info : inspectionList){
                JSONObject item = new JSONObject();
                inspectionListItem.put(item);
                item.put("projectCode", info.getProjectCode());
                item.put("banCode", info.getBanCode());
                item.put("categoryId", info.getCategoryId());
                item.put("constructorId", info.getConstructorId());
                item.put("createTime", info.getCreateTime());
                item.put("creator", info.getCreator());
                item.put("delFlag", info.getDelFlag());
                item.put("inspectionId", info.getInspectionId());
                item.put("inspectionName", info.getInspectionName());
                item.put("isSplice", info.getIsSplice());
                item.put("modifier", info.getModifier());
                item.put("modifyTime", info.getModifyTime());
                item.put("phaseCode", info.getPhaseCode());
                item.put("remark", info.getRemark());
                item.put("spliceId", info.getSpliceId());
                // A status from inspectionStatusMap wins, and an empty or missing one falls back
                // to the inspection's own. The map must be non-null.
                String status = inspectionStatusMap.get(info.getInspectionId());
                if(TextUtils.isEmpty(status)){
                    status = info.getStatus();
                }
                item.put("status", status);
                item.put("supervisionId", info.getSupervisionId());
                item.put("unitCode", info.getUnitCode());
            }
            /**构建检查单细节表*/
            for(InspectionDetailInfo info : inspectionDetailInfoList){
                JSONObject item = new JSONObject();
                detailInfoListItem.put(item);
                item.put("checkItemId", info.getCheckItemId());
                item.put("createTime", info.getCreateTime());
                item.put("creator", info.getCreator());
                item.put("delFlag", info.getDelFlag());
                item.put("inspectionDetailId", info.getInspectionDetailId());
                item.put("inspectionId", info.getInspectionId());
                // isSubmit is "1" when value1 is non-empty, else "0".
                String isSubmit = "0";
                if(!TextUtils.isEmpty(info.getValue1())){
                    isSubmit = "1";
                }
                item.put("isSubmit", isSubmit);
                item.put("modifier", info.getModifier());
                item.put("modifyTime", info.getModifyTime());
                item.put("projectCode", info.getProjectCode());
                item.put("value1", info.getValue1());
                item.put("value2", info.getValue2());
                // Each detail's attachments are serialized with @Expose fields, nulls kept.
                JSONArray array = new JSONArray(gson.toJson(info.getAttachmentInfoList()));
                item.put("attachmentInfoList", array);
            }
            /**构建记录表*/
            for(QuestionRecordParams params : questionRecordParams){
                String str = gson.toJson(params);
                JSONObject item = new JSONObject(str);
                questionRecodeListItem.put(item);
            }
            /**构建媒体资料表*/
            for(SideSupervisionPhotoInfo info : sideSupervisionPhotoInfos){
                JSONObject item = new JSONObject();
                attachmentInfoListItem.put(item);
                item.put("base64", "");
                item.put("bucketName", info.getZbucket());
                item.put("businessCode", "");
                String bussiness = "";
                // Flags 0 and 1 map to supervision0 and supervision1. Any other flag sends an
                // empty bussiness.
                if(info.getFlag() == 0){
                    bussiness = "supervision0";
                } else if(info.getFlag() == 1){
                    bussiness = "supervision1";
                }
                item.put("bussiness", bussiness);
                item.put("bussinessId", info.getQuestionId());
                item.put("createDate", info.getCreateDate());
                item.put("createUser", info.getCreateUser());
                item.put("fileName", info.getPhotoName());
                item.put("fileType", "jpg");
                item.put("id", info.getPhotoId());
                item.put("localSavePath", info.getLocalPath());
                item.put("ossKey", info.getZobject_name());
                String urlBase = "";
                // The OSS URL prefix depends on whether the build runs in the production
                // environment.
                if(EnvUtils.isProductionEnv(BaseApplication.getInstance()))
                    urlBase = "http://photos.oss.example/";
                else urlBase = "http://photos-test.oss.example/";
                item.put("ossUrl", urlBase+info.getZobject_name());
                item.put("picture", true);
                item.put("saveName", info.getPhotoName());
                item.put("savePath", info.getLocalPath());
            }
            body.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            body.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The post sits after the try, so it runs even when building threw. The body then holds
        // whatever was put before the failure.
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getUpdateInspectionUrl(), body.toString(), listener);
    }

    /**
     * 更新检查单名称
     */
    public static void updateInspectionName(String inspectionName, String inspectionId, String userId, StringCallBack.ResponseListener listener){
        JSONObject body = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("inspectionId", inspectionId);
            params.put("inspectionName", inspectionName);
            params.put("userId", userId);
            body.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            body.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in uploadInspectionData, the post runs after the try whether or not building
        // succeeded.
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.ConstructApiUrls.getSpliceInspectionUrl(),
                body.toString(),
                listener);
    }

    public static void queryFhysInfo(boolean isOnline, String id, String busType, StringCallBack.ResponseListener responseListener) {
        try {
            JSONObject param = new JSONObject();
            param.put("id", id);
            param.put("busType", busType);
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("info", RequestParams.getUidParams(getAppContext()));
            jsonobj.put("param", param);
            jsonobj.put("postData", new JSONObject());

            String url;
            // Only an online query with busType "5" or "6" goes to the getInfo.do endpoint.
            // Any other type, or offline use, goes to the correction notice URL. A null busType
            // fails both equals checks and takes the else branch.
            if (isOnline && ("6".equals(busType) || "5".equals(busType))) {
                // On the server setting, as every other address (production or not).
                url = C.ServerConfig.PROJECT_API_BASE + "/hdproject/mobile/reception/fhys/getInfo.do";
            } else {
                url = ((C.QualityApiUrls) null).getCorrectionNoticeUrl();
            }
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, jsonobj.toString(), responseListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Build failures go to onError with code 1016.
            responseListener.onError("获取数据失败!", 1016, "");
        }
    }

    public static void saveDescription(String description, String id, String model, StringCallBack.ResponseListener responseListener) {
        try {
            JSONObject param = new JSONObject();
            param.put("id", id);
            param.put("model", model);
            param.put("description", description);
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("info", RequestParams.getUidParams(getAppContext()));
            jsonobj.put("param", param);
            jsonobj.put("postData", new JSONObject());
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.QualityApiUrls) null).getCorrectionSubmitUrl(),
                    jsonobj.toString(), responseListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Build failures go to onError with code 1017.
            responseListener.onError("获取数据失败!", 1017, "");
        }
    }

    public static void getProjectInfo(String projectId, StringCallBack.ResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Sends projectId in param with uid info to the data count URL.
            JSONObject param = new JSONObject();
            param.put("projectId", projectId);
            jsonObject.put("info", RequestParams.getUidParams(getAppContext()));
            jsonObject.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.QualityApiUrls) null).getDataCountUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void submitDepartments(String id, List<CcEmsOrgInfo> list, StringCallBack.ResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // The list is serialized by fastjson's rules, parsed into a fastjson JSONArray, which
            // is a java.util.List, and wrapped as an org.json JSONArray.
            com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(JSON.toJSONString(list));
            param.put("id", id);
            param.put("departmentsList", new JSONArray(jsonArray));
            jsonObject.put("info", RequestParams.getUidParams(getAppContext()));
            jsonObject.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.QualityApiUrls) null).getUpdateEmsUserInfoUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void queryContract(String regionalNo, String projectNo, String contractDate, StringCallBack.ResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // Region, project and contract date go in param to the fhys building URL.
            param.put("regionalNo", regionalNo);
            param.put("projectNo", projectNo);
            param.put("contractDate", contractDate);
            jsonObject.put("info", RequestParams.getUidParams(getAppContext()));
            jsonObject.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.QualityApiUrls) null).getFhysBuildingUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交户交楼单
     */
    public static void submitHouseholdAcceptance(HouseholdAcceptanceParam saveParam, StringCallBack.ResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JsonUtil.toJson2's output becomes the whole param node.
            String data = JsonUtil.toJson2(saveParam);
            jsonObject.put("info", RequestParams.getUidParams(getAppContext()));
            jsonObject.put("param", new JSONObject(data));
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.QualityApiUrls) null).getFhysAddOrUpdateUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void getDataById(String id, StringCallBack.ResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // Sends only the id in param to the fhys detail URL.
            param.put("id", id);
            jsonObject.put("info", RequestParams.getUidParams(getAppContext()));
            jsonObject.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.QualityApiUrls) null).getFhysDetailUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void queryTaskType(StringCallBack.ResponseListener listener, String typeCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // The listener comes first in this signature, and typeCode is sent as taskType.
            param.put("taskType", typeCode);
            jsonObject.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId()));
            jsonObject.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getSynPmsBacklogsUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void cacheMansions(ArrayList<ZzMansion> mansions) {
    }

    public static void checkVersion(final ResultCallback<ResponseInfo<VersionNoticeInfo>> callback) {

        Context ctx = getAppContext();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jsonInfo = RequestParams.getParamsWithUid(ctx, UserSession.getUserId());
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("osType", "android");
            jsonParam.put("appVersion", EnvUtils.getVersionName(ctx));
            jsonObject.put("info", jsonInfo);
            jsonObject.put("param", jsonParam);
        } catch (JSONException e) {
            // A build failure returns without calling the callback.
            return;
        }

        HttpUtils.postAsync(ctx, ((C.ConstructApiUrls) null).getNoticeInfoUrl(), jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String data, Object extra) {
                // Uses a hand-built parameterized type so that Gson knows the generic argument at
                // runtime.
                ResponseInfo<VersionNoticeInfo> responseInfo = new Gson().fromJson(data,
                        new JsonUtil.ParameterizedTypeImpl(ResponseInfo.class, VersionNoticeInfo.class));
                if (callback != null) {
                    // Success needs a parsed response whose success flag is true. A body Gson
                    // reads as null reports false.
                    boolean success = responseInfo != null && responseInfo.success;
                    callback.onResult(success, responseInfo, "ok");
                }
            }

            @Override
            public void onError(String msg, int errCode, String errDetail) {
                if (callback != null) {
                    // Network errors report false with null data. The message is ok in both
                    // branches.
                    callback.onResult(false, null, "ok");
                }
            }
        });
    }


    public static void deleteInspection(InspectionDelRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            String data = JsonUtil.toJson2(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getCommonParams(getAppContext()));
            jo.put("param", jp);
            // postAsyncWithCode returns requestCode to the listener, so one listener can tell its
            // calls apart.
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getInspectionDelUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchByParam(String param, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            // param is a string here, so the node is sent as a JSON string, not an object.
            jo.put("param", param);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getFloorDataUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void queryProjectIds(String projectId, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {

        try {
            JSONObject param = new JSONObject();
            JSONArray projectIds = new JSONArray();
            // The single id is wrapped in an array, and info is built with a null uid.
            projectIds.put(projectId);
            param.put("projectIds", projectIds);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info", RequestParams.getParamsWithUid(getAppContext(), null));
            jsonObject.put("param", param);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getBuildingDetailUrl(), jsonObject.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Build failures go to onError with -1 and the requestCode.
            listener.onError("获取数据失败!", -1, "", requestCode);
        }
    }

    public static void queryMaindata(CheckMaindataQueryRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // JsonUtil.toJsonWithExclusion's output becomes the whole param node.
            String data = JsonUtil.toJsonWithExclusion(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getCheckMainDataUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void splitCheck(CheckSplitRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // Same pattern as queryMaindata, sent to the split URL.
            String data = JsonUtil.toJsonWithExclusion(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getCheckSplitUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void deleteQuestion(CheckQuestionDeleteRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // Same pattern, sent to the question delete URL.
            String data = JsonUtil.toJsonWithExclusion(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getQuestionDeleteUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchSplitResult(CheckSplitRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // Same split request body, sent to the recall URL.
            String data = JsonUtil.toJsonWithExclusion(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getRecallUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchQuestionByParam(String param, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            // As in fetchByParam, the string param is sent as JSON text.
            jo.put("param", param);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getInspectionListUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitQuestionList(CheckQuestionListSubmitRequest question, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // Same pattern, sent to the question rectification URL.
            String data = JsonUtil.toJsonWithExclusion(question);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getQuestionRectUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryBasic(String gdwId, String lastSyncTime, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            JSONObject queryParam = new JSONObject();
            // Every filter except the construction unit is an empty string. A null lastSyncTime
            // drops its key.
            queryParam.put("iv_zzfbid", "");
            queryParam.put("iv_zfxid", "");
            queryParam.put("iv_zjypbid", "");
            queryParam.put("iv_zbwid", "");
            queryParam.put("iv_zjcxid", "");
            queryParam.put("iv_zwtlxid", "");
            queryParam.put("iv_zsgdwid", gdwId);
            queryParam.put("last_sync_time", lastSyncTime);

            JSONObject jp = new JSONObject();
            jp.put("basicQueryParam", queryParam);

            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);

            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getBasicQueryUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            // A failure is only logged, and the listener is not called.
            Logger.errorWithTag("HttpMgr", "basicQuery: " + e);
        }
    }

    public static void queryDetail(CheckDetailQueryRequest request, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {

        try {
            JSONObject jo = new JSONObject();
            // Same pattern, sent to the check detail URL.
            String data = JsonUtil.toJsonWithExclusion(request);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getCheckDetailUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void applyInspection(CheckApplyInspectionRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // Uses toJson2 rather than the exclusion serializer.
            String data = JsonUtil.toJson2(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getApplyInspectionUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addNewCheck(CheckAddNewParamRequest request, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // Serialized with the exclusion serializer and sent to the add-new URL.
            String data = JsonUtil.toJsonWithExclusion(request);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getCheckAddNewUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getCheckConfigure(GetCheckConfigureRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            // Serialized with toJson2 and sent to the check configuration URL.
            String data = JsonUtil.toJson2(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getCheckConfigUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void queryRelatedContract(RelatedContractRequest requestModel, StringCallBack.ResponseListener listener) {
        try {
            JSONObject jo = new JSONObject();
            // Uses the plain listener, so no requestCode comes back.
            String data = JsonUtil.toJsonWithExclusion(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getAssociatedContractUrl(), jo.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
