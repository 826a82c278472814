/*
 * Maps OssPhoto objects to rows of the OSS_PHOTO SQLite table for greenDAO. createTable and
 * dropTable build the table's SQL. The Properties constants give each field's ordinal and column
 * name for queries. The two bindValues overloads copy an entity's fields into statement parameters
 * for writes, and readKey and the readEntity methods turn cursor columns back into keys and
 * objects. Rows are keyed by the string id the caller sets, and nothing is generated on insert.
 * Column order is shared across all of these: ordinal, CREATE TABLE position, bind index minus one
 * and cursor offset line up.
 */
package com.alrebex.sdk.camera.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alrebex.sdk.camera.model.OssPhoto;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class OssPhotoDao extends AbstractDao<OssPhoto, String> {

    /**
     * createTable and dropTable write this name as a literal instead of using this constant, so a
     * rename has to touch all three places.
     */
    public static final String TABLENAME = "OSS_PHOTO";

    /**
     * Properties of entity OssPhoto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 22 and match the column order in createTable, the cursor offsets
         * in both readEntity methods and, plus one, the bind indexes in bindValues; all of them
         * have to change together.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property BucketName = new Property(1, String.class, "bucketName", false, "bucketName");
        public final static Property ObjKey = new Property(2, String.class, "objKey", false, "objKey");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "localPath");
        public final static Property Url = new Property(4, String.class, "url", false, "url");
        public final static Property CreateDate = new Property(5, String.class, "createDate", false, "createDate");
        /**
         * The Java-side name CreatorId refers to the createUser column, which is written from
         * getCreateUser and read back through setCreateUser.
         */
        public final static Property CreatorId = new Property(6, String.class, "createUser", false, "createUser");
        public final static Property CreateUserName = new Property(7, String.class, "createUserName", false, "createUserName");
        public final static Property UpdateUser = new Property(8, String.class, "updateUser", false, "updateUser");
        public final static Property UpdateDate = new Property(9, String.class, "updateDate", false, "updateDate");
        public final static Property GalleryInfoId = new Property(10, String.class, "galleryInfoId", false, "galleryInfoId");
        /**
         * Deleted, FileSize, IsDefault, DataStatus and UploadRetry are primitives, so their columns are NOT
         * NULL and always bound. Every other property is a nullable String.
         */
        public final static Property Deleted = new Property(11, boolean.class, "deleted", false, "deleted");
        public final static Property FileType = new Property(12, String.class, "fileType", false, "fileType");
        public final static Property FileSize = new Property(13, double.class, "fileSize", false, "fileSize");
        public final static Property IsDefault = new Property(14, boolean.class, "isDefault", false, "isDefault");
        public final static Property DataStatus = new Property(15, int.class, "dataStatus", false, "dataStatus");
        public final static Property Ext1 = new Property(16, String.class, "ext1", false, "ext1");
        /**
         * UserId likewise targets the ext2 column, which is bound from getExt2 at index 18.
         */
        public final static Property UserId = new Property(17, String.class, "ext2", false, "ext2");
        public final static Property Ext3 = new Property(18, String.class, "ext3", false, "ext3");
        public final static Property Ext4 = new Property(19, String.class, "ext4", false, "ext4");
        public final static Property Ext5 = new Property(20, String.class, "ext5", false, "ext5");
        public final static Property Ext6 = new Property(21, String.class, "ext6", false, "ext6");
        public final static Property UploadRetry = new Property(22, boolean.class, "uploadRetry", false, "uploadRetry");
    }


    public OssPhotoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * CameraDaoSession uses this form and passes its own cloned config, so the DAO shares that
     * session's identity cache.
     */
    public OssPhotoDao(DaoConfig config, CameraDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "OSS_PHOTO", so
        // running it against a database that already has the table does nothing; with false, an
        // existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is a TEXT primary key, so rows are keyed by the caller's string rather than by
        // SQLite's rowid. The primitive fields become NOT NULL INTEGER or REAL columns.
        db.execSQL("CREATE TABLE " + constraint + "\"OSS_PHOTO\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"bucketName\" TEXT," + // 1: bucketName
                "\"objKey\" TEXT," + // 2: objKey
                "\"localPath\" TEXT," + // 3: localPath
                "\"url\" TEXT," + // 4: url
                "\"createDate\" TEXT," + // 5: createDate
                "\"createUser\" TEXT," + // 6: createUser
                "\"createUserName\" TEXT," + // 7: createUserName
                "\"updateUser\" TEXT," + // 8: updateUser
                "\"updateDate\" TEXT," + // 9: updateDate
                "\"galleryInfoId\" TEXT," + // 10: galleryInfoId
                "\"deleted\" INTEGER NOT NULL ," + // 11: deleted
                "\"fileType\" TEXT," + // 12: fileType
                "\"fileSize\" REAL NOT NULL ," + // 13: fileSize
                "\"isDefault\" INTEGER NOT NULL ," + // 14: isDefault
                "\"dataStatus\" INTEGER NOT NULL ," + // 15: dataStatus
                "\"ext1\" TEXT," + // 16: ext1
                "\"ext2\" TEXT," + // 17: ext2
                "\"ext3\" TEXT," + // 18: ext3
                "\"ext4\" TEXT," + // 19: ext4
                "\"ext5\" TEXT," + // 20: ext5
                "\"ext6\" TEXT," + // 21: ext6
                "\"uploadRetry\" INTEGER NOT NULL );"); // 22: uploadRetry
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this yields DROP TABLE IF EXISTS "OSS_PHOTO", which does nothing when
        // the table is absent; with false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OSS_PHOTO\"";
        db.execSQL(sql);
    }

    /**
     * Used for inserts and updates through greenDAO's Database wrapper; parameter i holds the
     * column at ordinal i - 1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OssPhoto entity) {
        // Statements are reused across entities, so earlier bindings are cleared first. A skipped
        // null field then stays unbound and is written as SQL NULL, instead of carrying the
        // previous entity's value.
        stmt.clearBindings();
 
        String Id = entity.getId();
        // A null id leaves parameter 1 unbound, and the NOT NULL primary key then rejects the
        // insert.
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String BucketName = entity.getBucketName();
        if (BucketName != null) {
            stmt.bindString(2, BucketName);
        }
 
        String ObjKey = entity.getObjKey();
        if (ObjKey != null) {
            stmt.bindString(3, ObjKey);
        }
 
        String LocalPath = entity.getLocalPath();
        if (LocalPath != null) {
            stmt.bindString(4, LocalPath);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(5, Url);
        }
 
        String CreateDate = entity.getCreateDate();
        if (CreateDate != null) {
            stmt.bindString(6, CreateDate);
        }
 
        String CreateUser = entity.getCreateUser();
        if (CreateUser != null) {
            stmt.bindString(7, CreateUser);
        }
 
        String CreateUserName = entity.getCreateUserName();
        if (CreateUserName != null) {
            stmt.bindString(8, CreateUserName);
        }
 
        String UpdateUser = entity.getUpdateUser();
        if (UpdateUser != null) {
            stmt.bindString(9, UpdateUser);
        }
 
        String UpdateDate = entity.getUpdateDate();
        if (UpdateDate != null) {
            stmt.bindString(10, UpdateDate);
        }
 
        // galleryInfoId is plain text with no foreign-key constraint in the table, so nothing
        // checks it against the gallery table.
        String GalleryInfoId = entity.getGalleryInfoId();
        if (GalleryInfoId != null) {
            stmt.bindString(11, GalleryInfoId);
        }
        // Booleans are stored as 1 or 0; for example, deleted set to true binds 1L to parameter
        // 12, the deleted column at ordinal 11.
        stmt.bindLong(12, entity.getDeleted() ? 1L: 0L);
 
        String FileType = entity.getFileType();
        if (FileType != null) {
            stmt.bindString(13, FileType);
        }
        // fileSize, isDefault and dataStatus are primitives and are always bound, matching their
        // NOT NULL columns; dataStatus is widened from int to long.
        stmt.bindDouble(14, entity.getFileSize());
        stmt.bindLong(15, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(16, entity.getDataStatus());
 
        String Ext1 = entity.getExt1();
        if (Ext1 != null) {
            stmt.bindString(17, Ext1);
        }
 
        String Ext2 = entity.getExt2();
        if (Ext2 != null) {
            stmt.bindString(18, Ext2);
        }
 
        String Ext3 = entity.getExt3();
        if (Ext3 != null) {
            stmt.bindString(19, Ext3);
        }
 
        String Ext4 = entity.getExt4();
        if (Ext4 != null) {
            stmt.bindString(20, Ext4);
        }
 
        String Ext5 = entity.getExt5();
        if (Ext5 != null) {
            stmt.bindString(21, Ext5);
        }
 
        String Ext6 = entity.getExt6();
        if (Ext6 != null) {
            stmt.bindString(22, Ext6);
        }
        // Parameter 23 fills uploadRetry, the last of the 23 columns.
        stmt.bindLong(23, entity.getUploadRetry() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OssPhoto entity) {
        // Does the same binding as the DatabaseStatement overload, but for a raw Android
        // SQLiteStatement; the two bodies must stay identical in order and index.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String BucketName = entity.getBucketName();
        if (BucketName != null) {
            stmt.bindString(2, BucketName);
        }
 
        String ObjKey = entity.getObjKey();
        if (ObjKey != null) {
            stmt.bindString(3, ObjKey);
        }
 
        String LocalPath = entity.getLocalPath();
        if (LocalPath != null) {
            stmt.bindString(4, LocalPath);
        }
 
        String Url = entity.getUrl();
        if (Url != null) {
            stmt.bindString(5, Url);
        }
 
        String CreateDate = entity.getCreateDate();
        if (CreateDate != null) {
            stmt.bindString(6, CreateDate);
        }
 
        String CreateUser = entity.getCreateUser();
        if (CreateUser != null) {
            stmt.bindString(7, CreateUser);
        }
 
        String CreateUserName = entity.getCreateUserName();
        if (CreateUserName != null) {
            stmt.bindString(8, CreateUserName);
        }
 
        String UpdateUser = entity.getUpdateUser();
        if (UpdateUser != null) {
            stmt.bindString(9, UpdateUser);
        }
 
        String UpdateDate = entity.getUpdateDate();
        if (UpdateDate != null) {
            stmt.bindString(10, UpdateDate);
        }
 
        String GalleryInfoId = entity.getGalleryInfoId();
        if (GalleryInfoId != null) {
            stmt.bindString(11, GalleryInfoId);
        }
        stmt.bindLong(12, entity.getDeleted() ? 1L: 0L);
 
        String FileType = entity.getFileType();
        if (FileType != null) {
            stmt.bindString(13, FileType);
        }
        stmt.bindDouble(14, entity.getFileSize());
        stmt.bindLong(15, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(16, entity.getDataStatus());
 
        String Ext1 = entity.getExt1();
        if (Ext1 != null) {
            stmt.bindString(17, Ext1);
        }
 
        String Ext2 = entity.getExt2();
        if (Ext2 != null) {
            stmt.bindString(18, Ext2);
        }
 
        String Ext3 = entity.getExt3();
        if (Ext3 != null) {
            stmt.bindString(19, Ext3);
        }
 
        String Ext4 = entity.getExt4();
        if (Ext4 != null) {
            stmt.bindString(20, Ext4);
        }
 
        String Ext5 = entity.getExt5();
        if (Ext5 != null) {
            stmt.bindString(21, Ext5);
        }
 
        String Ext6 = entity.getExt6();
        if (Ext6 != null) {
            stmt.bindString(22, Ext6);
        }
        stmt.bindLong(23, entity.getUploadRetry() ? 1L: 0L);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // When true, inserts pass the entity through updateKeyAfterInsert and attach it to the
        // identity scope.
        return true;
    }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, hence offset + 0; a NULL id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public OssPhoto readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 23 columns begin in the cursor, so the same reader works
        // when they follow other columns in a row. Nullable text checks isNull and yields null,
        // while NOT NULL columns are read directly. Boolean columns are read with getShort, and
        // any nonzero value counts as true, so a stored 1 gives true and 0 gives false.
        OssPhoto entity = new OssPhoto( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // BucketName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ObjKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // LocalPath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // CreateDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // CreateUser
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // CreateUserName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // UpdateUser
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // UpdateDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // GalleryInfoId
            cursor.getShort(offset + 11) != 0, // Deleted
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // FileType
            cursor.getDouble(offset + 13), // FileSize
            cursor.getShort(offset + 14) != 0, // IsDefault
            cursor.getInt(offset + 15), // DataStatus
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // Ext1
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // Ext2
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // Ext3
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // Ext4
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // Ext5
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // Ext6
            cursor.getShort(offset + 22) != 0 // UploadRetry
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OssPhoto entity, int offset) {
        // Fills an existing instance in place instead of creating one, using the same offsets and
        // null handling as the reader above, so both must change together with the column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBucketName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setObjKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateUser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateUserName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateUser(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdateDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setGalleryInfoId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDeleted(cursor.getShort(offset + 11) != 0);
        entity.setFileType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFileSize(cursor.getDouble(offset + 13));
        entity.setIsDefault(cursor.getShort(offset + 14) != 0);
        entity.setDataStatus(cursor.getInt(offset + 15));
        entity.setExt1(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExt2(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setExt3(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setExt4(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExt5(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setExt6(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setUploadRetry(cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(OssPhoto entity, long rowId) {
        // The key is the caller-set string id, so SQLite's rowId is ignored; for an entity with id
        // "a1" inserted as row 7, this returns "a1".
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OssPhoto entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(OssPhoto entity) {
        // An entity counts as keyed only when its string id is set; nothing assigns one on insert,
        // so a null id stays null.
        return entity.getId() != null;
    }

}
