package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.QmCheckDetail;
import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.model.QmReViewDetail;
import com.alrebex.roomacceptance.model.QmSgptProblemUploadData;
import com.alrebex.roomacceptance.model.asidesupervision.UploadParam;
import com.alrebex.roomacceptance.net.HttpUtil.ResponseListener;
import com.alrebex.roomacceptance.result.WeekUploadParam;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据接口封装
 * */
public class AcceptanceApi {

    public final static String CODE_ONE = "1";

    public interface  ApiCallback{

        public void onSuccess2(String data);

        public void onSuccess3(List<String> data);
    }

    /**
     * Every request here shares one envelope: "info" holds the common device/app params, "param"
     * holds the userId, and "postData" holds the business body. postAsync returns before the
     * response arrives. If a JSONException occurs, it is only printed, no request is sent and the
     * listener is never called.
     */
    public static void postWeekUpload(String userId, WeekUploadParam weekParams, ResponseListener responsist) {
        JSONObject postData = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // Only fields marked @Expose are serialized, and serializeNulls keeps null fields as
            // JSON null instead of dropping them. The string is parsed back into a JSONObject so
            // it nests as an object, not as an escaped string.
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
            // The info block here includes the current session user id. The same id is also sent
            // as param.userId.
            post.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            post.put("param",param);
            // The same Gson setup as postWeekUpload applies: only @Expose fields, with nulls kept.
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
            // The tag value "X" and the body are identical to queryUserData. Only the target URL
            // differs.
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
            post.put("info", RequestParams.getCommonParams(getAppContext()));
            param.put("userCode",usercode);
            // The user code goes straight into postData. This request has no param block with a
            // userId.
            post.put("postData", param);
            String url = C.ConstructApiUrls.getSynWeeklyConfigUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(), listener);
        }catch (JSONException e){
            e.printStackTrace();
        }

    }


    /**
     * The same userId is sent both as param.userId and as postData.userCode.
     */
    public static void postUserInfo(String userId, ResponseListener listener) {
        JSONObject postBody = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        try {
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
            // A null mansionid list throws inside the try. Since the catch takes any Exception,
            // the failure is only printed.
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
        JSONArray projectCodes = new JSONArray();
        // This loop runs outside the try, so a null projecoodeList throws to the caller.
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
            postData.put("city",cityName);
            // Only the city goes into postData. This request has no info or param block.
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
    public static void postSourceStatus(List<String> ids,String dlstat, String oldStat,String username, String customerId, ResponseListener listener){
        JSONObject postBody = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            // sourceIds and status are sent only when ids is non-null and non-empty. Otherwise the
            // body carries just userCode, commonParam and qmZfl.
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
    /**
     * Builds one dataList entry per review detail, but only for details whose source id matches a
     * local check detail (javaid) and whose linked header (zjavaid) also exists. When several rows
     * match, only the first of each is used. Details with no local match are dropped without
     * notice.
     */
    public static void postReviewDetails(List<QmReViewDetail> idsList, ResponseListener listener){
        String usercode = UserSession.getCurrentUserId();
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        try {
            param.put("userId",usercode);
            body.put("dataType","07");
            JSONArray data = new JSONArray();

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
            // If nothing matched, no request is sent and the listener gets onError with code -1
            // and an empty third argument. A null listener means the caller hears nothing. A null
            // idsList throws inside the try and is only printed, so the listener is not called
            // either.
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
        // This Gson has no @Expose filter, so every field of each upload item is serialized, with
        // nulls written as JSON null. The JSON string is parsed back into a JSONArray so dataList
        // is nested as an array, not a quoted string.
        Gson gson = new GsonBuilder().serializeNulls().create();
        try {
            // A null sgptProblemUploadDatas list throws here. The exception is caught by the broad
            // catch below and the listener is not notified.
            for (int i =0;i<sgptProblemUploadDatas.size();i++){
                arr.put(sgptProblemUploadDatas.get(i));
            }
            param.put("userId",userid);
            body.put("userCode",userid);
            body.put("projectCode",mansionId);
            body.put("qmZfl",zfl);
            // dataList is built only from the Gson output.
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
    /**
     * A null sourceids list throws before the try block, so the exception reaches the caller
     * rather than being printed.
     */
    public static void postSourceUnit(String userid,String mansionid, List<String> sourceids, ResponseListener listener){
        JSONObject post = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        for (int i=0;i<sourceids.size();i++){
            arr.put(sourceids.get(i));
        }
        try {
            param.put("userId",userid);
            body.put("unitNo",mansionid);
            body.put("sourceIds",mansionid);
            // JSONObject.put replaces the earlier value for the same key, so sourceIds always goes
            // out as the array of ids, never as mansionid.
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
        // A null sourceIds list throws before the try and reaches the caller.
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
            // TextUtils.isEmpty is true for both null and "". In either case the opertcode key is
            // left out entirely rather than sent empty.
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
            postData.put("userId",userId);
            // The date is taken at the moment of the call and formatted by DateUtils3. The appType
            // value is always the literal "Android".
            postData.put("date", DateUtils3.toDateString(new Date()));
            postData.put("appType","Android");
            postData.put("content",content);
            postData.put("zfl",zfl);
            // filekey and pickey are added only when non-empty, so the server sees no key at all
            // when there is no attachment.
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
            // Strips the "Final_" and then the "Beta_" markers from the APP_TYPE meta-data, so
            // "Final_abc" is sent as "abc". String.replace removes every occurrence, not only a
            // leading one. If the meta-data is missing and null comes back, the call throws here;
            // the exception is only printed and no request is sent.
            String apptype = EnvUtils.getMetaData(BaseApplication.getInstance(), "APP_TYPE");
            apptype = apptype.replace("Final_","");
            apptype = apptype.replace("Beta_","");
            postData.put("apktype",apptype);
            // This uses getParamsWithUid with a null uid instead of getCommonParams, so the info
            // block is built without a user id.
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
            // The apktype is derived the same way as in postApkType. This request has no "info"
            // block, only postData.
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
    public static void postApprovalNo(String postNo,ResponseListener responseListener){
        JSONObject post = new JSONObject();
        try{
            post.put("info",RequestParams.getCommonParams(getAppContext()));
            JSONObject param = new JSONObject();
            param.put("zsprno",postNo);

            post.put("param",param);
            JSONObject postData = new JSONObject();
            postData.put("zsprno",postNo);
            // This put replaces the "param" object set just above. The request carries the second
            // object, which holds the same zsprno value.
            post.put("param",postData);

            String url = C.ConstructApiUrls.getHtjlConfigUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, post.toString(),
                    responseListener);


        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
