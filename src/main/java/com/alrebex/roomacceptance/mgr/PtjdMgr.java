/*
 * Serves IPContractHandedConfigPtjd configuration rows sorted by zxuhao and groups them by
 * matching type for selection lists. groupByPtlx reads through listAllOrdered, so an SQLException
 * there yields an empty map.
 */
package com.alrebex.roomacceptance.mgr;

import com.j256.ormlite.stmt.QueryBuilder;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPContractHandedConfigPtjd;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PtjdMgr extends BaseMgr<IPContractHandedConfigPtjd>
{
    private static PtjdMgr instance;

    public static PtjdMgr getInstance()
    {
        if (instance == null)
        {
            instance = new PtjdMgr();
        }
        return instance;
    }

    public PtjdMgr()
    {
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "ptjdList";
    }

    public List<IPContractHandedConfigPtjd> listAllOrdered()
    {
        try
        {
            QueryBuilder<IPContractHandedConfigPtjd, String> builder = dao.queryBuilder();
            builder.orderBy("zxuhao", true); // 升序
            return builder.query();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        // Reached only after an exception; the new empty list lets groupByPtlx and other callers
        // iterate without a null check.
        return new ArrayList<IPContractHandedConfigPtjd>();
    }

    /**
     * 按配套类型分组（每组首项为空白项）
     */
    public Map<String, List<IPContractHandedConfigPtjd>> groupByPtlx()
    {
        // LinkedHashMap keeps the types in the order they first appear in the zxuhao-sorted data,
        // and each new group starts with a blank item whose zjdxx and zptlx are "". For example,
        // rows (T1,a),(T2,b),(T1,c) give T1 → [blank,a,c] and T2 → [blank,b].
        Map<String, List<IPContractHandedConfigPtjd>> groupValues = new LinkedHashMap<String, List<IPContractHandedConfigPtjd>>();
        List<IPContractHandedConfigPtjd> data = listAllOrdered();
        for (IPContractHandedConfigPtjd item : data)
        {

            if (!groupValues.containsKey(item.getZptlx()))
            {
                List<IPContractHandedConfigPtjd> temp = new ArrayList<IPContractHandedConfigPtjd>();
                // Each group gets its own new placeholder object, so no two groups share one blank
                // instance.
                IPContractHandedConfigPtjd model=new IPContractHandedConfigPtjd();
                model.setZjdxx("");
                model.setZptlx("");
                temp.add(model);
                groupValues.put(item.getZptlx(), temp);
            }

            groupValues.get(item.getZptlx()).add(item);
        }

        return groupValues;
    }
}
