/*
 * Binds the four views of a checker row holder by their ids and clears them again on unbind; the
 * constructor must run before unbind, and unbind can succeed only once.
 */
package com.alrebex.roomacceptance.ui.workcheck.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class CheckerAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CheckerAdapter.ViewHolder target;

    @UiThread
    public CheckerAdapter$ViewHolder_ViewBinding(CheckerAdapter.ViewHolder target, View source) {
        // Kept so unbind can reach the same holder, and it also serves as the flag that the
        // bindings are still live.
        this.target = target;

        // Each lookup fails at once if the row layout lacks the id, and the message names the
        // field that could not be filled.
        target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
        target.tvEmsNo = Utils.findRequiredViewAsType(source, R.id.tv_ems_no, "field 'tvEmsNo'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckerAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind call hits the check above and throws.
        this.target = null;

        target.cbSelect = null;
        target.tvEmsNo = null;
        target.tvName = null;
        target.tvDepartment = null;
    }
}
