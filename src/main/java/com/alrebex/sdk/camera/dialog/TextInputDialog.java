/*
 * Offers a full-width text entry dialog at the bottom of the screen, built through its Builder.
 * create inflates the layout, wires both image buttons and sizes the window. Cancel only
 * dismisses. Confirm dismisses and then passes non-empty text to the OnTextConfirmListener. The
 * Builder keeps the views of the dialog it created last, and getInputField exposes the text field.
 */
package com.alrebex.sdk.camera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrebex.sdk.camera.R;

/**
 * This class extends Dialog and shows a Dialog for user to add/edit something...
 * <p>
 * similar to AlertDialog, you can cancel or confirm the action
 */

public class TextInputDialog extends Dialog {

    private TextInputDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private TextInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public TextInputDialog(Context context) {
        // Both two-argument constructors are private, so this DialogStyle constructor is the only
        // one open to outside code.
        this(context, R.style.DialogStyle);
    }

    /**
     * The width is the display's full pixel width, read at call time, and the height is left as
     * the layout and theme set it. Returns this for chaining.
     */
    public TextInputDialog fillWidthAtBottom() {
        getWindow().setGravity(Gravity.BOTTOM);
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        getWindow().setAttributes(attributes);
        return this;
    }

    public static class Builder {

        private Context context;

        private EditText inputField;

        private ImageView cancelButton;

        private ImageView confirmButton;

        private OnTextConfirmListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置监听事件
         */
        public Builder setOnConfirmListener(OnTextConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public TextInputDialog create() {
            // Each call builds a new dialog and overwrites the stored views, so getInputField
            // refers to the latest dialog.
            final TextInputDialog dialog = new TextInputDialog(context);
            dialog.setContentView(R.layout.hdcamera_dialog_input_text);
            inputField = (EditText) dialog.findViewById(R.id.et_input);
            cancelButton = (ImageView) dialog.findViewById(R.id.btn_cancel);
            confirmButton = (ImageView) dialog.findViewById(R.id.btn_confirm);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on every confirm tap, even when the text is empty and the
                    // listener is not called.
                    dialog.dismiss();
                    if (listener != null) {
                        // Empty text is dropped without any message. Whitespace-only text is not
                        // empty and is passed on.
                        if (TextUtils.isEmpty(inputField.getText().toString())) {
                            return;
                        }
                        listener.onConfirm(inputField.getText().toString());
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.fillWidthAtBottom();
            return dialog;
        }

        /**
         * Null until create has run.
         */
        public EditText getInputField() {
            return inputField;
        }
    }

    public interface OnTextConfirmListener {

        void onConfirm(String text);

    }

}
