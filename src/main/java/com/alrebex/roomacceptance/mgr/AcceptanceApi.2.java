package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.commitservice.UploadReportWeekAccesstoryData;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.network.ResponseListener;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求：每个请求由 info、param、postData 三部分组成后提交到服务器
 */
public class AcceptanceApi {
    /**
     * These are the type codes passed to queryUploadVersion as its second argument.
     */
    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";


    /**
     * @return void
     * @Description: 同步数据
     */
    public static void requestSyncData(String userCode, String projectcode, String syncProjectDate, ResponseListener listener) {

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            // userCode goes into postData only when it is non-empty, but it always goes into
            // param.userId at 82. With org.json, putting a null value removes the key, so a null
            // userCode, projectcode or syncProjectDate leaves that key out of the request
            // entirely.
            if (!StringUtils.isEmpty(userCode)) {
                postData.put("userCode", userCode);
            }
            postData.put("projectCode", projectcode);
            postData.put("syncProjectDate", syncProjectDate);

            // 同步时间段：最近31天
            Calendar mCalendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String dateNow = dateFormat.format(mCalendar.getTime());
            mCalendar.add(Calendar.DAY_OF_MONTH, -31);
            String dateOld = dateFormat.format(mCalendar.getTime());
            postData.put("syncTimeBegin", dateOld);
            postData.put("syncTimeEnd", dateNow);

            JSONArray jsonArray = new JSONArray();
            // The status list is fixed and does not depend on any argument. The values are sent as
            // JSON strings, not numbers.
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

            // The full request body, including userCode, is written to the info log under the tag
            // "250", together with the URL.
            Log.i("250", jsonObject.toString());
            Log.i("250", C.ConstructApiUrls.getSynZlglChecklistUrl());

            HttpUtils.postAsync(BaseApplication.getInstance()
                    .getApplicationContext(), C.ConstructApiUrls.getSynZlglChecklistUrl(), jsonObject.toString(), listener);
        } catch (JSONException e) {
            // On a JSONException nothing is posted and the listener is never called. The same
            // holds in every method of this class.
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
        // serializeNulls keeps null model fields in the payload as JSON null instead of dropping
        // the keys.
        Gson gson = new GsonBuilder().serializeNulls().create();

        QualityManageDataVersionMgr dataVersionMgr = new QualityManageDataVersionMgr(context);
        // The unit check upload asks for the upload version with CODE_TWO. uploadImportantReport
        // asks with the literal "1", which has the same value as CODE_ONE.
        String uploadVersion = dataVersionMgr.queryUploadVersion(projectCode, CODE_TWO);

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            postData.put("itype", itype);
            postData.put("userCode", userCode);
            postData.put("projectCode", projectCode);
            postData.put("version", uploadVersion);
            // padDate is the device date at call time as yyyy-MM-dd, with dashes, unlike the
            // yyyyMMdd used by requestSyncData.
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));
            // Only the first info entry supplies the good and bad sides. With a null or empty list
            // both keys are left out.
            if (infoLsit != null && infoLsit.size() > 0){
                postData.put("iv_good_side", infoLsit.get(0).getGoodSite());
                postData.put("iv_bad_side", infoLsit.get(0).getBadSite());
            }
            param.put("userId", userCode);

            //传的数据里不能有id

            //楼栋数据
            String gsonLsit = gson.toJson(unitLsit);
            // The list becomes a JSON array here. A null unitLsit is not turned into an empty
            // array but serializes to the text null, so the rule at 254 about non-null lists
            // applies to this method as well.
            JSONArray unitArray;
            if (TextUtils.isEmpty(gsonLsit)){
                unitArray = new JSONArray();
            }else {
                unitArray = new JSONArray(gsonLsit);
                // Only the parsed JSON copy loses its id. The model objects in unitLsit are left
                // unchanged. The same applies to the other lists below.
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
                    // Besides id, the point entries also drop imags and isSelect, so those fields
                    // never reach the server.
                    object.remove("imags");
                    object.remove("isSelect");
                }
            }
            postData.put("unitCheckPointsList", pointsArray);

            //附件
            if (accessoryLsit != null){
                // This runs before gson.toJson at 185 so every accessory is sent with status X. It
                // changes the caller's own objects, so they keep status X even if the request
                // later fails or is never sent.
                for (int i = 0; i < accessoryLsit.size(); i++) {
                    accessoryLsit.get(i).setStatus("X");
                }
            }
            // Gson serializes the objects after their status was changed above, so the order of
            // these two steps must stay as it is.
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
            // unitLsit, impLsit, accessoryLsit and recheckLsit are iterated directly. A null list
            // throws NullPointerException, which the JSONException catch does not handle.
            for (int i = 0; i < unitLsit.size(); i++) {
                OneProjectSelectUnitList unitEntity = unitLsit.get(i);
                JSONObject uploadCodeListObj = new JSONObject();
                uploadCodeListObj.put("projectcode", unitEntity.getProjectcode());
                uploadCodeListObj.put("phasescode", unitEntity.getPhasescode());
                uploadCodeListObj.put("bancode", unitEntity.getBancode());
                uploadCodeListObj.put("unitcode", unitEntity.getUnitcode());
                // ext1 to ext3 of each unit entry are always sent as empty strings, whatever the
                // entity holds.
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
                // Only null is replaced by the default description. An empty string is sent as it
                // is.
                if (entity.getAccessoryDesc() != null) {
                    importantAccessoryList.put("accessoryDesc", entity.getAccessoryDesc());
                } else {
                    importantAccessoryList.put("accessoryDesc", "默认附件描述");
                }
                importantAccessoryList.put("ext_obj_key", entity.getExt_obj_key());
                importantAccessoryList.put("localPath", entity.getLocalPath());
                importantAccessoryList.put("userid", entity.getUserid());
                // The poNumber key is filled from getZplattachid(), not from getPoNumber().
                importantAccessoryList.put("poNumber", entity.getZplattachid());
                // Status is always X here, whatever the entity's own status is.
                importantAccessoryList.put("status", "X");
                importantAccessoryList.put("ext1", entity.getExt1());
                // ext2 carries the entity's URL, not getExt2().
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
                // problemStatus is always the number 100 for every recheck entry, sent as a number
                // rather than a string.
                objectRecheckLsit.put("problemStatus", 100);
                objectRecheckLsit.put("reinspectorCode", entity.getReinspectorCode());
                objectRecheckLsit.put("reinspectorName", entity.getReinspectorName());
                objectRecheckLsit.put("reinspectorRole", entity.getReinspectorRole());

                // TextUtils.isEmpty treats null and "" alike. Only entries with a non-empty code
                // get the importantCode key and go into importantProblemRechecksList.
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

            // These lines write the common info block, the URL and the whole request body to the
            // log before posting.
            Logger.debugWithTag("J",RequestParams.getCommonParams(getAppContext()).toString());
            Log.i("TEST_UPLOAD", "uploadReportDataForImportant: url====> "+C.ConstructApiUrls.getUploadImportantUrl());
            Log.i("TEST_UPLOAD", "uploadReportDataForImportant: parmas====> "+jsonObject.toString());


            // 3 * 60 * 1000 = 180000, three minutes counted in milliseconds. The other queries use
            // postAsync without an explicit timeout.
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
            StringBuilder sb = new StringBuilder();
            // The list needs at least one code. With an empty list the builder stays empty,
            // substring(2) throws StringIndexOutOfBoundsException, and the JSONException catch
            // below does not handle it. For ["A","B"] the builder holds "@@A@@B" and the value
            // sent is "A@@B".
            for (int index = 0; index < projectcodeLsit.size(); index++) {
                sb.append("@@");
                sb.append(projectcodeLsit.get(index));
            }

            // 以@@为分隔符拼接，例：值1@@值2@@值3
            String projectcodeLsit_String = sb.toString().substring(2);    // 去掉开头的@@

            postData.put("projectCodeList", projectcodeLsit_String);    //项目编码集合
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
            postData.put("userCode", userCode);
            // The key is spelled projecCodeList, and here it carries an already joined string.
            // queryProjectCheckData and queryProjectAuthority send a JSON array under the same
            // key, so the value type depends on the method.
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
        // The array is built outside the try block, so a null projectcodeLsit throws
        // NullPointerException before any request is built. An empty list sends an empty array.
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
        // Any non-empty cached string is returned as it is, whatever userCode and projectcodeLsit
        // are, so the project codes only matter when the cache is empty. This method reads the
        // cache but never writes it.
        String objects = SharedPrefsUtils.getValueIn(context, "" + "syncBaseData_", "", "AuthorityWorkCheckData").toString();
        if (!TextUtils.isEmpty(objects)) {
            // On a cache hit the listener is called at once on the caller's thread, with null as
            // the second argument. On a miss the answer comes later through postAsync, so
            // listeners must cope with both.
            stringResponseListener.onSuccess(objects, null);
        } else {
            JSONObject jsonObject = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject postData = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // The codes are only collected on a cache miss, so a null list does no harm while a
            // cached value exists.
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
            // Only fields marked @Expose go into postData, and those that are null are still sent
            // as JSON null. The serialized object itself becomes postData with no wrapper, and
            // userId appears only in param.
            String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create().toJson(obj);
            JSONObject postData = new JSONObject(json);

            jsonObject.put("info", RequestParams.getCommonParams(getAppContext()));
            // param carries only userId. All report content travels in postData.
            param.put("userId", userId);
            jsonObject.put("param", param);
            jsonObject.put("postData", postData);

            // 30 * 60 * 1000 = 1800000, thirty minutes counted in milliseconds. This one-shot
            // upload gets a far longer timeout than the other requests.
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


}
