/*
 * Connects HouseApplyDetailActivity's annotated fields to views in its layout and routes taps on
 * the two header rows to its onViewClicked. The one-argument constructor binds against the
 * activity's decor view; the two-argument one looks up each id inside the given source view,
 * checks its type and assigns the field. unbind clears every field and both click listeners, and a
 * second call throws.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.wiget.CustomExpandableListView;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

public class HouseApplyDetailActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null marks the bindings as cleared.
     */
    private HouseApplyDetailActivity target;

    /**
     * These two row views are kept only so unbind can remove their click listeners.
     */
    private View rlExpandRangeView;
    private View rlProcessLogView;

    @UiThread
    public HouseApplyDetailActivity_ViewBinding(HouseApplyDetailActivity target) {
        // The decor view is the window's root, so ids from the content layout are found under it;
        // the activity's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HouseApplyDetailActivity_ViewBinding(final HouseApplyDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the field, when the id is missing or the view has a different
        // type.
        target.vTitle = Utils.findRequiredViewAsType(source, R.id.v_title_bar, "field 'vTitle'", VzTitleBar.class);
        target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
        target.tvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'tvProjectName'", TextView.class);
        target.tvBatch = Utils.findRequiredViewAsType(source, R.id.tv_batch, "field 'tvBatch'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_expand_range, "field 'rlExpandRange' and method 'onViewClicked'");
        target.rlExpandRange = Utils.castView(view, R.id.rl_expand_range, "field 'rlExpandRange'", RelativeLayout.class);
        rlExpandRangeView = view;
        // The debouncing listener ignores repeat clicks until it re-enables itself on a later
        // main-thread pass, then hands the clicked view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.elvRanges = Utils.findRequiredViewAsType(source, R.id.elv_ranges, "field 'elvRanges'", CustomExpandableListView.class);
        view = Utils.findRequiredView(source, R.id.rl_process_log, "field 'rlProcessLog' and method 'onViewClicked'");
        target.rlProcessLog = Utils.castView(view, R.id.rl_process_log, "field 'rlProcessLog'", RelativeLayout.class);
        rlProcessLogView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.lvProcessLog = Utils.findRequiredViewAsType(source, R.id.lv_process_log, "field 'lvProcessLog'", ListViewChild.class);
        target.tvRangeProjectName = Utils.findRequiredViewAsType(source, R.id.tv_range_project_name, "field 'tvRangeProjectName'", TextView.class);
        target.cbIndicator1 = Utils.findRequiredViewAsType(source, R.id.cb_indicator_1, "field 'cbIndicator1'", CheckBox.class);
        target.cbIndicator2 = Utils.findRequiredViewAsType(source, R.id.cb_indicator_2, "field 'cbIndicator2'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HouseApplyDetailActivity target = this.target;
        // A second call throws here, because the first call cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated call is caught even if the rest of
        // this method fails.
        this.target = null;

        target.vTitle = null;
        target.tvCompanyName = null;
        target.tvProjectName = null;
        target.tvBatch = null;
        target.rlExpandRange = null;
        target.elvRanges = null;
        target.rlProcessLog = null;
        target.lvProcessLog = null;
        target.tvRangeProjectName = null;
        target.cbIndicator1 = null;
        target.cbIndicator2 = null;

        // Listeners are removed through the saved row views, because the activity fields pointing
        // at them are already null.
        rlExpandRangeView.setOnClickListener(null);
        rlExpandRangeView = null;
        rlProcessLogView.setOnClickListener(null);
        rlProcessLogView = null;
    }
}
