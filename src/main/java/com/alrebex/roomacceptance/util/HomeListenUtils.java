/*
 * Turns the system close-system-dialogs broadcast into callbacks for the home, recent-apps and
 * assist keys. One shared instance holds the context and listener. init must come before register,
 * which registers a new receiver on that context, and unregister removes the last one registered.
 */
package com.alrebex.roomacceptance.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键的广播的工具类
 *
 */

public class HomeListenUtils {
    private HomeListenUtils() {
    }
    private static HomeListenUtils instance;
    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static HomeListenUtils getInstance() {
        if (instance == null) {
            instance = new HomeListenUtils();
        }
        return instance;
    }

    private Context context;
    private OnHomeKeyListener listener;
    private HomeBtnReceiver receiver;
    //广播监听home键的常量
    public static final String ACTION_CLOSE_SYSTEM_DIALOGS = "android.intent.action.CLOSE_SYSTEM_DIALOGS";

    /**
     * Stores the context used to register and unregister; the receiver stays registered on it
     * until unregister.
     */
    public void init(Context context, OnHomeKeyListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Throws RuntimeException if init was never called. Each call makes a new receiver and
     * overwrites the field, so only the last one can be unregistered here.
     */
    public void register() {
        if(context == null) {
            throw new RuntimeException("context is null,please invoke init.");
        }
        IntentFilter filter = new IntentFilter(ACTION_CLOSE_SYSTEM_DIALOGS);
        receiver = new HomeBtnReceiver();
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        if (null != context && null != receiver){
            context.unregisterReceiver(receiver);
        }
    }

    public void setListener(OnHomeKeyListener listener) {
        this.listener = listener;
    }

    public class HomeBtnReceiver extends BroadcastReceiver {

        private final String homeKeyReason = "homekey";
        private final String recentAppsReason = "recentapps";
        private final String assistReason = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The listener is read when the broadcast arrives, so setListener affects later key
            // presses; with no listener the broadcast is ignored.
            if (ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) && HomeListenUtils.this.listener != null) {
                //获得键的匹配原因
                String reason = intent.getStringExtra("reason");
                // The reason extra picks the callback; any other or missing reason triggers none.
                if (homeKeyReason.equals(reason)) {
                    //短按home键
                    HomeListenUtils.this.listener.onHomeKey();
                } else if (recentAppsReason.equals(reason)) {
                    //最近程序键
                    HomeListenUtils.this.listener.onRecentApps();
                } else if (assistReason.equals(reason)) {
                    //长按操作键
                    HomeListenUtils.this.listener.onAssist();
                }
            }
        }
    }

    public interface OnHomeKeyListener {
        void onHomeKey();
        void onRecentApps();
        void onAssist();
    }
}
