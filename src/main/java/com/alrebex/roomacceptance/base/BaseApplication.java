/*
 * Keeps the running Application and a main-thread Handler in statics for other code, and starts
 * statistics with the debug flag. Both statics are null until onCreate runs.
 */
package com.alrebex.roomacceptance.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alrebex.attrs.BuildConfig;
import com.alrebex.roomacceptance.util.StatHelper;

/**
 * 应用的 Application：保存实例与主线程 Handler，记录启动时间，启动统计。
 */
public class BaseApplication extends Application {

    /** 进程启动（Application 创建）的时间，毫秒。 */
    public static long startTime = System.currentTimeMillis();

    private static BaseApplication instance;

    private static Handler mainHandler;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Reset here so startTime holds the onCreate time rather than the class loading time.
        startTime = System.currentTimeMillis();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        StatHelper.initStatistics(this, BuildConfig.DEBUG);
    }
}
