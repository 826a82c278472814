/*
 * Manages Batch rows read from the "batchs" JSON array. It can list every batch in _id order or
 * filter them by userId. Its updateFromJson replaces the whole table instead of merging into it.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.BatchDao;
import com.alrebex.roomacceptance.model.Batch;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class BatchMgr extends BaseMgr<Batch> {

    public BatchMgr(Context context) {
        super(context);
        jsonKey = "batchs";
        dao = new BatchDao(context);
    }

    @Override
    public void updateFromJson(JSONObject jsonObject) {
        // Deletes before parsing, so JSON without a batchs array, for which parseList gives an
        // empty list, leaves the table empty.
        dao.deleteAll();
        dao.addOrUpdate(parseList(jsonObject));
    }

    public List<Batch> findAllBatches() {
        LinkedHashMap<String, Object> queryParams = new LinkedHashMap<>();
        queryParams.put("_orderBy", "_id");
        return queryList(queryParams);
    }

    public List<Batch> findByUserId(String userId) {
        return dao.findListByKeyValues("userId", userId);
    }
}
