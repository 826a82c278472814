/*
 * Connects a RoomDetailFragment.HeaderView to its inflated layout. The constructor looks up seven
 * TextViews by id in the given root view and stores them in the holder's fields, and unbind clears
 * those fields again. Each lookup is required, so a layout that lacks any of the ids fails during
 * construction with the quoted field name in the error.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class RoomDetailFragment$HeaderView_ViewBinding implements Unbinder {
  private RoomDetailFragment.HeaderView target;

  @UiThread
  public RoomDetailFragment$HeaderView_ViewBinding(RoomDetailFragment.HeaderView target, View source) {
    this.target = target;

    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", TextView.class);
    target.tvFlowState = Utils.findRequiredViewAsType(source, R.id.tv_flow_state, "field 'tvFlowState'", TextView.class);
    target.tvSubmitTime = Utils.findRequiredViewAsType(source, R.id.tv_submit_time, "field 'tvSubmitTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvReceiveTime = Utils.findRequiredViewAsType(source, R.id.tv_receive_time, "field 'tvReceiveTime'", TextView.class);
    target.tvSubmitter = Utils.findRequiredViewAsType(source, R.id.tv_submitter, "field 'tvSubmitter'", TextView.class);
    target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tvReceiver'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailFragment.HeaderView target = this.target;
    // unbind works only once: the target reference is dropped before the fields are cleared, so a
    // second call finds null and throws instead of touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBatch = null;
    target.tvFlowState = null;
    target.tvSubmitTime = null;
    target.tvEndTime = null;
    target.tvReceiveTime = null;
    target.tvSubmitter = null;
    target.tvReceiver = null;
  }
}
