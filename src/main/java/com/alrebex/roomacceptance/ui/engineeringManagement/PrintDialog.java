/*
 * Collects two strings from a two-field layout whose labels are string resource ids, by default
 * the print start and end labels. On confirm, both trimmed values and the dialog go to
 * OnPrintSelectedListener, which has to dismiss it. Subclasses reuse the same layout and buttons
 * through the protected constructor, giving their own labels and listener.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 打印面单前输入起始和结束位置的对话框；确定时把两项交给监听器，由它关闭对话框。
 */
public class PrintDialog extends Dialog {

    private final OnPrintSelectedListener listener;
    /**
     * Resource ids, not text: onCreate passes them to TextView.setText(int), so each must name a
     * string resource.
     */
    private final int firstLabel;
    private final int secondLabel;

    public PrintDialog(Context context, OnPrintSelectedListener listener) {
        this(context, R.string.print_start, R.string.print_end, listener);
    }

    /** The same two-field dialog with other labels (PrintOptionDialog). */
    protected PrintDialog(Context context, int firstLabel, int secondLabel, OnPrintSelectedListener listener) {
        super(context);
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_print_option);
        ((TextView) findViewById(R.id.tv_first_label)).setText(firstLabel);
        ((TextView) findViewById(R.id.tv_second_label)).setText(secondLabel);
        final EditText startInput = (EditText) findViewById(R.id.et_first);
        final EditText endInput = (EditText) findViewById(R.id.et_second);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    // Values go out as raw trimmed text in first, second order. An empty field
                    // gives "", and any number parsing or range check is left to the listener.
                    listener.onPrintSelected(startInput.getText().toString().trim(),
                            endInput.getText().toString().trim(), PrintDialog.this);
                }
            }
        });
    }

    /**
     * Called on confirm with the first and second field texts. The implementation decides when to
     * dismiss the dialog.
     */
    public interface OnPrintSelectedListener {
        void onPrintSelected(String start, String end, PrintDialog dialog);
    }
}
