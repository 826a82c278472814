/*
 * Holds what a tab needs to build its fragment: context, tag, fragment class and optional
 * arguments. It also holds the fragment instance in use, which subclasses and the tab manager read
 * and replace directly.
 */
package com.alrebex.roomacceptance.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class TabSpec implements TabTransition {
    protected final Context context;
    protected final String tag;
    protected final Class<?> fragmentClass;
    protected final Bundle args;
    protected Fragment fragment;

    public TabSpec(Context context, String tag, Class<?> fragmentClass) {
        // Arguments default to null, so the fragment is instantiated without arguments.
        this(context, tag, fragmentClass, null);
    }

    public TabSpec(Context context, String tag, Class<?> fragmentClass, Bundle args) {
        this.context = context;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public String getTag() {
        return tag;
    }
}
