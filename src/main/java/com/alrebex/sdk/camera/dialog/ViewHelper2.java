/*
 * Holds one root view and finds views inside it by id. Each lookup is cached as a weak reference,
 * so repeated lookups can skip findViewById. inflate or setRootView must be called before getView,
 * since both install the root and a new cache. The setters fetch views through getView and do
 * nothing when the id is not found.
 */
package com.alrebex.sdk.camera.dialog;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ViewHelper2 {

    private static final String TAG = "ViewHelper";

    /**
     * View Cache
     */
    private SparseArray<WeakReference<View>> viewCache;
    private View rootView;

    /**
     * Inflates without a parent, so the root's own layout parameters from XML are not applied.
     * With layoutRes 0 nothing is inflated and the current root, possibly null, is returned.
     */
    public View inflate(@NonNull Context context, @LayoutRes int layoutRes) {
        if (layoutRes != 0) {
            setRootView(LayoutInflater.from(context).inflate(layoutRes, null));
        }
        return rootView;
    }

    /**
     * The parent only supplies layout parameters. The view is not attached to it, because
     * attachToRoot is false.
     */
    public View inflate(@NonNull Context context, @LayoutRes int layoutRes, ViewGroup parent) {
        if (layoutRes != 0) {
            setRootView(LayoutInflater.from(context).inflate(layoutRes, parent, false));
        }
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
        // A new cache keeps lookups from returning views of an earlier root.
        viewCache = new SparseArray<>();
    }

    public <T extends View> T getView(@IdRes int resId) {
        WeakReference<View> reference = viewCache.get(resId);
        View view = null;
        if (reference != null) {
            view = reference.get();
        }
        // A missing or collected entry triggers a fresh search. A miss is cached as a reference to
        // null, so each later lookup of that id searches again.
        if (view == null) {
            view = rootView.findViewById(resId);
            viewCache.put(resId, new WeakReference<>(view));
        }
        // The cast is unchecked, so requesting the wrong view type fails with ClassCastException
        // in the caller.
        return (T) view;
    }

    public void setText(@IdRes int resId, CharSequence text) {
        TextView mTextView = getView(resId);
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setVisibility(@IdRes int resId, int visibility) {
        View view = getView(resId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setOnClickListener(@IdRes int resId, View.OnClickListener listener) {
        View view = getView(resId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setImageResource(@IdRes int resId, @DrawableRes int drawableResId) {
        ImageView view = getView(resId);
        if (view != null) {
            view.setImageResource(drawableResId);
        }
    }

    public void setBackgroundColor(@IdRes int viewId, @ColorRes int colorId) {
        View view = getView(viewId);
        if (view != null) {
            // Resolves the color resource through its state list and uses the default color, so
            // colorId may name either a plain color or a selector.
            view.setBackgroundColor(view.getContext().getResources().getColorStateList(colorId).getDefaultColor());
        }
    }

}
