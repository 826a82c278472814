/*
 * Stores Gallery objects in the SQLite table GALLERY through greenDAO and reads them back.
 * createTable and dropTable create and remove the table. The two bindValues overloads copy an
 * entity's 18 fields into a statement. readKey and the two readEntity methods copy a cursor row
 * back into an object. The key is the entity's own String id, so updateKeyAfterInsert, getKey and
 * hasKey all work from that field and never from the SQLite row id.
 */
package com.alrebex.sdk.camera.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alrebex.sdk.camera.model.Gallery;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Gallery entities to the GALLERY table, keyed by the String id. Column positions are shared
 * by Properties, createTable, both bindValues overloads and both readEntity methods.
 */
public class GalleryDao extends AbstractDao<Gallery, String> {

    /**
     * Must match the literal "GALLERY" written into createTable and dropTable, which spell the
     * name out instead of reading this constant.
     */
    public static final String TABLENAME = "GALLERY";

    /**
     * Properties of entity Gallery.<br/>
     * Can be used for QueryBuilder and for referencing column names. CreatorId is the createUser
     * column and UserId the ext1 column (the owner's user id, see GalleryHelper.createGallery).
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal (the cursor offset and, plus one, the bind index), the
         * Java type, the field name, the primary-key flag and the column name. Only Id has the
         * flag set. For example, Type at ordinal 6 is read from offset + 6 and bound at index 7.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "id");
        public final static Property GalleryName = new Property(1, String.class, "galleryName", false, "galleryName");
        public final static Property ProjectCode = new Property(2, String.class, "projectCode", false, "projectCode");
        public final static Property ProjectName = new Property(3, String.class, "projectName", false, "projectName");
        public final static Property Location = new Property(4, String.class, "location", false, "location");
        public final static Property System = new Property(5, String.class, "system", false, "system");
        /**
         * Primitive int and boolean properties map to INTEGER NOT NULL columns, so they are bound
         * on every write and never stored as NULL.
         */
        public final static Property Type = new Property(6, int.class, "type", false, "type");
        public final static Property Current = new Property(7, boolean.class, "current", false, "current");
        public final static Property Picture = new Property(8, String.class, "picture", false, "picture");
        public final static Property CreateDate = new Property(9, String.class, "createDate", false, "createDate");
        /**
         * The property is named CreatorId, but the column and the entity accessors
         * (getCreateUser/setCreateUser) use createUser, so raw SQL must say createUser.
         */
        public final static Property CreatorId = new Property(10, String.class, "createUser", false, "createUser");
        public final static Property CreateUserName = new Property(11, String.class, "createUserName", false, "createUserName");
        public final static Property UpdateDate = new Property(12, String.class, "updateDate", false, "updateDate");
        public final static Property UpdateUser = new Property(13, String.class, "updateUser", false, "updateUser");
        public final static Property Deleted = new Property(14, boolean.class, "deleted", false, "deleted");
        public final static Property DataStatus = new Property(15, int.class, "dataStatus", false, "dataStatus");
        public final static Property IsDefault = new Property(16, boolean.class, "isDefault", false, "isDefault");
        /**
         * Queries on UserId filter the ext1 column; the entity exposes this value only through
         * getExt1 and setExt1.
         */
        public final static Property UserId = new Property(17, String.class, "ext1", false, "ext1");
    }


    public GalleryDao(DaoConfig config) {
        super(config);
    }

    public GalleryDao(DaoConfig config, CameraDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "GALLERY", so
        // calling it on an existing table does nothing; with false an existing table makes execSQL
        // throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // id is TEXT PRIMARY KEY NOT NULL, so no row can exist without an id. The booleans
        // current, deleted and isDefault are INTEGER NOT NULL columns holding 0 or 1, and type and
        // dataStatus are INTEGER NOT NULL columns holding the number itself.
        db.execSQL("CREATE TABLE " + constraint + "\"GALLERY\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"galleryName\" TEXT," + // 1: galleryName
                "\"projectCode\" TEXT," + // 2: projectCode
                "\"projectName\" TEXT," + // 3: projectName
                "\"location\" TEXT," + // 4: location
                "\"system\" TEXT," + // 5: system
                "\"type\" INTEGER NOT NULL ," + // 6: type
                "\"current\" INTEGER NOT NULL ," + // 7: current
                "\"picture\" TEXT," + // 8: picture
                "\"createDate\" TEXT," + // 9: createDate
                "\"createUser\" TEXT," + // 10: createUser
                "\"createUserName\" TEXT," + // 11: createUserName
                "\"updateDate\" TEXT," + // 12: updateDate
                "\"updateUser\" TEXT," + // 13: updateUser
                "\"deleted\" INTEGER NOT NULL ," + // 14: deleted
                "\"dataStatus\" INTEGER NOT NULL ," + // 15: dataStatus
                "\"isDefault\" INTEGER NOT NULL ," + // 16: isDefault
                "\"ext1\" TEXT);"); // 17: ext1
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, dropping an absent table
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GALLERY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Gallery entity) {
        // The statement is reused for each entity. Clearing first sets every parameter to NULL, so
        // a null String skipped below is written as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, one above the Property ordinal: id (ordinal 0) binds at 1 and
        // ext1 (ordinal 17) at 18. A null id stays NULL, which the NOT NULL primary key rejects,
        // so an id must be set before inserting.
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String GalleryName = entity.getGalleryName();
        if (GalleryName != null) {
            stmt.bindString(2, GalleryName);
        }
 
        String ProjectCode = entity.getProjectCode();
        if (ProjectCode != null) {
            stmt.bindString(3, ProjectCode);
        }
 
        String ProjectName = entity.getProjectName();
        if (ProjectName != null) {
            stmt.bindString(4, ProjectName);
        }
 
        String Location = entity.getLocation();
        if (Location != null) {
            stmt.bindString(5, Location);
        }
 
        String System = entity.getSystem();
        if (System != null) {
            stmt.bindString(6, System);
        }
        // Primitive fields are bound unconditionally. Booleans become 1L or 0L, which the != 0
        // test in readEntity turns back into true or false.
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.isCurrent() ? 1L: 0L);
 
        String Picture = entity.getPicture();
        if (Picture != null) {
            stmt.bindString(9, Picture);
        }
 
        String CreateDate = entity.getCreateDate();
        if (CreateDate != null) {
            stmt.bindString(10, CreateDate);
        }
 
        // The local is named after the CreatorId property, but its value comes from getCreateUser.
        String CreatorId = entity.getCreateUser();
        if (CreatorId != null) {
            stmt.bindString(11, CreatorId);
        }
 
        String CreateUserName = entity.getCreateUserName();
        if (CreateUserName != null) {
            stmt.bindString(12, CreateUserName);
        }
 
        String UpdateDate = entity.getUpdateDate();
        if (UpdateDate != null) {
            stmt.bindString(13, UpdateDate);
        }
 
        String UpdateUser = entity.getUpdateUser();
        if (UpdateUser != null) {
            stmt.bindString(14, UpdateUser);
        }
        // deleted, dataStatus and isDefault bind at 15 to 17, between updateUser and ext1, in
        // table order.
        stmt.bindLong(15, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getDataStatus());
        stmt.bindLong(17, entity.isDefault() ? 1L: 0L);
 
        // ext1 is the last column and binds at 18, the highest index this statement uses.
        String UserId = entity.getExt1();
        if (UserId != null) {
            stmt.bindString(18, UserId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Gallery entity) {
        // This overload binds the same values for the Android SQLiteStatement type. Both overloads
        // must keep identical indexes and null handling, or rows written through one would read
        // back differently from rows written through the other.
        stmt.clearBindings();
 
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String GalleryName = entity.getGalleryName();
        if (GalleryName != null) {
            stmt.bindString(2, GalleryName);
        }
 
        String ProjectCode = entity.getProjectCode();
        if (ProjectCode != null) {
            stmt.bindString(3, ProjectCode);
        }
 
        String ProjectName = entity.getProjectName();
        if (ProjectName != null) {
            stmt.bindString(4, ProjectName);
        }
 
        String Location = entity.getLocation();
        if (Location != null) {
            stmt.bindString(5, Location);
        }
 
        String System = entity.getSystem();
        if (System != null) {
            stmt.bindString(6, System);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.isCurrent() ? 1L: 0L);
 
        String Picture = entity.getPicture();
        if (Picture != null) {
            stmt.bindString(9, Picture);
        }
 
        String CreateDate = entity.getCreateDate();
        if (CreateDate != null) {
            stmt.bindString(10, CreateDate);
        }
 
        String CreatorId = entity.getCreateUser();
        if (CreatorId != null) {
            stmt.bindString(11, CreatorId);
        }
 
        String CreateUserName = entity.getCreateUserName();
        if (CreateUserName != null) {
            stmt.bindString(12, CreateUserName);
        }
 
        String UpdateDate = entity.getUpdateDate();
        if (UpdateDate != null) {
            stmt.bindString(13, UpdateDate);
        }
 
        String UpdateUser = entity.getUpdateUser();
        if (UpdateUser != null) {
            stmt.bindString(14, UpdateUser);
        }
        stmt.bindLong(15, entity.isDeleted() ? 1L: 0L);
        stmt.bindLong(16, entity.getDataStatus());
        stmt.bindLong(17, entity.isDefault() ? 1L: 0L);
 
        String UserId = entity.getExt1();
        if (UserId != null) {
            stmt.bindString(18, UserId);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first Gallery column. offset shifts every read when the Gallery columns
        // do not start at cursor column 0: with offset 5, id comes from column 5 and ext1 from
        // column 22.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Gallery readEntity(Cursor cursor, int offset) {
        // Values are passed in constructor parameter order, which equals column order. String
        // columns turn NULL into null, and primitive columns are read directly. Booleans use
        // getShort(...) != 0, so a stored 1 becomes true and 0 becomes false.
        Gallery entity = new Gallery( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // GalleryName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ProjectCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ProjectName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Location
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // System
            cursor.getInt(offset + 6), // Type
            cursor.getShort(offset + 7) != 0, // Current
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // Picture
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // CreateDate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // CreatorId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // CreateUserName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // UpdateDate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // UpdateUser
            cursor.getShort(offset + 14) != 0, // Deleted
            cursor.getInt(offset + 15), // DataStatus
            cursor.getShort(offset + 16) != 0, // IsDefault
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // UserId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Gallery entity, int offset) {
        // Overwrites every stored field of an existing entity from the row, nulls included. The
        // transient selected flag is not a column, so it keeps its current value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGalleryName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProjectCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProjectName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLocation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSystem(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setCurrent(cursor.getShort(offset + 7) != 0);
        entity.setPicture(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCreateDate(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCreateUser(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateUserName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdateDate(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateUser(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDeleted(cursor.getShort(offset + 14) != 0);
        entity.setDataStatus(cursor.getInt(offset + 15));
        // setDefault, not setIsDefault, is the Gallery setter for the isDefault field.
        entity.setDefault(cursor.getShort(offset + 16) != 0);
        entity.setExt1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    @Override
    protected final String updateKeyAfterInsert(Gallery entity, long rowId) {
        // The key is the caller's String id, so rowId is ignored and the entity keeps the id it
        // was inserted with.
        return entity.getId();
    }

    @Override
    public String getKey(Gallery entity) {
        // Returns null for a null entity instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Gallery entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument. An entity
        // whose id is null counts as having no key.
        return entity.getId() != null;
    }

}
