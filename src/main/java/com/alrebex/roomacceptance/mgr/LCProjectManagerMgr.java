/*
 * Replaces the stored LCProjectManager rows with those parsed from a response whose jsonKey is
 * "data". The table is emptied first, then the parsed list goes to the dao's addOrUpdate rather
 * than to the base insertBatch.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.LCProjectManagerDao;
import com.alrebex.roomacceptance.model.LCProjectManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 项目经理MGR
 */
public class LCProjectManagerMgr extends BaseMgr<LCProjectManager>{

    public LCProjectManagerMgr(Context context) {
        super(context);
        jsonKey = "data";
        dao = new LCProjectManagerDao(context);
    }

    /**
     * 网络数据 数据持久化
     */
    @Override
    public void updateFromJson(JSONObject response) {
        dao.deleteAll();
        List<LCProjectManager> data = parseList(response);
        dao.addOrUpdate(data);
    }
}
