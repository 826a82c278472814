// Stand-in for OkHttpUtils (com.lzy.net:okhttputils), which no registry serves; the requests go through okhttp3.
package com.lzy.okhttputils.utils;

import android.util.Log;

/**
 * Logs the library's errors.
 */
public class OkLogger {

    private static final String TAG = "OkHttpUtils";

    public static void e(Throwable t) {
        if (t != null) {
            Log.w(TAG, t.getMessage(), t);
        }
    }
}
