/*
 * Drives one tab's fragment through a transaction that the caller supplies. The fragment is
 * created only on the first show or attach. It is then hidden and shown in place, or removed on
 * detach. The tab argument is ignored; every call acts on this object's own fragment field.
 */
package com.alrebex.roomacceptance.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alrebex.hdproject.r.R;

public class FragmentTab<T extends Fragment> extends TabSpec implements TabTransition {
    public FragmentTab(Context context, String tag, Class<T> fragmentClass) {
        super(context, tag, fragmentClass);
    }

    public FragmentTab(Context context, String tag, Class<T> fragmentClass, Bundle args) {
        super(context, tag, fragmentClass, args);
    }


    @Override
    public void add(TabSpec tab, FragmentTransaction ft) {
        fragment = Fragment.instantiate(context, fragmentClass.getName(), args);
        ft.add(R.id.fragments, fragment, tag);
    }

    @Override
    public void hide(TabSpec tab, FragmentTransaction ft) {
        if (fragment != null) {
            ft.hide(fragment);
        }
    }

    @Override
    public void show(TabSpec tab, FragmentTransaction ft) {
        if (fragment == null) {
            add(tab, ft);
        } else {
            ft.show(fragment);
        }
    }

    @Override
    public void attach(TabSpec tab, FragmentTransaction ft) {
        if (fragment == null) {
            add(tab, ft);
        } else {
            ft.attach(fragment);
        }
    }

    @Override
    public void detach(TabSpec tab, FragmentTransaction ft) {
        if (fragment != null) {
            ft.remove(fragment);
            // Clearing the reference sends the next attach through add, which instantiates a new
            // fragment with the same class and arguments.
            fragment = null;
        }
    }

    @Override
    public void reselect(TabSpec tab, FragmentTransaction ft) {
    }

}
