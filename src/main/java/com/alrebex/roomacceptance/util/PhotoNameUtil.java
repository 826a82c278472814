/*
 * Builds .jpg photo file names from the StringUtils name code and serial.
 */
package com.alrebex.roomacceptance.util;

/**
 * 照片名称工具类（定义照片名称规则）
 * 
 */
public class PhotoNameUtil {

	private static final String FILE_EXTENSION = ".jpg";

	public static String buildDefaultPhotoName() {
		return new StringBuilder().append(StringUtils.getNameCode()).append("_")
				.append(StringUtils.getNameSerial()).append(FILE_EXTENSION)
				.toString();
	}
	
	/**
	 * 生成照片名称，以prefix结尾
	 */
	public static String buildPhotoName(String prefix) {
		// The given text goes last, before the extension, as code_serial_prefix.jpg, so it acts as
		// a suffix.
		return new StringBuilder().append(StringUtils.getNameCode()).append("_")
				.append(StringUtils.getNameSerial()).append("_")
				.append(prefix).append(FILE_EXTENSION)
				.toString();
	}
}
