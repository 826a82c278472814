/*
 * Checks the server for a newer APK and walks the user through getting it. checkUpdate posts the
 * current version code and channel, and by the returned update type either starts an AppDownload
 * at once or shows a confirm dialog whose button starts one. AppDownload streams the APK into the
 * external cache and reports progress through a main-looper Handler, first to a progress dialog
 * and, once sent to the background, to a notification. It then hands the file to the system
 * installer. The static updateChecking flag, set by checkUpdate and reset by responses and handler
 * messages, keeps overlapping checks out, while getVersionList separately fetches and sorts the
 * server's list of versions.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.AsyncCallback;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.model.AppUpdateVersionInfo;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.http.DownloadCallback;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.CustomDialog;
import com.alrebex.sdk.camera.utils.JsonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateUtil {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final String TAG = "AppUpdateUtil";
    /**
     * Guards checkUpdate against re-entry. It is cleared when the check responds and by every
     * AppDownload handler message, and set again by each progress message, so a check is refused
     * while a visible download is reporting progress.
     */
    public static boolean updateChecking = false;


    /**
     * Fetches the version list and returns it through callback. On a network error the callback
     * gets false, null and the error text; otherwise it gets true and a list that is never null,
     * even when the body has no data array or fails to parse.
     */
    public static void getVersionList(final ResultCallback<List<AppUpdateVersionInfo>> callback){
        AcceptanceApi.postApkType(new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(final String response, Object attach) {
                // Parsing and sorting run in compute and onComplete passes the result on; the
                // success flag is true regardless of whether parsing found anything.
                new AsyncCallback<List<AppUpdateVersionInfo>>(new CompletionCallback<List<AppUpdateVersionInfo>>() {
                    @Override
                    public void onComplete(List<AppUpdateVersionInfo> data) {
                        if (callback != null) {
                            callback.onResult(true, data, "ok");
                        }
                    }
                }) {
                    @Override
                    public List<AppUpdateVersionInfo> compute() {
                        return parseVersionList();
                    }

                    public List<AppUpdateVersionInfo> parseVersionList(){
                        List<AppUpdateVersionInfo> list = null;
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(response);
                            // A response without a data key leaves list null, which falls through
                            // to the empty list below; a JSONException does the same after
                            // printing its trace.
                            if (jsonObj.has("data")) {
                                String data = jsonObj.getJSONArray("data").toString();
                                list = JsonUtils.fromJsonList(data, AppUpdateVersionInfo.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(list == null){
                            list = new ArrayList<>();
                        }
                        if (list.size() > 1) {
                            Collections.sort(list, new Comparator() {
                                @Override
                                public int compare(Object a, Object b) {
                                    return compareByApkName((AppUpdateVersionInfo) a, (AppUpdateVersionInfo) b);
                                }

                                public int compareByApkName(AppUpdateVersionInfo a, AppUpdateVersionInfo b) {
                                    String apkNameA = a.getApkName();
                                    String apkNameB = b.getApkName();
                                    // An empty or null name on either side compares as equal, so
                                    // that pair keeps its incoming order because Collections.sort
                                    // is stable.
                                    if (TextUtils.isEmpty(apkNameA) || TextUtils.isEmpty(apkNameB)) {
                                        return 0;
                                    }
                                    // Reversed operands give descending plain string order: with
                                    // names v10 and v2, "v2".compareTo("v10") is 1 from '2'
                                    // against '1', so v2 is placed before v10.
                                    return apkNameB.compareTo(apkNameA);
                                }
                            });
                        }
                        return list;
                    }
                };
            }

            @Override
            public void onError(String error, int errorNo, String strMsg) {
                if (callback != null) {
                    callback.onResult(false, null, error);
                }
            }
        });
    }

    /**
     * Asks the server whether this build needs updating. isAutoCheck hides updates of type X,
     * which are offered only when the user checks by hand, and flag chooses whether to toast the
     * up-to-date message and network errors. Returns at once without a request while another check
     * is pending.
     */
    public static void checkUpdate(final Activity activity, final boolean isAutoCheck, final Boolean flag) {
        if (updateChecking) return;
        updateChecking = true;
        // The response can arrive after the activity is gone; the weak reference lets it be
        // collected and lets the callbacks detect that and stop.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);

        final int versionCode = EnvUtils.getVersionCode(activity);
        String channel = EnvUtils.getChannelCode(activity);
        AcceptanceApi.postApkInfo(String.valueOf(versionCode), channel, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String response, Object attach) {
                updateChecking = false;
                if (activityRef.get() == null) {
                    return;
                }
                // Parse errors, missing fields and a null info are all caught below and dropped
                // with no message.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A false success field ends handling silently, without the up-to-date toast
                    // even when flag is set.
                    boolean hasUpdate = jsonObject.getBoolean("success");
                    if (!hasUpdate) return;
                    Log.i(TAG, "getAppVersion onSuccess");
                    String data = jsonObject.getString("data");
                    AppUpdateVersionInfo info = JsonUtil.fromJson(data, AppUpdateVersionInfo.class);
                    // Type S downloads immediately with no dialog and also stores an empty string
                    // under the psw preference key; G always asks first; X asks only on a manual
                    // check.
                    if ("S".equals(info.getUpdateType())) {
                        startDownload(activityRef, info);
                        SharedPrefsUtils.putValue(activity, "psw", (Object) "");
                    } else if ("G".equals(info.getUpdateType())) {
                        showUpdateDialog(activityRef, info);
                    } else if ("X".equals(info.getUpdateType()) && !isAutoCheck) {
                        showUpdateDialog(activityRef, info);
                    } else {
                        // Any other type, including X on an automatic check, counts as up to date.
                        if (flag) {
                            //当前已是最新版本
                            ToastUtils.showLong(activityRef.get(), "当前已是最新版本");
                        }
                    }

                } catch (Exception e) {
                }

            }

            @Override
            public void onError(String error, int errorNo, String strMsg) {
                // The flag is cleared first so a failed check never blocks the next one.
                updateChecking = false;
                Log.i(TAG, "getAppVersion onError ：" + error);
                if (flag) {
                    ToastUtils.showLong(activity, error);
                }
            }
        });
    }


    /* *
    公共下载方法
    */
    private static void startDownload(WeakReference<Activity> activityRef, AppUpdateVersionInfo info) {
        (new AppDownload(activityRef, info)).start();
    }

    /* *
    更新弹窗
    */
    private static void showUpdateDialog(final WeakReference<Activity> activityRef, final AppUpdateVersionInfo info) {
        // The positive button dismisses the dialog and starts a fresh AppDownload. No listener is
        // passed for the later button, so that choice downloads nothing.
        CustomDialogHelper.showRichMessageDialog(activityRef.get(), "版本更新", info.getApkDesc(), "立即更新", "稍后更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                new AppDownload(activityRef, info).start();
            }
        }, null);
    }


    /**
     * Downloads one APK and drives its UI. Messages 0 to 3 and -1 are posted from the download
     * callbacks and handled on the main thread, where the dialog views are touched; only the
     * notification update is done directly in onProgress.
     */
    public static class AppDownload {
        private static final int MSG_SHOW_DIALOG = 0;
        private static final int MSG_DISMISS = 1;
        private static final int MSG_PROGRESS = 2;
        private static final int MSG_INSTALL = 3;
        private static final int MSG_ERROR = -1;

        interface CancelListener {
            void onCancel();
        }

        private WeakReference<Activity> activityRef;
        private final String tag = getClass().getSimpleName();
        private CustomDialog progressDialog;
        private ProgressBar progressBar;
        private TextView percentText;
        private TextView descText;
        private AppUpdateVersionInfo versionInfo;
        private String updateType;
        private NotificationCompat.Builder notificationBuilder;
        private NotificationManager notificationManager;
        /**
         * Fixed id, so a later download's notification replaces this one.
         */
        private int notificationId = 102;
        /**
         * False while the progress dialog is in use. The background-download choice sets it, after
         * which progress goes to the notification instead of the dialog, and start resets it.
         */
        private boolean inBackground = false;
        /**
         * Text shown by the error dialog; set just before each MSG_ERROR.
         */
        private String errorMessage = "";


        /**
         * Throws NullPointerException when the activity is already collected or info is null, so
         * no download is built without a live activity.
         */
        public AppDownload(WeakReference<Activity> activityRef, AppUpdateVersionInfo info) {
            if (activityRef.get() == null || info == null) {
                throw new NullPointerException("params can't be null");
            }
            this.activityRef = activityRef;
            this.versionInfo = info;
            this.updateType = versionInfo.getUpdateType();
        }

        /**
         * Last computed percent, 0 to 100, written by onProgress and read by the MSG_PROGRESS
         * handler.
         */
        private int progress = 0;

        /**
         * Field initializers run before the constructor body, so BaseApplication must already
         * exist here. Every download writes the same TEMP.apk in the external cache directory.
         */
        DownloadCallback downloader = new DownloadCallback(BaseApplication.getInstance().getExternalCacheDir().getAbsolutePath(), "TEMP.apk") {
            @Override
            public void onProgress(long currentPos, long totalLength, float percent, long speed) {
                super.onProgress(currentPos, totalLength, percent, speed);
                // Percent from bytes: 512 of 2048 gives 100 * 0.25 = 25.
                progress = (int) (100 * ((float) currentPos / totalLength));
                // showNotification only builds the notification, so this notify call is what makes
                // it appear and advance while in the background.
                if (inBackground) {
                    notificationBuilder.setContentTitle("下载进度，已完成：" + progress + "%").setProgress(100, progress, false);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                } else {
                    handler.sendEmptyMessage(MSG_PROGRESS);
                }
                Log.i(tag, "下载进度，已完成：" + progress + "%");
            }

            @Override
            public void onFinish(boolean success, File file, Request request, @Nullable Response response) {
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
                // A paused downloader means the user cancelled, so the result is ignored and only
                // the dialog is closed.
                if (!downloader.isPaused()) {
                    if(response != null && response.isSuccessful()) {
                        String apkFile = file.getAbsolutePath();
                        Log.i(tag, "下载完成，checkIsAndroidO：" + file.getAbsolutePath());
                        // Kept in the static apkPath so the static install methods, which take
                        // only an activity, can find the file.
                        apkPath = apkFile;
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            installWithPermission(activity);
                        }
                    }else{
                        Log.i(tag, "下载失败，onResponse："+(response != null ? response.message() : ""));
                        errorMessage = "下载失败";
                        // A missing or unsuccessful response goes to the error dialog.
                        handler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_DISMISS);
                }
            }

            @Override
            public void onFailure(boolean inUiThread, Call call, @Nullable Response response, @Nullable Exception exception) {
                super.onFailure(inUiThread, call, response, exception);
                errorMessage = "下载失败";
                handler.sendEmptyMessage(MSG_ERROR);
                if (notificationManager != null) {
                    notificationManager.cancel(notificationId);
                }
                if (exception != null) {
                    Log.i(tag, "下载失败，Exception：" + exception.getMessage());
                }
            }
        };

        /**
         * Bound to the main looper so dialog and view updates run on the UI thread whatever thread
         * the callbacks use.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message clears the check guard; only MSG_PROGRESS sets it again.
                updateChecking = false;
                // Once the activity has been collected, all UI messages are dropped.
                if (activityRef.get() == null) {
                    Log.i(tag, "Context isRecycled");
                    return;
                }
                switch (msg.what) {
                    case MSG_SHOW_DIALOG:
                        showProgressDialog();
                        break;
                    case MSG_DISMISS:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    case MSG_PROGRESS:
                        updateChecking = true;
                        // progressBar and percentText exist only after MSG_SHOW_DIALOG, which
                        // start queues before the request, so it is handled ahead of any progress
                        // message.
                        progressBar.setProgress(progress);
                        percentText.setText("下载进度，已完成：" + progress + "%");
                        break;
                    case MSG_INSTALL:
                        EnvUtils.exitApp(activityRef.get());
                        break;
                    case MSG_ERROR:
                        // The dismiss is queued rather than done here, so the progress dialog
                        // closes on a later pass of the looper, after the error dialog has been
                        // shown.
                        sendEmptyMessage(MSG_DISMISS);
                        CustomDialogHelper.showMessageDialog(activityRef.get(), "APP更新错误提示", errorMessage);
                        break;
                }
            }
        };

        /**
         * Can be called again after a cancel: resume clears the paused state that onFinish checks,
         * and inBackground returns to dialog mode. The dialog is only queued and appears once the
         * main looper handles MSG_SHOW_DIALOG.
         */
        public void start() {
            handler.sendEmptyMessage(MSG_SHOW_DIALOG);
            downloader.resume();
            inBackground = false;
            HttpUtils.getAsync(activityRef.get(), versionInfo.getApkDownLoad(), downloader);
        }

        /**
         * Builds a new non-cancelable dialog each time, so back cannot hide it; the way out is the
         * cancel button wired to cancelClickListener.
         */
        private void showProgressDialog() {
            View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.layout_update_apk_progress, null);
            view.findViewById(R.id.btnCancel).setOnClickListener(cancelClickListener);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            percentText = (TextView) view.findViewById(R.id.tvPercent);
            descText = (TextView) view.findViewById(R.id.tvDescribe);
            descText.setText(versionInfo.getApkDesc());
            percentText.setText("");
            progressDialog = new CustomDialog(activityRef.get(), R.style.AlertDialogStyle);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(false);
            progressDialog.setupWindow();
            progressDialog.show();
        }

        /**
         * Builds the notification and the cancel hook without posting anything. Tapping the
         * notification sends the action_dismiss broadcast to NotificationReceiver, usable once
         * because of FLAG_ONE_SHOT.
         */
        private void showNotification() {
            notificationManager = (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);

            Intent localIntent = new Intent("action_dismiss", null, activityRef.get(), NotificationReceiver.class);// 创建Intent对象
            PendingIntent pendingIntent = PendingIntent.getBroadcast(activityRef.get(), 0, localIntent, PendingIntent.FLAG_ONE_SHOT);

            notificationBuilder = new NotificationCompat.Builder(activityRef.get());
            notificationBuilder.setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(false).setOngoing(false).setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setTicker("下载应用").setSmallIcon(EnvUtils.isProdEnv(activityRef.get()) ? R.drawable.app_logo : R.drawable.app_logo_test)
                    .setProgress(100, 0, false).setContentText("点击可取消下载").setContentIntent(pendingIntent);

            // Stored in a static field so the receiver, which the system creates and which holds
            // no reference to this object, can reach it; a later AppDownload that goes to the
            // background replaces it.
            cancelListener = new CancelListener() {
                @Override
                public void onCancel() {
                    notificationManager.cancel(notificationId);
                    downloader.pause();
                }
            };
        }

        /**
         * Null until some download has been moved to the background.
         */
        static CancelListener cancelListener;

        /**
         * For type S the download cannot go to the background: confirming pauses it, closes the
         * dialog and exits the app. For other types the user can move it to a notification or
         * cancel it.
         */
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("S".equals(updateType)) {
                    CustomDialogHelper.showTwoButtonDialog(activityRef.get(), "温馨提示", "取消下载将退出应用，是否退出？", "退出", "关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloader.pause();
                            progressDialog.dismiss();
                            EnvUtils.exitApp(activityRef.get());
                        }
                    }, null);
                } else {
                    CustomDialogHelper.showRichMessageDialog(activityRef.get(), "下载提示", "", "后台下载", "取消下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            inBackground = true;
                            progressDialog.dismiss();
                            showNotification();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Pausing makes a later onFinish take the dismiss branch instead of
                            // installing.
                            downloader.pause();
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        };

        /**
         * Static so the system can instantiate it from the notification intent; it works only
         * through the static cancelListener.
         */
        public static class NotificationReceiver extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("AppDownload", "NotificationReceiver.onReceive");
                cancelListener.onCancel();
            }
        }

        /**
         * Path of the last successful download, shared by all instances and empty until one
         * finishes.
         */
        private static String apkPath = "";

        //Android O 适配安装未知来源应用
        public static void installWithPermission(Activity activity) {
            //8.0以上系统需要提前判断权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //是否有安装位置来源的权限
                boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                // Without the permission this only asks for it and returns. The install is not
                // retried here, but apkPath keeps the path so openApkInstaller can be called again
                // once it is granted.
                if (haveInstallPermission) {
                    openApkInstaller(activity);
                } else {
                    //没有权限，申请权限
                    ActivityCompat.requestPermissions(activity
                            , new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"}, 1);
                }
            } else {
                // Below Android O no per-app install permission is checked.
                openApkInstaller(activity);
            }
        }

        /**
         * Does nothing when no file exists at apkPath.
         */
        public static void openApkInstaller(Activity activity) {
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the installer open as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
                // authorities 需与清单文件中配置的一致
                uri = FileProvider.getUriForFile(activity, C.ServerConfig.PACKAGE_NAME + ".fileProvider", apkFile);
                // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Below Android N a plain file URI is passed to the installer.
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

}
