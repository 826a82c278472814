/*
 * Base dialog that spans the full display width at the bottom of the screen, animates with a fixed
 * style and closes on an outside touch. The constructor fixes the order of the subclass hooks:
 * content view, then view lookup, then window setup, then listeners. These hooks run inside the
 * superclass constructor, before subclass field initializers, so a subclass field with an
 * initializer would overwrite whatever a hook stored in it.
 */
package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.WindowManager;

import com.alrebex.hdproject.r.R;

public abstract class BottomDialog extends Dialog {

    public BottomDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BottomDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.MyDialogStyleBottom);
        initContentView();
        initViews();
        configureWindow();
        initListeners();
    }

    private void configureWindow() {
        setCanceledOnTouchOutside(true);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        getWindow().setWindowAnimations(R.style.AnimBottom);//添加动画
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width in pixels of the whole default display; height keeps the window default.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setAttributes(lp);
    }

    protected abstract void initContentView();


    protected abstract void initViews();

    protected abstract void initListeners();
}
