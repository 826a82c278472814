/*
 * Inspects SQLite schema, reporting whether a table has a given column and whether a table exists;
 * both checks return false on any exception.
 */
package com.alrebex.roomacceptance.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtil {

    /**
     * 判断某张表中是否存在某字段
     *
     * @param db        数据库对象
     * @param tableName 表名
     * @param columnName    列名
     */
    public static boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            //只查询表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0"
                    , null);
            // LIMIT 0 returns no rows, but the cursor still carries the column names that
            // getColumnIndex searches; tableName is placed in the SQL text as given, not bound as
            // an argument.
            if (null != cursor) {
                int columnIndex = cursor.getColumnIndex(columnName);
                result = columnIndex != -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
           if (cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 判断当前的数据表是否存在
     *
     * @param db        数据库对象
     * @param tableName 表名
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean exist = false;
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
            // The name is bound as an argument, and count(*) yields exactly one row, which is 0
            // when no table has that name.
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    exist = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exist;
    }


}
