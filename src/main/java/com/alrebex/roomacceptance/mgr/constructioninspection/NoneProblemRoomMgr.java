/*
 * Reads and deletes NoneProblemRoom records by room number zfjNo through NoneProblemRoomDao.
 */
package com.alrebex.roomacceptance.mgr.constructioninspection;

import android.content.Context;

import com.alrebex.common.database.dao.constructioninspection.NoneProblemRoomDao;
import com.alrebex.roomacceptance.mgr.BaseMgr;
import com.alrebex.roomacceptance.model.NoneProblemRoom;
import com.alrebex.roomacceptance.model.Room;

import java.util.List;

public class NoneProblemRoomMgr extends BaseMgr<NoneProblemRoom> {

    public NoneProblemRoomMgr(Context context) {
        super(context);
        dao = new NoneProblemRoomDao(context);
    }

    public List<NoneProblemRoom> listByFjNo(String zfjNo) {
        return dao.findListByKeyValue("zfjNo", zfjNo);
    }

    /**
     * Finds the unit's rooms through RoomMgr, then deletes each room's NoneProblemRoom records
     * matched by zfjNo, with one delete call per room.
     */
    public void deleteByUnit(String unitNr){
        List<Room> rooms = new RoomMgr(appContext).findListByUnitNo(unitNr);
        for(int i=0,c=rooms.size();i<c;i++){
            List<NoneProblemRoom> problemRooms = listByFjNo(rooms.get(i).getZfjNo());
            dao.delete(problemRooms);
        }
    }

}
