/*
 * Wraps every screen in a vertical layout whose top view is sized to the system status bar height,
 * with the screen's own content in a frame below it, and makes the status bar translucent so that
 * spacer sits under it. Both setContentView forms end in the View version, which installs the
 * wrapper and, unless isShowWaterMark is false, attaches a watermark built from the logged-in
 * user's details. getResources forces the font scale back to default so text ignores the system
 * font size.
 */
package com.alrebex.roomacceptance.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.mgr.UserSession;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.sdk.camera.widget.WaterMarkManager;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * 设计页面 兼容  status bar 设计需求
 * Activity实现加入水印
 */
public class MearDesignActivity extends AutoLayoutActivity{
    private LinearLayout linearLayout;
    /**
     * Must be set before setContentView, since the watermark decision is made there.
     */
    protected boolean isShowWaterMark = true;
    private FrameLayout contentLayout;

    private View statusBarView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base_meardesign_lay,null);
        contentLayout = (FrameLayout) linearLayout.findViewById(R.id.contentLayout);
        statusBarView = linearLayout.findViewById(R.id.status_title);
        int statusBarHeight =  getStatusBarHeight(this);
        Logger.info(getClass().getSimpleName() + "  状态栏高度："+statusBarHeight);
        LinearLayout.LayoutParams statusLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBarView.setLayoutParams(statusLP);
    }

    public static int getStatusBarHeight(Context context ) {
        Resources resources = context.getResources();
        // The id is looked up by name at runtime; if it were 0, getDimensionPixelSize would throw
        // Resources.NotFoundException.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resId);
        return height;
    }
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflates without a parent and hands off, so both overloads share the wrapping path.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The view goes into contentLayout, which already sits in the wrapper, before the wrapper
        // becomes the window content.
        contentLayout.addView(view);
        super.setContentView(linearLayout);
        if(isShowWaterMark){
            showWaterMark(this);
        }
    }

    public static void showWaterMark(Activity activity){

        // The text list belongs to a shared singleton and is cleared first, so each activity shows
        // only the current user's lines; with no user name it stays empty but is still attached.
        WaterMarkManager.getInstance().getWaterMarkTexts().clear();

        String username = UserSession.getUserName();

        if(!TextUtils.isEmpty(username)) {
            String employeeIdDis1 = UserSession.getLoginName();
            String dept = UserSession.getRegion();
            // Name and login name are joined with no separator; the region goes on its own line
            // when present.
            String line3= username + employeeIdDis1;
            if(!TextUtils.isEmpty(line3)) {
                WaterMarkManager.getInstance().getWaterMarkTexts().add(line3);
            }
            if(!TextUtils.isEmpty(dept)) {
                WaterMarkManager.getInstance().getWaterMarkTexts().add(dept);
            }
        }
        WaterMarkManager.getInstance().attachTo(activity);
    }

    public void setStatusBarViewColor(int resID){
        statusBarView.setBackgroundResource(resID);
    }

    public void setHasMearDesignStatus(boolean isHasMearDesignStatus){
        // Looked up through the window, so before setContentView installs the wrapper this returns
        // null and the call is ignored.
        View mearDesignStatusView = findViewById(R.id.status_title);
        if(mearDesignStatusView == null){
            return;
        }
        if(isHasMearDesignStatus){
            mearDesignStatusView.setVisibility(View.VISIBLE);
        }else{
            mearDesignStatusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Calls the override below to reset the scale before the parent handles the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Example: a system font scale of 1.3 is replaced by a default configuration, giving scale
        // 1.0; setToDefaults resets the other configuration fields too.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }
}
