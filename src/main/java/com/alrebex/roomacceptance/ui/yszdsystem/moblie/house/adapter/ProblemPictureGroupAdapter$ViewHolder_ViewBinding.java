/*
 * Fills the seven view fields of a ProblemPictureGroupAdapter.ViewHolder from its row view and
 * clears them in unbind. Six fields are text views or a layout container; the seventh is the
 * nested picture list, which the holder configures right after binding. Each lookup fails if its
 * id is missing or the view has another type, and a second unbind throws.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class ProblemPictureGroupAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ProblemPictureGroupAdapter.ViewHolder target;

  @UiThread
  public ProblemPictureGroupAdapter$ViewHolder_ViewBinding(
      ProblemPictureGroupAdapter.ViewHolder target, View source) {
    // The holder is stored so unbind can later null the same fields it assigns here.
    this.target = target;

    target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
    target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
    target.tvText4 = Utils.findRequiredViewAsType(source, R.id.tv_text4, "field 'tvText4'", TextView.class);
    target.tvText5 = Utils.findRequiredViewAsType(source, R.id.tv_text5, "field 'tvText5'", TextView.class);
    target.llExpectDateConatiner = Utils.findRequiredViewAsType(source, R.id.ll_expect_date_conatiner, "field 'llExpectDateConatiner'", LinearLayout.class);
    target.tvText3 = Utils.findRequiredViewAsType(source, R.id.tv_text3, "field 'tvText3'", TextView.class);
    // The nested list is looked up under rv_pic_list even though the field is named recyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_pic_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemPictureGroupAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call hits the check above.
    this.target = null;

    target.tvText1 = null;
    target.tvText2 = null;
    target.tvText4 = null;
    target.tvText5 = null;
    target.llExpectDateConatiner = null;
    target.tvText3 = null;
    target.recyclerView = null;
  }
}
