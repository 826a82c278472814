/*
 * Wraps Gson and org.json so callers get null, false or an empty list instead of exceptions when
 * JSON is malformed or missing, with parse failures logged under TAG. The parse methods share one
 * static Gson, and names such as parseObject, fromJsonList and toJson2 just forward to fromJson or
 * toJson. ParameterizedTypeImpl lets callers build a generic Type, such as a response wrapper
 * around a payload class, to hand to fromJson(String, Type).
 */
package com.alrebex.roomacceptance.util;

import com.alrebex.roomacceptance.ui.constructioninspection.helper.AnnotationExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * json 工具类（Gson 与 org.json）。解析失败时返回 null。
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";

    /**
     * Every default parse and serialisation shares this instance; Gson instances are thread-safe,
     * so no locking is needed.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Catching Exception covers syntax errors and type mismatches alike; a null json gives
            // null from Gson itself without reaching the catch.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "fromJson " + cls.getName() + ": " + e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "fromJson " + type + ": " + e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T fromJsonList(String json, Type listType) {
        return fromJson(json, listType);
    }

    /** 宽松模式读取（允许不规范的 json）。 */
    public static Object fromJsonReader(String json, Type type) {
        // A null json returns null early, before any reader is built around it.
        if (json == null) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(json));
            // Lenient mode accepts input strict Gson rejects, such as unquoted names or
            // single-quoted strings.
            reader.setLenient(true);
            return GSON.fromJson(reader, type);
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "fromJsonReader " + type + ": " + e);
            return null;
        }
    }

    /**
     * Each element is turned back into JSON text and parsed on its own, so one bad element is
     * skipped rather than failing the whole array; a null array gives an empty list.
     */
    public static <T> List<T> jsonArrayToList(JSONArray array, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // JSONObject.NULL marks an explicit JSON null; skipping it keeps such entries out of
            // the list.
            if (item == null || item == JSONObject.NULL) {
                continue;
            }
            T bean = fromJson(item.toString(), cls);
            // fromJson returns null on failure, so failed elements are dropped, not added as null,
            // and the list can be shorter than the array.
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    public static String toJson(Object obj) {
        // By Gson's defaults, fields that are null are left out of the output.
        return GSON.toJson(obj);
    }

    public static String toJson2(Object obj) {
        return toJson(obj);
    }

    /** 不输出带 MyExclus 注解的字段。 */
    public static String toJsonWithExclusion(Object obj) {
        // A new Gson is built on every call because exclusion strategies are fixed when a Gson is
        // built; AnnotationExclusionStrategy decides which fields are skipped.
        Gson gson = new GsonBuilder().setExclusionStrategies(new AnnotationExclusionStrategy()).create();
        return gson.toJson(obj);
    }

    public static void putJson(JSONObject json, String key, Object value) {
        try {
            // JSONObject.put throws JSONException for a null key or a non-finite number; the error
            // is logged and the object stays unchanged.
            json.put(key, value);
        } catch (JSONException e) {
            Logger.errorWithTag(TAG, "putJson " + key + ": " + e);
        }
    }

    /** value 为 null 时写入 ""。 */
    public static void putJsonSafe(JSONObject json, String key, Object value) {
        // Substituting "" keeps the key present, since JSONObject.put with a null value removes
        // the key instead of storing it.
        putJson(json, key, value == null ? "" : value);
    }

    /** 返回结果 json 的 success 为 true。 */
    public static boolean isSuccess(String json) {
        try {
            // A missing success key, a non-boolean value, null json or invalid JSON all give
            // false; optBoolean also accepts the string "true".
            return new JSONObject(json).optBoolean("success", false);
        } catch (Exception e) {
            return false;
        }
    }

    /** json 中 key 的值（JSONObject、JSONArray、String、数字等），没有时为 null。 */
    public static Object getValueFromJson(String json, String key) {
        try {
            Object value = new JSONObject(json).opt(key);
            // An explicit JSON null is mapped to Java null, so callers see the same value for
            // absent keys and null keys.
            return value == JSONObject.NULL ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    /** 带类型参数的类型，如 ResponseInfo&lt;VersionNoticeInfo&gt;。 */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        /**
         * The generic class itself; args holds its type arguments in declaration order.
         */
        private final Class<?> raw;
        private final Type[] args;

        public ParameterizedTypeImpl(Class<?> raw, Type... args) {
            this.raw = raw;
            // A null varargs array becomes an empty one, so getActualTypeArguments and toString
            // never see null.
            this.args = args == null ? new Type[0] : args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // A clone is returned so callers cannot change the stored arguments.
            return args.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            // Returning null declares the type as having no enclosing owner type.
            return null;
        }

        @Override
        public String toString() {
            // Prints the raw class name followed by the arguments, e.g. ResponseInfo with
            // VersionNoticeInfo prints its full name followed by [class ...VersionNoticeInfo].
            return raw.getName() + Arrays.toString(args);
        }
    }
}
