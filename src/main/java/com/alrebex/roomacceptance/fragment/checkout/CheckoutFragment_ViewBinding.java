/*
 * Binds a CheckoutFragment to its layout. The constructor looks up five views in source by id and
 * stores them in the fragment's fields, and unbind sets those fields back to null. unbind may run
 * only once per binding.
 */
package com.alrebex.roomacceptance.fragment.checkout;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.GridViewChild;

public class CheckoutFragment_ViewBinding implements Unbinder {
    private CheckoutFragment target;

    @UiThread
    public CheckoutFragment_ViewBinding(CheckoutFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, if the id is absent from source or the view found
        // there has another type.
        target.csCompanyName = Utils.findRequiredViewAsType(source, R.id.cs_company_name, "field 'csCompanyName'", CustomGraySpinner.class);
        target.csProjectName = Utils.findRequiredViewAsType(source, R.id.cs_project_name, "field 'csProjectName'", CustomGraySpinner.class);
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
        target.gvMenu = Utils.findRequiredViewAsType(source, R.id.gv_menu, "field 'gvMenu'", GridViewChild.class);
        target.svView = Utils.findRequiredViewAsType(source, R.id.sv_view, "field 'svView'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckoutFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so a second unbind meets the null check above and
        // throws.
        this.target = null;

        target.csCompanyName = null;
        target.csProjectName = null;
        target.ivCheck = null;
        target.gvMenu = null;
        target.svView = null;
    }
}
