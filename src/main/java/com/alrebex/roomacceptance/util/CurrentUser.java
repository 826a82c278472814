/*
 * Reports device settings for the current user, here whether this app's notifications are enabled,
 * read through NotificationManagerCompat.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 当前用户在本机上的设置。
 */
public class CurrentUser {

    /** 用户允许本应用显示通知。 */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
