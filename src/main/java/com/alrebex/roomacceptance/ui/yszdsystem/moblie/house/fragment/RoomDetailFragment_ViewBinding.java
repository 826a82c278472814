/*
 * Attaches a RoomDetailFragment to its view. The constructor finds the picture list and the room
 * state label by id, failing with the field name if either is absent, and unbind sets both fields
 * to null. A second unbind finds the target already cleared and throws.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class RoomDetailFragment_ViewBinding implements Unbinder {
  private RoomDetailFragment target;

  @UiThread
  public RoomDetailFragment_ViewBinding(RoomDetailFragment target, View source) {
    this.target = target;

    target.elvPictures = Utils.findRequiredViewAsType(source, R.id.elv_pictures, "field 'elvPictures'", ExpandableListView.class);
    target.tvRoomState = Utils.findRequiredViewAsType(source, R.id.tv_room_state, "field 'tvRoomState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvPictures = null;
    target.tvRoomState = null;
  }
}
