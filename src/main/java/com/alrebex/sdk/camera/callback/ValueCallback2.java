/*
 * Generic single-method callback that delivers one result value of type T.
 */
package com.alrebex.sdk.camera.callback;

public interface ValueCallback2<T> {
    void onResult(T value);
}
