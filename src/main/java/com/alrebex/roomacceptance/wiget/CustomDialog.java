/*
 * Builds a modal prompt from a fixed layout. Builder collects texts, listeners, visibility flags
 * and a width-ratio pair. create() then inflates the layout into a new CustomDialog, applies each
 * setting to its matching view, wires the close, positive and negative buttons, and sizes the
 * window last. The positive button runs the optional InputValidator on the input field's text
 * before it calls its listener or dismisses. The window width is computed by initWindow from the
 * ratio pair, which the Builder copies into the dialog before calling it.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 提示对话框：标题、消息、可选的输入框/勾选框/自定义内容，确定和取消按钮，通常通过 Builder 创建。
 * 直接 new 时由调用方 setContentView，再调用 initWindow 设置宽度。
 */
public class CustomDialog extends Dialog {

    /*
     * dialog宽度占屏幕宽度的比率，{竖屏, 横屏}：宽度为屏幕宽度减去屏幕宽度/比率
     */
    private int[] widthRatio = {6, 2};

    public CustomDialog(Context context) {
        // Uses the same style that Builder uses by default, so both paths look alike.
        super(context, R.style.AlertDialogStyle);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 按横竖屏设置窗口宽度
     */
    public void initWindow() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Example: a 1080x1920 portrait screen picks ratio 6 and gets 1080 - 180 = 900 px; a
        // 1920x1080 landscape screen picks ratio 2 and gets 1920 - 960 = 960 px. A ratio of 0
        // throws ArithmeticException, and an array shorter than two entries throws on indexing.
        int ratio = dm.widthPixels < dm.heightPixels ? widthRatio[0] : widthRatio[1];
        // The width is fixed and the height wraps the content, so tall content grows the dialog
        // vertically.
        getWindow().setLayout(dm.widthPixels - dm.widthPixels / ratio, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only delegates to initWindow, as prepare does; the two are interchangeable.
     */
    public void setupWindow() {
        initWindow();
    }

    public void prepare() {
        initWindow();
    }

    /**
     * 输入框内容的校验，返回 false 时不关闭对话框也不回调确定按钮
     */
    public interface InputValidator {
        /**
         * Receives the input field itself and its current text, so an implementation can set an
         * error on the field before returning false.
         */
        boolean validate(EditText edittext, String dataStr);
    }

    /**
     * Each setter only stores its value and returns this for chaining; no view is touched until
     * create() runs, so setter order does not matter.
     */
    public static class Builder {
        private Context context;
        private int styleRes = R.style.AlertDialogStyle;
        private String title;
        private CharSequence message;
        private String positiveText;
        private String negativeText;
        private View contentView;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private InputValidator inputValidator;
        private boolean cancelable = true;
        /**
         * Index 0 applies in portrait and index 1 in landscape. create() hands this same array to
         * the dialog, so changing it afterwards changes the dialog's next initWindow result.
         */
        private int[] widthRatio = {6, 2};
        /**
         * -1 keeps the layout's own gravity for the message.
         */
        private int textGravity = -1;

        private int titleVisibility = View.VISIBLE;
        private int iconVisibility = View.VISIBLE;
        private int messageVisibility = View.VISIBLE;
        /**
         * Only the sub-message and the check box start hidden; every other part is visible unless
         * turned off.
         */
        private int subMessageVisibility = View.GONE;
        private int contentVisibility = View.VISIBLE;
        private int uploadVisibility = View.VISIBLE;
        private int addVisibility = View.VISIBLE;
        private int closeButtonVisibility = View.VISIBLE;
        private int dividerVisibility = View.VISIBLE;
        private int negativeButtonVisibility = View.VISIBLE;
        //-1：未设置，输入框在设置了校验时显示
        private int editTextVisibility = -1;
        /**
         * The check box shows only after setCheckBoxVisibility is called with a visible value.
         */
        private int checkBoxVisibility = View.GONE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, int styleRes) {
            this.context = context;
            this.styleRes = styleRes;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The string is resolved right away, so the builder's context must already be able to read
         * resources.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setInputValidator(InputValidator validator) {
            this.inputValidator = validator;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The array must hold two non-zero entries, because initWindow indexes both slots and
         * divides by the chosen one.
         */
        public Builder setWidthRatio(int[] ratio) {
            this.widthRatio = ratio;
            return this;
        }

        /**
         * 消息文字的对齐方式（Gravity）
         */
        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setTitleVisibility(int visibility) {
            titleVisibility = visibility;
            return this;
        }

        public Builder setIconVisibility(int visibility) {
            iconVisibility = visibility;
            return this;
        }

        public Builder setMessageVisibility(int visibility) {
            messageVisibility = visibility;
            return this;
        }

        public Builder setSubMessageVisibility(int visibility) {
            subMessageVisibility = visibility;
            return this;
        }

        public Builder setContentVisibility(int visibility) {
            contentVisibility = visibility;
            return this;
        }

        public Builder setUploadVisibility(int visibility) {
            uploadVisibility = visibility;
            return this;
        }

        public Builder setAddVisibility(int visibility) {
            addVisibility = visibility;
            return this;
        }

        public Builder setCloseButtonVisibility(int visibility) {
            closeButtonVisibility = visibility;
            return this;
        }

        /**
         * Alias of setCloseButtonVisibility.
         */
        public Builder setCloseVisibility(int visibility) {
            return setCloseButtonVisibility(visibility);
        }

        public Builder setDividerVisibility(int visibility) {
            dividerVisibility = visibility;
            return this;
        }

        public Builder setNegativeButtonVisibility(int visibility) {
            negativeButtonVisibility = visibility;
            return this;
        }

        public Builder setEditTextVisibility(int visibility) {
            // Any value other than -1 overrides the validator-based default used in create().
            editTextVisibility = visibility;
            return this;
        }

        public Builder setCheckBoxVisibility(int visibility) {
            checkBoxVisibility = visibility;
            return this;
        }

        public CustomDialog build() {
            // Alias of create().
            return create();
        }

        public CustomDialog create() {
            // A new dialog is made on every call, so one builder can produce several independent
            // dialogs.
            final CustomDialog dialog = new CustomDialog(context, styleRes);
            dialog.setContentView(R.layout.dialog_custom);
            dialog.setCancelable(cancelable);
            // Set before initWindow runs at the end of create(), so a custom ratio takes effect on
            // the first sizing.
            dialog.widthRatio = widthRatio;

            TextView titleView = (TextView) dialog.findViewById(R.id.tv_title);
            titleView.setText(title);
            dialog.findViewById(R.id.ll_title).setVisibility(titleVisibility);
            dialog.findViewById(R.id.iv_icon).setVisibility(iconVisibility);

            TextView messageView = (TextView) dialog.findViewById(R.id.tv_message);
            messageView.setText(message);
            // A null message hides the view whatever messageVisibility says.
            messageView.setVisibility(message == null ? View.GONE : messageVisibility);
            if (textGravity != -1) {
                messageView.setGravity(textGravity);
            }
            dialog.findViewById(R.id.tv_sub_message).setVisibility(subMessageVisibility);

            final EditText editText = (EditText) dialog.findViewById(R.id.et_input);
            // Example: with no explicit visibility, setting a validator shows the field and
            // omitting it hides the field.
            if (editTextVisibility != -1) {
                editText.setVisibility(editTextVisibility);
            } else {
                editText.setVisibility(inputValidator != null ? View.VISIBLE : View.GONE);
            }
            dialog.findViewById(R.id.cb_check).setVisibility(checkBoxVisibility);

            ViewGroup content = (ViewGroup) dialog.findViewById(R.id.content);
            if (contentView != null) {
                // A supplied view replaces whatever the layout put in the container and fills its
                // width.
                content.removeAllViews();
                content.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Without a supplied view the container is always hidden, even if contentVisibility is
            // VISIBLE.
            content.setVisibility(contentView == null ? View.GONE : contentVisibility);

            dialog.findViewById(R.id.iv_upload).setVisibility(uploadVisibility);
            dialog.findViewById(R.id.iv_add).setVisibility(addVisibility);
            View closeView = dialog.findViewById(R.id.iv_dismiss);
            closeView.setVisibility(closeButtonVisibility);
            // The close icon only dismisses; it never calls the negative listener.
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button positiveButton = (Button) dialog.findViewById(R.id.positiveButton);
            // Without text the button is hidden, but its click handler is still set below.
            if (positiveText != null) {
                positiveButton.setText(positiveText);
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A false result returns early, so the dialog stays open and the listener is
                    // not called.
                    if (inputValidator != null && !inputValidator.validate(editText, editText.getText().toString())) {
                        return;
                    }
                    if (positiveListener != null) {
                        // When a listener is given, the dialog is not dismissed here; the listener
                        // must call dismiss itself. The same holds for the negative button.
                        positiveListener.onClick(dialog, BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            Button negativeButton = (Button) dialog.findViewById(R.id.negativeButton);
            // negativeButtonVisibility applies only when negative text was given; without text the
            // button is always hidden.
            if (negativeText != null) {
                negativeButton.setText(negativeText);
                negativeButton.setVisibility(negativeButtonVisibility);
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            //两个按钮都显示时才显示中间的分隔线
            boolean bothButtons = positiveButton.getVisibility() == View.VISIBLE
                    && negativeButton.getVisibility() == View.VISIBLE;
            // Must run after both button visibilities are set. Example: with no negative text the
            // divider stays hidden even if dividerVisibility is VISIBLE.
            dialog.findViewById(R.id.v_divider).setVisibility(bothButtons ? dividerVisibility : View.GONE);

            // Runs after setContentView so the window exists and is sized to the chosen ratio.
            dialog.initWindow();
            return dialog;
        }
    }
}
