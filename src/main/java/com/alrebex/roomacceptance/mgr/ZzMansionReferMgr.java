/*
 * Stores ZzMansionRefer records through ZzMansionReferDao and reads them from the "glldList" key
 * of a response by way of the base class. Records are found and deleted by sysuuidC, and the
 * delete removes exactly what the find returns.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZzMansionReferDao;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.ZzMansionRefer;

import java.util.List;

import org.json.JSONObject;

public class ZzMansionReferMgr extends BaseMgr<ZzMansionRefer> {

    private static ZzMansionReferMgr instance;

    public static ZzMansionReferMgr getInstance() {
        if (instance == null) {
            instance = new ZzMansionReferMgr();
        }
        return instance;
    }

    public ZzMansionReferMgr() {
        this(BaseApplication.getInstance());
    }

    public ZzMansionReferMgr(Context context) {
        super(context);
        jsonKey = "glldList";
        dao = new ZzMansionReferDao(context);
    }

    @Override
    public void updateFromJson(JSONObject json) {
        // Adds nothing to the base version; jsonKey set in the constructor is what makes it read
        // "glldList".
        super.updateFromJson(json);
    }

    @Override
    public int clearAll() {
        return dao.deleteAll();
    }

    public List<ZzMansionRefer> findBySysuuid(String sysuuidC) {
        return dao.findListByKeyValues("sysuuidC",sysuuidC);
    }
    
    public int deleteBySysuuid(String sysuuid) {
        // Looks the records up first and passes that list to the dao, so the count comes from the
        // dao's delete.
        return dao.delete(findBySysuuid(sysuuid));
    }
}
