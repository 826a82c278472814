/*
 * Wraps an optional message and optional cause in a new Exception and hands it to Bugly's
 * CrashReport as a caught exception.
 */
package com.alrebex.roomacceptance.util;

import com.tencent.bugly.crashreport.CrashReport;

public class ExceptionReporter {
    public static void reportMessage(String msg) {
        reportException(msg, null);
    }

    public static void reportException(Throwable ex) {
        reportException(null, ex);
    }

    public static void reportException(String msg, Throwable ex) {
        Exception exception = new Exception(msg, ex);
        CrashReport.postCatchedException(exception);
    }
}
