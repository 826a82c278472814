/*
 * Checks and requests runtime permissions. getDeniedPermissions narrows a fixed list of four
 * permissions, for storage read and write, phone calls and phone state, down to those not granted.
 * requestPermissions asks for them with request code 200, and onRequestPermissionsResult turns the
 * system's answer into a PermissionCallback call. Below API 23, where permissions are granted at
 * install, checkPermission, requestPermissions and onRequestPermissionsResult all treat the
 * permissions as granted.
 */
package com.alrebex.roomacceptance.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alrebex.roomacceptance.base.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {
  private static final String TAG = "h";

  public static String[] getDeniedPermissions(Context context) {
    String[] permissionsAll = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_PHONE_STATE
    };

    List<String> deniedPermissions = new ArrayList<>();
    for (int i = 0; i < permissionsAll.length; i++) {
      if (isPermissionDenied(context, permissionsAll[i])) {
        deniedPermissions.add(permissionsAll[i]);
      }
    }
    // Gives an empty array when all four are granted, which is what hasAllPermissions tests for.
    return deniedPermissions.toArray(new String[deniedPermissions.size()]);
  }

  public static boolean isPermissionDenied(Context context, String permission) {
    return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
  }

  /**
   * 检查是否已授予指定权限
   */
  public static boolean checkPermission(String mPermission) {
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    // Uses the application instance rather than a passed context; the short-circuit keeps
    // Context.checkSelfPermission, an API 23 method, from running on older devices.
    return currentapiVersion < 23
        || BaseApplication.getInstance().getApplicationContext().checkSelfPermission(mPermission) == PackageManager.PERMISSION_GRANTED;
  }
  /**
   * 检测是否已经授予相关权限
   */
  public static boolean hasAllPermissions(Context context) {
    return getDeniedPermissions(context).length == 0;
  }


  public static boolean requestPermissions(Activity activity) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    String[] permissionsDenied = getDeniedPermissions(activity);
    if (permissionsDenied.length > 0) {
      // Returns false once a request has started; the answer arrives in the activity's
      // onRequestPermissionsResult with code 200, and can be passed on to the method below.
      activity.requestPermissions(permissionsDenied,
          200);
      return false;
    }
    return true;
  }

  public static boolean hasCameraPermission() {
    return checkCameraPermission();
  }

  public static boolean checkCameraPermission() {
    return checkPermission(Manifest.permission.CAMERA);
  }

  public static void onRequestPermissionsResult(PermissionCallback callback, Context context
      , String[] permissions, int[] grantResults) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      callback.onGranted();
      return;
    }
    // When any argument is null, the method only logs and returns, so no callback method is
    // called.
    if (context == null || permissions == null
        || grantResults == null || callback == null) {
      Log.d(TAG, "context=" + context + "\npermissions="
          + Arrays.toString(permissions) + "\ngrantResults="
          + Arrays.toString(grantResults));
      return;
    }
    Log.d(TAG, "permissions=" + Arrays.toString(permissions)
        + ",grantResults="
        + Arrays.toString(grantResults));
    List<PermissionInfo> infoList = new ArrayList<>();
    // An empty grantResults, which the system delivers when the request is cancelled, calls
    // neither callback method.
    if (grantResults.length > 0) {
      for (int i = 0; i < permissions.length; i++) {
        // A refusal counts only if the package manager knows the permission; an unknown name is
        // printed and skipped. Example: CAMERA granted and CALL_PHONE denied give one entry, so
        // onDenied is called.
        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
          PermissionInfo info = null;
          try {
            info = context.getPackageManager()
                .getPermissionInfo(
                    permissions[i],
                    0);
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
          if (info != null) {
            infoList.add(info);
          }
        }
      }
      if (infoList.size() == 0) {
        Log.d(TAG, "checkPermissionResult onSuccess");
        callback.onGranted();
      } else {
        callback.onDenied();
        Log.d(TAG, "checkPermissionResult onFail");
      }
    }

  }

  public interface PermissionCallback {
    void onGranted();

    void onDenied();
  }
}
