/*
 * Answers questions about the running app and device and starts, restarts or ends it. Version
 * methods read the installed PackageInfo and fall back to BuildConfig. The environment-type checks
 * derive from getEnvType, which reads the APP_TYPE meta-data or the build flavor, and compare its
 * prefix. The remaining methods build intents for opening a file or relaunching, and pass exiting
 * on to ActivityStack.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.alrebex.attrs.BuildConfig;

import java.io.File;
import java.util.Locale;

/**
 * 运行环境：版本、环境类型（清单里的 APP_TYPE，如 "Final_Android"、"Beta_PAD"）、设备、重启与退出。
 * "Final" 开头的是正式环境，"Beta" 开头的是测试环境。
 */
public class EnvUtils {

    public static final String META_APP_TYPE = "APP_TYPE";

    private static final String FINAL_PREFIX = "Final";
    private static final String BETA_PREFIX = "Beta";

    // ---------------------------------------------------------------- 版本

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only; NameNotFoundException becomes null so
            // the callers fall back to BuildConfig.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? BuildConfig.VERSION_CODE : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to BuildConfig.VERSION_NAME both when the package info is missing and when it
        // carries no versionName.
        return info == null || info.versionName == null ? BuildConfig.VERSION_NAME : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    // ---------------------------------------------------------------- 环境

    /** 清单中 application 的 meta-data 值，没有时为 null。 */
    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed, otherwise ApplicationInfo.metaData stays null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null || !bundle.containsKey(key)) {
                return null;
            }
            Object value = bundle.get(key);
            // Non-string meta-data, such as a value the manifest stored as a number, comes back
            // through toString.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** APP_TYPE，清单中没有时为构建的 flavor。 */
    public static String getEnvType(Context context) {
        String type = getMetaData(context, META_APP_TYPE);
        // The manifest value wins over the flavor whenever it is present.
        return type == null ? BuildConfig.FLAVOR : type;
    }

    /** 渠道号：与环境类型相同。 */
    public static String getChannelCode(Context context) {
        return getEnvType(context);
    }

    public static boolean isProduction(Context context) {
        // Case-sensitive prefix test: "Final_Android" counts as production, while "final_android"
        // and "Beta_PAD" do not.
        return getEnvType(context).startsWith(FINAL_PREFIX);
    }

    public static boolean isProductionEnv(Context context) {
        return isProduction(context);
    }

    public static boolean isProdEnv(Context context) {
        return isProduction(context);
    }

    public static boolean isReleaseEnv(Context context) {
        return isProduction(context);
    }

    public static boolean isRelease(Context context) {
        return isProduction(context);
    }

    public static boolean isBetaEnv(Context context) {
        return getEnvType(context).startsWith(BETA_PREFIX);
    }

    public static boolean isTestMode(Context context) {
        // Anything not starting with "Final" counts as test mode, so a type with neither prefix is
        // test mode while isBetaEnv is false.
        return !isProduction(context);
    }

    /** 不是调试构建。 */
    public static boolean isReleaseBuild(Context context) {
        return !BuildConfig.DEBUG;
    }

    /** 有网络时需要与服务器同步基础数据。 */
    public static boolean needsSync(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    // ---------------------------------------------------------------- 设备

    public static boolean isTablet(Context context) {
        // Masks out the size class; SCREENLAYOUT_SIZE_LARGE and XLARGE pass, NORMAL and SMALL do
        // not.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTablet(context);
    }

    public static String getImei(Context context) {
        return StringUtils.getImei(context);
    }

    // ---------------------------------------------------------------- 应用

    /** 用其他应用打开本地文件的 Intent（按扩展名取 MIME 类型）。 */
    public static Intent getOpenFileIntent(String path) {
        File file = new File(path);
        String ext = FileUtils.getFileExtension(path).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from any context; GRANT_READ_URI_PERMISSION passes read
        // access on the data URI to the receiving app.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
        return intent;
    }

    /** 关闭当前界面，从启动页重新打开应用。 */
    public static void restartApp(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK drops the existing task, so the launch screen
            // starts fresh.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
        // finish runs even when no launch intent exists, so the current screen closes either way.
        activity.finish();
    }

    /** 关闭全部界面并结束进程。 */
    public static void exitApp(Activity activity) {
        ActivityStack.getInstance().forceExit(activity);
    }
}
