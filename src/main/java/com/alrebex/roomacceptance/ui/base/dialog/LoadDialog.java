/*
 * Shows a full-window loading dialog with an optional message in tvLoad. A message passed to the
 * constructor is applied in onCreate, and setMessage updates it later. Null or empty messages are
 * ignored, so the layout's text stays.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.WindowManager;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.StringUtils;

/**
 * 加载中dialog
 */
public class LoadDialog extends BaseDialog {

    private TextView messageView;
    private String message;

    public LoadDialog(@NonNull Context context) {
        this(context, R.style.LoadDialogStyle);
    }

    public LoadDialog(@NonNull Context context, String message) {
        this(context, R.style.LoadDialogStyle);
        this.message = message;
    }

    public LoadDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    Point getDialogSize() {
        // The MATCH_PARENT constants go straight into BaseDialog's layout params, so the window
        // matches its parent in both directions.
        return new Point(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key can cancel the dialog, but a touch outside its content cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews(){
        messageView = (TextView) contentView.findViewById(R.id.tvLoad);
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setMessage(String msg){
        // messageView is assigned in onCreate, so a non-empty message passed here before the
        // dialog is created throws.
        if (!StringUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()){
            super.dismiss();
        }
    }

    @Override
    public void show() {
        if (!isShowing()){
            super.show();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.load_dialog_layout;
    }
}
