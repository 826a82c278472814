/*
 * Opens the schema through the generated helper and logs database creation and upgrades. On
 * upgrade it first runs the parent's handling, then migration steps chosen by the old version.
 */
package com.alrebex.sdk.camera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

import com.alrebex.sdk.camera.database.dao.CameraDaoMaster;

/**
 * 数据库打开辅助类
 */
class AlbumOpenHelper extends CameraDaoMaster.SchemaOpenHelper {

    public AlbumOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * AlbumDbManager uses this constructor, passing an absolute path as the name and a null cursor
     * factory.
     */
    public AlbumOpenHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        Log.i("数据库版", "数据库创建---onCreate()：" + db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        Log.i("数据库升级", "旧版本:" + oldVersion + ",新版本:" + newVersion);
        // Migration steps run only when the version goes up; an equal or lower version gets only
        // the parent's handling. Only old version 1 is dispatched.
        if (newVersion > oldVersion) {
            switch (oldVersion) {
                case 1:
                    migrateFromV1(db);
            }
        }
    }

    private void migrateFromV1(Database db) {
    }
}
