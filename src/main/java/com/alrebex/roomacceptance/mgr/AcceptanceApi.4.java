package com.alrebex.roomacceptance.mgr;

import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.model.EtHt;
import com.alrebex.roomacceptance.model.EtHtLd;
import com.alrebex.roomacceptance.model.IPNewOpenProjectCargo;
import com.alrebex.roomacceptance.model.IPNewOpenProjectData;
import com.alrebex.roomacceptance.model.IPNewOpenProjectDataDisplay;
import com.alrebex.roomacceptance.model.IPNewOpenProjectMansion;
import com.alrebex.roomacceptance.model.IPPlanFollowInfo;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.util.List;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method here posts one JSON body asynchronously and reports the result through the given
 * listener. The body holds an "info" block and, depending on the endpoint, "param" and/or
 * "postData".
 */
public class AcceptanceApi {

    /**
     * The SaveCode value that makes the open-project bodies send the cargo list as "mansionList".
     */
    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";

    public interface ApiCallback {
        void onSuccess3(List<String> resultForPage);
        void onSuccess2(String json);
    }

    public static void queryApprovalDetail(String zprojNo,
                                           StringCallBack.ResponseListener listener) {
        JSONObject dataJsonObject = new JSONObject();
        try {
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
            // In every method of this class, a JSONException stops the method before postAsync.
            // The error is only printed, and the listener is never called.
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
            // The status filter is fixed at "300"; callers cannot choose another value.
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
            // This "info" block is built with the logged-in user's id, unlike the common params
            // used by most requests here.
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userCode);
            data.put("info", info);

            JSONObject param = new JSONObject();

            param.put("businessStatus", ivStatus);
            param.put("startDate", startDate);
            param.put("endDate", endDate);
            // The page index is sent as a JSON string, not a number, because it is passed through
            // as given.
            param.put("pageIndex", curPage);
            // The ID-card filter is always sent as an empty string.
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
            // This builds the same body as queryPendingApprovals; only the target URL differs.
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
        // A null or empty mobile number returns without sending a request. The listener gets no
        // callback at all, so callers waiting on it must handle this case themselves.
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
            postData.put("zmobileno", submitInfo.getZmobileno());
            postData.put("zspjg", submitInfo.getZspjg());
            // The keys do not follow the getter names. The current user's id goes out as "zsprno",
            // and the value of getZsprno() goes out as "zsprnoNext".
            postData.put("zsprno", submitInfo.getUserId());
            postData.put("zsprnoNext", submitInfo.getZsprno());
            // An empty project number is left out of the body entirely rather than sent as an
            // empty string. The same holds for "zspzt" below.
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
            param.put("userCode", submitInfo.getUserId());
            // The user id is sent twice, as "userCode" and as "zsprno". The next approver comes
            // from getZsprno().
            param.put("zsprno", submitInfo.getUserId());
            param.put("zsprnoNext", submitInfo.getZsprno());
            param.put("zflagGcbjl", submitInfo.getZflagGcbjl());
            param.put("zmobileno", submitInfo.getZmobileno());
            param.put("zspjg", submitInfo.getZspjg());

            JSONObject postData = new JSONObject();
            JSONArray itSgryLdList = new JSONArray();
            // getLdList() must not be null. A NullPointerException here is not caught by the
            // JSONException handler. An empty list sends an empty "itSgryLdList" array.
            for (EtHtLd d : submitInfo.getLdList()) {
                JSONObject ht = new JSONObject();
                // Each entry carries only the mansion number; other EtHtLd fields are not sent by
                // this request.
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
            postData.put("zmobileno", submitInfo.getZmobileno());
            postData.put("zspjg", submitInfo.getZspjg());
            // As in submitApproval, the current user goes out as "zsprno" and getZsprno() goes out
            // as "zsprnoNext".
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

    public static void submitSgyApproval(LCApproveSubmitInfo submitInfo,
                                         StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject postData = new JSONObject();
            postData.put("zuserSgy", submitInfo.getZuserSgy());
            postData.put("zmobileno", submitInfo.getZmobileno());
            postData.put("zspjg", submitInfo.getZspjg());
            // Same key mapping as submitApproval. Here the data sits under "postData", with no
            // "param" block.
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

    public static void submitUserApproval(LCApproveSubmitInfo submitInfo,
                                          StringCallBack.ResponseListener listener) {
        JSONObject data = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            param.put("zmobileno", submitInfo.getZmobileno());
            param.put("zspjg", submitInfo.getZspjg());
            // Unlike the other submit methods, this body has only "info" and "param", with no
            // "postData" and no next approver.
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
            param.put("userCode", submitInfo.getUserId());
            param.put("zmobileno", submitInfo.getZmobileno());
            param.put("zprojNo", submitInfo.getZprojNo());
            param.put("zspjg", submitInfo.getZspjg());

            JSONObject postData = new JSONObject();
            JSONArray htList = new JSONArray();
            JSONArray ldList = new JSONArray();
            // getHtList() and getLdList() must both be non-null. An empty list is sent as an empty
            // array under its key.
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
            data.put("zmobileno", zhbtm);
            data.put("zsqlx", zlx);
            data.put("zitem", zitem);

            // This request sends no common "info" block, only the param array
            JSONArray jsonArray = new JSONArray();
            // The server receives "param" as a one-element array wrapping this object. The
            // arguments are renamed on the way: zhbtm becomes "zmobileno" and zlx becomes "zsqlx".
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
            // The key is sent exactly as spelled. It carries the single zprojNo string, not an
            // array.
            postJsonObject.put("projecCodeList", zprojNo);
            postJsonObject.put("type", type);

            // The same user code is sent twice, once as "userId" in "param" and once as "userCode"
            // in "postData".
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
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            // The list is serialized with Gson and parsed back so that it goes out as a JSON
            // array, not a string. A null infoList makes this throw, and nothing is sent.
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
            // The item id goes out under the lowercase key "zitemid", while the user id goes under
            // "userId" in "param".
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
            // This sets the submitter on the caller's own object, so the change outlives this
            // call. It must run before gson.toJson below, or "main" would go out without the
            // submitter name.
            ipNewOpenProjectData.setZsubmit(UserSession.getUserName());

            // Only fields marked @Expose are serialized. A new model field without that annotation
            // silently never reaches the request.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String mainData = gson.toJson(ipNewOpenProjectData);

            params = new JSONObject();
            params.put("ivType", SaveCode);
            params.put("zprojNo", ipNewOpenProjectData.getZprojNo());
            // The Gson output is parsed back into a JSONObject so "main" is sent as a nested
            // object rather than as a quoted JSON string.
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
     * This builds the same body as submitOpenProject and uploadOpenProject, but returns it instead
     * of posting it, for use with postOpenProjectForm. It sets the submitter on
     * ipNewOpenProjectData just as they do.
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
            // As in submitOpenProject, only one of the two lists is serialized under
            // "mansionList". The other may be null, but a null list that is read makes this return
            // "".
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
            // On a JSON failure the result is an empty string rather than null. Callers should
            // check for it before posting.
            return "";
        }
    }

    /**
     * Posts a prebuilt request body synchronously with a five-minute timeout.
     */
    public static Response postOpenProjectForm(String body) throws IOException {
        // This blocks the calling thread until the response arrives or the time runs out, so it
        // must not run on the main thread. The caller owns the returned okhttp3 Response and has
        // to close it.
        return HttpUtils.executeSync(BaseApplication.getInstance().getApplicationContext()
                , C.ConstructApiUrls.getPdfViewUrl()
                , body, 5 * 60 * 1000);
    }

    /**
     * The body is identical to submitOpenProject's, including the SaveCode switch between cargo
     * and mansion lists. Only the target URL differs.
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
            // As in submitOpenProject, the unused list may be null. A null list that is read
            // throws here, and nothing is posted.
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

}
