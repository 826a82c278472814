/*
 * Butter Knife view binding for UpdateVersionsAdapter.ViewHolder: the constructor looks up three
 * views by id in the source view and assigns them to the holder's fields, and unbind sets those
 * fields back to null and drops the holder.
 */
package com.alrebex.roomacceptance.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class UpdateVersionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UpdateVersionsAdapter.ViewHolder target;

  @UiThread
  public UpdateVersionsAdapter$ViewHolder_ViewBinding(UpdateVersionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Fails with an error naming the field if the id is missing from the layout; the typed lookups
    // also check the view's class.
    target.vRightArrow = Utils.findRequiredView(source, R.id.v_right_arrow, "field 'vRightArrow'");
    target.tvUpdateDate = Utils.findRequiredViewAsType(source, R.id.tv_update_date, "field 'tvUpdateDate'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateVersionsAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vRightArrow = null;
    target.tvUpdateDate = null;
    target.tvText = null;
  }
}
