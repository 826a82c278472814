package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckPicInfo;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.model.UpLoadFloor;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 网络接口工具
 */

public class AcceptanceApi {

    /**
     * Each request body is a JSON object with "info" holding the common request parameters. It
     * adds "param", "postData" or both, depending on the endpoint.
     */
    public static final String CODE_ONE = "1";// 重点检查
    public static final String CODE_TWO = "2";// 质量管控


    /**
     * 同步过程栋(楼)座
     *
     * @param zproject 项目编号
     */
    public static void queryUnitInfo(String zproject, StringCallBack.ResponseListener listener) {
        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            // The project number is sent under the key "unitNo".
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
            // The floors are serialized without serializeNulls, so null fields are left out of
            // each element. A null list serializes to "null", which JSONArray rejects. That is
            // caught below and nothing is sent.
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
            param.put("alias", alias);
            // The "souce" key and the "test" message are sent exactly as written here.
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
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < zprojNosList.size(); i++) {
                sb.append("@@");
                sb.append(zprojNosList.get(i));
            }
            // This drops the leading "@@" from the first append, so ["A","B"] gives "@@A@@B", then
            // "A@@B". On an empty list, substring(2) throws. The catch below swallows it, so no
            // request is sent and the listener is never called.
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
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < zprojNosList.size(); i++) {
                sb.append("@@");
                sb.append(zprojNosList.get(i));
            }
            // Same joining as queryProjectsBySgdwid: ["A","B"] becomes "A@@B". An empty list
            // throws here and nothing is posted.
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

        // serializeNulls keeps null fields as JSON null, so each record carries the full key set
        // except the ones removed below.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        QualityManageDataVersionMgr mDataMgr = new QualityManageDataVersionMgr(mContext);

        // Quality-control uploads read their version under CODE_TWO. uploadImportantRecheck uses
        // CODE_ONE for the same project.
        String version = mDataMgr.queryUploadVersion(projectCode, CODE_TWO);

        JSONObject postData = new JSONObject();

        try {
            JSONObject json = new JSONObject();
            JSONObject param = new JSONObject();

            postData.put("itype", itype);
            postData.put("userCode", userId);
            postData.put("projectCode", projectCode);
            postData.put("version", version);
            // padDate is the device's current date formatted as yyyy-MM-dd.
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));
            // Only the first ProjectCheckInfo supplies the good/bad side text. With a null or
            // empty list, both keys are left out.
            if (ProjectCheckInfos != null && ProjectCheckInfos.size() > 0) {
                postData.put("iv_good_side", ProjectCheckInfos.get(0).getGoodSite());
                postData.put("iv_bad_side", ProjectCheckInfos.get(0).getBadSite());
            }

            param.put("userId", userId);

            String selectedRoomListStr = gson.toJson(selectedRoomList);
            // The empty check only covers an empty string. Each parsed element must be a JSON
            // object, or getJSONObject throws a JSONException, which is caught and stops the
            // upload.
            JSONArray selectedRoomListJson = TextUtils.isEmpty(selectedRoomListStr) ? new JSONArray() : new JSONArray(selectedRoomListStr);
            for (int i = 0; i < selectedRoomListJson.length(); i++) {
                // The "id" key is removed from every uploaded record before it is sent.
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

                // Gson keeps list order, so element i of the array and roomCheckPoints.get(i) are
                // the same record. Filtering or reordering either side before this loop would pair
                // fields from different check points.
                OneProjectUnitCheckPointsList bean = roomCheckPoints.get(i);

                // These values come straight from the getters and overwrite whatever Gson wrote
                // under the same key. When a getter returns null, org.json's put removes the key
                // instead of keeping the JSON null that serializeNulls produced.
                jsonObject.put("subject", bean.getSubject());
                jsonObject.put("isCheckPass", bean.getIsCheckPass());
                // An empty or null check status is sent as "100".
                jsonObject.put("checkStatus", StringUtils.isEmpty(bean.getCheckStatus()) ? "100" : bean.getCheckStatus());
                jsonObject.put("reinspectorCode", bean.getReinspectorCode());
                jsonObject.put("reinspectorName", bean.getReinspectorName());
                jsonObject.put("reinspectorRole", bean.getReinspectorRole());
                jsonObject.put("netWorkId", bean.getNetWorkId());

                // These removals run after the puts above. A key in both groups would end up
                // absent, so a field must not be added to both.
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
                for (int i = 0; i < mPointsAccessoryList.size(); i++) {
                    // This sets status "X" on the caller's own objects. It must run before toJson
                    // below, or the flag will not appear in the payload.
                    mPointsAccessoryList.get(i).setStatus("X");
                }
            }
            String mPointsAccessoryListStr = gson.toJson(mPointsAccessoryList);
            JSONArray mPointsAccessoryListJson = TextUtils.isEmpty(mPointsAccessoryListStr) ? new JSONArray() : new JSONArray(mPointsAccessoryListStr);
            for (int i = 0; i < mPointsAccessoryListJson.length(); i++) {
                mPointsAccessoryListJson.getJSONObject(i).remove("id");
            }
            postData.put("mPointsAccessoryList", mPointsAccessoryListJson);

            // This key is always sent as an empty array in quality-control uploads.
            postData.put("mImportantAccessoryList", new JSONArray());
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            json.put("postData", postData);

            Log.i("test250", "uploadReportData: url =====> " + C.ConstructApiUrls.getSubmitOrUpdateDatasUrl());
            Logger.infoLongWithTag("test250", json.toString());
            // 30 * 60 * 1000 = 1,800,000, thirty minutes if taken as milliseconds. The upload of
            // important rechecks below uses 3 * 60 * 1000 = 180,000.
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
            postData.put("userCode", userCode);
            // vDoubles is passed through unchanged. queryProjectsByCodes builds the same key by
            // appending "@@" after each code.
            postData.put("iv_proj_str", vDoubles);
            json.put("info", RequestParams.getCommonParams(getAppContext()));
            // An empty "param" object is still included in the body.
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

        // Important-recheck uploads read their version under CODE_ONE, separately from the
        // CODE_TWO version used by uploadReportData.
        String version = mDataMgr.queryUploadVersion(projectCode, CODE_ONE);

        List<File> needUploadFoles = new ArrayList<>();

        JSONObject json = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            //重点问题
            JSONArray importantProblemsList = new JSONArray();
            // checkInfos and checkPicInfos must be non-null. A NullPointerException here is not
            // caught by the JSONException handler.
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
                // The importantCode key is present only when the code is non-empty.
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
                // A non-null name is used for both fields. Otherwise the description is a fixed
                // default and the name becomes the description plus ".png", so "abc" gives
                // "abc.png" and a null description gives "null.png".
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
                // poNumber is filled from getZplattachid(), while the file check below reads
                // getPoNumber().
                json1.put("poNumber", checkPic.getZplattachid());
                // Every important-recheck attachment is sent with status "X", matching the flag
                // set on quality-control attachments.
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
            // padDate is the device's current date formatted as yyyy-MM-dd, as in
            // uploadReportData.
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));

            postData.put("importantProblemsList", importantProblemsList);//问题基本信息
            // This key is always sent as an empty array.
            postData.put("importantProblemRechecksList", new JSONArray());
            postData.put("mImportantAccessoryList", mAccessoryList);//问题附件信息

            json.put("info", RequestParams.getCommonParams(getAppContext()));
            json.put("param", param);
            json.put("postData", postData);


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

            // The statuses keep their array order. A null array throws a NullPointerException that
            // the JSONException handler does not catch.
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
            for (String str : projNo) {
                // Every code is followed by "@@", so ["A","B"] gives "A@@B@@" with a trailing
                // separator. An empty list sends "".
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
            postData.put("ivMode", "N");
            postData.put("projectCode", zprojid);
            postData.put("syncProjectDate", syncProjectDate);
            // zstatus must be non-null for the same reason. ivMode is always "N".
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


}
