/*
 * Adds no threads of its own: every caller shares the primary pool's fixed size.
 */
package com.alrebex.sdk.camera.executor;

import java.util.concurrent.ExecutorService;

/**
 * 拍照保存等后台任务的线程池（即 {@link ExecutorPools#getPrimaryPool()}）。
 */
public class ThreadPools {

    public static ExecutorService getExecutor() {
        return ExecutorPools.getPrimaryPool();
    }
}
