/*
 * Holds ZzInstal rows from the "zinstalList" payload key. They are listed by project number or
 * looked up singly by zinstalNo, through a shared instance created on first use.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzInstalDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzInstal;

import java.util.List;

import org.json.JSONObject;

public class ZzInstalMgr extends BaseMgr<ZzInstal> {
    private static ZzInstalMgr instance;
    public static ZzInstalMgr getInstance() {
        if (instance == null) {
            instance = new ZzInstalMgr();
        }

        return instance;
    }

    public ZzInstalMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzInstalMgr(Context context) {
        super(context);
        jsonKey = "zinstalList";
        dao = new ZzInstalDao(context);
    }

    public List<ZzInstal> listByProjNo(String zprojNo) {
        // Single equality condition on zprojNo, with the list returned as the dao gives it.
        return dao.findListByKeyValues("zprojNo", zprojNo);
    }

    public ZzInstal findByInstalNo(String zinstalNo) {
        List<ZzInstal> zzInstalList = dao.findListByKeyValues("zinstalNo", zinstalNo);
        // Guards against both a null and an empty result; when several rows share the number, the
        // first is returned, so two matches give element 0.
        return zzInstalList != null && zzInstalList.size() > 0 ? zzInstalList.get(0) : null;
    }

    @Override
    public void updateFromJson(JSONObject value) {
        // Only forwards to the inherited update, so its behavior is exactly the base class's.
        super.updateFromJson(value);
    }


    @Override
    public int clearAll() {
        // Removes every row, not just one project's, and returns the dao's count.
        return dao.deleteAll();
    }
}
