/*
 * Connects ProblemListOperateFragment to its layout: the constructor finds the list, the two text
 * views and the status group by id in source and assigns them to the fragment. unbind sets those
 * fields back to null. Each lookup is required, so a missing view or a view of the wrong type
 * makes the constructor throw.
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
import com.alrebex.roomacceptance.wiget.autolayoututils.AutoRadioGroup;

public class ProblemListOperateFragment_ViewBinding implements Unbinder {
  private ProblemListOperateFragment target;

  @UiThread
  public ProblemListOperateFragment_ViewBinding(ProblemListOperateFragment target, View source) {
    this.target = target;

    target.elvProblems = Utils.findRequiredViewAsType(source, R.id.elv_problems, "field 'elvProblems'", ExpandableListView.class);
    target.tvFilterCounts = Utils.findRequiredViewAsType(source, R.id.tv_filter_counts, "field 'tvFilterCounts'", TextView.class);
    target.tvProbleNum = Utils.findRequiredViewAsType(source, R.id.tv_proble_num, "field 'tvProbleNum'", TextView.class);
    target.rgStatusGroup = Utils.findRequiredViewAsType(source, R.id.rg_status_group, "field 'rgStatusGroup'", AutoRadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemListOperateFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException, so bindings can
    // be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elvProblems = null;
    target.tvFilterCounts = null;
    target.tvProbleNum = null;
    target.rgStatusGroup = null;
  }
}
