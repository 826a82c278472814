/*
 * Runs compute() on the shared heavy thread pool and returns its value to the main thread.
 * Constructing an instance both creates the main-looper Handler and queues the task, so the work
 * starts at once. run() then sends the result as a message, and deliverResult posts extra values
 * through the same Handler.
 */
package com.alrebex.roomacceptance.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alrebex.roomacceptance.factory.ThreadPools;

/**
 * <p/>
 * 用于在异步线程池中使用
 *
 */
public abstract class AsyncCallback<T> implements Runnable {

    private static final int CALLBACK_MESSAGE = 1;

    private Handler handler;

    public AsyncCallback(final CompletionCallback<T> callback) {
        // If the constructing thread has no Looper, no Handler is made; compute() still runs, but
        // no callback ever fires.
        if (Looper.myLooper() != null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == CALLBACK_MESSAGE) {
                        if (callback != null) {
                            callback.onComplete((T) msg.obj);
                        }
                    }
                }
            };
        }
        //开启异步线程池
        ThreadPools.getHeavyPool().execute(this);
    }

    @Override
    public void run() {
        //在后台运算结束后，把运算结果传递到主线程
        T result = compute();
        if (null != handler) {
            Message msg = new Message();
            msg.obj = result;
            msg.what = CALLBACK_MESSAGE;
            handler.sendMessage(msg);
        }
    }

    /*
     *  后台运算
     */
    public abstract T compute();

    /**
     * 处理异步运算结果在主线程，在重写的 compute 中调用这个方法
     */
    protected <E> void deliverResult(final E result, final ResultCallback<E> callback) {
        // These posts share the Handler queue with run()'s message, so values delivered during
        // compute() arrive before onComplete.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }
}
