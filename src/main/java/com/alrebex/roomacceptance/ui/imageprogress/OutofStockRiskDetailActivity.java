/*
 * Hosts the out-of-stock risk detail fragment and gives it the launching Intent's extras as its
 * arguments. It also sets up the title bar with sync and submit buttons; for now, the sync button
 * only checks that a network connection exists.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.imageprogress.OutofStockRiskDetailFragment;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.util.NetworkUtils;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.Title2;

/**
 * 断货风险详情页面
 *
 */
public class OutofStockRiskDetailActivity extends HDBaseActivity {
    private OutofStockRiskDetailFragment detailFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_contract_handed_detail);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Looks for an existing fragment first, because after the activity is recreated the
        // fragment manager has already restored it; adding a new one would stack a duplicate.
        detailFragment = (OutofStockRiskDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (detailFragment == null) {
            detailFragment = new OutofStockRiskDetailFragment();
            detailFragment.setArguments(getIntent().getExtras());
            transaction.add(R.id.fragment, detailFragment);
        }
        // Commit runs even when nothing was added, which leaves an empty transaction in that case.
        transaction.commit();
        Title2 title = (Title2) findView(R.id.title);
        title.setTitle("断货风险跟踪");
        title.setIvSyncVisibility(View.VISIBLE);
        title.setIvSubmitVisibility(View.VISIBLE);
        title.setIvSyncClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the sync tap only shows a toast and returns.
                if (!NetworkUtils.isNetworkAvailable(OutofStockRiskDetailActivity.this)) {
                    ToastUtils.showShort(OutofStockRiskDetailActivity.this, getString(R.string.no_network));
                    return;
                }
            }
        });
        title.setIvSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
