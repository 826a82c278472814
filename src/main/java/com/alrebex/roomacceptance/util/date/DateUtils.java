/*
 * Parses, reformats and compares date text with strict SimpleDateFormat instances, and pads or
 * trims numeric server timestamps to a fixed width. The pattern-based path runs parseDate and then
 * convertFormat, and the many formatX names forward to those two or to convert. Free-form text and
 * comparisons are handed to DateUtils3. Failed parses come back as null from parsing and as ""
 * from conversion, never as exceptions.
 */
package com.alrebex.roomacceptance.util.date;

import android.text.TextUtils;

import com.alrebex.roomacceptance.util.DateUtils3;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文本的解析、格式转换与比较。服务器的时间戳是 yyyyMMddHHmmss 形式的数字文本。
 * 格式不对的文本：解析得到 null，转换得到 ""。
 */
public class DateUtils {

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_TIMESTAMP = "yyyyMMddHHmmss";

    /** convert 等方法的 kind：1 为日期 yyyyMMdd，2 为时间戳 yyyyMMddHHmmss。 */
    public static final int KIND_DATE = 1;
    public static final int KIND_TIMESTAMP = 2;

    private static SimpleDateFormat formatOf(String pattern) {
        // A new formatter is made for each call because SimpleDateFormat keeps mutable state and
        // cannot be shared between threads. Leniency is off, so "2024-02-30" fails instead of
        // rolling over into March.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        return format;
    }

    // ---------------------------------------------------------------- 解析

    /** 按 pattern 解析，失败时为 null。 */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // DateFormat.parse may stop before the end of the text, so "2024-01-02 10:00" still
            // parses with yyyy-MM-dd and the time is dropped.
            return formatOf(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /** 解析 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm 或 yyyy-MM-dd。 */
    public static Date parseDate(String text) {
        return DateUtils3.parseDateString(text);
    }

    // ---------------------------------------------------------------- 转换

    /** 从 fromPattern 转为 toPattern，不能解析时为 ""。 */
    public static String convertFormat(String text, String fromPattern, String toPattern) {
        Date date = parseDate(text, fromPattern);
        // Example: "20240102" from yyyyMMdd to yyyy-MM-dd gives "2024-01-02"; "2024/01/02" with
        // the same patterns gives "".
        return date == null ? "" : formatOf(toPattern).format(date);
    }

    public static String convertDateFormat(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    public static String reformat(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    public static String formatDate(String text, String fromPattern, String toPattern) {
        return convertFormat(text, fromPattern, toPattern);
    }

    /** 按 fromPattern 解析后以 yyyy-MM-dd 显示。 */
    public static String formatDate(String text, String fromPattern) {
        return convertFormat(text, fromPattern, PATTERN_DATE);
    }

    public static String formatDisplay(String text, String fromPattern) {
        return formatDate(text, fromPattern);
    }

    public static String formatToDisplay(String text, String fromPattern) {
        return formatDate(text, fromPattern);
    }

    public static String formatTimestamp(String text, String fromPattern) {
        return formatDate(text, fromPattern);
    }

    /**
     * 把数字形式的时间（如 "20240102101112"、"20240102101112.0"、"2.0240102101112E13"）整理成
     * kind 的位数：KIND_DATE 为 8 位 yyyyMMdd，KIND_TIMESTAMP 为 14 位 yyyyMMddHHmmss（不足补 0）。
     * 不是数字时去掉其中的非数字字符再整理。
     */
    public static String convert(int kind, String value) {
        // Null or empty input returns "" before any padding happens.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String digits;
        try {
            // BigDecimal accepts plain, decimal and exponent forms alike, and toBigInteger drops
            // the fraction, so "20240102101112.0" and "2.0240102101112E13" both give
            // "20240102101112".
            digits = new BigDecimal(value.trim()).toBigInteger().toString();
        } catch (NumberFormatException e) {
            // For text such as "2024-01-02 10:11:12", every non-digit is removed, giving
            // "20240102101112".
            digits = value.replaceAll("[^0-9]", "");
        }
        // Any kind other than KIND_DATE is treated as a timestamp.
        int length = kind == KIND_DATE ? 8 : 14;
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < length) {
            sb.append('0');
        }
        // Short input is padded on the right and long input is cut: kind 1 with "2024" gives
        // "20240000", and kind 1 with "20240102101112" gives "20240102".
        return sb.substring(0, length);
    }

    public static String format(int kind, String value) {
        return convert(kind, value);
    }

    public static String formatDate(int kind, String value) {
        return convert(kind, value);
    }

    public static String formatTimestamp(int kind, String value) {
        return convert(kind, value);
    }

    // ---------------------------------------------------------------- 当前

    public static String formatNow(String pattern) {
        // Uses the device clock and the default time zone.
        return formatOf(pattern).format(new Date());
    }

    /** 今天 yyyy-MM-dd。 */
    public static String getToday() {
        return formatNow(PATTERN_DATE);
    }

    // ---------------------------------------------------------------- 比较

    /** yyyy-MM-dd 的 a 早于 b。 */
    public static boolean isBefore(String a, String b) {
        Date da = parseDate(a, PATTERN_DATE);
        Date db = parseDate(b, PATTERN_DATE);
        // If either side cannot be parsed the result is false; equal dates also give false.
        return da != null && db != null && da.before(db);
    }

    /** 1 为 a 晚，0 为一样，-1 为 a 早（格式见 DateUtils3.parseDateString）。 */
    public static int compareDateStrings(String a, String b) {
        return DateUtils3.compareDateStrings(a, b);
    }

    /** 从 start 到 end 的天数。 */
    public static int daysBetween(String start, String end) {
        return DateUtils3.daysBetween(start, end);
    }

    // ---------------------------------------------------------------- 字段

    private static int field(Date date, int field) {
        // Calendar.getInstance uses the default time zone and locale, so the fields follow the
        // device settings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** 从 0 开始的月份。 */
    public static int getMonth(Date date) {
        return field(date, Calendar.MONTH);
    }

    public static int getDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }
}
