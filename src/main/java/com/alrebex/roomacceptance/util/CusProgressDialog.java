/*
 * Wraps a Dialog showing a progress layout with a message and an optional cancel text. setMessage
 * both sets the text and shows the dialog, so it is how callers open it, while dismissDialog
 * closes it. setCancelListener reveals the cancel text and routes its clicks to the listener.
 */
package com.alrebex.roomacceptance.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class CusProgressDialog {
    private Dialog dialog;
    private TextView messageView;
    private TextView cancelView;
    private OnCancelClickListener cancelListener;

    public CusProgressDialog(Context context) {
        this(context, false);
    }

    /**
     * canCancel goes to setCancelable and decides whether back can close the dialog; the
     * one-argument constructor passes false.
     */
    public CusProgressDialog(Context context, boolean canCancel) {
        dialog = new Dialog(context, R.style.dialog_default);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress2, null);
        com.zhy.autolayout.utils.AutoUtils.autoSize(view);
        cancelView =(TextView) view.findViewById(R.id.tv_cancel);
        messageView = (TextView) view.findViewById(R.id.progressMsg);
        messageView.setText("");
        // Cancel stays hidden until a listener is set.
        cancelView.setVisibility(View.GONE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only notifies the listener; closing the dialog is left to it, for
                // example through dismissDialog.
                if(cancelListener != null) {
                    cancelListener.onCancel(CusProgressDialog.this);
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(canCancel);

        //使用屏幕适配方案修改这个对话框的大小
        int width = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(404);
        // Both sides use the width scaling of 404 design units, so the dialog is square.
        int height = com.zhy.autolayout.utils.AutoUtils.getPercentWidthSize(404);

		Window wd = dialog.getWindow();
        if(wd != null) {
            WindowManager.LayoutParams lp = wd.getAttributes();
            lp.width = width;
            lp.height = height;
            wd.setAttributes(lp);
        } else {
            // Without a window the size goes on the content view instead, creating layout params
            // when it has none.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) lp = new ViewGroup.LayoutParams(width, height);
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public void setMessage(String message){
        messageView.setText(TextUtils.isEmpty(message)? "": message);
        // Shows the dialog only if hidden, so repeated calls just update the text.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelListener(OnCancelClickListener listener) {
        cancelListener = listener;
        // Calling again only swaps the listener.
        if(cancelView.getVisibility() != View.VISIBLE) {
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnCancelClickListener {
        void onCancel(CusProgressDialog dialog);
    }
}
