package com.alrebex.roomacceptance.tasks;

/**
 * The upload tasks' listener under the name the side-supervision screens use; OSSUploadAsyncTask
 * takes it as its OssTaskListener.
 */
public interface OssUploadListener<T> extends OssTaskListener<T> {
}
