/*
 * Stores EtSgdwlb rows from the "data" array of server JSON, replacing the whole table on each
 * update, and looks single rows up by catId.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.EtSgdwlbDao;
import com.alrebex.roomacceptance.model.EtSgdwlb;

import java.util.List;

import org.json.JSONObject;

/**
 * ET 施工单位类别
 *
 */
public class EtSgdwlbMgr extends BaseMgr {


    public EtSgdwlbMgr(Context context){
        super(context);
        jsonKey = "data";
        dao = new EtSgdwlbDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObj) {
        dao.deleteAll();//删除全部数据
        dao.addOrUpdate(parseList(jsonObj));//重新添加
    }

    @Override
    public Object findById(String id) {
        // Generic id lookups are routed to findByCatId, so they match the catId column.
        return findByCatId(id);
    }

    public EtSgdwlb findByCatId(String catId) {
        // The cast is needed because the class extends BaseMgr without a type argument, so the dao
        // hands back a plain Object.
        return (EtSgdwlb) dao.findByKeyValues("catId",catId);
    }

    @Override
    public List<EtSgdwlb> findAll() {
        return dao.findAll();
    }
}
