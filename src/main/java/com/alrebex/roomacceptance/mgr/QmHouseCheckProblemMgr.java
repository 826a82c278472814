/*
 * Reads, counts and deletes room acceptance problem records in a local SQLite table. It mostly
 * uses ORMLite query and delete builders on a ProblemDao, and raw SQL on the read-only database
 * for three lookups. Query methods filter by unit (zunitNo), room (zfjNo), zfl, status and the
 * isUpdate column, and several then attach each problem's photos, fetched from QmCheckPhotoMgr by
 * the problem's app id. Other methods compare server ids and versions with local rows, map
 * problemIds to local ids, and find the newest change time in a unit. Most methods catch
 * exceptions, print the stack trace and return 0, an empty list or what was gathered so far,
 * rather than throwing.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.QmCheckPhoto;
import com.alrebex.roomacceptance.model.QmHouseCheckProblem;
import com.alrebex.roomacceptance.model.QmRoom;
import com.alrebex.roomacceptance.model.SelectItem;
import com.alrebex.roomacceptance.model.http.HouseGetVersionReturn;
import com.alrebex.roomacceptance.util.Logger;
import com.alrebex.roomacceptance.util.UiUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 房间质量验收问题点处理
 */
public class QmHouseCheckProblemMgr extends BaseMgr<QmHouseCheckProblem> {

    /**
     * Shared instance built lazily by getInstance on first call; the public constructors can still
     * create separate managers.
     */
    private static QmHouseCheckProblemMgr instance;

    /**
     * Binds the manager to the application context taken from BaseApplication, so it can be built
     * without a caller-supplied Context.
     */
    public QmHouseCheckProblemMgr() {
        this(BaseApplication.getInstance().getApplicationContext());
    }


    public QmHouseCheckProblemMgr(Context context) {
        super(context);
        // The Context constructor clears jsonKey and installs a ProblemDao as the dao. All
        // builder-based queries and deletes below go through that dao.
        jsonKey = "";
        dao = new ProblemDao(context);
    }

    /**
     * Returns the same manager on every call once created; the first call builds it with the
     * BaseApplication instance as the context.
     */
    public static QmHouseCheckProblemMgr getInstance() {
        if (instance == null) {
            instance = new QmHouseCheckProblemMgr(BaseApplication.getInstance());
        }

        return instance;
    }


    /**
     * Typed DAO for QmHouseCheckProblem rows with String ids; it adds nothing to BaseDao, and the
     * manager uses it for every ORMLite query and delete.
     */
    public class ProblemDao extends BaseDao<QmHouseCheckProblem> {

        public ProblemDao(Context context) {
            super(context);
        }

    }

    /**
     * Hands out the helper's database so the raw-SQL methods below can call rawQuery; they pass
     * true to get a read-only handle.
     */
    public SQLiteDatabase getDb(boolean isReadOnly) {
        return databaseHelper.getDb(isReadOnly);
    }

    /**
     * 根据problemIds删除本地数据
     *
     * @param datas 要删除的集合
     * @return 数据删除的数量
     */
    public int deleteByProblemIds(List<QmHouseCheckProblem> datas) {
        // A null or empty list deletes nothing and returns 0 without touching the database.
        if (datas == null || datas.size() == 0) {
            return 0; // 为空
        }
        // A set drops repeated and empty problemIds. For example, problems with ids "a", "a" and
        // "" produce a single "a" in the IN clause.
        Set<String> problemIds = new HashSet<>();
        for (QmHouseCheckProblem data : datas) {
            if (!TextUtils.isEmpty(data.getProblemId())) {
                problemIds.add(data.getProblemId());
            }
        }
        // Every problem lacked a problemId, so there is nothing to match; returning here keeps an
        // empty IN list out of the statement.
        if (problemIds.size() == 0) {
            return 0;
        }
        List<String> ids = new ArrayList<>(problemIds.size());
        ids.addAll(problemIds);

        // ORMLite's in() takes an Object array, so the deduplicated ids are copied into one.
        Object[] problemIdStrings = new Object[problemIds.size()];
        for (int i = 0; i < ids.size(); i++) {
            problemIdStrings[i] = ids.get(i);
        }


        DeleteBuilder<QmHouseCheckProblem, String> builder;

        int count = 0;
        builder = dao.deleteBuilder();
        Where<QmHouseCheckProblem, String> where = builder.where();
        try {
            where.in("problemId", problemIdStrings);
            // Deletes every row whose problemId is in the set. On SQLException, count stays 0, so
            // a failed delete reports the same result as deleting nothing.
            count = builder.delete();
            Logger.debug("删除问题数量：" + count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * 获得单元下最新问题点更新的时间（无更新时间时取创建时间）
     *
     * @param zunitNo 单元code
     * @return 问题点更新的时间
     */
    public String getLastUpdateTime(String zunitNo) {
        // Starts empty, so the method returns "" when neither query finds a row or both fail.
        String updateTime = "";
        {// 1: 根据updatetime排序查询
            QueryBuilder<QmHouseCheckProblem, String> queryBuilder;
            queryBuilder = dao.queryBuilder();
            // Sorts descending with a limit of one, so the single row returned holds the largest
            // updateTime in the unit. Because the column is compared as stored, the text must sort
            // in time order.
            queryBuilder.orderBy("updateTime", false);
            queryBuilder.limit(1L);

            try {
                Where<QmHouseCheckProblem, String> where = queryBuilder.where();
                List<QmHouseCheckProblem> problems = where.eq("zunitNo", zunitNo).query();
                if (problems != null && problems.size() > 0) {
                    updateTime = problems.get(0).getUpdateTime();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // 2: 根据createTime排序查询
        if (TextUtils.isEmpty(updateTime)) {
            QueryBuilder<QmHouseCheckProblem, String> queryBuilder;
            queryBuilder = dao.queryBuilder();
            queryBuilder.limit(1L);
            queryBuilder.orderBy("createTime", false);
            try {
                Where<QmHouseCheckProblem, String> where = queryBuilder.where();
                List<QmHouseCheckProblem> problems = where.eq("zunitNo", zunitNo).query();
                if (problems != null && problems.size() > 0) {
                    updateTime = problems.get(0).getCreateTime();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        Logger.info(simpleName + " --- getLastUpdatetime() 更新时间-->" + updateTime);
        return updateTime;
    }


    /**
     * 通过状态来删除单元的问题
     *
     * @param zunitNo 单元code
     * @param statuses 问题状态
     * @return 删除问题的数量
     */
    public int deleteByStatus(String zunitNo, Object[] statuses) {
        // A null or empty status array returns 0 before any delete, so it never clears a whole
        // unit.
        if (statuses == null || statuses.length == 0) {
            return 0;
        }
        int count = 0;
        DeleteBuilder<QmHouseCheckProblem, String> builder;

        builder = dao.deleteBuilder();
        Where<QmHouseCheckProblem, String> where = builder.where();
        try {
            where.eq("zunitNo", new SelectArg(zunitNo)).and().in("status", statuses);
            count = builder.delete();
            Logger.debug("删除问题数量：" + count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 加载给定的问题点中的子问题(子问题状态为2或7)
     * 
     * @param problems 问题点集合，加载后被替换为子问题
     * @return 加载的子问题的数量
     */
    public int loadChildProblems(List<QmHouseCheckProblem> problems) {
        // Each step that finds nothing returns 0 and leaves the caller's list unchanged.
        if (problems == null || problems.size() == 0)
            return 0;
        // Collects the distinct non-empty parentIds of the given problems; rows whose parentId is
        // one of these are the children looked up below.
        Set<String> parentIds = new HashSet<>();
        for (QmHouseCheckProblem up : problems) {
            if (!TextUtils.isEmpty(up.getParentId())) {
                parentIds.add(up.getParentId());
            }
        }
        if (parentIds.size() == 0) {
            return 0;
        }
        List<String> ids = new ArrayList<>(parentIds.size());
        ids.addAll(parentIds);

        Object[] parentIdStrings = new Object[parentIds.size()];
        for (int i = 0; i < ids.size(); i++) {
            parentIdStrings[i] = ids.get(i);
        }
        int ret = 0;
        {// 获得子问题
            QueryBuilder<QmHouseCheckProblem, String> builder = dao.queryBuilder();
            // Only children whose status is the string "2" or "7" are selected.
            Object[] statuses = new Object[] { "2", "7" };
            Where<QmHouseCheckProblem, String> where = builder.where();
            try {
                where.in("parentId", parentIdStrings).and().in("status", statuses);
                // When children exist, they are passed to deleteAll, whose return value becomes
                // the result. The caller's list is then cleared and refilled with them, so it ends
                // up holding the child rows in place of the originals.
                List<QmHouseCheckProblem> metas = builder.query();
                if (metas.size() > 0) {
                    ret = deleteAll(metas);
                    problems.clear();
                    problems.addAll(metas);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Deletes the rows of one unit and zfl, limited to one status when status is non-empty. An
     * empty or null status therefore removes every row of that unit and zfl.
     */
    public int deleteByUnitStatusZfl(String zunitNo, String status, String zfl) {
        int count = 0;

        DeleteBuilder<QmHouseCheckProblem, String> builder;

        builder = dao.deleteBuilder();
        Where<QmHouseCheckProblem, String> where = builder.where();
        try {
            where.eq("zunitNo", zunitNo).and().eq("zfl", zfl);
            if (!TextUtils.isEmpty(status)) {
                where.and().eq("status", status);
            }
            count = builder.delete();
            Logger.debug("删除问题数量：" + count + ",条件 ， unitNo：" + zunitNo + ",status:" + status + ",zfl:" + zfl);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     *
     * @param zfl
     *            专业分类
     * @param unitNo
     *            单元 code
     * @return 验收问题点集合
     */
    public List<QmHouseCheckProblem> findByZflAndUnit(String zfl, String unitNo) {
        // Passes an empty status, so findByZflUnitStatus adds no status filter and returns every
        // problem of the unit and zfl.
        return findByZflUnitStatus(zfl, unitNo, "");

    }

    /**
     * Matches unit and zfl, plus status when status is non-empty. Returns an empty list if the
     * query throws.
     */
    public List<QmHouseCheckProblem> findByZflUnitStatus(String zfl, String unitNo, String status) {
        List<QmHouseCheckProblem> problems = new ArrayList<>();

        QueryBuilder<QmHouseCheckProblem, String> queryBuilder = dao.queryBuilder();
        try {
            Where<QmHouseCheckProblem, String> where = queryBuilder.where();
            where.eq("zunitNo", unitNo).and().eq("zfl", zfl);
            if (!TextUtils.isEmpty(status)) {
                where.and().eq("status", status);
            }
            problems = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return problems;
    }

    /**
     * 获得problemId和ID的对应关系
     *
     * @param zunitNo
     *            单元code
     * @param status 问题状态
     * @return HashMap<problemId,ID>
     */
    public HashMap<String, String> getProblemIdToIdMap(String zunitNo, String status) {

        // Selects only the two columns needed for the map, with the unit number bound as the first
        // argument.
        String sql = "SELECT problemId,id FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE zunitNo = ?";
        String[] args;
        // The status condition and its argument are added together so the placeholders and the
        // args array stay the same length.
        if (!TextUtils.isEmpty(status)) {
            sql = sql + " and status = ?";
            args = new String[] { String.valueOf(zunitNo), status };
        } else {
            args = new String[] { String.valueOf(zunitNo) };
        }

        SQLiteDatabase db = getDb(true);
        Cursor cursor = db.rawQuery(sql, args);
        // With no cursor, the method returns an empty map and does not log a count.
        if (cursor == null)
            return new HashMap<>();
        int counts = cursor.getCount();
        Logger.debug("getLocalIdAndRemoteIds()  counts:" + counts);
        // The map is sized from the cursor's row count, the largest number of entries it can hold.
        HashMap<String, String> datas = new HashMap<String, String>(counts);
        try {
            while (cursor.moveToNext()) {
                String problemId = cursor.getString(cursor.getColumnIndex("problemId"));
                String localId = cursor.getString(cursor.getColumnIndex("id"));
                // Rows without a problemId are skipped. If two rows share a problemId, the later
                // row's id replaces the earlier one in the map.
                if (TextUtils.isEmpty(problemId))
                    continue;
                datas.put(problemId, localId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when reading a row throws. Entries read
            // before the failure are still returned.
            cursor.close();
        }

        return datas;
    }

    /**
     * 获取版本不一致的问题或者本地没有的问题
     * 
     * @param problems 服务端的问题id和版本
     * @return 需要更新的问题id
     */
    public List<String> getChangedProblemIds(List<HouseGetVersionReturn.IdAndVersion> problems) {

        List<String> datas = new ArrayList<>();

        // A null server list gives an empty result, meaning nothing needs updating.
        if (problems == null)
            return datas;
        for (HouseGetVersionReturn.IdAndVersion problem : problems) {
            // 如果id相同，则比较版本号，否则，不相同
            QmHouseCheckProblem data = findByProblemId(problem.getId());
            // The local version is turned into a string and compared as text with the server
            // value. For example, a local 3 matches "3" and is skipped, while "4", or no local row
            // at all, adds the server id.
            if (data == null || !String.valueOf(data.getVersion()).equals(problem.getVersion())) {
                // 如果本地没有 或者版本号不相同则添加
                datas.add(problem.getId());
            }
        }

        return datas;
    }

    /**
     * 获得排重之后有问题点的指定列的值集合,按问题的状态
     *
     * @param zunitNo
     *            单元code
     * @param zfjNo
     *            房间编号
     * @return List<SelectItem> 指定列的值集合
     */
    public List<SelectItem> getSelectItems(Context context, String zunitNo, String zfjNo, String columnName,
            int[] status, UpdateStatus updateStatus) {

        // Returns one SelectItem per distinct value of columnName among the room's problems in the
        // unit. The value is used as both fields of the item.
        List<SelectItem> items = new ArrayList<>();


        StringBuffer sql = new StringBuffer();
        // columnName is joined into the SQL text and later read back by that name from the cursor,
        // so it must be a column of this table. Only zfjNo and zunitNo are bound as arguments.
        sql.append("SELECT DISTINCT(" + columnName + ") FROM hd_rc_QM_HOUSE_CHECK_PROBLEM"
                + " WHERE zfjNo = ? AND zunitNo = ?");

        // In this method YES keeps rows with isUpdate '0', NO keeps rows with '1', and ALL adds no
        // condition.
        if (updateStatus == UpdateStatus.YES) {
            sql.append(" AND isUpdate = '0'");
        } else if (updateStatus == UpdateStatus.NO) {
            sql.append(" AND isUpdate = '1'");
        }
        // status must not be null. A single value is appended unquoted, as in "status = 2".
        if (status.length == 1) {
            sql.append(" AND status = " + status[0]);
        } else {
            // Builds the inside of a quoted IN list. For {2, 7}: index 0 adds "2',", the last
            // index adds "'7", giving "2','7" and so " AND status in('2','7')". A middle element
            // adds "'5',".
            String statusStr = "";
            for (int i = 0; i < status.length; i++) {
                if (i == 0) {
                    statusStr += (status[i] + "',");
                } else if (i == status.length - 1) {
                    statusStr += ("'" + status[i]);
                } else {
                    statusStr += ("'" + status[i] + "',");
                }
            }
            sql.append(" AND status in('" + statusStr + "')");
        }
        SQLiteDatabase db = getDb(true);
        Cursor cursor = db.rawQuery(sql.toString(), new String[] { zfjNo, zunitNo });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Reads the value by column name, which works because the SELECT returns a single
                // column named after columnName.
                String columnValue = cursor.getString(cursor.getColumnIndex(columnName));
                items.add(new SelectItem(columnValue, columnValue));
            }
        }
        cursor.close();
        return items;
    }

    /**
     * 获得房间下所有的问题，附带图片
     * 
     * @param zfjNo
     *            房间编号
     * @param zfl
     *            专业分类
     * @param status
     *            问题状态
     * @param updateStatus
     *            更新状态
     * @return 问题集合
     */
    public List<QmHouseCheckProblem> queryWithPhotos(String zfjNo, String zfl, int[] status,
            UpdateStatus updateStatus) {

        try {
            // Returns the room's problems for one zfl, filtered by isUpdate and status and ordered
            // by sgdwid, each with its photos deduplicated.
            QueryBuilder<QmHouseCheckProblem, String> queryBuilder = dao.queryBuilder();

            // Every condition before zfjNo ends with and(), so the next condition becomes its right
            // operand. The status condition, when given, adds its own and(), so new filters go before it.
            Where<QmHouseCheckProblem, String> where = queryBuilder.where().eq("zfl", zfl)
                    .and();

            if (updateStatus == UpdateStatus.YES) {
                where.eq("isUpdate", "0").and();
            } else if (updateStatus == UpdateStatus.NO) {
                where.eq("isUpdate", "1").and();
            }
            where.eq("zfjNo", zfjNo);

            // A null status array adds no status filter. One value uses eq; more values go through
            // an Integer array because in() expects objects.
            if (status != null) {
                Integer[] statusParams = new Integer[status.length];
                for (int i = 0; i < status.length; i++) {
                    statusParams[i] = status[i];
                }

                if (status.length == 1) {
                    where.and().eq("status", status[0]);
                } else {
                    where.and().in("status", (Object[]) statusParams);
                }
            }
            // Ascending order by sgdwid is fixed before the query runs. sortNumber is only set on
            // each problem below; this method does not sort by it.
            queryBuilder.orderBy("sgdwid", true);

            List<QmHouseCheckProblem> problems = dao.query(queryBuilder.prepare());

            QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(appContext);
            for (QmHouseCheckProblem p : problems) {
                // Gives each problem a display rank from its status: 6 becomes 1, -2 becomes 2, 0
                // becomes 3, 2 and 7 become 4, and 3 becomes 5. Other statuses keep their
                // sortNumber. A status that is not an integer throws NumberFormatException, and
                // the outer catch then returns an empty list.
                switch (Integer.parseInt(p.getStatus())) {
                case -2:
                    p.setSortNumber(2);
                    break;
                case 0:
                    p.setSortNumber(3);
                    break;
                case 2:
                case 7:
                    p.setSortNumber(4);
                    break;
                case 3:
                    p.setSortNumber(5);
                    break;
                case 6:
                    p.setSortNumber(1);
                    break;
                default:
                    break;
                }
                List<QmCheckPhoto> photos = qmCheckPhotoMgr.listByRelDetailId(p.getAppId());
                // Keys photos by objectKey, so a later photo with the same key replaces an earlier
                // one. Because the list is refilled from the map, the photos come back in HashMap
                // order, not in the order they were loaded.
                Map<String, QmCheckPhoto> maps = new HashMap<>();
                for (QmCheckPhoto photo : photos) {
                    maps.put(photo.getObjectKey(), photo);
                }
                // The list from listByRelDetailId is cleared and refilled in place, then attached
                // to the problem.
                photos.clear();
                for (Map.Entry<String, QmCheckPhoto> map : maps.entrySet()) {
                    photos.add(map.getValue());
                }
                p.setPhotoList(photos);
            }

            return problems;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * Search form query. zfl and zunitNo always filter; every other argument adds a condition only
     * when given, and all conditions are joined with AND.
     */
    public List<QmHouseCheckProblem> searchProblems(String zfl, int[] status, UpdateStatus updateStatus, String zunitNo,
            String[] zfjNos, String checkitem, String sgdwid, String wtfl, String position, String startTime,
            String endTime) {
        try {
            QueryBuilder<QmHouseCheckProblem, String> queryBuilder = dao.queryBuilder();

            Where<QmHouseCheckProblem, String> where = queryBuilder.where().eq("zfl", zfl).and()
                    .eq("zunitNo", zunitNo);

            if (updateStatus == UpdateStatus.YES) {
                where.and().eq("isUpdate", "0");
            } else if (updateStatus == UpdateStatus.NO) {
                where.and().eq("isUpdate", "1");
            }

            // A non-null zfjNos limits the result to those rooms. An empty array is still passed
            // to in().
            if (zfjNos != null) {
                where.and().in("zfjNo", (Object[]) zfjNos);
            }

            // sgdwid is checked only for null, unlike the text filters below, so an empty string
            // still adds a condition that matches rows whose sgdwid is empty.
            if (sgdwid != null) {
                where.and().eq("sgdwid", sgdwid);
            }

            if (!TextUtils.isEmpty(checkitem)) {
                where.and().eq("checkitem", checkitem);
            }

            if (!TextUtils.isEmpty(wtfl)) {
                where.and().eq("wtfl", wtfl);
            }

            if (!TextUtils.isEmpty(position)) {
                where.and().eq("position", position);
            }

            // The day strings are padded with start and end times, making both bounds inclusive. A
            // day D covers registerTime from "D 00:00:00" through "D 23:59:59", compared as text.
            if (!TextUtils.isEmpty(startTime)) {
                where.and().ge("registerTime", startTime + " 00:00:00");
            }

            if (!TextUtils.isEmpty(endTime)) {
                where.and().le("registerTime", endTime + " 23:59:59");
            }

            if (status != null) {
                Integer[] statusParams = new Integer[status.length];
                for (int i = 0; i < status.length; i++) {
                    statusParams[i] = status[i];
                }

                if (status.length == 1) {
                    where.and().eq("status", status[0]);
                } else {
                    where.and().in("status", (Object[]) statusParams);
                }
            }
            // Logs the built WHERE clause before the query runs.
            Logger.errorLong("======================"+where.getStatement());

            queryBuilder.orderBy("sgdwid", true);

            List<QmHouseCheckProblem> problems = dao.query(queryBuilder.prepare());

            QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(appContext);
            for (QmHouseCheckProblem p : problems) {
                // Same status-to-rank mapping and objectKey photo deduplication as
                // queryWithPhotos.
                switch (Integer.parseInt(p.getStatus())) {
                case -2:
                    p.setSortNumber(2);
                    break;
                case 0:
                    p.setSortNumber(3);
                    break;
                case 2:
                case 7:
                    p.setSortNumber(4);
                    break;
                case 3:
                    p.setSortNumber(5);
                    break;
                case 6:
                    p.setSortNumber(1);
                    break;
                default:
                    break;
                }
                List<QmCheckPhoto> photos = qmCheckPhotoMgr.listByRelDetailId(p.getAppId());
                Map<String, QmCheckPhoto> maps = new HashMap<>();
                for (QmCheckPhoto photo : photos) {
                    maps.put(photo.getObjectKey(), photo);
                }
                photos.clear();
                for (Map.Entry<String, QmCheckPhoto> map : maps.entrySet()) {
                    photos.add(map.getValue());
                }
                p.setPhotoList(photos);
            }

            return problems;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 获得房间下所有的问题，包括照片
     * 
     * @param zfjNo
     *            房间编号
     * @param zfl
     *            专业分类
     * @param status
     *            问题状态
     * @return 问题集合
     */
    public List<QmHouseCheckProblem> findWithPhotos(String zfjNo, String zfl, int[] status) {

        // Simpler room query on zfjNo and zfl, with an optional status filter. It has no isUpdate
        // filter, no ordering, no rank and no photo deduplication; photos are attached as loaded.
        try {
            QueryBuilder<QmHouseCheckProblem, String> queryBuilder = dao.queryBuilder();
            Where<QmHouseCheckProblem, String> where = queryBuilder.where().eq("zfjNo", zfjNo).and()
                    .eq("zfl", zfl);

            if (status != null) {
                Integer[] statusParams = new Integer[status.length];
                for (int i = 0; i < status.length; i++) {
                    statusParams[i] = status[i];
                }

                if (status.length == 1) {
                    where.and().eq("status", status[0]);
                } else {
                    where.and().in("status", (Object[]) statusParams);
                }
            }
            List<QmHouseCheckProblem> problems = dao.query(queryBuilder.prepare());

            QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(appContext);
            for (QmHouseCheckProblem p : problems) {
                List<QmCheckPhoto> photos = qmCheckPhotoMgr.listByRelDetailId(p.getAppId());
                p.setPhotoList(photos);
            }

            return problems;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 获得房间下所有的问题，包括照片
     *
     * @param zfjNo
     *            房间编号
     * @param zfl
     *            专业分类
     * @param status
     *            问题状态
     * @param updateStatus
     *            更新状态
     * @param withPhotos
     *            是否需要照片
     * @return 问题集合
     */
    public List<QmHouseCheckProblem> findOptionalPhotos(String zfjNo, String zfl, int[] status,
            UpdateStatus updateStatus, boolean withPhotos) {

        // Same as findWithPhotos plus the isUpdate filter, using YES to '0' and NO to '1'. Setting
        // withPhotos to false skips the per-problem photo lookups.
        try {
            QueryBuilder<QmHouseCheckProblem, String> queryBuilder = dao.queryBuilder();
            Where<QmHouseCheckProblem, String> where = queryBuilder.where().eq("zfjNo", zfjNo).and()
                    .eq("zfl", zfl);

            if (updateStatus == UpdateStatus.YES) {
                where.and().eq("isUpdate", "0");
            } else if (updateStatus == UpdateStatus.NO) {
                where.and().eq("isUpdate", "1");
            }


            if (status != null) {
                Integer[] statusParams = new Integer[status.length];
                for (int i = 0; i < status.length; i++) {
                    statusParams[i] = status[i];
                }

                if (status.length == 1) {
                    where.and().eq("status", status[0]);
                } else {
                    where.and().in("status", (Object[]) statusParams);
                }
            }
            List<QmHouseCheckProblem> problems = dao.query(queryBuilder.prepare());

            // Returned problems keep whatever photo list the rows were loaded with.
            if (!withPhotos)
                return problems;

            QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(appContext);
            for (QmHouseCheckProblem p : problems) {
                List<QmCheckPhoto> photos = qmCheckPhotoMgr.listByRelDetailId(p.getAppId());
                p.setPhotoList(photos);
            }

            return problems;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }


    /**
     * 获得房间下未提交的问题，包括照片
     * 
     * @param zfjNo
     *            房间编号
     * @param zfl
     *            专业分类
     * @return 问题集合
     */
    public List<QmHouseCheckProblem> getUnsubmittedProblems(String zfjNo, String zfl) {

        // Loads the room's problems in a fixed set of statuses for one zfl and marks each one as
        // saved before attaching its photos.
        try {
            QueryBuilder<QmHouseCheckProblem, String> queryBuilder = dao.queryBuilder();
            Where<QmHouseCheckProblem, String> where = queryBuilder.where().eq("zfl", zfl).and()
                    .eq("zfjNo", zfjNo).and().in("status", "-2','6", "8");

            List<QmHouseCheckProblem> problems = dao.query(queryBuilder.prepare());

            QmCheckPhotoMgr qmCheckPhotoMgr = new QmCheckPhotoMgr(appContext);
            for (QmHouseCheckProblem p : problems) {
                // Each returned problem is flagged with setSave(true) before its photos are
                // attached.
                p.setSave(true);
                List<QmCheckPhoto> photos = qmCheckPhotoMgr.listByRelDetailId(p.getAppId());
                // Unlike the other photo loaders, this one deduplicates by imgpath, so two photos
                // with the same image path collapse into one.
                Map<String, QmCheckPhoto> maps = new HashMap<>();
                for (QmCheckPhoto photo : photos) {
                    maps.put(photo.getImgpath(), photo);
                }
                photos.clear();
                for (Map.Entry<String, QmCheckPhoto> map : maps.entrySet()) {
                    photos.add(map.getValue());
                }
                p.setPhotoList(photos);
            }

            return problems;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * 获得含有问题的房间
     * 
     * @param zfl
     *            专业分类
     * @param zfjNo
     *            房间编号（未使用）
     * @param zunitNo
     *            单元编号
     * @param status
     *            问题状态
     * @return List<Room> 房间集合
     */

    public List<QmRoom> getRoomsWithProblems(String zfl, String zfjNo, String zunitNo, int[] status, boolean all,
            String otherRoomNo) {


        // zfjNo and otherRoomNo do not take part in the query. When all is true, rows with
        // isUpdate "1" are kept; otherwise rows with "0".
        try {
            List<QmRoom> rooms = new ArrayList<>();

            QueryBuilder<QmHouseCheckProblem, String> queryBuilder = dao.queryBuilder();
            Where<QmHouseCheckProblem, String> where = queryBuilder.where().eq("zunitNo", zunitNo).and()
                    .eq("zfl", zfl).and().eq("isUpdate", all ? "1" : "0");   // otherRoomNo ：暂时不用

            if (status != null) {
                Integer[] statusParams = new Integer[status.length];
                for (int i = 0; i < status.length; i++) {
                    statusParams[i] = status[i];
                }

                if (status.length == 1) {
                    where.and().eq("status", status[0]);
                } else {
                    where.and().in("status", (Object[]) statusParams);
                }
            }

            {
                // Groups the matching problems by room number. Null rows are skipped, and each
                // problem's photo list is set to null because only the problems are attached to
                // the room.
                List<QmHouseCheckProblem> problems = dao.query(queryBuilder.prepare());
                Map<String, List<QmHouseCheckProblem>> problemListForRoom = new HashMap<>();
                for (QmHouseCheckProblem item : problems) {
                    if (null == item) {
                        continue;
                    }
                    item.setPhotoList(null);
                    List<QmHouseCheckProblem> problemsForZfj = problemListForRoom.get(item.getZfjNo());
                    if (null == problemsForZfj) {
                        problemsForZfj = new ArrayList<>();
                        problemListForRoom.put(item.getZfjNo(), problemsForZfj);
                    }

                    problemsForZfj.add(item);
                }

                Iterator<Map.Entry<String, List<QmHouseCheckProblem>>> it = problemListForRoom.entrySet().iterator();
                QmRoomMgr roomMgr = new QmRoomMgr(UiUtils.getAppContext());
                while (it.hasNext()) {
                    Map.Entry<String, List<QmHouseCheckProblem>> item = it.next();
                    List<QmHouseCheckProblem> problems0 = item.getValue();

                    // Groups with no problems or an empty room number are skipped, so no room
                    // lookup is made for them.
                    if (problems0 == null || problems0.size() <= 0 || TextUtils.isEmpty(item.getKey())) {
                        continue;
                    }

                    // Each room is looked up inside its own try, so a failure for one room drops
                    // only that room and the rest are still returned.
                    try {
                        QmRoom room = roomMgr.getRoomByZfjNo(item.getKey());
                        if (null == room) {
                            continue;
                        }
                        // The room object receives its own group of problems and starts
                        // unselected.
                        room.setProblems(problems0);
                        room.setSelect(false);

                        rooms.add(room);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The inner comparator compares room1's zfjName with room0's, which sorts names in
                // descending order, and reverseOrder flips that back to ascending. For names "A"
                // and "B", the inner comparator returns a positive value for (A, B), and the
                // reversed one puts A first. A null zfjName makes the outer catch return an empty
                // list.
                Collections.sort(rooms,
                        Collections.reverseOrder(new Comparator() {
                            @Override
                            public int compare(Object o1, Object o2) {
                                return compareByZfjName((QmRoom)o1,(QmRoom)o2);
                            }
                            public int compareByZfjName(QmRoom room0, QmRoom room1) {
                                int r = 0;
                                r = room1.getZfjName().compareTo(room0.getZfjName());
                                return r;
                            }
                        }));
            }

            return rooms;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 通过problemId 查找问题点
     * 
     * @param problemId
     *            用来区分数据的ID
     * @return 问题点
     */
    public QmHouseCheckProblem findByProblemId(String problemId) {
        // An empty problemId returns null without a lookup, which getChangedProblemIds treats as a
        // problem missing locally.
        if (TextUtils.isEmpty(problemId))
            return null;
        return dao.findByKeyValues("problemId", problemId);
    }

    /**
     * 通过id查找问题
     *
     * @param id
     *            用来区分数据的ID
     * @return 问题点
     */
    public QmHouseCheckProblem findByLocalId(String id) {
        // Looks up a row by its local id column; an empty id returns null.
        if (TextUtils.isEmpty(id))
            return null;
        return dao.findByKeyValues("id", id);
    }

    /**
     * 获得未销项的问题个数 不包括状态为6和4的问题
     *
     * @param zfjNo
     *            房间编号
     * @return int 未销项的问题个数
     */
    public int countOpenProblems(String zfjNo, String zfl) {
        // Loads every problem of the room and zfl, then subtracts those with status "6" or "4".
        // For example, statuses 6, 4, 2, 0 and 0 give 5 - 2 = 3.
        if (TextUtils.isEmpty(zfjNo))
            return 0;
        List<QmHouseCheckProblem> problems = dao.findListByKeyValues(new String[] { "zfjNo", zfjNo,
                "zfl", zfl });
        int count = problems.size();
        for (QmHouseCheckProblem p : problems) {
            if ("6".equals(p.getStatus())
                    || "4".equals(p.getStatus())) {
                count--;
            }
        }
        return count;
    }

    /**
     * 根据房间和专业分类
     * 
     * @param zfjNo
     *            房间编号
     * @param zfl
     *            专业分类
     * @return 总问题的个数
     */
    public int countByZfjAndZfl(String zfjNo, String zfl) {
        if (TextUtils.isEmpty(zfjNo))
            return 0;
        // Counts by loading all matching rows and taking the list size.
        return dao.findListByKeyValues(new String[] { "zfjNo", zfjNo, "zfl", zfl }).size();
    }

    /**
     * 根据房间，专业分类，和更新状态
     * 
     * @param zfjNo
     *            房间编号
     * @param zfl
     *            专业分类
     * @param updateStatus
     *            更新状态
     * @return 符合条件的问题的个数
     */
    public int countByZfjZflUpdate(String zfjNo, String zfl, UpdateStatus updateStatus) {
        if (TextUtils.isEmpty(zfjNo))
            return 0;
        HashMap<String, Object> field = new HashMap<>();
        field.put("zfjNo", zfjNo);
        field.put("zfl", zfl);

        // Here NO maps to isUpdate "0" and YES to "1", whereas the query methods above pair YES
        // with "0". ALL or null adds no isUpdate condition.
        if (updateStatus != null) {
            if (updateStatus == UpdateStatus.NO) {
                field.put("isUpdate", "0");
            } else if (updateStatus == UpdateStatus.YES) {
                field.put("isUpdate", "1");
            }
        }

        return dao.findListByMap(field).size();
    }

    /**
     * 根据房间，专业分类，问题状态和更新状态
     * 
     * @param zfjNo
     *            房间编号
     * @param zfl
     *            专业分类
     * @param problemStatus
     *            问题状态
     * @param updateStatus
     *            更新状态
     * @return 符合条件的问题的个数
     */
    public int countByZfjZflStatus(String zfjNo, String zfl, String problemStatus, UpdateStatus updateStatus) {
        if (TextUtils.isEmpty(zfjNo))
            return 0;
        HashMap<String, Object> field = new HashMap<>();
        field.put("zfjNo", zfjNo);
        field.put("zfl", zfl);
        // The status is matched exactly as passed, in addition to room and zfl.
        field.put("status", problemStatus);

        if (updateStatus != null) {
            if (updateStatus == UpdateStatus.NO) {
                field.put("isUpdate", "0");
            } else if (updateStatus == UpdateStatus.YES) {
                field.put("isUpdate", "1");
            }
        }

        return dao.findListByMap(field).size();
    }

    /**
     * 删除指定ID的问题
     * 
     * @param id
     *            用来区分数据的ID
     */
    public void deleteById(String id) {
        // Finds the row by local id and deletes it. Any exception, from the lookup or the delete,
        // is swallowed, so the caller gets no sign of failure.
        QmHouseCheckProblem problem;
        try {
            problem = dao.findByKeyValues("id", id);
            delete(problem);
        } catch (Exception e) {
        }
    }

    /**
     * 获得排重之后的位置（去掉重复的）
     *
     * @return List<String> 位置
     */
    public List<String> getDistinctPositions() {

        List<String> items = new ArrayList<>();


        StringBuffer sql = new StringBuffer();
        // Reads positions from every problem in the table, with no unit or room filter, skipping
        // null positions.
        sql.append("SELECT DISTINCT(position) FROM hd_rc_QM_HOUSE_CHECK_PROBLEM WHERE position IS NOT NULL");

        SQLiteDatabase db = getDb(true);
        Cursor cursor = db.rawQuery(sql.toString(), new String[] {});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Values are trimmed, then checked against the list, because SQL's DISTINCT treats
                // "A" and " A" as different values. After trimming, both collapse to one entry.
                String columnValue = cursor.getString(cursor.getColumnIndex("position")).trim();
                Logger.errorLong("==========" + columnValue);
                if (!items.contains(columnValue)) {
                    items.add(columnValue);
                }
            }
        }
        cursor.close();
        return items;
    }

    /**
     * Chooses the isUpdate condition in the query and count methods; ALL adds no condition.
     */
    public enum UpdateStatus {
        YES, NO, ALL
    }

    /**
     * Returns what the base class delete returns for this problem.
     */
    public int deleteProblem(QmHouseCheckProblem problem) {
        return delete(problem);
    }

    /**
     * The app id is looked up in the local id column, the same as findByLocalId.
     */
    public QmHouseCheckProblem findByAppId(String id) {
        return findByLocalId(id);
    }

    /**
     * Same as findWithPhotos with the arguments passed through unchanged.
     */
    public List<QmHouseCheckProblem> findByRoomAndStatus(String zfjNo, String zfl, int[] status) {
        return findWithPhotos(zfjNo, zfl, status);
    }

    /**
     * Inserts all given problems through the base class batch insert.
     */
    public void insertProblems(List<QmHouseCheckProblem> problems) {
        insertBatch(problems);
    }
}
