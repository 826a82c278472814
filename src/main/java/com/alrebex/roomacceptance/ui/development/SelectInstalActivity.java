/*
 * Lists the stored ZzInstal records for the project passed in the launching intent and returns the
 * checked ones. initViews reads the records synchronously from ZzInstalMgr by project number
 * before creating the adapter. submitSelection keeps only entries whose check flag is set and
 * refuses to finish until at least one is chosen.
 */
package com.alrebex.roomacceptance.ui.development;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.ZzInstalMgr;
import com.alrebex.roomacceptance.model.ZzInstal;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.ui.development.adapter.InstalAdapter;
import com.alrebex.roomacceptance.util.ToastUtils;

import java.util.ArrayList;

/***
 * 选择分期
 */
public class SelectInstalActivity extends BaseActivity {

    private ListView listView;

    private ArrayList<ZzInstal> instals = new ArrayList<>();
    private InstalAdapter adapter;
    private ZzProject project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_instal);
        // The project arrives as a Parcelable under the ZzProject class name.
        project = getIntent().getParcelableExtra(ZzProject.class.getName());

        if (project == null){
            ToastUtils.showShort(mContext, "出错了，请重试");
            finish();
            // Returning here keeps initViews from dereferencing the null project.
            return;
        }

        initViews();
    }

    protected void initViews() {
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        listView = (ListView) findViewById(R.id.listview);
        // Records are loaded once, before the adapter is created over the same list.
        instals.addAll(ZzInstalMgr.getInstance().listByProjNo(project.getZprojNo()));
        adapter = new InstalAdapter(SelectInstalActivity.this, instals);
        listView.setAdapter(adapter);

    }

    private void submitSelection() {
        ArrayList<ZzInstal> zzInstals = new ArrayList<>();
        for (ZzInstal zzInstal : instals) {
            if (zzInstal.isCheck()) {
                zzInstals.add(zzInstal);
            }
        }

        // With nothing checked, the screen stays open and only a toast is shown.
        if (zzInstals.size() <1) {
            ToastUtils.showShort(mContext, "请选择分期");
            return;
        }

        Intent intent = new Intent();
        // Whole ZzInstal objects are returned, not ids, under the ZzInstal class name.
        intent.putParcelableArrayListExtra(ZzInstal.class.getName(), zzInstals);
        setResult(RESULT_OK, intent);
        finish();
    }

}
