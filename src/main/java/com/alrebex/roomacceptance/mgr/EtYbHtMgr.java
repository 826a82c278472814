/*
 * Parses EtYbHt items with Gson from the JSON array under jsonKey, tags each one with a type taken
 * from the key name, and adds or updates them without clearing existing rows.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.EtYbHtDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.EtYbHt;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtYbHtMgr extends BaseMgr<EtYbHt> {

    public EtYbHtMgr() {
        // Without a context argument, the application instance serves as context.
        this(BaseApplication.getInstance());
    }

    public EtYbHtMgr(Context context) {
        super(context);
        dao = new EtYbHtDao(context);
    }

    public void saveFromJson(Context context, JSONObject jsonObject) {
        // Nothing is deleted first, so rows absent from this JSON remain in the table next to the
        // new ones.
        List<EtYbHt> list = parseList(jsonObject);
        dao.addOrUpdate(list);
    }

    @Override
    public List<EtYbHt> parseList(JSONObject jsonObject) {
        List<EtYbHt> list = new ArrayList<>();
        try {
            // This class never assigns jsonKey, so the key set at call time decides both which
            // array is read and which type is stamped.
            JSONArray jsonArray = jsonObject.getJSONArray(jsonKey);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjItem = jsonArray.getJSONObject(i);
                EtYbHt rc = gson.fromJson(jsonObjItem.toString(), EtYbHt.class);
                // "qxbgXmjlHtList" gives type "1" and "ryzcXmjlHtList" gives "2"; any other key
                // keeps whatever type Gson read from the item.
                if ("qxbgXmjlHtList".equals(jsonKey)) {
                    rc.setType("1");
                } else if ("ryzcXmjlHtList".equals(jsonKey)){
                    rc.setType("2");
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
