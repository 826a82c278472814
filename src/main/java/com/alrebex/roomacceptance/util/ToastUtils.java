/*
 * Shows short messages either as a system Toast or, when the context is a FragmentActivity, as a
 * centered, non-touchable DialogFragment that a timer dismisses. Every public show method funnels
 * into showInternal, either directly or through showResourceInternal for string resources. At most
 * one dialog is tracked at a time: the static dialog field and the shared dismissTask let a new
 * message cancel the pending dismissal and replace the dialog on screen. ToastLayout is a
 * deprecated alternative that adds its own view to the WindowManager.
 */
package com.alrebex.roomacceptance.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrebex.hdproject.r.R;

public class ToastUtils {

    public static boolean enabled = true;
    private static final String TAG = "ToastUtils";

    /**
     * Holds the dialog currently shown through the fragment path, or null. Because it is static,
     * all activities share it.
     */
    private static ToastDialog dialog;
    /**
     * Posted with a delay after each dialog is shown and removed before the next one, so only the
     * latest dialog's timer can fire.
     */
    private static Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismissDialog();
        }
    };

    /**
     * Every method is static, and throwing here stops even reflective construction from producing
     * an instance.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(final Context context, final CharSequence message) {
        showInternal(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        showShortResource(context, resId);
    }

    public static void showShortResource(final Context context, int resId) {
        showResourceInternal(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(final Context context, final CharSequence message) {
        showInternal(context, message, Toast.LENGTH_LONG);
    }

    public static void showLongResource(final Context context, int resId) {
        showResourceInternal(context, resId, Toast.LENGTH_LONG);
    }

    /**
     * @param context
     * @param message
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(final Context context, final CharSequence message, int duration) {
        showInternal(context, message, duration);
    }
    
    public static void showToast(Context context, CharSequence message) {
        showShort(context, message);
    }

    /**
     * @param resId
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToastResource(final Context context, int resId, int duration) {
        showResourceInternal(context, resId, duration);
    }

    public static void show(Context context, CharSequence message) {
        showShort(context, message);
    }

    /** duration: Toast.LENGTH_SHORT or Toast.LENGTH_LONG */
    public static void show(Context context, CharSequence message, int duration) {
        showToast(context, message, duration);
    }

    public static void showText(Context context, CharSequence message) {
        showShort(context, message);
    }

    public static void showMessage(Context context, CharSequence message) {
        showShort(context, message);
    }

    public static void showTip(Context context, CharSequence message) {
        showShort(context, message);
    }

    public static void showError(Context context, CharSequence message) {
        showShort(context, message);
    }

    public static void showWarning(Context context, CharSequence message) {
        showShort(context, message);
    }

    public static void showLongToast(Context context, CharSequence message) {
        showLong(context, message);
    }

    public static void showRes(Context context, int resId) {
        showShortResource(context, resId);
    }

    public static void showWithDuration(Context context, CharSequence message, int duration) {
        showToast(context, message, duration);
    }

    public static void showToastWithDuration(Context context, CharSequence message, int duration) {
        showToast(context, message, duration);
    }

    private static void showResourceInternal(final Context context, int resId, int duration) {
        // The string is resolved on the calling thread, before showInternal decides how to display
        // it.
        showInternal(context, context.getResources().getString(resId), duration);
    }

    private static void showInternal(final Context context, final CharSequence message, final int duration) {
        // A finishing activity gets nothing at all: neither a toast nor a dialog.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (!(context instanceof FragmentActivity)) {
            // show by toast.
            UiUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context, null, duration);
                    toast.setText(message);
                    toast.show();
                }
            });
        } else {
            // show by fragment.
            UiUtils.getMainHandler().removeCallbacks(dismissTask);
            dismissDialog();
            dialog = new ToastDialog();
            // Null or empty messages become "", and other text is trimmed, e.g. "  Saved \n"
            // becomes "Saved".
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message.toString().trim());
            } else {
                dialog.setMessage("");
            }

            FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
            dialog.show(manager, "");
            // Durations map to display times. Toast.LENGTH_SHORT (0) becomes 2000 ms and
            // Toast.LENGTH_LONG (1) becomes 3500 ms. Any other value is used directly as
            // milliseconds, e.g. 5000 keeps the dialog for 5 s.
            long time = duration;
            if (duration == Toast.LENGTH_SHORT) {
                time = 2000;
            } else if (duration == Toast.LENGTH_LONG) {
                time = 3500;
            }
            UiUtils.getMainHandler().postDelayed(dismissTask, time);
        }
    }

    private static void dismissDialog() {
        // The field is cleared only after dismissal succeeds. If dismissAllowingStateLoss throws,
        // the old reference stays and the next call tries again.
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
                dialog = null;
            } catch (Exception e) {
                // do nothing.
            }
        }
    }

    /**
     * Adds itself to the WindowManager as soon as it is constructed. hideMessage only fades the
     * message out; the view stays attached to the window.
     */
    @Deprecated
    public static class ToastLayout extends FrameLayout {

        private WindowManager windowManager;
        private WindowManager.LayoutParams layoutParams;

        private View messageView;
        private TextView messageText;

        private AnimatorSet inAnimator;
        private AnimatorSet outAnimator;
        private boolean isShowing;

        public ToastLayout(Context context, CharSequence message) {
            super(context);
            // The layout must contain a TextView with the design library's message id, or
            // messageText.setText below throws NullPointerException.
            LayoutInflater.from(context).inflate(R.layout.view_custom_toast, this);
            messageView = findViewById(R.id.layMessage);
            messageText = (TextView) findViewById(android.support.design.R.id.message);
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message.toString().trim());
            } else {
                messageText.setText("");
            }

            initAnimators();
            // This must run before addView, since it creates both windowManager and layoutParams.
            initLayoutParams(context);
            windowManager.addView(this, layoutParams);
        }

        private void initLayoutParams(Context context) {
            windowManager = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);

            layoutParams = new WindowManager.LayoutParams();
            // TYPE_SYSTEM_ALERT places the view above applications, and the platform requires the
            // system alert window permission for it.
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.format = PixelFormat.TRANSPARENT;
            // These flags keep the window from taking focus or touches, so input goes to whatever
            // lies underneath.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;     // make the layout can not be touched
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        private void initAnimators() {
            inAnimator = new AnimatorSet();
            inAnimator.playTogether(
                    ObjectAnimator.ofFloat(messageView, "alpha", 0f, 1f)
            );
            inAnimator.setDuration(500);

            outAnimator = new AnimatorSet();
            outAnimator.playTogether(
                    ObjectAnimator.ofFloat(messageView, "alpha", 1f, 0f)
            );
            outAnimator.setDuration(500);
        }

        public void showMessage(CharSequence message) {
            // A visible message is hidden at once before the new text fades in over 500 ms.
            if (isShowing) {
                messageView.setAlpha(0);
                isShowing = false;
            }
            // An empty message keeps the previous text instead of clearing it.
            if (!TextUtils.isEmpty(message)) {
                messageText.setText(message.toString().trim());
            }
            inAnimator.start();
            isShowing = true;
        }

        public void hideMessage() {
            outAnimator.start();
        }
    }

    /**
     * Serves as the toast on FragmentActivity contexts. Its window is centered and wraps its
     * content.
     */
    public static class ToastDialog extends DialogFragment {

        private TextView messageView;
        private CharSequence message = "";

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // STYLE_NO_TITLE removes the dialog's title area, and the look comes from
            // R.style.toast_style.
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.toast_style);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.view_custom_toast, container, false);
            Window win = getDialog().getWindow();
            if (win != null) {
                WindowManager.LayoutParams params = win.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.format = PixelFormat.TRANSPARENT;
                // These are the same non-focusable, non-touchable flags as in ToastLayout, so taps
                // reach the activity underneath the dialog.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

                win.setAttributes(params);
            }
            messageView = (TextView) view.findViewById(android.support.design.R.id.message);
            if (messageView != null) {
                // Text stored before the view existed is applied here, since showInternal calls
                // setMessage before show.
                if (!TextUtils.isEmpty(message)) {
                    messageView.setText(message.toString().trim());
                } else {
                    messageView.setText("");
                }
            }

            return view;
        }

        @Override
        public void onDestroyView() {
            Log.i(TAG, "ToastDialog.onDestroyView()");
            // Once the reference is cleared, setMessage only stores the text until a new view is
            // created.
            messageView = null;
            super.onDestroyView();
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, where a plain commit throws IllegalStateException. The fragment may then
            // be missing after a state restore.
            FragmentTransaction trans = manager.beginTransaction();
            trans.add(this, tag);
            trans.commitAllowingStateLoss();
        }

        public void setMessage(CharSequence message) {
            this.message = message;
            // When a view exists, an empty message leaves the old text on screen, although the
            // stored message is still replaced.
            if (messageView != null && !TextUtils.isEmpty(this.message)) {
                messageView.setText(this.message.toString().trim());
            }
        }

    }

}
