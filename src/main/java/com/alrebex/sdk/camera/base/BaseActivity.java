/*
 * Records itself in activity for subclasses. requestPermissions asks only for what is not yet
 * granted. onRequestPermissionsResult turns the system's answer into a call to onPermissionsReady
 * or onPermissionsDenied. requestedPermissions carries the asked-for list from the first step to
 * the second. Drawing watermarks is handed to WaterMarkManager.
 */
package com.alrebex.sdk.camera.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.alrebex.sdk.camera.widget.WaterMarkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the camera module's screens: runtime permissions (requestPermissions(String[]) then
 * onPermissionsReady or onPermissionsDenied) and the watermarks laid over each screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Marks results that belong to requestPermissions; results with any other code are left to
     * super and stop there.
     */
    private static final int REQUEST_PERMISSIONS = 0x7f01;

    /**
     * Kept so that an empty, cancelled result can still be checked one permission at a time.
     */
    private String[] requestedPermissions = new String[0];

    protected Activity activity;
    /** Log tag: the screen's class name. */
    protected final String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Asks for the permissions not yet granted. onPermissionsReady runs once all are granted, at
     * once when none is missing; onPermissionsDenied gets the ones the user refused.
     */
    public void requestPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Below Android 6.0 (API 23) there is no runtime request, so the ready callback runs
        // straight away.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionsReady();
        } else {
            // Only the missing ones are requested, so the result lists only those.
            requestedPermissions = missing.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, requestedPermissions, REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // The result arrays come back empty when the request is cancelled; the remembered
        // permissions are then checked again directly.
        if (permissions.length == 0) {
            for (String permission : requestedPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied, so arrays of unequal
            // length don't throw.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Example: camera and storage asked for, storage refused: denied holds storage only, and
        // onPermissionsDenied gets a one-element array.
        if (denied.isEmpty()) {
            onPermissionsReady();
        } else {
            onPermissionsDenied(denied.toArray(new String[0]));
        }
    }

    protected abstract void onPermissionsReady();

    protected abstract void onPermissionsDenied(String[] deniedPermissions);

    /**
     * Lays the current watermarks over activity's content.
     */
    public void applyWaterMarks(Activity activity) {
        // Works on the activity passed in, not the field, so any activity can be given.
        WaterMarkManager.getInstance().applyWaterMarks(activity);
    }
}
