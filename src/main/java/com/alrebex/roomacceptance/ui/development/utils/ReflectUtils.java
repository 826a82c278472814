package com.alrebex.roomacceptance.ui.development.utils;

import com.alrebex.roomacceptance.util.Logger;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class ReflectUtils {
    /**
     * Finds the first public method, inherited ones included, whose name equals "get" + fieldName
     * ignoring case, and invokes it. Example: "ZLICENCE_RQ" matches getZlicence_rq, but not
     * getZlicenceRq, because underscores are kept. Returns null when nothing matches. Exceptions
     * from the call propagate.
     */
    public static Object getFieldValue(Object object, String fieldName) throws Exception {
        Method[] methods = object.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (("get" + fieldName).toLowerCase().equals(methods[i].getName().toLowerCase())) {
                return methods[i].invoke(object);
            }
        }
        return null;
    }

    /**
     * The setter is looked up only among clz's own declared methods, with the exact parameter
     * type. Example: "zlicence_id" becomes setZlicenceId(typeName). Any failure, including a bad
     * cast of value, is logged and swallowed.
     */
    public static void setFieldValue(Object object, Class<?> clz, String fieldName, Class<?> typeName, Object value) {
        fieldName = toCamelCase(fieldName);
        //首字母大写
        String methodName = "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
        try {
            Method method = clz.getDeclaredMethod(methodName, typeName);
            method.invoke(object, coerceValue(typeName, value));
        } catch (Exception e) {
            Logger.warn("ClassUtil.setValue()  错误,fieldName:" + fieldName + ",value:" + value + ",msg:" + e.getMessage());
        }
    }

    /**
     * Replaces null with a default for the target type: 0, "", true, or BigDecimal 0. An Integer
     * value is converted only for a BigDecimal target. BigDecimal values are rebuilt from their
     * string form. Anything else goes through type.cast, which throws on a mismatch.
     */
    private static Object coerceValue(Class<?> type, Object value) {
        if (type == int.class) {
            return value == null ? 0 : value;
        } else if (type == short.class) {
            return value == null ? 0 : value;
        } else if (type == byte.class) {
            return value == null ? 0 : value;
        } else if (type == double.class) {
            return value == null ? 0 : value;
        } else if (type == long.class) {
            return value == null ? 0 : value;
        } else if (type == String.class) {
            return value == null ? "" : value;
        } else if (type == boolean.class) {
            return value == null ? true : value;
        } else if (type == BigDecimal.class) {
            return value == null ? new BigDecimal(0) : new BigDecimal("" + value);
        }
        return type.cast(value);
    }


    /**
     * s must not end with "_", because the character after the first underscore is read. Example:
     * "a_b_c" becomes "a_B_c", then "aBc".
     */
    public static String toCamelCase(String s) {
        if (s == null || !s.contains("_")) {
            return s;
        }
        int index = s.indexOf("_") + 1;
        char c = ("" + s.charAt(index)).substring(0, 1).toUpperCase().toCharArray()[0];
        // Only the character right after the first underscore is upper-cased
        s = (s.substring(0, index) + c + s.substring(index + 1)).replace("_", "");
        return s;
    }


}
