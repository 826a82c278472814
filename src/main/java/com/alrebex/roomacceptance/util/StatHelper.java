/*
 * Thin static wrappers over the StatService statistics library. initStatistics picks the debug or
 * release app key, sets the debug flag and key, then starts the service. The other methods forward
 * lifecycle, page, WebView and event calls unchanged.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;

public class StatHelper {

    public static void initStatistics(Context context, boolean isDebugVersion) {
        String appId = isDebugVersion ? "YOUR_DEBUG_APP_KEY" : "YOUR_RELEASE_APP_KEY";
        StatService.setDebugOn(isDebugVersion);
        StatService.setAppKey(appId);
        StatService.start(context);
    }

    public static void onPause(Context context){
        StatService.onPause(context);
    }

    public static void onResume(Context context){
        StatService.onResume(context);
    }

    /**
     * Pair with onPageEnd using the same page string.
     */
    public static void onPageStart(Context context, String page){
        StatService.onPageStart(context, page);
    }

    public static void onPageEnd(Context context, String page){
        StatService.onPageEnd(context, page);
    }

    public static void bindJsInterface(Context context, WebView wv){
        StatService.bindJSInterface(context, wv);
    }

    public static void onEvent(Context context, String eventId, String label){
        StatService.onEvent(context,eventId,label);
    }
}
