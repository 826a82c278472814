package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;

import com.alrebex.roomacceptance.fragment.imageprogress.CheckEntryFragment2;
import com.alrebex.roomacceptance.fragment.imageprogress.PlanFollowFragment;
import com.alrebex.roomacceptance.fragment.tab.FragmentTab;

/**
 * 形象进度（四个页签：待办事项、项目录入、计划跟进、预警跟进）。
 * The warning follow screen registers the backlog and warning tabs; this screen adds the
 * project entry and plan follow tabs that its tab switch and submit button lead to.
 */
public class ImageProgressActivity2 extends WarningFollowActivity {

    /**
     * Progress of a sync chain: onProgress after each finished request, then onComplete, or
     * onFailure with the server's message.
     */
    public interface SyncCallback {
        default void onProgress(int total, int completeCount) {
        }

        void onComplete();

        default void onFailure(String message) {
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        tabAdapter.addTab(new FragmentTab(mContext, "project", CheckEntryFragment2.class, bundle));
        tabAdapter.addTab(new FragmentTab(mContext, "progress", PlanFollowFragment.class, bundle));
    }
}
