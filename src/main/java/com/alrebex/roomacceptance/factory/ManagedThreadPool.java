/*
 * Wraps a ThreadPoolExecutor that is built only when first needed, from the sizes and keep-alive
 * time given to the constructor. Every public method calls getExecutor() first, so the executor
 * field is set before it is used.
 */
package com.alrebex.roomacceptance.factory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p/>
 * Description:控制一定数量的线程来运行一堆runnable对象。
 */
public class ManagedThreadPool {

    ThreadPoolExecutor executor;
    int corePoolSize;
    int maxPoolSize;
    long keepAliveTime;

    public ManagedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveMillis;
    }

    private ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (ManagedThreadPool.class) {
                if (null == executor) {
                    //存活时间
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    // With this unbounded queue, new tasks wait here once corePoolSize threads are
                    // busy, and no threads beyond corePoolSize are started.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    // AbortPolicy makes a rejected task throw RejectedExecutionException to the
                    // caller of execute or submit.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
                }
            }
        }

        return executor;
    }


    public void execute(Runnable command) {
        getExecutor();
        executor.execute(command);
    }

    public void runTask(Runnable command) {
        execute(command);
    }

    public Future<?> submit(Runnable task) {
        getExecutor();
        return executor.submit(task);
    }

    /**
     * Only a task still waiting in the queue is removed. Tasks passed to submit are wrapped, so
     * the original Runnable does not match them.
     */
    public void remove(Runnable task) {
        getExecutor();
        executor.remove(task);
    }
}
