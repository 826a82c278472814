package com.alrebex.sdk.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 相机模块的图片解码与压缩。解码到屏幕大小、EXIF 旋转、旋转和按大小压缩与 App 的
 * {@link com.alrebex.roomacceptance.util.BitmapUtil} 是同一件事，交给它做。
 */
public class BitmapUtil {

    /**
     * Decodes so that neither side is much larger than reqSize pixels.
     */
    public static Bitmap decodeScaled(Context context, String path, int reqSize) {
        return com.alrebex.roomacceptance.util.BitmapUtil.decodeSampledBitmap(path, reqSize);
    }

    public static Bitmap decodeForScreen(Context context, String path) {
        return com.alrebex.roomacceptance.util.BitmapUtil.decodeBitmapFitScreen(context, path);
    }

    /**
     * Decodes at screen size into the memory of reusable when it is mutable and large enough;
     * otherwise a new bitmap is decoded.
     */
    public static Bitmap decodeReusing(Context context, String path, Bitmap reusable) {
        if (reusable != null && !reusable.isRecycled() && reusable.isMutable()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth > 0 && bounds.outHeight > 0
                    && (long) bounds.outWidth * bounds.outHeight * 4 <= reusable.getAllocationByteCount()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inBitmap = reusable;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    if (bitmap != null) {
                        return bitmap;
                    }
                } catch (IllegalArgumentException e) {
                    // the reusable bitmap does not fit: decode a new one below
                }
            }
        }
        return decodeForScreen(context, path);
    }

    public static int readExifRotation(String path) {
        return com.alrebex.roomacceptance.util.BitmapUtil.getExifRotation(path);
    }

    public static Bitmap rotateBitmap(int rotation, Bitmap source) {
        return com.alrebex.roomacceptance.util.BitmapUtil.rotateBitmap(rotation, source);
    }

    /**
     * Writes bitmap as JPEG to savePath, starting at quality and lowering it until the file is at
     * most maxKb kilobytes.
     */
    public static void compressToFile(Bitmap bitmap, String savePath, int quality, int maxKb) {
        com.alrebex.roomacceptance.util.BitmapUtil.compressToSize(bitmap, savePath, quality, maxKb * 1024);
    }
}
