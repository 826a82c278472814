/*
 * Passes the caller's placeholder and error drawables unchanged to
 * ImageLoader.loadImageWithResources, which does the Glide load.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片显示（见 ImageLoader）。
 */
public class ImageLoadUtils {

    public static void displayImage(Context context, String path, int placeholder, int error, ImageView imageView) {
        ImageLoader.loadImageWithResources(context, path, placeholder, error, imageView);
    }
}
