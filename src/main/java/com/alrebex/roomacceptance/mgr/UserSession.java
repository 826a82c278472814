/*
 * Caches the logged-in user's details in static fields backed by SharedPreferences. Each getter
 * loads from preferences only while its own field is null. loadFromPreferences then fills every
 * stored field at once with "" defaults, so later preference writes are seen only after
 * saveUserInfo reloads the cache. saveUserInfo writes a login response into preferences and
 * refreshes the cache. role and region are kept apart: setRole caches the role and also writes it
 * under a per-user key, while region lives only in memory.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.util.EnvUtils;
import com.alrebex.roomacceptance.util.SharedPrefsUtils;

import org.json.JSONObject;

/**
 * 用户登录信息和登录状态
 *
 */
public class UserSession {
    private static String userId;
    private static String userName;
    private static String loginName;
    private static String role;

    private static String userPower;
    private static String phone;
    private static String token;
    private static String station;
    private static String region;
    private static String pstnType;

    private static String psw;

    /**
     * Each field defaults to "", so after one call the null checks in the getters stop triggering
     * reloads. role and region are not read here.
     */
    private static void loadFromPreferences() {

        Context appctx = BaseApplication.getInstance();
        userId = SharedPrefsUtils.getValue(appctx, "user_id", "").toString();
        userName = SharedPrefsUtils.getValue(appctx, "userName", "").toString();
        loginName = SharedPrefsUtils.getValue(appctx, "loginName", "").toString();
        userPower = SharedPrefsUtils.getValue(appctx, "userpower", "").toString();

        psw = SharedPrefsUtils.getValue(appctx, "psw", "").toString();
        phone = SharedPrefsUtils.getValue(appctx, "phone", "").toString();
        token = SharedPrefsUtils.getValue(appctx, "token", "").toString();

        station = SharedPrefsUtils.getValue(appctx, "station", "").toString();
        station = SharedPrefsUtils.getValue(appctx, "station", "").toString();
        pstnType = SharedPrefsUtils.getValue(appctx, "pstnType", "").toString();
    }

    public static String getRole() {
        return role;
    }

    /**
     * Writes the role under user_role_<id>, so id "7" gives user_role_7. getRole returns only the
     * in-memory value and reads no preference.
     */
    public static void setRole(String role) {
        UserSession.role = role;
        String key = String.format("user_role_%s", UserSession.getUserId());
        SharedPrefsUtils.putValue(BaseApplication.getInstance().getApplicationContext(), key, role);
    }

    public static String getRegion() {
        // A region that was never set is turned into "" here, so callers never receive null.
        if (region == null) {
            region = "";
        }
        return region;
    }

    public static void setRegion(String region) {
        UserSession.region = region;
    }

    public static String getUserId() {
        return getUserId(null);
    }

    public static String getUserId(Context ctx) {
        if (userId == null) {
            loadFromPreferences();
        }
        return userId;
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    /** The user code is the user id (as SessionUser has it). */
    public static String getUserCode() {
        return getUserId();
    }

    /** The permission codes the log-in stored ("userpower"). */
    public static String getPermissionCodes(Context ctx) {
        return getUserPower(ctx);
    }

    public static String getPhone() {
        return getPhone(null);
    }

    public static String getPhone(Context ctx) {
        if (phone == null) {
            loadFromPreferences();
        }
        return phone;
    }

    public static String getUserName() {
        return getUserName(null);
    }

    public static String getUserName(Context ctx) {
        if (userName == null) {
            loadFromPreferences();
        }
        return userName;
    }

    public static String getLoginName() {
        return getLoginName(null);
    }

    public static String getLoginName(Context ctx) {
        if (loginName == null) {
            loadFromPreferences();
        }
        return loginName;
    }

    public static String getUserPower(Context ctx) {
        if (userPower == null) {
            loadFromPreferences();
        }
        return userPower;
    }

    public static String getPsw(Context ctx) {
        if (psw == null) {
            loadFromPreferences();
        }
        return psw;
    }

    public static String getToken() {
        return getToken(null);
    }

    public static String getToken(Context ctx) {
        if (token == null) {
            loadFromPreferences();
        }
        return token;
    }

    public static String getStation(Context ctx) {
        if (station == null) {
            loadFromPreferences();
        }
        return station;
    }

    /**
     * The user's position types as the log-in stored them ("pstnType"), comma-separated, e.g.
     * "2,3,10"; "" when the log-in gave none.
     */
    public static String getPstnType(Context ctx) {
        if (pstnType == null) {
            loadFromPreferences();
        }
        return pstnType;
    }

    /**
     * Expects {"data": {"token", "userpower", "user": {"id", "name", "mobile", "station", "pstnType"}}}.
     * getString throws on a missing field, which stops the method. Values written before that
     * field stay stored, later ones are skipped, and the cache is not reloaded. Both Exception and
     * Error are caught, so nothing reaches the caller.
     */
    public static void saveUserInfo(JSONObject result) {
        try {
            JSONObject data = result.getJSONObject("data");

            Context appctx = BaseApplication.getInstance().getApplicationContext();
            SharedPrefsUtils.putValue(appctx, "token", data.getString("token"));

            JSONObject user = data.getJSONObject("user");

            SharedPrefsUtils.putValue(appctx, "user_id", user.getString("id"));
            SharedPrefsUtils.putValue(appctx, "userName", user.getString("name"));
            SharedPrefsUtils.putValue(appctx, "phone", user.getString("mobile"));

            SharedPrefsUtils.putValue(appctx, "userpower", data.getString("userpower"));
            SharedPrefsUtils.putValue(appctx, "station", user.getString("station"));
            SharedPrefsUtils.putValue(appctx, "pstnType", user.optString("pstnType"));
            SharedPrefsUtils.putValue(appctx, "versionCode", EnvUtils.getVersionCode(BaseApplication.getInstance()));

            // Reloads the cache so that the getters return the new values instead of those cached
            // for an earlier user.
            loadFromPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    public static int getRecheckCount(String projId) {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        // The key is projId followed by "recheckcount", so "P1" gives "P1recheckcount". Returns 0
        // when no count is stored.
        return (int) SharedPrefsUtils.getValue(appctx, projId + "recheckcount", 0);
    }

    public static void setRecheckCount(String projId, int val) {
        Context appctx = BaseApplication.getInstance().getApplicationContext();
        SharedPrefsUtils.putValue(appctx, projId + "recheckcount", val);
    }

    public static String getLogText() {
        // For user name "N" and id "7" this gives "&logText=N 7". The getters may load the cache
        // first.
        return "&logText=" + getUserName() + " " + getUserId();
    }
}
