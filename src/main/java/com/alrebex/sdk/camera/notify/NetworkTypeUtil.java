/*
 * Sorts the active connection into one of four int codes, and the two boolean checks compare
 * against those codes.
 */
package com.alrebex.sdk.camera.notify;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型：1 Wi-Fi，2 移动网络，3 其他，4 无网络。
 */
public class NetworkTypeUtil {

    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_NONE = 4;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both end in TYPE_NONE below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not connected also counts as none.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return TYPE_MOBILE;
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet, land here.
        return TYPE_OTHER;
    }

    public static boolean isNetworkAvailable(Context context) {
        // True for any connected type, TYPE_OTHER included.
        return getNetworkType(context) != TYPE_NONE;
    }

    public static boolean isWifiConnected(Context context) {
        return getNetworkType(context) == TYPE_WIFI;
    }
}
