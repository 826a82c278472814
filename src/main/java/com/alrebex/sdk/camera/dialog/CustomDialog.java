/*
 * Builds dialogs whose content, texts, click handlers, size, gravity and animation are collected
 * in a Builder and applied in one pass by create. The Builder fills a
 * DialogController.AlertParams. create makes a CustomDialog, whose constructor attaches a
 * DialogController to the dialog's window, and then AlertParams.apply installs the content and
 * settings through the controller's ViewHelper2. The public cancel and dismiss listener setters
 * are overridden to do nothing, so listeners reach the dialog only through registerListeners,
 * which create calls after apply. After creation, setText, getView and setOnClickListener work
 * through the same ViewHelper2.
 */
package com.alrebex.sdk.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.sdk.camera.R;

public class CustomDialog extends Dialog {

    public DialogController controller;

    /**
     * Package-private, so code outside this package obtains dialogs through Builder.create. The
     * Dialog constructor has already created the window that the controller receives.
     */
    CustomDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        controller = new DialogController(this, getWindow());
    }

    public void setText(@IdRes int resId, CharSequence text) {
        controller.getViewHelper().setText(resId, text);
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails only where the caller
     * uses the result.
     */
    public <T extends View> T getView(@IdRes int resId) {
        return controller.getViewHelper().getView(resId);
    }

    /**
     * Calls are dispatched virtually, so the setOnCancelListener call inside AlertParams.apply
     * also lands here and has no effect. The real registration happens in registerListeners.
     */
    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        // Don't support this method, Use the builder method
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Don't support this method, Use the builder method
    }

    /**
     * Calls the Dialog implementations directly, getting past the no-op overrides above. A null
     * argument leaves that event without a listener.
     */
    private void registerListeners(OnCancelListener cancelListener, OnDismissListener dismissListener) {
        super.setOnCancelListener(cancelListener);
        super.setOnDismissListener(dismissListener);
    }

    public void setOnClickListener(@IdRes int resId, View.OnClickListener listener) {
        controller.getViewHelper().setOnClickListener(resId, listener);
    }

    public static class Builder {

        /**
         * Each setter writes into this one params object and returns the builder for chaining.
         */
        private final DialogController.AlertParams params;

        public Builder(@NonNull Context context) {
            this(context, R.style.AlertDialogStyle);
        }

        public Builder(@NonNull Context context, @StyleRes int theme) {
            params = new DialogController.AlertParams(context, theme);
        }

        /**
         * 设置布局
         */
        public Builder setContentLayout(@LayoutRes int layoutRes) {
            // If a content view is also set, the view wins, because apply checks contentView first
            // and ignores layoutRes in that case.
            params.layoutRes = layoutRes;
            return this;
        }

        public Builder setContentView(@NonNull View view) {
            params.contentView = view;
            return this;
        }

        /**
         * 设置相应TextView的文本
         */
        public Builder setText(@IdRes int resId, CharSequence text) {
            params.texts.put(resId, text);
            return this;
        }

        /**
         * 设置对应View的点击侦听
         */
        public Builder setOnClickListener(@IdRes int resId, View.OnClickListener listener) {
            params.clickListeners.put(resId, listener);
            return this;
        }

        /**
         * 设置点击外部和返回键是否可以取消
         * <p>
         * true：点击外部和返回键均可以取消
         * <p>
         * false：点击外部和返回键均不可以取消
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * 设置Layout布局，该模式不能使用{@link #setViewAndClearLayout(View)}所设置的View
         */
        public Builder clearViewAndSetLayout(@LayoutRes int layoutRes) {
            // Dropping the view makes apply inflate layoutRes instead.
            params.contentView = null;
            params.layoutRes = layoutRes;
            return this;
        }

        /**
         * 设置View视图，并且清除Layout布局的设置，避免再布局的时候出现异常
         */
        public Builder setViewAndClearLayout(View root) {
            params.contentView = root;
            // Clear the value of layoutRes
            params.layoutRes = 0;
            return this;
        }

        public Builder setWidthMatchParent() {
            // Only the width changes. The height keeps its WRAP_CONTENT default unless setSize is
            // called.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        public Builder setSize(int width, int height) {
            params.width = width;
            params.height = height;
            return this;
        }

        public Builder setBottom(boolean alone) {
            // With alone false, only the gravity moves to the bottom and any animation set earlier
            // is kept.
            if (alone) {
                params.animations = R.style.MyDialogStyleBottom2;
            }
            params.gravity = Gravity.BOTTOM;
            return this;
        }


        public Builder setWindowAnimations(@StyleRes int animations) {
            params.animations = animations;
            return this;
        }

        /**
         * Use these setters rather than the dialog's own setOnCancelListener and
         * setOnDismissListener, which ignore their argument. create hands both stored listeners to
         * registerListeners.
         */
        public Builder setOnCancelListener2(DialogInterface.OnCancelListener cancelListener) {
            params.cancelListener = cancelListener;
            return this;
        }

        public Builder setOnDismissListener2(DialogInterface.OnDismissListener dismissListener) {
            params.dismissListener = dismissListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            params.keyListener = keyListener;
            return this;
        }

        /**
         * Creates a {@link Dialog} with the arguments supplied to this builder.
         * <p>
         * Calling this method does not display the dialog.
         */
        public CustomDialog create() {
            // Order matters here. apply first installs the content and window settings, and then
            // registerListeners installs the listeners that apply's own calls could not set.
            CustomDialog dialog = new CustomDialog(params.context, params.theme);
            params.apply(dialog.controller);
            dialog.registerListeners(params.cancelListener, params.dismissListener);
            // apply has already set a non-null key listener, so this call repeats it with the same
            // object.
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }

    }

}
