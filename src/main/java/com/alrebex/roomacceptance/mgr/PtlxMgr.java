/*
 * Serves IPContractHandedConfigPtlx configuration rows through a shared instance, sorted by
 * listAllOrdered; an SQLException yields an empty list rather than an exception.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtlx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PtlxMgr extends BaseMgr<IPContractHandedConfigPtlx> {
    private static PtlxMgr instance;

    public static PtlxMgr getInstance() {
        if (instance == null) {
            instance = new PtlxMgr();
        }
        return instance;
    }

    public PtlxMgr() {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "ptlxList";
    }

    public List<IPContractHandedConfigPtlx> listAllOrdered() {
        try {
            QueryBuilder<IPContractHandedConfigPtlx, String> builder = dao.queryBuilder();
            // zsfbt sorts first, so every row with a higher zsfbt comes before any row with a
            // lower one; zxuhao orders rows only within the same zsfbt.
            builder.orderBy("zsfbt", false).orderBy("zxuhao", true); // zsfbt 降序，zxuhao 升序
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<IPContractHandedConfigPtlx>();
    }

}
