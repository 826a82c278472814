/*
 * Callback interface that reports an upload result as a single integer code.
 */
package com.alrebex.roomacceptance.ui.finishapply.common;

public interface UploadResultCallback {

    void onResult(int what);
}
