// Stand-in for FloatWindow (com.github.yhaolpz:FloatWindow), which no registry serves.
package com.yhao.floatwindow;

/**
 * Told about the float window's state changes.
 */
public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
