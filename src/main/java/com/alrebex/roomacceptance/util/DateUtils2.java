/*
 * Turns dates into text in three fixed patterns and parses text back, with many methods simply
 * passing to formatDate, formatTimestamp, formatDateTime or parseDateParts. Every formatter goes
 * through the private format, which maps null to "". Parsing tries a fixed list of patterns
 * strictly and gives null when none fits; parseDateParts builds on parseDate and falls back to
 * today.
 */
package com.alrebex.roomacceptance.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化：日期 yyyy-MM-dd，时间 yyyy-MM-dd HH:mm:ss，时间戳 yyyyMMddHHmmss。
 */
public class DateUtils2 {

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_TIMESTAMP = "yyyyMMddHHmmss";

    /**
     * Order matters: longer patterns come first, and parseDate takes the first pattern whose match
     * formats back to the input's length.
     */
    private static final String[] PARSE_PATTERNS = {PATTERN_DATE_TIME, "yyyy-MM-dd HH:mm", PATTERN_DATE,
            PATTERN_TIMESTAMP, "yyyyMMdd"};

    private static String format(Date date, String pattern) {
        // A fresh SimpleDateFormat each time, because the class keeps parse state and cannot be
        // shared across threads.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    // ---------------------------------------------------------------- 格式化

    /** yyyy-MM-dd，null 为 ""。 */
    public static String formatDate(Date date) {
        return format(date, PATTERN_DATE);
    }

    public static String format(Date date) {
        return formatDate(date);
    }

    public static String formatPhotoDate(Date date) {
        return formatDate(date);
    }

    public static String formatDirDate(Date date) {
        return formatDate(date);
    }

    public static String formatDate(long millis, String pattern) {
        // millis counts from the epoch in milliseconds; the text is in the device's time zone.
        return format(new Date(millis), pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /** yyyy-MM-dd HH:mm:ss，null 为 ""。 */
    public static String formatDateTime(Date date) {
        return format(date, PATTERN_DATE_TIME);
    }

    /** yyyyMMddHHmmss，null 为 ""。 */
    public static String formatTimestamp(Date date) {
        return format(date, PATTERN_TIMESTAMP);
    }

    public static String formatTime(Date date) {
        return formatTimestamp(date);
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss。 */
    public static String getCurrentTime() {
        return formatDateTime(new Date());
    }

    public static String currentTime() {
        return getCurrentTime();
    }

    // ---------------------------------------------------------------- 解析

    /** 按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd、yyyyMMddHHmmss、yyyyMMdd 解析，失败时为 null。 */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Trimmed first, so surrounding spaces break neither a pattern nor the length check below.
        String value = text.trim();
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient, so out-of-range fields such as month 13 throw ParseException instead of
            // rolling over into the next year.
            format.setLenient(false);
            try {
                Date date = format.parse(value);
                // parse(String) may stop before the end of the text, so the date is accepted only
                // when it formats back to the same length; a value with a one-digit month that
                // yyyy-MM-dd parses formats back longer and is passed over.
                if (format.format(date).length() == value.length()) {
                    return date;
                }
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** 解析 yyyyMMddHHmmss，失败时为 null。 */
    public static Date parseTimestamp(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(PATTERN_TIMESTAMP, Locale.CHINA);
        format.setLenient(false);
        try {
            // Unlike parseDate there is only the one pattern here and no length check.
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日期文本的 {年, 月, 日}，月从 1 开始；不能解析时为今天的。
     */
    public static int[] parseDateParts(String text) {
        Date date = parseDate(text);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar.MONTH is 0-based, hence the + 1.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static int[] toDateParts(String text) {
        return parseDateParts(text);
    }

    public static int[] toYearMonthDay(String text) {
        return parseDateParts(text);
    }

    public static int[] splitDate(String text) {
        return parseDateParts(text);
    }
}
