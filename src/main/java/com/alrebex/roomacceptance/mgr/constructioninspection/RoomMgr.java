/*
 * Loads rooms from RoomDao by unit (zunitNo) or by zlcNo plus unit, then adds to each returned
 * Room problem lists fetched one room at a time from ProblemMgr and ProblemAppNewMgr, and in some
 * queries its RoomStatus. The lookups are chained: the room list comes first, then every room's
 * zfjNo drives further queries, so cost grows with the number of rooms. The ordered queries build
 * ORMLite QueryBuilder statements, and two of them filter rooms through a subquery on the zfjNo
 * column of the room status table.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.RoomDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.ConstructionInspectionUnit;
import com.alrebex.roomacceptance.model.ConstructionInspectionUser;
import com.alrebex.roomacceptance.model.Room;
import com.alrebex.roomacceptance.model.RoomStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RoomMgr extends BaseMgr {

    /**
     * Collaborating managers, all built in the constructor from the same Context; they supply the
     * per-room problem lists and status that the load methods attach.
     */
    ProblemMgr problemMgr;
    ProblemAppNewMgr problemAppNewMgr;
    RoomStatusMgr roomStatusMgr;
    UnitMgr unitMgr;


    /**
     * Treats the generic id as a room's zfjNo, so a lookup by id gives the same result as
     * findByZfjNo.
     */
    @Override
    public Object findById(String id) {
        return findByZfjNo(id);
    }


    public RoomMgr(Context context) {
        super(context);

        problemMgr = new ProblemMgr(context);
        problemAppNewMgr = new ProblemAppNewMgr(context);
        roomStatusMgr = new RoomStatusMgr(context);
        unitMgr = new UnitMgr(context);

        jsonKey = "fjList";
        // Every query in this class goes through this dao, cast to RoomDao where that class's own
        // methods are needed, so it must be assigned before any method below is called.
        dao = new RoomDao(context);


    }


    public Room findByZfjNo(String zfjNo){
        return (Room)dao.findByKeyValues("zfjNo",zfjNo);
    }

    public long countRooms(){
        return dao.getNums();
    }
    public long countByBuildingId(String zmansionNo){
        return ((RoomDao)dao).getNumsByBuildingId(zmansionNo);
    }
    /**
     * Counts by loading every room of every unit in the mansion and adding up the list sizes, one
     * query per unit; for example, units holding 4, 0 and 5 rooms give 9. Unlike
     * countByBuildingId, it never asks the DAO for a count directly.
     */
    public int countByMansionNo(String zmansionNo){
        List<Room> lists = new ArrayList<>();
        List<ConstructionInspectionUnit> units =  unitMgr.findListByMansionNo(zmansionNo);
        for (ConstructionInspectionUnit unit :
                units) {
            List<Room> rooms = (List<Room>)dao.findListByKeyValue("zunitNo",unit.getZunitNo());
            lists.addAll(rooms);
        }
        return lists.size();
    }


    public List<Room> findListByUnitNo(String w){
        return (List<Room>)dao.findListByKeyValue("zunitNo",w);
    }


    /**
     * Rooms of the unit, ordered by FJ name. With checkAgain false only the checking (status "2")
     * and checked (status "3") lists are filled; with true four other lists are filled instead,
     * and the other mode's lists are left as the Room holds them. Each room costs two or four
     * extra queries.
     */
    public List<Room> loadWithProblems(String zunitNo, boolean checkAgain) {
        List<Room> rooms = ((RoomDao)dao).findListByKeyValueOrderByFJName("zunitNo",zunitNo);
        for (Room room :
                rooms) {

            if (!checkAgain) {
                room.setCheckingProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "2"));
                room.setCheckedProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "3"));

            } else {
                room.setHaveProblems(problemAppNewMgr.listByFjNo(room.getZfjNo()));
                room.setCheckingAgainProblems(problemMgr.getSubmittedProblemsByFjNo(room.getZfjNo()));
                room.setCommitingProblems(problemMgr.getEditedProblemsByFjNo(room.getZfjNo()));
                room.setCommitingProblemsNew(problemAppNewMgr.listByFjNoAndStatusMinus1(room.getZfjNo()));
            }


        }
        return rooms;
    }


    /**
     * Fills only the checking and checking-again lists; the true and false flags are passed to the
     * DAO and ProblemMgr as they stand.
     */
    public List<Room> loadWithCheckingProblems(String unitNo) {
        List<Room> rooms = ((RoomDao)dao).findListByKeyValueOrderByFJName("zunitNo",unitNo,true);
        for (Room room : rooms) {
            room.setCheckingProblems(problemMgr.getProblemsByFjAndStatusFiltered(room.getZfjNo(), "2", false));
            room.setCheckingAgainProblems(problemMgr.getPendingProblemsByFjNo(room.getZfjNo(),false));

        }
        return rooms;
    }

    /**
     * Same split as loadWithProblems, but the first-check lists come from the user-scoped
     * ProblemMgr calls; the checkAgain branch does not use user.
     */
    public List<Room> loadWithUserProblems(ConstructionInspectionUser user, String zunitNo, boolean checkAgain) {
        List<Room> rooms = ((RoomDao)dao).findListByKeyValueOrderByFJName("zunitNo",zunitNo);
        for (Room room :
                rooms) {

            if (!checkAgain) {
                room.setCheckingProblems(problemMgr.getProblemsByFjAndStatusForUser(user, room.getZfjNo(), "2"));
                room.setCheckedProblems(problemMgr.getProblemsByFjAndStatusForUser(user, room.getZfjNo(), "3"));

            } else {
                room.setHaveProblems(problemAppNewMgr.listByFjNo(room.getZfjNo()));
                room.setCheckingAgainProblems(problemMgr.getSubmittedProblemsByFjNo(room.getZfjNo()));
                room.setCommitingProblems(problemMgr.getEditedProblemsByFjNo(room.getZfjNo()));
                room.setCommitingProblemsNew(problemAppNewMgr.listByFjNoAndStatusMinus1(room.getZfjNo()));
            }
        }
        return rooms;
    }


    /**
     * Matches rooms on both zlcNo and zunitNo and attaches the status "2" and "3" problem lists,
     * but no RoomStatus and no explicit ordering.
     */
    public List<Room> findByLcAndUnit(String zlcNo, String zunitNo) {
        List<Room> rooms = dao.findListByKeyValues("zlcNo", zlcNo,
                "zunitNo", zunitNo);
        for (Room room :
                rooms) {
            room.setCheckingProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "2"));
            room.setCheckedProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "3"));

        }
        return rooms;
    }


    public List<Room> findByLcAndUnitOrdered(String zlcNo, String zunitNo, boolean ascending) {
        List<Room> rooms = null;

        QueryBuilder<Room, String> qb = dao.queryBuilder();
        // Ordering by zfjName is set before the where clause; ascending false gives descending
        // order.
        qb.orderBy("zfjName", ascending);

        try {
            Where<Room, String> where = qb.where();
            where.eq("zlcNo", zlcNo).and().eq("zunitNo", zunitNo);

            rooms = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }


        for (Room room :
                rooms) {
            room.setCheckingProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "2"));
            room.setCheckedProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "3"));
            // Attaches each room's status row, looked up by its zfjNo.
            RoomStatus roomStatus = roomStatusMgr.findStatusByFjNo(room.getZfjNo());
            room.setRoomStatus(roomStatus);

        }
        return rooms;
    }

    /**
     * Returns rooms matching zlcNo and zunitNo that have no row at all in the room status table,
     * ordered by zfjName; returns null if the query throws SQLException.
     */
    public List<Room> findNotAssignedByLcAndUnit(String zlcNo, String zunitNo, boolean ascending) {
        List<Room> rooms = null;

        RoomStatusMgr rsMgr = new RoomStatusMgr(appContext);
        QueryBuilder<RoomStatus, String> qbRs = rsMgr.dao.queryBuilder();
        // An IN or NOT IN subquery must yield a single column, so only the zfjNo of the status
        // rows is selected.
        qbRs.selectColumns("zfjNo");


        QueryBuilder<Room, String> qbR = dao.queryBuilder();
        qbR.orderBy("zfjName", ascending);

        try {
            // A room is excluded as soon as any status row carries its zfjNo, whatever that row's
            // zstatus is.
            Where<Room, String> where = qbR.where();
            where.eq("zlcNo", zlcNo).and().eq("zunitNo", zunitNo).and().notIn("zfjNo", qbRs);

            rooms = qbR.query();

            for (Room room :
                    rooms) {
                room.setCheckingProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "2"));
                room.setCheckedProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "3"));
                RoomStatus roomStatus = rsMgr.findStatusByFjNo(room.getZfjNo());
                room.setRoomStatus(roomStatus);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return rooms;
    }

    /**
     * The opposite filter to findNotAssignedByLcAndUnit: it keeps only rooms whose status row has
     * a zstatus contained in status. For example, passing two values keeps rooms whose status is
     * either one. Returns null if the main query throws SQLException.
     */
    public List<Room> findByLcAndUnitAndStatus(String zlcNo,String zunitNo,boolean ascending,Object[] status) {
        List<Room> rooms = null;

        RoomStatusMgr rsMgr = new RoomStatusMgr(appContext);
        QueryBuilder<RoomStatus, String> qbRs = rsMgr.dao.queryBuilder();
        try {
            qbRs.where().in("zstatus",status);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // As in the NOT IN case, the subquery must return only the zfjNo column so it can be
        // compared with the rooms' zfjNo.
        qbRs.selectColumns("zfjNo");


        QueryBuilder<Room, String> qbR = dao.queryBuilder();
        qbR.orderBy("zfjName", ascending);

        try {
            Where<Room, String> where = qbR.where();
            where.eq("zlcNo", zlcNo).and().eq("zunitNo", zunitNo).and().in("zfjNo",qbRs);

            rooms = qbR.query();


            for (Room room :
                    rooms) {
                room.setCheckingProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "2"));
                room.setCheckedProblems(problemMgr.getProblemsByFjAndStatus(room.getZfjNo(), "3"));
                RoomStatus roomStatus = rsMgr.findStatusByFjNo(room.getZfjNo());
                room.setRoomStatus(roomStatus);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rooms;
    }

    /**
     * Like findByLcAndUnit, but both problem lists are scoped to user.
     */
    public List<Room> findByUserLcAndUnit(ConstructionInspectionUser user, String zlcNo, String zunitNo) {
        List<Room> rooms = dao.findListByKeyValues("zlcNo", zlcNo,
                "zunitNo", zunitNo);
        for (Room room :
                rooms) {
            room.setCheckingProblems(problemMgr.getProblemsByFjAndStatusForUser(user, room.getZfjNo(), "2"));
            room.setCheckedProblems(problemMgr.getProblemsByFjAndStatusForUser(user, room.getZfjNo(), "3"));

        }
        return rooms;
    }


}
