/*
 * Base fragment that logs each lifecycle callback under the concrete subclass's simple name, keeps
 * the host activity from onAttach, and offers a short toast helper. Each override calls super
 * first and then logs.
 */
package com.alrebex.sdk.camera.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alrebex.sdk.camera.utils.LogUtils;

/**
 * 自定义fragment的基类
 *
 */
public class BaseHDCameraFragment extends Fragment {
    protected Activity activity;
    /**
     * Read from getClass when the fragment is built, so the log tag is the subclass's name; for
     * example, a subclass named GalleryFragment logs as GalleryFragment.
     */
    private final String tag = this.getClass().getSimpleName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.logDebugWithTag(tag, tag + "---- > onAttach()");
        // activity stays null until the fragment is attached, so showToast works only while it is
        // attached.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logDebugWithTag(tag, tag + "---- > onCreateView()");

        // The base Fragment returns null here, so a subclass that has a layout must override this
        // and inflate it.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logDebugWithTag(tag, tag + "---- > onActivityCreated()");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.logDebugWithTag(tag, tag + "---- > onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebugWithTag(tag, tag + "---- > onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.logDebugWithTag(tag, tag + "---- > onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.logDebugWithTag(tag, tag + "---- > onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logDebugWithTag(tag, tag + "---- > onDestroy()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.logDebugWithTag(tag, tag + "---- > onActivityResult()");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.logDebugWithTag(tag, tag + "---- > onHiddenChanged(" + hidden + ")");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.logDebugWithTag(tag, tag + "---- > setUserVisibleHint(" + isVisibleToUser + ")");
    }



    protected void showToast(String msg) {
        // A null or empty message is dropped and no toast is shown.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
