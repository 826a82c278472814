/*
 * Queries the hd_rc_lc_floor_room_map table by unit and returns floors and rooms in numeric order.
 * It can also select only the rooms that count as qualified. Status filtering runs as a subquery
 * on the table of RoomStatusMgr's dao, matching rmNr against its zfjNo column. A room is qualified
 * if NoneProblemRoomMgr has a FHYS record for it. Failing that, checkRectifyResult must pass its
 * RoomRectify rates against the RoomRectifyConfig whose zfl is 07. Query failures are printed and
 * give null or an empty list, depending on the method.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.FloorRoomMapDao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.Floor;
import com.alrebex.roomacceptance.model.FloorRoomMap;
import com.alrebex.roomacceptance.model.NoneProblemRoom;
import com.alrebex.roomacceptance.model.RoomRectify;
import com.alrebex.roomacceptance.model.RoomRectifyConfig;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloorRoomMapMgr extends BaseMgr<FloorRoomMap> {

    /**
     * Kept so that per-room lookups can build NoneProblemRoomMgr, RoomRectifyMgr and
     * RoomRectifyConfigMgr. The status subqueries use the inherited appContext instead.
     */
    private final Context context;

    public FloorRoomMapMgr(Context context) {
        super(context);
        this.context = context;
        jsonKey = "fjList";
        dao = new FloorRoomMapDao(context);
    }



    public List<Floor> findFloors(String unitNr, String order) {
        List<Floor> list = null;
        try {
            // Adding 1 makes SQLite treat flrNm as a number, so text floors sort numerically: '2'
            // and '10' sort as 3 and 11 rather than '10' before '2'. order is appended as raw SQL
            // and is expected to be asc or desc.
            String sql = "select distinct flrNm from hd_rc_lc_floor_room_map where untNR=? order by flrNm+1 " + order;
            GenericRawResults<Floor> rawResults = dao.getDao().queryRaw(sql,
                    new RawRowMapper<Floor>() {

                        @Override
                        public Floor mapRow(String[] columnNames,
                                            String[] resultColumns) throws SQLException {
                            return mapFloor(columnNames, resultColumns);
                        }

                        // Only the distinct flrNm column is selected, so each Floor carries just
                        // zlclx, set from it.
                        public Floor mapFloor(String[] columnNames,
                                              String[] resultColumns) throws SQLException {
                            Floor floor = new Floor();
                            floor.setZlclx(resultColumns[0]);
                            return floor;
                        }
                    }, String.valueOf(unitNr));
            // getResults reads every row. On SQLException the method returns null, not an empty
            // list.
            list = rawResults.getResults();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 获取住宅下指定楼栋下的房间信息
     *
     * @param untNr 楼栋编号
     * @param asc   true升序 false降序
     */
    public List<FloorRoomMap> listRoomsByUnit(String untNr, boolean asc) {
        List<FloorRoomMap> list = null;
        String order = "asc";
        if (!asc) {
            order = "desc";
        }
        QueryBuilder<FloorRoomMap, String> queryBuilder = dao.queryBuilder();
        // Rooms are ordered numerically by rmNm with the same +1 conversion.
        queryBuilder.orderByRaw(" rmNm+1 " + order);
        try {
            queryBuilder.where().eq("untNr", untNr);
            // list stays null if the query fails.
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * @param untNr 楼栋编号
     * @param asc   true升序 false降序
     * @return 查询整改通过的或者无问题确认的房间
     */
    public List<FloorRoomMap> listQualifiedRooms(String untNr, boolean asc) {

        String order = "asc";
        if (!asc) {
            order = "desc";
        }
        List<FloorRoomMap> qualifiedRoomList = new ArrayList<>();
        List<FloorRoomMap> roomsNotInStatus = new ArrayList<>();
        List<FloorRoomMap> list = new ArrayList<>();
        // Rooms with no status row come first, then rooms whose status is 200 or 400. Each part
        // keeps its own rmNm order, so the combined list is not sorted as a whole. Both calls pass
        // false, so the qualification check runs only once, below.
        roomsNotInStatus = listRoomsNotInStatus(untNr, order, false);
        if (roomsNotInStatus != null && roomsNotInStatus.size() > 0) {
            list.addAll(roomsNotInStatus);
        }

        List<FloorRoomMap> roomsByStatus = listRoomsByStatus(untNr, order, false, "200", "400");
        if (roomsByStatus != null && roomsByStatus.size() > 0) {
            list.addAll(roomsByStatus);
        }
        int i, count = list.size();
        // A room qualifies if it has a NoneProblemRoom record for source FHYS. Otherwise it needs
        // a FHYS RoomRectify and the zfl 07 config, and both rates must pass checkRectifyResult. A
        // missing rectify or config record excludes the room.
        for (i = 0; i < count; i++) {
            FloorRoomMap floorRoomMap = list.get(i);
            String fjNo = floorRoomMap.getRmNr();
            NoneProblemRoom noneProblemRoom = new NoneProblemRoomMgr(context).findByKeyValues("zfjNo", fjNo, "sourceCode", "FHYS");
            if (noneProblemRoom != null) {
                qualifiedRoomList.add(floorRoomMap);
            } else {
                final RoomRectify roomRectify = new RoomRectifyMgr(context).findByFjNoAndSource(fjNo, "FHYS");
                RoomRectifyConfigMgr roomRectifyConfigMgr = new RoomRectifyConfigMgr(context);
                RoomRectifyConfig roomRectifyConfig = roomRectifyConfigMgr.findByKeyValues("zfl", "07");
                if (roomRectify != null && roomRectifyConfig != null && checkRectifyResult(roomRectify, roomRectifyConfig) == 0) {
                    qualifiedRoomList.add(floorRoomMap);
                }
            }
        }

        return qualifiedRoomList;
    }

    /**
     * @param roomRectify
     * @param roomRectifyConfig
     * @return 返回0表示两项整改率均达标，返回1表示zdwtRate未达标，返回2表示ybwtRate未达标
     */
    private int checkRectifyResult(RoomRectify roomRectify, RoomRectifyConfig roomRectifyConfig) {
        // Zero means both rates meet their thresholds, with equality counting as a pass. The zdwt
        // rate is checked first, so if both fail the result is 1. Example: rates 0.9 and 0.5
        // against thresholds 0.8 and 0.6 give 2, while rates 0.7 and 0.5 give 1.
        int result = 0;
        float zdwtl = roomRectify.getZdwtRate();
        float zybwtl = roomRectify.getYbwtRate();
        float zzdwtzgl = roomRectifyConfig.getZzdwtzgl();
        float zybwtzgl = roomRectifyConfig.getZybwtzgl();
        if (zdwtl < zzdwtzgl) {
            result = 1;
        } else if (zybwtl < zybwtzgl) {
            result = 2;
        }
        return result;
    }

    /**
     * @param untNr       楼栋编号
     * @param asc         排序方式，asc或desc
     * @param isQualified true时只返回整改通过的或者无问题确认的房间
     * @param status      房间状态
     * @return 处于指定状态的房间
     */
    public List<FloorRoomMap> listRoomsByStatus(String untNr, String asc, boolean isQualified, String... status) {
        List<FloorRoomMap> qualifiedRoomList = new ArrayList<>();
        List<FloorRoomMap> list = null;

        List<String> statusList = new ArrayList<>(status.length);
        Collections.addAll(statusList, status);

        // This subquery selects zfjNo from the room status table. Its where clause is set inside
        // the try below, before the outer query runs.
        QueryBuilder<?, ?> queryBuilder = new RoomStatusMgr(appContext).dao.queryBuilder();
        queryBuilder.selectColumns("zfjNo");

        QueryBuilder<FloorRoomMap, String> builder = dao.queryBuilder();
        // asc here is the raw sort keyword asc or desc, not a boolean.
        builder.orderByRaw("rmNm+1 " + asc);
        Where<FloorRoomMap, String> where = builder.where();

        try {
            // The subquery is limited to the given statuses, and the outer query keeps rooms of
            // the unit whose rmNr is among those zfjNo values.
            queryBuilder.where().in("zstatus",statusList);
            where.eq("untNr", untNr).and().in("rmNr", queryBuilder);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (isQualified) {
            // list is null when the query failed, which counts as no rooms.
            int i, count = list == null ? 0 : list.size();
            for (i = 0; i < count; i++) {
                FloorRoomMap floorRoomMap = list.get(i);
                String fjNo = floorRoomMap.getRmNr();
                NoneProblemRoom noneProblemRoom = new NoneProblemRoomMgr(context).findByKeyValues("zfjNo", fjNo, "sourceCode", "FHYS");
                if (noneProblemRoom != null) {
                    qualifiedRoomList.add(floorRoomMap);
                } else {
                    final RoomRectify roomRectify = new RoomRectifyMgr(context).findByFjNoAndSource(fjNo, "FHYS");
                    RoomRectifyConfigMgr roomRectifyConfigMgr = new RoomRectifyConfigMgr(context);
                    RoomRectifyConfig roomRectifyConfig = roomRectifyConfigMgr.findByKeyValues("zfl", "07");
                    if (roomRectify != null && roomRectifyConfig != null && checkRectifyResult(roomRectify, roomRectifyConfig) == 0) {
                        qualifiedRoomList.add(floorRoomMap);
                    }
                }
            }
        } else {
            // Without the qualification filter every matched room is returned unchanged, and a
            // failed query gives an empty list.
            if (list != null && list.size() > 0) {
                qualifiedRoomList.addAll(list);
            }
        }

        return qualifiedRoomList;
    }

    /**
     * Returns rooms of the unit whose rmNr has no row in the room status table, whatever status
     * that row would have. isQualified applies the same per-room check as listRoomsByStatus.
     */
    public List<FloorRoomMap> listRoomsNotInStatus(String untNr, String asc, boolean isQualified) {
        List<FloorRoomMap> qualifiedRoomList = new ArrayList<>();
        List<FloorRoomMap> list = null;

        QueryBuilder<?, ?> queryBuilder = new RoomStatusMgr(appContext).dao.queryBuilder();
        queryBuilder.selectColumns("zfjNo");

        QueryBuilder<FloorRoomMap, String> builder = dao.queryBuilder();
        builder.orderByRaw("rmNm+1 " + asc);
        Where<FloorRoomMap, String> where = builder.where();

        try {
            where.eq("untNr", untNr).and().notIn("rmNr", queryBuilder);
            list = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (isQualified && list != null) {
            for (int i = 0; i < list.size(); i++) {
                FloorRoomMap floorRoomMap = list.get(i);
                String fjNo = floorRoomMap.getRmNr();
                NoneProblemRoom noneProblemRoom = new NoneProblemRoomMgr(context).findByKeyValues("zfjNo", fjNo, "sourceCode", "FHYS");
                if (noneProblemRoom != null) {
                    qualifiedRoomList.add(floorRoomMap);
                } else {
                    final RoomRectify roomRectify = new RoomRectifyMgr(context).findByFjNoAndSource(fjNo, "FHYS");
                    RoomRectifyConfigMgr roomRectifyConfigMgr = new RoomRectifyConfigMgr(context);
                    RoomRectifyConfig roomRectifyConfig = roomRectifyConfigMgr.findByKeyValues("zfl", "07");
                    if (roomRectify != null && roomRectifyConfig != null && checkRectifyResult(roomRectify, roomRectifyConfig) == 0) {
                        qualifiedRoomList.add(floorRoomMap);
                    }
                }
            }
        } else {
            if (list != null && list.size() > 0) {
                qualifiedRoomList.addAll(list);
            }
        }

        return qualifiedRoomList;
    }

    /**
     * 获取住宅下所有不同的楼层信息
     *
     * @param untNr 楼栋编号
     * @param asc   true升序，false降序
     */
    public List<FloorRoomMap> listDistinctFloors(String untNr, boolean asc) {
        List<FloorRoomMap> list = null;
        String order = "asc";
        if (!asc) {
            order = "desc";
        }
        QueryBuilder<FloorRoomMap, String> queryBuilder = dao.queryBuilder();
        queryBuilder.orderByRaw(" flrNm+1 " + order);
        try {
            // Only flrNm is selected with DISTINCT, so each returned FloorRoomMap holds one floor
            // and its other fields are unset.
            queryBuilder.selectColumns("flrNm").distinct().where().eq("untNr", untNr);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据单元获取所有不同的楼层房间信息
     *
     * @param untNr 楼栋编号
     * @param asc   true升序，false降序
     */
    public List<FloorRoomMap> listDistinctFloorRooms(String untNr, boolean asc) {
        List<FloorRoomMap> list = null;
        String order = "asc";
        if (!asc) {
            order = "desc";
        }
        QueryBuilder<FloorRoomMap, String> queryBuilder = dao.queryBuilder();
        queryBuilder.orderByRaw(" flrNm+1 " + order);
        // Rooms are ordered by floor, then by room, both numerically and in the same direction.
        // The DISTINCT covers the combination of rmNr, rmNm and flrNm.
        queryBuilder.orderByRaw(" rmNm+1 " + order);
        try {
            queryBuilder.selectColumns("rmNr").selectColumns("rmNm").selectColumns("flrNm").distinct().where().eq("untNr", untNr);
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Deletes directly, without a prior query. Returns true only when at least one row was
     * removed, and false on SQLException.
     */
    public boolean deleteByField(String f, String v) {
        try {
            DeleteBuilder<FloorRoomMap, String> builder = dao.deleteBuilder();
            builder.where().eq(f, v);
            return builder.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns true when the dao reports a count above zero, so an empty table gives false.
     */
    public boolean deleteAll() {
        return dao.deleteAll() > 0;
    }


}
