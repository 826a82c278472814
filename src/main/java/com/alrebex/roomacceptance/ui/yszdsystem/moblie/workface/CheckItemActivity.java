/*
 * First step of picking a check item for the fixed zfl code "07", with the layout chosen by
 * device. On a pad (UiUtils.isBetaOrFinalPad) both steps share one screen: tapping a
 * classification on the left loads its check items on the right, and tapping an item returns.
 * Otherwise only the classification list shows, and a tap opens CheckItem2Activity with request
 * 10001, whose 10002 result is forwarded. Both paths finish with result 10004, carrying the
 * classification under "qmproject" and the item under "qmcheck".
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.CheckItemAdapter2;
import com.alrebex.roomacceptance.adapter.CheckItemBackgroundAdapter;
import com.alrebex.roomacceptance.mgr.QmCheckProjectInfoMgr;
import com.alrebex.roomacceptance.mgr.QmProjectclassifyInfoMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.QmCheckProjectInfo;
import com.alrebex.roomacceptance.model.QmProjectclassifyInfo;
import com.alrebex.roomacceptance.util.UiUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ListViewChild;

import java.util.ArrayList;
import java.util.List;

public class CheckItemActivity extends BaseDecorationActivity implements AdapterView.OnItemClickListener {
    public static Intent createIntent(Context context, CheckEntryInfo checkEntryInfo) {
        Intent intent = new Intent(context, CheckItemActivity.class);
        intent.putExtra("checkEntryInfo", checkEntryInfo);
        return intent;
    }

    private List<QmProjectclassifyInfo> projectclassifylist;
    private List<QmCheckProjectInfo> checklist;
    private CheckItemAdapter2 adapter;
    private LinearLayout ll_ori;
    private LinearLayout ll_land;

    private CheckItemBackgroundAdapter projectAdapter;
    private ListViewChild listView;

    private CheckItemBackgroundAdapter checkAdapter;
    private ListView lvc_left;
    private ListView lvc_right;

    private QmProjectclassifyInfo selectProjectInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkEntryInfo = (CheckEntryInfo) getIntent().getSerializableExtra("checkEntryInfo");
        // Set before initData, which lists classifications by this code and passes it on to
        // CheckItem2Activity.
        zflCode = "07";
        addContentLayout(R.layout.activity_check_item);
        initViews();
        initData();
    }

    private void initViews() {
        listView = (ListViewChild) findView(R.id.lvc_view);
        ll_ori = (LinearLayout) findView(R.id.ll_ori);
        ll_land = (LinearLayout) findView(R.id.ll_land);
        lvc_left = (ListView) findView(R.id.lvc_left);
        lvc_right = (ListView) findView(R.id.lvc_right);

        // Only one of the two layouts is visible, but initData still binds adapters to all three
        // lists.
        if (UiUtils.isBetaOrFinalPad(this)) {
            ll_ori.setVisibility(View.GONE);
            ll_land.setVisibility(View.VISIBLE);
        } else {
            ll_ori.setVisibility(View.VISIBLE);
            ll_land.setVisibility(View.GONE);
        }
    }

    private void initData() {
        titleBar.setTitle(getString(R.string.check_item_pr));

        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);
        titleBar.setTvPendingVisibility(View.GONE);
        projectclassifylist = new ArrayList<>();
        checklist = new ArrayList<>();
        // The three adapters read two shared lists directly: the phone list and the left pane both
        // show projectclassifylist, and the right pane shows checklist. The mode numbers are
        // passed as they stand.
        adapter = new CheckItemAdapter2(this, projectclassifylist, 0);
        projectAdapter = new CheckItemBackgroundAdapter(this, projectclassifylist, 0);
        checkAdapter = new CheckItemBackgroundAdapter(this, checklist, 1);
        listView.setAdapter(adapter);
        lvc_left.setAdapter(projectAdapter);
        lvc_right.setAdapter(checkAdapter);
        listView.setOnItemClickListener(this);
        // The list was just created, so this always runs and fills it once from
        // QmProjectclassifyInfoMgr.
        if (projectclassifylist != null) {
            projectclassifylist.clear();
            QmProjectclassifyInfoMgr mgr = new QmProjectclassifyInfoMgr(this);
            List<QmProjectclassifyInfo> list = mgr.listByZfl(zflCode);
            projectclassifylist.addAll(list);
            projectAdapter.notifyDataSetChanged();

        }

        lvc_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears and refills the same checklist instance bound to checkAdapter, so the
                // right pane shows only the items of the last tapped classification.
                checklist.clear();
                // Remembered so that a tap in the right pane can return it alongside the item.
                selectProjectInfo = projectclassifylist.get(position);

                QmCheckProjectInfoMgr mgr = new QmCheckProjectInfoMgr(CheckItemActivity.this);
                List<QmCheckProjectInfo> list = mgr.listSortedByClassify(selectProjectInfo.getProjectclassifycode(), null, zflCode);
                checklist.addAll(list);
                checkAdapter.notifyDataSetChanged();
            }
        });

        lvc_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // checklist stays empty until a left tap, so any right-pane row means
                // selectProjectInfo is already set.
                i.putExtra("qmproject", selectProjectInfo);
                i.putExtra("qmcheck", checklist.get(position));
                setResult(10004, i);
                finish();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores rapid repeat taps, so one tap starts only one CheckItem2Activity.
        if (ViewUtils2.isFastClick())
            return;
        // Stored before launching because onActivityResult attaches it to the forwarded result.
        selectProjectInfo = projectclassifylist.get(position);
        Intent intent = CheckItem2Activity.createIntent(this, projectclassifylist.get(position), zflCode, checkEntryInfo);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Leaving CheckItem2Activity any other way gives a different result
        // code, so this screen stays open for another choice.
        if (10002 == resultCode && 10001 == requestCode) {
            QmCheckProjectInfo bean = (QmCheckProjectInfo) data.getSerializableExtra("qmcheck");
            Intent intent = new Intent();
            intent.putExtra("qmproject", selectProjectInfo);
            intent.putExtra("qmcheck", bean);
            setResult(10004, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the side drawer locked closed on every resume.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
}
