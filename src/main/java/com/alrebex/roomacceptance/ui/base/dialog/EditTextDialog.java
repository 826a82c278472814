package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

/**
 * A dialog with one text box. Confirm hands the trimmed text to the listener, which checks it and
 * closes the dialog itself. The title, hint text and index are values the caller keeps on the
 * dialog between show() calls (the index tells which action opened it).
 */
public class EditTextDialog extends BaseDialog {

    private InputListener listener;
    private EditText contentEdit;
    private String text;
    private String titleText;
    private String hintText;
    private int index;

    public EditTextDialog(@NonNull Context context, InputListener listener, String text) {
        super(context, R.style.CuomDialogStyle);
        this.listener = listener;
        this.text = text;
    }

    @Override
    Point getDialogSize() {
        return new Point(ViewUtils2.dpToPx(getContext(), 320), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentEdit = (EditText) findView(R.id.etInputContent);
        contentEdit.setText(text);
        findView(R.id.tvInputCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findView(R.id.tvInputConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(contentEdit.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (contentEdit != null) {
            contentEdit.setText(text);
            contentEdit.setSelection(contentEdit.getText().length());
        }
    }

    public void setText(String text) {
        this.text = text;
        if (contentEdit != null) {
            contentEdit.setText(text);
        }
    }

    public String getTitleText() {
        return titleText;
    }

    /**
     * Kept for the caller; the dialog shows no title text of its own.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_edit_text;
    }

    /**
     * onInvalidInput is for a listener's own checks to report through; the dialog passes every
     * confirmed text to onConfirm.
     */
    public interface InputListener {
        void onConfirm(String content);

        void onInvalidInput(String msg);
    }
}
