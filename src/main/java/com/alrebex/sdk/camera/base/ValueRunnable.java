package com.alrebex.sdk.camera.base;

/**
 * A Runnable that carries one value into run(), for handing a result to another thread.
 */
public abstract class ValueRunnable<T> implements Runnable {

    protected final T value;

    public ValueRunnable(T value) {
        this.value = value;
    }
}
