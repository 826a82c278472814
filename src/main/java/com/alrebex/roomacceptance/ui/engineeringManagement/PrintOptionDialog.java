package com.alrebex.roomacceptance.ui.engineeringManagement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 打印面单前选择纵向（Y）和横向（X）打印位置的对话框；确定时把两项交给监听器，由它关闭对话框。
 */
public class PrintOptionDialog extends Dialog {

    private final OnOptionSelectedListener listener;

    public PrintOptionDialog(Context context, OnOptionSelectedListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_print_option);
        ((TextView) findViewById(R.id.tv_first_label)).setText(R.string.print_option_y);
        ((TextView) findViewById(R.id.tv_second_label)).setText(R.string.print_option_x);
        final EditText yInput = (EditText) findViewById(R.id.et_first);
        final EditText xInput = (EditText) findViewById(R.id.et_second);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(yInput.getText().toString().trim(),
                            xInput.getText().toString().trim(), PrintOptionDialog.this);
                }
            }
        });
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String yOption, String xOption, PrintOptionDialog dialog);
    }
}
