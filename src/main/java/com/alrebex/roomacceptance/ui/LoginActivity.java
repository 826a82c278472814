/*
 * Runs the sign-in screen, which either checks the typed credentials against a local user table or
 * sends them to the server, depending on a stored version code and a sync check. A server login
 * saves the name, an optional DES hex form of the password, a local user row and the session JSON,
 * and resumes JPush. It then chains an authority sync, a position fetch and a role fetch, and the
 * position callbacks open MainActivity. Non-release builds also show an environment picker whose
 * choice is kept under "beta_network" and applied through C.ServerConfig.refreshRoots. A captcha
 * panel appears after repeated failures, and the password field uses KeyboardController instead of
 * the system keyboard.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.constants.NETWORK_TYPE;
import com.alrebex.roomacceptance.mgr.AcceptanceApi;
import com.alrebex.roomacceptance.mgr.AppSettings;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.mgr.UserZspsGcglPstnMgr;
import com.alrebex.roomacceptance.mgr.UsersManageMgr;
import com.alrebex.roomacceptance.mgr.constructioninspection.UserMgr;
import com.alrebex.roomacceptance.model.User;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.params.ParamsManager;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.CaptchaUtils;
import com.alrebex.roomacceptance.util.DesUtils;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectExpandableListDialog;
import com.alrebex.roomacceptance.wiget.SelectListDialog;
import com.alrebex.sdk.hdkeyboard.KeyboardController;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_api;
    private Button bt_api;
    private LinearLayout ll_api;
    private EditText username;
    private EditText psw;
    private ImageView iv_isSave;
    private LinearLayout ll_savePsw;
    private LinearLayout ll_savePswContainer;
    /**
     * Mirrors the "isSavewPsw" setting loaded in initView and is toggled by the remember row; it
     * is only read when a login succeeds, to decide whether the encrypted password is persisted.
     */
    private boolean savePsw = false;
    /**
     * Created only on the server path of attemptLogin and dismissed by both callbacks of
     * loginRequest.
     */
    private MyDialog loadingDialog;
    private EditText etVerificationCode;
    private ImageView ivVerificationCode;
    private TextView commit;
    /**
     * Stays null until the password field first gains focus; a new controller replaces it on every
     * focus gain.
     */
    private KeyboardController keyboardHelper;
    private Context context = this;
    private Activity mActivity = this;
    private Button btnSwitchNetWork;
    private SelectListDialog selectNetworkDialog;
    /**
     * Default environment, whose code is also the fallback when no "beta_network" value has been
     * saved.
     */
    private NETWORK_TYPE network = NETWORK_TYPE.STUDY;
    /**
     * Counts server errors with status 100001; it lives only in this instance, so a new
     * LoginActivity starts again at 0.
     */
    private int inputErrorCount = 0;
    private final int MAX_INPUT_ERROR_COUNT = 3;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        isShowWaterMark = false;
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and recent-apps thumbnails while
        // credentials are on screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        // 检验权限
        PermissionUtil.requestPermissions(this);
        // Must follow setContentView, because initView looks up views from that layout.
        initView();
        // 停止极光推送
        JPushInterface.stopPush(getApplicationContext());
        setStatusBarViewColor(R.color.orange_bg);
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Logs each permission check with its pid and uid, then returns the base class result
        // unchanged.
        Logger.errorLong("" + permission + "  " + pid + "  " + uid);
        return super.checkPermission(permission, pid, uid);
    }

    /**
     * Binds the views, restores the saved name, password and remember flag, sets up the
     * environment row and routes the password field to the custom keyboard.
     */
    protected void initView() {
        et_api = (EditText) findViewById(R.id.et_api);
        bt_api = (Button) findViewById(R.id.bt_api);
        ll_api = (LinearLayout) findViewById(R.id.ll_api);
        btnSwitchNetWork = (Button) findView(R.id.btnSwitchNetWork);
        commit = (TextView) findView(R.id.commit);
        username = (EditText) findViewById(R.id.username);
        psw = (EditText) findViewById(R.id.psw);
        iv_isSave = (ImageView) findViewById(R.id.iv_isSavePsw);
        ll_savePsw = (LinearLayout) findViewById(R.id.ll_savePsw);
        ll_savePswContainer = (LinearLayout) findViewById(R.id.ll_savePsw);
        // 验证码
        etVerificationCode = (EditText) findView(R.id.etVerificationCode);
        ivVerificationCode = (ImageView) findView(R.id.ivVerificationCode);
        commit.setOnClickListener(this);
        btnSwitchNetWork.setOnClickListener(this);
        ll_savePsw.setOnClickListener(this);
        ll_savePswContainer.setOnClickListener(this);
        ivVerificationCode.setOnClickListener(this);
        // 查看密码
        final ImageView seePwd = (ImageView) findView(R.id.iv_see_pwd);
        seePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the whole input type, so the masked type CLASS_TEXT |
                // VARIATION_PASSWORD never equals VISIBLE_PASSWORD and the first tap reveals the
                // text.
                if (psw.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    seePwd.setImageLevel(1);//密码可见
                } else {
                    psw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    seePwd.setImageLevel(0);//密码不可见
                }
                // Puts the cursor after the last character once the input type has changed, so
                // typing continues at the end.
                String pwd = psw.getText().toString();
                if (!TextUtils.isEmpty(pwd))
                    psw.setSelection(pwd.length());
            }
        });

        commit.setText(R.string.login);
        // Runs before the credentials are restored, so the environment code and server roots are
        // set as soon as the screen appears.
        initNetworkSwitch();
        String getName = UserSession.getLoginName(getApplicationContext());
        //将密码取出解密
        String getPsw = UserSession.getPsw(getApplicationContext());
        // The stored value is the DES hex form written at login; the decrypted text is shown only
        // when it is not empty, so with nothing saved the field stays blank.
        String decPsw = DesUtils.decryptHexString(getPsw);
        if (!TextUtils.isEmpty(decPsw)) {
            psw.setText(decPsw);
        }
        username.setText(getName);
        // 是否记住密码
        String isSavePsw = (String) AppSettings.getValue("isSavewPsw", "0");
        if (isSavePsw.equals("0")) {
            iv_isSave.setImageResource(R.drawable.login_select);
            savePsw = false;
        } else {
            iv_isSave.setImageResource(R.drawable.login_pickons);
            savePsw = true;
        }

        // Keeps the system keyboard closed when the screen opens, even if an edit field takes
        // focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 密码框获取焦点时不弹出系统软键盘
        try {
            // Calls setShowSoftInputOnFocus(false) through reflection so that focusing psw does
            // not raise the system keyboard; any failure is only printed and the field keeps its
            // default behaviour.
            Class<?> cls = psw.getClass();
            Method setShowSoftInputOnFocus;
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(psw, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 密码框使用自定义安全键盘
        psw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the custom keyboard; gaining focus closes the system keyboard
                // for the focused view and shows a fresh KeyboardController bound to psw.
                if (!hasFocus) {
                    if (keyboardHelper != null) {
                        keyboardHelper.hide();
                    }
                } else {
                    View old = getCurrentFocus();
                    HideSoftInput(old.getWindowToken());

                    keyboardHelper = new KeyboardController(mActivity, psw);
                    keyboardHelper.show();
                }
            }
        });

    }

    /**
     * In a release environment the address row and switch button are hidden and no saved code is
     * read, so network keeps its default.
     */
    private void initNetworkSwitch() {
        if (EnvUtils.isReleaseEnv(this)) {
            ll_api.setVisibility(View.GONE);
            btnSwitchNetWork.setVisibility(View.GONE);
        } else {
            ll_api.setVisibility(View.VISIBLE);

            // The code is stored as a string and parsed back to an int, with the current network's
            // code as the default.
            Object val = AppSettings.getValue("beta_network", String.valueOf(this.network.code));
            int code = Integer.parseInt(val.toString());
            // Codes 0 to 5 map to STUDY, DEBUG, UAT, CURRENT_DEBUG, RELEASE and CUSTOM, in the
            // same order as the dialog items; any other code falls back to CURRENT_DEBUG.
            switch (code) {
                case 0:
                    network = NETWORK_TYPE.STUDY;
                    break;
                case 1:
                    network = NETWORK_TYPE.DEBUG;
                    break;
                case 2:
                    network = NETWORK_TYPE.UAT;
                    break;
                case 3:
                    network = NETWORK_TYPE.CURRENT_DEBUG;
                    break;
                case 4:
                    network = NETWORK_TYPE.RELEASE;
                    break;
                case 5:
                    network = NETWORK_TYPE.CUSTOM;
                    break;
                default:
                    network = NETWORK_TYPE.CURRENT_DEBUG;
                    break;
            }
            // Writes the code back, clears the custom base URL and refreshes the roots, so every
            // start of this screen resets a saved custom base.
            updateNetworkSettings();

            bt_api.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(et_api.getText())) {
                        ToastUtils.showShort(mContext, "请输入自定义地址");
                    } else {
                        String str = et_api.getText().toString();
                        // Expects exactly two lines, for example "A\nB": A becomes the beta base
                        // URL and B is saved as "test_url", followed by a toast and a roots
                        // refresh.
                        String[] urls = str.split("\n");
                        if (urls.length == 2) {
                            String baseUrl = urls[0];
                            String testUrl = urls[1];
                            AppSettings.setBetaNetworkUrl(baseUrl);
                            AppSettings.saveValue("test_url", testUrl);
                            ToastUtils.showShort(mContext, "地址保存成功");
                            C.ServerConfig.refreshRoots();
                        } else {
                            AppSettings.saveValue("test_url", "");
                            SharedPrefsUtils.putValue(LoginActivity.this, "beta_network_url", (Object) "");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the custom keyboard first; only a press with the keyboard hidden leaves the
        // screen.
        if (keyboardHelper != null && keyboardHelper.isShowing()) {
            keyboardHelper.hide();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.commit) {
            // In CUSTOM mode an empty address field stops the login before any check or request
            // runs.
            if (network == NETWORK_TYPE.CUSTOM && TextUtils.isEmpty(et_api.getText())) {
                ToastUtils.showShort(mContext, "自定义地址为空");
                return;
            }
            attemptLogin();
        } else if (id == R.id.ll_savePsw) {
            //是否保存密码:0代表不保存,1代表保存
            if (!savePsw) {
                // Turning remembering on changes only the flag and the icon; nothing is stored
                // until a login succeeds.
                savePsw = !savePsw;
                // 保存密码
                iv_isSave.setImageResource(R.drawable.login_pickons);
            } else {
                // Turning it off clears the stored password at once, but "isSavewPsw" keeps its
                // old value until the next successful login writes "0".
                savePsw = !savePsw;
                // 不保存密码,将保存的密码清空
                AppSettings.saveKeyValues("psw", "");
                iv_isSave.setImageResource(R.drawable.login_select);
            }
        } else if (id == R.id.ivVerificationCode) {
            refreshVerificationCode();
        } else if (id == R.id.btnSwitchNetWork) {
            showNetworkDialog();
        }
    }

    /**
     * 选择运行环境地址
     */
    private void showNetworkDialog() {
        // Builds six items, each carrying its NETWORK_TYPE as data; a pick is applied immediately
        // through updateNetworkSettings.
        SelectListDialog dialog = SelectListDialog.newInstance(new SelectListDialog.SelectListener() {
            @Override
            public void populateItems(SelectListDialog dialog, List<SelectExpandableListDialog.ChooseItem> items) {
                SelectExpandableListDialog.ChooseItem item1 = new SelectExpandableListDialog.ChooseItem();
                item1.setName(NETWORK_TYPE.STUDY.describe);
                item1.setData(NETWORK_TYPE.STUDY);
                items.add(item1);

                SelectExpandableListDialog.ChooseItem item2 = new SelectExpandableListDialog.ChooseItem();
                item2.setName(NETWORK_TYPE.DEBUG.describe);
                item2.setData(NETWORK_TYPE.DEBUG);
                items.add(item2);

                SelectExpandableListDialog.ChooseItem item3 = new SelectExpandableListDialog.ChooseItem();
                item3.setName(NETWORK_TYPE.UAT.describe);
                item3.setData(NETWORK_TYPE.UAT);
                items.add(item3);

                SelectExpandableListDialog.ChooseItem item4 = new SelectExpandableListDialog.ChooseItem();
                item4.setName(NETWORK_TYPE.CURRENT_DEBUG.describe);
                item4.setData(NETWORK_TYPE.CURRENT_DEBUG);
                items.add(item4);

                SelectExpandableListDialog.ChooseItem item5 = new SelectExpandableListDialog.ChooseItem();
                item5.setName(NETWORK_TYPE.RELEASE.describe);
                item5.setData(NETWORK_TYPE.RELEASE);
                items.add(item5);

                SelectExpandableListDialog.ChooseItem item6 = new SelectExpandableListDialog.ChooseItem();
                item6.setName(NETWORK_TYPE.CUSTOM.describe);
                item6.setData(NETWORK_TYPE.CUSTOM);
                items.add(item6);
            }

            @Override
            public boolean onItemSelected(SelectListDialog dialog, SelectExpandableListDialog.ChooseItem item) {
                network = (NETWORK_TYPE) item.getData();
                updateNetworkSettings();
                return true;
            }
        });

        dialog.show(getFragmentManager(), "");
    }

    /**
     * 存储并刷新网络设置
     */
    private void updateNetworkSettings() {
        // Clears any custom base URL and saves the chosen code before refreshRoots, so the
        // refreshed roots follow the new environment.
        AppSettings.setBetaNetworkUrl("");
        AppSettings.saveKeyValues("beta_network", String.valueOf(network.code));
        C.ServerConfig.refreshRoots();
        if (NETWORK_TYPE.CUSTOM == network) {
            bt_api.setVisibility(View.VISIBLE);
            // Both branches fill et_api with PROJECT_API_BASE and S3_API_BASE on two lines, the
            // same two-line format the save button parses; only CUSTOM shows that button.
            String text = C.ServerConfig.PROJECT_API_BASE + "\n" + C.ServerConfig.S3_API_BASE;
            et_api.setText(text);
        } else {
            bt_api.setVisibility(View.GONE);
            String text = C.ServerConfig.PROJECT_API_BASE + "\n" + C.ServerConfig.S3_API_BASE;
            et_api.setText(text);
        }
        // Labels the switch button with the chosen environment's description.
        btnSwitchNetWork.setText(network.describe);
    }

    /**
     * Public with a View parameter so it can serve as a click handler; opens ForgetPswActivity on
     * top of this screen.
     */
    public void forgetPswClick(View view) {
        Intent intent = new Intent(mContext, ForgetPswActivity.class);
        startActivity(intent);
    }

    /**
     * Checks run in a fixed order: permissions, user name, password, then the captcha if its panel
     * is visible; only then is the offline or server path chosen.
     */
    private void attemptLogin() {
        // A false result from requestPermissions shows the permission dialog and stops the login.
        if (!PermissionUtil.requestPermissions(this)) {
            CustomDialogHelper.showMessageDialog(this, "温馨提示", "应用获取手机相关权限失败，请检查应用的权限是否关闭");
            return;
        }
        String name = username.getText().toString();
        final String password = psw.getText().toString();

        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort(LoginActivity.this, "请输入用户名");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort(LoginActivity.this, "请输入密码");
            return;
        }
        // The captcha is checked only while its panel is shown; an empty or wrong entry shows a
        // new image, clears the field and stops the login.
        View layVerificationCode = findView(R.id.layVerificationCode);
        if (layVerificationCode.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etVerificationCode.getText().toString())) {
                ToastUtils.showShort(LoginActivity.this, "请输入验证码");
                refreshVerificationCode();
                return;
            } else if (!StringUtils.isCodeMatch(etVerificationCode.getText().toString(), CaptchaUtils.getInstance().getCode())) {
                ToastUtils.showShort(LoginActivity.this, "验证码输入有误");
                refreshVerificationCode();
                return;
            }
        }
        // Hides the panel once the captcha has passed, or was never shown.
        findView(R.id.layVerificationCode).setVisibility(View.GONE);
        //检测本地数据库是否需要升级.
        int reVCode = SharedPrefsUtils.getValue(this, "versionCode", Integer.valueOf(0));
        boolean dataSyncNeeded = NetworkUtils.isDataSyncNeeded(LoginActivity.this);
        if (reVCode == EnvUtils.getVersionCode(this) && !dataSyncNeeded) {
            offlineLogin(name, password);
            return;
        } else {
            loadingDialog = MyDialog.showLoading(this, "加载中...", true, null);
            loginRequest(name, password);
        }
    }

    /**
     * 登录请求
     */
    private void loginRequest(final String username, final String password) {
        // On success the password is always encrypted and saved in the local user table, whatever
        // the remember flag, so offlineLogin can later match it by encrypting the typed password
        // the same way.
        AcceptanceApi.login(username, password, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                // 登录成功
                try {
                    loadingDialog.dismiss();
                    findView(R.id.layVerificationCode).setVisibility(View.GONE);
                    String encodePassword = DesUtils.encryptToHexString(password);
                    // 保存账号密码
                    AppSettings.saveKeyValues("loginName", username);
                    //是否保存密码:0代表不保存,1代表保存
                    if (savePsw) {
                        AppSettings.saveKeyValues("psw", encodePassword);
                        AppSettings.saveKeyValues("isSavewPsw", "1");

                    } else {
                        AppSettings.saveKeyValues("psw", "");
                        AppSettings.saveKeyValues("isSavewPsw", "0");
                    }
                    UsersManageMgr usertmanagemgr = new UsersManageMgr(getApplicationContext());
                    User user = new User();
                    user.setName(username);
                    user.setPsw(encodePassword);
                    usertmanagemgr.save(user);

                    // The response is parsed twice, once for the session and once for UserMgr; any
                    // exception in this block is only printed and skips the remaining steps here,
                    // but syncAuthorityData still runs.
                    UserSession.saveUserInfo(new JSONObject(result));
                    // save loginData
                    new UserMgr(mContext).saveLoginData(new JSONObject(result));
                    // 开启极光
                    if (JPushInterface.isPushStopped(getApplicationContext())) {
                        JPushInterface.resumePush(getApplicationContext());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Continues the login chain, which ends with MainActivity being opened from
                // fetchUserPosition's callbacks.
                syncAuthorityData();
            }


            @Override
            public void onError(String result, int status, String requestType) {
                //自行处理Toast 错误
                loadingDialog.dismiss();
                // The server's error text is shown as the toast message.
                ToastUtils.showShort(mContext, result);
                // Only status 100001 is counted: three such errors in a row give counts 1, 2 and
                // 3, and the third shows the captcha and resets the count to 0.
                if (status == 100001) {
                    inputErrorCount += 1;
                    if (inputErrorCount >= MAX_INPUT_ERROR_COUNT) {
                        inputErrorCount = 0;
                        refreshVerificationCode();
                    }
                }
            }

        });
    }

    /**
     * 刷新验证码
     */
    private void refreshVerificationCode() {
        // Shows the captcha panel, takes the image from the CaptchaUtils singleton whose getCode
        // attemptLogin compares against, and clears the previous entry.
        findView(R.id.layVerificationCode).setVisibility(View.VISIBLE);
        Bitmap bitmap = CaptchaUtils.getInstance().getBitmap();
        ivVerificationCode.setImageBitmap(bitmap);
        etVerificationCode.setText("");
    }

    private void offlineLogin(String name, String psw) {
        // Encrypts the typed password to the same hex form loginRequest stored, then looks up a
        // user row matching both name and password.
        String newPSW = DesUtils.encryptToHexString(psw);
        UsersManageMgr usermanagemgr = new UsersManageMgr(getApplicationContext());
        User user = usermanagemgr.findUser("name",
                name, "psw", newPSW);
        // A match saves the credentials the same way as a server login, then goes straight to
        // MainActivity with no push, authority, position or role calls.
        if (user != null) {
            ToastUtils.showToast(LoginActivity.this, "进入离线本地编辑数据库", Toast.LENGTH_SHORT);
            // 登录成功
            // 保存账号密码
            AppSettings.saveKeyValues("loginName", name);
            //是否保存密码:0代表不保存,1代表保存
            if (savePsw) {
                AppSettings.saveKeyValues("psw", newPSW);
                AppSettings.saveKeyValues("isSavewPsw", "1");
            } else {
                AppSettings.saveKeyValues("isSavewPsw", "0");
                AppSettings.saveKeyValues("psw", "");
            }

            // 跳转到主界面
            Intent intent = new Intent(mContext, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // When no local row matches, a network error toast is shown, since this path is only
            // taken instead of contacting the server.
            ToastUtils.showShort(mContext, "网络异常，请检查网络连接");
            return;
        }
    }

    public void onClickTset(View view) {

    }

    // 同步数据权限
    private void syncAuthorityData() {
        // Posts the info JSON to the role check URL with the application context; the response
        // decides the "AuthorityName" entry in the "AuthorityWorkCheckData" store.
        final String syncBaseData = C.buildInfoParamJson();
        HttpUtils.postAsync(BaseApplication.getInstance().getApplicationContext(), C.getChkRoleUrl(),
                syncBaseData, new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String result, Object tag) {
                        // 返回结果
                        try {
                            JSONObject resultJSONObject = new JSONObject(result);
                            boolean success = resultJSONObject
                                    .getBoolean("success");
                            // A true "success" stores the "data" string, while false or any parse
                            // error stores an empty string.
                            if (success) {
                                String data = resultJSONObject.getString("data");
                                Logger.infoWithTag("LogUtils", "--------------->" + data);
                                SharedPrefsUtils.putValueIn(LoginActivity.this, "AuthorityName", data, "AuthorityWorkCheckData");

                            } else {
                                SharedPrefsUtils.putValueIn(LoginActivity.this, "AuthorityName", "", "AuthorityWorkCheckData");
                            }
                        } catch (Exception e) {
                            SharedPrefsUtils.putValueIn(LoginActivity.this, "AuthorityName", "", "AuthorityWorkCheckData");
                        }

                        try {
                            // "syncBaseData_" is cleared on both success and error, and exceptions
                            // from clearing it are ignored so the chain still continues.
                            SharedPrefsUtils.putValueIn(LoginActivity.this, "syncBaseData_", "", "AuthorityWorkCheckData");
                        } catch (Exception e) {
                        }
                        //到这里查询用户信息  然后保存
                        fetchUserPosition();
                        // Both fetches start at once and run asynchronously, so the role can
                        // arrive before or after fetchUserPosition has opened MainActivity.
                        fetchUserRole();
                    }

                    @Override
                    public void onError(String result, int errorType, String errorMsg) {
                        try {
                            // On error "AuthorityName" keeps whatever value was stored before, and
                            // the chain goes on to the two fetches.
                            SharedPrefsUtils.putValueIn(LoginActivity.this, "syncBaseData_", "", "AuthorityWorkCheckData");
                        } catch (Exception e) {
                        }

                        //到这里查询用户信息  然后保存
                        fetchUserPosition();
                        fetchUserRole();
                    }
                });
    }

    private void fetchUserRole() {
        // Without a network connection the role request is skipped and the stored role stays as it
        // was.
        if (!isNetConnect()) {
            return;
        }
        String params = ParamsManager.buildInfoParams(this);
        HttpUtils.postAsync(this, C.getUserInfoUrl(), params, new StringCallBack.ResponseListener() {
            @Override
            public void onSuccess(String result, Object tag) {
                Logger.debugWithTag(TAG, "onSuccess: " + result);
                try {
                    // Reads data.zspsGcglUser.zrole; if any level is missing, the exception is
                    // logged and the role is left unchanged.
                    JSONObject object = new JSONObject(result);
                    object = object.getJSONObject("data");
                    object = object.getJSONObject("zspsGcglUser");
                    String roleId = object.getString("zrole");
                    UserSession.setRole(roleId);
                } catch (Exception e) {
                    Logger.errorWithTag(TAG, "onSuccess: Exception " + e);

                }
            }

            @Override
            public void onError(String result, int status, String requestType) {
                Logger.warnWithTag(TAG, "onError: " + result + status);
            }
        });


    }

    /**
     * 获取用户岗位接口
     */
    private void fetchUserPosition() {
        // Every outcome of this request opens MainActivity and finishes this screen, so it is the
        // only step that ends a server login.
        HttpUtils.postAsync(this, C.getUserPositionUrl(),
                ParamsManager.buildEmptyParams(this), new StringCallBack.ResponseListener() {
                    @Override
                    public void onSuccess(String data, Object tag) {
                        Log.i(TAG, "获取用户岗位接口  onSuccess: result=====> " + data);
                        try {
                            UserZspsGcglPstnMgr mgr = new UserZspsGcglPstnMgr(LoginActivity.this);
                            // Stored positions are cleared before parsing, so a response that
                            // fails to parse as JSON leaves the position table empty.
                            mgr.clearAll();
                            mgr.updateFromJson(new JSONObject(data));
                            //去MainAcivity
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            //去MainAcivity
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onError(String result, int status, String requestType) {
                        // Even a failed position request leads on to MainActivity, so the login
                        // never stops at this step.
                        Log.i(TAG, "onError: " + result);
                        //去MainAcivity
                        startActivity(new Intent(mContext, MainActivity.class));
                        finish();
                    }
                }
        );
    }
}
