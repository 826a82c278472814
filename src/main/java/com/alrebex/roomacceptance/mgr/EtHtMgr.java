/*
 * Keeps the local EtHt table in step with server JSON read from the "etHtList" array, replacing
 * every row on each update, and answers whole-table and zprojNo lookups through EtHtDao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.EtHtDao;
import com.alrebex.roomacceptance.model.EtHt;

import java.util.List;

import org.json.JSONObject;

/**
 * ET 合同管理
 */
public class EtHtMgr extends BaseMgr<EtHt> {

    public EtHtMgr(Context context){
        super(context);
        jsonKey = "etHtList";
        dao = new EtHtDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObj) {
        // Deletion runs before parsing, so whatever parseList returns becomes the whole table, and
        // an empty result leaves the table empty.
        dao.deleteAll();//删除全部数据
        dao.addOrUpdate(parseList(jsonObj));//重新添加
    }

    @Override
    public List<EtHt> findAll() {
        return dao.findAll();
    }

    public List<EtHt> findByProjNo(String projNo) {
        return dao.findListByKeyValues("zprojNo", projNo);
    }

}
