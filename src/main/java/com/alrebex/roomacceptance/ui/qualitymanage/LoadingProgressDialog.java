/*
 * Shows a dialog that cannot be cancelled, with a "loading" message of the form progress/total.
 * Each progress update rewrites that text and shows the dialog if it is hidden. Updates are
 * skipped when there is no context or when the hosting Activity is finishing.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;

/**
 * 显示数据加载进度的对话框
 */
public class LoadingProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView messageView;
    private Context context;
    /**
     * This is the denominator shown in the message. The two-argument setProgress replaces it,
     * while the one-argument form reuses the last stored value.
     */
    private int total;

    public LoadingProgressDialog(@NonNull Context context, int total) {
        this(context, R.style.dialog2, total);
    }

    public LoadingProgressDialog(@NonNull Context context, int themeResId, int total) {
        super(context, themeResId);
        this.context = context;
        this.total = total;
        setContentView(R.layout.qm_dialog_sync_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        messageView = (TextView) findViewById(R.id.tv_text);
        // This only sets the initial text. The dialog is not shown here; the first showMessage
        // call shows it.
        messageView.setText("加载数据中(0/" + total + ")");
        setCanceledOnTouchOutside(false);
        // Neither a touch outside nor the back key closes it, so the caller must dismiss it.
        setCancelable(false);
    }

    /**
     * 更新当前进度
     * @param progress 当前进度
     * @param total 数据总量
     */
    public void setProgress(int progress, int total) {
        // For example, setProgress(3, 10) stores 10 and the text becomes 加载数据中(3/10).
        this.total = total;
        setProgress(progress);
    }

    /**
     * 更新当前进度
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        showMessage("加载数据中(" + progress + "/" + total + ")");
    }

    public void showMessage(String msg) {
        if (context == null) {
            return;
        }

        // While the host Activity is finishing, both the text update and show() are skipped, which
        // keeps show() off a window being torn down.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        messageView.setText(msg);
        if (!isShowing()) {
            show();
        }
    }

}
