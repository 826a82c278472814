/*
 * Packs the given files into one zip archive as flat entries named by file name alone, copying
 * each through a 1 KB buffer. It returns true only when every file was written and the archive
 * closed.
 */
package com.alrebex.roomacceptance.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Function: 文件的压缩包压缩
 */
public class ZipUtils {

    /**
     * @param srcFiles 需要压缩的文件列表
     * @param zipFile  压缩文件路径
     */
    public static boolean zipFiles(File[] srcFiles, File zipFile) {
        boolean result = false;
        // 定义字节数组
        int BUFFER_SIZE = 1024;
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
                    zipFile));
            for (int i = 0; i < srcFiles.length; i++) {
                FileInputStream in = new FileInputStream(srcFiles[i]);
                // Only getName() is used, so two sources with the same name make putNextEntry
                // throw ZipException, and the method returns false.
                out.putNextEntry(new ZipEntry(srcFiles[i].getName()));
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
                in.close();
            }
            out.close();
            System.out.println("压缩完成.");
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
