/*
 * Lists the EtHt contracts found for the project number of an LCApproveSubmitInfo passed in the
 * intent, and returns the one the user taps. initViews must read approveInfo before calling
 * showContracts, because both the query and the placeholder row use its project number.
 * showContracts puts a placeholder contract named "暂无" at the top, so the user can pick that row
 * instead of a real contract. A tap marks only that row selected, returns it under EtHt's class
 * name and finishes.
 */
package com.alrebex.roomacceptance.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.ContractSelectAdapter;
import com.alrebex.roomacceptance.mgr.EtHtMgr;
import com.alrebex.roomacceptance.model.EtHt;
import com.alrebex.roomacceptance.model.LCApproveSubmitInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择合同
 * 
 */
public class SelectContractActivity extends BaseActivity {
    private ListView listView;
    private TextView titleView;
    private TextView noDataView;
    private ContractSelectAdapter adapter;
    private ArrayList<EtHt> contractList = new ArrayList<EtHt>();
    private EtHtMgr contractMgr;
    LCApproveSubmitInfo approveInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contract);
        contractMgr = new EtHtMgr(this);
        initViews();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("合同列表");
        // Keyed by LCApproveSubmitInfo's class name. If the extra is absent, approveInfo stays
        // null and the project-number lookups below throw.
        approveInfo = (LCApproveSubmitInfo)getIntent().getSerializableExtra(LCApproveSubmitInfo.class.getName());

        findViewById(R.id.iv_menu).setVisibility(View.GONE);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noDataView = (TextView) findViewById(R.id.tv_nodata);
        listView = (ListView) findViewById(R.id.listview);

        adapter = new ContractSelectAdapter(mContext, contractList, R.layout.item_select_contract);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loops over every row so the clicked position is the only one left set to
                // selected.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (i == position) {
                        adapter.getItem(i).setSelect(true);
                    } else {
                        adapter.getItem(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra(EtHt.class.getName(), (Serializable) adapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        showContracts(contractMgr.findByProjNo(approveInfo.getZprojNo()));
    }

    private void showContracts(List<EtHt> contractInfos) {
        contractList.clear();
        // The placeholder carries the same project number as the real contracts. It is inserted at
        // index 0 of the manager's list before copying, so it is always the first row.
        EtHt noSelect = new EtHt();
        noSelect.setZhtmc("暂无");
        noSelect.setZprojNo(approveInfo.getZprojNo());
        contractInfos.add(0,noSelect);
        contractList.addAll(contractInfos);

        // Because the placeholder is always added, contractList holds at least one entry at this
        // point.
        if (contractList.size() > 0) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

}
