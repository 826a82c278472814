// Stand-in for the AutoLayout library (com.zhy:autolayout), which no registry serves.
package com.zhy.autolayout.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Scales sizes given in design pixels to the screen. The design size comes from the manifest's
 * application meta-data "design_width" and "design_height"; without it a design pixel is one
 * screen pixel (factor 1).
 */
public class AutoUtils {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    /** Views already scaled, so a recycled list row is not scaled twice. */
    private static final Map<View, Boolean> AUTOED = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private static int designWidth;
    private static int designHeight;
    private static int screenWidth;
    private static int screenHeight;
    private static boolean initialized;

    /** Scales the view's size, padding, margins and text size. */
    public static void auto(View view) {
        if (autoed(view)) {
            return;
        }
        scaleSize(view);
        scalePadding(view);
        scaleMargin(view);
        scaleTextSize(view);
    }

    /** Scales the view's layout width and height. */
    public static void autoSize(View view) {
        if (autoed(view)) {
            return;
        }
        scaleSize(view);
    }

    /**
     * True when the view was scaled before; otherwise marks it as scaled and returns false.
     */
    public static boolean autoed(View view) {
        if (AUTOED.containsKey(view)) {
            return true;
        }
        AUTOED.put(view, Boolean.TRUE);
        return false;
    }

    public static int getPercentWidthSize(int val) {
        init(null);
        if (designWidth <= 0 || screenWidth <= 0) {
            return val;
        }
        return (int) ((long) val * screenWidth / designWidth);
    }

    public static int getPercentHeightSize(int val) {
        init(null);
        if (designHeight <= 0 || screenHeight <= 0) {
            return val;
        }
        return (int) ((long) val * screenHeight / designHeight);
    }

    private static void scaleSize(View view) {
        init(view.getContext());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        if (lp.width > 0) {
            lp.width = getPercentWidthSize(lp.width);
        }
        if (lp.height > 0) {
            lp.height = getPercentHeightSize(lp.height);
        }
    }

    private static void scalePadding(View view) {
        init(view.getContext());
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
    }

    private static void scaleMargin(View view) {
        init(view.getContext());
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = getPercentWidthSize(lp.leftMargin);
        lp.topMargin = getPercentHeightSize(lp.topMargin);
        lp.rightMargin = getPercentWidthSize(lp.rightMargin);
        lp.bottomMargin = getPercentHeightSize(lp.bottomMargin);
    }

    private static void scaleTextSize(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentHeightSize((int) textView.getTextSize()));
        }
    }

    /** Reads the design size and the screen size once, from the view's context or the app's. */
    private static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        if (context == null) {
            context = currentApplication();
            if (context == null) {
                return;
            }
        }
        context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                designWidth = metaData.getInt(KEY_DESIGN_WIDTH, 0);
                designHeight = metaData.getInt(KEY_DESIGN_HEIGHT, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            designWidth = 0;
            designHeight = 0;
        }
        int[] size = ScreenUtils.getScreenSize(context, false);
        screenWidth = size[0];
        screenHeight = size[1];
        initialized = true;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
