package com.alrebex.roomacceptance.mgr;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.OneProjectSelectUnitList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckList;
import com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList;
import com.alrebex.roomacceptance.model.ProjectCheckInfo;
import com.alrebex.roomacceptance.model.QIProblemInfo;
import com.alrebex.roomacceptance.model.QIProblemPhoto;
import com.alrebex.roomacceptance.model.QualityCheckAccessory;
import com.alrebex.roomacceptance.network.ResponseListener;
import com.alrebex.roomacceptance.util.DateUtils3;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Request builders for quality checks, unit inspections, construction lists and related lookups.
public class AcceptanceApi {

    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";

    /**
     * 同步基础库
     *
     * @param listener
     */
    public static void syncQualityBasicData(ResponseListener listener) {

        // param and postData are sent as empty objects; the server gets only the uid params in
        // "info".
        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {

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

        // As with the basic data sync, param and postData are sent empty.
        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {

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
     * @param eofectctivedate
     * @param fitstMileStone
     * @param qusetionStatus
     * @param lastSecondMileStone
     * @param listener
     */
    public static void queryQualityChecks(String eofectctivedate, String fitstMileStone, String qusetionStatus,
                                          String lastSecondMileStone, String depytyCode, String bizNo,
                                          ResponseListener listener) {

        JSONObject root = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {

            // Each argument fills the key shown beside it; empty or null arguments leave that key
            // out, and busType is always "qualitycheck".
            param.put("busType", "qualitycheck");
            if (!TextUtils.isEmpty(eofectctivedate)) {
                // eofectctivedate is sent as "project".
                param.put("project", eofectctivedate);
            }

            if (!TextUtils.isEmpty(fitstMileStone)) {
                // fitstMileStone is sent as "status".
                param.put("status", fitstMileStone);
            }

            if (!TextUtils.isEmpty(qusetionStatus)) {
                // qusetionStatus is sent as "sgdwid".
                param.put("sgdwid", qusetionStatus);
            }

            if (!TextUtils.isEmpty(lastSecondMileStone)) {
                // lastSecondMileStone is sent as "createDateStart".
                param.put("createDateStart", lastSecondMileStone);
            }

            if (!TextUtils.isEmpty(depytyCode)) {
                // depytyCode is sent as "createDateEnd".
                param.put("createDateEnd", depytyCode);
            }

            if (!TextUtils.isEmpty(bizNo)) {
                // bizNo is sent as "updateDate".
                param.put("updateDate", bizNo);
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
            // Only fields marked with Gson's Expose annotation are serialized, so a new model
            // field is not uploaded unless it is annotated.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            JSONArray jyArray = new JSONArray();
            // A null changeInfo throws NullPointerException here, which the JSONException catch
            // does not handle, so it reaches the caller.
            for (QIProblemInfo qiProblemInfo : changeInfo) {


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

                if (!TextUtils.isEmpty(qiProblemInfo.getProblemDesc())) {
                    questObj.put("problemDesc", qiProblemInfo.getProblemDesc());
                }
                // banName is sent only together with a non-empty banCode, even if the name itself
                // is set.
                if (!TextUtils.isEmpty(qiProblemInfo.getBanCode())) {
                    questObj.put("banCode", qiProblemInfo.getBanCode());
                    questObj.put("banName", qiProblemInfo.getBanName());
                }

                // unitName likewise depends on a non-empty unitCode.
                if (!TextUtils.isEmpty(qiProblemInfo.getUnitCode())) {
                    questObj.put("unitCode", qiProblemInfo.getUnitCode());
                    questObj.put("unitName", qiProblemInfo.getUnitName());
                }
                // questjson is stored as a JSON string nested inside the item, not as a child
                // object, so the receiver has to parse it a second time.
                jyItemObject.put("questjson", questObj.toString());
                jyArray.put(jyItemObject);
            }
            param.put("list", jyArray);

            // A null alterPhoto becomes the text null, whose parse throws JSONException, and the
            // request is then not sent.
            JSONArray xqArray = new JSONArray(gson.toJson(alterPhoto));
            param.put("files", xqArray);

            JSONObject comInfo = RequestParams.getCommonParams(getAppContext());
            root.put("info", comInfo);
            root.put("param", param);
            root.put("postData", postData);

            // This second put replaces the "info" set just above, so the request carries the uid
            // params and not the common params. The repeated "param" and "postData" puts store the
            // same objects again.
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
            // Only the date part is sent, in yyyy-MM-dd form, taken from the device clock at call
            // time.
            postData.put("padDate", DateUtils3.formatDate(new Date(), "yyyy-MM-dd"));
            // Only the first ProjectCheckInfo is used; with a null or empty list both good and bad
            // side keys are left out.
            if (projectCheckInfoList != null && projectCheckInfoList.size() > 0) {
                postData.put("iv_good_side", projectCheckInfoList.get(0).getGoodSite());
                postData.put("iv_bad_side", projectCheckInfoList.get(0).getBadSite());
            }

            param.put("userId", userIdCode);

            // serializeNulls keeps null fields as explicit JSON nulls, so the server receives
            // every key the model has except those removed below.
            String selectUnitListStr = gson.toJson(selectUnitList);
            JSONArray selectUnitArray = null;
            if (TextUtils.isEmpty(selectUnitListStr)) {
                selectUnitArray = new JSONArray();
            } else {
                selectUnitArray = new JSONArray(selectUnitListStr);
                for (int i = 0; i < selectUnitArray.length(); i++) {
                    JSONObject itemSelectUnit = selectUnitArray.getJSONObject(i);
                    // The local "id" of each row is stripped before upload.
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
                    // scoreDesc is dropped along with the local id.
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


                    // Keys removed here and after the field copy below are left out of the upload;
                    // the copied values are written from the Java object, not taken from the
                    // serialized JSON.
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

                    // Each JSON item is matched back to its source object by position, so this
                    // relies on Gson writing the list in order with one element per entry;
                    // reordering or filtering the array before this point would pair fields with
                    // the wrong check point.
                    OneProjectUnitCheckPointsList tempUnitCheckPointsList = unitCheckPointsList.get(i);
                    itemQualityCheckListInfo.put("problemcode", tempUnitCheckPointsList.getProblemcode());
                    itemQualityCheckListInfo.put("plantaskcode", tempUnitCheckPointsList.getPlantaskcode());
                    itemQualityCheckListInfo.put("sap_problemcode", tempUnitCheckPointsList.getSap_problemcode());

                    // 是否检查合格
                    itemQualityCheckListInfo.put("isCheckPass", tempUnitCheckPointsList.getIsCheckPass());

                    // 任务Id
                    for (OneProjectUnitCheckList itemUnitCheckObject : unitCheckList) {

                        if (StringUtils.isEqual(tempUnitCheckPointsList.getPlantaskcode(), itemUnitCheckObject.getPlantaskcode())) {
                            itemQualityCheckListInfo.put("netWorkId", itemUnitCheckObject.getNetWorkId());
                        }
                    }
                    // A null or empty checkStatus is sent as "100"; any other value goes through
                    // unchanged.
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
            // Gson writes a null list as the text null, not as an empty string, so the isEmpty
            // branch below never runs for Gson output. Parsing that text as a JSONArray throws,
            // and the catch then drops the whole request without calling the listener.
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
            // Always sent as an empty array.
            postData.put("mImportantAccessoryList", new JSONArray());


            // This request carries the common params in "info", while uploadProblemInfo ends up
            // sending the uid params.
            JSONObject info = RequestParams.getCommonParams(getAppContext());
            root.put("info", info);
            root.put("param", param);
            root.put("postData", postData);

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
        // Unlike the quality requests, this catch also swallows runtime exceptions, so failures
        // here never reach the caller or the listener.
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
            // last_sync_time is left out when null or empty, while the six ids are always put; a
            // null id leaves its key out of the JSON.
            if (last_sync_time != null && !last_sync_time.isEmpty()) {
                basicQueryParam.put("last_sync_time", last_sync_time);
            }
            param.put("basicQueryParam", basicQueryParam);
            String userId = UserSession.getUserId(getAppContext());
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
            // The uid params come from the zuser argument, not from the session user as in the
            // other construction queries.
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), zuser);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getCheckBulidQueryUrl();
            // 180000 ms, a three minute timeout.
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
            // An empty or null constructList is sent as an empty array, while text that is not a
            // JSON array of objects throws and is swallowed by the catch.
            if (TextUtils.isEmpty(constructList)) {
                array = new JSONArray();
            } else {
                array = new JSONArray(constructList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jobj = array.getJSONObject(i);
                    // The key removed is "Id" with a capital I; a lower-case "id" field would
                    // still be sent.
                    jobj.remove("Id");

                }
            }
            param.put("constructList", array);
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getSubmitUrl();
            // 180000 ms, a three minute timeout.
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
            JSONArray zmajorList = new JSONArray();

            // A null arrNetWorkId throws here and the catch drops the request.
            for (int i = 0; i < arrNetWorkId.size(); i++) {
                networkIdList.put(arrNetWorkId.get(i));
            }
            param.put("networkIdArr", networkIdList);
            // zmajorArr is always sent empty.
            param.put("zmajorArr", zmajorList);
            // The timestamp key is left out when null or empty, so the query is not limited by
            // change time.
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
            // A null id throws NullPointerException here; the catch swallows it, so nothing is
            // sent and the listener is never called.
            if (!id.isEmpty()) {
                checkMainDataParam.put("cat_id", id);
            }
            checkMainDataParam.put("zsgdwid", zsgdwid);
            checkMainDataParam.put("zproj_no", zproj_no);
            // The upper-case NETWORK_ID argument is sent under the lower-case key network_id.
            checkMainDataParam.put("network_id", NETWORK_ID);
            checkMainDataParam.put("zfxid", zfxid);
            checkMainDataParam.put("zinstal_no", zinstal_no);
            checkMainDataParam.put("zjypbid", zjypbid);
            checkMainDataParam.put("zjypzt", zjypzt);
            checkMainDataParam.put("zmansion_no", zmansion_no);
            checkMainDataParam.put("zunit_no", zunit_no);
            checkMainDataParam.put("zzfbid", zzfbid);
            // iv_changed_ts goes into param beside checkMainDataParam, not inside it, and only
            // when it is non-empty.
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
            param.put("zuser", zuser);
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getPendingAccpentanceUrl();
            // 30000 ms, a 30 second timeout.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), 30000, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void queryTaskByNetwork(String networkId, ResponseListener listener) {
        try {
            JSONObject root = new JSONObject();
            JSONObject param = new JSONObject();
            // The same networkId value fills all three keys, networkId, ztask_guId and zuser.
            param.put("networkId", networkId);
            param.put("ztask_guId", networkId);
            param.put("zuser", networkId);
            String userId = UserSession.getUserId(getAppContext());
            JSONObject info = RequestParams.getParamsWithUid(getAppContext(), userId);
            root.put("info", info);
            root.put("param", param);
            String url = C.ConstructApiUrls.getQuestionTypeQueryUrl();
            // 30000 ms, a 30 second timeout.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, root.toString(), 30000, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
