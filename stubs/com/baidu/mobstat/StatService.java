// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat), which no registry serves; no analytics server can be had, so nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

/**
 * Analytics calls. With no analytics service they record nothing.
 */
public class StatService {

    public static void setDebugOn(boolean debugOn) {
    }

    public static void setAppKey(String appKey) {
    }

    public static void start(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
