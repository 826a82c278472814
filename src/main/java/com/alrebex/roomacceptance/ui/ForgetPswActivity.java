/*
 * Shows a static guide for recovering a forgotten password, with the watermark turned off and a
 * title bar whose action controls are all hidden.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.view.View;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.Title;

/**
 * 忘记密码操作指引界面
 */
public class ForgetPswActivity extends BaseActivity{
    private Title titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the flag already holds false while the base onCreate
        // runs.
        isShowWaterMark=false;
        super.onCreate(savedInstanceState);
        initTitle();
        initData();
        initEvents();
    }

    private void initTitle() {
        // The layout is set here, first in the chain, because findView below needs it in place.
        setContentView(R.layout.activity_forget_psw);

        titleBar = (Title) findView(R.id.title);
        titleBar.setTitle("忘记密码操作指引");
        titleBar.setTvCompleteVisibility(View.GONE);
        titleBar.setTvUpdateVisibility(View.GONE);
        titleBar.setmTvReferVisibility(View.GONE);
        titleBar.setIvMenuVisibility(View.GONE);
        titleBar.setIvUploadVisibility(View.GONE);
        titleBar.setIvSyncVisibility(View.GONE);

    }

    private void initEvents() {
    }

    private void initData() {
    }
}
