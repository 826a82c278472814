/*
 * Finds the header view and the detail text view under the activity's decor view (or under a given
 * root view) and assigns them to the activity's fields, and unbind sets those fields back to null.
 */
package com.alrebex.roomacceptance.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

public class UpdateVersionDetailActivity_ViewBinding implements Unbinder {
  private UpdateVersionDetailActivity target;

  @UiThread
  public UpdateVersionDetailActivity_ViewBinding(UpdateVersionDetailActivity target) {
    // With no root given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateVersionDetailActivity_ViewBinding(UpdateVersionDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the view is missing or has the wrong
    // type.
    target.vHeaderView = Utils.findRequiredViewAsType(source, R.id.v_header_view, "field 'vHeaderView'", CommonHeaderView2.class);
    target.tvVersionDetail = Utils.findRequiredViewAsType(source, R.id.tv_version_detail, "field 'tvVersionDetail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateVersionDetailActivity target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vHeaderView = null;
    target.tvVersionDetail = null;
  }
}
