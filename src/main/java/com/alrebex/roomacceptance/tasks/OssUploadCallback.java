package com.alrebex.roomacceptance.tasks;

import java.util.Map;

/**
 * An OssTaskListener that reports a finished round through onComplete and a round with errors
 * through onFailure; both run on the main thread, from onPostExecute.
 */
public abstract class OssUploadCallback<T> implements OssTaskListener<T> {

    public abstract void onComplete(OssActionAsyncTask task, Map<String, T> succeeded, Map<String, T> failed);

    public abstract void onFailure(OssActionAsyncTask task, Map<String, T> succeeded, Map<String, T> failed,
                                   Map<String, Exception> errors);

    @Override
    public void onFinished(OssActionAsyncTask task, Map<String, T> successMap, Map<String, T> failureMap) {
        onComplete(task, successMap, failureMap);
    }

    @Override
    public void onFinishedWithErrors(OssActionAsyncTask task, Map<String, T> successMap, Map<String, T> failureMap,
                                     Map<String, Exception> exceptionMap) {
        onFailure(task, successMap, failureMap, exceptionMap);
    }
}
