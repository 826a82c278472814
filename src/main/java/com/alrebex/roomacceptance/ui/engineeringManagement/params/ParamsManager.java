/*
 * Builds the JSON request bodies, plus two maps of HTTP headers, that the app sends to its server.
 * Almost every builder fills a new "param" object from its arguments. It places that object next
 * to an "info" object from RequestParams, usually keyed by the uid that UserSession returns, so
 * the text has the shape {"param": {...}, "info": {...}}. The methods share no mutable state, only
 * the key constants, so no call order matters. On a JSONException most builders print the trace
 * and return whatever was assembled before the failure; a few return "" or log through Logger
 * instead.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.params;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CCProblemModel;
import com.alrebex.roomacceptance.model.CcEmsOrgInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.MateralDetailModel;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.model.TurnBuckleContractInfo;
import com.alrebex.roomacceptance.util.JsonUtil;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so each builder depends solely on its arguments, the context, and
 * what UserSession and RequestParams return.
 */
public class ParamsManager {

    /**
     * These constants name fields inside the "param" object. Some builders write the same text as
     * a literal, for example "approveSequence" or "projectId", so changing a constant's value
     * affects only the builders that reference the constant.
     */
    public static final String PRO_MANAGER_NAME_KEY = "proManagerName";
    public static final String ENGINEER2_NAME_KEY = "engineer2Name";
    public static final String TURN_USER_NAME_KEY = "turnUserName";
    public static final String ENGINEER_MANAGER_NAME_KEY = "engineerManagerName";
    public static final String TURN_USER_ID_KEY = "turnUserId";
    /**
     * Holds the same text as TURN_BUCKLE_JSON_KEY; the builders in this class write the turnBuckle
     * array through TURN_BUCKLE_JSON_KEY.
     */
    public static final String TURN_BUCKLE_JSON_PARAM_KEY = "turnBuckleJson";
    /**
     * Tag for the Logger calls in buildContractProjectParams and buildDefaultQueryParams, the two
     * builders that log a JSONException instead of printing its stack trace.
     */
    private static final String LOG_TAG = "ParmasManager";
    /**
     * Top-level key for the request-specific object. It sits beside the "info" key, which has no
     * constant and is written as a literal in every JSON builder. Some builders also write "param"
     * as a literal, which produces the same key.
     */
    public static final String PARAM_KEY = "param";
    public static final String USER_ID_KEY = "userId";
    public static final String TASK_TYPE_KEY = "taskType";
    public static final String ROLE_ID_KEY = "roleId";
    public static final String PROJECT_NO_KEY = "projectNo";
    public static final String ID_KEY = "id";
    public static final String PAGE_INDEX_KEY = "pageIndex";
    public static final String DESCRIPTION_KEY = "description";
    public static final String UID_KEY = "uid";
    public static final String PROJECT_ID_KEY = "projectId";
    public static final String ROLE_TYPE_KEY = "roleType";
    public static final String ZLIFNR1_KEY = "zlifnr1";
    public static final String ZNAME11_KEY = "zname11";
    public static final String ZHTZL_KEY = "zhtzl";
    public static final String ZXTHTBH_KEY = "zxthtbh";
    public static final String ZHTMC_KEY = "zhtmc";
    public static final String PRO_IDS_KEY = "proIds";
    public static final String APPROVE_SEQUENCE_KEY = "approveSequence";
    public static final String TURN_BUCKLE_KEY = "turnBuckle";
    public static final String TURN_BUCKLE_INFO_KEY = "turnBuckleInfo";
    public static final String TURN_BUCKLE_JSON_KEY = "turnBuckleJson";
    public static final String ENGINEER_ID1_KEY = "engineerId1";
    public static final String ENGINEER_ID2_KEY = "engineerId2";
    public static final String ENGINEER_MANAGER_ID_KEY = "engineerManagerId";
    public static final String PRO_MANAGER_ID_KEY = "proManagerId";
    public static final String ENGINEER1_NAME_KEY = "engineer1Name";

    /**
     * Sends a "mastonNos" array holding exactly one fixed string, so the body never depends on
     * caller input; "info" is built with a null uid rather than the session user id.
     */
    public static String buildMastonNosParams(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONArray mastonNosArray = new JSONArray();
        mastonNosArray.put("H/731-1346-003-01");
        try {
            param.put("mastonNos", mastonNosArray);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, null));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Adds "userId" only when fromWhere is non-null, and passes the same fromWhere to
     * getParamsWithUid, so one argument drives both the param user and the info uid. A null
     * taskType or pageIndex leaves its key out, because org.json's put removes a key whose value
     * is null.
     */
    public static String buildTaskListParams(Context context, String fromWhere, String taskType, String pageIndex) {
        JSONObject jsonObj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            if (fromWhere != null) {
                param.put(USER_ID_KEY, fromWhere);
            }
            param.put(TASK_TYPE_KEY, taskType);
            param.put(PAGE_INDEX_KEY, pageIndex);
            jsonObj.put(PARAM_KEY, param);
            jsonObj.put("info", RequestParams.getParamsWithUid(context, fromWhere));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * Reads the session user id before building and uses it only for "info"; "param" carries just
     * the task id and the description text, and a null for either drops that key.
     */
    public static String buildDescriptionParams(Context context, String id, String description) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        String uid = UserSession.getUserId(context);
        try {
            param.put(ID_KEY, id);
            param.put(DESCRIPTION_KEY, description);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Smallest id request: "param" is {"id": id} and "info" is keyed by the session uid.
     * buildIdOnlyParams, buildIdParams2, buildIdParams3, buildIdParams4 and buildIdOnlyRequest
     * produce the same two keys from the same inputs, differing at most in the order the keys are
     * written. buildIdParams5 and buildIdParams6 read the uid through the no-argument getUserId
     * instead.
     */
    public static String buildIdParams(Context context, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        String uid = UserSession.getUserId(context);
        try {
            param.put(ID_KEY, id);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * The session uid goes into "param" as "userId" while "info" is built with a null uid, the
     * reverse of most builders here. "roleType" is added only when StringUtils.isBlank rejects
     * roleId; projectId is written as given.
     */
    public static String buildRoleParams(Context context, String roleId, String projectId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        String uid = UserSession.getUserId(context);
        try {
            param.put(USER_ID_KEY, uid);
            param.put(PROJECT_ID_KEY, projectId);
            if (!StringUtils.isBlank(roleId)) {
                param.put(ROLE_TYPE_KEY, roleId);
            }
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * The user field takes one of two exclusive forms: a non-blank name is sent as "userId",
     * otherwise the key "uid" carries the fixed string "2". For example, name "" gives
     * {"uid":"2","projectId":...} and name "u1" gives {"userId":"u1","projectId":...}. "roleType"
     * and "id" are added only for non-blank roleId and code, and "info" uses a null uid.
     */
    public static String buildProjectRoleParams(Context context, String roleId, String projectId, String code, String name) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        UserSession.getUserId(context);
        try {
            if (!StringUtils.isBlank(name)) {
                param.put(USER_ID_KEY, name);
            } else {
                param.put(UID_KEY, "2");
            }
            param.put(PROJECT_ID_KEY, projectId);
            if (!StringUtils.isBlank(roleId)) {
                param.put(ROLE_TYPE_KEY, roleId);
            }
            if (!StringUtils.isBlank(code)) {
                param.put(ID_KEY, code);
            }
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Contract search body: the supplier, type, number and name arguments go to the zlifnr1,
     * zname11, zhtzl, zxthtbh and zhtmc keys as given. "zkqzFlag" is always the number 1, and
     * "pageIndex" is a JSON number, not a string as in several other search builders. A non-blank
     * propId becomes the one-element array "proIds"; otherwise that key is absent.
     */
    public static String buildContractQueryParams(Context context, String supplierCode, String supplierName,
                                                  String contractType, String contractNo, String contractName, String propId, int pageIndex) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        String uid = UserSession.getUserId(context);
        try {
            param.put(ZLIFNR1_KEY, supplierCode);
            param.put(ZNAME11_KEY, supplierName);
            param.put(ZHTZL_KEY, contractType);
            param.put("zkqzFlag", 1);
            param.put(ZXTHTBH_KEY, contractNo);
            param.put(ZHTMC_KEY, contractName);

            if (!StringUtils.isBlank(propId)) {
                //一个项目id组成的数组
                JSONArray array = new JSONArray();
                array.put(propId);
                param.put(PRO_IDS_KEY, array);
            }
            //页数
            param.put(PAGE_INDEX_KEY, pageIndex);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Produces the same body as buildTaskListParams for the same arguments, including the use of
     * fromWhere both as the optional "userId" and as the uid passed to getParamsWithUid.
     */
    public static String buildTaskPageParams(Context context, String fromWhere, String taskType, String pageIndex) {
        JSONObject jsonObj = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            if (fromWhere != null) {
                param.put(USER_ID_KEY, fromWhere);
            }
            param.put(TASK_TYPE_KEY, taskType);
            param.put(PAGE_INDEX_KEY, pageIndex);
            jsonObj.put(PARAM_KEY, param);
            jsonObj.put("info", RequestParams.getParamsWithUid(context, fromWhere));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    /**
     * The startDate argument is not placed in "param". It is passed to getParamsWithUid in the
     * position where the other builders pass a uid, so "info" is built from it.
     */
    public static String buildIdInfoParams(Context context, String id, String startDate) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(ID_KEY, id);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, startDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Sends only "info", with no "param" key at all, unlike buildEmptyParams, which adds an empty
     * object. The JSON object is created inside the try, so on a JSONException the method returns
     * "" rather than a partial body, and callers receive an empty string.
     */
    public static String buildInfoParams(Context context) {
        String uid = UserSession.getUserId(context);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Like buildInfoParams, this returns "" if any put fails. On success, "param" holds the
     * project id and the session uid, and the same uid keys "info".
     */
    public static String buildProjectUserParams(Context context, String projectId) {
        String uid = UserSession.getUserId(context);
        JSONObject param = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            param.put(PROJECT_ID_KEY, projectId);
            param.put(USER_ID_KEY, uid);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The uid is read inside the try after "id" is set; that order does not change the output,
     * which matches buildIdParams.
     */
    public static String buildIdOnlyParams(Context context, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(ID_KEY, id);
            String uid = UserSession.getUserId(context);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Approval body with turnBuckle fields. Each TurnBuckleContractInfo contributes the object
     * from its getJsonParmas, and the finished array is stored as its string form. The server
     * therefore receives text such as "[{...},{...}]" under "turnBuckleJson" rather than a nested
     * array.
     */
    public static String buildTurnBuckleParams(Context context, String id, String description, String approveSequence,
                                               String turnBuckle, String turnBuckleInfo,
                                               List<TurnBuckleContractInfo> contractsInfoList) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put(ID_KEY, id);
            param.put(DESCRIPTION_KEY, description);
            param.put(APPROVE_SEQUENCE_KEY, approveSequence);
            JSONArray turnBuckleList = new JSONArray();
            // A null or empty list skips the loop, so "turnBuckleJson" is still written, as the
            // two-character string "[]".
            if (contractsInfoList != null && contractsInfoList.size() > 0) {
                for (TurnBuckleContractInfo info : contractsInfoList) {
                    JSONObject obj = info.getJsonParmas();
                    turnBuckleList.put(obj);
                }
            }
            param.put(TURN_BUCKLE_KEY, turnBuckle);
            param.put(TURN_BUCKLE_INFO_KEY, turnBuckleInfo);
            param.put(TURN_BUCKLE_JSON_KEY, turnBuckleList.toString());
            String uid = UserSession.getUserId(context);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same body as buildTurnBuckleParams plus "noContract" and "noContractRemark". As there,
     * "turnBuckleJson" is always written, as "[]" when the list is null or empty.
     */
    public static String buildTurnBuckleNoContractParams(Context context, String id, String description, String approveSequence,
                                                         String turnBuckleKey, String turnBuckleInfoKey, List<TurnBuckleContractInfo> contractsInfoList,
                                                         String noContractRadio, String noContractValue) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put(ID_KEY, id);
            param.put(DESCRIPTION_KEY, description);
            param.put(APPROVE_SEQUENCE_KEY, approveSequence);
            JSONArray turnBuckleList = new JSONArray();
            if (contractsInfoList != null && contractsInfoList.size() > 0) {
                for (TurnBuckleContractInfo info : contractsInfoList) {
                    JSONObject obj = info.getJsonParmas();
                    turnBuckleList.put(obj);
                }
            }
            param.put(TURN_BUCKLE_KEY, turnBuckleKey);
            param.put(TURN_BUCKLE_INFO_KEY, turnBuckleInfoKey);
            param.put(TURN_BUCKLE_JSON_KEY, turnBuckleList.toString());
            param.put("noContract", noContractRadio);
            param.put("noContractRemark", noContractValue);
            String uid = UserSession.getUserId(context);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Approval body holding the task id, the opinion text and the approval sequence id, with
     * "info" keyed by the session uid.
     */
    public static String buildApproveParams(Context context, String id, String description, String approveSequence) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put(ID_KEY, id);
            param.put(DESCRIPTION_KEY, description);
            //审批顺序ID
            param.put(APPROVE_SEQUENCE_KEY, approveSequence);
            String uid = UserSession.getUserId(context);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike the two turnBuckle builders, this one writes "turnBuckleJson" only when at least one
     * contract was supplied, so an empty list leaves the key out instead of sending "[]". The
     * roles arrive as name and id pairs and map to the engineer1, engineer2, engineerManager,
     * departManager1 and projectManager keys. "info" is built from noticeReceiveUserId rather than
     * the session uid.
     */
    public static String buildVisaApplyParams(Context context,
                                              String id,
                                              String visaEngineerName,
                                              String visaEngineerId,
                                              String engineerName,
                                              String engineerId,
                                              String owerManager,
                                              String owerManagerId,
                                              String sectionManager,
                                              String sectionManagerId,
                                              String noticeReceiveUserId,
                                              String visaSendThing,
                                              String visaNotice,
                                              String visaSequence,
                                              String sgdwValue,
                                              String zywlsValue,
                                              String zyfbsValue,
                                              String xpzyValue,
                                              String pjyValue,
                                              List<TurnBuckleContractInfo> contractsInfoList,
                                              String noContractRadio,
                                              String noContractValue) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        // getJsonParmas is called outside the try, so it declares no checked JSONException; a null
        // list is treated the same as an empty one.
        JSONArray turnBuckleList = new JSONArray();
        if (contractsInfoList != null && !contractsInfoList.isEmpty()) {
            for (TurnBuckleContractInfo info : contractsInfoList) {
                JSONObject obj = info.getJsonParmas();
                turnBuckleList.put(obj);
            }
        }

        try {
            param.put(ID_KEY, id);
            //工程负责人
            param.put(ENGINEER1_NAME_KEY, visaEngineerName);
            //工程主管
            param.put(ENGINEER2_NAME_KEY, engineerName);
            //项目经理
            param.put(ENGINEER_MANAGER_NAME_KEY, owerManager);
            //工长
            param.put("departManagerName1", sectionManager);
            //工长ID
            param.put("departManagerId1", sectionManagerId);

            param.put(ENGINEER_ID1_KEY, visaEngineerId);
            //项目经理
            param.put(ENGINEER_MANAGER_ID_KEY, owerManagerId);
            param.put(ENGINEER_ID2_KEY, engineerId);
            // visaSequence goes under the literal "approveSequence", the same text as
            // APPROVE_SEQUENCE_KEY, and visaSendThing and visaNotice go under "turnBuckle" and
            // "turnBuckleInfo".
            param.put("approveSequence", visaSequence);
            param.put("gcName", sgdwValue);
            param.put("workscategory", zywlsValue);
            param.put("visaType", zyfbsValue);
            param.put(TURN_BUCKLE_KEY, visaSendThing);
            param.put(TURN_BUCKLE_INFO_KEY, visaNotice);
            param.put("projectManager", xpzyValue);
            param.put("projectManagerId", pjyValue);
            param.put("noContract", noContractRadio);
            param.put("noContractRemark", noContractValue);
            // Tests the built array rather than the list, and the array gets one entry per list
            // element, so the key is written exactly when the list had at least one element.
            if (turnBuckleList.length() != 0) {
                param.put(TURN_BUCKLE_JSON_KEY, turnBuckleList.toString());
            }
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, noticeReceiveUserId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Assignment body: the task id plus three ids and three names under the engineer1, engineer2
     * and engineerManager keys. A null argument drops its key, and "info" uses the session uid
     * read before the try.
     */
    public static String buildEngineerParams(Context context, String id, String engineerId1, String engineerId2, String engineerManagerId,
                                             String engineerName1, String engineerName2, String engineerManagerName) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        String uid = UserSession.getUserId(context);
        try {
            //任务ID
            param.put(ID_KEY, id);
            //工程责任人
            param.put(ENGINEER_ID1_KEY, engineerId1);
            //主管
            param.put(ENGINEER_ID2_KEY, engineerId2);
            //项目经理
            param.put(ENGINEER_MANAGER_ID_KEY, engineerManagerId);
            param.put(ENGINEER1_NAME_KEY, engineerName1);
            param.put(ENGINEER2_NAME_KEY, engineerName2);
            param.put(ENGINEER_MANAGER_NAME_KEY, engineerManagerName);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Adds a fourth role, proManager, as an id and name pair to the set sent by
     * buildEngineerParams; the other keys and the session-uid "info" are the same.
     */
    public static String buildProManagerEngineerParams(Context context, String id, String engineerId1, String engineerId2,
                                                       String proManagerId, String engineerManagerId, String engineerName1,
                                                       String engineerName2, String engineerManagerName, String proManagerName) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        String uid = UserSession.getUserId(context);
        try {
            //任务ID
            param.put(ID_KEY, id);
            //工程负责人
            param.put(ENGINEER_ID1_KEY, engineerId1);
            //主管
            param.put(ENGINEER_ID2_KEY, engineerId2);
            param.put(ENGINEER_MANAGER_ID_KEY, engineerManagerId);
            param.put(PRO_MANAGER_ID_KEY, proManagerId);
            param.put(ENGINEER1_NAME_KEY, engineerName1);
            param.put(ENGINEER2_NAME_KEY, engineerName2);
            param.put(ENGINEER_MANAGER_NAME_KEY, engineerManagerName);
            param.put(PRO_MANAGER_NAME_KEY, proManagerName);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Sends an empty "param" object together with "info" for the session uid, giving
     * {"param":{},"info":{...}}. A JSONException leaves the returned text without whichever key
     * had not yet been written.
     */
    public static final String buildEmptyParams(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            String uId = UserSession.getUserId(context);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Produces output identical to buildEmptyParams for the same context.
     */
    public static final String buildEmptyParamsWithInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            String uId = UserSession.getUserId(context);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Carries the task id, the approval sequence, the target user's id and name, and a
     * description. The session uid is read before the objects are built and is used only for
     * "info".
     */
    public static final String buildTurnUserParams(Context context, String approveSequence, String id, String turnUserId, String turnUserName, String description) {
        String uid = UserSession.getUserId(context);
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            //任务Id
            param.put(ID_KEY, id);
            //审批类型（ID）
            param.put(APPROVE_SEQUENCE_KEY, approveSequence);
            //转办人ID
            param.put(TURN_USER_ID_KEY, turnUserId);
            param.put(TURN_USER_NAME_KEY, turnUserName);
            param.put(DESCRIPTION_KEY, description);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Delegates with a null uid, so "info" comes from getParamsWithUid(context, null) and "param"
     * is an empty object.
     */
    public static String buildDefaultParams(Context context) {
        return buildInfoOnlyParams(context, null);
    }

    /**
     * Writes "info" before "param". Android's org.json keeps insertion order, so the text starts
     * with "info". uId may be null, as buildDefaultParams passes it.
     */
    public static String buildInfoOnlyParams(Context context, String uId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Null entries of regionalNoList are skipped, so ["a", null, "b"] becomes ["a","b"] under
     * "regional_nos", with an underscore unlike the "regionalNos" key of the search builders. A
     * null list makes the for-each loop throw NullPointerException, which the JSONException
     * handler does not catch.
     */
    public static String buildRegionalNosParams(Context context, List<String> regionalNoList) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String str : regionalNoList) {
                if (str != null) {
                    jsonArray.put(str);
                }
            }
            param.put("regional_nos", jsonArray);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The json argument is stored as a JSON string, not parsed, so an input of {"a":1} is sent as
     * "param":"{\"a\":1}". "info" comes from getSessionParams rather than getParamsWithUid.
     */
    public static String buildRawParams(Context context, String json) {
        JSONObject jsonObject = new JSONObject();
        new JSONObject();
        try {
            jsonObject.put("info", RequestParams.getSessionParams(context));
            jsonObject.put(PARAM_KEY, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Submission-date search with "searchType" fixed to "2". Null ids and regional numbers are
     * dropped from their arrays, and "pageIndex" is sent as a string, so 3 becomes "3".
     * "serialNumber" and "companyName" are added only when TextUtils.isEmpty is false, meaning the
     * value is neither null nor "". Both lists must be non-null, or the loops throw
     * NullPointerException.
     */
    public static String buildSearchParams(Context context, List<String> projectIds, List<String> regionalNos, String serializNumber,
                                           String companyName, int pageIndex, String startSbumitDate, String endSbumitDate) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            JSONArray projectIdsArray = new JSONArray();
            for (String projectId : projectIds) {
                if (projectId != null) {
                    projectIdsArray.put(projectId);
                }
            }

            JSONArray regionalNosArray = new JSONArray();
            for (String regionalNo : regionalNos) {
                if (regionalNo != null) {

                    regionalNosArray.put(regionalNo);
                }
            }
            param.put("projectIds", projectIdsArray);
            param.put("pageIndex", "" + pageIndex);
            param.put("startSbumitDate", startSbumitDate);
            param.put("endSbumitDate", endSbumitDate);
            param.put("regionalNos", regionalNosArray);
            param.put("searchType", "2");
            if (!TextUtils.isEmpty(serializNumber)) {
                param.put("serialNumber", serializNumber);
            }
            if (!TextUtils.isEmpty(companyName)) {
                param.put("companyName", companyName);
            }
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same structure as buildSearchParams, but it filters by "createdate" and "create2date", sends
     * no "searchType", and puts the company name under "presenterUnit".
     */
    public static String buildCreateDateSearchParams(Context context, List<String> projectIds, List<String> regionalNos, String serializNumber,
                                           String companyName, int pageIndex, String createDate, String create2Date) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            JSONArray projectIdsArray = new JSONArray();
            for (String projectId : projectIds) {
                if (projectId != null) {
                    projectIdsArray.put(projectId);
                }
            }

            JSONArray regionalNosArray = new JSONArray();
            for (String regionalNo : regionalNos) {
                if (regionalNo != null) {

                    regionalNosArray.put(regionalNo);
                }
            }
            param.put("projectIds", projectIdsArray);
            param.put("pageIndex", "" + pageIndex);
            param.put("createdate", createDate);
            param.put("create2date", create2Date);
            param.put("regionalNos", regionalNosArray);
            if (!TextUtils.isEmpty(serializNumber)) {
                param.put("serialNumber", serializNumber);
            }
            if (!TextUtils.isEmpty(companyName)) {
                param.put("presenterUnit", companyName);
            }
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Copies each of the three lists with nulls dropped and sends them as "companyNoList",
     * "contractNoList" and "workLetterTypeList". The parameters take contract numbers before
     * company numbers, so swapping those two arguments swaps the lists. The optional serial number
     * uses the key "serializNumber", not "serialNumber" as in buildSearchParams, and "pageIndex"
     * is a string.
     */
    public static final String buildCompanySearchParams(Context context,
                                                        List<String> comtractNoList,
                                                        List<String> companyNoList,
                                                        List<String> workLetterTypeList,
                                                        String serializNumber,
                                                        String companyName,
                                                        int pageIndex,
                                                        String startDate,
                                                        String endDate) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            JSONArray comtractNoArray = new JSONArray();
            for (String str : comtractNoList) {
                if (str != null) {
                    comtractNoArray.put(str);
                }
            }

            JSONArray companyArray = new JSONArray();
            for (String str : companyNoList) {
                if (str != null) {
                    companyArray.put(str);
                }
            }

            JSONArray workTypeArray = new JSONArray();
            for (String str : workLetterTypeList) {
                if (str != null) {
                    workTypeArray.put(str);
                }
            }

            param.put("companyNoList", companyArray);
            param.put("contractNoList", comtractNoArray);
            param.put("workLetterTypeList", workTypeArray);
            if (!TextUtils.isEmpty(serializNumber)) {
                param.put("serializNumber", serializNumber);
            }

            if (!TextUtils.isEmpty(companyName)) {
                param.put("companyName", companyName);
            }

            //页码
            param.put("pageIndex", "" + pageIndex);
            //起始时间
            param.put("startDate", startDate);
            //截止时间
            param.put("endDate", endDate);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));

            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Filters its three lists like buildCompanySearchParams, and "receiveUnit" and
     * "serializNumber" are optional. "info" comes from getSessionParams rather than
     * getParamsWithUid.
     */
    public static final String buildReceiveUnitSearchParams(Context context, List<String> projectIds,
                                                            List<String> regionalNos, List<String> workLetterTypeList,
                                                            String serializNumber, String receiveUnit, int pageIndex,
                                                            String startCreateDate, String endCreateDate) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            JSONArray projectJSONArray = new JSONArray();
            for (String str : projectIds) {
                if (str != null) {
                    projectJSONArray.put(str);
                }
            }

            JSONArray regionalNosJSONArray = new JSONArray();
            for (String str : regionalNos) {
                if (str != null) {
                    regionalNosJSONArray.put(str);
                }
            }

            JSONArray workTypeArray = new JSONArray();
            for (String str : workLetterTypeList) {
                if (str != null) {
                    workTypeArray.put(str);
                }
            }

            param.put("regionalNos", regionalNosJSONArray);
            param.put("projectIds", projectJSONArray);
            param.put("workLetterTypeList", workTypeArray);
            if (!TextUtils.isEmpty(serializNumber)) {
                param.put("serializNumber", serializNumber);
            }

            if (!TextUtils.isEmpty(receiveUnit)) {
                param.put("receiveUnit", receiveUnit);
            }
            //页码
            param.put("pageIndex", "" + pageIndex);
            //起始时间
            param.put("startCreateDate", startCreateDate);
            //截止时间
            param.put("endCreateDate", endCreateDate);
            // For any page other than 1 the body carries "retriveFromPagingLink": true; for page 1
            // the key is absent. For example, pageIndex 2 sends "pageIndex":"2" with the flag,
            // while pageIndex 1 sends only "pageIndex":"1". A pageIndex of 0 also sets the flag.
            if (pageIndex != 1) {
                param.put("retriveFromPagingLink", true);
            }
            UserSession.getUserId(context);
            jsonObject.put("info", RequestParams.getSessionParams(context));

            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * "startDate" is always the empty string, and a null taskType drops its key, leaving
     * {"startDate":""}.
     */
    public static String buildTaskTypeParams(Context context, String taskType) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("taskType", taskType);
            param.put("startDate", "");
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Body {"projectId": projectId} with session-uid "info"; buildProjectOnlyParams sends the same
     * keys but reads the uid through the no-argument getUserId.
     */
    public static String buildProjectParams(Context context, String projectId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("projectId", projectId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Every filter is optional. userId, the contract id (sent as "id") and projectId are each
     * added only when StringUtils.isBlank rejects them, so three blank arguments yield an empty
     * "param" object.
     */
    public static String buildUserProjectParams(Context context, String userId, String contractId, String projectId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
           if (!StringUtils.isBlank(userId)) {
                param.put(USER_ID_KEY, userId);
           }
            if (!StringUtils.isBlank(contractId)) {
                param.put(ID_KEY, contractId);
            }
            if (!StringUtils.isBlank(projectId)) {
                param.put(PROJECT_ID_KEY, projectId);

            }
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Null checks, not blank checks, decide the optional fields. An empty subContractNo is still
     * sent as "contractNo":"", while null omits the key. "pageIndex" is always sent, as a string.
     */
    public static String buildContractStatusParams(Context context, String subContractNo,
                                                   String projectName, String contractStatusId, int pageIndex) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            if (subContractNo != null) {
                //后台分包合同编号
                param.put("contractNo", subContractNo);
            }
            if (projectName != null) {
                //工程名称
                param.put("contractName", projectName);
            }
            if (contractStatusId != null) {
                //合同状态
                param.put("status", contractStatusId);
            }
            //页码
            param.put("pageIndex", "" + pageIndex);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * subContractNo is sent under the plain "id" key, so the output matches buildIdParams3 for the
     * same value.
     */
    public static String buildIdOnlyRequest(Context context, String subContractNo) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put("id", subContractNo);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Single-field body {"workItemId": workItemId} with session-uid "info".
     */
    public static String buildWorkItemParams(Context context, String workItemId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put("workItemId", workItemId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 根据给到的条件返回相应的参数.
     *
     * @param context
     * @param taskType  任务类型.
     * @param pageIndex 页数.
     * @return
     */
    public static final String buildTypePageParams(Context context, int taskType, int pageIndex) {
        // taskType and pageIndex are put as JSON numbers, so page 2 is sent as 2, whereas
        // buildSyncPageParams sends "2".
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            String uId = UserSession.getUserId(context);
            param.put(TASK_TYPE_KEY, taskType);
            param.put(PAGE_INDEX_KEY, pageIndex);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 根据给到的条件返回相应的参数.
     *
     * @param context
     * @param id
     * @return
     */
    public static final String buildIdParams2(Context context, String id) {
        // Produces the same output as buildIdParams for the same id.
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            String uId = UserSession.getUserId(context);
            param.put(ID_KEY, id);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 根据给到的条件返回相应的参数.
     *
     * @param context
     * @param id
     * @param des
     * @param idType  审批类型ID
     * @return
     */
    public static final String buildApproveDescriptionParams(Context context, String id, String des, String idType) {
        // Same keys as buildApproveParams (id, description and approveSequence), with idType
        // supplying the sequence value.
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put(ID_KEY, id);
            param.put(DESCRIPTION_KEY, des);
            param.put(APPROVE_SEQUENCE_KEY, idType);
            String uId = UserSession.getUserId(context);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 根据给到的条件返回相应的参数.
     *
     * @param context
     * @param id
     * @param idType            审批类型ID
     * @param accountId         工程责任
     * @param accountMainId     工程主管
     * @param purchaserId       商务专员
     * @param purchaserIdMain   商务主管
     * @param accountIdName     工程责任
     * @param accountMainIdName 工程主管
     * @param purchaser         商务专员
     * @param purchaserMain     商务主管
     * @param material          物资专员
     * @return
     */
    public static final String buildMaterialEngineerParams(Context context, String id, String idType,
                                                           String accountId, String accountMainId,
                                                           String purchaserId, String purchaserIdMain,
                                                           String accountIdName, String accountMainIdName,
                                                           String purchaser, String purchaserMain, String material) {
        // Maps four roles to numbered slots. accountId, accountMainId, purchaserId and
        // purchaserIdMain go to engineerId1 through engineerId4, and their names go to
        // engineerName1 through engineerName4 in the same order, so the slot number ties each id
        // to its name. "material" is one extra field, and idType becomes "approveSequence".
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            String uId = UserSession.getUserId(context);
            param.put(ID_KEY, id);
            param.put(APPROVE_SEQUENCE_KEY, idType);
            param.put(ENGINEER_ID1_KEY, accountId);
            param.put(ENGINEER_ID2_KEY, accountMainId);
            param.put("engineerId3", purchaserId);
            param.put("engineerId4", purchaserIdMain);
            param.put("engineerName1", accountIdName);
            param.put("engineerName2", accountMainIdName);
            param.put("engineerName3", purchaser);
            param.put("engineerName4", purchaserMain);
            param.put("material", material);
            jsonObject.put(PARAM_KEY, param);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Incremental-sync page: "pageIndex" is a string, "taskType" is the int modifyTaskType as a
     * number, the id argument is sent as "projectId", and "synTimestamp" is passed through as
     * given.
     */
    public static final String buildSyncPageParams(Context context, int pageIndex, String synTimestamp, int modifyTaskType, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(PAGE_INDEX_KEY, "" + pageIndex);
            param.put("synTimestamp", synTimestamp);
            param.put(TASK_TYPE_KEY, modifyTaskType);
            param.put(PROJECT_ID_KEY, id);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same four keys as buildSyncPageParams, but taskType arrives here as a String, so its JSON
     * type follows the caller and a null drops the key.
     */
    public static final String buildSyncTaskParams(Context context, int pageIndex, String taskType, String synTimestamp, String proId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(PAGE_INDEX_KEY, "" + pageIndex);
            param.put(TASK_TYPE_KEY, taskType);
            param.put("synTimestamp", synTimestamp);
            param.put(PROJECT_ID_KEY, proId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * "name" is always written (null drops it), "regionalName" only when non-empty, and
     * "pageIndex" goes in as a number.
     */
    public static final String buildNameRegionalParams(Context context, String regionalName, int pageIndex, String name) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("name", name);
            if (!TextUtils.isEmpty(regionalName)) {
                param.put("regionalName", regionalName);
            }
            param.put(PAGE_INDEX_KEY, pageIndex);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * "againAcceptance" carries the isApply boolean, and applyDate goes under "preliminaryDate".
     * Each member becomes the object from Role.DataBean.getJSONObject, in list order, under
     * "engineerList". The departments are converted by
     * CcpApplyCompleteModel.getSelectEmsOrguserInfoJSONArrayForList. A null membersList makes the
     * loop throw NullPointerException outside the JSONException handler.
     */
    public static final String buildAcceptanceScheduleParams(Context context, boolean isApply, String id, String planDate,
                                                             String applyDate, String content,
                                                             List<Role.DataBean> membersList,
                                                             List<CcEmsOrgInfo> departmentList) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("againAcceptance", isApply);
            param.put(ID_KEY, id);
            param.put("planDate", planDate);
            param.put("preliminaryDate", applyDate);
            param.put("opinion", content);
            JSONArray membersArray = new JSONArray();
            for (Role.DataBean bean : membersList) {
                JSONObject obj = bean.getJSONObject();
                membersArray.put(obj);
            }
            param.put("engineerList", membersArray);

            param.put("departmentsList", CcpApplyCompleteModel.getSelectEmsOrguserInfoJSONArrayForList(departmentList));

            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Writes "info" before "param" but otherwise matches buildIdParams for the same id.
     */
    public static final String buildIdParams3(Context context, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(ID_KEY, id);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取附件请求Header.
     *
     * @param context      上下文.
     * @param plAttachId   附件id.
     * @return
     */
    public static final Map<String, String> buildAttachmentHeaders(Context context, String plAttachId) {
        // Returns HTTP headers rather than a JSON body. "appVersion" is the orientation value
        // followed directly by the cached version, with no separator. "sysVersion" joins the
        // device model and the Android release as MODEL@@AndroidRELEASE, so model M on release 11
        // gives "M@@Android11". HashMap accepts null values, so if getToken returns null the
        // header value is stored as null.
        Map<String, String> headers = new HashMap<>();
        headers.put("plAttachid", plAttachId);
        headers.put("token", UserSession.getToken(context));
        headers.put("appVersion", RequestParams.getOrientation(context) + RequestParams.getCachedAppVersion(context));
        headers.put("sysVersion", Build.MODEL + "@@" + "Android" + Build.VERSION.RELEASE);
        headers.put("imei", StringUtils.getImei(context));
        return headers;
    }

    /**
     * 获取上传附件请求Header.
     *
     * @param context      上下文.
     * @param fileName     上传的文件名称.
     * @param bucketName   桶名称.
     * @return
     */
    public static final Map<String, String> buildUploadFormHeaders(Context context, String fileName, String bucketName) {
        // Reuses the appVersion, sysVersion and imei values of buildAttachmentHeaders and adds
        // "file", "bussiness" (set to the bucket name) and "uid". The uid is read through the
        // no-argument getUserId, while the token still comes from the context.
        Map<String, String> headers = new HashMap<>();
        headers.put("file", fileName);
        headers.put("bussiness", bucketName);
        headers.put("token", UserSession.getToken(context));
        headers.put("uid", UserSession.getUserId());
        headers.put("sysVersion", Build.MODEL + "@@" + "Android" + Build.VERSION.RELEASE);
        String version = RequestParams.getOrientation(context) + RequestParams.getCachedAppVersion(context);
        headers.put("appVersion", version);
        headers.put("imei", StringUtils.getImei(context));
        return headers;
    }


    /**
     * Both arrays arrive already built and are stored as given, so the caller decides their
     * contents; a null array drops its key.
     */
    public static final String buildDepartmentFileParams(Context context, String id, JSONArray departmentJSONArray,
                                                   JSONArray jsonFileArray) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            //任务id
            param.put(ID_KEY, id);
            //要接收的人的Id的组的数组
            param.put("departmentsList", departmentJSONArray);
            param.put("fileIds", jsonFileArray);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Same two param keys as buildDescriptionParams, with "info" written first.
     */
    public static final String buildDescriptionIdParams(Context context, String id, String description) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(ID_KEY, id);
            param.put(DESCRIPTION_KEY, description);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Each problem becomes one object with its id, acceptance id, version and a numeric
     * "isQualified". A blank certificate is sent as 0, and "1" is sent as 1. A non-numeric
     * certificate makes Integer.parseInt throw NumberFormatException, which is not a JSONException
     * and propagates out of the method. A null list throws NullPointerException at the loop.
     */
    public static final String buildProblemRectifyParams(Context context, List<CCProblemModel> list) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (CCProblemModel ccProblemModel : list) {
                JSONObject jsonObj = new JSONObject();
                //问题id
                jsonObj.put("completionProblemId", ccProblemModel.getId());
                jsonObj.put("completionAcceptanceId", ccProblemModel.getCompletionAcceptanceId());
                String certificate = ccProblemModel.getCertificate();
                //是否合格
                jsonObj.put("isQualified", Integer.parseInt(StringUtils.isBlank(certificate) ? "0" : certificate));
                jsonObj.put("version", ccProblemModel.getVersion());
                jsonArray.put(jsonObj);
            }
            param.put("problemRectifyList", jsonArray);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Sync body keyed by page, task type, timestamp and project, plus "completionAcceptanceId"
     * from yanshouId; "pageIndex" is a string.
     */
    public static final String buildCompletionSyncParams(Context context, int pageIndex, String taskType, String synTimestamp,
                                                         String yanshouId, String proId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(PAGE_INDEX_KEY, "" + pageIndex);
            param.put(TASK_TYPE_KEY, taskType);
            param.put("synTimestamp", synTimestamp);
            param.put("completionAcceptanceId", yanshouId);
            param.put("projectId", proId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Same output as buildIdParams3 for the same id.
     */
    public static final String buildIdParams4(Context context, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(ID_KEY, id);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * The inspectionSginId argument is sent as "synTimestamp" together with the project id.
     */
    public static final String buildProjectSyncParams(Context context, String projectId, String inspectionSginId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(PROJECT_ID_KEY, projectId);
            param.put("synTimestamp", inspectionSginId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Adds "completionAcceptanceId" from yanshouId to the two keys of buildProjectSyncParams.
     */
    public static final String buildProjectCompletionParams(Context context, String projectId, String inspectionSginId, String yanshouId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(PROJECT_ID_KEY, projectId);
            param.put("synTimestamp", inspectionSginId);
            param.put("completionAcceptanceId", yanshouId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId(context)));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Empty "param" with "info" for the uid returned by the no-argument getUserId; the context is
     * used only for getParamsWithUid.
     */
    public static final String buildAccountParams(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Body {"bucketName": ..., "key": ...} naming a stored object, with "info" for the no-argument
     * uid.
     */
    public static final String buildBucketKeyParams(Context context, String bucketName, String key) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("bucketName", bucketName);
            param.put("key", key);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Like buildInfoParams, this builds inside the try and returns "" on failure; otherwise it
     * returns {"info":{...},"param":{}}.
     */
    public static String buildEmptyAccountParams(Context context) {
        String uId = UserSession.getUserId(context);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject param = new JSONObject();
            jsonObject.put("info", RequestParams.getParamsWithUid(context, uId));
            jsonObject.put("param", param);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Material acceptance search. "pageIndex" is sent as a number but "taskType" as a string ("" +
     * 5 gives "5"), the opposite of several other builders. matCateName goes under "matCatName",
     * factStatus under "status", and orginNoAccpStatus under "acptType".
     */
    public static String buildMatAcptSearchParams(Context context, int pageIndex, int taskType,
                                                  String projectId, String usedPart, String companyName,
                                                  String matCateName, String factStatus, String orginNoAccpStatus) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(PAGE_INDEX_KEY, pageIndex);
            param.put(TASK_TYPE_KEY, "" + taskType);
            //项目id
            param.put(PROJECT_ID_KEY, projectId);
            //使用部位
            param.put("usedPart", usedPart);
            param.put("companyName", companyName);
            //物资类型
            param.put("matCatName", matCateName);
            //状态
            param.put("status", factStatus);
            param.put("acptType", orginNoAccpStatus);

            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String buildIdParams5(Context context, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(ID_KEY, id);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Body {"projectNo": projectNo}, with the key taken from PROJECT_NO_KEY.
     */
    public static String buildProjectNoParams(Context context, String projectNo) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(PROJECT_NO_KEY, projectNo);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Produces output identical to buildInfoOnlyParams3 and buildAccountParams: an empty "param"
     * and no-argument-uid "info".
     */
    public static String buildInfoOnlyParams2(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Each attachment contributes its getJSONParmas object, in list order, to "attachmentInfos".
     * "info" is written before the loop, so a JSONException inside it returns a body with "info"
     * but no "param". A null list throws NullPointerException.
     */
    public static String buildAttachmentInfosParams(Context context, List<MateralDetailModel.AttachmentInfo> mAttachmentInfos) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            JSONArray conArray = new JSONArray();

            for (MateralDetailModel.AttachmentInfo attachmentInfo : mAttachmentInfos) {
                conArray.put(attachmentInfo.getJSONParmas());
            }
            param.put("attachmentInfos", conArray);
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The int result becomes its decimal string, so 1 is sent as "1". The opinion goes under
     * "description", and mDetailId under "id".
     */
    public static String buildApproveResultParams(Context context, int result, String opinion, String mDetailId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            //状态
            param.put("approveResult", String.valueOf(result));
            //审批意见
            param.put("description", opinion);
            param.put("id", mDetailId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * factDate is sent under the "description" key, not under a date key, next to the detail id.
     */
    public static String buildDescriptionIdParams2(Context context, String factDate, String detailId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            //描述
            param.put(DESCRIPTION_KEY, factDate);
            param.put("id", detailId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Same output as buildIdParams5 for the same id.
     */
    public static String buildIdParams6(Context context, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put(ID_KEY, id);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * "typeCode" is always the fixed string "select_mat_acpt_apply_status", with no-argument-uid
     * "info".
     */
    public static String buildTypeCodeParams(Context context, int typeId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("typeCode", "select_mat_acpt_apply_status");
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Body {"projectId": id} with "info" for the no-argument uid.
     */
    public static String buildProjectIdParams(Context context, String id, int param) {
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put(PROJECT_ID_KEY, id);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Writes all nine filters as given, with nulls dropped and "pageIndex" as a string.
     * buildMatAcptQueryParams sends the same keys plus the optional serialNumber and ledgerNumber,
     * the qrQuery flag, and companyName.
     */
    @Deprecated
    public static String buildMatAcptSetsParams(Context context, String endAppearanceDate, String endApplyDate,
                                                String matAcptSetsMatCatId, String projectId, String startAppearanceDate,
                                                String startApplyDate, String status, String matCatName, int pageIndex) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("endAppearanceDate", endAppearanceDate);
            jsonParams.put("endApplyDate", endApplyDate);
            jsonParams.put("matAcptSetsMatCatId", matAcptSetsMatCatId);
            jsonParams.put("projectId", projectId);
            jsonParams.put("pageIndex", "" + pageIndex);
            jsonParams.put("startAppearanceDate", startAppearanceDate);
            jsonParams.put("startApplyDate", startApplyDate);
            jsonParams.put("status", status);
            jsonParams.put("matCatName", matCatName);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Only serialNumber and ledgerNumber depend on TextUtils.isEmpty; every other filter is
     * written as given. "qrQuery" is a JSON boolean, and "pageIndex" is a string.
     */
    public static String buildMatAcptQueryParams(Context context, String serialNumber, String ledgerNumber,
                                                 String endAppearanceDate,
                                                 String endApplyDate, String matAcptSetsMatCatId,
                                                 String projectId, String startAppearanceDate, String startApplyDate,
                                                 String status, String matCatName, boolean isQuery, int pageIndex,
                                                 String companyName) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            if (!TextUtils.isEmpty(serialNumber)) {
                //流水号
                param.put("serialNumber", serialNumber);
            }
            if (!TextUtils.isEmpty(ledgerNumber)) {
                param.put("ledgerNumber", ledgerNumber);
            }
            //截至出库时间
            param.put("endAppearanceDate", endAppearanceDate);
            //截至申请时间
            param.put("endApplyDate", endApplyDate);
            //材料类型
            param.put("matAcptSetsMatCatId", matAcptSetsMatCatId);
            //项目id
            param.put("projectId", projectId);
            //页码
            param.put("pageIndex", "" + pageIndex);
            //起始出库时间
            param.put("startAppearanceDate", startAppearanceDate);
            //起始申请时间
            param.put("startApplyDate", startApplyDate);
            //状态
            param.put("status", status);
            //是否二维码查询
            param.put("qrQuery", isQuery);
            //申请单物资类型名称
            param.put("matCatName", matCatName);
            param.put("companyName", companyName);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The whole "param" object comes from MateralDetailModel.DataBean.getSetsChksListJsonParmas,
     * which receives every argument except the context; this method only adds "info".
     */
    public static String buildSetsChksParams(Context context, int materialId, String engineer,
                                             String user, String msg,
                                             String userName,
                                             List<MateralDetailModel.SetsChksBean> mDetailBeans,
                                             List<MateralDetailModel.AttachmentInfo> mPaths) {
        JSONObject jsonObject = new JSONObject();

        try {
            JSONObject jsonObj = MateralDetailModel.DataBean.getSetsChksListJsonParmas(materialId, engineer,
                    user, msg, userName, mDetailBeans, mPaths);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String buildInfoOnlyParams3(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The id is sent under "accountPrintId".
     */
    public static String buildAccountPrintParams(Context context, String id) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put("accountPrintId", id);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String buildProjectOnlyParams(Context context, String projectId) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            param.put(PROJECT_ID_KEY, projectId);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Unlike the search builders, types and status are copied without dropping nulls, and a null
     * list throws NullPointerException. supplement is sent as "contractName", and "pageIndex" as a
     * string.
     */
    public static String buildCheckStatusParams(Context context, String startDate,
                                                String endDate,
                                                String projectId,
                                                String supplement,
                                                List<String> types, List<String> status, int pageIndex) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONArray typeJSONArray = new JSONArray();
        JSONArray statusJSONArray = new JSONArray();
        try {
            //开始日期
            param.put("startCreateDate", startDate);
            //结束日期
            param.put("endCreateDate", endDate);
            //项目Id
            param.put(PROJECT_ID_KEY, projectId);
            param.put("contractName", supplement);
            param.put("pageIndex", "" + pageIndex);
            for (String str : types) {
                typeJSONArray.put(str);
            }
            param.put("checkTypeList", typeJSONArray);
            for (String string : status) {
                statusJSONArray.put(string);
            }
            param.put("statusList", statusJSONArray);
            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * A null building falls back to an empty array, so "mansionList" is always present. types and
     * status are wrapped by the JSONArray collection constructor. The projectId argument is sent
     * under "projectNo", and supplement under "zxthtbh".
     */
    public static String buildApplyFilterParams(Context context, String projectId, JSONArray building,
                                                List<String> types, List<String> status, String startDate,
                                                String endDate,
                                                String supplement) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        JSONArray claimJSONArray = new JSONArray(types);
        JSONArray statusJSONArray = new JSONArray(status);
        building = building == null ? new JSONArray() : building;
        try {
            //项目id
            param.put("projectNo", projectId);
            //开始日期
            param.put("applyDateStart", startDate);
            //结束日期
            param.put("applyDateEnd", endDate);
            //楼栋
            param.put("mansionList", building);
            //交底类型
            param.put("checkType", claimJSONArray);
            //状态
            param.put("status", statusJSONArray);
            param.put("zxthtbh", supplement);

            jsonObject.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            jsonObject.put(PARAM_KEY, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Returns a JSONObject rather than its text. Values are read from the raw Map with toString,
     * so a key mapped to null throws NullPointerException, while a missing key or a null map
     * leaves the value as "". For example, {"contractNo": 42} gives "contractNo":"42" and
     * "projectNo":"".
     */
    public static JSONObject buildContractProjectParams(Context context, Map params) {
        JSONObject json = new JSONObject();
        String contractNo = "";
        String projectCode = "";
        if (params != null) {
            if (params.containsKey("contractNo")) {
                contractNo = params.get("contractNo").toString();
            }
            if (params.containsKey(PROJECT_NO_KEY)) {
                projectCode = params.get(PROJECT_NO_KEY).toString();
            }
        }

        // These puts go through JsonUtil.putJsonSafe outside the try, so they raise no checked
        // JSONException here.
        JsonUtil.putJsonSafe(json, ParamsManager.PROJECT_NO_KEY, projectCode);
        JsonUtil.putJsonSafe(json, "contractNo", contractNo);
        JSONObject result = new JSONObject();
        try {
            result.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
            result.put(PARAM_KEY, json);
        } catch (JSONException e) {
            Logger.errorWithTag(LOG_TAG, "JSONException: " + e.getMessage());
        }
        return result;
    }


    /**
     * Default contract query returned as a JSONObject. The zhtzl, zname11, zxthtbh and zhtmc keys
     * are empty strings, and "pageIndex" is the string "1", whereas buildContractQueryParams sends
     * a number and adds "zkqzFlag". "proIds" is present only for a non-empty projectId.
     */
    public static JSONObject buildDefaultQueryParams(Context context, String projectId) {

        JSONObject params = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            if (!TextUtils.isEmpty(projectId)) {
                JSONArray proIdArray = new JSONArray();
                proIdArray.put(projectId);
                params.put(PRO_IDS_KEY, proIdArray);
            }
            params.put(ZHTZL_KEY, "");
            params.put(PAGE_INDEX_KEY, "1");
            params.put(ZNAME11_KEY,
                    "");
            params.put(ZXTHTBH_KEY, "");
            params.put(ZHTMC_KEY, "");

            result.put(PARAM_KEY, params);
            result.put("info", RequestParams.getParamsWithUid(context, UserSession.getUserId()));
        } catch (JSONException e) {
            Logger.errorWithTag(LOG_TAG, "JSONException = " + e.getMessage());
        }
        return result;
    }
}
