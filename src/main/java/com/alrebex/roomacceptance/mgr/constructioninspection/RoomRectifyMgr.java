/*
 * Looks up RoomRectify records by room number and source code through a RoomRectifyDao, either one
 * record at a time or as a batch for many room numbers.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.RoomRectifyDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.RoomRectify;

import java.sql.SQLException;
import java.util.List;

public class RoomRectifyMgr extends BaseMgr<RoomRectify> {


    public RoomRectifyMgr(Context context) {
        super(context);

        jsonKey = "data";
        dao = new RoomRectifyDao(context);

    }

    /**
     * The keys here are fjNo and sourceCode, not the zfjNo used by the room and status managers.
     */
    public RoomRectify findByFjNoAndSource(String fjNo, String sourceCode) {
        return dao.findByKeyValues("fjNo", fjNo, "sourceCode", sourceCode);
    }

    /**
     * Builds one query, fjNo IN fjNos AND sourceCode equal to the given code, so a batch costs a
     * single round trip; returns null if it throws SQLException.
     */
    public List<RoomRectify> findByFjNosAndSource(List<String> fjNos, String sourceCode) {
        QueryBuilder<RoomRectify, String> qb = dao.queryBuilder();

        List<RoomRectify> roomRectifies = null;
        try {
            Where<RoomRectify, String> where = qb.where();
            where.in("fjNo", fjNos).and().eq("sourceCode", sourceCode);

            roomRectifies = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return roomRectifies;
    }


}
