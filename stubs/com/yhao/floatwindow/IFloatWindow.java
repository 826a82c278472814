// Stand-in for FloatWindow (com.github.yhaolpz:FloatWindow), which no registry serves.
package com.yhao.floatwindow;

/**
 * A window built by {@link FloatWindow.B#build()}.
 */
public abstract class IFloatWindow {
    public abstract void show();

    public abstract boolean isShowing();
}
