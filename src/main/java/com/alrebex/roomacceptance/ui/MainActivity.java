/*
 * Hosts the app's main screen: a bottom radio group switches between a home tab, an optional
 * procedure tab and a "mine" tab, all held by one TabManager. The header's right buttons open the
 * QR scanner or a to-do search, which is fed by backlog lists that fragments push in through the
 * public setters. onCreate builds the views and tabs first, then skips the rest of startup when
 * the local SQLite schema check fails. Otherwise it prepares the album database, starts background
 * services, fetches storage credentials and registers network and push listeners. Scan results
 * return through onActivityResult and are routed by document type to a detail screen, a browser or
 * a file viewer.
 */
package com.alrebex.roomacceptance.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.AppConstants;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.fragment.MeFragment;
import com.alrebex.roomacceptance.fragment.mainpage.MainFragment;
import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment;
import com.alrebex.roomacceptance.fragment.mainpage.ProcedureFragment2;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;
import com.alrebex.roomacceptance.fragment.tab.TabManager;
import com.alrebex.roomacceptance.jpush.JPushUtil;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.CcpApplyCompleteModelMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.UserZspsGcglPstnMgr;
import com.alrebex.roomacceptance.model.BacklogInfo;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.model.Mem;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.model.UserZspsGcglPstn;
import com.alrebex.roomacceptance.model.VersionNoticeInfo;
import com.alrebex.roomacceptance.network.ResultCallback;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.service.CheckImportantQuestionService;
import com.alrebex.roomacceptance.service.CheckQuestionService;
import com.alrebex.roomacceptance.service.ClearImageCacheService;
import com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity.QrCodeLedgerDetailActivity;
import com.alrebex.roomacceptance.ui.asidesupervision.SideSupervisorListQueryActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.applyRecord.CcpDetailActivity;
import com.alrebex.roomacceptance.ui.correctionnotice.CorrectionNoticeActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.CaptureActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.DetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WebBroswerActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.WgshDetailActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.gcqzChildActivity.Gcqz_two_Activity;
import com.alrebex.roomacceptance.ui.progressapply.ProgressApplyDetailActivity;
import com.alrebex.roomacceptance.util.ActivityStack;
import com.alrebex.roomacceptance.util.AppUpdateUtil;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.DbUtil;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkMonitor;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.sdk.camera.database.AlbumDbManager;
import com.alrebex.sdk.camera.database.DbConfig;
import com.alrebex.sdk.camera.session.CameraConfig;
import com.alrebex.sdk.camera.session.CameraSettings;
import com.garnodex.android.oss.OssManager;
import com.garnodex.android.oss.config.OssClientConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.yhao.floatwindow.ViewStateListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

    private static final String TAG = "MainActivity";

    private Context context;
    /**
     * When true, the "hh" tab is ProcedureFragment2 and the role-group checks are skipped; it is
     * only assigned here, so initViews always takes the role-check branch in this class.
     */
    private boolean useProcedureV2 = false;
    /**
     * Request code for the camera permission asked before scanning; it must differ from 1, which
     * onRequestPermissionsResult handles as the installer permission.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 17;
    /**
     * Role codes compared with each position's getZplRole() in initViews; a match here sets
     * roleType to 1 and hides the procedure tab. The comma split yields a fixed-size list.
     */
    private List<String> firstRoleGroup = Arrays.asList("049,057".split(","));

    /**
     * Second list of role codes; a match sets roleType to 2 and also hides the procedure tab. For
     * each position the first list is checked before this one.
     */
    private List<String> secondRoleGroup = Arrays.asList("064,065,066".split(","));

    private int roleType = -1; // 1 or 2 by the matched role group, -1 if none matched
    /**
     * Positions of the current user, loaded once in initViews and returned as is by getRoles.
     */
    private List<UserZspsGcglPstn> positions;

    private TabManager tabManager;
    private CommonHeaderView headerView;

    private RadioButton procedureTab;
    private RadioGroup tabGroup;
    /**
     * Set true only around the programmatic tab switch in handlePushIntent, so switchTab calls
     * refreshPending on the procedure fragment; user taps run with it false.
     */
    private boolean refreshOnSwitch = false;

    /**
     * 返回键次数
     */
    private int backPressCount = 0;

    /**
     * Request code for CaptureActivity; its result is handled by the REQUEST_SCAN case of
     * onActivityResult.
     */
    private static final int REQUEST_SCAN = 1;

    /**
     * Snapshot of to-do items that fragments supply through setBacklogItems; clickRight2 hands it
     * to SearchToDoActivity together with extraBacklogItems, backlogPosition, currentBacklogTab
     * and backlogFlag.
     */
    private ArrayList<BacklogInfo.DataBean> backlogItems = new ArrayList<>();
    private ArrayList<BacklogInfo.DataBean> extraBacklogItems = new ArrayList<>();
    private int backlogPosition = 0;
    private int currentBacklogTab = 0;
    private boolean backlogFlag = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The camera config is built from the current session before the push extras are
        // handled, only when none is set yet. It uses the same values as initAlbumDatabase.
        if (CameraSettings.getConfig() == null) {
            CameraConfig cameraConfig = new CameraConfig(UserSession.getUserId(), UserSession.getUserName(), UserSession.getToken(), "2", AppConstants.ServerConfig.S3_API_BASE);
            CameraSettings.setConfig(cameraConfig);
        }
        // Pushes delivered while the activity already exists arrive here instead of in onCreate,
        // so both paths go through handlePushIntent.
        handlePushIntent(intent);
    }

    /**
     * Acts only on extras whose "business" value is "qualityPointsPush"; any other intent, or one
     * with no extras, leaves the current tab unchanged.
     */
    private void handlePushIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            if ("qualityPointsPush".equals(intent.getExtras().getString("business"))) {
                refreshOnSwitch = true;
                // tabGroup is assigned in initViews; the null check keeps a push that arrives
                // before then from touching the views.
                if (tabGroup != null) {
                    tabGroup.check(R.id.quality_control_tab_2);
                    switchTab(R.id.quality_control_tab_2);
                }
                // Reset at once so later tab switches made by the user do not trigger
                // refreshPending.
                refreshOnSwitch = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the ActivityStack so the double-back handler in onKeyDown can finish it
        // together with the other activities.
        ActivityStack.getInstance().push(this);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // Runs after context is set, because the FragmentTab objects and the schema-check dialogs
        // both use it. It must also run before initHeaderListener, which needs headerView.
        initViews(savedInstanceState);
        // On a failed schema check a dialog is shown and services, storage config, listeners and
        // push handling are all skipped; the dialog's button restarts the app.
        if (!checkDatabase()) return;
        // Must run before initOssConfig, whose success callback reads the CameraConfig that this
        // call stores in CameraSettings.
        initAlbumDatabase();
        initHeaderListener();
        startService(new Intent(this, ClearImageCacheService.class));
        // ContextCompat uses startForegroundService on Android 8.0 and later and a plain
        // startService on earlier versions.
        ContextCompat.startForegroundService(this, new Intent(this, CheckQuestionService.class));
        ContextCompat.startForegroundService(this, new Intent(this, CheckImportantQuestionService.class));
        initOssConfig();
        CrashReport.setUserId(UserSession.getUserId(this));
        // The monitor gets only a weak reference, so it does not keep the activity alive;
        // onDestroy unregisters it.
        WeakReference<Activity> weakReference = new WeakReference<Activity>(this);
        NetworkMonitor.getInstance().register(weakReference, new NetworkMonitor.NetworkListener() {
            @Override
            public void onNetworkChanged(int status, int type, String name) {
                // Any status other than 0 runs an update check, so the check repeats on every such
                // network change while the activity is registered.
                if (status != 0) {
                    AppUpdateUtil.checkUpdate(MainActivity.this, true, false);
                }
            }
        });
        // Registers the user id as the push alias for this device.
        JPushUtil.setAlias(BaseApplication.getInstance(), UserSession.getUserId(this));
        initDebugDb();
        // The launching intent is handled the same way onNewIntent handles later ones, after the
        // tabs exist.
        handlePushIntent(getIntent());
    }

    /**
     * Fetches the server's version notice and shows its message in a dialog. A failed request or
     * an empty message shows nothing. When the disable flag is set, the dialog's button also
     * finishes and restarts the app; otherwise it only dismisses.
     */
    private void checkVersionNotice() {
        AcceptanceApi.checkVersion(new ResultCallback<ResponseInfo<VersionNoticeInfo>>() {
            @Override
            public void onResult(boolean success, ResponseInfo<VersionNoticeInfo> result, String errorMsg) {
                if (success) {
                    VersionNoticeInfo data = result.data;
                    // Copied into a final local so the click listener can read it after the
                    // callback returns.
                    final boolean disable = data.isDisableFlag();
                    String message = data.getMessage();
                    if (TextUtils.isEmpty(message)) return;
                    CustomDialogHelper.showCancelableCustomDialog(context, "提示", message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (disable) {
                                MainActivity.this.finish();
                                EnvUtils.restartApp(MainActivity.this);
                            }
                        }
                    }, false);
                }
            }
        });
    }

    /**
     * Returns true only when the helper opens the database and the expected table and column both
     * exist. Each failure path shows its own dialog, whose button finishes and restarts the app,
     * and returns false so onCreate stops early.
     */
    private boolean checkDatabase() {
        SQLiteDatabase db;
        try {
            // Any exception while opening is caught, so an unreadable storage location leads to
            // the dialog instead of a crash.
            db = DatabaseHelper.getHelper(BaseApplication.getInstance()).getDb(false);
        } catch (Exception e) {
            CustomDialogHelper.showCancelableCustomDialog(context, "重要提示", "请检查储存卡是否可读写，或删除" + AppConstants.ServerConfig.PACKAGE_NAME + "目录后重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                    EnvUtils.restartApp(MainActivity.this);
                }
            }, false);
            return false;
        }
        // The database must contain both this table and the constructionUnitId column; a database
        // missing either one is treated as an older layout, and the user is asked to delete the
        // storage directory.
        if (!DbUtil.tableExists(db, "hd_rc__ZL_QUALITY_MANAGE_DATA_VERSION")
                || !DbUtil.columnExists(db, "hd_rc_QM_CHECKDETAIL", "constructionUnitId")) {
            CustomDialogHelper.showCancelableCustomDialog(context, "重要提示", "请手工删除存储卡中的com.alrebex.hdproject.r目录后再执行后续操作", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.this.finish();
                    EnvUtils.restartApp(MainActivity.this);
                }
            }, false);
            return false;
        }
        return true;
    }

    /**
     * Sets up the camera SDK and its album database. It builds the camera config from the current
     * session, sets the weather URL and creates the album directory when needed, then opens the
     * database file in that directory.
     */
    private void initAlbumDatabase() {
        CameraSettings.init(getApplicationContext());
        CameraConfig cameraConfig = new CameraConfig(UserSession.getUserId(), UserSession.getUserName(), UserSession.getToken(), "2", AppConstants.ServerConfig.S3_API_BASE);
        CameraSettings.setConfig(cameraConfig);
        CameraSettings.WEATHER_URL = C.ConstructApiUrls.getWeatherUrl();
        String path = AppConstants.StoragePaths.ROOT_DIR + File.separator + "album_database";
        File f = new File(path);
        // mkdirs also creates missing parent directories under the storage root on first run.
        if (!f.exists()) {
            f.mkdirs();
        }
        // Builds that are not release builds use a separate file and the debug flag, so debug
        // albums go to pm_album_debug.db and release albums to pm_album.db.
        boolean isDebug = !EnvUtils.isReleaseBuild(this);
        String fileName = isDebug ? "pm_album_debug.db" : "pm_album.db";
        AlbumDbManager.init(context, new DbConfig(path, fileName, isDebug));
    }

    /**
     * In builds that are not release builds, registers the main hdproject.db file on external
     * storage with an optional debug database viewer. The viewer is loaded by reflection, so
     * builds without it still compile; any failure, including a missing class, is printed and
     * ignored.
     */
    private void initDebugDb() {
        if (!EnvUtils.isReleaseBuild(this)) {
            try {
                Class<?> aClass = Class.forName("com.amitshekhar.DebugDB");
                Method method = aClass.getMethod("setCustomDatabaseFiles", HashMap.class);
                HashMap<String, Pair<File, String>> databaseHashMap = new HashMap<>();
                databaseHashMap.put("hdproject.db", new Pair<>(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppConstants.ServerConfig.PACKAGE_NAME + File.separator + "hdproject.db"), ""));
                method.invoke(null, databaseHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the floating shortcut window, reusing one that already exists and showing it again
     * when hidden. Otherwise it builds an image that opens HengXiaoBaoActivity when tapped and
     * registers the window with listeners that log state changes and toast on a denied overlay
     * permission.
     */
    private void initFloatWindow() {
        if (com.yhao.floatwindow.FloatWindow.get() != null) {
            if (!com.yhao.floatwindow.FloatWindow.get().isShowing()) {
                com.yhao.floatwindow.FloatWindow.get().show();
            }
        } else {
            // The view uses the application context because the floating window can outlive this
            // activity.
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageResource(R.drawable.hengxiaobao);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(context, HengXiaoBaoActivity.class);
                    startActivity(it);
                }
            });
            com.yhao.floatwindow.PermissionListener permissionListener = new com.yhao.floatwindow.PermissionListener() {
                @Override
                public void onSuccess() {
                    Logger.info("FloatWindow---PermissionListener ---onSuccess()");
                }

                @Override
                public void onFail() {
                    Logger.info("FloatWindow---PermissionListener ---onFail()");
                    ToastUtils.showLong(context, "工程宝悬浮框授权失败，请到设置-应用管理界面进行授权");
                }

            };
            ViewStateListener floatListener = new ViewStateListener() {
                @Override
                public void onShow() {
                    Logger.info("FloatWindow--- ---onShow()");
                }

                @Override
                public void onHide() {
                    Logger.info("FloatWindow--- ---onHide()");
                }

                @Override
                public void onDismiss() {
                    Logger.info("FloatWindow--- ---onDismiss()");
                }

                @Override
                public void onPositionUpdate(int x, int y) {

                }

                @Override
                public void onMoveAnimStart() {

                }

                @Override
                public void onMoveAnimEnd() {

                }

                @Override
                public void onBackToDesktop() {

                }
            };
            // Size is 10% of the screen width and 10% of the screen height, placed at the left
            // edge and 40% down the screen. The filter list names the activities on which the
            // window is hidden.
            com.yhao.floatwindow.FloatWindow.with(getApplicationContext())
                    .setView(imageView)
                    .setWidth(0, 0.1f)
                    .setHeight(0, 0.1f)
                    .setX(0)
                    .setY(1, 0.4f)
                    .setDesktopShow(true)
                    .setFilter(false, HengXiaoBaoActivity.class, SplashActivity.class, LoginActivity.class, CaptureActivity.class)
                    .setViewStateListener(floatListener)
                    .setPermissionListener(permissionListener)
                    .build();
        }
    }

    /**
     * Wires the header buttons: the left button finishes this activity, the right one opens the
     * scanner after the camera permission is granted, and the second right one opens the to-do
     * search.
     */
    private void initHeaderListener() {
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
                // Before Android 6.0, permissions are granted at install time, so the scanner
                // opens without a runtime request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The outcome arrives in onRequestPermissionsResult under
                        // REQUEST_CAMERA_PERMISSION, which opens the scanner only when the
                        // permission is granted.
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                    } else {
                        openCaptureActivity();
                    }
                } else {
                    openCaptureActivity();

                }


            }

            @Override
            public void clickRight2() {
                if (backlogItems == null || extraBacklogItems == null) return;
                SearchToDoActivity.start(MainActivity.this, currentBacklogTab, backlogItems, extraBacklogItems, backlogPosition, backlogFlag);
            }
        });
    }

    /**
     * Starts the scanner for a result; FLAG_ACTIVITY_CLEAR_TOP reuses a CaptureActivity that is
     * already on the stack instead of stacking a second one.
     */
    private void openCaptureActivity() {
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    /**
     * Handles three request codes: REQUEST_SCAN routes scanned text, 2 retries the APK install
     * after the unknown-sources settings screen, and 99 shows a message returned by the called
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCAN:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its text under "result" inside a Bundle extra named
                    // "bundle".
                    Bundle bundle = data.getBundleExtra("bundle");
                    String result = bundle.getString("result");
                    Log.i(TAG, "onActivityResult: ====> " + result);
                    if (result != null && !result.isEmpty()) {
                        // Structured codes have the form t=<type>&id=<id>. The type is cut from
                        // index 2, so the text is assumed to start with "t=". For example
                        // "t=6&id=abc" gives docType "6" and id "abc", which opens
                        // ProgressApplyDetailActivity with detailId "abc".
                        if (result.contains("t=") && result.contains("&id=")) {
                            String docType = result.substring("t=".length(), result.indexOf("&id="));
                            // The id is everything after the first "&id=", so trailing parameters
                            // stay attached: "t=2&id=9&x=1" yields "9&x=1".
                            String str = result.substring(result.indexOf("&id=") + "&id=".length());
                            Log.i(TAG, "onActivityResult: docType ====> " + docType);
                            Log.i(TAG, "onActivityResult: businessId===> " + str);
                            // Built for every type but opened only for types 0, 1, 3 and 4, which
                            // all show the same work page in the in-app browser.
                            String url = AppConstants.getWorkH5Url(this, str) + "&order=true";
                            Log.i(TAG, "onActivityResult: url===> " + url);
                            if (StringUtils.isEqual(docType, "0")) {
                                WebBroswerActivity.startBrowser(url, this);
                            } else if (StringUtils.isEqual(docType, "1")) {
                                WebBroswerActivity.startBrowser(url, this);
                            } else if (StringUtils.isEqual(docType, "2")) {
                                Intent intent = new Intent(this, DetailActivity.class);
                                Mem mem = new Mem();
                                mem.setId(str);
                                intent.putExtra("yspz_key", mem);
                                intent.putExtra("task_type", "3");
                                startActivity(intent);
                            } else if (StringUtils.isEqual(docType, "3")) {
                                WebBroswerActivity.startBrowser(url, this);
                            } else if (StringUtils.isEqual(docType, "4")) {
                                WebBroswerActivity.startBrowser(url, this);
                            } else if (StringUtils.isEqual(docType, "5")) {
                                Mem mem = new Mem();
                                mem.setId(str);
                                Intent intent = new Intent();
                                intent.putExtra("type", mem);
                                intent.putExtra("status", 1);
                                intent.setClass(this, Gcqz_two_Activity.class);
                                startActivity(intent);
                            } else if (StringUtils.isEqual(docType, "6")) {
                                Intent intent = new Intent();
                                intent.putExtra("detailId", str);
                                intent.putExtra("fromLink", true);
                                intent.setClass(this, ProgressApplyDetailActivity.class);
                                startActivity(intent);
                            } else if (StringUtils.isEqual(docType, "8")) {
                                // Type 8 opens only when the record exists in the local store;
                                // otherwise a toast says the user has no permission to view it.
                                CcpApplyCompleteModelMgr mgr = new CcpApplyCompleteModelMgr(this);
                                CcpApplyCompleteModel complete = mgr.findById2(str);
                                if (complete != null) {
                                    CcpDetailActivity.start(this, complete);
                                } else {
                                    ToastUtils.showShort(this, "暂无浏览权限");
                                }
                            } else if (StringUtils.isEqual(docType, "13")) {
                                QrCodeLedgerDetailActivity.start(this, str);
                            } else if (StringUtils.isEqual(docType, "9")) {
                                SideSupervisorListQueryActivity.start(this, str);
                            } else if (StringUtils.isEqual(docType, "10") || StringUtils.isEqual(docType, "11")) {
                                // Types 10 and 11 take the values of the second and third
                                // &-separated pairs, so "t=10&id=A&n=B" gives s1 "A" and s2 "B".
                                String[] split = result.split("&");
                                String s1 = split[1].split("=")[1];
                                String s2 = split[2].split("=")[1];
                                CorrectionNoticeActivity.start(this, s1, s2);
                            } else if (StringUtils.isEqual(docType, "14")) {
                                Mem mem = new Mem();
                                mem.setId(str);
                                Intent intent = new Intent();
                                intent.putExtra("yspz_key", mem);
                                intent.setClass(this, WgshDetailActivity.class);
                                startActivity(intent);
                            } else if (docType.contains("ht")) {
                                AppConstants.ConstructApiUrls apiUrls = null;
                                WebBroswerActivity.startBrowser(apiUrls.getOrderStatusUrl(docType, str, UserSession.getUserId()), this);
                            }
                        } else {

                            // Any other text is treated as a document link and always opened in
                            // the file viewer as a PDF.
                            String url = result;
                            if (result.startsWith("http")) {
                                // Only links whose host matches the configured server get the
                                // login name appended, so other hosts never receive it.
                                if (isServerHost(result)) {
                                    url += "&uid=" + AppSettings.getValue("loginName", "");
                                }
                            }
                            else {
                                // Text that does not start with "http" is taken as a path on the
                                // configured server, so "doc/a.pdf?x=1" becomes the base URL plus
                                // that path, then "&uid=" and the login name.
                                url = AppConstants.ServerConfig.S3_API_BASE + result + "&uid=" + AppSettings.getValue("loginName", "");
                            }

                            // Every "/m3/" segment in the final URL is rewritten to "/s3/" before
                            // the viewer opens it.
                            String finalUrl = url.replace("/m3/", "/s3/");
                            FileDisplayActivity.launch(this, finalUrl, "pdf", true, false);

                        }
                    } else {
                        ToastUtils.showLong(context, "数据解析失败");
                    }
                }
                break;
            // Code 2 comes back from the unknown-sources settings screen opened in
            // onRequestPermissionsResult; the install is retried whatever the result code.
            case 2:
                AppUpdateUtil.AppDownload.installWithPermission(this);
                break;
            // Code 99 shows a toast only when the called screen returns result code 102; the text
            // is read from the "massage" extra as written.
            case 99:
                if (resultCode == 102) {
                    ToastUtils.showLong(context, data.getStringExtra("massage"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compares only the host parts, ignoring case. A URL with no parsable host gives null and
     * returns false, so such a link gets no uid appended.
     */
    private boolean isServerHost(String url) {
        String host = Uri.parse(url).getHost();
        String serverHost = Uri.parse(AppConstants.ServerConfig.S3_API_BASE).getHost();
        return host != null && host.equalsIgnoreCase(serverHost);
    }

    /**
     * Adds the tabs in the order main, then "hh" if it stays visible, then mine, and selects the
     * home tab. Only the first position whose role is in either group counts, because the loop
     * breaks on the first match.
     */
    protected void initViews(Bundle savedInstanceState) {
        headerView = (CommonHeaderView) findViewById(R.id.common_head);
        procedureTab = (RadioButton) findViewById(R.id.quality_control_tab_2);
        FragmentManager fm = getSupportFragmentManager();
        tabManager = new TabManager(fm, true);
        fm.popBackStack();

        tabManager.addTab(new FragmentTab(context, "main", MainFragment.class));
        positions = new UserZspsGcglPstnMgr(this).findByCurrentUser();
        if (!useProcedureV2) {
            for (UserZspsGcglPstn pstn : positions) {
                if (firstRoleGroup.contains(pstn.getZplRole())) {
                    roleType = 1;
                    procedureTab.setVisibility(View.GONE);
                    break;
                } else if (secondRoleGroup.contains(pstn.getZplRole())) {
                    roleType = 2;
                    procedureTab.setVisibility(View.GONE);
                    break;
                }
            }
            // With no matching role the procedure button stays visible and the "hh" tab is added;
            // after a match the manager holds no "hh" tab and the button is hidden.
            if (procedureTab.getVisibility() != View.GONE) {
                tabManager.addTab(new FragmentTab(context, "hh", ProcedureFragment.class));
            }
        } else {
            tabManager.addTab(new FragmentTab(context, "hh", ProcedureFragment2.class));
        }

        tabManager.addTab(new FragmentTab(context, "mine", MeFragment.class));
        // This runs before the group listener is attached, so the first selection goes straight to
        // switchTab rather than through the listener.
        switchTab(R.id.quality_control_tab_1);

        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkAvailable) {
                switchTab(checkAvailable);
            }
        });
        // Runs after the initial switchTab, so on the devices this check matches it replaces the
        // header flags that call set; later switches to the home tab set the flags again.
        if (UiUtils.isBetaOrFinalPad(this)) {
            headerView.setIconVisibity(false, false, false);
        } else {
            headerView.setIconVisibity(false, true, false);
        }
    }

    /**
     * Only with a network connection, posts the user record and reads storage credentials from the
     * reply. The reply's "data" field is itself a JSON string, so it is parsed a second time.
     * Parse errors are printed and leave the earlier stored values unchanged.
     */
    public void initOssConfig() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            AcceptanceApi.postUserRecord(UserSession.getUserId(UiUtils.getAppContext()), new StringCallBack.ResponseListener() {
                @Override
                public void onSuccess(String json, Object obj) {
                    // the response carries storage credentials, so its body is not logged
                    Log.d(TAG, "onSuccess");
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String data = jsonObject.getString("data");
                        jsonObject = new JSONObject(data);
                        String accessKey = jsonObject.getString("accessId");
                        String secretKey = jsonObject.getString("accessKey");
                        String endpoint = jsonObject.getString("endpoint");
                        String bunket = jsonObject.getString("bunket");

                        // Each preference key stores the reply field of the same name, even though
                        // the local names differ: "accessKey" gets the reply's accessKey value,
                        // held in secretKey, and "accessId" gets the reply's accessId value, held
                        // in accessKey.
                        SharedPrefsUtils.putValue(getApplicationContext(), "accessKey", (Object) secretKey);
                        SharedPrefsUtils.putValue(getApplicationContext(), "accessId", (Object) accessKey);
                        SharedPrefsUtils.putValue(getApplicationContext(), "bunket", (Object) bunket);
                        // The bucket is stored twice, under "bunket" and under the OSS_TEST_BUCKET
                        // key.
                        SharedPrefsUtils.putValue(getApplicationContext(), AppConstants.OssConfig.OSS_TEST_BUCKET, (Object) bunket);
                        SharedPrefsUtils.putValue(getApplicationContext(), "endpoint", (Object) endpoint);

                        OssClientConfig update = OssClientConfig.init(accessKey, secretKey, endpoint, bunket);
                        // The same four values go to the storage client config, passed in the
                        // order accessId, accessKey, endpoint, bucket.
                        OssManager.saveConfig(context, update);
                        // 相机配置返回
                        CameraConfig cameraConfig = CameraSettings.getConfig();
                        cameraConfig.setAppVersion(bunket);
                        cameraConfig.setChannel(endpoint);
                        cameraConfig.setRegion(accessKey);
                        cameraConfig.setClientType(secretKey);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String json, int code, String msg) {
                    Log.d(TAG, "onError: " + json);
                }
            });
        }
    }

    /**
     * Selects the tab for a radio button id and sets the three header icon flags to match. Only
     * the procedure tab's flags depend on useProcedureV2. An id that matches no case changes
     * nothing.
     */
    private void switchTab(int checkAvailable) {
        switch (checkAvailable) {
            case R.id.quality_control_tab_1:
                tabManager.selectTab("main");
                headerView.setIconVisibity(false, true, false);
                break;
            case R.id.quality_control_tab_2:
                ProcedureFragment fragment = (ProcedureFragment) tabManager.getFragment("hh");
                // The pending list is refreshed only for a push-driven switch and only when the
                // fragment has already been created.
                if (fragment != null && refreshOnSwitch) {
                    fragment.refreshPending();
                }
                tabManager.selectTab("hh");
                if (useProcedureV2)
                    headerView.setIconVisibity(false, false, true);
                else
                    headerView.setIconVisibity(false, false, false);
                break;
            case R.id.quality_control_tab_3:
                tabManager.selectTab("mine");
                headerView.setIconVisibity(false, false, false);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the installer permission. When it is denied on Android 8.0 or later, the
        // unknown-sources settings screen for this package opens with code 2, and onActivityResult
        // retries the install when it returns.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUpdateUtil.AppDownload.openApkInstaller(this);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivityForResult(intent, 2);
                    }
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                // An empty result array can be returned when the request is interrupted, so it is
                // treated as a denial.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCaptureActivity();
                } else {
                    ToastUtils.showLong(context, "相机权限申请失败");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Two back presses within 3 seconds finish all activities and move the task to the background.
     * The post-increment means the first press sees 0, shows the toast and schedules the reset,
     * while the second sees 1 and exits. A third press before the reset matches no case. The back
     * key is always consumed, and the reset runs on the Timer's own thread.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (backPressCount++) {
                case 0:
                    ToastUtils.showShort(this, "再按一次退出");
                    Timer t = new Timer();
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // 3秒按键无效
                            backPressCount = 0;
                        }
                    }, 3000);
                    break;
                case 1:
                    ActivityStack.getInstance().finishAllAndBackground(this);
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set by the fragment that owns the backlog and passed unchanged to SearchToDoActivity by
     * clickRight2.
     */
    public void setBacklogFlag(boolean b) {
        this.backlogFlag = b;
    }

    /**
     * Copies the elements into the existing list, so later changes to the caller's list do not
     * affect what the search screen receives. The argument must not be null, because addAll throws
     * on null.
     */
    public void setBacklogItems(ArrayList<BacklogInfo.DataBean> backlogList) {
        backlogItems.clear();
        backlogItems.addAll(backlogList);
    }

    /**
     * Same copy rule as setBacklogItems, for the second list handed to the search screen.
     */
    public void setExtraBacklogItems(ArrayList<BacklogInfo.DataBean> backlogList) {
        extraBacklogItems.clear();
        extraBacklogItems.addAll(backlogList);
    }

    /**
     * Records which backlog tab is showing. With useProcedureV2, only tab 0 shows the third header
     * icon, which opens the search.
     */
    public void setCurrentBacklogTab(int tab) {
        currentBacklogTab = tab;
        if (useProcedureV2) {
            if (tab == 0) headerView.setIconVisibity(false, false, true);
            else headerView.setIconVisibity(false, false, false);
        }
    }

    /**
     * Returns the list loaded in initViews itself, so callers see the same object this activity
     * holds.
     */
    public List<UserZspsGcglPstn> getRoles() {
        return positions;
    }

    /**
     * 1 or 2 after a role-group match in initViews, otherwise -1; it stays -1 whenever
     * useProcedureV2 is true.
     */
    public int getRoleType() {
        return roleType;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the network listener before the activity is torn down, so no update check is
        // started for a destroyed activity.
        NetworkMonitor.getInstance().unregister();
        super.onDestroy();
    }
}
