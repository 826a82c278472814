package com.alrebex.roomacceptance.util;

/**
 * FileUtils 的另一个名字，成员都在 FileUtils。
 */
public class FileUtil extends FileUtils {
}
