/*
 * Supplies the three fixed tabs of the gallery screen through a FragmentPagerAdapter: a
 * GalleryFragment, an UnUploadFragment and an UploadedFragment, in that order. getItem and
 * instantiateItem both record the fragment for each position, so getFragmentAt can reach the tab
 * that is live.
 */
package com.alrebex.sdk.camera.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alrebex.sdk.camera.ui.fragment.BaseGalleryFragment;
import com.alrebex.sdk.camera.ui.fragment.GalleryFragment;
import com.alrebex.sdk.camera.ui.fragment.UnUploadFragment;
import com.alrebex.sdk.camera.ui.fragment.UploadedFragment;

/**
 * 相册Tab页面适配器
 */
public class GalleryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Fragments are cached by position so getFragmentAt returns the instance the pager shows,
     * whether getItem made it or it was reattached. It returns null for any position not yet instantiated.
     */
    private SparseArray<BaseGalleryFragment> fragments;

    public GalleryPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new SparseArray<>();
    }

    @Override
    public Fragment getItem(int position) {
        // Reuses the cached fragment for this position and creates one only when none is cached
        // yet.
        BaseGalleryFragment fragment = fragments.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new GalleryFragment();
                    break;
                case 1:
                    fragment = new UnUploadFragment();
                    break;
                case 2:
                    fragment = new UploadedFragment();
                    break;
            }
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment the FragmentManager already holds without calling
        // getItem, so the cache is updated here as well.
        Object item = super.instantiateItem(container, position);
        if (item instanceof BaseGalleryFragment) {
            fragments.put(position, (BaseGalleryFragment) item);
        }
        return item;
    }

    public BaseGalleryFragment getFragmentAt(int item) {
        return fragments.get(item);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
