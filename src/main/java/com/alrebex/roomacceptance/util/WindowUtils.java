/*
 * Reports the screen size through ScreenUtils and shows a view as a centered modal popup that dims
 * the host window until it is dismissed.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 屏幕尺寸与居中的弹出窗口。
 */
public class WindowUtils {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /**
     * 在屏幕中间弹出 content（宽 width、高 height），弹出时 window 变暗，关闭后恢复。点外面关闭。
     */
    public static PopupWindow showPopupWindow(View anchor, View content, int width, int height, final Window window) {
        PopupWindow popupWindow = new PopupWindow(content, width, height, true);
        // A non-null background is what lets outside touches dismiss the popup on older Android
        // versions; being transparent, it leaves the content's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        final WindowManager.LayoutParams params = window.getAttributes();
        // The window's alpha is captured before dimming, so the dismiss listener puts back that
        // exact value rather than assuming 1.
        final float oldAlpha = params.alpha;
        params.alpha = 0.5f;
        window.setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = oldAlpha;
                window.setAttributes(params);
            }
        });
        // The anchor only supplies the window token; Gravity.CENTER with zero offsets places the
        // content in the middle of the screen.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return popupWindow;
    }
}
