/*
 * Wraps the progress-apply server calls: most request methods wrap caller params with
 * getCommonPostParams, send them with HttpUtils.postAsync to a URL from C, and turn the reply into
 * a ProgressApplyEvent posted through EventBusHelper. Callers therefore get results by
 * subscribing, not from a return value. The caller's subEventType is copied into each event so a
 * subscriber can tell which request a reply answers. Failures go through
 * ProgressApplyEvent.catchFailed with that same type. The approve, overrule and
 * dispatchEditPerfectInfo calls share handleCommonHttpSuccess, which reads only the success flag;
 * a few methods open contact-selection activities instead, and a static helper writes text into
 * app storage.
 */
package com.alrebex.roomacceptance.ui.progressapply.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.Role;
import com.alrebex.roomacceptance.ui.CommonSelectContactActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.SelectContactActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.progressapply.bean.BuildInfo;
import com.alrebex.roomacceptance.ui.progressapply.bean.ErpRule;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApply;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyDetail;
import com.alrebex.roomacceptance.ui.progressapply.bean.ProgressApplyExChild;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.EventResult;
import com.alrebex.roomacceptance.ui.progressapply.bean.base.ProgressApplyEvent;
import com.alrebex.roomacceptance.util.http.RequestParams;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-element enum serves as the singleton; the only field is the constant TAG, so calls
 * through INSTANCE need no setup or call order.
 */
public enum ProgressApplyHttp {
    INSTANCE;

    /**
     * Log tag for the Logger calls in this class; requestCurrentRole logs through android.util.Log
     * under its own tag instead.
     */
    private static final String TAG = "lq";

    /**
     * Posts params to the task-list URL and answers with one event carrying the parsed page data
     * plus a count badge in the message field.
     */
    public void requestTaskList(Context context, JSONObject params, final int subEventType) {
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "requestTaskList onSuccess==" + response);
                ProgressApply progressApply = new Gson().fromJson(response, ProgressApply.class);
                ProgressApplyEvent event = new ProgressApplyEvent();
                // A reply without a data section still produces a posted event, marked FAILED, so
                // the subscriber is not left waiting; on that branch no subEventType is assigned
                // to the event.
                if (progressApply.getData() != null) {
                    event.setObject(progressApply.getData());
                    event.setSubEventType(subEventType);
                    String message = "";
                    // Badge text from the total: 1500 gives "(999+)", 42 gives "(42)", and 0 or a
                    // negative count keeps the empty string, so no badge text is added.
                    int total = progressApply.getData().getTotal();
                    if (total > 999) {
                        message = "(999+)";
                    } else if (total > 0) {
                        message = "("+total+")";
                    }
                    event.setMessage(message);
                } else {
                    event.setEventResult(EventResult.FAILED);
                }

                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "requestTaskList onError==" + message);
                // Failure is reported through ProgressApplyEvent.catchFailed with the raw body and
                // the same subEventType, so success and failure carry the same tag.
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressTaskListUrl();
        // The body is the param/info envelope from getCommonPostParams; URL and body are logged
        // before the asynchronous post, and the result arrives later through the listener above.
        String postParams = getCommonPostParams(context, params);
        Logger.debugWithTag(TAG, "requestTaskList url==" + url);
        Logger.debugWithTag(TAG, "requestTaskList param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, listener);
    }

    public void requestProgressApplyExChildList(Context context, JSONObject params, final int subEventType) {
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "requestProgressApplyExChildList onSuccess==" + response);
                // Unlike requestTaskList there is no check on data: whatever data holds, null
                // included, is handed to the event, and the event result is left at its default.
                ProgressApplyExChild progressApplyExChild = new Gson().fromJson(response, ProgressApplyExChild.class);
                ProgressApplyEvent event = new ProgressApplyEvent();
                event.setExChildBeans(progressApplyExChild.getData());
                event.setSubEventType(subEventType);

                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "requestProgressApplyExChildList onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressListUrl();
        String postParams = getCommonPostParams(context, params);
        Logger.debugWithTag(TAG, "requestProgressApplyExChildList url==" + url);
        Logger.debugWithTag(TAG, "requestProgressApplyExChildList param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, listener);
    }

    public void requestItemDetail(Context context, JSONObject params, final int subEventType) {
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "requestItemDetail onSuccess==" + response);
                // The detail data is forwarded as-is, with no null check and no result set,
                // mirroring requestProgressApplyExChildList.
                ProgressApplyDetail progressApplyDetailBean = new Gson().fromJson(response, ProgressApplyDetail.class);
                ProgressApplyEvent event = new ProgressApplyEvent();
                event.setItemDetailBean(progressApplyDetailBean.getData());
                event.setSubEventType(subEventType);

                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "requestItemDetail onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressInfoUrl();
        String postParams = getCommonPostParams(context, params);
        Logger.debugWithTag(TAG, "requestItemDetail url==" + url);
        Logger.debugWithTag(TAG, "requestItemDetail param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, listener);
    }

    public void requestExBuildInfoList(Context context, JSONObject params, final int subEventType) {
        StringCallBack.ResponseListener listener = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "requestExBuildInfoList onSuccess==" + response);
                BuildInfo buildInfo = new Gson().fromJson(response, BuildInfo.class);
                ProgressApplyEvent event = new ProgressApplyEvent();
                // Only the tree part of the data is forwarded; a missing data section marks the
                // event FAILED, and here, unlike requestTaskList, subEventType is set on both
                // branches.
                if (buildInfo.getData() != null) {
                    event.setBuildInfoBeans(buildInfo.getData().getTree());
                } else {
                    event.setEventResult(EventResult.FAILED);
                }
                event.setSubEventType(subEventType);

                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "requestExBuildInfoList onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getBuildingListUrl();
        String postParams = getCommonPostParams(context, params);
        Logger.debugWithTag(TAG, "requestExBuildInfoList url==" + url);
        Logger.debugWithTag(TAG, "requestExBuildInfoList param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, listener);
    }

    public void requestErpRule(Context context, JSONObject param, final int subEventType) {
        StringCallBack.ResponseListener callBack = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "requestErpRule onSuccess==" + response);
                // The rule data goes to the event unchecked, with the event result left at its
                // default.
                ErpRule erpRule = new Gson().fromJson(response, ErpRule.class);
                ProgressApplyEvent event = new ProgressApplyEvent();
                event.setErpRuleBean(erpRule.getData());
                event.setSubEventType(subEventType);

                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "requestErpRule onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressRuleUrl();
        String postParams = getCommonPostParams(context, param);
        Logger.debugWithTag(TAG, "requestErpRule url==" + url);
        Logger.debugWithTag(TAG, "requestErpRule param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, callBack);
    }

    /**
     * Posts to the give-away URL; the reply is judged only by its success flag in
     * handleCommonHttpSuccess, so no payload is parsed into a bean.
     */
    public void dispatchEditPerfectInfo(Context context, JSONObject param, final int subEventType) {
        StringCallBack.ResponseListener callBack = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "dispatchEditPerfectInfo onSuccess==" + response);
                handleCommonHttpSuccess(response, subEventType);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "dispatchEditPerfectInfo onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressGiveAwayUrl();
        String postParams = getCommonPostParams(context, param);
        Logger.debugWithTag(TAG, "dispatchEditPerfectInfo url==" + url);
        Logger.debugWithTag(TAG, "dispatchEditPerfectInfo param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, callBack);
    }

    /**
     * Same flow as dispatchEditPerfectInfo, sent to the approve URL.
     */
    public void approve(Context context, JSONObject params, final int subEventType) {
        StringCallBack.ResponseListener callBack = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "approve onSuccess==" + response);
                handleCommonHttpSuccess(response, subEventType);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "approve onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressApproveUrl();
        String postParams = getCommonPostParams(context, params);
        Logger.debugWithTag(TAG, "approve url==" + url);
        Logger.debugWithTag(TAG, "approve param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, callBack);
    }

    /**
     * Same flow as approve, sent to the overrule URL.
     */
    public void overrule(Context context, JSONObject params, final int subEventType) {
        StringCallBack.ResponseListener callBack = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "overrule onSuccess==" + response);
                handleCommonHttpSuccess(response, subEventType);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "overrule onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressOverruleUrl();
        String postParams = getCommonPostParams(context, params);
        Logger.debugWithTag(TAG, "overrule url==" + url);
        Logger.debugWithTag(TAG, "overrule param==" + postParams);

        HttpUtils.postAsync(context, url, postParams, callBack);
    }

    /**
     * 获取当前登录用户的角色信息
     */
    public void requestCurrentRole(Context context) {
        // The body comes from ParamsManager.buildInfoParams rather than getCommonPostParams, so it
        // is not wrapped in the param/info envelope.
        HttpUtils.postAsync(context, C.getUserInfoUrl(), ParamsManager.buildInfoParams(context), new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Log.i("myData", "onSuccess: " + response);
                try {
                    // Walks data, then zspsGcglUser, then zrole; a missing level or a value that
                    // is not an object throws, and the catch below only prints it, so no event is
                    // posted in that case.
                    String role = new JSONObject(response).getJSONObject("data").getJSONObject("zspsGcglUser").getString("zrole");
                    ProgressApplyEvent event = new ProgressApplyEvent();
                    // The sub event type is fixed at 20 instead of being chosen by the caller, and
                    // the role string travels in the message field, so subscribers have to check
                    // for this value.
                    event.setSubEventType(20);
                    event.setMessage(role);
                    EventBusHelper.postEvent(event);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            // Errors are ignored: no log entry and no event are produced, so a subscriber waiting
            // for the role receives nothing when the request fails.
            @Override
            public void onError(String response, int type, String message) {

            }
        });
    }

    /**
     * 请求 指定 角色的 人员信息
     */
    public void requestCommonPeopleList(Activity activity, String type, String projectCode, int requestCode) {
        // No HTTP call or event happens here; the role query built for this type and project is
        // passed to CommonSelectContactActivity together with requestCode and the PM selection
        // URL, with false for the flag and null for the key and second parameter string.
        String build = ParamsManager.buildRoleParams(activity, type, projectCode);
        CommonSelectContactActivity.start(activity, requestCode, false, C.getSelectPmUrl(), null, build, null);
    }

    /**
     * 请求验房主管人员
     */
    public void requestHDSubjectManagerList(Activity activity, String projectCode, int requestCode) {
        // Starts SelectContactActivity with the fixed role code "400", the project code, true for
        // its flag and the PM selection URL; nothing is posted on the event bus.
        SelectContactActivity.start(activity, requestCode, "400", projectCode, true, C.getSelectPmUrl());
    }

    /**
     * 请求 erp 人员 信息
     */
    public void requestErpPeopleList(Activity activity, JSONObject params, final int subEventType) {
        // The Activity is used here only as the Context for the envelope and the post, so any
        // Context-holding Activity works.
        StringCallBack.ResponseListener callBack = new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object e) {
                Logger.debugWithTag(TAG, "requestErpPeopleList onSuccess==" + response);
                // The parsed role list goes to the event without a null check, and the event
                // result is left at its default.
                Role role = new Gson().fromJson(response, Role.class);
                ProgressApplyEvent event = new ProgressApplyEvent();
                event.setRoleBeans(role.getData());
                event.setSubEventType(subEventType);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onError(String response, int type, String message) {
                Logger.debugWithTag(TAG, "requestErpPeopleList onError==" + message);
                new ProgressApplyEvent().catchFailed(response, subEventType);
            }
        };
        String url = C.getProgressPeopleUrl();
        String postParams = getCommonPostParams(activity, params);
        Logger.debugWithTag(TAG, "requestErpPeopleList url==" + url);
        Logger.debugWithTag(TAG, "requestErpPeopleList param==" + postParams);

        HttpUtils.postAsync(activity, url, postParams, callBack);
    }

    public void requestCommonProjectManagerList(Activity activity, String projectCode, int requestCode) {
        // Uses role code "200" and also builds project parameters, then passes true,
        // C.getRoomKey() and both parameter strings, where requestCommonPeopleList passes false
        // and nulls.
        String roleParams = ParamsManager.buildRoleParams(activity, "200", projectCode);
        String buildAnomalyParams = ParamsManager.buildProjectParams(activity, projectCode);
        CommonSelectContactActivity.start(activity, requestCode, true, C.getSelectPmUrl(), C.getRoomKey(), roleParams, buildAnomalyParams);
    }


    /**
     * Builds {"param": params, "info": user info for the current uid} and returns it as a string;
     * with org.json, putting a null params removes the key, so the body then holds only info.
     */
    private String getCommonPostParams(Context context, JSONObject params) {
        JSONObject object = new JSONObject();
        try {
            String uid = UserSession.getUserId(context);
            object.put("param", params);
            object.put("info", RequestParams.getParamsWithUid(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object.toString();
    }


    private void handleCommonHttpSuccess(String response, int subEventType) {
        ProgressApplyEvent event = new ProgressApplyEvent();
        // The event starts as FAILED so that any path that never reaches the success check, such
        // as an unparsable body or a missing success key, still posts a failure.
        event.setEventResult(EventResult.FAILED);
        try {
            JSONObject object = new JSONObject(response);
            // subEventType is assigned only after the body parses, so a body that is not JSON
            // posts a FAILED event without the caller's type.
            event.setSubEventType(subEventType);

            // getString also converts a JSON boolean, so both {"success":true} and
            // {"success":"true"} count as success; any other value, such as false, stores the
            // whole raw reply as the message for the subscriber.
            String success = object.getString("success");
            if (TextUtils.equals(success, "true")) {
                event.setEventResult(EventResult.SUCCESS);
            } else {
                event.setMessage(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        EventBusHelper.postEvent(event);
    }

    /**
     * Writes jsonString plus a line break into the app's private files directory under fileName,
     * falling back to tmpJsonResult.txt when fileName is null or empty.
     */
    public static void writeStringToFile(Context context, String jsonString, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            fileName = "tmpJsonResult.txt";
        }
        try {
            String fullFName = context.getFilesDir() + File.separator + fileName;
            File fName = new File(fullFName);
            // Any existing file of that name is deleted first, so each call replaces the earlier
            // contents instead of adding to them.
            if (fName.exists()) {
                fName.delete();
            }
            PrintStream fOut = new PrintStream(new FileOutputStream(fName));
            fOut.println(jsonString);

            // The success line is logged at error level under TAG; a FileNotFoundException, for
            // example when fileName points into a subdirectory that does not exist, is only
            // printed and nothing is written.
            Logger.errorWithTag(TAG, "writeStringToFile " + fName + " success!");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
