/*
 * Lists every EtSgdwlb record that EtSgdwlbMgr.findAll returns and hands the tapped one back to
 * the caller. initViews wires the title, back button and list, then loads data through
 * showConstructions. showConstructions refills the shared constructionList and switches between
 * the list and the no-data view. A tap marks that row as the only selected one, puts the record
 * into the result intent under EtSgdwlb's class name and finishes.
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
import com.alrebex.roomacceptance.adapter.SgdwLbSelectAdapter;
import com.alrebex.roomacceptance.mgr.EtSgdwlbMgr;
import com.alrebex.roomacceptance.model.EtSgdwlb;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择施工单位
 * 
 */
public class SelectConstructionActivity extends BaseActivity {
    private ListView listView;
    private TextView titleView;
    private TextView noDataView;
    private SgdwLbSelectAdapter adapter;
    /**
     * Created once and never reassigned; showConstructions edits it in place, and it is the list
     * given to the adapter's constructor.
     */
    private ArrayList<EtSgdwlb> constructionList = new ArrayList<EtSgdwlb>();
    private EtSgdwlbMgr constructionMgr;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_construction);
        // The manager must exist before initViews, which queries it at its end.
        constructionMgr = new EtSgdwlbMgr(mContext);
        initViews();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择施工单位类型");

        findViewById(R.id.iv_menu).setVisibility(View.GONE);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noDataView = (TextView) findViewById(R.id.tv_nodata);
        listView = (ListView) findViewById(R.id.listview);

        adapter = new SgdwLbSelectAdapter(mContext, constructionList, R.layout.item_select_construction);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one row ends up selected: the clicked position gets true and all others
                // get false.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (i == position) {
                        adapter.getItem(i).setSelect(true);
                    } else {
                        adapter.getItem(i).setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();

                Intent intent = new Intent();
                // The extra key is EtSgdwlb's fully qualified class name, so whoever reads the
                // result must use that same key.
                intent.putExtra(EtSgdwlb.class.getName(), (Serializable) adapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        showConstructions(constructionMgr.findAll());
    }

    private void showConstructions(List<EtSgdwlb> constructionInfos) {
        // Clearing and refilling the same list object, rather than assigning a new one, keeps it
        // the list passed to the adapter; notifyDataSetChanged at the end redraws it.
        constructionList.clear();
        constructionList.addAll(constructionInfos);

        if (constructionList.size() > 0) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

}
