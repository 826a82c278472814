/*
 * Stores values in SharedPreferences, picking the typed setter from the runtime class of the value
 * and, on reading, the typed getter from the runtime class of the default value. Any other object
 * becomes a Base64 string of its Java-serialised bytes through serialize and is restored by
 * deserialize. Every write is committed synchronously, and methods use FILE_NAME unless an In
 * variant is given another file name. A null value removes the key, and reading a missing key
 * returns the default.
 */
package com.alrebex.roomacceptance.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 工具类。String、Integer、Boolean、Float、Long 按本身的类型保存，其他对象
 * （须可序列化）序列化后以 Base64 文本保存，用 getObject 或默认值不是这几种类型的 getValue 读回。
 */
public class SharedPrefsUtils {

    /** 默认的保存文件名。 */
    public static final String FILE_NAME = "share_data";

    private static final String TAG = "SharedPrefsUtils";

    private static SharedPreferences prefs(Context context, String fileName) {
        // MODE_PRIVATE makes the file readable by this app only.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, Object value) {
        putValueIn(context, key, value, FILE_NAME);
    }

    public static void putValueIn(Context context, String key, Object value, String fileName) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        put(editor, key, value);
        // commit writes to disk before returning, so the value is saved when putValueIn returns,
        // at the cost of blocking the calling thread.
        editor.commit();
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        // Null removes the key instead of storing null, so a later getValue returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Every other type, including Double and Short, is serialised; if serialize fails it
            // returns null, and putString with null removes the key.
            editor.putString(key, serialize(value));
        }
    }

    public static <T> T getValue(Context context, String key, T defValue) {
        return getValueIn(context, key, defValue, FILE_NAME);
    }

    public static <T> T get(Context context, String key, T defValue) {
        return getValue(context, key, defValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValueIn(Context context, String key, T defValue, String fileName) {
        SharedPreferences sp = prefs(context, fileName);
        // A missing key returns defValue before any type is chosen; a null defValue matches none
        // of the instanceof tests and takes the deserialize branch.
        if (!sp.contains(key)) {
            return defValue;
        }
        try {
            Object value;
            // The stored type must match defValue's class: a key saved as an Integer and read with
            // a String default throws ClassCastException, which is logged and answered with
            // defValue.
            if (defValue instanceof String) {
                value = sp.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                value = sp.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Boolean) {
                value = sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                value = sp.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                value = sp.getLong(key, (Long) defValue);
            } else {
                // deserialize catches its own Base64 and stream errors and returns null, so a
                // plain string read with a non-primitive default also gives defValue.
                value = deserialize(sp.getString(key, null));
                if (value == null) {
                    return defValue;
                }
            }
            // Erasure defers the check of this unchecked cast, so a deserialised object of the
            // wrong class fails at the caller, not here.
            return (T) value;
        } catch (ClassCastException e) {
            Logger.errorWithTag(TAG, "getValue " + key + ": " + e);
            return defValue;
        }
    }

    /** 保存对象（序列化）；obj 为 null 时删除。 */
    public static void saveObject(Context context, Object obj, String key) {
        // The key comes last here, unlike in putValue.
        putValue(context, key, obj);
    }

    /** 读取 saveObject 或 putValue 保存的对象，没有时为 null。 */
    public static Object getObject(Context context, String key) {
        try {
            // A key stored with a typed setter, such as an int, makes getString throw
            // ClassCastException, caught as null; a string that is not Base64 serial data gives
            // null through deserialize.
            return deserialize(prefs(context, FILE_NAME).getString(key, null));
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context, FILE_NAME).edit().remove(key).commit();
    }

    public static void remove2(Context context, String key) {
        remove(context, key);
    }

    public static boolean contains(Context context, String key) {
        return prefs(context, FILE_NAME).contains(key);
    }

    public static Map<String, ?> getAll2(Context context) {
        return prefs(context, FILE_NAME).getAll();
    }

    /** 清空名为 fileName 的保存文件。 */
    public static void clearFile(Context context, String fileName) {
        prefs(context, fileName).edit().clear().commit();
    }

    public static void putStringSet(Context context, String key, Set<String> values) {
        // Copying keeps later changes to the caller's set out of the stored value; a null set
        // removes the key.
        prefs(context, FILE_NAME).edit().putStringSet(key, values == null ? null : new HashSet<>(values)).commit();
    }

    /** 保存的集合的副本（可修改），没有时为空集合。 */
    public static Set<String> getStringSet2(Context context, String key) {
        Set<String> values = prefs(context, FILE_NAME).getStringSet(key, null);
        // A copy is returned because the set from getStringSet must not be modified, while callers
        // may change this one freely.
        return values == null ? new HashSet<String>() : new HashSet<>(values);
    }

    private static String serialize(Object obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object and every object it reaches must be Serializable, or writeObject throws
            // and the error is logged.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing before toByteArray flushes the stream's buffered data into bytes.
            out.close();
            // NO_WRAP gives one line without newlines, and deserialize decodes with the same flag.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // obj is never null here because put removes the key for null instead of calling
            // serialize.
            Logger.errorWithTag(TAG, "serialize " + obj.getClass().getName() + ": " + e);
            return null;
        }
    }

    private static Object deserialize(String text) {
        // Null or empty text means nothing is stored, so no stream is opened.
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input, and the
            // ObjectInputStream constructor checks the stream header; both land in the catch
            // below.
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                // The inner finally closes the stream whether readObject returns or throws.
                in.close();
            }
        } catch (Exception e) {
            Logger.errorWithTag(TAG, "deserialize: " + e);
            return null;
        }
    }
}
