/*
 * Abstract base for drawer list fragments: subclasses must refresh their list and accept two
 * codes, while setCallback does nothing unless it is overridden.
 */
package com.alrebex.roomacceptance.fragment;

import com.alrebex.roomacceptance.model.QmCheckHeader;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.util.LeftDrawerManager;

public abstract class LeftBaseFragment extends BaseFragment {
    public void setCallback(LeftDrawerManager.ItemChecker<QmCheckHeader> callback) {
    }

    public abstract void refreshList();

    public abstract void setCodes(String s, String code);
}
