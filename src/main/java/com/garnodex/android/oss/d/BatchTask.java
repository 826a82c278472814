/*
 * Runs one batch of transfers on a fixed-size thread pool and reports to a BatchCallback. run()
 * submits each entry of objects as a task that calls the subclass's process. It then polls every
 * 500 ms, posting progress through a MainThreadExecutor, until no worker is active. Workers record
 * keys in successes or failures and exceptions in errors or serviceErrors, which are concurrent
 * maps because several threads write to them. The outcome comes from those maps: any entry in
 * errors, or an unrecorded item, yields onPartialFailure. run() blocks while it polls and needs a
 * non-null objects map.
 */
package com.garnodex.android.oss.d;

import android.content.Context;

import com.garnodex.android.oss.a.OssObject;
import com.garnodex.android.oss.b.BatchCallback;
import com.garnodex.android.oss.c.TransferConfig;
import com.garnodex.android.oss.tool.MainThreadExecutor;
import com.garnodex.android.oss.tool.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The base class of batch task
 * 批量任务处理基类
 */

public abstract class BatchTask<T extends OssObject> implements Runnable {
    private static final int CHECK_STATUS_INTERVAL = 500;
    protected Context context;
    protected Map<String, T> objects;
    /**
     * Filled by process on pool threads and handed to the callbacks as the live maps, not copies.
     */
    protected Map<String, T> successes = new ConcurrentHashMap<>();
    protected Map<String, T> failures = new ConcurrentHashMap<>();
    protected Map<String, Exception> errors = new ConcurrentHashMap<>();
    /**
     * Client and service exceptions go here. Unlike entries in errors, they do not block onSuccess
     * on their own.
     */
    protected Map<String, Exception> serviceErrors = new ConcurrentHashMap<>();
    protected BatchCallback<T> callback;
    protected int totalCount;
    protected int elapsedMillis;
    /**
     * Unbounded, so tasks beyond the pool size wait here. It is cleared on timeout, so those tasks
     * never start.
     */
    protected LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    protected ThreadPoolExecutor executor;
    private Executor callbackExecutor;
    private TransferConfig config = new TransferConfig();

    public BatchTask(Context context, Map<String, T> objects, BatchCallback<T> callback) {
        this.objects = objects;
        this.context = context;
        this.callback = callback;
        if (objects != null) {
            totalCount = objects.size();
        }
        callbackExecutor = new MainThreadExecutor();
    }

    public BatchTask(Context context, Map<String, T> objects, BatchCallback<T> callback, TransferConfig config) {
        this.context = context;
        this.objects = objects;
        this.callback = callback;
        this.config = config;
        if (this.config == null) {
            this.config = new TransferConfig();
        }
        if (objects != null) {
            totalCount = objects.size();
        }
        callbackExecutor = new MainThreadExecutor();
    }

    @Override
    public void run() {
        int runningNum = computeThreadCount();
        List<Future<Boolean>> futures = new ArrayList<>();
        executor = new ThreadPoolExecutor(runningNum, runningNum, 20, TimeUnit.MINUTES, taskQueue);
        for (Map.Entry<String, T> kv : objects.entrySet()) {
            final T ossObject = kv.getValue();
            futures.add(executor.submit(new BaseTask(kv.getKey(), ossObject) {
                @Override
                public Object call() throws Exception {
                    return processTask();
                }

                public Boolean processTask() throws Exception {
                    return process(key, (T) ossObject);
                }
            }));
        }
        try {
            // Gives workers time to start, since the loop below ends as soon as the active count
            // reads zero.
            Thread.sleep(CHECK_STATUS_INTERVAL);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while(executor.getActiveCount() > 0) {
            // With the default 300000 ms limit, this trips on the 601st counted poll, at 300500
            // ms, and the first sleep is not counted. Queued tasks are dropped, and errors is
            // replaced by one timeout entry under the empty key, which forces a partial-failure
            // report. continue then skips the sleep until the running tasks end.
            if (elapsedMillis > config.getTimeoutMillis()) {
                taskQueue.clear();
                executor.shutdown();
                errors.clear();
                errors.put("", new TimeoutException("上传图片超时，请检查网络。"));
                continue;
            }
            int successCount = 0;
            // f.get() runs only on finished futures, so it does not block. A task that threw is
            // printed and not counted.
            for (Future<Boolean> f : futures) {
                try {
                    if (f.isDone() && f.get()) {
                        successCount++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                final int succeeded = successCount;
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Items that fail validation sit only in failures, so they are not part of
                        // this error count.
                        callback.onProgress(totalCount, succeeded, errors.size() + serviceErrors.size());
                    }
                });

            }
            try {
                Thread.sleep(CHECK_STATUS_INTERVAL);
                elapsedMillis += CHECK_STATUS_INTERVAL;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
        // Every item is recorded and errors is empty. With 10 items and 3 failures, the ratio is
        // 0.3 > 0.2, giving onPartialFailure with a generic network error. With 2 failures, the
        // ratio is 0.2, which is not above the limit, giving onSuccess. An empty batch gives 0f/0,
        // which is NaN and fails the comparison, so it reports onSuccess.
        if (this.successes.size() + failures.size() == totalCount && errors.size() <= 0) {
            int success = this.successes.size();
            int failure = failures.size();
            float failureRatio = (float) failure / (success + failure);
            if (failureRatio > 0.2) {
                errors.clear();
                errors.put("", new RuntimeException("网络状况不佳，图片上传失败。"));
                final Map<String, Exception> allErrors = new HashMap<>();
                allErrors.putAll(errors);
                allErrors.putAll(serviceErrors);
                if (callback != null) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPartialFailure(successes, failures, allErrors);
                        }
                    });
                }
            }
            else {
                if (callback != null) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(successes, failures);
                        }
                    });
                }
            }
        }
        else {
            // Reached when an item was never recorded or errors holds an entry, such as the
            // timeout or an unexpected exception from process.
            final Map<String, Exception> allErrors = new HashMap<>();
            allErrors.putAll(errors);
            allErrors.putAll(serviceErrors);
            if (callback != null) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPartialFailure(successes, failures, allErrors);
                    }
                });
            }
        }
    }

    /**
     * Runs on a pool thread. Implementations record key in successes or failures and return true
     * only on success, since only true counts toward progress.
     */
    protected abstract boolean process(String key, T ossObject);

    /**
     * Network type 4 uses maxThreads (default 5) as the pool size, and any other type uses
     * maxRetries (default 3).
     */
    private int computeThreadCount() {

        return NetworkUtils.getNetworkType(context) == 4 ?
                config.getMaxThreads() : config.getMaxRetries();
    }
}
