/*
 * Keeps ZzGuoTuZheng rows from the "zzdjGtzList" payload key and lists or deletes them by project
 * number, with a shared instance created on first use.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzGuoTuZhengDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzGuoTuZheng;

import java.util.List;

import org.json.JSONObject;

public class ZzGuoTuZhengMgr extends BaseMgr<ZzGuoTuZheng> {

    private static ZzGuoTuZhengMgr instance;
    public static ZzGuoTuZhengMgr getInstance() {
        if (instance == null) {
            instance = new ZzGuoTuZhengMgr();
        }

        return instance;
    }

    public ZzGuoTuZhengMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzGuoTuZhengMgr(Context context) {
        super(context);
        jsonKey = "zzdjGtzList";
        dao = new ZzGuoTuZhengDao(context);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        super.updateFromJson(value);
    }


    @Override
    public int clearAll() {
        // Drops every row regardless of project, unlike deleteByProjNo below.
        return dao.deleteAll();
    }

    public List<ZzGuoTuZheng> listByProjNo(String projNo) {
        // Calls the inherited finder with the single condition zprojNo equal to projNo.
        return super.findListByKeyValues("zprojNo", projNo);
    }

    public int deleteByProjNo(String projNo) {
        // Passes exactly the rows listed for that project to the inherited deleteAll, so rows of
        // other projects stay.
        return deleteAll(listByProjNo(projNo));
    }

}
