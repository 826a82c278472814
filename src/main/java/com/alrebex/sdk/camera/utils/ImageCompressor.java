/*
 * Runs the decode, rotate and compress steps of BitmapUtil as one task on the primary executor
 * pool and reports back through the Luban listener, posted to the main thread.
 */
package com.alrebex.sdk.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alrebex.sdk.camera.executor.ExecutorPools;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * Compresses a photo in place off the main thread: decoded at screen size, turned upright by its
 * EXIF rotation and written back as a JPEG of at most {@link #MAX_KB} KB. The listener is called on
 * the main thread.
 */
public class ImageCompressor {

    public static final int MAX_KB = 250;
    private static final int QUALITY = 90;

    /**
     * Created eagerly; all callers share one main-thread Handler.
     */
    private static final ImageCompressor instance = new ImageCompressor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageCompressor getInstance() {
        return instance;
    }

    public void compressImage(final Context context, final String path, final OnCompressListener listener) {
        if (listener != null) {
            // onStart runs on the calling thread before the task is queued.
            listener.onStart();
        }
        ExecutorPools.getPrimaryPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapUtil.decodeForScreen(context, path);
                    // An undecodable file becomes an error passed to onError.
                    if (bitmap == null) {
                        throw new IllegalArgumentException("not an image: " + path);
                    }
                    bitmap = BitmapUtil.rotateBitmap(BitmapUtil.readExifRotation(path), bitmap);
                    // The result overwrites the file at path, so the original is replaced.
                    BitmapUtil.compressToFile(bitmap, path, QUALITY, MAX_KB);
                    final File file = new File(path);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess(file);
                        }
                    });
                } catch (final Throwable e) {
                    // The catch takes Throwable, so an OutOfMemoryError while decoding also
                    // reaches onError rather than escaping the task.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onError(e);
                        }
                    });
                }
            }
        });
    }
}
