/*
 * Static helpers for a readable size text, writing bytes to a file and deriving the path of a
 * copy.
 */
package com.alrebex.sdk.camera.utils;

import com.alrebex.sdk.camera.session.CameraSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具：大小格式化、写文件、涂鸦副本路径。
 */
public class FileUtils {

    /**
     * 1023 gives "1023B", 2048 gives "2.00KB", and so on up to GB.
     */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Each step divides by the next power of 1024: 1536 gives "1.50KB", 5242880 gives
        // "5.00MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String formatFileSizeOfFile(File file) {
        // A null file reads as size 0, giving "0B".
        return formatFileSize(file == null ? 0 : file.length());
    }

    public static boolean writeBytesToFile(String filePath, byte[] data) {
        File file = new File(filePath);
        File dir = file.getParentFile();
        // Missing parent folders are created; if that fails, nothing is written and false comes
        // back.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            // Write errors are logged and give false; the stream is still closed below.
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * "a/b.jpg" gives "a/b_eg_copyed.jpg" (suffix {@link CameraSettings.Defaults#COPY_SUFFIX}).
     */
    public static String generateCopyPath(String path) {
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf(File.separatorChar);
        // No dot after the last separator, as in "dir.v2/photo" or "photo", means no extension, so
        // the suffix is just appended.
        if (dot <= slash) {
            return path + CameraSettings.Defaults.COPY_SUFFIX;
        }
        // Otherwise the suffix goes in front of the last dot, keeping the extension.
        return path.substring(0, dot) + CameraSettings.Defaults.COPY_SUFFIX + path.substring(dot);
    }
}
