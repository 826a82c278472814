/*
 * Stores ZzProject records through ZzProjectDao. updateFromJson parses "zprojList" with Gson, tags
 * each project with the session user id and passes the list to insertBatch. findAllForUser and
 * deleteAllForUser then work on the rows carrying that id, and findByNo picks one project by
 * zprojNo.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzProjectDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzProject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZzProjectMgr extends BaseMgr<ZzProject> {

    private static ZzProjectMgr instance;

    public static ZzProjectMgr getInstance() {
        if (instance == null) {
            instance = new ZzProjectMgr();
        }
        return instance;
    }

    public ZzProjectMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzProjectMgr(Context context) {
        super(context);
        jsonKey = "zprojList";
        dao = new ZzProjectDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        List<ZzProject> list = parseList(json);
        insertBatch(list);
    }

    @Override
    public List<ZzProject> parseList(JSONObject json) {
        List<ZzProject> list = new ArrayList<>();
        try {
            // A missing or null "zprojList" gives an empty list rather than an error.
            if (json.isNull(jsonKey)) {
                return list;
            }
            JSONArray arry = json.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < arry.length(); i++) {
                JSONObject jo = arry.getJSONObject(i);
                ZzProject obj = gson.fromJson(jo.toString(), ZzProject.class);
                // The user id comes from the session at parse time, so projects parsed under one
                // user stay out of another user's findAllForUser.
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

    public ZzProject findByNo(String zprojNo) {
        // Uses the inherited findListByKeyValues rather than the dao's; it returns the first
        // match, or null when there is none.
        List<ZzProject> list = findListByKeyValues("zprojNo", zprojNo);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }



    public List<ZzProject> findAllForUser() {
        // Ordered by zprojNo with true as the direction flag.
        return queryOrdered("userId",UserSession.getUserId() ,"zprojNo", true);
    }

    public int deleteAllForUser() {
        return dao.delete(findAllForUser());
    }
}
