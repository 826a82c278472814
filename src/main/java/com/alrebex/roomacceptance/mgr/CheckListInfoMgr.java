/*
 * Manages check list records read from the JSON key "mCheckListInfo" and keeps related question
 * type rows in step through a CiQuestionTypeMgr. Position lookups match project, install, sub-item
 * and location columns. An empty filter argument matches rows that store an empty string; it does
 * not drop the condition. Deletes work by network id, by any single column, or per object, and
 * deleteByField clears matching question types before the records themselves. Errors are printed
 * and then yield empty lists, empty strings, zero or false.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.mgr.constructioninspection.CiQuestionTypeMgr;
import com.alrebex.roomacceptance.model.CheckListInfo;
import com.alrebex.roomacceptance.util.ListUtils;
import com.alrebex.roomacceptance.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckListInfoMgr extends BaseMgr<CheckListInfo> {

    private static CheckListInfoMgr instance;

    /**
     * Used by deleteByField to remove question types tied to each deleted record's network id.
     */
    private final CiQuestionTypeMgr questionTypeMgr;

    public CheckListInfoMgr() {
        this(BaseApplication.getInstance());
    }

    public CheckListInfoMgr(Context context) {
        super(context, null);
        this.jsonKey = "mCheckListInfo";
        questionTypeMgr = new CiQuestionTypeMgr(context);
    }

    public static CheckListInfoMgr getInstance() {
        if (instance == null) {
            instance = new CheckListInfoMgr();
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject json) {
        super.updateFromJson(json);
    }

    public String getLatestChangedTs(String projectCode) {
        try {
            // Sorts by changed_ts in descending order and takes the first row, so the newest value
            // is returned. No rows, or an error, give an empty string.
            List<CheckListInfo> list = dao.queryBuilder()
                    .orderBy("changed_ts", false)
                    .where()
                    .eq("zproj_no", projectCode)
                    .query();
            if(list != null && list.size() > 0) {
                return list.get(0).getChanged_ts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public List<CheckListInfo> findUnfinishedByProject(String project) {
        List<CheckListInfo> result = new ArrayList<>();
        QueryBuilder<CheckListInfo, Integer> queryBuilder = dao.queryBuilder();
        try {
            // Keeps rows whose zjypzt is neither "100" nor "500". By SQL NOT IN rules, rows with a
            // NULL zjypzt are excluded as well.
            queryBuilder.where().eq("zproj_no", project).and().notIn("zjypzt", "100", "500");
            result.addAll(queryBuilder.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void deleteByNetworkIds(List<CheckListInfo> infos) {
        // An empty list returns early; the list itself must not be null.
        if(infos.size() == 0) return;
        Object[] objects = new Object[infos.size()];
        for(int i = 0; i < infos.size(); i++) {
            // Only the network ids of the given records are collected. Every row that shares any
            // of those ids is deleted, including rows not present in the list.
            objects[i] = infos.get(i).getNetwork_id();
        }
        DeleteBuilder<CheckListInfo, Integer> deleteBuilder = dao.deleteBuilder();
        try {
            deleteBuilder.where().in("network_id", objects);
            int rows = deleteBuilder.delete();
            Logger.debug("删除检验批数：" + rows);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public List<CheckListInfo> listByKeyValues(String... keyValues) {
        return dao.findListByKeyValues(keyValues);
    }

    public CheckListInfo findOneByKeyValues(String... keyValues) {
        return dao.findByKeyValues(keyValues);
    }

    @Override
    public int deleteObject(Object info) {
        return deleteInfo((CheckListInfo) info);
    }

    public int deleteInfo(CheckListInfo info) {
        return dao.delete(info);
    }

    public int countAll() {
        return dao.findAll().size();
    }

    public boolean isEmpty() {
        return ListUtils.isListEmpty(dao.findAll());
    }

    /**
     * Returns false when nothing matches or on error, and true when at least one row was removed.
     */
    public boolean deleteByField(String key, String value) {
        List<CheckListInfo> list = new ArrayList<>();
        try {
            list.addAll(dao.queryBuilder().where()
                    .eq(key, value)
                    .query());

            if(list.size() == 0) return false;

            // Question types are removed first, once for each matched record's network id. The
            // records are then deleted with the same column condition.
            for(CheckListInfo info : list) {
                questionTypeMgr.deleteByField("network_id", info.getNetwork_id());
            }

            DeleteBuilder<CheckListInfo, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(key, value);
            int rows = deleteBuilder.delete();
            return rows > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int deleteRecord(CheckListInfo info) {
        int deleted = 0;
        try {
            // Calls the underlying Dao directly; its delete declares SQLException, and a failure
            // leaves the result at 0.
            deleted = dao.getDao().delete(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return deleted;
    }

    public List<CheckListInfo> findByPosition(String projectCode, String installNo
            , String batchNo, String unitNo, String partId
            , String fbId, String fxId, String location
            , String floor, String room, String networkId) {
        // Every argument becomes an equality. Empty or null batchNo, unitNo, partId, floor and
        // room match rows that store "" in those columns; for example, a null batchNo adds
        // zmansion_no = ''. Only networkId can be left out: null skips the zxthtbh condition,
        // while "" still requires zxthtbh = ''.
        List<CheckListInfo> result = new ArrayList<>();
        try {
            Where<CheckListInfo, Integer> where = dao.queryBuilder().where()
                    .eq("zproj_no", projectCode).and()
                    .eq("zinstal_no", installNo).and()
                    .eq("zzfbid", fbId).and()
                    .eq("zfxid", fxId).and()
                    .eq("zjypbid", location);
            if(networkId!=null){
                where.and().eq("zxthtbh", networkId);
            }
            if (TextUtils.isEmpty(batchNo)) {
                where.and().eq("zmansion_no", "");
            } else {
                where.and().eq("zmansion_no", batchNo);
            }
            if (TextUtils.isEmpty(unitNo)) {
                where.and().eq("zunit_no", "");
            } else {
                where.and().eq("zunit_no", unitNo);
            }
            if (TextUtils.isEmpty(partId)) {
                where.and().eq("zbwid", "");
            } else {
                where.and().eq("zbwid", partId);
            }
            if (TextUtils.isEmpty(floor)) {
                where.and().eq("zlc", "");
            } else {
                where.and().eq("zlc", floor);
            }
            if (TextUtils.isEmpty(room)) {
                where.and().eq("zfj_no", "");
            } else {
                where.and().eq("zfj_no", room);
            }
            result.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<CheckListInfo> findByPositionAndWall(String projectCode, String installNo, String batchNo
            , String unitNo, String fbId, String fxId
            , String location, String placeType, String placeName, String wall, String networkId) {
        // Same base conditions as findByPosition, but it selects by a zjcbw prefix and then by
        // either the zdb or the zwm column.
        List<CheckListInfo> result = new ArrayList<>();
        try {
            QueryBuilder<CheckListInfo, Integer> builder = dao.queryBuilder();
            Where<CheckListInfo, Integer> where = builder.where();
            where.eq("zproj_no", projectCode).and()
                    .eq("zinstal_no", installNo).and()
                    .eq("zzfbid", fbId).and()
                    .eq("zfxid", fxId).and()
                    .eq("zjypbid", location);
            if(networkId!=null){
                where.and().eq("zxthtbh", networkId);
            }
            where.and()
                    .like("zjcbw", placeType + "%");

            // When placeType contains "底板", placeName is compared with zdb; otherwise wall is
            // compared with zwm. In both branches a single space counts as empty and matches ''.
            if (placeType.contains("底板")) {
                if (TextUtils.isEmpty(placeName) || placeName.equals(" ")) {
                    where.and().eq("zdb", "");
                } else {
                    where.and().eq("zdb", placeName);
                }
            } else {
                if (TextUtils.isEmpty(wall) || wall.equals(" ")) {
                    where.and().eq("zwm", "");
                } else {
                    where.and().eq("zwm", wall);
                }
            }

            if (TextUtils.isEmpty(batchNo)) {
                where.and().eq("zmansion_no", "");
            } else {
                where.and().eq("zmansion_no", batchNo);
            }
            if (TextUtils.isEmpty(unitNo)) {
                where.and().eq("zunit_no", "");
            } else {
                where.and().eq("zunit_no", unitNo);
            }
            // Logs the generated SQL at debug level before the query runs.
            Log.d("1222", "findListByKeyValueWithOrder2: " + builder.prepareStatementString());
            result.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }


    public int nextSerialNumber(String position) {
        List<CheckListInfo> result = new ArrayList<>();
        try {
            QueryBuilder<CheckListInfo, Integer> builder = dao.queryBuilder();
            Where<CheckListInfo, Integer> where = builder.where();
            where.eq("zjypbid", position);

            result.addAll(where.query());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The result is the count of rows at this position plus one; for example, 4 stored rows
        // give 5. On an error the count stays 0, so 1 is returned.
        return result.size() + 1;
    }

    /**
     * Sorted by zfcnum in ascending order; a null networkId drops the zxthtbh condition.
     */
    public List<CheckListInfo> findOrderedByJypbid(String position,String networkId) {
        List<CheckListInfo> result = new ArrayList<>();
        try {
            if(networkId!=null){
                result.addAll(dao.queryBuilder().orderBy("zfcnum", true).where()
                        .eq("zjypbid", position)
                        .and().eq("zxthtbh", networkId)
                        .query());
            }else{
                result.addAll(dao.queryBuilder().orderBy("zfcnum", true).where()
                        .eq("zjypbid", position).query());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<CheckListInfo> listByProjectCode(String projectCode) {
        return listByKeyValues("zproj_no", projectCode);
    }
}
