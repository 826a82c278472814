/*
 * Finds the header view and the recycler view by id under a root view and assigns them to the
 * activity's package-visible fields; unbind sets them back to null. The one-argument constructor
 * uses the activity window's decor view as the root, so the content view must be set before
 * binding. A missing id, or a view of the wrong type, makes the lookup fail instead of leaving a
 * field null.
 */
package com.alrebex.roomacceptance.ui.qualitymanage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

public class QmWaitingPorjectActivity_ViewBinding implements Unbinder {
  private QmWaitingPorjectActivity activity;

  @UiThread
  public QmWaitingPorjectActivity_ViewBinding(QmWaitingPorjectActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public QmWaitingPorjectActivity_ViewBinding(QmWaitingPorjectActivity activity, View source) {
    this.activity = activity;

    activity.vHeaderView = Utils.findRequiredViewAsType(source, R.id.v_header_view, "field 'vHeaderView'", CommonHeaderView2.class);
    activity.recycleList = Utils.findRequiredViewAsType(source, R.id.recycle_list, "field 'recycleList'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    QmWaitingPorjectActivity target = this.activity;
    // The activity reference is cleared on the first call, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.vHeaderView = null;
    target.recycleList = null;
  }
}
