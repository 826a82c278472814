/*
 * Replaces the local EtXmjlhtqx rows from a JSON array and filters them by zuserSgy, type and the
 * session user. parseList turns each array item into a model with Gson and stamps it with the
 * current UserSession user id. updateFromJson swaps the table only when that parse covered the
 * whole array. The two type queries depend on that stamp, since they filter on userId as well as
 * zuserSgy.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.EtXmjlhtqxDao;
import com.alrebex.roomacceptance.model.EtXmjlhtqx;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtXmjlhtqxMgr extends BaseMgr<EtXmjlhtqx> {

    public EtXmjlhtqxMgr(Context context) {
        super(context);
        dao = new EtXmjlhtqxDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObj) {
        // Full replace. Earlier rows are only cleared once every item of the array has been parsed.
        JSONArray jsonArray = jsonObj.optJSONArray(jsonKey);
        // parseList stops at the first failing item and returns what it has, so a size mismatch
        // means a partial parse: with 5 items and item 3 failing, the list holds 2, the method
        // returns and the old rows stay. An empty array gives 0 == 0 and so empties the table.
        List<EtXmjlhtqx> list = parseList(jsonObj);
        if (jsonArray == null || list.size() != jsonArray.length()) {
            return;
        }
        dao.deleteAll();//删除全部数据
        dao.addOrUpdate(list);//重新添加
    }

    @Override
    public List<EtXmjlhtqx> parseList(JSONObject jsonObject) {
        List<EtXmjlhtqx> list = new ArrayList<>();
        try {
            // The try wraps the whole loop, so a JSONException or Error ends parsing at that item,
            // and a missing key yields an empty list.
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjItem = jsonArray.getJSONObject(i);
                EtXmjlhtqx rc = gson.fromJson(jsonObjItem.toString(), EtXmjlhtqx.class);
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

    public List<EtXmjlhtqx> findListByUserSgy(String userSgyCode) {
        // Unlike the two type queries below, this filters on zuserSgy alone, so rows stamped with
        // any user id are returned.
        return dao.findListByKeyValues("zuserSgy", userSgyCode);
    }

    public List<EtXmjlhtqx> findTypeOneBySgy(String sgy) {
        return dao.findListByKeyValues("userId", UserSession.getUserId(), "zuserSgy", sgy, "type", "1");
    }

    public List<EtXmjlhtqx> findTypeTwoBySgy(String sgy) {
        return dao.findListByKeyValues("userId", UserSession.getUserId(), "zuserSgy", sgy, "type", "2");
    }

    @Override
    public List<EtXmjlhtqx> findAll() {
        return dao.findAll();
    }


}
