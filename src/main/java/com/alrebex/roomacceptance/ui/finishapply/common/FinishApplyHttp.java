/*
 * Sends finish-apply requests to the server and turns the JSON replies into EventBus events, so
 * callers start a request and wait for the matching event instead of a return value. Each JSON
 * request is wrapped by buildParams into a param/info envelope and sent through
 * HttpUtils.postAsync. Replies are read as an object with a boolean success and a data field. The
 * subEventType given by the caller is set on the event so subscribers can tell which request it
 * answers. postDelete works differently: it sends a multipart form on its own OkHttp client and
 * only logs the outcome.
 */
package com.alrebex.roomacceptance.ui.finishapply.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.DataCheckCommonFilesBean;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.finishapply.hdcamera.OssHelper;
import com.alrebex.roomacceptance.ui.finishapply.photopost.ProblemEvent;
import com.alrebex.roomacceptance.ui.progressapply.bean.CommonFilesBean;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum FinishApplyHttp {
    INSTANCE;

    /**
     * Ends in a separator so a file name can be appended directly.
     */
    public final static String FINISH_APPLY_FILES_DIR = C.StoragePaths.ROOT_DIR + File.separator + "finishapply" + File.separator;//./finishapply

    /**
     * 提交问题结果
     */
    public void postCheck(final Context context, JSONObject param, final int subEventType) {
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Logger.debugWithTag("lq", "postCheck onSuccess==" + result);

                ProblemEvent problemEvent = new ProblemEvent();

                try {
                    JSONObject jo = new JSONObject(result);
                    problemEvent.setSubEventType(subEventType);
                    // On success the whole raw body becomes the event message, and a false success
                    // marks the event FAILED. If the body is not JSON, the event is still posted
                    // with neither sub-type nor result set.
                    if (jo.getBoolean("success")) {
                        problemEvent.setMessage(result);
                    } else {
                        problemEvent.setEventResult(EventResult.FAILED);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventBusHelper.postEvent(problemEvent);
            }

            @Override
            public void onError(String result, int errorCode, String msg) {
                Logger.debugWithTag("lq", "postCheck onError==" + msg);

                // Transport errors go to catchFailed with the raw result and sub-type, not to the
                // postEvent call used on the success path.
                ProgressApplyEvent problemEvent = new ProgressApplyEvent();
                problemEvent.catchFailed(result, subEventType);
            }
        };

        String url = C.getAcceptanceUrl();
        String params = buildParams(context, param);
        Logger.debugWithTag("lq", "postCheck url==" + url);
        Logger.debugWithTag("lq", "postCheck param==" + params);

        HttpUtils.postAsync(context, url, params, listener);
    }

    /**
     * 添加虚拟属性，构建统一网络请求参数
     */
    private String buildParams(Context context, JSONObject param) {
        // Produces {"param": caller payload, "info": session and device params for the current
        // uid}; a JSONException is only printed, leaving any keys already put.
        JSONObject result = new JSONObject();
        try {

            String uid = UserSession.getUserId(context);

            result.put("param", param);
            result.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return result.toString();
    }

    /**
     * The caller supplies the payload; the reply's ids are written back onto files.
     */
    public void postVideo(final Context context, final List<CommonFilesBean> files, JSONObject param, int subEventType) {
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Logger.debugWithTag("lq", "postVideo onSuccess==" + result);
                ProblemEvent problemEvent = new ProblemEvent();

                try {
                    JSONObject jo = new JSONObject(result);
                    problemEvent.setSubEventType(subEventType);
                    if (jo.getBoolean("success")) {

                        // Ids are matched to files by index, so the server must return them in
                        // request order, e.g. data ["a","b"] gives files[0] id a and files[1] id
                        // b. A shorter array throws inside the loop, which leaves the earlier
                        // beans updated and still posts the event, but without the id array.
                        JSONArray photoIds = jo.getJSONArray("data");
                        for (int i = 0; i < files.size(); i++) {
                            CommonFilesBean bean = files.get(i);
                            bean.setId(photoIds.getString(i));
                        }
                        problemEvent.setProblemArray(photoIds);
                    } else {
                        problemEvent.setEventResult(EventResult.FAILED);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventBusHelper.postEvent(problemEvent);
            }

            @Override
            public void onError(String result, int errorCode, String msg) {
                Logger.debugWithTag("lq", "postVideo onError==" + msg);

                ProblemEvent problemEvent = new ProblemEvent();
                problemEvent.catchFailed(result, subEventType);
            }
        };

        String url = C.getAddOssFileUrl();
        String params = buildParams(context, param);
        Logger.debugWithTag("lq", "postVideo url==" + url);
        Logger.debugWithTag("lq", "postVideo param==" + params);

        HttpUtils.postAsync(context, url, params, listener);
    }

    /**
     * Builds its own payload: attachmentInfos is the OSS description of files from OssHelper.
     */
    public void postPhotos(final Context context, final List<CommonFilesBean> files, int subEventType) {

        JSONObject param = new JSONObject();
        JsonUtil.putJson(param, "attachmentInfos", OssHelper.INSTANCE.getPostOssPhotosJSONArray(files));

        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Logger.debugWithTag("lq", "postPhotos onSuccess==" + result);
                ProblemEvent problemEvent = new ProblemEvent();

                JSONArray photoIds = null;
                try {
                    JSONObject jo = new JSONObject(result);

                    problemEvent.setSubEventType(subEventType);
                    if (jo.getBoolean("success")) {
                        photoIds = jo.getJSONArray("data");
                        problemEvent.setPictureArray(photoIds);
                    } else {
                        problemEvent.setEventResult(EventResult.FAILED);
                    }
                    Logger.debugWithTag("lq", "POST_PHOTO_TO_JAVA success photoIds==" + photoIds);
                    // Ids are written back only after a true success. A video bean's id goes to
                    // videoFrameId because the posted file is its frame image; other beans get
                    // their main id. Every bean is marked as posted.
                    if (photoIds != null) {
                        for (int i = 0; i < files.size(); i++) {
                            CommonFilesBean bean = files.get(i);
                            bean.setPhotoIsPostToJava(true);
                            if (bean.isVideo()) {
                                bean.setVideoFrameId(photoIds.getString(i));
                            } else {
                                bean.setId(photoIds.getString(i));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse or index failure here reports through catchFailed and returns before
                    // the postEvent call below, so no event carrying the file list is sent.
                    e.printStackTrace();
                    problemEvent.catchFailed(e.getMessage(), subEventType);
                    return;
                }

                // The beans were changed in place, so the caller's own list already holds the new
                // ids and flags.
                problemEvent.setFileList(files);
                EventBusHelper.postEvent(problemEvent);
            }

            @Override
            public void onError(String result, int errorCode, String msg) {
                Logger.debugWithTag("lq", "postPhotos onError==" + msg);
                ProblemEvent problemEvent = new ProblemEvent();
                problemEvent.catchFailed(result, subEventType);
            }
        };

        String url = C.getAddOssFileUrl();
        String params = buildParams(context, param);
        Logger.debugWithTag("lq", "postPhotos url==" + url);
        Logger.debugWithTag("lq", "postPhotos param==" + params);

        HttpUtils.postAsync(context, url, params, listener);
    }

    /**
     * 根据ossback请求视频fs
     */
    public void requestSingleOssVideoUrl(final Context context
            , final CommonFilesBean fileBean, final int subEventType) {
        // The video is identified to the server by its bucket and OSS key.
        JSONObject param = new JSONObject();
        JsonUtil.putJson(param, "bucketName", fileBean.getBucketName());
        JsonUtil.putJson(param, "key", fileBean.getOssKey());
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Logger.debugWithTag("lq", "requestSingleOssVideoUrl onSuccess==" + result);

                ProblemEvent problemEvent = new ProblemEvent();

                try {
                    JSONObject jo = new JSONObject(result);
                    problemEvent.setSubEventType(subEventType);
                    // Only a true success reaches postEvent here, with the URL stored on the bean
                    // and the bean attached to the event. A false success goes to catchFailed with
                    // an empty message, and a malformed body is only printed.
                    if (jo.getBoolean("success")) {
                        String url = jo.getString("data");
                        problemEvent.setMessage(url);
                        Logger.debugWithTag("lq", "requestSingleOssVideoUrl url==" + url);
                        fileBean.setVideoUrl(url);
                        problemEvent.setCurrentFile(fileBean);
                        EventBusHelper.postEvent(problemEvent);
                    } else {
                        problemEvent.catchFailed("", subEventType);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String result, int errorCode, String msg) {
                Logger.debugWithTag("lq", "requestSingleOssVideoUrl onError==" + msg);
                ProblemEvent problemEvent = new ProblemEvent();
                problemEvent.catchFailed(result, subEventType);
            }
        };

        String url = C.getVideoUrl();
        String params = buildParams(context, param);
        Logger.debugWithTag("lq", "requestSingleOssVideoUrl url==" + url);
        Logger.debugWithTag("lq", "requestSingleOssVideoUrl param==" + params);

        HttpUtils.postAsync(context, url, params, listener);
    }

    private String buildVideoUrl(String key, String bucket) {
        return "http://203.0.113.5/mdproject/oss/getVideo.do?key=" + key + "&bucket=" + bucket;
    }

    /**
     * 上传删除照片请求
     */
    public <T> void postDelete(final Context context, T beans, int requestCode) {


        // Takes either bean type; null or a bean with no id sends nothing.
        if (beans == null) {
            return;
        }

        boolean isCcpBean = beans instanceof CommonFilesBean;
        if (isCcpBean && TextUtils.isEmpty(((CommonFilesBean) beans).getId())) {
            return;
        }

        boolean isCheckBean = beans instanceof DataCheckCommonFilesBean;
        if (isCheckBean && TextUtils.isEmpty(((DataCheckCommonFilesBean) beans).getId())) {
            return;
        }


        MultipartBody.Builder formBody = new MultipartBody.Builder();
        formBody.setType(MultipartBody.FORM);

        String fileId = "";
        if (isCcpBean) {
            CommonFilesBean bean = (CommonFilesBean) beans;
            fileId = bean.getId();
            // For a video, both ids are sent comma-separated, e.g. id 12 with frame 34 gives
            // fileIds "12,34".
            if (bean.isVideo()) {
                fileId += "," + bean.getVideoFrameId();
            }
            formBody.addFormDataPart("bussiness", bean.getBussiness());
        }
        if (isCheckBean) {
            DataCheckCommonFilesBean bean = (DataCheckCommonFilesBean) beans;
            fileId = bean.getId();
            if (bean.isVideo()) {
                fileId += "," + bean.getVideoFrameId();
            }
            formBody.addFormDataPart("bussiness", bean.getBussiness());
        }

        formBody.addFormDataPart("fileIds", fileId);
        formBody.addFormDataPart("type", "2");
        // Session and device details travel as form parts here instead of through buildParams'
        // info envelope.
        formBody.addFormDataPart("token", UserSession.getToken(context));
        formBody.addFormDataPart("appVersion", RequestParams.getOrientation(context) + RequestParams.getCachedAppVersion(context));
        formBody.addFormDataPart("sysVersion", Build.MODEL + "@@Android" + Build.VERSION.RELEASE);
        formBody.addFormDataPart("imei", StringUtils.getImei(context));
        formBody.addFormDataPart("uid", UserSession.getUserId());


        String url = C.getDeleteFileUrl();

        Logger.errorWithTag("lq", "postDelete fileIds==" + fileId);
        Logger.errorWithTag("lq", "postDelete url==" + url);


        Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();


        // A new client is built for each call, with 10 s connect and 15 s write timeouts; the read
        // timeout keeps the library default.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        Call call = mOkHttpClient.newCall(request);

        // Both outcomes are only logged; no event is posted.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.errorWithTag("lq", "postDelete onFailure e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.errorWithTag("lq", "postDelete onResponse=" + response.body().string());
            }
        });
    }


}
