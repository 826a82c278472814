/*
 * Base fragment for file-selector tabs. It reads the isOnlyPicture argument in onCreate, and in
 * onCreateView it inflates baseView, optionally registers with the default EventBus, and then runs
 * initView. Registration is tied to the view's lifetime, so a recreated view registers again and
 * onDestroyView always unregisters.
 */
package com.alrebex.roomacceptance.ui.fileSelector.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.roomacceptance.ui.fileSelector.bean.EventMessage;

import de.greenrobot.event.EventBus;

/**
 * 文件选择器标签页的基类：参数 isOnlyPicture 读入同名字段，baseView 为 getLayoutId() 的布局；
 * isRegisteredForEvents() 为 true 时在 initView() 之前注册，由 onEvent 接收 EventMessage。
 */
public abstract class FSBaseFragment extends Fragment {

    /**
     * Set in onCreateView before initView runs, so subclasses can look up views on it inside
     * initView.
     */
    protected View baseView;
    protected boolean isOnlyPicture;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate, which runs before onCreateView, so the flag is already set when
            // initView runs. It defaults to false when the argument is missing.
            isOnlyPicture = getArguments().getBoolean("isOnlyPicture", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseView = inflater.inflate(getLayoutId(), container, false);
        // The isRegistered check stops a second register call if the view is recreated while the
        // fragment is still registered.
        if (isRegisteredForEvents() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return baseView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters on any registration, whatever isRegisteredForEvents returns now, so a
        // fragment whose view is gone gets no more events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    public abstract boolean isRegisteredForEvents();

    /**
     * Under greenrobot EventBus's naming rule, onEvent is called on the posting thread, so
     * handlers that touch views must be posted on the main thread.
     */
    public abstract void onEvent(EventMessage event);

    public abstract int getLayoutId();

    public abstract void initView();
}
