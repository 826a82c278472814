/*
 * Makes every StringUtils helper reachable under this name and adds createVersion, which returns
 * DateUtil's current-time string.
 */
package com.alrebex.roomacceptance.util;

/**
 * StringUtils 的另一个名字，成员都在 StringUtils；另有数据版本号。
 */
public class StringUtil extends StringUtils {

    /** 新的数据版本号：当前时间 yyyyMMddHHmmssSSS。 */
    public static String createVersion() {
        return DateUtil.getCurrentTime();
    }
}
