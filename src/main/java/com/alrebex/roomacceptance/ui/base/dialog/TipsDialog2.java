/*
 * Confirmation dialog 300 dp wide whose title and message are fixed at construction and written
 * into the views in onCreate.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

/**
 * A title, a message and cancel / confirm buttons. Confirm closes the dialog and calls the
 * listener; cancel only closes it.
 */
public class TipsDialog2 extends BaseDialog {

    private String title;
    private String message;
    private ConfirmListener confirmListener;

    public TipsDialog2(@NonNull Context context, String title, String message, ConfirmListener confirmListener) {
        super(context, R.style.CuomDialogStyle);
        this.title = title;
        this.message = message;
        this.confirmListener = confirmListener;
    }

    @Override
    Point getDialogSize() {
        return new Point(ViewUtils2.dpToPx(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findView(R.id.tvTipsTitle)).setText(title);
        ((TextView) findView(R.id.tvTipsMessage)).setText(message);
        findView(R.id.tvTipsCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findView(R.id.tvTipsConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can open
                // another dialog or finish the screen without this one still showing. With a null
                // listener, confirm behaves like cancel.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_tips2;
    }

    /**
     * Fired once per confirm tap with no arguments, so the caller keeps any context it needs
     * itself.
     */
    public interface ConfirmListener {
        void onConfirm();
    }
}
