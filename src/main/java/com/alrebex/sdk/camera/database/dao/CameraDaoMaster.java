/*
 * Sets up the local SQLite schema for the Gallery and OssPhoto greenDAO tables and hands out
 * sessions over it. openSession opens the file through UpgradeOpenHelper, wraps the writable
 * database in a CameraDaoMaster whose constructor registers both DAO classes, and returns a
 * session built from that registration map. The open helper creates both tables on a new file, and
 * any version change drops and recreates them, so stored rows do not survive an upgrade.
 */
package com.alrebex.sdk.camera.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class CameraDaoMaster extends AbstractDaoMaster {
    
    /**
     * Passed to the open helper; raising it sends existing databases through
     * UpgradeOpenHelper.onUpgrade, which deletes every row in both tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        GalleryDao.createTable(db, ifNotExists);
        OssPhotoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        GalleryDao.dropTable(db, ifExists);
        OssPhotoDao.dropTable(db, ifExists);
    }
    
    /**
     * Opens a session using an {@link UpgradeOpenHelper}, which drops all tables on upgrade.
     */
    public static CameraDaoSession openSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade first, so the
        // tables exist before the session is used.
        Database db = new UpgradeOpenHelper(context, name).getWritableDb();
        return new CameraDaoMaster(db).newSession();
    }
    public CameraDaoMaster(SQLiteDatabase db) {
         this(new StandardDatabase(db));
     }

    /**
     * Registers the DAO classes of this schema.
     */
    public CameraDaoMaster(Database db) {
        // Each registered class gets a DaoConfig in daoConfigMap, and CameraDaoSession looks both
        // up by class, so neither registration can be removed.
        super(db, SCHEMA_VERSION);
        registerDaoClass(GalleryDao.class);
        registerDaoClass(OssPhotoDao.class);
     }
    
    @Override
    public CameraDaoSession newSession() {
        // With session scope, loads of the same key inside one session return the same cached
        // entity instance.
        return new CameraDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public CameraDaoSession newSession(IdentityScopeType type) {
        return new CameraDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
         }

         public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
             super(context, name, factory, SCHEMA_VERSION);
         }

         @Override
        public void onCreate(Database db) {
             Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
             // false gives a plain CREATE TABLE, so a table that already exists makes this fail
             // instead of being skipped.
             createAllTables(db, false);
        }
    }
    
    /**
     * Drops all tables on upgrade and creates them again.
     */
    public static class UpgradeOpenHelper extends SchemaOpenHelper {
        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }

        public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS lets the drop succeed even when a table is missing from the old file;
            // onCreate then rebuilds both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
