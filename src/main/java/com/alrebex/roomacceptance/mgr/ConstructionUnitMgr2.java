/*
 * Reads and writes IPConstructionUnitInfo rows through the inherited dao, filtered mostly by
 * project number (zproj_no), construction unit id (zsgdwid) and category id (cat_id).
 * updateFromJson parses a JSON object with the inherited parseList and upserts the rows.
 * groupByConstructionUnit, getMansionNos and getCatTexts read them back as a grouping map or as
 * distinct column values, and deleteByProjNos removes whole projects. Every SQLException is
 * printed and swallowed, so callers see an empty map, null or no effect rather than an exception.
 */
package com.alrebex.roomacceptance.mgr;

import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.model.IPConstructionUnitInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConstructionUnitMgr2 extends BaseMgr<IPConstructionUnitInfo>
{
    public ConstructionUnitMgr2()
    {
        // jsonKey is assigned after super(...) returns, so this subclass value replaces whatever
        // the base constructor left in the field.
        super(BaseApplication.getInstance(), "");
        this.jsonKey = "constructionUnitList";
    }

    @Override
    public void updateFromJson(JSONObject jo)
    {
        List<IPConstructionUnitInfo> list = parseList(jo);
        // A null or empty parse result returns before the dao is touched, so an empty payload
        // leaves the existing rows as they are.
        if (list == null || list.isEmpty())
        {
            return;
        }

        // 插入新行数据
        {
            dao.addOrUpdate(list);
        }
    }

    /**
     * Builds lists of one project's rows keyed by getZsgdwqc(). The SQL groups on zsgdwid and
     * cat_id, so a list holds at most one row per (zsgdwid, cat_id) pair. The result is a HashMap,
     * so the ascending zsgdwid order survives only inside each list, not across keys. A failed
     * query leaves the map empty.
     */
    public Map<String, List<IPConstructionUnitInfo>> groupByConstructionUnit(String proNo)
    {
        Map<String, List<IPConstructionUnitInfo>> groupValues = new HashMap<String, List<IPConstructionUnitInfo>>();
        try
        {
            QueryBuilder<IPConstructionUnitInfo, String> builder = dao.queryBuilder();
            builder.where().eq("zproj_no", proNo);
            builder.orderBy("zsgdwid", true); // 升序
            builder.groupBy("zsgdwid").groupBy("cat_id");
            List<IPConstructionUnitInfo> unitInfos = builder.query();
            for (int i = 0; i < unitInfos.size(); i++)
            {
                IPConstructionUnitInfo unitInfo = unitInfos.get(i);
                // A key is created with the first row that carries that zsgdwqc, and later rows
                // append to it. For example, rows (u1,c1) and (u1,c2) that are both named X give X
                // → [row1,row2].
                if (!groupValues.containsKey(unitInfo.getZsgdwqc()))
                {
                    List<IPConstructionUnitInfo> values = new ArrayList<IPConstructionUnitInfo>();
                    groupValues.put(unitInfo.getZsgdwqc(), values);
                }

                groupValues.get(unitInfo.getZsgdwqc()).add(unitInfo);
            }
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
        return groupValues;
    }

    /**
     * Returns the distinct zmansion_no values for one project and construction unit, across any of
     * the comma-separated category ids. A null result, not an empty list, stands for blank input,
     * no match or a query failure, so callers must check for null.
     */
    public List<String> getMansionNos(String proNo, String zsgdwid, String catIds)
    {
        if (TextUtils.isEmpty(proNo) || TextUtils.isEmpty(zsgdwid) || TextUtils.isEmpty(catIds))
        {
            return null;
        }
        // catIds "3,5" becomes ["3","5"] for the IN clause; split keeps inner empty parts, so
        // "3,,5" also passes an empty id.
        List<String> catIdsList = Arrays.asList(catIds.split(","));
        try
        {
            QueryBuilder<IPConstructionUnitInfo, String> builder = dao.queryBuilder();
            // Only zmansion_no is selected, so the returned objects carry no other column values,
            // and grouping on it yields one row per distinct mansion.
            builder.selectColumns("zmansion_no");
            Where where = builder.where();
            where.eq("zproj_no", proNo);
            where.and().eq("zsgdwid", zsgdwid);
            where.and().in("cat_id", catIdsList);
            builder.groupBy("zmansion_no");
            List<IPConstructionUnitInfo> data = builder.query();
            if (data == null || data.isEmpty())
            {
                return null;
            }
            List<String> list = new ArrayList<String>();
            for (IPConstructionUnitInfo item : data)
            {
                list.add(item.getZmansion_no());
            }
            return list;
        } catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Follows the same pattern as getMansionNos but is not limited to a project: it returns
     * distinct cat_txt values for a construction unit and its category ids, or null for blank
     * input, no rows or a failure.
     */
    public List<String> getCatTexts(String zsgdwid, String catIds)
    {
        if (TextUtils.isEmpty(zsgdwid) || TextUtils.isEmpty(catIds))
        {
            return null;
        }
        List<String> catIdsList = Arrays.asList(catIds.split(","));
        try
        {
            QueryBuilder<IPConstructionUnitInfo, String> builder = dao.queryBuilder();
            builder.selectColumns("cat_txt");
            Where where = builder.where();
            where.eq("zsgdwid", zsgdwid);
            where.and().in("cat_id", catIdsList);
            builder.groupBy("cat_txt");
            List<IPConstructionUnitInfo> data = builder.query();
            if (data == null || data.isEmpty())
            {
                return null;
            }
            List<String> list = new ArrayList<String>();
            for (IPConstructionUnitInfo item : data)
            {
                list.add(item.getCat_txt());
            }
            return list;
        } catch (SQLException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes every row whose zproj_no is in the list with one DELETE ... IN statement; a null or
     * empty list does nothing.
     */
    public void deleteByProjNos(List<String> proNos)
    {
        if (proNos == null || proNos.isEmpty())
        {
            return;
        }
        UserSession.getUserId(appContext);
        try
        {
            DeleteBuilder<IPConstructionUnitInfo, String> builder = dao.deleteBuilder();
            builder.where().in("zproj_no", proNos);
            builder.delete();
        } catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
