/*
 * Base for the app's custom dialogs: onCreate inflates the subclass's layout, sizes the window
 * from getDialogSize and keeps the inflated root in contentView, which findView searches.
 * Subclasses must call super.onCreate before using findView. show does nothing while the dialog is
 * showing, and dismiss does nothing when it is not.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * 所有自定义dialog的父类
 */
public abstract class BaseDialog extends Dialog {

    public View contentView;

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = this.getLayoutId();
        contentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The values go into the window params unchanged, so subclasses return pixels or a
        // LayoutParams constant such as MATCH_PARENT.
        layoutParams.width = getDialogSize().x;
        layoutParams.height = getDialogSize().y;
        setContentView(contentView, layoutParams);
    }

    @Override
    public void show() {
        if (isShowing()){
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()){
            super.dismiss();
        }
    }

    /**
     * dialog宽高尺寸
     */
    abstract Point getDialogSize();

    /**
     * dialog显示的view的xml
     */
    abstract int getLayoutId();

    public View findView(int id){
        // contentView is null until onCreate runs, so calling this any earlier throws.
        return contentView.findViewById(id);
    }
}
