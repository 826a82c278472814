/*
 * Fragment type held by VzBaseDrawerLayoutActivity, which calls these when its drawer opens or
 * closes.
 */
package com.alrebex.roomacceptance.ui.common.base;

public abstract class VzBaseDrawerLayoutFragment extends VzBaseFragment {
    public abstract void onDrawerOpen();

    public abstract void onDrawerClose();
}
