/*
 * Connects HouseRoomDetailActivity's annotated view fields to views found by id, in its window or
 * in a given root view, and clears them again on unbind.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.autolayoututils.AutoRadioGroup;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

public class HouseRoomDetailActivity_ViewBinding implements Unbinder {
    private HouseRoomDetailActivity target;
    @UiThread
    public HouseRoomDetailActivity_ViewBinding(HouseRoomDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    @UiThread
    public HouseRoomDetailActivity_ViewBinding(HouseRoomDetailActivity target,
                                               View source) {
        // Utils.findRequiredViewAsType throws when an id is missing or the view has another type.
        // So a layout lacking any of these seven views fails here rather than on first use.
        this.target = target;
        target.vTitleBar = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitleBar'", VzTitleBar.class);
        target.tvPath = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tvPath'", TextView.class);
        target.elvRooms = Utils.findRequiredViewAsType(source, R.id.elv_rooms, "field 'elvRooms'", ExpandableListView.class);
        target.rgStatusGroup = Utils.findRequiredViewAsType(source, R.id.rg_status_group, "field 'rgStatusGroup'", AutoRadioGroup.class);
        target.rbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'rbAll'", RadioButton.class);
        target.rbChecking = Utils.findRequiredViewAsType(source, R.id.cb_checking, "field 'rbChecking'", RadioButton.class);
        target.rbAccepted = Utils.findRequiredViewAsType(source, R.id.cb_accepted, "field 'rbAccepted'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing the target first makes a second unbind throw IllegalStateException instead of
        // running twice. Setting the fields to null then stops the activity from holding the
        // views.
        HouseRoomDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.vTitleBar = null;
        target.tvPath = null;
        target.elvRooms = null;
        target.rgStatusGroup = null;
        target.rbAll = null;
        target.rbChecking = null;
        target.rbAccepted = null;
    }
}
