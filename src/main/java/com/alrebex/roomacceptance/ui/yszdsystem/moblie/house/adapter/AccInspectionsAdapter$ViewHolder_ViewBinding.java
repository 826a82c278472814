/*
 * Fills the six text fields of an AccInspectionsAdapter.ViewHolder from its row view and clears
 * them again in unbind. Each field is found by its resource id inside the given source view and
 * cast to TextView, with a failure if any id is missing. unbind may be called only once.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class AccInspectionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccInspectionsAdapter.ViewHolder target;

  @UiThread
  public AccInspectionsAdapter$ViewHolder_ViewBinding(AccInspectionsAdapter.ViewHolder target,
      View source) {
    // Kept so unbind knows which holder to clear; it is the only state this object holds.
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRange = Utils.findRequiredViewAsType(source, R.id.tv_range, "field 'tvRange'", TextView.class);
    target.tvSubmitter = Utils.findRequiredViewAsType(source, R.id.tv_submitter, "field 'tvSubmitter'", TextView.class);
    target.tvSubmitTime = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tvSubmitTime'", TextView.class);
    target.tvTextStatus = Utils.findRequiredViewAsType(source, R.id.tv_text_status, "field 'tvTextStatus'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccInspectionsAdapter.ViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise null the fields of a holder that is
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvRange = null;
    target.tvSubmitter = null;
    target.tvSubmitTime = null;
    target.tvTextStatus = null;
    target.tvStatus = null;
  }
}
