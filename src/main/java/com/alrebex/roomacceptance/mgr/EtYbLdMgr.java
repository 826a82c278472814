/*
 * Parses EtYbLd items with Gson from the JSON array under jsonKey, tags each one with a type from
 * 1 to 4 chosen by the key name, and adds or updates them in the table without clearing rows
 * already there.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.EtYbLdDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.EtYbLd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ET 公司领导Manager
 */
public class EtYbLdMgr extends BaseMgr<EtYbLd> {

    public EtYbLdMgr() {
        this(BaseApplication.getInstance());
    }

    public EtYbLdMgr(Context context) {
        super(context);
        dao = new EtYbLdDao(context);
    }



    public void saveFromJson(Context context, JSONObject jsonObject) {
        // There is no deleteAll here, so the rows from separate calls with different keys build up
        // side by side and stay apart through their type.
        List<EtYbLd> list = parseList(jsonObject);
        dao.addOrUpdate(list);
    }

    @Override
    public List<EtYbLd> parseList(JSONObject jsonObject) {
        List<EtYbLd> list = new ArrayList<>();
        try {
            // jsonKey is not assigned in this class, so the caller's setting picks both the array
            // and the type.
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjItem = jsonArray.getJSONObject(i);
                EtYbLd rc = gson.fromJson(jsonObjItem.toString(), EtYbLd.class);
                // The four keys map in order to "1", "2", "3" and "4"; for example
                // "ryzcSgryLdList" gives "3". An unlisted key leaves the type as parsed.
                if ("qxbgSgryLdList".equals(jsonKey)) {
                    rc.setType("1");
                } else if ("qxbgXmjlLdList".equals(jsonKey)){
                    rc.setType("2");
                } else if ("ryzcSgryLdList".equals(jsonKey)) {
                    rc.setType("3");
                } else if ("ryzcXmjlLdList".equals(jsonKey)){
                    rc.setType("4");
                }
                list.add(rc);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }catch (Error error){
            error.printStackTrace();
        }
        return list;
    }

}
