/*
 * Looks up Room rows by building, unit, project or any single column, either counting them or
 * returning them sorted. Floor-ordered queries let the database sort on zlc, while the room-name
 * ordering is done in memory with a comparator built on parseRoomNumber. Failed queries are
 * printed and give 0 or an empty list, except for the room-name lookups, which give null.
 */
package com.alrebex.common.database.dao.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.BaseDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomDao extends BaseDao<Room> {
    public RoomDao(Context c) {
        super(c);
    }

    /**
     * Only delegates, so it counts exactly what BaseDao counts.
     */
    @Override
    public long getNums() {
        return super.getNums();
    }


    /**
     * Counts rows whose buildingId column equals the argument with a COUNT query rather than
     * loading them; returns 0 on failure.
     */
    public long getNumsByBuildingId(String buildingId) {
        long nums = 0;
        try {
            QueryBuilder<Room, Long> qb = myDaoOpe.queryBuilder();
            qb.where().eq("buildingId", buildingId);
            nums = qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }

    /**
     * Returns the rooms of one building and unit, lowest zlc first; an empty projectId skips the
     * project filter, and any other value must also match projectId.
     */
    public List<Room> findListByBuildingIdAndUnitId(String projectId, String buildingId, String unitId) {
        List<Room> collection = new ArrayList<>();
        try {
            QueryBuilder<Room, Long> qb = myDaoOpe.queryBuilder();
            qb.orderBy("zlc", true);
            Where<Room, Long> where = qb.where();
            where.eq("buildingId", buildingId).and().eq("unitId", unitId);
            if(!"".equals(projectId)) {
                where.and().eq("projectId", projectId);
            }
            collection.addAll(qb.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return collection;
    }


    /**
     * 按楼层升序查询
     */
    public List<Room> findListByKeyValueOrderByLC(String tag, String tValue) {
        // Delegates with ascending set to true.
        return findListByKeyValueOrderByLC(tag, tValue, true);
    }

    /*
    * 按楼层排序
    * */
    public List<Room> findListByKeyValueOrderByLC(String tag, String tValue, boolean ascending) {
        // Rows where tag equals tValue, ordered by zlc in the requested direction; an empty list
        // when nothing matches or the query fails.
        List<Room> dataCollection = new ArrayList<>();
        try {
            QueryBuilder<Room, Long> qb = myDaoOpe.queryBuilder();
            qb.orderBy("zlc", ascending);
            Where<Room, Long> where = qb.where();
            where.eq(tag, tValue);
            dataCollection.addAll(qb.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataCollection;
    }


    /**
     * @return 按房间名中的数字从大到小排序，查询失败时为null
     */
    public List<Room> findListByKeyValueOrderByFJName(String tag, String tValue) {
        return findListByKeyValueOrderByFJName(tag, tValue, true);
    }

    /**
     * @return 按房间名中的数字从大到小排序，查询失败时为null
     */
    public List<Room> findListByKeyValueOrderByFJName(String tag, String tValue, boolean ascending) {
        // Starts as null, so a failed query returns null instead of an empty list, and callers
        // must check for it.
        List<Room> dataCollection = null;
        try {
            QueryBuilder<Room, Long> qb = myDaoOpe.queryBuilder();
            Where<Room, Long> where = qb.where();
            where.eq(tag, tValue);
            // The query has no ORDER BY; the order comes only from the in-memory sort below, done
            // in place on the returned list.
            List<Room> list = qb.query();
            //按房间名中的数字排序，无法解析的排在最后
            dataCollection = list;
            // The comparator compares the rhs number with the lhs number. For lhs "101" and rhs
            // "1203" it returns a value > 0, so 1203 is placed first.
            Collections.sort(dataCollection, new Comparator<Room>() {
                @Override
                public int compare(Room lhs, Room rhs) {
                    Integer l = parseRoomNumber(rhs);
                    Integer r = parseRoomNumber(lhs);
                    // Rooms whose number cannot be parsed sort after all numbered rooms. Example:
                    // lhs has no number and rhs is "302" gives l = 302 and r = null, so 1 is
                    // returned and lhs goes after rhs; two unparsed rooms compare equal.
                    if (l == null || r == null) {
                        return l == null ? (r == null ? 0 : -1) : 1;
                    }
                    // Comparing rhs's number against lhs's gives descending order: 1203 comes
                    // before 101.
                    return l.compareTo(r);
                }
            });
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dataCollection;
    }

    /**
     * Returns the room name's number, taken by StringUtils.extractNumber and parsed as an int, or
     * null when that fails.
     */
    private static Integer parseRoomNumber(Room room) {
        try {
            return Integer.parseInt(StringUtils.extractNumber(room.getZfjName()));
        } catch (Exception e) {
            return null;
        }
    }


}
