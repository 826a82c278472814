/*
 * Turns the remaining rows of an Android Cursor into objects, using the ORMLite table metadata of
 * dao to choose which fields to fill. Each row gets a new instance of the sample object's class;
 * String, int and long fields are read from the column named after the field and passed to its
 * setter by reflection, and fields of other types are skipped. Filled objects are appended to the
 * given list, which is returned.
 */
package com.alrebex.common.database.util;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

public class CursorToObject {

    public static List<Object> cursorToObject(Context context, List<Object> list, Dao dao, Cursor cursor, Object t)
            throws InstantiationException, IllegalAccessException, SQLException {
        Object o = null;
        while (cursor.moveToNext()) {
            FieldType[] fieldTypes = ((BaseDaoImpl) dao).getTableInfo().getFieldTypes();
            // Only the class of t is used, so that class must have an accessible no-argument
            // constructor.
            t = t.getClass().newInstance();
            for (int i = 0; i < fieldTypes.length; i++) {
                FieldType fieldType = fieldTypes[i];
                Class<?> fieldClass = fieldType.getField().getType();
                String name = fieldType.getFieldName();
                if (fieldClass == String.class) {
                    o = cursor.getString(cursor.getColumnIndex(name));
                } else if (fieldClass == int.class) {
                    o = cursor.getInt(cursor.getColumnIndex(name));
                } else if (fieldClass == long.class) {
                    o = cursor.getLong(cursor.getColumnIndex(name));
                } else {
                    continue;
                }
                getFieldValueByName(name, t, o, fieldClass);
            }
            list.add(t);
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void getFieldValueByName(String fieldName, Object o, Object value, Class fieldClass) {
        try {
            // The first letter is capitalised, so field "roomNo" of type String is set through a
            // public setRoomNo(String); if that method is missing or throws, the exception is
            // swallowed and the field keeps its default.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "set" + firstLetter + fieldName.substring(1);
            Method method = o.getClass().getMethod(getter, new Class[] {fieldClass});
            method.invoke(o, value);
        } catch (Exception e) {
        }
    }

}
