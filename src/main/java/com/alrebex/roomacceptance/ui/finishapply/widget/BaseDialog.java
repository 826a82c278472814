package com.alrebex.roomacceptance.ui.finishapply.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.alrebex.hdproject.r.R;

/**
 * Base for the centred dialogs (this package's confirm and delete dialogs, the inspection hint and
 * edit dialogs). The hooks run from this constructor, before subclass field initializers, as in
 * BottomDialog: the content view first, then the views, then the listeners that use them. The
 * subclasses name their hooks differently, so each step calls every name it goes by; a subclass
 * overrides the one it uses.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialogStyle);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initContentView();
        inflateLayout();
        initLayout();
        initViews();
        findViews();
        initListeners();
        setListeners();
    }

    protected void initContentView() {
    }

    protected void inflateLayout() {
    }

    protected void initLayout() {
    }

    protected void initViews() {
    }

    protected void findViews() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }
}
