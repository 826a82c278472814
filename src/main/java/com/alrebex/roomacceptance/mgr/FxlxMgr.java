/*
 * Holds IPContractHandedConfigFxlx configuration rows and serves them sorted by zxuhao, either as
 * a flat list or grouped by getZfxlx(). groupByFxlx builds on listAllOrdered, so both share its
 * ordering and its empty-list fallback on SQLException.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedConfigFxlx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FxlxMgr extends BaseMgr<IPContractHandedConfigFxlx>
{
    private static FxlxMgr instance;

    /**
     * The first call creates the shared instance and later calls return it. The constructor is
     * also public, so other instances can still be created directly.
     */
    public static FxlxMgr getInstance()
    {
        if (instance == null)
        {
            instance = new FxlxMgr();
        }
        return instance;
    }

    public FxlxMgr()
    {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "fxlxList";
    }

    public List<IPContractHandedConfigFxlx> listAllOrdered()
    {
        try
        {
            QueryBuilder<IPContractHandedConfigFxlx, String> builder = dao.queryBuilder();
            builder.orderBy("zxuhao", true); // 升序
            return builder.query();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception; the new empty list lets callers iterate without a null
        // check.
        return new ArrayList<IPContractHandedConfigFxlx>();
    }

    /**
     * 按风险类型分组
     */
    public Map<String, List<IPContractHandedConfigFxlx>> groupByFxlx()
    {
        // HashMap keeps no key order, but each group's list keeps the zxuhao order from
        // listAllOrdered. For example, rows (x,1),(y,2),(x,3) give x → [1,3] and y → [2].
        Map<String, List<IPContractHandedConfigFxlx>> groupValues = new HashMap<String, List<IPContractHandedConfigFxlx>>();
        List<IPContractHandedConfigFxlx> data = listAllOrdered();
        for (IPContractHandedConfigFxlx item : data)
        {
            if (!groupValues.containsKey(item.getZfxlx()))
            {
                groupValues.put(item.getZfxlx(), new ArrayList<IPContractHandedConfigFxlx>());
            }

            groupValues.get(item.getZfxlx()).add(item);
        }

        return groupValues;
    }
}
