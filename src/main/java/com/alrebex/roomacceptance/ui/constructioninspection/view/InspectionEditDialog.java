/*
 * Dialog with a title, a text field and an inspect button that can be hidden, widened to 90% of
 * the display width each time it is shown. The base class hooks load the layout, look up the views
 * and attach the click listener. onClick sends the ok and inspect buttons through the same
 * trim-and-non-empty check before passing the text to an EditListener. Exit and cancel only
 * dismiss.
 */
package com.alrebex.roomacceptance.ui.constructioninspection.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.finishapply.widget.BaseDialog;
import com.alrebex.roomacceptance.util.ToastHelper;
import com.alrebex.roomacceptance.wiget.ToastEditText;

/**
 * 输入对话框，可选显示检查按钮
 **/
public class InspectionEditDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private ToastEditText editText;
    private TextView inspectionView;

    public InspectionEditDialog(@NonNull Context context, boolean needInspection) {
        super(context);
        // inspectionView must already have been found by initViews at this point. GONE rather than
        // INVISIBLE lets the hidden button take no space.
        if (needInspection) {
            inspectionView.setVisibility(View.VISIBLE);
        } else {
            inspectionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.dialog_custom_inspection_edittext);
    }

    @Override
    protected void initViews() {

        titleView = (TextView) findViewById(R.id.dialog_common_edittext_title_tv);
        editText = (ToastEditText) findViewById(R.id.dialog_common_edittext_edittext);
        inspectionView = (TextView) findViewById(R.id.dialog_common_edittext_inspection);
    }

    public EditText getEditText() {
        return editText;
    }

    //标题
    public void setTitleText(String texts) {
        // A null or empty title is ignored, so the layout's default title stays.
        if (!TextUtils.isEmpty(texts)) {
            titleView.setText(texts);
        }

    }

    // 输入框提示文字
    public void setEditHint(String hint) {
        // As with the title, a null or empty hint keeps whatever hint the layout set.
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * Only read by getMaxLength, so it reports the value last passed to setMaxLength and is 0
     * until then.
     */
    private int maxLength;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        editText.setMaxLength(maxLength);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.dialog_common_edittext_exit_btn).setOnClickListener(this);
        //确定 & 取消按钮
        findViewById(R.id.dialog_common_edittext_ok_btn).setOnClickListener(this);
        findViewById(R.id.dialog_common_edittext_cancel_btn).setOnClickListener(this);

        findViewById(R.id.dialog_common_edittext_inspection).setOnClickListener(this);
    }

    public void setEditText(String content) {
        editText.setText(content);
    }

    @Override
    public void show() {
        super.show();
        adjustWidth();
    }

    private void adjustWidth() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Example: a display 1080 pixels wide gives 972.0, and the int cast drops any fraction.
        attributes.width = (int) (getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_edittext_exit_btn:
                dismiss();
                break;
            case R.id.dialog_common_edittext_ok_btn://确定
                onOkClicked();
                break;
            case R.id.dialog_common_edittext_cancel_btn:
                dismiss();//关闭dialog
                break;
            case R.id.dialog_common_edittext_inspection:
                onInspectClicked();
                break;
        }
    }


    /**
     * Without a listener the dialog dismisses at once and skips the check. With one, the input is
     * trimmed, so text of only spaces counts as empty. In that case a toast is shown and the
     * dialog stays open for further editing.
     */
    private void onInspectClicked() {
        if (listener != null) {
            String inputText = editText.getText().toString().trim();
            if (TextUtils.isEmpty(inputText)) {
                ToastHelper.showText(getContext(), "内容不能为空!");
                return;
            }
            listener.onInspect(inputText);
        }
        dismiss();
    }

    private EditListener listener;

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * Same flow as onInspectClicked, but the text goes to onConfirm.
     */
    private void onOkClicked() {
        if (listener != null) {
            String inputText = editText.getText().toString().trim();
            if (TextUtils.isEmpty(inputText)) {
                ToastHelper.showText(getContext(), "内容不能为空!");
                return;
            }
            listener.onConfirm(inputText);
        }
        dismiss();
    }

    /**
     * Both callbacks get trimmed, non-empty text and run before the dialog is dismissed.
     */
    public interface EditListener {
        void onConfirm(String content);

        void onInspect(String content);
    }
}
