/*
 * Stores ZzLog records through ZzLogDao. updateFromJson reads the "logList" array from a response
 * with Gson, stamps each record with the current session's user id, and hands the list to
 * insertBatch. The lookups and deletes then query the dao either by sysuuidC or by that same
 * userId, so the records parsed under one session are the ones findAllForUser and deleteAllForUser
 * reach.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzLogDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZzLogMgr extends BaseMgr<ZzLog> {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ZzLogMgr instance;

    public static ZzLogMgr getInstance() {
        if (instance == null) {
            instance = new ZzLogMgr();
        }
        return instance;
    }

    public ZzLogMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzLogMgr(Context context) {
        super(context);
        jsonKey = "logList";
        dao = new ZzLogDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        List<ZzLog> list = parseList(json);
        insertBatch(list);
    }

    @Override
    public List<ZzLog> parseList(JSONObject json) {
        List<ZzLog> list = new ArrayList<>();
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // returns the empty list and insertBatch receives nothing.
            if (json.isNull(jsonKey)) {
                return list;
            }
            JSONArray arry = json.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < arry.length(); i++) {
                JSONObject jo = arry.getJSONObject(i);
                ZzLog obj = gson.fromJson(jo.toString(), ZzLog.class);
                // This stamp is the value findAllForUser later matches on "userId".
                obj.setUserId(UserSession.getUserId());
                list.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    public List<ZzLog> findBySysuuid(String sysuuid) {
        return dao.findListByKeyValues("sysuuidC",sysuuid);
    }

    public int deleteBySysuuid(String sysuuid) {
        return dao.delete(findBySysuuid(sysuuid));
    }

    public List<ZzLog> findAllForUser() {
        // Ordered by handleTime with false as the last flag, where findSortedBySysuuid passes
        // true.
        return queryOrdered("userId",UserSession.getUserId() , "handleTime", false);
    }

    public int deleteAllForUser() {
        return dao.delete(findAllForUser());
    }
    
    /**
     * 根据sysuuidC，按照index升序排序记录
     */
    public List<ZzLog> findSortedBySysuuid(String sysuuid) {
        return queryOrdered("sysuuidC", sysuuid, "index", true);
    }
}
