/*
 * Shows a document's approval steps in a `VertialFlowLinearLayout` set to the GCQZ layout type.
 * The steps arrive as a parcelable ArrayList under `EXTRA_APPROVE_DETAILS`. `onCreate` binds views
 * and reads the Intent before populating, and the header's left button closes the screen.
 */
package com.alrebex.roomacceptance.ui.engineeringManagement.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.YSQZBean;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;
import com.alrebex.roomacceptance.wiget.VertialFlowLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 签证流程
 */

public class QzlcActivity extends BaseActivity {

    public static final String EXTRA_APPROVE_DETAILS = "QzlcActivity";
    private VertialFlowLinearLayout flowLayout;
    private List<YSQZBean.DataBean.ApproveDetailsBean> approveDetails;

    private CommonHeaderView headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certifaction_audit_detail);

        bindViews();
        readIntent();
        populateFlow();
        setupHeader();
    }



    private void setupHeader() {
        headerView.setHeaderListener(new CommonHeaderView.HeaderListener() {
            @Override
            public void clickLeft() {
                finish();
            }

            @Override
            public void clickRight() {
            }

            @Override
            public void clickRight2() {
            }
        });
    }


    private void bindViews() {
        flowLayout = (VertialFlowLinearLayout) findView(R.id.vertialFlowLinearLayout);
        headerView = (CommonHeaderView) findView(R.id.common_head);

    }

    /**
     * When the extra is missing the list stays empty rather than null, so `populateFlow` always
     * receives a list.
     */
    private void readIntent() {
        approveDetails = new ArrayList<>();
        Intent intent = getIntent();
        if (intent.getParcelableArrayListExtra(EXTRA_APPROVE_DETAILS) != null) {
            approveDetails = intent.getParcelableArrayListExtra(EXTRA_APPROVE_DETAILS);
        }
    }

    private void populateFlow() {
        // The layout type is set before the details are passed in.
        flowLayout.setVertiaFlowLinerLayoutType(VertialFlowLinearLayout.VertiaFlowLinerLayoutType.GCQZ);
        flowLayout.populateApproveDetails(approveDetails);
    }


}
