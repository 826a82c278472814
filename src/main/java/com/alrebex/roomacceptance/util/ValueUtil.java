/*
 * Checks strings for emptiness and reads loose values as doubles, falling back to a default the
 * caller supplies.
 */
package com.alrebex.roomacceptance.util;

/**
 * 取值工具：判空与数值转换。
 */
public class ValueUtil {

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    /** 转为 double（可带小数），null 或不是数字时为 def。 */
    public static double toNumber(Object value, double def) {
        if (value == null) {
            return def;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Text is trimmed first, so " 3.5 " gives 3.5, while "abc" or "" throws and yields def.
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
