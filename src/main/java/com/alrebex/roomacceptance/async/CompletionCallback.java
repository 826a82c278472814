/*
 * Receives the value returned by compute(), on the main thread.
 */
package com.alrebex.roomacceptance.async;

/**
 * <p/>
 * Description:运算结束回调
 */
public interface CompletionCallback<T> {
    void onComplete(T result);
}
