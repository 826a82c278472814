package com.alrebex.roomacceptance.ui.base.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ViewUtils2;

/**
 * A dialog with a message, a horizontal progress bar and a "progress / max" count, for page by
 * page syncs and uploads. setProgressMax and setProgress may be called before or after show().
 */
public class ProgressBarDialog extends BaseDialog {

    private TextView messageView;
    private TextView countView;
    private ProgressBar progressBar;
    private String message;
    private int max;
    private int progress;

    public ProgressBarDialog(@NonNull Context context, String message) {
        super(context, R.style.BaseDialogStyle);
        this.message = message;
    }

    @Override
    Point getDialogSize() {
        return new Point(ViewUtils2.dpToPx(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sync runs to its end, so the dialog is not cancelled by back or an outside touch.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findView(R.id.tvProgressMessage);
        countView = (TextView) findView(R.id.tvProgressCount);
        progressBar = (ProgressBar) findView(R.id.progressBar);
        messageView.setText(message);
        updateViews();
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setProgressMax(int max) {
        this.max = max;
        updateViews();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        updateViews();
    }

    private void updateViews() {
        if (progressBar == null) {
            return;
        }
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        countView.setText(progress + "/" + max);
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_progress_bar;
    }
}
