/*
 * Static helpers for strings, numbers, dates and text encoding, with no shared mutable state. Each
 * method builds its own formatter, Random or Pattern per call, so calls need no particular order.
 * The number parsers trim their input and turn any parse failure into null or a default, and the
 * splitTo methods build on them by dropping tokens that fail to parse. Date helpers go through
 * parseDate and formatDate, which report every failure as null and use the device's default
 * locale. asString and joinObjects call each other to flatten nested arrays into comma-separated
 * text, and escape and unescape are paired wrappers over one prefix-based encoding.
 */
package com.alrebex.sdk.camera.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members and no instance state.
 */
public class CommonUtils {

    /**
     * Character classes accepted by generateRandomString; each value selects one contiguous range
     * of code points in that method.
     */
    public static final int TYPE_UPPER = 0;
    public static final int TYPE_LOWER = 1;
    public static final int TYPE_CHINESE = 2;
    public static final int TYPE_DIGIT = 3;
    private static final String TAG = "m";

    /**
     * A UUID string has 36 characters including four dashes, so the result is 32 uppercase hex
     * characters.
     */
    public static String randomUuidWithoutDash() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    public static boolean isBlank(String input) {
        // True for null, empty or whitespace-only input; a string made only of spaces and tabs
        // counts as blank.
        return !(input != null && input.trim().length() > 0);
    }

    public static boolean toBoolean(String input) {
        if (input != null) {
            // Boolean.parseBoolean ignores case and yields true only for the word true, so " TRUE
            // " gives true while "yes" or "1" give false.
            return Boolean.parseBoolean(input.trim());
        }
        return false;
    }

    public static boolean isNumeric(String value) {
        // Needs one or more ASCII digits across the whole string, because matches must cover the
        // entire input; "", "-1" and "1.5" all give false.
        return value.matches("[0-9]{1,}");
    }

    public static boolean isEmpty(String input) {
        if (input == null) {
            return true;
        }
        // Gives the same result as isBlank for every input: null and whitespace-only strings both
        // count as empty.
        return (input.trim().length() == 0) ? true : false;
    }

    /**
     * A null value becomes an empty string, not the text "null".
     */
    public static String asString(Object value) {
        if (value == null) return "";
        if (value instanceof String) {
            return (String) value;
        }
        // Any array of references lands here, nested arrays included, and each element is rendered
        // again through asString; for example {1, new int[]{2, 3}} gives "1,2,3".
        if (value instanceof Object[]) {
            Object[] arr = ((Object[]) value);
            return joinObjects(arr, ",");
        }
        if (value instanceof String[]) {
            String[] arr = ((String[]) value);
            return joinStrings(arr, ",");
        }
        // Primitive arrays are not Object[], so each primitive type needs its own branch and join
        // method.
        if (value instanceof double[]) {
            double[] arr = ((double[]) value);
            return joinDoubles(arr, ",");
        }
        if (value instanceof long[]) {
            long[] arr = ((long[]) value);
            return joinLongs(arr, ",");
        }
        if (value instanceof float[]) {
            float[] arr = ((float[]) value);
            return joinFloats(arr, ",");
        }
        if (value instanceof int[]) {
            int[] arr = ((int[]) value);
            return joinInts(arr, ",");
        }
        if (value instanceof short[]) {
            short[] arr = ((short[]) value);
            return joinShorts(arr, ",");
        }
        if (value instanceof byte[]) {
            byte[] arr = ((byte[]) value);
            return joinBytes(arr, ",");
        }
        // Any other object falls back to its own toString.
        return String.valueOf(value);
    }

    /**
     * Returns null instead of throwing for null, blank, non-numeric or out-of-int-range input;
     * whitespace around the number is allowed.
     */
    public static Integer toIntegerOrNull(String value) {
        Integer num = null;
        try {
            num = Integer.parseInt(value.trim());
        } catch (Exception ex) {
        }
        return num;
    }

    /**
     * Parses the toString of any object after deleting every '+', so " +42 " gives 42 and "4+2"
     * also gives 42. A null source throws inside the try, and the method returns defVal.
     */
    public static int toIntOrDefault(Object source, int defVal) {
        try {
            return Integer.parseInt(source.toString().trim().replace("+", ""));
        } catch (Exception e) {

        }

        return defVal;
    }

    /**
     * Blank input returns an empty array at once. Tokens that fail to parse are skipped, not
     * stored as null, so "1, x,3" split on "," gives [1, 3], and the result can be shorter than
     * the token count.
     */
    public static Integer[] splitToIntegers(String toSplit, String separatorRegex) {
        if (isEmpty(toSplit)) {
            return new Integer[]{};
        }
        // The separator is a regular expression, so a literal "|" or "." has to be escaped by the
        // caller.
        String[] tokens = toSplit.split(separatorRegex);
        List<Integer> intArray = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            Integer item = toIntegerOrNull(tokens[i]);
            if (item != null) {
                intArray.add(item);
            }
        }
        return intArray.toArray(new Integer[intArray.size()]);
    }

    public static Long toLongOrNull(String value) {
        Long num = null;
        try {
            num = Long.parseLong(value.trim());
        } catch (Exception ex) {
        }
        return num;
    }

    /**
     * Works the same way as splitToIntegers but with long parsing; an empty token, such as the one
     * between the commas of "5,,6", fails to parse and is dropped, giving [5, 6].
     */
    public static Long[] splitToLongs(String toSplit, String separatorRegex) {
        if (isEmpty(toSplit)) {
            return new Long[]{};
        }
        String[] tokens = toSplit.split(separatorRegex);
        List<Long> intArray = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            Long item = toLongOrNull(tokens[i]);
            if (item != null) {
                intArray.add(item);
            }
        }
        return intArray.toArray(new Long[intArray.size()]);
    }

    /**
     * Boolean.parseBoolean never throws, so only a null value fails (on trim) and yields null; any
     * other text gives true or false.
     */
    public static Boolean toBooleanOrNull(String value) {
        Boolean num = null;
        try {
            num = Boolean.parseBoolean(value.trim());
        } catch (Exception ex) {
        }
        return num;
    }

    /**
     * toBooleanOrNull fails only on null and split never produces null tokens, so every token is
     * kept: "true,x" gives [true, false].
     */
    public static Boolean[] splitToBooleans(String toSplit, String separatorRegex) {
        if (isEmpty(toSplit)) {
            return new Boolean[]{};
        }
        String[] tokens = toSplit.split(separatorRegex);
        List<Boolean> intArray = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            Boolean item = toBooleanOrNull(tokens[i]);
            if (item != null) {
                intArray.add(item);
            }
        }
        return intArray.toArray(new Boolean[intArray.size()]);
    }

    /**
     * Float.parseFloat also accepts forms such as "1e3", "2f" and "NaN", so these return numbers
     * rather than null.
     */
    public static Float toFloatOrNull(String value) {
        Float num = null;
        try {
            num = Float.parseFloat(value.trim());
        } catch (Exception ex) {
        }
        return num;
    }

    /**
     * Same parsing as toFloatOrNull, but any failure, including a null value, returns def.
     */
    public static float toFloatOrDefault(String value, float def) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {

        }
        return def;
    }

    /**
     * Follows the same flow as splitToIntegers: blank input gives an empty array and tokens that
     * fail to parse are dropped.
     */
    public static Float[] splitToFloats(String toSplit, String separatorRegex) {
        if (isEmpty(toSplit)) {
            return new Float[]{};
        }
        String[] tokens = toSplit.split(separatorRegex);
        List<Float> intArray = new ArrayList<>();
        for (int i = 0; i < tokens.length; i++) {
            Float item = toFloatOrNull(tokens[i]);
            if (item != null) {
                intArray.add(item);
            }
        }
        return intArray.toArray(new Float[intArray.size()]);
    }

    public static Double toDoubleOrNull(String value) {
        Double num = null;
        try {
            num = Double.parseDouble(value.trim());
        } catch (Exception ex) {
        }
        return num;
    }

    public static Double[] splitToDoubles(String toSplit, String separatorRegex) {
        if (isEmpty(toSplit)) {
            return new Double[]{};
        }
        String[] tokens = toSplit.split(separatorRegex);
        List<Double> intArray = new ArrayList<Double>();
        for (int i = 0; i < tokens.length; i++) {
            Double item = toDoubleOrNull(tokens[i]);
            if (item != null) {
                intArray.add(item);
            }
        }
        return intArray.toArray(new Double[intArray.size()]);
    }

    /**
     * 按格式将字符串解析为日期，失败返回null
     *
     * @param dateFormat
     */
    public static Date parseDate(String dateStr, String dateFormat) {
        // DateFormat.parse reads only a leading match, so text after the pattern is ignored.
        // SimpleDateFormat is lenient by default, so a month field of 13 rolls into January of the
        // next year instead of failing.
        try {
            DateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
            Date date = format.parse(dateStr.trim());
            return date;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 格式化时间 // yyyy-MM-dd HH:mm:ss
     *
     * @param date
     * @param dateFormat
     * @return
     */
    public static String formatDate(Date date, String dateFormat) {
        // A null date or an invalid pattern makes the constructor or format throw, and the method
        // then returns null.
        try {
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            String dateTime = dateTimeFormat.format(date);
            return dateTime;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String reformatDate(String dateStr, String dateFormat) {
        try {
            // Parsing and formatting with the same pattern normalises the text: lenient parsing
            // rolls over out-of-range fields and "dd" pads single digits, so with "yyyy-MM-dd" a
            // day written as 5 comes back as 05.
            Date date = new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(dateStr.trim());
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
            String dateTime = dateTimeFormat.format(date);
            return dateTime;
        } catch (Exception ex) {
            return null;
        }
    }

    public static String formatTimeOfDay(String datetimeStr) {
        try {
            Date date = parseDate(datetimeStr, "yyyy-MM-dd HH:mm:ss");
            // The output uses the default time style of the default locale, not a fixed pattern,
            // so its exact form depends on the device.
            DateFormat tf = DateFormat.getTimeInstance();
            String dateTime = tf.format(date);
            return dateTime;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The input has to be in yyyy-MM-dd form. Calendar.add carries over month and year ends, so
     * adding 1 to the last day of a month gives the first of the next, and a negative count goes
     * back. If the text does not parse, date is null and Calendar.setTime throws.
     */
    public static String addDays(String dateStr, int days) {
        Date date = parseDate(dateStr, "yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return formatDate(cal.getTime(), "yyyy-MM-dd");
    }

    /**
     * Parsing "yyyy-MM" sets the date to the first of the month, so adding months never has to
     * clamp a day; month 12 plus 1 gives month 01 of the following year.
     */
    public static String addMonths(String dateStr, int months) {
        Date date = parseDate(dateStr, "yyyy-MM");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, months);
        return formatDate(cal.getTime(), "yyyy-MM");
    }

    /**
     * 比较日期大小
     *
     * @param DATE1
     * @param DATE2
     * @return
     * -1 DATE1<DATE2
     *  0 DATE1==DATE2
     *  1 DATE1>DATE2
     *      "yyyy-MM-dd".
     */
    public static int compareDates(String DATE1, String DATE2) {
        // Parses both values as yyyy-MM-dd in the default time zone and compares their epoch
        // milliseconds. Any parse failure, null input included, prints the stack trace and returns
        // 0, the same value as for equal dates.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            return dt1.getTime() > dt2.getTime() ? 1 : (dt1.getTime() < dt2.getTime() ? -1 : 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }


    /**
     * 获取日期中的星期模式
     * X年X月X日/星期X
     *
     * @return
     */
    public static String getCurrentDateWithWeekday() {
        // Fields are read in a fixed UTC+8 zone whatever the device zone is, so near midnight the
        // day can differ from getCurrentDate.
        Calendar c = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8:00");
        c.setTimeZone(timeZone);
        // Calendar.MONTH counts January as 0, hence the +1 on the month below.
        String year = String.valueOf(c.get(Calendar.YEAR));
        // 小1个月
        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; Sunday maps to 天 and Monday to 一,
        // so the text ends in forms such as 星期天 or 星期一.
        if ("1".equals(week)) {
            week = "天";
        } else if ("2".equals(week)) {
            week = "一";
        } else if ("3".equals(week)) {
            week = "二";
        } else if ("4".equals(week)) {
            week = "三";
        } else if ("5".equals(week)) {
            week = "四";
        } else if ("6".equals(week)) {
            week = "五";
        } else if ("7".equals(week)) {
            week = "六";
        }
        // No field is zero-padded, so March 7 appears as 3月7日.
        return year + "年" + month + "月" + day + "日/星期" + week;
    }

    /**
     * 获取当前中客星期
     *
     * @return
     */
    public static String getTodayChineseWeekday() {
        // Unlike getCurrentDateWithWeekday, this reads the weekday in the device's default time
        // zone and returns only the character, for example 一 for Monday.
        Calendar cal = Calendar.getInstance();
        String weekday = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));

        if ("1".equals(weekday)) {
            weekday = "天";
        } else if ("2".equals(weekday)) {
            weekday = "一";
        } else if ("3".equals(weekday)) {
            weekday = "二";
        } else if ("4".equals(weekday)) {
            weekday = "三";
        } else if ("5".equals(weekday)) {
            weekday = "四";
        } else if ("6".equals(weekday)) {
            weekday = "五";
        } else if ("7".equals(weekday)) {
            weekday = "六";
        }
        return weekday;
    }

    // 将非单字节字符按UTF-8编码为%XX形式
    public static String urlEncode(String str) {
        // Chars from 0 to 255 are appended unchanged, spaces and reserved characters such as '&'
        // included; only chars above 255 are written as UTF-8 percent escapes, so '中' (U+4E2D)
        // becomes %E4%B8%AD.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            byte[] b = null;
            if (c >= 0 && c <= 255) {
                sb.append(c);
            } else {
                try {
                    b = Character.toString(c).getBytes("utf-8");
                } catch (Exception ex) {
                    Log.e("StringUtil", ex.getMessage());
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    // Java bytes are signed, so adding 256 maps a negative byte such as -28 back
                    // to 228 (E4). Every byte of a multi-byte UTF-8 sequence is at least 0x80, so
                    // toHexString gives two digits here.
                    int k = b[j];
                    if (k < 0)
                        k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }


    /**
     * Encodes the string with currentCharset, or with the platform default when none is given, and
     * decodes those bytes as toCharset. The result is new text built from those bytes, not the
     * same characters in another encoding. The input comes back unchanged for blank input, a blank
     * target, matching names, or an unsupported charset name.
     */
    public static String convertCharset(String str, String currentCharset, String toCharset) {
        if (isEmpty(str)) {
            return str;
        }
        // 如果需要编码为空，或者当前的编码与编码是一致的
        if (isEmpty(toCharset)) {
            return str;
        }
        if (currentCharset == null) {
            currentCharset = "";
        }
        // currentCharset was changed from null to "" above, so this comparison cannot throw; names
        // are compared ignoring case and surrounding whitespace.
        if (toCharset.trim().equalsIgnoreCase(currentCharset.trim())) {
            return str;
        }

        try {
            if (isEmpty(currentCharset))
                return new String(str.getBytes(), toCharset);
            else
                return new String(str.getBytes(currentCharset), toCharset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 是否有路径匹配
     *
     * @param path
     * @param patterns
     * @return
     */
    public static boolean matchesAny(String path, String[] patterns) {
        // Returns true at the first pattern that matches the whole path; matchesRegex rejects null
        // entries, so they are passed over.
        if (path == null || patterns == null) {
            return false;
        }

        for (String pattern : patterns) {
            if (matchesRegex(path, pattern)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesRegex(String path, String regex) {
        if (regex == null) return false;
        // Pattern.matches needs the entire path to match, so "a.*" matches "abc" but "b" does not;
        // the regex is compiled again on every call.
        return Pattern.matches(regex, path);
    }

    /**
     * 中文到unicode
     *
     * @param s
     * @return
     * @throws Exception
     */
    public static String unicodeEscape(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 128) {
                sb.append("\\u" + Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Delegates to generateRandomString with the same arguments in the other order.
     */
    public static String randomStringByTypes(int codeCount, int[] types) {
        return generateRandomString(types, codeCount);
    }

    /**
     * Each type code adds one code-point range to rangeBegin and rangeEnd. Unknown codes are
     * ignored, and a repeated code adds its range again, which makes that class more likely. Each
     * output char picks a range uniformly first, so with {TYPE_UPPER, TYPE_DIGIT} about half the
     * chars are letters and half digits, whatever the range sizes.
     */
    public static String generateRandomString(int[] codeTypes, int codeCount) {
        int i; //生成的随机数
        int count = 0; //生成的密码的长度
        int size = 100;
        //范围，字符ascii码连续的可以在一起，
        //例如大写字母65-90,小写字母97-122
        //而阿拉伯数字和汉字不连续则要分开
        int[] rangeBegin = new int[size];
        int[] rangeEnd = new int[size];
        int areaCount = 0;
        for (int j = 0; j < codeTypes.length && areaCount <= rangeBegin.length; j++) {
            if (codeTypes[j] == TYPE_CHINESE) { // 中文
                // This range lies in the CJK Unified Ideographs block, so TYPE_CHINESE yields
                // Chinese characters.
                rangeBegin[areaCount] = 0x4E00;
                rangeEnd[areaCount] = 0x9FB0;
                areaCount++;
            } else if (codeTypes[j] == TYPE_LOWER) { // 小写字母
                rangeBegin[areaCount] = 97;
                rangeEnd[areaCount] = 122;
                areaCount++;
            } else if (codeTypes[j] == TYPE_UPPER) { // 大写字母
                rangeBegin[areaCount] = 65;
                rangeEnd[areaCount] = 90;
                areaCount++;
            } else if (codeTypes[j] == TYPE_DIGIT) { //数字
                rangeBegin[areaCount] = 48;
                rangeEnd[areaCount] = 57;
                areaCount++;
            }
        }

        //最后生成密码
        Random r = new Random();
        StringBuffer pwd = new StringBuffer();
        while (count < codeCount) {
            //随机取范围
            int randomRange = Math.abs(r.nextInt()) % areaCount;
            int start = rangeBegin[randomRange];
            int end = rangeEnd[randomRange];
            //随机一个数在范围内
            i = Math.abs(r.nextInt()) % (end - start) + start;
            char c = (char) i;
            pwd.append(c);
            count++;
        }
        return pwd.toString();
    }


    /**
     * 忽略空格比较字符串是否是同一个东西
     *
     * @param val1
     * @param val2
     * @return
     */
    public static boolean equalsIgnoreBlank(String val1, String val2, boolean isNullAsEmpty) {
        // Both values are trimmed first, so " a " equals "a". null and "" (or a blank string) are
        // equal only when isNullAsEmpty is true. When it is false, null matches only null, and an
        // empty or blank string matches only another empty or blank one.
        val1 = trimSafe(val1);
        val2 = trimSafe(val2);
        if (val1 == null) {
            if (val2 == null)
                return true;
            else if (0 == val2.length() && isNullAsEmpty)
                return true;
            else
                return false;
        }
        if (0 == val1.length()) {
            if (isNullAsEmpty) {
                return isEmpty(val2);
            } else {
                if (val2 != null && 0 == val2.length())
                    return true;
                else
                    return false;
            }

        }
        if (isNullAsEmpty)
            return val1.equals(val2);
        else
            return val1.equals(val2);
    }

    /**
     * Returns null for null instead of throwing; any other value is trimmed.
     */
    public static String trimSafe(String param) {
        return (param == null ? param : param.trim());
    }

    /**
     * 根据毫秒生成时分秒
     * d天h小时m分s秒
     *
     * @param durationMillis
     * @return
     */
    public static String formatDuration(long durationMillis, boolean showZero) {
        // The milliseconds are truncated to whole seconds and split into days, hours, minutes and
        // seconds. The largest non-zero unit is always shown, and smaller units that are zero are
        // left out unless showZero is true. For example, 90061000 ms is 90061 s and gives
        // 1天1小时1分1秒, while 3600000 ms with showZero false gives 1小时.
        long duration = (durationMillis / 1000);
        int day = (int) duration / (24 * 3600);
        int hour = (int) (duration % (24 * 3600)) / 3600;
        int minute = (int) (duration % 3600) / 60;
        long second = duration % 60;//剩余的秒数


        StringBuilder sb = new StringBuilder();
        if (day > 0) {
            sb.append(day).append("天").append((hour == 0 && !showZero) ? "" : (hour + "小时"))
                    .append((minute == 0 && !showZero) ? "" : (minute + "分"))
                    .append((second == 0 && !showZero) ? "" : (second + "秒"));
        } else if (hour > 0) {
            sb.append(hour + "小时")
                    .append((minute == 0 && !showZero) ? "" : (minute + "分"))
                    .append((second == 0 && !showZero) ? "" : (second + "秒"));
        } else if (minute > 0) {
            sb.append(minute + "分")
                    .append((second == 0 && !showZero) ? "" : (second + "秒"));
        } else {
            // Below one minute only seconds are shown, so inputs under 1000 ms give 0秒.
            sb.append(second + "秒");
        }

        return sb.toString();
    }


    /**
     * Standard 36-character form with dashes, in uppercase.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * The separator goes only between elements, so {1,2,3} with "," gives "1,2,3"; null or empty
     * input gives "". Bytes are written as signed decimals, so (byte) 0xFF appears as -1.
     */
    public static String joinBytes(byte[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(collection[i]);
            }
        }
        return sb.toString();
    }

    public static String joinShorts(short[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(collection[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Doubles use Java's own decimal text, so 1 is written as 1.0.
     */
    public static String joinDoubles(double[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(collection[i]);
            }
        }
        return sb.toString();
    }

    public static String joinFloats(float[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(collection[i]);
            }
        }
        return sb.toString();
    }

    public static String joinInts(int[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(collection[i]);
            }
        }
        return sb.toString();
    }

    public static String joinLongs(long[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(collection[i]);
            }
        }
        return sb.toString();
    }

    /**
     * null elements are written as the text "null", whereas joinObjects writes them as "" through
     * asString.
     */
    public static String joinStrings(String[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(collection[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Each element goes through asString, so nested arrays are flattened and null elements become
     * empty; {"a", null} gives "a,".
     */
    public static String joinObjects(Object[] collection, String modelSplit) {
        StringBuilder sb = new StringBuilder();
        if (collection != null) {
            for (int i = 0; i < collection.length; i++) {
                if (i > 0) {
                    sb.append(modelSplit);
                }
                sb.append(asString(collection[i]));
            }
        }
        return sb.toString();
    }

    // 获取字符串长度（中文按两个字节计算） 
    public static int byteLength(String message) {
        // Counts 1 for each char below 128 and 2 for every other char, so "ab中" gives 4, and a
        // character stored as a surrogate pair counts 4.
        if (message == null) {
            return 0;
        }
        char[] messages = message.toCharArray();
        int byteLen = 0;
        for (char cc : messages) {
            if (cc >= 128) {
                byteLen += 2;
            } else {
                byteLen += 1;
            }
        }
        return byteLen;
    }

    // 将特殊字符根据前缀转换成字符串输出
    public static String escapeWithPrefix(String str, String prefix) {
        // Letters and digits pass through. Other chars below 256 become the prefix plus two
        // lowercase hex digits, with a 0 added below 16, and chars from 256 up become the prefix,
        // 'u' and their hex. With "%", "a b" gives a%20b and '中' gives %u4e2d. The letter and
        // digit checks follow Unicode, so 'é' is kept as it is.
        if (str == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        // Six output chars per input char covers the longest form with a one-character prefix,
        // such as %u4e2d.
        buffer.ensureCapacity(str.length() * 6);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c)) {
                buffer.append(c);
            } else if (c < 256) {
                buffer.append(prefix);
                if (c < 16)
                    buffer.append("0");
                buffer.append(Integer.toString(c, 16));
            } else {
                buffer.append(prefix + "u");
                buffer.append(Integer.toString(c, 16));
            }
        }
        return buffer.toString();
    }

    // 将特征字符串转换成字符串输出
    public static String escape(String source) {
        // Escapes with "%" as the prefix; unescape reverses it.
        return escapeWithPrefix(source, "%");
    }

    // 将特征字符串还原
    public static String unescape(String source) {
        return unescapeWithPrefix(source, "%");
    }

    // 将根据前缀的特殊字符串还原字符串
    public static String unescapeWithPrefix(String source, String prefix) {
        // Reverses escapeWithPrefix. At each prefix, a following 'u' means four hex digits and
        // anything else means two. Text between prefixes is copied in one piece, found with
        // indexOf. The offsets assume a one-character prefix. For example, "a%20b%u4e2d" gives "a
        // b中".
        if (source == null) {
            return source;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.ensureCapacity(source.length());
        int pos = 0;
        while (pos < source.length()) {
            int index = source.indexOf(prefix, pos);
            if (index == pos && source.charAt(pos + 1) == 'u') {
                buffer.append((char) Integer.parseInt(source.substring(pos + 2, pos + 6), 16));
                pos = pos + 6;
            } else if (index == pos) {
                buffer.append((char) Integer.parseInt(source.substring(pos + 1, pos + 3), 16));
                pos = pos + 3;
            } else if (index == -1) {
                buffer.append(source.substring(pos));
                pos = source.length();
            } else {
                buffer.append(source.substring(pos, index));
                pos = index;
            }
        }
        return buffer.toString();
    }

    /**
     * Each element is followed by a comma and the final comma is then deleted, so {"a","b"} gives
     * "a,b"; null elements appear as "null", and a null or empty array gives "".
     */
    public static String joinWithComma(String[] args) {
        StringBuilder sb = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                sb.append(arg).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Same output as the array form, but the list must not be null because size is called on it
     * first.
     */
    public static String joinWithComma(List<String> args) {
        StringBuilder sb = new StringBuilder();
        if (args.size() != 0) {
            for (int i = 0; i < args.size(); i++) {
                sb.append(args.get(i)).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Pads only 0 to 9, so 7 gives "07", while 12 and -3 come back unpadded.
     */
    public static String padZero(int value) {
        if (value >= 0 && value <= 9) {
            return "0" + value;
        }
        return "" + value;
    }

    /**
     * Uses the device's default time zone and locale.
     */
    public static String getCurrentDate() {
        long timeStamp = System.currentTimeMillis();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeStamp));
    }

    public static String getCurrentDateCompact() {
        long timeStamp = System.currentTimeMillis();
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(timeStamp));
    }

    public static String getCurrentDateTime() {
        return formatNow("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Builds a new SimpleDateFormat on each call; an invalid pattern throws
     * IllegalArgumentException to the caller.
     */
    public static String formatNow(String format) {
        long timeStamp = System.currentTimeMillis();
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeStamp));
    }

    /**
     * Year, month, day, hour, minute and second with no separators, giving a 14-digit string in
     * the default time zone.
     */
    public static String getCurrentTimestamp() {
        long timeStamp = System.currentTimeMillis();
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(timeStamp));
    }


    public static boolean isNullOrEmptyString(String param) {
        // Also treats the literal text "null" as empty, which is what String.valueOf gives for a
        // null reference; whitespace-only strings do not count as empty here.
        return param == null || "".equals(param) || (param.length() == 0) || param.equals("null");
    }

    /**
     * Finds matches of the regex match from left to right and stops at the ntl-th, returning where
     * it starts; s "a,b,c", match "," and ntl 2 give 3. With fewer than ntl matches the loop ends
     * after a failed find, and m.start() throws IllegalStateException.
     */
    public static int indexOfNth(String s, String match, int ntl) {
        Pattern p = Pattern.compile(match);
        Matcher m = p.matcher(s);
        int i = 0;
        while (m.find()) {
            i++;
            if (i == ntl) {
                break;
            }
        }
        return m.start();
    }

    /**
     * format  --> yyyy-MM-dd HH:mm:ss
     *
     * @param startDayCount
     * @param type
     * @return
     */
    public static String formatDateOffset(int startDayCount, String type) {
        // Moves the current moment, time of day included, by startDayCount days (a negative count
        // goes back) and formats it with the type pattern; a failure prints the stack trace and
        // returns null.
        try {
            Calendar cd = Calendar.getInstance();
            cd.add(Calendar.DAY_OF_MONTH, startDayCount);
            return formatDate(cd.getTime(), type);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Current epoch milliseconds, an underscore, then a random number from 1000 to 9999.
     */
    public static String generateUniqueId() {
        return System.currentTimeMillis() + "_" + randomFourDigit();
    }

    public static int randomThreeDigit() {
        // nextInt(900) gives 0 to 899, so the result always has three digits, from 100 to 999.
        return new Random().nextInt(900) + 100;
    }

    public static int randomFourDigit() {
        // nextInt(9000) gives 0 to 8999, so the result is from 1000 to 9999.
        return new Random().nextInt(9000) + 1000;
    }

    /**
     * Only null and "" fall back to def; a whitespace-only value is returned as it is.
     */
    public static String defaultIfEmpty(String value, String def) {
        if (value == null || value.equals("")) {
            return def;
        }
        return value;
    }

    /**
     * Returns null for blank input or when value equals regexExclude exactly. The comparison is
     * plain string equality, not a regex match, and it runs before trimming, so " x " is not
     * excluded by "x".
     */
    public static String trimExcluding(String value, String regexExclude) {
        if (isBlank(value)) {
            return null;
        }
        if (regexExclude.equals(value)) {
            return null;
        }
        return value.trim();
    }

    /**
     * Lowercase with dashes, as UUID.toString produces it.
     */
    public static String randomUuidLower() {
        return UUID.randomUUID().toString();
    }

    /**
     * 去掉所有的特殊符号和空格
     *
     * @param text
     * @return
     */
    public static String removeSpecialChars(String text) {
        try {
            // Plain spaces are removed first, then the character class strips the listed ASCII and
            // full-width symbols, leaving letters, digits and other whitespace such as tabs, which
            // trim removes only at the ends. A null text throws inside the try, and the method
            // prints the trace and returns null.
            text = text.replace(" ", "");
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].\\-_\\\\<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？·]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(text);
            return m.replaceAll("").trim();
        } catch (Exception ex) {
            ex.printStackTrace();
            return text;
        }
    }

    /**
     * If path contains the app's package name, everything before the name is replaced by the
     * external storage root and a separator. With package com.example.app and root /sdcard,
     * "/data/x/com.example.app/files/a" becomes "/sdcard/com.example.app/files/a". Paths without
     * the name come back unchanged, and an empty path gives "".
     */
    public static String resolveExternalPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String packageName = context.getPackageName();
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        int packageNameIndex = path.indexOf(packageName);
        if (packageNameIndex == -1) {
            return path;
        }
        return sdcard + File.separator + path.substring(packageNameIndex);
    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return true -> 有emoji, false -> 不包含emoji
     */
    public static boolean containsEmoji(CharSequence source) {
        // Matches any code point from U+1F000 to U+1F7FF (the two surrogate-pair ranges) or from
        // U+2600 to U+27FF; the pattern is compiled again on every call.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        Matcher emojiMatcher = emoji.matcher(source);
        if (emojiMatcher.find()) {
            return true;
        }

        return false;
    }

    /**
     * 去除emoji表情
     *
     * @param source
     * @return
     */
    public static CharSequence removeEmoji(CharSequence source) {
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        Matcher emojiMatcher = emoji.matcher(source);
        // Removes every character the same pattern as containsEmoji finds and returns the result
        // as a String.
        return emojiMatcher.replaceAll("");
    }

    public static boolean isEmptyObject(Object obj) {
        // True only for null or an empty String; "".equals(obj) is false for any non-String, such
        // as an empty StringBuilder.
        return (obj == null || "".equals(obj));
    }
}
