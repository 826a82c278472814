/*
 * Confirm dialog on the shared delete layout, with settable title and content text and a
 * ConfirmListener. The delete and cancel buttons both report onCancel, the OK button reports
 * onConfirm, and each of the three then dismisses. Every show resizes the window to 80% of the
 * display width.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

public class CommonConfirmDialog extends BaseDialog implements View.OnClickListener {
    private ConfirmListener confirmListener;

    public CommonConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_common_delete);
    }


    @Override
    protected void initListeners() {
        findViewById(R.id.dialog_delete_delete_btn).setOnClickListener(this);
        findViewById(R.id.dialog_delete_cancel_btn).setOnClickListener(this);
        findViewById(R.id.dialog_delete_ok_btn).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // findViewById here needs the layout already set by initContentView.
        titleView = findViewById(R.id.dialog_delete_title_tv);
        contentView = findViewById(R.id.dialog_delete_content_tv);
    }

    private TextView titleView;
    private TextView contentView;

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void show() {
        super.show();
        configureWindow();
    }

    private void configureWindow() {
        //调整Dialog宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 80% of the display width; a 1080 px display gives an 864 px dialog.
        lp.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Delete takes the cancel path: the listener hears onCancel, then the dialog closes.
            case R.id.dialog_delete_delete_btn:
            case R.id.dialog_delete_cancel_btn:
                // The listener is optional; without one, the buttons just dismiss.
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
                dismiss();
                break;
            case R.id.dialog_delete_ok_btn:
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
