/*
 * Forwards to UiUtils.runOnMainThread, which decides how the runnable reaches the main thread.
 */
package com.alrebex.roomacceptance.util;

/**
 * 在主线程执行：已在主线程时立即执行，否则交给主线程的 Handler。
 */
public class MainThreadUtils {

    public static void runOnMainThread(Runnable runnable) {
        UiUtils.runOnMainThread(runnable);
    }
}
