/*
 * Shows a full-screen welcome image at launch and decides where the user goes next: the login
 * screen, or the main screen after an automatic sign-in. A background task first checks
 * permissions and whether the stored app version code matches the installed one, and only when
 * both pass does it try the stored credentials. An online login saves the user data and then
 * requests the user's positions and role; each outcome of the position request opens the main
 * screen. Any login error falls back to matching the saved credentials against the local user
 * store.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.UserZspsGcglPstnMgr;
import com.alrebex.roomacceptance.mgr.UsersManageMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.UserMgr;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.DesUtils;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    /**
     * Read from preferences by the background task on each launch, after which the task writes
     * false back.
     */
    private boolean isFirstUse;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Logs the milliseconds elapsed since BaseApplication.startTime; this runs on every focus
        // change, so only the first entry reflects launch time.
        Logger.errorLong("APP启动时间--------->" + (System.currentTimeMillis() - BaseApplication.startTime) + "毫秒");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.errorWithTag(TAG, "---->onResume()");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.errorWithTag(TAG, "---->onCreate()");

        // When other activities already sit below this one in the task, the splash closes at once,
        // so the running task is not sent through the login flow again.
        if (!isTaskRoot()) {
            System.out.println("Splash_Activity Not isTaskRoot");
            finish();
            return;
        }

        // 比较平板的类型
        if (UiUtils.isBetaOrFinalPad(getApplicationContext())) {
            // The global flag is the inverse of the device-type check: false on devices that pass
            // it, true on all others.
            C.FLAG_ENABLED = false;
        } else {
            C.FLAG_ENABLED = true;
        }

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        Resources res = getResources();
        Bitmap bmp;
        if (UiUtils.isBetaOrFinalPad(this)) {
            bmp = BitmapFactory.decodeResource(res, R.drawable.bg);
        }else {
            bmp = BitmapFactory.decodeResource(res, R.drawable.bg);
        }
        welcomeImageView = (ImageView) findViewById(R.id.iv_welcome);
        // The bitmap decoded above belongs to this activity and is recycled in onDestroy.
        welcomeImageView.setImageBitmap(bmp);

        // Stops the JPush service for the whole application context while the splash is starting.
        JPushInterface.stopPush(getApplicationContext());

        // The checks and preference reads run on the heavy pool, off the main thread; each branch
        // ends either by starting LoginActivity or by calling autoLogin.
        ThreadPools.getHeavyPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!PermissionUtil.hasAllPermissions(SplashActivity.this)) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                    return;
                }

                // 判断是否是首次登入
                SharedPreferences sharedPreferences = getSharedPreferences("isFirstUse", Activity.MODE_PRIVATE);
                isFirstUse = sharedPreferences.getBoolean("isFirstUse", true);

                {
                    // The saved version code defaults to 0 when absent; any difference from the
                    // installed code sends the user to login (e.g. saved 12, installed 13), and an
                    // equal code tries auto-login.
                    if (SharedPrefsUtils.getValue(SplashActivity.this, "versionCode", 0).intValue() != EnvUtils.getVersionCode(SplashActivity.this)) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        SplashActivity.this.finish();
                    } else {
                        autoLogin();
                    }
                    // 改变标识，表示不是首次登入
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isFirstUse", false);
                    editor.commit();
                }
            }
        });
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // The password is stored encrypted and decrypted only for the network call, while the
        // encrypted form is what gets saved and later compared offline. A missing name or
        // password, or no network, sends the user to login.
        final String loginName = UserSession.getLoginName(getApplicationContext());
        final String encryptedPsw = UserSession.getPsw(getApplicationContext());

        String psw = DesUtils.decryptHexString(encryptedPsw);

        if (!TextUtils.isEmpty(loginName)
                && !TextUtils.isEmpty(psw)) {
            // 自动登录
            if (NetworkUtils.isNetworkAvailable(this)) {
                AcceptanceApi.login(loginName, psw, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object returnObj) {
                        // Persists the name and the still-encrypted password, the same pair
                        // offlineLogin later looks up.
                        AppSettings.saveKeyValues(new String[]{"loginName", loginName});
                        AppSettings.saveKeyValues(new String[]{"psw", encryptedPsw});

                        try {
                            // The response is parsed twice, once into the session user info and
                            // once into UserMgr's login data; a parse failure is only printed.
                            // Position and role requests then both start asynchronously, and only
                            // the position callback navigates, so the role may still be loading
                            // when MainActivity opens.
                            JSONObject json = new JSONObject(result);
                            UserSession.saveUserInfo(json);
                            UserMgr mgr = new UserMgr(SplashActivity.this);
                            mgr.saveLoginData(new JSONObject(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // 重新获取岗位列表
                        loadUserPosition();
                        // 重新获取用户角色
                        loadUserRole();
                    }

                    @Override
                    public void onError(String result, int errorNo, String strMsg) {
                        // When the error number is 0, strMsg is parsed as user JSON and saved
                        // before the offline fallback.
                        if (errorNo == 0) {
                            try {
                                JSONObject json = new JSONObject(strMsg);
                                UserSession.saveUserInfo(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Both branches call offlineLogin, so every login error, whatever its
                        // number, ends in the local credential check.
                        if (errorNo == 100001 || errorNo == 100002 || errorNo == 100003 || errorNo == -10000) {
                            offlineLogin(loginName, encryptedPsw, result);
                        } else { // 其他异常情况进入离线模式
                            offlineLogin(loginName, encryptedPsw, result);
                        }
                    }
                });
            } else {
                // Without a network no offline attempt is made here; the user goes straight to the
                // login screen.
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Posts the info params to the user-info URL and stores data.zspsGcglUser.zrole as the session
     * role; a missing key or parse error is logged and the role stays as it was. It never
     * navigates.
     */
    private void loadUserRole() {
        String params = ParamsManager.buildInfoParams(this);
        HttpUtils.postAsync(this, C.getUserInfoUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object returnObj) {
                Logger.infoLongWithTag(TAG, "onSuccess: " + result);
                try {
                    UserSession.setRole(new JSONObject(result).getJSONObject("data").getJSONObject("zspsGcglUser").getString("zrole"));
                } catch (Exception e) {
                    Logger.errorWithTag(TAG, "onSuccess: Exception " + e);
                }
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                Logger.warnWithTag(TAG, "onError: " + result + errorNo);
            }
        });
    }

    /**
     * Fetches the user's positions into the local position store and opens MainActivity from each
     * of its three callback paths: success, JSON failure and request error.
     */
    private void loadUserPosition() {
        String params = ParamsManager.buildEmptyParams(this);
        HttpUtils.postAsync(this, C.getUserPositionUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object returnObj) {
                Log.i(TAG, "获取用户岗位接口  onSuccess: result=====> " + result);

                try {
                    UserZspsGcglPstnMgr mgr = new UserZspsGcglPstnMgr(SplashActivity.this);
                    // Clearing before parsing means a malformed response leaves the store empty
                    // rather than holding the previous positions.
                    mgr.clearAll();
                    JSONObject jsonObj = new JSONObject(result);
                    mgr.updateFromJson(jsonObj);
                    // 跳转主页
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    SplashActivity.this.finish();
                }
            }

            @Override
            public void onError(String result, int errorNo, String strMsg) {
                Log.i(TAG, "onError: " + result);

                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
        });
    }

    /**
     * Looks up a local user whose name and psw columns match the login name and encrypted
     * password; a match saves those credentials and opens MainActivity with an offline-mode toast,
     * otherwise the login screen opens.
     */
    private void offlineLogin(String loginName, String psw, String result) {
        UsersManageMgr userManagerMgr = new UsersManageMgr(SplashActivity.this);

        if (userManagerMgr.findUser("name", loginName, "psw", psw) != null) {
            ToastUtils.showToast(SplashActivity.this, "进入离线本地编辑数据库", Toast.LENGTH_SHORT);
            AppSettings.saveKeyValues(new String[]{"loginName", loginName});
            AppSettings.saveKeyValues(new String[]{"psw", psw});
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }

    /**
     * Assigned in onCreate and cleared in onDestroy.
     */
    ImageView welcomeImageView;

    @Override
    protected void onDestroy() {
        // Recycles the welcome bitmap decoded in onCreate to release its pixel memory, skipping a
        // null view, a non-bitmap drawable or an already recycled bitmap; the view is then nulled.
        if (welcomeImageView != null) {
            Drawable drawable = welcomeImageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            welcomeImageView = null ;
        }
        super.onDestroy();
    }
}
