/*
 * Shows the release notes of one app version, received as a Serializable under "data": the header
 * shows the apk name plus a suffix, and the body shows its description.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.AppUpdateVersionInfo;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.CommonHeaderView2;

public class UpdateVersionDetailActivity extends BaseActivity {

    @BindView(R.id.tv_version_detail)
    TextView tvVersionDetail;

    @BindView(R.id.v_header_view)
    CommonHeaderView2 vHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version_detail);
        Intent intent = getIntent();
        AppUpdateVersionInfo info = (AppUpdateVersionInfo) intent.getSerializableExtra("data");
        // With no version info the screen closes, and the return keeps the views from being
        // touched.
        if (info == null) {
            finish();
            return;
        }

        // The title is the apk name with the suffix appended, so a name "X" becomes "X版本说明".
        String headerTitle = info.getApkName();
        headerTitle += "版本说明";
        vHeaderView.setTitle(headerTitle);
        tvVersionDetail.setText(info.getApkDesc());
    }
}
