/*
 * Delete confirmation dialog on the same layout as CommonConfirmDialog, but with a plain click
 * listener for OK only. Delete and cancel dismiss with no callback. When a listener is set, OK
 * forwards the clicked view to it and then dismisses. The window is resized to 80% of the display
 * width on every show.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;

import com.alrebex.hdproject.r.R;

public class CommonDeleteDialog extends BaseDialog implements View.OnClickListener {
    private View.OnClickListener confirmListener;

    public CommonDeleteDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_common_delete);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.dialog_delete_delete_btn).setOnClickListener(this);
        findViewById(R.id.dialog_delete_cancel_btn).setOnClickListener(this);
        findViewById(R.id.dialog_delete_ok_btn).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        configureWindow();
    }

    private void configureWindow() {
        //调整Dialog宽度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A 720 px display gives a 576 px dialog.
        lp.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_delete_delete_btn:
            case R.id.dialog_delete_cancel_btn:
                dismiss();
                break;
            case R.id.dialog_delete_ok_btn:
                if (confirmListener != null) {
                    // The listener receives the OK button view, not the dialog.
                    confirmListener.onClick(v);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setOkListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
