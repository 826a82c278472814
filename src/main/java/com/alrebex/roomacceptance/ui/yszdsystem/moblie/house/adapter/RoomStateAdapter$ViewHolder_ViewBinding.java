/*
 * Fills the single room-name text view of a RoomStateAdapter.ViewHolder from its row view and
 * clears it in unbind. The lookup fails if the id is missing or the view is not a TextView, and
 * unbind may run only once.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class RoomStateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RoomStateAdapter.ViewHolder target;

  @UiThread
  public RoomStateAdapter$ViewHolder_ViewBinding(RoomStateAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_room_name, "field 'tvRoomName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomStateAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRoomName = null;
  }
}
