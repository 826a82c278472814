/*
 * Paints an activity's status bar one solid colour on API 21 and up and does nothing on older
 * versions; it clears the translucent flag and enables system-bar drawing first, since
 * setStatusBarColor has no effect otherwise.
 */
package com.alrebex.roomacceptance.base;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色。
 */
public class StatusBarUtil {

    /** 把状态栏设为 color（颜色值），系统栏背景由界面绘制。 */
    public static void setStatusBarColor2(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
