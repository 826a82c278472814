/*
 * Turns a view click into a two-button confirmation dialog and calls OnConfirmListener.onConfirm
 * only when the confirm button is pressed. The title and message start as a delete prompt and can
 * be replaced before the click. The fast-click guard is on by default and drops clicks that
 * ViewUtils2.isFastClick flags.
 */
package com.alrebex.roomacceptance.callback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alrebex.roomacceptance.util.CustomDialogHelper;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.CustomDialog;

/**
 * 点击时弹出删除确认对话框，确认后回调 listener
 */
public class DeleteConfirmClickListener implements View.OnClickListener {

    private Context context;
    private String title = "删除提示";
    private String message = "确定删除该内容?";
    private boolean guardEnabled = true;
    private OnConfirmListener listener;

    /**
     * Set from the value showTwoButtonDialog returns, and both button handlers dismiss through it.
     * Each click replaces it with the newest dialog.
     */
    private CustomDialog dialog;

    public DeleteConfirmClickListener(Context context, OnConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setTitleAndMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public boolean isGuardEnabled() {
        return guardEnabled;
    }

    public void setGuardEnabled(boolean guardEnabled) {
        this.guardEnabled = guardEnabled;
    }

    @Override
    public void onClick(View view) {
        // With the guard off, every click opens a new dialog.
        if (guardEnabled && ViewUtils2.isFastClick()) {
            return;
        }
        dialog = CustomDialogHelper.showTwoButtonDialog(context, title, message,
                "确定", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
