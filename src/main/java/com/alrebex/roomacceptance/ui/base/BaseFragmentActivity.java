/*
 * Base activity that hides the title bar, stays registered on the event bus for its lifetime and
 * reports resume and pause to StatHelper. A String event equal to the activity's full class name
 * sets pendingRefresh. The next onResume then hands it to clearRefreshFlag, which subclasses can
 * override to reload. The click, network-response and EventBusEvent callbacks are empty hooks or
 * only log.
 */
package com.alrebex.roomacceptance.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

import com.alrebex.roomacceptance.model.EventBusEvent;
import com.alrebex.roomacceptance.network.StringCallBack;
import com.alrebex.roomacceptance.util.EventBusHelper;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.StatHelper;

@SuppressLint("NewApi")
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, StringCallBack.ResponseListener {
    protected String className = this.getClass().getSimpleName();
    protected boolean pendingRefresh = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title bar is dropped right after this, and a window feature has to be requested
        // before content is added, so subclasses set their layout after calling super.onCreate.
        super.onCreate(savedInstanceState);
        //没有标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBusHelper.register2(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister2(this);
    }

    protected FragmentTransaction beginFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public void onEvent(String className) {
        System.out.println("receive event " + className);
        // Compares against the full name from getName, not the simple className field.
        if (this.getClass().getName().equals(className)) {
            pendingRefresh = true;
        }
    }

    protected void onInitViews() {
    }

    protected void onInitData() {
    }

    /* 点击事件 */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending refresh is used up once here; the default clearRefreshFlag only resets the
        // flag.
        if (pendingRefresh) {
            clearRefreshFlag();
        }
        StatHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatHelper.onPause(this);
    }

    protected void clearRefreshFlag() {
        this.pendingRefresh = false;
    }

    @Override
    public void onSuccess(String url, Object obj) {
        // The default success handler only logs the result; errors are ignored unless a subclass
        // overrides onError.
        Logger.debug(obj + "");


    }

    @Override
    public void onError(String url, int errno, String strMsg) {


    }

    public void onEvent(EventBusEvent event) {
    }
}
