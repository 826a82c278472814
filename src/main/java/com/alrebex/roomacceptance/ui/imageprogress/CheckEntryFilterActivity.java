/*
 * Shows the activity_check_entry_filter layout, then runs the view, data and listener setup steps
 * in that order.
 */
package com.alrebex.roomacceptance.ui.imageprogress;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.HDBaseActivity;

/**
 * 影像工程进度检查项筛选Activity
 */
public class CheckEntryFilterActivity extends HDBaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_entry_filter);

        initViews();
        initData();
        initListeners();
    }

    //初始化 views
    private void initViews() {


    }

    //初始化 数据
    private void initData() {

    }

    //初始化 监听事件
    private void initListeners() {

    }
}
