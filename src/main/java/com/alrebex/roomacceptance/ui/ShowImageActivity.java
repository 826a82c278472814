/*
 * Shows one image full-screen and closes when the root layout is tapped. The image is loaded
 * without caching from the URL in the "icon" extra, with the big placeholder drawable passed for
 * both drawable arguments.
 */
package com.alrebex.roomacceptance.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.ImageLoader;

/**
 * 展示大图
 */
public class ShowImageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked only when the caller sets key_is_force_portrait; when the
        // extra is absent, the default false keeps the activity's normal orientation.
        if (getIntent().getBooleanExtra("key_is_force_portrait", false)) {
            // 强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_show_msg);
        ImageView iv = (ImageView) findViewById(R.id.iv_image);
        String url = getIntent().getStringExtra("icon");
        ImageLoader.loadImageNoCache(mContext, url, R.drawable.placeholderfigure_big, R.drawable.placeholderfigure_big, iv);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.ll_root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImageActivity.this.finish();
            }
        });
    }
}
