package com.alrebex.sdk.camera.videoCamera;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Where recorded videos are written.
 */
public class VideoStorage {

    /**
     * The path of fileName in dirPath, creating the folder. An empty dirPath means the app's own
     * "video" folder.
     */
    public static String createVideoPath(Context context, String dirPath, String fileName) {
        File dir = TextUtils.isEmpty(dirPath) ? new File(context.getFilesDir(), "video") : new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
