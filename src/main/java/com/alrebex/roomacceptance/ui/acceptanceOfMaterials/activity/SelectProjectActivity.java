/*
 * Acts as a pass-through screen with no layout. It checks the CheckEntryInfo passed under
 * "checkentryinfo". If that has a project code, it starts SelectDataTypeActivity with the entry
 * under "extra_bean" and finishes at once. A missing entry or an empty project code shows a toast
 * and finishes without starting anything.
 */
package com.alrebex.roomacceptance.ui.acceptanceOfMaterials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alrebex.roomacceptance.model.CheckEntryInfo;
import com.alrebex.roomacceptance.model.ZzProject;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.Logger;

import java.io.Serializable;

public class SelectProjectActivity extends BaseActivity {

    private CheckEntryInfo entryInfo;
    protected ZzProject project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadEntryInfo();
        if (entryInfo == null) {
            Toast.makeText(mContext, "没有项目数据", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Intent intent = new Intent(this, SelectDataTypeActivity.class);
        // TextUtils.isEmpty treats both null and "" as empty, so either one stops here.
        if(TextUtils.isEmpty(entryInfo.getProjectCode())){
            Toast.makeText(mContext, "项目id为空", Toast.LENGTH_SHORT).show();
            Logger.debugWithTag("lq","project.name="+entryInfo.getProjectDesc()+",getZprojNo="+entryInfo.getProjectCode());
            finish();
            return;
        }else {
            intent.putExtra("extra_bean",entryInfo);
            startActivity(intent);
            finish();
        }
    }

    private void loadEntryInfo() {
        Serializable serializabl = getIntent().getSerializableExtra("checkentryinfo");
        // The instanceof check also rejects a missing extra, which leaves entryInfo null for the
        // check in onCreate.
        if (serializabl instanceof CheckEntryInfo) {
            entryInfo = (CheckEntryInfo) serializabl;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes only when request 0 comes back with RESULT_OK; every result is still passed on
        // to the superclass.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
