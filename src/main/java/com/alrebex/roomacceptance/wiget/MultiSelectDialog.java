/*
 * A Dialog plus a Builder that assembles a titled dialog from a layout resource and sizes its
 * width by screen orientation. The Builder collects texts, button listeners, a message or custom
 * view, visibility values for three icon views, and a width ratio pair. create() sets the content
 * view, fills and wires the views by id, hides any button that has no text, and calls
 * setAdaptiveWidth last. Any layout given through setLayoutRes must contain every view id that
 * create() looks up.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class MultiSelectDialog extends Dialog {

    public MultiSelectDialog(Context context) {
        super(context);
    }

    public MultiSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 根据横竖屏按比率设置dialog宽度：宽度为屏幕宽度减去屏幕宽度/比率
     * @param widthRatio {竖屏比率, 横屏比率}
     * @return 当前dialog
     */
    public MultiSelectDialog setAdaptiveWidth(int[] widthRatio) {
        // Width is the screen width minus width/ratio. For example, a 1080-pixel portrait screen
        // with ratio 6 gives 1080-180=900, and a 1920-pixel landscape screen with ratio 2 gives
        // 1920-960=960. The array needs two entries, and a ratio of 0 throws ArithmeticException.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Only width < height counts as portrait; a square screen uses the landscape ratio.
        if (dm.widthPixels < dm.heightPixels) {
            // 竖屏
            final int width;
            width = dm.widthPixels- dm.widthPixels/widthRatio[0];
            // Height wraps the content; only the width follows the ratio.
            MultiSelectDialog.this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // 横屏
            final int width;
            width = dm.widthPixels- dm.widthPixels/widthRatio[1];
            MultiSelectDialog.this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        return this;
    }

    /**
     * Each setter stores one value and returns the builder for chaining. Nothing touches a view
     * until create().
     */
    public static class Builder {
        private Context context;
        private String positiveText;
        private String negativeText;
        private String title;
        private String message;
        private int iconRes;
        /**
         * Used unless the two-argument constructor supplies another style.
         */
        private int styleRes = R.style.AlertDialogStyle;
        /**
         * 0 (the default) selects the built-in dialog_multi_select layout in create().
         */
        private int layoutRes;
        private View customView;

        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private OnClickListener cancelListener;

        /**
         * These hold View visibility constants and are applied unchanged. Their default of 0
         * equals View.VISIBLE, so the three icons show unless a setter hides them.
         */
        private int uploadVisibility;
        private int addVisibility;
        private int dismissVisibility;

        /*
         * 屏幕适配，dialog宽度占屏幕宽度的比率，如
         * {6, 2}表示竖屏占(1 - 1/6)， 横屏占(1 - 1/2)
         */
        private int[] widthRatio = {6, 2};

        public Builder(Context context) { this.context = context; }

        public Builder(Context context, int styleRes) {
            this.context = context;
            this.styleRes = styleRes;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public @NonNull Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource text is cast to String, so it must be plain text. Styled text comes
            // back as a different CharSequence type and the cast throws ClassCastException.
            this.message = (String) context.getText(message);
            return this;
        }

        public @NonNull Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public @NonNull Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public @NonNull Builder setCustomView(@NonNull View customView) {
            this.customView = customView;
            return this;
        }

        public @NonNull Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public @NonNull Builder setPositiveButton(int positiveRes,
                                                  OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveRes);
            positiveListener = listener;
            return this;
        }

        public @NonNull Builder setPositiveButton(String positiveText,
                                                  OnClickListener listener) {
            this.positiveText = positiveText;
            positiveListener = listener;
            return this;
        }

        public @NonNull Builder setNegativeButton(int positiveRes,
                                                  OnClickListener listener) {
            this.negativeText = (String) context.getText(positiveRes);
            negativeListener = listener;
            return this;
        }

        public @NonNull Builder setNegativeButton(String positiveText,
                                                  OnClickListener listener) {
            this.negativeText = positiveText;
            negativeListener = listener;
            return this;
        }

        public @NonNull Builder setCancelListener(OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public @NonNull Builder setUploadVisibility(int visibility) {
            uploadVisibility = visibility;
            return this;
        }

        public @NonNull Builder setAddVisibility(int visibility) {
            addVisibility = visibility;
            return this;
        }

        public @NonNull Builder setDismissVisibility(int visibility) {
            dismissVisibility = visibility;
            return this;
        }

        public @NonNull Builder setWidthRatio(int[] ratio) {
            widthRatio = ratio;
            return this;
        }

        /**
         * Builds a new dialog from the current builder state on every call.
         */
        public @NonNull MultiSelectDialog create() {
            final MultiSelectDialog dialog = new MultiSelectDialog(context, styleRes);

            // Only a positive resource id replaces the default layout.
            if (layoutRes > 0) {
                dialog.setContentView(layoutRes);
            } else {
                dialog.setContentView(R.layout.dialog_multi_select);
            }

            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);

            // A null text hides the button. A text with no listener shows the button, but nothing
            // is wired to its clicks.
            if (positiveText != null) {
                ((Button) dialog.findViewById(R.id.positiveButton)).setText(positiveText);
                if (positiveListener != null) {
                    ((Button) dialog.findViewById(R.id.positiveButton)).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // -1 and -2 equal DialogInterface.BUTTON_POSITIVE and
                                    // BUTTON_NEGATIVE, so a shared listener can tell the buttons
                                    // apart by the which argument.
                                    positiveListener.onClick(dialog, -1);
                                }
                            });
                }
            } else { // 无"确定"按钮则隐藏
                dialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) dialog.findViewById(R.id.negativeButton)).setText(negativeText);
                if (negativeListener != null) {
                    ((Button) dialog.findViewById(R.id.negativeButton)).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog, -2);
                                }
                            });
                }
            } else { // 无"取消"按钮则隐藏
                dialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            if (cancelListener != null) {
                // TODO: cancelListener
            }

            // A message takes precedence: when both are set, the custom view is not added.
            // Otherwise the custom view replaces every child of the content container and fills
            // it.
            if (message != null) {
                ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
            } else if (customView != null) {
                ((ViewGroup) dialog.findViewById(R.id.content)).removeAllViews();
                ((ViewGroup) dialog.findViewById(R.id.content)).addView(customView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            // The layout must contain all three icon views, because their visibility is set
            // without any null check.
            final ImageView iv_dismiss = (ImageView) dialog.findViewById(R.id.iv_dismiss);
            ImageView iv_upload = (ImageView) dialog.findViewById(R.id.iv_upload);
            ImageView iv_add = (ImageView) dialog.findViewById(R.id.iv_add);

            iv_upload.setVisibility(uploadVisibility);
            iv_dismiss.setVisibility(dismissVisibility);
            iv_add.setVisibility(addVisibility);

            // The dismiss icon always closes the dialog when tapped, whatever its visibility
            // setting.
            iv_dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Width is applied last, on the dialog's window, after the content is in place.
            dialog.setAdaptiveWidth(widthRatio);

            return dialog;
        }
    }
}
