/*
 * Replaces the local ZProject table from the "zproj" payload key and finds a single project by its
 * zprojNo.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZProjectDao;
import com.alrebex.roomacceptance.model.ZProject;

import java.util.List;

import org.json.JSONObject;

/**
 * Extends the raw BaseMgr, so dao results come back untyped and findByProjNo has to cast to
 * ZProject.
 */
public class ZProjectMgr extends BaseMgr {


    public ZProjectMgr(Context context) {
        super(context);
        jsonKey = "zproj";
        dao = new ZProjectDao(context);
    }

    public ZProject findByProjNo(String zprojNo){
        return (ZProject) dao.findByKeyValues("zprojNo", zprojNo);
    }

    @Override
    public void updateFromJson(JSONObject value) {
        // Full wipe before saving, so projects absent from the payload do not survive the update.
        dao.deleteAll();

        List<ZProject> list = parseList(value);
        dao.addOrUpdate(list);
    }

    @Override
    public List<ZProject> findAll() {
        return dao.findAll();
    }


    //根据id  查询信息
    @Override
    public Object findById(String id) {
        // The id is treated as a zprojNo here, not as a row id.
        return findByProjNo(id);
    }
}
