package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.InspectionDetailInfo;
import com.alrebex.roomacceptance.model.InspectionInfo;
import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;
import com.alrebex.roomacceptance.model.ZzMansion;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.model.asidesupervision.QuestionRecordParams;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.development.model.OperateProcessModel;
import com.alrebex.roomacceptance.ui.development.utils.AttachUtil;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okhttputils.b_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验收相关接口方法统一入口
 */
public class AcceptanceApi {

    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";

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
            // resIds must not be null. An empty list sends an empty apptosaps array.
            for (OperateProcessModel model : resIds) {
                JSONObject it = new JSONObject();
                it.put("zprojNo", model.getZprojNo());
                it.put("sysuuidC", model.getSysuuidC());
                it.put("zzlxhz", model.getZzlxhz());
                // The comparison is case-sensitive. Only the exact flag "R" adds reason, and a
                // null flag leaves it out.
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
            // Failures here are only printed. The listener is not called, so the caller gets no
            // response.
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
            param.put("ivZmansionNo", mansionNo);
            param.put("userCode", userCode);
            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            // postData is sent as an empty object so the envelope always has info, param and
            // postData.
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
            // projectNos must not be null. An empty list sends an empty itZprojs array.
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
            param.put("userCode", ivUuid);
            JSONArray data = new JSONArray();
            // list must not be null. Each entry becomes one object with a zprojNo.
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
        // A null file returns here and the callback is never invoked, so callers must not wait on
        // it for that case.
        if(file == null){
            return ;
        }

        // If the type string cannot be parsed, MediaType.parse returns null and the file part is
        // sent without a content type.
        MediaType mediaType = MediaType.parse(AttachUtil.c(file));

        MultipartBody.Builder buider = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(file != null){
            // Two parts share the name "file". The first carries the path as text and the second
            // carries the file content, and multipart keeps them in this order.
            buider.addFormDataPart("module", "10");
            buider.addFormDataPart("extkey", attachid);
            buider.addFormDataPart("file", filePath);
            buider.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        }
        RequestBody requestBody = buider.build();

        String url = C.ConstructApiUrls.getFile2UploadUrl();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // The timeouts are set on a derived builder, so they affect only this call. 3 * 60 * 1000
        // = 180000 ms, which is three minutes each for connect, write and read.
        b_2.a().d().newBuilder() //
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
    public static void submitInstallAndMansionNos(String userCode, String projectNo, String input, String flat, ArrayList<String> installNos,
                                                  ArrayList<String> mansionNos, StringCallBack.ResponseListener listener) {
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            JSONArray installNoJsonArray = new JSONArray();
            // A null or empty list still sends zinstals, as an empty array.
            if (installNos != null && installNos.size() > 0) {
                for (String installNo : installNos) {
                    JSONObject item = new JSONObject();
                    item.put("zinstalNo", installNo);
                    installNoJsonArray.put(item);
                }
            }
            pda.put("zinstals", installNoJsonArray);

            JSONArray mansionNoJsonArray = new JSONArray();
            // A null or empty list still sends zmansions, as an empty array.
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
            // A null or empty list still sends zmansions, as an empty array.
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
            // Only the mansion number of each entry is sent. A null or empty list gives an empty
            // zmansions array.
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

    /**
     * Sends only the common info, with empty param and postData objects.
     */
    public static void fetchInitData(StringCallBack.ResponseListener listener) {

        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject pda = new JSONObject();
        try {
            body.put("info", RequestParams.getCommonParams(getAppContext()));
            body.put("param", param);
            body.put("postData", pda);

            String url = C.ConstructApiUrls.getListZzlxUrl();
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), url, body.toString(), listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts plAttachid with ivModel "10" to the file-delete URL, matching the module value used on
     * upload. The result arrives through the OkHttp callback.
     */
    public static void queryAttachment(Context context, String plAttachid, Callback callback){

        MultipartBody.Builder buider = new MultipartBody.Builder().setType(MultipartBody.FORM);
        buider.addFormDataPart("plAttachid", plAttachid);
        buider.addFormDataPart("ivModel", "10");
        RequestBody requestBody = buider.build();

        String url = C.ConstructApiUrls.getFile2DeleteUrl();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        // The same three-minute timeouts as the upload, applied only to this call.
        b_2.a().d().newBuilder() //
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
            // The session user id is read here and again for param.userId, so both carry the same
            // value.
            body.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            body.put("param", param);
            param.put("buildId", buildId);
            param.put("constructorClassify", constructorClassify);
            param.put("userId", UserSession.getUserId(BaseApplication.getInstance()));

            // Timeout of 30 * 1000 = 30000 ms, i.e. thirty seconds.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(),
                    C.ConstructApiUrls.getConstructorListUrl(), body.toString(), 30 * 1000, listener);

        } catch(Exception ex){
            ex.printStackTrace();
            // Build failures are reported to the listener with code -10000 and an empty third
            // argument. The listener must therefore be non-null here.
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
            // questionRecordList must not be null. An empty list sends an empty questionList.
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
            // Same failure reporting as the construction list: code -10000 through the listener.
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
            // Created once per call and reused by the detail and record loops, so both follow the
            // same field rules.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
            JSONArray inspectionListItem = new JSONArray();
            JSONArray attachmentInfoListItem = new JSONArray();
            JSONArray detailInfoListItem = new JSONArray();
            JSONArray questionRecodeListItem = new JSONArray();
            // The four arrays are attached to param while still empty and filled afterwards. This
            // works because org.json keeps the same array object rather than a copy.
            param.put("inspectionList", inspectionListItem);
            param.put("attachmentList", attachmentInfoListItem);
            param.put("detaiList", detailInfoListItem);
            param.put("questionList", questionRecodeListItem);

            /**构建检查单主表数据*/
            for(InspectionInfo info : inspectionList){
                JSONObject item = new JSONObject();
                // The item is added to the array before its fields are set. The array holds the
                // same object, so the later puts still appear in the sent body.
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
                // inspectionStatusMap must not be null. A missing id or an empty string falls back
                // to the inspection's own status, because TextUtils.isEmpty treats null and ""
                // alike.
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
                // As above, the detail item is added first and filled in place.
                detailInfoListItem.put(item);
                item.put("checkItemId", info.getCheckItemId());
                item.put("createTime", info.getCreateTime());
                item.put("creator", info.getCreator());
                item.put("delFlag", info.getDelFlag());
                item.put("inspectionDetailId", info.getInspectionDetailId());
                item.put("inspectionId", info.getInspectionId());
                // isSubmit is "1" only when value1 is neither null nor empty. For example, value1
                // "" gives "0" and value1 "3" gives "1".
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
                // The attachment list must not be null. Gson writes null as the text null, which
                // JSONArray rejects, and the resulting JSONException ends the build at this item.
                // Only @Expose fields are written, and their null values are kept as JSON null.
                JSONArray array = new JSONArray(gson.toJson(info.getAttachmentInfoList()));
                item.put("attachmentInfoList", array);
            }
            /**构建记录表*/
            for(QuestionRecordParams params : questionRecordParams){
                // Each record goes through the same Gson round trip. Only @Expose fields survive,
                // and null fields are sent as JSON null.
                String str = gson.toJson(params);
                JSONObject item = new JSONObject(str);
                questionRecodeListItem.put(item);
            }
            /**构建媒体资料表*/
            for(SideSupervisionPhotoInfo info : sideSupervisionPhotoInfos){
                JSONObject item = new JSONObject();
                // As above, the attachment item is added first and filled in place.
                attachmentInfoListItem.put(item);
                // base64 is always empty. The image is referenced through ossKey and ossUrl
                // instead.
                item.put("base64", "");
                item.put("bucketName", info.getZbucket());
                item.put("businessCode", "");
                String bussiness = "";
                // A flag of 0 maps to "supervision0" and 1 maps to "supervision1". Any other value
                // sends an empty bussiness string.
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
                // Every photo is sent as a jpg picture, whatever its file name says.
                item.put("fileType", "jpg");
                item.put("id", info.getPhotoId());
                item.put("localSavePath", info.getLocalPath());
                item.put("ossKey", info.getZobject_name());
                String urlBase = "";
                // The OSS base is chosen by environment. ossUrl is that base followed by the
                // object name; for object name "a/b.jpg" it ends in "/a/b.jpg".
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

        // The request is sent after the try block, so it goes out whatever the build outcome.
        // After a JSONException the body holds only the keys added before it.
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
            // info carries the session user id, while param.userId is whatever the caller passed,
            // so the two may differ.
            body.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
            body.put("param", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent outside the try block, so the request goes out even if building the body threw.
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(),
                C.ConstructApiUrls.getSpliceInspectionUrl(),
                body.toString(),
                listener);
    }

}
