/*
 * Counts and lists Problem rows for inspection screens, always narrowed to one zsgdwid value. The
 * two counting methods group matching problems by zfj_no and return the number of groups, so a
 * room with several problems counts once; a status of "0" drops the status filter.
 * getOrderedProblemsOfRoom builds one or two queries for a room, each optionally narrowed to a
 * pair of source codes, and orders new problems by checkDate ascending and others by rectify_time
 * descending. Every method prints SQLException and returns what it has gathered so far.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.Problem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ProblemDao extends BaseDao<Problem> {
    public ProblemDao(Context c) {
        super(c);
    }


    /**
     * Returns how many distinct rooms in the building have matching problems: each zfj_no group
     * gives one row, so the list size is the room count, and 0 on failure.
     */
    public int getRoomNumOfBuilding(String buildingId, String status, String zsgdwid) {
        int res = 0;
        QueryBuilder<Problem, Long> qb;
        try {
            // A status of "0" counts rooms with problems in any status; any other value must match
            // the status column exactly.
            if ("0".equals(status)) {
                qb = myDaoOpe.queryBuilder();
                qb.groupBy("zfj_no");
                qb.where().eq("zmansion_no", buildingId)
                        .and().eq("zsgdwid", zsgdwid);
                List<Problem> problems = qb.query();
                // Example: problems in rooms A, A and B that pass the filters form two zfj_no
                // groups, so the result is 2.
                res = problems.size();
            } else {
                qb = myDaoOpe.queryBuilder();
                qb.groupBy("zfj_no");
                qb.where().eq("zmansion_no", buildingId)
                        .and().eq("status", status)
                        .and().eq("zsgdwid", zsgdwid);
                List<Problem> problems = qb.query();
                res = problems.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same room count as getRoomNumOfBuilding, but filtered by zunit_no instead of zmansion_no.
     */
    public int getRoomNumOfUnit(String unitId, String status,String zsgdwid) {
        int res = 0;
        QueryBuilder<Problem, Long> qb;
        try {
            // A status of "0" again means no status filter, so every status counts.
            if ("0".equals(status)) {
                qb = myDaoOpe.queryBuilder();
                qb.groupBy("zfj_no");
                qb.where().eq("zunit_no", unitId)
                        .and().eq("zsgdwid", zsgdwid);
                List<Problem> problems = qb.query();
                // One row per zfj_no group, so three problems spread over two rooms give 2.
                res = problems.size();
            } else {
                qb = myDaoOpe.queryBuilder();
                qb.groupBy("zfj_no");
                qb.where().eq("zunit_no", unitId)
                        .and().eq("status", status)
                        .and().eq("zsgdwid", zsgdwid);
                List<Problem> problems = qb.query();
                res = problems.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    //新问题按检查时间升序排序，已整改问题按整改时间从新到旧排序
    public List<Problem> getOrderedProblemsOfRoom(String roomId, String status , String sgdwid , int sourceGroup) {
        // Results are appended in query order, so list order is the only ranking the caller gets.
        List<Problem> res = new ArrayList<>();
        try {
            // Status "0" returns only status "2" and status "3" problems, all "2" rows first
            // (oldest checkDate first), then all "3" rows (newest rectify_time first); rows with
            // any other status are left out.
            if ("0".equals(status)) {
                //无状态
                // 新问题  按照检查时间从旧到新排序
                Where<Problem, Long> condition = myDaoOpe.queryBuilder().orderBy("checkDate", true).where().eq("zfj_no",
                        roomId).and().eq("status", "2").and().eq("zsgdwid", sgdwid);
                // sourceGroup 1 keeps only FHYS and YSZD source codes, 2 keeps only GZYJ and SGPT,
                // and any other value applies no source filter.
                if (sourceGroup == 1) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.FHYS.code , Problem.SOURCE_CODE.YSZD.code);
                } else if (sourceGroup == 2) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.GZYJ.code , Problem.SOURCE_CODE.SGPT.code);
                }
                List<Problem> shared = condition.query();
                // Added before the rectified query runs, so the new problems stay ahead of the
                // rectified ones in the result.
                res.addAll(shared);

                //已整改问题按照整改时间从新到旧排序
                condition = myDaoOpe.queryBuilder().orderBy("rectify_time",
                        false).where().eq("zfj_no", roomId).and().eq("status", "3").and().eq("zsgdwid", sgdwid);
                // The same source-group filter is repeated on the second query so both halves
                // cover the same sources.
                if (sourceGroup == 1) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.FHYS.code , Problem.SOURCE_CODE.YSZD.code);
                } else if (sourceGroup == 2) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.GZYJ.code , Problem.SOURCE_CODE.SGPT.code);
                }
                List<Problem> rectify = condition.query();
                // Appended after the status "2" rows, keeping their descending rectify_time order.
                res.addAll(rectify);
            } else if ("2".equals(status)) {
                //新问题 按照检查时间从旧到新排序
                Where<Problem, Long> condition = myDaoOpe.queryBuilder().orderBy("checkDate", true).where().eq("zfj_no",
                        roomId).and().eq("status", status).and().eq("zsgdwid", sgdwid);
                // Status "2" runs a single query, ordered by checkDate ascending.
                if (sourceGroup == 1) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.FHYS.code , Problem.SOURCE_CODE.YSZD.code);
                } else if (sourceGroup == 2) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.GZYJ.code , Problem.SOURCE_CODE.SGPT.code);
                }
                List<Problem> shared = condition.query();
                res.addAll(shared);
            } else {
                //其它  按照整改时间从新到旧排序
                Where<Problem, Long> condition = myDaoOpe.queryBuilder().orderBy("rectify_time", false).where().eq("zfj_no",
                        roomId).and().eq("status", status).and().eq("zsgdwid", sgdwid);
                // Any status other than "0" and "2", for example "3", runs a single query ordered
                // by rectify_time descending.
                if (sourceGroup == 1) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.FHYS.code , Problem.SOURCE_CODE.YSZD.code);
                } else if (sourceGroup == 2) {
                    condition.and().in("source_code" , Problem.SOURCE_CODE.GZYJ.code , Problem.SOURCE_CODE.SGPT.code);
                }
                List<Problem> rectify = condition.query();
                res.addAll(rectify);
            }

        } catch (SQLException e) {
            // In the "0" branch a failure in the second query leaves the first query's rows in
            // res, so a partial list can be returned.
            e.printStackTrace();
        }
        return res;
    }


}
