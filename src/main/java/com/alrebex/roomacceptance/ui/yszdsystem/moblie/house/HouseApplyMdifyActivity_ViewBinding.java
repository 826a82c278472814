/*
 * Binds this activity's annotated fields and click handling through ButterKnife. The constructor
 * looks up each field by id in the given root view, throwing if one is missing or has the wrong
 * type. A single debouncing click listener forwards clicks from the contract-date row and the five
 * approver fields to onViewClicked. unbind nulls the fields and may run only once.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

public class HouseApplyMdifyActivity_ViewBinding implements Unbinder {
  private HouseApplyMdifyActivity target;

  /**
   * Holds the contract-date row, which has no field on the activity, so unbind can still reach it
   * to detach its listener.
   */
  private View batchClickView;

  @UiThread
  public HouseApplyMdifyActivity_ViewBinding(HouseApplyMdifyActivity target) {
    // Uses the window's decor view as the search root, so it has to run after setContentView has
    // inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HouseApplyMdifyActivity_ViewBinding(final HouseApplyMdifyActivity target,
      View source) {
    this.target = target;

    View view;
    // The string argument names the field in the exception thrown when the id is absent or the
    // view has another type.
    target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", VzTitleBar.class);
    target.csCompany = Utils.findRequiredViewAsType(source, R.id.cs_company, "field 'csCompany'", CustomGraySpinner.class);
    target.csProject = Utils.findRequiredViewAsType(source, R.id.cs_project, "field 'csProject'", CustomGraySpinner.class);
    target.tvContractApplyBatch = Utils.findRequiredViewAsType(source, R.id.tv_contract_apply_batch, "field 'tvContractApplyBatch'", TextView.class);
    target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", TextView.class);
    target.tvProject = Utils.findRequiredViewAsType(source, R.id.tv_project, "field 'tvProject'", TextView.class);
    target.tvProjectManager = Utils.findRequiredViewAsType(source, R.id.tv_project_manager, "field 'tvProjectManager'", TextView.class);
    target.tvGeneralManager = Utils.findRequiredViewAsType(source, R.id.tv_general_manager, "field 'tvGeneralManager'", TextView.class);
    target.tvApplyCenterManager = Utils.findRequiredViewAsType(source, R.id.tv_apply_center_manager, "field 'tvApplyCenterManager'", TextView.class);
    target.tvPropertyApplyCenterManager = Utils.findRequiredViewAsType(source, R.id.tv_property_apply_center_manager, "field 'tvPropertyApplyCenterManager'", TextView.class);
    target.tvApplyCenterMiddleLevel = Utils.findRequiredViewAsType(source, R.id.tv_apply_center_middle_level, "field 'tvApplyCenterMiddleLevel'", TextView.class);
    target.lvProcessLog = Utils.findRequiredViewAsType(source, R.id.lv_process_log, "field 'lvProcessLog'", ListViewChild.class);
    view = Utils.findRequiredView(source, R.id.ll_contract_apply_batch, "method 'onViewClicked'");
    batchClickView = view;
    // One shared listener filters rapid repeated clicks before calling onViewClicked, which then
    // tells the views apart by id.
    DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    };
    view.setOnClickListener(clickListener);
    // These five views were already found and stored above, so the listener is attached through
    // the target's fields instead of a second lookup.
    target.tvProjectManager.setOnClickListener(clickListener);
    target.tvGeneralManager.setOnClickListener(clickListener);
    target.tvApplyCenterManager.setOnClickListener(clickListener);
    target.tvPropertyApplyCenterManager.setOnClickListener(clickListener);
    target.tvApplyCenterMiddleLevel.setOnClickListener(clickListener);
  }

  @Override
  @CallSuper
  public void unbind() {
    HouseApplyMdifyActivity target = this.target;
    // The first unbind sets target to null, so any later call fails here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTitleBar = null;
    target.csCompany = null;
    target.csProject = null;
    target.tvContractApplyBatch = null;
    target.tvBatch = null;
    target.tvProject = null;
    target.tvProjectManager = null;
    target.tvGeneralManager = null;
    target.tvApplyCenterManager = null;
    target.tvPropertyApplyCenterManager = null;
    target.tvApplyCenterMiddleLevel = null;
    target.lvProcessLog = null;

    // Removes the row's listener, which captures target, and then drops the stored reference.
    batchClickView.setOnClickListener(null);
    batchClickView = null;
  }
}
