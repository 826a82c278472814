/*
 * Base for callbacks that reach their owner only through a weak reference.
 */
package com.alrebex.sdk.camera.test.util.ref;

import java.lang.ref.WeakReference;

public abstract class WeakHolder<T> {

    protected WeakReference<T> ref;

    public WeakHolder(T declare) {
        ref = new WeakReference<>(declare);
    }

}
