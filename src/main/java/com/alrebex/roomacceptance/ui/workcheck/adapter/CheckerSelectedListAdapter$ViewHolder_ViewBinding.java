/*
 * Binds the single name view of a selected-checker row by its id and clears it on unbind, which
 * can succeed only once.
 */
package com.alrebex.roomacceptance.ui.workcheck.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;

public class CheckerSelectedListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CheckerSelectedListAdapter.ViewHolder target;

    @UiThread
    public CheckerSelectedListAdapter$ViewHolder_ViewBinding(CheckerSelectedListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Fails at once if the row layout has no view with this id.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckerSelectedListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind throws instead of clearing again.
        this.target = null;

        target.tvName = null;
    }
}
