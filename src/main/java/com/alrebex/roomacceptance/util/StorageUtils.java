/*
 * Reports whether external storage is mounted and builds database file paths under
 * C.StoragePaths.ROOT_DIR, creating that directory first when it is missing.
 */
package com.alrebex.roomacceptance.util;

import android.os.Environment;

import com.alrebex.roomacceptance.constants.C;

import java.io.File;

/**
 * 存储位置：数据库文件放在应用的存储根目录下。
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 存储根目录下名为 name 的数据库文件的路径（目录不存在时建好）。 */
    public static String getDbPath(String name) {
        File dir = new File(C.StoragePaths.ROOT_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
