/*
 * Manages ZzInstalRefer rows loaded from the "glfqList" payload key, finding and deleting them by
 * their sysuuidC value. A shared instance is created on first use from the application context.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzInstalReferDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzInstalRefer;

import java.util.List;

import org.json.JSONObject;

public class ZzInstalReferMgr extends BaseMgr<ZzInstalRefer> {
    private static ZzInstalReferMgr instance;
    public static ZzInstalReferMgr getInstance() {
        if (instance == null) {
            instance = new ZzInstalReferMgr();
        }

        return instance;
    }

    public ZzInstalReferMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzInstalReferMgr(Context context) {
        super(context);
        jsonKey = "glfqList";
        dao = new ZzInstalReferDao(context);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        super.updateFromJson(value);
    }


    @Override
    public int clearAll() {
        // Clears the whole table through the dao and returns the count it reports.
        return dao.deleteAll();
    }


    /**
     * 根据ztsRoomSysuuid 查询 分期
     */
    public List<ZzInstalRefer> listBySysuuid(String sysuuid) {
        // Single equality condition on sysuuidC; every row holding that value is returned.
        return dao.findListByKeyValues("sysuuidC", sysuuid);
    }

    public int deleteBySysuuid(String sysuuid) {
        // Finds the rows first and deletes that list, so only rows whose sysuuidC equals the
        // argument are removed.
        return dao.delete(listBySysuuid(sysuuid));
    }

}
