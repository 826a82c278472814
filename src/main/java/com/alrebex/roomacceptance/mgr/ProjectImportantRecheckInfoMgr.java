/*
 * Keeps the local table of important-problem recheck records in step with the server and answers
 * list queries over it. A JSON sync compares local rows flagged whether_submit "X" with the
 * incoming records by network id. Unchanged incoming records are dropped, and changed local rows
 * are deleted along with their pictures through the picture manager. Whatever remains in the
 * incoming list is then batch-inserted. listLatestByProject reduces each network id's history to
 * its newest row and fills in display state from CodeInfoMgr and the first creator. Raw SQL
 * doubles single quotes in its literals, and one shared instance is created lazily.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.projectImportantRecheckInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.common.database.util.DatabaseHelper;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.CodeInfo;
import com.alrebex.roomacceptance.model.ProjectImportantRecheckInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class ProjectImportantRecheckInfoMgr extends BaseMgr<ProjectImportantRecheckInfo> {

    /**
     * Created on the first getInstance call. updateFromJson and listLatestByProject also go
     * through this instance.
     */
    private static ProjectImportantRecheckInfoMgr instance;

    public static ProjectImportantRecheckInfoMgr getInstance() {
        if (instance == null) {
            instance = new ProjectImportantRecheckInfoMgr(BaseApplication.getInstance());
        }
        return instance;
    }

    public ProjectImportantRecheckInfoMgr(Context context) {
        super(context);
        jsonKey = "recheckInfos";
        dao = new projectImportantRecheckInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        // parseList comes from the base class and receives the whole JSON object. The incoming
        // list is changed below, because matched records are removed from it.
        List<ProjectImportantRecheckInfo> remoteList = parseList(jsonObject);
        QueryBuilder builder = dao.queryBuilder();
        List<ProjectImportantRecheckInfo> dbList = null;
        try {
            // Only local rows with whether_submit "X" take part in the comparison. Other local
            // rows are neither matched nor deleted here.
            builder.where().eq("whether_submit", "X");
            dbList = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<ProjectImportantRecheckInfo> deleteList = new ArrayList<>();
        for (int i = 0; i < dbList.size(); i++) {
            ProjectImportantRecheckInfo dbInfo = dbList.get(i);
            // A local row with no network id has nothing to match on the server side, so it is
            // kept as it is.
            if (!TextUtils.isEmpty(dbInfo.getNetWorkId())) {
                ProjectImportantRecheckInfo tmp = null;
                // tmp is reset to null on every mismatch, so after the loop it holds the matching
                // incoming record or null.
                for (int j = 0; j < remoteList.size(); j++) {
                    tmp = remoteList.get(j);
                    if (StringUtils.isEqual(dbInfo.getNetWorkId(), tmp.getNetWorkId())) {
                        break;
                    } else {
                        tmp = null;
                    }
                }

                // Example: local row N1 has status "100". If the incoming N1 also has "100", the
                // incoming copy is dropped and the local row stays. If the incoming N1 has "400",
                // the local row is queued for deletion and the incoming one stays to be inserted.
                // A local row with no incoming match is kept.
                if (tmp != null) {
                    if (StringUtils.isEqual(dbInfo.getProblemStatus(), tmp.getProblemStatus())) {
                        // Removing the incoming copy keeps insertBatch from adding a second row
                        // for an unchanged record.
                        remoteList.remove(tmp);
                    } else {
                        deleteList.add(dbInfo);
                    }
                }
            }
        }

        if (!deleteList.isEmpty()) {
            // Pictures are keyed by either the problem code or the SAP problem code, so both are
            // collected and empty ones are skipped.
            List<String> list = new ArrayList<>();
            for (ProjectImportantRecheckInfo info : deleteList) {
                if (!TextUtils.isEmpty(info.getProblemcode())) {
                    list.add(info.getProblemcode());
                }
                if (!TextUtils.isEmpty(info.getSap_problemcode())) {
                    list.add(info.getSap_problemcode());
                }
            }

            ProjectImportantRecheckPicInfoMgr picMgr = ProjectImportantRecheckPicInfoMgr.getInstance();
            try {
                // The pictures are deleted through the picture manager's DAO with one IN clause
                // before the recheck rows themselves are deleted.
                DeleteBuilder delete = picMgr.dao.deleteBuilder();
                delete.where().in("code", list);
                delete.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // Deletes the changed local rows; their newer server versions are still in remoteList.
            getInstance().deleteAll(deleteList);
        }

        // Inserts the new and changed incoming records; unchanged ones were removed above.
        super.insertBatch(remoteList);
    }

    @Override
    public boolean save(ProjectImportantRecheckInfo mode) {
        return super.save(mode);
    }

    public List<ProjectImportantRecheckInfo> listByProjectAndUser(String projectCode, String user) {
        // The array holds column/value pairs: the project code first, then the creating user.
        return dao.findListByKeyValues(new String[]{"projectcode", projectCode, "createuser", user});
    }

    public int clearAll() {
        return dao.deleteAll();
    }

    public ProjectImportantRecheckInfo findByProjectAndUser(String projectCode, String user) {
        return dao.findByKeyValues("projectcode", projectCode, "createuser", user);
    }

    public ProjectImportantRecheckInfo findByKeys(String... values) {
        return dao.findByKeyValues(values);
    }

    public List<ProjectImportantRecheckInfo> findListByKeys(String... values) {
        return dao.findListByKeyValues(values);
    }

    /**
     * Returns records in any of the given projects whose ext3 and status match one of two groups:
     * ext3 "01" with status "100" or "400", or ext3 "02"/"03" with status "100" or "500". For
     * example, ext3 "02" with status "400" is not returned.
     */
    public List<ProjectImportantRecheckInfo> listPendingByProjectCodes(List<String> projectCodes) {
        UserSession.getUserId(appContext);
        List<ProjectImportantRecheckInfo> list = new ArrayList<>();
        try {
            // Each eq/in/or call adds a clause to this same Where, and the and(...)/or(...) calls
            // with arguments join the clauses passed to them, so the nesting below sets the
            // grouping.
            Where where = dao.queryBuilder().where();
            where.and(
                    where.in("projectcode", projectCodes),
                    where.or(
                            where.and(
                                    where.eq("ext3", "01"),
                                    where.or(
                                            where.eq("status", "100"),
                                            where.eq("status", "400")
                                    )
                            ),
                            where.and(
                                    where.or(
                                            where.eq("ext3", "02"),
                                            where.eq("ext3", "03")
                                    ),
                                    where.or(
                                            where.eq("status", "100"),
                                            where.eq("status", "500")
                                    )
                            )
                    )
            );
            List<ProjectImportantRecheckInfo> rst = where.query();
            // A null or empty result leaves the returned list empty; query errors are only
            // printed.
            if (!ListUtils.isListEmpty(rst)) {
                list.addAll(rst);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Static, so it works through the shared instance for the table name, the DAO and the database
     * helper.
     */
    public static List<ProjectImportantRecheckInfo> listLatestByProject(String projectCode) {
        ProjectImportantRecheckInfoMgr mgr = ProjectImportantRecheckInfoMgr.getInstance();
        // When countRecords reports zero, a record with problem code and network id "0" is saved
        // before the query runs. That record gives subquery b at least one row.
        if (mgr.countRecords() == 0) {
            ProjectImportantRecheckInfo info = new ProjectImportantRecheckInfo();
            info.setProblemcode("0");
            info.setNetWorkId("0");
            mgr.save(info);
        }

        List<ProjectImportantRecheckInfo> list = new ArrayList<>();
        try {
            // Subquery b holds each network id's latest createtime. Row a is kept if it is that
            // latest row, or if it has no network id, and it belongs to the project. The join is a
            // cross join, so rows with no network id appear only when b has at least one row.
            // GROUP BY problemcode leaves one row per problem code, and results come by ext3
            // descending, then newest first. Example: N1 rows at 10:00 and 11:00 yield only the
            // 11:00 row. Quotes in the project code are doubled, and a null code becomes the text
            // "null".
            String sql = String.format("\n" +
                            " SELECT a.*  FROM %s a,\n" +
                            " (SELECT netWorkId,MAX(createtime) createtime FROM %s WHERE netWorkId IS NOT NULL GROUP BY netWorkId ) b \n" +
                            " WHERE  ((a.netWorkId = b.netWorkId AND a.createtime = b.createtime ) OR (a.netWorkId IS NULL)) AND a.projectcode='%s'\n" +
                            " GROUP BY a.problemcode  ORDER BY a.ext3 DESC ,a.createtime DESC"
                    , mgr.dao.getTableName()
                    , mgr.dao.getTableName()
                    , String.valueOf(projectCode).replace("'", "''"));

            SqlQueryBuilder builder = mgr.dao.queryBuilder();
            builder.setSQL(sql);
            list.addAll(builder.query());

            // One readable database is reused for every creator lookup in the loop.
            SQLiteDatabase db = mgr.databaseHelper.getReadableDatabase();
            // 后处理 添加其他信息
            for (int i = 0; i < list.size(); i++) {
                ProjectImportantRecheckInfo info = list.get(i);
//              1.状态转换
                String subject = info.getExt3();
                // ext3 chooses the CodeInfo type: "01" maps to YBWTZT, and "02" or "03" map to
                // ZDWTZT. Any other value is used as the type unchanged.
                if (subject.equals("01")) {
                    subject = "YBWTZT";
                } else if (subject.equals("02") || subject.equals("03")) {
                    subject = "ZDWTZT";
                }
                String value = info.getStatus();
                // Looks up the code text by type and this record's status. When nothing matches,
                // currentState is left as it was. A new CodeInfoMgr is built for each row.
                CodeInfo codeInfo = new CodeInfoMgr(BaseApplication.getInstance()).getByKeyValues("type", subject, "value", value);
                if (codeInfo != null && codeInfo.getText() != null) {
                    // This one combination, a code text of 移动端复查 plus an important code plus
                    // whether_submit "X", is shown as 复查待提交 instead of the code text.
                    if ("移动端复查".equals(codeInfo.getText())
                            && !TextUtils.isEmpty(info.getImportant_code())
                            && "X".equals(info.getWhether_submit())) {
                        info.setCurrentState("复查待提交");
                    } else {
                        info.setCurrentState(codeInfo.getText());
                    }
                }
//              2.找出最初创建人
                if (!TextUtils.isEmpty(info.getNetWorkId())) {
                    // The oldest row with the same network id, ordered by createtime, supplies
                    // createuser and overwrites the value taken from the newest row. The network
                    // id is bound as a parameter here.
                    String sql2 = String.format("SELECT createuser FROM %s WHERE netWorkId= ? ORDER BY createtime LIMIT 0,1"
                            , mgr.dao.getTableName());
                    Cursor cursor = db.rawQuery(sql2, new String[]{info.getNetWorkId()});
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        info.setCreateuser(cursor.getString(0));
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a quoted IN list with doubled quotes, e.g. ["P1","O'K"] gives 'P1','O''K', after the
     * trailing comma is cut off. Returns the largest synctime among those projects as a string, or
     * null when no row matches or any error occurs.
     */
    public String getLatestSyncTime(List<String> projectCodes) {
        String result = null;

        try {
            String list = "";
            for (String code : projectCodes) {
                list += ("'" + String.valueOf(code).replace("'", "''") + "',");
            }
            list = list.substring(0, list.length() - 1);

            String sql = String.format("SELECT synctime FROM %s WHERE projectcode IN(%s) ORDER BY synctime DESC LIMIT 0,1",
                    dao.getTableName(), list);
            DatabaseHelper dbHelper = DatabaseHelper.getHelper(getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getDb(false);
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * COUNT(projectcode) counts only rows whose projectcode is not NULL. The method returns 0 when
     * the query fails.
     */
    public int countRecords() {
        int count = 0;
        try {
            String sql = String.format("SELECT COUNT(projectcode) FROM %s", dao.getTableName());
            DatabaseHelper dbHelper = DatabaseHelper.getHelper(getContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getDb(false);
            Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public int deleteRecheckInfos(List<ProjectImportantRecheckInfo> infos) {
        // Same result as the base class's deleteAll for this list.
        return deleteAll(infos);
    }

    public String getLastSyncTime(List<String> projectCodes) {
        // Same result as getLatestSyncTime.
        return getLatestSyncTime(projectCodes);
    }
}
