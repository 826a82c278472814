/*
 * Static string helpers used across the app: null and blank checks, equality, numeric and date
 * comparison, lenient number conversion, path and Uri normalisation, random ids and time stamps,
 * emoji filtering, check-point labels and JSON list parsing through Gson. Many public methods are
 * one-line aliases, so a change in behaviour belongs in the core method they call, such as
 * isEqual, nullToEmpty, normalizePath, generateId, randomString, formatGuid, toInt,
 * buildRectifyDesc or getMarkText. State shared across calls is the name serial counter and one
 * Random. Date formats are built fresh on each call.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类：判空、比较、转换、编号生成。
 */
public class StringUtils {

    /** 数据标记 "X" 表示是。 */
    private static final String FLAG_TRUE = "X";

    /**
     * Candidate formats for parseDate, tried in this order. The first one that parses the whole
     * text wins.
     */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd",
            "yyyy.MM.dd", "yyyy-MM"};

    /**
     * Starts at a random value in 0–999. Atomic increments give each caller a distinct consecutive
     * value, and getNameSerial reduces it modulo 10000.
     */
    private static final AtomicInteger SERIAL = new AtomicInteger(new Random().nextInt(1000));
    private static final Random RANDOM = new Random();

    // ---------------------------------------------------------------- 判空

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** null，或文本为空。 */
    public static boolean isEmpty(Object obj) {
        // Uses toString, so any object whose text is empty counts as empty. A String argument
        // binds to the CharSequence overload at compile time instead.
        return obj == null || obj.toString().length() == 0;
    }

    public static boolean isEmptyStr(String str) {
        // Binds to isEmpty(CharSequence) because String is the more specific parameter type, so "
        // " is not empty here.
        return isEmpty(str);
    }

    /** null、空串或只有空白时为 true。 */
    public static boolean isBlank(CharSequence str) {
        // Example: " \t" trims to "" and is blank, while isEmpty returns false for it.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    /** null、空的字符序列、空的集合或 Map 为 true。 */
    public static boolean isNullOrEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Any other type, including an empty array or a number, is never empty here.
        return false;
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNodeEmpty(Object node) {
        return node == null;
    }

    /** 对象的每个实例字段都为 null（字符串为空）时为 true。 */
    public static boolean isEmptyObject(Object bean) {
        if (bean == null) {
            return true;
        }
        Class<?> cls = bean.getClass();
        // Walks the class and each superclass up to Object, so inherited fields count too. Static
        // and synthetic fields are skipped.
        while (cls != null && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    // Only a null reference or a zero-length CharSequence counts as empty. A
                    // nested object is non-empty even if all of its own fields are null.
                    if (value instanceof CharSequence) {
                        if (((CharSequence) value).length() > 0) {
                            return false;
                        }
                    } else if (value != null && !field.getType().isPrimitive()) {
                        return false;
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is treated as holding data, so the bean is
                    // reported as non-empty.
                    return false;
                }
            }
            cls = cls.getSuperclass();
        }
        return true;
    }

    public static boolean isEmptyBean(Object bean) {
        return isEmptyObject(bean);
    }

    /** 非空且不是 "null"。 */
    public static boolean isValid(String str) {
        // Example: " NULL " is not blank, but trimmed it equals "null" ignoring case, so the
        // result is false.
        return !isBlank(str) && !"null".equalsIgnoreCase(str.trim());
    }

    /** 方位等编码：非空、只含数字。 */
    public static boolean isValidCode(String code) {
        return isNumeric(code);
    }

    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // Character.isDigit also accepts non-ASCII digits. A sign, decimal point or space makes
        // the result false, so "-1" and "1.5" are both rejected.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isUrl(String str) {
        if (isEmpty(str)) {
            return false;
        }
        String lower = str.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    // ---------------------------------------------------------------- 比较

    /** 两个都为 null 时相等。 */
    public static boolean isEqual(String a, String b) {
        // Case-sensitive, and "" is not equal to null.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEquals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equals(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSameValue(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isSameId(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean matches(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean equalsValue(String a, String b) {
        return isEqual(a, b);
    }

    /** 验证码比较，忽略大小写与首尾空白。 */
    public static boolean isCodeMatch(String input, String code) {
        if (input == null || code == null) {
            return false;
        }
        // Example: " aB3 " matches "Ab3". A null on either side never matches, unlike isEqual.
        return input.trim().equalsIgnoreCase(code.trim());
    }

    /** code 等于 successCode（如 "200"）。 */
    public static boolean isSuccessCode(String code, String successCode) {
        // Plain isEqual, so a null code matches a null successCode.
        return isEqual(code, successCode);
    }

    /** 字典序比较，null 视为 ""。 */
    public static int compareStrings(String a, String b) {
        // null sorts like "", so compareStrings(null, "") is 0 and null comes before any non-empty
        // text.
        return nullToEmpty(a).compareTo(nullToEmpty(b));
    }

    public static int compareDateStrings(String a, String b) {
        return compareDate(a, b);
    }

    public static int compareDates(String a, String b) {
        return compareDate(a, b);
    }

    /**
     * 按日期比较两个日期字符串；不能解析为日期的值排在最前，两者都不能解析时按字典序。
     */
    public static int compareDate(String a, String b) {
        Date da = parseDate(a);
        Date db = parseDate(b);
        if (da == null && db == null) {
            return compareStrings(a, b);
        }
        // Example: compareDate("abc", "2023-01-01") is -1, and the reverse call is 1.
        if (da == null) {
            return -1;
        }
        if (db == null) {
            return 1;
        }
        return da.compareTo(db);
    }

    /** 两者都是数字时按数值比较，否则按日期比较。 */
    public static int compare(String a, String b) {
        // BigDecimal.compareTo ignores scale, so "1.0" and "1" compare equal, and "2" against "10"
        // gives -1 where text order would give 1. If only one side is numeric, both go through
        // compareDate.
        BigDecimal na = toBigDecimal(a);
        BigDecimal nb = toBigDecimal(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        return compareDate(a, b);
    }

    private static BigDecimal toBigDecimal(String s) {
        if (isBlank(s)) {
            return null;
        }
        try {
            // Trims first. BigDecimal also accepts exponent forms such as "1E+3".
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date parseDate(String s) {
        if (isBlank(s)) {
            return null;
        }
        String text = s.trim();
        for (String pattern : DATE_PATTERNS) {
            // Each attempt gets a fresh format, so concurrent callers never share SimpleDateFormat
            // state, which is not thread-safe.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient, so out-of-range fields such as month 13 fail instead of rolling into
            // the next year.
            format.setLenient(false);
            try {
                Date date = format.parse(text);
                // parse succeeds on a matching prefix and ignores the rest, so the re-formatted
                // length must equal the input length. Example: "2023-5-1" parses with "yyyy-MM-dd"
                // but formats to "2023-05-01" (10 characters against 8), and "2023-05-01abc" is
                // rejected the same way.
                if (format.format(date).length() == text.length()) {
                    return date;
                }
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 转换

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String emptyIfNull(String str) {
        return nullToEmpty(str);
    }

    public static String orEmpty(String str) {
        return nullToEmpty(str);
    }

    public static String toSafeString(String str) {
        return nullToEmpty(str);
    }

    public static String toDisplayText(String str) {
        return nullToEmpty(str);
    }

    /** 去掉文件名里不允许的字符（\ / : * ? " < > | 和换行）。 */
    public static String filterPathChars(String str) {
        if (str == null) {
            return "";
        }
        // Characters are removed, not replaced: "A/1:2" becomes "A12", so different inputs can
        // give the same name.
        return str.replaceAll("[\\\\/:*?\"<>|\\r\\n]", "");
    }

    public static String toPhotoNamePart(String str) {
        return filterPathChars(str);
    }

    public static int toInt(String str) {
        return toInt((Object) str, 0);
    }

    /** 数字文本（可带小数，取整数部分）转为 int，不能转换时返回 def。 */
    public static int toInt(Object value, int def) {
        if (value == null) {
            return def;
        }
        if (value instanceof Number) {
            // Numbers are truncated toward zero by intValue, so 3.9 gives 3.
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                // Fallback for decimal text: "12.7" gives 12 and "-3.9" gives -3. Out-of-range
                // values clamp, so "1e10" gives 2147483647, and "NaN" gives 0.
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static int toIntOrDefault(Object value, int def) {
        return toInt(value, def);
    }

    public static int parseIntOrDefault(Object value, int def) {
        return toInt(value, def);
    }

    public static Integer toInteger(String str) {
        // Never null: null or unparseable text gives 0.
        return toInt((Object) str, 0);
    }

    public static long parseLongOrDefault(Object value, long def) {
        if (value == null) {
            return def;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // There is no decimal fallback here, unlike toInt, so "1.5" returns def.
            return Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float toFloat(String str) {
        return toFloat(str, 0f);
    }

    public static float toFloat(String str, float def) {
        if (isBlank(str)) {
            return def;
        }
        try {
            // Text is trimmed before parsing. Float.parseFloat also accepts forms such as "1e3"
            // and a trailing "f".
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float toFloatOrDefault(String str, float def) {
        return toFloat(str, def);
    }

    public static double toDouble(String str) {
        if (isBlank(str)) {
            // Blank and unparseable text both give 0, so callers cannot tell them apart from a
            // real "0".
            return 0;
        }
        try {
            return Double.parseDouble(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 数字按 scale 位小数四舍五入后输出，不能转换时输出 "0"。 */
    public static String formatNumber(Object value, int scale) {
        BigDecimal number = value == null ? null : toBigDecimal(value.toString());
        if (number == null) {
            // The fallback is "0" whatever the scale, not for example "0.00".
            return "0";
        }
        // HALF_UP rounds ties away from zero: "2.345" with scale 2 gives "2.35" and "-2.345" gives
        // "-2.35". toPlainString avoids exponent output, so "1E+3" with scale 0 gives "1000".
        return number.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 取字符串中的数字（按出现顺序连起来），没有数字时为 "0"。 */
    public static String extractNumber(String str) {
        if (str == null) {
            return "0";
        }
        // Only ASCII 0–9 are kept, so "A12-3" gives "123", and a minus sign or decimal point is
        // dropped.
        String digits = str.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? "0" : digits;
    }

    // ---------------------------------------------------------------- 路径

    /** 本地路径去掉 file:// 前缀。 */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            return path.substring("file://".length());
        }
        return path;
    }

    public static String fixLocalPath(String path) {
        return normalizePath(path);
    }

    public static String toLocalPath(String path) {
        return normalizePath(path);
    }

    public static String toLocalFile(String path) {
        return normalizePath(path);
    }

    /** 网络地址原样返回，本地路径转为 file 的 Uri。 */
    public static Uri toLocalUri(String path) {
        if (path == null) {
            return null;
        }
        if (isUrl(path) || path.startsWith("content://") || path.startsWith("file://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    public static boolean isContentAuthority(String scheme) {
        // Compares the given value, ignoring case, with the scheme name "content".
        return "content".equalsIgnoreCase(scheme);
    }

    public static boolean isLocalAuthority(String authority) {
        // Exact, case-sensitive match against the external storage, downloads and media document
        // provider authorities.
        return "com.android.externalstorage.documents".equals(authority)
                || "com.android.providers.downloads.documents".equals(authority)
                || "com.android.providers.media.documents".equals(authority);
    }

    // ---------------------------------------------------------------- 编号

    /** 32 位的随机编号（UUID 去掉 "-"）。 */
    public static String generateId() {
        // 32 lowercase hex characters from a random UUID.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 前缀加随机编号。 */
    public static String generateId(String prefix) {
        // A null prefix adds nothing, so the result is then the plain 32-character id.
        return nullToEmpty(prefix) + generateId();
    }

    /**
     * This method and each id method below it down to getUniqueName only delegate to a generateId
     * overload. The prefix versions use generateId(String).
     */
    public static String newAppId(String prefix) {
        return generateId(prefix);
    }

    public static String defaultParentId(String prefix) {
        return generateId(prefix);
    }

    /** 房间编号加随机编号。 */
    public static String buildAppId(String roomNo) {
        return generateId(roomNo);
    }

    public static String randomId() {
        return generateId();
    }

    public static String newId() {
        return generateId();
    }

    public static String newUuid() {
        return generateId();
    }

    public static String generateUuid() {
        return generateId();
    }

    public static String createId() {
        return generateId();
    }

    public static String newJavaId() {
        return generateId();
    }

    public static String newPhotoId() {
        return generateId();
    }

    public static String createUuid() {
        return generateId();
    }

    public static String createUniqueId() {
        return generateId();
    }

    public static String generateUniqueId() {
        return generateId();
    }

    public static String newIdentity() {
        return generateId();
    }

    public static String generateCustomId() {
        return generateId();
    }

    public static String generateUploadVerId() {
        return generateId();
    }

    public static String generateLine() {
        return generateId();
    }

    public static String generateFileName() {
        return generateId();
    }

    public static String generateRandomName() {
        return generateId();
    }

    public static String randomName() {
        return generateId();
    }

    public static String getUniqueName() {
        return generateId();
    }

    /** 6 位随机字母数字。 */
    public static String randomString() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        // 36 possible characters in each of 6 positions give 36^6 = 2,176,782,336 combinations.
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static String randomCode() {
        return randomString();
    }

    public static String getRandomSuffix() {
        return randomString();
    }

    /** GUID 去掉 "-"。 */
    public static String formatGuid(String guid) {
        // null passes through. Other text keeps its case and loses only its hyphens.
        return guid == null ? null : guid.replace("-", "");
    }

    public static String formatUuid(String uuid) {
        return formatGuid(uuid);
    }

    public static String toGuid(String guid) {
        return formatGuid(guid);
    }

    public static String formatKey(String uuid) {
        return formatGuid(uuid);
    }

    public static String toKey(String uuid) {
        return formatGuid(uuid);
    }

    public static String encode(String uuid) {
        return formatGuid(uuid);
    }

    // ---------------------------------------------------------------- 时间

    private static String now(String pattern) {
        // Formats in the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** 当前时间 yyyyMMddHHmmss。 */
    public static String getCurrentTime() {
        return now("yyyyMMddHHmmss");
    }

    public static String getCurrentTimeString() {
        return getCurrentTime();
    }

    /** 当前日期 yyyyMMdd。 */
    public static String getCurrentDate() {
        return now("yyyyMMdd");
    }

    public static String getDirName() {
        return getCurrentDate();
    }

    /** 照片名称的时间部分 yyyyMMddHHmmss。 */
    public static String getNameCode() {
        return getCurrentTime();
    }

    /** 照片名称的序号部分：递增的 4 位序号。 */
    public static String getNameSerial() {
        // Example: a counter of 42 gives "0042", and 10000 gives 10000 % 10000 = "0000", so
        // serials repeat every 10000 calls.
        return String.format(Locale.US, "%04d", SERIAL.incrementAndGet() % 10000);
    }

    // ---------------------------------------------------------------- 设备

    /** 设备标识（ANDROID_ID）。 */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing value gives "" instead of null.
        return nullToEmpty(id);
    }

    // ---------------------------------------------------------------- 文字过滤

    private static final Pattern EMOJI = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    public static boolean containsEmoji(CharSequence text) {
        // EMOJI matches supplementary code points U+1F000–U+1FBFF and the symbol range
        // U+2600–U+27FF. A single match anywhere is enough.
        return text != null && EMOJI.matcher(text).find();
    }

    public static CharSequence filterEmoji(CharSequence text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = EMOJI.matcher(text);
        // Returns the same instance when nothing matches. Otherwise it returns a new String with
        // every match removed, so "ok☀" gives "ok".
        return matcher.find() ? matcher.replaceAll("") : text;
    }

    // ---------------------------------------------------------------- 检查项标记

    /** 合格 "合格"，整改 "需整改"，砸掉 "需砸掉"，其他 ""。 */
    public static String buildRectifyDesc(String ext2, String whetherRectify, String whetherStandard) {
        // Priority is whetherStandard, then whetherRectify, then ext2, even though ext2 is the
        // first parameter. Each flag must equal "X" exactly, so "x" counts as not set. Example:
        // standard "X" with rectify "X" gives "合格".
        if (FLAG_TRUE.equals(whetherStandard)) {
            return "合格";
        }
        if (FLAG_TRUE.equals(whetherRectify)) {
            return "需整改";
        }
        if (FLAG_TRUE.equals(ext2)) {
            return "需砸掉";
        }
        return "";
    }

    public static String getCheckResult(String ext2, String whetherRectify, String whetherStandard) {
        return buildRectifyDesc(ext2, whetherRectify, whetherStandard);
    }

    public static String getCheckResultText(String ext2, String whetherRectify, String whetherStandard) {
        return buildRectifyDesc(ext2, whetherRectify, whetherStandard);
    }

    /** 需整改为 "整"，需砸掉为 "砸"，其他 ""。 */
    private static String markOf(String whetherRectify, String ext2) {
        // Takes whetherRectify before ext2, the reverse of buildRectifyDesc's parameter order, and
        // ignores whetherStandard. A point flagged both standard and rectify therefore shows "整"
        // here but "合格" from buildRectifyDesc.
        if (FLAG_TRUE.equals(whetherRectify)) {
            return "整";
        }
        if (FLAG_TRUE.equals(ext2)) {
            return "砸";
        }
        return "";
    }

    public static String getMarkText(com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList point) {
        // A null point gives "" without calling its getters.
        return point == null ? "" : markOf(point.getWhether_rectify(), point.getExt2());
    }

    public static String getStatusLabel(com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList point) {
        return getMarkText(point);
    }

    public static String getCircleText(com.alrebex.roomacceptance.model.OneProjectUnitCheckPointsList point) {
        return getMarkText(point);
    }

    // ---------------------------------------------------------------- 列表解析

    /**
     * 把 data[listKey] 数组的每一项转为 cls；项里 key 的值（对象或数组）先转为 json 文本。
     */
    public static <T> List<T> parseList(JSONObject data, String listKey, String key,
                                        boolean lift, Class<T> cls) throws org.json.JSONException {
        // Passes a null subKey, so lift has no effect in this overload.
        return parseList(data, listKey, key, null, lift, cls);
    }

    /**
     * 同上；lift 为 true 时再把 item[key][subKey] 的值提到项里的 subKey 下（转为 json 文本）。
     */
    public static <T> List<T> parseList(JSONObject data, String listKey, String key, String subKey,
                                        boolean lift, Class<T> cls) throws org.json.JSONException {
        List<T> result = new ArrayList<>();
        // A missing listKey, or one whose value is not an array, gives an empty list.
        JSONArray array = data.optJSONArray(listKey);
        if (array == null) {
            return result;
        }
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            // Throws JSONException if an element is not an object.
            JSONObject item = array.getJSONObject(i);
            Object value = item.opt(key);
            // Each item is changed in place inside data, so the caller's JSONObject also holds the
            // stringified values afterwards. Numbers and booleans are turned into text too, while
            // a JSON null or a missing key is left alone.
            if (value != null && value != JSONObject.NULL && !(value instanceof String)) {
                item.put(key, value.toString());
            }
            // value was read before the put above, so it still holds the JSONObject although
            // item[key] is now text. Arrays are never lifted. Example: {"a":{"b":1}} with key "a"
            // and subKey "b" becomes {"a":"{\"b\":1}","b":"1"}.
            if (lift && subKey != null && value instanceof JSONObject) {
                Object sub = ((JSONObject) value).opt(subKey);
                if (sub != null && sub != JSONObject.NULL) {
                    item.put(subKey, sub.toString());
                }
            }
            // Gson maps the rewritten item text onto cls, and its parse exceptions reach the
            // caller.
            result.add(gson.fromJson(item.toString(), cls));
        }
        return result;
    }

    public static <T> List<T> parseListFromJson(JSONObject data, String listKey, String key,
                                                boolean lift, Class<T> cls) throws org.json.JSONException {
        return parseList(data, listKey, key, lift, cls);
    }

    public static <T> List<T> parseModelList(JSONObject data, String listKey, String key, String subKey,
                                             boolean lift, Class<T> cls) throws org.json.JSONException {
        return parseList(data, listKey, key, subKey, lift, cls);
    }
}
