/*
 * Handles JPush broadcasts and either drops or routes push notifications. onReceive logs each
 * action; custom messages are re-posted as local notifications. Arriving notifications are removed
 * when the user's permission codes lack the one mapped from the business number. Tapped
 * notifications are decoded from the JPush extras into a NotifyVo, and a target Activity is chosen
 * by business number. Some routes first read a cached role or ask the server, then start the
 * screen from inside the HTTP callback.
 */
package com.alrebex.roomacceptance.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.CcRoleModelMgr;
import com.alrebex.roomacceptance.mgr.CheckEntryInfoMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.model.CcRoleModel;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_One_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.DecorationActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.PadDecorationActivity;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.inner.InnerAPI;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The receiver keeps one mutable field, zrole, which the role-permission callback overwrites on
 * success.
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Fallback target used when the payload cannot be decoded or its business number is not
     * recognised.
     */
    private final String MainString = "com.alrebex.roomacceptance.ui.MainActivity";
    /**
     * Only requestUserRolePermission writes this, from the server's "zrole" value. The initial
     * value stays until that request succeeds.
     */
    private String zrole="-250";

    /**
     * Dispatches on the intent action. Only the message, notification-received and
     * notification-opened actions do work; every other branch only logs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(TAG, "JPushReceiver --> onReceive: 收到了新消息哦" );
        Bundle bundle = intent.getExtras();
        // Every branch below reads from the extras, so an intent without extras is ignored
        // entirely.
        if (null == bundle) {
            return;
        }
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.debug(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // A custom (pass-through) message shows nothing by itself, so its text and extras are
            // wrapped in a local notification. The user then sees it and can tap it like a normal
            // push.
            JPushLocalNotification ln = new JPushLocalNotification();
            ln.setContent(bundle.getString(JPushInterface.EXTRA_MESSAGE));
            ln.setExtras(bundle.getString(JPushInterface.EXTRA_EXTRA));
            JPushInterface.addLocalNotification(context, ln);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.debug(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            // Filtering happens when the notification arrives, so the user never gets a
            // notification they could not open.
            clearNotificationByUserPermission(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.debug(TAG, "[MyReceiver] 用户点击打开了通知");
            // Tapping a notification leads to the routing logic, which decides which screen opens.
            notify(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.debug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.info(TAG, "[MyReceiver]" + intent.getAction() + " 极光推送连接状态：" + connected);
        } else {
            Logger.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 用户没有该类通知的权限时，清除该条通知
     */
    private void clearNotificationByUserPermission(Context context, Bundle bundle) {
        NotifyVo notify = parseNotifyVo(bundle);
        // Without a business number there is nothing to check the user's permissions against, so
        // the notification is left as it is.
        if (notify == null || notify.getHead() == null || notify.getHead().getBusinessNo() == null) {
            Logger.warn("极光推送，---》notify == null || notify.getHead() == null || notify.getHead().getBusinessNo() == null");
            return;
        }

        String auth = "";
        if (notify.getHead() != null && !TextUtils.isEmpty(notify.getHead().getBusinessNo())) {
            // Maps groups of business numbers to one permission code: "01_10_01" needs "10",
            // "01_03_01" to "01_03_08" need "3", and "01_02_01" needs "1". Other numbers leave
            // auth as it was first set.
            switch (notify.getHead().getBusinessNo()) {

                case "01_10_01":
                    auth= "10";
                    break;

                case "01_03_01":
                case "01_03_02":
                case "01_03_03":
                case "01_03_04":
                case "01_03_05":
                case "01_03_06":
                case "01_03_07":
                case "01_03_08":
                    auth= "3";
                    break;

                case "01_02_01":
                    auth ="1";
                    break;

            }
        }

        String authString = UserSession.getPermissionCodes(context);
        // The check is a plain substring test on the stored permission string. For example, a
        // stored string containing "10" passes for auth "10" and also for auth "1". The
        // notification is cleared by its JPush id when the stored string is empty or does not
        // contain the code.
        if (TextUtils.isEmpty(authString) || !authString.contains(auth)) {
            JPushInterface.clearNotificationById(context, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        }
    }

    /**
     * Picks the Activity for a tapped notification in three stages. An undecodable payload opens
     * the main screen. A payload with both type and code opens a to-do page in the in-app browser.
     * Otherwise the head's business number selects a screen, and unknown numbers fall back to the
     * main screen.
     */
    private void notify(Context context, Bundle bundle) {
        Logger.log(bundle.toString());
        NotifyVo notify = parseNotifyVo(bundle);
        // Falling back to the main screen keeps a tap from doing nothing when the extras are
        // missing or malformed.
        if (notify == null) {
            Intent intent = getActivityIntent(context, bundle, MainString);
            context.startActivity(intent);
            return;
        }

        String type = notify.getType();
        String id = notify.getCode();
        // The type/code form takes priority over the head/body form; when both are set, the
        // business number is never looked at.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(type)) {
            String url = ((C.ConstructApiUrls) null).getToDoUrl(type, id, UserSession.getUserId());

            WebBroswerActivity.startBrowser(url, context);
            return;
        }

        Intent intent = null;
        if (notify.getHead() != null && notify.getBody() != null && notify.getHead().getBusinessNo() != null) {
            String projectCode = notify.getBody().getProjNo();
            CheckEntryInfo checkEntryInfo = null;
            // The project record is looked up once, before the switch, because several cases below
            // need it. It stays null when the body has no project code or no local record exists.
            if ( ! TextUtils.isEmpty(projectCode)){
                CheckEntryInfoMgr checkEntryInfoMgr = new CheckEntryInfoMgr(context);
                checkEntryInfo = checkEntryInfoMgr.findByProjectCode(projectCode);
            }  //可能为null,不要直接引用它

            switch (notify.getHead().getBusinessNo()) {
                case "01_02_01":
                    intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.imageprogress.ImageProgressActivity2");
                    intent.putExtra("IsFromJPush", true);
                    break;
                case "01_02_02":
                    intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.imageprogress.WarningFollowActivity");
                    intent.putExtra("IsFromJPush", true);
                    break;
                // These numbers leave intent null, so the null check at the end starts nothing and
                // the tap only dismisses the notification.
                case "01_03_01":
                case "01_03_02":
                case "01_03_03":
                case "01_03_04":
                case "01_03_05":
                case "01_03_06":
                    break;
                // into07 builds and returns the decoration-screen intent itself rather than going
                // through getActivityIntent.
                case "01_03_07":
                    intent = into07(notify, bundle);
                    break;
                // The house record is looked up by the body's project number with type 3. The pad
                // or phone screen is chosen by UiUtils.isBetaOrFinalPad. The extras open it on the
                // first fragment and the room-status tab at index 4.
                case "01_03_08":
                    if (notify.getBody() != null) {
                        CheckEntryInfo houseCheckEntryInfo = new CheckEntryInfoMgr(context).findByProjectAndType(notify.getBody().getProjectNo(), 3);
                        intent = getActivityIntent(context, bundle, UiUtils.isBetaOrFinalPad(context)
                                ? "com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.PadHouseHoldNewActivity"
                                : "com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.HouseHoldNewActivity");
                        intent.putExtra(CheckEntryInfo.class.getName(), houseCheckEntryInfo);
                        intent.putExtra("zfl", "08");
                        intent.putExtra("currentFragment", 0);
                        intent.putExtra("roomStatusCurrentTab", 4);
                        intent.putExtra("fromNotification", true);
                        break;
                    }
                    intent = getActivityIntent(context,bundle,"com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity");
                    intent.putExtra("url_key", C.getWorkH5Url(context,notify.getBody().getBusinessId()));
                    break;
                // Cases "01_03_10" to "01_03_14" need the local project record. When it is null,
                // intent stays null and no screen opens.
                case "01_03_10":
                    if (checkEntryInfo != null) {
                        intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.ConstructionInspectionActivity");
                        intent.putExtra("selectProjectCode", checkEntryInfo.getProjectCode());
                        intent.putExtra("project_code", checkEntryInfo.getProjectCode());
                        intent.putExtra("project_name", checkEntryInfo.getProjectDesc());
                        String tab = notify.getBody().getPageType();
                        if (!TextUtils.isEmpty(tab)) {
                            intent.putExtra("tab", tab);
                        }
                    }
                    break;
                case "01_03_11":
                    if (checkEntryInfo != null) {
                        intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.acceptanceOfMaterials.MaterialCheckActivityNew2");
                        intent.putExtra("checkentryinfo", checkEntryInfo);
                        intent.putExtra("project_code", checkEntryInfo.getProjectCode());
                        intent.putExtra("project_name", checkEntryInfo.getProjectDesc());
                    }
                    break;
                case "01_03_12":
                    if (checkEntryInfo != null) {
                        intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.CompleteCheckActivity2");
                        String tab = notify.getBody().getPageType();
                        if (!TextUtils.isEmpty(tab)) {
                            intent.putExtra("tab", tab);
                        }
                        // This method starts the Activity itself, possibly later from an HTTP
                        // callback. That is why the shared startActivity at the end is not relied
                        // on here; it would also run, with whatever extras the intent has at that
                        // moment.
                        initUserRoleIdAndToCompleteCheckActivity(context, intent, checkEntryInfo);
                    }
                    break;
                case "01_03_13":
                    if (checkEntryInfo != null) {
                        intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorActivity");
                        intent.putExtra("checkEntryInfo", checkEntryInfo);
                        intent.putExtra("tab", "02");
                    }
                    break;
                case "01_03_14":
                    if (checkEntryInfo != null) {
                        intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.qualityInspection.QIQualityInspectionActivity");
                        intent.putExtra("company_code", checkEntryInfo.getCompanyCode());
                        intent.putExtra("project_code", checkEntryInfo.getProjectCode());
                        intent.putExtra("project_name", checkEntryInfo.getProjectDesc());
                        intent.putExtra("tab", "02");
                    }
                    break;
                // Both development numbers open the same screen. The whole body and the business
                // number are passed so that screen can tell the two apart.
                case "01_10_01":
                case "01_10_02":
                    intent = getActivityIntent(context, bundle, "com.alrebex.roomacceptance.ui.development.DevelopmentMainActivity");
                    intent.putExtra(NotifyVo.BodyBean.class.getName(), notify.getBody());
                    intent.putExtra(NotifyVo.HeadBean.class.getName(), notify.getHead().getBusinessNo());
                    break;
                case "02_02_01":
                    intent = getActivityIntent(context,bundle,"com.alrebex.roomacceptance.ui.engineeringManagement.activity.YspzActivity");
                    String status = notify.getBody().getBusinessStatus();
                    Mem mem = new Mem();
                    mem.setId(notify.getBody().getBusinessId());
                    // The business status goes into Mem as an int. When StringUtils.isEmpty
                    // reports it empty, 0 is used; otherwise Integer.valueOf parses it.
                    mem.setStatus(StringUtils.isEmpty(status) ? 0 : Integer.valueOf(status));
                    intent.putExtra("yspz_key",mem);
                    intent.putExtra("task_type","1");
                    break;
                case "02_02_02":
                    intent = getActivityIntent(context,bundle,"com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity");
                    String status_02 = notify.getBody().getBusinessStatus();
                    Mem mem_02 = new Mem();
                    mem_02.setId(notify.getBody().getBusinessId());
                    mem_02.setStatus(StringUtils.isEmpty(status_02) ? 0 : Integer.valueOf(status_02));
                    intent.putExtra("yspz_key",mem_02);
                    intent.putExtra("task_type","1");
                    break;
                case "02_01_01":
                    intent = getActivityIntent(context,bundle,"com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity");
                    intent.putExtra("url_key", C.getWorkH5Url(context,notify.getBody().getBusinessId()));
                    break;
                case "02_02_03"://需要请求角色接口
                    intent = getActivityIntent(context,bundle,"com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity");
                    // The return skips the shared startActivity. The screen opens only if the role
                    // request succeeds, and with no network nothing opens at all.
                    requestUserRolePermission(notify,intent);
                    return;
                default:
                    intent = getActivityIntent(context, bundle, MainString);
                    break;
            }
        } else {
            // A payload without a usable head is still checked for the "qualityPointsPush"
            // business flag, which is passed to the main screen as an extra.
            if (notify.getBody() != null && "qualityPointsPush".equals(notify.getBody().getBusiness())) {
                Intent intent1 = getActivityIntent(context, bundle, MainString);
                intent1.putExtra("business", "qualityPointsPush");
                context.startActivity(intent1);
                return;
            } else {
                intent = getActivityIntent(context, bundle, MainString);
            }
        }
        // A null intent here means a recognised business number whose required data was missing,
        // so the tap opens nothing.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Decides the user's role flag for the project before opening the completion-check screen. A
     * cached CcRoleModel is used directly. Otherwise the managed-project list is fetched and the
     * result is cached, so the next tap needs no request.
     */
    private void initUserRoleIdAndToCompleteCheckActivity(final Context context, final Intent intent, final CheckEntryInfo currentCheck) {
        CcRoleModelMgr mCcRoleModelMgr = CcRoleModelMgr.getInstance();
        CcRoleModel ccRoleModel = mCcRoleModelMgr.findByUserAndProject(UserSession.getUserId(), currentCheck.getProjectCode());
        //本地没有角色数据时，向服务器查询
        if (ccRoleModel != null && ccRoleModel.getData() != null) {
            intent.putExtra("CheckEntryInfo", currentCheck);
            intent.putExtra("data", ccRoleModel.getData());
            context.startActivity(intent);
        } else {
            // The request starts the screen only from onSuccess. If it fails or the response is
            // not marked successful, no screen opens.
            HttpUtils.postAsync(context, C.getManagerProjectUrl(), ParamsManager.buildEmptyAccountParams(context), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String response, Object extra) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            CcRoleModel ccRoleModel;
                            // The role flag comes only from whether the project code is a key of
                            // the response's data object: present gives "200", absent gives "0".
                            // The values under those keys are not read.
                            if (data.has(currentCheck.getProjectCode())) {
                                intent.putExtra("CheckEntryInfo", currentCheck);
                                intent.putExtra("data", "200");
                                ccRoleModel = new CcRoleModel("200", currentCheck.getProjectCode());
                            } else {
                                intent.putExtra("CheckEntryInfo", currentCheck);
                                intent.putExtra("data", "0");
                                ccRoleModel = new CcRoleModel("0", currentCheck.getProjectCode());
                            }
                            // The cache is written after the Activity starts, so a crash while
                            // starting leaves no cached entry.
                            context.startActivity(intent);
                            mCcRoleModelMgr.save(ccRoleModel);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors are ignored, so a failed request leaves the notification tap with no
                // visible effect.
                @Override
                public void onError(String errorMsg, int errorNo, String strUrl) {

                }
            });
        }
    }

    /**
     * The JPush extras string is parsed as JSON, and its "extra_json" field is deserialised with
     * Gson. Any failure (missing extras, bad JSON, a type mismatch) yields null, which callers
     * treat as "no structured payload".
     */
    private NotifyVo parseNotifyVo(Bundle bundle) {
        NotifyVo notify;
        try {
            String extraString = bundle.getString("cn.jpush.android.EXTRA");
            JSONObject jo = new JSONObject(extraString);
            String extraJson = jo.optString("extra_json");
            notify = new Gson().fromJson(extraJson, NotifyVo.class);
        } catch (Exception e) {
            notify = null;
        }
        return notify;
    }

    /**
     * Builds an explicit intent by class name. It copies the whole notification bundle so the
     * target can read the raw JPush extras.
     */
    private Intent getActivityIntent(Context context, Bundle bundle, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtras(bundle);
        // NEW_TASK is needed because the start comes from a receiver context rather than an
        // Activity. CLEAR_TOP brings an existing instance of the target forward instead of
        // stacking another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos;
        try {
            runningTaskInfos = activityManager.getRunningTasks(1);
            String currentClassName = null;
            if (runningTaskInfos != null) {
                // Only the top task is requested. If the list is empty, get(0) throws, the
                // exception is caught, and the intent is still returned without the EventBus post.
                currentClassName = runningTaskInfos.get(0).topActivity.getClassName();
            }
            // When the target screen is already in front, the intent is also posted on EventBus so
            // that live screen can react. The caller still starts the same intent afterwards.
            if (!TextUtils.isEmpty(currentClassName) && currentClassName.equals(className)) {
                EventBus.getDefault().post(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }


    /**
     * Builds the decoration-screen intent for "01_03_07". It finds the project record with type 3
     * and picks the pad or phone Activity. It adds notification extras, copies the bundle and sets
     * the same flags as getActivityIntent. It uses InnerAPI.context throughout instead of the
     * receiver's context.
     */
    private Intent into07(NotifyVo notifyVo, Bundle bundle) {
        // The body's project number is read here, before any null check on notifyVo. The looked-up
        // record may be null and is passed to createIntent as it is.
        CheckEntryInfo info = new CheckEntryInfoMgr(InnerAPI.context).findByProjectAndType(notifyVo.getBody().getProjectNo(), 3);
        Intent intent;
        if (UiUtils.isBetaOrFinalPad(InnerAPI.context)) {
            intent = PadDecorationActivity.createIntent(InnerAPI.context, info, "07");
        } else {
            intent = DecorationActivity.createIntent(InnerAPI.context, info, "07");
        }

        if (notifyVo != null) {
            intent.putExtra("companyCode", "");
        } else {
            intent.putExtra("companyCode", "");
            intent.putExtra("projectCode", "");
            intent.putExtra("phasesCode", "");
            intent.putExtra("banCode", "");
            intent.putExtra("unitCode", "");
            intent.putExtra("userId", "");
        }
        // Opens the decoration screen on room-status tab index 4 and marks the launch as coming
        // from a notification, as the "01_03_08" case also does.
        intent.putExtra("roomStatusCurrentTab", 4);
        intent.putExtra("fromNotification", true);

        // The bundle is copied last, so any JPush extra with the same key as one set above
        // replaces it.
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityManager activityManager = (ActivityManager) InnerAPI.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos;
        try {
            runningTaskInfos = activityManager.getRunningTasks(1);
            String currentClassName = null;
            if (runningTaskInfos != null) {
                currentClassName = runningTaskInfos.get(0).topActivity.getClassName();
            }
            // The EventBus post happens only when the front Activity has exactly this class name.
            // The intent is returned either way, and the caller starts it.
            if (!TextUtils.isEmpty(currentClassName) && currentClassName.equals("com.hengda.qualitymgr.ui.workingface.WorkingFaceTransferActivity")){
                EventBus.getDefault().post(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Fetches the current user's info and reads data.zspsGcglUser.zrole. It then retargets the
     * prepared intent to one of two Gcqz screens and starts it. Any parse failure, including a
     * missing nested object, is caught and opens nothing.
     */
    public void requestUserRolePermission(final NotifyVo notify,final Intent intent){
        // Without a network connection the method returns at once. No request is made and no
        // screen opens for this tap.
        if (!NetworkUtils.isNetworkAvailable(InnerAPI.context)) return;
        HttpUtils.postAsync(InnerAPI.context, C.getUserInfoUrl(),ParamsManager.buildInfoParams(InnerAPI.context),new StringCallBack.ResponseListener(){

            @Override
            public void onSuccess(String response, Object extra) {
                try {
                    JSONObject jo = new JSONObject(response);
                    jo = jo.getJSONObject("data");
                    jo = jo.getJSONObject("zspsGcglUser");
                    // The role is kept in the receiver's zrole field as well as used here, so it
                    // is shared state across calls on this receiver instance.
                    zrole = jo.getString("zrole");
                    if (zrole !=null && !zrole.trim().isEmpty()) {
                        Mem mem = new Mem();
                        mem.setId(notify.getBody().getBusinessId());
                        intent.putExtra("type", mem);
                        // Role "300" opens Gcqz_One_Activity. Any other non-blank role opens
                        // Gcqz_two_Activity with status 0. setClass replaces the class set by
                        // getActivityIntent but keeps the copied extras and flags.
                        if (zrole.equals("300")) {
                            intent.setClass(InnerAPI.context, Gcqz_One_Activity.class);
                        } else {
                            intent.putExtra("status", 0);
                            intent.setClass(InnerAPI.context, Gcqz_two_Activity.class);
                        }
                        InnerAPI.context.startActivity(intent);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg, int errorNo, String strUrl) {

            }
        });
    }
}
