/*
 * Groups static file helpers: name and extension parsing, existence checks, size and date info,
 * writing bytes, streams and serialized objects, and recursive deletion. Name and extension
 * parsing feed isImageFile. saveBytes, writeStreamToFile and saveObject each create missing parent
 * directories, open a FileOutputStream that replaces old content and close through closeQuietly in
 * a finally block. They, copyFile and readObject catch their failures, log them under TAG and
 * return false or null; many of the other methods are other names for one of these.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 文件工具类：判断、读写、复制、删除。FileUtil 是它的另一个名字。
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Compared against lowercased extensions in isImageFile, so entries must stay lowercase.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    // ---------------------------------------------------------------- 名称

    /** 路径最后一个分隔符后的部分。 */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        // Only '/' separates parts, so "a/b/photo.jpg" gives "photo.jpg" and a name without '/'
        // comes back whole.
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    /** 最后一个点之后的扩展名（不含点，大小写不变），没有时为 ""。 */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        if (name == null) {
            return "";
        }
        // Searched in the name only, so a dot in a directory does not count: "dir.v2/readme" gives
        // "", and "photo.tar.gz" gives "gz".
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1);
    }

    public static String getFileSuffix(String path) {
        return getFileExtension(path);
    }

    /** 文件名或类型（如 "jpg"）是图片格式。 */
    public static boolean isImageFile(String path) {
        if (path == null) {
            return false;
        }
        // Text without a dot is treated as an extension already, so both "JPG" and "shot.JPG"
        // reach the loop as "jpg"; "dir.v2/shot" has a dot but no extension and gives false.
        String ext = path.indexOf('.') < 0 ? path : getFileExtension(path);
        ext = ext.toLowerCase(Locale.US);
        for (String image : IMAGE_EXTENSIONS) {
            if (image.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        return isImageFile(path);
    }

    public static boolean isPicture(String path) {
        return isImageFile(path);
    }

    // ---------------------------------------------------------------- 存在

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        // null and "" give false without touching the file system.
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isFileExist(File file) {
        return isFileExists(file);
    }

    public static boolean isFileExist(String path) {
        return isFileExists(path);
    }

    public static boolean exists(File file) {
        return isFileExists(file);
    }

    public static boolean exists(String path) {
        return isFileExists(path);
    }

    public static boolean fileExists(File file) {
        return isFileExists(file);
    }

    public static boolean fileExists(String path) {
        return isFileExists(path);
    }

    public static boolean isExist(String path) {
        return isFileExists(path);
    }

    /** 路径非空且文件存在。 */
    public static boolean isValidPath(String path) {
        return isFileExists(path);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    // ---------------------------------------------------------------- 信息

    /** 文件长度（字节），不存在时为 0。 */
    public static long getFileSize(String path) {
        File file = new File(path);
        // A directory passes the exists check too, so its File.length value is returned.
        return file.exists() ? file.length() : 0;
    }

    /** 最后修改日期 yyyy-MM-dd。 */
    public static String getFileDate(String path) {
        // lastModified is 0 for a missing file, so this then gives the epoch date in the device's
        // time zone rather than failing.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(new File(path).lastModified()));
    }

    /** 最后修改时间 yyyy-MM-dd HH:mm:ss。 */
    public static String getFileTime(String path) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(new File(path).lastModified()));
    }

    /** 字节数文本（如 "20480"）转为 "20.00 kB" 这样的大小，不是数字时原样返回。 */
    public static String formatFileSize(Context context, String size) {
        try {
            // Formatter picks the unit and rounding for the device; any exception, from a
            // non-number or from null text, returns the input as it was.
            return Formatter.formatFileSize(context, Long.parseLong(size.trim()));
        } catch (Exception e) {
            return size;
        }
    }

    // ---------------------------------------------------------------- 写

    /** 建好上级目录后创建文件（已存在时不变）。 */
    public static File createFileWithParents(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // mkdirs creates every missing level, and if it cannot, createNewFile below throws
        // IOException to the caller.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /** 把 data 写入 path（覆盖），建好上级目录。 */
    public static boolean saveBytes(byte[] data, String path) {
        if (data == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so the old content is replaced rather
            // than appended to.
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.errorWithTag(TAG, "saveBytes " + path + ": " + e);
            return false;
        } finally {
            // closeQuietly runs on success and failure alike and ignores errors on close.
            closeQuietly(out);
        }
    }

    public static boolean writeBytes(byte[] data, String path) {
        return saveBytes(data, path);
    }

    public static boolean saveToFile(byte[] data, String path) {
        return saveBytes(data, path);
    }

    public static boolean saveFile(byte[] data, String path) {
        return saveBytes(data, path);
    }

    public static boolean writeToFile(byte[] data, String path) {
        return saveBytes(data, path);
    }

    public static boolean saveDataToFile(byte[] data, String path) {
        return saveBytes(data, path);
    }

    /** 把流的内容写入 path（覆盖），写完关闭流。 */
    public static boolean writeStreamToFile(String path, InputStream in) {
        if (in == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.errorWithTag(TAG, "writeStreamToFile " + path + ": " + e);
            return false;
        } finally {
            closeQuietly(out);
            // The input is closed here too, so the caller's stream is no longer usable afterwards.
            closeQuietly(in);
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            // A missing source makes the FileInputStream constructor throw FileNotFoundException,
            // an IOException caught below; otherwise writeStreamToFile takes the stream and closes
            // it.
            return writeStreamToFile(destPath, new FileInputStream(srcPath));
        } catch (IOException e) {
            Logger.errorWithTag(TAG, "copyFile " + srcPath + ": " + e);
            return false;
        }
    }

    /** 把可序列化的对象写入 path。 */
    public static boolean saveObject(String path, Object obj) {
        ObjectOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // obj and everything it references must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException, and false is returned.
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            out.flush();
            return true;
        } catch (IOException e) {
            Logger.errorWithTag(TAG, "saveObject " + path + ": " + e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** 读出 saveObject 写入的对象，失败时为 null。 */
    public static Object readObject(String path) {
        if (!isFileExists(path)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(path));
            // Exception is caught, so a missing class or a corrupt file both give null.
            return in.readObject();
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "readObject " + path + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    // ---------------------------------------------------------------- 删除

    /** 删除文件；是目录时连同其内容一起删除。 */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // Directories go through deleteDir, since File.delete only removes empty ones.
            return deleteDir(file);
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        // null gives false, and a missing path gives false through deleteFile(File).
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFilePath(String path) {
        return deleteFile(path);
    }

    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            // Results are ignored, so one path that cannot be deleted does not stop the rest.
            deleteFile(path);
        }
    }

    /** 删除目录及其中的全部内容。 */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        // listFiles gives null when dir is not a directory or cannot be read; the loop is then
        // skipped and dir.delete alone decides.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Depth first: each subdirectory is emptied and removed before its parent is
                    // attempted.
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Only this last result is returned; if any child stayed behind, the directory is not
        // empty and this gives false.
        return dir.delete();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
