package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.alrebex.hdproject.r.R;

/**
 * Base for the centred dialogs of this package. The hooks run from this constructor, before
 * subclass field initializers, as in BottomDialog: setContentView first, then the views, then
 * the listeners that use them.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContentView();
        initViews();
        initListeners();
    }

    protected abstract void initContentView();

    protected abstract void initViews();

    protected abstract void initListeners();
}
