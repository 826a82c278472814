/*
 * Gives each dialog a fixed setup order: on creation the title bar is removed, then the subclass
 * sets its layout, finds its views and attaches listeners, in that order.
 */
package com.alrebex.roomacceptance.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Window;

/**
 * 对话框基类：创建时依次调用 initContentView（设置布局）、initView、initListener
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContentView();
        initView();
        initListener();
    }

    protected abstract void initContentView();

    protected abstract void initView();

    protected abstract void initListener();
}
