/*
 * Declares three upload operations, each taking a Context and an int type: one file path, a list
 * of PhotoInterface items with a bucket and folder, or a list with extra flags, an activity id and
 * an untyped listener. Each one hands its result paths to a PathsCallback, and only the last form
 * marks that callback @Nullable.
 */
package com.alrebex.sdk.camera.callback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alrebex.sdk.camera.model.PhotoInterface;

import java.util.ArrayList;

public interface PhotoUploader {
    void uploadFile(Context context, int type, String path, final PathsCallback callback);

    void uploadPhotos(Context context, int type, ArrayList<PhotoInterface> photoPaths,
                      final String bucketName, final String folderPath, final PathsCallback callback);

    void uploadPhotosWithOptions(Context context, int type, @Nullable ArrayList<PhotoInterface> photoPaths,
                                 boolean persistent, boolean readonly, @NonNull final String folderPath,
                                 @Nullable final String bucketName, @NonNull String activityId, @Nullable Object listener,
                                 boolean showList, @Nullable final PathsCallback callback);
}
