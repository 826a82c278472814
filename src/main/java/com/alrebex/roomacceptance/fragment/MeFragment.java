/*
 * Drives the profile tab: it shows the signed-in user's name, account and station from
 * UserSession, and onClick routes taps on its menu rows to other screens, a logout sequence, a
 * manual update check or a history wipe. The wipe path runs confirmClearHistory, then
 * clearHistory, which deletes local files and most preferences on a worker thread and then posts
 * MSG_RESTART_APP to handler. handleMessage then runs restartApp on the main thread, which counts
 * down and relaunches the process. The view fields hold views only after initViews, so
 * onActivityCreated calls it before initListeners and initData.
 */
package com.alrebex.roomacceptance.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.jpush.JPushUtil;
import com.alrebex.roomacceptance.jpush.TagAliasOperatorHelper;
import com.alrebex.roomacceptance.mgr.OneProjectUnitCheckPointsListMgr;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.ui.AboutActivity;
import com.alrebex.roomacceptance.ui.DutyBuildingActivity;
import com.alrebex.roomacceptance.ui.FeedBackActivity;
import com.alrebex.roomacceptance.ui.LoginActivity;
import com.alrebex.roomacceptance.ui.OperationManualActivity;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.correctionnotice.CorrectionNoticeActivity;
import com.alrebex.roomacceptance.ui.development.FavoriteProjectActivity;
import com.alrebex.roomacceptance.ui.engineeringManagement.activity.FileDisplayActivity;
import com.alrebex.roomacceptance.ui.qualitymanage.activity.QmQualityManageActivity;
import com.alrebex.roomacceptance.util.AppUpdateUtil;
import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.PermissionUtil;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    /**
     * Message code that the clearing thread posts to handler once deletion is done; handleMessage
     * turns it into restartApp.
     */
    private static final int MSG_RESTART_APP = 429;
    public static final int REQUEST_CODE = 102;
    /**
     * Request code for the duty-building screen, which is started through the host activity, so
     * the result arrives at the activity's onActivityResult rather than this fragment's.
     */
    public static final int REQUEST_CODE_DUTY_BUILDING = 99;

    private Activity activity;
    private View rootView;
    private TextView exitText;
    private RelativeLayout favoriteLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout guideLayout;
    private RelativeLayout manualLayout;
    private RelativeLayout clearHistoryLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout dutyBuildingLayout;
    private TextView userNameText;
    private TextView accountText;
    private TextView positionText;
    private TextView testText; // 测试

    /**
     * Created in initData on the main thread, so it is bound to the main looper and lets the
     * worker thread in clearHistory hand the restart back to the UI thread.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated layout.
        activity = getActivity();
        rootView = getView();
        initViews();
        initListeners();
        initData();
    }

    private void initListeners() {
        favoriteLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        manualLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        dutyBuildingLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);
        testText.setOnClickListener(this);
        // The update row is looked up through findView each time and not kept in a field.
        findView(R.id.rlayUpdateApp).setOnClickListener(this);
    }

    private void initViews() {
        exitText = (TextView) rootView.findViewById(R.id.tv_exit);
        testText = (TextView) rootView.findViewById(R.id.tv_test); // 测试
        favoriteLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_favorite);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_about);
        guideLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_guide);
        manualLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_operation_manual);
        clearHistoryLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_clear_history);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_feed_back);
        dutyBuildingLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_responsibility_building);

        userNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        accountText = (TextView) rootView.findViewById(R.id.tv_eas_account);
        positionText = (TextView) rootView.findViewById(R.id.tv_position);

        // The test entry appears only in test mode, so the tv_test case in onClick can only be
        // reached there.
        if (EnvUtils.isTestMode(getActivity())) {
            testText.setVisibility(View.VISIBLE);
        } else {
            testText.setVisibility(View.GONE);
        }
        // This is a substring match on the power string, so a value such as "110" also shows the
        // favorites row.
        if (UserSession.getUserPower(getActivity()).contains("10")) {
            rootView.findViewById(R.id.rlyt_favorite).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rlyt_favorite).setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The handler is created here and not in initViews, but it must exist before any
        // clear-history run, and the menu cannot be tapped before onActivityCreated finishes.
        handler = new Handler(this);
        userNameText.setText(UserSession.getUserName(activity));
        accountText.setText(UserSession.getUserId(activity));
        positionText.setText(UserSession.getStation(activity) + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rlyt_responsibility_building:// 负责楼栋
                Intent intent = new Intent(activity, DutyBuildingActivity.class);
                // This calls the activity's startActivityForResult rather than the fragment's own,
                // so the request code is not remapped for fragment delivery.
                getActivity().startActivityForResult(intent, REQUEST_CODE_DUTY_BUILDING);
                break;
            case R.id.rlyt_favorite:// 收藏的项目
                Intent intent2 = new Intent().setClass(activity, FavoriteProjectActivity.class);
                startActivity(intent2);
                break;
            case R.id.rlyt_about:
                Intent intent3 = new Intent().setClass(activity, AboutActivity.class);
                startActivity(intent3);
                break;
            case R.id.rlyt_guide:
                // The guide row and the manual row open the same activity and differ only in the
                // opertcode extra ("1" here, "2" below).
                Intent intent4 = new Intent().setClass(activity, OperationManualActivity.class).putExtra("opertcode","1");
                startActivity(intent4);
                break;
            case R.id.rlyt_operation_manual:
                Intent intent5 = new Intent().setClass(activity, OperationManualActivity.class).putExtra("opertcode","2");
                startActivity(intent5);
                break;
            case R.id.rlyt_clear_history:
                confirmClearHistory();
                break;
            case R.id.rlyt_feed_back:
                startActivity(new Intent().setClass(activity, FeedBackActivity.class));
                break;
            case R.id.tv_exit:
                // The listener goes in the slot paired with the confirm label; cancel passes null,
                // so that button does nothing beyond the dialog's default.
                CustomDialogHelper.showRichMessageDialog(activity, "退出登录", "确定退出？", "确认", "取消", (dialog, which) -> {
                    dialog.dismiss();
                    // 清除别名和标签
                    JPushUtil.clearAliasAndTags();
                    // Stored entries keyed by the bare host of each API base are removed, so the
                    // project API and the storage API each lose their saved entry.
                    String projectApi = HttpUtils.extractHost(C.ServerConfig.PROJECT_API_BASE);
                    SharedPrefsUtils.remove2(getContext(), projectApi);

                    String s3Api = HttpUtils.extractHost(C.ServerConfig.S3_API_BASE);
                    SharedPrefsUtils.remove2(getContext(), s3Api);

                    // Wiping the shared cookie jar keeps the next login's requests from carrying
                    // the previous session's cookies.
                    OkHttpUtils.getInstance().getCookieJar().getCookieStore().removeAllCookie();

                    // The login screen is started before the activity finishes, so the task is
                    // never left empty.
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intentLogin);
                    //退出登录时 清除所有通知
                    JPushInterface.clearAllNotifications(getActivity().getApplicationContext());

                    //删除设备的别名与标签
                    TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                    // The same action code is sent twice, once as an alias operation under
                    // ALIAS_SEQUENCE and once as a tag operation under TAG_SEQUENCE, so each
                    // request keeps its own sequence number.
                    tagAliasBean.setAction(3);
                    tagAliasBean.setAliasAction(true);
                    int sequence = TagAliasOperatorHelper.ALIAS_SEQUENCE;
                    TagAliasOperatorHelper.getInstance().handleAction(getActivity(), sequence, tagAliasBean);
                    TagAliasOperatorHelper.TagAliasBean tagAliasBean2 = new TagAliasOperatorHelper.TagAliasBean();
                    tagAliasBean2.setAction(3);
                    tagAliasBean2.setAliasAction(false);
                    int sequence2 = TagAliasOperatorHelper.TAG_SEQUENCE;
                    TagAliasOperatorHelper.getInstance().handleAction(getActivity(), sequence2, tagAliasBean2);

                    JPushInterface.stopPush(getActivity());
                    // The activity is finished last, after getActivity has been used by every step
                    // above that needs it.
                    activity.finish();
                }, null);
                break;
            case R.id.tv_test: // 测试用
                // Opens the correction notice screen with fixed arguments.
                CorrectionNoticeActivity.start(getContext(), "4D92C07673901EE9B18F5142D7288110", "7");
                break;
            case R.id.rlayUpdateApp: // 手动检测更新
                // When offline, a toast is shown and no update request is made.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.showShort(getContext(), getString(R.string.no_network));
                } else {
                    AppUpdateUtil.checkUpdate(getActivity(), false, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Before wiping, checks for locally stored problem records. If any exist, a three-button
     * dialog offers to cancel, to clear anyway, or to open the quality-management screen to
     * upload, which does not clear. Otherwise a plain confirm dialog is shown.
     */
    private void confirmClearHistory() {
        // 删除之前进行检查
        if (OneProjectUnitCheckPointsListMgr.getInstance().countLocalProblems() > 0) {
            CustomDialogHelper.ButtonOption cancelButton = new CustomDialogHelper.ButtonOption("取消", (dialog, which) -> dialog.dismiss());
            CustomDialogHelper.ButtonOption okButton = new CustomDialogHelper.ButtonOption("确认", (dialog, which) -> {
                dialog.dismiss();
                clearHistory();
            });
            CustomDialogHelper.ButtonOption goButton = new CustomDialogHelper.ButtonOption("去上传", (dialog, which) -> {
                dialog.dismiss();
                Intent intent = new Intent(activity, QmQualityManageActivity.class);
                startActivity(intent);
            });
            CustomDialogHelper.showThreeButtonDialog(activity, "温馨提示", "系统检测到您质量评分存在未上传数据，是否继续当前操作", cancelButton, okButton, goButton);
        } else {
            // The button labels are in the reverse order from the logout dialog, and the listener
            // moves to the second slot, so it still sits on the confirm label.
            CustomDialogHelper.showRichMessageDialog(activity, "温馨提示", "是否清除历史数据。", "取消", "确认", null, (dialog, which) -> {
                dialog.dismiss();
                clearHistory();
            });
        }

    }

    /**
     * 删除文件
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void clearHistory() {
        // 检查权限
        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Without write access it asks for the permission with request code 1 and returns
            // without clearing; the clear runs only on a later call once the permission is
            // granted.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        } else {
            File storageRoot = new File(C.StoragePaths.ROOT_DIR);

            // The loading dialog is shown on the UI thread before the worker starts, and the
            // worker hides it when deletion is done.
            MyDialog loadingDialog = MyDialog.showLoading(activity, "正在删除", false, null);

            // Deletion runs off the UI thread because it walks whole directory trees; the restart
            // is posted back through handler because restartApp creates a CountDownTimer and shows
            // toasts.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // 清除本地相机暂存路径
                    SharedPrefsUtils.clearFile(activity, "camera_sp_file");
                    // A missing root directory is skipped quietly, because deleteRecursively
                    // catches the exception raised when list() returns null.
                    deleteRecursively(storageRoot);
                    //删除进入单据时文件夹下载的文档
                    clearDownloadedFiles();
                    // Runs after the file deletes and before the cookie wipe and the restart
                    // message, so the relaunched app starts with only the reserved keys.
                    clearPreferences();
                    //清除网络请求
                    OkHttpUtils.getInstance().getCookieJar().getCookieStore().removeAllCookie();
                    //关闭dialog
                    loadingDialog.hideLoading();
                    //重启app
                    handler.sendEmptyMessage(MSG_RESTART_APP);
                }
            }.start();
        }
    }

    private void clearDownloadedFiles() {
        File cacheDir = new File(FileDisplayActivity.getAttachmentDir());
        if(cacheDir.exists()) {
            deleteRecursively(cacheDir);
        }
    }

    /**
     * 文件夹中的删除文件
     */
    public void deleteRecursively(File file) {
        try {
            // A plain file, or a directory with no entries, is deleted at once. A directory with
            // entries is emptied by recursion first, because File.delete fails on a non-empty
            // directory. A path that does not exist makes list() return null, and the resulting
            // exception is caught below.
            if (file.isFile() || file.list().length == 0) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);// 递归的方式删除文件夹
                }
                // The directory itself is deleted only if it still exists and File.length reports
                // a non-zero size. If that delete fails, a toast names C.ServerConfig.PACKAGE_NAME
                // and the method returns.
                if (file.exists() && file.length() > 0 && !file.delete()) {
                    ToastUtils.showShort(getContext(), "删除本地文件失败，请手动删除目录：" + C.ServerConfig.PACKAGE_NAME);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every preference from getAll2 except the listed keys, which cover login and user
     * details, version, network overrides and storage settings. For example, "token" has an index
     * of 0 or more and is kept, while any key not in the list gives -1 and is removed through
     * remove2.
     */
    private void clearPreferences() {
        List<String> reserveList = new ArrayList<>();
        reserveList.add("isFirstUse"); // 是否首次使用
        reserveList.add("token"); // token
        reserveList.add("user_id"); // user_id
        reserveList.add("loginName"); // loginName

        reserveList.add("psw");
        reserveList.add("userName");
        reserveList.add("phone");
        reserveList.add("userpower");
        reserveList.add("station");

        reserveList.add("versionCode");
        reserveList.add("beta_network");
        reserveList.add("beta_network_url");
        reserveList.add("accessKey");
        reserveList.add("accessId");
        reserveList.add("bunket");
        reserveList.add("endpoint");

        Map<String, ?> all2 = SharedPrefsUtils.getAll2(getContext());
        for (String key : all2.keySet()) {
            int indexOf = reserveList.indexOf(key);
            if(indexOf == -1) {
                SharedPrefsUtils.remove2(getContext(), key);
            }
        }
    }

    private void restartApp() {
        // The first toast is shown at once, and then each onTick shows the whole seconds left.
        ToastUtils.showShort(getContext(), "即将重启APP（3）");

        // The timer runs for 4000 ms and ticks every 1000 ms; integer division turns the remaining
        // milliseconds into seconds, so 2999 ms shows as 2.
        CountDownTimer countDownTimer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                ToastUtils.showShort(getContext(), "即将重启APP（" + millisUntilFinished / 1000 + "）");
            }

            @Override
            public void onFinish() {
                PackageManager mPackageManager = getContext().getPackageManager();
                Intent mStartActivity = mPackageManager.getLaunchIntentForPackage(getContext().getPackageName());
                int mPendingIntentId = 0;
                // The launch intent for this package is wrapped in a one-shot PendingIntent with
                // request code 0, so the alarm can start the app again.
                PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                if (mgr != null) {
                    // An RTC alarm set for the current time is held by the system and outlives
                    // this process. If the AlarmManager is null, the process still exits below but
                    // is not relaunched.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis(), mPendingIntent);
                }
                System.exit(0);
            }
        };
        countDownTimer.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RESTART_APP:
                restartApp();
                break;
            default:
                break;
        }
        // Returning false means the Handler's own handleMessage also runs after this callback.
        return false;
    }
}
