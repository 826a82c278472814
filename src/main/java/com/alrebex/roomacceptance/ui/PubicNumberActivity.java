/*
 * A static screen that sets its layout and closes when the back icon is tapped. The activity is
 * its own click listener and picks the action by view id.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;

/**
 * 公众号：从关于页打开，返回键关闭。
 */
public class PubicNumberActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubic_number);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
