/*
 * Builds a two-button prompt dialog from a fixed layout. The constructor looks up the title,
 * message, button and divider views, fills in a default title and button texts, and sizes the
 * window to seven eighths of the screen width. The text setters skip null or empty input, so the
 * defaults stay. A button click only forwards to the matching OnDialogButtonClickListener, so
 * closing the dialog is left to that listener. Builder collects options and create() applies them
 * to a new dialog.
 */
package com.alrebex.sdk.camera.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.sdk.camera.R;
import com.alrebex.sdk.camera.utils.ScreenUtils;

public class TipsDialog extends Dialog implements View.OnClickListener {

    public static final int BUTTON_LEFT = 0x01;
    public static final int BUTTON_RIGHT = 0x02;

    /**
     * Read in onClick. If one is null, that button does nothing when clicked.
     */
    private OnDialogButtonClickListener leftListener;
    private OnDialogButtonClickListener rightListener;

    /**
     * Uses the library's alert dialog style as the theme.
     */
    public TipsDialog(@NonNull Context context) {
        this(context, R.style.AlertDialogStyle);
    }

    /**
     * All view setup happens here, so the dialog can be configured as soon as it is constructed.
     */
    public TipsDialog(@NonNull Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.hdcamera_dialog_alert_content);
        // The view fields declared at the end of the class are set here. Every setter below relies
        // on these lookups.
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.tv_des_tips);
        leftButton = (TextView) findViewById(R.id.tv_left);
        rightButton = (TextView) findViewById(R.id.tv_right);
        divider = findViewById(R.id.v_menu_divider);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setText("提示");
        messageView.setText("");
        leftButton.setText("取消");
        rightButton.setText("确定");
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // The dialog is 7/8 of the screen width in integer math, e.g. 1080 pixels gives 945,
            // and its height wraps the content.
            int screenWidth =  7 * ScreenUtils.getScreenWidth(context) / 8;
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = screenWidth; // 设置宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. The dialog passes itself so a listener can dismiss
        // it.
        if (v.getId() == R.id.tv_left) {
            if (leftListener != null) {
                leftListener.onClick(this);
            }
        } else if (v.getId() == R.id.tv_right) {
            if (rightListener != null) {
                rightListener.onClick(this);
            }
        }
    }


    /**
     * create() may be called more than once, and each call gives a new dialog with the same
     * settings.
     */
    public static class Builder {

        private Context context;
        /**
         * Both start true in the constructor. create passes them straight to the Dialog's cancel
         * settings.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private String title;
        private String message;

        private String leftText;
        private String rightText;

        private boolean leftVisible = true;
        private boolean rightVisible = true;
        private int leftColor;
        private int rightColor;
        private int messageColor;

        private OnDialogButtonClickListener leftListener;
        private OnDialogButtonClickListener rightListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;

        /**
         * Defaults: cancelable by back and by an outside touch, both buttons visible, a gray
         * message and one shared gray button color.
         */
        public Builder(Context context) {
            this.cancelable = true;
            this.canceledOnTouchOutside = true;
            this.context = context;
            messageColor = ContextCompat.getColor(context, R.color.text_gray);
            leftColor = ContextCompat.getColor(context, R.color.gray_696969);
            // Copies the resolved int, so a later setLeftColor does not change the right color.
            rightColor = leftColor;
        }

        public TipsDialog create() {
            TipsDialog dialog = new TipsDialog(context);
            // A null title, message or button text leaves the constructor's defaults, because the
            // dialog setters skip empty strings.
            dialog.setTitleText(title);
            dialog.setMessage(message);
            dialog.setMessageColor(messageColor);
            dialog.setLeftListener(leftListener);
            dialog.setRightListener(rightListener);
            dialog.setLeftButtonText(leftText);
            dialog.setRightButtonText(rightText);
            dialog.setLeftButtonTextColor(leftColor);
            dialog.setRightButtonTextColor(rightColor);
            dialog.setLeftButtonVisible(leftVisible);
            dialog.setRightButtonVisible(rightVisible);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // If either button is hidden, the divider is hidden too. Otherwise it keeps the
            // layout's own visibility.
            if (!leftVisible || !rightVisible) {
                dialog.setDividerVisible(false);
            }
            // Cancel and dismiss listeners are set only when given.
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            return dialog;
        }

        public Builder setMessageColor(@ColorInt int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        /**
         * Resolves the color resource through the builder's context, then stores it like
         * setLeftColor.
         */
        public Builder setLeftColorRes(int leftColorRes) {
            return setLeftColor(ContextCompat.getColor(context, leftColorRes));
        }

        public Builder setRightColorRes(int rightColorRes) {
            return setRightColor(ContextCompat.getColor(context, rightColorRes));
        }

        public Builder setLeftColor(@ColorInt int leftColor) {
            this.leftColor = leftColor;
            return this;
        }

        public Builder setRightColor(@ColorInt int rightColor) {
            this.rightColor = rightColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setLeftVisible(boolean leftVisible) {
            this.leftVisible = leftVisible;
            return this;
        }

        public Builder setRightVisible(boolean rightVisible) {
            this.rightVisible = rightVisible;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftText(String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(String rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setLeftListener(OnDialogButtonClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public Builder setRightListener(OnDialogButtonClickListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }
    }

    /**
     * The divider and button visibility setters use GONE rather than INVISIBLE, so hidden views
     * take no space in the layout.
     */
    public void setDividerVisible(boolean dividerVisible) {
        if (dividerVisible) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public void setRightButtonVisible(boolean rightButtonVisible) {
        if (rightButtonVisible) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    public void setLeftButtonVisible(boolean leftButtonVisible) {
        if (leftButtonVisible) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    public void setRightButtonText(String rightButtonText) {
        // Null or empty text is ignored and the current label stays.
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setText(rightButtonText);
        }
    }

    public void setLeftButtonText(String leftButtonText) {
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setText(leftButtonText);
        }
    }

    public void setLeftButtonTextColor(@ColorInt int leftColor) {
        leftButton.setTextColor(leftColor);
    }

    public void setRightButtonTextColor(@ColorInt int rightColor) {
        rightButton.setTextColor(rightColor);
    }


    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setMessageColor(int messageColor) {
        messageView.setTextColor(messageColor);
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Replaces any earlier listener. Null makes the left button do nothing on click.
     */
    public void setLeftListener(OnDialogButtonClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(OnDialogButtonClickListener rightListener) {
        this.rightListener = rightListener;
    }

    /**
     * Click callback that receives the dialog whose button was pressed.
     */
    public interface OnDialogButtonClickListener {
        void onClick(TipsDialog dialog);
    }

    /**
     * Filled in by the constructor. They are package-private, so code in the same package can
     * reach them directly.
     */
    TextView titleView;
    TextView messageView;
    TextView leftButton;
    TextView rightButton;
    View divider;
}
