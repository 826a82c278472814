/*
 * A delete-confirmation dialog built on BaseDialog's content, view and listener hooks. All three
 * buttons route to one onClick: delete and cancel just close it, while OK runs the caller's
 * listener and then closes it. Each show widens the window to 80% of the display.
 */
package com.alrebex.roomacceptance.wiget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alrebex.hdproject.r.R;

public class CommonDeleteDialog extends BaseDialog implements View.OnClickListener {
    private View.OnClickListener onOkClickListener;

    public CommonDeleteDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.dialog_common_delete);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.dialog_delete_delete_btn).setOnClickListener(this);
        findViewById(R.id.dialog_delete_cancel_btn).setOnClickListener(this);
        findViewById(R.id.dialog_delete_ok_btn).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The width is applied after super.show(), so it is set again on every show.
        adjustDialogWidth();
    }

    private void adjustDialogWidth() {
        WindowManager.LayoutParams dialogParams = getWindow().getAttributes();
        //获取默认Display对象
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        //设置宽度为屏幕宽度的0.8倍
        dialogParams.width = (int) (d.getWidth() * 0.8);
        //将参数设置到窗口上
        getWindow().setAttributes(dialogParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_delete_delete_btn:
            case R.id.dialog_delete_cancel_btn:
                CommonDeleteDialog.this.dismiss();
                break;
            case R.id.dialog_delete_ok_btn:
                // With no listener set, OK does nothing and the dialog stays open; when one is set
                // it runs before dismiss.
                if (onOkClickListener != null) {
                    onOkClickListener.onClick(v);
                    CommonDeleteDialog.this.dismiss();
                }
                break;
        }
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        this.onOkClickListener = listener;
    }
}
