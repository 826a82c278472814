/*
 * Supplies the right-hand drawer panel by inflating main_right_fragment with no parent; it
 * receives drawer open and close events but does nothing in response.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface.fragment;

import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.common.base.VzBaseDrawerLayoutFragment;

public class WorkingFaceRightViewFragment extends VzBaseDrawerLayoutFragment {
    @Override
    protected View createView() {
        return View.inflate(context, R.layout.main_right_fragment, null);
    }

    @Override
    public void onDrawerOpen() {

    }

    @Override
    public void onDrawerClose() {

    }
}
