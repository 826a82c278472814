/*
 * Loads the current user's ZzZps89 records from server JSON and queries and deletes them through a
 * table-specific dao. updateFromJson parses the array under jsonKey with Gson, stamps each record
 * with the session user id, and inserts the batch. Finders look up by sysuuidC, or by user,
 * zflgDel, project and zzlxhz. Deletes go by sysuuidC or through the dao's deleteAll.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzZps89Dao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzZps89;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZzZps89Mgr extends BaseMgr<ZzZps89> {

    private static ZzZps89Mgr instance = null;

    public static ZzZps89Mgr getInstance() {
        if (instance == null) {
            instance = new ZzZps89Mgr();
        }
        return instance;
    }

    public ZzZps89Mgr() {
        // Uses the application instance as the context.
        this(BaseApplication.getInstance());
    }

    public ZzZps89Mgr(Context context) {
        super(context);
        this.jsonKey = "zps89List";
        // dao is assigned after super(context), so this table's dao is the one the class's own
        // calls use from then on.
        dao = new ZzZps89Dao(context);
    }

    public List<ZzZps89> findBySysuuid(String sysuuidC) {
        return dao.findListByKeyValues("sysuuidC", sysuuidC);
    }

    public int deleteBySysuuid(String sysuuidC) {
        // Loads the matching rows first, then has the dao delete that list and returns its result.
        return dao.delete(this.findBySysuuid(sysuuidC));
    }

    @Override
    public void updateFromJson(JSONObject json) {
        List<ZzZps89> zps89List = parseList(json);
        // This only inserts. Nothing is deleted here first.
        this.insertBatch(zps89List);
    }

    @Override
    public List<ZzZps89> parseList(JSONObject json) {
        List<ZzZps89> zps89List = new ArrayList<>();
        try {
            // A missing or JSON-null key yields an empty list. A JSONException ends the loop, and
            // the records parsed up to that point are still returned. Any Error raised in the loop
            // is caught the same way.
            if (!json.isNull(jsonKey)) {
                JSONArray jsonArray = json.getJSONArray(jsonKey);
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ZzZps89 zps = gson.fromJson(obj.toString(), ZzZps89.class);
                    // Each record gets the session user id, which the user-scoped finders filter
                    // on.
                    zps.setUserId(UserSession.getUserId());
                    zps89List.add(zps);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return zps89List;
    }

    public List<ZzZps89> findAllForUser() {
        return this.findListByKeyValues(new String[]{"userId", UserSession.getUserId(), "zflgDel", ""});
    }

    public List<ZzZps89> findByProjectAndType(String zprojNo, String zzlxhz) {
        // The array alternates column names and values, and the user id and zflgDel pair always
        // come first.
        return this.findListByKeyValues(new String[]{"userId", UserSession.getUserId(), "zflgDel", "",
                "zprojNo", zprojNo, "zzlxhz", zzlxhz});
    }

    @Override
    public int clearAll() {
        // Goes straight to the dao's deleteAll and returns its count.
        return dao.deleteAll();
    }
}
