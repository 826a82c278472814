/*
 * Manages ZzZps174 rows through a ZzZps174Dao. parseList reads the "zps174List" array with Gson,
 * stamps each record with the current user id, and skips a record whose Gson mapping fails.
 * updateFromJson appends the parsed records without clearing the table, and clearAll empties it.
 * The finders query rows by sysuuidC or by the current user. getInstance creates one shared
 * instance with double-checked locking and the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzZps174Dao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzZps174;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Zps174Mgr extends BaseMgr<ZzZps174> {
    private static Zps174Mgr instance;


    public static Zps174Mgr getInstance() {
        if (instance == null) {
            synchronized (Zps174Mgr.class) {
                if (instance == null) {
                    instance = new Zps174Mgr();
                }
            }
        }
        return instance;
    }

    private Zps174Mgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * Both constructors end here, so the base class and the ZzZps174Dao are built on the same
     * context.
     */
    private Zps174Mgr(Context context) {
        super(context);
        this.jsonKey = "zps174List";
        dao = new ZzZps174Dao(context);
    }

    public List<ZzZps174> findBySysUuid(String sysUuid) {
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
        // Appends the records and deletes no existing rows; clearAll must run first if the table
        // should be replaced.
        insertBatch(parseList(resp));
    }

    @Override
    public List<ZzZps174> parseList(JSONObject resp) {
        List<ZzZps174> data = new ArrayList<>();
        try {
            if (resp.isNull(this.jsonKey)) {
                return data;
            }

            JSONArray arr = resp.getJSONArray(this.jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);
                try {
                    ZzZps174 zps174 = gson.fromJson(json.toString(), ZzZps174.class);
                    zps174.setUserId(UserSession.getUserId());
                    data.add(zps174);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 当前用户未删除的记录
     */
    public List<ZzZps174> findAllForUser() {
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
    public List<ZzZps174> findByProjAndType(String projNo, String zzlxhz) {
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
