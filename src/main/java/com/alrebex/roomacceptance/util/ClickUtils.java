/*
 * Both methods return the answer of the same ViewUtils2.isFastClick call.
 */
package com.alrebex.roomacceptance.util;

/**
 * 防止连续点击（见 ViewUtils2.isFastClick：距上一次被接受的点击不到 800 毫秒）。
 */
public class ClickUtils {

    public static boolean isFastClick() {
        return ViewUtils2.isFastClick();
    }

    public static boolean isFastDoubleClick() {
        return ViewUtils2.isFastClick();
    }
}
