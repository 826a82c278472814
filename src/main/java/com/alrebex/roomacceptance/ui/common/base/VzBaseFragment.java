/*
 * Base fragment that builds its root view once and keeps it for the life of the instance. It stays
 * registered on the default EventBus from onCreate until onDestroy. onCreateView calls createView,
 * initViews and initData only the first time; later calls detach the kept view from its old parent
 * and return it again. Lifecycle steps are logged with the class's simple name as tag.
 */
package com.alrebex.roomacceptance.ui.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.roomacceptance.util.Logger;

import de.greenrobot.event.EventBus;

public abstract class VzBaseFragment extends Fragment {

    protected final String tag = this.getClass().getSimpleName();

    public View rootView;
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debugWithTag(tag, "frag----- onCreate()");
        // Captured once in onCreate; it is the host activity at that moment.
        this.context = getActivity();
        // Pairs with the unregister in onDestroy, so events reach this fragment for its whole
        // life, even while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debugWithTag(tag, "frag----- onCreateView()");
        // Reuse the already created root view, detaching it from its old parent
        if (rootView != null) {
            // A view can have only one parent, so it is removed from the old container before the
            // framework adds it again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = createView();
            // initViews and initData run only once per instance, even when the view is requested
            // again.
            initViews();
            initData();
        }
        return rootView;
    }


    protected abstract View createView();

    protected void initViews() {

    }

    protected void initData() {

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Logger.debugWithTag(tag, "frag----- onViewCreated()");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        Logger.debugWithTag(tag, "frag----- onResume()");
        super.onResume();

    }

    @Override
    public void onDestroy() {
        Logger.debugWithTag(tag, "frag----- onDestroy()");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected <T extends View> T findView(View rootView, int id) {
        return rootView.findViewById(id);
    }

    /**
     * Takes Object, so every posted event is delivered here on the main thread; the base does
     * nothing with it and subclasses override it.
     */
    public void onEventMainThread(Object event) {

    }
}
