/*
 * Adapts DownloadCallback's callbacks into simpler hooks for subclasses: only onFileResult has to
 * be written, while onProgress and onFinish do nothing by default.
 */
package com.alrebex.roomacceptance.util.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A DownloadCallback that saves the reply into targetDir/fileName and reports through named
 * methods: onFileResult with the saved file, onProgress while bytes arrive, onFinish when the
 * request fails.
 */
public abstract class FileDownloadCallback extends DownloadCallback {

    public FileDownloadCallback(@NonNull String targetDir, @NonNull String fileName) {
        super(targetDir, fileName);
    }

    @Override
    public void onResponse(boolean isFromCache, File file, Request request, @Nullable Response response) {
        // success is always true on this path; failures arrive through onError instead.
        onFileResult(true, file, request, response);
    }

    @Override
    public void downloadProgress(long progress, long total, float speed, long remainingTime) {
        onProgress(progress, total, speed, remainingTime);
    }

    @Override
    public void onError(boolean success, Call call, @Nullable Response response, @Nullable Exception e) {
        // The superclass's error handling runs first, and then onFinish receives the same
        // arguments.
        super.onError(success, call, response, e);
        onFinish(success, call, response, e);
    }

    public abstract void onFileResult(boolean success, File file, Request request, @Nullable Response response);

    /**
     * Values are passed through exactly as downloadProgress received them.
     */
    public void onProgress(long progress, long total, float speed, long remainingTime) {
    }

    public void onFinish(boolean success, Call call, @Nullable Response response, @Nullable Exception e) {
    }
}
