/*
 * Shows the about screen: onCreate inflates the layout, looks up the views, registers this
 * activity as their click listener, and then fills in the version line and QR image. Views must be
 * found before listeners are bound or text is set, so the three steps run in that order. Clicks go
 * through onClick by view id: back finishes the screen, and the public-number and history rows
 * each open another activity.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.EnvUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;  // 返回
    private TextView versionText;       // 当前版本
    private TextView publicNumberText;   // 公众号
    private TextView historyText;    //App更新历史记录
    private ImageView qrImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
        bindClickListeners();
        updateVersionInfo();
    }

    /**
     * The release flag picks the label suffix and the QR drawable together, so the text and image
     * always match. A release build gets the release image and any other build gets the test one.
     * Both branches prefix the same version name.
     */
    private void updateVersionInfo() {
        if(EnvUtils.isRelease(this))
        {
            versionText.setText("当前版本：" + EnvUtils.getVersionName(this) + "(正式版)");
            qrImage.setImageResource(R.drawable.app_qr);
        }else{
            versionText.setText("当前版本：" + EnvUtils.getVersionName(this) + "(测试版)");
            qrImage.setImageResource(R.drawable.app_qr_test);
        }
    }

    // 绑定监听器
    private void bindClickListeners() {
        ivBack.setOnClickListener(this);
        publicNumberText.setOnClickListener(this);
        historyText.setOnClickListener(this);
    }

    // 初始化View
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        qrImage = findView(R.id.imageView);
        versionText = (TextView) findViewById(R.id.tv_app_version);
        publicNumberText = (TextView) findViewById(R.id.tv_public_number);
        historyText = findView(R.id.tvAppHistory);
    }

    @Override
    public void onClick(View v) {
        // Only the three views registered in bindClickListeners send clicks here. Any other id
        // reaches default and does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_public_number:
                startActivity(new Intent(this,PubicNumberActivity.class));
                break;
            case R.id.tvAppHistory:
                startActivity(new Intent(this, UpdateVersionListActivity.class));
                break;
            default:
                break;
        }
    }
}
