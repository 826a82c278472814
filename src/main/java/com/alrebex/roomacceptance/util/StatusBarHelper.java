/*
 * Wraps one Activity's window to set the status bar colour, translucency and light-background icon
 * mode. Colour is gated twice: tintEnabled must first be set through setStatusBarTintEnabled or
 * setTintEnabled, and the device must run Lollipop or later. Otherwise setStatusBarColor and its
 * resource variant do nothing. Dark icons apply only from Marshmallow, while translucency is set
 * on any version.
 */
package com.alrebex.roomacceptance.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 一个界面的状态栏：着色、半透明与深色文字。着色要先 setStatusBarTintEnabled(true)。
 */
public class StatusBarHelper {

    private final Activity activity;
    /**
     * Set only by setStatusBarTintEnabled and read by setStatusBarColor as its gate.
     */
    private boolean tintEnabled;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    private Window window() {
        return activity.getWindow();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        // The window paints a status bar colour only once FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // set. Passing false clears the field but leaves a flag added earlier in place.
        if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public void setTintEnabled(boolean enabled) {
        setStatusBarTintEnabled(enabled);
    }

    /** 状态栏颜色（颜色值）。 */
    public void setStatusBarColor(int color) {
        if (tintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window().setStatusBarColor(color);
        }
    }

    /** 状态栏颜色（颜色资源）。 */
    public void setStatusBarTintResource(int colorRes) {
        // ContextCompat turns the resource into an ARGB colour, which then goes through the same
        // tint gate as a direct colour.
        setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public void setTintResource(int colorRes) {
        setStatusBarTintResource(colorRes);
    }

    /** 状态栏半透明，内容延伸到状态栏下。 */
    public void setTranslucent(boolean translucent) {
        if (translucent) {
            window().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** 状态栏文字与图标用深色（浅色背景时）。 */
    public void setDarkFont(boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window().getDecorView();
            // Reads the flags, changes one bit and writes them back, so other system UI flags
            // already on the decor view are kept.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
