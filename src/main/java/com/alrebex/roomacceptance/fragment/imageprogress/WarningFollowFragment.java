/*
 * Shows four follow-up buttons, each opening its own list activity. The layout is inflated in
 * onCreateView, and the click listeners are bound in onActivityCreated, after the view exists and
 * after the init steps. A single onClick sends each button id to a plain Intent for its activity,
 * with no extras.
 */
package com.alrebex.roomacceptance.fragment.imageprogress;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseFragment;
import com.alrebex.roomacceptance.ui.imageprogress.ContractHandedListActivity;
import com.alrebex.roomacceptance.ui.imageprogress.NewOpenProjectListActivity;
import com.alrebex.roomacceptance.ui.imageprogress.OutofStockRiskListActivity;
import com.alrebex.roomacceptance.ui.imageprogress.PlanFollowListActivity;

public class WarningFollowFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_ip_warning_follow, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        // Binding comes last in the chain, after the view from onCreateView is available to look
        // up the four buttons.
        bindClickListeners();
    }

    private void bindClickListeners() {
        findView(R.id.btnNewOpen).setOnClickListener(this);
        findView(R.id.btnContractHanded).setOnClickListener(this);
        findView(R.id.btnOutofStockRisk).setOnClickListener(this);
        findView(R.id.btnPlanFollow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each button id maps to exactly one list activity, and any other id does nothing.
        switch (v.getId()){
            case R.id.btnContractHanded:
                startActivity(new Intent(getContext(),ContractHandedListActivity.class));
                break;
            case R.id.btnNewOpen:
                startActivity(new Intent(getContext(),NewOpenProjectListActivity.class));
                break;
            case R.id.btnOutofStockRisk:
                startActivity(new Intent(getContext(),OutofStockRiskListActivity.class));
                break;
            case R.id.btnPlanFollow:
                startActivity(new Intent(getContext(),PlanFollowListActivity.class));
                break;

        }

    }

    private void initViews() {
    }

    private void initData() {

    }
}
