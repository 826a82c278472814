/*
 * Base activity for file-selector screens. onCreate sets the subclass's layout, optionally
 * registers with the default EventBus, and then calls initView. EventMessage posts reach
 * onEventComming on the main thread. Registration is undone in onDestroy using the same flag.
 */
package com.alrebex.roomacceptance.ui.fileSelector.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * 文件选择器页面的基类：设置 getLayoutId() 的布局后调用 initView()；isRegisterEventBus() 为 true 时
 * 在主线程通过 onEventComming 接收 EventMessage。
 */
public abstract class FSBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Registration happens before initView, so events posted while the view is being set up
        // are already delivered.
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    /**
     * greenrobot EventBus uses the onEventMainThread name to deliver EventMessage posts on the
     * main thread, whatever thread posted them.
     */
    public void onEventMainThread(EventMessage event) {
        onEventComming(event);
    }

    @Override
    protected void onDestroy() {
        // isRegisterEventBus must return the same value here as in onCreate. Otherwise a
        // registered activity is never unregistered, or an unregistered one is unregistered.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public abstract boolean isRegisterEventBus();

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void onEventComming(EventMessage event);
}
