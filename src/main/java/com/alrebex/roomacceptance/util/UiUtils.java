/*
 * Static helpers that read resources and the main Handler through the application instance,
 * convert between dp, sp and px using display metrics, and build common UI pieces. Several getters
 * are one-line aliases of each other. showDimPopup ties a popup to its host window by dimming the
 * window while the popup is open.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.base.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UiUtils {
    public static Context getAppContext() {
        return BaseApplication.getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Resources getResources2() {
        return getAppContext().getResources();
    }

    public static String getString2(int id) {
        return getResources2().getString(id);
    }

    public static String getString(int id) {
        return getString2(id);
    }

    public static String[] getStringArray2(int id) {
        return getResources2().getStringArray(id);
    }

    public static int getColor2(int id) {
        return getResources2().getColor(id);
    }

    public static int getColor(int id) {
        return getColor2(id);
    }

    public static String getPackageName2() {
        return getAppContext().getPackageName();
    }

    public static Handler getMainHandler() {
        return BaseApplication.getMainHandler();
    }

    /**
     * Runs r at once when already on the main looper, so it finishes before this method returns.
     * From any other thread it is posted and runs later.
     */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    /** Posts r to the main thread to run after delayMillis. */
    public static void runOnMainThread(Runnable r, int delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void postDelayed2(Runnable r, int delayMillis) {
        getMainHandler().postDelayed(r, delayMillis);
    }

    public static void postDelayed(Runnable r, int delayMillis) {
        postDelayed2(r, delayMillis);
    }

    public static void removeCallbacks2(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    /**
     * Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
     * px. The three conversions below round the same way.
     */
    public static int dpToPx(float dp) {
        float density = getResources2().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int pxToDp(float px) {
        float density = getResources2().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * The sp conversions use scaledDensity, which follows the user's font size setting as well as
     * screen density.
     */
    public static int pxToSp(float pxValue) {
        final float fontScale = getResources2().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int spToPx(float spValue) {
        final float fontScale = getResources2().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the internal status_bar_height dimension id by reflection and resolves it to pixels.
     * Any failure along the way is printed and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Shows contentView centered over parentView and dims the whole window to half opacity. The
     * dismiss listener sets the same LayoutParams object back to full opacity, so the window is
     * restored however the popup closes.
     */
    public static void showDimPopup(View parentView, View contentView, int width, int height,
                                    final Window window) {
        PopupWindow popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(true);
        // Focus, outside touch and a background drawable together let a tap outside or the back
        // key dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 0.5f;
        window.setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });

        popupWindow.setAnimationStyle(R.style.anim_popup_centerbar);
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public static boolean isTablet(Context context) {
        return ScreenUtils.isTablet(context);
    }

    public static void showToastMessage(Context context, int gravity, String message) {
        ViewUtils2.showToastMessage(context, gravity, message);
    }

    public static boolean isBetaOrFinalPad(Context context) {
        String envType = EnvUtils.getEnvType(context);

        // Only these two exact environment strings count; any other value, including null, gives
        // false.
        return "Beta_PAD".equals(envType) || "Final_PAD".equals(envType);
    }

    /**
     * Collects descendants depth-first, each child followed by its own descendants, without the
     * root. For root with children A (which holds A1) and B, the result is [A, A1, B]. A null
     * view, or one that is not a ViewGroup, gives an empty list.
     */
    public static List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<>();
        if (view == null) {
            return allChildren;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }
}
