/*
 * Reads the active network from ConnectivityManager through getActiveInfo and derives availability
 * and a coarse connection type from it. The availability checks, including checkNetwork, which
 * also shows a toast, and isDataSyncNeeded, all reduce to isNetworkAvailable. getNetworkType maps
 * the connection type and mobile subtype to one of the NETWORK_ constants, and getNetType turns
 * that constant into a short label. A null context is treated as no network.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类（ConnectivityManager）。
 */
public class NetworkUtils {

    /** getNetworkType 的取值。 */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_MOBILE = 5;

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The application context is used so the service lookup is not tied to whichever component
        // was passed in.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and callers treat that as
        // disconnected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** 有可用的网络连接。 */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network can exist while still connecting; only isConnected counts as available.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** 检查网络，没有网络时提示并返回 false。 */
    public static boolean checkNetwork(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        ToastUtils.showShort(context, "网络不可用，请检查网络连接");
        return false;
    }

    /** 有网络时需要（也能够）向服务器同步数据。 */
    public static boolean isDataSyncNeeded(Context context) {
        return isNetworkAvailable(context);
    }

    /** NETWORK_NONE、NETWORK_2G、NETWORK_3G、NETWORK_4G、NETWORK_WIFI 或 NETWORK_MOBILE。 */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any connected network that is neither Wi-Fi nor mobile, such as Ethernet, is reported as
        // NETWORK_MOBILE.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Mobile subtypes are grouped by generation: EDGE gives NETWORK_2G, HSPAP gives
        // NETWORK_3G, LTE gives NETWORK_4G, and any subtype not listed falls to NETWORK_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE;
        }
    }

    /** 网络类型名称：none、2G、3G、4G、wifi 或 mobile。 */
    public static String getNetType(Context context) {
        // Any value without its own case, in practice only NETWORK_NONE, falls to "none".
        switch (getNetworkType(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }
}
