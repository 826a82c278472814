/*
 * Reads colours and strings through the application context from BaseApplication.getInstance, so
 * callers need no Context of their own.
 */
package com.alrebex.roomacceptance.util;

import android.support.v4.content.ContextCompat;

import com.alrebex.roomacceptance.base.BaseApplication;

/**
 * 应用资源的读取。
 */
public class ResUtils {

    public static int getColor(int colorId) {
        return ContextCompat.getColor(BaseApplication.getInstance(), colorId);
    }

    public static String getString(int stringId) {
        return BaseApplication.getInstance().getString(stringId);
    }
}
