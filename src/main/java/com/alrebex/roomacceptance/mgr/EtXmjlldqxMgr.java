/*
 * Replaces the local EtXmjlldqx rows from a JSON array, stamping each parsed item with the current
 * session user id, and reads rows back by zuserSgy, userId or zhxm. The table is swapped only when
 * every array item parsed.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.EtXmjlldqxDao;
import com.alrebex.roomacceptance.model.EtXmjlldqx;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtXmjlldqxMgr extends BaseMgr<EtXmjlldqx> {


    public EtXmjlldqxMgr(Context context){
        super(context);
        dao = new EtXmjlldqxDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObj) {
        // Full replace. Earlier rows are only cleared once every item of the array has been parsed.
        JSONArray jsonArray = jsonObj.optJSONArray(jsonKey);
        // A partial parse leaves the list shorter than the array: 4 items with the second failing
        // give a list of 1, so the method returns and keeps the old rows. An empty array empties
        // the table.
        List<EtXmjlldqx> list = parseList(jsonObj);
        if (jsonArray == null || list.size() != jsonArray.length()) {
            return;
        }
        dao.deleteAll();//删除全部数据
        dao.addOrUpdate(list);//重新添加
    }

    @Override
    public List<EtXmjlldqx> parseList(JSONObject jsonObject) {
        List<EtXmjlldqx> list = new ArrayList<>();
        try {
            // A JSONException or Error ends the loop at the failing item, and the items parsed so
            // far are returned.
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjItem = jsonArray.getJSONObject(i);
                EtXmjlldqx rc = gson.fromJson(jsonObjItem.toString(), EtXmjlldqx.class);
                rc.setUserId(UserSession.getUserId());
                list.add(rc);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return list;
    }

    public EtXmjlldqx findByUserSgy(String userSgyCode) {
        // This returns a single row as chosen by findByKeyValues rather than a list, even when
        // several rows share the zuserSgy value.
        return dao.findByKeyValues("zuserSgy", userSgyCode);
    }

    public EtXmjlldqx findByUserId(String userId) {
        // userId values come from the stamp set in parseList, so this finds rows parsed while that
        // user was in session.
        return dao.findByKeyValues("userId", userId);
    }

    public List<EtXmjlldqx> findListByZhxm(String zhxm) {
        return dao.findListByKeyValues("zhxm", zhxm);
    }

    @Override
    public List<EtXmjlldqx> findAll() {
        return dao.findAll();
    }


}
