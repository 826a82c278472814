/*
 * Shows a one-field text dialog and, on confirm, passes the trimmed text and the dialog itself to
 * an InputListener; cancel only dismisses it.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alrebex.hdproject.r.R;

/**
 * 输入一段文字（如撤回理由）的对话框：确定时把输入交给 InputListener，由它关闭对话框；取消时关闭。
 */
public class InputDialog extends Dialog {

    private final InputListener listener;

    public InputDialog(Context context, InputListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_engineering_input);
        final EditText input = (EditText) findViewById(R.id.et_input);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm never dismisses the dialog. The listener gets the dialog so it can check
                // the text and then close it or leave it open. With no listener the button does
                // nothing.
                if (listener != null) {
                    // trim() turns an all-blank entry into an empty string, so the listener sees
                    // "" and never null.
                    listener.onConfirm(InputDialog.this, input.getText().toString().trim());
                }
            }
        });
    }

    public interface InputListener {
        void onConfirm(Dialog dialog, String input);
    }
}
