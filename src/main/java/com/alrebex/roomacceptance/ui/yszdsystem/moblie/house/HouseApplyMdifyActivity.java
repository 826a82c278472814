/*
 * Shows a house acceptance declaration passed in the launching Intent under "data" and lets the
 * user change it. It prefills the company, project, contract date, five approver login names and
 * the approval log. Companies load asynchronously through HouseApi. A completion callback builds
 * the company spinner and fills the project spinner from entriesByCompany, which a separate result
 * callback replaces with a company-to-entries map. Picking a company clears the project choice and
 * refills the project list from that map. The contract-date row opens a date dialog, and the
 * approver fields open a user selector scoped to the chosen company with request codes 0 to 4.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PopupTextAdapter;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.async.ResultCallback;
import com.alrebex.roomacceptance.constants.C;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.EmsUserSelectActivity;
import com.alrebex.roomacceptance.ui.completionAcceptance.helper.CcpEventBusMsg;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.ProcessLogsAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProcessLog;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.wiget.CustomGraySpinner;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;
import com.alrebex.roomacceptance.wiget.wheel.SetDateSecondDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 更改申报
 */
public class HouseApplyMdifyActivity extends BaseActivity {

    @BindView(R.id.v_title_bar)
    VzTitleBar vTitleBar;
    @BindView(R.id.cs_company)
    CustomGraySpinner csCompany;
    @BindView(R.id.cs_project)
    CustomGraySpinner csProject;
    @BindView(R.id.tv_contract_apply_batch)
    TextView tvContractApplyBatch;
    @BindView(R.id.tv_batch)
    TextView tvBatch;
    @BindView(R.id.tv_project)
    TextView tvProject;
    @BindView(R.id.tv_project_manager)
    TextView tvProjectManager;
    @BindView(R.id.tv_general_manager)
    TextView tvGeneralManager;
    @BindView(R.id.tv_apply_center_manager)
    TextView tvApplyCenterManager;
    @BindView(R.id.tv_property_apply_center_manager)
    TextView tvPropertyApplyCenterManager;
    @BindView(R.id.tv_apply_center_middle_level)
    TextView tvApplyCenterMiddleLevel;
    @BindView(R.id.lv_process_log)
    ListViewChild lvProcessLog;
    /**
     * Set in onCreate before populateViews runs; populateViews dereferences it without a null
     * check, so the activity must be started with a "data" parcelable.
     */
    private HouseHoldAcceptance houseAcceptance;
    private PopupTextAdapter companyAdapter;
    /**
     * Null until the user picks a company from the popup; readers fall back to the record's
     * regional company name while it is unset.
     */
    private String selectedCompany;
    private PopupTextAdapter<CheckEntryInfo> projectAdapter;
    /**
     * Keyed by company name, the same strings the company spinner shows. The result callback in
     * loadCompanies replaces the whole map, so until then a lookup finds nothing and returns null.
     */
    private HashMap<String, List<CheckEntryInfo>> entriesByCompany = new HashMap<>(1);
    /**
     * Reset to null whenever the company changes, so a project picked under one company is not
     * kept after switching to another.
     */
    private CheckEntryInfo selectedEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_apply_modify);
        houseAcceptance = getIntent().getParcelableExtra("data");
        // Runs after houseAcceptance is read, since every field comes from it; it also starts the
        // asynchronous company load.
        populateViews();
        initTitleBar();
    }

    public void onEventMainThread(CcpEventBusMsg msg) {

    }

    private void initTitleBar() {
        vTitleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void populateViews() {
        String company = houseAcceptance.getRegionalCompanyName();
        csCompany.setText(company);
        String project = houseAcceptance.getProjectName();
        csProject.setText(project);
        String contractApplyBatch = houseAcceptance.getContractDate();
        tvContractApplyBatch.setText(contractApplyBatch);
        // Each approver object may be absent; a null approver shows as empty text instead of
        // throwing on getLoginName.
        String projectManager = houseAcceptance.getProjectManager() == null ? "" : houseAcceptance.getProjectManager().getLoginName();
        tvProjectManager.setText(projectManager);
        String generalManager = houseAcceptance.getGeneralManager() == null ? "" : houseAcceptance.getGeneralManager().getLoginName();
        tvGeneralManager.setText(generalManager);
        String applyCenterManager = houseAcceptance.getApplyCenterManager() == null ? "" : houseAcceptance.getApplyCenterManager().getLoginName();
        tvApplyCenterManager.setText(applyCenterManager);
        String propertyApplyCenterManager = houseAcceptance.getPropertyApplyCenterManager() == null ? "" : houseAcceptance.getPropertyApplyCenterManager().getLoginName();
        tvPropertyApplyCenterManager.setText(propertyApplyCenterManager);
        String applyCenterMiddleLevel = houseAcceptance.getApplyCenterMiddleLevel() == null ? "" : houseAcceptance.getApplyCenterMiddleLevel().getLoginName();
        tvApplyCenterMiddleLevel.setText(applyCenterMiddleLevel);
        List<ProcessLog> logs = houseAcceptance.getApproveDetailList();
        ProcessLogsAdapter adapter = new ProcessLogsAdapter(mContext, logs);
        lvProcessLog.setAdapter(adapter);
        tvBatch.setVisibility(View.GONE);
        loadCompanies();
    }

    /**
     * Builds the project adapter and attaches its listener only on the first call. Later calls
     * only swap the items, so the listener is never attached twice.
     */
    private void updateProjectSpinner(List<CheckEntryInfo> entries) {
        if (projectAdapter != null) {
            projectAdapter.resetItems(entries);
        } else {
            projectAdapter = new PopupTextAdapter<>(mContext, entries, 2);
            csProject.setAdapter(projectAdapter);
            csProject.setOnSelectItemListener(projectSelectListener);
        }
    }
    private void loadCompanies() {
        HouseApi.loadCheckedCompanies(new CompletionCallback<List<String>>() {
            @Override
            public void onComplete(List<String> companies) {
                // A new company adapter is made on each completion, and companySelectListener
                // reads its items from whichever adapter is current.
                companyAdapter = new PopupTextAdapter<>(mContext, companies, 1);
                csCompany.setAdapter(companyAdapter);
                csCompany.setOnSelectItemListener(companySelectListener);
                // This uses the user's pick if there is one, otherwise the company name stored on
                // the record. The list is read from entriesByCompany, which the result callback
                // below replaces. If that callback has not run yet, the lookup sees the earlier
                // map, which starts empty.
                String selectedId = !TextUtils.isEmpty(selectedCompany) ? selectedCompany : houseAcceptance.getRegionalCompanyName();
                List<CheckEntryInfo> projects = entriesByCompany.get(selectedId);
                updateProjectSpinner(projects);
            }
        }, new ResultCallback<HashMap<String, List<CheckEntryInfo>>>() {
            @Override
            public void onResult(HashMap<String, List<CheckEntryInfo>> result) {
                entriesByCompany = result;
            }
        });
    }

    private CustomGraySpinner.PopupItemClickListener companySelectListener = new CustomGraySpinner.PopupItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The click id, cast to int, is used as the index into the adapter's items, not
            // position. For example, an id of 2 selects items.get(2).
            selectedCompany = (String) companyAdapter.getItems().get((int) id);
            csCompany.setText(selectedCompany);
            // The project text and selectedEntry are cleared before the list is refilled, so no
            // stale project stays shown for the new company.
            csProject.setText("");
            selectedEntry = null;
            List<CheckEntryInfo> checkEntryInfos = entriesByCompany.get(selectedCompany);
            updateProjectSpinner(checkEntryInfos);
            csCompany.dismissPopup();
        }
    };
    private CustomGraySpinner.PopupItemClickListener projectSelectListener = new CustomGraySpinner.PopupItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Uses the same id-as-index lookup as the company list. The shown name falls back to
            // "" when the entry or its description is null.
            selectedEntry = projectAdapter.getItems().get((int) id);
            String projectName = selectedEntry != null && selectedEntry.getProjectDesc() != null ? selectedEntry.getProjectDesc() : "";
            csProject.setText(projectName);
            csProject.dismissPopup();
        }
    };
    /**
     * One handler serves six views. Each approver field gets its own request code, from 0 for the
     * project manager to 4 for the middle-level approver.
     */
    @OnClick({R.id.ll_contract_apply_batch, R.id.tv_project_manager, R.id.tv_general_manager,
            R.id.tv_apply_center_manager, R.id.tv_property_apply_center_manager, R.id.tv_apply_center_middle_level})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_contract_apply_batch:
                // The dialog is given tvContractApplyBatch directly, so the date text shown there
                // is what the dialog is handed to work with.
                SetDateSecondDialog dialog = new SetDateSecondDialog();
                dialog.setTextView(tvContractApplyBatch);
                dialog.show(getFragmentManager(), "");
                break;
            case R.id.tv_project_manager:
                openUserSelector(0);
                break;
            case R.id.tv_general_manager:
                openUserSelector(1);
                break;
            case R.id.tv_apply_center_manager:
                openUserSelector(2);
                break;
            case R.id.tv_property_apply_center_manager:
                openUserSelector(3);
                break;
            case R.id.tv_apply_center_middle_level:
                openUserSelector(4);
                break;
        }
    }

    private void openUserSelector(int requestCode) {
        // Only a null selectedCompany falls back to the record's company here, while loadCompanies
        // also falls back on an empty string. For example, if selectedCompany is null and the
        // record holds company X, X is used.
        String companyId = selectedCompany != null ? selectedCompany : houseAcceptance.getRegionalCompanyName();
        if (TextUtils.isEmpty(companyId)) {
            // Reached only when both the pick and the record's company are empty; the toast asks
            // the user to choose a company first.
            ToastUtils.showToast(mContext, "请先选择公司", 0);
        } else {
            // The resolved company name is passed as the organisation the selector opens on,
            // together with the field's request code.
            EmsUserSelectActivity.startWithSelectedOrg(this, requestCode, true, true, C.getEmsUserListUrl(), companyId, 2, true, null);
        }
    }

}
