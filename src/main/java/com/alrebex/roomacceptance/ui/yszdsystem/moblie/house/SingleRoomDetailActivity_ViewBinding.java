/*
 * Connects six view fields of SingleRoomDetailActivity to views in its layout and later
 * disconnects them. The constructor looks up each view by resource id and casts it to the field's
 * type, failing if the view is absent; unbind drops its own reference to the activity first and
 * then nulls every field it set. Once unbind has run, the binding cannot be reused.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.autolayoututils.AutoRadioGroup;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

public class SingleRoomDetailActivity_ViewBinding implements Unbinder {
  private SingleRoomDetailActivity target;

  @UiThread
  public SingleRoomDetailActivity_ViewBinding(SingleRoomDetailActivity target) {
    // With only the activity given, lookups start from the window's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleRoomDetailActivity_ViewBinding(SingleRoomDetailActivity target, View source) {
    this.target = target;

    // Each lookup also carries a description of the field, used in the failure message when the id
    // is missing or the view has another type.
    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", VzTitleBar.class);
    target.tvProject = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'tvProject'", TextView.class);
    target.tvUnitRoom = Utils.findRequiredViewAsType(source, R.id.tv_unit_room, "field 'tvUnitRoom'", TextView.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.tvFloorPlan = Utils.findRequiredViewAsType(source, R.id.tv_floor_plan, "field 'tvFloorPlan'", TextView.class);
    target.rgMenuGroup = Utils.findRequiredViewAsType(source, R.id.rg_menu_group, "field 'rgMenuGroup'", AutoRadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleRoomDetailActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that this binding no longer points at the activity even if a
    // later line were to fail.
    this.target = null;

    target.vTitleBar = null;
    target.tvProject = null;
    target.tvUnitRoom = null;
    target.tvFilter = null;
    target.tvFloorPlan = null;
    target.rgMenuGroup = null;
  }
}
