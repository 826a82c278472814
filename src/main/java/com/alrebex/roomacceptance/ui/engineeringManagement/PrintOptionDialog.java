/*
 * Reuses PrintDialog with the Y and X option labels. It adapts the base listener so callers get
 * the two values typed as the Y and X options, with the dialog typed as PrintOptionDialog.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement;

import android.content.Context;

import com.alrebex.hdproject.r.R;

/**
 * 打印面单前选择纵向（Y）和横向（X）打印位置的对话框：PrintDialog 换上这两项的标签；确定时把两项交给监听器，由它关闭对话框。
 */
public class PrintOptionDialog extends PrintDialog {

    public PrintOptionDialog(Context context, final OnOptionSelectedListener listener) {
        // The listener must be non-null: the wrapper itself is never null, so PrintDialog always
        // calls it, and it forwards to listener without a check.
        super(context, R.string.print_option_y, R.string.print_option_x, new OnPrintSelectedListener() {
            @Override
            public void onPrintSelected(String yOption, String xOption, PrintDialog dialog) {
                // The cast holds because PrintDialog passes its own instance, and that instance is
                // always this PrintOptionDialog.
                listener.onOptionSelected(yOption, xOption, (PrintOptionDialog) dialog);
            }
        });
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String yOption, String xOption, PrintOptionDialog dialog);
    }
}
