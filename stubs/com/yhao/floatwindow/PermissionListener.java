// Stand-in for FloatWindow (com.github.yhaolpz:FloatWindow), which no registry serves.
package com.yhao.floatwindow;

/**
 * Told whether the app may draw over other apps, which the float window needs.
 */
public interface PermissionListener {
    void onSuccess();

    void onFail();
}
