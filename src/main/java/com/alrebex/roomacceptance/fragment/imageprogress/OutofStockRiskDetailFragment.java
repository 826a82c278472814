/*
 * Inflates the out-of-stock risk detail layout into its container and, once the activity exists,
 * calls view and data setup methods whose bodies are empty here.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseFragment;

/**
 * 预警检查单-缺货详情fragment
 */
public class OutofStockRiskDetailFragment extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a parent container nothing is inflated and null is returned.
        if (container == null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_ip_out_of_stock_risk_detail, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    private void initViews() {
    }


    private void initData() {
    }
}
