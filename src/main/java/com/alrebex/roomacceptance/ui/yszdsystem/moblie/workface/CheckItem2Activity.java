/*
 * Second step of picking a check item: it lists the check items of one classification, filtered by
 * the zfl code passed in, and returns the tapped item to its caller. createIntent packs the
 * classification, zfl code and entry, and onCreate unpacks them before initView and initData.
 * onItemClick hands the item back under "qmcheck" with result 10002, which CheckItemActivity
 * forwards.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckItemAdapter2;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import java.util.ArrayList;
import java.util.List;

public class CheckItem2Activity extends BaseDecorationActivity implements AdapterView.OnItemClickListener{
	/**
	 * The extra keys here, including "zf1" for the zfl code, must match the ones read in onCreate.
	 */
	public static Intent createIntent(Context context, QmProjectclassifyInfo qmProjectclassifyInfo,String ZFL,CheckEntryInfo checkEntryInfo) {
    	Intent intent = new Intent(context, CheckItem2Activity.class);
        intent.putExtra("projectclassifyinfo", qmProjectclassifyInfo);
        intent.putExtra("checkEntryInfo", checkEntryInfo);
        intent.putExtra("zf1", ZFL);
        return intent;
    }

	private QmProjectclassifyInfo calssifyinfo;
	   private String zfl1;
	   private List<QmCheckProjectInfo> checklist;
	   private CheckItemAdapter2 adapter;
	   private ListViewChild listView;

	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkEntryInfo");
	        calssifyinfo = (QmProjectclassifyInfo) getIntent().getSerializableExtra("projectclassifyinfo");
	        zfl1 = getIntent().getStringExtra("zf1");

	        addContentLayout(R.layout.activity_check_item);
	        // Always shows the single-list layout, whatever the device.
	        findViewById(R.id.ll_ori).setVisibility(View.VISIBLE);
	        findViewById(R.id.ll_land).setVisibility(View.GONE);

	        initView();
	        initData();
	    }
	   private void initView() {
	        listView = (ListViewChild) findView(R.id.lvc_view);
	    }
	    private void initData() {
	        titleBar.setTitle(getString(R.string.check_item_pr));

	        titleBar.setIvMenuVisibility(View.GONE);
	        titleBar.setIvSyncVisibility(View.GONE);
	        titleBar.setTvPendingVisibility(View.GONE);
	        checklist = new ArrayList<>();
	        // The adapter is built on the same list instance that is later cleared and refilled,
	        // so notifyDataSetChanged is enough to refresh it. Mode 1 is passed as it stands.
	        adapter = new CheckItemAdapter2(this, checklist,1);
	        listView.setAdapter(adapter);
	        listView.setOnItemClickListener(this);
	        // checklist was just created, so this branch always runs.
	        if (checklist != null) {
	            checklist.clear();
	            QmCheckProjectInfoMgr mgr = new QmCheckProjectInfoMgr(this);
	            // calssifyinfo must be present, because its classification code selects the items.
	            // The second argument is null.
	            List<QmCheckProjectInfo> list = mgr.listSortedByClassify(calssifyinfo.getProjectclassifycode(),null,zfl1);
	            checklist.addAll(list);
	            adapter.notifyDataSetChanged();
	        }

	    }
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	Intent i = new Intent();
	        i.putExtra("qmcheck", checklist.get(position));
	        // 10002 is the result code that CheckItemActivity checks for its request 10001.
	        setResult(10002, i);
	        finish();
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	        // Locks the side drawer closed on each resume. The null check covers a layout without
	        // a drawer.
	        if (drawerLayout != null) {
	            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	        }
	    }
}
