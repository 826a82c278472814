package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.model.VersionNoticeInfo;
import com.alrebex.roomacceptance.model.ZzMansion;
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
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.network.StringCallBackWithRequestCode;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseholdAcceptanceParam;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders. Each body is a JSON envelope: "info" holds identity or session params
 * and "param" holds the business payload. Some bodies also carry an empty "postData". Replies
 * arrive asynchronously through the listener.
 */
public class AcceptanceApi {

    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";

    public static void queryFhysInfo(boolean isOnline, String id, String busType, StringCallBack.ResponseListener responseListener) {
        try {
            JSONObject param = new JSONObject();
            param.put("id", id);
            param.put("busType", busType);
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("info", RequestParams.getUidParams(getAppContext()));
            jsonobj.put("param", param);
            // An empty postData object is still sent. This endpoint's envelope includes the key
            // even with nothing to post.
            jsonobj.put("postData", new JSONObject());

            String url;
            // Only an online query with busType "5" or "6" goes to the fixed getInfo.do endpoint.
            // Any other type, or offline use, goes to the correction notice URL. A null busType
            // fails both equals checks and takes the else branch.
            if (isOnline && ("6".equals(busType) || "5".equals(busType))) {
                // The host is chosen per call from the environment, so production and
                // non-production builds reach different servers without any other change.
                url = EnvUtils.isProduction(BaseApplication.getInstance())
                        ? "https://api.example:443/hdproject/mobile/reception/fhys/getInfo.do"
                        : "http://10.100.166.5:8082/hdproject/mobile/reception/fhys/getInfo.do";
            } else {
                url = ((C.QualityApiUrls) null).getCorrectionNoticeUrl();
            }
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, jsonobj.toString(), responseListener);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or sending reports code 1016 to the listener, so the
            // caller always gets either a response or an error.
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
            // This uses code 1017 rather than 1016, so a shared handler can tell a failed
            // description save from a failed info query.
            responseListener.onError("获取数据失败!", 1017, "");
        }
    }

    public static void getProjectInfo(String projectId, StringCallBack.ResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            param.put("projectId", projectId);
            jsonObject.put("info", RequestParams.getUidParams(getAppContext()));
            jsonObject.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.QualityApiUrls) null).getDataCountUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            // A JSONException is only printed. The listener is not called, so the caller gets no
            // response and no error.
            e.printStackTrace();
        }
    }

    public static void submitDepartments(String id, List<CcEmsOrgInfo> list, StringCallBack.ResponseListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            // The list goes through fastjson first, so the field names come from fastjson's view
            // of CcEmsOrgInfo. The fastjson array, being a List, is then copied into an org.json
            // array.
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
            String data = JsonUtil.toJson2(saveParam);
            jsonObject.put("info", RequestParams.getUidParams(getAppContext()));
            // The serialized object itself becomes "param", with no wrapper. toJson2 must produce
            // a JSON object; anything else throws and nothing is sent.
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
            param.put("taskType", typeCode);
            // The identity block is built with the session user id explicitly, unlike the
            // getUidParams calls above.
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
            // The server is told the platform and the installed version name. Nothing else in the
            // request identifies the client.
            jsonParam.put("appVersion", EnvUtils.getVersionName(ctx));
            jsonObject.put("info", jsonInfo);
            jsonObject.put("param", jsonParam);
        } catch (JSONException e) {
            // If the envelope cannot be built, the method returns without sending, and the
            // callback is never invoked.
            return;
        }

        HttpUtils.postAsync(ctx, ((C.ConstructApiUrls) null).getNoticeInfoUrl(), jsonObject.toString(), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String data, Object extra) {
                ResponseInfo<VersionNoticeInfo> responseInfo = new Gson().fromJson(data,
                        new JsonUtil.ParameterizedTypeImpl(ResponseInfo.class, VersionNoticeInfo.class));
                if (callback != null) {
                    // Success needs both a parsed body and its success flag. A body that parses to
                    // null still reaches the callback, with success false.
                    boolean success = responseInfo != null && responseInfo.success;
                    callback.onResult(success, responseInfo, "ok");
                }
            }

            @Override
            public void onError(String msg, int errCode, String errDetail) {
                if (callback != null) {
                    // A network or server error always reports failure with a null body. The
                    // callback may be null, so every use is guarded.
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
            // This request alone uses the common params for "info". The other check requests send
            // session params.
            jo.put("info", RequestParams.getCommonParams(getAppContext()));
            jo.put("param", jp);
            // The requestCode is handed back with the response, so one listener can serve several
            // requests and tell their replies apart.
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getInspectionDelUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchByParam(String param, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            // The param string goes in as a JSON string value, quoted and escaped, not as a nested
            // object. The server receives text, not structured fields.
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
            // A single project id is wrapped in a one-element array, because the server field is a
            // list.
            projectIds.put(projectId);
            param.put("projectIds", projectIds);
            JSONObject jsonObject = new JSONObject();
            // The identity block is built with a null user id here.
            jsonObject.put("info", RequestParams.getParamsWithUid(getAppContext(), null));
            jsonObject.put("param", param);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getBuildingDetailUrl(), jsonObject.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike its siblings, this method reports a build failure to the listener, with code
            // -1 and the caller's requestCode.
            listener.onError("获取数据失败!", -1, "", requestCode);
        }
    }

    public static void queryMaindata(CheckMaindataQueryRequest requestModel, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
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
            String data = JsonUtil.toJsonWithExclusion(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            // This takes the same CheckSplitRequest type as splitCheck but posts it to the recall
            // URL. Changing that class affects both calls.
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getRecallUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchQuestionByParam(String param, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            // As in fetchByParam, the caller's param is sent as an escaped string value under
            // "param".
            jo.put("param", param);
            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getInspectionListUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void submitQuestionList(CheckQuestionListSubmitRequest question, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {
        try {
            JSONObject jo = new JSONObject();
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
            // Every filter id is sent empty except the construction unit id, so the query is
            // narrowed by that id and the sync time only.
            queryParam.put("iv_zzfbid", "");
            queryParam.put("iv_zfxid", "");
            queryParam.put("iv_zjypbid", "");
            queryParam.put("iv_zbwid", "");
            queryParam.put("iv_zjcxid", "");
            queryParam.put("iv_zwtlxid", "");
            queryParam.put("iv_zsgdwid", gdwId);
            // lastSyncTime is passed through unchanged; no default is applied here.
            queryParam.put("last_sync_time", lastSyncTime);

            JSONObject jp = new JSONObject();
            jp.put("basicQueryParam", queryParam);

            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);

            HttpUtils.postAsyncWithCode(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getBasicQueryUrl(), jo.toString(), listener, requestCode);
        } catch (Exception e) {
            // A failure is only logged under the "HttpMgr" tag; the listener is not notified.
            Logger.errorWithTag("HttpMgr", "basicQuery: " + e);
        }
    }

    public static void queryDetail(CheckDetailQueryRequest request, StringCallBackWithRequestCode.RequestCodeListener listener, int requestCode) {

        try {
            JSONObject jo = new JSONObject();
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
            String data = JsonUtil.toJsonWithExclusion(requestModel);
            JSONObject jp = new JSONObject(data);
            jo.put("info", RequestParams.getSessionParams(getAppContext()));
            jo.put("param", jp);
            // This one uses the plain listener without a requestCode, unlike the other check
            // requests.
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), ((C.ConstructApiUrls) null).getAssociatedContractUrl(), jo.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A success-only callback, with one method for a raw string and one for a list of strings. It
     * has no error method.
     */
    public interface ApiCallback {
        void onSuccess2(String data);

        void onSuccess3(List<String> list);
    }

}
