package com.alrebex.roomacceptance.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.EventBusUtils;
import com.alrebex.roomacceptance.util.LogUtils;
import com.alrebex.roomacceptance.util.AnalyticsUtils;

/**
 * Base for pad fragments. It is registered on the event bus from onCreate to onDestroy, and it
 * reports page start and end for analytics on resume and pause.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity activity;
    public View rootView;
    protected String className = this.getClass().getSimpleName();
    protected boolean pendingRefresh = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            if (activity != null) {

            }
        } else {
            // Kept for toasts and analytics calls. A context that is not an Activity throws
            // ClassCastException here.
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set only here, so findView must not be called before onViewCreated.
        rootView = getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }


    public void showToast(final String message) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.show(activity,message);
            }
        });
    }

    /**
     * Unchecked cast. T comes from the assignment target, so a wrong view type fails with
     * ClassCastException at the caller.
     */
    public <T> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Bound to the looper of the thread that first loads this class. showToast relies on that
     * being the main thread.
     */
    public static final Handler mainHandler = new Handler();

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh requested by an event is used up on the next resume. Subclasses override
        // clearRefreshFlag to do the reset.
        if (pendingRefresh) {
            clearRefreshFlag();
        }
        AnalyticsUtils.onPageStart(activity, className);
    }

    protected void clearRefreshFlag() {
        this.pendingRefresh = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPageEnd(activity, className);
    }

    /**
     * @param act className eventbus通知中的代表 act名称
     *            eventbus 通知执行刷新
     */
    public void onEventMainThread(String act) {
        LogUtils.d(this.getClass().getName() + "  --  " + act);
        // Only an event carrying this subclass's fully qualified name sets the flag. Other names
        // are only logged.
        if (this.getClass().getName().equals(act)) {
            pendingRefresh = true;
        }
    }

}
