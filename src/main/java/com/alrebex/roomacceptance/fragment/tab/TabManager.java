/*
 * Switches between tabs registered by tag, building one transaction per switch that is kept off
 * the back stack. In keep-alive mode, every tab is hidden and the chosen one is shown, so each
 * fragment keeps its state. Otherwise, the previous tab's fragment is removed and the new tab is
 * attached, which creates a fresh fragment. Choosing the current tab again only calls its reselect
 * hook.
 */
package com.alrebex.roomacceptance.fragment.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;

public class TabManager {
    private FragmentManager fragmentManager;
    /**
     * This is false unless the second constructor sets it. It chooses hide and show over remove
     * and recreate.
     */
    private boolean keepAlive;
    private HashMap<String, TabSpec> tabs = new HashMap<>();
    private TabSpec currentTab;

    public TabManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public TabManager(FragmentManager fragmentManager, boolean keepAlive) {
        this.fragmentManager = fragmentManager;
        this.keepAlive = keepAlive;
    }

    public void addTab(FragmentTab<? extends Fragment> tab) {
        tabs.put(tab.getTag(), tab);
    }

    public Fragment getFragment(String tag) {
        // An unknown tag throws NullPointerException. The result is null before the tab is first
        // shown, or after its fragment was detached.
        return tabs.get(tag).fragment;
    }

    public void popBackStack() {
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void showTab(TabSpec tab) {
        FragmentTransaction ft = fragmentManager.beginTransaction().disallowAddToBackStack();
        if (this.currentTab == tab) {
            if (this.currentTab != null) {
                currentTab.reselect(currentTab, ft);
            }
        } else {
            if (keepAlive) {
                for (TabSpec t : tabs.values()) {
                    t.hide(t, ft);
                }
                this.currentTab = tab;
                if (this.currentTab != null) {
                    currentTab.show(currentTab, ft);
                }
            } else {
                if (this.currentTab != null) {
                    this.currentTab.detach(currentTab, ft);
                }
                this.currentTab = tab;
                if (this.currentTab != null) {
                    currentTab.attach(currentTab, ft);
                }
            }
        }

        // An empty transaction is skipped, for example on a reselect that adds nothing.
        if (!ft.isEmpty()) {
            ft.commit();
        }
    }

    public void selectTab(String tag) {
        // An unknown tag passes null. In keep-alive mode this hides every tab; otherwise it
        // detaches the current one. Either way, no tab is left selected.
        showTab(tabs.get(tag));
    }
}
