/*
 * Lists the transitions a tab goes through. Each adds operations to a transaction that the caller
 * commits, and callers pass the tab itself as the first argument.
 */
package com.alrebex.roomacceptance.fragment.tab;

import android.support.v4.app.FragmentTransaction;

public interface TabTransition {
    void add(TabSpec tab, FragmentTransaction ft);

    void hide(TabSpec tab, FragmentTransaction ft);

    void show(TabSpec tab, FragmentTransaction ft);

    void attach(TabSpec tab, FragmentTransaction ft);

    void detach(TabSpec tab, FragmentTransaction ft);

    void reselect(TabSpec tab, FragmentTransaction ft);
}
