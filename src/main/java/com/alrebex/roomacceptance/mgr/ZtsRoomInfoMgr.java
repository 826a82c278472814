/*
 * Stores ZtsRoomInfo room rows from the "ztsRoomList" payload key and answers queries by unit, by
 * unit and floor, or for all rooms, using ORMLite query builders on the dao. replaceByProjNos
 * first deletes the rows of the given projects and then hands the payload to the inherited update,
 * so old rows of those projects do not stay beside the new ones. The query methods return null
 * rather than an empty list when a SQLException occurs, so callers must check for null.
 * queryRoomNos and queryRoomsByUnit are aliases that give the same results as the methods they
 * call.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.util.Log;

import com.alrebex.common.database.dao.ZtsRoomInfoDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZtsRoomInfo;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;

public class ZtsRoomInfoMgr extends BaseMgr<ZtsRoomInfo> {
    /**
     * Shared instance made from the application context on the first getInstance call and reused
     * afterwards.
     */
    private static ZtsRoomInfoMgr instance;
    public static ZtsRoomInfoMgr getInstance() {
        if (instance == null) {
            instance = new ZtsRoomInfoMgr(BaseApplication.getInstance());
        }

        return instance;
    }

    public ZtsRoomInfoMgr(Context context) {
        super(context);
        jsonKey = "ztsRoomList";
        dao = new ZtsRoomInfoDao(context);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        super.updateFromJson(value);
    }

    /**
     * 删除历史数据之后
     */
    public void replaceByProjNos(JSONObject value, List<String> zprojNoList) {
        try {
            // Builds a DELETE restricted by zprojNo IN the given list; rows of projects not in the
            // list are kept.
            DeleteBuilder<ZtsRoomInfo, Integer> builder = dao.deleteBuilder();
            Where<ZtsRoomInfo, Integer> where = builder.where();
            where.in("zprojNo", zprojNoList);
            int count = builder.delete();
        } catch (SQLException e) {
            // A failed delete is only printed, and the update below still runs.
            e.printStackTrace();
        }

        // Runs after the delete, so the incoming rows for these projects are not removed by it.
        updateFromJson(value);

    }

    @Override
    public int clearAll() {
        // Deletes every row through the dao directly and returns the count the dao reports.
        return dao.deleteAll();
    }

    /**
     * 根据单元号
     */
    public List<ZtsRoomInfo> listByUnitNo(String zunitNo) {
        QueryBuilder<ZtsRoomInfo, Integer> builder = dao.queryBuilder();
        try {
            Where<ZtsRoomInfo, Integer> where = builder.where();
            where.eq("zunitNo", zunitNo);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Null rather than an empty list signals that the query failed.
        return null;
    }

    /**
     * 查询所有户信息
     */
    public List<ZtsRoomInfo> listAllRooms() {
        QueryBuilder<ZtsRoomInfo, Integer> builder = dao.queryBuilder();
        try {
            List<ZtsRoomInfo> queryList = builder.query();
            Log.i(simpleName, "queryByFloor: size =====> " + queryList.size());
            return queryList;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The cast is needed because dao is not declared as ZtsRoomInfoDao, and the delete method
     * lives only on that subclass.
     */
    public void deleteByUserAndDatatype4() {
        ((ZtsRoomInfoDao) dao).deleteByUserAndDatatype();
    }

    /**
     * 根据单元号，楼层 查 户
     */
    public List<ZtsRoomInfo> listByUnitNoAndFloor(String unitNo, String floor) {
        QueryBuilder<ZtsRoomInfo, Integer> builder = dao.queryBuilder();
        try {
            Where<ZtsRoomInfo, Integer> where = builder.where();
            where.eq("zunitNo", unitNo).and().eq("floor", floor);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public List<ZtsRoomInfo> queryRoomNos(String unitNo, String floor) {
        return listByUnitNoAndFloor(unitNo, floor);
    }

    public List<ZtsRoomInfo> queryRoomsByUnit(String zunitNo) {
        return listByUnitNo(zunitNo);
    }
}
