/*
 * Builds text from the current time in fixed patterns through formatNow, and passes formatting of
 * given dates and date comparison on to DateUtils2 and StringUtils.
 */
package com.alrebex.roomacceptance.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：当前时间的文本与编号。
 */
public class DateUtil {

    public static String formatNow(String pattern) {
        // A new SimpleDateFormat per call, since that class keeps parse state and cannot be shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 当前时间 yyyyMMddHHmmssSSS（精确到毫秒，前 14 位是时间戳）。 */
    public static String getCurrentTime() {
        return formatNow("yyyyMMddHHmmssSSS");
    }

    /** 以当前时间（到毫秒）为编号。 */
    public static String generateCode() {
        // Two calls in the same millisecond return the same text.
        return getCurrentTime();
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss。 */
    public static String currentTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    /** 今天 yyyy-MM-dd。 */
    public static String getCurrentDate() {
        return formatNow("yyyy-MM-dd");
    }

    /** yyyy-MM-dd，null 为 ""。 */
    public static String formatDate(Date date) {
        return DateUtils2.formatDate(date);
    }

    /** 按日期比较（格式不能解析的排在最前）。 */
    public static int compareDate(String a, String b) {
        return StringUtils.compareDate(a, b);
    }
}
