/*
 * Callback that receives a new integer size whenever a count changes.
 */
package com.alrebex.sdk.camera.callback;

public interface CountCallback {
    void onCountChanged(int size);
}
