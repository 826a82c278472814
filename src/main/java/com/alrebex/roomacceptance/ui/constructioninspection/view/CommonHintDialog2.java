/*
 * Hint dialog with a title, a content text and exit, cancel and OK buttons. Exit and cancel just
 * dismiss it. OK hands the trimmed content to the registered OnConfirmListener and then dismisses,
 * but it refuses empty content with a toast. Each time the dialog is shown, it widens to 90% of
 * the screen width.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.finishapply.widget.BaseDialog;
import com.alrebex.roomacceptance.util.ToastHelper;

public class CommonHintDialog2 extends BaseDialog implements View.OnClickListener {
    /**
     * titleTv and contentTv stay null until findViews has run, so the setters below need the views
     * to be found first.
     */
    private TextView titleTv;
    private TextView contentTv;

    public CommonHintDialog2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        setContentView(R.layout.dialog_common_hint2);
    }

    @Override
    protected void findViews() {
        titleTv = (TextView) findViewById(R.id.dialog_common_hint_title_tv);
        contentTv = (TextView) findViewById(R.id.dialog_common_hint_content_tv);
    }

    public void setTitle(String title) {
        // Null or empty input is ignored, so the text from the layout remains.
        if(!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    public void setContent(String content) {
        // Null or empty input is ignored; confirm later reads whatever text this view holds.
        if(!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }
    }

    public void setButtonsVisible(boolean visible) {
        // Only exit and cancel are toggled; the OK button always stays visible.
        if(visible) {
            findViewById(R.id.dialog_common_hint_cancel_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_common_hint_exit_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_common_hint_cancel_btn).setVisibility(View.GONE);
            findViewById(R.id.dialog_common_hint_exit_btn).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.dialog_common_hint_exit_btn).setOnClickListener(this);
        findViewById(R.id.dialog_common_hint_ok_btn).setOnClickListener(this);
        findViewById(R.id.dialog_common_hint_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Resizing after super.show applies the width to the window that is now showing.
        adjustWidth();
    }

    private void adjustWidth() {
        WindowManager.LayoutParams params=getWindow().getAttributes();
        //set width to 90% of the screen width
        double density=getWindow().getWindowManager().getDefaultDisplay().getWidth()*0.9;
        // Example: a 1080 px wide display gives 1080 * 0.9 = 972 px, truncated by the int cast.
        params.width=(int)density;

        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_common_hint_exit_btn:
                dismiss();
                break;
            case R.id.dialog_common_hint_ok_btn:
                confirm();
                break;
            case R.id.dialog_common_hint_cancel_btn:
                dismiss();
                break;
        }
    }

    private OnConfirmListener confirmListener;

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    private void confirm() {
        // Without a listener the content is not checked and the dialog simply closes.
        if(confirmListener != null) {
            String text = contentTv.getText().toString().trim();
            // Empty content after trimming keeps the dialog open, so the user can fix it before
            // the listener runs.
            if(TextUtils.isEmpty(text)) {
                ToastHelper.showText(getContext(), "内容不能为空!");
                return;
            }
            confirmListener.onConfirm(text);
        }
        dismiss();
    }

    public interface OnConfirmListener{
        void onConfirm(String text);
    }
}
