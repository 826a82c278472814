/*
 * A base for dialogs that sit at the bottom of the screen: the constructor applies the theme, sets
 * the subclass layout from getLayoutId, then pins the window to the bottom at full width with the
 * height from getDefaultHeight. Both hooks run inside this constructor, before any subclass
 * constructor body, so they must not rely on subclass fields.
 */
package com.alrebex.roomacceptance.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.ScreenUtils;

/**
 * @description 底部弹出的Dialog
 */
public abstract class BaseBottomDialog extends Dialog {

    protected Context context;

    public BaseBottomDialog(@NonNull Context context) {
        this(context, R.style.MyDialogStyleBottom);
    }

    public BaseBottomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(getLayoutId());

        Window window = getWindow();
        if (window == null) {
            return;
        }
        int defaultHeight = getDefaultHeight();
        // A subclass returning 0 gets a window that wraps its content instead of a fixed height.
        if (defaultHeight == 0) {
            defaultHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = defaultHeight;
        window.setAttributes(layoutParams);
    }

    protected int getDefaultHeight() {
        // The default is three quarters of the screen height, e.g. 1920 px gives 1440 px, with
        // integer division dropping any fraction.
        return ScreenUtils.getScreenHeight(context) * 3 / 4;
    }

    protected abstract int getLayoutId();
}
