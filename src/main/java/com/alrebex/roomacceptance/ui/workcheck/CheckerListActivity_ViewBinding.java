/*
 * Connects CheckerListActivity's annotated fields to views found by id in a source view. It also
 * routes clicks on iv_clear and bt_ok to clearInput and onConfirmSelect through ButterKnife's
 * debouncing listener. The one-argument constructor uses the activity window's decor view as the
 * source. Each lookup throws if the view is absent or of the wrong type, and names the field or
 * method in the message. unbind nulls every bound field, detaches both click listeners, and may
 * run only once.
 */
package com.alrebex.roomacceptance.ui.workcheck;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

public class CheckerListActivity_ViewBinding implements Unbinder {
  private CheckerListActivity target;

  /**
   * Kept only so that unbind can remove the click listener; btOkView serves the same purpose.
   */
  private View ivClearView;

  private View btOkView;

  @UiThread
  public CheckerListActivity_ViewBinding(CheckerListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckerListActivity_ViewBinding(final CheckerListActivity target, View source) {
    this.target = target;

    View view;
    target.vHeaderView = Utils.findRequiredViewAsType(source, R.id.v_header_view, "field 'vHeaderView'", CommonHeaderView2.class);
    target.etFilterInput = Utils.findRequiredViewAsType(source, R.id.et_filter_input, "field 'etFilterInput'", EditText.class);
    // Looked up untyped first because the view serves both as the ivClear field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'ivClear' and method 'clearInput'");
    target.ivClear = Utils.castView(view, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    ivClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearInput();
      }
    });
    target.rvSelectedList = Utils.findRequiredViewAsType(source, R.id.rv_selected_list, "field 'rvSelectedList'", RecyclerView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'rvList'", RecyclerView.class);
    target.cbCheckMyself = Utils.findRequiredViewAsType(source, R.id.cbCheckMyself, "field 'cbCheckMyself'", CheckBox.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    target.flSelectAll = Utils.findRequiredViewAsType(source, R.id.fl_select_all, "field 'flSelectAll'", FrameLayout.class);
    // bt_ok has no matching field, so its view is kept only for its listener.
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onConfirmSelect'");
    btOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmSelect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckerListActivity target = this.target;
    // A second unbind is rejected, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before anything else makes any later call hit the check above.
    this.target = null;

    target.vHeaderView = null;
    target.etFilterInput = null;
    target.ivClear = null;
    target.rvSelectedList = null;
    target.rvList = null;
    target.cbCheckMyself = null;
    target.swipeToLoadLayout = null;
    target.cbSelectAll = null;
    target.flSelectAll = null;

    ivClearView.setOnClickListener(null);
    ivClearView = null;
    btOkView.setOnClickListener(null);
    btOkView = null;
  }
}
