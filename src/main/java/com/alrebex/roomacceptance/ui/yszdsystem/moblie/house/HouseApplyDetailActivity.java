/*
 * Shows the detail of one household acceptance request. onCreate first renders the record passed
 * in the intent, then fetches the full record by its id and renders again when the call returns
 * data. Rendering fills the header texts, builds an expandable list of ranges with every group
 * expanded, and fills a list of process logs. Tapping a unit copies project, range and building
 * codes and names onto it and opens the room detail screen with that unit and the current record.
 * Two header rows toggle the range and log sections.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.house;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.async.CompletionCallback;
import com.alrebex.roomacceptance.model.ResponseInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.InstalExpandableAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.adapter.ProcessLogsAdapter;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.HouseHoldAcceptance;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.InstalsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.MansionsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.ProcessLog;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.model.UnitsBean;
import com.alrebex.roomacceptance.ui.yszdsystem.moblie.house.utils.HouseApi;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.wiget.CustomExpandableListView;
import com.alrebex.roomacceptance.wiget.ListViewChild;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.title.VzTitleBar;

import java.util.List;

public class HouseApplyDetailActivity extends BaseActivity {

    @BindView(R.id.v_title_bar)
    VzTitleBar vTitle;
    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_project_name)
    TextView tvProjectName;
    @BindView(R.id.tv_batch)
    TextView tvBatch;
    @BindView(R.id.rl_expand_range)
    RelativeLayout rlExpandRange;
    @BindView(R.id.elv_ranges)
    CustomExpandableListView elvRanges;
    @BindView(R.id.rl_process_log)
    RelativeLayout rlProcessLog;
    @BindView(R.id.lv_process_log)
    ListViewChild lvProcessLog;
    @BindView(R.id.tv_range_project_name)
    TextView tvRangeProjectName;
    @BindView(R.id.cb_indicator_1)
    CheckBox cbIndicator1;
    @BindView(R.id.cb_indicator_2)
    CheckBox cbIndicator2;

    /**
     * Starts as the intent extra and is replaced by fetched data; the unit click handler reads
     * whichever record is current.
     */
    private HouseHoldAcceptance householdAcceptance;
    private MyDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_apply_detail);
        // Expects a HouseHoldAcceptance parcelable under the key "data"; both showAcceptance and
        // loadAcceptance dereference it right after.
        householdAcceptance = getIntent().getParcelableExtra("data");
        initTitleBar();
        // Rendering the passed-in record first fills the screen before the network call returns.
        showAcceptance(householdAcceptance);
        loadAcceptance();
    }

    private void loadAcceptance() {
        // The callback dismisses this dialog first, on success and failure alike.
        loadingDialog = MyDialog.showLoading(mContext, "加载数据中...", true, null);
        CompletionCallback<ResponseInfo<HouseHoldAcceptance>> callback = new CompletionCallback<ResponseInfo<HouseHoldAcceptance>>() {
            @Override
            public void onComplete(ResponseInfo<HouseHoldAcceptance> response) {
                loadingDialog.dismiss();
                // There are three outcomes: success with data replaces the record and renders it
                // again, success with null data shows a no-data message, and failure shows the
                // response's message.
                if (response.isSuccess()) {
                    HouseHoldAcceptance data = response.getData();
                    if (data != null) {
                        householdAcceptance = data;
                        showAcceptance(data);
                    } else {
                        showMessage("无数据");
                    }
                } else {
                    showMessage(response.getMessage());
                }
            }
        };
        // The fetch is keyed by the id of the record received in the intent.
        HouseApi.fetchHouseAcceptance(householdAcceptance.getId(), callback);
    }

    /**
     * The parameter shadows the field; the two differ only until the fetch callback assigns the
     * fetched record.
     */
    private void showAcceptance(HouseHoldAcceptance householdAcceptance) {
        tvCompanyName.setText(householdAcceptance.getRegionalCompanyName());
        tvProjectName.setText(householdAcceptance.getProjectName());
        tvBatch.setText(householdAcceptance.getContractDate());
        tvRangeProjectName.setText(householdAcceptance.getProjectName());
        List<InstalsBean> rangeList = householdAcceptance.getInstals();
        // A new adapter is built on each render, while the same room-click listener is passed
        // every time.
        InstalExpandableAdapter rangesAdapter = new InstalExpandableAdapter(mContext, rangeList, roomSelectedListener);
        elvRanges.setAdapter(rangesAdapter);
        // The count is read once before the loop, so expanding groups inside the loop does not
        // change its bound.
        int groupCount = elvRanges.getCount();
        for (int i = 0; i < groupCount; i++) {
            elvRanges.expandGroup(i);
        }
        List<ProcessLog> processLogList = householdAcceptance.getApproveDetailList();
        ProcessLogsAdapter logsAdapter = new ProcessLogsAdapter(mContext, processLogList);
        lvProcessLog.setAdapter(logsAdapter);
    }

    /**
     * Field initialisers run before onCreate, so this listener already exists when showAcceptance
     * hands it to the adapter.
     */
    private InstalExpandableAdapter.OnUnitClickListener roomSelectedListener = new InstalExpandableAdapter.OnUnitClickListener() {
        @Override
        public void onUnitClick(InstalsBean range, MansionsBean building, UnitsBean unit) {
            // 房间列表
            String path = householdAcceptance.getProjectName() + ">" + range.getInstalName() + ">"
                    + building.getMansionName() + ">" + unit.getUnitName();
            // path joins the project, range, building and unit names with ">", for example
            // P>R1>B2>U3, and is only logged along with the unit code.
            String unitCode = unit.getUnitNo();
            // Copies the parent codes and names onto the unit, so the room screen gets the whole
            // location from the unit alone.
            unit.setProjectCode(householdAcceptance.getProjectNo());
            unit.setProjectName(householdAcceptance.getProjectName());
            unit.setInstallNo(range.getInstalNo());
            unit.setInstallName(range.getInstalName());
            unit.setMansionNo(building.getMansionNo());
            unit.setMansionName(building.getMansionName());
            Logger.debug(TAG + "---->path:" + path);
            Logger.debug(TAG + "---->unitCode:" + unitCode);
            Intent intent = new Intent(mContext, HouseRoomDetailActivity.class);
            intent.putExtra("current_unit", unit);
            // The cast selects the Parcelable overload of putExtra for the record.
            intent.putExtra("acceptance_record", (Parcelable) householdAcceptance);
            startActivity(intent);
        }
    };

    /**
     * The title bar's left button simply finishes this activity.
     */
    private void initTitleBar() {
        vTitle.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.rl_expand_range, R.id.rl_process_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_expand_range:
                // Each row toggles its section: a visible section is set GONE and its indicator
                // unchecked, otherwise it is shown and checked, so the check box mirrors the
                // section's state; the range row also hides or shows the project name label.
                int rangeVisible = elvRanges.getVisibility();
                if (rangeVisible == View.VISIBLE) {
                    elvRanges.setVisibility(View.GONE);
                    tvRangeProjectName.setVisibility(View.GONE);
                    cbIndicator1.setChecked(false);
                } else {
                    elvRanges.setVisibility(View.VISIBLE);
                    tvRangeProjectName.setVisibility(View.VISIBLE);
                    cbIndicator1.setChecked(true);
                }
                break;
            case R.id.rl_process_log:
                int processLogVisible = lvProcessLog.getVisibility();
                if (processLogVisible == View.VISIBLE) {
                    lvProcessLog.setVisibility(View.GONE);
                    cbIndicator2.setChecked(false);
                } else {
                    lvProcessLog.setVisibility(View.VISIBLE);
                    cbIndicator2.setChecked(true);
                }
                break;
        }
    }
}
