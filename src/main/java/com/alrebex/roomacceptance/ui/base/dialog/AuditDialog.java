/*
 * Shows a fixed-size review dialog with two radio choices, a length-limited text field and a
 * submit button, and reports the text and the first radio's state to an AuditCallback. onCreate
 * relies on BaseDialog having inflated the layout, then finds the views, installs the input filter
 * and the default selection, and only then attaches listeners. The text watcher keeps submit
 * enabled only while the field has text. Picking a radio either fills a preset reply or clears the
 * field for a custom one.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.MaxLengthInputFilter;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ContainsEmojiEditText;

public class AuditDialog extends BaseDialog {

    /**
     * Character limit handed to MaxLengthInputFilter and shown in the hint; a value of 0 makes
     * initFilters fall back to a limit of 300 and leaves the hint as the layout has it.
     */
    private int maxLength = 300;
    private ImageView closeButton;
    private RadioButton rd0;
    private RadioButton rd1;
    private RadioGroup radioGroup;
    private ContainsEmojiEditText contentEdit;
    private TextView submitButton;
    /**
     * Receives submit and emoji-rejection events; the submit listener checks it for null, and it
     * is also passed to the length filter.
     */
    private AuditCallback callback;

    public AuditDialog(@NonNull Context context, AuditCallback callback) {
        super(context, R.style.BaseDialogStyle);
        this.callback = callback;
    }

    public AuditDialog(@NonNull Context context, AuditCallback callback, int maxLength) {
        super(context, R.style.BaseDialogStyle);
        this.callback = callback;
        this.maxLength = maxLength;
    }

    @Override
    Point getDialogSize() {
        // The dp sizes are converted to pixels because BaseDialog puts them straight into window
        // layout params, giving 300 by 240 dp.
        return new Point(ViewUtils2.dpToPx(getContext(),300), ViewUtils2.dpToPx(getContext(),240));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before filters and listeners use them, and listeners come last, so
        // checking rd0 inside initFilters does not fire the check-change listener and does not
        // fill the preset text.
        initViews();
        initFilters();
        setListeners();
    }

    private void initFilters() {
        rd0.setChecked(true);
        if (maxLength != 0){
            InputFilter inputFilter = new MaxLengthInputFilter(maxLength, getContext(), callback);
            contentEdit.setFilters(new InputFilter[]{inputFilter});
            contentEdit.setHint("请输入审核意见:(必填项," + maxLength +"字以内)");
        } else {
            InputFilter inputFilter = new MaxLengthInputFilter(300, getContext(), callback);
            contentEdit.setFilters(new InputFilter[]{inputFilter});
        }
    }

    private void initViews() {
        closeButton = (ImageView) findView(R.id.iv_delete);
        rd0 = (RadioButton) findView(R.id.rd0);
        rd1 = (RadioButton) findView(R.id.rd1);
        contentEdit = (ContainsEmojiEditText) findView(R.id.et_content);
        radioGroup = (RadioGroup) findView(R.id.radio_group);
        submitButton = (TextView) findView(R.id.tv_submit);
        contentEdit.setSelection(contentEdit.getText().toString().length());
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuditDialog.this.dismiss();
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null or empty text disables submit, so after picking rd1, which clears the
                // field, nothing can be submitted until something is typed.
                boolean enabled = s != null && s.length() != 0;
                if (enabled){
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null){
                    // rd0 checked is reported as isAgree true; any other state, including rd1
                    // checked, is reported as false.
                    boolean enabled = rd0.isChecked();
                    callback.submitCallback(contentEdit.getText().toString(), enabled);
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rd0:
                        // Choosing rd0 replaces the field with the preset 同意 text, which triggers
                        // afterTextChanged and enables submit.
                        contentEdit.setText("同意");
                        break;
                    case R.id.rd1:
                        // Clearing the field disables submit through the text watcher, and the
                        // hint is rewritten with the current maxLength.
                        contentEdit.setText("");
                        contentEdit.setHint("请输入审核意见:(必填项," + maxLength +"字以内)");
                        break;
                }
            }
        });
        contentEdit.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
            @Override
            public void onEmojiBlocked() {
                // Called by ContainsEmojiEditText when it refuses emoji input; the fixed message
                // goes to the callback for display.
                callback.showErrorMsg("不支持emoji表情输入");
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_certification_audit;
    }

    /**
     * Listeners read this field when an event fires, so a callback set after onCreate is used for
     * later submit and emoji events.
     */
    public void setCallback(AuditCallback callback) {
        this.callback = callback;
    }

    public interface AuditCallback{
        void submitCallback(String text, boolean isAgree);
        void showErrorMsg(String errMsg);
    }
}
