/*
 * Base screen for subclasses that need runtime permissions. requestPermissions asks only for those
 * not yet granted, and onRequestPermissionsResult sorts the answers into the two abstract
 * callbacks. Below Android M, with an empty list or with nothing missing, onPermissionsGranted
 * runs at once. After the system dialog the outcome is also posted as a ResultCodeEvent, with sub
 * type 1112 when all were granted and 1110 otherwise.
 */
package com.alrebex.roomacceptance.ui.finishapply.hdcamera.record;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.alrebex.roomacceptance.ui.finishapply.photopost.ResultCodeEvent;
import com.alrebex.roomacceptance.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionsActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult, so results carrying any other request code are
     * ignored.
     */
    static final int REQUEST_PERMISSIONS = 101;
    /**
     * Both fields point at this activity and stay null until onCreate runs.
     */
    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
    }

    // 权限全部通过
    protected abstract void onPermissionsGranted();

    // 拒绝权限
    protected abstract void onPermissionsDenied(String[] deniedPermissions);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            List<String> deniedPermissions = new ArrayList<>();
            // 校验结果
            for (int i = 0; i < grantResults.length; i++) {
                // permissions[i] and grantResults[i] describe the same permission; an empty
                // grantResults adds nothing and so takes the granted branch.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.isEmpty()) {
                onPermissionsGranted();
                postPermissionEvent(true);
            } else {
                onPermissionsDenied(deniedPermissions.toArray(new String[deniedPermissions.size()]));
                postPermissionEvent(false);
            }
        }
    }

    private void postPermissionEvent(boolean granted) {
        ResultCodeEvent resultCodeEvent = new ResultCodeEvent();
        resultCodeEvent.setSubEventType(granted ? 1112 : 1110);
        EventBusHelper.postEvent(resultCodeEvent);
    }

    /**
     * Asking for CAMERA and RECORD_AUDIO while CAMERA is already held sends only RECORD_AUDIO to
     * the system dialog. If both are held, onPermissionsGranted runs now and no event is posted.
     */
    protected void requestPermissions(String[] permissions) {
        // Below Android M permissions are granted at install, so the callback runs without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsGranted();
            return;
        }
        // 申请权限
        if (permissions == null || permissions.length == 0) {
            onPermissionsGranted();
            return;
        } else {
            List<String> requestPermissions = new ArrayList();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }
            if (requestPermissions.isEmpty()) {
                onPermissionsGranted();
            } else {
                // 申请权限
                ActivityCompat.requestPermissions(this, requestPermissions.toArray(new String[requestPermissions.size()]),
                        REQUEST_PERMISSIONS);
            }
            return;
        }
    }
}
