/*
 * Lets the user pick a contract for a project and hands it back to the calling screen as a result.
 * onCreate reads the project code and title from the intent, wires the header filters, and runs a
 * first search. A search loads the user's top WBS entries for the project on the calling thread
 * and collects their position ids. It then queries contracts on a pool thread, using those ids
 * plus the company and text filters. The worker stores its rows in loadedContracts, posts message
 * 0 to show them, and posts message 1 about a second later to close the loading dialog. Tapping a
 * row sets the chosen contract as the result and finishes.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ContractAdapter;
import com.alrebex.roomacceptance.factory.ThreadPools;
import com.alrebex.roomacceptance.mgr.HtMgr;
import com.alrebex.roomacceptance.mgr.QmHtWbsMgr;
import com.alrebex.roomacceptance.model.HtInfo;
import com.alrebex.roomacceptance.model.Project;
import com.alrebex.roomacceptance.model.QmHtWbs;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.MyDialog;
import com.alrebex.roomacceptance.wiget.SelectDialog;
import com.alrebex.roomacceptance.wiget.Title;
import com.alrebex.roomacceptance.wiget.pagerindicator.SlidingTabLayout;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CompleteCheckContractActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {

    private static final int DEFAULT_MODE = 0;
    private Project project;
    private View searchButton;
    int[] modeLabels = {R.string.check_item_mode, R.string.manifest_Mode, R.string.image_mode};
    private TextView companyView;
    private ListView listView;
    private List<HtInfo> allContracts = new ArrayList<HtInfo>();
    /**
     * Backing list handed to ContractAdapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same instance.
     */
    private List<HtInfo> contracts = new ArrayList<HtInfo>();
    /**
     * Position ids of the top WBS entries; rebuilt before each contract query and passed to
     * searchHtInfo.
     */
    private List<String> posIds = new ArrayList<String>();
    private Title titleBar;
    private HtMgr htMgr;
    private MyDialog loadingDialog;
    /**
     * True from the start of a search until message 0 has filled the list, or until loadContracts
     * exits early; a search request while it is set is ignored.
     */
    private boolean loading = false;
    /**
     * Set in onDestroy; a queued worker that starts after that skips the query.
     */
    private boolean destroyed = false;
    private SelectDialog companyDialog;
    private EditText contractNoInput;
    private EditText contractNameInput;

    private TextView clearButton;
    private EditText companyInput;
    /**
     * Company filter; it stays empty until the company dialog has been opened, then each search
     * takes its selected value.
     */
    private String selectedCompany = "";
    List<QmHtWbs> qmHtWbsList = new ArrayList<QmHtWbs>();

    private SlidingTabLayout tabLayout;

    private ListView resultListView;
    private List<String> checkNames;
    private ContractAdapter contractAdapter;
    private boolean busy;
    String projectCode;
    /**
     * Stops a fast double tap from returning two results; it is set on the first accepted row
     * click and never reset.
     */
    private boolean itemClicked = false;
    QmHtWbsMgr qmHtWbsMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_check_contract);
        mContext = this;
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        View headView = LayoutInflater.from(mContext).inflate(R.layout.complete_check_contract_header, null);
        listView = (ListView) findView(R.id.lv_survey);
        listView.addHeaderView(headView);
        Intent intent = getIntent();
        titleBar = (Title) findView(android.support.v4.R.id.title);
        projectCode = intent.getStringExtra("selectProjectCode");
        titleBar.setTitle(intent.getStringExtra("checkName"));
        titleBar.setShowPendingMenu();
        titleBar.setTvPendingVisibility(View.GONE);

        companyView = (TextView) headView.findViewById(R.id.tv_company);
        searchButton = headView.findViewById(R.id.tv_search);
        contractNoInput = (EditText) findView(R.id.et_hd_bh);
        contractNameInput = (EditText) findView(R.id.et_hd_name);
        companyInput = (EditText) findView(R.id.et_hd_com);
        clearButton = (TextView) findView(R.id.tv_clean);

    }



    /**
     * The adapter is bound to the contracts list before the first search, so later results only
     * need notifyDataSetChanged.
     */
    private void initData() {
        htMgr = new HtMgr(this);
        qmHtWbsMgr = new QmHtWbsMgr(this);
        checkNames = new ArrayList<>();

        contractAdapter = new ContractAdapter(this, contracts);
        listView.setAdapter(contractAdapter);

        search();
    }


    private void bindListeners() {
        companyView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * Runs unless a search is already going: shows the loading dialog, empties the visible list,
     * refreshes the company filter, then hands off to loadContracts.
     */
    private void search() {
        if (loading) {
            return;
        }
        loading = true;
        loadingDialog = MyDialog.showLoading(this, "加载数据中", true, null);
        contracts.clear();
        if (companyDialog != null) {
            selectedCompany = companyDialog.getSelectedValue();
        }

        loadContracts();
    }

    /**
     * Rows from the latest worker query; written on the pool thread and read by uiHandler when
     * message 0 arrives.
     */
    List<HtInfo> loadedContracts = null;
    /**
     * Message 0 swaps loadedContracts into the shown list and ends the loading state. Message 1
     * closes the dialog and shows the not-found toast if the list is still empty. The worker sends
     * 0 before 1, so the empty check already sees the new rows.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Log.i(TAG, "加载完成，显示列表");
                contracts.clear();
                contracts.addAll(loadedContracts);
                contractAdapter.notifyDataSetChanged();
                loading = false;
            } else {
                Log.i(TAG, "加载完成，关闭对话框");
                loadingDialog.dismiss();
                if (contracts.isEmpty()) {
                    ViewUtils2.showToastMessage(CompleteCheckContractActivity.this, Gravity.CENTER, "没找到合同");
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Clearing empties only the three text filters; it keeps the company choice and does not
        // start a new search.
        switch (view.getId()) {
            case R.id.tv_detail:
                project = new Project();
                project.name = "检查项模式-title";
                break;
            case R.id.ll_select_material:
                project = new Project();
                project.name = "检查项模式-title";
                Intent i = new Intent(mContext, SurveySelectMaterialActivity.class);
                i.putExtra("project", project);
                startActivity(i);

                break;
            case R.id.tv_search:
                search();
                break;
            case R.id.tv_company:
                // A new dialog is created on each tap; search reads its selected value, so the
                // latest dialog decides the company filter.
                companyDialog = new SelectDialog(this, companyView, 0);
                companyDialog.show();
                break;
            case R.id.tv_clean:
                contractNoInput.setText("");
                contractNameInput.setText("");
                companyInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The first two list positions are treated as rows before the data: position 2 maps to
        // contracts index 0, and positions 0 and 1 are ignored.
        position -= 2;
        if (position < 0) {
            return;
        }

        if (itemClicked) {
            return;
        }
        itemClicked = true;

        HtInfo contract = contracts.get(position);
        Intent intent = new Intent();
        // The chosen contract goes back under the key selectProject with RESULT_OK.
        intent.putExtra("selectProject", contract);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void loadContracts() {
        // Runs on the calling thread before the pool task. With no top WBS entries it reports not
        // found, closes the dialog and clears loading without querying contracts.
        qmHtWbsList = qmHtWbsMgr.getTopWbsByUser(projectCode);
        if (qmHtWbsList.size() < 1) {
            ViewUtils2.showToastMessage(CompleteCheckContractActivity.this, Gravity.CENTER, "没找到合同");
            loadingDialog.dismiss();
            loading = false;
            return;
        }
        posIds.clear();
        for (QmHtWbs qmHtWbs : qmHtWbsList) {
            posIds.add(qmHtWbs.getPosid());
        }
        // The database query runs on the shared pool, away from the UI thread; the filter inputs
        // are read when the task runs, not when search was pressed.
        ThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    try {
                        Log.i(TAG, "开始加载");
                        loadedContracts = htMgr
                                .searchHtInfo(posIds, selectedCompany, contractNoInput.getText().toString(), contractNameInput.getText().toString(), companyInput.getText().toString());
                        uiHandler.obtainMessage().what = 0;
                        uiHandler.sendEmptyMessage(0);
                        // keep the loading dialog up briefly before closing it
                        Thread.currentThread().sleep(1000L);
                        uiHandler.sendEmptyMessage(1);

                    } catch (SQLException e) {
                        e.printStackTrace();
                        loadedContracts = new ArrayList<HtInfo>();
                        uiHandler.sendEmptyMessage(0);
                        uiHandler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        destroyed = true;
        // Drops messages already queued, so the handler no longer touches the dialog or adapter
        // for them after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Always returns false, so child clicks are not consumed here.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        return false;
    }
}
