/*
 * Wraps a Dialog built by AlertDialog.Builder with a fixed style and used as a progress or loading
 * indicator. showProgress and showLoading create the dialog, set key and cancel behaviour, show it
 * and then set its content, whose text view with id textView1 holds the message. The remaining
 * methods check the wrapped dialog first, so the empty instance returned for a finishing Activity
 * simply does nothing and reports not showing.
 */
package com.alrebex.roomacceptance.wiget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ScreenUtils;

public class MyDialog {

    public Dialog dialog;
    // 在MyDialog中采用静态方法创建dialog对象。
    public static MyDialog showProgress(Context context, String content, boolean backCancel, boolean outCancel, DialogInterface.OnCancelListener listener) {
        // Returning true consumes HOME and SEARCH. Every other key, including BACK, gets default
        // handling, so BACK follows setCancelable.
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };

        MyDialog dialog = new MyDialog(context);
        dialog.dialog.setOnKeyListener(keyListener);
        dialog.dialog.setOnCancelListener(listener);
        dialog.dialog.setCanceledOnTouchOutside(outCancel);
        dialog.dialog.setCancelable(backCancel);
        // Content is set after show() because AlertDialog installs its own layout when it is first
        // shown, which would replace an earlier setContentView.
        dialog.dialog.show();
        dialog.dialog.setContentView(R.layout.dialog_progress_layout);
        if (dialog.dialog.getWindow() != null) {
            dialog.dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

            // The window is centred and three quarters of the screen width; for example, 1080
            // pixels gives 810.
            int w = ScreenUtils.getScreenWidth(context);
            WindowManager.LayoutParams lp = dialog.dialog.getWindow().getAttributes();  // 获取窗体属性
            lp.gravity = Gravity.CENTER;  // 显示位置

            // 窗体大小
            lp.width = w * 3 / 4;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.dialog.getWindow().setAttributes(lp);  // 生效设置
        }


        TextView tv = (TextView) dialog.dialog.findViewById(R.id.textView1);
        tv.setText(content);
        return dialog;
    }

    public static MyDialog showLoading(Context context, Object content, boolean cancel, DialogInterface.OnCancelListener listener) {

        // For a finishing Activity, no dialog is shown and an empty wrapper with a null dialog is
        // returned.
        if (context instanceof Activity) {
            Activity pActivity = (Activity) context;
            if (pActivity.isFinishing()) {
                return new MyDialog();
            }
        }

        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };

        MyDialog dialog = new MyDialog(context);
        dialog.dialog.setOnKeyListener(keyListener);
        dialog.dialog.setOnCancelListener(listener);
        dialog.dialog.setCanceledOnTouchOutside(false);
        dialog.dialog.setCancelable(cancel);
        dialog.dialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.loading_process_dialog_anim06, null);
        dialog.dialog.setContentView(view);
        TextView tv = (TextView) view.findViewById(R.id.textView1);
        // A String is shown as is. Any other value is parsed as an int and used as a string
        // resource id, so it must print as a whole number or parseInt throws
        // NumberFormatException.
        if (content instanceof String) {
            tv.setText(content.toString());
        }else {
            tv.setText(Integer.parseInt(content.toString()));
        }

        return dialog;
    }

    /**
     * Expects the dialog's context to be a ContextThemeWrapper whose base is an Activity;
     * otherwise the casts throw ClassCastException. A dialog that is not showing is left alone.
     */
    public void dismiss() {

        if (dialog != null && dialog.isShowing()) {

            Activity pActivity = (Activity) ((ContextThemeWrapper) dialog
                    .getContext()).getBaseContext();
            if (pActivity != null) {
                dialog.dismiss();
            }

        }
    }

    // Names some callers use for dismiss() and isShowing().
    public void dismissLoading() {
        dismiss();
    }

    public void hideLoading() {
        dismiss();
    }

    public void closeLoading() {
        dismiss();
    }

    public void closeDialog() {
        dismiss();
    }

    public boolean isLoadingShowing() {
        return isShowing();
    }

    /**
     * Uses the same String or resource-id conversion as showLoading; with a null dialog this does
     * nothing.
     */
    public void setMessage(Object content) {
        if (dialog != null) {

            TextView tv = (TextView) dialog.findViewById(R.id.textView1);
            if (content instanceof String) {
                tv.setText(content.toString());
            }else {
                tv.setText(Integer.parseInt(content.toString()));
            }
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Shows the dialog only when it is not already showing.
     */
    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()){
                dialog.show();
            }

        }
    }

    /**
     * Leaves dialog null, which makes every instance method a no-op.
     */
    public MyDialog() {
    }

    public MyDialog(Context context) {
        dialog =  new AlertDialog.Builder(context, R.style.dialogTranslateThem).create();
    }
}
