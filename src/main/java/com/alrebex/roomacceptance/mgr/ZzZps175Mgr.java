/*
 * Stores ZzZps175 records through ZzZps175Dao. updateFromJson parses "zps175List" with Gson,
 * stamps the session user id on each record, and passes the list to insertBatch. Reads filter on
 * userId and zflgDel, and can add zprojNo and zzlxhz. Unlike its siblings here, getInstance takes
 * a class-level lock before it builds the singleton.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzZps175Dao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzZps175;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZzZps175Mgr extends BaseMgr<ZzZps175> {

    private static ZzZps175Mgr instance;

    /**
     * The outer check skips the lock once instance is set. The inner check, made under the class
     * lock, stops a thread that waited on the lock from building a second instance.
     */
    public static ZzZps175Mgr getInstance() {
        if (instance == null) {
            synchronized (ZzZps175Mgr.class) {
                if (instance == null) {
                    instance = new ZzZps175Mgr();
                }
            }
        }
        return instance;
    }

    public List<ZzZps175> findBySysuuid(String sysuuid) {
        return dao.findListByKeyValues("sysuuidC", sysuuid);
    }

    public int deleteBySysuuid(String sysuuid) {
        // Deletes exactly the rows that findBySysuuid returns.
        return dao.delete(findBySysuuid(sysuuid));
    }
    
    public ZzZps175Mgr() {
        this(BaseApplication.getInstance());
    }

    /**
     * jsonKey and dao take their values only after super(context) has run.
     */
    public ZzZps175Mgr(Context context) {
        super(context);
        jsonKey = "zps175List";
        dao = new ZzZps175Dao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        List<ZzZps175> list = parseList(json);
        insertBatch(list);
    }

    @Override
    public List<ZzZps175> parseList(JSONObject json) {
        List<ZzZps175> list = new ArrayList<>();
        try {
            // A missing or null key gives an empty list, so nothing reaches insertBatch.
            if (json.isNull(jsonKey)) {
                return list;
            }
            JSONArray arry = json.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < arry.length(); i++) {
                JSONObject jo = arry.getJSONObject(i);
                ZzZps175 obj = gson.fromJson(jo.toString(), ZzZps175.class);
                // The session id set here is the "userId" that findAllForUser and
                // findByProjAndType filter on.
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

    public List<ZzZps175> findAllForUser() {
        // Two name/value pairs: userId and zflgDel.
        return findListByKeyValues("userId", UserSession.getUserId(), "zflgDel", "");
    }

    public List<ZzZps175> findByProjAndType(String zprojNo, String zzlxhz) {
        // Adds zprojNo and zzlxhz to the two findAllForUser filters.
        return findListByKeyValues("userId", UserSession.getUserId(), "zflgDel", "", "zprojNo", zprojNo, "zzlxhz", zzlxhz);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }
}
