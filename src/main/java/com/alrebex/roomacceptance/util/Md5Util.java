/*
 * Computes the MD5 digest of a string as lowercase hex and compares such a digest with an expected
 * value.
 */
package com.alrebex.roomacceptance.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5工具类
 * 
 */
public class Md5Util {
	/**
	 * 计算字符串的MD5值（十六进制小写）
	 * 
	 */
	public static String md5(String psw) {
		try {
			// 得到一个信息摘要器
			MessageDigest digest = MessageDigest.getInstance("md5");
			// getBytes uses the platform default charset, so for non-ASCII input the digest
			// depends on it.
			byte[] result = digest.digest(psw.getBytes());
			// 把每一个byte转换为两位十六进制字符串
			StringBuilder builder = new StringBuilder();
			for (byte b : result) {
				// Masking turns a signed byte into 0–255, so -1 becomes 255, "ff". Single-digit
				// values such as 10 ("a") are padded to "0a", which keeps the result at 32
				// characters.
				int number = b & 0xff;
				String str = Integer.toHexString(number);
				if (str.length() == 1) {
					builder.append("0" + str);
				} else {
					builder.append(str);
				}
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 校验md5
	 * 
	 */
	public static boolean checkMd5(String password, String md5str) {
		try {
			String md5S = Md5Util.md5(password);
			// The comparison is exact, so an uppercase hex digest does not match.
			if (md5S.equals(md5str)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
