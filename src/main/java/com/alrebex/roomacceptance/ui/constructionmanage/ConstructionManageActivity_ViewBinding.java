/*
 * Binds six views of ConstructionManageActivity's layout to the activity's fields and releases
 * them again. The one-argument constructor searches under the activity window's decor view, and
 * the two-argument one searches under any given root. ButterKnife's findRequiredViewAsType fails
 * if an id is missing or the view has another type. unbind must follow binding and may run only
 * once, because it clears target first.
 */
package com.alrebex.roomacceptance.ui.constructionmanage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;

public class ConstructionManageActivity_ViewBinding implements Unbinder {
  private ConstructionManageActivity target;

  @UiThread
  public ConstructionManageActivity_ViewBinding(ConstructionManageActivity target) {
    // The decor view is the window's root, so every id in the activity's content can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConstructionManageActivity_ViewBinding(ConstructionManageActivity target,
      View source) {
    this.target = target;

    target.csCompanyName = Utils.findRequiredViewAsType(source, R.id.cs_company_name, "field 'csCompanyName'", CustomGraySpinner.class);
    target.csProjectName = Utils.findRequiredViewAsType(source, R.id.cs_project_name, "field 'csProjectName'", CustomGraySpinner.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
    target.gvMenu = Utils.findRequiredViewAsType(source, R.id.gv_menu, "field 'gvMenu'", GridViewChild.class);
    target.svView = Utils.findRequiredViewAsType(source, R.id.sv_view, "field 'svView'", ScrollView.class);
    target.vHeaderView = Utils.findRequiredViewAsType(source, R.id.v_header_view, "field 'vHeaderView'", CommonHeaderView2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConstructionManageActivity target = this.target;
    // A second unbind finds target already null and throws, rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the bound views once unbinding is
    // done.
    target.csCompanyName = null;
    target.csProjectName = null;
    target.ivCheck = null;
    target.gvMenu = null;
    target.svView = null;
    target.vHeaderView = null;
  }
}
