/*
 * Shows a text-entry dialog whose mode depends on which callback was supplied. With a
 * SimpleCallback it shows only the text and reports it. With a ResultCallback it also shows the
 * qualified radio group and reports the text plus whether radio0 is checked. If both callbacks are
 * set, the simple one wins in every branch. Height, group visibility and the prefilled text are
 * chosen once in onCreate, while the button listeners read the callback fields at click time.
 * Neither button dismisses the dialog; that is left to the callback.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ContainsEmojiEditText;

/**
 * 退回、打回dialog
 */
public class CCpCallbackDialog extends BaseDialog {

    private TextView enterButton;
    private TextView cancelButton;
    private TextView titleView;
    private ContainsEmojiEditText contentEdit;
    private ImageView deleteButton;
    private String headerTitle;
    /**
     * Default title for constructors that don't set one; the headerTitle constructor overwrites
     * it, possibly with null, which leaves the layout's own title.
     */
    private String titleText = "退回";
    private String hintText = "";
    private SimpleCallback simpleCallback;
    private ResultCallback resultCallback;
    private RadioButton radio0;
    private RadioButton radio1;
    private View qualifiedGroup;

    public CCpCallbackDialog(@NonNull Context context) {
        // Uses theme 0 through BaseDialog and no callback, so the height falls back to 260 dp and
        // the qualified group keeps the visibility the layout gives it.
        super(context);
    }

    public CCpCallbackDialog(@NonNull Context context, SimpleCallback callback) {
        super(context, R.style.CuomDialogStyle);
        this.simpleCallback = callback;
    }

    public CCpCallbackDialog(Context context, final ResultCallback callback) {
        super(context, R.style.CuomDialogStyle);
        this.resultCallback = callback;
    }

    public CCpCallbackDialog(Context context, String headerTitle, ResultCallback callback) {
        super(context, R.style.BaseDialogStyle);
        this.resultCallback = callback;
        this.headerTitle = headerTitle;
        this.titleText = headerTitle;
    }

    public CCpCallbackDialog(Context context, String titleText, String hintText, SimpleCallback callback) {
        super(context, R.style.CuomDialogStyle);
        this.titleText = titleText;
        this.hintText = hintText;
        this.simpleCallback = callback;
    }

    public CCpCallbackDialog(Context context, String titleText, String hintText, ResultCallback callback) {
        super(context, R.style.CuomDialogStyle);
        this.titleText = titleText;
        this.hintText = hintText;
        this.resultCallback = callback;
    }

    @Override
    Point getDialogSize() {
        // Example: a ResultCallback only gives 280 by 280 dp; a SimpleCallback or no callback
        // gives 280 by 260 dp.
        int height = 260;
        if (simpleCallback != null){
            height = 260;
        } else if (resultCallback != null){
            height = 280;
        }
        return new Point(ViewUtils2.dpToPx(getContext(),280), ViewUtils2.dpToPx(getContext(),height));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    public void setTitleText(String strTitle) {
        // titleView and contentEdit are found in onCreate, so this method and setHint only work
        // after the dialog has been created.
        titleView.setText(strTitle);
    }

    public void setHint(String strHint) {
        contentEdit.setHint(strHint);
    }

    private void initViews() {
        // headerTitle and titleText both target tvTitle; titleText is applied later and wins when
        // both are non-empty.
        if (!StringUtils.isEmpty(headerTitle)){
            TextView textView = (TextView) findView(R.id.tvTitle);
            textView.setText(headerTitle);
        }
        qualifiedGroup = findView(R.id.qualifiedGroup);
        if (simpleCallback != null){
            qualifiedGroup.setVisibility(View.GONE);
        } else if (resultCallback != null){
            qualifiedGroup.setVisibility(View.VISIBLE);
        }
        deleteButton = (ImageView) findView(R.id.iv_delete);
        cancelButton = (TextView) findView(R.id.tvCancle);
        enterButton = (TextView) findView(R.id.tvEnter);
        titleView = (TextView) findView(R.id.tvTitle);
        contentEdit = (ContainsEmojiEditText) findView(R.id.etContent);
        contentEdit.setSelection(contentEdit.getText().toString().length());
        radio0 = (RadioButton) findView(R.id.rd0);
        radio1 = (RadioButton) findView(R.id.rd1);

        if (!StringUtils.isEmpty(titleText)) {
            setTitleText(titleText);
        }
        if (!StringUtils.isEmpty(hintText)) {
            setHint(hintText);
        }

        // ResultCallback mode starts with the preset 合格 text; simple mode clears the field.
        if (simpleCallback != null){
            contentEdit.setText("");
        } else if (resultCallback != null){
            contentEdit.setText("合格");
        }
    }

    private void setListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CCpCallbackDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleCallback != null){
                    simpleCallback.onCancel(contentEdit.getText().toString());
                } else if (resultCallback != null){
                    // qualified is reported as radio0.isChecked(), so a state with neither radio
                    // checked counts as not qualified.
                    resultCallback.onCancel(contentEdit.getText().toString(),radio0.isChecked());
                }
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (simpleCallback != null){
                    simpleCallback.onConfirm(contentEdit.getText().toString());
                } else if (resultCallback != null){
                    resultCallback.onConfirm(contentEdit.getText().toString(),radio0.isChecked());
                }
            }
        });
        contentEdit.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
            @Override
            public void onEmojiBlocked() {
                if (simpleCallback != null){
                    simpleCallback.onEmojiRejected("不支持emoji表情输入");
                } else if (resultCallback != null){
                    resultCallback.onEmojiRejected("不支持emoji表情输入");
                }
            }
        });
        // These are click listeners, not check-change listeners, so only user taps refill or clear
        // the text. radio0 refills the preset only when the field is empty, so typed text is kept.
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentEdit.getText().length() == 0){
                    contentEdit.setText("合格");
                }
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing radio1 always discards the current text.
                contentEdit.setText("");
            }
        });
    }

    /**
     * A callback set after onCreate is used by the listeners, but the size and group visibility
     * already applied stay as they are.
     */
    public void setCallback(SimpleCallback callback) {
        this.simpleCallback = callback;
    }

    public void setCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_ccp_callback;
    }

    /**
     * Used for plain text entry; in this mode the qualified group is hidden.
     */
    public interface SimpleCallback {
        void onCancel(String content);
        void onConfirm(String content);
        void onEmojiRejected(String err);
    }

    public interface ResultCallback {
        void onCancel(String content, boolean qualified);
        void onConfirm(String content, boolean qualified);
        void onEmojiRejected(String err);
    }
}
