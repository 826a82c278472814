/*
 * Robolectric tests that open the shared DatabaseHelper, empty the project and unit tables before
 * each test, and drive it through ProjectInfoDao, the generic BaseDao and SqlQueryBuilder. They
 * check that the configured tables and a column exist, and that written rows come back by column,
 * by the permission query and by hand-written SQL. They also check that failing statements come
 * back as null, an empty list or -1 without touching stored rows.
 */
package com.alrebex.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrebex.common.database.dao.BaseDao;
import com.alrebex.common.database.dao.ProjectInfoDao;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.common.database.util.SqlQueryBuilder;
import com.alrebex.roomacceptance.model.ProjectInfo;
import com.alrebex.roomacceptance.model.QmUnitInfo;
import com.alrebex.roomacceptance.model.QualityManageDataVersion;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The data layer as the app opens it: DatabaseHelper reads the entity list from the assets'
 * database.properties, creates the tables, and the DAOs write and read entities through it.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperDaoTest {

    private Context context;
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseHelper.getHelper(context);
        // the helper is shared, so each test starts from empty tables
        helper.clearTable(ProjectInfo.class);
        helper.clearTable(QmUnitInfo.class);
    }

    /**
     * A project as the sync parses it from the server's JSON.
     */
    private static ProjectInfo project(String code, String desc, String userId, String dataType) {
        // The values are concatenated into the JSON unescaped, so the arguments must not contain
        // quotes or backslashes.
        return new Gson().fromJson("{\"projectCode\":\"" + code + "\",\"projectDesc\":\"" + desc
                + "\",\"userId\":\"" + userId + "\",\"dataType\":\"" + dataType + "\"}", ProjectInfo.class);
    }

    private boolean tableExists(String name) {
        SQLiteDatabase db = helper.getDb(true);
        // The name is bound as a parameter; count(*) always yields one row, so moveToFirst
        // succeeds even when the table is missing.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{name});
        try {
            cursor.moveToFirst();
            return cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private boolean columnExists(String table, String column) {
        Cursor cursor = helper.getDb(true).rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                if (column.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void configuredTablesAreCreated() {
        assertNotNull(DatabaseHelper.getConfig().getDatabaseClass());
        // The version is pinned here, so raising it for a schema change means updating this
        // assertion.
        assertEquals(26, DatabaseHelper.DATABASE_VERSION);
        // the tables MainActivity.checkDatabase looks for, and one named in raw SQL
        assertTrue(tableExists("hd_rc__ZL_QUALITY_MANAGE_DATA_VERSION"));
        assertTrue(tableExists("hd_rc_QM_CHECKDETAIL"));
        assertTrue(columnExists("hd_rc_QM_CHECKDETAIL", "constructionUnitId"));
        assertTrue(tableExists("hd_rc_PROJECT_INFO"));
        assertNotNull(helper.getDb(false));
    }

    @Test
    public void projectsAreWrittenAndQueriedByColumn() {
        ProjectInfoDao dao = new ProjectInfoDao(context);
        assertTrue(dao.addOrUpdate(Arrays.asList(
                project("P-100", "Tower One", "user-1", "2"),
                project("P-200", "Tower Two", "user-1", "2"),
                project("P-300", "Tower Three", "user-2", "2"))));
        assertEquals(3, dao.getNums());

        // the query ProjectInfoDao makes for the permission list: userId, dataType and projectCode
        List<ProjectInfo> mine = dao.getListByUserPresion("user-1", "2", Arrays.asList("P-100", "P-300"));
        // Of the three projects only P-100 matches: P-200 is outside the code list, and P-300
        // belongs to user-2.
        assertEquals(1, mine.size());
        assertEquals("Tower One", mine.get(0).getProjectDesc());

        List<ProjectInfo> byUser = dao.findListByKeyValues("userId", "user-1");
        assertEquals(2, byUser.size());

        // Removes the two user-1 rows, leaving only P-300.
        dao.deleteByUserAndDatatype("user-1", "2");
        assertEquals(1, dao.getNums());
    }

    @Test
    public void handWrittenSqlRunsThroughTheQueryBuilder() throws Exception {
        ProjectInfoDao dao = new ProjectInfoDao(context);
        dao.addOrUpdate(Arrays.asList(project("P-100", "Tower One", "user-1", "2"),
                project("P-200", "Tower Two", "user-1", "2")));
        SqlQueryBuilder builder = dao.queryBuilder();
        // The table name comes from the DAO, so the SQL follows its configured name; query() maps
        // the rows back to ProjectInfo, hence the cast below.
        builder.setSQL("SELECT * FROM " + dao.getTableName() + " WHERE projectCode = 'P-200'");
        List<?> rows = builder.query();
        assertEquals(1, rows.size());
        assertEquals("Tower Two", ((ProjectInfo) rows.get(0)).getProjectDesc());
    }

    @Test
    public void allUnitEntryAndUnitsOfABuilding() {
        BaseDao<QmUnitInfo> dao = BaseDao.generateDao(helper, QmUnitInfo.class);
        dao.create(Arrays.asList(new QmUnitInfo("B-1", "B-1-U1", "一单元"),
                new QmUnitInfo("B-1", "B-1-U2", "二单元"),
                new QmUnitInfo("B-2", "B-2-U1", "一单元")));
        // Two of the three units are on B-1; the trailing arguments set the order the test
        // expects, with B-1-U1 first.
        List<QmUnitInfo> units = dao.findListByKeyValues("banCode", "B-1", "unitCode", true);
        assertEquals(2, units.size());
        assertEquals("B-1-U1", units.get(0).getTreeId());

        QmUnitInfo all = QmUnitInfo.newAllUnitInfo("B-1");
        // The synthetic all-units entry is recognised by its unit code alone, and a stored unit's
        // code is not.
        assertTrue(QmUnitInfo.isAllUnit(all.getUnitCode()));
        assertFalse(QmUnitInfo.isAllUnit(units.get(0).getUnitCode()));
    }

    @Test
    public void failingQueriesGiveEmptyResults() {
        ProjectInfoDao dao = new ProjectInfoDao(context);
        dao.addOrUpdate(project("P-100", "Tower One", "user-1", "2"));
        // an unknown column: findByKeyValues catches the failure and hands back null
        assertNull(dao.findByKeyValues("noSuchColumn", "x"));
        // Unlike findByKeyValues, the list query answers a failure with an empty list rather than
        // null.
        assertTrue(dao.findListByKeyOrKey("noSuchColumn", Arrays.asList("x")).isEmpty());
        // a statement the database refuses: executeRaw reports -1
        assertEquals(-1, dao.executeRaw("DELETE FROM no_such_table"));
        // the stored row is untouched
        assertEquals(1, dao.getNums());

        BaseDao<QualityManageDataVersion> versions = BaseDao.generateDao(helper, QualityManageDataVersion.class);
        // setUp does not clear this table; the count is 0 because no test here writes to it.
        assertEquals(0, versions.getNums());
    }
}
