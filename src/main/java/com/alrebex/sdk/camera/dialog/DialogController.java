/*
 * Pairs a dialog and its window with a ViewHelper2 that owns the content view. It also defines
 * AlertParams, the settings a builder fills before apply pushes them onto the dialog. apply sets
 * the content view first, because the text and click lookups search inside it. It then applies the
 * cancel behavior, the listeners, the animation and the window layout.
 */
package com.alrebex.sdk.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

class DialogController {

    private final Dialog dialog;
    private final Window window;
    private final ViewHelper2 viewHelper;

    DialogController(@NonNull Dialog dialog, @NonNull Window window) {
        this.dialog = dialog;
        this.window = window;
        viewHelper = new ViewHelper2();
    }

    public ViewHelper2 getViewHelper() {
        return viewHelper;
    }

    /**
     * The defaults are cancelable, WRAP_CONTENT in both directions, centered, and no custom
     * animation.
     */
    static class AlertParams {

        public boolean cancelable = true;
        public Context context;
        public int theme;
        /**
         * 0 means no layout resource, so it can only be used when contentView is set.
         */
        public int layoutRes;
        public View contentView;

        /**
         * Keyed by view id. A second value for the same id replaces the first, so only the last
         * setText per id is applied.
         */
        public SparseArray<CharSequence> texts = new SparseArray<>();
        public SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();

        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;

        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int gravity = Gravity.CENTER;
        public int animations = 0;

        public AlertParams(@NonNull Context context, @StyleRes int theme) {
            this.context = context;
            this.theme = theme;
        }

        public void apply(DialogController controller) {

            // Set the view or layoutRes
            if (contentView != null) {
                // setRootView also resets the view cache, so ids are looked up fresh in this view.
                controller.viewHelper.setRootView(contentView);
            } else {
                // The inflated view is stored back into contentView, so this AlertParams carries a
                // view into any later apply.
                contentView = controller.viewHelper.inflate(context, layoutRes);
            }
            if (contentView == null) {
                throw new IllegalArgumentException("please set contentView ");
            }
            controller.dialog.setContentView(contentView);

            // Set the texts
            for (int i = 0; i < texts.size(); i++) {
                // Ids not found in the layout are skipped without error, since ViewHelper2's
                // setters ignore views they cannot find.
                controller.viewHelper.setText(texts.keyAt(i), texts.valueAt(i));
            }

            // Set the click listener
            for (int i = 0; i < clickListeners.size(); i++) {
                controller.viewHelper.setOnClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i));
            }

            // Set outside cancelable
            controller.dialog.setCancelable(cancelable);
            // Set whether canceled on touch outside
            if (cancelable) {// only cancelable is true
                controller.dialog.setCanceledOnTouchOutside(true);
            }

            controller.dialog.setOnCancelListener(cancelListener);
            controller.dialog.setOnDismissListener(dismissListener);
            if (keyListener != null) {
                controller.dialog.setOnKeyListener(keyListener);
            }

            // 0 keeps whatever animation the theme gives the window.
            if (animations != 0) {
                controller.window.setWindowAnimations(animations);
            }

            // The window's current attributes are modified rather than replaced, so other fields
            // set by the theme survive.
            WindowManager.LayoutParams params = controller.window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            controller.window.setAttributes(params);

        }

    }

}
