/*
 * Receives each value that compute() passes to deliverResult, on the main thread.
 */
package com.alrebex.roomacceptance.async;

/**
 * <p/>
 * Description:运算结果返回回调
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
