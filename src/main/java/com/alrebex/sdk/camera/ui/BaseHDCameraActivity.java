/*
 * Shared base for the camera screens. It hides the support action bar, keeps the activity in
 * context fields for subclasses, logs each lifecycle callback with the subclass name, and applies
 * watermarks each time a layout is set through either setContentView override. Subclasses fill
 * waterMarks2 to supply their own watermark text.
 */
package com.alrebex.sdk.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alrebex.sdk.camera.base.BaseActivity;
import com.alrebex.sdk.camera.utils.LogUtils;
import com.alrebex.sdk.camera.widget.WaterMarkManager;

import java.util.ArrayList;

/**
 * Activity-base
 */

public class BaseHDCameraActivity extends BaseActivity {

    protected Context context;
    /**
     * Set in onCreate together with context, so both are null until super.onCreate has run in a
     * subclass.
     */
    protected Activity activity4;
    protected final String className = getClass().getSimpleName();   //当前子类类名 用于日志

    /**
     * Copied into the shared WaterMarkManager list only when non-empty, so an empty list leaves
     * the marks already held there.
     */
    protected ArrayList<String> waterMarks2=new ArrayList<>();  //动态传入水印


    @Override
    protected void onPermissionsReady() {
    }
    @Override
    protected void onPermissionsDenied(String[] perms) {
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logDebug (className + "----->  onCreate()");
        context = this;
        activity4 = this;
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar!=null){
            supportActionBar.hide();
        }


    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Watermarks are applied after the layout is in place, and again each time the content
        // view is replaced.
        applyWaterMarks(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWaterMarks(this);
    }

    @Override
    public void applyWaterMarks(Activity activity) {
        if(waterMarks2!=null&&waterMarks2.size()>0) {
            // The shared list is cleared and then refilled, so it ends up holding only this
            // activity's marks instead of adding to earlier ones.
            WaterMarkManager.getInstance().getWaterMarks().clear();
            for (String s : waterMarks2) {
                WaterMarkManager.getInstance().getWaterMarks().add(s);
            }
        }
        // On platform versions below Jelly Bean, watermarks are not applied, although the shared
        // list is still updated.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            WaterMarkManager.getInstance().applyWaterMarks(activity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.logDebug (className + "----->  onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.logDebug (className + "----->  onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.logDebug (className + "----->  onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.logDebug (className + "----->  onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.logDebug (className + "----->  onDestroy()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.logDebug (className + "----->  onRestart()");
    }

    /**
     * 提示信息
     *
     * @param msg 提示信息
     */
    protected void showToast(String msg) {
        // Null or empty messages are ignored, so no blank toast is shown.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(activity4, msg, Toast.LENGTH_SHORT).show();
    }
}
