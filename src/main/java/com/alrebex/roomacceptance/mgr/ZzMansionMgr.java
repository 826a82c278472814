/*
 * Stores ZzMansion records through ZzMansionDao, with "zmansionList" as the response key the base
 * class reads. Records are looked up by zmansionNo, zinstalNo or zprojNo, and each lookup goes
 * straight to the dao's key/value query.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzMansionDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzMansion;

import java.util.List;

import org.json.JSONObject;

public class ZzMansionMgr extends BaseMgr<ZzMansion> {

    private static ZzMansionMgr instance;

    public static ZzMansionMgr getInstance() {
        if (instance == null) {
            instance = new ZzMansionMgr();
        }
        return instance;
    }

    public ZzMansionMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzMansionMgr(Context context) {
        super(context);
        jsonKey = "zmansionList";
        dao = new ZzMansionDao(context);
    }

    /**
     * Returns the first match or null. A null or empty dao result gives null, so callers must
     * check before use.
     */
    public ZzMansion findByNo(String zmansionNo) {
        List<ZzMansion> list = dao.findListByKeyValues("zmansionNo", zmansionNo);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public List<ZzMansion> findByInstalNo(String zinstalNo) {
        List<ZzMansion>list=dao.findListByKeyValues("zinstalNo",zinstalNo);
        return list;
    }

    public List<ZzMansion> findByProjNo(String zprojNo) {
        return dao.findListByKeyValues("zprojNo", zprojNo);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Overrides only to call the base version; the parsing and storing are those of BaseMgr,
        // keyed by jsonKey.
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }
}
