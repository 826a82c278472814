/*
 * Finds the fragment's list and swipe layout in the inflated view and assigns them to its fields,
 * and unbind sets both back to null.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;

public class HouseApplyChildFragment_ViewBinding implements Unbinder {
  private HouseApplyChildFragment target;

  @UiThread
  public HouseApplyChildFragment_ViewBinding(HouseApplyChildFragment target, View source) {
    this.target = target;

    // The call throws if the id is missing or the view has another type, and the description
    // string names the field in that error.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rvList'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseApplyChildFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling swipeToLoadLayout is what makes the fragment's load callback stop once the view is
    // gone.
    target.rvList = null;
    target.swipeToLoadLayout = null;
  }
}
