/*
 * Creates each of the two executors lazily on its first request and returns that same instance on
 * every later call.
 */
package com.alrebex.sdk.camera.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相机模块的线程池：一个按 CPU 数定大小的主池（getInstance 与 getPrimaryPool 是同一个），
 * 一个按提交顺序逐个执行的单线程池。
 */
public class ExecutorPools {

    /**
     * volatile ensures a thread that sees a non-null pool also sees it fully built, which the
     * unlocked first check depends on.
     */
    private static volatile ExecutorService primaryPool;
    private static volatile ExecutorService singleExecutor;

    public static ExecutorService getInstance() {
        return getPrimaryPool();
    }

    public static ExecutorService getPrimaryPool() {
        if (primaryPool == null) {
            synchronized (ExecutorPools.class) {
                if (primaryPool == null) {
                    // The pool has at least two threads: one processor gives 2 and eight
                    // processors give 8.
                    int size = Math.max(2, Runtime.getRuntime().availableProcessors());
                    primaryPool = Executors.newFixedThreadPool(size);
                }
            }
        }
        return primaryPool;
    }

    public static ExecutorService getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (singleExecutor == null) {
                    singleExecutor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return singleExecutor;
    }
}
