/*
 * Shows centered toasts through one cached Toast that every call reuses, so a new message replaces
 * the text of the toast already on screen instead of queuing another. Entry points switch to the
 * application context and go through ensureToast, which builds the toast and its view once. cancel
 * drops both, so the next call rebuilds them.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastHelper {
    private static Toast toast;
    private static View toastView;

    private ToastHelper() {

    }

    private static void ensureToast(Context context) {
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        }

        if (toastView == null) {
            // The view comes from a makeText toast, so it holds the standard message TextView that
            // setText needs on a toast built with the plain constructor.
            toastView = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT).getView();
        }

        toast.setView(toastView);

    }

    public static void showText(Context context, CharSequence text) {
        // Null, empty or the literal text "null" is ignored, so unset values are not shown.
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, "null")) {
            return;
        }

        context = context.getApplicationContext();
        showWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        showText(context, text);
    }

    public static void showResId(Context context, int resId) {
        context = context.getApplicationContext();
        showResIdWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongText(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, "null")) {
            return;
        }

        context = context.getApplicationContext();
        showWithDuration(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongResId(Context context, int resId) {
        context = context.getApplicationContext();
        showResIdWithDuration(context, resId, Toast.LENGTH_LONG);
    }

    private static void showWithDuration(Context context, CharSequence text, int duration) {
        try {
            ensureToast(context);
            toast.setText(text);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger.errorWithTag("toast", e.getMessage());
        }
    }

    private static void showResIdWithDuration(Context context, int resId, int duration) {
        // Resource id 0 is skipped instead of reaching setText.
        if (resId == 0) {
            return;
        }

        // A missing resource id makes setText throw; the error is logged under the tag toast
        // instead of reaching the caller.
        try {
            ensureToast(context);
            toast.setText(resId);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            Logger.errorWithTag("toast", e.getMessage());
        }
    }


    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
            toastView = null;
        }
    }

}
