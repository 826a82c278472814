/*
 * Finds the header view and the RecyclerView under the activity's decor view (or under a given
 * root view) and assigns them to the activity's fields, and unbind sets those fields back to null.
 */
package com.alrebex.roomacceptance.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

public class UpdateVersionListActivity_ViewBinding implements Unbinder {
  private UpdateVersionListActivity target;

  @UiThread
  public UpdateVersionListActivity_ViewBinding(UpdateVersionListActivity target) {
    // With no root given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateVersionListActivity_ViewBinding(UpdateVersionListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the view is missing or has the wrong
    // type.
    target.vHeaderView = Utils.findRequiredViewAsType(source, R.id.v_header_view, "field 'vHeaderView'", CommonHeaderView2.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateVersionListActivity target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vHeaderView = null;
    target.rvList = null;
  }
}
