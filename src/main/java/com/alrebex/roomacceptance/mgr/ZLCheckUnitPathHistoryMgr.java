/*
 * Looks up and deletes ZLCheckUnitPathHistory rows through its dao. The three finders all reach
 * the same key-value lookup, and the two-argument ones pass a single key and value pair through.
 * The constructor assigns no jsonKey, only the dao.
 */
package com.alrebex.roomacceptance.mgr;

import android.content.Context;

import com.alrebex.common.database.dao.ZLCheckUnitPathHistoryDao;
import com.alrebex.roomacceptance.model.ZLCheckUnitPathHistory;

import java.util.HashMap;
import java.util.Map;

public class ZLCheckUnitPathHistoryMgr extends BaseMgr<ZLCheckUnitPathHistory> {
    public ZLCheckUnitPathHistoryMgr(Context context) {
        super(context);
        dao = new ZLCheckUnitPathHistoryDao(context);
    }

    public void deleteByProjectCode(String zlProjectCode) {
        Map<String, Object> valueMap = new HashMap<>();
        // Rows are matched on the key projrctCode exactly as written, with the given project code
        // as its value.
        valueMap.put("projrctCode", zlProjectCode);
        dao.deleteDataByMap(valueMap);
    }

    /**
     * Arguments alternate key and value, for example ("zprojNo", "P1"), and the dao returns a
     * single matching row.
     */
    public ZLCheckUnitPathHistory findByKeys(String... keysAndValues) {
        return dao.findByKeyValues(keysAndValues);
    }

    public ZLCheckUnitPathHistory findOneByKey(String key, String value) {
        return findByKeys(key, value);
    }

    public ZLCheckUnitPathHistory queryFirst(String key, String value) {
        return findByKeys(key, value);
    }
}
