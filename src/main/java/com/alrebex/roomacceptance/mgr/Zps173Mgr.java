/*
 * Manages ZzZps173 rows through a ZzZps173Dao. parseList reads the "zps173List" array of a
 * response with Gson and stamps each record with the current user id. updateFromJson adds those
 * records to the rows already stored and deletes none, so clearAll is the way to empty the table.
 * The finders query rows by sysuuidC or by the current user. getInstance creates one shared
 * instance with double-checked locking.
 */
package com.alrebex.roomacceptance.mgr;

import com.alrebex.common.database.dao.ZzZps173Dao;
import com.alrebex.roomacceptance.model.ZzZps173;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zps173Mgr extends BaseMgr<ZzZps173> {
    private static Zps173Mgr instance;


    public static Zps173Mgr getInstance() {
        if (instance == null) {
            synchronized (Zps173Mgr.class) {
                if (instance == null) {
                    instance = new Zps173Mgr();
                }
            }
        }
        return instance;
    }

    private Zps173Mgr() {
        super(null);
        this.jsonKey = "zps173List";
        dao = new ZzZps173Dao(appContext);
    }

    public List<ZzZps173> findBySysUuid(String sysUuid) {
        return dao.findListByKeyValues("sysuuidC", sysUuid);
    }

    public int deleteBySysUuid(String sysUuid) {
        // Finds the rows with the given sysuuidC first and then deletes exactly those, returning
        // the dao's result.
        return dao.delete(this.findBySysUuid(sysUuid));
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    @Override
    public void updateFromJson(JSONObject resp) {
        insertBatch(parseList(resp));
    }

    @Override
    public List<ZzZps173> parseList(JSONObject resp) {
        List<ZzZps173> data = new ArrayList<>();
        try {
            if (resp.isNull(this.jsonKey)) {
                return data;
            }

            JSONArray arr = resp.getJSONArray(this.jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);

                ZzZps173 zps173 = gson.fromJson(json.toString(), ZzZps173.class);
                zps173.setUserId(UserSession.getUserId());
                data.add(zps173);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public List<ZzZps173> findAllForUser() {
        // Arguments are column, value pairs: userId must equal the current user and zflgDel must
        // be empty.
        return this.findListByKeyValues(
                "userId",
                UserSession.getUserId(),
                "zflgDel",
                ""
        );
    }

    /**
     * 根据项目编号和类型查找当前用户未删除的记录
     */
    public List<ZzZps173> findByProjAndType(String projNo, String zzlxhz) {
        // Adds equality on zprojNo and zzlxhz to the current-user filter with empty zflgDel; all
        // four conditions must match.
        return this.findListByKeyValues(
                "userId",
                UserSession.getUserId(),
                "zflgDel",
                "",
                "zprojNo",
                projNo,
                "zzlxhz",
                zzlxhz
        );
    }
}
