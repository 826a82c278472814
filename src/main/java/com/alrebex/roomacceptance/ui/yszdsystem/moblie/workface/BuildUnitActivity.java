/*
 * Lists the phases of the entry's project as a tree and lets the user pick a phase, building and
 * unit, which it hands back to the caller. onCreate reads the entry passed through createIntent,
 * builds the views, then loads the phases into PhasesTreeAdapter. The adapter reports a pick
 * through onUnitSelected, which returns the three records with result code 101 and closes the
 * screen.
 */
package com.alrebex.roomacceptance.ui.yszdsystem.moblie.workface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.adapter.PhasesTreeAdapter;
import com.alrebex.roomacceptance.mgr.PhasesInfoMgr;
import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.PhasesInfo;
import com.alrebex.roomacceptance.model.QmBanInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.List;

/**
 * 选择楼栋单元
 */
public class BuildUnitActivity extends BaseActivity implements PhasesTreeAdapter.PhaseUnitSelectListener{
    private TextView tvTitle;
    private ImageView ivMenu,ivUpload,ivSync;
    private ListView listView;
    private PhasesTreeAdapter adapter;
    private CheckEntryInfo checkEntryInfo;
    private PhasesInfoMgr phasesInfoMgr;
    private List<PhasesInfo> phasesList;

    public static Intent createIntent(Context context, CheckEntryInfo checkinEntryInfo) {
        Intent intent = new Intent(context, BuildUnitActivity.class);
        intent.putExtra("checkbean", checkinEntryInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry must arrive under "checkbean", as createIntent puts it there, because
        // loadPhases reads its project code.
        checkEntryInfo = (CheckEntryInfo) this.getIntent().getSerializableExtra("checkbean");
        setContentView(R.layout.activity_build_unit);
        initViews();
        // Runs after initViews because it binds the adapter to listView.
        loadPhases();
    }



    private void initViews(){
        ivMenu = (ImageView) findView(R.id.iv_menu);
        tvTitle = (TextView) findView(R.id.tv_title);
        ivUpload = (ImageView) findView(R.id.iv_upload);
        ivSync = (ImageView) findView(R.id.iv_sync);
        listView = (ListView) findView(R.id.lv_listview);
        tvTitle.setText(getString(R.string.ys_choose_build));
        ivMenu.setVisibility(View.GONE);
        ivSync.setVisibility(View.GONE);
        ivUpload.setVisibility(View.GONE);


    }

    private void loadPhases(){
        phasesInfoMgr = new PhasesInfoMgr(this);
        // The arguments true and "3" are passed as they stand, and the project code decides which
        // phases come back.
        phasesList = phasesInfoMgr.listByUserProjectType(checkEntryInfo.getProjectCode(),true,"3");
        // With no phases the user only sees a toast. No adapter is set, and the screen stays open
        // with an empty list.
        if(phasesList == null || phasesList.isEmpty()){
            ToastUtils.showShort(this,getString(R.string.unit_no_qunit));
            return;
        }
        adapter = new PhasesTreeAdapter(this, phasesList, checkEntryInfo);
        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onUnitSelected(PhasesInfo phasesInfo, QmBanInfo banInfo, QmUnitInfo unitInfo) {
        Intent intent = new Intent();
        intent.putExtra("phasesInfo", phasesInfo);
        intent.putExtra("qmBanInfo", banInfo);
        intent.putExtra("qmUnitInfo", unitInfo);
        // 101 equals DecorationActivity.RESULT_BUILD_UNIT (100 + 1), and these three keys are the
        // ones it reads back.
        setResult(101,intent);
        finish();
    }

}
