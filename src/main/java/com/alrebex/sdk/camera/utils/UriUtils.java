package com.alrebex.sdk.camera.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The file path behind a Uri returned by a picker or camera app.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        return ImageUtils.getFilePath(uri, context);
    }
}
