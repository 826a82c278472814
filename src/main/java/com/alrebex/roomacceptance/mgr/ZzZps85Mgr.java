/*
 * Loads the current user's ZzZps85 records from server JSON and queries and deletes them through a
 * table-specific dao. updateFromJson parses the array under jsonKey with Gson, stamps each record
 * with the session user id, and inserts the batch. Finders look up by sysuuidC, or by user,
 * zflgDel, project and zzlxhz. Deletes go by sysuuidC or through the dao's deleteAll.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzZps85Dao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzZps85;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZzZps85Mgr extends BaseMgr<ZzZps85> {

    private static ZzZps85Mgr instance = null;

    public static ZzZps85Mgr getInstance() {
        if (instance == null) {
            instance = new ZzZps85Mgr();
        }
        return instance;
    }

    public ZzZps85Mgr() {
        // Uses the application instance as the context.
        this(BaseApplication.getInstance());
    }

    public ZzZps85Mgr(Context context) {
        super(context);
        this.jsonKey = "zps85List";
        // dao is assigned after super(context), so this table's dao is the one the class's own
        // calls use from then on.
        dao = new ZzZps85Dao(context);
    }

    public List<ZzZps85> findBySysuuid(String sysuuidC) {
        return dao.findListByKeyValues("sysuuidC", sysuuidC);
    }

    public int deleteBySysuuid(String sysuuidC) {
        // Loads the matching rows first, then has the dao delete that list and returns its result.
        return dao.delete(this.findBySysuuid(sysuuidC));
    }

    @Override
    public void updateFromJson(JSONObject json) {
        List<ZzZps85> zps85List = parseList(json);
        // This only inserts. Nothing is deleted here first.
        this.insertBatch(zps85List);
    }

    @Override
    public List<ZzZps85> parseList(JSONObject json) {
        List<ZzZps85> zps85List = new ArrayList<>();
        try {
            // A missing or JSON-null key yields an empty list. A JSONException ends the loop, and
            // the records parsed up to that point are still returned. Any Error raised in the loop
            // is caught the same way.
            if (!json.isNull(jsonKey)) {
                JSONArray jsonArray = json.getJSONArray(jsonKey);
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    ZzZps85 zps = gson.fromJson(obj.toString(), ZzZps85.class);
                    // Each record gets the session user id, which the user-scoped finders filter
                    // on.
                    zps.setUserId(UserSession.getUserId());
                    zps85List.add(zps);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return zps85List;
    }

    public List<ZzZps85> findAllForUser() {
        return this.findListByKeyValues(new String[]{"userId", UserSession.getUserId(), "zflgDel", ""});
    }

    public List<ZzZps85> findByProjectAndType(String zprojNo, String zzlxhz) {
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
