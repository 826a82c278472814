/*
 * Receives the result of an upload or download run on the UI thread: onFinished when the round
 * succeeded, which may still include some failed items, or onFinishedWithErrors with the merged
 * exceptions otherwise.
 */
package com.alrebex.roomacceptance.tasks;

import java.util.Map;

public interface OssTaskListener<T> {
    public void onFinished(OssActionAsyncTask task,
                           Map<String, T> successMap,
                           Map<String, T> failureMap);

    public void onFinishedWithErrors(OssActionAsyncTask task,
                                     Map<String, T> successMap,
                                     Map<String, T> failureMap,
                                     Map<String, Exception> exceptionMap);
}
