/*
 * Stores IPConstructProcessRange rows and replaces them all from a response, but only when the
 * response holds at least one row. groupByZsggx returns the stored rows grouped by their zsggx
 * value. getInstance gives a lazily created shared instance.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPConstructProcessRange;
import com.alrebex.roomacceptance.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.alrebex.common.database.util.SqlQueryBuilder;

public class IPConstructProcessRangeMgr extends BaseMgr<IPConstructProcessRange> {
    private static IPConstructProcessRangeMgr instance;

    public IPConstructProcessRangeMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "data";
    }

    public static IPConstructProcessRangeMgr getInstance() {
        if (instance == null) {
            instance = new IPConstructProcessRangeMgr();
        }
        return instance;
    }

    @Override
    public void updateFromJson(JSONObject resp) {
        List<IPConstructProcessRange> data = parseList(resp);
        if (ListUtils.isListEmpty(data)) {
            return;
        }
        dao.deleteAll();
        dao.addOrUpdate(data);
    }

    /**
     * 按zsggx分组返回全部记录
     */
    public Map<String, List> groupByZsggx() {
        // Groups rows by zsggx, and each list keeps the query's order. For example, rows r1(A),
        // r2(A), r3(B) give {A: [r1, r2], B: [r3]}. A HashMap does not keep the ORDER BY, so
        // iterating the keys is not sorted. If the query or a row fails, the rows grouped up to
        // that point are returned.
        Map<String, List> mapCusgro = new HashMap<>();
        String sql = String.format("SELECT * FROM %s ORDER BY zsggx", dao.getTableName());
        SqlQueryBuilder builder = dao.queryBuilder();
        builder.setSQL(sql);
        try {
            List<IPConstructProcessRange> data = builder.query();
            for (IPConstructProcessRange range : data) {
                if (!mapCusgro.containsKey(range.getZsggx())) {
                    List<IPConstructProcessRange> list = new ArrayList<>();
                    mapCusgro.put(range.getZsggx(), list);
                }
                mapCusgro.get(range.getZsggx()).add(range);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapCusgro;
    }
}
