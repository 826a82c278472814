package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.model.CheckListJcxDetailInfo;
import com.alrebex.roomacceptance.model.ZzInstalRefer;
import com.alrebex.roomacceptance.model.ZzMansionRefer;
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
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.ui.development.constant.InputType;
import com.alrebex.roomacceptance.ui.development.utils.ReflectUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.google.gson.Gson;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the acceptance endpoints. Each one builds a JSON body with an "info" object,
 * a "param" object and sometimes a "postData" object, then posts it and reports through the given
 * listener.
 */
public class AcceptanceApi {
    public static final String CODE_ONE = "1";
    public static final String CODE_TWO = "2";

    /**
     * 获取权限工单核查数据
     *
     * @param context
     */
    public static void getAuthorityWorkCheckData(Context context, StringCallBack.ResponseListener listener) {
        // A non-empty cached value is handed to the listener straight away, with no network call.
        // Only an empty cache triggers the same request as requestAuthorityData.
        Object data = SharedPrefsUtils.getValueIn(context, "sideBasicData", "", "AuthorityWorkCheckData");

        if (!TextUtils.isEmpty(data.toString())) {
            listener.onSuccess(data.toString(), null);
        } else {
            try {
                String url = C.ConstructApiUrls.getSyncBasicDataUrl();
                JSONObject reqData = new JSONObject();
                JSONObject param = new JSONObject();
                // "param" is attached to reqData before it is filled. This works because the
                // JSONObject keeps the reference, so the later puts on param still show up in
                // reqData.toString().
                reqData.put("info", RequestParams.getParamsWithUid(getAppContext(), UserSession.getUserId(BaseApplication.getInstance())));
                reqData.put("param", param);
                param.put("userId", UserSession.getUserId());

                // The timeout is 60000 ms, the same as the other basic-data queries here.
                HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, reqData.toString(), 60000, listener);
            } catch (Exception e) {
                e.printStackTrace();
                // The code -10000 is passed to onError for exceptions raised inside this method
                // while building or posting the request.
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
            // Only pageCode goes into param. Unlike the neighbouring queries, no userId is added.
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
        // Builds and posts the check-list submission. The ossPic picture fields 7 to 9 are filled
        // only when isModule is true. Otherwise ossPic is still sent, as an empty object.
        try {
            String userId = UserSession.getUserId(getAppContext());
            JSONObject reqData = new JSONObject();
            JSONObject param = new JSONObject();
            JSONObject ossPic = new JSONObject();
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
            // A null or empty contract name is replaced by a fixed placeholder text, so zhtmc is
            // never blank.
            if (TextUtils.isEmpty(info.getZhtmc())) {
                param.put("zhtmc", "\u6682\u65e0\u5408\u540c");
            } else {
                param.put("zhtmc", info.getZhtmc());
            }

            // The detail list is turned into JSON with Gson and then trimmed key by key. Any new
            // field added to CheckListJcxDetailInfo is sent unless it is also removed below.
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
                    // Every entry must have a string zjcxid. A missing key makes get throw, and
                    // the whole submit ends in the catch. If the id is empty or contains "zdy",
                    // both zjcxid and ztask_guid are left out of that entry.
                    String zjcxid = (String) obj.get("zjcxid");
                    if (zjcxid.contains("zdy") || zjcxid.isEmpty()) {
                        obj.remove("zjcxid");
                        obj.remove("ztask_guid");
                    }
                    obj.remove("iv_changed_ts");


                    // Every entry must contain a wtlx array. getJSONArray throws if it is missing,
                    // and the submit is abandoned.
                    JSONArray problemList = obj.getJSONArray("wtlx");
                    for (int j = 0; j < problemList.length(); j++) {
                        JSONObject problemObj = problemList.getJSONObject(j);
                        // The same kind of trimming is applied to each problem entry inside wtlx.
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
            // This request uses a 30000 ms timeout, shorter than the 60000 ms used for the
            // queries.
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
            // The flag is sent under the key projectCode. Null arguments are left out, as in
            // queryUnitCheckList.
            if (flag != null) param.put("projectCode", flag);
            if (dateTime != null) param.put("lastSyncDate", dateTime);

            String url = C.ConstructApiUrls.getSyncBasicInfoUrl();

            // This call allows 180000 ms, three minutes, which is the longest timeout in this
            // class.
            HttpUtils.postWithTimeout(BaseApplication.getInstance().getApplicationContext(), url, reqData.toString(), 180000, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError(e.getMessage(), -10000, "");
        }
    }

    /**
     * The methods from here on use getCommonParams without a uid and postAsync without an explicit
     * timeout. When building throws, the exception is only printed and the listener gets no
     * callback.
     */
    public static void requestUserFlagData(String userCode, String ivFlag, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userCode", userCode);
            param.put("ivFlag", ivFlag);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getUserFlagDataUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void syncKfbjForHrp(String userCode, List<String> projectCodeList, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            param.put("userCode", userCode);

            JSONArray jsonArray = new JSONArray();
            // projectCodeList must not be null. Each code becomes one {"zprojNo": code} object, so
            // ["A","B"] gives two objects in itZprojs. An empty list sends an empty itZprojs
            // array.
            for (String item : projectCodeList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("zprojNo", item);
                jsonArray.put(jsonObject);
            }
            postData.put("itZprojs", jsonArray);

            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            // postData is a third top-level object, a sibling of info and param rather than a
            // child of param.
            reqData.put("postData", postData);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getKfbjSyncMainUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void requestUserData(String userCode, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userCode", userCode);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getUserDataUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestProjectData(String userCode, String projectNo, StringCallBack.ResponseListener listener) {
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        try {
            param.put("userCode", userCode);
            param.put("ivZprojNo", projectNo);
            reqData.put("info", RequestParams.getCommonParams(getAppContext()));
            reqData.put("param", param);
            HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.ConstructApiUrls.getProjectDataUrl(), reqData.toString(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestProjectsUpdate(String userCode, List<String> projectCodeList, String updateTime, StringCallBack.ResponseListener listener) {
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
        String userCode = UserSession.getUserId();
        JSONObject reqData = new JSONObject();
        JSONObject param = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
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
            // All fifteen typed arrays are put into postData before any item is added. Every key
            // is therefore always sent, as an empty array when there is no matching item. The loop
            // below fills the arrays through these same references.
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
                // Fields are collected from the subclass upward. If an annotated name appears at
                // two levels, the put for the superclass field runs later and overwrites the
                // subclass value.
                for (Class clazz = base.getClass(); clazz != null && !clazz.getName().toLowerCase().equals("java.lang.object"); clazz = clazz.getSuperclass()) {
                    fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
                }
                for (Field field : fields) {
                    // Only fields marked with CertTypeField are sent. Their values are read by
                    // field name through ReflectUtils.
                    CertTypeField annotation = field.getAnnotation(CertTypeField.class);
                    if (annotation != null) {
                        Object value = ReflectUtils.getFieldValue(base, field.getName());
                        if (value != null) {
                            // double fields are formatted with the default-locale number format,
                            // and then grouping commas are stripped. With the usual limit of three
                            // fraction digits, 1234567.89123 becomes "1,234,567.891" and then
                            // "1234567.891". The output depends on the device locale.
                            if (field.getType() == double.class && !TextUtils.isEmpty(value.toString())) {
                                double parseDouble = Double.parseDouble(value.toString());
                                zpsObject.put(field.getName(),
                                        DecimalFormat.getInstance().format(parseDouble).replaceAll(",", ""));
                            } else if (annotation.inputType() == InputType.DATE_CHOOSER && !TextUtils.isEmpty(value.toString())) {
                                zpsObject.put(field.getName(), value.toString() + " 00:00:00");
                            } else {
                                zpsObject.put(field.getName(), value.toString());
                            }
                        } else {
                            // A null annotated field is sent as an empty string, so its key is
                            // always present.
                            zpsObject.put(field.getName(), "");
                        }
                    }
                }
                // These common fields are put after the annotated ones. They overwrite any
                // annotated field with the same name.
                zpsObject.put("sysuuidC", base.getSysuuidC());
                zpsObject.put("zprojNo", base.getZprojNo());
                zpsObject.put("zzlxhz", base.getZzlxhz());
                zpsObject.put("status", base.getStatus());
                zpsObject.put("zsubmit", base.getZsubmit());
                zpsObject.put("zcheck", base.getZcheck());
                zpsObject.put("zsend", base.getZsend());
                zpsObject.put("createdTs", base.getCreatedTs());
                // Each object lands in the array of the first type it matches in this chain. A
                // ZzZpsBase of any type not listed is built but placed in no array, so it is not
                // sent.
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
            // ivDbTask is passed through as given. userCode is taken from the session, not from a
            // parameter.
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

}
