/*
 * Reads and writes app-wide preference values through SharedPrefsUtils, each call using the
 * application context of BaseApplication. saveOssConfig stores two groups of OSS settings from one
 * JSON object, and saveRole stores a prefix under OSS_PREFIX. getBucket, getAccessKey, getAccessId
 * and getEndpoint read that prefix back to choose which group to return, so saveRole and
 * saveOssConfig must run before those getters give useful values. Favorite projects are kept as a
 * string set under a key built from the current UserSession user id, so each user has a separate
 * set. The remaining methods get or set single keys such as the beta server address and the login
 * fields.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.constants.C.OssConfig;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * App中的偏好设置项配置，仅用于简化设置存取操作
 *
 */
public class AppSettings {

    /**
     * Treats the arguments as key, value pairs, where pair i is data[2i] and data[2i+1]. The loop
     * runs data.length / 2 times, so an odd trailing key is dropped: five arguments store two
     * pairs and ignore the fifth.
     */
    public static void saveKeyValues(String... data) {
        for (int i = 0; i < data.length / 2; i++) {
            Context appctx = BaseApplication.getInstance().getApplicationContext();
            SharedPrefsUtils.putValue(appctx, data[i * 2], data[i * 2 + 1]);
        }
    }

    public static void saveValue(String key, Object value) {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        SharedPrefsUtils.putValue(appctx, key, value);
    }

    public static Object getValue(String key, Object defValue) {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        return SharedPrefsUtils.getValue(appctx, key, defValue);
    }

    /**
     * optString yields "" for an absent field, so absent fields are stored as empty strings rather
     * than skipped. The first call fills the group that is read when the prefix is OSS_RC_PREFIX
     * or unknown, and the second fills the group read for OSS_HH_PREFIX. A null data fails on the
     * first optString, before either call runs, so nothing is stored and the catch only prints the
     * trace.
     */
    public static void saveOssConfig(JSONObject data) {
        try {
            AppSettings.saveKeyValues(
                    OssConfig.OSS_KEY_SECRET, data.optString("accessKey"),
                    OssConfig.OSS_TEST_BUCKET, data.optString("bunket"),
                    OssConfig.OSS_KEY_ID, data.optString("accessId"),
                    OssConfig.OSS_HOST, data.optString("endpoint")
            );

            AppSettings.saveKeyValues(
                    OssConfig.OSS_ACCESS_KEY_KEY, data.optString("sapAccessKey"),
                    OssConfig.OSS_BUCKET_KEY, data.optString("sapBunket"),
                    OssConfig.OSS_ACCESS_ID_KEY, data.optString("sapAccessId"),
                    OssConfig.OSS_ENDPOINT_KEY, data.optString("sapEndpoint")
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value stored here is what the four getters below compare against OSS_RC_PREFIX and
     * OSS_HH_PREFIX.
     */
    public static void saveRole(String zrole) {
        AppSettings.saveKeyValues(
                OssConfig.OSS_PREFIX, zrole
        );
    }

    /**
     * Picks the bucket by the stored prefix. OSS_HH_PREFIX reads OSS_BUCKET_KEY, which holds the
     * "sapBunket" value. OSS_RC_PREFIX, any other prefix and no saved prefix all read
     * OSS_TEST_BUCKET, which holds "bunket". Returns "" when nothing was stored under the chosen
     * key.
     */
    public static String getBucket() {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        String prefix = SharedPrefsUtils.getValue(
                appctx, OssConfig.OSS_PREFIX, "").toString();

        if (OssConfig.OSS_RC_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_TEST_BUCKET, "").toString();
        } else if (OssConfig.OSS_HH_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_BUCKET_KEY, "").toString();
        } else {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_TEST_BUCKET, "").toString();
        }
    }

    /**
     * Uses the same selection as getBucket: OSS_HH_PREFIX reads OSS_ACCESS_KEY_KEY, and every
     * other prefix reads OSS_KEY_SECRET.
     */
    public static String getAccessKey() {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        String prefix = SharedPrefsUtils.getValue(
                appctx, OssConfig.OSS_PREFIX, "").toString();

        if (OssConfig.OSS_RC_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_KEY_SECRET, "").toString();
        } else if (OssConfig.OSS_HH_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_ACCESS_KEY_KEY, "").toString();
        } else {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_KEY_SECRET, "").toString();
        }
    }

    /**
     * Uses the same selection as getBucket: OSS_HH_PREFIX reads OSS_ACCESS_ID_KEY, and every other
     * prefix reads OSS_KEY_ID.
     */
    public static String getAccessId() {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        String prefix = SharedPrefsUtils.getValue(
                appctx, OssConfig.OSS_PREFIX, "").toString();

        if (OssConfig.OSS_RC_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_KEY_ID, "").toString();
        } else if (OssConfig.OSS_HH_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_ACCESS_ID_KEY, "").toString();
        } else {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_KEY_ID, "").toString();
        }
    }

    /**
     * Uses the same selection as getBucket: OSS_HH_PREFIX reads OSS_ENDPOINT_KEY, and every other
     * prefix reads OSS_HOST.
     */
    public static String getEndpoint() {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        String prefix = SharedPrefsUtils.getValue(
                appctx, OssConfig.OSS_PREFIX, "").toString();

        if (OssConfig.OSS_RC_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_HOST, "").toString();
        } else if (OssConfig.OSS_HH_PREFIX.equals(prefix)) {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_ENDPOINT_KEY, "").toString();
        } else {
            return SharedPrefsUtils.getValue(appctx,
                    OssConfig.OSS_HOST, "").toString();
        }
    }

    /**
     * 返回用户收藏的项目，保存项目id
     */
    public static Set<String> getFavoriteProjects() {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        // The key embeds the user id, so id "42" gives "favorite_project_42". The set that is read
        // therefore changes when a different user is logged in.
        String key = "favorite_project_" + UserSession.getUserId();

        return SharedPrefsUtils.getStringSet2(ctx, key);
    }

    /**
     * 更新用户收藏的项目id集合
     */
    public static void saveFavoriteProjects(HashSet<String> favProjectIds) {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        String key = "favorite_project_" + UserSession.getUserId();

        SharedPrefsUtils.putStringSet(ctx, key, favProjectIds);
    }

    /**
     * 清空用户收藏的项目
     */
    public static void clearFavoriteProjects() {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        String key = "favorite_project_" + UserSession.getUserId();

        // Removes only the current user's key; the favorite sets of other users stay stored.
        SharedPrefsUtils.remove2(ctx, key);
    }

    /**
     * 清除用户登录设置
     */
    public static void clearLoginCredentials() {
        // Both fields are overwritten with "" rather than removed. UserSession keeps its own
        // cached loginName and psw, and this method does not reset that cache.
        SharedPrefsUtils.putValue(BaseApplication.getInstance().getApplicationContext(),
                "loginName", "");
        SharedPrefsUtils.putValue(BaseApplication.getInstance().getApplicationContext(),
                "psw", "");
    }

    /**
     * 清除用户登录密码
     */
    public static void clearPassword() {
        SharedPrefsUtils.putValue(BaseApplication.getInstance().getApplicationContext(),
                "psw", "");
    }

    /**
     * 返回演示服务器地址
     */
    public static String getBetaNetworkUrl() {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        // Returns "" when no address has been set.
        return SharedPrefsUtils.getValue(ctx,
                "beta_network_url", "").toString();
    }

    public static void setBetaNetworkUrl(String url) {
        Context ctx = BaseApplication.getInstance().getApplicationContext();
        SharedPrefsUtils.putValue(ctx,
                "beta_network_url", url);
    }

    public static String getWorkerId() {
        return SharedPrefsUtils.getValue(BaseApplication.getInstance().getApplicationContext(),
                "zsgdwid", "");
    }

    public static String getRole() {
        return SharedPrefsUtils.getValue(BaseApplication.getInstance().getApplicationContext(),
                "zrole", "");
    }
}
