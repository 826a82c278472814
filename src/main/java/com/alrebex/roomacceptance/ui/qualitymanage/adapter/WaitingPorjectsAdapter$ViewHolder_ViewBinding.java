/*
 * Fills the three TextView fields of a WaitingPorjectsAdapter row holder by looking up their ids
 * under the row's root view, and clears them again in unbind. Each lookup is required, so the row
 * layout must contain all three ids with TextView types. A holder can be unbound only once per
 * binding object.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class WaitingPorjectsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WaitingPorjectsAdapter.ViewHolder target;

  @UiThread
  public WaitingPorjectsAdapter$ViewHolder_ViewBinding(WaitingPorjectsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
    target.tvCheckedCount = Utils.findRequiredViewAsType(source, R.id.tv_checked_count, "field 'tvCheckedCount'", TextView.class);
    target.tvUncheckCount = Utils.findRequiredViewAsType(source, R.id.tv_uncheck_count, "field 'tvUncheckCount'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    WaitingPorjectsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is nulled before the fields are cleared, so any later unbind call
    // throws rather than running twice.
    this.target = null;

    target.tvProjectName = null;
    target.tvCheckedCount = null;
    target.tvUncheckCount = null;
  }
}
