/*
 * Opens the app's greenDAO database and hands out one shared master and session through static
 * getters. init builds the file path from a DbConfig, creates the directory, opens the database
 * for writing and sets SQL logging. It must run before any BaseDao2 subclass is built, because
 * those read the session in their constructors.
 */
package com.alrebex.sdk.camera.database;

import android.content.Context;
import android.util.Log;

import java.io.File;

import org.greenrobot.greendao.query.QueryBuilder;

import com.alrebex.sdk.camera.database.dao.CameraDaoMaster;
import com.alrebex.sdk.camera.database.dao.CameraDaoSession;

/**
 * 数据库管理类
 */
public class AlbumDbManager {

    /**
     * Null until init succeeds; calling init again replaces both fields.
     */
    private static CameraDaoMaster daoMaster;
    private static CameraDaoSession daoSession;

    /**
     * 初始化数据库
     */
    public static void init(Context context, DbConfig config) {
        Context myContext = context.getApplicationContext();

        // 创建目录
        File f = new File(config.getDbDir());
        // If the directory can't be created, init returns before opening anything, so the getters
        // keep their earlier values.
        if (!f.exists()) {
            if (!f.mkdirs()) {
                Log.i("-————", "创建文件夹失败");
                return;
            }
        }

        // Example: dir "/data/db" and name "album" give "/data/db/album.db"; a name already ending
        // in ".db" is left as is.
        String dbPath = new File(config.getDbDir(), config.getDbName()).getAbsolutePath();
        if (!dbPath.endsWith(".db")) {
            dbPath += ".db";
        }
        Log.i("AlbumDBManager", "数据库路径：" + dbPath);
        AlbumOpenHelper helper = new AlbumOpenHelper(myContext, dbPath, null);
        // getWritableDatabase opens the file right away, so the helper's create or upgrade
        // callbacks run inside init.
        daoMaster = new CameraDaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();

        setSqlLogging(config.isDebug());
    }

    public static CameraDaoMaster getDaoMaster() {
        return daoMaster;
    }

    public static CameraDaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 是否打印sql日志
     */
    public static void setSqlLogging(boolean enable) {
        QueryBuilder.LOG_SQL = enable;
        QueryBuilder.LOG_VALUES = enable;
    }


}
