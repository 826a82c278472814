/*
 * Fills the five view fields of a ProcessLogsAdapter.ViewHolder, one line-and-circle marker and
 * four text views, from the row view, and clears them in unbind. Each lookup fails if its id is
 * missing or the view has another type. unbind can run only once per binding.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.LineCircleView;

public class ProcessLogsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProcessLogsAdapter.ViewHolder target;

  @UiThread
  public ProcessLogsAdapter$ViewHolder_ViewBinding(ProcessLogsAdapter.ViewHolder target,
      View source) {
    // Stored so unbind can null the same fields later.
    this.target = target;

    // The marker is cast to LineCircleView, which must match the type of the holder's lcvState
    // field.
    target.lcvState = Utils.findRequiredViewAsType(source, R.id.lcv_state, "field 'lcvState'", LineCircleView.class);
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_titleName, "field 'tvTitleName'", TextView.class);
    target.tvAudit = Utils.findRequiredViewAsType(source, R.id.tv_audit, "field 'tvAudit'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvSuggest = Utils.findRequiredViewAsType(source, R.id.tv_suggest, "field 'tvSuggest'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProcessLogsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind is caught by the check above.
    this.target = null;

    target.lcvState = null;
    target.tvTitleName = null;
    target.tvAudit = null;
    target.tvTime = null;
    target.tvSuggest = null;
  }
}
