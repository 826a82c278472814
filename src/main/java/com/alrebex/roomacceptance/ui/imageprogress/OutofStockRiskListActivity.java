/*
 * Shows the out-of-stock risk tracking list by placing the list fragment in the layout, passing
 * along the Intent extras.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.fragment.imageprogress.OutofStockRiskListFragment;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;
import com.alrebex.roomacceptance.wiget.Title2;

/**
 * 断货风险跟踪列表页
 *
 */
public class OutofStockRiskListActivity extends HDBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_out_of_stock_risk_list);
        Title2 title = (Title2) findView(R.id.title);
        title.setTitle("断货风险跟踪列表");
        // On recreation, the fragment manager restores the existing fragment, so it is only added
        // when the screen starts fresh; the title is set on every create.
        if (savedInstanceState != null) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        OutofStockRiskListFragment fragment = new OutofStockRiskListFragment();
        // The fragment gets the launching Intent's extras unchanged as its arguments.
        fragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.fragment, fragment);
        transaction.commit();
    }

}
