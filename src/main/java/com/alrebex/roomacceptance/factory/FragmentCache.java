/*
 * Creates each registered Fragment class on demand and keeps the instance, so repeated requests
 * for one index return the same object. register must run before getFragment for that index.
 * Created instances are held in a SparseArrayCompat keyed by index.
 */
package com.alrebex.roomacceptance.factory;

import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p/>
 * Fragment 缓存工厂
 */
public class FragmentCache<T extends Fragment> {
    private Map<Integer, Class<? extends T>> fragmentClasses = new TreeMap<>();
    private SparseArrayCompat<T> fragmentCache = new SparseArrayCompat<T>();

    public FragmentCache() {
        // This constructor replaces the TreeMap initializer with a HashMap, so index order is not
        // kept.
        fragmentClasses = new HashMap<>();
    }

    public FragmentCache(Map<Integer, Class<? extends T>> fragments) {
        // The given map is used directly, so later register calls write into the caller's map.
        this.fragmentClasses = fragments;
    }

    public void register(int index, Class<? extends T> clazz) {
        fragmentClasses.put(index, clazz);
    }

    /**
     * 取缓存的Fragment，没有则创建并缓存（创建失败时缓存null）
     */
    public T getFragment(int index) {
        Fragment fragment = fragmentCache.get(index);
        if (fragment != null) {
            return (T) fragment;
        }
        try {
            Class<? extends T> clazz = fragmentClasses.get(index);
            fragment = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        fragmentCache.put(index, (T) fragment);
        return (T) fragment;
    }

}
