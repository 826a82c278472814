/*
 * Shows labelled details of a completion acceptance record in an inflated layout. The constructor
 * inflates the layout and caches each TextView. setData writes twelve strings into those views and
 * uses the thirteenth, the task type, to show or hide the completion-date group. bindModel maps a
 * CcpApplyCompleteModel onto setData and turns the part-check flag into a yes or no label.
 */
package com.alrebex.roomacceptance.wiget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CcpApplyCompleteModel;
import com.alrebex.roomacceptance.util.StringUtils;

public class CCBaseView extends FrameLayout {

    private View rootView;

    private TextView factoryView;
    private TextView projectNameView;
    private TextView companyView;
    private TextView contractNameView;
    private TextView mainView;
    private TextView zmbyjfltView;
    private TextView ysfwView;
    private TextView bdView;
    private TextView completeDateView;
    private TextView statusView;
    private TextView completeTimeView;
    private TextView applyView;
    private View completeDateGroup;

    public CCBaseView(@NonNull Context context) {
        this(context, null);
    }

    public CCBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with no parent means the layout root's layout_ attributes are not applied, so
        // addView gives the root FrameLayout's default params.
        rootView = LayoutInflater.from(context).inflate(R.layout.ccp_base_msg, null, false);
        addView(rootView);

        // Must run after the inflate above, because every lookup searches rootView.
        bindViews();
    }

    private void bindViews() {
        factoryView = (TextView) rootView.findViewById(R.id.tvFactory);
        projectNameView = (TextView) rootView.findViewById(R.id.tvProjectName);
        companyView = (TextView) rootView.findViewById(R.id.tvSGDW);
        contractNameView = (TextView) rootView.findViewById(R.id.tvContractName);
        mainView = (TextView) rootView.findViewById(R.id.tvMain);
        zmbyjfltView = (TextView) rootView.findViewById(R.id.tvZmbyjflt);
        ysfwView = (TextView) rootView.findViewById(R.id.tvYSFW);
        bdView = (TextView) rootView.findViewById(R.id.tvBD);
        completeDateView = (TextView) rootView.findViewById(R.id.tvCompleteDate);
        completeTimeView = (TextView) rootView.findViewById(R.id.tvCompleteTime);
        statusView = (TextView) rootView.findViewById(R.id.tvStatus);
        applyView = (TextView) rootView.findViewById(R.id.tvApply);
        completeDateGroup = rootView.findViewById(R.id.completeDateGroup);
    }

    /**
     * Each display string goes to its matching TextView. taskType is never displayed and only
     * decides whether completeDateGroup is visible.
     */
    public void setData(String factory,
                        String projectName,
                        String company,
                        String contractName,
                        String main,
                        String zmbyjflt,
                        String ysfw,
                        String bd,
                        String completeDate,
                        String status,
                        String completeAcceptanceTime,
                        String submitTime,
                        String taskType) {
        factoryView.setText(factory);
        projectNameView.setText(projectName);
        companyView.setText(company);
        contractNameView.setText(contractName);
        mainView.setText(main);
        zmbyjfltView.setText(zmbyjflt);
        ysfwView.setText(ysfw);
        bdView.setText(bd);
        completeDateView.setText(completeDate);
        completeTimeView.setText(completeAcceptanceTime);
        statusView.setText(status);
        applyView.setText(submitTime);

        // Only a task type equal to "3" shows the group. Any other value hides it with GONE, which
        // removes its space from the layout.
        completeDateGroup.setVisibility(StringUtils.isEqual(taskType, "3") ? VISIBLE : GONE);
    }

    public void bindModel(CcpApplyCompleteModel model) {
        // The model's regional name fills the factory field, its check name fills the main field,
        // and post1 fills the ysfw field. An isPartCheck value of exactly "true" puts 是 (yes) in
        // the bd field, and anything else puts 否 (no).
        setData(model.getRegionalName(),
                model.getProjectName(),
                model.getCompanyName(),
                model.getContractName(),
                model.getCheckName(),
                model.getZmbyjflt(),
                model.getPost1(),
                StringUtils.isEqual(model.getIsPartCheck(), "true")?
                        "是" : "否",
                model.getCompleteDate(),
                model.getStatusText(),
                model.getCompleteAcceptanceDate(),
                model.getSubmitDate(),
                model.getTaskType());
    }

    /**
     * Changes only the status text colour. The argument is a colour value as setTextColor(int)
     * takes it, not a resource id.
     */
    public void setStatusColor(int color) {
        statusView.setTextColor(color);
    }
}
