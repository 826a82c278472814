/*
 * Reflection utilities for reading and writing bean properties by name and for listing a class's
 * fields. Getters are found case-insensitively among public methods. Setters are built from a
 * possibly underscored name through toCamelCase, with the value converted to the setter's
 * parameter type. Field lists are gathered from the class and each superclass below Object;
 * getQuestionFields keeps only fields annotated with QuestionFiled and sorts them by the
 * annotation's sortOrder.
 */
package com.alrebex.roomacceptance.ui.correctionnotice.helper;

import com.alrebex.roomacceptance.ui.correctionnotice.constant.QuestionFiled;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 反射工具类
 */
public class ReflectHelper {

    /**
     * Invokes the first public method whose name equals get or is plus fieldName, ignoring case,
     * so "name" matches getName or isName. Returns null when none matches; invocation errors
     * propagate to the caller.
     */
    public static Object getPropertyValue(Object o, String fieldName)
            throws Exception {
        Class clazz = o.getClass();
        Method[] methods = clazz.getMethods();
        Object value = null;
        for (int i = 0; i < methods.length; i++) {

            if (("get" + fieldName).toLowerCase().equals(methods[i].getName().toLowerCase())
                    || ("is" + fieldName).toLowerCase().equals(methods[i].getName().toLowerCase())) {

                value = methods[i].invoke(o);
                break;
            }

        }
        return value;

    }

    /**
     * Example: methodName "check_date" becomes "checkDate" and then "setCheckDate". The method is
     * looked up only among those declared by clazz itself, with exactly the param type, and any
     * failure is printed rather than thrown.
     */
    public static void setPropertyValue(Object object, Class<?> clazz,
                                        String methodName, Class<?> param, Object o_value) {
        String str_method_name = toCamelCase(methodName);
        str_method_name = "set"
                + str_method_name.substring(0, 1).toUpperCase()
                + str_method_name.substring(1);
        try {
            Method set_method = clazz.getDeclaredMethod(str_method_name, param);
            Object arg = convertValue(param, o_value);
            set_method.invoke(object, arg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null value gets a default for the parameter type: 0 for the numeric primitives, an empty
     * string for String, true for boolean and zero for BigDecimal. A non-null BigDecimal argument
     * is rebuilt from the value's string form, and any other type is cast.
     */
    private static Object convertValue(Class<?> param, Object o_value) {
        Object arg = null;
        if (param == int.class) {
            if (o_value == null) {
                arg = 0;
            } else {
                arg = o_value;
            }
        } else if (param == short.class) {
            if (o_value == null) {
                arg = 0;
            } else {
                arg = o_value;
            }
        } else if (param == byte.class) {
            if (o_value == null) {
                arg = 0;
            } else {
                arg = o_value;
            }
        } else if (param == double.class) {
            if (o_value == null) {
                arg = 0;
            } else {
                arg = o_value;
            }
        } else if (param == long.class) {
            if (o_value == null) {
                arg = 0;
            } else {
                arg = o_value;
            }
        } else if (param == String.class) {
            if (o_value == null) {
                arg = "";
            } else {
                arg = o_value;
            }
        } else if (param == boolean.class) {
            if (o_value == null) {
                arg = true;
            } else {
                arg = o_value;
            }
        } else if (param == BigDecimal.class) {
            if (o_value == null) {
                arg = new BigDecimal(0);
            } else {
                arg = new BigDecimal("" + o_value);
            }
        } else {
            arg = param.cast(o_value);
        }
        return arg;
    }

    /**
     * Upper-cases only the character after the first underscore, then drops every underscore:
     * "user_name_id" becomes "user_Name_id" and then "userNameid". Null or underscore-free input
     * is returned unchanged.
     */
    public static String toCamelCase(String s) {
        String s_out = s;
        if (s == null || s.indexOf("_") == -1) {
            return s;
        }
        if (s.indexOf("_") > -1) {
            int i_camel_index = s.indexOf("_") + 1;
            String hex = "" + s.charAt(i_camel_index);
            hex = hex.substring(0, 1).toUpperCase();
            s_out = s.substring(0, i_camel_index) + hex + s.substring(i_camel_index + 1);
            s_out = s_out.replace("_", "");
        }
        return s_out;
    }

    private static class AnnotationOrderComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {

            return compareByOrder((Field) o1, (Field) o2);

        }

        public int compareByOrder(Field f1, Field f2) {
            QuestionFiled f1_at = f1.getAnnotation(QuestionFiled.class);
            QuestionFiled f2_at = f2.getAnnotation(QuestionFiled.class);

            // Fields without the annotation compare as equal; for annotated ones the difference of
            // sortOrder values gives ascending order.
            if (f1_at == null || f2_at == null) {
                return 0;
            }

            return f1_at.sortOrder() - f2_at.sortOrder();
        }
    }

    /**
     * 根据类反射获取带注解的属性列表
     */
    public static List<Field> getQuestionFields(Class clazz) {
        List<Field> fields = new ArrayList<>();
        if (clazz == null) {
            return fields;
        }

        List<Field> fields_sup = new ArrayList<>();
        // Walks from clazz up to, but not including, Object, so subclass fields are gathered
        // before inherited ones. Since the sort is stable, that order decides ties in sortOrder.
        while (true) {
            if (clazz.getName().toLowerCase().equals("java.lang.object")) {
                break;
            }
            fields_sup.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }

        for (Field field : fields_sup) {
            QuestionFiled questionFiled = field.getAnnotation(QuestionFiled.class);

            if (questionFiled != null) {
                fields.add(field);
            }
        }
        Collections.sort(fields, new AnnotationOrderComparator());

        return fields;
    }

    public static List<Field> getAllFields(Class clazz) {
        List<Field> fields_sup = new ArrayList<>();
        // Same upward walk as getQuestionFields, but it also stops when the superclass chain
        // reaches null and keeps every declared field unfiltered.
        while (true) {
            if (clazz == null) {
                break;
            }
            if (clazz.getName().toLowerCase().equals("java.lang.object")) {
                break;
            }
            fields_sup.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        return fields_sup;
    }

}
